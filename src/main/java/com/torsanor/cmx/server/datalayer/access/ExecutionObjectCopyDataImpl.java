package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Data layer execution object for copying data from columns of a source table
 * into columns of a target table.
 */
public class ExecutionObjectCopyDataImpl extends DataAccessExecutionObjectAdapter
    implements DataAccessExecutionObjectControl, ExecutionObjectCopyData
{
    /** Target table into which data is being copied.  */
    private ReposTableDataObject targetTable;

    /** Source table from which data is being copied.  */
    private ReposTableDataObject sourceTable;

    /** List of columns from source table being copied. */
    private ReposColumnDataObject[] sourceTableColumns;

    /** List of columns into which data from source table will be copied. */
    private ReposColumnDataObject[] targetTableColumns;

    /** Where clause to be used in copy statement. */
    private String whereClause = null;

    /** If true, then distinct will be used in the select statement. */
    private boolean distinct = false;

    /** Count of the number of rows inserted into the target table.  */
    private int rowCount = 0;

    private static Category log = Category.getInstance( ExecutionObjectCopyDataImpl.class );

    /**
     * Constructor.
     */
    public ExecutionObjectCopyDataImpl()
    {
        setType( ExecutionObjectType.DELETE_BASEOBJECT_RECORD );
    }

    /**
     * Method to perform execution of data access object against database.
     * <P>
     * This method is called with an open connection which can therefore be
     * assumed to have not begun a transaction.  If a transaction is required
     * by this execution object, then one should be started explicitly using
     * the Connection object and finished explicitly.  Transaction completion
     * should be handled gracefully, such as using try/finally blocks.  If no
     * explicit transaction is started, then the execution object must be
     * careful not to perform any commands that force an implicit commit (such
     * as the  Connection.setAutoCommit() method).
     *
     * @param connection database connection being used for execution
     * @throws Exception if an error occurs during execution
     */
    @Override
    protected void performExecution( final Connection connection ) throws Exception
    {
        // Create statement
        Statement statement = connection.createStatement();
        try
        {
            // Generate SQL statement
            SelectStatementBuilder selectStatement = getSqlBuilderFactory().createSelectStatementBuilder();
            // Distinct is decided before any column is added to the select list.
            if ( distinct )
            {
                selectStatement.selectDistinct();
            }
            // This builds INSERT INTO target (columns) SELECT columns FROM source. The two column
            // arrays are paired by position, so source column i fills target column i. For
            // example, source {A, B} with target {X, Y} copies A into X and B into Y.
            selectStatement.addToFromList( sourceTable.getTableName() );
            for ( int i = 0; i < sourceTableColumns.length; i++ )
            {
                ReposColumnDataObject sourceTableColumn = sourceTableColumns[i];
                selectStatement.addToSelectList( sourceTableColumn.getColumnName() );
            }
            // A null or blank where clause is left out and every source row is copied. Any other
            // text is added to the clause as given.
            if ( ( whereClause != null ) && ( whereClause.trim().length() > 0 ) )
            {
                selectStatement.getWhereClause().addToClause( whereClause );
            }
            InsertStatementBuilder insertIntoStatement = getSqlBuilderFactory().createInsertStatementBuilder();
            insertIntoStatement.setTableToInsertInto( targetTable.getTableName() );
            insertIntoStatement.setSelectStatementForInsert( selectStatement );
            for ( int i = 0; i < targetTableColumns.length; i++ )
            {
                ReposColumnDataObject targetTableColumn = targetTableColumns[i];
                insertIntoStatement.addToColumnList( targetTableColumn.getColumnName() );
            }

            // Execute
            log.debug( "Executing statement for data copy: " + insertIntoStatement.getSqlStatement() );
            // rowCount takes the update count from this statement. If executeUpdate throws,
            // rowCount keeps its previous value.
            rowCount = statement.executeUpdate( insertIntoStatement.getSqlStatement() );
        }
        finally
        {
            // Closing in finally releases the statement on failure too. A close failure is only
            // logged, so it never replaces an exception from the copy.
            try
            {
                statement.close();
            }
            catch ( SQLException e )
            {
                log.warn( "Unable to close statement for CopyData during cleanup.", e );
            }
        }
    }

    /**
     * Set source table.
     *
     * @param sourceTable new value with which to update property.
     */
    public void setSourceTable( final ReposTableDataObject sourceTable )
    {
        // The field keeps the result of duplicate() rather than the caller's reference. A null
        // argument throws NullPointerException.
        this.sourceTable = (ReposTableDataObject)( sourceTable.duplicate() );
    }

    /**
     * Set source table columns.
     *
     * @param sourceTableColumns new value with which to update property.
     */
    public void setSourceTableColumns( final ReposColumnDataObject[] sourceTableColumns )
    {
        // The field gets a new array of the same length, holding duplicate() of each element. A
        // null array or a null element throws NullPointerException.
        this.sourceTableColumns = new ReposColumnDataObject[sourceTableColumns.length];
        for ( int i = 0; i < sourceTableColumns.length; i++ )
        {
            ReposColumnDataObject sourceTableColumn = sourceTableColumns[i];
            this.sourceTableColumns[i] = (ReposColumnDataObject)( sourceTableColumn.duplicate() );
        }
    }

    /**
     * Set target table.
     *
     * @param targetTable new value with which to update property.
     */
    public void setTargetTable( final ReposTableDataObject targetTable )
    {
        // The field keeps the result of duplicate() rather than the caller's reference. A null
        // argument throws NullPointerException.
        this.targetTable = (ReposTableDataObject)( targetTable.duplicate() );
    }

    /**
     * Set target table columns.
     *
     * @param targetTableColumns new value with which to update property.
     */
    public void setTargetTableColumns( final ReposColumnDataObject[] targetTableColumns )
    {
        // The field gets a new array of the same length, holding duplicate() of each element. A
        // null array or a null element throws NullPointerException.
        this.targetTableColumns = new ReposColumnDataObject[targetTableColumns.length];
        for ( int i = 0; i < targetTableColumns.length; i++ )
        {
            ReposColumnDataObject targetTableColumn = targetTableColumns[i];
            this.targetTableColumns[i] = (ReposColumnDataObject)( targetTableColumn.duplicate() );
        }
    }

    /**
     * Get where clause.
     *
     * @return the property value.
     */
    public String getWhereClause()
    {
        return whereClause;
    }

    /**
     * Set where clause.
     *
     * @param whereClause new value with which to update property.
     */
    public void setWhereClause( final String whereClause )
    {
        this.whereClause = whereClause;
    }

    /**
     * Get distinct.
     *
     * @return the property value.
     */
    public boolean getDistinct()
    {
        return distinct;
    }

    /**
     * Set distinct.
     *
     * @param distinct new value with which to update property.
     */
    public void setDistinct( final boolean distinct )
    {
        this.distinct = distinct;
    }

    /**
     * Get row count.
     *
     * @return row count
     */
    public int getRowCount()
    {
        return rowCount;
    }
}
