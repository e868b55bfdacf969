/*
 * Holds one row of the C_REPOS_MATCH_RULE table as an object with one field per column, and moves
 * it between that table, XML, Java serialization and callers. Rows come in through populate,
 * fromXml, readExternal or the setters; they go out through commit and writeExternal. The data
 * status kept by the superclass links these paths: loading marks the object existing, each setter
 * marks it changed only when the value really differs, and commit reads the status to choose
 * between no statement, an INSERT, an UPDATE or a DELETE. setPrimaryKey keeps the superclass key
 * and mMatchRuleRowId equal. writeExternal and readExternal must handle the fields in the same
 * order.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Besides the table mapping, the class is Externalizable, so its whole state, including the
 * superclass part, goes through writeExternal and readExternal rather than default serialization.
 */
public class ReposMatchRuleDataAccessObject extends
        DataAccessObject
        implements
        Externalizable,
        DataAccessObjectForDatabase,
        ConvertableDataObject,
        Cloneable,
        ReposMatchRuleDataObject
{

    /**
     * One logger is shared by all instances; commit and logObjectValues write to it, and the
     * per-field dump only runs when debug is enabled.
     */
    private static Logger log = Logger.getLogger(ReposMatchRuleDataAccessObject.class);

    //**** Attributes
    private String      mMatchRuleRowId;
    /**
     * No setter exists for this field, and commit never writes CREATE_DATE, so it only gets a
     * value through populate or readExternal.
     */
    private Timestamp   mCreateDate;
    /**
     * Starts as "CMX". An insert replaces it with getModifyingUser(). forceExisting and the update
     * path set it to null, which keeps CREATOR out of the UPDATE column list.
     */
    private String      mCreator;
    /**
     * Set to the current time by commit before each insert or update, and bound into that
     * statement.
     */
    private Timestamp   mLastUpdateDate;
    private String      mUpdatedBy;
    private String      mMatchRuleSetRowId;
    private String      mMatchForTableRowId;
    private Integer     mRuleNumber;
    private Integer     mAutoMergeIndicator;
    private String      mMatchPurpose;
    private String      mMatchLevel;
    /**
     * Kept as a Boolean in memory but stored as an integer column: commit writes 1 or 0, and
     * populate reads any nonzero value as true.
     */
    private Boolean     mExactRuleIndicator;
    private String      mExactRuleRowIdMatchPackage;
    private Integer     mRuleAcceptLimitAdjustment;

    //**** Column names of the C_REPOS_MATCH_RULE table
    public static final String ROWID_MATCH_RULE                 = "ROWID_MATCH_RULE";
    public static final String CREATE_DATE                      = "CREATE_DATE";
    public static final String CREATOR                          = "CREATOR";
    public static final String LAST_UPDATE_DATE                 = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY                       = "UPDATED_BY";
    public static final String ROWID_MATCH_SET                  = "ROWID_MATCH_SET";
    public static final String MATCH_FOR_ROWID_TABLE            = "MATCH_FOR_ROWID_TABLE";
    public static final String RULE_NO                          = "RULE_NO";
    public static final String AUTOMERGE_IND                    = "AUTOMERGE_IND";
    public static final String MATCH_PURPOSE_STR                = "MATCH_PURPOSE_STR";
    public static final String MATCH_LEVEL_STR                  = "MATCH_LEVEL_STR";
    public static final String EXACT_RULE_IND                   = "EXACT_RULE_IND";
    public static final String EXACT_RULE_ROWID_MATCH_PACKAGE   = "EXACT_RULE_ROWID_MATCH_PACKAGE";
    public static final String RULE_ACCEPT_LIMIT_ADJUSTMENT     = "RULE_ACCEPT_LIMIT_ADJUSTMENT";

    /**
     * Table used by the INSERT, UPDATE and DELETE builders in commit, and as the label in the
     * debug dump.
     */
    public static final String C_REPOS_MATCH_RULE   = "C_REPOS_MATCH_RULE";

    /**
     * Constructor
     */
    public ReposMatchRuleDataAccessObject(DataObjectType dataObjectType)
    {
        super(dataObjectType);
        // Every field starts as null except the creator, so commit leaves a never-set column out
        // of the INSERT.
        mMatchRuleRowId = null;
        mCreateDate = null;
        //**** The default creator is "CMX".
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mMatchRuleSetRowId = null;
        mMatchForTableRowId = null;
        mRuleNumber = null;
        mAutoMergeIndicator = null;
        mMatchPurpose = null;
        mMatchLevel = null;
        mExactRuleIndicator = null;
        mExactRuleRowIdMatchPackage = null;
        mRuleAcceptLimitAdjustment = null;
    }

    
    public ReposMatchRuleDataAccessObject(DataObjectType dataObjectType, String aprimaryKey)
    {
        // setPrimaryKey is the overridden version, so the given key also becomes mMatchRuleRowId.
        this(dataObjectType);
        setPrimaryKey(aprimaryKey);
    }
    
    /**
     * Constructor for a match rule data object.
     */
    public ReposMatchRuleDataAccessObject()
    {
        // The no-argument and key-only constructors fix the object type to
        // DataObjectType.MATCH_RULE.
        this(DataObjectType.MATCH_RULE);
    }

    /**
     * Constructor
     * @param aprimaryKey  Primary key value specified.
     */
    public ReposMatchRuleDataAccessObject(String aprimaryKey)
    {
        this(DataObjectType.MATCH_RULE, aprimaryKey);
    }

    /**
     * Equality depends on the primary key only, not on the other fields. For example, two objects
     * both holding key "X" are equal even when their rule numbers differ.
     */
    @Override
    public boolean equals(Object adataObject)
    {
        boolean ret;

        if ((adataObject instanceof ReposMatchRuleDataAccessObject)){
            ReposMatchRuleDataAccessObject object =
                    (ReposMatchRuleDataAccessObject)adataObject;

            // When either side has no key yet, as with a fresh NEW object, only the same instance
            // counts as equal. Two unsaved objects with identical fields are therefore not equal.
            if ((object.getPrimaryKey() == null) ||
                (this.getPrimaryKey() == null)){
                ret = (object == this);
            }else{
               // getFullPrimaryKey returns getPrimaryKey() unchanged, so this compares the two key
               // strings.
               ret = object.getFullPrimaryKey().
                       equals(this.getFullPrimaryKey());
            }
        }
        else
        {
            ret = false;
        }

        return ret;
    }

    /**
     * Set attributes that are not yet set to their initial values
     */
    public void setToInitialValues()
    {
        // Only the three Integer fields get a concrete default here. RULE_NO, AUTOMERGE_IND and
        // RULE_ACCEPT_LIMIT_ADJUSTMENT become 0 when unset, and every other field stays as it was.
        if (mMatchRuleRowId == null)
        {
            mMatchRuleRowId = null;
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
        if (mMatchRuleSetRowId == null)
        {
            mMatchRuleSetRowId = null;
        }
        if (mMatchForTableRowId == null)
        {
            mMatchForTableRowId = null;
        }
        if (mRuleNumber == null)
        {
            // For example, a rule built with the no-argument constructor and then passed through
            // this method commits RULE_NO as 0, because a non-null Integer is added to the INSERT
            // column list.
            mRuleNumber = new Integer(0);
        }
        if (mAutoMergeIndicator == null)
        {
            mAutoMergeIndicator = new Integer(0);
        }
        if (mMatchPurpose == null)
        {
            mMatchPurpose = null;
        }
        if (mMatchLevel == null)
        {
            mMatchLevel = null;
        }
        if (mExactRuleIndicator == null)
        {
            mExactRuleIndicator = null;
        }
        if (mExactRuleRowIdMatchPackage == null)
        {
            mExactRuleRowIdMatchPackage = null;
        }
        if (mRuleAcceptLimitAdjustment == null)
        {
            mRuleAcceptLimitAdjustment = new Integer(0);
        }
    }        
    
    @Override
    public void forceExisting()
    {
        // Clearing the creator after the superclass call removes the constructor's "CMX" default
        // from an object now treated as stored.
        super.forceExisting();
        mCreator = null;
    }
    
    /**
     * Used by equals. The key is the single row id string, with no extra parts appended.
     */
    public String getFullPrimaryKey()
    {
        String key;
        key = getPrimaryKey();
        return key;
    }

    /**
     * XML export is not supported for this object.
     */
    public Element toXml(Document document)
    {
        // Callers get null for every call and must not expect an XML element.
        return null;
    }

    /**
     * Populate
     *
     * Load the information in the xml element into this
     * dao.  The data status is changed to existing.
     *
     */
    public void fromXml(Element emt)
    {
        // DOM getAttribute returns an empty string for a missing attribute. For that reason each
        // string field maps length 0 to null rather than keeping "".
        String attributeValue;
        attributeValue = emt.getAttribute(ROWID_MATCH_RULE);
        if (attributeValue.length() > 0) {
            mMatchRuleRowId = attributeValue;
        }
        else {
            mMatchRuleRowId = null;
        }
        //** Dates are not loaded from XML.
    attributeValue = emt.getAttribute(CREATE_DATE);
    if(attributeValue.length() > 0){
    mCreateDate =        null;
    }
    else{
    mCreateDate =        null;
    }

        // A missing or empty CREATOR attribute falls back to "CMX", the same default the
        // constructor uses.
        attributeValue = emt.getAttribute(CREATOR);
        if (attributeValue.length() > 0) {
            mCreator = attributeValue;
        }
        else {
            mCreator = "CMX";
        }
    attributeValue = emt.getAttribute(LAST_UPDATE_DATE);
    if(attributeValue.length() > 0){
    mLastUpdateDate =        null;
    }
    else{
    mLastUpdateDate =        null;
    }

        attributeValue = emt.getAttribute(UPDATED_BY);
        if (attributeValue.length() > 0) {
            mUpdatedBy = attributeValue;
        }
        else {
            mUpdatedBy = null;
        }
        attributeValue = emt.getAttribute(ROWID_MATCH_SET);
        if (attributeValue.length() > 0) {
            mMatchRuleSetRowId = attributeValue;
        }
        else {
            mMatchRuleSetRowId = null;
        }
        attributeValue = emt.getAttribute(MATCH_FOR_ROWID_TABLE);
        if (attributeValue.length() > 0) {
            mMatchForTableRowId = attributeValue;
        }
        else {
            mMatchForTableRowId = null;
        }
        attributeValue = emt.getAttribute(RULE_NO);
        if (attributeValue.length() > 0) {
        mRuleNumber = null;
        }
        else {
        mRuleNumber = null;
        }
        attributeValue = emt.getAttribute(AUTOMERGE_IND);
        if (attributeValue.length() > 0) {
        mAutoMergeIndicator = null;
        }
        else {
        mAutoMergeIndicator = null;
        }
        attributeValue = emt.getAttribute(MATCH_PURPOSE_STR);
        if (attributeValue.length() > 0) {
            mMatchPurpose = attributeValue;
        }
        else {
            mMatchPurpose = null;
        }
        attributeValue = emt.getAttribute(MATCH_LEVEL_STR);
        if (attributeValue.length() > 0) {
            mMatchLevel = attributeValue;
        }
        else {
            mMatchLevel = null;
        }
        attributeValue = emt.getAttribute(EXACT_RULE_IND);
        if (attributeValue.length() > 0) {
        mExactRuleIndicator = null;
        }
        else {
        mExactRuleIndicator = null;
        }
        attributeValue = emt.getAttribute(EXACT_RULE_ROWID_MATCH_PACKAGE);
        if (attributeValue.length() > 0) {
            mExactRuleRowIdMatchPackage = attributeValue;
        }
        else {
            mExactRuleRowIdMatchPackage = null;
        }
        attributeValue = emt.getAttribute(RULE_ACCEPT_LIMIT_ADJUSTMENT);
        if (attributeValue.length() > 0) {
        mRuleAcceptLimitAdjustment = null;
        }
        else {
        mRuleAcceptLimitAdjustment = null;
        }
        // The element must carry a non-empty ROWID_MATCH_RULE attribute. Without one,
        // mMatchRuleRowId is null here and toString throws NullPointerException.
        super.setPrimaryKey(mMatchRuleRowId.toString());
        // Once loaded, the object counts as stored, so a commit does nothing until a setter
        // changes a value.
        markAsExisting();
    }


    /***
     * Commit
     * Save the contents of this Data Access Object into
     * the appropriate database table.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
    {
        
        // commit acts on the status as follows: EXISTING issues no SQL, NULL is rejected, and NEW,
        // DELETED or CHANGED each build and run one prepared statement on the caller's connection.
        // The connection is not closed here.
        log.debug("Executing commit (current status = " + getDataStatus() +
                ") on " + getDataAccessObjectDescription());
        String query = null;

        // Status equality here relies on DataStatus.equals, and the checks are ordered so that the
        // rejected and no-op cases return before any row id is generated.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                getDataAccessObjectDescription(), log);
        }else{
            //** A new object without a rowid gets a newly generated one.
            if (getDataStatus().equals(DataStatus.NEW) && (null==mMatchRuleRowId || (keyType==1 && mMatchRuleRowId.toString().equals("")))) {
                // The generated id goes through the overridden setPrimaryKey, so mMatchRuleRowId
                // is filled as well and ROWID_MATCH_RULE is then included in the INSERT below. For
                // example, a NEW object with a null row id gets a fresh id from generateNewRowId
                // before any column is chosen.
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
            
            // The statement is declared outside the try so the finally block can close whichever
            // builder produced it.
            PreparedStatement ps = null;
            int i;

            try {
        // The timestamp is taken once before the branch. An insert and an update both write this
        // same value, and it stays in the field even if the statement then fails.
        mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

        if (getDataStatus().equals(DataStatus.NEW)) {
            //** NEW OBJECT *******************************************************************

        mCreator = getModifyingUser();
                // On insert, both CREATOR and UPDATED_BY get the modifying user, replacing any
                // creator set earlier through setCreator.
                mUpdatedBy = getModifyingUser();
            InsertStatementBuilder insertBuilder = getBuilderFactory().createInsertStatementBuilder();
            insertBuilder.setTableToInsertInto(C_REPOS_MATCH_RULE);

                    //* Empty strings are stored as null
                    if(null!=mMatchRuleRowId && mMatchRuleRowId.equals(""))
                    {
                        mMatchRuleRowId = null;
                    }
                    if(null!=mCreator && mCreator.equals(""))
                    {
                        mCreator = null;
                    }
                    if(null!=mUpdatedBy && mUpdatedBy.equals(""))
                    {
                        mUpdatedBy = null;
                    }
                    if(null!=mMatchRuleSetRowId && mMatchRuleSetRowId.equals(""))
                    {
                        mMatchRuleSetRowId = null;
                    }
                    if(null!=mMatchForTableRowId && mMatchForTableRowId.equals(""))
                    {
                        mMatchForTableRowId = null;
                    }
                    if(null!=mMatchPurpose && mMatchPurpose.equals(""))
                    {
                        mMatchPurpose = null;
                    }
                    if(null!=mMatchLevel && mMatchLevel.equals(""))
                    {
                        mMatchLevel = null;
                    }
                    if(null!=mExactRuleRowIdMatchPackage && mExactRuleRowIdMatchPackage.equals(""))
                    {
                        mExactRuleRowIdMatchPackage = null;
                    }
            // Only non-null fields become INSERT columns, so a null field leaves its column to the
            // table's own default. CREATE_DATE is never in this list.
            if(null != mMatchRuleRowId)
            {
            insertBuilder.addToColumnList(ROWID_MATCH_RULE);
            }
            if(null != mCreator)
            {
            insertBuilder.addToColumnList(CREATOR);
            }
            if(null != mLastUpdateDate)
            {
            insertBuilder.addToColumnList(LAST_UPDATE_DATE);
            }
            if(null != mUpdatedBy)
            {
            insertBuilder.addToColumnList(UPDATED_BY);
            }
            if(null != mMatchRuleSetRowId)
            {
            insertBuilder.addToColumnList(ROWID_MATCH_SET);
            }
            if(null != mMatchForTableRowId)
            {
            insertBuilder.addToColumnList(MATCH_FOR_ROWID_TABLE);
            }
            if(null != mRuleNumber)
            {
            insertBuilder.addToColumnList(RULE_NO);
            }
            if(null != mAutoMergeIndicator)
            {
            insertBuilder.addToColumnList(AUTOMERGE_IND);
            }
            if(null != mMatchPurpose)
            {
            insertBuilder.addToColumnList(MATCH_PURPOSE_STR);
            }
            if(null != mMatchLevel)
            {
            insertBuilder.addToColumnList(MATCH_LEVEL_STR);
            }
            if(null != mExactRuleIndicator)
            {
            insertBuilder.addToColumnList(EXACT_RULE_IND);
            }
            if(null != mExactRuleRowIdMatchPackage)
            {
            insertBuilder.addToColumnList(EXACT_RULE_ROWID_MATCH_PACKAGE);
            }
            if(null != mRuleAcceptLimitAdjustment)
            {
            insertBuilder.addToColumnList(RULE_ACCEPT_LIMIT_ADJUSTMENT);
            }
            // The column list has to be complete before the statement is built. The bind order
            // below repeats the order of these addToColumnList calls; changing one order without
            // the other misaligns the parameters.
            ps = insertBuilder.getPreparedStatement(connection);
            query = insertBuilder.getPreparedStatementQuery();

            // i is the next JDBC parameter index, starting at 1, and rises only for fields that
            // were added. For example, with only row id, creator, last update date, updated-by and
            // rule number set, the rule number binds at index 5.
            i = 1;
            logObjectValues();

                    if(null!=mMatchRuleRowId)
                    { ps.setString(i++,mMatchRuleRowId); }
                    if(null!=mCreator)
                    { ps.setString(i++,mCreator); }
                    if(null!=mLastUpdateDate)
                    { ps.setTimestamp(i++,mLastUpdateDate); }
                    if(null!=mUpdatedBy)
                    { ps.setString(i++,mUpdatedBy); }
                    if(null!=mMatchRuleSetRowId)
                    { ps.setString(i++,mMatchRuleSetRowId); }
                    if(null!=mMatchForTableRowId)
                    { ps.setString(i++,mMatchForTableRowId); }
                    if(null!=mRuleNumber)
                    { ps.setInt(i++,mRuleNumber.intValue()); }
                    if(null!=mAutoMergeIndicator)
                    { ps.setInt(i++,mAutoMergeIndicator.intValue()); }
                    if(null!=mMatchPurpose)
                    { ps.setString(i++,mMatchPurpose); }
                    if(null!=mMatchLevel)
                    { ps.setString(i++,mMatchLevel); }
                    // The Boolean is written as 1 for true and 0 for false, matching the nonzero
                    // test in populate.
                    if(null!=mExactRuleIndicator)
                    { ps.setInt(i++,(mExactRuleIndicator.booleanValue() ? 1 : 0)); }
                    if(null!=mExactRuleRowIdMatchPackage)
                    { ps.setString(i++,mExactRuleRowIdMatchPackage); }
                    if(null!=mRuleAcceptLimitAdjustment)
                    { ps.setInt(i++,mRuleAcceptLimitAdjustment.intValue()); }
            int rowCount = ps.executeUpdate();

            // An insert that reports no affected row is turned into a DataAccessException.
            if (rowCount <= 0) {
                throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
            }


        // super.setPrimaryKey is called directly because mMatchRuleRowId already holds the value;
        // the override would only write it back.
        super.setPrimaryKey(mMatchRuleRowId.toString());

                // After a successful insert the object is EXISTING, so an immediate second commit
                // issues no SQL.
                markAsExisting();


        } else if (getDataStatus().equals(DataStatus.DELETED)) {
            //** DELETED OBJECT *******************************************************************

        DeleteStatementBuilder deleteBuilder = getBuilderFactory().createDeleteStatementBuilder();
        // The DELETE removes by row id only, with no other condition.
        deleteBuilder.setTableToDeleteFrom(C_REPOS_MATCH_RULE);
        StringBuffer sb = new StringBuffer("ROWID_MATCH_RULE = ?");
        deleteBuilder.getWhereClause().setClause(sb.toString());

        ps = deleteBuilder.getPreparedStatement(connection);
        query = deleteBuilder.getPreparedStatementQuery();

        i = 1;
        logObjectValues();

                // populate trims the stored row id, and here it is padded back to
                // StringUtil.ROWID_LENGTH through padString before being bound as the single WHERE
                // parameter.
                ps.setString(i++, padString(mMatchRuleRowId, StringUtil.ROWID_LENGTH));

        //** Perform SQL delete
        int rowCount = ps.executeUpdate();

        //** A failed delete is only logged.
        if (rowCount <= 0) {
            log.error("dataObject delete failed: count = " + rowCount );
        }

        //** Mark this object as Null, indicating that the data has been removed.
        markAsNull();

        } else if (getDataStatus().equals(DataStatus.CHANGED)) {
            //** UPDATE OBJECT *******************************************************************
            if (mMatchRuleRowId!=null && mMatchRuleRowId.equals(""))
            {
                mMatchRuleRowId = null;
            }
            if (mCreator!=null && mCreator.equals(""))
            {
                mCreator = null;
            }
            if (mUpdatedBy!=null && mUpdatedBy.equals(""))
            {
                mUpdatedBy = null;
            }
            if (mMatchRuleSetRowId!=null && mMatchRuleSetRowId.equals(""))
            {
                mMatchRuleSetRowId = null;
            }
            if (mMatchForTableRowId!=null && mMatchForTableRowId.equals(""))
            {
                mMatchForTableRowId = null;
            }
            if (mMatchPurpose!=null && mMatchPurpose.equals(""))
            {
                mMatchPurpose = null;
            }
            if (mMatchLevel!=null && mMatchLevel.equals(""))
            {
                mMatchLevel = null;
            }
            if (mExactRuleRowIdMatchPackage!=null && mExactRuleRowIdMatchPackage.equals(""))
            {
                mExactRuleRowIdMatchPackage = null;
            }
            
            //** The creator is never updated.
            mCreator = null;
            // With the creator set to null just above, CREATOR drops out of the SET list.
            // UPDATED_BY always gets the current modifying user.
            mUpdatedBy = getModifyingUser();
            //*** Assemble statement.
            UpdateStatementBuilder updateBuilder = getBuilderFactory().createUpdateStatementBuilder();
            updateBuilder.setTableToUpdate(C_REPOS_MATCH_RULE);

            //** Assemble where clause
        StringBuffer sb = new StringBuffer("ROWID_MATCH_RULE = ?");
        // The single WHERE parameter is bound last, after all SET parameters.
        updateBuilder.getWhereClause().setClause(sb.toString());

            //* set component attributes in the list
            if (null!=mMatchRuleRowId)
            {
                // SET columns are added only for non-null fields, so clearing a field through its
                // setter leaves the stored value unchanged. MATCH_PURPOSE_STR and MATCH_LEVEL_STR
                // are the exceptions.
                updateBuilder.addColumn(ROWID_MATCH_RULE);
            }
            if (null!=mCreator)
            {
                updateBuilder.addColumn(CREATOR);
            }
            if (null!=mLastUpdateDate)
            {
                updateBuilder.addColumn(LAST_UPDATE_DATE);
            }
            if (null!=mUpdatedBy)
            {
                updateBuilder.addColumn(UPDATED_BY);
            }
            if (null!=mMatchRuleSetRowId)
            {
                updateBuilder.addColumn(ROWID_MATCH_SET);
            }
            if (null!=mMatchForTableRowId)
            {
                updateBuilder.addColumn(MATCH_FOR_ROWID_TABLE);
            }
            if (null!=mRuleNumber)
            {
                updateBuilder.addColumn(RULE_NO);
            }
            if (null!=mAutoMergeIndicator)
            {
                updateBuilder.addColumn(AUTOMERGE_IND);
            }
            if (null!=mMatchPurpose)
            {
                updateBuilder.addColumn(MATCH_PURPOSE_STR);
            } else {
                // Both branches add the column, so MATCH_PURPOSE_STR is always in the SET list; a
                // null purpose is written as NULL. MATCH_LEVEL_STR below is handled the same way.
                updateBuilder.addColumn(MATCH_PURPOSE_STR);
            }
            if (null!=mMatchLevel)
            {
                updateBuilder.addColumn(MATCH_LEVEL_STR);
            } else {
                updateBuilder.addColumn(MATCH_LEVEL_STR);
            }
            if (null!=mExactRuleIndicator)
            {
                updateBuilder.addColumn(EXACT_RULE_IND);
            }
            if (null!=mExactRuleRowIdMatchPackage)
            {
                updateBuilder.addColumn(EXACT_RULE_ROWID_MATCH_PACKAGE);
            }
            if (null!=mRuleAcceptLimitAdjustment)
            {
                updateBuilder.addColumn(RULE_ACCEPT_LIMIT_ADJUSTMENT);
            }
            
            ps = updateBuilder.getPreparedStatement(connection);
            query = updateBuilder.getPreparedStatementQuery();

            i = 1;
            logObjectValues();

            if(null!=mMatchRuleRowId)
            { ps.setString(i++,mMatchRuleRowId); }
            if(null!=mCreator)
            { ps.setString(i++,mCreator); }
            if(null!=mLastUpdateDate)
            { ps.setTimestamp(i++,mLastUpdateDate); }
            if(null!=mUpdatedBy)
            { ps.setString(i++,mUpdatedBy); }
            if(null!=mMatchRuleSetRowId)
            { ps.setString(i++,mMatchRuleSetRowId); }
            if(null!=mMatchForTableRowId)
            { ps.setString(i++,mMatchForTableRowId); }
            if(null!=mRuleNumber)
            { ps.setInt(i++,mRuleNumber.intValue()); }
            if(null!=mAutoMergeIndicator)
            { ps.setInt(i++,mAutoMergeIndicator.intValue()); }
            // setNull with VARCHAR keeps the parameter count equal to the column list when the
            // purpose is null. The level below does the same.
            if(null!=mMatchPurpose)
            { ps.setString(i++,mMatchPurpose); }
            else
            { ps.setNull(i++, java.sql.Types.VARCHAR); }
            if(null!=mMatchLevel)
            { ps.setString(i++,mMatchLevel); }
            else
            { ps.setNull(i++, java.sql.Types.VARCHAR); }
            if(null!=mExactRuleIndicator)
            { ps.setInt(i++,(mExactRuleIndicator.booleanValue() ? 1 : 0)); }
            if(null!=mExactRuleRowIdMatchPackage)
            { ps.setString(i++,mExactRuleRowIdMatchPackage); }
            if(null!=mRuleAcceptLimitAdjustment)
            { ps.setInt(i++,mRuleAcceptLimitAdjustment.intValue()); }

            // The WHERE value comes from getPrimaryKey rather than mMatchRuleRowId.
            // setMatchRuleRowId changes only the field, so a new row id is written in SET while
            // the row is still found by its old key.
            ps.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

            //** Perform SQL update
            int rowCount = ps.executeUpdate();

            // An update matching no row raises DataAccessException and leaves the status CHANGED,
            // so a later commit retries the update.
            if (rowCount <= 0) {
                throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
            }
            markAsExisting();
        }
            } catch (SQLException e){
                // Any SQLException is wrapped with code SIP-05001 and the query text. query is
                // still null when the failure comes before a builder returns its statement.
                throw new DataAccessException("SIP-05001", null, query, e);
            }
            finally {
            // A failure to close the statement is only logged as a warning, so it does not replace
            // an exception already thrown from the try block.
            try {
                if (ps != null){
                    ps.close();
                }
            } catch(SQLException e){
                log.warn("Failure when trying to close statement during commit",e);
            }
            }
        }
        
    }

    /**
     * Populate
     *
     * Load the values from the result set to populate
     * the attributes of this dao.
     *
     */
    public void populate(ResultSet aResultSet) throws SQLException, DataAccessException
    {
        // ROWID_MATCH_RULE must be non-null in the row. trim runs before the wasNull check, so a
        // SQL NULL there throws NullPointerException.
        mMatchRuleRowId = aResultSet.getString(ROWID_MATCH_RULE).trim(); //** Trim to remove leading and trailing spaces
        if(aResultSet.wasNull())
        { mMatchRuleRowId = null; }
        mCreateDate = aResultSet.getTimestamp(CREATE_DATE);
        if(aResultSet.wasNull())
        { mCreateDate = null; }
        mCreator = aResultSet.getString(CREATOR);
        if(aResultSet.wasNull())
        { mCreator = null; }
        mLastUpdateDate = aResultSet.getTimestamp(LAST_UPDATE_DATE);
        if(aResultSet.wasNull())
        { mLastUpdateDate = null; }
        mUpdatedBy = aResultSet.getString(UPDATED_BY);
        if(aResultSet.wasNull())
        { mUpdatedBy = null; }
        mMatchRuleSetRowId = aResultSet.getString(ROWID_MATCH_SET);
        if(aResultSet.wasNull())
        { mMatchRuleSetRowId = null; }
        mMatchForTableRowId = aResultSet.getString(MATCH_FOR_ROWID_TABLE);
        if(aResultSet.wasNull())
        { mMatchForTableRowId = null; }
          // getInt returns 0 for SQL NULL, so the value is boxed first and then replaced with null
          // when wasNull reports the column was empty. A stored 0 stays 0.
          mRuleNumber = new Integer(aResultSet.getInt(RULE_NO));
          if(aResultSet.wasNull())
          { mRuleNumber = null; }
          mAutoMergeIndicator = new Integer(aResultSet.getInt(AUTOMERGE_IND));
          if(aResultSet.wasNull())
          { mAutoMergeIndicator = null; }
        mMatchPurpose = aResultSet.getString(MATCH_PURPOSE_STR);
        if(aResultSet.wasNull())
        { mMatchPurpose = null; }
        mMatchLevel = aResultSet.getString(MATCH_LEVEL_STR);
        if(aResultSet.wasNull())
        { mMatchLevel = null; }
          // Any nonzero stored value gives true; for example, 2 reads as true and 0 as false, and
          // SQL NULL gives null.
          mExactRuleIndicator = new Boolean(aResultSet.getInt(EXACT_RULE_IND) != 0);
          if(aResultSet.wasNull())
          { mExactRuleIndicator = null; }
        mExactRuleRowIdMatchPackage = aResultSet.getString(EXACT_RULE_ROWID_MATCH_PACKAGE);
        if(aResultSet.wasNull())
        { mExactRuleRowIdMatchPackage = null; }
          mRuleAcceptLimitAdjustment = new Integer(aResultSet.getInt(RULE_ACCEPT_LIMIT_ADJUSTMENT));
          if(aResultSet.wasNull())
          { mRuleAcceptLimitAdjustment = null; }
        //** Empty strings are treated as null
        if(null != mMatchRuleRowId && mMatchRuleRowId.equals("")){
        mMatchRuleRowId = null;
        }
        if(null != mCreator && mCreator.equals("")){
        mCreator = null;
        }
        if(null != mUpdatedBy && mUpdatedBy.equals("")){
        mUpdatedBy = null;
        }
        if(null != mMatchRuleSetRowId && mMatchRuleSetRowId.equals("")){
        mMatchRuleSetRowId = null;
        }
        if(null != mMatchForTableRowId && mMatchForTableRowId.equals("")){
        mMatchForTableRowId = null;
        }
        if(null != mMatchPurpose && mMatchPurpose.equals("")){
        mMatchPurpose = null;
        }
        if(null != mMatchLevel && mMatchLevel.equals("")){
        mMatchLevel = null;
        }
        if(null != mExactRuleRowIdMatchPackage && mExactRuleRowIdMatchPackage.equals("")){
        mExactRuleRowIdMatchPackage = null;
        }

        // setPrimaryKey also writes the key back into mMatchRuleRowId. After this the object is
        // EXISTING and commit does nothing until a setter changes a field.
        setPrimaryKey(mMatchRuleRowId.toString());
        markAsExisting();

        clearOldStatus();
    }

    /****
     * Purpose: Read the contents of a blob into a byte array.
     */
    private byte[] byteArray( Blob blob ) throws SQLException
    {
    byte[] temp;          
    // A null Blob gives a null array instead of an empty one.
    if (blob == null) return null;
    
    // Blob positions start at 1, so this reads from the first byte; the length is cast to int,
    // which bounds how much one call can return.
    temp = blob.getBytes( 1, (int)blob.length() );    

    return temp;
    }


    /***
     * SetPrimaryKey
     * Set the primary key and keep the row id in step with it.
     */
    @Override
    public void setPrimaryKey(String akey)
    {
        // Every key change through here also moves the row id. setMatchRuleRowId is the reverse
        // path, and it does not update this key.
        super.setPrimaryKey(akey);
        mMatchRuleRowId = akey;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Strings and timestamps are written with writeObject, which allows null. Each boxed
        // number or Boolean is written as a flag byte, 0 for null and 1 for present, followed by
        // the value when present. For example, rule number 7 becomes byte 1 then int 7, and null
        // becomes just byte 0.
        super.writeExternal(out);
        out.writeObject(mMatchRuleRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mMatchRuleSetRowId);
        out.writeObject(mMatchForTableRowId);
        if(mRuleNumber == null)
        {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mRuleNumber.intValue());
        }
        if(mAutoMergeIndicator == null)
        {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mAutoMergeIndicator.intValue());
        }
        out.writeObject(mMatchPurpose);
        out.writeObject(mMatchLevel);
        if(mExactRuleIndicator == null)
        {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mExactRuleIndicator.booleanValue() ? 1 : 0);
        }
        out.writeObject(mExactRuleRowIdMatchPackage);
        if(mRuleAcceptLimitAdjustment == null)
        {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mRuleAcceptLimitAdjustment.intValue());
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads must follow writeExternal field by field in the same order; any mismatch shifts
        // every later value in the stream.
        super.readExternal(in);
        mMatchRuleRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mMatchRuleSetRowId = (String)in.readObject();
        mMatchForTableRowId = (String)in.readObject();
        byte isNotNull;
        isNotNull = in.readByte();
        // Only a flag of exactly 1 reads a value; any other flag gives null without consuming
        // further bytes.
        mRuleNumber = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        isNotNull = in.readByte();
        mAutoMergeIndicator = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        mMatchPurpose = (String)in.readObject();
        mMatchLevel = (String)in.readObject();
        isNotNull = in.readByte();
        // The boolean travels as a byte after its flag, and any nonzero byte reads back as true.
        mExactRuleIndicator = (isNotNull == 1) ? new Boolean(in.readByte() != 0 ) : null;
        mExactRuleRowIdMatchPackage = (String)in.readObject();
        isNotNull = in.readByte();
        mRuleAcceptLimitAdjustment = (isNotNull == 1) ? new Integer(in.readInt()) : null;
    }


