package com.quanotro.sam;

import java.util.List;

/**
 * Builds the user profile for a security credential.
 */
public interface UserProfileProvider {

	/**
	 * @param securityCredential the credential passed in by the caller
	 * @return the profile, or null if the provider does not handle this credential
	 */
	UserProfile createUserProfile(SecurityCredential securityCredential);

	/**
	 * @return the capabilities of the provider
	 */
	List getCapabilties();

	boolean hasCapability(String capability);
}
