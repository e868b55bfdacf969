package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * The base class to all objects that control access to tables. Keeps track of
 * the primary key and the modification status of the data object.
 */
public abstract class DataAccessObject implements DataObject,
		DataObjectControl, Externalizable {

	/**
	 * Integer with a value that indicates if a field is not set
	 */
	public static final Integer INTEGER_NOT_SET = null;

	/**
	 * Float with a value that indicates if a field is not set
	 */
	public static final Float FLOAT_NOT_SET = null;

	/**
	 * Double with a value that indicates if a field is not set
	 */
	public static final Double DOUBLE_NOT_SET = null;

	/**
	 * Modifying user name
	 */
	public String modifyingUserName = null;

	/**
	 * Key type used for primary key generation
	 */
	public int keyType = 1;

	/**
	 * SQL builder factory to be used
	 */
	private transient SqlBuilderFactory builderFactory = null;

	/**
	 * The data object status
	 */
	private DataStatus status = DataStatus.NEW;
	/**
	 * Status before the last transition, or null when none has happened. wasNew and
	 * unmarkAsDeleted read it.
	 */
	private DataStatus oldStatus = null;

	/**
	 * The data object primary key
	 */
	private String primaryKey = null;

	/**
	 * The data object type
	 */
	private DataObjectType _type;

	/** logging object to log debugs to */
	private static Category log = Category
			.getInstance(DataAccessObject.class);

	/**
	 * Constructor. Needed for Externalizable objects.
	 */
	public DataAccessObject() {
		return;
	}

	/**
	 * Builds a new DataObject cleared out to be a brand new one
	 * 
	 */
	public DataAccessObject(DataObjectType type) {
		_type = type;
	}

	/**
	 * Returns the SQL builder factory assigned to this object.
	 * 
	 * @return An SqlbuilderFactory
	 */
	protected final SqlBuilderFactory getBuilderFactory() {
		return this.builderFactory;
	}

	/**
	 * Returns a representation of the dataAccessObject. Used for logging
	 * details about this object generally.
	 */
	protected String getDataAccessObjectDescription() {
		return "\"" + this.getDataObjectType().toString() + "-"
				+ this.primaryKey + "\"";
	}

	/**
	 * Assigns the PK of the object
	 * 
	 * @param pkValue
	 *            The PK value
	 */
	public void setPrimaryKey(String pkValue) {
		this.primaryKey = pkValue;
	}

	/**
	 * Marks the object that has been retrieved from the database. Normally
	 * executed by DataAccessDirectors after performing a load operation.
	 * 
	 */
	protected final void markAsExisting() {
		// No-op when already EXISTING, so oldStatus keeps the status from before the first load.
		if (this.status.equals(DataStatus.EXISTING))
			return;

		this.oldStatus = this.status;
		this.status = DataStatus.EXISTING;
	}

	/**
	 * Forgets the status from before the last transition, so that wasNew falls back to isNew.
	 * Called after a load, where the earlier status has no meaning.
	 */
	protected final void clearOldStatus() {
		this.oldStatus = null;
	}

	/**
	 * Marks the object as changed, unless it is new, null or already changed.
	 * 
	 */
	protected final void markAsChanged() {
		// A NEW object stays NEW so that it is still inserted rather than updated. NULL and
		// CHANGED are left as they are, and oldStatus is not overwritten.
		if (this.status.equals(DataStatus.NEW)
				|| this.status.equals(DataStatus.NULL)
				|| this.status.equals(DataStatus.CHANGED)) {
			return;
		}

		this.oldStatus = this.status;
		this.status = DataStatus.CHANGED;
	}

	/**
	 * This marks the DataObject to be treated as a null reference, remembering
	 * its previous status.
	 */
	protected final void markAsNull() {
		if (this.status.equals(DataStatus.NULL))
			return;

		log.debug("Data object " + this.getDataAccessObjectDescription()
				+ " marked as null");
		this.oldStatus = this.status;
		this.status = DataStatus.NULL;
	}

	/**
	 * Returns a duplicate of this object that is marked as new and has no
	 * primary key, so that it can be inserted with a newly generated key.
	 * 
	 * @return the replicated version of this object
	 */
	public Object duplicateAsNew() {
		// duplicate is a shallow clone, so oldStatus, keyType, the type and the modifying user are
		// all carried over as they stand.
		DataAccessObject copy = (DataAccessObject) this.duplicate();

		//clear out stuff
		copy.status = DataStatus.NEW;
		copy.setPrimaryKey(null);

		return copy;
	}

	/**
	 * Marks the data object as deleted, remembering its previous status.
	 * 
	 */
	public final void markAsDeleted() {
		log.debug("Data object " + this.getDataAccessObjectDescription()
				+ " marked as deleted");

		// A repeated delete keeps oldStatus, so unmarkAsDeleted still restores the status from
		// before the first delete.
		if (this.status != DataStatus.DELETED) {
			this.oldStatus = this.status;
			this.status = DataStatus.DELETED;
		}
	}

	/**
	 * Restores the status the data object had before it was marked as
	 * deleted.
	 * 
	 * @throws UnsupportedOperationException
	 *             if the data object is not marked as deleted
	 */
	public final void unmarkAsDeleted() {
		if (this.status != DataStatus.DELETED)
			throw new UnsupportedOperationException("The DAO is not deleted");

		log.debug("Data object " + this.getDataAccessObjectDescription()
				+ " unmarked as deleted");

		// oldStatus is cleared, so afterwards wasNew falls back to isNew.
		this.status = this.oldStatus;
		this.oldStatus = null;
	}

	/**
	 * Returns the new status of this data object.
	 */
	public final boolean isNew() {
		if (this.status.equals(DataStatus.NEW))
			return true;
		return false;
	}

	/**
	 * Returns true if the object used to have the status NEW.
	 */
	public boolean wasNew() {
		// True for an object that was new and then moved on. For example, forceExisting on a NEW
		// object leaves oldStatus NEW.
		if (this.oldStatus == null)
			return this.isNew();
		else
			return this.oldStatus.equals(DataStatus.NEW);
	}

	/**
	 * Returns the null status of this data object.
	 */
	public boolean isNull() {
		if (this.status.equals(DataStatus.NULL))
			return true;
		return false;
	}

	/**
	 * Returns whether the object has been marked as changed.
	 * 
	 */
	public final boolean hasChanged() {
		if (this.status.equals(DataStatus.CHANGED))
			return true;
		return false;
	}

	/**
	 * Forces an existing data object to be treated as CHANGED.
	 */
	public final void forceUpdate() {
		if (!this.status.equals(DataStatus.EXISTING))
			throw new UnsupportedOperationException(
					"The DAO is not an existing one, so it cannot be updated");

		log.debug("Data object "
				+ this.getDataAccessObjectDescription()
				+ " forced to update (marked as changed)");
		// markAsChanged records EXISTING as the old status, so wasNew is false afterwards.
		this.markAsChanged();
	}

	/**
	 * Forces a NEW status on the data object if it is not already new.
	 */
	public void forceInsert() {
		if (this.status.equals(DataStatus.NEW))
			return;

		log.debug("Data object " + this.getDataAccessObjectDescription()
				+ " forced to new status");

		this.oldStatus = this.status;
		this.status = DataStatus.NEW;
	}

	/**
	 * Forces a new data object to be marked as existing (use with care).
	 */
	public void forceExisting() {
		// Allowed only from NEW. After markAsExisting the old status is NEW, so wasNew stays true.
		if (!this.status.equals(DataStatus.NEW)) {
			throw new UnsupportedOperationException(
					"The DAO is not a new one, so it cannot be forced to be considered existing");
		}

		log.debug("Data object " + this.getDataAccessObjectDescription()
				+ " forced to existing status");

		this.markAsExisting();
	}

	/**
	 * Returns the status of the data object, which indicates whether it is
	 * NEW, EXISTING, CHANGED, NULL or DELETED.
	 * <p>
	 * Beware, this does not necessarily accurately represent the current state
	 * of the database - it is based on what this object experienced.
	 */
	public final DataStatus getDataStatus() {
		return this.status;
	}

	/**
	 * Returns the PK of the object
	 */
	public final String getPrimaryKey() {
		return this.primaryKey;
	}

	/**
	 * Sets the modifying user to the one indicated.
	 */
	public final void setModifyingUser(String userName) {
		this.modifyingUserName = userName;
	}

	/**
	 * Returns the modifying user name, as set by setModifyingUser.
	 */
	public String getModifyingUser() {
		return this.modifyingUserName;
	}

	/**
	 * Generates a new primary key for this object, using a database connection
	 * obtained from the connection data. The connection is committed when
	 * database transactions are used, and closed afterwards.
	 * 
	 * @param connectionData the connection data to use when generating new ROWID
	 * @exception DataAccessException
	 *                if an error occurs
	 */
	public void generatePrimarykey(ConnectionData connectionData)
			throws DataAccessException {
		log.debug("Generating new ROWID for data object");
		Connection connection = null;

		try {
			connection = ((ConnectionDataDetails) connectionData)
					.getDatabaseConnection();
			String newPK = generateNewRowId(connectionData, connection); 
			// The key is assigned before the commit, so it stays set even if the commit throws.
			this.setPrimaryKey(newPK);

			if (connectionData.isUseDBTx())
				connection.commit();
		} catch (java.sql.SQLException e) {
			// rollback
			try {
				if (connection != null && connectionData.isUseDBTx())
					connection.rollback();
			} catch (SQLException e1) {
				// The wrapped cause is the original SQL exception, not the rollback failure.
				throw new DataAccessException(e,
						"Couldn't rollback when handling exception "
								+ "while generating new ROWID", log);
			}
			throw new DataAccessException(e,
					"SQL exception when trying to generate new ROWID", log);
		} finally {
			// An exception thrown while closing replaces any exception already thrown from the
			// catch block.
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e1) {
				throw new DataAccessException(e1, "Unable to close connection",
						log);
			}
		}
	}

	/**
	 * Makes the current object use the same primary key as the one passed in.
	 * 
	 * @param dataObject
	 *            the data object whose primary key this record will adopt
	 */
	public void usePrimaryKeyOf(DataObject dataObject) {
		this.setPrimaryKey(dataObject.getPrimaryKey());
	}

	/**
	 * Sets the key type to the value passed in. This is used to set the key
	 * value returned by generateNewRowId()
	 * 
	 * @param keyType
	 *            the key type value to assign for the current object
	 */
	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	/**
	 * Returns the data object's representation
	 */
	public String toString() {
		return this.getClass().getName() + ": " + this.getPrimaryKey();
	}

	/***************************************************************************
	 * Returns the data object type of this object.
	 **************************************************************************/
	public DataObjectType getDataObjectType() {
		return _type;
	}

	/**
	 * Pads a string (usually a primary key) to a given length by adding
	 * spaces to the end of the string.
	 * 
	 * @return the padded string or null if the original is null
	 */
	public String padString(String pkValue, int length) {
		// Null, and strings already at least length long, come back unchanged and are never
		// truncated. ("ABC", 5) gives "ABC" followed by two spaces.
		if (pkValue == null || pkValue.length() >= length) {
			return pkValue;
		}

		StringBuffer sb = new StringBuffer(pkValue);
		for (int i = pkValue.length(); i < length; i++) {
			sb.append(' ');
		}
		pkValue = sb.toString();
		return pkValue;
	}

	/**
	 * Provides the duplicate operation for the data object. It does a simple
	 * cloning of the data object (which might not suffice for complex data
	 * objects).
	 * 
	 * @return the data object that has been duplicated
	 */
	public Object duplicate() {
		try {
			// Object.clone throws CloneNotSupportedException unless the runtime class implements
			// Cloneable. That exception is turned into IllegalStateException.
			return (DataAccessObject) this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(
					"Couldn't duplicate batch metric due to clone error");
		}
	}

	// ---------------------------------------------------------
	// Implementing Externalizable methods
	// ---------------------------------------------------------

	/**
	 * Write the object to the stream
	 * 
	 * @param out
	 *            The output stream for Externalizable objects
	 * @exception IOException
	 *                If an I/O error tries to write the object to the output
	 *                stream
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The write order must match readExternal field for field. A null status is written as the
		// byte -1. The builder factory is transient and not written, so it is null after
		// deserialization until setSqlBuilderHelper runs.
		out.writeObject(modifyingUserName);
		out.writeInt(keyType);
		// no sql builder helper is serializable
		out.writeByte(this.status == null ? (byte) -1 : this.status
				.getStatusValue());
		out.writeByte(this.oldStatus == null ? (byte) -1 : this.oldStatus
				.getStatusValue());
		out.writeObject(this.primaryKey);
		out.writeObject(this._type);
	}

	/**
	 * Restore the object from the stream
	 * 
	 * @param in
	 *            The input stream for the Externalizable objects
	 * @exception IOException
	 *                If an I/O error tries to read the object from the input
	 *                stream
	 * @exception ClassNotFoundException
	 *                If a class is not found to be read from the stream
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		modifyingUserName = (String) in.readObject();
		keyType = in.readInt();
		this.status = DataStatus.getDataStatus(in.readByte());
		this.oldStatus = DataStatus.getDataStatus(in.readByte());
		this.primaryKey = (String) in.readObject();
		this._type = (DataObjectType) in.readObject();
		return;
	}

	/**
	 * Returns the newly generated primary key, using connection data that is
	 * passed in for reference and the key type of this object.
	 * 
	 * @param connectionData
	 *            the DatabaseType values used to formulate the procedure
	 *            details
	 * @param connection
	 *            the database connection to use
	 * @return the newly generated key
	 * @exception SQLException
	 *                if any errors occur in executing database commands
	 */
	protected final String generateNewRowId(ConnectionData connectionData,
			Connection connection) throws SQLException {
		// Uses keyType, which is 1 unless setKeyType changed it.
		return generateNewRowId(connectionData, connection, this.keyType);
	}

	/**
	 * Returns the newly generated primary key, using connection data that is
	 * passed in for reference. The key type is passed to the database key
	 * generation procedure.
	 * 
	 * @param connectionData
	 *            the DatabaseType values used to formulate the procedure
	 *            details
	 * @param connection
	 *            the database connection to use
	 * @param keyType
	 *            indicates the type of key generation to be used to assign this
	 *            key
	 * @return the newly generated key
	 * @exception SQLException
	 *                if any errors occur in executing database commands
	 */
	protected final String generateNewRowId(ConnectionData connectionData,
			Connection connection, int keyType) throws SQLException {
		// the procedure location depends on the database being used
		CallableStatement keyGenerator = null;
		// On DB2 the procedure is qualified with the database name. On the master database it is
		// called unqualified, and otherwise it comes from the cmxlb schema.
		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
			keyGenerator = connection.prepareCall("{call "
					+ connectionData.getDatabaseName() + ".generate_key( ? )}");
		} else if (connectionData.connectedToMasterDatabase()) {
			keyGenerator = connection.prepareCall("{call generate_key( ? )}");
		} else {
			keyGenerator = connection.prepareCall("{call cmxlb.generate_key( ? )}");
		}

		try {
			// set the key type
			keyGenerator.setString(1, StringUtil.pad(
					String.valueOf(keyType), 14));
			// Parameter 1 is both input and output. It carries the key type, padded to 14
			// characters, in, and the generated key out, and spaces around the result are trimmed.
			keyGenerator.registerOutParameter(1, Types.VARCHAR);
			keyGenerator.executeUpdate();
			return keyGenerator.getString(1).trim();
		} finally {
			try {
				keyGenerator.close();
			} catch (SQLException e) {
				// A close failure is only logged, so it neither hides the generated key nor
				// replaces an error already being thrown.
				log.warn(
						"Unable to close callable statement when generating key",
						e);
			}
		}
	}

	/**
	 * The only setter for the transient factory that getBuilderFactory returns.
	 */
	void setSqlBuilderHelper(SqlBuilderFactory factory) {
		this.builderFactory = factory;
	}

}
