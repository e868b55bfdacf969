/*
 * Creates ReposCustomGuiFunctionPropertyDataAccessObject instances and supplies what the database
 * adapter base class needs to load them. It gives the select list and FROM clause, the table name
 * for table number 1, and the step that turns each result row into a populated object. All three
 * bulk operations are unsupported and throw, so these objects are written only through their own
 * commit.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The director for ReposCustomGuiFunctionPropertyDataAccessObject, responsible
 * for creating these data objects and loading them from the
 * C_REPOS_CUST_GUI_FUNC_PROP table.
 */
public class ReposCustomGuiFunctionPropertyDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposCustomGuiFunctionPropertyDataAccessObjectDirector.class);

    /**
     * The default constructor.
     */
    public ReposCustomGuiFunctionPropertyDataAccessObjectDirector(){}



	/**
	 * @see DataAccessObjectDirector#createDataObject()
	 */
    public DataObject createDataObject() {
        // The object starts with no key, so its first commit generates a row id when keyType
        // allows it.
        return new ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
    }


	/**
	 * @see DataAccessObjectDirector#createDataObject(String rowid)
	 */
    public DataObject createDataObject(String rowid) {
        // The rowid becomes both the primary key and the function id through the overridden
        // setPrimaryKey.
        return new ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY, rowid);
    }



	/**
	 * @see DataAccessObjectDirector#createDataObjectBulkDelete()
	 */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk delete, insert and update all throw UnsupportedOperationException instead of
        // returning a process object.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the CustomGuiFunctionProperty data object type as bulk delete is not support.");
    }


	/**
	 * @see DataAccessObjectDirector#createDataObjectBulkInsert()
	 */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the CustomGuiFunctionProperty data object type as bulk insert is not support.");
    }


	/**
	 * @see DataAccessObjectDirector#createDataObjectBulkUpdate()
	 */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the CustomGuiFunctionProperty data object type as bulk update is not support.");
    }


	/**
	 * @see DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(SelectStatementBuilder query)
	 */
    @Override
    protected void prepareQuery(SelectStatementBuilder query) {
        // Every column of the table is selected with "*". Each object reads only the three columns
        // it knows, by name, in populate.
        query.addToSelectList(new SimpleColumn(ReposCustomGuiFunctionPropertyDataAccessObject.C_REPOS_CUST_GUI_FUNC_PROP, "*"));
        query.addToFromList(new Table(ReposCustomGuiFunctionPropertyDataAccessObject.C_REPOS_CUST_GUI_FUNC_PROP));
    }


	/**
	 * @see DataAccessObjectDirectorForDatabaseAdapter#getTableName(int tableNumber)
	 */
    @Override
    protected String getTableName(int tableNumber) {
        // Only table number 1 exists. Zero or negative numbers throw with one message, and
        // anything above 1 throws with another: for example, 2 gives There is no table with the
        // number "2".
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if(tableNumber == 1)
        {
            return ReposCustomGuiFunctionPropertyDataAccessObject.C_REPOS_CUST_GUI_FUNC_PROP;
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");

    }


	/**
	 * @see DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(ResultSet queryResult)
	 */
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
		throws SQLException, DataAccessException 
	{
        // Each result row gets a fresh object. populate marks it existing, so committing it
        // unchanged touches nothing.
        DataAccessObjectForDatabase dataObject = new ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;

    }

}
