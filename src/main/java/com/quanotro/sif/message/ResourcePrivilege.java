package com.quanotro.sif.message;

import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The resource privileges for current user
 * 
 */
public class ResourcePrivilege implements Serializable {
    // The resource unique identifier
    private String resUid = null;

    // names of the privileges the user has on the resource
    private Set privs = new HashSet();

    // boolean value that indicates if the resource represents a group...
    private boolean resIsGroup = false;

    // default to true
    private boolean resFound = true;

    /**
     * Without arguments the resource counts as found and not a group, so validate passes until
     * those flags change.
     */
    public ResourcePrivilege() {
    }

    /**
     * Convenience method to set all the booleans in single operation
     * 
     * @param resourceUid - The resource unique identifier (Mandatory)
     * @param isResourceGroup - boolean value indicating whether given resource uid represents a group (Mandatory)
     * @param isResourceFound - boolean value indicating whether given resource uid was found in db. by default this must be set to
     *        true (Mandatory)
     */
    public ResourcePrivilege(String resourceUid, boolean isResourceGroup, boolean isResourceFound) {
        setResourceUid( resourceUid );
        setResourceGroup( isResourceGroup );
        setResourceFound( isResourceFound );
    }

    /**
     * Convenience method to return if the resource represents a group...
     * 
     * @return true if the resource represents a group
     */
    public boolean isResourceGroup() {
        return resIsGroup;
    }

    /**
     * Specifies if the resource represents a group...
     * 
     * @param isResourceGroup - true if the resource represents a group
     */
    public void setResourceGroup(boolean isResourceGroup) {
        resIsGroup = isResourceGroup;
    }

    /**
     * Convenience method to return the ability of a resource to be found
     * 
     * @return true if the resource can be found
     */
    public boolean isResourceFound() {
        return resFound;
    }

    /**
     * Specifies if the resource can be found...
     * 
     * @param isResourceFound - true if the resource can be found
     */
    public void setResourceFound(boolean isResourceFound) {
        resFound = isResourceFound;
    }

    /**
     * @return Returns the resUid.
     */
    public String getResourceUid() {
        return resUid;
    }

    /**
     * @param resourceUid
     */
    public void setResourceUid(String resourceUid) {
        resUid = resourceUid;
    }

    /**
     * @return privs
     */
    public Set getPrivileges() {
        // Returns the live set. Changes made through it bypass the String conversion in
        // setPrivileges.
        return privs;
    }

    /**
     * @param privileges
     */
    public void setPrivileges(Set privileges) {
        privs.clear();

        if (privileges != null) {
            Iterator privIt = privileges.iterator();
            while (privIt.hasNext()) {
                Object priv = privIt.next();
                // Elements are stored as their String.valueOf text, so PrivilegeType objects
                // become their names and a null element becomes "null". hasAccess compares against
                // these names.
                privs.add( String.valueOf( priv ) );
            }
        }
    }

    public boolean hasReadAccess() {
        return hasAccess( PrivilegeType.READ );
    }

    public boolean hasCreateAccess() {
        return hasAccess( PrivilegeType.CREATE );
    }

    public boolean hasUpdateAccess() {
        return hasAccess( PrivilegeType.UPDATE );
    }

    public boolean hasDeleteAccess() {
        return hasAccess( PrivilegeType.DELETE );
    }

    public boolean hasMergeAccess() {
        return hasAccess( PrivilegeType.MERGE );
    }

    public boolean hasExecuteAccess() {
        return hasAccess( PrivilegeType.EXECUTE );
    }

    /**
     * Checks if the current user has the specified privilege on the resource.
     * 
     * @param privilegeType
     * @return true if the current user has the specified privilege
     */
    public boolean hasAccess(PrivilegeType privilegeType) {
        // Checking access on a group, or on a resource that was not found, throws instead of
        // returning false.
        validate();
        return privs.contains( privilegeType.toString() );
    }

    /**
     * Validates the resource privilege for admin to check whether it is valid and all sanity checks passed
     */
    public void validate() {
        // The group check comes first, so a group is reported as such even if it was also not
        // found.
        if (isResourceGroup()) {
            throw new SipRuntimeException( "SIP-14307", (Object) getResourceUid(), (Object) null ); //$NON-NLS-1$
        }

        if (!isResourceFound()) {
            // we need to throw a different message depending on what type of resource
            // the uid belongs to
            QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType( getResourceUid() );
            // The message depends on the resource type looked up from the UID. Custom resources
            // get their own code.
            if (QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals( type )) {
                throw new SipRuntimeException( "SIP-14308", (Object) getResourceUid(), (Object) null ); //$NON-NLS-1$
            } else {
                throw new SipRuntimeException( "SIP-14309", (Object) getResourceUid(), (Object) null ); //$NON-NLS-1$
            }
        }
    }

    /**
     * Returns whether the ResourcePrivilege is valid
     */
    public boolean isValid() {
        // Same conditions as validate, but answered without throwing.
        return isResourceFound() && !isResourceGroup();
    }

    public int hashCode() {
        // The UID must be set before this object goes into a hash set or map. A null UID makes
        // hashCode, and equals on this side, throw.
        return resUid.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj instanceof ResourcePrivilege) {
            ResourcePrivilege that = (ResourcePrivilege) obj;
            return getResourceUid().equals( that.getResourceUid() );
        }
        return false;
    }

}
