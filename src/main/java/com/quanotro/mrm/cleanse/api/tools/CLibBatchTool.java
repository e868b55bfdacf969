/*
 * Runs one configured cleanse function over each line of a delimited data file and logs a
 * delimited report of line number, elapsed milliseconds and output values. The constructor
 * initializes the library and resolves the function and its descriptor from "tester.*" properties.
 * run delegates to batch, which fixes the output columns, writes the header and then streams lines
 * through an anonymous processor. That processor maps fields into inputs from the
 * "input.properties" template, cleanses against one shared context map and hands results to Output
 * in header column order. lineNum and count are never reset, so they keep counting across calls to
 * batch.
 */
package com.quanotro.mrm.cleanse.api.tools;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.io.LineReader;
import com.quanotro.common.util.NamedBase;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CLibBatchTool extends CleanseLibTool implements Runnable {

    private static final Logger log = Logger.getLogger(CLibBatchTool.class);
    /**
     * A separate category, so per-line input logging can be switched on or off apart from the main
     * log.
     */
    private static final Logger logInput = Logger.getLogger(CLibBatchTool.class.getName() + ".Input");
    /** 
	prefix for "input." values with value substitution from "data" input file.<br> 
	Format is: $index\.(\d+)
	*/
    static final String INDEX_MAGIC = "$index.";
    /**
     * Compiled as a regular expression, so metacharacters such as "|" must be escaped in the
     * property.
     */
    private final String fieldDelim;
    /**
     * Number of processed lines after which reading stops; zero or negative, the default -1, means
     * no limit.
     */
    private final int endCount;
    private final int startIndex;
    /**  number line in data-to-clean file */
    private int lineNum = 0;
    private int count = 0;
    private final String functionName;
    private final CleanseFunctionDescriptor functionDesc;
    private final CleanseFunction function;
    private Output out = new Output();

    /**
	 * Construct a CLibBatchTool with no arguments. Initializes the library
	 * from {@link #getLibProps()} and looks up the function named by
	 * "tester.functionName".
	 * 
	 * @see #batch
	 */
    public CLibBatchTool() throws CleanseException {
        // cause this.getLib() to be created and initialized - outside of timing
        super.getLib().initialize(getLibProps());
        final String fieldDelimDefault = "\u007f"; // ASCII "delete" character
        String tmpFieldDelim = getProps().getString("tester.fieldDelim", fieldDelimDefault);
        // if "" is set use the default.
        if (tmpFieldDelim.length() == 0) {
            tmpFieldDelim = fieldDelimDefault;
        }
        fieldDelim = tmpFieldDelim;
        log.debug("fieldDelim: " + fieldDelim);
        this.endCount = getProps().getStringInt("tester.endCount", -1);
        this.startIndex = getProps().getStringInt("tester.startIndex", 0);
        this.functionName = getProps().getStringNonBlank("tester.functionName");
        this.function = super.getLib().getCleanseFunction(functionName);
        // The descriptor is needed apart from the function itself, to list and validate output
        // parameter names.
        this.functionDesc = (CleanseFunctionDescriptor)NamedBase.getNamed(getLib().getLibraryDescriptor().getFunctionDescriptors(), functionName);
        if (functionDesc == null) {
            throw SipRuntimeException.createNotExternalized("No Function named " + functionName, null, null);
        }
    }

    /**
     * Runs the batch test.
     */
    public static void main(String[] args) throws CleanseException {
        new CLibBatchTool().run();
    }

    /**
     * Any exception from batch is logged and ends the JVM with status -1, so a caller of run never
     * sees the failure.
     */
    public void run() {
        try {
            this.batch();
        } catch (Exception err) {
            log.fatal("CleanseLibrary error", err);
            System.exit(-1);
        }
    }

    private void batch() {
        // One map for all lines, so anything the function stores in the context carries over from
        // row to row.
        final Map context = new HashMap();
        final Map inputTemplate = IOUtil.loadProperties(new File("input.properties"));
        // Copied so the empty case can be filled with every declared output; otherwise each key
        // must be a declared output, or batch fails before any line is read.
        final Map outputTemplate = new HashMap(IOUtil.loadProperties(new File("output.properties")));
        if (outputTemplate.isEmpty()) {
            // copy all outputs from function
            List outputParams = functionDesc.getOutputs();
            for (Iterator iter = outputParams.iterator(); iter.hasNext(); ) {
                final Parameter param = (Parameter)iter.next();
                outputTemplate.put(param.getName(), null);
            }
        } else {
            // check all outputs are valid
            for (Iterator iter = outputTemplate.keySet().iterator(); iter.hasNext(); ) {
                final String name = (String)iter.next();
                final Parameter param = (Parameter)NamedBase.getNamed(functionDesc.getOutputs(), name);
                if (param == null) {
                    throw SipRuntimeException.createNotExternalized("Function " + functionDesc + " has no output parameter " + name, outputTemplate.keySet(), null);
                }
            }
        }
        // write the Headers for the output
        out.header(outputTemplate);
        LineReader.forEachLine(new File(getProps().getStringNonBlank("tester.datatoclean")), new LineReader.LineProcessor() {

            final Pattern pattern = Pattern.compile(fieldDelim);

            public boolean processLine(String line) {
                ++lineNum;
                if (lineNum < startIndex) {
                    // skip lines before startIndex
                    return true;
                }
                ++count;
                // Map input has actual values (not properties) e.g. Person row data
                final Map input = transformInput(line);
                logInput.info("line " + getLineNumber() + ", input: " + input);
                // fresh copy of the output template for each line
                final Map output = new HashMap(outputTemplate);
                // time execution
                long startTime = System.currentTimeMillis();
                try {
                    function.cleanse(context, input, output);
                } catch (CleanseException err) {
                    // One failing line aborts the whole batch; the wrapped exception reaches run,
                    // which exits.
                    throw SipRuntimeException.createNotExternalized("line " + getLineNumber() + ": " + line, input, err);
                }
                out.row(getLineNumber(), (System.currentTimeMillis() - startTime), output);
                // return true if should continue to loop, false to stop
                return endCount <= 0 || count < endCount;
            }

            private Map transformInput(String line) {
                // Pattern.split drops trailing empty strings, so a line ending in empty fields
                // yields a shorter array and can trip the index check below.
                String[] fields = this.pattern.split(line);
                boolean usingFields = false;
                // Template values without the index prefix pass through as constants;
                // "name=$index.2" with fields a, b, c sets name to "c".
                Map input = new HashMap(inputTemplate);
                // put only replaces values of keys already present, so it does not disturb this
                // keySet iteration.
                for (Iterator iter = input.keySet().iterator(); iter.hasNext(); ) {
                    String key = (String)iter.next();
                    String value = (String)input.get(key);
                    // if the value stored uses the INDEX_MAGIC use it as an index into the fields
                    if (value != null && value.startsWith(CLibBatchTool.INDEX_MAGIC)) {
                        String indexString = value.substring(CLibBatchTool.INDEX_MAGIC.length());
                        try {
                            int index = Integer.parseInt(indexString);
                            if (index >= fields.length) {
                                throw SipRuntimeException.createNotExternalized("Value for input key (" + key + ") index (" + index + ") greater than number of input fields:" + fields.length, "line " + getLineNumber() + ": " + line, null).appendContext(Arrays.asList((Object[])fields));
                            }
                            // Set only when a referenced field has content; if none does, the
                            // warning below flags a line that contributed nothing.
                            if (isNotEmpty(fields[index])) {
                                usingFields = true;
                            }
                            input.put(key, fields[index]);
                        } catch (NumberFormatException err) {
                            throw SipRuntimeException.createNotExternalized("Value for input key, " + key + ", must contain an int not:" + indexString, "line " + getLineNumber() + ": " + line, err);
                        }
                    }
                }
                if (!usingFields) {
                    log.warn("Not using any data from input file, line=" + getLineNumber() + ": " + Arrays.asList((Object[])fields) + "; input: " + input);
                }
                return input;
            }

            private boolean isNotEmpty(String string) {
                return string != null && string.length() != 0;
            }
        });
    }

    class Output {

        /**
         * '$' is replaced so logging configuration can use the dotted nested-class name.
         */
        private final Logger log = Logger.getLogger(CLibBatchTool.Output.class.getName().replace('$', '.'));
        private String[] header;
        private char delim = getProps().getString("tester.output.delim", ",").charAt(0);
        private String delimEscaped = "\"" + delim + "\"";

        void header(Map outputTemplate) {
            header = (String[])outputTemplate.keySet().toArray(new String[outputTemplate.size()]);
            // log it
            StringBuffer buf = new StringBuffer();
            buf.append("line");
            buf.append(delim);
            buf.append("timeMS");
            for (int i = 0; i < header.length; ++i) {
                buf.append(delim);
                buf.append(header[i]);
            }
            log.info(buf);
        }

        void row(int lineNumber, long timeMS, Map output) {
            StringBuffer buf = new StringBuffer();
            buf.append(lineNumber);
            buf.append(delim);
            buf.append(timeMS);
            for (int i = 0; i < header.length; ++i) {
                buf.append(delim);
                escape(buf, output.get(header[i]));
            }
            log.info(buf);
        }

        /**
         * Null values leave the column empty; each delimiter inside a value is wrapped in double
         * quotes, so with ',' the value a,b is written as a","b.
         */
        private void escape(StringBuffer out, Object object) {
            if (object == null) return;
            String value = object.toString();
            for (int i = 0; i < value.length(); ++i) {
                char ch = value.charAt(i);
                if (ch == delim) {
                    out.append(delimEscaped);
                } else {
                    out.append(ch);
                }
            }
        }
    }
}
