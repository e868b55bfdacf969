package com.quanotro.mrm.match;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposXO;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.tokenize.TokenizeNode;
import com.quanotro.mrm.match.tokenize.TokenizeTables;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The match meta data of a base object (or XO): its match columns, the tables they come from, its
 * match rule sets and the settings of its fuzzy (SSA) matching.
 * <p>
 * The match columns are read from the match token views (MTIPs) of the base object: the root view
 * holds the columns of the base object itself, and each match path component has a view that
 * holds the columns of its child table. These views are the tables of the
 * {@link TokenizeTables}; the root view is table 0 and the others are numbered depth first.
 * <p>
 * The match data of a record (the SSA data stored in the strip table and handed to SSA-NAME3) is
 * a list of segments: the segment of the base object's row, then for each child table the
 * segments of its rows, each followed by the segments of its own children. A segment is the
 * table number in three digits and a blank, followed by the table's match columns, each padded
 * or cut to the column's width. A child table without rows gets a segment of blanks, unless it is inner joined;
 * then the record has no data.
 * <p>
 * SSA layouts name the fields and where they lie in the data: "(Name:[offset,length],...)".
 * A match column named SSA_POPULATION holds the population of each record.
 */
public class SSAMeta {

    protected static final Logger log = Logger.getLogger(SSAMeta.class);

    /** length of the header of each segment: the table number in three digits and a blank */
    static final int HEADER_LENGTH = 4;

    /** width of a match column whose source columns give no length */
    static final int DEFAULT_COLUMN_WIDTH = 100;

    /** name of the match column that holds the population of a record */
    static final String POPULATION_COLUMN = "SSA_POPULATION";

    private static final String DEFAULT_SEARCH_LEVEL = "Typical";
    private static final String DEFAULT_KEY_WIDTH = "STANDARD";

    private final ConnectionData connectionData;
    private String primaryKey;
    private String boName;
    private String population;
    private int maxElapsedMatchMinutes;
    private int matchDynamicAnalysis;
    private boolean matchLessThanIndicator;
    private boolean matchOnlyOnceIndicator;

    private TokenizeTables tokenizeTables;
    private int numberOfTables;
    private String[] tableNames;
    private int[] tableWidth;
    private int[] parentTable;

    /* match columns, by column id; ids are given table by table */
    private String[] columnName;
    private boolean[] columnFuzzy;
    private int[] columnTable;
    private int[] columnOffset;
    private int[] columnWidth;
    private int[] columnSlot;
    private int populationColumnId = -1;

    private String keyColumn;
    private String keyWidth = DEFAULT_KEY_WIDTH;

    private ReposMatchingTable matchingTable;
    private ReposMatchRuleSet activeRuleSet;

    /** SsaBase pools by key column, key width, search level and population */
    private final Map pools = new HashMap();
    /** the pool each borrowed SsaBase came from */
    private final Map borrowed = new IdentityHashMap();
    /** the exact match details of each rule */
    private final Map exactDetails = new IdentityHashMap();

    /**
     * Gets the meta data of a base object, from the server cache when present.
     *
     * @param cd the ORS database
     * @param rowid rowid of the base object's table
     */
    public static SSAMeta getSSAMetaByRowid(ConnectionData cd, String rowid) throws SipException {
        String cacheComponentName = "SSAMeta.getSSAMetaByRowid";
        SSAMeta meta = (SSAMeta) ServerCache.getServerCache().get(cacheComponentName, cd, rowid);
        if (meta == null) {
            meta = new SSAMeta(cd, rowid);
            ServerCache.getServerCache().put(cacheComponentName, cd, rowid, meta);
        }
        return meta;
    }

