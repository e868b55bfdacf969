/*
 * Response holding the per-entity info map from an EntityGraph, fetched once in the constructor
 * and returned as is by the getter; toString adds its entry count.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import java.util.Map;

public class HmEntityGraphResponse extends HmDataObjectsResponse
{
	private Map /* <HmIdClassPair entity, HmEntityInfo entityInfo> */
		entitiesInfo = null;
	
	public HmEntityGraphResponse(EntityGraph entityGraph)
	{
		entitiesInfo = entityGraph.getEntitiesInfo();
	}
	
	public Map getEntitiesInfo()
	{
		return entitiesInfo;
	}
	
	public String toString()
	{
		return "Entity Graph Response: " + super.toString()
			+ ", Num Entity Info=" + getEntitiesInfo().size();
	}
	
}
