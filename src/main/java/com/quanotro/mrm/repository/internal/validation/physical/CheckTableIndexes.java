/*
 * Compares each repository table's indexes and unique keys with the indexes of the matching
 * database table and returns the resulting validation errors. For every repository table found in
 * the database, validate first flags repository unique keys that share a fingerprint of enforced
 * indicator and column ids. It then runs a Differ over the repository and database index lists.
 * Indexes present only in the database are reported unless they mirror the primary key or carry a
 * unique key's name, and indexes present only in the repository are reported as missing. Matched
 * pairs are checked for uniqueness, tablespace, degree and column list, and the class itself is
 * the Comparator for both the Differ and the column sort, with compare switching on argument type.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Verify if all mrm indexes exists, if all mrm unique exist, and unique flag if set appropriately.
 */
public class CheckTableIndexes extends PhysicalChecklet implements Comparator {
    /**
     * Identifier passed to every createPhysicalError call so each error can be traced to this
     * check; it is the fully qualified class name.
     */
    public static final String CHECKLET_ID =
        CheckTableIndexes.class.getName();

    /**
     * Checks the indexes and unique keys of each table.
     */
    @Override
    public List validate(MrmRepository repository, SchemaMetaData metaData) {
        // initialize
        ArrayList errors = new ArrayList();
        // get table used in this validation
        List mrmTables = ValidationUtil.getMrmTables(repository);

        // check each mrm table
        for (Iterator tableIterator = mrmTables.iterator(); tableIterator.hasNext();) {
            MrmTable mrmTable = (MrmTable) tableIterator.next();
            // The lookup uses the repository table's physical table name; repository tables with
            // no database counterpart are skipped entirely, so none of their indexes or unique
            // keys are checked.
            TableMetaData dbTable = metaData.findTable(mrmTable.getTable().getTableName());
            // skip not existing table
            if (dbTable == null) {
                continue;
            }

            List mrmindexes = mrmTable.getIndexes();
            List dbindexes = dbTable.getIndexes();

            /*
             * key is the enforced indicator plus the constraint column ids,
             * duplicated unique keys mean duplicated key values
             */
            HashSet indexSet = new HashSet();
            // The first occurrence of a fingerprint is recorded; each later unique key with the
            // same fingerprint adds one error naming the table and that later key, so three
            // identical keys give two errors.
            for (Iterator uniqueKeyIterator = mrmTable.getUniqueKeys().iterator(); uniqueKeyIterator.hasNext();) {
                MrmUniqueKey index = (MrmUniqueKey) uniqueKeyIterator.next();
                String fingerPrint = createFingerPrint(index);
                if (indexSet.contains(fingerPrint)) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        mrmTable.getName(),
                        10306,
                        10316,
                        CHECKLET_ID);
                    error.getParameters().add(mrmTable.getName());
                    error.getParameters().add(index.getName());
                } else {
                    indexSet.add(fingerPrint);
                }
            }

