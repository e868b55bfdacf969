/*
 * Handles an extra disabled foreign key by emitting a drop and then an add for the constraint
 * named by the first token of parameter 0. Both statements come from CompensationUtil's name-only
 * builders, and the table is not consulted.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10513: There is an EXTRA DISABLED FK dependency between the columns
 */
public class PV10513ValidationError extends ValidationError {

    public PV10513ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // Opt being null is enough to produce a fix. With opt set, a fix is built only for a
        // foreign key that isSystemFk rejects.
        if (!isSystemFk(repository, (String) getParameters().get(0)) || opt == null) {
            fixSql = new FixData[2];
            if (repository != null) {
                // For example, "FKC_REPOS_TABLE_1 TAB_C_REPOS_TABLE" yields "FKC_REPOS_TABLE_1".
                String fkName = ((String) getParameters().get(0)).split(" ")[0];
                // The drop, tagged 2, is placed before the add, tagged 14, so the constraint is
                // removed before it is recreated.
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
