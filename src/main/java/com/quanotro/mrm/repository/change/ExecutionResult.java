/*
 * Serializable result of executing changes: a list of errors, a success flag and a data-loss flag,
 * both false until set.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.ChangeError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExecutionResult implements Serializable
{
    /**
     * Starts empty; setErrors replaces the list itself and getErrors returns it uncopied, so
     * callers share it.
     */
    List	            m_errors = new ArrayList();
    boolean             m_success     = false;
    boolean             m_hasDataLoss = false;

    public List<ChangeError> getErrors()
    {
        return m_errors;
    }
    
    public void setErrors(List errors)
    {
        m_errors = errors;
    }
    
    
    public boolean isSuccess()
    {
        return m_success;
    }   
    
    
    public void setSuccess(boolean success)
    {
        m_success = success;
    }

    
    public boolean isHasDataLoss()
    {
        return m_hasDataLoss;
    }
    
    
    public void setHasDataLoss(boolean hasDataLoss)
    {
        m_hasDataLoss = hasDataLoss;
    }

    
}
