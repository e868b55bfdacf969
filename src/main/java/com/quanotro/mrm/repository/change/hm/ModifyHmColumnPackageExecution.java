/*
 * Looks up the HM column package by the uid in the change and writes the change's properties onto
 * the column package object it wraps. Only when applyToDatabase is set is that wrapped object
 * committed through the data access manager; the in-memory repository is updated either way.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a column of an HM package.
 */
public class ModifyHmColumnPackageExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyHmColumnPackage c = (ModifyHmColumnPackage) change;
        MrmRepository repos = context.getRepository();

        // The cast assumes the object found for this uid is an HmColumnPackage.
        HmColumnPackage columnPackage = (HmColumnPackage) repos.findObjectByQuanotroObjectUid(c.getId());
        MrmIntrospector.setProperties(c.getObjectType(), columnPackage.getColumnPackage(), c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(columnPackage.getColumnPackage());
        }
        return true;
    }
}
