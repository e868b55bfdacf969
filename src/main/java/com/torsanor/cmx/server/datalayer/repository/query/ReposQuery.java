package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlInfoDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.CustomQueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.NonCustomQueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaCustomQueryByTableName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaNonCustomQueryByTableName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByQueryName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByTableName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectDeleteControl;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Defines a repository SQL query.
 */
public class ReposQuery extends ReposObjectControlAdapter implements ReposObject, ReposObjectDeleteControl, Serializable, ConvertableDataObject
{
	protected ReposQueryDataObject queryDataObject;
        private ReposQueryGroup queryGroup = null;
        protected List<ReposTable> tables = null;
        protected String sqlStatement = "";

	private static Category log = Category.getInstance(ReposQuery.class);

	/**
	 * Constructor for a new ReposQuery.
	 */
	public ReposQuery()
	{}

	/**
	 * Constructor for a ReposQuery.
	 * 
	 * @param queryDataObject  the data object
	 */
	public ReposQuery(ReposQueryDataObject queryDataObject)
	{
		this.queryDataObject = queryDataObject;
		this.sqlStatement = ((ReposQuerySqlInfoDataObject)queryDataObject).getSqlDetail();
		// Records the sequence of the first SQL part as a property keyed by its string form, so
		// getQueries can tell that part is already in sqlStatement and not append it again.
		super.setPropertyObject(""+((ReposQuerySqlInfoDataObject)queryDataObject).getSqlSeq(), ((ReposQuerySqlInfoDataObject)queryDataObject).getSqlSeq());

	}

	/**
	 * Returns <code>true</code> if the primary table of this query matches the stored primary table row id.
	 * 
	 * @return <code>true</code> if this query is valid
	 */
	protected boolean hasValidReposObjectToQueryState()
	{
		// Both keys are compared after trimming the stored primary table row id; the query is
		// invalid when the tables do not include the stored primary table.
		if (this.getPrimaryTable() == null)
			return false;
		if (!this.getPrimaryTable().getPrimaryKey().equals(queryDataObject.getPrimaryTableRowId().trim()))
		{
			log.debug("The primary table information is invalid (" + this.getPrimaryTable().getPhysicalName() + " doesn't have ROWID " + queryDataObject.getPrimaryTableRowId().trim() + ").");
			return false;
		}
		return true;
	}

	/**
	 * Null tables are rejected, and a table equal to one already registered is ignored, so the
	 * list never holds duplicates. The list is created on first use.
	 */
	protected void internalAddTable(ReposTable table) throws ReposException
	{
		if (table == null)
			throw new ReposException("Adding a null table to query '" + this.getName() + "'");
		if (tables == null)
		{
			tables = new ArrayList<ReposTable>();
		}
		if (tables.indexOf(table) == -1)
		{
			tables.add(table);
		}
	}
	
	//	//////////////////////////////////////////////////////////////////////
	// ReposObject implementation methods
	//	//////////////////////////////////////////////////////////////////////

	public String getPrimaryKey()
	{
		return queryDataObject.getPrimaryKey().trim();
	}

	public ReposObject duplicate()
	{
		// TODO: What about the tables, etc?
		return new ReposQuery((ReposQueryDataObject) queryDataObject.duplicate());
	}

	public void commit(ConnectionData connectionData) throws ReposException
	{
		// Checked before the primary table test, which reads getPrimaryTable and that returns null
		// when there are no tables.
		if (tables == null || tables.isEmpty())
		{
			throw new ReposException("Cannot commit a query with no tables.");
		}

		if (!hasValidReposObjectToQueryState())
		{
			throw new ReposException("Cannot commit a query where the related repository objects do not coincide with the provided SELECT statement.");
		}
		
		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			
			try
			{
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

				// Blow away any query definition rows in the database - simplest way to synchronize sequences
				if (!queryDataObject.isNew())
				{
					ReposQuerySqlBulkDelete reposQuerySqlBulkDelete = (ReposQuerySqlBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);
					reposQuerySqlBulkDelete.setQueryCriteria( new QueryCriteriaQueryRowId(new String[]{this.getPrimaryKey()}));
					dataAccessManager.commitBulkProcess(reposQuerySqlBulkDelete);
				}
				
				// The query row is written before its SQL parts, which carry its row id.
				dataAccessManager.commit(queryDataObject);
		        String[] sqlParts = StringUtil.breakUp(sqlStatement, 4000);
		        // Parts are numbered from 1 in statement order; getQueries rebuilds the statement
		        // by appending them in that order.
		        for (int i = 0; i < sqlParts.length; i++)
		        {
		        	ReposQuerySqlDataObject sqlDataObject = (ReposQuerySqlDataObject)new DataAccessManager().createDataObject(DataObjectType.QUERY_SQL);
		        	sqlDataObject.setRowId(queryDataObject.getRowId());
		        	sqlDataObject.setSqlDetail(sqlParts[i]);
		        	sqlDataObject.setSqlSeq(new Integer(i+1));
		        	dataAccessManager.commit(sqlDataObject);
		        }
				
		        // Update all the packages based on this query
		        ReposPackage.updatePackagesBasedOnQuery(connectionData, this);
			}
			finally
			{
				((ConnectionDataDetails)connectionData).endSingleTransaction();
			}
		}

