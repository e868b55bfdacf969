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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * {@code DataAccessObject} that directly represents the <b>C_REPOS_HM_RELATIONSHIP</b> table.
 * </p>
 */
public class ReposHmRelationshipDataAccessObject extends DataAccessObject implements Externalizable,
		DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmRelationshipDataObject {

	// A reference to the Apache log4j logging component.
	private static Logger log = Logger.getLogger(ReposHmRelationshipDataAccessObject.class);

	/**
	 * Default constructor which creates a ReposHmRelationshipDataAccessObject with DataObjectType
	 * equal to the passed {@code dataObjectType}.
	 * 
	 * @param dataObjectType
	 *            the DataObjectType specifying the specific class or type for this object.
	 */
	public ReposHmRelationshipDataAccessObject(final DataObjectType dataObjectType) {
		super(dataObjectType);

		mRowid = null;

		mRowidRelationshipObject = null;

		mRowidHierarchy = null;

		mRowidRelType = null;

		mCreateDate = null;

		// The "CMX" default lasts only until an insert, where commit overwrites it with the
		// modifying user.
		mCreator = "CMX";

		mLastUpdateDate = null;

		mUpdatedBy = null;
	}

	/**
	 * Construct a new data object for the specified primary key.
	 * 
	 * @param dataObjectType
	 *            the DataObjectType specifying the specific class or type for this object.
	 * @param primaryKey
	 *            DataObject's primary key, not including the data object type, or DataObjectType as it is also called.
	 */
	public ReposHmRelationshipDataAccessObject(final DataObjectType dataObjectType, final String primaryKey) {
		this(dataObjectType);

		// This goes through the overridden setPrimaryKey, so mRowid is set to the same key.
		setPrimaryKey(primaryKey);
	}

	/**
	 * Creates a new data object initialized with the default DataObjectType,
	 * <i>DataObjectType.HM_RELATIONSHIP</i>.
	 */
	public ReposHmRelationshipDataAccessObject() {
		this(DataObjectType.HM_RELATIONSHIP);
	}

	/**
	 * Construct a new data object for the specified primary key.
	 * 
	 * @param primaryKey
	 *            DataObject's primary key, not including the data object type, or DataObjectType as it is also called.
	 */
	public ReposHmRelationshipDataAccessObject(final String primaryKey) {
		this(DataObjectType.HM_RELATIONSHIP, primaryKey);
	}

	/**
	 * Compare a {@code ReposHmRelationshipDataAccessObject} object with another object for equality.
	 * 
	 * @param dataObject
	 *            - object to be compared with the current object to determine if it is equal or a duplicate.
	 * @return true, if the object is of the same class and has the same primaryKey as the current object, or if both
	 *         are the same instance when a primary key is missing; otherwise return false.
	 */
	@Override
	public boolean equals(final Object dataObject) {
		if (dataObject instanceof ReposHmRelationshipDataAccessObject) {
			final ReposHmRelationshipDataAccessObject otherObject = (ReposHmRelationshipDataAccessObject) dataObject;
			// Without a key on either side only the same instance is equal, so two objects that
			// have no key never match each other.
			if (otherObject.getPrimaryKey() == null || getPrimaryKey() == null) {
				return otherObject == this;
			} else {
				return otherObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
		}
		return false;
	}

	/**
	 * Set the unset object-member variables to their initial values.
	 */
	public void setToInitialValues() {
		if (mRowid == null) {
			mRowid = null;
		}

		if (mRowidRelationshipObject == null) {
			mRowidRelationshipObject = null;
		}

		if (mRowidHierarchy == null) {
			mRowidHierarchy = null;
		}

		if (mRowidRelType == null) {
			mRowidRelType = null;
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
	 * Marks the object as existing and clears the creator.
	 */
	@Override
	public void forceExisting() {
		super.forceExisting();

		// The creator is cleared here; the CHANGED branch of commit never writes CREATOR either.
		mCreator = null;
	}

	/**
	 * Returns the full primary key, which for this object is the primary key itself.
	 * 
	 * @return Full <b>primary key</b> for this dataObjectType.
	 */
	public String getFullPrimaryKey() {
		// No type prefix is added, so the full key is the same as getPrimaryKey(), which is what
		// equals() compares.
		return getPrimaryKey();
	}

	/**
	 * Xml output is not supported for this object.
	 * 
	 * @param doc
	 *            DOM document.
	 * @return always null.
	 */
	public Element toXml(final Document doc) {
		return null;
	}

	/**
	 * Load data object from Xml.
	 * 
	 * @param e
	 *            A DOM Element (an XML element for the ReposHmRelationshipDataObject).
	 */
	public void fromXml(final org.w3c.dom.Element e) {
		// DOM getAttribute returns an empty string for an absent attribute, so an absent and an
		// empty attribute both map to null here.
		String attribute = e.getAttribute("ROWID_HM_RELATIONSHIP");
		if (attribute.length() > 0) {
			mRowid = attribute;
		} else {
			mRowid = null;
		}
		attribute = e.getAttribute("ROWID_RELATIONSHIP_OBJECT");
		if (attribute.length() > 0) {
			mRowidRelationshipObject = attribute;
		} else {
			mRowidRelationshipObject = null;
		}
		attribute = e.getAttribute("ROWID_HIERARCHY");
		if (attribute.length() > 0) {
			mRowidHierarchy = attribute;
		} else {
			mRowidHierarchy = null;
		}
		attribute = e.getAttribute("ROWID_REL_TYPE");
		if (attribute.length() > 0) {
			mRowidRelType = attribute;
		} else {
			mRowidRelType = null;
		}
		attribute = e.getAttribute("CREATE_DATE");
		if (attribute.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		attribute = e.getAttribute("CREATOR");
		if (attribute.length() > 0) {
			mCreator = attribute;
		} else {
			// A missing or empty CREATOR falls back to "CMX", matching the constructor default.
			mCreator = "CMX";
		}
		attribute = e.getAttribute("LAST_UPDATE_DATE");
		if (attribute.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		attribute = e.getAttribute("UPDATED_BY");
		if (attribute.length() > 0) {
			mUpdatedBy = attribute;
		} else {
			mUpdatedBy = null;
		}

		// The element must carry ROWID_HM_RELATIONSHIP, since the key is taken from mRowid.
		// Marking the object existing means a later commit skips it until a setter changes a
		// field.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	} // end fromXml ( Element )

	/**
	 * Commit object to the database (Insert, update, or delete, according to what need to be done with the object).
	 * 
	 * @param connectionData
	 *            information about the connection to be used.
	 * @param dbConnection
	 *            A database connection to be used to do the commit. Need not be commited (and should not be).
	 * @exception SQLException
	 * @exception DataAccessException
	 *                if the object has no valid data, or if the insert, update or SQL execution fails.
	 */
	public void commit(final ConnectionData connectionData, final Connection dbConnection) throws SQLException,
			DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		// The status decides the work: EXISTING does nothing, NULL is rejected, NEW inserts,
		// DELETED deletes and CHANGED updates.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} // end if

		else if (getDataStatus().equals(DataStatus.NULL))
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
					+ getDataAccessObjectDescription(), log);
		else if (getDataStatus().equals(DataStatus.NEW)) {
			// A NEW object gets a generated key when it has none, or when keyType is 1 and the key
			// is empty. setPrimaryKey copies the key into mRowid, so the insert then includes
			// ROWID_HM_RELATIONSHIP.
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
				setPrimaryKey(generateNewRowId(connectionData, dbConnection));
		} // end else if

		PreparedStatement statement = null;
		String query = null; // Used to report sql problems.
		try {
			// This is stamped before the status branch, so every insert and update writes the
			// current time even when no other field changed.
			mLastUpdateDate = new Timestamp(new Date().getTime());
			if (getDataStatus().equals(DataStatus.NEW)) {
				// Both audit columns take the modifying user on insert, replacing the "CMX"
				// default.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
				insert.setTableToInsertInto("C_REPOS_HM_RELATIONSHIP");

				// Empty strings become null so the column is left out of the insert entirely
				// rather than stored as an empty value.
				if (mRowid != null && mRowid.equals("")) {
					mRowid = null;
				} // end if (mRowid != null && mRowid.equals("") )

				if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {
					mRowidRelationshipObject = null;
				} // end if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")
				// )

				if (mRowidHierarchy != null && mRowidHierarchy.equals("")) {
					mRowidHierarchy = null;
				} // end if (mRowidHierarchy != null && mRowidHierarchy.equals("") )

				if (mRowidRelType != null && mRowidRelType.equals("")) {
					mRowidRelType = null;
				} // end if (mRowidRelType != null && mRowidRelType.equals("") )

				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				} // end if (mCreator != null && mCreator.equals("") )

				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				} // end if (mUpdatedBy != null && mUpdatedBy.equals("") )

				// The column list and the bind order below must match one for one, because
				// placeholders are positional and only non-null fields get one. CREATE_DATE is
				// never listed, so the insert leaves its value to the table.
				if (mRowid != null)
					insert.addToColumnList("ROWID_HM_RELATIONSHIP");
				if (mRowidRelationshipObject != null)
					insert.addToColumnList("ROWID_RELATIONSHIP_OBJECT");
				if (mRowidHierarchy != null)
					insert.addToColumnList("ROWID_HIERARCHY");
				if (mRowidRelType != null)
					insert.addToColumnList("ROWID_REL_TYPE");
				if (mCreator != null)
					insert.addToColumnList("CREATOR");
				if (mLastUpdateDate != null)
					insert.addToColumnList("LAST_UPDATE_DATE");
				if (mUpdatedBy != null)
					insert.addToColumnList("UPDATED_BY");

				statement = insert.getPreparedStatement(dbConnection);
				query = insert.getPreparedStatementQuery();

				int pstmtCount = 1;

				logObjectValues();
				// pstmtCount moves only for non-null fields. For example, with mRowidHierarchy
				// null, ROWID_REL_TYPE binds at 3 and CREATOR at 4 instead of 4 and 5.
				if (mRowid != null)
					statement.setString(pstmtCount++, mRowid);

				if (mRowidRelationshipObject != null)
					statement.setString(pstmtCount++, mRowidRelationshipObject);

				if (mRowidHierarchy != null)
					statement.setString(pstmtCount++, mRowidHierarchy);

				if (mRowidRelType != null)
					statement.setString(pstmtCount++, mRowidRelType);

				if (mCreator != null)
					statement.setString(pstmtCount++, mCreator);

				if (mLastUpdateDate != null)
					statement.setTimestamp(pstmtCount++, mLastUpdateDate);

				if (mUpdatedBy != null)
					statement.setString(pstmtCount++, mUpdatedBy);

				int count = statement.executeUpdate();
				// Zero rows inserted counts as a failure and is raised before the status is
				// changed, so the object stays NEW.
				if (count <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				} // end if (count <= 0)

				super.setPrimaryKey(mRowid.toString());
				markAsExisting();

			} // end else if (getDataStatus().equals(DataStatus.NEW) )

			// -----------------------DELETE EXISTING OBJECT----------------------------//
			else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteBuilder = getBuilderFactory().createDeleteStatementBuilder();
				deleteBuilder.setTableToDeleteFrom("C_REPOS_HM_RELATIONSHIP");
				StringBuffer where = new StringBuffer();

				where.append("ROWID_HM_RELATIONSHIP = ?");
				deleteBuilder.getWhereClause().setClause(where.toString());

				statement = deleteBuilder.getPreparedStatement(dbConnection);
				query = deleteBuilder.getPreparedStatementQuery();

				int pstmtCount = 1;

				logObjectValues();
				// The key is padded to 14 characters, the width the where clause compares against;
				// populate trims this padding off again on read.
				statement.setString(pstmtCount++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int count = statement.executeUpdate();
				// A delete that matches no row is only logged, and the object is still marked null
				// afterwards.
				if (count <= 0) {
					log.error("dataObject delete failed: count = " + count);
				} // end if (count <= 0)

				markAsNull();

			} // end else if (getDataStatus().equals(DataStatus.DELETED) )

			else if (getDataStatus().equals(DataStatus.CHANGED)) {
				if (mRowid != null && mRowid.equals("")) {
					mRowid = null;
				} // end if (mRowid != null && mRowid.equals("") )

				if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {
					mRowidRelationshipObject = null;
				} // end if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")
				// )

				if (mRowidHierarchy != null && mRowidHierarchy.equals("")) {
					mRowidHierarchy = null;
				} // end if (mRowidHierarchy != null && mRowidHierarchy.equals("") )

				if (mRowidRelType != null && mRowidRelType.equals("")) {
					mRowidRelType = null;
				} // end if (mRowidRelType != null && mRowidRelType.equals("") )

				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				} // end if (mCreator != null && mCreator.equals("") )

				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				} // end if (mUpdatedBy != null && mUpdatedBy.equals("") )

				// Creator is dropped so CREATOR never appears in the SET list and the stored
				// creator is kept. UPDATED_BY takes the current user instead.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
				update.setTableToUpdate("C_REPOS_HM_RELATIONSHIP");

				StringBuffer where = new StringBuffer();

				where.append("ROWID_HM_RELATIONSHIP = ?");
				update.getWhereClause().setClause(where.toString());

				// The SET list follows the same null-skipping rule as the insert.
				// ROWID_HM_RELATIONSHIP itself is rewritten with mRowid when that is not null.
				if (mRowid != null)
					update.addColumn("ROWID_HM_RELATIONSHIP");
				if (mRowidRelationshipObject != null)
					update.addColumn("ROWID_RELATIONSHIP_OBJECT");
				if (mRowidHierarchy != null)
					update.addColumn("ROWID_HIERARCHY");
				if (mRowidRelType != null)
					update.addColumn("ROWID_REL_TYPE");
				if (mCreator != null)
					update.addColumn("CREATOR");
				if (mLastUpdateDate != null)
					update.addColumn("LAST_UPDATE_DATE");
				if (mUpdatedBy != null)
					update.addColumn("UPDATED_BY");

				statement = update.getPreparedStatement(dbConnection);
				query = update.getPreparedStatementQuery();

				int pstmtCount = 1;

				logObjectValues();
				if (mRowid != null)
					statement.setString(pstmtCount++, mRowid);

				if (mRowidRelationshipObject != null)
					statement.setString(pstmtCount++, mRowidRelationshipObject);

				if (mRowidHierarchy != null)
					statement.setString(pstmtCount++, mRowidHierarchy);

				if (mRowidRelType != null)
					statement.setString(pstmtCount++, mRowidRelType);

				if (mCreator != null)
					statement.setString(pstmtCount++, mCreator);

				if (mLastUpdateDate != null)
					statement.setTimestamp(pstmtCount++, mLastUpdateDate);

				if (mUpdatedBy != null)
					statement.setString(pstmtCount++, mUpdatedBy);

				// The where-clause placeholder comes after all SET placeholders, so it binds last.
				// It uses getPrimaryKey() rather than mRowid, so the row is found by its stored
				// key even after setRowid has changed mRowid.
				statement.setString(pstmtCount++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int count = statement.executeUpdate();
				// Unlike delete, an update that touches no row is raised as an error, and the
				// status stays CHANGED.
				if (count <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				} // end if (count <= 0)

				markAsExisting();
			} // end else if (getDataStatus().equals(DataStatus.CHANGED) )

		} // end try

		catch (final SQLException e) {
			// query holds the SQL text of whichever statement was built, or null if the failure
			// came before that, and is passed on for reporting.
			throw new DataAccessException("SIP-05001", null, query, e);
		} // end catch

		finally {
			// A close failure is only logged, so it cannot replace an exception already thrown
			// from the try block.
			try {
				if (statement != null) {
					statement.close();
				} // end if ( statement != null )
			} // end try

			catch (final SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			} // end catch
		} // end finally
	} // end commit ( ConnectionData, Connection )

	/**
	 * The key method in extracting the ReposHmRelationshipDataAccessObject data from a <i>ResultSet</i> and
	 * populating the current object with the values.
	 * 
	 * @param data
	 *            - <i>ResultSet</i> containing the data to be populated into the current HmRelationship object.
	 * @exception DataAccessException
	 *                if there is a problem loading the data.
	 * @exception SQLException
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		// The key column is trimmed because stored keys carry padding up to 14 characters; the
		// other columns are kept as read.
		mRowid = data.getString("ROWID_HM_RELATIONSHIP").trim();
		if (data.wasNull())
			mRowid = null;

		mRowidRelationshipObject = data.getString("ROWID_RELATIONSHIP_OBJECT");
		if (data.wasNull())
			mRowidRelationshipObject = null;

		mRowidHierarchy = data.getString("ROWID_HIERARCHY");
		if (data.wasNull())
			mRowidHierarchy = null;

		mRowidRelType = data.getString("ROWID_REL_TYPE");
		if (data.wasNull())
			mRowidRelType = null;

		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull())
			mCreateDate = null;

		mCreator = data.getString("CREATOR");
		if (data.wasNull())
			mCreator = null;

		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull())
			mLastUpdateDate = null;

		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull())
			mUpdatedBy = null;

		// Empty strings read from the database are turned into null, the same rule commit applies
		// before writing.
		if (mRowid != null && mRowid.equals(""))
			mRowid = null;

		if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals(""))
			mRowidRelationshipObject = null;

		if (mRowidHierarchy != null && mRowidHierarchy.equals(""))
			mRowidHierarchy = null;

		if (mRowidRelType != null && mRowidRelType.equals(""))
			mRowidRelType = null;

		if (mCreator != null && mCreator.equals(""))
			mCreator = null;

		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// The object leaves populate as EXISTING, so commit skips an untouched loaded row until a
		// setter marks it changed.
		setPrimaryKey(mRowid.toString());
		markAsExisting();

		clearOldStatus();
	}

	/**
	 * Returns a byte array from the blob, if not null.
	 * 
	 * @param blob
	 *            The blob to extract the data to a byte array.
	 * @throws SQLException
	 *             if blob.length() throws a sql error.
	 * @return The byte array representing the binary data in the blob.
	 */
	private byte[] byteArray(final Blob blob) throws SQLException {
		if (blob == null)
			return null;

		return blob.getBytes(1, (int) blob.length());
	}

	/**
	 * Set the primary key for this object and set the appropriate primary key member variable.
	 * 
	 * @param pk
	 *            Primary key for this object.
	 */
	@Override
	public void setPrimaryKey(String pk) {
		// This keeps mRowid and the superclass key in step; every key assignment in this class
		// relies on this override.
		super.setPrimaryKey(pk);
		mRowid = pk;
	} // end setPrimaryKey ( String )

	// Serialization methods.

	/**
	 * Externalize the object, for serialization.
	 * 
	 * @param output
	 *            Object output to externalize the object to.
	 * @exception IOException
	 */
	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		// readExternal reads these fields in exactly this order, after the superclass data. Adding
		// or reordering a field means changing both methods.
		super.writeExternal(output);

		output.writeObject(mRowid);

		output.writeObject(mRowidRelationshipObject);

		output.writeObject(mRowidHierarchy);

		output.writeObject(mRowidRelType);

		output.writeObject(mCreateDate);

		output.writeObject(mCreator);

		output.writeObject(mLastUpdateDate);

		output.writeObject(mUpdatedBy);

	} // end writeExternal ( ObjectOutput )

	/**
	 * Read the object back in, from serialization, externalization format.
	 * 
	 * @param input
	 *            Input Object input from which to read the object information.
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// The read order must mirror writeExternal field for field.
		super.readExternal(input);

		mRowid = (String) input.readObject();

		mRowidRelationshipObject = (String) input.readObject();

		mRowidHierarchy = (String) input.readObject();

		mRowidRelType = (String) input.readObject();

		mCreateDate = (Timestamp) input.readObject();

		mCreator = (String) input.readObject();

		mLastUpdateDate = (Timestamp) input.readObject();

		mUpdatedBy = (String) input.readObject();

	} // end readExternal ( ObjectInput )

	// Get functions.
	/**
	 * Get the Rowid - String column that is represented by mRowid.
	 * 
	 * @return The value of the RowidHmRelationship column/fields.(required and must be unique)
	 */
	public String getRowid() {
		return mRowid;
	}

	// Set functions.
	/**
	 * Set the Rowid String column that is represented by mRowid.
	 */
	public void setRowid(String Rowid) {
		// Only a real change marks the object changed. The same reference or an equal string is
		// ignored, while null replacing a value, or a value replacing null, counts as a change.
		if (Rowid != mRowid && (Rowid == null || !Rowid.equals(mRowid))) {
			mRowid = Rowid;
			markAsChanged();
		} // end if
	}
	// Get functions.
	/**
	 * Get the RowidRelationshipObject - String column that is represented by mRowidRelationshipObject.
	 * 
	 * @return The value of the RowidRelationshipObject column/fields.
	 */
	public String getRowidRelationshipObject() {
		return mRowidRelationshipObject;
	}

	// Set functions.
	/**
	 * Set the RowidRelationshipObject String column that is represented by mRowidRelationshipObject.
	 */
	public void setRowidRelationshipObject(String RowidRelationshipObject) {
		if (RowidRelationshipObject != mRowidRelationshipObject && (RowidRelationshipObject == null || !RowidRelationshipObject.equals(mRowidRelationshipObject))) {
			mRowidRelationshipObject = RowidRelationshipObject;
			markAsChanged();
		} // end if
	}
	// Get functions.
	/**
	 * Get the RowidHierarchy - String column that is represented by mRowidHierarchy.
	 * 
	 * @return The value of the RowidHierarchy column/fields.
	 */
	public String getRowidHierarchy() {
		return mRowidHierarchy;
	}

	// Set functions.
	/**
	 * Set the RowidHierarchy String column that is represented by mRowidHierarchy.
	 */
	public void setRowidHierarchy(String RowidHierarchy) {
		if (RowidHierarchy != mRowidHierarchy && (RowidHierarchy == null || !RowidHierarchy.equals(mRowidHierarchy))) {
			mRowidHierarchy = RowidHierarchy;
			markAsChanged();
		} // end if
	}
	// Get functions.
	/**
	 * Get the RowidRelType - String column that is represented by mRowidRelType.
	 * 
	 * @return The value of the RowidRelType column/fields.
	 */
	public String getRowidRelType() {
		return mRowidRelType;
	}

	// Set functions.
	/**
	 * Set the RowidRelType String column that is represented by mRowidRelType.
	 */
	public void setRowidRelType(String RowidRelType) {
		if (RowidRelType != mRowidRelType && (RowidRelType == null || !RowidRelType.equals(mRowidRelType))) {
			mRowidRelType = RowidRelType;
			markAsChanged();
		} // end if
	}
	// Get functions.
	/**
	 * Get the CreateDate - Timestamp column that is represented by mCreateDate.
	 * 
	 * @return The value of the CreateDate column/fields.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	// Get functions.
	/**
	 * Get the Creator - String column that is represented by mCreator.
	 * 
	 * @return The value of the Creator column/fields.
	 */
	public String getCreator() {
		return mCreator;
	}

	// Set functions.
	/**
	 * Set the Creator String column that is represented by mCreator.
	 */
	public void setCreator(String Creator) {
		if (Creator != mCreator && (Creator == null || !Creator.equals(mCreator))) {
			mCreator = Creator;
			markAsChanged();
		} // end if
	}
	// Get functions.
	/**
	 * Get the LastUpdateDate - Timestamp column that is represented by mLastUpdateDate.
	 * 
	 * @return The value of the LastUpdateDate column/fields.
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	// Get functions.
	/**
	 * Get the UpdatedBy - String column that is represented by mUpdatedBy.
	 * 
	 * @return The value of the UpdatedBy column/fields.
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	// Constants for column names for the table C_REPOS_HM_RELATIONSHIP
	// that are to be used to identify columns in the database.
	/**
	 * Constant for the column name RowidHmRelationship for the table C_REPOS_HM_RELATIONSHIP that is used to identify
	 * the column/field in the database.
	 */
	public final static String ROWID_HM_RELATIONSHIP = "ROWID_HM_RELATIONSHIP";
	/**
	 * Constant for the column name RowidRelationshipObject for the table C_REPOS_HM_RELATIONSHIP that is used to
	 * identify the column/field in the database.
	 */
	public final static String ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";
	/**
	 * Constant for the column name RowidHierarchy for the table C_REPOS_HM_RELATIONSHIP that is used to identify the
	 * column/field in the database.
	 */
	public final static String ROWID_HIERARCHY = "ROWID_HIERARCHY";
	/**
	 * Constant for the column name RowidRelType for the table C_REPOS_HM_RELATIONSHIP that is used to identify the
	 * column/field in the database.
	 */
	public final static String ROWID_REL_TYPE = "ROWID_REL_TYPE";
	/**
	 * Constant for the column name CreateDate for the table C_REPOS_HM_RELATIONSHIP that is used to identify the
	 * column/field in the database.
	 */
	public final static String CREATE_DATE = "CREATE_DATE";
	/**
	 * Constant for the column name Creator for the table C_REPOS_HM_RELATIONSHIP that is used to identify the
	 * column/field in the database.
	 */
	public final static String CREATOR = "CREATOR";
	/**
	 * Constant for the column name LastUpdateDate for the table C_REPOS_HM_RELATIONSHIP that is used to identify the
	 * column/field in the database.
	 */
	public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	/**
	 * Constant for the column name UpdatedBy for the table C_REPOS_HM_RELATIONSHIP that is used to identify the
	 * column/field in the database.
	 */
	public final static String UPDATED_BY = "UPDATED_BY";

	/**
	 * Constant for the table C_REPOS_HM_RELATIONSHIP.
	 */
	public final static String C_REPOS_HM_RELATIONSHIP = "C_REPOS_HM_RELATIONSHIP";

	//
	// Declarations of the column variables for the table C_REPOS_HM_RELATIONSHIP.
	//
	/**
	 * Variable for the db field <b>RowidHmRelationship</b>. String value of the column <i>ROWID_HM_RELATIONSHIP</i>
	 * in the table <i>C_REPOS_HM_RELATIONSHIP</i>, padded to 14 characters in the where clause.
	 */
	private String mRowid; // Primary Key (required and must be unique).
	/**
	 * Variable for the db field <b>RowidRelationshipObject</b>. String value of the column
	 * <i>ROWID_RELATIONSHIP_OBJECT</i> in the table <i>C_REPOS_HM_RELATIONSHIP</i>.
	 */
	private String mRowidRelationshipObject;
	/**
	 * Variable for the db field <b>RowidHierarchy</b>. String value of the column <i>ROWID_HIERARCHY</i> in the table
	 * <i>C_REPOS_HM_RELATIONSHIP</i>.
	 */
	private String mRowidHierarchy;
	/**
	 * Variable for the db field <b>RowidRelType</b>. String value of the column <i>ROWID_REL_TYPE</i> in the table
	 * <i>C_REPOS_HM_RELATIONSHIP</i>.
	 */
	private String mRowidRelType;
	/**
	 * Variable for the db field <b>CreateDate</b>. Timestamp value of the column <i>CREATE_DATE</i> in the table
	 * <i>C_REPOS_HM_RELATIONSHIP</i>. It is read from the database and never written by this object.
	 */
	private Timestamp mCreateDate;
	/**
	 * Variable for the db field <b>Creator</b>. String value of the column <i>CREATOR</i> in the table
	 * <i>C_REPOS_HM_RELATIONSHIP</i>. It is set to the modifying user when the record is inserted.
	 */
	private String mCreator;
	/**
	 * Variable for the db field <b>LastUpdateDate</b>. Timestamp value of the column <i>LAST_UPDATE_DATE</i> in the
	 * table <i>C_REPOS_HM_RELATIONSHIP</i>. It is set to the current time on every commit.
	 */
	private Timestamp mLastUpdateDate;
	/**
	 * Variable for the db field <b>UpdatedBy</b>. String value of the column <i>UPDATED_BY</i> in the table
	 * <i>C_REPOS_HM_RELATIONSHIP</i>. It is set to the modifying user when the record is inserted/updated.
	 */
	private String mUpdatedBy;

	private void logObjectValues() {
		// The buffer is built only when debug logging is on. CREATE_DATE is not included.
		if (log.isDebugEnabled()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("C_REPOS_HM_RELATIONSHIP");
			buffer.append("[ ");
			buffer.append("ROWID_HM_RELATIONSHIP=");
			if (mRowid == null)
				buffer.append("null");
			else
				buffer.append(mRowid.toString());
			buffer.append(' ');
			buffer.append("ROWID_RELATIONSHIP_OBJECT=");
			if (mRowidRelationshipObject == null)
				buffer.append("null");
			else
				buffer.append(mRowidRelationshipObject.toString());
			buffer.append(' ');
			buffer.append("ROWID_HIERARCHY=");
			if (mRowidHierarchy == null)
				buffer.append("null");
			else
				buffer.append(mRowidHierarchy.toString());
			buffer.append(' ');
			buffer.append("ROWID_REL_TYPE=");
			if (mRowidRelType == null)
				buffer.append("null");
			else
				buffer.append(mRowidRelType.toString());
			buffer.append(' ');
			buffer.append("CREATOR=");
			if (mCreator == null)
				buffer.append("null");
			else
				buffer.append(mCreator.toString());
			buffer.append(' ');
			buffer.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null)
				buffer.append("null");
			else
				buffer.append(mLastUpdateDate.toString());
			buffer.append(' ');
			buffer.append("UPDATED_BY=");
			if (mUpdatedBy == null)
				buffer.append("null");
			else
				buffer.append(mUpdatedBy.toString());
			buffer.append(' ');
			buffer.append("]");
			log.debug(buffer.toString());
		}
	}
}
