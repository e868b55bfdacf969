package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;

/**
 * The parameters and results of the CellTrustCalculation execution object (see ExecutionObjectCellTrustCalculationImpl).
 */
public interface ExecutionObjectCellTrustCalculation extends DataAccessExecutionObject
{
    void setCellInformation(String rowIdColumn, TableType tableType, String recordRowId);
    float getCellTrust();
}
