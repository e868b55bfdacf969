/*
 * Part of the Oracle JDBC driver stand-in (see Driver): results in Oracle's types. Oracle's columns are of its own
 * types (VARCHAR2, CHAR, NUMBER, DATE...), which its driver names in the metadata, and it returns every number
 * as a BigDecimal; H2 names its own types (CHARACTER VARYING, INTEGER...) and returns integers as Integer or Long.
 */
package h2oracle;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

final class OracleTypes
{
    private OracleTypes()
    {
    }

    /** Oracle's name of an H2 data type. */
    static String name(String h2Type)
    {
        switch (h2Type)
        {
            case "CHARACTER VARYING":
                return "VARCHAR2";
            case "CHARACTER":
                return "CHAR";
            case "TINYINT":
            case "SMALLINT":
            case "INTEGER":
            case "BIGINT":
            case "NUMERIC":
            case "DECIMAL":
            case "DECFLOAT":
            case "REAL":
            case "DOUBLE PRECISION":
                return "NUMBER";
            case "DATE":
            case "TIMESTAMP":
                return "DATE";
            case "BINARY VARYING":
                return "RAW";
            case "BINARY LARGE OBJECT":
                return "BLOB";
            case "CHARACTER LARGE OBJECT":
                return "CLOB";
            default:
                return h2Type;
        }
    }

    /** A number as Oracle's driver returns it; any other value as it is. */
    private static Object value(Object value)
    {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return BigDecimal.valueOf(((Number) value).longValue());
        if ((value instanceof Double || value instanceof Float) && Double.isFinite(((Number) value).doubleValue()))
            return new BigDecimal(value.toString());
        return value;
    }

    /**
     * The rows of an H2 result in Oracle's types; typeNameColumn, where it is not 0, is the column of
     * DatabaseMetaData.getColumns that names each column's type.
     */
    static ResultSet resultSet(ResultSet h2, int typeNameColumn)
    {
        return (ResultSet) Proxy.newProxyInstance(OracleTypes.class.getClassLoader(), new Class[] { ResultSet.class },
                (proxy, method, args) -> {
                    Object result = Driver.invoke(h2, method, args);
                    if (method.getName().equals("getObject") && args.length == 1)
                        return value(result);
                    if (method.getName().equals("getString") && result != null && typeNameColumn > 0
                            && (args[0].equals(typeNameColumn) || "TYPE_NAME".equalsIgnoreCase(String.valueOf(args[0]))))
                        return name((String) result);
                    if (method.getName().equals("getMetaData"))
                        return metaData((ResultSetMetaData) result);
                    return result;
                });
    }

    private static ResultSetMetaData metaData(ResultSetMetaData h2)
    {
        return (ResultSetMetaData) Proxy.newProxyInstance(OracleTypes.class.getClassLoader(),
                new Class[] { ResultSetMetaData.class }, (proxy, method, args) -> {
                    Object result = Driver.invoke(h2, method, args);
                    if (method.getName().equals("getColumnTypeName"))
                        return name((String) result);
                    if (method.getName().equals("getColumnClassName") && "NUMBER".equals(name(h2.getColumnTypeName((Integer) args[0]))))
                        return BigDecimal.class.getName();
                    return result;
                });
    }
}
