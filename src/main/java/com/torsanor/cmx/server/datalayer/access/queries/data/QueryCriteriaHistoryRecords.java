package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.List;

/**
 * Construct a query of the form
 *
 * SELECT <SELECT_STATEMENT> FROM baseObject_hist WHERE rowIdOfRecord = baseObject.ROWID and (if XREF history) baseObject.ROWID_SYSTEM = C_REPOS_SYS.ROWID_SYSTEM
 *
 */
public class QueryCriteriaHistoryRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

    private String baseObjectNameForQuery;
    private String rowIdOfRecord;
    /**
     * Exactly one of selectList and columnList is set, depending on the constructor used.
     * constructQuery prefers selectList.
     */
    private Column[] selectList;
    private String[] columnList;
    private TableType historyTableType = TableType.HISTORY;
    private boolean orderByHistoryCreateDate = false;

    /**
     * Builds a query to retrieve information for the given row from the given table.
     * @param baseObjectMetaData the object model object for the table with history.
     * @param rowIdOfRecord the ROWID_OBJECT of the row to get history information for.
     */
    public QueryCriteriaHistoryRecords(ReposTableDataObject baseObjectMetaData, String rowIdOfRecord, Column[] selectList)
    {
        // Save the parameters that point to the correct record for which history information will be retrieved.
        this.baseObjectNameForQuery = baseObjectMetaData.getTableName();
        this.rowIdOfRecord = rowIdOfRecord;

        // CM_DIRTY_IND is left out of the history query.
        int cm_dirty_index = -1;
        // Only the first SimpleColumn named CM_DIRTY_IND, compared case-insensitively, is removed.
        // For example, [A, CM_DIRTY_IND, B] becomes [A, B]. A second occurrence would stay.
        for (int i=0;i<selectList.length;i++)
        {
            if (selectList[i] instanceof SimpleColumn && ((SimpleColumn)selectList[i]).getColumnName().toUpperCase().equals("CM_DIRTY_IND"))
            {
                cm_dirty_index=i;
                break;
            }
        }
        if (cm_dirty_index != -1)
        {
            // Elements after the removed index shift left by one.
            this.selectList = new Column[selectList.length-1];
            for(int i=0;i<this.selectList.length;i++)
            {
                if (i<cm_dirty_index)
                    this.selectList[i]=selectList[i];
                else
                    this.selectList[i]=selectList[i+1];
            }
        }
        else
        {
            // Without CM_DIRTY_IND, the caller's array is kept as given and is not copied.
            this.selectList = selectList;
        }

    }

    /**
     * Builds a query to retrieve information for the given row from the given table.
     * @param baseObjectMetaData the object model object for the table with history.
     * @param rowIdOfRecord the ROWID_OBJECT of the row to get history information for.
     */
    public QueryCriteriaHistoryRecords(ReposTableDataObject baseObjectMetaData, String rowIdOfRecord, String []columnList)
    {
        // Save the parameters that point to the correct record for which history information will be retrieved.
        this.baseObjectNameForQuery = baseObjectMetaData.getTableName();
        this.rowIdOfRecord = rowIdOfRecord;
        // Setting selectList to null makes constructQuery take the columnList path.
        this.selectList = null;

        // CM_DIRTY_IND is left out of the history query.
        int cm_dirty_index = -1;
        for (int i=0;i<columnList.length;i++)
        {
            // Unlike the Column form, this match is exact and case-sensitive.
            if (columnList[i].equals("CM_DIRTY_IND"))
            {
                cm_dirty_index=i;
                break;
            }
        }

        if (cm_dirty_index != -1)
        {
            this.columnList = new String[columnList.length-1];
            for(int i=0;i<this.columnList.length;i++)
            {
                if (i<cm_dirty_index)
                    this.columnList[i]=columnList[i];
                else
                    this.columnList[i]=columnList[i+1];
            }
        }
        else
        {
            this.columnList=columnList;
        }
    }

    /**
     * setHistoryTableType allows only HISTORY and XREF_HISTORY, so the else branch means
     * XREF_HISTORY.
     */
    private String determineRowIdColumnName()
    {
        final String rowId;
        if (historyTableType == TableType.HISTORY)
        {
            rowId="ROWID_OBJECT";
        }
        else
        {
            rowId="ROWID_XREF";
        }
        return rowId;
    }

    /**
     * Define both the select list and where clause in order to retrieve from a baseObject_HIST table.
     * @param selectStatementToModify the select statement to which the query is to be built upon.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        final String historyTableName = baseObjectNameForQuery + historyTableType.getTableSuffix();

        selectStatementToModify.addToFromList(historyTableName);
        // HIST_CREATE_DATE is always selected first, ahead of the system and caller columns.
        selectStatementToModify.addToSelectList("HIST_CREATE_DATE");

        // System columns are added before the caller's columns. Any of them the caller already
        // lists are left out here so they are not selected twice.
        addSystemColumns(historyTableName, selectStatementToModify);

        if (selectList != null)
        {
            selectStatementToModify.addToSelectList(selectList);
        }
        else if (columnList != null)
        {
            // The xref rowid, the system name and the join to C_REPOS_SYSTEM are only added on the
            // columnList path. The join enters the where clause before the row condition below.
            if (historyTableType == TableType.XREF_HISTORY)
            {
                selectStatementToModify.addToSelectList(new CastColumn(new SimpleColumn(historyTableName, "ROWID_XREF"), "CHAR( 36 )", "ROWID_XREF"));
                selectStatementToModify.addToSelectList(new SimpleColumn("S", "SYSTEM_NAME"));
                selectStatementToModify.addToFromList(new Table("C_REPOS_SYSTEM", "S"));
                selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(historyTableName, "ROWID_SYSTEM"), ComparisonOperator.EQUALS, new SimpleColumn("S", "ROWID_SYSTEM"));
            }
            selectStatementToModify.addToSelectList(historyTableName, columnList);
        }


        // in the where clause do the join on the history "parent" record ROWID_OBJECT
        WhereClause mainWhereClause = selectStatementToModify.getWhereClause();
        // Any conditions already present, such as the system join, are bracketed before the row
        // condition is ANDed on. An OR inside them therefore cannot bypass the row filter.
        mainWhereClause.encloseWithBracketsConditionally();
        mainWhereClause.addLogicalOperatorConditionally(LogicalOperator.AND);

        if (historyTableType == TableType.XREF_HISTORY)
        {
            // The xref rowid is compared as a GUID, while the base object rowid is compared as a
            // string.
            mainWhereClause.addGuidComparison(new SimpleColumn( determineRowIdColumnName() ), ComparisonOperator.EQUALS, rowIdOfRecord);
        }else{
            mainWhereClause.addStringComparison(new SimpleColumn( determineRowIdColumnName() ), ComparisonOperator.EQUALS, rowIdOfRecord);
        }
        if (orderByHistoryCreateDate)
        {
            selectStatementToModify.addOrderByDescending("HIST_CREATE_DATE");
        }

        // The paging key joins the rowid with HIST_CREATE_DATE as VARCHAR(30), because all history
        // rows of one record share the same rowid.
        final Column[] columnsToConcat = new Column[2];
        columnsToConcat[1] = new CastColumn("HIST_CREATE_DATE", "VARCHAR(30)");
        if (historyTableType == TableType.XREF_HISTORY)
        {
            columnsToConcat[0] = new CastColumn("ROWID_XREF", "CHAR(36)");
        }
        else
        {
            columnsToConcat[0] = new SimpleColumn(determineRowIdColumnName());
        }
        setPrimaryKeyColumnForPaging( new ConcatColumn( columnsToConcat ) );


    }

    private void addSystemColumns(String historyTableName, SelectStatementBuilder selectStatementToModify) {
        List sysCols = new ArrayList();
        sysCols.add("CREATOR");
        sysCols.add("CREATE_DATE");
        sysCols.add("UPDATED_BY");
        sysCols.add("LAST_UPDATE_DATE");
        if (columnList != null)
        {
          for (int index = 0; index <columnList.length; index++)
          {
              // List.remove drops the first exact, case-sensitive match. For example, a caller
              // listing CREATOR leaves CREATE_DATE, UPDATED_BY and LAST_UPDATE_DATE.
              sysCols.remove(columnList[index]);
          }
        }else if (selectList != null)
        {

          for (int index2 = 0;index2 <selectList.length;index2++)
          {
            // Only SimpleColumn names are checked. A cast or concatenated system column would
            // still be added again.
            if (selectList[index2] instanceof SimpleColumn)
            {
                sysCols.remove(((SimpleColumn)selectList[index2]).getColumnName());
            }
          }
        }
        selectStatementToModify.addToSelectList(historyTableName, (String[]) sysCols.toArray(new String[0]));
    }
    /**
     * Method not supported for this query class.
     * @param whereClause
     *
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

    /**
     * This takes effect only if it is called before constructQuery.
     */
    public void orderByHistoryCreateDate()
    {
        orderByHistoryCreateDate=true;
    }

    public void setHistoryTableType(TableType historyTableType)
    {
        // Any other table type is rejected, because the rowid column choice and the xref-only
        // branches handle just these two.
        if(historyTableType != TableType.HISTORY && historyTableType != TableType.XREF_HISTORY)throw new IllegalArgumentException("Illegal history table type specified.");
        this.historyTableType=historyTableType;
    }
}
