package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Every getter reads from the data object, so setDataObject must be called before any of them.
 */
public class DSSubjectArea extends HubObject {
    static final long serialVersionUID = 1L;
	
	private ReposSubjectAreaDataObject subjectArea;

	/**
	 * @return Returns the dataObject.
	 */
	public ReposSubjectAreaDataObject getDataObject() {
		return subjectArea;
	}

	/**
	 * @return Returns the uniqueID.
	 */
	public String getRowid() {
		// Unlike the trimmed rowids elsewhere, this returns the primary key as stored.
		return subjectArea.getPrimaryKey();
	}

	/**
	 * @param subjectArea The dataObject to set.
	 */
	public void setDataObject(ReposSubjectAreaDataObject subjectArea) {
		this.subjectArea = subjectArea;
	}
	
    /**
     * @return Returns the name.
     */
    public String getName() {
        return subjectArea.getName();
    }
    
	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
	 */
    public String[] getGlobalUid(MrmRepository repository)
    {
        // The global id is a fixed path under DS Objects, ending with the subject area name.
        return new String[] {"DS Objects", "Subject Areas", getName()};
    }

    /**
     * Gets the QuanotroObjectType corresponding to this object.
     * @param repository 
     * @return QuanotroObjectType.
     */
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.SUBJECT_AREA;
    }

    public String getQuanotroObjectName(MrmRepository repository) {
        // The object name combines the DSI name and the subject area name, in that order.
        return QuanotroObjectType.makeQuanotroObjectName(
                new String[] {subjectArea.getDSIName(), subjectArea.getName()});
    }
    /**
	 * @return Returns the rowidTable.
	 */
	public String getRowidTable() {
		return subjectArea.getRowidTable();
	}
	

}
