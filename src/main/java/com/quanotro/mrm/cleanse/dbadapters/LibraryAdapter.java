/*
 * Turns cleanse function library rows into linked beans and saves their edits. Loading reads every
 * related table, keys libraries and functions by trimmed rowid, attaches properties, parameters,
 * graphs, components, links and case values through those maps, and caches the result per
 * connection. Saving runs from saveLibrary to saveFunction to saveGraph, and saveGraph calls
 * saveFunction for condition functions placed in it; deleted, new and changed flags pick delete,
 * insert or update. Generated rowids are copied into beans and links before dependent rows are
 * written. Static helpers align a mapping function's outputs with staging table columns.
 */
package com.quanotro.mrm.cleanse.dbadapters;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryPropertyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphLinkDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.cleanse.QueryCriteriaCleanseFunction;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaCustomCleanseFunctions;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.beans.comparators.FunctionParameterComparator;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * An instance carries only the date format used for constant values; the static mapping helpers at
 * the end create their own instance when they need to load or save.
 */
public class LibraryAdapter {
   
   /**
    * Passed to ReposException when wrapping load failures and used for debug output while
    * parameters are saved.
    */
   private static Logger log = Logger.getLogger(LibraryAdapter.class);
         
   /**
    * Shared by getConstantValue and getConstantString, so a date constant is written and read back
    * with the same pattern, down to whole seconds.
    */
   private SimpleDateFormat dateFormat;
   
   /**
    * The pattern uses four-digit year, month, day, then 24-hour time; milliseconds are not part of
    * it, so they are dropped when a date constant is stored.
    */
   public LibraryAdapter() {
      dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
   }
   
   /**
    * Resolves function uids to Function beans keyed by those uids. Each uid yields a library name
    * (its first segment) and a library-qualified function name; libraries and functions are loaded
    * with IN-style criteria and linked by createFunctionMap. Only library and function rows are
    * read, so the returned functions carry no parameters, graphs or case values.
    */
   public Map<String, Function> getCleanseFunctions(ConnectionData connData, Collection<String> uids)
      throws DataAccessException {

      Map<String, Function> result = new HashMap<String, Function>();
      // Null or empty input returns the empty map before any database work, so no
      // DataAccessManager is created.
      if (uids == null || uids.isEmpty()) {
         return result;
      }
      
      // we need to transform the uids to names of library functions
      List<String> libFuncNames = QuanotroObjectType.getQuanotroObjectNames(uids,
                                                                            QuanotroObjectType.CLEANSE_FUNCTION);
      // A set, so several uids from the same library put that library name into the IN list once.
      Set<String> libNames = new HashSet<String>();
      for (String uid : uids) {
         libNames.add(QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0));
      }

      // This path reads straight through DataAccessManager and never consults or fills the server
      // cache used by loadLibraries.
      DataAccessManager mgr = new DataAccessManager(connData);
      
