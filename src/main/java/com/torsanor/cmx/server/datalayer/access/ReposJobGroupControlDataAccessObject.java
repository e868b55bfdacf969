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
 * Data access object for C_REPOS_JOB_GROUP_CONTROL rows.
 *
 */
public class ReposJobGroupControlDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
	       ConvertableDataObject, java.lang.Cloneable,
	       ReposJobGroupControlDataObject
{
    private static Logger log = Logger.getLogger(ReposJobGroupControlDataAccessObject.class);

    // This object's fields.

    private String mRowid = null;
    private String mRowidJobGroup = null;
    private Timestamp mStartRunDate = null;
    private Timestamp mEndRunDate = null;
    private Integer mRunStatus = null;
    private String mStatusMessage = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;

    // Names of "columns" (both for getString() on a result set and for 
    // the Query XML file).

    public static final String ROWID_JOB_GROUP_CONTROL   = "ROWID_JOB_GROUP_CONTROL";
    public static final String ROWID_JOB_GROUP           = "ROWID_JOB_GROUP";
    public static final String START_RUN_DATE            = "START_RUN_DATE";
    public static final String END_RUN_DATE              = "END_RUN_DATE";
    public static final String RUN_STATUS                = "RUN_STATUS";
    public static final String STATUS_MESSAGE            = "STATUS_MESSAGE";
    public static final String CREATE_DATE               = "CREATE_DATE";
    public static final String CREATOR                   = "CREATOR";
    public static final String LAST_UPDATE_DATE          = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY                = "UPDATED_BY";

    // Table name used in the generated SQL statements.

    public static final String C_REPOS_JOB_GROUP_CONTROL = "C_REPOS_JOB_GROUP_CONTROL";
   
    /**
     * Constructs a blank data access object.
     *
     * @param type		    The type of data object.
     */
    public ReposJobGroupControlDataAccessObject(	DataObjectType type)
    {
	super(type);
	
	// All fields were set to null by above declarations.  Timestamps
	// have to be done here.
        mRowid = null;
        mRowidJobGroup = null;
        // Both run dates start at the construction time, so a fresh object inserts them unless
        // they are set to null.
        mStartRunDate = new Timestamp(new Date().getTime());
        mEndRunDate = new Timestamp(new Date().getTime());
        mRunStatus = null;
        mStatusMessage = null;
        mCreateDate = null; // READONLY ON INSERT
        // This default holds only until commit. Insert replaces it with the modifying user, and
        // update nulls it.
        mCreator = "CMX"; // READONLY ON UPDATE
        mLastUpdateDate = null; // READONLY
        mUpdatedBy = null;
    }

    public ReposJobGroupControlDataAccessObject(
			    	DataObjectType type,
			    	String rowId)
    {
	this( type );
	// setPrimaryKey also copies the key into mRowid.
	setPrimaryKey( rowId );
    }

    /**
     * Constructs a blank job group control data access object
     */

    public ReposJobGroupControlDataAccessObject()
    {
	this(DataObjectType.JOB_GROUP_CONTROL);
    }

    public ReposJobGroupControlDataAccessObject(String rowId)
    {
	this(DataObjectType.JOB_GROUP_CONTROL,rowId);
    }

    
    /**
     * Equals test.
     *
     * @param object		Other object to compare with.
     * @return			True if the object is equivalent, false if not.
     */
    
    public boolean equals(Object object)
    {
	if (object instanceof ReposJobGroupControlDataAccessObject)
	{
	    ReposJobGroupControlDataAccessObject do2 = (ReposJobGroupControlDataAccessObject)object;
	    // An object without a primary key equals only itself. Two unsaved objects are never equal,
	    // even when all their fields match.
	    if (do2.getPrimaryKey() == null || this.getPrimaryKey() == null)
		return do2 == this;
	    else
		return do2.getFullPrimaryKey().equals(this.getFullPrimaryKey());
	}
	else
	    return false;
    }

    /**
     * This method is used to set all fields of a newly created object
     * to their proper values.
     *
     */

    public void setToInitialValues()
    {
        if (mRowid == null)
        {
	    mRowid = null;
        }
        if (mRowidJobGroup == null)
        {
	    mRowidJobGroup = null;
        }
	if (mStartRunDate == null)
	{
	    mStartRunDate = null;
	}
	if (mEndRunDate == null)
	{
	    mEndRunDate = null;
	}
        // Only RUN_STATUS gets a real default here. A null status becomes 0, so it is bound on
        // insert.
        if (mRunStatus == null)
        {
	    mRunStatus = new Integer(0);
        }
        if (mStatusMessage == null)
        {
	    mStatusMessage = null;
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
    }

    public void forceExisting()
    {
	super.forceExisting();
	
	// There are cases where this method is used to force exitence
	// on a newly created object. This may lead to situations where
	// if some columns on the database had default values and their
	// corresponding values were not set on the object, the defaults
	// should be null. The next commit of this data must not update
	// this column or else it is likely to blow on default less columns
	mCreator = null;
    }
    
   public String getFullPrimaryKey()
    {
	return getPrimaryKey();
    }    
    
    public Element toXml(Document document)
    {
	return null;
    }
	
    public void fromXml(Element element)
    {
	String temp;
	// getAttribute returns "" for a missing attribute, so a missing and an empty attribute are
	// both stored as null.
	temp = element.getAttribute(ROWID_JOB_GROUP_CONTROL);
	if (temp.length() > 0)
        {
	    mRowid = temp;
        }
        else
        {
	    mRowid = null;
        }

	temp = element.getAttribute(ROWID_JOB_GROUP);
	if (temp.length() > 0)
        {
	    mRowidJobGroup = temp;
        }
        else
        {
	    mRowidJobGroup = null;
        }

	temp = element.getAttribute(START_RUN_DATE);
	if (temp.length() > 0)
        {
	    mStartRunDate = null; // Transient
        }
        else
        {
	    mStartRunDate = new Timestamp(new Date().getTime());
        }

	temp = element.getAttribute(END_RUN_DATE);
	if (temp.length() > 0)
        {
	    mEndRunDate = null; // Transient
        }
        else
        {
	    mEndRunDate = new Timestamp(new Date().getTime());
        }

	temp = element.getAttribute(RUN_STATUS);
	if (temp.length() > 0)
        {
	    mRunStatus = null; // Transient
        }
        else
        {
	    mRunStatus = null;
        }

	temp = element.getAttribute(STATUS_MESSAGE);
	if (temp.length() > 0)
        {
	    mStatusMessage = temp;
        }
        else
        {
	    mStatusMessage = null;
        }

	temp = element.getAttribute(CREATE_DATE);
	if (temp.length() > 0)
        {
	    mCreateDate = null; // Transient
        }
        else
        {
	    mCreateDate = null; // Readonly on insert
        }

	temp = element.getAttribute(CREATOR);
	if (temp.length() > 0)
        {
	    mCreator = temp;
        }
        else
        {
	    mCreator = "CMX"; // Readonly on updates.
        }

	temp = element.getAttribute(LAST_UPDATE_DATE);
	if (temp.length() > 0)
        {
	    mLastUpdateDate = null; // Transient
        }
        else
        {
	    mLastUpdateDate = null; // Read only
        }

	temp = element.getAttribute(UPDATED_BY);
	if (temp.length() > 0)
        {
	    mUpdatedBy = temp;
        }
        else
        {
	    mUpdatedBy = null;
        }

	// Now fill the primary key, which is used by findDataAccessObject
        super.setPrimaryKey(mRowid.toString());
	
	// Set this object as existing
	markAsExisting();
    }

    /**
     * commit - save data changes to database.
     * 
     * This is where the dynamically created SQL statements are synthesized.
     *
     * @param connection	Active connection to database.
     *
     */

    public void commit(ConnectionData cd, Connection connection) throws SQLException, DataAccessException
    {
	log.debug("Executing commit (current status = " + 
		  getDataStatus() + ") on " +
		  getDataAccessObjectDescription());

	// An EXISTING object issues no SQL. A NULL object is rejected, because it holds no row to
	// write.
	if (getDataStatus().equals(DataStatus.EXISTING))
	{
	    log.debug("Hasn't changed, so doesn't need committing.");
	    return;
	}
	else if (getDataStatus().equals(DataStatus.NULL))
	{
	    throw new DataAccessException(
		"This data object has no valid data.  It cannot be commited: " +
		getDataAccessObjectDescription(), log);
	}
	
	// Generate new key
	
	if( getDataStatus().equals(DataStatus.NEW) )
	{
	    // A key is generated only for NEW objects whose rowid is null, or blank when keyType is 1.
	    // setPrimaryKey stores the generated key in both the superclass key and mRowid.
	    if( (mRowid == null) ||
		((keyType == 1) && (mRowid.toString().equals(""))) )
	    {
		setPrimaryKey( generateNewRowId( cd, connection ) );
	    }
	}

	PreparedStatement ps = null;
	String queryString = null;
	
	// build the SQL applicable to the data status mode.

	try
	{
	    // Now synchronize the timestamps
	    mLastUpdateDate = new Timestamp(new Date().getTime());
	    
	    if (getDataStatus().equals(DataStatus.NEW))
	    {
		// Auto create the insert statement
		
		// Always fill Creator and UpdatedBy in the NEW status
		// ignoring if the object was actually changed.
		mCreator = getModifyingUser();
		mUpdatedBy = getModifyingUser();
		
		InsertStatementBuilder isb = getBuilderFactory().createInsertStatementBuilder();
		isb.setTableToInsertInto(C_REPOS_JOB_GROUP_CONTROL);

		// Convert blanks to null

		if ((mRowid != null) && (mRowid.equals("")))
                    mRowid = null;
		if ((mRowidJobGroup != null) && (mRowidJobGroup.equals("")))
                    mRowidJobGroup = null;
		if ((mStatusMessage != null) && (mStatusMessage.equals("")))
                    mStatusMessage = null;
		if ((mCreator != null) && (mCreator.equals("")))
                    mCreator = null;
		if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                    mUpdatedBy = null;

		// Add columns for the non-null fields

		if (mRowid != null)
                    isb.addToColumnList(ROWID_JOB_GROUP_CONTROL);
		if (mRowidJobGroup != null)
                    isb.addToColumnList(ROWID_JOB_GROUP);
		// Null run dates are left out of the statement, so the table decides what those columns
		// get.
		if (mStartRunDate != null)
                    isb.addToColumnList(START_RUN_DATE);
		if (mEndRunDate != null)
                    isb.addToColumnList(END_RUN_DATE);
		if (mRunStatus != null)
                    isb.addToColumnList(RUN_STATUS);
		if (mStatusMessage != null)
                    isb.addToColumnList(STATUS_MESSAGE);
		if (mCreator != null)
                    isb.addToColumnList(CREATOR);
		if (mLastUpdateDate != null)
                    isb.addToColumnList(LAST_UPDATE_DATE);
		if (mUpdatedBy != null)
                    isb.addToColumnList(UPDATED_BY);

		// Now create the prepared statement and its query
		
                ps = isb.getPreparedStatement(connection); 
		queryString = isb.getPreparedStatementQuery();
		
		int argNum = 1;

		logObjectValues();

		if (mRowid != null)			
                    ps.setString(argNum++,mRowid);
		if (mRowidJobGroup != null)		
                    ps.setString(argNum++,mRowidJobGroup);
		if (mStartRunDate != null)		
                    ps.setTimestamp(argNum++,mStartRunDate);
		if (mEndRunDate != null)		
                    ps.setTimestamp(argNum++,mEndRunDate);
		if (mRunStatus != null)			
                    ps.setInt(argNum++,mRunStatus.intValue());
		if (mStatusMessage != null)		
                    ps.setString(argNum++,mStatusMessage);
		if (mCreator != null)			
                    ps.setString(argNum++,mCreator);
		if (mLastUpdateDate != null)		
                    ps.setTimestamp(argNum++,mLastUpdateDate);
		if (mUpdatedBy != null)			
                    ps.setString(argNum++,mUpdatedBy);

		// The column list and the bind calls above must use the same fields, in the same order and
		// with the same null tests. argNum only advances for bound values, so a mismatch shifts
		// every later parameter onto the wrong column.
		int count = ps.executeUpdate();
		if (count <= 0)
		{
		    throw new DataAccessException("dataObject insert failed: count = " +
						  count, log);
		}
		
		// Re-fill the primary key
		super.setPrimaryKey(mRowid.toString());
		markAsExisting(); // and we have inserted without error!
	    }
	    else if (getDataStatus().equals(DataStatus.DELETED))
	    {
		// Auto create the delete from clause
		
		DeleteStatementBuilder dlsb = getBuilderFactory().createDeleteStatementBuilder();
		dlsb.setTableToDeleteFrom(C_REPOS_JOB_GROUP_CONTROL);
		StringBuffer qryBuffer = new StringBuffer( "" );
		qryBuffer.append(ROWID_JOB_GROUP_CONTROL);
		qryBuffer.append(" = ?");
		
		// Now add the clause
		dlsb.getWhereClause().setClause(qryBuffer.toString());
		
		// Create the prepared statement
		ps = dlsb.getPreparedStatement(connection);
		queryString = dlsb.getPreparedStatementQuery();
		
		int argNum = 1;

		logObjectValues();

		// Delete matches on the padString form of mRowid with length 14, the same form update uses
		// for its WHERE value.
		ps.setString(argNum++,padString(mRowid,StringUtil.ROWID_LENGTH));
		
		int count = ps.executeUpdate();
		// A delete that matches no row is only logged. The object still becomes NULL, unlike
		// insert and update, which throw when the count is 0.
		if (count <= 0)
		{
		    log.error("dataObject delete failed: count = " + count);
		}
		// and we are gone from the DB!
		markAsNull();
	    }
	    else if (getDataStatus().equals(DataStatus.CHANGED))
	    {
		// Auto create the update query
		
		// Convert blanks to null

		if ((mRowid != null) && (mRowid.equals("")))
                    mRowid = null;
		if ((mRowidJobGroup != null) && (mRowidJobGroup.equals("")))
                    mRowidJobGroup = null;
		if ((mStatusMessage != null) && (mStatusMessage.equals("")))
                    mStatusMessage = null;
		if ((mCreator != null) && (mCreator.equals("")))
                    mCreator = null;
		if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                    mUpdatedBy = null;

		// Nullify Creator and update UpdatedBy
		mCreator = null;
		mUpdatedBy = getModifyingUser();

		UpdateStatementBuilder usb = getBuilderFactory().createUpdateStatementBuilder();
		usb.setTableToUpdate(C_REPOS_JOB_GROUP_CONTROL);
		StringBuffer qryBuffer = new StringBuffer( "" );

		qryBuffer.append(ROWID_JOB_GROUP_CONTROL);
		qryBuffer.append(" = ?" );
		usb.getWhereClause().setClause( qryBuffer.toString() );
				
		// Add columns for the non-null fields

		if (mRowid != null)
		    usb.addColumn(ROWID_JOB_GROUP_CONTROL);
		if (mRowidJobGroup != null)
		    usb.addColumn(ROWID_JOB_GROUP);
		if (mStartRunDate != null)
		    usb.addColumn(START_RUN_DATE);
		if (mEndRunDate != null)
		    usb.addColumn(END_RUN_DATE);
		if (mRunStatus != null)
		    usb.addColumn(RUN_STATUS);
		if (mStatusMessage != null)
		    usb.addColumn(STATUS_MESSAGE);
		if (mCreator != null)
		    usb.addColumn(CREATOR);
		if (mLastUpdateDate != null)
		    usb.addColumn(LAST_UPDATE_DATE);
		if (mUpdatedBy != null)
		    usb.addColumn(UPDATED_BY);
		// Create the prepared statement and its query
		ps = usb.getPreparedStatement(connection);
		queryString = usb.getPreparedStatementQuery();

		int argNum = 1;

		logObjectValues();

		if (mRowid != null)
                    ps.setString(argNum++,mRowid);
		if (mRowidJobGroup != null)
                    ps.setString(argNum++,mRowidJobGroup);
		if (mStartRunDate != null)
                    ps.setTimestamp(argNum++,mStartRunDate);
		if (mEndRunDate != null)
                    ps.setTimestamp(argNum++,mEndRunDate);
		if (mRunStatus != null)
                    ps.setInt(argNum++,mRunStatus.intValue());
		if (mStatusMessage != null)
                    ps.setString(argNum++,mStatusMessage);
		if (mCreator != null)
                    ps.setString(argNum++,mCreator);
		if (mLastUpdateDate != null)
                    ps.setTimestamp(argNum++,mLastUpdateDate);
		if (mUpdatedBy != null)
                    ps.setString(argNum++,mUpdatedBy);
		
		// The WHERE placeholder comes after every SET column, so the key is bound last. Here the
		// key goes through padString with length 14, while the SET value for
		// ROWID_JOB_GROUP_CONTROL above is bound unpadded.
		ps.setString(argNum++,padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
		
		int count = ps.executeUpdate();
		if (count <= 0)
		{
		    throw new DataAccessException("dataObject update failed: count = " +
						  count, log);
		}
		markAsExisting(); // We have updated without error
	    }
	}
	catch (SQLException e)
	{
	    // The SQL text is attached when it is known. queryString is still null if the failure
	    // happened before a builder produced its statement.
	    throw new DataAccessException("SIP-05001",null,queryString,e);
	}
	finally
	{
	    try
	    {
		// A close failure is only logged, so it cannot replace an exception already leaving the
		// try block.
		if (ps != null)
		    ps.close();
	    }
	    catch (SQLException e2)
	    {
		log.warn("Failure when trying to close statement during commit", e2);
	    }
	}
    }
    
    /**
     * Fills this object from the current row of a result set.
     *
     * @param results - ResultSet containing all fields from database, in
     *		        any order.
     *
     * @exception SQLException - Condition was detected by method getXXX() 
     *				when extracting the database fields inside 
     *                          the result set.
     */
    
    public void populate(ResultSet results) throws SQLException, DataAccessException
    {
        // The row must have a non-null ROWID_JOB_GROUP_CONTROL, because the value is trimmed and
        // later used as the primary key.
        mRowid = results.getString(ROWID_JOB_GROUP_CONTROL).trim();	       	
        if (results.wasNull())
        {
	    mRowid = null;
        }
        mRowidJobGroup = results.getString(ROWID_JOB_GROUP);	       	
        if (results.wasNull())
        {
	    mRowidJobGroup = null;
        }
        mStartRunDate = results.getTimestamp(START_RUN_DATE);	       	
        if (results.wasNull())
        {
	    mStartRunDate = null; // Transient
        }
        mEndRunDate = results.getTimestamp(END_RUN_DATE);	       	
        if (results.wasNull())
        {
	    mEndRunDate = null; // Transient
        }
        // getInt returns 0 for SQL NULL, so without the wasNull test a null status would read back
        // as 0 and could not be told apart from a real 0.
        mRunStatus = new Integer(results.getInt(RUN_STATUS));	       	
        if (results.wasNull())
        {
	    mRunStatus = null;
        }
        mStatusMessage = results.getString(STATUS_MESSAGE);	       	
        if (results.wasNull())
        {
	    mStatusMessage = null;
        }
        mCreateDate = results.getTimestamp(CREATE_DATE);	       	
        if (results.wasNull())
        {
	    mCreateDate = null; // Transient
        }
        mCreator = results.getString(CREATOR);	       	
        if (results.wasNull())
        {
	    mCreator = null; // Read only on updates
        }
        mLastUpdateDate = results.getTimestamp(LAST_UPDATE_DATE);	       	
        if (results.wasNull())
        {
	    mLastUpdateDate = null; // Transient
        }
        mUpdatedBy = results.getString(UPDATED_BY);	       	
        if (results.wasNull())
        {
	    mUpdatedBy = null;
        }
	
	// Convert blanks to null

        if ((mRowid != null) && (mRowid.equals("")))
            mRowid = null;
        if ((mRowidJobGroup != null) && (mRowidJobGroup.equals("")))
            mRowidJobGroup = null;
        if ((mStatusMessage != null) && (mStatusMessage.equals("")))
            mStatusMessage = null;
        if ((mCreator != null) && (mCreator.equals("")))
            mCreator = null;
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            mUpdatedBy = null;
	
	// Now fill the primary key, which is used by findDataAccessObject
        setPrimaryKey(mRowid.toString());
	
	// This object is now in safe ground to be set as existing
	markAsExisting();
	
	// and also free the old status
	clearOldStatus();
    }
	
    private byte[] byteArray(Blob b) throws SQLException
    {
	if (b == null)
	    return null;
	else
	    return b.getBytes(1,(int)b.length());
    }

    /**
     * Sets the primary key for this object
     *
     */
    
    public void setPrimaryKey(String key)
    {
	// The superclass key and mRowid are always set together. setRowid changes only mRowid.
	super.setPrimaryKey(key);
	mRowid = key;
    }

    
   /**
    * Call the super.writeExternal() first, then save this object's
    * fields.
    *
    */
    
   public void writeExternal(ObjectOutput out) throws java.io.IOException
   {
       // First super
       super.writeExternal(out);
       
       // Then the fields!!
       out.writeObject(mRowid);
       out.writeObject(mRowidJobGroup);
       out.writeObject(mStartRunDate);
       out.writeObject(mEndRunDate);
       if (mRunStatus == null)
       {
	   out.writeByte(0);
       }
       else
       {
	   out.writeByte(1);
	   out.writeInt(mRunStatus.intValue());
       }
       out.writeObject(mStatusMessage);
       out.writeObject(mCreateDate);
       out.writeObject(mCreator);
       out.writeObject(mLastUpdateDate);
       out.writeObject(mUpdatedBy);
   }

   /**
    * Call the super.readExternal() first, then read this object's
    * fields.
    *
    */

   public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException
   {
       // First super
       super.readExternal(in);
       
       // Then the fields
       mRowid = (String)in.readObject();
       mRowidJobGroup = (String)in.readObject();
       mStartRunDate = (Timestamp)in.readObject();
       mEndRunDate = (Timestamp)in.readObject();
       
       // RUN_STATUS is written as a flag byte plus a primitive int rather than as an object. Only
       // a flag of exactly 1 yields a value; any other byte reads as null.
       byte isNotNull = in.readByte();
       mRunStatus = (isNotNull == 1) ? new Integer(in.readInt()) : null;
       mStatusMessage = (String)in.readObject();
       mCreateDate = (Timestamp)in.readObject();
       mCreator = (String)in.readObject();
       mLastUpdateDate = (Timestamp)in.readObject();
       mUpdatedBy = (String)in.readObject();
   }

    public String getRowid()
    {
	return mRowid;
    }

    public void setRowid(String value)
    {
        // The identity test covers both values being null. After that, a null value always counts
        // as a change. Example: setting an equal but distinct string does not mark the object
        // changed, while replacing "A" with null does.
        if ((value != mRowid) && 
	    ((value == null) || (!value.equals(mRowid))))
        {
	    mRowid = value;
	    markAsChanged();
	}
    }

    public String getRowidJobGroup()
    {
	return mRowidJobGroup;
    }

    public void setRowidJobGroup(String value)
    {
        if ((value != mRowidJobGroup) && 
	    ((value == null) || (!value.equals(mRowidJobGroup))))
        {
	    mRowidJobGroup = value;
	    markAsChanged();
	}
    }

    public Timestamp getStartRunDate()
    {
	return mStartRunDate;
    }

    public void setStartRunDate(Timestamp value)
    {
        if ((value != mStartRunDate) && 
	    ((value == null) || (!value.equals(mStartRunDate))))
        {
	    mStartRunDate = value;
	    markAsChanged();
	}
    }

    public Timestamp getEndRunDate()
    {
	return mEndRunDate;
    }

    public void setEndRunDate(Timestamp value)
    {
        if ((value != mEndRunDate) && 
	    ((value == null) || (!value.equals(mEndRunDate))))
        {
	    mEndRunDate = value;
	    markAsChanged();
	}
    }

    public Integer getRunStatus()
    {
	return mRunStatus;
    }

    public void setRunStatus(Integer value)
    {
        if ((value != mRunStatus) && 
	    ((value == null) || (!value.equals(mRunStatus))))
        {
	    mRunStatus = value;
	    markAsChanged();
	}
    }

    public String getStatusMessage()
    {
	return mStatusMessage;
    }

    public void setStatusMessage(String value)
    {
        if ((value != mStatusMessage) && 
	    ((value == null) || (!value.equals(mStatusMessage))))
        {
	    mStatusMessage = value;
	    markAsChanged();
	}
    }

    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    public String getCreator()
    {
	return mCreator;
    }

    /**
     * A creator set here is written only on insert. Update drops it.
     */
    public void setCreator(String value)
    {
        if ((value != mCreator) && 
	    ((value == null) || (!value.equals(mCreator))))
        {
	    mCreator = value;
	    markAsChanged();
	}
    }

    public Timestamp getLastUpdateDate()
    {
	return mLastUpdateDate;
    }

    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
     * If in Debug mode, log the object values on to a string 
     */
    private void logObjectValues()
    {
	// The line is built only when debug logging is on. It skips CREATE_DATE, which is never
	// written.
	if( log.isDebugEnabled() )
	{
	    StringBuffer sb = new StringBuffer();
	    sb.append(C_REPOS_JOB_GROUP_CONTROL);
	    sb.append("[ ");

	    
	    sb.append(ROWID_JOB_GROUP_CONTROL);
	    sb.append("=");
	    if (mRowid == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mRowid.toString());
	    }
	    sb.append(' ');

	    
	    sb.append(ROWID_JOB_GROUP);
	    sb.append("=");
	    if (mRowidJobGroup == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mRowidJobGroup.toString());
	    }
	    sb.append(' ');

	    
	    sb.append(START_RUN_DATE);
	    sb.append("=");
	    if (mStartRunDate == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mStartRunDate.toString());
	    }
	    sb.append(' ');

	    
	    sb.append(END_RUN_DATE);
	    sb.append("=");
	    if (mEndRunDate == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mEndRunDate.toString());
	    }
	    sb.append(' ');

	    
	    sb.append(RUN_STATUS);
	    sb.append("=");
	    if (mRunStatus == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mRunStatus.toString());
	    }
	    sb.append(' ');

	    
	    sb.append(STATUS_MESSAGE);
	    sb.append("=");
	    if (mStatusMessage == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mStatusMessage.toString());
	    }
	    sb.append(' ');

	    sb.append(CREATOR);
	    sb.append("=");
	    if (mCreator == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mCreator.toString());
	    }
	    sb.append(' ');

	    
	    sb.append(LAST_UPDATE_DATE);
	    sb.append("=");
	    if (mLastUpdateDate == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mLastUpdateDate.toString());
	    }
	    sb.append(' ');

	    
	    sb.append(UPDATED_BY);
	    sb.append("=");
	    if (mUpdatedBy == null)
	    {
		sb.append("null");
	    }
	    else
	    {
		sb.append(mUpdatedBy.toString());
	    }
	    sb.append(' ');

	    sb.append( "]");
	    log.debug(sb.toString());
	}
    }
}
