/*
 * Maps one row of the C_REPOS_MQ_RULE table to an object that tracks its own data status and
 * writes itself back through commit. Values arrive through populate from a JDBC ResultSet, fromXml
 * from DOM attributes, or readExternal from a serialized stream, and every setter marks the object
 * changed only when the new value really differs. commit reads the status kept by DataAccessObject
 * and chooses an INSERT, DELETE or UPDATE built with the factory from getBuilderFactory. It binds
 * fields in the same order their columns were added. After an insert, an update, populate or
 * fromXml the object is marked existing, so an immediate second commit returns without touching
 * the database. All these paths read and write the same private column fields, and the column-name
 * constants double as ResultSet labels and XML attribute names.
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
 * DataAccess object class. <BR>
 * <BR>
 * <BR>
 * Supports the following operations: 
 * <LI>update, insert, delete</LI> 
 * <BR>
 * <BR>Table Name: C_REPOS_MQ_RULE
 * 
 */
public class ReposMessageQueueRule2DataAccessObject extends
        DataAccessObject implements Externalizable, DataAccessObjectForDatabase,
        ConvertableDataObject, Cloneable, ReposMessageQueueRule2DataObject
{

    /**
     * This is the log4j Logger object for this class.
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueRule2DataAccessObject.class);

    /**
     * Holds the ROWID_MQ_RULE value. The overridden setPrimaryKey keeps it equal to the inherited
     * key, but setRowId changes only this field, so the two can differ until the next insert or
     * populate re-syncs them.
     */
    private String mRowId = null;

    /**
     * Filled from CREATE_DATE by populate and carried through readExternal and writeExternal.
     * commit never names this column in an INSERT or UPDATE, so an object that was never loaded
     * keeps a null create date.
     */
    private Timestamp mCreateDate = null;

    /**
     * Starts as the constructor's fixed creator string. commit replaces it with getModifyingUser
     * on insert and sets it to null before an update, so the CREATOR column is written by the
     * insert path and never by the update path.
     */
    private String mCreator = null;

    /**
     * commit sets this to the current time just after its status checks, so it is non-null
     * whenever an INSERT or UPDATE binds it, and LAST_UPDATE_DATE is always among the written
     * columns.
     */
    private Timestamp mLastUpdateDate = null;

    /**
     * Filled with getModifyingUser by both the insert and the update path of commit; no public
     * setter changes it.
     */
    private String mUpdatedBy = null;

    private String mOwningTableRowId = null;

    private String mRuleName = null;

    private String mDescription = null;

    private String mMessagePackageRowId = null;

    /**
     * Each indicator is an Integer rather than an int so that a missing value can be told apart
     * from 0. setToInitialValues replaces null with 0, populate checks wasNull, and the serialized
     * form writes a presence byte before each value.
     */
    private Integer mTriggerOnInsertIndicator = null;

    private Integer mTriggerOnUpdateIndicator = null;

    private Integer mTriggerOnDeleteIndicator = null;

    private Integer mTriggerOnMergeIndicator = null;

    private Integer mTriggerOnUniqueIndicator = null;

    private Integer mTriggerOnUpdateXrefIndicator = null;

    private Integer mTriggerOnMergeUpdateIndicator = null;

    private Integer mTriggerOnUnMergeIndicator = null;

    private Integer mTriggerOnNoActionIndicator = null;

    private Integer mTriggerOnBODeleteIndicator = null;

    private Integer mTriggerOnXrefDeleteIndicator = null;

    private Integer mTriggerOnPendingInsertIndicator = null;

    private Integer mTriggerOnPendingUpdateIndicator = null;

    private Integer mTriggerOnPendingUpdateXrefIndicator = null;

    private Integer mTriggerOnBOStateDeleteIndicator = null;

    private Integer mTriggerOnXrefStateDeleteIndicator = null;

    /**
     * Unlike the indicators above it, this one is added to an UPDATE only when non-null, so a null
     * here never overwrites the stored column during an update.
     */
    private Integer mAnyColumnIndicator = null;

    /**
     * Holds ROWID_MQ_QUEUE. Like ANY_COLUMN_IND, it is left out of an UPDATE when null, so the
     * stored value then stays as it was.
     */
    private String mMessageQueueRowId = null;

    /**
     * Each of these constants is used with the same spelling in three places: as a SQL column name
     * given to the statement builders, as the ResultSet column label in populate, and as the
     * attribute name in fromXml. Renaming one changes all three lookups at once.
     */
    public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";

    public static final String CREATE_DATE = "CREATE_DATE";

    public static final String CREATOR = "CREATOR";

    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    public static final String UPDATED_BY = "UPDATED_BY";

    public static final String ROWID_TABLE = "ROWID_TABLE";

    public static final String RULE_NAME = "RULE_NAME";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String ROWID_PACKAGE = "ROWID_PACKAGE";

    /**
     * The indicator column names below follow the field order used everywhere in this class. The
     * insert list, the update list, the binding blocks, populate, fromXml, the serialized form and
     * the debug line all walk them in the same sequence.
     */
    public static final String TRIGGER_ON_INSERT_IND = "TRIGGER_ON_INSERT_IND";

    public static final String TRIGGER_ON_UPDATE_IND = "TRIGGER_ON_UPDATE_IND";

    public static final String TRIGGER_ON_DELETE_IND = "TRIGGER_ON_DELETE_IND";

    public static final String TRIGGER_ON_MERGE_IND = "TRIGGER_ON_MERGE_IND";

    public static final String TRIGGER_ON_UNIQUE_IND = "TRIGGER_ON_UNIQUE_IND";

    public static final String TRIGGER_ON_UPDATE_XREF_IND = "TRIGGER_ON_UPDATE_XREF_IND";

    public static final String TRIGGER_ON_MERGE_UPDATE_IND = "TRIGGER_ON_MERGE_UPDATE_IND";

    public static final String TRIGGER_ON_UNMERGE_IND = "TRIGGER_ON_UNMERGE_IND";

    public static final String TRIGGER_ON_NO_ACTION_IND = "TRIGGER_ON_NO_ACTION_IND";

    public static final String TRIGGER_ON_BO_DEL_IND = "TRIGGER_ON_BO_DEL_IND";

    public static final String TRIGGER_ON_XREF_DEL_IND = "TRIGGER_ON_XREF_DEL_IND";

    public static final String TRIGGER_ON_PND_INS_IND = "TRIGGER_ON_PND_INS_IND";

    public static final String TRIGGER_ON_PND_UPD_IND = "TRIGGER_ON_PND_UPD_IND";

    public static final String TRIGGER_ON_PND_UPD_XREF_IND = "TRIGGER_ON_PND_UPD_XREF_IND";

    public static final String TRIGGER_ON_BO_STATE_DEL_IND = "TRIGGER_ON_BO_STATE_DEL_IND";

    public static final String TRIGGER_ON_XREF_STATE_DEL_IND = "TRIGGER_ON_XREF_STATE_DEL_IND";

    public static final String ANY_COLUMN_IND = "ANY_COLUMN_IND";

    public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";

    /**
     * Table name given to each statement builder in commit and printed at the start of the debug
     * line from logObjectValues.
     */
    public static final String C_REPOS_MQ_RULE = "C_REPOS_MQ_RULE";

    /**
     * Every other constructor chains to this one. The super call records the data object type.
     * Every field then starts null except the creator, which gets a fixed default string that
     * commit or fromXml may replace later.
     */
    public ReposMessageQueueRule2DataAccessObject(DataObjectType dataObjectType)
    {
        super(dataObjectType);
        mRowId = null;
        mCreateDate = null;
        // This default is the only non-null starting value. forceExisting clears it again, and
        // fromXml restores it when the CREATOR attribute is absent.
        mCreator = "CMX"; //$NON-NLS-1$
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mOwningTableRowId = null;
        mRuleName = null;
        mDescription = null;
        mMessagePackageRowId = null;
        mTriggerOnInsertIndicator = null;
        mTriggerOnUpdateIndicator = null;
        mTriggerOnDeleteIndicator = null;
        mTriggerOnMergeIndicator = null;
        mTriggerOnUniqueIndicator = null;
        mTriggerOnUpdateXrefIndicator = null;
        mTriggerOnMergeUpdateIndicator = null;
        mTriggerOnUnMergeIndicator = null;
        mTriggerOnNoActionIndicator = null;
        mTriggerOnBODeleteIndicator = null;
        mTriggerOnXrefDeleteIndicator = null;
        mTriggerOnPendingInsertIndicator = null;
        mTriggerOnPendingUpdateIndicator = null;
        mTriggerOnPendingUpdateXrefIndicator = null;
        mTriggerOnBOStateDeleteIndicator = null;
        mTriggerOnXrefStateDeleteIndicator = null;
        mAnyColumnIndicator = null;
        mMessageQueueRowId = null;
    }

    /**
     * Builds a fresh object, then applies the key through the overridden setPrimaryKey so that
     * both the inherited key and mRowId hold it. It does not go through setRowId and its
     * markAsChanged call.
     */
    public ReposMessageQueueRule2DataAccessObject(DataObjectType dataObjectType,
            String key)
    {
        this(dataObjectType);
        setPrimaryKey(key);
    }

    /**
     * This public no-argument form is what Externalizable deserialization needs. The stream
     * creates the instance with it before calling readExternal, and the type defaults to
     * MESSAGE_QUEUE_RULE2.
     */
    public ReposMessageQueueRule2DataAccessObject()
    {
        this(DataObjectType.MESSAGE_QUEUE_RULE2);
    }

    /**
     * Keyed form for the MESSAGE_QUEUE_RULE2 type. It behaves like the two-argument constructor
     * with that type filled in.
     */
    public ReposMessageQueueRule2DataAccessObject(String key)
    {
        this(DataObjectType.MESSAGE_QUEUE_RULE2, key);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object dataAccessObject)
    {
        // A null argument or any other type fails instanceof and gives false. When both sides have
        // a primary key, equality compares full keys only. Example: two objects keyed "A" are
        // equal even if their rule names differ. If either key is null, an object equals only
        // itself, so two unsaved objects without keys are never equal.
        if (dataAccessObject instanceof ReposMessageQueueRule2DataAccessObject)
        {
            if (((ReposMessageQueueRule2DataAccessObject) dataAccessObject).getPrimaryKey() != null
                    && getPrimaryKey() != null)
            {
                // getFullPrimaryKey is just the plain key here, so this compares the same strings
                // that the null checks above just tested.
                return ((ReposMessageQueueRule2DataAccessObject) dataAccessObject).getFullPrimaryKey().equals(
                        getFullPrimaryKey());
            }
            else
            {
                return (dataAccessObject == this);
            }
        }
        else
        {
            return false;
        }
    }

    /** {@inheritDoc} */
    public void setToInitialValues()
    {
        // Fills each null indicator with 0. Strings and timestamps are left as they are, and a
        // field that already has a value is never overwritten, so calling this on a loaded object
        // keeps everything it holds. No setter runs, so markAsChanged is not called from here.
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
        if (mOwningTableRowId == null)
        {
            mOwningTableRowId = null;
        }
        if (mRuleName == null)
        {
            mRuleName = null;
        }
        if (mDescription == null)
        {
            mDescription = null;
        }
        if (mMessagePackageRowId == null)
        {
            mMessagePackageRowId = null;
        }
        if (mTriggerOnInsertIndicator == null)
        {
            // With the indicators at 0 instead of null, a later insert includes every indicator
            // column, because the insert path adds a column only for a non-null value.
            mTriggerOnInsertIndicator = new Integer(0);
        }
        if (mTriggerOnUpdateIndicator == null)
        {
            mTriggerOnUpdateIndicator = new Integer(0);
        }
        if (mTriggerOnDeleteIndicator == null)
        {
            mTriggerOnDeleteIndicator = new Integer(0);
        }
        if (mTriggerOnMergeIndicator == null)
        {
            mTriggerOnMergeIndicator = new Integer(0);
        }
        if (mTriggerOnUniqueIndicator == null)
        {
            mTriggerOnUniqueIndicator = new Integer(0);
        }
        if (mTriggerOnUpdateXrefIndicator == null)
        {
            mTriggerOnUpdateXrefIndicator = new Integer(0);
        }
        if (mTriggerOnMergeUpdateIndicator == null)
        {
            mTriggerOnMergeUpdateIndicator = new Integer(0);
        }
        if (mTriggerOnUnMergeIndicator == null)
        {
            mTriggerOnUnMergeIndicator = new Integer(0);
        }
        if (mTriggerOnNoActionIndicator == null)
        {
            mTriggerOnNoActionIndicator = new Integer(0);
        }
        if (mTriggerOnBODeleteIndicator == null)
        {
            mTriggerOnBODeleteIndicator = new Integer(0);
        }
        if (mTriggerOnXrefDeleteIndicator == null)
        {
            mTriggerOnXrefDeleteIndicator = new Integer(0);
        }
        if (mTriggerOnPendingInsertIndicator == null)
        {
            mTriggerOnPendingInsertIndicator = new Integer(0);
        }
        if (mTriggerOnPendingUpdateIndicator == null)
        {
            mTriggerOnPendingUpdateIndicator = new Integer(0);
        }
        if (mTriggerOnPendingUpdateXrefIndicator == null)
        {
            mTriggerOnPendingUpdateXrefIndicator = new Integer(0);
        }
        if (mTriggerOnBOStateDeleteIndicator == null)
        {
            mTriggerOnBOStateDeleteIndicator = new Integer(0);
        }
        if (mTriggerOnXrefStateDeleteIndicator == null)
        {
            mTriggerOnXrefStateDeleteIndicator = new Integer(0);
        }
        if (mAnyColumnIndicator == null)
        {
            mAnyColumnIndicator = new Integer(0);
        }
        if (mMessageQueueRowId == null)
        {
            mMessageQueueRowId = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void forceExisting()
    {
        // The inherited status change happens first, then the creator is cleared, so getCreator
        // returns null afterward and the constructor's default creator string no longer applies to
        // this object.
        super.forceExisting();
        mCreator = null;
    }

    /** {@inheritDoc} */
    public String getFullPrimaryKey()
    {
        // The key consists only of the row id, so the full key and the plain key are the same
        // string, and equals depends on that.
        return getPrimaryKey();
    }

    /** {@inheritDoc} */
    public Element toXml(Document document)
    {
        // Returns null and adds nothing to the given document; only the reverse direction,
        // fromXml, reads attributes in this class.
        return null;
    }

    /** {@inheritDoc} */
    public void fromXml(Element xmlElement)
    {
        // Date attributes are not parsed; they are left null
        String returnValue;
        // DOM getAttribute returns an empty string for a missing attribute, so length() > 0 is the
        // presence test. A missing or empty ROWID_MQ_RULE therefore leaves the row id null.
        returnValue = xmlElement.getAttribute(ROWID_MQ_RULE);
        if (returnValue.length() > 0)
        {
            mRowId = returnValue;
        }
        else
        {
            mRowId = null;
        }
        returnValue = xmlElement.getAttribute(CREATE_DATE);
        if (returnValue.length() > 0)
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        // A missing CREATOR attribute falls back to the same default string the constructor uses,
        // not to null, so this field differs from the other string fields.
        returnValue = xmlElement.getAttribute(CREATOR);
        if (returnValue.length() > 0)
        {
            mCreator = returnValue;
        }
        else
        {
            mCreator = "CMX"; //$NON-NLS-1$
        }
        returnValue = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (returnValue.length() > 0)
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        // UPDATED_BY, ROWID_TABLE, RULE_NAME, DESCRIPTION and ROWID_PACKAGE below all follow the
        // plain rule: the attribute text when present, null when missing or empty.
        returnValue = xmlElement.getAttribute(UPDATED_BY);
        if (returnValue.length() > 0)
        {
            mUpdatedBy = returnValue;
        }
        else
        {
            mUpdatedBy = null;
        }
        returnValue = xmlElement.getAttribute(ROWID_TABLE);
        if (returnValue.length() > 0)
        {
            mOwningTableRowId = returnValue;
        }
        else
        {
            mOwningTableRowId = null;
        }
        returnValue = xmlElement.getAttribute(RULE_NAME);
        if (returnValue.length() > 0)
        {
            mRuleName = returnValue;
        }
        else
        {
            mRuleName = null;
        }
        returnValue = xmlElement.getAttribute(DESCRIPTION);
        if (returnValue.length() > 0)
        {
            mDescription = returnValue;
        }
        else
        {
            mDescription = null;
        }
        returnValue = xmlElement.getAttribute(ROWID_PACKAGE);
        if (returnValue.length() > 0)
        {
            mMessagePackageRowId = returnValue;
        }
        else
        {
            mMessagePackageRowId = null;
        }
        // Indicator attributes are parsed with new Integer(String). Example: "1" gives 1 and a
        // missing attribute gives null, not the 0 that setToInitialValues would give. Non-numeric
        // text throws NumberFormatException and stops the load, with the earlier fields already
        // overwritten.
        returnValue = xmlElement.getAttribute(TRIGGER_ON_INSERT_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnInsertIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnInsertIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_UPDATE_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnUpdateIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnUpdateIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_DELETE_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnDeleteIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnDeleteIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_MERGE_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnMergeIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnMergeIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_UNIQUE_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnUniqueIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnUniqueIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_UPDATE_XREF_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnUpdateXrefIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnUpdateXrefIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_MERGE_UPDATE_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnMergeUpdateIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnMergeUpdateIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_UNMERGE_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnUnMergeIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnUnMergeIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_NO_ACTION_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnNoActionIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnNoActionIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_BO_DEL_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnBODeleteIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnBODeleteIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_XREF_DEL_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnXrefDeleteIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnXrefDeleteIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_PND_INS_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnPendingInsertIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnPendingInsertIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_PND_UPD_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnPendingUpdateIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnPendingUpdateIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_PND_UPD_XREF_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnPendingUpdateXrefIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnPendingUpdateXrefIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_BO_STATE_DEL_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnBOStateDeleteIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnBOStateDeleteIndicator = null;
        }
        returnValue = xmlElement.getAttribute(TRIGGER_ON_XREF_STATE_DEL_IND);
        if (returnValue.length() > 0)
        {
            mTriggerOnXrefStateDeleteIndicator = new Integer(returnValue);
        }
        else
        {
            mTriggerOnXrefStateDeleteIndicator = null;
        }
        returnValue = xmlElement.getAttribute(ANY_COLUMN_IND);
        if (returnValue.length() > 0)
        {
            mAnyColumnIndicator = new Integer(returnValue);
        }
        else
        {
            mAnyColumnIndicator = null;
        }
        // Last attribute read. Its result is a plain string like the other row-id references
        // above.
        returnValue = xmlElement.getAttribute(ROWID_MQ_QUEUE);
        if (returnValue.length() > 0)
        {
            mMessageQueueRowId = returnValue;
        }
        else
        {
            mMessageQueueRowId = null;
        }
        // The key is taken from the parsed row id through super.setPrimaryKey, so mRowId is not
        // reassigned. This step expects a ROWID_MQ_RULE attribute to have been read, since it
        // calls toString on mRowId.
        super.setPrimaryKey(mRowId.toString());
        // Consider an object to be in 'EXISTING' status after being set from
        // the Xml.
        markAsExisting();
    }

    /** {@inheritDoc} */
    public void commit(ConnectionData connectionData, Connection con)
            throws SQLException, DataAccessException
    {
        // Dispatches on the inherited data status. EXISTING returns at once and NULL throws. NEW
        // inserts, DELETED deletes and CHANGED updates. A status that matches none of these
        // branches only gets its timestamp refreshed.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        //
        // If there is no change since the last commit, then there's nothing
        // left to do here
        //
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // A NULL status is what a completed delete leaves behind, so committing the same object
        // again after a delete ends up here and throws.
        if (getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException("This data object has no valid data.  " //$NON-NLS-1$
                    + "It cannot be commited: "
                    + getDataAccessObjectDescription(), log);
        }
        // && binds tighter than ||, so a new id is generated when the status is NEW and either the
        // row id is null, or keyType is 1 and the row id is empty. Example: with keyType 0 an
        // empty row id does not trigger generation.
        if ((getDataStatus().equals(DataStatus.NEW) && (mRowId == null || keyType == 1
                && mRowId.toString().equals(""))))
        {
            // Goes through the overridden setPrimaryKey, so the generated id reaches both the
            // inherited key and mRowId before the column list below reads mRowId.
            setPrimaryKey(generateNewRowId(connectionData, con));
        }
        // These are declared outside the try so that the catch block can report statementString
        // and the finally block can close whichever statement was prepared, whichever branch ran.
        StringBuffer whereClause;
        Statement statement = null;
        String statementString = null;
        int columnNumber;
        try
        {
            // The timestamp assignment just below runs before any status branch, so even a DELETED
            // object gets a new last-update time in memory.
            int insertCount;
            int updateCount;
            // Update our audit fields
            mLastUpdateDate = new Timestamp(new Date().getTime());
            //
            // If this data object is 'new', then it needs to be inserted into
            // the database
            //
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // Both audit user fields take getModifyingUser, which replaces the constructor's
                // default creator and any value passed to setCreator.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                //
                // Here is the insert statement builder
                //
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                // Only columns whose fields are non-null go into the INSERT. CREATE_DATE is never
                // added, and a null indicator is left out, so those columns get whatever the table
                // supplies for unspecified columns.
                insertStatement.setTableToInsertInto(C_REPOS_MQ_RULE);
                //
                // Now we have to tell the insertStatement about all of our
                // columns and their values
                //
                //
                // Set nulls on empty Strings
                //
                if (mRowId != null && mRowId.equals(""))
                {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
                {
                    mOwningTableRowId = null;
                }
                if (mRuleName != null && mRuleName.equals(""))
                {
                    mRuleName = null;
                }
                if (mDescription != null && mDescription.equals(""))
                {
                    mDescription = null;
                }
                if (mMessagePackageRowId != null
                        && mMessagePackageRowId.equals(""))
                {
                    mMessagePackageRowId = null;
                }
                if (mMessageQueueRowId != null
                        && mMessageQueueRowId.equals(""))
                {
                    mMessageQueueRowId = null;
                }
                // The order of these checks fixes the placeholder order, and the binding block
                // below must test the same fields in the same order. Example: with a null rule
                // name, RULE_NAME is skipped here and mRuleName is skipped there, so DESCRIPTION
                // takes the next placeholder in both.
                if (mRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_MQ_RULE);
                }
                if (mCreator != null)
                {
                    insertStatement.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                if (mOwningTableRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_TABLE);
                }
                if (mRuleName != null)
                {
                    insertStatement.addToColumnList(RULE_NAME);
                }
                if (mDescription != null)
                {
                    insertStatement.addToColumnList(DESCRIPTION);
                }
                if (mMessagePackageRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_PACKAGE);
                }
                // The indicators are listed only when non-null. After setToInitialValues they are
                // all 0 and so all appear, while an object built by fromXml with missing
                // attributes leaves those columns out.
                if (mTriggerOnInsertIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_INSERT_IND);
                }
                if (mTriggerOnUpdateIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_UPDATE_IND);
                }
                if (mTriggerOnDeleteIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_DELETE_IND);
                }
                if (mTriggerOnMergeIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_MERGE_IND);
                }
                if (mTriggerOnUniqueIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_UNIQUE_IND);
                }
                if (mTriggerOnUpdateXrefIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_UPDATE_XREF_IND);
                }
                if (mTriggerOnMergeUpdateIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_MERGE_UPDATE_IND);
                }
                if (mTriggerOnUnMergeIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_UNMERGE_IND);
                }
                if (mTriggerOnNoActionIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_NO_ACTION_IND);
                }
                if (mTriggerOnBODeleteIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_BO_DEL_IND);
                }
                if (mTriggerOnXrefDeleteIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_XREF_DEL_IND);
                }
                if (mTriggerOnPendingInsertIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_PND_INS_IND);
                }
                if (mTriggerOnPendingUpdateIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_PND_UPD_IND);
                }
                if (mTriggerOnPendingUpdateXrefIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_PND_UPD_XREF_IND);
                }
                if (mTriggerOnBOStateDeleteIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_BO_STATE_DEL_IND);
                }
                if (mTriggerOnXrefStateDeleteIndicator != null)
                {
                    insertStatement.addToColumnList(TRIGGER_ON_XREF_STATE_DEL_IND);
                }
                if (mAnyColumnIndicator != null)
                {
                    insertStatement.addToColumnList(ANY_COLUMN_IND);
                }
                if (mMessageQueueRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_MQ_QUEUE);
                }
                //
                // Now we create a prepared statement using the connection
                //
                PreparedStatement preparedStatement = insertStatement.getPreparedStatement(con);
                // The query text is kept only for the exception message built in the catch block.
                statementString = insertStatement.getPreparedStatementQuery();
                // Stored in the outer variable so the finally block closes it even when binding or
                // execution throws.
                statement = preparedStatement;
                //
                // Now let's populate the prepared statement
                //
                columnNumber = 1;
                // Logged after normalization and before execution, so the debug line shows exactly
                // the values about to be bound.
                logObjectValues();
                if (mRowId != null)
                {
                    preparedStatement.setString(columnNumber++, mRowId);
                }
                if (mCreator != null)
                {
                    preparedStatement.setString(columnNumber++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    preparedStatement.setTimestamp(columnNumber++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    preparedStatement.setString(columnNumber++, mUpdatedBy);
                }
                if (mOwningTableRowId != null)
                {
                    preparedStatement.setString(columnNumber++,
                            mOwningTableRowId);
                }
                if (mRuleName != null)
                {
                    preparedStatement.setString(columnNumber++, mRuleName);
                }
                if (mDescription != null)
                {
                    preparedStatement.setString(columnNumber++, mDescription);
                }
                if (mMessagePackageRowId != null)
                {
                    preparedStatement.setString(columnNumber++,
                            mMessagePackageRowId);
                }
                // Each indicator is bound with setInt from its unboxed value. The null test
                // matches the one in the column list, so there is no unboxing of a null.
                if (mTriggerOnInsertIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnInsertIndicator.intValue());
                }
                if (mTriggerOnUpdateIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUpdateIndicator.intValue());
                }
                if (mTriggerOnDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnDeleteIndicator.intValue());
                }
                if (mTriggerOnMergeIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnMergeIndicator.intValue());
                }
                if (mTriggerOnUniqueIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUniqueIndicator.intValue());
                }
                if (mTriggerOnUpdateXrefIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUpdateXrefIndicator.intValue());
                }
                if (mTriggerOnMergeUpdateIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnMergeUpdateIndicator.intValue());
                }
                if (mTriggerOnUnMergeIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUnMergeIndicator.intValue());
                }
                if (mTriggerOnNoActionIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnNoActionIndicator.intValue());
                }
                if (mTriggerOnBODeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnBODeleteIndicator.intValue());
                }
                if (mTriggerOnXrefDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnXrefDeleteIndicator.intValue());
                }
                if (mTriggerOnPendingInsertIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnPendingInsertIndicator.intValue());
                }
                if (mTriggerOnPendingUpdateIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnPendingUpdateIndicator.intValue());
                }
                if (mTriggerOnPendingUpdateXrefIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnPendingUpdateXrefIndicator.intValue());
                }
                if (mTriggerOnBOStateDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnBOStateDeleteIndicator.intValue());
                }
                if (mTriggerOnXrefStateDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnXrefStateDeleteIndicator.intValue());
                }
                if (mAnyColumnIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mAnyColumnIndicator.intValue());
                }
                if (mMessageQueueRowId != null)
                {
                    preparedStatement.setString(columnNumber++,
                            mMessageQueueRowId);
                }
                // Here's where we actually communicate with the database
                insertCount = preparedStatement.executeUpdate();
                // A count of zero means no row was written. It is thrown as a failure, which skips
                // the key update and markAsExisting, so the status stays NEW.
                if (insertCount <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " //$NON-NLS-1$
                        + insertCount, log);
                }
                // Commit successful, so set with the new PK value
                super.setPrimaryKey(mRowId.toString());
                // The key is re-set just above through super, so mRowId is not assigned again.
                // Once the object is marked existing, a repeated commit returns at the first
                // status check.
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                //
                // Here is the delete statement builder
                //
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                // The delete targets the row whose ROWID_MQ_RULE equals the key, and only the row
                // id is bound, so no other field affects which row goes.
                deleteStatement.setTableToDeleteFrom(C_REPOS_MQ_RULE);
                //
                // Set up the WHERE clause
                //
                whereClause = new StringBuffer(ROWID_MQ_RULE + " = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                //
                // Now we create a prepared statement using the connection
                //
                PreparedStatement preparedStatement = deleteStatement.getPreparedStatement(con);
                statementString = deleteStatement.getPreparedStatementQuery();
                statement = preparedStatement;
                //
                // Now let's populate the prepared statement
                //
                columnNumber = 1;
                logObjectValues();
                // Uses mRowId rather than getPrimaryKey(). padString brings the value to
                // StringUtil.ROWID_LENGTH for the comparison, and populate trims the same value
                // when reading it.
                preparedStatement.setString(columnNumber++,
                        padString(mRowId, StringUtil.ROWID_LENGTH));
                // Here's where we actually communicate with the database
                updateCount = preparedStatement.executeUpdate();
                // Unlike the insert and update paths, a zero count here is only logged as an
                // error. Execution continues and the object is marked null anyway.
                if (updateCount <= 0)
                {
                    log.error("dataObject delete failed: count = " //$NON-NLS-1$
                        + updateCount);
                }
                // After this the status is NULL, so a further commit throws instead of deleting
                // again.
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                //
                // Set nulls on empty Strings
                //
                if (mRowId != null && mRowId.equals(""))
                {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
                {
                    mOwningTableRowId = null;
                }
                if (mRuleName != null && mRuleName.equals(""))
                {
                    mRuleName = null;
                }
                if (mDescription != null && mDescription.equals(""))
                {
                    mDescription = null;
                }
                if (mMessagePackageRowId != null
                        && mMessagePackageRowId.equals(""))
                {
                    mMessagePackageRowId = null;
                }
                if (mMessageQueueRowId != null
                        && mMessageQueueRowId.equals(""))
                {
                    mMessageQueueRowId = null;
                }
                // The creator is cleared so CREATOR is left out of the UPDATE and the stored
                // creator keeps its value. The in-memory creator stays null after the commit.
                mCreator = null;
                // The modifying user goes into UPDATED_BY on every update, and it is bound after
                // the timestamp.
                mUpdatedBy = getModifyingUser();
                //
                // Here is the update statement builder
                //
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_MQ_RULE);
                //
                // Set up the WHERE clause
                //
                whereClause = new StringBuffer(ROWID_MQ_RULE + " = ?");
                updateStatement.getWhereClause().setClause(
                        whereClause.toString());
                //
                // Now we have to tell the updateStatement about all of our
                // columns
                //
                if (mRowId != null)
                {
                    // Row id, creator, timestamp, updated-by, owning table and rule name are added
                    // only when non-null, so a null among them leaves the stored value unchanged
                    // instead of clearing it.
                    updateStatement.addColumn(ROWID_MQ_RULE);
                }
                if (mCreator != null)
                {
                    updateStatement.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    updateStatement.addColumn(UPDATED_BY);
                }
                if (mOwningTableRowId != null)
                {
                    updateStatement.addColumn(ROWID_TABLE);
                }
                if (mRuleName != null)
                {
                    updateStatement.addColumn(RULE_NAME);
                }
                // From DESCRIPTION through TRIGGER_ON_XREF_STATE_DEL_IND both branches add the
                // column, so these are always in the UPDATE. A null value is written as SQL NULL
                // by the matching setNull below.
                if (mDescription != null)
                {
                    updateStatement.addColumn(DESCRIPTION);
                }
                else
                {
                    updateStatement.addColumn(DESCRIPTION);
                }
                if (mMessagePackageRowId != null)
                {
                    updateStatement.addColumn(ROWID_PACKAGE);
                }
                else
                {
                    updateStatement.addColumn(ROWID_PACKAGE);
                }
                if (mTriggerOnInsertIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_INSERT_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_INSERT_IND);
                }
                if (mTriggerOnUpdateIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_UPDATE_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_UPDATE_IND);
                }
                if (mTriggerOnDeleteIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_DELETE_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_DELETE_IND);
                }
                if (mTriggerOnMergeIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_MERGE_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_MERGE_IND);
                }
                if (mTriggerOnUniqueIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_UNIQUE_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_UNIQUE_IND);
                }
                if (mTriggerOnUpdateXrefIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_UPDATE_XREF_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_UPDATE_XREF_IND);
                }
                if (mTriggerOnMergeUpdateIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_MERGE_UPDATE_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_MERGE_UPDATE_IND);
                }
                if (mTriggerOnUnMergeIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_UNMERGE_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_UNMERGE_IND);
                }
                if (mTriggerOnNoActionIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_NO_ACTION_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_NO_ACTION_IND);
                }
                if (mTriggerOnBODeleteIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_BO_DEL_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_BO_DEL_IND);
                }
                if (mTriggerOnXrefDeleteIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_XREF_DEL_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_XREF_DEL_IND);
                }
                if (mTriggerOnPendingInsertIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_PND_INS_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_PND_INS_IND);
                }
                if (mTriggerOnPendingUpdateIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_PND_UPD_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_PND_UPD_IND);
                }
                if (mTriggerOnPendingUpdateXrefIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_PND_UPD_XREF_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_PND_UPD_XREF_IND);
                }
                if (mTriggerOnBOStateDeleteIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_BO_STATE_DEL_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_BO_STATE_DEL_IND);
                }
                if (mTriggerOnXrefStateDeleteIndicator != null)
                {
                    updateStatement.addColumn(TRIGGER_ON_XREF_STATE_DEL_IND);
                }
                else
                {
                    updateStatement.addColumn(TRIGGER_ON_XREF_STATE_DEL_IND);
                }
                // ANY_COLUMN_IND and ROWID_MQ_QUEUE go back to the non-null rule, so a null in
                // either leaves the stored column as it is.
                if (mAnyColumnIndicator != null)
                {
                    updateStatement.addColumn(ANY_COLUMN_IND);
                }
                if (mMessageQueueRowId != null)
                {
                    updateStatement.addColumn(ROWID_MQ_QUEUE);
                }
                //
                // Now we create a prepared statement using the connection
                //
                PreparedStatement preparedStatement = updateStatement.getPreparedStatement(con);
                // The query text is kept for the exception message, as in the insert path.
                statementString = updateStatement.getPreparedStatementQuery();
                statement = preparedStatement;
                //
                // Now let's populate the prepared statement
                //
                columnNumber = 1;
                // Logged with the creator already cleared, so the debug line shows CREATOR=null
                // for every update.
                logObjectValues();
                // Binding walks the column list above in the same order. Example: with every field
                // set and the creator cleared, the row id binds to 1, the timestamp to 2 and
                // updated-by to 3, because the creator takes no placeholder.
                if (mRowId != null)
                {
                    preparedStatement.setString(columnNumber++, mRowId);
                }
                if (mCreator != null)
                {
                    preparedStatement.setString(columnNumber++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    preparedStatement.setTimestamp(columnNumber++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    preparedStatement.setString(columnNumber++, mUpdatedBy);
                }
                if (mOwningTableRowId != null)
                {
                    preparedStatement.setString(columnNumber++,
                            mOwningTableRowId);
                }
                if (mRuleName != null)
                {
                    preparedStatement.setString(columnNumber++, mRuleName);
                }
                if (mDescription != null)
                {
                    preparedStatement.setString(columnNumber++, mDescription);
                }
                else
                {
                    // setNull with a SQL type keeps the placeholder count equal to the column
                    // count. Leaving this out for a null description would shift every later value
                    // back by one position.
                    preparedStatement.setNull(columnNumber++, Types.VARCHAR);
                }
                if (mMessagePackageRowId != null)
                {
                    preparedStatement.setString(columnNumber++,
                            mMessagePackageRowId);
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.VARCHAR);
                }
                if (mTriggerOnInsertIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnInsertIndicator.intValue());
                }
                else
                {
                    // Indicators that are always listed become INTEGER nulls here. In the insert
                    // path the same null would leave the column out of the statement.
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnUpdateIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUpdateIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnDeleteIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnMergeIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnMergeIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnUniqueIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUniqueIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnUpdateXrefIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUpdateXrefIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnMergeUpdateIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnMergeUpdateIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnUnMergeIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnUnMergeIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnNoActionIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnNoActionIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnBODeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnBODeleteIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnXrefDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnXrefDeleteIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnPendingInsertIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnPendingInsertIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnPendingUpdateIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnPendingUpdateIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnPendingUpdateXrefIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnPendingUpdateXrefIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnBOStateDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnBOStateDeleteIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                if (mTriggerOnXrefStateDeleteIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mTriggerOnXrefStateDeleteIndicator.intValue());
                }
                else
                {
                    preparedStatement.setNull(columnNumber++, Types.INTEGER);
                }
                // There is no setNull branch here, which matches the column list, since
                // ANY_COLUMN_IND is listed only when non-null.
                if (mAnyColumnIndicator != null)
                {
                    preparedStatement.setInt(columnNumber++,
                            mAnyColumnIndicator.intValue());
                }
                // Last SET value; the padded key is bound after it to fill the WHERE placeholder.
                if (mMessageQueueRowId != null)
                {
                    preparedStatement.setString(columnNumber++,
                            mMessageQueueRowId);
                }
                //
                // Set up the WHERE clause
                //
                preparedStatement.setString(columnNumber++, padString(
                        getPrimaryKey(), StringUtil.ROWID_LENGTH));
                // Here's where we actually communicate with the database
                updateCount = preparedStatement.executeUpdate();
                // The WHERE key bound just above comes from getPrimaryKey(), not mRowId. After
                // setRowId, the row found by its old key therefore gets the new ROWID_MQ_RULE
                // value. A zero count throws and leaves the status CHANGED.
                if (updateCount <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = " //$NON-NLS-1$
                        + updateCount, log);
                }
                // Reached only after at least one row was updated. The object is clean again and
                // the next commit returns early.
                markAsExisting();
            }
        }
        catch (SQLException exception)
        {
            // Any SQLException from preparing, binding or executing is wrapped together with the
            // statement text. statementString is still null if the failure came before a statement
            // was prepared.
            throw new DataAccessException("SIP-05001", null, statementString, //$NON-NLS-1$
                exception);
        }
        finally
        {
            try
            {
                // Runs on every path out of the try. A failure while closing is only logged as a
                // warning, so it does not replace an exception that is already propagating.
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (SQLException close_exception)
            {
                log.warn("Failure when trying to close statement during commit", //$NON-NLS-1$
                    close_exception);
            }
        }
    }

    /** {@inheritDoc} */
    public void populate(ResultSet resultSet) throws SQLException,
            DataAccessException
    {
        // Fill in the private members from the rows that were selected from
        // the database
        mRowId = resultSet.getString(ROWID_MQ_RULE).trim();
        // The row id read just above is trimmed as soon as it is read; the delete and update paths
        // pad it back with padString when they bind the key. The wasNull test must directly follow
        // its own getter, because wasNull reports only the last column read.
        if (resultSet.wasNull())
        {
            mRowId = null;
        }
        // getTimestamp already returns null for SQL NULL, so the wasNull test here matches the
        // pattern without changing the result.
        mCreateDate = resultSet.getTimestamp(CREATE_DATE);
        if (resultSet.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = resultSet.getString(CREATOR);
        if (resultSet.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);
        if (resultSet.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = resultSet.getString(UPDATED_BY);
        if (resultSet.wasNull())
        {
            mUpdatedBy = null;
        }
        mOwningTableRowId = resultSet.getString(ROWID_TABLE);
        if (resultSet.wasNull())
        {
            mOwningTableRowId = null;
        }
        mRuleName = resultSet.getString(RULE_NAME);
        if (resultSet.wasNull())
        {
            mRuleName = null;
        }
        mDescription = resultSet.getString(DESCRIPTION);
        if (resultSet.wasNull())
        {
            mDescription = null;
        }
        mMessagePackageRowId = resultSet.getString(ROWID_PACKAGE);
        if (resultSet.wasNull())
        {
            mMessagePackageRowId = null;
        }
        // getInt returns 0 for SQL NULL, so the wasNull call right after each read is what
        // separates a stored 0 from a missing indicator. Example: a NULL TRIGGER_ON_INSERT_IND
        // becomes null here, not 0.
        mTriggerOnInsertIndicator = new Integer(resultSet.getInt(TRIGGER_ON_INSERT_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnInsertIndicator = null;
        }
        mTriggerOnUpdateIndicator = new Integer(resultSet.getInt(TRIGGER_ON_UPDATE_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnUpdateIndicator = null;
        }
        mTriggerOnDeleteIndicator = new Integer(resultSet.getInt(TRIGGER_ON_DELETE_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnDeleteIndicator = null;
        }
        mTriggerOnMergeIndicator = new Integer(resultSet.getInt(TRIGGER_ON_MERGE_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnMergeIndicator = null;
        }
        mTriggerOnUniqueIndicator = new Integer(resultSet.getInt(TRIGGER_ON_UNIQUE_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnUniqueIndicator = null;
        }
        mTriggerOnUpdateXrefIndicator = new Integer(resultSet.getInt(TRIGGER_ON_UPDATE_XREF_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnUpdateXrefIndicator = null;
        }
        mTriggerOnMergeUpdateIndicator = new Integer(resultSet.getInt(TRIGGER_ON_MERGE_UPDATE_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnMergeUpdateIndicator = null;
        }
        mTriggerOnUnMergeIndicator = new Integer(resultSet.getInt(TRIGGER_ON_UNMERGE_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnUnMergeIndicator = null;
        }
        mTriggerOnNoActionIndicator = new Integer(resultSet.getInt(TRIGGER_ON_NO_ACTION_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnNoActionIndicator = null;
        }
        mTriggerOnBODeleteIndicator = new Integer(resultSet.getInt(TRIGGER_ON_BO_DEL_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnBODeleteIndicator = null;
        }
        mTriggerOnXrefDeleteIndicator = new Integer(resultSet.getInt(TRIGGER_ON_XREF_DEL_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnXrefDeleteIndicator = null;
        }
        mTriggerOnPendingInsertIndicator = new Integer(resultSet.getInt(TRIGGER_ON_PND_INS_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnPendingInsertIndicator = null;
        }
        mTriggerOnPendingUpdateIndicator = new Integer(resultSet.getInt(TRIGGER_ON_PND_UPD_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnPendingUpdateIndicator = null;
        }
        mTriggerOnPendingUpdateXrefIndicator = new Integer(resultSet.getInt(TRIGGER_ON_PND_UPD_XREF_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnPendingUpdateXrefIndicator = null;
        }
        mTriggerOnBOStateDeleteIndicator = new Integer(resultSet.getInt(TRIGGER_ON_BO_STATE_DEL_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnBOStateDeleteIndicator = null;
        }
        mTriggerOnXrefStateDeleteIndicator = new Integer(resultSet.getInt(TRIGGER_ON_XREF_STATE_DEL_IND));
        if (resultSet.wasNull())
        {
            mTriggerOnXrefStateDeleteIndicator = null;
        }
        mAnyColumnIndicator = new Integer(resultSet.getInt(ANY_COLUMN_IND));
        if (resultSet.wasNull())
        {
            mAnyColumnIndicator = null;
        }
        // Last column read; the same wasNull rule applies to it before the string normalization
        // below.
        mMessageQueueRowId = resultSet.getString(ROWID_MQ_QUEUE);
        if (resultSet.wasNull())
        {
            mMessageQueueRowId = null;
        }
        //
        // Set nulls on empty Strings
        //
        if (mRowId != null && mRowId.equals(""))
        {
            mRowId = null;
        }
        if (mCreator != null && mCreator.equals(""))
        {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
        {
            mUpdatedBy = null;
        }
        if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
        {
            mOwningTableRowId = null;
        }
        if (mRuleName != null && mRuleName.equals(""))
        {
            mRuleName = null;
        }
        if (mDescription != null && mDescription.equals(""))
        {
            mDescription = null;
        }
        if (mMessagePackageRowId != null && mMessagePackageRowId.equals(""))
        {
            mMessagePackageRowId = null;
        }
        if (mMessageQueueRowId != null && mMessageQueueRowId.equals(""))
        {
            mMessageQueueRowId = null;
        }
        // The trimmed id is copied into the inherited key and back into mRowId. The object is then
        // marked existing and clearOldStatus is called, so commit does nothing until a setter
        // reports a change.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * 
     * @param blob
     * @return the blob's bytes, or null for a null blob
     * @throws SQLException
     */

    private byte[] byteArray(Blob blob) throws SQLException
    {
        // A null Blob gives null rather than an empty array.
        if (blob == null)
        {
            return null;
        }
        else
        {
            // Blob positions start at 1, so the whole value is read from position 1. The long
            // length is cast to int to size the returned array.
            return blob.getBytes(1, (int) blob.length());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setPrimaryKey(String primaryKey)
    {
        // The inherited key is set first and mRowId follows, so the two stay equal. Unlike
        // setRowId, there is no markAsChanged call here, and both constructors and commit rely on
        // this override.
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    /** {@inheritDoc} */
    @Override
    public void writeExternal(ObjectOutput stream) throws IOException
    {
        // let super class write out any data first
        super.writeExternal(stream);
        // Fields are written in a fixed order that readExternal repeats exactly, after whatever
        // the superclass writes. Adding or moving a field means changing both methods together, or
        // every later read lands on the wrong value. Strings and timestamps go through
        // writeObject, which records null itself.
        stream.writeObject(mRowId);
        stream.writeObject(mCreateDate);
        stream.writeObject(mCreator);
        stream.writeObject(mLastUpdateDate);
        stream.writeObject(mUpdatedBy);
        stream.writeObject(mOwningTableRowId);
        stream.writeObject(mRuleName);
        stream.writeObject(mDescription);
        stream.writeObject(mMessagePackageRowId);
        // Each indicator uses a presence byte: 0 for null, or 1 followed by the int. Example: null
        // takes one byte, while the value 5 takes five bytes, the 1 and then a four-byte int.
        if (mTriggerOnInsertIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnInsertIndicator.intValue());
        }
        if (mTriggerOnUpdateIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnUpdateIndicator.intValue());
        }
        if (mTriggerOnDeleteIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnDeleteIndicator.intValue());
        }
        if (mTriggerOnMergeIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnMergeIndicator.intValue());
        }
        if (mTriggerOnUniqueIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnUniqueIndicator.intValue());
        }
        if (mTriggerOnUpdateXrefIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnUpdateXrefIndicator.intValue());
        }
        if (mTriggerOnMergeUpdateIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnMergeUpdateIndicator.intValue());
        }
        if (mTriggerOnUnMergeIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnUnMergeIndicator.intValue());
        }
        if (mTriggerOnNoActionIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnNoActionIndicator.intValue());
        }
        if (mTriggerOnBODeleteIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnBODeleteIndicator.intValue());
        }
        if (mTriggerOnXrefDeleteIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnXrefDeleteIndicator.intValue());
        }
        if (mTriggerOnPendingInsertIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnPendingInsertIndicator.intValue());
        }
        if (mTriggerOnPendingUpdateIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnPendingUpdateIndicator.intValue());
        }
        if (mTriggerOnPendingUpdateXrefIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnPendingUpdateXrefIndicator.intValue());
        }
        if (mTriggerOnBOStateDeleteIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnBOStateDeleteIndicator.intValue());
        }
        if (mTriggerOnXrefStateDeleteIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mTriggerOnXrefStateDeleteIndicator.intValue());
        }
        if (mAnyColumnIndicator == null)
        {
            stream.writeByte(0);
        }
        else
        {
            stream.writeByte(1);
            stream.writeInt(mAnyColumnIndicator.intValue());
        }
        // The queue row id is written last, and readExternal reads it last.
        stream.writeObject(mMessageQueueRowId);
    }

    /** {@inheritDoc} */
    @Override
    public void readExternal(ObjectInput stream) throws IOException,
            ClassNotFoundException
    {
        // let super class read in any data she needs first
        super.readExternal(stream);
        // Reads back in the order writeExternal used, after the superclass has read its own part
        // of the stream. The casts depend on that order: a shifted stream fails with
        // ClassCastException or reads the wrong field.
        mRowId = (String) stream.readObject();
        mCreateDate = (Timestamp) stream.readObject();
        mCreator = (String) stream.readObject();
        mLastUpdateDate = (Timestamp) stream.readObject();
        mUpdatedBy = (String) stream.readObject();
        mOwningTableRowId = (String) stream.readObject();
        mRuleName = (String) stream.readObject();
        mDescription = (String) stream.readObject();
        mMessagePackageRowId = (String) stream.readObject();
        // Only a status byte of 1 is followed by an int. Any other byte value gives null and reads
        // nothing more for that field, which matches the 0 byte that writeExternal writes for
        // null.
        byte fieldStatus = stream.readByte();
        mTriggerOnInsertIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnUpdateIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnDeleteIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnMergeIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnUniqueIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnUpdateXrefIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnMergeUpdateIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnUnMergeIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnNoActionIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnBODeleteIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnXrefDeleteIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnPendingInsertIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnPendingUpdateIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnPendingUpdateXrefIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnBOStateDeleteIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mTriggerOnXrefStateDeleteIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        fieldStatus = stream.readByte();
        mAnyColumnIndicator = fieldStatus == 1 ? new Integer(stream.readInt())
                : null;
        // Last object in the stream. Nothing here changes the status or the key beyond what
        // super.readExternal restores.
        mMessageQueueRowId = (String) stream.readObject();
    }

    /** {@inheritDoc} */
    public String getRowId()
    {
        // Can differ from getPrimaryKey() after setRowId, until commit or populate sets both
        // again.
        return mRowId;
    }

    /** {@inheritDoc} */
    public void setRowId(String newValue)
    {
        // The identity test catches the same reference, including both null. Otherwise equals
        // decides. Example: current "A" and new "A" leaves the object unmarked, while current "A"
        // and new null marks it changed. The inherited key keeps its old value here.
        if (newValue != mRowId && (newValue == null || !newValue.equals(mRowId)))
        {
            mRowId = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Timestamp getCreateDate()
    {
        // There is no setter for this field. It changes only through populate and readExternal.
        return mCreateDate;
    }

    /** {@inheritDoc} */
    public String getCreator()
    {
        // Null after forceExisting and after any update commit, even when the database still holds
        // a creator.
        return mCreator;
    }

    /** {@inheritDoc} */
    public void setCreator(String newValue)
    {
        // A value set here is replaced by getModifyingUser on insert and cleared before an update,
        // so commit never writes it to the database directly.
        if (newValue != mCreator && (newValue == null || !newValue.equals(mCreator)))
        {
            mCreator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Timestamp getLastUpdateDate()
    {
        // There is no setter for this field. commit assigns it at write time, and populate,
        // fromXml and readExternal fill it as well.
        return mLastUpdateDate;
    }

    /** {@inheritDoc} */
    public String getUpdatedBy()
    {
        // Changed only by commit, from getModifyingUser, and by the load paths populate, fromXml
        // and readExternal.
        return mUpdatedBy;
    }

    /** {@inheritDoc} */
    public String getOwningTableRowId()
    {
        return mOwningTableRowId;
    }

    /** {@inheritDoc} */
    public void setOwningTableRowId(String newValue)
    {
        // Same change test as setRowId. A null here is left out of both insert and update, so it
        // does not clear ROWID_TABLE in the database.
        if (newValue != mOwningTableRowId && (newValue == null || !newValue.equals(mOwningTableRowId)))
        {
            mOwningTableRowId = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public String getRuleName()
    {
        return mRuleName;
    }

    /** {@inheritDoc} */
    public void setRuleName(String newValue)
    {
        // Same change test. A null rule name is omitted from both insert and update, so RULE_NAME
        // keeps its stored value.
        if (newValue != mRuleName && (newValue == null || !newValue.equals(mRuleName)))
        {
            mRuleName = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public String getDescription()
    {
        return mDescription;
    }

    /** {@inheritDoc} */
    public void setDescription(String newValue)
    {
        // Setting null here clears DESCRIPTION on the next update, since the update path always
        // writes that column.
        if (newValue != mDescription && (newValue == null || !newValue.equals(mDescription)))
        {
            mDescription = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public String getMessagePackageRowId()
    {
        return mMessagePackageRowId;
    }

    /** {@inheritDoc} */
    public void setMessagePackageRowId(String newValue)
    {
        // Setting null clears ROWID_PACKAGE on the next update, since that column is always
        // written there.
        if (newValue != mMessagePackageRowId && (newValue == null || !newValue.equals(mMessagePackageRowId)))
        {
            mMessagePackageRowId = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnInsertIndicator()
    {
        return mTriggerOnInsertIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnInsertIndicator(Integer newValue)
    {
        // Integer.equals compares values, so passing a new Integer with the same number does not
        // mark the object changed. A null here becomes SQL NULL on update but is omitted on
        // insert.
        if (newValue != mTriggerOnInsertIndicator && (newValue == null || !newValue.equals(mTriggerOnInsertIndicator)))
        {
            mTriggerOnInsertIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnUpdateIndicator()
    {
        return mTriggerOnUpdateIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnUpdateIndicator(Integer newValue)
    {
        // Same change test as the other indicators. A null here is written as SQL NULL on update.
        if (newValue != mTriggerOnUpdateIndicator && (newValue == null || !newValue.equals(mTriggerOnUpdateIndicator)))
        {
            mTriggerOnUpdateIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnDeleteIndicator()
    {
        return mTriggerOnDeleteIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnDeleteIndicator(Integer newValue)
    {
        // Same change test. On insert a null omits TRIGGER_ON_DELETE_IND, and on update it writes
        // SQL NULL.
        if (newValue != mTriggerOnDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnDeleteIndicator)))
        {
            mTriggerOnDeleteIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnMergeIndicator()
    {
        return mTriggerOnMergeIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnMergeIndicator(Integer newValue)
    {
        // Same change test, and the same null behavior on insert and update as the indicators
        // above.
        if (newValue != mTriggerOnMergeIndicator && (newValue == null || !newValue.equals(mTriggerOnMergeIndicator)))
        {
            mTriggerOnMergeIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnUniqueIndicator()
    {
        return mTriggerOnUniqueIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnUniqueIndicator(Integer newValue)
    {
        // Same change test. The value is bound with setInt, so any int is accepted without a range
        // check here.
        if (newValue != mTriggerOnUniqueIndicator && (newValue == null || !newValue.equals(mTriggerOnUniqueIndicator)))
        {
            mTriggerOnUniqueIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnUpdateXrefIndicator()
    {
        return mTriggerOnUpdateXrefIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnUpdateXrefIndicator(Integer newValue)
    {
        // Same change test. The null handling matches the other always-updated indicators.
        if (newValue != mTriggerOnUpdateXrefIndicator && (newValue == null || !newValue.equals(mTriggerOnUpdateXrefIndicator)))
        {
            mTriggerOnUpdateXrefIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnMergeUpdateIndicator()
    {
        return mTriggerOnMergeUpdateIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnMergeUpdateIndicator(Integer newValue)
    {
        // Same change test, and the same null handling as the indicators above.
        if (newValue != mTriggerOnMergeUpdateIndicator && (newValue == null || !newValue.equals(mTriggerOnMergeUpdateIndicator)))
        {
            mTriggerOnMergeUpdateIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnUnMergeIndicator()
    {
        return mTriggerOnUnMergeIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnUnMergeIndicator(Integer newValue)
    {
        // Same change test, and the same null handling on insert and update.
        if (newValue != mTriggerOnUnMergeIndicator && (newValue == null || !newValue.equals(mTriggerOnUnMergeIndicator)))
        {
            mTriggerOnUnMergeIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnNoActionIndicator()
    {
        return mTriggerOnNoActionIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnNoActionIndicator(Integer newValue)
    {
        // Same change test. A null is omitted on insert and nulled on update.
        if (newValue != mTriggerOnNoActionIndicator && (newValue == null || !newValue.equals(mTriggerOnNoActionIndicator)))
        {
            mTriggerOnNoActionIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnBODeleteIndicator()
    {
        return mTriggerOnBODeleteIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnBODeleteIndicator(Integer newValue)
    {
        // Same change test. Same null handling as the other indicators.
        if (newValue != mTriggerOnBODeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnBODeleteIndicator)))
        {
            mTriggerOnBODeleteIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnXrefDeleteIndicator()
    {
        return mTriggerOnXrefDeleteIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnXrefDeleteIndicator(Integer newValue)
    {
        // Same change test. Same null handling as the other indicators.
        if (newValue != mTriggerOnXrefDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnXrefDeleteIndicator)))
        {
            mTriggerOnXrefDeleteIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnPendingInsertIndicator()
    {
        return mTriggerOnPendingInsertIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnPendingInsertIndicator(Integer newValue)
    {
        // Same change test. Same null handling as the other indicators.
        if (newValue != mTriggerOnPendingInsertIndicator && (newValue == null || !newValue.equals(mTriggerOnPendingInsertIndicator)))
        {
            mTriggerOnPendingInsertIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnPendingUpdateIndicator()
    {
        return mTriggerOnPendingUpdateIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnPendingUpdateIndicator(Integer newValue)
    {
        // Same change test. Same null handling as the other indicators.
        if (newValue != mTriggerOnPendingUpdateIndicator && (newValue == null || !newValue.equals(mTriggerOnPendingUpdateIndicator)))
        {
            mTriggerOnPendingUpdateIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnPendingUpdateXrefIndicator()
    {
        return mTriggerOnPendingUpdateXrefIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnPendingUpdateXrefIndicator(Integer newValue)
    {
        // Same change test. Same null handling as the other indicators.
        if (newValue != mTriggerOnPendingUpdateXrefIndicator && (newValue == null || !newValue.equals(mTriggerOnPendingUpdateXrefIndicator)))
        {
            mTriggerOnPendingUpdateXrefIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnBOStateDeleteIndicator()
    {
        return mTriggerOnBOStateDeleteIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnBOStateDeleteIndicator(Integer newValue)
    {
        // Same change test. Same null handling as the other indicators.
        if (newValue != mTriggerOnBOStateDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnBOStateDeleteIndicator)))
        {
            mTriggerOnBOStateDeleteIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getTriggerOnXrefStateDeleteIndicator()
    {
        return mTriggerOnXrefStateDeleteIndicator;
    }

    /** {@inheritDoc} */
    public void setTriggerOnXrefStateDeleteIndicator(Integer newValue)
    {
        // Same change test. This is the last indicator that the update path always writes.
        if (newValue != mTriggerOnXrefStateDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnXrefStateDeleteIndicator)))
        {
            mTriggerOnXrefStateDeleteIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public Integer getAnyColumnIndicator()
    {
        return mAnyColumnIndicator;
    }

    /** {@inheritDoc} */
    public void setAnyColumnIndicator(Integer newValue)
    {
        // Unlike the other indicators, a null here is left out of both insert and update, so the
        // stored ANY_COLUMN_IND stays as it was.
        if (newValue != mAnyColumnIndicator && (newValue == null || !newValue.equals(mAnyColumnIndicator)))
        {
            mAnyColumnIndicator = newValue;
            markAsChanged();
        }
    }

    /** {@inheritDoc} */
    public String getMessageQueueRowId()
    {
        return mMessageQueueRowId;
    }

    /** {@inheritDoc} */
    public void setMessageQueueRowId(String newValue)
    {
        // A null is left out of both insert and update, so ROWID_MQ_QUEUE cannot be cleared
        // through commit.
        if (newValue != mMessageQueueRowId && (newValue == null || !newValue.equals(mMessageQueueRowId)))
        {
            mMessageQueueRowId = newValue;
            markAsChanged();
        }
    }

    /**
     * Logs the column values of this object at debug level.
     */
    private void logObjectValues()
    {
        // The whole buffer is built only when debug logging is enabled, so commit pays nothing for
        // this at other log levels.
        if (log.isDebugEnabled())
        {
            StringBuffer buffer = new StringBuffer();
            // Output has the form C_REPOS_MQ_RULE[ ROWID_MQ_RULE=x CREATOR=y ... ROWID_MQ_QUEUE=z
            // ], with null written as the word null. CREATE_DATE is not included, matching its
            // absence from the written columns.
            buffer.append(C_REPOS_MQ_RULE);
            buffer.append("[ "); //$NON-NLS-1$
            buffer.append("ROWID_MQ_RULE="); //$NON-NLS-1$
            if (mRowId == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mRowId.toString());
            }
            buffer.append(' ');
            buffer.append("CREATOR="); //$NON-NLS-1$
            if (mCreator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mCreator.toString());
            }
            buffer.append(' ');
            buffer.append("LAST_UPDATE_DATE="); //$NON-NLS-1$
            if (mLastUpdateDate == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mLastUpdateDate.toString());
            }
            buffer.append(' ');
            buffer.append("UPDATED_BY="); //$NON-NLS-1$
            if (mUpdatedBy == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mUpdatedBy.toString());
            }
            buffer.append(' ');
            buffer.append("ROWID_TABLE="); //$NON-NLS-1$
            if (mOwningTableRowId == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mOwningTableRowId.toString());
            }
            buffer.append(' ');
            buffer.append("RULE_NAME="); //$NON-NLS-1$
            if (mRuleName == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mRuleName.toString());
            }
            buffer.append(' ');
            buffer.append("DESCRIPTION="); //$NON-NLS-1$
            if (mDescription == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mDescription.toString());
            }
            buffer.append(' ');
            buffer.append("ROWID_PACKAGE="); //$NON-NLS-1$
            if (mMessagePackageRowId == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mMessagePackageRowId.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_INSERT_IND="); //$NON-NLS-1$
            if (mTriggerOnInsertIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnInsertIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_UPDATE_IND="); //$NON-NLS-1$
            if (mTriggerOnUpdateIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnUpdateIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_DELETE_IND="); //$NON-NLS-1$
            if (mTriggerOnDeleteIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnDeleteIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_MERGE_IND="); //$NON-NLS-1$
            if (mTriggerOnMergeIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnMergeIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_UNIQUE_IND="); //$NON-NLS-1$
            if (mTriggerOnUniqueIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnUniqueIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_UPDATE_XREF_IND="); //$NON-NLS-1$
            if (mTriggerOnUpdateXrefIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnUpdateXrefIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_MERGE_UPDATE_IND="); //$NON-NLS-1$
            if (mTriggerOnMergeUpdateIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnMergeUpdateIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_UNMERGE_IND="); //$NON-NLS-1$
            if (mTriggerOnUnMergeIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnUnMergeIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_NO_ACTION_IND="); //$NON-NLS-1$
            if (mTriggerOnNoActionIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnNoActionIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_BO_DEL_IND="); //$NON-NLS-1$
            if (mTriggerOnBODeleteIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnBODeleteIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_XREF_DEL_IND="); //$NON-NLS-1$
            if (mTriggerOnXrefDeleteIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnXrefDeleteIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_PND_INS_IND="); //$NON-NLS-1$
            if (mTriggerOnPendingInsertIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnPendingInsertIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_PND_UPD_IND="); //$NON-NLS-1$
            if (mTriggerOnPendingUpdateIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnPendingUpdateIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_PND_UPD_XREF_IND="); //$NON-NLS-1$
            if (mTriggerOnPendingUpdateXrefIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnPendingUpdateXrefIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_BO_STATE_DEL_IND="); //$NON-NLS-1$
            if (mTriggerOnBOStateDeleteIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnBOStateDeleteIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("TRIGGER_ON_XREF_STATE_DEL_IND="); //$NON-NLS-1$
            if (mTriggerOnXrefStateDeleteIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mTriggerOnXrefStateDeleteIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("ANY_COLUMN_IND="); //$NON-NLS-1$
            if (mAnyColumnIndicator == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mAnyColumnIndicator.toString());
            }
            buffer.append(' ');
            buffer.append("ROWID_MQ_QUEUE="); //$NON-NLS-1$
            if (mMessageQueueRowId == null)
            {
                buffer.append("null"); //$NON-NLS-1$
            }
            else
            {
                buffer.append(mMessageQueueRowId.toString());
            }
            buffer.append(' ');
            buffer.append("]"); //$NON-NLS-1$
            // One debug call per commit branch, made after normalization and just before the
            // statement is bound.
            log.debug(buffer.toString());
        }
    }
}
