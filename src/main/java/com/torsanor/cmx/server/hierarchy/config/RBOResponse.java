package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.Map;

/**
 * Response to an RBORequest: the display name of each row by its trimmed rowid, in the order
 * the package returns them.
 */
public class RBOResponse extends SipResponse {
	private static final long serialVersionUID = 1L;

	private Map displayNames = null;

	RBOResponse(Map displayNames) {
		this.displayNames = displayNames;
	}

	/**
	 * @return Map of rowid (String) to display name (String)
	 */
	public Map getDisplayNames() { return displayNames; }
}
