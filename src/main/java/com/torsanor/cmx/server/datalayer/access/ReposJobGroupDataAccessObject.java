/*
 * Maps one row of the C_REPOS_JOB_GROUP table to a Java object, and its data status decides what
 * commit writes: nothing when EXISTING, an INSERT when NEW, a DELETE when DELETED and an UPDATE
 * when CHANGED. Rows come in through populate from a JDBC result set, or through fromXml from a
 * DOM element, and both end by marking the object existing. Each setter marks the object changed
 * only when the value really differs. The object can also carry a set of job group item children
 * whose parent rowid is taken from this object's primary key. Its fields are serialized through
 * Externalizable in a fixed order.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object that provides access to the JobGroup data object type.
 */
public class ReposJobGroupDataAccessObject
extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase,
ConvertableDataObject, Cloneable, ReposJobGroupDataObject
{
    
    private static Logger log = Logger.getLogger(ReposJobGroupDataAccessObject.class);
    
    /**
     *  Attributes
     */

    private String mRowid = null;
	/**
	 * Values of the row's columns; setPrimaryKey keeps mRowid equal to the inherited primary key,
	 * but setRowid changes only mRowid.
	 */
	private String mName = null;
	private String mDescription = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
    

    // Column identifiers.
    public static final String ROWID_JOB_GROUP = "ROWID_JOB_GROUP";
    /**
     * These names are the SQL column names used by commit and the attribute names read by fromXml;
     * populate reads the same columns by literal names, so a rename must be made in both places.
     */
    public static final String JOB_GROUP_NAME = "JOB_GROUP_NAME";
    public static final String JOB_GROUP_DESC = "JOB_GROUP_DESC";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

     /**
    * JobGroupItem set containing all class children. 
    * */
    private Set mJobGroupItem;    
    
    
    /** The base database table name.  If this object may only be saved one way,
    *  then this table should be the table where the data is saved. 
    */    
    public static final String C_REPOS_JOB_GROUP = "C_REPOS_JOB_GROUP";

    
    /**
     * The creator defaults to "CMX" and every other field starts null, so the object has no key
     * until one is set or generated at commit.
     */
    public ReposJobGroupDataAccessObject(DataObjectType dataObjectType)
    {
        super(dataObjectType);
        this.mRowid=null;
		this.mName=null;
		this.mDescription=null;
		this.mCreateDate=null;
		this.mCreator="CMX";
		this.mLastUpdateDate=null;
		this.mUpdatedBy=null;
    }
   
    
	    
    /**
     * The key goes through setPrimaryKey, so both the inherited primary key and mRowid hold it.
     */
    public ReposJobGroupDataAccessObject(
				    			DataObjectType dataObjectType, String primaryKey){
    	this(dataObjectType);
    	this.setPrimaryKey(primaryKey);
    }
    
    public ReposJobGroupDataAccessObject() {
    	this(DataObjectType.JOB_GROUP);
    }
    
    public ReposJobGroupDataAccessObject(String primaryKey){
    	this(DataObjectType.JOB_GROUP,primaryKey);
    }

    
    /**
	 * {@inheritDoc}
	 *
	 */
	public boolean equals(Object obj) {
		// If `obj' is of type ReposJobGroupDataAccessObject
			if (obj instanceof ReposJobGroupDataAccessObject) {
				ReposJobGroupDataAccessObject other = (ReposJobGroupDataAccessObject) obj;
				// An object without a key is equal only to itself; two keyed objects are equal
				// when their full keys match, so two separate instances loaded with the key "A1"
				// are equal.
				if (other.getPrimaryKey() == null || this.getPrimaryKey() == null){
					return other == this;
				} else {
					return other.getFullPrimaryKey().equals(this.getFullPrimaryKey());
				}
				
			} else {
				return false;
			}
		}
    
    public void setToInitialValues()
    {
		if (mRowid == null) mRowid = null;
		if (mName == null) mName = null;
		if (mDescription == null) mDescription = null;
		if (mCreateDate == null) mCreateDate = null;
		if (mCreator == null) mCreator = null;
		if (mLastUpdateDate == null) mLastUpdateDate = null;
		if (mUpdatedBy == null) mUpdatedBy = null;
		
    }    
    
    /**
     * After the status is forced to existing, the constructor's "CMX" default for the creator is
     * cleared.
     */
    public void forceExisting() {
		super.forceExisting();
		
		this.mCreator = null;
	}    
    
    /**
     * Returns the inherited key untouched, which can be null; equals only calls it once both keys
     * are known to be non-null.
     */
    public String getFullPrimaryKey(){
		
		String abstractDataKey ="";
		// The full key is the primary key as stored, without trimming.
		abstractDataKey=this.getPrimaryKey();		
		
		return abstractDataKey;
	}
    
	/**
	 * @inheritDoc
	 */
	public Element toXml(Document targetDocument) {
		
		return null;
	}
    
	/**
	 * @inheritDoc
	 */
	public void fromXml(Element xmlElement) {
		// DOM getAttribute returns an empty string for a missing attribute, so each value is kept
		// only when non-empty and otherwise becomes null.
		String columnData;

		// ROWID_JOB_GROUP
		columnData = xmlElement.getAttribute(ROWID_JOB_GROUP);
		
    	if(columnData.length() > 0){
	        mRowid=columnData;
    	} else {
	        mRowid=null;
    	}
   		// JOB_GROUP_NAME
		columnData = xmlElement.getAttribute(JOB_GROUP_NAME);
		
    	if(columnData.length() > 0){
	        mName=columnData;
    	} else {
	        mName=null;
    	}
   		// JOB_GROUP_DESC
		columnData = xmlElement.getAttribute(JOB_GROUP_DESC);
		
    	if(columnData.length() > 0){
	        mDescription=columnData;
    	} else {
	        mDescription=null;
    	}
   		
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if(columnData.length() > 0){
	        mCreateDate=null;
		} else {
	        mCreateDate=null;
		}
		
		// CREATOR
		columnData = xmlElement.getAttribute(CREATOR);
		
    	// A missing or empty CREATOR falls back to the same "CMX" default the constructor uses.
    	if(columnData.length() > 0){
	        mCreator=columnData;
    	} else {
	        mCreator="CMX";
    	}
    	
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if(columnData.length() > 0){
	        mLastUpdateDate=null;
		} else {
	        mLastUpdateDate=null;
		}
		
    	// UPDATED_BY
    	columnData = xmlElement.getAttribute(UPDATED_BY);
		
    	if(columnData.length() > 0){
	        mUpdatedBy=columnData;
    	} else {
	        mUpdatedBy=null;
    	}
    			
		
        // The element is treated as an already stored row: ROWID_JOB_GROUP must be non-empty
        // because toString is called on it, and the EXISTING status means a later commit writes
        // nothing until a setter changes a value.
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();
	}
    
	    
    public void
	commit(ConnectionData connData, Connection conn)
	throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus()
				  + ") on " + getDataAccessObjectDescription());
	
		// An unchanged row returns before any statement is built.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		
		if(getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  " +
						"It cannot be commited: " + getDataAccessObjectDescription()
						, log);
		}
		
		// A NEW object without a rowid, or with an empty one when keyType is 1, gets a generated
		// key; setPrimaryKey copies it into mRowid so that the insert writes it.
		if (getDataStatus().equals(DataStatus.NEW) && (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))) {
            setPrimaryKey(generateNewRowId( connData, conn));
		}
		
		PreparedStatement stmt = null;
		String stmtString = null;
		try {

	        // The timestamp is taken before the branches, so insert and update both write the
	        // current time; delete does not use it.
	        mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
			
			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert, both creator and updater become the modifying user, which replaces
				// the "CMX" default.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				
				InsertStatementBuilder insertBuilder =
					getBuilderFactory().createInsertStatementBuilder();

				insertBuilder.setTableToInsertInto(C_REPOS_JOB_GROUP);

				// Empty strings become null, so those columns are left out of the statement.
				if (mRowid != null && mRowid.equals("")) mRowid = null;
				if (mName != null && mName.equals("")) mName = null;
				if (mDescription != null && mDescription.equals("")) mDescription = null;
				if (mCreator != null && mCreator.equals("")) mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
				
				// Only non-null fields become columns, and CREATE_DATE is never listed. The
				// binding below must test the same fields in the same order, because columnCount
				// follows it. For example, with name and description null the columns are
				// ROWID_JOB_GROUP, CREATOR, LAST_UPDATE_DATE and UPDATED_BY, bound as parameters 1
				// to 4.
				if (this.mRowid != null) insertBuilder.addToColumnList(this.ROWID_JOB_GROUP);
				if (this.mName != null) insertBuilder.addToColumnList(this.JOB_GROUP_NAME);
				if (this.mDescription != null) insertBuilder.addToColumnList(this.JOB_GROUP_DESC);
				if (this.mCreator != null) insertBuilder.addToColumnList(this.CREATOR);
				if (this.mLastUpdateDate != null) insertBuilder.addToColumnList(this.LAST_UPDATE_DATE);
				if (this.mUpdatedBy != null) insertBuilder.addToColumnList(this.UPDATED_BY);
				
							
                stmt = insertBuilder.getPreparedStatement(conn);
                stmtString = insertBuilder.getPreparedStatementQuery();

				int columnCount = 1;

			    logObjectValues();
			    
				if (this.mRowid != null) stmt.setString(columnCount++, this.mRowid);
				if (this.mName != null) stmt.setString(columnCount++, this.mName);
				if (this.mDescription != null) stmt.setString(columnCount++, this.mDescription);
				if (this.mCreator != null) stmt.setString(columnCount++, this.mCreator);
				if (this.mLastUpdateDate != null) stmt.setTimestamp(columnCount++, this.mLastUpdateDate);
				if (this.mUpdatedBy != null) stmt.setString(columnCount++, this.mUpdatedBy);

				int count = stmt.executeUpdate();

				// An insert that adds no row throws, and the object stays NEW.
				if (count <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}
				
			    // The inherited key is set again from mRowid and the object becomes EXISTING; the
			    // children in mJobGroupItem do not get the new key here.
			    super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteBuilder =
					getBuilderFactory().createDeleteStatementBuilder();
				
				deleteBuilder.setTableToDeleteFrom(C_REPOS_JOB_GROUP);
					 
				StringBuffer whereClause = new StringBuffer();
					whereClause.append(this.ROWID_JOB_GROUP + " = ?");

				deleteBuilder.getWhereClause().setClause(whereClause.toString());
                stmt = deleteBuilder.getPreparedStatement(conn);
                stmtString = deleteBuilder.getPreparedStatementQuery();

				int columnCount = 1;

			    logObjectValues();
			    				
				// The key is padded to StringUtil.ROWID_LENGTH with padString before it is
				// matched, just as the WHERE value is in the update branch.
				stmt.setString(columnCount++, padString(mRowid,StringUtil.ROWID_LENGTH));
				

				int count = stmt.executeUpdate();

				// A delete that matches no row is only logged; the object still becomes NULL, so a
				// later commit on it throws.
				if (count <= 0) {
					log.error("dataObject delete failed: count = " + count);
				}
				
				markAsNull();
				
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

				if (mRowid != null && mRowid.equals("")) mRowid = null;
				if (mName != null && mName.equals("")) mName = null;
				if (mDescription != null && mDescription.equals("")) mDescription = null;
				if (mCreator != null && mCreator.equals("")) mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
				

					mCreator = null;  // creator must never be updated!
                    mUpdatedBy = getModifyingUser(); // Set updatedBy to the current user.

				UpdateStatementBuilder updateBuilder =
					getBuilderFactory().createUpdateStatementBuilder();

				updateBuilder.setTableToUpdate(C_REPOS_JOB_GROUP);
						 
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(this.ROWID_JOB_GROUP + " = ?");

				updateBuilder.getWhereClause()
					.setClause(whereClause.toString());

				// SET columns follow the same non-null rule as the insert, and CREATOR is left out
				// because mCreator is cleared just above. ROWID_JOB_GROUP is set from mRowid while
				// the WHERE clause uses the inherited primary key, so a value given to setRowid
				// rewrites the key column of the row found by the old key.
				if (mRowid != null) updateBuilder.addColumn(this.ROWID_JOB_GROUP);
				if (mName != null) updateBuilder.addColumn(this.JOB_GROUP_NAME);
				// The description column is in every update: a null or empty description is
				// written as SQL NULL, which clears it, while the other null fields are simply
				// left out.
				if (mDescription != null) {
					updateBuilder.addColumn(this.JOB_GROUP_DESC);
				}else{
					updateBuilder.addColumn(this.JOB_GROUP_DESC);
				}
				if (mCreator != null) updateBuilder.addColumn(this.CREATOR);
				if (mLastUpdateDate != null) updateBuilder.addColumn(this.LAST_UPDATE_DATE);
				if (mUpdatedBy != null) updateBuilder.addColumn(this.UPDATED_BY);



                stmt = updateBuilder.getPreparedStatement(conn);
                stmtString = updateBuilder.getPreparedStatementQuery();

				int columnCount = 1;

			    logObjectValues();
			    
				if (this.mRowid != null) stmt.setString(columnCount++, this.mRowid);
				if (this.mName != null) stmt.setString(columnCount++, this.mName);
				if (this.mDescription != null) {
					stmt.setString(columnCount++, this.mDescription);
				}else{
					stmt.setNull(columnCount++, java.sql.Types.VARCHAR);
				}
				if (this.mCreator != null) stmt.setString(columnCount++, this.mCreator);
				if (this.mLastUpdateDate != null) stmt.setTimestamp(columnCount++, this.mLastUpdateDate);
				if (this.mUpdatedBy != null) stmt.setString(columnCount++, this.mUpdatedBy);

                // The single WHERE parameter is bound last, after every SET value; with only name,
                // description, date and updater set, it is parameter 5.
                stmt.setString(columnCount++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));
				
				int count = stmt.executeUpdate();

				if (count <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}
				
				markAsExisting();

			}
		} catch (SQLException e) {
			// SQL failures are wrapped with the code SIP-05001 and the text of the statement being
			// run, which is null if the failure came before a statement was built.
			throw new DataAccessException("SIP-05001", null, stmtString, e);
		} finally {
			try {
				// The finally block closes the statement for every branch; a failed close is only
				// logged, so it cannot replace an exception thrown earlier.
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}
	
	/**
	 * Each column is read by name and the rowid is trimmed; wasNull keeps SQL NULLs as null, and
	 * then empty strings are turned into null too.
	 */
	public void populate(ResultSet rs)
		throws SQLException, DataAccessException {
		mRowid = rs.getString("ROWID_JOB_GROUP").trim();
		if (rs.wasNull()) mRowid = null;
		mName = rs.getString("JOB_GROUP_NAME");
		if (rs.wasNull()) mName = null;
		mDescription = rs.getString("JOB_GROUP_DESC");
		if (rs.wasNull()) mDescription = null;
		mCreateDate = rs.getTimestamp("CREATE_DATE");
		if (rs.wasNull()) mCreateDate = null;
		mCreator = rs.getString("CREATOR");
		if (rs.wasNull()) mCreator = null;
		mLastUpdateDate = rs.getTimestamp("LAST_UPDATE_DATE");
		if (rs.wasNull()) mLastUpdateDate = null;
		mUpdatedBy = rs.getString("UPDATED_BY");
		if (rs.wasNull()) mUpdatedBy = null;
		
	        // Empty strings are treated as null.
				if (mRowid != null && mRowid.equals("")) mRowid = null;
				if (mName != null && mName.equals("")) mName = null;
				if (mDescription != null && mDescription.equals("")) mDescription = null;
				if (mCreator != null && mCreator.equals("")) mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;

		// Unlike fromXml, this goes through the overriding setPrimaryKey. The object then becomes
		// EXISTING and clearOldStatus is called, so a freshly loaded row is skipped by commit.
		setPrimaryKey(mRowid.toString());       
		markAsExisting();
		clearOldStatus();

	}

	/**
	 * Returns the whole content of a blob, reading from position 1 because JDBC blob positions
	 * start at 1; a null blob gives null.
	 */
	private byte[] byteArray(Blob blob) throws SQLException{
		if(blob == null){
			return null;
		}
		return blob.getBytes(1, (int) blob.length());
	}
    /**
	 * Sets the Primary Key field for this Object and the rowid field
	 * to the same value.
	 */
	public void setPrimaryKey(String newPk)	{
			super.setPrimaryKey(newPk);
			mRowid = newPk;
	}
    
 
    /**{@inheritDoc}
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The order here must match readExternal exactly, with the child set written between the
        // description and the create date; writeObject keeps null values as null.
        super.writeExternal(out);
        out.writeObject(mRowid);
out.writeObject(mName);
out.writeObject(mDescription);
        out.writeObject(mJobGroupItem);
out.writeObject(mCreateDate);
out.writeObject(mCreator);
out.writeObject(mLastUpdateDate);
out.writeObject(mUpdatedBy);

    }
    
    /**{@inheritDoc}
     */
    public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
    {
        // Fields are read back in the order writeExternal wrote them, and the children come back
        // as the set that was serialized.
        super.readExternal(in);
        mRowid = (String)in.readObject();
mName = (String)in.readObject();
mDescription = (String)in.readObject();
        mJobGroupItem = (Set)in.readObject();
mCreateDate = (Timestamp)in.readObject();
mCreator = (String)in.readObject();
mLastUpdateDate = (Timestamp)in.readObject();
mUpdatedBy = (String)in.readObject();

    }
    
    public String
    getRowid()
    {
            return mRowid;
    }
    
	public void
	setRowid(String value)
	{
	    // The identity test also covers both values being null, so a call that changes nothing
	    // leaves the status alone; setRowid("A") on an object that holds "A" does not mark it
	    // changed. Only mRowid changes, not the inherited primary key.
	    if (value == mRowid || (value != null && value.equals(mRowid)))
	        return;
	    mRowid = value;
		markAsChanged();
	}

    public String
    getName()
    {
        return mName;
    }
    
	public void
	setName(String value)
	{
	    if (value == mName || (value != null && value.equals(mName)))
	        return;
	    mName = value;
		markAsChanged();
	}

    public String
    getDescription()
    {
        return mDescription;
    }
    
	public void
	setDescription(String value)
	{
	    if (value == mDescription || (value != null && value.equals(mDescription)))
	        return;
	    mDescription = value;
		markAsChanged();
	}

    public Timestamp
    getCreateDate()
    {
        return mCreateDate;
    }
    

	public String
	getCreator()
	{
	    return mCreator;
	}
	
	public void
	setCreator(String value)
	{
	    // commit replaces a creator set here, with the modifying user on insert and with null on
	    // update.
	    if (value == mCreator || (value != null && value.equals(mCreator)))
	        return;
	    mCreator = value;
		markAsChanged();
	}
	
	
    public Timestamp
    getLastUpdateDate()
    {
        return mLastUpdateDate;
    }
    

	public String
	getUpdatedBy()
	{
	    return mUpdatedBy;
	}
	
	 /**
     * This method retrieves the JobGroupItem children for this object.
     * 
     * @return ChildJobGroupItem is a Set of ReposJobGroupItemDataObject children
     * 
     */
    public Set getJobGroupItems() {
        // The set is created on first use and returned as the field itself, so adding to it
        // changes this object's children without setting their parent rowid, unlike
        // addJobGroupItem.
        if (this.mJobGroupItem == null) {
            this.mJobGroupItem = new HashSet();
        }
        return this.mJobGroupItem;
    }
    
     /**
     * This method sets the supplied childJobGroupItemSet to the childJobGroupItem of this
     * class and updates the parent id of all the children.
     */
    public void setJobGroupItems(Set childJobGroupItems) {
        // The given set is stored, not copied; with a null set there are no children, and the step
        // that sets parent keys does nothing.
        this.mJobGroupItem = childJobGroupItems;
        
        updateJobGroupItemParentPrimaryKeys();
    }
    
    /**
     * Sets this object's primary key as the child's parent rowid and adds
     * the child.
     *
     */
    public void addJobGroupItem(ReposJobGroupItemDataObject aJobGroupItem){
 		// The parent rowid is the current key, so a child added to a NEW object that has no key
 		// yet gets null until updateJobGroupItemParentPrimaryKeys runs after a key exists.
 		aJobGroupItem.setRowidJobGroup(this.getPrimaryKey());
 		getJobGroupItems().add(aJobGroupItem);
    }
    
        

 /**
     * Set every child's group id.
     */
	public void updateJobGroupItemParentPrimaryKeys(){
		// With no children set there is nothing to do; otherwise each element must be a
		// ReposJobGroupItemDataObject or the cast fails.
		if (mJobGroupItem != null) {
			// Set the parent rowid for all the children belonging to the parent.
	    	Iterator iter = mJobGroupItem.iterator();
			while (iter.hasNext()) {
				ReposJobGroupItemDataObject child = 
						(ReposJobGroupItemDataObject) iter.next();
				child.setRowidJobGroup(this.getPrimaryKey());
			}
		}
	}
	 


    private void logObjectValues()	{	    
	    // The string is built only when debug logging is on. It has the form C_REPOS_JOB_GROUP[
	    // ROWID_JOB_GROUP=... UPDATED_BY=... ] and lists the columns commit can write, without
	    // CREATE_DATE.
	    if (log.isDebugEnabled())	    {
	        StringBuffer sb = new StringBuffer();
	        
	        sb.append(C_REPOS_JOB_GROUP);
	        sb.append("[ ");

	        sb.append("ROWID_JOB_GROUP=");
	        if (mRowid == null) sb.append("null"); 
	        else sb.append(mRowid.toString());
	        sb.append(' ');
	        sb.append("JOB_GROUP_NAME=");
	        if (mName == null) sb.append("null"); 
	        else sb.append(mName.toString());
	        sb.append(' ');
	        sb.append("JOB_GROUP_DESC=");
	        if (mDescription == null) sb.append("null"); 
	        else sb.append(mDescription.toString());
	        sb.append(' ');
	        sb.append("CREATOR=");
	        if (mCreator == null) sb.append("null"); 
	        else sb.append(mCreator.toString());
	        sb.append(' ');
	        sb.append("LAST_UPDATE_DATE=");
	        if (mLastUpdateDate == null) sb.append("null"); 
	        else sb.append(mLastUpdateDate.toString());
	        sb.append(' ');
	        sb.append("UPDATED_BY=");
	        if (mUpdatedBy == null) sb.append("null"); 
	        else sb.append(mUpdatedBy.toString());
	        sb.append(' ');
	        
	        sb.append("]");
	        
	        log.debug(sb.toString());
	    }
    }
}
