package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Checks common HM package columns before they are committed. HmPackageCommitRequest rebuilds
 * the common-usage HM packages of the other classes of the same package type in the master
 * sandbox from the MRM packages holding their columns; this request finds those MRM packages
 * that lack one or more of the given common columns (compared by physical name).
 */
public class CheckCommonHmPkgRequest extends SipRequest {
	private static final long serialVersionUID = 1L;

	private ReposHmClass hmClass = null;
	private ReposHmProfile hmProfile = null;
	private Collection commonColumns = null;

	/**
	 * @param hmClass the class whose common package is being changed.
	 * @param hmProfile the HM packages' profile.
	 * @param commonColumns Collection of the ReposColumns of the common package.
	 */
	public CheckCommonHmPkgRequest(ReposHmClass hmClass, ReposHmProfile hmProfile, Collection commonColumns) {
		this.hmClass = hmClass;
		this.hmProfile = hmProfile;
		this.commonColumns = commonColumns;
	}

	@Override
	public String toString() {
		return "CheckCommonHmPkgRequest: " + this.hmClass + ", " + this.hmProfile
			+ ", Num common columns=" + (this.commonColumns == null ? 0 : this.commonColumns.size());
	}

	/**
	 * @return Set of the MRM packages (ReposTable) that lack some of the common columns.
	 */
	public Set process(ConnectionData connData) throws SipException {
		ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
		List mrmPkgs = ReposTable.getTables(connData,
			new QueryCriteriaMrmPackage(this.hmProfile.getPrimaryKey(),
										masterSbox.getPrimaryKey(), this.hmClass.isForEntities(),
										HmUsageTypePackages.PKG_USG_TYPE_COMMON.getUsageTypeRowid(),
										this.hmClass.getPrimaryKey()));
		List commonColNames = ReposColumn.buildColumnNameList(this.commonColumns);

		Set invalidPkgs = new HashSet();
		for (Iterator pkgIt = mrmPkgs.iterator(); pkgIt.hasNext();) {
			ReposTable mrmPkg = (ReposTable) pkgIt.next();
			for (Iterator nameIt = commonColNames.iterator(); nameIt.hasNext();) {
				if (mrmPkg.getColumnByPhysicalName((String) nameIt.next()) == null) {
					invalidPkgs.add(mrmPkg);
					break;
				}
			}
		}
		return invalidPkgs;
	}
}
