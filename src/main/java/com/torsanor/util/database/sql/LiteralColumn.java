/*
 * Renders a constant entry of a SELECT list as SQL text: a quoted string, a number's text, or
 * NULL, optionally followed by " AS alias". Both rendering paths end in the helper-based method,
 * and the database-type overload first resolves a helper through SqlBuilderFactory.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * An instance of LiteralColumn represents a column that is rendered in a SQL SELECT statement
 * as a literal value: a quoted string, a number, or NULL, optionally followed by an alias.
 * <BR><BR>
 * <CODE>SELECT 'Test', 0, 1, dateColumn FROM MYTABLE</CODE>
 */
public class LiteralColumn extends Column implements Serializable {
    private static final long serialVersionUID = 8386969081375427951L;
    /**
     * Constructors set only one of the string or number value, but setStringValue can add a string
     * to a numeric column, and then the string wins when rendering.
     */
    private String stringLiteralValue = null;
    private Number numberLiteralValue = null;
    private String alias = null;
    
    public LiteralColumn(String literalValue) {
        stringLiteralValue = literalValue;
    }
    
    public LiteralColumn(String literalValue, String alias) {
        stringLiteralValue = literalValue;
        this.alias = alias;
    }
    
    public LiteralColumn(int literalValue) {
        numberLiteralValue = new Integer(literalValue);
    }

    public LiteralColumn(Number literalValue, String alias) {
        numberLiteralValue = literalValue;
        this.alias = alias;
    }
    
    public LiteralColumn(LiteralColumn literalColumn) {
        stringLiteralValue = literalColumn.stringLiteralValue;
        numberLiteralValue = literalColumn.numberLiteralValue;
        alias = literalColumn.alias;
    }
    
    /**
     * Checks string first, then number, else NULL; for example, string "Test" with alias "t" gives
     * 'Test' AS t, and no value with no alias gives NULL. Only the string goes through
     * prepareStringForSql; the alias is appended as is.
     */
    String getColumnRepresentation(final SqlStatementBuilderHelper builderHelper) {
        StringBuffer columnRepresentation = new StringBuffer();
        if (stringLiteralValue != null) {
            columnRepresentation.append("'");
            columnRepresentation.append(builderHelper.prepareStringForSql(stringLiteralValue));
            columnRepresentation.append("'");
        }
        else if (numberLiteralValue != null) {
            columnRepresentation.append(numberLiteralValue.toString());
        }
        else {
            columnRepresentation.append("NULL");
        }
        if (alias != null) {
            columnRepresentation.append(" AS ");
            columnRepresentation.append(alias);
        }
        return columnRepresentation.toString();
    }
    
    /**
     * Copies all three fields through the copy constructor, so changing the alias on the copy
     * leaves the original unchanged.
     */
    Column duplicate() {
        return new LiteralColumn(this);
    }
    
    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public String getColumnRepresentation(DatabaseType database) {
        return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
    }
    
    public String getStringValue() {
        return stringLiteralValue;
    }
    
    public void setStringValue(String value) {
        stringLiteralValue = value;
    }

    void clearAlias() {
        alias = null;
    }
}
