/*
 * Maps one row of the C_REPOS_WORKFLOW_ENGINE table to an object that can be loaded from a JDBC
 * ResultSet, from the attributes of an XML element, or from an object stream. Setters record edits
 * by marking the object changed. commit then reads the data status kept by DataAccessObject and
 * runs an INSERT, DELETE or UPDATE, moving the status to existing or null afterwards. The
 * inherited primary key and mRowId are kept equal through the overridden setPrimaryKey.
 * writeExternal and readExternal must handle the fields in the same order.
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

/**
 * Holds the eleven column values of one workflow engine row as strings and timestamps, alongside
 * the key and status kept by the superclass.
 */
public class ReposWorkflowEngineDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposWorkflowEngineDataObject  {
	
	/**
	 * Used for the commit trace, for the masked field dump and as the logger passed to
	 * DataAccessException.
	 */
	private static Logger log = Logger.getLogger(ReposWorkflowEngineDataAccessObject.class);
	 
	/**
	 * Holds the same value as the inherited primary key whenever it is set through setPrimaryKey;
	 * setRowId changes only this field.
	 */
	private String mRowId = null;
	private String mName = null;
	private String mType = null;
	private String mHost = null;
	private String mPort = null;
	private String mUsername = null;
	private String mPassword = null;
	/**
	 * Filled only by populate and readExternal; commit never sends this column.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	/**
	 * Each constant is used as the SQL column name, the ResultSet column label, the XML attribute
	 * name and the label in the debug dump.
	 */
	public static final String ROWID_WORKFLOW_ENGINE = "ROWID_WORKFLOW_ENGINE";
	public static final String NAME = "NAME";
	public static final String TYPE = "TYPE";
	public static final String HOST = "HOST";
	public static final String PORT = "PORT";
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String C_REPOS_WORKFLOW_ENGINE = "C_REPOS_WORKFLOW_ENGINE";
	
	/**
	 * Starts every field at null except the creator, which defaults to "CMX" until commit or
	 * forceExisting replaces it.
	 */
	public ReposWorkflowEngineDataAccessObject(DataObjectType dataObjectType)
	{
		super(dataObjectType);
		mRowId = null;
		mName = null;
		mType = null;
		mHost = null;
		mPort = null;
		mUsername = null;
		mPassword = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}
	
	/**
	 * setPrimaryKey runs after the delegating constructor, so mRowId ends up equal to the key.
	 */
	public ReposWorkflowEngineDataAccessObject(DataObjectType dataObjectType, String iPk) 
	{
		this(dataObjectType);
		setPrimaryKey(iPk);
	}

	/**
	 * Defaults the object type to DataObjectType.WORKFLOW_ENGINE.
	 */
	public ReposWorkflowEngineDataAccessObject() {
		this(DataObjectType.WORKFLOW_ENGINE);
	}
	
