package com.quanotro.mrm.cleanse.wsdlgenerator;

import com.torsanor.cmx.server.interact.InteractCleanseImpl;
import com.torsanor.util.AppProperties;
import com.torsanor.util.CommandExecuter;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.util.OutputFile;
import com.sun.tools.javac.Main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.axis2.util.CommandLineOptionParser;
import org.apache.axis2.wsdl.codegen.CodeGenerationEngine;
import org.apache.log4j.Logger;

/**
 * Auto generate the necessary code based on the description of a WSDL. This code will then have to be compiled and the
 * resultant WSDL will be a WSDL library that is ready to access anything that the WSDL exposes.
 * 
 */
public class WSDLGenerator {

    /** The uri of the WSDLs to the processed. */
    private String uri;
    /** The work base directory. */
    private String workFile;
    /** The target directory for the files. */
    private String targetFile;
    /** The original name of the service as defined in the WSDL. */
    private String serviceOrig;
    /** The service name with the first letter capitalized. */
    private String capService;
    /** The name of the port. */
    private String port;
    /** The package of the generated code. */
    private String pkgName = null;
    /** The package of the generated code with / separators. */
    private String filePkgName = null;
    /** The name of the jar file to which this service will go. */
    private String jarName;
    /** The name of the library. */
    private String libraryName;
    /** The minor version. */
    private int mVersion;

    /**
     * Text search string for the library class name. This string will be embedded in the jar file manifest and used to
     * determine the correct class to start with when loading.
     */
    private final String LIBRARYTEXT = "LIBRARY-CLASS-NAME";
    /**
     * Manifest key for the minor version; incorrectVersion compares its value against mVersion.
     */
    private final String MINORLIBRARYVERSION = "MINOR-LIBRARY-VERSION";

    /** The log for this class. */
    protected static final Logger log = Logger.getLogger(WSDLGenerator.class);

    /**
     * Constructor
     * 
     * @param library the function library.
     */
    public WSDLGenerator(FunctionLibrary library) {
        this.uri = library.getWsdlUri();
        this.libraryName = library.getName();
        // This must run before the jar name is built, because jarName is derived from targetFile.
        this.getWorkAndTargetFiles();
        this.serviceOrig = library.getWsdlService();
        // A null or empty service name fails here with an exception, before the identifier check
        // in createWSDLLibraryInternal is ever reached.
        this.capService = this.serviceOrig.substring(0, 1).toUpperCase() + this.serviceOrig.substring(1);
        this.port = library.getWsdlPort();
        this.jarName = this.targetFile + "/quanotro-cleanse-" + this.serviceOrig + ".jar";
        this.mVersion = library.getMinorVersion();
    }

    /**
     * Get the file names.
     */
    private void getWorkAndTargetFiles() {
        String workingFilesLocation = AppProperties.getInstance().getProperty("cmx.server.datalayer.cleanse."
                + "working_files.location");
        if (workingFilesLocation == null) {
            log.warn("Couldn't find property cmx.server.datalayer.cleanse.working_files.location for library '"
                    + this.libraryName + "'");
        }
        // When the property is missing, only a warning is logged. The path is still built,
        // starting with the text "null".
        this.workFile = workingFilesLocation + "/wsdlworkspace/";

        String libDir = AppProperties.getInstance().getProperty("cmx.home");
        if (libDir == null) {
            log.warn("Couldn't find property cmx.home for library '" + this.libraryName + "'");
        }
        this.targetFile = libDir + "/lib/";
    }

    /**
     * Placeholder for deleting the temporary WSDL files; currently does nothing.
     */
    private void checkAndDeleteWorkFiles() {
    }

    /**
     * Create a jar file, with the correct version, containing all the code that is necessary to access the WSDL. The
     * jar will always have a higher minor version than the prior one.
     * 
     * @throws CleanseException Any exceptions.
     */
    public void createWSDLLibrary() throws CleanseException {

        // Increment the minor version, creating a new library
        mVersion = mVersion + 1;
        // mVersion is incremented first because the internal build reads it for the package name
        // and the manifest.
        createWSDLLibraryInternal();
        checkAndDeleteWorkFiles();
    }

