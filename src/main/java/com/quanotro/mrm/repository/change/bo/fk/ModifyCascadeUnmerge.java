/*
 * Describes a cascade-unmerge modification. Its only description parameter is the last segment of
 * the object name in its id, which is the foreign key's name.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyCascadeUnmerge extends ChangeToModify {
    public String[] getDescriptionParameters() {
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(getId());
        String fkName = segments[segments.length - 1];
        return new String[] { fkName };
    }

    public String getObjectType() {
        return "CascadeUnmerge";
    }
}
