/*
 * Holds one row of the C_REPOS_SAM_ROLE table in memory and moves it between the database, XML
 * attributes and Java serialization. populate and fromXml fill the fields and mark the object
 * existing, and the setters mark it changed only when a value really differs. commit then picks
 * its work from the data status kept by the DataAccessObject superclass: NEW is inserted (after
 * generating a row id if none is set), CHANGED is updated by primary key, DELETED is deleted, and
 * the object ends EXISTING or NULL. setPrimaryKey keeps mRowId and the superclass key in step, and
 * writeExternal and readExternal must keep the same field order.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

//-----------------------------------------------------------------------------
//
// The data access object for SAM role records.
//
//-----------------------------------------------------------------------------
public class ReposSamRoleDataAccessObject
extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSamRoleDataObject
{
// Constants and internal data ------------------------------------
	private static Logger log;
    /**
     * Mirrors the superclass primary key; the setPrimaryKey override below writes both, so the two
     * only drift if one is set directly.
     */
    private String mRowId;
    /**
     * Only populate and readExternal fill this; commit never writes CREATE_DATE to the table.
     */
    private Timestamp mCreateDate;
    /**
     * Starts as "CMX" in the constructor, is replaced by the modifying user on insert and is
     * cleared before an update, so CREATOR is written only when a row is inserted.
     */
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    private String mName;
    private String mDescription;
    private String mExternalRoleName;     

	static
	{
// Initialize the logging system for this class.
		log = Logger.getLogger(ReposSamRoleDataAccessObject.class);
	}

// Setup the static constants for all of the attributes.
    public static final String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";
    /**
     * These column names also serve as the XML attribute names read by fromXml and as the labels
     * in logObjectValues.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROLE_NAME = "ROLE_NAME";
    public static final String ROLE_DESC = "ROLE_DESC";
    public static final String EXTERNAL_ROLE_NAME = "EXTERNAL_ROLE_NAME";

	/**
	 * Target table for the insert, update and delete builders and the prefix of the debug log
	 * line.
	 */
	public static final String C_REPOS_SAM_ROLE = "C_REPOS_SAM_ROLE";

	////////////////////////////////////////////////////////////////////////////

/**
 *
 *  Constructor
 */
    public ReposSamRoleDataAccessObject(DataObjectType objectType)
    {
		// A new object has every field null except the creator default; its data status is left to
		// the superclass constructor.
		super(objectType);
		mRowId = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mName = null;
		mDescription = null;
		mExternalRoleName = null;
	}

    public ReposSamRoleDataAccessObject(DataObjectType objectType, String rowId)
    {
		this(objectType);
		// Goes through the override below, so the row id lands in both mRowId and the superclass
		// key.
		setPrimaryKey(rowId);
	}

	public ReposSamRoleDataAccessObject()
	{
		// Externalizable needs a public no-argument constructor to rebuild the object before
		// readExternal runs.
		this(DataObjectType.SAM_ROLE);
	}

    public ReposSamRoleDataAccessObject(String rowId)
    {
		this(DataObjectType.SAM_ROLE, rowId);
	}

