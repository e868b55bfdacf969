/*
 * Turns a search query request's filter text into one SQL select over the search package table,
 * inner-joined to the base object (aliased BO) and to any match path component tables the filter,
 * sort or join uids name, runs it, and returns the first page. process parses and validates the
 * filter, pads CHAR parameters, resolves joins and the case indicator, then builds the statement,
 * executes it and can count the total. The finished statement is serialized with its parameters
 * and stored through SearchResultManager under a token. search later rebuilds it from the stored
 * data to fetch another page. Instance fields carry state between these steps, so the call order
 * inside process and search matters.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sql.advparser.AdvQueryParser;
import com.quanotro.sql.advparser.ParseException;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.EmptyCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.ParameterMpcExtractor;
import com.quanotro.sql.beans.ParserObjectVisitorAdapter;
import com.quanotro.sql.beans.PersistentQueryStatement;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.SubQueryVisitor;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvColumnReferenceVisitor;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;
import com.quanotro.sql.beans.advanced.AdvNullValue;
import com.quanotro.sql.beans.advanced.AliasMappingVisitor;
import com.quanotro.sql.beans.advanced.TableNameMpcExtractor;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AdvSearchQueryProcessor extends SearchQueryProcessor {
    /**
     * Alias that every built statement gives the base object table; the BO join, the hub state
     * condition and the subquery and backfill builders all refer to it by this name.
     */
    private static final String BO_TABLE_ALIAS = "BO";
    /**
     * Joined with subQueryNumber to make table aliases unique per subquery; the first subquery
     * gets "_SQ_0", the next "_SQ_1".
     */
    private static final String SUBQUERY_ALIAS_POSTFIX = "_SQ_";
    private static final Logger log = Logger.getLogger(AdvSearchQueryProcessor.class);

    /**
     * The statement under construction; buildDeduplicatedStatement may replace it with an outer
     * wrapper, and search restores it from stored state.
     */
    SelectStatement statement;
    /**
     * True when the statement was wrapped into an outer IN-subquery form; executeBackfillUtil then
     * unwraps the inner query, and the flag is stored with the statement so later pages behave the
     * same.
     */
    boolean isRemoveDuplicatesOuterQuery;
    Condition parsedCondition;
    ReposTable searchPackage;
    ReposBaseObject baseObject;
    ReposColumn packagePrimaryKey;
    ReposColumn boPrimaryKey;
    String caseInd;
    String quanotroObjectUid;
    ArrayList<Parameter> parameters;

    /**
     * Reset to 0 by process and incremented by each subquery, so each subquery gets a different
     * alias postfix.
     */
    int subQueryNumber;

    /**
     * Match path components referenced by the filter and sort criteria, keyed by name.
     */
    HashMap<String, ReposMatchPathComponent> reposMPCMap = new HashMap<String, ReposMatchPathComponent>();
    /**
     * Maps a physical table name to the alias used in SQL; process seeds it with the base object
     * name to "BO", and both the alias mapping pass and subquery alias renaming read it.
     */
    Map<String, String> tableAliasMap = new HashMap<String, String>();
    Map<String, String> aliasMPCMap = new HashMap<String, String>();

    public AdvSearchQueryProcessor() {
        super();
    }

    /**
     * Steps run in a fixed order: the filter is parsed first because validation, parameter padding
     * and join discovery all walk the parsed condition, and the statement is only built once joins
     * and the case indicator are known.
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        searchQueryRequest = (SearchQueryRequest) request;

        searchPackage = table().table();
        baseObject = table().baseObject();
        statement = new SelectStatement();
        packagePrimaryKey = null;
        boPrimaryKey = null;
        // Starts subquery numbering over for this request so alias postfixes begin at "_SQ_0".
        subQueryNumber = 0;

        tableAliasMap.put(baseObject.getPhysicalName(), BO_TABLE_ALIAS);
        quanotroObjectUid = table().fullObjectUid();

        parameters = searchQueryRequest.getFilterParameters();

        try {
            packagePrimaryKey = searchPackage.getPrimaryKeyColumn();
            boPrimaryKey = baseObject.getPrimaryKeyColumn();

            // A null or blank filter yields an EmptyCondition rather than null, so the visitors in
            // the next steps always have a condition to walk.
            parsedCondition = parsedCondition(searchQueryRequest.getFilterCriteria());
            validateMpcInCondition(parsedCondition);
            // Fails if the number of parameter placeholders in the filter differs from the number
            // of supplied parameters, so this also checks the request before any SQL is built.
            parameters = padCharParameters(parsedCondition, parameters);
            processJoins();
            processCaseInd();

            QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
            validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);

            SearchQueryResponse response = new SearchQueryResponse();

            // The count query below copies the built statement's tables, joins and condition, so
            // it must run after buildQueryStatement.
            buildQueryStatement();
            executeNewStatement(response, statement, parameters);
            if (searchQueryRequest.getReturnTotal()) {
                response.setRecordCount(calculateRecordCount());
            }

            return response;
        } catch (ParseException ex) {
            throw new SipRuntimeException("SIP-14150", queryString, request, ex);
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", baseObject.getPhysicalName(), re);
        }
    }

    /**
     * Serves a later page of an earlier search: the statement, column map, dedup flag and
     * parameters come from the stored state found for the request, not from a new filter. If no
     * stored state is found, the given response is returned untouched.
     */
    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request,
                                  RecordsProvider response) {
        this.request = request;
        Connection connection = null;
        ResultSet resultSet = null;

        // use the passed connection data when none is set yet
        if (getConnectionData() == null && connectionData != null) {
            this.connectionData = (AbstractConnectionData) connectionData;
        }
        ReposSearchResultStateDataObject dataObject = getDataObject(request);
        if (dataObject == null) {
            return response;
        } else {
            // The stored query bytes are those written by addStatementToResponse, so the statement
            // runs here exactly as it was built, including any dedup wrapper.
            PersistentQueryStatement persistentStatement =
                    PersistentQueryStatement.deserializedStatement(dataObject.getQuery());
            searchPackage = table().table();
            baseObject = table().baseObject();

            quanotroObjectUid = persistentStatement.getQuanotroObjectUid();

            statement = persistentStatement.getSelectStatement();
            columnNamesMap = persistentStatement.getJoinedTablesColumnMap();
            isRemoveDuplicatesOuterQuery = persistentStatement.isRemoveDuplicatesOuterQuery();
            // This local list, not the parameters field, is what gets bound below; the field keeps
            // whatever value it had before.
            ArrayList<Parameter> parameters = persistentStatement.getFilterParameters();

            // The case indicator is not part of the stored state, so it is read again from the
            // base object or the package.
            processCaseInd();
            return executeStoredStatement(request, response, statement, parameters);
        }
    }

    /**
     * Builds select count(*) from the current statement's tables, joins and condition, leaving out
     * its columns and order by. After dedup wrapping, that means counting package rows whose key
     * is in the inner subquery, so duplicates from one-to-many joins are not counted.
     */
    private Integer calculateRecordCount() {
        SelectStatement getTotalStatement = new SelectStatement();

        getTotalStatement.getTables().addAll(statement.getTables());
        getTotalStatement.getJoins().addAll(statement.getJoins());
        getTotalStatement.setCondition(statement.getCondition());

        ColumnReference countColumn = new ColumnReference();
        countColumn.setColumnName("count(*)");

        getTotalStatement.getColumns().add(new SelectColumn(countColumn));

        StringBuffer totalQueryStringBuffer = getQueryStringFromStatement(connectionData, getTotalStatement);

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = connection();
            stmt = connection.prepareStatement(totalQueryStringBuffer.toString());
            // The condition is copied unchanged, so it has the same placeholders in the same order
            // and the same parameters bind to it.
            bindParameters(stmt, parameters, caseInd);
            stmt.execute();

            resultSet = stmt.getResultSet();

            // A count(*) query without grouping returns exactly one row, so the single next() call
            // is enough before reading column 1.
            resultSet.next();

            return new Integer(resultSet.getInt(1));
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14150", queryString, request, e);
        } finally {
            if (stmt != null) {
                DBUtil.closeQuietly(stmt);
            }
            DBUtil.closeQuietly(connection, null, resultSet);
        }
    }

    /**
     * Join discovery runs again here so the filter's components are surely in reposMPCMap. Sort
     * criteria are parsed before addJoinsToStatement because parsing a match path sort column adds
     * its component to reposMPCMap, so that component is joined too.
     */
    private void buildQueryStatement() throws ParseException, ReposException {
        addSelectColumnsToStatement();
        addSearchPackageToStatement();
        addBoJoinToStatement();
        getJoinMPC(parsedCondition, reposMPCMap);
        addSortCriteriaToStatement();
        addJoinsToStatement(statement, reposMPCMap, BO_TABLE_ALIAS);
        // The condition is set after joins are added so that addHubStateToStatement can then AND
        // its condition onto it.
        statement.setCondition(prepareCondition(parsedCondition));
        addHubStateToStatement();

        // The first join is always the BO join, so more than one join means at least one match
        // path join that can repeat package rows; the statement is then rewritten to filter
        // package keys through an IN subquery.
        if (isRemoveDuplicates() && statement.getJoins().size() > 1) {
            isRemoveDuplicatesOuterQuery = true;
            buildDeduplicatedStatement();
        }
        // Runs after any dedup rewrite, so join uid columns go onto whichever statement is final,
        // the outer one when wrapped.
        if (isAddJoinUids()) {
            addJoinUidsColumnsToStatement();
        }
    }

    /**
     * Add the "HUB_STATE_IND IN" statement to the condition section
     */
    private void addHubStateToStatement() {
        // With, for example, two requested states this produces BO.HUB_STATE_IND IN (two
        // literals), optionally OR BO.HUB_STATE_IND IS NULL; nothing is added when
        // initializeHubStatesInRequest returns false.
        if (initializeHubStatesInRequest()) {
            ArrayList statusList = new ArrayList();
            for (int i = 0; i < searchQueryRequest.getRecordStates().size(); i++) {
                HubStateIndicator hubStateIndicator = searchQueryRequest.getRecordState(i);
                statusList.add(new Literal(hubStateIndicator.getValue()));
            }
            InList statusInList = new InList(statusList);
            Value columnValue = new Value(new ColumnReference(BO_TABLE_ALIAS, "HUB_STATE_IND"));
            statusInList.setValue(columnValue);

            Condition hubStateCondition;
            if (needToIncludeNullHubState()) {
                hubStateCondition = new BooleanCondition(BooleanCondition.OR_OPERATOR, statusInList, new Comparison(columnValue,
                        new AdvNullValue(), Comparison.IS_OPERATOR));
            } else {
                hubStateCondition = statusInList;
            }

            // An EmptyCondition, from a blank filter, is replaced rather than ANDed so the SQL
            // gets no empty operand.
            if (statement.getCondition() != null && !(statement.getCondition() instanceof EmptyCondition)) {
                statement.setCondition(new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(),
                        hubStateCondition));
            } else {
                statement.setCondition(hubStateCondition);
            }
        }
    }

    /**
     * Inner query: BO primary key from the BO table with every non-BO join and the full condition.
     * Outer query: the original package columns and tables where the package primary key is IN the
     * inner query, keeping the sort order. Each package row then appears once even when a joined
     * table has many matching rows.
     */
    private void buildDeduplicatedStatement() throws ReposException {
        SelectStatement outerStatement = new SelectStatement();
        SelectStatement innerStatement = new SelectStatement();

        innerStatement.getColumns().add(new SelectColumn(new ColumnReference(BO_TABLE_ALIAS,
                boPrimaryKey.getPhysicalName())));
        innerStatement.getTables().add(new Table(baseObject.getPhysicalName(), BO_TABLE_ALIAS));

        // The BO join is skipped because the inner query already has the BO table in its FROM
        // list.
        for (Object join : statement.getJoins()) {
            if (!((Join) join).getTable().getAlias().equals(BO_TABLE_ALIAS)) {
                innerStatement.getJoins().add(join);
            }
        }
        innerStatement.setCondition(statement.getCondition());

        Value outerConditionValue = new Value(new ColumnReference(searchPackage.getPhysicalName(), packagePrimaryKey
                .getPhysicalName()));
        Condition outerStatementCondition = new InSubQuery(outerConditionValue, innerStatement);

        outerStatement.getColumns().addAll(statement.getColumns());
        outerStatement.getTables().addAll(statement.getTables());
        outerStatement.setCondition(outerStatementCondition);
        outerStatement.getOrderByList().addAll(statement.getOrderByList());

        if (isAddJoinUids()) {
            // Join uid paths are joined on the outer query with the package table as root alias,
            // since the outer query has no BO table.
            addJoinsToStatement(outerStatement, joinComponentMap, searchPackage.getPhysicalName());
        }

        statement = outerStatement;
    }

    /**
     * Fills reposMPCMap from the filter. When join uids are requested, the join uid components and
     * the filter components are either pruned separately (dedup wanted and the filter names
     * components) or merged into one map.
     */
    private void processJoins() throws ReposException {
        getJoinMPC(parsedCondition, reposMPCMap);

        if (isAddJoinUids()) {
            processJoinUids(searchQueryRequest.getJoinUids());

            if (isRemoveDuplicates() && reposMPCMap.size() > 0) {
                removeRedundantMatchPathsOnTraversal(joinComponentMap);
                removeRedundantMatchPathsOnTraversal(reposMPCMap);
            } else {
                unionJoinComponents();
            }
        }
    }

    /**
     * Filter components are put in second, so on a name clash the filter's component wins; the
     * merged, pruned map then replaces reposMPCMap so one pass of addJoinsToStatement joins both
     * sets.
     */
    private void unionJoinComponents() {
        HashMap<String, ReposMatchPathComponent> allJoinComponetsMap = new HashMap<String, ReposMatchPathComponent>();

        allJoinComponetsMap.putAll(joinComponentMap);
        allJoinComponetsMap.putAll(reposMPCMap);

        removeRedundantMatchPathsOnTraversal(allJoinComponetsMap);

        reposMPCMap = allJoinComponetsMap;
    }

    /**
     * Subqueries are built first, so the alias mapping pass then runs over a condition that
     * already holds them.
     */
    private Condition prepareCondition(Condition condition) {
        condition = buildSubQueriesInCondition(condition);

        AliasMappingVisitor visitor = new AliasMappingVisitor(tableAliasMap);
        condition.accept(visitor);

        return condition;
    }

    /**
     * A ParseException from the parser is logged and rethrown as SipRuntimeException with code
     * SIP-14150, so it leaves this method in that form.
     */
    private Condition parsedCondition(String condition) throws ParseException {
        if (condition != null && condition.trim().length() != 0) {
            AdvQueryParser parser = new AdvQueryParser(new StringReader(condition));
            try {
                return parser.parseCondition();
            } catch (ParseException pe) {
                log.error(pe.getMessage());
                throw new SipRuntimeException("SIP-14150", queryString, request, pe);
            }
        } else {
            return new EmptyCondition();
        }
    }

    /**
     * The visitor sets a built statement on each EXISTS and count node in place, so the same
     * condition object is returned.
     */
    private Condition buildSubQueriesInCondition(Condition condition) {
        SubQueryBuilderVisitor visitor = new SubQueryBuilderVisitor();
        condition.accept(visitor);

        return condition;
    }

    /**
     * Columns are qualified by the package physical name; the same allowed list is what
     * isAllowedPackageColumn checks sort columns against.
     */
    private void addSelectColumnsToStatement() {
        List<String> allowedColumnList = getAllowedPackageColumnsList(searchPackage, table().isCustomPackage());
        for (String columnName : allowedColumnList) {
            statement.getColumns().add(
                    new SelectColumn(new ColumnReference(searchPackage.getPhysicalName(), columnName)));
        }
    }

    private void addSearchPackageToStatement() {
        statement.getTables().add(new Table(searchPackage.getPhysicalName()));
    }

    /**
     * Produces INNER JOIN base AS BO ON BO.pk = package.pk; this is always the first join, which
     * the dedup test in buildQueryStatement depends on.
     */
    private void addBoJoinToStatement() {
        Table rootTable = new Table(baseObject.getPhysicalName());
        rootTable.setAlias(BO_TABLE_ALIAS);

        Join join = new Join(rootTable, Join.INNER_JOIN);

        Comparison comparison = new Comparison(new Value(new ColumnReference(BO_TABLE_ALIAS, boPrimaryKey
                .getPhysicalName())), new Value(new ColumnReference(searchPackage.getPhysicalName(), packagePrimaryKey
                .getPhysicalName())), Comparison.EQUAL_OPERATOR);

        join.setCondition(comparison);

        statement.getJoins().add(join);
    }

    /**
     * A component whose owning table's parent row id equals the base object's primary key,
     * compared after trimming, is rendered by the base object's matching table without a base
     * object argument. Any other component makes its owning table load its path components first
     * and then render with the base object. One list of added path components is passed to every
     * call for this statement.
     */
    private void addJoinsToStatement(SelectStatement statement, Map<String, ReposMatchPathComponent> reposComponentMap,
                                     String rootTableAlias) throws ReposException {
        List<String> pathComponentsAddedToSql = new ArrayList<String>();

        for (ReposMatchPathComponent reposMPC : reposComponentMap.values()) {
            if (reposMPC != null) {
                if (reposMPC.getOwningTable().getParentRowId().trim().equals(baseObject.getPrimaryKey().trim())) {
                    baseObject.getMatchingTable().updateWithMtipSql(getConnectionData(), statement, reposMPC, null,
                            rootTableAlias, pathComponentsAddedToSql);
                } else {
                    reposMPC.getOwningTable().loadMatchPathComponents(getConnectionData());

                    reposMPC.getOwningTable().updateWithMtipSql(getConnectionData(), statement, reposMPC, baseObject,
                            rootTableAlias, pathComponentsAddedToSql);
                }
            }
        }
    }

    /**
     * Each entry of columnNamesMap becomes a select column with the map key as its alias, so
     * result columns can be matched back by that alias.
     */
    private void addJoinUidsColumnsToStatement() throws ReposException {
        if (columnNamesMap.size() > 0) {
            for (String colAlias : columnNamesMap.keySet()) {
                SelectColumn selectColumn = new SelectColumn(columnNamesMap.get(colAlias));
                selectColumn.setAlias(colAlias);
                statement.getColumns().add(selectColumn);
            }
        }
    }

    /**
     * Retrieve all MatchPathComponents referenced in the condition and populate the given map.
     */
    private void getJoinMPC(Condition condition, Map<String, ReposMatchPathComponent> reposMPCMap) {
        // Each table name found in the condition must resolve to a match path component; the map
        // is keyed by the component's own name, so repeated references collapse into one entry.
        TableNameMpcExtractor tableNameMpcExtractor = new TableNameMpcExtractor();
        condition.accept(tableNameMpcExtractor);

        List<String> tableNames = tableNameMpcExtractor.getTableNames();

        for (String mpc : tableNames) {
            ReposMatchPathComponent reposMPC = checkIfMPCExists(mpc);
            reposMPCMap.put(reposMPC.getName(), reposMPC);
        }
    }

    /**
     * Sort columns are added after any order by already on the statement.
     */
    private void addSortCriteriaToStatement() {
        List<SortColumn> sortColumns = parsedSortCriteria(searchQueryRequest.getSortCriteria());

        if (sortColumns.size() > 0) {
            statement.getOrderByList().addAll(sortColumns);
        }
    }

    /**
     * Returns a SortColumn that gets added to the SelectStatement.
     */
    private SortColumn getSortColumn(String columnRefString, String order) {
        // Only "ASC" in any letter case or an empty order gives ascending (true); any other word
        // gives descending, so "desc" and "DESCENDING" both give false.
        if (!order.toUpperCase().equals("ASC") && !order.equals("")) {
            return new SortColumn(parseSortColumnReference(columnRefString), false);
        } else {
            return new SortColumn(parseSortColumnReference(columnRefString), true);
        }
    }

    /**
     * Returns a ColumnReference object given a String that identifies either a package column, a base object column
     * or a match path component column (the latter expects a | followed by the column name).
     */
    private ColumnReference parseSortColumnReference(String columnRefString) {
        // Three forms are accepted. Text with a "." and the match path marker names a component
        // between the first "." and the first "|", with the column after "|". Text with a "." and
        // the column marker must name the base object table and becomes a BO column. Text with no
        // "." must be an allowed package column. Any other form fails with SIP-14150.
        ColumnReference columnRef;

        if (columnRefString.indexOf(".") != -1) {
            if (columnRefString.indexOf(MATCH_PATH_COMPONENT_MARKER) != -1) {
                String mpc = columnRefString.substring(columnRefString.indexOf(".") + 1, columnRefString.indexOf("|"));
                String columnName = columnRefString.substring(columnRefString.indexOf("|") + 1).trim();

                ReposMatchPathComponent reposMPC = checkIfMPCExists(mpc);
                checkIfColumnExistsForMPC(reposMPC, columnName);

                // Registering the component here is what makes addJoinsToStatement join its table
                // for this sort column.
                reposMPCMap.put(reposMPC.getName(), reposMPC);
                columnRef = new ColumnReference(mpc, columnName);
            } else if (columnRefString.indexOf(COLUMN_MARKER) != -1) {
                String tableName = columnRefString.substring(columnRefString.indexOf(COLUMN_MARKER) + COLUMN_MARKER.length(),
                        columnRefString.indexOf("|"));
                String columnName = columnRefString.substring(columnRefString.indexOf("|") + 1, columnRefString
                        .length());

                // Only the base object's own columns may be sorted this way, since the reference
                // is rewritten to the BO alias below.
                if (!tableName.equals(baseObject.getPhysicalName())) {
                    Exception ise = new IllegalStateException("Error parsing sort criteria");
                    throw new SipRuntimeException("SIP-14150", queryString, request, ise);
                }

                validateMpcInAdvColumnReference(new AdvColumnReference("COLUMN", tableName, columnName));

                columnRef = new ColumnReference(BO_TABLE_ALIAS, columnName);
            } else {
                Exception ise = new IllegalStateException("Error parsing sort criteria");
                throw new SipRuntimeException("SIP-14150", queryString, request, ise);
            }
        } else {
            // package column
            if (!isAllowedPackageColumn(columnRefString)) {
                Exception ise = new IllegalStateException("Error parsing sort criteria");
                throw new SipRuntimeException("SIP-14150", queryString, request, ise);
            }
            columnRef = new ColumnReference(searchPackage.getPhysicalName(), columnRefString);
        }

        return columnRef;
    }

    /**
     * Checks whether the given name is one of the columns exposed by the search package.
     */
    private boolean isAllowedPackageColumn(String columnName) {
        // Comparison ignores case and skips null entries; the allowed list is fetched again on
        // each call.
        List<String> allowedColumnList = getAllowedPackageColumnsList(searchPackage, table().isCustomPackage());
        for (String allowedColumn : allowedColumnList) {
            if (allowedColumn != null && allowedColumn.equalsIgnoreCase(columnName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the comma separated sort criteria into sort columns, each with an optional order.
     */
    private List<SortColumn> parsedSortCriteria(String sortCriteria) {
        // Splits on commas followed by optional whitespace, then each piece at its first space.
        // For example "LAST_NAME desc, FIRST_NAME" gives ("LAST_NAME", "desc") and ("FIRST_NAME",
        // ""), that is one descending and one ascending column. Null or blank input gives an empty
        // list.
        List<SortColumn> parsedSortCriteria = new ArrayList<SortColumn>();

        if (sortCriteria != null && sortCriteria.trim().length() > 0) {
            String[] columnNamesArray = sortCriteria.split(",\\s*");

            for (String sortColumn : columnNamesArray) {
                sortColumn = sortColumn.trim();

                if (sortColumn.indexOf(" ") != -1) {
                    String name = sortColumn.substring(0, sortColumn.indexOf(" "));
                    String order = sortColumn.substring(sortColumn.indexOf(" ") + 1);
                    parsedSortCriteria.add(getSortColumn(name, order));
                } else {
                    parsedSortCriteria.add(getSortColumn(sortColumn, ""));
                }
            }
        }

        return parsedSortCriteria;
    }

    /**
     * Builds SELECT selectColumnsAsString with the given condition and the joins for one component
     * rooted at BO, then moves the BO join into the WHERE clause and renames aliases. The select
     * column has no table name, so "*" or "COUNT(1)" is emitted as given.
     */
    private SelectStatement buildSubQuery(String matchPathComponent, Condition condition, String selectColumnsAsString) {
        try {
            SelectStatement subQueryStatement = new SelectStatement();
            Map<String, ReposMatchPathComponent> subQueryReposMPC = new HashMap<String, ReposMatchPathComponent>();

            subQueryStatement.getColumns().add(new SelectColumn(new ColumnReference(null, selectColumnsAsString)));
            subQueryStatement.setCondition(condition);

            ReposMatchPathComponent reposMPC = checkIfMPCExists(matchPathComponent);
            subQueryReposMPC.put(reposMPC.getName(), reposMPC);

            addJoinsToStatement(subQueryStatement, subQueryReposMPC, BO_TABLE_ALIAS);
            moveBoJoinToFilterCriteria(subQueryStatement);
            processSubQueryAlises(subQueryStatement);

            return subQueryStatement;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", request, e);
        }
    }

    /**
     * Subqueries need to reference properly aliased columns from the main query. To achieve this we remove the join
     * with BO table and put its condition in the subquery filter criteria.
     */
    private void moveBoJoinToFilterCriteria(SelectStatement statement) {
        // At most one join may reference BO: its table moves to the FROM list and its condition is
        // ANDed in front of the subquery's own condition, so the subquery ties its rows to the
        // outer query's BO row.
        int joinToDropIndex = -1;

        for (int i = 0; i < statement.getJoins().size(); i++) {
            Join curJoin = (Join) statement.getJoins().get(i);

            if (isBoJoin(curJoin)) {
                if (joinToDropIndex != -1) {
                    // multiple boJoin in subquery not supported
                    Exception ise = new IllegalStateException("Error building subquery.");
                    throw new SipRuntimeException("SIP-14150", queryString, request, ise);
                }
                joinToDropIndex = i;

                statement.getTables().add(curJoin.getTable());

                if (statement.getCondition() != null) {
                    statement.setCondition(new BooleanCondition(BooleanCondition.AND_OPERATOR, curJoin.getCondition(), statement
                            .getCondition()));
                } else {
                    statement.setCondition(curJoin.getCondition());
                }
            }
        }
        // The join is removed only after the loop, so indexes stay valid while the joins are
        // scanned.
        statement.getJoins().remove(joinToDropIndex);
    }

    /**
     * Checks to see if the join's condition refers the BO.
     */
    private boolean isBoJoin(Join join) {
        // True as soon as any column reference in the join condition uses the exact table name
        // "BO".
        BoReferenceFinderVisitor visitor = new BoReferenceFinderVisitor();
        join.getCondition().accept(visitor);

        return visitor.isBoReferenced();
    }

    /**
     * Helper class that searches the join condition for references to the BO table.
     */
    private class BoReferenceFinderVisitor extends ParserObjectVisitorAdapter {
        /**
         * Starts false and only ever turns true, so one matching reference anywhere in the visited
         * condition is enough.
         */
        private boolean boIsReferenced = false;

        public BoReferenceFinderVisitor() {
        }

        @Override
        public void visit(ColumnReference columnReference) {
            if (columnReference.getTableName().equals(BO_TABLE_ALIAS)) {
                this.boIsReferenced = true;
            }
        }

        public boolean isBoReferenced() {
            return boIsReferenced;
        }
    }

    /**
     * Makes the subquery table aliases unique by appending a numbered postfix.
     */
    private void processSubQueryAlises(SelectStatement statement) {
        // The counter increases after each use, so two subqueries in one filter never share alias
        // postfixes.
        String postfix = SUBQUERY_ALIAS_POSTFIX + subQueryNumber;

        statement.processSubQueryAlises(postfix, tableAliasMap);

        subQueryNumber = subQueryNumber + 1;
    }

    private ResultSet executeQuery(Connection connection, SelectStatement statement,
                                   ArrayList<Parameter> parameters) {
        ResultSet resultSet = null;
        PreparedStatement stmt = null;

        try {
            // This local queryString hides the field of the same name; the error below reports the
            // field, not the text just built.
            String queryString = getQueryStringFromStatement(connectionData, statement).toString();
            // The case change applies to the SQL text only; parameter values are bound afterwards
            // and are not changed by it.
            queryString = applyCase(queryString);

            stmt = connection.prepareStatement(queryString);
            bindParameters(stmt, parameters, caseInd);

            stmt.execute();

            resultSet = stmt.getResultSet();

            // The result set is returned open; callers close it together with the connection.
            return resultSet;
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14150", this.queryString, request, e);
        }
    }

    private QuanotroResponse executeNewStatement(SearchQueryResponse response, SelectStatement statement,
                                                 ArrayList<Parameter> parameters) {
        ResultSet resultSet = null;
        Connection connection = connection();

        try {
            // records to return
            int searchLimit = connectionData.getConnectedDatabaseInfo().getGetListLimit();
            int recordsToReturn = searchQueryRequest.getRecordsToReturn();
            recordsToReturn = (recordsToReturn <= 0 || recordsToReturn > searchLimit) ? searchLimit : recordsToReturn;

            // Backfill runs before the main query so that rows it refreshes are read in their
            // refreshed state.
            if (isBackfillRequired()) {
                backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
                executeBackfillUtil(connection, 1, recordsToReturn, parameters);
            }

            resultSet = executeQuery(connection, statement, parameters);

            // The statement is stored before records are added so the response carries the token
            // for later pages.
            response = addStatementToResponse(response, parameters, columnNamesMap);
            addRecordsToResponse(resultSet, response, quanotroObjectUid, searchPackage, 1, recordsToReturn,
                    columnNamesMap);
            return response;
        } catch (DataAccessException dae) {
            throw new SipRuntimeException("SIP-14150", queryString, request, dae);
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", request, e);
        } finally {
            DBUtil.closeQuietly(connection, null, resultSet);
        }
    }

    private RecordsProvider executeStoredStatement(GetSearchResultsRequest request, RecordsProvider response,
                                                   SelectStatement statement, ArrayList<Parameter> parameters) {
        ResultSet resultSet = null;
        Connection connection = connection();
        // Unlike a new search, first record and count come straight from the request and are not
        // clamped to the list limit.
        int firstRecord = request.getFirstRecord();
        int recordsToReturn = request.getRecordsToReturn();

        try {
            if (isBackfillRequired()) {
                backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
                executeBackfillUtil(connection, firstRecord, recordsToReturn, parameters);
            }

            resultSet = executeQuery(connection, statement, parameters);

            addRecordsToResponse(resultSet, response, quanotroObjectUid, firstRecord, recordsToReturn, columnNamesMap);
        } catch (DataAccessException dae) {
            throw new SipRuntimeException("SIP-14150", "", request, dae);
        } finally {
            DBUtil.closeQuietly(connection, null, resultSet);
        }
        return response;
    }

    /**
     * Serializes the statement field, not a passed statement, with its parameters, object uid,
     * join column map and dedup flag. A token is stored and set on the response only when paging
     * is enabled; otherwise nothing is stored.
     */
    private SearchQueryResponse addStatementToResponse(SearchQueryResponse response, ArrayList<Parameter> parameters,
                                                       Map<String, ColumnReference> columnNamesMap) {
        try {
            PersistentQueryStatement persistentStatement =
                    new PersistentQueryStatement(statement, parameters, quanotroObjectUid, columnNamesMap,
                            isRemoveDuplicatesOuterQuery);
            byte[] serializedStatement = PersistentQueryStatement.serializedStatement(persistentStatement);
            if (!searchQueryRequest.isDisablePaging()) {
                String token = SearchResultManager.getInstance().addStateForSearchQuery(getConnectionData(),
                        serializedStatement, getUsername());
                response.setSearchToken(token);
            }
            return response;
        } catch (DataAccessException dae) {
            throw new SipRuntimeException("SIP-14150", "", request, dae);
        }
    }

    private Connection connection() {
        try {
            return connectionData.getDatabaseConnection();
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14150", queryString, request, e);
        }
    }

    /**
     * Only the exact values "UPPER" and "LOWER" change the text; null or any other value leaves
     * the SQL as built.
     */
    private String applyCase(String queryString) {
        if (caseInd != null) {
            if (caseInd.equals("UPPER")) {
                queryString = queryString.toUpperCase();
            } else if (caseInd.equals("LOWER")) {
                queryString = queryString.toLowerCase();
            }
        }
        return queryString;
    }

    /**
     * EXISTS subqueries select "*" and count subqueries select "COUNT(1)"; each built statement is
     * set on its node in place.
     */
    class SubQueryBuilderVisitor extends SubQueryVisitor {
        @Override
        public void visit(AdvExistsSubQuery advExistsSubQuery) {
            advExistsSubQuery.setStatement(buildSubQuery(advExistsSubQuery.getMatchPathComponent(), advExistsSubQuery
                    .getAdvSubQuery(), "*"));
        }

        @Override
        public void visit(AdvCount advCount) {
            advCount.setStatement(buildSubQuery(advCount.getMatchPathComponent(), advCount.getCondition(), "COUNT(1)"));
        }
    }

    /**
     * If the request has join uids defined.
     *
     * @return true if join uid are defined.
     */
    private boolean isAddJoinUids() {
        // True only when join uids are present and the list is not empty.
        return searchQueryRequest.getJoinUids() != null && searchQueryRequest.getJoinUids().size() > 0;
    }

    private void processCaseInd() {
        try {
            // Any exception while reading the base object's indicator falls back to the search
            // package's indicator.
            caseInd = baseObject.getCaseIndicator();
        } catch (Exception ex) {
            caseInd = searchPackage.getCaseIndicator();
        }
    }

    private boolean isBackfillRequired() {
        // Both conditions must hold: the connection needs backfill and the table is the ultimate
        // base object.
        return BackfillUtil.isBackfillNeeded(connectionData) && table().isUltimateBaseObject();
    }

    private void executeBackfillUtil(Connection connection, int firstRecord, int recordsToReturn,
                                     ArrayList<Parameter> parameters) {
        // When the statement was wrapped for dedup, its condition is the InSubQuery built in
        // buildDeduplicatedStatement, and the inner query already selects from BO with the filter
        // joins, so that is what gets paged.
        SelectStatement backfillStatement = statement;
        if (this.isRemoveDuplicatesOuterQuery) {
            backfillStatement = ((InSubQuery) backfillStatement.getCondition()).getSubQuery();
        }
        // Three layers: a BO query selecting row id and dirty flag, a numbering query over it, and
        // a page filter over the numbers, matching the requested page of the main query.
        backfillStatement = pagedBackfillStatement(enumBackfillStatement(addBackfillColumnsToStatement(backfillStatement)),
                firstRecord, recordsToReturn);

        ResultSet resultSet = executeQuery(connection, backfillStatement, parameters);
        try {

            while (resultSet.next()) {
                // Column 1 is ROWID_OBJECT and column 2 CM_DIRTY_IND, the order set by
                // addBackfillColumnsToStatement.
                String rowid = resultSet.getString(1);
                Integer cmDirty = resultSet.getInt(2);

                backfillUtil.checkDirtyAndExecuteBackfill(baseObject.getPhysicalName(), baseObject.getPrimaryKey(),
                        rowid, cmDirty);
            }

            // Called once after every row of the page has been checked, not once per row.
            backfillUtil.startBackfill();
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14150", "", request, e);
        }
    }

    /**
     * The BO table replaces the package as the FROM table and the BO join is dropped; the other
     * joins, condition and sort order are kept, so the same rows come back in the same order as
     * the main query.
     */
    private SelectStatement addBackfillColumnsToStatement(SelectStatement statement) {
        SelectStatement backfillStatement = new SelectStatement();

        backfillStatement.getTables().add(new Table(baseObject.getPhysicalName(), BO_TABLE_ALIAS));

        for (Object join : statement.getJoins()) {
            if (!((Join) join).getTable().getAlias().equals(BO_TABLE_ALIAS)) {
                backfillStatement.getJoins().add(join);
            }
        }
        backfillStatement.setCondition(statement.getCondition());
        backfillStatement.getOrderByList().addAll(statement.getOrderByList());

        // These two columns must stay first and second in this order, since executeBackfillUtil
        // reads them by position.
        backfillStatement.getColumns().add(
                new SelectColumn(new ColumnReference(BO_TABLE_ALIAS, "ROWID_OBJECT")));
        backfillStatement.getColumns().add(
                new SelectColumn(new ColumnReference(BO_TABLE_ALIAS, "CM_DIRTY_IND")));

        return backfillStatement;
    }

    /**
     * Wraps the query as derived table "backfillStatement" and adds the rownum pseudocolumn as
     * row_num; filtering happens one level up on row_num rather than on rownum in the same query.
     */
    private SelectStatement enumBackfillStatement(SelectStatement backfillStatement) {
        SelectStatement enumBackfillStatement = new SelectStatement();

        SelectColumn rowNum = new SelectColumn(new ColumnReference(null, "rownum"));
        rowNum.setAlias("row_num");

        Table backfillQuery = new Table(backfillStatement);
        backfillQuery.setAlias("backfillStatement");

        enumBackfillStatement.getColumns().add(rowNum);
        enumBackfillStatement.getColumns().add(new SelectColumn(new ColumnReference("backfillStatement", "*")));
        enumBackfillStatement.getTables().add(backfillQuery);

        return enumBackfillStatement;
    }

    /**
     * Keeps rows with firstRecord <= row_num < firstRecord + recordsToReturn: with first record 11
     * and 10 records, rows 11 to 20.
     */
    private SelectStatement pagedBackfillStatement(SelectStatement enumBackfillStatement, int firstRecord,
                                                   int recordsToReturn) {
        SelectStatement outerBackfillStatement = new SelectStatement();
        Table enumBackfillQuery = new Table(enumBackfillStatement);

        enumBackfillQuery.setAlias("enumBackfillStatement");
        Condition pagerCondition =
                pagerCondition(new ColumnReference("enumBackfillStatement", "row_num"), firstRecord, recordsToReturn);

        outerBackfillStatement.getColumns().add(
                new SelectColumn(new ColumnReference("enumBackfillStatement", "*")));
        outerBackfillStatement.getTables().add(enumBackfillQuery);
        outerBackfillStatement.setCondition(pagerCondition);

        return outerBackfillStatement;
    }

    /**
     * The upper bound is exclusive, so recordsToReturn rows at most pass.
     */
    private Condition pagerCondition(ColumnReference columnReference, int firstRecord, int recordsToReturn) {
        Comparison firstRecordComparison =
                new Comparison(new Value(columnReference), new Value(new Literal(firstRecord)), Comparison.GREATER_EQUAL_OPERATOR);
        Comparison lastRecordComparison =
                new Comparison(new Value(columnReference), new Value(new Literal(firstRecord + recordsToReturn)),
                        Comparison.LESS_THAN_OPERATOR);

        return new BooleanCondition(BooleanCondition.AND_OPERATOR, firstRecordComparison, lastRecordComparison);
    }

    /**
     * Match path references must name a known component that has the column. Other references must
     * name a known table, else SIP-14320 reports the table, ref type and column joined into one
     * name, and then the column must exist on that table.
     */
    private void validateMpcInAdvColumnReferences(List<AdvColumnReference> advColumnReferences) {
        try {
            for (AdvColumnReference advColumnReference : advColumnReferences) {
                if (advColumnReference.isMatchPathRefType()) {
                    ReposMatchPathComponent reposMPC = checkIfMPCExists(advColumnReference.getTableName());
                    checkIfColumnExistsForMPC(reposMPC, advColumnReference.getColumnName());
                } else {
                    ReposTable reposTable =
                            ReposTable.getTableByName(this.connectionData, advColumnReference.getTableName());
                    if (reposTable == null) {
                        throw new SipRuntimeException("SIP-14320", (Object) QuanotroObjectType.makeQuanotroObjectName(new String[]{
                                advColumnReference.getTableName(), advColumnReference.getRefType(),
                                advColumnReference.getColumnName()}), (Object) null);
                    } else {
                        FilterCriteriaWrapper.checkIfColumnExistsOnTable(reposTable, advColumnReference.getColumnName(),
                                advColumnReference.toString());
                    }
                }
            }
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", baseObject.getPhysicalName(), re);
        }
    }

    /**
     * Collects every advanced column reference in the condition and validates them all in one
     * pass.
     */
    private void validateMpcInCondition(Condition condition) {
        AdvColumnReferenceVisitor advColumnReferenceVisitor = new AdvColumnReferenceVisitor();
        condition.accept(advColumnReferenceVisitor);
        validateMpcInAdvColumnReferences(advColumnReferenceVisitor.getAdvColumnReferences());
    }

    /**
     * Wraps one reference in a list so a sort column is validated by the same rules as filter
     * columns.
     */
    private void validateMpcInAdvColumnReference(AdvColumnReference advColumnReference) {
        List<AdvColumnReference> advColumnReferences = new ArrayList<AdvColumnReference>();
        advColumnReferences.add(advColumnReference);

        validateMpcInAdvColumnReferences(advColumnReferences);
    }

    /**
     * Placeholders and parameters pair up by position, so their counts must match; with no
     * placeholders the parameter list must be empty. A CHAR column's parameter value is passed
     * through StringUtil.pad with the column's data length; other types, or a reference that is
     * neither a column nor a match path, leave the value as is.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Parameter> padCharParameters(Condition condition, ArrayList<Parameter> parameters)
            throws ReposException {
        ParameterMpcExtractor columnWithParamExtractor = new ParameterMpcExtractor();
        condition.accept(columnWithParamExtractor);

        List<AdvColumnReference> columnsWithParam = columnWithParamExtractor.getAdvColumnReferences();

        if (columnsWithParam.size() != parameters.size()) {
            Exception ise =
                    new IllegalStateException("Error padding parameters into SearchQueryRequest filter criteria");
            throw new SipRuntimeException("SIP-14150", searchQueryRequest.getFilterCriteria(), request, ise);
        }

        for (int i = 0; i < columnsWithParam.size(); i++) {
            ReposColumn curColumn = null;
            AdvColumnReference curColumnReference = columnsWithParam.get(i);
            Parameter curParameter = parameters.get(i);

            if (curColumnReference.isColumnRefType()) {
                ReposTable curTable = ReposTable.getTableByName(this.connectionData, curColumnReference.getTableName());
                curColumn = curTable.getColumnByPhysicalName(curColumnReference.getColumnName());
            } else if (curColumnReference.isMatchPathRefType()) {
                ReposMatchPathComponent reposMPC = checkIfMPCExists(curColumnReference.getTableName());
                // A match path reference's column lives on the component's child table, looked up
                // here by row id rather than by name.
                ReposTable curTable = ReposTable.getTableByRowId(this.getConnectionData(), reposMPC.getChildTableId());
                curColumn = curTable.getColumnByPhysicalName(curColumnReference.getColumnName());
            }

            if (curColumn != null && curColumn.getDataType().equals(DataType.CHAR)) {
                // The parameter object is changed in place; set writes the same object back at its
                // position.
                curParameter.setStringValue(StringUtil.pad(curParameter.getStringValue(), curColumn.getDataLength()));
                parameters.set(i, curParameter);
            }
        }
        return parameters;
    }

}
