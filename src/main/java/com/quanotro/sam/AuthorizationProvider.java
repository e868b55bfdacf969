package com.quanotro.sam;

import java.util.List;
import java.util.Map;

/**
 * Decides whether a user may use secure resources with a given privilege.
 */
public interface AuthorizationProvider {

	/**
	 * @param resourceList the List of SecureResource objects
	 * @param privilegeType the privilege type identifier
	 * @param userProfile the user's profile
	 * @return a Map of resource uid to AuthorizationDecision, or null if the provider cannot decide
	 */
	Map isAccessAllowed(List resourceList, String privilegeType, UserProfile userProfile);

	/**
	 * @return the capabilities of the provider
	 */
	List getCapabilties();

	boolean hasCapability(String capability);
}
