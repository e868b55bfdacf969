package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Analyzes dependence for a {@link ReposSamRolePrivsDataObject}.
 */
public class SamRolePrivilegeDependenceAnalyzer implements Analyzer {

	/**
	 * Only a privilege on a "BASE_OBJECT." or "PACKAGE." resource has dependents. They are the
	 * same role's column privileges on the table named by the second UID segment. For example,
	 * "BASE_OBJECT.C_PARTY" gives segs[1] = "C_PARTY".
	 */
	public Set getDependents(AnalyzerContext pContext, Object pObject) {
		Set set = new HashSet();
		MrmRepository repos = pContext.getRepository();
		ReposSamRolePrivsDataObject rolePriv = (ReposSamRolePrivsDataObject) pObject;
		MrmSamResource res = repos.findSamResourceById(rolePriv.getSamResourceRowId());
		if ( res != null ) {
			String resSid = res.getDataObject().getUid(); // this is the quanotro pseudo uid
			if ( resSid != null && (resSid.startsWith("BASE_OBJECT.") || resSid.startsWith("PACKAGE."))) {
				String[] segs = StringUtils.split(resSid, '.');
				MrmSamRole role = repos.findSamRoleById(rolePriv.getSamRoleRowId());
				// When the role is not found, the set stays empty.
				if ( role == null ) {
					// if the role is dropped this tree dies
				} else {
					for ( ReposSamRolePrivsDataObject i:role.getResources()) {
						MrmSamResource iiRes = repos.findSamResourceById(i.getSamResourceRowId());
						if ( iiRes == null ) {
							continue;
						}
						String iiResSid = iiRes.getDataObject().getUid();
						if ( iiResSid == null || !iiResSid.startsWith("COLUMN.")) {
							continue; 
						}
						// A column uid must contain '|'. The table name lies between the
						// 7-character "COLUMN." prefix and it, so "COLUMN.C_PARTY|NAME" gives
						// "C_PARTY".
						int idx = iiResSid.indexOf('|');
						String tableName = iiResSid.substring(7, idx); // we want the segment #1 (table name)
						if ( UberUtil.safeEqual(tableName, segs[1])) {
							set.add(GlobalUidUtil.getUidString(repos, i));
						}
					}
				}
			}
		}
		return set;
	}

	/**
	 * For a column resource, supporters are the owning table, the column unless it is a system
	 * column, and the role's privileges on that table. For any other resource, the supporter is
	 * the resource itself unless it is a system object. The owning role is always added.
	 */
	public Set getSupporters(AnalyzerContext pContext, Object pObject) {
		MrmRepository repository = pContext.getRepository();
		Set set = new HashSet();
		ReposSamRolePrivsDataObject rolePriv = (ReposSamRolePrivsDataObject) pObject;

		MrmSamResource res = repository.findSamResourceById(rolePriv.getSamResourceRowId());		
		if (res != null && res.getDataObject().getType().equals(QuanotroObjectType.COLUMN.getTypeName())) {
			// finding the supporters of the CELL level permission:
			// 1. find table that owns current column
			// 2. find the column itself, unless it is a system column
			// 3. find the role's permissions on the owning table

			// 1. finds the table that owns current column
			String sid = res.getDataObject().getUid();
			String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(sid, 0);
			MrmTable table = repository.findTableByName(tableName);

			// The table UID is built under the same parent as the column's UID, not from the
			// table's own path.
			String[] uidColumn = GlobalUidUtil.getUid(repository, res);
			String[] uidSam = GlobalUidUtil.getParent(uidColumn);
			String[] uidTable = GlobalUidUtil.makeUid(uidSam, table.getQuanotroUid(repository));

			set.add(GlobalUidUtil.toString(uidTable));
			
			// 2. the column itself
			if (table instanceof MrmBaseObject || table instanceof MrmDependentObject) {

				String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(sid, 1); 
				MrmColumn column = table.findColumnByName(columnName);
				
				if (!column.isSystemColumn(table)){
					set.add(GlobalUidUtil.getUidString(repository, column));
				} 				
			}

			// 3. the role's permissions on the owning table
			MrmSamRole role = repository.findSamRoleById(rolePriv.getSamRoleRowId());
			for (ReposSamRolePrivsDataObject i : role.getResources()) {
				String resId = i.getSamResourceRowId();
				if (resId == null)
					continue;

				MrmSamResource samRes = repository.findSamResourceById(resId);
				if (samRes == null)
					continue;
				
				// check that the resource is the table itself
				String[] segs = QuanotroObjectType.getQuanotroObjectNameSegments(samRes.getDataObject().getUid());
				// Only a single name segment equal to the table name matches a table-level
				// resource. Resources with more segments, such as columns, are skipped.
				if (segs.length == 1 && segs[0].equals(tableName))
					set.add(GlobalUidUtil.getUidString(repository, i));
			}
		} else if (res != null) {
			if (!ChangeUtil.isSystemObject(repository, res)) {
				// if not a system object, then add dependency
				String id = GlobalUidUtil.getUidString(repository, res);
				set.add(id);
			}			
		}

		// find parent role as a supporter
		MrmSamRole samRole = repository.findSamRoleById(rolePriv.getSamRoleRowId());
		set.add(GlobalUidUtil.getUidString(repository, samRole));							

		return set;
	}
}
