package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DistinctColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * This class constructs a query to pull the ROWID_OBJECT from the base object
 * table that corresponds to the given system and a set of matching basic GBID
 * columns.
 */
public class QueryCriteriaGetRowIdObjectFromGBID extends
    QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
    QueryCriteriaBoundParameters {

    private String tablePhysicalName;

    private String systemRowId;

    private List gbidColumns;

    /**
     * Each element of gbidColumns must be a String[] with the column name at [0] and the value at
     * [1]. The list is kept, not copied, and is read again by bindParameters.
     */
    public QueryCriteriaGetRowIdObjectFromGBID(String tablePhysicalName, String systemRowId, List gbidColumns) {
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.gbidColumns = gbidColumns;
    }

    /**
     * This function defines the query that retrieves the row-id-object for a given
     * rowid-system and a set of gbid columns. The query generated will be of the form:
     *
     *   Select distinct ROWID_OBJECT from C_MYTABLE where ROWID_OBJECT in
     *     (Select distinct ROWID_OBJECT from C_MYTABLE_X where <strongly matching condition>)
     *
     * A strongly matching condition is one where rowid-system and and all the basic gbid
     * columns match the supplied values.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // A separate builder holds the inner select on the xref table. It is later placed in the
        // outer IN comparison.
        SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();

        // Set the select clause of the query
        subQuery.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));

        // Set the from clause of the query
        subQuery.addToFromList(tablePhysicalName + TableType.XREF.getTableSuffix());

        /**
         * Build the where clause of the query
         *
         * The query now generated will be for one of the following possible situations,
         * based on the number of gbid columns and if the rowid-system row is passed.
         *
         *   select distinct ROWID_OBJECT from C_MYTABLE_X where ROWID_SYSTEM = x'0A00...'
         *   select distinct ROWID_OBJECT from C_MYTABLE_X where ROWID_SYSTEM = x'0A00...' and NAME ='JHON'
         *   select distinct ROWID_OBJECT from C_MYTABLE_X where ROWID_SYSTEM = x'0A00...' and FIRST_NAME = 'JHON' and LAST_NAME = 'DOE'
         *
         *   select distinct ROWID_OBJECT from C_MYTABLE_X where NAME = 'JHON'
         *   select distinct ROWID_OBJECT from C_MYTABLE_X where FIRST_NAME = 'JHON' and LAST_NAME = 'DOE'
         */

        WhereClause whereClause = subQuery.getWhereClause();

        // The ROWID_SYSTEM placeholder exists only when a system is given. bindParameters relies
        // on the same null check to keep the placeholder positions aligned.
        if (systemRowId != null) {
            whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
        }

        for (Iterator it = gbidColumns.iterator(); it.hasNext();) {

            String gbidColPair[] = (String[]) it.next();

            // The conditional AND keeps the first GBID column from getting a leading AND when
            // there is no system condition. This matches the examples above.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);

            whereClause.addBoundComparison(
                new SimpleColumn(gbidColPair[0]), ComparisonOperator.EQUALS);
        }

        // Now create the real query that will be formed based on the subquery defined above.
        selectStatementToModify.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));

        selectStatementToModify.addToFromList(tablePhysicalName);

        // The outer query returns base-object rows whose ROWID_OBJECT appears among the xref rows
        // that matched.
        selectStatementToModify.getWhereClause().addNonStringSubQueryInComparison(
            new SimpleColumn("ROWID_OBJECT"), subQuery);
    }

    /**
     * Throws UnsupportedOperationException as this method is not at all applicable for this class.
     */
    public void constructQuery(WhereClause whereClause) {

        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }

    /**
     * This function binds the parameter recorded from the strongly matching
     * conditions built in constructQuery()
     * to the given PreparedStatement sql.
     * @param ps  The PreparedStatement to bind the parameters to.
     * @throws SQLException Thrown if the binding or setting action on the database link fails.
     */
    public void bindParameters(PreparedStatement ps) throws SQLException {

        // index of the question mark placeholders in ps.
        int index = 1;

        // The binding order must mirror constructQuery: system first, then the GBID values in list
        // order. Only the rowid is padded.
        if (systemRowId != null) {
            ps.setString(index++, StringUtil.padRowid(systemRowId));
        }

        for (Iterator it = gbidColumns.iterator(); it.hasNext();) {

            String gbidColPair[] = (String[]) it.next();

            // With a system and two GBID columns, the values are bound at 1, 2 and 3. Without a
            // system, the first GBID value takes index 1.
            ps.setString(index++, gbidColPair[1]);
        }
    }
}
