/*
 * Fetches the match candidates for one record from Merge.getMatchedRecords and turns each returned
 * row into a Record. The process method serves a direct request. It takes the table and row id
 * from the processor's context, can register paging state with SearchResultManager, and can report
 * a total. The search method serves a page request instead, rebuilding the table, row id, sort
 * criteria and hub states from a "~"-separated query string. Both run the same backfill check,
 * re-query when backfill ran, and then share getMatchedRecords. That method drops hidden and
 * internal columns, filters rows by hub state and adds MATCH_RULE and MATCH_RULE_UID fields built
 * by getRuleUid.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Retrieve the recommended matches for a record, based on the specified match rule.
 *
 */
public class GetMatchedRecordsProcessor extends SearchProcessorAdaptor {

    /**
     * Phase timer. process restarts it after the Validation and Data laps, so each lap measures
     * only its own phase.
     */
    private SifPerformanceLogger perfLog =
            new SifPerformanceLogger("quanotro.performance.sif.GetMatchedRecords");

    /**
     * The name of this request.
     */
    public static final String GET_MATCHED_RECORDS_REQUEST = "getMatchedRecords";

    /**
     *
     * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest baseRequest) {

        // start timer
        perfLog.start();

        // A request of any other type fails this cast with ClassCastException, since no instanceof
        // check is made here.
        GetMatchedRecordsRequest request = (GetMatchedRecordsRequest) baseRequest;

        // The backfill helper is stored in a field and built for the current connection and user;
        // search replaces it with its own instance.
        this.backfillUtil = new BackfillUtil(
                connectionData, "R", getUsername());

        // if state management specifed as input optional field, assert it is enabled for this object \u2014
        // we should still do this here even though it's been done before since this could be built using the the java request builder classes
        if (request.getRecordStates().size() > 0)
            assertStateManagementEnabled(table().baseObject(), request.getQuanotroObjectUid());

        // get the unique id from the record (rowid for all primary key info)
        String rowid = table().rowid();

        try {
            int recordsToReturn = request.getRecordsToReturn();
            // The page size is clamped to the search limit. For example, with a limit of 100, a
            // request for 0 or 500 rows asks for 100, and a request for 25 stays at 25.
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit())
                recordsToReturn = getSearchLimit();

            // stop timer - validation
            perfLog.debugLapTime("Validation");
            // Restarted so the next lap covers only data collection.
            perfLog.start();

            // Get the Results from Merge
            QueryResult result = Merge.getMatchedRecords(getConnectionData(), table(), rowid, 1, recordsToReturn,
                request.isReturnTotal(), request.getSortCriteria(), true);
            // Becomes true once any backfill call below returns true; the |= keeps it true for the
            // rest of the rows.
            boolean reload = false;

            // Backfill is tried only when the connection reports it is needed and the table is the
            // ultimate base object; otherwise the first result is used as is.
            if (BackfillUtil.isBackfillNeeded(connectionData) && table().isUltimateBaseObject()) {
                Iterator iter = result.getData().iterator();
                while (iter.hasNext()) {
                    ObjectDataObject dataObject = (ObjectDataObject) iter.next();
                    // For a base object, the whole row is handed over; for any other table, only
                    // the primary key value read from the row is.
                    if (table().isBaseObject()) {
                        reload |= backfillUtil.executeBackfillFromBoRecord(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), dataObject);
                    }
                    else {
                        // If primaryKeyColumn throws SipException, the lookup falls back to
                        // ROWID_OBJECT.
                        String primaryKeyColumn = "ROWID_OBJECT";
                        try {
                            primaryKeyColumn = table().primaryKeyColumn(true);
                        } catch (SipException e) {
                        } // value already set

                        String rowidObject = (String) dataObject.getColumnObject(primaryKeyColumn);
                        reload |= backfillUtil.executeBackfillFromBo(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), rowidObject);
                    }
                }
            }

            // The query is repeated with the same arguments after backfill starts, so the response
            // reflects the backfilled data rather than the first result.
            if (reload) {
                backfillUtil.startBackfill();
                result = Merge.getMatchedRecords(getConnectionData(), table(), rowid, 1, recordsToReturn,
                    request.isReturnTotal(), request.getSortCriteria(), true);
            }

            // stop timer - data collection
            perfLog.debugLapTime("Data");
            perfLog.start();


            // Create the Response
            GetMatchedRecordsResponse response = new GetMatchedRecordsResponse();
            
            // Unless paging is disabled, the query inputs (row id, physical table name, sort
            // criteria, record states and user) are registered, and the returned token lets later
            // pages be fetched.
            if (!request.isDisablePaging()) {
                // add the result set to the manager
                String searchToken = SearchResultManager.getInstance().addStateForGetMatchedRecords(
                        getConnectionData(), rowid, table().table().getPhysicalName(),
                        request.getSortCriteria(), request.getRecordStates(), getUsername());
            
                response.setSearchToken(searchToken);
            }

            // stop timer - process committed
            perfLog.debugLapTime("Status");

            // A total is set only when requested, which matches the isReturnTotal flag passed to
            // Merge above.
            if (request.isReturnTotal()) {
                // set number of rows to response
                response.setRecordCount(result.getTotalRows());
            }

            // Map the query result to a list of Records
            ArrayList matchedRecordList =
                    getMatchedRecords(
                            getConnectionData(),
                            rowid,
                            result.getData(),
                            table().baseObject(),
                            table(),
                            request.getRecordStates());
            // The request's record states act as the hub-state filter, so with paging the records
            // may be fewer than the rows fetched.
            response.setRecords(matchedRecordList);

            // end performance logging
            perfLog.debugTotalTime();

            return response;
        }
        catch (DataAccessException e) {
            // A data access failure is reported as SIP-14159, whereas merge and repository errors
            // keep their own code and main message.
            throw new SipRuntimeException("SIP-14159", GET_MATCHED_RECORDS_REQUEST, request, e);
        }
        catch (MergeException e) {
            throw SipRuntimeException.createAlreadyExternalized(
                    e.getErrorCode(), e.getMainMessage(), request, e);
        }
        catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(
                    e.getErrorCode(), e.getMainMessage(), request, e);
        }
    }

    /**
     * Builds an ArrayList of Record, mapping query results into Record's,
     * keeping only records in one of the given hub states (all records if none are given).
     */
    public ArrayList getMatchedRecords(
            ConnectionData connectionData,
            String rowid,
            List queryData,
            ReposBaseObject reposBaseObject,
            SifTable table,
            List hubStates) {

        Record currentRecord = null;
        ObjectDataObject currentObject = null;
        Field currentField = null;
        Object columnObject = null;
        String columnName = null;

        // Loop over all the Data Ojbects
        ArrayList result = new ArrayList();

        // Holds the values of the requested hub states; when it is left empty, no filtering is
        // done later.
        Set allowedStates = new HashSet();
        for (int i = 0; i < hubStates.size(); i++) {
            allowedStates.add(((HubStateIndicator) hubStates.get(i)).getValue());
        }

        try {
            
            Iterator iter = queryData.iterator();
            while (iter.hasNext()) {
                currentObject = (ObjectDataObject) iter.next();
                currentRecord = new Record();
                // Every record is tagged with the full object uid of the table, whatever columns
                // survive below.
                currentRecord.setQuanotroObjectUid(table.fullObjectUid());
                // Loop through the columns of the current Data Object
                for (int i = 1; i <= currentObject.getNumOfColumns(); i++) {
                    // Columns are numbered from 1, so the loop runs up to and including
                    // getNumOfColumns.
                    columnObject = currentObject.getColumnObject(i);
                    // The name is trimmed before use so that it compares equal to the literal
                    // names below. A column with no access decision is kept; only an explicit
                    // disallow drops it.
                    columnName = currentObject.getColumnName(i).toString().trim();
                    // Determine if any parent columns are disabled
                    String columnUid = getUltimateParentColumnUid(columnName, table.table(), connectionData);

                    // need to determine if the column should be included in the result or not.
                    AuthorizationDecision decision = this.optionalAccessDecisions
                            .get(columnUid);
                    // Check to see if the column is permitted
                    if ((decision != null) && !decision.isAllowed()) {
                        // The user does not have permission to view this column, so skip it
                        continue;
                    }
                    else if (
                        columnName.equals("ROWID_MATCH_RULE")
                            || columnName.equals("RULE_NO")
                            || columnName.equals("ROW_NUM")) {
                        // we don't return any of these
                    }
                    else {
                        // Convert column to Field and add
                        currentField = newField(columnName, columnObject);
                        // This line is reached only for permitted columns other than
                        // ROWID_MATCH_RULE, RULE_NO and ROW_NUM. The first two feed getRuleUid
                        // below instead of being copied.
                        currentRecord.setField(currentField);
                    }
                }
                //Create the MATCH_RULE Field
                Field matchRuleField = new Field("MATCH_RULE");
                // getRuleUid sets the MATCH_RULE text as a side effect and returns the rule uid.
                // The uid stays null when the row has no rule number or no rule set is found for
                // it.
                String ruleUid = getRuleUid(connectionData, reposBaseObject, currentObject, matchRuleField);
                currentRecord.setField(matchRuleField);
                currentRecord.setField(new Field("MATCH_RULE_UID",ruleUid));

                // if empty set add all records that we find
                if (allowedStates.isEmpty()) {
                    // With no states requested, every row becomes a record.
                    result.add(currentRecord);
                }
                // otherwise check the hub state indicator
                // if it is in the proper state add the record to the result
                else if (
                    allowedStates.contains(
                        ((Number) currentObject.getColumnObject("HUB_STATE_IND")).intValue())) {
                    // The state is read from the row, so it filters even where the column
                    // checks above leave HUB_STATE_IND out of the record.
                    result.add(currentRecord);
                }
            }
        }
        catch (DataAccessException e) {
            // The error is wrapped with all messages of its cause chain, because no request object
            // is at hand here.
            throw new SipRuntimeException("SIP-14159", GET_MATCHED_RECORDS_REQUEST, SipRuntimeException.getAllMessages(e), e);
        }
        catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(
                    e.getErrorCode(), e.getMainMessage(), SipRuntimeException.getAllMessages(e), e);
        }
        // Records keep the order of queryData, minus any rows filtered out by state.
        return result;
    }

    /** Gets the rule number for a record and then goes and looks for the match rule based on that
     * @param connectionData
     * @param reposBaseObject
     * @param currentObject
     * @param matchRuleField
     * @return
     * @throws DataAccessException
     * @throws ReposException
     */
    private String getRuleUid(
            ConnectionData connectionData,
            ReposBaseObject reposBaseObject,
            ObjectDataObject currentObject,
            Field matchRuleField)
            throws DataAccessException, ReposException {
        // now need to get the rule number
        Number ruleNumber = (Number) currentObject.getColumnObject("RULE_NO");
        // When RULE_NO is null, ROWID_MATCH_RULE holds a marker instead of a rule row id, and the
        // branch below reads it.
        String ruleId = (String) currentObject.getColumnObject("ROWID_MATCH_RULE");
        String ruleUid = null; 
		if (ruleNumber==null) 
		{
		  // The marker is compared after trimming, but the fallback text keeps it untrimmed. For
		  // example, "ABC " becomes "DELETED: ABC ".
		  if (ruleId.trim().equals("MATCH_FOR_DUPS")) 
			matchRuleField.setStringValue("MATCH_FOR_DUPS");
		  else if (ruleId.trim().equals("KEY_MATCH")) 
			matchRuleField.setStringValue("KEY_MATCH");
		  else
			  matchRuleField.setStringValue("DELETED: " + ruleId);

		  // leave ruleUid null
		}
		else 
		{	  
			// The rule number becomes the MATCH_RULE text, so 3 gives "3".
			matchRuleField.setStringValue(ruleNumber.toString());

			ReposMatchingTable matchingTable = null;
	
			ReposMatchRule matchRule = null;
			ReposMatchRuleSet ruleSet = null;

	
			// The base object's own matching table is preferred. If there is none, the table is
			// looked up by the base object's physical name plus the MATCHING suffix.
			if (reposBaseObject.hasMatchingTable())
					matchingTable = reposBaseObject.getMatchingTable(); 
				
			if (matchingTable==null)
			{
				matchingTable = (ReposMatchingTable) ReposTable.getTableByName(
					connectionData,
					reposBaseObject.getPhysicalName()
						+ TableType.MATCHING.getTableSuffix());
	            // The looked-up table is linked back to its base object before its rule sets are
	            // loaded.
	            matchingTable.setParentTable(reposBaseObject);
	
			}

	        // Rule sets must be loaded before the two find calls below can resolve anything.
	        matchingTable.loadMatchRuleSets(connectionData);

		  if (ruleId!=null) 
			matchRule = matchingTable.findMatchRuleByRowId(ruleId);
	
		  if (matchRule!=null) 
			ruleSet = matchingTable.findMatchRuleSetByRowId(
				matchRule.getMatchRuleSetRowId());
            // Each lookup runs only if the previous one found something. The uid is built only
            // when both the rule and its rule set exist, by nesting the base object name, then the
            // rule set name, then the rule number.
            if (ruleSet != null)
            ruleUid = QuanotroObjectType.MATCH_RULE.makeUid(
                QuanotroObjectType.makeQuanotroObjectName(
                    QuanotroObjectType.makeQuanotroObjectName(
                        reposBaseObject.getPhysicalName(),
                        ruleSet.getName()),
                    ruleNumber.toString()));
		}
        return ruleUid;
	}

    /**
     * @see com.quanotro.sif.server.SearchProcessor#search(com.torsanor.cmx.server.datalayer.ConnectionData, com.quanotro.sif.message.GetSearchResultsRequest, com.quanotro.sif.message.RecordsProvider)
     */
    @Override
    public RecordsProvider search(
        ConnectionData cxData, GetSearchResultsRequest request, RecordsProvider response) {

        // The request is kept on the processor before any other step.
        this.request = request;

        // The passed connection is adopted only when the processor has none yet.
        if (this.getConnectionData() == null && cxData != null)
            this.connectionData = (AbstractConnectionData) cxData;
        
        String query = new String(getDataObject(request).getQuery());

        // In the query string, parts[0] is the table name and parts[1] the row id. An optional
        // parts[2] is the sort criteria, and parts[3] onward are hub state names. For example,
        // "TBL~R7~~X" gives table TBL, row R7, sort null (the empty text becomes null) and one
        // state, X. String.split drops trailing empty parts.
        String[] parts = query.split("~");
        SifTable table = SifTable.create(cxData, parts[0], false);
        ReposBaseObject reposBaseObject = table.baseObject();
        // A query with no "~" fails here with ArrayIndexOutOfBoundsException.
        String rowid = parts[1];
        
        ArrayList hubStates = new ArrayList();
        QueryResult queryResult = null;

        String sortCriteria = null;

        if (parts.length > 2) {
            sortCriteria = parts[2];
            if (StringUtils.isEmpty(sortCriteria))
                sortCriteria = null;
        }

        for (int i = 3; i < parts.length; i++) {
            hubStates.add(HubStateIndicator.valueOf(parts[i]));
        }
        
        try {
            int recordsToReturn = request.getRecordsToReturn();
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit())
                recordsToReturn = getSearchLimit();

            // Unlike process, this call starts at the request's first record and never asks for a
            // total.
            queryResult = Merge.getMatchedRecords(getConnectionData(),
                    table,
                    rowid,
                    request.getFirstRecord(),
                    recordsToReturn,
                    false, sortCriteria, true);
            boolean reload = false;

            // A fresh backfill helper is built per call, replacing the one in the field.
            backfillUtil = backfillUtil = new BackfillUtil(
                    cxData, "R", getUsername());
            // Backfill here uses the connection passed in rather than the processor's own.
            if (BackfillUtil.isBackfillNeeded(cxData) && table.isUltimateBaseObject()) {
                Iterator iter = queryResult.getData().iterator();
                while (iter.hasNext()) {
                    ObjectDataObject dataObject = (ObjectDataObject) iter.next();
                    if (table.isBaseObject()) {
                        reload |= backfillUtil.executeBackfillFromBoRecord(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), dataObject);
                    }
                    else {
                        String primaryKeyColumn = "ROWID_OBJECT";
                        try {
                            primaryKeyColumn = table.primaryKeyColumn(true);
                        } catch (SipException e) {
                        } // value already set

                        try {
                            String rowidObject = (String) dataObject.getColumnObject(primaryKeyColumn);
                            reload |= backfillUtil.executeBackfillFromBo(table.baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), rowidObject);
                        }
                        catch (DataAccessException e) {
                            // The enclosing try catches only MergeException and ReposException, so
                            // a failed row read is wrapped here instead.
                            throw new SipRuntimeException("SIP-14159", GET_MATCHED_RECORDS_REQUEST, request, e);
                        }
                    }
                }
            }

            // As in process, the query is repeated after backfill starts so the page shows the
            // backfilled data.
            if (reload) {
                backfillUtil.startBackfill();
                queryResult = Merge.getMatchedRecords(getConnectionData(),
                        table,
                        rowid,
                        request.getFirstRecord(),
                        recordsToReturn,
                        false, sortCriteria, true);
            }

            ArrayList matchedRecordList =
                    getMatchedRecords(
                            getConnectionData(),
                            rowid,
                            queryResult.getData(),
                            reposBaseObject,
                            table,
                            hubStates);
            // The caller's response object is filled in and returned, not a new one.
            response.setRecords(matchedRecordList);

            return response;
        }
        catch (MergeException e) {
            throw SipRuntimeException.createAlreadyExternalized(
                    e.getErrorCode(), e.getMainMessage(), SipRuntimeException.getAllMessages(e), e);
        }
        catch (ReposException e) {
            // Repository failures during search are reported as SIP-14151 with no request details.
            throw new SipRuntimeException("SIP-14151", null, null, e);
        }
    }

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestName()
     */
    @Override
    protected String getRequestName() {
        // This name is also used as an argument in the SIP-14159 errors raised above.
        return GET_MATCHED_RECORDS_REQUEST;
    }

}
