/*
 * Records, per id/class pair, whether an entity was traversed and, if so, its relation count and
 * list-node flag; reading those before traversal throws.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import org.apache.log4j.Logger;

public class HmEntityInfo extends HmIdClassPair
{
	private static final Logger log = Logger.getLogger(HmEntityInfo.class);
	
	private int numRels = 0;
	private boolean traversed = false;
	private boolean listNode = false;
	
	public HmEntityInfo(HmIdClassPair entity, int numRelations, boolean listNodeFlag)
	{
		super(entity);
		// Only this constructor marks the entity traversed; the single-argument one leaves it
		// false for good.
		this.traversed = true;
		this.listNode = listNodeFlag;
		this.numRels = numRelations;
	}
	
	public HmEntityInfo(HmIdClassPair entity)
	{
		super(entity);
	}

	public boolean isTraversed()
	{
		return traversed;
	}
	
	public boolean isListNode()
	{
		checkTraversed();
		return listNode;
	}
	
	public int getNumRelations()
	{
		checkTraversed();
		return numRels;
	}

	public void incrementNumRelations()
	{
		// Calls on an untraversed entity are ignored, so counts start only from the value given at
		// traversal.
		if (isTraversed()) { numRels++; }
	}
	
	private void checkTraversed()
	{
		if (!isTraversed())
		{
			log.error("Information requested for entity that has not been traversed. "
				+ toString());
			throw new IllegalStateException("This method can only be called if " +
				"isTraversed() returns true.");
		}
	}
	
	public String toString()
	{
		// Checked first because the getters below throw for an untraversed entity.
		if (isTraversed())
		{
			return super.toString() + ", Traversed=true, List Node=" + isListNode()
				+ ", Num Rels=" + getNumRelations();
		}
		
		return super.toString() + ", Traversed=false";
	}
	
}
