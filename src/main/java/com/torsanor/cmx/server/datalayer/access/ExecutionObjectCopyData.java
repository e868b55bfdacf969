/*
 * Collects the settings of the CopyData execution object: a source and a target table, each with
 * its own column array, a where clause and a distinct flag that can both be read back, and a row
 * count result.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * The parameters and results of the CopyData execution object (see ExecutionObjectCopyDataImpl).
 */
public interface ExecutionObjectCopyData extends DataAccessExecutionObject
{
    void setSourceTable(ReposTableDataObject sourceTable);
    void setSourceTableColumns(ReposColumnDataObject[] sourceTableColumns);
    void setTargetTable(ReposTableDataObject targetTable);
    void setTargetTableColumns(ReposColumnDataObject[] targetTableColumns);
    String getWhereClause();
    void setWhereClause(String whereClause);
    boolean getDistinct();
    void setDistinct(boolean distinct);
    int getRowCount();
}
