/*
 * Relates a relationship type to the packages built on it and to what it rests on. Its dependents
 * are its packages in the sandbox named "Master". Its supporters are the entity types at both of
 * its ends, every relationship object HmUtil places in the master sandbox, and the hierarchy of
 * each of its relationship rows. All results are uid strings gathered in a HashSet.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HmRelationshipTypeAnalyzer implements Analyzer
{

    public HmRelationshipTypeAnalyzer()
    {
    }

    public Set getDependents(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        HmRelationshipType relationshipType = (HmRelationshipType) value;
        List<HmPackage> hmPackages = repository.getHmPackagesForRelationshipType(repository.findHmSandboxByName( "Master" ), relationshipType);
        for (HmPackage hmPackage : hmPackages) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
        }
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        
        HmRelationshipType type = (HmRelationshipType) value;
        
        // Both end rowids are trimmed before the lookup, and when both ends name the same entity
        // type, the set keeps a single entry.
        HmEntityType entityType = repository.findHmEntityTypeById(type.getRelationshipType().getRowidBoClass1().trim());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
        
        entityType = repository.findHmEntityTypeById( type.getRelationshipType().getRowidBoClass2().trim() );
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
        
        // This loop does not filter by the type, so every master-sandbox relationship object is a
        // supporter of every relationship type; it is the same set HmHierarchyAnalyzer returns.
        List<HmRelationshipObject> relationshipObjects = repository.getHmRelationshipObjects();
        for (HmRelationshipObject relObject : relationshipObjects) {
            if (HmUtil.isMasterSandboxObject(repository, relObject)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));  
            }
        }
        
        List<ReposHmRelationshipDataObject> relationships = type.getRelationships();
        for (ReposHmRelationshipDataObject hmRelationship : relationships) {
            // The hierarchy rowid is passed to the lookup untrimmed, and several relationships in
            // one hierarchy add a single uid.
            HmHierarchy hierarchy = repository.findHmHierarchyById(hmRelationship.getRowidHierarchy());
            
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hierarchy)));  
        }
        
        return set;
    }

}
