/*
 * Keeps one C_REPOS_USER row in memory as nullable fields and carries it between JDBC, XML, Java
 * serialization and callers. populate and fromXml fill every field directly and then mark the
 * object existing. Each setter assigns and calls markAsChanged only when the new value differs
 * from the one held. commit reads the status kept by the base class and turns a new, changed or
 * deleted object into one INSERT, UPDATE or DELETE built with the statement builders, binding
 * values in the same order and under the same null tests used to add the columns. writeExternal
 * and readExternal stream the same fields in one fixed order.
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DataObject class for C_REPOS_USER
 */
public class ReposUserDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserDataObject {
    /**
     * Shared by all instances. commit traces its progress here, logObjectValues writes its field
     * dump here at debug level, and the logger is passed into the DataAccessException constructors
     * that take one.
     */
    private static Logger log = Logger.getLogger(ReposUserDataAccessObject.class);

    //Primary key field
    private String mRowId = null;

    //Member fields
    private Timestamp mCreateDate = null;
/**
 * Starts as "CMX" from the constructor, and from fromXml when the attribute is absent. commit
 * replaces it with the modifying user before an INSERT and sets it to null before an UPDATE, so
 * CREATOR is only ever written by an insert.
 */
private String mCreator = null;
/**
 * Overwritten with the current time by every commit that gets past the status checks. It is
 * therefore always non-null when the INSERT or UPDATE column list is built, and LAST_UPDATE_DATE
 * is always written.
 */
private Timestamp mLastUpdateDate = null;
/**
 * commit sets this to the modifying user for both inserts and updates, replacing whatever was
 * loaded. No setter exists for it.
 */
private String mUpdatedBy = null;
private String mUserName = null;
private String mDefaultDatabaseServer = null;
private String mDefaultDatabase = null;
/**
 * Held and bound exactly as given, with no transformation in this class. logObjectValues prints
 * only whether it is null, never its contents.
 */
private String mPassword = null;
/**
 * For every Integer field, null means no value. commit leaves such a column out of INSERT and
 * UPDATE statements, writeExternal writes only a zero presence byte for it, and populate relies on
 * ResultSet.wasNull to turn SQL NULL into null instead of the 0 that getInt returns.
 */
private Integer mGroupIndicator = null;
private String mDescription = null;
private String mLoginMessage = null;
private Integer mDebugLogIndicator = null;
private Integer mUsageLogIndicator = null;
private String mTitle = null;
private String mFirstName = null;
private String mMiddleName = null;
private String mLastName = null;
private String mInitials = null;
private String mSuffix = null;
/**
 * setToInitialValues fills this with a single space rather than leaving it null. commit only turns
 * an exactly empty string into null, so that space is kept and stored as is.
 */
private String mFullName = null;
private String mJobTitle = null;
private String mTelephoneAreaCode = null;
private String mTelephoneNumber = null;
private String mFaxAreaCode = null;
private String mFaxNumber = null;
private String mMobileAreaCode = null;
private String mMobileNumber = null;
private String mEmailAddress = null;
private String mWorkbenchNavTreeState = null;
private String mProcessNavTreeState = null;
private Integer mWorkbenchLastSelectedIndicator = null;
private Integer mAdminIndicator = null;
private Integer mFailedLoginAttempts = null;
/**
 * Read from and written to the DB_NAME_LIST column, and carried under that name in XML and in the
 * debug log.
 */
private String mAccessibleDatabaseRowIdList = null;
private Integer mGlobalUserIndicator = null;
private Integer mMinimumPasswordLength = null;
private Integer mMaximumPasswordLength = null;
private Integer mPasswordExpiresIndicator = null;
private Integer mDaysToPasswordExpiry = null;
private Integer mNumberOfGraceLogins = null;
private Integer mNumberOfGraceLoginUsed = null;
private Integer mMaximumFailedLogins = null;
private Integer mPasswordReuseLimit = null;
private String mPasswordValidationPattern = null;
private Integer mCaseSensitivePasswordIndicator = null;
/**
 * A java.sql.Date rather than a Timestamp, so commit binds it with setDate and fromXml parses it
 * with Date.valueOf. The constructor and fromXml default it to the current moment, which is why a
 * fresh object normally writes PASS_LAST_CHANGED_DATE on insert.
 */
private Date mLastPasswordChangeDate = null;
private Integer mPrivatePasswordSettingsIndicator = null;
private Integer mUserEnabledIndicator = null;
/**
 * One of four fields, with the description, the middle name and the password validation pattern,
 * that an UPDATE always writes. Clearing it to null therefore writes NULL to ROWID_EXT_AUTH. For
 * most other fields a null leaves the stored column untouched on update.
 */
private String mExtAuthRowid = null;


    //Inner names for columns
    public final static String ROWID_USER = "ROWID_USER";
    /**
     * Each constant is used unchanged as the SQL column name given to the statement builders, the
     * ResultSet column label in populate, the XML attribute name in fromXml and the label in
     * logObjectValues. Changing one value changes all four uses at once.
     */
    public final static String CREATE_DATE = "CREATE_DATE";
    public final static String CREATOR = "CREATOR";
    public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public final static String UPDATED_BY = "UPDATED_BY";
    public final static String USER_NAME = "USER_NAME";
    public final static String DB_SERVER = "DB_SERVER";
    public final static String USER_DB = "USER_DB";
    public final static String PASSWORD = "PASSWORD";
    public final static String GROUP_IND = "GROUP_IND";
    public final static String DESCRIPTION = "DESCRIPTION";
    public final static String LOGON_MESSAGE = "LOGON_MESSAGE";
    public final static String DEBUG_LOG_IND = "DEBUG_LOG_IND";
    public final static String USAGE_LOG_IND = "USAGE_LOG_IND";
    public final static String TITLE = "TITLE";
    public final static String FIRST_NAME = "FIRST_NAME";
    public final static String MIDDLE_NAME = "MIDDLE_NAME";
    public final static String LAST_NAME = "LAST_NAME";
    public final static String INITIALS = "INITIALS";
    public final static String SUFFIX = "SUFFIX";
    public final static String FULL_NAME = "FULL_NAME";
    public final static String JOB_TITLE = "JOB_TITLE";
    public final static String TELEPHONE_AREA_CODE = "TELEPHONE_AREA_CODE";
    public final static String TELEPHONE_NUMBER = "TELEPHONE_NUMBER";
    public final static String Fax_AREA_CODE = "Fax_AREA_CODE";
    public final static String Fax_NUMBER = "Fax_NUMBER";
    public final static String MOBILE_AREA_CODE = "MOBILE_AREA_CODE";
    public final static String MOBILE_NUMBER = "MOBILE_NUMBER";
    public final static String EMAIL = "EMAIL";
    /**
     * These lower-case names are passed on verbatim, in the same four places as the upper-case
     * ones.
     */
    public final static String workbench_nav_tree_state = "workbench_nav_tree_state";
    public final static String process_nav_tree_state = "process_nav_tree_state";
    public final static String workbench_last_selected_ind = "workbench_last_selected_ind";
    public final static String ADMIN_IND = "ADMIN_IND";
    public final static String FAILED_LOGIN_ATTEMPTS = "FAILED_LOGIN_ATTEMPTS";
    public final static String DB_NAME_LIST = "DB_NAME_LIST";
    public final static String GLOBAL_USER_IND = "GLOBAL_USER_IND";
    public final static String PASS_MIN_LENGTH = "PASS_MIN_LENGTH";
    public final static String PASS_MAX_LENGTH = "PASS_MAX_LENGTH";
    public final static String PASS_EXPIRES_IND = "PASS_EXPIRES_IND";
    public final static String PASS_DAYS_TO_EXPIRY = "PASS_DAYS_TO_EXPIRY";
    public final static String PASS_NUM_GRACE_LOGINS = "PASS_NUM_GRACE_LOGINS";
    public final static String PASS_GRACE_LOGINS_USED = "PASS_GRACE_LOGINS_USED";
    public final static String PASS_MAX_FAILED_LOGINS = "PASS_MAX_FAILED_LOGINS";
    public final static String PASS_REUSE_LIMIT = "PASS_REUSE_LIMIT";
    public final static String PASS_VALID_PATTERN_STR = "PASS_VALID_PATTERN_STR";
    public final static String PASS_CASE_SENSITIVE_IND = "PASS_CASE_SENSITIVE_IND";
    public final static String PASS_LAST_CHANGED_DATE = "PASS_LAST_CHANGED_DATE";
    public final static String PASS_PRIVATE_SETTINGS_IND = "PASS_PRIVATE_SETTINGS_IND";
    public final static String USER_ENABLED_IND = "USER_ENABLED_IND";
    public final static String ROWID_EXT_AUTH = "ROWID_EXT_AUTH";

    /**
     * Inner name for table
     */
    public final static String C_REPOS_USER = "C_REPOS_USER";

    /**
     * Every other constructor ends up here, so these defaults apply to all new objects. The type
     * goes to the base class first, then every field starts null except the creator and the
     * password change date.
     */
    public ReposUserDataAccessObject(DataObjectType type) {
        super(type);
		// Initial values
mRowId = null;
// CREATE_DATE is never written by commit, so this field only gets a value from populate, fromXml
// or readExternal.
mCreateDate = null;
// This default only lasts until commit, which replaces it with the modifying user on insert.
// forceExisting clears it to null.
mCreator = "CMX";
mLastUpdateDate = null;
mUpdatedBy = null;
mUserName = null;
mDefaultDatabaseServer = null;
mDefaultDatabase = null;
mPassword = null;
mGroupIndicator = null;
mDescription = null;
mLoginMessage = null;
mDebugLogIndicator = null;
mUsageLogIndicator = null;
mTitle = null;
mFirstName = null;
mMiddleName = null;
mLastName = null;
mInitials = null;
mSuffix = null;
mFullName = null;
mJobTitle = null;
mTelephoneAreaCode = null;
mTelephoneNumber = null;
mFaxAreaCode = null;
mFaxNumber = null;
mMobileAreaCode = null;
mMobileNumber = null;
mEmailAddress = null;
mWorkbenchNavTreeState = null;
mProcessNavTreeState = null;
mWorkbenchLastSelectedIndicator = null;
mAdminIndicator = null;
mFailedLoginAttempts = null;
mAccessibleDatabaseRowIdList = null;
mGlobalUserIndicator = null;
mMinimumPasswordLength = null;
mMaximumPasswordLength = null;
mPasswordExpiresIndicator = null;
mDaysToPasswordExpiry = null;
mNumberOfGraceLogins = null;
mNumberOfGraceLoginUsed = null;
mMaximumFailedLogins = null;
mPasswordReuseLimit = null;
mPasswordValidationPattern = null;
mCaseSensitivePasswordIndicator = null;
// Built from the current time in milliseconds, so a brand-new object carries the present moment.
// Unless a caller sets another value first, that moment is what the INSERT writes to
// PASS_LAST_CHANGED_DATE.
mLastPasswordChangeDate = new  Date((new java.util.Date()).getTime());
mPrivatePasswordSettingsIndicator = null;
mUserEnabledIndicator = null;
mExtAuthRowid = null;
    }


    /**
     * Create the data accessor with a primary key
     * @param sKeyValue a String indicating the primary key of the data represented by the data accessor.
     */
    public ReposUserDataAccessObject(DataObjectType type,String sKeyValue) {
        // this(type) runs first and resets mRowId to null, so the key has to be applied
        // afterwards. The overridden setPrimaryKey sets both the base-class key and mRowId.
        this(type);

        setPrimaryKey(sKeyValue);
    }


    /**
     * Create the data accessor with no data
     */
    public ReposUserDataAccessObject() {
        // With no type given, the object is created as DataObjectType.USER and gets the same
        // defaults as any other.
        this(DataObjectType.USER);
    }


    /**
     * Create the data accessor with a primary key
     * @param sKeyValue a String indicating the primary key of the data represented by the data accessor.
     */
    public ReposUserDataAccessObject(String sKeyValue) {
        // Same as the typed key constructor with the USER type. The key is applied after the
        // defaults, so mRowId ends up holding sKeyValue.
        this(DataObjectType.USER, sKeyValue);
    }


