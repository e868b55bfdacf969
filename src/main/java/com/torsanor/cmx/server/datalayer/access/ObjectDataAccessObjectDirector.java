package com.torsanor.cmx.server.datalayer.access;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Generates the concrete data access object implementation for handling
 * generic OBJECT data objects.
 */
public class ObjectDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * Captured once per load in startingLoadOfData and shared by every object created during that
     * load.
     */
    private String[] columnNames = null;
    private int[] columnTypes = null;
    private static Category log = Category.getInstance(ObjectDataAccessObjectDirector.class);

    
    /**
     * Creates a new data object that can be used with a single entity.
     *
     * @return The new data object.
     */
    public DataObject createDataObject() {
        return new ObjectDataAccessObject(DataObjectType.OBJECT);
    }

    /**
     * Creates a new data object that can be used with a single entity.
     *
     * @param rowId The Row Id to set
     * @return The new data object.
     */
    public DataObject createDataObject(String rowId) {
        return new ObjectDataAccessObject(DataObjectType.OBJECT, rowId);
    }

    /**
     * Create a bulk delete data access object.  This can be used to delete
     * multiple entities at a time.
     * @return An object for performing a bulk delete.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ObjectBulkDelete(DataObjectType.OBJECT);
    }

    /**
     * Create a bulk insert data access object.  This can be used to insert
     * multiple entities at a time.
     * @return An object for performing a bulk insert.
     * @throws UnsupportedOperationException If the data object does not support
     * bulk insert.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Always throws. For the OBJECT type only bulk delete is available.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the OBJECT data "
            + "object type as bulk insert is not support.");
    }

    /**
     * Create a bulk update data access object. This can be used to
     * update multiple entities at a time.
     * @return An object for performing a bulk update.
     * @throws UnsupportedOperationException If the data object does not support
     * bulk update.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        // Always throws, like bulk insert.
        throw new UnsupportedOperationException("Cannot create bulk update object of the OBJECT data "
            + "object type as bulk insert is not support.");
    }
    
    /**
     * Called before the data load is done.  Reads the column names and types
     * from the result set meta data.
     * @param queryResult The result set that will be used in the load operation.
     */
    protected void startingLoadOfData(ResultSet queryResult) throws SQLException {
        // ResultSetMetaData is 1-based while the arrays are 0-based, hence i+1.
        ResultSetMetaData metaData = queryResult.getMetaData();
        this.columnNames = new String[metaData.getColumnCount()];
        this.columnTypes = new int[metaData.getColumnCount()];
        for (int i = 0; i < this.columnNames.length; i++) {
            this.columnNames[i] = metaData.getColumnName(i+1);
            this.columnTypes[i] = metaData.getColumnType(i+1);
        }
    }   
    
    /**
     * Take the current result set which is positioned on a single record and
     * create and load the data object from the result set.  The method must
     * not traverse the results set, it must only use the current row.  Also,
     * the implementer should not call next on the result set.
     * @param queryResult The result set whose current row will be used
     * in creating and loading the data object.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException {
        // The first selected column is always taken as the primary key column, so queries must
        // select it first. The name and type arrays are handed over without copying, so all
        // objects from one load share them.
        ObjectDataAccessObject dataObject =
            new ObjectDataAccessObject(
                DataObjectType.OBJECT,
                this.columnNames[0],
                this.columnNames,
                this.columnTypes);
        
        dataObject.populate(queryResult);
        
        return dataObject;
    }   


    /**
     * Called when the last record has been loaded.  This allows
     * any cleanup required.
     */
    protected void loadOfDataCompleted() {
        // Only the names are cleared. columnTypes keeps the last load's types until the next
        // startingLoadOfData replaces both arrays.
        this.columnNames = null;
    }
    
}
