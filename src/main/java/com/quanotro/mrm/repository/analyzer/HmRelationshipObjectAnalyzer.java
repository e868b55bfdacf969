/*
 * Links a relationship object to its schema pieces. Its dependents are the relationship types the
 * repository finds for the object. Its supporters start with the object's table, then add those
 * same relationship types, then the table's user foreign keys that serve HM but not an entity
 * object, and finally the table's REL_START_DATE and REL_END_DATE columns when they exist. Each
 * method returns uid strings in a HashSet.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HmRelationshipObjectAnalyzer implements Analyzer {

	@Override
	public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmRelationshipObject relationshipObject = (HmRelationshipObject) value;
        // This is the same lookup as in getSupporters, so each relationship type of the object
        // appears both as a dependent and as a supporter.
        List relTypes = repository.findHmRelationshipTypesByRelationshipObject(relationshipObject);
        for (Iterator it = relTypes.iterator(); it.hasNext(); ) {
            HmRelationshipType type = (HmRelationshipType) it.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, type)));
        }
        return set;
	}

	@Override
	public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmRelationshipObject relationshipObject = (HmRelationshipObject) value;
        // The table looked up here is reused for the date column lookups at the end of the method.
        MrmTable table = repository.findTableById( relationshipObject.getRowidTable() );
    	set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));
        List relTypes = repository.findHmRelationshipTypesByRelationshipObject(relationshipObject);
        for (Iterator it = relTypes.iterator(); it.hasNext(); ) {
            HmRelationshipType type = (HmRelationshipType) it.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, type)));
        }
        
        List<MrmForeignKey> foreignKeys = repository.findUserForeignKeyByTableId(relationshipObject.getRowidTable());
        for (Iterator<MrmForeignKey> iter = foreignKeys.iterator(); iter.hasNext(); ) {
        	MrmForeignKey foreignKey = iter.next();
        	// A key is kept only when HmUtil marks it as an HM foreign key and does not mark it as
        	// an entity object foreign key; a key failing either test is left out.
        	if ( HmUtil.isHmForeignKey(repository, foreignKey) && 
        			!HmUtil.isHmEntityObjectForeignKey(repository, foreignKey) ) {
        		set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
        	}
        }

        // the relationship date columns of the table are supporters as well
        MrmColumn relStartDateCol = table.findColumnByName("REL_START_DATE");
        // Either column may be absent, and a null lookup adds nothing, so tables without these
        // columns still yield the other supporters.
        if (relStartDateCol != null) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relStartDateCol)));
        }
        MrmColumn relEndDateCol = table.findColumnByName("REL_END_DATE");
        if (relEndDateCol != null) {
        	set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relEndDateCol)));
        }

        return set;
	}

}
