/*
 * Parses one fixed SELECT with SqlParser and checks the beans it builds for the WHERE clause and
 * the join. The same SelectStatement then goes to a column visitor, to QueryUtil's column and
 * table lookups, and to QueryBuilder with the Oracle adapter, so one parse drives every check. A
 * second test expects ParseException for a statement cut off after WHERE.
 */
package com.quanotro.sql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.ParserObjectVisitorAdapter;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A package query's SQL as ReposQuery.getSelectStatement parses it, and what its callers do with the
 * parsed WHERE clause: QueryUtil looks for the columns it uses, a visitor walks its column references,
 * and QueryBuilder writes it back as Oracle SQL (ReposQuery.getSqlForPackage).
 */
public class SqlParserTest {

    /**
     * Each clause takes one parser path: a doubled quote inside a literal, IS NULL, NOT over IN, a
     * parenthesized OR, a left outer join and a descending ORDER BY.
     */
    private static final String SQL = "select P.ROWID_OBJECT, P.FIRST_NAME as NAME from C_PARTY P"
            + " left outer join C_ADDRESS A on A.PARTY_ID = P.ROWID_OBJECT"
            + " where (P.LAST_NAME like 'O''B%' or P.LAST_NAME is null) and not P.STATUS in ('X', 'Y')"
            + " order by P.FIRST_NAME desc";

    @Test
    public void whereClauseIsParsedIntoTheConditionBeans() throws ParseException {
        SelectStatement statement = new SqlParser(new StringReader(SQL)).parseSelectStatement();

        // (LAST_NAME LIKE ... OR LAST_NAME IS NULL) AND NOT STATUS IN (...)
        BooleanCondition and = (BooleanCondition) statement.getCondition();
        assertEquals(BooleanCondition.AND_OPERATOR, and.getOperator());
        // The parentheses become a GroupedCondition, so the OR sits one level down inside it, not
        // directly under the AND.
        BooleanCondition or = (BooleanCondition) ((GroupedCondition) and.getCondition1()).getInsideCondition();
        assertEquals(BooleanCondition.OR_OPERATOR, or.getOperator());
        Comparison like = (Comparison) or.getCondition1();
        assertEquals(Comparison.LIKE_OPERATOR, like.getOperator());
        assertEquals("P.LAST_NAME", like.getLeftValue().getColumnReference().toString());
        // Parsing unescapes the doubled quote in 'O''B%', which leaves a single quote in O'B%.
        assertEquals("O'B%", like.getRightValue().getLiteral().getStringValue());
        Comparison isNull = (Comparison) or.getCondition2();
        assertEquals(Comparison.IS_OPERATOR, isNull.getOperator());
        // IS NULL is kept as a Comparison whose right side is a literal holding a null object
        // value.
        assertNull(isNull.getRightValue().getLiteral().getObjectValue());
        InList in = (InList) ((NotCondition) and.getCondition2()).getCondition();
        assertEquals("P.STATUS", in.getValue().getColumnReference().toString());
        assertEquals(2, in.getList().size());

        Join join = (Join) statement.getJoins().get(0);
        assertEquals(Join.LEFT_OUTER_JOIN, join.getJoinType());
        assertEquals("A", join.getTable().getAlias());

        // the column references a visitor meets in the WHERE clause
        final List<String> columns = new ArrayList<String>();
        // Only the column-reference visit is overridden, so no other node the walk reaches adds
        // anything to the list.
        statement.getCondition().accept(new ParserObjectVisitorAdapter() {
            public void visit(ColumnReference columnReference) {
                columns.add(columnReference.toString());
            }
        });
        // References come in left-to-right order. P.LAST_NAME appears twice because both sides of
        // the OR use it, so duplicates are not merged.
        assertEquals("[P.LAST_NAME, P.LAST_NAME, P.STATUS]", columns.toString());

        assertTrue(QueryUtil.isColumnInQuery(statement, "C_PARTY", "STATUS"));
        assertFalse(QueryUtil.isColumnInQuery(statement, "C_PARTY", "MIDDLE_NAME"));
        // The table name is passed in lower case and is still found, so the lookup must match
        // C_ADDRESS without regard to case.
        assertTrue(QueryUtil.isTableInQuery(statement, "c_address"));

        // Writing back upper-cases the keywords and escapes the quote again as 'O''B%', so parse
        // then build gives back the input apart from case.
        assertEquals("SELECT P.ROWID_OBJECT, P.FIRST_NAME AS NAME FROM C_PARTY P"
                + " LEFT OUTER JOIN C_ADDRESS A ON A.PARTY_ID = P.ROWID_OBJECT"
                + " WHERE (P.LAST_NAME LIKE 'O''B%' OR P.LAST_NAME IS NULL) AND NOT P.STATUS IN ('X', 'Y')"
                + " ORDER BY P.FIRST_NAME DESC",
                new QueryBuilder(new OracleQueryBuilderAdapter()).buildQuery(statement));
    }

    @Test(expected = ParseException.class)
    public void textThatIsNoSelectStatementIsRejected() throws ParseException {
        // A WHERE with nothing after it must make parseSelectStatement throw ParseException.
        new SqlParser(new StringReader("select * from C_PARTY where")).parseSelectStatement();
    }
}
