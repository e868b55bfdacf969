/*
 * Runs a match-based search on a base object or a child table that is not a cross-reference table,
 * and serves later result pages from the stored match state. process() loads the base object's
 * match columns into boMatchColumns, then buildMatchColumnNameValueList turns request fields and
 * records into two parallel '~'-terminated lists. buildMatchResultTable sends those lists to the
 * cleanse match server, which fills matchedRowIds with one entry per match key. populateResponse
 * then loads the first page through buildQuery, which builds a UNION of one SELECT per match key.
 * search() rebuilds the same map from the stored state string to load any page, and can run a
 * backfill query first.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.MatchType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchMatchRequest;
import com.quanotro.sif.message.mrm.SearchMatchResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * SIF request handler implementation for the "deconstructed" search to call match operation on search tables.
 * It generates a SQL query: first "where" execute match on search table to get rowids of matches based on the parameter
 * match columns and their value from searchmatch request and record list and then build sqls with matched rowid. 
 */

public class SearchMatchProcessor extends SearchProcessorAdaptor {

    /**
     * Request name returned by getRequestName and placed in the success message built at the end
     * of populateResponse.
     */
    private static final String SEARCH_MATCH_REQUEST = "SEARCHMATCH";
    private static final Logger log = Logger.getLogger(SearchMatchProcessor.class);
    /**
     * Times the overall phases: validation, the cleanse server call, storing search state, and
     * total time.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SearchMatch");
    /**
     * Started and stopped around the data-layer work so that cleanse server time is not counted in
     * it. It writes to the same logger category as perfLog.
     */
    private SifPerformanceLogger dataLog = new SifPerformanceLogger("quanotro.performance.sif.SearchMatch");
    /**
     * Map from match key to the matched row ids joined by '~', returned by the cleanse match call.
     * A key is split on '-': the first part is the rule number, the last is the definite-match
     * indicator and the middle parts are the rule set name. It stays null until
     * buildMatchResultTable runs.
     */
    private Map matchedRowIds;
    /**
     * Every match column name is followed by '~', so the Nth name lines up with the Nth slot in
     * matchColumnValueList. Example: "NAME~ADDR~". Built by buildMatchColumnNameValueList and sent
     * to the match server.
     */
    private String matchColumnNameList;
    /**
     * Values in the same order as the names, each followed by '~', and empty when the value was
     * null. Example: "Smith~~" pairs NAME with Smith and ADDR with nothing.
     */
    private String matchColumnValueList;
    /**
     * All match columns of the base object, loaded in process. validateMatchColumn and
     * getMatchColumnList read it, so it must be set before buildMatchColumnNameValueList runs.
     */
    private List boMatchColumns = null;




