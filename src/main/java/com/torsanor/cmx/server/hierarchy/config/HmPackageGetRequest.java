/*
 * Builds the class's HM packages for one profile in the master sandbox in three steps. It loads
 * the class's packages and maps each trimmed rowid to its usage type. It then loads the class's
 * package columns and sorts them by sequence. Finally it groups the columns' ReposColumns by the
 * usage type of their package, so the result maps each usage type to its columns in sequence
 * order.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPkgColumns;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.quanotro.common.SipException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gets the HM packages of a class for one profile in the master sandbox, in the form that
 * HmPackageCommitRequest takes them: the columns of each package by package usage type.
 */
public class HmPackageGetRequest extends SipRequest {
	private static final long serialVersionUID = 1L;

	private ReposHmClass hmClass = null;
	private ReposHmProfile hmProfile = null;

	public HmPackageGetRequest(ReposHmClass hmClass, ReposHmProfile hmProfile) {
		this.hmClass = hmClass;
		this.hmProfile = hmProfile;
	}

	@Override
	public String toString() {
		return "HmPackageGetRequest: " + this.hmClass + ", " + this.hmProfile;
	}

	public HmPackageGetResponse process(ConnectionData connData) throws SipException {
		ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
		DataAccessManager manager = new DataAccessManager(connData);

		//The packages of the class, by rowid
		QueryCriteriaHmPackages pkgCrit = new QueryCriteriaHmPackages(this.hmProfile, masterSbox);
		// Entity classes filter packages by base object class and relationship classes by
		// relationship type; the same primary key is the filter either way.
		if (this.hmClass.isForEntities()) {
			pkgCrit.setFilterBOClasses(Collections.singleton(this.hmClass.getPrimaryKey()));
		} else {
			pkgCrit.setFilterRelTypes(Collections.singleton(this.hmClass.getPrimaryKey()));
		}
		Map usageTypeByPkg = new HashMap();
		Iterator pkgIt = manager.loadDataObjects(DataObjectType.HM_PACKAGE, pkgCrit).iterator();
		while (pkgIt.hasNext()) {
			ReposHmPackageDataObject pkgDO = (ReposHmPackageDataObject) pkgIt.next();
			// Rowids are trimmed here and in the lookup below, so padded values on either side
			// still match.
			usageTypeByPkg.put(pkgDO.getRowid().trim(),
							   HmUsageTypePackages.getPackageUsageType(pkgDO.getRowidHmPkgUsageType().trim()));
		}

		//The package columns of the class, in sequence
		List pkgCols = new ArrayList(manager.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE,
				QueryCriteriaHmPkgColumns.getInstanceForHmClass(this.hmProfile.getPrimaryKey(), masterSbox.getPrimaryKey(),
																this.hmClass.getPrimaryKey(), this.hmClass.isForEntities())));
		// A null sequence sorts as 0, so sequences 2, null, 1 order as null, 1, 2;
		// Collections.sort is stable, so equal sequences keep their load order.
		Collections.sort(pkgCols, new Comparator() {
			public int compare(Object o1, Object o2) {
				Integer s1 = ((ReposHmColumnPackageDataObject) o1).getSequence();
				Integer s2 = ((ReposHmColumnPackageDataObject) o2).getSequence();
				return (s1 == null ? 0 : s1.intValue()) - (s2 == null ? 0 : s2.intValue());
			}
		});

		Map hmPackages = new HashMap();
		Iterator colIt = pkgCols.iterator();
		while (colIt.hasNext()) {
			ReposHmColumnPackageDataObject colDO = (ReposHmColumnPackageDataObject) colIt.next();
			Object usageType = usageTypeByPkg.get(colDO.getRowidHmPackage().trim());
			// Columns whose package wasn't among the loaded packages have no usage type and are
			// skipped.
			if (usageType == null) {
				continue;
			}
			// A list is created on the first column of each usage type, so a usage type whose
			// packages have no columns gets no entry.
			List columns = (List) hmPackages.get(usageType);
			if (columns == null) {
				columns = new ArrayList();
				hmPackages.put(usageType, columns);
			}
			// Each column is looked up separately by its rowid.
			columns.add(ReposColumn.getColumn(connData, colDO.getRowidColumn()));
		}
		return new HmPackageGetResponse(hmPackages);
	}
}
