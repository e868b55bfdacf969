/*
 * Applies a modify change to an HM relationship type. It finds the type by the change's object
 * name, finds the relationship object for that type, and copies the change's properties onto the
 * type through a proxy. It then points each of the type's relationships back at the type and
 * relationship object rows, collecting their hierarchy rowids along the way. When the change
 * should reach the database, the type is committed with its relationship object rowid and the
 * collected hierarchy rowids while RBO foreign keys are disabled.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ModifyHmRelationshipTypeExecution
extends HmRelationshipTypeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
    {
        // get context variables
        ModifyHmRelationshipType modify = (ModifyHmRelationshipType) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData conn = context.getConnectionData();
        new DataAccessManager(conn);

        String name = modify.getObjectName();
        HmRelationshipType relType = repository.findHmRelationshipTypeByName(name);
        relType.getRelationships();

        // The relationship object is looked up from the type found above.
        HmRelationshipObject relObject = repository.findHmRelationshipObjectByRelType(relType);
        HmRelationshipTypeProxy proxy = new HmRelationshipTypeProxy(relType);

        // Do the modify
        MrmIntrospector.setProperties("HmRelationshipType", proxy, modify.getProperties(), repository); //$NON-NLS-1$

        // A set keeps each hierarchy rowid once even when several relationships share a hierarchy.
        // For example, three relationships spread over two hierarchies yield two entries.
        Set hierarchySet = new HashSet();
        // assign various foreign keys
        Iterator it = proxy.getWrappedObject().getRelationships().iterator();
        while 
        (it.hasNext()) 
        {
            ReposHmRelationshipDataObject newRel = (ReposHmRelationshipDataObject) it.next();
            // Every relationship gets both foreign keys set, so relationships added by the
            // property copy also refer to the right type and relationship object.
            newRel.setRowidRelType(proxy.getWrappedObject().getRowid());
            newRel.setRowidRelationshipObject(relObject.getRowid());
            hierarchySet.add(newRel.getRowidHierarchy());
        }

        // Without applyToDatabase, only the in-memory repository objects are changed.
        if (applyToDatabase) {
            // The keys are disabled before the commit and re-enabled in the finally block, so they
            // are restored even when building or committing the type throws.
            ChangeUtil.disableRboForeignKeys(context);
            try {
                ReposRelationshipType reposRelationshipType = new ReposRelationshipType(proxy.getWrappedObject().getRelationshipType());
                reposRelationshipType.setRowidRelationshipObject(relObject.getRowid());
                reposRelationshipType.setHierarchyRowids(hierarchySet);
                reposRelationshipType.commit(conn);
            } finally {
                ChangeUtil.enableRboForeignKeys(context);
            }
        }

        return true;
    }

}
