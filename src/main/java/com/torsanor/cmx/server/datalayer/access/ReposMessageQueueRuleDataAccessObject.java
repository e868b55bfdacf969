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
 * This class provides database access services for
 * DataObject name ReposMessageQueueRule.
 **/
public class ReposMessageQueueRuleDataAccessObject
        extends DataAccessObject
        implements
            Externalizable,
            DataAccessObjectForDatabase,
            ConvertableDataObject,
            Cloneable,
            ReposMessageQueueRuleListeningColumnDataObject,
            ReposMessageQueueRuleDataObject,
            ReposMessageQueueRuleIOSystemDataObject
{
    /**
     * Logging functionality.
     */    
    private static Logger log = Logger.getLogger(ReposMessageQueueRuleDataAccessObject.class);

    /** The value of the ROWID_MQ_RULE column for this object. **/
    private String mRowId;
    /** The value of the CREATE_DATE column for this object. **/
    private Timestamp mCreateDate;
    /** The value of the CREATOR column for this object. **/
    private String mCreator;
    /** The value of the LAST_UPDATE_DATE column for this object. **/
    private Timestamp mLastUpdateDate;
    /** The value of the UPDATED_BY column for this object. **/
    private String mUpdatedBy;
    /** The value of the ROWID_TABLE column for this object. **/
    private String mOwningTableRowId;
    /** The value of the RULE_NAME column for this object. **/
    private String mRuleName;
    /** The value of the DESCRIPTION column for this object. **/
    private String mDescription;
    /** The value of the ROWID_PACKAGE column for this object. **/
    private String mMessagePackageRowId;
    /** The value of the TRIGGER_ON_INSERT_IND column for this object. **/
    private Integer mTriggerOnInsertIndicator;
    /** The value of the TRIGGER_ON_UPDATE_IND column for this object. **/
    private Integer mTriggerOnUpdateIndicator;
    /** The value of the TRIGGER_ON_DELETE_IND column for this object. **/
    private Integer mTriggerOnDeleteIndicator;
    /** The value of the TRIGGER_ON_MERGE_IND column for this object. **/
    private Integer mTriggerOnMergeIndicator;
    /** The value of the TRIGGER_ON_UNIQUE_IND column for this object. **/
    private Integer mTriggerOnUniqueIndicator;
    /** The value of the TRIGGER_ON_UPDATE_XREF_IND column for this object. **/
    private Integer mTriggerOnUpdateXrefIndicator;
    /** The value of the TRIGGER_ON_MERGE_UPDATE_IND column for this object. **/
    private Integer mTriggerOnMergeUpdateIndicator;
    /** The value of the TRIGGER_ON_UNMERGE_IND column for this object. **/
    private Integer mTriggerOnUnMergeIndicator;
    /** The value of the TRIGGER_ON_NO_ACTION_IND column for this object. **/
    private Integer mTriggerOnNoActionIndicator;
    /** The value of the TRIGGER_ON_BO_DEL_IND column for this object. **/
    private Integer mTriggerOnBODeleteIndicator;
    /** The value of the TRIGGER_ON_XREF_DEL_IND column for this object. **/
    private Integer mTriggerOnXrefDeleteIndicator;
    /** The value of the TRIGGER_ON_PND_INS_IND column for this object. **/
    private Integer mTriggerOnPendingInsertIndicator;
    /** The value of the TRIGGER_ON_PND_UPD_IND column for this object. **/
    private Integer mTriggerOnPendingUpdateIndicator;
    /** The value of the TRIGGER_ON_PND_UPD_XREF_IND column for this object. **/
    private Integer mTriggerOnPendingUpdateXrefIndicator;
    /** The value of the TRIGGER_ON_BO_STATE_DEL_IND column for this object. **/
    private Integer mTriggerOnBOStateDeleteIndicator;
    /** The value of the TRIGGER_ON_XREF_STATE_DEL_IND column for this object. **/
    private Integer mTriggerOnXrefStateDeleteIndicator;
    /** The value of the ANY_COLUMN_IND column for this object. **/
    private Integer mAnyColumnIndicator;
    /** The value of the ROWID_MQ_QUEUE column for this object. **/
    private String mMessageQueueRowId;
    /** The value of the ROWID_SYSTEM column for this object. **/
    private String mSystemRowId;
    /** The value of the SYSTEM_USAGE_TYPE_IND column for this object. **/
    private Integer mSystemUsageTypeIndicator;
    /** The value of the ROWID_COLUMN column for this object. **/
    private String mListeningColumnRowId;


    /** The column name for the ROWID_MQ_RULE column. **/
    public final static String ROWID_MQ_RULE = "ROWID_MQ_RULE";
    /** The column name for the CREATE_DATE column. **/
    public final static String CREATE_DATE = "CREATE_DATE";
    /** The column name for the CREATOR column. **/
    public final static String CREATOR = "CREATOR";
    /** The column name for the LAST_UPDATE_DATE column. **/
    public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    /** The column name for the UPDATED_BY column. **/
    public final static String UPDATED_BY = "UPDATED_BY";
    /** The column name for the ROWID_TABLE column. **/
    public final static String ROWID_TABLE = "ROWID_TABLE";
    /** The column name for the RULE_NAME column. **/
    public final static String RULE_NAME = "RULE_NAME";
    /** The column name for the DESCRIPTION column. **/
    public final static String DESCRIPTION = "DESCRIPTION";
    /** The column name for the ROWID_PACKAGE column. **/
    public final static String ROWID_PACKAGE = "ROWID_PACKAGE";
    /** The column name for the TRIGGER_ON_INSERT_IND column. **/
    public final static String TRIGGER_ON_INSERT_IND = "TRIGGER_ON_INSERT_IND";
    /** The column name for the TRIGGER_ON_UPDATE_IND column. **/
    public final static String TRIGGER_ON_UPDATE_IND = "TRIGGER_ON_UPDATE_IND";
    /** The column name for the TRIGGER_ON_DELETE_IND column. **/
    public final static String TRIGGER_ON_DELETE_IND = "TRIGGER_ON_DELETE_IND";
    /** The column name for the TRIGGER_ON_MERGE_IND column. **/
    public final static String TRIGGER_ON_MERGE_IND = "TRIGGER_ON_MERGE_IND";
    /** The column name for the TRIGGER_ON_UNIQUE_IND column. **/
    public final static String TRIGGER_ON_UNIQUE_IND = "TRIGGER_ON_UNIQUE_IND";
    /** The column name for the TRIGGER_ON_UPDATE_XREF_IND column. **/
    public final static String TRIGGER_ON_UPDATE_XREF_IND = "TRIGGER_ON_UPDATE_XREF_IND";
    /** The column name for the TRIGGER_ON_MERGE_UPDATE_IND column. **/
    public final static String TRIGGER_ON_MERGE_UPDATE_IND = "TRIGGER_ON_MERGE_UPDATE_IND";
    /** The column name for the TRIGGER_ON_UNMERGE_IND column. **/
    public final static String TRIGGER_ON_UNMERGE_IND = "TRIGGER_ON_UNMERGE_IND";
    /** The column name for the TRIGGER_ON_NO_ACTION_IND column. **/
    public final static String TRIGGER_ON_NO_ACTION_IND = "TRIGGER_ON_NO_ACTION_IND";
    /** The column name for the TRIGGER_ON_BO_DEL_IND column. **/
    public final static String TRIGGER_ON_BO_DEL_IND = "TRIGGER_ON_BO_DEL_IND";
    /** The column name for the TRIGGER_ON_XREF_DEL_IND column. **/
    public final static String TRIGGER_ON_XREF_DEL_IND = "TRIGGER_ON_XREF_DEL_IND";
    /** The column name for the TRIGGER_ON_PND_INS_IND column. **/
    public final static String TRIGGER_ON_PND_INS_IND = "TRIGGER_ON_PND_INS_IND";
    /** The column name for the TRIGGER_ON_PND_UPD_IND column. **/
    public final static String TRIGGER_ON_PND_UPD_IND = "TRIGGER_ON_PND_UPD_IND";
    /** The column name for the TRIGGER_ON_PND_UPD_XREF_IND column. **/
    public final static String TRIGGER_ON_PND_UPD_XREF_IND = "TRIGGER_ON_PND_UPD_XREF_IND";
    /** The column name for the TRIGGER_ON_BO_STATE_DEL_IND column. **/
    public final static String TRIGGER_ON_BO_STATE_DEL_IND = "TRIGGER_ON_BO_STATE_DEL_IND";
    /** The column name for the TRIGGER_ON_XREF_STATE_DEL_IND column. **/
    public final static String TRIGGER_ON_XREF_STATE_DEL_IND = "TRIGGER_ON_XREF_STATE_DEL_IND";
    /** The column name for the ANY_COLUMN_IND column. **/
    public final static String ANY_COLUMN_IND = "ANY_COLUMN_IND";
    /** The column name for the ROWID_MQ_QUEUE column. **/
    public final static String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";
    /** The column name for the ROWID_SYSTEM column. **/
    public final static String ROWID_SYSTEM = "ROWID_SYSTEM";
    /** The column name for the SYSTEM_USAGE_TYPE_IND column. **/
    public final static String SYSTEM_USAGE_TYPE_IND = "SYSTEM_USAGE_TYPE_IND";
    /** The column name for the ROWID_COLUMN column. **/
    public final static String ROWID_COLUMN = "ROWID_COLUMN";

    /** The table name for ReposMessageQueueRuleDataAccessObject objects. **/
    public final static String C_REPOS_MQ_RULE = "C_REPOS_MQ_RULE";


    /**
     * Constructs an empty ReposMessageQueueRuleDataAccessObject.
     **/
    public ReposMessageQueueRuleDataAccessObject(DataObjectType dataObjectType)
    {
        // Every field starts null except mCreator, which starts as "CMX". An insert replaces that
        // default with the modifying user.
        super(dataObjectType);

        // Set object data to "empty" values.
        //
        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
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
        mSystemRowId = null;
        mSystemUsageTypeIndicator = null;
        mListeningColumnRowId = null;
    }

    /**
     * Constructs an ReposMessageQueueRuleDataAccessObject with the specified primary key.
     * 
     * @param primaryKey the primary key of this data object.  */
    public ReposMessageQueueRuleDataAccessObject(DataObjectType dataObjectType, String primaryKey )
    {
        // Goes through the setPrimaryKey override, so both the superclass key and mRowId receive
        // the key.
        this(dataObjectType);
        setPrimaryKey(primaryKey);
    }
    
    /**
     * Uses DataObjectType.MESSAGE_QUEUE_RULE. The constructors that take a type allow any other.
     */
    public ReposMessageQueueRuleDataAccessObject()
    {
        this(DataObjectType.MESSAGE_QUEUE_RULE);
    }


    public ReposMessageQueueRuleDataAccessObject(String primaryKey )
    {
        this(DataObjectType.MESSAGE_QUEUE_RULE, primaryKey);
    }
    
    /**
     * Equality follows row identity, not field contents. Two objects with keys are equal when the
     * keys match, even if their other fields differ. An object without a key equals only itself.
     * Objects of any class outside this hierarchy are never equal to it.
     */
    public boolean equals(Object obj)
    {
        // If the compared object uses a different implementation of DataOBject, return false
        if (obj instanceof ReposMessageQueueRuleDataAccessObject)
        {
            ReposMessageQueueRuleDataAccessObject dataObject = (ReposMessageQueueRuleDataAccessObject) obj;

            // Both keys must be non-null before they are compared. The comparison goes through
            // getFullPrimaryKey, which here is the plain key.
            if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
            {
                // If the key is available in both objects,  just compare the keys
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else
            {
                // If one or both of the keys are not available,  just compare instances (objectID)
                return dataObject == (this);
            }
        }
        return false;
    }
    
    /**
     * Sets default values on fields that are still null.
     */
    public void setToInitialValues()
    {
        // Fills only missing values and never overwrites a value that is set. Only the Integer
        // indicators receive a default, 0. String and Timestamp fields stay null.
        if( mRowId == null ) {
            mRowId = null;
        }
        if( mCreateDate == null ) {
            mCreateDate = null;
        }
        if( mCreator == null ) {
            mCreator = null;
        }
        if( mLastUpdateDate == null ) {
            mLastUpdateDate = null;
        }
        if( mUpdatedBy == null ) {
            mUpdatedBy = null;
        }
        if( mOwningTableRowId == null ) {
            mOwningTableRowId = null;
        }
        if( mRuleName == null ) {
            mRuleName = null;
        }
        if( mDescription == null ) {
            mDescription = null;
        }
        if( mMessagePackageRowId == null ) {
            mMessagePackageRowId = null;
        }
        // A null indicator would be left out of the INSERT. After this call every indicator,
        // including SYSTEM_USAGE_TYPE_IND, is 0 unless it was already set.
        if( mTriggerOnInsertIndicator == null ) {
            mTriggerOnInsertIndicator = new Integer(0);
        }
        if( mTriggerOnUpdateIndicator == null ) {
            mTriggerOnUpdateIndicator = new Integer(0);
        }
        if( mTriggerOnDeleteIndicator == null ) {
            mTriggerOnDeleteIndicator = new Integer(0);
        }
        if( mTriggerOnMergeIndicator == null ) {
            mTriggerOnMergeIndicator = new Integer(0);
        }
        if( mTriggerOnUniqueIndicator == null ) {
            mTriggerOnUniqueIndicator = new Integer(0);
        }
        if( mTriggerOnUpdateXrefIndicator == null ) {
            mTriggerOnUpdateXrefIndicator = new Integer(0);
        }
        if( mTriggerOnMergeUpdateIndicator == null ) {
            mTriggerOnMergeUpdateIndicator = new Integer(0);
        }
        if( mTriggerOnUnMergeIndicator == null ) {
            mTriggerOnUnMergeIndicator = new Integer(0);
        }
        if( mTriggerOnNoActionIndicator == null ) {
            mTriggerOnNoActionIndicator = new Integer(0);
        }
        if( mTriggerOnBODeleteIndicator == null ) {
            mTriggerOnBODeleteIndicator = new Integer(0);
        }
        if( mTriggerOnXrefDeleteIndicator == null ) {
            mTriggerOnXrefDeleteIndicator = new Integer(0);
        }
        if( mTriggerOnPendingInsertIndicator == null ) {
            mTriggerOnPendingInsertIndicator = new Integer(0);
        }
        if( mTriggerOnPendingUpdateIndicator == null ) {
            mTriggerOnPendingUpdateIndicator = new Integer(0);
        }
        if( mTriggerOnPendingUpdateXrefIndicator == null ) {
            mTriggerOnPendingUpdateXrefIndicator = new Integer(0);
        }
        if( mTriggerOnBOStateDeleteIndicator == null ) {
            mTriggerOnBOStateDeleteIndicator = new Integer(0);
        }
        if( mTriggerOnXrefStateDeleteIndicator == null ) {
            mTriggerOnXrefStateDeleteIndicator = new Integer(0);
        }
        if( mAnyColumnIndicator == null ) {
            mAnyColumnIndicator = new Integer(0);
        }
        if( mMessageQueueRowId == null ) {
            mMessageQueueRowId = null;
        }
        if( mSystemRowId == null ) {
            mSystemRowId = null;
        }
        if( mSystemUsageTypeIndicator == null ) {
            mSystemUsageTypeIndicator = new Integer(0);
        }
        if( mListeningColumnRowId == null ) {
            mListeningColumnRowId = null;
        }
    }

    public void forceExisting()
    {
        super.forceExisting();
        // Clears the constructor default "CMX", so that value is not reported as the creator of a
        // row that already exists.
        mCreator = null;
    }

    /**
     * The key is a single column, so the full key is the plain key. equals compares through this
     * method.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    public Element toXml( Document document )
    {
        return null;
    }

    /**
     * Reads attributes named after the columns. DOM getAttribute returns an empty string for a
     * missing attribute, so the length checks treat an empty attribute the same as an absent one.
     * The method ends by marking the object EXISTING. The XML is therefore taken as an already
     * stored row, and commit does nothing until a setter changes a value.
     */
    public void fromXml( Element xmlData )
    {
        String columnData;

        // set the primary key field
        // check for the primary key attribute, if not found set to null
        columnData = xmlData.getAttribute( ROWID_MQ_RULE );
        if( columnData.length() > 0 ) {
            mRowId = columnData;
        }
        else {
            mRowId = null;
        }
        // set the mCreateDate field
        // check for the mCreateDate attribute, if not found set to null
        columnData = xmlData.getAttribute( CREATE_DATE );
        if( columnData.length() > 0 ) {
            mCreateDate = Timestamp.valueOf( columnData );
        }
        else {
            mCreateDate = null;
        }
        // set the mCreator field
        // check for the mCreator attribute, if not found set to "CMX"
        columnData = xmlData.getAttribute( CREATOR );
        // A missing or empty CREATOR falls back to "CMX", the same default the constructor uses.
        if( columnData.length() > 0 ) {
            mCreator = columnData;
        }
        else {
            mCreator = "CMX";
        }
        // set the mLastUpdateDate field
        // check for the mLastUpdateDate attribute, if not found set to null
        columnData = xmlData.getAttribute( LAST_UPDATE_DATE );
        if( columnData.length() > 0 ) {
            mLastUpdateDate = Timestamp.valueOf( columnData );
        }
        else {
            mLastUpdateDate = null;
        }
        // set the mUpdatedBy field
        // check for the mUpdatedBy attribute, if not found set to null
        columnData = xmlData.getAttribute( UPDATED_BY );
        if( columnData.length() > 0 ) {
            mUpdatedBy = columnData;
        }
        else {
            mUpdatedBy = null;
        }
        // set the mOwningTableRowId field
        // check for the mOwningTableRowId attribute, if not found set to null
        columnData = xmlData.getAttribute( ROWID_TABLE );
        if( columnData.length() > 0 ) {
            mOwningTableRowId = columnData;
        }
        else {
            mOwningTableRowId = null;
        }
        // set the mRuleName field
        // check for the mRuleName attribute, if not found set to null
        columnData = xmlData.getAttribute( RULE_NAME );
        if( columnData.length() > 0 ) {
            mRuleName = columnData;
        }
        else {
            mRuleName = null;
        }
        // set the mDescription field
        // check for the mDescription attribute, if not found set to null
        columnData = xmlData.getAttribute( DESCRIPTION );
        if( columnData.length() > 0 ) {
            mDescription = columnData;
        }
        else {
            mDescription = null;
        }
        // set the mMessagePackageRowId field
        // check for the mMessagePackageRowId attribute, if not found set to null
        columnData = xmlData.getAttribute( ROWID_PACKAGE );
        if( columnData.length() > 0 ) {
            mMessagePackageRowId = columnData;
        }
        else {
            mMessagePackageRowId = null;
        }
        // set the mTriggerOnInsertIndicator field
        // check for the mTriggerOnInsertIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_INSERT_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnInsertIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnInsertIndicator = null;
        }
        // set the mTriggerOnUpdateIndicator field
        // check for the mTriggerOnUpdateIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_UPDATE_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnUpdateIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnUpdateIndicator = null;
        }
        // set the mTriggerOnDeleteIndicator field
        // check for the mTriggerOnDeleteIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_DELETE_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnDeleteIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnDeleteIndicator = null;
        }
        // set the mTriggerOnMergeIndicator field
        // check for the mTriggerOnMergeIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_MERGE_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnMergeIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnMergeIndicator = null;
        }
        // set the mTriggerOnUniqueIndicator field
        // check for the mTriggerOnUniqueIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_UNIQUE_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnUniqueIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnUniqueIndicator = null;
        }
        // set the mTriggerOnUpdateXrefIndicator field
        // check for the mTriggerOnUpdateXrefIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_UPDATE_XREF_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnUpdateXrefIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnUpdateXrefIndicator = null;
        }
        // set the mTriggerOnMergeUpdateIndicator field
        // check for the mTriggerOnMergeUpdateIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_MERGE_UPDATE_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnMergeUpdateIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnMergeUpdateIndicator = null;
        }
        // set the mTriggerOnUnMergeIndicator field
        // check for the mTriggerOnUnMergeIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_UNMERGE_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnUnMergeIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnUnMergeIndicator = null;
        }
        // set the mTriggerOnNoActionIndicator field
        // check for the mTriggerOnNoActionIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_NO_ACTION_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnNoActionIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnNoActionIndicator = null;
        }
        // set the mTriggerOnBODeleteIndicator field
        // check for the mTriggerOnBODeleteIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_BO_DEL_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnBODeleteIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnBODeleteIndicator = null;
        }
        // set the mTriggerOnXrefDeleteIndicator field
        // check for the mTriggerOnXrefDeleteIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_XREF_DEL_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnXrefDeleteIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnXrefDeleteIndicator = null;
        }
        // set the mTriggerOnPendingInsertIndicator field
        // check for the mTriggerOnPendingInsertIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_PND_INS_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnPendingInsertIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnPendingInsertIndicator = null;
        }
        // set the mTriggerOnPendingUpdateIndicator field
        // check for the mTriggerOnPendingUpdateIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_PND_UPD_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnPendingUpdateIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnPendingUpdateIndicator = null;
        }
        // set the mTriggerOnPendingUpdateXrefIndicator field
        // check for the mTriggerOnPendingUpdateXrefIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_PND_UPD_XREF_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnPendingUpdateXrefIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnPendingUpdateXrefIndicator = null;
        }
        // set the mTriggerOnBOStateDeleteIndicator field
        // check for the mTriggerOnBOStateDeleteIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_BO_STATE_DEL_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnBOStateDeleteIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnBOStateDeleteIndicator = null;
        }
        // set the mTriggerOnXrefStateDeleteIndicator field
        // check for the mTriggerOnXrefStateDeleteIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( TRIGGER_ON_XREF_STATE_DEL_IND );
        if( columnData.length() > 0 ) {
            mTriggerOnXrefStateDeleteIndicator = new Integer( columnData );
        }
        else {
            mTriggerOnXrefStateDeleteIndicator = null;
        }
        // set the mAnyColumnIndicator field
        // check for the mAnyColumnIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( ANY_COLUMN_IND );
        if( columnData.length() > 0 ) {
            mAnyColumnIndicator = new Integer( columnData );
        }
        else {
            mAnyColumnIndicator = null;
        }
        // set the mMessageQueueRowId field
        // check for the mMessageQueueRowId attribute, if not found set to null
        columnData = xmlData.getAttribute( ROWID_MQ_QUEUE );
        if( columnData.length() > 0 ) {
            mMessageQueueRowId = columnData;
        }
        else {
            mMessageQueueRowId = null;
        }
        // set the mSystemRowId field
        // check for the mSystemRowId attribute, if not found set to null
        columnData = xmlData.getAttribute( ROWID_SYSTEM );
        if( columnData.length() > 0 ) {
            mSystemRowId = columnData;
        }
        else {
            mSystemRowId = null;
        }
        // set the mSystemUsageTypeIndicator field
        // check for the mSystemUsageTypeIndicator attribute, if not found set to null
        columnData = xmlData.getAttribute( SYSTEM_USAGE_TYPE_IND );
        if( columnData.length() > 0 ) {
            mSystemUsageTypeIndicator = new Integer( columnData );
        }
        else {
            mSystemUsageTypeIndicator = null;
        }
        // set the mListeningColumnRowId field
        // check for the mListeningColumnRowId attribute, if not found set to null
        columnData = xmlData.getAttribute( ROWID_COLUMN );
        if( columnData.length() > 0 ) {
            mListeningColumnRowId = columnData;
        }
        else {
            mListeningColumnRowId = null;
        }
        // The key goes straight to the superclass because mRowId already holds it. This requires a
        // non-empty ROWID_MQ_RULE attribute.
        super.setPrimaryKey( mRowId.toString() );
        markAsExisting();
    }

    public void commit( ConnectionData connectionData, Connection connection )
            throws SQLException, DataAccessException 
    {
        log.debug( "Executing commit (current status = " + this.getDataStatus() + ") on " + getDataAccessObjectDescription() );

        // The status decides the statement: EXISTING returns without touching the database, NULL
        // is rejected, NEW inserts, DELETED deletes and CHANGED updates. EXISTING is tested first,
        // so an unmodified object never reaches the NULL check. Any other status passes through
        // all branches and only stamps mLastUpdateDate.
        if( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            // Data object is not new or changed, none of the values in this
            // object have been modified.  Therefore, do nothing.
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
        }

        // A delete ends with markAsNull, so a second commit of a deleted object lands here and
        // throws instead of running another DELETE.
        if( getDataStatus().equals( DataStatus.NULL ) )
        {
            // Data object is not in a valid state, therefore, it cannot be committed
            //
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
        }

        // A NEW object gets a generated key when it has none. A blank key counts as missing only
        // when keyType is 1; with any other keyType a blank key is not replaced here.
        // generateNewRowId runs on the same connection before the statement is built.
        // setPrimaryKey stores the result in both the superclass key and mRowId.
        if( getDataStatus().equals( DataStatus.NEW ) 
            &&
            (
                mRowId == null
                ||
                (
                    keyType == 1
                    &&
                    mRowId.toString().equals("")
                )
            )
         )
        {
            // Data object is new and has no usable primary key yet, generate one.
            //

        	setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        // The statement to close afterwards and its query text for error reporting
        Statement statement = null;
        // Declared outside the try so that the catch can report the query and the finally can
        // close the statement.
        String builtQuery = null;
        try {
            // Stamped once per commit, before the choice of insert, delete or update, from the
            // current wall-clock time in milliseconds. It is also set for a delete, where it is
            // not written. Because the field is set here, a commit that fails later still leaves
            // the new timestamp on the object.
            mLastUpdateDate = new Timestamp( ( new Date() ).getTime() );

            // Check if we are inserting, deleting or updating the row
            //
            if( getDataStatus().equals( DataStatus.NEW ) )
            {
                //  creator is set only when first creating the object
                mCreator = getModifyingUser();
                // mCreator and mUpdatedBy are set before the blank-string normalization below. An
                // empty user name from getModifyingUser therefore becomes null, and the column is
                // omitted rather than written as an empty string.
                mUpdatedBy = getModifyingUser();

                // Set up the statement builders
                InsertStatementBuilder insertStatementBuilder = getBuilderFactory().createInsertStatementBuilder();

                // Set the table
                insertStatementBuilder.setTableToInsertInto( C_REPOS_MQ_RULE );

                // Remove any blank string initialization values.
                // Otherwise, they will be set into the database
                // as empty strings.
                if( mRowId != null && mRowId.equals( "" ) ) {
                    // Only String columns are normalized here. Integer indicators and timestamps
                    // pass through unchanged. ROWID_SYSTEM and ROWID_COLUMN are not listed because
                    // commit does not write them.
                    mRowId = null;
                }
                if( mCreator != null && mCreator.equals( "" ) ) {
                    mCreator = null;
                }
                if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
                    mUpdatedBy = null;
                }
                if( mOwningTableRowId != null && mOwningTableRowId.equals( "" ) ) {
                    mOwningTableRowId = null;
                }
                if( mRuleName != null && mRuleName.equals( "" ) ) {
                    mRuleName = null;
                }
                if( mDescription != null && mDescription.equals( "" ) ) {
                    mDescription = null;
                }
                if( mMessagePackageRowId != null && mMessagePackageRowId.equals( "" ) ) {
                    mMessagePackageRowId = null;
                }
                if( mMessageQueueRowId != null && mMessageQueueRowId.equals( "" ) ) {
                    mMessageQueueRowId = null;
                }
                // The column list below and the bind calls after it must test the same fields, in
                // the same order, against the same null condition. The Nth column added receives
                // the Nth bound value. Adding or removing a column means changing both lists, or
                // every later parameter shifts by one and values land in the wrong columns. A null
                // field is left out of the INSERT entirely, so the table default applies to it
                // rather than an explicit NULL.
                if( mRowId != null ) {
                    insertStatementBuilder.addToColumnList( ROWID_MQ_RULE );
                }
                if( mCreator != null ) {
                    insertStatementBuilder.addToColumnList( CREATOR );
                }
                // mLastUpdateDate was stamped before the branch, so LAST_UPDATE_DATE is always
                // part of the insert column list.
                if( mLastUpdateDate != null ) {
                    insertStatementBuilder.addToColumnList( LAST_UPDATE_DATE );
                }
                if( mUpdatedBy != null ) {
                    insertStatementBuilder.addToColumnList( UPDATED_BY );
                }
                if( mOwningTableRowId != null ) {
                    insertStatementBuilder.addToColumnList( ROWID_TABLE );
                }
                if( mRuleName != null ) {
                    insertStatementBuilder.addToColumnList( RULE_NAME );
                }
                if( mDescription != null ) {
                    insertStatementBuilder.addToColumnList( DESCRIPTION );
                }
                if( mMessagePackageRowId != null ) {
                    insertStatementBuilder.addToColumnList( ROWID_PACKAGE );
                }
                if( mTriggerOnInsertIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_INSERT_IND );
                }
                if( mTriggerOnUpdateIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_UPDATE_IND );
                }
                if( mTriggerOnDeleteIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_DELETE_IND );
                }
                if( mTriggerOnMergeIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_MERGE_IND );
                }
                if( mTriggerOnUniqueIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_UNIQUE_IND );
                }
                if( mTriggerOnUpdateXrefIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_UPDATE_XREF_IND );
                }
                if( mTriggerOnMergeUpdateIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_MERGE_UPDATE_IND );
                }
                if( mTriggerOnUnMergeIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_UNMERGE_IND );
                }
                if( mTriggerOnNoActionIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_NO_ACTION_IND );
                }
                if( mTriggerOnBODeleteIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_BO_DEL_IND );
                }
                if( mTriggerOnXrefDeleteIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_XREF_DEL_IND );
                }
                if( mTriggerOnPendingInsertIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_PND_INS_IND );
                }
                if( mTriggerOnPendingUpdateIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_PND_UPD_IND );
                }
                if( mTriggerOnPendingUpdateXrefIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_PND_UPD_XREF_IND );
                }
                if( mTriggerOnBOStateDeleteIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_BO_STATE_DEL_IND );
                }
                if( mTriggerOnXrefStateDeleteIndicator != null ) {
                    insertStatementBuilder.addToColumnList( TRIGGER_ON_XREF_STATE_DEL_IND );
                }
                if( mAnyColumnIndicator != null ) {
                    insertStatementBuilder.addToColumnList( ANY_COLUMN_IND );
                }
                if( mMessageQueueRowId != null ) {
                    insertStatementBuilder.addToColumnList( ROWID_MQ_QUEUE );
                }

                // Set up the statement arguments
                PreparedStatement preparedStatement = insertStatementBuilder.getPreparedStatement(
                                connection);
                builtQuery = insertStatementBuilder.getPreparedStatementQuery();
                statement = preparedStatement;
                // Bind positions are counted, not fixed: each non-null field takes the next index.
                // For example, with mRowId, mCreator, mLastUpdateDate and mUpdatedBy set,
                // mOwningTableRowId null and mRuleName set, RULE_NAME binds at index 5, not 6.
                int bindHandleNumber = 1;
                logObjectValues();
                if( mRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mRowId );
                }
                if( mCreator != null ) {
                    preparedStatement.setString( bindHandleNumber++, mCreator );
                }
                if( mLastUpdateDate != null ) {
                    preparedStatement.setTimestamp( bindHandleNumber++, mLastUpdateDate );
                }
                if( mUpdatedBy != null ) {
                    preparedStatement.setString( bindHandleNumber++, mUpdatedBy );
                }
                if( mOwningTableRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mOwningTableRowId );
                }
                if( mRuleName != null ) {
                    preparedStatement.setString( bindHandleNumber++, mRuleName );
                }
                if( mDescription != null ) {
                    preparedStatement.setString( bindHandleNumber++, mDescription );
                }
                if( mMessagePackageRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mMessagePackageRowId );
                }
                if( mTriggerOnInsertIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnInsertIndicator.intValue() );
                }
                if( mTriggerOnUpdateIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUpdateIndicator.intValue() );
                }
                if( mTriggerOnDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnDeleteIndicator.intValue() );
                }
                if( mTriggerOnMergeIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnMergeIndicator.intValue() );
                }
                if( mTriggerOnUniqueIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUniqueIndicator.intValue() );
                }
                if( mTriggerOnUpdateXrefIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUpdateXrefIndicator.intValue() );
                }
                if( mTriggerOnMergeUpdateIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnMergeUpdateIndicator.intValue() );
                }
                if( mTriggerOnUnMergeIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUnMergeIndicator.intValue() );
                }
                if( mTriggerOnNoActionIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnNoActionIndicator.intValue() );
                }
                if( mTriggerOnBODeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnBODeleteIndicator.intValue() );
                }
                if( mTriggerOnXrefDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnXrefDeleteIndicator.intValue() );
                }
                if( mTriggerOnPendingInsertIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnPendingInsertIndicator.intValue() );
                }
                if( mTriggerOnPendingUpdateIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnPendingUpdateIndicator.intValue() );
                }
                if( mTriggerOnPendingUpdateXrefIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnPendingUpdateXrefIndicator.intValue() );
                }
                if( mTriggerOnBOStateDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnBOStateDeleteIndicator.intValue() );
                }
                if( mTriggerOnXrefStateDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnXrefStateDeleteIndicator.intValue() );
                }
                if( mAnyColumnIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mAnyColumnIndicator.intValue() );
                }
                if( mMessageQueueRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mMessageQueueRowId );
                }

                // Execute the insert
                int updateCount = 0;
                updateCount = preparedStatement.executeUpdate();
                // An insert that reports no rows is an error. markAsExisting is not reached, so
                // the object stays NEW and a later commit attempts the insert again.
                if( updateCount <= 0 )
                {
                    throw new DataAccessException("dataObject insert failed: count = " + updateCount, log);
                }

                // After a successful insert, the key is copied only to the superclass, because
                // mRowId already holds it. markAsExisting makes the next commit a no-op until a
                // setter records a change.
                super.setPrimaryKey( mRowId.toString() );
                markAsExisting();
            }
            else if( getDataStatus().equals( DataStatus.DELETED ) )
            {
                DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory().createDeleteStatementBuilder();

                // Set the table
                deleteStatementBuilder.setTableToDeleteFrom( C_REPOS_MQ_RULE );

                // Build a where clause
                StringBuffer whereClause = new StringBuffer();

                whereClause.append( ROWID_MQ_RULE );
                whereClause.append( " = ?" );
                // The WHERE clause holds one placeholder, bound below to the padded key.
                deleteStatementBuilder.getWhereClause().setClause( whereClause.toString() );

                // Set up the statement arguments
                PreparedStatement preparedStatement = deleteStatementBuilder.getPreparedStatement(
                        connection);
                builtQuery = deleteStatementBuilder.getPreparedStatementQuery();
                statement = preparedStatement;
                int bindHandleNumber = 1;
                logObjectValues();
                // The single placeholder is the key passed through padString with width 14, the
                // same form the update uses in its WHERE clause. populate trims the key when it
                // reads it, so the in-memory key is padded to width 14 before it is matched
                // against ROWID_MQ_RULE.
                preparedStatement.setString( bindHandleNumber++, padString(mRowId, StringUtil.ROWID_LENGTH) );

                // Execute the delete
                int updateCount = 0;
                updateCount = preparedStatement.executeUpdate();
                // A delete that matches no rows is only logged, unlike insert and update, which
                // throw. The object is still marked NULL afterwards, so committing it again raises
                // the "no valid data" error.
                if( updateCount <= 0 )
                {
               		log.error("dataObject delete failed: count = " 
               				+ updateCount);
                }

                // Mark the data object as null
                markAsNull();
            }
            else if( getDataStatus().equals( DataStatus.CHANGED ) )
            {
                // Remove any blank string initialization values.
                // Otherwise, they will be set into the database
                // as empty strings.
                if( mRowId != null && mRowId.equals( "" ) ) {
                    mRowId = null;
                }
                if( mCreator != null && mCreator.equals( "" ) ) {
                    mCreator = null;
                }
                if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
                    mUpdatedBy = null;
                }
                if( mOwningTableRowId != null && mOwningTableRowId.equals( "" ) ) {
                    mOwningTableRowId = null;
                }
                if( mRuleName != null && mRuleName.equals( "" ) ) {
                    mRuleName = null;
                }
                if( mDescription != null && mDescription.equals( "" ) ) {
                    mDescription = null;
                }
                if( mMessagePackageRowId != null && mMessagePackageRowId.equals( "" ) ) {
                    mMessagePackageRowId = null;
                }
                if( mMessageQueueRowId != null && mMessageQueueRowId.equals( "" ) ) {
                    mMessageQueueRowId = null;
                }

                // Creator is not updated when the object is changed.
                mCreator = null;    
        
                // Clearing mCreator above removes CREATOR from the SET clause, so the stored
                // creator is kept. The in-memory creator stays null after the update until the row
                // is read again. UPDATED_BY, by contrast, is rewritten with the current modifying
                // user on every update.
                mUpdatedBy = getModifyingUser();

                // Set up the statement builders
                UpdateStatementBuilder updateStatementBuilder = getBuilderFactory().createUpdateStatementBuilder();

                // Set the table
                updateStatementBuilder.setTableToUpdate( C_REPOS_MQ_RULE );

                // Build a where clause
                StringBuffer whereClause = new StringBuffer();

                whereClause.append( ROWID_MQ_RULE );
                whereClause.append( " = ?" );
                // The single WHERE placeholder is bound last, after all SET values.
                updateStatementBuilder.getWhereClause().setClause( whereClause.toString() );

                // Set up the columns to update
                if( mRowId != null ) {
                    // ROWID_MQ_RULE is in the SET clause whenever mRowId is non-null, while the
                    // WHERE clause matches getPrimaryKey(). setRowId changes only mRowId, so a
                    // value given to it is written as the new key of the row that is found by the
                    // old one.
                    updateStatementBuilder.addColumn( ROWID_MQ_RULE );
                }
                if( mCreator != null ) {
                    updateStatementBuilder.addColumn( CREATOR );
                }
                if( mLastUpdateDate != null ) {
                    updateStatementBuilder.addColumn( LAST_UPDATE_DATE );
                }
                if( mUpdatedBy != null ) {
                    updateStatementBuilder.addColumn( UPDATED_BY );
                }
                if( mOwningTableRowId != null ) {
                    updateStatementBuilder.addColumn( ROWID_TABLE );
                }
                if( mRuleName != null ) {
                    updateStatementBuilder.addColumn( RULE_NAME );
                }
                // DESCRIPTION is the only column that is always in the SET clause. A null
                // description is bound as SQL NULL below, so clearing a description clears it in
                // the table. Every other null field is left out of the SET clause and keeps its
                // stored value.
                if( mDescription != null ) {
                    updateStatementBuilder.addColumn( DESCRIPTION );
                } else {
                    updateStatementBuilder.addColumn( DESCRIPTION );
                }
                if( mMessagePackageRowId != null ) {
                    updateStatementBuilder.addColumn( ROWID_PACKAGE );
                }
                if( mTriggerOnInsertIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_INSERT_IND );
                }
                if( mTriggerOnUpdateIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_UPDATE_IND );
                }
                if( mTriggerOnDeleteIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_DELETE_IND );
                }
                if( mTriggerOnMergeIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_MERGE_IND );
                }
                if( mTriggerOnUniqueIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_UNIQUE_IND );
                }
                if( mTriggerOnUpdateXrefIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_UPDATE_XREF_IND );
                }
                if( mTriggerOnMergeUpdateIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_MERGE_UPDATE_IND );
                }
                if( mTriggerOnUnMergeIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_UNMERGE_IND );
                }
                if( mTriggerOnNoActionIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_NO_ACTION_IND );
                }
                if( mTriggerOnBODeleteIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_BO_DEL_IND );
                }
                if( mTriggerOnXrefDeleteIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_XREF_DEL_IND );
                }
                if( mTriggerOnPendingInsertIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_PND_INS_IND );
                }
                if( mTriggerOnPendingUpdateIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_PND_UPD_IND );
                }
                if( mTriggerOnPendingUpdateXrefIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_PND_UPD_XREF_IND );
                }
                if( mTriggerOnBOStateDeleteIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_BO_STATE_DEL_IND );
                }
                if( mTriggerOnXrefStateDeleteIndicator != null ) {
                    updateStatementBuilder.addColumn( TRIGGER_ON_XREF_STATE_DEL_IND );
                }
                if( mAnyColumnIndicator != null ) {
                    updateStatementBuilder.addColumn( ANY_COLUMN_IND );
                }
                if( mMessageQueueRowId != null ) {
                    updateStatementBuilder.addColumn( ROWID_MQ_QUEUE );
                }

                // Set up the statement arguments
                PreparedStatement preparedStatement = updateStatementBuilder.getPreparedStatement(
                        connection);
                builtQuery = updateStatementBuilder.getPreparedStatementQuery();
                statement = preparedStatement;
                // The update binds the SET values in the same order the columns were added above,
                // then the key.
                int bindHandleNumber = 1;
                logObjectValues();
                if( mRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mRowId );
                }
                if( mCreator != null ) {
                    preparedStatement.setString( bindHandleNumber++, mCreator );
                }
                if( mLastUpdateDate != null ) {
                    preparedStatement.setTimestamp( bindHandleNumber++, mLastUpdateDate );
                }
                if( mUpdatedBy != null ) {
                    preparedStatement.setString( bindHandleNumber++, mUpdatedBy );
                }
                if( mOwningTableRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mOwningTableRowId );
                }
                if( mRuleName != null ) {
                    preparedStatement.setString( bindHandleNumber++, mRuleName );
                }
                if( mDescription != null ) {
                    preparedStatement.setString( bindHandleNumber++, mDescription );
                } else {
                    // Pairs with the unconditional DESCRIPTION column above. Without a bind in
                    // both cases, every later parameter, including the WHERE key, would shift by
                    // one.
                    preparedStatement.setNull( bindHandleNumber++, Types.VARCHAR );
                }
                if( mMessagePackageRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mMessagePackageRowId );
                }
                if( mTriggerOnInsertIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnInsertIndicator.intValue() );
                }
                if( mTriggerOnUpdateIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUpdateIndicator.intValue() );
                }
                if( mTriggerOnDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnDeleteIndicator.intValue() );
                }
                if( mTriggerOnMergeIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnMergeIndicator.intValue() );
                }
                if( mTriggerOnUniqueIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUniqueIndicator.intValue() );
                }
                if( mTriggerOnUpdateXrefIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUpdateXrefIndicator.intValue() );
                }
                if( mTriggerOnMergeUpdateIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnMergeUpdateIndicator.intValue() );
                }
                if( mTriggerOnUnMergeIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnUnMergeIndicator.intValue() );
                }
                if( mTriggerOnNoActionIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnNoActionIndicator.intValue() );
                }
                if( mTriggerOnBODeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnBODeleteIndicator.intValue() );
                }
                if( mTriggerOnXrefDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnXrefDeleteIndicator.intValue() );
                }
                if( mTriggerOnPendingInsertIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnPendingInsertIndicator.intValue() );
                }
                if( mTriggerOnPendingUpdateIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnPendingUpdateIndicator.intValue() );
                }
                if( mTriggerOnPendingUpdateXrefIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnPendingUpdateXrefIndicator.intValue() );
                }
                if( mTriggerOnBOStateDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnBOStateDeleteIndicator.intValue() );
                }
                if( mTriggerOnXrefStateDeleteIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mTriggerOnXrefStateDeleteIndicator.intValue() );
                }
                if( mAnyColumnIndicator != null ) {
                    preparedStatement.setInt( bindHandleNumber++, mAnyColumnIndicator.intValue() );
                }
                if( mMessageQueueRowId != null ) {
                    preparedStatement.setString( bindHandleNumber++, mMessageQueueRowId );
                }
                // The WHERE key is always the last parameter, after every SET value. For example,
                // with 10 columns in the SET clause the key binds at index 11. The key is read
                // from the superclass, not from mRowId.
                preparedStatement.setString( bindHandleNumber++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH) );

                // Execute the update count
                int updateCount = 0;
                updateCount = preparedStatement.executeUpdate();
                // No updated rows, for example when the row no longer exists under this key, is an
                // error. markAsExisting is skipped and the status stays CHANGED.
                if( updateCount <= 0 )
                {
                    throw new DataAccessException("dataObject update failed: count = " + updateCount, log);
                }

                markAsExisting();
            }
        }
        catch( SQLException e ) {
            // SQL failures are rethrown with the code "SIP-05001" and the statement text.
            // builtQuery is still null when the failure comes from building the statement itself.
            throw new DataAccessException("SIP-05001", null, builtQuery, e);
        }
        finally {
            // The statement is closed on every path. A failure to close is only logged, so it
            // neither replaces an exception already thrown nor fails an otherwise successful
            // commit.
            try {
                if( statement != null ) {
                    statement.close();
                }
            } catch( SQLException e ) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    public void populate( ResultSet resultSet )
            throws SQLException, DataAccessException
    {
        // Only the key is trimmed; the other String columns keep any trailing spaces. Each getter
        // is followed at once by wasNull, which reports on the most recent column read. Another
        // read must not be placed between a getter and its check.
        mRowId = resultSet.getString( ROWID_MQ_RULE ).trim();
        if ( resultSet.wasNull() ) mRowId = null;
        mCreateDate = resultSet.getTimestamp( CREATE_DATE );
        if ( resultSet.wasNull() ) mCreateDate = null;
        mCreator = resultSet.getString( CREATOR );
        if ( resultSet.wasNull() ) mCreator = null;
        mLastUpdateDate = resultSet.getTimestamp( LAST_UPDATE_DATE );
        if ( resultSet.wasNull() ) mLastUpdateDate = null;
        mUpdatedBy = resultSet.getString( UPDATED_BY );
        if ( resultSet.wasNull() ) mUpdatedBy = null;
        mOwningTableRowId = resultSet.getString( ROWID_TABLE );
        if ( resultSet.wasNull() ) mOwningTableRowId = null;
        mRuleName = resultSet.getString( RULE_NAME );
        if ( resultSet.wasNull() ) mRuleName = null;
        mDescription = resultSet.getString( DESCRIPTION );
        if ( resultSet.wasNull() ) mDescription = null;
        mMessagePackageRowId = resultSet.getString( ROWID_PACKAGE );
        if ( resultSet.wasNull() ) mMessagePackageRowId = null;
        // getInt returns 0 for SQL NULL, so the wrapped value is replaced with null right after.
        // Without the wasNull check, a NULL indicator would be indistinguishable from a stored 0.
        mTriggerOnInsertIndicator = new Integer( resultSet.getInt( TRIGGER_ON_INSERT_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnInsertIndicator = null;
        mTriggerOnUpdateIndicator = new Integer( resultSet.getInt( TRIGGER_ON_UPDATE_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnUpdateIndicator = null;
        mTriggerOnDeleteIndicator = new Integer( resultSet.getInt( TRIGGER_ON_DELETE_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnDeleteIndicator = null;
        mTriggerOnMergeIndicator = new Integer( resultSet.getInt( TRIGGER_ON_MERGE_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnMergeIndicator = null;
        mTriggerOnUniqueIndicator = new Integer( resultSet.getInt( TRIGGER_ON_UNIQUE_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnUniqueIndicator = null;
        mTriggerOnUpdateXrefIndicator = new Integer( resultSet.getInt( TRIGGER_ON_UPDATE_XREF_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnUpdateXrefIndicator = null;
        mTriggerOnMergeUpdateIndicator = new Integer( resultSet.getInt( TRIGGER_ON_MERGE_UPDATE_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnMergeUpdateIndicator = null;
        mTriggerOnUnMergeIndicator = new Integer( resultSet.getInt( TRIGGER_ON_UNMERGE_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnUnMergeIndicator = null;
        mTriggerOnNoActionIndicator = new Integer( resultSet.getInt( TRIGGER_ON_NO_ACTION_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnNoActionIndicator = null;
        mTriggerOnBODeleteIndicator = new Integer( resultSet.getInt( TRIGGER_ON_BO_DEL_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnBODeleteIndicator = null;
        mTriggerOnXrefDeleteIndicator = new Integer( resultSet.getInt( TRIGGER_ON_XREF_DEL_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnXrefDeleteIndicator = null;
        mTriggerOnPendingInsertIndicator = new Integer( resultSet.getInt( TRIGGER_ON_PND_INS_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnPendingInsertIndicator = null;
        mTriggerOnPendingUpdateIndicator = new Integer( resultSet.getInt( TRIGGER_ON_PND_UPD_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnPendingUpdateIndicator = null;
        mTriggerOnPendingUpdateXrefIndicator = new Integer( resultSet.getInt( TRIGGER_ON_PND_UPD_XREF_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnPendingUpdateXrefIndicator = null;
        mTriggerOnBOStateDeleteIndicator = new Integer( resultSet.getInt( TRIGGER_ON_BO_STATE_DEL_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnBOStateDeleteIndicator = null;
        mTriggerOnXrefStateDeleteIndicator = new Integer( resultSet.getInt( TRIGGER_ON_XREF_STATE_DEL_IND ) );
        if ( resultSet.wasNull() ) mTriggerOnXrefStateDeleteIndicator = null;
        mAnyColumnIndicator = new Integer( resultSet.getInt( ANY_COLUMN_IND ) );
        if ( resultSet.wasNull() ) mAnyColumnIndicator = null;
        mMessageQueueRowId = resultSet.getString( ROWID_MQ_QUEUE );
        if ( resultSet.wasNull() ) mMessageQueueRowId = null;
        mSystemRowId = resultSet.getString( ROWID_SYSTEM );
        if ( resultSet.wasNull() ) mSystemRowId = null;
        // SYSTEM_USAGE_TYPE_IND is read here and carried through serialization, but commit never
        // writes it.
        mSystemUsageTypeIndicator = new Integer( resultSet.getInt( SYSTEM_USAGE_TYPE_IND ) );
        if ( resultSet.wasNull() ) mSystemUsageTypeIndicator = null;
        mListeningColumnRowId = resultSet.getString( ROWID_COLUMN );
        if ( resultSet.wasNull() ) mListeningColumnRowId = null;

        // set fields with empty strings to null
        if( mRowId != null && mRowId.equals( "" ) )
        {
            // Empty strings become null, the same way commit normalizes them. A row that is read
            // and written back then leaves these columns out instead of binding empty strings.
            mRowId = null;
        }
        if( mCreator != null && mCreator.equals( "" ) )
        {
            mCreator = null;
        }
        if( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
        {
            mUpdatedBy = null;
        }
        if( mOwningTableRowId != null && mOwningTableRowId.equals( "" ) )
        {
            mOwningTableRowId = null;
        }
        if( mRuleName != null && mRuleName.equals( "" ) )
        {
            mRuleName = null;
        }
        if( mDescription != null && mDescription.equals( "" ) )
        {
            mDescription = null;
        }
        if( mMessagePackageRowId != null && mMessagePackageRowId.equals( "" ) )
        {
            mMessagePackageRowId = null;
        }
        if( mMessageQueueRowId != null && mMessageQueueRowId.equals( "" ) )
        {
            mMessageQueueRowId = null;
        }
        if( mSystemRowId != null && mSystemRowId.equals( "" ) )
        {
            mSystemRowId = null;
        }
        if( mListeningColumnRowId != null && mListeningColumnRowId.equals( "" ) )
        {
            mListeningColumnRowId = null;
        }

        // The override stores the key in both the superclass and mRowId. markAsExisting follows,
        // so the row just read counts as unmodified and commit skips it. clearOldStatus runs last.
        setPrimaryKey( mRowId.toString() );

        markAsExisting();

        clearOldStatus();
    }
    
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if ( blob == null )    return null;

        long blobLength = blob.length();
        int blobLen = (int)blobLength;
        return blob.getBytes(1, blobLen);
    }

    public void setPrimaryKey( String primaryKey )
    {
        // Keeps the superclass key and mRowId equal. The key constructors, key generation in
        // commit and populate all assign the key through this override.
        super.setPrimaryKey( primaryKey );
        mRowId = primaryKey;
    }

    //
    //  serialization code follows
    //

    /** Defines how the object will be serialized.  Required for externalizable objects. **/
    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        // The superclass state is written first, and readExternal reads it first. The fields
        // follow in a fixed order that readExternal must mirror exactly, because nothing in the
        // stream names them. Strings and timestamps go through writeObject, which also carries
        // null.
        super.writeExternal( out );
        // Write the value of the ROWID_MQ_RULE column for this object.
        out.writeObject( mRowId );
        // Write the value of the CREATE_DATE column for this object.
        out.writeObject( mCreateDate );
        // Write the value of the CREATOR column for this object.
        out.writeObject( mCreator );
        // Write the value of the LAST_UPDATE_DATE column for this object.
        out.writeObject( mLastUpdateDate );
        // Write the value of the UPDATED_BY column for this object.
        out.writeObject( mUpdatedBy );
        // Write the value of the ROWID_TABLE column for this object.
        out.writeObject( mOwningTableRowId );
        // Write the value of the RULE_NAME column for this object.
        out.writeObject( mRuleName );
        // Write the value of the DESCRIPTION column for this object.
        out.writeObject( mDescription );
        // Write the value of the ROWID_PACKAGE column for this object.
        out.writeObject( mMessagePackageRowId );
        // Write the value of the TRIGGER_ON_INSERT_IND column for this object.
        if( mTriggerOnInsertIndicator == null )
        {
            // Integers use a one-byte presence flag: 0 for null, or 1 followed by the 4-byte int.
            // For example, null takes 1 byte and a value of 1 takes 5.
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnInsertIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_UPDATE_IND column for this object.
        if( mTriggerOnUpdateIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnUpdateIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_DELETE_IND column for this object.
        if( mTriggerOnDeleteIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnDeleteIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_MERGE_IND column for this object.
        if( mTriggerOnMergeIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnMergeIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_UNIQUE_IND column for this object.
        if( mTriggerOnUniqueIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnUniqueIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_UPDATE_XREF_IND column for this object.
        if( mTriggerOnUpdateXrefIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnUpdateXrefIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_MERGE_UPDATE_IND column for this object.
        if( mTriggerOnMergeUpdateIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnMergeUpdateIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_UNMERGE_IND column for this object.
        if( mTriggerOnUnMergeIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnUnMergeIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_NO_ACTION_IND column for this object.
        if( mTriggerOnNoActionIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnNoActionIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_BO_DEL_IND column for this object.
        if( mTriggerOnBODeleteIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnBODeleteIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_XREF_DEL_IND column for this object.
        if( mTriggerOnXrefDeleteIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnXrefDeleteIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_PND_INS_IND column for this object.
        if( mTriggerOnPendingInsertIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnPendingInsertIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_PND_UPD_IND column for this object.
        if( mTriggerOnPendingUpdateIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnPendingUpdateIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_PND_UPD_XREF_IND column for this object.
        if( mTriggerOnPendingUpdateXrefIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnPendingUpdateXrefIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_BO_STATE_DEL_IND column for this object.
        if( mTriggerOnBOStateDeleteIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnBOStateDeleteIndicator.intValue() );
        }
        // Write the value of the TRIGGER_ON_XREF_STATE_DEL_IND column for this object.
        if( mTriggerOnXrefStateDeleteIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mTriggerOnXrefStateDeleteIndicator.intValue() );
        }
        // Write the value of the ANY_COLUMN_IND column for this object.
        if( mAnyColumnIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mAnyColumnIndicator.intValue() );
        }
        // Write the value of the ROWID_MQ_QUEUE column for this object.
        out.writeObject( mMessageQueueRowId );
        // Write the value of the ROWID_SYSTEM column for this object.
        out.writeObject( mSystemRowId );
        // Write the value of the SYSTEM_USAGE_TYPE_IND column for this object.
        if( mSystemUsageTypeIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mSystemUsageTypeIndicator.intValue() );
        }
        // Write the value of the ROWID_COLUMN column for this object.
        out.writeObject( mListeningColumnRowId );
    }

    /** Defines how the object will be deserialized.  Required for externalizable objects. **/
    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        // Reads in exactly the order writeExternal writes. Any field added to one method must be
        // added at the same position in the other.
        super.readExternal( in );
        // Assign the value of the ROWID_MQ_RULE column for this object.
        mRowId = (String) in.readObject();
        // Assign the value of the CREATE_DATE column for this object.
        mCreateDate = (Timestamp) in.readObject();
        // Assign the value of the CREATOR column for this object.
        mCreator = (String) in.readObject();
        // Assign the value of the LAST_UPDATE_DATE column for this object.
        mLastUpdateDate = (Timestamp) in.readObject();
        // Assign the value of the UPDATED_BY column for this object.
        mUpdatedBy = (String) in.readObject();
        // Assign the value of the ROWID_TABLE column for this object.
        mOwningTableRowId = (String) in.readObject();
        // Assign the value of the RULE_NAME column for this object.
        mRuleName = (String) in.readObject();
        // Assign the value of the DESCRIPTION column for this object.
        mDescription = (String) in.readObject();
        // Assign the value of the ROWID_PACKAGE column for this object.
        mMessagePackageRowId = (String) in.readObject();
        // Assign the value of the TRIGGER_ON_INSERT_IND column for this object.
        byte notNull = in.readByte();
        // Only a flag of exactly 1 is followed by an int. Any other flag gives null and consumes
        // no further bytes.
        mTriggerOnInsertIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_UPDATE_IND column for this object.
        notNull = in.readByte();
        mTriggerOnUpdateIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_DELETE_IND column for this object.
        notNull = in.readByte();
        mTriggerOnDeleteIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_MERGE_IND column for this object.
        notNull = in.readByte();
        mTriggerOnMergeIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_UNIQUE_IND column for this object.
        notNull = in.readByte();
        mTriggerOnUniqueIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_UPDATE_XREF_IND column for this object.
        notNull = in.readByte();
        mTriggerOnUpdateXrefIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_MERGE_UPDATE_IND column for this object.
        notNull = in.readByte();
        mTriggerOnMergeUpdateIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_UNMERGE_IND column for this object.
        notNull = in.readByte();
        mTriggerOnUnMergeIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_NO_ACTION_IND column for this object.
        notNull = in.readByte();
        mTriggerOnNoActionIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_BO_DEL_IND column for this object.
        notNull = in.readByte();
        mTriggerOnBODeleteIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_XREF_DEL_IND column for this object.
        notNull = in.readByte();
        mTriggerOnXrefDeleteIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_PND_INS_IND column for this object.
        notNull = in.readByte();
        mTriggerOnPendingInsertIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_PND_UPD_IND column for this object.
        notNull = in.readByte();
        mTriggerOnPendingUpdateIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_PND_UPD_XREF_IND column for this object.
        notNull = in.readByte();
        mTriggerOnPendingUpdateXrefIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_BO_STATE_DEL_IND column for this object.
        notNull = in.readByte();
        mTriggerOnBOStateDeleteIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the TRIGGER_ON_XREF_STATE_DEL_IND column for this object.
        notNull = in.readByte();
        mTriggerOnXrefStateDeleteIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the ANY_COLUMN_IND column for this object.
        notNull = in.readByte();
        mAnyColumnIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the ROWID_MQ_QUEUE column for this object.
        mMessageQueueRowId = (String) in.readObject();
        // Assign the value of the ROWID_SYSTEM column for this object.
        mSystemRowId = (String) in.readObject();
        // Assign the value of the SYSTEM_USAGE_TYPE_IND column for this object.
        notNull = in.readByte();
        mSystemUsageTypeIndicator = notNull == 1 ? new Integer( in.readInt() ) : null;
        // Assign the value of the ROWID_COLUMN column for this object.
        mListeningColumnRowId = (String) in.readObject();
    }

    /**
     * Get the value in the ROWID_MQ_RULE column.
     **/
    public String getRowId()
    {
        return mRowId;
    }

    /**
     * Set the value for the mRowId field.
     **/
    public void setRowId( String rowId )
    {
            // The value is compared first, so setting an equal value never calls markAsChanged.
            // The == test also covers both values being null, and equals compares contents.
            // Replacing a value with null counts as a change.
            if(
                rowId == mRowId
                ||
                (
                    rowId != null
                    &&
                    rowId.equals( mRowId)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                // Changes only mRowId, not the superclass key. setPrimaryKey changes both.
                mRowId = rowId;
                markAsChanged();
            }
    }

    /**
     * Get the value in the CREATE_DATE column.
     **/
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * Get the value in the CREATOR column.
     **/
    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Set the value for the mCreator field.
     **/
    public void setCreator( String creator )
    {
            // On insert, commit replaces mCreator with the modifying user, and on update it drops
            // CREATOR from the SET clause. A value set here is therefore never written by commit.
            if(
                creator == mCreator
                ||
                (
                    creator != null
                    &&
                    creator.equals( mCreator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mCreator = creator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the LAST_UPDATE_DATE column.
     **/
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * Get the value in the UPDATED_BY column.
     **/
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
     * Get the value in the ROWID_TABLE column.
     **/
    public String getOwningTableRowId()
    {
        return mOwningTableRowId;
    }

    /**
     * Set the value for the mOwningTableRowId field.
     **/
    public void setOwningTableRowId( String owningTableRowId )
    {
            if(
                owningTableRowId == mOwningTableRowId
                ||
                (
                    owningTableRowId != null
                    &&
                    owningTableRowId.equals( mOwningTableRowId)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mOwningTableRowId = owningTableRowId;
                markAsChanged();
            }
    }

    /**
     * Get the value in the RULE_NAME column.
     **/
    public String getRuleName()
    {
        return mRuleName;
    }

    /**
     * Set the value for the mRuleName field.
     **/
    public void setRuleName( String ruleName )
    {
            if(
                ruleName == mRuleName
                ||
                (
                    ruleName != null
                    &&
                    ruleName.equals( mRuleName)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mRuleName = ruleName;
                markAsChanged();
            }
    }

    /**
     * Get the value in the DESCRIPTION column.
     **/
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * Set the value for the mDescription field.
     **/
    public void setDescription( String description )
    {
            if(
                description == mDescription
                ||
                (
                    description != null
                    &&
                    description.equals( mDescription)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                // Setting null here clears DESCRIPTION in the table on the next update. A null
                // value from any other setter is left out of the UPDATE and keeps the stored
                // value.
                mDescription = description;
                markAsChanged();
            }
    }

    /**
     * Get the value in the ROWID_PACKAGE column.
     **/
    public String getMessagePackageRowId()
    {
        return mMessagePackageRowId;
    }

    /**
     * Set the value for the mMessagePackageRowId field.
     **/
    public void setMessagePackageRowId( String messagePackageRowId )
    {
            if(
                messagePackageRowId == mMessagePackageRowId
                ||
                (
                    messagePackageRowId != null
                    &&
                    messagePackageRowId.equals( mMessagePackageRowId)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mMessagePackageRowId = messagePackageRowId;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_INSERT_IND column.
     **/
    public Integer getTriggerOnInsertIndicator()
    {
        return mTriggerOnInsertIndicator;
    }

    /**
     * Set the value for the mTriggerOnInsertIndicator field.
     **/
    public void setTriggerOnInsertIndicator( Integer triggerOnInsertIndicator )
    {
            // A null indicator is left out of both INSERT and UPDATE, so setting null does not
            // clear a stored value.
            if(
                triggerOnInsertIndicator == mTriggerOnInsertIndicator
                ||
                (
                    triggerOnInsertIndicator != null
                    &&
                    triggerOnInsertIndicator.equals( mTriggerOnInsertIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnInsertIndicator = triggerOnInsertIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_UPDATE_IND column.
     **/
    public Integer getTriggerOnUpdateIndicator()
    {
        return mTriggerOnUpdateIndicator;
    }

    /**
     * Set the value for the mTriggerOnUpdateIndicator field.
     **/
    public void setTriggerOnUpdateIndicator( Integer triggerOnUpdateIndicator )
    {
            if(
                triggerOnUpdateIndicator == mTriggerOnUpdateIndicator
                ||
                (
                    triggerOnUpdateIndicator != null
                    &&
                    triggerOnUpdateIndicator.equals( mTriggerOnUpdateIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnUpdateIndicator = triggerOnUpdateIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_DELETE_IND column.
     **/
    public Integer getTriggerOnDeleteIndicator()
    {
        return mTriggerOnDeleteIndicator;
    }

    /**
     * Set the value for the mTriggerOnDeleteIndicator field.
     **/
    public void setTriggerOnDeleteIndicator( Integer triggerOnDeleteIndicator )
    {
            if(
                triggerOnDeleteIndicator == mTriggerOnDeleteIndicator
                ||
                (
                    triggerOnDeleteIndicator != null
                    &&
                    triggerOnDeleteIndicator.equals( mTriggerOnDeleteIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnDeleteIndicator = triggerOnDeleteIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_MERGE_IND column.
     **/
    public Integer getTriggerOnMergeIndicator()
    {
        return mTriggerOnMergeIndicator;
    }

    /**
     * Set the value for the mTriggerOnMergeIndicator field.
     **/
    public void setTriggerOnMergeIndicator( Integer triggerOnMergeIndicator )
    {
            if(
                triggerOnMergeIndicator == mTriggerOnMergeIndicator
                ||
                (
                    triggerOnMergeIndicator != null
                    &&
                    triggerOnMergeIndicator.equals( mTriggerOnMergeIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnMergeIndicator = triggerOnMergeIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_UNIQUE_IND column.
     **/
    public Integer getTriggerOnUniqueIndicator()
    {
        return mTriggerOnUniqueIndicator;
    }

    /**
     * Set the value for the mTriggerOnUniqueIndicator field.
     **/
    public void setTriggerOnUniqueIndicator( Integer triggerOnUniqueIndicator )
    {
            if(
                triggerOnUniqueIndicator == mTriggerOnUniqueIndicator
                ||
                (
                    triggerOnUniqueIndicator != null
                    &&
                    triggerOnUniqueIndicator.equals( mTriggerOnUniqueIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnUniqueIndicator = triggerOnUniqueIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_UPDATE_XREF_IND column.
     **/
    public Integer getTriggerOnUpdateXrefIndicator()
    {
        return mTriggerOnUpdateXrefIndicator;
    }

    /**
     * Set the value for the mTriggerOnUpdateXrefIndicator field.
     **/
    public void setTriggerOnUpdateXrefIndicator( Integer triggerOnUpdateXrefIndicator )
    {
            if(
                triggerOnUpdateXrefIndicator == mTriggerOnUpdateXrefIndicator
                ||
                (
                    triggerOnUpdateXrefIndicator != null
                    &&
                    triggerOnUpdateXrefIndicator.equals( mTriggerOnUpdateXrefIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnUpdateXrefIndicator = triggerOnUpdateXrefIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_MERGE_UPDATE_IND column.
     **/
    public Integer getTriggerOnMergeUpdateIndicator()
    {
        return mTriggerOnMergeUpdateIndicator;
    }

    /**
     * Set the value for the mTriggerOnMergeUpdateIndicator field.
     **/
    public void setTriggerOnMergeUpdateIndicator( Integer triggerOnMergeUpdateIndicator )
    {
            if(
                triggerOnMergeUpdateIndicator == mTriggerOnMergeUpdateIndicator
                ||
                (
                    triggerOnMergeUpdateIndicator != null
                    &&
                    triggerOnMergeUpdateIndicator.equals( mTriggerOnMergeUpdateIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnMergeUpdateIndicator = triggerOnMergeUpdateIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_UNMERGE_IND column.
     **/
    public Integer getTriggerOnUnMergeIndicator()
    {
        return mTriggerOnUnMergeIndicator;
    }

    /**
     * Set the value for the mTriggerOnUnMergeIndicator field.
     **/
    public void setTriggerOnUnMergeIndicator( Integer triggerOnUnMergeIndicator )
    {
            if(
                triggerOnUnMergeIndicator == mTriggerOnUnMergeIndicator
                ||
                (
                    triggerOnUnMergeIndicator != null
                    &&
                    triggerOnUnMergeIndicator.equals( mTriggerOnUnMergeIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnUnMergeIndicator = triggerOnUnMergeIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_NO_ACTION_IND column.
     **/
    public Integer getTriggerOnNoActionIndicator()
    {
        return mTriggerOnNoActionIndicator;
    }

    /**
     * Set the value for the mTriggerOnNoActionIndicator field.
     **/
    public void setTriggerOnNoActionIndicator( Integer triggerOnNoActionIndicator )
    {
            if(
                triggerOnNoActionIndicator == mTriggerOnNoActionIndicator
                ||
                (
                    triggerOnNoActionIndicator != null
                    &&
                    triggerOnNoActionIndicator.equals( mTriggerOnNoActionIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnNoActionIndicator = triggerOnNoActionIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_BO_DEL_IND column.
     **/
    public Integer getTriggerOnBODeleteIndicator()
    {
        return mTriggerOnBODeleteIndicator;
    }

    /**
     * Set the value for the mTriggerOnBODeleteIndicator field.
     **/
    public void setTriggerOnBODeleteIndicator( Integer triggerOnBODeleteIndicator )
    {
            if(
                triggerOnBODeleteIndicator == mTriggerOnBODeleteIndicator
                ||
                (
                    triggerOnBODeleteIndicator != null
                    &&
                    triggerOnBODeleteIndicator.equals( mTriggerOnBODeleteIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnBODeleteIndicator = triggerOnBODeleteIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_XREF_DEL_IND column.
     **/
    public Integer getTriggerOnXrefDeleteIndicator()
    {
        return mTriggerOnXrefDeleteIndicator;
    }

    /**
     * Set the value for the mTriggerOnXrefDeleteIndicator field.
     **/
    public void setTriggerOnXrefDeleteIndicator( Integer triggerOnXrefDeleteIndicator )
    {
            if(
                triggerOnXrefDeleteIndicator == mTriggerOnXrefDeleteIndicator
                ||
                (
                    triggerOnXrefDeleteIndicator != null
                    &&
                    triggerOnXrefDeleteIndicator.equals( mTriggerOnXrefDeleteIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnXrefDeleteIndicator = triggerOnXrefDeleteIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_PND_INS_IND column.
     **/
    public Integer getTriggerOnPendingInsertIndicator()
    {
        return mTriggerOnPendingInsertIndicator;
    }

    /**
     * Set the value for the mTriggerOnPendingInsertIndicator field.
     **/
    public void setTriggerOnPendingInsertIndicator( Integer triggerOnPendingInsertIndicator )
    {
            if(
                triggerOnPendingInsertIndicator == mTriggerOnPendingInsertIndicator
                ||
                (
                    triggerOnPendingInsertIndicator != null
                    &&
                    triggerOnPendingInsertIndicator.equals( mTriggerOnPendingInsertIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnPendingInsertIndicator = triggerOnPendingInsertIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_PND_UPD_IND column.
     **/
    public Integer getTriggerOnPendingUpdateIndicator()
    {
        return mTriggerOnPendingUpdateIndicator;
    }

    /**
     * Set the value for the mTriggerOnPendingUpdateIndicator field.
     **/
    public void setTriggerOnPendingUpdateIndicator( Integer triggerOnPendingUpdateIndicator )
    {
            if(
                triggerOnPendingUpdateIndicator == mTriggerOnPendingUpdateIndicator
                ||
                (
                    triggerOnPendingUpdateIndicator != null
                    &&
                    triggerOnPendingUpdateIndicator.equals( mTriggerOnPendingUpdateIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnPendingUpdateIndicator = triggerOnPendingUpdateIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_PND_UPD_XREF_IND column.
     **/
    public Integer getTriggerOnPendingUpdateXrefIndicator()
    {
        return mTriggerOnPendingUpdateXrefIndicator;
    }

    /**
     * Set the value for the mTriggerOnPendingUpdateXrefIndicator field.
     **/
    public void setTriggerOnPendingUpdateXrefIndicator( Integer triggerOnPendingUpdateXrefIndicator )
    {
            if(
                triggerOnPendingUpdateXrefIndicator == mTriggerOnPendingUpdateXrefIndicator
                ||
                (
                    triggerOnPendingUpdateXrefIndicator != null
                    &&
                    triggerOnPendingUpdateXrefIndicator.equals( mTriggerOnPendingUpdateXrefIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnPendingUpdateXrefIndicator = triggerOnPendingUpdateXrefIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_BO_STATE_DEL_IND column.
     **/
    public Integer getTriggerOnBOStateDeleteIndicator()
    {
        return mTriggerOnBOStateDeleteIndicator;
    }

    /**
     * Set the value for the mTriggerOnBOStateDeleteIndicator field.
     **/
    public void setTriggerOnBOStateDeleteIndicator( Integer triggerOnBOStateDeleteIndicator )
    {
            if(
                triggerOnBOStateDeleteIndicator == mTriggerOnBOStateDeleteIndicator
                ||
                (
                    triggerOnBOStateDeleteIndicator != null
                    &&
                    triggerOnBOStateDeleteIndicator.equals( mTriggerOnBOStateDeleteIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnBOStateDeleteIndicator = triggerOnBOStateDeleteIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the TRIGGER_ON_XREF_STATE_DEL_IND column.
     **/
    public Integer getTriggerOnXrefStateDeleteIndicator()
    {
        return mTriggerOnXrefStateDeleteIndicator;
    }

    /**
     * Set the value for the mTriggerOnXrefStateDeleteIndicator field.
     **/
    public void setTriggerOnXrefStateDeleteIndicator( Integer triggerOnXrefStateDeleteIndicator )
    {
            if(
                triggerOnXrefStateDeleteIndicator == mTriggerOnXrefStateDeleteIndicator
                ||
                (
                    triggerOnXrefStateDeleteIndicator != null
                    &&
                    triggerOnXrefStateDeleteIndicator.equals( mTriggerOnXrefStateDeleteIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mTriggerOnXrefStateDeleteIndicator = triggerOnXrefStateDeleteIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the ANY_COLUMN_IND column.
     **/
    public Integer getAnyColumnIndicator()
    {
        return mAnyColumnIndicator;
    }

    /**
     * Set the value for the mAnyColumnIndicator field.
     **/
    public void setAnyColumnIndicator( Integer anyColumnIndicator )
    {
            if(
                anyColumnIndicator == mAnyColumnIndicator
                ||
                (
                    anyColumnIndicator != null
                    &&
                    anyColumnIndicator.equals( mAnyColumnIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mAnyColumnIndicator = anyColumnIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the ROWID_MQ_QUEUE column.
     **/
    public String getMessageQueueRowId()
    {
        return mMessageQueueRowId;
    }

    /**
     * Set the value for the mMessageQueueRowId field.
     **/
    public void setMessageQueueRowId( String messageQueueRowId )
    {
            if(
                messageQueueRowId == mMessageQueueRowId
                ||
                (
                    messageQueueRowId != null
                    &&
                    messageQueueRowId.equals( mMessageQueueRowId)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mMessageQueueRowId = messageQueueRowId;
                markAsChanged();
            }
    }

    /**
     * Get the value in the ROWID_SYSTEM column.
     **/
    public String getSystemRowId()
    {
        return mSystemRowId;
    }

    /**
     * Set the value for the mSystemRowId field.
     **/
    public void setSystemRowId( String systemRowId )
    {
            // ROWID_SYSTEM is not among the columns commit writes. The value is carried only by
            // populate and serialization.
            if(
                systemRowId == mSystemRowId
                ||
                (
                    systemRowId != null
                    &&
                    systemRowId.equals( mSystemRowId)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mSystemRowId = systemRowId;
                markAsChanged();
            }
    }

    /**
     * Get the value in the SYSTEM_USAGE_TYPE_IND column.
     **/
    public Integer getSystemUsageTypeIndicator()
    {
        return mSystemUsageTypeIndicator;
    }

    /**
     * Set the value for the mSystemUsageTypeIndicator field.
     **/
    public void setSystemUsageTypeIndicator( Integer systemUsageTypeIndicator )
    {
            // SYSTEM_USAGE_TYPE_IND is not among the columns commit writes. The value is carried
            // only by populate and serialization.
            if(
                systemUsageTypeIndicator == mSystemUsageTypeIndicator
                ||
                (
                    systemUsageTypeIndicator != null
                    &&
                    systemUsageTypeIndicator.equals( mSystemUsageTypeIndicator)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mSystemUsageTypeIndicator = systemUsageTypeIndicator;
                markAsChanged();
            }
    }

    /**
     * Get the value in the ROWID_COLUMN column.
     **/
    public String getListeningColumnRowId()
    {
        return mListeningColumnRowId;
    }

    /**
     * Set the value for the mListeningColumnRowId field.
     **/
    public void setListeningColumnRowId( String listeningColumnRowId )
    {
            // ROWID_COLUMN is not among the columns commit writes. The value is carried only by
            // populate and serialization.
            if(
                listeningColumnRowId == mListeningColumnRowId
                ||
                (
                    listeningColumnRowId != null
                    &&
                    listeningColumnRowId.equals( mListeningColumnRowId)
                )
            )
            {
                // If the value has not changed, do nothing.
                //
            }
            else
            {
                mListeningColumnRowId = listeningColumnRowId;
                markAsChanged();
            }
    }


    /**
     * Logs the column values written by commit at debug level.
     */
    private void logObjectValues() {
        // The string is built only when debug logging is on. commit calls this after the statement
        // is built and before binding. The log therefore shows values after blank normalization
        // and after the creator and updater changes. It lists the columns commit writes, without
        // CREATE_DATE, ROWID_SYSTEM, SYSTEM_USAGE_TYPE_IND or ROWID_COLUMN. Each pair is followed
        // by one space, so the line has the form C_REPOS_MQ_RULE[ ROWID_MQ_RULE=... CREATOR=...
        // ROWID_MQ_QUEUE=... ].
        if( log.isDebugEnabled() ) {

            StringBuffer rowData = new StringBuffer();

            rowData.append( C_REPOS_MQ_RULE );
            rowData.append( "[ " );
            rowData.append( ROWID_MQ_RULE );
            rowData.append( "=" );
            if( mRowId == null ) {
                rowData.append( "null" );
            } else {
                rowData.append( mRowId.toString() );
            }
            rowData.append( ' ' );
            rowData.append( CREATOR );
            rowData.append( "=" );

            if( mCreator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mCreator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( LAST_UPDATE_DATE );
            rowData.append( "=" );

            if( mLastUpdateDate == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mLastUpdateDate.toString() );
            }
            rowData.append( ' ' );
            rowData.append( UPDATED_BY );
            rowData.append( "=" );
            if( mUpdatedBy == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mUpdatedBy.toString() );
            }
            rowData.append( ' ' );
            rowData.append( ROWID_TABLE );
            rowData.append( "=" );
            if( mOwningTableRowId == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mOwningTableRowId.toString() );
            }
            rowData.append( ' ' );
            rowData.append( RULE_NAME );
            rowData.append( "=" );
            if( mRuleName == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mRuleName.toString() );
            }
            rowData.append( ' ' );
            rowData.append( DESCRIPTION );
            rowData.append( "=" );
            if( mDescription == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mDescription.toString() );
            }
            rowData.append( ' ' );
            rowData.append( ROWID_PACKAGE );
            rowData.append( "=" );
            if( mMessagePackageRowId == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mMessagePackageRowId.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_INSERT_IND );
            rowData.append( "=" );
            if( mTriggerOnInsertIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnInsertIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_UPDATE_IND );
            rowData.append( "=" );
            if( mTriggerOnUpdateIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnUpdateIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_DELETE_IND );
            rowData.append( "=" );
            if( mTriggerOnDeleteIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnDeleteIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_MERGE_IND );
            rowData.append( "=" );
            if( mTriggerOnMergeIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnMergeIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_UNIQUE_IND );
            rowData.append( "=" );
            if( mTriggerOnUniqueIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnUniqueIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_UPDATE_XREF_IND );
            rowData.append( "=" );
            if( mTriggerOnUpdateXrefIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnUpdateXrefIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_MERGE_UPDATE_IND );
            rowData.append( "=" );
            if( mTriggerOnMergeUpdateIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnMergeUpdateIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_UNMERGE_IND );
            rowData.append( "=" );
            if( mTriggerOnUnMergeIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnUnMergeIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_NO_ACTION_IND );
            rowData.append( "=" );
            if( mTriggerOnNoActionIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnNoActionIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_BO_DEL_IND );
            rowData.append( "=" );
            if( mTriggerOnBODeleteIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnBODeleteIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_XREF_DEL_IND );
            rowData.append( "=" );
            if( mTriggerOnXrefDeleteIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnXrefDeleteIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_PND_INS_IND );
            rowData.append( "=" );
            if( mTriggerOnPendingInsertIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnPendingInsertIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_PND_UPD_IND );
            rowData.append( "=" );
            if( mTriggerOnPendingUpdateIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnPendingUpdateIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_PND_UPD_XREF_IND );
            rowData.append( "=" );
            if( mTriggerOnPendingUpdateXrefIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnPendingUpdateXrefIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_BO_STATE_DEL_IND );
            rowData.append( "=" );
            if( mTriggerOnBOStateDeleteIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnBOStateDeleteIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( TRIGGER_ON_XREF_STATE_DEL_IND );
            rowData.append( "=" );
            if( mTriggerOnXrefStateDeleteIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mTriggerOnXrefStateDeleteIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( ANY_COLUMN_IND );
            rowData.append( "=" );
            if( mAnyColumnIndicator == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mAnyColumnIndicator.toString() );
            }
            rowData.append( ' ' );
            rowData.append( ROWID_MQ_QUEUE );
            rowData.append( "=" );
            if( mMessageQueueRowId == null )
            {
                rowData.append( "null" );
            } else {
                rowData.append( mMessageQueueRowId.toString() );
            }
            rowData.append( ' ' );
            rowData.append( "]" );

            log.debug( rowData.toString() );
        }
    }
}
