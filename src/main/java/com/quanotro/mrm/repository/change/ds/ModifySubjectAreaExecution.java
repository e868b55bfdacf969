/*
 * Sets the change's properties on an existing subject area and commits its data object in
 * apply-to-database mode. The subject area is updated in place, so the repository's subject area
 * list is not touched.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Applies the change's properties to the subject area named by the id.
 */
public class ModifySubjectAreaExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        ModifySubjectArea c = (ModifySubjectArea) change;
        MrmRepository repos = context.getRepository();

        // The object name is converted before the lookup. A name that matches no subject area
        // gives null, and the next line then fails.
        DSSubjectArea subjectArea = repos.findSubjectAreaByQuanotroObjectName(
                QuanotroObjectType.getQuanotroObjectName(c.getObjectName()));
        // Properties go onto the data object directly, not onto the DSSubjectArea wrapper. That
        // data object is what gets committed.
        MrmIntrospector.setProperties(c.getObjectType(), subjectArea.getDataObject(), c.getProperties(), repos);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(subjectArea.getDataObject());
        }
        return true;
    }
}
