/*
 * Maps one row of C_REPOS_AUDIT_MQ to an object that tracks its own status and writes itself back.
 * Values arrive from a JDBC row through populate, from an XML element through fromXml, from a
 * stream through readExternal, or through the setters, which mark the object as changed. By
 * status, commit does nothing, refuses, inserts, deletes or updates. Each statement lists only
 * non-null columns, and parameters are bound in the same order as those columns. The setPrimaryKey
 * override keeps the inherited key and mRowidAudit equal.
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

/**
 * Data access object for a row of the C_REPOS_AUDIT_MQ table.
 */
public class ReposAuditMQDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAuditMQDataObject
{
    private static Logger log = Logger.getLogger(ReposAuditMQDataAccessObject.class);
    

    
    /**
     * Database field #mRowidAudit.
     * <br>Original Database Column Name: <i>ROWID_AUDIT</i>
     * <br>Is a Primary Key: true
     */
    private String mRowidAudit = null;
    /**
     * These column-name constants also serve as result set column labels, XML attribute names and
     * insert or update column names.
     */
    public static final String ROWID_AUDIT = "ROWID_AUDIT";

    /**
     * Database field #mCreateDate.
     * <br>Original Database Column Name: <i>CREATE_DATE</i>
     */
    private Timestamp mCreateDate = null;
    public static final String CREATE_DATE = "CREATE_DATE";

    /**
     * Database field #mCreator.
     * <br>Original Database Column Name: <i>CREATOR</i>
     */
    private String mCreator = null;
    public static final String CREATOR = "CREATOR";

    /**
     * Database field #mLastUpdateDate.
     * <br>Original Database Column Name: <i>LAST_UPDATE_DATE</i>
     */
    private Timestamp mLastUpdateDate = null;
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /**
     * Database field #mUpdatedBy.
     * <br>Original Database Column Name: <i>UPDATED_BY</i>
     */
    private String mUpdatedBy = null;
    public static final String UPDATED_BY = "UPDATED_BY";

    /**
     * Database field #mRowidMqQueue.
     * <br>Original Database Column Name: <i>ROWID_MQ_QUEUE</i>
     */
    private String mRowidMqQueue = null;
    public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";

    /**
     * Database field #mXmlIndicator.
     * <br>Original Database Column Name: <i>XML_IND</i>
     */
    private Boolean mXmlIndicator = null;
    public static final String XML_IND = "XML_IND";

    public static final String C_REPOS_AUDIT_MQ = "C_REPOS_AUDIT_MQ";
    
    /**
     * Every field starts as null except the creator, which defaults to "CMX" until commit or
     * forceExisting replaces it.
     */
    public ReposAuditMQDataAccessObject(DataObjectType type) {
        super(type);
        
        mRowidAudit = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mRowidMqQueue = null;
        mXmlIndicator = null;

    }

