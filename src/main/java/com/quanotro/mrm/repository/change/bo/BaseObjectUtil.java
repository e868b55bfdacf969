/*
 * Keeps a base object's repository metadata in step with its column definitions: system indexes
 * and unique keys, column trust records, staging columns, inherited column flags and the support
 * tables that hang off it. updateAllBoCrap runs the trust, index, staging and support-table passes
 * in that order on one ExecutionContext. Each pass edits the in-memory repository model and hands
 * records to the data access manager only when isApplyToDatabase is true. Support tables are
 * reconciled by building an expected Crap from the base object, building another from the
 * repository, and diffing the two by table name with Differ.
 */
package com.quanotro.mrm.repository.change.bo;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposExternalMatchInputTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.util.BasicTableUtil;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds only static helpers; createTableCrap, createIndex, createUniqueKey,
 * setConstraintDescription and updateSupportTable are called unqualified and come from the
 * BasicTableUtil hierarchy.
 */
public class BaseObjectUtil extends BasicTableUtil {
	private static Logger g_logger = Logger.getLogger(UberUtil.getThisClass());
	
	/**
	 * This method returns the list of staging tables for the base object.
	 * If the input table is a base object, then this method returns the list of staging tables.
	 * Else it returns <code>null</code>.
	 *
	 * @param table  
	 * @return <code>List</code> of MrmTable objects.
	 * @see MrmTable 
	 */
	public static List getStagingTables(MrmTable table) {
		// A table that is not an MrmBaseObject yields null rather than an empty list, so callers
		// have to tell the two results apart.
		if (MrmBaseObject.class.isInstance(table)) {
			// it is a base object
			ArrayList stagingTables = new ArrayList<>();
			List childTables = table.getChildTables();
			Iterator iter = childTables.iterator();
			
			while (iter.hasNext()) {
				MrmTable childTable = (MrmTable) iter.next();
				
				// Child types are resolved through TableType.getTableType, so only children
				// resolving to TableType.STAGING are kept and every other child is skipped.
				if (TableType.getTableType(childTable.getTableType()).equals(TableType.STAGING))
					stagingTables.add(childTable);
			}
			
			return stagingTables;
		}
		
		return null;
	}

	/**
	 * Performs sanity checks on a base object. 
	 * @param context The execution context associated with the change execution
	 * @param actionID The action id (and also GUID) that is being processed
	 * @param boName The name of the base object
	 * @return The base object that has been sanity checked
	 */
	public static MrmBaseObject checkBaseObject(ExecutionContext context,
			String actionID, String boName) {
		// Either check can end the method with null, so a caller gets either null or a table that
		// checkTableType accepted for BASE_OBJECT; the final cast relies on that acceptance.
		MrmTable table = ChangeUtil.checkTable(context, actionID, boName);
		
		if (table == null) {
			return null;
		}
		
		if (! ChangeUtil.checkTableType(context, actionID, table, TableType.BASE_OBJECT)) {
			return null;
		}
		
		return (MrmBaseObject) table;
	}

	/**
	 * Returns the support tables for a base object, skipping child tables
	 * of types 10, 4 and 24.
	 * @param bo The base object
	 * @return The list of support tables
	 */
	public static List getSupportTables(MrmBaseObject bo) {
		// Collects two levels: each direct child that is not a staging table, dependent object or
		// remote package, followed by all of that child's own children, which are added with no
		// type filter. Children of a skipped table, and anything below grandchildren, are left
		// out. Example: a kept child A that has a child B contributes A and then B.
		List<MrmTable> supportTables = new ArrayList<>();

		// Populate all support tables
		for (MrmTable childTable : (List<MrmTable>)bo.getChildTables()) {
			// handle the exceptional cases
			if (childTable.getTableType() == MrmTable.STAGING_TABLE ||
		            childTable.getTableType() == MrmTable.DEPENDENT_OBJECT ||
		            childTable.getTableType() == MrmTable.REMOTE_PACKAGE) {
				continue;
			}
			supportTables.add(childTable);
			
			// Populate support tables beneath another support table
			supportTables.addAll(childTable.getChildTables());
		}
		return supportTables;
	}
	
