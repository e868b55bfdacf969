/*
 * Maps one row of the C_REPOS_TASK_ASSIGNMENT table to an object with one field per column. It
 * moves those values between a JDBC ResultSet, an XML element, Java object streams and SQL INSERT,
 * UPDATE or DELETE statements. Setters record edits through the status kept by the
 * DataAccessObject parent (markAsChanged, markAsExisting, markAsNull), and commit reads that
 * status to choose a statement: NEW inserts, CHANGED updates, DELETED deletes, EXISTING does
 * nothing and NULL is rejected. Loading through populate or fromXml leaves the object EXISTING, so
 * a later commit writes only after a setter has changed a value. Blank string columns are turned
 * into null on the way in and out of the database, so null is the one marker for an absent value.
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

/**
 * This is the data access object for records in
 * the table C_REPOS_TASK_ASSIGNMENT
 *
 */
public class ReposTaskAssignmentDataAccessObject 
    extends  DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable
    ,ReposTaskAssignmentDataObject
{
	//
	// Basic fields that can be converted, though
	//  Externalizable, ConvertableDataObject to
	//  other formats
	//
	private static Logger log 
		= Logger.getLogger(ReposTaskAssignmentDataAccessObject.class);
		
    /**
     * One field per table column, all nullable wrappers. A null field means "no value" and changes
     * how commit builds its statements: an INSERT leaves that column out entirely, and an UPDATE
     * leaves it out of the SET list except for the three columns handled specially there.
     */
    private String mRowId  = null;
    private Long mInteractionId  = null;
    private String mRowidUser  = null;
    private String mRowidSubjectArea  = null;
    private String mTaskType  = null;
    private String mComment  = null;
    private String mRowidPreviousUser  = null;
    /**
     * The three timestamps are java.sql.Timestamp rather than Date so they can be bound with
     * setTimestamp and read back with getTimestamp without conversion.
     */
    private Timestamp mDueDate  = null;
    private Integer mPriority  = null;
    private Timestamp mCreateDate  = null;
    private Timestamp mLastUpdateDate  = null;
    private String mCreator  = null;
    private String mUpdatedBy  = null;
    private String mStatus  = null;
    private String mTitle  = null;
    private String mRowidPreviousTask  = null;
    private String mRowidWorkflowProcess  = null;
    
    //
    // Values which help identify the metadata 
    //  used by this object
    //
    public static final String ROWID_TASK = "ROWID_TASK";
    /**
     * These names, together with ROWID_TASK above, are used three ways: as SQL column names in
     * commit and populate, as XML attribute names in fromXml, and as labels in the debug log line.
     * Renaming one changes all three.
     */
    public static final String INTERACTION_ID = "INTERACTION_ID";
    public static final String ROWID_USER = "ROWID_USER";
    public static final String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";
    public static final String TASK_TYPE = "TASK_TYPE";
    /**
     * The constant is TASK_COMMENT but the field it maps to is mComment, so a search for the
     * column name will not find the field.
     */
    public static final String TASK_COMMENT = "TASK_COMMENT";
    public static final String ROWID_PREVIOUS_USER = "ROWID_PREVIOUS_USER";
    public static final String DUE_DATE = "DUE_DATE";
    public static final String PRIORITY = "PRIORITY";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String STATUS = "STATUS";
    public static final String TITLE = "TITLE";
    public static final String ROWID_PREVIOUS_TASK = "ROWID_PREVIOUS_TASK";
    public static final String ROWID_WORKFLOW_PROCESS = "ROWID_WORKFLOW_PROCESS";

	

    /**
     * Table that every statement built by commit targets; also the prefix of the debug log line.
     */
    public static final String C_REPOS_TASK_ASSIGNMENT 
    	= "C_REPOS_TASK_ASSIGNMENT";
        
    /**
     * Base constructor that the other three delegate to. The field initialisers already give null,
     * so the real work here is the non-null defaults: the three timestamps and the creator. An
     * object built this way has whatever status the parent constructor sets.
     */
    public ReposTaskAssignmentDataAccessObject(
    		DataObjectType type
    		)
    {
        // Start off by letting the parent class initialize itself
        super(type);
        
        // 
        // Now initialize this class
        // 
        this.mRowId = null;
        this.mInteractionId = null;
        this.mRowidUser = null;
        this.mRowidSubjectArea = null;
        this.mTaskType = null;
        this.mComment = null;
        this.mRowidPreviousUser = null;
        // Each of the three timestamps takes its own new Date(), so they may differ by a
        // millisecond. A NEW object committed without setting them inserts these construction-time
        // values.
        this.mDueDate = new Timestamp (new Date().getTime());
        this.mPriority = null;
        this.mCreateDate = new Timestamp (new Date().getTime());
        this.mLastUpdateDate = new Timestamp (new Date().getTime());
        // Default creator written on INSERT unless a caller overrides it or forceExisting clears
        // it.
        this.mCreator = "CMXJ";
        this.mUpdatedBy = null;
        this.mStatus = null;
        this.mTitle = null;
        this.mRowidPreviousTask = null;
        this.mRowidWorkflowProcess = null;
   }
    
    /**
     * Delegates to the base constructor first so the defaults are in place, then sets the key.
     * Because setPrimaryKey is overridden below, this also copies the key into mRowId.
     */
    public ReposTaskAssignmentDataAccessObject(
    		DataObjectType type,
    		String primaryKey
    	)
    {
    	this(type);
    	this.setPrimaryKey(primaryKey);
    }
    
    /**
     * Uses TASK_ASSIGNMENT as the object type, which is the only type the no-type constructors
     * ever pass.
     */
    public ReposTaskAssignmentDataAccessObject()
    {
    	this(DataObjectType.TASK_ASSIGNMENT);
    }
    
    /**
     * Same as the previous constructor but with a known key, so mRowId is set and commit will not
     * generate a new row id for a NEW object.
     */
    public ReposTaskAssignmentDataAccessObject(String primaryKey)
    {
    	this(DataObjectType.TASK_ASSIGNMENT, primaryKey);
    }
    
    
    //
    // Some overrides of base class functionality
    //

	/**
	 * Equals is overridden to actually compare
	 *  the value of the primary keys of the
	 *  objects.
	 */
    public boolean equals(Object obj) 
    {
    	// Any other class, including null, is never equal. A subclass instance passes this test
    	// because instanceof accepts subclasses.
    	if (obj instanceof ReposTaskAssignmentDataAccessObject)
    	{
    		ReposTaskAssignmentDataAccessObject that
    			= (ReposTaskAssignmentDataAccessObject)obj;
    		// When either key is missing, equality falls back to identity. Two unsaved objects
    		// with identical column values are therefore unequal, while an object is always equal
    		// to itself.
    		if (that.getPrimaryKey() == null  
    				|| this.getPrimaryKey() == null)
    		{
    			return (that == this);
    		}
    		else
    		{
    			// getFullPrimaryKey just returns getPrimaryKey here, so this compares the two key
    			// strings. For example, keys "ABC" and "ABC" match even if every other column
    			// differs.
    			return that.getFullPrimaryKey().equals(this.getFullPrimaryKey());
    		}
    	}
    	else
    	{
    		return false;
    	}
        
    }
    
    /**
     * Fills defaults into null fields without touching the data status, so calling it does not
     * make a committed object CHANGED. Of all the checks, only mInteractionId and mPriority
     * actually change: a null one becomes 0. Every other branch assigns null to a field that is
     * already null.
     */
    public void setToInitialValues()
    {
        if (mRowId == null)
        {
            mRowId= null;
        }
        
        if (mInteractionId == null)
        {
            // After this, an INSERT includes INTERACTION_ID with value 0 instead of leaving the
            // column out.
            mInteractionId= new Long(0);
        }
        
        if (mRowidUser == null)
        {
            mRowidUser= null;
        }
        
        if (mRowidSubjectArea == null)
        {
            mRowidSubjectArea= null;
        }
        
        if (mTaskType == null)
        {
            mTaskType= null;
        }
        
        if (mComment == null)
        {
            mComment= null;
        }
        
        if (mRowidPreviousUser == null)
        {
            mRowidPreviousUser= null;
        }
        
        if (mDueDate == null)
        {
            mDueDate= null;
        }
        
        if (mPriority == null)
        {
            // Same effect for PRIORITY: a null priority is written as 0 rather than omitted.
            mPriority= new Integer(0);
        }
        
        if (mCreateDate == null)
        {
            mCreateDate= null;
        }
        
        if (mLastUpdateDate == null)
        {
            mLastUpdateDate= null;
        }
        
        if (mCreator == null)
        {
            mCreator= null;
        }
        
        if (mUpdatedBy == null)
        {
            mUpdatedBy= null;
        }
        
        if (mStatus == null)
        {
            mStatus= null;
        }
        
        if (mTitle == null)
        {
            mTitle= null;
        }
        
        if (mRowidPreviousTask == null)
        {
            mRowidPreviousTask= null;
        }
        
        if (mRowidWorkflowProcess == null)
        {
            mRowidWorkflowProcess= null;
        }
        
    }
    
    /**
     * Runs the parent's version, then clears the creator. With mCreator null, a later CHANGED
     * commit leaves CREATOR out of the UPDATE SET list, so the creator already stored in the row
     * is kept rather than overwritten with the constructor default.
     */
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;

        
    }
    
    /**
     * The key has a single part, so the "full" key is the same as the parent's primary key; equals
     * relies on this.
     */
    public String getFullPrimaryKey()
    {
        return this.getPrimaryKey();
    }
    
    //
    // Methods for converting to/from other data objects
    //
    public Element toXml(Document targetDocument)
    {
        return null;
    }
    
    /**
     * Reads every column from an attribute of the same name. DOM getAttribute returns an empty
     * string for a missing attribute, so empty and absent are treated the same. The object ends up
     * EXISTING with its key set from ROWID_TASK, as if it had been loaded from the table.
     */
    public void fromXml(Element xmlElement)
    {
        String tagValue = xmlElement.getAttribute(ROWID_TASK);
        if (tagValue.length() > 0)
        {
            this.mRowId= tagValue;
        }
        else
        {
            this.mRowId= null;
        }
        
        tagValue = xmlElement.getAttribute(INTERACTION_ID);
        if (tagValue.length() > 0)
        {
            // new Long throws NumberFormatException for a non-numeric attribute, which leaves the
            // object partly filled, because the earlier fields are already assigned.
            this.mInteractionId
                = new Long(tagValue);
        }
        else
        {
            this.mInteractionId = null;
        }
        
        tagValue = xmlElement.getAttribute(ROWID_USER);
        if (tagValue.length() > 0)
        {
            this.mRowidUser= tagValue;
        }
        else
        {
            this.mRowidUser= null;
        }
        
        tagValue = xmlElement.getAttribute(ROWID_SUBJECT_AREA);
        if (tagValue.length() > 0)
        {
            this.mRowidSubjectArea= tagValue;
        }
        else
        {
            this.mRowidSubjectArea= null;
        }
        
        tagValue = xmlElement.getAttribute(TASK_TYPE);
        if (tagValue.length() > 0)
        {
            this.mTaskType= tagValue;
        }
        else
        {
            this.mTaskType= null;
        }
        
        tagValue = xmlElement.getAttribute(TASK_COMMENT);
        if (tagValue.length() > 0)
        {
            this.mComment= tagValue;
        }
        else
        {
            this.mComment= null;
        }
        
        tagValue = xmlElement.getAttribute(ROWID_PREVIOUS_USER);
        if (tagValue.length() > 0)
        {
            this.mRowidPreviousUser= tagValue;
        }
        else
        {
            this.mRowidPreviousUser= null;
        }
        
        tagValue = xmlElement.getAttribute(DUE_DATE);
        if (tagValue.length() > 0)
        {
            // Timestamp.valueOf accepts only the JDBC escape format yyyy-[m]m-[d]d
            // hh:mm:ss[.f...], for example "2000-01-31 09:30:00", and throws
            // IllegalArgumentException otherwise.
            this.mDueDate  = Timestamp.valueOf(tagValue);
        }
        else
        {
            // The empty-attribute defaults are not uniform: due date and last update date fall
            // back to now, the creator to the constructor default, and create date and the
            // remaining fields to null.
            this.mDueDate = new Timestamp (new Date().getTime());
        }
        
        tagValue = xmlElement.getAttribute(PRIORITY);
        if (tagValue.length() > 0)
        {
            this.mPriority
                = new Integer(tagValue);
        }
        else
        {
            this.mPriority = null;
        }
        
        tagValue = xmlElement.getAttribute(CREATE_DATE);
        if (tagValue.length() > 0)
        {
            this.mCreateDate  = Timestamp.valueOf(tagValue);
        }
        else
        {
            // Unlike the constructor, a missing create date stays null here, so a later INSERT of
            // this object leaves CREATE_DATE out.
            this.mCreateDate = null;
        }
        
        tagValue = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (tagValue.length() > 0)
        {
            this.mLastUpdateDate  = Timestamp.valueOf(tagValue);
        }
        else
        {
            this.mLastUpdateDate = new Timestamp (new Date().getTime());
        }
        
        tagValue = xmlElement.getAttribute(CREATOR);
        if (tagValue.length() > 0)
        {
            this.mCreator= tagValue;
        }
        else
        {
            // Mirrors the constructor default so an XML element without CREATOR yields the same
            // value as a fresh object.
            this.mCreator = "CMXJ";
        }
        
        tagValue = xmlElement.getAttribute(UPDATED_BY);
        if (tagValue.length() > 0)
        {
            this.mUpdatedBy= tagValue;
        }
        else
        {
            this.mUpdatedBy= null;
        }
        
        tagValue = xmlElement.getAttribute(STATUS);
        if (tagValue.length() > 0)
        {
            this.mStatus= tagValue;
        }
        else
        {
            this.mStatus= null;
        }
        
        tagValue = xmlElement.getAttribute(TITLE);
        if (tagValue.length() > 0)
        {
            this.mTitle= tagValue;
        }
        else
        {
            this.mTitle= null;
        }
        
        tagValue = xmlElement.getAttribute(ROWID_PREVIOUS_TASK);
        if (tagValue.length() > 0)
        {
            this.mRowidPreviousTask= tagValue;
        }
        else
        {
            this.mRowidPreviousTask= null;
        }
        
        tagValue = xmlElement.getAttribute(ROWID_WORKFLOW_PROCESS);
        if (tagValue.length() > 0)
        {
            this.mRowidWorkflowProcess= tagValue;
        }
        else
        {
            this.mRowidWorkflowProcess= null;
        }
        
        // Uses super.setPrimaryKey directly because mRowId already holds the value. markAsExisting
        // comes after the key, so a following commit with no edits returns without touching the
        // database.
        super.setPrimaryKey(mRowId.toString());
        this.markAsExisting();
    }
    
    //
    // Methods for interactions with database
    //
    
    public void commit(
    		ConnectionData connectionData,
    		Connection connection) 
        throws SQLException, DataAccessException
    {
        // Status decides the work. EXISTING returns at once, NULL is an error, NEW runs an INSERT,
        // DELETED runs a DELETE and CHANGED runs an UPDATE. After a successful statement the
        // status becomes EXISTING, or NULL for a delete, so committing twice does not repeat the
        // write.
        log.debug("Executing commit (current status = "
                + this.getDataStatus()
                + ") on "
                + this.getDataAccessObjectDescription());

        // EXISTING is checked first so that unchanged objects cost no statement and no connection
        // use.
        if (this.getDataStatus().equals(DataStatus.EXISTING))
        {
            // This is not changed, so there is no need
            //  to do anything
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (this.getDataStatus().equals(DataStatus.NULL))
        {
            // DataAccessException is given the logger, so the failure is reported through this
            // class's log as well as thrown.
            throw new DataAccessException(
                    "This data object has no valid data.  "
                    + "It cannot be commited: "
                    + this.getDataAccessObjectDescription(),
                    log);
        }
        
        // Key generation happens before the try block, so a failure inside generateNewRowId is not
        // wrapped by the catch below.
        if (this.getDataStatus().equals(DataStatus.NEW))
        {
	        // A new row id is generated when none is set, or when keyType is 1 and the id is an
	        // empty string. For other key types an empty id is not replaced here; it is turned
	        // into null a few lines further down and ROWID_TASK is left out of the INSERT.
	        if (mRowId == null 
	              || (this.keyType == 1
	                 && mRowId.toString().equals("")))
	        {
	            String newKey = generateNewRowId(
	            		connectionData,
	            		connection);
	            // The overridden setPrimaryKey stores the generated key both in the parent and in
	            // mRowId, so the INSERT below picks it up.
	            this.setPrimaryKey(newKey);
	        }
        }
        
        // Declared outside the try so the finally block can close the statement and the catch can
        // report the SQL text even if preparation fails part way.
        PreparedStatement ps = null;
        String prepredStatementText = null;
		try
		{
            // Refreshed on every write path, so an INSERT or UPDATE stamps LAST_UPDATE_DATE with
            // the commit time. No setter exists for this field, so callers cannot override it.
            mLastUpdateDate = new Timestamp (new Date().getTime());
			
			if (this.getDataStatus().equals(DataStatus.NEW))
			{
				// The builder is given only the table and the column list; the values are bound
				// afterwards as numbered placeholders on the PreparedStatement it returns.
				InsertStatementBuilder statement 
					= this.getBuilderFactory().createInsertStatementBuilder();
				statement.setTableToInsertInto(
						ReposTaskAssignmentDataAccessObject.C_REPOS_TASK_ASSIGNMENT);
				// Blank strings become null so the column-list and binding blocks below skip them.
				// An empty title is then left out of the INSERT entirely instead of being stored
				// as an empty string.
				if (mRowId  != null && mRowId .equals(""))
				{
					mRowId  = null;
				}
				if (mRowidUser  != null && mRowidUser .equals(""))
				{
					mRowidUser  = null;
				}
				if (mRowidSubjectArea  != null && mRowidSubjectArea .equals(""))
				{
					mRowidSubjectArea  = null;
				}
				if (mTaskType  != null && mTaskType .equals(""))
				{
					mTaskType  = null;
				}
				if (mComment  != null && mComment .equals(""))
				{
					mComment  = null;
				}
				if (mRowidPreviousUser  != null && mRowidPreviousUser .equals(""))
				{
					mRowidPreviousUser  = null;
				}
				if (mCreator  != null && mCreator .equals(""))
				{
					mCreator  = null;
				}
				if (mUpdatedBy  != null && mUpdatedBy .equals(""))
				{
					mUpdatedBy  = null;
				}
				if (mStatus  != null && mStatus .equals(""))
				{
					mStatus  = null;
				}
				if (mTitle  != null && mTitle .equals(""))
				{
					mTitle  = null;
				}
				if (mRowidPreviousTask  != null && mRowidPreviousTask .equals(""))
				{
					mRowidPreviousTask  = null;
				}
				if (mRowidWorkflowProcess  != null && mRowidWorkflowProcess .equals(""))
				{
					mRowidWorkflowProcess  = null;
				}
                // Column list and parameter binding must test exactly the same fields in exactly
                // the same order; the n-th column added here receives the n-th value bound below.
                // Adding a column means adding it in both places at the same position.
                if (mRowId != null)
                {
					statement.addToColumnList(
							ReposTaskAssignmentDataAccessObject.ROWID_TASK);
                }
                if (mInteractionId != null)
                {
					statement.addToColumnList(
							ReposTaskAssignmentDataAccessObject.INTERACTION_ID);
                }
                if (mRowidUser != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.ROWID_USER);
                }
                if (mRowidSubjectArea != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.ROWID_SUBJECT_AREA);
                }
                if (mTaskType != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.TASK_TYPE);
                }
                if (mComment != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.TASK_COMMENT);
                }
                if (mRowidPreviousUser != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.ROWID_PREVIOUS_USER);
                }
                if (mDueDate != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.DUE_DATE);
                }
                if (mPriority != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.PRIORITY);
                }
                if (mCreateDate != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.CREATE_DATE);
                }
                if (mLastUpdateDate != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.LAST_UPDATE_DATE);
                }
                if (mCreator != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.CREATOR);
                }
                if (mUpdatedBy != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.UPDATED_BY);
                }
                if (mStatus != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.STATUS);
                }
                if (mTitle != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.TITLE);
                }
                if (mRowidPreviousTask != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.ROWID_PREVIOUS_TASK);
                }
                if (mRowidWorkflowProcess != null)
                {
					statement.addToColumnList(
				   ReposTaskAssignmentDataAccessObject.ROWID_WORKFLOW_PROCESS);
                }
				// The builder returns a prepared statement for the columns added above, and the
				// query text is kept for the exception message in the catch block.
				ps = statement.getPreparedStatement(connection);
				prepredStatementText = statement.getPreparedStatementQuery();
				// JDBC parameter indexes start at 1. parmloc advances only for non-null fields,
				// matching the skipped columns. For example, if only the row id, due date, the two
				// dates and the creator are non-null, the five values take placeholders 1 to 5 in
				// that order.
				int parmloc = 1;
				this.logObjectValues();
                if (mRowId != null)
                {
					ps.setString(parmloc++, mRowId);
                }
                if (mInteractionId != null)
                {
					// Auto-unboxing of the Long is safe here only because of the null check just
					// above.
					ps.setLong(parmloc++, mInteractionId);
                }
                if (mRowidUser != null)
                {
					ps.setString(parmloc++, mRowidUser);
                }
                if (mRowidSubjectArea != null)
                {
					ps.setString(parmloc++, mRowidSubjectArea);
                }
                if (mTaskType != null)
                {
					ps.setString(parmloc++, mTaskType);
                }
                if (mComment != null)
                {
					ps.setString(parmloc++, mComment);
                }
                if (mRowidPreviousUser != null)
                {
					ps.setString(parmloc++, mRowidPreviousUser);
                }
                if (mDueDate != null)
                {
					ps.setTimestamp(parmloc++, mDueDate);
                }
                if (mPriority != null)
                {
					ps.setInt(parmloc++, mPriority);
                }
                if (mCreateDate != null)
                {
					ps.setTimestamp(parmloc++, mCreateDate);
                }
                if (mLastUpdateDate != null)
                {
					ps.setTimestamp(parmloc++, mLastUpdateDate);
                }
                if (mCreator != null)
                {
					ps.setString(parmloc++, mCreator);
                }
                if (mUpdatedBy != null)
                {
					ps.setString(parmloc++, mUpdatedBy);
                }
                if (mStatus != null)
                {
					ps.setString(parmloc++, mStatus);
                }
                if (mTitle != null)
                {
					ps.setString(parmloc++, mTitle);
                }
                if (mRowidPreviousTask != null)
                {
					ps.setString(parmloc++, mRowidPreviousTask);
                }
                if (mRowidWorkflowProcess != null)
                {
					ps.setString(parmloc++, mRowidWorkflowProcess);
                }
				
				// executeUpdate returns the number of rows inserted; zero is treated as failure
				// and nothing below runs, so the status stays NEW.
				int count = ps.executeUpdate();
				if (count <= 0) {
				    throw new DataAccessException(
				            "dataObject insert failed: count = "
				            + count,
				            log);
				}
				// Copies the row id back into the parent key so both hold the same value once the
				// row exists. The key must be set before the status changes.
				super.setPrimaryKey(mRowId.toString());
				
				// 
				// The status is set after the primary key
				//
				this.markAsExisting();
				
				
			}
			else if (this.getDataStatus().equals(DataStatus.DELETED))
			{
				// Deletes by ROWID_TASK only, so exactly the row with this id is removed, whatever
				// the other fields hold.
				DeleteStatementBuilder statement 
					= this.getBuilderFactory().createDeleteStatementBuilder();
				statement.setTableToDeleteFrom(
						ReposTaskAssignmentDataAccessObject.C_REPOS_TASK_ASSIGNMENT);
				StringBuffer queryString  = new StringBuffer(80);
				queryString.append(ReposTaskAssignmentDataAccessObject.ROWID_TASK);
				queryString.append(" = ?");
                statement.getWhereClause().setClause(queryString.toString());
				ps = statement.getPreparedStatement(connection);
				prepredStatementText = statement.getPreparedStatementQuery();
				// The delete statement has a single placeholder, the row id, bound at index 1.
				int parmloc = 1;

				this.logObjectValues();
				// The primary key is padded to the width
				//  of its char(14) column.
				ps.setString(parmloc++, padString(mRowId, StringUtil.ROWID_LENGTH));
				
				// A count of zero, for example when the row was already removed, is only logged;
				// it does not throw.
				int count  = ps.executeUpdate();
				if (count > 0) 
				{
				}
				else
				{
					// problem delete failed
					log.error(
                            "dataObject delete failed: count = "
                            + count);
				}

				// The object becomes NULL even when the delete removed nothing, so a later commit
				// on it throws rather than retrying.
				this.markAsNull();
			}
			else if (this.getDataStatus().equals(DataStatus.CHANGED))
			{
                // Same blank-to-null step as the insert, but here it also matters for the three
                // always-written columns, which then receive SQL NULL.
                if (mRowId != null && mRowId.equals(""))
                {
                    mRowId = null;
                }
                if (mRowidUser != null && mRowidUser.equals(""))
                {
                    mRowidUser = null;
                }
                if (mRowidSubjectArea != null && mRowidSubjectArea.equals(""))
                {
                    mRowidSubjectArea = null;
                }
                if (mTaskType != null && mTaskType.equals(""))
                {
                    mTaskType = null;
                }
                if (mComment != null && mComment.equals(""))
                {
                    mComment = null;
                }
                if (mRowidPreviousUser != null && mRowidPreviousUser.equals(""))
                {
                    mRowidPreviousUser = null;
                }
                if (mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                if (mStatus != null && mStatus.equals(""))
                {
                    mStatus = null;
                }
                if (mTitle != null && mTitle.equals(""))
                {
                    mTitle = null;
                }
                if (mRowidPreviousTask != null && mRowidPreviousTask.equals(""))
                {
                    mRowidPreviousTask = null;
                }
                if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals(""))
                {
                    mRowidWorkflowProcess = null;
                }
				// UPDATE uses the same numbered-placeholder scheme as the insert, and its WHERE
				// clause takes one more placeholder after all the SET values.
				UpdateStatementBuilder statement 
					= this.getBuilderFactory().createUpdateStatementBuilder();
				statement.setTableToUpdate(
						ReposTaskAssignmentDataAccessObject.C_REPOS_TASK_ASSIGNMENT);
				StringBuffer queryString  = new StringBuffer(80);
				queryString.append(ReposTaskAssignmentDataAccessObject.ROWID_TASK);
				queryString.append(" = ?");
				statement.getWhereClause().setClause(queryString.toString());
                // SET columns follow the same order as the binding block below. ROWID_TASK itself
                // is in the SET list when non-null, so setRowId can rewrite the id of the row
                // found by the old primary key.
                if(mRowId != null)
                {
				    statement.addColumn(
                            ReposTaskAssignmentDataAccessObject.ROWID_TASK);
                }
                if(mInteractionId != null)
                {
				    statement.addColumn(
                            ReposTaskAssignmentDataAccessObject.INTERACTION_ID);
                }
                // ROWID_USER is added on both branches, so an UPDATE always writes it: a null user
                // clears the column in the database instead of leaving the old value.
                if(mRowidUser != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.ROWID_USER);
                }
                else
                {
					statement.addColumn(
				   ReposTaskAssignmentDataAccessObject.ROWID_USER);
                }
                if(mRowidSubjectArea != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.ROWID_SUBJECT_AREA);
                }
                if(mTaskType != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.TASK_TYPE);
                }
                if(mComment != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.TASK_COMMENT);
                }
                if(mRowidPreviousUser != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.ROWID_PREVIOUS_USER);
                }
                // DUE_DATE is always written in the same way, so clearing the due date on the
                // object clears it in the row.
                if(mDueDate != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.DUE_DATE);
                }
                else
                {
					statement.addColumn(
				   ReposTaskAssignmentDataAccessObject.DUE_DATE);
                }
                if(mPriority != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.PRIORITY);
                }
                if(mCreateDate != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.CREATE_DATE);
                }
                if(mLastUpdateDate != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.LAST_UPDATE_DATE);
                }
                if(mCreator != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.CREATOR);
                }
                if(mUpdatedBy != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.UPDATED_BY);
                }
                if(mStatus != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.STATUS);
                }
                if(mTitle != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.TITLE);
                }
                // ROWID_PREVIOUS_TASK is also always written. Every other column is only updated
                // when non-null, so setting one of them to null leaves its stored value unchanged.
                if(mRowidPreviousTask != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.ROWID_PREVIOUS_TASK);
                }
                else
                {
					statement.addColumn(
				   ReposTaskAssignmentDataAccessObject.ROWID_PREVIOUS_TASK);
                }
                if(mRowidWorkflowProcess != null)
                {
				    statement.addColumn(
                           ReposTaskAssignmentDataAccessObject.ROWID_WORKFLOW_PROCESS);
                }
				
				// Placeholders are counted the same way as in the insert. With only the row id,
				// user and due date set, the SET list holds row id, user, due date and previous
				// task (as NULL), so the key lands at index 5.
				ps = statement.getPreparedStatement(connection);
				prepredStatementText = statement.getPreparedStatementQuery();
				int parmloc = 1;
				this.logObjectValues();
                // This sequence must mirror the addColumn sequence above, including the else
                // branches that bind NULL.
                if(mRowId != null)
                {
				    ps.setString(parmloc++, mRowId);
                }
                if(mInteractionId != null)
                {
				    ps.setLong(parmloc++, mInteractionId);
                }
                if(mRowidUser != null)
                {
				    ps.setString(parmloc++, mRowidUser);
                }
                else
                {
					// setNull needs the SQL type of the column; VARCHAR and TIMESTAMP match the
					// setString and setTimestamp calls used for non-null values.
					ps.setNull(parmloc++, Types.VARCHAR);
                }
                if(mRowidSubjectArea != null)
                {
				    ps.setString(parmloc++, mRowidSubjectArea);
                }
                if(mTaskType != null)
                {
				    ps.setString(parmloc++, mTaskType);
                }
                if(mComment != null)
                {
				    ps.setString(parmloc++, mComment);
                }
                if(mRowidPreviousUser != null)
                {
				    ps.setString(parmloc++, mRowidPreviousUser);
                }
                if(mDueDate != null)
                {
				    ps.setTimestamp(parmloc++, mDueDate);
                }
                else
                {
					ps.setNull(parmloc++, Types.TIMESTAMP);
                }
                if(mPriority != null)
                {
				    ps.setInt(parmloc++, mPriority);
                }
                if(mCreateDate != null)
                {
				    ps.setTimestamp(parmloc++, mCreateDate);
                }
                if(mLastUpdateDate != null)
                {
				    ps.setTimestamp(parmloc++, mLastUpdateDate);
                }
                if(mCreator != null)
                {
				    ps.setString(parmloc++, mCreator);
                }
                if(mUpdatedBy != null)
                {
				    ps.setString(parmloc++, mUpdatedBy);
                }
                if(mStatus != null)
                {
				    ps.setString(parmloc++, mStatus);
                }
                if(mTitle != null)
                {
				    ps.setString(parmloc++, mTitle);
                }
                if(mRowidPreviousTask != null)
                {
				    ps.setString(parmloc++, mRowidPreviousTask);
                }
                else
                {
					ps.setNull(parmloc++, Types.VARCHAR);
                }
                if(mRowidWorkflowProcess != null)
                {
				    ps.setString(parmloc++, mRowidWorkflowProcess);
                }
				// The WHERE value comes from the parent's key, not mRowId, so the row is found by
				// its stored key even after setRowId has changed mRowId. Padding matches the
				// fixed-width key column, as in the delete.
				ps.setString(parmloc++, padString (this.getPrimaryKey(),StringUtil.ROWID_LENGTH));
				
				// A count of zero, meaning no row with that key exists, throws and leaves the
				// object CHANGED so the caller can see the update did not happen.
				int count  = ps.executeUpdate();
				if (count > 0)
				{
				}
				else
				{
					throw new DataAccessException(
                            "dataObject update failed: count = "
                            + count,
                            log);
				}
                // Only reached after a successful update, so the status reflects what the database
                // holds. The parent's primary key is not updated here, even if ROWID_TASK was
                // changed.
                this.markAsExisting();
            }
		}
		catch (java.sql.SQLException e)
		{
			// Wraps any JDBC failure, including ones thrown while binding, together with the
			// prepared SQL text. The text is null if the failure happened before the statement was
			// built.
			throw new DataAccessException(
					"SIP-05001",
					null,
					prepredStatementText,
					e);
		}
		finally
		{
            // Runs on every path, including the early throws inside the try, so each
            // PreparedStatement created by commit is closed.
            try 
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (SQLException e)
            { 
                // A close failure is logged rather than thrown so it cannot replace the real
                // result or exception of the commit.
                log.warn("Failure when trying to close statement during commit",
                		e);
            }
		}
    }
    
    /**
     * Fills every field from the current row of the ResultSet, looking columns up by name, so the
     * query only needs to select these columns in any order. The caller must have positioned the
     * cursor on a row. Afterwards the object is EXISTING with its key set.
     */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
        // The row id is trimmed because it comes from a fixed-width column padded with spaces, the
        // same width the delete and update pad back to.
        mRowId = data.getString(
        		ROWID_TASK ).trim();
        if (data.wasNull()) 
        {
            mRowId = null;
        }
        // getLong returns 0 for SQL NULL, so wasNull, which must be called straight after the
        // read, is what tells a real 0 from a missing value.
        mInteractionId = new Long(data.getLong(
        		INTERACTION_ID ));
        if (data.wasNull()) 
        {
            mInteractionId = null;
        }
        mRowidUser = data.getString(
        		ROWID_USER );
        if (data.wasNull()) 
        {
            mRowidUser = null;
        }
        mRowidSubjectArea = data.getString(
        		ROWID_SUBJECT_AREA );
        if (data.wasNull()) 
        {
            mRowidSubjectArea = null;
        }
        mTaskType = data.getString(
        		TASK_TYPE );
        if (data.wasNull()) 
        {
            mTaskType = null;
        }
        mComment = data.getString(
        		TASK_COMMENT );
        if (data.wasNull()) 
        {
            mComment = null;
        }
        mRowidPreviousUser = data.getString(
        		ROWID_PREVIOUS_USER );
        if (data.wasNull()) 
        {
            mRowidPreviousUser = null;
        }
        mDueDate = data.getTimestamp(
        		DUE_DATE );
        if (data.wasNull()) 
        {
            mDueDate = null;
        }
        // Same pattern for PRIORITY: getInt gives 0 on NULL, and wasNull restores null.
        mPriority = new Integer(data.getInt(
        		PRIORITY ));
        if (data.wasNull()) 
        {
            mPriority = null;
        }
        mCreateDate = data.getTimestamp(
        		CREATE_DATE );
        if (data.wasNull()) 
        {
            mCreateDate = null;
        }
        mLastUpdateDate = data.getTimestamp(
        		LAST_UPDATE_DATE );
        if (data.wasNull()) 
        {
            mLastUpdateDate = null;
        }
        mCreator = data.getString(
        		CREATOR );
        if (data.wasNull()) 
        {
            mCreator = null;
        }
        mUpdatedBy = data.getString(
        		UPDATED_BY );
        if (data.wasNull()) 
        {
            mUpdatedBy = null;
        }
        mStatus = data.getString(
        		STATUS );
        if (data.wasNull()) 
        {
            mStatus = null;
        }
        mTitle = data.getString(
        		TITLE );
        if (data.wasNull()) 
        {
            mTitle = null;
        }
        mRowidPreviousTask = data.getString(
        		ROWID_PREVIOUS_TASK );
        if (data.wasNull()) 
        {
            mRowidPreviousTask = null;
        }
        mRowidWorkflowProcess = data.getString(
        		ROWID_WORKFLOW_PROCESS );
        if (data.wasNull()) 
        {
            mRowidWorkflowProcess = null;
        }
        // Blank strings read from the table become null, matching the rule commit uses before
        // writing.
        if (mRowId != null && mRowId.equals(""))
        {
            mRowId = null;
        }
        if (mRowidUser != null && mRowidUser.equals(""))
        {
            mRowidUser = null;
        }
        if (mRowidSubjectArea != null && mRowidSubjectArea.equals(""))
        {
            mRowidSubjectArea = null;
        }
        if (mTaskType != null && mTaskType.equals(""))
        {
            mTaskType = null;
        }
        if (mComment != null && mComment.equals(""))
        {
            mComment = null;
        }
        if (mRowidPreviousUser != null && mRowidPreviousUser.equals(""))
        {
            mRowidPreviousUser = null;
        }
        if (mCreator != null && mCreator.equals(""))
        {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
        {
            mUpdatedBy = null;
        }
        if (mStatus != null && mStatus.equals(""))
        {
            mStatus = null;
        }
        if (mTitle != null && mTitle.equals(""))
        {
            mTitle = null;
        }
        if (mRowidPreviousTask != null && mRowidPreviousTask.equals(""))
        {
            mRowidPreviousTask = null;
        }
        if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals(""))
        {
            mRowidWorkflowProcess = null;
        }

        // setPrimaryKey also reassigns mRowId with the same value. The status is set after the
        // key, as in commit.
        this.setPrimaryKey(mRowId.toString());
        this.markAsExisting();
        // Clearing the old status last means this load is the starting point for later status
        // changes.
        this.clearOldStatus();
    }
    
    /**
     * Blob positions are 1-based in JDBC, so reading from 1 returns the whole value. The length is
     * cast to int, so only blobs up to Integer.MAX_VALUE bytes fit.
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
            return blob.getBytes(1, (int)blob.length());
        }
    }
    

    /**
     * Keeps the parent's key and mRowId equal; constructors, commit and populate depend on this to
     * set both at once. It does not mark the object as changed.
     */
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    
    //
    // Methods promised in the Externalizable interface
    //
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // The parent writes its own state first; readExternal must read in exactly the same order,
        // field by field, or every later value is misread.
        super.writeExternal(out);
        out.writeObject(mRowId);
                
        // Long cannot be written as null with writeLong, so a presence byte comes first: 0 for
        // null, 1 followed by the value.
        if (mInteractionId == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeLong(mInteractionId.longValue());
        }
        out.writeObject(mRowidUser);
        out.writeObject(mRowidSubjectArea);
        out.writeObject(mTaskType);
        out.writeObject(mComment);
        out.writeObject(mRowidPreviousUser);
        out.writeObject(mDueDate);
                
        if (mPriority == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mPriority.intValue());
        }
        out.writeObject(mCreateDate);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mCreator);
        out.writeObject(mUpdatedBy);
        out.writeObject(mStatus);
        out.writeObject(mTitle);
        out.writeObject(mRowidPreviousTask);
        out.writeObject(mRowidWorkflowProcess);
        
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        // Must mirror writeExternal exactly. Strings and Timestamps round-trip nulls through
        // readObject, while the two numeric fields use the presence byte.
        mRowId = (String)in.readObject();
        
		// Null support for primitive types
		byte isNotNull = in.readByte();
		// Any byte other than 1 is read as null, so 0 and unknown values behave the same.
		mInteractionId = (isNotNull==1)? new Long(in.readLong()) : null;

        mRowidUser = (String)in.readObject();
        mRowidSubjectArea = (String)in.readObject();
        mTaskType = (String)in.readObject();
        mComment = (String)in.readObject();
        mRowidPreviousUser = (String)in.readObject();
        mDueDate = (Timestamp)in.readObject();
        
		// Null support for primitive types
		isNotNull = in.readByte();
		mPriority = (isNotNull==1)? new Integer(in.readInt()) : null;

        mCreateDate = (Timestamp)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mStatus = (String)in.readObject();
        mTitle = (String)in.readObject();
        mRowidPreviousTask = (String)in.readObject();
        mRowidWorkflowProcess = (String)in.readObject();
        

    }
    

    // -----
    // Gettors and Settors for Columns in C_REPOS_TASK_ASSIGNMENT
    // -----
    
    public String getRowId()
    {
        return this.mRowId;
    }
    
    /**
     * Every setter follows this pattern: assigning the same value is a no-op and leaves the status
     * alone, while any real change, including to or from null, calls markAsChanged so commit will
     * write it.
     */
    public void setRowId(String value)
    {
        // Reference equality covers both-null. For example, the current value "A" and a new "A"
        // match through equals; null and "A" fall through and mark the object changed.
        if(   value == mRowId
    	   || (
    		        value != null
    	   	    	&& value.equals(mRowId)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mRowId = value;
		this.markAsChanged();
    }
    
    public Long getInteractionId()
    {
        return this.mInteractionId;
    }
    
    public void setInteractionId(Long value)
    {
        if(   value == mInteractionId
    	   || (
    		        value != null
    	   	    	&& value.equals(mInteractionId)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mInteractionId = value;
		this.markAsChanged();
    }
    
    public String getRowidUser()
    {
        return this.mRowidUser;
    }
    
    public void setRowidUser(String value)
    {
        if(   value == mRowidUser
    	   || (
    		        value != null
    	   	    	&& value.equals(mRowidUser)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mRowidUser = value;
		this.markAsChanged();
    }
    
    public String getRowidSubjectArea()
    {
        return this.mRowidSubjectArea;
    }
    
    public void setRowidSubjectArea(String value)
    {
        if(   value == mRowidSubjectArea
    	   || (
    		        value != null
    	   	    	&& value.equals(mRowidSubjectArea)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mRowidSubjectArea = value;
		this.markAsChanged();
    }
    
    public String getTaskType()
    {
        return this.mTaskType;
    }
    
    public void setTaskType(String value)
    {
        if(   value == mTaskType
    	   || (
    		        value != null
    	   	    	&& value.equals(mTaskType)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mTaskType = value;
		this.markAsChanged();
    }
    
    public String getComment()
    {
        return this.mComment;
    }
    
    public void setComment(String value)
    {
        if(   value == mComment
    	   || (
    		        value != null
    	   	    	&& value.equals(mComment)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mComment = value;
		this.markAsChanged();
    }
    
    public String getRowidPreviousUser()
    {
        return this.mRowidPreviousUser;
    }
    
    public void setRowidPreviousUser(String value)
    {
        if(   value == mRowidPreviousUser
    	   || (
    		        value != null
    	   	    	&& value.equals(mRowidPreviousUser)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mRowidPreviousUser = value;
		this.markAsChanged();
    }
    
    public Timestamp getDueDate()
    {
        return this.mDueDate;
    }
    
    public void setDueDate(Timestamp value)
    {
        if(   value == mDueDate
    	   || (
    		        value != null
    	   	    	&& value.equals(mDueDate)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mDueDate = value;
		this.markAsChanged();
    }
    
    public Integer getPriority()
    {
        return this.mPriority;
    }
    
    public void setPriority(Integer value)
    {
        if(   value == mPriority
    	   || (
    		        value != null
    	   	    	&& value.equals(mPriority)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mPriority = value;
		this.markAsChanged();
    }
    
    public Timestamp getCreateDate()
    {
        return this.mCreateDate;
    }
    
    public void setCreateDate(Timestamp value)
    {
        if(   value == mCreateDate
    	   || (
    		        value != null
    	   	    	&& value.equals(mCreateDate)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mCreateDate = value;
		this.markAsChanged();
    }
    
    /**
     * There is no matching setter; commit sets this value itself just before each write.
     */
    public Timestamp getLastUpdateDate()
    {
        return this.mLastUpdateDate;
    }
    
    
    public String getCreator()
    {
        return this.mCreator;
    }
    
    /**
     * Setting the creator on an object loaded from the table marks it CHANGED, and the new value
     * is written by the next UPDATE.
     */
    public void setCreator(String value)
    {
        if(   value == mCreator
    	   || (
    		        value != null
    	   	    	&& value.equals(mCreator)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mCreator = value;
		this.markAsChanged();
    }
    
    public String getUpdatedBy()
    {
        return this.mUpdatedBy;
    }
    
    public void setUpdatedBy(String value)
    {
        if(   value == mUpdatedBy
    	   || (
    		        value != null
    	   	    	&& value.equals(mUpdatedBy)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mUpdatedBy = value;
		this.markAsChanged();
    }
    
    public String getStatus()
    {
        return this.mStatus;
    }
    
    public void setStatus(String value)
    {
        if(   value == mStatus
    	   || (
    		        value != null
    	   	    	&& value.equals(mStatus)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mStatus = value;
		this.markAsChanged();
    }
    
    public String getTitle()
    {
        return this.mTitle;
    }
    
    public void setTitle(String value)
    {
        if(   value == mTitle
    	   || (
    		        value != null
    	   	    	&& value.equals(mTitle)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mTitle = value;
		this.markAsChanged();
    }
    
    public String getRowidPreviousTask()
    {
        return this.mRowidPreviousTask;
    }
    
    public void setRowidPreviousTask(String value)
    {
        if(   value == mRowidPreviousTask
    	   || (
    		        value != null
    	   	    	&& value.equals(mRowidPreviousTask)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mRowidPreviousTask = value;
		this.markAsChanged();
    }
    
    public String getRowidWorkflowProcess()
    {
        return this.mRowidWorkflowProcess;
    }
    
    public void setRowidWorkflowProcess(String value)
    {
        if(   value == mRowidWorkflowProcess
    	   || (
    		        value != null
    	   	    	&& value.equals(mRowidWorkflowProcess)
    	      )
    	)
    	{
    		return; // no change!
    	}
        mRowidWorkflowProcess = value;
		this.markAsChanged();
    }
    

    /**
     * Builds a single debug line such as C_REPOS_TASK_ASSIGNMENT[ ROWID_TASK=...
     * INTERACTION_ID=null ... ] listing every column, called just before each statement's values
     * are bound.
     */
    private void logObjectValues()
    {
        // The string is only built when debug logging is on, so the formatting cost is skipped
        // otherwise.
        if (log.isDebugEnabled())
        {
            StringBuffer temp = new StringBuffer();
            temp.append("C_REPOS_TASK_ASSIGNMENT");
            temp.append("[ ");
                temp.append(ROWID_TASK);
                temp.append('=');
                if (mRowId == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mRowId.toString());
                }
                temp.append(' ');
                temp.append(INTERACTION_ID);
                temp.append('=');
                if (mInteractionId == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mInteractionId.toString());
                }
                temp.append(' ');
                temp.append(ROWID_USER);
                temp.append('=');
                if (mRowidUser == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mRowidUser.toString());
                }
                temp.append(' ');
                temp.append(ROWID_SUBJECT_AREA);
                temp.append('=');
                if (mRowidSubjectArea == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mRowidSubjectArea.toString());
                }
                temp.append(' ');
                temp.append(TASK_TYPE);
                temp.append('=');
                if (mTaskType == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mTaskType.toString());
                }
                temp.append(' ');
                temp.append(TASK_COMMENT);
                temp.append('=');
                if (mComment == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mComment.toString());
                }
                temp.append(' ');
                temp.append(ROWID_PREVIOUS_USER);
                temp.append('=');
                if (mRowidPreviousUser == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mRowidPreviousUser.toString());
                }
                temp.append(' ');
                temp.append(DUE_DATE);
                temp.append('=');
                if (mDueDate == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mDueDate.toString());
                }
                temp.append(' ');
                temp.append(PRIORITY);
                temp.append('=');
                if (mPriority == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mPriority.toString());
                }
                temp.append(' ');
                temp.append(CREATE_DATE);
                temp.append('=');
                if (mCreateDate == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mCreateDate.toString());
                }
                temp.append(' ');
                temp.append(LAST_UPDATE_DATE);
                temp.append('=');
                if (mLastUpdateDate == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mLastUpdateDate.toString());
                }
                temp.append(' ');
                temp.append(CREATOR);
                temp.append('=');
                if (mCreator == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mCreator.toString());
                }
                temp.append(' ');
                temp.append(UPDATED_BY);
                temp.append('=');
                if (mUpdatedBy == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mUpdatedBy.toString());
                }
                temp.append(' ');
                temp.append(STATUS);
                temp.append('=');
                if (mStatus == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mStatus.toString());
                }
                temp.append(' ');
                temp.append(TITLE);
                temp.append('=');
                if (mTitle == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mTitle.toString());
                }
                temp.append(' ');
                temp.append(ROWID_PREVIOUS_TASK);
                temp.append('=');
                if (mRowidPreviousTask == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mRowidPreviousTask.toString());
                }
                temp.append(' ');
                temp.append(ROWID_WORKFLOW_PROCESS);
                temp.append('=');
                if (mRowidWorkflowProcess == null)
                {
                    temp.append("null");
                }
                else
                {
                    temp.append(mRowidWorkflowProcess.toString());
                }
                temp.append(' ');
            // A trailing space follows the last value, so the line ends in " ]".
            temp.append("]");
            log.debug(temp.toString());
        }
    }
    
}
