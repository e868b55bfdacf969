package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
*  Class that represents a blob object in the repository.
*
*/

public class HmBlob extends HubObject {
    static final long serialVersionUID = 1L;

	private ReposHmBlobDataObject blob;
	/**
	 * The blob content is held apart from the blob data object and is set separately.
	 */
	private byte[] blobData;
	
	/**
	 * @return Returns the blob.
	 */
	public ReposHmBlobDataObject getBlob() {
		return blob;
	}
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return blob.getType();
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return blob.getName();
	}

	/**
	 * @return Returns the uniqueID.
	 */
	public String getRowid() {
		// The rowid is trimmed, unlike the name and type, which are returned as stored.
		return blob.getRowid().trim();
	}
	/**
	 * @param blob The blob to set.
	 */
	public void setBlob(ReposHmBlobDataObject blob) {
		this.blob = blob;
	}
	/**
	 * @return Returns the blobData.
	 */
	public byte[] getBlobData() {
		return blobData;
	}
	/**
	 * @param blobData The blobData to set.
	 */
	public void setBlobData(byte[] blobData) {
		this.blobData = blobData;
	}
	
	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
	 */
	public String[] getGlobalUid(MrmRepository repository)
	{
		// The global id is a fixed path under Hierarchies and Blobs, ending with the blob name.
		return new String[] {"Hierarchies", "Blobs", getName()};
	}
	
    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.HM_BLOB;
    }
}
