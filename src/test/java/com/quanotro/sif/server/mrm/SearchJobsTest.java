/*
 * Drives the search and lookup requests of the request bean against seeded C_PARTY data and the
 * COUNTRY_CD lookup, asserting the exact records or values returned. Every test builds its request
 * and hands it to send, which adds the admin credentials and ORS id and runs it through
 * processTxSupports; the response is then cast to its expected type. Two tests chain calls: a
 * SearchQuery with one record per page returns a token that a later GetSearchResults pages
 * through, and a task search's token is shown to be refused there. The match test first tokenizes
 * two seeded records, then searches for them.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.quanotro.sif.message.ComparisonOperator;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.mrm.GetLookupValueRequest;
import com.quanotro.sif.message.mrm.GetLookupValueResponse;
import com.quanotro.sif.message.mrm.GetLookupValuesRequest;
import com.quanotro.sif.message.mrm.GetLookupValuesResponse;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.GetTasksRequest;
import com.quanotro.sif.message.mrm.GetTasksResponse;
import com.quanotro.sif.message.mrm.SearchLookupValuesRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesResponse;
import com.quanotro.sif.message.mrm.SearchMatchRequest;
import com.quanotro.sif.message.mrm.SearchMatchResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.message.mrm.TokenizeRequest;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;

/** Reading and searching the records of the base object C_PARTY through the request bean. */
public class SearchJobsTest {

