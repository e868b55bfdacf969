/*
 * Maps one row of the C_REPOS_MATCH_RULE_COMPONENT table onto an object holding its sixteen column
 * values, and writes changes back through statement builders. The object's life is driven by the
 * data status inherited from DataAccessObject: populate or fromXml load values and mark the object
 * EXISTING, each setter that receives a different value marks it CHANGED, and commit turns NEW,
 * CHANGED or DELETED into an INSERT, UPDATE or DELETE before marking it EXISTING or NULL. In
 * commit, the column list and the bound parameters are built by the same null checks in the same
 * order, so each placeholder gets the value meant for it. setPrimaryKey keeps the parent's key and
 * mMatchRuleComponentRowId in step. writeExternal and readExternal move the same fields in one
 * fixed order, putting a presence byte before each nullable number.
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

import org.apache.log4j.Logger;

/**
 * Holds one match rule component row. The row id doubles as the primary key, and nullable wrapper
 * types let every column, indicators included, stand for a SQL NULL.
 */
public class ReposMatchRuleComponentDataAccessObject extends DataAccessObject
        implements
            Externalizable,
            DataAccessObjectForDatabase,
            ConvertableDataObject,
            Cloneable,
            ReposMatchRuleComponentDataObject {

    /** The logger for this class. */
    private static Logger log = Logger
            .getLogger(ReposMatchRuleComponentDataAccessObject.class);

    // //////////////////////
    // Member variables //
    // //////////////////////

    private String mMatchRuleComponentRowId = null;

    /**
     * Filled only by populate and readExternal. Neither the insert nor the update in commit lists
     * CREATE_DATE, so a value held here is never written back.
     */
    private java.sql.Timestamp mCreateDate = null;

    /**
     * Starts as "CMX" from the constructor. forceExisting clears it, commit replaces it with the
     * modifying user on insert, and commit clears it before an update.
     */
    private String mCreator = null;

    /**
     * Overwritten with the current time at the start of each commit that gets past the status
     * checks.
     */
    private java.sql.Timestamp mLastUpdateDate = null;

    /**
     * Set by commit to getModifyingUser() for both inserts and updates.
     */
    private String mUpdatedBy = null;

    private String mMatchColumnRowId = null;

    private String mMatchRuleRowId = null;

    /**
     * Held as text and bound with setString. Unlike the indicators, a null here is written as SQL
     * NULL on update.
     */
    private String mMatchWeightAdjustment = null;

    /**
     * This and the other Integer indicators use null to mean no value. commit leaves a null
     * indicator out of the INSERT or UPDATE, so the column in the row is not touched.
     */
    private Integer mSegmentMatchIndicator = null;

    private String mSegmentMatchValue = null;

    private Integer mSegmentMatchWithFullDataIndicator = null;

    private Integer mNullMatchIndicator = null;

    private Integer mAntiMatchIndicator = null;

    private Integer mSubstringMatchIndicator = null;

    private Integer mUsedInRuleIndicator = null;

    /**
     * Kept as a Boolean but stored as an integer column: commit binds 1 or 0, and populate reads
     * any non-zero value as true.
     */
    private Boolean mSubType = null;

    /**
     * This is the column object name used to access the primary key for this
     * object.
     */
    public static final String ROWID_MATCH_RULE_COMP = "ROWID_MATCH_RULE_COMP";

    /** This is the column object name for the attribute CREATE_DATE. */
    public static final String CREATE_DATE = "CREATE_DATE";

    /** This is the column object name for the attribute CREATOR. */
    public static final String CREATOR = "CREATOR";

    /** This is the column object name for the attribute LAST_UPDATE_DATE. */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /** This is the column object name for the attribute UPDATED_BY. */
    public static final String UPDATED_BY = "UPDATED_BY";

    /** This is the column object name for the attribute ROWID_MATCH_COLUMN. */
    public static final String ROWID_MATCH_COLUMN = "ROWID_MATCH_COLUMN";

    /** This is the column object name for the attribute ROWID_MATCH_RULE. */
    public static final String ROWID_MATCH_RULE = "ROWID_MATCH_RULE";

    /**
     * This is the column object name for the attribute
     * MATCH_WEIGHT_ADJUSTMENT.
     */
    public static final String MATCH_WEIGHT_ADJUSTMENT = "MATCH_WEIGHT_ADJUSTMENT";

    /** This is the column object name for the attribute SEGMENT_MATCH_IND. */
    public static final String SEGMENT_MATCH_IND = "SEGMENT_MATCH_IND";

    /** This is the column object name for the attribute SEGMENT_MATCH_VALUE. */
    public static final String SEGMENT_MATCH_VALUE = "SEGMENT_MATCH_VALUE";

    /**
     * This is the column object name for the attribute SEGMENT_MATCH_FULL_IND.
     */
    public static final String SEGMENT_MATCH_FULL_IND = "SEGMENT_MATCH_FULL_IND";

    /** This is the column object name for the attribute NULL_MATCH_IND. */
    public static final String NULL_MATCH_IND = "NULL_MATCH_IND";

    /** This is the column object name for the attribute ANTI_MATCH_IND. */
    public static final String ANTI_MATCH_IND = "ANTI_MATCH_IND";

    /**
     * This is the column object name for the attribute SUBSTRING_MATCH_IND.
     */
    public static final String SUBSTRING_MATCH_IND = "SUBSTRING_MATCH_IND";

    /** This is the column object name for the attribute USED_IN_RULE_IND. */
    public static final String USED_IN_RULE_IND = "USED_IN_RULE_IND";

    /**
     * This is the column object name for the attribute SUBTYPE_COL_RULE_IND.
     */
    public static final String SUBTYPE_COL_RULE_IND = "SUBTYPE_COL_RULE_IND";

    /**
     * This is the table object name used to reference the database entity which
     * this data object relates to.
     */
    public static final String C_REPOS_MATCH_RULE_COMPONENT = "C_REPOS_MATCH_RULE_COMPONENT";

    /**
     * This constructor simply creates an empty data object.
     */
    public ReposMatchRuleComponentDataAccessObject(DataObjectType type) {
        // The parent constructor runs first and records the type. The assignments below then put
        // every column into its empty state.
        super(type);
        mMatchRuleComponentRowId = null;
        mCreateDate = null;
        // This is the only field given a non-null starting value. A new object therefore carries
        // "CMX" as creator until commit swaps in the modifying user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mMatchColumnRowId = null;
        mMatchRuleRowId = null;
        mMatchWeightAdjustment = null;
        mSegmentMatchIndicator = null;
        mSegmentMatchValue = null;
        mSegmentMatchWithFullDataIndicator = null;
        mNullMatchIndicator = null;
        mAntiMatchIndicator = null;
        mSubstringMatchIndicator = null;
        mUsedInRuleIndicator = null;
        mSubType = null;
    }

    /**
     * This constructor simply creates an empty data object with the specified
     * primary key.
     */
    public ReposMatchRuleComponentDataAccessObject(DataObjectType type,
            String initialPrimaryKey) {
        // Goes through the overridden setPrimaryKey, so both the parent key and
        // mMatchRuleComponentRowId receive the initial key.
        this(type);
        setPrimaryKey(initialPrimaryKey);
    }

    /**
     * This constructor simply creates an empty data object.
     */
    public ReposMatchRuleComponentDataAccessObject() {
        // The no-argument form fixes the type to MATCH_RULE_COMPONENT.
        this(DataObjectType.MATCH_RULE_COMPONENT);
    }

    /**
     * This constructor simply creates an empty data object with the specified
     * primary key.
     */
    public ReposMatchRuleComponentDataAccessObject(String initialPrimaryKey) {
        // Same as the keyed constructor above, with the type fixed to MATCH_RULE_COMPONENT.
        this(DataObjectType.MATCH_RULE_COMPONENT, initialPrimaryKey);
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object otherObject) {
        // Any object that is not of this class, null included, is unequal.
        if (otherObject instanceof ReposMatchRuleComponentDataAccessObject) {
            ReposMatchRuleComponentDataAccessObject otherDataObject = (ReposMatchRuleComponentDataAccessObject) otherObject;
            // With no key on either side, equality falls back to identity. Two fresh objects with
            // identical field values are therefore unequal, while an object still equals itself.
            if (otherDataObject.getPrimaryKey() == null
                    || this.getPrimaryKey() == null) {
                return otherDataObject == this;
            }
            // Compares full keys by exact string equality, so "ABC" and "ABC " differ. No field
            // other than the key takes part.
            return otherDataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
        }
        return false;
    }

    /**
     * This method sets the values of this object to the initial value, based on
     * user editable values/fields. The "initial values" are those values
     * provided to the object when it is first constructed.
     */
    public void setToInitialValues() {
        // Check initial value: ROWID_MATCH_RULE_COMP
        if (mMatchRuleComponentRowId == null) {
            // The branches for the six Integer indicators are the only ones here that change
            // anything. A null indicator becomes 0, and a field that already holds a value,
            // indicator or not, keeps it.
            mMatchRuleComponentRowId = null;
        }
        // Check initial value: CREATE_DATE
        if (mCreateDate == null) {
            mCreateDate = null;
        }
        // Check initial value: CREATOR
        if (mCreator == null) {
            mCreator = null;
        }
        // Check initial value: LAST_UPDATE_DATE
        if (mLastUpdateDate == null) {
            mLastUpdateDate = null;
        }
        // Check initial value: UPDATED_BY
        if (mUpdatedBy == null) {
            mUpdatedBy = null;
        }
        // Check initial value: ROWID_MATCH_COLUMN
        if (mMatchColumnRowId == null) {
            mMatchColumnRowId = null;
        }
        // Check initial value: ROWID_MATCH_RULE
        if (mMatchRuleRowId == null) {
            mMatchRuleRowId = null;
        }
        // Check initial value: MATCH_WEIGHT_ADJUSTMENT
        if (mMatchWeightAdjustment == null) {
            mMatchWeightAdjustment = null;
        }
        // Check initial value: SEGMENT_MATCH_IND
        if (mSegmentMatchIndicator == null) {
            // Example: a fresh object has mSegmentMatchIndicator null, so after this call it holds
            // 0 and commit will include SEGMENT_MATCH_IND in an insert.
            mSegmentMatchIndicator = new Integer(0);
        }
        // Check initial value: SEGMENT_MATCH_VALUE
        if (mSegmentMatchValue == null) {
            mSegmentMatchValue = null;
        }
        // Check initial value: SEGMENT_MATCH_FULL_IND
        if (mSegmentMatchWithFullDataIndicator == null) {
            mSegmentMatchWithFullDataIndicator = new Integer(0);
        }
        // Check initial value: NULL_MATCH_IND
        if (mNullMatchIndicator == null) {
            mNullMatchIndicator = new Integer(0);
        }
        // Check initial value: ANTI_MATCH_IND
        if (mAntiMatchIndicator == null) {
            mAntiMatchIndicator = new Integer(0);
        }
        // Check initial value: SUBSTRING_MATCH_IND
        if (mSubstringMatchIndicator == null) {
            mSubstringMatchIndicator = new Integer(0);
        }
        // Check initial value: USED_IN_RULE_IND
        if (mUsedInRuleIndicator == null) {
            mUsedInRuleIndicator = new Integer(0);
        }
        // Check initial value: SUBTYPE_COL_RULE_IND
        if (mSubType == null) {
            mSubType = null;
        }
    }

    /**
     * This method marks this object as forced to EXISTING: this object will be
     * marked as existing in the database.
     */
    public void forceExisting() {
        // The parent marks the object EXISTING first. Clearing the creator then stops the
        // constructor's "CMX" default from standing in for the stored row's creator.
        super.forceExisting();
        // Clear the creator of an existing row.
        mCreator = null;
    }

    /**
     * This routine returns the full primary key, which is the primary key of
     * this object.
     */
    public String getFullPrimaryKey() {
        // The key has a single column, so the full key is just the primary key.
        return getPrimaryKey();
    }

    /**
     * XML conversion is not supported; this routine always returns null.
     */
    public org.w3c.dom.Element toXml(org.w3c.dom.Document document) {
        return null;
    }

    /**
     * This routine populates the object from XML.
     */
    public void fromXml(org.w3c.dom.Element element) {
        // A DOM element returns an empty string for an absent attribute. Each string column here
        // turns that empty string into null.
        String att = element.getAttribute("ROWID_MATCH_RULE_COMP");
        if (att.length() > 0) {
            mMatchRuleComponentRowId = att;
        } else {
            mMatchRuleComponentRowId = null;
        }
        att = element.getAttribute("CREATE_DATE");
        if (att.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        att = element.getAttribute("CREATOR");
        if (att.length() > 0) {
            mCreator = att;
        } else {
            // A missing or empty CREATOR falls back to "CMX", the same default the constructor
            // uses.
            mCreator = "CMX";
        }
        att = element.getAttribute("LAST_UPDATE_DATE");
        if (att.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        att = element.getAttribute("UPDATED_BY");
        if (att.length() > 0) {
            mUpdatedBy = att;
        } else {
            mUpdatedBy = null;
        }
        att = element.getAttribute("ROWID_MATCH_COLUMN");
        if (att.length() > 0) {
            mMatchColumnRowId = att;
        } else {
            mMatchColumnRowId = null;
        }
        att = element.getAttribute("ROWID_MATCH_RULE");
        if (att.length() > 0) {
            mMatchRuleRowId = att;
        } else {
            mMatchRuleRowId = null;
        }
        att = element.getAttribute("MATCH_WEIGHT_ADJUSTMENT");
        if (att.length() > 0) {
            mMatchWeightAdjustment = att;
        } else {
            mMatchWeightAdjustment = null;
        }
        att = element.getAttribute("SEGMENT_MATCH_IND");
        if (att.length() > 0) {
            mSegmentMatchIndicator = null;
        } else {
            mSegmentMatchIndicator = null;
        }
        att = element.getAttribute("SEGMENT_MATCH_VALUE");
        if (att.length() > 0) {
            mSegmentMatchValue = att;
        } else {
            mSegmentMatchValue = null;
        }
        att = element.getAttribute("SEGMENT_MATCH_FULL_IND");
        if (att.length() > 0) {
            mSegmentMatchWithFullDataIndicator = null;
        } else {
            mSegmentMatchWithFullDataIndicator = null;
        }
        att = element.getAttribute("NULL_MATCH_IND");
        if (att.length() > 0) {
            mNullMatchIndicator = null;
        } else {
            mNullMatchIndicator = null;
        }
        att = element.getAttribute("ANTI_MATCH_IND");
        if (att.length() > 0) {
            mAntiMatchIndicator = null;
        } else {
            mAntiMatchIndicator = null;
        }
        att = element.getAttribute("SUBSTRING_MATCH_IND");
        if (att.length() > 0) {
            mSubstringMatchIndicator = null;
        } else {
            mSubstringMatchIndicator = null;
        }
        att = element.getAttribute("USED_IN_RULE_IND");
        if (att.length() > 0) {
            mUsedInRuleIndicator = null;
        } else {
            mUsedInRuleIndicator = null;
        }
        att = element.getAttribute("SUBTYPE_COL_RULE_IND");
        if (att.length() > 0) {
            mSubType = null;
        } else {
            mSubType = null;
        }
        // The element must carry a non-empty ROWID_MATCH_RULE_COMP attribute. Otherwise the row id
        // is null at this point, toString throws a NullPointerException, and the object is never
        // marked existing.
        super.setPrimaryKey(mMatchRuleComponentRowId.toString());
        // An object loaded from XML counts as already stored, so commit does nothing until a
        // setter changes a value.
        markAsExisting();
    }

    /**
     * This routine writes the changes of this object (insert, delete or
     * update) to the database.
     * 
     * @param params
     *            ConnectionData for the database connection
     */
    public void commit(ConnectionData params, Connection conn)
            throws SQLException, DataAccessException {

        // The status is logged before any branching, so the debug log shows which path commit
        // takes.
        log.debug("Executing commit (current status = " + this.getDataStatus()
                + ") on " + getDataAccessObjectDescription());

        // See if anything is actually required
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // NULL is the status left after a delete or on an object that never held data. Committing
        // it raises DataAccessException instead of sending SQL.
        if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException(
                    "This data object has no valid data.  It cannot be commited: "
                            + getDataAccessObjectDescription(), log);
        }

        // When inserting, a new row id is generated if none is set.
        if (getDataStatus().equals(DataStatus.NEW)) {
            // Insert, since it is new
            if (mMatchRuleComponentRowId == null)
                setPrimaryKey(generateNewRowId(params, conn));
            else if (keyType == 1)
                if (mMatchRuleComponentRowId.toString().equals(""))
                    setPrimaryKey(generateNewRowId(params, conn));
        }

        // Construct the commit statement.
        PreparedStatement ps = null;
        // Before this point a NEW object has been given a row id if it lacked one.
        // generateNewRowId supplies it when the field is null, and also when it is empty while
        // keyType is 1. setPrimaryKey then copies it into both the parent key and the field.
        StringBuffer sql = null;
    	// Holds the SQL text once a builder has produced it, so the DataAccessException raised
    	// from an SQLException can report the statement. It stays null if the failure comes
    	// earlier.
    	String statement = null;
        // The update timestamp is taken once per commit and then bound as LAST_UPDATE_DATE by
        // whichever of the insert or update runs. The delete path does not bind it, although the
        // field still changes.
        try {

            // Assign the final values for the purpose of commit
            //
            mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());

            if (getDataStatus().equals(DataStatus.NEW)) {

                // The modifying user replaces any creator held so far, including the "CMX" default
                // or a value from XML or setCreator.
                mCreator = getModifyingUser();

                mUpdatedBy = getModifyingUser();

                // Generate the SQL for an insert
                InsertStatementBuilder insertBuilder = getBuilderFactory()
                        .createInsertStatementBuilder();
                // The table is set first. Columns are then added one by one according to which
                // fields are non-null.
                insertBuilder
                        .setTableToInsertInto(C_REPOS_MATCH_RULE_COMPONENT);

                // Empty strings become null before the column list is built, so an empty value is
                // left out instead of inserted. Example: mSegmentMatchValue "" becomes null and
                // SEGMENT_MATCH_VALUE is dropped from the INSERT.
                if (mMatchRuleComponentRowId != null
                        && mMatchRuleComponentRowId.equals("")) {
                    mMatchRuleComponentRowId = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")) {
                    mMatchColumnRowId = null;
                }
                if (mMatchRuleRowId != null && mMatchRuleRowId.equals("")) {
                    mMatchRuleRowId = null;
                }
                if (mMatchWeightAdjustment != null
                        && mMatchWeightAdjustment.equals("")) {
                    mMatchWeightAdjustment = null;
                }
                if (mSegmentMatchValue != null && mSegmentMatchValue.equals("")) {
                    mSegmentMatchValue = null;
                }
                // Each column is added under the same condition and in the same order as its
                // parameter is bound below, and the two must stay in step. Example: with mCreator
                // null and mUpdatedBy "u1", the columns run ROWID_MATCH_RULE_COMP,
                // LAST_UPDATE_DATE, UPDATED_BY, and the parameters run row id = 1, timestamp = 2,
                // "u1" = 3.
                if (mMatchRuleComponentRowId != null) {
                    insertBuilder.addToColumnList("ROWID_MATCH_RULE_COMP");
                }
                if (mCreator != null) {
                    insertBuilder.addToColumnList("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    insertBuilder.addToColumnList("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    insertBuilder.addToColumnList("UPDATED_BY");
                }
                if (mMatchColumnRowId != null) {
                    insertBuilder.addToColumnList("ROWID_MATCH_COLUMN");
                }
                if (mMatchRuleRowId != null) {
                    insertBuilder.addToColumnList("ROWID_MATCH_RULE");
                }
                if (mMatchWeightAdjustment != null) {
                    insertBuilder.addToColumnList("MATCH_WEIGHT_ADJUSTMENT");
                }
                if (mSegmentMatchIndicator != null) {
                    insertBuilder.addToColumnList("SEGMENT_MATCH_IND");
                }
                if (mSegmentMatchValue != null) {
                    insertBuilder.addToColumnList("SEGMENT_MATCH_VALUE");
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    insertBuilder.addToColumnList("SEGMENT_MATCH_FULL_IND");
                }
                if (mNullMatchIndicator != null) {
                    insertBuilder.addToColumnList("NULL_MATCH_IND");
                }
                if (mAntiMatchIndicator != null) {
                    insertBuilder.addToColumnList("ANTI_MATCH_IND");
                }
                if (mSubstringMatchIndicator != null) {
                    insertBuilder.addToColumnList("SUBSTRING_MATCH_IND");
                }
                if (mUsedInRuleIndicator != null) {
                    insertBuilder.addToColumnList("USED_IN_RULE_IND");
                }
                if (mSubType != null) {
                    insertBuilder.addToColumnList("SUBTYPE_COL_RULE_IND");
                }
                // The prepared statement is only created once the column list is final, because
                // its placeholders come from that list.
                ps = insertBuilder.getPreparedStatement(conn);
                // Kept for the error report in the catch block.
                statement = insertBuilder.getPreparedStatementQuery();
                // JDBC parameter indexes start at 1. Each bound value moves this counter on by
                // one.
                int paramCount = 1;

                // Writes the values about to be bound, and only when debug logging is on.
                logObjectValues();

                if (mMatchRuleComponentRowId != null) {
                    ps.setString(paramCount++, mMatchRuleComponentRowId);
                }
                if (mCreator != null) {
                    ps.setString(paramCount++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(paramCount++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(paramCount++, mUpdatedBy);
                }
                if (mMatchColumnRowId != null) {
                    ps.setString(paramCount++, mMatchColumnRowId);
                }
                if (mMatchRuleRowId != null) {
                    ps.setString(paramCount++, mMatchRuleRowId);
                }
                if (mMatchWeightAdjustment != null) {
                    ps.setString(paramCount++, mMatchWeightAdjustment);
                }
                if (mSegmentMatchIndicator != null) {
                    ps.setInt(paramCount++, mSegmentMatchIndicator.intValue());
                }
                if (mSegmentMatchValue != null) {
                    ps.setString(paramCount++, mSegmentMatchValue);
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    ps.setInt(paramCount++,
                            mSegmentMatchWithFullDataIndicator.intValue());
                }
                if (mNullMatchIndicator != null) {
                    ps.setInt(paramCount++, mNullMatchIndicator.intValue());
                }
                if (mAntiMatchIndicator != null) {
                    ps.setInt(paramCount++, mAntiMatchIndicator.intValue());
                }
                if (mSubstringMatchIndicator != null) {
                    ps
                            .setInt(paramCount++, mSubstringMatchIndicator
                                    .intValue());
                }
                if (mUsedInRuleIndicator != null) {
                    ps.setInt(paramCount++, mUsedInRuleIndicator.intValue());
                }
                if (mSubType != null) {
                    // The Boolean is bound as an integer, 1 for true and 0 for false, matching how
                    // populate reads it back.
                    ps.setInt(paramCount++, mSubType.booleanValue() ? 1 : 0);
                }
                // An insert that reports no affected row counts as a failure and raises an
                // exception, so the object stays NEW.
                int rows = ps.executeUpdate();
                if (rows <= 0) {
                    throw new DataAccessException(
                            "dataObject insert failed: count = " + rows, log);
                }

                // set new primary key value
                super.setPrimaryKey(mMatchRuleComponentRowId.toString());
                // The parent key has just been set to the row id. Marking the object existing
                // makes a repeated commit return early instead of inserting twice.
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // delete

                // Generate the SQL for a delete
                DeleteStatementBuilder deleteBuilder = getBuilderFactory()
                        .createDeleteStatementBuilder();

                // Table
                deleteBuilder.setTableToDeleteFrom(C_REPOS_MATCH_RULE_COMPONENT);

                // Create the WHERE clause based on the keys
                sql = new StringBuffer(ROWID_MATCH_RULE_COMP + " = ?");
                // The only condition is the row id, so at most the rows carrying that key are
                // deleted.
                deleteBuilder.getWhereClause().setClause(sql.toString());

                // The single placeholder in the WHERE clause is the only parameter of this
                // statement.
                ps = deleteBuilder.getPreparedStatement(conn);
                statement = deleteBuilder.getPreparedStatementQuery();
                int paramCount = 1;
                logObjectValues();
                // The delete and the update both bind getPrimaryKey(). Both go
                // through padString with width 14. setPrimaryKey keeps the two values in step.
                ps.setString(paramCount++, padString(
                        getPrimaryKey(), StringUtil.ROWID_LENGTH));

                // A delete that matches no row is only logged, unlike a failed insert or update.
                // The object is still marked NULL afterwards.
                int rows = ps.executeUpdate();
                if (rows <= 0) {
                    log.error("dataObject delete failed: count = " + rows);
                }

                // non existing
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // update

                if (mMatchRuleComponentRowId != null && mMatchRuleComponentRowId.equals("")) {
                    // Same empty-to-null step as the insert path, so an empty string reaches the
                    // database as a missing value, not as "".
                    mMatchRuleComponentRowId = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")) {
                    mMatchColumnRowId = null;
                }
                if (mMatchRuleRowId != null && mMatchRuleRowId.equals("")) {
                    mMatchRuleRowId = null;
                }
                if (mMatchWeightAdjustment != null && mMatchWeightAdjustment.equals("")) {
                    mMatchWeightAdjustment = null;
                }
                if (mSegmentMatchValue != null && mSegmentMatchValue.equals("")) {
                    mSegmentMatchValue = null;
                }

                // The creator is cleared so that CREATOR drops out of the SET list, and an update
                // leaves the stored creator as it was.
                mCreator = null;
                // The update records the current modifying user as the last updater.
                mUpdatedBy = getModifyingUser();
                // Generate the SQL for an update
                UpdateStatementBuilder updateBuilder = getBuilderFactory()
                        .createUpdateStatementBuilder();
                // The UPDATE is built like the insert, with the table first and then one SET
                // column per non-null field.
                updateBuilder.setTableToUpdate(C_REPOS_MATCH_RULE_COMPONENT);

                // Create the WHERE clause based on the keys
                sql = new StringBuffer(ROWID_MATCH_RULE_COMP + " = ?");
                // Same key condition as the delete path.
                updateBuilder.getWhereClause().setClause(sql.toString());

                // Values to update
                if (mMatchRuleComponentRowId != null) {
                    // The row id also appears in the SET list. The SET value comes from
                    // mMatchRuleComponentRowId, while the WHERE value comes from getPrimaryKey().
                    // These differ only if setMatchRuleComponentRowId changed the field without
                    // going through setPrimaryKey.
                    updateBuilder.addColumn("ROWID_MATCH_RULE_COMP");
                }
                if (mCreator != null) {
                    updateBuilder.addColumn("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    updateBuilder.addColumn("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    updateBuilder.addColumn("UPDATED_BY");
                }
                if (mMatchColumnRowId != null) {
                    updateBuilder.addColumn("ROWID_MATCH_COLUMN");
                }
                if (mMatchRuleRowId != null) {
                    updateBuilder.addColumn("ROWID_MATCH_RULE");
                }
                // Both branches add the column, so MATCH_WEIGHT_ADJUSTMENT is part of every
                // UPDATE. A null value is written as SQL NULL, while a null indicator column is
                // left untouched.
                if (mMatchWeightAdjustment != null) {
                    updateBuilder.addColumn("MATCH_WEIGHT_ADJUSTMENT");
                } else {
                    updateBuilder.addColumn("MATCH_WEIGHT_ADJUSTMENT");
                }
                if (mSegmentMatchIndicator != null) {
                    updateBuilder.addColumn("SEGMENT_MATCH_IND");
                }
                // As with the weight adjustment, SEGMENT_MATCH_VALUE is listed on every update, so
                // clearing the field clears the stored value.
                if (mSegmentMatchValue != null) {
                    updateBuilder.addColumn("SEGMENT_MATCH_VALUE");
                } else {
                    updateBuilder.addColumn("SEGMENT_MATCH_VALUE");
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    updateBuilder.addColumn("SEGMENT_MATCH_FULL_IND");
                }
                if (mNullMatchIndicator != null) {
                    updateBuilder.addColumn("NULL_MATCH_IND");
                }
                if (mAntiMatchIndicator != null) {
                    updateBuilder.addColumn("ANTI_MATCH_IND");
                }
                if (mSubstringMatchIndicator != null) {
                    updateBuilder.addColumn("SUBSTRING_MATCH_IND");
                }
                if (mUsedInRuleIndicator != null) {
                    updateBuilder.addColumn("USED_IN_RULE_IND");
                }
                if (mSubType != null) {
                    updateBuilder.addColumn("SUBTYPE_COL_RULE_IND");
                }
                // The statement is created only after the SET list and the WHERE clause are both
                // fixed.
                ps = updateBuilder.getPreparedStatement(conn);
                statement = updateBuilder.getPreparedStatementQuery();
                int paramCount = 1;
                logObjectValues();
                // Binding repeats the conditions and order of the addColumn calls above. Adding a
                // column in one place and not the other would shift every later parameter.
                if (mMatchRuleComponentRowId != null) {
                    ps.setString(paramCount++, mMatchRuleComponentRowId);
                }
                if (mCreator != null) {
                    ps.setString(paramCount++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(paramCount++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(paramCount++, mUpdatedBy);
                }
                if (mMatchColumnRowId != null) {
                    ps.setString(paramCount++, mMatchColumnRowId);
                }
                if (mMatchRuleRowId != null) {
                    ps.setString(paramCount++, mMatchRuleRowId);
                }
                if (mMatchWeightAdjustment != null) {
                    ps.setString(paramCount++, mMatchWeightAdjustment);
                } else {
                    // A null weight adjustment is bound as a VARCHAR NULL, matching the column
                    // that was always listed above.
                    ps.setNull(paramCount++, java.sql.Types.VARCHAR);
                }
                if (mSegmentMatchIndicator != null) {
                    ps.setInt(paramCount++, mSegmentMatchIndicator.intValue());
                }
                if (mSegmentMatchValue != null) {
                    ps.setString(paramCount++, mSegmentMatchValue);
                } else {
                    // Same NULL binding for the segment match value, which is also always listed.
                    ps.setNull(paramCount++, java.sql.Types.VARCHAR);
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    ps.setInt(paramCount++, mSegmentMatchWithFullDataIndicator
                            .intValue());
                }
                if (mNullMatchIndicator != null) {
                    ps.setInt(paramCount++, mNullMatchIndicator.intValue());
                }
                if (mAntiMatchIndicator != null) {
                    ps.setInt(paramCount++, mAntiMatchIndicator.intValue());
                }
                if (mSubstringMatchIndicator != null) {
                    ps.setInt(paramCount++, mSubstringMatchIndicator.intValue());
                }
                if (mUsedInRuleIndicator != null) {
                    ps.setInt(paramCount++, mUsedInRuleIndicator.intValue());
                }
                if (mSubType != null) {
                    ps.setInt(paramCount++, mSubType.booleanValue() ? 1 : 0);
                }
                // The key is bound after every SET value, because the WHERE placeholder comes
                // after the SET list in an UPDATE. It goes through padString like the delete's
                // key.
                ps.setString(paramCount++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                // No affected row means no row had this key. That raises an exception, and the
                // object stays CHANGED.
                int rows = ps.executeUpdate();
                if (rows <= 0) {
                    throw new DataAccessException(
                            "dataObject update failed: count = " + rows, log);
                }

                // no change
                markAsExisting();
            }
        } catch (SQLException sqlException) {
            // Report the error
            throw new DataAccessException("SIP-05001", null, statement, sqlException);
        } finally {
        	// The statement is closed whether the commit succeeds or fails. A failure to close is
        	// only logged, so it does not replace an exception already thrown.
        	try {
	        	if (ps != null)
	        		ps.close();
        	}
        	catch(SQLException closeException) {
                log.warn("Failure when trying to close statement during commit", closeException);
        	}
        }
    }

    /**
     * This routine populates this object from the corresponding data in the
     * database, given a result set positioned on the row to read.
     * 
     * @param dataValues
     *            DataValues for the fields to populate
     */
    public void populate(ResultSet dataValues) throws SQLException,
            DataAccessException {
        // The row id is trimmed so that blanks stored around it do not become part of the key. The
        // column must hold a value, because trim runs before the wasNull check.
        mMatchRuleComponentRowId = dataValues
                .getString(ROWID_MATCH_RULE_COMP).trim();
        if (dataValues.wasNull()) {
            mMatchRuleComponentRowId = null;
        }
        // Each column is read and then checked with wasNull. Only the most recent getter's NULL
        // state is reported, so each check must follow its own read directly.
        mCreateDate = dataValues.getTimestamp(CREATE_DATE);
        if (dataValues.wasNull()) {
            mCreateDate = null;
        }
        mCreator = dataValues.getString(CREATOR);
        if (dataValues.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = dataValues
                .getTimestamp(LAST_UPDATE_DATE);
        if (dataValues.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = dataValues.getString(UPDATED_BY);
        if (dataValues.wasNull()) {
            mUpdatedBy = null;
        }
        mMatchColumnRowId = dataValues
                .getString(ROWID_MATCH_COLUMN);
        if (dataValues.wasNull()) {
            mMatchColumnRowId = null;
        }
        mMatchRuleRowId = dataValues.getString(ROWID_MATCH_RULE);
        if (dataValues.wasNull()) {
            mMatchRuleRowId = null;
        }
        mMatchWeightAdjustment = dataValues
                .getString(MATCH_WEIGHT_ADJUSTMENT);
        if (dataValues.wasNull()) {
            mMatchWeightAdjustment = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
        // Example: NULL gives null here, while 0 gives Integer 0.
        mSegmentMatchIndicator = new Integer(dataValues
                .getInt(SEGMENT_MATCH_IND));
        if (dataValues.wasNull()) {
            mSegmentMatchIndicator = null;
        }
        mSegmentMatchValue = dataValues.getString(SEGMENT_MATCH_VALUE);
        if (dataValues.wasNull()) {
            mSegmentMatchValue = null;
        }
        mSegmentMatchWithFullDataIndicator = new Integer(dataValues
                .getInt(SEGMENT_MATCH_FULL_IND));
        if (dataValues.wasNull()) {
            mSegmentMatchWithFullDataIndicator = null;
        }
        mNullMatchIndicator = new Integer(dataValues.getInt(NULL_MATCH_IND));
        if (dataValues.wasNull()) {
            mNullMatchIndicator = null;
        }
        mAntiMatchIndicator = new Integer(dataValues.getInt(ANTI_MATCH_IND));
        if (dataValues.wasNull()) {
            mAntiMatchIndicator = null;
        }
        mSubstringMatchIndicator = new Integer(dataValues
                .getInt(SUBSTRING_MATCH_IND));
        if (dataValues.wasNull()) {
            mSubstringMatchIndicator = null;
        }
        mUsedInRuleIndicator = new Integer(dataValues
                .getInt(USED_IN_RULE_IND));
        if (dataValues.wasNull()) {
            mUsedInRuleIndicator = null;
        }
        // Any non-zero value reads as true. For example, 2 becomes true and is written back as 1
        // by commit.
        mSubType = new Boolean(dataValues
                .getInt(SUBTYPE_COL_RULE_IND) != 0);
        if (dataValues.wasNull()) {
            mSubType = null;
        }

        // Empty strings from the database become null, the same way commit treats them, so "" and
        // NULL look alike to callers.
        if (mMatchRuleComponentRowId != null
                && mMatchRuleComponentRowId.equals("")) {
            mMatchRuleComponentRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
        if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")) {
            mMatchColumnRowId = null;
        }
        if (mMatchRuleRowId != null && mMatchRuleRowId.equals("")) {
            mMatchRuleRowId = null;
        }
        if (mMatchWeightAdjustment != null
                && mMatchWeightAdjustment.equals("")) {
            mMatchWeightAdjustment = null;
        }
        if (mSegmentMatchValue != null && mSegmentMatchValue.equals("")) {
            mSegmentMatchValue = null;
        }
        // Keeps the parent key in step with the row id just read. The object then counts as stored
        // and unchanged, and a following commit does nothing.
        setPrimaryKey(mMatchRuleComponentRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Utility routine to force blobs into byte arrays. This routine converts a
     * blob object to a byte array.
     */
    private byte[] byteArray(Blob dbBlob) throws SQLException {
        // A null blob gives null instead of an empty array.
        if (dbBlob == null) {
            return null;
        }
        // Blob positions start at 1. The length is cast to int, so the blob must fit in an
        // int-sized array.
        return dbBlob.getBytes(1l, (int) dbBlob.length());
    }

    /**
     * This method overrides setPrimaryKey in the parent in order
     * to set the property which is the primary key.
     */
    public void setPrimaryKey(String primaryKey) {
        // Both copies of the key change together. The constructors, key generation in commit, and
        // populate all rely on this, and the delete and update bind getPrimaryKey().
        super.setPrimaryKey(primaryKey);
        mMatchRuleComponentRowId = primaryKey;
    }

    /**
     * This routine is defined by the Externalizable interface and writes the
     * fields of this object for serialization.
     * 
     * @param outValue
     *            ObjectOutput for serializing this object
     */
    public void writeExternal(ObjectOutput outValue) throws IOException {
        // The parent's state goes first. readExternal reads it first as well, and the field order
        // below must match there exactly.
        super.writeExternal(outValue);
        outValue.writeObject(mMatchRuleComponentRowId);
        outValue.writeObject(mCreateDate);
        outValue.writeObject(mCreator);
        outValue.writeObject(mLastUpdateDate);
        outValue.writeObject(mUpdatedBy);
        outValue.writeObject(mMatchColumnRowId);
        outValue.writeObject(mMatchRuleRowId);
        outValue.writeObject(mMatchWeightAdjustment);
        // A nullable number is written as a presence byte, then the value. Example: null writes
        // the single byte 0, while 5 writes byte 1 followed by the int 5.
        if (mSegmentMatchIndicator == null)
            outValue.writeByte(0);
        else {
            outValue.writeByte(1);
            outValue.writeInt(mSegmentMatchIndicator.intValue());
        }
        outValue.writeObject(mSegmentMatchValue);
        if (mSegmentMatchWithFullDataIndicator == null)
            outValue.writeByte(0);
        else {
            outValue.writeByte(1);
            outValue.writeInt(mSegmentMatchWithFullDataIndicator.intValue());
        }
        if (mNullMatchIndicator == null)
            outValue.writeByte(0);
        else {
            outValue.writeByte(1);
            outValue.writeInt(mNullMatchIndicator.intValue());
        }
        if (mAntiMatchIndicator == null)
            outValue.writeByte(0);
        else {
            outValue.writeByte(1);
            outValue.writeInt(mAntiMatchIndicator.intValue());
        }
        if (mSubstringMatchIndicator == null)
            outValue.writeByte(0);
        else {
            outValue.writeByte(1);
            outValue.writeInt(mSubstringMatchIndicator.intValue());
        }
        if (mUsedInRuleIndicator == null)
            outValue.writeByte(0);
        else {
            outValue.writeByte(1);
            outValue.writeInt(mUsedInRuleIndicator.intValue());
        }
        if (mSubType == null)
            outValue.writeByte(0);
        else {
            outValue.writeByte(1);
            // The subtype follows its presence byte as one more byte, 1 for true and 0 for false,
            // not as an int.
            outValue.writeByte(mSubType.booleanValue() ? 1 : 0);
        }
    }

    /**
     * This routine is defined by the Externalizable interface and restores the
     * fields of this object in the order they were written.
     * 
     * @param inValue
     *            ObjectInput object used to deserialize this object.
     */
    public void readExternal(ObjectInput inValue) throws IOException,
            ClassNotFoundException {
        // Reads in exactly the order writeExternal wrote. Any change on one side must be mirrored
        // on the other, or later fields are read from the wrong bytes.
        super.readExternal(inValue);
        mMatchRuleComponentRowId = (String) inValue.readObject();
        mCreateDate = (java.sql.Timestamp) inValue.readObject();
        mCreator = (String) inValue.readObject();
        mLastUpdateDate = (java.sql.Timestamp) inValue.readObject();
        mUpdatedBy = (String) inValue.readObject();
        mMatchColumnRowId = (String) inValue.readObject();
        mMatchRuleRowId = (String) inValue.readObject();
        mMatchWeightAdjustment = (String) inValue.readObject();

        // Only a presence byte of exactly 1 causes an int to be read. Any other byte value gives
        // null and reads nothing more for this field.
        byte isNotNull = inValue.readByte();
        mSegmentMatchIndicator = isNotNull == 1 ? new Integer(inValue.readInt())
                : null;

        mSegmentMatchValue = (String) inValue.readObject();

        isNotNull = inValue.readByte();
        mSegmentMatchWithFullDataIndicator = isNotNull == 1 ? new Integer(
                inValue.readInt()) : null;

        isNotNull = inValue.readByte();
        mNullMatchIndicator = isNotNull == 1 ? new Integer(inValue.readInt())
                : null;

        isNotNull = inValue.readByte();
        mAntiMatchIndicator = isNotNull == 1 ? new Integer(inValue.readInt())
                : null;

        isNotNull = inValue.readByte();
        mSubstringMatchIndicator = isNotNull == 1 ? new Integer(inValue
                .readInt()) : null;

        isNotNull = inValue.readByte();
        mUsedInRuleIndicator = isNotNull == 1 ? new Integer(inValue.readInt())
                : null;

        isNotNull = inValue.readByte();
        // After a presence byte of 1, any non-zero byte means true.
        mSubType = isNotNull == 1 ? new Boolean(inValue.readByte() != 0)
                : null;

    }

    // //////////////
    // Accessors //
    // //////////////

    public String getMatchRuleComponentRowId() {
        return mMatchRuleComponentRowId;
    }

    public void setMatchRuleComponentRowId(String value) {
        // Returns early when the value is the same reference, both null included, or an equal
        // string. An unchanged value then does not turn an EXISTING object into CHANGED and cause
        // an update.
        if (value == mMatchRuleComponentRowId
                || (value != null && value.equals(mMatchRuleComponentRowId))) {
            return;
        }
        mMatchRuleComponentRowId = value;
        // Marks the object for an UPDATE on the next commit, or keeps it NEW if it has not been
        // inserted yet.
        markAsChanged();
    }

    /**
     * No setter exists. The value comes only from populate or readExternal.
     */
    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
            return mCreator;
    }

    /**
     * commit replaces mCreator with getModifyingUser() on insert and clears it before an update. A
     * value set here therefore only affects the status and what getCreator returns until the next
     * commit.
     */
    public void setCreator(String value) {
        if (value == mCreator || (value != null && value.equals(mCreator))) {
            return;
        }
        mCreator = value;
        markAsChanged();
    }

    /**
     * Reflects the time of the last commit that reached the statement stage, or the stored value
     * after populate.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    public String getMatchColumnRowId() {
        return mMatchColumnRowId;
    }

    public void setMatchColumnRowId(String value) {
        if (value == mMatchColumnRowId
                || (value != null && value.equals(mMatchColumnRowId))) {
            return;
        }
        mMatchColumnRowId = value;
        markAsChanged();
    }

    public String getMatchRuleRowId() {
        return mMatchRuleRowId;
    }

    public void setMatchRuleRowId(String value) {
        if (value == mMatchRuleRowId
                || (value != null && value.equals(mMatchRuleRowId))) {
            return;
        }
        mMatchRuleRowId = value;
        markAsChanged();
    }

    public String getMatchWeightAdjustment() {
        return mMatchWeightAdjustment;
    }

    /**
     * Setting null on a stored object leads commit to write SQL NULL to MATCH_WEIGHT_ADJUSTMENT.
     */
    public void setMatchWeightAdjustment(String value) {
        if (value == mMatchWeightAdjustment
                || (value != null && value.equals(mMatchWeightAdjustment))) {
            return;
        }
        mMatchWeightAdjustment = value;
        markAsChanged();
    }

    public Integer getSegmentMatchIndicator() {
        return mSegmentMatchIndicator;
    }

    /**
     * Integer.equals compares values, so passing new Integer(0) when the field already holds 0
     * leaves the status unchanged. Setting null marks the object changed, but the update then
     * leaves the column out.
     */
    public void setSegmentMatchIndicator(Integer value) {
        if (value == mSegmentMatchIndicator
                || (value != null && value.equals(mSegmentMatchIndicator))) {
            return;
        }
        mSegmentMatchIndicator = value;
        markAsChanged();
    }

    public String getSegmentMatchValue() {
        return mSegmentMatchValue;
    }

    /**
     * Setting null or "" on a stored object leads commit to write SQL NULL to SEGMENT_MATCH_VALUE.
     */
    public void setSegmentMatchValue(String value) {
        if (value == mSegmentMatchValue
                || (value != null && value.equals(mSegmentMatchValue))) {
            return;
        }
        mSegmentMatchValue = value;
        markAsChanged();
    }

    public Integer getSegmentMatchWithFullDataIndicator() {
        return mSegmentMatchWithFullDataIndicator;
    }

    /**
     * Same change check as the other indicators. A null makes commit skip SEGMENT_MATCH_FULL_IND.
     */
    public void setSegmentMatchWithFullDataIndicator(Integer value) {
        if (value == mSegmentMatchWithFullDataIndicator
                || (value != null && value
                        .equals(mSegmentMatchWithFullDataIndicator))) {
            return;
        }
        mSegmentMatchWithFullDataIndicator = value;
        markAsChanged();
    }

    public Integer getNullMatchIndicator() {
        return mNullMatchIndicator;
    }

    public void setNullMatchIndicator(Integer value) {
        if (value == mNullMatchIndicator
                || (value != null && value.equals(mNullMatchIndicator))) {
            return;
        }
        mNullMatchIndicator = value;
        markAsChanged();
    }

    public Integer getAntiMatchIndicator() {
        return mAntiMatchIndicator;
    }

    public void setAntiMatchIndicator(Integer value) {
        if (value == mAntiMatchIndicator
                || (value != null && value.equals(mAntiMatchIndicator))) {
            return;
        }
        mAntiMatchIndicator = value;
        markAsChanged();
    }

    public Integer getSubstringMatchIndicator() {
        return mSubstringMatchIndicator;
    }

    public void setSubstringMatchIndicator(Integer value) {
        if (value == mSubstringMatchIndicator
                || (value != null && value.equals(mSubstringMatchIndicator))) {
            return;
        }
        mSubstringMatchIndicator = value;
        markAsChanged();
    }

    public Integer getUsedInRuleIndicator() {
        return mUsedInRuleIndicator;
    }

    public void setUsedInRuleIndicator(Integer value) {
        if (value == mUsedInRuleIndicator
                || (value != null && value.equals(mUsedInRuleIndicator))) {
            return;
        }
        mUsedInRuleIndicator = value;
        markAsChanged();
    }

    public Boolean getSubType() {
        return mSubType;
    }

    /**
     * Boolean.equals compares values, so setting an equal Boolean does not mark the object
     * changed.
     */
    public void setSubType(Boolean value) {
        if (value == mSubType
                || (value != null && value.equals(mSubType))) {
            return;
        }
        mSubType = value;
        markAsChanged();
    }

    /**
     * The string is built only when debug logging is enabled, so commit pays nothing for it
     * otherwise. It shows the values about to be bound, and CREATE_DATE is not included.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_MATCH_RULE_COMPONENT);
            sb.append("[ ");
            sb.append(ROWID_MATCH_RULE_COMP);
            sb.append("=");
            if (mMatchRuleComponentRowId == null) {
                sb.append("null");
            } else {
                sb.append(mMatchRuleComponentRowId.toString());
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append("=");
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append("=");
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append("=");
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(ROWID_MATCH_COLUMN);
            sb.append("=");
            if (mMatchColumnRowId == null) {
                sb.append("null");
            } else {
                sb.append(mMatchColumnRowId.toString());
            }
            sb.append(' ');
            sb.append(ROWID_MATCH_RULE);
            sb.append("=");
            if (mMatchRuleRowId == null) {
                sb.append("null");
            } else {
                sb.append(mMatchRuleRowId.toString());
            }
            sb.append(' ');
            sb.append(MATCH_WEIGHT_ADJUSTMENT);
            sb.append("=");
            if (mMatchWeightAdjustment == null) {
                sb.append("null");
            } else {
                sb.append(mMatchWeightAdjustment.toString());
            }
            sb.append(' ');
            sb.append(SEGMENT_MATCH_IND);
            sb.append("=");
            if (mSegmentMatchIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mSegmentMatchIndicator.toString());
            }
            sb.append(' ');
            sb.append(SEGMENT_MATCH_VALUE);
            sb.append("=");
            if (mSegmentMatchValue == null) {
                sb.append("null");
            } else {
                sb.append(mSegmentMatchValue.toString());
            }
            sb.append(' ');
            sb.append(SEGMENT_MATCH_FULL_IND);
            sb.append("=");
            if (mSegmentMatchWithFullDataIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mSegmentMatchWithFullDataIndicator.toString());
            }
            sb.append(' ');
            sb.append(NULL_MATCH_IND);
            sb.append("=");
            if (mNullMatchIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mNullMatchIndicator.toString());
            }
            sb.append(' ');
            sb.append(ANTI_MATCH_IND);
            sb.append("=");
            if (mAntiMatchIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mAntiMatchIndicator.toString());
            }
            sb.append(' ');
            sb.append(SUBSTRING_MATCH_IND);
            sb.append("=");
            if (mSubstringMatchIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mSubstringMatchIndicator.toString());
            }
            sb.append(' ');
            sb.append(USED_IN_RULE_IND);
            sb.append("=");
            if (mUsedInRuleIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mUsedInRuleIndicator.toString());
            }
            sb.append(' ');
            sb.append(SUBTYPE_COL_RULE_IND);
            sb.append("=");
            if (mSubType == null) {
                sb.append("null");
            } else {
                sb.append(mSubType.toString());
            }
            sb.append(' ');
            // Each entry is followed by a space, so the output ends with " ]" after the last
            // value.
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
