/*
 * Reports the dependency edges of a SAM role as sets of UID strings built by
 * GlobalUidUtil.getUidString against the context's repository. Dependents are the roles returned
 * by getGroups plus each privilege row in getResources. Supporters are the member roles that point
 * back at this role plus those same privilege rows, so every privilege UID appears on both sides.
 * Because the results are string sets, anything reached twice is kept once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SamRoleAnalyzer implements Analyzer {

	
	public Set getDependents(AnalyzerContext pContext, Object pObject) {
		MrmRepository repository = pContext.getRepository();
		Set set = new HashSet();
		MrmSamRole samRole = (MrmSamRole) pObject;
		// find dependent role
		Iterator it = samRole.getGroups(repository).iterator();
		while ( it.hasNext() ) {
			MrmSamRole role = (MrmSamRole) it.next();
			set.add(GlobalUidUtil.getUidString(repository, role));					
		}
		// find dependent roleprivs
		it = samRole.getResources().iterator();
		while ( it.hasNext() ) {
			ReposSamRolePrivsDataObject rolePriv = (ReposSamRolePrivsDataObject) it.next();
			set.add(GlobalUidUtil.getUidString(repository, rolePriv));
		}		
		return set;
	}

	public Set getSupporters(AnalyzerContext pContext, Object pObject) {
		MrmRepository repository = pContext.getRepository();
		Set set = new HashSet();
		MrmSamRole samRole = (MrmSamRole) pObject;
		
		// find supporter role
		for ( Iterator i = samRole.getMemberRoles().iterator(); i.hasNext();) {
			ReposSamRoleGroupDataObject dataObject = (ReposSamRoleGroupDataObject) i.next();
		
			
			// Only membership rows whose trimmed group row id equals this role's id count; the
			// row's role row id then names the child role, which is looked up in the repository.
			if ( dataObject.getSamRoleGroupRowId().trim().equals(samRole.getId())) {
				MrmSamRole childRole = repository.findSamRoleById(dataObject.getSamRoleRowId());
				
				set.add(GlobalUidUtil.getUidString(repository, childRole));				
			}
		}
		// find supporter roleprivs
		for (ReposSamRolePrivsDataObject i:samRole.getResources()) {
				set.add(GlobalUidUtil.getUidString(repository, i));
		}
		
		return set;
	}
}
