/*
 * Describes a request to delete a mapping, where the mapping name is the change's object name.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Removes Mapping change.
 */
public class DeleteMapping extends ChangeToDelete {
    
    public String getObjectType() {
        return "CleanseMappingProxy";
    }

    public String getName() {
        return getObjectName();
    }    
}
