package com.torsanor.cmx.server.datalayer.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposToolUserRelBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposToolUserRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRowsForUser;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposContext;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposProcess;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposProcessStep;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposTool;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposWorkbench;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * ToolInfo singleton class is a thread safe utility class that allows twin actions:
 *
 * 1- Central management of tools that are available at workbenches and contexts (AKA process groups).
 *    ToolInfo uses the master database connection and hardcoded context information.
 *
 * 2- Keeping a hierarchal map of workbenches->tools, and contexts->tools ready for enlisting to
 *    the users of other packages and applications. The hierarchical tree may contain only part of
 *    all the tools, namely those available for the given user.
 *
 * ToolInfo class performs all the required synchronization to make sure threads can safely use
 * the class concurrently.
 *
 */
public class ToolInfo implements java.io.Serializable, ConvertableDataObject, Cloneable {

  /**
   * The available tools (i.e. certain user's tools) organized in an hierarchical manner.
   */
  Map workbenches ;
  Map contexts ;

  /**
   * The master tree. Null means it was not built yet or was dropped by load(). It is assigned only
   * while the write lock is held.
   */
  private static ToolInfo toolInfo = null ;

  private static Category log = Category.getInstance(
                                            ToolInfo.class) ;

  private static ReadWriteLock toolInfoLock = new ReentrantReadWriteLock() ;
  private static Lock aquireToolInfoReadLock()
    throws InterruptedException {

    Lock sync = toolInfoLock.readLock() ;
    sync.lock() ;
    return sync ;
  }

  private static Lock aquireToolInfoWriteLock()
    throws InterruptedException {

    Lock sync = toolInfoLock.writeLock() ;
    sync.lock() ;
    return sync ;
  }

  public Element toXml(Document targetDocument) {
    // TODO
    return null ;
  }

  public void fromXml(Element xmlElement) {
    // TODO
    throw new UnsupportedOperationException("TODO: Not yet implemented.");
  }

  public Map getWorkbenches() {
    // Users of the tree are not supposed to change it
    return new OrderedHashMap(workbenches) ;
  }

  public Map getContexts() {
    // Users of the tree are not supposed to change it
    return new OrderedHashMap(contexts) ;
  }

  /**
   * The class implements Cloneable and does not override clone(), so Object.clone() does not throw
   * here. The catch only satisfies the checked exception.
   */
  public ToolInfo duplicate() {
    try {
      return (ToolInfo) clone() ;
    } catch (CloneNotSupportedException e) {
        String msg = "Couldn't create copy of itself via clone()." ;
        log.debug(msg) ;
        throw new IllegalStateException(msg) ;
    }
  }

  /**
   * True exactly when getToolViaProgrammaticName finds a tool.
   */
  public boolean isToolProgrammaticName(String programmaticName) 
    throws ReposException {

    return getToolViaProgrammaticName(programmaticName) != null ;
  }

  /**
   * Only tools reachable through a workbench are found. The first match in workbench order wins,
   * and null means no match.
   */
  public ReposTool getToolViaProgrammaticName(
                    String programmaticName)
    throws ReposException {

    // Searches the master singleton, not this instance. A user's ToolInfo therefore still finds
    // tools the user is not allowed, and the call may trigger building the singleton.
    ToolInfo toolInfo = getInstance() ;
    Iterator workBenchesIterator = toolInfo.getWorkbenches().values().iterator() ;
    while (workBenchesIterator.hasNext()) {
      ReposWorkbench workbench = (ReposWorkbench) workBenchesIterator.next() ;
      Iterator toolsIterator = workbench.getTools().iterator() ;
      while (toolsIterator.hasNext()) {
        ReposTool tool = (ReposTool) toolsIterator.next() ;
        if (tool.getProgrammaticName().equals(programmaticName)) {
          return tool ;
        }
      }
    }

    return null ;
  }