    private SSAMeta(ConnectionData cd, String rowid) throws SipException {
        this.connectionData = cd;
        try {
            ReposTable table = ReposTable.getTableByRowId(cd, rowid);
            if (!(table instanceof ReposTopObject)) {
                throw new SipException("SIP-16010", rowid, null, null);
            }
            ReposTopObject topObject = (ReposTopObject) table;
            primaryKey = topObject.getPrimaryKey();
            boName = topObject.getPhysicalName();
            readSettings(table);
            topObject.loadMatchingTable(cd);
            matchingTable = topObject.getMatchingTable();
            matchingTable.loadMatchPathComponents(cd);
            matchingTable.loadMatchColumns(cd);
            matchingTable.loadMatchRuleSets(cd);
            activeRuleSet = matchingTable.getActiveMatchRuleSet();
            buildTables(topObject, table);
        } catch (ReposException e) {
            throw new SipException("SIP-16010", rowid, null, e);
        }
    }

    private void readSettings(ReposTable table) {
        if (table instanceof ReposBaseObject) {
            ReposBaseObject bo = (ReposBaseObject) table;
            population = bo.getMatchPopulation();
            maxElapsedMatchMinutes = bo.getMaxElapsedMatchMinutes();
            matchDynamicAnalysis = bo.getMatchDynamicAnalysis();
            matchLessThanIndicator = bo.getMatchLessThanIndicator();
            matchOnlyOnceIndicator = bo.getMatchOnlyOnceIndicator();
        } else if (table instanceof ReposXO) {
            ReposXO xo = (ReposXO) table;
            population = xo.getMatchPopulation();
            maxElapsedMatchMinutes = xo.getMaxElapsedMatchMinutes();
            matchDynamicAnalysis = xo.getMatchDynamicAnalysis();
            matchLessThanIndicator = xo.getMatchLessThanIndicator();
            matchOnlyOnceIndicator = xo.getMatchOnlyOnceIndicator();
        }
    }

    /**
     * Builds the tables from the match token views and gives the match columns their ids, offsets
     * and widths.
     */
    private void buildTables(ReposTopObject topObject, ReposTable table) throws ReposException, SipException {
        ReposPackage rootMtip = ReposPackage.getRootMtip(connectionData, topObject);
        String rootName = rootMtip != null ? rootMtip.getPhysicalName() : boName;
        tokenizeTables = new TokenizeTables(rootName, connectionData);

        // view name of each path component
        Map componentView = new HashMap();
        ReposMatchPathComponent root = matchingTable.getRootPathComponent();
        if (root != null) {
            componentView.put(root.getPrimaryKey().trim(), rootName);
            addChildren(root, rootName, "ROWID_OBJECT", componentView);
        }

        List matchColumns = matchingTable.getMatchColumns();
        Map widths = new HashMap();
        for (Iterator it = matchColumns.iterator(); it.hasNext();) {
            ReposMatchColumn matchColumn = (ReposMatchColumn) it.next();
            String componentId = matchColumn.getMatchPathComponentId();
            String view = componentId == null ? rootName : (String) componentView.get(componentId.trim());
            if (view == null) {
                view = rootName;
            }
            tokenizeTables.addTableData(view, matchColumn.getPhysicalName(), matchColumn.getPhysicalName());
            widths.put(matchColumn.getPhysicalName(), Integer.valueOf(width(matchColumn, table)));
        }
        tokenizeTables.processTables();

        numberOfTables = tokenizeTables.getNumOfTables();
        tableNames = new String[numberOfTables];
        tableWidth = new int[numberOfTables];
        parentTable = new int[numberOfTables];
        short[] columnsPerTable = tokenizeTables.getNumOfColumns();
        int count = 0;
        for (int t = 0; t < numberOfTables; t++) {
            count += columnsPerTable[t];
        }
        columnName = new String[count];
        columnFuzzy = new boolean[count];
        columnTable = new int[count];
        columnOffset = new int[count];
        columnWidth = new int[count];
        columnSlot = new int[count];
        int id = 0;
        for (int t = 0; t < numberOfTables; t++) {
            tableNames[t] = tokenizeTables.getTableName(t);
            parentTable[t] = tokenizeTables.getTableParentPtr(t);
            int offset = 0;
            for (short c = 0; c < columnsPerTable[t]; c++) {
                String name = tokenizeTables.getTableColumnLogicalName(t, c);
                ReposMatchColumn matchColumn = matchingTable.getMatchColumnByPhysicalName(name);
                columnName[id] = name;
                columnFuzzy[id] = matchColumn != null && matchColumn.isFuzzyColumn();
                columnTable[id] = t;
                columnOffset[id] = offset;
                columnWidth[id] = ((Integer) widths.get(name)).intValue();
                columnSlot[id] = tokenizeTables.getTableColumnSameAsPhysicalColumnNumber((short) t, c);
                if (t == 0 && POPULATION_COLUMN.equalsIgnoreCase(name)) {
                    populationColumnId = id;
                }
                if (matchColumn != null && matchColumn.isMatchKey() && keyColumn == null) {
                    keyColumn = name;
                    if (matchColumn.getMatchKeyWidth() != null) {
                        keyWidth = matchColumn.getMatchKeyWidth();
                    }
                }
                offset += columnWidth[id];
                id++;
            }
            tableWidth[t] = offset;
        }
        if (keyColumn == null) {
            for (int i = 0; i < columnName.length; i++) {
                if (columnFuzzy[i]) {
                    keyColumn = columnName[i];
                    break;
                }
            }
        }
    }

