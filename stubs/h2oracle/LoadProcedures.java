/*
 * Stand-in for the ORS database procedure that loads a staging table into its base object (cmxld.load_master), the
 * load job that the table object view C_REPOS_TABLE_OBJECT_V gives each staging table: no Oracle packages run here,
 * so this H2 alias does the plain work the call implies. It registers the run of the load job (cmxut.register_start_batch
 * on C_REPOS_JOB_CONTROL), inserts each staging row as a new record of the base object with its cross-reference
 * (source key PKEY_SRC_OBJECT, the staging table's system), or updates the record and the cross-reference of a source
 * key loaded before, and ends the run completed with the number of rows loaded, or failed with the error. No trust,
 * match or delta rules.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadProcedures
{
    private static final int COMPLETED = 0, FAILED = 3;

    /**
     * load_master(staging table rowid, user name, force update indicator, rowid_job_group_control,
     * rowid_job_group_item).
     */
    public static void loadMaster(Connection c, String rowidStgTable, String userName, String forceUpdate,
            String rowidJobGroupControl, String rowidJobGroupItem) throws SQLException
    {
        String stg = WriteProcedures.tableName(c, rowidStgTable);
        String boRowid = WriteProcedures.query(c, "SELECT ROWID_PARENT FROM C_REPOS_TABLE WHERE TRIM(ROWID_TABLE) = TRIM(?)",
                rowidStgTable).toString();
        Object system = WriteProcedures.query(c, "SELECT SRC_ROWID_SYSTEM FROM C_REPOS_TABLE WHERE TRIM(ROWID_TABLE) = TRIM(?)",
                rowidStgTable);
        String bo = WriteProcedures.tableName(c, boRowid);
        ResultSet started = JobControlProcedures.registerStartBatch(c, boRowid, "L", null, null, null, null,
                rowidJobGroupControl, rowidJobGroupItem, boRowid.trim() + rowidStgTable.trim(), 1);
        started.next();
        String job = started.getString(4);
        List<String> columns = new ArrayList<String>();
        for (String column : WriteProcedures.userColumns(c, boRowid))
            if (WriteProcedures.query(c, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
                    + " AND TABLE_NAME = ? AND COLUMN_NAME = ?", stg, column) != null)
                columns.add(column);
        List<String> xrefColumns = WriteProcedures.xrefColumns(c, bo, columns);
        int loaded = 0;
        try (PreparedStatement ps = c.prepareStatement("SELECT PKEY_SRC_OBJECT" + list(columns, "") + " FROM " + stg);
                ResultSet r = ps.executeQuery()) {
            while (r.next()) {
                List<Object> values = new ArrayList<Object>(), xrefValues = new ArrayList<Object>();
                for (int i = 0; i < columns.size(); i++) {
                    values.add(r.getObject(i + 2));
                    if (xrefColumns.contains(columns.get(i)))
                        xrefValues.add(r.getObject(i + 2));
                }
                Object loadedBefore = WriteProcedures.query(c, "SELECT ROWID_OBJECT FROM " + bo
                        + "_XREF WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?", system, r.getString(1));
                loaded++;
                if (loadedBefore != null) { // the source key's record and cross-reference take the row's values
                    values.addAll(0, Arrays.asList(userName, system));
                    WriteProcedures.update(c, "UPDATE " + bo + " SET UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP,"
                            + " LAST_ROWID_SYSTEM = ?" + list(columns, " = ?") + " WHERE ROWID_OBJECT = ?",
                            WriteProcedures.with(values, loadedBefore));
                    xrefValues.add(0, userName);
                    WriteProcedures.update(c, "UPDATE " + bo + "_XREF SET UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP"
                            + list(xrefColumns, " = ?") + " WHERE ROWID_SYSTEM = ? AND PKEY_SRC_OBJECT = ?",
                            WriteProcedures.with(xrefValues, system, r.getString(1)));
                    continue;
                }
                String rowid = WriteProcedures.pad(WriteProcedures.query(c, "SELECT NEXT VALUE FOR "
                        + WriteProcedures.sequence(c, bo, bo)).toString());
                values.addAll(0, Arrays.asList(rowid, userName, system));
                xrefValues.addAll(0, Arrays.asList(rowid, system, r.getString(1), userName));
                WriteProcedures.update(c, "INSERT INTO " + bo + " (ROWID_OBJECT, CREATOR, CREATE_DATE, HUB_STATE_IND,"
                        + " CONSOLIDATION_IND, LAST_ROWID_SYSTEM" + list(columns, "") + ") VALUES (?, ?, CURRENT_TIMESTAMP, 1, 4, ?"
                        + list(columns, "?") + ")", values.toArray());
                WriteProcedures.update(c, "INSERT INTO " + bo + "_XREF (ROWID_XREF, ROWID_OBJECT, ROWID_SYSTEM, PKEY_SRC_OBJECT,"
                        + " CREATOR, CREATE_DATE, HUB_STATE_IND" + list(xrefColumns, "") + ") VALUES (NEXT VALUE FOR "
                        + WriteProcedures.sequence(c, bo + "_XREF", bo) + ", ?, ?, ?, ?, CURRENT_TIMESTAMP, 1"
                        + list(xrefColumns, "?") + ")", xrefValues.toArray());
            }
        } catch (SQLException e) {
            JobControlProcedures.registerBatchStatus(c, job, FAILED, -1, e.getMessage(), null, null, 1, userName);
            throw e;
        }
        JobControlProcedures.registerBatchStatus(c, job, COMPLETED, 0, loaded + " rows loaded from " + stg, null, null, 1,
                userName);
    }

    /** ", a, b" of the column names, ", ?, ?" with a mark for each, or ", a = ?, b = ?" with " = ?". */
    private static String list(List<String> columns, String mark)
    {
        StringBuilder list = new StringBuilder();
        for (String column : columns)
            list.append(", ").append(mark.equals("?") ? mark : column + mark);
        return list.toString();
    }
}
