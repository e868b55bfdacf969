/*
 * Describes a change that modifies the match population. Its name is the object name held by the
 * base change class.
 */
package com.quanotro.mrm.repository.change.global;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * To modify a match population.
 */
public class ModifyMatchPopulation extends ChangeToModify {
    public String getObjectType() {
        return "MatchPopulation";
    }

    public String getName() {
        return getObjectName();
    }
}
