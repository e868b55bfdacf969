package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import java.util.BitSet;

import org.apache.log4j.Logger;

/**
 * One record taking part in a match: its rowid and its match data, as built by SSAMeta. The data
 * is a list of segments, one for the row of the base table and one for each row of a child table
 * (see {@link SSAMeta}); a column of a child table therefore has one value per child row. The
 * node reads its data when it is prepared for a match and keeps, for the pair being matched, the
 * child rows that the subtype rule nodes evaluated so far allow, the child rows selected for single
 * subtype matching, and the fuzzy fields found populated by the last layout.
 */
public class MatchNode {

    protected static final Logger log = Logger.getLogger(MatchNode.class);

    private long rowId;
    private String data;
    private SSAMeta meta;

    /** true once the data has been read into rows */
    private boolean prepared = false;
    private boolean matchExists = false;

    /* the rows of the data: table number, start of the fields and index of the parent row */
    private int rowCount = 0;
    private int[] rowTable = new int[8];
    private int[] rowStart = new int[8];
    private int[] rowParent = new int[8];

    /** rows still allowed by the subtype nodes of the current rule, or null when not restricted */
    private BitSet allowedRows;

    /** for single subtype matching: the row selected in each table, -1 for none */
    private int[] selectedRow;

    /** which of the fuzzy fields of the last layout had a value */
    private boolean[] populatedFields = new boolean[0];
    private int numberOfPopulatedFields = 0;

    public MatchNode(long rowId, String data) {
        this.rowId = rowId;
        this.data = data;
    }

    public MatchNode(SSAMeta meta) {
        this.meta = meta;
    }

    /**
     * Reads the match data of a record from the strip table of its base object.
     *
     * @param rowId rowid of the record
     * @param connectionData the ORS database
     * @param baseObjectRowId rowid of the base object's table
     */
    public MatchNode(String rowId, ConnectionData connectionData, String baseObjectRowId) throws SipException {
        SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(connectionData, baseObjectRowId);
        this.rowId = Long.parseLong(rowId.trim());
        this.data = DBGetter.getData(connectionData, rowId, mmeta.getBOName() + "_STRP");
        if (data == null) {
            throw new SipException(null, rowId, "No match data for record " + rowId + " in " + mmeta.getBOName()
                    + "_STRP", null);
        }
        prepareForMatch(mmeta);
    }

    /**
     * Reuses the node for another record.
     */
    public final void updateMatchNode(long rowId, String data) {
        this.rowId = rowId;
        this.data = data;
        prepared = false;
        matchExists = false;
        allowedRows = null;
        selectedRow = null;
    }

    public final long getRowId() {
        return rowId;
    }

    public final String getData() {
        return data;
    }

    public final void setMatchExists() {
        matchExists = true;
    }

    public final boolean doesMatchExist() {
        return matchExists;
    }

    /**
     * @return true when this record's rowid is above the other's, so that each pair is matched one
     *         way only
     */
    public final boolean greater(MatchNode other) {
        return rowId > other.rowId;
    }

    /**
     * Two nodes are equal when they hold the same record.
     */
    public boolean equals(Object other) {
        return other instanceof MatchNode && ((MatchNode) other).rowId == rowId;
    }

    public int hashCode() {
        return (int) (rowId ^ (rowId >>> 32));
    }

    public String toString() {
        return "MatchNode rowid:" + rowId + " data:'" + data + "'";
    }

    // ------------------------------------------------------------------ reading the data