    /**
     * Two objects are equal when both hold a primary key and their full keys match. If either has
     * no key, only the same instance counts as equal. For example, two objects loaded from the row
     * keyed "R1" are equal, while two unsaved objects with null keys are not, even with identical
     * fields. A null argument or any other type gives false.
     */
    public boolean equals(Object oObject) {
        if (oObject instanceof ReposUserDataAccessObject) {
            ReposUserDataAccessObject dao = (ReposUserDataAccessObject)oObject;

            if ((dao.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                return dao.getFullPrimaryKey().equals(getFullPrimaryKey());
            } else {
                // Without keys on both sides there is nothing stable to compare, so identity
                // decides.
                return (dao == this);
            }
        } else {
            return false;
        }
    }

    /**
     * Fills defaults into fields that are still null and never overwrites a value already present.
     * Integer indicators and counters become 0, the full name becomes a single space, and branches
     * that assign null leave their field as it was. Calling it twice has the same effect as
     * calling it once. No markAsChanged call is made, so the filled values do not by themselves
     * alter the tracked status.
     */
    public void setToInitialValues() {
            if (mRowId == null) {
                mRowId = null;
            }
if (mCreateDate == null) {
                mCreateDate = null;
            }
if (mCreator == null) {
                mCreator = null;
            }
if (mLastUpdateDate == null) {
                mLastUpdateDate = null;
            }
if (mUpdatedBy == null) {
                mUpdatedBy = null;
            }
if (mUserName == null) {
                mUserName = null;
            }
if (mDefaultDatabaseServer == null) {
                mDefaultDatabaseServer = null;
            }
if (mDefaultDatabase == null) {
                mDefaultDatabase = null;
            }
if (mPassword == null) {
                mPassword = null;
            }
if (mGroupIndicator == null) {
                // This 0 is what an INSERT writes for GROUP_IND when no value was set. Without a
                // call to this method the column is left out of the insert altogether.
                mGroupIndicator = new Integer(0);
            }
if (mDescription == null) {
                mDescription = null;
            }
if (mLoginMessage == null) {
                mLoginMessage = null;
            }
if (mDebugLogIndicator == null) {
                mDebugLogIndicator = new Integer(0);
            }
if (mUsageLogIndicator == null) {
                mUsageLogIndicator = new Integer(0);
            }
if (mTitle == null) {
                mTitle = null;
            }
if (mFirstName == null) {
                mFirstName = null;
            }
if (mMiddleName == null) {
                mMiddleName = null;
            }
if (mLastName == null) {
                mLastName = null;
            }
if (mInitials == null) {
                mInitials = null;
            }
if (mSuffix == null) {
                mSuffix = null;
            }
if (mFullName == null) {
                // A single space rather than an empty string, so commit's empty-to-null step keeps
                // it and FULL_NAME is written on insert.
                mFullName = " ";
            }
if (mJobTitle == null) {
                mJobTitle = null;
            }
if (mTelephoneAreaCode == null) {
                mTelephoneAreaCode = null;
            }
if (mTelephoneNumber == null) {
                mTelephoneNumber = null;
            }
if (mFaxAreaCode == null) {
                mFaxAreaCode = null;
            }
if (mFaxNumber == null) {
                mFaxNumber = null;
            }
if (mMobileAreaCode == null) {
                mMobileAreaCode = null;
            }
if (mMobileNumber == null) {
                mMobileNumber = null;
            }
if (mEmailAddress == null) {
                mEmailAddress = null;
            }
if (mWorkbenchNavTreeState == null) {
                mWorkbenchNavTreeState = null;
            }
if (mProcessNavTreeState == null) {
                mProcessNavTreeState = null;
            }
if (mWorkbenchLastSelectedIndicator == null) {
                mWorkbenchLastSelectedIndicator = new Integer(0);
            }
if (mAdminIndicator == null) {
                mAdminIndicator = new Integer(0);
            }
if (mFailedLoginAttempts == null) {
                mFailedLoginAttempts = new Integer(0);
            }
if (mAccessibleDatabaseRowIdList == null) {
                mAccessibleDatabaseRowIdList = null;
            }
if (mGlobalUserIndicator == null) {
                mGlobalUserIndicator = new Integer(0);
            }
if (mMinimumPasswordLength == null) {
                mMinimumPasswordLength = new Integer(0);
            }
if (mMaximumPasswordLength == null) {
                mMaximumPasswordLength = new Integer(0);
            }
if (mPasswordExpiresIndicator == null) {
                mPasswordExpiresIndicator = new Integer(0);
            }
if (mDaysToPasswordExpiry == null) {
                mDaysToPasswordExpiry = new Integer(0);
            }
if (mNumberOfGraceLogins == null) {
                mNumberOfGraceLogins = new Integer(0);
            }
if (mNumberOfGraceLoginUsed == null) {
                mNumberOfGraceLoginUsed = new Integer(0);
            }
if (mMaximumFailedLogins == null) {
                mMaximumFailedLogins = new Integer(0);
            }
if (mPasswordReuseLimit == null) {
                mPasswordReuseLimit = new Integer(0);
            }
if (mPasswordValidationPattern == null) {
                mPasswordValidationPattern = null;
            }
if (mCaseSensitivePasswordIndicator == null) {
                mCaseSensitivePasswordIndicator = new Integer(0);
            }
if (mLastPasswordChangeDate == null) {
                mLastPasswordChangeDate = null;
            }
if (mPrivatePasswordSettingsIndicator == null) {
                mPrivatePasswordSettingsIndicator = new Integer(0);
            }
if (mUserEnabledIndicator == null) {
                mUserEnabledIndicator = new Integer(0);
            }
if (mExtAuthRowid == null) {
                mExtAuthRowid = null;
            }
    }


    /**
     * Runs the base-class switch to existing status, then sets the creator to null, discarding the
     * "CMX" default the constructor gave it. getCreator returns null afterwards until populate,
     * fromXml or a setter fills it.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null ;
    }

    /**
     * The key is a single column, so the full key is the same string as the primary key. equals
     * compares objects through this method.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    public Element toXml(Document doc) {
        return null;
    }

    /**
     * Loads every field from the attributes of one element, named by the column constants,
     * bypassing the setters, and then marks the object existing. An absent or empty attribute
     * gives null for most fields, "CMX" for the creator and the current time for the password
     * change date. Text is parsed with the standard valueOf and Integer(String) conversions, which
     * throw if an attribute does not match their format.
     */
    public void fromXml(Element el) {
        String sColumnData = null;

        // Element.getAttribute returns an empty string, not null, when the attribute is missing,
        // so the length test treats missing and empty alike.
        sColumnData = el.getAttribute(ROWID_USER);
        if (sColumnData.length() > 0) {
            mRowId = sColumnData;
        } else {
            mRowId = null;
        }

        sColumnData = el.getAttribute(CREATE_DATE);
        if (sColumnData.length() > 0) {
            // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...];
            // any other text throws IllegalArgumentException, and fields already assigned before
            // it keep their new values.
            mCreateDate = Timestamp.valueOf(sColumnData);
        } else {
            mCreateDate = null;
        }

        sColumnData = el.getAttribute(CREATOR);
        if (sColumnData.length() > 0) {
            mCreator = sColumnData;
        } else {
            // Mirrors the constructor default, so an element without CREATOR yields the same
            // creator as a newly built object.
            mCreator = "CMX";
        }

        sColumnData = el.getAttribute(LAST_UPDATE_DATE);
        if (sColumnData.length() > 0) {
            mLastUpdateDate = Timestamp.valueOf(sColumnData);
        } else {
            mLastUpdateDate = null;
        }

        sColumnData = el.getAttribute(UPDATED_BY);
        if (sColumnData.length() > 0) {
            mUpdatedBy = sColumnData;
        } else {
            mUpdatedBy = null;
        }

        sColumnData = el.getAttribute(USER_NAME);
        if (sColumnData.length() > 0) {
            mUserName = sColumnData;
        } else {
            mUserName = null;
        }

        sColumnData = el.getAttribute(DB_SERVER);
        if (sColumnData.length() > 0) {
            mDefaultDatabaseServer = sColumnData;
        } else {
            mDefaultDatabaseServer = null;
        }

        sColumnData = el.getAttribute(USER_DB);
        if (sColumnData.length() > 0) {
            mDefaultDatabase = sColumnData;
        } else {
            mDefaultDatabase = null;
        }

        sColumnData = el.getAttribute(PASSWORD);
        if (sColumnData.length() > 0) {
            mPassword = sColumnData;
        } else {
            mPassword = null;
        }

        sColumnData = el.getAttribute(GROUP_IND);
        if (sColumnData.length() > 0) {
            // new Integer(String) parses base-10 text such as "1" or "-3". A non-numeric value
            // throws NumberFormatException, which stops the load part way: fields assigned before
            // it keep their new values and the object is not marked existing.
            mGroupIndicator = new Integer(sColumnData);
        } else {
            mGroupIndicator = null;
        }

        sColumnData = el.getAttribute(DESCRIPTION);
        if (sColumnData.length() > 0) {
            mDescription = sColumnData;
        } else {
            mDescription = null;
        }

        sColumnData = el.getAttribute(LOGON_MESSAGE);
        if (sColumnData.length() > 0) {
            mLoginMessage = sColumnData;
        } else {
            mLoginMessage = null;
        }

        sColumnData = el.getAttribute(DEBUG_LOG_IND);
        if (sColumnData.length() > 0) {
            mDebugLogIndicator = new Integer(sColumnData);
        } else {
            mDebugLogIndicator = null;
        }

        sColumnData = el.getAttribute(USAGE_LOG_IND);
        if (sColumnData.length() > 0) {
            mUsageLogIndicator = new Integer(sColumnData);
        } else {
            mUsageLogIndicator = null;
        }

        sColumnData = el.getAttribute(TITLE);
        if (sColumnData.length() > 0) {
            mTitle = sColumnData;
        } else {
            mTitle = null;
        }

        sColumnData = el.getAttribute(FIRST_NAME);
        if (sColumnData.length() > 0) {
            mFirstName = sColumnData;
        } else {
            mFirstName = null;
        }

        sColumnData = el.getAttribute(MIDDLE_NAME);
        if (sColumnData.length() > 0) {
            mMiddleName = sColumnData;
        } else {
            mMiddleName = null;
        }

        sColumnData = el.getAttribute(LAST_NAME);
        if (sColumnData.length() > 0) {
            mLastName = sColumnData;
        } else {
            mLastName = null;
        }

        sColumnData = el.getAttribute(INITIALS);
        if (sColumnData.length() > 0) {
            mInitials = sColumnData;
        } else {
            mInitials = null;
        }

        sColumnData = el.getAttribute(SUFFIX);
        if (sColumnData.length() > 0) {
            mSuffix = sColumnData;
        } else {
            mSuffix = null;
        }

        sColumnData = el.getAttribute(FULL_NAME);
        if (sColumnData.length() > 0) {
            mFullName = sColumnData;
        } else {
            mFullName = null;
        }

        sColumnData = el.getAttribute(JOB_TITLE);
        if (sColumnData.length() > 0) {
            mJobTitle = sColumnData;
        } else {
            mJobTitle = null;
        }

        sColumnData = el.getAttribute(TELEPHONE_AREA_CODE);
        if (sColumnData.length() > 0) {
            mTelephoneAreaCode = sColumnData;
        } else {
            mTelephoneAreaCode = null;
        }

        sColumnData = el.getAttribute(TELEPHONE_NUMBER);
        if (sColumnData.length() > 0) {
            mTelephoneNumber = sColumnData;
        } else {
            mTelephoneNumber = null;
        }

        sColumnData = el.getAttribute(Fax_AREA_CODE);
        if (sColumnData.length() > 0) {
            mFaxAreaCode = sColumnData;
        } else {
            mFaxAreaCode = null;
        }

        sColumnData = el.getAttribute(Fax_NUMBER);
        if (sColumnData.length() > 0) {
            mFaxNumber = sColumnData;
        } else {
            mFaxNumber = null;
        }

        sColumnData = el.getAttribute(MOBILE_AREA_CODE);
        if (sColumnData.length() > 0) {
            mMobileAreaCode = sColumnData;
        } else {
            mMobileAreaCode = null;
        }

        sColumnData = el.getAttribute(MOBILE_NUMBER);
        if (sColumnData.length() > 0) {
            mMobileNumber = sColumnData;
        } else {
            mMobileNumber = null;
        }

        sColumnData = el.getAttribute(EMAIL);
        if (sColumnData.length() > 0) {
            mEmailAddress = sColumnData;
        } else {
            mEmailAddress = null;
        }

        sColumnData = el.getAttribute(workbench_nav_tree_state);
        if (sColumnData.length() > 0) {
            mWorkbenchNavTreeState = sColumnData;
        } else {
            mWorkbenchNavTreeState = null;
        }

        sColumnData = el.getAttribute(process_nav_tree_state);
        if (sColumnData.length() > 0) {
            mProcessNavTreeState = sColumnData;
        } else {
            mProcessNavTreeState = null;
        }

        sColumnData = el.getAttribute(workbench_last_selected_ind);
        if (sColumnData.length() > 0) {
            mWorkbenchLastSelectedIndicator = new Integer(sColumnData);
        } else {
            mWorkbenchLastSelectedIndicator = null;
        }

        sColumnData = el.getAttribute(ADMIN_IND);
        if (sColumnData.length() > 0) {
            mAdminIndicator = new Integer(sColumnData);
        } else {
            mAdminIndicator = null;
        }

        sColumnData = el.getAttribute(FAILED_LOGIN_ATTEMPTS);
        if (sColumnData.length() > 0) {
            mFailedLoginAttempts = new Integer(sColumnData);
        } else {
            mFailedLoginAttempts = null;
        }

        sColumnData = el.getAttribute(DB_NAME_LIST);
        if (sColumnData.length() > 0) {
            mAccessibleDatabaseRowIdList = sColumnData;
        } else {
            mAccessibleDatabaseRowIdList = null;
        }

        sColumnData = el.getAttribute(GLOBAL_USER_IND);
        if (sColumnData.length() > 0) {
            mGlobalUserIndicator = new Integer(sColumnData);
        } else {
            mGlobalUserIndicator = null;
        }

        sColumnData = el.getAttribute(PASS_MIN_LENGTH);
        if (sColumnData.length() > 0) {
            mMinimumPasswordLength = new Integer(sColumnData);
        } else {
            mMinimumPasswordLength = null;
        }

        sColumnData = el.getAttribute(PASS_MAX_LENGTH);
        if (sColumnData.length() > 0) {
            mMaximumPasswordLength = new Integer(sColumnData);
        } else {
            mMaximumPasswordLength = null;
        }

        sColumnData = el.getAttribute(PASS_EXPIRES_IND);
        if (sColumnData.length() > 0) {
            mPasswordExpiresIndicator = new Integer(sColumnData);
        } else {
            mPasswordExpiresIndicator = null;
        }

        sColumnData = el.getAttribute(PASS_DAYS_TO_EXPIRY);
        if (sColumnData.length() > 0) {
            mDaysToPasswordExpiry = new Integer(sColumnData);
        } else {
            mDaysToPasswordExpiry = null;
        }

        sColumnData = el.getAttribute(PASS_NUM_GRACE_LOGINS);
        if (sColumnData.length() > 0) {
            mNumberOfGraceLogins = new Integer(sColumnData);
        } else {
            mNumberOfGraceLogins = null;
        }

        sColumnData = el.getAttribute(PASS_GRACE_LOGINS_USED);
        if (sColumnData.length() > 0) {
            mNumberOfGraceLoginUsed = new Integer(sColumnData);
        } else {
            mNumberOfGraceLoginUsed = null;
        }

        sColumnData = el.getAttribute(PASS_MAX_FAILED_LOGINS);
        if (sColumnData.length() > 0) {
            mMaximumFailedLogins = new Integer(sColumnData);
        } else {
            mMaximumFailedLogins = null;
        }

        sColumnData = el.getAttribute(PASS_REUSE_LIMIT);
        if (sColumnData.length() > 0) {
            mPasswordReuseLimit = new Integer(sColumnData);
        } else {
            mPasswordReuseLimit = null;
        }

        sColumnData = el.getAttribute(PASS_VALID_PATTERN_STR);
        if (sColumnData.length() > 0) {
            mPasswordValidationPattern = sColumnData;
        } else {
            mPasswordValidationPattern = null;
        }

        sColumnData = el.getAttribute(PASS_CASE_SENSITIVE_IND);
        if (sColumnData.length() > 0) {
            mCaseSensitivePasswordIndicator = new Integer(sColumnData);
        } else {
            mCaseSensitivePasswordIndicator = null;
        }

        sColumnData = el.getAttribute(PASS_LAST_CHANGED_DATE);
        if (sColumnData.length() > 0) {
            // Date.valueOf accepts only yyyy-[m]m-[d]d. A value carrying a time part throws
            // IllegalArgumentException.
            mLastPasswordChangeDate = Date.valueOf(sColumnData);
        } else {
            // Unlike the other fields, a missing attribute does not give null here but the current
            // time, matching the constructor default.
            mLastPasswordChangeDate = new  Date((new java.util.Date()).getTime());
        }

        sColumnData = el.getAttribute(PASS_PRIVATE_SETTINGS_IND);
        if (sColumnData.length() > 0) {
            mPrivatePasswordSettingsIndicator = new Integer(sColumnData);
        } else {
            mPrivatePasswordSettingsIndicator = null;
        }

        sColumnData = el.getAttribute(USER_ENABLED_IND);
        if (sColumnData.length() > 0) {
            mUserEnabledIndicator = new Integer(sColumnData);
        } else {
            mUserEnabledIndicator = null;
        }

        sColumnData = el.getAttribute(ROWID_EXT_AUTH);
        if (sColumnData.length() > 0) {
            mExtAuthRowid = sColumnData;
        } else {
            mExtAuthRowid = null;
        }

        // The element must carry a non-empty ROWID_USER, since mRowId is dereferenced here. The
        // base-class setter is called directly because mRowId already holds the same value.
        super.setPrimaryKey(mRowId.toString());
        // Marked existing, so a following commit returns at once unless a setter later finds a
        // differing value.
        markAsExisting();
    }

    /**
     * Writes the pending state in one statement chosen by the status: nothing for EXISTING, an
     * exception for NULL, and otherwise an INSERT, DELETE or UPDATE, after which the object is
     * marked existing or null. Columns and binds are both skipped for null fields, so the column
     * pass and the bind pass must use matching tests in matching order. SQL errors are wrapped as
     * DataAccessException, and any statement created is closed in the finally block.
     */
    public void commit(ConnectionData connectionData, Connection conDatabase) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // Checked before any field is touched, so an unchanged object keeps its last update date
        // and updating user.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // DataObject hasn't been changed so we don't need to update it
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // Raised before a key is generated or a statement prepared, so nothing reaches the
        // database for an object holding no valid data.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        // assign a new primary key to a new row that has none yet
        if (getDataStatus().equals(DataStatus.NEW) &&
            ((mRowId == null) || ((keyType == 1) && (mRowId.toString().equals(""))))) {
                // Only new objects get a key here: one with a null row id, or, when keyType is 1,
                // one whose row id is the empty string. setPrimaryKey stores the generated id in
                // both the base key and mRowId, and the INSERT then binds it as ROWID_USER.
                setPrimaryKey(generateNewRowId(connectionData, conDatabase));
        }

        PreparedStatement psStatement = null;
        String sSqlQuery = null;
        try {
            // Stamped before the statement is built, so LAST_UPDATE_DATE is non-null in both
            // column lists. The new time stays on the object even if the statement later fails.
            mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());

            // get the statement and prepared statement we will be using
            if (getDataStatus().equals(DataStatus.NEW)) {
                // Both audit columns take the modifying user on insert, replacing the "CMX"
                // default and anything passed to setCreator.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                // Only the table is set on the builder at this point. Columns are added once the
                // empty strings are cleared, and the values are bound further down after the
                // statement is prepared.
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                        insertStatement.setTableToInsertInto(C_REPOS_USER);

                        // Empty strings become null before the column list is built, so such a
                        // field is left out of the INSERT rather than stored as an empty string.
                        // Integer and date fields take no part in this step.
                        if (mRowId != null) {
                if (mRowId.equals("")) {
                    mRowId = null;
                }
            }
if (mCreator != null) {
                if (mCreator.equals("")) {
                    mCreator = null;
                }
            }
if (mUpdatedBy != null) {
                if (mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
            }
if (mUserName != null) {
                if (mUserName.equals("")) {
                    mUserName = null;
                }
            }
if (mDefaultDatabaseServer != null) {
                if (mDefaultDatabaseServer.equals("")) {
                    mDefaultDatabaseServer = null;
                }
            }
if (mDefaultDatabase != null) {
                if (mDefaultDatabase.equals("")) {
                    mDefaultDatabase = null;
                }
            }
if (mPassword != null) {
                if (mPassword.equals("")) {
                    mPassword = null;
                }
            }
if (mDescription != null) {
                if (mDescription.equals("")) {
                    mDescription = null;
                }
            }
if (mLoginMessage != null) {
                if (mLoginMessage.equals("")) {
                    mLoginMessage = null;
                }
            }
if (mTitle != null) {
                if (mTitle.equals("")) {
                    mTitle = null;
                }
            }
if (mFirstName != null) {
                if (mFirstName.equals("")) {
                    mFirstName = null;
                }
            }
if (mMiddleName != null) {
                if (mMiddleName.equals("")) {
                    mMiddleName = null;
                }
            }
if (mLastName != null) {
                if (mLastName.equals("")) {
                    mLastName = null;
                }
            }
if (mInitials != null) {
                if (mInitials.equals("")) {
                    mInitials = null;
                }
            }
if (mSuffix != null) {
                if (mSuffix.equals("")) {
                    mSuffix = null;
                }
            }
if (mFullName != null) {
                if (mFullName.equals("")) {
                    mFullName = null;
                }
            }
if (mJobTitle != null) {
                if (mJobTitle.equals("")) {
                    mJobTitle = null;
                }
            }
if (mTelephoneAreaCode != null) {
                if (mTelephoneAreaCode.equals("")) {
                    mTelephoneAreaCode = null;
                }
            }
if (mTelephoneNumber != null) {
                if (mTelephoneNumber.equals("")) {
                    mTelephoneNumber = null;
                }
            }
if (mFaxAreaCode != null) {
                if (mFaxAreaCode.equals("")) {
                    mFaxAreaCode = null;
                }
            }
if (mFaxNumber != null) {
                if (mFaxNumber.equals("")) {
                    mFaxNumber = null;
                }
            }
if (mMobileAreaCode != null) {
                if (mMobileAreaCode.equals("")) {
                    mMobileAreaCode = null;
                }
            }
if (mMobileNumber != null) {
                if (mMobileNumber.equals("")) {
                    mMobileNumber = null;
                }
            }
if (mEmailAddress != null) {
                if (mEmailAddress.equals("")) {
                    mEmailAddress = null;
                }
            }
if (mWorkbenchNavTreeState != null) {
                if (mWorkbenchNavTreeState.equals("")) {
                    mWorkbenchNavTreeState = null;
                }
            }
if (mProcessNavTreeState != null) {
                if (mProcessNavTreeState.equals("")) {
                    mProcessNavTreeState = null;
                }
            }
if (mAccessibleDatabaseRowIdList != null) {
                if (mAccessibleDatabaseRowIdList.equals("")) {
                    mAccessibleDatabaseRowIdList = null;
                }
            }
if (mPasswordValidationPattern != null) {
                if (mPasswordValidationPattern.equals("")) {
                    mPasswordValidationPattern = null;
                }
            }
if (mExtAuthRowid != null) {
                if (mExtAuthRowid.equals("")) {
                    mExtAuthRowid = null;
                }
            }
                        // The column order and null tests here must match the bind block after the
                        // statement is built, since that block assumes the builder emits one
                        // parameter marker per added column in this order. CREATE_DATE is never
                        // added, so the INSERT supplies no value for it.
                        if (mRowId != null) {
                        insertStatement.addToColumnList(ROWID_USER);
                        }
if (mCreator != null) {
                        insertStatement.addToColumnList(CREATOR);
                        }
if (mLastUpdateDate != null) {
                        insertStatement.addToColumnList(LAST_UPDATE_DATE);
                        }
if (mUpdatedBy != null) {
                        insertStatement.addToColumnList(UPDATED_BY);
                        }
if (mUserName != null) {
                        insertStatement.addToColumnList(USER_NAME);
                        }
if (mDefaultDatabaseServer != null) {
                        insertStatement.addToColumnList(DB_SERVER);
                        }
if (mDefaultDatabase != null) {
                        insertStatement.addToColumnList(USER_DB);
                        }
if (mPassword != null) {
                        insertStatement.addToColumnList(PASSWORD);
                        }
if (mGroupIndicator != null) {
                        insertStatement.addToColumnList(GROUP_IND);
                        }
if (mDescription != null) {
                        insertStatement.addToColumnList(DESCRIPTION);
                        }
if (mLoginMessage != null) {
                        insertStatement.addToColumnList(LOGON_MESSAGE);
                        }
if (mDebugLogIndicator != null) {
                        insertStatement.addToColumnList(DEBUG_LOG_IND);
                        }
if (mUsageLogIndicator != null) {
                        insertStatement.addToColumnList(USAGE_LOG_IND);
                        }
if (mTitle != null) {
                        insertStatement.addToColumnList(TITLE);
                        }
if (mFirstName != null) {
                        insertStatement.addToColumnList(FIRST_NAME);
                        }
if (mMiddleName != null) {
                        insertStatement.addToColumnList(MIDDLE_NAME);
                        }
if (mLastName != null) {
                        insertStatement.addToColumnList(LAST_NAME);
                        }
if (mInitials != null) {
                        insertStatement.addToColumnList(INITIALS);
                        }
if (mSuffix != null) {
                        insertStatement.addToColumnList(SUFFIX);
                        }
if (mFullName != null) {
                        insertStatement.addToColumnList(FULL_NAME);
                        }
if (mJobTitle != null) {
                        insertStatement.addToColumnList(JOB_TITLE);
                        }
if (mTelephoneAreaCode != null) {
                        insertStatement.addToColumnList(TELEPHONE_AREA_CODE);
                        }
if (mTelephoneNumber != null) {
                        insertStatement.addToColumnList(TELEPHONE_NUMBER);
                        }
if (mFaxAreaCode != null) {
                        insertStatement.addToColumnList(Fax_AREA_CODE);
                        }
if (mFaxNumber != null) {
                        insertStatement.addToColumnList(Fax_NUMBER);
                        }
if (mMobileAreaCode != null) {
                        insertStatement.addToColumnList(MOBILE_AREA_CODE);
                        }
if (mMobileNumber != null) {
                        insertStatement.addToColumnList(MOBILE_NUMBER);
                        }
if (mEmailAddress != null) {
                        insertStatement.addToColumnList(EMAIL);
                        }
if (mWorkbenchNavTreeState != null) {
                        insertStatement.addToColumnList(workbench_nav_tree_state);
                        }
if (mProcessNavTreeState != null) {
                        insertStatement.addToColumnList(process_nav_tree_state);
                        }
if (mWorkbenchLastSelectedIndicator != null) {
                        insertStatement.addToColumnList(workbench_last_selected_ind);
                        }
if (mAdminIndicator != null) {
                        insertStatement.addToColumnList(ADMIN_IND);
                        }
if (mFailedLoginAttempts != null) {
                        insertStatement.addToColumnList(FAILED_LOGIN_ATTEMPTS);
                        }
if (mAccessibleDatabaseRowIdList != null) {
                        insertStatement.addToColumnList(DB_NAME_LIST);
                        }
if (mGlobalUserIndicator != null) {
                        insertStatement.addToColumnList(GLOBAL_USER_IND);
                        }
if (mMinimumPasswordLength != null) {
                        insertStatement.addToColumnList(PASS_MIN_LENGTH);
                        }
if (mMaximumPasswordLength != null) {
                        insertStatement.addToColumnList(PASS_MAX_LENGTH);
                        }
if (mPasswordExpiresIndicator != null) {
                        insertStatement.addToColumnList(PASS_EXPIRES_IND);
                        }
if (mDaysToPasswordExpiry != null) {
                        insertStatement.addToColumnList(PASS_DAYS_TO_EXPIRY);
                        }
if (mNumberOfGraceLogins != null) {
                        insertStatement.addToColumnList(PASS_NUM_GRACE_LOGINS);
                        }
if (mNumberOfGraceLoginUsed != null) {
                        insertStatement.addToColumnList(PASS_GRACE_LOGINS_USED);
                        }
if (mMaximumFailedLogins != null) {
                        insertStatement.addToColumnList(PASS_MAX_FAILED_LOGINS);
                        }
if (mPasswordReuseLimit != null) {
                        insertStatement.addToColumnList(PASS_REUSE_LIMIT);
                        }
if (mPasswordValidationPattern != null) {
                        insertStatement.addToColumnList(PASS_VALID_PATTERN_STR);
                        }
if (mCaseSensitivePasswordIndicator != null) {
                        insertStatement.addToColumnList(PASS_CASE_SENSITIVE_IND);
                        }
// Non-null by default through the constructor, so PASS_LAST_CHANGED_DATE is normally part of every
// INSERT.
if (mLastPasswordChangeDate != null) {
                        insertStatement.addToColumnList(PASS_LAST_CHANGED_DATE);
                        }
if (mPrivatePasswordSettingsIndicator != null) {
                        insertStatement.addToColumnList(PASS_PRIVATE_SETTINGS_IND);
                        }
if (mUserEnabledIndicator != null) {
                        insertStatement.addToColumnList(USER_ENABLED_IND);
                        }
if (mExtAuthRowid != null) {
                        insertStatement.addToColumnList(ROWID_EXT_AUTH);
                        }
                // The prepared query text is kept so it can be attached to the exception if
                // execution throws an SQLException.
                psStatement = insertStatement.getPreparedStatement(conDatabase);
                sSqlQuery = insertStatement.getPreparedStatementQuery();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // A delete needs only the table and the key condition; no field values are
                // written.
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_USER);
                // The single parameter marker is bound below with the row id padded to
                // StringUtil.ROWID_LENGTH.
                StringBuffer sbWhereClause = new StringBuffer("ROWID_USER" + " = ?");
                deleteStatement.getWhereClause().setClause(sbWhereClause.toString());
                psStatement = deleteStatement.getPreparedStatement(conDatabase);
                sSqlQuery = deleteStatement.getPreparedStatementQuery();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // The same empty-to-null pass as for inserts, minus the row id, which an UPDATE
                // does not write. A field cleared this way drops out of the SET list below, except
                // for the four columns that are always added.
                if (mCreator != null) {
                    if (mCreator.equals("")) {
                        mCreator = null;
                    }
                }
                if (mUpdatedBy != null) {
                    if (mUpdatedBy.equals("")) {
                        mUpdatedBy = null;
                    }
                }
                if (mUserName != null) {
                    if (mUserName.equals("")) {
                        mUserName = null;
                    }
                }
                if (mDefaultDatabaseServer != null) {
                    if (mDefaultDatabaseServer.equals("")) {
                        mDefaultDatabaseServer = null;
                    }
                }
                if (mDefaultDatabase != null) {
                    if (mDefaultDatabase.equals("")) {
                        mDefaultDatabase = null;
                    }
                }
                if (mPassword != null) {
                    if (mPassword.equals("")) {
                        mPassword = null;
                    }
                }
                if (mDescription != null) {
                    if (mDescription.equals("")) {
                        mDescription = null;
                    }
                }
                if (mLoginMessage != null) {
                    if (mLoginMessage.equals("")) {
                        mLoginMessage = null;
                    }
                }
                if (mTitle != null) {
                    if (mTitle.equals("")) {
                        mTitle = null;
                    }
                }
                if (mFirstName != null) {
                    if (mFirstName.equals("")) {
                        mFirstName = null;
                    }
                }
                if (mMiddleName != null) {
                    if (mMiddleName.equals("")) {
                        mMiddleName = null;
                    }
                }
                if (mLastName != null) {
                    if (mLastName.equals("")) {
                        mLastName = null;
                    }
                }
                if (mInitials != null) {
                    if (mInitials.equals("")) {
                        mInitials = null;
                    }
                }
                if (mSuffix != null) {
                    if (mSuffix.equals("")) {
                        mSuffix = null;
                    }
                }
                if (mFullName != null) {
                    if (mFullName.equals("")) {
                        mFullName = null;
                    }
                }
                if (mJobTitle != null) {
                    if (mJobTitle.equals("")) {
                        mJobTitle = null;
                    }
                }
                if (mTelephoneAreaCode != null) {
                    if (mTelephoneAreaCode.equals("")) {
                        mTelephoneAreaCode = null;
                    }
                }
                if (mTelephoneNumber != null) {
                    if (mTelephoneNumber.equals("")) {
                        mTelephoneNumber = null;
                    }
                }
                if (mFaxAreaCode != null) {
                    if (mFaxAreaCode.equals("")) {
                        mFaxAreaCode = null;
                    }
                }
                if (mFaxNumber != null) {
                    if (mFaxNumber.equals("")) {
                        mFaxNumber = null;
                    }
                }
                if (mMobileAreaCode != null) {
                    if (mMobileAreaCode.equals("")) {
                        mMobileAreaCode = null;
                    }
                }
                if (mMobileNumber != null) {
                    if (mMobileNumber.equals("")) {
                        mMobileNumber = null;
                    }
                }
                if (mEmailAddress != null) {
                    if (mEmailAddress.equals("")) {
                        mEmailAddress = null;
                    }
                }
                if (mWorkbenchNavTreeState != null) {
                    if (mWorkbenchNavTreeState.equals("")) {
                        mWorkbenchNavTreeState = null;
                    }
                }
                if (mProcessNavTreeState != null) {
                    if (mProcessNavTreeState.equals("")) {
                        mProcessNavTreeState = null;
                    }
                }
                if (mAccessibleDatabaseRowIdList != null) {
                    if (mAccessibleDatabaseRowIdList.equals("")) {
                        mAccessibleDatabaseRowIdList = null;
                    }
                }
                if (mPasswordValidationPattern != null) {
                    if (mPasswordValidationPattern.equals("")) {
                        mPasswordValidationPattern = null;
                    }
                }
                if (mExtAuthRowid != null) {
                    if (mExtAuthRowid.equals("")) {
                        mExtAuthRowid = null;
                    }
                }
                // Runs after the empty-string check above, so CREATOR is never part of an UPDATE
                // and any value held is discarded. After an update commit, getCreator returns
                // null.
                mCreator = null ;
                // Stamps the updating user. When getModifyingUser gives null, UPDATED_BY drops out
                // of the SET list and the stored value stays.
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_USER);
                // The condition is the key column. Its parameter marker is bound last, after every
                // SET value.
                StringBuffer sbWhereClause = new StringBuffer("ROWID_USER" + " = ?");
                updateStatement.getWhereClause().setClause(sbWhereClause.toString());

                // mCreator was set to null just above, so this test is false and LAST_UPDATE_DATE
                // becomes the first SET column.
                if (mCreator != null) {
                    updateStatement.addColumn(CREATOR);
                }
                // Always true here because of the timestamp taken at the start of commit.
                if (mLastUpdateDate != null) {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    updateStatement.addColumn(UPDATED_BY);
                }
                if (mUserName != null) {
                    updateStatement.addColumn(USER_NAME);
                }
                if (mDefaultDatabaseServer != null) {
                    updateStatement.addColumn(DB_SERVER);
                }
                if (mDefaultDatabase != null) {
                    updateStatement.addColumn(USER_DB);
                }
                if (mPassword != null) {
                    updateStatement.addColumn(PASSWORD);
                }
                if (mGroupIndicator != null) {
                    updateStatement.addColumn(GROUP_IND);
                }
                // DESCRIPTION is added in both branches, so it is always in the SET list. The
                // matching bind writes SQL NULL when the field is null, which lets a caller clear
                // the stored description.
                if (mDescription != null) {
                    updateStatement.addColumn(DESCRIPTION);
                } else {
                    updateStatement.addColumn(DESCRIPTION);
                }
                if (mLoginMessage != null) {
                    updateStatement.addColumn(LOGON_MESSAGE);
                }
                if (mDebugLogIndicator != null) {
                    updateStatement.addColumn(DEBUG_LOG_IND);
                }
                if (mUsageLogIndicator != null) {
                    updateStatement.addColumn(USAGE_LOG_IND);
                }
                if (mTitle != null) {
                    updateStatement.addColumn(TITLE);
                }
                if (mFirstName != null) {
                    updateStatement.addColumn(FIRST_NAME);
                }
                // Always added, like DESCRIPTION, so a null middle name is written as NULL rather
                // than left as stored.
                if (mMiddleName != null) {
                    updateStatement.addColumn(MIDDLE_NAME);
                } else {
                    updateStatement.addColumn(MIDDLE_NAME);
                }
                if (mLastName != null) {
                    updateStatement.addColumn(LAST_NAME);
                }
                if (mInitials != null) {
                    updateStatement.addColumn(INITIALS);
                }
                if (mSuffix != null) {
                    updateStatement.addColumn(SUFFIX);
                }
                if (mFullName != null) {
                    updateStatement.addColumn(FULL_NAME);
                }
                if (mJobTitle != null) {
                    updateStatement.addColumn(JOB_TITLE);
                }
                if (mTelephoneAreaCode != null) {
                    updateStatement.addColumn(TELEPHONE_AREA_CODE);
                }
                if (mTelephoneNumber != null) {
                    updateStatement.addColumn(TELEPHONE_NUMBER);
                }
                if (mFaxAreaCode != null) {
                    updateStatement.addColumn(Fax_AREA_CODE);
                }
                if (mFaxNumber != null) {
                    updateStatement.addColumn(Fax_NUMBER);
                }
                if (mMobileAreaCode != null) {
                    updateStatement.addColumn(MOBILE_AREA_CODE);
                }
                if (mMobileNumber != null) {
                    updateStatement.addColumn(MOBILE_NUMBER);
                }
                if (mEmailAddress != null) {
                    updateStatement.addColumn(EMAIL);
                }
                if (mWorkbenchNavTreeState != null) {
                    updateStatement.addColumn(workbench_nav_tree_state);
                }
                if (mProcessNavTreeState != null) {
                    updateStatement.addColumn(process_nav_tree_state);
                }
                if (mWorkbenchLastSelectedIndicator != null) {
                    updateStatement.addColumn(workbench_last_selected_ind);
                }
                if (mAdminIndicator != null) {
                    updateStatement.addColumn(ADMIN_IND);
                }
                if (mFailedLoginAttempts != null) {
                    updateStatement.addColumn(FAILED_LOGIN_ATTEMPTS);
                }
                if (mAccessibleDatabaseRowIdList != null) {
                    updateStatement.addColumn(DB_NAME_LIST);
                }
                if (mGlobalUserIndicator != null) {
                    updateStatement.addColumn(GLOBAL_USER_IND);
                }
                if (mMinimumPasswordLength != null) {
                    updateStatement.addColumn(PASS_MIN_LENGTH);
                }
                if (mMaximumPasswordLength != null) {
                    updateStatement.addColumn(PASS_MAX_LENGTH);
                }
                if (mPasswordExpiresIndicator != null) {
                    updateStatement.addColumn(PASS_EXPIRES_IND);
                }
                if (mDaysToPasswordExpiry != null) {
                    updateStatement.addColumn(PASS_DAYS_TO_EXPIRY);
                }
                if (mNumberOfGraceLogins != null) {
                    updateStatement.addColumn(PASS_NUM_GRACE_LOGINS);
                }
                if (mNumberOfGraceLoginUsed != null) {
                    updateStatement.addColumn(PASS_GRACE_LOGINS_USED);
                }
                if (mMaximumFailedLogins != null) {
                    updateStatement.addColumn(PASS_MAX_FAILED_LOGINS);
                }
                if (mPasswordReuseLimit != null) {
                    updateStatement.addColumn(PASS_REUSE_LIMIT);
                }
                // Always added; a null pattern is bound with setNull and clears the stored one.
                if (mPasswordValidationPattern != null) {
                    updateStatement.addColumn(PASS_VALID_PATTERN_STR);
                } else {
                    updateStatement.addColumn(PASS_VALID_PATTERN_STR);
                }
                if (mCaseSensitivePasswordIndicator != null) {
                    updateStatement.addColumn(PASS_CASE_SENSITIVE_IND);
                }
                if (mLastPasswordChangeDate != null) {
                    updateStatement.addColumn(PASS_LAST_CHANGED_DATE);
                }
                if (mPrivatePasswordSettingsIndicator != null) {
                    updateStatement.addColumn(PASS_PRIVATE_SETTINGS_IND);
                }
                if (mUserEnabledIndicator != null) {
                    updateStatement.addColumn(USER_ENABLED_IND);
                }
                // Always the last SET column; a null external authentication row id is written as
                // NULL.
                if (mExtAuthRowid != null) {
                    updateStatement.addColumn(ROWID_EXT_AUTH);
                } else {
                    updateStatement.addColumn(ROWID_EXT_AUTH);
                }
                // The UPDATE is fully shaped before any binding: the SET columns in the order
                // added above, then the key condition.
                psStatement = updateStatement.getPreparedStatement(conDatabase);
                sSqlQuery = updateStatement.getPreparedStatementQuery();
            }

