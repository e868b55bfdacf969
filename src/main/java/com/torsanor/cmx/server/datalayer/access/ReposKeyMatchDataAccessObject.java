/*
 * Maps one row of the C_REPOS_KEY_MATCH table, identified by a table row id plus two system row
 * ids, to an object whose data status decides what commit writes. A row comes in through populate
 * from a JDBC result set, through fromXml from DOM attributes, or through readExternal from a
 * stream. The setters mark the object changed only when the value really differs. commit then
 * builds an insert, update or delete with the shared statement builders, binding only the non-null
 * columns in one fixed column order. Afterwards it marks the object existing or null.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposKeyMatchDataAccessObject extends DataAccessObject
			implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
						Cloneable, ReposKeyMatchDataObject {
	private static Logger	log = Logger.getLogger (ReposKeyMatchDataAccessObject.class);

	/**
	 * One field per table column; a null field is left out of inserts and updates, and populate
	 * stores both database NULLs and blank strings as null.
	 */
	private String		mTableRowId							= null;
	private String		mSystemOneRowId						= null;
	private String		mSystemTwoRowId						= null;
	private Timestamp	mCreateDate							= null;
	private String		mCreator							= null;
	private Timestamp	mLastUpdateDate						= null;
	private String		mUpdatedBy							= null;
	private Integer		mAutoMergeIndicator					= null;
	/**
	 * Column names of C_REPOS_KEY_MATCH, used by commit and populate as SQL column names and by
	 * fromXml as XML attribute names.
	 */
	public static final String	ROWID_TABLE						= "ROWID_TABLE";
	public static final String	ROWID_SYSTEM_1					= "ROWID_SYSTEM_1";
	public static final String	ROWID_SYSTEM_2					= "ROWID_SYSTEM_2";
	public static final String	CREATE_DATE					= "CREATE_DATE";
	public static final String	CREATOR					= "CREATOR";
	public static final String	LAST_UPDATE_DATE					= "LAST_UPDATE_DATE";
	public static final String	UPDATED_BY					= "UPDATED_BY";
	public static final String	AUTOMERGE_IND					= "AUTOMERGE_IND";
	public static final String	C_REPOS_KEY_MATCH					= "C_REPOS_KEY_MATCH";


	
	
	/**
	 * Every column starts null except the creator, which is preset to "CMX", the same fallback
	 * fromXml uses; commit on a new object replaces it with the modifying user.
	 */
	public ReposKeyMatchDataAccessObject(DataObjectType type) {
		super(type);
		mTableRowId = null;
		mSystemOneRowId = null;
		mSystemTwoRowId = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mAutoMergeIndicator = null;
	}

	/**
	 * Goes through setPrimaryKey so that both the inherited key and mTableRowId hold rowId.
	 */
	public ReposKeyMatchDataAccessObject(DataObjectType type, String rowId) {
		this(type);
		setPrimaryKey(rowId);
	}

	public ReposKeyMatchDataAccessObject() {
		this(DataObjectType.KEY_MATCH);
	}

	public ReposKeyMatchDataAccessObject(String rowId) {
		this(DataObjectType.KEY_MATCH, rowId);
	}

	/**
	 * Objects with primary keys compare by getFullPrimaryKey, so two objects with the same table
	 * row id but a different system row id are unequal; if either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposKeyMatchDataAccessObject) {
			ReposKeyMatchDataAccessObject dataObject = (ReposKeyMatchDataAccessObject)obj;
			if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
				return (dataObject == this);
			}
			return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
		} else {
			return false;
		}
	}

	/**
	 * Only the auto-merge indicator gets a default, 0 when it is null; every other field keeps its
	 * current value.
	 */
	public void setToInitialValues() {
		if (mTableRowId == null) {
			mTableRowId = null;
		}
		if (mSystemOneRowId == null) {
			mSystemOneRowId = null;
		}
		if (mSystemTwoRowId == null) {
			mSystemTwoRowId = null;
		}
		if (mCreateDate == null) {
			mCreateDate = null;
		}
		if (mCreator == null) {
			mCreator = null;
		}
		if (mLastUpdateDate == null) {
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null) {
			mUpdatedBy = null;
		}
		if (mAutoMergeIndicator == null) {
			mAutoMergeIndicator = new Integer(0);
		}
	}

	/**
	 * Besides the inherited status change, clears the creator, including the "CMX" default set by
	 * the constructor.
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * Joins the primary key and both system row ids with no separator, and a null part appears as
	 * the text "null": key "A" with ids "B" and null gives "ABnull".
	 */
	public String getFullPrimaryKey() {
		String fullPrimaryKey = getPrimaryKey();
		fullPrimaryKey += mSystemOneRowId;
		fullPrimaryKey += mSystemTwoRowId;
		return fullPrimaryKey;
	}

	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 * Each column comes from an attribute of the same name; DOM getAttribute returns an empty
	 * string for a missing attribute, and that is treated as absent.
	 */
	public void fromXml(Element xmlElement) {
		String columnData;
		
		columnData = xmlElement.getAttribute(ROWID_TABLE);
		if (columnData.length() > 0) {
			mTableRowId = columnData;
		} else {
			mTableRowId = null;
		}
			
		columnData = xmlElement.getAttribute(ROWID_SYSTEM_1);
		if (columnData.length() > 0) {
			mSystemOneRowId = columnData;
		} else {
			mSystemOneRowId = null;
		}
			
		columnData = xmlElement.getAttribute(ROWID_SYSTEM_2);
		if (columnData.length() > 0) {
			mSystemTwoRowId = columnData;
		} else {
			mSystemTwoRowId = null;
		}
			
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
			
		// A missing creator falls back to "CMX", as in the constructor.
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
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
			
		// A present indicator must be an integer, or the Integer constructor throws
		// NumberFormatException.
		columnData = xmlElement.getAttribute(AUTOMERGE_IND);
		if (columnData.length() > 0) {
			mAutoMergeIndicator = new Integer(columnData);
		} else {
			mAutoMergeIndicator = null;
		}
		// Calls the superclass setter directly because mTableRowId already holds the value;
		// ROWID_TABLE must therefore be present in the element.
		super.setPrimaryKey(mTableRowId.toString());
		markAsExisting();
	}

	/**
	 * Issues one statement chosen by data status: EXISTING returns at once, NULL is rejected, NEW
	 * inserts, DELETED deletes and CHANGED updates. SQL errors are rethrown as
	 * DataAccessException, and the statement is closed on every path.
	 */
	public void commit(ConnectionData connectionData, Connection connection)
				throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		if (getDataStatus().equals(DataStatus.NEW)) {
			// A new object with no table row id gets one from generateNewRowId; when keyType is 1,
			// an empty id also counts as missing.
			if ((mTableRowId == null) || ((keyType == 1) && (mTableRowId.toString().equals("")))) {
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}
		Statement statement = null;
		String query = null;
		
		try {
			// Set before the status branch, so inserts and updates both write the current time as
			// LAST_UPDATE_DATE.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
			if (getDataStatus().equals(DataStatus.NEW)) {
				// Creator and updater both become the modifying user, overriding any values set
				// earlier.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				InsertStatementBuilder insertStatement =
							getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_KEY_MATCH);
				// Blank strings become null, so the matching column is left out of the insert.
				if ((mTableRowId != null) && (mTableRowId.equals(""))) { 
					mTableRowId = null; 
				}
				if ((mSystemOneRowId != null) && (mSystemOneRowId.equals(""))) { 
					mSystemOneRowId = null; 
				}
				if ((mSystemTwoRowId != null) && (mSystemTwoRowId.equals(""))) { 
					mSystemTwoRowId = null; 
				}
				if ((mCreator != null) && (mCreator.equals(""))) { 
					mCreator = null; 
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { 
					mUpdatedBy = null; 
				}
				// The column list here and the binds below test the same fields in the same order;
				// a column added to one but not the other shifts every later parameter index.
				// CREATE_DATE is never inserted.
				if (mTableRowId != null) {
					insertStatement.addToColumnList(ROWID_TABLE);
				}
				if (mSystemOneRowId != null) {
					insertStatement.addToColumnList(ROWID_SYSTEM_1);
				}
				if (mSystemTwoRowId != null) {
					insertStatement.addToColumnList(ROWID_SYSTEM_2);
				}
				if (mCreator != null) {
					insertStatement.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null) {
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					insertStatement.addToColumnList(UPDATED_BY);
				}
				if (mAutoMergeIndicator != null) {
					insertStatement.addToColumnList(AUTOMERGE_IND);
				}
				PreparedStatement ps = insertStatement.getPreparedStatement(connection); 
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// Parameters are 1-based and only set fields take one: with the table id, the
				// system one id, the creator, the timestamp and the updater set, they bind at 1 to
				// 5.
				int columnIndex = 1;
				logObjectValues();
				if (mTableRowId != null) { ps.setString(columnIndex++, mTableRowId); }
				if (mSystemOneRowId != null) { ps.setString(columnIndex++, mSystemOneRowId); }
				if (mSystemTwoRowId != null) { ps.setString(columnIndex++, mSystemTwoRowId); }
				if (mCreator != null) { ps.setString(columnIndex++, mCreator); }
				if (mLastUpdateDate != null) { ps.setTimestamp(columnIndex++, mLastUpdateDate); }
				if (mUpdatedBy != null) { ps.setString(columnIndex++, mUpdatedBy); }
				if (mAutoMergeIndicator != null) { ps.setInt(columnIndex++, mAutoMergeIndicator.intValue()); }
				
				// Zero inserted rows is an error; on success the inherited key is taken from
				// mTableRowId and the object becomes existing.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				super.setPrimaryKey(mTableRowId.toString());
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteStatement =
							getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_KEY_MATCH);
				// The delete matches on all three row ids, not on the table row id alone.
				StringBuffer whereClause = new StringBuffer(ROWID_TABLE + " = ?");
				whereClause.append(" AND " + ROWID_SYSTEM_1 + " = ?");
				whereClause.append(" AND " + ROWID_SYSTEM_2 + " = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
				// Key values are padded to StringUtil.ROWID_LENGTH before binding; populate trims
				// these same columns when reading.
				ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH)); 
				ps.setString(columnIndex++, padString(mSystemOneRowId, StringUtil.ROWID_LENGTH)); 
				ps.setString(columnIndex++, padString(mSystemTwoRowId, StringUtil.ROWID_LENGTH)); 

				// A delete that hits no row is only logged; the object becomes null either way, so
				// a later commit on it throws.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					log.error("dataObject delete failed: count = " + rowCount);
				}
				markAsNull();   
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				if ((mTableRowId != null) && (mTableRowId.equals(""))) { mTableRowId = null; }
				if ((mSystemOneRowId != null) && (mSystemOneRowId.equals(""))) { mSystemOneRowId = null; }
				if ((mSystemTwoRowId != null) && (mSystemTwoRowId.equals(""))) { mSystemTwoRowId = null; }
				if ((mCreator != null) && (mCreator.equals(""))) { mCreator = null; }
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { mUpdatedBy = null; }
				// The creator is always cleared, so an update never writes CREATOR; the updater
				// becomes the modifying user.
				mCreator = null; 
				mUpdatedBy = getModifyingUser();
				UpdateStatementBuilder updateStatement =
							getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_KEY_MATCH);
				StringBuffer whereClause = new StringBuffer(ROWID_TABLE + " = ?");
				whereClause.append(" AND " + ROWID_SYSTEM_1 + " = ?");
				whereClause.append(" AND " + ROWID_SYSTEM_2 + " = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
				// The binds below follow the order of these addColumn calls and then add the three
				// where values. With the table id, both system ids, the timestamp, the updater and
				// the indicator set, these bind at 1 to 6 and the where values at 7, 8 and 9.
				if (mTableRowId != null) {
					updateStatement.addColumn(ROWID_TABLE);
				}
				if (mSystemOneRowId != null) {
					updateStatement.addColumn(ROWID_SYSTEM_1);
				}
				if (mSystemTwoRowId != null) {
					updateStatement.addColumn(ROWID_SYSTEM_2);
				}
				if (mCreator != null) {
					updateStatement.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null) {
					updateStatement.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					updateStatement.addColumn(UPDATED_BY);
				}
				if (mAutoMergeIndicator != null) {
					updateStatement.addColumn(AUTOMERGE_IND);
				}
				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
				if (mTableRowId != null) { ps.setString(columnIndex++, mTableRowId); }
				if (mSystemOneRowId != null) { ps.setString(columnIndex++, mSystemOneRowId); }
				if (mSystemTwoRowId != null) { ps.setString(columnIndex++, mSystemTwoRowId); }
				if (mCreator != null) { ps.setString(columnIndex++, mCreator); }
				if (mLastUpdateDate != null) { ps.setTimestamp(columnIndex++, mLastUpdateDate); }
				if (mUpdatedBy != null) { ps.setString(columnIndex++, mUpdatedBy); }
				if (mAutoMergeIndicator != null) { ps.setInt(columnIndex++, mAutoMergeIndicator.intValue()); }
				
				// The where clause uses the inherited primary key, not mTableRowId; because
				// setTableRowId changes only the field, the old key finds the row while the new id
				// is written.
				ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH)); 
				ps.setString(columnIndex++, padString(mSystemOneRowId, StringUtil.ROWID_LENGTH)); 
				ps.setString(columnIndex++, padString(mSystemTwoRowId, StringUtil.ROWID_LENGTH)); 

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				// After the update, the inherited key follows mTableRowId.
				if (mTableRowId != null) {
					super.setPrimaryKey(mTableRowId);
				}
				markAsExisting();
			}
		} catch (SQLException e) {
			// Wraps the SQL failure together with the query text that was being run and the
			// original exception.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			// A failure to close is only logged, so it does not replace the method's result or an
			// exception already thrown.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/**
	 * Fills every field from the current row. Each wasNull check must come directly after its
	 * getter, since wasNull reports on the last column read. The three row ids are trimmed and
	 * blanks become null. The object ends existing with its old status cleared, so it needs no
	 * commit until a setter changes it.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		mTableRowId = data.getString(ROWID_TABLE).trim();
		if (data.wasNull()) { mTableRowId = null; }
		mSystemOneRowId = data.getString(ROWID_SYSTEM_1);
		if (data.wasNull()) { mSystemOneRowId = null; } else { mSystemOneRowId = mSystemOneRowId.trim(); }
		mSystemTwoRowId = data.getString(ROWID_SYSTEM_2);
		if (data.wasNull()) { mSystemTwoRowId = null; } else { mSystemTwoRowId = mSystemTwoRowId.trim(); }
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull()) { mCreateDate = null; }
		mCreator = data.getString(CREATOR);
		if (data.wasNull()) { mCreator = null; }
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull()) { mLastUpdateDate = null; }
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull()) { mUpdatedBy = null; }
		// getInt returns 0 for SQL NULL, so only wasNull tells a stored 0 from a missing
		// indicator.
		mAutoMergeIndicator = new Integer(data.getInt(AUTOMERGE_IND));
		if (data.wasNull()) { mAutoMergeIndicator = null; }
		if ((mTableRowId != null) && (mTableRowId.equals(""))) { 
			mTableRowId = null; 
		}
		if ((mSystemOneRowId != null) && (mSystemOneRowId.equals(""))) { 
			mSystemOneRowId = null; 
		}
		if ((mSystemTwoRowId != null) && (mSystemTwoRowId.equals(""))) { 
			mSystemTwoRowId = null; 
		}
		if ((mCreator != null) && (mCreator.equals(""))) { 
			mCreator = null; 
		}
		if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { 
			mUpdatedBy = null; 
		}
		// ROWID_TABLE must be non-null here, because it becomes the primary key through
		// setPrimaryKey.
		setPrimaryKey(mTableRowId.toString());

		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		} else {
			return blob.getBytes(1, (int)blob.length());
		}
	}

	/**
	 * Keeps the inherited key and mTableRowId equal; setTableRowId, by contrast, changes only the
	 * field.
	 */
	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);
		mTableRowId = primaryKey;
	}

	/**
	 * Writes the superclass state, then each field in a fixed order that readExternal must mirror
	 * exactly; the indicator is written as a flag byte, 0 for null or 1 followed by its int.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mTableRowId);
		out.writeObject(mSystemOneRowId);
		out.writeObject(mSystemTwoRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		if (mAutoMergeIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mAutoMergeIndicator.intValue());
		}
	}

	/**
	 * Reads in exactly the order writeExternal wrote; a flag byte other than 1 leaves the
	 * indicator null.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		mTableRowId = (String)in.readObject();
		mSystemOneRowId = (String)in.readObject();
		mSystemTwoRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		byte isNotNull = in.readByte();
		mAutoMergeIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
	}





	
	public String getTableRowId() {
		return mTableRowId;
	}

	public void setTableRowId(String value) {
		// Skips same-reference and equal values, so only a real change marks the object changed;
		// null to null counts as no change. The inherited key is left alone for commit's update to
		// use in its where clause.
		if ((value != mTableRowId) && ((value == null) || (!value.equals(mTableRowId)))) {
			mTableRowId = value;
			markAsChanged();
		}
	}

	
	public String getSystemOneRowId() {
		return mSystemOneRowId;
	}

	public void setSystemOneRowId(String value) {
		// Same change test as setTableRowId.
		if ((value != mSystemOneRowId) && ((value == null) || (!value.equals(mSystemOneRowId)))) {
			mSystemOneRowId = value;
			markAsChanged();
		}
	}

	
	public String getSystemTwoRowId() {
		return mSystemTwoRowId;
	}

	public void setSystemTwoRowId(String value) {
		if ((value != mSystemTwoRowId) && ((value == null) || (!value.equals(mSystemTwoRowId)))) {
			mSystemTwoRowId = value;
			markAsChanged();
		}
	}

	
	/**
	 * Has no setter; the value comes only from populate or readExternal, and commit never writes
	 * it.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	
	public String getCreator() {
		return mCreator;
	}

	public void setCreator(String value) {
		if ((value != mCreator) && ((value == null) || (!value.equals(mCreator)))) {
			mCreator = value;
			markAsChanged();
		}
	}

	
	/**
	 * commit sets this to the current time before it writes.
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	
	/**
	 * Has no public setter; commit sets it to the modifying user on insert and update.
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	
	public Integer getAutoMergeIndicator() {
		return mAutoMergeIndicator;
	}

	public void setAutoMergeIndicator(Integer value) {
		// Integer.equals compares by value, so setting an equal indicator does not mark the object
		// changed.
		if ((value != mAutoMergeIndicator) && ((value == null) || (!value.equals(mAutoMergeIndicator)))) {
			mAutoMergeIndicator = value;
			markAsChanged();
		}
	}




	/**
	 * Builds the line only when debug logging is on, so commits skip the string work otherwise;
	 * CREATE_DATE is not included.
	 */
	private void logObjectValues() {
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_KEY_MATCH);
			sb.append("[ ");
			sb.append("ROWID_TABLE=");
			if (mTableRowId == null) {
				sb.append("null");
			} else {
				sb.append(mTableRowId.toString());
			}
			sb.append(' ');
			sb.append("ROWID_SYSTEM_1=");
			if (mSystemOneRowId == null) {
				sb.append("null");
			} else {
				sb.append(mSystemOneRowId.toString());
			}
			sb.append(' ');
			sb.append("ROWID_SYSTEM_2=");
			if (mSystemTwoRowId == null) {
				sb.append("null");
			} else {
				sb.append(mSystemTwoRowId.toString());
			}
			sb.append(' ');
			sb.append("CREATOR=");
			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append("UPDATED_BY=");
			if (mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("AUTOMERGE_IND=");
			if (mAutoMergeIndicator == null) {
				sb.append("null");
			} else {
				sb.append(mAutoMergeIndicator.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString()) ;
		}
	}

}
