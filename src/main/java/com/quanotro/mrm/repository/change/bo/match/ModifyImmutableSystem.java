/*
 * Modify change of type MergeSettings; ModifyImmutableSystemExecution treats its object name as
 * the table name.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyImmutableSystem extends ChangeToModify {

    public String getObjectType() {
        return "MergeSettings";
    }
}
