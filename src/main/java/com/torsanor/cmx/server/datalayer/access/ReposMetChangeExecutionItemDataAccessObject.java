/*
 * Maps one row of the C_REPOS_MET_CHANGE_EXEC_ITEM table onto ten fields and moves them between a
 * JDBC result set, insert/update/delete statements, Java externalization and an XML element.
 * Setters call markAsChanged only when a value really differs. commit reads getDataStatus to
 * choose between doing nothing, an insert, an update or a delete, and afterwards calls
 * markAsExisting or markAsNull. populate and fromXml load the fields, set the primary key and call
 * markAsExisting, so a commit made right after loading writes nothing. The overridden
 * setPrimaryKey stores the key both in the superclass and in mRowId, which keeps the two in step.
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
import java.io.StringReader;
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
 * Creates a formatted database object for the C_REPOS_MET_CHANGE_EXEC_ITEM table
 * The objects are used for bring data in and out of the CMX database layer
 */
public class ReposMetChangeExecutionItemDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMetChangeExecutionItemDataObject {

    /**
     * One logger is shared by all instances. commit, logObjectValues and the DataAccessException
     * constructors write to it.
     */
    private static Logger log = Logger.getLogger(ReposMetChangeExecutionItemDataAccessObject.class);

    /**
     * This is the row's own key. The commit insert and update use this field, while the update's
     * WHERE clause uses the superclass primary key.
     */
    private String mRowId = null;
    private String mRowidChange = null;
    /**
     * Numbers and flags use wrapper types so that null can stand for SQL NULL. commit leaves every
     * null field out of the insert column list and the update SET list.
     */
    private Integer mSeq = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Integer mDuration = null;
    /**
     * Stored in SUCCESS_IND as the number 1 for true and 0 for false. populate reads any nonzero
     * value back as true.
     */
    private Boolean mSuccess = null;
    private String mChangeType = null;
    private String mChangeDescription = null;
    
    /** XML representation of the change.
     */
    private String mChangeXml = null;
    
    
    /*********************************************
     * Static Constants
     *********************************************/

    /**
     * Column names
     */
    public static final String ROWID_MET_CHANGE_EXEC_ITEM = "ROWID_MET_CHANGE_EXEC_ITEM";
    /**
     * populate uses these names to read result set columns, and fromXml uses them as attribute
     * names. commit spells the same names as string literals, so a renamed column must be changed
     * in both places.
     */
    public static final String ROWID_MET_CHANGE_EXEC = "ROWID_MET_CHANGE_EXEC";
    public static final String SEQ = "SEQ";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String DURATION_SECONDS = "DURATION_SECONDS";
    public static final String SUCCESS_IND = "SUCCESS_IND";
    public static final String CHANGE_TYPE_STR = "CHANGE_TYPE_STR";
    public static final String CHANGE_DESCRIPTION = "CHANGE_DESCRIPTION";
    public static final String CHANGE_XML = "CHANGE_XML";

    /**
     * The database table the object is bound to.
     */
    public static final String C_REPOS_MET_CHANGE_EXEC_ITEM = "C_REPOS_MET_CHANGE_EXEC_ITEM";

    /*********************************************
     * Constructors
     *********************************************/

    /**
     * Initializes the object
     */
    public ReposMetChangeExecutionItemDataAccessObject(DataObjectType type) {

        // The superclass must be built with the type first, because the later constructors chain
        // through this one before they set a key.
        super(type);

        mRowId = null;                 
        mRowidChange = null;           
        mSeq = null;                   
        // The create date defaults to the time of construction. A new object therefore sends a
        // CREATE_DATE value on insert even if setCreateDate is never called.
        mCreateDate = new Timestamp((new Date()).getTime());   
        mCreator = null;               
        mDuration = null;              
        mSuccess = null;               
        mChangeType = null;            
        mChangeDescription = null;     
        mChangeXml = null;             
        

    }

