package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;

/**
 * The parameters and results of the DeleteBaseObjectRecord execution object (see ExecutionObjectDeleteBaseObjectRecordImpl).
 */
public interface ExecutionObjectDeleteBaseObjectRecord extends DataAccessExecutionObject
{
    void setDeletionInfo(ReposTableDataObject baseObject, String recordRowId, TableType[] relatedTablesFromWhichToDelete);
}
