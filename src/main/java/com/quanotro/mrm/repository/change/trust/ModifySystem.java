/*
 * Change that modifies an object of type "System", using the ChangeToModify description parameters
 * unchanged.
 */
package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifySystem extends ChangeToModify {

    @Override
    public String[] getDescriptionParameters() {

        return super.getDescriptionParameters();
    }

    /**
     * Get object type
     */
    public String getObjectType() {
        return "System";
    }
}
