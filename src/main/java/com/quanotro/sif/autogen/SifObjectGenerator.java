package com.quanotro.sif.autogen;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifObjectStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigBlobsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.sif.axis.compiler.Javac;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataBaseObject;
import com.quanotro.sif.message.metadata.MetaDataCleanseFunction;
import com.quanotro.sif.message.metadata.MetaDataColumnBase;
import com.quanotro.sif.message.metadata.MetaDataMapping;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchRuleSet;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataParameter;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.components.compiler.CompilerError;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates a Quanotro Interface for the repository specified
 * by the passed in ConnectionData.
 *
 * 1. Loads the metadata for Base Objects
 * 2. Loads the metadata for all of the Packages
 * 3. Loads the metadata for all RemotePackages
 * 4. Loads the metadata for all Mappings
 * 5. Loads the metadata for all Cleanse Functions
 *
 * Once the data is loaded
 * 1. Creates the directory structure
 * 2. Generates the source files from the metatdata and XSLs
 * 3. Compiles the source to byte code
 * 4. Builds Java jars
 * 5. Uploads the jars to the Quanotro Repository
 *
 */
public class SifObjectGenerator
{
    private static final Logger log = Logger.getLogger( SifObjectGenerator.class );

    protected static final String JAVA_SUFFIX = ".java";
    protected static final String XML_SUFFIX = ".xml";
    protected static final String XSD_SUFFIX = ".xsd";
    protected static final String JAR_SUFFIX = ".jar";
    protected static final String CLASS_SUFFIX = ".class";

    //DIRECTORIES AND PACKAGES
    private static final String SIF_PATH =
        AppProperties.getInstance().getProperty( "cmx.home" )
            + File.separator + "sif";

    /**
     * The trailing separator matters: paths are built by appending names directly, and
     * jarDirectory strips exactly this prefix by its length.
     */
    private static final String SIF_TEMP_PATH = SIF_PATH + File.separator + "temp" + File.separator;

    private static final String BASE_PACKAGE = "com" + File.separator + "quanotro" + File.separator
        + "sif" + File.separator;

    private static final String SERVER_PACKAGE = BASE_PACKAGE + File.separator + "server";

    private static final String MESSAGE_PACKAGE = BASE_PACKAGE + File.separator + "message";

    private static final String DATA_OBJECT_PACKAGE = BASE_PACKAGE + File.separator + "dataobject";

    /**
     * Starts with a separator because it is appended directly to an output directory path.
     */
    private static final String XML_PATH = File.separator + "xml";

    private static final String SOURCE_DIR = "source" + File.separator;

    private static final String CLASSES_DIR = "classes" + File.separator;

    private static final String DOC_DIR = "javadoc" + File.separator;

    private static final String CLIENT_JAR = "Client.jar";

    private static final String SERVER_JAR = "Server.jar";

    protected static final String PACKAGE_DIR = "packages";

    protected static final String REMOTE_PACKAGE_DIR = "remotepackages";

    private static final String MAPPING_DIR = "mappings";

    private static final String CLEANSE_FUNCTION_DIR = "cleansefunctions";

    //GENERATED METHOD NAME PREFIXES
    private static final String REQUEST = "Request";

    private static final String RESPONSE = "Response";

    private static final String GET = "Get";

    private static final String PUT = "Put";

    private static final String CLEANSE = "Cleanse";

    private static final String CLEANSE_PUT = "CleansePut";

    private static final String SEARCH_QUERY = "SearchQuery";

    private static final String SEARCH_MATCH_RECORD = "SearchMatchRecord";

    private static final String SEARCH_MATCH_COLUMN = "SearchMatchColumn";

    //XML TAGS
    protected static final String DATA_OBJECT_TAG = "data-object";

    private static final String COLUMNS_TAG = "columns";

    private static final String COLUMN_TAG = "column";

    private static final String MATCH_COLUMNS_TAG = "match-columns";

    private static final String MATCH_COLUMN_TAG = "match-column";

    private static final String MATCH_RULE_SETS_TAG = "match-rule-sets";

    private static final String MATCH_RULE_SET_TAG = "match-rule-set";

    private static final String RELATED_PACKAGES_TAG = "related-packages";

    private static final String RELATED_PACKAGE_TAG = "related-package";

    private static final String RELATED_MAPPINGS_TAG = "related-mappings";

    private static final String RELATED_MAPPING_TAG = "related-mapping";

    protected static final String GLOBAL_TAG = "global";

    //XML ATTRIBUTES
    protected static final String LOWER_LOGICAL_NAME = "lowerLogicalName";

    protected static final String LOGICAL_JAVA_NAME = "logicalJavaName";

    protected static final String UID = "uid";

    protected static final String JAVA_NAME = "javaName";

    protected static final String JAVA_VAR_NAME = "javaVarName";

    private static final String PARENT_JAVA_NAME = "parentJavaName";

    protected static final String PHYSICAL_NAME = "physicalName";

    private static final String CONSTANT_NAME = "constantName";

    private static final String DATA_TYPE = "dataType";

    private static final String SCHEMA_DATA_TYPE = "schemaDataType";

    private static final String READ_ONLY = "readOnly";

    protected static final String DEPENDENT_OBJECT = "dependentObject";

    protected static final String PUT_ENABLED = "putEnabled";

    protected static final String OBJECT_TYPE = "objectType";

    private static final String PARAM_TYPE = "paramType";

    protected static final String CHECKSUM = "checksum";

    protected static final String NAME_SUFFIX = "nameSuffix";

    protected static final String DESCRIPTION = "description";

    protected static final String DATA_OBJECT_PACKAGE_TAG = "dataObjectPackage";

    protected static final String MESSAGE_PACKAGE_TAG = "messagePackage";

    private static final String MAPPING_PACKAGE_TAG = "mappingPackage";

    private static final String SYSTEM_COLUMN = "systemColumn";

    private static final String TRUST_ENABLED = "trustEnabled";

    private static final String NULLABLE = "nullable";

    private static final String OWNING_TABLE_UID = "owningTableUid";

    private static final String SOURCE_TABLE_UID = "sourceTableUid";

    //ENUMERATIONS
    private static final String BASE_OBJECT = "BASE_OBJECT";

    protected static final String PACKAGE = "PACKAGE";

    protected static final String REMOTE_PACKAGE = "REMOTE_PACKAGE";

    private static final String MAPPING = "MAPPING";

    private static final String CLEANSE_FUNCTION = "CLEANSE_FUNCTION";

    private static final String INPUT_PARAM = "INPUT";

    private static final String OUTPUT_PARAM = "OUTPUT";

    /** Generated object type used to tag the objects saved for the SIF API **/
    public static final String SIF_API_GENERATED_OBJECT_TYPE = "SIF_API";

    //XSLS
    protected static final String DATA_OBJECT_XSL = "data-object.xsl";

    private static final String GET_REQUEST_XSL = "get-request.xsl";

    private static final String PUT_REQUEST_XSL = "put-request.xsl";

    private static final String CLEANSE_REQUEST_XSL = "cleanse-request.xsl";

    private static final String CLEANSE_PUT_REQUEST_XSL = "cleanse-put-request.xsl";

    private static final String GET_RESPONSE_XSL = "get-response.xsl";

    private static final String PUT_RESPONSE_XSL = "put-response.xsl";

    private static final String CLEANSE_RESPONSE_XSL = "cleanse-response.xsl";

    private static final String CLEANSE_PUT_RESPONSE_XSL = "cleanse-put-response.xsl";

    private static final String SEARCH_QUERY_REQUEST_XSL = "search-query-request.xsl";

    private static final String SEARCH_QUERY_RESPONSE_XSL = "search-query-response.xsl";

    private static final String SEARCH_MATCH_RECORD_REQUEST_XSL = "search-match-record-request.xsl";

    private static final String SEARCH_MATCH_RECORD_RESPONSE_XSL =
        "search-match-record-response.xsl";

    private static final String SEARCH_MATCH_COLUMN_REQUEST_XSL = "search-match-column-request.xsl";

    private static final String SEARCH_MATCH_COLUMN_RESPONSE_XSL =
        "search-match-column-response.xsl";

    private static final String SERVICE_XSL = "service.xsl";

    private static final String SCHEMA_XSL = "schema.xsl";

    private static final String MAPPING_XSL = "castor-mapping.xsl";

    //SUFFIX FOR JAVA CLASS NAMES
    private static final String SERVICE = "Service";

    protected static final String QUANOTRO = "quanotro";

    protected static final String CASTOR_MAPPING = "castor-mapping";

    //VARIABLES
    private Document globalDoc = null;

    private Element globalElement = null;

    private File serverDir;

    private File messagePackageDir;

    private File messageRemotePackageDir;

    private File messageMappingDir;

    private File messageCleanseFunctionDir;

    private File dataObjectPackageDir;

    private File dataObjectRemotePackageDir;

    private File dataObjectMappingDir;

    private File dataObjectCleanseFunctionDir;

    private File sourceDir;

    private File classesDir;

    private File docDir;

    File clientJar = null;

    File serverJar = null;

    protected ConnectionData connectionData;

    private List baseObjects = null;

    private List packages = null;

    private List remotePackages = null;

    private List mappings = null;

    private List cleanseFunctions = null;

    protected String logicalName = null;

    protected String lowerLogicalName = null;

    private ArrayList sourceFileList = new ArrayList();

    /**
     * Passed to every security filter call in a run and reset to null at the start of generate.
     */
    private HashSet secureResourceUidSet = null;

    private HashSet matchColumnChecksumSet = new HashSet();

    private HashSet matchRuleSetChecksumSet = new HashSet();

    protected DataAccessManager dam = null;

    /**
     * Selects repository rows tagged SIF_API. It is used both to clear state rows and to find the
     * jar blob row.
     */
    public static final QueryCriteriaSimple SIF_API_QUERY_CRITERIA = new QueryCriteriaSimple(
        "GENERATED_OBJECT_TYPE", ComparisonOperator.EQUALS,
        SIF_API_GENERATED_OBJECT_TYPE);

    /**
     * Debug keeps the temporary tree and jars and also writes the XML given to each XSL.
     */
    private boolean debug = AppProperties.getInstance().getBooleanProperty(
        "sif.api.generation.debug", false);

    /**
     * Generates the Quanotro Interface for the repository specified in ConnectionData.
     *
     * @param connectionData ConnectionData identifying the Quanotro repository
     * @param logicalName An understandable name used to create a java identifier
     * String used to identify the jars and test server
     *
     * The jars are loaded back into the repository
     * Any previous definitions are removed
     * @throws ReposException 
     *
     */
    public void generate( ConnectionData connectionData, String logicalName )
        throws IOException, TransformerException, ReposException
    {
        // Per-run state is reset because a generator instance can be called more than once. The
        // checksum sets limit state rows to one per uid within a single run.
        secureResourceUidSet = null;
        matchColumnChecksumSet = new HashSet();
        matchRuleSetChecksumSet = new HashSet();
        dam = new DataAccessManager( connectionData );

        //Load object metadata
        this.connectionData = connectionData;
        loadObjectsToGenerate();

        //Set logicalName and location of output jars
        this.logicalName = makeJavaName( logicalName );
        // lowerLogicalName has to be set before createOutputDirs, which puts the message and
        // dataobject directories under it. For example the logical name "dev pk" gives DevPk,
        // devpk, DevPkClient.jar and DevPkServer.jar.
        this.lowerLogicalName = this.logicalName.toLowerCase();
        this.clientJar = new File( SIF_PATH, this.logicalName + CLIENT_JAR );
        this.serverJar = new File( SIF_PATH, this.logicalName + SERVER_JAR );
        // Filled by writeSourceFile with every generated .java path. This list drives compilation,
        // javadoc and jar building.
        this.sourceFileList = new ArrayList();

        //Generate source code
        this.createOutputDirs();

        try
        {
            //BUILD DOCUMENT TO HOLD ALL METADATA

            globalDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The global document's root is <global>. It holds the two logical names first,
            // followed by one data-object element per generated object, and feeds the service,
            // schema and castor-mapping XSLs.
            globalElement = globalDoc.createElement( GLOBAL_TAG );
            globalDoc.appendChild( globalElement );
            DOMUtil.appendChild( globalDoc.getDocumentElement(), LOWER_LOGICAL_NAME,
                this.lowerLogicalName );
            DOMUtil.appendChild( globalDoc.getDocumentElement(), LOGICAL_JAVA_NAME,
                this.logicalName );

            // Old state rows are deleted and committed before any generation starts, because
            // generation calls saveChecksum and adds new rows with the same SIF_API tag. Running
            // this after generation would delete the rows just saved. If a later step fails, the
            // previous rows are already gone and only the rows saved so far by this run remain.
            try
            {
                // Remove all of the current SIF state objects for this ORS
                List sifObjects = dam.loadDataObjects( DataObjectType.SIF_OBJECT_STATE,
                    SifObjectGenerator.SIF_API_QUERY_CRITERIA );

                for( int i = 0; i < sifObjects.size(); ++i )
                {
                    ( (ReposSifObjectStateDataObject) sifObjects.get( i ) ).markAsDeleted();
                }

                dam.commit( sifObjects );
            }
            catch( DataAccessException e )
            {
                throw new SipRuntimeException( "SIP-14207", null, null, e );
            }

            //BUILD THE INTERFACE

            this.generateSourceFiles();
        }
        catch( ParserConfigurationException e )
        {
            // This catch covers the whole generation block, not only building the global document,
            // and reports the failure as SIP-14200.
            throw new SipRuntimeException( "SIP-14200", null, e.getMessage(), e );
        }

        //Upload jars to repository
        this.saveJars();

        //Remove temporary files from file system
        if( ! this.debug )
        {
            // Temporary sources, classes and the local jars are removed only after saveJars has
            // stored their bytes. In debug mode they are all kept.
            File tempDir = new File( SIF_TEMP_PATH );
            this.deleteDirectory( tempDir );
            this.clientJar.delete();
            this.serverJar.delete();
        }
    }