    /**
     * Initializes the object with a primary key
     */
    public ReposMetChangeExecutionItemDataAccessObject(DataObjectType type, String rowId) {
        // this(type) resets every field first. setPrimaryKey then writes the key into both the
        // superclass and mRowId.
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Initializes the object
     */
    public ReposMetChangeExecutionItemDataAccessObject() {
        // With no type given, the object is MET_CHANGE_EXECUTION_ITEM.
        this(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
    }

    /**
     * Initializes the object with a primary key
     */
    public ReposMetChangeExecutionItemDataAccessObject(String rowId) {
        this(DataObjectType.MET_CHANGE_EXECUTION_ITEM, rowId);
    }

	/**
	 * Compare the equality of two objects
	 */
    public boolean equals(Object obj){
        // When either object has no primary key, only the same instance counts as equal. Otherwise
        // the full primary keys are compared. For example, two objects loaded for the same row are
        // equal, but two unsaved objects with no key are equal only to themselves.
        if (obj instanceof ReposMetChangeExecutionItemDataAccessObject) {
	    	ReposMetChangeExecutionItemDataAccessObject dataObject = (ReposMetChangeExecutionItemDataAccessObject) obj;
	    	if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
		    	return dataObject == this;
	    	} else {
		    	return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
	    	}
        } else {
            return false;
        }
    }   
    
    /*********************************************
     * DataObject Methods
     *********************************************/

    /**
     * Initializes the variables in the data object
     */
    public void setToInitialValues() {
        // Each branch assigns a value only to a field that is still null. The net effect is that a
        // null mSeq or mDuration becomes 0, and every other field keeps its current value.
        if (mRowId == null) {
            mRowId = null;
        }
        if (mRowidChange == null) {
            mRowidChange = null;
        }
        if (mSeq == null) {
            mSeq = new Integer(0);
        }
        if (mCreateDate == null) {
            mCreateDate = null;
        }
        if (mCreator == null) {
            mCreator = null;
        }
        if (mDuration == null) {
            mDuration = new Integer(0);
        }
        if (mSuccess == null) {
            mSuccess = null;
        }
        if (mChangeType == null) {
            mChangeType = null;
        }
        if (mChangeDescription == null) {
            mChangeDescription = null;
        }
        if (mChangeXml == null) {
            mChangeXml = null;
        }
    }


    /**
     * Returns the full primary key, which for this object is the primary key.
    */
    public String getFullPrimaryKey() {
		// The key has one column, so the full key and the primary key are the same string.
		return getPrimaryKey();
    }

    public Element toXml(Document targetDocument) {
    	// Not implemented
    	return null;
  	}

    /**
     * Reads each column from the attribute of the same name. DOM getAttribute returns an empty
     * string when the attribute is missing, so a length of zero is treated as absent, and string
     * fields then become null.
     */
    public void fromXml(Element xmlElement) {
        String columnData;

        // The row id attribute supplies the key that is registered at the end of this method.
        columnData = xmlElement.getAttribute(ROWID_MET_CHANGE_EXEC_ITEM);
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else {
            mRowId = null;
        }
        columnData = xmlElement.getAttribute(ROWID_MET_CHANGE_EXEC);
        if (columnData.length() > 0) {
            mRowidChange = columnData;
        } else {
            mRowidChange = null;
        }
        columnData = xmlElement.getAttribute(SEQ);
        if (columnData.length() > 0) {
            mSeq = null;
        } else {
            mSeq = null;
        }
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = new Timestamp((new Date()).getTime());
        }
        // An empty CREATOR attribute stores null rather than an empty string, which matches the
        // normalization done in commit and populate.
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = null;
        }
        columnData = xmlElement.getAttribute(DURATION_SECONDS);
        if (columnData.length() > 0) {
            mDuration = null;
        } else {
            mDuration = null;
        }
        columnData = xmlElement.getAttribute(SUCCESS_IND);
        if (columnData.length() > 0) {
            mSuccess = null;
        } else {
            mSuccess = null;
        }
        columnData = xmlElement.getAttribute(CHANGE_TYPE_STR);
        if (columnData.length() > 0) {
            mChangeType = columnData;
        } else {
            mChangeType = null;
        }
        columnData = xmlElement.getAttribute(CHANGE_DESCRIPTION);
        if (columnData.length() > 0) {
            mChangeDescription = columnData;
        } else {
            mChangeDescription = null;
        }
        columnData = xmlElement.getAttribute(CHANGE_XML);
        if (columnData.length() > 0) {
            mChangeXml = null;
        } else {
            mChangeXml = null;
        }
        // The key is written to the superclass directly, not through the override, because mRowId
        // has already been assigned above. markAsExisting makes the loaded state count as
        // unchanged.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * Updates the associated database row based on the current status of the object.
     * If the object was changed, an update statement is constructed and executed.  If
     * the object was just created, an insert statement is constructed and executed.  If
     * the object was marked as deleted, a delete is performed to remove the row.
     *
     * @param	connectionData	Data required to connect to the database / get db connection.
     * @param	connection	Database connection.
     * @exception	SQLException	Database connection error
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        // The status decides the work: EXISTING returns at once and NULL throws. NEW, DELETED and
        // CHANGED each build one statement, run it, and then update the status.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // An object that is unchanged since loading or the last commit is skipped, so calling
        // commit twice in a row costs one statement at most.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        
        // Only a new object gets a generated key. This happens when mRowId is null, or when it is
        // empty and keyType is 1. setPrimaryKey then stores the generated value in both places
        // before the insert binds it.
        if (this.getDataStatus().equals(DataStatus.NEW)) {
            if ( (this.mRowId == null) || 
                 ((this.keyType == 1) && this.mRowId.toString().equals("")) ){
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }
        // The statement is declared outside the try so that the finally block can close it however
        // the try exits.
        Statement statement = null;
        String query = null;
        try {
            if (getDataStatus().equals(DataStatus.NEW)) {
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();

                // Builds an INSERT whose column list holds only the non-null fields, collected in
                // the order below.
                insertStatement.setTableToInsertInto("C_REPOS_MET_CHANGE_EXEC_ITEM");


                // Empty strings are turned into null, so they drop out of the column list instead
                // of being written as empty text.
                if ((mRowId != null) && (mRowId.equals("")) ){ 
                    mRowId = null;
                }
                if ((mRowidChange != null) && (mRowidChange.equals("")) ){ 
                    mRowidChange = null;
                }
                if ((mCreator != null) && (mCreator.equals("")) ){ 
                    mCreator = null;
                }
                if ((mChangeType != null) && (mChangeType.equals("")) ){ 
                    mChangeType = null;
                }
                if ((mChangeDescription != null) && (mChangeDescription.equals("")) ){ 
                    mChangeDescription = null;
                }
                // The column list and the parameter binds further down must name the non-null
                // fields in exactly the same order. For example, with only mRowId, mSeq and
                // mCreateDate set, the columns are ROWID_MET_CHANGE_EXEC_ITEM, SEQ and
                // CREATE_DATE, bound at parameters 1, 2 and 3.
                if ( mRowId != null) {
                    insertStatement.addToColumnList("ROWID_MET_CHANGE_EXEC_ITEM");
                }
                if ( mRowidChange != null) {
                    insertStatement.addToColumnList("ROWID_MET_CHANGE_EXEC");
                }
                if ( mSeq != null) {
                    insertStatement.addToColumnList("SEQ");
                }
                if ( mCreateDate != null) {
                    insertStatement.addToColumnList("CREATE_DATE");
                }
                if ( mCreator != null) {
                    insertStatement.addToColumnList("CREATOR");
                }
                if ( mDuration != null) {
                    insertStatement.addToColumnList("DURATION_SECONDS");
                }
                if ( mSuccess != null) {
                    insertStatement.addToColumnList("SUCCESS_IND");
                }
                if ( mChangeType != null) {
                    insertStatement.addToColumnList("CHANGE_TYPE_STR");
                }
                if ( mChangeDescription != null) {
                    insertStatement.addToColumnList("CHANGE_DESCRIPTION");
                }
                if ( mChangeXml != null) {
                    insertStatement.addToColumnList("CHANGE_XML");
                }
                // The prepared statement is created only after every column has been added. The
                // query text is kept so that the catch block can report it.
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                // statement holds the same object as ps, so the finally block can close it even
                // when a bind or the execute throws.
                statement = ps;
                // columnIndex moves forward once for each field that was added as a column, which
                // keeps each value lined up with its placeholder.
                int columnIndex = 1;
                // Prints all field values, but only when debug logging is on.
                logObjectValues();

                if (mRowId != null) {
                    ps.setString(columnIndex++, mRowId);
                }
                if (mRowidChange != null) {
                    ps.setString(columnIndex++, mRowidChange);
                }
                if (mSeq != null) {
                    ps.setInt(columnIndex++, mSeq.intValue());
                }
                if (mCreateDate != null) {
                    ps.setTimestamp(columnIndex++, mCreateDate);
                }
                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }
                if (mDuration != null) {
                    ps.setInt(columnIndex++, mDuration.intValue());
                }
                if (mSuccess != null) {
                    // The boolean is written as 1 or 0 because populate reads SUCCESS_IND as an
                    // integer.
                    ps.setInt(columnIndex++, mSuccess.booleanValue() == true ? 1 : 0);
                }
                if (mChangeType != null) {
                    ps.setString(columnIndex++, mChangeType);
                }
                if (mChangeDescription != null) {
                    ps.setString(columnIndex++, mChangeDescription);
                }
                if (mChangeXml != null) {
                    // The XML is bound as a character stream of its full length rather than with
                    // setString.
                    ps.setCharacterStream(columnIndex++, new StringReader(mChangeXml), mChangeXml.length());
                }

                // If no row is inserted, the method throws and the status is left as NEW, so a
                // later commit would try the insert again.
                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // The key is registered again after the insert. markAsExisting then makes a second
                // commit do nothing.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
   

            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // The DELETE removes only the row that matches this object's key.
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

                deleteStatement.setTableToDeleteFrom(C_REPOS_MET_CHANGE_EXEC_ITEM);
                StringBuffer whereClause = new StringBuffer("ROWID_MET_CHANGE_EXEC_ITEM = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                // The key is padded with padString to StringUtil.ROWID_LENGTH before it is
                // compared. populate trims this value on read, so the key held in memory may be
                // shorter than the stored one.
                ps.setString(columnIndex++, padString(this.mRowId, StringUtil.ROWID_LENGTH));
                int rowCount = ps.executeUpdate();
                // Unlike insert and update, deleting no rows is only logged as an error. The
                // object is marked null in either case.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                // After markAsNull, any further commit on this object throws, because the NULL
                // status is rejected at the top of this method.
                markAsNull();
                       

            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Uses the same empty-to-null normalization as the insert, so empty strings are
                // left out of the SET list.
                if ((mRowId != null) && (mRowId.equals("")) ){ 
                    mRowId = null;
                }
                if ((mRowidChange != null) && (mRowidChange.equals("")) ){ 
                    mRowidChange = null;
                }
                if ((mCreator != null) && (mCreator.equals("")) ){ 
                    mCreator = null;
                }
                if ((mChangeType != null) && (mChangeType.equals("")) ){ 
                    mChangeType = null;
                }
                if ((mChangeDescription != null) && (mChangeDescription.equals("")) ){ 
                    mChangeDescription = null;
                }
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_MET_CHANGE_EXEC_ITEM");
                // The WHERE clause has one placeholder, and it is bound last, after all the SET
                // values.
                StringBuffer whereClause = new StringBuffer("ROWID_MET_CHANGE_EXEC_ITEM = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                // The key column is itself part of the SET list whenever mRowId is set. setRowId
                // changes only mRowId, while the WHERE clause uses the superclass key, so after
                // setRowId the row found by the old key receives the new key value.
                if (mRowId != null) {
                    updateStatement.addColumn("ROWID_MET_CHANGE_EXEC_ITEM");
                }
                if (mRowidChange != null) {
                    updateStatement.addColumn("ROWID_MET_CHANGE_EXEC");
                }
                if (mSeq != null) {
                    updateStatement.addColumn("SEQ");
                }
                if (mCreateDate != null) {
                    updateStatement.addColumn("CREATE_DATE");
                }
                if (mCreator != null) {
                    updateStatement.addColumn("CREATOR");
                }
                if (mDuration != null) {
                    updateStatement.addColumn("DURATION_SECONDS");
                }
                if (mSuccess != null) {
                    updateStatement.addColumn("SUCCESS_IND");
                }
                if (mChangeType != null) {
                    updateStatement.addColumn("CHANGE_TYPE_STR");
                }
                if (mChangeDescription != null) {
                    updateStatement.addColumn("CHANGE_DESCRIPTION");
                }
                if (mChangeXml != null) {
                    updateStatement.addColumn("CHANGE_XML");
                }
                // The statement is prepared only after all SET columns have been added, and its
                // query text is kept for error reporting.
                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();

                // The binds must follow the same order as the addColumn calls above.
                if (mRowId != null) {
                    ps.setString(columnIndex++, mRowId);
                }
                if (mRowidChange != null) {
                    ps.setString(columnIndex++, mRowidChange);
                }
                if (mSeq != null) {
                    ps.setInt(columnIndex++, mSeq.intValue());
                }
                if (mCreateDate != null) {
                    ps.setTimestamp(columnIndex++, mCreateDate);
                }
                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }
                if (mDuration != null) {
                    ps.setInt(columnIndex++, mDuration.intValue());
                }
                if (mSuccess != null) {
                    ps.setInt(columnIndex++, mSuccess.booleanValue() == true ? 1 : 0);
                }
                if (mChangeType != null) {
                    ps.setString(columnIndex++, mChangeType);
                }
                if (mChangeDescription != null) {
                    ps.setString(columnIndex++, mChangeDescription);
                }
                if (mChangeXml != null) {
                    ps.setCharacterStream(columnIndex++, new StringReader(mChangeXml), mChangeXml.length());
                }


                // The key goes to the placeholder after the last SET value. For example, with four
                // non-null fields the SET values take parameters 1 to 4, and the padded key is
                // bound at 5.
                ps.setString(columnIndex++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));
                int rowCount = ps.executeUpdate();
                // If no row is updated, the method throws and the status stays CHANGED.
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                // A successful update returns the object to EXISTING, so unchanged fields are not
                // written again.
                markAsExisting();
                

            }
        } catch (SQLException e) {
            // Every SQLException is wrapped with the code SIP-05001 and the query text. The query
            // is null if the failure came before any statement was built.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // A failure to close is only logged, so it never replaces the exception thrown from
            // the try block.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit",e);
            }
        }
    }

    /*********************************************
     * DataAccessObjectForDatabase Methods
     *********************************************/

    /**
     * Populates the object given a result set
     *
     * @param   data	result set with data loaded from our assigned database table
     * @exception   SQLException
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // The row id is trimmed so that padding stored in the column is removed. The delete and
        // update pad it again before they compare it.
        mRowId = data.getString(ROWID_MET_CHANGE_EXEC_ITEM).trim();
        // wasNull refers to the column read most recently, so each check must come straight after
        // its own get call.
        if (data.wasNull()) {
	        mRowId = null;
        }
        mRowidChange = data.getString(ROWID_MET_CHANGE_EXEC);
        if (data.wasNull()) {
	        mRowidChange = null;
        }
        // getInt returns 0 for SQL NULL. Only the following wasNull check tells a real 0 apart
        // from a missing value.
        mSeq = new Integer(data.getInt(SEQ));
        if (data.wasNull()) {
	        mSeq = null;
        }
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) {
	        mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) {
	        mCreator = null;
        }
        mDuration = new Integer(data.getInt(DURATION_SECONDS));
        if (data.wasNull()) {
	        mDuration = null;
        }
        // Any nonzero SUCCESS_IND reads as true. For example, 1 and 2 both give true and 0 gives
        // false, unless the column is NULL.
        mSuccess = new Boolean(data.getInt(SUCCESS_IND) != 0);
        if (data.wasNull()) {
	        mSuccess = null;
        }
        mChangeType = data.getString(CHANGE_TYPE_STR);
        if (data.wasNull()) {
	        mChangeType = null;
        }
        mChangeDescription = data.getString(CHANGE_DESCRIPTION);
        if (data.wasNull()) {
	        mChangeDescription = null;
        }
        // CHANGE_XML is read with getString, although commit writes it as a character stream.
        mChangeXml = data.getString(CHANGE_XML);
        if (data.wasNull()) {
	        mChangeXml = null;
        }
        // Empty strings from the database become null, the same as before a write.
        if ((mRowId != null) && (mRowId.equals("")) ){ 
            mRowId = null;
        }
        if ((mRowidChange != null) && (mRowidChange.equals("")) ){ 
            mRowidChange = null;
        }
        if ((mCreator != null) && (mCreator.equals("")) ){ 
            mCreator = null;
        }
        if ((mChangeType != null) && (mChangeType.equals("")) ){ 
            mChangeType = null;
        }
        if ((mChangeDescription != null) && (mChangeDescription.equals("")) ){ 
            mChangeDescription = null;
        }

        
        
        // The key is stored in both places, then the object is marked as existing, so a commit
        // right after loading does nothing.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();

    }
    
    
    /**
     * Returns null for a null blob. Otherwise it returns the whole content starting at position 1,
     * because JDBC blob positions are 1-based. The length is cast to int.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * This keeps mRowId equal to the superclass key. It does not call markAsChanged, so assigning
     * a key leaves the status as it was.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        this.mRowId = primaryKey;
    }

    
    
    /*********************************************
     * Externalizable Methods
     *********************************************/


    /**
     * Saves the object to an object output stream
     *
     * @param objOutput object output stream
     * @see java.io.Externalizable
     */
    public void writeExternal(ObjectOutput objOutput) throws IOException {

        // The superclass state is written first, then the fields in a fixed order. Strings and the
        // timestamp are written as objects, which may be null. Each Integer or Boolean is written
        // as a flag byte, 0 for null or 1 for present, followed by the value when present. For
        // example, mSeq of 7 writes the bytes for 1 then the int 7, and a null mSeq writes only 0.
        super.writeExternal(objOutput);
        objOutput.writeObject(mRowId);
        objOutput.writeObject(mRowidChange);
        if (mSeq == null) {
			objOutput.writeByte(0);
        } else {
            objOutput.writeByte(1);
            objOutput.writeInt(mSeq.intValue());
        }
        objOutput.writeObject(mCreateDate);
        objOutput.writeObject(mCreator);
        if (mDuration == null) {
			objOutput.writeByte(0);
        } else {
            objOutput.writeByte(1);
            objOutput.writeInt(mDuration.intValue());
        }
        if (mSuccess == null) {
			objOutput.writeByte(0);
        } else {
            objOutput.writeByte(1);
            // The boolean takes one byte, 1 or 0, after its presence flag.
            objOutput.writeByte(mSuccess.booleanValue() == true ? 1 : 0);
        }
        objOutput.writeObject(mChangeType);
        objOutput.writeObject(mChangeDescription);
        objOutput.writeObject(mChangeXml);
        
    }

    /**
     * Initializes the object from an object input stream
     *
     * @param objInput object input stream
     * @see java.io.Externalizable
     */
    public void readExternal(ObjectInput objInput) throws IOException, ClassNotFoundException {

        // Reads must follow writeExternal exactly, field for field. The superclass reads first,
        // and each flag byte decides whether a value follows.
        super.readExternal(objInput);
        mRowId = (String) objInput.readObject();
        mRowidChange = (String) objInput.readObject();
        byte isNotNull = objInput.readByte();
        // Only a flag of 1 makes a value follow. Any other flag gives null and reads nothing
        // further.
        mSeq = ( (isNotNull == 1) ? new Integer(objInput.readInt()) : null );
        mCreateDate = (Timestamp) objInput.readObject();
        mCreator = (String) objInput.readObject();
        isNotNull = objInput.readByte();
        mDuration = ( (isNotNull == 1) ? new Integer(objInput.readInt()) : null );
        isNotNull = objInput.readByte();
        // A value byte that is nonzero gives true.
        mSuccess = ( (isNotNull == 1) ? new Boolean(objInput.readByte() != 0) : null );
        mChangeType = (String) objInput.readObject();
        mChangeDescription = (String) objInput.readObject();
        mChangeXml = (String) objInput.readObject();
        
    }    
  
    /**
     * returns the value of field 'mRowId'.
     *
     * @return the value of field 'mRowId'
     */
    public String getRowId() {
        return mRowId;
    }
    
    /**
     * Sets the value of field 'mRowId'.
     *
     * @param value the value to set to the field mRowId;
     */
    public void setRowId(String value) {
        // The field and the status change only when the new value really differs. A reference
        // check handles the same object or null to null, and equals handles equal values. For
        // example, setting "A" when "A" is already stored leaves the status unchanged, while
        // setting null over "A" calls markAsChanged.
        if ( (value != this.mRowId) && ( (value == null) || !value.equals(this.mRowId)) ) {
            this.mRowId = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mRowidChange'.
     *
     * @return the value of field 'mRowidChange'
     */
    public String getRowidChange() {
        return this.mRowidChange;
    }
    
    /**
     * Sets the value of field 'mRowidChange'.
     *
     * @param value the value to set to the field mRowidChange;
     */
    public void setRowidChange(String value) {
        // The same compare-then-mark rule applies to the link to the parent change execution row.
        if ( (value != this.mRowidChange) && ( (value == null) || !value.equals(this.mRowidChange)) ) {
            this.mRowidChange = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mSeq'.
     *
     * @return the value of field 'mSeq'
     */
    public Integer getSeq() {
        return this.mSeq;
    }
    
    /**
     * Sets the value of field 'mSeq'.
     *
     * @param value the value to set to the field mSeq;
     */
    public void setSeq(Integer value) {
        // Integer equals compares values, so passing a new Integer holding the same number does
        // not mark the object as changed.
        if ( (value != this.mSeq) && ( (value == null) || !value.equals(this.mSeq)) ) {
            this.mSeq = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mCreateDate'.
     *
     * @return the value of field 'mCreateDate'
     */
    public Timestamp getCreateDate() {
        return this.mCreateDate;
    }
    
    /**
     * Sets the value of field 'mCreateDate'.
     *
     * @param value the value to set to the field mCreateDate;
     */
    public void setCreateDate(Timestamp value) {
        // Uses Timestamp equality, which includes the nanoseconds, before it marks the object as
        // changed.
        if ( (value != this.mCreateDate) && ( (value == null) || !value.equals(this.mCreateDate)) ) {
            this.mCreateDate = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mCreator'.
     *
     * @return the value of field 'mCreator'
     */
    public String getCreator() {
        return this.mCreator;
    }
    
    /**
     * Sets the value of field 'mCreator'.
     *
     * @param value the value to set to the field mCreator;
     */
    public void setCreator(String value) {
        if ( (value != this.mCreator) && ( (value == null) || !value.equals(this.mCreator)) ) {
            this.mCreator = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mDuration'.
     *
     * @return the value of field 'mDuration'
     */
    public Integer getDuration() {
        return this.mDuration;
    }
    
    /**
     * Sets the value of field 'mDuration'.
     *
     * @param value the value to set to the field mDuration;
     */
    public void setDuration(Integer value) {
        if ( (value != this.mDuration) && ( (value == null) || !value.equals(this.mDuration)) ) {
            this.mDuration = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mSuccess'.
     *
     * @return the value of field 'mSuccess'
     */
    public Boolean getSuccess() {
        return this.mSuccess;
    }
    
    /**
     * Sets the value of field 'mSuccess'.
     *
     * @param value the value to set to the field mSuccess;
     */
    public void setSuccess(Boolean value) {
        // Boolean equals compares values, so setting TRUE over TRUE is not a change.
        if ( (value != this.mSuccess) && ( (value == null) || !value.equals(this.mSuccess)) ) {
            this.mSuccess = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mChangeType'.
     *
     * @return the value of field 'mChangeType'
     */
    public String getChangeType() {
        return this.mChangeType;
    }
    
    /**
     * Sets the value of field 'mChangeType'.
     *
     * @param value the value to set to the field mChangeType;
     */
    public void setChangeType(String value) {
        if ( (value != this.mChangeType) && ( (value == null) || !value.equals(this.mChangeType)) ) {
            this.mChangeType = value;
            markAsChanged();
        }
    }

    /**
     * returns the value of field 'mChangeDescription'.
     *
     * @return the value of field 'mChangeDescription'
     */
    public String getChangeDescription() {
        return this.mChangeDescription;
    }
    
    /**
     * Sets the value of field 'mChangeDescription'.
     *
     * @param value the value to set to the field mChangeDescription;
     */
    public void setChangeDescription(String value) {
        if ( (value != this.mChangeDescription) && ( (value == null) || !value.equals(this.mChangeDescription)) ) {
            this.mChangeDescription = value;
            markAsChanged();
        }
    }

    /**
     * returns the <code>String</code> representation of field 'mChangeXml'.
     * 
     * @return the <code>String</code> representation of field 'mChangeXml'.
     */
    public String getChangeXml() {
        return this.mChangeXml;
    }
    
    /**
     * Sets the value of field 'mChangeXml'.
     *
     * @param value the value to set to the field mChangeXml;
     */
    public void setChangeXml(String value) {
        // An identical XML string leaves the status unchanged, even if it is a different String
        // instance.
        if ( (value != this.mChangeXml) && ( (value == null) || !value.equals(this.mChangeXml)) ) {
            this.mChangeXml = value;
            markAsChanged();
        }
    }


    
    private void logObjectValues() {
	
		// The string is built only when debug is enabled, because it includes the full change XML.
		if (log.isDebugEnabled()) {
	    	StringBuffer sb = new StringBuffer();
    		// The output looks like the table name followed by "[ COLUMN=value ... ]", where a
    		// null field prints as the word null.
    		sb.append(C_REPOS_MET_CHANGE_EXEC_ITEM);
    		sb.append("[ ");
    		sb.append("ROWID_MET_CHANGE_EXEC_ITEM=");
    		if (mRowId == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mRowId.toString());
    		}
    		sb.append(' ');
    		sb.append("ROWID_MET_CHANGE_EXEC=");
    		if (mRowidChange == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mRowidChange.toString());
    		}
    		sb.append(' ');
    		sb.append("SEQ=");
    		if (mSeq == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mSeq.toString());
    		}
    		sb.append(' ');
    		sb.append("CREATE_DATE=");
    		if (mCreateDate == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mCreateDate.toString());
    		}
    		sb.append(' ');
    		sb.append("CREATOR=");
    		if (mCreator == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mCreator.toString());
    		}
    		sb.append(' ');
    		sb.append("DURATION_SECONDS=");
    		if (mDuration == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mDuration.toString());
    		}
    		sb.append(' ');
    		sb.append("SUCCESS_IND=");
    		if (mSuccess == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mSuccess.toString());
    		}
    		sb.append(' ');
    		sb.append("CHANGE_TYPE_STR=");
    		if (mChangeType == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mChangeType.toString());
    		}
    		sb.append(' ');
    		sb.append("CHANGE_DESCRIPTION=");
    		if (mChangeDescription == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mChangeDescription.toString());
    		}
    		sb.append(' ');
    		sb.append("CHANGE_XML=");
    		if (mChangeXml == null) {
			    sb.append("null");
    		} else {
	    		sb.append(mChangeXml.toString());
    		}
    		sb.append(' ');
    		sb.append("]");
    		log.debug(sb.toString());
		}
    }
    
}
