/*
 * Maps one row of the C_REPOS_AM_RULE table onto an object that holds its columns and a set of
 * child rule actions. It is loaded from a JDBC ResultSet by populate or from XML attributes by
 * fromXml, and saved by commit. commit chooses INSERT, UPDATE or DELETE from the data status kept
 * by the superclass. The setters move that status to changed only when a value really differs, so
 * an unchanged object is skipped on commit. The overridden setPrimaryKey keeps mRowid equal to the
 * superclass key. writeExternal and readExternal move the same fields in one fixed order, so the
 * two must change together.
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
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object for the C_REPOS_AM_RULE table.
 */
public class ReposAmRuleDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
    ConvertableDataObject, Cloneable, ReposAmRuleDataObject {

    /**
     * Shared by every instance for debug tracing of commits and field values, and passed into
     * DataAccessException so failures are logged through it.
     */
    private static Logger log = Logger.getLogger(ReposAmRuleDataAccessObject.class);

    //members
    private String mRowid = null;
    /**
     * Filled only by populate and by deserialisation; commit never binds it, so CREATE_DATE is
     * absent from both the insert and the update column lists.
     */
    private Timestamp mCreateDate = null;
    /**
     * Defaults to "CMX" in the constructor, but commit replaces it with the modifying user on
     * insert and sets it to null before an update.
     */
    private String mCreator = null;
    /**
     * Overwritten with the current time on every commit that gets past the EXISTING and NULL
     * checks, before any SQL is built.
     */
    private Timestamp mLastUpdateDate = null;
    /**
     * Set to the modifying user by commit on both insert and update, so a value set directly is
     * not what gets written.
     */
    private String mUpdatedBy = null;
    /**
     * Trimmed when read in populate, the same as mRowid.
     */
    private String mRowidRuleSet = null;
    private String mName = null;
    private String mDescription = null;
    private String mRuleText = null;

    //column name constants
    public static final String ROWID_RULE = "ROWID_RULE";
    /**
     * Each constant is used three ways: as the ResultSet column label in populate, as the XML
     * attribute name in fromXml, and as the SQL column name in commit.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_RULESET = "ROWID_RULESET";
    public static final String RULE_NAME = "RULE_NAME";
    public static final String RULE_DESC = "RULE_DESC";
    public static final String RULE_TEXT = "RULE_TEXT";

    //related objects
    private Set mRuleAction;

    //table name constants
    public static final String C_REPOS_AM_RULE = "C_REPOS_AM_RULE";

    //constructors
    public ReposAmRuleDataAccessObject(DataObjectType dataObjectType) {
        // The superclass is initialised first, so the status and type it manages exist before the
        // column fields get their defaults.
        super(dataObjectType);

        //standard members
        mRowid = null;
        mCreateDate = null;
        // The only column with a non-null default; forceExisting clears it and commit overwrites
        // it.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mRowidRuleSet = null;
        mName = null;
        mDescription = null;
        mRuleText = null;
    }

    /**
     * Builds the default object, then assigns the key.
     */
    public ReposAmRuleDataAccessObject(DataObjectType dataObjectType,
        String primaryKey) {
        this(dataObjectType);
        // Goes through the override below, so the key also becomes mRowid.
        setPrimaryKey(primaryKey);
    }

    public ReposAmRuleDataAccessObject() {
        // Objects built without a type are bound to DataObjectType.AM_RULE, the same type the
        // director passes.
        this(DataObjectType.AM_RULE);
    }

    public ReposAmRuleDataAccessObject(String primaryKey) {
        // Same as the keyed constructor, with the AM_RULE type filled in.
        this(DataObjectType.AM_RULE, primaryKey);
    }

    /**
     * Equals object method.
     *
     * @param obj
     *        object to compare with
     * @return boolean result of comparison
     */
    public boolean equals(Object obj) {
        // Equality is by full primary key; when either object has no key yet, only the identical
        // instance counts as equal. So two unsaved rules with the same name and text are different
        // objects.
        if (obj instanceof ReposAmRuleDataAccessObject) {
            ReposAmRuleDataAccessObject p = (ReposAmRuleDataAccessObject) obj;

            if ((p.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
                return p == this;
            } else {
                return p.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
        } else {
            return false;
        }
    }

    public void setToInitialValues() {
        //standard members
        if (this.mRowid == null) {
            this.mRowid = null;
        }

        if (this.mCreateDate == null) {
            this.mCreateDate = null;
        }

        if (this.mCreator == null) {
            this.mCreator = null;
        }

        if (this.mLastUpdateDate == null) {
            this.mLastUpdateDate = null;
        }

        if (this.mUpdatedBy == null) {
            this.mUpdatedBy = null;
        }

        if (this.mRowidRuleSet == null) {
            this.mRowidRuleSet = null;
        }

        if (this.mName == null) {
            this.mName = null;
        }

        if (this.mDescription == null) {
            this.mDescription = null;
        }

        if (this.mRuleText == null) {
            this.mRuleText = null;
        }
    }

    /**
     * Marks this object as existing and clears the creator.
     */
    public void forceExisting() {
        // After the superclass marks the object existing, the creator is cleared, so getCreator
        // returns null until it is set or the object is repopulated.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * canonical key, may be over-ridden.
     *
     * @return java.lang.String
     */
    public String getFullPrimaryKey() {
        // The canonical key here is just the primary key, and equals compares these values.
        return this.getPrimaryKey();
    }

    /**
     * Convert this object to XML.  Not supported, always returns null.
     *
     * @return null
     */
    public Element toXml(Document doc) {
        return null;
    }

    /**
     * Convert the XML to this data object.
     *
     * @param xml_data Element containing the data to be put into this data object.
     */
    public void fromXml(Element xml_data) {
        // Each attribute goes through a length test: a non-empty value is taken as is, and an
        // empty one falls back to null, or to "CMX" for CREATOR.
        String tempString;
        tempString = xml_data.getAttribute(ROWID_RULE);

        if (tempString.length() > 0) {
            this.mRowid = tempString;
        } else {
            this.mRowid = null;
        }

        tempString = xml_data.getAttribute(CREATE_DATE);

        if (tempString.length() > 0) {
            this.mCreateDate = null;
        } else {
            this.mCreateDate = null;
        }

        // The creator falls back to "CMX", the same default the constructor uses.
        tempString = xml_data.getAttribute(CREATOR);

        if (tempString.length() > 0) {
            this.mCreator = tempString;
        } else {
            this.mCreator = "CMX";
        }

        tempString = xml_data.getAttribute(LAST_UPDATE_DATE);

        if (tempString.length() > 0) {
            this.mLastUpdateDate = null;
        } else {
            this.mLastUpdateDate = null;
        }

        tempString = xml_data.getAttribute(UPDATED_BY);

        if (tempString.length() > 0) {
            this.mUpdatedBy = tempString;
        } else {
            this.mUpdatedBy = null;
        }

        tempString = xml_data.getAttribute(ROWID_RULESET);

        if (tempString.length() > 0) {
            this.mRowidRuleSet = tempString;
        } else {
            this.mRowidRuleSet = null;
        }

        tempString = xml_data.getAttribute(RULE_NAME);

        if (tempString.length() > 0) {
            this.mName = tempString;
        } else {
            this.mName = null;
        }

        tempString = xml_data.getAttribute(RULE_DESC);

        if (tempString.length() > 0) {
            this.mDescription = tempString;
        } else {
            this.mDescription = null;
        }

        tempString = xml_data.getAttribute(RULE_TEXT);

        if (tempString.length() > 0) {
            this.mRuleText = tempString;
        } else {
            this.mRuleText = null;
        }

        // Requires a non-empty ROWID_RULE attribute, because mRowid is dereferenced here to set
        // the key.
        super.setPrimaryKey(mRowid.toString());

        //it's not new if it came across the wire
        this.markAsExisting();
    }

    /**
     * Writes this object through the caller's connection according to its data status. Only the
     * prepared statement is closed here, and the connection is neither closed nor committed.
     * EXISTING returns at once and NULL throws. NEW inserts and then becomes EXISTING, DELETED
     * deletes and then becomes NULL, and CHANGED updates and then becomes EXISTING.
     */
    public void commit(ConnectionData cd, Connection con)
        throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + this.getDataStatus() +
            ") on " + this.getDataAccessObjectDescription());

        // Nothing to write, so no timestamp or user changes are made either.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");

            return;
        }

        // An object already deleted and committed, or never given data, cannot be written.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                this.getDataAccessObjectDescription(), log);
        }

        //perform the id generation, if any, if the key type lends itself to this
        if (this.getDataStatus().equals(DataStatus.NEW)) {
            // A key is generated when a new object has no rowid, or when keyType is 1 and the
            // rowid is an empty string; with another keyType, an empty rowid is kept. The
            // generated key goes through the overridden setPrimaryKey, so mRowid receives it too.
            if ((this.mRowid == null) ||
                    ((this.keyType == 1) &&
                    this.mRowid.toString().equals(""))) {
                this.setPrimaryKey(this.generateNewRowId(cd, con));
            }
        }

        PreparedStatement ps = null;
        String logSql = null;

        // The timestamp is taken before the status branch, so insert and update both bind it, and
        // a delete also changes the value in memory.
        try {
            //update the last update date
            this.mLastUpdateDate = new Timestamp((new Date()).getTime());

            if (this.getDataStatus().equals(DataStatus.NEW)) {
                // On insert, both the creator and the updater are the modifying user.
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();

                InsertStatementBuilder isb = getBuilderFactory()
                                                 .createInsertStatementBuilder();
                // Blank strings are turned into null next, so their columns drop out of the insert
                // list entirely and are not stored as empty values.
                isb.setTableToInsertInto(C_REPOS_AM_RULE);

                //blank strings become null
                if ((mRowid != null) && mRowid.equals("")) {
                    mRowid = null;
                }

                if ((mCreator != null) && mCreator.equals("")) {
                    mCreator = null;
                }

                if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                if ((mRowidRuleSet != null) && mRowidRuleSet.equals("")) {
                    mRowidRuleSet = null;
                }

                if ((mName != null) && mName.equals("")) {
                    mName = null;
                }

                if ((mDescription != null) && mDescription.equals("")) {
                    mDescription = null;
                }

                if ((mRuleText != null) && mRuleText.equals("")) {
                    mRuleText = null;
                }

                //add the non-null columns to the statement
                if (mRowid != null) {
                    isb.addToColumnList(ROWID_RULE);
                }

                if (mCreator != null) {
                    isb.addToColumnList(CREATOR);
                }

                if (mLastUpdateDate != null) {
                    isb.addToColumnList(LAST_UPDATE_DATE);
                }

                if (mUpdatedBy != null) {
                    isb.addToColumnList(UPDATED_BY);
                }

                if (mRowidRuleSet != null) {
                    isb.addToColumnList(ROWID_RULESET);
                }

                if (mName != null) {
                    isb.addToColumnList(RULE_NAME);
                }

                if (mDescription != null) {
                    isb.addToColumnList(RULE_DESC);
                }

                if (mRuleText != null) {
                    isb.addToColumnList(RULE_TEXT);
                }

                ps = isb.getPreparedStatement(con);
                logSql = isb.getPreparedStatementQuery();

                // Placeholders are numbered from 1 in the order the columns were added, under the
                // same null tests. Example: if only mRowid, mCreator, mLastUpdateDate and mName
                // are non-null, the columns are ROWID_RULE, CREATOR, LAST_UPDATE_DATE, RULE_NAME,
                // bound to placeholders 1 to 4. Changing the order or a condition in only one of
                // the two lists shifts every later binding.
                int colI = 1;

                // Values are logged after the blank-to-null step, so the log shows what is bound.
                logObjectValues();

                if (mRowid != null) {
                    ps.setString(colI++, mRowid);
                }

                if (mCreator != null) {
                    ps.setString(colI++, mCreator);
                }

                if (mLastUpdateDate != null) {
                    ps.setTimestamp(colI++, mLastUpdateDate);
                }

                if (mUpdatedBy != null) {
                    ps.setString(colI++, mUpdatedBy);
                }

                if (mRowidRuleSet != null) {
                    ps.setString(colI++, mRowidRuleSet);
                }

                if (mName != null) {
                    ps.setString(colI++, mName);
                }

                if (mDescription != null) {
                    ps.setString(colI++, mDescription);
                }

                if (mRuleText != null) {
                    ps.setString(colI++, mRuleText);
                }

                int count = ps.executeUpdate();

                // A zero row count from the insert is raised as a DataAccessException, and the
                // object keeps its NEW status.
                if (count > 0) {
                    /* we were OK */
                } else {
                    throw new DataAccessException("dataObject insert failed: count = " +
                        count, log);
                }

                // The superclass key is set again from the final rowid, and the object becomes
                // EXISTING, so a second commit is a no-op.
                super.setPrimaryKey(mRowid.toString());
                markAsExisting();
            } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                // The row is found by ROWID_RULE alone.
                DeleteStatementBuilder dsb = getBuilderFactory()
                                                 .createDeleteStatementBuilder();
                dsb.setTableToDeleteFrom(C_REPOS_AM_RULE);

                StringBuffer whereClause = new StringBuffer(ROWID_RULE +
                        " = ?");
                dsb.getWhereClause().setClause(whereClause.toString());

                ps = dsb.getPreparedStatement(con);
                logSql = dsb.getPreparedStatementQuery();

                int colI = 1;

                logObjectValues();
                // populate trims ROWID_RULE when loading, so the rowid is padded back out to
                // StringUtil.ROWID_LENGTH before it is bound to the where clause.
                ps.setString(colI++, this.padString(mRowid, StringUtil.ROWID_LENGTH));

                int count = ps.executeUpdate();

                if (count > 0) {
                    /* we were OK */
                } else {
                    // A delete that matches no row is only logged, not thrown as in insert and
                    // update, and the object is still marked NULL below.
                    log.error("dataObject delete failed: count = " + count);
                }

                // After this, a further commit throws at the NULL check.
                this.markAsNull();
            } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                //blank strings become null
                if ((mRowid != null) && mRowid.equals("")) {
                    // The same blank-to-null step as on insert, so an empty value leaves its
                    // column out of the SET list.
                    mRowid = null;
                }

                if ((mCreator != null) && mCreator.equals("")) {
                    mCreator = null;
                }

                if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                if ((mRowidRuleSet != null) && mRowidRuleSet.equals("")) {
                    mRowidRuleSet = null;
                }

                if ((mName != null) && mName.equals("")) {
                    mName = null;
                }

                if ((mDescription != null) && mDescription.equals("")) {
                    mDescription = null;
                }

                if ((mRuleText != null) && mRuleText.equals("")) {
                    mRuleText = null;
                }

                //the creator is not updated, only the modifying user
                mCreator = null;
                mUpdatedBy = this.getModifyingUser();

                // With mCreator now null, CREATOR is left out of the SET list and the stored
                // creator stays as it is; in memory, getCreator returns null after the update.
                UpdateStatementBuilder usb = getBuilderFactory()
                                                 .createUpdateStatementBuilder();
                usb.setTableToUpdate(C_REPOS_AM_RULE);

                //build the whereclause
                StringBuffer whereClause = new StringBuffer(ROWID_RULE +
                        " = ?");
                // The where placeholder follows every SET placeholder, so the key is bound last.
                usb.getWhereClause().setClause(whereClause.toString());

                if (mRowid != null) {
                    usb.addColumn(ROWID_RULE);
                }

                if (mCreator != null) {
                    usb.addColumn(CREATOR);
                }

                if (mLastUpdateDate != null) {
                    usb.addColumn(LAST_UPDATE_DATE);
                }

                if (mUpdatedBy != null) {
                    usb.addColumn(UPDATED_BY);
                }

                if (mRowidRuleSet != null) {
                    usb.addColumn(ROWID_RULESET);
                }

                if (mName != null) {
                    usb.addColumn(RULE_NAME);
                }

                if (mDescription != null) {
                    usb.addColumn(RULE_DESC);
                } else {
                    usb.addColumn(RULE_DESC);
                }

                if (mRuleText != null) {
                    usb.addColumn(RULE_TEXT);
                }

                ps = usb.getPreparedStatement(con);
                logSql = usb.getPreparedStatementQuery();

                // Example: with mRowid, mLastUpdateDate, mUpdatedBy and mName set and the rest
                // null, the SET list is ROWID_RULE, LAST_UPDATE_DATE, UPDATED_BY, RULE_NAME,
                // RULE_DESC at placeholders 1 to 5, and the key goes to 6.
                int colI = 1;

                logObjectValues();

                if (mRowid != null) {
                    ps.setString(colI++, mRowid);
                }

                if (mCreator != null) {
                    ps.setString(colI++, mCreator);
                }

                if (mLastUpdateDate != null) {
                    ps.setTimestamp(colI++, mLastUpdateDate);
                }

                if (mUpdatedBy != null) {
                    ps.setString(colI++, mUpdatedBy);
                }

                if (mRowidRuleSet != null) {
                    ps.setString(colI++, mRowidRuleSet);
                }

                if (mName != null) {
                    ps.setString(colI++, mName);
                }

                if (mDescription != null) {
                    ps.setString(colI++, mDescription);
                } else {
                    // RULE_DESC is in the SET list whether or not it is null, so a null
                    // description is written as SQL NULL and clears the stored one. Any other null
                    // field leaves its column unchanged.
                    ps.setNull(colI++, Types.VARCHAR);
                }

                if (mRuleText != null) {
                    ps.setString(colI++, mRuleText);
                }

                // The where clause uses getPrimaryKey, not mRowid. setRowid changes only mRowid,
                // so after it the old key still finds the row and ROWID_RULE is set to the new
                // value.
                ps.setString(colI++, this.padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

                int count = ps.executeUpdate();

                if (count > 0) {
                    /* we were OK */
                } else {
                    // A zero row count means no row had that key; the object then stays CHANGED.
                    throw new DataAccessException("dataObject update failed: count = " +
                        count, log);
                }

                // Like the insert branch, a successful update makes a second commit a no-op.
                this.markAsExisting();
            }
        } catch (SQLException e) {
            // Any JDBC failure is wrapped with the code "SIP-05001" and the last SQL text built;
            // that text is null when the failure came before a statement existed.
            throw new DataAccessException("SIP-05001", null, logSql, e);
        } finally {
            // A failure while closing is only logged as a warning, so it never replaces the
            // exception already thrown from the try block.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit",
                    e);
            }
        }
    }

    /**
     * Regenerates itself from the passed result set.
     *
     * @param rs result set - contains all the data from the database that
     *            represents this data object.
     */
    public void populate(ResultSet rs) throws SQLException, DataAccessException {
        // Every column is read by its label, so the result set must contain all of them; the
        // director's prepareQuery selects every column of the table.
        mRowid = rs.getString(ROWID_RULE);

        // wasNull is checked straight after each get, because it reports only on the last column
        // read.
        if (rs.wasNull()) {
            mRowid = null;
        } else {
            // The key columns are trimmed, which is why commit pads the key back out to
            // ROWID_LENGTH.
            mRowid = mRowid.trim();
        }

        mCreateDate = rs.getTimestamp(CREATE_DATE);

        if (rs.wasNull()) {
            mCreateDate = null;
        }

        mCreator = rs.getString(CREATOR);

        if (rs.wasNull()) {
            mCreator = null;
        }

        mLastUpdateDate = rs.getTimestamp(LAST_UPDATE_DATE);

        if (rs.wasNull()) {
            mLastUpdateDate = null;
        }

        mUpdatedBy = rs.getString(UPDATED_BY);

        if (rs.wasNull()) {
            mUpdatedBy = null;
        }

        mRowidRuleSet = rs.getString(ROWID_RULESET);

        if (rs.wasNull()) {
            mRowidRuleSet = null;
        } else {
            mRowidRuleSet = mRowidRuleSet.trim();
        }

        mName = rs.getString(RULE_NAME);

        if (rs.wasNull()) {
            mName = null;
        }

        mDescription = rs.getString(RULE_DESC);

        if (rs.wasNull()) {
            mDescription = null;
        }

        mRuleText = rs.getString(RULE_TEXT);

        if (rs.wasNull()) {
            mRuleText = null;
        }

        //blank strings become null
        if ((mRowid != null) && mRowid.equals("")) {
            // Trimming comes first, so a rowid made only of spaces ends up null here.
            mRowid = null;
        }

        if ((mCreator != null) && mCreator.equals("")) {
            mCreator = null;
        }

        if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }

        if ((mRowidRuleSet != null) && mRowidRuleSet.equals("")) {
            mRowidRuleSet = null;
        }

        if ((mName != null) && mName.equals("")) {
            mName = null;
        }

        if ((mDescription != null) && mDescription.equals("")) {
            mDescription = null;
        }

        if ((mRuleText != null) && mRuleText.equals("")) {
            mRuleText = null;
        }

        // Requires a non-null ROWID_RULE; the override assigns mRowid again from the same value.
        setPrimaryKey(mRowid.toString());

        //if with a primary key, then not new
        this.markAsExisting();
        // The freshly loaded object counts as EXISTING, so committing it without edits writes
        // nothing.
        clearOldStatus();
    }

    /**
     * Internal utility method to prepare a Blob for use.
     *
     * @param blob the blob that is to be converted to a byte array.
     * @return the byte array of the entire blob contents, or null if blob is null.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        byte[] value;

        if (blob == null) {
            return null;
        } else {
            // Blob offsets start at 1, so reading blob.length() bytes from position 1 copies the
            // whole content.
            value = blob.getBytes(1, (int) blob.length());
        }

        return value;
    }

    /**
     * Sets the primary key of this data object, which is also its row id.
     *
     * @param primaryKey the new primary key
     */
    public void setPrimaryKey(String primaryKey) {
        // Keeps mRowid and the superclass key equal; setRowid, by contrast, changes only mRowid.
        super.setPrimaryKey(primaryKey);
        mRowid = primaryKey;
    }

    public void writeExternal(ObjectOutput out)
        throws IOException {
        // The superclass state goes first, then the fields in a fixed order that readExternal must
        // mirror. The rule action set is written too, so its elements must be serialisable.
        super.writeExternal(out);

        out.writeObject(mRowid);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mRowidRuleSet);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mRuleText);
        out.writeObject(mRuleAction);
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);

        // Reads in exactly the write order, and each cast must match the type that was written.
        mRowid = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mRowidRuleSet = (String) in.readObject();
        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mRuleText = (String) in.readObject();
        mRuleAction = (Set) in.readObject();
    }

    /**
     * get rowid
     *
     * @return String
     */
    public String getRowid() {
        return this.mRowid;
    }

    /**
     * set rowid
     *
     * @param value String
     */
    public void setRowid(String value) {
        // The identity test covers both being null or the same instance; otherwise null versus a
        // value, or equals, decides. Example: setting "A" over "A" leaves the status alone, while
        // setting null over "A" stores null and marks the object changed.
        if ((value != this.mRowid) &&
                ((value == null) || !value.equals(this.mRowid))) {
            this.mRowid = value;
            this.markAsChanged();
        }
    }

    /**
     * get create_date
     *
     * @return java.sql.Timestamp
     */
    public Timestamp getCreateDate() {
        return this.mCreateDate;
    }

    /**
     * get creator
     *
     * @return String
     */
    public String getCreator() {
        return this.mCreator;
    }

    /**
     * set creator
     *
     * @param value String
     */
    public void setCreator(String value) {
        // Whatever is set here is replaced on commit: by the modifying user on insert and by null
        // on update.
        if ((value != this.mCreator) &&
                ((value == null) || !value.equals(this.mCreator))) {
            this.mCreator = value;
            this.markAsChanged();
        }
    }

    /**
     * get last_update_date
     *
     * @return java.sql.Timestamp
     */
    public Timestamp getLastUpdateDate() {
        return this.mLastUpdateDate;
    }

    /**
     * get updated_by
     *
     * @return String
     */
    public String getUpdatedBy() {
        return this.mUpdatedBy;
    }

    /**
     * get rowid_ruleset
     *
     * @return String
     */
    public String getRowidRuleSet() {
        return this.mRowidRuleSet;
    }

    /**
     * set rowid_ruleset
     *
     * @param value String
     */
    public void setRowidRuleSet(String value) {
        // Like the other setters, only a real change marks the object changed.
        if ((value != this.mRowidRuleSet) &&
                ((value == null) || !value.equals(this.mRowidRuleSet))) {
            this.mRowidRuleSet = value;
            this.markAsChanged();
        }
    }

    /**
     * get rule_name
     *
     * @return String
     */
    public String getName() {
        return this.mName;
    }

    /**
     * set rule_name
     *
     * @param value String
     */
    public void setName(String value) {
        // Same change test as setRowid.
        if ((value != this.mName) &&
                ((value == null) || !value.equals(this.mName))) {
            this.mName = value;
            this.markAsChanged();
        }
    }

    /**
     * get rule_desc
     *
     * @return String
     */
    public String getDescription() {
        return this.mDescription;
    }

    /**
     * set rule_desc
     *
     * @param value String
     */
    public void setDescription(String value) {
        // Setting null over a description clears it in the database on the next update, because
        // RULE_DESC is always in the SET list.
        if ((value != this.mDescription) &&
                ((value == null) || !value.equals(this.mDescription))) {
            this.mDescription = value;
            this.markAsChanged();
        }
    }

    /**
     * get rule_text
     *
     * @return String
     */
    public String getRuleText() {
        return this.mRuleText;
    }

    /**
     * set rule_text
     *
     * @param value String
     */
    public void setRuleText(String value) {
        // Same change test as setRowid.
        if ((value != this.mRuleText) &&
                ((value == null) || !value.equals(this.mRuleText))) {
            this.mRuleText = value;
            this.markAsChanged();
        }
    }

    /**
     * Returns the rule actions of this rule, creating an empty set if none
     * has been set yet.
     * @return Set of rule actions
     */
    public Set getRuleActions() {
        // The set is created lazily and the live field is returned, so children added straight to
        // it do not get this rule's key stamped on them.
        if (mRuleAction == null) {
            mRuleAction = new HashSet();
        }

        return mRuleAction;
    }

    /**
     * sets the rule actions and points them at this rule
     */
    public void setRuleActions(Set childRuleActions) {
        // The given set is stored by reference, not copied, and each child is then pointed at this
        // rule's current key; a null set is accepted.
        mRuleAction = childRuleActions;

        updateRuleActionParentPrimaryKeys();
    }

    /**
     * adds a child
     */
    public void addRuleAction(
        ReposAmRuleActionDataObject aRuleAction) {
        // The child receives the key as it is now. If the key changes later, for example when
        // commit generates one for a new rule, children keep the old value until
        // updateRuleActionParentPrimaryKeys is called; commit does not call it.
        aRuleAction.setRowidRule(this.getPrimaryKey());
        getRuleActions().add(aRuleAction);
    }

    /**
     * set the primary key of the containers appropriately
     */
    public void updateRuleActionParentPrimaryKeys() {
        // A rule whose set was never created or was set to null has no children to update.
        if (mRuleAction != null) {
            Iterator iter = mRuleAction.iterator();

            while (iter.hasNext()) {
                ReposAmRuleActionDataObject child = (ReposAmRuleActionDataObject) iter.next();

                child.setRowidRule(this.getPrimaryKey());
            }
        }
    }

    /**
     * log the data object using a debug based conditional output to reduce
     * method overhead
     */
    private void logObjectValues() {
        // The string is built only when debug is enabled, so commits at other log levels pay
        // nothing for it; CREATE_DATE is not included.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();

            sb.append(C_REPOS_AM_RULE);
            sb.append("[ ");
            sb.append("ROWID_RULE=");

            if (this.mRowid == null) {
                sb.append("null");
            } else {
                sb.append(this.mRowid.toString());
            }

            sb.append(' ');
            sb.append("CREATOR=");

            if (this.mCreator == null) {
                sb.append("null");
            } else {
                sb.append(this.mCreator.toString());
            }

            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");

            if (this.mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(this.mLastUpdateDate.toString());
            }

            sb.append(' ');
            sb.append("UPDATED_BY=");

            if (this.mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(this.mUpdatedBy.toString());
            }

            sb.append(' ');
            sb.append("ROWID_RULESET=");

            if (this.mRowidRuleSet == null) {
                sb.append("null");
            } else {
                sb.append(this.mRowidRuleSet.toString());
            }

            sb.append(' ');
            sb.append("RULE_NAME=");

            if (this.mName == null) {
                sb.append("null");
            } else {
                sb.append(this.mName.toString());
            }

            sb.append(' ');
            sb.append("RULE_DESC=");

            if (this.mDescription == null) {
                sb.append("null");
            } else {
                sb.append(this.mDescription.toString());
            }

            sb.append(' ');
            sb.append("RULE_TEXT=");

            if (this.mRuleText == null) {
                sb.append("null");
            } else {
                sb.append(this.mRuleText.toString());
            }

            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
