/*
 * Holds one process record in memory and moves its columns between a JDBC ResultSet, DOM element
 * attributes and Java externalization, while the DataAccessObject superclass keeps the primary key
 * and the existing and changed flags. populate and fromXml overwrite every field, then set the key
 * and call markAsExisting. The setters call markAsChanged only when the value really differs.
 * setPrimaryKey keeps mRowId and the superclass key equal. commit only throws
 * UnsupportedOperationException, so changes made through the setters are never written back by
 * this object.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposProcessDataAccessObject extends DataAccessObject implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposProcessDataObject {

    private static Logger log = Logger.getLogger(ReposProcessDataAccessObject.class);
    /**
     * Must match the superclass primary key; setPrimaryKey updates both, and populate and fromXml
     * fill this first and then pass it on as the key.
     */
    private String mRowId = null;
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mDisplayName = null;
    private String mDescription = null;
    private String mProcessGroupRowId = null;
    /**
     * The only numeric field. It is null for SQL NULL or an empty SEQ attribute,
     * setToInitialValues turns null into 0, and writeExternal sends it as a presence byte plus an
     * int.
     */
    private Integer mSequence = null;
    private String mHelpUrl = null;

    /**
     * Column and attribute names. fromXml and populate repeat the same literals inline, so
     * renaming a column means changing both places.
     */
    public static final String ROWID_PROCESS="ROWID_PROCESS";
    public static final String CREATE_DATE="CREATE_DATE";
    public static final String CREATOR="CREATOR";
    public static final String LAST_UPDATE_DATE="LAST_UPDATE_DATE";
    public static final String UPDATED_BY="UPDATED_BY";
    public static final String PROCESS_NAME="PROCESS_NAME";
    public static final String PROCESS_DESC="PROCESS_DESC";
    public static final String ROWID_PROCESS_GROUP="ROWID_PROCESS_GROUP";
    public static final String SEQ="SEQ";
    public static final String PROCESS_HELP_URL="PROCESS_HELP_URL";

    /**
     * Every field starts as null except the creator. The creator gets the same default string that
     * fromXml uses when the CREATOR attribute is empty.
     */
    public ReposProcessDataAccessObject(DataObjectType type) {
        super(type);
        this.mRowId = null;
        this.mCreateDate = null;
        this.mCreator = "CMX";
        this.mLastUpdateDate = null;
        this.mUpdatedBy = null;
        this.mDisplayName = null;
        this.mDescription = null;
        this.mProcessGroupRowId = null;
        this.mSequence = null;
        this.mHelpUrl = null;
    }

    /**
     * Goes through the overriding setPrimaryKey, so both the superclass key and mRowId end up as
     * rowId.
     */
    public ReposProcessDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Externalizable needs a public no-argument constructor to create the instance that
     * readExternal then fills.
     */
    public ReposProcessDataAccessObject() {
        this(DataObjectType.PROCESS);
    }

    public ReposProcessDataAccessObject(String rowId) {
        this(DataObjectType.PROCESS, rowId);
    }

    /**
     * Two objects with keys are equal when their full keys match, for example two instances both
     * keyed "42". If either key is null, an object equals only itself, so two new unkeyed objects
     * are never equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposProcessDataAccessObject) {
            ReposProcessDataAccessObject dataObject = (ReposProcessDataAccessObject)obj;
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                return dataObject == this;
            }
            return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        }
        return false;
    }

    /**
     * Only the sequence changes here: a null sequence becomes 0. Every other field keeps whatever
     * it already holds, null or not.
     */
    public void setToInitialValues() {
        if (this.mRowId == null) {
            this.mRowId = null;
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
        if (this.mDisplayName == null) {
            this.mDisplayName = null;
        }
        if (this.mDescription == null) {
            this.mDescription = null;
        }
        if (this.mProcessGroupRowId == null) {
            this.mProcessGroupRowId = null;
        }
        if (this.mSequence == null) {
            this.mSequence = new Integer(0);
        }
        if (this.mHelpUrl == null) {
            this.mHelpUrl = null;
        }
    }

    /**
     * Clears the creator after the superclass work, so a forced object does not carry the
     * constructor's default creator.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The key has a single part, so the full key is just the primary key; equals compares objects
     * through this.
     */
    public String getFullPrimaryKey() {
        return this.getPrimaryKey();
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * DOM getAttribute returns an empty string for an absent attribute, so absent and empty
     * attributes are treated alike. Each maps to null, except CREATOR, which falls back to the
     * default creator.
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        columnData = xmlElement.getAttribute("ROWID_PROCESS");
        if (columnData.length() > 0) {
            this.mRowId = columnData;
        }
        else {
            this.mRowId = null;
        }
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0) {
            // Timestamp.valueOf accepts only the JDBC escape form, such as "2001-02-03
            // 04:05:06.7". Any other text throws IllegalArgumentException partway through, after
            // the earlier fields are already overwritten.
            this.mCreateDate = java.sql.Timestamp.valueOf(columnData);
        }
        else {
            this.mCreateDate = null;
        }
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0) {
            this.mCreator = columnData;
        }
        else {
            this.mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0) {
            this.mLastUpdateDate = java.sql.Timestamp.valueOf(columnData);
        }
        else {
            this.mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute("UPDATED_BY");
        if (columnData.length() > 0) {
            this.mUpdatedBy = columnData;
        }
        else {
            this.mUpdatedBy = null;
        }
        columnData = xmlElement.getAttribute("PROCESS_NAME");
        if (columnData.length() > 0) {
            this.mDisplayName = columnData;
        }
        else {
            this.mDisplayName = null;
        }
        columnData = xmlElement.getAttribute("PROCESS_DESC");
        if (columnData.length() > 0) {
            this.mDescription = columnData;
        }
        else {
            this.mDescription = null;
        }
        columnData = xmlElement.getAttribute("ROWID_PROCESS_GROUP");
        if (columnData.length() > 0) {
            this.mProcessGroupRowId = columnData;
        }
        else {
            this.mProcessGroupRowId = null;
        }
        columnData = xmlElement.getAttribute("SEQ");
        if (columnData.length() > 0) {
            // A non-numeric SEQ, such as "x", throws NumberFormatException; "12" becomes 12.
            this.mSequence = Integer.valueOf(columnData);
        }
        else {
            this.mSequence = null;
        }
        columnData = xmlElement.getAttribute("PROCESS_HELP_URL");
        if (columnData.length() > 0) {
            this.mHelpUrl = columnData;
        }
        else {
            this.mHelpUrl = null;
        }
        // Requires a non-empty ROWID_PROCESS attribute; otherwise mRowId is null here and toString
        // throws NullPointerException. The superclass setter is called directly because mRowId is
        // already set.
        super.setPrimaryKey(this.mRowId.toString());
        this.markAsExisting();
    }

    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }

    /**
     * Each wasNull check must come straight after its own getter, because wasNull reports only the
     * most recently read column.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        this.mRowId = data.getString("ROWID_PROCESS").trim();
        if (data.wasNull()) {
            this.mRowId = null;
        }
        this.mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull()) {
            this.mCreateDate = null;
        }
        this.mCreator = data.getString("CREATOR");
        if (data.wasNull()) {
            this.mCreator = null;
        }
        this.mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull()) {
            this.mLastUpdateDate = null;
        }
        this.mUpdatedBy = data.getString("UPDATED_BY");
        if (data.wasNull()) {
            this.mUpdatedBy = null;
        }
        this.mDisplayName = data.getString("PROCESS_NAME");
        if (data.wasNull()) {
            this.mDisplayName = null;
        }
        this.mDescription = data.getString("PROCESS_DESC");
        if (data.wasNull()) {
            this.mDescription = null;
        }
        this.mProcessGroupRowId = data.getString("ROWID_PROCESS_GROUP");
        if (data.wasNull()) {
            this.mProcessGroupRowId = null;
        }
        // getInt returns 0 for SQL NULL, so without the wasNull check a NULL SEQ would be stored
        // as 0 rather than null.
        this.mSequence = new Integer(data.getInt("SEQ"));
        if (data.wasNull()) {
            this.mSequence = null;
        }
        this.mHelpUrl = data.getString("PROCESS_HELP_URL");
        if (data.wasNull()) {
            this.mHelpUrl = null;
        }
        // Empty text values become null, so "" and SQL NULL read the same. Timestamps and the
        // sequence are not part of this step.
        if (this.mRowId != null && this.mRowId.equals("")) {
            this.mRowId = null;
        }
        if (this.mCreator != null && this.mCreator.equals("")) {
            this.mCreator = null;
        }
        if (this.mUpdatedBy != null && this.mUpdatedBy.equals("")) {
            this.mUpdatedBy = null;
        }
        if (this.mDisplayName != null && this.mDisplayName.equals("")) {
            this.mDisplayName = null;
        }
        if (this.mDescription != null && this.mDescription.equals("")) {
            this.mDescription = null;
        }
        if (this.mProcessGroupRowId != null && this.mProcessGroupRowId.equals("")) {
            this.mProcessGroupRowId = null;
        }
        if (this.mHelpUrl != null && this.mHelpUrl.equals("")) {
            this.mHelpUrl = null;
        }
        // The key goes through this class's setPrimaryKey so mRowId and the superclass stay
        // aligned. Then the object is marked existing, and clearOldStatus is called after that.
        setPrimaryKey(this.mRowId.toString());
        this.markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray(java.sql.Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        return blob.getBytes(1L, (int)blob.length());
    }

    /**
     * Accepts null; in that case both the superclass key and mRowId become null.
     */
    public void setPrimaryKey(java.lang.String primaryKey) {
        super.setPrimaryKey(primaryKey);
        this.mRowId = primaryKey;
    }

    /**
     * The write order must match readExternal exactly, after the superclass data. The sequence is
     * written as a flag byte: 7 is written as byte 1 then int 7, and null as a single byte 0.
     */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
         super.writeExternal(out);
        out.writeObject(this.mRowId);
        out.writeObject(this.mCreateDate);
        out.writeObject(this.mCreator);
        out.writeObject(this.mLastUpdateDate);
        out.writeObject(this.mUpdatedBy);
        out.writeObject(this.mDisplayName);
        out.writeObject(this.mDescription);
        out.writeObject(this.mProcessGroupRowId);
        if (this.mSequence == null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(this.mSequence.intValue());
        }
        out.writeObject(this.mHelpUrl);
    }

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
         super.readExternal(in);
        this.mRowId = (String)in.readObject();
        this.mCreateDate = (java.sql.Timestamp)in.readObject();
        this.mCreator = (String)in.readObject();
        this.mLastUpdateDate = (java.sql.Timestamp)in.readObject();
        this.mUpdatedBy = (String)in.readObject();
        this.mDisplayName = (String)in.readObject();
        this.mDescription = (String)in.readObject();
        this.mProcessGroupRowId = (String)in.readObject();
        byte isNotNull = in.readByte();
        // Any flag other than 1 reads as null and no int is consumed, which matches writeExternal
        // writing no int for a null sequence.
        this.mSequence = isNotNull == 1 ? new Integer(in.readInt()) : null;
        this.mHelpUrl = (String)in.readObject();
    }

    public String getRowId() {
        return mRowId;
    }

    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * Returns early for the same reference or an equal string. A null replacing a value, or a
     * value replacing null, counts as a change. For example, "A" to another "A" does nothing, but
     * "A" to null stores null and marks the object changed.
     */
    public void setCreator(String value) {
        if (value != this.mCreator) {
            if (value == null || !value.equals(this.mCreator)) {
                this.mCreator = value;
                markAsChanged();
            }
        }
    }

    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String value) {
        if (value != this.mDisplayName) {
            if (value == null || !value.equals(this.mDisplayName)) {
                this.mDisplayName = value;
                markAsChanged();
            }
        }
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String value) {
        if (value != this.mDescription) {
            if (value == null || !value.equals(this.mDescription)) {
                this.mDescription = value;
                markAsChanged();
            }
        }
    }

    public String getProcessGroupRowId() {
        return mProcessGroupRowId;
    }

    public void setProcessGroupRowId(String value) {
        if (value != this.mProcessGroupRowId) {
            if (value == null || !value.equals(this.mProcessGroupRowId)) {
                this.mProcessGroupRowId = value;
                markAsChanged();
            }
        }
    }

    public Integer getSequence() {
        return mSequence;
    }

    /**
     * Integer values are compared by value, so setting 5 when 5 is already held does not mark the
     * object changed.
     */
    public void setSequence(Integer value) {
        if (value != this.mSequence) {
            if (value == null || !value.equals(this.mSequence)) {
                this.mSequence = value;
                markAsChanged();
            }
        }
    }

    public String getHelpUrl() {
        return mHelpUrl;
    }

    public void setHelpUrl(String value) {
        if (value != this.mHelpUrl) {
            if (value == null || !value.equals(this.mHelpUrl)) {
                this.mHelpUrl = value;
                markAsChanged();
            }
        }
    }

}
