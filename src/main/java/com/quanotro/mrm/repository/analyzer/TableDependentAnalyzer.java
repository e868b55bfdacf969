package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Analyzes dependents for a {@link MrmTable}.
 */
public class TableDependentAnalyzer implements Analyzer {

    /**
     * Creates a new table dependent analyzer.
     */
    public TableDependentAnalyzer() {
    }

    /**
     * Dependents are the non-system columns and, for table types 10 and 17 only, mappings using
     * the table as source or target. Job groups whose items refer to the table are also included.
     */
    public Set getDependents(AnalyzerContext pContext, Object pObject) {
        MrmRepository repository = pContext.getRepository();
        Set set = new HashSet();
        MrmTable table = (MrmTable) pObject;

        // all of the table's columns
        set.addAll(getChildrens(repository, table));

        // the mapping SID that uses this as a source/target
        if (table.getTableType() == MrmTable.STAGING_TABLE || table.getTableType() == MrmTable.LANDING_TABLE) {
            for (Iterator iterator = repository.getMappings().iterator(); iterator.hasNext();) {
                MrmMapping mapping = (MrmMapping) iterator.next();
                // Either end matching is enough. A mapping from the table to itself is still added
                // once.
                if (table.getId().equals(mapping.getSourceTableId()) || table.getId().equals(mapping.getTargetTableId())) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mapping)));
                }
            }
        }
        
        set.addAll(getJobGroupsForTable(repository, table));

        return set;
    }

    /**
     * Supporters are the same non-system columns, the parent table for types 10 and 4, and the
     * source system for type 10 when one is set.
     */
    public Set getSupporters(AnalyzerContext pContext, Object pObject) {
        MrmRepository repository = pContext.getRepository();
        Set set = new HashSet();
        MrmTable table = (MrmTable) pObject;

        // all of the table's columns
        set.addAll(getChildrens(repository, table));

        // the table's parent object
        if (table.getTableType() == MrmTable.STAGING_TABLE || table.getTableType() == MrmTable.DEPENDENT_OBJECT) {
            MrmTable parent = repository.findTableById(table.getParentId());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));
        }

        // the table's source system
        if (table.getTableType() == MrmTable.STAGING_TABLE && table.getTable().getSourceSystemRowId() != null) {
            // For type 10 the source system row id is read and trimmed before the lookup.
            MrmSystem system = repository.findSystemById(table.getTable().getSourceSystemRowId().trim());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, system)));
        }

        return set;
    }

    /**
     * Collects the UIDs of the table's non-system columns.
     */
    private Set getChildrens(MrmRepository pPepository, MrmTable pTable) {
        Set set = new HashSet();
        List columns = pTable.getNonSystemColumns();
        for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
            MrmColumn column = (MrmColumn) iterator.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(pPepository, column)));
        }
        return set;
    }
    
    /**
     * A job group is added when an item's table object is owned by this table. For "L" objects it
     * is also added when the row id continues with this table's id, e.g. owning id "A1" and row id
     * "A1B2" give second id "B2".
     */
    private Set getJobGroupsForTable(MrmRepository pRepository, MrmTable pMrmTable) {
        Set set = new HashSet();
        for(Iterator iterator = pRepository.getJobGroups().iterator(); iterator.hasNext(); ) {
        	MrmJobGroup jobGroup = (MrmJobGroup) iterator.next();
        	for (Iterator itemsIt = jobGroup.getJobGroup().getJobGroupItems().iterator(); itemsIt.hasNext();) {
				ReposJobGroupItemDataObject itemDo = (ReposJobGroupItemDataObject) itemsIt.next();
				ReposTableObjectDataObject tableObjectDo = pRepository.findTableObject(itemDo.getRowidTableObject());
				if (tableObjectDo != null) {
					// The owning id is trimmed before its length is used to cut the row id.
					// Measuring untrimmed padding would shift where the second id starts.
					String owningTableId = tableObjectDo.getOwningTableRowId().trim();
					if (pMrmTable.getRowid().trim().equals(owningTableId)) {
						set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(pRepository, jobGroup)));
					}
					// for "L" table objects the row id continues with the second table's id after the owning table's id
					if (tableObjectDo.getObjectFunctionTypeCode().equals("L")) {
						// The remainder is trimmed and compared against this table's trimmed row id.
						String secondTableId = tableObjectDo.getRowId().substring(owningTableId.length()).trim();
						if (pMrmTable.getRowid().trim().equals(secondTableId)) {
							set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(pRepository, jobGroup)));
						}
					}
				}
			}
        }
        return set;
    }
}
