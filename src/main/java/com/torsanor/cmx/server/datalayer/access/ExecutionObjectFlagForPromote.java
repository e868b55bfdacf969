package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;

/**
 * Interface for a method object that flags cross reference records for promotion.
 */
public interface ExecutionObjectFlagForPromote
    extends DataAccessExecutionObject
{
    /**
     * handle to the xref table which will be updated to mark the set of records as eligible for promotion.
     * @param xrefTable
     */
    public void setXrefTable(ReposCrossReferenceTable xrefTable);

    /**
     * rowid of the source system for which you want to mark records as eligible for promotion.
     * @param rowidSystem
     */
    public void setSystemRowid(String rowidSystem);

    /**
     * pkey that you wish to mark as eligible for promotion.
     * @param pkeySrcObject
     */
    public void setPkeySrcObject(String pkeySrcObject);

    /**
     * rowid of the xref table entry that you wish to mark as eligible for promotion.  Supersedes rowidSystem and pkeySrcObject
     * @param rowidXref
     */
    public void setRowidXref(String rowidXref);

    /**
     * User name of user flagging the record.
     * @param userName
     */
    public void setUserName(String userName);
}
