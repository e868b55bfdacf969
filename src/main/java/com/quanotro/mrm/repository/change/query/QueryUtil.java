/*
 * Keeps repository queries in step with the packages built on them. SQL text is parsed with
 * SqlParser into tables and select columns, and table names are resolved against the in-memory
 * MrmRepository through a descriptor map. Each select column becomes a QueryColumnDescriptor that
 * carries a type, a length and, where one can be found, the source MrmColumn. These descriptors
 * drive validation (checkQueryColumns, isPutSupported) and package column synchronisation, which
 * deletes, re-sequences or creates package columns to match the query. Create, delete and update
 * operations change the in-memory repository first, then commit data objects through a
 * DataAccessManager when the apply flag or the context asks for it.
 */
package com.quanotro.mrm.repository.change.query;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless static helpers with no fields; every method works only on the repository, context or
 * connection data it is given.
 */
public class QueryUtil {
    /**
     * Returns the repository query with this name. When there is none, it records a ChangeError
     * under action "generalQuery" with parameters (queryName, id) in that order and returns null,
     * so callers must test for null before using the result.
     */
    public static MrmQuery checkQuery(ExecutionContext ctx, String id, String queryName) {
        MrmRepository repos = ctx.getRepository();
        MrmQuery query = repos.findQueryByName(queryName);
        if (query != null) {
            return query;
        }
        ChangeError error = new ChangeError();
        error.setActionId("generalQuery");
        error.setErrorId("queryNotFound");
        error.getParameters().add(queryName);
        error.getParameters().add(id);
        ctx.getErrors().add(error);
        return null;     
    }

    /**
     * Same contract as checkQuery, but for query groups: on a miss it adds a "queryGroupNotFound"
     * error with parameters (queryGroupName, id) and returns null.
     */
    public static MrmQueryGroup checkQueryGroup(ExecutionContext ctx, String id, String queryGroupName) {
        MrmRepository repos = ctx.getRepository();
        MrmQueryGroup queryGroup = repos.findQueryGroupByName(queryGroupName);
        if (queryGroup != null) {
            return queryGroup;
        }
        ChangeError error = new ChangeError();
        error.setActionId("generalQuery");
        error.setErrorId("queryGroupNotFound");
        error.getParameters().add(queryGroupName);
        error.getParameters().add(id);
        ctx.getErrors().add(error);
        return null;     
    }

    /**
     * Get query columns
     *
     * @param sql SQL statement
     * @return list of columns
     */
    public static List getStatementColumns(String sql) {
        // Each call builds a fresh parser over the whole string, so getStatementColumns and
        // getStatementTables each parse the same SQL separately.
        SqlParser parser = new SqlParser(new StringReader(sql));
        SelectStatement selectStatement = null;
        try {
            selectStatement = parser.parseSelectStatement();
        } catch (ParseException exc) {
            // A parse failure becomes an unchecked exception whose message holds the SQL text, so
            // callers need not declare ParseException.
            throw new RuntimeException("Invalid query '" + sql + "'");
        }
        List columns = selectStatement.getColumns();
        return columns;
    }

    /**
     * Get query tables
     *
     * @param sql SQL statement
     * @return tables in SQL statement
     */
    public static List getStatementTables(String sql) {
        SqlParser parser = new SqlParser(new StringReader(sql));
        SelectStatement selectStatement = null;
        try {
            selectStatement = parser.parseSelectStatement();
        } catch (ParseException exc) {
            throw new RuntimeException("Invalid query '" + sql + "'");
        }
        List tables = selectStatement.getAllTables();
        return tables;
    }

    /**
     * Get query tables
     *
     * @param repository
     * @param query
     * @return MrmTable fetched from SQL parsing
     */
    public static List getQueryTables(MrmRepository repository, MrmQuery query) {
        // Table names are looked up exactly as written in the SQL, without the upper-casing that
        // getTableDescriptorMap applies.
        List statementTables = getStatementTables(query.getSqlString());
        List queryTables = new ArrayList();
        // One entry per statement table, in statement order; a name the repository does not know
        // adds a null entry rather than being skipped.
        for (int i = 0; i < statementTables.size(); i++) {
            Table queryTable = (Table) statementTables.get(i);
            MrmTable table = repository.findTableByName(queryTable.getTableName());
            queryTables.add(table);
        }
        return queryTables;
    }

    /**
     * Get table descriptor map
     *
     * @param ctx
     * @param tables
     * @return tables map
     */
    public static Map getTableDescriptorMap(ExecutionContext ctx, List tables) {

        MrmRepository repository = ctx.getRepository();
        return getTableDescriptorMap(repository, tables);
    }

    /**
     * Get table descriptor map
     *
     * @param repository
     * @param tables
     * @return tables map
     */
    public static Map getTableDescriptorMap(MrmRepository repository, List tables) {

        // Keys are upper-cased, so lookups must upper-case their names too. Values are shared: one
        // descriptor can sit under two keys.
        Map tableDescriptorMap = new HashMap();
        for (int i = 0; i < tables.size(); i++) {
            Table queryTable = (Table) tables.get(i);
            // The SQL name is upper-cased before lookup, so a lower-case "customer" in the SQL
            // finds the repository table CUSTOMER.
            MrmTable table = repository.findTableByName(queryTable.getTableName().toUpperCase());
            QueryTableDescriptor descriptor = new QueryTableDescriptor(queryTable, table);
            // Each table is stored under its query name and again under its repository name. A
            // column qualified by either form therefore resolves to the same descriptor. When the
            // two names are equal, the second put just overwrites the first with the same value.
            tableDescriptorMap.put(descriptor.getTableQueryName().toUpperCase(), descriptor);
            tableDescriptorMap.put(table.getName().toUpperCase(), descriptor);
        }
        return tableDescriptorMap;
    }

