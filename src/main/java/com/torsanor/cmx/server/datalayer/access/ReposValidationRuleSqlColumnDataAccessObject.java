/*
 * Holds one row of C_REPOS_VALID_SQL_COL, pairing a validation rule row id with a column row id
 * plus audit fields, and writes it back according to its data status. A row arrives through
 * populate from a ResultSet, through fromXml from element attributes, or through readExternal.
 * Setters that really change a value call markAsChanged. commit then picks INSERT, DELETE or
 * UPDATE from the status: EXISTING issues no SQL, and NULL is rejected. The overridden
 * setPrimaryKey keeps the base key and mValidationRuleRowId equal.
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

public class ReposValidationRuleSqlColumnDataAccessObject
    extends
        DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposValidationRuleSqlColumnDataObject
{

    // Generated Logger

    private static Logger log = Logger.getLogger (ReposValidationRuleSqlColumnDataAccessObject.class);

    // Generated Fields

    private String mValidationRuleRowId = null;
    private String mColumnRowId = null;
    /**
     * The create date is only filled by populate and readExternal; commit never writes a
     * CREATE_DATE column.
     */
    private Timestamp mCreateDate = null;
    /**
     * Starts as "CMX"; commit replaces it with the modifying user on insert and nulls it on
     * update, so an UPDATE never sets CREATOR.
     */
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;

    // Generated Field Constants

    public static final String ROWID_VALID_RULE = "ROWID_VALID_RULE";
    /**
     * These names are the column names used in the SQL, the XML attributes and the ResultSet
     * reads.
     */
    public static final String ROWID_COLUMN = "ROWID_COLUMN";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

    // Generated Database Table Constants

    public static final String C_REPOS_VALID_SQL_COL = "C_REPOS_VALID_SQL_COL";

    // Generated Constructors

    public ReposValidationRuleSqlColumnDataAccessObject (DataObjectType aDataObjectType)
    {
        // A new object starts with every field null except the creator, which defaults to "CMX".
        super (aDataObjectType);
        mValidationRuleRowId = null;
        mColumnRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * Going through the overridden setPrimaryKey also copies the key into mValidationRuleRowId.
     */
    public ReposValidationRuleSqlColumnDataAccessObject (DataObjectType aDataObjectType, String aPrimaryKey)
    {
        this (aDataObjectType);
        setPrimaryKey (aPrimaryKey);
    }

    public ReposValidationRuleSqlColumnDataAccessObject ()
    {
        // Without an explicit type, the object reports VALIDATION_RULE_SQL_COLUMN.
        this (DataObjectType.VALIDATION_RULE_SQL_COLUMN);
    }

    public ReposValidationRuleSqlColumnDataAccessObject (String aPrimaryKey)
    {
        this (DataObjectType.VALIDATION_RULE_SQL_COLUMN, aPrimaryKey);
    }

    public boolean equals (Object obj)
    {
        if ((obj instanceof ReposValidationRuleSqlColumnDataAccessObject))
        {
            ReposValidationRuleSqlColumnDataAccessObject dataObject = (ReposValidationRuleSqlColumnDataAccessObject) obj;
            // When either key is null, only the same instance is equal; for example, two unsaved
            // objects that both have null keys compare unequal.
            if (((dataObject.getPrimaryKey () == null) || (getPrimaryKey () == null)))
            {
                return (dataObject == this);
            }
            else
            {
                // With both keys set, equality depends only on the row id, not on the column id or
                // the audit fields.
                return dataObject.getFullPrimaryKey ().equals (getFullPrimaryKey ());
            }
        }
        else
        {
            return false;
        }
    }

    // Generated Utility Methods

    public void setToInitialValues ()
    {
        if ((mValidationRuleRowId == null))
        {
            mValidationRuleRowId = null;
        }
        if ((mColumnRowId == null))
        {
            mColumnRowId = null;
        }
        if ((mCreateDate == null))
        {
            mCreateDate = null;
        }
        if ((mCreator == null))
        {
            mCreator = null;
        }
        if ((mLastUpdateDate == null))
        {
            mLastUpdateDate = null;
        }
        if ((mUpdatedBy == null))
        {
            mUpdatedBy = null;
        }
    }

    public void forceExisting ()
    {
        // After the base marks the object existing, the constructor's "CMX" is dropped, so
        // getCreator returns null.
        super.forceExisting ();
        mCreator = null;
    }

    public String getFullPrimaryKey ()
    {
        // The full key is just the single row id; there is no composite part.
        return getPrimaryKey ();
    }

    // Generated Interface Methods
    public Element toXml (Document targetDocument)
    {
        return null;
    }

    public void fromXml (Element xmlElement)
    {

        // DOM getAttribute returns an empty string for a missing attribute, so each empty value
        // below maps to null.
        String columnData = xmlElement.getAttribute ("ROWID_VALID_RULE");
        if ((columnData.length () > 0))
        {
            mValidationRuleRowId = columnData;
        }
        else
        {
            mValidationRuleRowId = null;
        }

        columnData = xmlElement.getAttribute ("ROWID_COLUMN");
        if ((columnData.length () > 0))
        {
            mColumnRowId = columnData;
        }
        else
        {
            mColumnRowId = null;
        }

        columnData = xmlElement.getAttribute ("CREATE_DATE");
        if ((columnData.length () > 0))
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }

        columnData = xmlElement.getAttribute ("CREATOR");
        if ((columnData.length () > 0))
        {
            mCreator = columnData;
        }
        else
        {
            // CREATOR falls back to the same "CMX" default that the constructor uses.
            mCreator = "CMX";
        }

        columnData = xmlElement.getAttribute ("LAST_UPDATE_DATE");
        if ((columnData.length () > 0))
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        columnData = xmlElement.getAttribute ("UPDATED_BY");
        if ((columnData.length () > 0))
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }

        // The base setter is called directly because the field already holds this value.
        super.setPrimaryKey (mValidationRuleRowId.toString ());

        // Once marked existing, the loaded object gives no SQL on commit until a setter changes a
        // value.
        markAsExisting ();
    }

    public void commit (ConnectionData aConnectionData, Connection aConnection)
        throws SQLException, DataAccessException
    {

        log.debug ("Executing commit (current status = " + getDataStatus () + ") on " + getDataAccessObjectDescription ());

        // An unchanged object returns before any key generation or statement work.
        if (getDataStatus ().equals (DataStatus.EXISTING))
        {
            log.debug ("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (getDataStatus ().equals (DataStatus.NULL))
        {
            throw new DataAccessException ("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription (), log);
        }

        if ((getDataStatus ().equals (DataStatus.NEW)))
        {
            // A new object with no rule id, or with an empty one when keyType is 1, gets a
            // generated row id, and setPrimaryKey copies it into mValidationRuleRowId as well.
            if (((mValidationRuleRowId == null) || ((keyType == 1) && mValidationRuleRowId.toString ().equals (""))))
            {
                setPrimaryKey (generateNewRowId (aConnectionData, aConnection));
            }
        }

        Statement statement = null;
        String query = null;
        try
        {
            // One timestamp is taken per commit and used by insert or update; the delete branch
            // ignores it.
            mLastUpdateDate = new Timestamp (new Date ().getTime ());

            if ((getDataStatus ().equals (DataStatus.NEW)))
            {
                // On insert, both CREATOR and UPDATED_BY become the modifying user, overriding the
                // "CMX" default.
                mCreator = getModifyingUser ();
                mUpdatedBy = getModifyingUser ();

                InsertStatementBuilder insertStatement = getBuilderFactory ().createInsertStatementBuilder ();

                insertStatement.setTableToInsertInto ("C_REPOS_VALID_SQL_COL");

                // Empty strings are turned into null so that the checks below leave those columns
                // out of the statement.
                if ((mValidationRuleRowId != null))
                {
                    if ((mValidationRuleRowId.equals ("")))
                        mValidationRuleRowId = null;
                }
                if ((mColumnRowId != null))
                {
                    if ((mColumnRowId.equals ("")))
                        mColumnRowId = null;
                }
                if ((mCreator != null))
                {
                    if ((mCreator.equals ("")))
                        mCreator = null;
                }
                if ((mUpdatedBy != null))
                {
                    if ((mUpdatedBy.equals ("")))
                        mUpdatedBy = null;
                }

                // The column list and the bind calls below test the same fields in the same order,
                // so each placeholder gets the right value. For example, with mColumnRowId null,
                // CREATOR is bound at index 2, not 3.
                if ((mValidationRuleRowId != null))
                    insertStatement.addToColumnList ("ROWID_VALID_RULE");
                if ((mColumnRowId != null))
                    insertStatement.addToColumnList ("ROWID_COLUMN");
                if ((mCreator != null))
                    insertStatement.addToColumnList ("CREATOR");
                if ((mLastUpdateDate != null))
                    insertStatement.addToColumnList ("LAST_UPDATE_DATE");
                if ((mUpdatedBy != null))
                    insertStatement.addToColumnList ("UPDATED_BY");

                PreparedStatement ps = insertStatement.getPreparedStatement (aConnection);
                // The query text is kept for the DataAccessException built in the catch block.
                query = insertStatement.getPreparedStatementQuery ();
                statement = ps;

                // JDBC parameter indexes are 1-based.
                int columnIndex = 1;

                logObjectValues ();

                if ((mValidationRuleRowId != null))
                    ps.setString (columnIndex++, mValidationRuleRowId);
                if ((mColumnRowId != null))
                    ps.setString (columnIndex++, mColumnRowId);
                if ((mCreator != null))
                    ps.setString (columnIndex++, mCreator);
                if ((mLastUpdateDate != null))
                    ps.setTimestamp (columnIndex++, mLastUpdateDate);
                if ((mUpdatedBy != null))
                    ps.setString (columnIndex++, mUpdatedBy);

                int rowCount = ps.executeUpdate ();
                // DataAccessException is not a SQLException, so the catch below does not wrap it;
                // the finally block still closes the statement.
                if ((rowCount <= 0))
                {
                    throw new DataAccessException ("dataObject insert failed: count = " + rowCount, log);
                }

                // The key is re-set from the rule id that was just inserted.
                super.setPrimaryKey (mValidationRuleRowId.toString ());

                // After a successful insert, a second commit does nothing.
                markAsExisting ();
            }
            else if ((getDataStatus ().equals (DataStatus.DELETED)))
            {

                DeleteStatementBuilder deleteStatement = getBuilderFactory ().createDeleteStatementBuilder ();

                deleteStatement.setTableToDeleteFrom ("C_REPOS_VALID_SQL_COL");

                StringBuffer whereClause = new StringBuffer ("ROWID_VALID_RULE = ?");

                deleteStatement.getWhereClause ().setClause (whereClause.toString ());

                PreparedStatement ps = deleteStatement.getPreparedStatement (aConnection);
                query = deleteStatement.getPreparedStatementQuery ();
                statement = ps;

                int columnIndex = 1;

                logObjectValues ();

                // Rows are deleted by ROWID_VALID_RULE alone, with the stored key passed through
                // padString to 14.
                ps.setString (columnIndex++, padString (getPrimaryKey (), StringUtil.ROWID_LENGTH));

                int rowCount = ps.executeUpdate ();
                if ((rowCount <= 0))
                {
                    // A delete that matches no row is only logged, and the object is still marked
                    // null.
                    log.error ("dataObject delete failed: count = " + rowCount);
                }

                // With NULL status, a later commit throws instead of running SQL.
                markAsNull ();
            }
            else if ((getDataStatus ().equals (DataStatus.CHANGED)))
            {
                if ((mValidationRuleRowId != null))
                {
                    if ((mValidationRuleRowId.equals ("")))
                        mValidationRuleRowId = null;
                }
                if ((mColumnRowId != null))
                {
                    if ((mColumnRowId.equals ("")))
                        mColumnRowId = null;
                }
                if ((mCreator != null))
                {
                    if ((mCreator.equals ("")))
                        mCreator = null;
                }
                if ((mUpdatedBy != null))
                {
                    if ((mUpdatedBy.equals ("")))
                        mUpdatedBy = null;
                }

                // Nulling the creator here keeps CREATOR out of the UPDATE column list, and the
                // in-memory creator stays null afterwards.
                mCreator = null;
                mUpdatedBy = getModifyingUser ();

                UpdateStatementBuilder updateStatement = getBuilderFactory ().createUpdateStatementBuilder ();

                updateStatement.setTableToUpdate ("C_REPOS_VALID_SQL_COL");

                // The WHERE placeholder comes after every SET placeholder, which is why the key is
                // bound last.
                StringBuffer whereClause = new StringBuffer ("ROWID_VALID_RULE = ?");

                updateStatement.getWhereClause ().setClause (whereClause.toString ());

                // The SET columns must stay paired with the bind calls below, in the same order
                // and under the same null tests.
                if ((mValidationRuleRowId != null))
                    updateStatement.addColumn ("ROWID_VALID_RULE");
                if ((mColumnRowId != null))
                    updateStatement.addColumn ("ROWID_COLUMN");
                if ((mCreator != null))
                    updateStatement.addColumn ("CREATOR");
                if ((mLastUpdateDate != null))
                    updateStatement.addColumn ("LAST_UPDATE_DATE");
                if ((mUpdatedBy != null))
                    updateStatement.addColumn ("UPDATED_BY");

                PreparedStatement ps = updateStatement.getPreparedStatement (aConnection);
                query = updateStatement.getPreparedStatementQuery ();
                statement = ps;

                int columnIndex = 1;

                logObjectValues ();

                // A rule id changed through setValidationRuleRowId does not change getPrimaryKey.
                // The row found by the old key then has ROWID_VALID_RULE set to the new value.
                if ((mValidationRuleRowId != null))
                    ps.setString (columnIndex++, mValidationRuleRowId);
                if ((mColumnRowId != null))
                    ps.setString (columnIndex++, mColumnRowId);
                if ((mCreator != null))
                    ps.setString (columnIndex++, mCreator);
                if ((mLastUpdateDate != null))
                    ps.setTimestamp (columnIndex++, mLastUpdateDate);
                if ((mUpdatedBy != null))
                    ps.setString (columnIndex++, mUpdatedBy);

                // The key is bound to the final placeholder, the one in the WHERE clause.
                ps.setString (columnIndex++, padString (getPrimaryKey (), StringUtil.ROWID_LENGTH));

                int rowCount = ps.executeUpdate ();
                if ((rowCount <= 0))
                {
                    // When no row is updated, markAsExisting is skipped and the status stays
                    // CHANGED, so a later commit tries the update again.
                    throw new DataAccessException ("dataObject update failed: count = " + rowCount, log);
                }
                markAsExisting ();
            }
        }
        catch (SQLException e)
        {
            // query is still null here if the failure came before a statement was prepared.
            throw new DataAccessException ("SIP-05001",
                                           null, query, e);
        }
        finally
        {
            // The statement must be closed.
            try
            {
                // statement is null when preparing failed, or when the status matched none of the
                // three branches.
                if (statement != null)
                    statement.close ();
            }
            catch (SQLException e)
            {
                log.warn ("Failure when trying to close statement during commit", e);
            }
        }
    }

    public void populate (ResultSet data)
        throws SQLException, DataAccessException
    {

        // Only the rule id is trimmed; the other strings are kept exactly as the driver returns
        // them.
        mValidationRuleRowId = data.getString ("ROWID_VALID_RULE").trim ();
        if (data.wasNull ())
        {
            mValidationRuleRowId = null;
        }

        mColumnRowId = data.getString ("ROWID_COLUMN");
        if (data.wasNull ())
        {
            mColumnRowId = null;
        }

        mCreateDate = data.getTimestamp ("CREATE_DATE");
        if (data.wasNull ())
        {
            mCreateDate = null;
        }

        mCreator = data.getString ("CREATOR");
        if (data.wasNull ())
        {
            mCreator = null;
        }

        mLastUpdateDate = data.getTimestamp ("LAST_UPDATE_DATE");
        if (data.wasNull ())
        {
            mLastUpdateDate = null;
        }

        mUpdatedBy = data.getString ("UPDATED_BY");
        if (data.wasNull ())
        {
            mUpdatedBy = null;
        }

        // Empty strings become null, matching how commit treats them.
        if ((mValidationRuleRowId != null))
        {
            if ((mValidationRuleRowId.equals ("")))
                mValidationRuleRowId = null;
        }
        if ((mColumnRowId != null))
        {
            if ((mColumnRowId.equals ("")))
                mColumnRowId = null;
        }
        if ((mCreator != null))
        {
            if ((mCreator.equals ("")))
                mCreator = null;
        }
        if ((mUpdatedBy != null))
        {
            if ((mUpdatedBy.equals ("")))
                mUpdatedBy = null;
        }

        // Always have one CMX_ROWID:
        setPrimaryKey (mValidationRuleRowId.toString ());

        // The row is marked existing, so a commit right after loading issues no SQL.
        markAsExisting ();

        clearOldStatus ();
    }

    private byte[] byteArray (Blob blob)
        throws SQLException
    {
        if (blob == null)
            return null;

        return blob.getBytes (1, (int) blob.length ());
    }

    // Generated Property Methods (Get/Set)

    public void setPrimaryKey (String aPrimaryKey)
    {
        // Unlike the field setters, this does not call markAsChanged; it only keeps the base key
        // and the rule id equal.
        super.setPrimaryKey (aPrimaryKey);
        mValidationRuleRowId = aPrimaryKey;
    }

    // *** Simple Fields ***

    public void writeExternal (ObjectOutput out)
        throws IOException
    {
        // The base state is written first, then the six fields in a fixed order that readExternal
        // must mirror exactly.
        super.writeExternal (out);
        out.writeObject (mValidationRuleRowId);
        out.writeObject (mColumnRowId);
        out.writeObject (mCreateDate);
        out.writeObject (mCreator);
        out.writeObject (mLastUpdateDate);
        out.writeObject (mUpdatedBy);
    }

    public void readExternal (ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal (in);
        // Each cast must match the type written at the same position, or the read fails with a
        // ClassCastException.
        mValidationRuleRowId = (String) in.readObject ();
        mColumnRowId = (String) in.readObject ();
        mCreateDate = (Timestamp) in.readObject ();
        mCreator = (String) in.readObject ();
        mLastUpdateDate = (Timestamp) in.readObject ();
        mUpdatedBy = (String) in.readObject ();
    }

    public String getValidationRuleRowId ()
    {
        return mValidationRuleRowId;
    }

    public void setValidationRuleRowId (String aValidationRuleRowId)
    {
        // The reference test covers both values being null; equals catches equal strings. For
        // example, setting "A" over a stored "A" leaves the status unchanged.
        if (((aValidationRuleRowId != mValidationRuleRowId) && ((aValidationRuleRowId == null) || (!aValidationRuleRowId.equals (mValidationRuleRowId)))))
        {
            mValidationRuleRowId = aValidationRuleRowId;
            markAsChanged ();
        }
    }


    public String getColumnRowId ()
    {
        return mColumnRowId;
    }

    public void setColumnRowId (String aColumnRowId)
    {
        if (((aColumnRowId != mColumnRowId) && ((aColumnRowId == null) || (!aColumnRowId.equals (mColumnRowId)))))
        {
            mColumnRowId = aColumnRowId;
            markAsChanged ();
        }
    }


    /**
     * The create date, last update date and updated-by fields have getters only; commit sets the
     * last two itself.
     */
    public Timestamp getCreateDate ()
    {
        return mCreateDate;
    }


    public String getCreator ()
    {
        return mCreator;
    }

    public void setCreator (String aCreator)
    {
        if (((aCreator != mCreator) && ((aCreator == null) || (!aCreator.equals (mCreator)))))
        {
            mCreator = aCreator;
            markAsChanged ();
        }
    }


    public Timestamp getLastUpdateDate ()
    {
        return mLastUpdateDate;
    }


    public String getUpdatedBy ()
    {
        return mUpdatedBy;
    }


    private void logObjectValues ()
    {
        // The text is built only when debug logging is on. It lists the same five fields that
        // insert and update can write, leaving out CREATE_DATE.
        if (log.isDebugEnabled ())
        {
            StringBuffer sb = new StringBuffer ();
            sb.append ("C_REPOS_VALID_SQL_COL");
            sb.append ("[ ");
            sb.append ("ROWID_VALID_RULE=");
            if ((mValidationRuleRowId == null))
                sb.append ("null");
            else
                sb.append (mValidationRuleRowId.toString ());
            sb.append (' ');
            sb.append ("ROWID_COLUMN=");
            if ((mColumnRowId == null))
                sb.append ("null");
            else
                sb.append (mColumnRowId.toString ());
            sb.append (' ');
            sb.append ("CREATOR=");
            if ((mCreator == null))
                sb.append ("null");
            else
                sb.append (mCreator.toString ());
            sb.append (' ');
            sb.append ("LAST_UPDATE_DATE=");
            if ((mLastUpdateDate == null))
                sb.append ("null");
            else
                sb.append (mLastUpdateDate.toString ());
            sb.append (' ');
            sb.append ("UPDATED_BY=");
            if ((mUpdatedBy == null))
                sb.append ("null");
            else
                sb.append (mUpdatedBy.toString ());
            sb.append (' ');
            sb.append ("]");
            log.debug (sb.toString ());
        }
    }


}
