/*
 * Compares the sequences declared in the decree schema with those in the second SchemaMetaData and
 * reports SIP-PV-109xx errors. Differ walks both sequence lists using this class's compare, which
 * orders by name, and each step sets flag, base and compare. Flag 1 entries are reported only when
 * their name passes the Quanotro-table test, flag 2 entries are always reported, and paired
 * entries are checked for min, max and increment. createError appends each error to the shared
 * list before the caller adds parameters, so the order of the adds fills the {0}, {1}, {2} slots.
 */
package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckSystemSequence extends SystemChecklet implements Comparator {

    public static final String CHECKLET_ID = "CheckSystemSequence";

    static Log g_log = LogFactory.getLog(CheckSystemTablesAndColumns.class);

    @Override
    public List validate(SchemaMetaData decree, SchemaMetaData metaData) {
        ArrayList errors = new ArrayList();

        // Both lists are ordered and paired through this object's compare, which dereferences
        // getName() on each sequence, so a sequence with a null name throws there.
        Differ differ = new Differ(decree.getSequences(), metaData.getSequences(), this);
        while (differ.next()) {
            // Both sides are read before the flag is tested; each one-sided branch below
            // dereferences only the side it uses.
            SequenceMetaData seqXml = (SequenceMetaData) differ.base;
            SequenceMetaData seqDb = (SequenceMetaData) differ.compare;
            // Database-only sequence, reported only when its name passes the Quanotro-table name
            // test.
            if (1 == differ.flag) {
                /*
                 * [error][SIP-PV-10901] Sequence [{0}] is not mapped in the schema.
                 */
                if (ValidationUtil.isQuanotroTable(seqDb.getName())) {
                    // The error is already in the list once createError returns, so only the name
                    // parameter is added here.
                    ValidationError e = createError(errors, 10901);
                    e.getParameters().add(seqDb.getName());
                }
                continue;
            }

            if (2 == differ.flag) {
                /*
                 * [error][SIP-PV-10902] Sequence [{0}] is not found in the database.
                 */
                ValidationError e = createError(errors, 10902);
                // Flag 2 entries are reported with no name filter, unlike the flag 1 branch above.
                e.getParameters().add(seqXml.getName());
                continue;
            }

            // common processing

            /*
             * [error][SIP-PV-10903] Sequence [{0}] has invalid min. Expected [{1}], found [{2}].
             */
            if (!ValidationUtil.safeEqual(seqXml.getMin(), seqDb.getMin())) {
                // Parameters go in as name, expected (schema) and found (database), matching {0},
                // {1} and {2} in the message.
                ValidationError e = createError(errors, 10903);
                e.getParameters().add(seqXml.getName());
                e.getParameters().add(String.valueOf(seqXml.getMin()));
                e.getParameters().add(String.valueOf(seqDb.getMin()));
            }
            /*
             * [error][SIP-PV-10904] Sequence [{0}] has invalid max. Expected [{1}], found [{2}].
             */
            if (!ValidationUtil.safeEqual(seqXml.getMax(), seqDb.getMax())) {
                ValidationError e = createError(errors, 10904);
                e.getParameters().add(seqXml.getName());
                e.getParameters().add(String.valueOf(seqXml.getMax()));
                e.getParameters().add(String.valueOf(seqDb.getMax()));
            }
            /*
             * [error][SIP-PV-10905] Sequence [{0}] has invalid increment. Expected [{1}], found [{2}].
             */
            int expectedIncrement = seqXml.getIncrement();
            // A declared increment of 1 is adjusted from the physical metadata: when
            // metaData.isZdt() is true the expected value becomes 2. For example, schema 1 and
            // database 2 with isZdt true passes, while database 1 reports 10905 with "2" and "1".
            // Any other declared increment, such as 5, is compared unchanged.
            if(expectedIncrement == 1)
                expectedIncrement = metaData.isZdt() ? 2 : 1;
            if (expectedIncrement != seqDb.getIncrement()) {
                ValidationError e = createError(errors, 10905);
                e.getParameters().add(seqXml.getName());
                e.getParameters().add(String.valueOf(expectedIncrement));
                e.getParameters().add(String.valueOf(seqDb.getIncrement()));
            }

        }
        return errors;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object arg0, Object arg1) {
        SequenceMetaData t0 = (SequenceMetaData) arg0;
        SequenceMetaData t1 = (SequenceMetaData) arg1;

        // Plain String ordering is case-sensitive, so "SEQ_a" and "SEQ_A" are not paired with each
        // other.
        return t0.getName().compareTo(t1.getName());
    }

    /**
     * Shared by every branch in validate: it stamps the SIP-PV- prefix and this checklet's id,
     * then adds the error to the list before the caller attaches parameters.
     */
    private ValidationError createError(ArrayList errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-PV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }
}
