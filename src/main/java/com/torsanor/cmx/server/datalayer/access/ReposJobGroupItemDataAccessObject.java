/*
 * Maps one row of table C_REPOS_JOB_GROUP_ITEMS to an object and back. It reads the row from a
 * JDBC ResultSet or an XML element, writes it through insert, update or delete statements built by
 * the inherited builder factory, and serializes it through Externalizable. The data status
 * inherited from DataAccessObject decides what commit does. Setters mark the object changed only
 * on a real change, populate and fromXml mark it existing, and a commit moves it to existing or,
 * after a delete, to null. The row id field and the base class primary key are kept equal through
 * setPrimaryKey, and equality compares that key.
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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposJobGroupItemDataAccessObject extends
		DataAccessObject implements Externalizable, DataAccessObjectForDatabase, 
			ConvertableDataObject, Cloneable, ReposJobGroupItemDataObject {

	private static Logger log = Logger.getLogger(ReposJobGroupItemDataAccessObject.class);
	
	/**
	 * Column values of the row. A null value leaves its column out of inserts and, except
	 * BATCH_EXECUTION_PARAM, out of updates.
	 */
	private String	mRowid = null; 
	private String 	mRowidJobGroup = null;
	private Integer 	mLevel = null; 
	private String 	mRowidTableObject = null;
	private String 	mExecParam = null;
	/**
	 * Filled from a result set, an external stream or fromXml, but never written by commit, since
	 * no statement lists CREATE_DATE.
	 */
	private Timestamp 	mCreateDate = null; 
	/**
	 * Starts as "CMX" from the constructor. Commit sets it to the modifying user on insert and to
	 * null on update, so CREATOR is written only when a row is inserted.
	 */
	private String 	mCreator = null;
	/**
	 * Set to the current time each time commit reaches the statement stage, so every insert and
	 * update writes a fresh LAST_UPDATE_DATE.
	 */
	private Timestamp 	mLastUpdateDate = null;
	private String 	mUpdatedBy = null;

	/**
	 * Column names, used alike as SQL column names, ResultSet labels and XML attribute names, so
	 * renaming one changes all three.
	 */
	public static final String ROWID_JOB_GROUP_ITEM = "ROWID_JOB_GROUP_ITEM";
	public static final String ROWID_JOB_GROUP = "ROWID_JOB_GROUP";
	public static final String ITEM_LEVEL = "ITEM_LEVEL";
	public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
	public static final String BATCH_EXECUTION_PARAM = "BATCH_EXECUTION_PARAM";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_JOB_GROUP_ITEMS = "C_REPOS_JOB_GROUP_ITEMS";

	/**
	 * Every field starts null except the creator, so a new object carries a default creator until
	 * commit replaces it with the modifying user.
	 */
	public ReposJobGroupItemDataAccessObject(DataObjectType t) {
		super(t);
		mRowid = null; 
		mRowidJobGroup = null;
		mLevel = null; 
		mRowidTableObject = null;
		mExecParam = null;
		mCreateDate = null; 
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Goes through this class's setPrimaryKey, so mRowid is set to the key as well.
	 */
	public ReposJobGroupItemDataAccessObject(DataObjectType t, String primaryKey) {
		this(t);
		setPrimaryKey(primaryKey);
	}

	public ReposJobGroupItemDataAccessObject() {
		this(DataObjectType.JOB_GROUP_ITEM);
	}

	public ReposJobGroupItemDataAccessObject(String primaryKey) {
		this(DataObjectType.JOB_GROUP_ITEM, primaryKey);
	}

	/**
	 * Two objects are equal only when both have a primary key and the keys match. If either key is
	 * null, only the same instance counts as equal, so two unsaved objects never compare equal.
	 */
	public boolean equals(Object otherObject) {
		if (otherObject instanceof ReposJobGroupItemDataAccessObject) {
			ReposJobGroupItemDataAccessObject otherDataObject = 
				(ReposJobGroupItemDataAccessObject)otherObject;
			if (otherDataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
				return otherDataObject == this;
			}
			return otherDataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
		}
		return false;
	}
	
	/**
		 * setToInitialValues()
		 * 
		 * This method assigns initial values to any data fields that are mandatory for the 
		 * object that have not been prefilled.
		 **/
	public void setToInitialValues() {
		if (mRowid == null) { 
			mRowid = null; 
		}
		if (mRowidJobGroup == null) { 
			mRowidJobGroup = null; 
		}
		// Level is the only field given a default, 0, when it was not prefilled.
		if (mLevel == null) { 
			mLevel = new Integer(0); 
		}
		if (mRowidTableObject == null) { 
			mRowidTableObject = null; 
		}
		if (mExecParam == null) { 
			mExecParam = null; 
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
	}

	/**
		 * forceExisting()
		 * 
		 * Forces the data object to the existing state.
		 * 
		 * The creator is cleared so that it is not written on a later update.
		 **/
	public void forceExisting() {
		super.forceExisting();
		mCreator = null; 
	}

	/**
	 * The key is the single row id column, so the full key is the primary key itself.
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}

	public Element toXml(Document doc) {
		return null;
	}

	public void fromXml(Element e) {
		String s;

		s = e.getAttribute(ROWID_JOB_GROUP_ITEM);
		if (s.length() > 0) { mRowid = s; } else { mRowid = null; } 
		s = e.getAttribute(ROWID_JOB_GROUP);
		if (s.length() > 0) { mRowidJobGroup = s; } else { mRowidJobGroup = null; } 
		s = e.getAttribute(ITEM_LEVEL);
		// The Integer constructor throws NumberFormatException for a non-numeric ITEM_LEVEL
		// attribute, and the remaining attributes are then not read.
		if (s.length() > 0) { mLevel = new Integer(s); } else { mLevel = null; } 
		s = e.getAttribute(ROWID_TABLE_OBJECT);
		if (s.length() > 0) { mRowidTableObject = s; } else { mRowidTableObject = null; } 
		s = e.getAttribute(BATCH_EXECUTION_PARAM);
		if (s.length() > 0) { mExecParam = s; } else { mExecParam = null; } 
		s = e.getAttribute(CREATE_DATE);
		if (s.length() > 0) { mCreateDate = null; } else { mCreateDate = null; } 
		s = e.getAttribute(CREATOR);
		if (s.length() > 0) { mCreator = s; } else { mCreator = "CMX"; } 
		s = e.getAttribute(LAST_UPDATE_DATE);
		if (s.length() > 0) { mLastUpdateDate = null; } else { mLastUpdateDate = null; } 
		s = e.getAttribute(UPDATED_BY);
		if (s.length() > 0) { mUpdatedBy = s; } else { mUpdatedBy = null; } 

		// The row id must be present: toString on a null mRowid throws NullPointerException, so an
		// element without ROWID_JOB_GROUP_ITEM cannot be loaded. Marking it existing afterwards
		// means a later commit runs no SQL until a setter changes a field.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	}

	/**
		 * commit()
		 * 
		 * This call requires a ConnectionData object and a JDBC connection to commit
		 * a data object to the database.  A commit can just as easily mean an insert, 
		 * an update or a delete depending on what the underlying data object indicates
		 * it's status is.
		 * 
		 * NOTE:  The transactional state of the connection is not taken into account.
		 * Commit of the connection must be handled separately.
		 * 
		 * **/
	public void commit(ConnectionData cd, Connection con) throws SQLException, 
		DataAccessException
	{

		log.debug("Executing commit (current status = " + 
			getDataStatus() + ") on " + getDataAccessObjectDescription());

		// An existing object has nothing pending, so no statement is built and the connection is
		// not touched.
		if (getDataStatus().equals(DataStatus.EXISTING)) {

			log.debug("Hasn't changed, so doesn't need committing.");

		} else if (getDataStatus().equals(DataStatus.NULL)) {

			throw new DataAccessException(
				"This data object has no valid data.  It cannot be commited: "
				+ getDataAccessObjectDescription(), log);

		} else {

			// A new object without a row id gets a generated key before any SQL is built. When
			// keyType is 1, an empty row id also counts as missing. Key generation runs outside
			// the try block, so its SQLException reaches the caller without being wrapped.
			if (getDataStatus().equals(DataStatus.NEW) &&
				(mRowid == null || (keyType == 1 && 
				mRowid.toString().equals(""))))
			{
				setPrimaryKey(generateNewRowId(cd, con));
			}

			int count;
			PreparedStatement ps = null;
			InsertStatementBuilder insertStmt;
			DeleteStatementBuilder deleteStmt;
			UpdateStatementBuilder updateStmt;
			StringBuffer s;
			int i;
			String psSQL = null;

			try {

				// Stamped before the branch, so the time is set even on the delete path, where it
				// only appears in the debug log.
				mLastUpdateDate = new Timestamp(new Date().getTime());

				if (getDataStatus().equals(DataStatus.NEW)) {

					// The modifying user replaces the default creator, so CREATOR and UPDATED_BY
					// hold the same user on a fresh insert.
					mCreator = getModifyingUser();
					mUpdatedBy = getModifyingUser();
					insertStmt = getBuilderFactory().createInsertStatementBuilder();
					insertStmt.setTableToInsertInto(C_REPOS_JOB_GROUP_ITEMS);

					// Empty strings become null so that the null checks below leave their columns
					// out of the insert instead of writing empty text.
					if (mRowid != null && mRowid.equals("")) { mRowid = null; } 
					if (mRowidJobGroup != null && mRowidJobGroup.equals("")) { mRowidJobGroup = null; } 
					if (mRowidTableObject != null && mRowidTableObject.equals("")) { mRowidTableObject = null; } 
					if (mExecParam != null && mExecParam.equals("")) { mExecParam = null; } 
					if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
					if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } 

					// Only non-null fields get a column, and the parameter bindings below must
					// test the same fields in the same order, or values land in the wrong columns.
					if (mRowid != null) { insertStmt.addToColumnList( ROWID_JOB_GROUP_ITEM ); } 
					if (mRowidJobGroup != null) { insertStmt.addToColumnList( ROWID_JOB_GROUP ); } 
					if (mLevel != null) { insertStmt.addToColumnList( ITEM_LEVEL ); } 
					if (mRowidTableObject != null) { insertStmt.addToColumnList( ROWID_TABLE_OBJECT ); } 
					if (mExecParam != null) { insertStmt.addToColumnList( BATCH_EXECUTION_PARAM ); } 
					if (mCreator != null) { insertStmt.addToColumnList( CREATOR ); } 
					if (mLastUpdateDate != null) { insertStmt.addToColumnList( LAST_UPDATE_DATE ); } 
					if (mUpdatedBy != null) { insertStmt.addToColumnList( UPDATED_BY ); } 

					ps = insertStmt.getPreparedStatement(con);
					psSQL = insertStmt.getPreparedStatementQuery();
					i = 1;
					logObjectValues();
					// Parameter positions follow the column list. For example, with the row id,
					// job group, level 2, creator, update time and updated-by set, and the table
					// object and exec param null, positions 1 to 6 receive the row id, job group,
					// 2, creator, time and updated-by.
					if (mRowid != null) { ps.setString(i++, mRowid); }
					if (mRowidJobGroup != null) { ps.setString(i++, mRowidJobGroup); }
					if (mLevel != null) { ps.setInt(i++, mLevel); }
					if (mRowidTableObject != null) { ps.setString(i++, mRowidTableObject); }
					if (mExecParam != null) { ps.setString(i++, mExecParam); }
					if (mCreator != null) { ps.setString(i++, mCreator); }
					if (mLastUpdateDate != null) { ps.setTimestamp(i++, mLastUpdateDate); }
					if (mUpdatedBy != null) { ps.setString(i++, mUpdatedBy); }
					count = ps.executeUpdate();
					// Zero affected rows is treated as a failed insert and the object keeps its
					// NEW status.
					if (count <= 0) {
						throw new DataAccessException("dataObject insert failed: count = " + count, log);
					}

					// Re-syncs the base class key with mRowid, which may have been generated
					// above, before the object becomes existing.
					super.setPrimaryKey(mRowid.toString());
					markAsExisting();

				} else if (getDataStatus().equals(DataStatus.DELETED)) {

					deleteStmt = getBuilderFactory().createDeleteStatementBuilder();
					deleteStmt.setTableToDeleteFrom(C_REPOS_JOB_GROUP_ITEMS);
					s = new StringBuffer("ROWID_JOB_GROUP_ITEM = ?");
					deleteStmt.getWhereClause().setClause(s.toString());
					ps = deleteStmt.getPreparedStatement(con);
					psSQL = deleteStmt.getPreparedStatementQuery();
					i = 1;
					logObjectValues();
					// The key is bound after padString with StringUtil.ROWID_LENGTH, and populate
					// trims the value it reads back.
					ps.setString(i++, padString(mRowid, StringUtil.ROWID_LENGTH));
					count = ps.executeUpdate();
					// Unlike insert and update, a delete that matches no row is only logged, and
					// the object is still marked null below.
					if (count <= 0) {
						log.error("dataObject delete failed: count = " + count);
					}
					// After a delete the object holds no valid data, so a further commit throws
					// instead of running SQL.
					markAsNull();

				} else if (getDataStatus().equals(DataStatus.CHANGED)) {

					// Same empty-to-null normalisation as the insert path, so empty text leaves a
					// column unchanged rather than blanking it.
					if (mRowid != null && mRowid.equals("")) { mRowid = null; } 
					if (mRowidJobGroup != null && mRowidJobGroup.equals("")) { mRowidJobGroup = null; } 
					if (mRowidTableObject != null && mRowidTableObject.equals("")) { mRowidTableObject = null; } 
					if (mExecParam != null && mExecParam.equals("")) { mExecParam = null; } 
					if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
					if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } 
					// The creator is always dropped from an update, so CREATOR keeps the value
					// written at insert time.
					mCreator = null;
					mUpdatedBy = getModifyingUser();
					updateStmt = getBuilderFactory().createUpdateStatementBuilder();
					updateStmt.setTableToUpdate(C_REPOS_JOB_GROUP_ITEMS);
					s = new StringBuffer("ROWID_JOB_GROUP_ITEM = ?");
					updateStmt.getWhereClause().setClause( s.toString() );
					if (mRowid != null) { updateStmt.addColumn( ROWID_JOB_GROUP_ITEM ); } 
					if (mRowidJobGroup != null) { updateStmt.addColumn( ROWID_JOB_GROUP ); } 
					if (mLevel != null) { updateStmt.addColumn( ITEM_LEVEL ); } 
					if (mRowidTableObject != null) { updateStmt.addColumn( ROWID_TABLE_OBJECT ); } 
					// BATCH_EXECUTION_PARAM is listed in either case, so a null exec param clears
					// the column through setNull below. Every other null field is left out and
					// keeps its stored value.
					if (mExecParam != null) { updateStmt.addColumn( BATCH_EXECUTION_PARAM ); } else { updateStmt.addColumn( BATCH_EXECUTION_PARAM ); }
					if (mCreator != null) { updateStmt.addColumn( CREATOR ); } 
					if (mLastUpdateDate != null) { updateStmt.addColumn( LAST_UPDATE_DATE ); } 
					if (mUpdatedBy != null) { updateStmt.addColumn( UPDATED_BY ); } 
					ps = updateStmt.getPreparedStatement(con);
					psSQL = updateStmt.getPreparedStatementQuery();
					i = 1;
					logObjectValues();
					// Positions again follow the column list, and the key for the WHERE clause
					// comes last. For example, with the row id, job group and level set, the table
					// object null, the exec param null, and the update time and updated-by set,
					// positions 1 to 3 are the ids and level, 4 is the SQL NULL, 5 and 6 are the
					// time and user, and 7 is the key.
					if (mRowid != null) { ps.setString(i++, mRowid); }
					if (mRowidJobGroup != null) { ps.setString(i++, mRowidJobGroup); }
					if (mLevel != null) { ps.setInt(i++, mLevel); }
					if (mRowidTableObject != null) { ps.setString(i++, mRowidTableObject); }
					if (mExecParam != null) { ps.setString(i++, mExecParam); } else { ps.setNull(i++, Types.VARCHAR); }
					if (mCreator != null) { ps.setString(i++, mCreator); }
					if (mLastUpdateDate != null) { ps.setTimestamp(i++, mLastUpdateDate); }
					if (mUpdatedBy != null) { ps.setString(i++, mUpdatedBy); }
					// The WHERE clause uses getPrimaryKey rather than mRowid, so the update
					// targets the row under the current primary key.
					ps.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
					count = ps.executeUpdate();
					if (count <= 0) {
						// Zero affected rows means no row has this key, and the object stays
						// CHANGED.
						throw new DataAccessException("dataObject update failed: count = " + count, log);
					}					
					markAsExisting();
				}

			} catch(SQLException e) {
				// Every SQL failure inside the statement stage is rethrown as a
				// DataAccessException carrying the prepared SQL text. That text is null if the
				// failure came before a statement was built.
				throw new DataAccessException("SIP-05001", null, psSQL, e);
			} finally {
				// The statement is closed on every path. A failure to close is only logged, so it
				// never hides the outcome of the commit.
				try { if (ps != null) { ps.close(); } }
					catch (SQLException e) { log.warn("Failure when trying to close statement during commit", e); }
			}
		}
	}


	/**
		 * populate()
		 * 
		 * This is a generic retrieval call that reads the current row of the result set
		 * and sets the local variables.
		 * 
		 * NOTE: The result set is not advanced by this call!
		 * 
		 **/
	public void populate(ResultSet rs) throws SQLException, DataAccessException {

			// The row id is trimmed so the key held in memory carries no surrounding whitespace.
			mRowid = rs.getString(ROWID_JOB_GROUP_ITEM).trim();
			if (rs.wasNull()) { mRowid = null; }
			mRowidJobGroup = rs.getString(ROWID_JOB_GROUP);
			if (rs.wasNull()) { mRowidJobGroup = null; }
			// getInt returns 0 for SQL NULL, so the wasNull check right after it is what tells a
			// null level from a real 0.
			mLevel = new Integer(rs.getInt(ITEM_LEVEL));
			if (rs.wasNull()) { mLevel = null; }
			mRowidTableObject = rs.getString(ROWID_TABLE_OBJECT);
			if (rs.wasNull()) { mRowidTableObject = null; }
			mExecParam = rs.getString(BATCH_EXECUTION_PARAM);
			if (rs.wasNull()) { mExecParam = null; }
			mCreateDate = rs.getTimestamp(CREATE_DATE);
			if (rs.wasNull()) { mCreateDate = null; }
			mCreator = rs.getString(CREATOR);
			if (rs.wasNull()) { mCreator = null; }
			mLastUpdateDate = rs.getTimestamp(LAST_UPDATE_DATE);
			if (rs.wasNull()) { mLastUpdateDate = null; }
			mUpdatedBy = rs.getString(UPDATED_BY);
			if (rs.wasNull()) { mUpdatedBy = null; }

			// Empty strings are stored as null, matching the null checks commit uses when it
			// chooses columns.
			if (mRowid != null && mRowid.equals("")) { mRowid = null; }
			if (mRowidJobGroup != null && mRowidJobGroup.equals("")) { mRowidJobGroup = null; }
			if (mRowidTableObject != null && mRowidTableObject.equals("")) { mRowidTableObject = null; }
			if (mExecParam != null && mExecParam.equals("")) { mExecParam = null; }
			if (mCreator != null && mCreator.equals("")) { mCreator = null; }
			if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }

			// The primary key is set and the status reset to existing last, so the object counts
			// as unchanged right after loading.
			setPrimaryKey(mRowid.toString());
			markAsExisting();
			clearOldStatus();
		}

		/**
		 * byteArray()
		 * 
		 * Utility method that converts a blob into a byte array.
		 * 
		 * **/
	private byte[] byteArray(Blob aBlob) throws SQLException {
		byte[] result;

		if (aBlob == null) {
			result = null;
		} else {
			// Blob positions start at 1, so getBytes(1, length) copies the whole value.
			result = aBlob.getBytes(1, (int)(aBlob.length()));
		}
		return result;
	}


	/**
		 * Key Specific methods
		 *
		 * Keeps the row id field in step with the primary key.
		 * 
		 **/

	public void setPrimaryKey(String newKey) {
		// Every path that sets the key, including the constructors, populate and key generation in
		// commit, also updates mRowid, so the two stay equal.
		super.setPrimaryKey(newKey);
		mRowid = newKey;
	}


	/**
		 * Externalization methods that handle the serialization of the data object.
		 * 
		 **/

	public void writeExternal(ObjectOutput out) throws IOException { 
		// Fields are written in a fixed order, and readExternal must read them in exactly the same
		// order.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mRowidJobGroup);
		// Level is written as a flag byte followed by the int, because writeInt cannot carry null.
		// For example, level 5 writes byte 1 then 5, and a null level writes only byte 0.
		if (mLevel == null) { out.writeByte(0); } else { out.writeByte(1); out.writeInt(mLevel); }
		out.writeObject(mRowidTableObject);
		out.writeObject(mExecParam);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException { 
		super.readExternal(in);
		mRowid = (java.lang.String)in.readObject();
		mRowidJobGroup = (java.lang.String)in.readObject();
		// Only a flag of 1 is followed by an int; any other value yields a null level and reads no
		// further bytes for it.
		byte nullIndicator = in.readByte();
		mLevel = (nullIndicator == 1 ? new Integer(in.readInt()) : null);
		mRowidTableObject = (java.lang.String)in.readObject();
		mExecParam = (java.lang.String)in.readObject();
		mCreateDate = (java.sql.Timestamp)in.readObject();
		mCreator = (java.lang.String)in.readObject();
		mLastUpdateDate = (java.sql.Timestamp)in.readObject();
		mUpdatedBy = (java.lang.String)in.readObject();
	}


	/************************************************************************************************
	 *
	 * Begin Field Specific Methods 
	 *
	 ************************************************************************************************/

	public String getRowid() {
		return mRowid;
	}
	public void setRowid(String data) {
		// The object is marked changed only on a real change. The reference test covers null to
		// null, and equals covers equal values, so setLevel(null) on a null level leaves the
		// status as it was.
		if (data == mRowid || (data != null && data.equals(mRowid))) { return; }
		mRowid = data;
		markAsChanged();
	}
	public String getRowidJobGroup() {
		return mRowidJobGroup;
	}
	public void setRowidJobGroup(String data) {
		if (data == mRowidJobGroup || (data != null && data.equals(mRowidJobGroup))) { return; }
		mRowidJobGroup = data;
		markAsChanged();
	}
	public Integer getLevel() {
		return mLevel;
	}
	public void setLevel(Integer data) {
		if (data == mLevel || (data != null && data.equals(mLevel))) { return; }
		mLevel = data;
		markAsChanged();
	}
	public String getRowidTableObject() {
		return mRowidTableObject;
	}
	public void setRowidTableObject(String data) {
		if (data == mRowidTableObject || (data != null && data.equals(mRowidTableObject))) { return; }
		mRowidTableObject = data;
		markAsChanged();
	}
	public String getExecParam() {
		return mExecParam;
	}
	public void setExecParam(String data) {
		if (data == mExecParam || (data != null && data.equals(mExecParam))) { return; }
		mExecParam = data;
		markAsChanged();
	}
	public Timestamp getCreateDate() {
		return mCreateDate;
	}
	public String getCreator() {
		return mCreator;
	}
	public void setCreator(String data) {
		if (data == mCreator || (data != null && data.equals(mCreator))) { return; }
		mCreator = data;
		markAsChanged();
	}
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	/**
	 * Builds the string only when debug logging is enabled. It lists every written column but not
	 * CREATE_DATE, matching the columns commit can write.
	 */
	private void logObjectValues() {
		if (log.isDebugEnabled()) {
			StringBuffer s = new StringBuffer();
			s.append(C_REPOS_JOB_GROUP_ITEMS);
			s.append("[ ");
			s.append(ROWID_JOB_GROUP_ITEM);s.append("=");if (mRowid == null) { s.append("null"); } else { s.append(mRowid.toString()); }
			s.append(' ');
			s.append(ROWID_JOB_GROUP);s.append("=");if (mRowidJobGroup == null) { s.append("null"); } else { s.append(mRowidJobGroup.toString()); }
			s.append(' ');
			s.append(ITEM_LEVEL);s.append("=");if (mLevel == null) { s.append("null"); } else { s.append(mLevel.toString()); }
			s.append(' ');
			s.append(ROWID_TABLE_OBJECT);s.append("=");if (mRowidTableObject == null) { s.append("null"); } else { s.append(mRowidTableObject.toString()); }
			s.append(' ');
			s.append(BATCH_EXECUTION_PARAM);s.append("=");if (mExecParam == null) { s.append("null"); } else { s.append(mExecParam.toString()); }
			s.append(' ');
			s.append(CREATOR);s.append("=");if (mCreator == null) { s.append("null"); } else { s.append(mCreator.toString()); }
			s.append(' ');
			s.append(LAST_UPDATE_DATE);s.append("=");if (mLastUpdateDate == null) { s.append("null"); } else { s.append(mLastUpdateDate.toString()); }
			s.append(' ');
			s.append(UPDATED_BY);s.append("=");if (mUpdatedBy == null) { s.append("null"); } else { s.append(mUpdatedBy.toString()); }
			s.append(' ');
			s.append("]");
			log.debug(s.toString());
		}
	}

}
