/*
 * A modify change for "Query" objects; getName returns the change's object name unchanged.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyQuery extends ChangeToModify {

	public String getObjectType() {
		return "Query";
	}

	public String getName() {
		return getObjectName();
	}
}
