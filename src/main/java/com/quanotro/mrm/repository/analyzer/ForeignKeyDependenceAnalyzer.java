/*
 * Finds which repository items depend on or support a foreign key, returning their global uid
 * strings. getDependents collects match path components that refer to the key, staging columns
 * whose lookup leads to the key's parent column, and, for HM keys, entity objects, hierarchies and
 * relationship objects tied to it. getSupporters collects the parent table (its owner when the
 * parent is a cross-reference table), the constraint table, and the key's non-system constraint,
 * lookup and parent columns. For the staging match, only the first column on each side of the key
 * is compared.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Resolves dependents and supporters of a Foreign Key object.
 */
public class ForeignKeyDependenceAnalyzer implements Analyzer{

    /**
     * Collects match path components, staging lookup columns and HM objects
     * that depend on the Foreign Key.
     */
    @Override
    public Set getDependents(AnalyzerContext context, Object object) {

        final MrmRepository repository=context.getRepository();

        Set<String> dependents = new HashSet<String>();
        MrmForeignKey foreignKey = (MrmForeignKey) object;

        // Match Path Components
        for (MrmBaseObject bo : repository.getBaseObjects())
        {
            List<MrmMatchPathComponent> pathComponents = bo.getAllMatchPathComponents();
            for (MrmMatchPathComponent pathComponent : pathComponents)
            {
                // Components with no foreign key id are skipped; the component's id is trimmed but
                // the key's rowid is not.
                if (pathComponent.getForeignKeyId() != null && foreignKey.getRowid().equals(pathComponent.getForeignKeyId().trim()))
                {
                    dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, pathComponent)));
                }
            }
        }

        // Staging table lookup columns
        MrmBaseObject constraintBo = (MrmBaseObject) repository.findTableById(foreignKey.getConstraintTableRowId());
        MrmTable parentTable = repository.findTableById(foreignKey.getParentTableRowId());
        List<MrmColumn> constraintColumns = foreignKey.getColumns(constraintBo, false);
        // Only the first constraint column is used; a key with no columns on this side throws
        // IndexOutOfBoundsException.
        MrmColumn constraintColumn = constraintColumns.get(0);
        List<MrmColumn> parentColumns = foreignKey.getColumns(parentTable, true);
        MrmColumn parentColumn = parentColumns.get(0);

        // Staging lookup columns are checked only when the key's parent table is a base object.
        if (parentTable.getTableType() == MrmTable.BASE_OBJECT)
        {
            // Go through all the Staging Tables for the constraint base object
	        List<MrmTable> stagingTables = constraintBo.getStagingTables();
	        for (Iterator iterator = stagingTables.iterator(); iterator.hasNext();)
	        {
	            MrmTable _table = (MrmTable) iterator.next();

	            List<MrmColumn> columns = _table.getNonSystemColumns();
	            for (Iterator iterator1 = columns.iterator(); iterator1.hasNext();)
	            {
	                MrmColumn _column = (MrmColumn) iterator1.next();
	                // Check if the lookup column is present for the Foreign Key constraint column
	                String cId = _column.getColumn().getLookupColumnRowId();
	                // A staging column with no lookup, or whose lookup id is not found, is
	                // skipped.
	                MrmColumn lookupCol = repository.findColumnById(cId);
	                if (lookupCol != null)
	                {
	                    String name = lookupCol.getName();
	                    MrmTable lookupTable = repository.findTableById(lookupCol.getTableId());
	                    // A lookup onto PKEY_SRC_OBJECT is treated as a lookup onto ROWID_OBJECT
	                    // of that table's parent; for example, a lookup to PKEY_SRC_OBJECT of a
	                    // table owned by base object B is matched as B.ROWID_OBJECT.
	                    if ("PKEY_SRC_OBJECT".equals(name)) {
	                    	lookupTable = repository.findTableById(lookupTable.getParentId());
	                    	name = "ROWID_OBJECT";
	                    }
	                    // Check if the lookup table and lookup column match up with the target table and primary key
	                    if (lookupTable.getName().equals(parentTable.getName())
	                            && name.equals(parentColumn.getName())
	                            && _column.getName().equals(constraintColumn.getName()))
	                    {
	                        // Added only when three names match case-sensitively: the lookup table
	                        // name equals the parent table name, the lookup column name equals the
	                        // parent's first key column name, and the staging column name equals
	                        // the constraint column name.
	                        dependents.add(GlobalUidUtil.getUidString(repository, _column));
	                    }
	                }
	            }
	        }
        }

        // HM dependents are gathered only for HM keys; entity-object keys are matched against
        // entity objects, and all other HM keys are matched against hierarchies and relationship
        // objects.
        if(HmUtil.isHmForeignKey(repository, foreignKey)){
        	if(HmUtil.isHmEntityObjectForeignKey(repository, foreignKey)){
        		// Entity Objects
        		List<HmEntityObject> entityObjects=repository.getHmEntityObjects();
        		for (HmEntityObject entityObject : entityObjects) {
                	// Each entity object's key constraint is resolved and compared by rowid;
                	// unresolved constraints are skipped.
                	MrmForeignKey hKey=repository.findForeignKeyById(entityObject.getRowidKeyConstraint());
                	if(hKey!=null && foreignKey.getRowid().equals(hKey.getRowid())){
                		dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityObject)));
                	}
            	}
        	}else{
        		// Hierarchies
        		List<HmHierarchy> hierarchies=repository.getHmHierarchies();
        		// Every hierarchy in the repository is added for a non-entity HM key, with no
        		// check that it uses this key.
        		for (HmHierarchy hierarchy : hierarchies) {
            		dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hierarchy)));
            	}

            	// Relationships Objects
        		List<HmRelationshipObject> relObjects=repository.getMasterHmRelationshipObjects();
            	for (HmRelationshipObject relObject : relObjects) {
            		// Only master sandbox relationship objects are examined.
            		if(HmUtil.isMasterSandboxObject(repository, relObject)){
            			// The hierarchy and relationship-type keys are checked only when the fk
            			// relationship indicator is false, while the relationship object's own key
            			// list is checked in every case.
            			if(!relObject.getRelationshipObject().getFkRelIndicator()){
                        	MrmForeignKey hKey=repository.findForeignKeyById(relObject.getRelationshipObject().getRowidFkHierarchy());
                            if(hKey!=null && foreignKey.getRowid().equals(hKey.getRowid())){
                        		dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));
                            }
                            MrmForeignKey rKey=repository.findForeignKeyById(relObject.getRelationshipObject().getRowidFkRelType());
                            if(rKey!=null && foreignKey.getRowid().equals(rKey.getRowid())){
                        		dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));
                            }
            			}
            			List<ReposHmRelObjectFksDataObject> foreignKeys=relObject.getRelObjectFks();
            			for (ReposHmRelObjectFksDataObject rowidRelObjectFk : foreignKeys) {
                            MrmForeignKey relObjectFk=repository.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
                            if(relObjectFk!=null && foreignKey.getRowid().equals(relObjectFk.getRowid())){
                        		// A relationship object matched by more than one key reference is
                        		// still stored once, because the result is a set.
                        		dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));
                            }
            			}
            		}
            	}

        	}
        }

        return dependents;
    }

    /**
     * The local set is named dependents, but it holds the key's supporters.
     */
    @Override
    public Set getSupporters(AnalyzerContext context, Object object) {

        final MrmRepository repository=context.getRepository();
        Set<String> dependents=new HashSet<String>();
        MrmForeignKey foreignKey=(MrmForeignKey)object;

        // Parent Table
        MrmTable parent = repository.findTableById(foreignKey.getParentTableRowId());
        // When the parent is a cross-reference table, its owning table is reported instead; for
        // example, a key onto a cross-reference table of base object B yields B.
        if ( parent.getTableType() == MrmTable.CROSS_REFERENCE )
        {
        	parent = repository.findTableById(parent.getParentId());
        }
        dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));

        // Relationship Table
        MrmTable relation = repository.findTableById(foreignKey.getConstraintTableRowId());
		dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relation)));

        // Key Constraint Columns
        Collection<ReposKeyConstraintColumnDataObject> dataObjects=foreignKey.getKeyConstraintColumns();
        for (ReposKeyConstraintColumnDataObject dataObject : dataObjects) {
        	// Constraint Column
            MrmColumn column = repository.findColumnById(dataObject.getConstraintColumnRowId().trim());
            //  add constraint columns if they are not system columns
            if (column != null && !column.isSystemColumn(repository))
            {
            	dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
            }

            //  add constraint columns's lookup columns
            if (column != null && !StringUtils.isEmpty(column.getColumn().getLookupColumnRowId()))
            {
                MrmColumn lookupDisplayColumn = repository.findColumnById(column.getColumn().getLookupColumnRowId());
                if (lookupDisplayColumn != null && !lookupDisplayColumn.isSystemColumn(repository))
                {
                    dependents.add(GlobalUidUtil.getUidString(repository, lookupDisplayColumn));
                }
            }

            // Parent Columns
            MrmColumn col = repository.findColumnById(dataObject.getParentColumnRowId());
            if ( !ChangeUtil.isSystemObject(context.getRepository(), col) ) {
                dependents.add(GlobalUidUtil.getUidString(repository, col));
            }
        }

        return dependents;
    }

}
