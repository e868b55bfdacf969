/*
 * Builds a UNION query over a package table. The first branch returns every record currently
 * linked in a given group, joining package rows to the base object's link table and to a per-rule
 * summary of the match rule table. The second branch adds the package row whose row ID equals the
 * group ID, with null rule columns. The constructor finds which package column maps to
 * ROWID_OBJECT and uses it both as the paging key and in the second branch. Repository failures
 * while building the query surface as RuntimeException.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Iterator;

/**
 * QueryCriteria for selecting linked records from 3 different tables.  
 * It will find the records linked in the given group and return the additional 
 * information about them such as RULE_NO and GROUP_ID.  In order to build the 
 * query, this object must have access to the base object link table, the match 
 * rule table and the package table (and needs to find the package column whose 
 * parent column is ROWID_OBJECT).  The record whose ROWID_OBJECT equals the 
 * group ID is added through a UNION.
 *
 */

public class QueryCriteriaLinkedRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String baseObjectPhysicalName;
    private String groupId;
    private ReposPackage thePackage;
    /**
     * Physical name of the package column whose parent column is ROWID_OBJECT. It stays
     * "ROWID_OBJECT" when no such column is found or the lookup throws ReposException.
     */
    private String packageRowIdAlias;
    
    
    public QueryCriteriaLinkedRecords(String baseObjectPhysicalName, String groupId, ReposPackage thePackage) {
        super();
        packageRowIdAlias = "ROWID_OBJECT";
        this.baseObjectPhysicalName = baseObjectPhysicalName;
        this.groupId = groupId;
        this.thePackage = thePackage;
        try {
            // Stops at the first column whose parent is ROWID_OBJECT. For example, if package
            // column PKG_ROWID has parent ROWID_OBJECT, the alias becomes PKG_ROWID and the paging
            // column becomes "P.PKG_ROWID".
            Iterator columnIterator = thePackage.getColumns().iterator();
            while(columnIterator.hasNext()) {
                ReposColumn packageColumn = (ReposColumn)columnIterator.next();
                String parentColumnName = packageColumn.getParentColumn().getPhysicalName();
                if(parentColumnName.equals("ROWID_OBJECT")) {
                    packageRowIdAlias = packageColumn.getPhysicalName();
                    break;
                }
            }
        }
        catch(ReposException e) {
            // Ignored; the default alias ROWID_OBJECT is kept.
        }
        // Qualified with "P", the alias given to the package table in both branches of the query.
        setPrimaryKeyColumnForPaging("P."+packageRowIdAlias);
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        try {
            final String baseObjectLinkTable = baseObjectPhysicalName+TableType.LINK.getTableSuffix();
            // These four entries fix the column order that the second branch must repeat, since a
            // UNION matches columns by position: group ID, match rule row ID, rule number, then
            // all package columns.
            selectStatementToModify.addToSelectList(new SimpleColumn("L", "GROUP_ID", "Group ID"));
            selectStatementToModify.addToSelectList(new SimpleColumn("L", "ROWID_MATCH_RULE"));
            selectStatementToModify.addToSelectList(new SimpleColumn("R", "RULE_NO"));
            selectStatementToModify.addToSelectList("P.*");
            // The derived table R holds one row per ROWID_MATCH_RULE with its highest RULE_NO, so
            // the outer join below adds at most one rule row per link row. Its select and from
            // lists are cleared before filling so it holds only these two columns.
            SelectStatementBuilder ruleSelect = selectStatementToModify.createNewInstance();
            ruleSelect.clearSelectList();
            ruleSelect.clearFromList();
            SimpleColumn matchRule = new SimpleColumn("ROWID_MATCH_RULE");
            ruleSelect.addToSelectList(new Column[] {
                    matchRule,
                    new FunctionColumn(Function.MAX, new SimpleColumn("RULE_NO"), "RULE_NO")
            });
            ruleSelect.addToFromList("C_REPOS_MATCH_RULE");
            ruleSelect.addGroupBy(matchRule);
            Table rule = new Table(ruleSelect, "R");
            final Table packageTable = new Table(thePackage.getPhysicalName(), "P");
            final Table linkTable = new Table(baseObjectLinkTable, "L");
            selectStatementToModify.addJoin(new Join(JoinType.INNER, 
                    packageTable, 
                    linkTable, 
                    new SimpleColumn("P", thePackage.getPrimaryKeyColumn().getPhysicalName()), 
                    new SimpleColumn("L", "ROWID_OBJECT")));
            // A left outer join keeps link rows whose match rule has no entry in R; those rows
            // return null RULE_NO.
            selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, 
                    linkTable, 
                    rule, 
                    new SimpleColumn(linkTable.getAlias(),"ROWID_MATCH_RULE"), 
                    new SimpleColumn(rule.getAlias(), "ROWID_MATCH_RULE")));
            WhereClause whereClause = selectStatementToModify.getWhereClause();
            // Only rows of this group that are still linked (UNLINK_IND = 0) are kept.
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("L", "GROUP_ID"), 
                    ComparisonOperator.EQUALS, 
                    groupId);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("L", "UNLINK_IND"), ComparisonOperator.EQUALS, new Integer(0));
            // This second branch selects the group's own record from the package by its row ID,
            // with nulls in the two rule columns so its shape matches the first branch. Its WHERE
            // clause is cleared too, so none of the first branch's conditions apply to it.
            SelectStatementBuilder secondStatement = selectStatementToModify.createNewInstance();
			secondStatement.clearSelectList();
			secondStatement.clearFromList();
			secondStatement.getWhereClause().clear();
			secondStatement.addToSelectList(new SimpleColumn("P", packageRowIdAlias, "Group ID"));
			secondStatement.addToSelectList(new LiteralColumn((String)null, "ROWID_MATCH_RULE"));
			secondStatement.addToSelectList(new LiteralColumn((String)null, "RULE_NO"));
			secondStatement.addToSelectList("P.*");
			secondStatement.addToFromList(new Table(thePackage.getPhysicalName(), "P"));
			whereClause = secondStatement.getWhereClause();
			whereClause.addStringPrimaryKeyComparison(new SimpleColumn(packageRowIdAlias), ComparisonOperator.EQUALS, groupId);
			selectStatementToModify.addUnion(secondStatement);
        }
        catch(ReposException exc) {
            // ReposException from reading the package's names or primary key column is wrapped
            // unchecked, because this method declares no checked exceptions.
            throw new RuntimeException("Exception building query", exc);
        }
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause)
    {
        // Only the full-statement overload is supported, since the query needs its joins, derived
        // table and union.
        throw new UnsupportedOperationException("This QueryCriteria cannot be used to build just WHERE clauses.");
    }


}
