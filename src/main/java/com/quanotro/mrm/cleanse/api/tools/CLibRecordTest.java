package com.quanotro.mrm.cleanse.api.tools;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.util.NamedBase;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * CLibRecordTest is the Cleanse Library Record Tester.
 * It runs one record, read from "input.properties", through a cleanse
 * function and logs the output and context.
 */
public class CLibRecordTest extends CleanseLibTool {

    private static final Logger log = Logger.getLogger(CLibRecordTest.class);

    /**
	 * Construct a CLibRecordTest with no arguments and initialize the library.
	 */
    public CLibRecordTest() throws CleanseException {
        // force creation of library
        getLib().initialize(getLibProps());
    }

    /**
     * Runs the record test.
     */
    public static void main(String[] args) throws CleanseException {
        new CLibRecordTest().cleanse();
    }

    /**
     * Loads the input from "input.properties", whose test.FunctionName entry
     * names the function, and the wanted outputs from "output.properties".
     * If no outputs are given, all outputs of the function are used.
     * <p>
     * The output and the Context are then logged.
     * @see #cleanse(Map, Map, Map)
     */
    private void cleanse() throws CleanseException {
        final HashMap context = new HashMap();
        final Map input = IOUtil.loadProperties(new File("input.properties"));
        // Removed from the input so it is not checked as an input parameter, which fails unless
        // the function has an input of that name.
        context.put("FunctionName", input.remove("test.FunctionName"));
        final Map output = new HashMap(IOUtil.loadProperties(new File("output.properties")));
        log.debug("Input: " + input);
        this.cleanse(context, input, output);
        // Empty values are hidden unless debug logging is on.
        log.info("Output:\n" + toString(output, log.isDebugEnabled()));
        // for debugging or viewing the output show Context (not always there)
        log.info("Context:\n" + toString(context, true));
    }

    /**
	 * calls the {@link CleanseFunction#cleanse} method of the function named
	 * by the context entry "FunctionName" with the given arguments.
	 * <p>
	 * Note: checks all passed in parameters are legal.
	 *
	 * @param context
	 *            function context, holds "FunctionName"
	 * @param input
	 *            input map
	 * @param output
	 *            output map; if empty, all function outputs are added
	 * @throws CleanseException
	 *             if the cleanse function did.
	 */
    protected void cleanse(final Map context, final Map input, final Map output) throws CleanseException {
        String funcName = (String)context.get("FunctionName");
        CleanseFunctionDescriptor funcDesc = (CleanseFunctionDescriptor)NamedBase.getNamed(getLib().getLibraryDescriptor().getFunctionDescriptors(), funcName);
        context.put("FunctionName", funcName);
        if (funcDesc == null) {
            throw SipRuntimeException.createNotExternalized("No Function named " + funcName, null, null);
        }
        Iterator iter;
        // Every input key must name a function input. One unknown key stops the call before the
        // function runs.
        for (iter = input.keySet().iterator(); iter.hasNext(); ) {
            String name = (String)iter.next();
            final Parameter param = (Parameter)NamedBase.getNamed(funcDesc.getInputs(), name);
            if (param == null) {
                throw SipRuntimeException.createNotExternalized("Function " + funcName + " has no input parameter " + name, input.keySet(), null);
            }
        }
        // This fills the caller's map, so after the call it holds every function output.
        if (output.isEmpty()) {
            // copy all outputs from function
            List outputParams = funcDesc.getOutputs();
            for (iter = outputParams.iterator(); iter.hasNext(); ) {
                final Parameter param = (Parameter)iter.next();
                output.put(param.getName(), null);
            }
        } else {
            // check all outputs are valid
            for (iter = output.keySet().iterator(); iter.hasNext(); ) {
                final String name = (String)iter.next();
                final Parameter param = (Parameter)NamedBase.getNamed(funcDesc.getOutputs(), name);
                if (param == null) {
                    throw SipRuntimeException.createNotExternalized("Function " + funcName + " has no output parameter " + name, input.keySet(), null);
                }
            }
        }
        // The function is fetched only after all keys are checked, so it is never called with an
        // unknown parameter name.
        CleanseFunction func = getLib().getCleanseFunction(funcName);
        if (func == null) {
            throw SipRuntimeException.createNotExternalized("Library returned null function for " + funcName, funcDesc, null);
        }
        func.cleanse(context, input, output);
    }

    /**
     * Prints "key=value" lines sorted by key, so the keys must be mutually comparable. Empty
     * values (null or zero-length strings) are skipped unless printEmptyStrings is set.
     */
    public static String toString(Map map, boolean printEmptyStrings) {
        List keys = new ArrayList(map.keySet());
        Collections.sort(keys);
        StringBuffer buf = new StringBuffer();
        for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
            Object key = iter.next();
            Object value = map.get(key);
            if (!printEmptyStrings && isEmpty(value)) {
                continue;
            }
            // No newline is added after the last printed key.
            if (buf.length() > 0) {
                buf.append('\n');
            }
            buf.append(key);
            buf.append("=");
            buf.append(value);
        }
        return buf.toString();
    }

    private static boolean isEmpty(Object value) {
        // A string of only spaces does not count as empty here.
        return value == null || value instanceof String && ((String)value).length() == 0;
    }
}
