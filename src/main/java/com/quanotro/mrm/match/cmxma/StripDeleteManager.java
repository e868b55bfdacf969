package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.searcher.indexsearch.IndexManager;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is used just prior to strip table generation
 * for any BO.
 */

public class StripDeleteManager extends CmxmaBase {

  /**
   * Names of the non-virtual key constraints on the matching table, in the order
   * ReposKeyConstraint returned them; virtual constraints take no slot, so trailing entries stay
   * null.
   */
  private String[] constraintName;
  /**
   * Temporary names parallel to constraintName, each the original plus _TMP and shortened to 29
   * characters when longer; they hold the live table's names while a replacement table takes the
   * originals.
   */
  private String[] constraintNameTemp;
  /**
   * Index into the name arrays of the primary key constraint; if several qualify the last one
   * wins, and it stays 0 if none does.
   */
  private int primaryPtr;
  /**
   * Index of the last non-virtual constraint that is not a primary key, used for the rowid index
   * renames; stays 0 if there is none.
   */
  private int rowidPtr;
  /**
   * Matching table of the base object, set by getStrpTableInfo; its physical name selects the
   * metadata loaded into stripTableDataObject.
   */
  private ReposMatchingTable matchingTable ;
  /**
   * Loaded from the database version record in getStrpTableInfo and written to the log.
   */
  private boolean globalNoLoggingIndicator ;
  /**
   * Table metadata (temp and data tablespace, parallel degree) for the matching table, reloaded
   * each time getStrpTableInfo runs.
   */
  private ReposTableDataObject stripTableDataObject;
  /**
   * Set by checkForCTAS and processStripUpdate and read by processInteropt, so one of those must
   * run first for the interopt dispatch to take the CTAS path.
   */
  private boolean useCTAS = false;
  /**
   * SQL fragment appended directly after the tablespace name in the IOT create statements; it
   * carries its own surrounding spaces.
   */
  private String indexParallelDegree;
  /**
   * Base object given at construction; the interopt methods use it, while the other public methods
   * act on the baseObject they are passed.
   */
  private ReposBaseObject baseObject;

  /**
   * Like the other three constructors it names the debug log module and runs getStrpTableInfo, so
   * the constraint names and strip metadata are loaded before any other call, and a repository or
   * SQL failure there aborts construction with SipException.
   */
  public StripDeleteManager (
			     ConnectionData dbConnect, 
			     Connection conn, 
                             File tempBaseFile,
                             String serverURL,
                             int serverThreadCount,
                             ReposBaseObject baseObject) throws SipException
    {
      super (dbConnect, conn, tempBaseFile, serverURL, serverThreadCount);
      setDebugLogModuleName ("GENERATE_MATCH_TOKENS", "StripDeleteManager");
      this.baseObject = baseObject;
      getStrpTableInfo(baseObject);
    }

  /**
   * Variant without an explicit connection, server URL or thread count; the rest of the setup
   * matches the full constructor.
   */
  public StripDeleteManager (
			     ConnectionData dbConnect, 
                   File tempBaseFile,
                   ReposBaseObject baseObject) throws SipException
  {
            super (dbConnect, tempBaseFile);
            setDebugLogModuleName ("GENERATE_MATCH_TOKENS", "StripDeleteManager");
            this.baseObject = baseObject;
            getStrpTableInfo(baseObject);
  }
		     

  /**
   * Passes null for the temp base file.
   */
  public StripDeleteManager(ConnectionData dbConnect, ReposBaseObject baseObject) throws SipException {
            super (dbConnect, null);
            setDebugLogModuleName ("GENERATE_MATCH_TOKENS", "StripDeleteManager");
            this.baseObject = baseObject;
            getStrpTableInfo(baseObject);
  }

  /**
   * Takes an existing connection and passes null for the temp base file.
   */
  public StripDeleteManager(ConnectionData dbConnect, Connection connection, ReposBaseObject baseObject)
      throws SipException {
    super(dbConnect, connection, null);
    setDebugLogModuleName("GENERATE_MATCH_TOKENS", "StripDeleteManager");
    this.baseObject = baseObject;
    getStrpTableInfo(baseObject);
  }


  /**
   * Creates an empty load table shaped like the BO's _STRP table and returns its name,
   * TEMP_LOAD_STRIP_TABLE plus the physical name minus its first two characters (for a physical
   * name C_PARTY the suffix is PARTY).
   */
  public final String createTempStrpTable(ReposBaseObject baseObject, boolean isIOT)
    throws SipException
  {
    String tableToLoad = TEMP_LOAD_STRIP_TABLE + baseObject.getPhysicalName().substring(2);
    // A table of the same name left from an earlier cycle is dropped first; dropOldTable ignores
    // the error when none exists.
    dropOldTable(tableToLoad);
    // The IOT branch names its primary key constraintNameTemp[primaryPtr] plus 1, the name
    // doLockSwitchCorrectionUnlock later renames back to the original; WHERE 1 = 2 matches no row,
    // so only column definitions are copied.
    if (isIOT) {
      String sqlString = "create table "+tableToLoad+"( "
                   +" constraint "+constraintNameTemp[primaryPtr]+"1 "
                   +"PRIMARY KEY (ssa_key, rowid_object, data_row) "
                   +" ,\tSSA_KEY"
                   +" ,ROWID_OBJECT"
                   +" ,DATA_ROW"
                   +" ,INVALID_IND  DEFAULT 0 NOT NULL"
                   +" ,PREFERRED_KEY_IND DEFAULT 0 NOT NULL"
                   +" ,DATA_COUNT NOT NULL"
                   +" ,SSA_DATA "
                   +" ) "
                   +" ORGANIZATION INDEX "
                   +" nologging tablespace "+stripTableDataObject.getDataSpaceName()
                   + indexParallelDegree+" "
                   +"as select "
                   +" SSA_KEY"
                   +" ,ROWID_OBJECT"
                   +" ,DATA_ROW"
                   +" ,INVALID_IND"
                   +" ,PREFERRED_KEY_IND"
                   +" ,DATA_COUNT"
                   +" ,SSA_DATA"
                   +" FROM "+baseObject.getPhysicalName()+"_STRP WHERE 1 = 2";
      loginfo(sqlString);
      execute_sql(sqlString);
    }
    else
    {
      // The heap branch hands the select to createTemporaryTable with the strip table's temp and
      // data tablespaces and parallel degree; this select also matches no row.
      createTemporaryTable(tableToLoad, null, 
	      createTableExtras(false, stripTableDataObject.getTempSpaceName(),
	      	stripTableDataObject.getDataSpaceName(),
	      	stripTableDataObject.getParallelDegree()), 
	      "select  SSA_KEY ,ROWID_OBJECT"
	    +" ,DATA_ROW ,INVALID_IND"
	    +" ,PREFERRED_KEY_IND ,DATA_COUNT"
	    +" ,SSA_DATA FROM "
	    +baseObject.getPhysicalName()+"_STRP where 1 = 2"); 
    }
    // Both branches then have the table set to no parallel using the strip table's configured
    // degree and granted through createGrantToProxy before the name is returned.
    alterTableToNoparallel (tableToLoad, stripTableDataObject.getParallelDegree().intValue());
    createGrantToProxy(tableToLoad);
    return tableToLoad;
  }