    /**
     * Reads the data into its rows, once per record.
     */
    public final void prepareForMatch(SSAMeta mmeta) {
        if (prepared && meta == mmeta) {
            return;
        }
        meta = mmeta;
        rowCount = 0;
        int[] lastRowOfTable = new int[meta.getNumberOfTables()];
        java.util.Arrays.fill(lastRowOfTable, -1);
        int pos = 0;
        int length = data == null ? 0 : data.length();
        while (pos + SSAMeta.HEADER_LENGTH <= length) {
            String header = data.substring(pos, pos + SSAMeta.HEADER_LENGTH);
            if (header.trim().length() == 0) {
                break;
            }
            int table = Integer.parseInt(header.trim());
            int start = pos + SSAMeta.HEADER_LENGTH;
            int parent = table == 0 ? -1 : lastRowOfTable[meta.getParentTableNumber(table)];
            addRow(table, start, parent);
            lastRowOfTable[table] = rowCount - 1;
            pos = start + meta.getTableWidth(table);
        }
        allowedRows = null;
        selectedRow = null;
        prepared = true;
    }

    private void addRow(int table, int start, int parent) {
        if (rowCount == rowTable.length) {
            rowTable = java.util.Arrays.copyOf(rowTable, rowCount * 2);
            rowStart = java.util.Arrays.copyOf(rowStart, rowCount * 2);
            rowParent = java.util.Arrays.copyOf(rowParent, rowCount * 2);
        }
        rowTable[rowCount] = table;
        rowStart[rowCount] = start;
        rowParent[rowCount] = parent;
        rowCount++;
    }

    /**
     * @return the trimmed value of the column in the row, or null when it is blank
     */
    private String value(int row, int columnId) {
        int start = rowStart[row] + meta.getColumnOffset(columnId);
        int end = Math.min(start + meta.getColumnWidth(columnId), data.length());
        if (start >= end) {
            return null;
        }
        String value = data.substring(start, end).trim();
        return value.length() == 0 ? null : value;
    }

    /**
     * @return the values of the column in all its rows, nulls included
     */
    final String[] getValues(int columnId) {
        int table = meta.getColumnTable(columnId);
        int count = 0;
        for (int r = 0; r < rowCount; r++) {
            if (rowTable[r] == table) {
                count++;
            }
        }
        String[] values = new String[count];
        count = 0;
        for (int r = 0; r < rowCount; r++) {
            if (rowTable[r] == table) {
                values[count++] = value(r, columnId);
            }
        }
        return values;
    }

    /**
     * @return whether the row and all its parent rows are allowed by the subtype state
     */
    private boolean isAllowed(int row) {
        if (allowedRows == null) {
            return true;
        }
        for (int r = row; r >= 0; r = rowParent[r]) {
            if (!allowedRows.get(r)) {
                return false;
            }
        }
        return true;
    }

    private boolean isSelected(int row) {
        int table = rowTable[row];
        return table == 0 || (selectedRow != null && selectedRow[table] == row);
    }

    /**
     * @param mode 0 for all rows, 1 for the rows allowed by the subtype state, 2 for the selected
     *        rows
     * @return the rows of the column's table to compare
     */
    private int[] rows(int columnId, int mode) {
        int table = meta.getColumnTable(columnId);
        int[] rows = new int[rowCount];
        int count = 0;
        for (int r = 0; r < rowCount; r++) {
            if (rowTable[r] == table && (mode == 0 || (mode == 1 && isAllowed(r)) || (mode == 2 && isSelected(r)))) {
                rows[count++] = r;
            }
        }
        return java.util.Arrays.copyOf(rows, count);
    }

    /**
     * @return the match data as a table: one row { match column, value } for each column and each
     *         row of the column's table
     */
    public final String[][] getDisplayRecord() {
        java.util.List rows = new java.util.ArrayList();
        for (int id = 0; id < meta.getMatchColumnCount(); id++) {
            String[] values = getValues(id);
            for (int i = 0; i < values.length; i++) {
                rows.add(new String[] { meta.getMatchColumnName(id), values[i] });
            }
        }
        return (String[][]) rows.toArray(new String[rows.size()][]);
    }

    // ------------------------------------------------------------------ populations

