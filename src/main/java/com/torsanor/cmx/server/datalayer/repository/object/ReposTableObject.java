/*
 * Represents one repository procedure, called a table object, which is built from its data object
 * and has its database object type looked up from the combined type id. It runs the procedure in
 * three ways: inline through executeSync, on a TableObjectExecutionThread through executeAsync, or
 * through execute. execute runs cleanse procedures inline and starts a thread for the others, then
 * polls it. Every path first passes assertCanExecute and then builds the call in
 * createExecutionObject. That method swaps parameter keywords for properties stored by the
 * setters, and custom batch jobs get a starting job-control entry whose row id later receives the
 * completion or failure entry. Static finders load public table objects and can attach owning
 * tables in batches of 1000 row ids.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectExecuteProcedure;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.NullValueDescriptor;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaPublicRecords;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObjectByType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.DateUtil;
import com.torsanor.util.NestedException;
import com.torsanor.util.Tokenizer;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** This class captures information about table objects (procedures) in the repository. */

public class ReposTableObject extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject, Comparable<ReposTableObject>
{
  /**
   * Function type codes compared against a type's or data object's function code. getTypeId puts
   * one of these after the object type code, so object type "P" with LOAD gives "PL".
   */
  public interface ObjectFunctionTypeCode
  {
    public static final String CLEANSE           = "C";
    public static final String LOAD              = "L";
    public static final String GEN_MATCH_TOKENS  = "N";
    public static final String MATCH_ANALYZE     = "Z";
    public static final String MATCH             = "M";
    public static final String MATCH_MERGE       = "B";
    public static final String MERGE             = "G";    
    public static final String EXTERNAL_MATCH    = "E";
    public static final String CUSTOM_BATCH_JOB  = "A";
    public static final String GEN_BVT           = "V";
    public static final String RESET_LINKS       = "W";
    public static final String AUTO_LINK         = "I";
    public static final String PROMOTE           = "PR";
    public static final String VALIDATE_FK_RELATIONSHIP = "FK";
    public static final String RECALCULATE_DIRTY_BVT = "BV";
    public static final String BACKFILL = "ZB";
    
    /**
     * Holds each of the sixteen codes above exactly once, in an order that differs from the
     * declaration order. For example, EXTERNAL_MATCH comes before MATCH_MERGE here, and PROMOTE
     * comes before CUSTOM_BATCH_JOB.
     */
    public static final String[] SORT_ORDER =
    {
      CLEANSE,
      LOAD,
      GEN_MATCH_TOKENS,
      MATCH_ANALYZE,
      MATCH,
      EXTERNAL_MATCH,
      MATCH_MERGE,
      MERGE,
      GEN_BVT,
      AUTO_LINK,
      RESET_LINKS,
      PROMOTE,
      CUSTOM_BATCH_JOB,
      VALIDATE_FK_RELATIONSHIP,
      RECALCULATE_DIRTY_BVT,
      BACKFILL
    };
  }
    
  /**
   * Backing row for this object. The primary key, names, codes, parameter string and indicators
   * are all read from it, so every constructor except the no-argument one sets it, and duplicate
   * fills it on the copy.
   */
  private ReposTableObjectDataObject tableObjectDataObject;

  /**
   * Resolved from getTypeId by the data-object constructor, or taken from the job item. It stays
   * null when the lookup fails, and the execution, can* and set* methods read its function code,
   * so they need it set.
   */
  private ReposDatabaseObjectType tableObjectType      = null;
  /**
   * Left null by the data-object constructor. It is filled by setOwningTable, the static finders
   * or the job-item constructor, and is needed by the can* checks, writeJobFailure and the
   * IN_STG_ROWID_TABLE parameter.
   */
  private ReposTable              owningTable          = null;
  /**
   * False only for objects manufactured from a job item. Such objects fail isValid, cannot
   * execute, and report NOT_AVAILABLE status.
   */
  private boolean                 exists               = true;
  
  /**
   * Kept alongside the matching properties. writeJobFailure copies them into failure rows and
   * createCustomJob passes them to the starting job-control entry.
   */
  public  String                  jobGroupControlRowId = null;
  public  String                  jobGroupItemRowId    = null;

  /**
   * Class-wide logger. Inside TableObjectExecutionThread the name is hidden by that class's own
   * logger field.
   */
  private static Category log = Category.getInstance( ReposTableObject.class );

  // Used when custom batch job is running
  private String rowidJobControl;

  private static final long serialVersionUID = 1L;

  /**
   * Leaves every field unset. Only duplicate uses it, and it fills the fields right away.
   */
  public ReposTableObject()
  {
  }

  /**
   * Builds the table object from its data object and looks up its database object type.
   * A warning is logged if the type can not be found.
   * @param connectionData
   * @param tableObjectDataObject
   */
  public ReposTableObject( ConnectionData connectionData,
                           ReposTableObjectDataObject tableObjectDataObject )
  throws ReposException
  {
    this.tableObjectDataObject = tableObjectDataObject;
    // Looks the type up by the combined code, for example "P" and "C" give "PC". A code not in the
    // map leaves the type null.
    tableObjectType =
      ( ReposDatabaseObjectType )( ReposDatabaseObjectType.getDatabaseObjectTypes( connectionData ) ).get( getTypeId() );

    // A missing type only logs a warning, so the object is still built; later calls that read the
    // type's codes will fail on it.
    if ( tableObjectType == null )
    {
      log.warn( "couldn't find type '" + getTypeId() + "'" );
    }
  }

