package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.NumUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * An object that encapsulates the meta data for a column. It can be used to
 * read the schema details of the column.
 * 
 */
public class ColumnMetaData implements Serializable {

    /**
     * The database type, used for mapping the data type of the column.
     */
    private DatabaseType databaseType;

    /**
     * The map of column details, that were read from the result set.
     */
    private Map details;

    /**
     * A constructor for this object, that sets up the details based on the
     * result set passed in. The result set should be positioned on the
     * current row.
     */
    ColumnMetaData(DatabaseType databaseType, ResultSet columnResultSet)
            throws SQLException {
        // Keys are the column labels exactly as the driver reports them, in a case-sensitive map.
        // The getters below look up upper-case names such as COLUMN_NAME, and a missing key reads
        // as null.
        this.details = new HashMap();
        this.databaseType = databaseType;
        int metaDataColumnCount = columnResultSet.getMetaData().getColumnCount();
        for (int i = 1; i <= metaDataColumnCount; i++) {
            String name = columnResultSet.getMetaData().getColumnName(i);
            Object value = columnResultSet.getObject(i);
            this.details.put(name, value);
        }
    }

    /**
     * Fetches the name of the column
     */
    public String getColumnName() {
        return (String) this.details.get("COLUMN_NAME");
    }

    /**
     * Returns whether or not the column can be null
     */
    public boolean isNullable() {
        // Only the exact value "YES" counts as nullable, so "NO" or an empty string gives false. A
        // missing value throws NullPointerException.
        return ((String) this.details.get("IS_NULLABLE")).equals("YES");
    }

    /**
     * Returns the data type of the column
     */
    public DataType getDataType() {
        String typeName = (String) this.details.get("TYPE_NAME");
        return DataType.mapFromDataTypeName(this.databaseType, typeName,
                getSize(), getDecimalDigitCount());
    }

    /**
     * Returns the length\size of the field
     */
    public int getSize() {
        // The value goes through toString so that whatever numeric class the driver returns can be
        // read. A missing value gives 0.
        Object object = this.details.get("COLUMN_SIZE");
        String string = null;
        if (object != null)
            string = object.toString();
        if (string == null)
            return 0;
        else
            return NumUtil.intValue(string);
    }

    /**
     * Returns the number of digits after the decimal point (if it is a number)
     */
    public int getDecimalDigitCount() {
        Object object = this.details.get("DECIMAL_DIGITS");
        String string = null;
        if (object != null)
            string = object.toString();
        if (string == null)
            return 0;
        else
            return NumUtil.intValue(string);
    }

    /**
     * Returns the default value for the column as stored in the ColumnMetaData.
     */
    public String getDefaultValue() {

        if ((this.details.get("COLUMN_DEF") == null)) {
            return null;
        }
        else {
            String string = this.details.get("COLUMN_DEF").toString();

            if (this.databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                // SQL Server reports defaults wrapped in parentheses. Only one pair is removed, so
                // "('MERGED')" becomes "'MERGED'", while "((0))" only becomes "(0)".
                if (string.startsWith("(") && string.endsWith(")")) {
                    string = string.substring(1, string.length() - 1);
                }
            }

            DataType type = getDataType();

            // Every single quote is removed, including any inside the value, so 'O''NEIL' becomes
            // ONEIL.
            if (type.isString()) {
                string = string.replaceAll("'", ""); // remove any
                // single-quotes to leave
                // "MERGED" instead of
                // "'MERGED'" for example
            }
            return string;
        }
    }

}