/**
 *
 *  equals method
 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposSamRoleDataAccessObject)
		{
			ReposSamRoleDataAccessObject dataObject = (ReposSamRoleDataAccessObject)obj;

			// If either side has no key yet, only the same instance counts as equal; otherwise the
			// keys are compared, so two objects loaded for row id "ABC" are equal.
			if ((dataObject.getPrimaryKey() == null) ||
				(getPrimaryKey() == null))
			{
				return (dataObject == this);
			}
			else
			{
				return ((ReposSamRoleDataAccessObject)obj).getFullPrimaryKey()
					.equals(getFullPrimaryKey());
			}
		}

		return false;
	}
	////////////////////////////////////////////////////////////////////////////
/**
 *
 *  set to initial values
 */
	public void setToInitialValues()
	{    
		if (mRowId == null)
		{
			mRowId = null;
		}
		if (mCreateDate == null)
		{
			mCreateDate = null;
		}
		if (mCreator == null)
		{
			mCreator = null;
		}
		if (mLastUpdateDate == null)
		{
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null)
		{
			mUpdatedBy = null;
		}
		if (mName == null)
		{
			mName = null;
		}
		if (mDescription == null)
		{
			mDescription = null;
		}
		if (mExternalRoleName == null)
		{
			mExternalRoleName = null;
		}	
	}

	//////////////////////////////////////////////////////////////////////////
	/**
	 *  Marks an object as existing and clears the creator.
	 */
	@Override
	public void forceExisting()
	{
		super.forceExisting();
		// Runs after the superclass marks the object existing, so the "CMX" creator default is not
		// kept on an object treated as already stored.
		mCreator = null;

	}
	//////////////////////////////////////////////////////////////////////////

	public String getFullPrimaryKey()
	{
	   // The key is the single row id column, so the full key is just the primary key.
	   return getPrimaryKey();
	}

	/**
     *
     * XML serialization is not supported; always returns null.
     * @param          targetDocument
     * @return         org.w3c.dom.Element
     */
    public Element toXml (Document targetDocument) {
    	return null;
    }

    public void fromXml (Element xmlElement) {
		String columnData;

		columnData = xmlElement.getAttribute(ROWID_SAM_ROLE);
		// DOM getAttribute returns an empty string for a missing attribute, so a missing or empty
		// attribute both become null here.
		if (columnData.length() > 0) {
			mRowId = columnData;
		} else {
			mRowId = null;
		}
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			// A missing creator falls back to the same "CMX" default the constructor uses.
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}
		columnData = xmlElement.getAttribute(ROLE_NAME);
		if (columnData.length() > 0) {
			mName = columnData;
		} else {
			mName = null;
		}
		columnData = xmlElement.getAttribute(ROLE_DESC);
		if (columnData.length() > 0) {
			mDescription = columnData;
		} else {
			mDescription = null;
		}
		columnData = xmlElement.getAttribute(EXTERNAL_ROLE_NAME);
		if (columnData.length() > 0) {
			mExternalRoleName = columnData;
		} else {
			mExternalRoleName = null;
		}

		// mRowId already holds the attribute value, so only the superclass key is set; marking
		// existing means a later commit sends nothing until a setter changes a field.
		super.setPrimaryKey(mRowId);
		markAsExisting();
    }

    public void commit(ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException
	{

		log.debug("Executing commit (current status = " + getDataStatus() +
        	") on " + getDataAccessObjectDescription());

		// EXISTING means nothing changed since loading or the last commit, so no SQL is sent.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			// NULL is the status a delete leaves behind, so committing again after a delete throws
			// here.
			throw new DataAccessException("This data object has no valid " +
            	"data.  It cannot be commited: " +
            	getDataAccessObjectDescription(), log);
		}
		else
		{	
			// Generate a primary key for new objects that don't have one yet.
			if (getDataStatus().equals(DataStatus.NEW) && 
				((mRowId == null) || 
				((keyType == 1) && mRowId.toString().equals("")))) 
			{
				// Runs before the statement is built, so a generated id is in mRowId when the
				// ROWID_SAM_ROLE column is chosen below.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}

			// Declared outside the try so the finally block can close whichever statement was
			// prepared, and so the catch can report the query text.
			Statement statement = null;
			String query = null;

			try
			{
// Stamped on every insert, update and delete commit, so LAST_UPDATE_DATE is never null when the
// column lists are built.
mLastUpdateDate = new Timestamp((new Date()).getTime());

				if (getDataStatus().equals(DataStatus.NEW))
				{
					// On insert the creating and updating user are both the user making this
					// change.
					mCreator = getModifyingUser();
mUpdatedBy = getModifyingUser();

					InsertStatementBuilder insertStatement =
						getBuilderFactory().createInsertStatementBuilder();

					insertStatement.setTableToInsertInto(C_REPOS_SAM_ROLE);

// Mark all empty strings as null so they won't be included into the DB.									
	if ((mRowId != null) &&
		(mRowId.equals("")) )
	{
 		mRowId = null;
	}

	if ((mCreator != null) &&
		(mCreator.equals("")) )
	{
 		mCreator = null;
	}

	if ((mUpdatedBy != null) &&
		(mUpdatedBy.equals("")) )
	{
 		mUpdatedBy = null;
	}

	if ((mName != null) &&
		(mName.equals("")) )
	{
 		mName = null;
	}

	if ((mDescription != null) &&
		(mDescription.equals("")) )
	{
 		mDescription = null;
	}

	if ((mExternalRoleName != null) &&
		(mExternalRoleName.equals("")) )
	{
 		mExternalRoleName = null;
	}
					// The column list and the parameter bindings below test the same fields in the
					// same order, which keeps each ? matched to its value; a null field adds
					// neither a column nor a parameter, so the table supplies its value. Example:
					// row id, creator, date and updater set, name null, description "x" makes
					// description parameter 5.
					if (mRowId != null)
					{
						insertStatement.addToColumnList(ROWID_SAM_ROLE);
					}
        
					if (mCreator != null)
					{
						insertStatement.addToColumnList(CREATOR);
					}
        
					if (mLastUpdateDate != null)
					{
						insertStatement.addToColumnList(LAST_UPDATE_DATE);
					}
        
					if (mUpdatedBy != null)
					{
						insertStatement.addToColumnList(UPDATED_BY);
					}
        
					if (mName != null)
					{
						insertStatement.addToColumnList(ROLE_NAME);
					}
        
					if (mDescription != null)
					{
						insertStatement.addToColumnList(ROLE_DESC);
					}
        
					if (mExternalRoleName != null)
					{
						insertStatement.addToColumnList(EXTERNAL_ROLE_NAME);
					}
        
					
					PreparedStatement ps = insertStatement
						.getPreparedStatement(connection);

					// What was sent.
					query = insertStatement.getPreparedStatementQuery();
					statement = ps;

					// JDBC parameters start at 1, and each bound field moves the index on by one.
					int columnIndex = 1;
					logObjectValues();
					
					if (mRowId != null)
					{
						ps.setString(columnIndex++, mRowId);
					}
					
					if (mCreator != null)
					{
						ps.setString(columnIndex++, mCreator);
					}
					
					if (mLastUpdateDate != null)
					{
						ps.setTimestamp(columnIndex++, mLastUpdateDate);
					}
					
					if (mUpdatedBy != null)
					{
						ps.setString(columnIndex++, mUpdatedBy);
					}
					
					if (mName != null)
					{
						ps.setString(columnIndex++, mName);
					}
					
					if (mDescription != null)
					{
						ps.setString(columnIndex++, mDescription);
					}
					
					if (mExternalRoleName != null)
					{
						ps.setString(columnIndex++, mExternalRoleName);
					}
					
					// executeUpdate returns the number of rows written; zero is treated as a
					// failed insert.
					int rowCount = ps.executeUpdate();
            
					if (rowCount <= 0)
					{
						throw new DataAccessException(
							"dataObject insert failed: count = " + rowCount, log);
					}
					else
					{
						// The inserted row id becomes the superclass key and the status becomes
						// EXISTING, so an immediate second commit does nothing.
						super.setPrimaryKey(mRowId.toString());
						markAsExisting();
					}
				}
				else if (getDataStatus().equals(DataStatus.DELETED))
				{
					DeleteStatementBuilder deleteStatement =
						getBuilderFactory().createDeleteStatementBuilder();

					deleteStatement.setTableToDeleteFrom(C_REPOS_SAM_ROLE);

					StringBuffer whereClause = new StringBuffer();
					// The row is matched by its row id through a single bound placeholder.
					whereClause.append(ROWID_SAM_ROLE + " = " + "?");
				
					deleteStatement.getWhereClause().setClause(whereClause.toString());

					PreparedStatement ps = deleteStatement
						.getPreparedStatement(connection);

					// What was sent.
					query = deleteStatement.getPreparedStatementQuery();
					statement = ps;
					int columnIndex = 1;
					logObjectValues();
					
					// populate trims the row id, so the in-memory value is padded back to
					// StringUtil.ROWID_LENGTH before it is bound to the WHERE placeholder.
					ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));
					
					int rowCount = ps.executeUpdate();
            
					if (rowCount <= 0)
					{
						// A delete that matches no row is only logged, not thrown; the object is
						// marked NULL either way.
						log.error("dataObject delete failed: count = " + rowCount);
					}
					// After this any further commit on the object throws, because NULL status has
					// no valid data.
					markAsNull();
				}
				else if (getDataStatus().equals(DataStatus.CHANGED))
				{
// Mark all empty strings as null so they won't be included into the DB.									
	if ((mRowId != null) &&
		(mRowId.equals("")) )
	{
 		mRowId = null;
	}

	if ((mCreator != null) &&
		(mCreator.equals("")) )
	{
 		mCreator = null;
	}

	if ((mUpdatedBy != null) &&
		(mUpdatedBy.equals("")) )
	{
 		mUpdatedBy = null;
	}

	if ((mName != null) &&
		(mName.equals("")) )
	{
 		mName = null;
	}

	if ((mDescription != null) &&
		(mDescription.equals("")) )
	{
 		mDescription = null;
	}

	if ((mExternalRoleName != null) &&
		(mExternalRoleName.equals("")) )
	{
 		mExternalRoleName = null;
	}

// Clearing the creator keeps CREATOR out of the SET list, so the stored creator is not overwritten
// by an update.
mCreator = null;

// The updater is always the current modifying user, so UPDATED_BY is normally part of every
// update.
mUpdatedBy = getModifyingUser();

// do not want to update the createDate
					UpdateStatementBuilder updateStatement =
						getBuilderFactory().createUpdateStatementBuilder();

					updateStatement.setTableToUpdate(C_REPOS_SAM_ROLE);

					StringBuffer whereClause = new StringBuffer();
					// The WHERE placeholder comes after all SET placeholders, so its value is
					// bound last.
					whereClause.append(ROWID_SAM_ROLE + " = " + "?");
					
					updateStatement.getWhereClause().setClause(whereClause.toString());				

					// When set, the row id is also written into its own column as part of the SET
					// list.
					if (mRowId != null)
					{
						updateStatement.addColumn(ROWID_SAM_ROLE);
					}
        
					if (mCreator != null)
					{
						updateStatement.addColumn(CREATOR);
					}
        
					if (mLastUpdateDate != null)
					{
						updateStatement.addColumn(LAST_UPDATE_DATE);
					}
        
					if (mUpdatedBy != null)
					{
						updateStatement.addColumn(UPDATED_BY);
					}
        
					if (mName != null)
					{
						updateStatement.addColumn(ROLE_NAME);
					}
        
					// Unlike the other fields, ROLE_DESC and EXTERNAL_ROLE_NAME are always in the
					// SET list, so clearing either one (null or "") stores NULL, while a null name
					// or updater simply leaves the stored value alone.
					if (mDescription != null)
					{
						updateStatement.addColumn(ROLE_DESC);                        
					}
                    else
					{
						updateStatement.addColumn(ROLE_DESC);
					}
        
					if (mExternalRoleName != null)
					{
						updateStatement.addColumn(EXTERNAL_ROLE_NAME);                        
					}
                    else
					{
						updateStatement.addColumn(EXTERNAL_ROLE_NAME);
					}
        
					

					PreparedStatement ps = updateStatement
						.getPreparedStatement(connection);

					// What was sent.
					query = updateStatement.getPreparedStatementQuery();
					statement = ps;
					int columnIndex = 1;
					logObjectValues();
					
					if (mRowId != null)
					{
						ps.setString(columnIndex++, mRowId);
					}
					
					if (mCreator != null)
					{
						ps.setString(columnIndex++, mCreator);
					}
					
					if (mLastUpdateDate != null)
					{
						ps.setTimestamp(columnIndex++, mLastUpdateDate);
					}
					
					if (mUpdatedBy != null)
					{
						ps.setString(columnIndex++, mUpdatedBy);
					}
					
					if (mName != null)
					{
						ps.setString(columnIndex++, mName);
					}
					
					if (mDescription != null)
					{
						ps.setString(columnIndex++, mDescription);
					}
                    else
					{
						// Binds NULL for the column that is always added, keeping the parameter
						// count in line with the SET list.
						ps.setNull(columnIndex++, Types.VARCHAR);
					}
					
					if (mExternalRoleName != null)
					{
						ps.setString(columnIndex++, mExternalRoleName);
					}
                    else
					{
						ps.setNull(columnIndex++, Types.VARCHAR);
					}
					
		// Fills the WHERE placeholder with the padded key. Example: creator cleared and the other
		// six fields set gives six SET parameters, so the key is parameter 7.
		ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
			
					int rowCount = ps.executeUpdate();
            
					if (rowCount <= 0)
					{
						throw new DataAccessException(
							"dataObject update failed: count = " + rowCount, log);
					}
					else
					{
						// A successful update returns the object to EXISTING, so the same changes
						// are not sent twice.
						markAsExisting();
					}
				}
			}
			catch (SQLException e)
			{
				// Wrapped with code SIP-05001 and the query that was sent; the finally block still
				// closes the statement.
				throw new DataAccessException("SIP-05001", null, query, e);
			}
			finally
			{
				try
				{
					if (statement != null)
					{
						// A failure to close is only logged, so it cannot hide the result or
						// exception of the commit.
						statement.close();
					}
				}
				catch (SQLException e)
				{
					log.warn("Failure when trying to close statement during " +
                    	"commit", e);
				}
			}
		}
    }

	/**
     * Populate this object with the values returned by a database query
     * based on our primary key.
     */
	public void populate(ResultSet data)
		throws SQLException, DataAccessException
	{
		// Columns are read by name, and each wasNull check refers to the column read just before
		// it.
		mRowId = data.getString(ROWID_SAM_ROLE).trim();
		if (data.wasNull()) {
			mRowId = null;
		}
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull()) {
			mCreateDate = null;
		}
		mCreator = data.getString(CREATOR);
		if (data.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull()) {
			mUpdatedBy = null;
		}
		mName = data.getString(ROLE_NAME);
		if (data.wasNull()) {
			mName = null;
		}
		mDescription = data.getString(ROLE_DESC);
		if (data.wasNull()) {
			mDescription = null;
		}
		mExternalRoleName = data.getString(EXTERNAL_ROLE_NAME);
		if (data.wasNull()) {
			mExternalRoleName = null;
		}

