package com.quanotro.sam;

import java.util.Map;

/**
 * Creates the authorization provider of a configured SAM provider entry.
 */
public interface AuthorizationProviderFactory {

	/**
	 * @param args the properties configured for the provider
	 */
	void initialize(Map args);

	AuthorizationProvider getAuthorizationProvider();
}