	/**
	 * Update the support tables.
	 * @param context The execution context associated with the change action
	 * @param bo The table to be updated
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static void updateSupportTables(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		// Works in three phases: tables present in both models are updated in place, tables only
		// in the built model are created, and tables only in the repository model are removed. The
		// repository side comes from getSupportTables, so staging, dependent-object and
		// remote-package children never reach the drop list.
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		
		List<MrmTable> supportTables = getSupportTables(bo);
		
		// Build a blue crap for support tables
		Crap crap = buildBoCrap(context, bo);
		
		// Build red repository crap
		Crap current = Crap.createFrom(repos, supportTables);
		

		List<TableCrap> toBeDropped = new ArrayList<>();
		List<TableCrap> toBeAdded = new ArrayList<>();
		// Diff the the support tables
		Differ differ = new Differ(crap.m_tables, current.m_tables, new Comparator<TableCrap>() {
			@Override
			public int compare(TableCrap o1, TableCrap o2) {
				return o1.m_name.compareTo(o2.m_name);
			}
		});
		while (differ.next()) {
			TableCrap tableBlue = (TableCrap)differ.base;
			TableCrap tableRed = (TableCrap)differ.compare;
			
			if (differ.flag == 0) {
				// Compare both tables if they both exist
				updateSupportTable(context, tableBlue, tableRed);
			} else if (differ.flag == 2) {
				// Add to can-be-added list
				toBeAdded.add(tableBlue);
			}
			
			if (differ.flag == 1) {
				// Add to can-be-dropped list
				toBeDropped.add(tableRed);
			}
		}

		// Both the add and the drop lists are ordered by parent table name. A parent name made by
		// appending a non-empty suffix to the base object name, as XREF_HISTORY's parent is, sorts
		// after the bare base object name because it starts with it. So tables under the base
		// object are created before tables under its XREF, and the reversed drop order removes the
		// XREF's children first.
		Comparator<TableCrap> c = new Comparator<TableCrap>() {
			@Override
			public int compare(TableCrap o1, TableCrap o2) {
				return o1.m_parent.compareTo(o2.m_parent);
			}
		};

		// Should be in ascending order for the table adding
		Collections.sort(toBeAdded, c);
		
		for (TableCrap addedTable : toBeAdded) {
			
			// A new table record starts from setToInitialValues. It takes the parallel degree, the
			// data and index space and the disable-constraint indicator from the base object, plus
			// fixed lock-wait, match and strip settings.
			MrmTable table = new MrmTable();
			table.setTable(new ReposTableDataAccessObject());
			table.getTable().setDisplayIndicator(BooleanUtil.I_TRUE);
			table.getTable().setToInitialValues();
			table.getTable().setPrimaryKey(context.getNewRowid());
			
			table.getTable().setParallelDegree(bo.getTable().getParallelDegree());
			table.getTable().setDataSpaceName(bo.getTable().getDataSpaceName());
			table.getTable().setIndexSpaceName(bo.getTable().getIndexSpaceName());
			table.getTable().setRawDataRetentionLength(null);
			table.getTable().setMaxElapsedMatchMinutes(20);
			table.getTable().setDeltaType(null);
			table.getTable().setMatchParallelDegree(1);
			table.getTable().setStripCtasDeleteRatio(10);
			table.getTable().setMatchLessThanIndicator(true);
			table.getTable().setStripCtasDeleteUpperLimit(40000);
			table.getTable().setApiLockWait(30);
			table.getTable().setBatchLockWait(300);
			table.getTable().setDisableConstraintIndicator(bo.getTable().getDisableConstraintIndicator());
			
			// Runs before the type check below, so that check reads the record after the built
			// TableCrap's attributes have been applied; only non-matching tables copy the base
			// object's no-logging indicator.
			addedTable.updateReposObject(table.getTable());
			// ctas related info are used for tables except for matching table
			if (table.getTable().getType().intValue() != TableType.MATCHING.getId()) {
				table.getTable().setNoLoggingIndicator(bo.getTable().getNoLoggingIndicator());
			}
			table.getTable().setParentRowId(bo.getId());
			
			// The parent is looked up by the TableCrap's parent name. That is the base object for
			// every built support table except XREF_HISTORY, whose parent is the XREF table. The
			// row id found here is the one the record keeps.
			MrmTable parentTable = repos.findTableByName(addedTable.m_parent);
			table.getTable().setParentRowId(parentTable.getId());		

			// Adding to the parent's child list keeps the in-memory model current whether or not
			// the record is committed.
			parentTable.getChildTables().add(table);
			
			if (context.isApplyToDatabase()) {
				dam.commit(table.getTable());
			}
			
			// The new record is read back as a TableCrap and paired with the built one, so the
			// same per-table comparison used for matched pairs brings the rest of it into line.
			TableCrap tableRed = TableCrap.createFrom(repos, table);
			updateSupportTable(context, addedTable, tableRed);
		}
		
		Collections.sort(toBeDropped, c);
		Collections.reverse(toBeDropped); //Should be in descending order for the table dropping
		for (TableCrap droppedTable : toBeDropped) {
			MrmTable table = repos.findTableByName(droppedTable.m_name);

			// With ZDT on, a history table whose name ends in _HUID is left as it is: it stays in
			// its parent's child list and is not marked deleted, even though it has no counterpart
			// in the built model.
			if(repos.isZdt()&& table.getTableType() == MrmTable.HISTORY_TABLE && table.getName().endsWith("_HUID")){
				continue; //Keep HUID tables when ZDT is on
			}
			
			MrmTable parentTable = repos.findTableByName(droppedTable.m_parent);
			parentTable.getChildTables().remove(table);
			
			// Try delete the sequence
			if (table.getTable().getBase36Key() != null) {
				int seqId = table.getTable().getBase36Key().intValue();
				if (seqId > 1) {
					MrmSequence seq = repos.findSequenceByNumber(seqId);
					repos.getSequences().remove(seq);
					if (context.isApplyToDatabase()) {
						seq.getSequence().markAsDeleted();
						dam.commit(seq.getSequence());
					}
				}
			}
			
			// Delete any FKs referencing the table
			List<MrmForeignKey> fks = repos.findForeignKeyByTableId(table.getId());
			// Iterating over a copy keeps the loop independent of whether deleteForeignKeyById
			// alters the list that findForeignKeyByTableId returned.
			for (MrmForeignKey j : new ArrayList<>(fks)) {
				repos.deleteForeignKeyById(j.getRowid());
			}

			if (context.isApplyToDatabase()) {
				table.getTable().markAsDeleted();
				dam.commit(table.getTable());
			}
		}
	}

	/**
	 * Build a blue crap using the base object data.
	 * @param bo The base object
	 * @return The blue crap
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	private static Crap buildBoCrap(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		// Builds the expected support tables in a fixed sequence, and later steps depend on
		// earlier ones: XREF_HISTORY, VALIDATION_XREF_HISTORY and CONTROL_HISTORY copy columns
		// from the XREF, VALIDATION_XREF and CONTROL entries, which are found by name in the same
		// Crap. Every entry gets the base object's name as its parent except XREF_HISTORY, whose
		// parent is the XREF table.
		Crap crap = new Crap();
		MrmRepository repos = context.getRepository();
		
		TableCrap tableCrap = createTableCrap(bo.getName(), TableType.XREF, bo.getDisplayName());
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName(); 

		// Both lookups are dereferenced directly, so the base object and the XREF entry from
		// createTableCrap must each have a column for every DeletedColsEnum name; the XREF column
		// copies the base object column's system flag.
		for (ReposColumn.DeletedColsEnum c : ReposColumn.DeletedColsEnum.values()) {
			MrmColumn bocol = bo.findColumnByName(c.name());
			ColumnCrap xrefcol = tableCrap.findColumn(c.name());
			
			xrefcol.m_isSystem = BooleanUtil.isTrue(bocol.getColumn().getSystemIndicator());
		}
		
		// Add all derived columns from non-system columns
		addDerivedColumns(bo, tableCrap, false);

		// all non_sys columns should be nullable and have no default value
		for (ColumnCrap colCrap : tableCrap.m_columns) {
			// Covers every column in the XREF entry, including those createTableCrap supplied, and
			// makes each one not flagged as system nullable with no default. The DeletedColsEnum
			// flags set above therefore decide which of those columns keep their own settings.
			if (!colCrap.m_isSystem) {
				colCrap.m_isNullable = true;
				colCrap.m_default = null;
			}
		}
		
		// Maps each staging column name to its lookup target whenever that target lives in a
		// cross-reference table. Because the map is keyed by name, the same column name in two
		// staging tables yields one entry, and the later table wins.
		List stagingTables = bo.getStagingTables();
		HashMap<String,MrmColumn> lookupColumnByName = new HashMap<>();

		for (Iterator iterator = stagingTables.iterator(); iterator.hasNext(); ) {
			MrmTable stagingTable = (MrmTable) iterator.next();
			for (Iterator it = stagingTable.getNonSystemColumns().iterator(); it.hasNext();) {
				MrmColumn column = (MrmColumn) it.next();
				String columnId = column.getColumn().getLookupColumnRowId();
				if (columnId != null) {
					// The lookup row id is trimmed before the search; the target is kept only when
					// its owning table is found and is a cross-reference table.
					MrmColumn lookupColumn = repos.findColumnById(columnId.trim());
					MrmTable lookupTable = repos.findTableById(lookupColumn.getTableId());
					if (lookupTable != null && lookupTable.getTableType() == MrmTable.CROSS_REFERENCE)
						lookupColumnByName.put(column.getName(), lookupColumn);
				}
			}
			
		}
		
		// for NLS lookup columns, add corresponding XREF table column
		for (String lookupName : lookupColumnByName.keySet()) {
			// Each kept lookup adds a system, nullable VARCHAR(255) column named S_ plus the
			// staging column name, with precision and scale copied from the lookup target.
			// Example: a staging column COUNTRY gives S_COUNTRY, whose parent is the XREF entry's
			// name followed by .COUNTRY.
			MrmColumn lookupColumn = lookupColumnByName.get(lookupName);
			ColumnCrap col = new ColumnCrap();
			tableCrap.m_columns.add(col);
			col.m_name = "S_" + lookupName;
			col.m_type = DataType.VARCHAR;
			col.m_length = 255;
			col.m_precision = lookupColumn.getColumn().getDataPrecision();
			col.m_scale = lookupColumn.getColumn().getDataScale();
			col.m_isNullable = true;
			col.m_isSystem = true;
			col.m_parent = tableCrap.m_name + "." + lookupName;
			col.setDefaultDisplayName();
		}
		

		// Handles each foreign key on the base object that needs an index from the XREF side
		// (forXref true). The XREF entry gets a one-column index on the key's first column,
		// created through createIndex with false, unless an enforced one-column unique or
		// non-unique index on that column name is already present.
		List fks = repos.findForeignKeysByTableName(bo.getName());
		for (Iterator it = fks.iterator(); it.hasNext();) {
			MrmForeignKey fk = (MrmForeignKey) it.next();
			if (isIndexRequiredByForeignKey(repos, fk, true)) {
				MrmColumn fkColumn = bo.findColumnById(fk.getFirstColumn().getConstraintColumnRowId().trim());
				// Lookup the existing indexes to see if there is no 1 column index on this fk column,
				// if so, create the system index on the fk column in the xref table
				boolean createFlag = true;
				for (ConstraintCrap indexCrap : tableCrap.m_indexes) {
					if (indexCrap.m_type == MrmKeyConstraint.TYPE_NONUNIQUE_INDEX || indexCrap.m_type == MrmKeyConstraint.TYPE_UNIQUE_INDEX) {
						if (indexCrap.m_isEnforced && indexCrap.m_keyColumns.size() == 1 && indexCrap.m_keyColumns.get(0).equals(fkColumn.getName())) {
							createFlag = false;
							break;
						}
					}
				}
				if (createFlag) {
					ConstraintCrap index = ConstraintCrap.createIndex(false, new String[] { fkColumn.getName() });
					tableCrap.m_indexes.add(index);
				}
			}
		}

		// add fk constraints for xref
		ConstraintCrap xrefFk = ConstraintCrap.createForeignKey(new String[] { "ROWID_OBJECT" }, bo.getName(), new String[] { "ROWID_OBJECT" });
		// ROWID_OBJECT in the XREF entry references ROWID_OBJECT in the base object.
		tableCrap.m_fks.add(xrefFk);
		

		// create VALIDATION_CONTROL table
		
		tableCrap = createTableCrap(bo.getName(), TableType.VALIDATION_CONTROL, bo.getDisplayName());
		// Every entry built from here on copies the base object's complete strip ratio, except
		// LMT_STAGE and LMT_HISTORY_GROUP_MERGE; the XREF entry above does not set it either.
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();
		
		// Each validation-enabled non-system column adds three nullable INT columns: _VOK and _RMT
		// default to 1 and _VPC defaults to 0. Example: column NAME on base object C_A gives
		// NAME_VOK, NAME_VPC and NAME_RMT, each with parent C_A.NAME.
		for (MrmColumn column : (List<MrmColumn>) bo.getNonSystemColumns()) {
			if (column.isValidationEnabled()) {
				String columnName = column.getName();
				String parent = bo.getName() + "." + column.getName();
				ColumnCrap col;
				col = new ColumnCrap(columnName + "_VOK", DataType.INT, 0, 0, false);
				col.m_parent = parent;
				col.m_isNullable = true;
				col.m_default = "1";
				tableCrap.m_columns.add(col);
				
				col = new ColumnCrap(columnName + "_VPC", DataType.INT, 0, 0, false);
				col.m_parent = parent;
				col.m_isNullable = true;
				col.m_default = "0";
				tableCrap.m_columns.add(col);
				
				col=new ColumnCrap(columnName + "_RMT", DataType.INT, 0, 0, false);
				col.m_parent = parent;
				col.m_isNullable = true;
				col.m_default = "1";
				tableCrap.m_columns.add(col);
				
			}
		}
		
		ConstraintCrap vctFk = ConstraintCrap.createForeignKey(new String[] { "ROWID_OBJECT" }, bo.getName(), new String[] { "ROWID_OBJECT" });
		tableCrap.m_fks.add(vctFk);
		
		// create VALIDATION_XREF table
		tableCrap = createTableCrap(bo.getName(), TableType.VALIDATION_XREF, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();

		// Adds the same three columns per validation-enabled column as VALIDATION_CONTROL; the
		// only difference is the last constructor argument, which is true here and false there.
		for (MrmColumn column : (List<MrmColumn>) bo.getNonSystemColumns()) {
			if (column.isValidationEnabled()) {
				String columnName = column.getName();
				String parent = bo.getName() + "." + column.getName();
				ColumnCrap col;
				
				col = new ColumnCrap(columnName + "_VOK", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				col.m_isNullable = true;
				col.m_default = "1";
				tableCrap.m_columns.add(col);
				
				col = new ColumnCrap(columnName + "_VPC", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				col.m_isNullable = true;
				col.m_default = "0";
				tableCrap.m_columns.add(col);
				
				col=new ColumnCrap(columnName + "_RMT", DataType.INT, 0, 0, true);
				col.m_parent = parent;
				col.m_isNullable = true;
				col.m_default = "1";
				tableCrap.m_columns.add(col);
			}
		}

		// add MERGE_HISTORY table
		tableCrap = createTableCrap(bo.getName(), TableType.MERGE_HISTORY, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();

		// add MERGE_HISTORY_CONTROL
		tableCrap = createTableCrap(bo.getName(), TableType.MERGE_HISTORY_CONTROL, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();

		// add MERGE_FK_HISTORY
		tableCrap = createTableCrap(bo.getName(), TableType.MERGE_FOREIGN_KEY_HISTORY, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();

		// add MATCHING table
		tableCrap = createTableCrap(bo.getName(), TableType.MATCHING, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();
		
		ConstraintCrap strpFk = ConstraintCrap.createForeignKey(new String[] { "ROWID_OBJECT" }, bo.getName(), new String[] { "ROWID_OBJECT" });
		// The MATCHING entry's ROWID_OBJECT foreign key is set to not enforced. The keys on the
		// XREF, VALIDATION_CONTROL, MATCHED and CONTROL entries keep whatever createForeignKey
		// gives them.
		strpFk.m_isEnforced = false;
		tableCrap.m_fks.add(strpFk);
		
		// add MATCHED table
		tableCrap = createTableCrap(bo.getName(), TableType.MATCHED, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();
		
		tableCrap.m_fks.add(ConstraintCrap.createForeignKey(new String[] { "ROWID_OBJECT" }, bo.getName(), new String[] { "ROWID_OBJECT" }));
		
		// add LINK table, if necessary
		if (bo.isMatchLinkEnabled() || bo.isLMTEnabled()) {
			tableCrap = createTableCrap(bo.getName(), TableType.LINK, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
		}

		// add LMT_STAGE, LMT_HISTORY_GROUP_MERGE, if necessary
		if (!bo.isMatchLinkEnabled() && bo.isLMTEnabled()) {
			tableCrap = createTableCrap(bo.getName(), TableType.LMT_STAGE, bo.getDisplayName());
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
			
			tableCrap = createTableCrap(bo.getName(), TableType.LMT_HISTORY_GROUP_MERGE, bo.getDisplayName());
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
		}

		// add EXTERNAL_MATCH_INPUT table
		tableCrap = createTableCrap(bo.getName(), TableType.EXTERNAL_MATCH_INPUT, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();

		// Add the columns on EXTERNAL_MATCH_INPUT table
		for (Iterator matchIter = bo.getMatchColumns().iterator(); matchIter.hasNext();) {
			MrmMatchColumn matchColumn = (MrmMatchColumn) matchIter.next();
			// The length depends only on the database type, so every match column gets the same
			// VARCHAR length; names are upper-cased and the columns are flagged non-system.
			int columnLength = ReposExternalMatchInputTable.getColumnLengthForExternalMatch(context.getDatabaseType());
			String columnName = matchColumn.getName().toUpperCase();
			ColumnCrap col = new ColumnCrap(columnName, DataType.VARCHAR, columnLength, 0, true);
			col.m_isSystem = false;
			tableCrap.m_columns.add(col);
		}

		// add empty EXTERNAL_MATCH_OUTPUT table
		tableCrap = createTableCrap(bo.getName(), TableType.EXTERNAL_MATCH_OUTPUT, bo.getDisplayName());
		tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
		crap.m_tables.add(tableCrap);
		tableCrap.m_parent = bo.getName();

		// add CONTROL table, if necessary
		if (bo.hasTrustColumns()) {
			tableCrap = createTableCrap(bo.getName(), TableType.CONTROL, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
			
			// Create control columns
			for (Iterator columnIter = bo.getColumns().iterator(); columnIter.hasNext();) {
				MrmColumn column = (MrmColumn) columnIter.next();
				if (column.isTrusEnabled()) {
					ColumnCrap col = new ColumnCrap(column.getName() + "_LRS", DataType.CHAR, 14, 0, false);
					col.m_parent = bo.getName() + "." + column.getName();
					col.m_isNullable = true;
					tableCrap.m_columns.add(col);
					col = new ColumnCrap(column.getName() + "_LUD", DataType.DATE, 0, 0, false);
					col.m_parent = bo.getName() + "." + column.getName();
					col.m_isNullable = true;
					tableCrap.m_columns.add(col);
					col = new ColumnCrap(column.getName() + "_SRX", DataType.INT, 0, 0, false);
					col.m_parent = bo.getName() + "." + column.getName();
					col.m_isNullable = true;
					tableCrap.m_columns.add(col);
					col = new ColumnCrap(column.getName() + "_OTS", DataType.INT, 0, 0, false);
					col.m_parent = bo.getName() + "." + column.getName();
					col.m_isNullable = true;
					tableCrap.m_columns.add(col);
				}
			}
			
			// Create FK on ROWID_OBJECT
			ConstraintCrap ctFk = ConstraintCrap.createForeignKey(new String[] { "ROWID_OBJECT" }, bo.getName(), new String[] { "ROWID_OBJECT" });
			tableCrap.m_fks.add(ctFk);
		}

		// add GUID_HISTORY table, if necessary
		if (bo.hasGbidColumns()) {
			tableCrap = createTableCrap(bo.getName(), TableType.GUID_HISTORY, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
			
			// Create SRC_ and TGT_ columns for each external UID column
			for (Iterator columnIter = bo.getColumns().iterator(); columnIter.hasNext();) {
				MrmColumn column = (MrmColumn) columnIter.next();
				if (column.isExternalUidEnabled()) {
					DataType type = DataType.mapFromDataTypeName(column.getColumn().getDataType());
					ColumnCrap col = new ColumnCrap("SRC_" + column.getName(), type, 255, 0, true);
					col.m_parent = bo.getName() + "." + column.getName();
					col.m_isSystem = false;
					tableCrap.m_columns.add(col);
					col = new ColumnCrap("TGT_" + column.getName(), type, 255, 0, true);
					col.m_parent = bo.getName() + "." + column.getName();
					col.m_isSystem = false;
					tableCrap.m_columns.add(col);
				}
			}
		}
		
		
		// add MATCH_FLAG_AUDIT table, if necessary
		if (bo.isAuditEnabled()) {
			tableCrap = createTableCrap(bo.getName(), TableType.MATCH_FLAG_AUDIT, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
		}

		// add HISTORY table and XREF_HISTORY, if necessary
		if (bo.isHistoryEnabled()) {
			tableCrap = createTableCrap(bo.getName(), TableType.HISTORY, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
			
			// Add all derived columns, including system columns
			addDerivedColumns(bo, tableCrap, true);

			// HISTORY takes every base object column, system columns included, then makes all of
			// them nullable, drops the primary key and detaches INTERACTION_ID from its parent.
			// That last step needs an INTERACTION_ID column to be present.
			for (ColumnCrap colCrap : tableCrap.m_columns) {
				colCrap.m_isNullable = true;
			}
			
			// remove primary key
			tableCrap.setPrimaryKey(null);
			// remove INTERACTION_ID parent column reference from history table
			tableCrap.findColumn("INTERACTION_ID").m_parent = null;
			
			// Create XREF_HISTORY by copying XREF columns
			tableCrap = createTableCrap(bo.getName(), TableType.XREF_HISTORY, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			// XREF_HISTORY hangs off the XREF table rather than the base object, which also places
			// it after the base object's direct children in the add order used by
			// updateSupportTables.
			tableCrap.m_parent = bo.getName() + TableType.XREF.getTableSuffix();
			
			// The XREF entry was completed at the start of this method, so the copied columns
			// already include the S_ lookup columns and the adjusted nullability. Each column is
			// cloned before being added, and HUB_STATE_IND is made nullable in the copy.
			TableCrap xrefTableCrap = crap.findTable(bo.getName() + TableType.XREF.getTableSuffix());
			for (ColumnCrap colCrap : xrefTableCrap.m_columns) {
				ColumnCrap newcol = (ColumnCrap) colCrap.clone();
				if (newcol.m_name.equals("HUB_STATE_IND"))
					newcol.m_isNullable = true;
				tableCrap.m_columns.add(newcol);
			}
			
			// remove primary key
			tableCrap.setPrimaryKey(null);
			
			// Create VALIDATION_XREF_HISTORY by copying VALIDATION_XREF columns
			tableCrap = createTableCrap(bo.getName(), TableType.VALIDATION_XREF_HISTORY, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
			
			// VALIDATION_XREF_HISTORY copies the VALIDATION_XREF columns built above, and
			// CONTROL_HISTORY copies CONTROL's. CONTROL exists only under the same hasTrustColumns
			// condition that guards CONTROL_HISTORY.
			TableCrap vxrTableCrap = crap.findTable(bo.getName() + TableType.VALIDATION_XREF.getTableSuffix());
			for (ColumnCrap colCrap : vxrTableCrap.m_columns) {
				tableCrap.m_columns.add((ColumnCrap) colCrap.clone());
			}
			
			// remove primary key
			tableCrap.setPrimaryKey(null);
			
			if (bo.hasTrustColumns()) {
				// Create CONTROL_HISTORY by copying CONTROL columns
				tableCrap = createTableCrap(bo.getName(), TableType.CONTROL_HISTORY, bo.getDisplayName());
				tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
				crap.m_tables.add(tableCrap);
				tableCrap.m_parent = bo.getName();
				
				TableCrap ctlTableCrap = crap.findTable(bo.getName() + TableType.CONTROL.getTableSuffix());
				for (ColumnCrap colCrap : ctlTableCrap.m_columns) {
					tableCrap.m_columns.add((ColumnCrap) colCrap.clone());
				}
				
				// remove primary key
				tableCrap.setPrimaryKey(null);
			}
		}
		
		// add XREF_PROMOTION_HISTORY if necessary
		if (BooleanUtil.isTrue(bo.getTable().getStateManagementIndicator()) && BooleanUtil.isTrue(bo.getTable().getPromotionAuditIndicator())) {
			// XREF_PROMOTION_HISTORY is expected only when both the state management indicator and
			// the promotion audit indicator are true.
			tableCrap = createTableCrap(bo.getName(), TableType.XREF_PROMOTION_HISTORY, bo.getDisplayName());
			tableCrap.m_strip_ratio = bo.getTable().getCompleteStripRatio();
			crap.m_tables.add(tableCrap);
			tableCrap.m_parent = bo.getName();
		}
		
		return crap;
	}
	
	/**
	 * Update all non-unique indexes on the base object
	 * @param context The execution context associated with the change action
	 * @param bo The base object
	 * @throws DataAccessException
	 * @throws ReposException
	 * @see #updateGbidIndex
	 */
	public static void updateNonUniqueIndex(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		// Cleanup removed columns
		for (MrmIndex index : new ArrayList<MrmIndex>(bo.getIndexes())) {
			// Considers only non-unique, single-column indexes whose name lacks the _UIDI suffix,
			// and drops one from the base object's list when its column is no longer on the base
			// object. Only the in-memory list changes; nothing is marked deleted or committed
			// here. The loop runs over a copy so the removals do not disturb it.
			if (index.isUnique()) {
				continue;
			} else if (index.getKeyConstraintColumns().size() != 1) {
				continue;
			} else if (index.getName().endsWith("_UIDI")) {
				continue;
			}
			
			ReposKeyConstraintColumnDataObject keycol = index.getKeyConstraintColumns().get(0);
			MrmColumn column = bo.findColumnById(keycol.getConstraintColumnRowId());
			
			if (column == null) {
				bo.getIndexes().remove(index);
			}
		}
	}
	
