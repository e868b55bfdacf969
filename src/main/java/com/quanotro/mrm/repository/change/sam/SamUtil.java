/*
 * Keeps security resources in line with repository objects, both in the in-memory repository model
 * and, when the context applies to the database, through its data access manager. For base and
 * dependent objects it adds a resource for each unsecured column of a secured object. For
 * unsecured objects it removes the column resources. Removing a resource also strips the
 * privileges that roles hold on it. New resources are built from a hub object, with a mapping
 * record that points back to the underlying table, column, function, profile or match set.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamMoniker;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SamUtil extends ChangeExecution {

    /**
     * An object counts as secured when a resource with its uid exists. If it is secured, every
     * column that lacks a resource gets one, which is stored and optionally committed. If it is
     * not, its non-group column resources are removed along with their role privileges.
     */
    public static void updateBaseObjectColumns(ExecutionContext context, MrmBaseObject bo) throws DataAccessException {

        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        String sid = bo.getQuanotroObjectUid(repos);
        MrmSamResource res = repos.findSamResourceByUid(sid);
        boolean isSecured = res != null;

        if (isSecured) {
            for (Iterator iterator = bo.getColumns().iterator(); iterator.hasNext();) {
                MrmColumn column = (MrmColumn) iterator.next();
                String sidColumn = column.getQuanotroObjectUid(repos);
                if (repos.findSamResourceByUid(sidColumn) != null) {
                    continue;
                }

                MrmSamResource resColumn = createResource(context, column);
                repos.store(resColumn);
                if (context.isApplyToDatabase()) {
                    resColumn.commit(dam);
                }
            }

        }

        // The trailing bar limits the match to this object's columns: for an object named Party, a
        // uid starting with the column type name, ".Party|" matches, but one for PartyRole does
        // not.
        String prefix = QuanotroObjectType.COLUMN.getTypeName() + "." + bo.getName() + "|";

        // Matches are collected first and removed in a second loop, so repos.delete does not run
        // while the resource collection is being iterated.
        ArrayList<MrmSamResource> toBeDeleted = new ArrayList<MrmSamResource>();
        for (Iterator i = repos.getSamResources().iterator(); i.hasNext();) {
            MrmSamResource resource = (MrmSamResource) i.next();
            // Group resources are never removed here.
            if (BooleanUtil.isTrue(resource.getDataObject().getGroupInd())) {
                continue;
            }

            if (!resource.getDataObject().getUid().startsWith(prefix)) {
                continue;
            }

            // For a secured object every matching column resource is kept, so resources are
            // collected only when the object is unsecured.
            if (isSecured) {
                continue;
            }

            toBeDeleted.add(resource);
        }

        for (MrmSamResource resource : toBeDeleted) {
            removeSamResource(context, resource);
        }
    }

    /**
     * Deletes the resource from the repository, then scans every role and drops each privilege
     * whose resource row id, trimmed of surrounding whitespace, equals the resource's id. With
     * applyToDatabase, the resource and each dropped privilege are marked deleted and committed.
     */
    public static void removeSamResource(ExecutionContext context, MrmSamResource res) throws DataAccessException {

        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        // The id is read before the delete and then used to match privileges across all roles.
        String resId = res.getId();

        repos.delete(res);

        if (context.isApplyToDatabase()) {
            res.getDataObject().markAsDeleted();
            dam.commit(res.getDataObject());
        }

        for (MrmSamRole role : (List<MrmSamRole>) repos.getSamRoles()) {
            Iterator<ReposSamRolePrivsDataObject> iPriv = role.getResources().iterator();
            while (iPriv.hasNext()) {
                ReposSamRolePrivsDataObject priv = iPriv.next();
                if (!UberUtil.safeEqual(resId, StringUtils.trim(priv.getSamResourceRowId()))) {
                    continue;
                }
                // Removing through the iterator edits the role's privilege list in place without
                // breaking the loop.
                iPriv.remove();
                if (context.isApplyToDatabase()) {
                    priv.markAsDeleted();
                    context.getDam().commit(priv);
                }
            }
        }

    }

    /**
     * Works like updateBaseObjectColumns for a dependent object. The difference is that an
     * unsecured object's column resources are removed directly through the iterator of the
     * collection returned by getSamResources, and role privileges that reference them are left as
     * they are.
     */
    public static void updateDependentObjectColumns(ExecutionContext context, MrmDependentObject bo)
            throws DataAccessException {

        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        String sid = bo.getQuanotroObjectUid(repos);
        MrmSamResource res = repos.findSamResourceByUid(sid);
        boolean isSecured = res != null;

        if (isSecured) {
            for (Iterator iterator = bo.getColumns().iterator(); iterator.hasNext();) {
                MrmColumn column = (MrmColumn) iterator.next();
                String sidColumn = column.getQuanotroObjectUid(repos);
                if (repos.findSamResourceByUid(sidColumn) != null) {
                    continue;
                }

                MrmSamResource resColumn = createResource(context, column);
                repos.store(resColumn);
                if (context.isApplyToDatabase()) {
                    resColumn.commit(dam);
                }
            }

        }

        String prefix = QuanotroObjectType.COLUMN.getTypeName() + "." + bo.getName() + "|";

        for (Iterator i = repos.getSamResources().iterator(); i.hasNext();) {
            MrmSamResource resource = (MrmSamResource) i.next();
            if (BooleanUtil.isTrue(resource.getDataObject().getGroupInd())) {
                continue;
            }

            if (!resource.getDataObject().getUid().startsWith(prefix)) {
                continue;
            }

            if (isSecured) {
                continue;
            }

            // delete object
            i.remove();

            if (context.isApplyToDatabase()) {
                resource.getDataObject().markAsDeleted();
                dam.commit(resource.getDataObject());
            }
        }
    }

    /**
     * Builds an unsaved, non-group resource for the hub object, with a fresh row id, its name, uid
     * and type name, and status "SECURE". The caller stores it in the repository and commits it.
     */
    static MrmSamResource createResource(ExecutionContext context, HubObject hubObject) throws DataAccessException {

        MrmRepository repos = context.getRepository();

        MrmSamResource res = new MrmSamResource();
        ReposSamResourceDataObject resourceObj = new ReposSamResourceDataAccessObject();
        res.setDataObject(resourceObj);
        res.getDataObject().setName(hubObject.getQuanotroObjectName(repos));
        res.getDataObject().setRowId(context.getNewRowid());
        res.getDataObject().setGroupInd(new Boolean(false));
        String resourceUid = hubObject.getQuanotroObjectUid(repos);
        String resourceType = hubObject.getQuanotroObjectType(repos).getTypeName();
        res.getDataObject().setUid(resourceUid);
        res.getDataObject().setType(resourceType);
        res.getDataObject().setStatus("SECURE");
        // update rowid and display name from resource mapping properties
        setRowidAndDisplayName(context, res, hubObject);
        return res;
    }

    /**
     * The first instanceof branch that matches wins. Each branch creates a mapping with a fresh
     * row id, fills the row id field for that kind of object and sets the resource's display name.
     * Types that match no branch leave the mapping null, and null is still assigned to the
     * resource.
     */
    static void setRowidAndDisplayName(ExecutionContext context, MrmSamResource res, HubObject hubObject)
            throws DataAccessException {

        context.getConnectionData();
        ReposSamResourceMappingDataObject resMapObj = null;

        if (hubObject instanceof MrmTable) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(context.getNewRowid());
            MrmTable table = (MrmTable) hubObject;
            resMapObj.setRowidTable(table.getRowid());
            res.getDataObject().setDisplayName(table.getDisplayName());
        } else if (hubObject instanceof MrmColumn) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(context.getNewRowid());
            MrmColumn col = (MrmColumn) hubObject;
            resMapObj.setRowidColumn(col.getRowid());
            res.getDataObject().setDisplayName(col.getColumn().getDisplayName());
        } else if (hubObject instanceof MrmCleanseFunction) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(context.getNewRowid());
            MrmCleanseFunction clFunc = (MrmCleanseFunction) hubObject;
            resMapObj.setRowidClFunction(clFunc.getFunction().getRowid());
            res.getDataObject().setDisplayName(clFunc.getName());
        } else if (hubObject instanceof HmProfile) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(context.getNewRowid());
            HmProfile hmProfile = (HmProfile) hubObject;
            resMapObj.setRowidHmProfile(hmProfile.getRowid());
            res.getDataObject().setDisplayName(hmProfile.getName());
        } else if (hubObject instanceof MrmMapping) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(context.getNewRowid());
            MrmMapping mapping = (MrmMapping) hubObject;
            // A mapping's function row id is recorded in the cleanse-function field of the
            // resource mapping.
            resMapObj.setRowidClFunction(mapping.getMapping().getFunctionRowid());
            res.getDataObject().setDisplayName(mapping.getName());
        } else if (hubObject instanceof MrmMatchRuleSet) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(context.getNewRowid());
            MrmMatchRuleSet matchSet = (MrmMatchRuleSet) hubObject;
            resMapObj.setRowidMatchSet(matchSet.getRowid());
            res.getDataObject().setDisplayName(matchSet.getName());
        } else if (hubObject instanceof MrmSamMoniker) {
            MrmSamMoniker moniker = (MrmSamMoniker) hubObject;
            Object supporter = moniker.getSupporter();
            if (supporter instanceof MrmTable) {
                resMapObj = new ReposSamResourceMappingDataAccessObject(context.getNewRowid());
                MrmTable table = (MrmTable) supporter;
                resMapObj.setRowidTable(table.getId());
            }
        }
        res.setResourceMapDataObj(resMapObj);
    }

}
