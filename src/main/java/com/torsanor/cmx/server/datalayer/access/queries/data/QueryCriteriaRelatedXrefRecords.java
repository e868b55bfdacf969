package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Iterator;

/**
 * This query retrieves all xref records from the base object's xref table for a given
 * base object instance.
 *
 */
public class QueryCriteriaRelatedXrefRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String baseObjectPhysicalName;
    private String instanceKey;
    /**
     * Only its system columns are read, to choose extra select columns.
     */
    private ReposCrossReferenceTable xrefTable;
    private Column[] xrefColumns;

    //this flag determines whether the query should also return records which are
    //neither ACTIVE nor DELETED (i.e., the pending records should be returned)
    private boolean fetchPendingRecords = false;

    /**
	 * @param baseObjectPhysicalName
	 * @param instanceKey
	 * @param xrefColumns
	 * @param xrefTable
	 * @param fetchPendingRecords
	 */
	public QueryCriteriaRelatedXrefRecords(String baseObjectPhysicalName, String instanceKey, Column[] xrefColumns, ReposCrossReferenceTable xrefTable, boolean fetchPendingRecords) {
		super();
		this.baseObjectPhysicalName = baseObjectPhysicalName;
		this.instanceKey = instanceKey;
		// The array is kept as given and added straight to the select list.
		this.xrefColumns = xrefColumns;
		this.xrefTable = xrefTable;
        this.fetchPendingRecords = fetchPendingRecords;

        // Paging uses ROWID_XREF. The select list also returns ROWID_XREF as a CHAR(36) cast under
        // the same alias.
        this.setPrimaryKeyColumnForPaging("ROWID_XREF");
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Xref table name.
        String baseObjectXrefTable = baseObjectPhysicalName + TableType.XREF.getTableSuffix();

		// SYSTEM_NAME
		selectStatementToModify.addToSelectList(new SimpleColumn("C_REPOS_SYSTEM", "SYSTEM_NAME", "System Name"));
		// PKEY_SRC_OBJECT
		selectStatementToModify.addToSelectList(new SimpleColumn(baseObjectXrefTable, "PKEY_SRC_OBJECT", "Pkey Source Object"));
		// LAST_UPDATE_DATE
		selectStatementToModify.addToSelectList(new SimpleColumn(baseObjectXrefTable, "LAST_UPDATE_DATE", "Last Update Date"));
		// Source LAST_UPDATE_DATE
		selectStatementToModify.addToSelectList(new SimpleColumn(baseObjectXrefTable, "SRC_LUD", "Source Last Update Date"));

		//Table columns.
		selectStatementToModify.addToSelectList(this.xrefColumns);

		// Add the cast(rowid_xref as char(36)) column
		selectStatementToModify.addToSelectList(new CastColumn(new SimpleColumn(baseObjectXrefTable, "ROWID_XREF"), "CHAR( 36 )", "ROWID_XREF"));

		// Adds each system column whose parent column id resolves to a column of this xref table.
		// Columns with no parent, or an unknown parent, are left out. Every element must be a
		// ReposColumn, or the cast throws ClassCastException.
		Iterator iterator = this.xrefTable.getSystemColumns().iterator();

		while (iterator.hasNext()) {
			ReposColumn reposColumn = (ReposColumn) iterator.next();
            String parentId = reposColumn.getParentColumnId();
			if ((parentId != null) && (this.xrefTable.getColumnByRowId(parentId) != null)) {
				selectStatementToModify.addToSelectList(new SimpleColumn(baseObjectXrefTable, reposColumn.getPhysicalName()));
			}
		}

		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// bx.ROWID_OBJECT = '010000000000NGL09AR1GKF3V4C00002'
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn(baseObjectXrefTable, "ROWID_OBJECT"), ComparisonOperator.EQUALS, this.instanceKey);

		// bx.ROWID_SYSTEM = s.ROWID_SYSTEM
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// This joins the xref table to C_REPOS_SYSTEM through the where clause, since both are
		// only listed in the from list below.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_SYSTEM", "ROWID_SYSTEM"), ComparisonOperator.EQUALS, new SimpleColumn(baseObjectXrefTable, "ROWID_SYSTEM"));

        //if the fetchPendingRecords flag = false then add HUB_STATE_IND in (ACTIVE, DELETED) to the WHERE clause
        // in order to leave out pending records.
        if(!fetchPendingRecords)
        {
            // With fetchPendingRecords false, only ACTIVE and DELETED rows are kept. HUB_STATE_IND
            // is unqualified here.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addInComparison("HUB_STATE_IND", new int[] { HubStateIndicator.ACTIVE.getValue(), HubStateIndicator.DELETED.getValue() });

        }

		// Add the bx table to the FROM list.
		selectStatementToModify.addToFromList(baseObjectXrefTable);
		// The where terms above reference both tables, so both must stay in the from list.
		selectStatementToModify.addToFromList("C_REPOS_SYSTEM");
		// Rows are grouped by system, then by source key.
		selectStatementToModify.addOrderByAscending(new SimpleColumn(baseObjectXrefTable, "ROWID_SYSTEM"));
		selectStatementToModify.addOrderByAscending(new SimpleColumn(baseObjectXrefTable, "PKEY_SRC_OBJECT"));
		// Within each group, the highest HUB_STATE_IND value comes first.
		selectStatementToModify.addOrderByDescending(new SimpleColumn(baseObjectXrefTable, "HUB_STATE_IND"));
	}

	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("This QueryCriteria cannot be used to build just WHERE clauses.");
	}
}