    /**
     * Adds the views of the child components as child tables, joined on the key column of their
     * parent's rows.
     */
    private void addChildren(ReposMatchPathComponent parent, String parentView, String parentKey, Map componentView)
            throws ReposException, SipException {
        for (Iterator it = parent.getChildComponents().iterator(); it.hasNext();) {
            ReposMatchPathComponent child = (ReposMatchPathComponent) it.next();
            ReposPackage mtip = child.getMtipId() == null ? null : ReposPackage.getPackageByRowId(connectionData, child
                    .getMtipId().trim());
            String view = mtip != null ? mtip.getPhysicalName() : child.getName();
            String key = "ROWID_" + child.getName().substring(5);
            tokenizeTables.createParent(parentView, view, parentKey, key, child.isCheckForMissingChildren());
            componentView.put(child.getPrimaryKey().trim(), view);
            addChildren(child, view, key, componentView);
        }
    }

    /**
     * @return the sum of the lengths of the match column's source columns, one more for each
     *         separating blank, or the default width when no length is known
     */
    private int width(ReposMatchColumn matchColumn, ReposTable table) throws ReposException {
        int width = 0;
        List sources = matchColumn.getSourceColumns();
        for (Iterator it = sources.iterator(); it.hasNext();) {
            ReposMatchColumnSourceColumn source = (ReposMatchColumnSourceColumn) it.next();
            ReposColumn column = findColumn(source.getSourceColumnId(), matchColumn, table);
            if (column != null && column.getDataLength() > 0) {
                width += column.getDataLength() + (width > 0 ? 1 : 0);
            }
        }
        return width > 0 ? width : DEFAULT_COLUMN_WIDTH;
    }

    private ReposColumn findColumn(String columnId, ReposMatchColumn matchColumn, ReposTable table) throws ReposException {
        if (columnId == null) {
            return null;
        }
        ReposColumn column = table.getColumnByRowId(columnId);
        String componentId = matchColumn.getMatchPathComponentId();
        if (column == null && componentId != null) {
            ReposMatchPathComponent component = matchingTable.findMatchPathComponentById(componentId);
            if (component != null) {
                String[] tableIds = { component.getChildTableId(), component.getParentTableId() };
                for (int i = 0; i < tableIds.length && column == null; i++) {
                    if (tableIds[i] != null) {
                        ReposTable other = ReposTable.getTableByRowId(connectionData, tableIds[i]);
                        if (other != null) {
                            column = other.getColumnByRowId(columnId);
                        }
                    }
                }
            }
        }
        return column;
    }

