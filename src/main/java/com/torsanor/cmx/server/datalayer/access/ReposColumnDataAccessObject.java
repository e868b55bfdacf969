/*
 * Holds one row of the C_REPOS_COLUMN table as nullable fields and moves it between JDBC, a DOM
 * element, Java object streams and the debug log. Rows come in through populate, from a ResultSet,
 * or through fromXml, from element attributes. Both end by setting the inherited primary key and
 * marking the object existing. The typed setters call markAsChanged only when a value really
 * differs. commit reads the inherited data status and runs an insert, update or delete whose
 * columns and bind positions depend on which fields are non-null, while setPrimaryKey keeps mRowId
 * and the inherited key equal and the two stream methods share one fixed field order.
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

public class ReposColumnDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
               ReposColumnDataObject
{
    /**
     * One logger is shared by all instances. commit, its error paths and logObjectValues write
     * through it, and logObjectValues builds its message only when debug is enabled.
     */
    private static Logger log = Logger.getLogger( ReposColumnDataAccessObject.class );

    /**
     * Holds the same value as the inherited primary key after setPrimaryKey, populate, fromXml or
     * a successful insert. It is the value bound to the single key placeholder in update and
     * delete. On a NEW object, a null value makes commit generate a key, and so does an empty one
     * when keyType is 1.
     */
    private String mRowId = null;
    /**
     * Filled by populate and by the stream methods. commit never adds CREATE_DATE to an insert or
     * update column list.
     */
    private Timestamp mCreateDate = null;
    /**
     * Starts as the fixed default the constructor assigns. commit replaces it with
     * getModifyingUser() on insert and sets it to null on update, so CREATOR is written only when
     * a row is created.
     */
    private String mCreator = null;
    /**
     * Reset to the current time at the start of every commit that gets past the status checks, so
     * both insert and update write LAST_UPDATE_DATE.
     */
    private Timestamp mLastUpdateDate = null;
    /**
     * commit overwrites this with getModifyingUser() on both insert and update. On insert an empty
     * name is turned into null before the column list is built.
     */
    private String mUpdatedBy = null;
    /**
     * Like the other text fields, a null or empty value leaves ROWID_TABLE out of both insert and
     * update, so the stored value is kept.
     */
    private String mOwningTableRowId = null;
    private String mOwningTableName = null;
    private String mColumnName = null;
    private String mDisplayName = null;
    private String mDescription = null;
    /**
     * One of seven fields whose column is sent on every update. A null here is bound as SQL NULL
     * and clears the stored ROWID_PARENT.
     */
    private String mParentColumnRowId = null;
    /**
     * Boxed numbers use null to mean no value. A null is left out of the insert and, for all but
     * DISPLAY_LENGTH, out of the update. setToInitialValues gives this one 0.
     */
    private Integer mSequence = null;
    private String mDataType = null;
    private Integer mDataLength = null;
    private Integer mDataPrecision = null;
    private Integer mDataScale = null;
    /**
     * setToInitialValues defaults this to 1 rather than the 0 most numeric fields get.
     */
    private Integer mIsNullable = null;
    /**
     * Unlike the other text fields, an empty string here is never turned into null by commit or
     * populate, so it is written and read back as an empty string.
     */
    private String mDataDefault = null;
    /**
     * setToInitialValues also defaults this to 1.
     */
    private Integer mMultipleValuesIndicator = null;
    private String mLookupColumnRowId = null;
    private String mLookupSystemRowId = null;
    private Integer mLookupAllowNullForeignKey = null;
    private Integer mDisplayIndicator = null;
    /**
     * The only numeric field sent on every update. A null is bound with Types.INTEGER and clears
     * the stored DISPLAY_LENGTH.
     */
    private Integer mDisplayLength = null;
    private Integer mTrustIndicator = null;
    private Integer mSystemIndicator = null;
    private Integer mReadOnlyIndicator = null;
    private Integer mPrimaryKeyIndicator = null;
    /**
     * Sent on every update, so null clears the stored DEFAULT_CONSTRAINT_NAME. An empty string is
     * first normalized to null.
     */
    private String mDefaultContraintName = null;
    private Integer mDeltaIndicator = null;
    private Integer mUpdateNullAllowedIndicator = null;
    private Integer mValidationIndicator = null;
    private Integer mDirtyValidationIndicator = null;
    private Integer mDirtyControlIndicator = null;
    private String mExternalId = null;
    /**
     * The three Boolean fields are stored in the table as ints and bound as 1 or 0. populate reads
     * any non-zero int as true, and the stream carries them as bytes.
     */
    private Boolean mExternalUidIndicator = null;
    private Boolean mMergeUpdateNullAllowIndicator = null;
    private Boolean mPutSystemColumnIndicator = null;
    private Integer mNullIndicatorSeq = null;

    /**
     * Column names of C_REPOS_COLUMN. Each string serves four roles: the ResultSet label in
     * populate, the attribute name in fromXml, the builder column name in commit and the label in
     * the debug line. Renaming one changes all four.
     */
    public static final String ROWID_COLUMN = "ROWID_COLUMN";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String COLUMN_NAME = "COLUMN_NAME";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String ROWID_PARENT = "ROWID_PARENT";
    public static final String SEQ = "SEQ";
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String DATA_LENGTH = "DATA_LENGTH";
    public static final String DATA_PRECISION = "DATA_PRECISION";
    public static final String DATA_SCALE = "DATA_SCALE";
    public static final String NULLABLE = "NULLABLE";
    public static final String DATA_DEFAULT = "DATA_DEFAULT";
    public static final String MULTI_VALUES_IND = "MULTI_VALUES_IND";
    public static final String LU_ROWID_COLUMN = "LU_ROWID_COLUMN";
    public static final String LU_ROWID_SYSTEM = "LU_ROWID_SYSTEM";
    public static final String LU_ALLOW_NULL_FK_IND = "LU_ALLOW_NULL_FK_IND";
    public static final String DISPLAY_IND = "DISPLAY_IND";
    public static final String DISPLAY_LENGTH = "DISPLAY_LENGTH";
    public static final String TRUST_IND = "TRUST_IND";
    public static final String SYS_IND = "SYS_IND";
    public static final String READ_ONLY_IND = "READ_ONLY_IND";
    public static final String PKEY_IND = "PKEY_IND";
    public static final String DEFAULT_CONSTRAINT_NAME = "DEFAULT_CONSTRAINT_NAME";
    public static final String DELTA_IND = "DELTA_IND";
    public static final String UPDATE_NULL_ALLOW_IND = "UPDATE_NULL_ALLOW_IND";
    public static final String VALIDATION_IND = "VALIDATION_IND";
    public static final String DIRTY_VCT_IND = "DIRTY_VCT_IND";
    public static final String DIRTY_CTL_IND = "DIRTY_CTL_IND";
    public static final String EXTERNAL_ID = "EXTERNAL_ID";
    public static final String EXTERNAL_UID_IND = "EXTERNAL_UID_IND";
    public static final String MERGE_UPDATE_NULL_ALLOW_IND = "MERGE_UPDATE_NULL_ALLOW_IND";
    public static final String PUTABLE_SYS_COL_IND = "PUTABLE_SYS_COL_IND";
    public static final String NULL_INDICATOR_SEQ = "NULL_INDICATOR_SEQ";

    /**
     * The table name given to the insert, update and delete builders, and the prefix of the debug
     * line.
     */
    public static final String C_REPOS_COLUMN = "C_REPOS_COLUMN";

    //////////////////////
    // Constructors
    //////////////////////
    public ReposColumnDataAccessObject( DataObjectType theDbTableName )
    {
        // Passes the data object type to the superclass. Every field starts null except mCreator,
        // which gets the same fixed literal fromXml falls back to when CREATOR is missing.
        super( theDbTableName );
        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mOwningTableRowId = null;
        mOwningTableName = null;
        mColumnName = null;
        mDisplayName = null;
        mDescription = null;
        mParentColumnRowId = null;
        mSequence = null;
        mDataType = null;
        mDataLength = null;
        mDataPrecision = null;
        mDataScale = null;
        mIsNullable = null;
        mDataDefault = null;
        mMultipleValuesIndicator = null;
        mLookupColumnRowId = null;
        mLookupSystemRowId = null;
        mLookupAllowNullForeignKey = null;
        mDisplayIndicator = null;
        mDisplayLength = null;
        mTrustIndicator = null;
        mSystemIndicator = null;
        mReadOnlyIndicator = null;
        mPrimaryKeyIndicator = null;
        mDefaultContraintName = null;
        mDeltaIndicator = null;
        mUpdateNullAllowedIndicator = null;
        mValidationIndicator = null;
        mDirtyValidationIndicator = null;
        mDirtyControlIndicator = null;
        mExternalId = null;
        mExternalUidIndicator = null;
        mMergeUpdateNullAllowIndicator = null;
        mPutSystemColumnIndicator = null;
        mNullIndicatorSeq = null;
    }

    public ReposColumnDataAccessObject( DataObjectType theDbTableName, String primaryKey )
    {
        // Delegates to the one-argument constructor first so every field is reset before the key
        // is stored.
        this( theDbTableName );
        // Goes through this class's setPrimaryKey override, so mRowId and the inherited key start
        // out equal.
        setPrimaryKey( primaryKey );
    }

    public ReposColumnDataAccessObject()
    {
        // Defaults the type to DataObjectType.COLUMN. java.io.Externalizable also needs this
        // public no-argument constructor to create the object before readExternal fills it.
        this( DataObjectType.COLUMN );
    }

    public ReposColumnDataAccessObject( String primaryKey )
    {
        // Same default type, with the key applied through the override as in the two-argument
        // constructor.
        this( DataObjectType.COLUMN, primaryKey );
    }

    //////////////////////
    // Instance methods
    //////////////////////

    /**
     * Compares this object to another to check the primaryKeys for equality.
     * Returns true if the objects are the same; else returns false.
     * <i>This means:</i>
     * <ol>
     * <li>the target must be an object of the same type as <code>this</code></li>
     * <li>the target object's primaryKey must match
     * </ol>
     * If either primaryKey is null, the objects are only equal if they are the same instance.
     *
     * @param   obj  the reference object with which to compare.
     * @return  <code>true</code> if this object is the same as the obj
     *          argument; <code>false</code> otherwise.
     */
    public boolean equals( Object obj )
    {
        // instanceof also admits subclasses, and a null argument fails the test, so equals(null)
        // returns false.
        if( obj instanceof ReposColumnDataAccessObject )
        {
            ReposColumnDataAccessObject targetObj = (ReposColumnDataAccessObject) obj;

            // With a null key on either side only identity counts, so two fresh objects with
            // identical fields are unequal. With both keys set, only the key strings are compared.
            // For example, two objects loaded with key R1 but different display names compare
            // equal.
            if( (targetObj.getPrimaryKey() == null) || (getPrimaryKey() == null) )
            {
                return(targetObj == this);
            }
            else
            {
                // only compare for data values if both objects' primaryKey are not null
                return(targetObj.getFullPrimaryKey().equals( this.getFullPrimaryKey() ));
            }
        }
        else
        {
            return(false);
        }
    }

    /**
     * Set the attributes that are still null to their initial values.
     */
    public void setToInitialValues()
    {
        //set the primaryKey to an appropriate null value
        if( mRowId == null )
        {
            mRowId = null;
        }

        if( mCreateDate == null )
        {
            mCreateDate = null;
        }
        if( mCreator == null )
        {
            mCreator = null;
        }
        if( mLastUpdateDate == null )
        {
            mLastUpdateDate = null;
        }
        if( mUpdatedBy == null )
        {
            mUpdatedBy = null;
        }
        if( mOwningTableRowId == null )
        {
            mOwningTableRowId = null;
        }
        if( mOwningTableName == null )
        {
            mOwningTableName = null;
        }
        if( mColumnName == null )
        {
            mColumnName = null;
        }
        if( mDisplayName == null )
        {
            mDisplayName = null;
        }
        if( mDescription == null )
        {
            mDescription = null;
        }
        if( mParentColumnRowId == null )
        {
            mParentColumnRowId = null;
        }
        // Only fields that are still null get a default, so values already set by a caller or by
        // populate survive. Sequence, data length, precision and scale start at 0.
        if( mSequence == null )
        {
            mSequence = new Integer( 0 );
        }
        if( mDataType == null )
        {
            mDataType = null;
        }
        if( mDataLength == null )
        {
            mDataLength = new Integer( 0 );
        }
        if( mDataPrecision == null )
        {
            mDataPrecision = new Integer( 0 );
        }
        if( mDataScale == null )
        {
            mDataScale = new Integer( 0 );
        }
        // For example, a column built in code with mIsNullable unset ends up with 1 and is
        // inserted with NULLABLE = 1, while one already set to 0 keeps 0.
        if( mIsNullable == null )
        {
            mIsNullable = new Integer( 1 );
        }
        if( mDataDefault == null )
        {
            mDataDefault = null;
        }
        // The multiple-values indicator is the other field that defaults to 1.
        if( mMultipleValuesIndicator == null )
        {
            mMultipleValuesIndicator = new Integer( 1 );
        }
        if( mLookupColumnRowId == null )
        {
            mLookupColumnRowId = null;
        }
        if( mLookupSystemRowId == null )
        {
            mLookupSystemRowId = null;
        }
        // The lookup flag and the indicator and length fields from here to the dirty-control flag
        // all default to 0.
        if( mLookupAllowNullForeignKey == null )
        {
            mLookupAllowNullForeignKey = new Integer( 0 );
        }
        if( mDisplayIndicator == null )
        {
            mDisplayIndicator = new Integer( 0 );
        }
        if( mDisplayLength == null )
        {
            mDisplayLength = new Integer( 0 );
        }
        if( mTrustIndicator == null )
        {
            mTrustIndicator = new Integer( 0 );
        }
        if( mSystemIndicator == null )
        {
            mSystemIndicator = new Integer( 0 );
        }
        if( mReadOnlyIndicator == null )
        {
            mReadOnlyIndicator = new Integer( 0 );
        }
        if( mPrimaryKeyIndicator == null )
        {
            mPrimaryKeyIndicator = new Integer( 0 );
        }
        if( mDefaultContraintName == null )
        {
            mDefaultContraintName = null;
        }
        if( mDeltaIndicator == null )
        {
            mDeltaIndicator = new Integer( 0 );
        }
        if( mUpdateNullAllowedIndicator == null )
        {
            mUpdateNullAllowedIndicator = new Integer( 0 );
        }
        if( mValidationIndicator == null )
        {
            mValidationIndicator = new Integer( 0 );
        }
        if( mDirtyValidationIndicator == null )
        {
            mDirtyValidationIndicator = new Integer( 0 );
        }
        if( mDirtyControlIndicator == null )
        {
            mDirtyControlIndicator = new Integer( 0 );
        }
        if( mExternalId == null )
        {
            mExternalId = null;
        }
        if( mExternalUidIndicator == null )
        {
            mExternalUidIndicator = null;
        }
        if( mMergeUpdateNullAllowIndicator == null )
        {
            mMergeUpdateNullAllowIndicator = null;
        }
        if( mPutSystemColumnIndicator == null )
        {
            mPutSystemColumnIndicator = null;
        }
        if( mNullIndicatorSeq == null )
        {
            // Once filled, every defaulted field is non-null, so a later insert by commit lists
            // its column and binds the default.
            mNullIndicatorSeq = new Integer( 0 );
        }

    }

    public void forceExisting()
    {
        // The inherited forceExisting runs first. Afterwards the creator default set by the
        // constructor is dropped, so getCreator returns null until a value is set or loaded.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Returns the full primary key (<code>getPrimaryKey()</code>, <code>getFullPrimaryKey()</code> are equivalent)
     *
     * @return <code>String</code> - the full primary key for this object
     */
    public String getFullPrimaryKey()
    {
        // The key is a single string here, so the full key and the plain key are the same value;
        // equals compares this value.
        return getPrimaryKey();
    }

    /**
     * Formats the data object data into an XML Element.
     *
     * @param   targetDocument XML Document object into which the DataObject data is to
     *                         be added.
     * @return  always <code>null</code>
     */
    public Element toXml( Document targetDocument )
    {
        // currently this method is not needed nor implemented
        return(null);
    }

    /**
     * Populate the objects data from an XML Element
     *
     * @param xmlElement DOM XML Element
     */
    public void fromXml( Element xmlElement )
    {
        // Each field is read from the attribute named by its column constant. DOM getAttribute
        // returns an empty string for an absent attribute, so length() > 0 is the presence test.
        // After the attributes, the inherited key is set from mRowId.toString() and the object is
        // marked existing, so the element must carry a non-empty ROWID_COLUMN attribute. Because
        // mRowId already holds the value, only super.setPrimaryKey is called.
        String transientStr = null;

        // Attribute text is taken as given, without trimming, unlike populate, which trims the row
        // id.
        transientStr = xmlElement.getAttribute( ROWID_COLUMN );
        if( transientStr.length() > 0 )
        {
            mRowId = transientStr;
        }
        else
        {
            mRowId = null;
        }

        transientStr = xmlElement.getAttribute( CREATE_DATE );
        if( transientStr.length() > 0 )
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }

        // CREATOR is the one attribute with a non-null fallback.
        transientStr = xmlElement.getAttribute( CREATOR );
        if( transientStr.length() > 0 )
        {
            mCreator = transientStr;
        }
        else
        {
            // A missing or empty CREATOR attribute yields the same default the constructor
            // assigns, not null.
            mCreator = "CMX";
        }

        transientStr = xmlElement.getAttribute( LAST_UPDATE_DATE );
        if( transientStr.length() > 0 )
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        // For the text attributes, an attribute set to an empty value reads the same as an absent
        // one and leaves the field null.
        transientStr = xmlElement.getAttribute( UPDATED_BY );
        if( transientStr.length() > 0 )
        {
            mUpdatedBy = transientStr;
        }
        else
        {
            mUpdatedBy = null;
        }

        transientStr = xmlElement.getAttribute( ROWID_TABLE );
        if( transientStr.length() > 0 )
        {
            mOwningTableRowId = transientStr;
        }
        else
        {
            mOwningTableRowId = null;
        }

        transientStr = xmlElement.getAttribute( TABLE_NAME );
        if( transientStr.length() > 0 )
        {
            mOwningTableName = transientStr;
        }
        else
        {
            mOwningTableName = null;
        }

        transientStr = xmlElement.getAttribute( COLUMN_NAME );
        if( transientStr.length() > 0 )
        {
            mColumnName = transientStr;
        }
        else
        {
            mColumnName = null;
        }

        transientStr = xmlElement.getAttribute( DISPLAY_NAME );
        if( transientStr.length() > 0 )
        {
            mDisplayName = transientStr;
        }
        else
        {
            mDisplayName = null;
        }

        transientStr = xmlElement.getAttribute( DESCRIPTION );
        if( transientStr.length() > 0 )
        {
            mDescription = transientStr;
        }
        else
        {
            mDescription = null;
        }

        transientStr = xmlElement.getAttribute( ROWID_PARENT );
        if( transientStr.length() > 0 )
        {
            mParentColumnRowId = transientStr;
        }
        else
        {
            mParentColumnRowId = null;
        }

        transientStr = xmlElement.getAttribute( SEQ );
        if( transientStr.length() > 0 )
        {
            mSequence = null;
        }
        else
        {
            mSequence = null;
        }

        transientStr = xmlElement.getAttribute( DATA_TYPE );
        if( transientStr.length() > 0 )
        {
            mDataType = transientStr;
        }
        else
        {
            mDataType = null;
        }

        transientStr = xmlElement.getAttribute( DATA_LENGTH );
        if( transientStr.length() > 0 )
        {
            mDataLength = null;
        }
        else
        {
            mDataLength = null;
        }

        transientStr = xmlElement.getAttribute( DATA_PRECISION );
        if( transientStr.length() > 0 )
        {
            mDataPrecision = null;
        }
        else
        {
            mDataPrecision = null;
        }

        transientStr = xmlElement.getAttribute( DATA_SCALE );
        if( transientStr.length() > 0 )
        {
            mDataScale = null;
        }
        else
        {
            mDataScale = null;
        }

        transientStr = xmlElement.getAttribute( NULLABLE );
        if( transientStr.length() > 0 )
        {
            mIsNullable = null;
        }
        else
        {
            mIsNullable = null;
        }

        // An empty DATA_DEFAULT attribute gives null here. A value set to an empty string through
        // setDataDefault, by contrast, is kept as an empty string by commit.
        transientStr = xmlElement.getAttribute( DATA_DEFAULT );
        if( transientStr.length() > 0 )
        {
            mDataDefault = transientStr;
        }
        else
        {
            mDataDefault = null;
        }

        transientStr = xmlElement.getAttribute( MULTI_VALUES_IND );
        if( transientStr.length() > 0 )
        {
            mMultipleValuesIndicator = null;
        }
        else
        {
            mMultipleValuesIndicator = null;
        }

        transientStr = xmlElement.getAttribute( LU_ROWID_COLUMN );
        if( transientStr.length() > 0 )
        {
            mLookupColumnRowId = transientStr;
        }
        else
        {
            mLookupColumnRowId = null;
        }

        transientStr = xmlElement.getAttribute( LU_ROWID_SYSTEM );
        if( transientStr.length() > 0 )
        {
            mLookupSystemRowId = transientStr;
        }
        else
        {
            mLookupSystemRowId = null;
        }

        transientStr = xmlElement.getAttribute( LU_ALLOW_NULL_FK_IND );
        if( transientStr.length() > 0 )
        {
            mLookupAllowNullForeignKey = null;
        }
        else
        {
            mLookupAllowNullForeignKey = null;
        }

        transientStr = xmlElement.getAttribute( DISPLAY_IND );
        if( transientStr.length() > 0 )
        {
            mDisplayIndicator = null;
        }
        else
        {
            mDisplayIndicator = null;
        }

        transientStr = xmlElement.getAttribute( DISPLAY_LENGTH );
        if( transientStr.length() > 0 )
        {
            mDisplayLength = null;
        }
        else
        {
            mDisplayLength = null;
        }

        transientStr = xmlElement.getAttribute( TRUST_IND );
        if( transientStr.length() > 0 )
        {
            mTrustIndicator = null;
        }
        else
        {
            mTrustIndicator = null;
        }

        transientStr = xmlElement.getAttribute( SYS_IND );
        if( transientStr.length() > 0 )
        {
            mSystemIndicator = null;
        }
        else
        {
            mSystemIndicator = null;
        }

        transientStr = xmlElement.getAttribute( READ_ONLY_IND );
        if( transientStr.length() > 0 )
        {
            mReadOnlyIndicator = null;
        }
        else
        {
            mReadOnlyIndicator = null;
        }

        transientStr = xmlElement.getAttribute( PKEY_IND );
        if( transientStr.length() > 0 )
        {
            mPrimaryKeyIndicator = null;
        }
        else
        {
            mPrimaryKeyIndicator = null;
        }

        transientStr = xmlElement.getAttribute( DEFAULT_CONSTRAINT_NAME );
        if( transientStr.length() > 0 )
        {
            mDefaultContraintName = transientStr;
        }
        else
        {
            mDefaultContraintName = null;
        }

        transientStr = xmlElement.getAttribute( DELTA_IND );
        if( transientStr.length() > 0 )
        {
            mDeltaIndicator = null;
        }
        else
        {
            mDeltaIndicator = null;
        }

        transientStr = xmlElement.getAttribute( UPDATE_NULL_ALLOW_IND );
        if( transientStr.length() > 0 )
        {
            mUpdateNullAllowedIndicator = null;
        }
        else
        {
            mUpdateNullAllowedIndicator = null;
        }

        transientStr = xmlElement.getAttribute( VALIDATION_IND );
        if( transientStr.length() > 0 )
        {
            mValidationIndicator = null;
        }
        else
        {
            mValidationIndicator = null;
        }

        transientStr = xmlElement.getAttribute( DIRTY_VCT_IND );
        if( transientStr.length() > 0 )
        {
            mDirtyValidationIndicator = null;
        }
        else
        {
            mDirtyValidationIndicator = null;
        }

        transientStr = xmlElement.getAttribute( DIRTY_CTL_IND );
        if( transientStr.length() > 0 )
        {
            mDirtyControlIndicator = null;
        }
        else
        {
            mDirtyControlIndicator = null;
        }

        // EXTERNAL_ID follows the same present-or-null rule as the other text attributes.
        transientStr = xmlElement.getAttribute( EXTERNAL_ID );
        if( transientStr.length() > 0 )
        {
            mExternalId = transientStr;
        }
        else
        {
            mExternalId = null;
        }

        transientStr = xmlElement.getAttribute( EXTERNAL_UID_IND );
        if( transientStr.length() > 0 )
        {
            mExternalUidIndicator = null;
        }
        else
        {
            mExternalUidIndicator = null;
        }

        transientStr = xmlElement.getAttribute( MERGE_UPDATE_NULL_ALLOW_IND );
        if( transientStr.length() > 0 )
        {
            mMergeUpdateNullAllowIndicator = null;
        }
        else
        {
            mMergeUpdateNullAllowIndicator = null;
        }

        transientStr = xmlElement.getAttribute( PUTABLE_SYS_COL_IND );
        if( transientStr.length() > 0 )
        {
            mPutSystemColumnIndicator = null;
        }
        else
        {
            mPutSystemColumnIndicator = null;
        }

        transientStr = xmlElement.getAttribute( NULL_INDICATOR_SEQ );
        if( transientStr.length() > 0 )
        {
            mNullIndicatorSeq = null;
        }
        else
        {
            mNullIndicatorSeq = null;
        }

        ///////////////////////////////////
        // set some internal data structures
        ///////////////////////////////////
        //set primary key to the first field in the database table
        super.setPrimaryKey( mRowId.toString() );

        ///////////////////////////////////
        // mark the object as existing
        ///////////////////////////////////
        markAsExisting();
    }

    /**
     * Stores the data into the datasource.
     * Given a connection.
     */
    public void commit( ConnectionData cmxSessionData, Connection conn )
        throws SQLException, DataAccessException
    {
        // Dispatches on the inherited data status: EXISTING returns at once, NULL throws, NEW
        // inserts, DELETED deletes and CHANGED updates. Each branch uses a PreparedStatement made
        // by the inherited builder factory on the caller's connection. The connection is only
        // borrowed: statements are closed in finally, and no commit or rollback is issued here, so
        // transaction control stays with the caller.
        log.debug( "Executing commit (current status = " + this.getDataStatus() + ") on " +
            this.getDataAccessObjectDescription() );

        // Declared before the try so finally can close whichever statement was created. Only one
        // branch runs per call, so at most one of the three is set.
        Statement insertStatement = null;
        Statement updateStatement = null;
        Statement deleteStatement = null;
        // The SQL text of the statement that was built, kept so the catch block can attach it to
        // the wrapped exception.
        String insertStatementString = null;
        String updateStatementString = null;
        String deleteStatementString = null;

        // An unchanged object issues no SQL and leaves LAST_UPDATE_DATE untouched.
        if( this.getDataStatus().equals( DataStatus.EXISTING ) )
        {
            // do nothing if the record has not changed
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
        }
        else if( this.getDataStatus().equals( DataStatus.NULL ) )
        {
            // exception if this object is null.  it cannot be committed
            throw new DataAccessException(
                "This data object has no valid data.  It cannot be commited: " +
                getDataAccessObjectDescription(),
                log );
        }
        else if( this.getDataStatus().equals( DataStatus.NEW ) )
        {
            // If the record doesn't exist yet and there isn't a primary key yet,
            // give this object a full primary key.
            if( (mRowId == null) || ((keyType == 1) && (mRowId.toString()).equals( "" )) )
            {
                // Runs before the try block, so a SQLException from generateNewRowId reaches the
                // caller unwrapped and no statement exists yet. setPrimaryKey here is the
                // override, so mRowId also receives the new key and is non-null when the insert
                // column list is built. A key is made when mRowId is null, or when it is empty and
                // keyType is 1.
                setPrimaryKey( generateNewRowId( cmxSessionData, conn ) );
            }
        }

        try
        {
            // One timestamp per commit, taken from the JVM clock rather than the database, is
            // written as LAST_UPDATE_DATE on insert and update. A commit that then fails still
            // leaves the new value in the field.
            mLastUpdateDate = new Timestamp( ( new Date() ).getTime() );
            if( this.getDataStatus().equals( DataStatus.NEW ) )
            {
                // On insert both audit names come from getModifyingUser(), replacing whatever
                // setCreator or the constructor stored.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                // Instantiate the insert builder
                InsertStatementBuilder genericInsertStatementBuilder =
                    getBuilderFactory().createInsertStatementBuilder();
                // Only this table name is used; the type passed to the constructor does not change
                // which table commit writes.
                genericInsertStatementBuilder.setTableToInsertInto( C_REPOS_COLUMN );

                // set empty strings (returned from a previous query of
                // this object from a user) to null
                if( (mRowId != null) && (mRowId.equals( "" )) )
                {
                    // Empty strings become null so the column is left out of the insert and the
                    // database default or NULL applies. For example, a display name of "" is not
                    // bound as an empty string. mDataDefault is not in this pass, so an empty
                    // default is inserted as an empty string.
                    mRowId = null;
                }
                if( (mCreator != null) && (mCreator.equals( "" )) )
                {
                    mCreator = null;
                }
                if( (mUpdatedBy != null) && (mUpdatedBy.equals( "" )) )
                {
                    mUpdatedBy = null;
                }
                if( (mOwningTableRowId != null) && (mOwningTableRowId.equals( "" )) )
                {
                    mOwningTableRowId = null;
                }
                if( (mOwningTableName != null) && (mOwningTableName.equals( "" )) )
                {
                    mOwningTableName = null;
                }
                if( (mColumnName != null) && (mColumnName.equals( "" )) )
                {
                    mColumnName = null;
                }
                if( (mDisplayName != null) && (mDisplayName.equals( "" )) )
                {
                    mDisplayName = null;
                }
                if( (mDescription != null) && (mDescription.equals( "" )) )
                {
                    mDescription = null;
                }
                if( (mParentColumnRowId != null) && (mParentColumnRowId.equals( "" )) )
                {
                    mParentColumnRowId = null;
                }
                if( (mDataType != null) && (mDataType.equals( "" )) )
                {
                    mDataType = null;
                }
                if( (mLookupColumnRowId != null) && (mLookupColumnRowId.equals( "" )) )
                {
                    mLookupColumnRowId = null;
                }
                if( (mLookupSystemRowId != null) && (mLookupSystemRowId.equals( "" )) )
                {
                    mLookupSystemRowId = null;
                }
                if( (mDefaultContraintName != null) && (mDefaultContraintName.equals( "" )) )
                {
                    mDefaultContraintName = null;
                }
                if( (mExternalId != null) && (mExternalId.equals( "" )) )
                {
                    mExternalId = null;
                }

                // add input values for only those columns
                // which are to receive data values
                if( mRowId != null )
                {
                    // The column list here and the bind sequence below test the same fields in the
                    // same order. Adding, removing or reordering a field in one list but not the
                    // other shifts every later parameter onto the wrong column.
                    genericInsertStatementBuilder.addToColumnList( ROWID_COLUMN );
                }
                if( mCreator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( CREATOR );
                }
                if( mLastUpdateDate != null )
                {
                    genericInsertStatementBuilder.addToColumnList( LAST_UPDATE_DATE );
                }
                if( mUpdatedBy != null )
                {
                    genericInsertStatementBuilder.addToColumnList( UPDATED_BY );
                }
                if( mOwningTableRowId != null )
                {
                    genericInsertStatementBuilder.addToColumnList( ROWID_TABLE );
                }
                if( mOwningTableName != null )
                {
                    genericInsertStatementBuilder.addToColumnList( TABLE_NAME );
                }
                if( mColumnName != null )
                {
                    genericInsertStatementBuilder.addToColumnList( COLUMN_NAME );
                }
                if( mDisplayName != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DISPLAY_NAME );
                }
                if( mDescription != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DESCRIPTION );
                }
                if( mParentColumnRowId != null )
                {
                    genericInsertStatementBuilder.addToColumnList( ROWID_PARENT );
                }
                if( mSequence != null )
                {
                    // SEQ, like every numeric column on the insert path, is listed only when
                    // non-null. After setToInitialValues it is at least 0, so it is always listed.
                    genericInsertStatementBuilder.addToColumnList( SEQ );
                }
                if( mDataType != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DATA_TYPE );
                }
                if( mDataLength != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DATA_LENGTH );
                }
                if( mDataPrecision != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DATA_PRECISION );
                }
                if( mDataScale != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DATA_SCALE );
                }
                if( mIsNullable != null )
                {
                    genericInsertStatementBuilder.addToColumnList( NULLABLE );
                }
                if( mDataDefault != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DATA_DEFAULT );
                }
                if( mMultipleValuesIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( MULTI_VALUES_IND );
                }
                if( mLookupColumnRowId != null )
                {
                    genericInsertStatementBuilder.addToColumnList( LU_ROWID_COLUMN );
                }
                if( mLookupSystemRowId != null )
                {
                    genericInsertStatementBuilder.addToColumnList( LU_ROWID_SYSTEM );
                }
                if( mLookupAllowNullForeignKey != null )
                {
                    genericInsertStatementBuilder.addToColumnList( LU_ALLOW_NULL_FK_IND );
                }
                if( mDisplayIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DISPLAY_IND );
                }
                if( mDisplayLength != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DISPLAY_LENGTH );
                }
                if( mTrustIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( TRUST_IND );
                }
                if( mSystemIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( SYS_IND );
                }
                if( mReadOnlyIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( READ_ONLY_IND );
                }
                if( mPrimaryKeyIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( PKEY_IND );
                }
                if( mDefaultContraintName != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DEFAULT_CONSTRAINT_NAME );
                }
                if( mDeltaIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DELTA_IND );
                }
                if( mUpdateNullAllowedIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( UPDATE_NULL_ALLOW_IND );
                }
                if( mValidationIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( VALIDATION_IND );
                }
                if( mDirtyValidationIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DIRTY_VCT_IND );
                }
                if( mDirtyControlIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( DIRTY_CTL_IND );
                }
                if( mExternalId != null )
                {
                    genericInsertStatementBuilder.addToColumnList( EXTERNAL_ID );
                }
                if( mExternalUidIndicator != null )
                {
                    // The three Boolean fields are listed like the others; their values are
                    // converted to ints when bound.
                    genericInsertStatementBuilder.addToColumnList( EXTERNAL_UID_IND );
                }
                if( mMergeUpdateNullAllowIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( MERGE_UPDATE_NULL_ALLOW_IND );
                }
                if( mPutSystemColumnIndicator != null )
                {
                    genericInsertStatementBuilder.addToColumnList( PUTABLE_SYS_COL_IND );
                }
                if( mNullIndicatorSeq != null )
                {
                    genericInsertStatementBuilder.addToColumnList( NULL_INDICATOR_SEQ );
                }

                // finally, get the real prepared statement
                PreparedStatement preparedInsertStatement =
                    genericInsertStatementBuilder.getPreparedStatement( conn );
                // The query text is captured right after preparing, so the catch block can report
                // it even if binding or execution fails.
                insertStatementString = genericInsertStatementBuilder.getPreparedStatementQuery();
                // save the statement object for later use
                insertStatement = preparedInsertStatement;
                // now insert the data into the prepared statement.
                int prepDataItemIndex = 1;
                // Logs every field at debug level after the empty-string pass, so the log shows
                // the values commit is about to send.
                logObjectValues();

                // go through all the values possibly set in
                // the input args and set them appropriately
                if( mRowId != null )
                {
                    // For example, with mRowId R1, a creator, the timestamp, an updater, a column
                    // name and sequence 0 set and every other field null, the insert names
                    // ROWID_COLUMN, CREATOR, LAST_UPDATE_DATE, UPDATED_BY, COLUMN_NAME and SEQ.
                    // The statements below then fill parameters 1 to 6 in that same order.
                    preparedInsertStatement.setString( prepDataItemIndex++, mRowId );
                }
                if( mCreator != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mCreator );
                }
                if( mLastUpdateDate != null )
                {
                    preparedInsertStatement.setTimestamp( prepDataItemIndex++, mLastUpdateDate );
                }
                if( mUpdatedBy != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mUpdatedBy );
                }
                if( mOwningTableRowId != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mOwningTableRowId );
                }
                if( mOwningTableName != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mOwningTableName );
                }
                if( mColumnName != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mColumnName );
                }
                if( mDisplayName != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mDisplayName );
                }
                if( mDescription != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mDescription );
                }
                if( mParentColumnRowId != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mParentColumnRowId );
                }
                if( mSequence != null )
                {
                    // setInt unboxes the Integer, which the null check above guarantees is
                    // non-null.
                    preparedInsertStatement.setInt( prepDataItemIndex++, mSequence );
                }
                if( mDataType != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mDataType );
                }
                if( mDataLength != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDataLength );
                }
                if( mDataPrecision != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDataPrecision );
                }
                if( mDataScale != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDataScale );
                }
                if( mIsNullable != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mIsNullable );
                }
                if( mDataDefault != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mDataDefault );
                }
                if( mMultipleValuesIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mMultipleValuesIndicator );
                }
                if( mLookupColumnRowId != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mLookupColumnRowId );
                }
                if( mLookupSystemRowId != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mLookupSystemRowId );
                }
                if( mLookupAllowNullForeignKey != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mLookupAllowNullForeignKey );
                }
                if( mDisplayIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDisplayIndicator );
                }
                if( mDisplayLength != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDisplayLength );
                }
                if( mTrustIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mTrustIndicator );
                }
                if( mSystemIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mSystemIndicator );
                }
                if( mReadOnlyIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mReadOnlyIndicator );
                }
                if( mPrimaryKeyIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mPrimaryKeyIndicator );
                }
                if( mDefaultContraintName != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mDefaultContraintName );
                }
                if( mDeltaIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDeltaIndicator );
                }
                if( mUpdateNullAllowedIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mUpdateNullAllowedIndicator );
                }
                if( mValidationIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mValidationIndicator );
                }
                if( mDirtyValidationIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDirtyValidationIndicator );
                }
                if( mDirtyControlIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mDirtyControlIndicator );
                }
                if( mExternalId != null )
                {
                    preparedInsertStatement.setString( prepDataItemIndex++, mExternalId );
                }
                if( mExternalUidIndicator != null )
                {
                    // Booleans are stored as ints: TRUE binds 1 and FALSE binds 0, matching
                    // populate, which reads any non-zero value as true.
                    preparedInsertStatement.setInt( prepDataItemIndex++, mExternalUidIndicator.booleanValue() ? 1 : 0 );
                }
                if( mMergeUpdateNullAllowIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mMergeUpdateNullAllowIndicator.booleanValue() ? 1 : 0 );
                }
                if( mPutSystemColumnIndicator != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mPutSystemColumnIndicator.booleanValue() ? 1 : 0 );
                }
                if( mNullIndicatorSeq != null )
                {
                    preparedInsertStatement.setInt( prepDataItemIndex++, mNullIndicatorSeq );
                }

                // now do the actual insert (execute)
                int count = preparedInsertStatement.executeUpdate();
                // A zero row count is treated as failure. The exception skips markAsExisting, so
                // the object stays NEW with the key it was given, and a retry reuses that key
                // instead of generating another.
                if( count <= 0 )
                {
                    throw new DataAccessException( "dataObject insert failed: count = " + count, log );
                }

                //set primary key to the first field in the database table
                super.setPrimaryKey( mRowId.toString() );

                // mark the object as existing
                markAsExisting();
            }
            else if( this.getDataStatus().equals( DataStatus.DELETED ) )
            {
                // Instantiate the delete builder
                DeleteStatementBuilder genericDeleteStatementBuilder =
                    getBuilderFactory().createDeleteStatementBuilder();
                // The delete is keyed only on ROWID_COLUMN. No other field is used except in the
                // debug log.
                genericDeleteStatementBuilder.setTableToDeleteFrom( C_REPOS_COLUMN );
                StringBuffer params = new StringBuffer();
                // the primary key is passed in as the parameter of the prepared statement
                params.append( ROWID_COLUMN + " = ?" );
                // The where clause has a single placeholder. Below it is bound as parameter 1 with
                // the row id passed through padString and StringUtil.ROWID_LENGTH, the same form
                // the update uses for its key.
                genericDeleteStatementBuilder.getWhereClause().setClause( params.toString() );

                // finally, get the real prepared statement
                PreparedStatement preparedDeleteStatement =
                    genericDeleteStatementBuilder.getPreparedStatement( conn );
                // Captured for the catch block, as on the insert path.
                deleteStatementString = genericDeleteStatementBuilder.getPreparedStatementQuery();

                // save the statement object for later use
                deleteStatement = preparedDeleteStatement;

                // The key is the only parameter, so this index is 1 when it is bound.
                int prepDataItemIndex = 1;

                // log the object values
                logObjectValues();

                // set the key value
                preparedDeleteStatement.setString( prepDataItemIndex++, padString( mRowId, StringUtil.ROWID_LENGTH ) );

                // now do the actual delete
                int count = preparedDeleteStatement.executeUpdate();
                // Unlike insert and update, a delete that matches no row only logs an error.
                // markAsNull below still runs.
                if( count <= 0 )
                {
                    log.error( "dataObject delete failed: count = " + count );
                }

                // mark the object as null after a delete
                markAsNull();
            }
            else if( this.getDataStatus().equals( DataStatus.CHANGED ) )
            {
                // set empty strings (returned from a previous query of
                // this object from a user) to null
                if( (mCreator != null) && (mCreator.equals( "" )) )
                {
                    // The update normalizes the same text fields as the insert except mRowId,
                    // which is the where-clause key rather than a SET column.
                    mCreator = null;
                }
                if( (mUpdatedBy != null) && (mUpdatedBy.equals( "" )) )
                {
                    mUpdatedBy = null;
                }
                if( (mOwningTableRowId != null) && (mOwningTableRowId.equals( "" )) )
                {
                    mOwningTableRowId = null;
                }
                if( (mOwningTableName != null) && (mOwningTableName.equals( "" )) )
                {
                    mOwningTableName = null;
                }
                if( (mColumnName != null) && (mColumnName.equals( "" )) )
                {
                    mColumnName = null;
                }
                if( (mDisplayName != null) && (mDisplayName.equals( "" )) )
                {
                    mDisplayName = null;
                }
                if( (mDescription != null) && (mDescription.equals( "" )) )
                {
                    mDescription = null;
                }
                if( (mParentColumnRowId != null) && (mParentColumnRowId.equals( "" )) )
                {
                    mParentColumnRowId = null;
                }
                if( (mDataType != null) && (mDataType.equals( "" )) )
                {
                    mDataType = null;
                }
                if( (mLookupColumnRowId != null) && (mLookupColumnRowId.equals( "" )) )
                {
                    mLookupColumnRowId = null;
                }
                if( (mLookupSystemRowId != null) && (mLookupSystemRowId.equals( "" )) )
                {
                    mLookupSystemRowId = null;
                }
                if( (mDefaultContraintName != null) && (mDefaultContraintName.equals( "" )) )
                {
                    mDefaultContraintName = null;
                }
                if( (mExternalId != null) && (mExternalId.equals( "" )) )
                {
                    mExternalId = null;
                }

                // the creator is never updated
                mCreator = null;
                // mCreator was set to null just before, so CREATOR never enters the SET list and
                // the stored creator is kept. The updater is assigned after the empty-string pass,
                // so getModifyingUser()'s result is written as is whenever it is non-null.
                mUpdatedBy = getModifyingUser();
                // Instantiate the update builder
                UpdateStatementBuilder genericUpdateStatementBuilder =
                    getBuilderFactory().createUpdateStatementBuilder();
                // The same table as insert and delete.
                genericUpdateStatementBuilder.setTableToUpdate( C_REPOS_COLUMN );
                StringBuffer params = new StringBuffer();
                params.append( ROWID_COLUMN + " = ?" );
                // The key placeholder is the last parameter of the statement, after all SET
                // placeholders, so it is bound last.
                genericUpdateStatementBuilder.getWhereClause().setClause( params.toString() );

                // go through all the columns possibly set in
                // the input args and add them appropriately
                if( mCreator != null )
                {
                    genericUpdateStatementBuilder.addColumn( CREATOR );
                }
                if( mLastUpdateDate != null )
                {
                    genericUpdateStatementBuilder.addColumn( LAST_UPDATE_DATE );
                }
                // LAST_UPDATE_DATE is always non-null at this point, so each update has at least
                // that column.
                if( mUpdatedBy != null )
                {
                    genericUpdateStatementBuilder.addColumn( UPDATED_BY );
                }
                if( mOwningTableRowId != null )
                {
                    genericUpdateStatementBuilder.addColumn( ROWID_TABLE );
                }
                if( mOwningTableName != null )
                {
                    genericUpdateStatementBuilder.addColumn( TABLE_NAME );
                }
                if( mColumnName != null )
                {
                    genericUpdateStatementBuilder.addColumn( COLUMN_NAME );
                }
                if( mDisplayName != null )
                {
                    genericUpdateStatementBuilder.addColumn( DISPLAY_NAME );
                }
                if( mDescription != null )
                {
                    genericUpdateStatementBuilder.addColumn( DESCRIPTION );
                }
                else
                {
                    // Both branches add DESCRIPTION, so it is in every update, and the bind
                    // sequence sends setNull for a null value, clearing the stored text.
                    // ROWID_PARENT, DATA_DEFAULT, LU_ROWID_COLUMN, LU_ROWID_SYSTEM, DISPLAY_LENGTH
                    // and DEFAULT_CONSTRAINT_NAME work the same way. Every other field is left out
                    // when null and keeps its stored value.
                    genericUpdateStatementBuilder.addColumn( DESCRIPTION );
                }
                if( mParentColumnRowId != null )
                {
                    genericUpdateStatementBuilder.addColumn( ROWID_PARENT );
                }
                else
                {
                    genericUpdateStatementBuilder.addColumn( ROWID_PARENT );
                }
                if( mSequence != null )
                {
                    // A null sequence leaves SEQ out, so setting it to null does not clear the
                    // stored value.
                    genericUpdateStatementBuilder.addColumn( SEQ );
                }
                if( mDataType != null )
                {
                    genericUpdateStatementBuilder.addColumn( DATA_TYPE );
                }
                if( mDataLength != null )
                {
                    genericUpdateStatementBuilder.addColumn( DATA_LENGTH );
                }
                if( mDataPrecision != null )
                {
                    genericUpdateStatementBuilder.addColumn( DATA_PRECISION );
                }
                if( mDataScale != null )
                {
                    genericUpdateStatementBuilder.addColumn( DATA_SCALE );
                }
                if( mIsNullable != null )
                {
                    genericUpdateStatementBuilder.addColumn( NULLABLE );
                }
                if( mDataDefault != null )
                {
                    genericUpdateStatementBuilder.addColumn( DATA_DEFAULT );
                }
                else
                {
                    // Always sent, so a null mDataDefault clears the stored DATA_DEFAULT.
                    genericUpdateStatementBuilder.addColumn( DATA_DEFAULT );
                }
                if( mMultipleValuesIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( MULTI_VALUES_IND );
                }
                if( mLookupColumnRowId != null )
                {
                    genericUpdateStatementBuilder.addColumn( LU_ROWID_COLUMN );
                }
                else
                {
                    genericUpdateStatementBuilder.addColumn( LU_ROWID_COLUMN );
                }
                if( mLookupSystemRowId != null )
                {
                    genericUpdateStatementBuilder.addColumn( LU_ROWID_SYSTEM );
                }
                else
                {
                    genericUpdateStatementBuilder.addColumn( LU_ROWID_SYSTEM );
                }
                if( mLookupAllowNullForeignKey != null )
                {
                    genericUpdateStatementBuilder.addColumn( LU_ALLOW_NULL_FK_IND );
                }
                if( mDisplayIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( DISPLAY_IND );
                }
                if( mDisplayLength != null )
                {
                    genericUpdateStatementBuilder.addColumn( DISPLAY_LENGTH );
                }
                else
                {
                    // DISPLAY_LENGTH is always sent; when null it is bound with Types.INTEGER
                    // below.
                    genericUpdateStatementBuilder.addColumn( DISPLAY_LENGTH );
                }
                if( mTrustIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( TRUST_IND );
                }
                if( mSystemIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( SYS_IND );
                }
                if( mReadOnlyIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( READ_ONLY_IND );
                }
                if( mPrimaryKeyIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( PKEY_IND );
                }
                if( mDefaultContraintName != null )
                {
                    genericUpdateStatementBuilder.addColumn( DEFAULT_CONSTRAINT_NAME );
                }
                else
                {
                    // Always sent, so a null name clears the stored constraint name.
                    genericUpdateStatementBuilder.addColumn( DEFAULT_CONSTRAINT_NAME );
                }
                if( mDeltaIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( DELTA_IND );
                }
                if( mUpdateNullAllowedIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( UPDATE_NULL_ALLOW_IND );
                }
                if( mValidationIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( VALIDATION_IND );
                }
                if( mDirtyValidationIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( DIRTY_VCT_IND );
                }
                if( mDirtyControlIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( DIRTY_CTL_IND );
                }
                if( mExternalId != null )
                {
                    genericUpdateStatementBuilder.addColumn( EXTERNAL_ID );
                }
                if( mExternalUidIndicator != null )
                {
                    // The Boolean columns are added only when non-null, so a null flag leaves the
                    // stored int unchanged.
                    genericUpdateStatementBuilder.addColumn( EXTERNAL_UID_IND );
                }
                if( mMergeUpdateNullAllowIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( MERGE_UPDATE_NULL_ALLOW_IND );
                }
                if( mPutSystemColumnIndicator != null )
                {
                    genericUpdateStatementBuilder.addColumn( PUTABLE_SYS_COL_IND );
                }
                if( mNullIndicatorSeq != null )
                {
                    genericUpdateStatementBuilder.addColumn( NULL_INDICATOR_SEQ );
                }

                // finally, get the real prepared statement
                PreparedStatement preparedUpdateStatement =
                    genericUpdateStatementBuilder.getPreparedStatement( conn );
                // Captured for the catch block, as on the other two paths.
                updateStatementString = genericUpdateStatementBuilder.getPreparedStatementQuery();

                // save the statement object for later use
                updateStatement = preparedUpdateStatement;

                // now insert the data into the prepared statement.
                int prepDataItemIndex = 1;
                // Logged after the empty-string pass and after the creator and updater were
                // reassigned, so the log matches what is bound.
                logObjectValues();

                // go through all the values possibly set in
                // the input args and set them appropriately
                if( mCreator != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mCreator );
                }
                if( mLastUpdateDate != null )
                {
                    // Placeholders are filled in the order the SET columns were added. When a
                    // column is added to either list, this order must be kept in both.
                    preparedUpdateStatement.setTimestamp( prepDataItemIndex++, mLastUpdateDate );
                }
                if( mUpdatedBy != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mUpdatedBy );
                }
                if( mOwningTableRowId != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mOwningTableRowId );
                }
                if( mOwningTableName != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mOwningTableName );
                }
                if( mColumnName != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mColumnName );
                }
                if( mDisplayName != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mDisplayName );
                }
                if( mDescription != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mDescription );
                }
                else
                {
                    // setNull with Types.VARCHAR fills the placeholder of the always-added
                    // DESCRIPTION column, so the number of bound values matches the number of SET
                    // columns even when the field is null.
                    preparedUpdateStatement.setNull( prepDataItemIndex++, Types.VARCHAR );
                }
                if( mParentColumnRowId != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mParentColumnRowId );
                }
                else
                {
                    // Same rule for ROWID_PARENT: its column is always present, so a null needs an
                    // explicit SQL NULL.
                    preparedUpdateStatement.setNull( prepDataItemIndex++, Types.VARCHAR );
                }
                if( mSequence != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mSequence );
                }
                if( mDataType != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mDataType );
                }
                if( mDataLength != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDataLength );
                }
                if( mDataPrecision != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDataPrecision );
                }
                if( mDataScale != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDataScale );
                }
                if( mIsNullable != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mIsNullable );
                }
                if( mDataDefault != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mDataDefault );
                }
                else
                {
                    // Same rule for DATA_DEFAULT.
                    preparedUpdateStatement.setNull( prepDataItemIndex++, Types.VARCHAR );
                }
                if( mMultipleValuesIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mMultipleValuesIndicator );
                }
                if( mLookupColumnRowId != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mLookupColumnRowId );
                }
                else
                {
                    // Same rule for LU_ROWID_COLUMN.
                    preparedUpdateStatement.setNull( prepDataItemIndex++, Types.VARCHAR );
                }
                if( mLookupSystemRowId != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mLookupSystemRowId );
                }
                else
                {
                    // Same rule for LU_ROWID_SYSTEM.
                    preparedUpdateStatement.setNull( prepDataItemIndex++, Types.VARCHAR );
                }
                if( mLookupAllowNullForeignKey != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mLookupAllowNullForeignKey );
                }
                if( mDisplayIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDisplayIndicator );
                }
                if( mDisplayLength != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDisplayLength );
                }
                else
                {
                    // Types.INTEGER rather than VARCHAR, since DISPLAY_LENGTH is bound with setInt
                    // when present.
                    preparedUpdateStatement.setNull( prepDataItemIndex++, Types.INTEGER );
                }
                if( mTrustIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mTrustIndicator );
                }
                if( mSystemIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mSystemIndicator );
                }
                if( mReadOnlyIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mReadOnlyIndicator );
                }
                if( mPrimaryKeyIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mPrimaryKeyIndicator );
                }
                if( mDefaultContraintName != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mDefaultContraintName );
                }
                else
                {
                    // Same rule for DEFAULT_CONSTRAINT_NAME.
                    preparedUpdateStatement.setNull( prepDataItemIndex++, Types.VARCHAR );
                }
                if( mDeltaIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDeltaIndicator );
                }
                if( mUpdateNullAllowedIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mUpdateNullAllowedIndicator );
                }
                if( mValidationIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mValidationIndicator );
                }
                if( mDirtyValidationIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDirtyValidationIndicator );
                }
                if( mDirtyControlIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mDirtyControlIndicator );
                }
                if( mExternalId != null )
                {
                    preparedUpdateStatement.setString( prepDataItemIndex++, mExternalId );
                }
                if( mExternalUidIndicator != null )
                {
                    // Converted to 1 or 0 exactly as on the insert path.
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mExternalUidIndicator.booleanValue() ? 1 : 0 );
                }
                if( mMergeUpdateNullAllowIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mMergeUpdateNullAllowIndicator.booleanValue() ? 1 : 0 );
                }
                if( mPutSystemColumnIndicator != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mPutSystemColumnIndicator.booleanValue() ? 1 : 0 );
                }
                if( mNullIndicatorSeq != null )
                {
                    preparedUpdateStatement.setInt( prepDataItemIndex++, mNullIndicatorSeq );
                }

                // For example, if getModifyingUser() returns a name and every optional field is
                // null, the SET list is LAST_UPDATE_DATE, UPDATED_BY and the seven always-sent
                // columns. Placeholders 1 to 9 are then filled above and the key lands at 10.
                // getPrimaryKey() is used here, and setPrimaryKey keeps it equal to mRowId.
                preparedUpdateStatement.setString( prepDataItemIndex++, padString( this.getPrimaryKey(), StringUtil.ROWID_LENGTH ) );

                // now do the actual update (execute)
                int count = preparedUpdateStatement.executeUpdate();
                // No matching row raises DataAccessException and skips markAsExisting, so the
                // object stays CHANGED and can be committed again.
                if( count <= 0 )
                {
                    throw new DataAccessException( "dataObject update failed: count = " + count, log );
                }

                // now that it is commited, mark the object as existing data
                markAsExisting();
            }
        }
        catch( SQLException e )
        {
            // Wraps SQLExceptions raised while building, binding or executing, under a fixed error
            // code. The statement text is chosen by status: the failing branch never reached
            // markAsExisting or markAsNull, so the status still names the branch that ran. If the
            // failure came before the text was captured, the string passed is null.
            throw new DataAccessException( "SIP-05001",
                null,
                ((getDataStatus().equals( DataStatus.NEW )) ? insertStatementString
                    : ((getDataStatus().equals( DataStatus.DELETED )) ? deleteStatementString
                        : ((getDataStatus().equals( DataStatus.CHANGED )) ? updateStatementString
                            : null))),
                e );
        }
        finally
        {
            // Close failures are only logged as warnings, so they never replace an exception
            // already leaving the try block and never turn a successful commit into a failure.
            try
            {
                if( insertStatement != null )
                {
                    insertStatement.close();
                }
                if( updateStatement != null )
                {
                    updateStatement.close();
                }
                if( deleteStatement != null )
                {
                    deleteStatement.close();
                }
            }
            catch( SQLException e )
            {
                // The warning carries the exception, so the close failure's stack trace still
                // reaches the log.
                log.warn( "Failure when trying to close statement during commit", e );
            }
        }
    }

    /**
     * Populate the dataObject attributes with the row values passed in.
     * This data access object will represent the data in the result set row.
     *
     * @param   dbRecord   <code>java.sql.ResultSet</code> - the singleton result set
     * @throws  SQLException
     */
    public void populate( ResultSet dbRecord )
        throws java.sql.SQLException, DataAccessException
    {
        ////////////////////////////
        // Set data attributes' values
        ////////////////////////////

        mRowId = dbRecord.getString( ROWID_COLUMN );
        // Copies one ResultSet row into every field by column label. It then turns empty strings
        // into null, sets the key through the override, marks the object existing and calls
        // clearOldStatus last. The caller must have placed the cursor on a row; populate never
        // calls next(). The row id is trimmed, so the stored key has no surrounding spaces, and
        // update and delete pass it through padString with StringUtil.ROWID_LENGTH before binding.
        mRowId = mRowId.trim();
        if( dbRecord.wasNull() )
        {
            mRowId = null;
        }
        // wasNull refers to the most recent getter, so each check must directly follow its own
        // read. Putting another read between a getter and its check tests the wrong column.
        mCreateDate = dbRecord.getTimestamp( CREATE_DATE );
        if( dbRecord.wasNull() )
        {
            mCreateDate = null;
        }
        mCreator = dbRecord.getString( CREATOR );
        if( dbRecord.wasNull() )
        {
            mCreator = null;
        }
        mLastUpdateDate = dbRecord.getTimestamp( LAST_UPDATE_DATE );
        if( dbRecord.wasNull() )
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = dbRecord.getString( UPDATED_BY );
        if( dbRecord.wasNull() )
        {
            mUpdatedBy = null;
        }
        mOwningTableRowId = dbRecord.getString( ROWID_TABLE );
        if( dbRecord.wasNull() )
        {
            mOwningTableRowId = null;
        }
        mOwningTableName = dbRecord.getString( TABLE_NAME );
        if( dbRecord.wasNull() )
        {
            mOwningTableName = null;
        }
        mColumnName = dbRecord.getString( COLUMN_NAME );
        if( dbRecord.wasNull() )
        {
            mColumnName = null;
        }
        mDisplayName = dbRecord.getString( DISPLAY_NAME );
        if( dbRecord.wasNull() )
        {
            mDisplayName = null;
        }
        mDescription = dbRecord.getString( DESCRIPTION );
        if( dbRecord.wasNull() )
        {
            mDescription = null;
        }
        mParentColumnRowId = dbRecord.getString( ROWID_PARENT );
        if( dbRecord.wasNull() )
        {
            mParentColumnRowId = null;
        }
        // getInt returns 0 for SQL NULL, so only the wasNull check tells a stored 0 from a missing
        // value. For example, a NULL SEQ gives null here, while a stored 0 gives 0.
        mSequence = new Integer( dbRecord.getInt( SEQ ) );
        if( dbRecord.wasNull() )
        {
            mSequence = null;
        }
        mDataType = dbRecord.getString( DATA_TYPE );
        if( dbRecord.wasNull() )
        {
            mDataType = null;
        }
        mDataLength = new Integer( dbRecord.getInt( DATA_LENGTH ) );
        if( dbRecord.wasNull() )
        {
            mDataLength = null;
        }
        mDataPrecision = new Integer( dbRecord.getInt( DATA_PRECISION ) );
        if( dbRecord.wasNull() )
        {
            mDataPrecision = null;
        }
        mDataScale = new Integer( dbRecord.getInt( DATA_SCALE ) );
        if( dbRecord.wasNull() )
        {
            mDataScale = null;
        }
        // The same pattern keeps a NULL in NULLABLE as null rather than 0, so setToInitialValues
        // would later turn it into 1.
        mIsNullable = new Integer( dbRecord.getInt( NULLABLE ) );
        if( dbRecord.wasNull() )
        {
            mIsNullable = null;
        }
        mDataDefault = dbRecord.getString( DATA_DEFAULT );
        if( dbRecord.wasNull() )
        {
            mDataDefault = null;
        }
        mMultipleValuesIndicator = new Integer( dbRecord.getInt( MULTI_VALUES_IND ) );
        if( dbRecord.wasNull() )
        {
            mMultipleValuesIndicator = null;
        }
        mLookupColumnRowId = dbRecord.getString( LU_ROWID_COLUMN );
        if( dbRecord.wasNull() )
        {
            mLookupColumnRowId = null;
        }
        mLookupSystemRowId = dbRecord.getString( LU_ROWID_SYSTEM );
        if( dbRecord.wasNull() )
        {
            mLookupSystemRowId = null;
        }
        mLookupAllowNullForeignKey = new Integer( dbRecord.getInt( LU_ALLOW_NULL_FK_IND ) );
        if( dbRecord.wasNull() )
        {
            mLookupAllowNullForeignKey = null;
        }
        mDisplayIndicator = new Integer( dbRecord.getInt( DISPLAY_IND ) );
        if( dbRecord.wasNull() )
        {
            mDisplayIndicator = null;
        }
        mDisplayLength = new Integer( dbRecord.getInt( DISPLAY_LENGTH ) );
        if( dbRecord.wasNull() )
        {
            mDisplayLength = null;
        }
        mTrustIndicator = new Integer( dbRecord.getInt( TRUST_IND ) );
        if( dbRecord.wasNull() )
        {
            mTrustIndicator = null;
        }
        mSystemIndicator = new Integer( dbRecord.getInt( SYS_IND ) );
        if( dbRecord.wasNull() )
        {
            mSystemIndicator = null;
        }
        mReadOnlyIndicator = new Integer( dbRecord.getInt( READ_ONLY_IND ) );
        if( dbRecord.wasNull() )
        {
            mReadOnlyIndicator = null;
        }
        mPrimaryKeyIndicator = new Integer( dbRecord.getInt( PKEY_IND ) );
        if( dbRecord.wasNull() )
        {
            mPrimaryKeyIndicator = null;
        }
        mDefaultContraintName = dbRecord.getString( DEFAULT_CONSTRAINT_NAME );
        if( dbRecord.wasNull() )
        {
            mDefaultContraintName = null;
        }
        mDeltaIndicator = new Integer( dbRecord.getInt( DELTA_IND ) );
        if( dbRecord.wasNull() )
        {
            mDeltaIndicator = null;
        }
        mUpdateNullAllowedIndicator = new Integer( dbRecord.getInt( UPDATE_NULL_ALLOW_IND ) );
        if( dbRecord.wasNull() )
        {
            mUpdateNullAllowedIndicator = null;
        }
        mValidationIndicator = new Integer( dbRecord.getInt( VALIDATION_IND ) );
        if( dbRecord.wasNull() )
        {
            mValidationIndicator = null;
        }
        mDirtyValidationIndicator = new Integer( dbRecord.getInt( DIRTY_VCT_IND ) );
        if( dbRecord.wasNull() )
        {
            mDirtyValidationIndicator = null;
        }
        mDirtyControlIndicator = new Integer( dbRecord.getInt( DIRTY_CTL_IND ) );
        if( dbRecord.wasNull() )
        {
            mDirtyControlIndicator = null;
        }
        mExternalId = dbRecord.getString( EXTERNAL_ID );
        if( dbRecord.wasNull() )
        {
            mExternalId = null;
        }
        // Indicator ints become Booleans by != 0, so 1 reads as true and so would 2 or -1. A NULL
        // still becomes null through wasNull.
        mExternalUidIndicator = new Boolean( (dbRecord.getInt( EXTERNAL_UID_IND )) != 0 );
        if( dbRecord.wasNull() )
        {
            mExternalUidIndicator = null;
        }
        mMergeUpdateNullAllowIndicator = new Boolean( (dbRecord.getInt( MERGE_UPDATE_NULL_ALLOW_IND )) != 0 );
        if( dbRecord.wasNull() )
        {
            mMergeUpdateNullAllowIndicator = null;
        }
        mPutSystemColumnIndicator = new Boolean( (dbRecord.getInt( PUTABLE_SYS_COL_IND )) != 0 );
        if( dbRecord.wasNull() )
        {
            mPutSystemColumnIndicator = null;
        }
        mNullIndicatorSeq = new Integer( dbRecord.getInt( NULL_INDICATOR_SEQ ) );
        if( dbRecord.wasNull() )
        {
            mNullIndicatorSeq = null;
        }

        ////////////////////////////
        // set empty strings to null
        ////////////////////////////
        if( (mRowId != null) && (mRowId.equals( "" )) )
        {
            // Only text columns are normalized here. An empty DATA_DEFAULT is not in this pass and
            // stays an empty string.
            mRowId = null;
        }
        if( (mCreator != null) && (mCreator.equals( "" )) )
        {
            mCreator = null;
        }
        if( (mUpdatedBy != null) && (mUpdatedBy.equals( "" )) )
        {
            mUpdatedBy = null;
        }
        if( (mOwningTableRowId != null) && (mOwningTableRowId.equals( "" )) )
        {
            mOwningTableRowId = null;
        }
        if( (mOwningTableName != null) && (mOwningTableName.equals( "" )) )
        {
            mOwningTableName = null;
        }
        if( (mColumnName != null) && (mColumnName.equals( "" )) )
        {
            mColumnName = null;
        }
        if( (mDisplayName != null) && (mDisplayName.equals( "" )) )
        {
            mDisplayName = null;
        }
        if( (mDescription != null) && (mDescription.equals( "" )) )
        {
            mDescription = null;
        }
        if( (mParentColumnRowId != null) && (mParentColumnRowId.equals( "" )) )
        {
            mParentColumnRowId = null;
        }
        if( (mDataType != null) && (mDataType.equals( "" )) )
        {
            mDataType = null;
        }
        if( (mLookupColumnRowId != null) && (mLookupColumnRowId.equals( "" )) )
        {
            mLookupColumnRowId = null;
        }
        if( (mLookupSystemRowId != null) && (mLookupSystemRowId.equals( "" )) )
        {
            mLookupSystemRowId = null;
        }
        if( (mDefaultContraintName != null) && (mDefaultContraintName.equals( "" )) )
        {
            mDefaultContraintName = null;
        }
        if( (mExternalId != null) && (mExternalId.equals( "" )) )
        {
            mExternalId = null;
        }

        // Set primary key.  The primary key is the first field in the database table.
        setPrimaryKey( mRowId.toString() );

        ////////////////////
        // mark as existing
        ////////////////////
        markAsExisting();

        ///////////////////////////////////
        // set old status to current status
        ///////////////////////////////////
        clearOldStatus();

    }

    private byte[] byteArray( Blob blob ) throws SQLException
    {
        int blobLength;
        byte[] blobAsBytes = null;

        if( blob == null )
        {
            return(null);
        }
        else
        {
            blobLength = (int) blob.length();
            blobAsBytes = blob.getBytes( 1, blobLength );
            return(blobAsBytes);
        }
    }

    public void setPrimaryKey( String key )
    {
        // Every key change made through this override updates both places. fromXml and the insert
        // path call super.setPrimaryKey directly, but only after mRowId already holds the same
        // value.
        super.setPrimaryKey( key );
        // Assigned directly, without markAsChanged, so setting the key does not by itself change
        // the data status here.
        mRowId = key;
    }

    //// externalizable interface /////////////////////////////////////////////////////////

    /**
     * Writes the contents of this DataObject to the stream.
     * Implements the java.io.Externalizable.writeExternal() interface.
     *
     * @param   out java.io.ObjectOutput stream to write to
     * @throws  java.io.IOException
     */
    public void writeExternal( ObjectOutput out ) throws IOException
    {

        // Superclass state goes first and readExternal reads it first. The fields then follow in
        // one fixed order that readExternal repeats one by one, so any change must be made to both
        // methods together or every later field is misread.
        super.writeExternal( out );

        // nullable numeric values are preceded by a 0/1 "not null" marker byte
        out.writeObject( mRowId );
        // Strings and Timestamps go through writeObject, which carries null itself, so they need
        // no marker byte.
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
        out.writeObject( mOwningTableRowId );
        out.writeObject( mOwningTableName );
        out.writeObject( mColumnName );
        out.writeObject( mDisplayName );
        out.writeObject( mDescription );
        out.writeObject( mParentColumnRowId );
        // For example, a null sequence writes the single byte 0, while a sequence of 5 writes byte
        // 1 followed by the four-byte int 5.
        if( mSequence == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mSequence.intValue() );
        }
        out.writeObject( mDataType );
        if( mDataLength == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDataLength.intValue() );
        }
        if( mDataPrecision == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDataPrecision.intValue() );
        }
        if( mDataScale == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDataScale.intValue() );
        }
        if( mIsNullable == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mIsNullable.intValue() );
        }
        // Text fields between the numbers keep their place in the order; the marker scheme applies
        // only to the Integer and Boolean fields.
        out.writeObject( mDataDefault );
        if( mMultipleValuesIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mMultipleValuesIndicator.intValue() );
        }
        out.writeObject( mLookupColumnRowId );
        out.writeObject( mLookupSystemRowId );
        if( mLookupAllowNullForeignKey == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mLookupAllowNullForeignKey.intValue() );
        }
        if( mDisplayIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDisplayIndicator.intValue() );
        }
        if( mDisplayLength == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDisplayLength.intValue() );
        }
        if( mTrustIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mTrustIndicator.intValue() );
        }
        if( mSystemIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mSystemIndicator.intValue() );
        }
        if( mReadOnlyIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mReadOnlyIndicator.intValue() );
        }
        if( mPrimaryKeyIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mPrimaryKeyIndicator.intValue() );
        }
        out.writeObject( mDefaultContraintName );
        if( mDeltaIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDeltaIndicator.intValue() );
        }
        if( mUpdateNullAllowedIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mUpdateNullAllowedIndicator.intValue() );
        }
        if( mValidationIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mValidationIndicator.intValue() );
        }
        if( mDirtyValidationIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDirtyValidationIndicator.intValue() );
        }
        if( mDirtyControlIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeInt( mDirtyControlIndicator.intValue() );
        }
        out.writeObject( mExternalId );
        if( mExternalUidIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            // A present Boolean takes two bytes: 1 then 1 for TRUE, or 1 then 0 for FALSE. A null
            // Boolean writes a single 0.
            out.writeByte( mExternalUidIndicator.booleanValue() ? (byte) 1 : (byte) 0 );
        }
        if( mMergeUpdateNullAllowIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeByte( mMergeUpdateNullAllowIndicator.booleanValue() ? (byte) 1 : (byte) 0 );
        }
        if( mPutSystemColumnIndicator == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            out.writeByte( mPutSystemColumnIndicator.booleanValue() ? (byte) 1 : (byte) 0 );
        }
        if( mNullIndicatorSeq == null )
        {
            out.writeByte( (byte) 0 );
        }
        else
        {
            out.writeByte( (byte) 1 );
            // NULL_INDICATOR_SEQ is the last value written; readExternal reads nothing after it.
            out.writeInt( mNullIndicatorSeq.intValue() );
        }

    }

    /**
     * Populates this DataObject with information initialized from a stream.
     * Implements the java.io.Externalizable.readExternal() method.
     *
     * @param   in
     * @exception   java.io.IOException
     * @exception   java.lang.ClassNotFoundException
     */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
    {

        // Reads in exactly the order writeExternal writes. A stream with a different field order
        // either fails with ClassCastException on a readObject cast or fills the wrong fields.
        super.readExternal( in );
        // One marker variable is reused for every nullable number and Boolean.
        byte isNotNull;
        // Text and timestamp fields are cast straight from readObject, and a null written by
        // writeObject comes back as null.
        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mOwningTableRowId = (String) in.readObject();
        mOwningTableName = (String) in.readObject();
        mColumnName = (String) in.readObject();
        mDisplayName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mParentColumnRowId = (String) in.readObject();
        isNotNull = in.readByte();
        // Only a marker of exactly 1 leads to reading the int. Any other marker yields null and
        // reads nothing more, matching the 0 writeExternal writes for null.
        mSequence = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        mDataType = (String) in.readObject();
        isNotNull = in.readByte();
        mDataLength = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mDataPrecision = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mDataScale = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mIsNullable = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        mDataDefault = (String) in.readObject();
        isNotNull = in.readByte();
        mMultipleValuesIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        mLookupColumnRowId = (String) in.readObject();
        mLookupSystemRowId = (String) in.readObject();
        isNotNull = in.readByte();
        mLookupAllowNullForeignKey = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mDisplayIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mDisplayLength = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mTrustIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mSystemIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mReadOnlyIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mPrimaryKeyIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        mDefaultContraintName = (String) in.readObject();
        isNotNull = in.readByte();
        mDeltaIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mUpdateNullAllowedIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mValidationIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mDirtyValidationIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        isNotNull = in.readByte();
        mDirtyControlIndicator = (isNotNull == 1) ? new Integer( in.readInt() ) : null;
        mExternalId = (String) in.readObject();
        isNotNull = in.readByte();
        // A present Boolean is rebuilt from its second byte, with any non-zero value read as true.
        mExternalUidIndicator = (isNotNull == 1) ? new Boolean( in.readByte() != 0 ) : null;
        isNotNull = in.readByte();
        mMergeUpdateNullAllowIndicator = (isNotNull == 1) ? new Boolean( in.readByte() != 0 ) : null;
        isNotNull = in.readByte();
        mPutSystemColumnIndicator = (isNotNull == 1) ? new Boolean( in.readByte() != 0 ) : null;
        isNotNull = in.readByte();
        // Restores fields only; the status saved by the superclass is whatever super.readExternal
        // brought back.
        mNullIndicatorSeq = (isNotNull == 1) ? new Integer( in.readInt() ) : null;

    }

    // Accessors

    /**
     * gets the value of mRowId
     */
    public String getRowId()
    {
        return mRowId;
    }

    /**
     * gets the value of mCreateDate
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * gets the value of mCreator
     */
    public String getCreator()
    {
        return mCreator;
    }

    /**
     * sets the value of mCreator
     */
    public void setCreator( String value )
    {
        // The reference test short-circuits when both are the same object, including both null,
        // and equals catches equal text held in different objects, so only a real change calls
        // markAsChanged. For example, setting "A" over "A" leaves the status alone, while null
        // over "A" changes it. commit overwrites mCreator on insert and sets it to null on update,
        // so this value does not reach the table through commit.
        if( ((value != mCreator)) && ((value == null) || (!value.equals( mCreator ))) )
        {
            mCreator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mLastUpdateDate
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * gets the value of mUpdatedBy
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
     * gets the value of mOwningTableRowId
     */
    public String getOwningTableRowId()
    {
        return mOwningTableRowId;
    }

    /**
     * sets the value of mOwningTableRowId
     */
    public void setOwningTableRowId( String value )
    {
        // A null or empty value leaves ROWID_TABLE out of both insert and update, so clearing it
        // here does not clear the stored value. commit turns an empty string into null first.
        if( ((value != mOwningTableRowId)) && ((value == null) || (!value.equals( mOwningTableRowId ))) )
        {
            mOwningTableRowId = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mOwningTableName
     */
    public String getOwningTableName()
    {
        return mOwningTableName;
    }

    /**
     * sets the value of mOwningTableName
     */
    public void setOwningTableName( String value )
    {
        // Same change test as the other setters. On update a null TABLE_NAME is left out and keeps
        // the stored value.
        if( ((value != mOwningTableName)) && ((value == null) || (!value.equals( mOwningTableName ))) )
        {
            mOwningTableName = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mColumnName
     */
    public String getColumnName()
    {
        return mColumnName;
    }

    /**
     * sets the value of mColumnName
     */
    public void setColumnName( String value )
    {
        // A null or empty column name is left out of insert and update, so it cannot clear
        // COLUMN_NAME through commit.
        if( ((value != mColumnName)) && ((value == null) || (!value.equals( mColumnName ))) )
        {
            mColumnName = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDisplayName
     */
    public String getDisplayName()
    {
        return mDisplayName;
    }

    /**
     * sets the value of mDisplayName
     */
    public void setDisplayName( String value )
    {
        // Same rule for DISPLAY_NAME: null or empty leaves the stored value as it is.
        if( ((value != mDisplayName)) && ((value == null) || (!value.equals( mDisplayName ))) )
        {
            mDisplayName = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDescription
     */
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * sets the value of mDescription
     */
    public void setDescription( String value )
    {
        // Setting null here clears the stored DESCRIPTION on the next update, because commit
        // always sends that column and binds SQL NULL. An empty string is normalized to null first
        // and clears it the same way.
        if( ((value != mDescription)) && ((value == null) || (!value.equals( mDescription ))) )
        {
            mDescription = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mParentColumnRowId
     */
    public String getParentColumnRowId()
    {
        return mParentColumnRowId;
    }

    /**
     * sets the value of mParentColumnRowId
     */
    public void setParentColumnRowId( String value )
    {
        // As with the description, null clears the stored ROWID_PARENT on update because that
        // column is always sent.
        if( ((value != mParentColumnRowId)) && ((value == null) || (!value.equals( mParentColumnRowId ))) )
        {
            mParentColumnRowId = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mSequence
     */
    public Integer getSequence()
    {
        return mSequence;
    }

    /**
     * sets the value of mSequence
     */
    public void setSequence( Integer value )
    {
        // Integers are compared with equals, so a new Integer(3) over a stored 3 is no change. A
        // null leaves SEQ out of the update rather than clearing it.
        if( ((value != mSequence)) && ((value == null) || (!value.equals( mSequence ))) )
        {
            mSequence = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDataType
     */
    public String getDataType()
    {
        return mDataType;
    }

    /**
     * sets the value of mDataType
     */
    public void setDataType( String value )
    {
        // An empty or null data type is left out of insert and update after commit's empty-string
        // pass.
        if( ((value != mDataType)) && ((value == null) || (!value.equals( mDataType ))) )
        {
            mDataType = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDataLength
     */
    public Integer getDataLength()
    {
        return mDataLength;
    }

    /**
     * sets the value of mDataLength
     */
    public void setDataLength( Integer value )
    {
        // Null leaves DATA_LENGTH out, keeping the stored length. setToInitialValues would instead
        // turn null into 0.
        if( ((value != mDataLength)) && ((value == null) || (!value.equals( mDataLength ))) )
        {
            mDataLength = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDataPrecision
     */
    public Integer getDataPrecision()
    {
        return mDataPrecision;
    }

    /**
     * sets the value of mDataPrecision
     */
    public void setDataPrecision( Integer value )
    {
        // Null leaves DATA_PRECISION out of the update; setToInitialValues would put back 0.
        if( ((value != mDataPrecision)) && ((value == null) || (!value.equals( mDataPrecision ))) )
        {
            mDataPrecision = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDataScale
     */
    public Integer getDataScale()
    {
        return mDataScale;
    }

    /**
     * sets the value of mDataScale
     */
    public void setDataScale( Integer value )
    {
        // Null leaves DATA_SCALE out of the update; setToInitialValues would put back 0.
        if( ((value != mDataScale)) && ((value == null) || (!value.equals( mDataScale ))) )
        {
            mDataScale = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mIsNullable
     */
    public Integer getIsNullable()
    {
        return mIsNullable;
    }

    /**
     * sets the value of mIsNullable
     */
    public void setIsNullable( Integer value )
    {
        // A null set here is replaced by 1 if setToInitialValues runs afterwards. On update a null
        // leaves NULLABLE out.
        if( ((value != mIsNullable)) && ((value == null) || (!value.equals( mIsNullable ))) )
        {
            mIsNullable = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDataDefault
     */
    public String getDataDefault()
    {
        return mDataDefault;
    }

    /**
     * sets the value of mDataDefault
     */
    public void setDataDefault( String value )
    {
        // Null clears DATA_DEFAULT on update, since that column is always sent. An empty string is
        // not normalized by commit and is written as an empty string.
        if( ((value != mDataDefault)) && ((value == null) || (!value.equals( mDataDefault ))) )
        {
            mDataDefault = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mMultipleValuesIndicator
     */
    public Integer getMultipleValuesIndicator()
    {
        return mMultipleValuesIndicator;
    }

    /**
     * sets the value of mMultipleValuesIndicator
     */
    public void setMultipleValuesIndicator( Integer value )
    {
        // Null leaves MULTI_VALUES_IND out of the update; setToInitialValues would put back 1.
        if( ((value != mMultipleValuesIndicator)) && ((value == null) || (!value.equals( mMultipleValuesIndicator ))) )
        {
            mMultipleValuesIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mLookupColumnRowId
     */
    public String getLookupColumnRowId()
    {
        return mLookupColumnRowId;
    }

    /**
     * sets the value of mLookupColumnRowId
     */
    public void setLookupColumnRowId( String value )
    {
        // Null or empty clears the stored LU_ROWID_COLUMN on update, because that column is always
        // sent and bound as SQL NULL.
        if( ((value != mLookupColumnRowId)) && ((value == null) || (!value.equals( mLookupColumnRowId ))) )
        {
            mLookupColumnRowId = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mLookupSystemRowId
     */
    public String getLookupSystemRowId()
    {
        return mLookupSystemRowId;
    }

    /**
     * sets the value of mLookupSystemRowId
     */
    public void setLookupSystemRowId( String value )
    {
        // Null or empty clears the stored LU_ROWID_SYSTEM on update, as for the lookup column.
        if( ((value != mLookupSystemRowId)) && ((value == null) || (!value.equals( mLookupSystemRowId ))) )
        {
            mLookupSystemRowId = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mLookupAllowNullForeignKey
     */
    public Integer getLookupAllowNullForeignKey()
    {
        return mLookupAllowNullForeignKey;
    }

    /**
     * sets the value of mLookupAllowNullForeignKey
     */
    public void setLookupAllowNullForeignKey( Integer value )
    {
        // Null leaves LU_ALLOW_NULL_FK_IND out of the update, keeping the stored flag.
        if( ((value != mLookupAllowNullForeignKey)) && ((value == null) || (!value.equals( mLookupAllowNullForeignKey ))) )
        {
            mLookupAllowNullForeignKey = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDisplayIndicator
     */
    public Integer getDisplayIndicator()
    {
        return mDisplayIndicator;
    }

    /**
     * sets the value of mDisplayIndicator
     */
    public void setDisplayIndicator( Integer value )
    {
        // Null leaves DISPLAY_IND out of the update; setToInitialValues would put back 0.
        if( ((value != mDisplayIndicator)) && ((value == null) || (!value.equals( mDisplayIndicator ))) )
        {
            mDisplayIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDisplayLength
     */
    public Integer getDisplayLength()
    {
        return mDisplayLength;
    }

    /**
     * sets the value of mDisplayLength
     */
    public void setDisplayLength( Integer value )
    {
        // Null clears the stored DISPLAY_LENGTH on update, bound with Types.INTEGER, since that
        // numeric column is always sent.
        if( ((value != mDisplayLength)) && ((value == null) || (!value.equals( mDisplayLength ))) )
        {
            mDisplayLength = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mTrustIndicator
     */
    public Integer getTrustIndicator()
    {
        return mTrustIndicator;
    }

    /**
     * sets the value of mTrustIndicator
     */
    public void setTrustIndicator( Integer value )
    {
        // Null leaves TRUST_IND out of insert and update.
        if( ((value != mTrustIndicator)) && ((value == null) || (!value.equals( mTrustIndicator ))) )
        {
            mTrustIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mSystemIndicator
     */
    public Integer getSystemIndicator()
    {
        return mSystemIndicator;
    }

    /**
     * sets the value of mSystemIndicator
     */
    public void setSystemIndicator( Integer value )
    {
        // Null leaves SYS_IND out of insert and update.
        if( ((value != mSystemIndicator)) && ((value == null) || (!value.equals( mSystemIndicator ))) )
        {
            mSystemIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mReadOnlyIndicator
     */
    public Integer getReadOnlyIndicator()
    {
        return mReadOnlyIndicator;
    }

    /**
     * sets the value of mReadOnlyIndicator
     */
    public void setReadOnlyIndicator( Integer value )
    {
        // Null leaves READ_ONLY_IND out of insert and update.
        if( ((value != mReadOnlyIndicator)) && ((value == null) || (!value.equals( mReadOnlyIndicator ))) )
        {
            mReadOnlyIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mPrimaryKeyIndicator
     */
    public Integer getPrimaryKeyIndicator()
    {
        return mPrimaryKeyIndicator;
    }

    /**
     * sets the value of mPrimaryKeyIndicator
     */
    public void setPrimaryKeyIndicator( Integer value )
    {
        // Null leaves PKEY_IND out of insert and update.
        if( ((value != mPrimaryKeyIndicator)) && ((value == null) || (!value.equals( mPrimaryKeyIndicator ))) )
        {
            mPrimaryKeyIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDefaultContraintName
     */
    public String getDefaultContraintName()
    {
        return mDefaultContraintName;
    }

    /**
     * sets the value of mDefaultContraintName
     */
    public void setDefaultContraintName( String value )
    {
        // Null or empty clears the stored DEFAULT_CONSTRAINT_NAME on update, since that column is
        // always sent.
        if( ((value != mDefaultContraintName)) && ((value == null) || (!value.equals( mDefaultContraintName ))) )
        {
            mDefaultContraintName = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDeltaIndicator
     */
    public Integer getDeltaIndicator()
    {
        return mDeltaIndicator;
    }

    /**
     * sets the value of mDeltaIndicator
     */
    public void setDeltaIndicator( Integer value )
    {
        // Null leaves DELTA_IND out of insert and update.
        if( ((value != mDeltaIndicator)) && ((value == null) || (!value.equals( mDeltaIndicator ))) )
        {
            mDeltaIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mUpdateNullAllowedIndicator
     */
    public Integer getUpdateNullAllowedIndicator()
    {
        return mUpdateNullAllowedIndicator;
    }

    /**
     * sets the value of mUpdateNullAllowedIndicator
     */
    public void setUpdateNullAllowedIndicator( Integer value )
    {
        // Null leaves UPDATE_NULL_ALLOW_IND out of insert and update.
        if( ((value != mUpdateNullAllowedIndicator)) && ((value == null) || (!value.equals( mUpdateNullAllowedIndicator ))) )
        {
            mUpdateNullAllowedIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mValidationIndicator
     */
    public Integer getValidationIndicator()
    {
        return mValidationIndicator;
    }

    /**
     * sets the value of mValidationIndicator
     */
    public void setValidationIndicator( Integer value )
    {
        // Null leaves VALIDATION_IND out of insert and update.
        if( ((value != mValidationIndicator)) && ((value == null) || (!value.equals( mValidationIndicator ))) )
        {
            mValidationIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDirtyValidationIndicator
     */
    public Integer getDirtyValidationIndicator()
    {
        return mDirtyValidationIndicator;
    }

    /**
     * sets the value of mDirtyValidationIndicator
     */
    public void setDirtyValidationIndicator( Integer value )
    {
        // Null leaves DIRTY_VCT_IND out of insert and update.
        if( ((value != mDirtyValidationIndicator)) && ((value == null) || (!value.equals( mDirtyValidationIndicator ))) )
        {
            mDirtyValidationIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mDirtyControlIndicator
     */
    public Integer getDirtyControlIndicator()
    {
        return mDirtyControlIndicator;
    }

    /**
     * sets the value of mDirtyControlIndicator
     */
    public void setDirtyControlIndicator( Integer value )
    {
        // Null leaves DIRTY_CTL_IND out of insert and update.
        if( ((value != mDirtyControlIndicator)) && ((value == null) || (!value.equals( mDirtyControlIndicator ))) )
        {
            mDirtyControlIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mExternalId
     */
    public String getExternalId()
    {
        return mExternalId;
    }

    /**
     * sets the value of mExternalId
     */
    public void setExternalId( String value )
    {
        // Null or empty leaves EXTERNAL_ID out of insert and update; commit turns an empty string
        // into null first.
        if( ((value != mExternalId)) && ((value == null) || (!value.equals( mExternalId ))) )
        {
            mExternalId = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mExternalUidIndicator
     */
    public Boolean getExternalUidIndicator()
    {
        return mExternalUidIndicator;
    }

    /**
     * sets the value of mExternalUidIndicator
     */
    public void setExternalUidIndicator( Boolean value )
    {
        // Boolean.equals compares values, so Boolean.TRUE over a new Boolean(true) is no change. A
        // set value is written as 1 or 0, and null is left out of insert and update.
        if( ((value != mExternalUidIndicator)) && ((value == null) || (!value.equals( mExternalUidIndicator ))) )
        {
            mExternalUidIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mMergeUpdateNullAllowIndicator
     */
    public Boolean getMergeUpdateNullAllowIndicator()
    {
        return mMergeUpdateNullAllowIndicator;
    }

    /**
     * sets the value of mMergeUpdateNullAllowIndicator
     */
    public void setMergeUpdateNullAllowIndicator( Boolean value )
    {
        // Same value comparison. A non-null value is stored as 1 or 0 in
        // MERGE_UPDATE_NULL_ALLOW_IND.
        if( ((value != mMergeUpdateNullAllowIndicator)) && ((value == null) || (!value.equals( mMergeUpdateNullAllowIndicator ))) )
        {
            mMergeUpdateNullAllowIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mPutSystemColumnIndicator
     */
    public Boolean getPutSystemColumnIndicator()
    {
        return mPutSystemColumnIndicator;
    }

    /**
     * sets the value of mPutSystemColumnIndicator
     */
    public void setPutSystemColumnIndicator( Boolean value )
    {
        // Same value comparison. A non-null value is stored as 1 or 0 in PUTABLE_SYS_COL_IND.
        if( ((value != mPutSystemColumnIndicator)) && ((value == null) || (!value.equals( mPutSystemColumnIndicator ))) )
        {
            mPutSystemColumnIndicator = value;
            markAsChanged();
        }

    }

    /**
     * gets the value of mNullIndicatorSeq
     */
    public Integer getNullIndicatorSeq()
    {
        return mNullIndicatorSeq;
    }

    /**
     * sets the value of mNullIndicatorSeq
     */
    public void setNullIndicatorSeq( Integer value )
    {
        // Null leaves NULL_INDICATOR_SEQ out of the update; setToInitialValues would put back 0.
        if( ((value != mNullIndicatorSeq)) && ((value == null) || (!value.equals( mNullIndicatorSeq ))) )
        {
            mNullIndicatorSeq = value;
            markAsChanged();
        }

    }

    private void logObjectValues()
    {
        // The message is built only when debug is enabled, so with debug off each call costs one
        // level check.
        if( log.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer();
            // Output shape: C_REPOS_COLUMN[ ROWID_COLUMN=R1 CREATOR=null ... NULL_INDICATOR_SEQ=0
            // ], one name=value pair per field separated by spaces. Fields appear in commit's
            // column order, and CREATE_DATE is not included.
            sb.append( C_REPOS_COLUMN );
            sb.append( "[ " );
            sb.append( ROWID_COLUMN + "=" );
            if( mRowId == null )
            {
                // A null prints as the word null, so a null field and a text field holding the
                // word null look the same in the log.
                sb.append( "null" );
            }
            else
            {
                sb.append( mRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( CREATOR + "=" );
            if( mCreator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mCreator.toString() );
            }
            sb.append( ' ' );
            sb.append( LAST_UPDATE_DATE + "=" );
            if( mLastUpdateDate == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLastUpdateDate.toString() );
            }
            sb.append( ' ' );
            sb.append( UPDATED_BY + "=" );
            if( mUpdatedBy == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mUpdatedBy.toString() );
            }
            sb.append( ' ' );
            sb.append( ROWID_TABLE + "=" );
            if( mOwningTableRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mOwningTableRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( TABLE_NAME + "=" );
            if( mOwningTableName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mOwningTableName.toString() );
            }
            sb.append( ' ' );
            sb.append( COLUMN_NAME + "=" );
            if( mColumnName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mColumnName.toString() );
            }
            sb.append( ' ' );
            sb.append( DISPLAY_NAME + "=" );
            if( mDisplayName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDisplayName.toString() );
            }
            sb.append( ' ' );
            sb.append( DESCRIPTION + "=" );
            if( mDescription == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDescription.toString() );
            }
            sb.append( ' ' );
            sb.append( ROWID_PARENT + "=" );
            if( mParentColumnRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mParentColumnRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( SEQ + "=" );
            if( mSequence == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mSequence.toString() );
            }
            sb.append( ' ' );
            sb.append( DATA_TYPE + "=" );
            if( mDataType == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataType.toString() );
            }
            sb.append( ' ' );
            sb.append( DATA_LENGTH + "=" );
            if( mDataLength == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataLength.toString() );
            }
            sb.append( ' ' );
            sb.append( DATA_PRECISION + "=" );
            if( mDataPrecision == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataPrecision.toString() );
            }
            sb.append( ' ' );
            sb.append( DATA_SCALE + "=" );
            if( mDataScale == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataScale.toString() );
            }
            sb.append( ' ' );
            sb.append( NULLABLE + "=" );
            if( mIsNullable == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mIsNullable.toString() );
            }
            sb.append( ' ' );
            sb.append( DATA_DEFAULT + "=" );
            if( mDataDefault == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataDefault.toString() );
            }
            sb.append( ' ' );
            sb.append( MULTI_VALUES_IND + "=" );
            if( mMultipleValuesIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mMultipleValuesIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( LU_ROWID_COLUMN + "=" );
            if( mLookupColumnRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLookupColumnRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( LU_ROWID_SYSTEM + "=" );
            if( mLookupSystemRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLookupSystemRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( LU_ALLOW_NULL_FK_IND + "=" );
            if( mLookupAllowNullForeignKey == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLookupAllowNullForeignKey.toString() );
            }
            sb.append( ' ' );
            sb.append( DISPLAY_IND + "=" );
            if( mDisplayIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDisplayIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( DISPLAY_LENGTH + "=" );
            if( mDisplayLength == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDisplayLength.toString() );
            }
            sb.append( ' ' );
            sb.append( TRUST_IND + "=" );
            if( mTrustIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mTrustIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( SYS_IND + "=" );
            if( mSystemIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mSystemIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( READ_ONLY_IND + "=" );
            if( mReadOnlyIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mReadOnlyIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( PKEY_IND + "=" );
            if( mPrimaryKeyIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mPrimaryKeyIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( DEFAULT_CONSTRAINT_NAME + "=" );
            if( mDefaultContraintName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDefaultContraintName.toString() );
            }
            sb.append( ' ' );
            sb.append( DELTA_IND + "=" );
            if( mDeltaIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDeltaIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( UPDATE_NULL_ALLOW_IND + "=" );
            if( mUpdateNullAllowedIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mUpdateNullAllowedIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( VALIDATION_IND + "=" );
            if( mValidationIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mValidationIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( DIRTY_VCT_IND + "=" );
            if( mDirtyValidationIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDirtyValidationIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( DIRTY_CTL_IND + "=" );
            if( mDirtyControlIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDirtyControlIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( EXTERNAL_ID + "=" );
            if( mExternalId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mExternalId.toString() );
            }
            sb.append( ' ' );
            sb.append( EXTERNAL_UID_IND + "=" );
            if( mExternalUidIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                // Booleans print as true or false here, although commit binds them as 1 or 0.
                sb.append( mExternalUidIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( MERGE_UPDATE_NULL_ALLOW_IND + "=" );
            if( mMergeUpdateNullAllowIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mMergeUpdateNullAllowIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( PUTABLE_SYS_COL_IND + "=" );
            if( mPutSystemColumnIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mPutSystemColumnIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( NULL_INDICATOR_SEQ + "=" );
            if( mNullIndicatorSeq == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mNullIndicatorSeq.toString() );
            }
            sb.append( ' ' );
            sb.append( "]" );
            // Written at debug level, the same level the isDebugEnabled check above tests.
            log.debug( ( sb ).toString() );
        }
    }

}
