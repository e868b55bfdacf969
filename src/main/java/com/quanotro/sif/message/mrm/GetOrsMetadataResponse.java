package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Returns the ORS Metadata repository as an XML String.
 */
public class GetOrsMetadataResponse extends QuanotroResponse { 

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private rather than private, and null until setRepositoryXml stores the XML text.
	 */
	String repositoryXml = null;
	
	public String getRepositoryXml() { return this.repositoryXml; }
	public void setRepositoryXml(String repositoryXml) { this.repositoryXml = repositoryXml; }

}
