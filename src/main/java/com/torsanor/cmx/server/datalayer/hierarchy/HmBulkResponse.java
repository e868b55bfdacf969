package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.Map;

/**
 * HmBulkResponse is a wrapper for a set of repsonses.
 *
 */
public class HmBulkResponse
	extends SipResponse
{
	//--------------------------------------------------------------------------------
	/**
	 * Bulk contains a collection of
	 * requests to add / update hierarchy relationships.
	 */
	private java.util.List requests = new java.util.ArrayList();

	/**
	 *  Contains respones and Exceptions.  The exceptions are the response.
	 */
	private java.util.Map responses = new java.util.HashMap();


	//--------------------------------------------------------------------------------
	/**
	 * Constructor: Construct empty set of responses.
	 */
	public HmBulkResponse()
	{


	}	//-------------------- end HmBulkResponse--------------------------

	//--------------------------------------------------------------------------------
	/**
	 * Add a response to the list of responses / requests.
	 *
	 *@param request The original request.
	 *@param response the response for the request.
	 */
	public void storeResponse(SipRequest request, SipResponse response)
	{
		// The list keeps every call, in order. The map keeps one response per request, using the
		// request's equals / hashCode. If the same request is stored twice, the list has two
		// entries but the map holds only the last response.
		requests.add(request);
		responses.put(request, response);

	}	//-------------------- end storeResponse() -----------------------

	//--------------------------------------------------------------------------------
	/**
	 * Add a error response to the list of responses / requests.
	 *
	 *@param request The original request.
	 *@param ex the error.
	 */
	public void storeError(SipRequest request, Exception ex)
	{
		requests.add(request);
		// The exception takes the place of the response in the same map. getNumErrors() counts it,
		// and the per-type counters skip it.
		responses.put(request, ex);

	}	//-------------------- end storeError() -----------------------



	//--------------------------------------------------------------------------------
	/**
	 *  Get the number of relationships successfully added.
	 *
	 *@return The number added.
	 */
	public int getNumAddedRels()
	{
		int result = 0;
		HmRelAddResponse curResp = null;
		// Only the map is scanned, so a request stored twice is counted once, by its last
		// response. The order of HashMap values is unspecified, which is harmless for a count.
		for (java.util.Iterator respIt = responses.values().iterator();
			respIt.hasNext();)
		{
			Object curTempObj = respIt.next();
			if (curTempObj instanceof HmRelAddResponse)
			{
				curResp = (HmRelAddResponse)curTempObj;
           	 	if (curResp != null)
					if (curResp.wasRelAdded())
			   			result++;

			}	//-------------------- end if HmRelAddResponse--------------------
		}
		return result;

	}	//-------------------- end getNumAddedRels() -----------------------

	//--------------------------------------------------------------------------------
	/**
	 *  Get the number of duplicate relationships found.
	 *
	 *@return The number found.
	 */
	public int getNumDuplicateRels()
	{
		int result = 0;
		HmRelAddResponse curResp = null;
		for (java.util.Iterator respIt = responses.values().iterator();
			respIt.hasNext();)
		{
			Object curTempObj = respIt.next();
			// Only add responses can report duplicates. Update responses and exceptions are never
			// counted here.
			if (curTempObj instanceof HmRelAddResponse)
			{
				curResp = (HmRelAddResponse)curTempObj;
           	 	if (curResp != null)
					if (curResp.wasDuplicateFound())
			   			result++;

			}	//-------------------- end if HmRelAddResponse--------------------
		}
		return result;

	}	//-------------------- end getNumDuplicateRels() -----------------------

	//--------------------------------------------------------------------------------
	/**
	 *  Get the number of relationships successfully updated.
	 *
	 *@return The number updated.
	 */
	public int getNumUpdatedRels()
	{
		int result = 0;
		HmRelUpdateResponse curResp = null;
		for (java.util.Iterator respIt = responses.values().iterator();
			respIt.hasNext();)
		{
			Object curTempObj = respIt.next();
			if (curTempObj instanceof HmRelUpdateResponse)
			{
				curResp = (HmRelUpdateResponse)curTempObj;
           	 	if (curResp != null)
					if (curResp.wasRelUpdated())
			   			result++;

			}	//-------------------- end if HmRelUpdateResponse--------------------
		}
		return result;

	}	//-------------------- end getNumUpdatedRels() -----------------------

	//--------------------------------------------------------------------------------
	/**
	 *  Get the number of FK relationships successfully deleted.
	 *
	 *@return The number deleted.
	 */
	public int getNumFkRelsDeleted()
	{
		int result = 0;
		HmRelUpdateResponse curResp = null;
		for (java.util.Iterator entryIt = responses.entrySet().iterator();
			entryIt.hasNext();)
		{
			Map.Entry curEntry = (Map.Entry) entryIt.next();
			Object curKey = curEntry.getKey();
			Object curValue = curEntry.getValue();
			// Both key and value are type-checked because wasFkRelDeleted() needs the originating
			// update request. An update request whose value is an exception is skipped.
			if (	curKey instanceof HmRelUpdateRequest &&
					curValue instanceof HmRelUpdateResponse)
			{
				curResp = (HmRelUpdateResponse) curValue;
           	 	if (curResp.wasFkRelDeleted((HmRelUpdateRequest) curKey))
			   		result++;

			}	//-------------------- end if HmRelUpdateResponse--------------------
		}
		return result;

	}	//-------------------- end getNumFkRelsDeleted() -----------------------


	//--------------------------------------------------------------------------------
	/**
	 *  Get the number of errors (exceptions or missing responses) stored.
	 *
	 *@return The number of exceptions
	 */
	public int getNumErrors()
	{
		int result = 0;
		for (java.util.Iterator respIt = responses.values().iterator();
			respIt.hasNext();)
		{
			Object curTempObj = respIt.next();
			// A null value counts as an error too. HashMap accepts null values, so
			// storeResponse(request, null) shows up here.
			if (curTempObj instanceof Exception || curTempObj == null)
			   	result++;

		}	//-------------------- end for responses --------------------
		return result;

	}	//-------------------- end getNumErrors() -----------------------


	//--------------------------------------------------------------------------------
	/**
	 * Get the reponses.
	 *
	 *@return The a set of entry maps.  The key is the request, the value is the response or an exception.
	 */
	public java.util.Set getResponses()
	{
		// This entry-set view is backed by the map. Removing from it drops responses but leaves
		// the requests list unchanged.
		return responses.entrySet();

	}	//-------------------- end getResponses() ---------------------

	//--------------------------------------------------------------------
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("Bulk Response: ");
		result.append("Num requests=");
		// Num requests comes from the list and the other counts come from the map. For example,
		// one request stored twice shows Num requests=2 while the counters see one response. Each
		// counter rescans all responses.
		result.append(requests.size());
		result.append(", Num Errors=");
		result.append(getNumErrors());
		result.append(", Num Rels Added=");
		result.append(getNumAddedRels());
		result.append(", Num Rels Updated=");
		result.append(getNumUpdatedRels());
		result.append(", Num Duplicate Rels Found=");
		result.append(getNumDuplicateRels());
		return result.toString();

	}	//-------------------- end toString() ---------------------


}	//-------------------- end class HmBulkResponse ---------------------