  /**
   * Returns the name of a fresh heap load table when checkForCTAS picks CTAS, or null otherwise,
   * so callers must treat null as the delete path; either way useCTAS is updated as a side effect.
   */
  public final String getTableToLoad(
                  int stripRatio,
                  int rowsToStrip,
                  ReposBaseObject baseObject,
                  boolean isTruncate)
    throws SipException
  {
    if (checkForCTAS(stripRatio, rowsToStrip, baseObject, isTruncate))
    {
      String tableToLoad = createTempStrpTable(baseObject, false);
      return tableToLoad;
    }
    
    return null;
  }

  /**
   * Decides from the strip ratio, the row count and the BO's CTAS thresholds whether the strip
   * update uses CTAS, stores the answer in useCTAS and returns it.
   */
  public final boolean checkForCTAS(
                  int stripRatio,
                  int rowsToStrip,
                  ReposBaseObject baseObject,
                  boolean isTruncate)
    throws SipException
  {
    loginfo("Determining if we are going to use CTAS: "
                    + "isTruncateFlag: " + isTruncate
                    + " Strip ratio; " + stripRatio
                    + " Strip CTAS Delete Ratio: " + baseObject.getStripCtasDeleteRatio()
                    + " Rows to Strip: " + rowsToStrip
                    + " Strip CTAS Delete Upper Limit: " + baseObject.getStripCtasDeleteUpperLimit()
                    + " isOracle: " + isOracle
    );
    // CTAS needs Oracle, no truncate, and either threshold: with a delete ratio of 30 a strip
    // ratio of 30 already qualifies because the test is >=, while the row count must exceed the
    // upper limit strictly, so 1,000,000 rows against a limit of 1,000,000 does not.
    if ( (!isTruncate)
                   && (stripRatio >= baseObject.getStripCtasDeleteRatio() 
                      || rowsToStrip > baseObject.getStripCtasDeleteUpperLimit())
                   && isOracle)
    {
      useCTAS = true;
      loginfo("Will use CTAS");
      return true;
    }
    useCTAS = false;
    loginfo("Will not CTAS");
    return false;
  }

  /**
   * Reads the first eight characters, upper-cased, of the first v$version row through the
   * inherited stmt and rs; any SQLException is printed and rethrown as SIP-16247.
   */
  private final String getOracleVersion()
    throws SipException
  {
    String sql_statement = "select upper(substr(banner, 1, 8)) ora_version "
                           +"from v$version where rownum = 1";
    String oracleVersion = null;
    log.debug(sql_statement);
    try {
      rs = stmt.executeQuery(sql_statement);
      rs.next();
      oracleVersion = rs.getString(1);
      rs.close();
    } catch (SQLException e) {
      e.printStackTrace();
      throw new SipException("SIP-16247", null, null, e);
    }
    log.debug("Oracle version is : "+oracleVersion);
    return oracleVersion;
  }
  
  /**
   * Loads what the SQL builders need: the matching table's key constraint names, the database
   * version record, the strip table metadata and the parallel clause; processStripUpdate reruns
   * it, refreshing all these fields.
   */
  private final void getStrpTableInfo(ReposBaseObject baseObject)
    throws SipException
  {
    matchingTable = baseObject.getMatchingTable();
    List<ReposKeyConstraint> keyList = ReposKeyConstraint.getConstraintsOnTable(dbConnect, matchingTable);
    constraintName = new String[keyList.size()];
    constraintNameTemp = new String [keyList.size()];
    final StringBuilder strMessage = new StringBuilder();
    int tLen = 0;
    int i = 0;
    // i advances with the iterator but is stepped back for virtual constraints, so non-virtual
    // names are packed from slot 0.
    for(final Iterator<ReposKeyConstraint> iter = keyList.iterator();iter.hasNext();i++){
      final ReposKeyConstraint cons = iter.next();
      strMessage.append("### Got constraint ").append(cons.getPrimaryKey())
                .append(" name ").append(cons.getName())
                .append(" desc ").append(cons.getDescription())
                .append(" ").append(cons.isEnforced());
      log.debug(strMessage.toString());
      strMessage.setLength(0);
      if (!cons.isVirtual() ) {
        constraintName[i] = cons.getName();
        constraintNameTemp[i] = constraintName[i]+"_TMP";
        tLen = constraintNameTemp[i].length();
        // Worked example: a 27-character name becomes 31 characters with _TMP, so its last 28
        // characters are kept behind a leading T, giving 29; with the 1 suffix added for the IOT
        // primary key the longest temp name is therefore 30 characters.
        if (tLen > 29) {
          constraintNameTemp[i] = "T"+constraintNameTemp[i].substring(tLen-28);
          strMessage.append("Shortened Constraint name is ").append(constraintNameTemp[i]);
          log.debug(strMessage.toString());
          strMessage.setLength(0);
        }
        // Any non-virtual constraint that is not the primary key is taken as the rowid index, so
        // the last such one decides rowidPtr.
        if (cons.isPrimaryKeyConstraint()) {
          primaryPtr = i;
          strMessage.append("primary index is ").append(constraintName[primaryPtr]);
          log.debug(strMessage.toString());
          strMessage.setLength(0);
        } else {
          rowidPtr = i;
          strMessage.append("rowid index is ").append(constraintName[rowidPtr]);
          log.debug(strMessage.toString());
          strMessage.setLength(0);
        }
      } else {
        i--;
      }
    }
  DataAccessManager dataAccessManager = new DataAccessManager(dbConnect);
  ReposDatabaseVersionDataObject databaseVersionDataObject = 
    (ReposDatabaseVersionDataObject)dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
  globalNoLoggingIndicator = databaseVersionDataObject.getGlobalNoLoggingIndicator();
  loginfo ("GLOBAL_NOLOGGING_INDICATOR : "+globalNoLoggingIndicator);
  
  // The metadata is looked up by the matching table's physical name.
  QueryCriteriaTable queryCriteriaTable = new QueryCriteriaTable(matchingTable.getPhysicalName());
  stripTableDataObject = 
    (ReposTableDataObject)dataAccessManager.loadDataObject(DataObjectType.TABLE, queryCriteriaTable);
         
  // The version query runs only on Oracle; elsewhere oracleVersion stays null and the parallel
  // branch is taken.
  String oracleVersion = isOracle ? getOracleVersion() : null;
  // Only a banner prefix of exactly ORACLE9I gives noparallel; any other value gives a clause with
  // the BO's degree, so degree 4 yields " parallel (degree 4) ".
  if ("ORACLE9I".equals(oracleVersion)) {
    indexParallelDegree = " noparallel ";
  } else {
    indexParallelDegree = " parallel (degree "+baseObject.getParallelDegree()+") ";
  }
}


