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
 * The data access layer object for the MATCH_POPULATION object type
 * & its associated table "C_REPOS_SSA_POPULATION".
 */
public class ReposMatchPopulationDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchPopulationDataObject {
    /**
     * Each instance maps one row of C_REPOS_SSA_POPULATION, and commit writes it according to the
     * current DataStatus.
     */
    private static Logger log = Logger.getLogger(ReposMatchPopulationDataAccessObject.class);
    
    private String mTypeId;
    private Timestamp mCreateDate;
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    private String mName;
    private Integer mEnabledIndicator;
    private String mSettingsXml;
    /**
     * The primary key column name in the database table used by this DataObject.
     */
    public static final String ROWID_SSA_POP = "ROWID_SSA_POP";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String POPULATION_NAME = "POPULATION_NAME";
    public static final String ENABLED_IND = "ENABLED_IND";
    public static final String POPULATION_SETTINGS_XML = "POPULATION_SETTINGS_XML";
    
    /**
     * The name of the database table used by this DataObject.
     */
    public static final String C_REPOS_SSA_POPULATION = "C_REPOS_SSA_POPULATION";
    
    
    /**
     * Creates a new ReposMatchPopulationDataAccessObject marked "new".
     */
    public ReposMatchPopulationDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        mTypeId = null;
        mCreateDate = null;
        // A new object starts with "CMX" as creator. Commit replaces it with the modifying user on
        // insert, and forceExisting clears it.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mName = null;
        mEnabledIndicator = null;
        mSettingsXml = null;
    }
    
    /**
     * Creates a new ReposMatchPopulationDataAccessObject marked "new" and with the
     * given primary key.
     *
     * @param primaryKeyValue primary key value
     */
    public ReposMatchPopulationDataAccessObject(DataObjectType dataObjectType, String primaryKeyValue) {
        this(dataObjectType);
        setPrimaryKey(primaryKeyValue);
    }
    
    /**
     * Creates a new ReposMatchPopulationDataAccessObject marked "new" with the object type
     * of MATCH_POPULATION.
     */
    public ReposMatchPopulationDataAccessObject() {
        this(DataObjectType.MATCH_POPULATION);
    }
    
    /**
     * Creates a new ReposMatchPopulationDataAccessObject marked "new" with the object type
     * of MATCH_POPULATION and with the given primary key.
     *
     * @param primaryKeyValue primary key value
     */
    public ReposMatchPopulationDataAccessObject(String primaryKeyValue) {
        this(DataObjectType.MATCH_POPULATION, primaryKeyValue);
    }
    
    /**
     * Equality overriding based on the primary key if it exists.
     *
     * @param obj the object to compare to
     * @return true if the objects are equivalent
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposMatchPopulationDataAccessObject) {
            ReposMatchPopulationDataAccessObject dobj = (ReposMatchPopulationDataAccessObject)obj;
            // Objects are compared by key only when both have one. Otherwise only the same
            // instance is equal, so two unsaved objects never match.
            if (dobj.getPrimaryKey() != null && getPrimaryKey() != null) {
                return dobj.getFullPrimaryKey().equals(getFullPrimaryKey());
            } else {
                return dobj == this;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Restore this object to its initial starting values.
     */
    public void setToInitialValues() {
        if(mTypeId == null) {
            mTypeId = null; 
        }        
        if(mCreateDate == null) {
            mCreateDate = null; 
        }        
        if(mCreator == null) {
            mCreator = null; 
        }        
        if(mLastUpdateDate == null) {
            mLastUpdateDate = null; 
        }        
        if(mUpdatedBy == null) {
            mUpdatedBy = null; 
        }        
        if(mName == null) {
            mName = null; 
        }        
        // Only the enabled indicator gets a default, 0. The other branches leave a null field null
        // and a set field unchanged.
        if(mEnabledIndicator == null) {
            mEnabledIndicator = new Integer(0); 
        }        
        if(mSettingsXml == null) {
            mSettingsXml = null; 
        }        
    }
    
    public void forceExisting() {
        super.forceExisting();
        // An object forced to existing drops the "CMX" creator so that a later update does not
        // carry it.
        mCreator = null;
    }
    
    /**
     * Return complete primary key.
     * @return the full primary key.
     */
    public String getFullPrimaryKey() {
        // For DataObject with a single column primary key, accept the primary key value
        return getPrimaryKey();
    }
    
    /**
     * Generates an XML version of this object's data fields from the data in the
     * current object.
     *
     * @param parentDoc the parent document for the element to be created
     * @return the XML Element containing the data from this object
     */
    public Element toXml(Document parentDoc) {
        return null;
    }
    
    /**
     * Sets the data fields of this object from the data provided in the
     * XML element.
     *
     * @param startElm the XML element containing the data to be used to set the fields of this object
     */
    public void fromXml(Element startElm) {
        // Retrieve the XML field TypeId
        String workXmlValue = startElm.getAttribute(ROWID_SSA_POP);
        // DOM getAttribute returns an empty string for a missing attribute, so empty and absent
        // are both treated as no value.
        if (workXmlValue.length() > 0) {
            mTypeId = workXmlValue;
        } else {
            mTypeId = null;
        }
        // Retrieve the XML field CreateDate; the value is not converted and the field stays null
        workXmlValue = startElm.getAttribute(CREATE_DATE);
        if (workXmlValue.length() > 0) {
            // Both branches leave the field null, so a CREATE_DATE attribute has no effect.
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // Retrieve the XML field Creator
        workXmlValue = startElm.getAttribute(CREATOR);
        if (workXmlValue.length() > 0) {
            mCreator = workXmlValue;
        } else {
            // With no CREATOR attribute this falls back to the same "CMX" default as the
            // constructor.
            mCreator = "CMX";
        }
        // Retrieve the XML field LastUpdateDate; the value is not converted and the field stays null
        workXmlValue = startElm.getAttribute(LAST_UPDATE_DATE);
        if (workXmlValue.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        // Retrieve the XML field UpdatedBy
        workXmlValue = startElm.getAttribute(UPDATED_BY);
        if (workXmlValue.length() > 0) {
            mUpdatedBy = workXmlValue;
        } else {
            mUpdatedBy = null;
        }
        // Retrieve the XML field Name
        workXmlValue = startElm.getAttribute(POPULATION_NAME);
        if (workXmlValue.length() > 0) {
            mName = workXmlValue;
        } else {
            mName = null;
        }
        // Retrieve the XML field EnabledIndicator
        workXmlValue = startElm.getAttribute(ENABLED_IND);
        if (workXmlValue.length() > 0) {
            mEnabledIndicator = Integer.valueOf(workXmlValue);
        } else {
            mEnabledIndicator = null;
        }
        // Retrieve the XML field SettingsXml
        workXmlValue = startElm.getAttribute(POPULATION_SETTINGS_XML);
        if (workXmlValue.length() > 0) {
            mSettingsXml = workXmlValue;
        } else {
            mSettingsXml = null;
        }
        // ROWID_SSA_POP must be present and non-empty, or mTypeId is null here and toString()
        // throws NullPointerException. The superclass setter is enough because mTypeId already
        // holds the key.
        super.setPrimaryKey(mTypeId.toString());
        // The object now counts as matching a stored row, so commit does nothing until a setter
        // marks it changed.
        markAsExisting();
    }
    
    /**
     * Commits the data to the database using the given connection and the
     * ConnectionData object to assign the creator and updater values if the
     * object is new.
     *
     * @param cd the ConnectionData object giving the username and system ID values for the updater
     * @param cn the Connection object providing the connection to be used to store the data
     * @exception SQLException
     * @exception DataAccessException
     */
    public void commit(ConnectionData cd, Connection cn) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // Unchanged objects return before any statement is built, and NULL objects cannot be
        // written at all.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return; // There is nothing to do, the data hasn't changed
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        // If a new object has no key yet, generate one.
        if (getDataStatus().equals(DataStatus.NEW) && (mTypeId == null || (keyType == 1 && mTypeId.toString().equals("")))) {
            setPrimaryKey(generateNewRowId(cd, cn));
        }
        Statement stmnt = null;
        String query = null;
        try {
            // Updates LastModified to the current date/time.
            mLastUpdateDate = new Timestamp(new Date().getTime());
            if (getDataStatus().equals(DataStatus.NEW)) {
                // Whatever creator or updater was set beforehand is replaced by the modifying user
                // on insert.
                mCreator = getModifyingUser(); // User id must be of caller
                mUpdatedBy = getModifyingUser(); // User id must be of caller
                InsertStatementBuilder isql = getBuilderFactory().createInsertStatementBuilder();
                isql.setTableToInsertInto(C_REPOS_SSA_POPULATION);
                String newidstr;
                // Empty strings become null so that the column is left out of the insert rather
                // than written as an empty value.
                if (mTypeId != null) {
                    newidstr = mTypeId.toString();
                    if (newidstr.equals("")) {
                        mTypeId = null;
                    }
                }
                if (mCreator != null) {
                    newidstr = mCreator;
                    if (newidstr.equals("")) {
                        mCreator = null;
                    }
                }
                if (mUpdatedBy != null) {
                    newidstr = mUpdatedBy;
                    if (newidstr.equals("")) {
                        mUpdatedBy = null;
                    }
                }
                if (mName != null) {
                    newidstr = mName;
                    if (newidstr.equals("")) {
                        mName = null;
                    }
                }
                if (mSettingsXml != null) {
                    newidstr = mSettingsXml;
                    if (newidstr.equals("")) {
                        mSettingsXml = null;
                    }
                }
                // Columns are added only for non-null fields. The binding below must test the same
                // fields in the same order, or the values shift into the wrong placeholders.
                // CREATE_DATE is never written here.
                if (mTypeId != null) {
                    isql.addToColumnList(ROWID_SSA_POP);
                }
                if (mCreator != null) {
                    isql.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    isql.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    isql.addToColumnList(UPDATED_BY);
                }
                if (mName != null) {
                    isql.addToColumnList(POPULATION_NAME);
                }
                if (mEnabledIndicator != null) {
                    isql.addToColumnList(ENABLED_IND);
                }
                if (mSettingsXml != null) {
                    isql.addToColumnList(POPULATION_SETTINGS_XML);
                }
                PreparedStatement pstmnt = isql.getPreparedStatement(cn);
                stmnt = pstmnt;
                query = isql.getPreparedStatementQuery();
                int pos = 1;
                logObjectValues();
                if (mTypeId != null) {
                    pstmnt.setString(pos++, mTypeId);
                }
                if (mCreator != null) {
                    pstmnt.setString(pos++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    pstmnt.setTimestamp(pos++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    pstmnt.setString(pos++, mUpdatedBy);
                }
                if (mName != null) {
                    pstmnt.setString(pos++, mName);
                }
                if (mEnabledIndicator != null) {
                    pstmnt.setInt(pos++, mEnabledIndicator.intValue());
                }
                if (mSettingsXml != null) {
                    pstmnt.setString(pos++, mSettingsXml);
                }
                // Zero rows inserted counts as failure. The object then stays NEW and keeps its
                // key.
                int count = pstmnt.executeUpdate();
                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }
                // Mark it as existing as it does exist now in the database.
                super.setPrimaryKey(mTypeId.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder dsql = getBuilderFactory().createDeleteStatementBuilder();
                dsql.setTableToDeleteFrom(C_REPOS_SSA_POPULATION);
                StringBuffer where = new StringBuffer(ROWID_SSA_POP).append(" = ?");
                dsql.getWhereClause().setClause(where.toString());
                PreparedStatement pstmnt = dsql.getPreparedStatement(cn);
                stmnt = pstmnt;
                query = dsql.getPreparedStatementQuery();
                int pos = 1;
                logObjectValues();
                // The key is padded to width 14 for the WHERE clause. populate trims keys read
                // back, so the in-memory key may be shorter than the stored value.
                pstmnt.setString(pos++, padString(mTypeId, StringUtil.ROWID_LENGTH));
                int count = pstmnt.executeUpdate();
                // A delete that matches no row is only logged. The object still becomes NULL and
                // cannot be committed again.
                if (count <= 0) {
                    log.error("dataObject delete failed: count = " + count);
                }
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                String newidstr = null;
                if (mTypeId != null) {
                    newidstr = mTypeId.toString();
                    if (newidstr.equals("")) {
                        mTypeId = null;
                    }
                }
                if (mCreator != null) {
                    newidstr = mCreator;
                    if (newidstr.equals("")) {
                        mCreator = null;
                    }
                }
                if (mUpdatedBy != null) {
                    newidstr = mUpdatedBy;
                    if (newidstr.equals("")) {
                        mUpdatedBy = null;
                    }
                }
                if (mName != null) {
                    newidstr = mName;
                    if (newidstr.equals("")) {
                        mName = null;
                    }
                }
                if (mSettingsXml != null) {
                    newidstr = mSettingsXml;
                    if (newidstr.equals("")) {
                        mSettingsXml = null;
                    }
                }
                // Creator is not written on update.
                mCreator = null;
                mUpdatedBy = getModifyingUser(); // User id must be of caller
                UpdateStatementBuilder usql = getBuilderFactory().createUpdateStatementBuilder();
                usql.setTableToUpdate(C_REPOS_SSA_POPULATION);
                StringBuffer where = new StringBuffer(ROWID_SSA_POP).append(" = ?");
                usql.getWhereClause().setClause(where.toString());
                // The key column is also set, from unpadded mTypeId, while the WHERE clause uses
                // the padded primary key.
                if (mTypeId != null) {
                    usql.addColumn(ROWID_SSA_POP);
                }
                
                if (mCreator != null) {
                    usql.addColumn(CREATOR);
                }
                
                if (mLastUpdateDate != null) {
                    usql.addColumn(LAST_UPDATE_DATE);
                }
                
                if (mUpdatedBy != null) {
                    usql.addColumn(UPDATED_BY);
                }
                
                if (mName != null) {
                    usql.addColumn(POPULATION_NAME);
                }
                
                if (mEnabledIndicator != null) {
                    usql.addColumn(ENABLED_IND);
                }
                
                if (mSettingsXml != null) {
                    usql.addColumn(POPULATION_SETTINGS_XML);
                }
                
                PreparedStatement pstmnt = usql.getPreparedStatement(cn);
                stmnt = pstmnt;
                query = usql.getPreparedStatementQuery();
                int pos = 1;
                logObjectValues();
                if (mTypeId != null) {
                    pstmnt.setString(pos++, mTypeId);
                }
                if (mCreator != null) {
                    pstmnt.setString(pos++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    pstmnt.setTimestamp(pos++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    pstmnt.setString(pos++, mUpdatedBy);
                }
                if (mName != null) {
                    pstmnt.setString(pos++, mName);
                }
                if (mEnabledIndicator != null) {
                    pstmnt.setInt(pos++, mEnabledIndicator.intValue());
                }
                if (mSettingsXml != null) {
                    pstmnt.setString(pos++, mSettingsXml);
                }
                // The WHERE key is the last placeholder, after every SET value bound above.
                pstmnt.setString(pos++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                int count = pstmnt.executeUpdate();
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
                markAsExisting();
            }
        } catch (SQLException exp) {
            // SQL failures are rewrapped with the query text, which stays null if the failure came
            // before a statement was built.
            throw new DataAccessException("SIP-05001", null, query, exp);
        } finally {
            try {
                if (stmnt != null) {
                    // Close runs in finally, and its failure is only logged so that it does not
                    // replace an exception already thrown.
                    stmnt.close(); // This should close any result set associated with it
                    // automatically.
                }
            } catch (SQLException skip) {
                log.warn("Failure when trying to close statement during commit", skip);
            }
        }
    }
    
    /**
     * Populates this object using the data provided in the result set at 
     * the current record position.
     *
     * @param rs the ResultSet containing the data to be used to set the fields of this object
     * @exception SQLException
     * @exception DataAccessException
     */
    public void populate(ResultSet rs) throws SQLException, DataAccessException {
        // Gets the value for this column from the result set.
        mTypeId = rs.getString(ROWID_SSA_POP).trim();
        if (rs.wasNull()) {
            mTypeId = null;
        }
        // Gets the value for this column from the result set.
        mCreateDate = rs.getTimestamp(CREATE_DATE);
        if (rs.wasNull()) {
            mCreateDate = null;
        }
        // Gets the value for this column from the result set.
        mCreator = rs.getString(CREATOR);
        if (rs.wasNull()) {
            mCreator = null;
        }
        // Gets the value for this column from the result set.
        mLastUpdateDate = rs.getTimestamp(LAST_UPDATE_DATE);
        if (rs.wasNull()) {
            mLastUpdateDate = null;
        }
        // Gets the value for this column from the result set.
        mUpdatedBy = rs.getString(UPDATED_BY);
        if (rs.wasNull()) {
            mUpdatedBy = null;
        }
        // Gets the value for this column from the result set.
        mName = rs.getString(POPULATION_NAME);
        if (rs.wasNull()) {
            mName = null;
        }
        // Gets the value for this column from the result set.
        mEnabledIndicator = new Integer(rs.getInt(ENABLED_IND));
        if (rs.wasNull()) {
            mEnabledIndicator = null;
        }
        // Gets the value for this column from the result set.
        mSettingsXml = rs.getString(POPULATION_SETTINGS_XML);
        if (rs.wasNull()) {
            mSettingsXml = null;
        }
        // Empty strings read from the row become null, the same rule commit applies before
        // writing.
        String newidstr = null;
        if (mTypeId != null) {
            newidstr = mTypeId.toString();
            if (newidstr.equals("")) {
                mTypeId = null;
            }
        }
        if (mCreator != null) {
            newidstr = mCreator;
            if (newidstr.equals("")) {
                mCreator = null;
            }
        }
        if (mUpdatedBy != null) {
            newidstr = mUpdatedBy;
            if (newidstr.equals("")) {
                mUpdatedBy = null;
            }
        }
        if (mName != null) {
            newidstr = mName;
            if (newidstr.equals("")) {
                mName = null;
            }
        }
        if (mSettingsXml != null) {
            newidstr = mSettingsXml;
            if (newidstr.equals("")) {
                mSettingsXml = null;
            }
        }
        
        // Mark it as an existing object
        // Must set the primary key because this is now an existing object
        setPrimaryKey(mTypeId.toString());
        markAsExisting();
        clearOldStatus();
    }
    
    private byte []byteArray(Blob blob) throws SQLException {
        if(blob == null) {
            return null;
        }
        
        // JDBC Blob positions start at 1. Blobs longer than Integer.MAX_VALUE bytes do not fit the
        // int cast.
        return blob.getBytes(1L, (int) blob.length());
    }
    
    /**
     * Sets the new primary key value.
     *
     * @param newValue the value for the primary key.
     */
    public void setPrimaryKey(String newValue) {
        // Call the super class first...
        super.setPrimaryKey(newValue);
        // The key and mTypeId are kept in step, and setting the key does not mark the object
        // changed.
        mTypeId = newValue;
    }
    
    /**
     * The write order must match readExternal field for field, or every later field is read into
     * the wrong slot.
     */
    public void writeExternal(ObjectOutput stream) throws IOException {
        super.writeExternal(stream);
        stream.writeObject(mTypeId);
        stream.writeObject(mCreateDate);
        stream.writeObject(mCreator);
        stream.writeObject(mLastUpdateDate);
        stream.writeObject(mUpdatedBy);
        stream.writeObject(mName);
        // The Integer is written as a flag byte followed by an int. For example 1 is written as
        // bytes 1 then the int 1, and null as a single 0.
        if(mEnabledIndicator == null) {
            stream.writeByte(0); // false - null
        } else {
            stream.writeByte(1); // true - not null
            stream.writeInt(mEnabledIndicator.intValue());
        }
        stream.writeObject(mSettingsXml);
    }
    
    public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException {
        super.readExternal(stream);
        mTypeId = (String)stream.readObject();
        mCreateDate = (Timestamp)stream.readObject();
        mCreator = (String)stream.readObject();
        mLastUpdateDate = (Timestamp)stream.readObject();
        mUpdatedBy = (String)stream.readObject();
        mName = (String)stream.readObject();
        byte b = stream.readByte();
        // Any flag byte other than 1 is read as null, with no int following it.
        mEnabledIndicator = (b==1) ? new Integer(stream.readInt()) : null;
        mSettingsXml = (String)stream.readObject();
    }
    
    
    /**
     * Returns the value for TypeId field.
     *
     * @return a String value for the field; this will be the full primary key
     */
    public String getTypeId() {
        return mTypeId;
    }
    
    
    /**
     * Sets the value in memory for the TypeId field.
     *
     * @param newValue the new value for the field.
     */
    public void setTypeId(String newValue) {
        // Setting an equal value, or null over null, returns early so that the data status is not
        // changed.
        if(newValue == mTypeId || (newValue != null && newValue.equals(mTypeId))) {
            return;
        }
        
        mTypeId = newValue;
        markAsChanged();
    }
    
    
    /**
     * Returns the value for CreatedDate field.
     *
     * @return a java.sql.Timestamp value for the field
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }
    
    
    
    
    /**
     * Returns the value for CreatedBy field.
     *
     * @return a String value for the field
     */
    public String getCreator() {
        return mCreator;
    }
    
    
    /**
     * Sets the value in memory for the CreatedBy field.
     *
     * @param newValue the new value for the field.
     */
    public void setCreator(String newValue) {
        if(newValue == mCreator || (newValue != null && newValue.equals(mCreator))) {
            return;
        }
        
        mCreator = newValue;
        markAsChanged();
    }
    
    
    /**
     * Returns the value for UpdatedDate field.
     *
     * @return a java.sql.Timestamp value for the field
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }
    
    
    
    
    /**
     * Returns the value for UpdatedBy field.
     *
     * @return a String value for the field
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }
    
    
    
    
    /**
     * Returns the value for Name field.
     *
     * @return a String value for the field
     */
    public String getName() {
        return mName;
    }
    
    
    /**
     * Sets the value in memory for the Name field.
     *
     * @param newValue the new value for the field.
     */
    public void setName(String newValue) {
        if(newValue == mName || (newValue != null && newValue.equals(mName))) {
            return;
        }
        
        mName = newValue;
        markAsChanged();
    }
    
    
    /**
     * Returns the value for Enabled field.
     *
     * @return a Integer value for the field
     */
    public Integer getEnabledIndicator() {
        return mEnabledIndicator;
    }
    
    
    /**
     * Sets the value in memory for the Enabled field.
     *
     * @param newValue the new value for the field.
     */
    public void setEnabledIndicator(Integer newValue) {
        if(newValue == mEnabledIndicator || (newValue != null && newValue.equals(mEnabledIndicator))) {
            return;
        }
        
        mEnabledIndicator = newValue;
        markAsChanged();
    }
    
    
    /**
     * Returns the value for PopulationSettingsXml field.
     *
     * @return a String value for the field
     */
    public String getSettingsXml() {
        return mSettingsXml;
    }
    
    
    /**
     * Sets the value in memory for the PopulationSettingsXml field.
     *
     * @param newValue the new value for the field.
     */
    public void setSettingsXml(String newValue) {
        if(newValue == mSettingsXml || (newValue != null && newValue.equals(mSettingsXml))) {
            return;
        }
        
        mSettingsXml = newValue;
        markAsChanged();
    }
    
    
    /**
     * Debug method to log all field values.
     */
    private void logObjectValues() {
        // The string is built only when debug is on. CREATE_DATE is not listed, and the full
        // settings XML is logged.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("C_REPOS_SSA_POPULATION");
            sb.append("[ ");
            sb.append("ROWID_SSA_POP"+"=");
            if(mTypeId == null) {
                sb.append("null");
            } else {
                sb.append(mTypeId.toString());
            }
            sb.append(' ');
            sb.append("CREATOR"+"=");
            if(mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE"+"=");
            if(mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append("UPDATED_BY"+"=");
            if(mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("POPULATION_NAME"+"=");
            if(mName == null) {
                sb.append("null");
            } else {
                sb.append(mName.toString());
            }
            sb.append(' ');
            sb.append("ENABLED_IND"+"=");
            if(mEnabledIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mEnabledIndicator.toString());
            }
            sb.append(' ');
            sb.append("POPULATION_SETTINGS_XML"+"=");
            if(mSettingsXml == null) {
                sb.append("null");
            } else {
                sb.append(mSettingsXml.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
    
    
}
