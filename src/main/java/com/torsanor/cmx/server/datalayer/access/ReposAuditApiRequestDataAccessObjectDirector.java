package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for the audited API request data access objects.
 *
 * Table name: C_REPOS_AUDIT_API_REQUEST
 *
 */
public class ReposAuditApiRequestDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{

    private static Category log = Category.getInstance( ReposAuditApiRequestDataAccessObjectDirector.class );

    public ReposAuditApiRequestDataAccessObjectDirector()
    {

    }

	/**
	 * Creates a blank DataAccessObject.  This is used by other operations to
	 * acquire new data objects.
	 *
	 * @return DataObject The blank DataObject
	 */
	public DataObject createDataObject()
	{
        // Objects are always built with the AUDIT_API_REQUEST type.
        DataAccessObjectForDatabase dataObject = new ReposAuditApiRequestDataAccessObject( DataObjectType.AUDIT_API_REQUEST );

		return (DataObject) dataObject;
	}

	/**
	 * Creates a DataAccessObject of type ReposAuditApiRequestDataAccessObject
	 * with the given primary key.
	 *
	 * @return DataObject The DataObject with its primary key set.
	 */
	public DataObject createDataObject( String rowIdAudit )
	{
        // The object's setPrimaryKey copies the key into ROWID_AUDIT as well.
        DataAccessObjectForDatabase dataObject = new ReposAuditApiRequestDataAccessObject( DataObjectType.AUDIT_API_REQUEST, rowIdAudit );

		return (DataObject) dataObject;
	}

    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Bulk delete, insert and update all throw for this type, so rows can only be written one
        // object at a time.
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the AuditApiRequest data object type as bulk delete is not support." );
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the AuditApiRequest data object type as bulk insert is not support." );
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the AuditApiRequest data object type as bulk update is not support." );
    }

    /**
     * Prepares the query by adding the select and from list.
     */
    @Override
    protected void prepareQuery( SelectStatementBuilder query )
    {
        // Every column is selected because populate reads each column by name, and all of them
        // must be present in the result.
        query.addToSelectList( new SimpleColumn(ReposAuditApiRequestDataAccessObject.C_REPOS_AUDIT_API_REQUEST, "*") );
        query.addToFromList( new Table(ReposAuditApiRequestDataAccessObject.C_REPOS_AUDIT_API_REQUEST) );
    }

    /**
     * Given a table number, it returns the name of the table.  This is a simple
     * method for this particular data object because all of its fields are in the
     * C_REPOS_AUDIT_API_REQUEST table.
     */
    @Override
    protected String getTableName( int number )
    {
        // Table numbers start at 1; 0, negative numbers and anything above 1 throw.
        if (number < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if (number == 1)
        {
            return ReposAuditApiRequestDataAccessObject.C_REPOS_AUDIT_API_REQUEST;
        }

        throw new IllegalArgumentException("There is no table with the number \""+number+"\".");
    }

    /**
     * This method loads a data object from a result set that has been positioned
     * at the correct row.
     */
    @Override
    protected DataObject loadDataObjectFromResultSet( ResultSet result )
        throws SQLException, DataAccessException
    {
        //new data object
        DataAccessObjectForDatabase object = new ReposAuditApiRequestDataAccessObject( DataObjectType.AUDIT_API_REQUEST );
        // populate marks the object EXISTING, so committing it without changes does nothing.
        object.populate( result );

        return (DataObject) object;
    }
}
