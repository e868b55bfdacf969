/*
 * Ties the MATCH_PATH_COMPONENT_FILTER type to ReposMatchPathComponentFilterDataAccessObject. It
 * creates empty or keyed objects, supplies a select-all query on the single table, and turns each
 * result row into a populated object. Bulk delete is supported; bulk insert and bulk update throw
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMatchPathComponentFilterDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposMatchPathComponentFilterDataAccessObjectDirector.class);
    
    public DataObject createDataObject()
    {
        return new ReposMatchPathComponentFilterDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT_FILTER);
    }
    
    public DataObject createDataObject(String fullPrimaryKey)
    {
        // The whole key string goes to setPrimaryKey, so it becomes the component row id.
        return new ReposMatchPathComponentFilterDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT_FILTER,fullPrimaryKey);
    }
    
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
       return new ReposMatchPathComponentFilterBulkDelete(DataObjectType.MATCH_PATH_COMPONENT_FILTER);
    }
    
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchPathComponentFilter data object type as bulk insert is not support.");
    }
    
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MatchPathComponentFilter data object type as bulk update is not support.");
    }
    
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Selecting every column lets populate find each column by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_MATCH_PATH_COMP_FILTER","*"));
        query.addToFromList(new Table("C_REPOS_MATCH_PATH_COMP_FILTER"));
    }

    protected String getTableName(int i)
    {
        // Tables are numbered from 1, and only table 1 exists. For example, 0 fails as below the
        // start, and 2 fails as unknown.
        if (i < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");

        if (i==1)
            return "C_REPOS_MATCH_PATH_COMP_FILTER";

        throw new IllegalArgumentException("There is no table with the number \""+i+"\".");
    
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet results)
    throws SQLException,DataAccessException
    {
        DataAccessObjectForDatabase dataObject = new ReposMatchPathComponentFilterDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT_FILTER);
        
        // populate marks the new object EXISTING, so committing it unchanged writes nothing.
        dataObject.populate(results);
        
        return (DataObject)dataObject;
    }

}