    /**
     * @return the population of the record, or the population of the base object when the record
     *         names none
     */
    public final String getUserDefinedPopulation(SSAMeta mmeta) {
        prepareForMatch(mmeta);
        int populationColumn = mmeta.getPopulationColumnId();
        if (populationColumn >= 0) {
            for (int r = 0; r < rowCount; r++) {
                if (rowTable[r] == 0) {
                    String population = value(r, populationColumn);
                    if (population != null) {
                        return population;
                    }
                }
            }
        }
        return mmeta.getPopulation();
    }

    public final boolean isDifferentPopulation(MatchNode other, SSAMeta mmeta) {
        return !getUserDefinedPopulation(mmeta).equalsIgnoreCase(other.getUserDefinedPopulation(mmeta));
    }

    // ------------------------------------------------------------------ value comparisons

    /**
     * Compares the values of the column in the given rows of both nodes. A null value counts as a
     * value of its own when nullMatchesNull is set, otherwise it equals nothing. Anti matching
     * succeeds when no pair is equal.
     */
    private boolean compare(int[] rows, MatchNode other, int[] otherRows, int columnId, boolean antiMatch,
            boolean nullMatchesNull, BitSet matchedRows, BitSet otherMatchedRows) {
        boolean anyEqual = false;
        for (int i = 0; i < rows.length; i++) {
            String v1 = value(rows[i], columnId);
            for (int j = 0; j < otherRows.length; j++) {
                String v2 = other.value(otherRows[j], columnId);
                boolean equal = v1 == null ? (nullMatchesNull && v2 == null) : v1.equals(v2);
                if (equal != antiMatch) {
                    if (matchedRows != null) {
                        matchedRows.set(rows[i]);
                        otherMatchedRows.set(otherRows[j]);
                    }
                }
                anyEqual |= equal;
            }
        }
        if (matchedRows != null) {
            return !matchedRows.isEmpty();
        }
        return anyEqual != antiMatch;
    }

