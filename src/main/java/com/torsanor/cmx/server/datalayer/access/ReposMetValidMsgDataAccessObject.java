/*
 * Holds one row of C_REPOS_MET_VALID_MSG, identified by ROWID_MET_VALID_RESULT together with SEQ,
 * and writes it back to the database. Fields are filled by populate from a JDBC row, by fromXml
 * from element attributes, or by setters that mark the object changed. commit then branches on the
 * inherited data status to run an INSERT, DELETE or UPDATE, afterwards setting the status to
 * existing or null. The setPrimaryKey override keeps mRowId equal to the inherited key.
 * writeExternal and readExternal must keep the same field order.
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

public class ReposMetValidMsgDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMetValidMsgDataObject
{
  private static Logger log = Logger.getLogger(ReposMetValidMsgDataAccessObject.class);

  /**
   * Mirrors the inherited primary key; setPrimaryKey writes both values together.
   */
  private String mRowId;
  private Integer mSeq;
  private String mErrorId;
  private Integer mLevel;
  private String mParameters;
  private String mMessage;
  /**
   * The constructor sets this to the creation time, so a new object inserts a CREATE_DATE unless
   * it is cleared first.
   */
  private Timestamp mCreateDate;
  private String mCreator;
  /**
   * These constants hold the column and table names; the SQL built below uses string literals with
   * the same text.
   */
  public static final String ROWID_MET_VALID_RESULT = "ROWID_MET_VALID_RESULT";
  public static final String SEQ = "SEQ";
  public static final String ERROR_ID = "ERROR_ID";
  public static final String ERROR_LEVEL = "ERROR_LEVEL";
  public static final String ERROR_PARAMETER = "ERROR_PARAMETER";
  public static final String ERROR_MSG = "ERROR_MSG";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String C_REPOS_MET_VALID_MSG = "C_REPOS_MET_VALID_MSG";

  /**
   * Every field starts as null except mCreateDate, so an insert made straight after construction
   * writes only CREATE_DATE plus the generated row id.
   */
  public ReposMetValidMsgDataAccessObject(DataObjectType dataObjectType)
  {
    super(dataObjectType);
    mRowId = null;
    mSeq = null;
    mErrorId = null;
    mLevel = null;
    mParameters = null;
    mMessage = null;
    mCreateDate = new Timestamp((new java.util.Date()).getTime());
    mCreator = null;
  }

  /**
   * Passes the key through the overridden setPrimaryKey so that mRowId receives the same value.
   */
  public ReposMetValidMsgDataAccessObject(DataObjectType dataObjectType, String primaryKey)
  {
    this(dataObjectType);
    setPrimaryKey(primaryKey);
  }

  /**
   * Uses MET_VALID_MSG as the default type; Externalizable also needs a public no-argument
   * constructor before it can call readExternal.
   */
  public ReposMetValidMsgDataAccessObject()
  {
    this(DataObjectType.MET_VALID_MSG);
  }

  public ReposMetValidMsgDataAccessObject(String primaryKey)
  {
    this(DataObjectType.MET_VALID_MSG, primaryKey);
  }

  /**
   * When both keys are present, equality compares the full keys, e.g. row "ABC" with seq 2 equals
   * another "ABC" with seq 2. When either key is null, only the same instance counts as equal.
   */
  public boolean equals(Object otherObject)
  {
    if(!(otherObject instanceof ReposMetValidMsgDataAccessObject))
    {
      return false;
    } else
    {
      ReposMetValidMsgDataAccessObject dataObject = (ReposMetValidMsgDataAccessObject)otherObject;
      return dataObject.getPrimaryKey() == null || getPrimaryKey() == null ? dataObject == this : dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
    }
  }

  /**
   * Only the two Integer fields change here: a null seq or level becomes 0, and the other fields
   * stay as they are.
   */
  public void setToInitialValues()
  {
    if(mRowId == null)
      mRowId = null;
    if(mSeq == null)
      mSeq = new Integer(0);
    if(mErrorId == null)
      mErrorId = null;
    if(mLevel == null)
      mLevel = new Integer(0);
    if(mParameters == null)
      mParameters = null;
    if(mMessage == null)
      mMessage = null;
    if(mCreateDate == null)
      mCreateDate = null;
    if(mCreator == null)
      mCreator = null;
  }

  /**
   * Appends the sequence to the key with no separator, so key "ABC" with seq 12 gives "ABC12".
   */
  public String getFullPrimaryKey()
  {
    String full_key = getPrimaryKey();
    full_key = full_key + mSeq;
    return full_key;
  }

  public Element toXml(Document targetDocument)
  {
    return null;
  }

  /**
   * DOM getAttribute returns an empty string for a missing attribute, so an absent or empty
   * attribute sets the field to null. Seq and level are parsed with the Integer constructor, which
   * throws NumberFormatException on non-numeric text.
   */
  public void fromXml(Element xmlElement)
  {
    String columnData = xmlElement.getAttribute("ROWID_MET_VALID_RESULT");
    if(columnData.length() > 0)
    {
      mRowId = columnData;
    } else
    {
      mRowId = null;
    }
    columnData = xmlElement.getAttribute("SEQ");
    if(columnData.length() > 0)
    {
      mSeq = new Integer(columnData);
    } else
    {
      mSeq = null;
    }
    columnData = xmlElement.getAttribute("ERROR_ID");
    if(columnData.length() > 0)
    {
      mErrorId = columnData;
    } else
    {
      mErrorId = null;
    }
    columnData = xmlElement.getAttribute("ERROR_LEVEL");
    if(columnData.length() > 0)
    {
      mLevel = new Integer(columnData);
    } else
    {
      mLevel = null;
    }
    columnData = xmlElement.getAttribute("ERROR_PARAMETER");
    if(columnData.length() > 0)
    {
      mParameters = columnData;
    } else
    {
      mParameters = null;
    }
    columnData = xmlElement.getAttribute("ERROR_MSG");
    if(columnData.length() > 0)
    {
      mMessage = columnData;
    } else
    {
      mMessage = null;
    }
    columnData = xmlElement.getAttribute("CREATE_DATE");
    if(columnData.length() > 0)
    {
      // The text must be in JDBC timestamp format (yyyy-mm-dd hh:mm:ss[.fffffffff]), otherwise
      // valueOf throws IllegalArgumentException; a missing date falls back to the current time
      // rather than null.
      mCreateDate = Timestamp.valueOf(columnData);
    } else
    {
      mCreateDate = new Timestamp((new java.util.Date()).getTime());
    }
    columnData = xmlElement.getAttribute("CREATOR");
    if(columnData.length() > 0)
    {
      mCreator = columnData;
    } else
    {
      mCreator = null;
    }
    // Calls the superclass directly because mRowId is already set. Marking the object existing
    // makes a later commit do nothing until a setter changes a field.
    super.setPrimaryKey(mRowId);
    markAsExisting();
  }

  /**
   * Runs at most one statement on the given connection, chosen by status: NEW inserts, DELETED
   * deletes, CHANGED updates, and EXISTING returns without touching the database.
   */
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    if(getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    // A NULL status means the row was deleted or never loaded, so there is nothing valid to write.
    if(getDataStatus().equals(DataStatus.NULL))
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    // A new object without a row id receives a generated one; when keyType is 1, an empty row id
    // also counts as missing. The setPrimaryKey override copies the new value into mRowId before
    // the insert is built.
    if(getDataStatus().equals(DataStatus.NEW) && (mRowId == null || keyType == 1 && mRowId.toString().equals("")))
      setPrimaryKey(generateNewRowId(connectionData, connection));
    Statement statement = null;
    String query = null;
    try
    {
      if(getDataStatus().equals(DataStatus.NEW))
      {
        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto("C_REPOS_MET_VALID_MSG");
        // Empty strings are turned into null, so those columns are left out of the insert.
        if(mRowId != null && mRowId.equals(""))
          mRowId = null;
        if(mErrorId != null && mErrorId.equals(""))
          mErrorId = null;
        if(mParameters != null && mParameters.equals(""))
          mParameters = null;
        if(mMessage != null && mMessage.equals(""))
          mMessage = null;
        if(mCreator != null && mCreator.equals(""))
          mCreator = null;
        // The column list and the parameter binding below test the same conditions in the same
        // order, because placeholders are numbered by position. For example, with row id, level
        // and date set, the columns are ROWID_MET_VALID_RESULT, ERROR_LEVEL and CREATE_DATE, bound
        // at indexes 1, 2 and 3.
        if(mRowId != null)
          insertStatement.addToColumnList("ROWID_MET_VALID_RESULT");
        if(mSeq != null)
          insertStatement.addToColumnList("SEQ");
        if(mErrorId != null)
          insertStatement.addToColumnList("ERROR_ID");
        if(mLevel != null)
          insertStatement.addToColumnList("ERROR_LEVEL");
        if(mParameters != null)
          insertStatement.addToColumnList("ERROR_PARAMETER");
        if(mMessage != null)
          insertStatement.addToColumnList("ERROR_MSG");
        if(mCreateDate != null)
          insertStatement.addToColumnList("CREATE_DATE");
        if(mCreator != null)
          insertStatement.addToColumnList("CREATOR");
        PreparedStatement ps = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        if(mRowId != null)
          ps.setString(columnIndex++, mRowId);
        if(mSeq != null)
          ps.setInt(columnIndex++, mSeq.intValue());
        if(mErrorId != null)
          ps.setString(columnIndex++, mErrorId);
        if(mLevel != null)
          ps.setInt(columnIndex++, mLevel.intValue());
        if(mParameters != null)
          ps.setString(columnIndex++, mParameters);
        if(mMessage != null)
          ps.setString(columnIndex++, mMessage);
        if(mCreateDate != null)
          ps.setTimestamp(columnIndex++, mCreateDate);
        if(mCreator != null)
          ps.setString(columnIndex++, mCreator);
        int rowCount = ps.executeUpdate();
        // An insert that reports zero rows throws, and the object stays NEW.
        if(rowCount <= 0)
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        // The key is recorded and the status becomes existing, so repeating the commit does
        // nothing.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
      } else
      if(getDataStatus().equals(DataStatus.DELETED))
      {
        DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_MET_VALID_MSG");
        // The row is matched on both key columns, row id and sequence.
        StringBuffer whereClause = new StringBuffer("ROWID_MET_VALID_RESULT");
        whereClause.append(" = ?");
        whereClause.append(" AND SEQ = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());
        PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        // The row id is padded to StringUtil.ROWID_LENGTH, the counterpart of the trim applied in
        // populate.
        ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));
        ps.setInt(columnIndex++, mSeq.intValue());
        int rowCount = ps.executeUpdate();
        // A delete that matches no row is only logged, and the object becomes NULL either way.
        if(rowCount <= 0)
          log.error("dataObject delete failed: count = " + rowCount);
        markAsNull();
      } else
      if(getDataStatus().equals(DataStatus.CHANGED))
      {
        // The same empty-to-null rule as for insert applies, so empty columns are left out of the
        // SET list and keep their stored values.
        if(mRowId != null && mRowId.equals(""))
          mRowId = null;
        if(mErrorId != null && mErrorId.equals(""))
          mErrorId = null;
        if(mParameters != null && mParameters.equals(""))
          mParameters = null;
        if(mMessage != null && mMessage.equals(""))
          mMessage = null;
        if(mCreator != null && mCreator.equals(""))
          mCreator = null;
        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate("C_REPOS_MET_VALID_MSG");
        StringBuffer whereClause = new StringBuffer("ROWID_MET_VALID_RESULT");
        whereClause.append(" = ?");
        whereClause.append(" AND SEQ = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        if(mRowId != null)
          updateStatement.addColumn("ROWID_MET_VALID_RESULT");
        if(mSeq != null)
          updateStatement.addColumn("SEQ");
        if(mErrorId != null)
          updateStatement.addColumn("ERROR_ID");
        if(mLevel != null)
          updateStatement.addColumn("ERROR_LEVEL");
        if(mParameters != null)
          updateStatement.addColumn("ERROR_PARAMETER");
        if(mMessage != null)
          updateStatement.addColumn("ERROR_MSG");
        if(mCreateDate != null)
          updateStatement.addColumn("CREATE_DATE");
        if(mCreator != null)
          updateStatement.addColumn("CREATOR");
        // The SET parameters are bound first, and the two WHERE parameters continue from the index
        // that comes after the last SET column.
        PreparedStatement ps = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        if(mRowId != null)
          ps.setString(columnIndex++, mRowId);
        if(mSeq != null)
          ps.setInt(columnIndex++, mSeq.intValue());
        if(mErrorId != null)
          ps.setString(columnIndex++, mErrorId);
        if(mLevel != null)
          ps.setInt(columnIndex++, mLevel.intValue());
        if(mParameters != null)
          ps.setString(columnIndex++, mParameters);
        if(mMessage != null)
          ps.setString(columnIndex++, mMessage);
        if(mCreateDate != null)
          ps.setTimestamp(columnIndex++, mCreateDate);
        if(mCreator != null)
          ps.setString(columnIndex++, mCreator);
        // The WHERE row id comes from the inherited key, padded like in delete; the sequence is
        // the current mSeq value.
        ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
        ps.setInt(columnIndex++, mSeq.intValue());
        int rowCount = ps.executeUpdate();
        if(rowCount <= 0)
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        markAsExisting();
      }
    }
    catch(SQLException e)
    {
      // Any SQL failure is wrapped with this code and the query text, which is still null if the
      // failure came before a statement was built.
      throw new DataAccessException("SIP-05001", null, query, e);
    }
    finally
    {
      // The statement is closed on every path; a close failure is only logged, so it does not
      // replace an exception already being thrown.
      try
      {
        if(statement != null)
          statement.close();
      }
      catch(SQLException e)
      {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /**
   * Each read is followed by wasNull because getInt returns 0 for SQL NULL, so the check is the
   * only way to tell a real 0 from a missing value. The row id is trimmed to remove fixed-width
   * padding.
   */
  public void populate(ResultSet data)
    throws SQLException, DataAccessException
  {
    mRowId = data.getString("ROWID_MET_VALID_RESULT").trim();
    if(data.wasNull())
      mRowId = null;
    mSeq = new Integer(data.getInt("SEQ"));
    if(data.wasNull())
      mSeq = null;
    mErrorId = data.getString("ERROR_ID");
    if(data.wasNull())
      mErrorId = null;
    mLevel = new Integer(data.getInt("ERROR_LEVEL"));
    if(data.wasNull())
      mLevel = null;
    mParameters = data.getString("ERROR_PARAMETER");
    if(data.wasNull())
      mParameters = null;
    mMessage = data.getString("ERROR_MSG");
    if(data.wasNull())
      mMessage = null;
    mCreateDate = data.getTimestamp("CREATE_DATE");
    if(data.wasNull())
      mCreateDate = null;
    mCreator = data.getString("CREATOR");
    if(data.wasNull())
      mCreator = null;
    // Empty strings from the database become null, which keeps these fields consistent with the
    // values set by commit and fromXml.
    if(mRowId != null && mRowId.equals(""))
      mRowId = null;
    if(mErrorId != null && mErrorId.equals(""))
      mErrorId = null;
    if(mParameters != null && mParameters.equals(""))
      mParameters = null;
    if(mMessage != null && mMessage.equals(""))
      mMessage = null;
    if(mCreator != null && mCreator.equals(""))
      mCreator = null;
    // The loaded row becomes the key, and the status is set to existing with the previous status
    // cleared, so the object starts out unchanged.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }

  private byte[] byteArray(Blob blob)
    throws SQLException
  {
    if(blob == null)
      return null;
    else
      return blob.getBytes(1L, (int)blob.length());
  }

  /**
   * Keeps the inherited key and mRowId equal; unlike setRowId, it does not mark the object
   * changed.
   */
  public void setPrimaryKey(String primaryKey)
  {
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
  }

  /**
   * Each Integer is written as a flag byte followed by its value when present, e.g. seq 5 writes
   * byte 1 then int 5, while a null seq writes only byte 0. Strings and the timestamp are written
   * as objects.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    out.writeObject(mRowId);
    if(mSeq == null)
    {
      out.writeByte(0);
    } else
    {
      out.writeByte(1);
      out.writeInt(mSeq.intValue());
    }
    out.writeObject(mErrorId);
    if(mLevel == null)
    {
      out.writeByte(0);
    } else
    {
      out.writeByte(1);
      out.writeInt(mLevel.intValue());
    }
    out.writeObject(mParameters);
    out.writeObject(mMessage);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
  }

  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mRowId = (String)in.readObject();
    // Only a flag of exactly 1 reads an int; any other byte gives null without reading anything
    // further.
    byte isNotNull = in.readByte();
    mSeq = isNotNull == 1 ? new Integer(in.readInt()) : null;
    mErrorId = (String)in.readObject();
    isNotNull = in.readByte();
    mLevel = isNotNull == 1 ? new Integer(in.readInt()) : null;
    mParameters = (String)in.readObject();
    mMessage = (String)in.readObject();
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
  }

  public String getRowId()
  {
    return mRowId;
  }

  /**
   * Every setter below follows this pattern: the identity test covers both values being null, the
   * equals test skips values that are equal, and only a real change marks the object changed. For
   * example, setSeq(new Integer(3)) when mSeq is already 3 leaves the status untouched.
   */
  public void setRowId(String value)
  {
    if(value != mRowId && (value == null || !value.equals(mRowId)))
    {
      mRowId = value;
      markAsChanged();
    }
  }

  public Integer getSeq()
  {
    return mSeq;
  }

  public void setSeq(Integer value)
  {
    if(value != mSeq && (value == null || !value.equals(mSeq)))
    {
      mSeq = value;
      markAsChanged();
    }
  }

  public String getErrorId()
  {
    return mErrorId;
  }

  public void setErrorId(String value)
  {
    if(value != mErrorId && (value == null || !value.equals(mErrorId)))
    {
      mErrorId = value;
      markAsChanged();
    }
  }

  public Integer getLevel()
  {
    return mLevel;
  }

  public void setLevel(Integer value)
  {
    if(value != mLevel && (value == null || !value.equals(mLevel)))
    {
      mLevel = value;
      markAsChanged();
    }
  }

  public String getParameters()
  {
    return mParameters;
  }

  public void setParameters(String value)
  {
    if(value != mParameters && (value == null || !value.equals(mParameters)))
    {
      mParameters = value;
      markAsChanged();
    }
  }

  public String getMessage()
  {
    return mMessage;
  }

  public void setMessage(String value)
  {
    if(value != mMessage && (value == null || !value.equals(mMessage)))
    {
      mMessage = value;
      markAsChanged();
    }
  }

  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }

  public void setCreateDate(Timestamp value)
  {
    if(value != mCreateDate && (value == null || !value.equals(mCreateDate)))
    {
      mCreateDate = value;
      markAsChanged();
    }
  }

  public String getCreator()
  {
    return mCreator;
  }

  public void setCreator(String value)
  {
    if(value != mCreator && (value == null || !value.equals(mCreator)))
    {
      mCreator = value;
      markAsChanged();
    }
  }

  /**
   * Called by commit just before parameters are bound, so the debug log shows the values about to
   * be sent. The text is built only when debug is enabled and looks like "C_REPOS_MET_VALID_MSG[
   * ROWID_MET_VALID_RESULT=x SEQ=1 ... ]", with "null" printed for missing fields.
   */
  private void logObjectValues()
  {
    if(log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append("C_REPOS_MET_VALID_MSG");
      sb.append("[ ");
      sb.append("ROWID_MET_VALID_RESULT");
      sb.append('=');
      if(mRowId == null)
        sb.append("null");
      else
        sb.append(mRowId.toString());
      sb.append(' ');
      sb.append("SEQ");
      sb.append('=');
      if(mSeq == null)
        sb.append("null");
      else
        sb.append(mSeq.toString());
      sb.append(' ');
      sb.append("ERROR_ID");
      sb.append('=');
      if(mErrorId == null)
        sb.append("null");
      else
        sb.append(mErrorId.toString());
      sb.append(' ');
      sb.append("ERROR_LEVEL");
      sb.append('=');
      if(mLevel == null)
        sb.append("null");
      else
        sb.append(mLevel.toString());
      sb.append(' ');
      sb.append("ERROR_PARAMETER");
      sb.append('=');
      if(mParameters == null)
        sb.append("null");
      else
        sb.append(mParameters.toString());
      sb.append(' ');
      sb.append("ERROR_MSG");
      sb.append('=');
      if(mMessage == null)
        sb.append("null");
      else
        sb.append(mMessage.toString());
      sb.append(' ');
      sb.append("CREATE_DATE");
      sb.append('=');
      if(mCreateDate == null)
        sb.append("null");
      else
        sb.append(mCreateDate.toString());
      sb.append(' ');
      sb.append("CREATOR");
      sb.append('=');
      if(mCreator == null)
        sb.append("null");
      else
        sb.append(mCreator.toString());
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }
}
