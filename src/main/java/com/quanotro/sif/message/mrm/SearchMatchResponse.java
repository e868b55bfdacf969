package com.quanotro.sif.message.mrm;

/**
 * The first page of the records found by a SearchMatchRequest, the token to page through the rest with
 * GetSearchResultsRequest, and the number of records in total when asked for.
 */
public class SearchMatchResponse extends SearchResponseBase {
    private static final long serialVersionUID = 1L;

    public SearchMatchResponse() {

    }
}
