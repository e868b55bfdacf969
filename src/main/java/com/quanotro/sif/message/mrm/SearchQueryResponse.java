package com.quanotro.sif.message.mrm;

/**
 * The first page of the records found by a SearchQueryRequest, the token to page through the rest with
 * GetSearchResultsRequest, and the number of records in total when asked for.
 */
public class SearchQueryResponse extends SearchResponseBase {
    private static final long serialVersionUID = 1L;

    public SearchQueryResponse() {

    }
}
