package com.torsanor.cmx.server.datalayer.hierarchy;

import java.util.Set;

/**
 * A request that is built around coordinates: the entities (and relationships) from which the
 * hierarchy is explored.
 */
public interface HmCoordAccessInterface
{
	/**
	 * Returns the coordinates of the request.
	 *
	 *@return Set of HmIdClassPair
	 */
	Set getCoordinates();
}
