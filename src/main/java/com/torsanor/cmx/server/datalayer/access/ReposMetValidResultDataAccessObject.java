/*
 * Maps one row of the C_REPOS_MET_VALID_RESULT table to an object that holds a validation result's
 * duration, counts, partial flag and creation data, and moves that row between the database, Java
 * serialization and XML attributes. Values come in through populate (from a ResultSet), fromXml,
 * readExternal or the setters. Setters mark the object changed, while populate and fromXml mark it
 * existing. commit reads the data status kept by the DataAccessObject base and then inserts,
 * updates, deletes, does nothing or throws. The setPrimaryKey override copies each key into the
 * row id field, and commit, delete and equals all use that key.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one result row. The data status inherited from DataAccessObject (NEW, CHANGED, DELETED,
 * EXISTING, NULL) decides what commit does, so callers should change it only through the setters
 * or the mark methods.
 */
public class ReposMetValidResultDataAccessObject
        extends DataAccessObject
        implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMetValidResultDataObject 
{
    /**
     * Shared by all instances. commit and logObjectValues write to it, and DataAccessException
     * receives it to log failures.
     */
    private static Logger log = Logger.getLogger( ReposMetValidResultDataAccessObject.class );

    /**
     * Each field mirrors one column. A null field is left out of inserts and updates, and
     * writeExternal writes it as a zero presence byte or a null object.
     */
    private String    mRowId = null;
    private String    mDatabaseVersion = null;
    private Integer    mDuration = null;
    private Integer    mNFatal = null;
    private Integer    mNCritical = null;
    private Integer    mNError = null;
    private Integer    mNWarning = null;
    private Integer    mNInfo = null;
    private Boolean    mPartialValidationInd = null;
    private Timestamp    mCreateDate = null;
    private String    mCreator = null;
	
	/**
	 * These names serve as SQL column names in commit, as ResultSet labels in populate and as
	 * attribute names in fromXml, so renaming one changes all three mappings.
	 */
	public static final String ROWID_MET_VALID_RESULT = "ROWID_MET_VALID_RESULT";
	public static final String DATABASE_VERSION = "DATABASE_VERSION";
	public static final String DURATION_SECONDS = "DURATION_SECONDS";
	public static final String NFATAL = "NFATAL";
	public static final String NCRITICAL = "NCRITICAL";
	public static final String NERROR = "NERROR";
	public static final String NWARNING = "NWARNING";
	public static final String NINFO = "NINFO";
	public static final String PARTIAL_VALIDATION_IND = "PARTIAL_VALIDATION_IND";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";

	
    /**
     * commit inserts into, updates and deletes from this table, and logObjectValues uses the name
     * as the prefix of its debug line.
     */
    public static final String C_REPOS_MET_VALID_RESULT = "C_REPOS_MET_VALID_RESULT"; 


    public ReposMetValidResultDataAccessObject(DataObjectType type) {
        super(type);
		// Clears every field, then stamps mCreateDate with the construction time, so a new object
		// that is never given a date still inserts one.
		mRowId = null;
		mDatabaseVersion = null;
		mDuration = null;
		mNFatal = null;
		mNCritical = null;
		mNError = null;
		mNWarning = null;
		mNInfo = null;
		mPartialValidationInd = null;
		mCreateDate = new Timestamp(new java.util.Date().getTime());
		mCreator = null;

    }
    

    public ReposMetValidResultDataAccessObject(DataObjectType type, String primaryKey) {
        // Passes the key through setPrimaryKey below, so mRowId also receives the given key.
        this(type);
        this.setPrimaryKey(primaryKey);
    }
 
