package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The ReposJobMetricTypeDataAccessObjectDirector is used to create instances of the ReposJobMetricTypeDataAccessObject class and load specific or all
 * instances of this class bases on the selection criteria specified.
 */
public class ReposJobMetricTypeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * The Log4J logger to which all logging should be sent.
     */
    private static Category log = Category.getInstance( ReposJobMetricTypeDataAccessObjectDirector.class);

    /**
     * Creates an object containing the data in a new row.
     */
    public DataObject createDataObject() {

        // Get the new ReposJobMetricTypeDataAccessObject object
        ReposJobMetricTypeDataAccessObject dataObject = new ReposJobMetricTypeDataAccessObject(DataObjectType.JOB_METRIC_TYPE);



        // Return the object.
        return dataObject;
    }

    /**
     * @param rowId The row id to set as the primary key of the new data object.
     * @return A new data object with the given row id.
     * @see DataAccessObjectDirector#createDataObject(String)
     */
    public DataObject createDataObject( String rowId) {


        // Get the new ReposJobMetricTypeDataAccessObject object
        ReposJobMetricTypeDataAccessObject dataObject = new ReposJobMetricTypeDataAccessObject(DataObjectType.JOB_METRIC_TYPE, rowId);

        // Return the object.
        return dataObject;

    }



    /**
     * @see DataAccessObjectDirector#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // No bulk delete is offered for this type; rows must be handled one at a time.
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the JobMetricType data object type as bulk delete is not support.");
    }

    /**
     * @see DataAccessObjectDirector#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // No bulk insert is offered for this type; rows must be handled one at a time.
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the JobMetricType data object type as bulk insert is not support.");
    }

    /**
     * @see DataAccessObjectDirector#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        // No bulk update is offered for this type; rows must be handled one at a time.
        throw new UnsupportedOperationException( "Cannot create bulk update object of the JobMetricType data object type as bulk update is not support.");
    }


    /**
     * This method modifies the given SELECT statement so that the statement can be used to retrieve ReposJobMetricTypes from the database with a uniformed view.
     */
    protected void prepareQuery( SelectStatementBuilder query) {

        // Specify the columns to select.
        query.addToSelectList( new SimpleColumn( "C_REPOS_JOB_METRIC_TYPE", "*"));

        // Specify the tables to select.
        query.addToFromList( new Table( "C_REPOS_JOB_METRIC_TYPE"));
    }

    /**
     * @see InspectableDataAccessObjectDirectorForDatabase#getTableName(int)
     */
    protected String getTableName( int tableNumber) {

        // Check to make sure the table number is not less than one.
        if( tableNumber < 1) {
            // Table numbers start at 1; for example 0 fails here, and 2 fails below because this
            // object maps to a single table.
            throw new IllegalArgumentException( "Table numbers must start at 1.");
        }else if ( tableNumber == 1) {
            // The only valid number, matching the single table listed in prepareQuery.
            return "C_REPOS_JOB_METRIC_TYPE";
        }else {
            throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\".");
        }
    }

    /**
     * @see InspectableDataAccessObjectDirectorForDatabase#loadDataObjectFromResultSet(ResultSet)
     */
    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult) throws SQLException, DataAccessException {

        // Get the new ReposJobMetricTypeDataAccessObject object
        DataAccessObjectForDatabase dataObject = new ReposJobMetricTypeDataAccessObject(DataObjectType.JOB_METRIC_TYPE);

        // Populate the object.
        dataObject.populate(queryResult);

        // The instance is a ReposJobMetricTypeDataAccessObject, which createDataObject already
        // returns as a DataObject, so the cast holds.
        return (DataObject) dataObject;
    }
}
