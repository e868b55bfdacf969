package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.sif.message.Parameter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Specifies a query to be equal to the SelectStatementBuilder object which is passed in.
 */
public class QueryCriteriaSelectStatementWithBoundParameters extends    QueryCriteriaSelectStatement
                                                          implements QueryCriteriaBoundParameters {

	private ArrayList<Parameter>    parameters;
	private String                  caseInd;
	
	/**
	 * Constructor accepting the parameters to bind to the SelectStatementBuilder's placeholders.
	 * @param query is the selection for rows to return.
	 * @param parameters are bound in order to the query's placeholders.
	 * @param caseInd "UPPER" or "LOWER" to convert string parameters, or null to bind them unchanged.
	 */
	public QueryCriteriaSelectStatementWithBoundParameters( SelectStatementBuilder query, ArrayList<Parameter> parameters, String caseInd ) {
		
		super( query );
		this.parameters = parameters;
		this.caseInd = caseInd;
		
	}

	public void bindParameters( PreparedStatement ps ) throws SQLException {

		// i is the zero-based list index, while JDBC placeholders start at 1; hence i+1
		// throughout.
		int i = 0;
		// A null list binds nothing, so the query must then have no placeholders.
		if( parameters != null ) {
			for ( i = 0; i < parameters.size(); i++ ) {
				Parameter param = parameters.get(i); 
				// The bind type follows the runtime class of the value; any class not matched
				// below is bound through getStringValue.
				Object value = param.getValue();				
				if(value instanceof BigDecimal) {
					ps.setBigDecimal( i+1, param.getBigDecimalValue() );
				}
				else if(value instanceof BigInteger) {
					ps.setBigDecimal( i+1, new BigDecimal( param.getBigIntegerValue() ) );
				}
				else if(value instanceof Boolean) {
					ps.setBoolean( i+1, param.getBooleanValue()  );
				}
				else if(value instanceof Date) {
					// setDate requires a java.sql.Date, so the value is rewrapped from its
					// millisecond time.
					ps.setDate( i+1, new java.sql.Date( param.getDateValue().getTime() ) );
				}
				else 
				{
					// With caseInd null the string is bound unchanged; "UPPER" or "LOWER" converts
					// it first.
					if( caseInd != null ){
						if( caseInd.equals("UPPER") ) {
						 ps.setString( i+1, param.getStringValue().toUpperCase() );
						} else if( caseInd.equals("LOWER") ) {
						 ps.setString( i+1, param.getStringValue().toLowerCase() );
					    }
					   }else {
						ps.setString( i+1, param.getStringValue() );
					    }
				}
			}
		}		
	}
}