    /**
     * Adds the secured resource pairs this request needs on top of the parent's list, each paired
     * with the requested table's uid as the entity. A request naming a rule set needs only that
     * rule set. A request without one gets a pair for every default rule set of the base object.
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        List resourceList = super.getRequestedResourceList(request);
        SearchMatchRequest searchMatchRequest = (SearchMatchRequest) request;
        // Entity side of every pair added below.
        String resourceId = makeResourceUid(table().fullObjectUid());
        String matchRuleSetId = searchMatchRequest.getMatchRuleSetUid();
        // An explicit rule set uid is converted to a resource uid as given, without checking that
        // it belongs to this table's base object. That check happens later, in
        // getMatchRuleSetName.
        if (matchRuleSetId != null) {
            String matchRuleSetUid = makeResourceUid(matchRuleSetId);
            resourceList.add(new SecureResource(matchRuleSetUid, resourceId));
        } else {
            // Without a rule set only a base object or a direct child of one is accepted. Any
            // other table fails with SIP-14140, carrying the table name and its parent's type.
            if (table().isBaseObject() || table().parentTable().getType().equals(TableType.BASE_OBJECT)) {
                try {
                    // Matching metadata is loaded on the base object before its rule sets are
                    // read.
                    table().baseObject().loadMatchingTable(getConnectionData());
                    // add all default match rule set on the base object into resource/entity pair so user only need 
                    // have access to any one of them does not require must have all.
                    List matchRuleSets = ReposMatchRuleSet.getMatchRuleSets(connectionData, table().baseObject());
                    Iterator iter = matchRuleSets.iterator();
                    while (iter.hasNext()) {
                        ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) iter.next();
                        // Only default rule sets become resources; non-default ones are not
                        // required when no rule set is named.
                        if (matchRuleSet.isDefault()) {
                            // Builds the rule set uid from the base object's physical name and the
                            // rule set name, then converts it to a resource uid.
                            String matchRuleSetUid = makeResourceUid(QuanotroObjectType.MATCH_RULE_SET
                                    .makeUid(QuanotroObjectType.makeQuanotroObjectName(table().baseObject()
                                            .getPhysicalName(), matchRuleSet.getName())));
                            resourceList.add(new SecureResource(matchRuleSetUid, resourceId));
                        }
                    }
                } catch (ReposException e) {
                    // Repository failures become runtime exceptions with the request attached as
                    // context.
                    throw SipRuntimeException.appendContext(request, e);
                }
            } else {
                throw new SipRuntimeException("SIP-14140", (Object) new String[] {
                        table().table().getPhysicalName(), table().parentTable().getType().toString() }, (Object) null);
            }
        }
        return resourceList;
    }



    /**
     * Runs one search-match request and returns the first page of matched records. It also returns
     * a search token when paging is on and matches were found. Steps run in a fixed order: load
     * match metadata, collect match names and values, call the match server, store the state, then
     * populate the response.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        SearchMatchRequest searchMatchRequest = (SearchMatchRequest) request;
        SearchMatchResponse searchMatchResponse = new SearchMatchResponse();
        // The backfill helper is created per request, because populateResponse and search both use
        // it.
        backfillUtil = new BackfillUtil(connectionData, "R", getUsername());

        // The condition reduces to: a base object, or a table whose parent is not a
        // cross-reference table. A child of a cross-reference table fails with SIP-14284.
        if (table().isBaseObject()
                || (!table().isBaseObject() && !(table().parentTable() instanceof ReposCrossReferenceTable))) {

            // first check params from the request
            try {
                // Match metadata must be loaded before the match columns are read on the next
                // lines.
                table().baseObject().loadMatchingTable(getConnectionData());

                // The state management check runs only when pending records are requested.
                if (searchMatchRequest.isIncludePending())
                    assertStateManagementEnabled(table().baseObject(), searchMatchRequest.getQuanotroObjectUid());
                // Must run before buildMatchColumnNameValueList, because match column validation
                // searches this list.
                boMatchColumns = ReposMatchColumn.getMatchColumns(connectionData, table().baseObject());

                // now prepare list of match columns and their value from request
                buildMatchColumnNameValueList(searchMatchRequest, getConnectionData());
                perfLog.debugLapTime("Validation");
                dataLog.start();

                // This value caps how many matches the server returns. With paging on it is the
                // full search limit, so later pages can draw from it. With paging off, a request
                // count that is zero, negative or above the limit falls back to the limit.
                // Example: limit 100, request 500 gives 100, request 20 gives 20.
                int recordsToReturn = getSearchLimit();
                if (searchMatchRequest.isDisablePaging()) {
                    recordsToReturn = searchMatchRequest.getRecordsToReturn();
                    if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit())
                        recordsToReturn = getSearchLimit();
                }
                // determine the ids to include based on match columns

                buildMatchResultTable(getConnectionData(), table().baseObject().getPhysicalName(),
                                      getMatchTypeName(searchMatchRequest.getMatchType()), getMatchRuleSetName(searchMatchRequest.getMatchRuleSetUid()), true, recordsToReturn);
                perfLog.start();
                // Search state is stored only when something matched, and the token is returned
                // only when paging is on. With no matches the response carries no token.
                if (matchedRowIds.size() > 0) {
                    String searchToken =
                        SearchResultManager.getInstance().addStateForSearchMatch(getConnectionData(),
                                                                                 matchedMapToString(matchedRowIds),
                                                                                 table().table().getPhysicalName(),
                                                                                 searchMatchRequest.getSortCriteria(),
                                                                                 searchMatchRequest.isIncludePending(),
                                                                                 getUsername());
                    if (!searchMatchRequest.isDisablePaging())
                        searchMatchResponse.setSearchToken(searchToken);
                }
                perfLog.debugLapTime("Status");
                // Loads the first page and, if asked, the total count, using matchedRowIds.
                populateResponse(getConnectionData(), searchMatchRequest, searchMatchResponse);
            } catch (SipException e) {
                // Checked exceptions from validation, the match call or data loading get the
                // request attached as context.
                throw SipRuntimeException.appendContext(request, e);
            }
        } else {
            throw new SipRuntimeException("SIP-14284", new String[] {
                    searchMatchRequest.getQuanotroObjectUid(), table().parentTable().getType().getTypeName() },
                                          request, null);
        }
        // Logged only on success, because every failure path above throws.
        perfLog.debugTotalTime();
        return searchMatchResponse;

    }

    /**
     * Get match type constant for the match call.
     * @param matchType
     * @return
     */
    private String getMatchTypeName(MatchType matchType) {
        // Maps the request's match type to the type string the match server takes. Any other
        // value, including null, falls through to "SEARCH", since equals on a constant with a null
        // argument is false.
        if (MatchType.AUTO.equals(matchType)) {
            return "FAUTO";
        } else if (MatchType.BOTH.equals(matchType)) {
            return "FBOTH";
        } else if (MatchType.INDEXSEARCH.equals(matchType)) {
            return "INDEXSEARCH";
        } else {
            return "SEARCH";
        }
    }

    /**
     * Gets the Match Rule Set Name from Match Rule Set URI
     * @param matchRuleSetUid
     * @return
     */
    private String getMatchRuleSetName(String matchRuleSetUid) {

        // Extracts the bare rule set name from a rule set uid. A null or empty uid is returned as
        // is, so the match server gets no rule set name. The object name may be "R" or "T|R"; in
        // the two-part form T must equal the base object's physical name, otherwise SIP-14249 is
        // thrown. Example: "T|R" on base object T returns "R". Zero parts or three or more parts
        // fail with SIP-14248.
        String matchRuleSetName;
        if (matchRuleSetUid == null || matchRuleSetUid.length() == 0) {
            return matchRuleSetUid;
        } else {
            matchRuleSetName = QuanotroObjectType.getQuanotroObjectName(matchRuleSetUid, QuanotroObjectType.MATCH_RULE_SET);

            StringTokenizer st = new StringTokenizer(matchRuleSetName, "|");

            ReposTable parentTable = table().baseObject();
            String boName = null;
            if (st.countTokens() == 1) {
                boName = parentTable.getPhysicalName();
            } else if (st.countTokens() == 2) {
                boName = st.nextToken();
                if (!boName.equals(parentTable.getPhysicalName()))
                    throw new SipRuntimeException("SIP-14249", new String[] { boName, parentTable.getPhysicalName() },
                                                  request, null);
            } else {
                throw new SipRuntimeException("SIP-14248", matchRuleSetUid, request, null);
            }
            // In the two-part case the table token was already consumed, so this returns the rule
            // set part. In the one-part case it returns the only token.
            return st.nextToken();
        }
    }

