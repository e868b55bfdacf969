/*
 * Holds one row of the repository release table (RELEASE_BUILD_NO, CREATE_DATE, CREATOR,
 * LAST_UPDATE_DATE, UPDATED_BY) as a data object keyed by the release build number. Rows come in
 * through populate from a JDBC ResultSet or through fromXml from an element's attributes. Both
 * routes set the primary key from the version and mark the object as existing. setPrimaryKey
 * writes the version field, so key and version share one value. Objects move between processes
 * through Externalizable with a fixed field order, and commit throws
 * UnsupportedOperationException, so setter changes are never written back by this class.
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
 * This represents a master database version data object.
 * 
 * 
 */

public class ReposMasterDatabaseVersionDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
        ReposMasterDatabaseVersionDataObject {
    private static Logger log = Logger.getLogger(ReposMasterDatabaseVersionDataAccessObject.class);

    /**
     * 
     * Construct a ReposMasterDatabaseVersionDataAccessObject with an type.
     *
     * @param type
     */
    ///CLOVER:OFF
    public ReposMasterDatabaseVersionDataAccessObject(DataObjectType type) {
        // Field initializers have already run, so these assignments decide the start state:
        // CREATOR defaults to CMX, the same default fromXml uses when the attribute is empty, and
        // every other field starts null.
        super(type);
        mDatabaseVersion = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * Calls the overridden setPrimaryKey, so rowId also becomes mDatabaseVersion.
     */
    public ReposMasterDatabaseVersionDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        this.setPrimaryKey(rowId);
    }


    /**
     * Construct an empty ReposMasterDatabaseVersionDataAccessObject.
     */
    public ReposMasterDatabaseVersionDataAccessObject() {
        // The no-argument form always uses the MASTER_DATABASE_VERSION type.
        this(DataObjectType.MASTER_DATABASE_VERSION);
    }

    public ReposMasterDatabaseVersionDataAccessObject(String rowId) {
        this(DataObjectType.MASTER_DATABASE_VERSION, rowId);
    }
    ///CLOVER:ON
    
    /**
     * Test for equality.
     *
     * @param obj
     * @return
     */
    public boolean equals(Object obj) {
        // When both objects have keys, they compare by full key, so two separate instances keyed
        // "9.1" are equal. When either key is null, only the same instance counts as equal.
        if (obj instanceof ReposMasterDatabaseVersionDataAccessObject) {
            ReposMasterDatabaseVersionDataAccessObject dataObject = (ReposMasterDatabaseVersionDataAccessObject) obj;
            if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
                return dataObject == this;
            } else {
                return (dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
            }
        } else {
            return false;
        }
    }

    /**
     * Set Default values.
     *
     */
    public void setToInitialValues() {
        if (mDatabaseVersion == null)
            mDatabaseVersion = null;
        if (mCreateDate == null)
            mCreateDate = null;
        if (mCreator == null)
            mCreator = null;
        if (mLastUpdateDate == null)
            mLastUpdateDate = null;
        if (mUpdatedBy == null)
            mUpdatedBy = null;
    }

    ///CLOVER:OFF
    public void forceExisting() {
        // After the base step, the creator is cleared, which drops the CMX default given at
        // construction.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The full primary key is the database version string alone.
     */
    public String getFullPrimaryKey() {
        // There are no composite parts, so equals compares just the release build number.
        return getPrimaryKey();
    }

    ///CLOVER:ON

    ///CLOVER:OFF   
    public Element toXml(Document targetDocument) {
        return null;
    }
    ///CLOVER:ON

    public void fromXml(Element xmlElement) {
        // DOM getAttribute returns an empty string for a missing attribute, so absent and empty
        // are treated alike. The version and UPDATED_BY become null, and CREATOR falls back to
        // CMX.
        String columnData = xmlElement.getAttribute("RELEASE_BUILD_NO");
        if (columnData.length() > 0) {
            mDatabaseVersion = columnData;
        } else {
            mDatabaseVersion = null;
        }
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute("UPDATED_BY");
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }

        // The key comes from the version, so RELEASE_BUILD_NO must be non-empty here. Otherwise
        // mDatabaseVersion is null and toString throws NullPointerException.
        super.setPrimaryKey(mDatabaseVersion.toString());
        markAsExisting();
    }

    ///CLOVER:OFF    
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }
    ///CLOVER:ON

    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // wasNull reports on the column read just before it, so each read has to be followed
        // straight away by its own check.
        mDatabaseVersion = data.getString("RELEASE_BUILD_NO").trim();
        if (data.wasNull()) {
            mDatabaseVersion = null;
        }
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull()) {
            mCreateDate = null;
        }
        mCreator = data.getString("CREATOR");
        if (data.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString("UPDATED_BY");
        if (data.wasNull()) {
            mUpdatedBy = null;
        }
        // For the three text columns, an empty string counts as null, so a blank CREATOR reads
        // back as null, just like a SQL NULL.
        if ((mDatabaseVersion != null) && (mDatabaseVersion.equals("")))
            mDatabaseVersion = null;
        if ((mCreator != null) && (mCreator.equals("")))
            mCreator = null;
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            mUpdatedBy = null;
        // Same key rule as fromXml: the version must be non-null at this point. The object is then
        // marked existing and clearOldStatus is called.
        setPrimaryKey(mDatabaseVersion.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Blob positions start at 1, so this reads the whole value. The long length is cast to int,
     * and a null blob gives null.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        } else {
            return blob.getBytes(1, (int) blob.length());
        }
    }

    /**
     * Keeps key and version in step. Setting the key overwrites mDatabaseVersion without calling
     * markAsChanged.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mDatabaseVersion = primaryKey;
    }

    /**
     * The five fields follow the base class data in a fixed order. readExternal must read the same
     * order and types, or the casts fail.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mDatabaseVersion);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    /**
     * Mirrors writeExternal: base data first, then each field cast back to the type it was written
     * as.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mDatabaseVersion = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
    }

    /**
     * Column names in the ResultSet and attribute names in the XML. populate and fromXml spell
     * these same strings as literals.
     */
    public static final String RELEASE_BUILD_NO = "RELEASE_BUILD_NO";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

    ///CLOVER:OFF
    private String mDatabaseVersion = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    ///CLOVER:ON

    public String getDatabaseVersion() {
        return mDatabaseVersion;
    }

    /**
     * The reference test skips identical objects and equals skips equal strings, so markAsChanged
     * fires only on a real change, including to or from null. Unlike setPrimaryKey, this leaves
     * the primary key as it was.
     */
    public void setDatabaseVersion(String value) {
        if (value != mDatabaseVersion) {
            if ((value == null) || (!value.equals(mDatabaseVersion))) {
                mDatabaseVersion = value;
                markAsChanged();
            }
        }
    }

    ///CLOVER:OFF   
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }
    ///CLOVER:ON

    public void setCreator(String value) {
        // Same change test as setDatabaseVersion: only a different value, null included, marks the
        // object changed.
        if (value != mCreator) {
            if ((value == null) || (!value.equals(mCreator))) {
                mCreator = value;
                markAsChanged();
            }
        }
    }

    ///CLOVER:OFF   
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }
    ///CLOVER:ON    

}
