/*
 * A delete change for objects of type "Query", whose name is the change's object name.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteQuery extends ChangeToDelete {

	public String getObjectType() {
		return "Query";
	}

	public String getName() {
		return getObjectName();
	}
}
