package com.torsanor.cmx.server.datalayer.hierarchy;

/**
 * Response of a one hop request: the relationships of the requested page and the entities they
 * relate, with the page information and the total number of relationships.
 */
public class HmOneHopResponse extends HmDataObjectsResponse
{
	private PageInfo pageInfo = null;

	/**
	 * Holds the very PageInfo object from the request, with its response totals set.
	 */
	public HmOneHopResponse(PageInfo pageInfo, int totalRecords)
	{
		this.pageInfo = pageInfo;
		this.pageInfo.setResponseTotalRecords(totalRecords);
	}

	public PageInfo getPageInfo()
	{
		return this.pageInfo;
	}

	public String toString()
	{
		return "One Hop Response: " + super.toString() + ", " + getPageInfo().toString();
	}
}
