package com.quanotro.mrm.match;

import com.quanotro.common.SipRuntimeException;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects rows (MatchRows or Strings, not both) and, when closed, writes them to a file sorted
 * and without duplicates, one row a line. For MatchRows it counts the automatic and the manual
 * matches written.
 */
public class SortedWriter {

    private final String filename;
    private final List rows = new ArrayList();
    private int dupsRemoved = 0;
    private int matches = 0;
    private int autoMatches = 0;

    /**
     * @param filenm the file to write
     */
    public SortedWriter(String filenm) {
        this.filename = filenm;
    }

    public void add(MatchRow row) {
        rows.add(row);
    }

    public void add(String row) {
        rows.add(row);
    }

    /**
     * Sorts the rows, drops each row equal to the one before it and writes the rest.
     */
    public void close() {
        Collections.sort(rows);
        Writer out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
            Object previous = null;
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get(i);
                if (previous != null && previous.equals(row)) {
                    dupsRemoved++;
                    continue;
                }
                previous = row;
                out.write(row.toString());
                out.write('\n');
                if (row instanceof MatchRow) {
                    matches++;
                    if (((MatchRow) row).isAuto()) {
                        autoMatches++;
                    }
                }
            }
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't write " + filename, null, e);
        } finally {
            rows.clear();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw SipRuntimeException.createNotExternalized("Couldn't close " + filename, null, e);
                }
            }
        }
    }

    public int getDupsRemoved() {
        return dupsRemoved;
    }

    public int getMatches() {
        return matches;
    }

    public int getAutoMatches() {
        return autoMatches;
    }

    public int getManualMatches() {
        return matches - autoMatches;
    }
}