            // Columns start with 1
            int count = 1;
            // Dumps the field values after the statement is built and before binding. It only
            // formats anything when debug logging is on.
            logObjectValues();

            // Worked order: with row id "R1", creator and updated-by "u", user name "n" and every
            // other field null except the two dates, the binds are ROWID_USER=1, CREATOR=2,
            // LAST_UPDATE_DATE=3, UPDATED_BY=4, USER_NAME=5 and PASS_LAST_CHANGED_DATE=6. Each
            // null test that fails skips its bind and leaves count where it was.
            if (getDataStatus().equals(DataStatus.NEW)) {
                // Bind the values to the statement
                                    if (mRowId != null) {
                        psStatement.setString(count++, mRowId);
                    }
if (mCreator != null) {
                        psStatement.setString(count++, mCreator);
                    }
if (mLastUpdateDate != null) {
                        // Bound with setTimestamp so the time of day is kept, unlike the password
                        // change date, which goes through setDate.
                        psStatement.setTimestamp(count++, mLastUpdateDate);
                    }
if (mUpdatedBy != null) {
                        psStatement.setString(count++, mUpdatedBy);
                    }
if (mUserName != null) {
                        psStatement.setString(count++, mUserName);
                    }
if (mDefaultDatabaseServer != null) {
                        psStatement.setString(count++, mDefaultDatabaseServer);
                    }
if (mDefaultDatabase != null) {
                        psStatement.setString(count++, mDefaultDatabase);
                    }
if (mPassword != null) {
                        psStatement.setString(count++, mPassword);
                    }
if (mGroupIndicator != null) {
                        // Integer fields are bound with setInt on the unboxed value, and only
                        // after the null test, so intValue is never called on null.
                        psStatement.setInt(count++, mGroupIndicator.intValue());
                    }
if (mDescription != null) {
                        psStatement.setString(count++, mDescription);
                    }
if (mLoginMessage != null) {
                        psStatement.setString(count++, mLoginMessage);
                    }
if (mDebugLogIndicator != null) {
                        psStatement.setInt(count++, mDebugLogIndicator.intValue());
                    }
if (mUsageLogIndicator != null) {
                        psStatement.setInt(count++, mUsageLogIndicator.intValue());
                    }
if (mTitle != null) {
                        psStatement.setString(count++, mTitle);
                    }
if (mFirstName != null) {
                        psStatement.setString(count++, mFirstName);
                    }
if (mMiddleName != null) {
                        psStatement.setString(count++, mMiddleName);
                    }
if (mLastName != null) {
                        psStatement.setString(count++, mLastName);
                    }
if (mInitials != null) {
                        psStatement.setString(count++, mInitials);
                    }
if (mSuffix != null) {
                        psStatement.setString(count++, mSuffix);
                    }
if (mFullName != null) {
                        psStatement.setString(count++, mFullName);
                    }
if (mJobTitle != null) {
                        psStatement.setString(count++, mJobTitle);
                    }
if (mTelephoneAreaCode != null) {
                        psStatement.setString(count++, mTelephoneAreaCode);
                    }
if (mTelephoneNumber != null) {
                        psStatement.setString(count++, mTelephoneNumber);
                    }
if (mFaxAreaCode != null) {
                        psStatement.setString(count++, mFaxAreaCode);
                    }
if (mFaxNumber != null) {
                        psStatement.setString(count++, mFaxNumber);
                    }
if (mMobileAreaCode != null) {
                        psStatement.setString(count++, mMobileAreaCode);
                    }
if (mMobileNumber != null) {
                        psStatement.setString(count++, mMobileNumber);
                    }
if (mEmailAddress != null) {
                        psStatement.setString(count++, mEmailAddress);
                    }
if (mWorkbenchNavTreeState != null) {
                        psStatement.setString(count++, mWorkbenchNavTreeState);
                    }
if (mProcessNavTreeState != null) {
                        psStatement.setString(count++, mProcessNavTreeState);
                    }
if (mWorkbenchLastSelectedIndicator != null) {
                        psStatement.setInt(count++, mWorkbenchLastSelectedIndicator.intValue());
                    }
if (mAdminIndicator != null) {
                        psStatement.setInt(count++, mAdminIndicator.intValue());
                    }
if (mFailedLoginAttempts != null) {
                        psStatement.setInt(count++, mFailedLoginAttempts.intValue());
                    }
if (mAccessibleDatabaseRowIdList != null) {
                        psStatement.setString(count++, mAccessibleDatabaseRowIdList);
                    }
if (mGlobalUserIndicator != null) {
                        psStatement.setInt(count++, mGlobalUserIndicator.intValue());
                    }
if (mMinimumPasswordLength != null) {
                        psStatement.setInt(count++, mMinimumPasswordLength.intValue());
                    }
if (mMaximumPasswordLength != null) {
                        psStatement.setInt(count++, mMaximumPasswordLength.intValue());
                    }
if (mPasswordExpiresIndicator != null) {
                        psStatement.setInt(count++, mPasswordExpiresIndicator.intValue());
                    }
if (mDaysToPasswordExpiry != null) {
                        psStatement.setInt(count++, mDaysToPasswordExpiry.intValue());
                    }
if (mNumberOfGraceLogins != null) {
                        psStatement.setInt(count++, mNumberOfGraceLogins.intValue());
                    }
if (mNumberOfGraceLoginUsed != null) {
                        psStatement.setInt(count++, mNumberOfGraceLoginUsed.intValue());
                    }
if (mMaximumFailedLogins != null) {
                        psStatement.setInt(count++, mMaximumFailedLogins.intValue());
                    }
if (mPasswordReuseLimit != null) {
                        psStatement.setInt(count++, mPasswordReuseLimit.intValue());
                    }
if (mPasswordValidationPattern != null) {
                        psStatement.setString(count++, mPasswordValidationPattern);
                    }
if (mCaseSensitivePasswordIndicator != null) {
                        psStatement.setInt(count++, mCaseSensitivePasswordIndicator.intValue());
                    }
if (mLastPasswordChangeDate != null) {
                        // Bound with setDate to match the java.sql.Date type of the field.
                        psStatement.setDate(count++, mLastPasswordChangeDate);
                    }
if (mPrivatePasswordSettingsIndicator != null) {
                        psStatement.setInt(count++, mPrivatePasswordSettingsIndicator.intValue());
                    }
if (mUserEnabledIndicator != null) {
                        psStatement.setInt(count++, mUserEnabledIndicator.intValue());
                    }
if (mExtAuthRowid != null) {
                        // The last INSERT value. No key parameter follows, since an INSERT has no
                        // WHERE clause.
                        psStatement.setString(count++, mExtAuthRowid);
                    }

                // Execute the statement
                int iCount = psStatement.executeUpdate();

                // If count wasn't updated, then there is a problem
                if (iCount <= 0) {
                    // A non-positive row count is raised as a failed insert. The object is not
                    // marked existing, and the finally block still closes the statement.
                    throw new DataAccessException("dataObject insert failed: count = " + iCount, log);
                }

                // After a successful insert, the base key is set from the row id that was written
                // and the object becomes existing, so a second commit does nothing.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // padString brings the row id to StringUtil.ROWID_LENGTH before binding, for
                // comparison against the stored key; populate trims the value it reads.
                psStatement.setString(count++, padString(mRowId, StringUtil.ROWID_LENGTH));

                // Execute the statement
                int iCount = psStatement.executeUpdate();
                // If count wasn't updated, then there is a problem
                if (iCount <= 0) {
                    // A delete that matches no row is only logged as an error, not raised, and the
                    // object is still marked null below.
                    log.error("dataObject delete failed: count = " + iCount);
                }

                // Null status makes any later commit throw, so a deleted object cannot be written
                // again through this method.
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Bind the values to the statement
                                                if (mCreator != null) {
                    // The binds repeat the SET column order. Example: updated-by and user name
                    // set, description null, everything else null except the two dates. That gives
                    // LAST_UPDATE_DATE=1, UPDATED_BY=2, USER_NAME=3, DESCRIPTION=4 as NULL,
                    // MIDDLE_NAME=5 as NULL, PASS_VALID_PATTERN_STR=6 as NULL,
                    // PASS_LAST_CHANGED_DATE=7, ROWID_EXT_AUTH=8 as NULL, and the key at 9.
                    psStatement.setString(count++, mCreator);
                }
if (mLastUpdateDate != null) {
                    // Always bound, as the first value, because the timestamp was set at the start
                    // of commit and CREATOR is never present.
                    psStatement.setTimestamp(count++, mLastUpdateDate);
                }
if (mUpdatedBy != null) {
                    psStatement.setString(count++, mUpdatedBy);
                }
if (mUserName != null) {
                    psStatement.setString(count++, mUserName);
                }
if (mDefaultDatabaseServer != null) {
                    psStatement.setString(count++, mDefaultDatabaseServer);
                }
if (mDefaultDatabase != null) {
                    psStatement.setString(count++, mDefaultDatabase);
                }
if (mPassword != null) {
                    psStatement.setString(count++, mPassword);
                }
if (mGroupIndicator != null) {
                    psStatement.setInt(count++, mGroupIndicator.intValue());
                }
if (mDescription != null) {
                    psStatement.setString(count++, mDescription);
                } else {
                     // setNull with VARCHAR keeps count in step with the always-present
                     // DESCRIPTION column and writes SQL NULL to it.
                     psStatement.setNull(count++,java.sql.Types.VARCHAR);
                }
if (mLoginMessage != null) {
                    psStatement.setString(count++, mLoginMessage);
                }
if (mDebugLogIndicator != null) {
                    psStatement.setInt(count++, mDebugLogIndicator.intValue());
                }
if (mUsageLogIndicator != null) {
                    psStatement.setInt(count++, mUsageLogIndicator.intValue());
                }
if (mTitle != null) {
                    psStatement.setString(count++, mTitle);
                }
if (mFirstName != null) {
                    psStatement.setString(count++, mFirstName);
                }
if (mMiddleName != null) {
                    psStatement.setString(count++, mMiddleName);
                } else {
                     psStatement.setNull(count++,java.sql.Types.VARCHAR);
                }
if (mLastName != null) {
                    psStatement.setString(count++, mLastName);
                }
if (mInitials != null) {
                    psStatement.setString(count++, mInitials);
                }
if (mSuffix != null) {
                    psStatement.setString(count++, mSuffix);
                }
if (mFullName != null) {
                    psStatement.setString(count++, mFullName);
                }
if (mJobTitle != null) {
                    psStatement.setString(count++, mJobTitle);
                }
if (mTelephoneAreaCode != null) {
                    psStatement.setString(count++, mTelephoneAreaCode);
                }
if (mTelephoneNumber != null) {
                    psStatement.setString(count++, mTelephoneNumber);
                }
if (mFaxAreaCode != null) {
                    psStatement.setString(count++, mFaxAreaCode);
                }
if (mFaxNumber != null) {
                    psStatement.setString(count++, mFaxNumber);
                }
if (mMobileAreaCode != null) {
                    psStatement.setString(count++, mMobileAreaCode);
                }
if (mMobileNumber != null) {
                    psStatement.setString(count++, mMobileNumber);
                }
if (mEmailAddress != null) {
                    psStatement.setString(count++, mEmailAddress);
                }
if (mWorkbenchNavTreeState != null) {
                    psStatement.setString(count++, mWorkbenchNavTreeState);
                }
if (mProcessNavTreeState != null) {
                    psStatement.setString(count++, mProcessNavTreeState);
                }
if (mWorkbenchLastSelectedIndicator != null) {
                    psStatement.setInt(count++, mWorkbenchLastSelectedIndicator.intValue());
                }
if (mAdminIndicator != null) {
                    psStatement.setInt(count++, mAdminIndicator.intValue());
                }
if (mFailedLoginAttempts != null) {
                    psStatement.setInt(count++, mFailedLoginAttempts.intValue());
                }
if (mAccessibleDatabaseRowIdList != null) {
                    psStatement.setString(count++, mAccessibleDatabaseRowIdList);
                }
if (mGlobalUserIndicator != null) {
                    psStatement.setInt(count++, mGlobalUserIndicator.intValue());
                }
if (mMinimumPasswordLength != null) {
                    psStatement.setInt(count++, mMinimumPasswordLength.intValue());
                }
if (mMaximumPasswordLength != null) {
                    psStatement.setInt(count++, mMaximumPasswordLength.intValue());
                }
if (mPasswordExpiresIndicator != null) {
                    psStatement.setInt(count++, mPasswordExpiresIndicator.intValue());
                }
if (mDaysToPasswordExpiry != null) {
                    psStatement.setInt(count++, mDaysToPasswordExpiry.intValue());
                }
if (mNumberOfGraceLogins != null) {
                    psStatement.setInt(count++, mNumberOfGraceLogins.intValue());
                }
if (mNumberOfGraceLoginUsed != null) {
                    psStatement.setInt(count++, mNumberOfGraceLoginUsed.intValue());
                }
if (mMaximumFailedLogins != null) {
                    psStatement.setInt(count++, mMaximumFailedLogins.intValue());
                }
if (mPasswordReuseLimit != null) {
                    psStatement.setInt(count++, mPasswordReuseLimit.intValue());
                }
if (mPasswordValidationPattern != null) {
                    psStatement.setString(count++, mPasswordValidationPattern);
                } else {
                     // Same as for the description: the pattern column is always present, so a
                     // null still consumes one index.
                     psStatement.setNull(count++,java.sql.Types.VARCHAR);
                }
if (mCaseSensitivePasswordIndicator != null) {
                    psStatement.setInt(count++, mCaseSensitivePasswordIndicator.intValue());
                }
if (mLastPasswordChangeDate != null) {
                    psStatement.setDate(count++, mLastPasswordChangeDate);
                }
if (mPrivatePasswordSettingsIndicator != null) {
                    psStatement.setInt(count++, mPrivatePasswordSettingsIndicator.intValue());
                }
if (mUserEnabledIndicator != null) {
                    psStatement.setInt(count++, mUserEnabledIndicator.intValue());
                }
if (mExtAuthRowid != null) {
                    psStatement.setString(count++, mExtAuthRowid);
                } else {
                     // The last SET value, bound as NULL when empty, keeping the key at the next
                     // index.
                     psStatement.setNull(count++,java.sql.Types.VARCHAR);
                }

                // The key marker comes after every SET value, so it is bound last, padded to
                // StringUtil.ROWID_LENGTH like the delete.
                psStatement.setString(count++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                // Execute the statement
                int iCount = psStatement.executeUpdate();

                // If count wasn't updated, there is a problem
                if (iCount <= 0) {
                    // An update that touches no row is raised as an error, and the object keeps
                    // its current status.
                    throw new DataAccessException("dataObject update failed: count = " + iCount, log);
                }

                // Only reached after at least one row was updated, so the object becomes existing
                // and the next commit is a no-op.
                markAsExisting();
            }
        } catch (java.sql.SQLException e1) {
            // Any SQLException from preparing, binding or executing is wrapped with the code
            // SIP-05001 and the prepared query text. The text is null if the failure came before a
            // query was built.
            throw new DataAccessException("SIP-05001", null, sSqlQuery, e1);
        } finally {
            // The statement is closed whether commit returned, threw DataAccessException or
            // wrapped an SQLException. A failure to close is only logged as a warning, so it
            // cannot replace an exception already in flight.
            try {
                if (psStatement != null) {
                    psStatement.close();
                }
            } catch (SQLException e2) {
                // unable to close statement
                log.warn("Failure when trying to close statement during commit", e2);
            }
        }
    }


    /**
     * Copies the current ResultSet row into every field by column label, then marks the object
     * existing and clears its old status. The ResultSet must include all the listed columns, since
     * each lookup is by name. Fields are assigned directly rather than through the setters, so
     * reading a row never counts as a change.
     */
    public void populate(ResultSet rsRow) throws SQLException, DataAccessException {
            // The row id is trimmed, removing any surrounding whitespace in the stored value.
            // commit pads it back to StringUtil.ROWID_LENGTH whenever it is used in a key
            // condition.
            mRowId = rsRow.getString(ROWID_USER).trim();

        if (rsRow.wasNull()) {
            mRowId = null;
        }

        mCreateDate = rsRow.getTimestamp(CREATE_DATE);
        if (rsRow.wasNull()) {
            mCreateDate = null;
        }

        mCreator = rsRow.getString(CREATOR);
        if (rsRow.wasNull()) {
            mCreator = null;
        }

        mLastUpdateDate = rsRow.getTimestamp(LAST_UPDATE_DATE);
        if (rsRow.wasNull()) {
            mLastUpdateDate = null;
        }

        mUpdatedBy = rsRow.getString(UPDATED_BY);
        if (rsRow.wasNull()) {
            mUpdatedBy = null;
        }

        mUserName = rsRow.getString(USER_NAME);
        if (rsRow.wasNull()) {
            mUserName = null;
        }

        mDefaultDatabaseServer = rsRow.getString(DB_SERVER);
        if (rsRow.wasNull()) {
            mDefaultDatabaseServer = null;
        }

        mDefaultDatabase = rsRow.getString(USER_DB);
        if (rsRow.wasNull()) {
            mDefaultDatabase = null;
        }

        mPassword = rsRow.getString(PASSWORD);
        if (rsRow.wasNull()) {
            mPassword = null;
        }

        // getInt returns 0 for SQL NULL, so the wasNull check after it is what tells a stored 0
        // from a missing value. Without it, a NULL GROUP_IND would load as 0.
        mGroupIndicator = new Integer(rsRow.getInt(GROUP_IND));
        if (rsRow.wasNull()) {
            mGroupIndicator = null;
        }

        mDescription = rsRow.getString(DESCRIPTION);
        if (rsRow.wasNull()) {
            mDescription = null;
        }

        mLoginMessage = rsRow.getString(LOGON_MESSAGE);
        if (rsRow.wasNull()) {
            mLoginMessage = null;
        }

        mDebugLogIndicator = new Integer(rsRow.getInt(DEBUG_LOG_IND));
        if (rsRow.wasNull()) {
            mDebugLogIndicator = null;
        }

        mUsageLogIndicator = new Integer(rsRow.getInt(USAGE_LOG_IND));
        if (rsRow.wasNull()) {
            mUsageLogIndicator = null;
        }

        mTitle = rsRow.getString(TITLE);
        if (rsRow.wasNull()) {
            mTitle = null;
        }

        mFirstName = rsRow.getString(FIRST_NAME);
        if (rsRow.wasNull()) {
            mFirstName = null;
        }

        mMiddleName = rsRow.getString(MIDDLE_NAME);
        if (rsRow.wasNull()) {
            mMiddleName = null;
        }

        mLastName = rsRow.getString(LAST_NAME);
        if (rsRow.wasNull()) {
            mLastName = null;
        }

        mInitials = rsRow.getString(INITIALS);
        if (rsRow.wasNull()) {
            mInitials = null;
        }

        mSuffix = rsRow.getString(SUFFIX);
        if (rsRow.wasNull()) {
            mSuffix = null;
        }

        mFullName = rsRow.getString(FULL_NAME);
        if (rsRow.wasNull()) {
            mFullName = null;
        }

        mJobTitle = rsRow.getString(JOB_TITLE);
        if (rsRow.wasNull()) {
            mJobTitle = null;
        }

        mTelephoneAreaCode = rsRow.getString(TELEPHONE_AREA_CODE);
        if (rsRow.wasNull()) {
            mTelephoneAreaCode = null;
        }

        mTelephoneNumber = rsRow.getString(TELEPHONE_NUMBER);
        if (rsRow.wasNull()) {
            mTelephoneNumber = null;
        }

        mFaxAreaCode = rsRow.getString(Fax_AREA_CODE);
        if (rsRow.wasNull()) {
            mFaxAreaCode = null;
        }

        mFaxNumber = rsRow.getString(Fax_NUMBER);
        if (rsRow.wasNull()) {
            mFaxNumber = null;
        }

        mMobileAreaCode = rsRow.getString(MOBILE_AREA_CODE);
        if (rsRow.wasNull()) {
            mMobileAreaCode = null;
        }

        mMobileNumber = rsRow.getString(MOBILE_NUMBER);
        if (rsRow.wasNull()) {
            mMobileNumber = null;
        }

        mEmailAddress = rsRow.getString(EMAIL);
        if (rsRow.wasNull()) {
            mEmailAddress = null;
        }

        mWorkbenchNavTreeState = rsRow.getString(workbench_nav_tree_state);
        if (rsRow.wasNull()) {
            mWorkbenchNavTreeState = null;
        }

        mProcessNavTreeState = rsRow.getString(process_nav_tree_state);
        if (rsRow.wasNull()) {
            mProcessNavTreeState = null;
        }

        mWorkbenchLastSelectedIndicator = new Integer(rsRow.getInt(workbench_last_selected_ind));
        if (rsRow.wasNull()) {
            mWorkbenchLastSelectedIndicator = null;
        }

        mAdminIndicator = new Integer(rsRow.getInt(ADMIN_IND));
        if (rsRow.wasNull()) {
            mAdminIndicator = null;
        }

        mFailedLoginAttempts = new Integer(rsRow.getInt(FAILED_LOGIN_ATTEMPTS));
        if (rsRow.wasNull()) {
            mFailedLoginAttempts = null;
        }

        mAccessibleDatabaseRowIdList = rsRow.getString(DB_NAME_LIST);
        if (rsRow.wasNull()) {
            mAccessibleDatabaseRowIdList = null;
        }

        mGlobalUserIndicator = new Integer(rsRow.getInt(GLOBAL_USER_IND));
        if (rsRow.wasNull()) {
            mGlobalUserIndicator = null;
        }

        mMinimumPasswordLength = new Integer(rsRow.getInt(PASS_MIN_LENGTH));
        if (rsRow.wasNull()) {
            mMinimumPasswordLength = null;
        }

        mMaximumPasswordLength = new Integer(rsRow.getInt(PASS_MAX_LENGTH));
        if (rsRow.wasNull()) {
            mMaximumPasswordLength = null;
        }

        mPasswordExpiresIndicator = new Integer(rsRow.getInt(PASS_EXPIRES_IND));
        if (rsRow.wasNull()) {
            mPasswordExpiresIndicator = null;
        }

        mDaysToPasswordExpiry = new Integer(rsRow.getInt(PASS_DAYS_TO_EXPIRY));
        if (rsRow.wasNull()) {
            mDaysToPasswordExpiry = null;
        }

        mNumberOfGraceLogins = new Integer(rsRow.getInt(PASS_NUM_GRACE_LOGINS));
        if (rsRow.wasNull()) {
            mNumberOfGraceLogins = null;
        }

        mNumberOfGraceLoginUsed = new Integer(rsRow.getInt(PASS_GRACE_LOGINS_USED));
        if (rsRow.wasNull()) {
            mNumberOfGraceLoginUsed = null;
        }

        mMaximumFailedLogins = new Integer(rsRow.getInt(PASS_MAX_FAILED_LOGINS));
        if (rsRow.wasNull()) {
            mMaximumFailedLogins = null;
        }

        mPasswordReuseLimit = new Integer(rsRow.getInt(PASS_REUSE_LIMIT));
        if (rsRow.wasNull()) {
            mPasswordReuseLimit = null;
        }

        mPasswordValidationPattern = rsRow.getString(PASS_VALID_PATTERN_STR);
        if (rsRow.wasNull()) {
            mPasswordValidationPattern = null;
        }

        mCaseSensitivePasswordIndicator = new Integer(rsRow.getInt(PASS_CASE_SENSITIVE_IND));
        if (rsRow.wasNull()) {
            mCaseSensitivePasswordIndicator = null;
        }

        // getDate already yields null for SQL NULL, so here the wasNull branch leaves the value
        // unchanged.
        mLastPasswordChangeDate = rsRow.getDate(PASS_LAST_CHANGED_DATE);
        if (rsRow.wasNull()) {
            mLastPasswordChangeDate = null;
        }

        mPrivatePasswordSettingsIndicator = new Integer(rsRow.getInt(PASS_PRIVATE_SETTINGS_IND));
        if (rsRow.wasNull()) {
            mPrivatePasswordSettingsIndicator = null;
        }

        mUserEnabledIndicator = new Integer(rsRow.getInt(USER_ENABLED_IND));
        if (rsRow.wasNull()) {
            mUserEnabledIndicator = null;
        }

        mExtAuthRowid = rsRow.getString(ROWID_EXT_AUTH);
        if (rsRow.wasNull()) {
            mExtAuthRowid = null;
        }

        // Treat empty strings as null
        if (mRowId != null) {
            // These checks run after all columns are read and cover the same string fields commit
            // normalizes, so a row holding empty strings loads the same as one holding NULLs.
            // Integer and date fields are not affected.
            if (mRowId.equals("")) {
                mRowId = null;
            }
        }
        if (mCreator != null) {
            if (mCreator.equals("")) {
                mCreator = null;
            }
        }
        if (mUpdatedBy != null) {
            if (mUpdatedBy.equals("")) {
                mUpdatedBy = null;
            }
        }
        if (mUserName != null) {
            if (mUserName.equals("")) {
                mUserName = null;
            }
        }
        if (mDefaultDatabaseServer != null) {
            if (mDefaultDatabaseServer.equals("")) {
                mDefaultDatabaseServer = null;
            }
        }
        if (mDefaultDatabase != null) {
            if (mDefaultDatabase.equals("")) {
                mDefaultDatabase = null;
            }
        }
        if (mPassword != null) {
            if (mPassword.equals("")) {
                mPassword = null;
            }
        }
        if (mDescription != null) {
            if (mDescription.equals("")) {
                mDescription = null;
            }
        }
        if (mLoginMessage != null) {
            if (mLoginMessage.equals("")) {
                mLoginMessage = null;
            }
        }
        if (mTitle != null) {
            if (mTitle.equals("")) {
                mTitle = null;
            }
        }
        if (mFirstName != null) {
            if (mFirstName.equals("")) {
                mFirstName = null;
            }
        }
        if (mMiddleName != null) {
            if (mMiddleName.equals("")) {
                mMiddleName = null;
            }
        }
        if (mLastName != null) {
            if (mLastName.equals("")) {
                mLastName = null;
            }
        }
        if (mInitials != null) {
            if (mInitials.equals("")) {
                mInitials = null;
            }
        }
        if (mSuffix != null) {
            if (mSuffix.equals("")) {
                mSuffix = null;
            }
        }
        if (mFullName != null) {
            if (mFullName.equals("")) {
                mFullName = null;
            }
        }
        if (mJobTitle != null) {
            if (mJobTitle.equals("")) {
                mJobTitle = null;
            }
        }
        if (mTelephoneAreaCode != null) {
            if (mTelephoneAreaCode.equals("")) {
                mTelephoneAreaCode = null;
            }
        }
        if (mTelephoneNumber != null) {
            if (mTelephoneNumber.equals("")) {
                mTelephoneNumber = null;
            }
        }
        if (mFaxAreaCode != null) {
            if (mFaxAreaCode.equals("")) {
                mFaxAreaCode = null;
            }
        }
        if (mFaxNumber != null) {
            if (mFaxNumber.equals("")) {
                mFaxNumber = null;
            }
        }
        if (mMobileAreaCode != null) {
            if (mMobileAreaCode.equals("")) {
                mMobileAreaCode = null;
            }
        }
        if (mMobileNumber != null) {
            if (mMobileNumber.equals("")) {
                mMobileNumber = null;
            }
        }
        if (mEmailAddress != null) {
            if (mEmailAddress.equals("")) {
                mEmailAddress = null;
            }
        }
        if (mWorkbenchNavTreeState != null) {
            if (mWorkbenchNavTreeState.equals("")) {
                mWorkbenchNavTreeState = null;
            }
        }
        if (mProcessNavTreeState != null) {
            if (mProcessNavTreeState.equals("")) {
                mProcessNavTreeState = null;
            }
        }
        if (mAccessibleDatabaseRowIdList != null) {
            if (mAccessibleDatabaseRowIdList.equals("")) {
                mAccessibleDatabaseRowIdList = null;
            }
        }
        if (mPasswordValidationPattern != null) {
            if (mPasswordValidationPattern.equals("")) {
                mPasswordValidationPattern = null;
            }
        }
        if (mExtAuthRowid != null) {
            if (mExtAuthRowid.equals("")) {
                mExtAuthRowid = null;
            }
        }

        // Use the row id as the record unique key
        setPrimaryKey(mRowId.toString());
        // The setPrimaryKey call just above also rewrites mRowId with the same value. Marking the
        // object existing afterwards means a commit straight after populate does nothing.
        markAsExisting();
        clearOldStatus();
    }


    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        } else {
            return blob.getBytes(1, (int)blob.length());
        }
    }


    /**
     * Sets the primary key and keeps the row id in step with it
     */
    public void setPrimaryKey(String k) {
        // Overridden so that keys from generateNewRowId in commit, keys passed to the constructors
        // and keys applied in populate all reach mRowId, which is what the INSERT binds. A null
        // key sets mRowId to null as well.
        super.setPrimaryKey(k);
        mRowId = k;
    }

    /**
     * Method to write to ObjectOutput
     * Needs to be overwritten in order to save our member variables
     *
     * @param oOutput the ObjectOutput to write to
     */
    public void writeExternal(ObjectOutput oOutput) throws IOException {
        // The base-class fields are written first, and readExternal reads them first. After that,
        // both methods walk the fields in the same order, so any change to one order must be made
        // to the other.
        super.writeExternal(oOutput);
        oOutput.writeObject(mRowId);
oOutput.writeObject(mCreateDate);
oOutput.writeObject(mCreator);
oOutput.writeObject(mLastUpdateDate);
oOutput.writeObject(mUpdatedBy);
oOutput.writeObject(mUserName);
oOutput.writeObject(mDefaultDatabaseServer);
oOutput.writeObject(mDefaultDatabase);
oOutput.writeObject(mPassword);
            // Integers are written as a presence byte and then, only if present, a four-byte int:
            // a value of 7 becomes byte 1 then int 7, while null is just byte 0. Strings,
            // timestamps and dates go through writeObject, which encodes null itself.
            if (mGroupIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mGroupIndicator.intValue());
            }