// Mark all empty strings as null.
if ((mRowId != null) &&
	(mRowId.equals("")) )
{
	// Blank columns get the same empty-to-null rule as commit, so a loaded object reports null
	// rather than "" for them.
	mRowId = null;
}

if ((mCreator != null) &&
	(mCreator.equals("")) )
{
	mCreator = null;
}

if ((mUpdatedBy != null) &&
	(mUpdatedBy.equals("")) )
{
	mUpdatedBy = null;
}

if ((mName != null) &&
	(mName.equals("")) )
{
	mName = null;
}

if ((mDescription != null) &&
	(mDescription.equals("")) )
{
	mDescription = null;
}

if ((mExternalRoleName != null) &&
	(mExternalRoleName.equals("")) )
{
	mExternalRoleName = null;
}
		// The loaded row id becomes the key and the object is marked existing, so committing it
		// unchanged sends nothing.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		// Clean-up after populate():
		clearOldStatus();
		
	}


    /**
     *
     *  Helper method to translate Blob to byte array
     */
    private byte[] byteArray(Blob b) throws SQLException
    {
        if(b == null) return null;
        // Blob positions start at 1, so this reads the whole value; the length is narrowed to int
        // for getBytes.
        return b.getBytes(1, (int)b.length());
    }

	@Override
	public void setPrimaryKey(String primaryKey)
	{
		// Keeping both copies equal lets commit test mRowId while equals and the update WHERE
		// clause use getPrimaryKey.
		super.setPrimaryKey(primaryKey);

		mRowId = primaryKey;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Superclass state goes first, then the fields in a fixed order that readExternal must
		// read back the same way.
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mExternalRoleName);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// Reads in exactly the order writeExternal wrote, with casts matching each field's type.
		mRowId = (String)in.readObject();
		mCreateDate = (java.sql.Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (java.sql.Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mName = (String)in.readObject();
		mDescription = (String)in.readObject();
		mExternalRoleName = (String)in.readObject();
	}

	// Value object getters and setters:
	public String getRowId()
	{
		return mRowId;
	}
	public void setRowId(String value)
	{
		// The reference check covers both values being null; otherwise equals decides, so setting
		// "A" when the field already holds "A" leaves the status unchanged.
		if (((value != mRowId) && ((value == null) || 
			(!value.equals(mRowId)))))
		{
			mRowId = value;
			markAsChanged();
		}
	}
	public java.sql.Timestamp getCreateDate()
	{
		return mCreateDate;
	}
	public String getCreator()
	{
		return mCreator;
	}
	public void setCreator(String value)
	{
		if (((value != mCreator) && ((value == null) || 
			(!value.equals(mCreator)))))
		{
			mCreator = value;
			markAsChanged();
		}
	}
	/**
	 * The dates and the updater have no setters; commit sets them itself, and populate or
	 * readExternal load them.
	 */
	public java.sql.Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}
	public String getName()
	{
		return mName;
	}
	public void setName(String value)
	{
		if (((value != mName) && ((value == null) || 
			(!value.equals(mName)))))
		{
			mName = value;
			markAsChanged();
		}
	}
	public String getDescription()
	{
		return mDescription;
	}
	public void setDescription(String value)
	{
		if (((value != mDescription) && ((value == null) || 
			(!value.equals(mDescription)))))
		{
			mDescription = value;
			markAsChanged();
		}
	}
	public String getExternalRoleName()
	{
		return mExternalRoleName;
	}
	public void setExternalRoleName(String value)
	{
		if (((value != mExternalRoleName) && ((value == null) || 
			(!value.equals(mExternalRoleName)))))
		{
			mExternalRoleName = value;
			markAsChanged();
		}
	}

	/**
	 * Conditionally log the values of all fields concerned.  This is meant
	 * to be called only by methods within this class.
	 */
	private void logObjectValues()
	{
		// The string is built only when debug logging is on; it covers every field except
		// CREATE_DATE, which commit never writes.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_SAM_ROLE);
			sb.append("[ ");

			// Begin the fields:
			sb.append(ROWID_SAM_ROLE);
			sb.append("=");
			if (mRowId == null) {
				sb.append("null");
			} else {
				sb.append(mRowId.toString());	
			}
			sb.append(' ');

			sb.append(CREATOR);
			sb.append("=");
			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());	
			}
			sb.append(' ');

			sb.append(LAST_UPDATE_DATE);
			sb.append("=");
			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');

			sb.append(UPDATED_BY);
			sb.append("=");
			if (mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());	
			}
			sb.append(' ');

			sb.append(ROLE_NAME);
			sb.append("=");
			if (mName == null) {
				sb.append("null");
			} else {
				sb.append(mName.toString());	
			}
			sb.append(' ');

			sb.append(ROLE_DESC);
			sb.append("=");
			if (mDescription == null) {
				sb.append("null");
			} else {
				sb.append(mDescription.toString());	
			}
			sb.append(' ');

			sb.append(EXTERNAL_ROLE_NAME);
			sb.append("=");
			if (mExternalRoleName == null) {
				sb.append("null");
			} else {
				sb.append(mExternalRoleName.toString());	
			}
			sb.append(' ');

			
			
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
