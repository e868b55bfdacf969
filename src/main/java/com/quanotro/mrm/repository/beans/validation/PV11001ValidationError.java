/*
 * Builds one add-sequence DDL fix at priority 15 for the sequence named by the first parameter,
 * only when no choices are given; otherwise the result is null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV11001ValidationError extends ValidationError
{
    public FixData[] getFixSql(Object data, Object[] choices)
            throws Exception
    {
        FixData[] fd = null;

        if( choices == null )
        {
            fd = new FixData[1];

            if( data != null )
            {
                //the sequence name is the first parameter
                fd[0] = new FixData(
                        CompensationUtil.getAddSequenceDDL( (String) getParameters().get(0),
                                data ), (byte) 15);
            }
            else
            {
                // Without data the fix carries only its priority and a null statement.
                fd[0] = new FixData((byte) 15);
            }
        }

        return fd;
    }
}
