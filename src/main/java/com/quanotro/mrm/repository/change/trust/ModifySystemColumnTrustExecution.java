/*
 * Finds the trust record by system name, table name and column name. It then sets the change's
 * properties on the record's data object through the introspector, and commits the trust data
 * object only in database mode.
 */
package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's trust settings to the trust record of one system and base object column.
 */
public class ModifySystemColumnTrustExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifySystemColumnTrust c = (ModifySystemColumnTrust) change;
        MrmRepository repos = context.getRepository();

        // All three names are passed; the record is identified by the system together with the
        // table and column it applies to.
        MrmSystemColumnTrust trust = repos.findSystemColumnTrustByName(c.getSystemName(), c.getTableName(),
                c.getColumnName());
        // The data object comes from the generic MrmRepository.getDataObject lookup, and the type
        // name comes from the change rather than a fixed string.
        MrmIntrospector.setProperties(c.getObjectType(), MrmRepository.getDataObject(trust), c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(trust.getSysColTrustDataObject());
        }
        return true;
    }
}
