package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlInfoDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * This class represents the definition of a CMX custom query.
 * It is used for saving and loading custom queries.
 * 
 */
public class ReposCustomQuery extends ReposQuery {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until loadColumnsFromSQL runs, so getColumns and getColumnsInSelectListForPackage
     * return null before any load.
     */
    private ArrayList<ReposColumn> columns = null;
    /**
     * Refilled on every column load; an empty list means the last load found no problem.
     */
    private List<String> validationErrorMessages = new ArrayList<String>();

    private static Category log = Category.getInstance(ReposCustomQuery.class);

    public ReposCustomQuery() {
        super();
    }
    
    public ReposCustomQuery(ReposQueryDataObject queryDataObject) {
        super(queryDataObject);
    }

    /**
     * Duplicates itself by return an independent new object with the same state.
     */
    @Override
    public ReposObject duplicate()
    {
        // Only the data object is copied; the copy starts with null columns and no validation
        // messages.
        return new ReposCustomQuery((ReposQueryDataObject) queryDataObject.duplicate());
    }
    
    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    @Override
    public void commit (ConnectionData connectionData) throws ReposException
    {
        ConnectionDataDetails connectionDetails =  (ConnectionDataDetails) connectionData;
        try
        {
            // The single transaction covers every step below, and the finally block ends it even
            // when a step throws.
            connectionDetails.startSingleTransaction();

            try
            {
                DataAccessManager dataManager = new DataAccessManager(connectionData);
        
                // set the columns list
                log.debug("Loading columns...");
                // Columns are loaded first so the validation check before the package update
                // reflects the SQL being stored. SQL errors here are recorded, not thrown, so the
                // commit still goes on.
                loadColumnsFromSQL(connectionData);
                
                // Store Query metadata
                dataManager.commit(this.queryDataObject);
        
                // The stored SQL parts are completely removed and created again.
                if(!queryDataObject.isNew())
                {
                    // delete old SQL definitions.
                    ReposQuerySqlBulkDelete reposQuerySqlBulkDelete =
                        (ReposQuerySqlBulkDelete) dataManager.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);
                    
                    // All stored SQL parts of this query are deleted before rewriting, so a
                    // shorter SQL leaves no stale trailing parts.
                    reposQuerySqlBulkDelete.setQueryCriteria(
                            new QueryCriteriaQueryRowId(new String[] { getPrimaryKey() }));
                    dataManager.commitBulkProcess(reposQuerySqlBulkDelete);
                }
        
                // Store each parts of the SQL.
                if(!StringUtil.isEmpty(getSql()))
                {
                    // The SQL is broken up with a limit of 4000, and each part is stored with a
                    // 1-based sequence, e.g. three parts get 1, 2, 3.
                    String sqlParts[] = StringUtil.breakUp(sqlStatement, 4000);
        
                    for (int i = 0; i < sqlParts.length; i++) {
                        
                         // This local variable shadows the field; this.queryDataObject is the
                         // query header whose row id keys every part.
                         ReposQuerySqlDataObject queryDataObject = (ReposQuerySqlDataObject)
                         (new DataAccessManager()).createDataObject(DataObjectType.QUERY_SQL);
                   	 	                        
                         queryDataObject.setRowId(this.queryDataObject.getRowId());
                         queryDataObject.setSqlDetail(sqlParts[i]);
                         queryDataObject.setSqlSeq(new Integer((i+1)));
                       
                        dataManager.commit(queryDataObject);
                    }            
                }
                // if the SQL is empty an empty SQL record is stored
                else
                {
                	// An empty SQL still gets one part row, with sequence 1 and empty detail.
                	ReposQuerySqlDataObject queryDataObject = (ReposQuerySqlDataObject)
                    (new DataAccessManager()).createDataObject(DataObjectType.QUERY_SQL);
                      	 	                        
                    queryDataObject.setRowId(this.queryDataObject.getRowId());
                    queryDataObject.setSqlDetail("");
                    queryDataObject.setSqlSeq(new Integer(1));
                      
                   	dataManager.commit(queryDataObject);
                }
        
                // update the packages based on this query if it has no validation errors.
                if(validationErrorMessages.size() == 0)
                {
              	  // Packages are only updated when the column load just done reported no errors.
              	  ReposPackage.updatePackagesBasedOnQuery(connectionData, this);
                }
       
            }
            finally
            {
                connectionDetails.endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            // Only DataAccessException is wrapped here; a ReposException from the package update
            // passes through unchanged.
            throw new ReposException(e, e.getMessage(), log);
        }
    }

