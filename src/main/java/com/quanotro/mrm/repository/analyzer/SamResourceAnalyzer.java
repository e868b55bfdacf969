/*
 * Works out dependence links for a SAM resource. getDependents returns the resource groups that
 * contain the resource and each role privilege row that names it. getSupporters splits on the
 * group indicator: a group is supported through its contained resources, while a single resource
 * is supported by the object its uid resolves to, with monikers replaced by their table and base
 * or dependent objects also bringing their non-system columns. Results are UID strings in a
 * HashSet, and o must be an MrmSamResource.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamMoniker;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Analyzer for SAM resources
 *
 */
public class SamResourceAnalyzer implements Analyzer {
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(AnalyzerContext, Object)
     */
    public Set getDependents(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();
        Set<String> dependentUids = new HashSet<String>();
        MrmSamResource resource = (MrmSamResource) o;

        // include all resource groups who contains this resource
        for (MrmSamResource r : resource.getResourceGroups(repository)) {
            dependentUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, r)));
        }

        // include all roles who contains the resource
        for (MrmSamRole role : (List<MrmSamRole>) repository.getSamRoles()) {
            for (ReposSamRolePrivsDataObject privs : role.getResources()) {
                // The privilege's resource row id is null-checked and trimmed before comparing
                // with the resource id; the privilege row itself, not the role, is added.
                if (privs.getSamResourceRowId() != null
                        && privs.getSamResourceRowId().trim().equals(resource.getId())) {
                    dependentUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, privs)));
                }
            }
        }

        return dependentUids;
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(AnalyzerContext, Object)
     */
    public Set getSupporters(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();

        Set<String> supporterUids = new HashSet<String>();

        MrmSamResource resource = (MrmSamResource) o;

        if (resource.getDataObject().getGroupInd()) {
            for (MrmSamResource i : resource.getContainedResources()) {
                String uid = i.getDataObject().getUid();
                // Contained entries whose uid ends in .* are skipped and add nothing.
                if (uid.endsWith(".*")) {
                    continue;
                }
                Object obj = repository.findObjectByQuanotroObjectUid(uid);
    
                if (!(i.getDataObject().getGroupInd())) {
                    if (obj != null && !ChangeUtil.isSystemObject(repository, obj)) {
                        supporterUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, obj)));
                    }
                    // For a plain contained resource, the object it refers to is added when found
                    // and not a system object, and the resource's own UID is added unless that
                    // object is a column, which includes the case where no object was found, since
                    // null is not an MrmColumn.
                    if (!(obj instanceof MrmColumn)) {
                        supporterUids.add(GlobalUidUtil.toString(i.getGlobalUid(repository)));
                    }
                } else {
                    // A nested group is added by its own UID, but only when its uid resolves to a
                    // non-system object.
                    if (obj != null && !ChangeUtil.isSystemObject(repository, obj)) {
                        supporterUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, i)));
                    }
                }
            }
        } else {
            // a single resource is supported by the object it refers to
            String sid = resource.getDataObject().getUid();
            Object obj = repository.findObjectByQuanotroObjectUid(sid);
            // A moniker is swapped for its supporter only when that supporter is a table;
            // otherwise the moniker itself is checked below.
            if (obj instanceof MrmSamMoniker) {
                MrmSamMoniker m = (MrmSamMoniker) obj;
                Object supporter = m.getSupporter();
                if (supporter instanceof MrmTable) {
                    obj = supporter;
                }
            }
            // Nothing is added when the uid resolves to nothing or to a system object.
            if (obj != null && !ChangeUtil.isSystemObject(repository, obj)) {
                supporterUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, obj)));
                
                // this entry also depends on the non-system columns of the table
                if (obj instanceof MrmBaseObject || obj instanceof MrmDependentObject) {
                    
                    List<MrmColumn> columns = ((MrmTable)obj).getColumns();
                    for (MrmColumn column : columns) {
                        if (!column.isSystemColumn((MrmTable)obj)) {
                            supporterUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
                        }
                    }
                }
            }
        }
        
        return supporterUids;
    }
}
