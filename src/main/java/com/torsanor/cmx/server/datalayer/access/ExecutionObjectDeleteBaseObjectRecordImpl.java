package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Execution object to delete a base object record, and optionally 
 * the associated matched records. This is a 
 * specialized object that should only be used when attempting to 
 * delete the record from which all the other processing records 
 * captured operations. It should NOT be used to delete from any 
 * other table.
 */

public class ExecutionObjectDeleteBaseObjectRecordImpl extends DataAccessExecutionObjectAdapter
                                    implements DataAccessExecutionObjectControl, ExecutionObjectDeleteBaseObjectRecord
{
    /** The base object on which the operation is to be performed. */
    private ReposTableDataObject baseObject;

    /** The record identifier of the base object record. */
    private String recordRowId;

    /** The tables from which to delete related records. */
    private TableType[] relatedTablesFromWhichToDelete;


    public ExecutionObjectDeleteBaseObjectRecordImpl()
    {
        setType(ExecutionObjectType.DELETE_BASEOBJECT_RECORD);
    } // default constructor



    /**
     * Deletes the base object row first, then rows in the requested related tables, all through
     * one statement.
     */
    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        //Delete from baseobject table
        DeleteStatementBuilder deleteStatement =
                        ((ConnectionDataDetails)getConnectionData()).
                        getSqlBuilderFactory().createDeleteStatementBuilder();
        // setDeletionInfo must have been called first. The record is matched as a string on
        // ROWID_OBJECT.
        deleteStatement.setTableToDeleteFrom(this.baseObject.getTableName());
        deleteStatement.getWhereClause().addStringComparison(
                                        new SimpleColumn("ROWID_OBJECT"),
                                        ComparisonOperator.EQUALS,
                                        this.recordRowId);
        Statement statement = connection.createStatement();
        try
        {
            // The base row is deleted before any related table is touched.
            statement.executeUpdate(deleteStatement.getSqlStatement());
            // A null related table list deletes only the base row.
            if (this.relatedTablesFromWhichToDelete != null)
            {
                for (int i = 0; i < relatedTablesFromWhichToDelete.length; i++)
                {
                    if (this.relatedTablesFromWhichToDelete[i] == TableType.MATCHED)
                    {
                        //Delete from matched table
                        deleteStatement =
                                        ((ConnectionDataDetails)getConnectionData()).
                                        getSqlBuilderFactory().createDeleteStatementBuilder();
                        // The matched table name is the base table name with the MATCHED suffix
                        // appended.
                        deleteStatement.setTableToDeleteFrom(this.baseObject.getTableName()+ TableType.MATCHED.getTableSuffix());
                        deleteStatement.getWhereClause().addStringComparison(
                                                        new SimpleColumn("ROWID_OBJECT"),
                                                        ComparisonOperator.EQUALS,
                                                        this.recordRowId);
                        // Removes match rows where the record is on either side, so either
                        // ROWID_OBJECT or ROWID_OBJECT_MATCHED equals the row id.
                        deleteStatement.getWhereClause().addLogicalOperator(LogicalOperator.OR);
                        deleteStatement.getWhereClause().addStringComparison(
                                                        new SimpleColumn("ROWID_OBJECT_MATCHED"),
                                                        ComparisonOperator.EQUALS,
                                                        this.recordRowId);
                    } // end if
                    else
                    {
                        //Delete from the related table of the base object
                        deleteStatement =
                                        ((ConnectionDataDetails)getConnectionData()).
                                        getSqlBuilderFactory().createDeleteStatementBuilder();
                        deleteStatement.setTableToDeleteFrom(this.baseObject.getTableName()+ this.relatedTablesFromWhichToDelete[i].getTableSuffix());
                        deleteStatement.getWhereClause().addStringComparison(
                                                        new SimpleColumn("ROWID_OBJECT"),
                                                        ComparisonOperator.EQUALS,
                                                        this.recordRowId);
                    } // end else

                    statement.executeUpdate(deleteStatement.getSqlStatement());
                }
            }
        } finally {
            try
            {
                // A close failure is only logged so it cannot hide an exception from the deletes.
                statement.close();
            }
            catch(SQLException ex)
            {
                log.warn("Unable to close statement for DeleteBaseObjectRecord during cleanup.", ex);
            }
        }
    } // method performExecution(Connection)

    /**
     * Create the relevant data for deleting the object.
     * @param baseObject The base object from which to delete the record.
     * @param recordRowId The record identifier of the base object record to delete.
     * @param relatedTablesFromWhichToDelete The set of tables from
     * which to delete the associated process records for the operation.
     */
    public void setDeletionInfo(
        final ReposTableDataObject baseObject,
        final String recordRowId,
        final TableType[] relatedTablesFromWhichToDelete)
    {
        this.baseObject = baseObject;
        this.recordRowId = recordRowId;

        if (relatedTablesFromWhichToDelete == null)
        {
            this.relatedTablesFromWhichToDelete = null;
        } // end if
        else
        {
            // The array is copied so later changes to the caller's array do not alter what gets
            // deleted.
            this.relatedTablesFromWhichToDelete =
                new TableType[relatedTablesFromWhichToDelete.length];
            System.arraycopy(
                relatedTablesFromWhichToDelete, 0,
                this.relatedTablesFromWhichToDelete, 0,
                relatedTablesFromWhichToDelete.length);
        } // end else
    } // method setDeletionInfo(ReposTableDataObject, String, TableType[])

    /**
     * Class instance logger. 
     */
    private static Category log =
        Category.getInstance(ExecutionObjectDeleteBaseObjectRecordImpl.class);
} // class ExecutionObjectDeleteBaseObjectRecordImpl
