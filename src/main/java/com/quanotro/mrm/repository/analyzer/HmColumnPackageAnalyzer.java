/*
 * Reports an HM column package as having no dependents and as supported by the HM package and the
 * column it links, both resolved from row ids stored on the column package.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

public class HmColumnPackageAnalyzer implements Analyzer{

	@Override
    public Set getDependents(AnalyzerContext context, Object object) {
		
		// A fresh empty mutable set is returned on each call.
		Set<String> blobDependents=new HashSet<String>();
				
		return blobDependents;
	}

	@Override
    public Set getSupporters(AnalyzerContext context, Object object) {
		
		final MrmRepository repository=context.getRepository();
		Set<String> blobSupporters=new HashSet<String>();
		
		HmColumnPackage columnPackage=(HmColumnPackage)object;
		// The HM package and the column are always both added, so a normal result holds exactly
		// two uids.
		HmPackage hPackage=repository.findHmPackageById(columnPackage.getHmPackageRowid());
		blobSupporters.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hPackage)));
		MrmColumn column=repository.findColumnById(columnPackage.getColumnRowid());
		blobSupporters.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
		
		return blobSupporters;
	}

}
