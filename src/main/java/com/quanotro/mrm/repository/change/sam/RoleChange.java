package com.quanotro.mrm.repository.change.sam;

/**
 * Common view of the role changes; a role carries its resource privileges.
 */
public interface RoleChange {

    public ResourcePrivileges[] getResources();

    public void setResources(ResourcePrivileges[] resources);
}
