/*
 * Supplies QuanotroSuperAuthorizationProvider instances, whose isAccessAllowed grants every listed
 * resource; initialize ignores its arguments and each call returns a new provider.
 */
package com.quanotro.sam.authz;

import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.AuthorizationProviderFactory;

import java.util.Map;

/**
 * The factory for the {@link QuanotroSuperAuthorizationProvider AuthorizationProvider}.
 *
 */
public class QuanotroSuperAuthorizationFactory implements AuthorizationProviderFactory {
    public void initialize(@SuppressWarnings("unused") Map args) {
        
    }
    
    public AuthorizationProvider getAuthorizationProvider() {
        return new QuanotroSuperAuthorizationProvider();
    }
    
}
