/*
 * Compares the sequences recorded in the repository with those in the database schema, checks that
 * base-36 key types and sequences pair up, and returns a list of validation errors. validate first
 * runs a Differ over the two sequence lists, pairing them by name through an inline comparator. It
 * reports sequences found on only one side, non-enforced sequences present on both sides, and
 * missing select or alter privileges for the proxy user. It then cross-checks each table's base-36
 * key against the key types of the repository sequences, in both directions. All passes append to
 * one errors list through ValidationUtil.createPhysicalError, while convertKey is a standalone
 * helper that renders a counter as decimal or as base 36 prefixed with a server id.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Verify if all key types has corresponding base key and sequences exists.
 */
public class CheckSequence extends PhysicalChecklet {
    public static final String CHECKLET_ID =
        "CheckSequence";

    /**
     * Digit alphabet for convertKey: index n gives the character for digit value n, so 10 maps to
     * 'A' and 35 maps to 'Z'.
     */
    public static final String BASE36LOOKUP = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public List validate(MrmRepository repos, SchemaMetaData dbmeta) {
        // initialize
        List errors = new ArrayList();
        List reposSequences = repos.getSequences();
        List dbSequences = dbmeta.getSequences();

        // find sequence exists in repository and database
        Differ differ = new Differ(
            dbSequences,
            reposSequences,
            new Comparator() {
                // Orders both kinds of sequence object by name, treating a null name as the empty
                // string, so the Differ can pair a database sequence with the repository sequence
                // of the same name; the match is case-sensitive.
                public int compare(Object arg0, Object arg1) {
                    String name0 = this.getName(arg0);
                    name0 = name0 == null ? "" : name0;

                    String name1 = this.getName(arg1);
                    name1 = name1 == null ? "" : name1;

                    return name0.compareTo(name1);
                }

                // Any object that is neither sequence type yields null, which compare then treats
                // as "".
                String getName(Object obj) {
                    if (obj instanceof SequenceMetaData) {
                        return ((SequenceMetaData) obj).getName();
                    } else if (obj instanceof MrmSequence) {
                        return ((MrmSequence) obj).getName();
                    } else {
                        return null;
                    }
                }
            }
        );
        while (differ.next()) {
            // The Differ was built with the database list as base and the repository list as
            // compare, so base holds a SequenceMetaData and compare an MrmSequence; on a one-sided
            // row only the field of that side is read.
            SequenceMetaData dbSeq = (SequenceMetaData) differ.base;
            MrmSequence reposSeq = (MrmSequence) differ.compare;
            // Flag 1 rows use only the repository sequence: a sequence known to the repository but
            // absent from the database is an error only when it is enforced.
            if (1 == differ.flag) {
                // forward differ : found dropped sequences
                if (reposSeq.isEnforced()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        11001,
                        CHECKLET_ID);
                    error.getParameters().add(reposSeq.getName());
                }
            } else if (2 == differ.flag) {
                // reverse differ : sequence exists only in the database
                boolean generateError = true;
                if (generateError) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        11002,
                        CHECKLET_ID);
                    error.getParameters().add(dbSeq.getName());
                }
            } else {
                // Remaining case: the name exists on both sides, so both objects are set and the
                // repository flag and the database privileges can be checked together.
                if (!reposSeq.isEnforced()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        11003,
                        CHECKLET_ID);
                    error.getParameters().add(dbSeq.getName());
                }
                // The two privilege checks are independent, so a sequence lacking both privileges
                // produces two errors.
                if (!dbSeq.isProxyUserSelectPriv()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        11109,
                        CHECKLET_ID);
                    error.getParameters().add(reposSeq.getName());
                }
                if (!dbSeq.isProxyUserAlterPriv()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        11110,
                        CHECKLET_ID);
                    error.getParameters().add(reposSeq.getName());
                }
            }
        }

        // find if there is a key types without sequence
        List tables = ValidationUtil.getMrmTables(repos);
        for (Iterator tableIterator = tables.iterator(); tableIterator.hasNext();) {
            MrmTable table = (MrmTable) tableIterator.next();
            // find table keytype value
            Integer keyType = table.getTable().getBase36Key();
            // Tables without a base-36 key take no part in the key-type check.
            if (keyType == null) {
                continue;
            }
            // find if it has the keytype
            boolean found = false;
            // Linear scan over all repository sequences for each table; a table key type of 7 is
            // satisfied by any sequence whose getKeyType() is 7.
            for (Iterator sequenceIterator = repos.getSequences().iterator(); sequenceIterator.hasNext();) {
                MrmSequence seq = (MrmSequence) sequenceIterator.next();
                if (seq.getKeyType() == keyType.intValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                    11004,
                    CHECKLET_ID);
                error.getParameters().add(keyType.toString());
            }
        }

        // find if there is a sequence without table in current schema
        for (Iterator seqIterator = repos.getSequences().iterator(); seqIterator.hasNext();) {
            MrmSequence seq = (MrmSequence) seqIterator.next();
            // Key type is handled as text here and later compared with String.valueOf of each
            // table's base-36 key, so 7 matches "7".
            String keyType = seq.getSequence().getKeyType().toString();
            // negative values are not real key types
            if (keyType == null || keyType.startsWith("-")) {
                continue;
            }
            // find if there is a table associated with keyType
            boolean found = false;
            for (Iterator itertor = tables.iterator(); itertor.hasNext();) {
                MrmTable table = (MrmTable) itertor.next();
                // skip non-base36 table
                if (table.getTable().getBase36Key() == null) {
                    continue;
                }
                String keyTypeStr = String.valueOf(table.getTable().getBase36Key());
                if (ValidationUtil.safeEqual(keyType, keyTypeStr)) {
                    found = true;
                    break;
                }
            }
            // if not found, the sequence has no table associated with it,
            // that is why report this.
            if (!found) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                    11005,
                    CHECKLET_ID);
                error.getParameters().add(keyType);
            }
        }
        return errors;
    }

    /* Converts a counter to a key: plain decimal, or base 36 prefixed with the server id. */
    public static String convertKey(int count, boolean base36, String serverId) {
        StringBuffer buf = new StringBuffer();
        if (!base36) {
            return String.valueOf(count);
        }
        int remaining = count;
        // Digits come out least significant first and each is inserted at position 0, so the
        // buffer ends up most significant first.
        do {
            int digit = remaining % 36;
            digit = BASE36LOOKUP.charAt(digit);
            buf.insert(0, (char) digit);
            remaining = remaining / 36;
        } while (remaining > 0);
        // The server id is placed in front only after all digits are in place.
        buf.insert(0, serverId);
        return buf.toString();
    }
}
