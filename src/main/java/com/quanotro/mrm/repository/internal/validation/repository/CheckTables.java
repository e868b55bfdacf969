/*
 * Walks every table from ValidationUtil.getMrmTables(repository, true) and reports three problems
 * under this checklet's ID: tables whose name changes under toUpperCase (12601), columns whose
 * owning table name does (12602), and columns with a parent column ID that no repository column
 * has (10240). The list goes to each ValidationError constructor rather than being added to
 * directly.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Validates tables and columns: all table names must be uppercase
 * and every parent column ID must exist.
 */
public class CheckTables extends RepositoryChecklet {
	  private static final String CHECKLET_ID = "CheckTables";

	@Override
	public List validate(MrmRepository repository) {
		List errors = new ArrayList();

		for (Iterator tabIt = ValidationUtil.getMrmTables(repository, true).iterator(); tabIt.hasNext();) {
			MrmTable table = (MrmTable) tabIt.next();
			// Any lowercase letter fails, so "Customer" differs from "CUSTOMER", while digits and
			// underscores pass unchanged.
			if (!table.getName().equals(table.getName().toUpperCase())) {
				new ValidationError("SIP-MV-12601", CHECKLET_ID,
					new Object[] { table.getName() }, errors);
			}

			for (Iterator colIt = table.getColumns().iterator(); colIt.hasNext();) {
				MrmColumn col = (MrmColumn) colIt.next();
				// The owning table name stored on the column is checked on its own, so a mismatch
				// is reported once for each affected column.
				String tabName = col.getColumn().getOwningTableName();
				if (!tabName.equals(tabName.toUpperCase())) {
					new ValidationError("SIP-MV-12602", CHECKLET_ID,
						new Object[] { tabName, col.getName() }, errors);
				}
				
				// Make sure the parent column ID exists
				if( col.getParentColumnId() != null ) {
					// A null parent ID is allowed; only an ID that is set and matches no column
					// anywhere in the repository is reported.
					if( repository.findColumnById(col.getParentColumnId()) == null ) {
						new ValidationError("SIP-MV-10240", CHECKLET_ID, new Object[] {tabName, col.getName(), col.getParentColumnId() }, errors);
					}	
				}
			}
		}

		return errors;
	}

	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}
}
