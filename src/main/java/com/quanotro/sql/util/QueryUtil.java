package com.quanotro.sql.util;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.advanced.AdvBetweenValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers questions about the tables and columns a parsed query (see SqlParser) uses. Sub-queries, in the
 * FROM list or in IN and EXISTS conditions, count as part of the query. Names are compared without case.
 */
public class QueryUtil {

    private QueryUtil() {
    }

    /**
     * @return true if the table is read by the query: in its FROM list, its joins or a sub-query
     */
    public static boolean isTableInQuery(SelectStatement statement, String tableName) {
        if (!tablesNamed(statement, tableName).isEmpty()) {
            return true;
        }
        List<SelectStatement> subQueries = subQueries(statement);
        for (SelectStatement subQuery : subQueries) {
            if (isTableInQuery(subQuery, tableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the query, or a sub-query that reads the table, refers to the column of the table:
     *         by the table's name or alias, without a table name, or through * (including SELECT *)
     */
    public static boolean isColumnInQuery(SelectStatement statement, String tableName, String columnName) {
        List<Table> tables = tablesNamed(statement, tableName);
        if (!tables.isEmpty()) {
            if (statement.getColumns().isEmpty()) {
                return true; // SELECT *
            }
            List<String> references = new ArrayList<String>();
            references.add(tableName);
            for (Table table : tables) {
                if (table.getAlias() != null) {
                    references.add(table.getAlias());
                }
            }
            for (ColumnReference column : columnReferences(statement)) {
                boolean sameColumn = "*".equals(column.getColumnName()) || columnName.equalsIgnoreCase(column.getColumnName());
                boolean sameTable = column.getTableName() == null;
                for (int i = 0; !sameTable && i < references.size(); i++) {
                    sameTable = references.get(i).equalsIgnoreCase(column.getTableName());
                }
                if (sameColumn && sameTable) {
                    return true;
                }
            }
        }
        for (SelectStatement subQuery : subQueries(statement)) {
            if (isColumnInQuery(subQuery, tableName, columnName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the physical tables of the statement's FROM list and joins with the name
     */
    private static List<Table> tablesNamed(SelectStatement statement, String tableName) {
        List<Table> tables = new ArrayList<Table>();
        for (Object table : statement.getAllTables()) {
            Table curTable = (Table) table;
            if (curTable.getType() == Table.TABLE_TYPE && tableName.equalsIgnoreCase(curTable.getTableName())) {
                tables.add(curTable);
            }
        }
        return tables;
    }

    /**
     * @return the column references of the select list, conditions, GROUP BY and ORDER BY of the statement
     *         (not of its sub-queries)
     */
    private static List<ColumnReference> columnReferences(SelectStatement statement) {
        List<ColumnReference> columns = new ArrayList<ColumnReference>();
        for (Object column : statement.getColumns()) {
            addColumns((Value) column, columns);
        }
        for (Object join : statement.getJoins()) {
            addColumns(((Join) join).getCondition(), columns, null);
        }
        addColumns(statement.getCondition(), columns, null);
        for (Object column : statement.getGroupByList()) {
            columns.add((ColumnReference) column);
        }
        for (Object sortColumn : statement.getOrderByList()) {
            columns.add(((SortColumn) sortColumn).getColumnReference());
        }
        return columns;
    }

    /**
     * @return the sub-queries of the FROM list, joins and conditions of the statement
     */
    private static List<SelectStatement> subQueries(SelectStatement statement) {
        List<SelectStatement> subQueries = new ArrayList<SelectStatement>();
        for (Object table : statement.getAllTables()) {
            if (((Table) table).getType() == Table.QUERY_TYPE) {
                subQueries.add(((Table) table).getQuery());
            }
        }
        for (Object join : statement.getJoins()) {
            addColumns(((Join) join).getCondition(), null, subQueries);
        }
        addColumns(statement.getCondition(), null, subQueries);
        return subQueries;
    }

    /**
     * Walks a condition, adding its column references to columns and its sub-queries to subQueries (either
     * list may be null).
     */
    private static void addColumns(Condition condition, List<ColumnReference> columns, List<SelectStatement> subQueries) {
        if (condition instanceof BooleanCondition) {
            addColumns(((BooleanCondition) condition).getCondition1(), columns, subQueries);
            addColumns(((BooleanCondition) condition).getCondition2(), columns, subQueries);
        } else if (condition instanceof NotCondition) {
            addColumns(((NotCondition) condition).getCondition(), columns, subQueries);
        } else if (condition instanceof GroupedCondition) {
            addColumns(((GroupedCondition) condition).getInsideCondition(), columns, subQueries);
        } else if (condition instanceof Comparison && columns != null) {
            addColumns(((Comparison) condition).getLeftValue(), columns);
            addColumns(((Comparison) condition).getRightValue(), columns);
        } else if (condition instanceof InList && columns != null) {
            addColumns(((InList) condition).getValue(), columns);
        } else if (condition instanceof InSubQuery) {
            if (columns != null) {
                addColumns(((InSubQuery) condition).getValue(), columns);
            }
            if (subQueries != null) {
                subQueries.add(((InSubQuery) condition).getSubQuery());
            }
        } else if (condition instanceof ExistsSubQuery && subQueries != null) {
            subQueries.add(((ExistsSubQuery) condition).getSubQuery());
        } else if (condition instanceof CastFunction && columns != null) {
            addColumns(((CastFunction) condition).getParameter(), columns);
        }
    }

    private static void addColumns(Value value, List<ColumnReference> columns) {
        if (value == null) {
            return;
        }
        switch (value.getType()) {
            case Value.COLUMN_REFERENCE_VALUE:
                columns.add(value.getColumnReference());
                break;
            case Value.FUNCTION_VALUE:
                for (Object parameter : value.getFunction().getParameters()) {
                    addColumns((Value) parameter, columns);
                }
                break;
            case Value.CONCATENATED_VALUE:
                for (Object item : value.getConcatenatedString().getItems()) {
                    addColumns((Value) item, columns);
                }
                break;
            case Value.CAST_FUNCTION:
                addColumns(value.getCastFunction().getParameter(), columns);
                break;
            case Value.BETWEEN_VALUE:
                addColumns(((AdvBetweenValue) value).getLeftValue(), columns);
                addColumns(((AdvBetweenValue) value).getRightValue(), columns);
                break;
            default:
                break;
        }
    }
}
