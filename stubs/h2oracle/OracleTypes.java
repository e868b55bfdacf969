/*
 * Part of the Oracle JDBC driver stand-in (see Driver): results in Oracle's types. Oracle's columns are of its own
 * types (VARCHAR2, CHAR, NUMBER, DATE...), which its driver names in the metadata, and it returns every number
 * as a BigDecimal; H2 names its own types (CHARACTER VARYING, INTEGER...) and returns integers as Integer or Long.
 * Dates go by their fields, as Oracle's driver takes and gives them: a java.sql.Timestamp or Date counts its days
 * in Java's calendar (Julian before 1582), H2 its own in the proleptic Gregorian one, so that H2's conversion by the
 * instant moves a date before 1582 by days (1000-01-01 would read 0999-12-27).
 */
package h2oracle;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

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

    /** A number or a date as Oracle's driver returns it; any other value as it is. */
    private static Object value(Object value)
    {
        if (value instanceof Timestamp) // H2 gives the instant of its date and time in the session's (the JVM's) zone
            return Timestamp.valueOf(LocalDateTime.ofInstant(((Timestamp) value).toInstant(), ZoneId.systemDefault()));
        if (value instanceof java.sql.Date)
            return java.sql.Date.valueOf(LocalDate.ofInstant(Instant.ofEpochMilli(((java.sql.Date) value).getTime()), ZoneId.systemDefault()));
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
                    if ((method.getName().equals("getObject") || method.getName().equals("getTimestamp") || method.getName().equals("getDate"))
                            && args.length == 1)
                        return value(result);
                    if (method.getName().equals("getString") && result != null && typeNameColumn > 0
                            && (args[0].equals(typeNameColumn) || "TYPE_NAME".equalsIgnoreCase(String.valueOf(args[0]))))
                        return name((String) result);
                    if (method.getName().equals("getMetaData"))
                        return metaData((ResultSetMetaData) result);
                    return result;
                });
    }

    /** A date or time parameter by its fields, as Oracle's driver binds it (see value); any other parameter as it is. */
    static Object parameter(Object value)
    {
        if (value instanceof Timestamp)
            return ((Timestamp) value).toLocalDateTime();
        if (value instanceof java.sql.Date)
            return ((java.sql.Date) value).toLocalDate();
        return value instanceof java.util.Date && !(value instanceof java.sql.Time) ? new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime() : value;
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
