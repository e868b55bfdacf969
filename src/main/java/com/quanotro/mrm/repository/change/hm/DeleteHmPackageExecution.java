package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Iterator;

/**
 * Removes an HM package with its column packages and, when applyToDatabase is set, deletes their
 * rows.
 */
public class DeleteHmPackageExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteHmPackage delete = (DeleteHmPackage) change;
        MrmRepository repos = context.getRepository();

        // The change holds the raw ID; it is converted with getQuanotroObjectName before the lookup.
        HmPackage hmPackage = repos.findHmPackageByQuanotroObjectName(QuanotroObjectType.getQuanotroObjectName(delete.getId()));
        repos.getHmPackages().remove(hmPackage);

        if (applyToDatabase) {
            // The column package rows go before the package row they point at.
            for (Iterator i = hmPackage.getPackageColumns().iterator(); i.hasNext();) {
                HmColumnPackage columnPackage = (HmColumnPackage) i.next();
                columnPackage.getColumnPackage().markAsDeleted();
                context.getDam().commit(columnPackage.getColumnPackage());
            }
            hmPackage.getHmPackage().markAsDeleted();
            context.getDam().commit(hmPackage.getHmPackage());
        }
        return true;
    }
}
