/*
 * Request naming a user or a role, together with a set of resource uids, for which privileges are
 * wanted. setResourceUids copies the given uids into the existing set. validate checks the
 * combination and throws if both a user and a role are set, or if no resource uid is given.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

import java.util.HashSet;
import java.util.Set;

public class GetResourcePrivilegesRequest extends QuanotroRequest {

    private String privUser = null;
    private String privRole = null;
    private Set resourceUids = new HashSet();

    public void setUserNameForPrivileges(String userName) {
        this.privUser = userName;
    }

    public String getUserNameForPrivileges() {
        return this.privUser;
    }

    public void setRoleNameForPrivileges(String roleName) {
        this.privRole = roleName;
    }

    public String getRoleNameForPrivileges() {
        return this.privRole;
    }

    public Set getResourceUids() {
        return this.resourceUids;
    }

    public void setResourceUids(Set uids) {
        // Clears the set before copying, so setResourceUids(null) leaves an empty set rather than
        // a null field, and the caller's set is never held by this request.
        this.resourceUids.clear();
        if (uids != null) {
            this.resourceUids.addAll(uids);
        }
    }

    public TransactionAttributeType getTransactionAttributeType() {
        return TransactionAttributeType.SUPPORTS;
    }

    public void validate() {
        // a user and a role must not both be given
        if (this.privRole != null && this.privUser != null) {
            throw new SipRuntimeException("SIP-14305");
        }
        
        // The field is assigned only at its declaration, so in practice the empty check is the one
        // that fires, for example after setResourceUids(null).
        if (this.resourceUids == null || this.resourceUids.isEmpty()) {
            throw new SipRuntimeException("SIP-14306");
        }
    }
}
