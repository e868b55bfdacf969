package com.quanotro.common.db;

import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes a SQL script file: statements, comments and blank lines.
 */
public class SqlWriter {

    private final File file;
    private final PrintWriter out;

    /**
     * Creates (or truncates) the script file.
     */
    public SqlWriter(File file) {
        this.file = file;
        try {
            this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't create " + file.getAbsolutePath(), null, e);
        }
    }

    /** Writes a comment line ("-- text"). */
    public void comment(String text) {
        out.println("-- " + text);
    }

    /** Writes the statement as given, on its own line(s). */
    public void printStatement(String statement) {
        out.println(statement);
    }

    public void blankLine() {
        out.println();
    }

    /**
     * Closes the file.
     *
     * @throws SipRuntimeException when anything could not be written
     */
    public void close() {
        out.close();
        if (out.checkError()) {
            throw SipRuntimeException.createNotExternalized("Couldn't write " + file.getAbsolutePath(), null, null);
        }
    }
}
