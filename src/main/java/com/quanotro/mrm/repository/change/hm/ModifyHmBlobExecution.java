/*
 * Updates an existing HM blob found by name. Properties are set through a new HmBlobProxy around
 * the blob, so the blob itself changes in place. When applyToDatabase is set, the blob row is
 * committed first. Then, if blob data is present, the bytes are saved again under the blob's row
 * id.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to an HM blob; its bytes are written again after its row.
 */
public class ModifyHmBlobExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyHmBlob modify = (ModifyHmBlob) change;
        MrmRepository repos = context.getRepository();

        HmBlob blob = repos.findHmBlobByName(modify.getName());
        // A fresh proxy is built for each change, and only the wrapped blob keeps the new values.
        MrmIntrospector.setProperties(modify.getObjectType(), new HmBlobProxy(blob), modify.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(blob.getBlob());
            // With null blob data, only the row is committed.
            if (blob.getBlobData() != null) {
                CreateHmUtil.saveBlobForHmBlob(context.getConnectionData(), blob.getBlobData(), blob.getRowid());
            }
        }
        return true;
    }
}
