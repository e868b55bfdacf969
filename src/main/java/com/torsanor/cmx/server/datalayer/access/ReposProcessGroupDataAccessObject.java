/*
 * Holds one process group record and copies its columns from a JDBC ResultSet, from DOM element
 * attributes and through Java externalization, relying on the DataAccessObject superclass for the
 * key and the existing and changed flags. Loading from either source overwrites every field, sets
 * the key and calls markAsExisting. The setters call markAsChanged only on a real change. mRowId
 * and the superclass key are kept equal through setPrimaryKey. commit always throws
 * UnsupportedOperationException, so this object never writes to storage itself.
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

public class ReposProcessGroupDataAccessObject extends DataAccessObject implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposProcessGroupDataObject {

    private static Logger log = Logger.getLogger(ReposProcessGroupDataAccessObject.class);
    /**
     * Always meant to equal the superclass primary key; setPrimaryKey writes both values together.
     */
    private String mRowId = null;
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mDisplayName = null;
    private String mDescription = null;
    /**
     * Null stands for SQL NULL or an empty SEQ attribute; setToInitialValues replaces null with 0.
     */
    private Integer mSequence = null;

    /**
     * Column and attribute names; populate and fromXml use the same literals inline.
     */
    public static final String ROWID_PROCESS_GROUP="ROWID_PROCESS_GROUP";
    public static final String CREATE_DATE="CREATE_DATE";
    public static final String CREATOR="CREATOR";
    public static final String LAST_UPDATE_DATE="LAST_UPDATE_DATE";
    public static final String UPDATED_BY="UPDATED_BY";
    public static final String PROCESS_GROUP_NAME="PROCESS_GROUP_NAME";
    public static final String PROCESS_GROUP_DESC="PROCESS_GROUP_DESC";
    public static final String SEQ="SEQ";

    /**
     * The creator starts at the default string that fromXml also uses when CREATOR is empty; every
     * other field starts as null.
     */
    public ReposProcessGroupDataAccessObject(DataObjectType type) {
        super(type);
        this.mRowId = null;
        this.mCreateDate = null;
        this.mCreator = "CMX";
        this.mLastUpdateDate = null;
        this.mUpdatedBy = null;
        this.mDisplayName = null;
        this.mDescription = null;
        this.mSequence = null;
    }

    public ReposProcessGroupDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Needed by Externalizable, which builds the object this way before calling readExternal.
     */
    public ReposProcessGroupDataAccessObject() {
        this(DataObjectType.PROCESS_GROUP);
    }

    public ReposProcessGroupDataAccessObject(String rowId) {
        this(DataObjectType.PROCESS_GROUP, rowId);
    }

    /**
     * Keyed objects compare by full key. When either side has no key, the result is true only for
     * the very same instance.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposProcessGroupDataAccessObject) {
            ReposProcessGroupDataAccessObject dataObject = (ReposProcessGroupDataAccessObject)obj;
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                return dataObject == this;
            }
            return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        }
        return false;
    }

    /**
     * Affects only the sequence, which becomes 0 when null; other fields are left as they are.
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
        if (this.mSequence == null) {
            this.mSequence = new Integer(0);
        }
    }

    /**
     * After the superclass work, the creator is set to null.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    public String getFullPrimaryKey() {
        return this.getPrimaryKey();
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * An absent attribute comes back from getAttribute as an empty string, so it is treated like
     * an empty one: null for every field except CREATOR, which gets the default creator.
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        columnData = xmlElement.getAttribute("ROWID_PROCESS_GROUP");
        if (columnData.length() > 0) {
            this.mRowId = columnData;
        }
        else {
            this.mRowId = null;
        }
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0) {
            // Needs the JDBC escape timestamp form, such as "2001-02-03 04:05:06"; other text
            // throws IllegalArgumentException after the earlier fields have already changed.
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
        columnData = xmlElement.getAttribute("PROCESS_GROUP_NAME");
        if (columnData.length() > 0) {
            this.mDisplayName = columnData;
        }
        else {
            this.mDisplayName = null;
        }
        columnData = xmlElement.getAttribute("PROCESS_GROUP_DESC");
        if (columnData.length() > 0) {
            this.mDescription = columnData;
        }
        else {
            this.mDescription = null;
        }
        columnData = xmlElement.getAttribute("SEQ");
        if (columnData.length() > 0) {
            // Parses decimal text: "3" becomes 3, and text such as "x" throws
            // NumberFormatException.
            this.mSequence = new Integer(columnData);
        }
        else {
            this.mSequence = null;
        }
        // Throws NullPointerException unless ROWID_PROCESS_GROUP was non-empty, since mRowId is
        // otherwise null. The superclass setter is enough because mRowId was set above.
        super.setPrimaryKey(this.mRowId.toString());
        this.markAsExisting();
    }

    /**
     * Always throws, so a changed process group cannot be saved through this object.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }

    /**
     * Reads columns by name, and each getter is followed directly by its wasNull check, since
     * wasNull refers only to the last column read.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        this.mRowId = data.getString("ROWID_PROCESS_GROUP").trim();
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
        this.mDisplayName = data.getString("PROCESS_GROUP_NAME");
        if (data.wasNull()) {
            this.mDisplayName = null;
        }
        this.mDescription = data.getString("PROCESS_GROUP_DESC");
        if (data.wasNull()) {
            this.mDescription = null;
        }
        // A NULL SEQ gives 0 from getInt, and the wasNull check then turns it into null.
        this.mSequence = new Integer(data.getInt("SEQ"));
        if (data.wasNull()) {
            this.mSequence = null;
        }
        // Maps "" to null for the text columns only, so an empty and a NULL group name look the
        // same to callers.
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
        // Sets the key through the override so mRowId stays aligned, then marks the object
        // existing and calls clearOldStatus, in that order.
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
     * A null key clears both the superclass key and mRowId.
     */
    public void setPrimaryKey(java.lang.String primaryKey) {
        super.setPrimaryKey(primaryKey);
        this.mRowId = primaryKey;
    }

    /**
     * Field order must stay in step with readExternal. A null sequence is written as byte 0; a
     * value such as 4 is written as byte 1 followed by int 4.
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
        if (this.mSequence == null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(this.mSequence.intValue());
        }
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
        byte isNotNull = in.readByte();
        // Only a flag of exactly 1 reads the following int; any other flag leaves the sequence
        // null.
        this.mSequence = isNotNull == 1 ? new Integer(in.readInt()) : null;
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
     * Same reference or equal text means no change. A switch between null and a value, or between
     * two different strings, stores the new value and marks the object changed.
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

    public Integer getSequence() {
        return mSequence;
    }

    /**
     * Integers compare by value, so replacing 2 with another Integer holding 2 leaves the changed
     * status alone.
     */
    public void setSequence(Integer value) {
        if (value != this.mSequence) {
            if (value == null || !value.equals(this.mSequence)) {
                this.mSequence = value;
                markAsChanged();
            }
        }
    }

}
