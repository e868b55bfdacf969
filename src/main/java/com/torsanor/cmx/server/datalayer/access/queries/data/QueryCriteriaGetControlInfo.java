/*
 * Fetches the per-column control values for one base object row from the base object's control
 * table. The constructor keeps the repository object, a list of its columns and the row id.
 * constructQuery selects ROWID_OBJECT plus four suffixed columns for each listed column, and adds
 * one bound ROWID_OBJECT test. bindParameters pads the id and binds it. Only the full-statement
 * form is supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class QueryCriteriaGetControlInfo extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
	private ReposBaseObject baseObject;
	/**
	 * Despite its name, each element must be a ReposColumn; the raw list is cast element by
	 * element in constructQuery, so any other type throws ClassCastException.
	 */
	private List baseObjectColumnNames;
	private String rowidObject;

	public QueryCriteriaGetControlInfo(
			ReposBaseObject baseObject,
            List baseObjectColumnNames,
			String rowidObject)
	{
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
		this.baseObjectColumnNames = baseObjectColumnNames;
	}

	@Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
		selectStatementToModify.addToSelectList("ROWID_OBJECT");
		// Each column adds four entries after ROWID_OBJECT. For example, columns NAME and CITY
		// give NAME_LUD, NAME_LRS, NAME_SRX, NAME_OTS, then the same four for CITY: nine items in
		// all. An empty list selects ROWID_OBJECT alone.
		for (Iterator it = baseObjectColumnNames.iterator(); it.hasNext();)
        {
            ReposColumn column = (ReposColumn)it.next();
            String columnName = column.getPhysicalName();
            
		    selectStatementToModify.addToSelectList(columnName + "_LUD");
			selectStatementToModify.addToSelectList(columnName + "_LRS");
			selectStatementToModify.addToSelectList(columnName + "_SRX");
			selectStatementToModify.addToSelectList(columnName + "_OTS");
        }

		// The table is the base object's physical name plus the CONTROL suffix from TableType.
		selectStatementToModify.addToFromList(baseObject.getPhysicalName() + TableType.CONTROL.getTableSuffix());
		// The filter is added here directly, not through the WHERE overload, which throws.
		selectStatementToModify.getWhereClause().addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
	}

	@Override
    public void constructQuery(WhereClause whereClause)
    {
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
	}

    @Override
	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		// The id is padded here at bind time rather than in the constructor. Index 1 is the only
		// marker.
		ps.setString(1, StringUtil.padRowid(rowidObject));
	}

}
