/*
 * Response holding a raw ArrayList that setOrsList stores and the getter returns as the same
 * reference.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

public class GetOrsListResponse extends QuanotroResponse { 

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until setOrsList is called, so callers must handle a null result.
	 */
	private ArrayList orsList;
	public void setOrsList(ArrayList objects) {
		orsList = objects;
	}

	public ArrayList getOrsList() { return orsList; }

}