    /**
     * Populate the response obect from Cleanse call to prepare final results from match.
     * It sets the final recordcount and list of HUB records.
     * @param connectionData
     * @param request
     * @param response
     * @throws DataAccessException
     * @throws ReposException
     */
    private void populateResponse(                ConnectionData connectionData, SearchMatchRequest request, SearchMatchResponse response) throws DataAccessException,
                                                       ReposException {


        // there are records...
        if (matchedRowIds.size() > 0) {
            // Runs only when matches exist; otherwise only the message is set.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // The page size is clamped to the search limit in the same way whether or not paging
            // is disabled.
            int recordsToReturn = request.getRecordsToReturn();
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit())
                recordsToReturn = getSearchLimit();
            // When backfill is needed, a backfill-shaped query over the same match map and page
            // range is built first. Its SQL text is passed to the backfill helper before the main
            // records are loaded.
            if (BackfillUtil.isBackfillNeeded(connectionData)) {
                QueryCriteria queryCriteria =
                    buildQuery(connectionData, request.getSortCriteria(), table().table(),
                               table().table().getPrimaryKeyColumn().getPhysicalName(), matchedRowIds,
                               request.isIncludePending(), true);
                queryCriteria.setRecordRange(1, recordsToReturn);
                String sql = ((QueryCriteriaSelectStatement) queryCriteria).getSelectStatementBuilder().getSqlStatement();
                backfillUtil.executeBackfillWithSql(table().baseObject().getPhysicalName(),
                                                    table().baseObject().getPrimaryKey(), sql);
            }

            // Main query: all allowed package columns, plus the literal rule columns for each
            // match key.
            QueryCriteria queryCriteria =
                buildQuery(connectionData, request.getSortCriteria(), table().table(),
                           table().table().getPrimaryKeyColumn().getPhysicalName(), matchedRowIds,
                           request.isIncludePending(), false);

            // The count is taken before the record range is set, so it covers all matched rows,
            // not just the page.
            if (request.getReturnTotal()) {
                response.setRecordCount(new Integer(dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria)));
            }
            // The first response always starts at record 1; later pages come through search() with
            // the request's first record.
            queryCriteria.setRecordRange(1, recordsToReturn);


