/*
 * Maps one row of the C_REPOS_SEARCH_RESULT_STATE table to an object holding nine column values,
 * and moves it between the database, an XML element and Java serialization. A row is loaded
 * through populate, edited through setters that mark the object changed only when the value
 * differs, and written by commit. commit picks an insert, update or delete from the inherited data
 * status and then moves that status on. The row id field is kept equal to the inherited primary
 * key by the overridden setPrimaryKey. The director in the same package creates these objects and
 * fills them from query results.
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

public class ReposSearchResultStateDataAccessObject
 extends DataAccessObject
 implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSearchResultStateDataObject
{
 private static Logger log
  = Logger.getLogger( ReposSearchResultStateDataAccessObject.class );

  /**
   * Every column starts null except the two timestamps, which take the current time so that a new
   * row carries creation and access times unless a setter replaces them.
   */
  public ReposSearchResultStateDataAccessObject( DataObjectType type )
  {
    super( type );

    mRowId = null;
    mSearchType = null;
    mTableName = null;
    mSorting = null;
    mQuery = null;
    mCreator = null;
    mCreateDate = new Timestamp(( new Date() ).getTime());
    mAccessBy = null;
    mLastAccessDate = new Timestamp(( new Date() ).getTime());
  }

  public ReposSearchResultStateDataAccessObject( DataObjectType type, String rowId )
  {
    // The key is set after the basic constructor so that the overridden setPrimaryKey fills both
    // the inherited key and mRowId.
    this( type );
    setPrimaryKey( rowId );
  }

  public ReposSearchResultStateDataAccessObject()
  {
    // Externalizable needs a public no-argument constructor; this one defaults the type to
    // SEARCH_RESULT_STATE.
    this( DataObjectType.SEARCH_RESULT_STATE );
  }

  public ReposSearchResultStateDataAccessObject(String rowId)
  {
    this ( DataObjectType.SEARCH_RESULT_STATE, rowId );
  }

  @Override
  public boolean equals( Object obj )
  {
    if (obj instanceof ReposSearchResultStateDataAccessObject)
    {
      ReposSearchResultStateDataAccessObject dataObject = ( ReposSearchResultStateDataAccessObject ) obj;
      // Two objects are equal when both have a key and the keys match; if either key is null, only
      // the same instance is equal, so two unsaved objects never match each other.
      if (( dataObject.getPrimaryKey() != null ) && ( getPrimaryKey() != null ))
      {
        return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
      }
      else
      {
        return dataObject == this;
      }
    }
    else
    {
      return false;
    }
  }

  public void setToInitialValues()
  {
    if ( mRowId == null )
    {
      mRowId = null;
    }
    if ( mSearchType == null )
    {
      mSearchType = null;
    }
    if ( mTableName == null )
    {
      mTableName = null;
    }
    if ( mSorting == null )
    {
      mSorting = null;
    }
    if ( mQuery == null )
    {
      mQuery = null;
    }
    if ( mCreator == null )
    {
      mCreator = null;
    }
    if ( mCreateDate == null )
    {
      mCreateDate = null;
    }
    if ( mAccessBy == null )
    {
      mAccessBy = null;
    }
    if ( mLastAccessDate == null )
    {
      mLastAccessDate = null;
    }
  }

  /**
   * The key has a single part, so the full key is the plain primary key, which equals compares on.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }

  public Element toXml( Document targetDocument )
  {
  // XML output is not implemented
      return null;
  }

  public void fromXml( Element xmlElement )
  {
    // DOM getAttribute returns an empty string for a missing attribute, so each text field treats
    // empty as null and each date treats empty as the current time.
    String columnData = xmlElement.getAttribute( "ROWID_SEARCH_RESULT_STATE" );
    if (columnData.length() > 0)
    {
      mRowId = columnData;
    }
    else
    {
      mRowId = null;
    }
    columnData = xmlElement.getAttribute( "SEARCH_TYPE" );
    if (columnData.length() > 0)
    {
      mSearchType = columnData;
    }
    else
    {
      mSearchType = null;
    }
    columnData = xmlElement.getAttribute( "TABLE_NAME" );
    if (columnData.length() > 0)
    {
      mTableName = columnData;
    }
    else
    {
      mTableName = null;
    }
    columnData = xmlElement.getAttribute( "SORTING" );
    if (columnData.length() > 0)
    {
      mSorting = columnData;
    }
    else
    {
      mSorting = null;
    }
    columnData = xmlElement.getAttribute( "QUERY" );
    if (columnData.length() > 0)
    {
      mQuery = null;
    }
    else
    {
      mQuery = null;
    }
    columnData = xmlElement.getAttribute( "CREATOR" );
    if (columnData.length() > 0)
    {
      mCreator = columnData;
    }
    else
    {
      mCreator = null;
    }
    columnData = xmlElement.getAttribute( "CREATE_DATE" );
    if (columnData.length() > 0)
    {
      // Timestamp.valueOf accepts only the JDBC escape form yyyy-mm-dd hh:mm:ss[.fffffffff] and
      // throws IllegalArgumentException for anything else.
      mCreateDate = Timestamp.valueOf( columnData );
    }
    else
    {
      mCreateDate = new Timestamp(( new Date() ).getTime());
    }
    columnData = xmlElement.getAttribute( "ACCESS_BY" );
    if (columnData.length() > 0)
    {
      mAccessBy = columnData;
    }
    else
    {
      mAccessBy = null;
    }
    columnData = xmlElement.getAttribute( "LAST_ACCESS_DATE" );
    if (columnData.length() > 0)
    {
      mLastAccessDate = Timestamp.valueOf( columnData );
    }
    else
    {
      mLastAccessDate = new Timestamp(( new Date() ).getTime());
    }
    // The row id attribute must be present, because mRowId is dereferenced here; the object is
    // then treated as an already stored row, not a new one.
    super.setPrimaryKey( mRowId.toString() );
    markAsExisting();
  }

  /**
   * Acts on the inherited data status: EXISTING does nothing, NULL is refused, NEW inserts,
   * DELETED deletes and CHANGED updates. After success the status becomes EXISTING, or NULL after
   * a delete.
   */
  public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException
  {
    Statement statement = null;
    PreparedStatement preparedStatement = null;
    InsertStatementBuilder insertStatement = null;
    UpdateStatementBuilder updateStatement = null;
    DeleteStatementBuilder deleteStatement = null;
    String query = null;
    log.debug( "Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription() );
    if (getDataStatus().equals( DataStatus.EXISTING ))
    {
      log.debug( "Hasn't changed, so doesn't need committing." );
    }
    else if (getDataStatus().equals( DataStatus.NULL ))
    {
      throw new DataAccessException( "This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log );
    }
    else
    {
      // A new row with no id gets one from generateNewRowId before the insert. An empty id is also
      // replaced when keyType is 1; with other key types an empty id stays and the step below
      // turns it into null.
      if ((getDataStatus().equals( DataStatus.NEW )) && ((( mRowId == null ) || (( keyType == 1) && ( mRowId.toString().equals( "" ) )))))
      {
        setPrimaryKey (generateNewRowId (connectionData, connection));
      }

      try
      {
        if (getDataStatus().equals( DataStatus.NEW ))
        {
          insertStatement = getBuilderFactory().createInsertStatementBuilder();
          insertStatement.setTableToInsertInto( C_REPOS_SEARCH_RESULT_STATE );
          // Empty strings become null here so that those columns are left out of the insert rather
          // than stored as empty text; mQuery and the two dates get no such step.
          if (mRowId != null)
          {
            if (mRowId.equals( "" ))
            {
              mRowId = null;
            }
          }
          if (mSearchType != null)
          {
            if (mSearchType.equals( "" ))
            {
              mSearchType = null;
            }
          }
          if (mTableName != null)
          {
            if (mTableName.equals( "" ))
            {
              mTableName = null;
            }
          }
          if (mSorting != null)
          {
            if (mSorting.equals( "" ))
            {
              mSorting = null;
            }
          }
          if (mCreator != null)
          {
            if (mCreator.equals( "" ))
            {
              mCreator = null;
            }
          }
          if (mAccessBy != null)
          {
            if (mAccessBy.equals( "" ))
            {
              mAccessBy = null;
            }
          }
          // Only non-null fields become columns, so this column list and the binding order below
          // must match one for one. For example, with only the id, query and both dates set, the
          // statement has four columns, and parameters 1 to 4 go to id, query, create date and
          // last access date.
          if (mRowId != null)
          {
            insertStatement.addToColumnList( ROWID_SEARCH_RESULT_STATE );
          }
          if (mSearchType != null)
          {
            insertStatement.addToColumnList( SEARCH_TYPE );
          }
          if (mTableName != null)
          {
            insertStatement.addToColumnList( TABLE_NAME );
          }
          if (mSorting != null)
          {
            insertStatement.addToColumnList( SORTING );
          }
          if (mQuery != null)
          {
            insertStatement.addToColumnList( QUERY );
          }
          if (mCreator != null)
          {
            insertStatement.addToColumnList( CREATOR );
          }
          if (mCreateDate != null)
          {
            insertStatement.addToColumnList( CREATE_DATE );
          }
          if (mAccessBy != null)
          {
            insertStatement.addToColumnList( ACCESS_BY );
          }
          if (mLastAccessDate != null)
          {
            insertStatement.addToColumnList( LAST_ACCESS_DATE );
          }
          // Both variables point at the same object so the finally block can close whichever
          // statement was built.
          statement = preparedStatement = insertStatement.getPreparedStatement( connection );
          query = insertStatement.getPreparedStatementQuery();
          int columnIndex = 1;
          logObjectValues();
          if (mRowId != null)
          {
            preparedStatement.setString( columnIndex++, mRowId );
          }
          if (mSearchType != null)
          {
            preparedStatement.setString( columnIndex++, mSearchType );
          }
          if (mTableName != null)
          {
            preparedStatement.setString( columnIndex++, mTableName );
          }
          if (mSorting != null)
          {
            preparedStatement.setString( columnIndex++, mSorting );
          }
          if (mQuery != null)
          {
            // The query is bound as raw bytes, the same form populate reads back from the blob.
            preparedStatement.setBytes( columnIndex++, mQuery );
          }
          if (mCreator != null)
          {
            preparedStatement.setString( columnIndex++, mCreator );
          }
          if (mCreateDate != null)
          {
            preparedStatement.setTimestamp( columnIndex++, mCreateDate );
          }
          if (mAccessBy != null)
          {
            preparedStatement.setString( columnIndex++, mAccessBy );
          }
          if (mLastAccessDate != null)
          {
            preparedStatement.setTimestamp( columnIndex++, mLastAccessDate );
          }
          int rowCount = preparedStatement.executeUpdate();
          // A zero row count raises an exception, and the status stays NEW.
          if (rowCount <= 0)
          {
            throw new DataAccessException( "dataObject insert failed: "+"count = "+rowCount, log );
          }
          // The inherited key is set from mRowId directly, bypassing the override, and the object
          // becomes EXISTING.
          super.setPrimaryKey( mRowId.toString() );
          markAsExisting();
        }
        else if (getDataStatus().equals( DataStatus.DELETED ))
        {
          deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
          deleteStatement.setTableToDeleteFrom( C_REPOS_SEARCH_RESULT_STATE );
          StringBuffer whereClause = new StringBuffer( ROWID_SEARCH_RESULT_STATE+" = ?" );
          deleteStatement.getWhereClause().setClause( whereClause.toString() );
          statement = preparedStatement = deleteStatement.getPreparedStatement( connection );
          query = deleteStatement.getPreparedStatementQuery();
          int columnIndex = 1;
          logObjectValues();
          // The id goes through padString with StringUtil.ROWID_LENGTH before binding; the update
          // binds its key the same way.
          preparedStatement.setString( columnIndex++, padString (mRowId, StringUtil.ROWID_LENGTH) );
          int rowCount = preparedStatement.executeUpdate();
          // Unlike insert and update, a delete that matches no row is only logged, and the object
          // still becomes NULL, so a later commit of it is refused.
          if (rowCount <= 0)
          {
            log.error( "dataObject delete failed: "+"count = "+rowCount);
          }
          markAsNull();
        }
        else if (getDataStatus().equals( DataStatus.CHANGED ))
        {
          // The row id is not updated as a column; it appears only in the WHERE clause, bound
          // after all SET values.
          if (mSearchType != null)
          {
            if (mSearchType.equals( "" ))
            {
              mSearchType = null;
            }
          }
          if (mTableName != null)
          {
            if (mTableName.equals( "" ))
            {
              mTableName = null;
            }
          }
          if (mSorting != null)
          {
            if (mSorting.equals( "" ))
            {
              mSorting = null;
            }
          }
          if (mCreator != null)
          {
            if (mCreator.equals( "" ))
            {
              mCreator = null;
            }
          }
          if (mAccessBy != null)
          {
            if (mAccessBy.equals( "" ))
            {
              mAccessBy = null;
            }
          }
          updateStatement = getBuilderFactory().createUpdateStatementBuilder();
          updateStatement.setTableToUpdate( C_REPOS_SEARCH_RESULT_STATE );
          StringBuffer whereClause = new StringBuffer( ROWID_SEARCH_RESULT_STATE+" = ?" );
          updateStatement.getWhereClause().setClause( whereClause.toString() );
          // As in the insert, null fields are skipped rather than written as NULL, so a field
          // cleared through a setter keeps its stored value in the row.
          if (mSearchType != null)
          {
            updateStatement.addColumn( SEARCH_TYPE );
          }
          if (mTableName != null)
          {
            updateStatement.addColumn( TABLE_NAME );
          }
          if (mSorting != null)
          {
            updateStatement.addColumn( SORTING );
          }
          if (mQuery != null)
          {
            updateStatement.addColumn( QUERY );
          }
          if (mCreator != null)
          {
            updateStatement.addColumn( CREATOR );
          }
          if (mCreateDate != null)
          {
            updateStatement.addColumn( CREATE_DATE );
          }
          if (mAccessBy != null)
          {
            updateStatement.addColumn( ACCESS_BY );
          }
          if (mLastAccessDate != null)
          {
            updateStatement.addColumn( LAST_ACCESS_DATE );
          }
          statement = preparedStatement = updateStatement.getPreparedStatement( connection );
          query = updateStatement.getPreparedStatementQuery();
          int columnIndex = 1;
          logObjectValues();
          if (mSearchType != null)
          {
            preparedStatement.setString( columnIndex++, mSearchType );
          }
          if (mTableName != null)
          {
            preparedStatement.setString( columnIndex++, mTableName );
          }
          if (mSorting != null)
          {
            preparedStatement.setString( columnIndex++, mSorting );
          }
          if (mQuery != null)
          {
            preparedStatement.setBytes( columnIndex++, mQuery );
          }
          if (mCreator != null)
          {
            preparedStatement.setString( columnIndex++, mCreator );
          }
          if (mCreateDate != null)
          {
            preparedStatement.setTimestamp( columnIndex++, mCreateDate );
          }
          if (mAccessBy != null)
          {
            preparedStatement.setString( columnIndex++, mAccessBy );
          }
          if (mLastAccessDate != null)
          {
            preparedStatement.setTimestamp( columnIndex++, mLastAccessDate );
          }
          // The key parameter comes last, after however many SET values were bound; with three
          // fields set it is parameter 4.
          preparedStatement.setString( columnIndex++, padString (getPrimaryKey(), StringUtil.ROWID_LENGTH) );
          int rowCount = preparedStatement.executeUpdate();
          if (rowCount <= 0)
          {
            throw new DataAccessException( "dataObject update failed: "+"count = "+rowCount, log );
          }
          markAsExisting();
        }
      }
      catch (SQLException e)
      {
        // Any SQL failure is wrapped with the code SIP-05001 and the statement text; query is
        // still null if building the statement failed.
        throw new DataAccessException( "SIP-05001", null, query, e );
      }
      finally
      {
        // A failed close is only logged, so it does not replace the commit result or an exception
        // already thrown.
        try
        {
          if (statement != null)
          {
            statement.close();
          }
        }
        catch (SQLException e)
        {
          log.warn( "Failure when trying to close statement during commit", e );
        }
      }
    }
  }

  /**
   * Fills every field from the current result set row by column name. wasNull is checked right
   * after each read because JDBC reports SQL NULL only for the last column read.
   */
  public void populate( ResultSet data ) throws SQLException, DataAccessException
  {
    // The row id is trimmed of surrounding whitespace; commit pads it again before binding it as a
    // key.
    mRowId = data.getString( "ROWID_SEARCH_RESULT_STATE" ).trim();
    if (data.wasNull())
    {
      mRowId = null;
    }
    mSearchType = data.getString( "SEARCH_TYPE" );
    if (data.wasNull())
    {
      mSearchType = null;
    }
    mTableName = data.getString( "TABLE_NAME" );
    if (data.wasNull())
    {
      mTableName = null;
    }
    mSorting = data.getString( "SORTING" );
    if (data.wasNull())
    {
      mSorting = null;
    }
    // The blob is copied into a byte array while the row is still current.
    mQuery = byteArray( data.getBlob( "QUERY" ) );
    if (data.wasNull())
    {
      mQuery = null;
    }
    mCreator = data.getString( "CREATOR" );
    if (data.wasNull())
    {
      mCreator = null;
    }
    mCreateDate = data.getTimestamp( "CREATE_DATE" );
    if (data.wasNull())
    {
      mCreateDate = null;
    }
    mAccessBy = data.getString( "ACCESS_BY" );
    if (data.wasNull())
    {
      mAccessBy = null;
    }
    mLastAccessDate = data.getTimestamp( "LAST_ACCESS_DATE" );
    if (data.wasNull())
    {
      mLastAccessDate = null;
    }
    // Empty strings read from the row become null, which matches what commit does before writing.
    if (mRowId != null)
    {
      if (mRowId.equals( "" ))
      {
        mRowId = null;
      }
    }
    if (mSearchType != null)
    {
      if (mSearchType.equals( "" ))
      {
        mSearchType = null;
      }
    }
    if (mTableName != null)
    {
      if (mTableName.equals( "" ))
      {
        mTableName = null;
      }
    }
    if (mSorting != null)
    {
      if (mSorting.equals( "" ))
      {
        mSorting = null;
      }
    }
    if (mCreator != null)
    {
      if (mCreator.equals( "" ))
      {
        mCreator = null;
      }
    }
    if (mAccessBy != null)
    {
      if (mAccessBy.equals( "" ))
      {
        mAccessBy = null;
      }
    }
    // The row must have an id, since mRowId is dereferenced. Marking it EXISTING and calling
    // clearOldStatus means a freshly loaded row commits as a no-op until a setter changes it.
    setPrimaryKey( mRowId.toString() );
    markAsExisting();
    clearOldStatus();
  }

  private byte[] byteArray( Blob blob ) throws SQLException
  {
    if (blob == null)
    {
      return null;
    }
    else
    {
      // JDBC blob positions start at 1. The length is cast to int, so only blobs up to
      // Integer.MAX_VALUE bytes can be read in one piece.
      return blob.getBytes( 1L, ( int ) blob.length() );
    }
  }

  @Override
  public void setPrimaryKey( String primaryKey )
  {
    // Keeps mRowId equal to the inherited key. The constructors, commit and populate all set the
    // key through here.
    super.setPrimaryKey( primaryKey );
    mRowId = primaryKey;
  }

  @Override
  public void writeExternal( ObjectOutput out ) throws IOException
  {
    // The inherited state is written first and then the nine fields in a fixed order; readExternal
    // must read them in exactly this order, so adding a field means changing both methods.
    super.writeExternal( out );
    out.writeObject( mRowId );
    out.writeObject( mSearchType );
    out.writeObject( mTableName );
    out.writeObject( mSorting );
    out.writeObject( mQuery );
    out.writeObject( mCreator );
    out.writeObject( mCreateDate );
    out.writeObject( mAccessBy );
    out.writeObject( mLastAccessDate );
  }

  @Override
  public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
  {
    // The casts follow the order written by writeExternal. A stream written in another order fails
    // with ClassCastException or puts values in the wrong fields.
    super.readExternal( in );
    mRowId = ( String ) in.readObject();
    mSearchType = ( String ) in.readObject();
    mTableName = ( String ) in.readObject();
    mSorting = ( String ) in.readObject();
    mQuery = ( byte [] ) in.readObject();
    mCreator = ( String ) in.readObject();
    mCreateDate = ( Timestamp ) in.readObject();
    mAccessBy = ( String ) in.readObject();
    mLastAccessDate = ( Timestamp ) in.readObject();
  }

  public String getRowId()
  {
    return mRowId;
  }

  public String getSearchType()
  {
    return mSearchType;
  }

  public void setSearchType( String value )
  {
    // The status becomes CHANGED only when the value differs. The same reference or an equal
    // string is ignored, while null over a non-null value, or the reverse, counts as a change. The
    // other setters follow the same rule.
    if ((value != mSearchType) && (( value == null ) || ( !value.equals( mSearchType ) )))
    {
      mSearchType = value;
      markAsChanged();
    }
  }

  public String getTableName()
  {
    return mTableName;
  }

  public void setTableName( String value )
  {
    if ((value != mTableName) && (( value == null ) || ( !value.equals( mTableName ) )))
    {
      mTableName = value;
      markAsChanged();
    }
  }

  public String getSorting()
  {
    return mSorting;
  }

  public void setSorting( String value )
  {
    if ((value != mSorting) && (( value == null ) || ( !value.equals( mSorting ) )))
    {
      mSorting = value;
      markAsChanged();
    }
  }

  public byte[] getQuery()
  {
    return mQuery;
  }

  public void setQuery( byte[] value )
  {
    // For arrays, equals compares references, so a new array with the same bytes still marks the
    // object changed.
    if ((value != mQuery) && (( value == null ) || ( !value.equals( mQuery ) )))
    {
      mQuery = value;
      markAsChanged();
    }
  }

  public String getCreator()
  {
    return mCreator;
  }

  public void setCreator( String value )
  {
    if ((value != mCreator) && (( value == null ) || ( !value.equals( mCreator ) )))
    {
      mCreator = value;
      markAsChanged();
    }
  }

  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }

  public void setCreateDate( Timestamp value )
  {
    if ((value != mCreateDate) && (( value == null ) || ( !value.equals( mCreateDate ) )))
    {
      mCreateDate = value;
      markAsChanged();
    }
  }

  public String getAccessBy()
  {
    return mAccessBy;
  }

  public void setAccessBy( String value )
  {
    if ((value != mAccessBy) && (( value == null ) || ( !value.equals( mAccessBy ) )))
    {
      mAccessBy = value;
      markAsChanged();
    }
  }

  public Timestamp getLastAccessDate()
  {
    return mLastAccessDate;
  }

  public void setLastAccessDate( Timestamp value )
  {
    if ((value != mLastAccessDate) && (( value == null ) || ( !value.equals( mLastAccessDate ) )))
    {
      mLastAccessDate = value;
      markAsChanged();
    }
  }

  /**
   * Builds a one-line dump of all nine columns only when debug logging is on, so the string work
   * is skipped otherwise; the query bytes appear as the array's default toString, not their
   * content.
   */
  private void logObjectValues()
  {
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append( C_REPOS_SEARCH_RESULT_STATE );
      sb.append( "[ " );
      sb.append( "ROWID_SEARCH_RESULT_STATE=" );
      if (mRowId == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mRowId.toString() );
      }
      sb.append( ' ' );
      sb.append( "SEARCH_TYPE=" );
      if (mSearchType == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mSearchType.toString() );
      }
      sb.append( ' ' );
      sb.append( "TABLE_NAME=" );
      if (mTableName == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mTableName.toString() );
      }
      sb.append( ' ' );
      sb.append( "SORTING=" );
      if (mSorting == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mSorting.toString() );
      }
      sb.append( ' ' );
      sb.append( "QUERY=" );
      if (mQuery == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mQuery.toString() );
      }
      sb.append( ' ' );
      sb.append( "CREATOR=" );
      if (mCreator == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mCreator.toString() );
      }
      sb.append( ' ' );
      sb.append( "CREATE_DATE=" );
      if (mCreateDate == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mCreateDate.toString() );
      }
      sb.append( ' ' );
      sb.append( "ACCESS_BY=" );
      if (mAccessBy == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mAccessBy.toString() );
      }
      sb.append( ' ' );
      sb.append( "LAST_ACCESS_DATE=" );
      if (mLastAccessDate == null)
      {
        sb.append( "null" );
      }
      else
      {
        sb.append( mLastAccessDate.toString() );
      }
      sb.append( ' ' );
      sb.append( "]" );
      log.debug( sb.toString() );
    }
  }

  /**
   * Column values of the row; a null value leaves that column out of the insert and update
   * statements.
   */
  private String mRowId = null;
  private String mSearchType = null;
  private String mTableName = null;
  private String mSorting = null;
  private byte[] mQuery = null;
  private String mCreator = null;
  private Timestamp mCreateDate = null;
  private String mAccessBy = null;
  private Timestamp mLastAccessDate = null;
  /**
   * Column names used when building statements; populate and fromXml read the same names as
   * literal text, so a rename must change those too.
   */
  public static final String ROWID_SEARCH_RESULT_STATE = "ROWID_SEARCH_RESULT_STATE";
  public static final String SEARCH_TYPE = "SEARCH_TYPE";
  public static final String TABLE_NAME = "TABLE_NAME";
  public static final String SORTING = "SORTING";
  public static final String QUERY = "QUERY";
  public static final String CREATOR = "CREATOR";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String ACCESS_BY = "ACCESS_BY";
  public static final String LAST_ACCESS_DATE = "LAST_ACCESS_DATE";
  public static final String C_REPOS_SEARCH_RESULT_STATE = "C_REPOS_SEARCH_RESULT_STATE";

}
