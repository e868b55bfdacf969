package com.quanotro.mrm.repository.analyzer;

import java.util.HashSet;
import java.util.Set;

/**
 * HM blobs take part in no dependence. Both sets are always empty and newly created, so callers
 * may modify them.
 */
public class HmBlobAnalyzer implements Analyzer {

    /**
     * Number of dependents-Always set to zero
     */
	@Override
    public Set getDependents(AnalyzerContext context, Object object) {
		
    	Set<String> blobDependents=new HashSet<String>();
		
		return blobDependents;
		
	}

    /**
     * Number of Supporters-Always set to zero
     */
	@Override
    public Set getSupporters(AnalyzerContext context, Object object) {
		Set<String> blobSupporters=new HashSet<String>();
		return blobSupporters;
	}

}
