package com.quanotro.mrm.match;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The tables and SQL of an exact match rule. Each exact column of the rule is read from the match
 * token view of its table; the tables are ordered by depth, and each table other than the base
 * object's view is joined to it on ROWID_OBJECT. Columns are qualified by the view names.
 * <ul>
 * <li>{@link #getSelectStmt()}: ROWID_OBJECT and the rule's columns of every record, without a
 * WHERE clause;</li>
 * <li>{@link #getConsolidationStmt()}: the same, ending in "WHERE &lt;base&gt;.CONSOLIDATION_IND"
 * for the caller to complete;</li>
 * <li>{@link #getGroupConsolidationStmt()}: MIN(ROWID_OBJECT) as GROUP_ID and the rule's columns,
 * ending like the consolidation statement, for the caller to complete and group by the
 * columns.</li>
 * </ul>
 */
public class ExactMatchDetails {

    private final ExactMatchTable[] tables;
    private final String baseTable;
    private final String fromClause;
    private final String columnList;

    ExactMatchDetails(Rule rule, SSAMeta meta) {
        baseTable = meta.getTableName(0);
        List list = new ArrayList();
        for (int i = 0; i < rule.getNumberOfNodesInRule(); i++) {
            RuleNode node = rule.getNode(i);
            if (node.getType() == RuleNode.SSA_MATCH) {
                continue;
            }
            String column = node.getMatchColumnName();
            int id = meta.getColumnId(column);
            if (id < 0) {
                continue;
            }
            int table = meta.getColumnTable(id);
            String tableName = meta.getTableName(table);
            ExactMatchTable exactTable = null;
            for (Iterator it = list.iterator(); it.hasNext();) {
                ExactMatchTable t = (ExactMatchTable) it.next();
                if (t.getTableName().equals(tableName)) {
                    exactTable = t;
                }
            }
            if (exactTable == null) {
                exactTable = new ExactMatchTable(tableName, meta.getMatchColumnDepth(id), column, node);
                if (table != 0) {
                    exactTable.addJoin(baseTable, "ROWID_OBJECT", meta.isInnerJoin(table));
                }
                list.add(exactTable);
            } else {
                exactTable.addColumn(column, node);
            }
        }
        tables = (ExactMatchTable[]) list.toArray(new ExactMatchTable[list.size()]);
        Arrays.sort(tables);

        StringBuilder from = new StringBuilder(" FROM " + baseTable);
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < tables.length; i++) {
            if (tables[i].getParentTable() != null) {
                from.append(tables[i].isInnerJoin() ? " INNER JOIN " : " LEFT OUTER JOIN ").append(
                        tables[i].getTableName()).append(" ON ").append(tables[i].getTableName()).append('.')
                        .append(tables[i].getJoinColName()).append(" = ").append(tables[i].getParentTable())
                        .append('.').append(tables[i].getJoinColName());
            }
            for (Iterator it = tables[i].getRuleNodeMap().keySet().iterator(); it.hasNext();) {
                columns.append(", ").append(tables[i].getTableName()).append('.').append((String) it.next());
            }
        }
        fromClause = from.append(' ').toString();
        columnList = columns.toString();
    }

    public final ExactMatchTable[] getTableArray() {
        return tables;
    }

    public final int getNumberOfTables() {
        return tables.length;
    }

    public final String getSelectStmt() {
        return "SELECT " + baseTable + ".ROWID_OBJECT" + columnList + fromClause;
    }

    public final String getConsolidationStmt() {
        return getSelectStmt() + "WHERE " + baseTable + ".CONSOLIDATION_IND ";
    }

    public final String getGroupConsolidationStmt() {
        return "SELECT MIN(" + baseTable + ".ROWID_OBJECT) GROUP_ID" + columnList + fromClause + "WHERE " + baseTable
                + ".CONSOLIDATION_IND ";
    }
}