    // ------------------------------------------------------------------ base object settings

    public final String getPrimaryKey() {
        return primaryKey;
    }

    public final String getBOName() {
        return boName;
    }

    public final String getDatabaseName() {
        return connectionData.getDatabaseName();
    }

    public final String getDatabaseServerName() {
        return connectionData.getDatabaseServerName();
    }

    public final String getPopulation() {
        return population;
    }

    public final int getMaxElapsedMatchMinutes() {
        return maxElapsedMatchMinutes;
    }

    public final int getMatchDynamicAnalysis() {
        return matchDynamicAnalysis;
    }

    public final boolean getMatchLessThanIndicator() {
        return matchLessThanIndicator;
    }

    public final boolean getMatchOnlyOnceIndicator() {
        return matchOnlyOnceIndicator;
    }

    public final boolean isUTF16() {
        return MatchProperties.isUTF16a();
    }

    /**
     * @return the match column that the SSA keys are built from
     */
    public final String getKeyColumn() {
        return keyColumn;
    }

    /**
     * @return the key level of the SSA keys (STANDARD, EXTENDED, LIMITED or PREFERRED)
     */
    public final String getKeyWidth() {
        return keyWidth;
    }

    // ------------------------------------------------------------------ rule sets

    private ReposMatchRuleSet ruleSet(String name) {
        if (name == null) {
            return activeRuleSet;
        }
        try {
            return matchingTable.findMatchRuleSetByName(name);
        } catch (ReposException e) {
            log.error("Couldn't look up match rule set " + name, e);
            throw SipRuntimeException.createNotExternalized("Couldn't look up match rule set " + name, null, e);
        }
    }

    /**
     * @return the name of the active (default) match rule set
     */
    public final String getMatchSetName() {
        return activeRuleSet == null ? null : activeRuleSet.getName();
    }

    public final boolean isRuleSetActive() {
        return activeRuleSet != null;
    }

    /**
     * @return whether the named rule set (or the active one for null) exists
     */
    public final boolean isRuleSetActive(String ruleSetName) {
        return ruleSet(ruleSetName) != null;
    }

    public final boolean areThereAnyRules() {
        return areThereAnyRules(null);
    }

    public final boolean areThereAnyRules(String ruleSetName) {
        ReposMatchRuleSet set = ruleSet(ruleSetName);
        return set != null && set.getMatchRules() != null && !set.getMatchRules().isEmpty();
    }

    /**
     * @return the filter SQL of the rule set, or null when it has none
     */
    public final String getRuleSetFilter(String ruleSetName) {
        ReposMatchRuleSet set = ruleSet(ruleSetName);
        if (set == null || !set.getFilterIndicator() || set.getFilterSql() == null
                || set.getFilterSql().trim().length() == 0) {
            return null;
        }
        return set.getFilterSql();
    }

    public final boolean isMatchRuleSetSearchByRules(String ruleSetName) {
        ReposMatchRuleSet set = ruleSet(ruleSetName);
        return set != null && set.getSearchByRulesIndicator();
    }

    /**
     * @return the search level of the active rule set
     */
    public final String getSearchLevel() {
        return getSearchLevel(null);
    }

    /**
     * @return the search level of the named rule set (the active one for null)
     */
    public final String getSearchLevel(String ruleSetName) {
        ReposMatchRuleSet set = ruleSet(ruleSetName);
        if (set == null || set.getSearchLevel() == null) {
            return DEFAULT_SEARCH_LEVEL;
        }
        return set.getSearchLevel();
    }

    // ------------------------------------------------------------------ match columns

    public final int getMatchColumnCount() {
        return columnName.length;
    }

    public final String getMatchColumnName(int columnId) {
        return columnName[columnId];
    }

    public final boolean isMatchColumnFuzzy(int columnId) {
        return columnFuzzy[columnId];
    }

