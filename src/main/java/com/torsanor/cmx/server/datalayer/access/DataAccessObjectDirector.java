package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.Collection;
import java.util.List;

/**
 * Defines methods that any class that performs database operations must
 * implement. It loads, creates and commits DataObjects.
 */
interface DataAccessObjectDirector {

    // ----------------------------
    // Connection Information
    // ----------------------------

    /**
     * Sets the connection data for the data access director.
     * 
     * @param connectionData
     *            the connection data to be assigned to the data access director
     */
    public void setConnectionInfo(ConnectionData connectionData);

    /**
     * Sets whether the operations by this data access director use database
     * transactions.
     */
    public void setUseDBTx(boolean useDBTx);

    // ----------------------------
    // Loading of Data Objects
    // ----------------------------

    /**
     * Load the DataObject specified by the criteria.
     * 
     * @param criteria
     *            the criteria for query execution that will identify the
     *            records that will be selected
     * @return the object that has been loaded
     * @exception DataAccessException
     *                if an error occurs while loading the DataObject specified
     *                by the criteria
     */
    public DataObject loadDataObject(QueryCriteria criteria)
            throws DataAccessException;

    /**
     * Load a list of DataObjects specified by the criteria.
     * 
     * @param criteria
     *            the criteria for query execution that will identify the
     *            records that will be selected
     * @return the list of objects satisfying the query that have been loaded
     * @exception DataAccessException
     *                if an error occurs while loading the DataObjects specified
     *                by the criteria
     */
    public List loadDataObjects(QueryCriteria criteria)
            throws DataAccessException;

    /**
     * Indicates to the data access director that the loading process, via any
     * of the loadDataObject methods, has completed.
     */
    public void loadCompleted(QueryCriteria criteria)
            throws DataAccessException;

    // ----------------------------
    // Data Object Creation
    // ----------------------------

    /**
     * Creates a new data object that has this data access director's internal
     * implementation.
     */
    public DataObject createDataObject();

    /**
     * Creates a new data object with the given ROWID and which has this data
     * access director's internal implementation.
     * 
     * @param rowId
     *            the rowid of the new row
     * @return the new data object
     */
    public DataObject createDataObject(String rowId);

    /**
     * Creates a new data object bulk insert process.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert();

    /**
     * Creates a new data object bulk delete process.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete();

    /**
     * Creates a new data object bulk update process.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate();

    // ----------------------------
    // Data Manipulation
    // ----------------------------

    /**
     * Commits the data object in the database, according to its status.
     */
    public void commit(DataObject dataObject) throws DataAccessException;

    /**
     * Does the same actions as the commit(DataObject) method for all the
     * DataObjects in the collection.
     */
    public void commit(Collection dataObjectList) throws DataAccessException;

    /**
     * Commits the bulk process passed as a parameter.
     */
    public void commitBulkProcess(DataObjectBulkProcess bulkProcess)
            throws DataAccessException;

    /**
     * Does the same actions as the commitBulkProcess method for all the
     * DataObjectBulkProcesses in the collection.
     */
    public void commitBulkProcesses(Collection bulkProcessList)
            throws DataAccessException;

    /**
     * Commits a collection that can hold both DataObjects and
     * DataObjectBulkProcesses.
     */
    public void commitVarious(Collection objects) throws DataAccessException;

    // ----------------------------
    // Data Search
    // ----------------------------

    /**
     * Returns the number of rows that fulfill the query criteria passed in.
     * 
     * @param criteria
     *            the criteria to be used in the query
     * @param queryType
     *            the type of query that is required
     * @return the row count indicated by the query
     */
    public int getRowCount(QueryCriteria criteria, int queryType)
            throws DataAccessException;

}
