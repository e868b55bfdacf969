/*
 * Builds one drop-sequence fix at priority 1 for the sequence named by the first parameter when no
 * choices are given, and exposes that name through getSeqName.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV11002ValidationError extends ValidationError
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
                        CompensationUtil.getDropSequence( (String) getParameters().get(0), data ), (byte) 1);
            }
            else
            {
                // With null data no statement is made; the entry holds just the priority.
                fd[0] = new FixData((byte) 1);
            }
        }

        return fd;
    }

    public String getSeqName()
    {
        return (String) getParameters().get(0);
    }
}