  /**
   * Same walk as getToolViaProgrammaticName, compared on the primary key instead. Returns null
   * when nothing matches.
   */
  public ReposTool getToolViaRowId(
                    String toolRowId)
    throws ReposException {

    ToolInfo toolInfo = getInstance() ;
    Iterator workBenchesIterator = toolInfo.getWorkbenches().values().iterator() ;
    while (workBenchesIterator.hasNext()) {
      ReposWorkbench workbench = (ReposWorkbench) workBenchesIterator.next() ;
      Iterator toolsIterator = workbench.getTools().iterator() ;
      while (toolsIterator.hasNext()) {
        ReposTool tool = (ReposTool) toolsIterator.next() ;
        if (tool.getPrimaryKey().equals(toolRowId)) {
          return tool ;
        }
      }
    }

    return null ;
  }

  /**
   * Get the shared thread safe ToolInfo singleton. The latest tool definitions are already
   * contained.
   *
   * This method will try to obtain a reader lock (a non-exclusive lock), and if needed switch to
   * a writer lock (an exclusive lock).
   *
   * To obtain a user's version see the overloaded method ToolInfo.getInstance(ReposUser).
   *
   * @throws ReposException In case of database problems.
   */
  public static ToolInfo getInstance() throws ReposException {

    try {
      // We start with a reader lock ...
      Lock sync = aquireToolInfoReadLock() ;
      // Tracks whether the read lock was already released, so the outer finally never unlocks it a
      // second time. ReentrantReadWriteLock throws IllegalMonitorStateException when a thread
      // unlocks a lock it does not hold.
      boolean readLockReleased = false ;
      try {
        if (toolInfo != null) {
          return toolInfo.duplicate() ;
        }

        // The reader lock must be released before the writer lock can be acquired.
        sync.unlock() ;
        readLockReleased = true ;

        Lock writeSync = aquireToolInfoWriteLock() ;
        try {
          // Another thread may have built the singleton while no lock was held
          if (toolInfo == null) {
            ToolInfo newToolInfo = new ToolInfo() ;
            Map tools = ReposTool.getTools() ;
            newToolInfo.workbenches = ReposWorkbench.getWorkbenches(tools) ;
            newToolInfo.contexts = ReposContext.getContextsWithProcesses(tools) ;
            toolInfo = newToolInfo ;
          }
          // The copy is taken under the write lock, so no other thread can replace the singleton
          // in between.
          return toolInfo.duplicate() ;
        } finally {
          writeSync.unlock() ;
        }
      } finally {
        if (!readLockReleased)
          sync.unlock() ;
      }

    } catch (InterruptedException e) {

        String msg = "Couldn't get ToolInfo singleton due to read-write lock error." ;
        log.debug(msg) ;
        throw new IllegalStateException(msg) ;
    }
  }

