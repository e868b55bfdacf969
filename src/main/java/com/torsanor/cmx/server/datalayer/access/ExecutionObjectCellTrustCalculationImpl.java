/*
 * Computes a trust score for one cell by calling a cmx trust-score procedure with the column's
 * ROWID and the record's primary key. setCellInformation must be called first; performExecution
 * picks the procedure from the table type, binds the two inputs and stores the float output, which
 * getCellTrust returns. A null result becomes -1 and a negative result is clamped to 0, so -1
 * marks only a missing score.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * The Concrete class that implements cell trust calculations.
 */
public class ExecutionObjectCellTrustCalculationImpl
  extends DataAccessExecutionObjectAdapter
  implements DataAccessExecutionObjectControl, ExecutionObjectCellTrustCalculation
{

  private String rowIdColumn;

  private TableType tableType;

  private float cellTrust;

  private String recordRowId;

  private static Category log = Category.getInstance(ExecutionObjectCellTrustCalculationImpl.class);

  public ExecutionObjectCellTrustCalculationImpl()
  {
    super();
    setType(ExecutionObjectType.CELL_TRUST_CALCULATION);
  }

  protected void performExecution(Connection connection)
    throws Exception
  {
    String procedureName = null;

    // XREF tables use cmx.get_xref_trust_score; every other type, including a null tableType, uses
    // cmx.get_trust_score, and the cmx prefix does not change with the database type.
    if(tableType == TableType.XREF)
    {
      procedureName = "cmx.get_xref_trust_score";
    }
    else
    {
      procedureName = "cmx.get_trust_score";
    }

    CallableStatement cellTrustCalculator = connection.prepareCall("{call "+ procedureName + "( ?, ?, ? )}");
    try
    {
      log.debug("Executing cell trust proc \""+procedureName+"\" for column with ROWID "+this.rowIdColumn + " with primary key " + this.recordRowId);
      cellTrustCalculator.setString(1, this.rowIdColumn);
      cellTrustCalculator.setString(2, this.recordRowId);
      cellTrustCalculator.registerOutParameter(3, Types.FLOAT);
      cellTrustCalculator.execute();
      // Last, get the output column.
      if(cellTrustCalculator.getObject(3) == null)
      {
        // The null check comes before getFloat because getFloat returns 0 for SQL NULL, which
        // would make a missing score look like zero trust.
        this.cellTrust = -1;
      }
      else
      {
        this.cellTrust = cellTrustCalculator.getFloat(3);
        // For example -0.5 from the procedure is stored as 0, keeping -1 free to mean no score.
        if(this.cellTrust < 0)
        {
          this.cellTrust = 0;
        }
      }

    }
    finally
    {
      try { cellTrustCalculator.close(); }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for CellTrustCalculation during cleanup.", e);
      }
    }
  }

  public void setCellInformation(String rowIdColumn, TableType tableType, String recordRowId)
  {
    this.recordRowId = recordRowId;
    this.rowIdColumn = rowIdColumn;
    this.tableType = tableType;
  }

  public float getCellTrust()
  {
    return this.cellTrust;
  }
}
