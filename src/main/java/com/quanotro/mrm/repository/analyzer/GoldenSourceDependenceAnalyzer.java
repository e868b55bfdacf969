/*
 * Reports a golden source system as having no dependents and as supported by its base object and,
 * when its data object names a system the repository can find, that system.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Golden Source System has no depedents
 *
 */
public class GoldenSourceDependenceAnalyzer implements Analyzer{

	public Set getDependents(AnalyzerContext context, Object object) {
		 // Collections.EMPTY_SET is immutable, so a caller that adds to the result gets
		 // UnsupportedOperationException.
		 return Collections.EMPTY_SET;
	}

	public Set getSupporters(AnalyzerContext context, Object object) {
		final MrmRepository repository=context.getRepository();
		
		Set<String> supporters=new HashSet<String>();
		MrmGoldenSourceSystem goldenSourceSystem=(MrmGoldenSourceSystem)object;
		supporters.add(GlobalUidUtil.getUidString(repository, goldenSourceSystem.getBaseObject()));
		if(goldenSourceSystem.getGoldenSourceSystemDataObject() != null)
		{
			// The system id is trimmed before lookup; an unknown system is silently left out.
			MrmSystem system =  repository.findSystemById(goldenSourceSystem.getGoldenSourceSystemDataObject().getSystemId().trim());
			if( system != null) {
				supporters.add(GlobalUidUtil.getUidString(repository, system));
			}			
		}
		return supporters;
	}

}
