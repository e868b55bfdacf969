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
 * This Data Access Object class performs the low-level work of executing any CRUD 
 * operations on this object's data to or from the datastore, as well as other 
 * low-level functionality.  This object is used to perform lower level tasks only.
 *
 */
public class ReposMetChangeExecutionDataAccessObject extends DataAccessObject 
		implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, 
				Cloneable, ReposMetChangeExecutionDataObject 
{    
    private static Logger log = Logger.getLogger(ReposMetChangeExecutionDataAccessObject.class);
    
    private String mRowId = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Integer mDuration = null;
    private Integer mExecutionStatusCode = null;
    private String mErrorDescription = null;
    private Integer mRollbackStrategy = null;
    
    // XML tag constants.
	
	/**
	* The xml attribute name for the ROWID_MET_CHANGE_EXEC column.
	*/
	public static final String ROWID_MET_CHANGE_EXEC = "ROWID_MET_CHANGE_EXEC";
	
	/**
     * The xml attribute name for the CREATE_DATE column.
	 */
	public static final String CREATE_DATE = "CREATE_DATE";
	
	/**
	 * The xml attribute name for the CREATOR column.
	 */
	public static final String CREATOR = "CREATOR";
	
	/**
	 * The xml attribute name for the DURATION_SECONDS column
	 * 
	 * Duration in seconds
	 */
	public static final String DURATION_SECONDS = "DURATION_SECONDS";
	
	/**
	 * The xml attribute name for the EXECUTION_STATUS_CODE column
	 * 
	 * Status code
	 */
	public static final String EXECUTION_STATUS_CODE = "EXECUTION_STATUS_CODE";
	
	/**
	 * The xml attribute name for the ERROR_DESCRIPTION column.
	 */
	public static final String ERROR_DESCRIPTION = "ERROR_DESCRIPTION";
	
	/**
	 * The xml attribute name for the ROLLBACK_STRATEGY column
	 * 
	 * RollbackStrategy
	 */
	public static final String ROLLBACK_STRATEGY = "ROLLBACK_STRATEGY";

	/**
	 * The name of the table this data object represents.
	 */
	public static final String C_REPOS_MET_CHANGE_EXEC = "C_REPOS_MET_CHANGE_EXEC";
    
    /**
     * Sets the attributes to null, except for the create date which is set
     * to the current time.
     * 
     * @param type the DataObjectType of this object.
     */
    public ReposMetChangeExecutionDataAccessObject(DataObjectType type)
    {
		super(type);
		mRowId = null;
		// The create date defaults to the moment of construction. A new object is therefore
		// inserted with that time unless setCreateDate replaces it.
		mCreateDate = new Timestamp((new Date()).getTime());
		mCreator = null;
		mDuration = null;
		mExecutionStatusCode = null;
		mErrorDescription = null;
		mRollbackStrategy = null;
    }
    
    /**
     * Sets the attributes to their initial values, except for the primary key
     * which is set to the given value.
     * 
     * @param type the DataObjectType of this object.
     * @param rowId the primary key of this object.
     */
    public ReposMetChangeExecutionDataAccessObject(DataObjectType type, String rowId)
    {
		this(type);
		// The primary key is set after this(type) has reset every field, so the given key is not
		// overwritten.
		setPrimaryKey(rowId);
    }
    
	/**
	 * Sets the attributes to their initial values.
	 */
    public ReposMetChangeExecutionDataAccessObject()
    {
    	// Use the default data object type.
		this(DataObjectType.MET_CHANGE_EXECUTION);
    }

    /**
     * Sets the attributes to their initial values, except for the primary key
     * which is set to the given value.
     */
    public ReposMetChangeExecutionDataAccessObject(String rowId)
    {
    	// Use the default data object type.
		this(DataObjectType.MET_CHANGE_EXECUTION, rowId);
    }
	
	/**
	 * This is the main equals method for ReposMetChangeExecutionDataObject.  It checks 
	 * whether two objects are the same.  Two objects are the same if their primary
	 * keys are set and are equal or if they are the same object.  If their primary
	 * keys are not set then they are the same if they are the same object (that is,
	 * it is only possible to confirm sameness to the underlying datastore under
	 * these conditions - field values are not considered).<br>
	 * 
	 * @param obj the object to check as to whether it is the same
	 *            object as this object.
	 * 
	 * @return true if the two objects are the same, and false otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Objects of any other class, including null, are never equal.
		if (obj instanceof ReposMetChangeExecutionDataAccessObject == false)
		{
			return false;
		}
		else
		{
			ReposMetChangeExecutionDataAccessObject dataObject = 
						(ReposMetChangeExecutionDataAccessObject)obj;
			
			// If either key is unset, only the same instance is equal. Field values are never
			// compared.
			if (dataObject.getPrimaryKey() == null || 
					this.getPrimaryKey() == null)
			{
				return dataObject == this;
			}
			else
			{
				// With both keys set, equality depends only on the full primary key, which here is
				// the primary key itself.
				return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		}
	}
    
    
    /**
     * Sets the initial values of the attributes that are not yet set.
     * 
     * The numeric attributes default to 0, the others stay null.
     */
    public void setToInitialValues()
    {
    	// Only fields that are still null change here. The three integer fields become 0, while
    	// the row id, dates and strings stay null.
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
		if (mDuration == null)
		{
			mDuration = new Integer(0);
		}
		if (mExecutionStatusCode == null)
		{
			mExecutionStatusCode = new Integer(0);
		}
		if (mErrorDescription == null)
		{
			mErrorDescription = null;
		}
		if (mRollbackStrategy == null)
		{
			mRollbackStrategy = new Integer(0);
		}
    }
    
    /**
     * Gets the full primary key of this object, which is the primary key itself.
     * 
     * @return the primary key value of this object.
     */
    public String getFullPrimaryKey()
    {
		return getPrimaryKey();
    }
    
    /**
	 * Translates this object to its Xml representation.
	 * 
	 * Note: Not currently implemented (it always returns null).<br>
     */
    public Element toXml(Document targetDocument) 
    {
		return null;
    }

    /**
     * Populates this object and primary key from the specified xml node.
     */
    public void fromXml(Element xmlElement)
    {
		// DOM getAttribute returns an empty string for a missing attribute, so the length test
		// treats an absent attribute and an empty one the same.
		String columnData = xmlElement.getAttribute(ROWID_MET_CHANGE_EXEC);
		if (columnData.length() > 0) 
		{
			mRowId = columnData;
		}
		else 
		{
			mRowId = null;
		}
		
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) 
		{
			mCreateDate = Timestamp.valueOf(columnData);
		}
		else 
		{			
			mCreateDate = new Timestamp((new Date()).getTime());
		}

		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0) 
		{
			mCreator = columnData;
		}
		else 
		{
			mCreator = null;
		}

		columnData = xmlElement.getAttribute(DURATION_SECONDS);
		if (columnData.length() > 0) {
			mDuration = Integer.valueOf(columnData);
		}
		else 
		{
			mDuration = null;
		}
		columnData = xmlElement.getAttribute(EXECUTION_STATUS_CODE);
		if (columnData.length() > 0) {
			mExecutionStatusCode = Integer.valueOf(columnData);
		}
		else 
		{
			mExecutionStatusCode = null;
		}

		columnData = xmlElement.getAttribute(ERROR_DESCRIPTION);
		if (columnData.length() > 0) 
		{
			mErrorDescription = columnData;
		}
		else 
		{
			mErrorDescription = null;
		}

		columnData = xmlElement.getAttribute(ROLLBACK_STRATEGY);
		if (columnData.length() > 0) {
			mRollbackStrategy = Integer.valueOf(columnData);
		}
		else 
		{
			mRollbackStrategy = null;
		}


        super.setPrimaryKey(mRowId);
        
        // An object built from XML counts as already stored, so commit does nothing until a field
        // is changed.
        markAsExisting();
    } 
	
	/** 
	 * This is the main method in this class so far.  This is the method that will
	 * make this changes in this ReposMetChangeExecutionDataObject to the datastore by
	 * manufacturing the correct sql, and then executing it on the database.
	 * 
	 * It also sets the status of this object to null if it is deleted, or
	 * existing if it was new or changed.
	 * 
	 * @param connectionData the object for storing the connection data.
	 * @param connection the database connection to use.
	 * 
	 * @exception DataAccessException If an exception occurs while trying 
	 *               to execute this method for this object.
	 * @exception SQLException If there was an SQLException caused during this
	 *               process.
	 */
    public void commit(ConnectionData connectionData, Connection connection) 
				throws SQLException, DataAccessException
    {	
		log.debug("Executing commit (current status = " + getDataStatus() + 
						") on " + getDataAccessObjectDescription());
		
		// An unchanged object returns without touching the database and a NULL object is refused.
		// Only NEW, DELETED and CHANGED objects reach the SQL below.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  " +
									"It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		// A new object without a row id gets a newly generated one.
		if (getDataStatus().equals(DataStatus.NEW) && 
				(mRowId == null || keyType == 1 && mRowId.toString().equals("")))
		{
			// The key is generated before the insert so that the row id column is part of the
			// column list. setPrimaryKey is overridden to set mRowId as well.
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}

    	Statement statement = null;
    	String query = null;
		try 
		{
			
			if (getDataStatus().equals(DataStatus.NEW))
			{
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto("C_REPOS_MET_CHANGE_EXEC");
				// treat empty strings as null
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mErrorDescription != null && mErrorDescription.equals(""))
				{
					mErrorDescription = null;
				}
				// The column list and the bind calls below must test the same fields in the same
				// order. Parameter positions follow the non-null fields. For example, with all
				// fields set, duration is parameter 4, but if the creator is null, duration moves
				// to parameter 3.
				if (mRowId != null)
				{
					insertStatement.addToColumnList("ROWID_MET_CHANGE_EXEC");
				}
				if (mCreateDate != null)
				{
					insertStatement.addToColumnList("CREATE_DATE");
				}
				if (mCreator != null)
				{
					insertStatement.addToColumnList("CREATOR");
				}
				if (mDuration != null)
				{
					insertStatement.addToColumnList("DURATION_SECONDS");
				}
				if (mExecutionStatusCode != null)
				{
					insertStatement.addToColumnList("EXECUTION_STATUS_CODE");
				}
				if (mErrorDescription != null)
				{
					insertStatement.addToColumnList("ERROR_DESCRIPTION");
				}
				if (mRollbackStrategy != null)
				{
					insertStatement.addToColumnList("ROLLBACK_STRATEGY");
				}
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				// The values are logged after the statement is prepared but before any parameter
				// is bound, so a failing bind is preceded by the values that were used.
				logObjectValues();
				if (mRowId != null)
				{
					ps.setString(columnIndex++, mRowId);
				}
				if (mCreateDate != null)
				{
					ps.setTimestamp(columnIndex++, mCreateDate);
				}
				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator);
				}
				if (mDuration != null)
				{
					ps.setInt(columnIndex++, mDuration.intValue());
				}
				if (mExecutionStatusCode != null)
				{
					ps.setInt(columnIndex++, mExecutionStatusCode.intValue());
				}
				if (mErrorDescription != null)
				{
					ps.setString(columnIndex++, mErrorDescription);
				}
				if (mRollbackStrategy != null)
				{
					ps.setInt(columnIndex++, mRollbackStrategy.intValue());
				}
				// The insert must affect at least one row. A count of zero or less throws, and the
				// object stays NEW.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
	
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_MET_CHANGE_EXEC");
			
				StringBuffer whereClause = new StringBuffer("ROWID_MET_CHANGE_EXEC = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
                ps.setString(columnIndex++,  padString(mRowId, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged. The object is still marked as null
				// afterwards.
				if (rowCount <= 0)
				{
					// A row that is already gone is only logged, not treated as a failure.
                    log.error("dataObject delete failed: count = " + rowCount);
				}
				// After a delete the object is NULL, and any further commit throws.
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// treat empty strings as null
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mErrorDescription != null && mErrorDescription.equals(""))
				{
					mErrorDescription = null;
				}
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_MET_CHANGE_EXEC");
			
				StringBuffer whereClause = new StringBuffer("ROWID_MET_CHANGE_EXEC = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
			
				if (mRowId != null)
				{
					updateStatement.addColumn("ROWID_MET_CHANGE_EXEC");
				}
				if (mCreateDate != null)
				{
					updateStatement.addColumn("CREATE_DATE");
				}
				if (mCreator != null)
				{
					updateStatement.addColumn("CREATOR");
				}
				if (mDuration != null)
				{
					updateStatement.addColumn("DURATION_SECONDS");
				}
				if (mExecutionStatusCode != null)
				{
					updateStatement.addColumn("EXECUTION_STATUS_CODE");
				}
				if (mErrorDescription != null)
				{
					updateStatement.addColumn("ERROR_DESCRIPTION");
				}
				if (mRollbackStrategy != null)
				{
					updateStatement.addColumn("ROLLBACK_STRATEGY");
				}
				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
				// The SET values are bound first, in column-list order. The where-clause key comes
				// last, so with all seven fields set, the key is parameter 8.
				if (mRowId != null)
				{
					ps.setString(columnIndex++, mRowId);
				}
				if (mCreateDate != null)
				{
					ps.setTimestamp(columnIndex++, mCreateDate);
				}
				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator);
				}
				if (mDuration != null)
				{
					ps.setInt(columnIndex++, mDuration.intValue());
				}
				if (mExecutionStatusCode != null)
				{
					ps.setInt(columnIndex++, mExecutionStatusCode.intValue());
				}
				if (mErrorDescription != null)
				{
					ps.setString(columnIndex++, mErrorDescription);
				}
				if (mRollbackStrategy != null)
				{
					ps.setInt(columnIndex++, mRollbackStrategy.intValue());
				}
                // The row is found by getPrimaryKey(), not mRowId. setRowId changes only mRowId,
                // so a changed row id is written to the row found under the old key.
                ps.setString(columnIndex++,  padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				// The object is marked as existing only after at least one row was updated. A zero
				// count throws first and leaves the status as CHANGED.
				markAsExisting();
			}
		} 
		catch (SQLException e)
		{
			// Any SQLException is wrapped together with the prepared query text so the failing
			// statement can be identified.
			throw new DataAccessException("SIP-05001", null, query, e);	
		}
		finally 
		{
			// Closing happens in the finally block, so the statement is released on both success
			// and failure. A failure to close is only logged, so it never replaces the exception
			// being thrown.
			try {
				if (statement != null) {
				statement.close();
				}
			} catch (SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
    }

    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
		mRowId = data.getString("ROWID_MET_CHANGE_EXEC").trim();
		if (data.wasNull()) 
		{
			mRowId = null; 
		}
		
		// Each wasNull call refers only to the most recent get, so the read and its check must
		// stay paired in this order.
		mCreateDate = data.getTimestamp("CREATE_DATE"); 
		if (data.wasNull())
		{
			mCreateDate = null;
		}
		
		mCreator = data.getString("CREATOR");
		if (data.wasNull())
		{
			mCreator = null; 
		}
		
		// JDBC getInt returns 0 for a SQL NULL, so the wasNull check straight after the read is
		// what turns the value back into null. It must stay directly after its own getter.
		mDuration = new Integer (data.getInt("DURATION_SECONDS"));
		if (data.wasNull())
		{
			mDuration = null; 
		}
		
		mExecutionStatusCode = new Integer(data.getInt("EXECUTION_STATUS_CODE")); 
		if (data.wasNull())
		{
			mExecutionStatusCode = null; 
		}
		
		mErrorDescription = data.getString("ERROR_DESCRIPTION"); 
		if (data.wasNull())
		{
			mErrorDescription = null; 
		}
		
		mRollbackStrategy = new Integer(data.getInt("ROLLBACK_STRATEGY")); 
		if (data.wasNull())
		{
			mRollbackStrategy = null; 
		}
		
		// treat empty strings as null
		if (mRowId != null && mRowId.equals(""))
		{
			mRowId = null;
		}
		if (mCreator != null && mCreator.equals(""))
		{
			mCreator = null;
		}
		if (mErrorDescription != null && mErrorDescription.equals(""))
		{
			mErrorDescription = null;
		}
		

		// The object is marked as existing after loading, so commit skips it until a setter
		// records a real change.
		setPrimaryKey(mRowId.toString());
		
		markAsExisting();
		// The old status is cleared so that a freshly loaded object carries no earlier status.
		clearOldStatus();
	}

	/**
	 * Converts a Blob object to a byte array.
	 * 
	 * If the blob is null, then this method returns null.
	 * 
	 * @param blob the Blob object to convert.
	 * @return the Blob object as a byte array.
	 * 
	 * @exception SQLException if any exception occurs during the conversion.
	 */
	private byte[] byteArray(Blob blob)
				throws SQLException
	{
		if (blob == null)
		{
			return null;
		}
		else
		{
			// JDBC blob positions start at 1, so this reads the whole blob from the first byte.
			// The length is cast to int before the read.
			return blob.getBytes(1, (int)blob.length());
		}
	}

	/**
	* Sets the primary key.
	* 
	* @param primaryKey the primary key.
	*/
	@Override
	public void setPrimaryKey(String primaryKey)
	{
		// The superclass key and mRowId are kept in step. Callers that set only one of them get a
		// mismatch between equals/commit and getRowId.
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}

	/**
	 * Writes the object attributes in a compact form; nullable integers are
	 * preceded by a flag byte.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// First write the content of all super classes in the hierarchy
		super.writeExternal(out);

		// Then write the object attributes
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		// Each nullable integer is written as a flag byte, 0 for null or 1 followed by the int.
		// readExternal must read the fields in exactly this order: row id, create date, creator,
		// duration, status code, error description, rollback strategy.
		if (mDuration == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mDuration.intValue());
		}
		if (mExecutionStatusCode == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mExecutionStatusCode.intValue());
		}
		out.writeObject(mErrorDescription);
		if (mRollbackStrategy == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mRollbackStrategy.intValue());
		}
	}
	/**
	 * Reads the object attributes in the form written by writeExternal.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// First read the content of all super classes in the hierarchy
		super.readExternal(in);

		// Then read the object attributes
		mRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		byte isNotNull;
		isNotNull = in.readByte();
		// Any flag value other than 1 is read as null, and no int follows it in that case.
		if (isNotNull == 1)
		{
			mDuration = new Integer(in.readInt());
		}
		else
		{
			mDuration = null;
		}
		isNotNull = in.readByte();
		if (isNotNull == 1)
		{
			mExecutionStatusCode = new Integer(in.readInt());
		}
		else
		{
			mExecutionStatusCode = null;
		}
		mErrorDescription = (String)in.readObject();
		isNotNull = in.readByte();
		if (isNotNull == 1)
		{
			mRollbackStrategy = new Integer(in.readInt());
		}
		else
		{
			mRollbackStrategy = null;
		}
	}


    //------------------------------------------------------------------------
    // Accessor methods - setters and getters for the attributes.
    //------------------------------------------------------------------------
    /**
	 * The rowid of this data object.  It is the primary key of the table that this
     * data object represents.
     * 
	 * @return the rowid of this object.
     */
	public String getRowId()
	{
		return mRowId;
	}

	/**
	 * Sets the rowid.
	 * 
	 * @param value the rowid.
     */
	public void setRowId(String value)
	{
		// The identity test handles the same instance and both-null without calling equals. The
		// equals test then catches equal but distinct values, so markAsChanged runs only on a real
		// change, including a change to null.
		if (value != mRowId)
		{
			if (value == null || !value.equals(mRowId))
			{
				mRowId = value;
				markAsChanged();
			}
		}
	}
	
    /**
	 * @return the create date of this object.
     */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	/**
	 * Sets the create date.
	 * 
	 * @param value the create date.
     */
	public void setCreateDate(Timestamp value)
	{
		if (value != mCreateDate)
		{
			if (value == null || !value.equals(mCreateDate))
			{
				mCreateDate = value;
				markAsChanged();
			}
		}
	}
	
    /**
	 * @return the creator of this object.
     */
	public String getCreator()
	{
		return mCreator;
	}

	/**
	 * Sets the creator.
	 * 
	 * @param value the creator.
     */
	public void setCreator(String value)
	{
		if (value != mCreator)
		{
			if (value == null || !value.equals(mCreator))
			{
				mCreator = value;
				markAsChanged();
			}
		}
	}
	
    /**
	 * Duration in seconds
	 * 
	 * @return the duration of this object.
     */
	public Integer getDuration()
	{
		return mDuration;
	}

	/**
	 * Sets the duration.
	 * 
	 * @param value the duration.
     */
	public void setDuration(Integer value)
	{
		if (value != mDuration)
		{
			if (value == null || !value.equals(mDuration))
			{
				mDuration = value;
				markAsChanged();
			}
		}
	}
	
    /**
	 * Status code
	 * 
	 * @return the execution status code of this object.
     */
	public Integer getExecutionStatusCode()
	{
		return mExecutionStatusCode;
	}

	/**
	 * Sets the execution status code.
	 * 
	 * @param value the execution status code.
     */
	public void setExecutionStatusCode(Integer value)
	{
		if (value != mExecutionStatusCode)
		{
			if (value == null || !value.equals(mExecutionStatusCode))
			{
				mExecutionStatusCode = value;
				markAsChanged();
			}
		}
	}
	
    /**
	 * @return the error description of this object.
     */
	public String getErrorDescription()
	{
		return mErrorDescription;
	}

	/**
	 * Sets the error description.
	 * 
	 * @param value the error description.
     */
	public void setErrorDescription(String value)
	{
		if (value != mErrorDescription)
		{
			if (value == null || !value.equals(mErrorDescription))
			{
				mErrorDescription = value;
				markAsChanged();
			}
		}
	}
	
    /**
	 * RollbackStrategy
	 * 
	 * @return the rollback strategy of this object.
     */
	public Integer getRollbackStrategy()
	{
		return mRollbackStrategy;
	}

	/**
	 * Sets the rollback strategy.
	 * 
	 * @param value the rollback strategy.
     */
	public void setRollbackStrategy(Integer value)
	{
		if (value != mRollbackStrategy)
		{
			if (value == null || !value.equals(mRollbackStrategy))
			{
				mRollbackStrategy = value;
				markAsChanged();
			}
		}
	}
	



    //------------------------------------------------------------------------
    // Private methods.
    //------------------------------------------------------------------------
	
	/**
	 * Log the object values
	 */

	private void logObjectValues() {
		// The log text is built only when debug logging is on, so commit pays nothing for it
		// otherwise.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_MET_CHANGE_EXEC).append("[ ");
			sb.append("ROWID_MET_CHANGE_EXEC=");
			if (mRowId == null) 
			{
				sb.append("null");
			} else
			{
				sb.append(mRowId.toString()); 
			}
			
			sb.append(' ');
			sb.append("CREATE_DATE=");
			if (mCreateDate == null)
			{
				sb.append("null");
			} else
			{
				sb.append(mCreateDate.toString()); 
			}
			
			sb.append(' ');
			sb.append("CREATOR=");
			if (mCreator == null) 
			{
				sb.append("null");
			} else
			{
				sb.append(mCreator.toString()); 
			}
			
			sb.append(' ');
			sb.append("DURATION_SECONDS=");
			if (mDuration == null) 
			{
				sb.append("null");
			} else
			{
				sb.append(mDuration.toString()); 
			}
			
			sb.append(' ');
			sb.append("EXECUTION_STATUS_CODE=");
			if (mExecutionStatusCode == null) 
			{
				sb.append("null");
			} else
			{
				sb.append(mExecutionStatusCode.toString()); 
			}
			
			sb.append(' ');
			sb.append("ERROR_DESCRIPTION=");
			if (mErrorDescription == null) 
			{
				sb.append("null");
			} else
			{
				sb.append(mErrorDescription.toString()); 
			}
			
			sb.append(' ');
			sb.append("ROLLBACK_STRATEGY=");
			if (mRollbackStrategy == null) 
			{
				sb.append("null");
			} else
			{
				sb.append(mRollbackStrategy.toString()); 
			}
			
			sb.append(' ');
			sb.append("]");
			
			log.debug(sb.toString());
		}
	}
	

}

//============================================================================
// End of file
//============================================================================