    /**
     * Sets the credentials on the caller's request object in place, then creates a new bean for
     * this one call.
     */
    private static QuanotroResponse send(QuanotroRequest request) throws Exception {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    /**
     * Collects one field's string value from each record in response order, so comparing with
     * Arrays.asList also checks the order; the raw List takes the untyped record lists the
     * responses return.
     */
    private static List<String> values(List records, String field) {
        List<String> values = new ArrayList<String>();
        for (Object record : records) {
            values.add(((Record) record).getField(field).getStringValue());
        }
        return values;
    }

    @Test
    public void searchQueryReturnsTheRecordsMatchingTheFilter() throws Exception {
        SearchQueryRequest request = new SearchQueryRequest();
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        // The one ? in the filter takes the one Parameter added below, here a LIKE pattern for any
        // last name containing an e.
        request.setFilterCriteria("LAST_NAME LIKE ?");
        ArrayList<Object> parameters = new ArrayList<Object>();
        parameters.add(new Parameter("%e%"));
        request.setFilterParameters(parameters);
        // Sorting by LAST_NAME fixes the order the second assert expects; setReturnTotal asks for
        // the count that the first assert reads.
        request.setSortCriteria("LAST_NAME");
        request.setReturnTotal(true);
        SearchQueryResponse response = (SearchQueryResponse) send(request);
        assertEquals(2, response.getRecordCount().intValue());
        assertEquals(Arrays.asList("Hopper", "Lovelace"), values(response.getRecords(), "LAST_NAME"));
    }

    @Test
    public void searchQueryComparesAnIntegerParameterBeyondTheIntRangeAsItIs() throws Exception {
        SearchQueryRequest request = new SearchQueryRequest();
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        request.setFilterCriteria("HUB_STATE_IND = ?");
        ArrayList<Object> parameters = new ArrayList<Object>();
        // 4294967297 is above Integer.MAX_VALUE and its low 32 bits equal 1, so a parameter
        // narrowed to int would compare as 1; the test expects the value compared whole and
        // matching no record.
        parameters.add(new Parameter(new java.math.BigInteger("4294967297")));
        request.setFilterParameters(parameters);
        request.setReturnTotal(true);
        assertEquals(0, ((SearchQueryResponse) send(request)).getRecordCount().intValue());
    }

    @Test
    public void getSearchResultsPagesThroughTheStoredSearch() throws Exception {
        SearchQueryRequest search = new SearchQueryRequest();
        search.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        search.setSortCriteria("LAST_NAME");
        // One record per page, so the first response holds only the first record in LAST_NAME
        // order, plus a token for the stored search.
        search.setRecordsToReturn(1);
        SearchQueryResponse first = (SearchQueryResponse) send(search);
        assertEquals(Arrays.asList("Hopper"), values(first.getRecords(), "LAST_NAME"));

        GetSearchResultsRequest request = new GetSearchResultsRequest();
        request.setSearchToken(first.getSearchToken());
        // Positions count from 1: the first page held position 1, so asking from position 2 for
        // two records returns the second and third records of the same sorted search.
        request.setFirstRecord(2);
        request.setRecordsToReturn(2);
        GetSearchResultsResponse response = (GetSearchResultsResponse) send(request);
        assertEquals(Arrays.asList("Lovelace", "Turing"), values(response.getRecords(), "LAST_NAME"));
    }

    @Test
    public void getSearchResultsPagesThroughASearchWithADateParameter() throws Exception {
        SearchQueryRequest search = new SearchQueryRequest();
        search.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        search.setFilterCriteria("CREATE_DATE > ?");
        ArrayList<Object> parameters = new ArrayList<Object>();
        // Calendar months count from 0, so month 0 is January; the paging below expects the same
        // filtered order, so this date filter must still apply to the stored search.
        parameters.add(new Parameter(new java.util.GregorianCalendar(2025, 0, 1).getTime()));
        search.setFilterParameters(parameters);
        search.setSortCriteria("LAST_NAME");
        search.setRecordsToReturn(1);
        SearchQueryResponse first = (SearchQueryResponse) send(search);
        assertEquals(Arrays.asList("Hopper"), values(first.getRecords(), "LAST_NAME"));

        GetSearchResultsRequest request = new GetSearchResultsRequest();
        request.setSearchToken(first.getSearchToken());
        request.setFirstRecord(2);
        // From position 2, one record: the second filtered record in LAST_NAME order.
        request.setRecordsToReturn(1);
        GetSearchResultsResponse response = (GetSearchResultsResponse) send(request);
        assertEquals(Arrays.asList("Lovelace"), values(response.getRecords(), "LAST_NAME"));
    }

    /** The token of a task search has no search to page through here, and is refused as such. */
    @Test
    public void getSearchResultsRefusesTheTokenOfATaskSearch() throws Exception {
        TaskMetaData filter = new TaskMetaData();
        filter.setStatus("ANY");
        filter.setPriority(-1); // any priority
        GetTasksRequest tasks = new GetTasksRequest();
        tasks.setTaskMetaData(Arrays.asList(filter));
        tasks.setFirstRecord(1);
        GetTasksResponse first = (GetTasksResponse) send(tasks);

        GetSearchResultsRequest request = new GetSearchResultsRequest();
        request.setSearchToken(first.getSearchToken());
        request.setFirstRecord(2);
        request.setRecordsToReturn(1);
        // fail throws an AssertionError, which the catch of QuanotroRequestException does not
        // take, so a send that succeeds still fails the test; a refusal passes only with the
        // asserted error code.
        try {
            send(request);
            fail("the token of a task search was paged as a record search");
        } catch (QuanotroRequestException e) {
            assertEquals("SIP-14360", e.getErrorCode());
        }
    }

    @Test
    public void getReadsOneRecordByRowid() throws Exception {
        GetRequest request = new GetRequest();
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        request.setRecordKey(RecordKey.rowid("2"));
        GetResponse response = (GetResponse) send(request);
        // A rowid key names a single record, so exactly one comes back.
        assertEquals(1, response.getRecords().size());
        Record record = (Record) response.getRecords().get(0);
        assertEquals("Alan", record.getField("FIRST_NAME").getStringValue());
        assertEquals("Turing", record.getField("LAST_NAME").getStringValue());
    }

    @Test
    public void getLookupValuesReturnsTheValuesOfTheLookupTable() throws Exception {
        GetLookupValuesRequest request = new GetLookupValuesRequest();
        request.addColumnUid("COLUMN.C_PARTY|COUNTRY_CD");
        GetLookupValuesResponse response = (GetLookupValuesResponse) send(request);
        // The lookup table comes back as one record whose fields are named by code and hold the
        // display value; two fields means the table has exactly these two entries.
        assertEquals(1, response.getRecords().size());
        Record record = (Record) response.getRecords().get(0);
        assertEquals(2, record.getFields().size());
        assertEquals("United Kingdom", record.getField("GB").getStringValue());
        assertEquals("United States", record.getField("US").getStringValue());
    }

    @Test
    public void getLookupValueGivesTheDisplayValueOfOneCode() throws Exception {
        LookupField field = new LookupField();
        field.setUid("COLUMN.C_PARTY|COUNTRY_CD");
        field.setValue("US");
        GetLookupValueRequest request = new GetLookupValueRequest();
        request.addLookupField(field);
        GetLookupValueResponse response = (GetLookupValueResponse) send(request);
        // The response record holds one field, named by the requested code and holding its display
        // value.
        assertEquals(1, response.getRecord().getFields().size());
        assertEquals("United States", response.getRecord().getField("US").getStringValue());
    }

    @Test
    public void searchLookupValuesFindsTheLookupValuesMatchingTheSearch() throws Exception {
        LookupField field = new LookupField();
        field.setUid("COLUMN.C_PARTY|COUNTRY_CD");
        // The pattern is matched against display values with LIKE, so the trailing % accepts any
        // ending; the result is keyed by code, as in the table lookup above.
        field.setValue("United K%");
        SearchLookupValuesRequest request = new SearchLookupValuesRequest();
        request.setLookupField(field);
        request.setComparisonOperator(ComparisonOperator.LIKE);
        request.setReturnTotal(true);
        // Paging is turned off so every match comes in one response, and the total is asked for,
        // which the first assert reads.
        request.setDisablePaging(true);
        SearchLookupValuesResponse response = (SearchLookupValuesResponse) send(request);
        assertEquals(1, response.getRecordCount().intValue());
        Record record = (Record) response.getRecords().get(0);
        assertEquals(1, record.getFields().size());
        assertEquals("United Kingdom", record.getField("GB").getStringValue());
    }

    /** The records of one name tokenized (SIF Tokenize), then found as the candidates of that name. */
    @Test
    public void searchMatchFindsTheCandidatesOfARecordByTheSearchRuleSet() throws Exception {
        // Seeded records 901 and 902 are tokenized as inserts before the match, so the search rule
        // set has their tokens to find them by.
        for (String rowid : new String[] { "901", "902" }) {
            TokenizeRequest tokenize = new TokenizeRequest();
            tokenize.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
            tokenize.setRecordKey(RecordKey.rowid(rowid));
            tokenize.setActionType("Insert");
            send(tokenize);
        }
        SearchMatchRequest request = new SearchMatchRequest();
        request.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        request.setMatchRuleSetUid("MATCH_RULE_SET.Party search");
        // The record to match carries only the two name fields.
        Record record = new Record();
        record.setField(new Field("FIRST_NAME", "Niklaus"));
        record.setField(new Field("LAST_NAME", "Wirth"));
        request.addRecordToMatch(record);
        SearchMatchResponse response = (SearchMatchResponse) send(request);
        // Both candidates carry the searched last name, so exactly the two tokenized records are
        // found; a third match or a miss would change this list.
        assertEquals(Arrays.asList("Wirth", "Wirth"), values(response.getRecords(), "LAST_NAME"));
    }
}
