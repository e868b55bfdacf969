/*
 * Sets the change's properties on a match population found by name, and commits its data object
 * when the applyToDatabase argument is set. The in-memory population changes in place either way.
 */
package com.quanotro.mrm.repository.change.global;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to the named match population.
 */
public class ModifyMatchPopulationExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyMatchPopulation c = (ModifyMatchPopulation) change;
        MrmRepository repos = context.getRepository();

        // An unknown name gives null, which then fails at getDataObject.
        MrmMatchPopulation population = repos.findMatchPopulationByName(c.getName());
        // Properties are set directly on the population's data object, which is the same object
        // committed below.
        MrmIntrospector.setProperties(c.getObjectType(), population.getDataObject(), c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(population.getDataObject());
        }
        return true;
    }
}
