package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.util.Iterator;

/**
 * Class to represent the validation error encountered when a repository table is missing
 * in the database.
 */
public class PV10201ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. This error happens when the repository
     * table is not found in the database. The fix adds the table, its indexes and its unique keys.
     * 
     * @param repos the {@link MrmRepository}
     * @param options array of options; fix data is only returned when this is null
     * @return an array of {@link com.quanotro.mrm.repository.beans.validation.ValidationError.FixData}
     *         objects for this error. The fix data object will contain the fix SQL and the type of
     *         fix. If no repository is given, the fix SQL String will be null in the fix object.
     * @throws Exception if an error occurs
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {

        FixData[] result = null;

        // No fix is produced for a system table or when options are non-null; the result then
        // stays null.
        if (!isSystemTable((MrmRepository) repos, getTable()) && (options == null)) {

            // Without a repository only the fix type is reported, with no SQL.
            if (repos == null) {

                result = new FixData[1];
                result[0] = new FixData((byte) 8);

            } else {
                MrmTable table = ((MrmRepository) repos).findTableByName(getTable());
                // One slot for the table plus one per index and one per unique key; 2 indexes and
                // 1 unique key give 4 entries.
                result = new FixData[1 + table.getIndexes().size() + table.getUniqueKeys().size()];
                int resultIndex = 0;

                // The table DDL (type 8) sits at slot 0, ahead of the index and unique-key entries
                // (type 13) for the same table.
                result[resultIndex] = new FixData(CompensationUtil.getAddTableDDL(getTable(), (MrmRepository) repos),
                        (byte) 8);

                MrmIndex index;
                for (Iterator indexIt = table.getIndexes().iterator(); indexIt.hasNext();) {
                    index = (MrmIndex) indexIt.next();

                    resultIndex++;
                    result[resultIndex] = new FixData(CompensationUtil.getAddIndexDDL(index.getName(), getTable(),
                            (MrmRepository) repos), (byte) 13);
                }

                MrmUniqueKey uniqueKey;
                for (Iterator uniqueKeyIt = table.getUniqueKeys().iterator(); uniqueKeyIt.hasNext();) {
                    uniqueKey = (MrmUniqueKey) uniqueKeyIt.next();

                    resultIndex++;
                    result[resultIndex] = new FixData(CompensationUtil.getAddUniqueKeyDDL(uniqueKey.getName(),
                            getTable(), (MrmRepository) repos), (byte) 13);
                }
            }
        }

        return result;
    }

    /**
     * @return the table name associated with the error
     */
    public String getTable() {
        // Parameter 0 holds the table name.
        return (String) getParameters().get(0);
    }

    /**
     * @param table The table to set.
     */
    public void setTable(String table) {
        getParameters().set(0, table);
    }
}
