/*
 * Deletes one column package from its HM package. The parent is found by the change's parent name
 * and the column by the change's uid. The column leaves the parent's column list. When
 * applyToDatabase is set, its row is marked deleted and committed; the parent package row is not
 * committed.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a column from the HM package named by the parent id.
 */
public class DeleteHmColumnPackageExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteHmColumnPackage c = (DeleteHmColumnPackage) change;
        MrmRepository repos = context.getRepository();

        HmPackage hmPackage = repos.findHmPackageByQuanotroObjectName(c.getParentName());
        // The cast assumes the uid names a column package. The lookup searches the whole
        // repository, not only this parent's columns.
        HmColumnPackage columnPackage = (HmColumnPackage) repos.findObjectByQuanotroObjectUid(c.getId());
        hmPackage.getPackageColumns().remove(columnPackage);

        if (applyToDatabase) {
            columnPackage.getColumnPackage().markAsDeleted();
            context.getDam().commit(columnPackage.getColumnPackage());
        }
        return true;
    }
}
