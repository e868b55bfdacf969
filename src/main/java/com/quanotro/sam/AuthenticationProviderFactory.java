package com.quanotro.sam;

import java.util.Map;

/**
 * Creates the authentication provider of a configured SAM provider entry.
 */
public interface AuthenticationProviderFactory {

	/**
	 * @param props the properties configured for the provider
	 */
	void initialize(Map props);

	AuthenticationProvider getAuthenticationProvider();
}
