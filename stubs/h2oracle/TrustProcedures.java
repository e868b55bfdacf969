/*
 * Stand-in for the ORS database function CMXBV.CALC_DECAYED_TRUST (the database-side packages are not in the
 * tree): the trust a value keeps after decaying from its trust to its minimum trust over the maximum number of
 * time units, along the graph type's curve. Also for the procedures cmx.calc_cell_ots_trust and
 * cmx.get_all_trust_score, the plainest trust: a cross-reference's trust in a column is its system's trust setting
 * for the column (C_REPOS_SYS_COL_TRUST), decayed from the cross-reference's last update; the base object's is the
 * highest of its cross-references'; a column without trust settings has trust 0. As H2 returns a call's OUT
 * parameters from the columns of its result, these procedures return one row whose column i is parameter i.
 */
package h2oracle;

import static h2oracle.WriteProcedures.isColumnList;
import static h2oracle.WriteProcedures.split;
import static h2oracle.WriteProcedures.tableName;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.temporal.ChronoUnit;

import org.h2.tools.SimpleResultSet;

public class TrustProcedures
{
    /**
     * @param timeUnit D, W, M, Q or Y
     * @param graphType 0 slow initial, rapid later; 1 rapid initial, slow later; 2 linear
     * @return the decayed trust, a NUMBER as Oracle's function returns it
     */
    public static BigDecimal calcDecayedTrust(Timestamp startDate, Timestamp decayToDate, int trust, int minimumTrust,
            String timeUnit, int graphType, int maximumTimeUnits)
    {
        double days = ChronoUnit.SECONDS.between(startDate.toLocalDateTime(), decayToDate.toLocalDateTime()) / 86400.0;
        double months = ChronoUnit.MONTHS.between(startDate.toLocalDateTime(), decayToDate.toLocalDateTime());
        months += (days - ChronoUnit.SECONDS.between(startDate.toLocalDateTime(),
                startDate.toLocalDateTime().plusMonths((long) months)) / 86400.0) / 31.0;
        double units = "D".equals(timeUnit) ? days : "W".equals(timeUnit) ? days / 7 : "Q".equals(timeUnit) ? months / 3
                : "Y".equals(timeUnit) ? months / 12 : months;
        double f = maximumTimeUnits <= 0 ? 1 : Math.max(0, Math.min(1, units / maximumTimeUnits));
        double decay = graphType == 0 ? f * f : graphType == 1 ? 1 - (1 - f) * (1 - f) : f;
        return BigDecimal.valueOf(Math.round(trust - (trust - minimumTrust) * decay));
    }

    /**
     * cmx.calc_cell_ots_trust(rowid_column, rowid_object, current date, trust settings encoded as trust (3 digits),
     * minimum trust (3), time unit number (1), graph type (2), maximum time units (4), OUT trust): the record's
     * trust under those settings, decayed from its last update to the current date.
     */
    public static ResultSet calcCellOtsTrust(Connection c, String columnRowid, String rowid, Timestamp currentDate,
            String ots, Double trust) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= 5; i++)
            rs.addColumn("P" + i, i == 5 ? Types.DOUBLE : i == 3 ? Types.TIMESTAMP : Types.VARCHAR, 4000, 0);
        if (isColumnList(c))
            return rs;
        Timestamp updated = null;
        try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(LAST_UPDATE_DATE, CREATE_DATE) FROM "
                + tableName(c, columnTable(c, columnRowid)) + " WHERE TRIM(ROWID_OBJECT) = TRIM(?)")) {
            ps.setString(1, rowid);
            try (ResultSet r = ps.executeQuery()) {
                if (r.next())
                    updated = r.getTimestamp(1);
            }
        }
        Timestamp now = currentDate == null ? new Timestamp(System.currentTimeMillis()) : currentDate;
        String units = "DWMQY".substring(Integer.parseInt(ots.substring(6, 7)) - 1).substring(0, 1);
        rs.addRow(columnRowid, rowid, currentDate, ots, calcDecayedTrust(updated == null ? now : updated, now,
                Integer.parseInt(ots.substring(0, 3)), Integer.parseInt(ots.substring(3, 6)), units,
                Integer.parseInt(ots.substring(7, 9)), Integer.parseInt(ots.substring(9, 13))).doubleValue());
        return rs;
    }

    /**
     * cmx.get_all_trust_score('~'-terminated rowid_columns, rowid_object, rowid_xref, OUT base object trusts,
     * OUT cross-reference trusts, OUT error message, OUT return code): per column, '~'-terminated, the record's trust
     * and that of the cross-reference (if one is named).
     */
    public static ResultSet getAllTrustScore(Connection c, String columnRowids, String rowid, String rowidXref,
            String objectTrusts, String xrefTrusts, String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = WriteProcedures.result(7, 7);
        if (isColumnList(c))
            return rs;
        StringBuilder objects = new StringBuilder(), xrefs = new StringBuilder();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (String column : split(columnRowids)) {
            String table = tableName(c, columnTable(c, column));
            long best = 0, ofXref = 0;
            try (PreparedStatement ps = c.prepareStatement("SELECT X.ROWID_XREF, COALESCE(X.SRC_LUD, X.LAST_UPDATE_DATE,"
                    + " X.CREATE_DATE), T.TRUST, T.MIN_TRUST, T.TIME_UNITS, T.GRAPH_TYPE, T.X_MAX FROM " + table + "_XREF X"
                    + " JOIN C_REPOS_SYS_COL_TRUST T ON TRIM(T.ROWID_SYSTEM) = TRIM(X.ROWID_SYSTEM) AND TRIM(T.ROWID_COLUMN)"
                    + " = TRIM(?) WHERE TRIM(X.ROWID_OBJECT) = TRIM(?)")) {
                ps.setString(1, column);
                ps.setString(2, rowid);
                try (ResultSet r = ps.executeQuery()) {
                    while (r.next()) {
                        Timestamp from = r.getTimestamp(2) == null ? now : r.getTimestamp(2);
                        String units = r.getString(5) == null ? "M" : r.getString(5).trim().substring(0, 1);
                        long trust = calcDecayedTrust(from, now, r.getInt(3), r.getInt(4), units, r.getInt(6),
                                r.getInt(7)).longValue();
                        best = Math.max(best, trust);
                        if (rowidXref != null && rowidXref.trim().equals(r.getString(1).trim()))
                            ofXref = trust;
                    }
                }
            }
            objects.append(best).append('~');
            xrefs.append(ofXref).append('~');
        }
        rs.addRow(columnRowids, rowid, rowidXref, objects.toString(), rowidXref == null ? null : xrefs.toString(), null, 0);
        return rs;
    }

    /** The ROWID_TABLE of the column with this ROWID_COLUMN. */
    private static String columnTable(Connection c, String columnRowid) throws SQLException
    {
        Object table = WriteProcedures.query(c, "SELECT ROWID_TABLE FROM C_REPOS_COLUMN WHERE TRIM(ROWID_COLUMN) = TRIM(?)",
                columnRowid);
        if (table == null)
            throw new SQLException("No column with rowid " + columnRowid);
        return table.toString();
    }
}
