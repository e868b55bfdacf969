/*
 * Runs as a match thread that clears the dirty_ind flag, setting 1 to 0, in a base object's table.
 * It clears either every dirty row or only the rows whose rowid_object appears in an action table.
 * realRun calls resetDirtyIndBatch, which takes locks, runs a single update and leaves it
 * uncommitted; the caller must then call close to commit or rollback to undo it. The connection is
 * either obtained from the connection data and ended by close or rollback, or supplied by the
 * caller and left open. current_state records each step for toString, and the static
 * resetDirtyIndApi runs the restricted update on a caller's statement.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.StripBase;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Control the resetting of the dirty indicator
 *  
 * For the full tokenize resets the whole base object
 * 
 * 
 * For Incremental tokenize limits the resetting of the dirty indicator
 * to only RowIds found in the Action table 
 * 
 * 
 **/

public class TokenizeDirtyIndManager extends MatchThread
{
  // Status codes, 0 = uninitialized
  private int      current_state       = 0;

  /**
   * Base object whose physical table has its dirty_ind cleared; its physical name is spliced into
   * the update text.
   */
  private ReposBaseObject     base_object;

  /**
   * Text placed after a FROM; the SQL refers to it as x, so it must carry that alias, such as a
   * table name followed by x.
   */
  private String   actionTableX;

  /**
   * When true and API/batch interop is off, the update covers every dirty row of the base object
   * instead of joining the action table.
   */
  private boolean  full_truncate;

  private ConnectionData         cd;

  /**
   * Connection on which the update, the locks, the DB log and the commit or rollback all run.
   */
  private Connection       conn        = null;
  
  /**
   * Rows updated by the last resetDirtyIndBatch call, reported again after the commit in close.
   */
  private int rec_count = 0;

  /**
   * Elapsed update time in minutes, shown by toString in state 3.
   */
  private float    executetime         = 0.0f;

  /**
   * Job-control rowid handed to the lock request.
   */
  private String rowidJobCtrl;
  /**
   * When boolean is true, our connection has been passed to us
   * and it is not ended at the end of the process
   */
  private boolean connection_given = false;

  /**
   * Used for logging
   */
  protected static final Logger log = Logger.getLogger(TokenizeDirtyIndManager.class);

  /******************************************************************************************************************
   * constructor for Tokenize manager
   ******************************************************************************************************************/
  public TokenizeDirtyIndManager(ReposBaseObject bo, String xtable, boolean truncate_all, ConnectionData cd, String rowidJobCtrl) throws SipException
  {

    this.base_object = bo;
    this.actionTableX = xtable;
    this.full_truncate = truncate_all;
    this.cd = cd;
    this.rowidJobCtrl = rowidJobCtrl;
    this.setName("TokenizeDirtyIndManager");

    // Requires cd to be an AbstractConnectionData; the connection obtained here belongs to this
    // object and is ended in close or rollback.
    this.conn = ((AbstractConnectionData) cd).getDatabaseConnection();

    current_state = 1;
  }
  
  
  /******************************************************************************************************************
   * constructor when a connection to the DB is given.
   ******************************************************************************************************************/
  public TokenizeDirtyIndManager(ReposBaseObject bo, String xtable, boolean truncate_all, ConnectionData cd, Connection conn, String rowidJobCtrl) throws SipException
  {

    this.base_object = bo;
    this.actionTableX = xtable;
    this.full_truncate = truncate_all;
    this.cd = cd;
    this.rowidJobCtrl = rowidJobCtrl;
    this.setName("TokenizeDirtyIndManager");

    this.conn = conn;
    // Marks the connection as the caller's, so close and rollback commit or roll back on it but
    // never end it.
    this.connection_given = true;

    current_state = 1;

  }


