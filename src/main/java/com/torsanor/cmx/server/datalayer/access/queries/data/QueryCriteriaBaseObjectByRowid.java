/*
 * Builds a lookup that returns only ROWID_OBJECT from a base object table, for the row whose
 * ROWID_OBJECT equals a bound value. The statement-builder overload adds the table and the column,
 * then hands the WHERE clause to the second overload. That overload adds the single "?" marker.
 * bindParameters fills it with the stored id.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryCriteriaBaseObjectByRowid extends QueryCriteriaAdapter implements 
                QueryCriteriaBuilderForDatabase, 
                QueryCriteriaBoundParameters 
{

    private final ReposTable baseObject;
    private final String rowidObject;
    
    public QueryCriteriaBaseObjectByRowid(
            ReposTable baseObject,
            String rowidObject)
    {
        this.baseObject = baseObject;
        this.rowidObject = rowidObject;        
    }

	@Override
    public void constructQuery (SelectStatementBuilder selectStatementToModify)
    {
		// The physical name is read when the query is built, not when this object is constructed.
		selectStatementToModify.addToFromList(baseObject.getPhysicalName());
		selectStatementToModify.addToSelectList("ROWID_OBJECT");
		// Routing through the WHERE overload keeps one place that adds the marker, so both entry
		// points bind the same way.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
    public void constructQuery (WhereClause where)
    {
        where.addBoundComparison(new SimpleColumn(
                "ROWID_OBJECT"), ComparisonOperator.EQUALS);
    }

    @Override
    public void bindParameters (PreparedStatement ps) throws SQLException
    {
        // Index 1 matches the one marker added in constructQuery. The id is bound as given,
        // without padding.
        ps.setString(1, rowidObject);
    }

}
