package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.Map;

/**
 * Response to an HmPackageGetRequest: the HM packages of the class, a Map keyed by package usage
 * type (HmUsageTypePackages.PackageUsageType) whose values are the Lists of columns (ReposColumn)
 * of that usage type, in sequence.
 */
public class HmPackageGetResponse extends SipResponse {
	private static final long serialVersionUID = 1L;

	private Map hmPackages = null;

	HmPackageGetResponse(Map hmPackages) {
		this.hmPackages = hmPackages;
	}

	public Map getHmPackages() { return hmPackages; }
}
