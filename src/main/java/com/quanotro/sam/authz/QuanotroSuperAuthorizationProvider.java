package com.quanotro.sam.authz;

import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * The <code>QuanotroSuperAuthorizationProvider</code> always returns true when checking privileges.
 * 
 */
public class QuanotroSuperAuthorizationProvider implements AuthorizationProvider {

    private static List capabilities = new ArrayList();
    
    static {
        capabilities.add("VALIDATE_IDENTITY");
    }
    
  
    protected QuanotroSuperAuthorizationProvider() {
    }

    /**
     * Determines if access is allowed based upon the provided resources, a privilege type, and the user's profile.
     * always returns true.
     * @param resourceList the List of resources
     * @param privilegeType the privilege type identifier
     * @param userProfile the user's profile
     * @return a Map of resource uid to the access permitted flag
     * @see com.quanotro.sam.authz.QuanotroAuthorizationProvider#isAccessAllowed(List, String, UserProfile)
     */
    @SuppressWarnings("unchecked")
    public Map isAccessAllowed(List resourceList, String privilegeType, UserProfile userProfile) {
        Map decisionMap = new HashMap();
        for (Iterator it = resourceList.iterator(); it.hasNext();) {
            SecureResource resource = (SecureResource) it.next();
            String resourceUid = resource.getResourceUid();
            decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, true));
        }
        return decisionMap;
    }

    public List getCapabilties() {
        return capabilities;
    }

    public boolean hasCapability(String capability) {
        return getCapabilties().contains(capability);
    }

}
