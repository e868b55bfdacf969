/*
 * Holds one row of the C_RBO_BO_CLASS table as ten fields that can be filled from a JDBC ResultSet
 * through populate or from the attributes of a DOM Element through fromXml. Both paths set the
 * superclass primary key from the row id and mark the object as existing. The column-name
 * constants serve as both the ResultSet column labels and the XML attribute names. The public
 * setters call markAsChanged only when the value really differs, but commit and toXml do not write
 * anything, so changes are never saved from here. For Externalizable, writeExternal and
 * readExternal move the superclass state first and then the fields in one fixed order, which both
 * methods must keep.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Read-only data object for a row of the C_RBO_BO_CLASS table.
 */
public class ReposHmBoClassDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase,
                ConvertableDataObject, Cloneable, ReposHmBoClassDataObject {
        private static Logger log = Logger.getLogger(ReposHmBoClassDataAccessObject.class);
        /**
         * Kept equal to the superclass primary key: the setPrimaryKey override writes both, and
         * populate and fromXml copy this value into the key after reading it.
         */
        private String mRowid = null;
        private String mCode = null;
        private String mDisplayName = null;
        private String mDescription = null;
        private String mSettings = null;
        /**
         * A Boolean rather than a boolean, so a missing value stays null and is not confused with
         * false; writeExternal sends an extra presence byte for the same reason.
         */
        private Boolean mActiveIndicator = null;
        private Timestamp mCreateDate = null;
        /**
         * Starts as "CMX" in the constructor and falls back to "CMX" in fromXml when the attribute
         * is absent, is cleared by forceExisting, and populate takes whatever the database holds.
         */
        private String mCreator = null;
        private Timestamp mLastUpdateDate = null;
        private String mUpdatedBy = null;
        /**
         * Each constant is a column label for populate and an attribute name for fromXml, so
         * renaming one changes both the SQL read and the XML read.
         */
        public static final String ROWID_OBJECT = "ROWID_OBJECT";
        public static final String BO_CLASS_CODE = "BO_CLASS_CODE";
        public static final String DISPLAY_NAME = "DISPLAY_NAME";
        public static final String BO_CLASS_DESC = "BO_CLASS_DESC";
        public static final String SETTINGS = "SETTINGS";
        public static final String ACTIVE_IND = "ACTIVE_IND";
        public static final String CREATE_DATE = "CREATE_DATE";
        public static final String CREATOR = "CREATOR";
        public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
        public static final String UPDATED_BY = "UPDATED_BY";

        /**
         * Creates a new instance of ReposHmBoClassDataAccessObject for a given type
         * @param pType The DataObjectType of this ReposHmBoClassDataAccessObject
         */
        public ReposHmBoClassDataAccessObject(DataObjectType pType) {
                super(pType);
                this.mRowid = null;
                this.mCode = null;
                this.mDisplayName = null;
                this.mDescription = null;
                this.mSettings = null;
                this.mActiveIndicator = null;
                this.mCreateDate = null;
                // A new object starts with the creator "CMX" and every other field null;
                // forceExisting later clears the creator again.
                this.mCreator = "CMX";
                this.mLastUpdateDate = null;
                this.mUpdatedBy = null;
        }

        /**
         * Creates a new instance of ReposHmBoClassDataAccessObject for a given type and key
         * @param pType The DataObjectType of this ReposHmBoClassDataAccessObject
         * @param pKey the String representation of the primary key
         */
        public ReposHmBoClassDataAccessObject(DataObjectType pType, String pKey) {
                this(pType);
                // This calls the overridden setPrimaryKey below, so the given key is also stored
                // as the row id.
                setPrimaryKey(pKey);
        }

        /**
         * Builds an empty ReposHmBoClassDataAccessObject
         */
        public ReposHmBoClassDataAccessObject() {
                // Uses HM_BO_CLASS, the same type the director passes when it creates or loads
                // these objects.
                this(DataObjectType.HM_BO_CLASS);
        }

        /**
         * Builds a ReposHmBoClassDataAccessObject with the given primary key
         * @param pKey The String representation of the ReposHmBoClassDataAccessObject primary key to construct
         */
        public ReposHmBoClassDataAccessObject(String pKey) {
                this(DataObjectType.HM_BO_CLASS, pKey);
        }

        @Override
        public boolean equals(Object pObject) {
                // Equality goes by key: if either side has no primary key, only the same instance
                // is equal; otherwise the full keys are compared, so two objects loaded with row
                // id "12" are equal even if their other fields differ.
                if (pObject instanceof ReposHmBoClassDataAccessObject) {
                        ReposHmBoClassDataAccessObject lReposHmBoClassDataAccessObject = (ReposHmBoClassDataAccessObject) pObject;
                        if ((lReposHmBoClassDataAccessObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
                                return lReposHmBoClassDataAccessObject == this;
                        } else {
                                return lReposHmBoClassDataAccessObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
                        }
                } else {
                        return false;
                }
        }

        public void setToInitialValues() {
                this.mRowid = (this.mRowid == null) ? null : this.mRowid;
                this.mCode = (this.mCode == null) ? null : this.mCode;
                this.mDisplayName = (this.mDisplayName == null) ? null : this.mDisplayName;
                this.mDescription = (this.mDescription == null) ? null : this.mDescription;
                this.mSettings = (this.mSettings == null) ? null : this.mSettings;
                this.mActiveIndicator = (this.mActiveIndicator == null) ? null : this.mActiveIndicator;
                this.mCreateDate = (this.mCreateDate == null) ? null : this.mCreateDate;
                this.mCreator = (this.mCreator == null) ? null : this.mCreator;
                this.mLastUpdateDate = (this.mLastUpdateDate == null) ? null : this.mLastUpdateDate;
                this.mUpdatedBy = (this.mUpdatedBy == null) ? null : this.mUpdatedBy;
        }

        /**
         * Marks this object as existing and clears the creator
         */
        @Override
        public void forceExisting() {
                super.forceExisting();
                this.mCreator = null;
        }

        /**
         * Returns the full primary key for the database, in one string
         * @return a String representing the full primary key for the database
         */
        public String getFullPrimaryKey() {
                // The table has a single-column key, so the full key is just the primary key
                // string.
                return getPrimaryKey();
        }

        /**
         * XML output is not supported for this data object
         * @param pDocument The Document the node would belong to
         * @return always null
         */
        public Element toXml(Document pDocument) {
                return null;
        }

        /**
         * Gets the information from the given xml node to set up this ReposHmBoClassDataAccessObject
         * @param pElement The Element to get information from
         */
        public void fromXml(Element pElement) {
                // DOM getAttribute returns an empty string when the attribute is absent, so the
                // length checks below treat a missing attribute and an empty one alike and store
                // null.
                String lData = pElement.getAttribute(ReposHmBoClassDataAccessObject.ROWID_OBJECT);

                if (lData.length() > 0) {
                        this.mRowid = lData;
                } else {
                        this.mRowid = null;
                }
                lData = pElement.getAttribute(this.BO_CLASS_CODE);
                if (lData.length() > 0) {
                        this.mCode = lData;
                } else {
                        this.mCode = null;
                }
                lData = pElement.getAttribute(this.DISPLAY_NAME);
                if (lData.length() > 0) {
                        this.mDisplayName = lData;
                } else {
                        this.mDisplayName = null;
                }
                lData = pElement.getAttribute(this.BO_CLASS_DESC);
                if (lData.length() > 0) {
                        this.mDescription = lData;
                } else {
                        this.mDescription = null;
                }
                lData = pElement.getAttribute(this.SETTINGS);
                if (lData.length() > 0) {
                        this.mSettings = lData;
                } else {
                        this.mSettings = null;
                }
                lData = pElement.getAttribute(this.ACTIVE_IND);
                if (lData.length() > 0) {
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // non-empty text, such as "1" or "yes", becomes false.
                        this.mActiveIndicator = Boolean.valueOf(lData);
                } else {
                        this.mActiveIndicator = null;
                }
                lData = pElement.getAttribute(this.CREATE_DATE);
                if (lData.length() > 0) {
                        // Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss[.fffffffff] and
                        // throws IllegalArgumentException otherwise, which leaves the fields read
                        // before this one already overwritten.
                        this.mCreateDate = Timestamp.valueOf(lData);
                } else {
                        this.mCreateDate = null;
                }
                lData = pElement.getAttribute(this.CREATOR);
                if (lData.length() > 0) {
                        this.mCreator = lData;
                } else {
                        // Unlike the other fields, a missing creator goes back to the constructor
                        // default "CMX" instead of null.
                        this.mCreator = "CMX";
                }
                lData = pElement.getAttribute(this.LAST_UPDATE_DATE);
                if (lData.length() > 0) {
                        this.mLastUpdateDate = Timestamp.valueOf(lData);
                } else {
                        this.mLastUpdateDate = null;
                }
                lData = pElement.getAttribute(this.UPDATED_BY);
                if (lData.length() > 0) {
                        this.mUpdatedBy = lData;
                } else {
                        this.mUpdatedBy = null;
                }
                // The superclass setter is called directly because mRowid is already set; with no
                // ROWID_OBJECT attribute the key becomes null. The object is then marked existing,
                // as if it had been read from the database.
                super.setPrimaryKey(this.mRowid);
                markAsExisting();
        }

        /**
         * Committing is not supported for this data object
         * @param pConnectionData The datasource information
         * @param pConnection The Connection to the database
         * @throws UnsupportedOperationException Always
         */
        public void commit(ConnectionData pConnectionData, Connection pConnection) throws SQLException, DataAccessException {
                throw new UnsupportedOperationException("Commit is not supported for this data object");
        }

        /**
         * Populates the ReposHmBoClassDataAccessObject from information in the ResultSet.
         * @param pResultSet The ResultSet containing the relevant information.
         * @exception SQLException Thrown if an error occurs reading information from the ResultSet.
         */
        public void populate(ResultSet pResultSet) throws SQLException, DataAccessException {
                // trim removes surrounding spaces from the stored id, so a value of "12  " becomes
                // the key "12".
                this.mRowid = pResultSet.getString(ReposHmBoClassDataAccessObject.ROWID_OBJECT).trim();
                // wasNull reports on the column read just before it, so each check has to come
                // straight after its own getter.
                if (pResultSet.wasNull()) {
                        this.mRowid = null;
                }

                this.mCode = pResultSet.getString(ReposHmBoClassDataAccessObject.BO_CLASS_CODE);
                if (pResultSet.wasNull()) {
                        this.mCode = null;
                }

                this.mDisplayName = pResultSet.getString(ReposHmBoClassDataAccessObject.DISPLAY_NAME);
                if (pResultSet.wasNull()) {
                        this.mDisplayName = null;
                }

                this.mDescription = pResultSet.getString(ReposHmBoClassDataAccessObject.BO_CLASS_DESC);
                if (pResultSet.wasNull()) {
                        this.mDescription = null;
                }

                this.mSettings = pResultSet.getString(ReposHmBoClassDataAccessObject.SETTINGS);
                if (pResultSet.wasNull()) {
                        this.mSettings = null;
                }

                // The indicator is stored as a number: any non-zero value, such as 1 or -1, gives
                // true, and 0 gives false. For SQL NULL, getInt returns 0, so only the wasNull
                // check below turns that case into null instead of false.
                this.mActiveIndicator = new Boolean(pResultSet.getInt(ReposHmBoClassDataAccessObject.ACTIVE_IND) != 0);
                if (pResultSet.wasNull()) {
                        this.mActiveIndicator = null;
                }

                this.mCreateDate = pResultSet.getTimestamp(ReposHmBoClassDataAccessObject.CREATE_DATE);
                if (pResultSet.wasNull()) {
                        this.mCreateDate = null;
                }

                this.mCreator = pResultSet.getString(ReposHmBoClassDataAccessObject.CREATOR);
                if (pResultSet.wasNull()) {
                        this.mCreator = null;
                }

                this.mLastUpdateDate = pResultSet.getTimestamp(ReposHmBoClassDataAccessObject.LAST_UPDATE_DATE);
                if (pResultSet.wasNull()) {
                        this.mLastUpdateDate = null;
                }

                this.mUpdatedBy = pResultSet.getString(ReposHmBoClassDataAccessObject.UPDATED_BY);
                if (pResultSet.wasNull()) {
                        this.mUpdatedBy = null;
                }

                // Empty strings become null for every text column, which matches fromXml, where an
                // empty attribute also gives null.
                if ((this.mRowid != null) && this.mRowid.equals("")) {
                        this.mRowid = null;
                }
                if ((this.mCode != null) && this.mCode.equals("")) {
                        this.mCode = null;
                }
                if ((this.mDisplayName != null) && this.mDisplayName.equals("")) {
                        this.mDisplayName = null;
                }
                if ((this.mDescription != null) && this.mDescription.equals("")) {
                        this.mDescription = null;
                }
                if ((this.mSettings != null) && this.mSettings.equals("")) {
                        this.mSettings = null;
                }
                if ((this.mCreator != null) && this.mCreator.equals("")) {
                        this.mCreator = null;
                }
                if ((this.mUpdatedBy != null) && this.mUpdatedBy.equals("")) {
                        this.mUpdatedBy = null;
                }
                // The key is taken from the row id after the empty-string step; the object is then
                // marked existing because it mirrors a stored row.
                setPrimaryKey(this.mRowid.toString());
                markAsExisting();

                /* the row was just loaded from the database, so any earlier status is discarded */
                clearOldStatus();
        }

        /**
         * Gives the byte array of the blob
         * @param pBlob The Blob to put in the array
         * @return the byte[] contents of the Blob, or null if the Blob is null
         */
        private byte[] byteArray(Blob pBlob) throws SQLException {
                if (pBlob == null) {
                        return null;
                }
                return pBlob.getBytes(1, (int) pBlob.length());
        }

        @Override
        public void setPrimaryKey(String pPrimaryKey) {
                // Writing the row id here as well keeps it in step with the key whichever
                // constructor or loader sets it.
                super.setPrimaryKey(pPrimaryKey);
                this.mRowid = pPrimaryKey;
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
                // The superclass state is written first and the fields follow in column order;
                // readExternal reads in exactly this order, so adding or moving a field means
                // changing both methods.
                super.writeExternal(out);
                out.writeObject(mRowid);
                out.writeObject(mCode);
                out.writeObject(mDisplayName);
                out.writeObject(mDescription);
                out.writeObject(mSettings);
                // The indicator is encoded as a presence byte and then a value byte: null gives 0,
                // true gives 1 then 1, and false gives 1 then 0.
                if (mActiveIndicator == null) {
                        out.writeByte(0);
                } else {
                        out.writeByte(1);
                        out.writeByte((byte) (mActiveIndicator.booleanValue() ? 1 : 0));
                }
                out.writeObject(mCreateDate);
                out.writeObject(mCreator);
                out.writeObject(mLastUpdateDate);
                out.writeObject(mUpdatedBy);
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
                super.readExternal(in);
                this.mRowid = (String) in.readObject();
                this.mCode = (String) in.readObject();
                this.mDisplayName = (String) in.readObject();
                this.mDescription = (String) in.readObject();
                this.mSettings = (String) in.readObject();
                byte lPresent = in.readByte();
                // Only a presence byte of 1 is followed by a value byte; any other presence value
                // gives null and no further byte is read.
                this.mActiveIndicator = lPresent == 1 ? new Boolean(in.readByte() != 0) : null;
                this.mCreateDate = (Timestamp) in.readObject();
                this.mCreator = (String) in.readObject();
                this.mLastUpdateDate = (Timestamp) in.readObject();
                this.mUpdatedBy = (String) in.readObject();
        }

        public String getRowid() {
                return this.mRowid;
        }

        public void setRowid(String pValue) {
                // The first test skips the same reference, including both being null, and the
                // second skips an equal string, so markAsChanged runs only on a real change:
                // setting "A" over "A" does nothing, while setting null over "A" marks the object
                // as changed.
                if ((pValue != this.mRowid) && ((pValue == null) || !pValue.equals(this.mRowid))) {
                        this.mRowid = pValue;
                        markAsChanged();
                }
        }

        public String getCode() {
                return this.mCode;
        }

        public void setCode(String pValue) {
                // Uses the same change test as setRowid: nothing happens for an equal value or a
                // repeated null.
                if ((pValue != this.mCode) && ((pValue == null) || !pValue.equals(this.mCode))) {
                        this.mCode = pValue;
                        markAsChanged();
                }
        }

        public String getDisplayName() {
                return this.mDisplayName;
        }

        public void setDisplayName(String pValue) {
                if ((pValue != this.mDisplayName) && ((pValue == null) || !pValue.equals(this.mDisplayName))) {
                        this.mDisplayName = pValue;
                        markAsChanged();
                }
        }

        public String getDescription() {
                return this.mDescription;
        }

        public void setDescription(String pValue) {
                if ((pValue != this.mDescription) && ((pValue == null) || !pValue.equals(this.mDescription))) {
                        this.mDescription = pValue;
                        markAsChanged();
                }
        }

        public String getSettings() {
                return this.mSettings;
        }

        public void setSettings(String pValue) {
                if ((pValue != this.mSettings) && ((pValue == null) || !pValue.equals(this.mSettings))) {
                        this.mSettings = pValue;
                        markAsChanged();
                }
        }

        public Boolean getActiveIndicator() {
                return this.mActiveIndicator;
        }

        public void setActiveIndicator(Boolean pValue) {
                // Compared with Boolean.equals, so passing a new Boolean(true) over a stored TRUE
                // counts as no change.
                if ((pValue != this.mActiveIndicator) && ((pValue == null) || !pValue.equals(this.mActiveIndicator))) {
                        this.mActiveIndicator = pValue;
                        markAsChanged();
                }
        }

        /**
         * This field has no setter; only populate, fromXml and readExternal give it a value.
         */
        public Timestamp getCreateDate() {
                return this.mCreateDate;
        }

        public String getCreator() {
                return this.mCreator;
        }

        public void setCreator(String pValue) {
                // Uses the same change test as the other setters; setting "CMX" on a new object is
                // a no-op because the constructor already stored that value.
                if ((pValue != this.mCreator) && ((pValue == null) || !pValue.equals(this.mCreator))) {
                        this.mCreator = pValue;
                        markAsChanged();
                }
        }

        /**
         * As with the create date, only populate, fromXml and readExternal set this field and the
         * updater field below.
         */
        public Timestamp getLastUpdateDate() {
                return this.mLastUpdateDate;
        }

        public String getUpdatedBy() {
                return this.mUpdatedBy;
        }

}
