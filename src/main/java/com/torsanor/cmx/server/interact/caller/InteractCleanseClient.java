/*
 * Implements InteractCleanse as an HTTP client. Each call is built as an XML request, posted to a
 * cleanse server URL, and the XML reply is turned into a descriptor, value maps, a count or a
 * string. Each public operation that contacts the server calls one of the two createRequestElement
 * overloads to build a QUANOTRO_CLEANSE_REQUEST root with VERSION and TYPE, then appends its own
 * parameters. It serializes the tree and sends it through executeCleanseRequest, which records
 * success or failure in a CallReturn instead of throwing. processCallReturn then turns a non-zero
 * return code into a CleanseException, so reply text is parsed only after a successful call. The
 * per-instance fields cleanseUrl and timeOut are read on every request, and serverCache changes
 * timeOut only for the length of its own call.
 */
package com.torsanor.cmx.server.interact.caller;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.cmx.server.interact.InteractCleanse;
import com.torsanor.util.StopWatch;
import com.torsanor.util.base64.Base64;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.dom.SimpleDOMPrinter;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.xmlserializers.CleanseLibraryDescriptorSerializer;
import com.quanotro.mrm.cleanse.xmlserializers.ValuesSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InteractCleanseClient implements InteractCleanse {
	/**
	 * Tag name whose opening form "<QUANOTRO_ERROR" is searched for in an HTTP 200 body to tell an
	 * error document apart from a normal reply.
	 */
	private static final String SIP_ERROR_TAG = "QUANOTRO_ERROR";
	/**
	 * One serializer shared by all calls on this instance; it converts a Map of record values to
	 * and from XML elements for the test, distributed match and distributed cleanse operations.
	 */
	private ValuesSerializer valuesSerializer = new ValuesSerializer();
	private static Logger log = Logger.getLogger(InteractCleanseClient.class);
	/**
	 * Separate logger category under the "quanotro.performance." prefix, so StopWatch timings can
	 * be switched on apart from the class's debug logging.
	 */
	private static final Logger perfLog = Logger.getLogger(
			"quanotro.performance."+InteractCleanseClient.class);
	private static final String perfPrefix = "MRMServer InteractCleanse ";

	/**
	 * Endpoint for every POST. executeCleanseRequest appends a trailing slash to this field when
	 * it is missing, so its value can change after the first request.
	 */
	private String cleanseUrl;
	/**
	 * Connect and read timeout in milliseconds. Zero means no timeout is set, so HttpURLConnection
	 * keeps its defaults. Only serverCache sets it to a non-zero value.
	 */
	private int timeOut = 0;

	public InteractCleanseClient(String serverName, int port) {
		cleanseUrl = "http://" + serverName + ":" + port + "/cleanse";
	}
	
	/**
	 * Takes the endpoint as given; a missing trailing slash is added later in
	 * executeCleanseRequest.
	 */
	public InteractCleanseClient(String cleanseUrl) {
		this.cleanseUrl = cleanseUrl;
	}

	/**
	 * Returns false and does no network call, whatever the arguments.
	 */
	public boolean executeCleanse(
		ConnectionData connectiondata,
		String stagingTableRowId,
		String tableObjectRowId,
		String runSynch,
		String jobControlGroupRowId,
		String jobControlItemRowId,
		String serverURL,
		int serverThreadCount)
		throws RemoteException, CleanseException {
			// not implemented on cleanse client
			return false;
	}
	
	/**
	 * Returns null and does no network call, whatever the arguments.
	 */
	public Map executeCleanseRow(ConnectionData connectionData, 
			String landingTableRowId, String stagingTableRowId, Map inputs) 
	throws RemoteException, CleanseException {
		// not implemented on cleanse client
		return null;
	}	

	/**
	 * Sends a "getLibraryDescriptor" request carrying the connection parameters plus LIB_ID, then
	 * deserializes the reply's root element into a CleanseLibraryDescriptor. Any transport or
	 * server error is raised as a CleanseException before the reply is parsed.
	 */
	public CleanseLibraryDescriptor getLibraryDescriptor(
		String databaseType,
		String databaseHost,
		String databaseServer,
		String databaseName,
		String port,
		String databaseUrl,
		String databaseId,
		Properties connectionProperties,
		String userName,
		String password,
		String libraryId)
		throws RemoteException, CleanseException {
		Element requestElement =
			createRequestElement(
				"getLibraryDescriptor",
				databaseType,
				databaseHost,
				databaseServer,
				databaseName,
				port,
				databaseUrl,
				databaseId,
				connectionProperties,
				userName,
				password);
		Document document = requestElement.getOwnerDocument();
		// PARAMS is the child that the full createRequestElement overload adds; operation-specific
		// parameters must go under it, after SERVER_CACHE, not under the root.
		Element paramsElement =
			DOMUtil.getFirstChild(
				requestElement,
				"PARAMS");

		// now append the library ID param
		DOMUtil.appendChild(
			paramsElement,
			"LIB_ID",
			libraryId);

		// send the request
		String xml = SimpleDOMPrinter.writeToString(requestElement);
		// executeCleanseRequest does not throw on transport failures, so processCallReturn must
		// run before xmlResult is read, since xmlResult is null after any failure.
		CallReturn callReturn = executeCleanseRequest(xml);
		processCallReturn(callReturn);

		// it doesn't blow up, so process the result
		document = DOMUtil.createDocument(callReturn.xmlResult);
		Element descriptorElement = document.getDocumentElement();
		CleanseLibraryDescriptorSerializer serializer =
			new CleanseLibraryDescriptorSerializer();
		return serializer.fromXml(descriptorElement);
	}

	/**
	 * Works like getLibraryDescriptor, but ships the library itself: its properties as a
	 * name=value; string and the jar as Base64 text, so the binary content can travel as element
	 * text.
	 */
	public CleanseLibraryDescriptor getLibraryDescriptorFromJar(
		String databaseType,
		String databaseHost,
		String databaseServer,
		String databaseName,
		String port,
		String databaseUrl,
		String databaseId,
		Properties connectionProperties,
		String userName,
		String password,
		Properties properties,
		byte[] jarBytes)
		throws RemoteException, CleanseException {
		Element requestElement =
			createRequestElement(
				"getLibraryDescriptorFromJar",
				databaseType,
				databaseHost,
				databaseServer,
				databaseName,
				port,
				databaseUrl,
				databaseId,
				connectionProperties,
				userName,
				password);
		Document document = requestElement.getOwnerDocument();
		Element paramsElement =
			DOMUtil.getFirstChild(
				requestElement,
				"PARAMS");

		// now append the library properties and jar bytes
		DOMUtil.appendChild(
			paramsElement,
			"LIB_PROPERTIES",
			getPropertiesString(properties));
		// Base64 text keeps arbitrary jar bytes valid inside an XML text node.
		DOMUtil.appendChild(
			paramsElement,
			"LIB_BYTES",
			Base64.encodeBytes(jarBytes));

		// send the request
		String xml = SimpleDOMPrinter.writeToString(requestElement);
		CallReturn callReturn = executeCleanseRequest(xml);
		processCallReturn(callReturn);

		// it doesn't blow up, so process the result
		document = DOMUtil.createDocument(callReturn.xmlResult);
		Element descriptorElement = document.getDocumentElement();
		CleanseLibraryDescriptorSerializer serializer =
			new CleanseLibraryDescriptorSerializer();
		return serializer.fromXml(descriptorElement);
	}

	/**
	 * Sends a request with only VERSION and TYPE and no PARAMS, and returns the raw reply body
	 * without parsing it as XML.
	 */
	public String getVersionInfo() throws RemoteException, CleanseException {
		Element requestElement =
			createRequestElement("getVersionInfo");
		Document document = requestElement.getOwnerDocument();

		// send the request
		String xml = SimpleDOMPrinter.writeToString(requestElement);
		CallReturn callReturn = executeCleanseRequest(xml);
		processCallReturn(callReturn);

		// it doesn't blow up, so process the result
		String versionInfo = callReturn.xmlResult;
		log.debug("In Cleanse Client VersionInfo: " + versionInfo);
		return versionInfo;
	}
	
	/**
	 * Uses the same bare request as getVersionInfo; the reply body is handed to
	 * CleanseServerProperty.fromXML to build the list.
	 */
	public List getCleanseServerProperties() throws RemoteException, CleanseException {
		Element requestElement =
			createRequestElement("getCleanseServerProperties");
		Document document = requestElement.getOwnerDocument();

		// send the request
		String xml = SimpleDOMPrinter.writeToString(requestElement);
		CallReturn callReturn = executeCleanseRequest(xml);
		processCallReturn(callReturn);

		// it doesn't blow up, so process the result
		String cleansePropsString = callReturn.xmlResult;
		log.debug("In Cleanse Client VersionInfo: " + cleansePropsString);
		return CleanseServerProperty.fromXML(cleansePropsString);
	}

	/**
	 * Runs one cleanse function, chosen by ROWID_CL_FUNCTION, on one record. The inputs map is
	 * serialized under PARAMS, and the reply's root element is deserialized into the map of
	 * outputs. The elapsed time goes to perfLog.
	 */
	public Map testCleanse(
		String databaseType,
		String databaseHost,
		String databaseServer,
		String databaseName,
		String port,
		String databaseUrl,
		String databaseId,
		Properties connectionProperties,
		String userName,
		String password,
		String functionRowId,
		Map inputs)
		throws CleanseException {
			StopWatch sw = new StopWatch();
		Element requestElement =
			createRequestElement(
				"testCleanse",
				databaseType,
				databaseHost,
				databaseServer,
				databaseName,
				port,
				databaseUrl,
				databaseId,
				connectionProperties,
				userName,
				password);
		Document document = requestElement.getOwnerDocument();
		Element paramsElement =
			DOMUtil.getFirstChild(
				requestElement,
				"PARAMS");

		// now append the CL Function ID param
		DOMUtil.appendChild(
			paramsElement,
			"ROWID_CL_FUNCTION",
			functionRowId);

		// add the record values as a sub element of the params
		Element recordElement = valuesSerializer.toXml(document, inputs);
		paramsElement.appendChild(recordElement);

		// send the request
		String xml = SimpleDOMPrinter.writeToString(requestElement);
		CallReturn callReturn = executeCleanseRequest(xml);
		processCallReturn(callReturn);

		// extract the return record
		document = DOMUtil.createDocument(callReturn.xmlResult);
		recordElement = document.getDocumentElement();

		Map returnMap = valuesSerializer.fromXml(recordElement);
		perfLog.debug(perfPrefix + " testCleanse "+ sw);
		return returnMap;
	}
	
	/**
	 * Chooses the function by library name and function name rather than by row id. The reply may
	 * hold several RECORD elements, and each one becomes one map in the returned array, in
	 * document order.
	 */
	public Map[] testCleanseByName(
			String databaseType,
			String databaseHost,
			String databaseServer,
			String databaseName,
			String port,
			String databaseUrl,
			String databaseId,
			Properties connectionProperties,
			String userName,
			String password,
			String libraryName,
			String functionName,
			Map inputs)
			throws CleanseException {
		StopWatch sw = new StopWatch();
		Element requestElement =
				createRequestElement(
					"testCleanseByName",
					databaseType,
					databaseHost,
					databaseServer,
					databaseName,
					port,
					databaseUrl,
					databaseId,
					connectionProperties,
					userName,
					password);
			Document document = requestElement.getOwnerDocument();
			Element paramsElement =
				DOMUtil.getFirstChild(
					requestElement,
					"PARAMS");

		DOMUtil.appendChild(
			paramsElement, "LIBRARY_NAME", libraryName);
		DOMUtil.appendChild(
				paramsElement, "FUNCTION_NAME", functionName);
	
		// add the record values as a sub element of the params
		Element recordElement = valuesSerializer.toXml(document, inputs);
		paramsElement.appendChild(recordElement);
	
		// send the request
		String xml = SimpleDOMPrinter.writeToString(requestElement);
		CallReturn callReturn = executeCleanseRequest(xml);
		processCallReturn(callReturn);
	
		// extract the return records
		document = DOMUtil.createDocument(callReturn.xmlResult);
		// getElementsByTagName searches the whole reply tree, so RECORD elements at any depth are
		// counted. A reply with none gives an empty array, not null.
		NodeList nodes = document.getElementsByTagName("RECORD");
		int nodeCount = nodes.getLength();
		Map[] returnMap = new Map[nodeCount];
		for (int i=0; i<nodeCount; i++){
			Node current = nodes.item(i);
			returnMap[i] = valuesSerializer.fromXml((Element)current);
		}

		perfLog.debug(perfPrefix + " testCleanseByName "+ sw);
		return returnMap;
	}	

	/**
	 * Reads connection details from an AbstractConnectionData; any other ConnectionData
	 * implementation fails with ClassCastException at the cast. It then sends a "serverCache"
	 * request. Only success or failure matters, because the reply is only logged.
	 */
	public void serverCache(ConnectionData conn)
	throws CleanseException, ReposException {

		AbstractConnectionData aconn = (AbstractConnectionData)conn;
		ReposDatabase database = aconn.getConnectedDatabaseInfo();
		
		// generate a server cache request
		StopWatch sw = new StopWatch();
		
		Element requestElement = createRequestElement(
		    "serverCache",
		    conn.getDatabaseType().getBaseName(),
		    database.getHostname(),
		    database.getDatabaseServerName(),
		    conn.getDatabaseName(),
		    conn.getConnectionPort(),
		    conn.getConnectionUrl(),
		    conn.getDatabaseId(),
		    conn.getConnectionProperties(),
		    aconn.getDatabaseUserName(),
		    aconn.getConnectingPassword());
		
		//we may take up to 10 seconds to execute
		timeOut = 10000;
		CallReturn callReturn;
		// timeOut is set to 10000 ms just before the call. The finally block resets it to 0, so
		// later calls on this instance return to having no explicit timeout even when executeCall
		// throws.
		try {
			callReturn = executeCall(requestElement);
		} finally {
			timeOut = 0;
		}
		log.debug("serverCache "+callReturn);
		perfLog.debug(perfPrefix + " tokenize "+ sw);
		return;
	}
	
	/**
	 * Sends a "NewMatch" request with NEW_MATCH_FUNC "Strip_base" for the given table, and returns
	 * the STRIP_COUNT from the reply. connectionData supplies only the user name; the other
	 * connection values come from the explicit parameters.
	 */
	public int tokenize(ConnectionData connectionData, String databaseType,
			String databaseHost, String databaseServer, String databaseName,
			String port, String databaseUrl, String databaseId,
			Properties connectionProperties, String userName, String password,
			ReposTable table, String rowidObject, int insertInd, char callerType, int interactionId, String rowidJobCtrl) 
	throws CleanseException {

		// generate a request to the tokenize daemon
		StopWatch sw = new StopWatch();
		
		Element requestElement = 
		    createRequestElement(
		    "NewMatch",
		    databaseType,
		    databaseHost,
		    databaseServer,
		    databaseName,
		    port,
		    databaseUrl,
		    databaseId,
		    connectionProperties,
		    userName,
		    password);

		Element params =
			DOMUtil.getFirstChild(requestElement, "PARAMS");
		
		DOMUtil.appendChild(
			params,
			"NEW_MATCH_FUNC",
			"Strip_base");

		DOMUtil.appendChild(
				params,
				"BASE_OBJECT_NAME",
				table.getPhysicalName());

		DOMUtil.appendChild(
				params,
				"ROWID_BASE_OBJECT",
				table.getPrimaryKey());

		DOMUtil.appendChild(
				params,
				"ACTION_TABLE_NAME",
				rowidObject);

		// ROWID_PARENT_TABLE is always sent as an empty string.
		DOMUtil.appendChild(
				params,
				"ROWID_PARENT_TABLE",
				"");

		DOMUtil.appendChild(
				params,
				"INSERT_IND",
				Integer.toString(insertInd));

		// java.sql.Date.toString gives the current local date in yyyy-mm-dd form, with no time
		// part.
		DOMUtil.appendChild(
				params,
				"RUN_DATE",
				new Date((new java.util.Date()).getTime()).toString());

		DOMUtil.appendChild(
			params,
			"USER_NAME",
			connectionData.getConnectedUser().getUserName());

		// ALLOW_COMMIT_IND is fixed at "1" for every call.
		DOMUtil.appendChild(params, "ALLOW_COMMIT_IND", "1");
		// The single-character callerType becomes a one-character string.
		DOMUtil.appendChild(params, "CALLER_TYPE", String.valueOf(callerType));
		DOMUtil.appendChild(params, "INTERACTION_ID", String.valueOf(interactionId));
		
		// Append Job Control rowid
		DOMUtil.appendChild(
				params,
				"ROWID_JOB_CTRL",
				rowidJobCtrl);
		
		CallReturn callReturn = executeCall(requestElement);

		// The NewMatch reply uses RETURN_CODE and ERROR_MSG elements rather than the
		// QUANOTRO_ERROR document, so it gets this extra check after executeCall.
		Element matchReturnElement = processMatchCallReturn(callReturn);
		
		// The lookup runs on the RESPONSE wrapper, so STRIP_COUNT must be a top-level element of
		// the reply body.
		String countString = DOMUtil.getFirstChildText(
			matchReturnElement,
			"STRIP_COUNT");
		
		perfLog.debug(perfPrefix + " tokenize "+ sw);

		// Text that is not a decimal int, for example "12a" or an overflowing "3000000000", is
		// logged and gives 0 instead of an exception.
		try {
			return Integer.parseInt(countString);
		} catch (NumberFormatException e) {
			log.error("Failed to parse count: " + countString);
			return 0;
		}
	}

	/**
	 * Sends a "NewMatch" request with NEW_MATCH_FUNC "Get_match" and CALLER_TYPE "A".
	 * MATCH_SET_NAME is added only when it is non-null. The result maps each RULE_MATCHES entry to
	 * its first ROWID_OBJECT text.
	 */
	public Map match(ConnectionData connectionData,
			String databaseType, 
			String databaseHost, 
			String databaseServer, 
			String databaseName, 
			String port, 
			String databaseUrl, 
			String databaseId, 
			Properties connectionProperties, 
			String userName,
			String password,
			String rowIDuser, 
			String tableName, 
			String matchSetName, 
			int rowLimit, 
			String colList, 
			String valList, 
			int securityInd,
			String matchType)
	throws CleanseException{
		Map returnMap = new HashMap();
		
		// generate a request to the tokenize daemon
				StopWatch sw = new StopWatch();
				
				Element requestElement = 
				    createRequestElement(
				    "NewMatch",
				    databaseType,
				    databaseHost,
				    databaseServer,
				    databaseName,
				    port,
				    databaseUrl,
				    databaseId,
				    connectionProperties,
				    userName,
				    password);

				Element params =
					DOMUtil.getFirstChild(requestElement, "PARAMS");
				
				DOMUtil.appendChild(
					params,
					"NEW_MATCH_FUNC",
					"Get_match");

				DOMUtil.appendChild(
						params,
						"BASE_OBJECT_NAME",
						tableName);

				if(matchSetName!=null){
					DOMUtil.appendChild(
							params,
							"MATCH_SET_NAME",
							matchSetName);
				}

				DOMUtil.appendChild(
						params,
						"ROWID_USER",
						rowIDuser);

				DOMUtil.appendChild(
						params,
						"GETLIST_ROW_LIMIT",
						String.valueOf(rowLimit));

				DOMUtil.appendChild(
						params,
						"MATCH_COL_LIST",
						colList);
				DOMUtil.appendChild(
						params,
						"MATCH_VAL_LIST",
						valList);

				DOMUtil.appendChild(
						params,
						"SECURITY_IND",
						String.valueOf(securityInd));

				DOMUtil.appendChild(
						params,
						"MATCH_TYPE_STR",
						matchType);
				DOMUtil.appendChild(params, "CALLER_TYPE", "A");
								
				CallReturn callReturn = executeCall(requestElement);

				Element matchReturnElement = processMatchCallReturn(callReturn);
				
				perfLog.debug(perfPrefix + " match "+ sw);

				
				/*
				 *  matchReturnElement will hold the following XML:
				 * 
				 * 	<MATCHES COUNT = "1">
				 *  	<RULE_MATCHES RULE_NUMBER = "1" RULE_SET_NAME = "party" AUTO_MERGE = "Y" COUNT="2">
				 *			<ROWID_OBJECT>AAZT4SAAKAAACUUABB</ROWID_OBJECT>
				 *			<ROWID_OBJECT>AAZT4SAAKAAACUUABA</ROWID_OBJECT>
				 *		</RULE_MATCHES>
				 *	</MATCHES>
				 * 
				 * */
				
				
				Element matches = DOMUtil.getFirstChild(matchReturnElement, "MATCHES");
				// MATCHES is looked up directly under the RESPONSE wrapper, so it must be a
				// top-level element of the reply body.
				NodeList matchSets = matches.getChildNodes();
				for( int i=0; i < matchSets.getLength(); i++){
					// Each child of MATCHES must be an element; a text node between elements, such
					// as indentation whitespace, would make this cast throw ClassCastException.
					Element matchSet = (Element)matchSets.item(i);
					String ruleNumber = matchSet.getAttribute("RULE_NUMBER");
					String ruleSetName = matchSet.getAttribute("RULE_SET_NAME");
					String auto_merge = matchSet.getAttribute("AUTO_MERGE");
					// With the sample above, RULE_NUMBER "1", RULE_SET_NAME "party" and AUTO_MERGE
					// "Y" give the key "1-party-Y". Two rule sets producing the same key keep only
					// the later one.
					String key = ruleNumber+"-"+ruleSetName+"-"+auto_merge;
					
					NodeList ids = matchSet.getChildNodes();
					// Only the first child is kept. In the sample that is AAZT4SAAKAAACUUABB; the
					// second ROWID_OBJECT is not read.
					Element id = (Element)ids.item(0);
					String idStr = DOMUtil.getText(id);
					returnMap.put(key, idStr);
				}
		
				return returnMap;
	}
	
	/**
	 * Wraps the reply in RESPONSE so that a body with several top-level elements, such as
	 * RETURN_CODE, ERROR_MSG and MATCHES side by side, parses as one document. If RETURN_CODE is
	 * not "0", the daemon's code and message are copied into callReturn with return code -11036,
	 * and processCallReturn throws. Otherwise the wrapper is returned so callers can read their
	 * own elements.
	 */
	private Element processMatchCallReturn(CallReturn callReturn) throws CleanseException{
		Document document = DOMUtil.createDocument("<RESPONSE>"+callReturn.xmlResult+"</RESPONSE>");
		Element element = document.getDocumentElement();
		String returnCode = DOMUtil.getFirstChildText(element, "RETURN_CODE");
		String errorMessage = DOMUtil.getFirstChildText(element, "ERROR_MSG");

		if(!returnCode.equals("0")){
			callReturn.returnCode = -11036;
			callReturn.errorCode = returnCode;
			callReturn.errorMessage = errorMessage;
			processCallReturn(callReturn);
		}
		
		return element;
	}
	
	/**
	 * Sends a "DistMatch" request describing the base object, the match set, the fuzzy match
	 * table, the managing server URL, thread count and the unit-of-work range. The reply's root
	 * element is deserialized into a map with valuesSerializer.
	 */
	public Map distMatch(
			String databaseType,
			String databaseHost,
			String databaseServer,
			String databaseName,
			String port,
			String databaseUrl,
			String databaseId,
			Properties connectionProperties,
			String userName,
			String password,
			String boName,
			String boRowid,
			String ruleSetName,
			String fuzzyMatchTable,
			String serverURL,
			int serverThreadCount,
			int startUOW,
			int endUOW,
			String rowidJobCtrl)
		throws RemoteException, CleanseException
	{
		// generate a distributed match request
		StopWatch sw = new StopWatch();
		
		Element requestElement = 
		    createRequestElement(
		    	"DistMatch",
		    	databaseType,
		    	databaseHost,
		    	databaseServer,
		    	databaseName,
		    	port,
		    	databaseUrl,
		    	databaseId,
		    	connectionProperties,
		    	userName,
		    	password);

		Element params = DOMUtil.getFirstChild(requestElement, "PARAMS");
		
		DOMUtil.appendChild(
				params, "BASE_OBJECT_NAME",
				boName);
		DOMUtil.appendChild(
				params, "BASE_OBJECT_ROWID",
				boRowid);
		DOMUtil.appendChild(
				params, "MATCH_SET_NAME",
				ruleSetName);
		
		DOMUtil.appendChild(
				params, "FUZZY_MATCH_TABLE",
				fuzzyMatchTable);
		DOMUtil.appendChild(
				params, "SERVER_URL",
				serverURL);
		DOMUtil.appendChild(
				params, "SERVER_THREAD_COUNT",
				String.valueOf(serverThreadCount));
		DOMUtil.appendChild(
				params, "START_UOW",
				String.valueOf(startUOW));
		DOMUtil.appendChild(
				params, "END_UOW",
				String.valueOf(endUOW));
		DOMUtil.appendChild(
				params, "ROWID_JOB_CTRL",
				rowidJobCtrl);
		
		CallReturn callReturn = executeCall(requestElement);
		processCallReturn(callReturn);

		// extract the return record
		Document document = DOMUtil.createDocument(callReturn.xmlResult);
		Element recordElement = document.getDocumentElement();

		Map returnMap = valuesSerializer.fromXml(recordElement);
		perfLog.debug(perfPrefix + " testCleanseByName "+ sw);
		return returnMap;
	}
	
	/**
	 * Sends a "DistCleanse" request whose parameters all come from DistCleanseParams. START_UOW
	 * and END_UOW are filled from getServerModStart and getServerModEnd. The reply's root element
	 * is deserialized into a map.
	 */
	public Map distCleanse(
		String databaseType,
		String databaseHost,
		String databaseServer,
		String databaseName,
		String port,
		String databaseUrl,
		String databaseId,
		Properties connectionProperties,
		String userName,
		String password,
		DistCleanseParams dcParams)
		throws RemoteException, CleanseException
{
	// generate a distributed cleanse request
	StopWatch sw = new StopWatch();
	
	Element requestElement = 
	    createRequestElement(
	    	"DistCleanse",
	    	databaseType,
	    	databaseHost,
	    	databaseServer,
	    	databaseName,
	    	port,
	    	databaseUrl,
	    	databaseId,
	    	connectionProperties,
	    	userName,
	    	password);

	Element params = DOMUtil.getFirstChild(requestElement, "PARAMS");
	
	DOMUtil.appendChild(
			params, "ROWID_STG_TABLE",
			dcParams.getStagingTableRowId());
	DOMUtil.appendChild(
			params, "ROWID_TABLE_OBJECT",
			dcParams.getTableObjectRowId());
	DOMUtil.appendChild(
			params, "SERVER_URL",
			dcParams.getManagingServerURL());
	
	DOMUtil.appendChild(
			params, "DELTA_TABLE_NAME",
			dcParams.getDeltaTableName());
	DOMUtil.appendChild(
			params, "CLEANSE_TABLE_NAME",
			dcParams.getCleanseTableName());
	DOMUtil.appendChild(
			params, "GLOBAL_JOBID",
			dcParams.getGlobalJobId());	
	
	DOMUtil.appendChild(
			params, "START_UOW",
			String.valueOf(dcParams.getServerModStart()));
	DOMUtil.appendChild(
			params, "END_UOW",
			String.valueOf(dcParams.getServerModEnd()));
	DOMUtil.appendChild(
			params, "SERVER_THREAD_COUNT",
			String.valueOf(dcParams.getServerThreadCount()));
	
	CallReturn callReturn = executeCall(requestElement);
	processCallReturn(callReturn);

	// extract the return record
	Document document = DOMUtil.createDocument(callReturn.xmlResult);
	Element recordElement = document.getDocumentElement();

	Map returnMap = valuesSerializer.fromXml(recordElement);
	perfLog.debug(perfPrefix + " testCleanseByName "+ sw);
	return returnMap;
}
	/**
	 * Serializes, sends and throws on failure, so it returns only a CallReturn with returnCode 0.
	 * A caller that calls processCallReturn again on that result therefore passes straight
	 * through.
	 */
	private CallReturn executeCall(Element requestElement) throws CleanseException {
		// send the request
		String xml = SimpleDOMPrinter.writeToString(requestElement);
		CallReturn callReturn = executeCleanseRequest(xml);
		processCallReturn(callReturn);
		return callReturn;
	}

	/**
	 * Any non-zero returnCode throws. If errorCode is null, a RuntimeException is created only so
	 * the log shows the stack; the CleanseException then carries the fixed code "SIP-11006" and no
	 * message. Otherwise the exception carries the recorded code and message with the trailing
	 * flag set to true.
	 */
	private void processCallReturn(CallReturn callReturn) 
	throws CleanseException {
		if (callReturn.returnCode != 0) {
			if (callReturn.errorCode == null){
				log.error("The error code is null", new RuntimeException("The error code is null"));
				callReturn.errorCode = "SIP-11006";
				throw new CleanseException(
						callReturn.errorCode, null, null, null);
			}
			throw new CleanseException(
				callReturn.errorCode,
				callReturn.errorMessage,
				null,
				null,
				true);
		}
	}

	/**
	 * A helper method to create the request element
	 * for the various request types (i.e. getLibraryDescriptor, testCleanse, etc)
	 */
	private Element createRequestElement(
		String type,
		String databaseType,
		String hostName,
		String serverName,
		String databaseName,
		String port,
		String databaseUrl,
		String databaseId,
		Properties connectionProperties,
		String userName,
		String password) {
		// A new document for each request keeps calls independent. PARAMS receives the ten
		// connection children and then SERVER_CACHE, so anything callers append later comes after
		// SERVER_CACHE.
		Document document = DOMUtil.newDocument();
		Element requestElement =
			document.createElement(
				"QUANOTRO_CLEANSE_REQUEST");
		// VERSION is "1" in both overloads.
		DOMUtil.appendChild(
			requestElement,
			"VERSION",
			"1");
		DOMUtil.appendChild(
			requestElement,
			"TYPE",
			type);

		// create the params element and append the common data to it.
		Element paramsElement =
			document.createElement(
				"PARAMS");
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_TYPE",
			databaseType);
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_HOST_NAME",
			hostName);
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_INSTANCE_NAME",
			serverName);
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_SCHEMA_NAME",
			databaseName);
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_PORT",
			port);
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_URL",
			databaseUrl);
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_ID",
			databaseId);
		// Properties are flattened by getPropertiesString; for example {a=1, b=2} becomes
		// "a=1;b=2;", in the table's iteration order, not insertion order.
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_CONNECT_DATA",
			getPropertiesString(connectionProperties));
		DOMUtil.appendChild(
				paramsElement,
				"DATABASE_USER_NAME",
				userName);
		// The password goes into the request text as given; only the debug log line in
		// executeCleanseRequest masks it.
		DOMUtil.appendChild(
			paramsElement,
			"DATABASE_PASSWORD",
			password);
		//add server cache properties to request
		DOMUtil.appendChild(
				paramsElement,
				"SERVER_CACHE",
				String.valueOf(ServerCache.getServerCache().cacheEnabledTime(databaseId)));

		// append the params element to the root
		requestElement.appendChild(paramsElement);
		return requestElement;
	}
	
	/**
	 * A helper method to create a request element without database
	 * params (i.e. getVersionInfo, getCleanseServerProperties)
	 */
	private Element createRequestElement(
		String type) {
		// This overload adds no PARAMS child, so it suits only request types that take no
		// parameters; a PARAMS lookup on its result finds nothing.
		Document document = DOMUtil.newDocument();
		Element requestElement =
			document.createElement(
				"QUANOTRO_CLEANSE_REQUEST");
		DOMUtil.appendChild(
			requestElement,
			"VERSION",
			"1");
		DOMUtil.appendChild(
			requestElement,
			"TYPE",
			type);
	
		return requestElement;
	}

	/**
	 * Send a request to the cleanse server and waits for the response
	 */
	private CallReturn executeCleanseRequest(String cleanseXmlRequest) {
		// (?s) lets . match newlines, and the lazy .*? stops at the first closing tag, so each
		// DATABASE_PASSWORD element is replaced by **** separately in the logged text.
		log.debug("sending cleanse request '"
				+ cleanseXmlRequest.replaceAll(
						"(?s)<DATABASE_PASSWORD>.*?</DATABASE_PASSWORD>",
						"<DATABASE_PASSWORD>****</DATABASE_PASSWORD>")
				+ "'");
		// Starts as success; each failure branch overwrites returnCode, errorCode and
		// errorMessage. xmlResult stays null unless an HTTP 200 body without an error tag is read.
		CallReturn callReturn = new CallReturn();
		callReturn.returnCode = 0;
		callReturn.errorMessage = "Success";

		StringBuffer responseBuffer = new StringBuffer();
		String response = null;
		// Defaults to 500, so if getResponseCode fails, the non-OK branch runs.
		int httpResponseCode = 500;
		HttpURLConnection con = null;
		
		try {
			// Send data
			if (!cleanseUrl.endsWith("/"))
				cleanseUrl += "/";
			URL postURL = new URL(cleanseUrl);
			log.debug("Opening HTTP connection to " + cleanseUrl);
			con = (HttpURLConnection) postURL.openConnection();
			con.setUseCaches(false);
			con.setDoOutput(true);
			con.setDoInput(true);
			// Timeouts are applied only when serverCache has set timeOut; otherwise the
			// connection's defaults stay in place.
			if (timeOut != 0){
				log.debug("Setting connection timeout to " + timeOut);
				con.setConnectTimeout(timeOut);
				con.setReadTimeout(timeOut);
			}
			con.setRequestMethod("POST");

			// The body is written as UTF-8 and the stream is closed before connect().
			// getOutputStream has already connected, so the later connect() call does nothing.
			OutputStream out = con.getOutputStream();
			OutputStreamWriter wout = new OutputStreamWriter(out, "UTF-8");
			wout.write(cleanseXmlRequest);
			wout.flush();
			out.close();

			con.connect();
			log.debug("Connected");

			// A failure here is only logged, and the code stays at 500.
			try {
				httpResponseCode = con.getResponseCode();
			} catch (IOException e) {
				log.warn("Failed retrieving the status code", e);
			}
			// Get response data
			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader in =
					new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				String oneline;
				// readLine drops line terminators, so a multi-line reply is joined with no
				// newlines, including newlines inside element text.
				while ((oneline = in.readLine()) != null)
					responseBuffer.append(oneline);

				in.close();
				response = responseBuffer.toString();
				
				// check whether the server returned an error document instead of a response document
				int errorStart = response.indexOf("<" + SIP_ERROR_TAG);
				if (errorStart != -1) {
					callReturn.returnCode = -11036;
					Element element = getErrorElement(response);
					callReturn.errorCode = getErrorCode(element);
					callReturn.errorMessage = getErrorMessage(element);
					// Clearing the response makes xmlResult null, so no caller parses an error
					// document as a result.
					response = null;
				}				
				
			} else {
				// For a non-200 status, the fixed message is replaced by the error stream text
				// when one exists. That stream is read with the platform default charset, because
				// no charset is given.
				callReturn.returnCode = -11070;
				callReturn.errorCode = "SIP-11070";
				callReturn.errorMessage =
					"Http status code "
						+ httpResponseCode
						+ " received from the cleanse daemon.  "
						+ "See the app server log fiels for error information.";
				log.error(callReturn.errorMessage);
				if (con.getErrorStream() != null) {
					BufferedReader in =
						new BufferedReader(
							new InputStreamReader(con.getErrorStream()));
					String oneline;
					while ((oneline = in.readLine()) != null)
						responseBuffer.append(oneline);

					in.close();
					callReturn.errorMessage = responseBuffer.toString();
				}
			}

		} catch (SocketTimeoutException e) {
			// The four specific exceptions are all IOException subclasses, so they must be caught
			// before the general IOException clause. Each one maps to its own return code and SIP
			// code.
			callReturn.errorMessage =
				"Timeout trying to connect to clease server URL ["
					+ cleanseUrl
					+ "] "
					+ e.getLocalizedMessage()
					+ ". Check the Cleanse Server settings.";
			log.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11051;
			callReturn.errorCode = "SIP-11051";
		} catch (ConnectException e) {
			callReturn.errorMessage =
				"Unable to connect to clease server URL ["
					+ cleanseUrl
					+ "] "
					+ e.getLocalizedMessage()
					+ ". Check the Cleanse Server settings.";
			log.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11038;
			callReturn.errorCode = "SIP-11038";
		} catch (UnknownHostException e) {
			callReturn.errorMessage =
				"Cleanse Server host name cannot be resolved in ["
					+ cleanseUrl
					+ "]. Check the Cleanse Server settings.";
			log.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11039;
			callReturn.errorCode = "SIP-11039";
		} catch (MalformedURLException e) {
			callReturn.errorMessage =
				"Clease daemon URL ["
					+ cleanseUrl
					+ "] is not properly formatted. "
					+ e.getLocalizedMessage()
					+ ". Check the Cleanse Server settings.";
			log.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11040;
			callReturn.errorCode = "SIP-11040";
		} catch (IOException e) {
			callReturn.errorMessage =
				"Communication error "
					+ e.getLocalizedMessage()
					+ " making a request to Cleanse Server ["
					+ cleanseUrl
					+ "].";
			log.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11041;
			callReturn.errorCode = "SIP-11041";
		} catch (RuntimeException e) {
			callReturn.errorMessage =
				"Runtime error "
					+ e.getLocalizedMessage()
					+ " executing request against  ["
					+ cleanseUrl
					+ "]";
			log.error(callReturn.errorMessage, e);
			callReturn.returnCode = -11042;
			callReturn.errorCode = "SIP-11042";
		} catch (Error e) {
			// Errors are also caught and logged at fatal level. They get the same codes as runtime
			// exceptions and are not rethrown.
			callReturn.errorMessage =
					"JVM error "
						+ e.getLocalizedMessage()
						+ " executing request against  ["
						+ cleanseUrl
						+ "]";
			log.fatal(callReturn.errorMessage, e);
			callReturn.returnCode = -11042;
			callReturn.errorCode = "SIP-11042";
		} finally {
			// The connection is released on every path once it has been opened.
			if(con!= null){
				con.disconnect();
			}
		}

		// xmlResult is null after any failure and holds the joined body text after success.
		callReturn.xmlResult = response;
		return callReturn;
	}
	
	/**
	 * Parses the error document returned by the cleanse server.
	 * @param xmlString the response received from the cleanse server
	 * @return the root element of the error document
	 */
	private static Element getErrorElement(String xmlString) {
		Document document = DOMUtil.createDocument(xmlString);
		
		return document.getDocumentElement();
	}
	
	/**
	 * Reads the error code from the error element returned by the cleanse server.
	 * 
	 * @param element the error element returned by the cleanse server
	 * @return the ERRORCODE attribute
	 */
	private static String getErrorCode(Element element) {
		return DOMUtil.getAttributeRequired(element, "ERRORCODE");
	}

	/**
	 * Reads the error message from the error element returned by the cleanse server.
	 * 
	 * @param element the error element returned by the cleanse server
	 * @return the text of the MESSAGE child
	 */
	private static String getErrorMessage(Element element) {
		return DOMUtil.getFirstChildText(element, "MESSAGE");
	}

	/**
	 * Turn the property name/value pairs into a delimited string
	 */
	private static String getPropertiesString(Properties properties) {
		// Empty properties give an empty string. A key or value that is not a String makes the
		// cast throw ClassCastException.
		StringBuffer buffer = new StringBuffer();

		Iterator iterator = properties.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();

			buffer.append(name).append("=").append(value).append(";");
		}

		return buffer.toString();
	}

	/**
	 * Private call to pass back the return data
	 */
	private class CallReturn {
		/**
		 * Zero means success; negative values are set by executeCleanseRequest or
		 * processMatchCallReturn.
		 */
		int returnCode;
		String xmlResult;
		/**
		 * Either a fixed "SIP-" code set here or the code taken from the server's reply.
		 */
		String errorCode;
		String errorMessage;	
	}
}