oOutput.writeObject(mDescription);
oOutput.writeObject(mLoginMessage);
            if (mDebugLogIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mDebugLogIndicator.intValue());
            }
            if (mUsageLogIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mUsageLogIndicator.intValue());
            }
oOutput.writeObject(mTitle);
oOutput.writeObject(mFirstName);
oOutput.writeObject(mMiddleName);
oOutput.writeObject(mLastName);
oOutput.writeObject(mInitials);
oOutput.writeObject(mSuffix);
oOutput.writeObject(mFullName);
oOutput.writeObject(mJobTitle);
oOutput.writeObject(mTelephoneAreaCode);
oOutput.writeObject(mTelephoneNumber);
oOutput.writeObject(mFaxAreaCode);
oOutput.writeObject(mFaxNumber);
oOutput.writeObject(mMobileAreaCode);
oOutput.writeObject(mMobileNumber);
oOutput.writeObject(mEmailAddress);
oOutput.writeObject(mWorkbenchNavTreeState);
oOutput.writeObject(mProcessNavTreeState);
            if (mWorkbenchLastSelectedIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mWorkbenchLastSelectedIndicator.intValue());
            }
            if (mAdminIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mAdminIndicator.intValue());
            }
            if (mFailedLoginAttempts == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mFailedLoginAttempts.intValue());
            }
