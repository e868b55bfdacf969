/*
 * Works out what a trust setting for one column and one source system rests on; nothing depends on
 * it, so getDependents returns an empty set. Its supporters are the column, the system, and the
 * same-named column in each staging table of the column's base object that is fed by that system.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmSystemColumnTrust}.
 */
public class TrustColumnDependenceAnalyzer implements Analyzer {


    public Set getDependents(AnalyzerContext pContext, Object pObject) {
        Set set = new HashSet();
        return set;
    }

    public Set getSupporters(AnalyzerContext pContext, Object pObject) {
        MrmRepository repository = pContext.getRepository();
        Set set = new HashSet();
        MrmSystemColumnTrust sysColTrust = (MrmSystemColumnTrust) pObject;
        ReposSysColTrustDataObject trustColumn = sysColTrust.getSysColTrustDataObject();

        // -- BO column
        MrmColumn column = repository.findColumnById(trustColumn.getColumnRowId());
        set.add(GlobalUidUtil.getUidString(repository, column));

        // -- system
        MrmSystem system = repository.findSystemById(trustColumn.getSystemRowId().trim());
        set.add(GlobalUidUtil.getUidString(repository, system));

        // -- staging columns of the staging tables fed by the same system
		MrmBaseObject bo = (MrmBaseObject) repository.findTableById(column.getColumn().getOwningTableRowId());
		// The column's owning table is cast to MrmBaseObject, so the trusted column has to belong
		// to a base object; its staging tables are then scanned.
		List stagingTables = bo.getStagingTables();
		for (int i=0;i<stagingTables.size();i++) {
			MrmTable stagingTable = (MrmTable) stagingTables.get(i);
			String systemId = stagingTable.getTable().getSourceSystemRowId();
			// A staging table counts only when its source system row id is set and equals the
			// system's row id once both are trimmed, so padded ids still match; tables with no
			// source system are skipped.
			if (systemId != null && systemId.trim().equals(system.getSystem().getRowId().trim())) {
				MrmColumn stgCol = stagingTable.findColumnByName(column.getName());
                set.add(GlobalUidUtil.getUidString(repository, stgCol));
			}
		}	

        return set;
    }
}
