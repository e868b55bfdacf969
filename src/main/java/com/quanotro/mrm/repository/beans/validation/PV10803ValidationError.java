/*
 * Builds a two-step repair that first drops and then re-adds the foreign key named by the first
 * parameter, at priorities 2 and 14, or returns null when no fix applies.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10803ValidationError extends ValidationError
{
    public FixData[] getFixSql(Object data, Object[] choices)
            throws Exception
    {
        FixData[] fd = null;
        // The result is null only for a key on a system table when choices are supplied.
        if( !isSystemFk( (MrmRepository) data, (String) getParameters().get(0))
                || choices == null )
        {
            fd = new FixData[2];

            if( data != null )
            {
                // The key name is the text before the first space, e.g. "fk1 x" gives "fk1".
                String fkName = ( (String) getParameters().get(0) ).split(" ")[0];
                fd[0] = new FixData(
                        CompensationUtil.getDropForeignKeyDDL(fkName,
                                (MrmRepository) data), (byte) 2);
                fd[1] = new FixData(
                        CompensationUtil.getAddForeignKeyDDL(fkName,
                                (MrmRepository) data), (byte) 14);
            }
            else
            {
                fd[0] = new FixData((byte) 2);
                fd[1] = new FixData((byte) 14);
            }
        }

        return fd;
    }
}
