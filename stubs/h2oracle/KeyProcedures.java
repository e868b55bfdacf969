/*
 * Stand-in for the database procedure generate_key (cmxlb.generate_key in an ORS, generate_key in the master
 * database), which hands out a new row id: no Oracle packages run here, so this H2 alias takes the next value of
 * the sequence CMX_KEY_SEQ of the connection's schema. The key type passed in does not change the key. As H2
 * returns a call's OUT parameters from the columns of its result, the key comes back as column 1 of one row.
 * Stand-in, too, for the database function convert_key, which makes a key of that form from a sequence number
 * (numbers of the key types with NUMERIC_IND set stay plain numbers).
 */
package h2oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public class KeyProcedures
{
    /** generate_key(key): the next key, "SVR1." and the sequence value in base 36, 14 characters wide. */
    public static ResultSet generateKey(Connection c, String keyType) throws SQLException
    {
        return key(c, keyType, null, 1);
    }

    /** generate_key(key, table id): the same key; the table (of a change that adds an object) does not change it. */
    public static ResultSet generateKey(Connection c, String keyType, String tableId) throws SQLException
    {
        return key(c, keyType, tableId, 2);
    }

    /** convert_key(number, numeric ind, machine id): the number, or machine id, "." and the number in base 36, 14 characters wide. */
    public static String convertKey(long number, int numericInd, String machineId)
    {
        return numericInd != 0 ? Long.toString(number) : form(machineId, number);
    }

    private static ResultSet key(Connection c, String keyType, String tableId, int parameters) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("P1", Types.VARCHAR, 14, 0);
        if (parameters == 2)
            rs.addColumn("P2", Types.VARCHAR, 14, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        try (Statement st = c.createStatement(); ResultSet next = st.executeQuery("SELECT NEXT VALUE FOR CMX_KEY_SEQ")) {
            next.next();
            String value = form("SVR1", next.getLong(1));
            rs.addRow(parameters == 2 ? new Object[] { value, tableId } : new Object[] { value });
        }
        return rs;
    }

    private static String form(String machineId, long number)
    {
        String key = Long.toString(number, 36).toUpperCase();
        // Keys fill the whole CHAR(14) row id, so that padded and unpadded comparisons both find them.
        String prefix = machineId + ".";
        return prefix + "00000000000000".substring(Math.min(14, prefix.length() + key.length())) + key;
    }
}