    /**
     * Create a jar file, with the version specified, containing all the code that is necessary to access the WSDL.
     * 
     * @param minorVersion the minor version that this library should be created at
     * @throws CleanseException Any exceptions.
     */
    public void createWSDLLibrary(int minorVersion) throws CleanseException {

        // The given version is used as is, so a rebuild can reproduce an existing version.
        mVersion = minorVersion;
        createWSDLLibraryInternal();
        checkAndDeleteWorkFiles();
    }

    /**
     * The internal function to create a jar file containing all the code that is necessary to access the WSDL, using
     * the current minor version.
     * 
     * @throws CleanseException Any exceptions.
     */
    private void createWSDLLibraryInternal() throws CleanseException {
        // The service name becomes part of class and package names of the generated code
        if (!isJavaIdentifier(this.serviceOrig)) {
            // The service name becomes part of package and class names and is written unescaped
            // into generated source, so anything that is not an identifier is rejected.
            throw new IllegalArgumentException("Service name '" + this.serviceOrig
                    + "' is not a valid Java identifier");
        }
        // The minor version is part of the package name, so that several versions can live in the same jvm
        this.pkgName = "com.quanotro." + this.serviceOrig.toLowerCase() + this.mVersion;
        this.filePkgName = "com/quanotro/" + this.serviceOrig.toLowerCase() + this.mVersion;
        String tempJarName = this.workFile + "/" + this.filePkgName + "/" + this.capService + "Stub.jar";
        String stubClassName = this.pkgName + "." + this.capService + "Stub";

        // Generate the stub code from the WSDL, compile it and put it into a temporary jar file
        // that we load to query the functions.
        this.makeCode(this.uri);
        String classPath = this.targetFile + "quanotro-cleanse-genericwsdl.jar";
        // The first compile covers only the stub, so it can be jarred and loaded to discover the
        // functions before any library code exists.
        this.compileCode(this.workFile + "/" + this.filePkgName + "/" + this.capService + "Stub.java", classPath);
        this.makeJar(tempJarName);

        Class adapterClass = this.loadClass(tempJarName, stubClassName);
        ArrayList<WSDLFunction> wsdlArray = this.createFunctions(adapterClass);

        // With the information initialized from the jar file, we can generate code for the library
        // Some of this code is standard, some will be generated from the jar file content.
        String prgName = this.workFile + "/" + this.filePkgName + "/" + this.serviceOrig + "Library.java";
        try {
            this.generateCode(wsdlArray, prgName);
        } catch (CleanseException e) {
            // Failures while generating the library source are reported with the program file name
            // and the cause.
            String[] errs = { prgName, e.toString() };
            throw new CleanseException("SIP-11122", errs, null, e);
        } catch (SipException e) {
            String[] errs = { prgName, e.toString() };
            throw new CleanseException("SIP-11138", errs, null, e);
        }

        // This is the class path separator: ":" elsewhere and ";" on Windows. For example,
        // "/opt/lib/quanotro-cleanse-genericwsdl.jar:/work/com/quanotro/address3/AddressStub.jar".
        String classConnector = ":";
        CommandExecuter cE = new CommandExecuter();
        if (cE.isWindows()) {
            classConnector = ";";
        }
        classPath = this.targetFile + "quanotro-cleanse-genericwsdl.jar" + classConnector + tempJarName;
        // The library source refers to the stub classes, so the temporary stub jar must be on the
        // class path next to the generic WSDL jar.
        this.compileCode(prgName, classPath);

        // Having compiled the code, now create the library jar file
        this.makeJar(this.jarName);
    }

