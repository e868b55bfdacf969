/*
 * Repairs column-order drift in a foreign key by dropping the constraint and recreating it. The
 * constraint name is the first space-separated token of parameter 0. The array returned by
 * getFixSql holds the drop at index 0 and the add at index 1, or the array is null when opt is set
 * for a system foreign key.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10515: There is an COLUMN-ORDER DRIFT in the FK dependency indicated by the FK name.
 */
public class PV10515ValidationError extends ValidationError {

    public PV10515ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // isSystemFk receives the full parameter 0 string, while the builders below receive only
        // its first token.
        if (!isSystemFk(repository, (String) getParameters().get(0)) || opt == null) {
            fixSql = new FixData[2];
            if (repository != null) {
                String fkName = ((String) getParameters().get(0)).split(" ")[0];
                // Dropping first lets the add rebuild the constraint with its column order.
                fixSql[0] = new FixData(CompensationUtil.getDropForeignKeyDDL(fkName, repository), (byte) 2);
                fixSql[1] = new FixData(CompensationUtil.getAddForeignKeyDDL(fkName, repository), (byte) 14);
            } else {
                fixSql[0] = new FixData((byte) 2);
                fixSql[1] = new FixData((byte) 14);
            }
        }
        return fixSql;
    }

}
