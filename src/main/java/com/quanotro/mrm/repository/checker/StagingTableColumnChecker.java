/*
 * Checks edits to a staging column's lookup reference, which is held in the lookupColumnRowId
 * property; additions are always allowed. Clearing the reference follows the parent column's
 * lookup to its table, resolves the base object it belongs to, and refuses the change when the
 * staging table's base object has a single-column foreign key to that base object on a column with
 * this column's name. Setting a reference parses it as a table name and a column name and requires
 * that the table exists and that a matching foreign key is found. The first failure is returned;
 * otherwise the result is null.
 */
package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.List;
import java.util.Map;

/**
 * Migration checks for staging table columns
 */
public class StagingTableColumnChecker implements Checker {

	public StagingTableColumnChecker() {
	}

	public ChangeError canAdd(MrmRepository repos, Map<String,Object> props, GlobalId gid, String type) {
		return null;
	}

	public ChangeError canModify(MrmRepository repos, Object obj, Map<String,Object> props) {
	
		ChangeError error = new ChangeError();
		MrmColumn col = (MrmColumn)obj;

		// Nothing is checked unless the lookup property is part of this change.
		if(props.containsKey("lookupColumnRowId")) {
			String value = (String)props.get("lookupColumnRowId");
			// Null, empty or all-whitespace values count as removing the lookup.
			if(value == null || value.trim().length() == 0) {
				// The lookup definition is read from the parent column, not from the column being
				// edited.
				MrmColumn parentCol = repos.findColumnById(col.getParentColumnId());
				if(parentCol.getColumn().getLookupColumnRowId()!=null) {					
					MrmColumn lookupColumn = repos.findColumnById(parentCol.getColumn().getLookupColumnRowId());
					MrmTable lookupTable = repos.findTableById(lookupColumn.getTableId());
					if(lookupTable!=null) {
						// For a cross-reference lookup table, the foreign key is expected to point
						// at the cross-reference table's parent base object.
						if(lookupTable.getTableType() == MrmTable.CROSS_REFERENCE) {

							MrmTable xrefBo  = repos.findTableById(lookupTable.getParentId());	
							
							MrmTable stagingTable = repos.findTableById(col.getTableId());
							MrmTable bo = repos.findTableById(stagingTable.getParentId());
		 					// Removal is blocked if the staging table's parent base object still
		 					// has a single-column foreign key to that base object whose column
		 					// name equals this column's name.
		 					for(MrmForeignKey fk : repos.findForeignKeyByTableId(bo.getId())) {
		 						if(fk.getParentTableRowId().equals(xrefBo.getId()) && fk.getKeyConstraintColumns().size() == 1) {
		 							MrmColumn fCol = fk.getColumns(bo, false).get(0);
		 							if(fCol.getName().equals(col.getName())) {
		 								error.setErrorId("met_migration_lookup_column_missing");
		 						        error.getParameters().add(col.getName());
		 						        return error;
		 							}
		 						}
		 					}	
						} else if(lookupTable.getTableType() == MrmTable.BASE_OBJECT) {
							//base object
							MrmTable stagingTable = repos.findTableById(col.getTableId());
							// For a base-object lookup table, the foreign key must point at the
							// lookup table itself; otherwise the rule is the same as the
							// cross-reference case.
							MrmTable bo = repos.findTableById(stagingTable.getParentId());
							for(MrmForeignKey fk : repos.findForeignKeyByTableId(bo.getId())) {
		 						if(fk.getParentTableRowId().equals(lookupTable.getId()) && fk.getKeyConstraintColumns().size() == 1) {
		 							MrmColumn fCol = fk.getColumns(bo, false).get(0);
		 							if(fCol.getName().equals(col.getName())) {
		 								error.setErrorId("met_migration_lookup_column_missing");
		 						        error.getParameters().add(col.getName());
		 						        return error;
		 							}
		 						}
		 					}
						}
					}
				}
			} else {
				String ref = value;
				// The value is split on the pipe character; for example "X|PKEY_SRC_OBJECT" gives
				// the table name "X" and the column name "PKEY_SRC_OBJECT".
				String[] path = ref.split("\\|");
				
				MrmTable table = repos.findTableByName(path[0]);
				MrmTable stagingTable = repos.findTableById(col.getTableId());
				MrmTable parentOfStaging = repos.findTableById(stagingTable.getParentId());
				
				if(table==null) {
					error.setErrorId("met_migration_lookup_table_missing");
			        error.getParameters().add(col.getName());
			        return error;
				} else {
					MrmForeignKey foreignKey = null;
					//find the staging table's FK 
					if(path[1].equals("PKEY_SRC_OBJECT")) {
						// For a PKEY_SRC_OBJECT lookup, a suitable key is any foreign key from the
						// lookup table's parent to the staging table's parent; the last such key
						// wins.
						MrmTable xrefBo  = repos.findTableById(table.getParentId());						
						List<MrmForeignKey> fks = repos.findForeignKeyByParentTableId(xrefBo.getId());
						for(MrmForeignKey fk: fks) {
							String childTableId = fk.getConstraintTableRowId();
							if(childTableId.equals(parentOfStaging.getId())) {
								foreignKey = fk;
							}
						}
					} else {						
						List<MrmForeignKey> fks = repos.findForeignKeyByParentTableId(table.getId());
						for(MrmForeignKey fk: fks) {
							List<MrmColumn> columns = fk.getColumns(table,true);
							// Otherwise, the key must start with the named column and must not be
							// a system key constraint.
							if(!columns.isEmpty() && columns.get(0).getName().equals(path[1]) && BooleanUtil.isFalse(fk.getKeyConstraint().getSystemIndicator())) {
								foreignKey = fk;
							}						
						}
					}
					// With no suitable foreign key, the error names both the column and the lookup
					// table.
					if(foreignKey == null) {
						error.setErrorId("stagingTable.foreignKeyMissing");
				        error.getParameters().add(col.getName());
				        error.getParameters().add(table.getName());
				        return error;
					}
				}				
			}
		}
		return null;
	}
}
