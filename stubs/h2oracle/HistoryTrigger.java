/*
 * Stand-in for the ORS's history triggers on its system tables: no Oracle trigger bodies run here, so an H2 trigger
 * of this class does the one thing of theirs that the server reads: after a row of its table C_REPOS_<name> is
 * inserted, changed or deleted, it adds a row to the history table C_REPAR_<name> with the time of the change
 * (HIST_CREATE_DATE), whose newest value tells the resource caches that they are stale. An update that leaves the
 * row as it was (the seed run again on a new connection) is no change. H2 gives a trigger that is there when
 * ALTER TABLE rebuilds its table the name of the rebuilt table's copy, so the triggers are made after the tables'
 * last change.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

import org.h2.api.Trigger;

public class HistoryTrigger implements Trigger
{
    private String history;

    @Override
    public void init(Connection c, String schemaName, String triggerName, String tableName, boolean before, int type)
    {
        history = schemaName + ".C_REPAR_" + tableName.substring("C_REPOS_".length());
    }

    @Override
    public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException
    {
        if (oldRow != null && newRow != null && Arrays.equals(oldRow, newRow))
            return;
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + history + " (HIST_CREATE_DATE) VALUES (?)")) {
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            ps.executeUpdate();
        }
    }

    @Override
    public void close()
    {
    }

    @Override
    public void remove()
    {
    }
}
