/*
 * Stand-in for the ORS database procedures that the match and merge-manager jobs call on a base object's match
 * state (cmxma.reset_match, cmxma.reset_links, cmxma.migrate_registry_to_persisted, cmxmm.user_merge_assignment,
 * cmxut.set_consolidation_ind, cmxut.accept_non_match_unique): no Oracle packages run here, so these H2 aliases do the plain work each call
 * implies on the base object (named by its ROWID_TABLE in C_REPOS_TABLE), its match pairs C_<BO>_MTCH, its links
 * C_<BO>_LINK and the merge assignments C_REPOS_USER_MERGE_ASSIGNMENTS. Consolidation indicators: 1 consolidated,
 * 2 queued for merge, 4 newly loaded, 9 on hold. The two resets and the migration are batch jobs of the base object too (its table
 * objects name them) and register their run in C_REPOS_JOB_CONTROL. As H2 returns a call's OUT parameters from the columns of its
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class MatchProcedures
{
    private static final int[] RESET_OUT = { 3, 4 }, ASSIGN_OUT = { 5, 6, 7 }, CONSOLIDATION_OUT = { 5, 6, 7 },
            ACCEPT_OUT = { 4, 5, 6 }, MIGRATE_OUT = { 3, 4 };

    /**
     * cmxma.reset_match(rowid_table, user, OUT error message, OUT return code, job group control, job group item):
     * records queued for merge are newly loaded again, the match pairs and their tasks go, and so do the merge
     * assignments but those of records on hold.
     */
    public static ResultSet resetMatch(Connection c, String tableRowid, String username, String errorMessage,
            Integer returnCode, String jobGroupControl, String jobGroupItem) throws SQLException
    {
        SimpleResultSet rs = result(6, 4);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        update(c, "UPDATE " + table + " SET CONSOLIDATION_IND = 4 WHERE CONSOLIDATION_IND = 2");
        update(c, "DELETE FROM C_REPOS_TASK_ASSIGNMENT WHERE ROWID_TASK IN (SELECT ROWID_TASK FROM " + table + "_MTCH)");
        update(c, "DELETE FROM " + table + "_MTCH");
        update(c, "DELETE FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE TRIM(ROWID_TABLE) = TRIM(?) AND ROWID_OBJECT NOT IN"
                + " (SELECT ROWID_OBJECT FROM " + table + " WHERE CONSOLIDATION_IND = 9)", tableRowid);
        registerRun(c, tableRowid, "R", jobGroupControl, jobGroupItem, username, "Reset Match Successful.");
        return row(rs, RESET_OUT, "Reset Match Successful.", 0);
    }

    /**
     * cmxma.reset_links(rowid_table, user, OUT error message, OUT return code, job group control, job group item,
     * reset consolidated records, reset manual links, scope, scope content): the links go, but those made by hand
     * (not linked by a match job, AUTOLINK_IND 0) unless asked, and those of consolidated records unless asked; the records they held are
     * newly loaded again.
     */
    public static ResultSet resetLinks(Connection c, String tableRowid, String username, String errorMessage,
            Integer returnCode, String jobGroupControl, String jobGroupItem, Integer resetConsolidated,
            Integer resetManual, String scope, String scopeContent) throws SQLException
    {
        SimpleResultSet rs = result(10, 4, 7, 8);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        String links = " FROM " + table + "_LINK L WHERE (? = 1 OR L.AUTOLINK_IND = 1) AND (? = 1 OR NOT EXISTS"
                + " (SELECT 1 FROM " + table + " B WHERE B.ROWID_OBJECT = L.ROWID_OBJECT AND B.CONSOLIDATION_IND = 1))";
        int manual = resetManual == null ? 0 : resetManual, consolidated = resetConsolidated == null ? 0 : resetConsolidated;
        update(c, "UPDATE " + table + " SET CONSOLIDATION_IND = 4 WHERE ROWID_OBJECT IN (SELECT L.ROWID_OBJECT" + links + ")",
                manual, consolidated);
        update(c, "DELETE FROM " + table + "_LINK WHERE ROWID_OBJECT IN (SELECT L.ROWID_OBJECT" + links + ")", manual,
                consolidated);
        registerRun(c, tableRowid, "W", jobGroupControl, jobGroupItem, username, "Reset Links Successful.");
        return row(rs, RESET_OUT, null, 0);
    }

    /**
     * cmxma.migrate_registry_to_persisted(rowid_table, user, OUT error message, OUT return code): a link-style base
     * object (its records linked in groups, C_<BO>_LINK) becomes a merge-style one (MATCH_LINK_ENABLED_IND 0 in
     * C_REPOS_TABLE): each record linked in a group merges into the group's record as cmxmm.merge merges it, and the
     * links go.
     */
    public static ResultSet migrateRegistryToPersisted(Connection c, String tableRowid, String username,
            String errorMessage, Integer returnCode) throws SQLException
    {
        SimpleResultSet rs = result(4, 4);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        List<String[]> links = new ArrayList<String[]>();
        try (PreparedStatement ps = c.prepareStatement("SELECT L.ROWID_OBJECT, L.GROUP_ID FROM " + table + "_LINK L WHERE"
                + " L.UNLINK_IND = 0 AND L.ROWID_OBJECT <> L.GROUP_ID AND EXISTS (SELECT 1 FROM " + table + " B WHERE"
                + " B.ROWID_OBJECT = L.GROUP_ID) ORDER BY L.GROUP_ID, L.ROWID_OBJECT"); ResultSet r = ps.executeQuery()) {
            while (r.next())
                links.add(new String[] { r.getString(1), r.getString(2) });
        }
        for (String[] link : links)
            if (query(c, "SELECT ROWID_OBJECT FROM " + table + " WHERE ROWID_OBJECT = ?", link[0]) != null)
                WriteProcedures.mergeInto(c, tableRowid, table, link[0], link[1], null, username);
        update(c, "DELETE FROM " + table + "_LINK");
        update(c, "UPDATE C_REPOS_TABLE SET MATCH_LINK_ENABLED_IND = 0, UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                + " WHERE TRIM(ROWID_TABLE) = TRIM(?)", username, tableRowid);
        registerRun(c, tableRowid, "J", null, null, username, "Migrate Link Style to Merge Style Successful.");
        return row(rs, MIGRATE_OUT, null, 0);
    }

    /** A batch run of the base object, registered as started and completed successfully. */
    private static void registerRun(Connection c, String tableRowid, String functionTypeCode, String jobGroupControl,
            String jobGroupItem, String username, String message) throws SQLException
    {
        ResultSet start = JobControlProcedures.registerStartBatch(c, tableRowid, functionTypeCode,
                new Timestamp(System.currentTimeMillis()), null, null, null, jobGroupControl, jobGroupItem, null, 1, username);
        if (start.next() && start.getString(3) != null)
            JobControlProcedures.registerBatchStatus(c, start.getString(3), 0, 0, message, null, null, 1, username);
    }

    /**
     * cmxmm.user_merge_assignment(rowid_user, rowid_table, most records, assignment query, OUT count assigned,
     * OUT error message, OUT return code, lowest hub state): assigns to the user up to that many records queued for
     * merge that nobody is assigned yet, of at least that hub state and, if a query is given, among its rows.
     */
    public static ResultSet userMergeAssignment(Connection c, String userRowid, String tableRowid, Integer maxAssignment,
            String assignmentQuery, Integer assigned, String errorMessage, Integer returnCode, Integer minHubState)
            throws SQLException
    {
        SimpleResultSet rs = result(8, 3, 5, 7, 8);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        String hubState = query(c, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
                + " AND TABLE_NAME = ? AND COLUMN_NAME = 'HUB_STATE_IND'", table) == null ? "" : " AND COALESCE(HUB_STATE_IND, 1) >= ?";
        List<Object> args = new ArrayList<Object>();
        args.add(tableRowid);
        if (!hubState.isEmpty())
            args.add(minHubState == null ? 1 : minHubState);
        List<String> rowids = new ArrayList<String>();
        try (PreparedStatement ps = c.prepareStatement("SELECT ROWID_OBJECT FROM " + table + " WHERE CONSOLIDATION_IND = 2"
                + " AND ROWID_OBJECT NOT IN (SELECT ROWID_OBJECT FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE TRIM(ROWID_TABLE)"
                + " = TRIM(?))" + hubState + (assignmentQuery == null ? "" : " AND ROWID_OBJECT IN (SELECT Q.ROWID_OBJECT FROM ("
                + assignmentQuery + ") Q)") + " ORDER BY ROWID_OBJECT")) {
            for (int i = 0; i < args.size(); i++)
                ps.setObject(i + 1, args.get(i));
            try (ResultSet r = ps.executeQuery()) {
                while (r.next() && rowids.size() < (maxAssignment == null ? 0 : maxAssignment))
                    rowids.add(r.getString(1));
            }
        }
        Object creator = query(c, "SELECT USER_NAME FROM C_REPOS_USER WHERE TRIM(ROWID_USER) = TRIM(?)", userRowid);
        for (String rowid : rowids)
            update(c, "INSERT INTO C_REPOS_USER_MERGE_ASSIGNMENTS (ROWID_TABLE, ROWID_USER, ROWID_OBJECT, CREATE_DATE, CREATOR)"
                    + " VALUES (?, ?, ?, CURRENT_TIMESTAMP, ?)", pad(tableRowid.trim()), pad(userRowid.trim()), rowid, creator);
        return row(rs, ASSIGN_OUT, rowids.size(), null, 0);
    }

    /**
     * cmxut.set_consolidation_ind(rowid_table, '~'-terminated rowids, consolidation indicator, user,
     * OUT error message, OUT return code, OUT record count, action table): the records take the indicator.
     */
    public static ResultSet setConsolidationInd(Connection c, String tableRowid, String rowids, Integer consolidationInd,
            String username, String errorMessage, Integer returnCode, String recordCount, String actionTable)
            throws SQLException
    {
        SimpleResultSet rs = result(8, 3, 6);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        int count = 0;
        for (String rowid : split(rowids))
            if (rowid.trim().length() > 0)
                count += update(c, "UPDATE " + table + " SET CONSOLIDATION_IND = ? WHERE ROWID_OBJECT = ?", consolidationInd,
                        pad(rowid.trim()));
        return row(rs, CONSOLIDATION_OUT, null, 0, String.valueOf(count));
    }

    /**
     * cmxut.accept_non_match_unique(rowid_table, rowid_user, assigned only, OUT count accepted, OUT error message,
     * OUT return code, rowid_job): the records queued for merge (only those assigned to the user, if asked) are
     * accepted as unique: consolidated, without match pairs or merge assignments.
     */
    public static ResultSet acceptNonMatchUnique(Connection c, String tableRowid, String userRowid, Integer assignedOnly,
            Integer accepted, String errorMessage, Integer returnCode, String rowidJob) throws SQLException
    {
        SimpleResultSet rs = result(7, 3, 4, 6);
        if (isColumnList(c))
            return rs;
        String table = tableName(c, tableRowid);
        boolean assigned = Integer.valueOf(1).equals(assignedOnly);
        List<String> rowids = new ArrayList<String>();
        try (PreparedStatement ps = c.prepareStatement("SELECT ROWID_OBJECT FROM " + table + " WHERE CONSOLIDATION_IND = 2"
                + (assigned ? " AND ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE"
                + " TRIM(ROWID_TABLE) = TRIM(?) AND TRIM(ROWID_USER) = TRIM(?))" : ""))) {
            if (assigned) {
                ps.setString(1, tableRowid);
                ps.setString(2, userRowid);
            }
            try (ResultSet r = ps.executeQuery()) {
                while (r.next())
                    rowids.add(r.getString(1));
            }
        }
        for (String rowid : rowids) {
            update(c, "DELETE FROM " + table + "_MTCH WHERE ROWID_OBJECT = ? OR ROWID_OBJECT_MATCHED = ?", rowid, rowid);
            update(c, "DELETE FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE TRIM(ROWID_TABLE) = TRIM(?) AND ROWID_OBJECT = ?",
                    tableRowid, rowid);
            update(c, "UPDATE " + table + " SET CONSOLIDATION_IND = 1 WHERE ROWID_OBJECT = ?", rowid);
        }
        return row(rs, ACCEPT_OUT, rowids.size(), null, 0);
    }
}