	public ReposWorkflowEngineDataAccessObject(String iPk) {
		this(DataObjectType.WORKFLOW_ENGINE);
		setPrimaryKey(iPk);
	}
	 
	
	/**
	 * Objects lacking a key are equal only to themselves; keyed ones compare by key, so two
	 * instances both keyed "A" are equal while two unkeyed instances are not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ReposWorkflowEngineDataAccessObject) {
			ReposWorkflowEngineDataAccessObject object = (ReposWorkflowEngineDataAccessObject)obj;
			if (object.getPrimaryKey() == null || getPrimaryKey() == null) {
				return (object == this);
			}
			return (object.getFullPrimaryKey().equals(getFullPrimaryKey()));
		}
		return false;
	}
	
	public void setToInitialValues() {
		if (mRowId == null) { mRowId = null; }
		if (mName == null) { mName = null; }
		if (mType == null) { mType = null; }
		if (mHost == null) { mHost = null; }
		if (mPort == null) { mPort = null; }
		if (mUsername == null) { mUsername = null; }
		if (mPassword == null) { mPassword = null; }
		if (mCreateDate == null) { mCreateDate = null; }
		if (mCreator == null) { mCreator = null; }
		if (mLastUpdateDate == null) { mLastUpdateDate = null; }
		if (mUpdatedBy == null) { mUpdatedBy = null; }
	}
	
	/**
	 * Clears the "CMX" default creator so that an object declared as already stored carries no
	 * creator value of its own.
	 */
	@Override
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}
	
	/**
	 * The key is the single row id column, so the full key is the plain key.
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}
	
	public Element toXml(Document document) {
		return null;
	}
	
	/**
	 * DOM getAttribute returns an empty string for an absent attribute, so a missing attribute and
	 * an empty one both leave the field null here, except the creator, which falls back to "CMX".
	 */
	public void fromXml(Element xmlDocument) {
		String text = "";
		text = xmlDocument.getAttribute(ROWID_WORKFLOW_ENGINE);
		if (text.length() > 0) {
			mRowId = text;
		} else {
			mRowId = null;
		}
		text = xmlDocument.getAttribute(NAME);
		if (text.length() > 0) {
			mName = text;
		} else {
			mName = null;
		}
		text = xmlDocument.getAttribute(TYPE);
		if (text.length() > 0) {
			mType = text;
		} else {
			mType = null;
		}
		text = xmlDocument.getAttribute(HOST);
		if (text.length() > 0) {
			mHost = text;
		} else {
			mHost = null;
		}
		text = xmlDocument.getAttribute(PORT);
		if (text.length() > 0) {
			mPort = text;
		} else {
			mPort = null;
		}
		text = xmlDocument.getAttribute(USERNAME);
		if (text.length() > 0) {
			mUsername = text;
		} else {
			mUsername = null;
		}
		text = xmlDocument.getAttribute(PASSWORD);
		if (text.length() > 0) {
			mPassword = text;
		} else {
			mPassword = null;
		}
		text = xmlDocument.getAttribute(CREATE_DATE);
		if (text.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		text = xmlDocument.getAttribute(CREATOR);
		if (text.length() > 0) {
			mCreator = text;
		} else {
			mCreator = "CMX";
		}
		text = xmlDocument.getAttribute(LAST_UPDATE_DATE);
		if (text.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		text = xmlDocument.getAttribute(UPDATED_BY);
		if (text.length() > 0) {
			mUpdatedBy = text;
		} else {
			mUpdatedBy = null;
		}
		
		// The ROWID_WORKFLOW_ENGINE attribute must be non-empty, because mRowId is dereferenced
		// here to become the key; the object is then treated as an already stored row.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}
	
	/**
	 * Dispatches on the data status: EXISTING returns without touching the database, NULL throws,
	 * and NEW, DELETED and CHANGED each build and run one prepared statement against the given
	 * connection.
	 */
	public void commit(ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException {
		
		log.debug("Executing commit (current status = " + getDataStatus() + ") " + "on " + getDataAccessObjectDescription());

		// Is it already committed?
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// Better be holding something!
		else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		// Is it planning to be inserted?
		else if ((getDataStatus().equals(DataStatus.NEW)) && ((mRowId == null) || ((keyType == 1) && (mRowId.toString().equals("")))) ) {
			// Generate key for new records that don't have one
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}
		
		// By here a NEW object has a row id; when mRowId was null, or empty under the keyType
		// check, a generated id was stored through setPrimaryKey so the key and mRowId agree.
		Statement stmtDataIsDueToBeCommitted = null;
		String queryStringBeingExecuted = null;
		try {
			// Taken before the branch so that the insert and update paths both send the same
			// current time as LAST_UPDATE_DATE.
			mLastUpdateDate = new Timestamp((new Date()).getTime());
			if (getDataStatus().equals(DataStatus.NEW)) {
				// The creator and updater are both the modifying user, replacing any default or
				// value set earlier.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				InsertStatementBuilder istmtDataIsDueToBeCommitted = getBuilderFactory().createInsertStatementBuilder();
				istmtDataIsDueToBeCommitted.setTableToInsertInto(C_REPOS_WORKFLOW_ENGINE);

				// Empty strings become null here so that the column list below leaves those
				// columns out of the INSERT.
				if (mRowId != null && mRowId.equals("")) { mRowId = null; } 
				if (mName != null && mName.equals("")) { mName = null; } 
				if (mType != null && mType.equals("")) { mType = null; } 
				if (mHost != null && mHost.equals("")) { mHost = null; } 
				if (mPort != null && mPort.equals("")) { mPort = null; } 
				if (mUsername != null && mUsername.equals("")) { mUsername = null; } 
				if (mPassword != null && mPassword.equals("")) { mPassword = null; } 
				if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
				if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
				
				// Only non-null fields become columns, and the binding sequence below must test
				// the same fields in the same order so each value lands on its own placeholder.
				if (mRowId != null) { istmtDataIsDueToBeCommitted.addToColumnList(ROWID_WORKFLOW_ENGINE); } 
				if (mName != null) { istmtDataIsDueToBeCommitted.addToColumnList(NAME); } 
				if (mType != null) { istmtDataIsDueToBeCommitted.addToColumnList(TYPE); } 
				if (mHost != null) { istmtDataIsDueToBeCommitted.addToColumnList(HOST); } 
				if (mPort != null) { istmtDataIsDueToBeCommitted.addToColumnList(PORT); } 
				if (mUsername != null) { istmtDataIsDueToBeCommitted.addToColumnList(USERNAME); } 
				if (mPassword != null) { istmtDataIsDueToBeCommitted.addToColumnList(PASSWORD); } 
				if (mCreator != null) { istmtDataIsDueToBeCommitted.addToColumnList(CREATOR); } 
				if (mLastUpdateDate != null) { istmtDataIsDueToBeCommitted.addToColumnList(LAST_UPDATE_DATE); } 
				if (mUpdatedBy != null) { istmtDataIsDueToBeCommitted.addToColumnList(UPDATED_BY); } 
				
				PreparedStatement preparedStatement = istmtDataIsDueToBeCommitted.getPreparedStatement(connection);
				queryStringBeingExecuted = istmtDataIsDueToBeCommitted.getPreparedStatementQuery();
				stmtDataIsDueToBeCommitted = preparedStatement;
				// JDBC parameters are 1-based; with mName and mType null, mRowId binds at 1, mHost
				// at 2, mPort at 3, and so on.
				int columnIndex = 1;
				logObjectValues();
				if (mRowId != null) { preparedStatement.setString(columnIndex++, mRowId); } 
				if (mName != null) { preparedStatement.setString(columnIndex++, mName); } 
				if (mType != null) { preparedStatement.setString(columnIndex++, mType); } 
				if (mHost != null) { preparedStatement.setString(columnIndex++, mHost); } 
				if (mPort != null) { preparedStatement.setString(columnIndex++, mPort); } 
				if (mUsername != null) { preparedStatement.setString(columnIndex++, mUsername); } 
				if (mPassword != null) { preparedStatement.setString(columnIndex++, mPassword); } 
				if (mCreator != null) { preparedStatement.setString(columnIndex++, mCreator); } 
				if (mLastUpdateDate != null) { preparedStatement.setTimestamp(columnIndex++, mLastUpdateDate); } 
				if (mUpdatedBy != null) { preparedStatement.setString(columnIndex++, mUpdatedBy); } 
				// An insert that reports no affected row is raised as a failure and leaves the
				// status NEW.
				int rowCount = preparedStatement.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
	    
	    		// Marking the object existing makes a second commit with no edits return early.
	    		super.setPrimaryKey(mRowId.toString());
	    		markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// Deletes by row id only, so the WHERE placeholder is the single parameter.
				DeleteStatementBuilder dstmtDataIsDueToBeCommitted = getBuilderFactory().createDeleteStatementBuilder();
				dstmtDataIsDueToBeCommitted.setTableToDeleteFrom(C_REPOS_WORKFLOW_ENGINE);
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_WORKFLOW_ENGINE).append(" = ?");
				dstmtDataIsDueToBeCommitted.getWhereClause().setClause(whereClause.toString());
				PreparedStatement pstmtDS = dstmtDataIsDueToBeCommitted.getPreparedStatement(connection);
				queryStringBeingExecuted = dstmtDataIsDueToBeCommitted.getPreparedStatementQuery();
				stmtDataIsDueToBeCommitted = pstmtDS;
				int i = 1;
				logObjectValues();
				// The row id is passed through padString with StringUtil.ROWID_LENGTH before it is
				// matched.
				pstmtDS.setString(i++, padString(mRowId, StringUtil.ROWID_LENGTH));
				int rowCount = pstmtDS.executeUpdate();

				// A delete that matches no row is only logged; the object is still marked null
				// below.
				if (rowCount <= 0) {
					log.error("dataObject delete failed: count = " + rowCount);
				}
	    
	    		// After this a further commit throws, because the NULL status holds no valid data.
	    		markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// Same blank-to-null rule as the insert path, so empty strings decide column
				// presence the same way.
				if (mRowId != null && mRowId.equals("")) { mRowId = null; } 
				if (mName != null && mName.equals("")) { mName = null; } 
				if (mType != null && mType.equals("")) { mType = null; } 
				if (mHost != null && mHost.equals("")) { mHost = null; } 
				if (mPort != null && mPort.equals("")) { mPort = null; } 
				if (mUsername != null && mUsername.equals("")) { mUsername = null; } 
				if (mPassword != null && mPassword.equals("")) { mPassword = null; } 
				if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
				if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } 
				// Clearing the creator keeps the CREATOR column out of the SET list, so the stored
				// creator is left as it is.
				mCreator = null;
				mUpdatedBy = getModifyingUser();					
				UpdateStatementBuilder ustmtDataIsDueToBeCommitted = getBuilderFactory().createUpdateStatementBuilder();
				ustmtDataIsDueToBeCommitted.setTableToUpdate(C_REPOS_WORKFLOW_ENGINE);
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_WORKFLOW_ENGINE).append(" = ?");
				ustmtDataIsDueToBeCommitted.getWhereClause().setClause(whereClause.toString());
				// HOST, PORT, USERNAME and PASSWORD are always in the SET list so a null value
				// clears the column, whereas a null name, type or row id is omitted and the stored
				// value stays; for example a null host and null name set HOST to NULL and leave
				// NAME untouched.
				if (mRowId != null) { ustmtDataIsDueToBeCommitted.addColumn(ROWID_WORKFLOW_ENGINE); } 
				if (mName != null) { ustmtDataIsDueToBeCommitted.addColumn(NAME); } 
				if (mType != null) { ustmtDataIsDueToBeCommitted.addColumn(TYPE); } 
				if (mHost != null) { ustmtDataIsDueToBeCommitted.addColumn(HOST); }  
				else { ustmtDataIsDueToBeCommitted.addColumn(HOST); } //To change to null value
				if (mPort != null) { ustmtDataIsDueToBeCommitted.addColumn(PORT); }  
				else { ustmtDataIsDueToBeCommitted.addColumn(PORT); } //To change to null value
				if (mUsername != null) { ustmtDataIsDueToBeCommitted.addColumn(USERNAME); }  
				else { ustmtDataIsDueToBeCommitted.addColumn(USERNAME); } //To change to null value
				if (mPassword != null) { ustmtDataIsDueToBeCommitted.addColumn(PASSWORD); }  
				else { ustmtDataIsDueToBeCommitted.addColumn(PASSWORD); } //To change to null value
				if (mCreator != null) { ustmtDataIsDueToBeCommitted.addColumn(CREATOR); } 
				if (mLastUpdateDate != null) { ustmtDataIsDueToBeCommitted.addColumn(LAST_UPDATE_DATE); } 
				if (mUpdatedBy != null) { ustmtDataIsDueToBeCommitted.addColumn(UPDATED_BY); } 
				PreparedStatement pstmtDS = ustmtDataIsDueToBeCommitted.getPreparedStatement(connection);
				queryStringBeingExecuted = ustmtDataIsDueToBeCommitted.getPreparedStatementQuery();
				stmtDataIsDueToBeCommitted = pstmtDS;
				int i = 1;
				logObjectValues();
				// Bindings follow the column order above exactly; each of the four always-present
				// columns takes either its value or a VARCHAR null.
				if (mRowId != null) { pstmtDS.setString(i++, mRowId); } 
				if (mName != null) { pstmtDS.setString(i++, mName); } 
				if (mType != null) { pstmtDS.setString(i++, mType); } 
				if (mHost != null) { pstmtDS.setString(i++, mHost); } 
				else { pstmtDS.setNull(i++,Types.VARCHAR); } //To change to null value
				if (mPort != null) { pstmtDS.setString(i++, mPort); } 
				else { pstmtDS.setNull(i++,Types.VARCHAR); } //To change to null value
				if (mUsername != null) { pstmtDS.setString(i++, mUsername); } 
				else { pstmtDS.setNull(i++,Types.VARCHAR); } //To change to null value
				if (mPassword != null) { pstmtDS.setString(i++, mPassword); } 
				else { pstmtDS.setNull(i++,Types.VARCHAR); } //To change to null value
				if (mCreator != null) { pstmtDS.setString(i++, mCreator); } 
				if (mLastUpdateDate != null) { pstmtDS.setTimestamp(i++, mLastUpdateDate); } 
				if (mUpdatedBy != null) { pstmtDS.setString(i++, mUpdatedBy); } 
				// The WHERE value comes from the inherited key, not mRowId, so a row id changed
				// through setRowId is written to the column while the row is still found by its
				// previous key.
				pstmtDS.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
				int rowCount = pstmtDS.executeUpdate();
				// An update matching no row is a failure and the status stays CHANGED.
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
	    
	    		markAsExisting();
			}
		} catch (SQLException exception) {
			// Wraps any SQL failure with the text of the statement last prepared, which is null if
			// the failure happened before any statement was built.
			throw new DataAccessException(
				"SIP-05001", null, queryStringBeingExecuted, exception
			);
		} finally {
			// Closing runs on every path; a close failure is only warned about so it cannot hide
			// the exception already in flight.
			try {
				if (stmtDataIsDueToBeCommitted != null) {
					stmtDataIsDueToBeCommitted.close();
				}
			}
			catch ( SQLException sqle )
			{
				log.warn( "Failure when trying to close statement during commit", sqle );
			}
		}
	}

	/**
	 * This method populates the object with a database row.
	 */
	public void populate(ResultSet resultSet) throws SQLException,
		DataAccessException {

		// The row id is trimmed so surrounding whitespace does not become part of the key compared
		// by equals.
		mRowId = resultSet.getString(ROWID_WORKFLOW_ENGINE).trim();
		// wasNull checks the column read just before it, so each read must be followed directly by
		// its own check.
		if (resultSet.wasNull()) {
			mRowId = null;
		}
		mName = resultSet.getString(NAME);
		if (resultSet.wasNull()) {
			mName = null;
		}
		mType = resultSet.getString(TYPE);
		if (resultSet.wasNull()) {
			mType = null;
		}
		mHost = resultSet.getString(HOST);
		if (resultSet.wasNull()) {
			mHost = null;
		}
		mPort = resultSet.getString(PORT);
		if (resultSet.wasNull()) {
			mPort = null;
		}
		mUsername = resultSet.getString(USERNAME);
		if (resultSet.wasNull()) {
			mUsername = null;
		}
		mPassword = resultSet.getString(PASSWORD);
		if (resultSet.wasNull()) {
			mPassword = null;
		}
		mCreateDate = resultSet.getTimestamp(CREATE_DATE);
		if (resultSet.wasNull()) {
			mCreateDate = null;
		}
		mCreator = resultSet.getString(CREATOR);
		if (resultSet.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);
		if (resultSet.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = resultSet.getString(UPDATED_BY);
		if (resultSet.wasNull()) {
			mUpdatedBy = null;
		}

		// Blank strings are turned into null, the same convention commit uses, so a loaded object
		// does not treat empty text as a value.
		if (mRowId != null && mRowId.equals("")) { mRowId = null; } 
		if (mName != null && mName.equals("")) { mName = null; } 
		if (mType != null && mType.equals("")) { mType = null; } 
		if (mHost != null && mHost.equals("")) { mHost = null; } 
		if (mPort != null && mPort.equals("")) { mPort = null; } 
		if (mUsername != null && mUsername.equals("")) { mUsername = null; } 
		if (mPassword != null && mPassword.equals("")) { mPassword = null; } 
		if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
		if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } 
		
		// The key is set first, then the object is marked as a stored row and the superclass's old
		// status is cleared, leaving it ready for edits to mark it changed.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Reads the whole blob from position 1, JDBC blob positions being 1-based; the length is cast
	 * to int, so a blob longer than Integer.MAX_VALUE bytes cannot be read in one array.
	 */
	private byte[] byteArray(Blob blob) throws SQLException {
		if ( blob == null ) return null;
		return blob.getBytes( 1l , (int) blob.length() );
	}	
	
	/**
	 * Overrides method in superclass this method sets the primary key of the data object.
	 * @param key The new primary key
	 */
	@Override
	public void setPrimaryKey(String key) {

		// Writing both keeps the inherited key and mRowId identical, which commit and equals rely
		// on.
		super.setPrimaryKey(key);
		mRowId = key;
	}
	
	
	/**
	 * This method writes the data access object out to an object output stream.
	 *
	 * @exception IOException If an IO related exception occurs.
	 */
	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		
		// Superclass state goes first, then the fields in a fixed order that readExternal reads
		// back one for one; adding a field means changing both methods together.
		super.writeExternal(output);
		output.writeObject(mRowId);
		output.writeObject(mName);
		output.writeObject(mType);
		output.writeObject(mHost);
		output.writeObject(mPort);
		output.writeObject(mUsername);
		output.writeObject(mPassword);
		output.writeObject(mCreateDate);
		output.writeObject(mCreator);
		output.writeObject(mLastUpdateDate);
		output.writeObject(mUpdatedBy);
	}
	
	/**
	 * This method reads the data access object from an object input stream.
	 *
	 * @exception IOException If an IO related exception occurs.
	 */
	@Override
	public void readExternal(ObjectInput input)
		throws IOException, ClassNotFoundException {
		
		// Reads back in exactly the order writeExternal wrote, casting each object to its field
		// type.
		super.readExternal(input);
		mRowId = (String)input.readObject();
		mName = (String)input.readObject();
		mType = (String)input.readObject();
		mHost = (String)input.readObject();
		mPort = (String)input.readObject();
		mUsername = (String)input.readObject();
		mPassword = (String)input.readObject();
		mCreateDate = (java.sql.Timestamp)input.readObject();
		mCreator = (String)input.readObject();
		mLastUpdateDate = (java.sql.Timestamp)input.readObject();
		mUpdatedBy = (String)input.readObject();
		
	}

	//start of ROWID_WORKFLOW_ENGINE accessor methods block 
	public String getRowId(){
		return this.mRowId;
	}
	
	/**
	 * Marks the object changed only when the value really differs: setting "x" over "x", or null
	 * over null, leaves the status alone.
	 */
	public void setRowId(String value){
		if (value != mRowId && (value == null || ! value.equals(mRowId)) )
		{
			mRowId = value;
			markAsChanged();
		}
	}
	//end of ROWID_WORKFLOW_ENGINE accessor methods block 
	
	//start of NAME accessor methods block 
	public String getName(){
		return this.mName;
	}
	
	/**
	 * Same change test as setRowId; a changed name is sent by commit only when non-null.
	 */
	public void setName(String value){
		if (value != mName && (value == null || ! value.equals(mName)) )
		{
			mName = value;
			markAsChanged();
		}
	}
	//end of NAME accessor methods block 
	
	//start of TYPE accessor methods block 
	public String getType(){
		return this.mType;
	}
	
	public void setType(String value){
		if (value != mType && (value == null || ! value.equals(mType)) )
		{
			mType = value;
			markAsChanged();
		}
	}
	//end of TYPE accessor methods block 
	
	//start of HOST accessor methods block 
	public String getHost(){
		return this.mHost;
	}
	
	/**
	 * A host set to null here is written as a SQL NULL on the next update commit.
	 */
	public void setHost(String value){
		if (value != mHost && (value == null || ! value.equals(mHost)) )
		{
			mHost = value;
			markAsChanged();
		}
	}
	//end of HOST accessor methods block 
	
	//start of PORT accessor methods block 
	public String getPort(){
		return this.mPort;
	}
	
	public void setPort(String value){
		if (value != mPort && (value == null || ! value.equals(mPort)) )
		{
			mPort = value;
			markAsChanged();
		}
	}
	//end of PORT accessor methods block 
	
	//start of USERNAME accessor methods block 
	public String getUsername(){
		return this.mUsername;
	}
	
	public void setUsername(String value){
		if (value != mUsername && (value == null || ! value.equals(mUsername)) )
		{
			mUsername = value;
			markAsChanged();
		}
	}
	//end of USERNAME accessor methods block 
	
	//start of PASSWORD accessor methods block 
	public String getPassword(){
		return this.mPassword;
	}
	
	public void setPassword(String value){
		if (value != mPassword && (value == null || ! value.equals(mPassword)) )
		{
			mPassword = value;
			markAsChanged();
		}
	}
	//end of PASSWORD accessor methods block 
	
	//start of CREATE_DATE accessor methods block 
	public java.sql.Timestamp getCreateDate(){
		// No setter exists; this value only comes from populate or readExternal.
		return this.mCreateDate;
	}
	
	//end of CREATE_DATE accessor methods block 
	
	//start of CREATOR accessor methods block 
	public String getCreator(){
		return this.mCreator;
	}
	
	/**
	 * commit overwrites this value, with the modifying user on insert and with null on update, so
	 * it is not what gets stored.
	 */
	public void setCreator(String value){
		if (value != mCreator && (value == null || ! value.equals(mCreator)) )
		{
			mCreator = value;
			markAsChanged();
		}
	}
	//end of CREATOR accessor methods block 
	
	//start of LAST_UPDATE_DATE accessor methods block 
	public java.sql.Timestamp getLastUpdateDate(){
		// Set to the current time by every insert or update commit, or loaded by populate.
		return this.mLastUpdateDate;
	}
	
	//end of LAST_UPDATE_DATE accessor methods block 
	
	//start of UPDATED_BY accessor methods block 
	public String getUpdatedBy(){
		// Set by commit to the modifying user on insert and update.
		return this.mUpdatedBy;
	}
	
	//end of UPDATED_BY accessor methods block 
	//begin of LogObjectValues method 
	private void logObjectValues() {
		// The message is built only when debug logging is on, lists every field except the create
		// date, and shows a non-null password as "****".
		if (log.isDebugEnabled()) {
			StringBuffer message = new StringBuffer();
			message.append(C_REPOS_WORKFLOW_ENGINE).append("[ ");
			message.append(ROWID_WORKFLOW_ENGINE).append("=");
			if ( mRowId == null )
				message.append("null");
			else
				message.append(mRowId.toString());
			message.append(' ');
			message.append(NAME).append("=");
			if ( mName == null )
				message.append("null");
			else
				message.append(mName.toString());
			message.append(' ');
			message.append(TYPE).append("=");
			if ( mType == null )
				message.append("null");
			else
				message.append(mType.toString());
			message.append(' ');
			message.append(HOST).append("=");
			if ( mHost == null )
				message.append("null");
			else
				message.append(mHost.toString());
			message.append(' ');
			message.append(PORT).append("=");
			if ( mPort == null )
				message.append("null");
			else
				message.append(mPort.toString());
			message.append(' ');
			message.append(USERNAME).append("=");
			if ( mUsername == null )
				message.append("null");
			else
				message.append(mUsername.toString());
			message.append(' ');
			message.append(PASSWORD).append("=");
			// The password itself is never written to the log
			if ( mPassword == null )
				message.append("null");
			else
				message.append("****");
			message.append(' ');
			message.append(CREATOR).append("=");
			if ( mCreator == null )
				message.append("null");
			else
				message.append(mCreator.toString());
			message.append(' ');
			message.append(LAST_UPDATE_DATE).append("=");
			if ( mLastUpdateDate == null )
				message.append("null");
			else
				message.append(mLastUpdateDate.toString());
			message.append(' ');
			message.append(UPDATED_BY).append("=");
			if ( mUpdatedBy == null )
				message.append("null");
			else
				message.append(mUpdatedBy.toString());
			message.append(' ');
			message.append("]");
			log.debug(message.toString());
		}
	}
	//end of LogObjectValues method 
}
