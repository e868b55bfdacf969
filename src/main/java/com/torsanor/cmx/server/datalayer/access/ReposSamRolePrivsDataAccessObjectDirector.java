/*
 * Supplies SAM_ROLE_PRIVS data objects backed by the single C_REPOS_SAM_ROLE_PRIVS table: empty or
 * keyed objects, the bulk delete process, and the select pieces the inherited director uses to
 * query. Each queried row becomes an object through loadDataObjectFromResultSet, which populates a
 * fresh access object from the result set. Bulk insert and bulk update always throw
 * UnsupportedOperationException, so deletion is the only bulk operation offered.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSamRolePrivsDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {

    private static Category log = Category
            .getInstance(ReposSamRolePrivsDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return new ReposSamRolePrivsDataAccessObject(
                DataObjectType.SAM_ROLE_PRIVS);
    }

    public DataObject createDataObject(String primaryKey) {
        return new ReposSamRolePrivsDataAccessObject(
                DataObjectType.SAM_ROLE_PRIVS, primaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposSamRolePrivsBulkDelete(DataObjectType.SAM_ROLE_PRIVS);
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the SamRolePrivs data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the SamRolePrivs data object type as bulk update is not support.");
    }

    /**
     * Selects every column of the one table and adds no join or filter; any restriction has to
     * come from elsewhere.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS", "*"));
        query.addToFromList(new Table("C_REPOS_SAM_ROLE_PRIVS"));
    }

    /**
     * Table numbers are 1-based and only 1 exists, so 1 returns C_REPOS_SAM_ROLE_PRIVS, while 0
     * and 2 both throw IllegalArgumentException with different messages.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1)
            return "C_REPOS_SAM_ROLE_PRIVS";
        throw new IllegalArgumentException("There is no table with the number \""
                + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet result)
            throws SQLException, DataAccessException {
        DataAccessObjectForDatabase obj = new ReposSamRolePrivsDataAccessObject(
                DataObjectType.SAM_ROLE_PRIVS);
        // The object reads from the row the result set is positioned on; this method never
        // advances the cursor, so the caller must do that.
        obj.populate(result);
        // The cast relies on ReposSamRolePrivsDataAccessObject also implementing DataObject.
        return (DataObject) obj;
    }

}
