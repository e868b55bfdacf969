/*
 * Holds one row of C_REPOS_MQ_QUEUE_RULE_REL, with the queue row id as its key plus database and
 * rule row ids, and moves it between the database, XML and Java serialization. The base class's
 * data status decides what commit does: insert when NEW, delete when DELETED, update when CHANGED,
 * nothing when EXISTING, and an error when NULL. Setters mark the object changed only on a real
 * change. populate and fromXml load values and mark the object existing. mRowId mirrors the
 * primary key because setPrimaryKey writes both.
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

public class ReposMessageQueueToRuleRelDataAccessObject
        extends DataAccessObject
        implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
                   ReposMessageQueueToRuleRelDataObject
{
    private static Logger log = Logger.getLogger(ReposMessageQueueToRuleRelDataAccessObject.class);


    // columns
    private String  mRowId = null;
    /**
     * In these fields, null is the only "no value" state. Empty strings become null on load and
     * before insert or update, which leaves those columns out of the SQL.
     */
    private String  mDatabaseRowId = null;
    private String  mMessageQueueRuleRowId = null;


    /* Column names, also used as XML attribute names */
    public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";
    public static final String ROWID_DATABASE = "ROWID_DATABASE";
    public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";


    /* Table name */
    public static final String C_REPOS_MQ_QUEUE_RULE_REL = "C_REPOS_MQ_QUEUE_RULE_REL";


    public ReposMessageQueueToRuleRelDataAccessObject(DataObjectType type)
    {
        super(type);
        mRowId = null;
        mDatabaseRowId = null;
        mMessageQueueRuleRowId = null;
    }
    
    /**
     * Because setPrimaryKey also fills mRowId, the key and the ROWID_MQ_QUEUE value start out
     * equal.
     */
    public ReposMessageQueueToRuleRelDataAccessObject(DataObjectType type, String rowId)
    {
        this(type);
        setPrimaryKey(rowId);
    }
    
    /**
     * Constructor takes no arguments and instantiates variables with their initial values.
     */
    public ReposMessageQueueToRuleRelDataAccessObject ()
    {
        this(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
    }

    
    /**
     * Just like the default constructor, it also sets the primary key of the newly minted object to the string
     * passed in.
     * 
     * @param rowId The primary key to give the row.
     */
    public ReposMessageQueueToRuleRelDataAccessObject(String rowId)
    {
        this(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL, rowId);
    }

    /**
     * Objects compare equal by full primary key only when both have a key. Otherwise only the same
     * instance is equal, so two unkeyed new objects differ.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposMessageQueueToRuleRelDataAccessObject)
        {
            ReposMessageQueueToRuleRelDataAccessObject dataObject = (ReposMessageQueueToRuleRelDataAccessObject)obj;

            if ((dataObject.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
            {
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
            else
            {
                return (dataObject == this);
            }
        }
        
        return false;
    }
    
    public void setToInitialValues()
    {

        if (mRowId == null)
        {
            mRowId = null;
        }

        if (mDatabaseRowId == null)
        {
            mDatabaseRowId = null;
        }

        if (mMessageQueueRuleRowId == null)
        {
            mMessageQueueRuleRowId = null;
        }
    }

    /**
     * The key is the single ROWID_MQ_QUEUE value, so the full key is the same string.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    
    /**
     * XML conversion is not supported for this data object; always returns null.
     */
    public Element toXml (Document targetDocument)
    {
        return null;
    }
    
    /**
     * Populates this data object from the incomming XML element.  This also sets the primary key and marks the data
     * as existing.
     *
     * @param xmlElement The element whose attributes hold the column values.
     */
    public void fromXml (Element xmlElement)
    {
        String columnData;


        // DOM getAttribute returns an empty string for an absent attribute, so a missing or empty
        // attribute sets the field to null.
        columnData = xmlElement.getAttribute(ROWID_MQ_QUEUE);
        if (columnData.length() > 0)
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }

        columnData = xmlElement.getAttribute(ROWID_DATABASE);
        if (columnData.length() > 0)
        {
            mDatabaseRowId = columnData;
        }
        else
        {
            mDatabaseRowId = null;
        }

        columnData = xmlElement.getAttribute(ROWID_MQ_RULE);
        if (columnData.length() > 0)
        {
            mMessageQueueRuleRowId = columnData;
        }
        else
        {
            mMessageQueueRuleRowId = null;
        }

        // mRowId is already set, so the base key is set directly. Marking the object existing
        // means a later commit does nothing until a setter changes a value.
        super.setPrimaryKey(mRowId);
        markAsExisting();
    }
    
    /**
     * Writes the state of this data object to the database: inserts it when NEW, deletes it when DELETED and
     * updates it when CHANGED.
     *
     * @param connectionData The data relating to database connection.
     * @param connection The Connection object for the current connection to the database.
     * @throws DataAccessException If various validation errors occur.
     * @throws SQLException If database operations fail.
     */
    public void commit(ConnectionData connectionData, Connection connection)
            throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " +
                  this.getDataAccessObjectDescription());

        // An unchanged object returns early and an object without valid data throws; only NEW,
        // DELETED and CHANGED reach the SQL below.
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                          this.getDataAccessObjectDescription(), log);
        }

        // A NEW object with no key, whether null or empty when keyType is 1, gets a generated row
        // id first. setPrimaryKey stores that id in mRowId too, so the insert includes it.
        if (getDataStatus().equals(DataStatus.NEW) &&
            ((mRowId == null) || ((this.keyType == 1) && (mRowId.toString().equals("")))))
        {
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        Statement       statement = null;
        String          query = null;
        
        try
        {
            if (getDataStatus().equals(DataStatus.NEW))
            {
                InsertStatementBuilder insertStatement =
                        getBuilderFactory().createInsertStatementBuilder();

                insertStatement.setTableToInsertInto("C_REPOS_MQ_QUEUE_RULE_REL");

                if ((mRowId != null) && (mRowId.equals("")))
                {
                    mRowId = null;
                }

                if ((mDatabaseRowId != null) && (mDatabaseRowId.equals("")))
                {
                    mDatabaseRowId = null;
                }

                if ((mMessageQueueRuleRowId != null) && (mMessageQueueRuleRowId.equals("")))
                {
                    mMessageQueueRuleRowId = null;
                }


                // The column list here and the bindings below must use the same order and the same
                // null tests, because parameters are bound by position. For example, with
                // mDatabaseRowId null the columns are ROWID_MQ_QUEUE and ROWID_MQ_RULE, bound as 1
                // and 2.
                if (mRowId != null)
                {
                    insertStatement.addToColumnList("ROWID_MQ_QUEUE");
                }

                if (mDatabaseRowId != null)
                {
                    insertStatement.addToColumnList("ROWID_DATABASE");
                }

                if (mMessageQueueRuleRowId != null)
                {
                    insertStatement.addToColumnList("ROWID_MQ_RULE");
                }


                PreparedStatement       ps = insertStatement.getPreparedStatement(connection);
    
                query = insertStatement.getPreparedStatementQuery();
    
                statement = ps;

                int                     columnIndex = 1;
                logObjectValues();

                if (mRowId != null)
                {
                    ps.setString(columnIndex++, mRowId);
                }

                if (mDatabaseRowId != null)
                {
                    ps.setString(columnIndex++, mDatabaseRowId);
                }

                if (mMessageQueueRuleRowId != null)
                {
                    ps.setString(columnIndex++, mMessageQueueRuleRowId);
                }

                int             rowCount = ps.executeUpdate();

                if (rowCount > 0)
                {
                }
                else
                {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }


                // The base key is re-synced to the inserted row id and the status becomes
                // EXISTING, so a second commit does nothing.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder deleteStatement =
                        getBuilderFactory().createDeleteStatementBuilder();

                deleteStatement.setTableToDeleteFrom("C_REPOS_MQ_QUEUE_RULE_REL");

                // Rows are matched on ROWID_MQ_QUEUE alone.
                StringBuffer    whereClause = new StringBuffer("ROWID_MQ_QUEUE = ?");

                deleteStatement.getWhereClause().setClause(whereClause.toString());

                PreparedStatement       ps = deleteStatement.getPreparedStatement(connection);
    
                query = deleteStatement.getPreparedStatementQuery();
    
                statement = ps;

                int                     columnIndex = 1;
                logObjectValues();

                // populate trims row ids on load, so the key is padded back with padString to
                // StringUtil.ROWID_LENGTH before it is matched.
                ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));


                int             rowCount = ps.executeUpdate();

                // Deleting no rows is only logged. The object is still marked null afterwards, and
                // committing it again throws.
                if (rowCount <= 0)
                {
                    log.error("dataObject delete failed: count = " + rowCount);
                }

                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                if ((mRowId != null) && (mRowId.equals("")))
                {
                    mRowId = null;
                }

                if ((mDatabaseRowId != null) && (mDatabaseRowId.equals("")))
                {
                    mDatabaseRowId = null;
                }

                if ((mMessageQueueRuleRowId != null) && (mMessageQueueRuleRowId.equals("")))
                {
                    mMessageQueueRuleRowId = null;
                }


                UpdateStatementBuilder  updateStatement =
                        getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_MQ_QUEUE_RULE_REL");

                StringBuffer    whereClause = new StringBuffer("ROWID_MQ_QUEUE = ?");

                updateStatement.getWhereClause().setClause(whereClause.toString());

                // Null fields are left out of the SET list, so setting a field to null leaves its
                // column unchanged. Changing mRowId through setRowId writes the new ROWID_MQ_QUEUE
                // while the WHERE clause still uses the base primary key.
                if (mRowId != null)
                {
                    updateStatement.addColumn("ROWID_MQ_QUEUE");
                }

                if (mDatabaseRowId != null)
                {
                    updateStatement.addColumn("ROWID_DATABASE");
                }

                if (mMessageQueueRuleRowId != null)
                {
                    updateStatement.addColumn("ROWID_MQ_RULE");
                }


                PreparedStatement       ps = updateStatement.getPreparedStatement(connection);
    
                query = updateStatement.getPreparedStatementQuery();
    
                statement = ps;
                
                int                     columnIndex = 1;
                logObjectValues();

                if (mRowId != null)
                {
                    ps.setString(columnIndex++, mRowId);
                }

                if (mDatabaseRowId != null)
                {
                    ps.setString(columnIndex++, mDatabaseRowId);
                }

                if (mMessageQueueRuleRowId != null)
                {
                    ps.setString(columnIndex++, mMessageQueueRuleRowId);
                }

                // The WHERE placeholder comes after the SET values, so it is bound last. With all
                // three fields set, indexes 1 to 3 are the SET values and 4 is the key.
                ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));


                int             rowCount = ps.executeUpdate();

                if (rowCount > 0)
                {
                }
                else
                {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                markAsExisting();

            }

        }
        catch (SQLException e)
        {
            // SQL failures are wrapped with the prepared query text. query is still null if the
            // failure happened before a statement was prepared.
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally
        {
            // The statement is closed whichever branch ran or failed, and a close failure is only
            // logged so it does not replace the original exception.
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (SQLException e)
            {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }

    }

    /**
     * Takes the current row in the ResultSet and populates the data fields of this object from its values.  After
     * that it marks the data object as existing and then clears out all the old status objects.
     * 
     * @param data The ResultSet set that has been scrolled to the row with the data to populate this object with.
     * @throws SQLException If the ResultSet throws an exception then this is passed on.
     * @throws DataAccessException If the data in the ResultSet cannot be converted to the correct values for this data
     *                             object then this exception is thrown.
     */
    public void populate(ResultSet data)
            throws SQLException, DataAccessException
    {

        // Only the row id is trimmed, which removes padding from the fixed-length key; the other
        // two columns are kept as read.
        mRowId = data.getString("ROWID_MQ_QUEUE").trim();
        if (data.wasNull())
        {
            mRowId = null;
        }

        mDatabaseRowId = data.getString("ROWID_DATABASE");
        if (data.wasNull())
        {
            mDatabaseRowId = null;
        }

        mMessageQueueRuleRowId = data.getString("ROWID_MQ_RULE");
        if (data.wasNull())
        {
            mMessageQueueRuleRowId = null;
        }


        if ((mRowId != null) && (mRowId.equals("")))
        {
            mRowId = null;
        }

        if ((mDatabaseRowId != null) && (mDatabaseRowId.equals("")))
        {
            mDatabaseRowId = null;
        }

        if ((mMessageQueueRuleRowId != null) && (mMessageQueueRuleRowId.equals("")))
        {
            mMessageQueueRuleRowId = null;
        }

        // setPrimaryKey also fills mRowId. clearOldStatus follows markAsExisting so the freshly
        // loaded object counts as unchanged.
        setPrimaryKey(mRowId.toString());
        markAsExisting();

        clearOldStatus();
    }

    private byte[] byteArray (Blob blob)
            throws SQLException
    {
        if (blob == null)
        {
            return null;
        }

        return blob.getBytes(1L, (int) blob.length());
    }

    /**
     * Keeps mRowId in step with the base key. It does not mark the object changed.
     */
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);

        mRowId = primaryKey;
    }

    /**
     * The base state is written first, then the three fields in a fixed order, which readExternal
     * must follow exactly.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        
        out.writeObject(mRowId);
        out.writeObject(mDatabaseRowId);
        out.writeObject(mMessageQueueRuleRowId);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        
        mRowId = (String)in.readObject();
        mDatabaseRowId = (String)in.readObject();
        mMessageQueueRuleRowId = (String)in.readObject();
    }

    public String getRowId()
    {
        return mRowId;
    }

    /**
     * The reference test covers both-null and same-instance, and equals covers equal strings. For
     * example, "A" to "A" does nothing while "A" to null marks changed. The base primary key is
     * not touched here.
     */
    public void setRowId(String value)
    {
        if ((value != mRowId) && ((value == null) || (!value.equals(mRowId))))
        {
            mRowId = value;
            markAsChanged();
        }
    }

    public String getDatabaseRowId()
    {
        return mDatabaseRowId;
    }

    /**
     * Same change rule as setRowId: an equal value leaves the status alone.
     */
    public void setDatabaseRowId(String value)
    {
        if ((value != mDatabaseRowId) && ((value == null) || (!value.equals(mDatabaseRowId))))
        {
            mDatabaseRowId = value;
            markAsChanged();
        }
    }

    public String getMessageQueueRuleRowId()
    {
        return mMessageQueueRuleRowId;
    }

    /**
     * Same change rule as the other setters.
     */
    public void setMessageQueueRuleRowId(String value)
    {
        if ((value != mMessageQueueRuleRowId) && ((value == null) || (!value.equals(mMessageQueueRuleRowId))))
        {
            mMessageQueueRuleRowId = value;
            markAsChanged();
        }
    }

    

    /**
     * This method simply puts information about the C_REPOS_MQ_QUEUE_RULE_REL table (name and field values) onto a
     * single log line, which is written to the log at debug level.  This only happens if the log is in debug mode.
     */
    private void logObjectValues()
    {
        // The string is built only when debug logging is on, giving lines like
        // C_REPOS_MQ_QUEUE_RULE_REL[ ROWID_MQ_QUEUE=x ROWID_DATABASE=null ROWID_MQ_RULE=y ].
        if (log.isDebugEnabled())
        {
            StringBuffer    sb = new StringBuffer();

            sb.append(C_REPOS_MQ_QUEUE_RULE_REL);
            sb.append("[ ");

            sb.append("ROWID_MQ_QUEUE=");
            if (mRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }
            sb.append(' ');

            sb.append("ROWID_DATABASE=");
            if (mDatabaseRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDatabaseRowId.toString());
            }
            sb.append(' ');

            sb.append("ROWID_MQ_RULE=");
            if (mMessageQueueRuleRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mMessageQueueRuleRowId.toString());
            }
            sb.append(' ');


            sb.append("]");

            log.debug(sb.toString());
        }
    }
}
