package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPkgColumns;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Commits a class's HM packages for one profile in the master sandbox, then rebuilds the
 * common-usage packages of the other classes of the same package type from this class's common
 * columns.
 */
public class HmPackageCommitRequest extends SipRequest {
	private ReposHmClass hmClass = null;
	private ReposHmProfile hmProfile = null;
	private Map hmPkgs = null;
	
	/**
	 * Constructor - required arguments.
	 * @param hmClass ReposHmClass the hierarchy manager object class whose hierarchy manager
	 * 		  packages are being committed.
	 * @param hmProfile ReposHmProfile the hierarchy manager package's profile.
	 * @param hmPackages Map the hierarchy manager packages.  A Map keyed by
	 * 		  package usage type, whose values are the Collections of columns
	 * 		  for that usage type.
	 */
	public HmPackageCommitRequest(ReposHmClass hmClass,
								  ReposHmProfile hmProfile,
							 	  Map hmPackages) {
		this.hmClass = hmClass;
		this.hmProfile = hmProfile;
		this.hmPkgs = hmPackages;
	}
	
	@Override
	public String toString() {
		// All three constructor arguments are dereferenced here, so a null one makes toString
		// throw NullPointerException.
		return "HmPackageCommitRequest: " + this.hmClass.toString() + ", " +
			this.hmProfile.toString() + ", Num HM Packages=" +
			this.hmPkgs.size();
	}
	
	public void process(ConnectionData connData)
		throws RemoteException, SipException {
		//Create the appropriate HM packages, you have to have a sandbox, so use the
		//master sandbox.
		ReposHmSandbox masterSbox =
			ReposHmSandbox.getMasterSandbox(connData);
			
		//We have to first remove all of the HM package columns if there are any.
		Set hmPkgDataObjs =
			ReposHmPackage.syncHmPackages(connData, this.hmProfile,
										  masterSbox, this.hmClass,
										  this.hmPkgs);
		// Existing columns of the synced packages are removed first, so the loop below replaces
		// them instead of adding to them.
		ReposHmPackage.deleteHmColumnPackageDataObjects(connData, hmPkgDataObjs);
		
		DataAccessManager manager = new DataAccessManager(connData);

		Iterator pkgIt = hmPkgDataObjs.iterator();
		while(pkgIt.hasNext()) {
			ReposHmPackageDataObject pkgDataObj =
				(ReposHmPackageDataObject)pkgIt.next();
			HmUsageTypePackages.PackageUsageType usgType =
				HmUsageTypePackages.getPackageUsageType(pkgDataObj.getRowidHmPkgUsageType().trim());
			// No null check: a usage type missing from hmPkgs passes a null list on.
			List columns = (List)this.hmPkgs.get(usgType);
			ReposHmPackage.createHmPackageColumns(manager, connData, pkgDataObj,
												  columns);
		}
		
		//The common-usage HM packages of the other classes in the same profile
		//and master sandbox are mapped to the MRM packages holding their columns,
		//and their columns are then rebuilt from the common columns of this
		//class's packages.
		//
		//Query Criteria - the MRM packages with columns in HM packages of the
		//class's package type for the given profile, sandbox and common usage
		//type, excluding this class.
		QueryCriteria qryCrit1 =
			new QueryCriteriaMrmPackage(this.hmProfile.getPrimaryKey(),
							 			masterSbox.getPrimaryKey(), this.hmClass.isForEntities(),
									    HmUsageTypePackages.PKG_USG_TYPE_COMMON.getUsageTypeRowid(),
									    this.hmClass.getPrimaryKey());
		//List of ReposTable objects for the MRM packages.
		List mrmPkgs = ReposTable.getTables(connData, qryCrit1);

		//The common-usage HM packages of the other classes of the same type.
		QueryCriteriaHmPackages qryCrit2 =
			new QueryCriteriaHmPackages(this.hmProfile,
									    masterSbox);
		qryCrit2.setFilter(HmUsageTypePackages.PKG_USG_TYPE_COMMON);
		qryCrit2.setFilterHmPackageType(this.hmClass.isForEntities());
		qryCrit2.setFilterExclude(this.hmClass);
		Map hmPackages =
			ReposUtil.convertDataObjectCollectionToMap(manager.loadDataObjects(DataObjectType.HM_PACKAGE,
																			   qryCrit2));
		//We need all of the data object columns, so we get them all.
		qryCrit1 =
			QueryCriteriaHmPkgColumns.getInstanceForUsageType(this.hmProfile,
															  masterSbox,
														      HmUsageTypePackages.PKG_USG_TYPE_COMMON,
														      this.hmClass.isForEntities());
		// Keyed by package rowid, so a later column of the same package overwrites an earlier one
		// and only one column per package is kept. One column is all the MRM package search below
		// uses.
		Map hmPkgColsMap = new HashMap();
		Iterator colIt =
			manager.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE,
										qryCrit1).iterator();
		while(colIt.hasNext()) {
			ReposHmColumnPackageDataObject curCol =
				(ReposHmColumnPackageDataObject)colIt.next();
			hmPkgColsMap.put(curCol.getRowidHmPackage(), curCol);
		}
		
		Map hmPkgToMrmPkgMap = new HashMap();
		Iterator hmPkgIt = hmPackages.entrySet().iterator();
		while(hmPkgIt.hasNext()) {
			Map.Entry entry = (Map.Entry)hmPkgIt.next();
			ReposHmColumnPackageDataObject hmColumn =
				(ReposHmColumnPackageDataObject)hmPkgColsMap.get(entry.getKey());
			if(hmColumn != null) {
				//Find the MRM package that the column can be found in.
				for(int index = 0;index < mrmPkgs.size();++index) {
					ReposTable mrmPkg =
						(ReposTable)mrmPkgs.get(index);
					//The package is valid as long as the column exists.
					if(mrmPkg.getColumnByRowId(hmColumn.getRowidColumn()) != null) {
						// The key is the HM package data object, which the rebuild loop below
						// casts back to ReposHmPackageDataObject.
						hmPkgToMrmPkgMap.put(entry.getValue(), mrmPkg);
					}
				}
			}
		}
		
		//Delete the column entries of the HM packages that map to an MRM package.
		ReposHmPackage.deleteHmColumnPackageDataObjects(connData, hmPkgToMrmPkgMap.keySet());
		
		//We need the list of new columns in order
		List commonColNames =
			ReposColumn.buildColumnNameList((Collection)this.hmPkgs.get(HmUsageTypePackages.PKG_USG_TYPE_COMMON));
		
		//Recreate the package columns for each of those HM packages.
		Iterator hmPkgIt1 = hmPkgToMrmPkgMap.entrySet().iterator();
		while(hmPkgIt1.hasNext()) {
			Map.Entry entry = (Map.Entry)hmPkgIt1.next();
			ReposHmPackageDataObject hmPkgDO =
				(ReposHmPackageDataObject)entry.getKey();
			//Get all of the columns from the MRM package that match names from the
			//common package.
			List pkgCols =
				((ReposTable)entry.getValue()).getColumnsByPhysicalNames(commonColNames);
			ReposHmPackage.createHmPackageColumns(manager, connData, hmPkgDO,
												  pkgCols);
		}
		
		//Commit the class settings
		this.hmClass.commitSettings(connData);
	}
}
