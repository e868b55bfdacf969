package com.quanotro.common.io;

import com.quanotro.common.SipRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file line by line and hands each line to a {@link LineProcessor}.
 */
public final class LineReader {

    private LineReader() {
    }

    /**
     * Handles the lines of a file, one call a line.
     */
    public abstract static class LineProcessor {
        private int lineNumber;

        /**
         * @return true to go on with the next line, false to stop
         */
        public abstract boolean processLine(String line);

        /** @return the number (from 1) of the line being processed */
        public int getLineNumber() {
            return lineNumber;
        }
    }

    /**
     * Reads the file (UTF-8) and hands each line to the processor until the file ends or the
     * processor returns false.
     */
    public static void forEachLine(File file, LineProcessor processor) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                processor.lineNumber++;
                if (!processor.processLine(line)) {
                    break;
                }
            }
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't read " + file.getAbsolutePath() + " at line "
                    + processor.lineNumber, null, e);
        } finally {
            IOUtil.closeQuietly(reader);
        }
    }
}
