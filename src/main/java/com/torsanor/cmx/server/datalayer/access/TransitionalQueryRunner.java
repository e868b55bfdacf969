/*
 * Runs SQL-bean SelectStatements through the connection data given at construction and returns
 * rows as generic OBJECT-type data objects, a row count, or one page of rows. The SQL text comes
 * from a QueryBuilder that uses the connection data's adapter. The paged fetch picks how to page
 * from the database type: Oracle wraps the query with rownum, and SQL Server, DB2 and the final
 * branch call page_query procedures. Each call takes its own connection and hands it back through
 * endDatabaseConnection in a finally block. Any SQLException becomes a DataAccessException after
 * the database type has processed it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.common.db.DBUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.builder.QueryBuilder;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/*
 * Runs SQL bean select statements and returns the rows as object data objects.
 */

public class TransitionalQueryRunner
{
    private static Category log = Category.getInstance(TransitionalQueryRunner.class);
    /**
     * Shared by every call; it supplies the connection, database type, query builder adapter and
     * database name.
     */
    private AbstractConnectionData connectionData  = null;

    /**
     * Create a query runner using the given connection data.
     *
     * @param connectionData the connection data
     */
    public TransitionalQueryRunner(AbstractConnectionData connectionData)
    {
        super();
        this.connectionData = connectionData;
    }

    /**
     * Count the rows returned by the given select statement.
     *
     * @param selectStatement the statement whose rows are counted
     * @return int
     * @throws DataAccessException
     */
    public int getRowCount(SelectStatement selectStatement) throws DataAccessException
    {
        AbstractConnectionData connectionData = this.connectionData;

        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());

        SelectStatement countStatement = new SelectStatement();
        // The caller's statement becomes a derived table aliased COUNT_STATEMENT, so the generated
        // SQL counts the rows of the whole inner query, ordering and filtering included.
        Table statementTable = new Table(selectStatement);
        statementTable.setAlias("COUNT_STATEMENT");

        countStatement.getTables().add(statementTable);

        Function countFunction = new Function();
        countFunction.setName("COUNT");
        // A column reference with no table and "*" as its name is the single argument, which gives
        // a COUNT(*) select column.
        countFunction.getParameters().add(new FunctionParameter(
                        new ColumnReference(null, "*")));
        SelectColumn countColumn = new SelectColumn(countFunction);
        countStatement.getColumns().add(countColumn);

        // The SQL is built before the try so that the error message can quote it.
        String countSql = builder.buildQuery(countStatement);

