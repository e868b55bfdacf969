/*
 * Builds an UPDATE with UpdateStatementBuilder and checks its prepared text. It then binds values
 * by position and runs the statement on an in-memory H2 database in Oracle mode. The read-back
 * afterwards shows that only the listed columns change.
 */
package com.torsanor.util.database.sql;

import static org.junit.Assert.assertEquals;

import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The update that ReposSamResourceGroupDataAccessObject runs for a changed row, on Oracle: one placeholder
 * per set column in the order the columns are added, then the placeholder of the where clause.
 */
public class UpdateStatementBuilderTest {

    @Test
    public void changedRowIsUpdatedThroughBoundValues() throws Exception {
        UpdateStatementBuilder updateStatement = SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createUpdateStatementBuilder();
        updateStatement.setTableToUpdate("C_REPOS_SAM_RESOURCE_GROUP");
        // The where clause is raw text carrying its own ?. The builder puts it after the SET list,
        // so its parameter comes last.
        updateStatement.getWhereClause().setClause("ROWID_SAM_RESOURCE_GROUP = ?");
        // CREATOR is null on update, so only these columns are set
        updateStatement.addColumn("ROWID_SAM_RESOURCE_GROUP");
        updateStatement.addColumn("UPDATED_BY");
        updateStatement.addColumn("ROWID_SAM_RESOURCE");

        Connection connection = DriverManager.getConnection("jdbc:h2:mem:update;MODE=Oracle");
        try {
            Statement ddl = connection.createStatement();
            ddl.execute("CREATE TABLE C_REPOS_SAM_RESOURCE_GROUP (ROWID_SAM_RESOURCE_GROUP CHAR(14), CREATOR VARCHAR2(50),"
                    + " UPDATED_BY VARCHAR2(50), ROWID_SAM_RESOURCE CHAR(14))");
            ddl.execute("INSERT INTO C_REPOS_SAM_RESOURCE_GROUP VALUES ('SVR1.G1', 'admin', 'admin', 'SVR1.R1')");

            PreparedStatement preparedStatement = updateStatement.getPreparedStatement(connection);
            assertEquals("UPDATE C_REPOS_SAM_RESOURCE_GROUP SET ROWID_SAM_RESOURCE_GROUP = ?, UPDATED_BY = ?,"
                    + " ROWID_SAM_RESOURCE = ? WHERE ROWID_SAM_RESOURCE_GROUP = ?", updateStatement.getPreparedStatementQuery());
            // columnIndex runs from 1 to 4: the three SET values, then the where value.
            int columnIndex = 1;
            preparedStatement.setString(columnIndex++, "SVR1.G1");
            preparedStatement.setString(columnIndex++, "jsmith");
            preparedStatement.setString(columnIndex++, "SVR1.R2");
            // The key is padded to 14 characters to match the CHAR(14) column as stored: 'SVR1.G1'
            // is 7 characters plus 7 spaces.
            preparedStatement.setString(columnIndex++, "SVR1.G1       ");
            // A count of one shows that the padded key matched the stored row.
            assertEquals(1, preparedStatement.executeUpdate());

            ResultSet row = connection.createStatement().executeQuery(
                    "SELECT UPDATED_BY, ROWID_SAM_RESOURCE, CREATOR FROM C_REPOS_SAM_RESOURCE_GROUP");
            row.next();
            assertEquals("jsmith", row.getString(1));
            // The CHAR(14) column returns the new value blank-padded to 14 characters.
            assertEquals("SVR1.R2       ", row.getString(2));
            // CREATOR was not in the SET list, so it keeps its inserted value.
            assertEquals("admin", row.getString(3));
        } finally {
            connection.close();
        }
    }
}
