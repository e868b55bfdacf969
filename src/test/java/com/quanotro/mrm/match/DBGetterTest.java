package com.quanotro.mrm.match;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** The match data of a record that the strip table holds in several rows, as the match jobs read it back. */
public class DBGetterTest {

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** A short row is padded to 490 characters; a full row after it gets no padding. */
    @Test
    public void fullRowAfterShortRowIsJoinedWithoutPadding() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:dbgetter");
                Statement stmt = conn.createStatement()) {
            stmt.execute("CREATE TABLE STRP (DATA_ROW INT, DATA_COUNT INT, SSA_DATA VARCHAR(490))");
            stmt.execute("INSERT INTO STRP VALUES (1, 3, '" + repeat('A', 100) + "')");
            stmt.execute("INSERT INTO STRP VALUES (2, 3, '" + repeat('B', 490) + "')");
            stmt.execute("INSERT INTO STRP VALUES (3, 3, 'C')");
            try (ResultSet rs = stmt.executeQuery("SELECT DATA_COUNT, SSA_DATA FROM STRP ORDER BY DATA_ROW")) {
                rs.next();
                String data = new DBGetter().getData(rs, 1, 2);
                assertEquals(repeat('A', 100) + repeat(' ', 390) + repeat('B', 490) + "C", data);
            }
        }
    }
}
