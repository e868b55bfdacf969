/*
 * Collects, as uid strings, the repository objects linked to an entity type. Its dependents are
 * the relationship types that use it at either end, plus the packages built on it in the sandbox
 * named "Master". Its supporters are the entity objects whose type list includes it. Both methods
 * read only the repository from the context and return a HashSet, so an object reached twice is
 * listed once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HmEntityTypeAnalyzer implements Analyzer {

	@Override
	public Set getDependents(AnalyzerContext context, Object value) {
		MrmRepository repository = context.getRepository();
		Set<String> set = new HashSet<String>();
		HmEntityType type = (HmEntityType) value;
		String id = type.getRowid();
		
		for (HmRelationshipType relationshipType : repository.getHmRelationshipTypes() ) {
			// Stored endpoint rowids are trimmed before the comparison, but the type's own rowid
			// is not, so a match needs the type rowid already in trimmed form. A relationship type
			// with this type at both ends is still added only once.
			if ( id.equals(relationshipType.getRelationshipType().getRowidBoClass1().trim()) ||
					id.equals(relationshipType.getRelationshipType().getRowidBoClass2().trim()) ) {
				set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relationshipType)) );
			}			
		}
		List<HmPackage> hmPackages = repository.getHmPackagesForEntityType(repository.findHmSandboxByName( "Master" ), type);
		for (HmPackage hmPackage : hmPackages) {
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
		}
				
		return set;		
	}

	@Override
	public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();

        HmEntityType type = (HmEntityType) value;
        
		// The entity object whose nodes name this type is added as a supporter.
		List<HmEntityObject> entityObjects = repository.getHmEntityObjects();
		for (HmEntityObject entityObj : entityObjects) {
			if (repository.findHmEntityTypesByEntityObject(entityObj).contains(type)) {
				set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityObj)));
			}
		}
		
		return set;
	}

}
