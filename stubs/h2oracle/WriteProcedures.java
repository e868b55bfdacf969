/*
 * Stand-in for the ORS database procedures that the write jobs call (cmx.put, cmxsm.set_hub_state,
 * cmxsm.promote_by_interaction_id, cmxmm.merge, cmxmm.multi_merge, cmxmm.unmerge, cmxmm.mlink, cmxmm.munlink,
 * cmxmm.link_request, cmxmm.unlink_request): no Oracle packages run here, so these H2 aliases do the plain work
 * each call implies on a base object's own tables (C_<BO>, C_<BO>_XREF, the merge history C_<BO>_HMXR, C_<BO>_HMRG
 * and the links C_<BO>_LINK), named by the base object's ROWID_TABLE in C_REPOS_TABLE. They take no trust,
 * validation or match settings into account: the last value written wins, a merge keeps the surviving record's
 * values, filling only its empty columns, and an unmerge gives the records it parts the values of the latest updated
 * of their xrefs that holds one. A put leaves the record's control row C_<BO>_CTL (of a trust-enabled base
 * object: which xref and system gave each trust column its value) and, where the base object keeps history, the
 * record's and the xref's rows as they now stand in C_<BO>_HIST and C_<BO>_HXRF. As H2 returns a call's OUT
 * parameters from the columns of its result, each procedure returns one row whose column i is parameter i. A put, a
 * merge and an unmerge leave the data-change row of each message-queue rule of the base object that watches that
 * change.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public class WriteProcedures
{
    private static final int[] PUT_OUT = { 10, 11, 12, 13, 16 }, HUB_STATE_OUT = { 8, 9, 10 }, PROMOTE_OUT = { 6, 7, 8 },
            MERGE_OUT = { 10, 11, 12, 14 }, UNMERGE_OUT = { 8, 9, 10, 11 }, MULTI_MERGE_OUT = { 9, 10, 11 },
            LINK_OUT = { 8, 9 }, UNLINK_OUT = { 6, 7 }, LINK2_OUT = { 6, 7, 8 }, UNLINK2_OUT = { 5, 6 };

    /** cmx.put: inserts or updates the xref of (system, source key) and the base object record it belongs to. */
    public static ResultSet put(Connection c, String systemRowid, String tableRowid, String stagingTable, String recordKey,
            String keyType, String columnRowids, String columnData, Timestamp sourceLud, String username, String errorMessage,
            String returnKey, Integer returnCode, Integer actionType, Long interactionId, String lockGroup, String sourceKey)
            throws SQLException
    {
        SimpleResultSet rs = result(16, 12, 13);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        Map<String, String> values = columnValues(c, tableRowid, columnRowids, columnData);
        String rowid = null;
        String pkey = recordKey;
        if ("R".equals(keyType) && recordKey != null) {
            int sep = recordKey.indexOf('~');
            rowid = (sep < 0 ? recordKey : recordKey.substring(0, sep)).trim();
            pkey = sep < 0 ? null : recordKey.substring(sep + 1);
            if (query(c, "SELECT ROWID_OBJECT FROM " + table + " WHERE ROWID_OBJECT = ?", pad(rowid)) == null)
                return row(rs, PUT_OUT, "No record found for rowid " + rowid, null, -1, 0, null);
        }
        Object xref = pkey == null ? null : query(c, "SELECT ROWID_OBJECT FROM " + table
                + "_XREF WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?", systemRowid, pkey);
        int action;
        if (xref != null) {
            rowid = xref.toString().trim();
            action = 2;
        } else if (rowid != null) {
            action = 3;
        } else {
            if (pkey == null)
                return row(rs, PUT_OUT, "A source key or a rowid is needed to put a record", null, -1, 0, null);
            rowid = query(c, "SELECT NEXT VALUE FOR " + sequence(c, table, table)).toString();
            // The record is inserted with its values and its system (NOT NULL columns of the console's tables)
            StringBuilder names = new StringBuilder(), marks = new StringBuilder();
            List<Object> inserted = new ArrayList<Object>(java.util.Arrays.<Object>asList(pad(rowid), username, systemRowid));
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getKey().equals("HUB_STATE_IND"))
                    continue; // named below; a put's own state is set by the update that follows
                names.append(", ").append(e.getKey());
                marks.append(", ?");
                inserted.add(e.getValue());
            }
            update(c, "INSERT INTO " + table + " (ROWID_OBJECT, CREATOR, CREATE_DATE, HUB_STATE_IND, CONSOLIDATION_IND,"
                    + " LAST_ROWID_SYSTEM" + names + ") VALUES (?, ?, CURRENT_TIMESTAMP, 1, 4, ?" + marks + ")",
                    inserted.toArray());
            action = 1;
        }
        if (pkey != null && xref == null)
            update(c, "INSERT INTO " + table + "_XREF (ROWID_XREF, ROWID_OBJECT, ROWID_SYSTEM, PKEY_SRC_OBJECT, CREATOR,"
                    + " CREATE_DATE, HUB_STATE_IND) VALUES (NEXT VALUE FOR " + sequence(c, table + "_XREF", table)
                    + ", ?, ?, ?, ?, CURRENT_TIMESTAMP, 1)",
                    pad(rowid), systemRowid, pkey, username);
        StringBuilder set = new StringBuilder("UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP, INTERACTION_ID = ?");
        List<Object> args = new ArrayList<Object>();
        args.add(username);
        args.add(interactionId);
        for (Map.Entry<String, String> e : values.entrySet()) {
            set.append(", ").append(e.getKey()).append(" = ?");
            args.add(e.getValue());
        }
        if (pkey != null) {
            StringBuilder xrefSet = new StringBuilder("UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP, INTERACTION_ID = ?");
            List<Object> xrefArgs = new ArrayList<Object>(args.subList(0, 2));
            for (String column : xrefColumns(c, table, new ArrayList<String>(values.keySet()))) {
                xrefSet.append(", ").append(column).append(" = ?");
                xrefArgs.add(values.get(column));
            }
            update(c, "UPDATE " + table + "_XREF SET " + xrefSet + ", SRC_LUD = ? WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?",
                    with(xrefArgs, sourceLud, systemRowid, pkey));
        }
        update(c, "UPDATE " + table + " SET " + set + ", LAST_ROWID_SYSTEM = ? WHERE ROWID_OBJECT = ?",
                with(args, systemRowid, pad(rowid)));
        Object rowidXref = pkey == null ? null : query(c, "SELECT ROWID_XREF FROM " + table
                + "_XREF WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?", systemRowid, pkey);
        if (enabled(c, tableRowid, "TRUST_IND"))
            control(c, tableRowid, table, pad(rowid), values.keySet(), systemRowid, rowidXref, sourceLud, username);
        if (enabled(c, tableRowid, "HISTORY_IND")) {
            history(c, table, table + "_HIST", "ROWID_OBJECT", pad(rowid));
            if (rowidXref != null)
                history(c, table + "_XREF", table + "_HXRF", "ROWID_XREF", rowidXref);
        }
        dataChange(c, tableRowid, action == 1 ? "INSERT" : "UPDATE", action == 1 ? 1 : 2, pad(rowid), systemRowid, pkey, null,
                username, interactionId);
        return row(rs, PUT_OUT, null, rowid, 0, action, pkey);
    }

    /**
     * cmxsm.set_hub_state: by rowid (key type R) sets the state of the base object record and all its xrefs; by
     * source key (S) sets the state of that xref, and the base object record then takes the highest state of its xrefs.
     */
    public static ResultSet setHubState(Connection c, String tableRowid, String keyType, String recordKey, String systemRowid,
            String columnRowids, String username, Integer newState, String tempTables, String errorMessage, Integer returnCode,
            Long interactionId) throws SQLException
    {
        SimpleResultSet rs = result(11, 10);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        String stamp = ", UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP, INTERACTION_ID = ?";
        String rowid;
        if ("R".equals(keyType)) {
            rowid = pad(recordKey == null ? "" : recordKey.trim());
            if (update(c, "UPDATE " + table + " SET HUB_STATE_IND = ?" + stamp + " WHERE ROWID_OBJECT = ?", newState,
                    username, interactionId, rowid) == 0)
                return row(rs, HUB_STATE_OUT, null, "No record found for rowid " + recordKey, -1);
            update(c, "UPDATE " + table + "_XREF SET HUB_STATE_IND = ?" + stamp + " WHERE ROWID_OBJECT = ?", newState,
                    username, interactionId, rowid);
        } else {
            Object bo = query(c, "SELECT ROWID_OBJECT FROM " + table + "_XREF WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?",
                    systemRowid, recordKey);
            if (bo == null)
                return row(rs, HUB_STATE_OUT, null, "No xref found for source key " + recordKey, -1);
            rowid = bo.toString();
            update(c, "UPDATE " + table + "_XREF SET HUB_STATE_IND = ?" + stamp + " WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?",
                    newState, username, interactionId, systemRowid, recordKey);
            update(c, "UPDATE " + table + " SET HUB_STATE_IND = (SELECT MAX(HUB_STATE_IND) FROM " + table
                    + "_XREF WHERE ROWID_OBJECT = ?)" + stamp + " WHERE ROWID_OBJECT = ?", rowid, username, interactionId, rowid);
            if (Integer.valueOf(1).equals(newState))
                copyFromXref(c, table, columnNames(c, tableRowid, columnRowids), systemRowid, recordKey, rowid);
        }
        return row(rs, HUB_STATE_OUT, null, null, 0);
    }

    /**
     * cmxsm.promote_by_interaction_id: the PENDING xrefs written under an interaction id (of one record if a rowid is
     * given) become ACTIVE with their record, which takes the xref's values of the listed columns; with the flag-only
     * indicator they are only flagged for promotion (PROMOTE_IND).
     */
    public static ResultSet promoteByInteractionId(Connection c, String tableRowid, String columnNames, Integer interactionId,
            String username, Integer flagOnly, String tempTables, String errorMessage, Integer returnCode, String rowid)
            throws SQLException
    {
        SimpleResultSet rs = result(9, 8);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        String where = " WHERE INTERACTION_ID = ? AND HUB_STATE_IND = 0" + (rowid == null ? " AND CAST(? AS VARCHAR) IS NULL" : " AND ROWID_OBJECT = ?");
        Object key = rowid == null ? null : pad(rowid.trim());
        if (Integer.valueOf(1).equals(flagOnly)) {
            update(c, "UPDATE " + table + "_XREF SET PROMOTE_IND = 1" + where, interactionId, key);
            return row(rs, PROMOTE_OUT, null, null, 0);
        }
        List<String> columns = split(columnNames);
        List<Object[]> xrefs = new ArrayList<Object[]>();
        try (PreparedStatement ps = prepare(c, "SELECT ROWID_SYSTEM, PKEY_SRC_OBJECT, ROWID_OBJECT FROM " + table + "_XREF" + where,
                interactionId, key); ResultSet r = ps.executeQuery()) {
            while (r.next())
                xrefs.add(new Object[] { r.getString(1), r.getString(2), r.getString(3) });
        }
        for (Object[] x : xrefs) {
            update(c, "UPDATE " + table + "_XREF SET HUB_STATE_IND = 1, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                    + " WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?", username, x[0], x[1]);
            update(c, "UPDATE " + table + " SET HUB_STATE_IND = 1, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                    + " WHERE ROWID_OBJECT = ?", username, x[2]);
            copyFromXref(c, table, columns, (String) x[0], (String) x[1], (String) x[2]);
        }
        return row(rs, PROMOTE_OUT, null, null, 0);
    }

    /**
     * cmxmm.merge: the source record merges into the target: its xrefs move to the target (each noted in the merge
     * history), the target keeps its values and takes the source's where it has none, and the source record goes.
     */
    public static ResultSet merge(Connection c, String tableRowid, String sourceRowid, String targetRowid, String matchRule,
            Integer autoMerge, String promote, String jobControl, Long interactionId, String username, Integer mergeIsUnique,
            String errorMessage, Integer returnCode, Integer calledManually, String tempTables) throws SQLException
    {
        SimpleResultSet rs = result(14, 10, 12);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        String source = pad(sourceRowid.trim()), target = pad(targetRowid.trim());
        for (String rowid : new String[] { source, target })
            if (query(c, "SELECT ROWID_OBJECT FROM " + table + " WHERE ROWID_OBJECT = ?", rowid) == null)
                return row(rs, MERGE_OUT, 0, "No record found for rowid " + rowid.trim(), -1, null);
        if (source.equals(target))
            return row(rs, MERGE_OUT, 0, "A record cannot be merged into itself", -1, null);
        mergeInto(c, tableRowid, table, source, target, matchRule, username);
        return row(rs, MERGE_OUT, 0, null, 0, null);
    }

    /**
     * cmxmm.multi_merge: the member records merge into the surviving one as cmxmm.merge merges them, and the surviving
     * record then takes the given values of the listed columns.
     */
    public static ResultSet multiMerge(Connection c, String tableRowid, String survivingRowid, String memberRowids,
            String matchRule, String columnRowids, String values, Long interactionId, String username, String tempTables,
            String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(11, 11);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        String target = pad(survivingRowid.trim());
        for (String member : split(memberRowids)) {
            String source = pad(member.trim());
            if (query(c, "SELECT ROWID_OBJECT FROM " + table + " WHERE ROWID_OBJECT = ?", source) == null)
                return row(rs, MULTI_MERGE_OUT, null, "No record found for rowid " + member.trim(), -1);
            if (!source.equals(target))
                mergeInto(c, tableRowid, table, source, target, matchRule, username);
        }
        for (Map.Entry<String, String> e : columnValues(c, tableRowid, columnRowids, values).entrySet())
            update(c, "UPDATE " + table + " SET " + e.getKey() + " = ? WHERE ROWID_OBJECT = ?", e.getValue(), target);
        return row(rs, MULTI_MERGE_OUT, null, null, 0);
    }

    /**
     * The merge of one record into another: history, xrefs, the target's values, and the source's removal. The merge
     * history row (_HMRG) names the match rule (blank for a merge by hand) and numbers the merge operation.
     */
    static void mergeInto(Connection c, String tableRowid, String table, String source, String target, String matchRule,
            String username) throws SQLException
    {
        update(c, "INSERT INTO " + table + "_HMRG (SRC_ROWID_OBJECT, TGT_ROWID_OBJECT, ROWID_MATCH_RULE, CREATOR, MERGE_OPERATION_ID)"
                + " SELECT ?, ?, ?, ?, COALESCE(MAX(MERGE_OPERATION_ID), 0) + 1 FROM " + table + "_HMRG", source, target,
                matchRule == null ? " " : matchRule, username);
        // The merge history control row in the columns of the console's _HMXR table (the target it was
        // merged into stays its original target) of each of the source's own xrefs: one merged in before keeps its row
        update(c, "INSERT INTO " + table + "_HMXR (HIST_CREATE_DATE, SRC_ROWID_OBJECT, TGT_ROWID_OBJECT, ORIG_TGT_ROWID_OBJECT,"
                + " SRC_ROWID_XREF, UNMERGE_IND, CREATOR) SELECT CURRENT_TIMESTAMP, ?, ?, ?, ROWID_XREF, 0, ? FROM " + table
                + "_XREF x WHERE ROWID_OBJECT = ? AND NOT EXISTS (SELECT 1 FROM " + table
                + "_HMXR h WHERE h.SRC_ROWID_XREF = x.ROWID_XREF AND h.UNMERGE_IND = 0)", source, target, target, username, source);
        // the records merged into the source before are merged into the target now, in both tables
        update(c, "UPDATE " + table + "_HMXR SET TGT_ROWID_OBJECT = ? WHERE TGT_ROWID_OBJECT = ? AND UNMERGE_IND = 0", target, source);
        update(c, "UPDATE " + table + "_HMRG SET TGT_ROWID_OBJECT = ? WHERE TGT_ROWID_OBJECT = ? AND UNMERGE_OPERATION_ID IS NULL",
                target, source);
        update(c, "UPDATE " + table + "_XREF SET ROWID_OBJECT = ? WHERE ROWID_OBJECT = ?", target, source);
        StringBuilder set = new StringBuilder("CONSOLIDATION_IND = 1, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP");
        for (String column : userColumns(c, tableRowid))
            set.append(", ").append(column).append(" = COALESCE(").append(column).append(", (SELECT ").append(column)
                    .append(" FROM ").append(table).append(" WHERE ROWID_OBJECT = ?))");
        List<Object> args = new ArrayList<Object>();
        args.add(username);
        for (int i = 0; i < userColumns(c, tableRowid).size(); i++)
            args.add(source);
        // The target's control cells of a column it takes from the source are the source's
        if (enabled(c, tableRowid, "TRUST_IND")) {
            for (String column : trustColumns(c, tableRowid))
                update(c, "UPDATE " + table + "_CTL SET (" + column + "_LUD, " + column + "_LRS, " + column + "_SRX, " + column
                        + "_OTS) = (SELECT " + column + "_LUD, " + column + "_LRS, " + column + "_SRX, " + column + "_OTS FROM "
                        + table + "_CTL WHERE ROWID_OBJECT = ?) WHERE ROWID_OBJECT = ? AND (SELECT " + column + " FROM " + table
                        + " WHERE ROWID_OBJECT = ?) IS NULL", source, target, target);
            update(c, "DELETE FROM " + table + "_CTL WHERE ROWID_OBJECT = ?", source);
        }
        update(c, "UPDATE " + table + " SET " + set + " WHERE ROWID_OBJECT = ?", with(args, target));
        update(c, "DELETE FROM " + table + " WHERE ROWID_OBJECT = ?", source);
        dataChange(c, tableRowid, "MERGE", 4, target, null, null, source, username, null);
    }

    /** cmxmm.mlink: links the records to the group of the group record (C_<BO>_LINK), the group record included. */
    public static ResultSet mlink(Connection c, String tableRowid, String recordRowids, String groupRowid, String matchRule,
            Integer autoMerge, Long interactionId, String username, String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(9, 9);
        if (isColumnList(c))
            return rs;
        List<String> rowids = split(recordRowids);
        rowids.add(0, groupRowid);
        link(c, tableName(c, tableRowid), rowids, pad(groupRowid.trim()), matchRule, username);
        return row(rs, LINK_OUT, null, 0);
    }

    /** cmxmm.munlink: the records leave the group of the group record; with no records named, all of them do. */
    public static ResultSet munlink(Connection c, String tableRowid, String recordRowids, String groupRowid, Long interactionId,
            String username, String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(7, 7);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        if (recordRowids == null)
            update(c, "UPDATE " + table + "_LINK SET UNLINK_IND = 1, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                    + " WHERE GROUP_ID = ? AND UNLINK_IND = 0", username, pad(groupRowid.trim()));
        for (String rowid : split(recordRowids))
            update(c, "UPDATE " + table + "_LINK SET UNLINK_IND = 1, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                    + " WHERE ROWID_OBJECT = ? AND GROUP_ID = ? AND UNLINK_IND = 0", username, pad(rowid.trim()),
                    pad(groupRowid.trim()));
        return row(rs, UNLINK_OUT, null, 0);
    }

    /**
     * cmxmm.link_request: links the records in one group: the group one of them is already in, else a new group named
     * by the first record; returns the group id.
     */
    public static ResultSet linkRequest(Connection c, String tableRowid, String recordRowids, String groupReason,
            Long interactionId, String username, String groupId, String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(8, 8);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        List<String> rowids = split(recordRowids);
        if (rowids.isEmpty())
            return row(rs, LINK2_OUT, null, "No records to link", -1);
        String group = pad(rowids.get(0).trim());
        for (String rowid : rowids) {
            Object existing = query(c, "SELECT GROUP_ID FROM " + table + "_LINK WHERE ROWID_OBJECT = ? AND UNLINK_IND = 0",
                    pad(rowid.trim()));
            if (existing != null) {
                group = existing.toString();
                break;
            }
        }
        link(c, table, rowids, group, null, username);
        return row(rs, LINK2_OUT, group.trim(), null, 0);
    }

    /** cmxmm.unlink_request: the records leave the groups they are linked in. */
    public static ResultSet unlinkRequest(Connection c, String tableRowid, String recordRowids, Long interactionId,
            String username, String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(6, 6);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        for (String rowid : split(recordRowids))
            update(c, "UPDATE " + table + "_LINK SET UNLINK_IND = 1, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                    + " WHERE ROWID_OBJECT = ? AND UNLINK_IND = 0", username, pad(rowid.trim()));
        return row(rs, UNLINK2_OUT, null, 0);
    }

    /**
     * Links each record not yet in the group to it, as matched to the group's own record; that record is the group,
     * with no link of its own (as the match links hold it). A link made by hand, with no match rule, carries a blank one.
     */
    static void link(Connection c, String table, List<String> rowids, String group, String matchRule, String username)
            throws SQLException
    {
        for (String rowid : rowids)
            if (!pad(rowid.trim()).equals(group) && query(c, "SELECT ROWID_OBJECT FROM " + table + "_LINK WHERE ROWID_OBJECT = ? AND GROUP_ID = ? AND UNLINK_IND = 0",
                    pad(rowid.trim()), group) == null)
                update(c, "INSERT INTO " + table + "_LINK (ROWID_OBJECT, GROUP_ID, ORIG_ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE,"
                        + " UNLINK_IND, CREATOR, CREATE_DATE) VALUES (?, ?, ?, ?, 0, ?, CURRENT_TIMESTAMP)", pad(rowid.trim()),
                        group, group, matchRule == null ? " " : matchRule, username);
    }

    /**
     * cmxmm.unmerge: the xref of (system, source key) goes back to the record it was merged from, which is made again
     * from the xref's values, together with the other xrefs merged in from that record; a tree unmerge takes with it
     * the records merged into that one (and into those), which stay merged in it. Both records then take their
     * values, and the lineage of their trust columns, from the xrefs they hold.
     */
    public static ResultSet unmerge(Connection c, String tableRowid, String systemRowid, String pkey, Integer treeUnmerge,
            String jobControl, Long interactionId, String username, String rowidUnmerged, String tempTables,
            String errorMessage, Integer returnCode, Integer unused) throws SQLException
    {
        SimpleResultSet rs = result(12, 11);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        Object xref = query(c, "SELECT ROWID_XREF FROM " + table + "_XREF WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?",
                systemRowid, pkey);
        Object original = xref == null ? null : query(c, "SELECT SRC_ROWID_OBJECT FROM " + table
                + "_HMXR WHERE SRC_ROWID_XREF = ? AND UNMERGE_IND = 0", xref);
        if (original == null)
            return row(rs, UNMERGE_OUT, null, null, "No merged xref found for source key " + pkey, -1);
        Object current = query(c, "SELECT ROWID_OBJECT FROM " + table + "_XREF WHERE ROWID_XREF = ?", xref);
        List<String> columns = xrefColumns(c, table, userColumns(c, tableRowid));
        StringBuilder names = new StringBuilder();
        for (String column : columns)
            names.append(", ").append(column);
        update(c, "INSERT INTO " + table + " (ROWID_OBJECT, CREATOR, CREATE_DATE, UPDATED_BY, LAST_UPDATE_DATE, HUB_STATE_IND,"
                + " CONSOLIDATION_IND, LAST_ROWID_SYSTEM" + names + ") SELECT ?, ?, CURRENT_TIMESTAMP, ?, CURRENT_TIMESTAMP,"
                + " HUB_STATE_IND, 4, ROWID_SYSTEM" + names + " FROM " + table + "_XREF WHERE ROWID_XREF = ?",
                original, username, username, xref);
        if (Integer.valueOf(1).equals(treeUnmerge)) {
            // the merge history of the records merged into the original one, down the tree, goes back to it
            while (update(c, "UPDATE " + table + "_HMXR SET TGT_ROWID_OBJECT = ? WHERE TGT_ROWID_OBJECT = ? AND UNMERGE_IND = 0"
                    + " AND (ORIG_TGT_ROWID_OBJECT = ? OR ORIG_TGT_ROWID_OBJECT IN (SELECT SRC_ROWID_OBJECT FROM " + table
                    + "_HMXR WHERE TGT_ROWID_OBJECT = ? AND UNMERGE_IND = 0))", original, current, original, original) > 0)
                ;
            update(c, "UPDATE " + table + "_HMRG SET TGT_ROWID_OBJECT = ? WHERE TGT_ROWID_OBJECT = ? AND UNMERGE_OPERATION_ID"
                    + " IS NULL AND SRC_ROWID_OBJECT IN (SELECT SRC_ROWID_OBJECT FROM " + table + "_HMXR WHERE TGT_ROWID_OBJECT = ?"
                    + " AND UNMERGE_IND = 0)", original, current, original);
        }
        update(c, "UPDATE " + table + "_XREF SET ROWID_OBJECT = ? WHERE ROWID_XREF IN (SELECT SRC_ROWID_XREF FROM " + table
                + "_HMXR WHERE ? IN (SRC_ROWID_OBJECT, TGT_ROWID_OBJECT) AND UNMERGE_IND = 0) AND ROWID_OBJECT = ?", original,
                original, current);
        update(c, "UPDATE " + table + "_HMXR SET UNMERGE_IND = 1 WHERE SRC_ROWID_OBJECT = ? AND UNMERGE_IND = 0", original);
        update(c, "UPDATE " + table + "_HMRG SET UNMERGE_DATE = CURRENT_TIMESTAMP, UNMERGE_OPERATION_ID = MERGE_OPERATION_ID"
                + " WHERE SRC_ROWID_OBJECT = ? AND UNMERGE_OPERATION_ID IS NULL", original);
        for (Object rowid : new Object[] { original, current })
            valuesFromXrefs(c, tableRowid, table, rowid, username);
        dataChange(c, tableRowid, "UNMERGE", 8, original, systemRowid, pkey, null, username, interactionId);
        return row(rs, UNMERGE_OUT, original.toString().trim(), null, null, 0);
    }

    /**
     * The data-change row (C_REPOS_MQ_DATA_CHANGE, not yet sent) of each message-queue rule of the base object that
     * watches this kind of change (its TRIGGER_ON_<trigger>_IND is set), for the data-change monitor to publish.
     */
    static void dataChange(Connection c, String tableRowid, String trigger, int changeType, Object rowid, String systemRowid,
            String pkey, String mergeSource, String username, Long interactionId) throws SQLException
    {
        update(c, "INSERT INTO C_REPOS_MQ_DATA_CHANGE (ROWID_MQ_DATA_CHANGE, ROWID_MQ_RULE, ROWID_TABLE, ROWID_OBJECT,"
                + " PKEY_SRC_OBJECT, SRC_ROWID_SYSTEM, SRC_PKEY_SRC_OBJECT, SENT_STATE_ID, CHANGE_TYPE, MERGE_SRC_ROWID_OBJECT,"
                + " CREATE_DATE, CREATOR, INTERACTION_ID) SELECT NEXT VALUE FOR C_REPOS_MQ_DATA_CHG_SEQ, ROWID_MQ_RULE,"
                + " ROWID_TABLE, ?, ?, ?, ?, 0, ?, ?, CURRENT_TIMESTAMP, ?, ? FROM C_REPOS_MQ_RULE WHERE TRIM(ROWID_TABLE) ="
                + " TRIM(?) AND TRIGGER_ON_" + trigger + "_IND = 1", rowid, pkey, systemRowid, pkey, changeType,
                mergeSource == null ? null : mergeSource.trim(), username, interactionId, tableRowid);
    }

    /** A flag of the base object's repository row (TRUST_IND, HISTORY_IND) is set. */
    static boolean enabled(Connection c, String tableRowid, String flag) throws SQLException
    {
        Object set = query(c, "SELECT " + flag + " FROM C_REPOS_TABLE WHERE TRIM(ROWID_TABLE) = TRIM(?)", tableRowid);
        return set != null && ((Number) set).intValue() == 1;
    }

    /**
     * The record's control row (<table>_CTL), made if it has none: each of the given columns that is a trust column
     * took its value last from this system and xref (its lineage), at the source's last update or now.
     */
    static void control(Connection c, String tableRowid, String table, String rowid, Collection<String> columns,
            String systemRowid, Object rowidXref, Timestamp sourceLud, String username) throws SQLException
    {
        update(c, "INSERT INTO " + table + "_CTL (ROWID_OBJECT, CREATOR, CREATE_DATE) SELECT ?, ?, CURRENT_TIMESTAMP FROM DUAL"
                + " WHERE NOT EXISTS (SELECT ROWID_OBJECT FROM " + table + "_CTL WHERE ROWID_OBJECT = ?)", rowid, username, rowid);
        for (String column : trustColumns(c, tableRowid))
            if (columns.contains(column))
                update(c, "UPDATE " + table + "_CTL SET " + column + "_LUD = COALESCE(?, CURRENT_TIMESTAMP), " + column
                        + "_LRS = ?, " + column + "_SRX = ?, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                        + " WHERE ROWID_OBJECT = ?", sourceLud, systemRowid, rowidXref, username, rowid);
    }

    /** The row of the table whose key column holds this key, as it now stands, in its history table. */
    static void history(Connection c, String table, String historyTable, String keyColumn, Object key) throws SQLException
    {
        StringBuilder names = new StringBuilder();
        try (PreparedStatement ps = prepare(c, "SELECT h.COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS h JOIN"
                + " INFORMATION_SCHEMA.COLUMNS t ON t.TABLE_SCHEMA = h.TABLE_SCHEMA AND t.TABLE_NAME = ? AND t.COLUMN_NAME ="
                + " h.COLUMN_NAME WHERE h.TABLE_SCHEMA = CURRENT_SCHEMA AND h.TABLE_NAME = ? ORDER BY h.ORDINAL_POSITION",
                table, historyTable); ResultSet r = ps.executeQuery()) {
            while (r.next())
                names.append(", ").append(r.getString(1));
        }
        update(c, "INSERT INTO " + historyTable + " (HIST_CREATE_DATE" + names + ") SELECT CURRENT_TIMESTAMP" + names
                + " FROM " + table + " WHERE " + keyColumn + " = ?", key);
    }

    /** The base object's trust columns. */
    static List<String> trustColumns(Connection c, String tableRowid) throws SQLException
    {
        return ownColumns(c, tableRowid, " AND TRUST_IND = 1");
    }

    /** The base object's own (non-system) columns. */
    static List<String> userColumns(Connection c, String tableRowid) throws SQLException
    {
        return ownColumns(c, tableRowid, "");
    }

    private static List<String> ownColumns(Connection c, String tableRowid, String condition) throws SQLException
    {
        List<String> columns = new ArrayList<String>();
        try (PreparedStatement ps = prepare(c, "SELECT COLUMN_NAME FROM C_REPOS_COLUMN WHERE TRIM(ROWID_TABLE) = TRIM(?)"
                + " AND SYS_IND = 0" + condition + " ORDER BY SEQ", tableRowid); ResultSet r = ps.executeQuery()) {
            while (r.next())
                columns.add(r.getString(1));
        }
        return columns;
    }

    /** Those of the columns that the base object's xref table holds too. */
    static List<String> xrefColumns(Connection c, String table, List<String> columns) throws SQLException
    {
        List<String> held = new ArrayList<String>();
        for (String column : columns)
            if (query(c, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
                    + " AND TABLE_NAME = ? AND COLUMN_NAME = ?", table + "_XREF", column) != null)
                held.add(column);
        return held;
    }

    /** The names of the columns in a '~'-terminated list of column rowids. */
    static List<String> columnNames(Connection c, String tableRowid, String columnRowids) throws SQLException
    {
        return new ArrayList<String>(columnValues(c, tableRowid, columnRowids, null).keySet());
    }

    /**
     * Sets each column of the record that its xrefs hold to the value of the latest updated of its xrefs that holds
     * one (as the BVT takes it), or to none, and (of a trust-enabled base object) the lineage of each trust column
     * in its control row to that xref and its system; a record with no xrefs keeps its values.
     */
    static void valuesFromXrefs(Connection c, String tableRowid, String table, Object rowid, String username)
            throws SQLException
    {
        if (query(c, "SELECT ROWID_XREF FROM " + table + "_XREF WHERE ROWID_OBJECT = ?", rowid) == null)
            return;
        Map<String, Object[]> values = BvtProcedures.values(c, tableRowid, table, List.of(rowid.toString()), null, null);
        boolean trust = enabled(c, tableRowid, "TRUST_IND");
        for (String column : xrefColumns(c, table, userColumns(c, tableRowid))) {
            Object xref = values.get(column)[1];
            update(c, "UPDATE " + table + " SET " + column + " = ? WHERE ROWID_OBJECT = ?",
                    xref == null ? null : values.get(column)[0], rowid);
            if (trust)
                control(c, tableRowid, table, rowid.toString(), List.of(column), (String) query(c, "SELECT ROWID_SYSTEM FROM "
                        + table + "_XREF WHERE ROWID_XREF = ?", xref), xref, null, username);
        }
    }

    /** Copies the values of the given columns from the xref of (system, source key) to its base object record. */
    static void copyFromXref(Connection c, String table, List<String> columns, String systemRowid, String pkey, String rowid)
            throws SQLException
    {
        for (String column : xrefColumns(c, table, columns))
            update(c, "UPDATE " + table + " SET " + column + " = (SELECT " + column + " FROM " + table
                    + "_XREF WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?) WHERE ROWID_OBJECT = ?", systemRowid, pkey, rowid);
    }

    /**
     * The sequence that numbers a table's rows, as its repository row names it (the key type BASE36_KEY
     * in C_REPOS_SEQUENCE, given to the tables that the console makes); else the base object's <table>_SEQ.
     */
    static String sequence(Connection c, String table, String baseObject) throws SQLException
    {
        Object name = query(c, "SELECT s.SEQUENCE_NAME FROM C_REPOS_TABLE t, C_REPOS_SEQUENCE s WHERE t.TABLE_NAME = ?"
                + " AND s.KEY_TYPE = t.BASE36_KEY AND s.SEQUENCE_NAME IS NOT NULL", table);
        return name == null ? baseObject + "_SEQ" : name.toString();
    }

    /** The physical name of the table with this ROWID_TABLE. */
    static String tableName(Connection c, String tableRowid) throws SQLException
    {
        Object name = query(c, "SELECT TABLE_NAME FROM C_REPOS_TABLE WHERE TRIM(ROWID_TABLE) = TRIM(?)", tableRowid);
        if (name == null)
            throw new SQLException("No table with rowid " + tableRowid);
        return name.toString();
    }

    /** Column name to value, from the '~'-terminated lists of column rowids (after any trust setting) and values. */
    static Map<String, String> columnValues(Connection c, String tableRowid, String rowids, String data) throws SQLException
    {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT TRIM(ROWID_COLUMN), COLUMN_NAME FROM C_REPOS_COLUMN WHERE TRIM(ROWID_TABLE) = TRIM(?)")) {
            ps.setString(1, tableRowid);
            try (ResultSet r = ps.executeQuery()) {
                while (r.next())
                    columns.put(r.getString(1), r.getString(2));
            }
        }
        List<String> keys = split(rowids), values = split(data);
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (int i = 0; i < keys.size(); i++) {
            for (Map.Entry<String, String> col : columns.entrySet())
                if (keys.get(i).trim().endsWith(col.getKey()))
                    result.put(col.getValue(), i < values.size() && values.get(i).length() > 0 ? values.get(i) : null);
        }
        return result;
    }

    /** The entries of a '~'-terminated list, where "\~" and "\\" stand for '~' and '\'. */
    static List<String> split(String list)
    {
        List<String> entries = new ArrayList<String>();
        if (list == null)
            return entries;
        StringBuilder entry = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            char ch = list.charAt(i);
            if (ch == '\\' && i + 1 < list.length())
                entry.append(list.charAt(++i));
            else if (ch == '~') {
                entries.add(entry.toString());
                entry.setLength(0);
            } else
                entry.append(ch);
        }
        if (entry.length() > 0)
            entries.add(entry.toString());
        return entries;
    }

    /** A rowid as the CHAR(14) columns hold it. */
    static String pad(String rowid)
    {
        return String.format("%-14s", rowid);
    }

    static Object[] with(List<Object> args, Object... more)
    {
        List<Object> all = new ArrayList<Object>(args);
        for (Object o : more)
            all.add(o);
        return all.toArray();
    }

    static Object query(Connection c, String sql, Object... args) throws SQLException
    {
        try (PreparedStatement ps = prepare(c, sql, args); ResultSet r = ps.executeQuery()) {
            return r.next() ? r.getObject(1) : null;
        }
    }

    static int update(Connection c, String sql, Object... args) throws SQLException
    {
        try (PreparedStatement ps = prepare(c, sql, args)) {
            return ps.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException
    {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++)
            ps.setObject(i + 1, args[i]);
        return ps;
    }

    static boolean isColumnList(Connection c) throws SQLException
    {
        return c.getMetaData().getURL().equals("jdbc:columnlist:connection");
    }

    /** A result of n columns, typed INTEGER at the given positions and VARCHAR elsewhere. */
    static SimpleResultSet result(int n, int... integers)
    {
        SimpleResultSet rs = new SimpleResultSet();
        int[] types = new int[n + 1];
        for (int i : integers)
            types[i] = Types.INTEGER;
        for (int i = 1; i <= n; i++)
            rs.addColumn("P" + i, types[i] == 0 ? Types.VARCHAR : types[i], 4000, 0);
        return rs;
    }

    /** The row of OUT values, placed at the given positions of the OUT parameters. */
    static SimpleResultSet row(SimpleResultSet rs, int[] positions, Object... outs)
    {
        Object[] row = new Object[rs.getColumnCount()];
        for (int i = 0; i < outs.length; i++)
            row[positions[i] - 1] = outs[i];
        rs.addRow(row);
        return rs;
    }
}