            // find indexes exists in mrm and db
            Differ differ = new Differ(mrmindexes, dbindexes, this);
            // The Differ gets the repository indexes as base and the database indexes as compare,
            // paired by the upper-cased, trimmed names from compare; flag 1 rows here read only a
            // database index, flag 2 rows only a repository index, and other rows read both.
            while (differ.next()) {
                if (1 == differ.flag) {
                    // extra non-primary index in database ?
                    IndexMetaData index = (IndexMetaData) differ.compare;
                    // A unique database index whose column list equals the primary key columns in
                    // the same order counts as the primary key's own index and is not reported.
                    if (index.isUnique()) {
                        // list index columns and pk columns
                        List indexCols = ValidationUtil.toStringList(index.getColumns());
                        List pkCols = ValidationUtil.toStringList(dbTable.getPrimaryKeys());
                        // if identical to the pk, no need to report this
                        if (pkCols.equals(indexCols)) {
                            continue;
                        }

                    }
                    // move to next index, if index is associated as a unique key
                    if (hasUniqueKey(mrmTable, index.getName()) || hasUniqueKey(dbTable, index.getName())) {
                        continue;
                    }
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        dbTable.getName(),
                        10301,
                        10311,
                        CHECKLET_ID);
                    error.getParameters().add(index.getName());
                    error.getParameters().add(index.getTableName());
                } else if (2 == differ.flag) {
                    // index missing in database
                    MrmIndex index = (MrmIndex) differ.base;
                    // Reported against the repository's physical table name, since there is no
                    // database index object to take a table name from.
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                        mrmTable.getTable().getTableName(),
                        10302,
                        10312,
                        CHECKLET_ID);
                    error.getParameters().add(index.getName());
                    error.getParameters().add(mrmTable.getTable().getTableName());
                } else {
                    // a tuple of index meta data
                    IndexMetaData dbindex = (IndexMetaData) differ.compare;
                    // a tuple of mrm meta data
                    MrmIndex mrmindex = (MrmIndex) differ.base;
                    // repository use unique or not
                    boolean isUnique = mrmindex.isUnique();
                    // report if repository defined as unique but not in database
                    if (isUnique && !dbindex.isUnique()) {

                        // Uniqueness is checked both ways; for any one pair at most one of these
                        // two errors can fire.
                        ValidationError error = ValidationUtil.createPhysicalError(errors,
                            dbTable.getName(),
                            10303,
                            10313,
                            CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getTableName());
                    }
                    // report if defined must not unique in repository, and but in database uses unique
                    if (!isUnique && dbindex.isUnique()) {
                        ValidationError error = ValidationUtil.createPhysicalError(errors,
                            dbTable.getName(),
                            10304,
                            10314,
                            CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getTableName());
                    }
                    // validate that index defined tablespace matches up.
                    if (!mrmTable.getTable().getIndexSpaceName().equals(dbindex.getTableSpaceName().trim())) {
                        // Tablespace names are compared case-sensitively, trimming only the
                        // database value; the error carries both names, the database one first.
                        ValidationError error = ValidationUtil.createPhysicalError(errors,
                            dbTable.getName(),
                            10310,
                            10310,
                            CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getTableName());
                        error.getParameters().add(dbindex.getTableSpaceName());
                        error.getParameters().add(mrmTable.getTable().getIndexSpaceName());
                    }

                    // A degree above 1 is reported on its own, with the degree added as an Integer
                    // parameter.
                    if (dbindex.getDegree() > 1) {
                        ValidationError error = ValidationUtil.createPhysicalError(errors,
                            10320,
                            CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(Integer.valueOf(dbindex.getDegree()));
                    }
                    // sort the index columns
                    Collections.sort(mrmindex.getKeyConstraintColumns(), this);
                    // validate the lengths and the content of index columns
                    List mrmIndexColumns = ValidationUtil.toStringList(mrmTable, mrmindex.getKeyConstraintColumns());
                    List dbIndexColumns = ValidationUtil.toStringList(dbindex.getColumns());
                    // The repository columns were just sorted in place by column sequence, using
                    // compare's first branch, so the check against the database column list runs
                    // position by position; the same columns in another order count as a mismatch.
                    if (!dbIndexColumns.equals(mrmIndexColumns)) {
                        ValidationError error = ValidationUtil.createPhysicalError(errors,
                            dbTable.getName(),
                            10305,
                            10315,
                            CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getTableName());
                        error.getParameters().add(ValidationUtil.toString(dbIndexColumns, ','));
                        error.getParameters().add(ValidationUtil.toString(mrmIndexColumns, ','));
                    }
                }
            }
        }
        return errors;
    }

    /**
     * Create a finger print of the index, so uniqueness can be compared.
     */
    String createFingerPrint(MrmUniqueKey index) {
        // Example: enforced indicator "Y" with column row ids 12 and 15 gives "Y|12|15|"; the
        // separators keep ids from running together, and column order is kept, so the same columns
        // listed in another order give a different fingerprint.
        StringBuffer buf = new StringBuffer();
        buf.append(index.getKeyConstraint().getEnforcedIndicator());
        buf.append("|");
        for (Iterator columnIterator = index.getKeyConstraintColumns().iterator(); columnIterator.hasNext();) {
            ReposKeyConstraintColumnDataObject indexCol = (ReposKeyConstraintColumnDataObject) columnIterator.next();
            buf.append(indexCol.getConstraintColumnRowId());
            buf.append("|");
        }
        return buf.toString();
    }

    /**
     * Checks if mrm table includes MrmUniqueKey by name ukname.
     */
    boolean hasUniqueKey(MrmTable table, String ukname) {
        // Exact, case-sensitive match against the name of each repository unique key.
        for (Iterator uniqueKeyIterator = table.getUniqueKeys().iterator(); uniqueKeyIterator.hasNext();) {
            MrmUniqueKey uk = (MrmUniqueKey) uniqueKeyIterator.next();
            if (ukname.equals(uk.getName())) {
                return true;
            }
        }
        return false;
    }

    /*
    * @param name is Unique Key name
    * @return true if exists.
    */
    boolean hasUniqueKey(TableMetaData dbTable, String name) {
        Object object;

        // Scans every constraint of the database table, but only UniqueKeyMetaData entries count;
        // names are compared upper-cased and trimmed on both sides.
        for (Iterator constraintsIt =
                 dbTable.getConstraints().iterator();
             constraintsIt.hasNext(); ) {
            object = constraintsIt.next();

            if (object instanceof UniqueKeyMetaData
                && ((UniqueKeyMetaData) object).getName().toUpperCase().trim().
                equals(name.toUpperCase().trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares key constraint columns by column sequence, and indexes
     * by their upper-cased, trimmed names.
     */
    public int compare(Object arg0, Object arg1) {
        // The type of the first argument selects the mode: column objects during the index-column
        // sort, index objects during the Differ; the second argument is cast the same way, so both
        // must belong to the same family.
        if (arg0 instanceof ReposKeyConstraintColumnDataObject) {
            int seq0 =
                ((ReposKeyConstraintColumnDataObject) arg0).getColumnSequence();
            int seq1 =
                ((ReposKeyConstraintColumnDataObject) arg1).getColumnSequence();

            // Ascending column sequence: comparing 3 with 1 gives 2, so sequence 1 sorts first.
            return seq0 - seq1;
        } else {
            String name0 = this.getName(arg0);

            String name1 = this.getName(arg1);

            return name0.compareTo(name1);
        }
    }


    /**
     * Names from either index type are upper-cased and trimmed, so "idx_a " in the repository
     * pairs with "IDX_A" in the database; anything that is not an MrmIndex is cast to
     * IndexMetaData.
     */
    private String getName(Object obj) {
        if (obj instanceof MrmIndex) {
            String name = ((MrmIndex) obj).getKeyConstraint().getKeyConstraintName();
            return name.toUpperCase().trim();
        } else { // instanceof IndexMetaData
            String name = ((IndexMetaData) obj).getName();
            return name.toUpperCase().trim();
        }
    }

}
