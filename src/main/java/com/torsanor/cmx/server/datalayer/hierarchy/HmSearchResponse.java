/*
 * Wraps a query result for a hierarchy class as data objects and attaches the request's paging
 * state, filled in with the result's total row count.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;

public class HmSearchResponse extends HmDataObjectsResponse {

    private PageInfo pageInfo = null;


    public HmSearchResponse(QueryResult qryResult,
                            ReposHmClass hmClass,
                            HmSearchRequest request)
   throws DataAccessException
   {
	// The request's flag tells the parent whether the rows are entities or relationships.
	super(qryResult, hmClass, request.isReturningEntities());
	this.pageInfo = request.getPageInfo();
	// The same PageInfo object is shared with the request, so the totals set here also appear
	// through request.getPageInfo(). A negative row count throws IllegalArgumentException.
	this.getPageInfo().setResponseTotalRecords(qryResult.getTotalRows());
   }

   public PageInfo getPageInfo() {
	return this.pageInfo;
   }

   public String toString() {
       return super.toString() + ", " + getPageInfo().toString();
   }


}
