/*
 * Maps a hierarchy to related uid strings. Dependents come from scanning every relationship row in
 * the repository: each row whose hierarchy rowid matches adds the uid of its relationship type, so
 * many rows of one type collapse into a single entry. Supporters are every relationship object
 * that HmUtil reports as belonging to the master sandbox.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HmHierarchyAnalyzer implements Analyzer
{

    public HmHierarchyAnalyzer()
    {
    }


    public Set getDependents(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        HmHierarchy hierarchy = (HmHierarchy) value;
        List<ReposHmRelationshipDataObject> relationships = repository.getHmRelationships();
        for (ReposHmRelationshipDataObject dataObject : relationships) {
            // The row's hierarchy rowid is trimmed before the comparison, while the hierarchy's
            // own rowid is compared as returned.
            if (dataObject.getRowidHierarchy().trim().equals(hierarchy.getRowid())) {
                HmRelationshipType type = repository.findHmRelationshipTypeById(dataObject.getRowidRelType().trim());
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, type)));
            }
        }
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        // The value is never read here, so every hierarchy gets the same supporter set.
        List<HmRelationshipObject> relationshipObjects = repository.getHmRelationshipObjects();
        for (HmRelationshipObject relObject : relationshipObjects) {
            if (HmUtil.isMasterSandboxObject(repository, relObject)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));  
            }
        }
        return set;
    }

}
