package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * This modify change represents modifying an HM BO Class in an existing repository.
 *
 * @see com.quanotro.mrm.repository.beans.schema.HmEntityType
 */
public class ModifyHmEntityType
    extends ChangeToModify {

    public ModifyHmEntityType() {
        super();

    }

    /**
     * Same type tag as DeleteHmEntityType, so both changes target HmBoClass objects.
     */
    public String getObjectType() {
        return "HmBoClass";
    }

    public String getName() {
        return getObjectName();
    }
}
