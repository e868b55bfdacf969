package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Change Execution for ModifyImmutableSystem
 */
public class ModifyImmutableSystemExecution extends ChangeExecution {

    /**
     * Replaces the base object's golden source system rows. Existing rows are bulk deleted first,
     * so the new rows do not sit alongside the old ones. A distinct system entry for the chosen
     * golden source system is then ensured. Finally one row is inserted for each registered
     * system.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyImmutableSystem c = (ModifyImmutableSystem) change;

        // retrieve necessary info
        String tableName = c.getObjectName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
        // if we are apply to the database, execute the delete statements first
        if (applyToDatabase) {
            // delete all current golden source system objects
            ReposGoldenSourceSystemBulkDelete bulkDelete = (ReposGoldenSourceSystemBulkDelete) dam.createDataObjectBulkDelete(DataObjectType.GOLDEN_SOURCE_SYSTEM,
                    new QueryCriteriaSimple("ROWID_TABLE", ComparisonOperator.EQUALS, bo.getId()));
            dam.commitBulkProcess(bulkDelete);
        }
        // set the new properties to the in memory objects
        MrmIntrospector.setProperties("MergeSettings", bo.getGoldenSourceSystem(), c.getProperties(), repos);
        // Read after setProperties, so it reflects the new merge settings.
        String gssId = bo.getGoldenSourceSystem().getSystemId();
        // When no golden source system is set, no distinct system is looked up or created, and no
        // row is marked as the golden source.
        MrmDistinctSystem distinctSystem = (gssId == null ? null : bo.findDistinctSystemBySystemId(gssId));
        ReposDistinctSystemDataObject distinctSystemObject = null;
        if (gssId != null) {
            if (distinctSystem == null) {
                // create a new distinct system object and add it to the in memory object
                distinctSystemObject = (ReposDistinctSystemDataObject) dam.createDataObject(DataObjectType.
                        DISTINCT_SYSTEM);
                // A fresh row id is drawn from the connection for the new distinct system.
                distinctSystemObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
                distinctSystemObject.setTableRowId(bo.getId());
                distinctSystemObject.setSystemRowId(gssId);
                distinctSystemObject.setDistinctSystemIndicator(Boolean.TRUE);
                distinctSystem = new MrmDistinctSystem(distinctSystemObject);
                // The new entry is added in memory even when nothing is written to the database.
                bo.getDistinctSystems().add(distinctSystem);
            } else {
                // retrieve the existing distinct system object and make modifications to the in memory object 
                distinctSystemObject = distinctSystem.getDistinctSystem();
            }
            // Applies to both the new and the existing distinct system.
            distinctSystemObject.setDistinctSystemIndicator(Boolean.TRUE);
        }

        // if we are apply to the database, execute the insert statements
        if (applyToDatabase) {
            // Every system in the repository gets a row, not only the golden source one.
            Iterator<MrmSystem> it = repos.getSystems().iterator();
            while (it.hasNext()) {
                MrmSystem system = it.next();
                String systemId = system.getId();
                // create a golden source system for every system registered with the hub
                ReposGoldenSourceSystemDataObject systemObject = (ReposGoldenSourceSystemDataObject) dam.
                        createDataObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
                systemObject.setSystemId(systemId);
                systemObject.setTableId(bo.getId());
                // Only the system whose id equals the golden source id is flagged. With a null id,
                // equals is always false.
                systemObject.setGoldenSourceIndicator(systemId.equals(gssId));
                dam.commit(systemObject);
            }
            // Null when no golden source system is set, so nothing is written.
            if (distinctSystemObject != null) {
                dam.commit(distinctSystemObject);
            }
        }

        return true;
    }

    /**
     * Only checks that the named base object exists.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        ModifyImmutableSystem c = (ModifyImmutableSystem) change;

        // retrieve the name of the base object and the change id
        String tableName = c.getObjectName();
        String changeId = change.getChangeId();

        // check that base object exists
        MrmBaseObject bo = BaseObjectUtil.checkBaseObject(context, changeId, tableName);
        if (bo == null) {
            // this base object doesn't exist
            return false;
        }

        return true;
    }
}
