/*
 * Checks the Oracle SELECT text that SelectStatementBuilder assembles from joins, where-clause
 * pieces and order-by entries. The first query's text is then run on an in-memory H2 database in
 * Oracle mode, to show the rows really come back filtered and ordered. The expected strings fix
 * the shape of the output. The FROM list names each table once. When joins are present, the
 * where-clause conditions are wrapped in parentheses and the join conditions are ANDed after them.
 * Order-by columns keep the order in which they were added. The last test drives the builder
 * through query-criteria objects instead of direct calls.
 */
package com.torsanor.util.database.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaByDate;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The query that ReposQueryDataAccessObjectDirector and CustomQueryCriteriaQueryRowId build together, on
 * Oracle: the director's join and order, the criteria's bound rowid comparison, and the rowid bound as the
 * criteria binds it (padded to 14 characters).
 */
public class SelectStatementBuilderTest {

    /**
     * The builder calls of ReposQueryDataAccessObjectDirector.prepareQuery followed by
     * CustomQueryCriteriaQueryRowId.constructQuery for one rowid.
     */
    private SelectStatementBuilder buildQueryByRowId() {
        // The Oracle builder writes joins in the comma-and-WHERE style asserted below, not as JOIN
        // ... ON.
        SelectStatementBuilder query = SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createSelectStatementBuilder();
        // prepareQuery
        query.addJoin(new Join(JoinType.INNER, new Table("C_REPOS_QUERY"), new Table("C_REPOS_QUERY_SQL"),
                new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"), new SimpleColumn("C_REPOS_QUERY_SQL", "ROWID_QUERY")));
        // Order-by entries are emitted in call order, so SQL_SEQ, added before QUERY_NAME, is the
        // first sort key.
        query.addOrderByAscending(new SimpleColumn("SQL_SEQ"));
        // constructQuery, primary table C_REPOS_QUERY
        WhereClause whereClause = query.getWhereClause();
        // A bound comparison writes a ? placeholder instead of a value; the rowid is supplied
        // later as parameter 1 of the PreparedStatement.
        whereClause.addBoundComparison(new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"), ComparisonOperator.EQUALS);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // A numeric comparison writes its value bare, giving CUSTOM_IND = 1 with no quotes.
        whereClause.addNumericComparison(new SimpleColumn("CUSTOM_IND"), ComparisonOperator.EQUALS, "1");
        // The string overload yields the same unqualified column text as a SimpleColumn with no
        // table.
        query.addOrderByAscending("QUERY_NAME");
        return query;
    }

    @Test
    public void oracleQueryJoinsInWhereClauseAndBindsTheRowid() throws Exception {
        SelectStatementBuilder query = buildQueryByRowId();
        String sql = query.getSqlStatement();
        assertEquals("SELECT * FROM C_REPOS_QUERY, C_REPOS_QUERY_SQL"
                + " WHERE ( C_REPOS_QUERY.ROWID_QUERY = ? AND CUSTOM_IND = 1 )"
                + " AND C_REPOS_QUERY.ROWID_QUERY = C_REPOS_QUERY_SQL.ROWID_QUERY"
                + " ORDER BY SQL_SEQ ASC, QUERY_NAME ASC", sql);
        // building the text leaves the query itself unchanged
        assertEquals(sql, query.getSqlStatement());

        Connection connection = DriverManager.getConnection("jdbc:h2:mem:select;MODE=Oracle");
        try {
            Statement ddl = connection.createStatement();
            // ROWID_QUERY is CHAR(14), so stored values are blank-padded to 14 characters, as the
            // update test shows when it reads one back.
            ddl.execute("CREATE TABLE C_REPOS_QUERY (ROWID_QUERY CHAR(14), QUERY_NAME VARCHAR2(100), CUSTOM_IND NUMBER(1))");
            ddl.execute("CREATE TABLE C_REPOS_QUERY_SQL (ROWID_QUERY CHAR(14), SQL_SEQ NUMBER(3), SQL_DETAIL VARCHAR2(100))");
            ddl.execute("INSERT INTO C_REPOS_QUERY VALUES ('SVR1.1A', 'Parties', 1)");
            ddl.execute("INSERT INTO C_REPOS_QUERY VALUES ('SVR1.1B', 'Other', 1)");
            // The SQL rows for SVR1.1A are inserted out of sequence, 2 before 1. The ordered read
            // below therefore proves that ORDER BY SQL_SEQ is applied, not insertion order.
            ddl.execute("INSERT INTO C_REPOS_QUERY_SQL VALUES ('SVR1.1A', 2, 'FROM C_PARTY')");
            ddl.execute("INSERT INTO C_REPOS_QUERY_SQL VALUES ('SVR1.1A', 1, 'SELECT *')");
            // SVR1.1B has rows in both tables. Its absence from the result shows that the bound
            // rowid, not the join alone, picks the rows.
            ddl.execute("INSERT INTO C_REPOS_QUERY_SQL VALUES ('SVR1.1B', 1, 'SELECT 1')");

            PreparedStatement statement = connection.prepareStatement(sql);
            // bindParameters: the rowid padded to 14 characters
            statement.setString(1, "SVR1.1A       ");
            ResultSet rows = statement.executeQuery();
            assertTrue(rows.next());
            assertEquals("SELECT *", rows.getString("SQL_DETAIL"));
            assertTrue(rows.next());
            assertEquals("FROM C_PARTY", rows.getString("SQL_DETAIL"));
            // Exactly two rows come back: the SQL lines of SVR1.1A in SQL_SEQ order.
            assertFalse(rows.next());
        } finally {
            // The in-memory database lives only while a connection is open, so closing here also
            // discards the tables.
            connection.close();
        }
    }

    @Test
    public void stringValuesAreQuotedAndTheLeftOuterJoinIsMarkedForOracle() {
        SelectStatementBuilder query = SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createSelectStatementBuilder();
        // ReposMessageQueueDataAccessObjectDirector.prepareQuery and a string comparison with a quote
        query.addJoin(new Join(JoinType.LEFT_OUTER, new Table("C_REPOS_MQ_QUEUE"), new Table("C_REPOS_MQ_QUEUE_RULE_REL"),
                new SimpleColumn("C_REPOS_MQ_QUEUE", "ROWID_MQ_QUEUE"), new SimpleColumn("C_REPOS_MQ_QUEUE_RULE_REL", "ROWID_MQ_QUEUE")));
        // LIKE_STARTS_WITH appends % to the value, and the quote in O'B is doubled to O''B inside
        // the literal.
        query.getWhereClause().addStringComparison(new SimpleColumn("QUEUE_NAME"), ComparisonOperator.LIKE_STARTS_WITH, "O'B");
        // The outer join is written with Oracle's (+) marker after the right-hand column of the
        // join condition.
        assertEquals("SELECT * FROM C_REPOS_MQ_QUEUE, C_REPOS_MQ_QUEUE_RULE_REL"
                + " WHERE ( QUEUE_NAME LIKE 'O''B%' )"
                + " AND C_REPOS_MQ_QUEUE.ROWID_MQ_QUEUE = C_REPOS_MQ_QUEUE_RULE_REL.ROWID_MQ_QUEUE (+)",
                query.getSqlStatement());
    }

    /** A cross join writes no condition, so no AND is left before or after the conditions around it. */
    @Test
    public void crossJoinLeavesNoDanglingAnd() {
        SqlBuilderFactory oracle = SqlBuilderFactory.createInstance(DatabaseType.ORACLE);
        SelectStatementBuilder query = oracle.createSelectStatementBuilder();
        // A cross join takes null columns because it has no condition, but its tables still enter
        // the FROM list.
        query.addJoin(new Join(JoinType.CROSS, new Table("C_PARTY"), new Table("C_LU_COUNTRY"), null, null));
        query.addJoin(new Join(JoinType.INNER, new Table("C_PARTY"), new Table("C_PARTY_XREF"),
                new SimpleColumn("C_PARTY", "ROWID_OBJECT"), new SimpleColumn("C_PARTY_XREF", "ROWID_OBJECT")));
        // C_PARTY is named by both joins yet appears once in FROM. With no where-clause conditions
        // there are no parentheses, and the inner-join condition alone follows WHERE.
        assertEquals("SELECT * FROM C_PARTY, C_LU_COUNTRY, C_PARTY_XREF"
                + " WHERE C_PARTY.ROWID_OBJECT = C_PARTY_XREF.ROWID_OBJECT", query.getSqlStatement());

        query = oracle.createSelectStatementBuilder();
        query.addJoin(new Join(JoinType.CROSS, new Table("C_PARTY"), new Table("C_LU_COUNTRY"), null, null));
        query.getWhereClause().addStringComparison(new SimpleColumn("COUNTRY_CODE"), ComparisonOperator.EQUALS, "US");
        // The only condition here comes from the where clause. The cross join contributes none, so
        // nothing follows the parenthesized comparison.
        assertEquals("SELECT * FROM C_PARTY, C_LU_COUNTRY WHERE ( COUNTRY_CODE = 'US' )", query.getSqlStatement());
    }

    /** Criteria chained by a decorator are joined by AND; one that writes its own AND gets no second one. */
    @Test
    public void chainedCriteriaAreJoinedByOneAnd() {
        SelectStatementBuilder query = SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createSelectStatementBuilder();
        // With no joins, the FROM list comes from this call alone, and the expected text puts no
        // parentheses around the where conditions.
        query.addToFromList("C_REPOS_JOB_CONTROL");
        // The criteria run in array order on the same builder, so the simple comparison comes
        // before the date range in the text.
        new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                new QueryCriteriaSimple("ROWID_JOB_GROUP", ComparisonOperator.EQUALS, "G1"),
                new QueryCriteriaByDate("START_RUN_DATE", new GregorianCalendar(2001, Calendar.FEBRUARY, 3, 14, 30).getTime())})
                .constructQuery(query);
        // The date criteria turns the given day into a range from 00:00:00 to 23:59:59, written as
        // Oracle to_date calls in MM-DD-YYYY form. The hour and minute set on the calendar do not
        // appear.
        assertEquals("SELECT * FROM C_REPOS_JOB_CONTROL WHERE ROWID_JOB_GROUP = 'G1'"
                + " AND START_RUN_DATE >= to_date( '02-03-2001 00:00:00', 'MM-DD-YYYY HH24:MI:SS' )"
                + " AND START_RUN_DATE <= to_date( '02-03-2001 23:59:59', 'MM-DD-YYYY HH24:MI:SS' )", query.getSqlStatement());
    }
}
