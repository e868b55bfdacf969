/*
 * Stand-in for the ORS database procedures that build a record's best version of the truth (cmxbv.get_bvt,
 * cmxbv.preview_bvt, cmxmm.alt_bvt): no Oracle packages run here, so these H2 aliases build the plainest BVT, with
 * no trust rules: each column of the base object takes the value of the latest updated cross-reference (C_<BO>_XREF)
 * of the records that holds one, and keeps the base object's own value where no cross-reference does. The record
 * and its lineage come as "NAME~NAME~|value~value~" ('\' escapes '\', '~' and '|'); a column's lineage, under
 * NAME_SRX, is the ROWID_XREF its value came from. As H2 returns a call's OUT parameters from the columns of its
 * result, each procedure returns one row whose column i is parameter i.
 */
package h2oracle;

import static h2oracle.WriteProcedures.isColumnList;
import static h2oracle.WriteProcedures.pad;
import static h2oracle.WriteProcedures.query;
import static h2oracle.WriteProcedures.result;
import static h2oracle.WriteProcedures.row;
import static h2oracle.WriteProcedures.split;
import static h2oracle.WriteProcedures.tableName;
import static h2oracle.WriteProcedures.update;
import static h2oracle.WriteProcedures.xrefColumns;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public class BvtProcedures
{
    private static final int[] BVT_OUT = { 4, 5, 6, 7, 8 }, PREVIEW_OUT = { 6, 7, 8, 9, 10 }, ALT_OUT = { 5, 6, 7, 8 };

    /**
     * cmxbv.get_bvt(rowid_table, '~'-terminated group ids, user, OUT bvt, OUT lineage, OUT count, OUT error message,
     * OUT return code, include pending, use xref): the BVT of the first group (its record and the records linked to
     * it); pending cross-references count only if asked.
     */
    public static ResultSet getBvt(Connection c, String tableRowid, String groupIds, String username, String bvt,
            String lineage, Integer count, String errorMessage, Integer returnCode, Integer includePending,
            Integer useXref) throws SQLException
    {
        SimpleResultSet rs = result(10, 6, 8, 9, 10);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        List<String> groups = split(groupIds);
        if (groups.isEmpty())
            return row(rs, BVT_OUT, null, null, 0, null, 0);
        String group = pad(groups.get(0).trim());
        List<String> records = new ArrayList<String>();
        records.add(group);
        if (query(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_NAME = ?",
                table + "_LINK") != null)
            try (PreparedStatement ps = c.prepareStatement("SELECT ROWID_OBJECT FROM " + table + "_LINK WHERE GROUP_ID = ?"
                    + " AND COALESCE(UNLINK_IND, 0) = 0 AND ROWID_OBJECT <> ?")) {
                ps.setString(1, group);
                ps.setString(2, group);
                try (ResultSet r = ps.executeQuery()) {
                    while (r.next())
                        records.add(r.getString(1));
                }
            }
        String[] built = build(c, tableRowid, table, records, null,
                Integer.valueOf(1).equals(includePending) ? null : "HUB_STATE_IND = 1");
        return built == null ? row(rs, BVT_OUT, null, null, 0, null, 0) : row(rs, BVT_OUT, built[0], built[1], 1, null, 0);
    }

    /**
     * cmxbv.preview_bvt(rowid_table, target rowid, '~'-terminated member rowids, user, filter clause on the
     * cross-references, OUT bvt, OUT lineage, OUT count, OUT error message, OUT return code, winning cell override):
     * the BVT the target would have after the members merged into it.
     */
    public static ResultSet previewBvt(Connection c, String tableRowid, String targetId, String memberIds, String username,
            String filterClause, String bvt, String lineage, Integer count, String errorMessage, Integer returnCode,
            String winningCellOverride) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= 11; i++)
            rs.addColumn("P" + i, i == 6 || i == 7 ? Types.CLOB : i == 8 || i == 10 ? Types.INTEGER : Types.VARCHAR, 4000, 0);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        List<String> records = new ArrayList<String>();
        records.add(pad(targetId.trim()));
        for (String member : split(memberIds))
            records.add(pad(member.trim()));
        String[] built = build(c, tableRowid, table, records, null, filterClause);
        return built == null ? row(rs, PREVIEW_OUT, null, null, 0, null, 0)
                : row(rs, PREVIEW_OUT, clob(c, built[0]), clob(c, built[1]), 1, null, 0);
    }

    /**
     * cmxmm.alt_bvt(rowid_table, bvt table name, '~'-terminated rowids, '~'-terminated system rowids, OUT base object
     * table, OUT control table, OUT error message, OUT return code, control lineage): a new table, shaped as the base
     * object, holding each record as the cross-references of those systems alone make it; its name comes back.
     */
    public static ResultSet altBvt(Connection c, String tableRowid, String bvtTableName, String rowids, String systemRowids,
            String baseObjectTable, String controlTable, String errorMessage, Integer returnCode, Integer controlLineage)
            throws SQLException
    {
        SimpleResultSet rs = result(9, 8, 9);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        String name = bvtTableName != null && bvtTableName.trim().length() > 0 ? bvtTableName.trim() : null;
        if (name == null) {
            ResultSet key = KeyProcedures.generateKey(c, "BVT");
            key.next();
            name = "T_BVT_" + key.getString(1).replace(".", "_").trim();
        }
        update(c, "CREATE TABLE " + name + " AS SELECT * FROM " + table + " WHERE 1 = 0");
        List<String> systems = split(systemRowids);
        for (String rowid : split(rowids)) {
            Map<String, Object[]> values = values(c, tableRowid, table, List.of(pad(rowid.trim())), systems, null);
            if (values == null)
                continue;
            StringBuilder names = new StringBuilder(), marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Map.Entry<String, Object[]> e : values.entrySet()) {
                names.append(names.length() == 0 ? "" : ", ").append(e.getKey());
                marks.append(marks.length() == 0 ? "?" : ", ?");
                args.add(e.getValue()[0]);
            }
            update(c, "INSERT INTO " + name + " (" + names + ") VALUES (" + marks + ")", args.toArray());
        }
        return row(rs, ALT_OUT, name, null, null, 0);
    }

    /** The BVT and its lineage, as the record strings, or null if the first record is not there. */
    static String[] build(Connection c, String tableRowid, String table, List<String> records, List<String> systems,
            String filter) throws SQLException
    {
        Map<String, Object[]> values = values(c, tableRowid, table, records, systems, filter);
        if (values == null)
            return null;
        StringBuilder names = new StringBuilder(), data = new StringBuilder(), srx = new StringBuilder(), xrefs = new StringBuilder();
        for (Map.Entry<String, Object[]> e : values.entrySet()) {
            names.append(escape(e.getKey())).append('~');
            data.append(escape(text(e.getValue()[0]))).append('~');
            if (e.getValue()[1] != null) {
                srx.append(escape(e.getKey() + "_SRX")).append('~');
                xrefs.append(escape((String) e.getValue()[1])).append('~');
            }
        }
        return new String[] { names + "|" + data, srx + "|" + xrefs };
    }

    /**
     * Column name to { value, winning ROWID_XREF or null } for the first record, its columns
     * taken from the latest updated cross-reference of the records (of the systems, if given; meeting the filter,
     * if given) that holds a value; null if the first record is not there.
     */
    static Map<String, Object[]> values(Connection c, String tableRowid, String table, List<String> records,
            List<String> systems, String filter) throws SQLException
    {
        Map<String, Object[]> values = new LinkedHashMap<String, Object[]>();
        try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + table + " WHERE ROWID_OBJECT = ?")) {
            ps.setString(1, records.get(0));
            try (ResultSet r = ps.executeQuery()) {
                if (!r.next())
                    return null;
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
                    values.put(r.getMetaData().getColumnName(i), new Object[] { r.getObject(i), null });
            }
        }
        List<String> columns = xrefColumns(c, table, WriteProcedures.userColumns(c, tableRowid));
        if (columns.isEmpty())
            return values;
        StringBuilder in = new StringBuilder(), systemIn = new StringBuilder();
        for (int i = 0; i < records.size(); i++)
            in.append(i == 0 ? "?" : ", ?");
        List<Object> args = new ArrayList<Object>(records);
        if (systems != null && !systems.isEmpty()) {
            for (String system : systems) {
                systemIn.append(systemIn.length() == 0 ? " AND TRIM(ROWID_SYSTEM) IN (TRIM(?)" : ", TRIM(?)");
                args.add(system);
            }
            systemIn.append(')');
        }
        boolean[] won = new boolean[columns.size()];
        try (PreparedStatement ps = c.prepareStatement("SELECT ROWID_XREF, " + String.join(", ", columns) + " FROM " + table
                + "_XREF WHERE ROWID_OBJECT IN (" + in + ")" + systemIn + (filter == null ? "" : " AND (" + filter + ")")
                + " ORDER BY COALESCE(LAST_UPDATE_DATE, SRC_LUD, CREATE_DATE) DESC, ROWID_XREF DESC")) {
            for (int i = 0; i < args.size(); i++)
                ps.setObject(i + 1, args.get(i));
            try (ResultSet r = ps.executeQuery()) {
                while (r.next())
                    for (int i = 0; i < columns.size(); i++)
                        if (!won[i] && r.getObject(i + 2) != null) {
                            won[i] = true;
                            values.put(columns.get(i), new Object[] { r.getObject(i + 2), r.getString(1).trim() });
                        }
            }
        }
        return values;
    }

    private static String text(Object value)
    {
        if (value instanceof Timestamp)
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) value);
        return value == null ? "" : value.toString().trim();
    }

    private static String escape(String text)
    {
        return text.replace("\\", "\\\\").replace("~", "\\~").replace("|", "\\|");
    }

    private static java.sql.Clob clob(Connection c, String text) throws SQLException
    {
        java.sql.Clob clob = c.createClob();
        clob.setString(1, text);
        return clob;
    }
}
