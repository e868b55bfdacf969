package com.quanotro.sam;

import java.util.Map;

/**
 * Creates the user profile provider of a configured SAM provider entry.
 */
public interface UserProfileProviderFactory {

	/**
	 * @param props the properties configured for the provider
	 */
	void initialize(Map props);

	UserProfileProvider getUserProfileProvider();
}