// String fields between the integer blocks still go through writeObject; only Integer fields use
// the presence byte.
oOutput.writeObject(mAccessibleDatabaseRowIdList);
            if (mGlobalUserIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mGlobalUserIndicator.intValue());
            }
            if (mMinimumPasswordLength == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mMinimumPasswordLength.intValue());
            }
            if (mMaximumPasswordLength == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mMaximumPasswordLength.intValue());
            }
            if (mPasswordExpiresIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mPasswordExpiresIndicator.intValue());
            }
            if (mDaysToPasswordExpiry == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mDaysToPasswordExpiry.intValue());
            }
            if (mNumberOfGraceLogins == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mNumberOfGraceLogins.intValue());
            }
            if (mNumberOfGraceLoginUsed == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mNumberOfGraceLoginUsed.intValue());
            }
            if (mMaximumFailedLogins == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mMaximumFailedLogins.intValue());
            }
            if (mPasswordReuseLimit == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mPasswordReuseLimit.intValue());
            }
oOutput.writeObject(mPasswordValidationPattern);
            if (mCaseSensitivePasswordIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mCaseSensitivePasswordIndicator.intValue());
            }
// The password change date is written as an object, so it keeps its java.sql.Date type through the
// stream.
oOutput.writeObject(mLastPasswordChangeDate);
            if (mPrivatePasswordSettingsIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mPrivatePasswordSettingsIndicator.intValue());
            }
            if (mUserEnabledIndicator == null) {
                oOutput.writeByte(0);
            } else {
                oOutput.writeByte(1);
                oOutput.writeInt(mUserEnabledIndicator.intValue());
            }
