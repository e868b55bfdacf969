package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Read-only view of one C_REPOS_SYSTEM row: system row ID, name and queued record count. It loads
 * from a ResultSet or a stream, and commit always throws.
 */
public class ReposMergeSystemDataAccessObject extends DataAccessObject implements Externalizable,DataAccessObjectForDatabase,ConvertableDataObject,Cloneable,ReposMergeSystemDataObject {
      
    /* ----- Constants -------------------------------------------------------*/

    
    private static Logger log = Logger.getLogger(ReposMergeSystemDataAccessObject.class);        // Log for log messages

    /* ----- Instance Variables ----------------------------------------------*/
    
    // -- Primary Key -- //
    
    /** System row ID */
    private String mRowId;
    
    /** System Name */
    private String mName;
    
    /** Queued Records Count */
    private Integer mQueuedRecordsCount;

    /* ----- Constants -------------------------------------------------------*/

    
    // -- Column Names -- //
    
    /** Name of the ROWID_SYSTEM field */
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    
    /** Name of the SYSTEM_NAME field */
    public static final String SYSTEM_NAME = "SYSTEM_NAME";
    
    /** Name of the QUEUED field */
    public static final String QUEUED = "QUEUED";
   
    /* -----Constructors -----------------------------------------------------*/
    
    /**
     * CONSTRUCTOR
     * Creates the ReposMergeSystemDataAccessObject object
     * @param dataObjectType type of ReposMergeSystemDataAccessObject Object 
     */
    public ReposMergeSystemDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        mRowId = null;
        mName = null;
        mQueuedRecordsCount = null;
    }
    
    /**
     * CONSTRUCTOR
     * Creates the ReposMergeSystemDataAccessObject object
     * @param dataObjectType Type of object to create
     * @param isorowId to find the database entry for the object
     */
    public ReposMergeSystemDataAccessObject(DataObjectType dataObjectType, String isorowId) {
        // The key goes through the setPrimaryKey override, so the base key and mRowId start out
        // equal.
        this(dataObjectType); //call the first constructor
        setPrimaryKey(isorowId);
    }

    
    /**
     * Default CONSTRUCTOR
     * Creates the ReposMergeSystemDataAccessObject object with object type MERGE_SYSTEM
     */
    public ReposMergeSystemDataAccessObject() {
        this(DataObjectType.MERGE_SYSTEM);
    }
    
    /**
     * CONSTRUCTOR
     * @param isorowId to find the database entry for the object
     */
    public ReposMergeSystemDataAccessObject(String isorowId){
        this(DataObjectType.MERGE_SYSTEM,isorowId);
    }
    
    /* ----- Methods ---------------------------------------------------------*/
    
     /**
     * Determine if this object is equal to another object
     * 
     * @param obj <code>Object</code> to check
     * 
     * @return <code>true</code> if this object is equal to another object
     */
    public boolean equals(Object obj) {
        // When both objects have a key, they compare by full primary key. When either has none,
        // only the same instance is equal.
        if(obj instanceof ReposMergeSystemDataAccessObject) {
            ReposMergeSystemDataAccessObject otherDataAccessObject = (ReposMergeSystemDataAccessObject)obj;
            if(otherDataAccessObject.getPrimaryKey() == null || getPrimaryKey() == null) {
                return otherDataAccessObject == this;
            } else {
                return otherDataAccessObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
        } else {
            return false;
        }
    }        
    
    /**
     * Set this object to its initial values
     */
    public void setToInitialValues() {
        if(this.mRowId == null)
            this.mRowId = null;
        if(this.mName == null)    
        	this.mName = null;      
        // Only the queued count receives a default, 0, and only when it is unset. Values already
        // present are kept.
        if(this.mQueuedRecordsCount == null)    
        	this.mQueuedRecordsCount = new Integer(0);      
    }
    
    /**
     * Get the full primary key for this object
     * 
     * @return Full primary key value
     */
    public String  getFullPrimaryKey() {
        String          fullPrimaryKey;
        
        // There is a single key column, so the full key is the plain row ID.
        fullPrimaryKey = getPrimaryKey();
        return fullPrimaryKey;
    }
    
    /**
     * Get an XML representation of this object
     * 
     * @param targetDocument <code>Document</code> to which to append the XML component converted from this object
     * 
     * @return <code>Element</code> representing this object
     */
    public Element toXml(Document targetDocument) {
        return null;
    }
    
    /**
     * Update this object with the values from an XML representation
     * 
     * @param xmlElement <code>Element</code> from which to update the values of this object
     */
    public void fromXml(Element xmlElement) {
    		// getAttribute returns "" for a missing attribute, so an empty value is stored as
    		// null. A ROWID_SYSTEM value is required, because mRowId.toString() throws
    		// NullPointerException when it is null.
    		String columnData = null;
        columnData = xmlElement.getAttribute(ROWID_SYSTEM);
        if(columnData.length() > 0) {
					mRowId = columnData;			
        } else {
            mRowId = null;
        }   
        columnData = xmlElement.getAttribute(SYSTEM_NAME);
        if(columnData.length() > 0) {
					mName = columnData;			
        } else {
            mName = null;
        }     
        columnData = xmlElement.getAttribute(QUEUED);
        if(columnData.length() > 0) {
					mQueuedRecordsCount = new Integer(columnData);			
        } else {
            mQueuedRecordsCount = null;
        }                                                                 
        super.setPrimaryKey(mRowId.toString());
        this.markAsExisting();
    }
    
    /**
     * Commit this update to the database; not supported for this object
     * 
     * @param connectionData Connection data for the commit
     * @param connection Connection on which to commit
     */
    public void commit(ConnectionData connectionData,Connection connection) throws SQLException,DataAccessException {
        // Always throws. This object is only ever loaded, never written back.
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }
    
    /**
     * Load object from a <code>ResultSet</code>
     * 
     * @param data <code>ResultSet</code> from which to load the object
     * 
     * @throws SQLException There is a problem loading data
     * @throws DataAccessException There is a problem loading data
     */
    public void populate(ResultSet data) throws SQLException,DataAccessException {
        
        // -- Load the primary key -- //
        
        mRowId  = data.getString(ROWID_SYSTEM).trim();
        // wasNull refers to the most recent getter, so each check must come straight after its own
        // read.
        if(data.wasNull()) {
            mRowId = null; 
        }                                                                      

        mName  = data.getString(SYSTEM_NAME);
        if(data.wasNull()) {
            mName = null; 	
        }     
        // -- Load the queued records count -- //
        
        mQueuedRecordsCount = new Integer(data.getInt(QUEUED));
        // getInt returns 0 for SQL NULL. Only wasNull tells a stored 0 apart from a missing count.
        if(data.wasNull()) {
        	mQueuedRecordsCount = null; 	
        }   
        
        // Empty strings are treated like NULL, so neither field ever holds "".
        if(mRowId != null && mRowId.equals(""))
            mRowId = null;
        if(mName != null && mName.equals(""))
            mName = null;
        
        // This requires a non-null row ID. setPrimaryKey also writes mRowId, keeping the two in
        // step.
        setPrimaryKey(mRowId.toString());   
        markAsExisting();
        
        // -- Mark the fields initialized -- //         

        clearOldStatus();
        
    }

    /**
     * Get a byte array for a BLOB
     * 
     * @param blob BLOB for which to get the byte array
     * 
     * @return byte array
     * 
     * @throws SQLException Thrown if there is a problem reading the blob
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        byte[] returnThis = null;
        if(blob != null) {
            // Blob positions start at 1, so this reads the whole content. A null blob gives null.
            returnThis = blob.getBytes(1L,(int)blob.length()); 
        }
        return returnThis;
    }
    
    /**
     * Set the primary key for this object
     * 
     * @param value New primary key for this object
     */
    public void setPrimaryKey(String value) {
        // The base key and mRowId always hold the same value after this call.
        super.setPrimaryKey(value);
        mRowId = value;
    }
    
    /**
     * Write this object to a stream
     * 
     * @param out <code>ObjectOutput</code> to which to write this object
     * 
     * @throws IOException Thrown if there is a problem writing to the stream
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    
        // ----- Write the super -----------------------//
        
        super.writeExternal(out);
            
        // -- Write the primary key -- //
        
        out.writeObject(mRowId); 
        
        // -- Write system name -- //
        
        out.writeObject(mName);
        
        // -- Write queued records count -- //
        
        if(mQueuedRecordsCount == null) {
            // writeInt cannot carry null, so a flag byte comes first. A null count is 1 byte (0);
            // a count of 42 is 1 byte (1) followed by 4 bytes, 5 in all.
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mQueuedRecordsCount.intValue());
        }
        
    }

    /**
     * Read this object from a stream
     * 
     * @param in <code>ObjectInput</code> from which to read this object
     * 
     * @throws IOException Thrown if there is a problem reading from the stream
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The read order must mirror writeExternal exactly: super fields, row ID, name, flag byte,
        // then the count only when the flag is set.
        byte     isNotNull;
        
        // -- Call the super -- //
        
        super.readExternal(in);
        
        // -- Read the primary key -- //        
        
        mRowId = (String)in.readObject(); 
        
        // -- Read the system name -- //  
        
        mName = (String)in.readObject();
        
        // -- Read the queued records count -- //          
            
        isNotNull = in.readByte();
        // Only flag 1 is followed by an int. Any other flag gives null and consumes no more bytes.
        if(isNotNull == 1) {
        	mQueuedRecordsCount = new Integer(in.readInt());
        } else {
        	mQueuedRecordsCount = null;
        }
        
    }
        
     // ----- Methods -----------------------------------//
    
    public String getRowId() {
		return mRowId;
	}

	public String getName() {
		return mName;
	}

	/**
	 * @return the mQueuedRecordsCount
	 */
	public Integer getQueuedRecordsCount() {
		return mQueuedRecordsCount;
	}
}
