package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Sorts the match rows found by the match workers into a file, one row a line. When built with a
 * maximum number of records it also removes duplicate rows (the same pair of rowids): rows are
 * kept in memory up to that number, then sorted and spilled to a work file; on close the work
 * files are merged. Without a maximum all rows are sorted in memory and written as they are.
 */
public class MatchSorter {

    protected static final Logger log = Logger.getLogger(MatchSorter.class);

    /** the sorted file is the first (0) of the loader's files of the base name */
    private static final String LOAD_FILE_SUFFIX = "0.dat";

    private final String filename;
    private final boolean dedup;
    private final int maxRecords;
    private final List<MatchRow> rows = new ArrayList<MatchRow>();
    private final List<File> spillFiles = new ArrayList<File>();
    private long[] metrics = new long[2];
    private long matches = 0;
    private long autoMatches = 0;
    private boolean closed = false;
    /** a row added, whose createEmpty() makes the rows read back from the work files */
    private MatchRow template;

    /**
     * A sorter that keeps duplicates.
     */
    public MatchSorter(String filenm) {
        this.filename = filenm;
        this.dedup = false;
        this.maxRecords = 0;
    }

    /**
     * A sorter that removes duplicates, holding at most maxMatchRecords rows in memory.
     */
    public MatchSorter(String filenm, int maxMatchRecords) {
        this.filename = filenm;
        this.dedup = true;
        this.maxRecords = maxMatchRecords;
    }

    /**
     * @param dupCounts receives the number of duplicates removed (index 0) and of those the
     *        automatic ones (index 1)
     */
    public void setMetrics(long[] dupCounts) {
        this.metrics = dupCounts;
    }

    public void addMatch(MatchRow row) throws SipException {
        matches++;
        template = row;
        if (row.isAuto()) {
            autoMatches++;
        }
        rows.add(row);
        if (maxRecords > 0 && rows.size() >= maxRecords) {
            File spill = new File(filename + "." + spillFiles.size());
            writeSorted(spill, false);
            spillFiles.add(spill);
        }
    }

    /**
     * Writes the final file.
     */
    public void close() throws SipException {
        if (spillFiles.isEmpty()) {
            writeSorted(new File(filename + LOAD_FILE_SUFFIX), dedup);
        } else {
            if (!rows.isEmpty()) {
                File spill = new File(filename + "." + spillFiles.size());
                writeSorted(spill, false);
                spillFiles.add(spill);
            }
            merge();
        }
        closed = true;
    }

    /**
     * @return the base name of the sorted file, once closed: as the loader (DatabaseLoader) takes it, the file
     *         itself is that name followed by its number, 0, and ".dat"
     */
    public String getFilename() {
        return closed ? filename : null;
    }

    /**
     * @return the number of rows added, duplicates included
     */
    public long getMatches() {
        return matches;
    }

    /**
     * @return the number of automatic-merge rows added, duplicates included
     */
    public long getAutoMatches() {
        return autoMatches;
    }

    private void writeSorted(File file, boolean removeDups) throws SipException {
        Collections.sort(rows);
        Writer out = open(file);
        try {
            MatchRow previous = null;
            for (MatchRow row : rows) {
                if (removeDups && previous != null && previous.equals(row)) {
                    row.dupRemoved(metrics);
                    continue;
                }
                previous = row;
                out.write(row.toString());
                out.write('\n');
            }
            out.close();
        } catch (IOException e) {
            throw new SipException(null, null, "Couldn't write " + file, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                log.warn("Couldn't close " + file, e);
            }
        }
        rows.clear();
    }

    /**
     * Merges the sorted work files into the final file, dropping duplicates, then deletes them.
     */
    private void merge() throws SipException {
        int n = spillFiles.size();
        BufferedReader[] readers = new BufferedReader[n];
        MatchRow[] heads = new MatchRow[n];
        MatchRow empty = template;
        Writer out = open(new File(filename + LOAD_FILE_SUFFIX));
        try {
            for (int i = 0; i < n; i++) {
                readers[i] = new BufferedReader(new InputStreamReader(new FileInputStream(spillFiles.get(i)), "UTF-8"));
                heads[i] = read(readers[i], i, empty);
            }
            MatchRow previous = null;
            while (true) {
                int min = -1;
                for (int i = 0; i < n; i++) {
                    if (heads[i] != null && (min < 0 || heads[i].compareTo(heads[min]) < 0)) {
                        min = i;
                    }
                }
                if (min < 0) {
                    break;
                }
                MatchRow row = heads[min];
                heads[min] = read(readers[min], min, empty);
                if (dedup && previous != null && previous.equals(row)) {
                    row.dupRemoved(metrics);
                    continue;
                }
                previous = row;
                out.write(row.getData());
                out.write('\n');
            }
            out.close();
        } catch (IOException e) {
            throw new SipException(null, null, "Couldn't merge into " + filename, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                log.warn("Couldn't close " + filename + LOAD_FILE_SUFFIX, e);
            }
            for (int i = 0; i < n; i++) {
                try {
                    if (readers[i] != null) {
                        readers[i].close();
                    }
                } catch (IOException e) {
                    log.warn("Couldn't close " + spillFiles.get(i), e);
                }
                if (!spillFiles.get(i).delete()) {
                    log.warn("Couldn't delete " + spillFiles.get(i));
                }
            }
        }
    }

    private static MatchRow read(BufferedReader reader, int file, MatchRow empty) throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        MatchRow row = (MatchRow) empty.createEmpty();
        row.set(line, file);
        return row;
    }

    private static Writer open(File file) throws SipException {
        try {
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        } catch (IOException e) {
            throw new SipException(null, null, "Couldn't open " + file, e);
        }
    }
}
