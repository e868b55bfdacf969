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
 * Set of database framework classes that allow access to the C_REPOS_JOB_METRIC_TYPE database table.
 * ReposJobMetricTypeDataAccessObject allows access to individual rows in the table.
 */
public class ReposJobMetricTypeDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposJobMetricTypeDataObject {

    /**
     * The Log4J logger to which all logging should be sent.
     */
    private static Logger log = Logger.getLogger(ReposJobMetricTypeDataAccessObject.class);


    /**
     * Holds the row id.
     */
    private String mRowId;

    /**
     * Holds the date the row was created.
     */
    private Timestamp mCreateDate;

    /**
     * Holds the person who created the row.
     */
    private String mCreator;

    /**
     * Holds the date the row was last updated.
     */
    private Timestamp mLastUpdateDate;

    /**
     * Holds the person who last updated the row.
     */
    private String mUpdatedBy;

    /**
     * Holds the description field.
     */
    private String mDescription;



    /**
     * The name of the METRIC_TYPE_CODE column.
     */
    public final static String METRIC_TYPE_CODE = "METRIC_TYPE_CODE";

    /**
     * The name of the CREATE_DATE column.
     */
    public final static String CREATE_DATE = "CREATE_DATE";

    /**
     * The name of the CREATOR column.
     */
    public final static String CREATOR = "CREATOR";

    /**
     * The name of the LAST_UPDATE_DATE column.
     */
    public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /**
     * The name of the UPDATED_BY column.
     */
    public final static String UPDATED_BY = "UPDATED_BY";

    /**
     * The name of the METRIC_TYPE_DESC column.
     */
    public final static String METRIC_TYPE_DESC = "METRIC_TYPE_DESC";


    /**
     * Creates a new ReposJobMetricTypeDataAccessObject object that represents a single row in
     * the C_REPOS_JOB_METRIC_TYPE table.
     */
    public ReposJobMetricTypeDataAccessObject(DataObjectType type) {
        super(type);



        // Set the initial values for the fields.
        mRowId = null;
        mCreateDate = null;
        // New rows default the creator to "CMX"; forceExisting clears it and fromXml restores it
        // when the CREATOR attribute is empty.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mDescription = null;
    }


    /**
     * Constructs a new data access object and set the primary key values.
     */
    public ReposJobMetricTypeDataAccessObject(DataObjectType type, String rowId) {

        //Calls the constructor taking only the type.
        this(type);


        // Set the primary keys in this object.
        setPrimaryKey(rowId);

    }

    /**
     * Creates a new data access object of the JOB_METRIC_TYPE type.
     */
    public ReposJobMetricTypeDataAccessObject() {
        // Convenience form that fixes the type to JOB_METRIC_TYPE.
        this( DataObjectType.JOB_METRIC_TYPE);
    }

    /**
     * Creates a new data access object of the JOB_METRIC_TYPE type with the given row id.
     */
    public ReposJobMetricTypeDataAccessObject( String rowId) {
        // Convenience form that fixes the type to JOB_METRIC_TYPE and sets rowId as the primary
        // key.
        this( DataObjectType.JOB_METRIC_TYPE, rowId);
    }