//**** Accessor Methods ****

    /** Returns ROWID_MATCH_RULE */
    public String getMatchRuleRowId()
    {
        return mMatchRuleRowId;
    }

    /** Sets ROWID_MATCH_RULE */
    public void setMatchRuleRowId(String amatchRuleRowId)
    {
        //**** Handle null values.
        if ( (amatchRuleRowId != mMatchRuleRowId ) &&
             ((amatchRuleRowId == null) || (!amatchRuleRowId.equals(mMatchRuleRowId))) )
        {
            // The reference test covers the case of both values being null, and the equals test
            // catches equal but distinct strings. For example, setting "A" over "A" changes
            // nothing, while setting null over "A" stores null and marks the object changed. The
            // primary key is not updated.
            mMatchRuleRowId = amatchRuleRowId;
            markAsChanged();
        }
    }

    /** Returns CREATE_DATE */
    public Timestamp getCreateDate()
    {
        // Filled only by populate or readExternal; commit never sets it.
        return mCreateDate;
    }

    /** Returns CREATOR */
    public String getCreator()
    {
        return mCreator;
    }

    /** Sets CREATOR */
    public void setCreator(String acreator)
    {
        //**** Handle null values.
        if ( (acreator != mCreator ) &&
             ((acreator == null) || (!acreator.equals(mCreator))) )
        {
            // On a NEW object, commit overwrites this value with the modifying user. On an update,
            // commit clears it and CREATOR is not written.
            mCreator = acreator;
            markAsChanged();
        }
    }

    /** Returns LAST_UPDATE_DATE */
    public Timestamp getLastUpdateDate()
    {
        // Reflects the timestamp from the last insert or update commit, or the value loaded from
        // the row.
        return mLastUpdateDate;
    }

    /** Returns UPDATED_BY */
    public String getUpdatedBy()
    {
        // No setter exists; commit sets this field from getModifyingUser on each insert and
        // update.
        return mUpdatedBy;
    }

    /** Returns ROWID_MATCH_SET */
    public String getMatchRuleSetRowId()
    {
        return mMatchRuleSetRowId;
    }

    /** Sets ROWID_MATCH_SET */
    public void setMatchRuleSetRowId(String amatchRuleSetRowId)
    {
        //**** Handle null values.
        if ( (amatchRuleSetRowId != mMatchRuleSetRowId ) &&
             ((amatchRuleSetRowId == null) || (!amatchRuleSetRowId.equals(mMatchRuleSetRowId))) )
        {
            // Like the other setters, this marks the object changed only when the value differs,
            // so unchanged assignments cause no UPDATE.
            mMatchRuleSetRowId = amatchRuleSetRowId;
            markAsChanged();
        }
    }

    /** Returns MATCH_FOR_ROWID_TABLE */
    public String getMatchForTableRowId()
    {
        return mMatchForTableRowId;
    }

    /** Sets MATCH_FOR_ROWID_TABLE */
    public void setMatchForTableRowId(String amatchForTableRowId)
    {
        //**** Handle null values.
        if ( (amatchForTableRowId != mMatchForTableRowId ) &&
             ((amatchForTableRowId == null) || (!amatchForTableRowId.equals(mMatchForTableRowId))) )
        {
            mMatchForTableRowId = amatchForTableRowId;
            markAsChanged();
        }
    }

    /** Returns RULE_NO */
    public Integer getRuleNumber()
    {
        return mRuleNumber;
    }

    /** Sets RULE_NO */
    public void setRuleNumber(Integer aruleNumber)
    {
        //**** Handle null values.
        if ( (aruleNumber != mRuleNumber ) &&
             ((aruleNumber == null) || (!aruleNumber.equals(mRuleNumber))) )
        {
            mRuleNumber = aruleNumber;
            markAsChanged();
        }
    }

    /** Returns AUTOMERGE_IND */
    public Integer getAutoMergeIndicator()
    {
        return mAutoMergeIndicator;
    }

    /** Sets AUTOMERGE_IND */
    public void setAutoMergeIndicator(Integer aautoMergeIndicator)
    {
        //**** Handle null values.
        if ( (aautoMergeIndicator != mAutoMergeIndicator ) &&
             ((aautoMergeIndicator == null) || (!aautoMergeIndicator.equals(mAutoMergeIndicator))) )
        {
            mAutoMergeIndicator = aautoMergeIndicator;
            markAsChanged();
        }
    }

    /** Returns MATCH_PURPOSE_STR */
    public String getMatchPurpose()
    {
        return mMatchPurpose;
    }

    /** Sets MATCH_PURPOSE_STR */
    public void setMatchPurpose(String amatchPurpose)
    {
        //**** Handle null values.
        if ( (amatchPurpose != mMatchPurpose ) &&
             ((amatchPurpose == null) || (!amatchPurpose.equals(mMatchPurpose))) )
        {
            // Setting this to null on a stored object does write NULL on the next commit, unlike
            // most fields, because the update always includes MATCH_PURPOSE_STR.
            mMatchPurpose = amatchPurpose;
            markAsChanged();
        }
    }

    /** Returns MATCH_LEVEL_STR */
    public String getMatchLevel()
    {
        return mMatchLevel;
    }

    /** Sets MATCH_LEVEL_STR */
    public void setMatchLevel(String amatchLevel)
    {
        //**** Handle null values.
        if ( (amatchLevel != mMatchLevel ) &&
             ((amatchLevel == null) || (!amatchLevel.equals(mMatchLevel))) )
        {
            // As with the purpose, a null level is written to the row on update rather than
            // skipped.
            mMatchLevel = amatchLevel;
            markAsChanged();
        }
    }

    /** Returns EXACT_RULE_IND */
    public Boolean getExactRuleIndicator()
    {
        return mExactRuleIndicator;
    }

    /** Sets EXACT_RULE_IND */
    public void setExactRuleIndicator(Boolean aexactRuleIndicator)
    {
        //**** Handle null values.
        if ( (aexactRuleIndicator != mExactRuleIndicator ) &&
             ((aexactRuleIndicator == null) || (!aexactRuleIndicator.equals(mExactRuleIndicator))) )
        {
            mExactRuleIndicator = aexactRuleIndicator;
            markAsChanged();
        }
    }

    /** Returns EXACT_RULE_ROWID_MATCH_PACKAGE */
    public String getExactRuleRowIdMatchPackage()
    {
        return mExactRuleRowIdMatchPackage;
    }

    /** Sets EXACT_RULE_ROWID_MATCH_PACKAGE */
    public void setExactRuleRowIdMatchPackage(String aexactRuleRowIdMatchPackage)
    {
        //**** Handle null values.
        if ( (aexactRuleRowIdMatchPackage != mExactRuleRowIdMatchPackage ) &&
             ((aexactRuleRowIdMatchPackage == null) || (!aexactRuleRowIdMatchPackage.equals(mExactRuleRowIdMatchPackage))) )
        {
            mExactRuleRowIdMatchPackage = aexactRuleRowIdMatchPackage;
            markAsChanged();
        }
    }

    /** Returns RULE_ACCEPT_LIMIT_ADJUSTMENT */
    public Integer getRuleAcceptLimitAdjustment()
    {
        return mRuleAcceptLimitAdjustment;
    }

    /** Sets RULE_ACCEPT_LIMIT_ADJUSTMENT */
    public void setRuleAcceptLimitAdjustment(Integer aruleAcceptLimitAdjustment)
    {
        //**** Handle null values.
        if ( (aruleAcceptLimitAdjustment != mRuleAcceptLimitAdjustment ) &&
             ((aruleAcceptLimitAdjustment == null) || (!aruleAcceptLimitAdjustment.equals(mRuleAcceptLimitAdjustment))) )
        {
            // setToInitialValues turns a null here into 0; otherwise null keeps the column out of
            // both INSERT and UPDATE.
            mRuleAcceptLimitAdjustment = aruleAcceptLimitAdjustment;
            markAsChanged();
        }
    }

    /**
     * LogObjectValues
     *
     * Send the attributes of this object to the debug log.
     *
     */
    private void logObjectValues()
    {
        // The debug check avoids building the message when debug logging is off. The dump lists
        // every field except CREATE_DATE, printing "null" for absent values.
        if (log.isDebugEnabled()){

            StringBuffer msg = new StringBuffer();
            msg.append("C_REPOS_MATCH_RULE");
            msg.append("[ ");

            msg.append("ROWID_MATCH_RULE=");
            if (null == mMatchRuleRowId){
                msg.append("null");
            } else {
                msg.append(mMatchRuleRowId.toString());
            }
            msg.append(' ');

            msg.append("CREATOR=");
            if (null == mCreator){
                msg.append("null");
            } else {
                msg.append(mCreator.toString());
            }
            msg.append(' ');

            msg.append("LAST_UPDATE_DATE=");
            if (null == mLastUpdateDate){
                msg.append("null");
            } else {
                msg.append(mLastUpdateDate.toString());
            }
            msg.append(' ');

            msg.append("UPDATED_BY=");
            if (null == mUpdatedBy){
                msg.append("null");
            } else {
                msg.append(mUpdatedBy.toString());
            }
            msg.append(' ');

            msg.append("ROWID_MATCH_SET=");
            if (null == mMatchRuleSetRowId){
                msg.append("null");
            } else {
                msg.append(mMatchRuleSetRowId.toString());
            }
            msg.append(' ');

            msg.append("MATCH_FOR_ROWID_TABLE=");
            if (null == mMatchForTableRowId){
                msg.append("null");
            } else {
                msg.append(mMatchForTableRowId.toString());
            }
            msg.append(' ');

            msg.append("RULE_NO=");
            if (null == mRuleNumber){
                msg.append("null");
            } else {
                msg.append(mRuleNumber.toString());
            }
            msg.append(' ');

            msg.append("AUTOMERGE_IND=");
            if (null == mAutoMergeIndicator){
                msg.append("null");
            } else {
                msg.append(mAutoMergeIndicator.toString());
            }
            msg.append(' ');

            msg.append("MATCH_PURPOSE_STR=");
            if (null == mMatchPurpose){
                msg.append("null");
            } else {
                msg.append(mMatchPurpose.toString());
            }
            msg.append(' ');

            msg.append("MATCH_LEVEL_STR=");
            if (null == mMatchLevel){
                msg.append("null");
            } else {
                msg.append(mMatchLevel.toString());
            }
            msg.append(' ');

            msg.append("EXACT_RULE_IND=");
            if (null == mExactRuleIndicator){
                msg.append("null");
            } else {
                msg.append(mExactRuleIndicator.toString());
            }
            msg.append(' ');

            msg.append("EXACT_RULE_ROWID_MATCH_PACKAGE=");
            if (null == mExactRuleRowIdMatchPackage){
                msg.append("null");
            } else {
                msg.append(mExactRuleRowIdMatchPackage.toString());
            }
            msg.append(' ');

            msg.append("RULE_ACCEPT_LIMIT_ADJUSTMENT=");
            if (null == mRuleAcceptLimitAdjustment){
                msg.append("null");
            } else {
                msg.append(mRuleAcceptLimitAdjustment.toString());
            }
            msg.append(' ');


            // The closing bracket ends one log line of the form C_REPOS_MATCH_RULE[ NAME=value ...
            // ], written at debug level.
            msg.append("]");
            log.debug(msg.toString());
        }
    }


}// End class ReposMatchRuleDataAccessObject
