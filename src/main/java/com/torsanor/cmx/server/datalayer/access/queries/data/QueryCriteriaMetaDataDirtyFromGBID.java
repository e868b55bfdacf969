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
import java.util.Collection;
import java.util.Iterator;

/**
 * This class retrieves all the records that have an instance key as specified
 * by the group by columns. This class generates a query as below :
 *         select rowid_object,CM_DIRTY_IND from Party where 
 *			rowid_object in (
 *  			select distinct rowid_object  from party_xref 
 *  				where interaction_id = 155 and batch_id = '11032460051940849322'
 *  			) 
 *
 */
public class QueryCriteriaMetaDataDirtyFromGBID extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    private String tablePhysicalName;
    private String systemRowId;
    /**
     * Each element must be a String[] holding a column name at [0] and its value at [1].
     */
    private Collection gbidColumns;
    
    /**
     * Constructor from table, system and group by columns
     * @param tablePhysicalName
     * @param systemRowId
     * @param gbidColumns pairs of column name and value
     */
    public QueryCriteriaMetaDataDirtyFromGBID(
            String tablePhysicalName,
            String systemRowId, 
            Collection gbidColumns) {
        super();
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.gbidColumns = gbidColumns;
    }




	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        
        // Construct the subquery
        // select distinct rowid_object  from party_xref 
        // where interaction_id = 155 and batch_id = '11032460051940849322'
        SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));        
        subQuery.addToFromList(tablePhysicalName+TableType.XREF.getTableSuffix());
        WhereClause whereClause = subQuery.getWhereClause();        
		// With a null systemRowId the system condition and its bind are both left out.
		if(this.systemRowId != null)
           whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
        
        // This loop and the one in bindParameters must walk gbidColumns in the same order. The
        // collection must not change between the two calls.
        Iterator it = this.gbidColumns.iterator();
        while(it.hasNext()) {
        	String gbid[] = (String[]) it.next();
        	// The conditional form is used because the clause can still be empty here when
        	// systemRowId is null.
        	whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        	whereClause.addBoundComparison(new SimpleColumn(gbid[0]), ComparisonOperator.EQUALS);
        }
        
        // select rowid_object,CM_DIRTY_IND from Party 
        // where rowid_object in (subquery)
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        selectStatementToModify.addToSelectList(new SimpleColumn("CM_DIRTY_IND"));
        selectStatementToModify.addToFromList(tablePhysicalName);
        // The subquery holds every placeholder in the statement, so binding starts at index 1. If
        // gbidColumns is empty and systemRowId is null, the subquery has no condition.
        selectStatementToModify.getWhereClause().addNonStringSubQueryInComparison(
        		new SimpleColumn("ROWID_OBJECT"), subQuery);
        
	}




	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
	}


    
    
    
    
	/**
	 * With a system rowid and two pairs, index 1 is the padded system rowid and indexes 2 and 3
	 * are the pair values in iteration order.
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		int index = 1;
		
		if(this.systemRowId != null)
			ps.setString(index++, StringUtil.padRowid(systemRowId));
		
		Iterator it = this.gbidColumns.iterator();
		while(it.hasNext()) {
			String gbid[] = (String[]) it.next();
			ps.setString(index++, gbid[1]);
		}
	}

}
