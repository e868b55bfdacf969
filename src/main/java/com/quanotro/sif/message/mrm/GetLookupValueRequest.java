/*
 * Request gathering LookupField entries in a raw ArrayList, which is either set whole or added to
 * one entry at a time.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

public class GetLookupValueRequest extends QuanotroRequest {
	
	private static final long serialVersionUID = 1L;

	private ArrayList lookupFields = new ArrayList();

	public ArrayList getLookupFields() {
		return this.lookupFields;
	}

	public void setLookupFields(ArrayList lookupFields) {
		this.lookupFields = lookupFields;
	}

	/**
	 * Adds to the list currently held, so a list passed to setLookupFields must be non-null and
	 * modifiable.
	 */
	public void addLookupField(LookupField lookupField) {
		this.lookupFields.add(lookupField);
	}

}