    private boolean hasValue(int[] rows, int columnId) {
        for (int i = 0; i < rows.length; i++) {
            if (value(rows[i], columnId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match of the column. A searcher's record without a value for the column is not
     * restricted by it.
     */
    public final boolean exactMatch(MatchNode other, int columnId, boolean antiMatch, boolean isSearcher) {
        int[] rows = rows(columnId, 0);
        if (isSearcher && !hasValue(rows, columnId)) {
            return true;
        }
        return compare(rows, other, other.rows(columnId, 0), columnId, antiMatch, false, null, null);
    }

    public final boolean exactMatchSingle(MatchNode other, int columnId, boolean antiMatch, boolean isSearcher) {
        int[] rows = rows(columnId, 2);
        if (isSearcher && !hasValue(rows, columnId)) {
            return true;
        }
        return compare(rows, other, other.rows(columnId, 2), columnId, antiMatch, false, null, null);
    }

    /**
     * Exact match of the column where a null value matches a null value.
     */
    public final boolean nullMatchNull(MatchNode other, int columnId, boolean antiMatch, boolean isSearcher) {
        int[] rows = rows(columnId, 0);
        if (isSearcher && !hasValue(rows, columnId)) {
            return true;
        }
        return compare(rows, other, other.rows(columnId, 0), columnId, antiMatch, true, null, null);
    }

    public final boolean nullMatchNullSingle(MatchNode other, int columnId, boolean antiMatch, boolean isSearcher) {
        int[] rows = rows(columnId, 2);
        if (isSearcher && !hasValue(rows, columnId)) {
            return true;
        }
        return compare(rows, other, other.rows(columnId, 2), columnId, antiMatch, true, null, null);
    }

    /**
     * @return true when this node has no value for the column and the other node has one
     */
    public final boolean nullToNonNullMatch(MatchNode other, int columnId) {
        return !hasValue(rows(columnId, 0), columnId) && other.hasValue(other.rows(columnId, 0), columnId);
    }

    public final boolean nullToNonNullMatchSingle(MatchNode other, int columnId) {
        return !hasValue(rows(columnId, 2), columnId) && other.hasValue(other.rows(columnId, 2), columnId);
    }

    /**
     * @return true when a value of the column equals one of the segment values
     */
    private boolean segment(int[] rows, short numberOfSegments, short[] segmentLengths, String[] segmentValues,
            int columnId, BitSet matchedRows) {
        boolean found = false;
        for (int i = 0; i < rows.length; i++) {
            String value = value(rows[i], columnId);
            if (value == null) {
                continue;
            }
            for (int s = 0; s < numberOfSegments; s++) {
                if (value.length() == segmentLengths[s] && value.equals(segmentValues[s])) {
                    found = true;
                    if (matchedRows != null) {
                        matchedRows.set(rows[i]);
                    }
                    break;
                }
            }
        }
        return found;
    }

    public final boolean segmentMatch(short numberOfSegments, short[] segmentLengths, String[] segmentValues,
            int columnId) {
        return segment(rows(columnId, 0), numberOfSegments, segmentLengths, segmentValues, columnId, null);
    }

    public final boolean segmentMatchSingle(short numberOfSegments, short[] segmentLengths, String[] segmentValues,
            int columnId) {
        return segment(rows(columnId, 2), numberOfSegments, segmentLengths, segmentValues, columnId, null);
    }

    // ------------------------------------------------------------------ subtype matching

    /**
     * Starts the subtype state for a new rule: every row is allowed.
     */
    public final void createNewSubtypeState() {
        allowedRows = new BitSet(rowCount);
        allowedRows.set(0, rowCount);
    }

    /**
     * Ends the subtype state: no row is restricted.
     */
    public final void clearSubtypeState() {
        allowedRows = null;
    }

    /**
     * Keeps allowed, among the rows of the column's table, only the given rows.
     */
    private void restrict(int columnId, BitSet keep) {
        if (allowedRows == null) {
            createNewSubtypeState();
        }
        int table = meta.getColumnTable(columnId);
        if (table == 0) {
            return;
        }
        for (int r = 0; r < rowCount; r++) {
            if (rowTable[r] == table && !keep.get(r)) {
                allowedRows.clear(r);
            }
        }
    }

    /**
     * Segment match on the allowed rows; the rows that do not match are no longer allowed.
     */
    public final boolean segmentMatchSubType(short numberOfSegments, short[] segmentLengths, String[] segmentValues,
            int columnId) {
        BitSet matched = new BitSet(rowCount);
        boolean found = segment(rows(columnId, 1), numberOfSegments, segmentLengths, segmentValues, columnId, matched);
        restrict(columnId, matched);
        return found;
    }

    /**
     * Exact match on the allowed rows of both nodes; in each node the rows without a matching row
     * in the other are no longer allowed.
     */
    public final boolean exactMatchSubType(MatchNode other, int columnId, boolean antiMatch, boolean isSearcher,
            boolean nullMatchesNull) {
        int[] rows = rows(columnId, 1);
        if (isSearcher && !hasValue(rows, columnId)) {
            return true;
        }
        BitSet matched = new BitSet(rowCount);
        BitSet otherMatched = new BitSet(other.rowCount);
        boolean found = compare(rows, other, other.rows(columnId, 1), columnId, antiMatch, nullMatchesNull, matched,
                otherMatched);
        restrict(columnId, matched);
        other.restrict(columnId, otherMatched);
        return found;
    }

    /**
     * Null to non-null match on the allowed rows: the rows of this node without a value are kept
     * when the other node has a value in an allowed row.
     */
    public final boolean nullToNonNullMatchSubType(MatchNode other, int columnId) {
        if (!other.hasValue(other.rows(columnId, 1), columnId)) {
            return false;
        }
        int[] rows = rows(columnId, 1);
        BitSet matched = new BitSet(rowCount);
        for (int i = 0; i < rows.length; i++) {
            if (value(rows[i], columnId) == null) {
                matched.set(rows[i]);
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        restrict(columnId, matched);
        return true;
    }

    /**
     * @return 1 when the subtype state restricts the rows, else 0
     */
    public final int getConstraintsCount() {
        if (allowedRows == null) {
            return 0;
        }
        return allowedRows.cardinality() < rowCount ? 1 : 0;
    }

    /**
     * Selects the first row of each child table for single subtype matching.
     */
    public final void setSingleSubTypeMatching() {
        selectedRow = new int[meta.getNumberOfTables()];
        java.util.Arrays.fill(selectedRow, -1);
        for (int r = rowCount - 1; r >= 0; r--) {
            selectedRow[rowTable[r]] = r;
        }
    }

    /**
     * Selects the next combination of child rows, one row for each child table.
     *
     * @return false when all combinations have been selected
     */
    public final boolean increment() {
        if (selectedRow == null) {
            return false;
        }
        for (int table = meta.getNumberOfTables() - 1; table > 0; table--) {
            if (selectedRow[table] < 0) {
                continue;
            }
            for (int r = selectedRow[table] + 1; r < rowCount; r++) {
                if (rowTable[r] == table) {
                    selectedRow[table] = r;
                    return true;
                }
            }
            // wrap this table around to its first row and carry on with the previous table
            for (int r = 0; r < rowCount; r++) {
                if (rowTable[r] == table) {
                    selectedRow[table] = r;
                    break;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ fuzzy layouts

    /**
     * Builds the layout of the fuzzy fields, "(Name:[offset,length],...)", with one entry for each
     * row where the field has a value; offsets and lengths count bytes of UTF-16 data when utf16 is
     * set. Records which fields have a value.
     */
    private String layout(int mode, int ssaNodeCount, SSANode[] ssaNodes, boolean utf16) {
        int factor = utf16 ? 2 : 1;
        StringBuilder layout = new StringBuilder(100);
        layout.append('(');
        populatedFields = new boolean[ssaNodeCount];
        numberOfPopulatedFields = 0;
        for (int i = 0; i < ssaNodeCount; i++) {
            int columnId = ssaNodes[i].getId();
            int[] rows = rows(columnId, mode);
            for (int k = 0; k < rows.length; k++) {
                if (value(rows[k], columnId) == null) {
                    continue;
                }
                if (!populatedFields[i]) {
                    populatedFields[i] = true;
                    numberOfPopulatedFields++;
                }
                if (layout.length() > 1) {
                    layout.append(',');
                }
                layout.append(ssaNodes[i].getSsaName()).append(":[")
                        .append((rowStart[rows[k]] + meta.getColumnOffset(columnId)) * factor).append(',')
                        .append(meta.getColumnWidth(columnId) * factor).append(']');
            }
        }
        return layout.append(')').toString();
    }

    public final String getLayout(int ssaNodeCount, SSANode[] ssaNodes, boolean utf16) {
        return layout(0, ssaNodeCount, ssaNodes, utf16);
    }

    /**
     * @param constraint the constraint set, from 0 to getConstraintsCount() - 1: the rows allowed
     *        by the subtype state
     */
    public final String getLayout(int constraint, int ssaNodeCount, SSANode[] ssaNodes, boolean utf16) {
        return layout(1, ssaNodeCount, ssaNodes, utf16);
    }

    public final String getLayoutSingle(int ssaNodeCount, SSANode[] ssaNodes, boolean utf16) {
        return layout(2, ssaNodeCount, ssaNodes, utf16);
    }

    /**
     * @return the number of fuzzy fields with a value in the last layout built
     */
    public final int getNumberOfPopulatedFields() {
        return numberOfPopulatedFields;
    }

    /**
     * @return whether at least minColumns fuzzy fields had a value in the last layouts of both
     *         nodes
     */
    public final boolean checkForIntersectingColumns(MatchNode other, int minColumns, int ssaNodeCount) {
        int count = 0;
        for (int i = 0; i < ssaNodeCount && i < populatedFields.length && i < other.populatedFields.length; i++) {
            if (populatedFields[i] && other.populatedFields[i]) {
                count++;
            }
        }
        return count >= minColumns;
    }
}