    /**
     * Check query columns
     *
     * @param ctx
     * @param actionId
     * @param sql SQL statement
     * @return <code>true</code> if all referenced tables and columns exist
     */
    public static boolean checkQueryColumns(ExecutionContext ctx, String actionId, String sql) throws ParseException {
        // Validation stops at the first failure. Tables are all checked before any column, so a
        // missing table is reported before any missing column.
        List columns = getStatementColumns(sql);
        List tables = getStatementTables(sql);
        for (int i = 0; i < tables.size(); i++) {
            // ChangeUtil.checkTable is given the upper-cased name, matching the casing used for
            // the descriptor map keys.
            if (ChangeUtil.checkTable(ctx, actionId, ((Table) tables.get(i)).getTableName().toUpperCase()) == null) {
                return false;
            }
        }

        Map tableDescriptorMap = getTableDescriptorMap(ctx, tables);
        // Caches tables already validated during the column pass, so a query selecting ten columns
        // of one table calls checkTable for that table once, not ten times.
        HashMap checkedTablesMap = new HashMap();
        for (int i = 0; i < columns.size(); i++) {
            Object column = columns.get(i);
            SelectColumn selcol = (SelectColumn) column;
            ColumnReference columnRef = selcol.getColumnReference();
            // Only plain column references are validated; literals, functions and other
            // expressions have no column reference and are skipped.
            if (columnRef != null) {
                String tableName = extractTableName(tableDescriptorMap, columnRef);
                String columnName = columnRef.getColumnName();

                // The key here is the repository table name from extractTableName, not the name or
                // qualifier written in the SQL.
                MrmTable table = (MrmTable) checkedTablesMap.get(tableName);
                if (table == null) {
                    table = ChangeUtil.checkTable(ctx, actionId, tableName);
                    if (table == null) {
                        return false;
                    }
                    checkedTablesMap.put(tableName, table);
                }

                MrmColumn mrmColumn = ChangeUtil.checkColumn(ctx, actionId, table, columnName);
                if (mrmColumn == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Get query columns descriptor map
     *
     * @param ctx
     * @param sql SQL statement
     * @return map with query columns produced from SQL
     */
    public static Map<String, QueryColumnDescriptor> getQueryColumns(ExecutionContext ctx, String sql) {

        List<QueryColumnDescriptor> queryColumnDescriptors = getQueryColumnDescriptors(ctx, sql);
        // The map is keyed by each descriptor's physical name. If two select columns share a
        // physical name, the later one replaces the earlier.
        Map<String, QueryColumnDescriptor> queryMrmColumnMap = new HashMap<String, QueryColumnDescriptor>(queryColumnDescriptors.size());
        for (QueryColumnDescriptor descriptor : queryColumnDescriptors) {
            // Iterating the list in select order means the last duplicate wins, as noted above.
            queryMrmColumnMap.put(descriptor.getPhysicalName(), descriptor);
        }
        return queryMrmColumnMap;
    }

    /**
     * Get query columns descriptor list
     *
     * @param ctx
     * @param sql SQL statement
     * @return list of query columns produced from SQL
     */
    public static List<QueryColumnDescriptor> getQueryColumnDescriptors(ExecutionContext ctx, String sql) {

        MrmRepository repository = ctx.getRepository();
        AbstractConnectionData connectionData = ctx.getConnectionData();
        return getQueryColumnDescriptors(connectionData, repository, sql);
    }

    /**
     * Get query columns descriptor list
     *
     * @param connectionData
     * @param repository
     * @param sql SQL statement
     * @return list of query columns produced from SQL
     */
    public static List<QueryColumnDescriptor> getQueryColumnDescriptors(AbstractConnectionData connectionData, MrmRepository repository, String sql) {

        // Builds one descriptor per select column, in select-list order. It returns null, not a
        // partial list, as soon as a column reference names a table the repository cannot find.
        List<QueryColumnDescriptor> columnDescriptors = new ArrayList<QueryColumnDescriptor>();
        List columns = getStatementColumns(sql);
        List tables = getStatementTables(sql);
        Map tableDescriptorMap = getTableDescriptorMap(repository, tables);
        for (int i = 0; i < columns.size(); i++) {
            Object column = columns.get(i);
            SelectColumn selcol = (SelectColumn) column;
            ColumnReference columnRef = selcol.getColumnReference();
            // Only column references need a resolvable table; other expressions go straight to
            // descriptor building.
            if (columnRef != null) {
                String tableName = extractTableName(tableDescriptorMap, columnRef);

                MrmTable table = repository.findTableByName(tableName);
                if (table == null) {
                    // Callers such as isPutSupported treat a null result as "cannot describe this
                    // query".
                    return null;
                }

                // Positions are 1-based: the third select column gets position 3. This value later
                // becomes the package column sequence.
                QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor(connectionData, tableDescriptorMap,
                    selcol, i + 1);
                columnDescriptors.add(columnDescriptor);

            } else {
                QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor(connectionData, tableDescriptorMap,
                    selcol, i + 1);
                columnDescriptors.add(columnDescriptor);
            }
        }

        return columnDescriptors;
    }

    private static String extractTableName(Map tableDescriptorMap, ColumnReference columnRef) {
        String tableName = null;
        // An unqualified column goes to the first map entry whose table has a column of that name.
        // The map is a HashMap with two keys per table, so the entry may be under either key; the
        // repository table name is returned. If no table has the column, the result is null.
        if (columnRef.getTableName() == null) {
            Iterator entryIt = tableDescriptorMap.entrySet().iterator();
            while (entryIt.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIt.next();
                if (((QueryTableDescriptor) entry.getValue()).getMrmTable().findColumnByName(
                    columnRef.getColumnName().toUpperCase()) != null) {
                    tableName = ((QueryTableDescriptor) entry.getValue()).getMrmTable().getName();
                    break;
                }
            }
        } else {
            // A qualified reference is looked up by its upper-cased qualifier, which may be either
            // key form, and is then normalised to the repository table name.
            tableName = ((QueryTableDescriptor) tableDescriptorMap.get(columnRef.getTableName().toUpperCase()))
                    .getMrmTable().getName();
        }
        return tableName;
    }

    /**
     * Recursively turns one select-list value into a column descriptor. The value's type picks the
     * branch: column reference, literal, function, concatenation or cast. Nested calls (MIN/MAX
     * arguments, concatenation items) pass inner values that share the outer position.
     */
    private static QueryColumnDescriptor getQueryColumnDescriptor(AbstractConnectionData connectionData,
            Map tableDescriptorMap, Value value, int position) {
        SelectColumn column = null;
        MrmColumn parentColumn = null;
        // For nested values that are not SelectColumns, column stays null; the MIN/MAX branch sets
        // the outer select column afterwards.
        if (value instanceof SelectColumn) {
            column = (SelectColumn) value;
        }

        int type = value.getType();

        // 1: column reference
        if (type == Value.COLUMN_REFERENCE_VALUE) {

            // The table name from extractTableName is the repository name, which is then used
            // again as the map key.
            String tableName = extractTableName(tableDescriptorMap, value.getColumnReference());
            QueryTableDescriptor tableDescriptor = (QueryTableDescriptor) tableDescriptorMap.get(tableName);
            parentColumn = tableDescriptor.getMrmTable().findColumnByName(
                value.getColumnReference().getColumnName().toUpperCase());
            String parentColType = parentColumn.getColumn().getDataType();
            // Missing length, scale or precision metadata falls back to 0, so a column with no
            // recorded length yields length 0.
            int parentColLen = 0;
            if (parentColumn.getColumn().getDataLength() != null) {
                parentColLen = parentColumn.getColumn().getDataLength().intValue();

            }

            Integer parentColScale = parentColumn.getColumn().getDataScale();
            Integer parentColPrecision = parentColumn.getColumn().getDataPrecision();
            String parentDataDefault = parentColumn.getColumn().getDataDefault();
            // Only this branch marks the descriptor as a direct mapping (true) and copies the
            // parent column's default value.
            return
            new QueryColumnDescriptor(tableDescriptor, column, parentColumn, parentColType, parentColLen,
                    parentColScale != null ? parentColScale.intValue() : 0, parentColPrecision != null ? parentColPrecision
                            .intValue() : 0, true, position, null, null, parentDataDefault);

        // 3: literal
        } else if (type == Value.LITERAL_VALUE) {

            // These defaults apply to any literal type not handled below: VARCHAR, length 100.
            DataType dataType = DataType.VARCHAR;
            int length = 100;
            int scale = 0;
            int precision = 0;

            Literal literal = value.getLiteral();
            int literalType = literal.getType();
            // A string literal takes its own length as its VARCHAR length: 'ABC' gives VARCHAR
            // length 3.
            if (literalType == Literal.STRING) {
                length = literal.getStringValue().length();
            } else if (literalType == Literal.INTEGER) {
                dataType = DataType.INT;
                length = 0;
            } else if (literalType == Literal.FLOAT) {
                dataType = DataType.NUMERIC;
                scale = 0;
                precision = 38;
            }

            // The generic data type is turned into the type name for the connection's database
            // type, so the stored name depends on the target database.
            return new QueryColumnDescriptor(null, column, null,
                    dataType.getDataTypeNameForDatabase(connectionData.getDatabaseType()), length, scale, precision,
                    false, position, literal, null);

        // 2: function
        } else if (type == Value.FUNCTION_VALUE) {

            DataType dataType = DataType.VARCHAR;
            int length = 100;
            int scale = 0;
            int precision = 0;
            QueryTableDescriptor tableDescriptor = null;

            Function function = value.getFunction();
            String name = function.getName().toUpperCase();

            // COUNT always gives an integer column with length 0, whatever its argument.
            if (name.equals("COUNT")) {

                dataType = DataType.INT;
                length = 0;

            } else if (name.equals("MAX") || name.equals("MIN")) {

                // MIN and MAX take the type of their first argument. For MAX(SALARY), the SALARY
                // column's descriptor is built and reused, so it keeps SALARY's type, length and
                // parent column.
                Value parameter = (Value)function.getParameters().get( 0 );
                QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor( connectionData,
                                                                                   tableDescriptorMap,
                                                                                   parameter,
                                                                                   position );
                // The reused descriptor is rebound to the outer select column and marked as not a
                // direct mapping, because the value is an aggregate rather than the column itself.
                columnDescriptor.setSelectColumn( column );
                columnDescriptor.setDirectMapping( false );
                return columnDescriptor;

            } else {

                // Other functions keep VARCHAR length 100. Their parameters only supply lineage,
                // namely the table and parent column, not the data type.
                List parameters = function.getParameters();
                if (parameters.size() > 0) {
                    FunctionParameter parameter = null;
                    // The loop stops at the first column-reference parameter. For SUBSTR(NAME, 1,
                    // 5), NAME supplies the table and parent column; a function with no column
                    // parameters leaves both null.
                    for (int j = 0; j < parameters.size() && parameter == null; j++) {
                        FunctionParameter candidate = (FunctionParameter) parameters.get(j);
                        if (candidate.getType() == Value.COLUMN_REFERENCE_VALUE) {
                           parameter = candidate; 
                        }
                    }
                    if (parameter != null) {
                        tableDescriptor = (QueryTableDescriptor) tableDescriptorMap.get(extractTableName(
                            tableDescriptorMap, parameter.getColumnReference()));
                        parentColumn = (tableDescriptor.getMrmTable()).findColumnByName(parameter.getColumnReference()
                            .getColumnName().toUpperCase());
                    }
                }
            }

            // The function object is passed to the descriptor, unlike the literal and
            // concatenation branches.
            return new QueryColumnDescriptor(tableDescriptor, column, parentColumn, dataType
                .getDataTypeNameForDatabase(connectionData.getDatabaseType()), length, scale, precision, false, position,
                null, function);
        // 4: concatenated string
        } else if (type == Value.CONCATENATED_VALUE) {

            DataType dataType = DataType.VARCHAR;
            // Length starts at 0 and grows by each part's length. For FIRST_NAME (20) || ' ' (1)
            // || LAST_NAME (30), the result is VARCHAR length 51.
            int length = 0;
            int scale = 0;
            int precision = 0;
            QueryTableDescriptor tableDescriptor = null;

            List items = value.getConcatenatedString().getItems();
            // Each item is described recursively with the same position. A string literal item
            // contributes its character count, and a non-string literal or other function
            // contributes 100.
            for (int i = 0; i < items.size(); i++) {
                Value item = (Value) items.get(i);
                QueryColumnDescriptor descriptor = getQueryColumnDescriptor(connectionData, tableDescriptorMap, item,
                    position);
                length += descriptor.getLength();
                // The table and parent column come from the first item that has one, so later
                // column items do not change the lineage.
                if (tableDescriptor == null) {
                    tableDescriptor = descriptor.getTableDescriptor();
                }
                if (parentColumn == null) {
                    parentColumn = descriptor.getMrmColumn();
                }
            }

            return new QueryColumnDescriptor(tableDescriptor, column, parentColumn, dataType
                .getDataTypeNameForDatabase(connectionData.getDatabaseType()), length, scale, precision, false, position,
                null, null);
        } else if (type == Value.CAST_FUNCTION) {

            // Any CAST is described as VARCHAR length 30 with no table or parent column, whatever
            // the target type.
            return new QueryColumnDescriptor(null, column, null, DataType.VARCHAR
                    .getDataTypeNameForDatabase(connectionData.getDatabaseType()), 30, 0, 0, false, position, null, null);
        }

        // Any other value type stops descriptor building with an unchecked exception naming the
        // numeric type code.
        throw new RuntimeException("Unknown column type: " + type);
    }

    /**
     * Get list of query SQL segments
     *
     * @param dam
     * @param sql SQL statement
     * @return list of query SQL segments
     */
    public static List getSqlSegments(DataAccessManager dam, String sql) throws DataAccessException {
        // Splits the SQL text into QUERY_SQL data objects using StringUtil.breakUp with a limit of
        // 4000. The pieces are numbered from 1 in order, so they can be put back together by
        // sequence.
        ArrayList sqlSegments = new ArrayList();
        String tokens[] = StringUtil.breakUp(sql, 4000);
        for (int i = 0; i < tokens.length; i++) {
            ReposQuerySqlDataObject sqlDataObject = (ReposQuerySqlDataObject)
                dam.createDataObject(DataObjectType.QUERY_SQL);
            sqlDataObject.setSqlDetail(tokens[i]);
            // The sequence is 1-based and follows the token order from breakUp; the row id linking
            // each piece to its query is set later, at commit time in createQuery.
            sqlDataObject.setSqlSeq(new Integer(i + 1));
            sqlSegments.add(sqlDataObject);
        }
        return sqlSegments;
    }

    public static List getQueryPackages(ExecutionContext ctx, MrmQuery query) {
        return getQueryPackages(ctx.getRepository(), query);
    }

    /**
     * Unlike getQueryPackages, this scans every package in the repository, not just user packages,
     * and matches on the query's row id.
     */
    public static List getQueryPackagesIncludeSystem(ExecutionContext ctx, MrmQuery query) {
        List packageList = new ArrayList();
        MrmRepository repository = ctx.getRepository();
        Collection<MrmPackage> userPackages = repository.getPackages();
        for (MrmPackage mrmPackage : userPackages) {
            if (query.getQuery().getRowId().equals(mrmPackage.getQueryId())) {
                packageList.add(mrmPackage);
            }
        }
        return packageList;
    }

    /**
     * Only user packages are scanned; a package belongs to the query when its query id equals the
     * query's row id.
     */
    public static List getQueryPackages(MrmRepository repository, MrmQuery query) {
        List packageList = new ArrayList();
        List userPackages = repository.getUserPackages();
        for (int i = 0; i < userPackages.size(); i++) {
            MrmPackage mrmPackage = (MrmPackage) userPackages.get(i);
            if (query.getQuery().getRowId().equals(mrmPackage.getQueryId())) {
                packageList.add(mrmPackage);
            }
        }
        return packageList;
    }

    public static List getColumnQueries(ExecutionContext ctx, MrmTable table, MrmColumn column) {
        MrmRepository repository = ctx.getRepository();
        List queryList = new ArrayList();
        for (int i = 0; i < repository.getQueryGroups().size(); i++) {
            MrmQueryGroup group = repository.getQueryGroups().get(i);
            for (int j = 0; j < group.getQueries().size(); j++) {
                MrmQuery query = (MrmQuery) group.getQueries().get(j);
                String sqlString = query.getSqlString();
                // Every query in every group is parsed again on each call. One unparsable query
                // aborts the whole search with an unchecked exception.
                SqlParser parser = new SqlParser(new StringReader(sqlString));
                try {
                    SelectStatement selectStatement = parser.parseSelectStatement();
                    // The match uses the table's physical table name and the column's physical
                    // column name from their data objects.
                    if (com.quanotro.sql.util.QueryUtil.isColumnInQuery(selectStatement, table.getTable().getTableName(),
                        column.getColumn().getColumnName())) {
                        queryList.add(query);
                    }
                } catch (ParseException exc) {
                    throw new RuntimeException("Invalid query '" + sqlString + "'");
                }
            }
        }
        return queryList;
    }

    /**
     * Get table queries
     *
     * @param repository
     * @param table
     * @return list of queries that contain specified table
     */
    public static List getTableQueries(MrmRepository repository, MrmTable table) {

        // Walks every query of every group, in group order, and uses isTableInQuery for the test.
        List queryList = new ArrayList();
        for (int i = 0; i < repository.getQueryGroups().size(); i++) {
            MrmQueryGroup group = repository.getQueryGroups().get(i);
            for (int j = 0; j < group.getQueries().size(); j++) {
                MrmQuery query = (MrmQuery) group.getQueries().get(j);
                if (isTableInQuery(table, query)) {
                    queryList.add(query);
                }
            }
        }
        return queryList;
    }

    /**
     * Try to update package columns from a given column and return list of updated columns.
     *
     * @param ctx
     * @param table
     * @param parentColumn
     * @return list of updated columns
     */
    public static List updatePackageColumns(ExecutionContext ctx, MrmTable table, MrmColumn parentColumn) {

        // Copies default, length, scale, precision and nullability from a changed column into each
        // package column derived from it. It then recurses so that packages built on those
        // packages follow as well. The returned list holds the changed column data objects;
        // nothing is committed here.
        List updatedColumns = new ArrayList();

        String defaultValue = parentColumn.getColumn().getDataDefault();
        Integer length = parentColumn.getColumn().getDataLength();
        Integer scale = parentColumn.getColumn().getDataScale();
        Integer precision = parentColumn.getColumn().getDataPrecision();
        Integer isNullable = parentColumn.getColumn().getIsNullable();

        // Only queries whose SQL references this table and column are searched, and only user
        // packages of those queries are scanned.
        List columnQueries = getColumnQueries(ctx, table, parentColumn);
        Iterator queryIter = columnQueries.iterator();
        while (queryIter.hasNext()) {
            MrmQuery query = (MrmQuery) queryIter.next();
            List queryPackages = getQueryPackages(ctx, query);
            Iterator packageIter = queryPackages.iterator();
            while (packageIter.hasNext()) {
                MrmPackage mrmPackage = (MrmPackage) packageIter.next();
                List packageColumns = mrmPackage.getColumns();
                Iterator columnIter = packageColumns.iterator();
                while (columnIter.hasNext()) {
                    MrmColumn column = (MrmColumn) columnIter.next();
                    // A package column is derived when its parent column row id, after trimming,
                    // equals the changed column's row id.
                    if (column.getColumn().getParentColumnRowId().trim().equals(parentColumn.getRowid())) {

                        column.getColumn().setDataDefault(defaultValue);
                        column.getColumn().setDataLength(length);
                        column.getColumn().setDataScale(scale);
                        column.getColumn().setDataPrecision(precision);
                        column.getColumn().setIsNullable(isNullable);

                        updatedColumns.add(column.getColumn());
                        // Update package columns from child columns
                        List updatedChildColumns = updatePackageColumns(ctx, mrmPackage, column);
                        updatedColumns.addAll(updatedChildColumns);
                    }
                }
            }
        }

        return updatedColumns;
    }

    /**
     * Check that table packages columns are used in query
     *
     * @param ctx
     * @param table
     * @param query
     * @return <code>true</code> if query contains columns of packages specified
     */
    public static boolean isUsedPackageColumnsInQuery(ExecutionContext ctx, MrmTable table, MrmQuery query) {
        // True when every column of the table that the repository ties to this query appears, by
        // name, among the query's physical column names. A table with no such columns gives true.
        MrmRepository repository = ctx.getRepository();
        Map queryColumns = getQueryColumns(ctx, query.getSqlString());
        List packageColumns = table.getColumns();
        Iterator iter = packageColumns.iterator();
        while (iter.hasNext()) {
            MrmColumn packageColumn = (MrmColumn) iter.next();
            String packageColumnName = packageColumn.getName();
            // Columns the repository does not link to this query are ignored.
            if (!repository.isColumnInQuery(table, packageColumn)) {
                continue;
            }
            // The lookup is an exact, case-sensitive match between the package column name and the
            // descriptor's physical name.
            if (!queryColumns.keySet().contains(packageColumnName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parse query and check if it contains specified table
     *
     * @param table
     * @param query
     * @return <code>true</code> if query contains specified table
     */
    public static boolean isTableInQuery(MrmTable table, MrmQuery query) {
        try {
            // The SQL comes from the query's getParsedSql, so a parse failure is turned into an
            // unchecked exception with the SQL text.
            SelectStatement selectStatement = query.getParsedSql();
            if (!com.quanotro.sql.util.QueryUtil.isTableInQuery(selectStatement, table.getTable().getTableName())) {
                return false;
            }
        } catch (ParseException exc) {
            throw new RuntimeException("Invalid query '" + query.getSqlString() + "'");
        }
        return true;
    }

    /**
     * Get query packages list
     *
     * @param repository
     * @param query
     * @return query packages list
     */
    public static List getPackagesInQuery(MrmRepository repository, MrmQuery query) {
        // Collects packages whose name matches a table in the query's SQL, in FROM order, so a
        // package can appear once for each time it is referenced.
        List packageList = new ArrayList();
        String sqlString = query.getSqlString();
        List tablesInQuery = getStatementTables(sqlString);
        Iterator iter = tablesInQuery.iterator();
        while (iter.hasNext()) {
            Table queryTable = (Table) iter.next();
            MrmPackage mrmPackage = repository.findPackageByName(queryTable.getTableName());
            if (mrmPackage != null) {
                packageList.add(mrmPackage);
            }
        }
        return packageList;
    }

    /**
     * Returns true if PUT method supported by query. The query must not be custom, must select
     * from a single base or dependent object table without GROUP BY, contain only column
     * references and include a primary key column.
     *
     * @param ctx
     * @param query
     * @return true if PUT method supported by query
     */
    public static boolean isPutSupported(ExecutionContext ctx, MrmQuery query) {
        // Custom queries are rejected before any parsing is done.
        if (com.torsanor.util.BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
            return false;
        }
        MrmRepository repository = ctx.getRepository();
        String sql = query.getSqlString();
        SqlParser parser = new SqlParser(new StringReader(sql));
        SelectStatement selectStatement = null;
        try {
            selectStatement = parser.parseSelectStatement();
        } catch (ParseException exc) {
            throw new RuntimeException("Invalid query '" + sql + "'");
        }

        // The checks run from cheapest to dearest: the table count and GROUP BY on the parsed
        // statement come before the descriptor building.
        if (selectStatement.getAllTables().size() > 1) {
            return false;
        }

        if (selectStatement.getGroupByList().size() > 0) {
            return false;
        }

        // The query's primary table must be a base or dependent object table; any other table type
        // rules out PUT.
        String primaryTableRowid = query.getPrimaryTableId();
        MrmTable primaryTable = repository.findTableById(primaryTableRowid);
        if (!(primaryTable.getTableType() == TableType.BASE_OBJECT.getId() || primaryTable.getTableType() == TableType.DEPENDENT_OBJECT
                .getId())) {
            return false;
        }
        boolean primaryTableIsPackage = (primaryTable.getTableType() == TableType.PACKAGE.getId());

        boolean foundPrimaryKey = false;

        // A null list means some referenced table could not be found, which rules out PUT.
        List columnDescriptors = getQueryColumnDescriptors(ctx, sql);
        if (columnDescriptors == null) {
            return false;
        }
        Iterator iter = columnDescriptors.iterator();
        while (iter.hasNext()) {
            QueryColumnDescriptor columnDescriptor = (QueryColumnDescriptor) iter.next();
            SelectColumn selectColumn = columnDescriptor.getSelectColumn();

            // only plain column references are allowed
            if (selectColumn.getType() != Value.COLUMN_REFERENCE_VALUE) {
                return false;
            }

            // Descriptors without a source column are skipped rather than rejected.
            MrmColumn mrmColumn = columnDescriptor.getMrmColumn();
            if (mrmColumn == null) {
                continue;
            }

            // For package tables, the primary key flag is read from the parent column the package
            // column was derived from; otherwise it is read from the column itself.
            if (primaryTableIsPackage) {
                String parentColumnId = mrmColumn.getColumn().getParentColumnRowId();
                MrmColumn parentColumn = repository.findColumnById(parentColumnId);
                if (com.torsanor.util.BooleanUtil.isTrue(parentColumn.getColumn().getPrimaryKeyIndicator())) {
                    foundPrimaryKey = true;
                }
            } else {
                if (com.torsanor.util.BooleanUtil.isTrue(mrmColumn.getColumn().getPrimaryKeyIndicator())) {
                    foundPrimaryKey = true;
                }
            }
        }

        // PUT needs at least one selected primary key column; a query with no primary key column
        // gives false.
        return foundPrimaryKey;
    }

    /**
     * Synchronize package columns with query columns
     *
     * @param ctx
     * @param mrmPackage
     * @param query
     * @param applyToDatabase
     */
    public static void updatePackageColumns(ExecutionContext ctx, MrmPackage mrmPackage, MrmQuery query,
            boolean applyToDatabase) throws DataAccessException {

        ctx.getRepository();
        AbstractConnectionData connectionData = ctx.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);

        // Makes the package's columns match the query's current columns by physical name. For
        // example, package columns A, B, C and a query now selecting B then D leave C and A
        // deleted, B at sequence 1, and D created at sequence 2.
        Map newColumnsMap = getQueryColumns(ctx, query.getSqlString());
        Map packageColumnsToUpdate = new HashMap();
        List packageColumnsToDelete = new ArrayList();
        List packageColumns = mrmPackage.getColumns();
        // Deletions are only collected here and carried out in the next loop, because removing
        // from the package column list while iterating it would break the iterator.
        for (Iterator iter = packageColumns.iterator(); iter.hasNext();) {
            MrmColumn packageColumn = (MrmColumn) iter.next();
            if (!newColumnsMap.containsKey(packageColumn.getName())) {
                packageColumnsToDelete.add(packageColumn);
                continue;
            }
            packageColumnsToUpdate.put(packageColumn.getName(), packageColumn);
        }
        // A deleted column is marked and removed from the package in memory; its delete is
        // committed right away only when applyToDatabase is set.
        for (Iterator iter = packageColumnsToDelete.iterator(); iter.hasNext();) {
            MrmColumn packageColumn = (MrmColumn) iter.next();
            packageColumn.getColumn().markAsDeleted();
            mrmPackage.getColumns().remove(packageColumn);
            if (applyToDatabase) {
                dam.commit(packageColumn.getColumn());
            }
        }

        for (Iterator iter = newColumnsMap.keySet().iterator(); iter.hasNext();) {
            String columnName = (String) iter.next();
            QueryColumnDescriptor descriptor = (QueryColumnDescriptor) newColumnsMap.get(columnName);

            // A surviving column keeps its metadata; only its sequence moves to the new 1-based
            // select position.
            if (packageColumnsToUpdate.containsKey(columnName)) {
                MrmColumn packageColumn = (MrmColumn) packageColumnsToUpdate.get(columnName);

                packageColumn.getColumn().setSequence(new Integer(descriptor.getPosition()));
                
            } else {
                // Expression columns with no table descriptor pass a null table to
                // CreateTable.createColumn.
                MrmTable columnTable = null;
                if (descriptor.getTableDescriptor() != null) {
                    columnTable = descriptor.getTableDescriptor().getMrmTable();
                }
                MrmColumn newPackageColumn = CreateTable.createColumn(ctx, mrmPackage, columnTable, descriptor);
                // New package columns are read-only and are not committed here. updateQuerySql
                // commits all package columns afterwards when applying to the database.
                newPackageColumn.getColumn().setReadOnlyIndicator(new Integer(1));
                newPackageColumn.getColumn().setSequence(new Integer(descriptor.getPosition()));
            }
        }
    }

    /**
     * Create new query group
     *
     * @param applyToDatabase
     * @param ctx
     * @param name
     * @param description
     */
    public static MrmQueryGroup createQueryGroup(ExecutionContext ctx, String name, String description,
            boolean applyToDatabase) throws DataAccessException {

        // Creates the group with a new row id and adds it to the in-memory repository before any
        // commit, so it can be found by name even when applyToDatabase is false.
        MrmRepository repository = ctx.getRepository();
        AbstractConnectionData connectionData = ctx.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);

        ReposQueryGroupDataObject queryGroupDataObject = (ReposQueryGroupDataObject)
            dam.createDataObject(DataObjectType.QUERY_GROUP);
        queryGroupDataObject.setPrimaryKey(ctx.getNewRowid());
        queryGroupDataObject.setGroupName(name);
        queryGroupDataObject.setDescription(description);
        MrmQueryGroup queryGroup = new MrmQueryGroup();
        queryGroup.setQueryGroup(queryGroupDataObject);
        repository.getQueryGroups().add(queryGroup);

        if (applyToDatabase) {
            dam.commit(queryGroupDataObject);
        }
        return queryGroup;
    }

    /**
     * Precondition: primaryTableName and groupName must both resolve in the repository, because
     * the primary table's row id and the group's row id are read without a null check.
     */
    public static MrmQuery createQuery(ExecutionContext ctx, String name, String groupName, String description,
            String sql, String primaryTableName, boolean isSystem, boolean applyToDatabase) throws DataAccessException {

        MrmRepository repository = ctx.getRepository();
        AbstractConnectionData connectionData = ctx.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);

        ReposQuery2DataObject queryDataObject = (ReposQuery2DataObject) dam.createDataObject(DataObjectType.QUERY2);
        queryDataObject.setPrimaryKey(ctx.getNewRowid());
        queryDataObject.setName(name);
        queryDataObject.setDescription(description);
        // The system flag is stored as the integer constants from BooleanUtil rather than as a
        // boolean.
        queryDataObject.setSystemIndicator(isSystem ? BooleanUtil.I_TRUE : BooleanUtil.I_FALSE);
        MrmTable primaryTable = repository.findTableByName(primaryTableName);
        MrmQueryGroup queryGroup = ctx.getRepository().findQueryGroupByName(groupName);
        queryDataObject.setPrimaryTableRowId(primaryTable.getRowid());
        queryDataObject.setQueryGroupRowId(queryGroup.getQueryGroup().getRowId());
        queryDataObject.setDescription(description);

        MrmQuery query = new MrmQuery();
        query.setQuery(queryDataObject);

        // The SQL text is stored as ordered segments attached to the query, not as a single column
        // value.
        List querySqlSegments = getSqlSegments(dam, sql);
        query.getQuerySql().addAll(querySqlSegments);

        // The query joins its group in memory whether or not it is written to the database.
        queryGroup.getQueries().add(query);

        // The query row is committed first, then each SQL segment after setRowId gives it the
        // query's row id, so the segments are tied to an existing query.
        if (applyToDatabase) {
            dam.commit(queryDataObject);
            for (Iterator iter = querySqlSegments.iterator(); iter.hasNext();) {
                ReposQuerySqlDataObject querySqlDataObject = (ReposQuerySqlDataObject) iter.next();
                querySqlDataObject.setRowId(queryDataObject.getRowId());
                dam.commit(querySqlDataObject);
            }
        }

        return query;
    }

    public static void deleteQuery(ExecutionContext ctx, MrmQuery query, boolean applyToDatabase)
            throws DataAccessException {

        MrmRepository repository = ctx.getRepository();
        // The in-memory delete happens first and does not depend on applyToDatabase.
        repository.deleteQuery(query);
        if (applyToDatabase) {
            AbstractConnectionData connectionData = ctx.getConnectionData();
            DataAccessManager dam = new DataAccessManager(connectionData);

            ReposQuerySqlBulkDelete querySqlBulkDelete = (ReposQuerySqlBulkDelete)
                dam.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);

            ReposQuery2DataObject queryObject = query.getQuery();
            // The bulk delete targets every SQL segment whose query row id matches this query.
            querySqlBulkDelete.setQueryCriteria(new QueryCriteriaQueryRowId(new String[] { query.getQuery().getRowId() }));
            queryObject.markAsDeleted();

            // Segments are removed in one bulk operation before the query row itself is committed
            // as deleted.
            dam.commitBulkProcess(querySqlBulkDelete);
            dam.commit(queryObject);
        }
    }

    public static void updatePackages(ExecutionContext ctx, MrmQuery query, Property[] props)
            throws DataAccessException, ReposException {
        // Nothing is done unless the SQL, primary table or custom flag is among the changed
        // properties; other property changes do not affect packages.
        if (PropertyUtil.findProperty(props, "sql") == null &&
            PropertyUtil.findProperty(props, "primaryTableRowId") == null &&
            PropertyUtil.findProperty(props, "customIndicator") == null) {
            return;
        }
        // Custom queries get their columns by loading them from the SQL over the connection. Other
        // queries go through the parser-based updateQuerySql.
        if (query.isCustom()) {
            MrmRepository repos = ctx.getRepository();
            AbstractConnectionData connd = ctx.getConnectionData();
            DataAccessManager dam = ctx.getDam();
            // The simulation mode property on the connection skips the whole custom-query package
            // update.
            if (UberUtil.safeEqual(connd.getProperty("simulationMode"), new Boolean(true))) {
                return;
            }
            List<MrmPackage> pkgs = repos.findPackagesByQueryId(query.getRowid());
            if (pkgs.size() == 0) {
                return;
            }
            ReposCustomQuery reposQuery = new ReposCustomQuery();
            reposQuery.setSql(query.getSqlString());
            // Columns are read through the connection data rather than by parsing the SQL, so the
            // query must run against the database.
            reposQuery.loadColumnsFromSQL(connd);
            for (MrmPackage pkg : pkgs) {
                if (reposQuery.getColumns().size() > 0) {
                    // If no columns could be loaded, the diff, sequencing and commits are skipped,
                    // but the physical view is still altered below.
                    Differ differ = new Differ(
                        reposQuery.getColumns(),
                        pkg.getColumns(),
                        new Comparator() {
                            // Query columns and package columns are matched by name: ReposColumn
                            // by physical name, MrmColumn by name. The Differ pairs them using
                            // this comparison.
                            public int compare(Object o1, Object o2) {
                                return getName(o1).compareTo(getName(o2));
                            }
                            String getName(Object obj) {
                                if (obj instanceof ReposColumn) {
                                    return ((ReposColumn) obj).getPhysicalName();
                                } else {
                                    return ((MrmColumn) obj).getName();
                                }
                            }
                        }
                    );
                    while (differ.next()) {
                        // 2: column only in query, 1: column only in package
                        if (differ.flag == 2) {
                            MrmColumn column = new MrmColumn();
                            // A new package column copies the query column's metadata, then gets a
                            // fresh row id, this package as owner, and the read-only flag.
                            ReposColumn reposColumn = (ReposColumn) differ.base;
                            column.setColumn(reposColumn.getMetaData());
                            column.getColumn().setPrimaryKey(ctx.getNewRowid());
                            column.getColumn().setOwningTableRowId(pkg.getId());
                            column.getColumn().setOwningTableName(pkg.getName());
                            column.getColumn().setReadOnlyIndicator(1);
                            pkg.getColumns().add(column);
                        } else if (differ.flag == 1) {
                            // A package column missing from the query is removed in memory; its
                            // delete is committed only when the context applies to the database.
                            pkg.getColumns().remove(differ.compare);
                            if (ctx.isApplyToDatabase()) {
                                MrmColumn col = (MrmColumn) differ.compare;
                                col.getColumn().markAsDeleted();
                                dam.commit(col.getColumn());
                            }
                        }
                    }
                    // After the diff, each query column is looked up in the package by physical
                    // name, and its sequence is set to its 1-based position in the query.
                    for (int i = 0; i < reposQuery.getColumns().size(); ++i) {
                        ReposColumn reposCol = reposQuery.getColumns().get(i);
                        MrmColumn col = pkg.findColumnByName(reposCol.getPhysicalName());
                        col.getColumn().setSequence(i + 1);
                    }
                    for (MrmColumn pkgColumn : pkg.getColumns()) {
                        // Every remaining package column is committed here when the context
                        // applies to the database.
                        if (ctx.isApplyToDatabase()) {
                            dam.commit(pkgColumn.getColumn());
                        }
                    }
                }
                // The package's physical view is altered for every package of the query, including
                // when no columns were loaded.
                ChangeUtil.alterPhysicalView(ctx, pkg);
            }
        } else {
            updateQuerySql(ctx, query);
        }
    }

    
    /**
     * Re-syncs every package of a parser-based query, including system packages, and flags
     * dependent packages for later update. Commits happen in a separate pass only when the context
     * applies to the database.
     */
    private static void updateQuerySql(ExecutionContext context, MrmQuery query) throws DataAccessException {
        boolean applyToDatabase = context.isApplyToDatabase();
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);

        // A primary table id the repository cannot resolve gives null; the packages then keep
        // their current parent.
        MrmTable queryPrimaryTable = repository.findTableById(query.getPrimaryTableId());

        List queryPackages = QueryUtil.getQueryPackagesIncludeSystem(context, query);

        Iterator packageIter = queryPackages.iterator();
        while (packageIter.hasNext()) {
            MrmPackage mrmPackage = (MrmPackage) packageIter.next();

            // The package table is re-parented to the query's primary table, which matters when
            // the primaryTableRowId property changed.
            if (queryPrimaryTable != null) {
                mrmPackage.getTable().setParentRowId(queryPrimaryTable.getRowid());
            }

            // applyToDatabase is passed on, so column deletions are committed inside
            // updatePackageColumns while new and updated columns wait for the pass below.
            QueryUtil.updatePackageColumns(context, mrmPackage, query, applyToDatabase);
            // Packages built on this package are only named in the context's update set here; they
            // are not synchronised in this call.
            List<MrmPackage> packages = repository.getPackagesForTable(mrmPackage);
            for (MrmPackage pkg : packages) {
                context.getPackagesNeedUpdate().add(pkg.getName());
            }
        }

        // All packages are synchronised in memory before any of them is committed.
        if (applyToDatabase) {
            Iterator commitPackageIter = queryPackages.iterator();
            while (commitPackageIter.hasNext()) {
                MrmPackage mrmPackage = (MrmPackage) commitPackageIter.next();
                // For each package, the table is committed first, then the physical view is
                // altered, then every current column, including newly created ones, is committed.
                manager.commit(mrmPackage.getTable());
                ChangeUtil.alterPhysicalView(context, mrmPackage);
                List packageColumns = mrmPackage.getColumns();
                for (Iterator iter = packageColumns.iterator(); iter.hasNext();) {
                  MrmColumn column = (MrmColumn) iter.next();
                    manager.commit(column.getColumn());
                }
            }
        }
    } 
    

}
