/*
 * Holds one row of C_REPOS_MQ_RULE_SYSTEM_REL, made up of a rule row id, a system row id and a
 * usage type indicator. The rule row id serves as the primary key. Rows come in through populate,
 * fromXml or readExternal, and each setter marks the object changed only when the value actually
 * differs. commit then picks an insert, delete or update from the data status and resets that
 * status afterwards. writeExternal and readExternal must keep the same field order, because
 * neither writes field names.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMessageQueueRuleSystemDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMessageQueueRuleSystemDataObject {

    // For logging
    private static Logger log = Logger.getLogger(ReposMessageQueueRuleSystemDataAccessObject.class);

    /**
     * Holds both the ROWID_MQ_RULE column value and the Java-side primary key, since setPrimaryKey
     * writes it here as well.
     */
    private String mRowId = null;
    private String mSystemRowId = null;
    /**
     * A null value stands for SQL NULL, and insert and update statements leave the column out.
     */
    private Integer mSystemUsageTypeIndicator = null;

    /**
     * These names serve at once as SQL column names, XML attribute names and result set labels.
     * The last one is the table name, which appears in debug output.
     */
    public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE",
            ROWID_SYSTEM = "ROWID_SYSTEM",
            SYSTEM_USAGE_TYPE_IND = "SYSTEM_USAGE_TYPE_IND",
            C_REPOS_MQ_RULE_SYSTEM_REL = "C_REPOS_MQ_RULE_SYSTEM_REL";

    public ReposMessageQueueRuleSystemDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);

        mRowId = null;
        mSystemRowId = null;
        mSystemUsageTypeIndicator = null;
    }

    /**
     * setPrimaryKey also stores the row id in mRowId, so the key and the field start out the same.
     */
    public ReposMessageQueueRuleSystemDataAccessObject(DataObjectType dataObjectType, String pRowId) {
        this(dataObjectType);
        setPrimaryKey(pRowId);
    }

    public ReposMessageQueueRuleSystemDataAccessObject() {
        this(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM);
    }

    public ReposMessageQueueRuleSystemDataAccessObject(String pRowId) {
        this(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM, pRowId);
    }

    /**
     * An object without a primary key is equal only to itself. Two keyed objects are equal when
     * their keys match, even if their other fields differ.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ReposMessageQueueRuleSystemDataAccessObject)) return false;
        ReposMessageQueueRuleSystemDataAccessObject dataObject = (ReposMessageQueueRuleSystemDataAccessObject) obj;

        // Checks if both this and the object are primary key complete.
        if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
            return (dataObject == this);
        else
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
    }

    /**
     * Initialise the data object to starting values.
     */
    public void setToInitialValues() {
        if (mRowId == null) mRowId = null;
        if (mSystemRowId == null) mSystemRowId = null;
        // Only a missing indicator is set, to 0; a value already present is kept.
        if (mSystemUsageTypeIndicator == null) mSystemUsageTypeIndicator = new java.lang.Integer("0");
    }

    /**
     * The key has a single column, so the full key is just the primary key.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /**
     * XML conversion is not provided for this data object; always returns null.
     */
    public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument) {
        return null;
    }

    /**
     * Update the data from the XML data.
     */
    public void fromXml(org.w3c.dom.Element xmlElement) {
        // For each attribute, an empty string becomes null; DOM getAttribute returns "" when the
        // attribute is absent. For example, SYSTEM_USAGE_TYPE_IND="2" becomes Integer 2, and a
        // non-numeric value throws NumberFormatException.
        String columnData;
        columnData = xmlElement.getAttribute(ROWID_MQ_RULE);
        if (columnData.length() > 0)
            mRowId = columnData;
        else
            mRowId = null;
        columnData = xmlElement.getAttribute(ROWID_SYSTEM);
        if (columnData.length() > 0)
            mSystemRowId = columnData;
        else
            mSystemRowId = null;
        columnData = xmlElement.getAttribute(SYSTEM_USAGE_TYPE_IND);
        if (columnData.length() > 0)
            mSystemUsageTypeIndicator = new java.lang.Integer(columnData);
        else
            mSystemUsageTypeIndicator = null;
        // The key comes from the parsed ROWID_MQ_RULE. Marking the object existing makes a later
        // commit do nothing until a setter changes a field.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * Commit data to the database.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // EXISTING means the in-memory values already match the database, so no SQL is issued.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // Nothing to do.  Object doesn't need committing.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // NULL status holds no valid data, for example after a delete has been committed.
        if (getDataStatus().equals(DataStatus.NULL))
            throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);

        // Get next primary key if necessary.
        if ((getDataStatus().equals(DataStatus.NEW) && (mRowId == null || keyType == 1 && (mRowId.toString().equals("")))))
            setPrimaryKey(generateNewRowId(connectionData, connection));

        // statement and query are declared outside the try so that finally can close the statement
        // and catch can report the SQL text.
        Statement statement = null;
        String query = null;
        try {
            if (getDataStatus().equals(DataStatus.NEW)) {
                // Process new dataObject commit
                int rowCount;
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_MQ_RULE_SYSTEM_REL");
                // Empty strings are turned into null so these columns are left out of the insert.
                if (mRowId != null && mRowId.equals("")) mRowId = null;
                if (mSystemRowId != null && mSystemRowId.equals("")) mSystemRowId = null;
                // The column list and the parameter bindings below must test the same conditions
                // in the same order, or placeholders misalign. For example, with mSystemRowId
                // null, the rule id binds to 1 and the indicator to 2.
                if (mRowId != null) insertStatement.addToColumnList(ROWID_MQ_RULE);
                if (mSystemRowId != null) insertStatement.addToColumnList(ROWID_SYSTEM);
                if (mSystemUsageTypeIndicator != null) insertStatement.addToColumnList(SYSTEM_USAGE_TYPE_IND);
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                statement = ps;
                query = insertStatement.getPreparedStatementQuery();
                int columnIndex = 1;
                logObjectValues();
                if (mRowId != null)
                    ps.setString(columnIndex++, mRowId);
                if (mSystemRowId != null)
                    ps.setString(columnIndex++, mSystemRowId);
                if (mSystemUsageTypeIndicator != null)
                    ps.setInt(columnIndex++, mSystemUsageTypeIndicator.intValue());
                // An insert that affects zero rows is treated as a failure and thrown.
                rowCount = ps.executeUpdate();
                if (rowCount <= 0)
                    throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject insert failed: count = " + rowCount, log);
                // A successful insert updates the superclass key and sets the status to EXISTING.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }

            else if (getDataStatus().equals(DataStatus.DELETED)) {
                // Process delete C_REPOS_MQ_RULE_SYSTEM_REL dataObject commit
                int rowCount;
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_MQ_RULE_SYSTEM_REL");
                StringBuffer whereClause = new StringBuffer();
                // The delete matches on the rule id alone, so it removes every system relation row
                // for that rule, not just the pair this object holds.
                whereClause.append("ROWID_MQ_RULE = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                statement = ps;
                query = deleteStatement.getPreparedStatementQuery();
                int columnIndex = 1;
                logObjectValues();
                // The key is padded to StringUtil.ROWID_LENGTH before binding, while populate
                // trims it on the way in.
                ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));
                rowCount = ps.executeUpdate();
                // A delete that removes zero rows is only logged, and the object still becomes
                // NULL.
                if (rowCount <= 0)
                    log.error("dataObject delete failed: count = " + rowCount);
                markAsNull();
            }

            else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Process update C_REPOS_MQ_RULE_SYSTEM_REL dataObject commit
                int rowCount;
                if (mRowId != null && mRowId.equals("")) mRowId = null;
                if (mSystemRowId != null && mSystemRowId.equals("")) mSystemRowId = null;
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_MQ_RULE_SYSTEM_REL");
                StringBuffer whereClause = new StringBuffer();
                // The WHERE placeholder comes after all SET columns, so it is bound last.
                whereClause.append("ROWID_MQ_RULE = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                // ROWID_MQ_RULE is itself in the SET list. Null fields are left out, so they keep
                // their database value instead of being cleared.
                if (mRowId != null) updateStatement.addColumn(ROWID_MQ_RULE);
                if (mSystemRowId != null) updateStatement.addColumn(ROWID_SYSTEM);
                if (mSystemUsageTypeIndicator != null) updateStatement.addColumn(SYSTEM_USAGE_TYPE_IND);
                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                statement = ps;
                query = updateStatement.getPreparedStatementQuery();
                int columnIndex = 1;
                logObjectValues();
                if (mRowId != null)
                    ps.setString(columnIndex++, mRowId);
                if (mSystemRowId != null)
                    ps.setString(columnIndex++, mSystemRowId);
                if (mSystemUsageTypeIndicator != null)
                    ps.setInt(columnIndex++, mSystemUsageTypeIndicator.intValue());
                // The WHERE clause uses the superclass key, not mRowId. setRowId changes only
                // mRowId, so the row is found by the earlier key while SET writes the new rule id.
                ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                rowCount = ps.executeUpdate();
                if (rowCount <= 0)
                    throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject update failed: count = " + rowCount, log);
                markAsExisting();
            }
        } catch (SQLException sqle) {
            // Throw the exception up again, but as a DataAccessException.
            throw new DataAccessException("SIP-05001", null, query, sqle);
        } finally {
            // A failure to close is only logged, so it does not hide an exception already thrown
            // from the try.
            try {
                if (statement != null)
                    statement.close();
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Fill in the data values for this object, using the contents of the result set.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // Trimming removes the trailing padding from the stored key, so the in-memory key compares
        // equal to unpadded values.
        mRowId = data.getString(ROWID_MQ_RULE).trim();
        if (data.wasNull()) mRowId = null;
        mSystemRowId = data.getString(ROWID_SYSTEM);
        if (data.wasNull()) mSystemRowId = null;
        // getInt returns 0 for SQL NULL, so wasNull is the only way to tell a real 0 from a
        // missing value.
        mSystemUsageTypeIndicator = new java.lang.Integer(data.getInt(SYSTEM_USAGE_TYPE_IND));
        if (data.wasNull()) mSystemUsageTypeIndicator = null;

        // Ensure no empty strings are set to any of the non-null keys:
        if (mRowId != null && mRowId.equals("")) mRowId = null;
        if (mSystemRowId != null && mSystemRowId.equals("")) mSystemRowId = null;
        // Setting the key and marking the object existing leaves it unchanged, so a commit right
        // after populate does nothing.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Obtain a BLOB as a byte array.  You can use this method in your
     * populate field so that you can ask for the data in a blob after the
     * connection has already been closed.
     *
     * @param  blob The blob that the data is to be extracted from
     * @throws SQLException Thrown if uninitialised Blob given, or an invalid
     *    Blob is given.
     */
    private byte[] byteArray(java.sql.Blob blob) throws SQLException {
        // A null blob gives null. JDBC blob positions start at 1, and the length is cast to int
        // before copying.
        if (blob == null)
            return null;

        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * Set the primary key of this data object.
     */
    public void setPrimaryKey(String primaryKey) {
        // Note, this code sets the java primary key fields.
        super.setPrimaryKey(primaryKey);
        // The key is written straight into mRowId without marking the object changed.
        mRowId = primaryKey;
    }

    public void writeExternal(ObjectOutput out)
            throws IOException {
        super.writeExternal(out);

        // Fields are written in the order rowId, systemRowId, then a flag byte. For example,
        // indicator 3 writes byte 1 then int 3, while a null indicator writes byte 0 only.
        out.writeObject(mRowId);
        out.writeObject(mSystemRowId);
        if (mSystemUsageTypeIndicator == null)
            out.writeByte(0);
        else {
            out.writeByte(1);
            out.writeInt(mSystemUsageTypeIndicator.intValue());
        }
    }

    public void readExternal(ObjectInput in)
            throws java.io.IOException, java.lang.ClassNotFoundException {
        super.readExternal(in);

        mRowId = (String) in.readObject();
        mSystemRowId = (String) in.readObject();
        // Any flag byte other than 1 leaves the indicator null, and no int is read.
        byte containsData = in.readByte();
        mSystemUsageTypeIndicator = containsData == 1 ? new Integer(in.readInt()) : null;
    }

    public String getRowId() {
        return mRowId;
    }

    public void setRowId(String value) {
        // When the value is the same reference (including null to null) or an equal string, the
        // setter returns without marking the object changed.
        if ((value == mRowId || value != null && value.equals(mRowId)))
            return;
        mRowId = value;
        markAsChanged();
    }

    public String getSystemRowId() {
        return mSystemRowId;
    }

    public void setSystemRowId(String value) {
        if ((value == mSystemRowId || value != null && value.equals(mSystemRowId)))
            return;
        mSystemRowId = value;
        markAsChanged();
    }

    public Integer getSystemUsageTypeIndicator() {
        return mSystemUsageTypeIndicator;
    }

    public void setSystemUsageTypeIndicator(Integer value) {
        if ((value == mSystemUsageTypeIndicator || value != null && value.equals(mSystemUsageTypeIndicator)))
            return;
        mSystemUsageTypeIndicator = value;
        markAsChanged();
    }

    /**
     * The string is built only when debug logging is on, and it looks like
     * C_REPOS_MQ_RULE_SYSTEM_REL[ ROWID_MQ_RULE=R1 ROWID_SYSTEM=null SYSTEM_USAGE_TYPE_IND=0 ].
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_MQ_RULE_SYSTEM_REL);
            sb.append("[ ");
            sb.append("ROWID_MQ_RULE=");
            if (mRowId == null)
                sb.append("null");
            else
                sb.append(mRowId.toString());
            sb.append(' ');
            sb.append("ROWID_SYSTEM=");
            if (mSystemRowId == null)
                sb.append("null");
            else
                sb.append(mSystemRowId.toString());
            sb.append(' ');
            sb.append("SYSTEM_USAGE_TYPE_IND=");
            if (mSystemUsageTypeIndicator == null)
                sb.append("null");
            else
                sb.append(mSystemUsageTypeIndicator.toString());
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }

}
