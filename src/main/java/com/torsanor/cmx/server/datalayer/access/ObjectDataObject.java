package com.torsanor.cmx.server.datalayer.access;

import java.util.List;

/**
 * The interface to implement when a data object that can store any object
 * from any database table is needed.
 */
public interface ObjectDataObject extends DataObject {

    /**
     * Get the name of the primary key column of the data object.
     * @return the name of the primary key column of the data object.
     */
    public String getPrimaryKeyColumn();
    
    /**
     * Set the name of the primary key column of the data object.
     * @param columnName The name of the primary key column of the data object.
     * @throws DataAccessException when the column does not exist for the data object.
     */
    public void setPrimaryKeyColumn(String columnName) throws DataAccessException;
    
    /**
     * Get the data object from the column with the supplied name.
     * @return The object from the column with columnName.  If the data does not exists yet than null is returns.
     * If the column does not exist then an exception is thrown.
     * @param columnName The colum name for which the data is to be returned.
     * @throws DataAccessException when the column does not exist for the data object.
     */
    public Object getColumnObject(String columnName) throws DataAccessException;
    
    /**
     * Get the data object from the column at the supplied index.
     * @return The object from the column at the supplied index.  If the data does not exists yet than null is returns.
     * If the index is invalid for a column then an exception is thrown.
     * @param columnIndex The index of the column for which data is to be retrieved.
     * @throws DataAccessException when there is no column at the supplied index.
     */
    public Object getColumnObject(int columnIndex) throws DataAccessException;

    /**
     * Get the name of the column at the supplied index.
     * @return The name of the column at the supplied index.
     * @param columnIndex The index of the column for which the name is to be retrieved.
     * @throws DataAccessException when there is no column at the supplied index.
     */
    public String getColumnName(int columnIndex) throws DataAccessException;

    /**
     * Get the index of the column with the supplied name.
     * @return The index of the column with the supplied name.
     * @param columnName The name of the column for which the index is to be retrieved.
     * @throws DataAccessException when there is no column with the supplied name.
     */
    public int getColumnIndex(String columnName) throws DataAccessException;

    /**
     * Return the number of columns stored for this data object.
     * @return the number of columns stored for this data object.
     */
    public int getNumOfColumns();
    
    /**
     * See if the specified column name exists for the data object.
     * @param columnName The name of the column to check for existence.
     * @return true if the column name is valid for this data object and false
     * otherwise.
     */
    public boolean doesColumnExist(String columnName);

    /**
     * @param table The table to set.
     */
    public void setTable(String table);

    /** Store who is creating this, using getModifyingUser().
     *
     */
    public void setCreator(boolean po);
    
    /**
     * Set the data of the column for the supplied name and index.  If the column does not exist already then it is added
     * to the data object.
     * @param columnName The name of the column for which this data should be set.   Will not be null. 
     * @param columnData The data to store.   Should be one of the following data types: String, Date, Integer, Long, Float, or Double.
     */
    public void setColumnObject(String columnName, Object columnData);
    
    /**
     * Sort the columns in the supplied order.  Columns that are not in the supplied 
     * list remain as the order they occur in the list of columns and are added to the end 
     * of the new list of columns.  
     * @param columnNamesInDesiredOrder The list of column names in the desired order.
     */
    public void sortColumns(List columnNamesInDesiredOrder);

    /**
     * Create a deep copy of the data object.
     *
     */
    public ObjectDataObject duplicateDeep();

}
