package com.quanotro.mrm.cleanse.runtime;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.interact.InteractCleanseImpl;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.dbadapters.CleanseListAdapter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.wsdlgenerator.WSDLGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Runs a cleanse function on one record. The function is evaluated by its type:
 * <ul>
 * <li>java: the function of the same name in its cleanse library, called as
 * {@link CleanseFunction#cleanse(Map, Map, Map) cleanse(context, input, output)};</li>
 * <li>graph: the components of its data graph, each run once its linked inputs are known; the
 * links with no target give the outputs;</li>
 * <li>condition: the condition graph of the case value given in the input "condition" (or of the
 * default case value);</li>
 * <li>regexp: the first input with the source expression replaced by the target expression;</li>
 * <li>list: the output string of the first cleanse list item that matches the first input;</li>
 * <li>constant: the constant value of the component.</li>
 * </ul>
 * Libraries are taken from the global libraries of the cleanse server (keyed by class name) and
 * otherwise loaded once per evaluator. An evaluator is used by one thread at a time.
 */
public class FunctionEvaluator {

    private static final Logger log = Logger.getLogger(FunctionEvaluator.class);

    /** the name of the input that selects the case of a condition function */
    static final String CONDITION_INPUT = "condition";

    private final ConnectionData connectionData;
    private final Map globalLibraries;
    /** libraries loaded by this evaluator, by class name */
    private final Map localLibraries = new HashMap();
    /** cleanse list items, by function rowid */
    private final Map cleanseLists = new HashMap();

    /**
     * @param connectionData the ORS database of the functions
     * @param globalLibraries the libraries initialized by the cleanse server, by class name
     */
    public FunctionEvaluator(ConnectionData connectionData, Map globalLibraries) {
        this.connectionData = connectionData;
        this.globalLibraries = globalLibraries;
    }

    /**
     * Evaluates the function on one record.
     *
     * @param function the function to run
     * @param context the context of the call ("connectionData", "functionLoggers", "loggingPath")
     * @param inputs the input values by input parameter name
     * @param outputs receives the output values by output parameter name
     */
    public void evaluate(Function function, Map context, Map inputs, Map outputs) throws CleanseException {
        String type = function.getTypeCode();
        if (Function.GRAPH_FUNCTION.equals(type)) {
            evaluateGraph(function.getDataGraph(), context, inputs, outputs);
        } else if (Function.CONDITION_FUNCTION.equals(type)) {
            Object value = inputs.get(CONDITION_INPUT);
            DataGraph graph = null;
            if (value != null) {
                graph = (DataGraph) function.getConditionGraphs().get(value.toString());
            }
            if (graph == null) {
                graph = (DataGraph) function.getConditionGraphs().get(function.getDefaultConditionValue());
            }
            if (graph == null) {
                throw new CleanseException("SIP-11065", null, "No condition graph for value '" + value + "' of function "
                        + function.getName(), null);
            }
            evaluateGraph(graph, context, inputs, outputs);
        } else if (Function.REGULAR_EXPRESSION_FUNCTION.equals(type)) {
            Object value = firstInput(function, inputs);
            if (value != null) {
                outputs.put(firstOutputName(function), value.toString().replaceAll(function.getSourceRegexp(),
                        function.getTargetRegexp()));
            }
        } else if (Function.CLEANSE_LIST_FUNCTION.equals(type)) {
            Object value = firstInput(function, inputs);
            if (value != null) {
                outputs.put(firstOutputName(function), lookup(function, value.toString()));
            }
        } else if (Function.JAVA_FUNCTION.equals(type)) {
            CleanseFunction cleanseFunction = getLibrary(function.getLibrary()).getCleanseFunction(function.getName());
            if (cleanseFunction == null) {
                throw new CleanseException("SIP-11099", function.getName(), "Couldn't find function '" + function.getName()
                        + "' in library '" + function.getLibrary().getName() + "'", null);
            }
            cleanseFunction.cleanse(context, inputs, outputs);
        } else {
            throw new CleanseException("SIP-11065", null, "Unknown type '" + type + "' of function " + function.getName(),
                    null);
        }
    }

    /**
     * Runs every component of the graph once, after the components that feed it, then copies the
     * values linked to the graph's outputs.
     */
    private void evaluateGraph(DataGraph graph, Map context, Map inputs, Map outputs) throws CleanseException {
        if (graph == null) {
            throw new CleanseException("SIP-11065", null, "Graph function has no graph", null);
        }
        Map componentOutputs = new HashMap();
        Set running = new HashSet();
        for (Iterator iter = graph.getGraphComponents().iterator(); iter.hasNext(); ) {
            GraphComponent component = (GraphComponent) iter.next();
            if (!component.isDeleted()) {
                evaluateComponent(graph, component, context, inputs, componentOutputs, running);
            }
        }
        for (Iterator iter = graph.getLinks().iterator(); iter.hasNext(); ) {
            GraphLink link = (GraphLink) iter.next();
            if (!link.isDeleted() && link.getTargetFunction() == null) {
                outputs.put(targetName(graph, link), sourceValue(graph, link, inputs, componentOutputs));
            }
        }
    }

    private Map evaluateComponent(DataGraph graph, GraphComponent component, Map context, Map graphInputs,
            Map componentOutputs, Set running) throws CleanseException {
        Map result = (Map) componentOutputs.get(component);
        if (result != null) {
            return result;
        }
        if (!running.add(component)) {
            throw new CleanseException("SIP-11065", null, "Cycle in graph of function " + graph.getFunction().getName(),
                    null);
        }
        Function function = component.getFunction();
        Map input = new HashMap();
        for (Iterator iter = graph.getLinks().iterator(); iter.hasNext(); ) {
            GraphLink link = (GraphLink) iter.next();
            if (!link.isDeleted() && link.getTargetFunction() == component) {
                if (link.getSourceFunction() != null) {
                    evaluateComponent(graph, link.getSourceFunction(), context, graphInputs, componentOutputs, running);
                }
                input.put(targetName(graph, link), sourceValue(graph, link, graphInputs, componentOutputs));
            }
        }
        result = new HashMap();
        if (Function.CONSTANT_FUNCTION.equals(function.getTypeCode())) {
            result.put(firstOutputName(function), component.getConstantValue());
        } else {
            evaluate(function, context, input, result);
        }
        if (component.getLoggingIndicator()) {
            logComponent(context, function, input, result);
        }
        running.remove(component);
        componentOutputs.put(component, result);
        return result;
    }

    /**
     * @return the value at the source of the link: a graph input, or an output of its component
     */
    private Object sourceValue(DataGraph graph, GraphLink link, Map graphInputs, Map componentOutputs) {
        GraphComponent source = link.getSourceFunction();
        if (source == null) {
            return graphInputs.get(parameterName(link.getSourceParameterName(), link.getSourceParameterId(),
                    graph.getFunction().getInputs()));
        }
        Map values = (Map) componentOutputs.get(source);
        return values == null ? null : values.get(parameterName(link.getSourceParameterName(),
                link.getSourceParameterId(), source.getFunction().getOutputs()));
    }

    private String targetName(DataGraph graph, GraphLink link) {
        List parameters = link.getTargetFunction() == null ? graph.getFunction().getOutputs() : link.getTargetFunction()
                .getFunction().getInputs();
        return parameterName(link.getTargetParameterName(), link.getTargetParameterId(), parameters);
    }

    /**
     * @return the name as stored on the link, or else the name of the parameter with the rowid
     */
    private static String parameterName(String name, String rowid, List parameters) {
        if (name != null) {
            return name;
        }
        for (Iterator iter = parameters.iterator(); iter.hasNext(); ) {
            FunctionParameter parameter = (FunctionParameter) iter.next();
            if (parameter.getRowid() != null && parameter.getRowid().equals(rowid)) {
                return parameter.getName();
            }
        }
        return rowid;
    }

    private static Object firstInput(Function function, Map inputs) {
        if (function.getInputs().isEmpty()) {
            return null;
        }
        return inputs.get(((FunctionParameter) function.getInputs().get(0)).getName());
    }

    private static String firstOutputName(Function function) throws CleanseException {
        if (function.getOutputs().isEmpty()) {
            throw new CleanseException("SIP-11065", null, "Function " + function.getName() + " has no output", null);
        }
        return ((FunctionParameter) function.getOutputs().get(0)).getName();
    }

    /**
     * Goes through the cleanse list in sequence order. An item of expression style 'R' matches by
     * regular expression and gives the value with the match replaced by its output string; any
     * other item matches the whole value and gives its output string. Without a match the value is
     * returned unchanged.
     */
    private String lookup(Function function, String value) throws CleanseException {
        List items = (List) cleanseLists.get(function.getRowid());
        if (items == null) {
            try {
                items = new CleanseListAdapter().getAllCleanseListItems(connectionData, function.getRowid());
            } catch (ReposException exc) {
                throw new CleanseException("SIP-11065", null, "Couldn't load the cleanse list " + function.getName(), exc);
            }
            cleanseLists.put(function.getRowid(), items);
        }
        for (Iterator iter = items.iterator(); iter.hasNext(); ) {
            ReposCleanseListItemDataObject item = (ReposCleanseListItemDataObject) iter.next();
            String match = item.getMatchString();
            String output = item.getOutputString() == null ? "" : item.getOutputString();
            if ("R".equalsIgnoreCase(item.getExpressionStyle())) {
                if (match != null && java.util.regex.Pattern.compile(match).matcher(value).find()) {
                    return value.replaceAll(match, output);
                }
            } else if (value.equals(match)) {
                return output;
            }
        }
        return value;
    }

    /**
     * @return the initialized library of the function library
     */
    private CleanseLibrary getLibrary(FunctionLibrary library) throws CleanseException {
        String className = library.getClassName();
        CleanseLibrary cleanseLibrary = (CleanseLibrary) globalLibraries.get(className);
        if (cleanseLibrary == null) {
            cleanseLibrary = (CleanseLibrary) localLibraries.get(className);
        }
        if (cleanseLibrary != null) {
            return cleanseLibrary;
        }
        String type = library.getTypeCode();
        if (FunctionLibrary.WSDL_LIBRARY.equals(type)) {
            WSDLGenerator generator = new WSDLGenerator(library);
            generator.createWSDLLibrary();
            cleanseLibrary = InteractCleanseImpl.loadCleanseLibraryFromJar(generator.getJarName(),
                    generator.getLibraryClassName(), library.getProperties());
        } else if (FunctionLibrary.JAVA_JNDI_LIBRARY.equals(type)) {
            try {
                cleanseLibrary = (CleanseLibrary) new InitialContext().lookup(library.getJndiName());
            } catch (NamingException exc) {
                throw new CleanseException("SIP-11089", className, "Can't look up " + library.getJndiName(), exc);
            }
            cleanseLibrary.initialize(library.getProperties());
        } else {
            byte[] jarBytes;
            try {
                jarBytes = new LibraryAdapter().getLibraryJarFile(connectionData, library.getRowid());
            } catch (DataAccessException exc) {
                throw new CleanseException("SIP-11065", null, "Couldn't read the jar of library " + library.getName(), exc);
            }
            if (jarBytes != null) {
                File jarFile = IOUtil.createTempFileDeleteOnExit(jarBytes, ".jar");
                cleanseLibrary = InteractCleanseImpl.loadCleanseLibraryFromJar(jarFile.getPath(), className,
                        library.getProperties());
            } else {
                try {
                    Class libraryClass = Thread.currentThread().getContextClassLoader().loadClass(className);
                    cleanseLibrary = (CleanseLibrary) libraryClass.newInstance();
                } catch (Exception exc) {
                    throw new CleanseException("SIP-11089", className, null, exc);
                }
                cleanseLibrary.initialize(library.getProperties());
            }
        }
        localLibraries.put(className, cleanseLibrary);
        return cleanseLibrary;
    }

    /**
     * Writes the inputs and outputs of a logged component to the log file of its function, which
     * is kept open in the context's "functionLoggers" map and named after "loggingPath".
     */
    private void logComponent(Map context, Function function, Map input, Map output) throws CleanseException {
        Map loggers = (Map) context.get("functionLoggers");
        String loggingPath = (String) context.get("loggingPath");
        if (loggers == null || loggingPath == null) {
            log.info("Function " + function.getName() + " input: " + input + " output: " + output);
            return;
        }
        PrintWriter writer = (PrintWriter) loggers.get(function.getName());
        if (writer == null) {
            File file = new File(loggingPath + "." + function.getName().replaceAll("\\W", "_") + ".log");
            try {
                writer = new PrintWriter(new FileWriter(file));
            } catch (IOException exc) {
                throw new CleanseException("SIP-11099", file.getPath(), "Couldn't open the function log " + file, exc);
            }
            loggers.put(function.getName(), writer);
        }
        writer.println("input: " + input + " output: " + output);
    }
}
