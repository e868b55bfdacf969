package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

/**
 * GetEntityGraphResponse is the response from a GetEntityGraphRequest.
 */
public class GetEntityGraphResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;
    /**
     * Both lists start empty. The add methods go through the getters, so they throw
     * NullPointerException after the matching setter was given null.
     */
    private ArrayList entityInfos = new ArrayList();
    private ArrayList records = new ArrayList();

	/**
	 * @return the entityInfos
	 */
	public ArrayList getEntityInfos() {
		return entityInfos;
	}
	/**
	 * @param entityInfos the entityInfos to set
	 */
	public void setEntityInfos(ArrayList entityInfos) {
		this.entityInfos = entityInfos;
	}
	/**
	 * @param entityInfo Entity Info to add
	 */
	public void addEntityInfo(EntityInfo entityInfo) {
		this.getEntityInfos().add(entityInfo);
	}

	/**
	 * @return the records
	 */
	public ArrayList getRecords() {
		return records;
	}
	/**
	 * @param records the records to set
	 */
	public void setRecords(ArrayList records) {
		this.records = records;
	}

	/**
	 * @param record record to add
	 */
	public void addRecord(Record record) {
		this.getRecords().add(record);
	}


}