    public boolean equals( Object obj) {

        // instanceof is false for null, so equals(null) returns false.
        if( obj instanceof ReposJobMetricTypeDataAccessObject) {

            ReposJobMetricTypeDataAccessObject dataObject = (ReposJobMetricTypeDataAccessObject) obj;

            // Objects compare by key only when both have one; otherwise only the same instance is
            // equal, so two unkeyed new objects never match.
            if( dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null) {
                // The full key is just the primary key, so this compares row ids.
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
            else {
                return dataObject == this;
            }

        }else {
            return false;
        }

    }


    /**
     * Sets all the fields in this class to their initial values.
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

        if (mDescription == null) {
            mDescription = null;
        }
    }


    /**
     * Forces this data object to be treated as an existing row and clears the creator.
     */
    public void forceExisting() {

        // The parent marks the object as existing first; the creator is then cleared so that the
        // "CMX" default is not kept for an existing row.
        super.forceExisting();

        mCreator = null;
    }


    /**
     * Gets the full primary key of the object, which is the primary key itself.
     */
    public String getFullPrimaryKey() {

        return getPrimaryKey();
    }


    /**
     * Conversion to XML is not supported; always returns null.
     */
    public Element toXml( Document targetDocument) {

        return null;
    }


    /**
     * This method populates the object with data contained in the given Element.
     */
    public void fromXml( Element xmlElement) {

        // Get the string version of the row id.
        String columnData = xmlElement.getAttribute( "METRIC_TYPE_CODE");
        // DOM getAttribute returns an empty string for an absent attribute, so absent and empty
        // both give a null row id.
        if( columnData.length() > 0) {
            mRowId = columnData;
        }else {
            mRowId = null;
        }


        // Dates are not read from XML.
        columnData = xmlElement.getAttribute( "CREATE_DATE");
        if( columnData.length() > 0) {
            mCreateDate = null;
        }else {
            mCreateDate = null;
        }


        // Get the creator.
        columnData = xmlElement.getAttribute( "CREATOR");
        // An empty or absent CREATOR falls back to the same "CMX" default the constructor uses.
        if( columnData.length() > 0) {
            mCreator = columnData;
        }else {
            mCreator = "CMX";
        }


        // Dates are not read from XML.
        columnData = xmlElement.getAttribute( "LAST_UPDATE_DATE");
        if( columnData.length() > 0) {
            mLastUpdateDate = null;
        }else {
            mLastUpdateDate = null;
        }


        // Get the person who last updated the row.
        columnData = xmlElement.getAttribute( "UPDATED_BY");
        if( columnData.length() > 0) {
            mUpdatedBy = columnData;
        }else {
            mUpdatedBy = null;
        }


        // Get the description.
        columnData = xmlElement.getAttribute( "METRIC_TYPE_DESC");
        if( columnData.length() > 0) {
            mDescription = columnData;
        }else {
            mDescription = null;
        }




        // Needs a non-empty METRIC_TYPE_CODE attribute, because mRowId is dereferenced here to set
        // the key.
        super.setPrimaryKey(mRowId.toString());

        // An object loaded from XML is treated as an existing row, not as a new one.
        markAsExisting();
    }

    /**
     * @see DataAccessObjectForDatabase#commit(ConnectionData,Connection)
     */
    public void commit( ConnectionData connectionData, Connection transactionConnection) throws SQLException, DataAccessException {

        // Rows of this table cannot be written back through this object.
        throw new UnsupportedOperationException( "Commit is not supported for this data object");
    }

    /**
     * @see DataAccessObjectForDatabase#populate(ResultSet)
     */
    public void populate( ResultSet data) throws SQLException, DataAccessException {
        // Set the row id.
        mRowId = data.getString( METRIC_TYPE_CODE).trim();
        // wasNull refers to the last column read, so each check must directly follow its own
        // getter.
        if( data.wasNull()) { mRowId = null; }

        // Set the data pertaining to the object.
        mCreateDate =  data.getTimestamp( CREATE_DATE);
        if( data.wasNull()) { mCreateDate = null; }

        // Set the data pertaining to the object.
        mCreator = data.getString( CREATOR);
        if( data.wasNull()) { mCreator = null; }

        // Set the data pertaining to the object.
        mLastUpdateDate =  data.getTimestamp( LAST_UPDATE_DATE);
        if( data.wasNull()) { mLastUpdateDate = null; }

        // Set the data pertaining to the object.
        mUpdatedBy = data.getString( UPDATED_BY);
        if( data.wasNull()) { mUpdatedBy = null; }

        // Set the data pertaining to the object.
        mDescription = data.getString( METRIC_TYPE_DESC);
        if( data.wasNull()) { mDescription = null; }



        // Empty strings are turned into null so that an empty column and a NULL column give the
        // same state; the row id was trimmed, so a blank code such as "  " also becomes null.
        if( mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }

        if( mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }

        if( mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }

        if( mDescription != null && mDescription.equals("")) {
            mDescription = null;
        }


        // Set the primary key.
        setPrimaryKey( mRowId.toString());

        // Mark as existing before clearing the old status, so the freshly loaded values start out
        // unchanged.
        markAsExisting();

        // Clear the old status.
        clearOldStatus();
    }


    /**
     * This is the method used to extract byte arrays from blobs stored in the database.
     * It converts blob to a byte array.
     * @param blob The blob to convert
     * @return A byte array containing the info from the blob, or <CODE>null</CODE> if blob was null.
     */
    private byte[] byteArray( Blob blob) throws SQLException {

        if( blob == null) {
            return null;
        }else {
            // Blob positions start at 1; the int cast limits a blob to Integer.MAX_VALUE bytes.
            return blob.getBytes( 1, (int) blob.length());
        }
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataObject#setPrimaryKey(String)
     */
    public void setPrimaryKey( String rowId) {
        // Keeps the parent's key and mRowId in step, because getRowId reads mRowId.
        super.setPrimaryKey(rowId);

        mRowId = rowId;
    }


    /**
     * @see Externalizable#writeExternal(ObjectOutput)
     * Writes the state of this object to an object output stream.
     */
    public void writeExternal( ObjectOutput out) throws IOException {

        // Let the parent class write the external.
        super.writeExternal( out);

        // Write this object to the stream.
        out.writeObject( mRowId);
        // The write order is the stream format; readExternal must read the same six fields in the
        // same order after the parent's data.
        out.writeObject( mCreateDate);
        out.writeObject( mCreator);
        out.writeObject( mLastUpdateDate);
        out.writeObject( mUpdatedBy);
        out.writeObject( mDescription);

    }

    /**
     * @see Externalizable#readExternal(ObjectInput)
     * Reads the state of this object from an object input stream.
     */
    public void readExternal( ObjectInput in) throws IOException, ClassNotFoundException {

        // Let the parent class read the external.
        super.readExternal( in);

        // Reads this object from the stream.
        mRowId = (String) in.readObject();
        // The casts match the types written in writeExternal; any change in order breaks
        // deserialization with a ClassCastException or wrong values.
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mDescription = (String) in.readObject();

    }


    // Get methods //

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#getRowId()
     */
    public String getRowId() {
        return mRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#getCreateDate()
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#getCreator()
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#setCreator(String)
     */
    public void setCreator( String value) {

        // Check to see if the values are different.
        if( value == mCreator || (value != null && value.equals(mCreator))) {

            // If the values are the same, return.
            return;
        }

        // If the values are different, stamp the object as changed.
        mCreator = value;
        // The object is marked changed only on a real change; == also treats two nulls as equal.
        markAsChanged();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#getLastUpdateDate()
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#getUpdatedBy()
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#getDescription()
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject#setDescription(String)
     */
    public void setDescription( String value) {

        // Check to see if the values are different.
        if( value == mDescription || (value != null && value.equals(mDescription))) {

            // If the values are the same, return.
            return;
        }

        // If the values are different, stamp the object as changed.
        mDescription = value;
        // The object is marked changed only on a real change; == also treats two nulls as equal.
        markAsChanged();
    }

}