    /**
     * A list of error messages, if it is empty, there's no errors.
     */
    public List<String> getValidationErrorMessages() {
        return validationErrorMessages;
    }

    /**
     * This method is used for building the list of column object from sql definition (sql column might not be 
     * just a column from a repository table. It may be a literal or some macro).
     * @throws ReposException
     * @throws DataAccessException 
     */
    public void loadColumnsFromSQL(ConnectionData connData) throws DataAccessException, ReposException 
    {
    	// Reset before anything else, so the list is empty after empty SQL and may be partly
    	// filled if an error hits mid-loop.
    	this.columns = new ArrayList<ReposColumn>();
    	Connection conn = ((AbstractConnectionData) connData).getDatabaseConnection();
    	ResultSet rs = null;
    	Statement myStmnt = null;
    	try {
    		validationErrorMessages.clear();
    		// handle the case of an empty SQL
    		if(StringUtil.isEmpty(getSql()))
    		{
    			// Empty SQL is reported as a validation error, not an exception; the finally block
    			// still runs.
    			validationErrorMessages.add("SQL is empty.");
    			return;
    		}
    		myStmnt = conn.createStatement();
    		// Only the result metadata is needed, so at most one row is fetched.
    		myStmnt.setMaxRows(1);
    		myStmnt.setFetchSize(1);
    		// The stored SQL runs against the live database to learn its column names and types.
    		rs = myStmnt.executeQuery(getSql());
    		
    		ResultSetMetaData rsmd = rs.getMetaData();
    		List<String> colNames = new ArrayList<String>();
    		String colName;
    		for(int i=1; i<=rsmd.getColumnCount(); i++)
    		{
    			colName = rsmd.getColumnName(i);
    			DataType colType = DataType.mapFromSqlTypeId(rsmd.getColumnType(i));
    			// Columns with no name, or whose SQL type has no DataType mapping, are skipped
    			// with no message.
    			if(colName != null && colType != null)
    			{
    				colNames.add(colName);								
    				// The result column name is used for both name arguments.
    				columns.add(ReposColumn.createColumn(null,
    						colName,
    						colName,
    						colType,
    						connData.getDatabaseType()));
    			}
    		}

    	} 
    	catch (ReposException e) 
    	{
    		// ReposException from column creation is turned into DataAccessException; the SQL and
    		// runtime errors below become validation messages instead.
    		throw new DataAccessException(e, "Database error.", null);
    	} catch (SQLException e) {
    		log.error("sql: " + getSql(), e);
    		validationErrorMessages.add(e.getLocalizedMessage());
    		
    	} catch (SipRuntimeException e)
    	{
    		// runtime errors are reported as validation errors
    		log.error("", e);
    		
    		// The cause's message is preferred because it usually names the underlying database
    		// error.
    		if (e.getCause() != null)
    		{
    			validationErrorMessages.add(e.getCause().getMessage());
    		}
    		else
    		{
    			validationErrorMessages.add(e.getMessage());
    		}
		} finally
    		{
    		// Runs on every path, including the early return for empty SQL, and passes the
    		// connection taken from connData.
    		DBUtil.closeQuietly(conn, myStmnt, rs);
    		}
    }

