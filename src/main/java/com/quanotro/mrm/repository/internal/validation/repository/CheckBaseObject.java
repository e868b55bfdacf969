/*
 * Checks every base object of a repository, both against fixed rules and against the table of the
 * same name in the execution context's repository. validate first reports foreign keys that have
 * no key columns. For each base object it then runs validateBaseObject, and if that added errors
 * it moves on to the next object. Otherwise it goes on to check foreign keys pointing at the
 * object, its support tables, its xref null indicator sequences and its indexes on foreign keys,
 * plus a fixed property set for tables that HmUtil classes as RBO. Errors are built either by
 * createError or by the ValidationError constructor that takes the list, and both carry this
 * checklet's id.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CheckBaseObject extends RepositoryChecklet {

	private static final Logger log = Logger.getLogger(CheckBaseObject.class);
	
	public static final String CHECKLET_ID = "CheckBaseObjects";

	private MrmRepository repos;

	@Override
	public List validate(MrmRepository repos) {
		this.repos = repos;
		ArrayList errors = new ArrayList();
		
		// foreign keys without any key columns
		Iterator i = repos.getForeignKeys().iterator();
		while (i.hasNext()) {
			MrmForeignKey fk = (MrmForeignKey) i.next();
			if (fk.getKeyConstraintColumns().size() <= 0) {
				ValidationError error = createError(errors, 10216);
				error.getParameters().add(ValidationUtil.getForeignKeyInfo(repos, fk));
			}
		}	
		
		
		Iterator boIt = repos.getBaseObjects().iterator();
		while (boIt.hasNext()) {
			MrmBaseObject bo = (MrmBaseObject) boIt.next();
			log.debug("Start validation of BASE OBJECT: " + bo.getName());
			// Error count taken before this object's checks; for example 3 before and 4 after
			// means validateBaseObject added one error, and the remaining checks are skipped.
			int errorCount = errors.size();
			// Template table found by name in the execution context's repository and cast to a
			// base object; the diff, support table and xref steps compare against it.
			MrmBaseObject templateBo = (MrmBaseObject) getExecutionContext().getRepository().findTableByName(bo.getName());

			
			validateBaseObject(errors, repos, bo, templateBo);
			
			// skip the remaining checks once the base object itself is invalid
			if (errors.size() != errorCount) {
				continue; 
			}

			
			validateBoFks(errors, repos, bo);
			
			
			
			// Runs even when validateBoFks added errors, because only errors from
			// validateBaseObject stop the chain for an object.
			ValidationUtil.diffSupportTables(errors, bo, templateBo, CHECKLET_ID, repos, getExecutionContext());

			
			validateXref(errors, bo, templateBo);
			
			
			validateIndexForFk(errors, repos, bo);
			
			
			// The fixed RBO property check applies only to tables whose name HmUtil.isRboTable
			// accepts.
			if (HmUtil.isRboTable(bo.getName())) {
				validateRBO(errors, repos, bo);
			}
		}

		return errors;
	}

	
	/**
	 * Reports object-level problems first, then diffs the columns against the template and checks
	 * each column, and finally hands primary key, foreign key and index checks to ValidationUtil;
	 * every error goes into the shared list that validate counts.
	 */
	private void validateBaseObject(ArrayList errors, MrmRepository repos, MrmBaseObject bo, MrmBaseObject templateBo) {
		log.debug("Validate BO specifics for: " + bo.getName());

		
		
		if (bo.getName().endsWith("_GM")) {
			ValidationError error = createError(errors, 10234);
			error.getParameters().add(bo.getName());
		}

		
		if (!BooleanUtil.isTrue(bo.getTable().getMatchIndicator())) {
			ValidationError error = createError(errors, 10220);
			error.getParameters().add(bo.getTable().getTableName());
		}

		
		if (!BooleanUtil.isTrue(bo.getTable().getXrefIndicator())) {
			ValidationError error = createError(errors, 10221);
			error.getParameters().add(bo.getTable().getTableName());
		}

		// the golden source system must be a distinct system of the base object
		ReposGoldenSourceSystemDataObject gssObject = null;
		if (bo.getGoldenSourceSystem() != null) {
			gssObject = bo.getGoldenSourceSystem().getGoldenSourceSystemDataObject();
		}
		// With no golden source system, or one that has no data object, this whole check is
		// skipped and no error results.
		if (gssObject != null) {
			MrmDistinctSystem ds = null;
			Iterator i = bo.getDistinctSystems().iterator();
			// The loop does not stop at the first hit, so if several distinct systems share the
			// system id, the last one decides.
			while (i.hasNext()) {
				MrmDistinctSystem distinctSystem = (MrmDistinctSystem) i.next();
				
				if (gssObject.getSystemId().equals(distinctSystem.getDistinctSystem().getSystemRowId())) {
					ds = distinctSystem; 
				}
			}
			boolean correct = false;

			
			// The error fires both when no distinct system matches the golden source system's id
			// and when the matching one lacks the distinct-system indicator.
			if (ds != null) {
				if (BooleanUtil.isTrue(ds.getDistinctSystem().getDistinctSystemIndicator())) {
					correct = true;
				}
			}

			if (!correct) {
				ValidationError error = createError(errors, 10222);
				error.getParameters().add(bo.getTable().getTableName());
			}
		}

		
		ValidationUtil.diffColumns(errors, bo, templateBo, CHECKLET_ID, repos, getExecutionContext());

		
		Iterator i = bo.getColumns().iterator();
		while (i.hasNext()) {
			MrmColumn column = (MrmColumn) i.next();
			// A null from MrmDataType.create is reported with the raw data type, column name and
			// table name, in that order.
			if (MrmDataType.create(column) == null) {
				ValidationError error = createError(errors, 10209);
				error.getParameters().add(column.getColumn().getDataType());
				error.getParameters().add(column.getColumn().getColumnName());
				error.getParameters().add(bo.getTable().getTableName());
			}
			
			// A name of 27 or more characters is reported; exactly 26 characters passes.
			if (column.getColumn().getColumnName().length() > 26) {
				ValidationError error = createError(errors, 10203);
				error.getParameters().add(column.getColumn().getColumnName());
				error.getParameters().add(bo.getTable().getTableName());
			}
			
			// A unique column needs a unique key whose only column is this one, because
			// findUniqueKey ignores multi-column keys.
			if (column.isUnique() && (findUniqueKey(bo, column) == null)) {
				ValidationError error = createError(errors, 10213);
				error.getParameters().add(bo.getTable().getTableName());
				error.getParameters().add(column.getName());
			}
			
			// An unknown type (null) is not reported again here, since the type check above
			// already covers it; unless the column is unique, it also needs a non-unique
			// single-column index.
			if (column.isExternalUidEnabled()) {
				MrmDataType type = MrmDataType.create(column);
				if (type != null && !type.isGuidType()) {
					ValidationError error = createError(errors, 10214);
					error.getParameters().add(bo.getTable().getTableName());
					error.getParameters().add(column.getName());
				}
				if (!column.isUnique() && (findIndex(bo, column, false) == null)) {
					ValidationError error = createError(errors, 10215);
					error.getParameters().add(bo.getTable().getTableName());
					error.getParameters().add(column.getName());
				}
			}
			// custom columns must not use reserved names
			if (!column.isSystemColumn(bo)) {
				Set<String> reservedNames = (Set) ReposColumn.getReservedNames();
				// Names of system deleted columns are exempt even when they are in the reserved
				// set.
				if (reservedNames.contains(column.getName()) && !ReposColumn.isOneOfSystemDeletedColumns(column.getName())) {
					ValidationError error = createError(errors, 10238);
					error.getParameters().add(bo.getTable().getTableName());
					error.getParameters().add(column.getName());
				}
			}
		}
		
		// These three calls add to the same list, so any error they add also stops the remaining
		// checks for this object in validate.
		ValidationUtil.validatePrimaryKey(errors, bo, templateBo, CHECKLET_ID);
		
		ValidationUtil.validateForeignKeys(errors, repos, bo, templateBo, CHECKLET_ID, getExecutionContext());
		
		ValidationUtil.validateIndexes(errors, bo, templateBo, CHECKLET_ID);
	}

	
	/**
	 * Walks the foreign keys whose parent table is this base object and checks whether each key's
	 * system flag fits its child table. A non-system key from a child whose parent id is this
	 * object gives 10225. For base-object children, a pair of HM tables joined by an HM foreign
	 * key must use a system key. Outside that case, a system key between two non-system objects
	 * gives 10226.
	 */
	private void validateBoFks(List errors, MrmRepository repos, MrmBaseObject bo) {
		List<MrmForeignKey> fks = repos.findForeignKeysForParentTable(bo.getRowid());
		Iterator<MrmForeignKey> fkIt = fks.iterator();
		while (fkIt.hasNext()) {
			MrmForeignKey fk = fkIt.next();
			log.debug("Validate BO FK: " + fk.getName());
			MrmTable table = repos.findTableById(fk.getConstraintTableRowId());

			
			// Keys whose child table cannot be found are skipped, not reported.
			if (table == null) {
				continue;
			}
			
			
			if (bo.getRowid().equals(table.getParentId()) && !fk.isSystem()) {
				new ValidationError("SIP-MV-10225", CHECKLET_ID,
						getMessageParams(fk, table, bo), errors);
			}
			// remaining checks apply only to child tables of type 1
			if (table.getTableType() == MrmTable.BASE_OBJECT) {
				
				
				if (table.isHmTable() && bo.isHmTable() && HmUtil.isHmForeignKey(repos, fk)) {
					
					if (!fk.isSystem()) {
						new ValidationError("SIP-MV-10225", CHECKLET_ID, getMessageParams(
								fk, table, bo), errors);
					}
				} else if (!table.isSystemObject() && !bo.isSystemObject() && fk.isSystem()) {
					new ValidationError("SIP-MV-10226", CHECKLET_ID,
							getMessageParams(fk, table, bo), errors);
				}
			}
		}
	}

	/**
	 * Builds the five message arguments from the key's first column only: key name, child table,
	 * child column, parent table and parent column; each column id is looked up in its own table.
	 */
	private static Object[] getMessageParams(MrmForeignKey fk, MrmTable childTable, MrmTable parentTable) {
		ReposKeyConstraintColumnDataObject col = fk.getFirstColumn();
		MrmColumn childCol = childTable.findColumnById(col.getConstraintColumnRowId());
		MrmColumn parentCol = parentTable.findColumnById(col.getParentColumnRowId());
		return new Object[] { fk.getName(), childTable.getName(), childCol.getName(), parentTable.getName(),
				parentCol.getName() };
	}
	
	/**
	 * For each foreign key of this table that asks for an index, requires a system index or system
	 * unique key on its first column, and the same on the xref column that has that column as its
	 * parent.
	 */
	private void validateIndexForFk(List errors, MrmRepository repos, MrmBaseObject bo) {
		// This single table name is exempt from the whole check.
		if ("C_RBO_REL_TYPE_USAGE".equals(bo.getName())) { 
			return;
		}
		List<MrmForeignKey> fks = repos.findForeignKeyByTableId(bo.getRowid());
		Iterator<MrmForeignKey> fkIter = fks.iterator();
		while (fkIter.hasNext()) {
			MrmForeignKey curFk = fkIter.next();
			// System keys are skipped unless HmUtil classes them as HM foreign keys.
			if (curFk.isSystem() && !HmUtil.isHmForeignKey(repos, curFk)) {
				continue;
			}
			if (curFk.isIndexOnFk()) {
				String consColId = curFk.getFirstColumn().getConstraintColumnRowId();
				// Tries a non-unique single-column index first and falls back to a single-column
				// unique key; a missing constraint and a non-system one give the same 10224 error.
				MrmKeyConstraint cons = findIndex(bo, consColId, false);
				if (cons == null) {
					cons = findUniqueKey(bo, consColId); 
				}
				if (cons == null || !cons.isSystem()) {
					MrmColumn col = bo.findColumnById(consColId);
					new ValidationError("SIP-MV-10224", CHECKLET_ID, new Object[] { bo.getName(),
							col.getName() }, errors);
				}
				
				// the matching xref column needs a system index as well
				MrmTable xrefTable = bo.getXrefTable();
				List xrefColumnList = xrefTable.findColumnsByParentColumnId(consColId);
				// If no xref column points back to the key column, the xref side is not checked;
				// if several do, only the first is.
				if (!xrefColumnList.isEmpty()) {
					MrmColumn xrefCol = (MrmColumn) xrefColumnList.get(0);
					cons = findIndex(xrefTable, xrefCol.getRowid(), false);
					if (cons == null) {
						cons = findUniqueKey(xrefTable, xrefCol.getRowid()); 
					}
					if (cons == null || !cons.isSystem()) {
						new ValidationError("SIP-MV-10224", CHECKLET_ID, new Object[] {
								xrefTable.getName(), xrefCol.getName() }, errors);
					}
				}
			}
		}
	}

	private MrmIndex findIndex(MrmTable table, MrmColumn col, boolean unique) {
		return findIndex(table, col.getRowid(), unique);
	}

	/**
	 * Returns the first index whose uniqueness equals the flag and whose only key column has this
	 * row id, with both ids trimmed so padded ids still match; a null id, or only multi-column
	 * indexes on the column, gives null.
	 */
	private MrmIndex findIndex(MrmTable table, String colId, boolean unique) {
		if (colId == null) {
			return null;
		}
		colId = colId.trim();
		Iterator i = table.getIndexes().iterator();
		while (i.hasNext()) {
			MrmIndex index = (MrmIndex) i.next();
			if (unique == index.isUnique()) {
				List keyCols = index.getKeyConstraintColumns();
				if (1 == keyCols.size()) {
					ReposKeyConstraintColumnDataAccessObject keycol = (ReposKeyConstraintColumnDataAccessObject) keyCols
							.get(0);
					if (colId.equals(keycol.getConstraintColumnRowId().trim())) {
						return index;
					}
				}
			}
		}
		return null;
	}

	private MrmUniqueKey findUniqueKey(MrmTable table, MrmColumn col) {
		return findUniqueKey(table, col.getRowid());
	}

	/**
	 * Same matching as findIndex, applied to unique keys and without a uniqueness filter:
	 * single-column keys only, trimmed ids, and null for a null id.
	 */
	private MrmUniqueKey findUniqueKey(MrmTable table, String colId) {
		if (colId == null) {
			return null;
		}
		colId = colId.trim();
		Iterator i = table.getUniqueKeys().iterator();
		while (i.hasNext()) {
			MrmUniqueKey uk = (MrmUniqueKey) i.next();
			List keyCols = uk.getKeyConstraintColumns();
			if (1 == keyCols.size()) {
				ReposKeyConstraintColumnDataAccessObject keycol = (ReposKeyConstraintColumnDataAccessObject) keyCols
						.get(0);
				if (colId.equals(keycol.getConstraintColumnRowId().trim())) {
					return uk;
				}
			}
		}
		return null;
	}

	
	/**
	 * Builds the id from the prefix plus the number, so 10216 becomes SIP-MV-10216; it appends the
	 * error to the list before returning it, so callers only add message parameters, in the order
	 * the message expects.
	 */
	private ValidationError createError(List errors, int id) {
		ValidationError e = new ValidationError();
		e.setErrorId("SIP-MV-" + id);
		e.setCheckletId(CHECKLET_ID);
		errors.add(e);
		return e;
	}

	
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}
	
	// expected property values of RBO tables
	private static final Property[] rboProperties = { new Property("historyIndicator", new Integer(1)),
			new Property("matchIndicator", new Integer(1)),
			new Property("acceptNonMatchedRecordsAsUniqueIndicator", new Integer(0)),
			new Property("manualMergeQueueSize", new Integer(1000)),
			new Property("loadBatchSize", new Integer(1000000)), new Property("matchBatchSize", new Integer(10)),
			new Property("intertableMatchEnabledIndicator", new Integer(0)),
			new Property("stripOnLoadIndicator", new Integer(0)), new Property("stripOnPutIndicator", new Integer(0)),
			new Property("maxElapsedMatchMinutes", new Integer(20)), new Property("parallelDegree", new Integer(1)),
			new Property("completeStripRatio", new Integer(60)),
			new Property("requeueOnParentMergeIndicator", new Integer(0)),
			new Property("matchForDupsThreshold", new Integer(0)),
			new Property("disableConstraintIndicator", new Integer(1)),
			new Property("matchPopulation", new String("US")), new Property("matchParallelDegree", new Integer(1)),
			new Property("exactMatchObjectIndicator", new Integer(0)),
			new Property("bmgOnMatchIndicator", new Integer(1)), new Property("stripCtasDeleteRatio", new Integer(10)),
			new Property("matchLessThanIndicator", new Boolean(true)),
			new Property("matchDynamicAnalysis", new Integer(0)),
			new Property("stripCtasDeleteUpperLimit", new Integer(40000)),
			new Property("resetLinksForConsolidatedRecords", new Boolean(false)),
			new Property("resetLinksForManualRecords", new Boolean(false)),
			new Property("matchPendingIndicator",new Boolean(false)),
			new Property("promotionAuditIndicator",new Boolean(false)),
			new Property("stateManagementIndicator",new Boolean(false)),
			new Property("deltaAllowedOnRejectsIndicator",new Boolean(false)),
			new Property("noLoggingIndicator", new Boolean(true)), 
			new Property("lookupIndicator", new Boolean(false))}; 

	
	/**
	 * Reads the table's properties through MrmIntrospector into a name-to-value map and compares
	 * each expected entry. A missing or different value is reported with the table, the property
	 * name, the actual value (the text null when absent) and the expected value. lookupIndicator
	 * is reported as 10233 and every other property as 10227.
	 */
	private void validateRBO(ArrayList errors, MrmRepository repos, MrmBaseObject bo) {
		log.debug("Validate RBO: " + bo.getName());

		
		Property[] properties = MrmIntrospector.getProperties("BaseObject", bo.getTable(),
				repos);
		Map propertiesMap = PropertyUtil.toMap(properties);

		for (int i = 0; i < rboProperties.length; i++) {
			Object propertyValue = propertiesMap.get(rboProperties[i].getName());
			// Java equals is type-sensitive, so an Integer 1 read from the table does not equal an
			// expected Boolean true, and such a property is reported.
			if (propertyValue == null || !propertyValue.equals(rboProperties[i].getValue())) {
				ValidationError error = null;
				if (rboProperties[i].getName().equals("lookupIndicator")) { 
					error = createError(errors, 10233);
				} else {
					error = createError(errors, 10227);
				}
				error.getParameters().add(bo.getTable().getTableName());
				error.getParameters().add(rboProperties[i].getName());
				error.getParameters().add(propertyValue == null ? "null" : propertyValue);
				error.getParameters().add(rboProperties[i].getValue());
			}
		}
	}

	/**
	 * Checks every column of the base object's xref table; for example, sequences 1, 2, 2, 0 give
	 * one 10230 for the third column and one 10229 for the fourth.
	 */
	private void validateXref(List errors, MrmBaseObject bo, MrmBaseObject templateBo) {

		
		MrmTable xrefTable = bo.getXrefTable();
		MrmTable templateXrefTable = templateBo.getXrefTable(); 
		log.debug("Extra validation XREF: " + xrefTable.getName());

		// null indicator sequences must be positive and unique
		Set<Integer> sequences = new HashSet<Integer>();
		for (Iterator i = xrefTable.getColumns().iterator(); i.hasNext();) {
			MrmColumn column = (MrmColumn) i.next();
			Integer seq = column.getColumn().getNullIndicatorSeq();
			if (seq == null) {
				ValidationError error = createError(errors, 10229);
				error.getParameters().add(column.getName());
				error.getParameters().add(xrefTable.getName());
			} else if (seq < 1) {
				ValidationError error = createError(errors, 10229);
				error.getParameters().add(column.getName());
				error.getParameters().add(xrefTable.getName());
			} else if (sequences.contains(seq)) {
				ValidationError error = createError(errors, 10230);
				error.getParameters().add(column.getName());
				error.getParameters().add(xrefTable.getName());
			} else {
				sequences.add(seq);
			}
		}
	}

}