  /**
   * Construct a manufactured object from a job item.
   * @param jobItem
   */
  public ReposTableObject( ReposJobItem jobItem )
  {
    try
    {
      // Set first, so the object counts as manufactured even though it gets a data object and a
      // type.
      exists = false;
      DataAccessManager dataAccessManager = new DataAccessManager();
      // A data object is created for the job item's table-object row id rather than loaded. Only
      // the description is copied onto it, so getPrimaryKey works but fields such as the parameter
      // string are not filled here.
      tableObjectDataObject = ( ReposTableObjectDataObject )
        dataAccessManager.createDataObject( DataObjectType.TABLE_OBJECT, jobItem.getTableObjectRowId() );

      tableObjectDataObject.setDescription( jobItem.getObjectDescription() );

      // The owning table is built from its display name alone.
      owningTable = ReposTable.createReposTableInstanceWithName( jobItem.getOwningTableDisplayName() );

      tableObjectType = jobItem.getTableObjectType();
    }
    catch ( DataAccessException e )
    {
      // The data access failure becomes unchecked, and the job item's key and its table-object row
      // id are passed as message arguments.
      throw new SipRuntimeException( "SIP-10303",
                                     new String[] { jobItem.getPrimaryKey(), jobItem.getTableObjectRowId() },
                                     null, e );
    }
  }
  
  /**
   * Checks run in a fixed order, and the first failure wins: manufactured, then invalid, then not
   * a procedure, then already running. The first two and the running check throw
   * SipRuntimeException instances, which execute catches. The type check throws
   * UnsupportedOperationException instead.
   */
  private void assertCanExecute( ConnectionData connectionData ) throws ReposException
  {
    if ( !exists )
    {
      throw SipRuntimeException.createNotExternalized(
        "Table object can not be executed: " + getObjectName() + "(" + getPrimaryKey() +
        ") because object is only a manufactured one.", this, null );
    }

    if ( !isValid() )
    {
      throw SipRuntimeException.createNotExternalized(
        "Table object can not be executed: " + getObjectName() + "(" + getPrimaryKey() +
        ") because object is invalid.", this, null );
    }

    // Object type code "P" marks a procedure. Any other code cannot be executed.
    if ( !getTableObjectType().getObjectTypeCode().equals( "P" ) )
    {
      throw new UnsupportedOperationException( "This object cannot be executed as it is not a procedure." );
    }

    // Determine if procedure is already running
    try
    {
      int runningJobCount = 0;
      DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
      // Counts JOB_CONTROL rows for this key whose status is PROCESSING. A single such row is
      // enough to block another run.
      runningJobCount = dataAccessManager.getRowCount( DataObjectType.JOB_CONTROL,
                                                       new QueryCriteriaJobItem( getPrimaryKey(),
                                                                                 JobRunStatus.PROCESSING.getId() ) );

      if ( runningJobCount != 0 )
      {
        throw SipRuntimeException.createNotExternalized(
          "Table object can not be executed: " + getObjectName() + "(" + getPrimaryKey() + ") because already running.",
          this + " runningJobCount=" + runningJobCount, null );
      }
    }
    catch ( DataAccessException e )
    {
      // A failed count is reported as a checked ReposException rather than as "already running".
      throw new ReposException( e, "Couldn't determine if the procedure is executing due to data access error: " +
                                getObjectName() + "(" + getPrimaryKey() + ")" );
    }
  }

  /** Unable to have the procedure run for some reason. Let the user
 * know in the job browser. */
  private void writeJobFailure( ConnectionData connectionData, String failureMessage )
  {
    // Records a FAILED job-control row so the failure shows up even though the procedure never
    // reported one itself. Every exception in here, including a null type or owning table, is
    // logged and swallowed, so callers continue with their own error handling.
    try
    {
      //Get the schema
      DataAccessManager dataAccessManager = new DataAccessManager( connectionData );

      // Create c_repos_job_control record
      ReposJobControlDataObject jobControlItem = ( ReposJobControlDataObject )
        dataAccessManager.createDataObject( DataObjectType.JOB_CONTROL );

      //reuse job control rowid if already set for this instance    
      if (rowidJobControl!=null){
        // rowidJobControl is set only by createCustomJob. When present, the failure is written
        // against the job-control row already started for this instance instead of a fresh one.
        jobControlItem.setPrimaryKey( rowidJobControl );  
        jobControlItem.forceExisting();
      }
      
      jobControlItem.setRunStatus( new Integer( JobRunStatus.FAILED.getId() ) );
      jobControlItem.setOwningTableDisplayName( getOwningTable().getDisplayName() );
      jobControlItem.setOwningTableRowId( getOwningTable().getPrimaryKey() );
      jobControlItem.setSystemName( ReposSystem.getDefaultSystem( connectionData ).getName() );
      // truncate the message to 1024
      if (failureMessage != null && failureMessage.length() > 1024)
      {
        log.warn( "Job for " + getOwningTable().getDisplayName() + ": truncating failure message too large for C_REPOS_JOB_CONTROL: " + failureMessage );
        // A message longer than 1024 characters keeps only its first 1023. For example, a
        // 1500-character message is cut to characters 0 through 1022.
        failureMessage = failureMessage.substring( 0, 1024-1 );
      }
      jobControlItem.setStatusMessage( failureMessage );
      jobControlItem.setObjectDescription( getDescription() );
      jobControlItem.setTableObjectRowId( getPrimaryKey() );
      jobControlItem.setObjectTypeCode( getTableObjectType().getObjectTypeCode() );
      jobControlItem.setObjectFunctionTypeCode( getTableObjectType().getObjectFunctionTypeCode() );

      // Group row ids are only copied when set, so an ungrouped run leaves those columns as the
      // new data object has them.
      if ( jobGroupControlRowId != null )
        jobControlItem.setRowidJobGroupControl( jobGroupControlRowId );

      if ( jobGroupItemRowId != null )
        jobControlItem.setRowidJobGroupItem( jobGroupItemRowId );

      dataAccessManager.commit( jobControlItem );
    }
    catch ( Exception e )
    {
      // Don't throw another exception if this fails.
      log.error( "Unable to write failure message to job control table.", e );
    }
  }

  // //////// REQUIRED REPOSOBJECT METHODS /////////////////////