    private void writeXmlDocument( Document document, String outputDir, String fileName )
        throws TransformerException, IOException
    {
        //get file and ensure directory exists
        File subDir = new File( outputDir + XML_PATH );
        subDir.mkdirs();
        File file = new File( subDir, fileName );

        // Debug-only dump of the XML given to the XSLs. It goes into an "xml" subdirectory of
        // outputDir, not into the directory holding the generated sources.
        Writer w = new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" );
        w.write( XmlUtil.transformXmlToString( document ) );
        w.flush();
        w.close();
    }

    /**
     * Generate a java source file using the XSL.
     *
     * 1. Converts the Document to a string
     * 2. Get a File, the outputDir and name
     * 3. Create a Transform factory
     * 4. Create the transformer passing the XSL
     * 5. Transform the document into the java source file
     *
     * @param document Document containing the metadata
     * @param xslName The XSL used the create the java source file
     * @param outputDir The directory to place the java file in.
     * @param fileName The name of the generated file
     */
    private void writeSourceFile( Document document, String xslName, String outputDir, String fileName )
    {
        FileOutputStream fileOutput = null;

        try
        {
            //Create the source from the transform
            String xmlString = XmlUtil.transformXmlToString( document );

            //Create output dir if it does not already exist and create file
            File subDir = new File( outputDir );
            subDir.mkdirs();
            File file = new File( subDir, fileName );

            //Identify the XSL used to create the source file
            fileOutput = new FileOutputStream( file );
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = null;
            // The XSL is loaded as a resource relative to this class.
            transformer = tFactory.newTransformer( new StreamSource( IOUtil
                .getResourceAsStream( this.getClass(), xslName ) ) );

            //Perform the XSL transform
            transformer.transform( new StreamSource( new ByteArrayInputStream(
                xmlString.getBytes( "UTF-8" ) ) ), new StreamResult( fileOutput ) );

            fileOutput.close();

            //Set the name of java files for later compile step
            if( file.getName().endsWith( JAVA_SUFFIX ) )
            {
                sourceFileList.add( file.getAbsolutePath() );
            }
        }
        catch( Throwable e )
        {
            try
            {
                if( fileOutput != null )
                {
                    fileOutput.close();
                }
            }
            catch( Exception ex )
            {
            }

            log.debug( "File not loaded: " + xslName, e );
            throw new SipRuntimeException( "SIP-14201", fileName, e.getMessage(),
                e );
        }

    }

    /**
     * Loads the meta data for objects needing classes generated
     */
    private void loadObjectsToGenerate()
    {
        //Retrieve the metadata for all objects that Java source is to be generated for
        baseObjects = MetaDataFactory.createMetaDataBaseObjectList( connectionData );

        // Base objects are neither filtered for security nor counted in the emptiness check below.
        packages = MetaDataFactory
            .createMetaDataPackageList( connectionData, null, false );

        remotePackages = MetaDataFactory.createMetaDataRemotePackageList( connectionData, null );

        mappings = MetaDataFactory.createMetaDataMappingList( connectionData, null );

        cleanseFunctions = MetaDataFactory.createMetaDataCleanseFunctionList( connectionData, null );

        filterSecureObjects( connectionData, packages );

        filterSecureObjects( connectionData, remotePackages );

        filterSecureObjects( connectionData, mappings );

        filterSecureObjects( connectionData, cleanseFunctions );

        // Generation stops with SIP-14285 when no package, remote package, mapping or cleanse
        // function is left after filtering.
        if( packages.size() == 0
            && remotePackages.size() == 0
            && mappings.size() == 0
            && cleanseFunctions.size() == 0 )
        {
            throw new SipRuntimeException( "SIP-14285" );
        }
    }

    /**
     * This method generates the source code for the interface.  Calls each of the following methods
     * to perform the indiviaul steps.
     * 1. generateBaseObjects
     * 2. generatePackages
     * 3. generateRemotePackages
     * 4. generateMappings
     * 5. generateCleanseFunctions
     *
     * @exception ReposException
     */
    private void generateSourceFiles()
    throws ReposException, ParserConfigurationException, TransformerException,
        IOException
    {
        //GENERATE JAVA CODE AND ADD SOURCE FILES TO DOCUMENT
        this.generateBaseObjects( baseObjects.iterator() );
        this.generatePackages( packages.iterator() );
        this.generateRemotePackages( remotePackages.iterator() );
        this.generateMappings( mappings.iterator() );
        this.generateCleanseFunctions( cleanseFunctions.iterator() );
        //Write out the document if debug is turned on
        if( this.debug )
        {
            writeXmlDocument( globalDoc, serverDir.getAbsolutePath(), logicalName + XML_SUFFIX );
        }
        // The service class is generated from the global document, so it must come after all five
        // generators have added their elements.
        this.writeSourceFile( globalDoc, SERVICE_XSL, serverDir.getAbsolutePath(), logicalName
            + SERVICE + JAVA_SUFFIX );

        //GENERATE XSD CODE AND ADD SOURCE FILE TO DOCUMENT
        this.writeSourceFile( globalDoc, SCHEMA_XSL, SIF_TEMP_PATH + SOURCE_DIR, QUANOTRO + "-"
            + logicalName + XSD_SUFFIX + ".before" );
        // The schema is written with a ".before" suffix and then copied under its final name, with
        // the logical name substituted.
        this.setNamespaceInFile( new File( SIF_TEMP_PATH + SOURCE_DIR + QUANOTRO + "-"
            + logicalName + XSD_SUFFIX + ".before" ), new File( SIF_TEMP_PATH + SOURCE_DIR
            + QUANOTRO + "-" + logicalName + XSD_SUFFIX ) );

        //GENERATE MAPPING FILE AND ADD SOURCE FILE TO DOCUMENT
        this.writeSourceFile( globalDoc, MAPPING_XSL, SIF_TEMP_PATH + SOURCE_DIR, logicalName
            + "-" + CASTOR_MAPPING + XML_SUFFIX + ".before" );
        this.setNamespaceInFile( new File( SIF_TEMP_PATH + SOURCE_DIR + logicalName + "-"
            + CASTOR_MAPPING + XML_SUFFIX + ".before" ), new File( SIF_TEMP_PATH + SOURCE_DIR
            + logicalName + "-" + CASTOR_MAPPING + XML_SUFFIX ) );

        //Compile the code
        this.compileSource();
        // Javadoc runs after compilation because its classpath includes the classes directory.
        // Jars come last because they read the class files and the javadoc tree.
        this.generateJavadoc();

        //Create Jars from compiled java code and xsd and xml files
        this.generateJars();
    }

    /**
     * This methods generates classes for the Base Objects
     * 1. Retrieves the meta data for the given MetaDataBase objects
     * 2. Verifies there are no name collisions
     * 3. Calculate the java "safe" name
     * 4. Adds the java "safe" name and package meta data to the xml document
     *    The java "safe" name and package meta data will be used by the XSLs to generate code
     *
     * @param iter List containing MetaDataBase objects
     */
    private void generateBaseObjects( Iterator iter )
    throws ReposException, ParserConfigurationException, TransformerException,
        IOException
    {
        // No source file is written for a base object. What reaches generated code is its
        // data-object element, with match rule sets, in the global document.
        log.debug( "BEGIN - generateBaseObjects" );

        //VARIABLE DECLARATION
        MetaDataBase metaData = null;
        MetaDataBaseObject metaDataBaseObject = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();

        while( iter.hasNext() )
        {
            //ANY CHANGES MADE TO THIS BLOCK NEED TO BE MADE TO generatePackages() SINCE CODE IS DUPLICATED.

            //GET REQUIRED META DATA
            metaData = (MetaDataBase) iter.next();

            try
            {
                metaDataBaseObject = MetaDataFactory.createMetaDataBaseObject( connectionData,
                    metaData.getUid() );
            }
            catch( SipRuntimeException e )
            {
                // SIP-14137 from the metadata factory is reported as SIP-14250 with the object
                // kind and name. Other codes pass through unchanged.
                if( e.getErrorCode().equals( "SIP-14137" ) )
                {
                    throw new SipRuntimeException( "SIP-14250", new String[] {
                        "BaseObject", metaData.getName() }, null, null );
                }
                else
                {
                    throw e;
                }
            }

            //VERIFY THAT OBJECT NAME IS NOT A DUPLICATE
            if( objectNameMap.containsKey( metaData.getName() ) )
            {
                throw new SipRuntimeException( "SIP-14251", new String[] {
                    "BaseObject", metaData.getName() }, null, null );
            }
            objectNameMap.put( metaData.getName(), null );

            //GENERATE THE JAVA "SAFE" NAME FOR THE OBJECT
            javaName = makeJavaName( metaDataBaseObject.getName() );
            //HANDLE DUPLICATE JAVA NAMES
            if( objectJavaNameMap.containsKey( javaName.toLowerCase() ) )
            {
                // The key is lower-cased, so names that differ only in case or separators collide.
                // The first keeps the plain name and later ones get a running number. For example
                // "Party", "PARTY" and "party_" give Party, Party1 and Party2. objectNameMap only
                // rejects exact repeats of the repository name.
                Integer i = (Integer) objectJavaNameMap.get( javaName.toLowerCase() );
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( 1 ) );
            }

            //CREATE A NEW DOCUMENT FOR CODE GENERATION
            document = createXMLDocument( metaDataBaseObject.getUid(), metaDataBaseObject.getName(),
                javaName, metaDataBaseObject.getDescription(), BASE_OBJECT, "", false, false, "", "",
                GetQuanotroObjectCompatibilityProcessor.checksum( metaDataBaseObject ) );

            this.generateMatchRuleSetList( metaDataBaseObject, document, document
                .getDocumentElement() );

            //CREATE A NEW DOCUMENT FOR API META DATA
            dataObjectElement = createXMLDocument( metaDataBaseObject.getUid(), metaDataBaseObject
                .getName(), javaName, metaDataBaseObject.getDescription(), BASE_OBJECT, "", false,
                false, "", "", GetQuanotroObjectCompatibilityProcessor.checksum( metaDataBaseObject ), globalDoc );

            this.generateMatchRuleSetList( metaDataBaseObject, globalDoc, dataObjectElement );
        }

