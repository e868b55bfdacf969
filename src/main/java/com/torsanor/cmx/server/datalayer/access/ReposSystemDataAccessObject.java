/*
 * Maps one row of the C_REPOS_SYSTEM table onto an object whose data status drives persistence. A
 * row arrives through populate from a ResultSet, fromXml from element attributes, or readExternal;
 * populate and fromXml both set the primary key from the row id and mark the object existing. The
 * setters for creator, name, description and indicator mark it changed only when the value
 * differs. commit then inserts, updates or deletes according to the status, and each writing path
 * ends by marking the object existing or null. setPrimaryKey keeps the row id and the inherited
 * key in step, so equality and the update and delete WHERE clauses all depend on that one value.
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

/*********************************************************************************************************
* 
* A data access object is a persisted represenation of the data object.
* This one maps the C_REPOS_SYSTEM table.
*
**********************************************************************************************************/

public class ReposSystemDataAccessObject extends DataAccessObject
  implements
    Externalizable,
    DataAccessObjectForDatabase,
    ConvertableDataObject,
    Cloneable,
    ReposSystemDataObject
{
  /**
   * Shared by every instance; commit, logObjectValues and the DataAccessException constructors all
   * write through it.
   */
  private static Logger log = Logger.getLogger(ReposSystemDataAccessObject.class);

  //
  // constructors
  //
  public ReposSystemDataAccessObject(DataObjectType dotype)
  {
    super(dotype);

    // Most column fields start null; creator and last load date get defaults below, and the
    // indicator stays null until setToInitialValues or a setter fills it.
    mRowId = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mName = null;
    mDescription = null;
    mDefaultSystemIndicator = null;
    // Last load date defaults to the construction time; commit never writes this column, so the
    // value only matters in memory and in serialized form.
    mLastLoadDate = new Timestamp(new Date().getTime());
  }

  public ReposSystemDataAccessObject(DataObjectType dotype, String inValue)
  {
    this(dotype);
    // Goes through the overridden setPrimaryKey, so mRowId receives the key after this(dotype) has
    // reset it to null.
    setPrimaryKey(inValue);
  }
  public ReposSystemDataAccessObject()
  {
    this(DataObjectType.SYSTEM);
  }
  public ReposSystemDataAccessObject(String inValue)
  {
    this(DataObjectType.SYSTEM,inValue);
  }
  

  //
  // equals override - need to match on dao class and output.
  //
  public boolean equals(Object object)
  {
    // Two objects that both have keys compare by full key, so separate instances loaded from the
    // same row are equal. If either key is null, only identity counts, so two unsaved new objects
    // are equal only when they are the same instance.
    if (object instanceof ReposSystemDataAccessObject)
    {
      ReposSystemDataAccessObject dataObject = (ReposSystemDataAccessObject)object;
      if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null))
      {
        return (dataObject == this);
      }
      else
      {
        return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
      }


    }
    else
    {
      return false;
    }
  }

  /**
   * Only the default-system indicator receives a value here: when null it becomes 0. Each other
   * branch leaves its field null as it found it.
   */
  public void setToInitialValues()
  {
    if (mRowId == null)
    {
	     mRowId = null;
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
	if (mName == null)
    {
	     mName = null;
    }
	if (mDescription == null)
    {
	     mDescription = null;
    }
	if (mDefaultSystemIndicator == null)
    {
	     mDefaultSystemIndicator = new Integer(0);
    }
	if (mLastLoadDate == null)
    {
	     mLastLoadDate = null;
    }
    
  }

  public void forceExisting()
  {
    super.forceExisting();

    // Clears the creator after the inherited status change, so the constructor's CMX default does
    // not stay on an object that is treated as already stored.
    mCreator = null;
  }

    /**
   * getFullPrimaryKey
   *
   * @return String the primary key, which is the single row id
   */
  public String getFullPrimaryKey()
  {
    // The key is one column, so the full key is just the inherited primary key; equals relies on
    // this.
    return getPrimaryKey();
    }
  
  //
  // XML conversion; toXml is not supported
  //
  public Element toXml(Document targetDocument)
  {
      // Always returns null, so callers converting this object to XML get no element.
      return null;
  }

  public void fromXml(Element xmlElement)
  {
     String columnData = null;
     
     // DOM getAttribute returns an empty string for an absent attribute, so length zero is treated
     // as a missing column throughout.
     columnData = xmlElement.getAttribute("ROWID_SYSTEM");
	 if (columnData.length() > 0)
     {
       mRowId = columnData;
     }
     else
     {
       mRowId = null;
     }
	 
     // Both branches leave the create date null, so XML never supplies it; LAST_UPDATE_DATE below
     // behaves the same way.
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
       // A missing creator falls back to CMX, the same default the constructor uses.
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
	 
     columnData = xmlElement.getAttribute("SYSTEM_NAME");
	 if (columnData.length() > 0)
     {
       mName = columnData;
     }
     else
     {
       mName = null;
     }
	 
     columnData = xmlElement.getAttribute("DESCRIPTION");
	 if (columnData.length() > 0)
     {
       mDescription = columnData;
     }
     else
     {
       mDescription = null;
     }
	 
     columnData = xmlElement.getAttribute("ADMIN_IND");
	 if (columnData.length() > 0)
     {
       // The attribute must parse as a decimal integer, or Integer.valueOf throws
       // NumberFormatException; for example "1" gives 1.
       mDefaultSystemIndicator = Integer.valueOf(columnData);
     }
     else
     {
       mDefaultSystemIndicator = null;
     }
	 
     columnData = xmlElement.getAttribute("LAST_LOAD_DATE");
	 if (columnData.length() > 0)
     {
       // A present LAST_LOAD_DATE attribute clears the field, while an absent one sets it to the
       // current time.
       mLastLoadDate = null;
     }
     else
     {
       mLastLoadDate = new Timestamp(new Date().getTime());
     }
	 
	 
     // Uses the superclass setter because mRowId already holds the value; ROWID_SYSTEM must be
     // present, since a null row id makes toString throw.
     super.setPrimaryKey (mRowId.toString ());
     // Marked existing, so commit does nothing until a setter changes a value.
     markAsExisting();
  }


  public void commit(ConnectionData inConnData, Connection connection) throws SQLException, DataAccessException
  {
    ////////////////////////////////////////
    // Logic for this method
    // =====================
    // This is used when storing the data object into the database.
    // 1.  When the data object is retrieved from the database and
    //     not changed, nothing is done.  The changed status is used
    //     to determine this.
    // 2.  When a data object has been deleted, the data object
    //     is removed from the database.
    // 3.  When a data object has been updated, the data object
    //     row is updated.
    // 4.  When a data object is new, the data object row is
    //     inserted.
    ////////////////////////////////////////

    log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

    if (this.getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
    }
    else if (this.getDataStatus().equals(DataStatus.NULL))
    {
      // The NULL status is reached, for example, after a delete has been committed, so committing
      // that object again fails here.
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
    }
    else
    {
    
	if (this.getDataStatus ().equals (DataStatus.NEW))
	{
	    // A new object with no row id gets one before any SQL runs. keyType is inherited; when it
	    // is 1, an empty-string row id also counts as missing. setPrimaryKey stores the generated
	    // id in mRowId too.
	    if (mRowId == null || (keyType == 1 && mRowId.toString ().equals ("")))
	    {
		setPrimaryKey (generateNewRowId (inConnData, connection));
	    }
	}
      
      
      Statement statement = null;
      String query = null;
      try
      {
	// The stamp is taken before branching, so insert and update both write the time of this
	// commit; delete ignores it.
	mLastUpdateDate = new Timestamp (new java.util.Date().getTime());
          if (this.getDataStatus().equals(DataStatus.NEW))
          {
	  // Both audit columns get the modifying user, replacing the CMX default.
	  mCreator = this.getModifyingUser();
	  mUpdatedBy = this.getModifyingUser();
	  InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
	  insertStatement.setTableToInsertInto(C_REPOS_SYSTEM);
	      
	  // Empty strings become null, so those columns are left out of the insert instead of being
	  // written as empty values.
	  if ((mRowId != null) && mRowId.equals(""))
	    {
		mRowId = null;
	    }
	  if ((mCreator != null) && mCreator.equals(""))
	    {
		mCreator = null;
	    }
	  if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
	    {
		mUpdatedBy = null;
	    }
	  if ((mName != null) && mName.equals(""))
	    {
		mName = null;
	    }
	  if ((mDescription != null) && mDescription.equals(""))
	    {
		mDescription = null;
	    }
	  
	      // Columns are listed in a fixed order and only when non-null. The binding block below
	      // must test the same fields in the same order so that placeholder positions match.
	      // CREATE_DATE and LAST_LOAD_DATE are never listed.
	      if (mRowId  !=  null)
		{
		  insertStatement.addToColumnList(ROWID_SYSTEM);
		}
	      if (mCreator  !=  null)
		{
		  insertStatement.addToColumnList(CREATOR);
		}
	      if (mLastUpdateDate  !=  null)
		{
		  insertStatement.addToColumnList(LAST_UPDATE_DATE);
		}
	      if (mUpdatedBy  !=  null)
		{
		  insertStatement.addToColumnList(UPDATED_BY);
		}
	      if (mName  !=  null)
		{
		  insertStatement.addToColumnList(SYSTEM_NAME);
		}
	      if (mDescription  !=  null)
		{
		  insertStatement.addToColumnList(DESCRIPTION);
		}
	      if (mDefaultSystemIndicator  !=  null)
		{
		  insertStatement.addToColumnList(ADMIN_IND);
		}
	      
	      
	      statement = insertStatement.getPreparedStatement(connection);
	      query = insertStatement.getPreparedStatementQuery();
	      // The cast relies on the builder handing back a PreparedStatement.
	      PreparedStatement ps = (PreparedStatement)statement;
	      // JDBC parameter indexes start at 1. For example, if every field except description and
	      // the indicator is non-null, the placeholders are ROWID_SYSTEM 1, CREATOR 2,
	      // LAST_UPDATE_DATE 3, UPDATED_BY 4 and SYSTEM_NAME 5.
	      int column = 1;
	      
	      logObjectValues();
	      if (mRowId  !=  null)
		{
		  ps.setString(column++, mRowId);
		}
	      if (mCreator  !=  null)
		{
		  ps.setString(column++, mCreator);
		}
	      if (mLastUpdateDate  !=  null)
		{
		  ps.setTimestamp(column++, mLastUpdateDate);
		}
	      if (mUpdatedBy  !=  null)
		{
		  ps.setString(column++, mUpdatedBy);
		}
	      if (mName  !=  null)
		{
		  ps.setString(column++, mName);
		}
	      if (mDescription  !=  null)
		{
		  ps.setString(column++, mDescription);
		}
	      if (mDefaultSystemIndicator  !=  null)
		{
		  ps.setInt(column++, mDefaultSystemIndicator.intValue());
		}
	      
	      
	      int count = ps.executeUpdate();
	      // An insert that affects no row raises an error; delete, by contrast, only logs.
	      if (count <= 0)
		{
		    throw new DataAccessException("dataObject insert failed: count = " + count, log);
		}
          // Records the row id as the inherited key and marks the object existing, so a repeat
          // commit does nothing.
          super.setPrimaryKey (mRowId.toString ());
          markAsExisting();
          }
        else if (this.getDataStatus().equals(DataStatus.DELETED))
        {
	  DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
	  deleteStatement.setTableToDeleteFrom(C_REPOS_SYSTEM);
	      
	      StringBuffer where = new StringBuffer();
	  where.append(ROWID_SYSTEM);
	      where.append (" = ?");
	      
          // Delete and update both match on the row id alone.
          deleteStatement.getWhereClause().setClause(where.toString ());

	      statement = deleteStatement.getPreparedStatement(connection);
	      query = deleteStatement.getPreparedStatementQuery();
	  
          PreparedStatement ps = (PreparedStatement)statement;
          int column = 1;
	      
          logObjectValues();
          // The row id is padded to StringUtil.ROWID_LENGTH before binding; insert binds it
          // unpadded, and populate trims what it reads.
          ps.setString(column++, padString (mRowId, StringUtil.ROWID_LENGTH));
	      
	      
          int count = ps.executeUpdate();
          // A delete that matches no row is only logged. The object is marked null either way, so
          // a later commit on it throws.
          if (count <= 0)
          {
            log.error("dataObject delete failed: count = " + count);
          }
          markAsNull();
        }
           else if (this.getDataStatus().equals(DataStatus.CHANGED))
        {
            // Empty strings become null so they drop out of the SET list, as on insert.
            if ((mCreator != null) && mCreator.equals(""))
            {
               mCreator = null;
            }
            if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
            {
               mUpdatedBy = null;
            }
	       if ((mName != null) && mName.equals(""))
                {
                   mName = null;
                }
	       if ((mDescription != null) && mDescription.equals(""))
                {
                   mDescription = null;
                }

	  // Clearing the creator drops CREATOR from the SET list, so an update leaves the stored
	  // creator as it was; the in-memory value stays null afterwards.
	  mCreator = null; // set null so it doesn't change
           mUpdatedBy = this.getModifyingUser();

	  UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
	  updateStatement.setTableToUpdate(C_REPOS_SYSTEM);
          StringBuffer where = new StringBuffer();
	  where.append(ROWID_SYSTEM);
          where.append (" = ?");
          // The single placeholder in the WHERE clause comes after all SET placeholders, so the
          // key is bound last.
          updateStatement.getWhereClause().setClause(where.toString ());

	  if (mCreator != null)
	      {
              updateStatement.addColumn (CREATOR);
	       }
	  if (mLastUpdateDate != null)
	      {
              updateStatement.addColumn (LAST_UPDATE_DATE);
	       }
	  if (mUpdatedBy != null)
	      {
              updateStatement.addColumn (UPDATED_BY);
	       }
	  if (mName != null)
	      {
              updateStatement.addColumn (SYSTEM_NAME);
	       }
	  // DESCRIPTION is always in the SET list, unlike the other columns. A null description writes
	  // SQL NULL, so setDescription with null or an empty string erases the stored value.
	  if (mDescription != null)
	      {
              updateStatement.addColumn (DESCRIPTION);
	       }
           else
           {
              updateStatement.addColumn (DESCRIPTION);
           }
	  if (mDefaultSystemIndicator != null)
	      {
              updateStatement.addColumn (ADMIN_IND);
	       }
	      
	  statement = updateStatement.getPreparedStatement(connection);
	  query = updateStatement.getPreparedStatementQuery();

	  PreparedStatement ps = (PreparedStatement)statement;
	  int column = 1;
	      
	  logObjectValues();
	      if (mCreator != null)
	      {
               ps.setString(column++, mCreator);
	      }
	      if (mLastUpdateDate != null)
	      {
               ps.setTimestamp(column++, mLastUpdateDate);
	      }
	      if (mUpdatedBy != null)
	      {
               ps.setString(column++, mUpdatedBy);
	      }
	      if (mName != null)
	      {
               ps.setString(column++, mName);
	      }
	      if (mDescription != null)
	      {
               ps.setString(column++, mDescription);
	      }
               else
               {
                  ps.setNull (column++, java.sql.Types.VARCHAR);
               }
	      if (mDefaultSystemIndicator != null)
	      {
               ps.setInt(column++, mDefaultSystemIndicator.intValue());
	      }
              // Example: with the modifying user non-empty, name set and indicator null, the SET
              // list binds LAST_UPDATE_DATE 1, UPDATED_BY 2, SYSTEM_NAME 3 and DESCRIPTION 4, and
              // the padded key takes 5.
              ps.setString (column++, padString (getPrimaryKey(), StringUtil.ROWID_LENGTH));
	      
	      
	  int count = ps.executeUpdate();
          // An update that matches no row throws, and the status stays CHANGED.
          if (count <= 0)
          {
            throw new DataAccessException("dataObject update failed: count = " + count, log);
          }
          markAsExisting();
        }
        
      }
      catch (SQLException exception)
      {
        // Wraps SQL failures with code SIP-05001 and the query text. The query is null when the
        // failure came before a builder produced the statement.
        throw new DataAccessException("SIP-05001", null, query, exception);
      }
      finally
      {
        // Closing happens in finally for every branch; a close failure is only logged, so it
        // cannot replace an exception thrown from the try block.
        try
        {
          if (statement != null)
            statement.close();
        }
        catch (SQLException exception)
        {
          log.warn("Failure when trying to close statement during commit", exception);
        }
      }
      
    }
  }

  /**
   * Reads by column name, so the result set must contain every column named here; the director
   * selects C_REPOS_SYSTEM.* for this reason.
   */
  public void populate(ResultSet tableSet) throws SQLException, DataAccessException
  {
    // trim removes padding from the stored row id. An SQL NULL row id would throw before wasNull
    // is reached, so the column must be non-null.
    mRowId = tableSet.getString(ROWID_SYSTEM).trim ();
    if (tableSet.wasNull())
    {
      mRowId = null;
    }
	mCreateDate = tableSet.getTimestamp(CREATE_DATE);
    if (tableSet.wasNull())
    {
      mCreateDate = null;
    }
	mCreator = tableSet.getString(CREATOR);
    if (tableSet.wasNull())
    {
      mCreator = null;
    }
	mLastUpdateDate = tableSet.getTimestamp(LAST_UPDATE_DATE);
    if (tableSet.wasNull())
    {
      mLastUpdateDate = null;
    }
	mUpdatedBy = tableSet.getString(UPDATED_BY);
    if (tableSet.wasNull())
    {
      mUpdatedBy = null;
    }
	mName = tableSet.getString(SYSTEM_NAME);
    if (tableSet.wasNull())
    {
      mName = null;
    }
	mDescription = tableSet.getString(DESCRIPTION);
    if (tableSet.wasNull())
    {
      mDescription = null;
    }
	// getInt returns 0 for SQL NULL, so only wasNull tells a null indicator apart from a stored 0.
	mDefaultSystemIndicator = new Integer(tableSet.getInt(ADMIN_IND));
    if (tableSet.wasNull())
    {
      mDefaultSystemIndicator = null;
    }
	mLastLoadDate = tableSet.getTimestamp(LAST_LOAD_DATE);
    if (tableSet.wasNull())
    {
      mLastLoadDate = null;
    }
	
    // Empty strings become null, matching how commit treats them.
    if ((mRowId != null) && mRowId.equals(""))
    {
      mRowId = null;
    }
    if ((mCreator != null) && mCreator.equals(""))
    {
      mCreator = null;
    }
    if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
    {
      mUpdatedBy = null;
    }
    if ((mName != null) && mName.equals(""))
    {
      mName = null;
    }
    if ((mDescription != null) && mDescription.equals(""))
    {
      mDescription = null;
    }

    // The overridden setter stores the trimmed row id as the key; it must be non-null here.
    setPrimaryKey (mRowId.toString ());
    
    // Marks the object existing and clears the old status, so a freshly loaded object counts as
    // unchanged and commit skips it.
    this.markAsExisting();
    this.clearOldStatus();
  }
  
  private byte[] byteArray(Blob inBlob) throws SQLException
  {
    if (inBlob == null)
    {
      return null;
    }
    else
    {
      // Blob positions are 1-based, so this reads the whole value; a null blob gives null.
      return inBlob.getBytes(1, (int)inBlob.length());
    }

  }
  
  // keeps the row id in step with the primary key
  public void setPrimaryKey(String inPrimaryKey)
  {
    // The constructors, populate and commit's new-key path all set the key through this override.
    super.setPrimaryKey(inPrimaryKey);
    mRowId = inPrimaryKey;
  }

  //
  // Externalizable methods
  //
  public void writeExternal (ObjectOutput objectOutput)
    throws IOException
  {
    // Superclass state comes first, then the fields in declaration order; readExternal must read
    // in exactly the same order.
    super.writeExternal(objectOutput);

    objectOutput.writeObject (mRowId);
    objectOutput.writeObject (mCreateDate);
    objectOutput.writeObject (mCreator);
    objectOutput.writeObject (mLastUpdateDate);
    objectOutput.writeObject (mUpdatedBy);
    objectOutput.writeObject (mName);
    objectOutput.writeObject (mDescription);
    
    
    // A marker byte stands in for null because writeInt cannot carry it: 0 means null, and 1 means
    // an int follows.
    if (mDefaultSystemIndicator == null)
    {
      objectOutput.writeByte(0);
    }
    else
    {
      objectOutput.writeByte(1);
  		// The Integer is auto-unboxed; the null check above guards this call.
  		objectOutput.writeInt (mDefaultSystemIndicator);
    }
    

    objectOutput.writeObject (mLastLoadDate);
    
  }

     public void readExternal (ObjectInput objectInput)
     throws IOException, ClassNotFoundException
     {
         // Reads the superclass state first, mirroring writeExternal.
         super.readExternal (objectInput);

    mRowId = (String)objectInput.readObject ();
    
    mCreateDate = (Timestamp)objectInput.readObject ();
    
    mCreator = (String)objectInput.readObject ();
    
    mLastUpdateDate = (Timestamp)objectInput.readObject ();
    
    mUpdatedBy = (String)objectInput.readObject ();
    
    mName = (String)objectInput.readObject ();
    
    mDescription = (String)objectInput.readObject ();
    
    
    
    byte isNotNull = objectInput.readByte();
    // Only a marker of 1 reads the following int; any other marker gives null without consuming
    // more input.
    mDefaultSystemIndicator  = (isNotNull == 1) ? new Integer(objectInput.readInt()) : (Integer)null;
    
    
    mLastLoadDate = (Timestamp)objectInput.readObject ();
    
      }
    
  // field constants
  public static final String C_REPOS_SYSTEM = "C_REPOS_SYSTEM";
/**
 * These names serve as SQL column names for the builders and populate, and as attribute names in
 * fromXml.
 */
public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
public static final String CREATE_DATE = "CREATE_DATE";
public static final String CREATOR = "CREATOR";
public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
public static final String UPDATED_BY = "UPDATED_BY";
public static final String SYSTEM_NAME = "SYSTEM_NAME";
public static final String DESCRIPTION = "DESCRIPTION";
public static final String ADMIN_IND = "ADMIN_IND";
public static final String LAST_LOAD_DATE = "LAST_LOAD_DATE";

  // field definitions
private String mRowId;
private Timestamp mCreateDate;
private String mCreator;
private Timestamp mLastUpdateDate;
private String mUpdatedBy;
private String mName;
private String mDescription;
/**
 * Bound as ADMIN_IND; when null, the column is omitted from insert and update.
 */
private Integer mDefaultSystemIndicator;
/**
 * Filled by populate, fromXml, the constructor and deserialization, but never written by commit.
 */
private Timestamp mLastLoadDate;

    public String getRowId()
    {
        return mRowId;
    }

public Timestamp getCreateDate(){
        	return mCreateDate;
	}

public String getCreator(){
        	return mCreator;
	}

public void setCreator( String inCreator){
            // Marks changed only for a new value. The reference test skips the same instance and
            // the case where both are null, and equals catches equal strings; for example,
            // setCreator("CMX") when the creator is "CMX" leaves the status as it is.
            if (inCreator != mCreator && (inCreator == null || !inCreator.equals(mCreator)))
    {
        mCreator = inCreator;
        this.markAsChanged ();
    }
	}

public Timestamp getLastUpdateDate(){
        	return mLastUpdateDate;
	}

public String getUpdatedBy(){
        	return mUpdatedBy;
	}

public String getName(){
        	return mName;
	}

public void setName( String inName){
            // Same rule as setCreator: setName("A") when the name is already "A" changes nothing.
            if (inName != mName && (inName == null || !inName.equals(mName)))
    {
        mName = inName;
        this.markAsChanged ();
    }
	}

public String getDescription(){
        	return mDescription;
	}

public void setDescription( String inDescription){
            // Setting null or an empty string still marks the object changed, and commit then
            // writes SQL NULL to DESCRIPTION.
            if (inDescription != mDescription && (inDescription == null || !inDescription.equals(mDescription)))
    {
        mDescription = inDescription;
        this.markAsChanged ();
    }
	}

public Integer getDefaultSystemIndicator(){
        	return mDefaultSystemIndicator;
	}

public void setDefaultSystemIndicator( Integer inAdminIndicator){
            // Integer.equals compares numeric values, so passing a different Integer object
            // holding the same number does not mark the object changed.
            if (inAdminIndicator != mDefaultSystemIndicator && (inAdminIndicator == null || !inAdminIndicator.equals(mDefaultSystemIndicator)))
    {
        mDefaultSystemIndicator = inAdminIndicator;
        this.markAsChanged ();
    }
	}

public Timestamp getLastLoadDate(){
        	return mLastLoadDate;
	}


  private void logObjectValues()
  {
    // The string is built only when debug logging is on, so the commit paths pay nothing
    // otherwise.
    if (log.isDebugEnabled())
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append(C_REPOS_SYSTEM);
      buffer.append("[ ");
// Lists the columns that commit can bind, except ADMIN_IND, in the same order.
buffer.append(ROWID_SYSTEM);
      buffer.append("=");
      if (mRowId == null)
        buffer.append("null");
      else
        buffer.append(mRowId.toString());
      buffer.append(' ');
      buffer.append(CREATOR);
      buffer.append("=");
      if (mCreator == null)
        buffer.append("null");
      else
        buffer.append(mCreator.toString());
      buffer.append(' ');
      buffer.append(LAST_UPDATE_DATE);
      buffer.append("=");
      if (mLastUpdateDate == null)
        buffer.append("null");
      else
        buffer.append(mLastUpdateDate.toString());
      buffer.append(' ');
      buffer.append(UPDATED_BY);
      buffer.append("=");
      if (mUpdatedBy == null)
        buffer.append("null");
      else
        buffer.append(mUpdatedBy.toString());
      buffer.append(' ');
      buffer.append(SYSTEM_NAME);
      buffer.append("=");
      if (mName == null)
        buffer.append("null");
      else
        buffer.append(mName.toString());
      buffer.append(' ');
      buffer.append(DESCRIPTION);
      buffer.append("=");
      if (mDescription == null)
        buffer.append("null");
      else
        buffer.append(mDescription.toString());
      buffer.append(' ');
      buffer.append("]");
      log.debug(buffer.toString());
    }
  }

}