    /**
	 * Compares a ReposCustomQuery with another object for equality. 
	 * 
	 */
	@Override
	public boolean equals(Object o)
    {
        if (o instanceof ReposCustomQuery)
        {
            ReposCustomQuery otherQuery = ((ReposCustomQuery)o);
            
            // Equality depends on the primary key alone; this instance's key must be non-null.
            return (otherQuery.getPrimaryKey().equals(this.getPrimaryKey()));
        }

        return false;
    }
	
	@Override
	public List<ReposColumn> getColumns() throws ReposException
	{				
		return this.columns;
	}

    @Override
    public List<ReposColumn> getColumnsUsedFromTable(ReposTable reposTable) throws ReposException {

        Set<String> usedColumnRowIds = new HashSet<String>();
        
        // The list is null when the columns were never loaded, and then no column counts as used.
        List<QueryColumnDescriptor> listOfColumns = getColumnsInSelectListForPackage();
        
        for (int i = 0; listOfColumns != null && i < listOfColumns.size(); i++)
        {
            QueryColumnDescriptor qcd = listOfColumns.get(i);
            // Columns made from the SQL's result have no row id, so they match no table column.
            if (qcd.getReposColumn() != null && qcd.getReposColumn().getPrimaryKey() != null)
            {
                // Keys are trimmed on both sides so padded stored keys still match.
                usedColumnRowIds.add(qcd.getReposColumn().getPrimaryKey().trim());
            }
        }

        List<ReposColumn> tableColumns = new ArrayList<ReposColumn>();
        Iterator<ReposColumn> iter = reposTable.getColumns().iterator();
        while (iter.hasNext()) {
            ReposColumn reposColumn = iter.next();
            if (usedColumnRowIds.contains(reposColumn.getPrimaryKey().trim())) {
                tableColumns.add(reposColumn);
            }
        }
    
        return tableColumns; 
    }

	@Override
	public String getPrimaryTableRowId()
	{
		throw new UnsupportedOperationException("getPrimaryTableRowId not applicable for ReposCustomQuery");
	}

	@Override
	public boolean hasGroupBy() throws ReposException
	{
		throw new UnsupportedOperationException("hasGroupBy not applicable for ReposCustomQuery");
	}

	@Override
	public SelectStatementBuilder getSelectStatementBuilderForConnection(
            ConnectionData connectionData)
	{
		throw new UnsupportedOperationException("getSelectStatement not applicable for ReposCustomQuery");
	}

	@Override
	public SelectStatement getSelectStatement() 
            throws ReposException
	{
		SqlParser parser;
        try
        {
            // Wraps the user SQL as a derived table, e.g. "select a from t" is parsed as "select *
            // from (select a from t)".
            parser = new SqlParser (new StringReader("select * from (" + this.getSql() + ")"));
			SelectStatement selectStatement = parser.parseSelectStatement();

            return selectStatement;
        }
        catch (ParseException exc)
        {
            log.error("Invalid query '" + sqlStatement + "'", exc);
            throw new ReposException("Invalid SQL query: " + exc.getMessage());
        }
	}

	@Override
	public SelectStatementConstruct getSelectStatementConstruct()
	{
		throw new UnsupportedOperationException("getSelectStatementConstruct not applicable for ReposCustomQuery");
	}
	
	@Override
	public String getSqlForPackage(ConnectionData conn) throws ReposException
	{
		return getSql();
	}
	
	@Override
	public boolean isPutSupported() throws ReposException
	{
        return false;
	}
	
	
	/**
	 * Loads queries from the query definition tables for the repository specified by the
	 * connection data argument.
	 * @param connectionData connection data to specify a database, schema and user login
	 * @return a list of query objects
	 * @throws ReposException
	 */
	private static List<ReposCustomQuery> getCustQueries(ConnectionData connectionData)
	    throws ReposException
	{
        // Default order is by query name.
        return getCustQueries(connectionData, new QueryCriteriaOrderByQueryName());
	}
    
