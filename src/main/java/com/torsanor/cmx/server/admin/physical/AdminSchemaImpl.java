/*
 * Serves the admin calls for the repository schema. It loads table definitions together with their
 * relationships, columns, constraints and packages, commits and deletes tables and foreign keys,
 * and answers yes/no checks about tables, columns, keys and the current user. It also reads
 * tablespace lists and column metadata straight through JDBC and keeps a base object's external
 * match input table in step with its match columns. Most methods time their work with a StopWatch,
 * delegate to repository or data access classes, and wrap the outcome in a Result built with the
 * caller's ConnectionData. getAllTablesHelper is the shared loader for the bulk table queries and
 * runs loading, relationship building and sequence-type loading in that order. The class keeps no
 * state besides its static logger, and each method that opens its own JDBC connection releases it
 * in a finally block.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMigrateRegistryToPersisted;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaNotNull;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposExternalMatchInputTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLinkTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposSequence;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages;
import com.torsanor.util.StopWatch;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Each public method stands alone and works only through the ConnectionData passed in, so one
 * instance can serve calls for different connections.
 */
public class AdminSchemaImpl implements com.torsanor.cmx.server.admin.physical.AdminSchema
{
  // Logger. <br>
  private static Logger log = Logger.getLogger( AdminSchemaImpl.class );

  // --------------------------------------------------------------------------
  // PUBLIC METHODS -----------------------------------------------------------
  // --------------------------------------------------------------------------
  /**
   * Obtain tables helper method <br/>
   * Build up a complete set of tables used by CMX
   * @param    connectionData
   * @param    specifiedTypes 
   * @return   A Complete List of Tables
   * @throws   ReposException
   */
  private List getAllTablesHelper( ConnectionData connectionData, TableType[] specifiedTypes ) throws ReposException
  {
    // Each stage logs its elapsed time at debug level and then restarts the watch, so each logged
    // figure covers only that stage rather than the running total.
    StopWatch sw = new StopWatch();
    // Get all tables.
    List tables = ReposTable.getAllPublicTables( connectionData, specifiedTypes, false );
    log.debug( "getAllPublicTables() " + sw );
    sw.restart();
    
    // Build up table relationships.
    ReposTable.buildTableRelationships( tables );
    // buildTableRelationships and loadSequenceTypesIntoTables act on the list just loaded and
    // their return values are not used, so their results live on the table objects inside it.
    log.debug( "buildTableRelationships() " + sw );
    sw.restart();
    
    // Load up Sequence Types
    ReposSequence.loadSequenceTypesIntoTables( connectionData, tables );
    log.debug( "loadSequenceTypesIntoTables() " + sw );
    sw.restart();
    // The same list object is returned, now carrying whatever the two calls above set on its
    // tables.
    return tables;
  } 
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getAllTables(com.torsanor.cmx.server.datalayer.ConnectionData)
   */
  public Result getAllTables( ConnectionData connectionData ) throws ReposException, AccessException
  {
    // The handlers below are the pattern most methods repeat: AccessException and ReposException
    // are logged and rethrown unchanged, while any RuntimeException is logged and wrapped in a
    // ReposException, so callers only ever see the declared checked types.
    try
    {
      StopWatch sw = new StopWatch();
      // Passing null rather than a type array is the only difference from getTopLevelTables and
      // getTables, which hand explicit type arrays to the same helper.
      List result = getAllTablesHelper( connectionData, null );
      log.debug( "getAllTables() " + sw );
      sw.restart();
      // The Result pairs the list with the caller's connectionData, the wrapping used by almost
      // every method in this class.
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get all tables due to unknown error.");
    }
  }

