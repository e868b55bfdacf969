/*
 * Adds a new HM package to the repository. A package data object is created from the change, given
 * a new row id, wrapped in an HmPackage, and appended to the repository's package list. The row is
 * committed only in apply-to-database mode. Columns are not created here;
 * AddHmColumnPackageExecution attaches them later, finding the package by name.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This adds an HM package to the repository; its columns come with their own changes.
 */
public class AddHmPackageExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmPackage c = (AddHmPackage) change;
        MrmRepository repos = context.getRepository();

        ReposHmPackageDataObject packageObject = (ReposHmPackageDataObject) ExecutionUtil.createObjectForChange(repos, c);
        // The row id is set before the package is listed, so column packages added afterwards can
        // copy it as their parent row id.
        packageObject.setPrimaryKey(ChangeUtil.generateNewRowId(context.getConnectionData(), 1));
        HmPackage hmPackage = new HmPackage();
        hmPackage.setHmPackage(packageObject);
        repos.getHmPackages().add(hmPackage);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(packageObject);
        }
        return true;
    }
}
