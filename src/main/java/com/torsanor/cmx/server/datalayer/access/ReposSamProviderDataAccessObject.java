/*
 * Maps one row of C_REPOS_SAM_PROVIDER onto a mutable object, together with type and file values
 * that populate reads from a result set but commit never writes. populate fills every field from a
 * ResultSet and marks the object existing. Setters mark it changed only when the new value
 * differs. commit then picks an INSERT, UPDATE or DELETE from that data status, builds it through
 * the statement builders and resets the status afterwards. writeExternal and readExternal carry
 * the same fields through Java serialization in one fixed order, and setPrimaryKey keeps the row
 * ID field equal to the inherited primary key.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provider, type and file values all live in this one object, but commit persists only the
 * provider table's columns; the type description and the file name, description and data are
 * loaded and serialized, never written.
 */
public class ReposSamProviderDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
               ConvertableDataObject, Cloneable,
               ReposSamProviderTypeDataObject, ReposSamProviderFileDataObject, ReposSamProviderDataObject
{

    /**
     * One logger is shared by all instances; commit and logObjectValues write debug output to it,
     * and DataAccessException is also handed it when commit reports a failed insert or update.
     */
    private static Logger log = Logger.getLogger(ReposSamProviderDataAccessObject.class);

    /**
     * Row ID of the provider row; setPrimaryKey keeps it equal to the inherited primary key, and
     * populate stores it trimmed.
     */
    private String        mRowId = null; 
    /**
     * Creation time as read from the row; populate sets it and serialization carries it, but
     * commit never binds it to a statement.
     */
    private Timestamp     mCreateDate = null; 
    /**
     * Starts as "CMX" from the constructor; commit replaces it with the modifying user on insert
     * and sets it to null on update, so an update never writes the CREATOR column.
     */
    private String        mCreator = null; 
    /**
     * commit overwrites this with the current time on every insert and update, so a value set
     * earlier never reaches the table.
     */
    private Timestamp     mLastUpdateDate = null; 
    private String        mUpdatedBy = null; 
    /**
     * Row ID of the provider's file row, stored as plain text; an empty string is turned into null
     * before insert or update, which leaves the column out.
     */
    private String        mFileRowid = null; 
    private String        mTypeCode = null; 
    private String        mName = null; 
    private String        mDescription = null; 
    private String        mFactoryClassName = null; 
    /**
     * The three Integer columns use null to mean "no value": commit leaves a null one out of the
     * statement, and writeExternal writes only a flag byte for it.
     */
    private Integer       mInternal = null; 
    private Integer       mEnabled = null; 
    private Integer       mSeq = null; 
    /**
     * This field and the three after it come only from populate, fromXml, setters or
     * deserialization; commit writes none of them back.
     */
    private String        mTypeDescription = null; 
    private String        mFileName = null; 
    private String        mFileDesc = null; 
    private byte[]        mFileData = null; 

    /**
     * Column names of the table and of the joined values; commit, populate, fromXml and
     * logObjectValues spell the same names as string literals, so renaming one here does not
     * change the SQL or XML handling.
     */
    public static final String ROWID_SAM_PROVIDER  = "ROWID_SAM_PROVIDER";
    public static final String CREATE_DATE  = "CREATE_DATE";
    public static final String CREATOR  = "CREATOR";
    public static final String LAST_UPDATE_DATE  = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY  = "UPDATED_BY";
    public static final String ROWID_SAM_PROVIDER_FILE  = "ROWID_SAM_PROVIDER_FILE";
    public static final String SAM_PROVIDER_TYPE_CODE  = "SAM_PROVIDER_TYPE_CODE";
    public static final String PROVIDER_NAME  = "PROVIDER_NAME";
    public static final String PROVIDER_DESC  = "PROVIDER_DESC";
    public static final String PROVIDER_FACTORY_CLASS_NAME  = "PROVIDER_FACTORY_CLASS_NAME";
    public static final String INTERNAL_IND  = "INTERNAL_IND";
    public static final String ENABLED_IND  = "ENABLED_IND";
    public static final String SEQ  = "SEQ";
    public static final String SAM_PROVIDER_TYPE_DESC  = "SAM_PROVIDER_TYPE_DESC";
    public static final String SAM_PROVIDER_FILE_NAME  = "SAM_PROVIDER_FILE_NAME";
    public static final String SAM_PROVIDER_FILE_DESC  = "SAM_PROVIDER_FILE_DESC";
    public static final String PROVIDER_FILE  = "PROVIDER_FILE";


    /**
     * Table name used by all three commit branches and as the prefix of the debug line from
     * logObjectValues.
     */
    public static final String C_REPOS_SAM_PROVIDER   = "C_REPOS_SAM_PROVIDER";

    // Constructor
    public ReposSamProviderDataAccessObject(DataObjectType objectType) {
        // The base constructor runs first with the object type; every field is then reset, leaving
        // only the creator with a non-null start value.
        super(objectType);
    
        // Initialize value attributes
        mRowId = null;
        mCreateDate = null;
        // The "CMX" default only lasts until a NEW commit swaps in getModifyingUser(), or until
        // forceExisting clears it.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mFileRowid = null;
        mTypeCode = null;
        mName = null;
        mDescription = null;
        mFactoryClassName = null;
        mInternal = null;
        mEnabled = null;
        mSeq = null;
        mTypeDescription = null;
        mFileName = null;
        mFileDesc = null;
        mFileData = null;
    }
    public ReposSamProviderDataAccessObject(DataObjectType objectType, String paramRowId) {
        this(objectType);
    
        // Goes through this class's setPrimaryKey, so both the inherited key and mRowId hold
        // paramRowId.
        setPrimaryKey(paramRowId);
    }
    public ReposSamProviderDataAccessObject() {
        // Without an explicit type the object is built as DataObjectType.SAM_PROVIDER.
        this(DataObjectType.SAM_PROVIDER);
    }
    public ReposSamProviderDataAccessObject(String paramRowId) {
        this(DataObjectType.SAM_PROVIDER, paramRowId);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    
    public boolean equals(Object obj) {
        // Equality is by key alone: any other class, including null, is never equal.
        if (obj instanceof ReposSamProviderDataAccessObject) {
            ReposSamProviderDataAccessObject dataObject = (ReposSamProviderDataAccessObject) obj;
            // An object with no primary key is equal only to itself, so two unsaved objects with
            // identical fields still differ.
            if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
                // If either object has a null primary key, then we have
                // a design problem and we should compare them by using
                // pointer equality
                return (dataObject == this);
            }

            // getFullPrimaryKey returns the plain primary key here, so two objects both loaded
            // with key "R1" are equal even if their names or flags differ.
            return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
        }
        return false;
    }

    /** Sets the object to initial values, whatever those might be. */
    public void setToInitialValues()
    {
        // Initialize empty object
    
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
        if (mLastUpdateDate == null)
        {
            mLastUpdateDate = null;
        }
        if (mUpdatedBy == null)
        {
            mUpdatedBy = null;
        }
        if (mFileRowid == null)
        {
            mFileRowid = null;
        }
        if (mTypeCode == null)
        {
            mTypeCode = null;
        }
        if (mName == null)
        {
            mName = null;
        }
        if (mDescription == null)
        {
            mDescription = null;
        }
        if (mFactoryClassName == null)
        {
            mFactoryClassName = null;
        }
        if (mInternal == null)
        {
            // Only the three indicator fields get a real default. A null INTERNAL_IND, ENABLED_IND
            // or SEQ becomes 0, so a later insert writes 0 for them instead of leaving them out.
            // Values already set are kept: mSeq = 7 stays 7.
            mInternal = new Integer(0);
        }
        if (mEnabled == null)
        {
            mEnabled = new Integer(0);
        }
        if (mSeq == null)
        {
            mSeq = new Integer(0);
        }
        if (mTypeDescription == null)
        {
            mTypeDescription = null;
        }
        if (mFileName == null)
        {
            mFileName = null;
        }
        if (mFileDesc == null)
        {
            mFileDesc = null;
        }
        if (mFileData == null)
        {
            mFileData = null;
        }
    
    }

    /**
    * Overridden to remove <code>mCreator</code> also.
    */

    public void forceExisting() {
        // The base class sets the status first; this class then drops its own creator default.
        super.forceExisting();
        // After this, getCreator returns null instead of the "CMX" start value, for an object that
        // was never loaded from a row.
        mCreator = null;
    }

    /**
     * This method returns a key string that identifies the object.
     *
     * @return A key string that identifies the object.
     */
    
    public String getFullPrimaryKey()
    {
        // The table has a single-column key, so the full key is just the primary key; equals
        // depends on this.
        return getPrimaryKey();
    }
    //================== Methods from ConvertableDataObject =========================

    public Element toXml(Document targetDocument) {
        return null;
    }

    public void fromXml(Element xmlElement) {
    
        String columnData;
    
        // DOM getAttribute yields an empty string for a missing attribute, so absent and empty are
        // treated alike below. This attribute must be present and non-empty: the key step at the
        // end calls toString on mRowId and throws NullPointerException when it is null.
        columnData = xmlElement.getAttribute("ROWID_SAM_PROVIDER");
        if (columnData.length() > 0) {
            this.mRowId = columnData;
        }
        else {
            this.mRowId = null;
        }
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0) {
            this.mCreateDate = null;
        }
        else {
            this.mCreateDate = null;
        }
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0) {
            // A non-empty CREATOR attribute is taken as is; a missing one falls back to "CMX",
            // matching the constructor default.
            this.mCreator = columnData;
        }
        else {
            this.mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0) {
            this.mLastUpdateDate = null;
        }
        else {
            this.mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute("UPDATED_BY");
        if (columnData.length() > 0) {
            // Each string attribute follows the same rule: non-empty text is stored, missing or
            // empty text gives null.
            this.mUpdatedBy = columnData;
        }
        else {
            this.mUpdatedBy = null;
        }
        columnData = xmlElement.getAttribute("ROWID_SAM_PROVIDER_FILE");
        if (columnData.length() > 0) {
            this.mFileRowid = columnData;
        }
        else {
            this.mFileRowid = null;
        }
        columnData = xmlElement.getAttribute("SAM_PROVIDER_TYPE_CODE");
        if (columnData.length() > 0) {
            this.mTypeCode = columnData;
        }
        else {
            this.mTypeCode = null;
        }
        columnData = xmlElement.getAttribute("PROVIDER_NAME");
        if (columnData.length() > 0) {
            this.mName = columnData;
        }
        else {
            this.mName = null;
        }
        columnData = xmlElement.getAttribute("PROVIDER_DESC");
        if (columnData.length() > 0) {
            this.mDescription = columnData;
        }
        else {
            this.mDescription = null;
        }
        columnData = xmlElement.getAttribute("PROVIDER_FACTORY_CLASS_NAME");
        if (columnData.length() > 0) {
            this.mFactoryClassName = columnData;
        }
        else {
            this.mFactoryClassName = null;
        }
        columnData = xmlElement.getAttribute("INTERNAL_IND");
        if (columnData.length() > 0) {
            // new Integer parses the text as a decimal int, so "1" gives 1 and non-numeric text
            // such as "yes" throws NumberFormatException and leaves the rest of the fields unread.
            this.mInternal = new Integer(columnData);
        }
        else {
            this.mInternal = null;
        }
        columnData = xmlElement.getAttribute("ENABLED_IND");
        if (columnData.length() > 0) {
            // Parsed the same way as INTERNAL_IND; an empty attribute gives null, not 0.
            this.mEnabled = new Integer(columnData);
        }
        else {
            this.mEnabled = null;
        }
        columnData = xmlElement.getAttribute("SEQ");
        if (columnData.length() > 0) {
            // Same parse for SEQ; a value beyond int range such as "3000000000" throws
            // NumberFormatException.
            this.mSeq = new Integer(columnData);
        }
        else {
            this.mSeq = null;
        }
        columnData = xmlElement.getAttribute("SAM_PROVIDER_TYPE_DESC");
        if (columnData.length() > 0) {
            // The type, file name and file description attributes are read even though commit
            // never writes them back.
            this.mTypeDescription = columnData;
        }
        else {
            this.mTypeDescription = null;
        }
        columnData = xmlElement.getAttribute("SAM_PROVIDER_FILE_NAME");
        if (columnData.length() > 0) {
            this.mFileName = columnData;
        }
        else {
            this.mFileName = null;
        }
        columnData = xmlElement.getAttribute("SAM_PROVIDER_FILE_DESC");
        if (columnData.length() > 0) {
            this.mFileDesc = columnData;
        }
        else {
            this.mFileDesc = null;
        }
        columnData = xmlElement.getAttribute("PROVIDER_FILE");
        if (columnData.length() > 0) {
            this.mFileData = null;
        }
        else {
            this.mFileData = null;
        }
    
    
        // Set the primary key value
        super.setPrimaryKey(this.mRowId.toString());
    
        // After the key is set from mRowId the object counts as existing, so commit does nothing
        // with it until a setter records a change.
        markAsExisting();
    }

    /** Commits this object to the database, inserting or updating */
    public void commit(ConnectionData connectionData, Connection connection)
            throws SQLException, DataAccessException
    {
    
        // Merely log what is happening
        log.debug("Executing commit (current status = "  + getDataStatus() + ") on "
                + getDataAccessObjectDescription());
    
        // If this data object hasn't changed, then don't commit it.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
    
            // If we didn't change, then do nothing here.
            log.debug("Hasn't changed, so doesn't need committing.");
            // EXISTING means nothing changed since the last load or commit, so no statement is
            // built and the connection is not touched.
            return;
    
        }
    
        // If this data object is not marked as valid, then don't work with it.
        else if (getDataStatus().equals(DataStatus.NULL)) {
    
            // Throw a message saying this is null and can't be worked with.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                                                    + getDataAccessObjectDescription(),
                                          log);
    
        }
    
        // A new object without a row ID (or with an empty string key) gets a generated one.
        if (getDataStatus().equals(DataStatus.NEW)  &&
                ((mRowId == null) || 
                    ((keyType == 1) && ((mRowId.toString()).equals("")))))    
        {
            // A NEW object gets a generated key when it has none, or, when keyType is 1, when its
            // key is the empty string; setPrimaryKey then updates both the inherited key and
            // mRowId before the insert binds it.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
    
    
        // Declared outside the try so the catch block can pass the SQL text of whichever branch
        // ran to DataAccessException.
        String preparedStatementQuery = null;
        // Holds the one statement a branch prepares, so the finally block can close it whatever
        // happens.
        Statement statement = null;
        try {
            // JDBC parameter index, starting at 1; every branch resets it and advances it once per
            // bound value, in the same order the columns were added to the builder.
            int columnNumber = 1;
            // Row count from executeUpdate; the insert and update branches need it to be at least
            // 1.
            int count = 0;
    
            // Stamp the last update date.
            mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());
    
            // A NEW object is inserted; DELETED and CHANGED are handled by the branches below.
            if (getDataStatus().equals(DataStatus.NEW)) {
    
                // Create a creator and an updater if there is a current user
                mCreator = getModifyingUser();
                // Creator and updater are both the modifying user; if that user is an empty
                // string, the normalising step below turns both into null and leaves their columns
                // out.
                mUpdatedBy = getModifyingUser();
    
                // Get the insert builder
                InsertStatementBuilder insertBuilder
                    = getBuilderFactory().createInsertStatementBuilder();
    
                // Set the table to insert
                insertBuilder.setTableToInsertInto(C_REPOS_SAM_PROVIDER);
    
                // If a string was empty, then set it to null
    
                 if(mRowId != null  &&  mRowId.equals(""))
                 {
                     // Empty strings are turned into null so that the column-list step omits those
                     // columns from the INSERT instead of writing "".
                     mRowId = null;
                 }
    
                 if(mCreator != null  &&  mCreator.equals(""))
                 {
                     mCreator = null;
                 }
    
                 if(mUpdatedBy != null  &&  mUpdatedBy.equals(""))
                 {
                     mUpdatedBy = null;
                 }
    
                 if(mFileRowid != null  &&  mFileRowid.equals(""))
                 {
                     mFileRowid = null;
                 }
    
                 if(mTypeCode != null  &&  mTypeCode.equals(""))
                 {
                     mTypeCode = null;
                 }
    
                 if(mName != null  &&  mName.equals(""))
                 {
                     mName = null;
                 }
    
                 if(mDescription != null  &&  mDescription.equals(""))
                 {
                     mDescription = null;
                 }
    
                 if(mFactoryClassName != null  &&  mFactoryClassName.equals(""))
                 {
                     mFactoryClassName = null;
                 }
    
    
                // Add columns to the insert
                if(mRowId != null)
                {
                    // The column list and the binding below must use the same conditions in the
                    // same order. Example: with a row ID, a null creator, a timestamp and only a
                    // name set, the columns are ROWID_SAM_PROVIDER, LAST_UPDATE_DATE, UPDATED_BY
                    // if set, then PROVIDER_NAME, bound as 1, 2, 3 and 4.
                    insertBuilder.addToColumnList("ROWID_SAM_PROVIDER");
                }
                if(mCreator != null)
                {
                    insertBuilder.addToColumnList("CREATOR");
                }
                // mLastUpdateDate was stamped just before, so LAST_UPDATE_DATE is always in the
                // insert.
                if(mLastUpdateDate != null)
                {
                    insertBuilder.addToColumnList("LAST_UPDATE_DATE");
                }
                if(mUpdatedBy != null)
                {
                    insertBuilder.addToColumnList("UPDATED_BY");
                }
                if(mFileRowid != null)
                {
                    insertBuilder.addToColumnList("ROWID_SAM_PROVIDER_FILE");
                }
                if(mTypeCode != null)
                {
                    insertBuilder.addToColumnList("SAM_PROVIDER_TYPE_CODE");
                }
                if(mName != null)
                {
                    insertBuilder.addToColumnList("PROVIDER_NAME");
                }
                if(mDescription != null)
                {
                    insertBuilder.addToColumnList("PROVIDER_DESC");
                }
                if(mFactoryClassName != null)
                {
                    insertBuilder.addToColumnList("PROVIDER_FACTORY_CLASS_NAME");
                }
                if(mInternal != null)
                {
                    // Indicator columns are added whenever their Integer is non-null, so a stored
                    // 0 is written while null leaves the column out.
                    insertBuilder.addToColumnList("INTERNAL_IND");
                }
                if(mEnabled != null)
                {
                    insertBuilder.addToColumnList("ENABLED_IND");
                }
                if(mSeq != null)
                {
                    insertBuilder.addToColumnList("SEQ");
                }
    
                // Prepare the statement
                PreparedStatement insertStatement = insertBuilder.getPreparedStatement(connection);
                // The builder's SQL text is kept so a failure can be reported together with the
                // query that failed.
                preparedStatementQuery = insertBuilder.getPreparedStatementQuery();
                // From here on the finally block owns closing this statement.
                statement = insertStatement;
    
                // Set up values for the columns
                columnNumber = 1;
                // logObjectValues builds its string only when debug logging is on, so this costs
                // little otherwise.
                logObjectValues();
    
                if(mRowId != null)
                {
                    // Binding starts at index 1 with the row ID when present; each bind advances
                    // columnNumber so the next present value lands on the next placeholder.
                    insertStatement.setString(columnNumber, mRowId);
                    columnNumber++;
                }
                if(mCreator != null)
                {
                    insertStatement.setString(columnNumber, mCreator);
                    columnNumber++;
                }
                if(mLastUpdateDate != null)
                {
                    insertStatement.setTimestamp(columnNumber,
                                                  mLastUpdateDate);
                    columnNumber++;
                }
                if(mUpdatedBy != null)
                {
                    insertStatement.setString(columnNumber, mUpdatedBy);
                    columnNumber++;
                }
                if(mFileRowid != null)
                {
                    insertStatement.setString(columnNumber, mFileRowid);
                    columnNumber++;
                }
                if(mTypeCode != null)
                {
                    insertStatement.setString(columnNumber, mTypeCode);
                    columnNumber++;
                }
                if(mName != null)
                {
                    insertStatement.setString(columnNumber, mName);
                    columnNumber++;
                }
                if(mDescription != null)
                {
                    insertStatement.setString(columnNumber, mDescription);
                    columnNumber++;
                }
                if(mFactoryClassName != null)
                {
                    insertStatement.setString(columnNumber,
                                               mFactoryClassName);
                    columnNumber++;
                }
                if(mInternal != null)
                {
                    // The Integer is unboxed here; the null check above ensures intValue is never
                    // called on null.
                    insertStatement.setInt(columnNumber, mInternal.intValue());
                    columnNumber++;
                }
                if(mEnabled != null)
                {
                    insertStatement.setInt(columnNumber, mEnabled.intValue());
                    columnNumber++;
                }
                if(mSeq != null)
                {
                    insertStatement.setInt(columnNumber, mSeq.intValue());
                    columnNumber++;
                }
    
                // Do the insert
                count = insertStatement.executeUpdate();
                // An insert that affects no row is an error, not a silent success.
                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }
    
                // Set the primary key.
                super.setPrimaryKey(mRowId.toString());
                // The key was re-set just before through super, touching only the inherited key;
                // the object now counts as existing, so a repeat commit does nothing.
                markAsExisting();
    
            }
            else if(getDataStatus().equals(DataStatus.DELETED)) {
                // Get the delete builder.
                DeleteStatementBuilder deleteBuilder = getBuilderFactory().createDeleteStatementBuilder();
                // A DELETED object is removed by key alone; none of its other fields are used.
                deleteBuilder.setTableToDeleteFrom(C_REPOS_SAM_PROVIDER);
    
                // Create the where.
                StringBuffer whereClause = new StringBuffer("ROWID_SAM_PROVIDER = ?");
                // The WHERE clause has a single placeholder, bound below to the row ID.
                deleteBuilder.getWhereClause().setClause(whereClause.toString());
    
                // Prepare the statement
                PreparedStatement deleteStatement = deleteBuilder.getPreparedStatement(connection);
                preparedStatementQuery = deleteBuilder.getPreparedStatementQuery();
                statement = deleteStatement;
    
                // Set up values for the columns
                columnNumber = 1;
                logObjectValues();
                // populate stores the row ID trimmed; here it is passed through padString with
                // StringUtil.ROWID_LENGTH before being matched against the ROWID_SAM_PROVIDER
                // column.
                deleteStatement.setString(columnNumber, padString(mRowId, StringUtil.ROWID_LENGTH));
                columnNumber++;
    
                // Do the delete.
                count = deleteStatement.executeUpdate();
                if (count <= 0) {
                    // Unlike insert and update, a delete that finds no row is only logged, and the
                    // object is still marked null below.
                    log.error("dataObject delete failed: count = " + count);
                }
                // After a delete the object is NULL, so a further commit throws the "no valid
                // data" exception.
                markAsNull();
    
              } 
    
            else if (getDataStatus().equals(DataStatus.CHANGED)) {
    
                // If a string was empty, then set it to null
    
                 if(mCreator != null  &&  mCreator.equals(""))
                 {
                     // The row ID is not normalised in this branch because the WHERE value comes
                     // from getPrimaryKey, not mRowId.
                     mCreator = null;
                 }
    
                 if(mUpdatedBy != null  &&  mUpdatedBy.equals(""))
                 {
                     mUpdatedBy = null;
                 }
    
                 if(mFileRowid != null  &&  mFileRowid.equals(""))
                 {
                     mFileRowid = null;
                 }
    
                 if(mTypeCode != null  &&  mTypeCode.equals(""))
                 {
                     mTypeCode = null;
                 }
    
                 if(mName != null  &&  mName.equals(""))
                 {
                     mName = null;
                 }
    
                 if(mDescription != null  &&  mDescription.equals(""))
                 {
                     mDescription = null;
                 }
    
                 if(mFactoryClassName != null  &&  mFactoryClassName.equals(""))
                 {
                     mFactoryClassName = null;
                 }
    
                // Make sure not to update the creator
                mCreator = null;
                // The creator was set to null just before so the CREATOR column stays out of the
                // SET list and keeps the value written at insert; the updater becomes the current
                // modifying user.
                mUpdatedBy = getModifyingUser();
    
                // Get the update builder.
                UpdateStatementBuilder updateBuilder = getBuilderFactory().createUpdateStatementBuilder();
                // Only columns with a non-null value go into the SET list, so for most fields a
                // null here leaves the stored value unchanged.
                updateBuilder.setTableToUpdate(C_REPOS_SAM_PROVIDER);
    
                // Create the where.
                StringBuffer whereClause = new StringBuffer("ROWID_SAM_PROVIDER = ?");
                // The key placeholder of the WHERE clause is bound last, after all SET values.
                updateBuilder.getWhereClause().setClause(whereClause.toString());
    
                // Add the columns to update
                if(mCreator != null)
                {
                    updateBuilder.addColumn("CREATOR");
                }
                if(mLastUpdateDate != null)
                {
                    updateBuilder.addColumn("LAST_UPDATE_DATE");
                }
                if(mUpdatedBy != null)
                {
                    updateBuilder.addColumn("UPDATED_BY");
                }
                if(mFileRowid != null)
                {
                    updateBuilder.addColumn("ROWID_SAM_PROVIDER_FILE");
                }
                if(mTypeCode != null)
                {
                    updateBuilder.addColumn("SAM_PROVIDER_TYPE_CODE");
                }
                if(mName != null)
                {
                    updateBuilder.addColumn("PROVIDER_NAME");
                }
                if(mDescription != null)
                {
                    updateBuilder.addColumn("PROVIDER_DESC");
                }
                // PROVIDER_FACTORY_CLASS_NAME is in the SET list whether or not the field is null,
                // so clearing the factory class name clears the column; see the binding below.
                if(mFactoryClassName != null)
                {
                    updateBuilder.addColumn("PROVIDER_FACTORY_CLASS_NAME");
                }
                else
                {
                    updateBuilder.addColumn("PROVIDER_FACTORY_CLASS_NAME");
                }
                if(mInternal != null)
                {
                    updateBuilder.addColumn("INTERNAL_IND");
                }
                if(mEnabled != null)
                {
                    updateBuilder.addColumn("ENABLED_IND");
                }
                if(mSeq != null)
                {
                    updateBuilder.addColumn("SEQ");
                }
    
                // Prepare the statement
                PreparedStatement updateStatement = updateBuilder.getPreparedStatement(connection);
                // Query text kept for error reporting, as in the insert branch.
                preparedStatementQuery = updateBuilder.getPreparedStatementQuery();
                // Handed to the finally block for closing.
                statement = updateStatement;
    
                // Set up values for the columns
                columnNumber = 1;
                // Values are logged before binding, with the updater already replaced by the
                // modifying user.
                logObjectValues();
                if(mCreator != null)
                {
                    updateStatement.setString(columnNumber, mCreator);
                    columnNumber++;
                }
                // Always true on this path, since commit stamped the timestamp before choosing a
                // branch.
                if(mLastUpdateDate != null)
                {
                    updateStatement.setTimestamp(columnNumber,
                                                  mLastUpdateDate);
                    columnNumber++;
                }
                if(mUpdatedBy != null)
                {
                    updateStatement.setString(columnNumber, mUpdatedBy);
                    columnNumber++;
                }
                if(mFileRowid != null)
                {
                    updateStatement.setString(columnNumber, mFileRowid);
                    columnNumber++;
                }
                if(mTypeCode != null)
                {
                    updateStatement.setString(columnNumber, mTypeCode);
                    columnNumber++;
                }
                if(mName != null)
                {
                    updateStatement.setString(columnNumber, mName);
                    columnNumber++;
                }
                if(mDescription != null)
                {
                    updateStatement.setString(columnNumber, mDescription);
                    columnNumber++;
                }
                // Both cases take one parameter slot, so the count stays aligned with the SET list
                // that always names this column.
                if(mFactoryClassName != null)
                {
                    updateStatement.setString(columnNumber,
                                               mFactoryClassName);
                    columnNumber++;
                }
                else
                {
                    // A null factory class name is sent as SQL NULL of type VARCHAR. Example:
                    // after setFactoryClassName(null) on a loaded row, the UPDATE writes NULL into
                    // PROVIDER_FACTORY_CLASS_NAME.
                    updateStatement.setNull(columnNumber, Types.VARCHAR);
                    columnNumber++;
                }
                if(mInternal != null)
                {
                    updateStatement.setInt(columnNumber, mInternal.intValue());
                    columnNumber++;
                }
                if(mEnabled != null)
                {
                    updateStatement.setInt(columnNumber, mEnabled.intValue());
                    columnNumber++;
                }
                if(mSeq != null)
                {
                    updateStatement.setInt(columnNumber, mSeq.intValue());
                    columnNumber++;
                }
                // The final parameter is the WHERE key, taken from getPrimaryKey and passed
                // through padString with StringUtil.ROWID_LENGTH, matching how the delete branch
                // binds it.
                updateStatement.setString(columnNumber, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                columnNumber++;
    
                // Do the update.
                count = updateStatement.executeUpdate();
                if (count <= 0) {
                    // An update that touches no row means the key did not match, and this is
                    // raised as an error.
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
                // A successful update returns the object to EXISTING, so the next commit skips it.
                markAsExisting();
    
            } 
        }
        catch (SQLException sqlException) {
            // Every SQLException from preparing, binding or executing is wrapped with the message
            // key "SIP-05001" and the query text; DataAccessException thrown inside the try is not
            // an SQLException and passes through unchanged.
            throw new DataAccessException("SIP-05001", null, preparedStatementQuery, sqlException);
          }
        finally
        {
            // Close errors are only logged, so they never replace an exception already thrown by
            // the try block or turn a successful commit into a failure.
            try {
                if (statement != null) {
                    statement.close();
                }
            }
            catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /** Copies data elements from the result set into the object. */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
    
        // The row ID is trimmed as it is read; a SQL NULL here makes getString return null and
        // trim throw NullPointerException, so every row needs a non-null ROWID_SAM_PROVIDER.
        mRowId = data.getString("ROWID_SAM_PROVIDER").trim();
        // wasNull refers to the most recent getter call, so each check must come right after its
        // own read.
        if(data.wasNull())
        {
            mRowId = null;
        }    
        // Each column is read by label; a result set that lacks any of these columns makes the
        // getter throw SQLException, so the query must select all of them, including the type and
        // file values.
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if(data.wasNull())
        {
            mCreateDate = null;
        }    
        mCreator = data.getString("CREATOR");
        if(data.wasNull())
        {
            mCreator = null;
        }    
        mLastUpdateDate = data.getTimestamp(
            "LAST_UPDATE_DATE");
        if(data.wasNull())
        {
            mLastUpdateDate = null;
        }    
        mUpdatedBy = data.getString("UPDATED_BY");
        if(data.wasNull())
        {
            mUpdatedBy = null;
        }    
        mFileRowid = data.getString("ROWID_SAM_PROVIDER_FILE");
        if(data.wasNull())
        {
            mFileRowid = null;
        }    
        mTypeCode = data.getString(
            "SAM_PROVIDER_TYPE_CODE");
        if(data.wasNull())
        {
            mTypeCode = null;
        }    
        mName = data.getString("PROVIDER_NAME");
        if(data.wasNull())
        {
            mName = null;
        }    
        mDescription = data.getString(
            "PROVIDER_DESC");
        if(data.wasNull())
        {
            mDescription = null;
        }    
        mFactoryClassName = data.getString(
            "PROVIDER_FACTORY_CLASS_NAME");
        if(data.wasNull())
        {
            mFactoryClassName = null;
        }    
        // getInt returns 0 for SQL NULL, so the wasNull check right after tells a stored 0 apart
        // from NULL. Example: a NULL INTERNAL_IND gives getInt 0, wasNull true, and mInternal ends
        // as null.
        mInternal = new Integer(
            data.getInt("INTERNAL_IND"));
        if(data.wasNull())
        {
            mInternal = null;
        }    
        mEnabled = new Integer(
            data.getInt("ENABLED_IND"));
        if(data.wasNull())
        {
            mEnabled = null;
        }    
        mSeq = new Integer(
            data.getInt("SEQ"));
        if(data.wasNull())
        {
            mSeq = null;
        }    
        // The type description and the file name, description and data are loaded here but are not
        // part of commit's SQL.
        mTypeDescription = data.getString(
            "SAM_PROVIDER_TYPE_DESC");
        if(data.wasNull())
        {
            mTypeDescription = null;
        }    
        mFileName = data.getString(
            "SAM_PROVIDER_FILE_NAME");
        if(data.wasNull())
        {
            mFileName = null;
        }    
        mFileDesc = data.getString(
            "SAM_PROVIDER_FILE_DESC");
        if(data.wasNull())
        {
            mFileDesc = null;
        }    
        // byteArray returns null for a null Blob, and the wasNull check that follows covers the
        // same case.
        mFileData = byteArray(data.getBlob("PROVIDER_FILE"));
        if(data.wasNull())
        {
            mFileData = null;
        }    
    
        // Now fix any string values that were empty strings
    
        if(mRowId != null  &&  mRowId.equals(""))
        {
            // Empty strings become null here as in commit. A row ID that trims to empty becomes
            // null, and the key step that follows then throws, so rows with a blank ROWID cannot
            // be loaded.
            mRowId = null;
        }
    
        if(mCreator != null  &&  mCreator.equals(""))
        {
            mCreator = null;
        }
    
        if(mUpdatedBy != null  &&  mUpdatedBy.equals(""))
        {
            mUpdatedBy = null;
        }
    
        if(mFileRowid != null  &&  mFileRowid.equals(""))
        {
            mFileRowid = null;
        }
    
        if(mTypeCode != null  &&  mTypeCode.equals(""))
        {
            mTypeCode = null;
        }
    
        if(mName != null  &&  mName.equals(""))
        {
            mName = null;
        }
    
        if(mDescription != null  &&  mDescription.equals(""))
        {
            mDescription = null;
        }
    
        if(mFactoryClassName != null  &&  mFactoryClassName.equals(""))
        {
            mFactoryClassName = null;
        }
    
        if(mTypeDescription != null  &&  mTypeDescription.equals(""))
        {
            mTypeDescription = null;
        }
    
        if(mFileName != null  &&  mFileName.equals(""))
        {
            mFileName = null;
        }
    
        if(mFileDesc != null  &&  mFileDesc.equals(""))
        {
            mFileDesc = null;
        }
    
    
        // Set the primary key.
        setPrimaryKey(this.mRowId.toString());
        // A freshly loaded object counts as unchanged: commit skips it until a setter marks it
        // changed.
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Copies the blob data from a data source into a byte array.
     *
     * @param dataStore  The blob data store
     * @return A byte array, or null if there is no blob
     */
    
    private byte[] byteArray(Blob dataStore)
        throws SQLException
    {
        // A missing blob gives a null array rather than an empty one.
        if (dataStore == null) {
            return null;
        }
        // Blob positions start at 1, so this reads the whole blob; the length is cast to int, so a
        // length above Integer.MAX_VALUE would wrap.
        return dataStore.getBytes(1, (int) dataStore.length());
    }

    /** Keeps the row ID in step with the primary key. */

    public void setPrimaryKey(String keyValue) {
        // The base class stores the key first; mRowId is then set to the same value so commit's
        // inserts and logs match equals and getPrimaryKey.
        super.setPrimaryKey(keyValue);
        this.mRowId = keyValue;
    }

    //================== Methods from Externalizable ================================
    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    
    public void writeExternal(ObjectOutput out) throws IOException {
    
        // The base state is written first and readExternal reads it back first; the field order
        // below must match readExternal exactly.
        super.writeExternal(out);
    
        // Write out all fields
    
        out.writeObject(mRowId);
        // writeObject accepts null, so nullable strings, timestamps and the byte array need no
        // flag of their own.
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mFileRowid);
        out.writeObject(mTypeCode);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mFactoryClassName);
        // Each Integer is written as a flag byte, 0 for null or 1 followed by the int. Example:
        // mSeq = 5 writes bytes 1 then the int 5; a null mSeq writes only 0.
        if(mInternal == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mInternal.intValue());
        }
        if(mEnabled == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mEnabled.intValue());
        }
        if(mSeq == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mSeq.intValue());
        }
        out.writeObject(mTypeDescription);
        out.writeObject(mFileName);
        out.writeObject(mFileDesc);
        out.writeObject(mFileData);
    }
    
    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
    
        // Reads the base state in the same position writeExternal wrote it.
        super.readExternal(in);
    
        // Read all fields
    
    
        mRowId = (String) in.readObject(); 
        // The casts assume the stream was written by writeExternal; a different field order makes
        // them fail with ClassCastException.
        mCreateDate = (Timestamp) in.readObject(); 
        mCreator = (String) in.readObject(); 
        mLastUpdateDate = (Timestamp) in.readObject(); 
        mUpdatedBy = (String) in.readObject(); 
        mFileRowid = (String) in.readObject(); 
        mTypeCode = (String) in.readObject(); 
        mName = (String) in.readObject(); 
        mDescription = (String) in.readObject(); 
        mFactoryClassName = (String) in.readObject(); 
        // Only a flag of exactly 1 is followed by an int; any other flag value yields null and
        // reads nothing more.
        byte tempByte = in.readByte();
        mInternal = (tempByte == 1) ? new Integer(in.readInt()) : null;
        tempByte = in.readByte();
        mEnabled = (tempByte == 1) ? new Integer(in.readInt()) : null;
        tempByte = in.readByte();
        mSeq = (tempByte == 1) ? new Integer(in.readInt()) : null;
        mTypeDescription = (String) in.readObject(); 
        mFileName = (String) in.readObject(); 
        mFileDesc = (String) in.readObject(); 
        // The file data arrives as a fresh array from the stream.
        mFileData = (byte[]) in.readObject(); 
    }

    public String  getRowId() {
        // Returns the stored row ID, which commit and populate keep equal to the inherited primary
        // key.
        return mRowId;
    }

    public Timestamp  getCreateDate() {
        return mCreateDate;
    }

    public String  getCreator() {
        return mCreator;
    }    /**
     * Sets <code>creator</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setCreator(String value)
    {
        // Records a change only when the value really differs: the same reference or an equal
        // string is ignored, null replacing "A" counts, and "A" replacing null counts because
        // "A".equals(null) is false.
        if(value != mCreator  &&  
           (value == null  ||   ! value.equals(mCreator)))
        {
            this.mCreator = value;
            // markAsChanged is what lets commit see something to write; assigning the field
            // without it would be ignored by commit.
            markAsChanged();
        }
    }

    public Timestamp  getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String  getUpdatedBy() {
        return mUpdatedBy;
    }

    public String  getFileRowid() {
        return mFileRowid;
    }    /**
     * Sets <code>fileRowid</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setFileRowid(String value)
    {
        // Same change test as setCreator; an empty string counts as a real value here even though
        // commit later treats it as null.
        if(value != mFileRowid  &&  
           (value == null  ||   ! value.equals(mFileRowid)))
        {
            this.mFileRowid = value;
            markAsChanged();
        }
    }

    public String  getTypeCode() {
        return mTypeCode;
    }    /**
     * Sets <code>typeCode</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setTypeCode(String value)
    {
        // Only a differing value marks the object changed.
        if(value != mTypeCode  &&  
           (value == null  ||   ! value.equals(mTypeCode)))
        {
            this.mTypeCode = value;
            markAsChanged();
        }
    }

    public String  getName() {
        return mName;
    }    /**
     * Sets <code>name</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setName(String value)
    {
        // Setting the same name again leaves the status as it was.
        if(value != mName  &&  
           (value == null  ||   ! value.equals(mName)))
        {
            this.mName = value;
            markAsChanged();
        }
    }

    public String  getDescription() {
        return mDescription;
    }    /**
     * Sets <code>description</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setDescription(String value)
    {
        if(value != mDescription  &&  
           (value == null  ||   ! value.equals(mDescription)))
        {
            this.mDescription = value;
            markAsChanged();
        }
    }

    public String  getFactoryClassName() {
        return mFactoryClassName;
    }    /**
     * Sets <code>factoryClassName</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setFactoryClassName(String value)
    {
        // Setting null here counts as a change, and the next update then writes NULL to
        // PROVIDER_FACTORY_CLASS_NAME.
        if(value != mFactoryClassName  &&  
           (value == null  ||   ! value.equals(mFactoryClassName)))
        {
            this.mFactoryClassName = value;
            markAsChanged();
        }
    }

    public Integer  getInternal() {
        return mInternal;
    }    /**
     * Sets <code>Internal</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setInternal(Integer value)
    {
        // Integer.equals compares values, so setting new Integer(1) when 1 is held records no
        // change.
        if(value != mInternal  &&  
           (value == null  ||   ! value.equals(mInternal)))
        {
            this.mInternal = value;
            markAsChanged();
        }
    }

    public Integer  getEnabled() {
        return mEnabled;
    }    /**
     * Sets <code>Enabled</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setEnabled(Integer value)
    {
        // Same value test as setInternal; null replacing 0 counts as a change.
        if(value != mEnabled  &&  
           (value == null  ||   ! value.equals(mEnabled)))
        {
            this.mEnabled = value;
            markAsChanged();
        }
    }

    public Integer  getSeq() {
        return mSeq;
    }    /**
     * Sets <code>Seq</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setSeq(Integer value)
    {
        // Same value test; a change here makes the next commit bind SEQ as a new value.
        if(value != mSeq  &&  
           (value == null  ||   ! value.equals(mSeq)))
        {
            this.mSeq = value;
            markAsChanged();
        }
    }

    public String  getTypeDescription() {
        return mTypeDescription;
    }    /**
     * Sets <code>typeDescription</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setTypeDescription(String value)
    {
        // commit never writes this column, yet a change still marks the object changed, so the
        // next commit runs an UPDATE of the provider columns.
        if(value != mTypeDescription  &&  
           (value == null  ||   ! value.equals(mTypeDescription)))
        {
            this.mTypeDescription = value;
            markAsChanged();
        }
    }

    public String  getFileName() {
        return mFileName;
    }    /**
     * Sets <code>fileName</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setFileName(String value)
    {
        // As with the type description, a change is recorded even though commit does not write the
        // file name.
        if(value != mFileName  &&  
           (value == null  ||   ! value.equals(mFileName)))
        {
            this.mFileName = value;
            markAsChanged();
        }
    }

    public String  getFileDesc() {
        return mFileDesc;
    }    /**
     * Sets <code>fileDesc</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setFileDesc(String value)
    {
        // Change tracking only; commit does not persist the file description.
        if(value != mFileDesc  &&  
           (value == null  ||   ! value.equals(mFileDesc)))
        {
            this.mFileDesc = value;
            markAsChanged();
        }
    }

    public byte[]  getFileData() {
        // Returns the held array itself, so callers share it with this object.
        return mFileData;
    }    /**
     * Sets <code>FileData</code> to <code>value</code>.
     *
     * @param value  Source for value
     */

    public void  setFileData(byte[] value)
    {
        // Arrays use identity for equals, so a different array with the same bytes still counts as
        // a change, while changing bytes inside the held array is never detected.
        if(value != mFileData  &&  
           (value == null  ||   ! value.equals(mFileData)))
        {
            this.mFileData = value;
            markAsChanged();
        }
    }

    //========================= Utility Methods =====================================
    /** Logs the values of the object. */
    private void logObjectValues()
    {
        // The whole string is built only when debug logging is enabled.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            // The output looks like "C_REPOS_SAM_PROVIDER[ ROWID_SAM_PROVIDER=R1 CREATOR=null ...
            // SEQ=0 ]", listing only the columns commit can write.
            sb.append(C_REPOS_SAM_PROVIDER);
            sb.append("[ ");
            sb.append("ROWID_SAM_PROVIDER=");
            if(mRowId == null)
            {
                // Null fields print as the text null, so an absent value is easy to spot.
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
    
            sb.append("CREATOR=");
            if(mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
    
            sb.append("LAST_UPDATE_DATE=");
            if(mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                // Timestamp.toString prints the moment commit stamped just before logging.
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
    
            sb.append("UPDATED_BY=");
            if(mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
    
            sb.append("ROWID_SAM_PROVIDER_FILE=");
            if(mFileRowid == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mFileRowid.toString());
            }
            sb.append(' ');
    
            sb.append("SAM_PROVIDER_TYPE_CODE=");
            if(mTypeCode == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mTypeCode.toString());
            }
            sb.append(' ');
    
            sb.append("PROVIDER_NAME=");
            if(mName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mName.toString());
            }
            sb.append(' ');
    
            sb.append("PROVIDER_DESC=");
            if(mDescription == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDescription.toString());
            }
            sb.append(' ');
    
            sb.append("PROVIDER_FACTORY_CLASS_NAME=");
            if(mFactoryClassName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mFactoryClassName.toString());
            }
            sb.append(' ');
    
            // The indicator values print as plain integers, so a null and a stored 0 show
            // differently.
            sb.append("INTERNAL_IND=");
            if(mInternal == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mInternal.toString());
            }
            sb.append(' ');
    
            sb.append("ENABLED_IND=");
            if(mEnabled == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mEnabled.toString());
            }
            sb.append(' ');
    
            sb.append("SEQ=");
            if(mSeq == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mSeq.toString());
            }
            sb.append(' ');
    
            // The closing bracket follows the space left after SEQ.
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
