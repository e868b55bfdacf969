package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

/**
 * The parameters and results of the InsertHXPR execution object (see ExecutionObjectInsertHXPRImpl).
 */
public interface ExecutionObjectInsertHXPR extends DataAccessExecutionObject
{
    void setBaseObject(ReposBaseObject baseObject);
    void setSystemRowid(String rowidSystem);
    void setPkeySrcObject(String pkeySrcObject);
    void setRowidXref(String rowidXref);
}
