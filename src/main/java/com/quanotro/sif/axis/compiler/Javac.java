package com.quanotro.sif.axis.compiler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.Tool;
import javax.tools.ToolProvider;

import org.apache.axis.components.compiler.AbstractCompiler;
import org.apache.axis.components.compiler.CompilerError;
import org.apache.log4j.Logger;

/**
 * Compiles the generated SIF sources with the Java compiler of the running JDK, and builds their
 * javadoc with its documentation tool. The messages of a failed compile are read back as
 * {@link CompilerError}s through {@link #getErrors()}.
 */
public class Javac extends AbstractCompiler {

    private static final Logger log = Logger.getLogger(Javac.class);

    /** a message line of the compiler: file:line: error|warning: message */
    private static final Pattern MESSAGE = Pattern.compile("^(.*):(\\d+): (error|warning): (.*)$");

    /**
     * Compiles the files added into the destination directory.
     *
     * @return true if the compile succeeded
     */
    public boolean compile() throws IOException {
        List<String> args = arguments();
        args.add("-g");
        return run(ToolProvider.getSystemJavaCompiler(), args);
    }

    /**
     * Builds the javadoc of the files added into the destination directory.
     *
     * @param title the title of the documentation
     * @return true if the documentation was built
     */
    public boolean javadoc(String title) throws IOException {
        List<String> args = arguments();
        args.add("-windowtitle");
        args.add(title);
        args.add("-doctitle");
        args.add(title);
        return run(ToolProvider.getSystemDocumentationTool(), args);
    }

    /**
     * Parses the messages of the compiler into CompilerErrors; a line that does not start a
     * message is appended to the message before it.
     */
    protected List parseStream(BufferedReader input) throws IOException {
        List<CompilerError> result = new ArrayList<CompilerError>();
        String file = null;
        int line = 0;
        boolean error = false;
        StringBuffer message = null;
        String text;
        while ((text = input.readLine()) != null) {
            Matcher m = MESSAGE.matcher(text);
            if (m.matches()) {
                if (message != null) {
                    result.add(new CompilerError(file, error, line, 0, line, 0, message.toString()));
                }
                file = m.group(1);
                line = Integer.parseInt(m.group(2));
                error = "error".equals(m.group(3));
                message = new StringBuffer(m.group(4));
            } else if (message != null) {
                message.append('\n').append(text);
            }
        }
        if (message != null) {
            result.add(new CompilerError(file, error, line, 0, line, 0, message.toString()));
        }
        return result;
    }

    /** the options for the destination, classpath, source path and encoding */
    private List<String> arguments() {
        List<String> args = new ArrayList<String>();
        args.add("-d");
        args.add(destDir);
        args.add("-classpath");
        args.add(classpath);
        if (srcDir != null) {
            args.add("-sourcepath");
            args.add(srcDir);
        }
        if (encoding != null) {
            args.add("-encoding");
            args.add(encoding);
        }
        return args;
    }

    /** runs the tool on the files added; its messages become the errors */
    private boolean run(Tool tool, List<String> args) {
        if (tool == null) {
            throw new IllegalStateException("No Java compiler tools in this runtime: a JDK is required");
        }
        args.addAll(fileList);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int result = tool.run(null, out, out, args.toArray(new String[args.size()]));
        log.debug("result " + result + ": " + out);
        errors = new ByteArrayInputStream(out.toByteArray());
        return result == 0;
    }
}
