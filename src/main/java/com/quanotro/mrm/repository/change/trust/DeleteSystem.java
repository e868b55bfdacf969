/*
 * Change that deletes an object whose type is reported as "System".
 */
package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteSystem extends ChangeToDelete {

    /**
     * Get object type
     */
    public String getObjectType() {
        return "System";
    }

}
