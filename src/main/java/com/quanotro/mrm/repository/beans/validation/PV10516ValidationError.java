package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10516: There is an DUPLICATE FK dependency in the FK indicated by the FK name.  Duplicate means the FK name and FK data is identical.
 */
public class PV10516ValidationError extends ValidationError {

    public PV10516ValidationError() {}

    /**
     * The duplicated foreign key is dropped by name and then added back; the result is null only
     * for a system foreign key with non-null opt.
     */
    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        if (!isSystemFk(repository, (String) getParameters().get(0)) || opt == null) {
            fixSql = new FixData[2];
            if (repository != null) {
                // Parameter 0 may carry extra text after a space; only the first token is used as
                // the name.
                String fkName = ((String) getParameters().get(0)).split(" ")[0]; 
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
