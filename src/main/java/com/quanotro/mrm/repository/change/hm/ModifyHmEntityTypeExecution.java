/*
 * Applies a modification to an HM BO class. It finds the entity type by the change's object name,
 * copies the change's properties onto the underlying entity type record, and replaces the type's
 * nodes with one newly built node. That node links the type to its entity object. The
 * repository-wide node list is kept in step by removing the old nodes and adding the new one. When
 * applyToDatabase is true, the BO class is then committed through ReposBoClass with RBO foreign
 * keys disabled around the commit.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

public class ModifyHmEntityTypeExecution
    extends HmEntityTypeExecution {

    /**
     * Constructs a ModifyHmEntityTypeExecution change execution
     */
    public ModifyHmEntityTypeExecution() {
        super();
    }

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        ModifyHmEntityType modify = (ModifyHmEntityType) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        new DataAccessManager(connectionData);

        // Unlike the delete, the object name is used for the lookup as is, without
        // getQuanotroObjectName.
        String name = modify.getObjectName();
        HmEntityType entityType = repository.findHmEntityTypeByName(name);

        List oldNodes = entityType.getHmNodes();
        // An entity object must exist for this type, because its rowid is written into the new
        // node below.
        HmEntityObject entityObject = repository.findHmEntityObjectByEntityType(entityType);
        // The old nodes are taken out of the repository-wide list before the type's own list is
        // cleared further down.
        repository.getHmNodes().removeAll(oldNodes);

        MrmIntrospector.setProperties("HmBoClass", entityType.getEntityType(), modify.getProperties(), repository);

        // add new node
        ReposHmNodeDataObject node = new ReposHmNodeDataAccessObject();
        // The node gets one freshly generated row ID from the connection, then points at the
        // entity object as its node object and at the entity type as its node type.
        node.setPrimaryKey(ChangeUtil.generateNewRowId(connectionData, 1));
        node.setRowidNodeObject(entityObject.getRowid());
        node.setRowidNodeType(entityType.getRowid());
        // only one node for boclass
        entityType.getHmNodes().clear();
        entityType.getHmNodes().add(node);
        repository.getHmNodes().add(node);

        // The commit writes the entity type record as updated by setProperties above, and the
        // finally block re-enables RBO foreign keys even if the commit throws.
        if (applyToDatabase) {
            ChangeUtil.disableRboForeignKeys(context);
            try {
                ReposBoClass reposBoClass = new ReposBoClass(connectionData, entityType.getEntityType());
                reposBoClass.commit(connectionData);
            } finally {
                ChangeUtil.enableRboForeignKeys(context);
            }
        }

        return true;
    }

}
