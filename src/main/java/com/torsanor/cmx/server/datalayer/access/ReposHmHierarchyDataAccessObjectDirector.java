package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This is the class that implements the methods used for creating and
 * managing <code>ReposHmHierarchyDataAccessObject</code>.
 */
public class ReposHmHierarchyDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = 
	Category.getInstance(ReposHmHierarchyDataAccessObjectDirector.class);

    /**
     * Create a HmHierarchy data object.
     */
    public DataObject createDataObject()
    {
	// The new object has no key, so equals treats it as equal only to itself until a key is set.
	return new ReposHmHierarchyDataAccessObject(DataObjectType.HM_HIERARCHY);
    }
    
    /**
     * This returns a data object with the specified primary key.
     * @param aPrimaryKey is the primary key for the data object.
     */
    public DataObject createDataObject(String aPrimaryKey)
    {
	return new ReposHmHierarchyDataAccessObject(DataObjectType.HM_HIERARCHY, aPrimaryKey);
    }
  
    /**
     * Bulk deleting is not supported for this type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
	// Bulk delete, insert and update all throw for this type, so callers must work one object at a
	// time.
	throw new UnsupportedOperationException(
	    "Cannot create bulk delete object of the HmHierarchy data object type as bulk delete is not support.");
    }

    /**
     * Bulk inserting is not supported for this type.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
	throw new UnsupportedOperationException(
	    "Cannot create bulk insert object of the HmHierarchy data object type as bulk insert is not support.");
    }

    /**
     * Bulk updating is not supported for this type.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
	throw new UnsupportedOperationException(
	    "Cannot create bulk update object of the HmHierarchy data object type as bulk update is not support.");
    }
    
    /**
     * Populate the query with the columns and table of the hierarchy
     * data.
     * @see DataAccessObjectDirectorForDatabase#prepareQuery
     */ 
    protected void prepareQuery(SelectStatementBuilder aQuery)
    {
	// This selects every column, and populate reads each one by its column-name constant.
	aQuery.addToSelectList(new SimpleColumn("C_RBO_HIERARCHY", "*"));
	aQuery.addToFromList(new Table("C_RBO_HIERARCHY"));
    }
    
    /**
     * This method returns the table name for the table number.
     * @param aTableNumber must have a value of 1.
     * @throws IllegalArgumentException if the table number is 
     * not 1.
     */
    protected String getTableName(int aTableNumber)
    {
	// Only table number 1 exists. Zero or negative numbers fail with a different message than
	// numbers above 1.
	if (aTableNumber < 1)
	    throw new IllegalArgumentException("Table numbers must start at 1.");
	if (aTableNumber == 1)
	    return "C_RBO_HIERARCHY";
	else 
	    throw new IllegalArgumentException(
		"There is no table with the number \"" + aTableNumber + "\".");
    }
    
    /**
     * Create a data object with the result set.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet aResultSet)
	throws SQLException, DataAccessException
    {
	DataAccessObjectForDatabase aDataObject =
	    new ReposHmHierarchyDataAccessObject(DataObjectType.HM_HIERARCHY);
	// populate sets the primary key and marks the object as existing. A row without a usable
	// ROWID_OBJECT fails here.
	aDataObject.populate(aResultSet);
	return (DataObject)aDataObject;
    }
}