    /**
     * @return the depth of the column's table: 1 for the base object
     */
    public final int getMatchColumnDepth(int columnId) {
        return tokenizeTables.getDepth(columnTable[columnId]);
    }

    /**
     * @return the id of the match column with the name (ignoring case), -1 if there is none. A
     *         fuzzy field such as DATE also finds its column SSA_DATE.
     */
    public final short getColumnId(String name) {
        for (short i = 0; i < columnName.length; i++) {
            if (columnName[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        for (short i = 0; i < columnName.length; i++) {
            if (columnName[i].equalsIgnoreCase("SSA_" + name)) {
                return i;
            }
        }
        return -1;
    }

    public final int getColumnDepth(String name) {
        int id = getColumnId(name);
        return id < 0 ? 1 : getMatchColumnDepth(id);
    }

    final int getColumnTable(int columnId) {
        return columnTable[columnId];
    }

    final int getColumnOffset(int columnId) {
        return columnOffset[columnId];
    }

    final int getColumnWidth(int columnId) {
        return columnWidth[columnId];
    }

    final int getPopulationColumnId() {
        return populationColumnId;
    }

    public final boolean hasUserDefinedPopulations() {
        return populationColumnId >= 0;
    }

    // ------------------------------------------------------------------ tables

    public final TokenizeTables getTokenizeTables() {
        return tokenizeTables;
    }

    public final int getNumberOfTables() {
        return numberOfTables;
    }

    public final int getNumberOfChildren(int table) {
        return tokenizeTables.getNumberOfChildren(table);
    }

    public final int getChildTableNumber(int table, int child) {
        return tokenizeTables.getChildTableNumber(table, child);
    }

    final int getParentTableNumber(int table) {
        return parentTable[table];
    }

    final int getTableWidth(int table) {
        return tableWidth[table];
    }

    public final boolean isInnerJoin(int table) {
        return tokenizeTables.isInnerJoin(table);
    }

    /**
     * @return whether table depends on (is, or descends from) table dependsOn
     */
    public final boolean isThereATableDependency(int table, int dependsOn) {
        return tokenizeTables.getDependencyArray()[table][dependsOn];
    }

    public final int getInternalTableNumber(int table) {
        return tokenizeTables.getInternalTableNumber(table);
    }

    public final String getSelect(int table) {
        return tokenizeTables.getSelect(table);
    }

    public final String getWhere(int table) {
        return tokenizeTables.getWhere(table);
    }

    public final String getOrderBy(int table) {
        return tokenizeTables.getOrderBy(table);
    }

    // ------------------------------------------------------------------ building match data

    private static void appendField(StringBuilder out, CharSequence value, int width) {
        int length = value == null ? 0 : Math.min(value.length(), width);
        if (length > 0) {
            out.append(value, 0, length);
        }
        for (int i = length; i < width; i++) {
            out.append(' ');
        }
    }

    /**
     * @return the segment of one row read by the tokenizer
     */
    public final StringBuilder getData(TokenizeNode node, DecimalFormat formatter) {
        int table = node.getTableNumber();
        StringBuilder out = new StringBuilder(HEADER_LENGTH + tableWidth[table]);
        out.append(formatter.format(table)).append(' ');
        for (int id = 0; id < columnName.length; id++) {
            if (columnTable[id] == table) {
                appendField(out, node.getDataValue(columnSlot[id]), columnWidth[id]);
            }
        }
        return out;
    }

    /**
     * @return the blank segment of a table without rows
     */
    public final String createNullData(int table) {
        StringBuilder out = new StringBuilder(HEADER_LENGTH + tableWidth[table]);
        out.append(new DecimalFormat("000").format(table)).append(' ');
        appendField(out, null, tableWidth[table]);
        return out.toString();
    }

    /**
     * Sets the population of a base object row from its population column.
     */
    public final void checkConvertPopulation(TokenizeNode node) {
        if (populationColumnId < 0 || node.getTableNumber() != 0) {
            return;
        }
        String value = node.getDataValue(columnSlot[populationColumnId]).toString().trim();
        if (value.length() > 0) {
            node.setUserDefinedPopulation(value);
        }
    }

    /**
     * Builds the match data of a record from its values: valuesByColumn maps the column id to the
     * list of its values, one for each row of the column's table.
     */
    private String createRecord(Map valuesByColumn) {
        StringBuilder out = new StringBuilder(200);
        appendTable(out, 0, 0, valuesByColumn);
        return out.toString();
    }

    private void appendTable(StringBuilder out, int table, int row, Map valuesByColumn) {
        out.append(new DecimalFormat("000").format(table)).append(' ');
        for (int id = 0; id < columnName.length; id++) {
            if (columnTable[id] == table) {
                List values = (List) valuesByColumn.get(Integer.valueOf(id));
                appendField(out, values != null && row < values.size() ? (String) values.get(row) : null,
                        columnWidth[id]);
            }
        }
        if (table != 0) {
            return;
        }
        // the rows of child tables hang off the base object's single row
        for (int t = 1; t < numberOfTables; t++) {
            int rows = 0;
            for (int id = 0; id < columnName.length; id++) {
                List values = (List) valuesByColumn.get(Integer.valueOf(id));
                if (columnTable[id] == t && values != null) {
                    rows = Math.max(rows, values.size());
                }
            }
            for (int r = 0; r < Math.max(rows, 1); r++) {
                appendTable(out, t, r, valuesByColumn);
            }
        }
    }

    /**
     * Splits a list ended or separated by '~' into its items.
     */
    private static List split(String list) {
        List items = new ArrayList();
        if (list == null) {
            return items;
        }
        int start = 0;
        while (start < list.length()) {
            int end = list.indexOf('~', start);
            if (end < 0) {
                end = list.length();
            }
            items.add(list.substring(start, end));
            start = end + 1;
        }
        return items;
    }

    /**
     * Builds the match data of a search record.
     *
     * @param matchColumns the names of the match columns, each followed by '~'
     * @param matchValues their values, each followed by '~'; a column named more than once gets
     *        one row of its table for each value
     */
    public final String createMatchRecord(String matchColumns, String matchValues) throws SipException {
        List names = split(matchColumns);
        List values = split(matchValues);
        Map valuesByColumn = new HashMap();
        for (int i = 0; i < names.size(); i++) {
            String name = ((String) names.get(i)).trim();
            if (name.length() == 0) {
                continue;
            }
            int id = getColumnId(name);
            if (id < 0) {
                throw new SipException(null, name, "Unknown match column " + name, null);
            }
            List list = (List) valuesByColumn.get(Integer.valueOf(id));
            if (list == null) {
                list = new ArrayList();
                valuesByColumn.put(Integer.valueOf(id), list);
            }
            list.add(i < values.size() ? values.get(i) : "");
        }
        return createRecord(valuesByColumn);
    }

    /**
     * @return the values by upper case column name, each a list of strings ("" for a null value)
     */
    public final HashMap createAPIData(String matchColumns, String matchValues) {
        List names = split(matchColumns);
        List values = split(matchValues);
        LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i < names.size(); i++) {
            String name = ((String) names.get(i)).trim().toUpperCase();
            if (name.length() == 0) {
                continue;
            }
            List list = (List) map.get(name);
            if (list == null) {
                list = new ArrayList();
                map.put(name, list);
            }
            list.add(i < values.size() ? ((String) values.get(i)).trim() : "");
        }
        return map;
    }

    /**
     * Maps the columns of an external match input table: the EXTERNAL_ROWID_OBJECT column, which
     * the exact rules of ExternalMatch read as the rowid too, gives the rowid (-2), a column named
     * as a match column gives that column's id, any other column -1.
     */
    public final int[] mapExternalData(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int[] layout = new int[md.getColumnCount()];
        for (int i = 0; i < layout.length; i++) {
            String name = md.getColumnName(i + 1);
            layout[i] = "EXTERNAL_ROWID_OBJECT".equalsIgnoreCase(name) ? -2 : getColumnId(name);
        }
        return layout;
    }

    private long externalRowid = 0;

    /**
     * Builds the match data of the current row of an external match input table.
     */
    public final RangerNode createExternalMatchRecord(ResultSet rs, int[] layout, DecimalFormat formatter)
            throws SQLException {
        Map valuesByColumn = new HashMap();
        long rowid = -1;
        for (int i = 0; i < layout.length; i++) {
            if (layout[i] == -2) {
                String key = rs.getString(i + 1);
                try {
                    rowid = key == null ? -1 : Long.parseLong(key.trim());
                } catch (NumberFormatException e) {
                    rowid = -1;
                }
            } else if (layout[i] >= 0) {
                String value = rs.getString(i + 1);
                List list = new ArrayList();
                list.add(value == null ? "" : value);
                valuesByColumn.put(Integer.valueOf(layout[i]), list);
            }
        }
        synchronized (this) {
            if (rowid < 0) {
                rowid = ++externalRowid;
            }
        }
        return new RangerNode(rowid, createRecord(valuesByColumn));
    }

    // ------------------------------------------------------------------ reading match data

    private MatchNode read(String data) {
        MatchNode node = new MatchNode(0, data);
        node.prepareForMatch(this);
        return node;
    }

    private static String join(String[] values, String separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                if (out.length() > 0) {
                    out.append(separator);
                }
                out.append(values[i]);
            }
        }
        return out.toString();
    }

