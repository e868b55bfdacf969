package com.torsanor.cmx.server.datalayer.generation;

import com.torsanor.util.StreamUtil;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.template.Template;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This is the base class for generation of Object Files. <p>
 * 
 * This class takes as input a descriptor for the objects and a set of
 * templates. For each element of the descriptor file, the existing object
 * files are deleted and new object files are constructed. The structure
 * of the constructed files will be based off the template files and the
 * information from the descriptor file. In simple terms, for each set of object
 * files you describe in the schema file, a set of files will be generated
 * corresponding to those entries. <p>
 * 
 * The simple progression is the following:
 * 
 * <pre>
 *      Main 
 *          -&gt; startup()               (initialization and processing of parameters
 *          -&gt; loadDescriptorFile()    (parsing of the descriptor and setting data)
 *          -&gt; generateObjects()       (class-specific work)
 * </pre>
 * 
 * <br>&nbsp;
 */
public abstract class AbstractObjectGenerator {
    /** the Logger instance for this class. */
    private static final Logger log = LogManager.getLogger(AbstractObjectGenerator.class);

    /** Extension used by all generated files in this generator. */
    protected static final String GENERATED_FILE_EXTENSION = ".java";

    /** Flag to use to inform a process that it should exit if it encounters an error. */
    protected static final boolean EXIT_ON_FAILURE = true;

    /** true once generation of the first file has started, false otherwise. */
    protected boolean hasGeneratedClasses = false;

    /**
     * The source path; used as the output path if no output path is given.
     */
    protected String sourcePath = null;

    /** The root path for the template files. */
    protected String templatePath = null;

    /** The output path for file generation. */
    protected String outputPath = null;

    /**
     * Path for the generated classes. Note that this is a subpath under the
     * <code>outputPath</code> variable.)
     */
    protected String generatedClassPackagePath = null;

    /** The XML document for the descriptor file. */
    protected Document descriptor = null;

    /** The descriptor file being processed. */
    protected File descriptorFile = null;

    // ///////////////////////////////////////////////////////////////////////
    // // Core and Abstract Methods
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Get the full path that files should be output to, which is a combination
     * of the output path and the classes path (both of which were configured as
     * startup parameters to this instance).
     * <p>
     * 
     * @return the output path joined with the package path.
     */
    protected String getGeneratedPath() {
        // For example, "out" and "com/a/gen" give "out/com/a/gen".
        return outputPath + "/" + generatedClassPackagePath;
    }

    /**
     * Subclasses may override this method to clean up the input XML content of
     * a Document.<br>
     * 
     * Overrides of this method will change the actual XML being parsed, not the
     * DOM objects that have already been created. Be aware!
     * 
     * @param xml the XML document to clean up.
     * @return a new XML document.
     */
    protected String preprocessXML(String xml) {
        return xml;
    }

    /**
     * Verify that the Document describes the type of generator for this
     * descriptor file, before loading it as the descriptor for this generator
     * instance.<p>
     * 
     * The implementation is entirely up to the subclass.
     * 
     * @param aDescriptor the descriptor to validate.
     * @return true if the descriptor is valid for this generator.
     */
    protected abstract boolean validate(Document aDescriptor);

    /**
     * Loads the descriptor file into memory and validates it to make sure it is
     * a descriptor file for this generator.<p>
     * 
     * Subclasses are responsible for validating the parsed xml. <br>
     * &nbsp;
     * <p>
     * 
     * @param descriptorFileName the path to the descriptor file to load.
     */
    protected void loadDescriptorFile(String descriptorFileName) {
        try {
            this.descriptorFile = new File(descriptorFileName);

            // Read entire xml into memory and validate the xml.
            String rawXML = StreamUtil.readEntireFileIntoString(this.descriptorFile);
            // Preprocessing works on the raw text, so it must happen before parsing.
            rawXML = preprocessXML(rawXML);
            Document aDescriptor = XmlUtil.parseXml(rawXML);

            // The descriptor field is only replaced after validation passes. On rejection it keeps
            // its earlier value.
            if (!validate(aDescriptor)) {
                throw new IllegalArgumentException("The file \"" + descriptorFileName
                        + " is not to a legal descriptor file.");
            }

            // validate() accepted the document, so use it as the descriptor.
            this.descriptor = aDescriptor;
        } catch (ParserConfigurationException e) {
            // Checked parse and read failures are rethrown as unchecked exceptions, so callers of
            // startup() need no throws clause.
            throw SipRuntimeException.createNotExternalized("The file \"" + descriptorFileName
                    + " could not be parsed.", null, e);
        } catch (SAXException e) {
            throw SipRuntimeException.createNotExternalized("The file \"" + descriptorFileName
                    + " could not be parsed.", null, e);
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("The file \"" + descriptorFileName
                    + " could not be read.", null, e);
        }
    }

    /**
     * Returns whether it is safe to generate classes.<p>
     * 
     * This method is called at the start of {@link #generateObjects()}.
     * 
     * @return true if generation may proceed
     */
    protected boolean targetCleanForGeneration() {
        // The default always allows generation. Subclasses override this to block it.
        return true;
    }

    /**
     * This does the actual generation of objects.<p>
     * 
     * For each element of the descriptor file,
     * {@link #generateObjectFiles(Element)} is called. Exits the JVM if the
     * descriptor contains no objects.
     */
    protected void generateObjects() {
        // When the check fails, nothing is generated and the method returns without exiting.
        if (targetCleanForGeneration()) {
            // Get the list of all objects in the descriptor file.
            // Iterate across each object and do whatever generation
            // is needed.
            NodeList descriptorNodes = this.descriptor.getDocumentElement().getChildNodes();
            // The child list also counts whitespace text and comment nodes, so this exit only
            // happens when the root element has no child nodes at all. A root holding only
            // whitespace carries on and generates nothing.
            if (descriptorNodes.getLength() <= 0) {
                log.info("No objects to generate.");
                // Exiting here ends the JVM, so startup() never logs its completion message and
                // the target directory is not created.
                System.exit(0);
            }

            // The target directory is created after the empty check and before any file is
            // written, so every generateObjectFiles call can assume it exists.
            prepareTargetDir();

            for (int i = 0; i < descriptorNodes.getLength(); i++) {
                // Skips text, comment and other non-element children so that only element
                // descriptors reach the subclass.
                if (descriptorNodes.item(i) instanceof Element) {
                    Element objectDescriptor = (Element) descriptorNodes.item(i);
                    generateObjectFiles(objectDescriptor);
                }
            }
        }
    }

    /**
     * Generates the object source files for a single entry in the descriptor
     * file.<p>
     * 
     * This method should generate all source files for the single XML element
     * that describes the entry.
     * 
     * @param objectDescriptor the XML element from the descriptor file
     *            containing the description for the data objects to create.
     */
    protected abstract void generateObjectFiles(Element objectDescriptor);

    /**
     * Start up this instance by parsing the descriptor being passed in as the
     * first parameter and then generating the object for the definitions in the
     * descriptor.
     * <p>
     * 
     * @param args The set of command-line arguments, which is interpreted using
     *            the following logic:
     * 
     * <pre>
     * case 6:
     *     logging level
     * case 5:
     *     output directory for generated classes
     * case 4:
     *     template folder
     *     source path
     *     package of the generated classes
     *     xml descriptor file describing schema of what will be created
     * default:
     *     Displays a usage message.
     * </pre>
     */
    public void startup(String[] args) {
        log.info("Starting " + getClass().getName());
        String descriptorFilename = null;

        // The cases fall through on purpose: six arguments also set the output path and the four
        // required values, and five arguments also set the four required values. Argument order is
        // descriptor, package, source path, template folder, then the optional output folder and
        // log level.
        switch (args.length) {
            case 6:
                setLogLevel(args[5]);
            case 5:
                this.outputPath = args[4];
            case 4:
                this.templatePath = args[3];
                this.sourcePath = args[2];
                // Turns a dotted package into a relative directory path, e.g. "com.a.gen" becomes
                // "com/a/gen".
                this.generatedClassPackagePath = args[1].replace('.', '/');
                descriptorFilename = args[0];
                break;
            default:
                log.info("Usage: java " + DataAccessObjectGenerator.class.getName()
                        + " <schema file> <package> <source path> <template folder> [<output folder>]");
                log.info("\tIf you do not specify an output folder, the source path will be used.");
                log.info("\tIf you do not specify a source path or template folder, these will be taken from the schema file attributes.");
                System.exit(-1);
                break;
        }

        // Before generating, create and prepare any
        // other parameters needed to generate classes.
        log.info("Preparing for Object generation...");
        // With only four arguments no output folder was given, so files are written under the
        // source path.
        if (this.outputPath == null) {
            this.outputPath = this.sourcePath;
        }

        log.info("Generating Objects...");
        loadDescriptorFile(descriptorFilename);
        generateObjects();
        log.info("Object generation process complete.");
    }

    /**
     * Helper method to get the template file to process, based on the object's
     * name and the type of template.
     * 
     * @param objectName name of object for file
     * @param type identifier for the type of file
     * @return the template file in the template path.
     */
    protected File getTemplateFile(String objectName, String type) {
        // For example, "tpl", "Customer" and "Dao" give "tpl/CustomerDaoTemplate.txt".
        return new File(this.templatePath + "/" + objectName + type + "Template.txt");
    }

    /**
     * Releases the references held by this generator.
     */
    @Override
    public void finalize() throws Throwable {
        // Clears every reference field before the superclass finalizer runs.
        this.sourcePath = null;
        this.templatePath = null;
        this.outputPath = null;
        this.generatedClassPackagePath = null;
        this.descriptor = null;
        this.descriptorFile = null;
        super.finalize();
    }

    /** Create the target path in which to create the objects. */
    protected void prepareTargetDir() {
        File outputDir = new File(getGeneratedPath());
        if (!outputDir.exists()) {
            // mkdirs also creates any missing parent folders.
            if (outputDir.mkdirs()) {
                log.info("Created output folder: " + outputDir.getAbsolutePath());
            } else {
                log.error("ERROR: Failed to generate output package path: " + outputDir.getAbsolutePath());
                // Exit code -2 separates a directory failure from the -1 used for usage and write
                // errors.
                System.exit(-2);
            }
        }
    }

    /**
     * Check to see if file1 is newer than file2.
     * 
     * @param file1 the first file to compare.
     * @param file2 the second file to compare.
     * @return true if file1 is newer than file2, otherwise false.
     */
    protected boolean isFileNewerThan(File file1, File file2) {
        // A missing first file never counts as newer, even when the second file is missing too.
        if (!file1.exists()) {
            return false;
        }
        if (!file2.exists()) {
            return true;
        }
        // Equal timestamps count as not newer.
        return (file1.lastModified() > file2.lastModified());
    }

    /** 
     * Get list of specification files for this generator. 
     * @return the specification files 
     */
    protected abstract File[] specFiles();

    // ////////////////////////////////////////////////////////////////////////
    // // Protected utility methods.
    // ////////////////////////////////////////////////////////////////////////
    /** To change logger level. */
    private static void setLogLevel(String _level) {
        // Log4j maps an unrecognised level name to DEBUG.
        Level level = Level.toLevel(_level);
        // Levels at or below DEBUG (DEBUG, TRACE, ALL) get the layout with class and line number.
        // Higher levels print only the message.
        PatternLayout layout = Level.DEBUG.isGreaterOrEqual(level) ?
                new PatternLayout("%-5p [%C{1}:%L] %m%n") : new PatternLayout("%m%n");
        appender.setLayout(layout);
        BasicConfigurator.configure(appender);
        LogManager.getRootLogger().setLevel(level);
    }

    /** Appender for logger. */
    protected static Appender appender;

    static {
        // This runs at class load and gives a message-only console output at WARN level, so
        // log.info calls stay silent unless a level argument is passed.
        PatternLayout layout = new PatternLayout("%m%n");
        // The appender must be assigned before setLogLevel runs below, because setLogLevel sets
        // the layout on it.
        appender = new ConsoleAppender(layout, "System.out");
        BasicConfigurator.configure(appender);
        setLogLevel("WARN");
    }

    /**
     * Takes a Template instance that has been created and configured and writes
     * it to disk in the output path. The configuration includes:
     * <ul>
     * <li>The name of the data objects being generated</li>
     * <li>The prefix for the file</li>
     * <li>The suffix for the file</li>
     * <li>The file-specific values in the file (these are dependent on the type
     * of file)</li>
     * </ul>
     * <p>
     * 
     * @param t the Template instance to write to disk.
     * @param prefix the prefix for the file.
     * @param objectName the name of the object instances the class is
     *            generated for.
     * @param suffix the suffix for the file.
     * @param exitOnFailure if set to true, the JVM shuts down upon an error
     *            here.
     * @return true if successful, false otherwise
     */
    protected boolean writeObjectFile(Template t, String prefix, String objectName, String suffix, boolean exitOnFailure) {
        File file = getObjectFile(prefix, objectName, suffix);
        return writeObjectFile(t, file, exitOnFailure);
    }

    /**
     * Takes a Template instance that has been created and configured and writes
     * it to disk in the output path.
     * <p>
     * 
     * @param t the Template instance to write to disk.
     * @param file the file
     * @param exitOnFailure if set to true, the JVM shuts down upon an error
     *            here.
     * @return true if successful, false otherwise
     */
    protected boolean writeObjectFile(Template t, File file, boolean exitOnFailure) {
        try {
            // Write the file out.
            log.debug("Writing file: " + file.getAbsolutePath());
            FileWriter writer = null;
            try {
                // Opening the writer truncates any existing file with this name.
                writer = new FileWriter(file);
                writer.write(t.build());
            } finally {
                // Flush and close run in the finally block, so the file handle is released even
                // when build() or write() throws. An IOException from close is handled by the
                // outer catch.
                if (writer != null) {
                    try {
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                }
            }
            return true;
        } catch (IOException e) {
            log.error("Failed to write file: " + file.getAbsolutePath(), e);
            // With exitOnFailure true the JVM stops, so the following return is reached only when
            // the flag is false.
            if (exitOnFailure) {
                System.exit(-1);
            }
            return false;
        }
    }

    /**
     * Provides the file object for the object name and type.
     * 
     * @param prefix the prefix for the file
     * @param objectName name of the object instances the class is generated for
     * @param type identifier for the type of file
     */
    protected File getObjectFile(String prefix, String objectName, String type) {
        // For example, prefix "Base", object "Customer" and type "Dao" give "<generated
        // path>/BaseCustomerDao.java".
        return new File(getGeneratedPath() + "/" + prefix + objectName + type + GENERATED_FILE_EXTENSION);
    }

    /**
     * prepare for file generation by doing logging and deleting the target file
     * 
     * @param object the name of the object being generated
     * @param type the type of file being generated
     * @param target file to be generated
     */
    protected void prepareForFileGeneration(String object, String type, File target) {
        // This logs the descriptor path once per instance, on the first generated file.
        if (!this.hasGeneratedClasses) {
            this.hasGeneratedClasses = true;
            log.info("Generating source objects from " + this.descriptorFile.getPath());
        }

        log.debug("Generating file for: " + object + " (" + type + ")");
        // The result of delete is ignored, so a target that does not exist yet is not an error.
        target.delete();
    }

}
