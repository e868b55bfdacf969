/*
 * Builds a query that, for one base object record, returns its last update date, the source key of
 * the cross-reference row from the system that last updated it, and that system's name.
 * constructQuery(SelectStatementBuilder) adds the columns and joins, then passes the builder's
 * WHERE clause to the other overload. That overload adds one bound comparison, and bindParameters
 * must then fill that single placeholder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class returns a QueryCriteria that queries for the xref of the system that last updated the record with the 
 * given ROWID_OBJECT. The select columns are LAST_UPDATE_DATE, PKEY_SRC_OBJECT and SYSTEM_NAME.
 *
 */

public class QueryCriteriaLastXref extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    /**
     * Base object table name; the cross-reference table name is derived by appending
     * TableType.XREF's suffix.
     */
    private String boName;
    private String rowidObject;


    public QueryCriteriaLastXref(String boName, String rowidObject) {
        super();
        this.boName = boName;
        this.rowidObject = rowidObject;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) 
    {
    	// The aliases "bo", "x" and "s" are used by the select list, the join conditions and the
    	// WHERE clause, so they must stay in step.
    	final Table boTable = new Table(boName, "bo");
    	final Table xrefTable = new Table(boName+TableType.XREF.getTableSuffix(), "x");
        final Table systemTable = new Table("C_REPOS_SYSTEM", "s");

    	selectStatementToModify.addToSelectList(new Column[] {
    			new SimpleColumn("bo", "LAST_UPDATE_DATE"),
    			new SimpleColumn("x", "PKEY_SRC_OBJECT"),
    			new SimpleColumn("s","SYSTEM_NAME")
    	});

    	Join join = new Join(JoinType.INNER, boTable, xrefTable, 
    			new SimpleColumn("bo", "ROWID_OBJECT"), 
    			new SimpleColumn("x", "ROWID_OBJECT"));
      // This second condition keeps only the cross-reference row whose system matches the base
      // object's LAST_ROWID_SYSTEM. A record with rows from several systems therefore yields one
      // row rather than one per system.
      join.addCondition(new SimpleColumn("bo", "LAST_ROWID_SYSTEM"), new SimpleColumn("x", "ROWID_SYSTEM"));
    	selectStatementToModify.addJoin(join);
        selectStatementToModify.addJoin(new Join(JoinType.INNER, boTable, systemTable, 
                new SimpleColumn("x", "ROWID_SYSTEM"), new SimpleColumn("s","ROWID_SYSTEM")));

        constructQuery(selectStatementToModify.getWhereClause());
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) 
    {
        // Refers to alias "bo", so using this overload alone requires the outer statement to alias
        // the base object table as "bo". This is the only placeholder, and bindParameters fills it
        // at index 1.
        whereClause.addBoundComparison(new SimpleColumn("bo", "ROWID_OBJECT"), ComparisonOperator.EQUALS);
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Index 1 matches the single bound comparison; the row ID goes through StringUtil.padRowid
        // before binding.
        ps.setString(1, StringUtil.padRowid(rowidObject));
    }


}
