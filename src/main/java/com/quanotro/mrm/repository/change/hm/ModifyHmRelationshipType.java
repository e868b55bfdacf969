/*
 * Modify change for an HM relationship type, whose getName simply returns the inherited object
 * name.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyHmRelationshipType
extends ChangeToModify {

    public String getObjectType() {
        return "HmRelationshipType"; //$NON-NLS-1$
    }

    public String getName() {
        return getObjectName();
    }

}