  /**
   * Construct the applicable ToolInfo object according to the tool allocations of
   * this particular user.
   *
   * This method obtains a reader lock (a non-exclusive lock) while reading the master version.
   *
   * To obtain the master version see the overloaded method ToolInfo.getInstance().
   *
   * @param user The user whos applicable tools are queried.
   *
   * @throws ReposException In case of database problems.
   */
  public static ToolInfo getInstance(
                           ReposUser user) 
      throws ReposException {
    // Update user's dependencies.
    user.refresh() ;

    // Return the master version in cache if the user is an administrator.
    if (user.isAdministrator()) {

      return getInstance() ;
    }

    try {
      // The relationship rows are loaded before any lock is taken, so the database query never
      // blocks load() or the master rebuild.
      DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection()) ;
      List allowedToolsList = dataAccessManager.loadDataObjects(
                                                  DataObjectType.TOOL_USER_REL,
																		    		  new QueryCriteriaRowsForUser(user.getPrimaryKey())) ;
      Map allowedTools = new HashMap() ;
      Iterator allowedToolsIterator = allowedToolsList.iterator() ;
      while (allowedToolsIterator.hasNext()) {
        ReposToolUserRelDataObject toolUserRelationship =(ReposToolUserRelDataObject) allowedToolsIterator.next() ;
        // Keys are trimmed row ids and only their presence is tested later. Several rows for the
        // same tool collapse into one entry, and the last one wins.
        allowedTools.put(toolUserRelationship.getToolRowId().trim(),
                         toolUserRelationship) ;
      }

      // A copy of the master tree, built here if it is missing or was dropped by load(). It is
      // taken before the read lock, since getInstance() may need the write lock.
      ToolInfo toolInfo = getInstance() ;

      try {

        Lock sync = aquireToolInfoReadLock() ;
        try {

          // The user tool info is built only for this call and is not shared.
          ToolInfo userToolInfo = new ToolInfo() ;
           
          // Analyze the setting to see the correct user tools to allow.
          // First we walk the master's workbenches and keep the allowed tools.
          userToolInfo.workbenches = new OrderedHashMap() ;
          // Reads the fields of the master copy obtained through getInstance() above. load() only
          // drops the singleton reference, so the copy's maps stay usable during the walk.
          Iterator workbenchesIterator = toolInfo.workbenches.values().iterator() ;
          while (workbenchesIterator.hasNext()) {

            ReposWorkbench workbench = (ReposWorkbench) workbenchesIterator.next() ;
            // A separate workbench is built for the user, so filtering never adds to or removes
            // from the master's workbench. The contained ReposTool objects are the master's own
            // instances.
            ReposWorkbench userWorkbench = new ReposWorkbench(workbench.getMetaData()) ;
            Iterator toolsIterator = workbench.getTools().iterator() ;
            while (toolsIterator.hasNext()) {

              ReposTool tool = (ReposTool) toolsIterator.next() ;
              // Check if the user can use this tool according to setting at the master
              if (allowedTools.get(tool.getPrimaryKey()) != null) {
                userWorkbench.addContainedTool(tool) ;
              }
            }
            // Workbenches with no allowed tool are left out. Contexts, by contrast, are always
            // kept, even when no process survives.
            if (userWorkbench.getTools().size() > 0) {
              userToolInfo.workbenches.put(userWorkbench.getPrimaryKey(), userWorkbench) ;
            }
          }

          // Now do the same thing with the contexts (process groups).
          userToolInfo.contexts = new OrderedHashMap() ;
          Iterator contextsIterator = toolInfo.contexts.values().iterator() ;
          while (contextsIterator.hasNext()) {

            ReposContext context = (ReposContext) contextsIterator.next() ;
            ReposContext userContext = new ReposContext(context.getMetaData()) ;
            Iterator processesIterator = context.getProcesses().iterator() ;
            while (processesIterator.hasNext()) {

              ReposProcess process = (ReposProcess) processesIterator.next() ;

              // Check if the user can use all the process's tools according to setting at the master
              boolean currentProccessAccessible = true ;
              // A process is kept only if every step's tool is allowed. A process with no steps
              // passes this check.
              Iterator stepsIterator = process.getSteps().iterator() ;
              while (stepsIterator.hasNext()) {

                ReposProcessStep step = (ReposProcessStep) stepsIterator.next() ;
                String rowIdTool = step.getMetaData().getRowIdTool() ;

                // Trimmed so it matches the trimmed keys of allowedTools.
                if (allowedTools.get(rowIdTool.trim()) == null) {
                  currentProccessAccessible = false ;
                  break ;
                }
              }
              if (currentProccessAccessible) {
                userContext.addContainedProcess(process) ;
              }
            }
            // The user may see the context but only through the processes its allowed to access
            userToolInfo.contexts.put(userContext.getPrimaryKey(), userContext) ;
          }

          // Hand out a copy of the user's view.
          return userToolInfo.duplicate() ;
        } finally {
          sync.unlock() ;
        }
      } catch (InterruptedException e) {

          String msg = "Couldn't get ToolInfo for user due to read-write lock error." ;
          log.debug(msg) ;
          throw new IllegalStateException(msg) ;
      }
    } catch (DataAccessException e) {
    	String msg = "Couldn't get ToolInfo for user due to data access error." ;
    	log.debug(msg) ;
    	throw new ReposException(e,msg) ;
    }
  }

  /**
   * Load all the program related information required for the operation of repositories.
   * This method obtains a writer lock (an exclusive lock) to drop the cached singleton and
   * then rebuilds it.
   *
   * @throws ReposException In case of database problems.
   */
  public static void load()
    throws ReposException {

    try {
      Lock sync = aquireToolInfoWriteLock() ;

      // Drop the cached singleton so the next ToolInfo.getInstance() rebuilds it
      try {
        toolInfo = null ;
      } finally {
        sync.unlock() ;
      }
    } catch (InterruptedException e) {

        String msg = "Couldn't reload ToolInfo singleton due to read-write lock error." ;
        log.debug(msg) ;
        throw new IllegalStateException(msg) ;
    }

    // Other threads may rebuild the singleton between the unlock above and this call.
    // getInstance() rechecks under the write lock, so the tree is built only once. The returned
    // copy is discarded, and database errors surface from load() as ReposException.
    getInstance() ; // Actual load will occur here
  }

  /**
   * Order matters: tools are parsed first because workbenches and process steps resolve against
   * them. Steps come before processes, and processes before contexts. The result is standalone and
   * does not touch the singleton or its lock.
   */
  public static ToolInfo parseFromXml(
                           Element contextXml,
                           Element workbenchXml,
                           Element processXml,
                           Element processStepXml,
                           Element toolXml) {

    Map reposTools = ReposTool.parseFromXml(toolXml) ;
    ToolInfo toolInfo = new ToolInfo() ;

    toolInfo.workbenches = ReposWorkbench.parseFromXml(
                                      workbenchXml,
                                      reposTools) ;

    List processSteps = ReposProcessStep.parseFromXml(
                                      processStepXml,
                                      reposTools) ;
    Map processes = ReposProcess.parseFromXml(
                                      processXml,
                                      processSteps) ;

    toolInfo.contexts = ReposContext.parseFromXml(
                                      contextXml,
                                      processes) ;

    return toolInfo ;
  }

  /**
   * Contexts are not read from the caller. They come from a fixed document with three contexts
   * whose row ids are C, M and X.
   */
  public static ToolInfo parseFromXml(
                           Element workbenchXml,
                           Element processXml,
                           Element processStepXml,
                           Element toolXml) {

    // Only building and parsing the fixed context document can raise these checked exceptions. The
    // five-argument overload declares none.
    boolean parsingException = false ;
    try {
      Document contextXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
("<CONTEXTS>" +
 "<CONTEXT ROWID_PROCESS_GROUP=\"C\" PROCESS_GROUP_NAME=\"Consolidation\" PROCESS_GROUP_DESC=\"Consolidation\"/>" +
 "<CONTEXT ROWID_PROCESS_GROUP=\"M\" PROCESS_GROUP_NAME=\"Management\" PROCESS_GROUP_DESC=\"Management\"/>" +
 "<CONTEXT ROWID_PROCESS_GROUP=\"X\" PROCESS_GROUP_NAME=\"eXchange\" PROCESS_GROUP_DESC=\"eXchange\"/>" +
"</CONTEXTS>")
                     .getBytes())) ;

      return parseFromXml(
               contextXml.getDocumentElement(),
                 workbenchXml,
                 processXml,
                 processStepXml,
                 toolXml) ;

      } catch (SAXException e) {
          parsingException = true ;
      } catch (IOException e) {
          parsingException = true ;
      } catch (ParserConfigurationException e) {
          parsingException = true ;
      }

      String msg = null ;
      if (parsingException) {
        msg = "Couldn't parse hard-coded CONTEXT information" ;
      } else {
        msg = "Couldn't build ToolInfo from XML" ;
      }

      log.debug(msg) ;
      throw new IllegalStateException(msg) ;
  }

  /**
   * Allow tools to the user. After this operation, the user will be able to use the
   * tools which are specified in the toolList list. All his old setting concerning
   * which tools he can use are erased prior to any assignment operation specified in
   * the toolList list. Old setting may include some of the tools at the toolList list.
   *
   * The user must not be an administrator. At the present implementation administrators have rights
   * to all the tools.
   *
   * toolList (the 2nd argument) elements can be either ReposTool or ReposProcess. If elements
   * of ReposProcess are provided, it is equivalent to assigning the tools it contains.
   *
   * @param connectionData The connection data to use when executing the assignment.
   * @param toolList The tools & processes to assign to the user.
   * @param user User who's rights are about to be updated.
   *
   * @throws ReposException In case of database problems.
   * @throws ReposException In case toolList contains objects different from ReposTool & ReposProcess.
   */
  public static void assignToolsToUser(
                       ConnectionData connectionData,
                       List toolList,
                       ReposUser user)
    throws ReposException {

    log.debug("Assign tools to user " + user.getUserName()) ;

    // Cannot assign tools to administrator as all tools are already assigned as a baseline.
    if (user.isAdministrator()) {
      // Rejected before any transaction is opened, so an administrator's rows are never touched.
      throw new ReposException(
                         "Cannot assign tools to an administrator user as they have rights to all tools.",
                         log) ;
    }

    try {
      ((ConnectionDataDetails) connectionData).startSingleTransaction() ;
      try {

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData) ;

        // Remove all old tool assignments of the user.
	      ReposToolUserRelBulkDelete toolUserRelBulkDelete =
	        (ReposToolUserRelBulkDelete) dataAccessManager.createDataObjectBulkDelete(
	                                                         DataObjectType.TOOL_USER_REL,
	                                                         new QueryCriteriaUserRecordByRowId(user.getPrimaryKey())) ;
	      // Old assignments are removed first, so a tool that appears both in the old setting and
	      // in toolList ends up with exactly one row.
	      dataAccessManager.commitBulkProcess(toolUserRelBulkDelete) ;

	      // Allow appropriate tools according to given setting.
        Set toolRowIds = new HashSet() ;
        Iterator toolListIterator = toolList.iterator() ;
        while (toolListIterator.hasNext()) {

          // Every element is cast to ReposObject first, so any other type fails with
          // ClassCastException rather than ReposException. An unsupported element is rejected
          // after the old assignments were already deleted in this transaction.
          ReposObject toolObj = (ReposObject) toolListIterator.next() ;
          if (toolObj instanceof ReposTool) {

          	toolRowIds.add(toolObj.getPrimaryKey()) ;
          } else if (toolObj instanceof ReposProcess) {

          	ReposProcess process = (ReposProcess) toolObj ;
          	Iterator stepsIterator = process.getSteps().iterator() ;
          	while (stepsIterator.hasNext()) {

          		ReposProcessStep processStep = (ReposProcessStep) stepsIterator.next() ;
          		toolRowIds.add(processStep.getTool().getPrimaryKey()) ;
            } 
          } else {
          	throw new ReposException(
                             "Can only assign tools and processes, not " + toolObj.toString(),
                             log) ;
          }
        }

        Iterator toolRowIdsIterator = toolRowIds.iterator() ;
        while (toolRowIdsIterator.hasNext()) {

        	String toolRowId = (String) toolRowIdsIterator.next() ;
          ReposToolUserRelDataObject toolUserRelationship =
            (ReposToolUserRelDataObject) dataAccessManager.createDataObject(DataObjectType.TOOL_USER_REL) ;

          toolUserRelationship.setToolRowId(toolRowId) ;
          toolUserRelationship.setUserRowId(user.getPrimaryKey()) ;
    	    // Each relationship is committed separately. getInstance(user) reads these rows from
    	    // the database on every call, so the new setting shows up on the user's next request
    	    // without reloading the master tree.
    	    dataAccessManager.commit(toolUserRelationship) ;
        }

      } finally {
    	  ((ConnectionDataDetails) connectionData).endSingleTransaction() ;
      }
    } catch (DataAccessException e) {
      throw new ReposException(e, "Unable to assign tools to user due to data access error.", log) ;
    }
  }
}
