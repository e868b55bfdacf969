package com.torsanor.cmx.server.datalayer.access;

/**
 * This abstract class is extended by either the bulk update logic and the bulk
 * insert, delete or header modification logic in order to ensure that some basic
 * variables proper to the datalayer are set and initialized correctly.
 *
 */
public abstract class DataObjectBulkProcessAdapter implements DataObjectBulkProcess {
	
	public DataObjectBulkProcessAdapter(DataObjectType type){
		_type = type;
	}
	/**
	 * Null until setQueryCriteria is called. All three getters then return null.
	 */
	private QueryCriteria queryCriteria = null;
	private final DataObjectType _type;

	protected QueryCriteria getQueryCriteria(){
		return queryCriteria;
	}

	protected QueryCriteriaDetails getQueryCriteriaDetails(){
		// Succeeds only if the criteria set also implements QueryCriteriaDetails. Null passes the
		// cast unchanged.
		return (QueryCriteriaDetails) queryCriteria;
	}
	
	protected QueryCriteriaBuilderForDatabase getQueryCriteriaBuilderForDatabase(){
		// Same rule as above for QueryCriteriaBuilderForDatabase.
		return (QueryCriteriaBuilderForDatabase) queryCriteria;
	}
	
	public void setQueryCriteria(QueryCriteria criteria){
		queryCriteria = criteria;
	}
	
	public DataObjectType getDataObjectType(){
		return _type;
	}
}
