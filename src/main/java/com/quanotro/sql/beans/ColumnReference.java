package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference to a column in a parsed query, optionally qualified by a table name or alias,
 * e.g. "C.ROWID_OBJECT" or "ROWID_OBJECT".
 */
public class ColumnReference implements VisitableParserObject {

    private static final long serialVersionUID = -2470150861436219356L;

    /**
     * The table name or alias that qualifies the column, null if unqualified.
     */
    private String tableName;

    private String columnName;

    public ColumnReference() {
    }

    public ColumnReference(String columnName) {
        this.columnName = columnName;
    }

    public ColumnReference(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Two references are equal when their table names (case-insensitive, both may be null) and column names
     * (case-insensitive) match.
     */
    public boolean equals(Object object) {
        if (!(object instanceof ColumnReference)) {
            return false;
        }
        ColumnReference other = (ColumnReference) object;
        boolean sameTable = tableName == null ? other.tableName == null
                : other.tableName != null && tableName.equalsIgnoreCase(other.tableName);
        boolean sameColumn = columnName == null ? other.columnName == null
                : other.columnName != null && columnName.equalsIgnoreCase(other.columnName);
        return sameTable && sameColumn;
    }

    public int hashCode() {
        return columnName == null ? 0 : columnName.toUpperCase().hashCode();
    }

    /**
     * For example "C.ROWID_OBJECT", or "ROWID_OBJECT" without a table.
     */
    public String toString() {
        return tableName == null ? columnName : tableName + "." + columnName;
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * A column reference has no children.
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        return new ArrayList<VisitableParserObject>();
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        throw new ChildNotFoundException(this, childToReplace);
    }
}