  public String getPrimaryKey()
  {
    // Trimmed because stored keys may carry padding. equals, identifyJobItems and
    // identifyProcessingJobItem all compare this trimmed form.
    return tableObjectDataObject.getPrimaryKey().trim();
  }

  public ReposObject duplicate()
  {
    // The job group row ids and the job control row id are not copied, so the copy starts without
    // them. A type or owning table that was never set stays unset in the copy.
    ReposTableObject newTO = new ReposTableObject();

    newTO.tableObjectDataObject = ( ReposTableObjectDataObject )tableObjectDataObject.duplicate();
    newTO.tableObjectType       = ( tableObjectType == null ) ? null : ( ReposDatabaseObjectType )tableObjectType.duplicate();
    newTO.owningTable           = ( owningTable == null ) ? null : ( ReposTable )owningTable.duplicate();
    // Copying the flag keeps a manufactured original manufactured in its copy, so the copy cannot
    // execute either.
    newTO.exists                = exists;
    
    return newTO;
  }

  public void commit( ConnectionData connectionData )
  throws ReposException
  {
    // Table objects are read-only through this class: commit and delete both throw
    // UnsupportedOperationException.
    throw new UnsupportedOperationException( "This object cannot be committed." );
  }

  public void delete( ConnectionData connectionData )
  throws ReposException
  {
    throw new UnsupportedOperationException( "This object cannot be committed." );
  }

  public Element toXml( Document targetDocument )
  {
    // There is no XML form: toXml returns null and fromXml ignores its input.
    return null;
  }

  public void fromXml( Element xmlElement )
  {
  }

  @Override
  public boolean equals( Object obj )
  {
    // Equality depends only on the trimmed primary key; type, owning table and properties are
    // ignored. null or any other class compares unequal.
    if ( obj instanceof ReposTableObject )
    {
    	return ( ( ReposTableObject )obj ).getPrimaryKey().equals( getPrimaryKey() );

    } else {
      return false;
    }
  }
  
  /**
   * Support sorting by description.
   * @param obj
   * @return
   */
  public int compareTo( ReposTableObject obj )
  {
    // Ordering uses String.compareTo on descriptions, so it is case-sensitive. Two objects with
    // equal descriptions compare as 0 even when their keys differ.
    return getDescription().compareTo( obj.getDescription() );
  }

  // //////// UNIQUE INTERFACE METHODS /////////////////////

  public String getObjectName()
  {
    return tableObjectDataObject.getObjectName();
  }

  public String getParameter()
  {
    return tableObjectDataObject.getParameter();
  }

  public String getDescription()
  {
    return tableObjectDataObject.getDescription();
  }
  
  public String getTypeId()
  {
    // Both codes are trimmed before joining, so object code "P " and function code "ZB" give
    // "PZB". getPublicTableObject splits an id like this back apart by taking its first character
    // as the object type.
    return tableObjectDataObject.getObjectTypeCode().trim() +
           tableObjectDataObject.getObjectFunctionTypeCode().trim();
  }

  public ReposDatabaseObjectType getTableObjectType()
  {
    return tableObjectType;
  }
  
  public ReposTable getOwningTable()
  {
    return owningTable;
  }

  public boolean isValid()
  {
    // Valid means not manufactured and having a public indicator. The indicator's value itself is
    // not examined.
    return exists && tableObjectDataObject.getPublicIndicator() != null;
  }

  public int isValidToExecute()
  {
    // The valid indicator's string form is parsed, so "1" gives 1. A non-numeric value throws
    // NumberFormatException.
    return Integer.parseInt( tableObjectDataObject.getValidIndicator().toString() );
  }
  
