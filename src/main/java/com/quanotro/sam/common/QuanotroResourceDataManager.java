package com.quanotro.sam.common;

import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the secure resources of one ORS database for the security tools: the Quanotro objects
 * bound to their SAM resources (object type name to lists, maps and ResourceDataObject nodes, as
 * QuanotroResources.getBindingResources builds them), the SAM resources by uid, the resource
 * groups and the role privileges.
 */
public class QuanotroResourceDataManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map quanotroResource;

    /** SAM resources (ReposSamResource) by uid */
    Map samResources;

    private List samResourceGroup;

    private List samRolePrivs;

    public QuanotroResourceDataManager() {
    }

    /**
     * Copies the content of another manager, so that this one keeps it while the other is
     * refilled.
     */
    public QuanotroResourceDataManager(QuanotroResourceDataManager dataManager) {
        if (dataManager.quanotroResource != null) {
            this.quanotroResource = new HashMap(dataManager.quanotroResource);
        }
        if (dataManager.samResources != null) {
            this.samResources = new HashMap(dataManager.samResources);
        }
        if (dataManager.samResourceGroup != null) {
            this.samResourceGroup = new ArrayList(dataManager.samResourceGroup);
        }
        if (dataManager.samRolePrivs != null) {
            this.samRolePrivs = new ArrayList(dataManager.samRolePrivs);
        }
    }

    public Map getQuanotroResource() {
        return quanotroResource;
    }

    public void setQuanotroResource(Map quanotroResource) {
        this.quanotroResource = quanotroResource;
    }

    public List getSamResourceGroup() {
        return samResourceGroup;
    }

    public void setSamResourceGroup(List samResourceGroup) {
        this.samResourceGroup = samResourceGroup;
    }

    public List getSamRolePrivs() {
        return samRolePrivs;
    }

    public void setSamRolePrivs(List samRolePrivs) {
        this.samRolePrivs = samRolePrivs;
    }

    /**
     * Returns the bound resources that have the given status, in the shape of the bound resources
     * (object type name to lists, maps and nodes). A node whose own status differs but that has
     * descendants with the status is kept without its uid, as a holder of those descendants.
     * Nodes are copies; the bound resources are not changed.
     */
    public Map getSamResourceForStatus(String status) {
        if (quanotroResource == null) {
            return null;
        }
        return (Map) filterByStatus(quanotroResource, status);
    }

    private static Object filterByStatus(Object resource, String status) {
        if (resource instanceof Map) {
            Map filtered = new HashMap();
            for (Iterator iter = ((Map) resource).entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object value = filterByStatus(entry.getValue(), status);
                if (value != null) {
                    filtered.put(entry.getKey(), value);
                }
            }
            return filtered.isEmpty() ? null : filtered;
        }
        if (resource instanceof List) {
            List filtered = new ArrayList();
            for (Iterator iter = ((List) resource).iterator(); iter.hasNext();) {
                Object value = filterByStatus(iter.next(), status);
                if (value != null) {
                    filtered.add(value);
                }
            }
            return filtered.isEmpty() ? null : filtered;
        }
        if (resource instanceof ResourceDataObject) {
            ResourceDataObject node = (ResourceDataObject) resource;
            List children = null;
            if (node.getChildren() != null) {
                children = (List) filterByStatus(node.getChildren(), status);
            }
            boolean hasStatus = status.equals(node.getStatus());
            if (!hasStatus && children == null) {
                return null;
            }
            ResourceDataObject copy = new ResourceDataObject();
            copy.setResourceName(node.getResourceName());
            copy.setResourceType(node.getResourceType());
            copy.setResourceUid(hasStatus ? node.getResourceUid() : null);
            copy.setRowid(node.getRowid());
            copy.setParentName(node.getParentName());
            copy.setDisplayName(node.getDisplayName());
            copy.setStatus(node.getStatus());
            copy.setChildren(children == null ? new ArrayList() : children);
            return copy;
        }
        return null;
    }

    /**
     * Returns the uids of the SAM resources to delete for the given resources: the column
     * resources of each one (uids COLUMN.&lt;name&gt;|&lt;column&gt;) and, if includeResources is
     * set, the resources' own uids.
     *
     * @param resources list of ReposSamResource
     * @param includeResources whether the resources' own uids are part of the result
     * @return list of uid Strings, each listed once
     */
    public List getRemovableUids(java.util.Collection resources, boolean includeResources) {
        List uids = new ArrayList();
        for (Iterator iter = resources.iterator(); iter.hasNext();) {
            ReposSamResource samResource = (ReposSamResource) iter.next();
            if (includeResources && !uids.contains(samResource.getUid())) {
                uids.add(samResource.getUid());
            }
            if (samResources != null) {
                String columnPrefix = QuanotroObjectType.COLUMN.toString() + '.' + samResource.getName() + '|';
                for (Iterator uidIter = samResources.keySet().iterator(); uidIter.hasNext();) {
                    String uid = (String) uidIter.next();
                    if (uid.startsWith(columnPrefix) && !uids.contains(uid)) {
                        uids.add(uid);
                    }
                }
            }
        }
        return uids;
    }

    /**
     * @param samResources list of ReposSamResource
     * @return map of uid to ReposSamResource
     */
    public static Map convertSamResourceListToMap(List samResources) {
        Map map = new HashMap();
        if (samResources != null) {
            for (Iterator iter = samResources.iterator(); iter.hasNext();) {
                ReposSamResource samResource = (ReposSamResource) iter.next();
                map.put(samResource.getUid(), samResource);
            }
        }
        return map;
    }

    /**
     * @param resources list of ResourceDataObject
     * @return map of resource uid to ResourceDataObject
     */
    public static Map convertResourceDataObjectListToMap(List resources) {
        Map map = new HashMap();
        if (resources != null) {
            for (Iterator iter = resources.iterator(); iter.hasNext();) {
                ResourceDataObject resource = (ResourceDataObject) iter.next();
                map.put(resource.getResourceUid(), resource);
            }
        }
        return map;
    }
}