  /******************************************************************************************************************
   *  for debugging
   ********************************************************************************************************************/
  @Override
  public String toString()
  {
    // State 1 follows construction, 2 while the update runs, 3 once it finishes, 7 then 4 around
    // the commit, 6 then 5 around the rollback; a failed commit or rollback leaves 7 or 6.
    switch(this.current_state)
    {
    case 0: return "Uninitialized";
    case 1:
        return "DB Connection established, ready to work";
    case 2: return "Executing SQL Statement to reset dirty indicators";
    case 3:
    return "Reset of dirty indicators complete waiting for commit, elasped sql time " + this.executetime+" mins";
    case 4: return "Commit completed, connection closed";
    case 5: return "Rollback completed, connection closed";
    case 6: return "Rollingback due to failure";
    case 7: return "performing Commit";
    default: return "Unknown Status";
    }

  }

  /**
   * Clears dirty_ind for base object rows whose rowid_object is in c_table, using the caller's
   * statement, with no locks, no commit and no closing of the statement, and returns the updated
   * row count. c_table must expose alias x, and an SQLException becomes SIP-16096 carrying the
   * display name, table and SQL.
   */
  public static int resetDirtyIndApi(Connection conn, Statement stmt, ReposBaseObject bo, String c_table) throws SipException
  {
    String sql_statement = null;
    int rec_count = 0;
    sql_statement =   
      "update /*+ NO_PARALLEL (bo) */ " + 
              bo.getPhysicalName() + " bo set dirty_ind = 0 " +
              "where  dirty_ind = 1 " + 
              " and rowid_object in (" +
                " select x.rowid_object " +
                " from " + c_table + " ) " ;
    log.debug(sql_statement);
    
    try 
    {
        rec_count = stmt.executeUpdate(sql_statement);
      } 
    catch (SQLException e) 
      {
        e.printStackTrace();
        String [] errs = { bo.getDisplayName(), c_table, sql_statement };
        throw new SipException ("SIP-16096", errs, null, null);
      }
    
    log.debug("Set " + rec_count + " dirty records as clean.");
    
    return rec_count;
  }

  
  /******************************************************************************************************************
   * Sets the dirty indicator to CLEAR for the records in the base object,
   * or only for those found in the action table
   ********************************************************************************************************************/
  public void resetDirtyIndBatch() throws SipException
  {
    String sql_statement = null;
    Statement conn1 = null;
    String lockGroup = null;
    
    try
    {
        // This statement is also closed in the finally block below, on every path.
        conn1 =conn.createStatement();
        // The joined update runs for incremental work and also whenever API/batch interop is on,
        // even if full_truncate was asked; only a full run without interop updates the whole
        // table. Both forms touch only rows still at 1, so the count excludes rows already clean.
        if (!full_truncate || LockUtil.getApiBatchIterop(cd, this.conn))
        {
            sql_statement =
                "update /*+ NO_PARALLEL (bo) */  (" +
                " select /*+ NO_PARALLEL (bo) NO_PARALLEL (x) */ bo.dirty_ind" +
                " from " + this.base_object.getPhysicalName() + " bo," +
                " " + this.actionTableX +
                " where x.rowid_object = bo.rowid_object and bo.dirty_ind = 1 ) " +
                "set dirty_ind = 0" ;
        }
        else
        {
            sql_statement =   
                "update /*+ NO_PARALLEL (bo) */ " + 
                        this.base_object.getPhysicalName() + " bo set dirty_ind = 0 " +
                        "where dirty_ind = 1 ";
            
        }
        
        this.current_state = 2;
        
        log.debug(sql_statement);
        dbLog(sql_statement);
        
        long timer = System.currentTimeMillis();
        
        //construct sql query for thread locks
        String query = StripBase.lockQuerySql(cd, conn, base_object, actionTableX, full_truncate, false);
        // Locks are taken before the update runs, and the group id is kept so a failing update can
        // release it.
        lockGroup = StripBase.applyLock(cd, conn, base_object, false, "B", rowidJobCtrl, -1, query);
        
        rec_count = conn1.executeUpdate(sql_statement);
        
      //remove locks
        if (LockUtil.getApiBatchIterop(cd, this.conn))
        {
            LockUtil.removeLocks(this.conn, lockGroup, BooleanUtil.I_TRUE);
            lockGroup = null;
        }
        
        timer = System.currentTimeMillis() - timer;

        // Milliseconds to minutes: a 90000 ms update gives 90000 / 60000 = 1.5.
        this.executetime = ((float) timer / (float)(1000*60));

        log.debug("Set " + rec_count + " dirty records as clean, not commited yet, elapse time is " + executetime + " minutes");
        dbLog("Set " + rec_count + " dirty records as clean, not commited yet, elapse time is " + executetime + " minutes");

        conn1.close();
        // State 3 means the rows are changed but uncommitted; close or rollback must follow to
        // finish the transaction.
        this.current_state = 3;

    }
    catch(SQLException e)
    {
      String [] err = {sql_statement, e.getLocalizedMessage()};
      // lockGroup is null when the failure came before applyLock or after the interop release, so
      // only locks still held are released before the error is wrapped as SIP-16184.
      if (lockGroup != null)
      {
        LockUtil.removeLocks(this.conn, lockGroup, BooleanUtil.I_TRUE);
      }
      throw new SipException("SIP-16184", err, null, null);
      
    }
    finally
    {
      if (conn1 != null)
      {
        try
        {
          conn1.close();
        }
        catch(SQLException e)
        {
          log.debug("Could not close statement: " + e.getLocalizedMessage());
        }
      }
    }
    
  }

