/*
 * Supplies QuanotroAuthorizationProvider instances; initialize ignores its arguments, and each
 * getAuthorizationProvider call builds a new provider, which holds no instance state.
 */
package com.quanotro.sam.authz;

import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.AuthorizationProviderFactory;

import java.util.Map;

/**
 * The factory for the {@link QuanotroAuthorizationProvider AuthorizationProvider}.
 *
 */
public class QuanotroAuthorizationFactory implements AuthorizationProviderFactory {
    public void initialize(@SuppressWarnings("unused") Map args) {
        
    }
    
    public AuthorizationProvider getAuthorizationProvider() {
        return new QuanotroAuthorizationProvider();
    }

}