	/**
	 * Create non-unique indexes on the base object on newly marked as external UID columns.
	 * Delete indexes on the base object for no-longer marked external UID columns.
	 * @param context The execution context associated with the change action
	 * @param bo The base object
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static void updateGbidIndex(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		// Works in two passes. The first removes _UIDI indexes that no longer fit and records the
		// survivors by column row id. The second creates a _UIDI index for each non-unique
		// external-UID column that has none.
		DataAccessManager dam = context.getDam();
		// Cleanup removed columns
		HashMap<String, MrmIndex> indexByColumnId = new HashMap<>();
		
		for (MrmIndex index : new ArrayList<MrmIndex>(bo.getIndexes())) {
			if (index.isUnique()) {
				continue;
			} else if (index.getKeyConstraintColumns().size() != 1) {
				continue;
			} else if (! index.getName().endsWith("_UIDI")) {
				continue;
			}
			
			ReposKeyConstraintColumnDataObject keycol = index.getKeyConstraintColumns().get(0);
			MrmColumn column = bo.findColumnById(keycol.getConstraintColumnRowId());
			
			// A _UIDI index goes when its column is gone, has become unique, or is no longer
			// external-UID enabled. This follows the split in updateIndex, where unique columns
			// get a unique key instead.
			if ((column == null) || column.isUnique() || (! BooleanUtil.isTrue(Boolean.valueOf(column.isExternalUidEnabled())))) {
				bo.getIndexes().remove(index);
				
				if (context.isApplyToDatabase()) {
					index.getKeyConstraint().markAsDeleted();
					context.getDam().commit(index.getKeyConstraint());
				}
				
				continue;
			}

			
			indexByColumnId.put(column.getRowid(), index);
		}
		
		// Add created indexes as needed
		for (MrmColumn column : bo.getColumns()) {
			if (column.isUnique() || (! BooleanUtil.isTrue(Boolean.valueOf(column.isExternalUidEnabled())))) {
				continue;
			}
			
			MrmIndex index = indexByColumnId.get(column.getRowid());
			
			if (index == null) {
				// Create the index
				index = createIndex(context, bo);
				// The constraint name is the name createIndex produced plus _UIDI, the suffix that
				// updateNonUniqueIndex, updateGbidIndex and updateIndex use to recognise these
				// indexes; the single key column points at the column's row id.
				index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
				index.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_NONUNIQUE_INDEX);
				index.getKeyConstraint().setKeyConstraintName(index.getName() + "_UIDI");
				
				ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
				index.getKeyConstraintColumns().add(keyColumn);
				keyColumn.setColumnSequence(new Integer(1));
				keyColumn.setConstraintColumnRowId(column.getRowid());
				keyColumn.setRowId(index.getRowid());

				setConstraintDescription(index, context.getRepository(), bo);
				if (context.isApplyToDatabase()) {
					dam.commit(index.getKeyConstraint());
					dam.commit(keyColumn);
				}
			}
		}
	}

	/**
	 * Updates all staging tables for a base object.
	 * @param context The execution context associated with the change action
	 * @param bo Base object for which staging tables need to be updated.
	 * @throws DataAccessException
	 * @throws ReposException
	 * @see #updateStagingTable
	 */
	public static void updateStagingTables(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		for (MrmTable stagingTable : (List<MrmTable>) bo.getStagingTables()) {
			updateStagingTable(context, bo, stagingTable);
		}
	}

