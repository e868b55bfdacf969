/*
 * Turns the repository's packages and remote packages into a compiled event-client library and
 * stores it back in the repository. generate() first drops the old JMS_EVENT object-state rows and
 * then builds a "global" DOM. generatePackages and generateRemotePackages write per-object sources
 * and add one data-object element per object to that DOM. The global model then feeds the event,
 * rule-event, schema and mapping stylesheets. compileSource, generateJars and saveJars follow in
 * that order: each reads files that the step before it left under the temp tree, and
 * sourceFileList collects every .java path along the way.
 */
package com.quanotro.sif.autogen;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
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
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generates all the classes needed by a JMS plugin client.
 *
 */
public class JmsEventSchemaGenerator
    extends SifObjectGenerator {
    // Logging
    private static final Logger log = Logger.getLogger( JmsEventSchemaGenerator.class );

    // Paths
    private static final String EVENT_PATH = AppProperties.getInstance().getProperty( "cmx.home" ) + File.separator + "sif" + // NOI18N:
                                             File.separator + "event"; // NOI18N:
    /**
     * Scratch tree for one run. The trailing separator lets SOURCE_DIR, CLASSES_DIR and DOC_DIR be
     * appended directly. generate() removes the whole tree at the end unless debug is on.
     */
    private static final String EVENT_TEMP_PATH = EVENT_PATH + File.separator + "temp" // NOI18N:
                                                  + File.separator;

    // base package
    private static final String BASE_PACKAGE = "com" + File.separator + "quanotro" + File.separator + "sif"; // NOI18N:
    /**
     * These package constants are relative directory paths joined with File.separator, not dotted
     * names. createOutputDirs adds the lower-cased logical name and "packages" or "remotepackages"
     * under the temp source root, and the static getters pass the same shape through
     * convertToJavaPackage.
     */
    private static final String SERVER_PACKAGE = BASE_PACKAGE + File.separator + "server" + File.separator + "event"; // NOI18N:
    private static final String MESSAGE_PACKAGE = BASE_PACKAGE + File.separator + "message" + File.separator + "event"; // NOI18N:
    private static final String AM_MESSAGE_PACKAGE = BASE_PACKAGE + File.separator + "message" + File.separator + "event" + // NOI18N:
                                                     File.separator + "am"; // NOI18N:
    private static final String DATA_OBJECT_PACKAGE = BASE_PACKAGE + File.separator + "dataobject" + File.separator // NOI18N:
                                                      + "event"; // NOI18N:

    /**
     * Starts with a separator because writeXmlDocument appends it straight onto an output
     * directory path that has no trailing separator.
     */
    private static final String XML_PATH = File.separator + "xml"; // NOI18N:

    // Source directory
    private static final String SOURCE_DIR = "source" + File.separator; // NOI18N:

    // Classes directory
    private static final String CLASSES_DIR = "classes" + File.separator; // NOI18N:

    // Javadoc directory
    private static final String DOC_DIR = "javadoc" + File.separator; // NOI18N:

    // Extensions
    private static final String EVENT_EXT = "-Events"; // NOI18N:

    // JAR Files
    private static final String SERVER_JAR = "Server-Events.jar"; // NOI18N:

    // Event names
    private static final String AM_EVENT = "AmEvent"; // NOI18N:
    /**
     * Appended to each entry of eventTypes to name its class file, e.g. "Insert" becomes
     * "InsertEvent.java".
     */
    private static final String EVENT = "Event"; // NOI18N:

    // XML Tags
    private static final String AM_MESSAGE_PACKAGE_TAG = "amMessagePackage"; // NOI18N:
    /**
     * Element names used by generateRelatedBaseObjects: one wrapper element per data object,
     * holding one child per listed base object.
     */
    private static final String RELATED_BASE_OBJECTS_TAG = "related-base-objects"; // NOI18N:
    private static final String RELATED_BASE_OBJECT_TAG = "related-base-object"; // NOI18N:

    /**
     * generateSourceFiles writes one message class per entry. There are 17 entries, so 17 event
     * source files go to messagePackageDir.
     */
    private static final String[] eventTypes =
        new String[] { "Insert", "Update", "UpdateXref", "AcceptAsUnique", "Merge", "MergeUpdate", // NOI18N:
            "Unmerge", "PendingInsert", "PendingUpdate", "PendingUpdateXref", "PromotePendingXref", // NOI18N:
            "Delete", "BoDelete", "BoSetToDelete", "XrefDelete", "XrefSetToDelete", "NoAction" }; // NOI18N:

    /**
     * Element name added to each per-event copy of the global model, so the event stylesheet knows
     * which event class it is producing.
     */
    private static final String EVENT_TYPE = "eventType"; // NOI18N:

    /**
     * Tag written on every object-state row and on the config-blob row this generator creates.
     * JMS_EVENT_QUERY_CRITERIA uses it to find those rows again for deletion and update.
     */
    public static final String JMS_EVENT_GENERATED_OBJECT_TYPE = "JMS_EVENT";

    /**
     * Stylesheet resource names. writeSourceFile loads each one through IOUtil.getResourceAsStream
     * relative to this class.
     */
    private static final String JMS_AM_EVENT_OBJECT_XSL = "jms-am-event-object.xsl"; // NOI18N:
    private static final String JMS_AM_RULE_EVENT_OBJECT_XSL = "jms-am-rule-event-object.xsl"; // NOI18N:
    private static final String JMS_EVENT_OBJECT_XSL = "jms-event-object.xsl"; // NOI18N:
    private static final String JMS_EVENT_SCHEMA_XSL = "jms-event-schema.xsl"; // NOI18N:
    private static final String JMS_EVENT_MAPPING_XSL = "jms-event-mapping.xsl"; // NOI18N:

    // Data Model DOM
    private Document globalDoc = null;
    /**
     * The root "global" element of globalDoc. Every data-object element built with globalDoc as
     * its target document is appended beneath it.
     */
    private Element globalElement = null;

    // Output directories
    private File serverDir;
    /**
     * Created by createOutputDirs, whose paths include lowerLogicalName. The generate* methods
     * read these paths both as write targets and as input to convertToJavaPackage.
     */
    private File messagePackageDir;
    private File messageRemotePackageDir;
    private File amMessagePackageDir;
    private File amMessageRemotePackageDir;
    private File dataObjectPackageDir;
    private File dataObjectRemotePackageDir;
    private File sourceDir;
    private File classesDir;
    private File docDir;

    // SERVER
    File serverJar = null;

    /**
     * Metadata lists filled by loadObjectsToGenerate after filterSecureObjects has run on them.
     * generateSourceFiles walks both lists.
     */
    private List packages = null;
    private List remotePackages = null;

    // Source files to compile
    private ArrayList<String> sourceFileList = new ArrayList<String>();

    // jms event generation query criteria
    public static final QueryCriteriaSimple JMS_EVENT_QUERY_CRITERIA =
        new QueryCriteriaSimple( "GENERATED_OBJECT_TYPE", // NOI18N:
                                 ComparisonOperator.EQUALS, JMS_EVENT_GENERATED_OBJECT_TYPE );

    /**
     * When true, intermediate XML models are written and the temp tree and server jar are kept
     * after generate() returns.
     */
    private boolean debug = AppProperties.getInstance().getBooleanProperty( "jms.event.generation.debug", false );

    @Override
    public void generate( ConnectionData connectionData,
                          String logicalName )
        throws IOException, TransformerException, ReposException {
        // dam and connectionData are used by loadObjectsToGenerate, saveChecksum and saveJars, so
        // they must be set before anything else.
        dam = new DataAccessManager( connectionData );
        this.connectionData = connectionData;

        // Runs before the old JMS_EVENT rows are deleted and before any directory is created. If
        // no objects remain, SIP-14286 stops the run with the repository untouched.
        loadObjectsToGenerate();

        // lowerLogicalName must be set before createOutputDirs, because every per-run directory
        // path includes it.
        this.logicalName = makeJavaName( logicalName );
        lowerLogicalName = this.logicalName.toLowerCase();
        // The jar lives in EVENT_PATH, outside the temp tree, so deleting the temp directory does
        // not remove it. It is deleted separately below.
        serverJar = new File( EVENT_PATH, this.logicalName + SERVER_JAR );
        // A fresh list, so a second generate() call on the same instance does not compile or jar
        // files collected by the previous run.
        sourceFileList = new ArrayList<String>();

        // Create the output directories
        createOutputDirs();

        try {
            // The global model starts as <global> with two children, the lowered and Java logical
            // names, ahead of any data-object elements added later.
            globalDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            globalElement = globalDoc.createElement( "global" ); // NOI18N:
            globalDoc.appendChild( globalElement );

            DOMUtil.appendChild( globalDoc.getDocumentElement(), "lowerLogicalName", lowerLogicalName );
            DOMUtil.appendChild( globalDoc.getDocumentElement(), "logicalJavaName", this.logicalName );

            // delete old data
            try {
                // delete all existing JMS_EVENT data
                List sifObjects = dam.loadDataObjects( DataObjectType.SIF_OBJECT_STATE, JMS_EVENT_QUERY_CRITERIA );
                // Every existing JMS_EVENT state row is marked and then committed in one call.
                // This happens before generation starts, because saveChecksum writes fresh rows
                // for each object during generatePackages and generateRemotePackages.
                for ( int i = 0; i < sifObjects.size(); i++ ) {
                    ReposSifObjectStateDataObject sifstate = (ReposSifObjectStateDataObject) sifObjects.get( i );
                    sifstate.markAsDeleted();
                }

                // A DataAccessException from loading or committing is rethrown as SIP-14207, and
                // no source is generated.
                dam.commit( sifObjects );
            }
            catch ( DataAccessException e ) {
                // register any error and throw runtime exception
                throw new SipRuntimeException( "SIP-14207", null, null, e );
            }

            // This call writes, compiles and jars everything. Any SipRuntimeException it raises
            // leaves generate() before saveJars runs.
            generateSourceFiles();
        }
        catch ( ParserConfigurationException e ) {
            // Raised if a DocumentBuilder cannot be made for the global model or for any
            // per-object or per-event document.
            throw new SipRuntimeException( "SIP-14200", null, e.getMessage(), e );
        }

        // Reads the server jar plus the schema and mapping files from the temp source directory,
        // so it has to run before the cleanup below.
        saveJars();

        // Remove temp directory & jars
        if ( !debug ) {
            // Outside debug mode, both the temp tree and the local jar copy are removed once their
            // bytes have been stored by saveJars.
            File tempDir = new File( EVENT_TEMP_PATH );
            deleteDirectory( tempDir );
            serverJar.delete();
        }
    }

    /** Return java package name for event message for a given logical name */
    public static String getEventMessageJavaPackage( String logicalName ) {
        // Builds MESSAGE_PACKAGE/<lower-cased logicalName>/packages and converts it with
        // convertToJavaPackage. createOutputDirs uses the same layout for messagePackageDir.
        return convertToJavaPackage( MESSAGE_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator // NOI18N:
                                     + "packages" ); // NOI18N:
    }

    /** Return java package name for am event message for a given logical name and quanotro object */
    public static String getAmEventMessageJavaPackage( String logicalName,
                                                       QuanotroObjectType quanotroObjectType ) {
        // Only PACKAGE and REMOTE_PACKAGE are mapped, to the "packages" and "remotepackages"
        // folders. Any other type falls through to IllegalArgumentException.
        if ( QuanotroObjectType.PACKAGE.equals( quanotroObjectType ) ) {
            return convertToJavaPackage( AM_MESSAGE_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator // NOI18N:
                                         + "packages" ); // NOI18N:
        }
        else if ( QuanotroObjectType.REMOTE_PACKAGE.equals( quanotroObjectType ) ) {
            return convertToJavaPackage( AM_MESSAGE_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator // NOI18N:
                                         + "remotepackages" ); // NOI18N:
        }

        throw new IllegalArgumentException( "Unsupported object type " + quanotroObjectType ); // NOI18N:
    }

    /** Return java package name for data object message for a given logical name and quanotro object */
    public static String getEventDataObjectJavaPackage( String logicalName,
                                                        QuanotroObjectType quanotroObjectType ) {
        // Same two-way mapping as getAmEventMessageJavaPackage, but rooted at DATA_OBJECT_PACKAGE.
        // Any other type throws IllegalArgumentException.
        if ( QuanotroObjectType.PACKAGE.equals( quanotroObjectType ) ) {
            return convertToJavaPackage( DATA_OBJECT_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator // NOI18N:
                                         + "packages" ); // NOI18N:
        }
        else if ( QuanotroObjectType.REMOTE_PACKAGE.equals( quanotroObjectType ) ) {
            return convertToJavaPackage( DATA_OBJECT_PACKAGE + File.separator + logicalName.toLowerCase() + File.separator // NOI18N:
                                         + "remotepackages" ); // NOI18N:
        }

        throw new IllegalArgumentException( "Unsupported object type " + quanotroObjectType ); // NOI18N:
    }

    /**
     * Writes xml definitions to file.
     *
     * @param document
     * @param outputDir
     * @param fileName
     */
    private void writeXmlDocument( Document document,
                                   String outputDir,
                                   String fileName )
        throws TransformerException, IOException {
        // Debug dumps go into an "xml" subfolder of the given directory. mkdirs creates it on
        // first use and does nothing if it already exists.
        File subDir = new File( outputDir + XML_PATH );

        subDir.mkdirs();

        File file = new File( subDir, fileName );

        // The file is written explicitly in UTF-8 instead of the platform default encoding.
        Writer w = new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" );
        // The finally closes the writer even when XmlUtil.transformXmlToString or the write fails,
        // so the file handle is not leaked.
        try {
            w.write( XmlUtil.transformXmlToString( document ) );
            w.flush();
        }
        finally {
            w.close();
        }
    }

    /**
     * Write source files
     *
     * @param document
     * @param xslName
     * @param outputDir
     * @param fileName
     */
    private void writeSourceFile( Document document,
                                  String xslName,
                                  String outputDir,
                                  String fileName ) {
        FileOutputStream fileOutput = null;

        try {
            // The DOM is serialized first and re-read from UTF-8 bytes below, so the stylesheet
            // sees the model as a stream, not as a live DOM.
            String xmlString = XmlUtil.transformXmlToString( document );

            File subDir = new File( outputDir );

            subDir.mkdirs();

            File file = new File( subDir, fileName );
            fileOutput = new FileOutputStream( file );

            TransformerFactory tFactory = TransformerFactory.newInstance();

            Transformer transformer = null;
            // The stylesheet is reloaded on every call. Its stream is closed as soon as the
            // Transformer is compiled, whether or not compiling succeeds.
            InputStream xslStream = IOUtil.getResourceAsStream( getClass(), xslName );
            try {
                transformer = tFactory.newTransformer( new StreamSource( xslStream ) );
            }
            finally {
                if ( xslStream != null ) {
                    xslStream.close();
                }
            }
            transformer.transform( new StreamSource( new ByteArrayInputStream( xmlString.getBytes( "UTF-8" ) ) ), // use the utf-8 encoding, the
                // default character
                // encoding might destroy the information
                new StreamResult( fileOutput ) );
            // Closed here on success so the file is complete before its path is recorded for
            // compilation. The catch block closes it on failure.
            fileOutput.close();

            // add source file to list
            if ( file.getName().endsWith( ".java" ) ) { // NOI18N:
                sourceFileList.add( file.getAbsolutePath() );
            }
        }
        catch ( Throwable e ) {
            try {
                if ( fileOutput != null ) {
                    fileOutput.close();
                }
            }
            catch ( Exception e2 ) {
            }
            log.debug( "File not loaded: " + xslName, e );
            throw new SipRuntimeException( "SIP-14201", fileName, e.getMessage(), e );
        }
    }

    /**
     * Loads objects to be generated
     */
    private void loadObjectsToGenerate() {
        // Both lists are loaded through the connection, and filterSecureObjects is applied to each
        // list before the emptiness check.
        packages = MetaDataFactory.createMetaDataPackageList( connectionData, null, false );
        remotePackages = MetaDataFactory.createMetaDataRemotePackageList( connectionData, null );

        filterSecureObjects( connectionData, packages );
        filterSecureObjects( connectionData, remotePackages );

        // Checked after filtering: SIP-14286 is thrown only when both lists are empty, so either
        // kind of object alone is enough to proceed.
        if ( packages.size() == 0 && remotePackages.size() == 0 ) {
            throw new SipRuntimeException( "SIP-14286" ); // NOI18N:
        }
    }

    /**
     * Generate source files
     *
     * @throws IOException
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws ReposException
     */
    private void generateSourceFiles()
        throws ReposException, ParserConfigurationException, TransformerException, IOException {
        // Write all Quanotro Object information
        generatePackages( packages.iterator() );
        // Packages are processed before remote packages, so the package data-object elements come
        // first under <global>, and the global stylesheets see them in that order.
        generateRemotePackages( remotePackages.iterator() );

        // XML definition
        if ( debug ) {
            // Debug-only dump of the complete global model, written under serverDir/xml as
            // <logicalName>-Events.xml.
            writeXmlDocument( globalDoc, serverDir.getAbsolutePath(), logicalName + EVENT_EXT + ".xml" );
        }

        // event message classes
        for ( int i = 0; i < eventTypes.length; i++ ) {
            // Each event type gets its own document holding a deep copy of the global root plus
            // one eventType element. globalDoc itself never gains an eventType, so the rule-event,
            // schema and mapping transforms below see the unmodified model.
            Document tempDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            tempDoc.appendChild( tempDoc.importNode( globalDoc.getDocumentElement().cloneNode( true ), true ) );
            DOMUtil.appendChild( tempDoc.getDocumentElement(), JmsEventSchemaGenerator.EVENT_TYPE, eventTypes[ i ] );

            writeSourceFile( tempDoc, JMS_EVENT_OBJECT_XSL, messagePackageDir.getAbsolutePath(), eventTypes[ i ] +
                EVENT + ".java" ); // NOI18N:
        }

        // AM Rule Event message class
        writeSourceFile( globalDoc, JMS_AM_RULE_EVENT_OBJECT_XSL, messagePackageDir.getAbsolutePath(),
            "AmRuleEvent.java" ); // NOI18N:

        // Web services files
        writeSourceFile( globalDoc, JMS_EVENT_SCHEMA_XSL, EVENT_TEMP_PATH + SOURCE_DIR, "quanotro" + "-" + // NOI18N:
                         logicalName + EVENT_EXT + ".xsd" + ".before" ); // NOI18N:

        // The stylesheet output goes to a ".before" file, and setNamespaceInFile writes the final
        // .xsd next to it. generateJars and saveJars read the final name, not the .before one.
        setNamespaceInFile( new File( EVENT_TEMP_PATH + SOURCE_DIR + "quanotro" + "-" + logicalName + EVENT_EXT + // NOI18N:
                                      ".xsd" + ".before" ), // NOI18N:
                            new File( EVENT_TEMP_PATH + SOURCE_DIR + "quanotro" + "-" + logicalName + EVENT_EXT + // NOI18N:
                                      ".xsd" ) ); // NOI18N:

        // Castor files
        writeSourceFile( globalDoc, JMS_EVENT_MAPPING_XSL, EVENT_TEMP_PATH + SOURCE_DIR, logicalName + EVENT_EXT +
            "-" + "castor-mapping" + ".xml" + ".before" ); // NOI18N:

        // Same two-step write for the castor mapping file. Only the file without ".before" is
        // later packed and stored.
        setNamespaceInFile( new File( EVENT_TEMP_PATH + SOURCE_DIR + logicalName + EVENT_EXT + "-" + // NOI18N:
                                      "castor-mapping" + ".xml" + ".before" ), // NOI18N:
                            new File( EVENT_TEMP_PATH + SOURCE_DIR + logicalName + EVENT_EXT + "-" + // NOI18N:
                                      "castor-mapping" + ".xml" ) ); // NOI18N:

        // Must follow every writeSourceFile call, since it compiles exactly the paths collected in
        // sourceFileList. generateJars then reads the class files this produces.
        compileSource();

        // generate the server jar
        generateJars();
    }

    /**
     * Generate packages
     *
     * @throws ReposException
     * @throws ParserConfigurationException
     * @throws TransformerException
     * @throws IOException
     */
    private void generatePackages( Iterator iter )
        throws ReposException, ParserConfigurationException, TransformerException, IOException {
        // For each package this writes a data-object class and an AmEvent class from a standalone
        // model, adds a matching entry to globalDoc, and commits a checksum state row.
        log.debug( "BEGIN - generatePackages" );

        MetaDataBase metaData = null;
        MetaDataPackage metaDataPackage = null;
        ReposPackage reposPackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;

        // Package names are derived from the absolute output directories through
        // convertToJavaPackage and written into each data-object element for the stylesheets.
        String dataObjectJavaPackage = convertToJavaPackage( dataObjectPackageDir.getAbsolutePath() );
        String messageJavaPackage = convertToJavaPackage( messagePackageDir.getAbsolutePath() );
        String amMessageJavaPackage = convertToJavaPackage( amMessagePackageDir.getAbsolutePath() );

        // Two maps, scoped to this call. objectNameMap rejects duplicate repository names.
        // objectJavaNameMap counts Java-name collisions, keyed in lower case.
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();
        Integer i;

        while ( iter.hasNext() ) {
            metaData = (MetaDataBase) iter.next();
            // The ReposPackage is looked up by name. It is used for the system flag and for the
            // parent-table type that feeds dependentObject below.
            reposPackage = ReposPackage.getPackage( connectionData, metaData.getName() );

            // skip system packages
            if ( BooleanUtil.isTrue( reposPackage.getMetaData().getSystemIndicator() ) == true ) {
                // System packages are skipped entirely: they get no state row, no classes and no
                // entry in the global model.
                continue;
            }
            // This will ensure that the ReposTable object for this Package (and, possibly its parent) are loaded
            if ( reposPackage.isCustomPackage( connectionData ) == false ) {
                // For non-custom packages the parent table is loaded here because
                // createXMLDocument below reads getParentTable().getType() to set dependentObject.
                reposPackage.loadParentTable( connectionData );
                reposPackage.getParentTable();
            }

            try {
                // A SIP-14137 failure is turned into SIP-14250 naming "Package" and the package
                // name. Every other SipRuntimeException propagates unchanged.
                metaDataPackage = MetaDataFactory.createMetaDataPackage( connectionData, metaData.getUid() );
            }
            catch ( SipRuntimeException e ) {
                if ( e.getErrorCode().equals( "SIP-14137" ) ) {
                    throw new SipRuntimeException( "SIP-14250", new String[] { "Package", metaData.getName() }, null, // NOI18N:
                          null );
                }

                throw e;
            }

            // A second object with the same repository name stops the run with SIP-14251.
            if ( objectNameMap.containsKey( metaData.getName() ) ) {
                throw new SipRuntimeException( "SIP-14251", new String[] { "Package", metaData.getName() }, null, // NOI18N:
                      null );
            }

            objectNameMap.put( metaData.getName(), null );

            javaName = makeJavaName( metaDataPackage.getName() );

            // The comparison ignores case. For example, with Java names "Cust" then "cust", the
            // first stores cust→1 and keeps "Cust". The second reads 1, stores 2 and becomes
            // "cust1". A third would become "...2".
            if ( objectJavaNameMap.containsKey( javaName.toLowerCase() ) ) {
                i = (Integer) objectJavaNameMap.get( javaName.toLowerCase() );
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else {
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( 1 ) );
            }

            // write object state record
            saveChecksum( metaDataPackage.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum( metaDataPackage ) );

            // dependentObject is false for custom packages. Otherwise it is true only when the
            // parent table's type is DEPENDENT_OBJECT. The standalone document has the data-object
            // element as its root.
            document = createXMLDocument( metaDataPackage.getUid(), metaDataPackage.getName(), javaName, metaDataPackage
                                          .getDescription(), "PACKAGE", "", // NOI18N:
                                          metaDataPackage.isPutEnabled(), reposPackage.isCustomPackage() ? false : reposPackage
                                              .getParentTable().getType() == TableType.DEPENDENT_OBJECT, dataObjectJavaPackage,
                                          messageJavaPackage, amMessageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                                              .checksum( metaDataPackage ) );

            // Generate columns element
            generateColumns( metaDataPackage.getColumns(), document, document.getDocumentElement() );
            // Adds a related-base-objects list to the standalone model, alongside the columns.
            generateRelatedBaseObjects( metaDataPackage.getUid(), document, document.getDocumentElement() );

            // write data object
            if ( debug ) {
                // Debug-only dump of this object's model next to its data-object source.
                writeXmlDocument( document, dataObjectPackageDir.getAbsolutePath(), javaName + ".xml" ); // NOI18N:
            }

            // The data-object class and the AmEvent class below are both rendered from this same
            // standalone document.
            writeSourceFile( document, "data-object.xsl", dataObjectPackageDir.getAbsolutePath(), javaName + ".java" ); // NOI18N:

            // write AmEvent
            writeSourceFile( document, JMS_AM_EVENT_OBJECT_XSL, amMessagePackageDir.getAbsolutePath(), javaName +
                AM_EVENT + ".java" ); // NOI18N:

            // write event data object
            dataObjectElement = createXMLDocument( metaDataPackage.getUid(), metaDataPackage.getName(), javaName,
                                                   metaDataPackage.getDescription(), "PACKAGE", "", // NOI18N:
                                                   metaDataPackage.isPutEnabled(), reposPackage.isCustomPackage() ? false : reposPackage
                                                       .getParentTable().getType() == TableType.DEPENDENT_OBJECT, dataObjectJavaPackage,
                                                   messageJavaPackage, amMessageJavaPackage, GetQuanotroObjectCompatibilityProcessor
                                                       .checksum( metaDataPackage ), globalDoc );

            // Generate columns element
            generateColumns( metaDataPackage.getColumns(), globalDoc, dataObjectElement );
            // The same columns and base objects are added to the global entry, so the global
            // stylesheets see each object as fully as the per-object ones do.
            generateRelatedBaseObjects( metaDataPackage.getUid(), globalDoc, dataObjectElement );
        }

        log.debug( "END - generatePackages" );
    }

    /**
     * generate remote packages
     *
     * @throws ParserConfigurationException
     * @throws TransformerException
     * @throws IOException
     */
    private void generateRemotePackages( Iterator iter )
        throws ParserConfigurationException, TransformerException, IOException {
        // Mirrors generatePackages for remote packages. There is no system-package skip and no
        // parent-table loading, and each object gets the remote directories and packages.
        log.debug( "BEGIN - generateRemotePackages" );

        MetaDataBase metaData = null;
        MetaDataRemotePackage metaDataRemotePackage = null;
        String javaName = null;
        Document document = null;
        Element dataObjectElement = null;

        // Package names for remote objects come from the remotepackages directories, so a remote
        // package and a package may share a Java name without clashing.
        String dataObjectJavaPackage = convertToJavaPackage( dataObjectRemotePackageDir.getAbsolutePath() );
        String messageJavaPackage = convertToJavaPackage( messageRemotePackageDir.getAbsolutePath() );
        String amMessageJavaPackage = convertToJavaPackage( amMessageRemotePackageDir.getAbsolutePath() );

        // These maps are separate from the ones in generatePackages. Duplicate checks and numeric
        // suffixes apply only among remote packages.
        Map objectNameMap = new HashMap();
        Map objectJavaNameMap = new HashMap();
        Integer i;

        while ( iter.hasNext() ) {
            metaData = (MetaDataBase) iter.next();

            try {
                // SIP-14137 becomes SIP-14250 naming "Remote Package". Every other
                // SipRuntimeException is rethrown as is.
                metaDataRemotePackage = MetaDataFactory.createMetaDataRemotePackage( connectionData, metaData.getUid() );
            }
            catch ( SipRuntimeException e ) {
                if ( e.getErrorCode().equals( "SIP-14137" ) ) {
                    throw new SipRuntimeException( "SIP-14250", new String[] { "Remote Package", metaData.getName() // NOI18N:
                          }, null, null );
                }

                throw e;
            }

            // A duplicate repository name among remote packages stops the run with SIP-14251.
            if ( objectNameMap.containsKey( metaData.getName() ) ) {
                throw new SipRuntimeException( "SIP-14251", new String[] { "Remote Package", // NOI18N:
                        metaData.getName() }, null, null );
            }

            objectNameMap.put( metaData.getName(), null );

            javaName = makeJavaName( metaDataRemotePackage.getName() );

            // Same case-insensitive suffixing as for packages: the second colliding name gets "1",
            // the third "2", and so on.
            if ( objectJavaNameMap.containsKey( javaName.toLowerCase() ) ) {
                i = (Integer) objectJavaNameMap.get( javaName.toLowerCase() );
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( i.intValue() + 1 ) );
                javaName = javaName + i.toString();
            }
            else {
                objectJavaNameMap.put( javaName.toLowerCase(), new Integer( 1 ) );
            }

            // write object state record
            saveChecksum( metaDataRemotePackage.getUid(), GetQuanotroObjectCompatibilityProcessor.checksum( metaDataRemotePackage ) );

            // For remote packages, putEnabled and dependentObject are always written as false, and
            // objectType is "REMOTE_PACKAGE".
            document = createXMLDocument( metaDataRemotePackage.getUid(), metaDataRemotePackage.getName(), javaName, metaDataRemotePackage
                                          .getDescription(), "REMOTE_PACKAGE", "", // NOI18N:
                                          false, false, dataObjectJavaPackage, messageJavaPackage, amMessageJavaPackage,
                                          GetQuanotroObjectCompatibilityProcessor.checksum( metaDataRemotePackage ) );

            // Generate columns element for data object
            generateColumns( metaDataRemotePackage.getColumns(), document, document.getDocumentElement() );
            // Columns and related base objects are added to the standalone model before any source
            // is rendered from it.
            generateRelatedBaseObjects( metaDataRemotePackage.getUid(), document, document.getDocumentElement() );

            // write data object
            if ( debug ) {
                // Debug-only model dump under the remote data-object directory.
                writeXmlDocument( document, dataObjectRemotePackageDir.getAbsolutePath(), javaName + ".xml" ); // NOI18N:
            }

            // Data-object and AmEvent sources for remote packages go to the remotepackages
            // directories.
            writeSourceFile( document, "data-object.xsl", dataObjectRemotePackageDir.getAbsolutePath(),
                             javaName + ".java" ); // NOI18N:

            // write AM event
            writeSourceFile( document, JMS_AM_EVENT_OBJECT_XSL, amMessageRemotePackageDir.getAbsolutePath(),
                             javaName + AM_EVENT + ".java" ); // NOI18N:

            // write event data object
            dataObjectElement = createXMLDocument( metaDataRemotePackage.getUid(), metaDataRemotePackage.getName(),
                                                   javaName, metaDataRemotePackage.getDescription(), "REMOTE_PACKAGE",
                                                   "", false, false, dataObjectJavaPackage, messageJavaPackage, amMessageJavaPackage, // NOI18N:
                                                   GetQuanotroObjectCompatibilityProcessor.checksum( metaDataRemotePackage ), globalDoc );

            // Generate columns element
            generateColumns( metaDataRemotePackage.getColumns(), globalDoc, dataObjectElement );
            // Completes the global entry for this remote package, matching what was just added to
            // its standalone model.
            generateRelatedBaseObjects( metaDataRemotePackage.getUid(), globalDoc, dataObjectElement );
        }

        log.debug( "END - generateRemotePackages" );
    }

    /**
     * Lists all related Base Objects for a given Package or Remote Package
     *
     * @param packageUid
     *            uid
     */
    private void generateRelatedBaseObjects( String packageUid,
                                             Document document,
                                             Element parentElement ) {
        // Builds one related-base-object child per listed base object, with its Java name and Java
        // variable name, under a new wrapper attached to parentElement.
        String javaName = null;
        String javaVarName = null;

        // The wrapper is appended before the loop, so it is present even when no base object is
        // listed.
        Element baseObjectsElement = document.createElement( RELATED_BASE_OBJECTS_TAG );
        Map nameMap = new HashMap();
        Map javaNameMap = new HashMap();
        Element baseObjectElement;
        Integer i;

        parentElement.appendChild( baseObjectsElement );

        // The base-object list is reloaded on every call. Each object is processed twice, once for
        // its standalone document and once for globalDoc.
        ArrayList boList = MetaDataFactory.createMetaDataBaseObjectList( connectionData );

        for ( Iterator itc = boList.iterator(); itc.hasNext(); ) {
            MetaDataBase boMetaData = (MetaDataBase) itc.next();

            // if the BO is directly related to the specified Package or Remote Package
            if ( isRelated( packageUid, boMetaData.getUid() ) ) {
                javaName = makeJavaName( boMetaData.getName() );
                javaVarName = makeJavaVarName( javaName );

                // Duplicate base-object names raise SIP-14251 with the uid, not the name, as the
                // detail.
                if ( nameMap.containsKey( boMetaData.getName() ) ) {
                    throw new SipRuntimeException( "SIP-14251", new String[] { "BaseObject", boMetaData.getUid() }, // NOI18N:
                          null, null );
                }

                nameMap.put( boMetaData.getName(), null );

                // Unlike the package maps, these keys are not lower-cased, so "Cust" and "cust"
                // count as different names here.
                if ( javaNameMap.containsKey( javaName ) ) {
                    i = (Integer) javaNameMap.get( javaName );
                    javaNameMap.put( javaName, new Integer( i.intValue() + 1 ) );
                    javaName = javaName + i.toString();
                }
                else {
                    javaNameMap.put( javaName, new Integer( 1 ) );
                }

                baseObjectElement = document.createElement( RELATED_BASE_OBJECT_TAG );
                baseObjectsElement.appendChild( baseObjectElement );

                DOMUtil.appendChild( baseObjectElement, "javaName", javaName ); // NOI18N:
                DOMUtil.appendChild( baseObjectElement, "javaVarName", javaVarName ); // NOI18N:
            }
        }
    }

    /**
     * Returns true if the specified Package is related to the specified Base Object. This method always returns true.
     *
     * @param packageUid
     *            Package Uid
     * @param baseObjectUid
     *            Base Object Uid
     */
    private boolean isRelated( String packageUid,
                               String baseObjectUid ) {
        // Both parameters are ignored. The result is fixed at true.
        return true;
    }

    /**
     * Create an XML document.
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
                                        String amMessageJavaPackage,
                                        String checksum )
        throws ParserConfigurationException {
        // Creates an empty document and lets the overload below make the data-object element its
        // root.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        createXMLDocument( uid, name, javaName, description, typeName, nameSuffix, putEnabled, dependentObject, dataObjectJavaPackage,
                           messageJavaPackage, amMessageJavaPackage, checksum, document );

        return document;
    }

    /**
     * Creates an XMl document.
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
                                       String amMessageJavaPackage,
                                       String checksum,
                                       Document document ) {
        Element dataElement;
        String javaVarName;

        // Java variable name
        javaVarName = makeJavaVarName( javaName );

        // Data Element
        dataElement = document.createElement( "data-object" ); // NOI18N:

        // On an empty document the data-object becomes the root. On globalDoc, which already has
        // <global>, it is added as another child of that root.
        if ( document.getDocumentElement() != null ) {
            document.getDocumentElement().appendChild( dataElement );
        }
        else {
            document.appendChild( dataElement );
        }

        DOMUtil.appendChild( dataElement, "uid", uid ); // NOI18N:
        DOMUtil.appendChild( dataElement, "physicalName", name ); // NOI18N:
        DOMUtil.appendChild( dataElement, "javaName", javaName ); // NOI18N:
        DOMUtil.appendChild( dataElement, "javaVarName", javaVarName ); // NOI18N:
        // A null description is written as an empty element rather than being passed to DOMUtil as
        // null.
        DOMUtil.appendChild( dataElement, "description", description == null ? "" : description ); // NOI18N:
        DOMUtil.appendChild( dataElement, "objectType", typeName ); // NOI18N:
        DOMUtil.appendChild( dataElement, "dataObjectPackage", dataObjectJavaPackage ); // NOI18N:
        DOMUtil.appendChild( dataElement, "messagePackage", messageJavaPackage ); // NOI18N:
        DOMUtil.appendChild( dataElement, AM_MESSAGE_PACKAGE_TAG, amMessageJavaPackage );
        DOMUtil.appendChild( dataElement, "checksum", checksum ); // NOI18N:

        DOMUtil.appendChild( dataElement, "nameSuffix", nameSuffix ); // NOI18N:
        // Boolean flags are written as the text "true" or "false" for the stylesheets to test.
        DOMUtil.appendChild( dataElement, "putEnabled", new Boolean( putEnabled ).toString() ); // NOI18N:
        DOMUtil.appendChild( dataElement, "dependentObject", new Boolean( dependentObject ).toString() ); // NOI18N:

        return dataElement;
    }

    /**
     * create the output directories needed if they don't already exist.
     */
    private void createOutputDirs() {
        // Event directory
        File dir = new File( EVENT_PATH );
        // EVENT_PATH is created first because serverJar is written there, not under the temp tree.
        dir.mkdirs();

        // Server
        serverDir = new File( EVENT_TEMP_PATH + SOURCE_DIR + SERVER_PACKAGE );
        // Each mkdirs also creates the temp and source parents, so sourceDir exists even though it
        // is never created on its own.
        serverDir.mkdirs();

        // Package messages
        messagePackageDir = new File( EVENT_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator + // NOI18N:
                                      lowerLogicalName + File.separator + "packages" ); // NOI18N:
        messagePackageDir.mkdirs();

        // Remote package messages
        messageRemotePackageDir = new File( EVENT_TEMP_PATH + SOURCE_DIR + MESSAGE_PACKAGE + File.separator + // NOI18N:
                                            lowerLogicalName + File.separator + "remotepackages" ); // NOI18N:
        messageRemotePackageDir.mkdirs();

        // Package AmEvents
        amMessagePackageDir = new File( EVENT_TEMP_PATH + SOURCE_DIR + AM_MESSAGE_PACKAGE + File.separator + // NOI18N:
                                        lowerLogicalName + File.separator + "packages" ); // NOI18N:
        amMessagePackageDir.mkdirs();

        // Remote Package AmEvents
        amMessageRemotePackageDir = new File( EVENT_TEMP_PATH + SOURCE_DIR + AM_MESSAGE_PACKAGE + File.separator + // NOI18N:
                                              lowerLogicalName + File.separator + "remotepackages" ); // NOI18N:
        amMessageRemotePackageDir.mkdirs();

        // Package dataobject
        dataObjectPackageDir = new File( EVENT_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator + // NOI18N:
                                         lowerLogicalName + File.separator + "packages" ); // NOI18N:
        dataObjectPackageDir.mkdirs();

        // Remote package dataobject
        dataObjectRemotePackageDir = new File( EVENT_TEMP_PATH + SOURCE_DIR + DATA_OBJECT_PACKAGE + File.separator + // NOI18N:
                                               lowerLogicalName + File.separator + "remotepackages" ); // NOI18N:
        dataObjectRemotePackageDir.mkdirs();

        // source
        sourceDir = new File( EVENT_TEMP_PATH + SOURCE_DIR );

        // classes
        classesDir = new File( EVENT_TEMP_PATH + CLASSES_DIR );
        // classesDir is the javac destination and is also on the classpath, so generated classes
        // can resolve one another.
        classesDir.mkdirs();

        // Javadoc
        docDir = new File( EVENT_TEMP_PATH + DOC_DIR );
        // The javadoc directory is created, but nothing in this class writes into it.
        docDir.mkdirs();

        log.debug( "Server package directory: " + serverDir.getAbsolutePath() ); // NOI18N:
        log.debug( "Message package directory: " + messagePackageDir.getAbsolutePath() ); // NOI18N:
        log.debug( "DataObject package directory: " + dataObjectPackageDir.getAbsolutePath() ); // NOI18N:
    }

    /**
     * Compile source files.
     *
     * @throws IOException
     */
    private void compileSource()
        throws IOException {
        log.debug( "BEGIN - compileSource" ); // NOI18N:

        Iterator iter = null;

        Javac compiler = new Javac();
        // Compiled classes mirror the package layout under temp/classes, which generateJars relies
        // on when it maps source paths to class paths.
        compiler.setDestination( classesDir.getAbsolutePath() );

        // classpath
        String libPath = AppProperties.getInstance().getProperty( "cmx.home" ) + File.separator + "lib" + // NOI18N:
                         File.separator;
        String quanotroApiJar = libPath + "quanotro-api.jar"; // NOI18N:
        String quanotroServerJar = libPath + "quanotro-server.jar"; // NOI18N:
        String axisJar = libPath + "axis-1.3.jar"; // NOI18N:

        // The classpath is the three jars under cmx.home/lib plus the output directory, joined
        // with the platform path separator.
        String classpath = quanotroApiJar + File.pathSeparator + quanotroServerJar + File.pathSeparator + axisJar +
                           File.pathSeparator + classesDir.getAbsolutePath();

        compiler.setClasspath( classpath );
        log.debug( "CLASSPATH: " + classpath ); // NOI18N:

        // Add files
        iter = sourceFileList.iterator();

        // Every collected .java file is compiled in a single javac run.
        while ( iter.hasNext() ) {
            compiler.addFile( (String) iter.next() );
        }

        // compilation
        if ( compiler.compile() == false ) {
            // On failure each error adds "message (file: line N)" and a newline to the text sent
            // with SIP-14203. Nothing is jarred or saved.
            iter = compiler.getErrors().iterator();

            String errorMessage = ""; // NOI18N:

            while ( iter.hasNext() ) {
                CompilerError error = (CompilerError) iter.next();
                errorMessage = errorMessage + error.getMessage() + " (" + error.getFile() + ": line " + error.getStartLine() + // NOI18N:
                               ")\n"; // NOI18N:
            }

            throw new SipRuntimeException( "SIP-14203", logicalName, errorMessage, null );
        }

        log.debug( "END - compileSource" ); // NOI18N:
    }

    /**
     * Generate JAR files.
     */
    private void generateJars() {
        log.debug( "BEGIN - generateJars" ); // NOI18N:

        ZipOutputStream serverOut = null;
        String filename = null;
        String filenameInJar = null;
        Iterator iter = sourceFileList.iterator();

        try {
            // Create server JAR
            serverJar.createNewFile();
            // createNewFile leaves an existing file in place, and the FileOutputStream then
            // truncates it, so each run starts the jar empty.
            serverOut = new ZipOutputStream( new FileOutputStream( serverJar ) );

            if ( serverOut == null ) {
                throw new SipRuntimeException( "SIP-14204", logicalName, "Server ZipOutputStream is null", null ); // NOI18N:
            }

            while ( iter.hasNext() ) {
                // Example: with k the index of "/source/" in ".../temp/source/com/X.java", the
                // code keeps ".../temp/", appends "classes", then resumes at k+7, the separator
                // after "source". The result is ".../temp/classes/com/X.class".
                filename = (String) iter.next();

                // rename extension to .class
                filename = filename.replaceFirst( "\\.java", ".class" ); // NOI18N:
                // rename source directory to classes directory
                filename = filename.substring( 0, filename.indexOf( File.separator + SOURCE_DIR ) + 1 ) + "classes" + // NOI18N:
                           filename.substring( filename.indexOf( File.separator + SOURCE_DIR ) + SOURCE_DIR.length() );

                // The path has already been mapped from source to class file, e.g.
                // ".../temp/source/com/quanotro/.../InsertEvent.java" became
                // ".../temp/classes/com/quanotro/.../InsertEvent.class". The entry name starts at
                // the first "com" directory, giving "com/quanotro/.../InsertEvent.class". The
                // mapping above takes the first separator-wrapped "source" segment in the path as
                // the source root.
                filenameInJar = filename.substring( filename.indexOf( File.separator + "com" + File.separator ) + 1 ); // NOI18N:
                // Backslashes become "/" so entry names follow the zip separator convention on
                // Windows.
                filenameInJar = filenameInJar.replace( '\\', '/' ); // NOI18N:
                serverOut.putNextEntry( new ZipEntry( filenameInJar ) );
                // Each class file is read whole into memory and written as one entry, which is
                // then closed before the next one starts.
                serverOut.write( fileToBytes( filename ) );
                serverOut.closeEntry();
            }

            // write web services schema file
            serverOut.putNextEntry( new ZipEntry( "quanotro" + "-" + logicalName + EVENT_EXT + ".xsd" ) ); // NOI18N:
            // The final, namespace-adjusted schema is placed at the jar root under its plain file
            // name.
            serverOut.write( fileToBytes( sourceDir.getAbsolutePath() + File.separator + "quanotro" + "-" + logicalName + // NOI18N:
                                          EVENT_EXT + ".xsd" ) ); // NOI18N:
            serverOut.closeEntry();

            // write castor mapping xml file
            serverOut.putNextEntry( new ZipEntry( logicalName + EVENT_EXT + "-" + "castor-mapping" + ".xml" ) ); // NOI18N:
            // The final castor mapping is also stored at the jar root, read from the temp source
            // directory.
            serverOut.write( fileToBytes( sourceDir.getAbsolutePath() + File.separator + logicalName + EVENT_EXT + "-" + // NOI18N:
                                          "castor-mapping" + ".xml" ) ); // NOI18N:
            serverOut.closeEntry();

            // Closed explicitly so that an error while finishing the zip is reported as SIP-14204.
            // closeQuietly in the finally covers the paths that failed earlier.
            serverOut.close();
        }
        catch ( IOException e ) {
            throw new SipRuntimeException( "SIP-14204", logicalName, null, e );
        }
        finally {
            IOUtil.closeQuietly( serverOut );
        }

        log.debug( "END - generateJars" ); // NOI18N:
    }

    /**
     * Save Jars
     */
    private void saveJars() {
        log.debug( "BEGIN - saveJars" ); // NOI18N:

        ReposSifOrsConfigBlobsDataObject jarData = null;

        try {
            // At most one existing JMS_EVENT blob row is loaded. When none exists, a new one is
            // named after the connection's database name, not after logicalName.
            jarData = (ReposSifOrsConfigBlobsDataObject) dam.loadDataObject( DataObjectType.SIF_ORS_CONFIG_BLOBS,
                                                                             JMS_EVENT_QUERY_CRITERIA );

            if ( jarData == null ) {
                jarData = (ReposSifOrsConfigBlobsDataObject) dam.createDataObject( DataObjectType.SIF_ORS_CONFIG_BLOBS );
                jarData.setLogicalName( connectionData.getDatabaseName() );
                jarData.setJavaName( makeJavaName( connectionData.getDatabaseName() ) );
            }

            // previousJavaName is copied from the row's current javaName, which this method does
            // not otherwise change.
            jarData.setPreviousJavaName( jarData.getJavaName() );
            jarData.setGeneratedDate( new Timestamp( new Date().getTime() ) );
            jarData.setGeneratedIndicator( Boolean.TRUE );
            // The jar, mapping and schema bytes are read from the temp tree, which still exists
            // because cleanup runs only after this method returns.
            jarData.setServerJar( fileToBytes( serverJar.getAbsolutePath() ) );
            jarData.setMappingFile( fileToBytes( sourceDir.getAbsolutePath() + File.separator + logicalName +
                                                 EVENT_EXT + "-" + "castor-mapping" + ".xml" ) ); // NOI18N:
            jarData.setSchemaFile( fileToBytes( sourceDir.getAbsolutePath() + File.separator + "quanotro" + "-" + logicalName
                                                + EVENT_EXT + ".xsd" ) ); // NOI18N:
            jarData.setGeneratedObjectType( JMS_EVENT_GENERATED_OBJECT_TYPE );

            dam.commit( jarData );
        }
        catch ( Exception e ) {
            // Any failure, from loading, file reading or commit, is wrapped as SIP-14205 with
            // logicalName.
            throw new SipRuntimeException( "SIP-14205", logicalName, e.getMessage(), e );
        }

        log.debug( "END - saveJars" ); // NOI18N:
    }

    /**
     * Deletes a directory.
     *
     * @param directory
     *            directory to be deleted
     */
    private void deleteDirectory( File directory ) {
        // Files are deleted and subdirectories are recursed into first, so each directory is
        // already empty when its own delete runs.
        File[] files = directory.listFiles();

        for ( int i = 0; i < files.length; i++ ) {
            if ( files[ i ].isDirectory() ) {
                deleteDirectory( files[ i ] );
            }
            else {
                files[ i ].delete();
            }
        }

        // Removes the directory itself once its contents are gone, which also removes the temp
        // root on the top-level call.
        directory.delete();
    }

    /**
     * Save object Checksum code
     *
     * @param uid
     * @param checksum
     */
    private void saveChecksum( String uid,
                               String checksum ) {
        try {
            // Each call creates and commits a new row. The old JMS_EVENT rows are removed once per
            // run at the start of generate(), not here.
            ReposSifObjectStateDataObject stateDataObject = (ReposSifObjectStateDataObject) dam.createDataObject( DataObjectType.SIF_OBJECT_STATE );
            stateDataObject.setObjectUid( uid );
            stateDataObject.setChecksum( checksum );
            stateDataObject.setGeneratedObjectType( JMS_EVENT_GENERATED_OBJECT_TYPE );
            dam.commit( stateDataObject );
        }
        catch ( DataAccessException e ) {
            // A DataAccessException from creating or committing the row becomes SIP-14159.
            throw new SipRuntimeException( "SIP-14159", "ReposSifObjectStateDataObject for SIF Object generation",
                                           e.getMessage(), e );
        }
    }
}
