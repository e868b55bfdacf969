/*
 * Holds one row of C_REPOS_HM_REL_OBJECT_FKS and moves it between the database, XML attributes and
 * Java serialization. A row is identified by ROWID_RELATIONSHIP_OBJECT together with SEQ, and the
 * first part is also kept as the inherited primary key, which setPrimaryKey keeps in step with
 * mRowidRelationshipObject. Loading through populate or fromXml marks the object as existing. The
 * setters call markAsChanged when a value differs. commit then reads the inherited data status to
 * choose between doing nothing, an INSERT, a DELETE or an UPDATE. After a successful write the
 * status is set again, so a second commit with no further changes does nothing.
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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposHmRelObjectFksDataAccessObject 
         extends DataAccessObject
         implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmRelObjectFksDataObject
{
    private static Logger log = Logger.getLogger(ReposHmRelObjectFksDataAccessObject.class);
    /**
     * First half of the row key; setPrimaryKey writes it together with the inherited key, and the
     * setter below writes it alone.
     */
    private String     mRowidRelationshipObject = null;
    /**
     * Second half of the row key; it is bound into every DELETE and UPDATE WHERE clause and
     * appended by getFullPrimaryKey.
     */
    private Integer    mSeq = null;
    private String     mRowidTable = null;
    private String     mRowidKeyConstraint = null;
    private Timestamp  mCreateDate = null;
    private String     mCreator = null;
    private Timestamp  mLastUpdateDate = null;
    private String     mUpdatedBy = null;
    /**
     * These column names double as XML attribute names in fromXml, as ResultSet column labels in
     * populate and as column names in the INSERT and UPDATE builders.
     */
    public  static final String ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";
    public  static final String SEQ = "SEQ";
    public  static final String ROWID_TABLE = "ROWID_TABLE";
    public  static final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";
    public  static final String CREATE_DATE = "CREATE_DATE";
    public  static final String CREATOR = "CREATOR";
    public  static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public  static final String UPDATED_BY = "UPDATED_BY";
    public  static final String C_REPOS_HM_REL_OBJECT_FKS = "C_REPOS_HM_REL_OBJECT_FKS";

    /**
     * Every field starts null except mCreator, which defaults to "CMX"; forceExisting and the
     * UPDATE path in commit clear that default again.
     */
    public ReposHmRelObjectFksDataAccessObject(DataObjectType objType)
    {
        super(objType);
        mRowidRelationshipObject = null;
        mSeq = null;
        mRowidTable = null;
        mRowidKeyConstraint = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * setPrimaryKey is the overridden one, so after this(objType) has cleared the fields, rowid
     * lands in both the inherited key and mRowidRelationshipObject.
     */
    public ReposHmRelObjectFksDataAccessObject(DataObjectType objType, String rowid)
    {
        this(objType);
        setPrimaryKey(rowid);
    }

    public ReposHmRelObjectFksDataAccessObject()
    {
        this(DataObjectType.HM_REL_OBJECT_FKS);
    }

    public ReposHmRelObjectFksDataAccessObject(String rowid)
    {
        this(DataObjectType.HM_REL_OBJECT_FKS, rowid);
    }

    /**
     * When both objects have a key, equality compares getFullPrimaryKey strings, so "ABC" with seq
     * 2 equals any other "ABC" with seq 2; if either key is null, only the same instance counts as
     * equal.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposHmRelObjectFksDataAccessObject) {
            ReposHmRelObjectFksDataAccessObject dataObject =
              (ReposHmRelObjectFksDataAccessObject) obj;
            // Both data objects must have a valid id, and the ids must be
            // the same.
            if (dataObject.getPrimaryKey() != null &&
                getPrimaryKey() != null) {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            
            return dataObject == this;
        } else {
            return false;
        }
    }


    /**
     * Of all these branches only mSeq actually changes, going from null to 0; every other branch
     * assigns null to a field that is already null.
     */
    public void setToInitialValues()
    {
        if (mRowidRelationshipObject == null) {
            mRowidRelationshipObject = null;
        }
        if (mSeq == null) {
            mSeq = new Integer(0);
        }
        if (mRowidTable == null) {
            mRowidTable = null;
        }
        if (mRowidKeyConstraint == null) {
            mRowidKeyConstraint = null;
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
    }

    /**
     * Clears the "CMX" creator default, so an object forced to existing carries no creator until
     * one is set or loaded.
     */
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Concatenates the key string and mSeq with no separator, for example "XYZ" and 3 give "XYZ3";
     * a null seq gives "XYZnull" and a null key gives "null3".
     */
    public String getFullPrimaryKey() {
            
        String fullPrimaryKey = getPrimaryKey();
        fullPrimaryKey += mSeq;
        return fullPrimaryKey;
    }

    public Element toXml(Document targetDocument)
    {
        // TODO Not Implemented
        return null;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so each empty value
     * becomes null, except CREATOR, which falls back to "CMX"; SEQ must parse as an integer and
     * the dates must be in Timestamp.valueOf format, or these calls throw.
     */
    public void fromXml(Element xmlElement)
    {

        String columnData;

        columnData = xmlElement.getAttribute(ROWID_RELATIONSHIP_OBJECT);
        if (columnData.length() > 0) { 
            mRowidRelationshipObject = columnData;
        } else {
            mRowidRelationshipObject = null;
        }
        columnData = xmlElement.getAttribute(SEQ);
        if (columnData.length() > 0) { 
            mSeq = new Integer(columnData);
        } else {
            mSeq = null;
        }
        columnData = xmlElement.getAttribute(ROWID_TABLE);
        if (columnData.length() > 0) { 
            mRowidTable = columnData;
        } else {
            mRowidTable = null;
        }
        columnData = xmlElement.getAttribute(ROWID_KEY_CONSTRAINT);
        if (columnData.length() > 0) { 
            mRowidKeyConstraint = columnData;
        } else {
            mRowidKeyConstraint = null;
        }
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) { 
            mCreateDate = Timestamp.valueOf(columnData);
        } else {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) { 
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) { 
            mLastUpdateDate = Timestamp.valueOf(columnData);
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) { 
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }

        // ROWID_RELATIONSHIP_OBJECT is required here, because a missing attribute leaves the field
        // null and toString throws; the field is already set, so only the inherited key is
        // updated.
        super.setPrimaryKey(mRowidRelationshipObject.toString());
        markAsExisting();
    }

    /**
     * Dispatches on data status: EXISTING returns at once, NULL throws, NEW inserts, DELETED
     * deletes and CHANGED updates; any SQLException is wrapped with the last prepared query text,
     * and the statement is closed in finally.
     */
    public void commit(ConnectionData connectionData, Connection connection)
            throws SQLException, DataAccessException
    {

        log.debug("Executing commit (current status = " + getDataStatus() +
                ") on " + getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid " +
                "data.  It cannot be commited: " + 
                getDataAccessObjectDescription(), log);
        }

        // A new row gets a generated id when its key is null, or when keyType is 1 and the key is
        // empty; the id goes through the overridden setPrimaryKey, so the field is filled too.
        if (getDataStatus().equals(DataStatus.NEW) &&
            (mRowidRelationshipObject == null ||
            (keyType == 1 && 
             mRowidRelationshipObject.toString().equals("")))) {
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        Statement statement = null;
        String query = null;

        try {

            // The update time is stamped before the branch, so INSERT and UPDATE both write it;
            // the DELETE branch never binds it.
            mLastUpdateDate = new Timestamp((new Date()).getTime());

            if (getDataStatus().equals(DataStatus.NEW)) {

                // On insert the same modifying user is recorded as both creator and updater,
                // replacing anything set through setCreator.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder q;

                q = getBuilderFactory().createInsertStatementBuilder();
                q.setTableToInsertInto("C_REPOS_HM_REL_OBJECT_FKS");

                // Blank strings become null here so that the checks below leave those columns out
                // of the INSERT entirely.
                if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {                    mRowidRelationshipObject = null;
                }

                if (mRowidTable != null && mRowidTable.equals("")) {                    mRowidTable = null;
                }

                if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {                    mRowidKeyConstraint = null;
                }

                if (mCreator != null && mCreator.equals("")) {                    mCreator = null;
                }

                if (mUpdatedBy != null && mUpdatedBy.equals("")) {                    mUpdatedBy = null;
                }

                // Null fields are omitted from the column list. CREATE_DATE is never inserted;
                // mCreateDate is only filled by populate, readExternal or fromXml.
                if (mRowidRelationshipObject != null) {
                    q.addToColumnList(ROWID_RELATIONSHIP_OBJECT);
                }
                if (mSeq != null) {
                    q.addToColumnList(SEQ);
                }
                if (mRowidTable != null) {
                    q.addToColumnList(ROWID_TABLE);
                }
                if (mRowidKeyConstraint != null) {
                    q.addToColumnList(ROWID_KEY_CONSTRAINT);
                }
                if (mCreator != null) {
                    q.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    q.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    q.addToColumnList(UPDATED_BY);
                }

                // Prepare Statement
                PreparedStatement ps = q.getPreparedStatement(connection);
                // The query text is kept so that the catch block can include it in the wrapped
                // exception.
                query = q.getPreparedStatementQuery();
                // Assigning the statement here lets the finally block close it even if a later
                // bind or execute throws.
                statement = ps;

                // Set Values
                int columnIndex = 1;
                logObjectValues();

                // Bindings must follow the same column order and the same null checks as the
                // column list above, otherwise values shift onto the wrong placeholders.
                if (mRowidRelationshipObject != null ) {
                    ps.setString(columnIndex++, 
                        mRowidRelationshipObject);
                }
                if (mSeq != null ) {
                    ps.setInt(columnIndex++, 
                        mSeq.intValue());
                }
                if (mRowidTable != null ) {
                    ps.setString(columnIndex++, 
                        mRowidTable);
                }
                if (mRowidKeyConstraint != null ) {
                    ps.setString(columnIndex++, 
                        mRowidKeyConstraint);
                }
                if (mCreator != null ) {
                    ps.setString(columnIndex++, 
                        mCreator);
                }
                if (mLastUpdateDate != null ) {
                    ps.setTimestamp(columnIndex++, 
                        mLastUpdateDate);
                }
                if (mUpdatedBy != null ) {
                    ps.setString(columnIndex++, 
                        mUpdatedBy);
                }

                // Execute
                int rowCount = ps.executeUpdate();
                // An insert that reports no affected rows is treated as a failure, and the object
                // stays NEW.
                if (rowCount <= 0) {
                    throw new DataAccessException(
                        "dataObject insert failed: count = " + rowCount, log);
                }
                // The inherited key is re-synced from the field after insert, so
                // mRowidRelationshipObject must be non-null by this point.
                super.setPrimaryKey(mRowidRelationshipObject.toString());

                markAsExisting();

            } else if (getDataStatus().equals(DataStatus.DELETED)) {

                DeleteStatementBuilder q;

                q = getBuilderFactory().createDeleteStatementBuilder();
                q.setTableToDeleteFrom("C_REPOS_HM_REL_OBJECT_FKS");

                // The row is located by both key parts; mSeq must be non-null here, or intValue
                // throws.
                StringBuffer whereClause = new StringBuffer();
                whereClause.append("ROWID_RELATIONSHIP_OBJECT = ?");
                whereClause.append(" AND SEQ = ?");
                q.getWhereClause().setClause(whereClause.toString());

                // Prepare Statement
                PreparedStatement ps = q.getPreparedStatement(connection);
                query = q.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1;
                logObjectValues();
                // The key is passed through padString to StringUtil.ROWID_LENGTH before binding,
                // while the INSERT binds it as it is.
                ps.setString(columnIndex++, 
                    padString(mRowidRelationshipObject, StringUtil.ROWID_LENGTH));
                ps.setInt(columnIndex++, 
                    mSeq.intValue());

                // Execute
                int rowCount = ps.executeUpdate();

                // Unlike insert and update, a delete that matches no rows is only logged, and the
                // object is still marked null below.
                if (rowCount <= 0) { 
                    log.error("dataObject delete failed: count = " + rowCount);
                }

                // After this, a further commit on the object throws at the NULL check.
                markAsNull();

            } else if (getDataStatus().equals(DataStatus.CHANGED)) {

                if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {
                    mRowidRelationshipObject = null;
                }

                if (mRowidTable != null && mRowidTable.equals("")) {
                    mRowidTable = null;
                }

                if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
                    mRowidKeyConstraint = null;
                }

                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }

                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                // Forcing mCreator to null drops CREATOR from the SET list, so the stored creator
                // is kept; this also discards any creator held in memory, which makes the blank
                // check above have no effect.
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder q;

                q = getBuilderFactory().createUpdateStatementBuilder();
                q.setTableToUpdate("C_REPOS_HM_REL_OBJECT_FKS");

                StringBuffer whereClause = new StringBuffer();
                whereClause.append("ROWID_RELATIONSHIP_OBJECT = ?");
                whereClause.append(" AND SEQ = ?");
                q.getWhereClause().setClause(whereClause.toString());

                // The SET list order must match the bind order below; the two WHERE parameters are
                // bound after all SET values.
                if (mRowidRelationshipObject != null)
                    q.addColumn(ROWID_RELATIONSHIP_OBJECT);
                if (mSeq != null)
                    q.addColumn(SEQ);
                if (mRowidTable != null)
                    q.addColumn(ROWID_TABLE);
                if (mRowidKeyConstraint != null)
                    q.addColumn(ROWID_KEY_CONSTRAINT);
                if (mCreator != null)
                    q.addColumn(CREATOR);
                if (mLastUpdateDate != null)
                    q.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    q.addColumn(UPDATED_BY);

                // Prepare Statement
                PreparedStatement ps = q.getPreparedStatement(connection);
                query = q.getPreparedStatementQuery();
                statement = ps;

                // Set Values
                int columnIndex = 1;
                logObjectValues();

                if (mRowidRelationshipObject != null ) {
                    ps.setString(columnIndex++, 
                        mRowidRelationshipObject);
                }
                if (mSeq != null ) {
                    ps.setInt(columnIndex++, 
                        mSeq.intValue());
                }
                if (mRowidTable != null ) {
                    ps.setString(columnIndex++, 
                        mRowidTable);
                }
                if (mRowidKeyConstraint != null ) {
                    ps.setString(columnIndex++, 
                        mRowidKeyConstraint);
                }
                if (mCreator != null ) {
                    ps.setString(columnIndex++, 
                        mCreator);
                }
                if (mLastUpdateDate != null ) {
                    ps.setTimestamp(columnIndex++, 
                        mLastUpdateDate);
                }
                if (mUpdatedBy != null ) {
                    ps.setString(columnIndex++, 
                        mUpdatedBy);
                }
                // The WHERE clause uses the inherited key, not the field, so after
                // setRowidRelationshipObject changes only the field, the row found under the old
                // key gets the new value written to it.
                ps.setString(columnIndex++, 
                    padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                // SEQ in the WHERE clause is the current mSeq, so after setSeq the row is looked
                // up under the new sequence, not the old one.
                ps.setInt(columnIndex++, 
                    mSeq.intValue());

                // Execute
                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: " +
                        "count = " + rowCount, log);
                }

                markAsExisting();
            }

        } catch (SQLException e) {
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // A close failure is only logged, so it cannot replace an exception already leaving
            // the try block.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e2) {
                log.warn("Failure when trying to close statement during commit", e2);
            }
        }
    }

    public void populate(ResultSet data) throws SQLException, DataAccessException
    {

        // trim is called before the wasNull check, so this column must be non-null in every row
        // passed in, or a NullPointerException is thrown.
        mRowidRelationshipObject = data.getString(ReposHmRelObjectFksDataAccessObject.ROWID_RELATIONSHIP_OBJECT).trim();
        if (data.wasNull()) {
            mRowidRelationshipObject = null;
        }

        // getInt returns 0 for SQL NULL, so the wasNull check is what tells a stored 0 from a
        // missing value.
        mSeq = new Integer(data.getInt(ReposHmRelObjectFksDataAccessObject.SEQ));
        if (data.wasNull()) {
            mSeq = null;
        }

        mRowidTable = data.getString(ReposHmRelObjectFksDataAccessObject.ROWID_TABLE);
        if (data.wasNull()) {
            mRowidTable = null;
        }

        mRowidKeyConstraint = data.getString(ReposHmRelObjectFksDataAccessObject.ROWID_KEY_CONSTRAINT);
        if (data.wasNull()) {
            mRowidKeyConstraint = null;
        }

        mCreateDate = data.getTimestamp(ReposHmRelObjectFksDataAccessObject.CREATE_DATE);
        if (data.wasNull()) {
            mCreateDate = null;
        }

        mCreator = data.getString(ReposHmRelObjectFksDataAccessObject.CREATOR);
        if (data.wasNull()) {
            mCreator = null;
        }

        mLastUpdateDate = data.getTimestamp(ReposHmRelObjectFksDataAccessObject.LAST_UPDATE_DATE);
        if (data.wasNull()) {
            mLastUpdateDate = null;
        }

        mUpdatedBy = data.getString(ReposHmRelObjectFksDataAccessObject.UPDATED_BY);
        if (data.wasNull()) {
            mUpdatedBy = null;
        }


        // Blank strings read from the database are normalised to null, the same way commit treats
        // them.
        if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {
            mRowidRelationshipObject = null;
        }
        if (mRowidTable != null && mRowidTable.equals("")) {
            mRowidTable = null;
        }
        if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
            mRowidKeyConstraint = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }

        // The key is set through the override, then the status is marked existing and the old
        // status is cleared, so committing a freshly loaded object does nothing until a setter
        // changes it.
        setPrimaryKey(mRowidRelationshipObject.toString());
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray(Blob data)
        throws SQLException
    {
        if (data == null) {
            return null;
        }

        return data.getBytes(1, (int)data.length());
    }
    
    /**
     * Keeps the inherited key and mRowidRelationshipObject equal; the constructor, commit and
     * populate all rely on this.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mRowidRelationshipObject = primaryKey;
    }

    /**
     * The write order must match readExternal exactly; a flag byte encodes mSeq, because writeInt
     * cannot express null: 5 is written as byte 1 then int 5, and null as byte 0 alone.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mRowidRelationshipObject);
        if (mSeq == null) { 
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSeq.intValue());
        }
        out.writeObject(mRowidTable);
        out.writeObject(mRowidKeyConstraint);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    /**
     * Reads the fields back in write order; any flag other than 1 restores mSeq as null without
     * reading an int.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowidRelationshipObject = (String) in.readObject();
        byte isNotNull;
        isNotNull = in.readByte();
        mSeq = isNotNull == 1 ?
          new Integer(in.readInt())
          :
          null;
        mRowidTable = (String) in.readObject();
        mRowidKeyConstraint = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
    }

        public String getRowidRelationshipObject()
        {
                return mRowidRelationshipObject;
        }

        /**
         * markAsChanged is called only when the value differs: the reference check skips the same
         * object and equals skips equal strings, while null over a non-null value counts as a
         * change; the inherited key is not updated.
         */
        public void setRowidRelationshipObject( String value )
        {
                if( (value != mRowidRelationshipObject) && 
                    ((value == null) || 
                     (!value.equals(mRowidRelationshipObject))) ) {
                mRowidRelationshipObject = value;
                markAsChanged();
                }
        }

        public Integer getSeq()
        {
                return mSeq;
        }

        /**
         * Integer.equals compares numeric values, so setting a new Integer(3) over a stored 3
         * changes nothing.
         */
        public void setSeq( Integer value )
        {
                if( (value != mSeq) && 
                    ((value == null) || 
                     (!value.equals(mSeq))) ) {
                mSeq = value;
                markAsChanged();
                }
        }

        public String getRowidTable()
        {
                return mRowidTable;
        }

        public void setRowidTable( String value )
        {
                if( (value != mRowidTable) && 
                    ((value == null) || 
                     (!value.equals(mRowidTable))) ) {
                mRowidTable = value;
                markAsChanged();
                }
        }

        public String getRowidKeyConstraint()
        {
                return mRowidKeyConstraint;
        }

        public void setRowidKeyConstraint( String value )
        {
                if( (value != mRowidKeyConstraint) && 
                    ((value == null) || 
                     (!value.equals(mRowidKeyConstraint))) ) {
                mRowidKeyConstraint = value;
                markAsChanged();
                }
        }

        public Timestamp getCreateDate()
        {
                return mCreateDate;
        }

        public String getCreator()
        {
                return mCreator;
        }

        /**
         * A creator set here is replaced by the modifying user on insert and cleared to null on
         * update.
         */
        public void setCreator( String value )
        {
                if( (value != mCreator) && 
                    ((value == null) || 
                     (!value.equals(mCreator))) ) {
                mCreator = value;
                markAsChanged();
                }
        }

        /**
         * The last update date and updated-by have no setters; commit fills both from the clock
         * and the modifying user.
         */
        public Timestamp getLastUpdateDate()
        {
                return mLastUpdateDate;
        }

        public String getUpdatedBy()
        {
                return mUpdatedBy;
        }

    /**
     * Builds the message only when debug logging is on; CREATE_DATE is left out, matching the
     * columns commit writes.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_HM_REL_OBJECT_FKS);
            sb.append("[ ");
            sb.append(ROWID_RELATIONSHIP_OBJECT).append('=');
            if (mRowidRelationshipObject == null) {
                sb.append("null");
            } else {
                sb.append(mRowidRelationshipObject.toString());
            }
            sb.append(' ');
            sb.append(SEQ).append('=');
            if (mSeq == null) {
                sb.append("null");
            } else {
                sb.append(mSeq.toString());
            }
            sb.append(' ');
            sb.append(ROWID_TABLE).append('=');
            if (mRowidTable == null) {
                sb.append("null");
            } else {
                sb.append(mRowidTable.toString());
            }
            sb.append(' ');
            sb.append(ROWID_KEY_CONSTRAINT).append('=');
            if (mRowidKeyConstraint == null) {
                sb.append("null");
            } else {
                sb.append(mRowidKeyConstraint.toString());
            }
            sb.append(' ');
            sb.append(CREATOR).append('=');
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE).append('=');
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY).append('=');
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }

}
