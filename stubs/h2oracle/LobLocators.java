/*
 * Stand-in for the LOB locators of Oracle's JDBC driver: a BLOB that a statement "SELECT column FROM table WHERE ...
 * FOR UPDATE" reads can be written through (truncate, setBytes), and what is written goes to that row's column. H2's
 * BLOBs read from a query are read-only, so the driver stand-in (Driver) hands such a statement to this class: the
 * BLOB it returns holds the value in memory (read, truncate, setBytes) and, after each change, writes it back with
 * "UPDATE table SET column = ? WHERE ..." and the query's own parameters.
 */
package h2oracle;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LobLocators
{
    private static final Pattern SELECT_FOR_UPDATE = Pattern.compile(
            "\\s*SELECT\\s+(\\w+)\\s+FROM\\s+(\\w+)\\s+WHERE\\s+(.*?)\\s+FOR\\s+UPDATE\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The prepared statement as it is, or, for a single column selected FOR UPDATE, one whose BLOBs write back. */
    static Object statement(Connection c, String sql, Object statement)
    {
        Matcher m = SELECT_FOR_UPDATE.matcher(sql);
        if (!m.matches() || !(statement instanceof PreparedStatement))
            return statement;
        String update = "UPDATE " + m.group(2) + " SET " + m.group(1) + " = ? WHERE " + m.group(3);
        Map<Integer, Object> parameters = new TreeMap<Integer, Object>();
        return proxy(PreparedStatement.class, (proxy, method, args) -> {
            if (method.getName().startsWith("set") && args != null && args.length == 2 && args[0] instanceof Integer)
                parameters.put((Integer) args[0], args[1]);
            Object result = invoke(statement, method, args);
            return method.getName().equals("executeQuery") ? resultSet(c, update, parameters, (ResultSet) result) : result;
        });
    }

    private static ResultSet resultSet(Connection c, String update, Map<Integer, Object> parameters, ResultSet rs)
    {
        return proxy(ResultSet.class, (proxy, method, args) -> {
            Object result = invoke(rs, method, args);
            if (!method.getName().equals("getBlob"))
                return result;
            Blob read = (Blob) result;
            byte[][] data = { read == null ? new byte[0] : read.getBytes(1, (int) read.length()) };
            return proxy(Blob.class, (blobProxy, blobMethod, blobArgs) -> {
                switch (blobMethod.getName()) {
                case "length":
                    return (long) data[0].length;
                case "getBytes":
                    int from = (int) (long) (Long) blobArgs[0] - 1;
                    return Arrays.copyOfRange(data[0], from, Math.min(data[0].length, from + (Integer) blobArgs[1]));
                case "getBinaryStream":
                    return new ByteArrayInputStream(data[0]);
                case "free":
                    return null;
                case "truncate":
                    data[0] = Arrays.copyOf(data[0], (int) (long) (Long) blobArgs[0]);
                    break;
                case "setBytes":
                    byte[] bytes = (byte[]) blobArgs[1];
                    int offset = blobArgs.length > 2 ? (Integer) blobArgs[2] : 0;
                    int length = blobArgs.length > 2 ? (Integer) blobArgs[3] : bytes.length;
                    int at = (int) (long) (Long) blobArgs[0] - 1;
                    data[0] = Arrays.copyOf(data[0], Math.max(data[0].length, at + length));
                    System.arraycopy(bytes, offset, data[0], at, length);
                    break;
                default:
                    throw new SQLFeatureNotSupportedException("Blob." + blobMethod.getName());
                }
                try (PreparedStatement ps = c.prepareStatement(update)) {
                    ps.setBytes(1, data[0]);
                    for (Map.Entry<Integer, Object> p : parameters.entrySet())
                        ps.setObject(p.getKey() + 1, p.getValue());
                    ps.executeUpdate();
                }
                return blobMethod.getName().equals("setBytes") ? (Object) (blobArgs.length > 2 ? (Integer) blobArgs[3]
                        : ((byte[]) blobArgs[1]).length) : null;
            });
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler)
    {
        return (T) Proxy.newProxyInstance(LobLocators.class.getClassLoader(), new Class[] { type }, handler);
    }

    private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable
    {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