    /**
     * Check whether a name can be used as a Java identifier.
     * 
     * @param name the name.
     * @return <code>true</code> if the name is a Java identifier.
     */
    private static boolean isJavaIdentifier(String name) {
        // Null or empty names are rejected, as is any name whose first character cannot start an
        // identifier.
        if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Escape a value for use inside a Java string literal.
     * 
     * @param value the value.
     * @return the escaped text.
     */
    private static String javaLiteral(String value) {
        // A null value becomes the text "null" rather than throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Backslash and double quote are escaped so that a value cannot end the string literal
            // early.
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20) {
                // Control characters become three-digit octal escapes; for example a newline
                // (0x0A) becomes "\012". This keeps the generated literal on one source line.
                sb.append(String.format("\\%03o", (int) c));
            } else if (c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Generate the standard code for the library.
     * 
     * @param bw points to the library code.
     * @param wsdlArray is a list of all the functions in the WSDL.
     * @throws SipException Any exceptions.
     */
    private void addStandardCode(OutputFile bw, ArrayList<WSDLFunction> wsdlArray) throws SipException {

        bw.writeToOutfile("package " + this.pkgName + ";");
        bw.writeToOutfile("import java.rmi.RemoteException;");
        bw.writeToOutfile("import java.util.ArrayList;");
        bw.writeToOutfile("import java.util.HashMap;");
        bw.writeToOutfile("import java.util.Map;");
        bw.writeToOutfile("import java.util.Properties;");
        bw.writeToOutfile("import org.apache.axis2.transport.http.HTTPConstants;");
        bw.writeToOutfile("import org.apache.axis2.AxisFault;");
        bw.writeToOutfile("import org.apache.log4j.Logger;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseException;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseFunction;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseLibrary;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.Parameter;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.ParameterTypes;");
        bw.writeToOutfile("import com.quanotro.mrm.cleanse.wsdlgenerator.WSDLPropertiesManager;");
        bw.writeToOutfile("import org.apache.axis2.context.ConfigurationContext;");
        bw.writeToOutfile("import org.apache.axis2.context.ConfigurationContextFactory;");
        bw.writeToOutfile("import org.apache.commons.httpclient.HttpClient;");
        bw.writeToOutfile("import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;");

        // serviceOrig is written without escaping here and in the logger line. The identifier
        // check in createWSDLLibraryInternal guarantees it is a valid Java name. This class name
        // must match the LIBRARY-CLASS-NAME written to the manifest in makeJar.
        bw.writeToOutfile("public class " + this.serviceOrig + "Library implements CleanseLibrary{");

        bw.writeToOutfile("private Properties properties;");
        bw.writeToOutfile("private CleanseLibraryDescriptor lib;");
        bw.writeToOutfile("private HashMap WSDLFunctions = null;");

        WSDLFunction wf;
        for (int k = 0; k < wsdlArray.size(); k++) {
            wf = wsdlArray.get(k);
            // Each function name is used both as a field name and as a type name. The generated
            // file compiles only if a RealFunction type of that name is also available to it.
            bw.writeToOutfile("RealFunction " + wf.getFunctionName() + " = new " + wf.getFunctionName() + "();");
        }

        bw.writeToOutfile("private WSDLFunction[] functionList = {");
        // A leading space for the first element and a comma before each later one avoid a trailing
        // comma. With functions a, b and c the lines are " new WSDLFunction(a)", ",new
        // WSDLFunction(b)", ",new WSDLFunction(c)". An empty list yields "{ };", which is a valid
        // empty array.
        char c = ' ';
        for (int k = 0; k < wsdlArray.size(); k++) {
            wf = wsdlArray.get(k);
            bw.writeToOutfile(c + "new WSDLFunction(" + wf.getFunctionName() + ")");
            c = ',';
        }
        bw.writeToOutfile("};");

        bw.writeToOutfile("private static final String uri = \"" + javaLiteral(this.uri) + "\";");
        bw.writeToOutfile("private static final String service = \"" + javaLiteral(this.serviceOrig) + "\";");
        bw.writeToOutfile("private static final String port = \"" + javaLiteral(this.port) + "\";");
        bw.writeToOutfile("private static final Logger log = Logger.getLogger(" + this.serviceOrig
                + "Library.class);");
        bw.writeToOutfile("private ConfigurationContext configContext;");

        bw.writeToOutfile("public CleanseLibraryDescriptor getLibraryDescriptor() {");
        bw.writeToOutfile("return lib;");
        bw.writeToOutfile("}");
        bw.writeToOutfile("public void initialize(Properties properties) throws CleanseException {");
        bw.writeToOutfile("log.info(\"In " + javaLiteral(this.serviceOrig) + "Library initialization\");");
        bw.writeToOutfile("this.properties = properties;");
        bw.writeToOutfile("WSDLFunctions = new HashMap(10);");
        bw.writeToOutfile("lib = new CleanseLibraryDescriptor();");
        bw.writeToOutfile("lib.setName(\"" + javaLiteral(this.serviceOrig) + "\");");
        bw.writeToOutfile("lib.setDynamic(true);");
        bw.writeToOutfile("lib.setMajorVersion(1);");
        // The generated descriptor carries the same minor version that makeJar writes to the
        // manifest.
        bw.writeToOutfile("lib.setMinorVersion(" + this.mVersion + ");");
        bw.writeToOutfile("String libDescr = \"Adapter for interfacing to WSDL " + javaLiteral(this.uri) + " service "
                + javaLiteral(this.serviceOrig) + " port " + javaLiteral(this.port) + "\";");
        bw.writeToOutfile("lib.setDescription(libDescr);");
        bw.writeToOutfile("//create the HttpClient");
        bw.writeToOutfile("MultiThreadedHttpConnectionManager multiThreadedHttpConnectionManager = new "
                + "MultiThreadedHttpConnectionManager();");
        bw.writeToOutfile("multiThreadedHttpConnectionManager.getParams().setDefaultMaxConnectionsPerHost(20);");
        bw.writeToOutfile("HttpClient httpClient = new HttpClient(multiThreadedHttpConnectionManager);");
        bw.writeToOutfile("try {");
        bw.writeToOutfile("configContext = ConfigurationContextFactory."
                + "createConfigurationContextFromFileSystem(null , null);");
        bw.writeToOutfile("} catch (AxisFault e) {");
        bw.writeToOutfile("log.debug(\"Axis Fault was \"+ e.getMessage());");
        bw.writeToOutfile("String err[] = { \"Axis Fault\", uri,service,port, e.getMessage()};");
        bw.writeToOutfile("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile("}");
        // This is reached only when the configuration context was created, because the catch above
        // always throws.
        bw.writeToOutfile("configContext.setProperty(HTTPConstants.CACHED_HTTP_CLIENT, httpClient);");

        // initFunction adds descriptors to lib, so it must run after lib is created above.
        bw.writeToOutfile("initFunction(WSDLFunctions, properties);");
        bw.writeToOutfile("}");

        bw.writeToOutfile("public CleanseFunction getCleanseFunction(String functionName) {");
        bw.writeToOutfile("CleanseFunction res=null;");
        bw.writeToOutfile("if(WSDLFunctions!=null){");
        // Returns null for an unknown name or before initialize has run.
        bw.writeToOutfile("res=(CleanseFunction)WSDLFunctions.get(functionName);");
        bw.writeToOutfile("}");
        bw.writeToOutfile("return res;");
        bw.writeToOutfile("}");

        bw.writeToOutfile("private void initFunction(HashMap allFunctions, Properties properties) "
                + "throws CleanseException {");
        bw.writeToOutfile("CleanseFunctionDescriptor functionDescriptor;");
        bw.writeToOutfile("for (int k =0; k< functionList.length; k++) {");
        bw.writeToOutfile("functionList[k].initRealFunction(properties);");
        bw.writeToOutfile("functionDescriptor = functionList[k].getFunctionDescriptor();");
        bw.writeToOutfile("lib.addFunctionDescriptor(functionDescriptor);");
        // Functions are keyed by descriptor name. With duplicate names, the later function
        // replaces the earlier one in the map, while both descriptors are still added to lib.
        bw.writeToOutfile("allFunctions.put(functionDescriptor.getName(), functionList[k]);");
        bw.writeToOutfile("}");
        bw.writeToOutfile("}");

        bw.writeToOutfile("public void shutdown(){");
        bw.writeToOutfile("log.info(\"In  shutdown for " + javaLiteral(this.serviceOrig) + "Library \");");
        bw.writeToOutfile("}");

        bw.writeToOutfile("class WSDLFunction implements CleanseFunction{");
        bw.writeToOutfile("RealFunction func;");
        bw.writeToOutfile("public WSDLFunction(RealFunction function){");
        bw.writeToOutfile("func = function;");
        bw.writeToOutfile("}");

        bw.writeToOutfile("public void cleanse(Map context, Map input, Map output)");
        bw.writeToOutfile("throws CleanseException {");
        bw.writeToOutfile("func.cleanse(context, input, output);");
        bw.writeToOutfile("}");

        bw.writeToOutfile("public CleanseFunctionDescriptor getFunctionDescriptor(){");
        bw.writeToOutfile("return func.getFunctionDescriptor();");
        bw.writeToOutfile("}");

        bw.writeToOutfile("public void initRealFunction(Properties properties) throws CleanseException {");
        bw.writeToOutfile("\tfunc.initRealFunction(properties);");
        bw.writeToOutfile("}");
        bw.writeToOutfile("}");

        bw.writeToOutfile("public interface RealFunction {");
        bw.writeToOutfile("CleanseFunctionDescriptor getFunctionDescriptor();");
        bw.writeToOutfile("void cleanse(Map context, Map input, Map output) throws CleanseException;");
        bw.writeToOutfile("void initRealFunction(Properties properties) throws CleanseException;");
        bw.writeToOutfile("}");
    }

    /**
     * Generate the library code
     * 
     * @param wsdlArray a list of WSDL functions.
     * @param programFileName the name of the program file.
     * @throws CleanseException Any exceptions.
     * @throws SipException Any exceptions.
     */
    private void generateCode(ArrayList<WSDLFunction> wsdlArray, String programFileName) throws CleanseException,
            SipException {
        WSDLFunction wf;
        OutputFile pf;

        // Main program file
        OutputFile bw = new OutputFile(programFileName);
        try {

        // The standard code opens the library class; per-function code is appended inside it, and
        // the closing brace is written after the loop.
        this.addStandardCode(bw, wsdlArray);
        for (int k = 0; k < wsdlArray.size(); k++) {
            wf = wsdlArray.get(k);

            log.debug("Function is " + wf.getFunctionName());
            // One properties file is written per function. For service "Address" and function
            // "verify" this file is "Address_verify.properties.new", while the generated code is
            // given "Address_verify.properties".
            String propertyFileName = this.targetFile + "/" + this.serviceOrig + "_" + wf.getFunctionName()
                    + ".properties.new";

            pf = new OutputFile(propertyFileName);
            try {

            // The endpoint override is written commented out, so no override applies until the
            // line is edited.
            pf.writeToOutfile("#endPointOverride =");

            wf.printInputs();
            wf.printOutputs();
            wf.generateCode(bw, pf, this.serviceOrig + "_" + wf.getFunctionName() + ".properties");

            } finally {
                pf.closeOutfile();
            }
        }
        bw.writeToOutfile("}");
        } finally {
            bw.closeOutfile();
        }
    }

    /**
     * Instantiate the class from the generated jar.
     * 
     * @param jarName the generated jar.
     * @param className the file ame of the interface class.
     * @return a class object that can be used to access all the WSDL methods.
     * @throws CleanseException Any exceptions.
     */
    private Class loadClass(String jarName, String className) throws CleanseException {
        File fName = new File(jarName);

        if (!fName.exists()) {
            throw new CleanseException("SIP-11123", jarName, null, null);
        }
        URL[] url = new URL[1];
        try {
            url[0] = fName.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The parent is the current context class loader, so the stub can resolve the generic WSDL
        // and Axis classes. The new loader stays installed on this thread after the method
        // returns, so later loads on the thread go through it.
        URLClassLoader cl = new URLClassLoader(url, Thread.currentThread().getContextClassLoader());
        Thread.currentThread().setContextClassLoader(cl);
        Class libraryClass = null;
        try {

            libraryClass = Thread.currentThread().getContextClassLoader().loadClass(className);

            return libraryClass;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            String[] errs = { jarName, className };
            throw new CleanseException("SIP-11124", errs, null, e);
        }

    }

    /**
     * Return a list of WSDL functions.
     * 
     * @param ca instance of the interface class.
     * @return an list of WSDL functions.
     */
    private ArrayList<WSDLFunction> createFunctions(Class ca) {
        // Only methods declared by the stub class itself are considered; inherited methods are not
        // listed.
        Method[] meth = ca.getDeclaredMethods();

        ArrayList<WSDLFunction> wsdlArray = new ArrayList<>();
        for (Method m : meth) {
            // Modifier.PUBLIC is 0x1, so the masked value is 1 exactly when the method is public.
            if ((m.getModifiers() & java.lang.reflect.Modifier.PUBLIC) == 1) {

                log.debug(" #### Function to be implemented: " + m.getName() + " " + m.toGenericString());
                wsdlArray.add(new WSDLFunction(ca, m));

                log.debug(" #######################################################################");
            }
        }
        return wsdlArray;
    }

    /**
     * Make a jar file with the appropriate manifest.
     * 
     * @param jarName the name of the jar file.
     * @throws CleanseException Any exceptions.
     */
    private void makeJar(String jarName) throws CleanseException {
        String inPath = this.workFile + "/" + this.filePkgName;

        BufferedOutputStream bo = null;
        try {
            bo = new BufferedOutputStream(new FileOutputStream(jarName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new CleanseException("SIP-11125", jarName, null, e);
        }
        JarOutputStream jo = null;

        try {
            jo = new JarOutputStream(bo);

        } catch (IOException e) {

            e.printStackTrace();
        }

        File f = new File(inPath);
        // Only .class files go into the jar; the generated sources stay in the work directory.
        List<File> files = this.getFile(f, new ClassFileFilter());
        File next;
        for (Iterator<File> iterator = files.iterator(); iterator.hasNext();) {
            next = iterator.next();
            this.putFileInJar(next, jo);
        }

        // create manifest
        JarEntry je = new JarEntry("META-INF/MANIFEST.MF");

        try {
            jo.putNextEntry(je);
        } catch (IOException e) {
            throw new CleanseException("SIP-11126", je.getName(), null, e);
        }
        Manifest man = new Manifest();
        try {
            Attributes atr = man.getMainAttributes();
            atr.put(Attributes.Name.MANIFEST_VERSION, "1.0");
            atr.putValue("my-underpants", "red");
            // These two attributes are read back by getClassNameFromJar and incorrectVersion;
            // changing their keys or values breaks those readers.
            atr.putValue(this.LIBRARYTEXT, this.pkgName + "." + this.serviceOrig + "Library");
            atr.putValue(this.MINORLIBRARYVERSION, String.valueOf(this.mVersion));
            man.write(jo);
        } catch (IOException e1) {
        }

        try {
            // Closing the jar stream finishes the archive and also closes the underlying buffered
            // stream.
            jo.close();
        } catch (IOException e) {
            throw new CleanseException("SIP-11128", null, null, e);
        }
        try {
            bo.close();
        } catch (IOException e) {
            throw new CleanseException("SIP-11129", null, null, e);
        }
    }

    /**
     * Put one class file in the jar file.
     * 
     * @param f the class file.
     * @param jo the JAR outputstream.
     * @throws CleanseException Any exceptions.
     */
    private void putFileInJar(File f, JarOutputStream jo) throws CleanseException {
        String act = f.getPath();
        // The entry name is always the package path plus the file name, using "/" as jar entries
        // require. For example, "com/quanotro/address3/AddressStub.class".
        String refName = this.filePkgName + "/" + f.getName();

        BufferedInputStream bi = null;
        try {
            bi = new BufferedInputStream(new FileInputStream(act));
        } catch (FileNotFoundException e) {
            throw new CleanseException("SIP-11130", act, null, e);
        }
        JarEntry je = new JarEntry(refName);
        try {
            jo.putNextEntry(je);
        } catch (IOException e) {
            throw new CleanseException("SIP-11131", je.getName(), null, e);
        }
        // The file is copied in 1024-byte chunks; anz is the count actually read, so only that
        // many bytes are written.
        byte[] buf = new byte[1024];
        int anz;
        try {
            while ((anz = bi.read(buf)) != -1) {
                jo.write(buf, 0, anz);
            }

        } catch (IOException e) {
            throw new CleanseException("SIP-11132", null, null, e);
        }
        try {
            bi.close();
        } catch (IOException e) {
            throw new CleanseException("SIP-11133", null, null, e);
        }
    }

    /**
     * Get a filtered file list.
     * 
     * @param dir the file dir.
     * @param filter the filter.
     * @return a list of files.
     */
    public List<File> getFile(File dir, FileFilter filter) {
        // A path that does not exist also fails this check.
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("Not a directory");
        }
        return handleDirectory(filter, dir);
    }

    /**
     * Create a list of files, that subdirs will be handled by recursively calling this method.
     * 
     * @param filter the filter.
     * @param f the top level directory.
     * @return a file list, so we know what to put in the jar file.
     */
    private List<File> handleDirectory(FileFilter filter, File f) {
        List<File> result = new ArrayList<>();
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                result.addAll(this.handleDirectory(filter, files[i]));
            } else if (filter.accept(files[i])) {
                result.add(files[i]);
            }
        }
        return result;
    }

    /**
     * Only accept files ending with ".class".
     */
    class ClassFileFilter implements FileFilter {

        /**
         * {@inheritDoc}
         */
        public boolean accept(File f) {
            return f.getName().toLowerCase().endsWith(".class");
        }
    }

    /**
     * Compile the java code.
     * 
     * @param fileToCompile the java code.
     * @param classPath the class path under which to run.
     * @throws CleanseException Any exceptions.
     */
    private void compileCode(String fileToCompile, String classPath) throws CleanseException {
        // "-g" asks the compiler for full debug information in the class files.
        String[] comCommand = { fileToCompile, "-g", "-classpath", classPath };

        int retValue = Main.compile(comCommand);

        log.info("#*# RetValue from Compile is " + retValue);
        // javac returns 0 on success; any positive result is treated as a failed compile.
        if (retValue > 0) {
            log.error("Failed to compile " + comCommand[0] + " " + comCommand[1] + " " + comCommand[2] + " "
                    + comCommand[3]);
            throw new CleanseException("SIP-11134", comCommand[0] + " " + comCommand[1] + " " + comCommand[2] + " "
                    + comCommand[3], null, null);
        }
    }

    /**
     * Use the Codegen to make java code from the WSDL. On websphere it calls a java program with the appropriate
     * parameters, otherwise the code generator is run in-process.
     * 
     * @param uri the uri of the WSDL.
     * @throws CleanseException Any exceptions.
     */
    private void makeCode(String uri) throws CleanseException {

        String appName = AppProperties.getInstance().getProperty("cmx.appserver.type");
        log.debug("The appserver is '" + appName + "'");
        // On websphere the generator runs as a separate java process from the generic WSDL jar; on
        // other servers it runs in this JVM.
        if ("websphere".equalsIgnoreCase(appName)) {
            String[] options = { "-jar ", (this.targetFile + "quanotro-cleanse-genericwsdl.jar "), "-o", this.workFile,
                    "-p", this.pkgName, "-s", "-pn", this.port, "-sn", this.serviceOrig, "-f", "-or", "--noBuildXML",
                    "--noWSDL", "-uri", uri };

            // Execute the command
            CommandExecuter commandExecuter = new CommandExecuter();
            try {
                int result = commandExecuter.execute("java", options, true);
                // A non-zero exit code from the external generator is reported with that code.
                if (result != 0) {
                    throw new CleanseException("SIP-11139", String.valueOf(result), null, null);
                }
            } catch (SipRuntimeException exc) {
                throw new CleanseException("SIP-11140", null, null, exc);
            }

        } else {
            // Call the code generator directly in-process.

            String[] options = { "-o", this.workFile, "-p", this.pkgName, "-s", "-pn", this.port, "-sn",
                    this.serviceOrig, "-f", "-or", "--noBuildXML", "--noWSDL", "-uri", uri };
            try {

                CommandLineOptionParser commandLineOptionParser = new CommandLineOptionParser(options);
                CodeGenerationEngine cEngine = new CodeGenerationEngine(commandLineOptionParser);
                cEngine.generate();

            } catch (Exception e) {
                throw new CleanseException("SIP-11135", null, null, e);
            }
        }
    }

    /**
     * @return the name of the jar file to be loaded
     */
    public String getJarName() {
        return this.jarName;
    }

    /**
     * @return the name of the Library class
     * @throws CleanseException Any exceptions.
     */
    public String getLibraryClassName() throws CleanseException {
        // pkgName stays null until createWSDLLibraryInternal has run. Until then, the class name
        // is taken from the manifest of the existing jar.
        if (this.pkgName == null) {
            return this.getClassNameFromJar();
        } else {
            return this.pkgName + "." + this.serviceOrig + "Library";
        }
    }

    /**
     * @return the name of the library
     */
    public String getLibraryName() {
        return this.libraryName;
    }

    /**
     * Test will the jar file we expect to load exists.
     * 
     * @return <code>true</code> if the jar file we expect to load exists and <code>false</code> if not.
     */
    private boolean jarExists() {
        File fName = new File(this.jarName);

        if (fName.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Get the name of the interface class from the jar file.
     * 
     * @return the name of the interface class.
     * @throws CleanseException Any exceptions.
     */
    private String getClassNameFromJar() throws CleanseException {
        File fName = new File(this.jarName);
        try (JarFile jarf = new JarFile(fName)) {

            Manifest man = jarf.getManifest();
            Attributes attributes = man.getMainAttributes();
            // Returns null when the manifest has no LIBRARY-CLASS-NAME attribute.
            return attributes.getValue(this.LIBRARYTEXT);
        } catch (IOException e) {
            throw new CleanseException("SIP-11136", this.jarName, null, e);
        }

    }

    /**
     * Test if the version in the jar file is different to that expected.
     * 
     * @return <code>true</code> if the jar file is different from that expected and <code>false</code> if not.
     * @throws CleanseException Any exceptions.
     */
    private boolean incorrectVersion() throws CleanseException {
        File fName = new File(this.jarName);
        try (JarFile jarf = new JarFile(fName)) {

            Manifest man = jarf.getManifest();
            Attributes attributes = man.getMainAttributes();
            String minorVersionStr = attributes.getValue(this.MINORLIBRARYVERSION);
            // A missing or non-numeric attribute throws NumberFormatException here. It is
            // unchecked, so it is not turned into a CleanseException.
            Integer.parseInt(minorVersionStr);
            if (this.mVersion != Integer.parseInt(minorVersionStr)) {
                log.info("Non Matching version in Jar file " + minorVersionStr + " minor was " + this.mVersion);
                return true;
            } else {
                log.info("Matching version in Jar file " + minorVersionStr + " minor was " + this.mVersion);
                return false;
            }

        } catch (IOException e) {
            throw new CleanseException("SIP-11137", this.jarName, null, e);
        }

    }

    /**
     * Get an instance of the CleanseLibrary.
     * 
     * @param properties the properties passed to the library
     * @return an instance of the CleanseLibrary
     * @throws CleanseException Any exceptions.
     */
    public CleanseLibrary getCleanseLibrary(Properties properties) throws CleanseException {

        // incorrectVersion opens the jar, so it is only evaluated when the jar exists; the ||
        // short-circuits otherwise.
        if (!this.jarExists() || this.incorrectVersion()) {
            // The library is rebuilt at the current minor version, without incrementing, so the
            // new manifest matches what incorrectVersion expects.
            this.createWSDLLibrary(this.mVersion);
            // No need to check and delete work files here, it is done in createWSDLLibrary
        }

        CleanseLibrary library = InteractCleanseImpl.loadCleanseLibraryFromJar(this.jarName, this
                .getLibraryClassName(), properties);
        return library;
    }

}
