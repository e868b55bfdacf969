/*
 * Maps one row of the C_REPOS_SAM_RESOURCE table onto a mutable object whose twelve fields mirror
 * the table's columns, and uses the inherited data status to tell new, changed, existing, deleted
 * and null objects apart. Values come in through populate from a ResultSet, fromXml from an
 * element's attributes, or readExternal from a stream, and the setters call markAsChanged when a
 * value really differs. commit reads the status to choose an insert, an update keyed on the
 * primary key, a delete, or nothing, and then moves the status on. setPrimaryKey writes both the
 * inherited key and mRowId, and equals and the where clauses depend on that key.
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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 *A DataAccessObject for the C_REPOS_SAM_RESOURCE table
 */

public class ReposSamResourceDataAccessObject
    extends DataAccessObject
    implements DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
               Externalizable, ReposSamResourceDataObject {

    // Data members. One per column in table
   private static Logger mLog = Logger.getLogger(ReposSamResourceDataAccessObject.class);

        /**
         * Row id of the record. setPrimaryKey keeps it equal to the inherited key, and it is bound
         * as ROWID_SAM_RESOURCE in inserts and updates and used as the delete key.
         */
        private String mRowId                       =   null;
            /**
             * Filled by populate and readExternal. commit never binds it, so inserts and updates
             * always leave the CREATE_DATE column out.
             */
            private Timestamp   mCreateDate             =   null;
            /**
             * Replaced by the modifying user on insert. It is cleared on update and by
             * forceExisting, so CREATOR is written only when the row is first created.
             */
            private String mCreator                     =   null;
            /**
             * Stamped with the current time on each commit that gets past the status checks, so
             * every insert and update carries the commit time.
             */
            private Timestamp mLastUpdateDate           =   null;
            private String mUpdatedBy                   =   null;
            private String mName                        =   null;
            private String mType                        =   null;
            private String mUid                         =   null;
            private String mStatus                      =   null;
            private String mDisplayName                 =   null;
            /**
             * Kept as a Boolean but stored in GROUP_IND as the integer 1 or 0. A null value keeps
             * the column out of inserts and updates.
             */
            private Boolean mGroupInd                   =   null;
            /**
             * Held as a plain string. No lookup of the referenced mapping row happens in this
             * class.
             */
            private String mRowidResourceMapping        =   null;

    // XML attribute constants.
    public static final String ROWID_SAM_RESOURCE = "ROWID_SAM_RESOURCE";
    /**
     * Each name is both the XML attribute read by fromXml and the column name commit passes to the
     * statement builders, so renaming one changes both.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String SAM_RESOURCE_NAME = "SAM_RESOURCE_NAME";
    public static final String SAM_RESOURCE_TYPE_STR = "SAM_RESOURCE_TYPE_STR";
    public static final String QUANOTRO_OBJECT_UID = "QUANOTRO_OBJECT_UID";
    public static final String STATUS_STR = "STATUS_STR";
    public static final String QUANOTRO_OBJECT_DISPLAY_NAME = "QUANOTRO_OBJECT_DISPLAY_NAME";
    public static final String GROUP_IND = "GROUP_IND";
    public static final String ROWID_SAM_RESOURCE_MAPPING = "ROWID_SAM_RESOURCE_MAPPING";

    // Table name constant
    public static final String C_REPOS_SAM_RESOURCE = "C_REPOS_SAM_RESOURCE";

/**
 * Construct an instance.
 */
    public ReposSamResourceDataAccessObject(DataObjectType dataObjType) {
        super(dataObjType);
            mRowId                      =   null;
            mCreateDate                 =   null;
            // New objects start with this creator literal. commit overwrites it with the modifying
            // user before an insert, and forceExisting clears it.
            mCreator                    =   "CMX";
            mLastUpdateDate             =   null;
            mUpdatedBy                  =   null;
            mName                       =   null;
            mType                       =   null;
            mUid                        =   null;
            mStatus                     =   null;
            mDisplayName                =   null;
            mGroupInd                   =   null;
            mRowidResourceMapping       =   null;
    }

    /**
     * Constructor with primaryKey value.
     */
    public ReposSamResourceDataAccessObject(DataObjectType dataObjType, String primaryKey) {
        // Goes through the overriding setPrimaryKey, so mRowId receives the same value as the
        // inherited key.
        this(dataObjType);
        setPrimaryKey(primaryKey);
    }

    /**
     * Default constructor.
     * sets data object type as SAM RESOURCE
     */
    public ReposSamResourceDataAccessObject() {
        // Defaults the type to SAM_RESOURCE. Externalizable needs a public no-argument constructor
        // like this one so readExternal can fill the instance.
        this(DataObjectType.SAM_RESOURCE);
    }

    /**
     * Constructor with primaryKey value.
     * sets data object type as SAM RESOURCE
     */
    public ReposSamResourceDataAccessObject(String primaryKey) {
        this(DataObjectType.SAM_RESOURCE, primaryKey);
    }

/**
 * Compares two objects and returns true if they are the same.  False otherwise.
 * Any objects of this type will be equal if their primary keys are equal.
 */
    public boolean equals(Object obj) {
        // Objects that both have a key are equal when the keys are equal, so two instances loaded
        // from the same row compare equal. If either key is null, only the same instance is equal:
        // two fresh objects with no key are unequal unless they are the same reference.
        if (obj instanceof ReposSamResourceDataAccessObject) {
            ReposSamResourceDataAccessObject dataObject = (ReposSamResourceDataAccessObject)obj;
            if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
                return dataObject == this;
            }
            return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        } else {
            return false;
        }
    }

