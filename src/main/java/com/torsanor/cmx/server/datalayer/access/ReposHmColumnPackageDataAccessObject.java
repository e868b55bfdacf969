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
 * This object allows access to data in the table C_REPOS_HM_COL_PKG;
 * The data is read with select's and can be added, edited or removed with insert,
 * update and delete respectively.  The assumption is that the data
 * access is lazy; that is, any changes made will not immediately be
 * reflected in the database.  The object must be explicitly told to
 * commit its data to the database.
 */
public class ReposHmColumnPackageDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmColumnPackageDataObject
{
  // static methods and attributes ...
    private static Logger log = Logger.getLogger(ReposHmColumnPackageDataAccessObject.class);

  // private attributes: used for private access
  private String     mRowidHmPackage     = null;  // ROWID_HM_PKG
  private String     mRowidColumn        = null;  // ROWID_COLUMN
  private Integer    mSequence           = null;  // SEQ
  private Timestamp  mCreateDate         = null;  // CREATE_DATE
  private String     mCreator            = null;  // CREATOR
  private Timestamp  mLastUpdateDate     = null;  // LAST_UPDATE_DATE
  private String     mUpdatedBy          = null;  // UPDATED_BY

  // static final attributes: used for class-defined constants
    
  public static final String ROWID_HM_PKG = "ROWID_HM_PKG";
  public static final String ROWID_COLUMN = "ROWID_COLUMN";
  public static final String SEQ = "SEQ";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String C_REPOS_HM_COL_PKG = "C_REPOS_HM_COL_PKG";


  //
  // Constructors
  //

  /**
   * Constructor that creates an empty instance of the C_REPOS_HM_COL_PKG, and sets its type.
   */
  public ReposHmColumnPackageDataAccessObject(DataObjectType type)
  {
      super(type);
      { // initialize all attributes
          mRowidHmPackage = null;
          mRowidColumn = null;
          mSequence = null;
          mCreateDate = null;
          // New objects default to creator "CMX"; commit of a NEW object replaces it with the
          // modifying user.
          mCreator = "CMX";
          mLastUpdateDate = null;
          mUpdatedBy = null;
      }
  }

  /**
   * Constructor that creates an instance of the C_REPOS_HM_COL_PKG, and sets its type and primary key;
   */
  public ReposHmColumnPackageDataAccessObject(DataObjectType type, String rowId)
  {
      this(type);
      // Through the setPrimaryKey override, this also fills mRowidHmPackage.
      setPrimaryKey(rowId);
  }

  /**
   * Constructor that creates an instance C_REPOS_HM_COL_PKG and sets its type.
   */
  public ReposHmColumnPackageDataAccessObject()
  {
      this(DataObjectType.HM_COLUMN_PACKAGE);
  }