    /**
     * Loads queries from the query definition tables for the repository specified by the
     * connection data argument, and with the query criteria specified by the second argument.
     * @param connectionData connection data to specify a database, schema and user login
     * @param queryCriteria query criteria
     * @return a list of query objects
     * @throws ReposException
     */
    private static List<ReposCustomQuery> getCustQueries(ConnectionData connectionData,
            QueryCriteria queryCriteria) throws ReposException
    {
        try
        {
            DataAccessManager daManager = new DataAccessManager(connectionData);
            List<ReposQueryDataObject> queryDefs = daManager.loadDataObjects(DataObjectType.QUERY, queryCriteria);

            // an ordered map keeps the order of the loaded queries
            Map<String,ReposCustomQuery> queryMap = new OrderedHashMap();
    
            // the intermediate map is used to check for duplicates.
            for (Iterator<ReposQueryDataObject> it = queryDefs.iterator(); it.hasNext();)
            {
                ReposQueryDataObject queryDef = it.next();
                // All rows of one query share its row id; the first row creates the query and
                // later rows add SQL parts.
                String queryRowId = queryDef.getPrimaryKey().trim();
                ReposCustomQuery query = queryMap.get(queryRowId);
                if (query == null)
                {
                    query = new ReposCustomQuery(queryDef);
                    queryMap.put(queryRowId, query);
                }
                else
                {
                    // add the SQL details. 
                    int thisSqlSeq = ((ReposQuerySqlInfoDataObject) queryDef).getSqlSeq();
                    // An int property named after the sequence marks parts already appended, so a
                    // repeated sequence is added once. Parts are joined in row order, not sorted
                    // by sequence.
                    if (query.getIntProperty("" + thisSqlSeq) == 0)
                    {
                        query.sqlStatement += ((ReposQuerySqlInfoDataObject) queryDef).getSqlDetail();
                        query.setIntProperty("" + thisSqlSeq, thisSqlSeq);
                    }
                }
            }
    
            return new ArrayList<ReposCustomQuery>(queryMap.values());
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the query definition information due to data access error.", log);
        }
    }
	
    
    /**
     * Loads queries from the query definition tables for the repository specified by the
     * connection data argument, with the query criteria specified by the second argument,
     * and loads the related objects of each query.
     * @param connectionData connection data to specify a database, schema and user login
     * @param queryCriteria query criteria
     * @return a list of query objects
     * @throws ReposException
     */
    public static List<ReposCustomQuery> getCustomQueries(ConnectionData connectionData,
            QueryCriteria queryCriteria) throws ReposException
    {
        try
        {
            DataAccessManager daManager = new DataAccessManager(connectionData);
            List<ReposQueryDataObject> queryDefs = daManager.loadDataObjects(DataObjectType.QUERY, queryCriteria);
            Map<String, ReposCustomQuery> queryMap = new OrderedHashMap();

            for (Iterator<ReposQueryDataObject> it = queryDefs.iterator(); it.hasNext();)
            {
                ReposQueryDataObject queryDef = it.next();
                String queryRowId = queryDef.getPrimaryKey().trim();
                ReposCustomQuery customQuery = queryMap.get(queryRowId);
                if (customQuery == null)
                {
                    customQuery = new ReposCustomQuery(queryDef);
                    queryMap.put(queryRowId, customQuery);
                } else
                {
                    // add the SQL details. 
                    int thisSqlSeq = ((ReposQuerySqlInfoDataObject) queryDef).getSqlSeq();
                    if (customQuery.getIntProperty("" + thisSqlSeq) == 0)
                    {
                        customQuery.sqlStatement += ((ReposQuerySqlInfoDataObject) queryDef).getSqlDetail();
                        customQuery.setIntProperty("" + thisSqlSeq, thisSqlSeq);
                    }
                }
                // This runs for every row, so a query stored in several parts is reloaded after
                // each appended part; only the last call sees the full SQL.
                customQuery.loadWithRelatedObjects(connectionData);
            }
            return new ArrayList<ReposCustomQuery>(queryMap.values());
        } catch (DataAccessException e)
        {
            throw new ReposException(e,
                    "Couldn't load the query definition information due to data access error.", log);
        }
    }

