/*
 * Holds one difference between a source and a target repository object, and also serves as the
 * per-property entry inside another difference. A top-level entry keeps the two objects, a status
 * string such as InSource, InTarget, Conflict or ReadOnly, its global uid and an applied flag; its
 * properties list holds child RepositoryObjects whose uid's first part is the property name and
 * whose source and target objects are the two property values. Applying a property looks up its
 * descriptor by external name through MrmIntrospector, writes the chosen value into the target
 * object's data object and records it as the child's final result. A change to a column's trust
 * indicator also flips the applied flags of related trust and system entries in the shared
 * RepositoryChanges.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepositoryObject implements Serializable {
    
    private Object sourceObject;
    private Object targetObject;
    /**
     * Value chosen for a property once it has been applied; null until then and again after
     * restore.
     */
    private Object finalResult;
    /**
     * Child entries, one per differing property; the resolution checks below treat an empty list
     * as fully resolved.
     */
    private List properties = new ArrayList();
    private String status;
    private String[] globalUid;
    private boolean applied;

    /**
     * Conflict counts as present on both sides, so it is true here and in existsInTarget.
     */
    public boolean existsInSource() {
        if(getStatus().equals("InSource")) {
            return true;
        } else if(getStatus().equals("Conflict")) {
            return true;
        }
        return false;
    }

    public boolean existsInTarget() {
        if(getStatus().equals("InTarget")) {
            return true;
        } else if(getStatus().equals("Conflict")) {
            return true;
        } 
        return false;
    }

    public String[] getGlobalUid() {
        return globalUid;
    }
    
    public void setGlobalUid(String[] globalUid) {
        this.globalUid = globalUid;
    }

    public Object getSourceObject() {
        return sourceObject;
    }
    
    public void setSourceObject(Object sourceObject) {
        this.sourceObject = sourceObject;
    }
    
    public Object getTargetObject() {
        return targetObject;
    }
    
    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }
    
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public List getProperties() {
        return properties;
    }

    public void setProperties(List properties) {
        this.properties = properties;
    }

    public Object getFinalResult() {
        return finalResult;
    }

    public void setFinalResult(Object finalResult) {
        this.finalResult = finalResult;
    }

    /**
     * The descriptor type comes from the source object, but the value is written into the target
     * object's data object. specialHandler runs before the property is set, so trust side effects
     * happen even when no descriptor's external name matches name and nothing is written.
     */
    public void applyToTarget(
            MrmRepository sourceRepos,
            String name,
            boolean withSource, 
            MrmRepository targetRepos,
            RepositoryChanges changes) throws MrmIntrospectionException  {
        String type = GlobalUidUtil.getObjectType(sourceRepos, sourceObject);
        if(type == null) {
            return ;
        }
        MrmPropertyDescriptor[] props = MrmIntrospector.getPropertieDescriptors(type);
        
        specialHandler(sourceRepos, name, type, withSource, targetRepos, changes);
        
        for(int i = 0; i < props.length; i++) {
            MrmPropertyDescriptor prop = props[i];
            if(prop.getExternalName().equals(name)) {
                RepositoryObject child = getPropByName(name);
                child.setApplied(true);
                if(withSource) {
                    prop.set(MrmRepository.getDataObject(targetObject), child.sourceObject, targetRepos);
                    child.setFinalResult(child.sourceObject);
                } else {
                    prop.set(MrmRepository.getDataObject(targetObject), child.targetObject, targetRepos);
                    child.setFinalResult(child.targetObject);
                }
                return ;
            }
        }
    }
    
    /**
     * Acts only on the trustIndicator property (case-insensitive) of a boColumn, covering four
     * cases by side chosen and whether the chosen indicator counts as true.
     */
    public void specialHandler(
            MrmRepository sourceRepos,
            String name,
            String type,
            boolean withSource, 
            MrmRepository targetRepos,
            RepositoryChanges changes) {
        if("boColumn".equals(type)) {
            if("trustIndicator".equalsIgnoreCase(name)) {
                RepositoryObject child = getPropByName(name);
                MrmColumn sourceColumn = (MrmColumn)sourceObject;
                MrmColumn targetColumn = (MrmColumn)targetObject;
                // The indicator is read from the side being applied and cast to Integer before
                // BooleanUtil.isTrue tests it.
                Object result = withSource ? child.sourceObject : child.targetObject;
                Integer trustInd = (Integer)result;
                RepositoryObject obj = null;
                if(withSource) {
                    // Taking a true source indicator: each source trust row of the column that has
                    // a recorded change is marked applied, together with the change recorded for
                    // that row's system.
                    if(BooleanUtil.isTrue(trustInd)) {
                        List<MrmSystemColumnTrust> list = sourceRepos.findColumnTrustByColumn(sourceColumn.getRowid());
                        for(MrmSystemColumnTrust sysColTrust : list) {
                            String[] uid = GlobalUidUtil.getUid(sourceRepos, sysColTrust);
                            obj = changes.getRepositoryObjectByGlobalUid(uid);
                            if (obj != null) {
                                MrmSystem system = sourceRepos.findSystemById(sysColTrust.getSysColTrustDataObject().getSystemRowId());
                                String[] sysUid = GlobalUidUtil.getUid(sourceRepos, system);
                                RepositoryObject sysObj = changes.getRepositoryObjectByGlobalUid(sysUid);
                                if(sysObj != null) {
                                    sysObj.setApplied(true);
                                }
                                obj.setApplied(true);
                            }
                        }
                    } else {
                        // Taking a false source indicator: the changes for the column's existing
                        // trust rows in the target are marked applied instead.
                        List<MrmSystemColumnTrust> list = targetRepos.findColumnTrustByColumn(targetColumn.getRowid());
                        for(MrmSystemColumnTrust sysColTrust : list) {
                            String[] uid = GlobalUidUtil.getUid(targetRepos, sysColTrust);
                            obj = changes.getRepositoryObjectByGlobalUid(uid);
                            if (obj != null) {
                                obj.setApplied(true);
                            }
                        }
                    }
                } else {
                    // Keeping a true target indicator: the InTarget trust changes found under the
                    // target column's uid are marked unapplied.
                    if(BooleanUtil.isTrue(trustInd)) {                  
                        String columnUid = GlobalUidUtil.getUidString(targetRepos, targetColumn);
                        List<RepositoryObject> list = changes.getTrustColumnChangesByColumnUid(targetRepos, columnUid);
                        for(RepositoryObject reposObj: list) {
                            reposObj.setApplied(false);
                        }
                    } else {
                        // Keeping a false target indicator: changes for the target column's trust
                        // rows are marked unapplied.
                        List<MrmSystemColumnTrust> list = targetRepos.findColumnTrustByColumn(targetColumn.getRowid());
                        for(MrmSystemColumnTrust sysColTrust : list) {
                            String[] uid = GlobalUidUtil.getUid(targetRepos, sysColTrust);
                            obj = changes.getRepositoryObjectByGlobalUid(uid);
                            if (obj != null) {
                                obj.setApplied(false);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The type is taken from the source object, but the value returned is the target object's
     * current value, or null when no descriptor matches.
     */
    public Object getPropValueByName(MrmRepository repos, String name) {
        String type = GlobalUidUtil.getObjectType(repos, sourceObject);
        if(type == null) {
            return null;
        }
        MrmPropertyDescriptor[] props = MrmIntrospector.getPropertieDescriptors(type);
        for(int i = 0; i < props.length; i++) {
            MrmPropertyDescriptor prop = props[i];
            if(prop.getExternalName().equals(name)) {
                return prop.get(MrmRepository.getDataObject(targetObject), null);
            }
        }
        return null;
    }
    
    /**
     * Like applyToTarget but writes a caller-supplied value, skips the trust handling, and passes
     * null as the repository to the setter.
     */
    public void applyWithValue(
            MrmRepository repos,
            String name, 
            Object value) throws MrmIntrospectionException  {
        String type = GlobalUidUtil.getObjectType(repos, sourceObject);
        if(type == null) {
            return;
        }
        MrmPropertyDescriptor[] props = MrmIntrospector.getPropertieDescriptors(type);
        for(int i = 0; i < props.length; i++) {
            MrmPropertyDescriptor prop = props[i];
            if(prop.getExternalName().equals(name)) {
                RepositoryObject child = getPropByName(name);
                child.setApplied(true);
                
                prop.set(MrmRepository.getDataObject(targetObject), value, null);
                child.setFinalResult(value);
                return;
            }
        }
    }
    
    /**
     * True when any property entry has status ReadOnly; the top-level status is not consulted.
     */
    public boolean containsReadOnly() {
        for(Iterator it = properties.iterator(); it.hasNext(); ) {
            RepositoryObject rObj = (RepositoryObject)it.next();
            if("ReadOnly".equals(rObj.getStatus())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Marks this entry applied before anything else, then either rebuilds the whole target object
     * or applies each property in turn.
     */
    public void applyForAllProps(
            MrmRepository sourceRepos,
            boolean withSource,
            MrmRepository targetRepos,
            RepositoryChanges changes) throws MrmIntrospectionException {
        setApplied(true);
        boolean containsReadOnly = containsReadOnly();
        // With a read-only property and the source side chosen, properties cannot be set one at a
        // time, so the target object is removed and recreated at the same uid from every source
        // property value.
        if(containsReadOnly&&withSource) {
            Object targetObj = GlobalUidUtil.getObject(targetRepos, globalUid);
            GlobalUidUtil.removeObject(targetObj, globalUid, targetRepos);
            String type = GlobalUidUtil.getObjectType(sourceRepos, sourceObject);
            if(type != null) {            
                MrmPropertyDescriptor[] mProps = MrmIntrospector.getPropertieDescriptors(type);  
                Property[] props = new Property[mProps.length];//mProps[i] to Property
                for(int i=0; i < mProps.length; i++){
                    // The internal descriptor name is used here, whereas property-by-property
                    // applying matches on the external name.
                    String name = mProps[i].getName();
                    Object value = mProps[i].get(MrmRepository.getDataObject(sourceObject), sourceRepos);
                    Property prop = new Property(name, value);
                    props[i] = prop;
                    
                }
                Object obj = GlobalUidUtil.createObject(targetRepos, globalUid, type, props);
                targetObject = obj;
            }
            // Clearing the list leaves no per-property entries, so the resolution checks report
            // this entry as resolved.
            properties = new ArrayList();
            return;
        } 
        String type = GlobalUidUtil.getObjectType(sourceRepos, sourceObject);
        // For MergeSettings the target object is replaced by the golden source system of the
        // target table found by the source object's name, so properties below are written there.
        if("MergeSettings".equals(type)) {
            MrmGoldenSourceSystem sourceGold = (MrmGoldenSourceSystem)sourceObject;
            MrmBaseObject bo = (MrmBaseObject)targetRepos.findTableByName(sourceGold.getQuanotroObjectName(sourceRepos));
            this.targetObject = bo.getGoldenSourceSystem();
        }
        for(Iterator it = properties.iterator(); it.hasNext(); ) {
            RepositoryObject obj = (RepositoryObject) it.next();
            String name = obj.getGlobalUid()[0];
            applyToTarget(sourceRepos, name, withSource,targetRepos,changes);
        }
        // After applying, a relationship type found at this uid has every relationship re-pointed
        // to the rowid of the relationship object at its grandparent uid.
        Object obj = GlobalUidUtil.getObject(targetRepos, globalUid);
        if(obj != null&&obj instanceof HmRelationshipType) {
            HmRelationshipType relType = (HmRelationshipType)obj;
            HmRelationshipObject relObject = (HmRelationshipObject)GlobalUidUtil.
                getObject(targetRepos, GlobalUidUtil.getGrandParent(globalUid));
            for(Iterator it1 = relType.getRelationships().iterator(); it1.hasNext(); ){
                ReposHmRelationshipDataObject relationship = (ReposHmRelationshipDataObject)it1.next();
                relationship.setRowidRelationshipObject(relObject.getRowid());
            }
        }
        
    }
    
    public boolean hasApplied(String name) {
        RepositoryObject obj = getPropByName(name);
        if(obj != null) {
            return obj.isApplied();
        }
        return false;
    }
    
    /**
     * Linear search by the first uid part; returns the first match or null.
     */
    public RepositoryObject getPropByName(String name) {
        for(Iterator it = properties.iterator(); it.hasNext(); ) {
            RepositoryObject obj = (RepositoryObject)it.next();
            if(name.equals(obj.getGlobalUid()[0])) {
                return obj;
            }
        }
        return null;
    }
    
    /**
     * Distinguishes three cases: the target value, an empty string when the property exists but
     * its target value is null, and null when there is no such property.
     */
    public Object getOrininalValue(String name) {
        RepositoryObject prop = getPropByName(name);
        if(prop != null) {
            if(prop.getTargetObject() != null )
                return prop.getTargetObject();
            else 
                return "";
        }
        return null;
        
    }
    
    /**
     * Only String names are looked up; any other type gives false.
     */
    public boolean containsChild(Object name) {
        if(name instanceof String) {
            return getPropByName((String)name) != null;
        } 
        return false;
    }

    public boolean areAllProperiesConflictResolved() {
        for(Iterator it = properties.iterator(); it.hasNext(); ) {
            RepositoryObject obj = (RepositoryObject)it.next();
            if(!obj.isApplied()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the chosen values and applied flags on this entry and its properties; values already
     * written into the target object are left as they are.
     */
    public void restore(){
        for(Iterator it = properties.iterator(); it.hasNext(); ) {
            RepositoryObject obj = (RepositoryObject)it.next();
            obj.setFinalResult(null);
            obj.setApplied(false);
        }
        setApplied(false);
    }
    
    /**
     * value is used only to find its type, and a null type gives false; otherwise every property's
     * final result must equal its source value, with two nulls counting as equal.
     */
    public boolean hasResolvedWithSource(
            MrmRepository repos, 
            Object value) {
        String type = GlobalUidUtil.getObjectType(repos, value);
        if(type == null) {
            return false;
        }
        for(Iterator it = properties.iterator(); it.hasNext(); ) {
            RepositoryObject obj = (RepositoryObject)it.next();
            if(!ObjectUtil.equalOrBothNull(obj.getSourceObject(), obj.getFinalResult())){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Unlike the source check, a property whose target value is null always fails here, even if
     * its final result is also null.
     */
    public boolean hasResolvedWithTarget() {
        for(Iterator it = properties.iterator(); it.hasNext(); ) {
            RepositoryObject obj = (RepositoryObject)it.next();
            if(obj.getTargetObject() == null||!obj.getTargetObject().equals(obj.getFinalResult())){
                return false;
            }
        }
        return true;
    }
}