        log.debug( "END - generateBaseObjects" );
    }

    /**
     * This methods generates classes for the Packages
     * 1. Retrieves the meta data for the given MetaDataBase objects
     * 2. Calculate the java "safe" name
     * 3. Adds the java "safe" name and package meta data to the xml document
     *    The java "safe" name and package meta data will be used by the XSLs to generate code
     *
     * @param iter List containing MetaDataBase objects
     */
    private void generatePackages( Iterator iter )
    throws ReposException, ParserConfigurationException, TransformerException,
        IOException
    {
        log.debug( "BEGIN - generatePackages" );

        //VARIABLE DECLARATION
        MetaDataBase metaData = null;
        MetaDataPackage metaDataPackage = null;
        ReposPackage reposPackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        // Package names come from the output directories, for example
        // "com.quanotro.sif.dataobject.devpk.packages". Related mappings point at the mapping
        // data-object package.
        String dataObjectJavaPackage = convertToJavaPackage( dataObjectPackageDir
            .getAbsolutePath() );
        String messageJavaPackage = convertToJavaPackage( messagePackageDir.getAbsolutePath() );
        String mappingJavaPackage = convertToJavaPackage( dataObjectMappingDir.getAbsolutePath() );
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();

        while( iter.hasNext() )
        {
            //ANY CHANGES MADE TO THIS BLOCK NEED TO BE MADE TO generatePackages() SINCE CODE IS DUPLICATED.

            //GET REQUIRED META DATA
            metaData = (MetaDataBase) iter.next();

            reposPackage = ReposPackage.getPackage( connectionData, metaData.getName() );
            //Skip system packages
            if( BooleanUtil.isTrue( reposPackage.getMetaData().getSystemIndicator() ) )
            {
                // System packages are skipped before the name checks, so they never raise
                // SIP-14251 and never take a numbered Java name.
                continue;
            }

            //Load the primary table unless this is a custom package
            if( reposPackage.isCustomPackage( connectionData ) == false )
            {
                // The parent table must be loaded here for the DEPENDENT_OBJECT check made when
                // the data-object elements are built. Custom packages skip this and are never
                // treated as dependent.
                reposPackage.loadParentTable( connectionData );
                //get parent table
                reposPackage.getParentTable();
            }

            try
            {
                log.debug( "Retrieving meta data for package " + metaData.getUid() );
                metaDataPackage = MetaDataFactory.createMetaDataPackage( connectionData, metaData
                    .getUid() );
            }
            catch( SipRuntimeException e )
            {
                if( e.getErrorCode().equals( "SIP-14137" ) )
                {
                    throw new SipRuntimeException( "SIP-14250", new String[] {
                        "Package", metaData.getName() }, null, e );
                }
                else
                {
                    throw e;
                }
            }

            //VERIFY THAT OBJECT NAME IS NOT A DUPLICATE
            if( objectNameMap.containsKey( metaData.getName() ) )
            {
                throw new SipRuntimeException( "SIP-14251", new String[] {
                    "Package", metaData.getName() }, null, null );
            }
            objectNameMap.put( metaData.getName(), null );

            //GENERATE THE JAVA "SAFE" NAME FOR THE OBJECT
            javaName = makeJavaName( metaDataPackage.getName() );
            //HANDLE DUPLICATE JAVA NAMES
            if( objectJavaNameMap.containsKey( javaName.toLowerCase() ) )
            {
                Integer i = (Integer) objectJavaNameMap.get( javaName.toLowerCase() );
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( 1 ) );
            }

            //CREATE A NEW DOCUMENT FOR CODE GENERATION
            this.saveChecksum( metaDataPackage.getUid(), GetQuanotroObjectCompatibilityProcessor
                .checksum( metaDataPackage ) );
            // dependentObject is true only for a non-custom package whose parent table type is
            // DEPENDENT_OBJECT.
            document = createXMLDocument( metaDataPackage.getUid(), metaDataPackage.getName(),
                javaName, metaDataPackage.getDescription(), PACKAGE, "",
                metaDataPackage.isPutEnabled(), reposPackage.isCustomPackage() == false
                    ? reposPackage.getParentTable().getType() == TableType.DEPENDENT_OBJECT : false,
                dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor.checksum( metaDataPackage ) );

            generateColumns( metaDataPackage.getColumns(), document, document.getDocumentElement() );

            generateMatchColumns( metaDataPackage, document, document.getDocumentElement() );

            generateRelatedPackages( metaDataPackage, document, document.getDocumentElement() );

            generateRelatedMappings( metaDataPackage, document, document.getDocumentElement(),
                mappingJavaPackage );

            generateMatchRuleSetList( metaDataPackage, document, document.getDocumentElement() );

            //Write out the document if debug is turned on
            if( this.debug )
            {
                writeXmlDocument( document, dataObjectPackageDir.getAbsolutePath(), javaName + XML_SUFFIX );
            }

            this.writeSourceFile( document, DATA_OBJECT_XSL, dataObjectPackageDir.getAbsolutePath(),
                javaName + JAVA_SUFFIX );
            this.writeSourceFile( document, GET_RESPONSE_XSL, messagePackageDir.getAbsolutePath(),
                GET + javaName + RESPONSE + JAVA_SUFFIX );
            this.writeSourceFile( document, GET_REQUEST_XSL, messagePackageDir.getAbsolutePath(),
                GET + javaName + REQUEST + JAVA_SUFFIX );

            // Put request and response classes exist only for put-enabled packages.
            if( metaDataPackage.isPutEnabled() )
            {
                this.writeSourceFile( document, PUT_RESPONSE_XSL, messagePackageDir
                    .getAbsolutePath(), PUT + javaName + RESPONSE + JAVA_SUFFIX );
                this.writeSourceFile( document, PUT_REQUEST_XSL, messagePackageDir
                    .getAbsolutePath(), PUT + javaName + REQUEST + JAVA_SUFFIX );
            }

            this.writeSourceFile( document, SEARCH_QUERY_RESPONSE_XSL, messagePackageDir
                .getAbsolutePath(), SEARCH_QUERY + javaName + RESPONSE + JAVA_SUFFIX );
            this.writeSourceFile( document, SEARCH_QUERY_REQUEST_XSL, messagePackageDir
                .getAbsolutePath(), SEARCH_QUERY + javaName + REQUEST + JAVA_SUFFIX );

            // Match-record and match-column search classes are generated only when the package has
            // a parent base object, dependent objects included.
            if( this.getParentBaseObject( metaDataPackage.getUid(), true ) != null )
            {
                this.writeSourceFile( document, SEARCH_MATCH_RECORD_RESPONSE_XSL, messagePackageDir
                    .getAbsolutePath(), SEARCH_MATCH_RECORD + javaName + RESPONSE + JAVA_SUFFIX );
                this.writeSourceFile( document, SEARCH_MATCH_RECORD_REQUEST_XSL, messagePackageDir
                    .getAbsolutePath(), SEARCH_MATCH_RECORD + javaName + REQUEST + JAVA_SUFFIX );
                this.writeSourceFile( document, SEARCH_MATCH_COLUMN_RESPONSE_XSL, messagePackageDir
                    .getAbsolutePath(), SEARCH_MATCH_COLUMN + javaName + RESPONSE + JAVA_SUFFIX );
                this.writeSourceFile( document, SEARCH_MATCH_COLUMN_REQUEST_XSL, messagePackageDir
                    .getAbsolutePath(), SEARCH_MATCH_COLUMN + javaName + REQUEST + JAVA_SUFFIX );
            }

            // Repeats the per-package element and its children in the global document, in the same
            // order: columns, match columns, related packages, related mappings, match rule sets.
            dataObjectElement = createXMLDocument( metaDataPackage.getUid(),
                metaDataPackage.getName(), javaName, metaDataPackage.getDescription(), PACKAGE, "",
                metaDataPackage.isPutEnabled(), reposPackage.isCustomPackage() == false
                    ? reposPackage.getParentTable().getType() == TableType.DEPENDENT_OBJECT : false,
                dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor.checksum( metaDataPackage ),
                globalDoc );

            generateColumns( metaDataPackage.getColumns(), globalDoc, dataObjectElement );

            generateMatchColumns( metaDataPackage, globalDoc, dataObjectElement );

            generateRelatedPackages( metaDataPackage, globalDoc, dataObjectElement );

            generateRelatedMappings( metaDataPackage, globalDoc, dataObjectElement,
                mappingJavaPackage );

            generateMatchRuleSetList( metaDataPackage, globalDoc, dataObjectElement );
        }

        log.debug( "END - generatePackages" );
    }

    /**
     * This methods generates classes for the Remote Packages
     * 1. Retrieves the meta data for the given MetaDataBase objects
     * 2. Calculate the java "safe" name
     * 3. Adds the java "safe" name and package meta data to the xml document
     *    The java "safe" name and package meta data will be used by the XSLs to generate code
     *
     * @param iter List containing MetaDataBase objects
     */
    private void generateRemotePackages( Iterator iter ) throws ParserConfigurationException,
        TransformerException, IOException
    {
        log.debug( "BEGIN - generateRemotePackages" );

        //VARIABLE DECLARATION
        MetaDataBase metaData = null;
        MetaDataRemotePackage metaDataRemotePackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String dataObjectJavaPackage = convertToJavaPackage( dataObjectRemotePackageDir
            .getAbsolutePath() );
        String messageJavaPackage = convertToJavaPackage( messageRemotePackageDir.getAbsolutePath() );
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();

        while( iter.hasNext() )
        {
            //ANY CHANGES MADE TO THIS BLOCK NEED TO BE MADE TO generatePackages() SINCE CODE IS DUPLICATED.

            //GET REQUIRED META DATA
            metaData = (MetaDataBase) iter.next();
            try
            {
                metaDataRemotePackage = MetaDataFactory.createMetaDataRemotePackage( connectionData,
                    metaData.getUid() );
            }
            catch( SipRuntimeException e )
            {
                if( e.getErrorCode().equals( "SIP-14137" ) )
                {
                    throw new SipRuntimeException( "SIP-14250", new String[] {
                        "Remote Package", metaData.getName() }, null, null );
                }
                else
                {
                    throw e;
                }
            }

            //VERIFY THAT OBJECT NAME IS NOT A DUPLICATE
            if( objectNameMap.containsKey( metaData.getName() ) )
            {
                throw new SipRuntimeException( "SIP-14251", new String[] {
                    "Remote Package", metaData.getName() }, null, null );
            }
            objectNameMap.put( metaData.getName(), null );

            //GENERATE THE JAVA "SAFE" NAME FOR THE OBJECT
            javaName = makeJavaName( metaDataRemotePackage.getName() );
            //HANDLE DUPLICATE JAVA NAMES
            if( objectJavaNameMap.containsKey( javaName.toLowerCase() ) )
            {
                Integer i = (Integer) objectJavaNameMap.get( javaName.toLowerCase() );
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( 1 ) );
            }

            //CREATE A NEW DOCUMENT FOR CODE GENERATION
            this.saveChecksum( metaDataRemotePackage.getUid(), GetQuanotroObjectCompatibilityProcessor
                .checksum( metaDataRemotePackage ) );

            // Remote packages are never put-enabled or dependent, and get only the data object and
            // the Get request and response.
            document = createXMLDocument( metaDataRemotePackage.getUid(), metaDataRemotePackage
                .getName(), javaName, metaDataRemotePackage.getDescription(), REMOTE_PACKAGE, "",
                false, false, dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                    .checksum( metaDataRemotePackage ) );

            generateColumns( metaDataRemotePackage.getColumns(), document, document
                .getDocumentElement() );

            //Write out the document if debug is turned on
            if( this.debug )
            {
                writeXmlDocument( document, dataObjectRemotePackageDir.getAbsolutePath(), 
                                  javaName + XML_SUFFIX );
            }

            this.writeSourceFile( document, DATA_OBJECT_XSL, dataObjectRemotePackageDir
                .getAbsolutePath(), javaName + JAVA_SUFFIX );
            this.writeSourceFile( document, GET_RESPONSE_XSL, messageRemotePackageDir
                .getAbsolutePath(), GET + javaName + RESPONSE + JAVA_SUFFIX );
            this.writeSourceFile( document, GET_REQUEST_XSL, messageRemotePackageDir
                .getAbsolutePath(), GET + javaName + REQUEST + JAVA_SUFFIX );

            dataObjectElement = createXMLDocument( metaDataRemotePackage.getUid(),
                metaDataRemotePackage.getName(), javaName, metaDataRemotePackage.getDescription(),
                REMOTE_PACKAGE, "", false, false, dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                    .checksum( metaDataRemotePackage ), globalDoc );

            generateColumns( metaDataRemotePackage.getColumns(), globalDoc, dataObjectElement );
        }

        log.debug( "END - generateRemotePackages" );
    }

    /**
     * This methods generates classes for the Mappings
     * 1. Retrieves the meta data for the given MetaDataBase objects
     * 2. Calculate the java "safe" name
     * 3. Adds the java "safe" name and package meta data to the xml document
     *    The java "safe" name and package meta data will be used by the XSLs to generate code
     *
     * @param iter List containing MetaDataBase objects
     */
    private void generateMappings( Iterator iter ) throws ParserConfigurationException,
        TransformerException, IOException
    {
        log.debug( "BEGIN - generateMappings" );

        //VARIABLE DECLARATION
        MetaDataBase metaData = null;
        MetaDataMapping metaDataMapping = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String dataObjectJavaPackage = convertToJavaPackage( dataObjectMappingDir.getAbsolutePath() );
        String messageJavaPackage = convertToJavaPackage( messageMappingDir.getAbsolutePath() );
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();

        while( iter.hasNext() )
        {
            //ANY CHANGES MADE TO THIS BLOCK NEED TO BE MADE TO generatePackages() SINCE CODE IS DUPLICATED.

            //GET REQUIRED META DATA
            metaData = (MetaDataBase) iter.next();

            try
            {
                metaDataMapping = MetaDataFactory
                    .createMetaDataMapping( connectionData, metaData.getUid() );
            }
            catch( SipRuntimeException e )
            {
                if( e.getErrorCode().equals( "SIP-14137" ) )
                {
                    throw new SipRuntimeException( "SIP-14250", new String[] {
                        "Mapping", metaData.getName() }, null, null );
                }
                else
                {
                    throw e;
                }
            }

            //VERIFY THAT OBJECT NAME IS NOT A DUPLICATE
            if( objectNameMap.containsKey( metaData.getName() ) )
            {
                throw new SipRuntimeException( "SIP-14251", new String[] {
                    "Mapping", metaData.getName() }, null, null );
            }
            objectNameMap.put( metaData.getName(), null );

            //GENERATE THE JAVA "SAFE" NAME FOR THE OBJECT
            javaName = makeJavaName( metaDataMapping.getName() );
            //HANDLE DUPLICATE JAVA NAMES
            if( objectJavaNameMap.containsKey( javaName.toLowerCase() ) )
            {
                Integer i = (Integer) objectJavaNameMap.get( javaName.toLowerCase() );
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( 1 ) );
            }

            //CREATE A NEW DOCUMENT FOR CODE GENERATION
            this.saveChecksum( metaDataMapping.getUid(), GetQuanotroObjectCompatibilityProcessor
                .checksum( metaDataMapping ) );

            // Mappings use the nameSuffix "Input", so the data object is, for example,
            // "DevMapInput.java". Only input parameters are modelled, and the messages are
            // CleansePut.
            document = createXMLDocument( metaDataMapping.getUid(), metaDataMapping.getName(),
                javaName, metaDataMapping.getDescription(), MAPPING, makeJavaName( INPUT_PARAM ),
                false, false, dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor.checksum( metaDataMapping ) );

            generateParameters( metaDataMapping.getInputParameters(), document, document
                .getDocumentElement(), INPUT_PARAM );

            //Write out the document if debug is turned on
            if( this.debug )
            {
                writeXmlDocument( document, dataObjectMappingDir.getAbsolutePath(), javaName
                    + makeJavaName( INPUT_PARAM ) + XML_SUFFIX );
            }

            this.writeSourceFile( document, DATA_OBJECT_XSL, dataObjectMappingDir.getAbsolutePath(),
                javaName + makeJavaName( INPUT_PARAM ) + JAVA_SUFFIX );
            this.writeSourceFile( document, CLEANSE_PUT_RESPONSE_XSL, messageMappingDir
                .getAbsolutePath(), CLEANSE_PUT + javaName + RESPONSE + JAVA_SUFFIX );
            this.writeSourceFile( document, CLEANSE_PUT_REQUEST_XSL, messageMappingDir
                .getAbsolutePath(), CLEANSE_PUT + javaName + REQUEST + JAVA_SUFFIX );

            dataObjectElement = createXMLDocument( metaDataMapping.getUid(), metaDataMapping
                .getName(), javaName, metaDataMapping.getDescription(), MAPPING, makeJavaName( INPUT_PARAM ),
                false, false, dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor.checksum( metaDataMapping ),
                globalDoc );

            generateParameters( metaDataMapping.getInputParameters(), globalDoc, dataObjectElement,
                INPUT_PARAM );
        }

        log.debug( "END - generateMappings" );
    }

    /**
     * This methods generates classes for the Cleanse Functions
     * 1. Retrieves the meta data for the given MetaDataBase objects
     * 2. Calculate the java "safe" name
     * 3. Adds the java "safe" name and package meta data to the xml document
     *    The java "safe" name and package meta data will be used by the XSLs to generate code
     *
     * @param iter List containing MetaDataBase objects
     */
    private void generateCleanseFunctions( Iterator iter ) throws ParserConfigurationException,
        TransformerException, IOException
    {
        log.debug( "BEGIN - generateCleanseFunctions" );

        //VARIABLE DECLARATION
        MetaDataBase metaData = null;
        MetaDataCleanseFunction metaDataCleanseFunction = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;
        String libraryName = null;
        File dataObjectLibDir = null;
        File messageLibDir = null;
        String dataObjectJavaPackage = null;
        String messageJavaPackage = null;
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();

        while( iter.hasNext() )
        {
            //ANY CHANGES MADE TO THIS BLOCK NEED TO BE MADE TO generatePackages() SINCE CODE IS DUPLICATED.

            //GET REQUIRED META DATA
            metaData = (MetaDataBase) iter.next();
            try
            {
                metaDataCleanseFunction = MetaDataFactory.createMetaDataCleanseFunction(
                    connectionData, metaData.getUid() );
            }
            catch( SipRuntimeException e )
            {
                if( e.getErrorCode().equals( "SIP-14137" ) )
                {
                    throw new SipRuntimeException( "SIP-14250", new String[] {
                        "Cleanse Function", metaData.getName() }, null, null );
                }
                else
                {
                    throw e;
                }
            }

            //VERIFY THAT OBJECT NAME IS NOT A DUPLICATE
            if( objectNameMap.containsKey( metaData.getName() ) )
            {
                throw new SipRuntimeException( "SIP-14251", new String[] {
                    "Cleanse Function", metaData.getName() }, null, null );
            }
            objectNameMap.put( metaData.getName(), null );

            //GENERATE THE JAVA "SAFE" NAME FOR THE OBJECT
            javaName = makeJavaName( metaDataCleanseFunction.getName() );
            //HANDLE DUPLICATE JAVA NAMES
            if( objectJavaNameMap.containsKey( javaName.toLowerCase() ) )
            {
                Integer i = (Integer) objectJavaNameMap.get( javaName.toLowerCase() );
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( 1 ) );
            }

            // Each cleanse library gets its own lower-cased sub-package under cleansefunctions, in
            // both the data object and message trees.
            libraryName = makeJavaName( QuanotroObjectType
                .getQuanotroObjectName( metaDataCleanseFunction.getLibraryUid() ) ).toLowerCase();

            dataObjectLibDir = new File( dataObjectCleanseFunctionDir, libraryName );
            dataObjectLibDir.mkdirs();
            dataObjectJavaPackage = convertToJavaPackage( dataObjectLibDir.getAbsolutePath() );

            messageLibDir = new File( messageCleanseFunctionDir, libraryName );
            messageLibDir.mkdirs();
            messageJavaPackage = convertToJavaPackage( messageLibDir.getAbsolutePath() );

            //CREATE AN INPUT DOCUMENT FOR CODE GENERATION
            this.saveChecksum( metaDataCleanseFunction.getUid(), GetQuanotroObjectCompatibilityProcessor
                .checksum( metaDataCleanseFunction ) );

            document = createXMLDocument( metaDataCleanseFunction.getUid(),
                metaDataCleanseFunction.getName(), javaName,
                metaDataCleanseFunction.getDescription(), CLEANSE_FUNCTION,
                makeJavaName( INPUT_PARAM ), false, false, dataObjectJavaPackage, messageJavaPackage,
                GetQuanotroObjectCompatibilityProcessor.checksum( metaDataCleanseFunction ) );

            generateParameters( metaDataCleanseFunction.getInputParameters(), document, document
                .getDocumentElement(), INPUT_PARAM );

            //Write out the document if debug is turned on
            if( this.debug )
            {
                writeXmlDocument( document, dataObjectLibDir.getAbsolutePath(), javaName
                    + makeJavaName( INPUT_PARAM ) + XML_SUFFIX );
            }

            this.writeSourceFile( document, DATA_OBJECT_XSL, dataObjectLibDir.getAbsolutePath(),
                javaName + makeJavaName( INPUT_PARAM ) + JAVA_SUFFIX );

            //CREATE AN OUTPUT DOCUMENT FOR CODE GENERATION
            document = createXMLDocument( metaDataCleanseFunction.getUid(),
                metaDataCleanseFunction.getName(), javaName,
                metaDataCleanseFunction.getDescription(), CLEANSE_FUNCTION,
                makeJavaName( OUTPUT_PARAM ), false, false, dataObjectJavaPackage, messageJavaPackage,
                GetQuanotroObjectCompatibilityProcessor.checksum( metaDataCleanseFunction ) );

            generateParameters( metaDataCleanseFunction.getOutputParameters(), document, document
                .getDocumentElement(), OUTPUT_PARAM );

            //Write out the document if debug is turned on
            if( this.debug )
            {
                writeXmlDocument( document, dataObjectLibDir.getAbsolutePath(), javaName
                    + makeJavaName( OUTPUT_PARAM ) + XML_SUFFIX );
            }

            this.writeSourceFile( document, DATA_OBJECT_XSL, dataObjectLibDir.getAbsolutePath(),
                javaName + makeJavaName( OUTPUT_PARAM ) + JAVA_SUFFIX );

            //USE OUTPUT DOCUMENT FOR MESSAGE CLASSES
            this.writeSourceFile( document, CLEANSE_RESPONSE_XSL, messageLibDir.getAbsolutePath(),
                CLEANSE + javaName + RESPONSE + JAVA_SUFFIX );
            this.writeSourceFile( document, CLEANSE_REQUEST_XSL, messageLibDir.getAbsolutePath(),
                CLEANSE + javaName + REQUEST + JAVA_SUFFIX );

            // The global element has an empty nameSuffix and two columns elements, holding input
            // children first and then output children.
            dataObjectElement = createXMLDocument( metaDataCleanseFunction.getUid(),
                metaDataCleanseFunction.getName(), javaName,
                metaDataCleanseFunction.getDescription(), CLEANSE_FUNCTION, "", false, false,
                dataObjectJavaPackage, messageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                    .checksum( metaDataCleanseFunction ), globalDoc );

            generateParameters( metaDataCleanseFunction.getInputParameters(), globalDoc,
                dataObjectElement, INPUT_PARAM );
            generateParameters( metaDataCleanseFunction.getOutputParameters(), globalDoc,
                dataObjectElement, OUTPUT_PARAM );
        }

        log.debug( "END - generateCleanseFunctions" );
    }

    /**
     * Creates a new Document whose root is a data object element holding the given metadata.
     *
     * @throws ParserConfigurationException
     */
    private Document createXMLDocument( String uid,
                                        String name,
                                        String javaName,
                                        String description,
                                        String typeName,
                                        String nameSuffix,
                                        boolean putEnabled,
                                        boolean dependentObject,
                                        String dataObjectJavaPackage,
                                        String messageJavaPackage,
                                        String checksum ) throws ParserConfigurationException
    {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        createXMLDocument( uid, name, javaName, description, typeName, nameSuffix, putEnabled,
            dependentObject, dataObjectJavaPackage, messageJavaPackage, checksum, document );

        return document;
    }

    /**
     * Adds a data object element holding the given metadata to the document, under the
     * document element if one exists, otherwise as the document element.
     *
     * @return the created data object element
     */
    private Element createXMLDocument( String uid,
                                       String name,
                                       String javaName,
                                       String description,
                                       String typeName,
                                       String nameSuffix,
                                       boolean putEnabled,
                                       boolean dependentObject,
                                       String dataObjectJavaPackage,
                                       String messageJavaPackage,
                                       String checksum,
                                       Document document )
    {
        String javaVarName = makeJavaVarName( javaName );
        Element dataElement = document.createElement( DATA_OBJECT_TAG );

        // In a fresh document the element becomes the root. In the global document it is appended
        // under <global>.
        if( document.getDocumentElement() != null )
        {
            document.getDocumentElement().appendChild( dataElement );
        }
        else
        {
            document.appendChild( dataElement );
        }

        DOMUtil.appendChild( dataElement, UID, uid );
        DOMUtil.appendChild( dataElement, PHYSICAL_NAME, name );
        DOMUtil.appendChild( dataElement, JAVA_NAME, javaName );
        DOMUtil.appendChild( dataElement, JAVA_VAR_NAME, javaVarName );
        // A null description is written as an empty string.
        DOMUtil.appendChild( dataElement, DESCRIPTION, description == null ? "" : description );
        DOMUtil.appendChild( dataElement, OBJECT_TYPE, typeName );
        DOMUtil.appendChild( dataElement, DATA_OBJECT_PACKAGE_TAG, dataObjectJavaPackage );
        DOMUtil.appendChild( dataElement, MESSAGE_PACKAGE_TAG, messageJavaPackage );
        DOMUtil.appendChild( dataElement, CHECKSUM, checksum );
        DOMUtil.appendChild( dataElement, NAME_SUFFIX, nameSuffix );
        DOMUtil.appendChild( dataElement, PUT_ENABLED, new Boolean( putEnabled ).toString() );
        DOMUtil.appendChild( dataElement, DEPENDENT_OBJECT, new Boolean( dependentObject )
            .toString() );

        return dataElement;
    }

    /**
     * This method add the column information to the xml document
     * 1. Checks for naming collisions
     * 2. Converts the value to Java "safe" names
     * 3. Adds the column elements to the xml document
     *
     * @param columns List containing MetaDataColumnBase objects
     * @param document Document to add the elements and metadata too
     * @param parentElement The DOM element of the owning package that the columns will be added to.
     */
    protected void generateColumns( List columns, Document document, Element parentElement )
    {
        String javaName = null;
        String javaVarName = null;
        Element columnsElement = document.createElement( COLUMNS_TAG );
        MetaDataColumnBase column = null;
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();
        Element columnElement = null;

        // The columns element is appended even when the list is empty.
        parentElement.appendChild( columnsElement );

        //LOOP THROUGH COLUMN METADATA
        for( Iterator itc = columns.iterator(); itc.hasNext(); )
        {
            //GET METADATA
            column = (MetaDataColumnBase) itc.next();

            javaName = makeJavaName( column.getName() );
            javaVarName = makeJavaVarName( javaName );

            //Don't allow duplicate column names
            if( nameMap.containsKey( column.getName() ) )
            {
                // A repeated repository column name stops generation. The error names the column
                // uid, not its name.
                throw new SipRuntimeException( "SIP-14251", new String[] {
                    "Column", column.getUid() }, null, null );
            }
            nameMap.put( column.getName(), null );

            //CHECK FOR DUPLICATE NAMES
            if( javaNameMap.containsKey( javaName ) )
            {
                // Unlike the object-level maps, this map is case-sensitive on the Java name.
                // Suffixing works the same way: Name, then Name1, then Name2.
                Integer i = (Integer) javaNameMap.get( javaName );
                javaNameMap.put( javaName, new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                javaNameMap.put( javaName, new Integer( 1 ) );
            }

            //APPEND METADATA AS CHILD OF <COLUMNS> ELEMENT
            columnElement = document.createElement( COLUMN_TAG );
            columnsElement.appendChild( columnElement );
            DOMUtil.appendChild( columnElement, UID, column.getUid() );
            DOMUtil.appendChild( columnElement, PHYSICAL_NAME, column.getName() );
            DOMUtil.appendChild( columnElement, CONSTANT_NAME, makeConstantName( column.getName() ) );
            DOMUtil.appendChild( columnElement, JAVA_NAME, javaName );
            DOMUtil.appendChild( columnElement, JAVA_VAR_NAME, javaVarName );
            DOMUtil.appendChild( columnElement, DESCRIPTION, column.getDescription() == null
                ? "" : column.getDescription() );
            DOMUtil.appendChild( columnElement, DATA_TYPE, getJavaType( column.getDataType() ) );
            DOMUtil.appendChild( columnElement, SCHEMA_DATA_TYPE, getSchemaDataType( column
                .getDataType() ) );

            if( column instanceof MetaDataTableColumn )
            {
                MetaDataTableColumn tableColumn = (MetaDataTableColumn) column;
                DOMUtil.appendChild( columnElement, READ_ONLY, new Boolean( tableColumn
                    .isReadOnly() ).toString() );
                DOMUtil.appendChild( columnElement, NULLABLE, new Boolean( tableColumn.isNullable() )
                    .toString() );

                //Follow the parent columns to the root to get its trust and system settings
                if( tableColumn.getParentColumnUid() != null
                    && tableColumn.getParentColumnUid().length() > 0 )
                {
                    ReposColumnDataObject parentColumn = ReposFactory
                        .getReposColumnDataObjectByUid( connectionData, tableColumn
                            .getParentColumnUid() );

                    // Walks the parent chain by row id until it reaches a column with no parent.
                    // Trust and system flags are taken from that root column, not from the
                    // immediate parent.
                    while( parentColumn != null
                        && StringUtils.isNotEmpty( parentColumn.getParentColumnRowId() ) )
                    {
                        parentColumn = ReposFactory.getReposColumnDataObjectByRowid( connectionData,
                            parentColumn.getParentColumnRowId() );
                    }

                    // If a lookup on the chain returns null, the column is written with trust and
                    // system set to false and a warning is logged. Generation does not stop.
                    if( parentColumn == null )
                    {
                        log.warn( "Could not find the parent column for " + tableColumn.getUid() );
                        DOMUtil.appendChild( columnElement, TRUST_ENABLED, Boolean.FALSE
                            .toString() );
                        DOMUtil.appendChild( columnElement, SYSTEM_COLUMN, Boolean.FALSE.toString() );
                    }
                    else
                    {
                        DOMUtil.appendChild( columnElement, TRUST_ENABLED, Boolean
                            .toString( BooleanUtil.isTrue( parentColumn.getTrustIndicator() ) ) );
                        DOMUtil.appendChild( columnElement, SYSTEM_COLUMN, Boolean
                            .toString( BooleanUtil.isTrue( parentColumn.getSystemIndicator() ) ) );
                    }
                }
            }
            else
            {
                // Columns that are not table columns get readOnly, systemColumn and trustEnabled
                // all set to false. They get no nullable element.
                DOMUtil.appendChild( columnElement, READ_ONLY, Boolean.FALSE.toString() );
                DOMUtil.appendChild( columnElement, SYSTEM_COLUMN, Boolean.FALSE.toString() );
                DOMUtil.appendChild( columnElement, TRUST_ENABLED, Boolean.FALSE.toString() );
            }
        }
    }

    /**
     * This method add the parameters information to the xml document.  Parameters are input to a Mapping
     * or Cleanse Function.  Mappings only have input parameters.  Cleanse input and output parameters are put into seperate files.
     *
     * @param params List containing MetaDataParameter objects
     * @param document Document to add the elements and metadata too
     * @param parentElement The DOM element of the owning package that the columns will be added to.
     * @param paramType INPUT or OUTPUT
     */
    private void generateParameters( List params, Document document, Element parentElement,
                                     String paramType )
    {
        String javaName = null;
        String javaVarName = null;
        Element columnsElement = document.createElement( COLUMNS_TAG );
        MetaDataParameter param = null;
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();
        Element columnElement = null;

        parentElement.appendChild( columnsElement );

        //LOOP THOUGH PARAM METADATA
        for( Iterator itc = params.iterator(); itc.hasNext(); )
        {
            //GET THE PARAM METADATA
            param = (MetaDataParameter) itc.next();

            javaName = makeJavaName( param.getName() );
            javaVarName = makeJavaVarName( javaName );

            //Skip duplicate parameter names
            if( nameMap.containsKey( param.getName() ) )
            {
                // Unlike columns, a repeated parameter name is skipped without error, and the
                // first one is kept.
                continue;
            }
            nameMap.put( param.getName(), null );

            //CHECK FOR DUPLICATE JAVA NAMES
            if( javaNameMap.containsKey( javaName ) )
            {
                Integer i = (Integer) javaNameMap.get( javaName );
                javaNameMap.put( javaName, new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                javaNameMap.put( javaName, new Integer( 1 ) );
            }

            //APPEND METADATA AS CHILD OF <COLUMNS> ELEMENT
            columnElement = document.createElement( paramType.toLowerCase() );
            columnsElement.appendChild( columnElement );
            DOMUtil.appendChild( columnElement, UID, param.getUid() );
            DOMUtil.appendChild( columnElement, PHYSICAL_NAME, param.getName() );
            DOMUtil.appendChild( columnElement, CONSTANT_NAME, makeConstantName( param.getName() ) );
            DOMUtil.appendChild( columnElement, JAVA_NAME, javaName );
            DOMUtil.appendChild( columnElement, JAVA_VAR_NAME, javaVarName );
            DOMUtil.appendChild( columnElement, DESCRIPTION, param.getDescription() == null
                ? "" : param.getDescription() );
            DOMUtil.appendChild( columnElement, DATA_TYPE, getJavaType( param.getDataType() ) );
            DOMUtil.appendChild( columnElement, SCHEMA_DATA_TYPE, getSchemaDataType( param
                .getDataType() ) );
            DOMUtil.appendChild( columnElement, PARAM_TYPE, paramType );
            DOMUtil.appendChild( columnElement, READ_ONLY, "false" );
        }
    }

    private void generateMatchColumns( MetaDataPackage metaDataPackage, Document document,
                                       Element parentElement )
    {
        String javaName = null;
        String javaVarName = null;
        MetaDataBase metaData = null;
        MetaDataMatchColumn column = null;
        List metaDataMatchColumnList = null;
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();

        // Dependent objects are excluded here. With no parent base object, no match-columns
        // element is added at all.
        MetaDataBaseObject parentBaseObject = this.getParentBaseObject( metaDataPackage
            .getParentUid(), false );

        //If the parentBaseObject is null the primary table of the package is not mapped to a BO
        if( parentBaseObject == null )
        {
            log
                .debug( "The primary table of package "
                    + metaDataPackage.getName()
                    + " is not based on a base object; Unable to generate match columns for this package" );
            return;
        }

        try
        {
            metaDataMatchColumnList = MetaDataFactory.createMetaDataMatchColumnList( connectionData,
                parentBaseObject.getUid() );
        }
        catch( SipRuntimeException e )
        {
            if( e.getErrorCode().equals( "SIP-14137" ) )
            {
                throw new SipRuntimeException( "SIP-14250", new String[] {
                    "MatchColumnList", parentBaseObject.getUid() }, null, null );
            }
            else
            {
                throw e;
            }
        }

        Element columnsElement = document.createElement( MATCH_COLUMNS_TAG );
        parentElement.appendChild( columnsElement );

        //LOOP THROUGH METADATA FOR THE COLUMNS
        for( Iterator itc = metaDataMatchColumnList.iterator(); itc.hasNext(); )
        {
            metaData = (MetaDataBase) itc.next();
            try
            {
                //GET THE METADATA
                column = MetaDataFactory.createMetaDataMatchColumn( connectionData, metaData
                    .getUid(), false );

                javaName = makeJavaName( column.getName() );
                javaVarName = makeJavaVarName( javaName );

                //Don't allow duplicate column names
                if( nameMap.containsKey( column.getName() ) )
                {
                    throw new SipRuntimeException( "SIP-14251", new String[] {
                        "MatchColumn", column.getUid() }, null, null );
                }
                nameMap.put( column.getName(), null );

                //CHECK FOR DUPLICATE JAVA NAMES
                if( javaNameMap.containsKey( javaName ) )
                {
                    Integer i = (Integer) javaNameMap.get( javaName );
                    javaNameMap.put( javaName, new Integer( i.intValue() + 1 ) );
                    javaName = javaName + i.toString();
                }
                else
                {
                    javaNameMap.put( javaName, new Integer( 1 ) );
                }

                //If checksum not saved save the current checksum
                if( !matchColumnChecksumSet.contains( column.getUid() ) )
                {
                    this.saveChecksum( column.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum( column ) );
                    matchColumnChecksumSet.add( column.getUid() );
                }

                //APPEND METADATA AS CHILD OF <MATCH-COLUMNS> ELEMENT
                Element columnElement = document.createElement( MATCH_COLUMN_TAG );
                columnsElement.appendChild( columnElement );
                DOMUtil.appendChild( columnElement, UID, column.getUid() );
                DOMUtil.appendChild( columnElement, PHYSICAL_NAME, column.getName() );
                DOMUtil.appendChild( columnElement, CONSTANT_NAME, makeConstantName( column
                    .getName() ) );
                DOMUtil.appendChild( columnElement, JAVA_NAME, javaName );
                DOMUtil.appendChild( columnElement, JAVA_VAR_NAME, javaVarName );
                DOMUtil.appendChild( columnElement, DESCRIPTION, column.getDescription() == null
                    ? "" : column.getDescription() );
                DOMUtil.appendChild( columnElement, OWNING_TABLE_UID, column.getOwningTableUid() );
                DOMUtil.appendChild( columnElement, SOURCE_TABLE_UID, column.getSourceTableUid() );
                DOMUtil.appendChild( columnElement, CHECKSUM, GetQuanotroObjectCompatibilityProcessor.checksum( column ) );
            }
            catch( ReposException e )
            {
                // Any ReposException while reading a match column is reported as SIP-14250 with
                // that column's uid.
                throw new SipRuntimeException( "SIP-14250", new String[] {
                    "MatchColumn", metaData.getUid() }, null, null );
            }
        }
    }

    private void generateMatchRuleSetList( MetaDataBase metaDataBase,
                                           Document document,
                                           Element parentElement )
    {
        String javaName = null;
        String javaVarName = null;
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();
        ArrayList matchRuleSetList = new ArrayList();

        // Uses the object's own uid, so it serves both base objects and packages. The
        // match-rule-sets element is left out when the filtered list is empty.
        MetaDataBase parentBaseObject = this.getParentBaseObject( metaDataBase.getUid(), false );

        //If the parentBaseObject is null the primary table of the object is not mapped to a BO
        if( parentBaseObject == null )
        {
            log.warn( "Unable to generate matchRuleSetList for " + metaDataBase.getUid()
                + "; primary table of object is not a base object." );
            return;
        }

        try
        {
            //UNLIKE THE OTHER METHODS THIS METHOD GETS THE LIST OF MATCH RULE SETS RATHER THAN THE MATCH COLUMNS
            matchRuleSetList = MetaDataFactory.createMetaDataMatchRuleSetList( connectionData,
                parentBaseObject.getName() );

            //Filter out the secure objects
            filterSecureObjects( connectionData, matchRuleSetList );

            //If there is not rule sets get out of here.
            if( matchRuleSetList == null || matchRuleSetList.size() == 0 )
            {
                return;
            }
        }
        catch( SipRuntimeException e )
        {
            if( e.getErrorCode().equals( "SIP-14137" ) )
            {
                throw new SipRuntimeException( "SIP-14250", new String[] {
                    "MatchRuleSetList", parentBaseObject.getName() }, null, null );
            }
            else
            {
                throw e;
            }
        }

        //CREATE THE MATCH RULE SET LIST ELEMENT TO HOLD THE MATCH RULE SETS
        Element matchRuleSetsElement = document.createElement( MATCH_RULE_SETS_TAG );
        parentElement.appendChild( matchRuleSetsElement );

        //((MATCH_RULE_SETS).parentJavaName) PASS JAVA "SAFE" NAME OF THE PARENT OBJECT
        DOMUtil.appendChild( matchRuleSetsElement, PARENT_JAVA_NAME, makeJavaName( QuanotroObjectType
            .getQuanotroObjectName( parentBaseObject.getUid() ) ) );

        //LOOP THROUGH METADATA FOR THE RULE SETS
        MetaDataMatchRuleSet ruleSet = null;
        for( Iterator itc = matchRuleSetList.iterator(); itc.hasNext(); )
        {
            MetaDataBase metaData = (MetaDataBase) itc.next();

            ruleSet = MetaDataFactory.createMetaDataMatchRuleSet( connectionData, metaData.getUid() );

            javaName = makeJavaName( ruleSet.getName() );
            javaVarName = makeJavaVarName( javaName );

            //Don't allow duplicate rule set names
            if( nameMap.containsKey( ruleSet.getName() ) )
            {
                throw new SipRuntimeException( "SIP-14251", new String[] { "MatchRuleSetMetaData",
                    ruleSet.getUid() }, null, null );
            }
            nameMap.put( ruleSet.getName(), null );

            //CHECK FOR DUPLICATE JAVA NAMES
            if( javaNameMap.containsKey( javaName ) )
            {
                Integer i = (Integer) javaNameMap.get( javaName );
                javaNameMap.put( javaName, new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                javaNameMap.put( javaName, new Integer( 1 ) );
            }

            //If checksum not saved save the current checksum
            if( !matchRuleSetChecksumSet.contains( ruleSet.getUid() ) )
            {
                this.saveChecksum( ruleSet.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum( ruleSet ) );
                matchRuleSetChecksumSet.add( ruleSet.getUid() );
            }

            //APPEND METADATA AS CHILD OF <MATCH-RULE-SETS> ELEMENT
            Element mappingElement = document.createElement( MATCH_RULE_SET_TAG );
            matchRuleSetsElement.appendChild( mappingElement );
            DOMUtil.appendChild( mappingElement, UID, ruleSet.getUid() );
            DOMUtil.appendChild( mappingElement, PHYSICAL_NAME, ruleSet.getName() );
            DOMUtil.appendChild( mappingElement, JAVA_NAME, javaName );
            DOMUtil.appendChild( mappingElement, JAVA_VAR_NAME, javaVarName );
            DOMUtil.appendChild( mappingElement, CHECKSUM, GetQuanotroObjectCompatibilityProcessor.checksum( ruleSet ) );
        }
    }

    /**
     * This method add a list of related packages to a package
     *
     * @param metaDataPackage MetaDataPackage object of the package
     * @param document Document to add the related packages to
     * @param parentElement Element in document of the parent package
     */
    protected void generateRelatedPackages( MetaDataPackage metaDataPackage, Document document,
                                            Element parentElement )
    {
        String javaName = null;
        String javaVarName = null;
        MetaDataBase metaData = null;
        MetaDataPackage relatedPackage = null;
        List metaDataRelatedPackageList = null;
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();

        try
        {
            //Generate related packages if the primary table is based on a BO
            if( this.getParentBaseObject( metaDataPackage.getParentUid(), true ) == null )
            {
                log.debug( "There are no related packages for " + metaDataPackage.getUid() );
                return;
            }

            //After determining the primary table is a BO get a list of the packages
            metaDataRelatedPackageList = MetaDataFactory.createMetaDataPackageList( connectionData,
                metaDataPackage.getParentUid(), false );

            //Filter out the secure objects
            filterSecureObjects( connectionData, metaDataRelatedPackageList );

            //If there is not packages get out of here.
            if( metaDataRelatedPackageList == null || metaDataRelatedPackageList.size() == 0 )
            {
                return;
            }
        }
        catch( SipRuntimeException e )
        {
            if( e.getErrorCode().equals( "SIP-14137" ) )
            {
                throw new SipRuntimeException( "SIP-14250", new String[] {
                    "RelatedPackageList", metaDataPackage.getParentUid() }, null, null );
            }
            else
            {
                throw e;
            }
        }

        //LOOP THROUGH RELATE PACKAGES
        Element columnsElement = document.createElement( RELATED_PACKAGES_TAG );
        parentElement.appendChild( columnsElement );
        for( Iterator itc = metaDataRelatedPackageList.iterator(); itc.hasNext(); )
        {
            metaData = (MetaDataBase) itc.next();
            relatedPackage = MetaDataFactory.createMetaDataPackage( connectionData, metaData
                .getUid() );

            javaName = makeJavaName( relatedPackage.getName() );
            javaVarName = makeJavaVarName( javaName );

            //Don't allow duplicate package names
            if( nameMap.containsKey( relatedPackage.getName() ) )
            {
                throw new SipRuntimeException( "SIP-14251", new String[] {
                    "RelatedPackage", relatedPackage.getUid() }, null, null );
            }
            nameMap.put( relatedPackage.getName(), null );

            //CHECK FOR DUPLICATE JAVA NAMES
            if( javaNameMap.containsKey( javaName ) )
            {
                Integer i = (Integer) javaNameMap.get( javaName );
                javaNameMap.put( javaName, new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else
            {
                javaNameMap.put( javaName, new Integer( 1 ) );
            }

            //APPEND METADATA AS CHILD OF <RELATED-PACKAGES> ELEMENT
            Element columnElement = document.createElement( RELATED_PACKAGE_TAG );
            columnsElement.appendChild( columnElement );
            DOMUtil.appendChild( columnElement, UID, relatedPackage.getUid() );
            DOMUtil.appendChild( columnElement, PHYSICAL_NAME, relatedPackage.getName() );
            DOMUtil.appendChild( columnElement, CONSTANT_NAME, makeConstantName( relatedPackage
                .getName() ) );
            DOMUtil.appendChild( columnElement, JAVA_NAME, javaName );
            DOMUtil.appendChild( columnElement, JAVA_VAR_NAME, javaVarName );
        }
    }

    /**
     * This method add a list of related mappings to a package
     *
     * @param metaDataPackage MetaDataPackage object of the package
     * @param document Document to add the related mappings to
     * @param parentElement Element in document of the parent package
     * @param mappingJavaPackage Java package of the mapping data objects
     */
    protected void generateRelatedMappings( MetaDataPackage metaDataPackage,
                                            Document document,
                                            Element parentElement,
                                            String mappingJavaPackage )
    {
        String javaName = null;
        String javaVarName = null;
        MetaDataBase metaData = null;
        MetaDataMapping relatedMapping = null;
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();

        MetaDataBaseObject parentObject = this.getParentBaseObject( metaDataPackage.getParentUid(),
            true );

        //Generate related mappings if the primary table is based on a BO
        if( parentObject == null )
        {
            return;
        }

        //ADD RELATED MAPPINGS TO XML DOC
        Element mappingsElement = document.createElement( RELATED_MAPPINGS_TAG );
        parentElement.appendChild( mappingsElement );

        //LOOP THROUGH MAPPINGS
        for( Iterator itc = mappings.iterator(); itc.hasNext(); )
        {
            metaData = (MetaDataBase) itc.next();
            relatedMapping = MetaDataFactory.createMetaDataMapping( connectionData, metaData
                .getUid() );

            if( parentObject.getUid().equals( relatedMapping.getBaseObjectTableUid() ) )
            {
                javaName = makeJavaName( relatedMapping.getName() );
                javaVarName = makeJavaVarName( javaName );

                //Don't allow duplicate mapping names
                if( nameMap.containsKey( relatedMapping.getName() ) )
                {
                    throw new SipRuntimeException( "SIP-14251", new String[] {
                        "RelatedMapping", relatedMapping.getUid() }, null, null );
                }
                nameMap.put( relatedMapping.getName(), null );

                //CHECK FOR DUPLICATE JAVA NAMES
                if( javaNameMap.containsKey( javaName ) )
                {
                    Integer i = (Integer) javaNameMap.get( javaName );
                    javaNameMap.put( javaName, new Integer( i.intValue() + 1 ) );
                    javaName = javaName + i.toString();
                }
                else
                {
                    javaNameMap.put( javaName, new Integer( 1 ) );
                }

                //APPEND METADATA AS CHILD OF <MAPPINGS> ELEMENT
                Element mappingElement = document.createElement( RELATED_MAPPING_TAG );
                mappingsElement.appendChild( mappingElement );
                DOMUtil.appendChild( mappingElement, UID, relatedMapping.getUid() );
                DOMUtil.appendChild( mappingElement, PHYSICAL_NAME, relatedMapping.getName() );
                DOMUtil.appendChild( mappingElement, CONSTANT_NAME, makeConstantName( relatedMapping
                    .getName() ) );
                DOMUtil.appendChild( mappingElement, JAVA_NAME, javaName );
                DOMUtil.appendChild( mappingElement, JAVA_VAR_NAME, javaVarName );
                DOMUtil.appendChild( mappingElement, MAPPING_PACKAGE_TAG, mappingJavaPackage );
                // The suffix matches the "Input" suffix used for mapping data object class names.
                DOMUtil.appendChild( mappingElement, NAME_SUFFIX, makeJavaName( INPUT_PARAM ) );
            }
        }
    }

    /**
     * Creates the temporary source, classes and javadoc directories used for generation.
     */
    private void createOutputDirs()
    {
        File dir = new File( SIF_PATH );
        dir.mkdirs();

        // The package constants produce a doubled separator after "sif", for example
        // "com/quanotro/sif//server". java.io.File collapses it, so the getAbsolutePath values
        // passed to convertToJavaPackage have single separators.
        serverDir = new File( SIF_TEMP_PATH + SOURCE_DIR + SERVER_PACKAGE );
        serverDir.mkdirs();

        messagePackageDir = new File( SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator
            + lowerLogicalName + File.separator + PACKAGE_DIR );
        messagePackageDir.mkdirs();

        messageRemotePackageDir = new File( SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE
            + File.separator + lowerLogicalName + File.separator + REMOTE_PACKAGE_DIR );
        messageRemotePackageDir.mkdirs();

        messageMappingDir = new File( SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator
            + lowerLogicalName + File.separator + MAPPING_DIR );
        messageMappingDir.mkdirs();

        messageCleanseFunctionDir = new File( SIF_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE
            + File.separator + lowerLogicalName + File.separator + CLEANSE_FUNCTION_DIR );
        messageCleanseFunctionDir.mkdirs();

        dataObjectPackageDir = new File( SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE
            + File.separator + lowerLogicalName + File.separator + PACKAGE_DIR );
        dataObjectPackageDir.mkdirs();

        dataObjectRemotePackageDir = new File( SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE
            + File.separator + lowerLogicalName + File.separator + REMOTE_PACKAGE_DIR );
        dataObjectRemotePackageDir.mkdirs();

        dataObjectMappingDir = new File( SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE
            + File.separator + lowerLogicalName + File.separator + MAPPING_DIR );
        dataObjectMappingDir.mkdirs();

        dataObjectCleanseFunctionDir = new File( SIF_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE
            + File.separator + lowerLogicalName + File.separator + CLEANSE_FUNCTION_DIR );
        dataObjectCleanseFunctionDir.mkdirs();

        // The source directory is not created separately; it already exists as a parent of the
        // package directories.
        sourceDir = new File( SIF_TEMP_PATH + SOURCE_DIR );

        classesDir = new File( SIF_TEMP_PATH + CLASSES_DIR );
        classesDir.mkdirs();

        docDir = new File( SIF_TEMP_PATH + DOC_DIR );
        docDir.mkdirs();

        log.debug( "Server package directory: " + serverDir.getAbsolutePath() );
        log.debug( "Message package directory: " + messagePackageDir.getAbsolutePath() );
        log.debug( "DataObject package directory: " + dataObjectPackageDir.getAbsolutePath() );

    }

    /**
     * This method converts a String containing spaces, dashes and underscores into a java
     * class name - the first letter of each word is converted to title case and the rest of
     * the word to lower case, and the separators are removed. <br>
     * ex. The logical name <b>DEV_PK</b> becomes <b>DevPk</b>
     *
     * @return the java file name corresponding to the table name
     */
    public static String makeJavaName( String name )
    {
        StringBuffer sb = new StringBuffer();
        String prefix = "";

        // Splits on '-', '_' and space. The name needs at least one character that is not a
        // separator; otherwise charAt(0) on the empty buffer throws
        // StringIndexOutOfBoundsException.
        StringTokenizer st = new StringTokenizer( name, "-_ " );

        while( st.hasMoreTokens() )
        {
            String str = st.nextToken();
            // append the first character
            sb.append( Character.toTitleCase( str.charAt( 0 ) ) );
            // append the lower case of the rest of the word
            sb.append( str.substring( 1 ).toLowerCase() );
        }

        //If the first character is a number add an underscore
        if( sb.charAt( 0 ) >= '0' && sb.charAt( 0 ) <= '9' )
        {
            prefix = "_";
        }

        // The digit check runs before non-word characters are stripped. For example "Cust.Name"
        // becomes "Custname", because '.' is not a separator and is removed. "2nd-party name"
        // becomes "_2ndPartyName".
        return removeIllegalCharacters( prefix + sb.toString() );
    }

    /**
     * This method converts the first character of a Java name to lower case.
     *
     * @param javaName Java name from makeJavaName
     * @return the java variable name corresponding to the java name
     */
    public static String makeJavaVarName( String javaName )
    {
        // Lower-cases only the first character: "DevPk" becomes "devPk" and "_2nd" stays "_2nd".
        // An empty name throws.
        return javaName.substring( 0, 1 ).toLowerCase() + javaName.substring( 1 );
    }

    /**
     * This method converts a String containing spaces and dashes into a constant identifier -
     * words are separated by underscores and the word is in upper case. <br>
     * ex. The logical name <b>DEV_PK</b> becomes <b>DEV_PK</b>
     *
     * @return the constant identifier name
     */
    public static String makeConstantName( String name )
    {
        StringTokenizer st = new StringTokenizer( name, "-_ " );

        // nextToken throws NoSuchElementException when the name has no characters other than
        // separators. For example "dev-pk name" gives "DEV_PK_NAME" and "2x" gives "_2X".
        String result = st.nextToken().toUpperCase();

        while( st.hasMoreTokens() )
        {
            result += "_" + st.nextToken().toUpperCase();
        }

        //If the first character is a number add an underscore
        if( result.charAt( 0 ) >= '0' && result.charAt( 0 ) <= '9' )
        {
            result = "_" + result;
        }

        return removeIllegalCharacters( result );
    }

    private static String removeIllegalCharacters( String input )
    {
        // \W matches anything outside letters, digits and underscore, so only those characters
        // survive.
        return input.replaceAll( "\\W", "" );
    }

    /**
     * This method converts the REPOS type to a java data type String
     * CHAR types, RAW, TEXT, STRING -> java.lang.String
     * NUMBER, FLOAT, DECIMAL, DOUBLE -> java.math.BigDecimal
     * INT types -> java.math.BigInteger
     * DATE, TIMESTAMP -> java.util.Date
     * boolean -> java.lang.Boolean
     */
    private String getJavaType( String dataType )
    {
        // Branch order decides the result. The CHAR test runs first and is a case-sensitive
        // substring match, so "VARCHAR2" maps to String. The INT test matches "INT" or "int"
        // anywhere, so "BIGINT" maps to BigInteger. NUMBER, FLOAT, DECIMAL and DOUBLE must match
        // exactly, ignoring case. Any other type throws SIP-14202 and ends generation. These
        // branches must stay in step with getSchemaDataType.
        if( dataType.indexOf( "CHAR" ) >= 0 || dataType.startsWith( "RAW" )
            || dataType.equalsIgnoreCase( "TEXT" ) || dataType.equalsIgnoreCase( "STRING" ) )
        {
            return "java.lang.String";
        }
        else if( dataType.equalsIgnoreCase( "NUMBER" ) || dataType.equalsIgnoreCase( "FLOAT" )
            || dataType.equalsIgnoreCase( "DECIMAL" ) || dataType.equalsIgnoreCase( "DOUBLE" ) )
        {
            return "java.math.BigDecimal";
        }
        else if( dataType.indexOf( "INT" ) >= 0 || dataType.indexOf( "int" ) >= 0 )
        {
            return "java.math.BigInteger";
        }
        else if( dataType.equalsIgnoreCase( "DATE" ) || dataType.equalsIgnoreCase( "TIMESTAMP" ) )
        {
            return "java.util.Date";
        }
        else if( dataType.equalsIgnoreCase( "boolean" ) )
        {
            return "java.lang.Boolean";
        }
        else
        {
            throw new SipRuntimeException( "SIP-14202", dataType, null, null );
        }
    }

    /**
     * This method converts the REPOS type to an XML schema data type String
     * CHAR types, RAW, TEXT, STRING -> xs:string
     * NUMBER, FLOAT, DECIMAL, DOUBLE -> xs:decimal
     * INT types -> xs:integer
     * DATE, TIMESTAMP -> xs:dateTime
     * boolean -> xs:boolean
     */
    private String getSchemaDataType( String dataType )
    {
        // Uses the same branches as getJavaType, so each Java type lines up with its schema type:
        // String with xs:string, BigDecimal with xs:decimal, BigInteger with xs:integer, Date with
        // xs:dateTime, Boolean with xs:boolean.
        if( dataType.indexOf( "CHAR" ) >= 0 || dataType.startsWith( "RAW" )
            || dataType.equalsIgnoreCase( "TEXT" ) || dataType.equalsIgnoreCase( "STRING" ) )
        {
            return "xs:string";
        }
        else if( dataType.equalsIgnoreCase( "NUMBER" ) || dataType.equalsIgnoreCase( "FLOAT" )
            || dataType.equalsIgnoreCase( "DECIMAL" ) || dataType.equalsIgnoreCase( "DOUBLE" ) )
        {
            return "xs:decimal";
        }
        else if( dataType.indexOf( "INT" ) >= 0 || dataType.indexOf( "int" ) >= 0 )
        {
            return "xs:integer";
        }
        else if( dataType.equalsIgnoreCase( "DATE" ) || dataType.equalsIgnoreCase( "TIMESTAMP" ) )
        {
            return "xs:dateTime";
        }
        else if( dataType.equalsIgnoreCase( "boolean" ) )
        {
            return "xs:boolean";
        }
        else
        {
            throw new SipRuntimeException( "SIP-14202", dataType, null, null );
        }
    }

    /**
     * Gets the java package from the directory path.
     * Looks in the path for the "com" directory and uses this
     * as the beginning of the package.
     *
     * @param path Directory path used to define the package
     */
    protected static String convertToJavaPackage( String path )
    {
        String separator = File.separator;

        // replaceAll takes a regular expression, so a backslash separator has to be doubled to
        // match a literal backslash.
        if( separator.equals( "\\" ) )
        {
            separator = separator + "\\";
        }

        // The package begins after the first "/com/" found in the path. For example
        // ".../temp/source/com/quanotro/sif/dataobject/devpk/packages" gives
        // "com.quanotro.sif.dataobject.devpk.packages". If there is no such segment, indexOf
        // returns -1, the +1 makes it 0, and the whole path is converted.
        String result = path.substring( path.indexOf( File.separator + "com" + File.separator ) + 1 );
        result = result.replaceAll( separator, "." );

        return result;
    }

    /**
     * Compiles the generated source code files.
     *
     * 1. Create the compiler
     * 2. Set the destination directory
     * 3. Set the class path.
     *    The CLASSPATH includes the Quanotro API jars and axis jars
     * 4. Add the source files
     * 5. Compile the source files
     *
     * @see com.quanotro.sif.axis.compiler
     */
    private void compileSource()
        throws IOException
    {
        log.debug( "BEGIN - compileSource" );

        //DECLARE VARIABLES
        Iterator iter = null;

        //CREATE JAVA COMPILER AND SET PATH FOR GENERATED CLASS FILES
        Javac compiler = new Javac();
        compiler.setDestination( classesDir.getAbsolutePath() );

        String libPath = AppProperties.getInstance().getProperty( "cmx.home" )
            + File.separator + "lib" + File.separator;

        String quanotroApiJar = libPath + "quanotro-api.jar";

        String quanotroServerJar = libPath + "quanotro-server.jar";

        String axisJar = libPath + "axis-1.3.jar";

        // The classes directory is on the classpath along with the library jars, so generated
        // sources can refer to each other. The javadoc step builds the same classpath.
        String classpath = quanotroApiJar + File.pathSeparator + quanotroServerJar
            + File.pathSeparator + axisJar + File.pathSeparator + classesDir.getAbsolutePath();

        compiler.setClasspath( classpath );
        log.debug( "CLASSPATH: " + classpath );

        //ADD SOURCE FILES
        iter = sourceFileList.iterator();
        while( iter.hasNext() )
        {
            compiler.addFile( (String) iter.next() );
        }

        //COMPILE THE JAVA SOURCE
        if( !compiler.compile() )
        {
            iter = compiler.getErrors().iterator();
            String errorMessage = "";
            while( iter.hasNext() )
            {
                CompilerError error = (CompilerError) iter.next();
                errorMessage += error.getMessage() + " (" + error.getFile() + ": line "
                    + error.getStartLine() + ")\n";
            }

            throw new SipRuntimeException( "SIP-14203", logicalName, errorMessage, null );
        }
        log.debug( "END - compileSource" );
    }

    /**
     * Converts the java source code into Javadoc documentation.
     * Saves the documentation to the file system
     *
     * 1. Create the compiler
     * 2. Set the destination directory
     * 3. Set the class path.
     *    The CLASSPATH includes the Quanotro API jars and axis jars
     * 4. Add the source files
     * 5. Generate the documentation files
     *
     */
    private void generateJavadoc()
        throws IOException
    {
        log.debug( "BEGIN - generateJavadoc" );

        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try
        {
            // DECLARE VARIABLES
            Iterator iter = null;

            // CREATE JAVA COMPILER AND SET PATH FOR DOCUMENTATION FILES
            Javac compiler = new Javac();
            compiler.setDestination( docDir.getAbsolutePath() );

            String libPath = AppProperties.getInstance().getProperty( "cmx.home" )
                + File.separator + "lib" + File.separator;

            String quanotroApiJar = libPath + "quanotro-api.jar";

            String quanotroServerJar = libPath + "quanotro-server.jar";

            String axisJar = libPath + "axis-1.3.jar";

            String classpath = quanotroApiJar + File.pathSeparator + quanotroServerJar
                + File.pathSeparator + axisJar + File.pathSeparator + classesDir.getAbsolutePath();

            compiler.setClasspath( classpath );

            // ADD SOURCE FILES
            log.debug( "BEGIN - generateJavadoc for source files" );
            iter = sourceFileList.iterator();
            while( iter.hasNext() )
            {
                String filename = (String) iter.next();

                // SKIP THE GENERATED SERVICE CLASS
                if( !filename.endsWith( File.separator + logicalName + SERVICE + JAVA_SUFFIX ) )
                {
                    compiler.addFile( filename );
                }
            }
            log.debug( "END - generateJavadoc for source files" );

            // BUILD THE DOCUMENTATION-DO NOT FAIL IF JAVADOC GENERATION FAILS
            log.debug( "BEGIN - generateJavadoc for APIs" );
            // A javadoc failure is only logged as SIP-14221. The run goes on, and the client jar
            // gets whatever the javadoc directory holds.
            if( !compiler.javadoc( logicalName ) )
            {
                SipRuntimeException e = new SipRuntimeException( "SIP-14221",
                    (Object) logicalName, (Object) null );
                log.warn( e.getClass().getName(), e );
            }
            log.debug( "END - generateJavadoc for APIs" );
        }
        finally
        {
            // The thread's context class loader is restored whether or not documentation succeeds,
            // so the caller's thread keeps the loader it had on entry.
            Thread.currentThread().setContextClassLoader( classLoader );
        }

        log.debug( "END - generateJavadoc" );
    }

    /**
     * Builds the jars from the compiled java source code.
     * Saves two jars:  Client and Server.
     *
     * Client contains the compiled classes except the Service, plus the javadoc.
     * Server contains all compiled classes, the schema and the castor mapping.
     */
    private void generateJars()
    {
        log.debug( "BEGIN - generateJars" );

        //DECLARE VARIABLES
        ZipOutputStream clientOut = null;
        ZipOutputStream serverOut = null;
        String filename = null;
        String filenameInJar = null;
        Iterator iter = sourceFileList.iterator();

        try
        {
            clientJar.createNewFile();
            serverJar.createNewFile();
            clientOut = new ZipOutputStream( new FileOutputStream( clientJar ) );
            serverOut = new ZipOutputStream( new FileOutputStream( serverJar ) );
            if( clientOut == null || serverOut == null )
            {
                throw new SipRuntimeException( "SIP-14204", logicalName,
                    "Client and/or Server ZipOutputStream is null", null );
            }

            //BUILD JARS
            while( iter.hasNext() )
            {
                filename = (String) iter.next();
                // Turns each queued source path into its compiled class path by swapping the
                // suffix and replacing the source directory with the classes directory. For
                // example ".../sif/temp/source/com/quanotro/sif/server/DevPkService.java" becomes
                // ".../sif/temp/classes/com/quanotro/sif/server/DevPkService.class". indexOf finds
                // the separator before "source". Keeping one more character keeps that separator.
                // Skipping SOURCE_DIR's length from it lands on the separator before "com".
                filename = filename.replaceFirst( "\\" + JAVA_SUFFIX, CLASS_SUFFIX );
                filename = filename.substring( 0, filename.indexOf( File.separator + SOURCE_DIR )
                    + 1 )
                    + "classes"
                    + filename
                    .substring( filename.indexOf( File.separator + SOURCE_DIR )
                        + SOURCE_DIR.length() );

                // The entry name starts at the first "com" directory in the path, so entries
                // follow the package layout, such as "com/quanotro/sif/server/DevPkService.class".
                // Backslashes become '/' because zip entry names use forward slashes.
                filenameInJar = filename
                    .substring( filename.indexOf( File.separator + "com" + File.separator ) + 1 );
                filenameInJar = filenameInJar.replace( '\\', '/' );

                // Any class file whose path contains "Service.class" is kept out of the client
                // jar. Every class goes into the server jar. Each queued source file adds exactly
                // one class entry, the one named after that file.
                if( filename.indexOf( SERVICE + CLASS_SUFFIX ) < 0 )
                {
                    clientOut.putNextEntry( new ZipEntry( filenameInJar ) );
                    clientOut.write( this.fileToBytes( filename ) );
                    clientOut.closeEntry();
                }
                serverOut.putNextEntry( new ZipEntry( filenameInJar ) );
                serverOut.write( this.fileToBytes( filename ) );
                serverOut.closeEntry();
            }

            //Build client jar
            jarDirectory( docDir, clientOut );

            //BUILD XSD FILE
            serverOut.putNextEntry( new ZipEntry( QUANOTRO + "-" + logicalName + XSD_SUFFIX ) );
            serverOut.write( this.fileToBytes( sourceDir.getAbsolutePath() + File.separator
                + QUANOTRO + "-" + logicalName + XSD_SUFFIX ) );
            serverOut.closeEntry();

            //BUILD XML FILE
            serverOut.putNextEntry( new ZipEntry( logicalName + "-" + CASTOR_MAPPING + XML_SUFFIX ) );
            serverOut.write( this.fileToBytes( sourceDir.getAbsolutePath() + File.separator
                + logicalName + "-" + CASTOR_MAPPING + XML_SUFFIX ) );
            serverOut.closeEntry();

            //CLOSE THE JAR FILES
            clientOut.close();
            serverOut.close();
        }
        catch( IOException e )
        {
            throw new SipRuntimeException( "SIP-14204", logicalName, null, e );
        }

        log.debug( "END - generateJars" );
    }

    /**
     * Uploads the Quanotro Interface jars to the Quanotro Repository.
     * Saves the Client and Server jars.
     *
     */
    private void saveJars()
    {
        log.debug( "BEGIN - saveJars" );
        ReposSifOrsConfigBlobsDataObject jarData = null;

        try
        {
            // There is at most one SIF_API-tagged blob row per repository. It is loaded and
            // overwritten each run, and created only on the first run, with its names taken from
            // the database name rather than the logical name.
            jarData = (ReposSifOrsConfigBlobsDataObject) dam
                .loadDataObject( DataObjectType.SIF_ORS_CONFIG_BLOBS,
                    SifObjectGenerator.SIF_API_QUERY_CRITERIA );

            if( jarData == null )
            {
                jarData = (ReposSifOrsConfigBlobsDataObject) dam
                    .createDataObject( DataObjectType.SIF_ORS_CONFIG_BLOBS );

                jarData.setLogicalName( connectionData.getDatabaseName() );
                jarData.setJavaName( makeJavaName( connectionData.getDatabaseName() ) );
            }

            // The Java name already stored is copied to previousJavaName before the jars are
            // replaced.
            jarData.setPreviousJavaName( jarData.getJavaName() );

            //Populate the jar information
            jarData.setGeneratedDate( new Timestamp( new Date().getTime() ) );
            jarData.setGeneratedIndicator( Boolean.TRUE );
            jarData.setClientJar( this.fileToBytes( clientJar.getAbsolutePath() ) );
            jarData.setServerJar( this.fileToBytes( serverJar.getAbsolutePath() ) );
            // The mapping and schema files are stored as separate columns as well as inside the
            // server jar. They are read from the source directory, where setNamespaceInFile wrote
            // them.
            jarData.setMappingFile( this.fileToBytes( sourceDir.getAbsolutePath() + File.separator
                + logicalName + "-" + CASTOR_MAPPING + XML_SUFFIX ) );
            jarData.setSchemaFile( this.fileToBytes( sourceDir.getAbsolutePath() + File.separator
                + QUANOTRO + "-" + logicalName + XSD_SUFFIX ) );

            // Tags the jars as SIF API generated
            jarData.setGeneratedObjectType( SifObjectGenerator.SIF_API_GENERATED_OBJECT_TYPE );

            //Save and update the repository with the changes
            dam.commit( jarData );
        }
        catch( Exception e )
        {
            throw new SipRuntimeException( "SIP-14205", logicalName, e
                .getMessage(), e );
        }

        log.debug( "END - saveJars" );
    }

    /**
     * Gets bytes from a file
     *
     * @param filename Full path to the file
     *
     * @return Byte array containing the contents of the file
     */
    protected byte[] fileToBytes( String filename )
        throws IOException
    {
        File file = new File( filename );
        FileInputStream fileInput = new FileInputStream( file );
        // The buffer is sized from File.length() cast to int.
        int fileLength = new Long( file.length() ).intValue();
        byte[] result = new byte[fileLength];
        fileInput.read( result );
        fileInput.close();
        return result;
    }

    /**
     * Deletes a directory.
     * Recursively deletes any directories
     *
     * @param directory Directory to be deleted
     */
    private void deleteDirectory( File directory )
    {
        // Recurses depth-first because File.delete only removes an empty directory, so the
        // contents go before the directory itself.
        File[] files = directory.listFiles();
        for( int i = 0; i < files.length; ++i )
        {
            if( files[i].isDirectory() )
            {
                this.deleteDirectory( files[i] );
            }
            else
            {
                files[i].delete();
            }
        }

        directory.delete();
    }

    /**
     * Saves the checksum of the object
     *
     * @param uid The uid of the object
     * @param checksum The calculated object checksum
     *
     * @throws SipRuntimeException Unable to create ReposSifObjectStateDataObject or commit changes
     */
    private void saveChecksum( String uid, String checksum )
    {
        try
        {
            // Each checksum is committed on its own, as soon as it is computed, with the SIF_API
            // tag that the next run's delete query selects.
            ReposSifObjectStateDataObject stateDataObject = (ReposSifObjectStateDataObject) dam
                .createDataObject( DataObjectType.SIF_OBJECT_STATE );
            stateDataObject.setObjectUid( uid );
            stateDataObject.setChecksum( checksum );

            // Tags the state object as SIF API generated
            stateDataObject.setGeneratedObjectType( SIF_API_GENERATED_OBJECT_TYPE );
            dam.commit( stateDataObject );
        }
        catch( DataAccessException e )
        {
            throw new SipRuntimeException( "SIP-14159",
                "ReposSifObjectStateDataObject for SIF Object generation", e.getMessage(), e );
        }
    }

    /**
     * Formats the file contents with the lower case logical name as argument {0}
     * and writes the result to the output file.
     *
     * @param inputFile Name of the file containing the template
     * @param outputFile Name of the new file
     *
     * @throws IOException Unable to read or write the file
     */
    protected void setNamespaceInFile( File inputFile, File outputFile )
        throws IOException
    {
        //Prepare streams
        outputFile.createNewFile();
        FileReader fileReader = new FileReader( inputFile );
        // FileReader and FileWriter use the platform default charset for both the ".before" input
        // and the final file.
        FileWriter fileWriter = new FileWriter( outputFile );
        char[] fileBytes = new char[ new Long( inputFile.length() ).intValue()];
        //The byte length may exceed the number of characters, so keep only what was read
        int charsRead = 0;
        int count;
        while( charsRead < fileBytes.length
            && ( count = fileReader.read( fileBytes, charsRead, fileBytes.length - charsRead ) ) > 0 )
        {
            charsRead += count;
        }
        String fileString = String.valueOf( fileBytes, 0, charsRead );
        //Set namespace using logical name
        fileString = MessageFormat.format( fileString, new Object[] {
            lowerLogicalName } );

        fileWriter.write( fileString );

        fileReader.close();
        fileWriter.flush();
        fileWriter.close();
    }

    /**
     * Adds the files of a directory, recursively, to a ZipOutputStream.
     * Entry names are relative to the temporary directory.
     *
     * @param directory Directory containing the files for the jar
     * @param zipOut Jar to add the file contents to
     */
    protected void jarDirectory( File directory, ZipOutputStream zipOut )
        throws IOException
    {
        File[] files = directory.listFiles();
        // Entry names are the path relative to SIF_TEMP_PATH, so the directory must lie under it.
        // For example ".../sif/temp/javadoc/index.html" is stored as "javadoc/index.html".
        String filenameBaseInJar = directory.getPath().substring( SIF_TEMP_PATH.length() )
            + File.separator;

        for( int i = 0; i < files.length; ++i )
        {
            if( files[i].isDirectory() )
            {
                this.jarDirectory( files[i], zipOut );
            }
            else
            {
                String filenameInJar = filenameBaseInJar + files[i].getName();
                filenameInJar = filenameInJar.replace( '\\', '/' );
                zipOut.putNextEntry( new ZipEntry( filenameInJar ) );
                zipOut.write( this.fileToBytes( files[i].getAbsolutePath() ) );
                zipOut.closeEntry();
            }
        }
    }

    /**
     * Retrieves the parent BaseObject for a Package.
     *
     * @param uid Uid of the Package
     * @param allowDependentObjects Boolean indicating whether DEPENDENT_OBJECTs are returned.
     *
     * @return MetaDataBaseObject the parent BaseObject
     */
    private MetaDataBaseObject getParentBaseObject( String uid, boolean allowDependentObjects )
    {
        // Callers pass true for search-match classes, related packages and related mappings, and
        // false for match columns and rule sets.
        return MetaDataFactory.getParentBaseObject( connectionData, uid, allowDependentObjects );
    }

    /**
     * This method removed secure resource objects from the list
     *
     * @param connectionData connection data
     * @param packages list of metaDataBase objects
     *
     */
    protected void filterSecureObjects( ConnectionData connectionData, List packages )
    {
        // Nothing is returned; callers keep using the list they passed in.
        MetaDataFactory.filterSecureObjects( connectionData, secureResourceUidSet, packages );
    }
}