  /**
   * Drops the named table, doing nothing for null and swallowing any SipException, so it can be
   * called whether or not the table exists.
   */
  private void dropOldTable(final String tableName)
    // drop  temporary table created for this strip cycle.
  {
    if (tableName == null) return;
    try {
      String sql_statement = "drop table "+tableName;
      loginfo(sql_statement);
      execute_sql(sql_statement);
    }
    catch (com.quanotro.common.SipException se)
    {
       // ignore if this errors such as ora-00942 table does not exist error
    }
  }
  
  
  /**
   * Rebuilds the strip table as an index-organized table of the valid rows not in the action table
   * plus every load-table row, then swaps it in; a normal return is always true, a failure ends in
   * SIP-16096 after completed steps are undone, unless an undo step throws, whose SipException
   * then propagates instead.
   */
  public final boolean useCTAStoRecreate (
                        ReposBaseObject baseObject,
                        int stripRatio,
                        int rowsToStrip,
                        String stripTable,
                        String actionTableX,
                        String rowidJobCtrl
                        ) 
    throws SQLException, SipException
  {
    // Records the last completed step for the catch block: 1 after the primary key constraint
    // rename, 2 after the rowid index, 3 after the primary index, 4 once the new table exists, 5
    // once the old table is dropped, and -1 again on success.
    int recreateStripStep = -1 ;
    boolean isRebuildRequired = false;
    String sql_statement;
    try {
      recreateStripStep = 0;
      
      loginfo("Use CTAS instead of strip table delete since strip_ratio: "
      +stripRatio
      +" is higher than strip_ctas_delete_ratio: "+baseObject.getStripCtasDeleteRatio()
      +" or strip_ctas_delete_limit exceeded.");
      // Both temp names use the physical name minus its first two characters; the load table is
      // the one createTempStrpTable names.
      String newStripTable = TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
      String loadStripTable = TEMP_LOAD_STRIP_TABLE + baseObject.getPhysicalName().substring(2);
      dropOldTable(newStripTable);
      // The live table's constraint and indexes move to the temp names first so the new table can
      // be created with the original primary key constraint name.
      alterConstraint(stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]);
      recreateStripStep = 1;
      alterIndex (stripTable, constraintName[rowidPtr], constraintNameTemp[rowidPtr]);
      recreateStripStep = 2;
      alterIndex (stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]);
      recreateStripStep = 3;
      // Rows with invalid_ind other than 0 and rows whose rowid_object is in the action table are
      // left out; the action table expression must supply the alias x, since the subquery selects
      // x.rowid_object.
      sql_statement =   "create table "+newStripTable+"( "
                   +" constraint "+constraintName[primaryPtr]+" "
                   +"PRIMARY KEY (ssa_key, rowid_object, data_row) "
                   +" ,\tSSA_KEY"
                   +" ,ROWID_OBJECT"
                   +" ,DATA_ROW"
                   +" ,INVALID_IND  DEFAULT 0 NOT NULL"
                   +" ,PREFERRED_KEY_IND DEFAULT 0 NOT NULL"
                   +" ,DATA_COUNT NOT NULL"
                   +" ,SSA_DATA "
                   +" ) "
                   +" ORGANIZATION INDEX "
                   +" nologging tablespace "+stripTableDataObject.getDataSpaceName()
                   +indexParallelDegree+" "
                   +"as select "
                   +" SSA_KEY"
                   +" ,ROWID_OBJECT"
                   +" ,DATA_ROW"
                   +" ,INVALID_IND"
                   +" ,PREFERRED_KEY_IND"
                   +" ,DATA_COUNT"
                   +" ,SSA_DATA"
                   +" FROM "+stripTable+" where invalid_ind = 0 "
                   +" and rowid_object not in ("
                   +" select x.rowid_object "
                   +" from "+actionTableX+" )"
                   +" UNION ALL"
                   +" SELECT"
                   +" SSA_KEY"
                   +" ,ROWID_OBJECT"
                   +" ,DATA_ROW"
                   +" ,INVALID_IND"
                   +" ,PREFERRED_KEY_IND"
                   +" ,DATA_COUNT"
                   +" ,SSA_DATA"
                   +" FROM "+loadStripTable+"";
      loginfo(sql_statement);
      execute_sql(sql_statement);
      alterTableToNoparallel (newStripTable, baseObject.getParallelDegree());
      recreateStripStep = 4;
      loginfo ("Re-created strip table "+newStripTable);
      
