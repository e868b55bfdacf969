package com.quanotro.common.db;

import com.quanotro.common.SipRuntimeException;

import java.util.Date;
import java.util.Map;

/**
 * A SQL text with named variables (":NAME") that {@link #createSql(Map)} replaces with SQL
 * literals, for writing SQL scripts. Text in quotes is left alone.
 */
public class SqlParserNamedVars {

    private final String sql;

    public SqlParserNamedVars(String sql) {
        this.sql = sql;
    }

    /**
     * @param values the value of each variable, by name: null gives NULL, a number is written as
     *            is, anything else as a quoted string
     * @return the SQL with each variable replaced
     * @throws SipRuntimeException when a variable has no entry in the map
     */
    public String createSql(Map values) {
        StringBuffer out = new StringBuffer(sql.length() + 64);
        boolean inQuote = false;
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'') {
                inQuote = !inQuote;
            }
            if (!inQuote && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
                int end = i + 1;
                while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
                    end++;
                }
                String name = sql.substring(i + 1, end);
                if (!values.containsKey(name)) {
                    throw SipRuntimeException.createNotExternalized("No value for SQL variable :" + name, sql, null);
                }
                out.append(toLiteral(values.get(name)));
                i = end;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String toLiteral(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof Date) {
            return "TIMESTAMP '" + new java.sql.Timestamp(((Date) value).getTime()) + "'";
        }
        StringBuffer buf = new StringBuffer("'");
        String s = value.toString();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            buf.append(c);
            if (c == '\'') {
                buf.append('\'');
            }
        }
        return buf.append('\'').toString();
    }
}
