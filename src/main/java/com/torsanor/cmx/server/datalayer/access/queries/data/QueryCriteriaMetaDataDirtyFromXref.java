package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class retrieves all the records that reference an instance key.
 * Depending on the key type it checks for the instance key & system and/or
 * the ROWID_OBJECT in the xref table and selects the matching records.
 * 
 * This class generates query as:
 * 'SELECT ROWID_OBJECT, CM_DIRTY_IND FROM <table>
 *  WHERE
 *    ROWID_OBJECT in
 *  		(SELECT ROWID_OBJECT 
 *  		      FROM <XREF table>
 *  		 WHERE (PKEY_SRC_OBJECT = ? AND ROWID_SYSTEM = ?) 
 *  		 OR ROWID_OBJECT = ?
 *  		)
 *    '
 *
 */
public class QueryCriteriaMetaDataDirtyFromXref extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private String instanceKey;
		
    private String tablePhysicalName;
    private String systemRowId;
    
    /**
     * keyType must not be null; both constructQuery and bindParameters call equals on it.
     */
    private String keyType;
    private SelectStatementBuilder subquery;
    
    /**
     * Constructor from xref, xref key and system
     * @param instanceKey
     * @param tablePhysicalName
     * @param systemRowId
     * @param keyType
     */
    public QueryCriteriaMetaDataDirtyFromXref(
            String instanceKey, 
            String tablePhysicalName,
            String systemRowId,
            String keyType) {
        super();
        this.instanceKey = instanceKey;
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.keyType = keyType;
    }

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        
		selectStatementToModify.addToFromList(tablePhysicalName);
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        selectStatementToModify.addToSelectList(new SimpleColumn("CM_DIRTY_IND"));
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // The subquery is attached to the outer where clause before it is filled, so everything
        // added below lands in the IN list.
        subquery = SqlBuilderFactory.createInstance(selectStatementToModify.getDatabaseType()).createSelectStatementBuilder();
        whereClause.addNonStringSubQueryInComparison(
        	new SimpleColumn("ROWID_OBJECT"), subquery);

        // Hint the query optimizer to use the index of the XREF table.
        subquery.setHints("index("+tablePhysicalName+TableType.XREF.getTableSuffix()+")");
        subquery.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
     	subquery.addToFromList(tablePhysicalName+TableType.XREF.getTableSuffix());
         
     	WhereClause subqueryWhereClause = subquery.getWhereClause();
        
     	// Key type "R" matches on ROWID_OBJECT only, "S" on source key and system only, "B" on both.
     	if (!keyType.equals("R") ) {
     		subqueryWhereClause.addBoundComparison(new SimpleColumn(
	                "PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);
	        subqueryWhereClause.addLogicalOperator(LogicalOperator.AND);
	        subqueryWhereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
	        // Enclose the source key condition in brackets.
	        subqueryWhereClause.encloseWithBrackets();
		}
       if (keyType.equals("B")) 	       	
        	subqueryWhereClause.addLogicalOperator(LogicalOperator.OR);

       if (!keyType.equals("S"))        	 
    	   subqueryWhereClause.addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);	       

	}




	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
	}


	/**
	 * Bind order follows the conditions in constructQuery. For "B": 1 is instanceKey, 2 is the
	 * padded systemRowId, and 3 is the padded instanceKey. For "S": 1 and 2 only. For "R": 1 is
	 * the padded instanceKey.
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		int index = 1;
		if (!keyType.equals("R") ) {
			// The source key is bound unpadded; only rowid values go through padRowid.
			ps.setString(index++, instanceKey);
	        ps.setString(index++, StringUtil.padRowid(systemRowId));
	     }
	    if (!keyType.equals("S"))        	 
	    	ps.setString(index++, StringUtil.padRowid(instanceKey));	     
		
	}

}
