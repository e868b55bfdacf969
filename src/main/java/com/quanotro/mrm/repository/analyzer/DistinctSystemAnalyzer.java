/*
 * Reports a distinct system as having no dependents and as supported by the table and the system
 * it joins. Both are looked up through the row ids held in its data object.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Distinct System has no dependents; its supporters are its table and system.
 */
public class DistinctSystemAnalyzer implements Analyzer{


	/**
	 * Distinct System has no dependents.
	 */
	@Override
    public Set getDependents(AnalyzerContext context, Object object) {
		// A new empty mutable set is returned on each call, so callers may add to it.
		Set<String> tableDependents=new HashSet<String>();
		return tableDependents;
	}

	@Override
    public Set getSupporters(AnalyzerContext context, Object object) {
		final MrmRepository repository=context.getRepository();

		Set<String> objectSupporters=new HashSet<String>();
		MrmDistinctSystem distinctSystem=(MrmDistinctSystem)object;

		// The table and system row ids are used as stored, without trimming, and their results go
		// straight to getUidString.
		MrmTable table=repository.findTableById(distinctSystem.getDistinctSystem().getTableRowId());
		MrmSystem system=repository.findSystemById(distinctSystem.getDistinctSystem().getSystemRowId());

		objectSupporters.add(GlobalUidUtil.getUidString(repository, table));
		objectSupporters.add(GlobalUidUtil.getUidString(repository, system));

		return objectSupporters;
	}

}