		catch (DataAccessException e)
		{
			throw new ReposException(e, "Failed to delete query definition due to data access error", log);
		}
	}

	public void delete(ConnectionData connectionData) throws ReposException
	{
		log.debug("Deleting query definition \"" + this.getName() + "\"");
		try
		{
			// Marks and commits only the query row; packages based on the query are not examined
			// here.
			this.queryDataObject.markAsDeleted();
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(queryDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Failed to delete query definition due to data access error", log);
		}
	}

	public boolean canDelete(ConnectionData connectionData) throws ReposException
	{
		// Make sure no packages are based on this query
		return (getDependentObjects(connectionData).isEmpty());
	}

	public List<ReposPackage> getDependentObjects(ConnectionData connectionData) throws ReposException
	{
		return ReposPackage.getPackagesBasedOnQuery(connectionData, this);
	}
	
	public Element toXml(Document targetDocument)
	{
		return null;
	}

	public void fromXml(Element xmlElement)
	{
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposQuery)
		{
			ReposQuery query = (ReposQuery)obj;
			// Two queries are equal when their trimmed primary keys match, whatever their SQL or
			// tables.
			return query.getPrimaryKey().equals(this.getPrimaryKey());
		}
		return false;
	}
	
	
	//	//////////////////////////////////////////////////////////////////////
	// Bean methods
	//	//////////////////////////////////////////////////////////////////////

	/**
	 * Gets the name of this query.
	 * 
	 * @return the name of this query
	 */
	public String getName()
	{
		return queryDataObject.getName();
	}

	/**
	 * Sets the name of this query.
	 * 
	 * @param queryName  the name of this query
	 */
	public void setName(String queryName)
	{
		queryDataObject.setName(queryName);
	}

	/**
	 * Gets the description of this query.
	 * 
	 * @return  the description of the query
	 */
	public String getDescription()
	{
		return queryDataObject.getDescription();
	}

	/**
	 * Sets the description of this query.
	 * 
	 * @param description the description of the query
	 */
	public void setDescription(String description)
	{
		queryDataObject.setDescription(description);
	}

    public boolean isSystem()
    {
        return (BooleanUtil.isTrue(queryDataObject.getSystemIndicator()));
    }
    
    public void setSystem(boolean flag)
    {
    	queryDataObject.setSystemIndicator( BooleanUtil.asInteger(flag));
    }

	/**
	 * Sets the group that this query belongs to.
	 * 
	 * @param queryGroup  the group that this query belongs to
	 */
	public void setQueryGroup(ReposQueryGroup queryGroup)
	{
		this.queryGroup = queryGroup;
		this.queryDataObject.setQueryGroupRowId(queryGroup.getPrimaryKey());
	}

	/**
	 * Gets the group that this query belongs to.
	 * 
	 * @return the group that this query belongs to
	 */
	public ReposQueryGroup getQueryGroup()
	{
		return this.queryGroup;
	}
        
        /**
         * Gets the SQL statement for this query
         */
        public String getSql()
        {
            return sqlStatement;
        }
        
        public void setSql(String sql) throws ReposException
        {
            sqlStatement = sql;
        }

        /**
         * Parses the current SQL statement into a select statement construct
         */
        public SelectStatementConstruct getSelectStatementConstruct()
        {
        	SelectStatementConstruct selectStatementConstruct = new SelectStatementConstruct();
        	selectStatementConstruct.constructFromSqlStatement(sqlStatement);
            return selectStatementConstruct; 
        }
        
        
        /**
         * Parses the current SQL and returns the select statement
         * @throws ReposException if the SQL cannot be parsed
         */
        public SelectStatement getSelectStatement() throws ReposException
        {
            try
            {
                    // Each call parses sqlStatement again, so changes made to the returned
                    // statement never reach the stored SQL.
                    SqlParser parser = new SqlParser(new StringReader(sqlStatement));
                    return parser.parseSelectStatement();
            } 
            catch (ParseException exc)
            {
                    // The full SQL text is logged with the parse error; the caller sees only the
                    // parser's message.
                    log.error("Invalid query '" + sqlStatement + "'", exc);
                    throw new ReposException("Invalid SQL query: " + exc.getMessage());
            }
        }

        /**
         * Gets the SQL for this query to be used in the package wizard.
         * 
         * @return  the SQL for this query to be used in the package wizard
         */
        public String getSqlForPackage(ConnectionData conn) throws ReposException
        {
            // Parse the query into a select statement object and convert it back to a string.
    		// This returns a pure SQL query instead of the manager's hybrid SQL-ish query.
            SelectStatement selectStatement = getSelectStatement();
    		// The connection must be an AbstractConnectionData, whose adapter turns the parsed
    		// statement into SQL for that database.
    		QueryBuilder builder = new QueryBuilder( ((AbstractConnectionData)conn).getQueryBuilderAdapter());
    		return builder.buildQuery(selectStatement);
        }

        /**
         * Gets the list of ReposTable objects in this query.
         */
        public List<ReposTable> getTables()
        {
            return tables;
        }

	/**
	 * Register a table with this query.  This must be done prior to commitment of the query.
	 * The first table added becomes the primary table of the query.
	 * 
	 * @param table  the table to add
	 */
	public void addTable(ReposTable table) throws ReposException
	{
		internalAddTable(table);
		// The size is 1 only after the first distinct table is added, so later tables never
		// replace the primary table.
		if (tables.size() == 1)
		{
			queryDataObject.setPrimaryTableRowId(table.getPrimaryKey());
		}
	}


	public void removeTable(ReposTable table) throws ReposException
	{
		tables.remove(table);
		// The primary table row id is cleared only when the last table goes; removing the primary
		// table while others remain leaves the id unmatched, so getPrimaryTable returns null.
		if (tables.isEmpty())
		{
			queryDataObject.setPrimaryTableRowId(null);
		}
	}

	/**
	 * Returns <code>true</code> if the given table is registered with this query
	 * 
	 * @param table  the table to test
	 * @return <code>true</code> if the given table is registered with this query
	 */
	public boolean containsTable(ReposTable table)
	{
		for (int i = 0; i < tables.size(); i++)
		{
			ReposTable table2 = tables.get(i);
			if (table2.equals(table))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the row id of the primary table for this query
	 * 
	 * @param primaryTableRowId  the primary table for this query
	 */
	public void setPrimaryTableRowId(String primaryTableRowId)
	{
		queryDataObject.setPrimaryTableRowId(primaryTableRowId);
	}

	/**
	 * Gets the row id of the primary table for this query
	 * 
	 * @return the row id of the primary table for this query
	 */
	public String getPrimaryTableRowId()
	{
		return queryDataObject.getPrimaryTableRowId().trim();
	}

	/**
	 * Returns a reference to the primary ReposTable in this query.  One of the tables in the query
	 * must be marked as the primary table.
	 * 
	 * @return the primary table, or null if there are no tables in the query
	 */
	public ReposTable getPrimaryTable()
	{
		if (tables == null || tables.isEmpty())
			return null;

		// Keys on both sides are compared trimmed. Returns null when no registered table matches
		// the stored row id.
		ReposTable primaryTable = null;
		for (int i = 0; i < tables.size(); i++)
		{
			ReposTable table = tables.get(i);
			if (table.getPrimaryKey().trim().equals(queryDataObject.getPrimaryTableRowId().trim()))
				primaryTable = table;
		}
		return primaryTable;
	}

	public boolean doesSelectStatementContainTable(String tableId)
	{
        // Checks the registered tables by trimmed primary key, not the parsed SQL.
        for (ReposTable table : tables)
        {
        	if (table.getPrimaryKey().trim().equals( tableId.trim()))
        		return true;
        }
        return false;
	}
	
	/**
	 * Returns the list of columns in this query's SELECT statement, in the order in which they
	 * occur in the query.
	 * 
	 * @throws ReposException
	 */
	public List<ReposColumn> getColumns() throws ReposException
	{
		// Returns null, not an empty list, when no tables are registered. Select columns with no
		// repository column are left out.
		if (tables == null || tables.isEmpty())
			return null;
		
		List<ReposColumn> list = new ArrayList<ReposColumn>();
		
		// Get the list of columns in the select list, and convert it to a list of repos columns
		List columns = getColumnsInSelectListForPackage();
		for (int i = 0; i < columns.size(); i++)
		{
			QueryColumnDescriptor descriptor = (QueryColumnDescriptor)columns.get(i);
			ReposColumn reposColumn = descriptor.getReposColumn();
			if (reposColumn != null)
				list.add(reposColumn);
		}
		return list;
	}

	/**
	 * Returns the list of repos columns of the query's select list that are used from the given table.
	 * 
	 * @param table  the table for which to return columns
	 * @return  the list of columns
	 * @throws ReposException
	 */
	public List<ReposColumn> getColumnsUsedFromTable(ReposTable table) throws ReposException
	{
		// First, create a set of the column keys in the select list, for easier lookup
		Set<String> set = new HashSet<String>();
		List<QueryColumnDescriptor> selectColumns = getColumnsInSelectListForPackage();
		for (QueryColumnDescriptor descriptor : selectColumns)
		{
			if (descriptor.getReposColumn() != null)
				set.add(descriptor.getReposColumn().getPrimaryKey().trim());
		}
		
		List<ReposColumn> columns = new ArrayList<ReposColumn>();
		
		for (ReposColumn column : table.getColumns())
		{
			if (set.contains(column.getPrimaryKey().trim()))
				columns.add(column);
		}
		return columns;
	}
	
	


	
	
	//
	// SUMMARY
	//
	// These methods parse the SQL and extract the table names, table aliases, column IDs, column names and builds a set
	// of QueryTableDescriptor's and QueryColumnDescriptor's based on them. This provides a 
	// convienient way to work with the findings in the query.
	//
	
	/**
	 * Returns the list of columns in the SELECT statement of the query, in the order in which they
	 * occur in the SELECT statement.
	 * 
	 * @return the list
	 */
	public List<QueryColumnDescriptor> getColumnsInSelectListForPackage() throws ReposException
	{
		// Returns null, not an empty list, when no tables are registered.
		if (tables == null || tables.isEmpty())
		{
			return null;
		}

		SelectStatement selectStatement = getSelectStatement();
		
		// Build a map of the repos table objects for this query as well as the abbreviated table names in the
		// query string so that the query table and repos table names can be matched up
		Map<String,ReposTable> tableMap = new HashMap();
		Map<String, QueryTableDescriptor> tableDescriptorMap = new HashMap();
        for (ReposTable table : tables)
        {
        	// Repository tables are keyed by upper-cased physical name so matching the query's
        	// table names ignores case.
        	tableMap.put(table.getPhysicalName().toUpperCase(), table);
        }

        // Get all the QueryTableDescriptors for the query
        List<Table> queryTableList = selectStatement.getAllTables();

        // For each query table, get the matching QueryTableDescriptor based on the "query-side" table name (e.g. ADP_CONT instead of ADP_CONT AdContent)
    	for (Table queryTable : queryTableList)
    	{
    		ReposTable table = tableMap.get( queryTable.getTableName().toUpperCase());
    		// A query table with no matching repository table still gets a descriptor, with a null
    		// ReposTable; a direct column reference to it then fails below.
    		QueryTableDescriptor queryTableDescriptor = new QueryTableDescriptor(queryTable, table);
    		// Descriptors are keyed by the query-side name, which is the name column references
    		// use, so lookups below go through this map rather than the physical name.
    		tableDescriptorMap.put(queryTableDescriptor.getTableQueryName(), queryTableDescriptor);
    	}

    	List<QueryColumnDescriptor> list = new ArrayList<QueryColumnDescriptor>();
    	// Sequence numbers are 1-based and count only the columns kept, so three kept columns are
    	// numbered 1, 2 and 3.
    	int sequenceNumber = 0;

    	Iterator<SelectColumn> iter = selectStatement.getColumns().iterator();
    	while (iter.hasNext())
    	{
    		SelectColumn selectColumn = iter.next();

    		QueryColumnDescriptor descriptor = getQueryColumnDescriptor(tableDescriptorMap, selectColumn, sequenceNumber+1);
    		if (descriptor == null)
    		{
    			// Drops the column from the freshly parsed statement only; sqlStatement is
    			// unchanged because every call to getSelectStatement parses it again.
    			iter.remove();
    		}
    		else
    		{
    			list.add(descriptor);
    			sequenceNumber++;
    		}
    	}
    	return list;
	}

	/**
	 * Recursive method that descends though a Value structure and creates a QueryColumnDescriptor based on its contents.
	 * 
	 * @param tableDescriptorMap
	 * @param value
	 * @param sequenceNumber
	 * @throws ReposException
	 */
	private QueryColumnDescriptor getQueryColumnDescriptor(Map tableDescriptorMap, Value value, int sequenceNumber) throws ReposException
	{
		SelectColumn selectColumn = null;
		if (value instanceof SelectColumn)
			selectColumn = (SelectColumn)value;
		
		int valueType = value.getType();
		
		// Table.Column case
		if (valueType == Value.COLUMN_REFERENCE_VALUE)
		{
			QueryTableDescriptor tableDescriptor = (QueryTableDescriptor) tableDescriptorMap.get(value.getColumnReference().getTableName());
			if (tableDescriptor == null)
				throw new ReposException("Couldn't find table descriptor for table '" + value.getColumnReference().getTableName() + "'");
			if (tableDescriptor.getReposTable() == null)
				throw new ReposException("Table descriptor in query doesn't include a ReposTable for table '" + value.getColumnReference().getTableName() + "'");
			
			ReposColumn reposColumn = tableDescriptor.getReposTable().getColumnByPhysicalName(value.getColumnReference().getColumnName());
			// Only a direct column reference is marked as directly mapped; every other case below
			// passes false.
			return new QueryColumnDescriptor(tableDescriptor, selectColumn, reposColumn, reposColumn.getDataType(), reposColumn.getDataLength(), reposColumn.getDataScale(), reposColumn.getDataPrecision(), true, sequenceNumber);
		}

        // Literal case
        else if (valueType == Value.LITERAL_VALUE)
        {
            // Default to string
            DataType dataType = DataType.VARCHAR;
            int dataLength = 100;
            int dataScale = 0;
            int dataPrecision = 0;

            // But see if the column is a string
            Literal literal = value.getLiteral();
            int literalType = literal.getType();
           	if (literalType == Literal.STRING)
           	{
           		// The length follows the literal text, so 'ABC' gives VARCHAR of length 3.
           		dataLength = literal.getStringValue().length();
           	}
           	else if (literalType == Literal.INTEGER)
           	{
           		dataType = DataType.INT;
           		dataLength = 0;
           	}
           	else if (literalType == Literal.FLOAT)
           	{
           		dataType = DataType.NUMERIC;
           		dataScale = 0;
           		// Precision 38 with scale 0 is used whenever the literal type is 3.
           		dataPrecision = 38;
           	}
           	
            return new QueryColumnDescriptor(null, selectColumn, null, dataType, dataLength, dataScale, dataPrecision, false, sequenceNumber);
        }
        
        // Function case
        else if (valueType == Value.FUNCTION_VALUE)
        {
            DataType dataType = DataType.VARCHAR;
            int dataLength = 100;
            int dataScale = 0;
            int dataPrecision = 0;
            QueryTableDescriptor tableDescriptor = null;
            ReposColumn reposColumn = null;

            // Handle functions like COUNT(*) and multiple column functions such as MAX(T.C1 + T.C2)
            Function function = value.getFunction();
            String functionName = function.getName().toUpperCase();
            if (functionName.equals("COUNT"))
           	{
           		dataType = DataType.INT;
           		dataLength = 0;
           	}
            else if (functionName.equals("MAX") || functionName.equals("MIN"))
            {
                // MAX and MIN take the type, length and lineage of their first argument, so
                // MAX(T.C1) reports the type of C1, but the outer select column replaces the inner
                // one and the result is no longer directly mapped.
                Value val = (Value)function.getParameters().get(0);
                QueryColumnDescriptor descriptor = getQueryColumnDescriptor(tableDescriptorMap, val, sequenceNumber);
                descriptor.setSelectColumn(selectColumn);
                descriptor.setDirectMapping(false);
                return descriptor;

            }
            
            else
            {
            
	            List parameters = function.getParameters();
	            if (parameters.size() > 0)
	            {
	                // TODO - Should get all the table/column info from each parameter and return it
	            	FunctionParameter parameter = null;
	            	for (int i = 0; i < parameters.size() && parameter == null; i++)
	            	{
		                FunctionParameter iterParam = (FunctionParameter)parameters.get(i);
		                if (iterParam.getType() == Value.COLUMN_REFERENCE_VALUE)
		                	parameter = iterParam;
	            	}
	            	
	            	// Other functions report VARCHAR of length 100 whatever they return; the table
	            	// and column are kept only to trace the source column.
	            	if (parameter != null)	// Only the first column reference parameter is used
	            	{
		                tableDescriptor = (QueryTableDescriptor) tableDescriptorMap.get(parameter.getColumnReference().getTableName());
		                if (tableDescriptor == null)
		                	throw new ReposException("Couldn't find table descriptor for table '" + parameter.getColumnReference().getTableName() + "'");
		                if (tableDescriptor.getReposTable() == null)
		                	throw new ReposException("Table descriptor in query doesn't include a ReposTable for table '" + parameter.getColumnReference().getTableName() + "'");
		                reposColumn = tableDescriptor.getReposTable().getColumnByPhysicalName(parameter.getColumnReference().getColumnName());
	            	}
	            }
            }
            return new QueryColumnDescriptor(tableDescriptor, selectColumn, reposColumn, dataType, dataLength, dataScale, dataPrecision, false, sequenceNumber);
        }
        
        // Concatenated string case
        else if (valueType == Value.CONCATENATED_VALUE)
        {

            DataType dataType = DataType.VARCHAR;
            int dataLength = 0;
            int dataScale = 0;
            int dataPrecision = 0;
            QueryTableDescriptor tableDescriptor = null;
            ReposColumn reposColumn = null;
        	
            // For a concatenated string, use the table name and column of the first column value we find  (eg: CODE || ID, uses CODE)
            List codeItems = value.getConcatenatedString().getItems();
        	for (int i = 0; i < codeItems.size(); i++)
        	{
        		Value item = (Value)codeItems.get(i);
        		QueryColumnDescriptor descriptor = getQueryColumnDescriptor(tableDescriptorMap, item, sequenceNumber);
        		// Lengths of all items are summed, so a column of length 10 joined with the
        		// literal 'ABC' gives 13. Each item is resolved with the same sequence number as
        		// the whole column.
        		dataLength += descriptor.getLength();
        		// Only the first item that has a table or column supplies it, so for CODE || ID
        		// the result points at CODE.
        		if (tableDescriptor == null)
        			tableDescriptor = descriptor.getTableDescriptor();
        		if (reposColumn == null)
        			reposColumn = descriptor.getReposColumn();
        	}
            return new QueryColumnDescriptor(tableDescriptor, selectColumn, reposColumn, dataType, dataLength, dataScale, dataPrecision, false, sequenceNumber);
        }
        
        // Cast values are treated as short strings
        else if (valueType == Value.CAST_FUNCTION)
        {
            // A cast value is reported as VARCHAR of length 30 with no table or column.
            return new QueryColumnDescriptor(null, selectColumn, null, DataType.VARCHAR, 30, 0, 0, false, sequenceNumber);
        }
        else
        {
            throw new ReposException("Unknown column type: " + valueType);
        }
		
	}
	

	public boolean hasGroupBy() throws ReposException
	{
		SelectStatement selectStatement = getSelectStatement(); 
        // Parses the SQL on every call.
        return (selectStatement.getGroupByList().size() > 0);
	}
	
	
	/**
	 * Returns the diagram specific properties set for this query
	 * 
	 * @return the diagram properties set for this query
	 */
	public Properties getDiagramStateProperties()
	{
		return StringUtil.propertiesFromString(queryDataObject.getDiagramState());
	}

	/**
	 * Set the diagram properties for this query
	 * 
	 * @param properties  the properties
	 */
	public void setDiagramStateProperties(Properties properties)
	{
		queryDataObject.setDiagramState(StringUtil.propertiesToString(properties));
	}

	public SelectStatementBuilder getSelectStatementBuilderForConnection(ConnectionData connectionData)
	{
		return getSelectStatementConstruct().constructSelectStatementBuilder(connectionData.getDatabaseType());
	}


	/**
	 * Loads the packages based on this query.
	 * 
	 * @param connectionData  the connection data
	 */
	public void loadWithRelatedObjects(ConnectionData connectionData) throws ReposException
	{
		// Now get all the packages using this query
		this.setPropertyObject("related_packages", ReposPackage.getPackagesBasedOnQuery(connectionData, this));
	}

	/**
	 * Gets the pre-loaded list of packages based on this query. Assumes <code>loadWithRelatedObjects()</code>
	 * has previously been called.
	 * 
	 * @throws ReposException if the related packages have not been loaded
	 */
	public List getRelatedPackages() throws ReposException
	{
		//Get packages related to query
		List packages = (List)this.getPropertyObject("related_packages");
		// Null means loadWithRelatedObjects has not run; an empty list means it ran and found no
		// packages.
		if (packages == null)
		{
			throw new ReposException("Related packages are not loaded into the query \"" + this.getName() + "\"");
		}
		// Returns a copy, so callers may change the list without touching the loaded packages.
		return new ArrayList(packages);
	}

	/**
	 * Returns <code>true</code> if writing to a table based on this query is to be supported.  For a table
	 * to be writable, the query must:
	 * <li>Not be custom,
	 * <li>Have fields from only one table and no group by,
	 * <li>Be based on a base object or dependent object,
	 * <li>Contain only direct column references in the selection list, including a primary key.
	 * 
	 * @throws ReposException
	 */
	public boolean isPutSupported() throws ReposException
	{
		// Queries must not be custom
		if (this.isCustom())
			return false;
		
		// Queries must not be based on multiple tables
		if (getTables().size() > 1)
			return false;

		// Queries must not contain group bys
		if (hasGroupBy())
			return false;
		
		// Verify that the query has a valid table type
        if (!(getPrimaryTable().getType().equals( TableType.BASE_OBJECT) || getPrimaryTable().getType().equals(TableType.DEPENDENT_OBJECT)))
        	return false;

        // For packages the parent column must be a primary key, otherwise the column itself
        boolean primaryKeyRequired = getPrimaryTable().getType().equals( TableType.PACKAGE);
        boolean primaryKeyIncluded = false;

        // For table pairs to be based on a simple query, all columns in the SELECT clause of the query must be direct mapped to
        // columns in the same table.
        List columns = getColumnsInSelectListForPackage();
        for (int i = 0; i < columns.size(); i++)
        {
        	QueryColumnDescriptor descriptor = (QueryColumnDescriptor)columns.get(i);
        	SelectColumn selectColumn = descriptor.getSelectColumn();
        	
        	// The column must be a direct mapped column
        	if (selectColumn.getType() != Value.COLUMN_REFERENCE_VALUE)
        		return false;
        	
        	ReposColumn column = descriptor.getReposColumn();
        	if (column != null)
        	{
        		// Columns that belong to packages are exposed as PKEYs.  The packager only
        		// handles these in the PKEY format, so check if the column is just a reference.
        		// For base object columns, they just have to be primary keys.
        		if (primaryKeyRequired && column.getParentColumn().isPrimaryKey())
        		{
        			primaryKeyIncluded = true;
        		}
        		else if (column.isPrimaryKey())
        		{
        			primaryKeyIncluded = true;
        		}
        	}
        }
        // At least one PKEY column must have been found
        return (primaryKeyIncluded);
	}
	
	public void setCustom(boolean isCustom)
	{
		queryDataObject.setCustomIndicator(new Boolean(isCustom));
	}
	
	public boolean isCustom()
	{
		return Boolean.TRUE.equals(queryDataObject.getCustomIndicator());
	}

	
	//	//////////////////////////////////////////////////////////////////////
	// Static methods
	//	//////////////////////////////////////////////////////////////////////

	/**
	 * Returns a list of queries, ordered by query name.
	 * 
	 * @param connectionData
	 * @throws ReposException
	 */
	public static List<ReposQuery> getQueries(ConnectionData connectionData) throws ReposException
	{
		return getQueries(connectionData, new QueryCriteriaOrderByQueryName());
	}

	
	/**
	 * Create a ReposQuery object from the passed ReposQueryDataObject.
	 * 
	 * @param dam
	 * @param queryDataObject
	 * @throws DataAccessException
	 */
    protected static ReposQuery createReposQuery(DataAccessManager dam, ReposQueryDataObject queryDataObject) throws DataAccessException
    {            	
    	ReposQuerySqlDataObject querySql = (ReposQuerySqlDataObject) dam.loadDataObject(DataObjectType.QUERY_SQL,  new QueryCriteriaSimple("ROWID_QUERY", ComparisonOperator.EQUALS, queryDataObject.getPrimaryKey()));

    	// A null custom indicator is treated as not custom.
    	if (queryDataObject.getCustomIndicator() != null && queryDataObject.getCustomIndicator())
		{
			ReposCustomQuery query = new ReposCustomQuery(queryDataObject);
			try
			{
				// Only custom queries are returned with their related packages loaded; for others
				// getRelatedPackages throws until loadWithRelatedObjects is called.
				query.loadWithRelatedObjects(dam.getConnectionData());
			}
			catch (ReposException e)
			{
				throw new DataAccessException(e, e.getLocalizedMessage());
			}
			return query;
		}
		else
		{
			return new ReposQuery(queryDataObject);
		}
    }
    
	/**
	 * Returns a list of queries, using the given query criteria.
	 * 
	 * @param connectionData
	 * @param queryCriteria
	 * @throws ReposException
	 */
	public static List<ReposQuery> getQueries(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		    List queries = dataAccessManager.loadDataObjects(DataObjectType.QUERY, queryCriteria);

		    // Rows of the same query are merged by appending their SQL parts once per sequence number
		    Map<String,ReposQuery> queriesMap = new OrderedHashMap();
			Iterator queryIterator = queries.iterator();
	        while (queryIterator.hasNext())
	        {
	            ReposQueryDataObject queryDataObject = (ReposQueryDataObject)queryIterator.next();
	            String pk = queryDataObject.getPrimaryKey().trim();
	            ReposQuery query = queriesMap.get(pk);
	            if (query == null)
	            {
	            	queriesMap.put(pk, ReposQuery.createReposQuery(dataAccessManager, queryDataObject));
	            }
        		else
       			{
            		int tempSeq = ((ReposQuerySqlInfoDataObject)queryDataObject).getSqlSeq();
            		// Rows of a query after the first add only a part whose sequence is not yet
            		// recorded, so a part seen twice is appended once. Parts are appended in the
            		// order the rows arrive, so the criteria must deliver a query's rows in
            		// ascending sequence. A sequence of 0 would never count as recorded.
            		if (query.getIntProperty("" + tempSeq ) == 0)
            		{
            			query.sqlStatement += ((ReposQuerySqlInfoDataObject)queryDataObject).getSqlDetail();
            			query.setIntProperty("" + tempSeq , tempSeq);
            			// createReposQuery loaded a custom query's columns from its first part only.
            			if (query instanceof ReposCustomQuery)
            				((ReposCustomQuery)query).loadColumnsFromSQL(connectionData);
         			}
        		}
	        }
			return new ArrayList<ReposQuery>(queriesMap.values());
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't load the query definition information due to data access error.", log);
		}
	}


	public static List getQueriesWithTables(ConnectionData connectionData) throws ReposException
	{
		return getQueriesWithTables(connectionData, null);
	}

	/**
	 * Returns the distinct set of tables referenced by this query.
	 * 
	 * @param connectionData
	 * @throws ReposException
	 */
	public Set<String> getTableNames(ConnectionData connectionData) throws ReposException
	{
        Set<String> allTables = new HashSet<String>();

        // Parse the query into a select statement object and get all the tables
        List queryTables = getSelectStatement().getAllTables();
        Iterator tableIterator = queryTables.iterator();
        while (tableIterator.hasNext())
        {
        	Table table = (Table)tableIterator.next();
        	// Names are kept as written in the SQL, so the same table spelled in two cases counts
        	// twice.
        	allTables.add(table.getTableName());
        }
        return allTables;
	}

	/**
	 * Load the list of queries and matching tables and return the list.
	 * 
	 * @param connectionData  the connection data
	 * @throws ReposException
	 */
	public static List<ReposQuery> getQueriesWithTables(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException
	{
		// First get the list of queries
		List<ReposQuery> queries = null;
		if (queryCriteria == null)
		{
			// With no criteria, queries come back ordered by name.
			queries = getQueries(connectionData);
		}
		else
		{
			queries = getQueries(connectionData, queryCriteria);
		}
		
		if (queries.isEmpty())
			return(queries);
		
		// Get the complete list of table names referenced in the queries and then load all the
		// tables from the query table and bind them up together.  This is faster than get the
		// tables for each query working through the list of queries.
        Set<String> allTables = new HashSet<String>();
        for (ReposQuery query : queries)
        {
        	allTables.addAll(query.getTableNames(connectionData));
        }

        // All tables for all queries are loaded in one call and shared between the queries that
        // use them.
        if (!allTables.isEmpty())
        {
        	// Load all the queries' tables.
            QueryCriteriaTable queryCriteriaTable = new QueryCriteriaTable(allTables.toArray(new String[0]));
            List<ReposTable> tablesInQueries = (List<ReposTable>) ReposTable.getTables(connectionData, queryCriteriaTable);
            Map<String,ReposTable> mapOfTables = new HashMap<String,ReposTable>();
            for (ReposTable table : tablesInQueries)
            {
            	// For packages, load the package parents as well (e.g. ADP__DWCASES)
            	if (table instanceof ReposPackage)
            		((ReposPackage)table).loadPackageParents(connectionData);
            	mapOfTables.put(table.getPhysicalName().toUpperCase(), table);
            }

            // Now we should have all the tables in the tablesMap
            for (ReposQuery query : queries)
            {
                for (String tablename : query.getTableNames(connectionData))
                {
            	    // Tables are matched by upper-cased name. A name with no matching table is
            	    // only logged, so the query keeps whatever tables were found.
            	    ReposTable table = mapOfTables.get(tablename.toUpperCase());
                    if (table != null)
                    	query.internalAddTable(table);
                    else
                    	log.warn("Couldn't find table '" + tablename + "' in query '" + query.getName() + "', it's probably not a valid query");
                }
            }
        }
		return new ArrayList(queries);
	}


	/**
	 * Loads the given queries into the groups passed in.	
	 */
	public static List loadQueriesIntoGroups(ConnectionData connectionData, List groups, boolean includeTables) throws ReposException
	{
		 Map groupsMap = ReposUtil.convertReposObjectListToMap(groups);

        // First get all the queries
        List queries = null;
        NonCustomQueryCriteriaOrderByQueryName nonCustomQueryCirteriaOrderByQueryName = new NonCustomQueryCriteriaOrderByQueryName();
        if (includeTables)
        {
            queries = getQueriesWithTables(connectionData, nonCustomQueryCirteriaOrderByQueryName);
        }
        else
        {
        	queries = getQueries(connectionData, nonCustomQueryCirteriaOrderByQueryName);
        }

        // Add any custom queries
        CustomQueryCriteriaOrderByQueryName customQueryCirteriaOrderByQueryName = new CustomQueryCriteriaOrderByQueryName();
        // Custom queries are appended after the non-custom ones, so the list is ordered by name
        // within each of the two parts, not overall.
        queries.addAll(ReposCustomQuery.getCustomQueries(connectionData, customQueryCirteriaOrderByQueryName));
        
        Iterator it = queries.iterator();
		while (it.hasNext())
		{
			ReposQuery query = (ReposQuery)it.next();
			ReposQueryGroup queryGroup = (ReposQueryGroup)groupsMap.get(query.queryDataObject.getQueryGroupRowId().trim());
			// A query whose group row id is not among the given groups is dropped from the
			// returned list.
			if (queryGroup == null)
			{
				it.remove();
			}
			else
			{
				// Links both ways: the query records its group and its group row id, and the group
				// lists the query.
				query.setQueryGroup(queryGroup);
				queryGroup.addQuery(query);
			}
		}
		return queries;
	}

    /**
     * Returns a ReposQuery instance with the given query specification.  This should be committed by the caller
     * to create the object in the database.
     */
    public static ReposQuery createQuery(String queryName, String description, ReposQueryGroup queryGroup, SelectStatementConstruct selectStatementConstruct, DatabaseType databaseType) throws ReposException
    {
        try
        {
            // The stored SQL is rendered in the generic dialect whatever the connection's database
            // is.
            String sql = selectStatementConstruct.toString(DatabaseType.GENERIC);
            // Built in memory only; nothing is written until the caller commits it.
            ReposQuery reposQuery = new ReposQuery((ReposQueryDataObject)new DataAccessManager().createDataObject(DataObjectType.QUERY));
	    	reposQuery.setName(queryName);
	    	reposQuery.setDescription(description);
	    	reposQuery.setQueryGroup(queryGroup);
	    	reposQuery.setSql(sql);
            return reposQuery;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't create new query repository instance", log);
        }
    }
    
    /**
     * Returns a ReposQuery instance with the given query specification.  This should be committed by the caller
     * to create the object in the database.
     */
    public static ReposQuery createQuery(String queryName, String description, ReposQueryGroup queryGroup, String sql) throws ReposException
    {
        try
        {
            ReposQuery reposQuery = new ReposQuery((ReposQueryDataObject)new DataAccessManager().createDataObject(DataObjectType.QUERY));
	    	reposQuery.setName(queryName);
	    	reposQuery.setDescription(description);
	    	reposQuery.setQueryGroup(queryGroup);
	    	reposQuery.setSql(sql);
            return reposQuery;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't create new query repository instance", log);
        }
    }
    
    /**
     * Returns the table types that can be queried (i.e. which could be visible on the diagram)
     */
    public static TableType[] getQueriableTableTypes()
	{
		TableType[] tableTypes = {TableType.BASE_OBJECT, TableType.PACKAGE, TableType.XREF, TableType.DEPENDENT_OBJECT,
				TableType.STAGING, TableType.LANDING, TableType.SYSTEM, TableType.HISTORY, TableType.MATCHED,
				TableType.RAW, TableType.REJECT};
		return tableTypes;
	}
    
	/**
	 * Gets a list of queriable tables for the connection, excluding custom packages.
	 * 
	 * @param connectionData
	 * @return    the list of tables
	 * @throws ReposException
	 */
	public static List getQueriableTables(ConnectionData connectionData) throws ReposException
	{
        List<ReposTable> results = (List<ReposTable>) ReposTable.getTables(connectionData, new QueryCriteriaTableByType(getQueriableTableTypes()), null, false);
        
        // Remove any custom packages, as those should be list separately
        Iterator<ReposTable> iter = results.iterator();
        while (iter.hasNext())
        {
        	ReposTable table = iter.next();
        	if (table instanceof ReposPackage)
        	{
        		ReposPackage pkg = (ReposPackage)table;
        		// Only packages with a package query row id are checked; the others are always
        		// kept.
        		if (pkg.getMetaData().getPackageQueryRowId() != null)
        		{
        			if (pkg.isCustomPackage(connectionData))
        				iter.remove();
        		}
        	}
        }
        return results;
	}
    
    
    /**
     * Returns a list of the queries using the given table. 
     * 
     * @param connectionData  the connection data
     * @param  table  the table to find 
     * @return the list of queries using the given table
     * @throws ReposException
     */
    public static List getQueriesUsingTable(ConnectionData connectionData, ReposTable table) throws ReposException
    {
    	return getQueriesUsingTable(connectionData, table, true);
    }
    
    /**
     * Returns a list of the queries using the given table. 
     * 
     * @param  conn       the connection data
     * @param  table  the table to find 
     * @param  includeSystem  if <code>true</code>, system queries will be returned
     * @return the list of queries using the given table
     * @throws ReposException
     */
    public static List getQueriesUsingTable(ConnectionData conn, ReposTable table, boolean includeSystem) throws ReposException
    {
    	// First, iterate through all the queries, get their tables, and find the ones that
    	// contain the given table
    	List queries = ReposQuery.getQueriesWithTables(conn, new QueryCriteriaNonCustomQueryByTableName(table.getPhysicalName()));
        List list = new ArrayList();
	    for (int i = 0; i < queries.size(); i++)
	    {
	    	ReposQuery query = (ReposQuery)queries.get(i);
            SelectStatement selectStatement = query.getSelectStatement();
	    	// TODO: update this to use QueryTableDescriptor to glean more info
	        if (QueryUtil.isTableInQuery(selectStatement, table.getPhysicalName()) && (includeSystem || !query.isSystem()))
	        {
	            list.add(query);
				log.debug("Regular query using table " + query.getName());
	        }
	    }

	    // Now look through all the custom queries for ones with the table
	    List customQueries = ReposCustomQuery.getCustomQueriesWithTables(conn, new QueryCriteriaCustomQueryByTableName(table.getPhysicalName()));
	    for (int i = 0; i < customQueries.size(); i++)
	    {
	    	ReposCustomQuery customQuery = (ReposCustomQuery)customQueries.get(i);
	    	if (includeSystem || !customQuery.isSystem())
	    	{
	    		list.add(customQuery);
				log.debug("Custom query using table " + customQuery.getName());
	    	}
        }
        return list;
    }
    
    /**
     * Searches all the queries for ones that use the given column.
     * 
     * @param connectionData  the connection data
     * @param column     the column to find
     * 
     * @return  the list of queries containing the given column
     */
    public static List getQueriesUsingColumn(ConnectionData connectionData, ReposColumn column) throws ReposException
    {
    	List queries = ReposQuery.getQueriesWithTables(connectionData, new QueryCriteriaQueryByTableName(column.getOwningTable().getPhysicalName()) );
        List list = new ArrayList();
        for (int i = 0 ; i < queries.size(); i++)
        {
        	ReposQuery query = (ReposQuery)queries.get(i);
            SelectStatement selectStatement = query.getSelectStatement();
        	// TODO: update this to use QueryColumnDescriptor to glean more info
            if (QueryUtil.isColumnInQuery(selectStatement, column.getOwningTable().getPhysicalName(), column.getPhysicalName() ) )
        		list.add(query);
        }
        return list;
    }

    /**
     * Returns <code>true</code> if a query with the given name exists in the repository.  This
     * searches by name, which is not guaranteed unique but is nonetheless unique in practice.
     * 
     * @param connectionData  the connection data
     * @param queryName       the name of the query to check
     * 
     * @return  <code>true</code> if a query with the given name exists in the repository
     * 
     * @throws ReposException
     */
    public static boolean doesQueryWithNameExist(ConnectionData connectionData, String queryName) throws ReposException
    {
        log.debug("Checking if query \"" + queryName + "\" exists.");
        try
        {
            // True when at least one row has the name; more than one match is not an error.
            return new DataAccessManager(connectionData).getRowCount(DataObjectType.QUERY, new QueryCriteriaQueryByName(queryName)) > 0;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "There was a problem determining if query \"" + queryName + "\" exists.", log);
        }
    }

	/**
	 * Retrieves a query with the given row id from the repository.
	 * 
	 * @param connectionData  the connection
	 * @param queryId      the row id of the query
	 * 
	 * @return  the query, or <code>null</code> if no query exists
	 * 
	 * @throws ReposException
	 */
	public static ReposQuery getQueryById(ConnectionData connectionData, String queryId) throws ReposException
	{
		// Goes through getQueriesWithTables, so the result has its SQL parts merged and its tables
		// attached. Only the first match is returned.
		List<ReposQuery> list = ReposQuery.getQueriesWithTables(connectionData, new QueryCriteriaQueryRowId(new String[]{queryId}));
		if (list.size() == 0)
			return null;
		return list.get(0);
	}

	// Utility methods for handling columns in queries .......................................

	private static final String[] AGGREGATE_FUNCTIONS = {"MIN", "MAX", "SUM", "AVG", "COUNT"};
	private static final long serialVersionUID = 1L;

    /**
     * Retrieves the query with the given name from the repository.
     * 
     * @param connectionData  the connection data
     * @param queryName       the name of the query to retrieve
     * 
     * @return  the query, or <code>null</code> if no query with the given name exists
     * 
     * @throws ReposException
     */
    public static ReposQuery getQueryWithName(ConnectionData connectionData, String queryName) throws ReposException
    {
        try
        {
        	List<ReposQuery> list = getQueries(connectionData, new QueryCriteriaQueryByName(queryName));
        	if (list.size() == 0)
        		return null;
            // Goes through getQueries, so the SQL parts are merged and a custom query comes back
            // as one; unlike getQueryById, no tables are attached.
            return list.get(0);
        }
        catch (ReposException exc)
        {
            throw new ReposException(exc, "There was a problem retrieving query \"" + queryName + "\".", log);
        }
    }


    /**
     * Recursive method that descends a Value object tree looking for any non-aggregated column nodes.
     * This is used to detect whether a column should be part of a group by (any aggregated columns don't
     * need to be in a group by, but any non-aggregated columns do.)
     */
	public static boolean containsNonAggregatedColumn(Value value)
	{
        int valueType = value.getType();
        if (valueType == Value.COLUMN_REFERENCE_VALUE)
            return true;

        else if (valueType == Value.CONCATENATED_VALUE)
        {
            for (int i=0; i<value.getConcatenatedString().getItems().size(); i++)
                if (containsNonAggregatedColumn((Value)value.getConcatenatedString().getItems().get(i)))
                    return true;
        }
        
        else if (valueType == Value.FUNCTION_VALUE)
        {
        	Function function = value.getFunction();
	        String functionName = function.getName();
	        boolean isAggregate = false;
	        for (int i = 0; i < AGGREGATE_FUNCTIONS.length; i++)
	        	if (functionName.equalsIgnoreCase(AGGREGATE_FUNCTIONS[i]))
	        		isAggregate = true;
	        
	        // An aggregate hides everything inside it, so SUM(T.A) gives false while UPPER(T.A)
	        // and T.A || MAX(T.B) give true. Literals also give false.
	        if (isAggregate)	// Aggregate so don't group it - and don't recurse further
	        	return false;
	        else
	        {
	            for (int i = 0; i < function.getParameters().size(); i++)
	                if (containsNonAggregatedColumn((Value)function.getParameters().get(i)))
	                    return true;
	        }
        }
        
        return false;
	}

	/**
	 * Recursive method that descends a Value object tree looking for any aggregated column nodes.
	 * 
	 * @param value
	 * @return true if any aggregated columns are found, false if there are no aggregated columns
	 */
	public static boolean containsAggregatedColumn(Value value)
	{
        int valueType = value.getType();
        if (valueType == Value.COLUMN_REFERENCE_VALUE)
            return false;

        else if (valueType == Value.CONCATENATED_VALUE)
        {
            for (int i=0; i<value.getConcatenatedString().getItems().size(); i++)
                if (containsAggregatedColumn((Value)value.getConcatenatedString().getItems().get(i)))
                    return true;
        }
        
        else if (valueType == Value.FUNCTION_VALUE)
        {
        	Function function = value.getFunction();
	        String functionName = function.getName();
	        // Aggregate names match without regard to case, and a match at any depth returns true,
	        // so ROUND(SUM(T.A)) gives true and T.A gives false.
	        for (int i = 0; i < AGGREGATE_FUNCTIONS.length; i++)
	        	if (functionName.equalsIgnoreCase(AGGREGATE_FUNCTIONS[i]))
	        		return true;

	        for (int i = 0; i < function.getParameters().size(); i++)
	        {
	            Value val = (Value)function.getParameters().get(i);
	            if (containsAggregatedColumn(val))
	                return true;
	        }
        }
        
        return false;
	}

	public QueryResult queryData(ConnectionData conn, int startRow, int numRows, boolean calceRowCount) throws DataAccessException, ReposException
	{
		// Parses the current SQL on each call and passes the paging arguments through unchanged.
		return Data.queryData(conn, getSelectStatement(), startRow, numRows, calceRowCount);
	}

}
