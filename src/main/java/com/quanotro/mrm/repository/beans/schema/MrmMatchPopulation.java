/*
 * Holds a match population data object that is given at construction and can be replaced with the
 * setter. The name is read directly from the data object without trimming. The global UID is a
 * fixed three-part path under "Repository Settings", so building it looks up no other repository
 * objects.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

public class MrmMatchPopulation extends HubObject implements Serializable {

  ReposMatchPopulationDataObject dataObject;
	
  public MrmMatchPopulation(ReposMatchPopulationDataObject dataObject) {
		this.dataObject = dataObject;
  }
  
  @Override
  public String getName() {
    // Returned untrimmed, so any padding stored in the data object stays in the UID.
    return dataObject.getName();
  }

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		return new String[] {"Repository Settings", "SSA Population", getName()};
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.MATCH_POPULATION;
	}

	/**
	 * @return the dataObject
	 */
	public ReposMatchPopulationDataObject getDataObject() {
		return dataObject;
	}

	/**
	 * @param dataObject the dataObject to set
	 */
	public void setDataObject(ReposMatchPopulationDataObject dataObject) {
		this.dataObject = dataObject;
	}
	
}
