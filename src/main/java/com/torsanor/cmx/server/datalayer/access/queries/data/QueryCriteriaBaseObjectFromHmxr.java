/*
 * Looks up merge targets: for a source ROWID_OBJECT, it reads TGT_ROWID_OBJECT from the base
 * object's merge history control table. Rows marked as unmerged are left out. The
 * statement-builder overload names the table and column, then delegates the filter to the WHERE
 * overload. bindParameters supplies the one bound value.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryCriteriaBaseObjectFromHmxr extends QueryCriteriaAdapter implements 
                QueryCriteriaBuilderForDatabase, 
                QueryCriteriaBoundParameters
{
    private final ReposTable baseObject;
    private final String rowidObject;
    
    public QueryCriteriaBaseObjectFromHmxr(
            ReposTable baseObject,
            String rowidObject)
    {
        this.baseObject = baseObject;
        this.rowidObject = rowidObject;        
    }
    
	@Override
    public void constructQuery (SelectStatementBuilder selectStatementToModify)
    {
		// The table name is the base object's physical name plus the merge history control suffix
		// from TableType.
		selectStatementToModify.addToFromList(baseObject.getPhysicalName() + TableType.MERGE_HISTORY_CONTROL.getTableSuffix());
		// The empty table qualifier leaves the column unprefixed, and the alias makes the target
		// id come back under ROWID_OBJECT.
		selectStatementToModify.addToSelectList(new SimpleColumn("", "TGT_ROWID_OBJECT", "ROWID_OBJECT"));
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
    public void constructQuery (WhereClause where)
    {
        where.addBoundComparison(new SimpleColumn("SRC_ROWID_OBJECT"), ComparisonOperator.EQUALS);
        where.addLogicalOperator(LogicalOperator.AND);
        where.addComparison(new Comparison(new SimpleColumn("UNMERGE_IND"), ComparisonOperator.EQUALS, 0));
    }

    @Override
    public void bindParameters (PreparedStatement ps) throws SQLException
    {
        // Index 1 because only SRC_ROWID_OBJECT is bound. The id is bound as given, without
        // padding.
        ps.setString(1, rowidObject);
    }
    
}
