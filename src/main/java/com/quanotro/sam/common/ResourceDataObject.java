/*
 * Describes one secured resource (name, type, uid, rowid, parent name, display name) with a list
 * of child resources and a status string that starts as "PRIVATE". The static helpers walk a
 * collection of such objects one level deep, either sorting each parent's children or resetting
 * statuses to "PRIVATE". isChildrenStatus checks whether every child carries the same status. The
 * children list is untyped, and each helper casts its elements to ResourceDataObject, so it must
 * hold only those.
 */
package com.quanotro.sam.common;

import com.torsanor.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ResourceDataObject implements Serializable {
    private String resourceName;
    private String resourceType;
    private String resourceUid;
    private String rowid;
    private String parentName;
    private String displayName;

    private String functionRowidForMapping;

    /**
     * Starts as an empty list, but setChildren may store null; isChildrenStatus, sortChildren and
     * setStatusPrivate each treat null as "nothing to do".
     */
    private List children = new ArrayList();

    /**
     * Same literal that setStatusPrivate writes, so a reset object matches a freshly built one.
     */
    private String status = "PRIVATE";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUid() {
        return resourceUid;
    }

    public void setResourceUid(String resourceUid) {
        this.resourceUid = resourceUid;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFunctionRowidForMapping() {
        return functionRowidForMapping;
    }

    public void setFunctionRowidForMapping(String functionRowidForMapping) {
        // The argument goes through StringUtil.pad with StringUtil.ROWID_LENGTH, so the getter
        // returns that padded result rather than the exact string that was passed in.
        this.functionRowidForMapping = StringUtil.pad(functionRowidForMapping, StringUtil.ROWID_LENGTH);
    }

    public String toString() {
        return "Type:" + getResourceType() + ", Name:" + getResourceName() + ", UID:" + getResourceUid() +
               ", Display Name:" + getDisplayName();
    }
    
    /**
     * Returns true for a null or empty list; otherwise stops at the first child whose status
     * differs. For example, children PRIVATE, PRIVATE checked against "PRIVATE" give true, while
     * PRIVATE plus any other value gives false. The argument must be non-null whenever there are
     * children, because equals is called on it.
     */
    public boolean isChildrenStatus(String status) {
        if (children==null || children.isEmpty()) {
            return true;
        }                
        
        for (Iterator childIt=children.iterator();childIt.hasNext();) {
            ResourceDataObject curObj = (ResourceDataObject)childIt.next();
            if (!status.equals(curObj.getStatus())) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Sorts the list in place with Collections.sort, so the comparator must accept
     * ResourceDataObject elements; a null list is skipped.
     */
    private void sortChildren(Comparator comparator) {
        if (children == null) {
            return;
        }

        Collections.sort(children, comparator);
    }

    /**
     * Sorts only each parent's direct children; grandchildren keep their order.
     */
    public static void sortChildren(Collection parents, Comparator comparator) {
        if (parents == null) {
            return;
        }

        for (Iterator parentIt = parents.iterator(); parentIt.hasNext();) {
            ResourceDataObject parent = (ResourceDataObject)parentIt.next();
            parent.sortChildren(comparator);
        }
    }

    /**
     * Overwrites every element's status, whatever it was; a null collection is a no-op.
     */
    public static void setStatusPrivate(Collection resDataObjs) {
        if (resDataObjs == null) {
            return;
        }
        
        for (Iterator iter = resDataObjs.iterator(); iter.hasNext();) {
            ResourceDataObject dataObject = (ResourceDataObject) iter.next();
            dataObject.setStatus("PRIVATE");
        }
    }

    /**
     * Resets only the children of each object, one level down; the objects themselves keep their
     * own status.
     */
    public static void setChildrenStatusPrivate(Collection resDataObjs) {
        if (resDataObjs == null) {
            return;
        }
        
        for (Iterator iter = resDataObjs.iterator(); iter.hasNext();) {
            ResourceDataObject dataObject = (ResourceDataObject) iter.next();
            setStatusPrivate(dataObject.getChildren());
        }
    }
}
