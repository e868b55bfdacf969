/*
 * Keeps the set of per-object differences between two repositories, keyed by the string form of
 * each object's global uid, and answers questions about them for a parent uid and everything
 * beneath it. Callers add or remove RepositoryObject entries, then query which ones are conflicts,
 * exist only in the target, hold read-only properties, or have been applied. Most subtree queries
 * scan every entry and test it with GlobalUidUtil.isChild plus an equality check, so the parent
 * itself is included. The map is the only state, and RepositoryObject writes back into it through
 * the applied flags of entries it looks up here.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepositoryChanges implements Serializable {
    
    //globaluid -> RepositoryObject
    Map<String, RepositoryObject> differenceMap = new LinkedHashMap<String, RepositoryObject>();
    
    public RepositoryObject getRepositoryObjectByGlobalUid(String[] globalUid) {
        if (globalUid == null) {
            return null;
        }
        return getRepositoryObjectByGlobalUid(GlobalUidUtil.toString(globalUid));
    }
    
    public RepositoryObject getRepositoryObjectByGlobalUid(String globalUid) {
        
        if (globalUid == null) {
            return null;
        }
        
        return differenceMap.get(globalUid);
    }
    
    /**
     * Entries with a null uid are silently dropped, so they can never be found or removed by uid
     * afterwards.
     */
    public void addRepositoryObject(RepositoryObject obj) {
        if (obj.getGlobalUid() != null) {
            differenceMap.put(GlobalUidUtil.toString(obj.getGlobalUid()), obj);
        }
    }
    
    public void removeRepositoryObject(RepositoryObject obj) {
        differenceMap.remove(GlobalUidUtil.toString(obj.getGlobalUid()));
    }

    /**
     * The strings must already be in the key form produced by GlobalUidUtil.toString, because they
     * are used as keys with no conversion.
     */
    public void removeRepositoryObjects(List<String> objects) {
        for (String object : objects) {
            differenceMap.remove(object);
        }
    }
    
    public Collection<RepositoryObject> getDifference() {
        // The view is read-only but live: later adds and removals show through it, so don't mutate
        // the map while a caller is iterating it.
        return Collections.unmodifiableCollection(differenceMap.values());
    }
    
    public void removeAll() {
        differenceMap.clear();
    }
    
    public void addAll(Collection<RepositoryObject> items) {
        for (RepositoryObject i : items) {
            addRepositoryObject(i);
        }
    }
    
    /**
     * Only applied entries are checked; unapplied ones are ignored, and an empty map counts as
     * fully resolved.
     */
    public boolean areAllConflictResolved() {
        
        for(RepositoryObject obj:differenceMap.values()) {
            if(obj.isApplied()) {
                if(!obj.areAllProperiesConflictResolved()) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    public List getRepositoryObjectsInTargetOnly() {
        List list = new ArrayList();
        for(RepositoryObject obj : differenceMap.values()) {
            if("InTarget".equals(obj.getStatus())) {
                list.add(obj);
            }
        }
        return list;
    }
    
    public List getRepositoryObjectsContainsReadOnly() {
        List list = new ArrayList();
        for(RepositoryObject obj : differenceMap.values()) {
            if(obj.containsReadOnly()) {
                list.add(obj);
            }
        }
        return list;    
    }
    
    /**
     * Applies the source side to every property of each non-system column change of the package,
     * passing null as the target repository; columns with no recorded change are skipped.
     */
    public void applyForPackageColumns(
            MrmRepository repos, 
            MrmPackage mPackage) throws MrmIntrospectionException {
        
        for(Iterator iterator = mPackage.getNonSystemColumns().iterator() ; iterator.hasNext(); ) {
            MrmColumn column = (MrmColumn)iterator.next();
            String[] uid = GlobalUidUtil.getUid(repos, column);
            RepositoryObject rBo = getRepositoryObjectByGlobalUid(uid);
            if(rBo != null) {
                rBo.applyForAllProps(repos, true, null, this);
            }
        }
    }
    
    /**
     * Collects Conflict entries at or under uid that still have at least one unapplied property.
     */
    public List getUnresolvedConflicts(String uid) {
        List list = new ArrayList();
        for(RepositoryObject obj : differenceMap.values()) {
            String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
            if(GlobalUidUtil.isChild(uid, cUid)||uid.equals(cUid)) {
                if("Conflict".equals(obj.getStatus())) {
                    if(!obj.areAllProperiesConflictResolved()) {
                        list.add(obj);
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Returns true on the first entry at or under uid that still needs attention: an unresolved
     * Conflict, a Conflict resolved to the target with at least one property, any unapplied entry
     * whose status is neither Conflict nor InTarget, or an unapplied InTarget entry with no
     * applied ancestor in range.
     */
    public boolean hasConflict(String uid) {
        for(RepositoryObject obj : differenceMap.values()) {
            String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
            
            if(GlobalUidUtil.isChild(uid, cUid)||uid.equals(cUid)) {
                if("Conflict".equals(obj.getStatus())) {
                    if(!obj.areAllProperiesConflictResolved()) {
                        return true;
                    } else if (obj.hasResolvedWithTarget() && !(obj.getProperties().isEmpty())) {
                        return true;
                    }
                } else if(!obj.isApplied()) {
                    if ("InTarget".equals(obj.getStatus())) {
                        boolean isParentApplied = true;
                        // How many uid parts the entry lies below uid; for example a 5-part entry
                        // under a 2-part uid gives 3, so three getParent steps are looked up,
                        // while a direct child (1) skips the ancestor check and counts as a
                        // conflict.
                        int length = obj.getGlobalUid().length - GlobalUidUtil.toUid(uid).length;
                        if (length > 1) {
                            String[] pUid = obj.getGlobalUid();
                            for (int i = 0; i < length; i ++) {
                                pUid = GlobalUidUtil.getParent(pUid);
                                RepositoryObject reposObj = getRepositoryObjectByGlobalUid(pUid);
                                if (reposObj != null && reposObj.isApplied()) {
                                    //if it has a parent which is applied, set isParentApplied to false.
                                    isParentApplied = false;
                                    break;
                                }
                            }
                        } 
                        //a child of an applied parent is not treated as a conflict.
                        if (isParentApplied) {
                            // When an applied ancestor is found the entry is not reported, but the
                            // scan goes on to the remaining entries rather than returning false.
                            return isParentApplied;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    public boolean hasConflict(MrmRepository repos,  Object value) {
        String uid = GlobalUidUtil.getUidString(repos, value);
        return hasConflict(uid);
    }
    
    /**
     * Returns the target-side objects, not the RepositoryObject wrappers, of InTarget entries at
     * or under uid whose applied flag matches isApplied.
     */
    public List getChildrenInTarget(String uid, boolean isApplied) {
        List list = new ArrayList();
        for(RepositoryObject obj : differenceMap.values()) {
            String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
            if(GlobalUidUtil.isChild(uid, cUid)||uid.equals(cUid)) {
                if("InTarget".equals(obj.getStatus())) {
                    if(obj.isApplied() == isApplied) {
                        list.add(obj.getTargetObject());
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Mirror of getChildrenInTarget: any status other than InTarget, including Conflict and a null
     * status, counts as present in the source, and the source-side objects are returned.
     */
    public List getChildrenInSource(String uid, boolean isApplied) {
        List list = new ArrayList();
        for(RepositoryObject obj : differenceMap.values()) {
            String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
            if(GlobalUidUtil.isChild(uid, cUid)||uid.equals(cUid)) {
                if(!"InTarget".equals(obj.getStatus())) {
                    if(obj.isApplied() == isApplied) {
                        list.add(obj.getSourceObject());
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Same selection as the overload above but ignores the applied flag and returns key strings,
     * suitable for removeRepositoryObjects.
     */
    public List<String> getChildrenInSource(String uid) {
        List<String> list = new ArrayList<String>();
        for(RepositoryObject obj : differenceMap.values()) {
            String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
            if(GlobalUidUtil.isChild(uid, cUid)||uid.equals(cUid)) {
                if(!"InTarget".equals(obj.getStatus())) {
                    list.add(GlobalUidUtil.toString(obj.getGlobalUid()));
                }
            }
        }
        return list;
    }
    
    public boolean isChild(String parentUid,String childUid) {
        return GlobalUidUtil.isChild(parentUid, childUid);
    }

    /**
     * The column match requires the trust row's uid to be a child of the column uid.
     */
    public List<RepositoryObject> getTrustColumnChangesByColumnUid(MrmRepository repos, String columnUid) {
        List<RepositoryObject> list = new ArrayList<RepositoryObject>();
        // Only InTarget entries are considered, and both the type and the uid are taken from the
        // target object within the given repository.
        for(RepositoryObject obj : differenceMap.values()) {
            if("InTarget".equals(obj.getStatus())) {
                String type = GlobalUidUtil.getObjectType(repos, obj.getTargetObject());
                if("SysColTrust".equals(type)  
                    && GlobalUidUtil.isChild(columnUid, GlobalUidUtil.getUidString(repos, obj.getTargetObject()))) {
                    list.add(obj);
                }
            }
                
        }
        return list;
    }

    /**
     * Remove the object with the given uid and all its children from the Difference Map
     * @param uid uid of the object to remove
     */
    public void removeSourceWithChildren(String uid) {
        // uidLength provides number of parts of this uid 
        int uidLength = GlobalUidUtil.toUid(uid).length;
        // Keys are gathered first and removed after the scan, since removing from the map while
        // iterating its values would throw ConcurrentModificationException.
        HashSet<String> objectsToRemove = new HashSet<String>();

        for (RepositoryObject obj : differenceMap.values()) {
            try {
                String[] objUid = obj.getGlobalUid();
                String objUidStr = GlobalUidUtil.toString(obj.getGlobalUid());
    
                // collect children of the removed object
                if (objUid != null && GlobalUidUtil.isChild(uid, objUidStr)) {
                    objectsToRemove.add(objUidStr);
                }

            } catch (Exception ex) {
                // A failing entry is printed and skipped so one bad uid does not stop the others
                // from being collected.
                ex.printStackTrace();
            }
        }
        
        // Remove uid and its children
        differenceMap.remove(uid);

        // The uid itself is removed separately above, since the scan only collects entries that
        // isChild accepts.
        for (String uidToRemove: objectsToRemove) {
            differenceMap.remove(uidToRemove);
        }
    }

}
