/*
 * Relates a profile to the packages that point at it by profile rowid. Its dependents are all such
 * packages. Its supporters are the same packages minus those ChangeUtil reports as system objects,
 * so a profile's supporters are always a subset of its dependents.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HmProfileAnalyzer implements Analyzer {

	@Override
	public Set getDependents(AnalyzerContext context, Object value) {
		MrmRepository repository = context.getRepository();
		Set set = new HashSet();
		HmProfile profile = (HmProfile) value;
		
		Iterator it = repository.getHmPackages().iterator();		
		while ( it.hasNext() ) {
			HmPackage hmPackage = (HmPackage) it.next();
			// Each package's profile rowid is trimmed before the comparison, while the profile
			// rowid is used as stored.
			if ( profile.getRowid().equals(hmPackage.getHmPackage().getRowidHmProfile().trim()) ) {
				set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
			}
		}
		return set;
	}

	@Override
	public Set getSupporters(AnalyzerContext context, Object value) {
		MrmRepository repository = context.getRepository();
		Set set = new HashSet();
		HmProfile profile = (HmProfile) value;
		
		Iterator it = repository.getHmPackages().iterator();		
		while ( it.hasNext() ) {
			HmPackage hmPackage = (HmPackage) it.next();
			if ( !profile.getRowid().equals(hmPackage.getHmPackage().getRowidHmProfile().trim()) ) {
				continue;
			}
			// System packages are skipped only here, not among the dependents.
			if ( ChangeUtil.isSystemObject(repository, hmPackage) ) {
				continue;
			}
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
		}
		return set;
	}

}
