/*
 * Stand-in for Oracle's built-in function EMPTY_BLOB(), which H2 lacks: a BLOB of no bytes, which the server sets
 * before it writes a BLOB column's content.
 */
package h2oracle;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

public class LobFunctions
{
    /** EMPTY_BLOB(): an empty BLOB. */
    public static Blob emptyBlob(Connection c) throws SQLException
    {
        return c.createBlob();
    }
}
