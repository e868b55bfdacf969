package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectCellTrustCalculation;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * The trust score of one cell: a column of one record. The score is calculated by the database
 * when the object is created.
 */
public class CellTrust implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static Category log = Category.getInstance(CellTrust.class);

    private final String columnRowId;
    private final String recordRowId;
    private final float trust;

    /**
     * Calculates the trust of the cell of the column in the record with the given rowid.
     */
    public CellTrust(ConnectionData connectionData, ReposColumn column, String recordRowId) throws ReposException
    {
        this.columnRowId = column.getPrimaryKey();
        this.recordRowId = recordRowId;
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ExecutionObjectCellTrustCalculation calculation = (ExecutionObjectCellTrustCalculation)
                    dataAccessManager.createExecutionObject(ExecutionObjectType.CELL_TRUST_CALCULATION);
            calculation.setCellInformation(this.columnRowId, column.getOwningTable().getType(), recordRowId);
            dataAccessManager.execute(calculation);
            this.trust = calculation.getCellTrust();
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't calculate the trust of column " + this.columnRowId
                                        + " in record " + recordRowId + " due to data access error.", log);
        }
    }

    /**
     * Returns the trust score of the cell, or -1 when the database returned no score.
     */
    public float getTrust()
    {
        return trust;
    }

    public String toString()
    {
        return "Cell trust of column " + columnRowId + ", record " + recordRowId + ": " + trust;
    }
}