  private boolean isCleanseFunction()
  {
    return getTableObjectType().getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.CLEANSE );
  }

  /**
   * Reports most problems through its boolean result instead of throwing. Check failures raised as
   * SipRuntimeException are logged and give false.
   */
  public boolean execute( ConnectionData connectionData ) throws ReposException
  {
    try
    {
      assertCanExecute( connectionData );
    }
    catch ( SipRuntimeException e )
    {
      log.warn("unable to execute " + this, e);
      return false;
    }
    
    // If table object is a cleanse execute it right now and return the call.
    // This is the only procedure that is executed in this way.
    if ( isCleanseFunction() )
    {
      try
      {
        //Get the schema
        DataAccessManager dataAccessManager = new DataAccessManager( connectionData );

        // Passing true makes an IN_RUN_SYNCH parameter "false", even though the cleanse call runs
        // on this thread and this method waits for it.
        DataAccessExecutionObject executionObject = createExecutionObject( connectionData, dataAccessManager, true );
        executeProc( connectionData, dataAccessManager, executionObject );

        return true;
      }
      catch ( Exception e )
      {
        log.error( "Failed executing procedure: " + getDescription(), e );
        return false;
      }
    }
    else
    {
      try
      {
        // Other procedures run on a separate thread that builds its call with async false, so
        // IN_RUN_SYNCH becomes "true" there.
        TableObjectExecutionThread procedureExecutionThread = new TableObjectExecutionThread( connectionData );
        procedureExecutionThread.start();  
        log.debug( "Waiting to check procedure execute status: " + getDescription() );
        // Polls every 10 ms until the thread either sets its started flag, which happens just
        // before the call begins, or records an exception while building the call.
        while ( !procedureExecutionThread.isProcedureStarted() && 
                !procedureExecutionThread.didProcedureExceptionOccur() )
        {
          Thread.sleep( 10 );
        }
        log.debug( "Procedure execute status (started OK?): " + ( !procedureExecutionThread.didProcedureExceptionOccur() ) );
        // The extra half-second lets an exception thrown shortly after the call starts be seen and
        // reported as false. Failures after this point are only recorded in the thread.
        Thread.sleep( 500 );
        
        if (!procedureExecutionThread.didProcedureExceptionOccur()){
          return true;
        } else {
          log.warn("Procedure exception occurred while waiting after executing procedure");
          return false; 
        }
      }
      catch ( Exception e )
      {
        log.error( "Couldn't start procedure execution: " + getDescription(), e );
        // Errors while starting or waiting, such as an interrupted sleep, are logged and also
        // written as a failed job-control row.
        writeJobFailure( connectionData, "Couldn't start procedure execution: " + NestedException.extractMainMessage( e ) );
        return false;
      }
    }
  }
  
  /**
   * Runs an already built call. For custom jobs it writes the completion entry under
   * rowidJobControl, so createExecutionObject must have run first. On failure, custom jobs get a
   * FAILED completion with code 0 and cleanse procedures get a failure row; other types record
   * nothing here, and the exception is always rethrown.
   */
  private void executeProc( ConnectionData conn, DataAccessManager dam, DataAccessExecutionObject proc ) throws SipException{
    try{
      dam.execute( proc );
      
      if (isCustomJob()){
        // The cast holds because createExecutionObject always creates an EXECUTE_PROCEDURE object.
        // If writing the completion entry throws, the catches below record the job as failed.
        ExecutionObjectExecuteProcedure proc2 = ( ExecutionObjectExecuteProcedure )proc;
        JobControl.writeCompletedJobControlEntry(conn, rowidJobControl, returnCodeToJobRunStatus(proc2.getOutParamReturnCode()), proc2.getOutParamReturnCode(), proc2.getOutParamErrMsg(), true);        
      }

    } catch (RuntimeException e){
      if (isCustomJob()){
        JobControl.writeCompletedJobControlEntry(conn, rowidJobControl, JobRunStatus.FAILED, 0, e.getLocalizedMessage(), true);        
      } else if (isCleanseFunction()){
        writeJobFailure( conn, "Error executing cleanse: " + NestedException.extractMainMessage( e ) );  
      }
      throw e;
    } catch ( SipException e ){
      if (isCustomJob()){
        JobControl.writeCompletedJobControlEntry(conn, rowidJobControl, JobRunStatus.FAILED, 0, e.getLocalizedMessage(), true);        
      } else if (isCleanseFunction()){
        writeJobFailure( conn, "Error executing cleanse: " + NestedException.extractMainMessage( e ) );  
      }
      throw e;
    }
  }
  
  private static JobRunStatus returnCodeToJobRunStatus(int outParamReturnCode){
    // Zero or any positive return code counts as success, so 0 gives COMPLETED_SUCCESSFULLY and -1
    // gives FAILED.
    if ( outParamReturnCode>=0 ){
      return JobRunStatus.COMPLETED_SUCCESSFULLY;
    } else {
      return JobRunStatus.FAILED;
    }
  }
  
  /** Execute the stored process. Throw an exception if there is a
 * problem. */
  public void executeSync( ConnectionData conn ) throws SipException{
    //  Determine if procedure is already running
    assertCanExecute( conn );
    //Get the schema
    DataAccessManager dam = new DataAccessManager( conn );
    
    // Built with async false, so IN_RUN_SYNCH is "true". Any failure here or in executeProc
    // propagates to the caller.
    DataAccessExecutionObject proc = createExecutionObject( conn, dam, false );
    
    executeProc( conn, dam, proc );
  }

  /**
   * Starts executing the stored procedure asynchronously.
   * Note: this method returns as soon as the procedure execution thread is started.
   * @param connectionData
   * @return the started execution thread
   */
  public TableObjectExecutionThread executeAsync( ConnectionData connectionData ) throws ReposException
  {
    // Unlike execute, this does not wait for the call to start. Callers use the returned thread's
    // flags or waitUntilFinished to learn the outcome.
    assertCanExecute( connectionData );
    
    TableObjectExecutionThread thread = new TableObjectExecutionThread( connectionData );
    thread.start();

    return thread;
  }
  
  /**
   * Finds all the job items which matches this table object.
   * @param jobItems
   * @return
   */
  public List<ReposJobItem> identifyJobItems( List<ReposJobItem> jobItems )
  {
    // Keeps the input order. An empty input, or one with no item whose table-object row id equals
    // the trimmed key, gives an empty list.
    List<ReposJobItem> tableObjectJobItems = new ArrayList<ReposJobItem>();

    for ( ReposJobItem jobItem : jobItems )
    {
      if ( getPrimaryKey().equals( jobItem.getTableObjectRowId() ) )
      {
        tableObjectJobItems.add( jobItem );
      }
    }
    return tableObjectJobItems;
  }

  /**
   * Find the first processing job item which matches this table object.
   * @param jobItems
   * @return
   */
  public ReposJobItem identifyProcessingJobItem( List<ReposJobItem> jobItems )
  {
    // Returns the first match in list order that is PROCESSING, or null when there is none.
    for ( ReposJobItem jobItem : jobItems )
    {
      if ( getPrimaryKey().equals( jobItem.getTableObjectRowId() ) &&
          jobItem.getRunStatus().equals( JobRunStatus.PROCESSING ) )
      {
        return jobItem;
      }
    }

    return null;
  }

  /**
   * Determines if the table object is currently executing or not executing based on
   * the job control entries.
   * @param jobItems
   * @return
   */
  public TableObjectStatus determineCurrentStatus( List<ReposJobItem> jobItems )
  {
    // Manufactured objects report NOT_AVAILABLE before any job items are looked at.
    if ( !exists )
    {
      return TableObjectStatus.NOT_AVAILABLE;
    }

    if ( jobItems.isEmpty() )
    {
      // Job browser will show that the procedure hasn't been run yet if there is
      // no job control information.
      return TableObjectStatus.NOT_EXECUTING;
    }

    // Iterate through the job control items for all the table objects. Then iterate through
    // the job control items for this specific table object to find the most recent.
    List<ReposJobItem> objectJobItems = identifyJobItems( jobItems );

    if ( objectJobItems.isEmpty() )
    {
      return TableObjectStatus.NOT_EXECUTING;
    }

    // Starts from the first matching item and replaces it only when secondsBetween(current pick,
    // candidate) is -5 or less. A result of -3, or any positive result, keeps the current pick, so
    // near-equal times favour the earlier-listed item.
    ReposJobItem mostRecentJobItem = objectJobItems.get( 0 );

    for ( ReposJobItem jobItem : objectJobItems )
    {
      if ( DateUtil.secondsBetween( mostRecentJobItem.getStartRunDateTime(),
                                    jobItem.getStartRunDateTime() ) <= -5 )
      {
        // Allow 5 second variance. MUST BE A NEGATIVE MORE THAN 5 SECONDS
        mostRecentJobItem = jobItem;
      }
    }
    
    
    // Only the chosen item's status counts; an older item still marked PROCESSING is ignored.
    if ( mostRecentJobItem.getRunStatus().equals( JobRunStatus.PROCESSING) )
    {
      return TableObjectStatus.EXECUTING;
    }
  
    return TableObjectStatus.NOT_EXECUTING;
  }

  public boolean canSetForceUpdate()
  {
    // True only for load procedures whose owning table is an XO or base object table. The owning
    // table must be set before calling this.
    return tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.LOAD ) &&
           ( getOwningTable().getType() == TableType.XO || getOwningTable().getType() == TableType.BASE_OBJECT );
  }

  public boolean canSetDirtyRecords()
  {
    // Same rule as canSetForceUpdate, but for backfill procedures.
    return tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.BACKFILL ) &&
           ( getOwningTable().getType() == TableType.XO || getOwningTable().getType() == TableType.BASE_OBJECT );
  }

  public boolean canRegenerateMatchTokens()
  {
    // Same rule as canSetForceUpdate, but for match-token generation procedures.
    return tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.GEN_MATCH_TOKENS ) &&
           ( getOwningTable().getType() == TableType.XO || getOwningTable().getType() == TableType.BASE_OBJECT );
  }
  
  public boolean canSetMatchSet()
  {
    // Accepts match, match-merge and external-match codes. Unlike its siblings, it reads the
    // untrimmed code from the data object instead of the resolved type.
    return ( tableObjectDataObject.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.MATCH ) ||
             tableObjectDataObject.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.MATCH_MERGE ) ||
             tableObjectDataObject.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.EXTERNAL_MATCH ) ) &&
           ( getOwningTable().getType() == TableType.XO || getOwningTable().getType() == TableType.BASE_OBJECT );
  }

  /**
   * Stores a property which indicates if the table object should be forced to update
   * if possible.
   * @param forceUpdate
   */
  public void setForceUpdate( boolean forceUpdate )
  {
    // The stored "1" or "0" string is what a FORCE_UPDATE_IND parameter token later receives. When
    // it was never set, the parameter becomes the integer 0.
    if ( !tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.LOAD ) )
    {
      throw new UnsupportedOperationException(
        "Can only set FORCE UPDATE on load procedures, not " + tableObjectType.getPrimaryKey() );
    }

    setProperty( "FORCE_UPDATE_IND", forceUpdate ? "1" : "0" );
  }

  /**
   * Stores a property which indicates if only dirty records should be processed.
   * @param dirtyRecords
   */
  public void setDirtyRecords( boolean dirtyRecords )
  {
    // Backs the IN_DIRTY_ONLY_IND parameter. When it was never set, that parameter becomes an
    // INTEGER null.
    if ( !tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.BACKFILL ) )
    {
      throw new UnsupportedOperationException(
        "Can only set Dirty records on backfill procedures, not " + tableObjectType.getPrimaryKey() );
    }

    setProperty( "IN_DIRTY_ONLY_IND", dirtyRecords ? "1" : "0" );
  }

  public void setRegenerateMatchTokens( boolean flag )
  {
    if ( !tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.GEN_MATCH_TOKENS ) )
    {
      throw new UnsupportedOperationException(
        "Can only set Regenerate Match Tokens on generate match tokens " +
        "procedures, not " + tableObjectType.getPrimaryKey() );
    }

    // Backs the IN_FULL_RESTRIP_IND parameter. When it was never set, that parameter becomes the
    // integer 0.
    setProperty( "IN_FULL_RESTRIP_IND", flag ? "1" : "0" );
  }
  
  /**
   * Stores a property for the match sets to use.
   * @param matchSetName
   */
  public void setMatchSetName( String matchSetName )
  {
    // Allowed for the same three match codes that canSetMatchSet accepts, here checked against the
    // resolved type.
    if ( !tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.MATCH ) &&
         !tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.EXTERNAL_MATCH ) &&
         !tableObjectType.getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.MATCH_MERGE ) )
    {
      throw new UnsupportedOperationException(
        "Can only set Match Set on Match procedures, not " + tableObjectType.getPrimaryKey() );
    }

    setProperty( "IN_MATCH_SET_NAME", matchSetName );
  }


  public void setJobGroupControlRowId(String jobGroupControlRowId)
  {
    // The field feeds job-control rows, while the property feeds the ROWID_JOB_GRP_CTRL parameter
    // token, so both are kept in step.
    this.jobGroupControlRowId = jobGroupControlRowId;
    setProperty( "ROWID_JOB_GRP_CTRL", jobGroupControlRowId );
  }

  public void setJobGroupItemRowId(String jobGroupItemRowId)
  {
    // Same pairing as setJobGroupControlRowId, for the ROWID_JOB_GRP_ITEM parameter.
    this.jobGroupItemRowId = jobGroupItemRowId;
    setProperty( "ROWID_JOB_GRP_ITEM", jobGroupItemRowId );
  }


  /**
   * Indicates whether this ReposTableObject represents an existing table object or one that is only manufactured.
   * @return
   */
  public boolean exists() 
  {
    return exists;
  }
  
  public ReposJobItem markAsIncomplete(ConnectionData connectionData) throws ReposException
  {
    ReposJobItem jobItem = null;
    try
    {
      ( ( ConnectionDataDetails )connectionData ).startSingleTransaction();
      try
      {
        List<ReposJobItem> jobItems = ReposJobItem.getJobItemsForTableObject( connectionData, this );
        // Only a PROCESSING item is marked, and null means there was nothing to mark.
        jobItem = identifyProcessingJobItem( jobItems );
        if (jobItem == null)
          return null;
        jobItem.markAsIncomplete( connectionData );
        return jobItem;
      }
      finally
      {
        ( ( ConnectionDataDetails )connectionData ).endSingleTransaction();
      }
    }
    catch ( DataAccessException e )
    {
      throw new ReposException( e, "Unable to mark table object as incomplete due to data error", log );
    }
  }

  public static List<ReposTableObject> getPublicTableObjects( ConnectionData connectionData )
    throws ReposException
  {
    log.debug( "Getting public table object information" );

    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager( connectionData );

      // Loads every row matching the public-records criteria. The objects built from them have no
      // owning table attached.
      List<ReposTableObjectDataObject> tableObjectsList =
        dataAccessManager.loadDataObjects( DataObjectType.TABLE_OBJECT,
                                           new QueryCriteriaPublicRecords() );

      // Called before the objects are built, since each constructor looks up its type from
      // getDatabaseObjectTypes.
      ReposDatabaseObjectType.markDatabaseObjectTypesForReload();

      List<ReposTableObject> tableObjects = new ArrayList<ReposTableObject>();

      for ( ReposTableObjectDataObject tableObjectDataObject : tableObjectsList )
      {
        tableObjects.add(
          new ReposTableObject ( connectionData, tableObjectDataObject ) );
      }

      return tableObjects;
    }
    catch ( DataAccessException e )
    {
      throw new ReposException( e, "Couldn't load the table object information due to data access error.", log );
    }
  }

  /**
  *  Get the public table object whose type and owning table matches the input parameters.
  *  Note that without the owning table, there could be more than one procedure for a database object
  *  type.  So this is a little more unique.
  * @param connectionData
  * @param tableObjectTypeId
  * @param table
  * @return
  * @throws ReposException
  */
 public static ReposTableObject getPublicTableObject( ConnectionData connectionData,
                                                     String tableObjectTypeId,
                                                     ReposTable table )
   throws ReposException
 {
   // The table must not be null, because its name is logged before the query runs.
   log.debug( "Getting public table object of type " + tableObjectTypeId + " for table " +
              table.getPhysicalName() );

   try
   {
     DataAccessManager dataAccessManager = new DataAccessManager( connectionData );

     ReposTableObjectDataObject tableObjectDataObject = ( ReposTableObjectDataObject )
       dataAccessManager.loadDataObject( DataObjectType.TABLE_OBJECT,
                                         new QueryCriteriaTableObjectByType(
                                         tableObjectTypeId.substring(0, 1),
                                         tableObjectTypeId.substring(1),                                      
                                         table.getPrimaryKey() ) );
     if ( tableObjectDataObject == null )
     {
       return null;
     }
     else
     {
       ReposDatabaseObjectType.markDatabaseObjectTypesForReload();

       ReposTableObject tableObject =
         new ReposTableObject( connectionData, tableObjectDataObject );

       // Assigned directly, so setOwningTable's row-id comparison is not applied here.
       tableObject.owningTable = table;

       return tableObject;
     }
   }
   catch ( DataAccessException e )
   {
     throw new ReposException( e, "There was a problem querying for the table object of type " +
                               tableObjectTypeId + " for table " + table.getPhysicalName() +
                               " due to data access error.", log );
   }
 }

  /**
   * Gets the table object using the id
   * @param connectionData
   * @param tableObjectId
   * @return
   * @throws ReposException
   */
  public static ReposTableObject getPublicTableObject(
    ConnectionData connectionData,
    String tableObjectId)
    throws ReposException
  {
    log.debug( "Getting public table object by id " + tableObjectId );
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
      // Returns null when no row matches. The owning table is left unset, so callers needing it
      // must call setOwningTable.
      ReposTableObjectDataObject tableObjectDataObject =
        (ReposTableObjectDataObject) dataAccessManager.loadDataObject(
          DataObjectType.TABLE_OBJECT, new QueryCriteriaTableObject( tableObjectId ) );

      if (tableObjectDataObject == null)
      {
        return null;
      }
      else
      {
        ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
        return new ReposTableObject( connectionData, tableObjectDataObject );
      }
    }
    catch ( DataAccessException e )
    {
      throw new ReposException( e, "There was a problem querying for the table object by id " +
                                tableObjectId + " due to data access error.", log );
    }
  }
  
  /**
   * Set the owning table.
   * @param owningTable
   */
  public void setOwningTable( ReposTable owningTable )
  {
    // Both sides are trimmed before comparing. A table whose key differs from the stored
    // owning-table row id is rejected with an unchecked exception.
    if ( tableObjectDataObject.getOwningTableRowId().trim().equals( owningTable.getPrimaryKey().trim() ) )
    {
      this.owningTable = owningTable;
    }
    else
    {
      throw SipRuntimeException.createNotExternalized(
          "Internal error: Can not set owningTable if rowid does not match, pk=" +
          getPrimaryKey() + "owningTable=" + tableObjectDataObject.getOwningTableRowId(),
          owningTable.getPrimaryKey(), null );       
    }
  }

  /**
   * Gets all of the public table objects and their owning tables.
   * @param connectionData
   * @return
   * @throws ReposException
   */
  public static List<ReposTableObject> getPublicTableObjectsWithOwningTables(
                ConnectionData connectionData)
    throws ReposException
  {
    log.debug( "Getting public table objects with owning tables." );
    
    // Owning tables are fetched with row-id queries rather than one query per object.
    List<ReposTableObject> tableObjects = getPublicTableObjects( connectionData );
    if ( tableObjects.isEmpty() )
    {
      return tableObjects;
    }

    // Owning tables are queried in batches of 1000 row ids
    for ( int batchStartIndex = 0 ;
          batchStartIndex < tableObjects.size() ;
          batchStartIndex+= 1000 ) 
    {
      // The last batch takes only what is left: 2500 objects give batches starting at 0, 1000 and
      // 2000 with sizes 1000, 1000 and 500.
      int batchSize = ( ( tableObjects.size() - batchStartIndex ) < 1000 ) ?
                      ( tableObjects.size() - batchStartIndex ) :
                      1000; 
      List<ReposTable> owningTables = null;
      String[] owningTableRowIds = new String[batchSize];
    
      // Retrieve owning tables
      for (int i=0; i < batchSize; ++i)
      {
        int tableIndex = batchStartIndex +  i;
        // Row ids go into the query untrimmed; the matching below compares against the trimmed
        // form.
        owningTableRowIds[i] = tableObjects.get( tableIndex ).tableObjectDataObject.getOwningTableRowId();
      }

      owningTables = (List<ReposTable>) ReposTable.getTables( connectionData, new QueryCriteriaTableByRowId(owningTableRowIds) );
      // Every object is checked against each batch's tables, not just the objects in that batch.
      // An object whose table was not returned keeps a null owning table.
      for ( ReposTableObject tableObject : tableObjects )
      {
        for ( ReposTable columnOwningTable : owningTables )
        {
          if ( columnOwningTable.getPrimaryKey().equals( tableObject.tableObjectDataObject.getOwningTableRowId().trim() ) )
          {
            tableObject.owningTable = columnOwningTable;
            break;
          }
        }
      }
    }
    
    return tableObjects;
  }

  public static ReposTableObject identifyTableObject( List<ReposTableObject> tableObjectList, String tableObjectTypeId )
  {
    // First object whose type id equals the argument exactly, or null when none does.
    for ( ReposTableObject tableObject : tableObjectList )
    {
      if ( tableObject.getTypeId().equals( tableObjectTypeId ) )
      {
        return tableObject;
      }
    }

    return null;
  }
  
  public boolean isCustomJob(){
    // Needs a resolved type, so it fails for an object whose type lookup failed.
    return getTableObjectType().getObjectFunctionTypeCode().equals( ObjectFunctionTypeCode.CUSTOM_BATCH_JOB );
  }

  /**
   * Builds the procedure call named by getObjectName. Custom jobs take their fixed parameters from
   * createCustomJob; for other objects, a null parameter string means no parameters are set at
   * all.
   */
  private DataAccessExecutionObject createExecutionObject( ConnectionData connectionData,
                                                 DataAccessManager dataAccessManager,
                                                 boolean async ) throws SipException{
    try{    
    //Cast the execution object
    ExecutionObjectExecuteProcedure executeProcedure = ( ExecutionObjectExecuteProcedure )
        dataAccessManager.createExecutionObject( ExecutionObjectType.EXECUTE_PROCEDURE );
  
    executeProcedure.setProcedure( getObjectName() );
    
    if (isCustomJob()){
      return createCustomJob( connectionData, executeProcedure );
    }
  
    // Build parameters List
    
    if ( tableObjectDataObject.getParameter() != null )
    {
      List<Object> parameters = new ArrayList<Object>();
  
      // Obtain the parameters (from tableObjectDataObject) as a list of tokens. Then, process each
      // token. Add each parameter to the final list passed to the stored procedure. Only replace
      // the proper keyword with the property defined in the system (where appropriate).
      Tokenizer parameterTokenizer = new Tokenizer( tableObjectDataObject.getParameter(), ',' );
      while ( parameterTokenizer.hasMoreTokens() )
      {
        String string = StringUtil.leftTrim( parameterTokenizer.nextToken(), " " );
        log.debug( "Parameter = \"" + string + "\"" );
        Object parameterValue = string;
        // Keywords match by prefix, so anything starting with one is replaced, and any other token
        // is passed as its literal string. For example, tokens "FORCE_UPDATE_IND", " IN_RUN_SYNCH"
        // and "abc", with force update set true and async false, give "1", "true" and "abc".
        if( string.equals("NULL")){
          parameterValue = new NullValueDescriptor(Types.VARCHAR);          
        } else if ( string.startsWith( "FORCE_UPDATE_IND" ) )
        {
          // If the flag is not tied to a particular table object type code for which it
          // makes sense to set the flag, then assume no force update.
         parameterValue = getProperty( "FORCE_UPDATE_IND" );
         if ( parameterValue == null )
         {
           parameterValue = new Integer( 0 );
         }
        }
        else if ( string.startsWith( "IN_FULL_RESTRIP_IND" ) )
        {
          parameterValue = getProperty( "IN_FULL_RESTRIP_IND" );
          if ( parameterValue == null )
          {
            parameterValue = new Integer( 0 );
          }
        }
        else if ( string.startsWith( "IN_VALIDATE_TABLE_NAME" ) )
        {
          parameterValue = getProperty( "IN_VALIDATE_TABLE_NAME" );
          if ( parameterValue == null )
          {
            parameterValue = new NullValueDescriptor( Types.VARCHAR );
          }
        }
        else if ( string.startsWith( "IN_VALIDATE_LEVEL_NO" ) )
        {
          parameterValue = getProperty( "IN_VALIDATE_LEVEL_NO" );
          if ( parameterValue == null )
          {
            parameterValue = new NullValueDescriptor( Types.INTEGER );
          }
        }
        else if ( string.startsWith( "IN_MATCH_SET_NAME" ) )
        {
          parameterValue = getProperty( "IN_MATCH_SET_NAME" );
          if ( parameterValue == null )
          {
            parameterValue = new NullValueDescriptor( Types.VARCHAR );
          }
        }
        else if ( string.startsWith( "ROWID_JOB_GRP_CTRL" ) )
        {
          parameterValue = getProperty( "ROWID_JOB_GRP_CTRL" );
          if ( parameterValue == null )
          {
            parameterValue = new NullValueDescriptor( Types.VARCHAR );
          }
        }
        else if ( string.startsWith( "ROWID_JOB_GRP_ITEM" ) )
        {
          parameterValue = getProperty( "ROWID_JOB_GRP_ITEM" );
          if ( parameterValue == null )
          {
            parameterValue = new NullValueDescriptor( Types.VARCHAR );
          }
        }
        else if ( string.startsWith( "IN_STG_ROWID_TABLE" ) )
        {
          // Sends the owning table's key, so an owning table must be attached before executing a
          // procedure that takes this token.
          parameterValue = getOwningTable().getPrimaryKey();
          if ( parameterValue == null )
          {
            parameterValue = new NullValueDescriptor( Types.VARCHAR );
          }
        } 
        else if (string.startsWith( "IN_RUN_SYNCH" ) )
        {  
          // A string, not a boolean: async true gives "false".
          parameterValue = String.valueOf(!async);
        }
        else if( string.startsWith( "IN_DIRTY_ONLY_IND" ) )
        {
          parameterValue = getProperty( "IN_DIRTY_ONLY_IND" );
          if ( parameterValue == null )
          {
            parameterValue = new NullValueDescriptor( Types.INTEGER );
          }
        }
        parameters.add( parameterValue );
      }
  
      // Parameters keep the order of their tokens in the parameter string.
      executeProcedure.setParameters( parameters.toArray( new Object[0] ) );
    }
    return executeProcedure;
    
    } catch ( SipException e ){
      // A SipException while building, including one from createCustomJob, is recorded as a failed
      // job-control row before being rethrown.
      writeJobFailure( connectionData, "Couldn't start procedure execution: " + 
          NestedException.extractMainMessage( e ) );
      throw e;
    }
  }
  
  private DataAccessExecutionObject createCustomJob( ConnectionData conn,
                                                     ExecutionObjectExecuteProcedure proc ) throws SipException{
    // initialize
    try{
      // Writes the starting entry before the call exists and stores its row id on this instance.
      // executeProc and writeJobFailure then reuse that id.
      rowidJobControl = JobControl.writeStartingJobControlEntry(
        conn, owningTable, getDescription(), tableObjectDataObject.getObjectTypeCode(),
        tableObjectDataObject.getObjectFunctionTypeCode(), jobGroupControlRowId, jobGroupItemRowId, getPrimaryKey(), true );
      if ( rowidJobControl==null ){
        // A custom job cannot proceed without a job-control row to report into.
        throw new IllegalStateException( "rowidJobControl required for a custom job" );
      }

      // set required parameters
      proc.setParameters( new Object[]{
        tableObjectDataObject.getRowId(),
        rowidJobControl,
        "ERR_MSG",
        "RETURN_CODE"
      } );
      return proc;
    } catch (ProcessLockedException e){
      // A lock conflict becomes unchecked, so it bypasses createExecutionObject's SipException
      // handling and reaches the caller without a failure row.
      throw SipRuntimeException.createNotExternalized( null, null, e );
    } 
  }
  
  /**
   * Inner class for accessing repository object table object execution.
   */
  public class TableObjectExecutionThread extends Thread
  {
    /**
     * Shadows the outer class's logger, so log calls in this class use this Logger.
     */
    private final Logger log = Logger.getLogger( TableObjectExecutionThread.class );
    
    private ConnectionData connectionData;
    private boolean procedureStarted = false;
    private boolean procedureFinished = false;
    private boolean finished = false;
    private String exceptionMessage = null;
  
    public TableObjectExecutionThread( ConnectionData connectionData )
    {
      log.debug("Table object execution thread instantiated");
      // Works on a duplicate so the thread does not share the caller's connection data instance.
      this.connectionData = connectionData.duplicate();
    }

    @Override
    public void run()
    {
      try
      {
        this.exceptionMessage = null;
        
        //Get the schema
        DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
  
        DataAccessExecutionObject executionObject;
        try{
          // A build failure records its message and returns before procedureStarted is set. That
          // message is what ends execute's polling loop.
          executionObject = createExecutionObject( connectionData, dataAccessManager, false );
        } catch (Exception e){
          exceptionMessage = SipRuntimeException.getAllMessages( e, "\n" );
          return;
        }
        try
        {
          // Set just before the call begins, so execute's poll ends as soon as execution is about
          // to start; its extra wait covers early failures.
          procedureStarted = true;
          executeProc( connectionData, dataAccessManager, executionObject );
          // Stays false when the call throws, so isProcedureFinished means the call completed
          // without an exception.
          procedureFinished = true;
        }
        catch ( Exception e )
        {
          SipRuntimeException sipe = SipRuntimeException.
            createNotExternalized( "Failed to execute table object '" +
                                   getObjectName() +"'", getObjectName(), e );
          log.error( this, sipe );
          // A non-null message is what didProcedureExceptionOccur reports.
          exceptionMessage = SipRuntimeException.getAllMessages( sipe, "\n" );
        }
      }
      finally
      {
        // Runs on every exit from run, including the early return, so waitUntilFinished always
        // wakes. The flag and notify share this object's monitor with that method.
        synchronized( this )
        {
          finished = true;
          notify();
        }
      }
    }
    
    /**
     * Returns at once if the run already ended. The loop re-checks the flag after each wake-up.
     */
    public synchronized void waitUntilFinished() throws InterruptedException
    {
      while ( !finished )
      {
        wait();
      }
    }

    public boolean isProcedureStarted()
    {
      return procedureStarted;
    }
  
    public boolean isProcedureFinished()
    {
      return procedureFinished;
    }
    
    public boolean didProcedureExceptionOccur()
    {
      return exceptionMessage != null;
    }
    
    public String getExceptionMessage()
    {
      return exceptionMessage;
    }
  }
}
