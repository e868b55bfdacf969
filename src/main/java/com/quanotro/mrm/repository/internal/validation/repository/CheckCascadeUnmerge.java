/*
 * Checks every foreign key that has cascade unmerge enabled. Each such key must join two base
 * objects, or 11301 is reported with the key's row id. The owning table must have a match column
 * whose source columns form the same set as the key's columns (11302). Every match rule of each of
 * the owner's rule sets must then use that match column (11303). A failure of the first or second
 * check ends the checks for that key.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CheckCascadeUnmerge extends RepositoryChecklet {

	
	public static final String CHECKLET_ID = "CheckCascadeUnmerge";

	@Override
	public List validate(MrmRepository repos) {

		ArrayList errors = new ArrayList();

		
		List fks = repos.getForeignKeys();

		
		Iterator i = fks.iterator();
		while (i.hasNext()) {
			MrmForeignKey fk = (MrmForeignKey) i.next();
			
			if (!fk.isCascadeUnmergeEnabled()) {
				continue;
			}
			
			if (!isBuiltOnBaseObjects(repos, fk)) {
				ValidationError error = createError(errors, 11301);
				error.getParameters().add(fk.getRowid());
				continue;
			}
			
			// the owner needs a match column built on exactly the FK columns
			MrmBaseObject owner = (MrmBaseObject) repos.findTableById(fk.getConstraintTableRowId());
			// Key column ids are trimmed by toArray and then compared, as a set, with each match
			// column's source column ids.
			String[] fkColumns = toArray(fk.getKeyConstraintColumns());
			MrmMatchColumn matchColumn = findMatchColumn(owner.getMatchColumns(), fkColumns);
			if (matchColumn == null) {
				ValidationError error = createError(errors, 11302);
				error.getParameters().add(toString(repos, fkColumns));
				error.getParameters().add(owner.getName());
				continue;
			}
			
			// every match rule of the owner must use that match column
			List matchRuleSets = owner.getMatchRuleSets();
			Iterator ruleSetIt = matchRuleSets.iterator();
			while (ruleSetIt.hasNext()) {
				MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) ruleSetIt.next();
				Iterator ruleIt = ruleSet.getRules().iterator();
				while (ruleIt.hasNext()) {
					MrmMatchRule rule = (MrmMatchRule) ruleIt.next();
					boolean matchColumnFound = false;
					Iterator componentIt = rule.getComponents().iterator();
					while (componentIt.hasNext()) {
						MrmMatchRuleComponent c = (MrmMatchRuleComponent) componentIt.next();
						if (matchColumn.getRowid().equals(c.getMatchColumnId())) {
							matchColumnFound = true;
							break;
						}
					}
					// Reported once for each rule that lacks the column, so three such rules in
					// one rule set give three errors naming the same rule set.
					if (!matchColumnFound) {
						ValidationError error = createError(errors, 11303);
						error.getParameters().add(matchColumn.getName());
						error.getParameters().add(ruleSet.getName());
						error.getParameters().add(owner.getName());
					}
				}
			}
		}
		return errors;
	}

	
	/**
	 * Joins column names with commas and falls back to the raw id when the repository cannot
	 * resolve it; for example, ids A and B where only A resolves to NAME give NAME,B.
	 */
	String toString(MrmRepository repos, String[] columns) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			MrmColumn col = repos.findColumnById(columns[i]);
			if (i > 0) {
				buf.append(',');
			}
			if (col == null) {
				
				buf.append(columns[i]);
			} else {
				buf.append(col.getName());
			}
		}
		return buf.toString();
	}

	
	
	/**
	 * Turns key columns or match source columns into an array of column ids; key column ids are
	 * trimmed but source column ids are not, and an element of any other type leaves its slot
	 * null.
	 */
	String[] toArray(List columns) {
		String[] array = new String[columns.size()];
		for (int i = 0; i < array.length; i++) {
			Object obj = columns.get(i);
			if (obj instanceof ReposKeyConstraintColumnDataObject) {
				ReposKeyConstraintColumnDataObject fkColumn = (ReposKeyConstraintColumnDataObject) obj;
				array[i] = fkColumn.getConstraintColumnRowId().trim();
			} else if (obj instanceof MrmMatchColumnSourceColumn) {
				MrmMatchColumnSourceColumn scol = (MrmMatchColumnSourceColumn) obj;
				array[i] = scol.getColumnRowid();
			}
		}
		return array;
	}

	// compares the column ids regardless of order
	boolean equal(String[] cols1, String[] cols2) {
		// Duplicates collapse as well, so ids A, A, B equal B, A.
		HashSet set1 = new HashSet(Arrays.asList(cols1));
		HashSet set2 = new HashSet(Arrays.asList(cols2));
		return set1.equals(set2);
	}

	
	/**
	 * Returns the first match column whose source column set equals the given ids, or null if none
	 * does.
	 */
	MrmMatchColumn findMatchColumn(List matchColumns, String[] columns) {
		Iterator i = matchColumns.iterator();
		while (i.hasNext()) {
			MrmMatchColumn candidate = (MrmMatchColumn) i.next();
			String[] sourceColumns = toArray(candidate.getMatchSourceColumns());
			if (equal(sourceColumns, columns)) {
				return candidate;
			}
		}
		return null;
	}

	
	/**
	 * True only when the parent table id is set and resolves, and both the owner and the parent
	 * table are of type BASE_OBJECT; a null or unknown parent id gives false.
	 */
	boolean isBuiltOnBaseObjects(MrmRepository repos, MrmForeignKey fk) {
		MrmTable owner = repos.findTableById(fk.getConstraintTableRowId());
		MrmTable ref = null;
		if (fk.getParentTableRowId() != null) {
			ref = repos.findTableById(fk.getParentTableRowId());
		}
		
		if (ref == null) {
			return false;
		}
		if (owner.getTableType() != MrmTable.BASE_OBJECT) {
			return false;
		}
		if (ref.getTableType() != MrmTable.BASE_OBJECT) {
			return false;
		}
		return true;
	}

	
	/**
	 * Same as in the other checklets: prefixes the number with SIP-MV-, sets this checklet's id
	 * and appends the error before returning it.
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
}