  public ReposHmColumnPackageDataAccessObject(String rowId)
  {
      this(DataObjectType.HM_COLUMN_PACKAGE, rowId);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposHmColumnPackageDataAccessObject)
    {
        ReposHmColumnPackageDataAccessObject dataObject = (ReposHmColumnPackageDataAccessObject) obj;
        if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
        {
            // Two objects with keys compare by full key (package rowid plus column rowid), so
            // links from one package to different columns stay distinct. If either primary key is
            // null, only the same instance is equal.
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
        }
        else
        {
            return(dataObject == this);
        }
    }
    return(false);
  } // end of equals

  // public methods:  used for public access
  public void setToInitialValues()
  {
    if (mRowidHmPackage == null) 
    {
        mRowidHmPackage = null;
    }
    if (mRowidColumn == null) 
    {
        mRowidColumn = null;
    }
    if (mSequence == null) 
    {
        // SEQ is the only field given a non-null initial value (0); fields that are already set
        // are kept.
        mSequence = new Integer(0);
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
  }

  public void forceExisting()
  {
      super.forceExisting();
      {
          // Clears the "CMX" default from the constructor for an object treated as already stored.
          mCreator = null;
      }
  }



    /**
     * This method returns the full primary key, which includes both the paret and the child.
     */
    public String getFullPrimaryKey()
    {
        String fullPrimaryKey = getPrimaryKey();

        //  special handling:
        //  since the composite key needs rowid_hm_package and rowid_column, the code below
        //  will change this key into it.
        fullPrimaryKey += mRowidColumn;

        return fullPrimaryKey;
    }


    /**
     * This method returns a new XML element with appropriate tags, and the full XML contents.
     * @param targetDocument is the XML document that will be the owner of the returned XML element.
     * @return returns the newly created xml element.
     */
    public Element toXml(Document targetDocument)
    {
        return null;
        
    }    
        
    /**
     * This method sets the value of the data in this object, from the given XML data. The XML data is in a specific format.
     * @param xmlElement is the XML element whose attributes and value will be placed in this data object.
     */
    public void fromXml(Element xmlElement)
    {

        String columnData;

        columnData = xmlElement.getAttribute("ROWID_HM_PKG");
        // getAttribute returns an empty string for an absent attribute, so this test treats
        // missing and empty alike and stores null.
        if (columnData.length() > 0)
        {
            mRowidHmPackage = columnData;
        }
        else
        {
            mRowidHmPackage = null;
        }


        columnData = xmlElement.getAttribute("ROWID_COLUMN");
        if (columnData.length() > 0)
        {
            mRowidColumn = columnData;
        }
        else
        {
            mRowidColumn = null;
        }


        columnData = xmlElement.getAttribute("SEQ");
        if (columnData.length() > 0)
        {
            mSequence = new Integer(columnData);
        }
        else
        {
            mSequence = null;
        }


        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0)
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }


        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0)
        {
            mCreator = columnData;
        }
        else
        {
            // A missing CREATOR falls back to "CMX", as in the constructor.
            mCreator = "CMX";
        }


        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0)
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }


        columnData = xmlElement.getAttribute("UPDATED_BY");
        if (columnData.length() > 0)
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }


        // ROWID_HM_PKG must be present and non-empty; the package rowid becomes the primary key.
        super.setPrimaryKey(mRowidHmPackage.toString());
        // The object is marked existing, so commit writes nothing until a setter changes it.
        markAsExisting();
    }

    /**
   * This method takes all of the changes made by the changing data, and commits
   * them, if necessary, to the appropriate database.
   */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());
    // EXISTING needs no write, and NULL cannot be written. Only NEW, CHANGED and DELETED reach the
    // statements below.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
    }
    else if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(),log);
    }
    else
    { // see if we need to generate a new rowid (i.e., a new primary key)
      // A rowid is generated only for a NEW object whose package rowid is null, or empty when
      // keyType is 1. setPrimaryKey also writes mRowidHmPackage, so the insert below picks up the
      // generated value.
      if (getDataStatus().equals(DataStatus.NEW) && 
               ( (mRowidHmPackage==null) 
                 || (keyType==1 && mRowidHmPackage.toString().equals("")) 
                 ) 
                     )
      {
        setPrimaryKey(generateNewRowId(connectionData,connection));
      }

      // now write the data out ...
        Statement statement = null;
        int columnIndex = 1;  // used to index the parameters for the prepared statement
        int rowCount = -1; // count of the number of rows updated
        String query = null;  // the current query (used only in case there's an error)
      try
      { // set new changed/created time
        // The update time is stamped before both insert and update, so LAST_UPDATE_DATE is always
        // non-null and always written.
        mLastUpdateDate = new Timestamp((new Date()).getTime());
      
        if (getDataStatus().equals(DataStatus.NEW))
        {
          // set the creator field
          mCreator = getModifyingUser();
          mUpdatedBy = getModifyingUser();
          
          InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
          insertStatement.setTableToInsertInto("C_REPOS_HM_COL_PKG");
                // eliminate empty strings and turn them into nulls
                if (mRowidHmPackage != null && mRowidHmPackage.equals("")) 
                {
                    mRowidHmPackage = null;
                }
        
                if (mRowidColumn != null && mRowidColumn.equals("")) 
                {
                    mRowidColumn = null;
                }
        
                if (mCreator != null && mCreator.equals("")) 
                {
                    mCreator = null;
                }
        
                if (mUpdatedBy != null && mUpdatedBy.equals("")) 
                {
                    mUpdatedBy = null;
                }
                // Only non-null fields become insert columns. The binding block below must test
                // the same fields in the same order, or values land in the wrong columns.
                if (mRowidHmPackage != null)
                {
                    insertStatement.addToColumnList(ROWID_HM_PKG);
                }
                if (mRowidColumn != null)
                {
                    insertStatement.addToColumnList(ROWID_COLUMN);
                }
                if (mSequence != null)
                {
                    insertStatement.addToColumnList(SEQ);
                }
                if (mCreator != null)
                {
                    insertStatement.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
          PreparedStatement ps = insertStatement.getPreparedStatement(connection);          
          query = insertStatement.getPreparedStatementQuery();
          statement = ps;

          logObjectValues(); 
          // Parameters are bound in exactly the order the columns were added above; columnIndex
          // advances only for bound values.
          if (mRowidHmPackage != null)
          {
              ps.setString(columnIndex++, mRowidHmPackage);
          }
          if (mRowidColumn != null)
          {
              ps.setString(columnIndex++, mRowidColumn);
          }
          if (mSequence != null)
          {
              ps.setInt(columnIndex++, mSequence.intValue());
          }
          if (mCreator != null)
          {
              ps.setString(columnIndex++, mCreator);
          }
          if (mLastUpdateDate != null)
          {
              ps.setTimestamp(columnIndex++, mLastUpdateDate);
          }
          if (mUpdatedBy != null)
          {
              ps.setString(columnIndex++, mUpdatedBy);
          }

            rowCount = ps.executeUpdate();

          // An insert affecting no rows is an error; the object stays NEW.
          if (rowCount <= 0)
          {
            throw new DataAccessException("dataObject insert failed: count = "+rowCount,log);
          }
          super.setPrimaryKey(mRowidHmPackage.toString());
          markAsExisting();
          
        }// new
        else if (getDataStatus().equals(DataStatus.DELETED))
        {
          DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
          deleteStatement.setTableToDeleteFrom("C_REPOS_HM_COL_PKG");
          StringBuffer whereClause = new StringBuffer("ROWID_HM_PKG = ?");
          whereClause.append(" AND ROWID_COLUMN = ?");
          deleteStatement.getWhereClause().setClause(whereClause.toString());

          PreparedStatement ps = deleteStatement.getPreparedStatement(connection);                    
          query = deleteStatement.getPreparedStatementQuery();
          statement = ps;

          logObjectValues(); 
          ps.setString(columnIndex++, padString(mRowidHmPackage, StringUtil.ROWID_LENGTH));
          ps.setString(columnIndex++, padString(mRowidColumn, StringUtil.ROWID_LENGTH));
          rowCount = ps.executeUpdate();
          if (rowCount <= 0)
          {
            // A delete that matches no row is only logged, and the object is still marked null.
            log.error("dataObject delete failed: count = "+rowCount);
          }
          markAsNull();
        } // delete
        else if (getDataStatus().equals(DataStatus.CHANGED))
        {
          // eliminate empty strings and turn them into nulls
          if (mRowidHmPackage != null && mRowidHmPackage.equals("")) 
          {
              mRowidHmPackage = null;
          }
        
          if (mRowidColumn != null && mRowidColumn.equals("")) 
          {
              mRowidColumn = null;
          }
        
          if (mCreator != null && mCreator.equals("")) 
          {
              mCreator = null;
          }
        
          if (mUpdatedBy != null && mUpdatedBy.equals("")) 
          {
              mUpdatedBy = null;
          }
          // CREATOR is cleared so it is left out of the update; it is written only by the insert.
          mCreator = null; // only setable when created
          // set the updated field
          mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_HM_COL_PKG");
                
                StringBuffer whereClause = new StringBuffer("ROWID_HM_PKG = ?");
                whereClause.append(" AND ROWID_COLUMN = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
          

                // Only non-null fields are placed in the SET list. They are bound below in the
                // same order, followed by the two WHERE parameters.
                if (mRowidHmPackage != null)
                {
                    updateStatement.addColumn(ROWID_HM_PKG);
                }
                if (mRowidColumn != null)
                {
                    updateStatement.addColumn(ROWID_COLUMN);
                }
                if (mSequence != null)
                {
                    updateStatement.addColumn(SEQ);
                }
                if (mCreator != null)
                {
                    updateStatement.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                  updateStatement.addColumn(UPDATED_BY);
                }

          PreparedStatement ps = updateStatement.getPreparedStatement(connection);                    
          query = updateStatement.getPreparedStatementQuery();
          statement = ps;


          logObjectValues(); 
          if (mRowidHmPackage != null)
          {
              ps.setString(columnIndex++, mRowidHmPackage);
          }
          if (mRowidColumn != null)
          {
              ps.setString(columnIndex++, mRowidColumn);
          }
          if (mSequence != null)
          {
              ps.setInt(columnIndex++, mSequence.intValue());
          }
          if (mCreator != null)
          {
              ps.setString(columnIndex++, mCreator);
          }
          if (mLastUpdateDate != null)
          {
              ps.setTimestamp(columnIndex++, mLastUpdateDate);
          }
          if (mUpdatedBy != null)
          {
              ps.setString(columnIndex++, mUpdatedBy);
          }
          // The WHERE parameters come after all SET parameters on the shared columnIndex. The
          // package key is taken from getPrimaryKey(), not mRowidHmPackage, and setRowidHmPackage
          // does not call setPrimaryKey.
          ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
          ps.setString(columnIndex++, padString(mRowidColumn, StringUtil.ROWID_LENGTH));
          rowCount = ps.executeUpdate();
          if (rowCount <= 0)
          {
            throw new DataAccessException("dataObject update failed: count = "+rowCount, log);
          }
          markAsExisting();
        } // changed
      } // try
      catch (SQLException e)
      {
        // The failing query text is passed along with the cause.
        throw new DataAccessException("SIP-05001", null, query, e);
      }
      finally // ensure that the prepared statement is closed
      {
        // A close failure is logged, not thrown, so it cannot hide the outcome of the commit.
        try
        {
          if (statement != null)
          {
            statement.close();
          }
        } catch (SQLException e)
        {
          log.warn("Failure when trying to close statement during commit",e);
          // eat the exception; it isn't something we can do anything about
        }
      }
    }
  } // commit


   /**
    * This method uses the provided ResultSet to populate the contents of this
    * data object.
    */
    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
        // Key columns are trimmed of surrounding whitespace on read. On write they are bound
        // through padString with width 14.
        mRowidHmPackage = data.getString("ROWID_HM_PKG").trim();
        if (data.wasNull())
        {
            mRowidHmPackage = null;
        }
        mRowidColumn = data.getString("ROWID_COLUMN").trim();
        if (data.wasNull())
        {
            mRowidColumn = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is what tells a missing SEQ from a real 0.
        mSequence = new Integer(data.getInt("SEQ"));
        if (data.wasNull())
        {
            mSequence = null;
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
        // Empty strings are normalised to null here, the same way commit normalises them.
        if (mRowidHmPackage != null && mRowidHmPackage.equals("")) 
        {
            mRowidHmPackage = null;
        }
        
        if (mRowidColumn != null && mRowidColumn.equals("")) 
        {
            mRowidColumn = null;
        }
        
        if (mCreator != null && mCreator.equals("")) 
        {
            mCreator = null;
        }
        
        if (mUpdatedBy != null && mUpdatedBy.equals("")) 
        {
            mUpdatedBy = null;
        }
        // populate requires a non-null ROWID_HM_PKG, since it becomes the primary key.
        setPrimaryKey(mRowidHmPackage.toString());
        markAsExisting();
        clearOldStatus();
    }// populate
    
     
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if (blob == null)
        {
            return(null);
        }
        else
        {
            // Blob positions start at 1; the whole blob is returned as one array.
            return(blob.getBytes(1, (int) blob.length()));
        }
    }
     
   //
   // methods needed to implement DataAccessObjectForDatabase interface (see JavaDocs on this interface)
   //
   public void setPrimaryKey(String primaryKey)
   {
    super.setPrimaryKey(primaryKey);
    // Keeps mRowidHmPackage in step with the inherited primary key. The rowId constructor,
    // populate and commit all set the key through here.
    mRowidHmPackage = primaryKey;
  }

  // overrides method defined in super class
  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);
    out.writeObject(mRowidHmPackage);
    out.writeObject(mRowidColumn);
    // A marker byte comes before the int because a primitive int cannot carry null: 0 means null,
    // 1 means a value follows.
    if (mSequence==null)
    {
        out.writeByte(0);
    }
    else
    {
        out.writeByte(1);
        out.writeInt(mSequence.intValue());
    }
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
  }

  // overrides method defined in super class
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mRowidHmPackage = (String) in.readObject();
    mRowidColumn = (String) in.readObject();
    // This must read fields in exactly the order writeExternal writes them. Any marker other than
    // 1 gives a null sequence.
    byte isNotNull = in.readByte();
    mSequence = (isNotNull==1) ? new Integer(in.readInt()) : null;
    mCreateDate = (java.sql.Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (java.sql.Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
  }

  //
  // Getter and Setter methods
  //  
  public String getRowidHmPackage()
  {
      return mRowidHmPackage;
  }
  public void setRowidHmPackage(String value)
  {
      // Marks the object changed only when the value really differs. The same reference, an equal
      // value, or null replacing null leaves the status untouched.
      if (value != mRowidHmPackage && (value == null || !value.equals(mRowidHmPackage)))
      {
          mRowidHmPackage = value;
          markAsChanged();
      }
  }
  public String getRowidColumn()
  {
      return mRowidColumn;
  }
  public void setRowidColumn(String value)
  {
      if (value != mRowidColumn && (value == null || !value.equals(mRowidColumn)))
      {
          mRowidColumn = value;
          markAsChanged();
      }
  }
  public Integer getSequence()
  {
      return mSequence;
  }
  public void setSequence(Integer value)
  {
      if (value != mSequence && (value == null || !value.equals(mSequence)))
      {
          mSequence = value;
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
  public void setCreator(String value)
  {
      if (value != mCreator && (value == null || !value.equals(mCreator)))
      {
          mCreator = value;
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


  //
  // other non-public methods that are used to support this object
  //

  /**
   * This methods writes all of the data to the log, when the log output
   * level is set to debug.
   */
  private void logObjectValues()
  {
      // The message is built only when debug is enabled, to avoid the string work otherwise.
      if (log.isDebugEnabled())
      {
        StringBuffer sb = new StringBuffer();
        sb.append(C_REPOS_HM_COL_PKG);
        sb.append("[ ");
        {
          sb.append(ROWID_HM_PKG);
          sb.append('=');
          if (mRowidHmPackage == null)
          {
              sb.append("null");
          }
          else
          {
              sb.append(mRowidHmPackage.toString());
          }
          sb.append(' ');
        }
        {
          sb.append(ROWID_COLUMN);
          sb.append('=');
          if (mRowidColumn == null)
          {
              sb.append("null");
          }
          else
          {
              sb.append(mRowidColumn.toString());
          }
          sb.append(' ');
        }
        {
          sb.append(SEQ);
          sb.append('=');
          if (mSequence == null)
          {
              sb.append("null");
          }
          else
          {
              sb.append(mSequence.toString());
          }
          sb.append(' ');
        }

        {
          sb.append(CREATOR);
          sb.append('=');
          if (mCreator == null)
          {
              sb.append("null");
          }
          else
          {
              sb.append(mCreator.toString());
          }
          sb.append(' ');
        }
        {
          sb.append(LAST_UPDATE_DATE);
          sb.append('=');
          if (mLastUpdateDate == null)
          {
              sb.append("null");
          }
          else
          {
              sb.append(mLastUpdateDate.toString());
          }
          sb.append(' ');
        }
        {
          sb.append(UPDATED_BY);
          sb.append('=');
          if (mUpdatedBy == null)
          {
              sb.append("null");
          }
          else
          {
              sb.append(mUpdatedBy.toString());
          }
          sb.append(' ');
        }

        sb.append("]");
        log.debug(sb.toString());
      }
  } // logObjectValues

}
