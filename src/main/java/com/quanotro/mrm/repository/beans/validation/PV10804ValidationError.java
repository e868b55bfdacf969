/*
 * Repairs this error by dropping and then re-creating the foreign key named in the first
 * parameter, returning the drop at priority 2 and the add at priority 14, or null when no fix is
 * due.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10804ValidationError extends ValidationError
{
    public FixData[] getFixSql(Object data, Object[] choices)
            throws Exception
    {
        FixData[] fd = null;
        if( !isSystemFk( (MrmRepository) data, (String) getParameters().get(0))
                || choices == null )
        {
            fd = new FixData[2];

            if( data != null )
            {
                // Only the first space-separated word names the key, so "fk1 x" yields "fk1".
                String fkName = ( (String) getParameters().get(0) ).split(" ")[0];
                fd[0] = new FixData(
                        CompensationUtil.getDropForeignKeyDDL(fkName,
                                (MrmRepository) data), (byte) 2);
                fd[1] = new FixData(
                        CompensationUtil.getAddForeignKeyDDL(fkName, (MrmRepository) data), (byte) 14);
            }
            else
            {
                // With no repository, both entries keep their priorities but carry no SQL.
                fd[0] = new FixData((byte) 2);
                fd[1] = new FixData((byte) 14);
            }
        }

        return fd;
    }
}