  /******************************************************************************************************************
   * finalize the current set of changes
   ********************************************************************************************************************/
  public void close() throws SipException
  {
    try
    {
      this.current_state = 7; // performing the commit
      // Commits everything pending on the connection, which for a given connection includes the
      // caller's own uncommitted work.
      this.conn.commit();

      log.debug("Set " + rec_count + " dirty records as clean, now commited");
      dbLog("Set " + rec_count + " dirty records as clean, now commited");
      

      // only close the DB connection if it was not given to us.
      if (!this.connection_given)
      {
        // The DB log is reset and the connection ended only for a connection this object obtained
        // itself.
        CmxmaBase.resetDbLog( cd, this.conn);
     
        ((AbstractConnectionData) cd).endDatabaseConnection(this.conn);

      }

    }
    catch(SQLException e)
    {
      // On a failed commit the state stays 7 and the connection is not ended.
      throw new SipException("SIP-16182", e.getLocalizedMessage(), null, null);

    }

    this.current_state = 4;

  }

  /******************************************************************************************************************
   * Rollback the current set of changes
   ********************************************************************************************************************/
  public void rollback() throws SipException
  {
    try
    {
      this.current_state = 6; // rolling it back


      // Undoes the uncommitted dirty_ind update along with anything else pending on this
      // connection.
      conn.rollback();
      
      log.debug("Failure somewhere rolling back dirty ind changes");
      dbLog("Failure somewhere rolling back dirty ind changes");
      
      // if the connection was passed (ie not ours), we do not end it
      if (!this.connection_given)
      {
        ((AbstractConnectionData) cd).endDatabaseConnection(this.conn);
      }

    }
    catch(SQLException e)
    {
      throw new SipException("SIP-16183", e.getLocalizedMessage(), null, null);

    }

    this.current_state = 5;

  }
  /****************************************************************************************************************
   * Meat the overridden run command from the MatchThread
   ********************************************************************************************************************/
  public void realRun() throws InterruptedException, SipException
  {
    // Only the update runs in the thread; the commit or rollback is left to the caller through
    // close or rollback.
    resetDirtyIndBatch();
  }


  private void dbLog(String messageString) throws SipException
  {      
      // Writes the message to the database log through this object's connection, tagged with fixed
      // module names.
      CmxmaBase.printToDBLog(cd, conn, messageString, "GENERATE_MATCH_TOKENS", "TOKENIZE_DIRTY_IND_MANAGER", 'B');
  }
  
}
