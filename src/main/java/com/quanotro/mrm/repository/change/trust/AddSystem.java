/*
 * Change that adds an object whose type is reported as "System".
 */
package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddSystem extends ChangeToAdd {

    /**
     * Get object type
     */
    public String getObjectType() {
        return "System";
    }
}
