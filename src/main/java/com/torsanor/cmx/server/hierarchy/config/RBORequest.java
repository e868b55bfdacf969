package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipRequest;

/**
 * Request for the rowids and display names of the rows of one hierarchy manager relationship
 * base object (RBO), read through its package, such as the entity types of PKG_RBO_ENTITY_TYPE.
 */
public class RBORequest extends SipRequest {
	private static final long serialVersionUID = 1L;

	private String packageName = null;

	/**
	 * @param packageName name of the package of the RBO table (see the P_RBO_ constants of
	 *        HmObjectGenerator)
	 */
	public RBORequest(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() { return packageName; }

	public String toString() {
		return "RBORequest: Package=" + packageName;
	}
}