    @Override
    public Set<String> getTableNames(ConnectionData connectionData) throws ReposException {
        // Custom queries report no table names; the set is always empty.
        return new HashSet<String>();
    }
    
    public static List<ReposCustomQuery> getCustomQueriesWithTables(ConnectionData connectionData,
            QueryCriteria queryCriteria) throws ReposException{
        List<ReposCustomQuery> customQueries = null;
        // A null criteria loads by name order without related objects, so the columns of these
        // queries stay null.
        if (queryCriteria == null){
            customQueries = getCustQueries(connectionData);
        }
        else
        {
            customQueries = getCustomQueries(connectionData,queryCriteria);
        }    
        return customQueries;
    }
    
    public static ReposQuery createCustomQuery(String queryName, String desc, ReposQueryGroup queryGroup,String sql)
    throws ReposException
	{
		try
        {
			ReposCustomQuery reposQuery = new ReposCustomQuery((ReposQueryDataObject)
							(new DataAccessManager()).createDataObject(DataObjectType.QUERY));
			reposQuery.setName(queryName);
			reposQuery.setDescription(desc);
			reposQuery.setQueryGroup(queryGroup);
			reposQuery.setSql(sql);
			// The new query is only stored once commit is called.
			reposQuery.setCustom(true);
			
			return reposQuery;
        }
		catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't create new query repository instance", log);
        }
	}
    
    
    public static ReposQuery createCustomQuery(String queryName, String desc, ReposQueryGroup queryGroup)
    throws ReposException
    {
        // Committing a query made this way stores one empty SQL part and records "SQL is empty."
        return createCustomQuery(queryName, desc, queryGroup, "");
    }
    
    public static ReposCustomQuery getCustomQueryById(ConnectionData connectionData, String primaryKey) throws ReposException
    {
        // Returns null when no query has this key.
        List<ReposCustomQuery> list = getCustomQueries(connectionData, new QueryCriteriaQueryRowId(new String[] { primaryKey } ));
        if(list.isEmpty())
        {
            return null;
        }
        return list.get(0);
    }
	
	
    @Override
    public List<QueryColumnDescriptor> getColumnsInSelectListForPackage() throws ReposException
    {
    	
        // Null means columns were never loaded, which is different from a loaded empty list.
        if (getColumns() == null)
        {
            return null;
        }
        
        List<QueryColumnDescriptor> columnList = new ArrayList<QueryColumnDescriptor>();

        //just populate the QueryColumnDescriptor to give it as the return value
       
        int i = 0;
        for (ReposColumn reposColumn : getColumns()) {
            // No table is given, since the result columns are not bound to a repository table.
            final ColumnReference cr = new ColumnReference(null, reposColumn.getPhysicalName());
            final SelectColumn sc = new SelectColumn(cr);
            // Descriptors are never direct mappings, and positions are 0-based in result-set
            // column order.
            final QueryColumnDescriptor columnDescriptor = new CustomQueryColumnDescriptor(null, sc, reposColumn, 
            		reposColumn.getDataType(), reposColumn.getDataLength(), reposColumn.getDataScale(), reposColumn.getDataPrecision(), 
            		false, i++);
            
            columnList.add(columnDescriptor);

        }
        
		return columnList;
    }
    
    @Override
    public void loadWithRelatedObjects(ConnectionData connectionData) throws ReposException
    {
        // The parent state is loaded first, then the columns. SQL problems only reach the
        // validation messages, and DataAccessException escapes as a runtime exception.
        super.loadWithRelatedObjects(connectionData);
       
        try
        {
            // set the columns list
            loadColumnsFromSQL(connectionData);
        }
        catch (DataAccessException e)
        {
            throw SipRuntimeException.appendContext(null, e);
        }
    }
}
