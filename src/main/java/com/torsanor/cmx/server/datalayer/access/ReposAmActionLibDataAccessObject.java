/*
 * Holds one row of the C_REPOS_AM_ACTION_LIB table, with the rowid as its key, and writes it back
 * through a status-driven commit. The base class status decides what commit does: nothing, an
 * insert, a delete or an update. Each statement is built from the fields that are not null, with
 * the column list and the parameter bindings kept in the same order. The fields are loaded by
 * populate from a ResultSet or by fromXml from DOM attributes, and both turn empty strings into
 * null. The object also keeps two sets of child objects, params and actions, and writes their
 * parent rowid into them. Fields and children travel together through Externalizable.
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
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposAmActionLibDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmActionLibDataObject {
    
    /**
     * Used for the commit trace and logObjectValues, and passed into the DataAccessException
     * raised by a failed commit.
     */
    private static Logger log = Logger.getLogger(ReposAmActionLibDataAccessObject.class);
    
    // Database values begin

    private String              mRowid = null;
    /**
     * Each field below maps to the column constant of the same meaning and is null when the column
     * has no value.
     */
    private Timestamp           mCreateDate = null;
    private String              mCreator = null;
    private Timestamp           mLastUpdateDate = null;
    private String              mUpdatedBy = null;
    private String              mTypeName = null;
    private String              mName = null;
    private String              mDescription = null;
    

    /**
     * These names serve as SQL column names, as ResultSet column labels in populate and as XML
     * attribute names in fromXml.
     */
    public static final String ROWID_ACTION_LIB = "ROWID_ACTION_LIB";
    
    public static final String CREATE_DATE = "CREATE_DATE";
    
    public static final String CREATOR = "CREATOR";
    
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    
    public static final String UPDATED_BY = "UPDATED_BY";
    
    public static final String ACTION_LIB_TYPE_NAME = "ACTION_LIB_TYPE_NAME";
    
    public static final String ACTION_LIB_NAME = "ACTION_LIB_NAME";
    
    public static final String ACTION_LIB_DESC = "ACTION_LIB_DESC";
    

    // Database values end

    private Set mParam;
    /**
     * mParam and mAction hold child objects, not columns: they are created lazily, serialized with
     * the object and never written by commit.
     */
    private Set mAction;
    
    /**
     * Target table for the insert, delete and update built in commit, and the prefix of the debug
     * line.
     */
    public static final String C_REPOS_AM_ACTION_LIB = "C_REPOS_AM_ACTION_LIB";
    /**
     * Every field is null except the creator, which defaults to "CMX". No primary key is set here,
     * so the object stays in whatever status the base constructor gives it.
     */
    public ReposAmActionLibDataAccessObject(DataObjectType type) {
        super(type);
        
        mRowid = null;
        
        mCreateDate = null;
        
        mCreator = "CMX";
        
        mLastUpdateDate = null;
        
        mUpdatedBy = null;
        
        mTypeName = null;
        
        mName = null;
        
        mDescription = null;
        
    }
    
    /**
     * Goes through the overridden setPrimaryKey, so mRowid and the base key hold the same value
     * from the start.
     */
    public ReposAmActionLibDataAccessObject(DataObjectType type, String rowId)
    {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Externalizable needs a public no-argument constructor to rebuild the object before
     * readExternal runs. This one uses the AM_ACTION_LIB type.
     */
    public ReposAmActionLibDataAccessObject() {
        this(DataObjectType.AM_ACTION_LIB);
    }

    
    public ReposAmActionLibDataAccessObject(String rowId)  {
        this(DataObjectType.AM_ACTION_LIB, rowId);
    }

    /**
        * return true if obj is a DataAccessObjectForDatabase of the same
        * type with the same database identifying values as this object.
        */
    public boolean equals(Object obj)
    {
        // Two unsaved objects without a key are equal only when they are the same instance. Once
        // both have keys, the rowids are compared, so two separately loaded copies of one row are
        // equal.
        if (obj instanceof ReposAmActionLibDataAccessObject) {
            // Check types first, so as not to get a false ClassCastException.
            ReposAmActionLibDataAccessObject dataObject = (ReposAmActionLibDataAccessObject)obj;
            if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null))
                return (dataObject == this);
            else
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
        } else
            return false;
    }

    public void setToInitialValues() {
        
        if (mRowid == null)
            mRowid = null;
        
        if (mCreateDate == null)
            mCreateDate = null;
        
        if (mCreator == null)
            mCreator = null;
        
        if (mLastUpdateDate == null)
            mLastUpdateDate = null;
        
        if (mUpdatedBy == null)
            mUpdatedBy = null;
        
        if (mTypeName == null)
            mTypeName = null;
        
        if (mName == null)
            mName = null;
        
        if (mDescription == null)
            mDescription = null;
        
    }
    
    /**
     * After the base class marks the object existing, the creator is cleared so the constructor's
     * "CMX" default does not look like a loaded value. The update path leaves CREATOR out when it
     * is null.
     */
    public void forceExisting() {
        super.forceExisting();
        
        mCreator = null;
    }

    /**
     * The key is a single column, so the full key is just the rowid that equals compares.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * DOM getAttribute gives an empty string for an absent attribute, so every length check below
     * treats absent and empty the same way: the field becomes null, or "CMX" for the creator.
     */
    public void fromXml(Element xmlElement) {
        // parse xmlElement, setting any variables.
        
        String columnData;

        
        columnData = xmlElement.getAttribute(ROWID_ACTION_LIB);
        if (columnData.length() > 0)
            mRowid = columnData;
        else
            mRowid = null;
        
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0)
            mCreateDate = null;
        else
            mCreateDate = null;
        
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0)
            mCreator = columnData;
        else
            mCreator = "CMX";
        
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0)
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;
        
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0)
            mUpdatedBy = columnData;
        else
            mUpdatedBy = null;
        
        columnData = xmlElement.getAttribute(ACTION_LIB_TYPE_NAME);
        if (columnData.length() > 0)
            mTypeName = columnData;
        else
            mTypeName = null;
        
        columnData = xmlElement.getAttribute(ACTION_LIB_NAME);
        if (columnData.length() > 0)
            mName = columnData;
        else
            mName = null;
        
        columnData = xmlElement.getAttribute(ACTION_LIB_DESC);
        if (columnData.length() > 0)
            mDescription = columnData;
        else
            mDescription = null;
        

        // The rowid attribute must be present, because the key is taken from mRowid. The object is
        // then marked existing, so commit writes nothing unless a setter changes a field later.
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();
    }
    
    /**
     * Dispatches on the status. EXISTING does nothing, NULL throws, and NEW, DELETED and CHANGED
     * run an insert, a delete or an update. A successful insert or update leaves the status at
     * EXISTING and a delete leaves it at NULL, so a second commit runs no second write.
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        } else {
            // Only new objects without a rowid get one, and it is generated before the insert is
            // built, so the key is among the inserted columns. When keyType is 1, an empty rowid
            // also counts as missing.
            if (getDataStatus().equals(DataStatus.NEW) && (mRowid == null || 
                                                (keyType == 1 && mRowid.toString().equals("")))) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }

            // Declared outside the try so the finally block can close the statement and the
            // SQLException wrapper can report the query text, which is still null if the failure
            // came before a builder returned it.
            Statement statement = null;
            String query = null;
            try {
                // Stamped before the branch, so every write path, delete included, sets the
                // in-memory update time. Insert and update then send it as LAST_UPDATE_DATE.
                mLastUpdateDate = new Timestamp(new Date().getTime());
                
                if (getDataStatus().equals(DataStatus.NEW)) {
                    
                    // On insert, both the creator and the updater come from the modifying user and
                    // replace the "CMX" default.
                    mCreator = getModifyingUser();
                    mUpdatedBy = getModifyingUser();

                    InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();

                    insertStatement.setTableToInsertInto(C_REPOS_AM_ACTION_LIB);
                    
                    // Empty strings are turned into null so that the non-null checks below leave
                    // those columns out of the insert entirely.
                    if (mRowid != null && mRowid.equals(""))
                        mRowid = null;
                    
                    if (mCreator != null && mCreator.equals(""))
                        mCreator = null;
                    
                    if (mUpdatedBy != null && mUpdatedBy.equals(""))
                        mUpdatedBy = null;
                    
                    if (mTypeName != null && mTypeName.equals(""))
                        mTypeName = null;
                    
                    if (mName != null && mName.equals(""))
                        mName = null;
                    
                    if (mDescription != null && mDescription.equals(""))
                        mDescription = null;
                    
                    // The column list and the bindings below must test the same fields in the same
                    // order, or values land in the wrong columns. CREATE_DATE is not in the list.
                    if (mRowid != null)
                        insertStatement.addToColumnList(ROWID_ACTION_LIB);
                    
                    if (mCreator != null)
                        insertStatement.addToColumnList(CREATOR);
                    
                    if (mLastUpdateDate != null)
                        insertStatement.addToColumnList(LAST_UPDATE_DATE);
                    
                    if (mUpdatedBy != null)
                        insertStatement.addToColumnList(UPDATED_BY);
                    
                    if (mTypeName != null)
                        insertStatement.addToColumnList(ACTION_LIB_TYPE_NAME);
                    
                    if (mName != null)
                        insertStatement.addToColumnList(ACTION_LIB_NAME);
                    
                    if (mDescription != null)
                        insertStatement.addToColumnList(ACTION_LIB_DESC);
                    

                    PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                    query = insertStatement.getPreparedStatementQuery();
                    statement = ps;
                    // For example, with the type name and description null, the columns are rowid,
                    // creator, date, updater and name, bound at 1 to 5, so the name goes to
                    // parameter 5.
                    int columnIndex = 1;
                    logObjectValues();
                    if (mRowid != null)
                        ps.setString(columnIndex++, mRowid);
                    
                    if (mCreator != null)
                        ps.setString(columnIndex++, mCreator);
                    
                    if (mLastUpdateDate != null)
                        ps.setTimestamp(columnIndex++, mLastUpdateDate);
                    
                    if (mUpdatedBy != null)
                        ps.setString(columnIndex++, mUpdatedBy);
                    
                    if (mTypeName != null)
                        ps.setString(columnIndex++, mTypeName);
                    
                    if (mName != null)
                        ps.setString(columnIndex++, mName);
                    
                    if (mDescription != null)
                        ps.setString(columnIndex++, mDescription);
                    

                    // If the insert affects no row, the method throws and the object stays NEW. On
                    // success the base key is set again from mRowid, which may have been generated
                    // above.
                    int rowCount = ps.executeUpdate();
                    if (rowCount <= 0)
                        throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

                    super.setPrimaryKey(mRowid.toString());
                    markAsExisting();
                } else if (getDataStatus().equals(DataStatus.DELETED)) {
                    // The row is matched only by its rowid. None of the field values take part.
                    DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

                    deleteStatement.setTableToDeleteFrom(C_REPOS_AM_ACTION_LIB);

                    StringBuffer whereClause = new StringBuffer(ROWID_ACTION_LIB);
                    whereClause.append(" = ?");
                    deleteStatement.getWhereClause().setClause(whereClause.toString());

                    PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                    query = deleteStatement.getPreparedStatementQuery();
                    statement = ps;
                    int columnIndex = 1;
                    logObjectValues();
                    // The key goes through padString(..., StringUtil.ROWID_LENGTH), the same as the update's WHERE key.
                    // populate trims the rowid it reads back.
                    ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                    
                    // Unlike insert and update, a delete that matches no row is only logged, and
                    // the object is still marked null.
                    int rowCount = ps.executeUpdate();
                    if (rowCount <= 0)
                        log.error("dataObject delete failed: count = " + rowCount);
                    
                    // Once marked null, the object makes any later commit throw until it gets data
                    // again.
                    markAsNull();
                } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                    // The same empty-to-null rule as the insert applies, so empty fields are left
                    // out of the update's SET list.
                    if (mRowid != null && mRowid.equals(""))
                        mRowid = null;
                    
                    if (mCreator != null && mCreator.equals(""))
                        mCreator = null;
                    
                    if (mUpdatedBy != null && mUpdatedBy.equals(""))
                        mUpdatedBy = null;
                    
                    if (mTypeName != null && mTypeName.equals(""))
                        mTypeName = null;
                    
                    if (mName != null && mName.equals(""))
                        mName = null;
                    
                    if (mDescription != null && mDescription.equals(""))
                        mDescription = null;
                    
                    // The creator is never sent on update, so the stored CREATOR column keeps its
                    // value.
                    mCreator = null;

                    mUpdatedBy = getModifyingUser();

                    UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();

                    updateStatement.setTableToUpdate(C_REPOS_AM_ACTION_LIB);

                    StringBuffer whereClause = new StringBuffer(ROWID_ACTION_LIB);
                    whereClause.append(" = ?");
                    updateStatement.getWhereClause().setClause(whereClause.toString());
                    
                    // ROWID_ACTION_LIB is also in the SET list with mRowid. The WHERE key, though,
                    // comes from getPrimaryKey, which setRowid does not change, so the row is
                    // found by the key and then given mRowid.
                    if (mRowid != null)
                        updateStatement.addColumn(ROWID_ACTION_LIB);
                    
                    if (mCreator != null)
                        updateStatement.addColumn(CREATOR);
                    
                    if (mLastUpdateDate != null)
                        updateStatement.addColumn(LAST_UPDATE_DATE);
                    
                    if (mUpdatedBy != null)
                        updateStatement.addColumn(UPDATED_BY);
                    
                    if (mTypeName != null)
                        updateStatement.addColumn(ACTION_LIB_TYPE_NAME);
                    
                    if (mName != null)
                        updateStatement.addColumn(ACTION_LIB_NAME);
                    
                    // The description is always in the SET list. When it is null it is bound as
                    // SQL NULL, so clearing it is saved, while other null fields leave their
                    // columns unchanged.
                    if (mDescription != null)
                        updateStatement.addColumn(ACTION_LIB_DESC);
                    else
                        updateStatement.addColumn(ACTION_LIB_DESC);
                    

                    PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                    query = updateStatement.getPreparedStatementQuery();
                    statement = ps;
                    // For example, with the creator cleared and the type name null, the SET values
                    // are rowid, date, updater, name and description at 1 to 5, and the WHERE key
                    // goes to 6.
                    int columnIndex = 1;
                    logObjectValues();
                    if (mRowid != null)
                        ps.setString(columnIndex++, mRowid);
                    
                    if (mCreator != null)
                        ps.setString(columnIndex++, mCreator);
                    
                    if (mLastUpdateDate != null)
                        ps.setTimestamp(columnIndex++, mLastUpdateDate);
                    
                    if (mUpdatedBy != null)
                        ps.setString(columnIndex++, mUpdatedBy);
                    
                    if (mTypeName != null)
                        ps.setString(columnIndex++, mTypeName);
                    
                    if (mName != null)
                        ps.setString(columnIndex++, mName);
                    
                    if (mDescription != null)
                        ps.setString(columnIndex++, mDescription);
                    else
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    
                    // The WHERE parameter comes after every SET parameter, so its index is one
                    // more than the number of SET values bound.
                    ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));


                    // If the update affects no row, the method throws and the object stays
                    // CHANGED, so a retry will try the update again.
                    int rowCount = ps.executeUpdate();
                    if (rowCount <= 0)
                        throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

                    markAsExisting();
                }
            } catch (SQLException exception) {
                // Every SQLException from the three paths is rethrown with the same code and the
                // query text, with the original kept as the cause.
                throw new DataAccessException("SIP-05001", null, query, exception);
            } finally {
                // The statement is closed whether or not the write succeeded. A failure while
                // closing is only logged, so it never hides the exception that caused it.
                try {
                    if (statement != null)
                        statement.close();
                } catch (SQLException exception) {
                    log.warn("Failure when trying to close statement during commit", exception);
                }
            }
        }
    }

    /**
     * Reads the current row by column name. Each getX followed by wasNull turns SQL NULL into a
     * Java null.
     */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
        mRowid = data.getString(ROWID_ACTION_LIB).trim();
        if (data.wasNull())
            mRowid = null;
        
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull())
            mCreateDate = null;
        
        mCreator = data.getString(CREATOR);
        if (data.wasNull())
            mCreator = null;
        
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull())
            mLastUpdateDate = null;
        
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull())
            mUpdatedBy = null;
        
        mTypeName = data.getString(ACTION_LIB_TYPE_NAME);
        if (data.wasNull())
            mTypeName = null;
        
        mName = data.getString(ACTION_LIB_NAME);
        if (data.wasNull())
            mName = null;
        
        mDescription = data.getString(ACTION_LIB_DESC);
        if (data.wasNull())
            mDescription = null;
        

        // Empty strings become null, as in commit, so a loaded object and a committed one
        // represent an empty column the same way.
        if (mRowid != null && mRowid.equals(""))
            mRowid = null;
        
        if (mCreator != null && mCreator.equals(""))
            mCreator = null;
        
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
            mUpdatedBy = null;
        
        if (mTypeName != null && mTypeName.equals(""))
            mTypeName = null;
        
        if (mName != null && mName.equals(""))
            mName = null;
        
        if (mDescription != null && mDescription.equals(""))
            mDescription = null;
        

        // The key is copied from the trimmed rowid, and the object is then marked existing, so
        // commit does nothing until a setter marks it changed. The rowid column must not be null.
        setPrimaryKey(mRowid.toString());
        markAsExisting();

        clearOldStatus();
    }

    /**
     * JDBC blob positions start at 1, so this reads the whole blob from the first byte. A null
     * blob gives null.
     */
    private byte[] byteArray(Blob blob)
        throws SQLException
    {
        if (blob == null)
            return null;
        
        return blob.getBytes(1, (int)blob.length());
    }
    
    /**
     * Keeps mRowid equal to the base key. Children added earlier keep their old parent rowid until
     * the update*ParentPrimaryKeys methods run again.
     */
    public void setPrimaryKey(String primaryKey) {
        
        
        super.setPrimaryKey(primaryKey);
        mRowid = primaryKey;
        
    }
    /**
     * Writes the base state, then the eight fields and the two child sets. readExternal must read
     * them in exactly this order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        
        out.writeObject(mRowid);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mTypeName);
        out.writeObject(mName);
        out.writeObject(mDescription);
        
        out.writeObject(mParam);
        out.writeObject(mAction);
    }
    
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        
        mRowid = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mTypeName = (String)in.readObject();
        mName = (String)in.readObject();
        mDescription = (String)in.readObject();
        
        mParam = (Set)in.readObject();
        mAction = (Set)in.readObject();
    }

    
    public String getRowid() {
        return mRowid;
    }
    
    /**
     * The identity test covers both values being null or the same instance, and equals covers
     * equal strings. Only a real change marks the object changed. For example, null to "X" or "X"
     * to null marks it, while "X" to "X" does not.
     */
    public void setRowid(String value) {
        if (value != mRowid && ((value == null) || (!value.equals(mRowid)))) {
            
            mRowid = value;
            markAsChanged();
        }
    }
    
    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }
    
    public String getCreator() {
        return mCreator;
    }
    
    public void setCreator(String value) {
        if (value != mCreator && ((value == null) || (!value.equals(mCreator)))) {
            
            mCreator = value;
            markAsChanged();
        }
    }
    
    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }
    
    public String getUpdatedBy() {
        return mUpdatedBy;
    }
    
    public String getTypeName() {
        return mTypeName;
    }
    
    public void setTypeName(String value) {
        if (value != mTypeName && ((value == null) || (!value.equals(mTypeName)))) {
            
            mTypeName = value;
            markAsChanged();
        }
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String value) {
        if (value != mName && ((value == null) || (!value.equals(mName)))) {
            
            mName = value;
            markAsChanged();
        }
    }
    
    public String getDescription() {
        return mDescription;
    }
    
    public void setDescription(String value) {
        if (value != mDescription && ((value == null) || (!value.equals(mDescription)))) {
            
            mDescription = value;
            markAsChanged();
        }
    }
    
    /**
     * Creates the set on first use and returns the live set, so what the caller adds or removes
     * changes this object's children directly.
     */
    public Set getParams() {
        if (mParam == null)
            mParam = new HashSet();

        return mParam;
    }
    
    /**
     * The given set is stored as it is, not copied, and each child then receives this object's
     * current key as its parent rowid. A null set leaves nothing to update.
     */
    public void setParams(Set childParams) {
        mParam = childParams;
        updateParamParentPrimaryKeys();
    }
    
    /**
        * Causes a Param object to be added to this data object.
        *
        */
    public void addParam(ReposAmActionLibParamDataObject aParam) {
        // The parent rowid is whatever key exists at the time of the call, which may still be null
        // for an object that has not been committed yet.
        aParam.setRowidParent(getPrimaryKey());
        getParams().add(aParam);
    }
        
    /**
     * Run this after the key changes, for example after commit generates a rowid, so that every
     * param child points at the new key.
     */
    public void updateParamParentPrimaryKeys() {
        if (mParam != null) {
            Iterator iter = mParam.iterator();
            while (iter.hasNext()) {
                ReposAmActionLibParamDataObject child = (ReposAmActionLibParamDataObject)iter.next();
                child.setRowidParent(getPrimaryKey());
            }
        }
    }
    /**
     * Same lazy, live set as getParams, but for the action children.
     */
    public Set getActions() {
        if (mAction == null)
            mAction = new HashSet();

        return mAction;
    }
    
    /**
     * Stores the given set as it is and writes the current key into each action as its parent
     * rowid.
     */
    public void setActions(Set childActions) {
        mAction = childActions;
        updateActionParentPrimaryKeys();
    }
    
    /**
        * Causes a Action object to be added to this data object.
        *
        */
    public void addAction(ReposAmActionDataObject aAction) {
        // The action takes the key as it stands now, and it is added to the set that getActions
        // creates if needed.
        aAction.setRowidParent(getPrimaryKey());
        getActions().add(aAction);
    }
        
    /**
     * Every element must be a ReposAmActionDataObject, or the cast throws ClassCastException.
     */
    public void updateActionParentPrimaryKeys() {
        if (mAction != null) {
            Iterator iter = mAction.iterator();
            while (iter.hasNext()) {
                ReposAmActionDataObject child = (ReposAmActionDataObject)iter.next();
                child.setRowidParent(getPrimaryKey());
            }
        }
    }
    /**
     * Builds the message only when debug logging is on, listing the same columns that commit can
     * bind, so CREATE_DATE is not shown. Null fields are printed as the text null.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_AM_ACTION_LIB);
            sb.append("[ ");
            
            sb.append(ROWID_ACTION_LIB);
            sb.append("=");
            if (mRowid == null)
                sb.append("null");
            else
                sb.append(mRowid.toString());
            sb.append(' ');
            
            sb.append(CREATOR);
            sb.append("=");
            if (mCreator == null)
                sb.append("null");
            else
                sb.append(mCreator.toString());
            sb.append(' ');
            
            sb.append(LAST_UPDATE_DATE);
            sb.append("=");
            if (mLastUpdateDate == null)
                sb.append("null");
            else
                sb.append(mLastUpdateDate.toString());
            sb.append(' ');
            
            sb.append(UPDATED_BY);
            sb.append("=");
            if (mUpdatedBy == null)
                sb.append("null");
            else
                sb.append(mUpdatedBy.toString());
            sb.append(' ');
            
            sb.append(ACTION_LIB_TYPE_NAME);
            sb.append("=");
            if (mTypeName == null)
                sb.append("null");
            else
                sb.append(mTypeName.toString());
            sb.append(' ');
            
            sb.append(ACTION_LIB_NAME);
            sb.append("=");
            if (mName == null)
                sb.append("null");
            else
                sb.append(mName.toString());
            sb.append(' ');
            
            sb.append(ACTION_LIB_DESC);
            sb.append("=");
            if (mDescription == null)
                sb.append("null");
            else
                sb.append(mDescription.toString());
            sb.append(' ');
            
            sb.append("]");
            log.debug(sb.toString());
        }
    }
    
    
}
