/*
 * Fetches every column of one base object row, matched by ROWID_OBJECT. The id is padded when this
 * object is made and bound as the only parameter. The SELECT overload adds the table and a
 * table-qualified "*". It then hands the WHERE clause to the second overload, which adds the
 * single bound comparison. bindParameters must run on the statement prepared from that SQL.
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
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryCriteriaBaseObjectByRowidAllColumns extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase,
                QueryCriteriaBoundParameters
{

    private final ReposTable baseObject;
    private final String rowidObject;

    public QueryCriteriaBaseObjectByRowidAllColumns(
            ReposTable baseObject,
            String rowidObject)
    {
        this.baseObject = baseObject;
		// The id is padded to StringUtil.ROWID_LENGTH once here, so every later bind uses the
		// padded form.
		this.rowidObject = StringUtil.pad(rowidObject, StringUtil.ROWID_LENGTH);
    }

	@Override
    public void constructQuery (SelectStatementBuilder selectStatementToModify)
    {
		selectStatementToModify.addToFromList(baseObject.getPhysicalName());
		// The "*" is qualified with the same physical name used in the FROM list.
		selectStatementToModify.addToSelectList(new SimpleColumn(baseObject.getPhysicalName(), "*"));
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
        // Index 1 is the one marker added by the WHERE overload.
        ps.setString(1, rowidObject);
    }

}