/**
 * Sets fields that are still unset to their initial values.
 */
    public void setToInitialValues() {
        if (mRowId == null) {
            mRowId                      =   null;
        }
        if (mCreateDate == null) {
            mCreateDate                 =   null;
        }
        if (mCreator == null) {
            mCreator                    =   null;
        }
        if (mLastUpdateDate == null) {
            mLastUpdateDate             =   null;
        }
        if (mUpdatedBy == null) {
            mUpdatedBy                  =   null;
        }
        if (mName == null) {
            mName                       =   null;
        }
        if (mType == null) {
            mType                       =   null;
        }
        if (mUid == null) {
            mUid                        =   null;
        }
        if (mStatus == null) {
            mStatus                     =   null;
        }
        if (mDisplayName == null) {
            mDisplayName                =   null;
        }
        if (mGroupInd == null) {
            mGroupInd                   =   null;
        }
        if (mRowidResourceMapping == null) {
            mRowidResourceMapping       =   null;
        }
    }

/**
 * Sets the row status and takes care of related fields
 */
    public void forceExisting() {
        // After the status change, the creator literal set by the constructors is dropped, so
        // getCreator returns null rather than that default.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Get the primary key of the object.
     */
    public String getFullPrimaryKey() {
        // The key is the single row id column, so the full key is the inherited key itself. equals
        // compares through this method.
        return getPrimaryKey();
    }

/**
 * Extracts the data members and returns them as an XML document fragment.
 */
    public Element toXml(Document targetDocument) {
        return null;
    }

/**
 * Sets the data members of this object from the corresponding member of the passed XML document.
 */
    public void fromXml(Element xmlElement) {
        // Each attribute is read by name. DOM getAttribute returns an empty string when the
        // attribute is absent, so both absent and empty attributes store null.
        String str = null;
        str = xmlElement.getAttribute(ROWID_SAM_RESOURCE);
        if (str.length() > 0)
            mRowId                      =   str;
        else
            mRowId                      =   null;
        str = xmlElement.getAttribute(CREATE_DATE);
        if (str.length() > 0){
            mCreateDate                 =   null;
        }
        else
            mCreateDate                 =   null;
        // Unlike the other string fields, an absent or empty CREATOR attribute falls back to the
        // constructor's creator literal instead of null.
        str = xmlElement.getAttribute(CREATOR);
        if (str.length() > 0)
            mCreator                    =   str;
        else
            mCreator                    =   "CMX";
        str = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (str.length() > 0){
            mLastUpdateDate             =   null;
        }
        else
            mLastUpdateDate             =   null;
        str = xmlElement.getAttribute(UPDATED_BY);
        if (str.length() > 0)
            mUpdatedBy                  =   str;
        else
            mUpdatedBy                  =   null;
        str = xmlElement.getAttribute(SAM_RESOURCE_NAME);
        if (str.length() > 0)
            mName                       =   str;
        else
            mName                       =   null;
        str = xmlElement.getAttribute(SAM_RESOURCE_TYPE_STR);
        if (str.length() > 0)
            mType                       =   str;
        else
            mType                       =   null;
        str = xmlElement.getAttribute(QUANOTRO_OBJECT_UID);
        if (str.length() > 0)
            mUid                        =   str;
        else
            mUid                        =   null;
        str = xmlElement.getAttribute(STATUS_STR);
        if (str.length() > 0)
            mStatus                     =   str;
        else
            mStatus                     =   null;
        str = xmlElement.getAttribute(QUANOTRO_OBJECT_DISPLAY_NAME);
        if (str.length() > 0)
            mDisplayName                =   str;
        else
            mDisplayName                =   null;
        str = xmlElement.getAttribute(GROUP_IND);
        if (str.length() > 0){
            mGroupInd                   =   null;
        }
        else
            mGroupInd                   =   null;
        str = xmlElement.getAttribute(ROWID_SAM_RESOURCE_MAPPING);
        if (str.length() > 0)
            mRowidResourceMapping       =   str;
        else
            mRowidResourceMapping       =   null;
        // super.setPrimaryKey sets only the inherited key, because mRowId already holds the value.
        // The object is then marked existing, so a following commit runs no statement until a
        // setter reports a change.
        super.setPrimaryKey(mRowId.toString());
	    this.markAsExisting();
    }

    /**
     * Commit the data object to the database using the
     * passed connection.
     */
    public void commit(ConnectionData connData, Connection connection) throws SQLException, DataAccessException {
        mLog.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // EXISTING means the fields match the stored row, so commit returns before stamping
        // mLastUpdateDate or preparing any statement.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            mLog.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // NULL marks an object without valid data. This includes one whose delete was just
        // committed, so committing a deleted object twice throws here.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(),mLog);
        }

        // A new object with no row id gets one from generateNewRowId. Because that value goes
        // through setPrimaryKey, mRowId and the key are both filled before the insert. An empty
        // row id is also replaced, but only when keyType equals 1.
        if (getDataStatus().equals(DataStatus.NEW)) {
            // if there's no primary key set then generate a rowid for it
            if ((mRowId == null) || (keyType == 1 && mRowId.toString().equals(""))) {
                this.setPrimaryKey(generateNewRowId(connData, connection));
            }
        }

        PreparedStatement pstmt = null;
        String preparedStatementDescription = null;
        try {
            // The timestamp is set before the branch on status, so inserts and updates both write
            // it. Deletes also stamp it but never bind it.
            mLastUpdateDate = new Timestamp(new Date().getTime());


            // On insert, CREATOR and UPDATED_BY both take the modifying user, replacing whatever
            // the constructor or fromXml left there.
            if (getDataStatus().equals(DataStatus.NEW)) {
                // Insert statement builder
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();

                InsertStatementBuilder insertBuilder = this.getBuilderFactory().createInsertStatementBuilder();
                insertBuilder.setTableToInsertInto(C_REPOS_SAM_RESOURCE);
                // Empty strings become null so that those columns are left out of the insert
                // rather than written as empty values.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                if (mName != null && mName.equals("")) {
                    mName = null;
                }
                if (mType != null && mType.equals("")) {
                    mType = null;
                }
                if (mUid != null && mUid.equals("")) {
                    mUid = null;
                }
                if (mStatus != null && mStatus.equals("")) {
                    mStatus = null;
                }
                if (mDisplayName != null && mDisplayName.equals("")) {
                    mDisplayName = null;
                }
                if (mRowidResourceMapping != null && mRowidResourceMapping.equals("")) {
                    mRowidResourceMapping = null;
                }
                // A column is added only for a non-null field, in this fixed order, and the
                // binding block below must test the same conditions in the same order so each ?
                // gets its value. For example, with only mRowId, mCreator, mLastUpdateDate and
                // mName set, the statement has four placeholders and mName is bound at index 4.
                if (mRowId != null) {
                    insertBuilder.addToColumnList(ROWID_SAM_RESOURCE);
                }
                if (mCreator != null) {
                    insertBuilder.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    insertBuilder.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    insertBuilder.addToColumnList(UPDATED_BY);
                }
                if (mName != null) {
                    insertBuilder.addToColumnList(SAM_RESOURCE_NAME);
                }
                if (mType != null) {
                    insertBuilder.addToColumnList(SAM_RESOURCE_TYPE_STR);
                }
                if (mUid != null) {
                    insertBuilder.addToColumnList(QUANOTRO_OBJECT_UID);
                }
                if (mStatus != null) {
                    insertBuilder.addToColumnList(STATUS_STR);
                }
                if (mDisplayName != null) {
                    insertBuilder.addToColumnList(QUANOTRO_OBJECT_DISPLAY_NAME);
                }
                if (mGroupInd != null) {
                    insertBuilder.addToColumnList(GROUP_IND);
                }
                if (mRowidResourceMapping != null) {
                    insertBuilder.addToColumnList(ROWID_SAM_RESOURCE_MAPPING);
                }
                pstmt = insertBuilder.getPreparedStatement(connection);
                preparedStatementDescription = insertBuilder.getPreparedStatementQuery();
                // count tracks the next placeholder and starts at 1 because JDBC parameter indexes
                // are 1-based.
                int count = 1;
                // Logged after empty strings have been cleared, so the debug line shows the values
                // actually bound.
                this.logObjectValues();
                if (mRowId != null) {
                    pstmt.setString(count++, mRowId);
                }
                if (mCreator != null) {
                    pstmt.setString(count++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    pstmt.setTimestamp(count++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    pstmt.setString(count++, mUpdatedBy);
                }
                if (mName != null) {
                    pstmt.setString(count++, mName);
                }
                if (mType != null) {
                    pstmt.setString(count++, mType);
                }
                if (mUid != null) {
                    pstmt.setString(count++, mUid);
                }
                if (mStatus != null) {
                    pstmt.setString(count++, mStatus);
                }
                if (mDisplayName != null) {
                    pstmt.setString(count++, mDisplayName);
                }
                if (mGroupInd != null) {
                    // GROUP_IND is bound as an int: true becomes 1 and false becomes 0, which
                    // populate reads back as non-zero meaning true.
                    pstmt.setInt(count++, (mGroupInd.booleanValue() ? 1 : 0));
                }
                if (mRowidResourceMapping != null) {
                    pstmt.setString(count++, mRowidResourceMapping);
                }
                // Now do the insert...
                int status = pstmt.executeUpdate();
                // On success, the inherited key is set from mRowId and the status becomes
                // EXISTING, so a repeat commit runs nothing. If no row is inserted, this throws
                // and the status stays NEW.
                if (status > 0) {
					super.setPrimaryKey(mRowId.toString());
					this.markAsExisting();
                }
                else {
                    throw new DataAccessException(
                        "dataObject insert failed: count = " + status, mLog);
                }

            }
            else if (getDataStatus().equals(DataStatus.DELETED)) {
                // Delete statement builder
                DeleteStatementBuilder deleteBuilder = this.getBuilderFactory().createDeleteStatementBuilder();
                // Deletes the row whose ROWID_SAM_RESOURCE equals mRowId. The value is padded to
                // StringUtil.ROWID_LENGTH, the counterpart of the trim that populate applies when
                // it reads this column.
                deleteBuilder.setTableToDeleteFrom(C_REPOS_SAM_RESOURCE);
                StringBuffer where = new StringBuffer();
                where.append(ROWID_SAM_RESOURCE);
                where.append(" = ?");
                deleteBuilder.getWhereClause().setClause(where.toString());

                pstmt = deleteBuilder.getPreparedStatement(connection);
                preparedStatementDescription = deleteBuilder.getPreparedStatementQuery();
                int count = 1;
                this.logObjectValues();
                pstmt.setString(count++,padString(mRowId, StringUtil.ROWID_LENGTH));
                // Now do the delete...
                int status = pstmt.executeUpdate();

                // A delete that removes no rows is logged rather than thrown. The object is marked
                // null either way, and a later commit on it throws.
                if (status <= 0) {
                    mLog.error("dataObject delete failed: count = " + status);
                }
                this.markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Same empty-to-null rule as the insert, applied before the SET list is built so
                // that empty fields are left out.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                if (mName != null && mName.equals("")) {
                    mName = null;
                }
                if (mType != null && mType.equals("")) {
                    mType = null;
                }
                if (mUid != null && mUid.equals("")) {
                    mUid = null;
                }
                if (mStatus != null && mStatus.equals("")) {
                    mStatus = null;
                }
                if (mDisplayName != null && mDisplayName.equals("")) {
                    mDisplayName = null;
                }
                if (mRowidResourceMapping != null && mRowidResourceMapping.equals("")) {
                    mRowidResourceMapping = null;
                }
                // Clearing mCreator keeps CREATOR out of the SET list, so an update never rewrites
                // it, and getCreator returns null afterwards.
                mCreator = null;

                // UPDATED_BY takes the modifying user on each update, replacing the value read
                // from the row.
                mUpdatedBy = this.getModifyingUser();

                // Update statement builder
                UpdateStatementBuilder updateBuilder = this.getBuilderFactory().createUpdateStatementBuilder();
                updateBuilder.setTableToUpdate(C_REPOS_SAM_RESOURCE);
                // The where clause matches on the row id, and its value is bound last, after every
                // SET value.
                StringBuffer where = new StringBuffer();
                where.append(ROWID_SAM_RESOURCE);
                where.append(" = ?");
                updateBuilder.getWhereClause().setClause(where.toString());
                // The SET list follows the same non-null rule and order as the insert, so a field
                // that is null is skipped and an update never sets a column to NULL.
                // ROWID_SAM_RESOURCE can be in the list: after setRowId, the row is selected by
                // the old key and given the new id.
                if (mRowId != null) {
                    updateBuilder.addColumn(ROWID_SAM_RESOURCE);
                }
                if (mCreator != null) {
                    updateBuilder.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    updateBuilder.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    updateBuilder.addColumn(UPDATED_BY);
                }
                if (mName != null) {
                    updateBuilder.addColumn(SAM_RESOURCE_NAME);
                }
                if (mType != null) {
                    updateBuilder.addColumn(SAM_RESOURCE_TYPE_STR);
                }
                if (mUid != null) {
                    updateBuilder.addColumn(QUANOTRO_OBJECT_UID);
                }
                if (mStatus != null) {
                    updateBuilder.addColumn(STATUS_STR);
                }
                if (mDisplayName != null) {
                    updateBuilder.addColumn(QUANOTRO_OBJECT_DISPLAY_NAME);
                }
                if (mGroupInd != null) {
                    updateBuilder.addColumn(GROUP_IND);
                }
                if (mRowidResourceMapping != null) {
                    updateBuilder.addColumn(ROWID_SAM_RESOURCE_MAPPING);
                }

                pstmt = updateBuilder.getPreparedStatement(connection);
                preparedStatementDescription = updateBuilder.getPreparedStatementQuery();
                int count = 1;
                this.logObjectValues();
                if (mRowId != null) {
                    pstmt.setString(count++, mRowId);
                }
                if (mCreator != null) {
                    pstmt.setString(count++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    pstmt.setTimestamp(count++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    pstmt.setString(count++, mUpdatedBy);
                }
                if (mName != null) {
                    pstmt.setString(count++, mName);
                }
                if (mType != null) {
                    pstmt.setString(count++, mType);
                }
                if (mUid != null) {
                    pstmt.setString(count++, mUid);
                }
                if (mStatus != null) {
                    pstmt.setString(count++, mStatus);
                }
                if (mDisplayName != null) {
                    pstmt.setString(count++, mDisplayName);
                }
                if (mGroupInd != null) {
                    pstmt.setInt(count++, (mGroupInd.booleanValue() ? 1 : 0));
                }
                if (mRowidResourceMapping != null) {
                    pstmt.setString(count++, mRowidResourceMapping);
                }

                // The where clause;
                pstmt.setString(count++,padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                // Now do the Update...
                int status = pstmt.executeUpdate();
                // A zero count means no row matched the key. This throws and leaves the status
                // CHANGED, so the same update can be attempted again.
                if (status > 0) {
					this.markAsExisting();
                }
                else {
                    throw new DataAccessException(
                        "dataObject update failed: count = " + status, mLog);
                }
            }
        } catch (SQLException sqle) {
            // Any SQLException from preparing, binding or executing is wrapped along with the
            // query text. preparedStatementDescription is still null if the failure happened
            // before a builder produced its statement.
            throw new DataAccessException("SIP-05001",
                                          (String) null,
                                          preparedStatementDescription, sqle);
        } finally {
            try {
                // The statement is closed on every path. A failure to close is only logged, so it
                // does not replace the commit's own result or exception.
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException sqle) {
                mLog.warn("Failure when trying to close statement during commit", sqle);
            }
        }

    }

    /**
     * Populates the fields in this bean with elements from
     * the passed ResultSet, the assumption being the current
     * row in the ResultSet represents the proper values.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
            // The row id is trimmed so that keys held in memory carry no padding. commit pads it
            // again with padString when it matches rows for delete and update.
            mRowId                      =   data.getString("ROWID_SAM_RESOURCE").trim();
        // wasNull refers to the most recent getter call, so each check must come directly after
        // its own read.
        if (data.wasNull()) {
            mRowId                      =   null;
        }
            mCreateDate                 =   data.getTimestamp("CREATE_DATE");
        if (data.wasNull()) {
            mCreateDate                 =   null;
        }
            mCreator                    =   data.getString("CREATOR");
        if (data.wasNull()) {
            mCreator                    =   null;
        }
            mLastUpdateDate             =   data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull()) {
            mLastUpdateDate             =   null;
        }
            mUpdatedBy                  =   data.getString("UPDATED_BY");
        if (data.wasNull()) {
            mUpdatedBy                  =   null;
        }
            mName                       =   data.getString("SAM_RESOURCE_NAME");
        if (data.wasNull()) {
            mName                       =   null;
        }
            mType                       =   data.getString("SAM_RESOURCE_TYPE_STR");
        if (data.wasNull()) {
            mType                       =   null;
        }
            mUid                        =   data.getString("QUANOTRO_OBJECT_UID");
        if (data.wasNull()) {
            mUid                        =   null;
        }
            mStatus                     =   data.getString("STATUS_STR");
        if (data.wasNull()) {
            mStatus                     =   null;
        }
            mDisplayName                =   data.getString("QUANOTRO_OBJECT_DISPLAY_NAME");
        if (data.wasNull()) {
            mDisplayName                =   null;
        }
            // getInt returns 0 for SQL NULL, so the Boolean is built first and then replaced by
            // null when wasNull reports NULL. Any non-zero value reads as true: 2 gives true and 0
            // gives false.
            int intGroupInd = data.getInt("GROUP_IND");
            mGroupInd                   =   new Boolean(intGroupInd != 0);
        if (data.wasNull()) {
            mGroupInd                   =   null;
        }
            mRowidResourceMapping       =   data.getString("ROWID_SAM_RESOURCE_MAPPING");
        if (data.wasNull()) {
            mRowidResourceMapping       =   null;
        }
        // Empty strings read from the database become null, the same rule commit applies before
        // writing, so null is the single form of an unset string field.
        if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
        if (mName != null && mName.equals("")) {
            mName = null;
        }
        if (mType != null && mType.equals("")) {
            mType = null;
        }
        if (mUid != null && mUid.equals("")) {
            mUid = null;
        }
        if (mStatus != null && mStatus.equals("")) {
            mStatus = null;
        }
        if (mDisplayName != null && mDisplayName.equals("")) {
            mDisplayName = null;
        }
        if (mRowidResourceMapping != null && mRowidResourceMapping.equals("")) {
            mRowidResourceMapping = null;
        }
        // Sets the key through the overriding method, marks the object EXISTING and calls
        // clearOldStatus, so the object counts as unchanged relative to the row just read.
        this.setPrimaryKey(mRowId.toString());
		this.markAsExisting();
        this.clearOldStatus();
    }

    /**
     * Utility function to get an array of bytes from a Blob
     */
    private byte[] byteArray(Blob source) throws SQLException {
        if (source == null)
            return null;

        return source.getBytes((long)1, (int)source.length());
    }

    /**
     * Sets the primary key and the matching row id field.
     */
    public void setPrimaryKey(String primaryKey) {
        // Keeps the inherited key and mRowId in step. The constructors, commit's key generation
        // and populate call this method, while fromXml and the insert path call
        // super.setPrimaryKey directly because mRowId already holds the value.
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    /**
     * Method to support Externalizable interface.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Fields are written after the superclass state in a fixed order, and readExternal must
        // read them back in exactly that order and with the same types.
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mName);
        out.writeObject(mType);
        out.writeObject(mUid);
        out.writeObject(mStatus);
        out.writeObject(mDisplayName);
        // mGroupInd is written as a presence byte, followed by a value byte only when it is
        // present. null writes a single 0, true writes 1 then 1, and false writes 1 then 0.
        if (mGroupInd == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mGroupInd.booleanValue() ? 1 : 0);
        }
        out.writeObject(mRowidResourceMapping);
    }

    /**
     * Method to support Externalizable interface.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mName = (String)in.readObject();
        mType = (String)in.readObject();
        mUid = (String)in.readObject();
        mStatus = (String)in.readObject();
        mDisplayName = (String)in.readObject();
        byte isNotNull;
        isNotNull = in.readByte();
        // Reads the presence byte written by writeExternal. Only a 1 is followed by a value byte,
        // and any non-zero value byte gives true.
        mGroupInd = (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null;
        mRowidResourceMapping = (String)in.readObject();
    }

    // Logical accessors
        public String getRowId(){
            return mRowId;
        }
        /**
         * Each setter checks the reference first and then equals, so assigning an equal value,
         * including null over null, leaves the status alone. For example, with mRowId holding "a",
         * setRowId(new String("a")) fails the reference test but passes equals, so nothing
         * changes. setRowId changes only mRowId and leaves the inherited key as it was.
         */
        public void setRowId(String val){
        if ((val != mRowId) && !(val != null && val.equals(mRowId))) {
                mRowId = val;
                this.markAsChanged();
        }
        }
        /**
         * There are no setters for the create date, last update date or updater. commit sets the
         * last two itself, and the create date changes only through populate or readExternal.
         */
        public Timestamp getCreateDate(){
            return mCreateDate;
        }
        public String getCreator(){
            return mCreator;
        }
        public void setCreator(String val){
        if ((val != mCreator) && !(val != null && val.equals(mCreator))) {
                mCreator = val;
                this.markAsChanged();
        }
        }
        public Timestamp getLastUpdateDate(){
            return mLastUpdateDate;
        }
        public String getUpdatedBy(){
            return mUpdatedBy;
        }
        public String getName(){
            return mName;
        }
        public void setName(String val){
        if ((val != mName) && !(val != null && val.equals(mName))) {
                mName = val;
                this.markAsChanged();
        }
        }
        public String getType(){
            return mType;
        }
        public void setType(String val){
        if ((val != mType) && !(val != null && val.equals(mType))) {
                mType = val;
                this.markAsChanged();
        }
        }
        public String getUid(){
            return mUid;
        }
        public void setUid(String val){
        if ((val != mUid) && !(val != null && val.equals(mUid))) {
                mUid = val;
                this.markAsChanged();
        }
        }
        public String getStatus(){
            return mStatus;
        }
        public void setStatus(String val){
        if ((val != mStatus) && !(val != null && val.equals(mStatus))) {
                mStatus = val;
                this.markAsChanged();
        }
        }
        public String getDisplayName(){
            return mDisplayName;
        }
        public void setDisplayName(String val){
        if ((val != mDisplayName) && !(val != null && val.equals(mDisplayName))) {
                mDisplayName = val;
                this.markAsChanged();
        }
        }
        public Boolean getGroupInd(){
            return mGroupInd;
        }
        public void setGroupInd(Boolean val){
        // Boolean equals compares the wrapped values, so passing Boolean.TRUE over a separately
        // built true Boolean does not mark the object changed.
        if ((val != mGroupInd) && !(val != null && val.equals(mGroupInd))) {
                mGroupInd = val;
                this.markAsChanged();
        }
        }
        public String getRowidResourceMapping(){
            return mRowidResourceMapping;
        }
        public void setRowidResourceMapping(String val){
        if ((val != mRowidResourceMapping) && !(val != null && val.equals(mRowidResourceMapping))) {
                mRowidResourceMapping = val;
                this.markAsChanged();
        }
        }

/**
 * Logs the values of this object as debug output, provided the debug level is enabled.
 */
    private void logObjectValues() {
        // The message is built only when debug logging is enabled, so commit skips the string
        // building otherwise. It lists every field except mCreateDate as NAME=value, separated by
        // spaces inside brackets, and writes null for unset fields, for example
        // C_REPOS_SAM_RESOURCE[ ROWID_SAM_RESOURCE=null CREATOR=null ... ].
        if (mLog.isDebugEnabled()) {
            StringBuffer logMessage = new StringBuffer();
            logMessage.append(C_REPOS_SAM_RESOURCE);
            logMessage.append("[ ");
            logMessage.append(ROWID_SAM_RESOURCE);
            logMessage.append("=");
            if (mRowId == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mRowId.toString());
            }
            logMessage.append(' ');
            logMessage.append(CREATOR);
            logMessage.append("=");
            if (mCreator == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mCreator.toString());
            }
            logMessage.append(' ');
            logMessage.append(LAST_UPDATE_DATE);
            logMessage.append("=");
            if (mLastUpdateDate == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mLastUpdateDate.toString());
            }
            logMessage.append(' ');
            logMessage.append(UPDATED_BY);
            logMessage.append("=");
            if (mUpdatedBy == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mUpdatedBy.toString());
            }
            logMessage.append(' ');
            logMessage.append(SAM_RESOURCE_NAME);
            logMessage.append("=");
            if (mName == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mName.toString());
            }
            logMessage.append(' ');
            logMessage.append(SAM_RESOURCE_TYPE_STR);
            logMessage.append("=");
            if (mType == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mType.toString());
            }
            logMessage.append(' ');
            logMessage.append(QUANOTRO_OBJECT_UID);
            logMessage.append("=");
            if (mUid == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mUid.toString());
            }
            logMessage.append(' ');
            logMessage.append(STATUS_STR);
            logMessage.append("=");
            if (mStatus == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mStatus.toString());
            }
            logMessage.append(' ');
            logMessage.append(QUANOTRO_OBJECT_DISPLAY_NAME);
            logMessage.append("=");
            if (mDisplayName == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mDisplayName.toString());
            }
            logMessage.append(' ');
            logMessage.append(GROUP_IND);
            logMessage.append("=");
            if (mGroupInd == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mGroupInd.toString());
            }
            logMessage.append(' ');
            logMessage.append(ROWID_SAM_RESOURCE_MAPPING);
            logMessage.append("=");
            if (mRowidResourceMapping == null) {
                logMessage.append("null");
            }
            else {
                logMessage.append(mRowidResourceMapping.toString());
            }
            logMessage.append(' ');
            logMessage.append("]");
            mLog.debug(logMessage.toString());
        }
    }
}
