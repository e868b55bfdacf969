package com.quanotro.sam;

import java.util.List;

/**
 * Validates the identity of a user described by a user profile.
 */
public interface AuthenticationProvider {

	/**
	 * @param userProfile the profile of the user to authenticate
	 * @return true if the provider accepts the identity, false if it cannot decide
	 * @throws SamAuthenticationException if the identity is rejected
	 */
	boolean validateIdentity(UserProfile userProfile) throws SamAuthenticationException;

	/**
	 * @return the capabilities of the provider
	 */
	List getCapabilties();

	boolean hasCapability(String capability);
}
