package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.ChangeList;

import java.io.Serializable;

/**
 * Result of applying a change list built from a CWM model: the execution result together with the
 * change list that was generated and applied.
 */
public class CwmExecutionResult implements Serializable
{
    private ExecutionResult m_executionResult;
    private ChangeList      m_changeList;

    public CwmExecutionResult(ExecutionResult executionResult, ChangeList changeList)
    {
        m_executionResult = executionResult;
        m_changeList = changeList;
    }

    public ExecutionResult getExecutionResult()
    {
        return m_executionResult;
    }

    public ChangeList getChangeList()
    {
        return m_changeList;
    }
}