      // The load table and the old strip table are dropped and the new table renamed into place
      // between the StripBase lock and unlock calls.
      StripBase.applyLock (dbConnect,conn, baseObject, true, "B", rowidJobCtrl, -1, null);
      dropOldTable(loadStripTable);
      sql_statement = "drop table "+stripTable;
      loginfo(sql_statement);
      execute_sql(sql_statement);
      recreateStripStep = 5;
      sql_statement = "rename "+newStripTable+" to "+stripTable+"";
      loginfo(sql_statement);
      execute_sql(sql_statement);
      createGrantToProxy(stripTable);
      StripBase.applyLock (dbConnect,conn, baseObject, false, "B", rowidJobCtrl, -1, null);
      recreateStripStep = -1;
      isRebuildRequired = true;
      loginfo ("Finished re-creating strip table.");
      
    }
    catch (Exception e) {
      e.printStackTrace();
      final String sql_text = e.getLocalizedMessage();
      final StringBuilder strMessage = new StringBuilder();
      strMessage.append("ERROR removing strip data on strip update: ").append(sql_text);
      loginfo(strMessage.toString());
      strMessage.setLength(0);
      // A step of 0 or less means nothing was renamed, so only the error is logged before
      // SIP-16096 is thrown.
      if (recreateStripStep > 0)
      {
        strMessage.append("This error occured while re-creating STRP table, reversing process from step ").append(recreateStripStep);
        loginfo(strMessage.toString());
        strMessage.setLength(0);
        // The step-5 block sets the step back to 0, so no other block runs after it; the step-4
        // block sets it to 3, so the names are restored after it.
        if (recreateStripStep == 5) {
          loginfo("Attempting to rename table a second time ...");
          recreateStripStep = 0;
          sql_statement = "rename  "+TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2)+" to "+stripTable;
          loginfo(sql_statement);
          execute_sql(sql_statement);
          createGrantToProxy(stripTable);
          StripBase.applyLock (dbConnect,conn, baseObject, false, "B", rowidJobCtrl, -1, null);
        }
        // After a failure at step 4 the new table exists, so it is dropped and the step lowered to
        // 3, which lets the block below restore all three names.
        if (recreateStripStep >= 4)
        {
          loginfo ("Retrying from step 4 ...");
          recreateStripStep = 3;
          String sql_statement1 = "drop table "+TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
          loginfo(sql_statement1);
          execute_sql(sql_statement1);
        }
        // Each name is restored only if its forward rename had completed, judged by the step
        // reached.
        if (recreateStripStep >= 1)
        {
          loginfo ("Restoring index name on strip table");
          alterConstraint(stripTable, constraintNameTemp[primaryPtr], constraintName[primaryPtr]); 
          if (recreateStripStep >= 2) alterIndex(stripTable, constraintNameTemp[rowidPtr], constraintName[rowidPtr]);
          if (recreateStripStep >= 3) alterIndex(stripTable, constraintNameTemp[primaryPtr], constraintName[primaryPtr]);
        }
        if (recreateStripStep >= 1) {
          loginfo("No need to restore STRP table as it was not dropped.");
        }
        loginfo("Succesfully reverted all steps STRP table re-creation on error");
      }
     // The SipException carries the BO display name, the action table and the original error text.
     String[] errs = {baseObject.getDisplayName(), actionTableX, sql_text};
     throw new SipException("SIP-16096", errs, null, null);
    }
    return isRebuildRequired;
  }
  
  /**
   * Reports the last decision stored by checkForCTAS or processStripUpdate; false before either
   * has run.
   */
  public final boolean useCTAS()
  {
    return useCTAS;
  }

  /**
   * Reloads the constraint and table info, then either deletes the action table's rows from the
   * strip table and returns false, or prepares an empty load table, removes the action rowids from
   * the search index, sets useCTAS and returns true.
   */
  public final boolean processStripUpdate (
                        ReposBaseObject baseObject,
                        int stripRatio,
                        int rowsToStrip,
                        String stripTable,
                        String actionTableX
                        ) 
    throws SQLException, SipException
    {
    getStrpTableInfo(baseObject);
  // The complement of checkForCTAS's threshold test, without the isTruncate check: ratio 20
  // against a CTAS ratio of 30 with 500 rows against a limit of 1,000 deletes in place, and
  // non-Oracle databases always delete in place.
  if ( (stripRatio < baseObject.getStripCtasDeleteRatio() 
                      && rowsToStrip <= baseObject.getStripCtasDeleteUpperLimit())
                   || !isOracle)
  {
    loginfo("About to delete from strip table");
    int deleteCount = deleteFromStrip (conn, stripTable, actionTableX, 
                      log, stmt, connectionDatabaseServerName, connectionSchema, baseObject.getPhysicalName());
    loginfo("Deleted "+deleteCount+" strip records from "+stripTable);
    return false;
  }
  else
  {
    String tableToLoad = TEMP_LOAD_STRIP_TABLE + baseObject.getPhysicalName().substring(2);
    dropOldTable(tableToLoad);
    // Unlike createTempStrpTable, this load table copies every column of the given strip table
    // through select *, with no rows because of WHERE 1 = 2.
    createTemporaryTable (tableToLoad, null, createTableExtras(false, stripTableDataObject.getTempSpaceName(),
	      	stripTableDataObject.getDataSpaceName(),
	      	stripTableDataObject.getParallelDegree()),
	      "select * from "+stripTable+" where 1 = 2"); 
      alterTableToNoparallel (tableToLoad, stripTableDataObject.getParallelDegree().intValue());
      // deleteFromStrip is not called on this path, so the index deletions it would do happen here
      // instead.
      deleteFromFileIndex(actionTableX, log, stmt, connectionDatabaseServerName, connectionSchema, baseObject.getPhysicalName());
      useCTAS = true;
      return true;
    }
  }

  /**
   * Deletes the action table's rowids from the IndexManager index for the given server, schema and
   * BO in batches of 1000, then commits the index; nothing happens when the index is not enabled.
   */
  public final static void deleteFromFileIndex (String actionTableX,
        	    Logger log, 
        	    Statement stmt, 
    String server, 
    String schema,
    String boName) 
     throws SQLException, SipException
  {
   IndexManager indexManager = IndexManager.getIndexManager(server, schema, boName);
   if (indexManager.isIndexEnabled())
   { 
     log.debug("Starting to delete records from lucene index");
     String sql_statement = " select rowid_object  from "+actionTableX;
     ResultSet rs = stmt.executeQuery(sql_statement);
     // Worked example: 2,500 action rows give two full calls of 1000 as index wraps to 0, then a
     // final call with 500; the array is reused, so the count argument, not the array length,
     // marks the valid entries.
     int Asize = 1000;
     String[] rowidArray = new String[Asize];
     
     int index = 0;
     while (rs.next()) 
     {
        rowidArray[index] = rs.getString(1);
        index++;
        if (index == Asize) {
          index = 0;
          indexManager.deleteDocuments (rowidArray, Asize);
        }
      }
      rs.close();
     if (index > 0) {
       indexManager.deleteDocuments (rowidArray, index);
     }
     log.debug("About to commit write to index");
     indexManager.commitIndex();
     log.debug("Finished deleting from lucene index");
   }
  }
    
/**
 * Empties the table, then truncates the BO's search index for the connection's server and schema;
 * on DB2 the statement goes straight through stmt.executeUpdate, elsewhere through execute_sql.
 */
public final void truncateTable (String tableName, String BOName) throws SipException, SQLException
{
  loginfo(truncate_table + tableName);
  if (isDb2)
  {
    stmt.executeUpdate(truncate_table + tableName);
  }
  else
  {
    execute_sql(truncate_table + tableName);
  }
  IndexManager indexManager = IndexManager.getIndexManager(connectionDatabaseServerName, connectionSchema, BOName);
  indexManager.truncateIndex();
}

  /**
   * Delegates entirely to the inherited close().
   */
  public final void commit()
  {
    close();
  }

  /**
   * Rolls back the shared connection before closing; an SQLException from rollback propagates and
   * close() is then not reached.
   */
  public final void rollback() 
    throws SQLException
  {
    conn.rollback();
    close();
  }

/**
 * Deletes every strip row whose rowid_object is in the action table, removes the same rowids from
 * the search index and returns the number of rows the DELETE removed.
 */
