package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.InitializationException;
import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.util.AppProperties;
import com.torsanor.util.ListUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.dom.SimpleDOMPrinter;
import com.quanotro.common.xml.out.XMLPrinter;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.xmlserializers.CleanseLibraryDescriptorSerializer;
import com.quanotro.mrm.cleanse.xmlserializers.ValuesSerializer;
import com.quanotro.mrm.match.Ranger;
import com.quanotro.mrm.match.cmxma.BuildMatchGroups;
import com.quanotro.mrm.match.cmxma.GenerateMatchTokens;
import com.quanotro.mrm.match.cmxma.GetMatch;
import com.quanotro.mrm.match.cmxma.IndexFileRecordDelete;
import com.quanotro.mrm.match.cmxma.KeyMatch;
import com.quanotro.mrm.match.cmxma.Match;
import com.quanotro.mrm.match.cmxma.MatchAndMerge;
import com.quanotro.mrm.match.cmxma.MatchForDups;
import com.quanotro.mrm.match.cmxma.ProcessLinkGroups;
import com.quanotro.mrm.match.cmxma.ResetMatch;
import com.quanotro.mrm.match.cmxma.StripBase;
import com.quanotro.mrm.match.cmxma.VerifyNeedToStrip;
import com.quanotro.mrm.match.external.ExternalMatch;
import com.quanotro.mrm.match.searcher.indexsearch.IndexManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CleanseServlet extends HttpServlet {

    // Define a static logger variable so that it references the Logger instance named 'CleanseServlet'.
    private static final Logger log = Logger.getLogger(CleanseServlet.class);

    // Create a logger for performance data
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.cleanse");

    private static final int HTTP_STATUS_4_ERRORS = 200;
    private static String myURL = null;


    /**
     * @return Returns the uRL.
     */
    public static String getURL() {
        return myURL;
    }
    /**
     * @param theURL The uRL to set.
     */
    public static void setURL(String theURL) {
        // a missing host name ("/null:") is replaced with the local host name
        int ind = theURL.indexOf("/null:");
        if (ind == -1) {
            myURL = theURL;
        }
        else {
            try {
                String hostName = InetAddress.getLocalHost().getHostName();
                myURL = theURL.substring(0, ind) + "/" + hostName + theURL.substring(ind+5);
            }
            catch(Exception ex) {
                myURL = "Error while getting hostname";
            }
        }
        log.debug("Setting cleanse URL: " + myURL);
    }

    private ValuesSerializer valuesSerializer = new ValuesSerializer();

    /**
     * Calling cleanse libraries.
     */
    private static InteractCleanseImpl interactCleanse = new InteractCleanseImpl();
    /**
     * The caller type for record-by-record and distributed cleanse operations
     */
    private char callerType = 'B';

    /**
     * Perform destroy operations on global objects and singletons
     */
    public void destroy()  {

        log.info("############################################# In the destroy code of CleanseServlet");

        try  {
            // call shutdown global library
            interactCleanse.shutdownGlobalLibraries();

            // shutdown index manager
            IndexManager.shutdown();

        } catch (CleanseException e)  {
            log.error("Cleanse Server shutdown failed", e);
        } catch (SipException e)  {
            log.error("Cleanse Server shutdown failed", e);
        }

    }

    /**
     * Perform init operations on global objects and singletons
     */
    public void init() {
        long startTime = System.currentTimeMillis();
        boolean errors = false;
        try {
            Initialization.performInitializationForCleanse();

            interactCleanse = new InteractCleanseImpl();

            // initialize the licensed and third party cleanse libraries
            if (initializeCleanseLibraries()) {
                errors = true;
            }

        }
        catch (InitializationException e) {
            errors = true;
            log.error("Cleanse Server initialization failed", e);
        }
        catch (RuntimeException e) {
            errors = true;
            log.error("Cleanse Server initialization failed", e);
        }

        perfLog.debug("cleanseinit " + (System.currentTimeMillis() - startTime));

        if (errors) {
            log.info("cleanseinit " + (System.currentTimeMillis() - startTime) + " - Cleanse initialization successful with errors");
        }
        else {
            log.info("cleanseinit " + (System.currentTimeMillis() - startTime) + " - Cleanse initialization successful");
        }
    }

    /**
     * Initialize all the Cleanse Libraries based on the controlling parameters
     *
     * @return boolean - err was found ?
     */
    private boolean initializeCleanseLibraries() {
        boolean errors = false;

        String libraries = LicenseManager.getInstance().getLicenseProperty("quanotro.match_cleanse_server.external");

        log.debug("Cleanse engines licensed: " + libraries);

        AppProperties appProperties = AppProperties.getInstance();

        String excludedLibraries = appProperties.getProperty("cleanse.library.excluded.libraries");
        log.debug("Cleanse engines excluded via cleanse.library.excluded.libraries: " + excludedLibraries);

        List exList = ListUtil.parseList(excludedLibraries);

        // Loop through the external libraries
        if (libraries != null) {
            List list = ListUtil.parseList(libraries);
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String libraryName = (String) iterator.next();
                if (exList != null && exList.contains(libraryName)) {
                    log.debug("Cleanse engines " + libraryName + " NOT initialized due to cleanse.library.excluded.libraries setting");
                    continue;
                }
                if (initializeCleanseLibrary(appProperties, libraryName)) {
                    errors = true;
                }
            }
        }

        // initialize any third party cleanse adapters
        String thirdPartyLibs = appProperties.getProperty("cleanse.thirdparty.adapters");
        if (thirdPartyLibs != null) {
            log.debug("Third Party cleanse adapters to load: " + thirdPartyLibs);
            List list = ListUtil.parseList(thirdPartyLibs);
            Iterator iterator = list.iterator();
            while (iterator.hasNext())  {
                String exLibraryName = (String) iterator.next();
                if (initializeThirdPartyCleanseLibrary(appProperties, exLibraryName)) {
                    errors = true;
                }
            }
        }
        else {
            log.debug("No third party cleanse adapter to install");
        }
        return errors;
    }

    private boolean initializeCleanseLibrary(AppProperties appProperties, String libraryName) {
        log.info("init: " + libraryName);

        String libDir = appProperties.getProperty("cmx.home");
        if (libDir == null) {
            log.error("Couldn't find property cmx.home for library '" + libraryName + "'");
            return true;
        }

        String className = "com.quanotro.mrm.cleanse." + libraryName + "." + "Library";
        String jarName   = libDir + "/lib/quanotro-cleanse-" + libraryName + ".jar";
        String prefix    = "cleanse.library." + libraryName + ".property.";

        Properties properties = new Properties();
        Enumeration enumeration = appProperties.keys();
        while (enumeration.hasMoreElements()) {
            String property = (String) enumeration.nextElement();
            if (property.startsWith(prefix)) {
                String name  = property.substring(prefix.length());
                String value = appProperties.getProperty(property);
                log.info("property:"+name+"="+value);
                properties.setProperty(name, value);
            }
        }

        // initialize the cleanse library
        try {
            interactCleanse.initializeGlobalLibrary(jarName, className, properties);
            return false;  // successful load !!
        }
        catch (CleanseException exc) {
            log.error("Error initializing cleanse library '" + libraryName + "': " + exc.getLocalizedMessage());
            return true;  // error was found !!
        }
    }

    private boolean initializeThirdPartyCleanseLibrary(AppProperties appProperties, String libraryName) {
        log.info("init third party: " + libraryName);

        String classProperty = "cleanse.library." + libraryName + ".classname";
        String classNames = appProperties.getProperty(classProperty);

        if (classNames == null)  {
            log.error("Couldn't find property '" + classProperty + "' for third party library '" + libraryName + "'");
            return true;
        }

        String jarProperty = "cleanse.library." + libraryName + ".jarfile";
        String jarNames = appProperties.getProperty(jarProperty);

        if (jarNames == null)  {
            log.error("Couldn't find property '" + jarProperty + "' for third party library '" + libraryName + "'");
            return true;
        }

        String prefix = "cleanse.library." + libraryName + ".property.";

        Properties properties = new Properties();
        Enumeration enumeration = appProperties.keys();
        while (enumeration.hasMoreElements()) {
            String property = (String) enumeration.nextElement();
            if (property.startsWith(prefix)) {
                String name  = property.substring(prefix.length());
                String value = appProperties.getProperty(property);
                log.info("property:"+name+"="+value);
                properties.setProperty(name, value);
            }
        }

        // initialize the cleanse library
        // A string may contain multiple entries for the third party cleanse engine
        List list = ListUtil.parseList(classNames);
        List jarList = ListUtil.parseList(jarNames);

        Iterator iterator = list.iterator();
        Iterator jarIterator = jarList.iterator();

        while (iterator.hasNext())  {
            String className = (String) iterator.next();

            String jarName = (String) jarIterator.next();

            try {
                interactCleanse.initializeGlobalLibrary(jarName, className, properties);
            }
            catch (CleanseException exc) {
                log.error("Error initializing cleanse library '" + libraryName + "': " + exc.getLocalizedMessage());
                return true;  // error was found !!
            }
        }
        return false;  // successful load !!
    }

    //======================================================================================================
    //
    // doPost
    //
    //======================================================================================================
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {

        long timer = System.currentTimeMillis();

        try {
            log.debug("CLEANSE POST: " + request.getRequestURI());

            if (!LicenseManager.getInstance().isLicenseValid()) {
            }

            if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.match_cleanse_server")) {
            }

            if (null == getURL()) {
                // set the URL, use the servlet URL to pickup host name
                setURL(request.getRequestURL().toString());
            }

            long startTime = System.currentTimeMillis();

            String reqType = doPostInternal(request, response);

            perfLog.debug("cleansehttp " + (System.currentTimeMillis() - startTime) + " - " + reqType);
        }
        catch (SipException e) {
            errorResponse(response, e);
        }
        catch (SipRuntimeException e) {
            errorResponse(response, e);
        }
        catch (NoClassDefFoundError e) {
            errorResponse(response, new SipRuntimeException("SIP-11105", message(e), null, e));
        }
        catch (Throwable e) {
            errorResponse(response, new SipRuntimeException("SIP-11012", message(e), null, e));
        }
        finally {
            timer = System.currentTimeMillis() - timer;
            log.debug("CLEANSE POST END elapsed ms:" + timer);
        }
    }

    private void errorResponse(HttpServletResponse response, SipErrorCoded e) throws IOException {
        log.error(e.getLocalizedMessage(), (Exception)e);
        response.setContentType("text/xml; charset=UTF-8");
        response.setStatus(HTTP_STATUS_4_ERRORS);
        XMLPrinter xml = new XMLPrinter(response.getWriter());
        xml.documentStart();
        xml.elementStart("QUANOTRO_ERROR");
        xml.attribute("ERRORCODE", e.getErrorCode());
        xml.element("MESSAGE", SipRuntimeException.getAllMessages((Exception)e, ": \n"));
        xml.element("DETAIL", e.getLocalizedMessage());
        xml.elementEnd("QUANOTRO_ERROR");
        xml.documentEnd();
    }

    private static final String ENCODING = "UTF-8";

    private String doPostInternal(HttpServletRequest request, HttpServletResponse response) throws IOException, CleanseException {
        String requestBuffer = IOUtil.readToString(new InputStreamReader(request.getInputStream(), ENCODING));

        log.debug("REQUEST: " + requestBuffer);
        Document requestDoc = DOMUtil.createDocument(requestBuffer);

        String reqType = DOMUtil.getFirstChildTextRequired(
            requestDoc.getDocumentElement(), "TYPE");
        log.debug("Cleanse request type: " + reqType);

        callerType = 'B';

        if (reqType.equals("CleanseRow")) {
            doCleanseRow(requestDoc, response);
        }
        else if (reqType.equals("StartCleanse")) {
            doStartCleanse(requestDoc, response);
        }
        else if (reqType.equals("testCleanse")) {
            doTestCleanse(requestDoc, response);
        }
        else if (reqType.equals("testCleanseByName")) {
            doTestCleanseByName(requestDoc, response);
        }
        else if (reqType.equals("getLibraryDescriptor")) {
            doGetCleanseLibraryDescriptor(requestDoc, response);
        }
        else if (reqType.equals("getLibraryDescriptorFromJar")) {
            doGetCleanseLibraryDescriptorFromJar(requestDoc, response);
        }
        else if (reqType.equals("NewMatch")) {
            doNewMatch(requestDoc, response);
        }
        else if (reqType.equals("DistMatch")) {
            doDistMatch(requestDoc, response);
        }
        else if (reqType.equals("DistCleanse")) {
            doDistCleanse(requestDoc, response);
        }
        else if (reqType.equals("serverCache")) {
            doServerCache(requestDoc, response);
        }
        else if (reqType.equals("PING")) {
            response.getWriter().println("OK");
        }
        else if (reqType.equals("getVersionInfo")) {
            doGetVersionInfo(requestDoc, response);
        }
        else if (reqType.equals("getCleanseServerProperties")) {
            doGetCleanseServerProperties(requestDoc, response);
        }
        else {
            throw new SipRuntimeException("SIP-11004", reqType, null, null);
        }
        return reqType;
    }

    //======================================================================================================
    //
    // doGetVersionInfo
    //
    //======================================================================================================
    private void doGetVersionInfo(Document doc, HttpServletResponse response) throws CleanseException, IOException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        String versionString = null;

        try {
            versionString = interactCleanse.getVersionInfo();
        }
        catch (Exception e) {
            throw new SipRuntimeException("SIP-11006", null, null, e);
        }

        String cleanseOut = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + versionString;
        log.debug("OUTPUT:" + cleanseOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = cleanseOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(cleanseOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doGetCleanseServerProperties
    //
    //======================================================================================================
    private void doGetCleanseServerProperties(Document doc, HttpServletResponse response) throws CleanseException, IOException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        List props = null;

        try {
            props = interactCleanse.getCleanseServerProperties();
        }
        catch (Exception e) {
            throw new SipRuntimeException("SIP-11006", null, null, e);
        }

        String propsString = CleanseServerProperty.toXML(props);

        String cleanseOut = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + propsString;
        log.debug("OUTPUT:" + cleanseOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = cleanseOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(cleanseOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doCleanseRow
    //
    //======================================================================================================
    private void doCleanseRow(Document doc, HttpServletResponse response) throws CleanseException, IOException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        ConnectionData cd = getConnectionData(params);

        String landingRowId = DOMUtil.getFirstChildTextRequired(params, "ROWID_LANDING_TABLE");
        String stagingRowId = DOMUtil.getFirstChildTextRequired(params, "ROWID_STAGING_TABLE");

        Element recordElement = DOMUtil.getFirstChildRequired(params, "RECORD");
        Map inputs = valuesSerializer.fromXml(recordElement);

        Map outputs = null;

        try {
            outputs = interactCleanse.executeCleanseRow(cd, landingRowId, stagingRowId, inputs);
        }
        catch (CleanseException exc) {
            throw exc;
        }
        catch (RemoteException exc) {
            throw new SipRuntimeException("SIP-11006", null, null, exc);
        }
        catch (RuntimeException exc) {
            throw new SipRuntimeException("SIP-11006", null, null, exc);
        }

        Document document = DOMUtil.newDocument();
        recordElement = valuesSerializer.toXml(document, outputs);
        String cleanseOut = SimpleDOMPrinter.writeToString(recordElement);

        log.debug("RESPONSE:" + cleanseOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = cleanseOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(cleanseOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doTestCleanse
    //
    //======================================================================================================
    private void doTestCleanse(Document doc, HttpServletResponse response) throws IOException, CleanseException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        String databaseTypeStr = DOMUtil.getFirstChildTextRequired(params, "DATABASE_TYPE");

        String databaseHost = DOMUtil.getFirstChildTextRequired(params, "DATABASE_HOST_NAME");
        String databaseServer = DOMUtil.getFirstChildTextRequired(params, "DATABASE_INSTANCE_NAME");
        String databaseName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_SCHEMA_NAME");
        String userName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_USER_NAME");
        String password = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PASSWORD");
        String dbPortNo = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PORT");

        String databaseUrl = DOMUtil.getFirstChildText(params, "DATABASE_URL");
        String databaseId = DOMUtil.getFirstChildText(params, "DATABASE_ID");
        String dbConnectData = DOMUtil.getFirstChildText(params, "DATABASE_CONNECT_DATA");
        Properties connectionProperties = stringToProps(dbConnectData);

        String functionRowId = DOMUtil.getFirstChildTextRequired(params, "ROWID_CL_FUNCTION");

        Element recordElement = DOMUtil.getFirstChildRequired(params, "RECORD");
        Map inputs = valuesSerializer.fromXml(recordElement);

        interactCleanse.setServerCacheParam(DOMUtil.getFirstChildText(params, "SERVER_CACHE"));

        // generate a database url and id when the request does not carry them
        if (databaseUrl == null) {
            databaseUrl = DatabaseType.ORACLE.getJdbcConnectionUrl(databaseHost, databaseServer, databaseName, dbPortNo);
            log.error("DATABASE_URL is NULL generate one for the moment: " + databaseUrl);
        }
        if (databaseId == null) {
            databaseId = AbstractConnectionData.createDatabaseId(databaseHost, databaseServer, databaseName, true);
            log.error("DATABASE_ID is NULL generate one for the moment: " + databaseId);
        }

        Map outputs = null;

        try {
            outputs = interactCleanse.testCleanse(databaseTypeStr, databaseHost, databaseServer, databaseName,
                    dbPortNo, databaseUrl, databaseId, connectionProperties, userName, password, functionRowId, inputs);
        }
        catch (CleanseException exc) {
            throw exc;
        }
        catch (RemoteException exc) {
            throw new SipRuntimeException("SIP-11006", null, null, exc);
        }
        catch (RuntimeException exc) {
            throw new SipRuntimeException("SIP-11006", null, null, exc);
        }

        Document document = DOMUtil.newDocument();
        recordElement = valuesSerializer.toXml(document, outputs);
        String cleanseOut = SimpleDOMPrinter.writeToString(recordElement);

        log.debug("OUTPUT:" + cleanseOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = cleanseOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(cleanseOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doTestCleanseByName
    //
    //======================================================================================================
    private void doTestCleanseByName(Document doc, HttpServletResponse response) throws IOException, CleanseException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        String databaseTypeStr = DOMUtil.getFirstChildTextRequired(params, "DATABASE_TYPE");

        String databaseHost = DOMUtil.getFirstChildTextRequired(params, "DATABASE_HOST_NAME");
        String databaseServer = DOMUtil.getFirstChildTextRequired(params, "DATABASE_INSTANCE_NAME");
        String databaseName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_SCHEMA_NAME");
        String userName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_USER_NAME");
        String password = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PASSWORD");
        String dbPortNo = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PORT");

        String databaseUrl = DOMUtil.getFirstChildText(params, "DATABASE_URL");
        String databaseId = DOMUtil.getFirstChildText(params, "DATABASE_ID");
        String dbConnectData = DOMUtil.getFirstChildText(params, "DATABASE_CONNECT_DATA");
        Properties connectionProperties = stringToProps(dbConnectData);

        String libraryName = DOMUtil.getFirstChildTextRequired(params, "LIBRARY_NAME");
        String functionName = DOMUtil.getFirstChildTextRequired(params, "FUNCTION_NAME");

        Element recordElement = DOMUtil.getFirstChildRequired(params, "RECORD");
        Map inputs = valuesSerializer.fromXml(recordElement);

        interactCleanse.setServerCacheParam(DOMUtil.getFirstChildText(params, "SERVER_CACHE"));

        // generate a database url and id when the request does not carry them
        if (databaseUrl == null) {
            databaseUrl = DatabaseType.ORACLE.getJdbcConnectionUrl(databaseHost, databaseServer, databaseName, dbPortNo);
            log.error("DATABASE_URL is NULL generate one for the moment: " + databaseUrl);
        }
        if (databaseId == null) {
            databaseId = AbstractConnectionData.createDatabaseId(databaseHost, databaseServer, databaseName, true);
            log.error("DATABASE_ID is NULL generate one for the moment: " + databaseId);
        }

        Map[] outputs = null;

        try {
            outputs = interactCleanse.testCleanseByName(databaseTypeStr, databaseHost, databaseServer, databaseName,
                    dbPortNo, databaseUrl, databaseId, connectionProperties, userName,
                    password, libraryName, functionName, inputs);
        }
        catch (CleanseException exc) {
            throw exc;
        }
        catch (RemoteException exc) {
            throw new SipRuntimeException("SIP-11006", null, null, exc);
        }
        catch (RuntimeException exc) {
            throw new SipRuntimeException("SIP-11006", null, null, exc);
        }

        Document document = DOMUtil.newDocument();
        Element topElement = document.createElement("RESULT");
        document.appendChild(topElement);

        for (int i = 0; i < outputs.length; i++) {
            valuesSerializer.toXmlRepeat(document, topElement, outputs[i]);
        }

        String cleanseOut = SimpleDOMPrinter.writeToString(document);

        log.debug("OUTPUT:" + cleanseOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = cleanseOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(cleanseOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doGetCleanseLibraryDescriptor
    //
    //======================================================================================================
    private void doGetCleanseLibraryDescriptor(Document doc, HttpServletResponse response) throws IOException, RemoteException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        String databaseTypeStr = DOMUtil.getFirstChildTextRequired(params, "DATABASE_TYPE");

        String databaseHost = DOMUtil.getFirstChildTextRequired(params, "DATABASE_HOST_NAME");
        String databaseServer = DOMUtil.getFirstChildTextRequired(params, "DATABASE_INSTANCE_NAME");
        String databaseName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_SCHEMA_NAME");
        String userName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_USER_NAME");
        String password = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PASSWORD");
        String dbPortNo = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PORT");

        String databaseUrl = DOMUtil.getFirstChildText(params, "DATABASE_URL");
        String databaseId = DOMUtil.getFirstChildText(params, "DATABASE_ID");
        String dbConnectData = DOMUtil.getFirstChildText(params, "DATABASE_CONNECT_DATA");
        Properties connectionProperties = stringToProps(dbConnectData);

        String libraryId = DOMUtil.getFirstChildTextRequired(params, "LIB_ID");

        interactCleanse.setServerCacheParam(DOMUtil.getFirstChildText(params, "SERVER_CACHE"));

        // generate a database url and id when the request does not carry them
        if (databaseUrl == null) {
            databaseUrl = DatabaseType.ORACLE.getJdbcConnectionUrl(databaseHost, databaseServer, databaseName, dbPortNo);
            log.error("DATABASE_URL is NULL generate one for the moment: " + databaseUrl);
        }
        if (databaseId == null) {
            databaseId = AbstractConnectionData.createDatabaseId(databaseHost, databaseServer, databaseName, true);
            log.error("DATABASE_ID is NULL generate one for the moment: " + databaseId);
        }

        CleanseLibraryDescriptor descriptor = null;

        try {
            descriptor = interactCleanse.getLibraryDescriptor(databaseTypeStr, databaseHost, databaseServer, databaseName,
                    dbPortNo, databaseUrl, databaseId, connectionProperties, userName, password, libraryId);
        }
        catch (Exception e) {
            throw new SipRuntimeException("SIP-11006", null, null, e);
        }

        Document document = DOMUtil.newDocument();
        CleanseLibraryDescriptorSerializer serializer = new CleanseLibraryDescriptorSerializer();
        Element descriptorElement = serializer.toXml(document, descriptor);

        String cleanseOut = SimpleDOMPrinter.writeToString(descriptorElement);
        log.debug("OUTPUT:" + cleanseOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = cleanseOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(cleanseOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doGetCleanseLibraryDescriptorFromJar
    //
    //======================================================================================================
    private void doGetCleanseLibraryDescriptorFromJar(Document doc, HttpServletResponse response) throws IOException, RemoteException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        String databaseTypeStr = DOMUtil.getFirstChildTextRequired(params, "DATABASE_TYPE");

        String databaseHost = DOMUtil.getFirstChildTextRequired(params, "DATABASE_HOST_NAME");
        String databaseServer = DOMUtil.getFirstChildTextRequired(params, "DATABASE_INSTANCE_NAME");
        String databaseName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_SCHEMA_NAME");
        String userName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_USER_NAME");
        String password = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PASSWORD");
        String dbPortNo = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PORT");

        String databaseUrl = DOMUtil.getFirstChildText(params, "DATABASE_URL");
        String databaseId = DOMUtil.getFirstChildText(params, "DATABASE_ID");
        String dbConnectData = DOMUtil.getFirstChildText(params, "DATABASE_CONNECT_DATA");
        Properties connectionProperties = stringToProps(dbConnectData);

        String propertiesString = DOMUtil.getFirstChildText(params, "LIB_PROPERTIES");

        // generate a database url and id when the request does not carry them
        if (databaseUrl == null) {
            databaseUrl = DatabaseType.ORACLE.getJdbcConnectionUrl(databaseHost, databaseServer, databaseName, dbPortNo);
            log.error("DATABASE_URL is NULL generate one for the moment: " + databaseUrl);
        }
        if (databaseId == null) {
            databaseId = AbstractConnectionData.createDatabaseId(databaseHost, databaseServer, databaseName, true);
            log.error("DATABASE_ID is NULL generate one for the moment: " + databaseId);
        }

        Properties properties = null;

        if (propertiesString == null) {
            properties = new Properties();
        }
        else {
            properties = stringToProps(propertiesString);
        }

        byte[] jarBytes = Base64.decode(DOMUtil.getFirstChildTextRequired(params, "LIB_BYTES"));

        CleanseLibraryDescriptor descriptor = null;

        try {
            descriptor = interactCleanse.getLibraryDescriptorFromJar(databaseTypeStr, databaseHost, databaseServer,
                    databaseName, dbPortNo, databaseUrl, databaseId, connectionProperties, userName, password,
                    properties, jarBytes);
        }
        catch (Exception e) {
            throw new SipRuntimeException("SIP-11006", null, null, e);
        }

        Document document = DOMUtil.newDocument();
        CleanseLibraryDescriptorSerializer serializer = new CleanseLibraryDescriptorSerializer();
        Element descriptorElement = serializer.toXml(document, descriptor);

        String cleanseOut = SimpleDOMPrinter.writeToString(descriptorElement);
        log.debug("OUTPUT:" + cleanseOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = cleanseOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(cleanseOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doStartCleanse
    //
    //======================================================================================================
    private void doStartCleanse(Document doc, HttpServletResponse response) throws IOException, RemoteException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        ConnectionData cd = getConnectionData(params);

        String rowIdStgTable = DOMUtil.getFirstChildTextRequired(params, "ROWID_STG_TABLE");
        String rowIdTableObj = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE_OBJECT");
        String sync = DOMUtil.getFirstChildTextRequired(params, "SYNC");
        String in_server_url = DOMUtil.getFirstChildText(params, "SERVER_URL");
        int serverThreadCount = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT"));
        String rowIdJobGroupControl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String rowIdJobGroupItem = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");

        boolean bResult;
        try {
            bResult = interactCleanse.executeCleanse(
                cd, rowIdStgTable, rowIdTableObj, sync, rowIdJobGroupControl, rowIdJobGroupItem, in_server_url, serverThreadCount);
        } catch (Exception e) {
            throw new SipRuntimeException("SIP-11008", message(e), null, e);
        }

        log.debug("Result:" + bResult);

        if (bResult) {
            response.setContentLength(4);
            response.getWriter().print("TRUE");
        }
        else {
            response.setContentLength(5);
            response.getWriter().print("FALSE");
        }
        response.getWriter().flush();
    }

    private ConnectionData getConnectionData(Element params) {
        ConnectionData cData = null;

        String databaseTypeStr = DOMUtil.getFirstChildTextRequired(params, "DATABASE_TYPE");

        String databaseHost = DOMUtil.getFirstChildTextRequired(params, "DATABASE_HOST_NAME");
        String databaseServer = DOMUtil.getFirstChildTextRequired(params, "DATABASE_INSTANCE_NAME");
        String databaseName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_SCHEMA_NAME");
        String userName = DOMUtil.getFirstChildTextRequired(params, "DATABASE_USER_NAME");
        String password = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PASSWORD");
        String dbPortNo = DOMUtil.getFirstChildTextRequired(params, "DATABASE_PORT");
        String dbConnectData = DOMUtil.getFirstChildText(params, "DATABASE_CONNECT_DATA");

        String databaseUrl = DOMUtil.getFirstChildText(params, "DATABASE_URL");
        String databaseId = DOMUtil.getFirstChildText(params, "DATABASE_ID");
        String creator = DOMUtil.getFirstChildText(params, "CREATOR");
        String updatedBy = DOMUtil.getFirstChildText(params, "UPDATED_BY");

        Properties connectionProperties = stringToProps(dbConnectData);
        // generate a database url and id when the request does not carry them
        if (databaseUrl == null) {
            databaseUrl = DatabaseType.ORACLE.getJdbcConnectionUrl(databaseHost, databaseServer, databaseName, dbPortNo);
            log.error("DATABASE_URL is NULL generate one for the moment: " + databaseUrl);
        }
        if (databaseId == null) {
            databaseId = AbstractConnectionData.createDatabaseId(databaseHost, databaseServer, databaseName, true);
            log.error("DATABASE_ID is NULL generate one for the moment: " + databaseId);
        }

        log.debug("ConnectionData '' DATABASE_TYPE '" + databaseTypeStr + "' HOST_NAME '" + databaseHost +
                "' DATABASE_INSTANCE_NAME '" + databaseServer + "' DATABASE_SCHEMA_NAME '" + databaseName +
                "' DB_USER_NAME '" + userName + "' DB_PASSWORD ' + " + "********" + "' DB_PORT '" + dbPortNo +
                "' DATABASE_URL '" + databaseUrl + "' DATABASE_ID '" + databaseId + "'DB_CONNECT_DATA '" +
                dbConnectData + "' CREATOR '" + creator + "' UPDATED_BY '" + updatedBy + "'");


        try {
            DatabaseType databaseType = DatabaseType.mapFromDatabaseRepresentation(databaseTypeStr);
            cData = InteractUtil.createConnectionDataWithEncryptedPassword(databaseType, databaseHost, databaseServer,
                    databaseName, dbPortNo, databaseUrl, databaseId, connectionProperties, userName, password);
        } catch (DataAccessException e) {
            log.error("Error tryiung to create Connection Data ", e);
            e.printStackTrace();
        }

        // Cache connection data
        interactCleanse.setServerCacheParam(DOMUtil.getFirstChildText(params, "SERVER_CACHE"));
        InteractCleanseImpl.serverCache(interactCleanse.getServerCacheParam(), cData);

        if (cData != null) {
            try {
                cData.setConnectedUser(ReposUser.getUser(creator));
            }
            catch (Exception e) {
                log.error("Error tryiung to extract ReposUser Data ", e);
                e.printStackTrace();
            }

        }

        return cData;
    }

    //======================================================================================================
    //
    // doDistCleanse
    //
    //======================================================================================================
    private void doDistCleanse(Document doc, HttpServletResponse response) throws IOException, RemoteException {

        if (null == interactCleanse) {
            throw new SipRuntimeException("SIP-11034", null, null, null);
        }

        DistCleanseParams dcParams = new DistCleanseParams();
        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        dcParams.setConnectionData(getConnectionData(params));

        dcParams.setStagingTableRowId(DOMUtil.getFirstChildTextRequired(params, "ROWID_STG_TABLE"));
        dcParams.setTableObjectRowId(DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE_OBJECT"));

        dcParams.setManagingServerURL(DOMUtil.getFirstChildText(params, "SERVER_URL"));
        dcParams.setDeltaTableName(DOMUtil.getFirstChildText(params, "DELTA_TABLE_NAME"));
        dcParams.setCleanseTableName(DOMUtil.getFirstChildText(params, "CLEANSE_TABLE_NAME"));
        dcParams.setGlobalJobId(DOMUtil.getFirstChildText(params, "GLOBAL_JOBID"));

        dcParams.setServerModStart(Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "START_UOW")));
        dcParams.setServerModEnd(Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "END_UOW")));
        dcParams.setServerThreadCount(Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT")));

        Map outputs = null;
        try {
            outputs = interactCleanse.executeDistCleanse(dcParams);
        }
        catch (Exception e) {
            throw new SipRuntimeException("SIP-11008", message(e), null, e);
        }

        Document document = DOMUtil.newDocument();
        Element recordElement = valuesSerializer.toXml(document, outputs);
        String matchOut = SimpleDOMPrinter.writeToString(recordElement);
        log.debug("OUTPUT:" + matchOut);
        response.setContentType("text/xml; charset=UTF-8");
        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    //======================================================================================================
    //
    // doNewMatch
    //
    //======================================================================================================
    private void doNewMatch(Document doc, HttpServletResponse response) {

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        ConnectionData connectionData = getConnectionData(params);

        try {
            String MatchFunc = DOMUtil.getFirstChildTextRequired(params, "NEW_MATCH_FUNC");
            log.debug("New Match function type: " + MatchFunc);

            if (MatchFunc.equals("Match")) {
                nmMatch(params, connectionData, response);
            }
            else if (MatchFunc.equals("Generate_match_tokens")) {
                nmGenerateMatchTokens(params, connectionData, response);
            }
            else if (MatchFunc.equals("Verify_need_to_strip")) {
                nmVerifyNeedToStrip(params, connectionData, response);
            }
            else if (MatchFunc.equals("Key_match")) {
                nmKeyMatch(params, connectionData, response);
            }
            else if (MatchFunc.equals("Match_and_merge")) {
                nmMatchAndMerge(params, connectionData, response);
            }
            else if (MatchFunc.equals("Match_for_dups")) {
                nmMatchForDups(params, connectionData, response);
            }
            else if (MatchFunc.equals("Strip_base")) {
                nmStripBase(params, connectionData, response);
            }
            else if (MatchFunc.equals("Reset_match")) {
                nmResetMatch(params, connectionData, response);
            }
            else if (MatchFunc.equals("Get_match")) {
                nmGetMatch(params, connectionData, response);
            }
            else if (MatchFunc.equals("Java_bmg")) {
                nmBuildMatchGroups(params, connectionData, response);
            }
            else if (MatchFunc.equals("External_match")) {
                nmExternalMatch(params, connectionData, response);
            }
            else if (MatchFunc.equals("Index_file_record_delete")) {
                nmIndexFileRecordDeleteMatch(params, connectionData, response);
            }
            else if (MatchFunc.equals("Link_table_management")) {
                nmLinkTableManagement(params, connectionData, response);
            }
            else {
                throw new SipRuntimeException("SIP-16002", MatchFunc, null, null);
            }
        }
        catch (Exception e) {
            throw new SipRuntimeException("SIP-16001", null, null, e);
        }
    }

    //======================================================================================================
    //
    // doDistMatch
    //
    //======================================================================================================
    private void doDistMatch(Document doc, HttpServletResponse response) {

        Element params = DOMUtil.getFirstChildRequired(doc.getDocumentElement(), "PARAMS");

        try {
            callerType = DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
        }

        ConnectionData cd = getConnectionData(params);

        try {
            String BOName = DOMUtil.getFirstChildTextRequired(params, "BASE_OBJECT_NAME");
            String BORowid = DOMUtil.getFirstChildTextRequired(params, "BASE_OBJECT_ROWID");
            String ruleSetName = DOMUtil.getFirstChildText(params, "MATCH_SET_NAME");
            String fuzzyMatchTable = DOMUtil.getFirstChildText(params, "FUZZY_MATCH_TABLE");
            String serverURL = DOMUtil.getFirstChildText(params, "SERVER_URL");
            int serverThreadCount = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT"));
            int startUOW = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "START_UOW"));
            int endUOW = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "END_UOW"));
            String rowidJobCtrl = DOMUtil.getFirstChildTextRequired(params, "ROWID_JOB_CTRL");


            Ranger match = new Ranger(cd, InteractUtil.getBaseTempFile(cd));
            match.doRanger(BOName, BORowid, ruleSetName, fuzzyMatchTable, false, serverURL, serverThreadCount, startUOW, endUOW, rowidJobCtrl);

            Map outputs = new HashMap();
            outputs.put("getTotalMatches", String.valueOf(match.getTotalMatches()));
            outputs.put("getTotalAutoMatches", String.valueOf(match.getAutoMatches()));

            Document document = DOMUtil.newDocument();
            Element recordElement = valuesSerializer.toXml(document, outputs);
            String matchOut = SimpleDOMPrinter.writeToString(recordElement);
            log.debug("OUTPUT:" + matchOut);
            response.setContentType("text/xml; charset=UTF-8");
            // content length is the UTF-8 byte count, not the character count
            int length = matchOut.getBytes("UTF-8").length;
            response.setContentLength(length);
            response.getWriter().print(matchOut);
            response.getWriter().flush();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new SipRuntimeException("SIP-16160", e.getLocalizedMessage(), null, null);
        }
    }

    private void nmMatch(Element params, ConnectionData connectionData, HttpServletResponse response) throws IOException, RemoteException {
        char callerType = readCallerType(params);

        Match match = null;
        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String in_validate_table_name = DOMUtil.getFirstChildText(params, "VALIDATE_TABLE_NAME");
        String inRuleSetName = DOMUtil.getFirstChildText(params, "MATCH_SET_NAME");
        int in_match_analyze_ind = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params,"MATCH_ANALYZE_IND"));
        String in_job_grp_ctrl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String in_job_grp_item = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");
        String in_server_url = DOMUtil.getFirstChildText(params, "SERVER_URL");
        int serverThreadCount = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT"));
        boolean matchAnalyze;
        if (in_match_analyze_ind == 1) {
            matchAnalyze = true;
        }
        else {
            matchAnalyze = false;
        }

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];

        try {
            match = new Match(connectionData, InteractUtil.getBaseTempFile(connectionData), in_server_url, serverThreadCount);
            match.setCallerType(callerType);
            match.execute(in_rowid_table, inRuleSetName, in_user_name, out_error_msg, rc, in_validate_table_name, matchAnalyze, in_job_grp_ctrl, in_job_grp_item);
            if (rc[0] != 0 && rc[0] != 2) {
                log.error("problem in call to match " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in Match:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();
        }
        finally {
            if (match != null) {
                match.close();
            }
        }

        response.setContentType("text/xml; charset=UTF-8");
        String matchOut = ("") +
        ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>") +
        ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmExternalMatch(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        ExternalMatch match = null;

        String boTable = DOMUtil.getFirstChildTextRequired(params, "BO_TABLE_NAME");
        String boTableRowid = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String externalTable = DOMUtil.getFirstChildText(params, "EXTERNAL_TABLE_NAME");
        String mtchTable = DOMUtil.getFirstChildText(params, "RESULT_TABLE");
        String inRuleSetName = DOMUtil.getFirstChildText(params, "MATCH_SET_NAME");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String rowidJobCtrl = DOMUtil.getFirstChildTextRequired(params, "ROWID_JOB_CTRL");
        String in_server_url = DOMUtil.getFirstChildText(params, "SERVER_URL");
        int serverThreadCount = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT"));
        
        
        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        try {
            match = new ExternalMatch(connectionData, InteractUtil.getBaseTempFile(connectionData), in_server_url, serverThreadCount);
            match.setCallerType(callerType);
            match.execute(boTable, boTableRowid, mtchTable, externalTable, inRuleSetName, in_user_name, rowidJobCtrl, false, serverThreadCount, out_error_msg, rc);
        }
        catch (SipException e) {
            log.error("Sip Exception in External Match:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();
        }
        catch (Exception e) {
            log.error("Excpetion in External Match:" + e.getLocalizedMessage());
            rc[0] = -99;
            out_error_msg[0] = e.getLocalizedMessage();
        }
        catch (Error e) {
            log.error("Error in External Match:" + e.getLocalizedMessage());
            rc[0] = -99;
            out_error_msg[0] = e.getLocalizedMessage();
        }
        finally {
            if (match != null) {
                match.close();
            }
        }

        response.setContentType("text/xml; charset=UTF-8");

        String matchOut = ("") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmBuildMatchGroups(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_match_table = DOMUtil.getFirstChildTextRequired(params, "MATCH_TABLE");
        String rowidJobCtrl = DOMUtil.getFirstChildTextRequired(params, "ROWID_JOB_CTRL");
        String out_match_table = DOMUtil.getFirstChildTextRequired(params, "RESULT_TABLE");
        int in_count = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "IN_MATCH_COUNT"));

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        int fullCount = 0;

        BuildMatchGroups bmgResult = null;
        try {
            bmgResult = new BuildMatchGroups(connectionData, InteractUtil.getBaseTempFile(connectionData));
            bmgResult.setCallerType(callerType);
            bmgResult.execute(in_rowid_table, in_match_table, rowidJobCtrl, out_match_table, in_count);
            fullCount = bmgResult.getFinalCount();
        }
        catch (SipException e) {
            log.error("Error in BuildMatchGroups:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getMessage();
        }
        finally {
            if(bmgResult != null) {
                bmgResult.close();
            }
        }

        response.setContentType("text/xml; charset=UTF-8");

        String matchOut = ("") + ("<OUT_MATCH_COUNT>") + fullCount + ("</OUT_MATCH_COUNT>") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmLinkTableManagement(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        String rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String in_job_grp_ctrl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String in_job_grp_item = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];

        ProcessLinkGroups result = null;
        try {
            result = new ProcessLinkGroups(connectionData, InteractUtil.getBaseTempFile(connectionData));
            result.setCallerType(callerType);
            result.execute(rowid_table, null, null, user_name, out_error_msg, rc, in_job_grp_ctrl, in_job_grp_item);
        }
        catch (SipException e) {
            log.error("Error in ProcessLinkGroups:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getMessage();
        }
        finally {
            if (result != null) {
                result.close();
            }
        }

        response.setContentType("text/xml; charset=UTF-8");

        String matchOut = ("") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmIndexFileRecordDeleteMatch(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_delete_table = DOMUtil.getFirstChildTextRequired(params, "DELETE_TABLE");

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        int deleteCount = 0;

        IndexFileRecordDelete deleter = null;
        try {
            deleter = new IndexFileRecordDelete(connectionData, InteractUtil.getBaseTempFile(connectionData));
            deleter.setCallerType(callerType);
            deleter.execute(in_rowid_table, in_delete_table);
            deleteCount = deleter.getDeleteCount();
        }
        catch (SipException e) {
            log.error("Error in IndexFileRecordDelete:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getMessage();
        }
        finally {
            if(deleter != null) {
                deleter.close();
            }
        }

        response.setContentType("text/xml; charset=UTF-8");

        String deleteOut = ("") + ("<OUT_DELETE_COUNT>") + deleteCount + ("</OUT_DELETE_COUNT>") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) +
            ("</ERROR_MSG>") + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = deleteOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(deleteOut);
        response.getWriter().flush();
    }

    private void nmStripBase(Element params, ConnectionData connectionData, HttpServletResponse response) throws IOException {
        char callerType = readCallerType(params);

        log.debug("I am now in nmStripBase, about to call java cmxma.java");
        StripBase stripbase = null;
        String in_base_object_name = DOMUtil.getFirstChildTextRequired(params, "BASE_OBJECT_NAME");
        String in_rowid_base_object = DOMUtil.getFirstChildTextRequired(params, "ROWID_BASE_OBJECT");
        String in_action_table_name = DOMUtil.getFirstChildTextRequired(params, "ACTION_TABLE_NAME");
        String in_rowid_parent_table = DOMUtil.getFirstChildText(params, "ROWID_PARENT_TABLE");
        int in_insert_ind = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "INSERT_IND"));
        Date in_run_date = Date.valueOf(DOMUtil.getFirstChildTextRequired(params, "RUN_DATE"));
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        int in_allow_commit_ind = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "ALLOW_COMMIT_IND"));

        String rowidJobCtrl = "";
        int interactionId = -1;
        if (Character.toUpperCase(callerType) == 'A') {
            try {
                interactionId = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "INTERACTION_ID"));
            } catch (RuntimeException e1) {
                // ignore
            }
        }
        try {
            rowidJobCtrl = DOMUtil.getFirstChildTextRequired(params, "ROWID_JOB_CTRL");
        } catch (RuntimeException e1) {
            // ignore
        }

        log.debug("nmStripBase, callerType: " + callerType);

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        int[] out_strip_count = new int[1];
        try {
            stripbase = new StripBase(connectionData, InteractUtil.getBaseTempFile(connectionData));
            stripbase.setCallerType(callerType);
            stripbase.execute(in_base_object_name, in_rowid_base_object, in_action_table_name, in_rowid_parent_table, in_insert_ind, 0,
                    in_run_date, in_user_name, out_strip_count, out_error_msg, rc, in_allow_commit_ind, interactionId, rowidJobCtrl, null);
            if (rc[0] != 0) {
                log.error("problem in call to strip_base " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in StripBase:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();
        }
        finally {
            if (stripbase != null) {
                stripbase.close();
            }
        }

        response.setContentType("text/xml; charset=UTF-8");
        String matchOut = ("") +
        ("<STRIP_COUNT>") + out_strip_count[0] + ("</STRIP_COUNT>") +
                ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>") +
        ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmVerifyNeedToStrip(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {

        log.debug("I am now in nmVerifyNeedToStrip, about to call java cmxma.java");
        VerifyNeedToStrip verifyneedtostrip = null;
        String in_base_object_name = DOMUtil.getFirstChildTextRequired(params, "BASE_OBJECT_NAME");
        String in_rowid_base_object = DOMUtil.getFirstChildTextRequired(params, "ROWID_BASE_OBJECT");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String in_server_url = DOMUtil.getFirstChildText(params, "SERVER_URL");
        int serverThreadCount = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT"));

        String rowidJobCtrl = "";
        int interactionId = -1;
        char callerType = 'B';
        try {
            interactionId = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "INTERACTION_ID"));
            callerType = 'A';
        } catch (RuntimeException e1) {
            // ignore
        }
        try {
            rowidJobCtrl = DOMUtil.getFirstChildTextRequired(params, "ROWID_JOB_CTRL");
            callerType = 'B';
        } catch (RuntimeException e1) {
            // ignore
        }

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        int[] out_strip_count = new int[1];
        try {
            verifyneedtostrip = new VerifyNeedToStrip(connectionData, InteractUtil.getBaseTempFile(connectionData), in_server_url, serverThreadCount);
            verifyneedtostrip.setCallerType(callerType);
            verifyneedtostrip.execute(in_base_object_name, in_rowid_base_object, in_user_name, out_strip_count, out_error_msg, rc, interactionId, rowidJobCtrl);
            if (rc[0] != 0) {
                log.error("problem in call to VerifyNeedToStrip " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in verifyneedtostrip:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();
        }
        finally {
            if ( verifyneedtostrip != null) {
                verifyneedtostrip.close();
            }
        }

        log.debug("I am now in verify need to strip, just got back from calling java cmxma.java");
        response.setContentType("text/xml; charset=UTF-8");
        String matchOut = ("") +
        ("<STRIP_COUNT>") + out_strip_count[0] + ("</STRIP_COUNT>") +
        ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>") +
        ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmGenerateMatchTokens(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        log.debug("I am now in nmGenerateMatchTokens, about to call java cmxma.java");
        GenerateMatchTokens generatematchtokens = null;
        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        int in_full_restrip_ind = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "FULL_RESTRIP_IND"));
        String in_job_grp_ctrl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String in_job_grp_item = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");
        String in_server_url = DOMUtil.getFirstChildText(params, "SERVER_URL");
        int serverThreadCount = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT"));

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        try {
            generatematchtokens = new GenerateMatchTokens(connectionData, InteractUtil.getBaseTempFile(connectionData), in_server_url, serverThreadCount);
            generatematchtokens.setCallerType(callerType);
            generatematchtokens.execute(in_rowid_table, in_user_name, out_error_msg, rc, in_full_restrip_ind, in_job_grp_ctrl, in_job_grp_item);
            if (rc[0] != 0) {
                log.error("problem in call to generate_match_tokens" + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in Generate Match Tokens:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();
        }
        finally {
            if (generatematchtokens != null) {
                generatematchtokens.close();
            }
        }

        log.debug("I am now in generate_match_tokens, just got back from calling java cmxma.java");
        response.setContentType("text/xml; charset=UTF-8");
        String matchOut = ("") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmKeyMatch(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);
        log.debug("I am now in nmKeyMatch, about to call java cmxma.java");
        KeyMatch keymatch = null;
        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String in_job_grp_ctrl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String in_job_grp_item = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");
        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        try {
            keymatch = new KeyMatch(connectionData, InteractUtil.getBaseTempFile(connectionData));
            keymatch.setCallerType(callerType);
            keymatch.execute(in_rowid_table, in_user_name, out_error_msg, rc, in_job_grp_ctrl, in_job_grp_item);
            if (rc[0] != 0) {
                log.error("problem in call to key_match: " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in Key Match:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();

        } finally {
            if (keymatch != null) {
                keymatch.close();
            }
        }

        log.debug("I am now in key_match, just got back from calling java cmxma.java");
        response.setContentType("text/xml; charset=UTF-8");

        String matchOut = ("") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmMatchAndMerge(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        log.debug("I am now in nmMatchAndMerge, about to call java cmxma.java");
        MatchAndMerge matchandmerge = null;
        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String inRuleSetName = DOMUtil.getFirstChildText(params, "MATCH_SET_NAME");
        String in_server_url = DOMUtil.getFirstChildText(params, "SERVER_URL");
        int serverThreadCount = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SERVER_THREAD_COUNT"));
        String in_job_grp_ctrl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String in_job_grp_item = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");
        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        try {
            matchandmerge = new MatchAndMerge(connectionData, InteractUtil.getBaseTempFile(connectionData), in_server_url, serverThreadCount);
            matchandmerge.setCallerType(callerType);
            matchandmerge.execute(in_rowid_table, in_user_name, inRuleSetName, out_error_msg, rc, in_job_grp_ctrl, in_job_grp_item);

            if (rc[0] != 0) {
                log.error("problem in call to match_and_merge: " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in Match and Merge:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();
        }
        finally {
            if (matchandmerge != null) {
                matchandmerge.close();
            }
        }

        log.debug("I am now in match_and_merge, just got back from calling java cmxma.java");
        response.setContentType("text/xml; charset=UTF-8");
        String matchOut = ("") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");
        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmMatchForDups(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        log.debug("I am now in nmMatchForDups, about to call java cmxma.java");
        MatchForDups matchfordups  = null;
        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String in_job_grp_ctrl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String in_job_grp_item = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");
        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        try {
            matchfordups = new MatchForDups(connectionData, InteractUtil.getBaseTempFile(connectionData));
            matchfordups.setCallerType(callerType);
            matchfordups.execute(in_rowid_table, in_user_name, out_error_msg, rc, in_job_grp_ctrl, in_job_grp_item);
            if (rc[0] != 0) {
                log.error("problem in call to match_for_dups: " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in Match for Dups:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();

        } finally {
            if (matchfordups != null) {
                matchfordups.close();
            }
        }
        log.debug("I am now in match_for_dups, just got back from calling java cmxma.java");
        response.setContentType("text/xml; charset=UTF-8");
        String matchOut = ("") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");
        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmResetMatch(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        log.debug("I am now in nmResetMatch, about to call java cmxma.java");
        ResetMatch resetmatch = null;
        String in_rowid_table = DOMUtil.getFirstChildTextRequired(params, "ROWID_TABLE");
        String in_user_name = DOMUtil.getFirstChildTextRequired(params, "USER_NAME");
        String in_job_grp_ctrl = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_CONTROL");
        String in_job_grp_item = DOMUtil.getFirstChildText(params, "ROWID_JOB_GROUP_ITEM");

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];


        try {
            resetmatch = new ResetMatch(connectionData, InteractUtil.getBaseTempFile(connectionData));
            resetmatch.setCallerType(callerType);
            resetmatch.execute(in_rowid_table, in_user_name, out_error_msg, rc, in_job_grp_ctrl, in_job_grp_item);
            if (rc[0] != 0) {
                log.error("problem in call to reset_match: " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in ResetMatch");
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();

        } finally {
            if (resetmatch != null) {
                resetmatch.close();
            }
        }
        log.debug("I am now in reset_match, just got back from calling java cmxma.java");
        response.setContentType("text/xml; charset=UTF-8");
        String matchOut = ("") + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");
        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void nmGetMatch(Element params, ConnectionData connectionData, HttpServletResponse response)
            throws IOException, RemoteException {
        char callerType = readCallerType(params);

        log.debug("I am now in nmGetMatch, about to call java cmxma.java");
        GetMatch getmatch = null;
        String in_base_object_name = DOMUtil.getFirstChildTextRequired(params, "BASE_OBJECT_NAME");
        String matchSetName = DOMUtil.getFirstChildText(params, "MATCH_SET_NAME");
        int in_getlist_row_limit = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "GETLIST_ROW_LIMIT"));
        String in_match_col_list = DOMUtil.getFirstChildTextRequired(params, "MATCH_COL_LIST");
        String in_match_val_list = DOMUtil.getFirstChildTextRequired(params, "MATCH_VAL_LIST");
        int in_security_ind = Integer.parseInt(DOMUtil.getFirstChildTextRequired(params, "SECURITY_IND"));
        String in_match_type_str = DOMUtil.getFirstChildTextRequired(params, "MATCH_TYPE_STR");

        String[] out_error_msg = new String[1];
        int[] rc = new int[1];
        String matchOut = "";

        try {
            getmatch = new GetMatch(connectionData, null);
            getmatch.setCallerType(callerType);
            Map<String, StringBuilder> matchedRowIds = getmatch.execute(in_base_object_name, in_getlist_row_limit, in_match_col_list, in_match_val_list, in_security_ind, in_match_type_str,matchSetName, out_error_msg, rc);
            log.debug("matched row Ids " + (matchedRowIds == null?0:matchedRowIds.size()));
            if (matchedRowIds != null) {
                matchOut += createXMLString(matchedRowIds);
            }
            if (rc[0] != 0) {
                log.error("problem in call to get_match: " + out_error_msg[0] + " rc was:" + rc[0]);
            }
        }
        catch (SipException e) {
            log.error("Error in Get Match:" + e.getLocalizedMessage());
            try {
                rc[0] = Integer.parseInt(e.getErrorCode());
            }
            catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getLocalizedMessage();

        } finally {
            if (getmatch != null) {
                getmatch.close();
            }
        }

        log.debug("I am now in get_match, just got back from calling java cmxma.java");
        response.setContentType("text/xml; charset=UTF-8");
        log.debug("match out is  " + matchOut);
        matchOut = matchOut + ("<ERROR_MSG>") + xmlize(out_error_msg[0]) + ("</ERROR_MSG>")
                + ("<RETURN_CODE>") + rc[0] + ("</RETURN_CODE>");

        // content length is the UTF-8 byte count, not the character count
        int length = matchOut.getBytes("UTF-8").length;
        response.setContentLength(length);
        response.getWriter().print(matchOut);
        response.getWriter().flush();
    }

    private void doServerCache(Document requestDoc, HttpServletResponse response) {
        Element params = DOMUtil.getFirstChildRequired(requestDoc.getDocumentElement(), "PARAMS");
        getConnectionData(params);
    }

    private static char readCallerType(Element params) {
        try {
            return DOMUtil.getFirstChildTextRequired(params, "CALLER_TYPE").charAt(0);
        } catch (RuntimeException ex) {
            // ignore - the caller type is optional
            return 'B';
        }
    }

    private final String xmlize(String dataValue) {
        if (dataValue == null) {
            return null;
        }

        // escape the '&' and '<' for error messages
        return StringUtil.replace(StringUtil.replace(dataValue, "&", "&amp;"), "<", "&lt;");
    }

    private String createXMLString(Map<String, StringBuilder> matchedRowIds)   {
        StringBuilder xmlBuffer= new StringBuilder();
        xmlBuffer.append("<MATCHES>");
        String key;
        String ids;
        String[] separatedKeys;
        for (Iterator<Map.Entry<String, StringBuilder>> iter = matchedRowIds.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, StringBuilder> pairs = iter.next();
            key = pairs.getKey();
            ids = pairs.getValue().toString();
            // key is "<rule number>-<auto merge>-<rule set name>", the rule set name may contain '-'
            separatedKeys = key.split("-");
            xmlBuffer.append("<MATCH_SET AUTO_MERGE= \"");
            xmlBuffer.append(separatedKeys[1]);
            xmlBuffer.append("\" RULE_NUMBER=\"");
            xmlBuffer.append(separatedKeys[0]);
            xmlBuffer.append("\" RULE_SET_NAME=\"");
            for ( int keyIndex = 2; keyIndex < separatedKeys.length; keyIndex++)  {
                xmlBuffer.append(separatedKeys[keyIndex]);
                if (keyIndex < separatedKeys.length-1) {
                    xmlBuffer.append("-");
                }
            }
            xmlBuffer.append("\" >");
            xmlBuffer.append("<MATCHED_ROW_ID>");
            xmlBuffer.append(ids);
            xmlBuffer.append("</MATCHED_ROW_ID>");
            xmlBuffer.append("</MATCH_SET>");
        }
        xmlBuffer.append("</MATCHES>");
        return xmlBuffer.toString();
    }

    private Properties stringToProps(String dbConnectData) {

        Properties connectionProperties = new Properties();

        if (dbConnectData == null) {
            return connectionProperties;
        }

        // parse the string as a sequence of 'keyName=keyValue' pairs separated by semi-colons;
        // the value (including any quotes or brackets) is passed on unchanged
        int iNameStart = 0;
        int iEqPos = dbConnectData.indexOf('=');

        while (iEqPos >= 0) {
            int iSemiPos = dbConnectData.indexOf(';', iEqPos);
            if (iSemiPos < 0) {
                iSemiPos = dbConnectData.length();
            }
            connectionProperties.put(
                dbConnectData.substring(iNameStart, iEqPos),
                dbConnectData.substring(iEqPos + 1, iSemiPos));
            iNameStart = iSemiPos + 1;
            iEqPos = dbConnectData.indexOf('=', iNameStart);
        }
        return connectionProperties;
    }

    private static String message(Throwable e) {
        String msg = e.toString();
        if (msg == null || msg.length() == 0) {
             msg = e.toString();
        }
        return msg;
    }
}
