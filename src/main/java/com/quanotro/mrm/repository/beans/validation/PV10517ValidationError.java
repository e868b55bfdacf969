/*
 * Deals with duplicate foreign keys by dropping the constraint named by the first token of
 * parameter 0 and then adding it back. getFixSql uses the name-only DDL builders, so the table is
 * not needed. Null is returned only when opt is non-null and isSystemFk accepts the name.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10517: There are DUPLICATE FK(S)
 * FK can have same name and data or have the same data and different name
 */
public class PV10517ValidationError extends ValidationError {

    public PV10517ValidationError() {}
    
    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // A fix is built whenever opt is null, whatever the system check says.
        if (!isSystemFk(repository, (String) getParameters().get(0)) || opt == null) {
            fixSql = new FixData[2];
            if (repository != null) {
                // A parameter 0 such as "FKC_REPOS_TABLE_1 TAB_C_REPOS_TABLE" is reduced to
                // "FKC_REPOS_TABLE_1".
                String fkName = ((String) getParameters().get(0)).split(" ")[0];                   
                // The drop, tagged 2, comes before the add, tagged 14, so a single definition
                // remains after both run.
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
