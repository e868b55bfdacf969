/*
 * Walks the whole repository model and returns the first migration rule violation as a
 * ChangeError, or null when every check passes. Three passes run in fixed order: non-system
 * packages first, then each base object's staging tables for delta and raw data retention
 * settings, then the lookup columns of those same staging tables. Each violation returns at once,
 * so only one error is reported per call. The error parameters carry the package, table or column
 * names that the message id refers to.
 */
package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.List;

/**
 * Migration checks at the repository level
 */
public class RepositoryChecker {

	public ChangeError check(MrmRepository repos) {
		
		ChangeError error = null;

		// System packages are exempt from both package rules.
		for(MrmPackage pkg: repos.getPackages()) {
			if(pkg.isSystemObject())
				continue;
			
			// A package whose table does not accept puts must expose only columns flagged
			// read-only; the first column not flagged that way is reported together with its
			// package.
			if(BooleanUtil.isFalse(pkg.getTable().getPutEnabledIndicator())) {
				for(MrmColumn col: pkg.getColumns()) {
					if(BooleanUtil.isFalse(col.getColumn().getReadOnlyIndicator())) {
						error = new ChangeError();
				        error.setErrorId("pkg.col.readonly");
						error.getParameters().add(pkg.getName());
						error.getParameters().add(col.getName());
						return error;	
					}
				}
			}
			if(BooleanUtil.isTrue(pkg.getTable().getPutEnabledIndicator())) {
				// A put-enabled package is rejected when the query backing it is custom.
				MrmQuery query = repos.findQueryById(pkg.getQueryId());
				if(query.isCustom()) {
					error = new ChangeError();
			        error.setErrorId("pkg.puttable.custom");
					error.getParameters().add(pkg.getName());
					return error;
				}
			}
		}
		for(MrmBaseObject bo: repos.getBaseObjects()) {
			for(MrmTable table: (List<MrmTable>) bo.getStagingTables()) {
				// Any staging table whose delta type is not 1 must have no column flagged as a
				// delta column.
				if(!(UberUtil.safeEqual(table.getTable().getDeltaType(),new Integer(1)))) {
					// DELTA_TYPE not 1. Verify it has no delta column
					String columnName = null;
					// The loop does not stop at the first match, so when several columns are
					// flagged, the last one's name goes into the message.
					for(MrmColumn column : table.getColumns()) {
						if (BooleanUtil.isTrue(column.getColumn().getDeltaIndicator())) {
							columnName = column.getName();
						}
					}
					if(columnName != null) {
						error = new ChangeError();
				        error.setErrorId("met_migration_delta_detection_column_extra");
				        error.getParameters().add(columnName);
				        error.getParameters().add(table.getName());
				        return error;
					}
				}
				
				// Without a retention unit code, a positive retention length is an error; for
				// example, unit null with length 30 fails, while length 0 or null passes.
				if(table.getTable().getRawDataRetentionUnitCode() == null) {
					Integer length = table.getTable().getRawDataRetentionLength();
					if(length!=null && length.intValue() > 0) {
						error = new ChangeError();
				        error.setErrorId("met_migration_rawDataRentationLength_extra");
				        error.getParameters().add(table.getName());
				        return error;
					}
				}
			}							
		}	
		// This second walk over the same staging tables runs only after every table has passed the
		// delta and retention checks above.
		for(MrmBaseObject baseObject : repos.getBaseObjects()) {
			for(MrmTable stagingTable : (List<MrmTable>) baseObject.getStagingTables()) {
				for(MrmColumn col : stagingTable.getColumns()) {
					String rowidLookup = col.getColumn().getLookupColumnRowId();
					if(rowidLookup != null) {
						MrmColumn colLookup = repos.findColumnById(rowidLookup);
						// A lookup that targets a column named PKEY_SRC_OBJECT must name a lookup
						// system row id, and a lookup to any other column must leave it null.
						if(colLookup.getName().equals("PKEY_SRC_OBJECT")) {
							if(col.getColumn().getLookupSystemRowId()==null) {
								error = new ChangeError();
						        error.setErrorId("lookupColumn.missing.system");
						        error.getParameters().add(stagingTable.getName());
						        error.getParameters().add(col.getName());
						        return error;
							}
						}
						else {
							if(col.getColumn().getLookupSystemRowId()!=null) {
								error = new ChangeError();
						        error.setErrorId("lookupColumn.system.must.be.null");
						        error.getParameters().add(stagingTable.getName());
						        error.getParameters().add(col.getName());
						        return error;
							}
						}
					}
				}
			}
		}
		// Every assignment to error is followed by a return, so reaching this line means no
		// violation was found and null is returned.
		return error;
	}
}
