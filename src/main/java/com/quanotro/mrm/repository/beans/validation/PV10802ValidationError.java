/*
 * Builds the single repair for this error, an add-foreign-key DDL statement at priority 14 for the
 * key named by the first parameter, or null when no fix applies.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10802ValidationError extends ValidationError
{
    public FixData[] getFixSql(Object data, Object[] choices)
            throws Exception
    {
        FixData[] fd = null;
        // A fix is built unless the key belongs to a system table and choices were given.
        if( !isSystemFk( (MrmRepository) data, (String) getParameters().get(0))
                || choices == null )
        {
            fd = new FixData[1];

            if( data != null )
            {
                String fkName = ( (String) getParameters().get(0) ).split(" ")[0];
                fd[0] = new FixData(
                        CompensationUtil.getAddForeignKeyDDL(
                                fkName, (MrmRepository) data), (byte) 14);
            }
            else
            {
                fd[0] = new FixData((byte) 14);
            }
        }

        return fd;
    }
}