            List dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);
            
            // Records are labelled with the requested table's full uid.
            addRecordsToResponse(dataObjectList, response, table().fullObjectUid());

        } else {
            // no records
            log.debug("no records returned from search server");
        }

        // The count in the message is the number of records on this page, not the total.
        response.setMessage("The '" + SEARCH_MATCH_REQUEST + "' request was executed successfully - retrieved " +
                            response.getRecords().size() + " records");
    }

    /**
     * Cleanses the reocrd based on given mapping name and returns the cleansed record.
     * @param connectionData
     * @param inputRecord
     * @param mappingName
     * @return
     * @throws SipException
     */
    private Record cleanseRecord(ConnectionData connectionData, Record inputRecord,
                                 String mappingName) throws SipException {
        // create input map from input record
        Map inputs = createInputMap(inputRecord);
        // cleanse data
        Map outputs = CleansePutProcessor.cleanseData(connectionData, inputs, mappingName);
        // create record from output
        return createRecordFromMap(outputs);
    }

    /**
     * Creates input map from input record.
     * @param inputRecord
     * @return
     */
    private Map
        createInputMap(                               Record inputRecord) {
        // Fields with a null or blank name are skipped and names are trimmed. If two fields trim
        // to the same name, the later value replaces the earlier one.
        Map inputs = new HashMap();
        // for each input record, add column name and value to map
        for (Iterator iterator = inputRecord.getFields().iterator(); iterator.hasNext();) {
            Field dataField = (Field) iterator.next();
            String columnName = dataField.getName();
            // ignore cleanse columns that are empty
            if (columnName != null && !columnName.trim().equals("")) {
                columnName = columnName.trim();
                Object value = dataField.getValue();
                inputs.put(columnName, value);
            }
        }
        return inputs;
    }

    /**
     * Creates hub record from cleanse outputs.
     * @param outputs
     * @return
     */
    private Record createRecordFromMap(                                 Map outputs) {
        // Each cleanse output entry becomes one field, in the map's iteration order, with its
        // value unchanged.
        Record record = new Record();
        Set entrySet = outputs.entrySet();
        for (Iterator outputIterator = entrySet.iterator(); outputIterator.hasNext();) {
            Map.Entry entry = (Map.Entry) outputIterator.next();
            Field dataField = new Field();
            dataField.setName((String) entry.getKey());
            dataField.setValue(entry.getValue());
            record.setField(dataField);
        }
        return record;
    }




    /*
     * Calls the match operation on the cleanse server and stores the matched row ids.
     */
    private void buildMatchResultTable(ConnectionData connectionData, String baseObjectPhysicalName,
                                       String matchType, String matchRuleSetName, boolean isSecurityEnabled, int recordsToReturn) {
        // An empty or null name list means neither the match fields nor any record produced a
        // match column. The request then fails with SIP-14184 before any server call.
        if (matchColumnNameList != null && !matchColumnNameList.equals( "")) {
        try {
            // Looks up the match server address from the connection data, passing two true flags.
            String serverUrl = ServerUtil.getCleanseMatchUrl(connectionData,true, true);
            InteractCleanseClient client = new InteractCleanseClient(serverUrl);
            // The cast requires the connection to be an AbstractConnectionData, since the database
            // type, user name and password are read from it.
            AbstractConnectionData data = (AbstractConnectionData) connectionData;
            ReposDatabase database = data.getConnectedDatabaseInfo();
            // dataLog is stopped and perfLog restarted so the next lap measures only the server
            // call.
            dataLog.stop();
            perfLog.start();
            // The server gets the database connection details, the user's key, the base object,
            // the rule set, the match cap and the two parallel lists. The security flag is sent as
            // 1 or 0, and process always passes true. The returned map replaces any earlier
            // matchedRowIds.
            matchedRowIds =
                client.match(connectionData, data.getDatabaseType().getBaseName(), database.getHostname(),
                             database.getDatabaseServerName(), connectionData.getDatabaseName(),
                             connectionData.getConnectionPort(), connectionData.getConnectionUrl(),
                             connectionData.getDatabaseId(), connectionData.getConnectionProperties(),
                             data.getDatabaseUserName(), data.getConnectingPassword(),
                             connectionData.getConnectedUser().getPrimaryKey(), baseObjectPhysicalName, matchRuleSetName,
                             recordsToReturn, matchColumnNameList, matchColumnValueList, 
                             isSecurityEnabled ? 1 : 0, matchType);
            perfLog.debugLapTime("Cleanse Server");
            dataLog.start();
        } catch (ReposException e) {
            // Repository errors and unexpected exceptions both map to SIP-10090; cleanse errors
            // map to SIP-10226. Each keeps the cause.
            throw new SipRuntimeException("SIP-10090", null, request, e);
        } catch (CleanseException e) {
            throw new SipRuntimeException("SIP-10226", null, request, e);
        } catch (Exception e) {
            log.debug("Unknown Exception");
            throw new SipRuntimeException("SIP-10090", null, request, e);
        }
        }
        else
            throw new SipRuntimeException("SIP-14184") ;
    }

    /**
     * Builds the query for one set of match results. For backfill, the select list is the primary
     * key aliased as ROWID_OBJECT plus any allowed columns named in the sort criteria. Otherwise
     * it is every allowed column, plus per-key literal columns. Each match key becomes its own
     * SELECT, and the SELECTs are joined with UNION. Pending filtering, backfill join criteria and
     * ORDER BY are added to the outer builder.
     */
    protected QueryCriteria buildQuery(                                               ConnectionData connectionData, String sortCriteria, ReposTable pkg, String primaryKeyColName, Map matchedRowIds, boolean includePending, boolean forBackfill) {
        List<Column> columnsList = new ArrayList<>();
        //to check that atleast rowid is there.
        if (forBackfill) {
            // The alias gives backfill SQL a fixed ROWID_OBJECT column regardless of the table's
            // own primary key name.
            columnsList.add(new SimpleColumn(pkg.getPhysicalName(), primaryKeyColName, "ROWID_OBJECT"));
            List allowedColumnList = getAllowedPackageColumnsList(pkg, false);
            // A table with no allowed columns fails with SIP-18026 in every branch, using the
            // request's object uid.
            if (allowedColumnList.isEmpty()) {
                throw new SipRuntimeException("SIP-18026",
                                              ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(),
                                              request, null);
            }
            //find if sort fields present in BO columns
            if (sortCriteria != null) {
                //lets make %sortCriteria uppercase, tokenized to itokens and find in the columns sets. If found include them
                String[] sortStrings = sortCriteria.toUpperCase().split("[\\s,]");
                Arrays.sort(sortStrings);

                for (Iterator iterator = allowedColumnList.iterator(); iterator.hasNext(); ) {
                
                    String columnName = (String) iterator.next();
                    // ROWID_OBJECT is skipped because the aliased key column already covers it. A
                    // binarySearch result above -1 means the column name is one of the sort
                    // tokens.
                    if(!columnName.toUpperCase().equals("ROWID_OBJECT") && (Arrays.binarySearch(sortStrings, columnName.toUpperCase()) > -1)) {
                        columnsList.add(new SimpleColumn(pkg.getPhysicalName(), columnName));
                    }
                }
            }
        } else { 
        // Outside backfill, every allowed package column is selected in the list's order.
        List allowedColumnList = getAllowedPackageColumnsList(pkg, false);
        if (allowedColumnList.isEmpty()) {
            throw new SipRuntimeException("SIP-18026", ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(),
                                          request, null);
        }
        for (Iterator iterator = allowedColumnList.iterator(); iterator.hasNext();) {
            String columnName = (String) iterator.next();
            {
                columnsList.add(new SimpleColumn(pkg.getPhysicalName(), columnName));
            }
        }
        }
        // create select
        SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();

        // build where clause from list of ids (if there are ids to search on)
        Iterator k = (matchedRowIds.keySet()).iterator();
        if (k.hasNext()) {
            buildSelectStatement((String) k.next(), selectStatement, pkg, primaryKeyColName, columnsList, forBackfill,
                                 matchedRowIds);

            while (k.hasNext()) {
                SelectStatementBuilder unionStatement = getConnectionData().createSelectStatementBuilder();
                buildSelectStatement((String) k.next(), unionStatement, pkg, primaryKeyColName, columnsList,
                                     forBackfill, matchedRowIds);
                selectStatement.addUnion(unionStatement);
            }
        } else {
            // match result is empty, so put in a query that returns no rows
            String[] emptyInList = { "''" }; //IN ( "")            
            selectStatement.getWhereClause().addInComparison(new SimpleColumn(pkg.getPhysicalName(),
                                                                              primaryKeyColName), emptyInList);
            selectStatement.addToFromList(pkg.getPhysicalName());
            // add allowed columns to select list
            List allowedColumnList = getAllowedPackageColumnsList(pkg, false);
            if (allowedColumnList.size() > 0) {
                SimpleColumn[] columns = new SimpleColumn[allowedColumnList.size()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = new SimpleColumn(pkg.getPhysicalName(), (String) allowedColumnList.get(i));
                }
                selectStatement.addToSelectList(columns);
            } else {
                throw new SipRuntimeException("SIP-18026", ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(),
                                              null, null);
            }
        }

        // if pending records are not allowed, include only active records
        if (!includePending && table().baseObject().isStateManagementEnabled()) {
            selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatement.getWhereClause().addNumericComparison(new SimpleColumn(pkg.getPhysicalName(),
                                                                                   "HUB_STATE_IND"),
                                                                  ComparisonOperator.EQUALS,
                                                                  HubStateIndicator.ACTIVE.getBigIntegerValue());
        }
        //add criteria for backfills
        if (forBackfill) {
            // Backfill joins the base object on package key = base object ROWID_OBJECT. It keeps
            // rows whose CM_DIRTY_IND, passed through NULLTEST with 0, equals 1.
            selectStatement.addToFromList(table().baseObject().getPhysicalName());
            selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatement.getWhereClause().addColumnComparison(new SimpleColumn(pkg.getPhysicalName(),
                                                                                  primaryKeyColName),
                                                                 ComparisonOperator.EQUALS,
                                                                 new SimpleColumn(table().baseObject().getPhysicalName(),
                                                                                  "ROWID_OBJECT"));
            selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatement.getWhereClause().addNumericComparison(new FunctionColumn(Function.NULLTEST,
                                                                                     new Object[] { new SimpleColumn(table().baseObject()
                                                                                                                     .getPhysicalName(),
                                                                                                                     "CM_DIRTY_IND"),
                                                                                                    new Integer(0) }),
                                                                  ComparisonOperator.EQUALS, new Integer(1));
        }

        // apply sort criteria(if specified)
        if (sortCriteria != null) {
            String orderBy = buildOrderByClause(sortCriteria, pkg);
            if (orderBy.length() > 0) {
                selectStatement.addOrderByClause(orderBy);
            }
        }

        log.debug("Built query: " + selectStatement.getSqlStatement());

        // Wrapped in QueryCriteriaSelectStatement so callers can cast back to read the SQL text,
        // as the backfill steps do.
        return new QueryCriteriaSelectStatement(selectStatement);
    }


    /**
     * Filters the sort text against a whitelist: the allowed package columns plus ROWID_OBJECT,
     * RULE_NUMBER, RULESET_NAME and DEFINITE_MATCH_IND. Each comma-separated item must be a column
     * name, optionally followed by ASC or DESC in any case. Longer items, unknown directions and
     * unknown columns are dropped. Example: with NAME allowed, "name desc, foo, city up" gives
     * "name DESC".
     */
    private String buildOrderByClause(String sortCriteria, ReposTable pkg) {
        List allowedColumnList = new ArrayList(getAllowedPackageColumnsList(pkg, false));
        allowedColumnList.addAll(Arrays.asList("ROWID_OBJECT", "RULE_NUMBER", "RULESET_NAME", "DEFINITE_MATCH_IND"));
        StringBuilder orderBy = new StringBuilder();
        for (String item : sortCriteria.split(",")) {
            String[] parts = item.trim().split("\\s+");
            // Items with more than two words, or a second word other than ASC or DESC, are skipped
            // entirely.
            if (parts.length > 2 || (parts.length == 2 && !parts[1].equalsIgnoreCase("ASC")
                    && !parts[1].equalsIgnoreCase("DESC")))
                continue;
            for (Iterator iterator = allowedColumnList.iterator(); iterator.hasNext();) {
                String columnName = (String) iterator.next();
                if (columnName.equalsIgnoreCase(parts[0])) {
                    // The comma separator is written only between accepted items, so skipped items
                    // leave no empty slots.
                    if (orderBy.length() > 0)
                        orderBy.append(", ");
                    // The column is written as the caller typed it; only the direction is
                    // uppercased.
                    orderBy.append(parts[0]);
                    if (parts.length == 2)
                        orderBy.append(' ').append(parts[1].toUpperCase());
                    // Stops at the first whitelist hit, so each item is written at most once.
                    break;
                }
            }
        }
        return orderBy.toString();
    }

    /**
     * Adds one SELECT for a single match-result key, filtering the primary key with an IN list of
     * that key's ids. The key is split on '-'. The first part goes out as literal RULE_NUMBER and
     * the last part as DEFINITE_MATCH_IND. The key is expected to have at least three parts.
     */
    private void buildSelectStatement(                                      String key, SelectStatementBuilder selectStatement, ReposTable pkg, String primaryKeyColName, List<Column> columnsList, boolean forBackfill, Map matchedRowIds) {
            // The key's value is the '~'-joined row id list, which becomes the IN list for the
            // primary key.
            String[] ids = ((String) matchedRowIds.get(key)).split("~");
            String[] separatedKeys = key.split("-");
            selectStatement.getWhereClause().addInComparison(new SimpleColumn(pkg.getPhysicalName(),
                                                                              primaryKeyColName), ids);
            // Each SELECT in the union names the same table and the same shared column list.
            selectStatement.addToFromList(pkg.getPhysicalName());

            for (Iterator iterator2 = columnsList.iterator(); iterator2.hasNext();) {
                Column column = (Column) iterator2.next();
                selectStatement.addToSelectList(column);
            }
            // Backfill SELECTs carry only the key and sort columns, so the literal rule columns
            // are added only for normal loads.
            if (!forBackfill) {
                if (separatedKeys[0] != null && separatedKeys[0].length() > 0) {
                    LiteralColumn ruleNumberColumn = new LiteralColumn(separatedKeys[0], "RULE_NUMBER");
                    selectStatement.addToSelectList(ruleNumberColumn);
                }
                // The middle parts are rejoined with '-', so rule set names containing '-' survive
                // the split. Example: key "3-MY-SET-Y" splits into 3, MY, SET and Y, giving
                // RULE_NUMBER 3, RULESET_NAME "MY-SET" and DEFINITE_MATCH_IND "Y".
                if (separatedKeys[1] != null && separatedKeys[1].length() > 0) {
                    String matchSetName = "";                
                    { 
                        for (int i = 1; i < separatedKeys.length-1; i++) {
                            matchSetName = matchSetName + separatedKeys[i];
                            if (i < separatedKeys.length-2)
                                matchSetName = matchSetName + "-";
                        }
                    }
                    LiteralColumn matchSetNameColumn = new LiteralColumn(matchSetName, "RULESET_NAME");
                    selectStatement.addToSelectList(matchSetNameColumn);
                }
                if (separatedKeys[separatedKeys.length-1] != null && separatedKeys[separatedKeys.length-1].length() > 0) {
                    LiteralColumn AutomegeColumn = new LiteralColumn(separatedKeys[separatedKeys.length-1], "DEFINITE_MATCH_IND");
                    selectStatement.addToSelectList(AutomegeColumn);
                }
            }
        }
    

    /**
     * Builds the parallel name and value lists sent to the match server and stores them in the two
     * fields. Explicit match fields go in first, then the values derived from each record. A match
     * column can therefore appear more than once, once per source.
     */
    private void buildMatchColumnNameValueList(                               SearchMatchRequest request, ConnectionData connectionData) throws SipException {
        StringBuffer columnNameListBuf = new StringBuffer();
        StringBuffer columnValueListBuf = new StringBuffer();
        // Match columns named in the request limit which columns records may fill. Without any,
        // every base object match column applies.
        List matchColumnList = getMatchColumnList(request);

        // process matchFields    
        Iterator it = request.getMatchColumnFields().iterator();
        while (it.hasNext()) {
            Field matchColumnValue = (Field) it.next();
            // The field name is treated as a match column uid and must resolve to one of the base
            // object's match columns.
            ReposMatchColumn matchColumn = validateMatchColumn(matchColumnValue.getName());
            String matchColumnName = matchColumn.getPhysicalName();
            String value = convertFieldValue(matchColumnValue.getValue());

            addNameAndValue(matchColumnName, value, columnNameListBuf, columnValueListBuf);
        }

        //process records
        Map requestPackageColumnNameMap = new HashMap();
        getPackageColumnNameMapping(table().table(), requestPackageColumnNameMap);

        // process  records
        it = request.getRecordsToMatch().iterator();
        // need to cleanse record if record is from a mapping
        while (it.hasNext()) {
            Record record = (Record) it.next();
            String matchUid = record.getQuanotroObjectUid();
            String recordObjectName = table().baseObject().getPhysicalName();
            Map recordPackageColumnNameMap = requestPackageColumnNameMap;

            // A record with its own uid may come from another package, a base object or a mapping,
            // which changes both the object name and the column map used below.
            if (matchUid != null && !matchUid.trim().equals("")) {

                SifTable recordTable = SifTable.create(connectionData, record.getQuanotroObjectUid(), supportsRemotePackage());
                String matchObjectName = QuanotroObjectType.getQuanotroObjectName(recordTable.fullObjectUid());

                if (recordTable.isPackage() || recordTable.isBaseObject()) {
                    recordObjectName = recordTable.baseObject().getPhysicalName();
                    // A different package gets its own column map, because its column names can
                    // differ from the requested table's.
                    if (!matchObjectName.equals(table().table().getPhysicalName())) {
                        //create new column mapping as different package
                        recordPackageColumnNameMap = new HashMap();
                        getPackageColumnNameMapping(recordTable.table(), recordPackageColumnNameMap);
                    }
                } else if (recordTable.isMapping()) {

                    // A mapping record is cleansed first. Its object name is the parent of the
                    // mapping's target staging table, and the column map is set to null because
                    // cleansed field names are used directly.
                    record = cleanseRecord(connectionData, record, matchObjectName);

                    Mapping mapping =
                        getMapping(connectionData, matchObjectName);

                    String targetTableRowid = mapping.getTargetTableRowid();
                    ReposStagingTable targetTable =
                        (ReposStagingTable) ReposTable.getTableByRowId(connectionData,
                                                                       targetTableRowid);
                    targetTable.loadParentTable(connectionData);
                    recordObjectName = targetTable.getParentTable().getPhysicalName();
                    recordPackageColumnNameMap = null;
                } else {
                    // Any other object type fails with SIP-14183, giving the type name and uid.
                    throw new SipRuntimeException("SIP-14183",
                                                  QuanotroObjectType.getQuanotroObjectType(recordTable.fullObjectUid()).getTypeName(),
                                                  recordTable.fullObjectUid());
                }

            }

            // process each field in the record, store in a map which has <key:columnname, value:value>
            HashMap fieldNameValueMap = new HashMap();
            Field field;
            Collection dataFields = record.getFields();
            for (Iterator fieldIterator = dataFields.iterator(); fieldIterator.hasNext();) {
                field = (Field) fieldIterator.next();
                // Names are trimmed and uppercased to match the map keys built by
                // getPackageColumnNameMapping. Fields with no mapped column are dropped.
                String fieldName = field.getName().trim().toUpperCase();
                Object fieldValueObject = field.getValue();
                String fieldValue = convertFieldValue(fieldValueObject);
                if (recordPackageColumnNameMap == null) {
                    // no column mapping for cleansed records, field names are used as they are
                    fieldNameValueMap.put(fieldName, fieldValue);
                } else {
                    String boColumnName = (String) recordPackageColumnNameMap.get(fieldName);
                    if (boColumnName != null)
                        fieldNameValueMap.put(boColumnName, fieldValue);
                }
            }
            //process names and value that match to match column uids
            HashMap matchColumnToFieldValueMap = new HashMap();
            fillMatchColumnValue(connectionData, recordObjectName, fieldNameValueMap, matchColumnList,
                                 matchColumnToFieldValueMap);
            //now add to list for cleanse call
            int size = matchColumnToFieldValueMap.size();
            String[] matchColumnNames = new String[size];
            StringBuffer[] values = new StringBuffer[size];
            matchColumnToFieldValueMap.keySet().toArray(matchColumnNames);
            matchColumnToFieldValueMap.values().toArray(values);
            for (int s = 0; s < size; s++)
                addNameAndValue(matchColumnNames[s], values[s], columnNameListBuf, columnValueListBuf);
        }
        // Read by buildMatchResultTable, which rejects an empty name list.
        this.matchColumnNameList = columnNameListBuf.toString();
        this.matchColumnValueList = columnValueListBuf.toString();
    }


    //conver field value to string so that we can handle date
    private String convertFieldValue(                    Object fieldValueObject) {
        // Strings pass through and numbers use toString. Dates are formatted in the US locale with
        // the pattern from the internal DATE_FORMAT property. Null and any other type give null,
        // which becomes an empty value slot.
        String fieldValue = null;
        if (fieldValueObject != null) {
            if (fieldValueObject instanceof String) {
                fieldValue = (String) fieldValueObject;
            } else if (fieldValueObject instanceof Number) {
                fieldValue = fieldValueObject.toString();
            } else if (fieldValueObject instanceof Date) {
                Date date = (Date) fieldValueObject;
                String ludFormat =
                    AppProperties.getInstance("internal").getProperty("com.torsanor.cmx.server.api" + ".DATE_FORMAT");
                SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat, Locale.US);
                fieldValue = dateFormat.format(date).toString();
            }
        }
        return fieldValue;
    }

    /**
     * The name always gets its '~', and so does the value slot even when the value is null, which
     * keeps both lists the same length. Example: NAME with a null value adds "NAME~" and "~".
     */
    private void addNameAndValue(                        String matchColumnName, Object value, StringBuffer columnNameListBuf, StringBuffer columnValueListBuf) {
        columnNameListBuf.append(matchColumnName);
        columnNameListBuf.append('~');
        if(value!=null)
        columnValueListBuf.append(DataLayerUtil.prepareDataValueForPutCall(value.toString()));
        columnValueListBuf.append('~');
        }


    /**
     * With no match column uids, this returns the shared boMatchColumns list itself. Otherwise it
     * returns each uid validated into a match column, in request order; the first invalid uid
     * throws.
     */
    private List getMatchColumnList(         SearchMatchRequest request) {

        if (request.getMatchColumnUids() == null || request.getMatchColumnUids().size() == 0)
            return boMatchColumns;
        else {
            List list = new ArrayList();

            //now process matchfields and validate/convert to match column
            for (Iterator it = request.getMatchColumnUids().iterator(); it.hasNext();) {
                String matchColumnUid = (String) it.next();
                ReposMatchColumn column = validateMatchColumn(matchColumnUid);
                list.add(column);
            }
            return list;
        }
    }

    /**
     * Resolves a match column uid to one of the base object's match columns. The name may be "C"
     * or "T|C"; in the two-part form T must equal the base object's physical name, otherwise
     * SIP-14255 is thrown.
     */
    private ReposMatchColumn validateMatchColumn(                 String matchColumnUid) {
        String matchColumnName = QuanotroObjectType.getQuanotroObjectName(matchColumnUid, QuanotroObjectType.MATCH_COLUMN);
        StringTokenizer stringTokenizer = new StringTokenizer(matchColumnName, "|");
        // validate matchColumnNames
        if (stringTokenizer.countTokens() == 2) {
            String tableName = stringTokenizer.nextToken();
            if (!tableName.equals(table().baseObject().getPhysicalName())) {
                throw new SipRuntimeException("SIP-14255", new Object[] { matchColumnUid,
                                                                          table().baseObject().getPhysicalName() },
                                              request, null);
            }
        }

        // Takes the next token: the column part when the table token was consumed, otherwise the
        // only token.
        matchColumnName = stringTokenizer.nextToken();
        // validate column name and convert to match column
        ReposMatchColumn column = null;
        // The lookup matches physical names exactly and case-sensitively. A miss fails with
        // SIP-14253.
        for (int i = 0; i < boMatchColumns.size(); i++) {
            ReposMatchColumn c = (ReposMatchColumn) boMatchColumns.get(i);
            if (c.getPhysicalName().equals(matchColumnName)) {
                column = c;
                break;
            }
        }

        if (column == null) {
            throw new SipRuntimeException("SIP-14253", new Object[] { matchColumnName,
                                                                      table().baseObject().getPhysicalName() }, null,
                                          null);
        }
        return column;
    }

    /**
     * Fills the map with trimmed, uppercased package column names as keys. Each value is the
     * parent column's name in the same form, or the column's own name when it has no parent. A
     * repository error while reading the parent is ignored and treated as no parent.
     */
    private void getPackageColumnNameMapping(           ReposTable reposTable, Map columnNameSet) {
        List packageColumns = reposTable.getColumns();
        int numColumns = packageColumns.size();
        for (int i = 0; i < numColumns; i++) {
            ReposColumn column = (ReposColumn) packageColumns.get(i);
            ReposColumn parentColumn = null;
            try {
                parentColumn = column.getParentColumn();
            } catch (ReposException e1) {

            }

            String columnName = column.getPhysicalName().trim().toUpperCase();

            if (parentColumn == null) {
                columnNameSet.put(columnName, columnName);
            } else {
                String parentColumnName = parentColumn.getPhysicalName().trim().toUpperCase();
                columnNameSet.put(columnName, parentColumnName);
            }
        }

    }

    /**
     * For each match column, gathers values from the record's fields. This happens only when the
     * record's base object equals, ignoring case, the column's source table or its owning table's
     * parent. Source column values are appended in order, and each is followed by a space when the
     * column has several sources. Example: FIRST=Ann, LAST=Lee gives "Ann Lee ". Missing sources
     * are skipped, and a column with no values gets no entry.
     */
    private void fillMatchColumnValue(                      ConnectionData connectionData, String recordBaseObjectName, HashMap fieldNameValueMap, List matchColumnList, Map matchColumnToFieldValueMap) throws ReposException {

        //loop thru match columns to get names and value and then form cleanse params (names and value)         
        int size = matchColumnList.size();
        for (int i = 0; i < size; i++) {

            ReposMatchColumn reposMatchColumn = (ReposMatchColumn) matchColumnList.get(i);
            // determine which table this source columns come from             
            String matchColumnName = reposMatchColumn.getPhysicalName();
            String parentTableName = reposMatchColumn.getOwningTable().getParentTable().getPhysicalName();
            ReposTable sourceTable = 
                ReposFactory.getMatchColumnSourceTable(connectionData, reposMatchColumn);
            String sourceTableName = sourceTable.getPhysicalName();
            if (recordBaseObjectName.equalsIgnoreCase(sourceTableName) ||
                recordBaseObjectName.equalsIgnoreCase(parentTableName))
                
            {
                // for each column in match columns get its name and see if same is in record input
                // if so find the value for the column
                List sourceColumnList = reposMatchColumn.getSourceColumns();
                int numSourceColumns = sourceColumnList.size();
                for (int j = 0; j < numSourceColumns; j++) {
                    ReposMatchColumnSourceColumn sourceColumn =
                        (ReposMatchColumnSourceColumn) sourceColumnList.get(j);
                    /* get column corresponding to source column */
                    ReposColumn column =
                        sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
                    String columnName = column.getPhysicalName();
                    // The field map keys were uppercased, so the lookup finds only source column
                    // names already in that form.
                    String value = (String) fieldNameValueMap.get(columnName);
                    if (value != null) {
                        StringBuffer buffer =
                            (StringBuffer) matchColumnToFieldValueMap.get(matchColumnName);
                        if (buffer == null) {
                            buffer = new StringBuffer();
                            matchColumnToFieldValueMap.put(matchColumnName, buffer);
                        }
                        buffer.append(value);
                        if (numSourceColumns > 1) {
                            buffer.append(" ");
                        }
                    }
                    
                }
            }
        }
    }
    

    @Override
    public RecordsProvider search(                      ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response) {
        // Serves a later page from stored match state. The stored query text is split on '~' into
        // three parts: the object uid, the match string and the include-pending flag.
        // matchedMapToString replaced '~' in the ids with '|', which is why the match string
        // survives this split.
        this.request = request;
        try {
            // The given connection is adopted only when this instance has none yet, because search
            // can run without process having set one.
            if (this.getConnectionData() == null && connectionData != null)
                this.connectionData = (AbstractConnectionData) connectionData;
            ReposSearchResultStateDataObject dataObject = getDataObject(request);
            this.backfillUtil = this.backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
            // With no stored state, the response is returned without any records added.
            if (dataObject != null) {
                String sortCriteria = dataObject.getSorting();
                StringTokenizer packageAndMatchedRows =
                    new StringTokenizer(new String(dataObject.getQuery()), "~");
                String objectUid = packageAndMatchedRows.nextToken();
                SifTable table = SifTable.create(connectionData, objectUid, supportsRemotePackage());
                String resultMatchedRowIdsStr = packageAndMatchedRows.nextToken();
                String includePendingStr = packageAndMatchedRows.nextToken();
                // Any flag text other than "true", in any case, reads as false.
                boolean includePending = Boolean.parseBoolean(includePendingStr);
                String primaryKeyColName = table.table().getPrimaryKeyColumn().getPhysicalName();
                int recordsToReturn = request.getRecordsToReturn();
                // The page size is clamped to the search limit just as in populateResponse.
                if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit())
                    recordsToReturn = getSearchLimit();

                if (BackfillUtil.isBackfillNeeded(connectionData)) {
                    //need second call for backfillutil to do their stuff
                    QueryCriteria queryCriteria =
                        buildQuery(connectionData, sortCriteria, table.table(), primaryKeyColName,
                                   stringToMatchedMap(resultMatchedRowIdsStr), includePending, true);
                    // Pages start at the request's first record, whereas the initial response
                    // always starts at 1.
                    queryCriteria.setRecordRange(request.getFirstRecord(), recordsToReturn);
                    String sql =
                        ((QueryCriteriaSelectStatement) queryCriteria).getSelectStatementBuilder().getSqlStatement();
                    // The backfill call uses this instance's table() for the base object and key,
                    // while the query itself uses the table rebuilt from the stored uid.
                    backfillUtil.executeBackfillWithSql(table().baseObject().getPhysicalName(),
                                                        table().baseObject().getPrimaryKey(), sql);
                }
                QueryCriteria queryCriteria =
                    buildQuery(connectionData, sortCriteria, table.table(), primaryKeyColName,
                               stringToMatchedMap(resultMatchedRowIdsStr), includePending, false);
                queryCriteria.setRecordRange(request.getFirstRecord(), recordsToReturn);
                //loadDataObjects
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                List dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);
                // Records are labelled with the uid read from the stored state.
                addRecordsToResponse(dataObjectList, response, table.fullObjectUid());
            }
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(request, e);
        }
        return response;

    }
    @Override
    protected String getRequestName() {       
        return SEARCH_MATCH_REQUEST;
    }



    private String matchedMapToString(          Map matchedMap) {
        // Serializes the match map for storage. Entries are separated by tab, key and ids by
        // carriage return, and '~' in the ids becomes '|' so search() can split the stored query
        // on '~'. Example: {"1-S-Y": "a~b"} gives "1-S-Y\ra|b". Entry order follows the map's
        // iteration order.
        String returnedString = "";
        Iterator i = matchedMap.keySet().iterator();
        boolean first = true;
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) matchedMap.get(key);
            value = value.replace('~', '|');
            if (first) {
                returnedString = returnedString + key + '\r' + value;

                first = false;
            } else
                returnedString = returnedString + '\t' + key + '\r' + value;
        }
        return returnedString;
    }

    private Map stringToMatchedMap(                  String matchedString) {
        // Reverses matchedMapToString: splits on tab, strips one leading comma from each entry,
        // splits on carriage return, trims, and turns '|' back into '~'. An empty input gives an
        // empty map, which makes buildQuery produce a query that returns no rows.
        Map resultMatchedRowIds = new HashMap();                
         log.debug("resultMatchedRowIdsStr " + matchedString);    
        char[] tabChar = {'\t' };
        StringTokenizer keyValueListTokenizer = new StringTokenizer(matchedString ,new String(tabChar));
        while(keyValueListTokenizer.hasMoreTokens()){
        String keyValueStr= keyValueListTokenizer.nextToken(); 
        log.debug("keyValueStr " + keyValueStr);  
        if (keyValueStr.startsWith(","))
            keyValueStr = keyValueStr.substring(1);
    
        char[] separator2 = {'\r' };
        StringTokenizer keyValueTokenizer = new StringTokenizer(keyValueStr,new String(separator2));            
            String key = keyValueTokenizer.nextToken().trim();
            log.debug("key " + key);
            String value = keyValueTokenizer.nextToken().trim();
            value = value.replace('|','~');
            resultMatchedRowIds.put(key,value);
            }
        return resultMatchedRowIds;
    }
    
    

}
