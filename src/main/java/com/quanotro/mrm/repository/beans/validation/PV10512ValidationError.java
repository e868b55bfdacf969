/*
 * Rebuilds a missing foreign key from its name alone. getFixSql returns a drop followed by an add,
 * both built from the first token of parameter 0. There are no table accessors, so the table never
 * enters the decision or the DDL.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10512: There is an MISSING FK dependency between the columns 
 */
public class PV10512ValidationError extends ValidationError {

    public PV10512ValidationError() {}
    
    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // A fix is built when opt is null, or when isSystemFk rejects the name even if opt is set.
        // Null comes back only for a system foreign key with a non-null opt.
        if (!isSystemFk(repository, (String) getParameters().get(0)) || opt == null) {
            fixSql = new FixData[2];
            if (repository != null) {
                String fkName = ((String) getParameters().get(0)).split(" ")[0];                    
                // The two-argument drop builder is used, and a SQL comment is appended to its
                // statement text.
                fixSql[0] = new FixData(CompensationUtil.getDropForeignKeyDDL(fkName, repository) + " /*To remove disabled constraint*/", (byte) 2);
                // The add statement follows the drop in slot 1 and is tagged 14.
                fixSql[1] = new FixData(CompensationUtil.getAddForeignKeyDDL(fkName, repository), (byte) 14);
            } else {
                fixSql[0] = new FixData((byte) 2);
                fixSql[1] = new FixData((byte) 14);
            }
        }
        return fixSql;
    }
    
}