    public ReposMetValidResultDataAccessObject() {
        // Uses DataObjectType.MET_VALID_RESULT as the type for objects built without one.
        this(DataObjectType.MET_VALID_RESULT);
    }

    
    public ReposMetValidResultDataAccessObject(String primaryKey) {
    	this(DataObjectType.MET_VALID_RESULT, primaryKey);
    }

    
    public boolean equals(Object otherObject) {
        // Objects are equal by full primary key only when both have a key. If either key is null,
        // only the same instance counts as equal.
        if (otherObject instanceof ReposMetValidResultDataAccessObject) {
        	ReposMetValidResultDataAccessObject other = (ReposMetValidResultDataAccessObject) otherObject;
            if (other.getPrimaryKey() != null && this.getPrimaryKey() != null) {
                return other.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            } else {
                // If there is no primary key we cannot say for sure that these objects are equal
                // unless they are the same object.
                return other == this;
            }
        }else {
            return false;
        }
    }

    public void setToInitialValues() {

        if (mRowId == null) {
            mRowId = null;
        }
        if (mDatabaseVersion == null) {
            mDatabaseVersion = null;
        }
        // Gives the duration and the five count fields 0 when they are null. A field that already
        // holds a value keeps it.
        if (mDuration == null) {
            mDuration = new Integer(0);
        }
        if (mNFatal == null) {
            mNFatal = new Integer(0);
        }
        if (mNCritical == null) {
            mNCritical = new Integer(0);
        }
        if (mNError == null) {
            mNError = new Integer(0);
        }
        if (mNWarning == null) {
            mNWarning = new Integer(0);
        }
        if (mNInfo == null) {
            mNInfo = new Integer(0);
        }
        if (mPartialValidationInd == null) {
            mPartialValidationInd = null;
        }
        if (mCreateDate == null) {
            mCreateDate = null;
        }
        if (mCreator == null) {
            mCreator = null;
        }

    }
    
	
    /**
     * Returns the full unique identifier (primary key) of a record in the database.
     */
    public String getFullPrimaryKey() {
    	// Identical to getPrimaryKey here, and equals compares these values.
    	return getPrimaryKey();
    }
    

/**
 * XML export is not supported; always returns null.
 */
public Element toXml(Document targetDoc) {
	return null;
}


/**
 * Reads the column values from the attributes of the given element.
 */
public void fromXml(Element reportingConfigurationElement) {

    // Load up the column's attributes.
	String columnData;

    // DOM getAttribute returns an empty string when the attribute is missing, so a zero length is
    // treated as absent and the field becomes null.
    columnData = reportingConfigurationElement.getAttribute( ROWID_MET_VALID_RESULT);
    if (columnData.length() > 0) {
        mRowId = columnData;
    } else {
        mRowId = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( DATABASE_VERSION);
    if (columnData.length() > 0) {
        mDatabaseVersion = columnData;
    } else {
        mDatabaseVersion = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( DURATION_SECONDS);
    if (columnData.length() > 0) {
        mDuration = null;     
    } else {
        mDuration = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( NFATAL);
    if (columnData.length() > 0) {
        mNFatal = null;     
    } else {
        mNFatal = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( NCRITICAL);
    if (columnData.length() > 0) {
        mNCritical = null;     
    } else {
        mNCritical = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( NERROR);
    if (columnData.length() > 0) {
        mNError = null;     
    } else {
        mNError = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( NWARNING);
    if (columnData.length() > 0) {
        mNWarning = null;     
    } else {
        mNWarning = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( NINFO);
    if (columnData.length() > 0) {
        mNInfo = null;     
    } else {
        mNInfo = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( PARTIAL_VALIDATION_IND);
    if (columnData.length() > 0) {
        mPartialValidationInd = null;     
    } else {
        mPartialValidationInd = null;     
    }

    columnData = reportingConfigurationElement.getAttribute( CREATE_DATE);
    if (columnData.length() > 0) {
        mCreateDate = null;     
    } else {
        mCreateDate = new Timestamp(new java.util.Date().getTime());  
    }

    columnData = reportingConfigurationElement.getAttribute( CREATOR);
    if (columnData.length() > 0) {
        mCreator = columnData;
    } else {
        mCreator = null;     
    }
	
    // Copies the row id read above into the base primary key and marks the object existing, so a
    // following commit writes nothing until a setter changes a field.
    super.setPrimaryKey(mRowId.toString());

    this.markAsExisting();

}

/**
 * This is used to update the database representation of this data object.
 * It should store itself to the database after checking whether it has
 * changed or not.
 */
public void commit(ConnectionData data, Connection c)
    throws SQLException, DataAccessException 
{
    // commit acts by data status. EXISTING returns without touching the database, NULL throws, NEW
    // inserts, DELETED deletes and CHANGED updates. Any other status runs no statement.
    log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription() );
    
    if (this.getDataStatus().equals(DataStatus.EXISTING)) {
        log.debug("Hasn't changed, so doesn't need committing.");
        return;
    }

    if (this.getDataStatus().equals(DataStatus.NULL)) {
    	throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }

    
    if (this.getDataStatus().equals(DataStatus.NEW)) 
    {
        // A NEW object gets a generated row id when it has none, or when keyType is 1 and the row
        // id is empty. setPrimaryKey copies that id into mRowId, which is how it reaches the
        // insert column list below.
        if (mRowId == null || (this.keyType == 1 && mRowId.toString().equals(""))) {

            this.setPrimaryKey( 
                this.generateNewRowId(data, c) );
        }
    }
    
    Statement s = null;
    String query = null;
    try {    	
        if (this.getDataStatus().equals(DataStatus.NEW)) {
        	
        	    InsertStatementBuilder insertStatement = 
                this.getBuilderFactory().createInsertStatementBuilder();
            int i = 1;

            insertStatement.setTableToInsertInto( C_REPOS_MET_VALID_RESULT );

                    // Empty strings become null before the columns are chosen, so an empty string
                    // field is left out of the insert just like a null one.
                    if (mRowId != null && mRowId.equals("")) {
                        mRowId = null;
                    } 
                    if (mDatabaseVersion != null && mDatabaseVersion.equals("")) {
                        mDatabaseVersion = null;
                    } 
                    if (mCreator != null && mCreator.equals("")) {
                        mCreator = null;
                    } 

            // A column is listed only for a non-null field, and the parameters below are bound in
            // the same order under the same conditions. The two sequences must change together, or
            // values land in the wrong columns.
            if (mRowId != null)
                insertStatement.addToColumnList(ROWID_MET_VALID_RESULT);
            if (mDatabaseVersion != null)
                insertStatement.addToColumnList(DATABASE_VERSION);
            if (mDuration != null)
                insertStatement.addToColumnList(DURATION_SECONDS);
            if (mNFatal != null)
                insertStatement.addToColumnList(NFATAL);
            if (mNCritical != null)
                insertStatement.addToColumnList(NCRITICAL);
            if (mNError != null)
                insertStatement.addToColumnList(NERROR);
            if (mNWarning != null)
                insertStatement.addToColumnList(NWARNING);
            if (mNInfo != null)
                insertStatement.addToColumnList(NINFO);
            if (mPartialValidationInd != null)
                insertStatement.addToColumnList(PARTIAL_VALIDATION_IND);
            if (mCreateDate != null)
                insertStatement.addToColumnList(CREATE_DATE);
            if (mCreator != null)
                insertStatement.addToColumnList(CREATOR);

            // The statement is built only after all columns are added, so its query holds exactly
            // one placeholder per listed column.
            PreparedStatement s1 =
                insertStatement.getPreparedStatement(c);
            query = insertStatement.getPreparedStatementQuery();
            int count = 0;

            // Keeps the statement in s so the finally block can close it on every path.
            s = s1;
            // JDBC parameter indexes start at 1. For example, with only mRowId, mNFatal and
            // mCreateDate set, they bind to indexes 1, 2 and 3.
            i = 1;

            this.logObjectValues();

            if (mRowId != null)
                s1.setString(i++, mRowId);
            if (mDatabaseVersion != null)
                s1.setString(i++, mDatabaseVersion);
            if (mDuration != null)
                s1.setInt(i++, mDuration.intValue());
            if (mNFatal != null)
                s1.setInt(i++, mNFatal.intValue());
            if (mNCritical != null)
                s1.setInt(i++, mNCritical.intValue());
            if (mNError != null)
                s1.setInt(i++, mNError.intValue());
            if (mNWarning != null)
                s1.setInt(i++, mNWarning.intValue());
            if (mNInfo != null)
                s1.setInt(i++, mNInfo.intValue());
            // The Boolean is stored as an int, 1 for true and 0 for false. populate reads any
            // non-zero value back as true.
            if (mPartialValidationInd != null)
                s1.setInt(i++, mPartialValidationInd.booleanValue() ? 1 : 0);
            if (mCreateDate != null)
                s1.setTimestamp(i++, mCreateDate);
            if (mCreator != null)
                s1.setString(i++, mCreator);
            

            // Here we run the Statement.
            count = s1.executeUpdate();

            // A positive row count means the insert took effect. The key is then synced and the
            // object marked existing, so a repeated commit does nothing.
            if (count > 0) {
                {
                    super.setPrimaryKey(mRowId.toString());
                    this.markAsExisting();

                }
            } else {
                throw new DataAccessException("dataObject insert failed: count = " + count, log);
            }

        } else if (this.getDataStatus().equals(DataStatus.DELETED)) {

            DeleteStatementBuilder deleteStatement = 
                this.getBuilderFactory().createDeleteStatementBuilder();
            int i = 1;

            deleteStatement.setTableToDeleteFrom( C_REPOS_MET_VALID_RESULT );
        
            StringBuffer clause = new StringBuffer();

            // The row to remove is matched by its row id alone.
            clause.append( ROWID_MET_VALID_RESULT + " = ?" );

            deleteStatement.getWhereClause().setClause( clause.toString() );

            PreparedStatement s1 =
                deleteStatement.getPreparedStatement(c);
            query = deleteStatement.getPreparedStatementQuery();
            int count = 0;

            s = s1;
            i = 1;

            this.logObjectValues();

            // The key is padded to StringUtil.ROWID_LENGTH before it is bound, while populate
            // trims the row id it reads.
            s1.setString(i++, this.padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));
            

            // Here we run the Statement.
            count = s1.executeUpdate();

            // A delete that matches no row is logged as an error but does not throw.
            if (count > 0) {

            } else {
                log.error("dataObject delete failed: count = " + count);
            }

            // Runs whether or not a row was removed, so after a delete commit the object is NULL
            // and any further commit throws.
            this.markAsNull();

        } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {

                // Applies the same empty-string-to-null rule as the insert path, before the SET
                // columns are chosen.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                } 
                if (mDatabaseVersion != null && mDatabaseVersion.equals("")) {
                    mDatabaseVersion = null;
                } 
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                } 

            UpdateStatementBuilder updateStatement = 
                this.getBuilderFactory().createUpdateStatementBuilder();
            int i = 1;

            updateStatement.setTableToUpdate( C_REPOS_MET_VALID_RESULT );

            StringBuffer clause = new StringBuffer();

            clause.append( ROWID_MET_VALID_RESULT + " = ?" );

            updateStatement.getWhereClause().setClause( clause.toString() );

            // Only non-null fields are added as SET columns, so a field holding null is not part
            // of the update. The bindings below follow the same order and conditions.
            if (mRowId != null)
                updateStatement.addColumn( ROWID_MET_VALID_RESULT );
            if (mDatabaseVersion != null)
                updateStatement.addColumn( DATABASE_VERSION );
            if (mDuration != null)
                updateStatement.addColumn( DURATION_SECONDS );
            if (mNFatal != null)
                updateStatement.addColumn( NFATAL );
            if (mNCritical != null)
                updateStatement.addColumn( NCRITICAL );
            if (mNError != null)
                updateStatement.addColumn( NERROR );
            if (mNWarning != null)
                updateStatement.addColumn( NWARNING );
            if (mNInfo != null)
                updateStatement.addColumn( NINFO );
            if (mPartialValidationInd != null)
                updateStatement.addColumn( PARTIAL_VALIDATION_IND );
            if (mCreateDate != null)
                updateStatement.addColumn( CREATE_DATE );
            if (mCreator != null)
                updateStatement.addColumn( CREATOR );

            PreparedStatement s1 =
                updateStatement.getPreparedStatement(c);
            query = updateStatement.getPreparedStatementQuery();
            int count = 0;

            s = s1;
            i = 1;

            this.logObjectValues();

            if (mRowId != null)
                s1.setString(i++, mRowId);
            if (mDatabaseVersion != null)
                s1.setString(i++, mDatabaseVersion);
            if (mDuration != null)
                s1.setInt(i++, mDuration.intValue());
            if (mNFatal != null)
                s1.setInt(i++, mNFatal.intValue());
            if (mNCritical != null)
                s1.setInt(i++, mNCritical.intValue());
            if (mNError != null)
                s1.setInt(i++, mNError.intValue());
            if (mNWarning != null)
                s1.setInt(i++, mNWarning.intValue());
            if (mNInfo != null)
                s1.setInt(i++, mNInfo.intValue());
            if (mPartialValidationInd != null)
                s1.setInt(i++, mPartialValidationInd.booleanValue() ? 1 : 0);
            if (mCreateDate != null)
                s1.setTimestamp(i++, mCreateDate);
            if (mCreator != null)
                s1.setString(i++, mCreator);
            
            // The WHERE parameter is bound after every SET parameter. For example, with only
            // mRowId and mNFatal set, they take indexes 1 and 2 and the key takes 3.
            s1.setString(i++, this.padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

            // Here we run the Statement.
            count = s1.executeUpdate();

            // An update that matches no row throws, unlike a delete.
            if (count > 0) {
                this.markAsExisting();
            } else {
                throw new DataAccessException("dataObject update failed: count = " + count, log);
            }

        }

    } catch (java.sql.SQLException e) {
        // Any SQLException from building, binding or running a statement is rethrown under the
        // code SIP-05001, together with the query text if one was built by then.
        throw new DataAccessException("SIP-05001", null, query, e);
    } finally {
        // The close runs on every path. A close failure is only logged, so it cannot replace an
        // exception already being thrown.
        try {
            if (s != null) {
                s.close();
            }
        } catch (SQLException e) {
            log.warn("Failure when trying to close statement during commit", e);
        }
    }
}


    

    
    
    /**
     * Loads every field from the ResultSet's current row, then marks the object existing and
     * clears its old status, so commit writes nothing until a setter changes a field. The caller
     * must already have moved the cursor onto a row.
     */
    public void populate(java.sql.ResultSet data) 
    throws SQLException, DataAccessException 
    {

        // The row id is trimmed here, while commit pads the key to StringUtil.ROWID_LENGTH when it
        // binds it in WHERE clauses.
        mRowId = data.getString(ROWID_MET_VALID_RESULT).trim();
        if (data.wasNull()) {
            mRowId = null;
        }
        mDatabaseVersion = data.getString(DATABASE_VERSION);
        if (data.wasNull()) {
            mDatabaseVersion = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is what separates a stored 0 from a missing
        // value. For example, a NULL in NFATAL gives getInt 0 and wasNull true, so the field ends
        // up null.
        mDuration = new Integer(data.getInt(DURATION_SECONDS));
        if (data.wasNull()) {
            mDuration = null;
        }
        mNFatal = new Integer(data.getInt(NFATAL));
        if (data.wasNull()) {
            mNFatal = null;
        }
        mNCritical = new Integer(data.getInt(NCRITICAL));
        if (data.wasNull()) {
            mNCritical = null;
        }
        mNError = new Integer(data.getInt(NERROR));
        if (data.wasNull()) {
            mNError = null;
        }
        mNWarning = new Integer(data.getInt(NWARNING));
        if (data.wasNull()) {
            mNWarning = null;
        }
        mNInfo = new Integer(data.getInt(NINFO));
        if (data.wasNull()) {
            mNInfo = null;
        }
        // Any non-zero stored value reads as true, 0 reads as false, and NULL gives null.
        mPartialValidationInd = new Boolean(data.getInt(PARTIAL_VALIDATION_IND) != 0);
        if (data.wasNull()) {
            mPartialValidationInd = null;
        }
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) {
            mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) {
            mCreator = null;
        }
        
            // Empty strings become null, matching the rule commit applies before writing.
            if (mRowId != null && mRowId.equals("")) {
                mRowId = null;
            } 
            if (mDatabaseVersion != null && mDatabaseVersion.equals("")) {
                mDatabaseVersion = null;
            } 
            if (mCreator != null && mCreator.equals("")) {
                mCreator = null;
            } 
            
        // Copies the row id into the base key, so equals, delete and update all see this row's
        // key.
        this.setPrimaryKey(mRowId.toString());

        this.markAsExisting();
        
        this.clearOldStatus();

    }

/**
 * Returns the blob's whole content as a byte array, or null for a null blob. JDBC blob positions
 * start at 1, and the length is cast to int.
 */
private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null) {
        return null;
    } else {
        return blob.getBytes(1, (int)blob.length());
    }
}

public void setPrimaryKey(String key)
{
    // Overrides the base setter so that mRowId follows each key set here. commit relies on this
    // when it sets a generated id for a NEW object.
    super.setPrimaryKey(key);
    mRowId = key;
}

    // externalizable interface.
    public void writeExternal(ObjectOutput out) throws java.io.IOException {

        // Base state is written first and read first in readExternal. The field order below must
        // match readExternal exactly, because the stream carries no field names.
        super.writeExternal( out );
        
		out.writeObject(mRowId);
		out.writeObject(mDatabaseVersion);
		// Each Integer is written as a presence byte, either 0 for null or 1 followed by the int.
		// For example, mDuration 42 writes byte 1 then int 42, and null writes only byte 0.
		if (mDuration == null) {
		    out.writeByte(0);
		} else {
		    out.writeByte(1);
		    out.writeInt(mDuration.intValue());
		}
		if (mNFatal == null) {
		    out.writeByte(0);
		} else {
		    out.writeByte(1);
		    out.writeInt(mNFatal.intValue());
		}
		if (mNCritical == null) {
		    out.writeByte(0);
		} else {
		    out.writeByte(1);
		    out.writeInt(mNCritical.intValue());
		}
		if (mNError == null) {
		    out.writeByte(0);
		} else {
		    out.writeByte(1);
		    out.writeInt(mNError.intValue());
		}
		if (mNWarning == null) {
		    out.writeByte(0);
		} else {
		    out.writeByte(1);
		    out.writeInt(mNWarning.intValue());
		}
		if (mNInfo == null) {
		    out.writeByte(0);
		} else {
		    out.writeByte(1);
		    out.writeInt(mNInfo.intValue());
		}
		if (mPartialValidationInd == null) {
		    out.writeByte(0);
		} else {
		    out.writeByte(1);
			// After the presence byte, the Boolean value takes one more byte, 1 for true and 0 for
			// false.
			out.writeByte(mPartialValidationInd.booleanValue() ? 1 : 0);
		}
		// Timestamp and String fields go through writeObject, which records a null by itself, so
		// they need no presence byte.
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
    }


    public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException {

        super.readExternal( in );

        byte nullIndictor;
		mRowId = (String)in.readObject();
		mDatabaseVersion = (String)in.readObject();
		// A presence byte other than 1 yields null and no value is read, which mirrors
		// writeExternal.
		nullIndictor = in.readByte();
		mDuration = (nullIndictor == 1)? new Integer(in.readInt()) : null;
		nullIndictor = in.readByte();
		mNFatal = (nullIndictor == 1)? new Integer(in.readInt()) : null;
		nullIndictor = in.readByte();
		mNCritical = (nullIndictor == 1)? new Integer(in.readInt()) : null;
		nullIndictor = in.readByte();
		mNError = (nullIndictor == 1)? new Integer(in.readInt()) : null;
		nullIndictor = in.readByte();
		mNWarning = (nullIndictor == 1)? new Integer(in.readInt()) : null;
		nullIndictor = in.readByte();
		mNInfo = (nullIndictor == 1)? new Integer(in.readInt()) : null;
		nullIndictor = in.readByte();
		// The second byte gives true when it is non-zero.
		mPartialValidationInd = (nullIndictor == 1)? new Boolean(in.readByte() != 0) : null;
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
    }

	
	
	   


    /**
     * mRowId
     */
	public String getRowId() {
		return mRowId;
	}

    /**
     * mRowId
     */
	public void setRowId(String value) 
	{
	    // The reference check skips the same instance and null-to-null, and equals then catches
	    // equal values held in different objects. Only a real change stores the value and marks
	    // the object changed. For example, setRowId("A") on "A" leaves the status alone, while
	    // setRowId(null) on "A" stores null and marks it changed.
	    if (value != this.mRowId) {
    		if (value == null || !value.equals(this.mRowId)) {    			
    			this.mRowId = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mDatabaseVersion
     */
	public String getDatabaseVersion() {
		return mDatabaseVersion;
	}

    /**
     * mDatabaseVersion
     */
	public void setDatabaseVersion(String value) 
	{
	    if (value != this.mDatabaseVersion) {
    		if (value == null || !value.equals(this.mDatabaseVersion)) {    			
    			this.mDatabaseVersion = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mDuration
     */
	public Integer getDuration() {
		return mDuration;
	}

    /**
     * mDuration
     */
	public void setDuration(Integer value) 
	{
	    // Uses the same change test on Integer values, so setting an equal count in a new Integer
	    // object does not mark the object changed.
	    if (value != this.mDuration) {
    		if (value == null || !value.equals(this.mDuration)) {    			
    			this.mDuration = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mNFatal
     */
	public Integer getNFatal() {
		return mNFatal;
	}

    /**
     * mNFatal
     */
	public void setNFatal(Integer value) 
	{
	    if (value != this.mNFatal) {
    		if (value == null || !value.equals(this.mNFatal)) {    			
    			this.mNFatal = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mNCritical
     */
	public Integer getNCritical() {
		return mNCritical;
	}

    /**
     * mNCritical
     */
	public void setNCritical(Integer value) 
	{
	    if (value != this.mNCritical) {
    		if (value == null || !value.equals(this.mNCritical)) {    			
    			this.mNCritical = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mNError
     */
	public Integer getNError() {
		return mNError;
	}

    /**
     * mNError
     */
	public void setNError(Integer value) 
	{
	    if (value != this.mNError) {
    		if (value == null || !value.equals(this.mNError)) {    			
    			this.mNError = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mNWarning
     */
	public Integer getNWarning() {
		return mNWarning;
	}

    /**
     * mNWarning
     */
	public void setNWarning(Integer value) 
	{
	    if (value != this.mNWarning) {
    		if (value == null || !value.equals(this.mNWarning)) {    			
    			this.mNWarning = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mNInfo
     */
	public Integer getNInfo() {
		return mNInfo;
	}

    /**
     * mNInfo
     */
	public void setNInfo(Integer value) 
	{
	    if (value != this.mNInfo) {
    		if (value == null || !value.equals(this.mNInfo)) {    			
    			this.mNInfo = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mPartialValidationInd
     */
	public Boolean getPartialValidationInd() {
		return mPartialValidationInd;
	}

    /**
     * mPartialValidationInd
     */
	public void setPartialValidationInd(Boolean value) 
	{
	    if (value != this.mPartialValidationInd) {
    		if (value == null || !value.equals(this.mPartialValidationInd)) {    			
    			this.mPartialValidationInd = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mCreateDate
     */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

    /**
     * mCreateDate
     */
	public void setCreateDate(Timestamp value) 
	{
	    if (value != this.mCreateDate) {
    		if (value == null || !value.equals(this.mCreateDate)) {    			
    			this.mCreateDate = value;
    			this.markAsChanged();
    		}
    	}
	}

    /**
     * mCreator
     */
	public String getCreator() {
		return mCreator;
	}

    /**
     * mCreator
     */
	public void setCreator(String value) 
	{
	    if (value != this.mCreator) {
    		if (value == null || !value.equals(this.mCreator)) {    			
    			this.mCreator = value;
    			this.markAsChanged();
    		}
    	}
	}


	/**
	 * Writes all the values of the data object to the log.
	 */
	private void logObjectValues() {

		// The string is built only when debug logging is on. The output looks like
		// "C_REPOS_MET_VALID_RESULT[ ROWID_MET_VALID_RESULT=x DATABASE_VERSION=null ... ]", with
		// null shown for unset fields.
		if (log.isDebugEnabled()) {
			StringBuffer buf = new StringBuffer();
			buf.append(C_REPOS_MET_VALID_RESULT);
            buf.append("[ ");
    		buf.append(ROWID_MET_VALID_RESULT + "=");
    		if(this.mRowId == null) buf.append("null");
    		else buf.append(this.mRowId.toString());
            buf.append(' ');
    		buf.append(DATABASE_VERSION + "=");
    		if(this.mDatabaseVersion == null) buf.append("null");
    		else buf.append(this.mDatabaseVersion.toString());
            buf.append(' ');
    		buf.append(DURATION_SECONDS + "=");
    		if(this.mDuration == null) buf.append("null");
    		else buf.append(this.mDuration.toString());
            buf.append(' ');
    		buf.append(NFATAL + "=");
    		if(this.mNFatal == null) buf.append("null");
    		else buf.append(this.mNFatal.toString());
            buf.append(' ');
    		buf.append(NCRITICAL + "=");
    		if(this.mNCritical == null) buf.append("null");
    		else buf.append(this.mNCritical.toString());
            buf.append(' ');
    		buf.append(NERROR + "=");
    		if(this.mNError == null) buf.append("null");
    		else buf.append(this.mNError.toString());
            buf.append(' ');
    		buf.append(NWARNING + "=");
    		if(this.mNWarning == null) buf.append("null");
    		else buf.append(this.mNWarning.toString());
            buf.append(' ');
    		buf.append(NINFO + "=");
    		if(this.mNInfo == null) buf.append("null");
    		else buf.append(this.mNInfo.toString());
            buf.append(' ');
    		buf.append(PARTIAL_VALIDATION_IND + "=");
    		if(this.mPartialValidationInd == null) buf.append("null");
    		else buf.append(this.mPartialValidationInd.toString());
            buf.append(' ');
    		buf.append(CREATE_DATE + "=");
    		if(this.mCreateDate == null) buf.append("null");
    		else buf.append(this.mCreateDate.toString());
            buf.append(' ');
    		buf.append(CREATOR + "=");
    		if(this.mCreator == null) buf.append("null");
    		else buf.append(this.mCreator.toString());
            buf.append(' ');
			buf.append("]");
            log.debug(buf.toString() );
		}
	}
}
