/*
 * Reflects over a client class's method, walking its request and response types, and writes the
 * Java source of a cleanse function that calls that method, plus a properties file that describes
 * its parameters. The constructor walks the parameter type through public setters and the return
 * type through public getters. It records one FunctionDetails node per property in inputMap or
 * outputMap, keyed by a name built from up to two ancestors and inserted in pre-order, so a parent
 * always comes before its children. It then gives nodes display names that are unique within each
 * map. generateCode needs that setup: it writes the class shell, parameter arrays and timing, and
 * addCleanseCode writes the body that fills request objects from an input map, makes the call with
 * retries and copies results into the output map.
 */
package com.quanotro.mrm.cleanse.wsdlgenerator;

import com.quanotro.common.SipException;
import com.quanotro.mrm.util.OutputFile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * WSDLFunction
 * 
 * Class used to generate all the java code for executing in-out and out function
 * 
 * Note: The strings "in_" "out_" and instance(s) are constants used in code generation. Please be carefully changing.
 */
public class WSDLFunction {

    /**
     * Shared by every instance; it logs the generator's own tracing, while the generated source
     * uses its own log variable.
     */
    protected static final Logger log = Logger.getLogger(WSDLFunction.class);

    /**
     * Increases only for lines written through writeit; lines written directly with writeToOutfile
     * are not counted.
     */
    private int linecount = 0;
    // class that contains the function
    Class funcClass;
    // the method that is called for the function
    Method funcMethod;
    // flag on if in a loop for the array handler of code.
    boolean loopForArray = false;
    // map of the inputs the for parsing the objects
    LinkedHashMap<String, FunctionDetails> inputMap = new LinkedHashMap<String, FunctionDetails>();
    // map of the outputs the for parsing the objects
    LinkedHashMap<String, FunctionDetails> outputMap = new LinkedHashMap<String, FunctionDetails>();

    /**
     * Constructor for the WSDLFunction
     * 
     * @param c
     * @param m
     */
    public WSDLFunction(Class c, Method m) {
        // Both fields must be set before generateCode runs, since the generated code names
        // funcClass and calls funcMethod by name.
        funcClass = c;
        funcMethod = m;
        // process the input params
        processInputParams(m);
        // process the output params
        processOutputParams(m);
        // Display names can only be given after both maps are fully built, because
        // allocateDisplayName asks a parent how many children it has. Each map is checked for
        // uniqueness on its own, so an input and an output may share a display name.
        allocateDisplayName(outputMap);

        allocateDisplayName(inputMap);
    }