        Connection connection = null;
        try
        {
            connection = connectionData.getDatabaseConnection();
            PreparedStatement statement = connection.prepareStatement(countSql);
            try
            {
            ResultSet set = statement.executeQuery();
            int count = 0;
            // An empty result leaves the count at 0.
            if (set.next())
            {
                count = set.getInt(1);
            }
            // Closing here covers the normal path; the finally block then closes the statement
            // again, which JDBC treats as a no-op for a closed statement and as cleanup when
            // executeQuery failed.
            set.close();
            statement.close();
            return count;
            }
            finally
            {
                DBUtil.closeQuietly(statement);
            }
        }
        catch (SQLException exc)
        {
            DatabaseType databaseType = connectionData.getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(exc),
                    "SQLException while getting row count '" + exc.getMessage() + "' using query '" +
                    countSql + "'", log);
        }
        finally
        {
            // The connection is still null if getDatabaseConnection itself failed. A failure to
            // release it is swallowed so that it cannot replace the returned count or the
            // DataAccessException being thrown.
            if (connection != null)
            {
                try
                {
                    connectionData.endDatabaseConnection(connection);
                }
                catch (SQLException exc)
                {
                    // can't do anything
                }
            }
        }
    }

    /**
     * Fetches every row with no paging or timeout, converting rows before the result set is
     * closed, because each data object reads from the live cursor.
     */
    public List getObjectDataObjects(SelectStatement selectStatement) throws DataAccessException
    {
        DatabaseType databaseType = connectionData.getDatabaseType();
        Connection connection = null;
        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
        try
        {
            connection = connectionData.getDatabaseConnection();
            String sql = builder.buildQuery(selectStatement);
            PreparedStatement statement = connection.prepareStatement(sql);
            ResultSet set = statement.executeQuery();
            List list = getDataObjectsFromResultSet(set);
            set.close();
            statement.close();
            return list;
        }
        catch (SQLException exc)
        {
            // The query is rebuilt from the statement beans for the message, because the local sql
            // variable is out of scope here.
            throw new DataAccessException(databaseType.processSQLException(exc),
                    "SQLException while fetching data by page using query '" +
                    builder.buildQuery(selectStatement) + "'");
        }
        finally
        {
            if (connection != null)
            {
                try
                {
                    connectionData.endDatabaseConnection(connection);
                }
                catch (SQLException exc)
                {
                    // can't do anything
                }
            }
        }
    }

    /**
     * The page bounds go to the database as firstToGet inclusive and firstToGet + count exclusive;
     * for example, firstToGet 11 and count 10 ask for rows 11 to 20 with an upper bound of 21.
     */
    public List getObjectDataObjects(SelectStatement selectStatement, int firstToGet, int count, int timeout) throws DataAccessException
    {
        DatabaseType databaseType = connectionData.getDatabaseType();
        Connection connection = null;
        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
        try
        {
            connection = connectionData.getDatabaseConnection();
            // The rownum branch is used only for Oracle with a positive timeout. Oracle with a
            // timeout of 0 or less falls through the later type checks to the final else branch
            // and its cursor procedure.
            if (timeout > 0 && databaseType.isSameDatabase(DatabaseType.ORACLE))
            {
                String sql = builder.buildQuery(selectStatement);
                Statement timeoutStatement = connection.createStatement();
                try
                {
                // rownum is assigned in an inner wrapper and then filtered in an outer one, so the
                // filter sees each row's position in the already-ordered query, counted from 1.
                String paginatedQuery =
                    new String("SELECT s.* FROM ( SELECT t.*, rownum row_num FROM ( "
                               + sql + " ) t ) s WHERE s.row_num >= " + firstToGet +
                               " AND s.row_num < " + (firstToGet + count));
                // The timeout is given in seconds on a plain Statement, because the query text is
                // put together by string concatenation rather than prepared.
                timeoutStatement.setQueryTimeout(timeout);
                log.debug("Executing timeboxed query (" + timeout +
                          " seconds with the following query: " + paginatedQuery);
                timeoutStatement.execute(paginatedQuery);
                ResultSet set = timeoutStatement.getResultSet();
                List list = getDataObjectsFromResultSet(set);
                set.close();
                timeoutStatement.close();
                return list;
                }
                finally
                {
                    DBUtil.closeQuietly(timeoutStatement);
                }
            }
            else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER))
            {
                String sql = builder.buildQuery(selectStatement);
                // SQL Server paging is handed to the cmx.page_query procedure, which gets the
                // query text and both bounds and returns its rows directly from executeQuery.
                CallableStatement statement = connection.prepareCall("{call cmx.page_query(?, ?, ?)}");
                statement.setString(1, sql);
                statement.setInt(2, firstToGet);
                statement.setInt(3, firstToGet + count);
                ResultSet set = statement.executeQuery();
                List list = getDataObjectsFromResultSet(set);
                set.close();
                statement.close();
                return list;
            }
            else if (databaseType.isSameDatabase(DatabaseType.DB2))
            {
                String sql = builder.buildQuery(selectStatement);
                // On DB2 the procedure is qualified with the connection's database name. The rows
                // are read with execute and getResultSet, which returns null when no result set
                // was produced.
                CallableStatement statement = connection.prepareCall("{call " +
                                                                     connectionData.getDatabaseName() +
                                                                     ".page_query(?, ?, ?)}");
                statement.setString(1, sql);
                statement.setInt(2, firstToGet);
                statement.setInt(3, firstToGet + count);
                statement.execute();
                ResultSet set = statement.getResultSet();
                if (set == null)
                {
                    // The statement is closed before throwing, because this throw skips the closes
                    // further down.
                    DBUtil.closeQuietly(statement);
                    throw new DataAccessException("No result set returned by page query for '" +
                                                  sql + "'");
                }
                List list = getDataObjectsFromResultSet(set);
                set.close();
                statement.close();
                return list;
            }
            else if (databaseType.isSameDatabase(DatabaseType.MM_DQP))
            {
                // This branch runs the built query as it is: firstToGet and count are not applied,
                // and the timeout appears only in the log message.
                String sql = builder.buildQuery(selectStatement);
                Statement statement =
                    connection.createStatement();
                String paginatedQuery = sql ;
                log.debug("Executing timeboxed query (" + timeout +
                          " seconds with the following query: " + paginatedQuery);
                statement.execute(paginatedQuery);
                ResultSet set = statement.getResultSet();
                List list = getDataObjectsFromResultSet(set);
                set.close();
                statement.close();
                return list;
            }
            else
            {
                String sql = builder.buildQuery(selectStatement);
                // The fallback procedure takes a fourth, output parameter. Through that parameter
                // the page comes back as a cursor instead of as a direct result set.
                CallableStatement statement = connection.prepareCall("{call cmxut.page_query(?, ?, ?, ?)}");
                statement.setString(1, sql);
                statement.setInt(2, firstToGet);
                statement.setInt(3, firstToGet + count);
                // -10 is the Oracle cursor type code
                statement.registerOutParameter(4, -10);
                statement.execute();
                // The page is read from the output parameter after execute, not from getResultSet.
                ResultSet set = (ResultSet)statement.getObject(4);
                List list = getDataObjectsFromResultSet(set);
                set.close();
                statement.close();
                return list;
            }
        }
        catch (SQLException exc)
        {
            throw new DataAccessException(databaseType.processSQLException(exc),
                    "SQLException while fetching data by page using query '" +
                    builder.buildQuery(selectStatement) + "'");
        }
        finally
        {
            if (connection != null)
            {
                try
                {
                    connectionData.endDatabaseConnection(connection);
                }
                catch (SQLException exc)
                {
                    // can't do anything
                }
            }
        }
    }

    /**
     * Column names and types are read from the metadata once, moving from JDBC's 1-based indices
     * to 0-based arrays, and every row shares them. The first column is always passed as the
     * primary key column, so statements run here must select their key first. No rows give an
     * empty list.
     */
    private List getDataObjectsFromResultSet(ResultSet set) throws SQLException
    {
        ResultSetMetaData metaData = set.getMetaData();
        String[] columnNames = new String[metaData.getColumnCount()];
        int[] columnTypes = new int[metaData.getColumnCount()];
        for (int i = 0; i < columnNames.length; i++)
        {
            columnNames[i] = metaData.getColumnName(i + 1);
            columnTypes[i] = metaData.getColumnType(i + 1);
        }
        List list = new ArrayList();
        while (set.next())
        {
            String primaryKeyColumnName = columnNames[0];
            ObjectDataAccessObject dataObject =
                new ObjectDataAccessObject(DataObjectType.OBJECT, primaryKeyColumnName, columnNames,
                                           columnTypes);
            // populate reads the row the loop has just moved to with next, so each object holds
            // exactly one row.
            dataObject.populate(set);
            list.add(dataObject);
        }
        return list;
    }
}
