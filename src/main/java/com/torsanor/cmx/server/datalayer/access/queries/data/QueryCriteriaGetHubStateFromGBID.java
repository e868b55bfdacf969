/*
 * Finds the distinct HUB_STATE_IND values of base object rows that are referenced by matching
 * cross-reference rows. A subquery selects distinct ROWID_OBJECT from the xref table. It filters
 * by an optional source system id and by one equality test per GBID column. The outer query then
 * keeps base object rows whose ROWID_OBJECT is IN that subquery. All markers come from the
 * subquery, and bindParameters fills them in the same order they were added. Only the
 * statement-builder form is supported.
 */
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
import com.quanotro.sif.message.GBID;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class QueryCriteriaGetHubStateFromGBID extends QueryCriteriaAdapter implements
            QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String tablePhysicalName;
    private String systemRowId;
    
    /**
     * A raw collection whose elements are cast to GBID. It is read twice, in constructQuery and in
     * bindParameters, so it must yield the same elements in the same order both times.
     */
    private Collection gbidColumns;
    
    public QueryCriteriaGetHubStateFromGBID(String tablePhysicalName, String systemRowId, Collection gbidColumns)
    {
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.gbidColumns = gbidColumns;
    }

    public void constructQuery (SelectStatementBuilder selectStatementToModify)
    {
        // The subquery comes from the outer builder's own factory, so the resulting SQL can be
        // nested inside it.
        SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));
        subQuery.addToFromList(tablePhysicalName + TableType.XREF.getTableSuffix());
        
        WhereClause whereClause = subQuery.getWhereClause();
        
        // A null systemRowId leaves out the ROWID_SYSTEM filter and its marker; bindParameters
        // checks the same condition to keep indexes aligned.
        if (systemRowId != null)
        {
            whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
        }
        
        for (Iterator it = gbidColumns.iterator(); it.hasNext();)
        {   
            GBID gbid = (GBID)it.next();
            // The column name is the name segment at index 1 of the GBID's column uid, used
            // unqualified against the xref table.
            String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(
                    gbid.getColumnUid(), 1);
            // The conditional form of AND is used because, when systemRowId is null, the first
            // GBID comparison may have nothing before it.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addBoundComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS);
        }       
        selectStatementToModify.addToSelectList(new DistinctColumn(new SimpleColumn(
                "HUB_STATE_IND")));
        
        selectStatementToModify.addToFromList(tablePhysicalName);
        // The outer WHERE gets no markers of its own; each "?" lives in the subquery.
        selectStatementToModify.getWhereClause().addNonStringSubQueryInComparison(new SimpleColumn("ROWID_OBJECT"), subQuery);
        
    }

    public void constructQuery (WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");

    }

    public void bindParameters (PreparedStatement ps) throws SQLException
    {        
        // Example: a system id and two GBIDs bind the padded system id at 1, then the two GBID
        // values at 2 and 3. With no system id and no GBIDs, nothing is bound.
        int index = 1;
        if (systemRowId != null)
        { 
            ps.setString(index++, StringUtil.padRowid(systemRowId)); 
        }
        
        for (Iterator it = gbidColumns.iterator(); it.hasNext();)
        {  
            GBID gbid = (GBID)it.next();
            // Values are bound as given, without padding, while the system id above is padded.
            ps.setString(index++, gbid.getValue());            
        } 
    }
}