    /**
     * Goes through the map in insertion order, so the first entry to claim a name keeps it and
     * later clashes get a suffix from checkUnique. A primitive directly under the Req or Res root
     * keeps its own name. A primitive whose parent has exactly one child takes the parent's name,
     * so a wrapper Address holding only Value is shown as Address. Other primitives, and
     * non-primitives without a public constructor, use their own name. Non-primitives that have a
     * constructor get no display name here.
     */
    private void allocateDisplayName(Map<String, FunctionDetails> useMap) {
        for (Map.Entry<String, FunctionDetails> entry : useMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.isPrimitive()) {
                FunctionDetails parent = fd.getParent();
                if (parent == null) {
                    log.warn("Something weird is going on we have a primitive with no parent "
                            + fd.getOriginalName());
                } else if (parent.getOriginalName().equals("Res") || parent.getOriginalName().equals("Req")) {
                    // no prefix on object (too many _ will add hard to parse)
                    String dName = checkUnique(fd.getOriginalName(), useMap);
                    fd.setDisplayName(dName);
                } else {
                    // The child count is taken against the same map, so only children recorded
                    // under this parent during the reflection walk are counted.
                    int numberOfChildren = parent.getNumberOfChildren(useMap);
                    if (numberOfChildren == 1) {
                        // use parent name object with single child makes it clearer for use
                        String dName = checkUnique(parent.getOriginalName(), useMap);
                        fd.setDisplayName(dName);
                    } else {
                        String dName = checkUnique(fd.getOriginalName(), useMap);
                        fd.setDisplayName(dName);
                    }
                }
            } else {
                // Nodes marked as having no constructor become option-value parameters in
                // generateCode and need a name of their own there.
                if (!fd.hasConstructor()) {
                    String dName = checkUnique(fd.getOriginalName(), useMap);
                    fd.setDisplayName(dName);
                }
            }
        }
    }

    /**
     * Returns false as soon as any primitive node already carries pName as its display name. Nodes
     * whose display name is still null, and non-primitive nodes, are ignored, so names given to
     * option nodes never block a later name.
     */
    private boolean checkMapForUniqueDisplay(String pName, Map<String, FunctionDetails> useMap) {
        for (Map.Entry<String, FunctionDetails> entry : useMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.getDisplayName() != null) {
                if (fd.isPrimitive()) {
                    if (fd.getDisplayName().equals(pName)) {
                        log.info("found duplicate for " + pName);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Tries the plain name first, then adds a counter that starts at zero. For example, if Name
     * and Name_0 are both taken by primitives, the loop checks Name, then Name_0, then returns
     * Name_1.
     */
    private String checkUnique(String pName, Map<String, FunctionDetails> useMap) {
        String originalName = pName;
        int count = 0;
        while (!checkMapForUniqueDisplay(pName, useMap)) {
            pName = originalName + "_" + count;
            count++;
        }
        return pName;
    }

    /**
     * Method to process the returned information
     * 
     * @param m
     */
    private void processOutputParams(Method m) {
        // The return type is rooted under the name Res, which allocateDisplayName treats as a
        // top-level parent.
        Class retType = m.getReturnType();
        processOutputParams(retType, "Res", outputMap, null);
    }

    /**
     * method to return the function name
     */
    public String getFunctionName() {
        // The Java method name doubles as the generated class name, the descriptor name and the
        // operation invoked on the caller, so it must be a valid Java identifier.
        return funcMethod.getName();
    }

    /**
     * Logs at debug level only, in the map's insertion order.
     */
    public void printInputs() {
        for (Map.Entry<String, FunctionDetails> entry : inputMap.entrySet()) {
            log.debug("Inputs: " + entry.getKey() + " -> " + entry.getValue());

        }
    }

    /**
     * Same as printInputs, for the response tree.
     */
    public void printOutputs() {
        for (Map.Entry<String, FunctionDetails> entry : outputMap.entrySet()) {
            log.debug("Outputs: " + entry.getKey() + " -> " + entry.getValue());
        }
    }

    /**
     * @param bw
     * @throws SipException
     */
    public void generateCode(OutputFile bw, OutputFile pf, String propFileName) throws SipException {
        // write out class structure
        bw.writeToOutfile("class " + getFunctionName() + " implements RealFunction{");
        // The generated class keeps one descriptor plus call counters per instance; the counters
        // are volatile but are updated with += and ++ in the generated cleanse method.
        bw.writeToOutfile("\tCleanseFunctionDescriptor function = null;");
        bw.writeToOutfile("private volatile long numberOfCalls = 0;");
        bw.writeToOutfile("private volatile long totalCallTime = 0;");
        // propFileName is pasted into a Java string literal, so it must not contain unescaped
        // quotes or backslashes.
        bw.writeToOutfile("private WSDLPropertiesManager manager = new WSDLPropertiesManager(\"" + propFileName + "\");");
        // class constructor
        bw.writeToOutfile("\tpublic " + getFunctionName() + "(){");
        bw.writeToOutfile("\t\tfunction = new CleanseFunctionDescriptor();");
        bw.writeToOutfile("\t\t}");
        bw.writeToOutfile("\tpublic void initRealFunction(Properties properties) throws CleanseException{");
        // initialize function with basic information
        writeit(bw, "\t\tfunction.setName(\"" + getFunctionName() + "\");");
        // The generated code expects a variable named log to be in scope where the class is
        // written.
        writeit(bw, "\t\tif (log.isDebugEnabled()){");
        writeit(bw, "\t\t\tlog.debug(\"Function name in init " + getFunctionName() + "\");");
        writeit(bw, "\t\t}");
        writeit(bw, "\t\tfunction.setDescription(\"" + getFunctionName() + "\");");

        // process the inputs setup parameters
        pf.writeToOutfile("#");
        pf.writeToOutfile("# Inputs for " + getFunctionName());
        pf.writeToOutfile("#");
        // The first array element is prefixed with a space and every later one with a comma, which
        // yields a valid Java array initializer even when only some entries are written.
        char commaOrSpace = ' ';
        bw.writeToOutfile("\t\tParameter[] inParms = {");
        for (Map.Entry<String, FunctionDetails> entry : inputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            // Primitive inputs become plain parameters. Their properties line reads uniqueName =
            // displayName , uniqueName, and the file is later read back by the generated
            // WSDLPropertiesManager.
            if (fd.isPrimitive()) {
                bw.writeToOutfile(commaOrSpace + "new Parameter(\"" + fd.getDisplayName() + "\","
                        + fd.getParameterType() + ",\"" + fd.getDisplayUniqueName() + "\")");
                commaOrSpace = ',';
                pf.writeToOutfile(fd.getDisplayUniqueName() + " = " + fd.getDisplayName() + " , "
                        + fd.getDisplayUniqueName());
            }
            // Nodes without a public constructor are written as parameters whose description lists
            // the option values gathered in processInputClass. This check is separate from the
            // primitive one, so a node that passes both is written twice.
            if (!fd.hasConstructor()) {
                bw.writeToOutfile(commaOrSpace + "new Parameter(\"" + fd.getDisplayName() + "\","
                        + fd.getParameterType() + ",\"" + fd.getOptionDescription() + "\")");
                commaOrSpace = ',';
                pf.writeToOutfile(fd.getDisplayUniqueName() + " = " + fd.getDisplayName() + " , "
                        + fd.getOptionDescription());
            }
        }
        bw.writeToOutfile("\t\t};");
        writeit(bw, "manager.createInputs(function, inParms);");


        // process the outputs setup parameters
        pf.writeToOutfile("#");
        pf.writeToOutfile("# Outputs for " + getFunctionName());
        pf.writeToOutfile("#");
        bw.writeToOutfile("\t\tParameter[] outParms = {");
        commaOrSpace = ' ';
        // Only primitive outputs are exposed as parameters; intermediate objects are only walked
        // through when results are read.
        for (Map.Entry<String, FunctionDetails> entry : outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.isPrimitive()) {
                bw.writeToOutfile(commaOrSpace + "new Parameter(\"" + fd.getDisplayName() + "\","
                        + fd.getParameterType() + ",\"" + fd.getDisplayUniqueName() + "\")");
                commaOrSpace = ',';
                pf.writeToOutfile(fd.getDisplayUniqueName() + " = " + fd.getDisplayName() + " , "
                        + fd.getDisplayUniqueName());
            }
        }
        bw.writeToOutfile("\t\t};");
        writeit(bw, "manager.createOutputs(function, outParms);");

        // close up init
        bw.writeToOutfile("}");

        // start cleanse code
        bw.writeToOutfile(" \tpublic void cleanse(Map context, Map input, Map output) throws CleanseException {");

        // setup start time
        bw.writeToOutfile("// Start cleanse timer");
        // The measured time covers building the caller, filling the request, the retries and
        // reading the results.
        bw.writeToOutfile("long startTime = System.currentTimeMillis();");
        // class to be invoked
        bw.writeToOutfile(funcClass.getCanonicalName() + " caller;");
        bw.writeToOutfile("try {");
        // configContext, uri, service and port must be in scope in the enclosing generated source,
        // because the generated constructor call and error arrays refer to them.
        bw.writeToOutfile("caller  = new " + funcClass.getCanonicalName() + "(configContext);");

        // These debug lines log the client options before and after the two settings below change,
        // so the effect of the overrides can be checked in the logs.
        bw.writeToOutfile("log.debug(\"Chunked before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CHUNKED));");
        bw.writeToOutfile("log.debug(\"reuse before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.REUSE_HTTP_CLIENT));");
        bw.writeToOutfile("log.debug(\"multithread before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.MULTITHREAD_HTTP_CONNECTION_MANAGER));");
        bw.writeToOutfile("log.debug(\"connection timeout before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CONNECTION_TIMEOUT));");
        bw.writeToOutfile("log.debug(\"socket timeout before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.SO_TIMEOUT));");
        bw.writeToOutfile("log.debug(\"cached httpClient before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CACHED_HTTP_CLIENT));");
        // Chunking is turned off before any call is made; each generated cleanse call builds a new
        // caller and sets this again.
        bw.writeToOutfile("caller._getServiceClient().getOptions().setProperty(HTTPConstants.CHUNKED, false);");
        // set the socket timeout to 60 seconds
        bw.writeToOutfile("caller._getServiceClient().getOptions().setProperty(HTTPConstants.SO_TIMEOUT, 60000);");
        bw.writeToOutfile("log.debug(\"Chunked after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CHUNKED));");
        bw.writeToOutfile("log.debug(\"reuse after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.REUSE_HTTP_CLIENT));");
        bw.writeToOutfile("log.debug(\"multithread after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.MULTITHREAD_HTTP_CONNECTION_MANAGER));");
        bw.writeToOutfile("log.debug(\"connectontimeout after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CONNECTION_TIMEOUT));");
        bw.writeToOutfile("log.debug(\"socket timeout after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.SO_TIMEOUT));");
        bw.writeToOutfile("log.debug(\"cached httpClient after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CACHED_HTTP_CLIENT));");

        // A failure while building the caller or setting its options is turned into a
        // CleanseException right away, without any retry.
        bw.writeToOutfile("} catch (AxisFault e) {");
        bw.writeToOutfile("log.debug(\"Axis Fault was \"+ e.getMessage());");

        // rethrow the axis fault as a cleanse exception
        bw.writeToOutfile("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile("}");

        // do the cleanse functionality
        addCleanseCode(bw);

        // calculate performanace diagnostics
        bw.writeToOutfile("totalCallTime += (System.currentTimeMillis() - startTime );");
        bw.writeToOutfile("numberOfCalls ++;");
        // Because the count is tested after the increment, the average is logged on call 1, 10001,
        // 20001 and so on.
        bw.writeToOutfile("if (numberOfCalls%10000 == 1) log.info(\"Average time per call to" + getFunctionName()
                + " is \"+ (totalCallTime / numberOfCalls) + \"ms Total number of calls is \" + numberOfCalls);");

        // close cleanse code
        bw.writeToOutfile("\t}");
        // return the function descriptor
        bw.writeToOutfile("\tpublic CleanseFunctionDescriptor getFunctionDescriptor() {");
        bw.writeToOutfile("\t\treturn function;");
        bw.writeToOutfile("\t}");
        // close out everything
        bw.writeToOutfile("}");
    }

    /**
     * Writes the body of the generated cleanse method. Bulk input arrives as a list of row maps
     * under EVERYTHING, and bulk output goes back as a list under EVERYTHING_BACK in the caller's
     * original map. The first loop declares and fills request objects, the second declares result
     * holders, then comes the retried call, and the last loop copies results into output.
     * loopForArray must be false on entry and is reset after each phase that opens a row loop.
     */
    private void addCleanseCode(OutputFile bw) throws SipException {
        // initialization of information
        writeit(bw, "int rowsToProcess = 1;");
        // check to see if we have a single row or a bulk row
        writeit(bw, "// check to see if we have a single map or a bulk invocation call.");
        // The generated cast is unchecked, so a value under EVERYTHING that is not a list of maps
        // fails with ClassCastException when the generated code runs.
        writeit(bw, "ArrayList<Map<String, Object>> multiRows = (ArrayList<Map<String, Object>>)input.get(\"EVERYTHING\");");
        writeit(bw, "ArrayList<Map<String, Object>> outRows = null;");
        // origOutput keeps the caller's map because output is replaced by a fresh map for each
        // bulk row.
        writeit(bw, "Map origOutput = output;");
        writeit(bw, "if (multiRows == null){");
        writeit(bw, "\t//single object");
        writeit(bw, "} else {");
        writeit(bw, "\trowsToProcess = multiRows.size();");
        writeit(bw, "\t// create ArrayList for the output to be placed in");
        writeit(bw, "\toutRows = new ArrayList<Map<String, Object>>(rowsToProcess);");
        // rowsToProcess defaults to one, so the later row loops also run exactly once for a
        // single-map call.
        writeit(bw, "\toutput = new HashMap<String, Object>();");
        // Without an output array no output loop is written below, so a bulk call cleanses each
        // row on its own and returns the rows under "EVERYTHING_BACK".
        boolean outputLoop = false;
        // Only one output entry whose parent is an array is enough to turn on the array output
        // path.
        for (FunctionDetails fd : outputMap.values()) {
            outputLoop |= fd.getParent() != null && fd.getParent().isArray();
        }
        if (!outputLoop) {
            // The recursive call receives a row map, which lacks EVERYTHING, so it takes the
            // single-object path; each row gets its own caller and retry loop.
            writeit(bw, "\tfor (Map<String, Object> row : multiRows){");
            writeit(bw, "\t\tcleanse(context, row, output);");
            writeit(bw, "\t\toutRows.add(output);");
            writeit(bw, "\t\toutput = new HashMap<String, Object>();");
            writeit(bw, "\t}");
            writeit(bw, "\torigOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeit(bw, "\treturn;");
        }
        writeit(bw, "}");

        // declare in parms/constructors
        writeit(bw, "// declare and set all inputs");
        // Request objects are declared and filled in the map's pre-order. A parent's declaration
        // is therefore written before any child calls a setter on it.
        for (Map.Entry<String, FunctionDetails> entry : inputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            // Only constructible objects are declared here; primitives are read from the input map
            // and option nodes are assigned from getOptionToCode.
            if (!fd.isPrimitive() && fd.hasConstructor()) {
                writeit(bw, fd.getClassString() + " " + fd.getInNameRaw() + fd.getInputAllocationString() + ";");
                if (fd.isArray()) {
                    // need an array handler to loop through the input objects
                    if (!loopForArray) {
                        // The first array input opens a row loop that stays open for every later
                        // input, so each row fills one element of each array. Inside the loop,
                        // input points at row i when the call is bulk.
                        writeit(bw, "for (int i = 0; i < rowsToProcess; i++){");
                        // if we are bulking we can switch our input to the correct position in the record set
                        writeit(bw, "\tif (multiRows != null){");
                        writeit(bw, "\t\tinput = multiRows.get(i);");
                        writeit(bw, "\t}");
                        loopForArray = true;
                    }
                    // Runs once per row inside the generated loop, creating that row's element
                    // instance.
                    writeit(bw, fd.getInNameInstance() + fd.getInputDeclarationArray() + ";");
                }
            }
            if (fd.isPrimitive()) {
                // The input key is passed through manager.getName, so the properties file can
                // rename a parameter without regenerating the code.
                writeit(bw, " Object " + fd.getInNameRaw() + "_obj = input.get(manager.getName(\"" + fd.getDisplayName()
                        + "\"));");
                // A missing or null input value leaves that property unset on the request object
                // instead of writing null into it.
                writeit(bw, " if (" + fd.getInNameRaw() + "_obj != null ) {");
                FunctionDetails parentfd = fd.getParent();
                writeit(bw, parentfd.getInNameInstance() + "." + fd.getSetMethodName() + "("
                        + fd.getCastString(fd.getInNameRaw() + "_obj") + ");");

                writeit(bw, "}");
            } else {
                // Links a constructed child into its parent at the point where the child is
                // declared; the child's own fields are filled by the entries that follow it.
                if ((fd.getParent() != null) && fd.hasConstructor()) {
                    FunctionDetails parentfd = fd.getParent();
                    writeit(bw, parentfd.getInNameInstance() + "." + fd.getSetMethodName() + "("
                            + fd.getInNameInstance() + ");");
                }
                // if there is no constructor we will choose an option value
                if (!fd.hasConstructor()) {
                    writeit(bw, fd.getOptionToCode());
                }
            }
        }
        // closure of array handler
        if (loopForArray) {
            // Closes the input row loop before the call, so one call carries all rows in its
            // arrays.
            writeit(bw, "}");
            loopForArray = false;
        }

        // declare out parms/res
        writeit(bw, "// declare all outputs");
        for (Map.Entry<String, FunctionDetails> entry : outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            // Every output node is declared, including the root, whose raw name must come out as
            // out_res because the call below assigns to out_res.
            writeit(bw, fd.getClassString() + " " + fd.getOutNameRaw() + fd.getOutputAllocationString() + ";");
        }
        // start try loop
        bw.writeToOutfile("// allow each call to try three times");
        // Each attempt runs inside the loop; the break after the finally block leaves the loop
        // after the first attempt that does not throw.
        bw.writeToOutfile("int retryCount = 3;");
        bw.writeToOutfile("for (int j=0; j < retryCount; j++) {");
        bw.writeToOutfile("try {");

        // do the call
        bw.writeToOutfile("// make the call");
        bw.writeToOutfile("log.debug(\"Making the call to function\");");
        // Arguments are the top-level input nodes, those without a parent, in map order; normally
        // that is only the single Req object.
        bw.writeToOutfile("out_res = caller." + getFunctionName() + "(");
        char spaceOrComma = ' ';
        for (Map.Entry<String, FunctionDetails> entry : inputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.getParent() == null) {
                bw.writeToOutfile(spaceOrComma + fd.getInNameRaw() + "");
                spaceOrComma = ',';
            }
        }
        bw.writeToOutfile(");");


        bw.writeToOutfile("} catch (AxisFault e) {");
        bw.writeToOutfile("log.debug(\"Axis Fault was \"+ e.getMessage());");
        // had a read timeout retry logic
        bw.writeToOutfile("if ((j != (retryCount - 1)) && e.getMessage().equals(\"Read timed out\")) {");
        // Only a read timeout on an attempt other than the last is retried. With retryCount 3,
        // attempts 0 and 1 may retry and attempt 2 rethrows. Any other fault is thrown at once.
        bw.writeToOutfile("log.warn(\"Got a read time out error retrying, count is \"+j);");
        bw.writeToOutfile("continue;");
        bw.writeToOutfile("}");
        bw.writeToOutfile("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile("} catch (RemoteException e) {");
        bw.writeToOutfile("String err[] = { \"Remote Exception\", uri,service,port,  e.getLocalizedMessage()};");
        bw.writeToOutfile("throw new CleanseException(\"SIP-11121\", err, null, e);");
        // close up try loop.
        bw.writeToOutfile("} finally {");
        bw.writeToOutfile("try {");
        // The finally block runs on every attempt, including one that is about to continue, so the
        // transport is cleaned up before each retry. A fault during cleanup replaces any exception
        // already thrown.
        bw.writeToOutfile("caller._getServiceClient().cleanupTransport();");
        bw.writeToOutfile("} catch (AxisFault e) {");
        bw.writeToOutfile("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile("} // close catch");
        bw.writeToOutfile("} // close finally");
        bw.writeToOutfile("// if we get to here we have processed with no exception");
        bw.writeToOutfile("// we should break the loop");
        // This is reached only when the try completed, because every catch path either continues
        // or throws.
        bw.writeToOutfile("break;");
        // close up for loop
        bw.writeToOutfile("} // end of for loop");

        // process out
        writeit(bw, "// process the result");
        // Output nodes are read in pre-order, so a parent's holder is assigned before any child
        // reads from it.
        for (Map.Entry<String, FunctionDetails> entry : outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.getParent() != null) {

                FunctionDetails fdParent = fd.getParent();
                // The first output whose parent is an array opens the row loop, and later outputs
                // are written inside it.
                if (fdParent.isArray() && !loopForArray) {
                    loopForArray = true;
                    writeit(bw, "for (int i = 0; i < rowsToProcess; i++){");
                }
                // A null parent result skips its child, which keeps its declared initial value and
                // is not added to output.
                writeit(bw, "if (" + fdParent.getOutNameRaw() + " != null ) {");
                writeit(bw, fd.getOutNameRaw() + " = " + fdParent.getOutNameInstance() + "." + fd.getGetMethodName()
                        + "();");
                if (fd.isPrimitive()) {
                    // Values are stored under manager.getName of the display name, matching the
                    // keys declared by createOutputs.
                    writeit(bw, "output.put(manager.getName(\"" + fd.getDisplayName() + "\"),"
                            + fd.getCastFromString(fd.getOutNameInstance()) + ");");
                }
                writeit(bw, "}");
            }
        }
        // close arf of out loop

        if (loopForArray) {
            // For bulk calls each row's results go into outRows, and a fresh map is started for
            // the next row; a single call keeps writing into the caller's map.
            writeit(bw, "if (multiRows != null){");
            writeit(bw, "\t// add the new output row to the arraylist for return");
            writeit(bw, "outRows.add(output);");
            writeit(bw, "// create new storage for next record");
            writeit(bw, "output = new HashMap<String, Object>();");
            writeit(bw, "}");
            writeit(bw, "}");
            // This runs after the row loop, putting the finished list into the caller's original
            // map.
            writeit(bw, "\tif (multiRows != null){");
            writeit(bw, "\t\t\torigOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeit(bw, "}");
            // The flag is reset so that a later generateCode call on the same instance starts with
            // no loop open.
            loopForArray = false;
        }
    }

    /**
     * Every parameter is rooted at the name Req. More than one parameter is logged as an error but
     * still processed.
     */
    private void processInputParams(Method m) {
        Class[] parmC = m.getParameterTypes();
        if (parmC.length > 1) {
            log.error("Only 1 parameter should ever be available for Request parent something is wrong");
        }
        for (int i = 0; i < parmC.length; i++) {
            log.debug("--- Top Input Parm is " + parmC[i]);
            processInputParams(parmC[i], "Req", inputMap, null);
        }
    }

    /**
     * Records one node for a setter parameter type and, for non-primitives, recurses into its
     * setters. The key uses at most the grandparent and parent names: Req, then Req_Address, then
     * Req_Address_City, while a child Code of City is keyed Address_City_Code. A put with an
     * existing key replaces that entry in place.
     */
    private void processInputParams(Class cl, String paramName, Map useMap, FunctionDetails parent) {
        String uniqueName = paramName;
        if (parent != null) {
            FunctionDetails grandParent = parent.getParent();
            if (grandParent != null) {
                // The key uses original names only, not display names, so keys are fixed before
                // allocateDisplayName runs.
                uniqueName = grandParent.getOriginalName() + "_" + parent.getOriginalName() + "_" + paramName;
            } else {
                uniqueName = parent.getOriginalName() + "_" + paramName;
            }
        }
        // The node is stored before the self-reference checks, so a node whose type repeats its
        // parent's or grandparent's type is kept as an entry but is not expanded.
        FunctionDetails cur = new FunctionDetails(uniqueName, paramName, cl, parent);
        // check to see if self reference is in parent objects.
        useMap.put(uniqueName, cur);
        if (cur.isPrimitive()) {
            log.debug("Inp Name '" + cur.getInternalUniqueName() + "' '" + cur.getClassString() + "'");
        } else {

            log.debug("Inp Not primitive Name '" + cur.getInternalUniqueName() + "' " + cur.getClassString());
            if (parent != null) {
                // Class names are compared as strings, and only two levels up; this stops a type
                // that contains itself directly or through one intermediate type.
                if (parent.getClassString().equals(cur.getClassString())) {
                    log.debug("Inp Stopping endless tail chasing of class containing refernce from parent");
                    log.debug("Inp Self Reference '" + cur.getInternalUniqueName() + "' " + cur.getClassString()
                            + " from " + parent.getInternalUniqueName());
                    return;
                }
                if (parent.getParent() != null) {
                    if (parent.getParent().getClassString().equals(cur.getClassString())) {
                        log.debug("Inp Stopping endless tail chasing of class containing reference from Grandparent");
                        log.debug("Inp Self Reference '" + cur.getInternalUniqueName() + "' " + cur.getClassString()
                                + " from " + parent.getInternalUniqueName());
                        return;
                    }
                }
            }


            // Recursion goes on through processInputClass, processMethod and processInputMethod
            // back to this method, with cur as the new parent.
            processInputClass(cur);
        }
    }

    /**
     * @param func
     */
    private void processInputClass(FunctionDetails func) {
        // For array types the component type is walked, so array elements get the same setter tree
        // as a single object.
        Class cl = func.getStoredClass();

        String prefix = "set";

        if (cl.isArray()) {
            log.debug("*-** This class " + cl.toString() + " is an Array its component is "
                    + cl.getComponentType());
            cl = cl.getComponentType();
        }

        // processMethod already recurses into each setter it counts; the count only decides
        // whether to look for constructors and option fields.
        int count = processMethod(cl, prefix, func);
        if (count == 0) {
            // no set methods were found
            int consCount = 0;
            // getDeclaredConstructors includes non-public ones, so the public check below is what
            // decides constructibility.
            Constructor[] c = cl.getDeclaredConstructors();
            for (Constructor cons : c) {
                if ((cons.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) {
                    log.debug("*-*** Constructor " + cons);
                    consCount++;
                }
            }
            // A class with no setters and no public constructor is treated as a fixed set of
            // values: each public field whose type is the class itself becomes a selection option.
            if (consCount == 0) {
                log.debug("*-* This class " + cl.toString() + " is being set as having no constructor");
                // check for fields that can be used as set methods
                func.setNoConstructor();
                Object[] t = null;
                Field[] f = cl.getDeclaredFields();
                for (Field field : f) {
                    if ((field.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) {
                        if (field.getType() == cl) {
                            log.debug("*-*-** Field " + field + " class '" + field.getType() + "' " + field.getName());
                            func.addSelectionOption(field.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts public declared methods whose names start with prefix and sends each one to
     * processInputMethod. getDeclaredMethods leaves out inherited methods, so methods from
     * superclasses are never walked.
     */
    private int processMethod(Class cl, String prefix, FunctionDetails func) {
        Method[] m = cl.getDeclaredMethods();
        int count = 0;
        for (Method meth : m) {
            if ((meth.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) {
                if (meth.getName().startsWith(prefix)) {
                    if (!meth.getName().equals("getOMElement") && !meth.getName().equals("getPullParser")) {
                        // Drops the first three characters, which matches only three-letter
                        // prefixes such as set; setCity gives City.
                        String tName = meth.getName().substring(3);
                        log.debug(" prefix Name from method is " + tName + " method is " + meth.toString() + " func is "
                                + func);
                        processInputMethod(meth, tName, inputMap, func);
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Expects a setter with at least one parameter: extra parameters are logged and ignored, and
     * with none, parmC[0] throws ArrayIndexOutOfBoundsException.
     */
    private void processInputMethod(Method meth, String tName, Map inputMap, FunctionDetails parent) {

        Class[] parmC = meth.getParameterTypes();
        if (parmC.length > 1) {
            log.error("More than one parameter on class call cannot handle");
        }
        log.debug("+++ Method name is '" + tName + "' class is '" + parmC[0] + "' parent is '" + parent + "'");
        // The property name tName becomes the child's original name and the last part of its key.
        processInputParams(parmC[0], tName, inputMap, parent);
    }

    /**
     * Method that recursively process the method to retrieve the methods used in the inparms/response
     * 
     * @param cl
     */
    private void processOutputParams(Class cl, String paramName, Map useMap, FunctionDetails parent) {
        // Mirrors processInputParams for getter return types, building keys with the same
        // two-ancestor rule and the same parent and grandparent stop.
        String uniqueName = paramName;
        if (parent != null) {
            FunctionDetails grandParent = parent.getParent();
            if (grandParent != null) {
                uniqueName = grandParent.getOriginalName() + "_" + parent.getOriginalName() + "_" + paramName;
            } else {
                uniqueName = parent.getOriginalName() + "_" + paramName;
            }
        }
        FunctionDetails cur = new FunctionDetails(uniqueName, paramName, cl, parent);
        // check to see if self reference is in parent objects.
        useMap.put(uniqueName, cur);
        if (cur.isPrimitive()) {
            log.debug(" Name '" + cur.getInternalUniqueName() + "' '" + cur.getClassString() + "'");
        } else {
            log.debug(" Not primitive Name '" + cur.getInternalUniqueName() + "' " + cur.getClassString());
            if (parent != null) {
                log.debug("Cur = " + cur.getClassString() + " Par = " + parent.getClassString());
                if (parent.getClassString().equals(cur.getClassString())) {
                    log.debug("Stopping endless tail chasing of class containing refernce from parent");
                    log.debug("Self Reference '" + cur.getInternalUniqueName() + "' " + cur.getClassString()
                            + " from " + parent.getInternalUniqueName());
                    return;
                }
                if (parent.getParent() != null) {
                    log.debug("Cur = " + cur.getClassString() + "Gpr = " + parent.getParent().getClassString());
                    if (parent.getParent().getClassString().equals(cur.getClassString())) {
                        log.debug("Stopping endless tail chasing of class containing reference from Grandparent");
                        log.debug("Self Reference '" + cur.getInternalUniqueName() + "' " + cur.getClassString()
                                + " from " + parent.getInternalUniqueName());
                        return;
                    }
                }
            }


            // Unlike the input side, output nodes need no constructor check, since the generated
            // code only calls getters on returned objects.
            processOutputClass(cur.getStoredClass(), useMap, cur);
        }
    }

    /**
     * @param cl
     * @param useMap
     * @param parent
     */
    private void processOutputClass(Class cl, Map useMap, FunctionDetails parent) {
        // Array results are walked through their component type, and the generated output code
        // reads each row through the instance name.
        if (cl.isArray()) {
            log.debug("This class " + cl.toString() + " is an Array its component is "
                    + cl.getComponentType());
            cl = cl.getComponentType();
        }

        // Only declared public getters are walked, so getClass and other inherited methods are
        // left out.
        Method[] m = cl.getDeclaredMethods();
        for (Method meth : m) {
            if ((meth.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) {
                if (meth.getName().startsWith("get")) {
                    // These named getters are excluded from the result tree and never become
                    // output nodes.
                    if (!meth.getName().equals("getOMElement") && !meth.getName().equals("getPullParser")
                            && !meth.getName().equals("getExtraElement")) {
                        log.debug(" getter " + meth.toString() + " name "
                                + meth.getName().substring(3));
                        // substring(3) removes get, so getStatus adds a child named Status under
                        // parent.
                        processOutputParams(meth.getReturnType(), meth.getName().substring(3), useMap, parent);
                    }
                }
            }
        }
    }

    /**
     * Logs the return type and each parameter type of a method through reportClass, at debug
     * level.
     */
    private void processMethod(Method m) {
        Class retC = m.getReturnType();
        reportClass(retC);
        Class[] parmC = m.getParameterTypes();
        for (Class c : parmC) {
            reportClass(c);
        }
    }

    private void reportClass(Class c) {
        // getCanonicalName may return null for local or anonymous classes; the value is only
        // concatenated into the log text.
        log.debug("Class:" + c.getCanonicalName());
        Package p = c.getPackage();
        log.debug("Package: " + ((p != null) ? p.getName() : "-- No Package --"));
        printMembers(c.getConstructors(), "Constuctors");
        printMembers(c.getFields(), "Fields");
        printMembers(c.getDeclaredMethods(), "Declared Methods");
        printClasses(c);
    }

    /**
     * Public and non-public fields and constructors are both logged as passed in, while methods
     * are filtered to public ones here. An empty array logs a single no-members line.
     */
    private void printMembers(Member[] mbrs, String s) {
        log.debug(s);
        for (Member mbr : mbrs) {
            if (mbr instanceof Field)
                log.debug("  " + ((Field) mbr).toGenericString());
            else if (mbr instanceof Constructor)
                log.debug("  " + ((Constructor) mbr).toGenericString());
            else if (mbr instanceof Method) {
                Method meth = (Method) mbr;
                int mod = meth.getModifiers();
                if ((mod & Modifier.PUBLIC) == Modifier.PUBLIC) {
                    log.debug("  " + meth.toGenericString());
                }
            }

        }
        if (mbrs.length == 0)
            log.debug("  -- No --" + s);
    }

    private void printClasses(Class<?> c) {
        log.debug("Classes:");
        // getClasses returns public member classes, including inherited ones.
        Class<?>[] clss = c.getClasses();
        for (Class<?> cls : clss)
            log.debug("  " + cls.getCanonicalName());
        if (clss.length == 0)
            log.debug("  -- No member interfaces, classes, or enums --");
    }

    /**
     * Write to output stream, and keep track of lines written.
     * 
     * @param bw The output to write to
     * @param text The String to write
     * @throws SipException Should the write fail.
     */
    private void writeit(OutputFile bw, String text) throws SipException {
        // Any SipException from the write propagates before the counter is increased, so linecount
        // counts only successful writes.
        bw.writeToOutfile(text);
        linecount++;
    }
}
