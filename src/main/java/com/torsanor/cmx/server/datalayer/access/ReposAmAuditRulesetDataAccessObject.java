/*
 * Keeps one row of the C_REPOS_AM_AUDIT_RULESET table in memory and writes it back with SQL chosen
 * by the data status inherited from DataAccessObject. Field values come from a JDBC ResultSet
 * through populate, from an XML element's attributes through fromXml, or from a stream through
 * readExternal. Setters mark the object changed only when the value really differs. commit then
 * inserts, updates or deletes the row and moves the status to existing, or to null after a delete.
 * The overridden setPrimaryKey keeps the base key and mRowidAudit in step.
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
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposAmAuditRulesetDataAccessObject extends DataAccessObject
   implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmAuditRulesetDataObject
{
  /**
   * One logger shared by all instances; the debug output it produces is built only when debug is
   * enabled.
   */
  private static Logger log = Logger.getLogger(ReposAmAuditRulesetDataAccessObject.class);


  /**
   * Holds the row's key value; setPrimaryKey writes both this field and the base key.
   */
  private String mRowidAudit;
  private Timestamp mCreateDate;
  private String mCreator;
  private Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  private String mRowidRuleset;
  /**
   * Written to XML_IND as the integer 1 or 0; null leaves the column out of insert and update
   * statements.
   */
  private Boolean mXmlIndicator;


  /**
   * These names serve as SQL column names, XML attribute names, ResultSet column labels and debug
   * log labels.
   */
  public static final String ROWID_AUDIT = "ROWID_AUDIT";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_RULESET = "ROWID_RULESET";
  public static final String XML_IND = "XML_IND";


  public static final String C_REPOS_AM_AUDIT_RULESET = "C_REPOS_AM_AUDIT_RULESET";


  /**
   * mCreator starts as "CMX", the same fallback fromXml uses for an empty CREATOR attribute; an
   * insert replaces it with the modifying user.
   */
  public ReposAmAuditRulesetDataAccessObject(DataObjectType pType)
  {
    super(pType);

    mRowidAudit = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mRowidRuleset = null;
    mXmlIndicator = null;
  }


  /**
   * Goes through the setPrimaryKey override, so mRowidAudit receives the key as well.
   */
  public ReposAmAuditRulesetDataAccessObject(DataObjectType pType, String pPrimaryKey)
  {
    this(pType);

    setPrimaryKey(pPrimaryKey);
  }


  public ReposAmAuditRulesetDataAccessObject()
  {
    this(DataObjectType.AM_AUDIT_RULESET);
  }


  public ReposAmAuditRulesetDataAccessObject(String pPrimaryKey)
  {
    this(DataObjectType.AM_AUDIT_RULESET, pPrimaryKey);
  }


  /**
   * When both keys are non-null, objects compare by full key, so two separate instances loaded
   * with key "A" are equal; when either key is null, an object equals only itself.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposAmAuditRulesetDataAccessObject)
    {
      ReposAmAuditRulesetDataAccessObject dataObject = (ReposAmAuditRulesetDataAccessObject) obj;

      if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
      {
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
      else
      {
        return dataObject == this;
      }
    }

    return false;
  }


  public void setToInitialValues()
  {
    if (mRowidAudit == null)
    {
      mRowidAudit = null;
    }

    if (mCreateDate == null)
    {
      mCreateDate = null;
    }

    if (mCreator == null)
    {
      mCreator = null;
    }

    if (mLastUpdateDate == null)
    {
      mLastUpdateDate = null;
    }

    if (mUpdatedBy == null)
    {
      mUpdatedBy = null;
    }

    if (mRowidRuleset == null)
    {
      mRowidRuleset = null;
    }

    if (mXmlIndicator == null)
    {
      mXmlIndicator = null;
    }
  }


  /**
   * After the base status change, mCreator is set to null, which removes the constructor's "CMX"
   * default.
   */
  public void forceExisting()
  {
    super.forceExisting();
    mCreator = null;
  }


  /**
   * The key has a single column, so the full key is just the primary key; equals compares this
   * value.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }


  public Element toXml(Document targetDocument)
  {
    return null;
  }


  /**
   * Each column is read from the attribute of the same name, and a DOM element returns an empty
   * string for an absent attribute, so missing and empty both become null, except CREATOR, which
   * falls back to "CMX". Dates must be in Timestamp.valueOf format (yyyy-mm-dd hh:mm:ss[.f]) or an
   * IllegalArgumentException is thrown. XML_IND becomes true only for "true" in any letter case
   * and false for any other non-empty text.
   */
  public void fromXml(Element xmlElement)
  {
    String columnData;

    columnData = xmlElement.getAttribute(ROWID_AUDIT);

    if (columnData.length() > 0)
    {
      mRowidAudit = columnData;
    }
    else
    {
      mRowidAudit = null;
    }

    columnData = xmlElement.getAttribute(CREATE_DATE);

    if (columnData.length() > 0)
    {
      mCreateDate = Timestamp.valueOf(columnData);
    }
    else
    {
      mCreateDate = null;
    }

    columnData = xmlElement.getAttribute(CREATOR);

    if (columnData.length() > 0)
    {
      mCreator = columnData;
    }
    else
    {
      mCreator = "CMX";
    }

    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);

    if (columnData.length() > 0)
    {
      mLastUpdateDate = Timestamp.valueOf(columnData);
    }
    else
    {
      mLastUpdateDate = null;
    }

    columnData = xmlElement.getAttribute(UPDATED_BY);

    if (columnData.length() > 0)
    {
      mUpdatedBy = columnData;
    }
    else
    {
      mUpdatedBy = null;
    }

    columnData = xmlElement.getAttribute(ROWID_RULESET);

    if (columnData.length() > 0)
    {
      mRowidRuleset = columnData;
    }
    else
    {
      mRowidRuleset = null;
    }

    columnData = xmlElement.getAttribute(XML_IND);

    if (columnData.length() > 0)
    {
      mXmlIndicator = new Boolean(columnData);
    }
    else
    {
      mXmlIndicator = null;
    }

    // The base setter is used because mRowidAudit already holds the value; the ROWID_AUDIT
    // attribute must be non-empty here because it becomes the key.
    super.setPrimaryKey(mRowidAudit.toString());

    markAsExisting();
  }


  /**
   * EXISTING returns without running SQL, NULL throws, and NEW, DELETED or CHANGED each run one
   * statement. Any SQLException is rethrown as a DataAccessException that carries code SIP-05001
   * and the prepared query text. The statement is closed in finally, and a failure while closing
   * is only logged.
   */
  public void commit(ConnectionData connectionData, Connection conn) throws SQLException, DataAccessException
  {
    if (log.isDebugEnabled())
    {
      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    }

    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      if (log.isDebugEnabled())
      {
        log.debug("Hasn't changed, so doesn't need committing.");
      }
      return;
    }
    else if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }

    // A new row without a key (null, or empty when keyType is 1) gets one from generateNewRowId
    // before the insert; the setPrimaryKey override also stores it in mRowidAudit.
    if (getDataStatus().equals(DataStatus.NEW) && (mRowidAudit == null || (keyType == 1 && mRowidAudit.toString().equals(""))))
    {
      setPrimaryKey(generateNewRowId(connectionData, conn));
    }

    PreparedStatement ps = null;
    String query = null;

    try
    {
      // The update time is set to now before any branch runs; the delete branch never writes it.
      mLastUpdateDate = new Timestamp((new Date()).getTime());

      int count;

      if (getDataStatus().equals(DataStatus.NEW))
      {
        // Both values come from getModifyingUser on insert, replacing anything set earlier.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();
        InsertStatementBuilder stmt = getBuilderFactory().createInsertStatementBuilder();
        stmt.setTableToInsertInto(C_REPOS_AM_AUDIT_RULESET);

        // Empty strings are turned into null so that the null checks below leave those columns out
        // of the statement.
        if (mRowidAudit != null && mRowidAudit.equals(""))
          mRowidAudit = null;
        if (mCreator != null && mCreator.equals(""))
          mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
          mUpdatedBy = null;
        if (mRowidRuleset != null && mRowidRuleset.equals(""))
          mRowidRuleset = null;

        // The column list here and the parameter binding below test the same fields in the same
        // order, and they must stay aligned. For example, with mRowidRuleset null and
        // mXmlIndicator set, the columns are ROWID_AUDIT, CREATOR, LAST_UPDATE_DATE, UPDATED_BY
        // and XML_IND, and XML_IND binds at index 5. CREATE_DATE is never included.
        if (mRowidAudit != null)
        {
          stmt.addToColumnList(ROWID_AUDIT);
        }
        if (mCreator != null)
        {
          stmt.addToColumnList(CREATOR);
        }
        if (mLastUpdateDate != null)
        {
          stmt.addToColumnList(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null)
        {
          stmt.addToColumnList(UPDATED_BY);
        }
        if (mRowidRuleset != null)
        {
          stmt.addToColumnList(ROWID_RULESET);
        }
        if (mXmlIndicator != null)
        {
          stmt.addToColumnList(XML_IND);
        }

        ps = stmt.getPreparedStatement(conn);
        query = stmt.getPreparedStatementQuery();
        int cnt = 1;
        if (log.isDebugEnabled())
        {
          logObjectValues();
        }
        if (mRowidAudit != null)
        {
          ps.setString(cnt++, mRowidAudit);
        }
        if (mCreator != null)
        {
          ps.setString(cnt++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          ps.setTimestamp(cnt++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          ps.setString(cnt++, mUpdatedBy);
        }
        if (mRowidRuleset != null)
        {
          ps.setString(cnt++, mRowidRuleset);
        }
        if (mXmlIndicator != null)
        {
          ps.setInt(cnt++, mXmlIndicator.booleanValue() ? 1 : 0);
        }

        count = ps.executeUpdate();

        // Zero affected rows raise an exception. On success, the base key is set from mRowidAudit
        // and the object becomes existing.
        if (count > 0)
        {
          super.setPrimaryKey(mRowidAudit.toString());
          markAsExisting();
        }
        else
        {
          throw new DataAccessException("dataObject insert failed: count = " + count, log);
        }
      }
      else if (getDataStatus().equals(DataStatus.DELETED))
      {
        // The row is deleted by ROWID_AUDIT, with the key padded to StringUtil.ROWID_LENGTH before
        // binding. Unlike insert and update, a zero row count is only logged, and the object
        // becomes NULL either way, so a later commit of it throws.
        DeleteStatementBuilder stmt = getBuilderFactory().createDeleteStatementBuilder();

        stmt.setTableToDeleteFrom(C_REPOS_AM_AUDIT_RULESET);
        StringBuffer sql = new StringBuffer((ROWID_AUDIT + " = ?"));

        stmt.getWhereClause().setClause(sql.toString());

        ps = stmt.getPreparedStatement(conn);
        query = stmt.getPreparedStatementQuery();

        int cnt = 1;
        if (log.isDebugEnabled())
        {
          logObjectValues();
        }
        ps.setString(cnt++, padString(mRowidAudit, StringUtil.ROWID_LENGTH));

        count = ps.executeUpdate();

        if (count <= 0)
        {
          log.error("dataObject delete failed: count = " + count);
        }
        markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        // On update, CREATOR is forced to null so it is never part of the SET list, which leaves
        // the stored creator in place; UPDATED_BY becomes the modifying user.
        if (mRowidAudit != null && mRowidAudit.equals(""))
          mRowidAudit = null;
        if (mCreator != null && mCreator.equals(""))
          mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
          mUpdatedBy = null;
        if (mRowidRuleset != null && mRowidRuleset.equals(""))
          mRowidRuleset = null;

        mCreator = null;
        mUpdatedBy = getModifyingUser();
        UpdateStatementBuilder stmt = getBuilderFactory().createUpdateStatementBuilder();
        stmt.setTableToUpdate(C_REPOS_AM_AUDIT_RULESET);
        StringBuffer sql = new StringBuffer((ROWID_AUDIT + " = ?"));

        stmt.getWhereClause().setClause(sql.toString());

        // SET columns follow the same field order as the binding below. The WHERE parameter is
        // bound last and uses the base primary key, not mRowidAudit. Because setRowidAudit changes
        // only mRowidAudit, an update after it writes the new ROWID_AUDIT into the row that the
        // old key matches.
        if (mRowidAudit != null)
        {
          stmt.addColumn(ROWID_AUDIT);
        }
        if (mCreator != null)
        {
          stmt.addColumn(CREATOR);
        }
        if (mLastUpdateDate != null)
        {
          stmt.addColumn(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null)
        {
          stmt.addColumn(UPDATED_BY);
        }
        if (mRowidRuleset != null)
        {
          stmt.addColumn(ROWID_RULESET);
        }
        if (mXmlIndicator != null)
        {
          stmt.addColumn(XML_IND);
        }

        ps = stmt.getPreparedStatement(conn);
        query = stmt.getPreparedStatementQuery();

        int cnt = 1;
        if (log.isDebugEnabled())
        {
          logObjectValues();
        }
        if (mRowidAudit != null)
        {
          ps.setString(cnt++, mRowidAudit);
        }
        if (mCreator != null)
        {
          ps.setString(cnt++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          ps.setTimestamp(cnt++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          ps.setString(cnt++, mUpdatedBy);
        }
        if (mRowidRuleset != null)
        {
          ps.setString(cnt++, mRowidRuleset);
        }
        if (mXmlIndicator != null)
        {
          ps.setInt(cnt++, mXmlIndicator.booleanValue() ? 1 : 0);
        }
        ps.setString(cnt++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

        count = ps.executeUpdate();

        if (count > 0)
        {
          markAsExisting();
        }
        else
        {
          throw new DataAccessException("dataObject update failed: count = " + count, log);
        }
      }
    }
    catch (SQLException e)
    {
      throw new DataAccessException("SIP-05001", null, query, e);
    }
    finally
    {
      try
      {
        if (ps != null)
          ps.close();
      }
      catch (SQLException e)
      {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }


  /**
   * Each column is read by name. SQL NULL is detected with wasNull and empty strings are then
   * turned into null. The object ends with its key set, marked existing, and with the old status
   * cleared, so a freshly loaded row needs no commit.
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException
  {

    mRowidAudit = data.getString("ROWID_AUDIT").trim();

    if (data.wasNull())
    {
      mRowidAudit = null;
    }

    mCreateDate = data.getTimestamp("CREATE_DATE");

    if (data.wasNull())
    {
      mCreateDate = null;
    }

    mCreator = data.getString("CREATOR");

    if (data.wasNull())
    {
      mCreator = null;
    }

    mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");

    if (data.wasNull())
    {
      mLastUpdateDate = null;
    }

    mUpdatedBy = data.getString("UPDATED_BY");

    if (data.wasNull())
    {
      mUpdatedBy = null;
    }

    mRowidRuleset = data.getString("ROWID_RULESET");

    if (data.wasNull())
    {
      mRowidRuleset = null;
    }

    // getInt returns 0 for SQL NULL, so only the wasNull check below tells null apart from false;
    // any non-zero value means true.
    mXmlIndicator = new Boolean(data.getInt("XML_IND") != 0);

    if (data.wasNull())
    {
      mXmlIndicator = null;
    }

    if (mRowidAudit != null && mRowidAudit.equals(""))
      mRowidAudit = null;
    if (mCreator != null && mCreator.equals(""))
      mCreator = null;
    if (mUpdatedBy != null && mUpdatedBy.equals(""))
      mUpdatedBy = null;
    if (mRowidRuleset != null && mRowidRuleset.equals(""))
      mRowidRuleset = null;

    setPrimaryKey(mRowidAudit.toString());
    markAsExisting();
    clearOldStatus();

  }


  private byte[] byteArray(Blob x) throws SQLException
  {
    if (x == null)
      return null;
    return x.getBytes(1L, (int) x.length());
  }


  /**
   * Keeps the base key and mRowidAudit equal; unlike setRowidAudit, this does not mark the object
   * changed.
   */
  public void setPrimaryKey(String pPrimaryKey)
  {
    super.setPrimaryKey(pPrimaryKey);
    mRowidAudit = pPrimaryKey;
  }


  /**
   * The write order must match readExternal exactly. The Boolean is written as a presence byte and
   * then a value byte: null gives 0, true gives 1 then 1, and false gives 1 then 0.
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);
    out.writeObject(mRowidAudit);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mRowidRuleset);
    if (mXmlIndicator == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mXmlIndicator.booleanValue() ? 1 : 0);
    }
  }


  /**
   * Any presence byte other than 1 reads back as null, and in that case no value byte is consumed.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mRowidAudit = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    mRowidRuleset = (String) in.readObject();
    byte isNotNull = in.readByte();
    if (isNotNull == 1)
    {
      mXmlIndicator = new Boolean(in.readByte() != 0);
    }
    else
    {
      mXmlIndicator = null;
    }

  }


  public String getRowidAudit()
  {
    return mRowidAudit;
  }


  /**
   * The reference check covers the cases where both are null or both are the same instance; equals
   * then covers equal but separate strings. For example, holding "X" and setting an equal "X" does
   * nothing, while setting null marks the object changed. The setters below follow the same
   * pattern.
   */
  public void setRowidAudit(String pValue)
  {
    if ((pValue != mRowidAudit) && (pValue == null || !pValue.equals(mRowidAudit)))
    {
      mRowidAudit = pValue;
      markAsChanged();
    }
  }


  /**
   * There is no setter; the value is only filled by populate, fromXml or readExternal, and commit
   * never writes it.
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }


  public String getCreator()
  {
    return mCreator;
  }


  public void setCreator(String pValue)
  {
    if ((pValue != mCreator) && (pValue == null || !pValue.equals(mCreator)))
    {
      mCreator = pValue;
      markAsChanged();
    }
  }


  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }


  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }


  public String getRowidRuleset()
  {
    return mRowidRuleset;
  }


  public void setRowidRuleset(String pValue)
  {
    if ((pValue != mRowidRuleset) && (pValue == null || !pValue.equals(mRowidRuleset)))
    {
      mRowidRuleset = pValue;
      markAsChanged();
    }
  }


  public Boolean getXmlIndicator()
  {
    return mXmlIndicator;
  }


  public void setXmlIndicator(Boolean pValue)
  {
    if ((pValue != mXmlIndicator) && (pValue == null || !pValue.equals(mXmlIndicator)))
    {
      mXmlIndicator = pValue;
      markAsChanged();
    }
  }


  /**
   * Builds a single line such as C_REPOS_AM_AUDIT_RULESET[ ROWID_AUDIT=... XML_IND=null ] covering
   * every field except CREATE_DATE; commit calls it only under a debug check.
   */
  private void logObjectValues()
  {
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_AM_AUDIT_RULESET);
      sb.append("[ ");

      sb.append(ROWID_AUDIT);
      sb.append("=");
      if (mRowidAudit == null)
        sb.append("null");
      else
        sb.append(mRowidAudit.toString());
      sb.append(' ');

      sb.append(CREATOR);
      sb.append("=");
      if (mCreator == null)
        sb.append("null");
      else
        sb.append(mCreator.toString());
      sb.append(' ');

      sb.append(LAST_UPDATE_DATE);
      sb.append("=");
      if (mLastUpdateDate == null)
        sb.append("null");
      else
        sb.append(mLastUpdateDate.toString());
      sb.append(' ');

      sb.append(UPDATED_BY);
      sb.append("=");
      if (mUpdatedBy == null)
        sb.append("null");
      else
        sb.append(mUpdatedBy.toString());
      sb.append(' ');

      sb.append(ROWID_RULESET);
      sb.append("=");
      if (mRowidRuleset == null)
        sb.append("null");
      else
        sb.append(mRowidRuleset.toString());
      sb.append(' ');

      sb.append(XML_IND);
      sb.append("=");
      if (mXmlIndicator == null)
        sb.append("null");
      else
        sb.append(mXmlIndicator.toString());
      sb.append(' ');

      sb.append("]");
      log.debug(sb.toString());
    }

  }
}