	/**
	 * Update the trust indicator on the table object.
	 * @param context The execution context associated with the change action
	 * @param bo The table to be updated.
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static void updateDirtyControlForBaseObject(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		DataAccessManager dam = context.getDam();
		
		// The result of hasTrustColumns becomes the table's trust indicator as an integer,
		// committed only when changes are applied.
		bo.getTable().setTrustIndicator(BooleanUtil.asInteger(bo.hasTrustColumns()));
		if (context.isApplyToDatabase()) {
			dam.commit(bo.getTable());
		}
	}

	/**
	 * Creates and deletes MrmSystemColumnTrust records as needed.
	 */
	public static void updateTrustColumns(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		
		// columnTrustByColumnSystem collects the records this base object needs, while
		// allColumnTrustMap starts with every existing record in the repository. Both are keyed by
		// column row id, a dash and system row id: column C1 and system S2 give C1-S2.
		HashMap<String, MrmSystemColumnTrust> columnTrustByColumnSystem = new HashMap<>();
		HashMap<String, MrmSystemColumnTrust> allColumnTrustMap = new HashMap<>();
		
		for (MrmSystemColumnTrust sysColTrust : repos.getSysColumnTrust()) {
			String trustColumnId = sysColTrust.getSysColTrustDataObject().getColumnRowId();
			String trustSysId = sysColTrust.getSysColTrustDataObject().getSystemRowId();
			if (trustColumnId == null || trustSysId == null) {
				continue;
			}
			String key = trustColumnId.trim() + "-" + trustSysId.trim();
			allColumnTrustMap.put(key, sysColTrust);
		}
		
		for (MrmColumn column : bo.getColumns()) {
			if (! column.isTrusEnabled()) {
				continue;
			}
			
			ArrayList<String> systems = new ArrayList<>();
			
			// All trusted columns need a default system record
			systems.add(repos.findDefaultSystem().getId());
			
			for (MrmTable stagingTable : (List<MrmTable>)bo.getStagingTables()) {
				for (MrmColumn stagingColumn : stagingTable.getColumns()) {
					if ((stagingColumn.getParentColumnId() != null) && stagingColumn.getParentColumnId().equals(column.getRowid())) {
						systems.add(stagingTable.getTable().getSourceSystemRowId().trim());
						break;
					}
				}
			}
			
			for (String sysId : systems) {
				MrmSystemColumnTrust sct = null;
				
				if ((column.getRowid() == null) || (sysId == null)) {
					continue;
				}
				
				sct = allColumnTrustMap.get(column.getRowid().trim() + "-" + sysId);
				// An existing record is reused. Otherwise a new record with a fresh row id is
				// created, added to the repository list and committed when changes are applied.
				if (sct == null) {
					ReposSysColTrustDataObject sctObj = new ReposSysColTrustDataAccessObject();
					sct = new MrmSystemColumnTrust(sctObj);
					sct.getSysColTrustDataObject().setToInitialValues();
					sct.getSysColTrustDataObject().setRowId(context.getNewRowid());
					
					sct.getSysColTrustDataObject().setColumnRowId(column.getRowid());
					sct.getSysColTrustDataObject().setSystemRowId(sysId);
					repos.getSysColumnTrust().add(sct);
					
					if (context.isApplyToDatabase()) {
						dam.commit(sct.getSysColTrustDataObject());
					}
				}
				
				String key = column.getRowid() + "-" + sysId;
				columnTrustByColumnSystem.put(key, sct);
				allColumnTrustMap.put(key, sct);
			}
		}
		
		// Destroy records that are no longer needed
		for (MrmSystemColumnTrust sysColTrust : repos.findSystemColumnTrustsForBaseObject(bo.getId())) {
			ReposSysColTrustDataObject sctObj = sysColTrust.getSysColTrustDataObject();
			String key = sctObj.getColumnRowId().trim() + "-" + sctObj.getSystemRowId().trim();
			
			if (columnTrustByColumnSystem.get(key) != null) {
				continue;
			}
			
			repos.getSysColumnTrust().remove(sysColTrust);
			
			if (context.isApplyToDatabase()) {
				sysColTrust.getSysColTrustDataObject().markAsDeleted();
				dam.commit(sysColTrust.getSysColTrustDataObject());
			}
		}
	}

