/*
 * Response holding ResourcePrivilege objects keyed by resource uid. Each uid maps to at most one
 * privilege, so a later add for the same uid replaces the earlier one. setResourcePrivileges
 * rebuilds the map from a collection, and areAllValid reports whether every stored privilege is
 * valid.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.ResourcePrivilege;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetResourcePrivilegesResponse extends QuanotroResponse {

    private Map privs = new HashMap();

    public Collection getResourcePrivileges() {
        return this.privs.values();
    }

    public ResourcePrivilege getResourcePrivilege(String resourceUid) {
        return (ResourcePrivilege) this.privs.get(resourceUid);
    }

    public void setResourcePrivileges(Collection resPrivileges) {
        this.privs.clear();
        if (resPrivileges == null) {
            // Because the map was cleared first, a null collection leaves it empty.
            return;
        }
        Iterator privIt = resPrivileges.iterator();
        while (privIt.hasNext()) {
            this.addResourcePrivilege((ResourcePrivilege) privIt.next());
        }
    }

    public void addResourcePrivilege(ResourcePrivilege resPrivilege) {
        this.privs.put(resPrivilege.getResourceUid(), resPrivilege);
    }
    
    /**
     * Returns true for an empty map, since the loop has nothing to reject.
     */
    public boolean areAllValid() {
        Iterator privIt = this.privs.values().iterator();
        while (privIt.hasNext()) {
            ResourcePrivilege priv = (ResourcePrivilege) privIt.next();
            if (!priv.isValid()) {
                return false;
            }
        }
        return true;
    }
}