      QueryCriteria qc = new QueryCriteriaSimple(
         new InComparison("FUNCTION_LIB_NAME", libNames, true));
      // Libraries must be mapped first because createFunctionMap looks each function's library up
      // by rowid and adds the function to it.
      Map libs = createLibraryMap(mgr.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY, qc));

      // The criteria reuse the qualified names computed from the uids, so functions with the same
      // name in libraries that were not asked for are not matched by name alone.
      qc = new QueryCriteriaCleanseFunction(libFuncNames);
      Map funcs = createFunctionMap(mgr.loadDataObjects(DataObjectType.CLEANSE_FUNCTION, qc), libs);
      
      
      // Keys are rebuilt from the loaded library and function names rather than copied from the
      // input, so the map holds one entry per function actually found.
      for (Function func : (Collection<Function>) funcs.values()) {
         String uid = QuanotroObjectType.CLEANSE_FUNCTION.makeUid(func.getLibrary().getName(),
                                                                  func.getName());
         result.put(uid, func);
      }
      
      return result;
   }

   
   /**
    * Loads all the cleanse libraries in the repository, as well as their functions, graphs etc.
    * @param connectionData connection data
    * @exception ReposException on a database error
    * @return List
    */
   public List loadLibraries(ConnectionData connectionData)
   	throws ReposException {
		// Passes a null repository, which makes the three-argument path eligible to answer from
		// the server cache.
		return loadLibraries(connectionData, null);
	}
   
   /**
    * Loads the cleanse libraries in the repository, as well as their functions, graphs etc.
    * The passed repos is not used; the libraries may be taken from the cache.
    * @param connectionData connection data
    * @param repos MrmRepository
    * @exception ReposException on a database error
    * @return List
    */
   public List loadLibraries(ConnectionData connectionData, MrmRepository repos)
   	  throws ReposException {

   	// Wraps the connection in a retriever; passing null for the repository keeps the cache lookup
   	// enabled, whatever repos the caller supplied.
   	RepositoryDataRetriever retriever = new RepositoryDataRetriever(connectionData);
   	return loadLibraries(retriever, null);

   }
   
   /**
    * Loads all the cleanse libraries in the repository, as well as their functions, graphs etc.
    * When reading from the database and repos is null, the cached libraries are returned if present.
    * @param retriever RepositoryDataRetriever
    * @param repos MrmRepository
    * @exception ReposException on a database error
    * @return List
    */
   public List loadLibraries(RepositoryDataRetriever retriever, MrmRepository repos)
      throws ReposException {
   	   	   	   	
   	// Component name and key together with the connection data identify the cached list; the same
   	// pair is used when the freshly built list is stored below, so the read and write must stay in
   	// step.
   	String cacheComponentName = "LibraryAdapter.cleanseLibraries";
   	String cacheKey = "cleanseLibs";

   	//Check cache for libraries first.
   	if (retriever.isDatabase() && repos == null) {
			// The cache is read only for database-backed retrievers with no repository; the write
			// further down checks just isDatabase, so a load with a repository still refreshes the
			// cached list.
			List cachedData = (List) ServerCache.getServerCache().get(cacheComponentName, retriever.getConnectionData(), cacheKey);
			if (cachedData != null) {
				return cachedData;
			}
		}
      
      try {
	      // All eight object types are fetched up front so that every linking step below works
	      // purely on in-memory lists and rowid maps, with no further queries.
	      List libraryDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY);
	      List libraryPropertyDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
	      List functionDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION);
	      List functionParametersDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
	      List graphDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_GRAPH);
	      List graphComponentDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_GRAPH_COMPONENT);
	      List graphLinkDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_GRAPH_LINK);
	      List caseValueDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_CASE_VALUE);
	      			      			                  
	      // Rowids are trimmed wherever they become or look up a map key, so ids read from
	      // different tables agree; an untrimmed id would miss its entry.
	      Map libraries = createLibraryMap(libraryDataObjects);
	      // Besides keying functions by rowid, this adds each function to its library's function
	      // list, which the sort step below relies on.
	      Map functions = createFunctionMap(functionDataObjects, libraries);
	
	      // add properties to libraries
	      Iterator iterator = libraryPropertyDataObjects.iterator();
	      while (iterator.hasNext()) {
	         ReposCleanseFunctionLibraryPropertyDataObject propertyObject =
	            (ReposCleanseFunctionLibraryPropertyDataObject) iterator.next();
	         String libraryId = propertyObject.getLibraryRowid().trim();
	         String name = propertyObject.getName();
	         String value = propertyObject.getValue();
	         FunctionLibrary library = (FunctionLibrary) libraries.get(libraryId);
	         // Properties.setProperty overwrites, so if two rows share a name the later row's
	         // value wins.
	         library.getProperties().setProperty(name, value);
	      }
	
	      // add parameters to functions
	      Map functionParameters = new HashMap();
	      iterator = functionParametersDataObjects.iterator();
	      while (iterator.hasNext()) {
	         ReposCleanseFunctionParameterDataObject parameterObject = (ReposCleanseFunctionParameterDataObject) iterator.next();
	         FunctionParameter parameter = new FunctionParameter();
	         // populate properties
	         parameter.setRowid(parameterObject.getRowid().trim());
	         parameter.setName(parameterObject.getName());
	         parameter.setDescription(parameterObject.getDescription());
	         parameter.setTypeCode(parameterObject.getTypeCode());
	         parameter.setSequenceNumber(NumUtil.intValue(parameterObject.getSequenceNumber()));
	         parameter.setDirty(false);
	         // add inputs and outputs to corresponding function
	         boolean input = BooleanUtil.isTrue(parameterObject.getInputIndicator());
	         String functionId = parameterObject.getFunctionRowid().trim();
	         Function function = (Function) functions.get(functionId);
	         if (input) {
	            function.getInputs().add(parameter);
	         }
	         else {
	            function.getOutputs().add(parameter);
	         }
	         // The raw row is stored rather than the bean because link resolution below needs its
	         // function rowid as well as its name.
	         functionParameters.put(parameterObject.getRowid().trim(), parameterObject);
	      }
	
	      // sort inputs and outputs of each function in ascending order by sequence number
	      Comparator parameterComparator = new FunctionParameterComparator();
	      // Walks libraries rather than the function map; both reach the same Function objects
	      // because createInstance added each function to its library. Rows arrive in query order,
	      // so sorting is what makes index 0 the lowest sequence number.
	      iterator = libraries.values().iterator();
	      while (iterator.hasNext()) {
	         FunctionLibrary library = (FunctionLibrary) iterator.next();
	         Iterator functionIterator = library.getFunctions().iterator();
	         while (functionIterator.hasNext()) {
	            Function function = (Function) functionIterator.next();
	            Collections.sort(function.getInputs(), parameterComparator);
	            Collections.sort(function.getOutputs(), parameterComparator);
	         }
	      }
	
	      // The list holds references to the library beans, so graphs, components, links and case
	      // values attached further down are visible through it even though it is filled now.
	      List list = new ArrayList();
	      list.addAll(libraries.values());
	
	      // create DataGraphs
	      Map graphs = new HashMap();
	      iterator = graphDataObjects.iterator();
	      while (iterator.hasNext()) {
	         ReposCleanseGraphDataObject graphObject = (ReposCleanseGraphDataObject) iterator.next();
	         DataGraph graph = new DataGraph();         
	         // populate properties
	         graph.setRowid(graphObject.getRowid().trim());
	         graph.setInputX(NumUtil.intValue(graphObject.getInputDisplayX()));
	         graph.setInputY(NumUtil.intValue(graphObject.getInputDisplayY()));
	         graph.setOutputX(NumUtil.intValue(graphObject.getOutputDisplayX()));
	         graph.setOutputY(NumUtil.intValue(graphObject.getOutputDisplayY()));
	         graph.setDirty(false);
	         // add graph to corresponding function
	         String functionId = graphObject.getFunctionRowid().trim();
	         Function function = (Function) functions.get(functionId);
	         // Only a function typed graph takes the graph as its own data graph; a condition
	         // function's graphs are attached through case values further down, keyed by value.
	         if (function.getTypeCode().equals("graph")) {
	            function.setDataGraph(graph);
	         }
	         // The back reference is set for every graph, including condition graphs, so saveGraph
	         // can use the owning function's rowid when it inserts a new graph row.
	         graph.setFunction(function);
	         graphs.put(graph.getRowid(), graph);
	      }
	
	      // create GraphComponents
	      Map components = new HashMap();      
	      iterator = graphComponentDataObjects.iterator();
	      while (iterator.hasNext()) {
	         ReposCleanseGraphComponentDataObject componentObject = (ReposCleanseGraphComponentDataObject) iterator.next();
	         GraphComponent component = new GraphComponent();
	         // populate properties
	         component.setRowid(componentObject.getRowid().trim());
	         String constantString = componentObject.getConstantValue();
	         component.setX(NumUtil.intValue(componentObject.getDisplayX()));
	         component.setY(NumUtil.intValue(componentObject.getDisplayY()));
	         // add GraphComponent to corresponding function
	         String functionId = componentObject.getFunctionRowid().trim();
	         Function function = (Function) functions.get(functionId);
	         component.setFunction(function);
	         // if constant function, parse value
	         if (function.getTypeCode().equals("constant") &&
	            (function.getOutputs() != null && function.getOutputs().size() > 0)) {
	            // The constant's type comes from the function's first output; this works because
	            // outputs were sorted above, so index 0 is the lowest sequence number. For example
	            // an output typed integer and a stored value of 42 give a Long 42; a value that
	            // does not parse leaves the constant null.
	            String constantType = ((FunctionParameter) function.getOutputs().get(0)).getTypeCode();
	            Object constantValue = getConstantValue(constantString, constantType);
	            component.setConstantType(constantType);
	            component.setConstantValue(constantValue);
	         }
	
	         // add GraphComponent to the DataGraph
	         // the blank state that saveGraph writes for a component without one reads back null where the strings
	         // are trimmed (a repository snapshot): no state, as 0 is
	         String displayState = componentObject.getDisplayState();
	         component.setDisplayState(displayState == null ? 0 : displayState.charAt(0));
	         // A zero character, whether from a null state or one read from the row, is replaced
	         // by a blank, so a loaded component never carries display state 0.
	         if (component.getDisplayState() == 0) {
	            component.setDisplayState(' ');
	         }
	         component.setLoggingIndicator(BooleanUtil.isTrue(componentObject.getLoggingIndicator()));
	         // The component joins the graph found by its graph rowid; saveGraph later walks this
	         // same list.
	         String graphId = componentObject.getGraphRowid().trim();
	         DataGraph graph = (DataGraph) graphs.get(graphId);
	         graph.getGraphComponents().add(component);
	         component.setDirty(false);
	         components.put(component.getRowid(), component);
	      }
	
	      // store  GraphLinks in their respective DataGraphs
	      iterator = graphLinkDataObjects.iterator();
	      while (iterator.hasNext()) {
	         ReposCleanseGraphLinkDataObject linkObject = (ReposCleanseGraphLinkDataObject) iterator.next();
	         GraphLink link = new GraphLink();
	         // populate the GraphLink
	         link.setRowid(linkObject.getRowid().trim());
	
	         // A null source component means the link starts at the graph's own input side rather
	         // than at a component; saveFunction relies on this when it rewrites ids of such links
	         // for the owning function's inputs.
	         String sourceId = linkObject.getSourceComponentRowId();
	         GraphComponent sourceComponent = null;
	         if (sourceId != null) {
	            sourceId = sourceId.trim();
	            sourceComponent = (GraphComponent) components.get(sourceId);
	         }
	         link.setSourceFunction(sourceComponent);
	
	         // The same rule on the target side: a null target component means the link ends at
	         // the graph's output side.
	         String targetId = linkObject.getTargetComponentRowId();
	         GraphComponent targetComponent = null;
	         if (targetId != null) {
	            targetId = targetId.trim();
	            targetComponent = (GraphComponent) components.get(targetId);
	         }
	         link.setTargetFunction(targetComponent);
	
	         // Parameter rowids are trimmed without a null check, so each link row must carry both
	         // a source output and a target input id.
	         String sourceOutputId = linkObject.getSourceOutputRowId().trim();
	         link.setSourceParameterId(sourceOutputId);
	         ReposCleanseFunctionParameterDataObject sourceParameter =
	            (ReposCleanseFunctionParameterDataObject) functionParameters.get(sourceOutputId);
	         // When the parameter id is not among the loaded parameters, the id is kept on the
	         // link but its parameter, function and library names stay unset.
	         if (sourceParameter != null) {
	            link.setSourceParameterName(sourceParameter.getName());
	            String functionId = sourceParameter.getFunctionRowid().trim();
	            Function function = (Function) functions.get(functionId);
	            link.setSourceFunctionName(function.getName());
	            link.setSourceLibraryName(function.getLibrary().getName());
	         }
	
	         String targetInputId = linkObject.getTargetInputRowId().trim();
	         link.setTargetParameterId(targetInputId);
	         ReposCleanseFunctionParameterDataObject targetParameter =
	            (ReposCleanseFunctionParameterDataObject) functionParameters.get(targetInputId);
	         if (targetParameter != null) {
	            link.setTargetParameterName(targetParameter.getName());
	            String functionId = targetParameter.getFunctionRowid().trim();
	            Function function = (Function) functions.get(functionId);
	            link.setTargetFunctionName(function.getName());
	            link.setTargetLibraryName(function.getLibrary().getName());
	         }
	
	         // The link is added to the graph found by its graph rowid, the list saveGraph walks
	         // when saving links.
	         String graphId = linkObject.getGraphRowid().trim();
	         DataGraph graph = (DataGraph) graphs.get(graphId);
	         link.setDirty(false);
	         graph.getLinks().add(link);
	      }
	
	      // add condition functions' case values
	      iterator = caseValueDataObjects.iterator();
	      while (iterator.hasNext()) {
	         ReposCleanseCaseValueDataObject caseValueObject = (ReposCleanseCaseValueDataObject) iterator.next();
	         String functionRowid = caseValueObject.getFunctionRowid().trim();
	         String value = caseValueObject.getCaseValue();
	         String graphRowid = caseValueObject.getGraphRowid().trim();
	         boolean defaultValue = BooleanUtil.isTrue(caseValueObject.getDefaultValueIndicator());
	         Function function = (Function) functions.get(functionRowid);
	         // The raw row is kept in caseValues alongside the value-to-graph map built on the
	         // next lines.
	         function.getCaseValues().add(caseValueObject);
	         DataGraph graph = (DataGraph) graphs.get(graphRowid);
	         // Keyed by value, so if two rows for one function share a value the later row's graph
	         // replaces the earlier one in the map.
	         function.getConditionGraphs().put(value, graph);
	         // If several rows of one function are flagged default, the last one read wins.
	         if (defaultValue) {
	            function.setDefaultConditionValue(value);
	         }
	      }
	
	      // A condition function with no flagged default takes the first key its condition graph
	      // map yields; saveFunction applies the same fallback before writing default indicators.
	      iterator = functions.values().iterator();
	      while (iterator.hasNext()) {
	         Function function = (Function) iterator.next();
	         if (function.getTypeCode().equals("condition")) {
	            if (function.getDefaultConditionValue() == null) {
	               Iterator keyIterator = function.getConditionGraphs().keySet().iterator();
	               if (keyIterator.hasNext()) {
	                  function.setDefaultConditionValue((String) keyIterator.next());
	               }
	            }
	         }
	      }
	
	      //Load back into the cache.
	      if (retriever.isDatabase()) { 
	      	// Stored only for database-backed retrievers, under the same component name and key
	      	// read at the top.
	      	ServerCache.getServerCache().put(cacheComponentName, retriever.getConnectionData(), cacheKey, list);
	      }
	            
	      return list;
      }
      catch (DataAccessException exc) {
         // Only DataAccessException is wrapped; runtime failures from missing rows in the lookups
         // above pass through unwrapped.
         throw new ReposException(exc, "Couldn't load the cleanse libraries.", log, retriever.toString());
      }
   }

   /**
    * Removes condition functions that no graph component references, since a condition exists only
    * as a component of some graph. Called after every delete of a library, function or graph.
    */
   private void deleteOrphanedConditions(ConnectionData connectionData)
   throws DataAccessException {
      Connection connection = null;
      try {
         // Uses a raw JDBC connection obtained through AbstractConnectionData and ended in the
         // finally block, so it runs outside the DataAccessManager used elsewhere in this class.
         connection = ((AbstractConnectionData) connectionData).getDatabaseConnection();
         int count = 0;
         // The statement is prepared and run again until a pass deletes no rows, so conditions
         // left unreferenced by the rows an earlier pass removed are caught by a later pass.
         do {
            PreparedStatement statement = connection.prepareStatement(
               "DELETE FROM C_REPOS_CL_FUNCTION "
               + "WHERE CL_FUNCTION_TYPE_CODE = 'condition' AND " +
               		"ROWID_CL_FUNCTION NOT IN (SELECT ROWID_CL_FUNCTION FROM C_REPOS_CL_GRAPH_COMPONENT)");
            try {
               count = statement.executeUpdate();
            }
            finally {
               statement.close();
            }
         }
         while (count > 0);
      }
      catch (SQLException exc) {
         throw new DataAccessException(exc, "Error while updating JAR BLOB");
      }
      finally {
         // The connection is ended even when the delete failed; a failure while ending it is
         // reported as its own DataAccessException.
         if (connection != null) {
            try {
               ((AbstractConnectionData) connectionData).endDatabaseConnection(connection);
            }
            catch (SQLException exc) {
               throw new DataAccessException(exc, "Error while closing connection");
            }
         }
      }
   }

   /**
    * returns the constant value specified by the given string, 
    * and the given type
    * @param string given string
    * @param type given type
    * @return Object
    */
   private Object getConstantValue(String string, String type) {
      
      // Inverse of getConstantString. A null stored value gives null before the type is examined;
      // any other case dereferences type, so type must be non-null here.
      if (string == null) {
         return null;
      }
      // Type codes are the strings getTypeCode produces for staging columns plus boolean; a type
      // outside this set falls through to null.
      if (type.equals("string")) {
         return unescapeString(string);
      }
      if (type.equals("boolean")) {
         // Boolean.valueOf returns true only for true in any letter case, so a stored yes or 1
         // reads back as false.
         return Boolean.valueOf(string);
      }
      if (type.equals("date")) {
         try {
            // Uses the shared format; text that does not match the pattern gives null instead of
            // an exception.
            return dateFormat.parse(string);
         }
         catch (ParseException exc) {
            return null;
         }
      }
      if (type.equals("float")) {
         try {
            // Double parsing accepts forms such as 1e3, which gives 1000.0; anything unparsable
            // gives null.
            return new Double(string);
         }
         catch (NumberFormatException exc) {
            return null;
         }
      }
      if (type.equals("integer")) {
         try {
            // Long parsing rejects decimals, so 3.5 typed integer gives null rather than 3.
            return new Long(string);
         }
         catch (NumberFormatException exc) {
            return null;
         }
      }

      // An unrecognised type code yields null, so such a component's constant loads as null.
      return null;
   }

   /**
    * Return the string representation of the given object, used in a constant value
    * @param object given object
    * @return String
    */
   private String getConstantString(Object object) {
      
      // Maps a constant back to the text stored in the component row; the instanceof tests mirror
      // the types getConstantValue creates.
      if (object == null) {
         return null;
      }
      if (object instanceof String) {
         return escapeString((String) object);
      }
      if (object instanceof Boolean) {
         return object.toString();
      }
      if (object instanceof Date) {
         // Formatted with the shared pattern, so milliseconds and anything finer than a second are
         // lost in the stored text.
         return dateFormat.format((Date) object);
      }
      if (object instanceof Double) {
         return object.toString();
      }
      if (object instanceof Long) {
         return object.toString();
      }

      // Any other class, such as Integer or Float, is stored as null and therefore reads back as
      // null.
      return null;
   }
   
   /**
    * A leading tilde marks escaping, so that an empty string is stored as a non-empty marker and
    * stays distinct from null.
    */
   private String escapeString(String string) {
      
      // A value that already starts with a tilde gets one more, so ~x is stored as ~~x and
      // unescapes back to ~x.
      if (string.startsWith("~")){
         return "~" + string;
      }
      // The empty string becomes a single tilde, which unescapeString turns back into the empty
      // string.
      if (string.equals("")) {
         return "~";
      }
      return string;
   }
   
   /**
    * Strips exactly one leading tilde: ~ gives the empty string, ~~x gives ~x, and text without a
    * tilde is returned unchanged.
    */
   private String unescapeString(String string) {
      
      if (string.startsWith("~")){
         return string.substring(1);
      }
      return string;
   }
   
   /**
    * This saves the given library
    * @param connectionData given connection data
    * @param library given cleanse function library
    */
   public void saveLibrary(ConnectionData connectionData, FunctionLibrary library)
   throws DataAccessException, ReposException {
      
      // The library bean's own flags decide the work: deleted removes the row and stops, changed
      // writes the library row, and functions and properties are synchronised in either remaining
      // case.
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

      ReposCleanseFunctionLibraryDataObject oldLibraryObject = null;
      ReposCleanseFunctionLibraryDataObject libraryObject = null;
      // Deletion commits only the library row and then purges orphaned conditions; its functions
      // are not walked or saved individually.
      if (library.isDeleted()) {
         //  delete library, then any orphaned condition functions
         QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB", library.getRowid());
         libraryObject = (ReposCleanseFunctionLibraryDataObject) dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY, criteria);
         libraryObject.markAsDeleted();
         dataAccessManager.commit(libraryObject);
         deleteOrphanedConditions(connectionData);
         return;
      }
      
      if (library.hasChanged()) {
         // The bean already holds its data object, so no copy of fields is needed; the stored row
         // is loaded separately only to compare names.
         libraryObject = library.getDataObject();
         oldLibraryObject = (ReposCleanseFunctionLibraryDataObject) dataAccessManager.loadDataObject(
            DataObjectType.CLEANSE_FUNCTION_LIBRARY,
            new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB", libraryObject.getRowid()));
         if (oldLibraryObject != null) {
            // No stored row means a new library, so no rename applies and the commit below inserts
            // it.
            if (!oldLibraryObject.getName().equals(libraryObject.getName())) {
               
               // renaming library
               ReposSamResource.renameSamResource(connectionData, QuanotroObjectType.CLEANSE_LIBRARY,
                  oldLibraryObject.getName(), libraryObject.getName());
               // After renaming the library's resource, each function's resource is renamed from
               // old library plus stored function name to new library plus current function name.
               Iterator iterator = library.getFunctions().iterator();
               while (iterator.hasNext()) {
                  Function function = (Function) iterator.next();
                  ReposCleanseFunctionDataObject functionObject;
                  // A new function has no stored row, so a fresh data object stands in to supply
                  // the old name.
                  if (function.isNew()) { // created function
                     functionObject = (ReposCleanseFunctionDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_FUNCTION);
                     functionObject.setLibraryRowid(function.getLibrary().getRowid());
                  }
                  else { // existing function
                     QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", function.getRowid());
                     functionObject = (ReposCleanseFunctionDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION, criteria);
                  }
                  String oldQuanotroName = QuanotroObjectType.makeQuanotroObjectName(oldLibraryObject.getName(),
                     functionObject.getName());
                  String newQuanotroName = QuanotroObjectType.makeQuanotroObjectName(function.getLibrary().getName(),
                     function.getName());
                  ReposSamResource.renameSamResource(connectionData, QuanotroObjectType.CLEANSE_FUNCTION,
                      oldQuanotroName, newQuanotroName);
               }
            }
         }
         // Committed after any resource renames so the library row reflects the new name; flags
         // are cleared only once the commit has returned.
         dataAccessManager.commit(libraryObject);
         library.setDirty(false);
         library.setNew(false);
        }

      //Save functions
      Iterator iterator = library.getFunctions().iterator();
      while (iterator.hasNext()) {
         Function function = (Function) iterator.next();
         saveFunction(connectionData, function);
         // Removed from the library only after saveFunction has deleted its row, so the in-memory
         // list matches the database.
         if (function.isDeleted()) {
            iterator.remove();
         }
      }
      
      //Now we save the library's properties
      //Removed and modified properties are handled in one loop, new ones in another
      Properties properties = library.getProperties();
      QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB", library.getRowid());
      // Property rows are selected by library rowid, so only this library's properties are
      // compared.
      List propertyObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY, criteria);
      // A copy of the in-memory names; each name matched to a stored row is struck off, leaving
      // only names that need new rows.
      List names = new ArrayList(properties.keySet());
      iterator = propertyObjects.iterator();
      while (iterator.hasNext()) {
         ReposCleanseFunctionLibraryPropertyDataObject propertyObject =
            (ReposCleanseFunctionLibraryPropertyDataObject) iterator.next();
         String name = propertyObject.getName();
         if (names.contains(name)) {
            String value1 = propertyObject.getValue();
            String value2 = properties.getProperty(name);
            // The row is written only when the value differs, so unchanged properties cause no
            // commit.
            if (!value1.equals(value2)) {
               propertyObject.setValue(value2);
               dataAccessManager.commit(propertyObject);
            }
            names.remove(name);
         }
         else {
            // A stored property whose name is no longer in memory is deleted.
            propertyObject.markAsDeleted();
            dataAccessManager.commit(propertyObject);
         }
      }
      // Whatever names remain had no stored row and are inserted with the library's rowid.
      iterator = names.iterator();
      while (iterator.hasNext()) {
         String name = (String) iterator.next();
         ReposCleanseFunctionLibraryPropertyDataObject propertyObject =
            (ReposCleanseFunctionLibraryPropertyDataObject) dataAccessManager.
                                                               createDataObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
         propertyObject.setLibraryRowid(library.getRowid());
         propertyObject.setName(name);
         propertyObject.setValue(properties.getProperty(name));
         dataAccessManager.commit(propertyObject);
      }
   }
   
   /**
    * This saves the given cleanse function
    * @param connectionData given connection data
    * @param function given cleanse function
    */   
   public void saveFunction(ConnectionData connectionData, Function function)
   throws DataAccessException, ReposException {
      
      // Saves a function outside any containing graph, so links in such a graph are not updated
      // with new parameter rowids.
      saveFunction(connectionData, function, null);
   }

   /**
    * This saves the given cleanse function
    * @param connectionData given connection data
    * @param function given cleanse function
    * @param includingGraph graph that contains the function, or null
    */   
   public void saveFunction(ConnectionData connectionData, Function function, DataGraph includingGraph)
   throws DataAccessException, ReposException {
      
      // Order matters: the function row first, so a new function has its rowid before parameter
      // rows reference it; then parameters, whose new rowids are pushed into links; then graphs,
      // whose link rows store those parameter ids.
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

      // Deletion commits only the function row, then purges orphaned conditions; parameters and
      // graphs are not walked.
      if (function.isDeleted()) {
         //  delete function, then any orphaned condition functions
         QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", function.getRowid());
         ReposCleanseFunctionDataObject functionObject = (ReposCleanseFunctionDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION, criteria);
         functionObject.markAsDeleted();
         dataAccessManager.commit(functionObject);
         deleteOrphanedConditions(connectionData);
         return;
      }


      ReposCleanseFunctionDataObject functionObject = null;
      if (function.hasChanged()) {
         // A new function's row gets its library rowid here; an existing one is loaded by rowid so
         // unchanged columns are kept.
         if (function.isNew()) { // creating function
            functionObject = (ReposCleanseFunctionDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_FUNCTION);
            functionObject.setLibraryRowid(function.getLibrary().getRowid());
         }
         else { // editing existing function
            QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", function.getRowid());
            functionObject = (ReposCleanseFunctionDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION, criteria);
         }
         
         // The old name pairs the current library name with the stored function name, so only a
         // change of function name triggers a resource rename here.
         String oldQuanotroName = QuanotroObjectType.makeQuanotroObjectName(function.getLibrary().getName(),
                  functionObject.getName());
         String newQuanotroName = QuanotroObjectType.makeQuanotroObjectName(function.getLibrary().getName(),
                  function.getName());
         if (!oldQuanotroName.equals(newQuanotroName)) {
            ReposSamResource.renameSamResource(connectionData, QuanotroObjectType.CLEANSE_FUNCTION,
               oldQuanotroName, newQuanotroName);
         }
         
         functionObject.setName(function.getName());
         functionObject.setDescription(function.getDescription());
         functionObject.setTypeCode(function.getTypeCode());
         functionObject.setSourceRegexp(function.getSourceRegexp());
         functionObject.setTargetRegexp(function.getTargetRegexp());
         dataAccessManager.commit(functionObject);
         // The generated rowid is copied back before the parameter loops, which write it into new
         // parameter rows.
         if (function.isNew()) {
            function.setRowid(functionObject.getRowid());
         }
         function.setDirty(false);
         function.setNew(false);
      }

      // look for deleted input parameters if any and delete them
	  log.debug("Doing input deletes if any exists");
      // Deleted input parameters are removed from the database first; the beans stay in the list,
      // still flagged deleted, and the next loop skips them.
      List<FunctionParameter> pList = function.getInputs();
      for (FunctionParameter parameter : pList) {
		  if (parameter.isDeleted()) {
			log.debug("Delete input Parameter "+parameter.getName());
		    ReposCleanseFunctionParameterDataObject parameterObject = null;
		    QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_PARAM", parameter.getRowid());
		    parameterObject = (ReposCleanseFunctionParameterDataObject)dataAccessManager.
		        loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER, criteria);
		    // A parameter with no stored row, such as one created and deleted before any save, has
		    // nothing to delete.
		    if (parameterObject != null) {
				log.debug("FOUND it, will really delete it, Delete output Parameter "+parameter.getName());
	            parameterObject.markAsDeleted();
	            dataAccessManager.commit(parameterObject);
		    }
			  
		  }
	  }  
	  // commit pending modifications to parameters
      Iterator iterator = function.getInputs().iterator();
      while (iterator.hasNext()) {
         FunctionParameter parameter = (FunctionParameter) iterator.next();
         if (parameter.isDeleted()) {
            continue;
         }
         if (parameter.hasChanged()) {

            ReposCleanseFunctionParameterDataObject parameterObject = null;
            if (parameter.isNew()) {

               parameterObject = (ReposCleanseFunctionParameterDataObject)dataAccessManager.
                   createDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
               parameterObject.setFunctionRowid(function.getRowid());
               // Indicator 1 marks an input, the value loadLibraries reads back to place the
               // parameter among the inputs.
               parameterObject.setInputIndicator(new Integer(1));
            }
           else {
               QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_PARAM", parameter.getRowid());
               parameterObject = (ReposCleanseFunctionParameterDataObject)dataAccessManager.
                   loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER, criteria);
            }

            parameterObject.setName(parameter.getName());
            parameterObject.setDescription(parameter.getDescription());
            parameterObject.setTypeCode(parameter.getTypeCode());
            parameterObject.setSequenceNumber(new Integer(parameter.getSequenceNumber()));
            log.debug("parameterObject.getPrimaryKey()="+parameterObject.getPrimaryKey()+",parameterObject.getFunctionRowid()="+parameterObject.getFunctionRowid()+",parameterObject.getName()="+parameterObject.getName()+",parameterObject.getInputIndicator()="+parameterObject.getInputIndicator());
            dataAccessManager.commit(parameterObject);

            // Links still referring to the temporary id must be rewritten now, before saveGraph
            // writes link rows that store parameter ids.
            if (parameter.isNew()) {
               // need to update rowids in links referring to this parameter
               String oldRowId = parameter.getRowid();
               parameter.setRowid(parameterObject.getRowid());
               
               // In the function's own graph, a link with no source component starts at the
               // graph's input side, which is this function's input parameter.
               DataGraph graph = function.getDataGraph();
               if (graph != null) {
                  Iterator linkIterator = graph.getLinks().iterator();
                  while (linkIterator.hasNext()) {
                     GraphLink link = (GraphLink) linkIterator.next();
                     if ((link.getSourceFunction() == null) &&
                         (link.getSourceParameterId() != null) &&
                         (link.getSourceParameterId().equals(oldRowId))) {
                        link.setSourceParameterId(parameterObject.getRowid());
                     }
                  }
               }
               // Condition graphs of the function use the same input-side convention, so their
               // links are rewritten the same way.
               Iterator graphIterator = function.getConditionGraphs().values().iterator();
               while (graphIterator.hasNext()) {
                  DataGraph conditionGraph = (DataGraph) graphIterator.next();
                  Iterator linkIterator = conditionGraph.getLinks().iterator();
                  while (linkIterator.hasNext()) {
                     GraphLink link = (GraphLink) linkIterator.next();
                     if ((link.getSourceFunction() == null) &&
                         (link.getSourceParameterId() != null) &&
                         (link.getSourceParameterId().equals(oldRowId))) {
                        link.setSourceParameterId(parameterObject.getRowid());
                     }
                  }
               }
               
               // In the graph that contains this function as a component, the parameter is the
               // target of links whose target component wraps this function.
               if (includingGraph != null) {
                  Iterator linkIterator = includingGraph.getLinks().iterator();
                  while (linkIterator.hasNext()) {
                     GraphLink link = (GraphLink) linkIterator.next();
                     if ((link.getTargetFunction() != null) &&
                         (link.getTargetFunction().getFunction() == function) &&
                         (link.getTargetParameterId() != null) &&
                         (link.getTargetParameterId().equals(oldRowId))) {
                        link.setTargetParameterId(parameterObject.getRowid());
                     }
                  }
               }
            }

            // Flags are cleared only after the row and any link ids are updated.
            parameter.setDirty(false);
            parameter.setNew(false);
         }
      }
      
      
      
      // look for deleted output parameters if any and delete them

      log.debug("Doing output deletes if any exists");
      // Deleted output parameters are removed the same way as deleted inputs above.
      List<FunctionParameter> pOutList = function.getOutputs();
      for (FunctionParameter parameter : pOutList) {
		  if (parameter.isDeleted()) {
			log.debug("Delete output Parameter "+parameter.getName());
		    ReposCleanseFunctionParameterDataObject parameterObject = null;
		    QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_PARAM", parameter.getRowid());
		    parameterObject = (ReposCleanseFunctionParameterDataObject)dataAccessManager.
		        loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER, criteria);
		    if (parameterObject != null) {
				log.debug("FOUND it, will really delete it, Delete output Parameter "+parameter.getName());
	            parameterObject.markAsDeleted();
	            dataAccessManager.commit(parameterObject);
		    }
			  
		  }
	  }  
	           
      // commit pending modifications to parameters
      iterator = function.getOutputs().iterator();
      while (iterator.hasNext()) {
          FunctionParameter parameter = (FunctionParameter) iterator.next();
          if (parameter.isDeleted()) {
             continue;
          }
          if (parameter.hasChanged()) {
          ReposCleanseFunctionParameterDataObject parameterObject = null;
             if (parameter.isNew()) {

                parameterObject = (ReposCleanseFunctionParameterDataObject)dataAccessManager.
                    createDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
                parameterObject.setFunctionRowid(function.getRowid());
                // Indicator 0 marks an output, so loadLibraries places the parameter among the
                // outputs.
                parameterObject.setInputIndicator(new Integer(0));
             }
           else {
                QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_PARAM", parameter.getRowid());
                parameterObject = (ReposCleanseFunctionParameterDataObject)dataAccessManager.
                    loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER, criteria);
             }

             parameterObject.setName(parameter.getName());
             parameterObject.setDescription(parameter.getDescription());
             parameterObject.setTypeCode(parameter.getTypeCode());
             parameterObject.setSequenceNumber(new Integer(parameter.getSequenceNumber()));
             dataAccessManager.commit(parameterObject);

             if (parameter.isNew()) {
                // need to update rowids in links referring to this parameter
                String oldRowId = parameter.getRowid();
               parameter.setRowid(parameterObject.getRowid());

               // In the function's own graph, a link with no target component ends at the graph's
               // output side, which is this function's output parameter.
               DataGraph graph = function.getDataGraph();
               if (graph != null) {
                  Iterator linkIterator = graph.getLinks().iterator();
                  while (linkIterator.hasNext()) {
                     GraphLink link = (GraphLink) linkIterator.next();
                     if ((link.getTargetFunction() == null) &&
                         (link.getTargetParameterId() != null) &&
                         (link.getTargetParameterId().equals(oldRowId))) {
                        link.setTargetParameterId(parameterObject.getRowid());
                     }
                  }
               }
               Iterator graphIterator = function.getConditionGraphs().values().iterator();
               while (graphIterator.hasNext()) {
                  DataGraph conditionGraph = (DataGraph) graphIterator.next();
                  Iterator linkIterator = conditionGraph.getLinks().iterator();
                  while (linkIterator.hasNext()) {
                     GraphLink link = (GraphLink) linkIterator.next();
                     if ((link.getTargetFunction() == null) &&
                         (link.getTargetParameterId() != null) &&
                         (link.getTargetParameterId().equals(oldRowId))) {
                        link.setTargetParameterId(parameterObject.getRowid());
                     }
                  }
               }

               // In the containing graph, this output feeds links whose source component wraps
               // this function.
               if (includingGraph != null) {
                  Iterator linkIterator = includingGraph.getLinks().iterator();
                  while (linkIterator.hasNext()) {
                     GraphLink link = (GraphLink) linkIterator.next();
                     if ((link.getSourceFunction() != null) &&
                         (link.getSourceFunction().getFunction() == function) &&
                         (link.getSourceParameterId() != null) &&
                         (link.getSourceParameterId().equals(oldRowId))) {
                       link.setSourceParameterId(parameterObject.getRowid());
                     }
                  }
               }
             }
            parameter.setDirty(false);
            parameter.setNew(false);
          }
       }
         
      // The function's own graph is saved after parameters, so its link rows pick up the generated
      // parameter rowids.
      DataGraph graph = function.getDataGraph();
      if (graph != null) {
         saveGraph(connectionData, graph);
      }
      // Synchronises the value-to-graph pairs of a condition function with its case value and
      // graph rows. Tracking maps start with everything stored; each pair still present is struck
      // off, and whatever remains at the end is deleted.
      if (function.getTypeCode().equals("condition")) {
         QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", function.getRowid());
         // Case values are selected by function rowid; the same criteria also select the
         // function's graph rows at the next query.
         List caseValueObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_CASE_VALUE, criteria);
         Map values = new HashMap();
         Map valuesByGraph = new HashMap();
         // Starts as every stored graph of this function; each graph still paired with a value is
         // removed, so leftovers are graphs no value uses any more.
         Set graphsToDelete = new HashSet();
         iterator = caseValueObjects.iterator();
         while (iterator.hasNext()) {
            ReposCleanseCaseValueDataObject valueObject = (ReposCleanseCaseValueDataObject) iterator.next();
            String value = valueObject.getCaseValue();
            String graphId = valueObject.getGraphRowid().trim();
            values.put(value, valueObject);
            valuesByGraph.put(graphId, valueObject);
         }
         List graphObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_GRAPH, criteria);
         iterator = graphObjects.iterator();
         while (iterator.hasNext()) {
            ReposCleanseGraphDataObject graphObject = (ReposCleanseGraphDataObject) iterator.next();
            String graphId = graphObject.getRowid().trim();
            graphsToDelete.add(graphId);
         }
         // If no default is set, the first value iterated becomes the default, the same fallback
         // loadLibraries applies.
         String defaultValue = function.getDefaultConditionValue();
         Map graphs = function.getConditionGraphs();
         iterator = graphs.keySet().iterator();
         while (iterator.hasNext()) {
            String value = (String) iterator.next();
            if (defaultValue == null) {
               defaultValue = value;
            }
            boolean isDefaultValue = value.equals(defaultValue);
            DataGraph conditionGraph = (DataGraph) graphs.get(value);
            String graphId = conditionGraph.getRowid();
            // Deleted graphs drop their value row, leave the tracking maps so they are not deleted
            // twice, and are removed from the function's map; saveGraph below then deletes the
            // graph row itself.
            boolean graphDeleted = conditionGraph.isDeleted();
            if (graphDeleted) {
               ReposCleanseCaseValueDataObject valueObject = (ReposCleanseCaseValueDataObject) values.get(value);
               if (valueObject != null) {
                  valueObject.markAsDeleted();
                  dataAccessManager.commit(valueObject);
                  values.remove(value);
                  valuesByGraph.remove(graphId);
                  graphsToDelete.remove(graphId);
               }
               // Clearing the default lets the next value iterated become the default through the
               // fallback above.
               if (isDefaultValue) {
                  defaultValue = null;
               }
               iterator.remove();
            }
            // Runs for deleted and live graphs alike; for a new graph it inserts the row and
            // assigns a rowid, which is why graphId is read again on the next line.
            saveGraph(connectionData, conditionGraph);
            graphId = conditionGraph.getRowid();
            
            if (!graphDeleted) {
            
                ReposCleanseCaseValueDataObject valueObject = (ReposCleanseCaseValueDataObject) values.get(value);
                // No stored row for this value means either a brand-new pair or a renamed value
                // whose graph still has its old value row.
                if (valueObject == null) { // creating new value/graph pair
                   
                   // check if graph already has another value
                   valueObject = (ReposCleanseCaseValueDataObject) valuesByGraph.get(graphId);
                   // A graph already holding another value's row means the value was renamed; that
                   // old row is deleted so each graph keeps one value row.
                   if (valueObject != null) {
                      valueObject.markAsDeleted();
                      dataAccessManager.commit(valueObject);
                      valuesByGraph.remove(graphId);
                      values.remove(valueObject.getCaseValue());
                      graphsToDelete.remove(graphId);
                   }
                   
                   // now create the new object
                   valueObject = (ReposCleanseCaseValueDataObject)dataAccessManager.
                      createDataObject(DataObjectType.CLEANSE_CASE_VALUE);
                   valueObject.setFunctionRowid(function.getRowid());
                   valueObject.setCaseValue(value);
                   valueObject.setGraphRowid(graphId);
                }
                else if (!valueObject.getGraphRowid().trim().equals(conditionGraph.getRowid())) { // changing graph for value
                   // The value moved to a different graph, so the existing row is repointed rather
                   // than recreated.
                   valueObject.setGraphRowid(conditionGraph.getRowid());
                   valuesByGraph.remove(graphId);
                   graphsToDelete.remove(graphId);
                   values.remove(value);
                }
                else {  // no change to value/graph pair
                   // Unchanged pair: only struck off the tracking maps so it is not treated as
                   // orphaned.
                   valuesByGraph.remove(graphId);
                   graphsToDelete.remove(graphId);
                   values.remove(value);
                }
                // The default indicator is rewritten for each surviving pair, so exactly the
                // chosen default row carries it after the loop.
                valueObject.setDefaultValueIndicator(BooleanUtil.asInteger(isDefaultValue));
                dataAccessManager.commit(valueObject);
            }
         }
         
         // now remove any orphaned values and graphs
         iterator = values.values().iterator();
         while (iterator.hasNext()) {
            ReposCleanseCaseValueDataObject valueObject = (ReposCleanseCaseValueDataObject) iterator.next();
            valueObject.markAsDeleted();
            dataAccessManager.commit(valueObject);
         }
         // Remaining graphs belong to this function but no surviving value points to them; each is
         // loaded by rowid and deleted.
         iterator = graphsToDelete.iterator();
         while (iterator.hasNext()) {
            String graphId = (String) iterator.next();
            QueryCriteria graphCriteria = new QueryCriteriaByRowId("ROWID_CL_GRAPH", graphId);
            ReposCleanseGraphDataObject graphObject =
               (ReposCleanseGraphDataObject) dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH, graphCriteria);
            graphObject.markAsDeleted();
            dataAccessManager.commit(graphObject);
            valuesByGraph.remove(graphId);
         }
      }
   }
   
   /**
    * This saves the given DataGraph
    * @param connectionData given connection data
    * @param graph given data graph
    */
   public void saveGraph(ConnectionData connectionData, DataGraph graph)
   throws DataAccessException, ReposException {
      
      // Deleted graphs are removed and the method returns; otherwise the graph row is written
      // first so a new graph has a rowid for its components, then components so links can store
      // their rowids, then links.
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

      // Only the graph row is deleted here, followed by the orphan purge; components and links are
      // not walked.
      if (graph.isDeleted()) {
         //  delete graph, then any orphaned condition functions
         QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_GRAPH", graph.getRowid());
         ReposCleanseGraphDataObject graphObject = (ReposCleanseGraphDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH, criteria);
         graphObject.markAsDeleted();
         dataAccessManager.commit(graphObject);
         deleteOrphanedConditions(connectionData);
         return;
      }

      ReposCleanseGraphDataObject graphObject = null;
      // A new graph takes its owning function's rowid, which is why the function must have been
      // saved before its graph.
      if (graph.hasChanged()) {
         if (graph.isNew()) { // creating a graph
            graphObject = (ReposCleanseGraphDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_GRAPH);
            graphObject.setFunctionRowid(graph.getFunction().getRowid());
         }
         else { // editing existing graph
            QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_GRAPH", graph.getRowid());
            graphObject = (ReposCleanseGraphDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH, criteria);
         }

         graphObject.setInputDisplayX(new Integer(graph.getInputX()));
         graphObject.setInputDisplayY(new Integer(graph.getInputY()));
         graphObject.setOutputDisplayX(new Integer(graph.getOutputX()));
         graphObject.setOutputDisplayY(new Integer(graph.getOutputY()));
         dataAccessManager.commit(graphObject);
         // Copying the generated rowid back lets new components and links below reference this
         // graph.
         if (graph.isNew()) {
            graph.setRowid(graphObject.getRowid());
         }
         graph.setDirty(false);
         graph.setNew(false);
      }

      // Components are saved before links because a link row stores its components' rowids, which
      // new components only receive on commit.
      Iterator iterator = graph.getGraphComponents().iterator();
      while (iterator.hasNext()) {
         GraphComponent component = (GraphComponent) iterator.next();
         
         Function function = component.getFunction();
         // A condition function lives only inside this component, so it is saved or deleted
         // together with it.
         if (function.getTypeCode().equals("condition")) {
            if (component.isDeleted()) {
               function.setDeleted(true);
               // Deleting a condition that was never stored needs no database call; the flag alone
               // suffices.
               if (!function.isNew()) {
                  saveFunction(connectionData, function);
               }
            }
            else {        
               // Passing this graph lets saveFunction rewrite this graph's links when the
               // condition gains new parameter rowids, before the link loop below writes them.
               saveFunction(connectionData, function, graph);
            }
         }
         // Any deleted component, condition or not, loses its row and leaves the list.
         if (component.isDeleted()) {
            QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_GRAPH_COMPONENT", component.getRowid());
            ReposCleanseGraphComponentDataObject componentObject =
               (ReposCleanseGraphComponentDataObject) dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_COMPONENT, criteria);
            // A component with no stored row, such as one added and removed before saving, is just
            // dropped from the list.
            if (componentObject != null) {
               componentObject.markAsDeleted();
               dataAccessManager.commit(componentObject);
            }
            iterator.remove();
            continue;
         }         
         // Unchanged components are skipped; their function reference and rowid are assumed
         // current.
         if (component.hasChanged()) {
            ReposCleanseGraphComponentDataObject componentObject = null;
            if (component.isNew()) {
               componentObject =
                  (ReposCleanseGraphComponentDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_GRAPH_COMPONENT);
               componentObject.setGraphRowid(graph.getRowid());
            }
            else {
               QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_GRAPH_COMPONENT", component.getRowid());
               componentObject =
                  (ReposCleanseGraphComponentDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_COMPONENT, criteria);
            }

            componentObject.setFunctionRowid(component.getFunction().getRowid());
            componentObject.setDisplayX(new Integer(component.getX()));
            componentObject.setDisplayY(new Integer(component.getY()));
            // The constant is stored as text through getConstantString, so only the types it
            // recognises survive a save.
            componentObject.setConstantValue(getConstantString(component.getConstantValue()));
            // The display state character is stored as a one-character string; loadLibraries reads
            // back its first character.
            componentObject.setDisplayState(String.valueOf(component.getDisplayState()));
            componentObject.setLoggingIndicator(BooleanUtil.asInteger(component.getLoggingIndicator()));
            dataAccessManager.commit(componentObject);
            if (component.isNew()) {
               component.setRowid(componentObject.getRowid());
            }
            component.setDirty(false);
            component.setNew(false);
         }
      }

      // Links are saved last so source and target components already carry their generated rowids.
      iterator = graph.getLinks().iterator();
      while (iterator.hasNext()) {
         GraphLink link = (GraphLink) iterator.next();
         
         // Deleted links are loaded and removed; unlike components, no check is made for a missing
         // stored row.
         if (link.isDeleted()) {
            QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_GRAPH_LINK", link.getRowid());
            ReposCleanseGraphLinkDataObject linkObject =
               (ReposCleanseGraphLinkDataObject) dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_LINK, criteria);
            linkObject.markAsDeleted();
            dataAccessManager.commit(linkObject);
            iterator.remove();
            continue;
         }
         if (link.hasChanged()) {
            ReposCleanseGraphLinkDataObject linkObject = null;
            if (link.isNew()) {
               linkObject = (ReposCleanseGraphLinkDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_GRAPH_LINK);
               linkObject.setGraphRowid(graph.getRowid());
            }
            else {
               QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_GRAPH_LINK", link.getRowid());
               linkObject = (ReposCleanseGraphLinkDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_LINK, criteria);
            }

            GraphComponent sourceComponent = link.getSourceFunction();
            // A null component is stored as a null component rowid, which on load marks the link
            // as attached to the graph's input or output side.
            if (sourceComponent == null) {
               linkObject.setSourceComponentRowId(null);
            }
            else {
               linkObject.setSourceComponentRowId(sourceComponent.getRowid());
            }
            linkObject.setSourceOutputRowId(link.getSourceParameterId());
            GraphComponent targetComponent = link.getTargetFunction();
            if (targetComponent == null) {
               linkObject.setTargetComponentRowId(null);
            }
            else {
               linkObject.setTargetComponentRowId(targetComponent.getRowid());
            }
            linkObject.setTargetInputRowId(link.getTargetParameterId());
            dataAccessManager.commit(linkObject);
            // New links receive their generated rowid only after commit.
            if (link.isNew()) {
               link.setRowid(linkObject.getRowid());
            }
            link.setDirty(false);
            link.setNew(false);
         }
      }
   }
   
   /**
    * deletes the function with the given functionId
    */
   public void deleteFunction(ConnectionData connectionData, String functionId)
   throws DataAccessException {
      
      // Works by rowid alone, without a bean, and leaves no in-memory state to update.
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", functionId);
      ReposCleanseFunctionDataObject functionObject = (ReposCleanseFunctionDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION, criteria);
      functionObject.markAsDeleted();
      dataAccessManager.commit(functionObject);
      // Follows the delete so condition functions that belonged only to graphs of the removed
      // function are purged too.
      deleteOrphanedConditions(connectionData);
   }
   
   /**
    * Get external library JAR file
    */
   public byte[] getLibraryJarFile(ConnectionData connectionData, String libraryId 
		   ) throws DataAccessException {
	   // Wraps the connection in a retriever so both reading paths share one implementation.
	   RepositoryDataRetriever retriever = new RepositoryDataRetriever(connectionData);
	   
	   return getLibraryJarFile(retriever, libraryId);
	   
   }
   /**
    * Get external library JAR file
    * 
    */
   public byte[] getLibraryJarFile(RepositoryDataRetriever retriver, String libraryId 
		   ) throws DataAccessException {
	   // Without connection data the blob is read through the retriever itself instead of by SQL.
	   if (retriver.getConnectionData() == null) {
		   return retriver.findBlob("C_REPOS_CL_FUNCTION_LIB",libraryId);
	   }
      Connection connection = null;
      try {
         connection = ((AbstractConnectionData) retriver.getConnectionData()).getDatabaseConnection();
         PreparedStatement statement =
            connection.prepareStatement("SELECT EXTERNAL_LIBRARY_JAR "
               + "FROM C_REPOS_CL_FUNCTION_LIB " + "WHERE ROWID_CL_FUNCTION_LIB = ?");
         try {
            // The id is padded to the rowid length, the opposite of the trimming done on load, so
            // a trimmed rowid still matches the stored value.
            statement.setString(1, StringUtil.pad(libraryId, StringUtil.ROWID_LENGTH));
            ResultSet set = statement.executeQuery();
            byte[] array = null;
            try {
               // No matching row, or a null column, leaves the result null rather than raising an
               // error.
               if (set.next()) {
                  Blob blob = set.getBlob(1);
                  if (blob != null) {
                     // JDBC blob positions start at 1, so this reads the whole blob from its first
                     // byte.
                     array = blob.getBytes(1, (int)blob.length());
                  }
               }
            }
            finally {
               set.close();
            }
            // Returned from inside the try, so the finally blocks still close the statement and
            // end the connection.
            return array;
         }
         finally {
            statement.close();
         }
      }
      catch (SQLException exc) {
         throw new DataAccessException(exc, "Error while retrieving JAR BLOB");
      }
      finally {
         // The connection is ended even when the query failed; a failure while ending it becomes
         // its own exception.
         if (connection != null) {
            try {
               ((AbstractConnectionData) retriver.getConnectionData()).endDatabaseConnection(connection);
            }
            catch (SQLException exc) {
               throw new DataAccessException(exc, "Error while closing connection");
            }
         }
      }
   }
   
   /**
    * Replaces a library's JAR blob. DatabaseType.ORACLE connections first reset the column to an
    * empty blob, select it for update and write into the locator; other databases set the bytes
    * directly in one update.
    */
   public void saveLibraryJarFile(ConnectionData connectionData, String libraryId,
                                     byte[] bytes) throws DataAccessException {

      Connection connection = null;
      try {
         connection = ((AbstractConnectionData) connectionData).getDatabaseConnection();
         
         // The existing comment's empty blob step gives the row a blob locator that the SELECT FOR
         // UPDATE below can write into, and locks the row while it is changed.
         if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            // update the blob to be empty first
            PreparedStatement statement =
               connection.prepareStatement("UPDATE C_REPOS_CL_FUNCTION_LIB " +
                                           "SET EXTERNAL_LIBRARY_JAR = EMPTY_BLOB() " +
                                           "WHERE ROWID_CL_FUNCTION_LIB = ?");
            try {
               statement.setString(1, StringUtil.pad(libraryId, StringUtil.ROWID_LENGTH));
               statement.executeUpdate();
            }
            finally {
               statement.close();
            }
   
            // now retrieve the blob and update it
            statement = 
               connection.prepareStatement("SELECT EXTERNAL_LIBRARY_JAR " +
                                           "FROM C_REPOS_CL_FUNCTION_LIB " +
                                           "WHERE ROWID_CL_FUNCTION_LIB = ? FOR UPDATE");
            // Tracks whether the library row exists, since the empty-blob update succeeds silently
            // when no row matches.
            boolean found = false;
            try {
               statement.setString(1, StringUtil.pad(libraryId, StringUtil.ROWID_LENGTH));
               ResultSet set = statement.executeQuery();
               try {
                  if (set.next()) {
                     found = true;
                     Blob blob = set.getBlob(1);
                     // Truncating before writing means a new JAR shorter than the old one leaves
                     // no trailing bytes.
                     blob.truncate(0);
                     blob.setBytes(1, bytes);
                  }
               }
               finally {
                  set.close();
               }
            }
            finally {
               statement.close();
            }
            // A missing library row is reported as an error rather than ignored.
            if (!found) {
               throw new DataAccessException(null, "Couldn't find JAR BLOB to update");
            }
         } else {
            // The direct path sets the bytes as a parameter, relying on the driver to handle the
            // binary value.
            PreparedStatement statement =
               connection.prepareStatement("UPDATE C_REPOS_CL_FUNCTION_LIB " +
                                           "SET EXTERNAL_LIBRARY_JAR = ? " +
                                           "WHERE ROWID_CL_FUNCTION_LIB = ?");
            int result;
            try {
               statement.setBytes(1, bytes);
               statement.setString(2, StringUtil.pad(libraryId, StringUtil.ROWID_LENGTH));
               result = statement.executeUpdate();
            }
            finally {
               statement.close();
            }
            // Exactly one updated row is required; zero means no such library and is reported as a
            // failure.
            if (result != 1) {
               throw new DataAccessException(null, "Couldn't find JAR BLOB to update");
            }
         }
            
      }
      catch (SQLException exc) {
         throw new DataAccessException(exc, "Error while updating JAR BLOB");
      }
      finally {
         // Ended in finally on every path, including the not-found exceptions thrown above.
         if (connection != null) {
            try {
               ((AbstractConnectionData) connectionData).endDatabaseConnection(connection);
            }
            catch (SQLException exc) {
               throw new DataAccessException(exc, "Error while closing connection");
            }
         }
      }
   }
   
   /**
    * A lighter load for callers needing libraries and functions only: properties, parameters,
    * graphs, components, links and case values are not read, and the cache is neither read nor
    * written.
    */
   public List loadLibrariesWithFunctions(ConnectionData connectionData)
   throws ReposException {
      
      try {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
         List libraryDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY);         
         List functionDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION);
         
         Map libraries = createLibraryMap(libraryDataObjects);
         // Links each function to its library the same way the full load does.
         Map functions = createFunctionMap(functionDataObjects, libraries);

         // sort inputs and outputs of each function in ascending order by sequence number
         Comparator parameterComparator = new FunctionParameterComparator();
         // Since no parameter rows are read here, the sort acts only on whatever lists a new
         // Function bean holds.
         Iterator iterator = libraries.values().iterator();
         while (iterator.hasNext()) {
            FunctionLibrary library = (FunctionLibrary) iterator.next();
            Iterator functionIterator = library.getFunctions().iterator();
            while (functionIterator.hasNext()) {
               Function function = (Function) functionIterator.next();
               Collections.sort(function.getInputs(), parameterComparator);
               Collections.sort(function.getOutputs(), parameterComparator);
            }
         }

         // Libraries are returned as list values, matching the shape loadLibraries returns.
         List list = new ArrayList();
         list.addAll(libraries.values());
         
         // With no case value rows read, condition graph maps are filled only by what the beans
         // start with, so this fallback finds a key only then.
         iterator = functions.values().iterator();
         while (iterator.hasNext()) {
            Function function = (Function) iterator.next();
            if (function.getTypeCode().equals("condition")) {
               if (function.getDefaultConditionValue() == null) {
                  Iterator keyIterator = function.getConditionGraphs().keySet().iterator();
                  if (keyIterator.hasNext()) {
                     function.setDefaultConditionValue((String) keyIterator.next());
                  }
               }
            }
         }

         return list;
      }
      catch (DataAccessException exc) {
         throw new ReposException(exc, "Couldn't load the cleanse libraries.", log, connectionData.toString());
      }
   }
   
    /**
     * Returns functions matched by the custom-function criteria, each linked to its library.
     */
    public List getCustomCleanseFunctions(ConnectionData connData) throws DataAccessException {
        DataAccessManager manager = new DataAccessManager(connData);
        // All libraries are loaded because createFunctionMap needs the library of each selected
        // function.
        Map libs = createLibraryMap(manager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY));
        List funcDataObjects = manager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION, 
                                                       new QueryCriteriaCustomCleanseFunctions());
        Map funcs = createFunctionMap(funcDataObjects, libs);
        // Copies the map's values into a new list in the order the ordered map yields them.
        return new ArrayList(funcs.values());
    }
   
   /**
    * Create function map.
    */
   private OrderedHashMap createFunctionMap(List functionDataObjects, Map libraries) {
      
      // Null input gives an empty map. The ordered map keeps functions in row order, and each
      // function is keyed by its trimmed rowid and added to its library as a side effect of
      // createInstance.
      OrderedHashMap functions = new OrderedHashMap();
      if (functionDataObjects == null) {
         return functions;
      }
      for (int index = 0; index < functionDataObjects.size(); index++) {
         ReposCleanseFunctionDataObject funcDataObj = (ReposCleanseFunctionDataObject) functionDataObjects.get(index);
         Function func = createInstance(funcDataObj, libraries);
         functions.put(func.getRowid(), func);
      }
      return functions;
   }
   
   /**
    * Create a library map.
    */
   private Map createLibraryMap(List libraryDataObjects) {
   
      // Null input gives an empty map; libraries are keyed by the bean's own rowid, which function
      // rows are matched against after trimming.
      Map libraries = new HashMap();
      if (libraryDataObjects == null) {
         return libraries;
      }
      for (int index = 0; index < libraryDataObjects.size(); index++) {
         ReposCleanseFunctionLibraryDataObject libDataObj = (ReposCleanseFunctionLibraryDataObject) libraryDataObjects.get(index);
         FunctionLibrary library = createInstance(libDataObj);
         libraries.put(library.getRowid(), library);
      }      
      return libraries;
   }  
   
   /**
    * The bean keeps the data object itself, which saveLibrary commits directly; the dirty flag is
    * cleared so a freshly loaded library starts unmodified.
    */
   private FunctionLibrary createInstance(ReposCleanseFunctionLibraryDataObject libraryObject) {
    
      FunctionLibrary library = new FunctionLibrary();
      library.setDataObject(libraryObject);
      library.setDirty(false);
      return library;
   }

   /**
    * Copies the row's fields into a new bean and links both ways with its library, looked up by
    * trimmed library rowid.
    */
   private Function createInstance(ReposCleanseFunctionDataObject funcDataObj, Map libraries) {
      
      Function func = new Function();
      func.setRowid(funcDataObj.getRowid().trim());
      func.setName(funcDataObj.getName());
      func.setDescription(funcDataObj.getDescription());
      func.setTypeCode(funcDataObj.getTypeCode());
      func.setSourceRegexp(funcDataObj.getSourceRegexp());
      func.setTargetRegexp(funcDataObj.getTargetRegexp());
      func.setDirty(false);
      // The library must already be in the map, since it is dereferenced on the next lines.
      FunctionLibrary library = (FunctionLibrary)libraries.get(funcDataObj.getLibraryRowid().trim());
      func.setLibrary(library);
      // Adding the function here is what fills each library's function list, which loaders and
      // saveLibrary iterate.
      library.getFunctions().add(func);
      return func;
   }
   
   /**
    * Brings the outputs of the mapping function for a staging table in line with the table's
    * columns. A table with no mapping needs nothing and returns at once.
    */
   public static void syncFuncParamsToStagingTable(ConnectionData conn,
                                                   ReposStagingTable stagingTable) 
      throws ReposException, DataAccessException {
      
      // The mapping is looked up by the staging table's primary key.
      Mapping mapping = (new MappingAdapter()).getMappingForStagingTable(conn, stagingTable.getPrimaryKey());
      if (mapping == null) return;
      
      LibraryAdapter libAdapter = new LibraryAdapter();
      // Loads through loadLibraries(conn), which can answer from the server cache, and finds the
      // function by rowid in the Mapping library.
      Function func = getMappingFunction(libAdapter.loadLibraries(conn), mapping.getFunctionRowid());
      // Only the outputs are compared with the columns; the function is saved only when
      // synchronizeParameters reports a change.
      if (synchronizeParameters(stagingTable, func.getOutputs())) {
         libAdapter.saveFunction(conn, func);
      }
   }
   
   /**
    * Returns the first library named exactly Mapping, matched case-sensitively, or null if none is
    * in the list.
    */
   public static FunctionLibrary getMappingLibrary(List libs) {
      Iterator libIt = libs.iterator();
      while (libIt.hasNext()) {
         FunctionLibrary lib = (FunctionLibrary)libIt.next();
         if ("Mapping".equals(lib.getName())) {
            return lib;
         }
      }

      return null;
   }

   /**
    *  Method looks up the function with the given rowid in the mapping library.
    */
   public static Function getMappingFunction(List libs, String rowidFunc) {
      
      // No Mapping library yields null before any function is examined.
      FunctionLibrary lib = getMappingLibrary(libs);
      if (lib == null) return null;
      
      for (Function function : (List<Function>) lib.getFunctions()) {
         // Compared with equals, so the rowid passed in must be trimmed to match the trimmed
         // rowids loaded beans carry.
         if (function.getRowid().equals(rowidFunc)) {
            return function;
         }
      }
      return null;
   }
   
   /**
    * Ensures that parameters of a function are synchronized with the passed in table. 
    * Method returns true if synchronize modified the parameter list.
    */
   public static boolean synchronizeParameters(ReposTable table, List<FunctionParameter> parameters) {
   
      // Makes the live parameters match the table's columns in display order: same names, types
      // and positions. New parameters are added to the caller's list, stale ones are flagged
      // deleted, and sequence numbers end up 0 to n-1.
      boolean modified = false;
      boolean renumber = true;
      
      List<ReposColumn> columns = new ArrayList<ReposColumn>();
      List<FunctionParameter> sortedParameters = new ArrayList<FunctionParameter>();
   
      // SRC_ROWID and ROWID are left out, so they never become parameters; any existing parameters
      // of those names are later flagged deleted.
      for (ReposColumn column : table.getColumns()) {
         if (!column.getPhysicalName().equals("SRC_ROWID") && !column.getPhysicalName().equals("ROWID")) {
            columns.add(column);
         }
      }
   
      // Deleted parameters stay in the caller's list but are kept out of the working list, so they
      // are neither matched nor renumbered.
      for (FunctionParameter parameter : parameters) {
         if (!parameter.isDeleted()) {
            sortedParameters.add(parameter);
         }
      }

      // Orders columns by display sequence; parameters are ordered by sequence number through
      // FunctionParameterComparator.
      Comparator<ReposColumn> columnComparator = new Comparator<ReposColumn>() {
         public int compare(ReposColumn column1, ReposColumn column2) {
            return column1.getDisplaySequence() - column2.getDisplaySequence();
         }
      };
      
      Comparator<FunctionParameter> parameterComparator = new FunctionParameterComparator();
      
      Collections.sort(columns, columnComparator);
      Collections.sort(sortedParameters, parameterComparator);
   
      // One clock reading per call; new parameters get timestamp plus their column index as a
      // temporary rowid, distinct within the call, which saveFunction replaces with a generated
      // rowid.
      long timestamp = System.currentTimeMillis();

      // Remove the parameter if column of same name has different type.
      for (int i = 0; i < columns.size(); i++) {
         // First pass: a parameter whose name matches a column but whose type code differs is
         // flagged deleted and removed from the working list, so the second pass recreates it with
         // the column's type.
         ReposColumn column = columns.get(i);
         int position = findParameterPosition(sortedParameters, column.getPhysicalName());
         if (position != -1) {
            FunctionParameter parameter = sortedParameters.get(position);
            String typeCode = getTypeCode(column);
            if (!typeCode.equals(parameter.getTypeCode())) {
               parameter.setDeleted(true);
               sortedParameters.remove(position);
            }
         }
      }

      // Second pass: position i of the working list is made to hold the parameter for column i,
      // inserting or swapping as needed.
      for (int i = 0; i < columns.size(); i++) {
         ReposColumn column = columns.get(i);
         int position = findParameterPosition(sortedParameters, column.getPhysicalName());
         FunctionParameter parameter;
         // No parameter of this name: a new one is created, placed at index i, and appended to the
         // caller's list so saveFunction will insert it.
         if (position == -1) {
            modified = true;
            renumber = true;

            parameter = new FunctionParameter();
            parameter.setRowid(String.valueOf(timestamp + i));
            parameter.setNew(true);
            parameter.setName(column.getPhysicalName());
            parameter.setTypeCode(getTypeCode(column));
            // Inserting at i shifts later entries right, keeping indexes below i aligned with the
            // columns already handled.
            sortedParameters.add(i, parameter);
            parameters.add(parameter);
         }
         else if (position > i) {
            modified = true;

            // The parameter sits further down: it is swapped into slot i along with its sequence
            // number. For columns A, B, C and parameters B(0), A(1): at i=0 A is at 1, so they
            // swap to A(0), B(1); B is then already at 1, and C is added at 2.
            FunctionParameter parameterAtI = sortedParameters.get(i);
            FunctionParameter parameterAtPosition = sortedParameters.get(position);
   
            // Swap the sequence numbers of the parameters
            // and keep them sorted
            int swap = parameterAtI.getSequenceNumber();
            parameterAtI.setSequenceNumber(parameterAtPosition.getSequenceNumber());
            parameterAtPosition.setSequenceNumber(swap);
   
            // After the swap, slots up to i hold the parameters of columns 0 to i in order.
            sortedParameters.set(i, parameterAtPosition);
            sortedParameters.set(position, parameterAtI);
         }
      }
   
      //Remove all parameters that are no longer columns.
      while (columns.size() < sortedParameters.size()) {
         modified = true;
         // Entries past the column count match no column, since every column's parameter was moved
         // into the first slots. For columns A and parameters A, X, X at index 1 is flagged
         // deleted and removed.
         FunctionParameter parameter = sortedParameters.get(columns.size());
         parameter.setDeleted(true);
         sortedParameters.remove(columns.size());
      }
      // Runs on every call, since renumber starts true: working-list order becomes sequence 0 to
      // n-1, and the caller's list, deleted parameters included, is re-sorted. Renumbering alone
      // does not set modified.
      if (renumber) {
         for (int i = 0; i < sortedParameters.size(); i++) {
            FunctionParameter parameter = sortedParameters.get(i);
            parameter.setSequenceNumber(i);
         }
         // Sorting the caller's list lets saveFunction and later loads see parameters in the new
         // order.
         Collections.sort(parameters, parameterComparator);
      }
      // True when a parameter was added, moved or removed; a type change counts through the re-add
      // in the second pass.
      return modified;
   }
   
   //To search the parameters by name and return its index
   private static int findParameterPosition(List<FunctionParameter> parameters, String name) {
      // Returns the index of the first parameter whose name equals the given one,
      // case-sensitively, or -1 when none matches.
      for (int i = 0; i < parameters.size(); i++) {
         FunctionParameter parameter = parameters.get(i);
         if (parameter.getName().equals(name)) {
            return i;
         }
      }
      return -1;
   }
   
   //To get types of the column and return the string
   private static String getTypeCode(ReposColumn column) {
      // Yields the type codes getConstantValue understands; any other type gives null.
      DataType type = column.getDataType();
      if (type.isString()) {
         return "string";
      }
      // Tested before isNumeric, so a type reporting both maps to integer rather than float.
      if (type.isInteger()) {
         return "integer";        
      }
      if (type.isDate()) {
         return "date";
      }
      // Numeric types not already caught as integer map to float.
      if (type.isNumeric()) {
         return "float";
      }
      // Null for types matching none of the tests, such as types for which all four checks are
      // false.
      return null;
   }
}