public final static int deleteFromStrip (
                  		      Connection connection, 
                  		      String stripTable, 
                  		      String actionTableX,
                  		      Logger log, 
                  		      Statement stmt, 
                		      String server, 
                		      String schema,
                		      String boName) 
  throws SQLException, SipException
 {
    
   // The action table expression must supply the alias x; the optimizer hint names that alias and
   // m for the strip table.
   String sql_statement =   "delete /*+ ORDERED USE_NL(m,x) */  from "+stripTable+" m "
                          + " where rowid_object in ("
                          + " select x.rowid_object "
                          + " from "+actionTableX+" )";
   log.debug(sql_statement);
   // The delete runs on its own statement from the given connection, closed in finally, while the
   // index step reads through the separate stmt argument; if the delete fails the index is left
   // untouched.
   Statement stat =  connection.createStatement();
   int rowCount;
   try {
     rowCount = stat.executeUpdate(sql_statement);
   } finally {
     stat.close();
   }
   
   
   deleteFromFileIndex(actionTableX, log, stmt, server, schema, boName);
   
   return rowCount;
}

  /**
   * A truncate-insert always takes doCTASFull; otherwise the useCTAS flag left by checkForCTAS or
   * processStripUpdate picks doCTASInteropt over the row-level doDeleteInteropt.
   */
  public void processInteropt (
           String ptat,
           String tempStrpTable,
           String actionTable,
           String rowidJobCtrl,
           boolean isTruncateInsert)
           throws SipException {

    if (isTruncateInsert)
    {
      doCTASFull(ptat, tempStrpTable, actionTable, rowidJobCtrl);
    }
    else if (useCTAS)
    {
      doCTASInteropt(ptat, tempStrpTable, actionTable, rowidJobCtrl);
    }
    else
    {
      doDeleteInteropt(ptat, tempStrpTable, actionTable, rowidJobCtrl);
    }
    
  }
  
  /**
   * Replaces _STRP rows with those of the temporary strip table only for action records not
   * changed since pttt; records changed later keep their current strip rows and their dirty_ind.
   */
  public void doDeleteInteropt(
        String pttt,
        String tempStrpTable,
        String actionTable,
        String rowidJobCtrl)
    throws SipException
  {
    // Named TEMP_ACTION_TABLE_PREFIX plus the physical name minus its first two characters, and
    // created empty with the shape of the BO's rowid_object column.
    String tempActionTable = TEMP_ACTION_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
    dropOldTable(tempActionTable);

    // Create temporary table for all the BO records that
    // are to be changed in the actionTable and that have
    // BO.last_update_date < pttt
    createTemporaryTable(tempActionTable, null,
        createTableExtras(false, baseObject.getTempSpaceName(),
            stripTableDataObject.getDataSpaceName(), stripTableDataObject.getParallelDegree()),
        "select rowid_object from " + baseObject.getPhysicalName() + " where 1 = 2 ");

    alterTableToNoparallel(tempActionTable, stripTableDataObject.getParallelDegree().intValue());

    // StripBase.applyLock is given the lock query built for the action table before the insert,
    // and a null query after the commit.
    StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, StripBase
        .lockQuerySql(dbConnect, conn, baseObject, actionTable, false, false));

    String sql_statement = null;
    try {
      // pttt is spliced in as an SQL expression, so it must already be a valid date expression; a
      // null last_update_date falls back to create_date through nvl.
      sql_statement =
          "insert into " + tempActionTable + " (select rowid_object from " + baseObject.getPhysicalName()
              + " where rowid_object in  ( select rowid_object from " + actionTable
              + " )" + " AND nvl(last_update_date, create_date) < " + pttt + ")";
      loginfo(sql_statement);
      int actionCount = execute_sql(sql_statement);
      loginfo("Action table " + tempActionTable + " record count is " + actionCount);
    } catch (SipException e) {
      String[] errs =
          {baseObject.getDisplayName(), sql_statement, e.getMessage()};
      throw new SipException("SIP-16248", errs, null, e);
    }
    // Delete STRP rows of the BOs in tempActionTable
    deleteFromStrip(tempActionTable, tempStrpTable, baseObject);
    // Insert STRP rows from tempStrpTable for the BOs in tempActionTable
    insertIntoStrip(tempActionTable, tempStrpTable, baseObject);
    // Mark unchanged actionTable records as "clean"
    resetDirtyInd(conn, stmt, baseObject, tempActionTable + " X", false);
    // cleanup
    dropOldTable(tempActionTable);
    // The dirty_ind reset above passes the temp table with alias X because resetDirtyInd's
    // subquery selects x.rowid_object; this commit then covers the delete, insert and reset before
    // the unlock.
    localCommit();
    StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, null);
  }
  
  /**
   * Deletes the _STRP rows of every rowid in the temp action table; a failure becomes SIP-16250
   * with the table, statement and message.
   */
  private void deleteFromStrip(String tempActionTable, String tempStrpTable, ReposBaseObject baseObject)
      throws SipException {
    String sqlStatement = null;
    int dCount;
    try {
      sqlStatement =
          "Delete " + baseObject.getPhysicalName() + "_STRP "
              + " where rowid_object in (Select rowid_object from " + tempActionTable + ")";
      loginfo (sqlStatement);
      dCount = execute_sql (sqlStatement);
      loginfo("Deleted " + dCount + " Records from STRP table that have been changed in BO since time stamp taken");
    } catch (SipException e) {
      String[] errs =
          {baseObject.getDisplayName() + "_STRP", sqlStatement, e.getMessage()};
      throw new SipException("SIP-16250", errs, null, e);
    }
  }
  
  /**
   * Commits the shared connection; an SQLException becomes SIP-16249.
   */
  private void localCommit() throws SipException{
    try {
      conn.commit();
    } catch (SQLException e) {
      e.printStackTrace();
      throw new SipException ("SIP-16249", e.getMessage(), null, e);
    }
  }

  /**
   * Copies the temp strip table's rows for the rowids in the temp action table into _STRP, so
   * together with deleteFromStrip each such record's strip rows are replaced as a whole; a failure
   * becomes SIP-16096.
   */
  private void insertIntoStrip (String tempActionTable, String tempStrpTable, ReposBaseObject baseObject)
      throws SipException {
    String sqlStatement = null;
    int iCount;
    try {
      sqlStatement =   "insert into "+baseObject.getPhysicalName()+"_STRP "
          +    " (select "
          +   " SSA_KEY"
          +   " ,ROWID_OBJECT"
          +   " ,DATA_ROW"
          +   " ,INVALID_IND "
          +   " ,PREFERRED_KEY_IND "
          +   " ,DATA_COUNT "
          +   " ,SSA_DATA "
          +" FROM " + tempStrpTable
          +" where  rowid_object in (Select rowid_object from "+tempActionTable+"))";
      loginfo (sqlStatement);
      iCount = execute_sql(sqlStatement);
      loginfo ("Inserted " + iCount + " Records from old STRP table that have been changed in BO since time stamp taken");
    } catch (SipException e) {
      String[] errs =
          {baseObject.getDisplayName(), tempActionTable, sqlStatement};
      throw new SipException("SIP-16096", errs, null, e);
    }
  }

  /**
   * Swaps the fully loaded temp strip table in as the BO's _STRP table with ptat as correction
   * time, then clears dirty_ind on every BO row older than ptat, drops the action table and
   * commits under the StripBase lock.
   */
  private void doCTASFull (
               String ptat, 
               String newStripTable, 
               String actionTable,
               String rowidJobCtrl) 
    throws SipException
  {
    // Any leftover table with the old-table name is dropped so the rename in
    // doLockSwitchCorrectionUnlock can reuse it.
    String stripTable = baseObject.getPhysicalName()+"_STRP";
    String oldStripTable = TEMP_OLD_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
    dropOldTable(oldStripTable);
    loginfo ("Use interopt CTAS recreate of complete new STRP table");

    doLockSwitchCorrectionUnlock (
                                 stripTable,
                                 oldStripTable, 
                                 newStripTable, 
                                 ptat,
                                 rowidJobCtrl);

    loginfo ("Finished re-creating strip table.");
    StripBase.applyLock (dbConnect,conn, baseObject, true, "B", rowidJobCtrl, -1, null);
    // isTime true makes resetDirtyInd compare last_update_date, or create_date, with ptat instead
    // of reading a rowid list.
    resetDirtyInd(conn, stmt, baseObject, ptat, true);
    dropOldTable(actionTable);
    localCommit();
    StripBase.applyLock (dbConnect,conn, baseObject, false, "B", rowidJobCtrl, -1, null);
    
    }

  /**
   * Builds a full replacement strip table that keeps the current valid rows of records outside the
   * unchanged action set and takes the load table's rows for those inside it, then swaps it in and
   * corrects records changed after a second time stamp.
   */
  public void doCTASInteropt (
           String ptat,
           String tempStripTableToLoad,
           String actionTable,
           String rowidJobCtrl) 
       throws SipException {
  
    String sql_statement = null;
    String stripTable = baseObject.getPhysicalName() + "_STRP";
    String newStripTable = TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
    String oldStripTable = TEMP_OLD_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
    dropOldTable(newStripTable);
    dropOldTable(oldStripTable);

    loginfo ("Use interopt CTAS instead of strip table delete due to volume");
    // ptct from getSafeTime, not ptat, is the correction time later passed to
    // doLockSwitchCorrectionUnlock.
    String ptct = getSafeTime(baseObject, rowidJobCtrl, false, false);
    // STEP 1 : Create "UnchangedRowid$XXX" table containing
    // the action table rowids whose BOs have no last_update_date
    // (or create_date) at or after the PTAT time stamp.
    String unchangedRowidTable = TEMP_UNCHANGE_ACTION_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
    loginfo("Creating table " + unchangedRowidTable
            + " containing rowids unchanged since before action table creation");
    dropOldTable(unchangedRowidTable);

    // The select joins the action table through the alias X, so actionTable must end with " X"
    // here; createTemporaryTable's return value is logged as the row count.
    int unchangedRowidCount = createTemporaryTable (unchangedRowidTable, baseObject.getTempSpaceName(), 
          createTableExtras(false, baseObject.getTempSpaceName(),
                baseObject.getDataSpaceName(),
                baseObject.getParallelDegree()), 
          " select BO.rowid_object from "
          + actionTable + " , " 
          + baseObject.getPhysicalName() + " BO "
          + " WHERE " 
          + " BO.rowid_object = X.rowid_object and "
          + " (NVL(last_update_date, create_date) < " + ptat + ") ");
    alterTableToNoparallel (unchangedRowidTable, baseObject.getParallelDegree());

    try {
      // Statistics are gathered on the new table before it drives the NOT IN and IN subqueries; an
      // SQLException becomes SIP-16255.
      analyzeTable (unchangedRowidTable, 2);
    } catch (SQLException e) {
      log.error("Could not analyze table");
      String[] errs =
          {unchangedRowidTable, e.getMessage()};
      throw new SipException("SIP-16255", errs, null, e);
    }
    loginfo ("Number of Records in 'UnchangedRowid' table " + unchangedRowidTable + " is " + unchangedRowidCount);
    // The primary key takes constraintNameTemp[primaryPtr] plus 1 because the live strip table
    // still holds the original name; doLockSwitchCorrectionUnlock renames it back after the swap,
    // and rows with invalid_ind other than 0 are left out of the kept part.
    sql_statement =   "create table "+newStripTable+"( "
        +" constraint "+constraintNameTemp[primaryPtr]+"1 "
        +"PRIMARY KEY (ssa_key, rowid_object, data_row) "
        +" ,\tSSA_KEY"
        +" ,ROWID_OBJECT"
        +" ,DATA_ROW"
        +" ,INVALID_IND  DEFAULT 0 NOT NULL"
        +" ,PREFERRED_KEY_IND DEFAULT 0 NOT NULL"
        +" ,DATA_COUNT NOT NULL"
        +" ,SSA_DATA "
        +" ) "
        +" ORGANIZATION INDEX "
        +" nologging tablespace "+stripTableDataObject.getDataSpaceName()
        +indexParallelDegree+" "
        +"as select "
        +" SSA_KEY"
        +" ,ROWID_OBJECT"
        +" ,DATA_ROW"
        +" ,INVALID_IND"
        +" ,PREFERRED_KEY_IND"
        +" ,DATA_COUNT"
        +" ,SSA_DATA"
        +" FROM "+stripTable+" where invalid_ind = 0 "
        +" and rowid_object not in (" 
        +"\tselect rowid_object from "
        +unchangedRowidTable+" )"
        +" UNION ALL"
        +" SELECT"
        +" SSA_KEY"
        +" ,ROWID_OBJECT"
        +" ,DATA_ROW"
        +" ,INVALID_IND"
        +" ,PREFERRED_KEY_IND"
        +" ,DATA_COUNT"
        +" ,SSA_DATA"
        +" FROM "+tempStripTableToLoad+" S"
        +" WHERE S.ROWID_OBJECT IN (" 
        +"\tselect rowid_object from "
        +unchangedRowidTable+" )";
    loginfo(sql_statement);
    execute_sql(sql_statement);
    alterTableToNoparallel (newStripTable, baseObject.getParallelDegree());
    loginfo ("Re-created strip table "+newStripTable);
    // The load and unchanged-rowid tables are dropped once their rows are in the new table.
    dropOldTable(tempStripTableToLoad);
    dropOldTable(unchangedRowidTable);
    doLockSwitchCorrectionUnlock (
        stripTable,
        oldStripTable, 
        newStripTable, 
        ptct,
        rowidJobCtrl);
  
    loginfo ("Finished re-creating strip table.");
    StripBase.applyLock (dbConnect,conn, baseObject, false, "B", rowidJobCtrl, -1, StripBase
                     .lockQuerySql(dbConnect,conn, baseObject, actionTable, false, false));
    // resetSql is a parenthesised subquery aliased X, so resetDirtyInd clears dirty_ind only for
    // action records last touched before ptat.
    String resetSql = " (select BO.rowid_object from "
                   + baseObject.getPhysicalName()+" BO,"
                   + actionTable
                   + " WHERE BO.ROWID_OBJECT = X.ROWID_OBJECT "
                   + " AND nvl(last_update_date, create_date) < "
                   + ptat + ") X";

    resetDirtyInd (conn, stmt, baseObject, resetSql, false);
    // Strips the trailing alias so the drop names the table itself; an action table without it is
    // used as is.
    actionTable = actionTable.endsWith(" X") ?
                         actionTable.substring(0,actionTable.length()-2)
                         : actionTable;
    dropOldTable(actionTable);
    localCommit();
    StripBase.applyLock (dbConnect,conn, baseObject, false, "B", rowidJobCtrl, -1, null);
  }
  
  /**
   * Calls generate_constraints in the package named by procName for the strip table with the
   * arguments NI and 0, and reads created count, failed count, error text and return code from
   * parameters 4 to 7.
   */
  private final int recreateStripTableIndexes(
                  String stripTableName)
    throws SQLException, SipException
    {
      loginfo("About to re-create all Non-Unique Indexes on local STRP table");

      CallableStatement pstmt = 
    	conn.prepareCall( "{call "+procName+".generate_constraints (?,?,?,?,?,?,?,?)}");

	int localCreateIndexCount;
	int localFailedCount;
	String errorMsg;
	int returnCode;
	try {
	pstmt.setString(1,stripTableName);
	pstmt.setString(2,"NI");
	pstmt.setInt(3,0);
	pstmt.registerOutParameter (4,Types.INTEGER);
	pstmt.registerOutParameter (5,Types.INTEGER);
	pstmt.registerOutParameter (6,Types.VARCHAR);
	pstmt.registerOutParameter (7,Types.INTEGER);
	pstmt.setInt(8,0);
	pstmt.executeUpdate();
	localCreateIndexCount = pstmt.getInt(4);
	localFailedCount = pstmt.getInt(5);
	errorMsg = pstmt.getString(6);
	returnCode = pstmt.getInt(7);
	} finally {
	// The statement is closed before the outputs are judged.
	pstmt.close();
	}

	// Only a negative return code raises SIP-16097 with the procedure's message; failed creations
	// under a non-negative code are only logged.
	if (returnCode < 0) {
	  throw new SipException("SIP-16097", errorMsg, null, null);
	}
	loginfo("Recreated " + localCreateIndexCount + " strip table indexes");
	loginfo(localFailedCount + " strip table index creations failed ");
	return localCreateIndexCount;
      }

  /**
   * Renames a constraint on the given table; a failure is logged and rethrown as SIP-16251 with
   * the old name and the table, and the constant return value carries no status.
   */
  private final int alterConstraint (String stripTable, String from, String to)
    throws SipException
  {
	try {
	    String sql_statement = "alter TABLE "+stripTable+" rename  CONSTRAINT "+from+" to "+to;
	    loginfo (sql_statement);
            execute_sql(sql_statement);
	  }
          catch (SipException e)
	  {
            loginfo ("Constraint  "+from+" could not be renamed, error message was "+e);
		String[] errs =
		      {from, stripTable, e.getMessage()};
		    throw new SipException("SIP-16251", errs, null, e);
	  }
	return 1;
  }
  /**
   * Renames an index by name alone; stripTable only appears in the SIP-16252 error.
   */
  private final int alterIndex (String stripTable, String from, String to)
    throws SipException
  {
    try {
      String sql_statement = "alter index "+from+" rename to "+to;
	    loginfo (sql_statement);
            execute_sql(sql_statement);
	  }
          catch (SipException e)
	  {
            loginfo ("Index  "+from+" could not be renamed, error message was "+e);
		String[] errs =
		      {from, stripTable, e.getMessage()};
		    throw new SipException("SIP-16252", errs, null, e);
	  }
	return 2;
  }
  /**
   * Renames a table; a failure becomes SIP-16253 with both names.
   */
  private final int renameTable (String from, String to)
    throws SipException
  {
    String sql_statement = null;
    try {
      sql_statement = "rename "+from+" to "+to+"";
      loginfo (sql_statement);
      execute_sql(sql_statement);
    }
    catch (SipException e)
    {
      loginfo ("Table  "+from+" could not be renamed, error message was "+e);
	  String[] errs =
	        {from, to, e.getMessage()};
	      throw new SipException("SIP-16253", errs, null, e);
    }
	return 0;
  }
  /**
   * Under one StripBase lock it parks the live table's names, swaps the new table in, restores the
   * original names, rebuilds indexes, corrects rows for records changed or merged at or after ptt
   * from the old table, then drops the leftovers and unlocks.
   */
  private final int doLockSwitchCorrectionUnlock (String stripTable,
	                                               String oldStripTable,
	                                               String newStripTable,
                                          String ptt,
                                      String rowidJobCtrl
	                                               )
  throws SipException
  {
    long timer = System.currentTimeMillis();
    StripBase.applyLock(dbConnect,conn, baseObject, true, "B", rowidJobCtrl, -1, null);
    // Order matters: the live table's rowid index, primary key constraint and primary index must
    // give up their names before the new table can take them back.
    alterIndex (stripTable, constraintName[rowidPtr], constraintNameTemp[rowidPtr]);
    alterConstraint (stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]); 
    alterIndex (stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]);
    // After these two renames the old data sits under oldStripTable and the new data under the
    // strip table name.
    renameTable (stripTable, oldStripTable);
  	renameTable (newStripTable, stripTable);
	// The new table must carry constraintNameTemp[primaryPtr] plus 1 as its primary key constraint
	// and index name, as createTempStrpTable with isIOT and doCTASInteropt give it; otherwise
	// these renames fail with SIP-16251 or SIP-16252.
	alterConstraint (stripTable, constraintNameTemp[primaryPtr]+"1", constraintName[primaryPtr]);
	alterIndex (stripTable, constraintNameTemp[primaryPtr]+"1", constraintName[primaryPtr]);
	final int indexes; 
  	try
  	{
   	 	// Indexes are rebuilt and statistics gathered before the correction DML; an SQLException
   	 	// from either becomes SIP-16254.
   	 	indexes = recreateStripTableIndexes(stripTable);
   	 	analyzeTable(stripTable, 2);
  	}
  	catch (SQLException e)
  	{
   	 	log.error("Could not rebuild indexes");
   	 	String[] errs =
      	{stripTable, e.getMessage()};
    	throw new SipException("SIP-16254", errs, null, e);
  	}
  	loginfo ("rebuilt "+indexes+" on CTAS temp STRP table "+stripTable);
  	createGrantToProxy(stripTable);
  	
  	String sqlStatement = null;
  	int changedRowidCount = 0;
  	// STEP 1 : Create "ChangedRowid$XXX" table containing
  	// the rowids of all BOs whose last_update_date
  	// (or create_date) is >= ptt
  	String changedRowidTable = TEMP_CHANGE_ACTION_TABLE_PREFIX
                               + baseObject.getPhysicalName()
                               .substring(2);
  	loginfo("Creating table "
        + changedRowidTable
        + " containg rowids changed since just prior to CTAS execution");
  	dropOldTable(changedRowidTable);
  	
  	// ptt is spliced in as an SQL expression; every BO row whose last_update_date, or create_date
  	// when that is null, is at or after it joins the changed set.
  	changedRowidCount = createTemporaryTable (
        changedRowidTable, 
        baseObject.getTempSpaceName(), 
          createTableExtras(
            false, 
            baseObject.getTempSpaceName(), 
            baseObject.getDataSpaceName(),
            baseObject.getParallelDegree()), 
          " select rowid_object from "
          + baseObject.getPhysicalName()
          + " where "
          + " NVL(last_update_date, create_date) >= " + ptt);
    alterTableToNoparallel(changedRowidTable, baseObject.getParallelDegree());
    try {
          analyzeTable (changedRowidTable, 2);
        } catch (SQLException e) {
          log.error("Could not analyze table");
          String[] errs =
                 {changedRowidTable, e.getMessage()};
          throw new SipException("SIP-16255", errs, null, e);
        }
    loginfo ("Number of Records in 'ChangedRowid' table "
  		     + changedRowidTable 
  		     + " is "
  		     + changedRowidCount);
    // STEP 2 delete stripTable records of BOs merged away
    // (HMRG.hist_create_date >= ptt)
    int deleteMerge = 0;
    try {
  	  sqlStatement = 
  	      "DELETE "
  		  + stripTable
  		  +	" WHERE ROWID_OBJECT IN ("
  		  + " SELECT src_rowid_object FROM "
          + baseObject.getPhysicalName()+"_HMRG where hist_create_date >= "+ptt+")";
  	  loginfo(sqlStatement);
  	  deleteMerge = execute_sql(sqlStatement);     
      loginfo ("Deleted "+deleteMerge+" Records from STRP table that no longer exist in BO");
    } catch (SipException e) {
     String[] errs =
     {stripTable, sqlStatement, e.getMessage()};
     throw new SipException("SIP-16256", errs, null, e);
    }
    // STEP 3 delete stripTable where BO record has been changed.
    try {
      sqlStatement = "DELETE "
	              + stripTable
                  + " WHERE ROWID_OBJECT IN "
	              + " ( select rowid_object from "
                  + changedRowidTable
	              + ")";
      loginfo (sqlStatement);
      int deleteChanged = execute_sql(sqlStatement);
      loginfo("Deleted " + deleteChanged +
      " Records from STRP table that have been changed in BO since time stamp taken");
    } catch (SipException e) {
      String[] errs =
        {stripTable, sqlStatement, e.getMessage()};
      throw new SipException("SIP-16257", errs, null, e);
    }
    // STEP 4 Add all strip table records from oldStripTable
    // that exist in changedRowidTable.
    // Thus adding back records that were deleted in Step 3.
    try {
      // After steps 3 and 4 each record in the changed set has exactly the rows it had in the old
      // table, not those built into the new one.
      sqlStatement = "INSERT INTO "
	+ stripTable
	+ " (SELECT  "
	+ " SSA_KEY"
	+ " ,ROWID_OBJECT"
	+ " ,DATA_ROW"
	+ " ,INVALID_IND "
	+ " ,PREFERRED_KEY_IND "
	+ " ,DATA_COUNT "
	+ " ,SSA_DATA "
	+ " FROM   "
	+ oldStripTable
	+ " WHERE   rowid_object IN "
	+ " ( select rowid_object from "
	+ changedRowidTable
	+ "))";
      loginfo(sqlStatement);
      int insertChanged = execute_sql(sqlStatement);
      loginfo("Inserted " + insertChanged +
      " Records from old STRP table that have been changed in BO since time stamp taken");
    } catch (SipException e) {
      String[] errs =
              {stripTable, sqlStatement, e.getMessage()};
            throw new SipException("SIP-16258", errs, null, e);
    }
    
    // Cleanup
    dropOldTable(changedRowidTable);
    // The newStripTable name was renamed away earlier, so no table should carry it now, and
    // dropOldTable ignores the resulting error.
    dropOldTable(newStripTable);
    dropOldTable(oldStripTable);
    StripBase.applyLock (dbConnect,conn, baseObject, false, "B", rowidJobCtrl, -1, null);
    // Whole seconds from integer division: 2,700 ms logs as 2.
    loginfo("Cleanup exclusive lock time was " 
    		+ (System.currentTimeMillis() 
               - timer) / 1000 
               + " sec's"
    );

    return 0;
  }


  /**
   * Sets dirty_ind from 1 to 0 on the BO table and returns the rows changed; with isTime the
   * controlString is a time expression compared with last_update_date or create_date, otherwise a
   * table expression that must supply the alias x, such as a table name followed by X or a
   * subquery ending in ") X".
   */
  public final int resetDirtyInd(
                         Connection conn,
                         Statement stmt,
                         ReposBaseObject baseObject,
                         String controlString,
                         boolean isTime)
                         throws SipException
  {
    String sql_statement = null;
    int recordCount = 0;
    if (isTime) {
      sql_statement = "update /*+ NO_PARALLEL (bo) */ "
                     + baseObject.getPhysicalName()+ " bo "
                     + "set dirty_ind = 0 "
                     + "where dirty_ind = 1 AND "
                     + " nvl(last_update_date, create_date) < "
                     + controlString; 
    } else {
      sql_statement = "update /*+ NO_PARALLEL (bo) */ "
                     + baseObject.getPhysicalName()
                     + " bo set dirty_ind = 0 "
                     + "where "
                     + " dirty_ind = 1 "
                     + " and rowid_object in ("
                     + " select x.rowid_object "
                     + " from "+controlString+" ) ";
    }
    loginfo(sql_statement);
    try {
      // An SQLException becomes SIP-16260 carrying the statement text.
      recordCount = stmt.executeUpdate(sql_statement);
    }
    catch (SQLException e)
    {
      String[] errs = {sql_statement, e.getMessage()};
      throw new SipException("SIP-16260", errs, null, e);
    }
    loginfo("Set "+recordCount+" dirty records as clean.");
    return recordCount;
  }

}