  /**
   * Obtain top-level tables
   */
  public Result getTopLevelTables( ConnectionData connectionData ) throws ReposException, AccessException
  {
    // Only these three types are requested, and the helper passes them straight to
    // getAllPublicTables.
    TableType[] topLevelTypes = new TableType[] {
        TableType.BASE_OBJECT,
        TableType.LANDING,
        TableType.SYSTEM
        };
    try
    {
      StopWatch sw = new StopWatch();
      List result = getAllTablesHelper( connectionData, topLevelTypes );
      log.debug( "getTopLevelTables() " + sw );
      sw.restart();
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get all tables due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getTableWithRelatedObjects(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  public Result getTableWithRelatedObjects( ConnectionData connectionData, 
                                            String primaryKey )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      // Load the base table object only.
      StopWatch sw = new StopWatch();
      List tables = ReposTable.getTables( connectionData, new QueryCriteriaTableByRowId( primaryKey ), true );
      log.debug( "getTables() " + sw );
      sw.restart();

      // Zero matches and more than one match both count as not found; the message shows only the
      // requested key.
      if ( tables.size() != 1 )
      {
        throw new ReposException( "The specified table was not found: " + primaryKey );
      }
      
      // If the table is a base object, also load its emi table.
      if ( tables.get( 0 ) instanceof ReposBaseObject )
      {
        ( ( ReposBaseObject ) tables.get( 0 ) ).loadEmiTable( connectionData );
        log.debug( "loadEmiTable() " + sw );
        sw.restart();
      }

      // Load this table object's child tables.
      // NOTE: There is a possibility of infinite recursion,
      // although this is unlikely.  An example of this could occur
      // as follows:
      //        table1.loadTables() loads in table2
      //        table2.loadTables() loads in table1
      //   GET
      //        table1.loadTables() loads in table2
      //        table2.loadTables() loads in table1
      // Repeat ...
      for ( int i = 0; i < tables.size(); i++ )
      {
        // tables.size() is read again on every pass and new children are appended to the end, so
        // the loop also visits the children it has just added. For example, a table with child A,
        // where A has child B, ends as [table, A, B] after three passes.
        List newTables = ReposTable.getTables( connectionData, new QueryCriteriaTableByParentRowIdAndType( ( ( ReposTable ) tables.get( i ) ).getPrimaryKey(), null ) );
        tables.addAll( newTables );
      }
      log.debug( "loadTables for " + primaryKey + " " + sw );
      sw.restart();
      
      // Set table column relationships.
      ReposTable.buildTableRelationships( tables );
      log.debug( "buildTableRelationships() " + sw );
      sw.restart();
      
      // Load Sequence data types
      ReposSequence.loadSequenceTypesIntoTables( connectionData, tables );
      log.debug( "loadSequenceTypesIntoTables() " + sw );
      sw.restart();

      // The Result carries the whole list, with the requested table first and its descendants
      // after it in load order.
      return new Result( connectionData, tables );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get table with related objects due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getTableByName(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  public Result getTableByName( ConnectionData connectionData, 
                                String physicalName )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // Returns a single ReposTable rather than a list, looked up by physical name.
      ReposTable result = ReposTable.getTable( connectionData, new QueryCriteriaTable( physicalName ) );
      log.debug( "getTableByName() " + sw );
      sw.restart();
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get table by name due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getTableWithColumnsById(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
   */
  public Result getTableWithColumnsById( ConnectionData connectionData, 
                                         String rowId )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      // Load the base table object only.
      StopWatch sw = new StopWatch();
      ReposTable table = ReposTable.getTableByRowId( connectionData, rowId );
      // loadColumnsIntoTables takes a list, so the one table is wrapped in a temporary list. The
      // Result then returns the table object itself, not that list.
      List tables = new ArrayList();
      tables.add( table );
      ReposTable.loadColumnsIntoTables( tables, connectionData );
      log.debug( "getTableWithColumnsById() " + sw );
      sw.restart();

      // Return the result
      return new Result( connectionData, table );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get table with columns by id  due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getTables(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.TableType)
   */
  public Result getTables( ConnectionData connectionData,
                           TableType tableType )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // The single type is wrapped in a one-element array so the shared helper can be reused
      // unchanged.
      List result = getAllTablesHelper( connectionData, new TableType[]{tableType} );
      log.debug( "getTables() " + sw );
      sw.restart();
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get desired tables due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getTablesWithPrimaryAndUniqueKeyColumns(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.TableType)
   */
  public Result getTablesWithPrimaryAndUniqueKeyColumns( ConnectionData connectionData,
                                                         TableType tableType )
    throws java.rmi.RemoteException,
           ReposException,
           AccessException,
           DataAccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // Unlike getAllTablesHelper, this load skips relationship building and sequence types. Only
      // key columns and, for base objects, cross-reference tables are added.
      List tables = ReposTable.getAllPublicTables( connectionData, new TableType[]{tableType}, false );
      log.debug( "getAllBaseObjects " + sw );
      sw.restart();

      // The criteria is built from the keys of every loaded table, so one column load covers all
      // of them. getPrimaryAndUniqueKeyColumnsOnly is called only for its effect on the criteria,
      // since its return value is not used.
      QueryCriteriaColumn queryCriteria = new QueryCriteriaColumn( ReposUtil.getArrayOfReposObjectKeys( tables ) );
      queryCriteria.getPrimaryAndUniqueKeyColumnsOnly();
      ReposTable.loadColumnsIntoTables( tables, connectionData, queryCriteria );
      
      List crossReferenceTables = new ArrayList();
      // Only base objects get cross-reference tables. For any other type crossReferenceTables stays empty and
      // the later column load receives an empty list.
      if ( tableType.equals( TableType.BASE_OBJECT ) )
      {
        for ( int i = 0; i < tables.size(); i++ )
        {
          // The cast requires every BASE_OBJECT table to be a ReposBaseObject. A
          // ClassCastException here would surface as the wrapped ReposException from the
          // RuntimeException handler.
          ReposBaseObject baseObject = ( ReposBaseObject ) tables.get(i);
          baseObject.loadCrossReferenceTable( connectionData );
          crossReferenceTables.add( baseObject.getCrossReferenceTable() );
        }
      }
      // Cross-reference tables get all their columns, not just key columns. crossReferenceTables itself is not
      // part of the returned Result.
      ReposTable.loadColumnsIntoTables( crossReferenceTables, connectionData );
      log.debug( "getPrimaryAndUniqueColumns " + sw );
      sw.restart();
      
      return new Result( connectionData, tables );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get desired tables due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#loadTableWithRelatedPackages(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
   */
  public Result loadTableWithRelatedPackages( ConnectionData connectionData, 
                                              ReposTable table )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // Only a ReposTableWithPackages can load packages; any other table is rejected. A null table
      // also fails the instanceof test and lands in the same ReposException, with null in the
      // message.
      if ( table instanceof ReposTableWithPackages )
      {
        ((ReposTableWithPackages)table).loadRelatedPackages( connectionData );
      }
      else
      {
        throw new ReposException( "The table \"" + table + "\" cannot have packages on it." );
      }
      
      log.debug( "loadTableWithRelatedPackages() " + sw );
      sw.restart();
      
      return new Result( connectionData, table );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get related packages for table due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#areTableNamesUsed(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String, java.lang.String)
   */
  public Result areTableNamesUsed( ConnectionData connectionData,
                                   String physicalName,
                                   String displayName )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // The two checks run independently and each key maps to its own Boolean. A name clash on the
      // physical name only, for example, gives physical_name_used true and display_name_used
      // false.
      Map tableNamesUsedMap = new HashMap();
      tableNamesUsedMap.put( "physical_name_used", new Boolean( ReposTable.doesTableWithPhysicalNameExist( connectionData, physicalName ) ) );
      tableNamesUsedMap.put( "display_name_used", new Boolean( ReposTable.doesTableWithDisplayNameExist( connectionData, displayName ) ) );
      log.debug( "areTableNamesUsed() " + sw );
      sw.restart();
    
      return new Result( connectionData, tableNamesUsedMap );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Failed when testing for use of table names." );
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#commitTable(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
   */
  public Result commitTable( ConnectionData connectionData, 
                             ReposTable table )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      ((ConnectionDataDetails)connectionData).startSingleTransaction();
      // success becomes true only after commit returns normally, so any exception from
      // table.commit leaves it false and the finally block rolls back.
      boolean success = false;
      try
      {
        table.commit( connectionData );
        log.debug( "commitTable() " + sw );
        sw.restart();
      
        success = true;
        return new Result( connectionData, table );
      }
      finally
      {
        // The single transaction is ended on both paths; the successful path ends it without a
        // rollback.
        if ( success )
        {
          ((ConnectionDataDetails)connectionData).endSingleTransaction();
        }
        else
        {
          // The rollback has its own try so that endSingleTransaction is still called even when
          // the rollback itself throws.
          try
          {
            ((ConnectionDataDetails)connectionData).rollbackSingleTransaction();
          }
          finally
          {
            ((ConnectionDataDetails)connectionData).endSingleTransaction();
          }
        }
      }
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( DataAccessException e )
    {
      // DataAccessException, which this method does not declare, is rewrapped as a ReposException
      // with the same message.
      log.error( "", e );
      throw new ReposException( e, e.getMessage() );
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't commit table due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#deleteTable(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable, boolean)
   */
  public Result deleteTable( ConnectionData connectionData,
                             ReposTable table,
                             boolean deleteDependentObjects )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // The deleted flag is set before any check or delete, so every failure path below has to set
      // it back to false to leave the caller's table object as it was.
      table.setDeleted( true );
      if ( deleteDependentObjects )
      {
        // When dependents are requested, they are removed first and canDelete is not consulted.
        // Otherwise any dependency blocks the whole delete.
        ReposObjectUtil.deleteDependentObjects( connectionData, table );
        log.debug( "deleteDependentObjects() " + sw );
        sw.restart();
      }
      else
      {
        if ( !table.canDelete( connectionData ) )
        {
          // This exception is caught by the ReposException handler below, which resets the deleted
          // flag before rethrowing.
          throw new ReposException( ReposExceptionError.CANNOT_DELETE_DUE_TO_DEPENDENCIES, log );
        }
      }
      
      table.delete( connectionData );
      log.debug( "table.delete() " + sw );
      sw.restart();
    
      return new Result( connectionData, table );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      table.setDeleted( false );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      table.setDeleted( false );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      // A runtime failure resets the deleted flag to false. The checked-exception paths above
      // reset it to false as well.
      table.setDeleted( false );
      throw new ReposException( e, "Couldn't delete table due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#canDeleteColumn(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposColumn)
   */
  public Result canDeleteColumn( ConnectionData connectionData,
                                 ReposColumn column)
    throws java.rmi.RemoteException, AccessException, ReposException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // The result is true only when no query uses the column. Two dependent queries, for example,
      // give size 2 and so the answer false.
      Boolean result = new Boolean( ReposQuery.getQueriesUsingColumn( connectionData, column ).size() <= 0 );
      log.debug( "canDeleteColumn() " + sw );
      sw.restart();
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't check if column could be deleted due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getTableRelationships(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
   */
  public Result getTableRelationships( ConnectionData connectionData, 
                                       ReposTable table )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // Foreign keys on the table and those related to it come back in one list.
      // loadTablesIntoConstraints then fills in each constraint's tables before the list is
      // returned.
      List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnOrRelatedToTable( connectionData, table );
      log.debug( "getForeignKeyConstraintsOnOrRelatedToTable() " + sw );
      sw.restart();
      ReposKeyConstraint.loadTablesIntoConstraints( connectionData, constraints );
      
      log.debug( "loadTablesIntoConstraints() " + sw );
      sw.restart();
      return new Result( connectionData, constraints );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get foreign key relationships due to unknown error." );
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#doesTableHaveData(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
   */
  public Result doesTableHaveData( ConnectionData connectionData, 
                                   ReposTable table )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // Delegates to the table's own check and boxes the answer so it can travel in a Result.
      // tableHasData further down returns a plain boolean obtained through Data instead.
      Boolean result = new Boolean( table.doesTableHaveData( connectionData ) );
      log.debug( "doesTableHaveData() " + sw );
      sw.restart();
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't determine if the table has data due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#doesColumnHaveNullValues(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposColumn)
   */
  public Result doesColumnHaveNullValues( ConnectionData connectionData,
                                          ReposColumn column)
    throws java.rmi.RemoteException, AccessException, ReposException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // The check runs on the column's owning table, so the column must already be attached to
      // one.
      Boolean result = new Boolean( column.getOwningTable().doesColumnHaveNullValues(  connectionData, column ) );
      log.debug( "doesColumnHaveNullValues() " + sw );
      sw.restart();
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't determine if the table has data due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#getColumnsWithLookupRowids(com.torsanor.cmx.server.datalayer.ConnectionData)
   */
  public List getColumnsWithLookupRowids( ConnectionData connectionData )
    throws java.rmi.RemoteException, AccessException, ReposException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // Selects every column whose LU_ROWID_COLUMN value is not null. Unlike most methods here,
      // the list is returned bare rather than wrapped in a Result.
      List result = ReposColumn.getColumns( connectionData, new QueryCriteriaNotNull( "LU_ROWID_COLUMN" ) );
      log.debug( "getColumnsWithLookupRowids() " + sw );
      sw.restart();
      return result;
    }
    catch ( ReposException e )
    {
        log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get column lookup rowids due to unknown error." );
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#commitForeignKeyConstraint(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint)
   */
  public Result commitForeignKeyConstraint( ConnectionData connectionData, 
                                                   ReposKeyConstraint foreignKeyConstraint )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // Only FOREIGN_KEY constraints are accepted; any other constraint type is refused before
      // commit is reached.
      if ( !foreignKeyConstraint.getConstraintType().equals( ConstraintType.FOREIGN_KEY ) )
      {
        throw new ReposException( "Unable to commit constraint as it is not a foreign key." );
      }
      foreignKeyConstraint.commit( connectionData );
      log.debug( "commitForeignKeyConstraint() " + sw );
      sw.restart();
      return new Result( connectionData, foreignKeyConstraint );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't commit foreign key constraint due to unknown error.");
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.admin.physical.AdminSchema#deleteForeignKeyConstraint(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint)
   */
  public Result deleteForeignKeyConstraint( ConnectionData connectionData, 
                                            ReposKeyConstraint foreignKeyConstraint )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      if ( !foreignKeyConstraint.getConstraintType().equals( ConstraintType.FOREIGN_KEY ) )
      {
        throw new ReposException( "Unable to delete constraint as it is not a foreign key." );
      }
      // Deletion goes ahead only if canDelete allows it. A refusal raises the same dependency
      // error that deleteTable uses.
      if ( foreignKeyConstraint.canDelete( connectionData ) )
      {
        foreignKeyConstraint.delete( connectionData );
        log.debug( "deleteForeignKeyConstraint() " + sw );
        sw.restart();
        return new Result( connectionData, foreignKeyConstraint );
      }
      else
      {
        throw new ReposException( ReposExceptionError.CANNOT_DELETE_DUE_TO_DEPENDENCIES, log );
      }
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't delete foreign key constraint due to unknown error.");
    }
  }

  /**
   * Load constraint tables into a given table object
   * @throws ReposException 
   */
  public Result loadConstraintsIntoTable( ConnectionData connectionData, 
                                          ReposTable table )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // The constraints are loaded into the given table object, and that same object is returned
      // in the Result.
      table.loadConstraintsIntoTable( connectionData );

      log.debug( "loadConstraintsIntoTable() " + sw );
      sw.restart();
      return new Result( connectionData, table );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get table constraints due to unknown error.");
    }
  }

  /**
   * Get all tables available we can connect to.
   */
  public Result getDatabaseTables( ConnectionData connectionData, 
                                   ConnectionData specificConnection )
    throws java.rmi.RemoteException, DataAccessException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
        
      // specificConnection picks the database that is read, while connectionData is used only to
      // build the Result. Failures surface as DataAccessException rather than ReposException.
      DataAccessManager dataAccessManager = new DataAccessManager( specificConnection );
      List result = dataAccessManager.getTables();
      log.debug( "getDatabaseTables() " + sw );
      sw.restart();
      return new Result( connectionData, result );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( DataAccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new DataAccessException( e, "Couldn't get database tables due to unknown error.");
    }
  }

  /**
   * Get a table's columns we can connect to.
   */
  public Result getDatabaseTableColumns( ConnectionData connectionData, 
                                         ConnectionData specificConnection,
                                         String tableName)
    throws java.rmi.RemoteException, DataAccessException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();

      DataAccessManager dataAccessManager = new DataAccessManager( specificConnection );
      // The columns of the named table are listed through a DataAccessManager bound to
      // specificConnection, as in getDatabaseTables.
      List result = dataAccessManager.getColumns( tableName );
      log.debug( "getDatabaseTableColumns() " + sw );
      sw.restart();
      return new Result( connectionData, result );
        
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( DataAccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new DataAccessException( e, "Couldn't get database columns due to unknown error." );
    }
  }

  /**
   * Get the mapping for a staging table.
   * @throws ReposException  
   */
  public Result getMappingForStagingTable( ConnectionData connectionData, 
                                           String tableRowid )
    throws java.rmi.RemoteException, ReposException, AccessException
  {
    try
    {
      StopWatch sw = new StopWatch();
      // A new MappingAdapter is created for each call, and the staging table is identified by its
      // row id.
      MappingAdapter adapter = new MappingAdapter();
      Mapping mapping = adapter.getMappingForStagingTable( connectionData, tableRowid );
      log.debug( "getMappingForStagingTable() " + sw );
      sw.restart();
      return new Result( connectionData, mapping );
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( ReposException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get mapping due to unknown error.");
    }
  }

  /**
   * Retrieve a list of tablespaces.
   *
   * @return List of objects of type TableSpaceDescriptor.
   * @throws RemoteException  for RMI stubs
   * @throws ReposException
   * @throws AccessException Failed to log in.
   * @throws DataAccessException Failed to get data from database
   */
  public Result getTableSpaces( ConnectionData connectionData )
    throws java.rmi.RemoteException, ReposException, AccessException, DataAccessException 
  {
    // Declared outside the try so the finally block can close it whichever path is taken.
    Connection connection = null;
    try
    {
      StopWatch sw = new StopWatch();
      List list = new ArrayList();

      connection = ( (ConnectionDataDetails)connectionData ).getDatabaseConnection();
      PreparedStatement statement = null;
      // The Oracle query fills the second and third columns with constants. Both branches
      // therefore yield three columns in the same order, and one loop reads either.
      if ( connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
      {
        statement = connection.prepareStatement( "select tablespace_name, 'T', 'Group' from user_tablespaces" );
      }
      else if ( connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
      {
        // DB2 rows come from the system catalog, skipping four named tablespaces and keeping only
        // datatype 'A'. getTempTableSpaces runs the same query with 'U'.
        statement = connection.prepareStatement( "select tbspace, tbspacetype, ngname from syscat.tablespaces where tbspace not in ('SYSCATSPACE', 'SYSTOOLSPACE', 'TEMPSPACE1', 'USERSPACE1') AND datatype = 'A'" );
      }
      
      ResultSet set = statement.executeQuery();
      
      while ( set.next() )
      {
        TableSpaceDescriptor descriptor = new TableSpaceDescriptor();
        descriptor.setName( set.getString(1) );
        descriptor.setType( set.getString(2) );
        descriptor.setNodeGroup( set.getString(3) );
        list.add( descriptor );
      }
      set.close();
      statement.close();
      // The read is committed so the connection's transaction ends before the connection is closed
      // in finally.
      connection.commit();

      log.debug( "getTableSpaces() " + sw );
      sw.restart();
      return new Result( connectionData, list );
    }
    catch ( SQLException exc )
    {
      log.error( "", exc );
      throw new ReposException( exc, "Database exception retrieving tablespaces: " + exc.getMessage());
    }
    catch ( DataAccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get table space due to unknown error.");
    }
    finally
    {
      // Errors from close are ignored so they cannot replace the result or an exception already
      // being thrown.
      try
      {
        if ( connection != null )
        {
          connection.close();
        }
      }
      catch (SQLException exc)
      {
      }
    }
  }
  
  /**
   * Retrieve a list of temporary tablespaces (DB2 only; returns null otherwise).
   *
   * @return List of objects of type TableSpaceDescriptor.
   * @throws RemoteException  for RMI stubs
   * @throws ReposException
   * @throws AccessException Failed to log in.
   * @throws DataAccessException Failed to get data from database
   */
  public Result getTempTableSpaces( ConnectionData connectionData )
    throws java.rmi.RemoteException, ReposException, AccessException, DataAccessException 
  {
    // Non-DB2 databases get null rather than an empty Result, and no connection is opened for
    // them.
    if ( !connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
    {
      return null;
    }
    
    Connection connection = null;
    try
    {
      StopWatch sw = new StopWatch();
      List list = new ArrayList();

      connection = ( ( ConnectionDataDetails )connectionData ).getDatabaseConnection();
      PreparedStatement statement = connection.prepareStatement( "select tbspace, tbspacetype, ngname from syscat.tablespaces where tbspace not in ('SYSCATSPACE', 'SYSTOOLSPACE', 'TEMPSPACE1', 'USERSPACE1') AND datatype = 'U'" );
      ResultSet set = statement.executeQuery();
      
      while ( set.next() )
      {
        TableSpaceDescriptor descriptor = new TableSpaceDescriptor();
        descriptor.setName( set.getString(1) );
        descriptor.setType( set.getString(2) );
        descriptor.setNodeGroup( set.getString(3) );
        list.add( descriptor );
      }
      // This follows the same read, commit and close sequence as getTableSpaces; only the datatype
      // filter differs.
      set.close();
      statement.close();
      connection.commit();
      log.debug( "getTableByName() " + sw );
      sw.restart();
      return new Result( connectionData, list );
    }
    catch ( SQLException exc )
    {
      log.error( "", exc );
      throw new ReposException( exc, "Database exception retrieving tablespaces: " + exc.getMessage());
    }
    catch ( DataAccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( AccessException e )
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't get temp table spaces due to unknown error.");
    }
    finally
    {
      try
      {
        if ( connection != null )
        {
          connection.close();
        }
      }
      catch ( SQLException exc )
      {
      }
    }
  }

  /**
   * Get the max length of the rule name column
   */
  public int getRuleNameSize( ConnectionData connectionData ) throws java.rmi.RemoteException, ReposException, AccessException, DataAccessException, SQLException{
              
    // -1 is returned when no connection is obtained or the column is not found in the metadata.
    int retVal = -1;
    Connection connection = null;
    try{
      StopWatch sw = new StopWatch();
      connection = ( (ConnectionDataDetails)connectionData ).getDatabaseConnection();
      
      if(null != connection){
              DatabaseMetaData meta = connection.getMetaData();
              // Null catalog and schema patterns match the column in any schema, and only the
              // first row is read. Column 7 of DatabaseMetaData.getColumns is COLUMN_SIZE, the
              // declared length.
              ResultSet rs = meta.getColumns(null, null, "C_REPOS_VALID_RULE", "VALID_RULE_DESC");
              if(rs.next()){
                retVal = rs.getInt(7);
                log.debug("Found C_REPOS_VALID_RULE.VALID_RULE_DESC column with length: " + retVal);
              }
              else{
                log.error("Did not find C_REPOS_VALID_RULE.VALID_RULE_DESC column");
              }
              rs.close();
              log.debug( "getRuleNameSize() " + sw );
              sw.restart();
      }
    } catch (DataAccessException e) {
	  	log.error("", e);
	  	throw e;
	} catch (SQLException e) {
	  	log.error("", e);
	  	throw e;
	} catch (RuntimeException e) {
	  	log.error("", e);
	  	throw new ReposException(e, "Couldn't get rule name size due to unknown error.");
	} finally {
		// The connection is handed back through endDatabaseConnection rather than closed directly
		// as in the other methods.
		if(null != connection )
			((AbstractConnectionData)connectionData).endDatabaseConnection( connection );
	}
    // Reached only after a normal pass, since every caught exception is rethrown above.
    return retVal;
  }
  
/**
  * find out if data exists in the table
  * @param connectionData
  * @param table  - the table to find out if data exists.
  * @return true if data exists
  * @throws ReposException
  * @throws AccessException
  * @throws DataAccessException
  * @throws RemoteException
  */
 public boolean tableHasData( ConnectionData connectionData, ReposTable table ) 
   throws RemoteException, ReposException, AccessException, DataAccessException 
 {
   try
   {
     StopWatch sw = new StopWatch();
     // The answer comes from Data rather than from the table object and is returned as a plain
     // boolean, not a Result.
     boolean result = Data.tableHasData( connectionData, table );
     log.debug( "tableHasData() " + sw );
     sw.restart();
     return result;
    }
   catch ( RuntimeException e )
   {
     log.error( "", e );
     throw new ReposException( e, "Couldn't determined if  table has data due to unknown error.");
   }
   catch (DataAccessException e)
   {
     log.error( "", e );
     throw e;
   }
 }
  
 /**
   * find out if the user can drop columns
   * @param connectionData
   * @return true if the user can drop columns
   * @throws ReposException
   * @throws DataAccessException
   * @throws RemoteException
   */
  public boolean userCanDropColumns( ConnectionData connectionData ) throws RemoteException, ReposException, DataAccessException 
  {
    // this method only makes sense  for db2
    if ( !connectionData.getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
    {
      // Any non-DB2 database gets true without a query being run.
      return true;
    }
    Connection connection = null;
      
    try
    {
      // find out if the user has DBADM authority
      StopWatch sw = new StopWatch();
      connection = ( (ConnectionDataDetails)connectionData ).getDatabaseConnection();
      // The query yields a 'Y' row only when SYSCAT.DBAUTH records DBADM authority for CURRENT
      // USER. With no row, the result stays false.
      PreparedStatement statement = connection.prepareStatement( "SELECT 'Y' FROM SYSCAT.DBAUTH WHERE DBADMAUTH = 'Y' AND GRANTEE = CURRENT USER" );
      ResultSet set = statement.executeQuery();
      boolean result = false;
      if ( set.next() )
      {
        String string = set.getString(1);
        // Null and any value other than "Y" both leave the result false.
        if ( string != null && string.equals( "Y" )  )
        {
          result = true;
        }
      }
      set.close();
      statement.close();
      // As in getTableSpaces, the read is committed before the connection is closed in finally.
      connection.commit();
      log.debug( "userCanDropColumns() " + sw );
      sw.restart();
      return result;
    }
    catch ( SQLException exc )
    {
      log.error( "", exc );
      throw new ReposException( exc, "Database exception: " + exc.getMessage());
    }
    catch (DataAccessException e)
    {
      log.error( "", e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      log.error( "", e );
      throw new ReposException( e, "Couldn't determined if user can drop columns due to unknown error.");
    }
    finally
    {
      try
      {
        if ( connection != null )
        {
          connection.close();
        }
      }
      catch (SQLException exc)
      {
      }
    }
  }
  
  /**
   * Find out if a given foreign key is used when defining any match columns.
   * @param keyId the row id of the foreign key constraint to check.
   */
  public boolean isForeignKeyUsedInMatchColumns( ConnectionData connectionData, String keyId )
  throws DataAccessException, ReposException      
  {
	  // The default is true, and it becomes false only when the lookup returns zero rows.
	  boolean returnValue = true;
    // Check to see if the foreign key is used in any match columns
  	try {
  		StopWatch sw = new StopWatch();
		DataAccessManager manager = new DataAccessManager( connectionData );
		Pair[] parameters = new Pair[1];
		// keyId is padded to the row id length, so the query compares the padded form rather
		// than the raw id.
		parameters[0] = new Pair( "INTERTAB_ROWID_KEY_CONSTRAINT", StringUtil.pad( keyId, StringUtil.ROWID_LENGTH ) );
		// Loads match path components whose INTERTAB_ROWID_KEY_CONSTRAINT equals the padded key
		// id; a single row is enough to mean the key is in use.
		List list = manager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, new QueryCriteriaWithParameters(parameters));
		log.debug( "isForeignKeyUsedInMatchColumns() " + sw );
		sw.restart();
		if ( list.size() <= 0 )
		{
			returnValue = false;
		}
	  } catch (RuntimeException e) {
	    log.error("", e );
	    throw new ReposException(e, "Couldn't determined if  foreign key is used in match columns due to unknown error.");
  	  } catch (DataAccessException exc ) {
        log.error("", exc);
        throw exc;
  	  }	
	  return returnValue;
    }
    
  /**
   * Method to check if the link table is used by any queries
   * @param connectionData
   * @return
   * @throws RemoteException
   * @throws ReposException
   */
  public boolean isLinkTableUsedInQueries( ConnectionData connectionData, ReposBaseObject baseObject )
  throws RemoteException, ReposException      
  {
  	try {
  		StopWatch sw = new StopWatch();
  		// Get the link table
        ReposLinkTable table = baseObject.getLinkTable( connectionData );
        // A null list and an empty list both mean the link table is unused.
        List list = ReposQuery.getQueriesUsingTable( connectionData, table );
        log.debug( "isLinkTableUsedInQueries() " + sw );
        sw.restart();
	    return ( list != null && list.size() > 0 );
  	  } catch (RuntimeException e) {
	    log.error("", e );
	    throw new ReposException(e, "Couldn't determined if  link table is used in queries due to unknown error.");
  	  } catch (ReposException exc) {
        log.error("", exc);
        throw exc;
      }
      
    }
  
  /**
   * Call data access to migrate a base object's link table from registry style to persisted
   * @param connectionData
   * @param baseObjectId
   * @throws DataAccessException
   * @throws ReposException
   */
   public void migrateBaseObjectFromRegistryToPersisted(ConnectionData connectionData, String baseObjectId ) 
     throws RemoteException, DataAccessException, ReposException 
   {
     try
     {
       StopWatch sw = new StopWatch();
       // Make a job record
       ReposBaseObject bo = ReposBaseObject.getBaseObject(connectionData, baseObjectId);
       // The job record is written before the migration runs, so it exists even if the execution
       // below fails.
       JobControl.addTableObjectRecord(connectionData, bo, "Migrate_Link_Style_to_Merge_Style", "P", "J");
       
       DataAccessManager manager = new DataAccessManager( connectionData );
       // The cast requires createExecutionObject to return the matching subtype for
       // MIGRATE_REGISTRY_TO_PERSISTED. The object is given the base object id and the connected
       // user's name before execute.
       ExecutionObjectMigrateRegistryToPersisted executionObject = ( ExecutionObjectMigrateRegistryToPersisted ) manager.createExecutionObject( ExecutionObjectType.MIGRATE_REGISTRY_TO_PERSISTED );
      
       executionObject.setRowidTable(baseObjectId);
       executionObject.setUsername(connectionData.getConnectedUser().getName());
       manager.execute( executionObject );

       log.debug( "migrateBaseObjectFromRegistryToPersisted() " + sw );
       sw.restart();
     }
     catch ( DataAccessException exc )
     {
       log.error( "", exc );
       throw exc;
     }
     catch ( RuntimeException e )
     {
       log.error( "", e );
       throw new ReposException( e, "Couldn't migrate base object form registry to persisted due to unknown error." );
     }   
   }
   
   /**
    * Method which checks whether the columns in the emi table match those of the
    * displayable Match columns.
    */    
   public boolean checkEmiTable(ConnectionData connectionData, ReposBaseObject baseObject) 
   	throws RemoteException, ReposException
   {
	   try
	   {
			StopWatch sw = new StopWatch();
			baseObject.loadEmiTable( connectionData );
			log.debug( "loadEmiTable() " + sw );
			sw.restart();
			// getEmiTable is read only after loadEmiTable and can be null when the base object has
			// no emi table, which the check below handles.
			ReposExternalMatchInputTable emiTable = baseObject.getEmiTable();
			// The match columns are loaded here so that getDisplayableMatchColumns on the next
			// line has them to return.
			baseObject.loadMatchingTable( connectionData ).loadMatchColumns( connectionData );
			List matchColumnList = baseObject.getMatchingTable().getDisplayableMatchColumns();
			log.debug( "getDisplayableMatchColumns() " + sw );
			sw.restart();
			// With no emi table the flag stays true, so a missing table reports as changed.
			// Examples: columns differ with zero rows gives false, columns differ with 12 rows
			// gives true, and matching columns give false whatever the row count.
			boolean changeFlag = true;
			if ( emiTable != null  ){
			    changeFlag = emiTable.checkColumnsFromMatchColums( matchColumnList,connectionData );
			    log.debug( "checkColumnsFromMatchColums() " + sw );
			    sw.restart();
			    // if a change is detected, only report it when the emi table holds data
			    if ( changeFlag ) {
					DataAccessManager dam = new DataAccessManager( connectionData );
					try {
						// Rows are counted in the emi table by its physical name. A
						// DataAccessException here is converted to ReposException, which the
						// method declares.
						int rowCount = dam.getRowCount( DataObjectType.OBJECT, new QueryCriteriaQueryTable( emiTable.getPhysicalName() ) );
						changeFlag = rowCount > 0;
					} catch ( DataAccessException ex ){
						log.error("", ex );
						throw new ReposException(ex, "Error retriving  the row count from EMI table " + ex.getMessage() );
					}
			    }
			}
			log.debug( "checkEmiTable() " + sw );
			sw.restart();
			return changeFlag;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new ReposException(e, "Couldn't check EMI table due to unknown error.");
		}
	}
   
    /**
     *  Method to create or update the emi table for a base object.
     */
   public void createOrUpdateEmiTable(ConnectionData connectionData, ReposBaseObject baseObject) 
    	throws RemoteException, ReposException
    {
    	try
		{
			StopWatch sw = new StopWatch();
			baseObject.loadEmiTable( connectionData );
			log.debug( "loadEmiTable() " + sw );
			sw.restart();
			ReposExternalMatchInputTable emiTable = baseObject.getEmiTable();
			baseObject.loadMatchingTable( connectionData ).loadMatchColumns( connectionData );
			List matchColumnList = baseObject.getMatchingTable().getDisplayableMatchColumns();
			log.debug( "getDisplayableMatchColumns() " + sw );
			sw.restart();
		 
			// Nothing is changed when an existing emi table already matches the match columns,
			// while a missing emi table always counts as a change.
			boolean changeFlag = true;
		    if ( emiTable != null  )
		    {
	            changeFlag = emiTable.checkColumnsFromMatchColums( matchColumnList,connectionData );
			}
		    if ( changeFlag )
			{	
		    if ( emiTable != null  )
			{
			  // delete the rows in the existing emi table
				Connection connection = null;
				try {
					// All rows are removed with a plain delete on the physical name and committed
					// on a connection opened just for this, before the repository definition is
					// altered.
					connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();    
					Statement stmt = connection.createStatement();
					stmt.execute( "delete from " + emiTable.getPhysicalName() );
					stmt.close();
					connection.commit();
					log.debug( "delete from " + emiTable.getPhysicalName() + sw );
					sw.restart();
				} 
				catch (DataAccessException e)
				{
	                // Both failure kinds become ReposException, and the finally below still closes
	                // the connection.
	                throw new ReposException(e,"Error cleaning EMI table " + e.getMessage() );
				}
				catch (SQLException e)
				{
	                throw new ReposException(e,"Error cleaning EMI table " + e.getMessage() );
				}
				finally
				{
				try
				{
					if ( connection != null )
					{
						connection.close();
					}
				}
				catch (SQLException exc)
				{
				}
				}
				// With the rows gone, the parent columns are removed and this reduced definition
				// is committed before the new columns are set further down.
				emiTable.removeParentColumns( connectionData );
	  			emiTable.commit( connectionData );
	  			log.debug( "commit()" + sw );
				sw.restart();
			}else 
			{   // create the emi table.
				// A new EXTERNAL_MATCH_INPUT table is built from the base object's physical name
				// and its display name plus a suffix. It is linked to the base object both ways
				// and committed once before its columns are added.
				emiTable = (ReposExternalMatchInputTable) ReposTable.createTable( TableType.EXTERNAL_MATCH_INPUT, baseObject.getPhysicalName(), baseObject.getDisplayName() + " external match input", connectionData.getDatabaseType() );
				log.debug( "createTable() " + sw );
				sw.restart();
			    emiTable.setParentTable( baseObject );
	  			baseObject.setEmiTable( emiTable );
	  			emiTable.commit( connectionData );
	  			log.debug( "commit()" + sw );
				sw.restart();
			   }	
			   // Both branches meet here: the parent link is set again, the columns are rebuilt
			   // from the displayable match columns, and the table is committed a second time.
			   emiTable.setParentTable( baseObject );
			   emiTable.setColumnsFromMatchColums( matchColumnList, connectionData );	
			   emiTable.commit( connectionData );
			}
		} catch (RuntimeException e) {
			log.error("", e);
			throw new ReposException(e, "Couldn't create or update EMI table due to unknown error.");
		}
	}
}