// The last field written; readExternal must end on the same field.
oOutput.writeObject(mExtAuthRowid);
    }


    /**
     * Method to read from ObjectInput
     * Needs to be overwritten in order to restore our member variables
     *
     * @param oInput the ObjectInput to read from
     */
    public void readExternal(ObjectInput oInput) throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeExternal wrote: base fields, then row id, audit fields
        // and the rest. Fields are assigned directly, so no change is recorded.
        super.readExternal(oInput);

        // Each readObject result is cast to the declared type. A stream written in a different
        // order fails with a ClassCastException or misaligned reads.
        mRowId = (String)oInput.readObject();
mCreateDate = (Timestamp)oInput.readObject();
mCreator = (String)oInput.readObject();
mLastUpdateDate = (Timestamp)oInput.readObject();
mUpdatedBy = (String)oInput.readObject();
mUserName = (String)oInput.readObject();
mDefaultDatabaseServer = (String)oInput.readObject();
mDefaultDatabase = (String)oInput.readObject();
mPassword = (String)oInput.readObject();
        {byte bNotNull = oInput.readByte(); mGroupIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
// The group indicator block just above reads the presence byte. Only a byte of exactly 1 is
// followed by an int; any other byte gives null without reading further.
mDescription = (String)oInput.readObject();
mLoginMessage = (String)oInput.readObject();
        {byte bNotNull = oInput.readByte(); mDebugLogIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mUsageLogIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
mTitle = (String)oInput.readObject();
mFirstName = (String)oInput.readObject();
mMiddleName = (String)oInput.readObject();
mLastName = (String)oInput.readObject();
mInitials = (String)oInput.readObject();
mSuffix = (String)oInput.readObject();
mFullName = (String)oInput.readObject();
mJobTitle = (String)oInput.readObject();
mTelephoneAreaCode = (String)oInput.readObject();
mTelephoneNumber = (String)oInput.readObject();
mFaxAreaCode = (String)oInput.readObject();
mFaxNumber = (String)oInput.readObject();
mMobileAreaCode = (String)oInput.readObject();
mMobileNumber = (String)oInput.readObject();
mEmailAddress = (String)oInput.readObject();
mWorkbenchNavTreeState = (String)oInput.readObject();
mProcessNavTreeState = (String)oInput.readObject();
        {byte bNotNull = oInput.readByte(); mWorkbenchLastSelectedIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mAdminIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mFailedLoginAttempts = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
mAccessibleDatabaseRowIdList = (String)oInput.readObject();
        {byte bNotNull = oInput.readByte(); mGlobalUserIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mMinimumPasswordLength = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mMaximumPasswordLength = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mPasswordExpiresIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mDaysToPasswordExpiry = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mNumberOfGraceLogins = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mNumberOfGraceLoginUsed = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mMaximumFailedLogins = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mPasswordReuseLimit = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
mPasswordValidationPattern = (String)oInput.readObject();
        {byte bNotNull = oInput.readByte(); mCaseSensitivePasswordIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
// Cast to java.sql.Date, matching the object written for the password change date.
mLastPasswordChangeDate = (java.sql.Date)oInput.readObject();
        {byte bNotNull = oInput.readByte(); mPrivatePasswordSettingsIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
        {byte bNotNull = oInput.readByte(); mUserEnabledIndicator = (bNotNull == 1 ? new Integer(oInput.readInt()) : null);}
// The last field read; readExternal consumes exactly what writeExternal produced and nothing more.
mExtAuthRowid = (String)oInput.readObject();
    }



    /**
     * @return the unique row identifier for the table
     */
    public String getRowId() {
        // Kept equal to the primary key by setPrimaryKey. It is null until a key is supplied,
        // generated by commit or loaded.
        return mRowId;
    }

    /**
     * @return the date field when the record was created
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * @return the user who added the record
     */
    public String getCreator() {
        // May return "CMX" on a new object, the modifying user after an insert, or null after an
        // update commit or forceExisting.
        return mCreator;
    }

    /**
     * Set the user who added the record
     */
    public void setCreator(String v) {
        // Assigns and calls markAsChanged only when the value differs: identical references,
        // including two nulls, are skipped first, then equals decides. commit overwrites the
        // creator before writing, so the value set here does not itself reach the CREATOR column.
        if ((v != mCreator) && ((v == null) || (!v.equals(mCreator)))) {
            mCreator = v;
            markAsChanged();
        }
    }

    /**
     * @return the last date field when the record was updated
     */
    public Timestamp getLastUpdateDate() {
        // Reflects the time of the last commit that passed the status checks, whether or not its
        // statement then succeeded.
        return mLastUpdateDate;
    }

    /**
     * @return the last user who updated the record
     */
    public String getUpdatedBy() {
        // Set by commit to the modifying user; callers can only read it.
        return mUpdatedBy;
    }

    /**
     * @return the user name for the user
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Set the user name for the user
     */
    public void setUserName(String v) {
        // An empty string set here is turned into null by commit. On an update this leaves
        // USER_NAME unchanged, and on an insert the column is omitted.
        if ((v != mUserName) && ((v == null) || (!v.equals(mUserName)))) {
            mUserName = v;
            markAsChanged();
        }
    }

    /**
     * @return the Server Name of the default database
     */
    public String getDefaultDatabaseServer() {
        return mDefaultDatabaseServer;
    }

    /**
     * Set the Server Name of the default database
     */
    public void setDefaultDatabaseServer(String v) {
        if ((v != mDefaultDatabaseServer) && ((v == null) || (!v.equals(mDefaultDatabaseServer)))) {
            mDefaultDatabaseServer = v;
            markAsChanged();
        }
    }

    /**
     * @return the Name of the default database
     */
    public String getDefaultDatabase() {
        return mDefaultDatabase;
    }

    /**
     * Set the Name of the default database
     */
    public void setDefaultDatabase(String v) {
        if ((v != mDefaultDatabase) && ((v == null) || (!v.equals(mDefaultDatabase)))) {
            mDefaultDatabase = v;
            markAsChanged();
        }
    }

    /**
     * @return the password of the user
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * Set the password of the user
     */
    public void setPassword(String v) {
        // Stored and bound exactly as given. An empty string is treated as null by commit, so it
        // does not clear the stored password on an update.
        if ((v != mPassword) && ((v == null) || (!v.equals(mPassword)))) {
            mPassword = v;
            markAsChanged();
        }
    }

    /**
     * @return the group indicator of the user
     */
    public Integer getGroupIndicator() {
        return mGroupIndicator;
    }

    /**
     * Set the group indicator of the user
     */
    public void setGroupIndicator(Integer v) {
        // For Integer fields equals compares by value, so setting new Integer(1) over an existing
        // 1 does not call markAsChanged. A null here leaves GROUP_IND out of the next UPDATE, so
        // the stored value stays.
        if ((v != mGroupIndicator) && ((v == null) || (!v.equals(mGroupIndicator)))) {
            mGroupIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the user description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Set the user description
     */
    public void setDescription(String v) {
        // DESCRIPTION is always in the UPDATE, so passing null, or an empty string that commit
        // turns into null, writes NULL to the stored description.
        if ((v != mDescription) && ((v == null) || (!v.equals(mDescription)))) {
            mDescription = v;
            markAsChanged();
        }
    }

    /**
     * @return the login message
     */
    public String getLoginMessage() {
        return mLoginMessage;
    }

    /**
     * Set the login message
     */
    public void setLoginMessage(String v) {
        if ((v != mLoginMessage) && ((v == null) || (!v.equals(mLoginMessage)))) {
            // An empty message becomes null at commit, and a null LOGON_MESSAGE is left out of the
            // UPDATE, so the stored message stays as it was in both cases.
            mLoginMessage = v;
            markAsChanged();
        }
    }

    /**
     * @return the debug log indicator
     */
    public Integer getDebugLogIndicator() {
        return mDebugLogIndicator;
    }

    /**
     * Set the debug log indicator
     */
    public void setDebugLogIndicator(Integer v) {
        // Same comparison rule as the other Integer setters; a null leaves DEBUG_LOG_IND as stored
        // on the next update.
        if ((v != mDebugLogIndicator) && ((v == null) || (!v.equals(mDebugLogIndicator)))) {
            mDebugLogIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the usage log indicator
     */
    public Integer getUsageLogIndicator() {
        return mUsageLogIndicator;
    }

    /**
     * Set the usage log indicator
     */
    public void setUsageLogIndicator(Integer v) {
        if ((v != mUsageLogIndicator) && ((v == null) || (!v.equals(mUsageLogIndicator)))) {
            mUsageLogIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the user title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Set the user title
     */
    public void setTitle(String v) {
        if ((v != mTitle) && ((v == null) || (!v.equals(mTitle)))) {
            mTitle = v;
            markAsChanged();
        }
    }

    /**
     * @return the user first name
     */
    public String getFirstName() {
        return mFirstName;
    }

    /**
     * Set the user first name
     */
    public void setFirstName(String v) {
        if ((v != mFirstName) && ((v == null) || (!v.equals(mFirstName)))) {
            mFirstName = v;
            markAsChanged();
        }
    }

    /**
     * @return the user middle name
     */
    public String getMiddleName() {
        return mMiddleName;
    }

    /**
     * Set the user middle name
     */
    public void setMiddleName(String v) {
        // Like the description, a null or empty middle name is written as NULL on the next update.
        if ((v != mMiddleName) && ((v == null) || (!v.equals(mMiddleName)))) {
            mMiddleName = v;
            markAsChanged();
        }
    }

    /**
     * @return the user last name
     */
    public String getLastName() {
        return mLastName;
    }

    /**
     * Set the user last name
     */
    public void setLastName(String v) {
        if ((v != mLastName) && ((v == null) || (!v.equals(mLastName)))) {
            mLastName = v;
            markAsChanged();
        }
    }

    /**
     * @return the user initials
     */
    public String getInitials() {
        return mInitials;
    }

    /**
     * Set the user initials
     */
    public void setInitials(String v) {
        if ((v != mInitials) && ((v == null) || (!v.equals(mInitials)))) {
            mInitials = v;
            markAsChanged();
        }
    }

    /**
     * @return the user name suffix
     */
    public String getSuffix() {
        return mSuffix;
    }

    /**
     * Set the user name suffix
     */
    public void setSuffix(String v) {
        if ((v != mSuffix) && ((v == null) || (!v.equals(mSuffix)))) {
            mSuffix = v;
            markAsChanged();
        }
    }

    /**
     * @return the user full display name
     */
    public String getFullName() {
        return mFullName;
    }

    /**
     * Set the user full display name
     */
    public void setFullName(String v) {
        // An empty string becomes null at commit and is left out, but the single space from
        // setToInitialValues is kept and written.
        if ((v != mFullName) && ((v == null) || (!v.equals(mFullName)))) {
            mFullName = v;
            markAsChanged();
        }
    }

    /**
     * @return the user job title
     */
    public String getJobTitle() {
        return mJobTitle;
    }

    /**
     * Set the user job title
     */
    public void setJobTitle(String v) {
        if ((v != mJobTitle) && ((v == null) || (!v.equals(mJobTitle)))) {
            mJobTitle = v;
            markAsChanged();
        }
    }

    /**
     * @return the user phone number area code
     */
    public String getTelephoneAreaCode() {
        return mTelephoneAreaCode;
    }

    /**
     * Set the user phone number area code
     */
    public void setTelephoneAreaCode(String v) {
        if ((v != mTelephoneAreaCode) && ((v == null) || (!v.equals(mTelephoneAreaCode)))) {
            mTelephoneAreaCode = v;
            markAsChanged();
        }
    }

    /**
     * @return the user phone number (without area code)
     */
    public String getTelephoneNumber() {
        return mTelephoneNumber;
    }

    /**
     * Set the user phone number (without area code)
     */
    public void setTelephoneNumber(String v) {
        if ((v != mTelephoneNumber) && ((v == null) || (!v.equals(mTelephoneNumber)))) {
            mTelephoneNumber = v;
            markAsChanged();
        }
    }

    /**
     * @return the user fax number area code
     */
    public String getFaxAreaCode() {
        return mFaxAreaCode;
    }

    /**
     * Set the user fax number area code
     */
    public void setFaxAreaCode(String v) {
        if ((v != mFaxAreaCode) && ((v == null) || (!v.equals(mFaxAreaCode)))) {
            mFaxAreaCode = v;
            markAsChanged();
        }
    }

    /**
     * @return the user fax number (without area code)
     */
    public String getFaxNumber() {
        return mFaxNumber;
    }

    /**
     * Set the user fax number (without area code)
     */
    public void setFaxNumber(String v) {
        if ((v != mFaxNumber) && ((v == null) || (!v.equals(mFaxNumber)))) {
            mFaxNumber = v;
            markAsChanged();
        }
    }

    /**
     * @return the user mobile number area code
     */
    public String getMobileAreaCode() {
        return mMobileAreaCode;
    }

    /**
     * Set the user mobile number area code
     */
    public void setMobileAreaCode(String v) {
        if ((v != mMobileAreaCode) && ((v == null) || (!v.equals(mMobileAreaCode)))) {
            mMobileAreaCode = v;
            markAsChanged();
        }
    }

    /**
     * @return the user mobile number (without area code)
     */
    public String getMobileNumber() {
        return mMobileNumber;
    }

    /**
     * Set the user mobile number (without area code)
     */
    public void setMobileNumber(String v) {
        if ((v != mMobileNumber) && ((v == null) || (!v.equals(mMobileNumber)))) {
            mMobileNumber = v;
            markAsChanged();
        }
    }

    /**
     * @return the user email address
     */
    public String getEmailAddress() {
        return mEmailAddress;
    }

    /**
     * Set the user email address
     */
    public void setEmailAddress(String v) {
        // The address is stored as given; its format is not checked here. An empty value is
        // treated as null by commit.
        if ((v != mEmailAddress) && ((v == null) || (!v.equals(mEmailAddress)))) {
            mEmailAddress = v;
            markAsChanged();
        }
    }

    /**
     * @return the state of the Workbench navigation tree
     */
    public String getWorkbenchNavTreeState() {
        return mWorkbenchNavTreeState;
    }

    /**
     * Set the state of the Workbench navigation tree
     */
    public void setWorkbenchNavTreeState(String v) {
        if ((v != mWorkbenchNavTreeState) && ((v == null) || (!v.equals(mWorkbenchNavTreeState)))) {
            mWorkbenchNavTreeState = v;
            markAsChanged();
        }
    }

    /**
     * @return the state of the Process navigation tree
     */
    public String getProcessNavTreeState() {
        return mProcessNavTreeState;
    }

    /**
     * Set the state of the Process navigation tree
     */
    public void setProcessNavTreeState(String v) {
        if ((v != mProcessNavTreeState) && ((v == null) || (!v.equals(mProcessNavTreeState)))) {
            mProcessNavTreeState = v;
            markAsChanged();
        }
    }

    /**
     * @return the last Workbench selection indicator of the user
     */
    public Integer getWorkbenchLastSelectedIndicator() {
        return mWorkbenchLastSelectedIndicator;
    }

    /**
     * Set the last Workbench selection indicator of the user
     */
    public void setWorkbenchLastSelectedIndicator(Integer v) {
        if ((v != mWorkbenchLastSelectedIndicator) && ((v == null) || (!v.equals(mWorkbenchLastSelectedIndicator)))) {
            mWorkbenchLastSelectedIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the admin indicator
     */
    public Integer getAdminIndicator() {
        return mAdminIndicator;
    }

    /**
     * Set the admin indicator
     */
    public void setAdminIndicator(Integer v) {
        // Compared by value like the other Integer setters. A null here is left out of the next
        // UPDATE, so it does not clear a stored ADMIN_IND.
        if ((v != mAdminIndicator) && ((v == null) || (!v.equals(mAdminIndicator)))) {
            mAdminIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the number of failed login attempts
     */
    public Integer getFailedLoginAttempts() {
        return mFailedLoginAttempts;
    }

    /**
     * Set the number of failed login attempts
     */
    public void setFailedLoginAttempts(Integer v) {
        // Stored as given with no range check. Setting null leaves FAILED_LOGIN_ATTEMPTS out of
        // the next UPDATE, so writing a count back to zero needs 0 rather than null.
        if ((v != mFailedLoginAttempts) && ((v == null) || (!v.equals(mFailedLoginAttempts)))) {
            mFailedLoginAttempts = v;
            markAsChanged();
        }
    }

    /**
     * @return the list of databases the user has access to
     */
    public String getAccessibleDatabaseRowIdList() {
        return mAccessibleDatabaseRowIdList;
    }

    /**
     * Set the list of databases the user has access to
     */
    public void setAccessibleDatabaseRowIdList(String v) {
        // The text is stored and written to DB_NAME_LIST as one string; its internal structure is
        // not parsed here.
        if ((v != mAccessibleDatabaseRowIdList) && ((v == null) || (!v.equals(mAccessibleDatabaseRowIdList)))) {
            mAccessibleDatabaseRowIdList = v;
            markAsChanged();
        }
    }

    /**
     * @return the global user indicator
     */
    public Integer getGlobalUserIndicator() {
        return mGlobalUserIndicator;
    }

    /**
     * Set the global user indicator
     */
    public void setGlobalUserIndicator(Integer v) {
        if ((v != mGlobalUserIndicator) && ((v == null) || (!v.equals(mGlobalUserIndicator)))) {
            mGlobalUserIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the minimum password length
     */
    public Integer getMinimumPasswordLength() {
        return mMinimumPasswordLength;
    }

    /**
     * Set the minimum password length
     */
    public void setMinimumPasswordLength(Integer v) {
        if ((v != mMinimumPasswordLength) && ((v == null) || (!v.equals(mMinimumPasswordLength)))) {
            mMinimumPasswordLength = v;
            markAsChanged();
        }
    }

    /**
     * @return the maximum password length
     */
    public Integer getMaximumPasswordLength() {
        return mMaximumPasswordLength;
    }

    /**
     * Set the maximum password length
     */
    public void setMaximumPasswordLength(Integer v) {
        if ((v != mMaximumPasswordLength) && ((v == null) || (!v.equals(mMaximumPasswordLength)))) {
            mMaximumPasswordLength = v;
            markAsChanged();
        }
    }

    /**
     * @return the password expires indicator
     */
    public Integer getPasswordExpiresIndicator() {
        return mPasswordExpiresIndicator;
    }

    /**
     * Set the password expires indicator
     */
    public void setPasswordExpiresIndicator(Integer v) {
        if ((v != mPasswordExpiresIndicator) && ((v == null) || (!v.equals(mPasswordExpiresIndicator)))) {
            mPasswordExpiresIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the number of days after which password expires
     */
    public Integer getDaysToPasswordExpiry() {
        return mDaysToPasswordExpiry;
    }

    /**
     * Set the number of days after which password expires
     */
    public void setDaysToPasswordExpiry(Integer v) {
        if ((v != mDaysToPasswordExpiry) && ((v == null) || (!v.equals(mDaysToPasswordExpiry)))) {
            mDaysToPasswordExpiry = v;
            markAsChanged();
        }
    }

    /**
     * @return the number of grace logins
     */
    public Integer getNumberOfGraceLogins() {
        return mNumberOfGraceLogins;
    }

    /**
     * Set the number of grace logins
     */
    public void setNumberOfGraceLogins(Integer v) {
        if ((v != mNumberOfGraceLogins) && ((v == null) || (!v.equals(mNumberOfGraceLogins)))) {
            mNumberOfGraceLogins = v;
            markAsChanged();
        }
    }

    /**
     * @return the number of grace logins used
     */
    public Integer getNumberOfGraceLoginUsed() {
        return mNumberOfGraceLoginUsed;
    }

    /**
     * Set the number of grace logins used
     */
    public void setNumberOfGraceLoginUsed(Integer v) {
        if ((v != mNumberOfGraceLoginUsed) && ((v == null) || (!v.equals(mNumberOfGraceLoginUsed)))) {
            mNumberOfGraceLoginUsed = v;
            markAsChanged();
        }
    }

    /**
     * @return the maximum number of failed logins
     */
    public Integer getMaximumFailedLogins() {
        return mMaximumFailedLogins;
    }

    /**
     * Set the maximum number of failed logins
     */
    public void setMaximumFailedLogins(Integer v) {
        if ((v != mMaximumFailedLogins) && ((v == null) || (!v.equals(mMaximumFailedLogins)))) {
            mMaximumFailedLogins = v;
            markAsChanged();
        }
    }

    /**
     * @return the password reuse limit
     */
    public Integer getPasswordReuseLimit() {
        return mPasswordReuseLimit;
    }

    /**
     * Set the password reuse limit
     */
    public void setPasswordReuseLimit(Integer v) {
        if ((v != mPasswordReuseLimit) && ((v == null) || (!v.equals(mPasswordReuseLimit)))) {
            mPasswordReuseLimit = v;
            markAsChanged();
        }
    }

    /**
     * @return the password validation pattern string
     */
    public String getPasswordValidationPattern() {
        return mPasswordValidationPattern;
    }

    /**
     * Set the password validation pattern string
     */
    public void setPasswordValidationPattern(String v) {
        // Always in the UPDATE, so null or an empty string clears the stored
        // PASS_VALID_PATTERN_STR. The pattern text is neither compiled nor checked here.
        if ((v != mPasswordValidationPattern) && ((v == null) || (!v.equals(mPasswordValidationPattern)))) {
            mPasswordValidationPattern = v;
            markAsChanged();
        }
    }

    /**
     * @return the case sensitive password indicator
     */
    public Integer getCaseSensitivePasswordIndicator() {
        return mCaseSensitivePasswordIndicator;
    }

    /**
     * Set the case sensitive password indicator
     */
    public void setCaseSensitivePasswordIndicator(Integer v) {
        if ((v != mCaseSensitivePasswordIndicator) && ((v == null) || (!v.equals(mCaseSensitivePasswordIndicator)))) {
            mCaseSensitivePasswordIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the date when password was last changed
     */
    public Date getLastPasswordChangeDate() {
        // Holds the current time for a new object or one read from XML without the attribute, and
        // the stored value after populate.
        return mLastPasswordChangeDate;
    }

    /**
     * Set the date when password was last changed
     */
    public void setLastPasswordChangeDate(Date v) {
        // Equality is by millisecond value, so two dates for the same day with different times
        // count as a change. A null here leaves PASS_LAST_CHANGED_DATE unchanged on update.
        if ((v != mLastPasswordChangeDate) && ((v == null) || (!v.equals(mLastPasswordChangeDate)))) {
            mLastPasswordChangeDate = v;
            markAsChanged();
        }
    }

    /**
     * @return the private password settings indicator for the user
     */
    public Integer getPrivatePasswordSettingsIndicator() {
        return mPrivatePasswordSettingsIndicator;
    }

    /**
     * Set the private password settings indicator for the user
     */
    public void setPrivatePasswordSettingsIndicator(Integer v) {
        if ((v != mPrivatePasswordSettingsIndicator) && ((v == null) || (!v.equals(mPrivatePasswordSettingsIndicator)))) {
            mPrivatePasswordSettingsIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the user enabled indicator
     */
    public Integer getUserEnabledIndicator() {
        return mUserEnabledIndicator;
    }

    /**
     * Set the user enabled indicator
     */
    public void setUserEnabledIndicator(Integer v) {
        // Compared by value; a null leaves USER_ENABLED_IND as stored on the next update.
        if ((v != mUserEnabledIndicator) && ((v == null) || (!v.equals(mUserEnabledIndicator)))) {
            mUserEnabledIndicator = v;
            markAsChanged();
        }
    }

    /**
     * @return the row id of the external authentication setting for the user
     */
    public String getExtAuthRowid() {
        return mExtAuthRowid;
    }

    /**
     * Set the row id of the external authentication setting for the user
     */
    public void setExtAuthRowid(String v) {
        // Always in the UPDATE; setting null or an empty string writes NULL to ROWID_EXT_AUTH at
        // the next commit.
        if ((v != mExtAuthRowid) && ((v == null) || (!v.equals(mExtAuthRowid)))) {
            mExtAuthRowid = v;
            markAsChanged();
        }
    }

    /**
     * Method to log the objects values
     */
    private void logObjectValues() {
        // don't run the rest of this unless debug is enabled
        if (!log.isDebugEnabled()) {
            return;
        }

        // Builds one line shaped like C_REPOS_USER[ ROWID_USER=R1 CREATOR=u ...
        // ROWID_EXT_AUTH=null ]. Each field appears as column, equals sign and value followed by a
        // space; CREATE_DATE is not included.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(C_REPOS_USER);
        sbBuffer.append("[ ");
                sbBuffer.append(ROWID_USER);
                sbBuffer.append("=");
                    if (mRowId == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mRowId.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(CREATOR);
                sbBuffer.append("=");
                    if (mCreator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mCreator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(LAST_UPDATE_DATE);
                sbBuffer.append("=");
                    if (mLastUpdateDate == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mLastUpdateDate.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(UPDATED_BY);
                sbBuffer.append("=");
                    if (mUpdatedBy == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mUpdatedBy.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(USER_NAME);
                sbBuffer.append("=");
                    if (mUserName == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mUserName.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(DB_SERVER);
                sbBuffer.append("=");
                    if (mDefaultDatabaseServer == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mDefaultDatabaseServer.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(USER_DB);
                sbBuffer.append("=");
                    if (mDefaultDatabase == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mDefaultDatabase.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASSWORD);
                sbBuffer.append("=");
                    if (mPassword == null) {
                        sbBuffer.append("null");
                    } else {
                        // the password itself is never written to the log
                        sbBuffer.append("****");
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(GROUP_IND);
                sbBuffer.append("=");
                    if (mGroupIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mGroupIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(DESCRIPTION);
                sbBuffer.append("=");
                    if (mDescription == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mDescription.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(LOGON_MESSAGE);
                sbBuffer.append("=");
                    if (mLoginMessage == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mLoginMessage.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(DEBUG_LOG_IND);
                sbBuffer.append("=");
                    if (mDebugLogIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mDebugLogIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(USAGE_LOG_IND);
                sbBuffer.append("=");
                    if (mUsageLogIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mUsageLogIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(TITLE);
                sbBuffer.append("=");
                    if (mTitle == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mTitle.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(FIRST_NAME);
                sbBuffer.append("=");
                    if (mFirstName == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mFirstName.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(MIDDLE_NAME);
                sbBuffer.append("=");
                    if (mMiddleName == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mMiddleName.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(LAST_NAME);
                sbBuffer.append("=");
                    if (mLastName == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mLastName.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(INITIALS);
                sbBuffer.append("=");
                    if (mInitials == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mInitials.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(SUFFIX);
                sbBuffer.append("=");
                    if (mSuffix == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mSuffix.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(FULL_NAME);
                sbBuffer.append("=");
                    if (mFullName == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mFullName.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(JOB_TITLE);
                sbBuffer.append("=");
                    if (mJobTitle == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mJobTitle.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(TELEPHONE_AREA_CODE);
                sbBuffer.append("=");
                    if (mTelephoneAreaCode == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mTelephoneAreaCode.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(TELEPHONE_NUMBER);
                sbBuffer.append("=");
                    if (mTelephoneNumber == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mTelephoneNumber.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(Fax_AREA_CODE);
                sbBuffer.append("=");
                    if (mFaxAreaCode == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mFaxAreaCode.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(Fax_NUMBER);
                sbBuffer.append("=");
                    if (mFaxNumber == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mFaxNumber.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(MOBILE_AREA_CODE);
                sbBuffer.append("=");
                    if (mMobileAreaCode == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mMobileAreaCode.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(MOBILE_NUMBER);
                sbBuffer.append("=");
                    if (mMobileNumber == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mMobileNumber.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(EMAIL);
                sbBuffer.append("=");
                    if (mEmailAddress == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mEmailAddress.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(workbench_nav_tree_state);
                sbBuffer.append("=");
                    if (mWorkbenchNavTreeState == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mWorkbenchNavTreeState.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(process_nav_tree_state);
                sbBuffer.append("=");
                    if (mProcessNavTreeState == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mProcessNavTreeState.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(workbench_last_selected_ind);
                sbBuffer.append("=");
                    if (mWorkbenchLastSelectedIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mWorkbenchLastSelectedIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(ADMIN_IND);
                sbBuffer.append("=");
                    if (mAdminIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mAdminIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(FAILED_LOGIN_ATTEMPTS);
                sbBuffer.append("=");
                    if (mFailedLoginAttempts == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mFailedLoginAttempts.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(DB_NAME_LIST);
                sbBuffer.append("=");
                    if (mAccessibleDatabaseRowIdList == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mAccessibleDatabaseRowIdList.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(GLOBAL_USER_IND);
                sbBuffer.append("=");
                    if (mGlobalUserIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mGlobalUserIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_MIN_LENGTH);
                sbBuffer.append("=");
                    if (mMinimumPasswordLength == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mMinimumPasswordLength.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_MAX_LENGTH);
                sbBuffer.append("=");
                    if (mMaximumPasswordLength == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mMaximumPasswordLength.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_EXPIRES_IND);
                sbBuffer.append("=");
                    if (mPasswordExpiresIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mPasswordExpiresIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_DAYS_TO_EXPIRY);
                sbBuffer.append("=");
                    if (mDaysToPasswordExpiry == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mDaysToPasswordExpiry.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_NUM_GRACE_LOGINS);
                sbBuffer.append("=");
                    if (mNumberOfGraceLogins == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mNumberOfGraceLogins.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_GRACE_LOGINS_USED);
                sbBuffer.append("=");
                    if (mNumberOfGraceLoginUsed == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mNumberOfGraceLoginUsed.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_MAX_FAILED_LOGINS);
                sbBuffer.append("=");
                    if (mMaximumFailedLogins == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mMaximumFailedLogins.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_REUSE_LIMIT);
                sbBuffer.append("=");
                    if (mPasswordReuseLimit == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mPasswordReuseLimit.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_VALID_PATTERN_STR);
                sbBuffer.append("=");
                    if (mPasswordValidationPattern == null) {
                        sbBuffer.append("null");
                    } else {
                        // The validation pattern is logged in full, unlike the password.
                        sbBuffer.append(mPasswordValidationPattern.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_CASE_SENSITIVE_IND);
                sbBuffer.append("=");
                    if (mCaseSensitivePasswordIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mCaseSensitivePasswordIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_LAST_CHANGED_DATE);
                sbBuffer.append("=");
                    if (mLastPasswordChangeDate == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mLastPasswordChangeDate.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(PASS_PRIVATE_SETTINGS_IND);
                sbBuffer.append("=");
                    if (mPrivatePasswordSettingsIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mPrivatePasswordSettingsIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(USER_ENABLED_IND);
                sbBuffer.append("=");
                    if (mUserEnabledIndicator == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mUserEnabledIndicator.toString());
                    }
                    sbBuffer.append(' ');
                sbBuffer.append(ROWID_EXT_AUTH);
                sbBuffer.append("=");
                    if (mExtAuthRowid == null) {
                        sbBuffer.append("null");
                    } else {
                        sbBuffer.append(mExtAuthRowid.toString());
                    }
                    sbBuffer.append(' ');
        sbBuffer.append("]");
        // Written at debug level only; the early return at the top means the buffer is never built
        // otherwise.
        log.debug(sbBuffer.toString());
    }

}
