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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One row of C_REPOS_USER_PASS_HIST, keyed by ROWID_USER. The data status (NEW, CHANGED, DELETED,
 * EXISTING, NULL) decides what commit writes. setPrimaryKey keeps mRowId and the primary key in
 * step.
 */
public class ReposUserPasswordHistoryDataAccessObject extends DataAccessObject
											   implements Externalizable,
														  DataAccessObjectForDatabase,
														  ConvertableDataObject,
														  Cloneable,
														  ReposUserPasswordHistoryDataObject
{
// Constructors

	/**
	 * Constructor
	 * Return an instance of the class with no primary key given.
	 * The create date is initialised to the current time.
	 */
	public ReposUserPasswordHistoryDataAccessObject(DataObjectType baseType) {
		super(baseType);
		this.mRowId = null;
		this.mPassword = null;
		// Commit never writes CREATE_DATE, so this timestamp stays local until populate reads the
		// stored column.
		this.mCreateDate = new Timestamp( (new Date()).getTime() );
		this.mCreator = null;
	}

	/**
	 * Constructor
	 * Return an instance of the class with the primary key given.
	 * Validity is not checked here.  Use {@link #getDataStatus getDataStatus}.
	 */
	public ReposUserPasswordHistoryDataAccessObject(DataObjectType baseType, String rowId) {
		// this(baseType) runs first, so the key set here replaces the null row id.
		this(baseType);
		this.setPrimaryKey(rowId);
	}

	/**
	 * Constructor
	 * Return an instance of the class with no primary key given.
	 * A primary key will automatically be generated during the
	 * {@link #commit commit} call.
	 */
	public ReposUserPasswordHistoryDataAccessObject() {
		this(DataObjectType.USER_PASSWORD_HISTORY);
	}

	/**
	 * Constructor
	 * Return an instance of the class with the primary key given.
	 * Validity is not checked here.  Use {@link #getDataStatus getDataStatus}.
	 */
	public ReposUserPasswordHistoryDataAccessObject(String rowId) {
		this(DataObjectType.USER_PASSWORD_HISTORY, rowId);
	}

// Attribute Methods
	/**
	 * The equals method.
	 * Returns true if the other object if of class ReposUserPasswordHistoryDataAccessObject,
	 * if the primary keys of both objects are not null, and if the primary key
	 * on this object is the same as the primary key on the other object.
	 * If either primary key is null, then the above test reverts to the
	 * default jvm implementation using the == operator.
	 */
	public boolean equals(Object other){
		boolean equalByPossiblePrimaryKey = false;

		if (other instanceof ReposUserPasswordHistoryDataAccessObject) {
			ReposUserPasswordHistoryDataAccessObject otherProxyDataObject = (ReposUserPasswordHistoryDataAccessObject) other;

			// An object without a key equals only itself, so two unsaved objects never compare
			// equal.
			if ((otherProxyDataObject.getPrimaryKey() == null)
					||  (this.getPrimaryKey() == null)) {
				// If one is null the test reverts to==
				equalByPossiblePrimaryKey = (otherProxyDataObject == this);
			} else {
				equalByPossiblePrimaryKey =
						otherProxyDataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		}

		return equalByPossiblePrimaryKey;
	}

	/**
	 * Sets attributes of this object to their initial values.  This may be
	 * used without changing the status of the object.  Keep in mind that if
	 * you use this method to reset all of the attributes to null, this will
	 * <b>not</b> delete that object when you use commit.  This will merely set
	 * the attributes to null.
	 */
	public void setToInitialValues()
	{
		if(this.mRowId == null)
		{
			this.mRowId = null;
		}
		if(this.mPassword == null)
		{
			this.mPassword = null;
		}
		if(this.mCreateDate == null)
		{
			this.mCreateDate = null;
		}
		if(this.mCreator == null)
		{
			this.mCreator = null;
		}
	}

	/**
	 * Returns the full primary key, which for this type is the primary key
	 * itself.
	 */
	public String getFullPrimaryKey()
	{
		return super.getPrimaryKey();
	}

	public Element toXml(Document targetDocument) {
		// TODO: implement this com.torsanor.cmx.server.datalayer.ConvertableDataObject method
		return null;
	}

	public void fromXml(Element xmlElement) {
		String aString = null;

		// Handle Attributes
		aString = xmlElement.getAttribute(ReposUserPasswordHistoryDataAccessObject.ROWID_USER);
		// DOM getAttribute returns "" for a missing attribute, so a missing attribute and an empty
		// one both give null.
		if (aString.length() > 0) {
			this.mRowId = aString;
		} else {
			this.mRowId = null;
		}

		// Handle Attributes
		aString = xmlElement.getAttribute(ReposUserPasswordHistoryDataAccessObject.ENCRYPTED_PASSWORD);
		if (aString.length() > 0) {
			this.mPassword = aString;
		} else {
			this.mPassword = null;
		}

		// Handle Attributes
		aString = xmlElement.getAttribute(ReposUserPasswordHistoryDataAccessObject.CREATE_DATE);
		if (aString.length() > 0) {
			this.mCreateDate = Timestamp.valueOf(aString);
		} else {
			this.mCreateDate = new Timestamp( (new java.util.Date()).getTime() );
		}

		// Handle Attributes
		aString = xmlElement.getAttribute(ReposUserPasswordHistoryDataAccessObject.CREATOR);
		if (aString.length() > 0) {
			this.mCreator = aString;
		} else {
			this.mCreator = null;
		}

		// The element must carry a non-empty ROWID_USER. Otherwise mRowId is null here and
		// toString throws NullPointerException.
		super.setPrimaryKey(this.mRowId.toString());

		// Data from xml should be existing - there is no reason to save this same
		//      data back into the database.
		this.markAsExisting();
	}


	/**
	 *  Commits this object according to its state.  If it is set to New, this
	 * will commit an insert statment to the desired connection.  If it is set
	 * to Changed, it makes an update statement.  If it is set to Deleted, it
	 * makes a delete statement. This assumes this is associated with only one Table.
	 */
	public void commit(ConnectionData connData, Connection connection)
		throws SQLException, DataAccessException
	{
		Statement stmt = null;

		String query = null;

		log.debug("Executing commit (current status = " + this.getDataStatus()
									+ ") on " + this.getDataAccessObjectDescription());

		// EXISTING objects return without touching the connection. NULL objects cannot be
		// committed at all.
		if (this.getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (this.getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited"
						+ ": " + this.getDataAccessObjectDescription(), log);
		} else if ((this.getDataStatus().equals(DataStatus.NEW))) {
			// A key is generated only for NEW objects with no row id, or with an empty one when
			// keyType is 1. This runs before the try, so an SQLException from generation is not
			// wrapped as SIP-05001.
			if ((this.mRowId == null) ||
				((this.keyType == 1) && (this.mRowId.toString().equals("")))) 
			{
				this.setPrimaryKey(generateNewRowId(connData, connection));
			}
		}

		try {
			if (this.getDataStatus().equals(DataStatus.NEW)) {
				int rowCount = 0;

				InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto("C_REPOS_USER_PASS_HIST");

				// Empty strings become null, so those columns are left out of the insert instead
				// of being written as "".
				if((this.mRowId != null) && (this.mRowId.equals("")))
				{
					this.mRowId = null;
				}
				if((this.mPassword != null) && (this.mPassword.equals("")))
				{
					this.mPassword = null;
				}
				if((this.mCreator != null) && (this.mCreator.equals("")))
				{
					this.mCreator = null;
				}
				if(this.mRowId != null)
				{
					insertStatement.addToColumnList("ROWID_USER");
				}
				if(this.mPassword != null)
				{
					insertStatement.addToColumnList("ENCRYPTED_PASSWORD");
				}
				if(this.mCreator != null)
				{
					insertStatement.addToColumnList("CREATOR");
				}

				// The statement text is built from the column list, so every column must be added
				// before this call.
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				// stmt holds the statement so the finally block closes it even when binding or
				// execution fails.
				stmt = ps;

				// Bind order must match the column list: ROWID_USER, ENCRYPTED_PASSWORD, CREATOR,
				// each only when non-null. With only a row id and a creator, CREATOR is bound at
				// index 2.
				int aGenericIndex = 1;
				logObjectValues();
				if(this.mRowId != null)
				{
					ps.setString(aGenericIndex++, this.mRowId);
				}
				if(this.mPassword != null)
				{
					ps.setString(aGenericIndex++, this.mPassword);
				}
				// CREATE_DATE is not part of the insert
				if(this.mCreator != null)
				{
					ps.setString(aGenericIndex++, this.mCreator);
				}

				// Execute update and update Data Access Object State
				rowCount = ps.executeUpdate();

				// If no row is inserted, the object stays NEW and can be committed again.
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				} else {
					// Set primary key and mark as existing.
					super.setPrimaryKey(this.mRowId.toString());
					this.markAsExisting();
				}
			} else if (this.getDataStatus().equals(DataStatus.DELETED)) {
				int rowCount = 0;

				DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_USER_PASS_HIST");

				StringBuffer whereClause = new StringBuffer("ROWID_USER = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				stmt = ps;

				int aGenericIndex = 1;
				logObjectValues();
				// The key goes through padString with 14 here and in the update, so delete and
				// update match rows the same way.
				ps.setString(aGenericIndex++, padString(this.mRowId, StringUtil.ROWID_LENGTH));

				// Execute delete and update DataObject status
				rowCount = ps.executeUpdate();

				// A delete that matches no row is only logged. The object is still marked NULL, so
				// it cannot be committed again.
				if (rowCount <= 0) {
					log.error("dataObject delete failed: count = " + rowCount);
				}

				this.markAsNull();

			} else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
				// If we have made it this far, then something must have changed.
				if((this.mPassword != null) && (this.mPassword.equals("")))
				{
					this.mPassword = null;
				}
				if((this.mCreator != null) && (this.mCreator.equals("")))
				{
					this.mCreator = null;
				}
				int rowCount = 0;

				UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_USER_PASS_HIST");

				StringBuffer whereClause = new StringBuffer("ROWID_USER = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());

				// Only non-null fields go into the SET list. A null password or creator leaves the
				// stored value as it is, so this path cannot clear a column.
				if(this.mPassword != null)
				{
					updateStatement.addColumn("ENCRYPTED_PASSWORD");
				}
				if(this.mCreator != null)
				{
					updateStatement.addColumn("CREATOR");
				}

				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();

				stmt = ps;

				int aGenericIndex = 1;
				logObjectValues();
				if(this.mPassword != null)
				{
					ps.setString(aGenericIndex++, this.mPassword);
				}
				// CREATE_DATE is not part of the update
				if(this.mCreator != null)
				{
					ps.setString(aGenericIndex++, this.mCreator);
				}
				// The key is bound last because the where placeholder follows the SET
				// placeholders.
				ps.setString(aGenericIndex++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

				// Execute Update and update DataObject status
				rowCount = ps.executeUpdate();

				if (rowCount <= 0) {
					// If no row is updated, the object stays CHANGED.
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				} else {
					this.markAsExisting();
				}
			}
		} catch (SQLException e) {
			// The wrapped exception carries the query text. That text is null when the failure
			// came before the statement was built.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			try {
				if (stmt != null) { stmt.close(); }
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

    /**
     *  Hydrate this proxy data object with an extensive data set, in the case
     * of the repository - a ResultSet.
     */
	public void populate(ResultSet data)
		throws SQLException, DataAccessException
	{
		// ROWID_USER must not be NULL in the row, because trim runs before wasNull is checked.
		// Only the row id is trimmed; the other strings are kept as read.
		this.mRowId = data.getString("ROWID_USER").trim();
		if (data.wasNull())
		{
			this.mRowId = null;
		}
		this.mPassword = data.getString("ENCRYPTED_PASSWORD");
		if (data.wasNull())
		{
			this.mPassword = null;
		}
		this.mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull())
		{
			this.mCreateDate = null;
		}
		this.mCreator = data.getString("CREATOR");
		if (data.wasNull())
		{
			this.mCreator = null;
		}
		// Empty strings become null, the same rule commit applies before writing.
		if ((this.mRowId != null) && (this.mRowId.equals("")))
		{
			this.mRowId = null;
		}
		if ((this.mPassword != null) && (this.mPassword.equals("")))
		{
			this.mPassword = null;
		}
		if ((this.mCreator != null) && (this.mCreator.equals("")))
		{
			this.mCreator = null;
		}

		// Set the primary key and mark as existing.
		this.setPrimaryKey(this.mRowId.toString());
		this.markAsExisting();

		this.clearOldStatus();
	}


// ReposUserPasswordHistoryDataAccessObject Methods
	private byte[] byteArray(Blob blobObject) throws SQLException {
		if (blobObject == null) {
			return null;
		} else {
			return blobObject.getBytes(1, (int) blobObject.length());
		}
	}

// Object Members
	/** rowid of USER_PASSWORD_HISTORY. */
	private String mRowId=null;
	/** encrypted values of the repository password.*/
	private String mPassword=null;
	/** Date when password was created.*/
	private Timestamp mCreateDate=null;
	/** Username that saved this password history entry.*/
	private String mCreator=null;
// Object Constants
	public static final String ROWID_USER = "ROWID_USER";
	public static final String ENCRYPTED_PASSWORD = "ENCRYPTED_PASSWORD";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String C_REPOS_USER_PASS_HIST = "C_REPOS_USER_PASS_HIST";

	private static Logger log = Logger.getLogger(ReposUserPasswordHistoryDataAccessObject.class);

	/**
	 * This method will print out all of the attributes of this in one
	 * line below the table name.  This is for debug purposes.  The password
	 * value is masked.
	 */
	private void logObjectValues() {
		// The line is built only when debug logging is on. The password is always printed as ****
		// and CREATE_DATE is not printed.
		if (log.isDebugEnabled())
		{
			StringBuffer debugString = new StringBuffer();
			debugString.append("C_REPOS_USER_PASS_HIST");
			debugString.append("[ ");
			debugString.append("ROWID_USER=");
			if (this.mRowId == null)
			{
				debugString.append("null");
			}
			else
			{
				debugString.append(this.mRowId.toString());
			}
			debugString.append(' ');
			debugString.append("ENCRYPTED_PASSWORD=");
			if (this.mPassword == null)
			{
				debugString.append("null");
			}
			else
			{
				debugString.append("****");
			}
			debugString.append(' ');
			debugString.append("CREATOR=");
			if (this.mCreator == null)
			{
				debugString.append("null");
			}
			else
			{
				debugString.append(this.mCreator.toString());
			}
			debugString.append(' ');
			debugString.append("]");
			log.debug(debugString.toString());
		}
	}


// Attributes
	/**
	 * Value of attribute ROWID_USER.
	 * @return value of rowId
	 */
	public String getRowId()
	{
		return this.mRowId;
	}


	/**
	 * Value of attribute ENCRYPTED_PASSWORD.
	 * @return value of password
	 */
	public String getPassword()
	{
		return this.mPassword;
	}

	/**
	 * Sets Value of attribute ENCRYPTED_PASSWORD.
	 * @param newValue The new value of password.
	 */	public void setPassword(String newValue) {
		// The object is marked changed only when the value really differs. Setting "a" twice marks
		// it once, and null to null marks nothing.
		if (!((newValue == this.mPassword) || ((newValue != null) && (newValue.equals(this.mPassword)))))
		{
			this.mPassword = newValue;
			this.markAsChanged();
		}
	}



	/**
	 * Value of attribute CREATE_DATE.
	 * @return value of createDate
	 */
	public Timestamp getCreateDate()
	{
		return this.mCreateDate;
	}


	/**
	 * Value of attribute CREATOR.
	 * @return value of creator
	 */
	public String getCreator()
	{
		return this.mCreator;
	}

	/**
	 * Sets Value of attribute CREATOR.
	 * @param newValue The new value of creator.
	 */	public void setCreator(String newValue) {
		// Same rule as setPassword: equal values leave the data status untouched.
		if (!((newValue == this.mCreator) || ((newValue != null) && (newValue.equals(this.mCreator)))))
		{
			this.mCreator = newValue;
			this.markAsChanged();
		}
	}


	// Externalizable Methods
	/**
	 * Called when an object is to be marshalled as a stream.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The field order must match readExternal: superclass state, then row id, password, create
		// date, creator.
		super.writeExternal(out);

		out.writeObject(this.mRowId);

		out.writeObject(this.mPassword);

		out.writeObject(this.mCreateDate);

		out.writeObject(this.mCreator);
	}


	/**
	 * Called when an object is to be recreated from a stream.
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		// Fields are read in exactly the order writeExternal wrote them. Reordering either method
		// breaks every stream written before the change.
		super.readExternal(in);

		this.mRowId = (String) in.readObject();

		this.mPassword = (String) in.readObject();

		this.mCreateDate = (Timestamp) in.readObject();

		this.mCreator = (String) in.readObject();
	}

	/**
	 *  Sets the Primary Key of this object by the passed in parameter, and
	 * sets the row id attribute to the same value.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		// The superclass key is set first and mRowId is then set to the same value. Constructors,
		// commit and populate all rely on the two staying equal.
		super.setPrimaryKey(primaryKey);
		// Simple Case, just set the atttribute with the primary key
		this.mRowId = primaryKey;
	}
}