    /**
     * Goes through the setPrimaryKey override, so both the inherited key and mRowidAudit hold
     * rowId.
     */
    public ReposAuditMQDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }
    /**
     * With no type given, the object is typed AUDIT_MQ.
     */
    public ReposAuditMQDataAccessObject() {
        this(DataObjectType.AUDIT_MQ);
    }
    public ReposAuditMQDataAccessObject(String rowId) {
        this(DataObjectType.AUDIT_MQ, rowId);
    }

    /**
     * An object without a key is equal only to itself. Once both objects have keys, equality
     * follows the full primary key, which here is just the row id.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposAuditMQDataAccessObject) {
            ReposAuditMQDataAccessObject dataObject = (ReposAuditMQDataAccessObject)obj;
            if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
                return dataObject == this;
            }
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
        }
        return false;
    }

    /**
     * Only the creator can actually change here: a null creator becomes "CMX" again, and every
     * other field keeps its current value.
     */
    public void setToInitialValues() {
        if (mRowidAudit == null) mRowidAudit = null;
        if (mCreateDate == null) mCreateDate = null;
        if (mCreator == null) mCreator = "CMX";
        if (mLastUpdateDate == null) mLastUpdateDate = null;
        if (mUpdatedBy == null) mUpdatedBy = null;
        if (mRowidMqQueue == null) mRowidMqQueue = null;
        if (mXmlIndicator == null) mXmlIndicator = null;
    }

    /**
     * After the inherited handling, the "CMX" creator assigned by the constructor is cleared.
     */
    public void forceExisting() {
		// do standard initialization
		super.forceExisting();

		// do additional initialization for your derived class
		mCreator = null;
    }

    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    public Element toXml(Document targetDocument) {
        // not implemented
        return null;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so each length test treats
     * absent and empty alike: the field becomes null, or "CMX" for the creator.
     */
    public void fromXml(Element xmlElement) {
        String columnData = xmlElement.getAttribute(ROWID_AUDIT);
        if (columnData.length() > 0) mRowidAudit = columnData;
        else mRowidAudit = null;

        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) mCreateDate = (Timestamp)null;
        else mCreateDate = null;

        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) mCreator = columnData;
        else mCreator = "CMX";

        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) mLastUpdateDate = (Timestamp)null;
        else mLastUpdateDate = null;

        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) mUpdatedBy = columnData;
        else mUpdatedBy = null;

        columnData = xmlElement.getAttribute(ROWID_MQ_QUEUE);
        if (columnData.length() > 0) mRowidMqQueue = columnData;
        else mRowidMqQueue = null;

        columnData = xmlElement.getAttribute(XML_IND);
        if (columnData.length() > 0) mXmlIndicator = (Boolean)null;
        else mXmlIndicator = null;

        // After all attributes are read, the row id becomes the primary key and the object counts
        // as already stored, so a following commit without changes does nothing.
        super.setPrimaryKey(mRowidAudit.toString());
        markAsExisting();
    }

    
    
    

    /**
     * The status decides the work: EXISTING returns at once, NULL throws, NEW inserts, DELETED
     * deletes and CHANGED updates.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // Raise an exception if no values have been defined.
        // (The developer is probably trying to use an uninitialized value.)
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        // If the data object is new and no primary key is set then generate one.
        if (getDataStatus().equals(DataStatus.NEW) && (mRowidAudit == null || (keyType == 1 && mRowidAudit.toString().equals("")))) {
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        // Insert / Update statementas
        Statement statement = null;
        String query = null;

        try {

            // Set the write date which is updated on each change has been
            // made or inserted.
            mLastUpdateDate = new Timestamp(new Date().getTime());

            // If the data object is new, insert it.
            if (getDataStatus().equals(DataStatus.NEW)) {
                // set the creator value.
                mCreator = getModifyingUser();
                // set the updated by value.
                mUpdatedBy = getModifyingUser();


                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_AUDIT_MQ");
            // Empty strings become null so that they drop out of the column list below instead of
            // being written as empty values.
            if (mRowidAudit != null && mRowidAudit.equals("")) mRowidAudit = null;
            if (mCreator != null && mCreator.equals("")) mCreator = null;
            if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
            if (mRowidMqQueue != null && mRowidMqQueue.equals("")) mRowidMqQueue = null;

                // A column is added only for a non-null field, and the binding below must test the
                // same fields in the same order, or parameter positions shift. For example, if the
                // row id, creator, update date and updater are set and the queue and indicator are
                // null, there are four columns, bound as parameters 1 to 4.
                if (mRowidAudit != null) insertStatement.addToColumnList(ROWID_AUDIT);
                if (mCreator != null) insertStatement.addToColumnList(CREATOR);
                if (mLastUpdateDate != null) insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy != null) insertStatement.addToColumnList(UPDATED_BY);
                if (mRowidMqQueue != null) insertStatement.addToColumnList(ROWID_MQ_QUEUE);
                if (mXmlIndicator != null) insertStatement.addToColumnList(XML_IND);
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1;
                logObjectValues();
                if (mRowidAudit != null) ps.setString(columnIndex++, mRowidAudit);
                if (mCreator != null) ps.setString(columnIndex++, mCreator);
                if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
                if (mRowidMqQueue != null) ps.setString(columnIndex++, mRowidMqQueue);
                // The Boolean indicator is stored as an integer: true binds 1, false binds 0.
                if (mXmlIndicator != null) ps.setInt(columnIndex++, (mXmlIndicator.booleanValue() ? 1 : 0));

                // Fewer than one affected row is thrown as a failure. On success the key is set
                // again and the object becomes EXISTING, so a second commit does nothing.
                int rowCount = ps.executeUpdate();
                if (rowCount > 0) {
                    // insert was successful.

                    super.setPrimaryKey(mRowidAudit.toString()); // signal that the key has been set
                    markAsExisting();
                } else {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // If the data object has been deleted, delete it.
            } else if (getDataStatus().equals(DataStatus.DELETED)) {

                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_AUDIT_MQ");
                StringBuffer whereClause = new StringBuffer("ROWID_AUDIT = ?");
                // ROWID is 14 characters.
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1;
                logObjectValues();
                // The row id is padded to StringUtil.ROWID_LENGTH before matching, the same way
                // the update's where parameter is bound.
                ps.setString(columnIndex++, padString(mRowidAudit, StringUtil.ROWID_LENGTH));
                int rowCount = ps.executeUpdate();
                // A delete that touches no row is only logged. The object is still marked null
                // afterwards, so committing it again throws.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                markAsNull();

              // Update the data object.
            } else if (getDataStatus().equals(DataStatus.CHANGED))  {
                if (mRowidAudit != null && mRowidAudit.equals("")) mRowidAudit = null;
                if (mCreator != null && mCreator.equals("")) mCreator = null;
                if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mRowidMqQueue != null && mRowidMqQueue.equals("")) mRowidMqQueue = null;

                // set the creator and updated by values.
                mCreator = null;
                // The creator is cleared just above so that CREATOR drops out of the SET list and
                // the stored creator is kept. Only the updater and the timestamp are refreshed.
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_AUDIT_MQ");
                StringBuffer whereClause = new StringBuffer("ROWID_AUDIT = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());

                 // The SET columns follow the same null tests as the insert, and the where
                 // parameter is bound last. For example, if the row id, update date, updater and
                 // indicator are set and the queue is null, parameters 1 to 4 fill the SET list
                 // and parameter 5 takes the padded key.
                 if (mRowidAudit != null) updateStatement.addColumn(ROWID_AUDIT);
                if (mCreator != null) updateStatement.addColumn(CREATOR);
                if (mLastUpdateDate != null) updateStatement.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null) updateStatement.addColumn(UPDATED_BY);
                if (mRowidMqQueue != null) updateStatement.addColumn(ROWID_MQ_QUEUE);
                if (mXmlIndicator != null) updateStatement.addColumn(XML_IND);
                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1;
                logObjectValues();
                if (mRowidAudit != null) ps.setString(columnIndex++, mRowidAudit);
                if (mCreator != null) ps.setString(columnIndex++, mCreator);
                if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
                if (mRowidMqQueue != null) ps.setString(columnIndex++, mRowidMqQueue);
                if (mXmlIndicator != null) ps.setInt(columnIndex++, (mXmlIndicator.booleanValue() ? 1 : 0));

                // ROWID is 14 characters.
                ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                // Zero affected rows means no row had the key. That raises an exception, and the
                // status stays CHANGED because markAsExisting is skipped.
                int rowCount = ps.executeUpdate();
                if (rowCount > 0) {
                    // changes were made.
                    markAsExisting();
                } else {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
            }
        } catch (SQLException e) {
            // A JDBC failure in any branch is rethrown as DataAccessException with code
            // "SIP-05001" and the query text built so far. That text is null if the failure came
            // before a statement was prepared.
            throw new DataAccessException("SIP-05001",null, query, e);
        } finally {
            try {
                // The statement is closed whether or not the branch succeeded. A failure to close
                // is only logged, so it does not replace an exception already in flight.
                if (statement != null) statement.close();
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Reads the current row by column name. Each wasNull check must follow its own getter, because
     * wasNull reports only on the last column read.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {

        // populate fields
        mRowidAudit = data.getString(ROWID_AUDIT).trim();
        if (data.wasNull()) mRowidAudit = null;
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) mCreateDate = null;
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) mCreator = null;
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) mLastUpdateDate = null;
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) mUpdatedBy = null;
        mRowidMqQueue = data.getString(ROWID_MQ_QUEUE);
        if (data.wasNull()) mRowidMqQueue = null;
        // getInt returns 0 for SQL NULL, so the Boolean is built first and then replaced by null
        // when wasNull is true. Any non-zero value reads as true.
        mXmlIndicator = new Boolean(data.getInt(XML_IND)!=0);
        if (data.wasNull()) mXmlIndicator = null;

        // treat empty strings as null.
        if (mRowidAudit != null && mRowidAudit.equals("")) mRowidAudit = null;
        if (mCreator != null && mCreator.equals("")) mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
        if (mRowidMqQueue != null && mRowidMqQueue.equals("")) mRowidMqQueue = null;

        // The row id becomes the key, the object is marked as stored and its earlier status is
        // cleared, so it starts out unchanged.
        setPrimaryKey(mRowidAudit.toString());
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) return null;
        return blob.getBytes(1,(int)blob.length());
    }

    /**
     * Every key change also overwrites mRowidAudit, which is why the keyed constructors and
     * populate route the key through here.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mRowidAudit = primaryKey;
    }

    /**
     * @param out ObjectOutput to serialize to
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The fields follow the inherited state in a fixed order, and readExternal must read them
        // back in exactly this order.
        super.writeExternal(out);
        out.writeObject(mRowidAudit);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mRowidMqQueue);

		// inline code the Boolean instead of passing it to
		// the ObjectOutput itself
        if (mXmlIndicator == null) {
			// A null indicator writes the single byte 0. TRUE writes 1 then 1, and FALSE writes 1
			// then 0.
			out.writeByte(0);
        } else {
			out.writeByte(1);
			out.writeByte(mXmlIndicator.booleanValue() ? 1 : 0);
		}

    }

    /**
     * @param in ObjectInput to read from when de-serializing
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowidAudit = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mRowidMqQueue = (String)in.readObject();

		// Pull the Boolean value from the stream directly
		byte isNotNull = in.readByte();
		// A leading 1 means a value byte follows. Any other leading byte yields null and nothing
		// more is read.
		mXmlIndicator = (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null;
    }

    public String getRowidAudit() { return mRowidAudit; }

    /**
     * A setter assigns and marks the object changed only when the value really differs. Setting
     * "A" over "A", or null over null, leaves the status alone; setting null over "A" marks a
     * change.
     */
    public void setRowidAudit(String value) {
        if (value != mRowidAudit  && (value==null || !value.equals(mRowidAudit))) {
            mRowidAudit = value;
            markAsChanged();
        }
    }



    /**
     * The create date, update date and updater have no setters here. They are assigned only inside
     * this class, by the loading methods and by commit.
     */
    public Timestamp getCreateDate() { return mCreateDate; }




    public String getCreator() { return mCreator; }

    public void setCreator(String value) {
        if (value != mCreator  && (value==null || !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }



    public Timestamp getLastUpdateDate() { return mLastUpdateDate; }



    public String getUpdatedBy() { return mUpdatedBy; }



    public String getRowidMqQueue() { return mRowidMqQueue; }

    public void setRowidMqQueue(String value) {
        if (value != mRowidMqQueue  && (value==null || !value.equals(mRowidMqQueue))) {
            mRowidMqQueue = value;
            markAsChanged();
        }
    }



    public Boolean getXmlIndicator() { return mXmlIndicator; }

    public void setXmlIndicator(Boolean value) {
        if (value != mXmlIndicator  && (value==null || !value.equals(mXmlIndicator))) {
            mXmlIndicator = value;
            markAsChanged();
        }
    }



    /**
     * Builds the log line only when debug logging is on. CREATE_DATE is left out, and each commit
     * branch calls this just before binding parameters.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_AUDIT_MQ);
            sb.append("[ ");
            sb.append("ROWID_AUDIT="); if (mRowidAudit == null) sb.append("null"); else sb.append(mRowidAudit.toString()); sb.append(' ');
            sb.append("CREATOR="); if (mCreator == null) sb.append("null"); else sb.append(mCreator.toString()); sb.append(' ');
            sb.append("LAST_UPDATE_DATE="); if (mLastUpdateDate == null) sb.append("null"); else sb.append(mLastUpdateDate.toString()); sb.append(' ');
            sb.append("UPDATED_BY="); if (mUpdatedBy == null) sb.append("null"); else sb.append(mUpdatedBy.toString()); sb.append(' ');
            sb.append("ROWID_MQ_QUEUE="); if (mRowidMqQueue == null) sb.append("null"); else sb.append(mRowidMqQueue.toString()); sb.append(' ');
            sb.append("XML_IND="); if (mXmlIndicator == null) sb.append("null"); else sb.append(mXmlIndicator.toString()); sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
