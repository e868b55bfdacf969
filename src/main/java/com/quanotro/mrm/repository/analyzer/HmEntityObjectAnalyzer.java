package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The entity types found for an entity object are reported both as its dependents and as its
 * supporters.
 */
public class HmEntityObjectAnalyzer implements Analyzer{
	
	/**
	 * Returns Entity Object Dependents
	 * @param context used to get access to repository.
	 * @param object a object for which need to return set of depended objects.
	 * @return return set of uids for dependents objects.
	 * @see Analyzer#getDependents
	 */
	@Override
    public Set<String> getDependents(AnalyzerContext context, Object object) {

		// Get Hm dependents.
		final MrmRepository repository=context.getRepository();
		
		Set<String> entityObjectDependents=new HashSet<String>();
		HmEntityObject entityObject=(HmEntityObject)object;
		
		// Uses the same lookup as getSupporters, so the entity types appear in both sets.
		List<HmEntityType> entityTypes=repository.findHmEntityTypesByEntityObject(entityObject);
		for (HmEntityType entityType : entityTypes) {
			entityObjectDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
		}
		
		return entityObjectDependents;
	}

	/**
	 * Returns Entity Object Supporters
	 * @param context used to get access to repository.
	 * @param object a object for which need to return set of supporter objects.
	 * @return return set of uids for supporter objects.
	 * @see Analyzer#getSupporters
	 */
	@Override
	public Set<String> getSupporters(AnalyzerContext context, Object object) {
		
		final MrmRepository repository=context.getRepository();
		
		Set<String> entityObjectSupporters=new HashSet<String>();		
		HmEntityObject entityObject=(HmEntityObject)object;	
		
		// Entity Object must have only one parent.
		MrmTable table=repository.findTableById(entityObject.getRowidTable());
		// The table from getRowidTable() is the only table supporter.
		entityObjectSupporters.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));

		List<HmEntityType> entityTypes=repository.findHmEntityTypesByEntityObject(entityObject);
		for (HmEntityType entityType : entityTypes) {
			entityObjectSupporters.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
		}
								
		// ForeignKeys		
		List<MrmForeignKey> foreignKeys=repository.findUserForeignKeyByTableId(entityObject.getRowidTable());
		for (MrmForeignKey foreignKey : foreignKeys) {			
			if(HmUtil.isHmEntityObjectForeignKey(repository, foreignKey)){
				entityObjectSupporters.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
			}
		}
		
		
		return entityObjectSupporters;
	}

}
