/*
 * Creates an HM blob from an add change, gives its row a new primary key, and adds the blob to the
 * repository. In apply-to-database mode the blob row is committed first. Only then, and only if
 * blob data is present, are the bytes saved under the blob's row id.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This adds an HM blob to the repository; its bytes are written after its row.
 */
public class AddHmBlobExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmBlob c = (AddHmBlob) change;
        MrmRepository repos = context.getRepository();

        // The created object is a proxy. The repository stores the wrapped HmBlob, not the proxy.
        HmBlobProxy proxy = (HmBlobProxy) ExecutionUtil.createObjectForChange(repos, c);
        HmBlob blob = proxy.getWrappedObject();
        // The key is set before the blob joins the list and before any bytes are saved, because
        // the save below is keyed by blob.getRowid().
        blob.getBlob().setPrimaryKey(ChangeUtil.generateNewRowId(context.getConnectionData(), 1));
        repos.getHmBlobs().add(blob);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(blob.getBlob());
            // With null blob data, only the row is written.
            if (blob.getBlobData() != null) {
                CreateHmUtil.saveBlobForHmBlob(context.getConnectionData(), blob.getBlobData(), blob.getRowid());
            }
        }
        return true;
    }
}
