package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;

import java.io.Serializable;

/**
 *
 * Wraps data cell info (value and trust)
 *
 */

public class DataCellInfo implements Serializable
{

    // ---------- CONSTRUCTORS

     /*
      * Trust may not be applicable.  In this case trust is set to -1.
      * @param cellTrust
      * @param packageColumn
      * @param cellData
      */
     public DataCellInfo(float cellTrust, ReposColumn packageColumn, Object cellData)
     {
        // A cellTrust of -1 means trust does not apply to this cell; DataComparisonInfo passes -1
        // for columns that are not trust-enabled or that have no returned trust value.
        this.cellTrust = cellTrust;
        this.packageColumn = packageColumn;
        this.cellData = cellData;
     }


    // ---------- PUBLIC METHODS

    /**
     * @return class name, physical column name and, if present, the cell data
     */
    @Override
    public String toString()
    {
        // packageColumn must be non-null, because it is dereferenced here without a check.
        String s_out = this.getClass().getName()+": "+this.packageColumn.getPhysicalName();
        if (this.cellData != null)
        {
            s_out += ", data="+this.cellData;
        }

        return s_out;
    }

    // ----- Data Members

    private float cellTrust;
    /**
     * The column has no setter, so it is fixed once constructed. Trust and data can still change
     * through their setters.
     */
    private ReposColumn packageColumn;
    private Object cellData;

    // ----- Accessor Methods

    /*
     * @return float
     */
    public float getCellTrust()
    {
        return cellTrust;
    }

    /*
     * @param cellTrust
     */
    public void setCellTrust(float cellTrust)
    {
        this.cellTrust = cellTrust;
    }

    /*
     * @return ReposColumn
     */
    public ReposColumn getPackageColumn()
    {
        return packageColumn;
    }

    /*
     * @return Object
     */
    public Object getCellData()
    {
        return cellData;
    }

    /*
     * @param cellData
     */
    public void setCellData(Object cellData)
    {
        this.cellData = cellData;
    }
}
