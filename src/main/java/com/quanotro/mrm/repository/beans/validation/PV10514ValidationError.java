/*
 * Handles an extra enabled foreign key with the same two steps: drop the constraint named by the
 * first token of parameter 0, then add it back. No table parameter is read, and the result is null
 * only when opt is set and the key is a system foreign key.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10514: There is an EXTRA ENABLED FK dependency between the columns
 */
public class PV10514ValidationError extends ValidationError {

    public PV10514ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // This is an OR, not an AND, so a null opt produces a fix even for a system foreign key.
        if (!isSystemFk(repository, (String) getParameters().get(0)) || opt == null) {
            fixSql = new FixData[2];
            if (repository != null) {
                // The split keeps everything before the first space. A value with no space is used
                // whole.
                String fkName = ((String) getParameters().get(0)).split(" ")[0];                    
                // Tags 2 and 14 sit in the same drop-then-add order as the other foreign key
                // errors. A null repository keeps only the tags.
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
