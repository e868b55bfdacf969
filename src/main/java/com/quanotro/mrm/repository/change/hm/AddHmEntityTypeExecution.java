/*
 * Applies an add-entity-type change. It builds the BO class data object, gives it a new row id and
 * marks it active, then creates a node that links it to the parent entity object named in the
 * change. When applying to the database, the data object and node are committed together through a
 * ReposBoClass, and the bean then holds the committed data object. The entity type and node are
 * added to the repository lists in both cases, after any commit.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddHmEntityTypeExecution extends HmEntityTypeExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmEntityType add = (AddHmEntityType) change;
        // parentName is the Quanotro object name of the parent id. It selects the entity object
        // that the new node attaches to.
        String parentName = add.getParentName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        new DataAccessManager(connd);

        ReposHmBoClassDataObject dataObject = (ReposHmBoClassDataObject) ExecutionUtil
                .createObjectForChange(repos, add);
        // This is the first of two new row ids; the second goes to the node below.
        dataObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));

        HmEntityType entityType = new HmEntityType();

        entityType.setEntityType(dataObject);
        entityType.getEntityType().setActiveIndicator(new Boolean(true));

        // Create the node for this entity type
        HmEntityObject entityObject = repos.findHmEntityObjectByQuanotroObjectName(parentName);
        // The parent entity object must exist in the repository, because its row id is read
        // straight from the lookup on the next lines.
        ReposHmNodeDataObject node = new ReposHmNodeDataAccessObject();
        node.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        node.setRowidNodeObject(entityObject.getRowid());
        // The node is tied to the new entity type by the type's row id and to the parent entity
        // object by that object's row id.
        node.setRowidNodeType(entityType.getRowid());

        if (context.isApplyToDatabase()) {
            // The ReposBoClass will set various defaults we dont have and
            // create the SQL.
            ReposBoClass reposBoClass = new ReposBoClass(dataObject, node);
            // The BO class data object and its node are committed in one step. The returned
            // ReposBoClass supplies the stored data object used next.
            ReposBoClass newBoClass = (ReposBoClass) reposBoClass.commit(connd);
            // This will pick up the stuff needed for refresh().
            entityType.setEntityType(newBoClass.getBoClassDataObject());
        }

        // These additions happen whether or not the database was written, and they come after the
        // commit.
        repos.getHmEntityTypes().add(entityType);
        entityType.getHmNodes().add(node);
        repos.getHmNodes().add(node);

        return true;
    }
}
