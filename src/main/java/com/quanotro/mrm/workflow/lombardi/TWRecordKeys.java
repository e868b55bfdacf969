package com.quanotro.mrm.workflow.lombardi;

import java.util.List;

/**
 * Holds an untyped list of record keys; the same list object is stored and returned.
 */
public class TWRecordKeys 
{
	public List recordKeys;

	/**
	 * @return the recordKeys
	 */
	public List getRecordKeys() {
		return recordKeys;
	}

	/**
	 * @param recordKeys the recordKeys to set
	 */
	public void setRecordKeys(List recordKeys) {
		this.recordKeys = recordKeys;
	}
}