    /**
     * @return the values of the field in the data, joined by the separator
     */
    public final String getFieldData(String data, String field, String separator) throws SipException {
        int id = getColumnId(field);
        if (id < 0) {
            throw new SipException(null, field, "Unknown match column " + field, null);
        }
        return join(read(data).getValues(id), separator);
    }

    /**
     * @return the values of the key column in the data, joined by blanks
     */
    public final String getKeyFieldData(String data) throws SipException {
        return getFieldData(data, keyColumn, " ");
    }

    /**
     * @return all values in the data, separated by blanks, for the text index
     */
    public final String getSpacedData(String data) {
        MatchNode node = read(data);
        StringBuilder out = new StringBuilder(data.length());
        for (int id = 0; id < columnName.length; id++) {
            String values = join(node.getValues(id), " ");
            if (values.length() > 0) {
                if (out.length() > 0) {
                    out.append(' ');
                }
                out.append(values);
            }
        }
        return out.toString();
    }

    /**
     * @return the layout of the key column in each row where it has a value, or null when it has
     *         none
     */
    public final String genKeyLayout(String data, boolean searchFlag) {
        int id = getColumnId(keyColumn);
        if (id < 0) {
            return null;
        }
        SSANode[] key = { new SSANode(keyColumn) };
        key[0].addid(id);
        MatchNode node = read(data);
        String layout = node.getLayout(1, key, isUTF16());
        return node.getNumberOfPopulatedFields() == 0 ? null : layout;
    }