	/**
	 * Update all db structures associated with a base object.
	 * @param context The execution context associated with the change action
	 * @param bo The base object
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static void updateAllBoCrap(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		// The staging pass runs before the support-table pass because buildBoCrap reads staging
		// columns' lookup references to derive the XREF S_ columns, and updateStagingTable removes
		// staging columns whose parent column is gone.
		updateTrustColumns(context, bo);
		updateIndex(context, bo);
		updateStagingTables(context, bo);
		updateSupportTables(context, bo);
	}
		
	/**
	 * Update from top to bottom properties of the column that can be defined in multiple places
	 * order: base object column -> xref -> staging -> package column
	 * @param col The column
	 * @throws DataAccessException
	 */
	public static void updateInheritedProperties(ExecutionContext context, MrmColumn col) throws DataAccessException {
		MrmRepository repos = context.getRepository();
		MrmTable owner = repos.findTableById(col.getTableId());
		
		// Handles only non-system columns whose owning table is a base object; anything else
		// returns at once. A target column is committed only when its data object reports a change
		// and changes are applied, so copies that already match cause no writes.
		if (col.isSystemColumn(owner) || (! (owner instanceof MrmBaseObject))) {
			// handle only custom columns of base objects
			return;
		}
		
		MrmBaseObject bo = (MrmBaseObject)owner;
		// The XREF table is found by name, so base object C_A means table C_A_XREF; the trust and
		// validation flags are copied to that table's column of the same name.
		MrmTable xref = repos.findTableByName(bo.getName() + "_XREF");
		if (xref != null) {
			MrmColumn colInXref = xref.findColumnByName(col.getName());
			if (colInXref != null) {
				// copy trust, validation properties
				if (! UberUtil.safeEqual(col.getColumn().getTrustIndicator(), colInXref.getColumn().getTrustIndicator())) {
					colInXref.getColumn().setTrustIndicator(col.getColumn().getTrustIndicator());
				}
				if (! UberUtil.safeEqual(col.getColumn().getValidationIndicator(), colInXref.getColumn().getValidationIndicator())) {
					colInXref.getColumn().setValidationIndicator(col.getColumn().getValidationIndicator());
				}
				if (colInXref.getColumn().hasChanged() && context.isApplyToDatabase()) {
					context.getDam().commit(colInXref.getColumn());
				}
			}
		}
		// Staging columns matched by name receive the validation and multiple-values flags but not
		// the trust flag.
		for (MrmTable stagingTable : (List<MrmTable>)bo.getStagingTables()) {
			MrmColumn colInStaging = stagingTable.findColumnByName(col.getName());
			if (colInStaging != null) {
				// copy validation, multiple value properties
				if (! UberUtil.safeEqual(colInStaging.getColumn().getValidationIndicator(), col.getColumn().getValidationIndicator())) {
					colInStaging.getColumn().setValidationIndicator(col.getColumn().getValidationIndicator());
				}
				if (! UberUtil.safeEqual(colInStaging.getColumn().getMultipleValuesIndicator(), col.getColumn().getMultipleValuesIndicator())) {
					colInStaging.getColumn().setMultipleValuesIndicator(col.getColumn().getMultipleValuesIndicator());
				}
				if (colInStaging.getColumn().hasChanged() && context.isApplyToDatabase()) {
					context.getDam().commit(colInStaging.getColumn());
				}
			}
		}
		// Package columns are matched by parent column id rather than by name, across every
		// package in the repository, and receive the trust and validation flags.
		for (MrmPackage pkg : repos.getPackages()) {
			for (MrmColumn pkgCol : pkg.getColumns()) {
				if (UberUtil.safeEqual(col.getRowid(), pkgCol.getParentColumnId())) {
					if (! UberUtil.safeEqual(col.getColumn().getTrustIndicator(), pkgCol.getColumn().getTrustIndicator())) {
						pkgCol.getColumn().setTrustIndicator(col.getColumn().getTrustIndicator());
					}
					if (! UberUtil.safeEqual(col.getColumn().getValidationIndicator(), pkgCol.getColumn().getValidationIndicator())) {
						pkgCol.getColumn().setValidationIndicator(col.getColumn().getValidationIndicator());
					}
					if (pkgCol.getColumn().hasChanged() && context.isApplyToDatabase()) {
						context.getDam().commit(pkgCol.getColumn());
					}
				}
			}
		}
	}
	
	
	/**
	 * Sync staging table with its base object's column changes.
	 * @param context the execution context associated with the change action
	 * @param bo base object for which staging table needs to be updated.
	 * @param stagingTable staging table
	 * @throws DataAccessException
	 */
	public static void updateStagingTable(ExecutionContext context, MrmBaseObject bo, MrmTable stagingTable) throws DataAccessException, ReposException {
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		
		// Iterates over a copy because columns may be removed from the staging table inside the
		// loop. System columns are skipped. A non-system column whose parent column id matches no
		// base object column is removed, and marked deleted when changes are applied.
		for (MrmColumn column : new ArrayList<>(stagingTable.getColumns())) {
			if (column.isSystemColumn(stagingTable)) {
				continue;
			}
			
			MrmColumn parentColumn = null;
			
			parentColumn =  bo.findColumnById(column.getParentColumnId());
			
			if (parentColumn == null) {
				stagingTable.getColumns().remove(column);
				if (context.isApplyToDatabase()) {
					column.getColumn().markAsDeleted();
					dam.commit(column.getColumn());
				}
				continue;
			}
			
			ReposColumnDataObject columnObj = column.getColumn();
			ReposColumnDataObject parentColumnObj = parentColumn.getColumn();
			
			// update the shallow properties
			boolean equal = true;
			
			if (!UberUtil.safeEqual(columnObj.getColumnName(), parentColumnObj.getColumnName())) {
				equal = false;
			}
			if (!UberUtil.safeEqual(columnObj.getDisplayName(), parentColumnObj.getDisplayName())) {
				equal = false;
			}
			// Name and display name are copied from the parent every time; a difference in these,
			// in trust, or in data type, length, scale or sequence marks the column as unequal.
			columnObj.setColumnName(parentColumnObj.getColumnName());
			columnObj.setDisplayName(parentColumnObj.getDisplayName());
			
			if (!UberUtil.safeEqual(parentColumnObj.getTrustIndicator(), columnObj.getTrustIndicator())) {
				columnObj.setTrustIndicator(parentColumnObj.getTrustIndicator());
				equal = false;
			}
			
			//The typeColumn propoery is used for lookup column.
			MrmColumn typeColumn = null;
			// Type attributes come from the lookup target when the staging column has a lookup
			// column row id, and from the parent column otherwise. A lookup column therefore takes
			// the type, length, precision and scale of the column it looks up.
			if (! StringUtil.isEmpty(column.getColumn().getLookupColumnRowId())) {
				typeColumn = repos.findColumnById(column.getColumn().getLookupColumnRowId());
			} else {
				typeColumn = parentColumn;
			}
			
			if (!UberUtil.safeEqual(columnObj.getDataType(), typeColumn.getColumn().getDataType())) {
				equal = false;
			}
			
			if (!UberUtil.safeEqual(columnObj.getDataLength(), typeColumn.getColumn().getDataLength())) {
				equal = false;
			}
			
			if (!UberUtil.safeEqual(columnObj.getDataScale(), typeColumn.getColumn().getDataScale())) {
				equal = false;
			}
			
			if (!UberUtil.safeEqual(columnObj.getSequence(), parentColumnObj.getSequence())) {
				equal = false;
			}
			
			// When anything differs, the type, length, precision and scale are copied along with
			// the sequence, and the record is committed. Precision is not compared, and the name,
			// display name and trust set above reach the database only through this commit.
			if (!equal) {
				columnObj.setDataType(typeColumn.getColumn().getDataType());
				columnObj.setDataLength(typeColumn.getColumn().getDataLength());
				columnObj.setDataPrecision(typeColumn.getColumn().getDataPrecision());
				columnObj.setDataScale(typeColumn.getColumn().getDataScale());
				
				columnObj.setSequence(parentColumnObj.getSequence());
				if (context.isApplyToDatabase()) {
					dam.commit(columnObj);
				}
			}
			
			// check the nls lookup column, if yes, add a system index on it.
			MrmIndex index = stagingTable.findIndexByColumnRowid(column.getRowid());
			if (StringUtil.isEmpty(column.getColumn().getLookupColumnRowId())) {
				// Not lookup column any more, delete the system index
				if (index != null) {
					stagingTable.getIndexes().remove(index);
					if (context.isApplyToDatabase()) {
						index.getKeyConstraint().markAsDeleted();
						dam.commit(index.getKeyConstraint());
					}
				}
			} else {
				// lookup column, add system index
				if (index == null) {
					index = createIndex(context, stagingTable);
					index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_FALSE);
					ReposKeyConstraintColumnDataAccessObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					keyColumn.setPrimaryKey(index.getRowid());
					keyColumn.setColumnSequence(new Integer(1));
					keyColumn.setConstraintColumnRowId(columnObj.getRowId());
					index.getKeyConstraintColumns().add(keyColumn);
					
					setConstraintDescription(index, repos, stagingTable);
					if (context.isApplyToDatabase()) {
						dam.commit(index.getKeyConstraint());
						dam.commit(index.getKeyConstraintColumns());
					}
				}
			}
		}
	}

	/**
	 * Add derived columns from base object columns.
	 * @param bo base object table
	 * @param tableCrap destination table crap
	 * @param includeSysColumn whether it include system columns
	 */
	private static void addDerivedColumns(MrmBaseObject bo, TableCrap tableCrap, boolean includeSysColumn) {
		// Appends one ColumnCrap per base object column, skipping system columns unless
		// includeSysColumn is true, and maps the type name through DataType.mapFromDataTypeName.
		// Copies into an XREF entry are always nullable, while elsewhere nullability follows the
		// source column. The parent is the base object name, a dot and the column name.
		List columns = bo.getColumns();
		for (Iterator columnIter = columns.iterator(); columnIter.hasNext();) {
			MrmColumn column = (MrmColumn) columnIter.next();
			if (column.isSystemColumn(bo) && !includeSysColumn) {
				continue;
			}
			ColumnCrap columnCrap = new ColumnCrap();
			tableCrap.m_columns.add(columnCrap);
			
			columnCrap.m_name = column.getName();
			columnCrap.m_displayName = column.getColumn().getDisplayName();
			columnCrap.m_type = DataType.mapFromDataTypeName(column.getColumn().getDataType());
			columnCrap.m_length = column.getColumn().getDataLength();
			columnCrap.m_precision = column.getColumn().getDataPrecision();
			columnCrap.m_scale = column.getColumn().getDataScale();
			if (tableCrap.m_type == TableType.XREF.getId()) {
				columnCrap.m_isNullable = true;
			} else {
				columnCrap.m_isNullable = BooleanUtil.isTrue(column.getColumn().getIsNullable());
			}
			columnCrap.m_default = column.getColumn().getDataDefault();
			columnCrap.m_isSystem = column.isSystemColumn(bo);
			columnCrap.m_parent = bo.getName() + "." + column.getName();
			columnCrap.m_validationInd = BooleanUtil.isTrue(column.getColumn().getValidationIndicator());
		}
	}
	
	/**
	 * Reconciles the single-column unique keys on any table with its unique columns. Keys whose
	 * column is gone or no longer unique are removed, and marked deleted when changes are applied.
	 * Each unique column with no key gets a new system unique key on that column. Surviving keys
	 * are recorded by their trimmed key column id.
	 */
	public static void updateUniqueKey(ExecutionContext context, MrmTable bo) throws DataAccessException, ReposException {
		DataAccessManager dam = context.getDam();
		
		HashMap<String, MrmUniqueKey> keyByRowid = new HashMap<>();
		
		for (MrmUniqueKey uniqueKey : new ArrayList<MrmUniqueKey>(bo.getUniqueKeys())) {
			MrmColumn column = bo.findColumnById(uniqueKey.getKeyColumnId().trim());
			
			if ((column == null) || (! column.isUnique())) {
				bo.getUniqueKeys().remove(uniqueKey);
				
				if (context.isApplyToDatabase()) {
					uniqueKey.getKeyConstraint().markAsDeleted();
					context.getDam().commit(uniqueKey.getKeyConstraint());
				}
				
				continue;
			} 
			
			keyByRowid.put(uniqueKey.getKeyColumnId().trim(), uniqueKey);
		}
		
		for (MrmColumn column : bo.getColumns()) {
			if (! column.isUnique()) {
				continue;
			} else if (keyByRowid.get(column.getRowid()) != null) {
				continue;
			}
			
			MrmUniqueKey key = createUniqueKey(context, bo);
			key.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
			key.getKeyConstraintColumns().add(new ReposKeyConstraintColumnDataAccessObject());
			key.getKeyColumn().setColumnSequence(new Integer(1));
			key.getKeyColumn().setConstraintColumnRowId(column.getRowid());
			key.getKeyColumn().setRowId(key.getRowid());

			setConstraintDescription(key, context.getRepository(), bo);
			if (context.isApplyToDatabase()) {
				dam.commit(key.getKeyConstraint());
				dam.commit(key.getKeyColumn());
			}
		}
	}
	
	/**
	 * Update indexes on base object columns as needed.
	 * @param context The execution context associated with the change action
	 * @param bo The base object
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static void updateIndex(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
		// Handles indexes and unique keys together. Only system constraints with exactly one key
		// column can be removed; user-defined and multi-column ones are left alone here. The
		// combined list is a separate copy, so removing from the base object's lists does not
		// affect the loop.
		DataAccessManager dam = context.getDam();
		MrmRepository repos = context.getRepository();
		
		ArrayList<MrmKeyConstraint> indexes = new ArrayList<>();
		indexes.addAll(bo.getIndexes());
		indexes.addAll(bo.getUniqueKeys());
		
		// Cleanup system-generated indexes...
		for (MrmKeyConstraint index : indexes) {			
			if (! index.isSystem()) {
				continue;
			} else if (index.getKeyConstraintColumns().size() != 1) {
				continue;
			}

			ReposKeyConstraintColumnDataObject indexColumn = index.getKeyConstraintColumns().get(0);
			MrmColumn col = bo.findColumnById(indexColumn.getConstraintColumnRowId());
			boolean okToRemove = false;
			
			// The first branch that applies decides. Example: a system non-_UIDI index on a column
			// that is now unique, and whose foreign key still needs an index, passes the null,
			// unique-key, _UIDI and foreign-key tests, then is removed by the MrmIndex-and-unique
			// branch. Likewise a plain system index on an external-UID column is removed, since
			// that column gets a _UIDI index.
			if (col == null) {
				okToRemove = true;
			} else if (index instanceof MrmUniqueKey) {
				if (! col.isUnique()) {
					okToRemove = true;
				}
			} else if (index.getName().endsWith("_UIDI")) {
				if (! col.isExternalUidEnabled()) {
					okToRemove = true;
				}
			} else if (! isIndexRequiredByForeignKeyOnColumn(repos, col)) {
				okToRemove = true;
			} else if ((index instanceof MrmIndex) && col.isUnique()) {
				okToRemove = true;
			} else if ((! index.getName().endsWith("_UIDI")) && col.isExternalUidEnabled()) {
				okToRemove = true;
			}
			
			if (okToRemove) {
				okToRemove = true;
				if (index instanceof MrmUniqueKey) {
					bo.getUniqueKeys().remove(index);
				} else {
					bo.getIndexes().remove(index);
				}
				
				if (context.isApplyToDatabase()) {
					index.getKeyConstraint().markAsDeleted();
					dam.commit(index.getKeyConstraint());
				}
			}
		}

		// Creation follows a priority per column: a unique column gets a unique key; otherwise an
		// external-UID column gets a _UIDI non-unique index; otherwise a column whose foreign key
		// needs an index gets a plain system index with both cascade indicators cleared. Nothing
		// is created when isColumnIndexed already reports the column as indexed.
		for (MrmColumn col : bo.getColumns()) {
			if (col.isUnique()) {
				// Unique constraint column
				if (! bo.isColumnIndexed(col)) {
					MrmUniqueKey key = createUniqueKey(context, bo);
					key.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
					key.getKeyConstraintColumns().add(new ReposKeyConstraintColumnDataAccessObject());
					key.getKeyColumn().setColumnSequence(new Integer(1));
					key.getKeyColumn().setConstraintColumnRowId(col.getRowid());
					key.getKeyColumn().setRowId(key.getRowid());

					setConstraintDescription(key, context.getRepository(), bo);
					if (context.isApplyToDatabase()) {
						dam.commit(key.getKeyConstraint());
						dam.commit(key.getKeyColumn());
					}
				}
			} else if (col.isExternalUidEnabled()) {
				// External UID column
				if (! bo.isColumnIndexed(col)) {
					// Create the index
					MrmIndex index = createIndex(context, bo);
					index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
					index.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_NONUNIQUE_INDEX);
					index.getKeyConstraint().setKeyConstraintName(index.getName() + "_UIDI");
	
					ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					index.getKeyConstraintColumns().add(keyColumn);
					keyColumn.setColumnSequence(new Integer(1));
					keyColumn.setConstraintColumnRowId(col.getRowid());
					keyColumn.setRowId(index.getRowid());
	
					setConstraintDescription(index, context.getRepository(), bo);
					if (context.isApplyToDatabase()) {
						dam.commit(index.getKeyConstraint());
						dam.commit(keyColumn);
					}
				}
			} else if (isIndexRequiredByForeignKeyOnColumn(context.getRepository(), col)) {
				// Column that has a FK
				if (! bo.isColumnIndexed(col)) {
					// Create the index
					MrmIndex index = createIndex(context, bo);
					index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
					index.getKeyConstraint().setCascadeUpdateIndicator(null);
					index.getKeyConstraint().setCascadeDeleteIndicator(null);

					ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					keyColumn.setPrimaryKey(index.getRowid());
					keyColumn.setColumnSequence(new Integer(1));
					keyColumn.setConstraintColumnRowId(col.getRowid());
					index.getKeyConstraintColumns().add(keyColumn);

					setConstraintDescription(index, repos, bo);
					if (context.isApplyToDatabase()) {
						dam.commit(index.getKeyConstraint());
						dam.commit(keyColumn);
					}
				}
			}
		}
	}
	
	/**
	 * Returns false for a null key or one whose isIndexOnFk is false. RBO foreign keys need an
	 * index only on the XREF side, and other non-system keys always need one. System keys need one
	 * on the base object side, and on the XREF side only when they are HM keys. Example: a system
	 * non-HM key gives false with forXref true and true with forXref false.
	 */
	private static boolean isIndexRequiredByForeignKey(MrmRepository repos, MrmForeignKey fk, boolean forXref) {
		if (fk == null) {
			return false;
		} else if (! fk.isIndexOnFk()) {
			return false;
		}

		if (HmUtil.isRBOForeignKey(repos, fk)) {
			if (! forXref) {
				return false;
			}
			return true;
		} else if (! fk.isSystem()) {
			return true;
		} else if (! forXref) {
			return true;
		} else if (HmUtil.isHmForeignKey(repos, fk)) {
			// system HM fk on an xref table
			return true;
		}

		return false;
	}
	
	/**
	 * Finds the foreign key constrained on this column and the table that owns the column. A base
	 * object is checked with forXref false and a cross-reference table with forXref true; any
	 * other table, or a missing key or table, gives false.
	 */
	private static boolean isIndexRequiredByForeignKeyOnColumn(MrmRepository repos, MrmColumn col) {
		if (col == null) {
			return false;
		}
		
		MrmForeignKey fk = repos.findForeignKeyByConstraintColumnId(col.getRowid(), false);
		if (fk == null) {
			return false;
		}
		
		MrmTable table = repos.findTableById(col.getTableId());
		if (table == null) {
			return false;
		}
		
		if (table instanceof MrmBaseObject) {
			return isIndexRequiredByForeignKey(repos, fk, false);
		} else if (table.getTableType() == MrmTable.CROSS_REFERENCE) {
			return isIndexRequiredByForeignKey(repos, fk, true);
		}
		
		return false;
	}
}