    /**
     * @return the layout of the key column in its n-th row with a value, or null after the last
     */
    public final String genPreferredKeyLayout(String data, int n) {
        int id = getColumnId(keyColumn);
        if (id < 0) {
            return null;
        }
        MatchNode node = read(data);
        String[] values = node.getValues(id);
        int table = columnTable[id];
        int found = -1;
        int row = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && ++found == n) {
                row = i;
                break;
            }
        }
        if (row < 0) {
            return null;
        }
        // offset of the row-th row of the key column's table
        int pos = 0;
        int seen = -1;
        int factor = isUTF16() ? 2 : 1;
        while (pos + HEADER_LENGTH <= data.length()) {
            String header = data.substring(pos, pos + HEADER_LENGTH);
            if (header.trim().length() == 0) {
                break;
            }
            int t = Integer.parseInt(header.trim());
            if (t == table && ++seen == row) {
                return "(" + keyColumn + ":[" + (pos + HEADER_LENGTH + columnOffset[id]) * factor + ","
                        + columnWidth[id] * factor + "])";
            }
            pos += HEADER_LENGTH + tableWidth[t];
        }
        return null;
    }

    // ------------------------------------------------------------------ SSA objects

    private SsaBasePool pool(String keyColumnName, String keyLevel, String searchLevel, String populationName) {
        String key = keyColumnName + "|" + keyLevel + "|" + searchLevel + "|" + populationName;
        synchronized (pools) {
            SsaBasePool pool = (SsaBasePool) pools.get(key);
            if (pool == null) {
                pool = new SsaBasePool();
                pool.initPool(keyColumnName, keyLevel, searchLevel, populationName);
                pools.put(key, pool);
            }
            return pool;
        }
    }

    private SsaBase borrow(SsaBasePool pool) throws SipException {
        try {
            SsaBase ssaBase = pool.borrowSsaObj();
            synchronized (borrowed) {
                borrowed.put(ssaBase, pool);
            }
            return ssaBase;
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("SIP-16037", null, null, e);
        }
    }

    /**
     * Gets an SsaBase for building keys.
     */
    public final SsaBase getSsaBase(String keyColumnName, String keyLevel, String searchLevel, String populationName)
            throws SipException {
        return borrow(pool(keyColumnName, keyLevel, searchLevel, populationName));
    }

    /**
     * Gets an SsaBase for the population of a record and the search level: the given one when it
     * fits, else one from the pool, to be handed back through {@link #returnSsaBase}.
     *
     * @param dataOrPopulation the match data of the record, or the name of its population
     * @param current the SsaBase the caller holds, may be null
     */
    public final SsaBase getSsaBase(String dataOrPopulation, String searchLevel, SsaBase current) throws SipException {
        String populationName = population;
        if (hasUserDefinedPopulations() && dataOrPopulation != null) {
            if (dataOrPopulation.startsWith("000") && dataOrPopulation.length() >= HEADER_LENGTH + tableWidth[0]) {
                populationName = read(dataOrPopulation).getUserDefinedPopulation(this);
            } else if (dataOrPopulation.trim().length() > 0) {
                populationName = dataOrPopulation.trim();
            }
        }
        if (current != null && populationName != null && populationName.equalsIgnoreCase(current.getPopulation())
                && searchLevel != null && searchLevel.equalsIgnoreCase(current.getSearchLevel())) {
            return current;
        }
        return getSsaBase(keyColumn, keyWidth, searchLevel, populationName);
    }

    /**
     * Hands back an SsaBase got from {@link #getSsaBase}; one the caller held itself is kept.
     */
    public final void returnSsaBase(SsaBase ssaBase, SsaBase callersOwn) throws SipException {
        if (ssaBase == null || ssaBase == callersOwn) {
            return;
        }
        SsaBasePool pool;
        synchronized (borrowed) {
            pool = (SsaBasePool) borrowed.remove(ssaBase);
        }
        if (pool == null) {
            return;
        }
        try {
            pool.returnSsaObj(ssaBase);
        } catch (Exception e) {
            throw new SipException("SIP-16037", null, null, e);
        }
    }

    // ------------------------------------------------------------------ exact matching

    /**
     * @return the tables and SQL of an exact match rule, built once per rule
     */
    public final ExactMatchDetails getDetailsForRule(Rule rule) {
        synchronized (exactDetails) {
            ExactMatchDetails details = (ExactMatchDetails) exactDetails.get(rule);
            if (details == null) {
                details = new ExactMatchDetails(rule, this);
                exactDetails.put(rule, details);
            }
            return details;
        }
    }

    final String getTableName(int table) {
        return tableNames[table];
    }

    /**
     * @return the key column of the table's view that identifies its rows
     */
    final String getTableKeyColumn(int table) {
        return tokenizeTables.getTableChildOrderCol(table);
    }
}
