/*
 * Describes modifying a QueryGroup, which is identified and named by its object name.
 */
package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyQueryGroup extends ChangeToModify {

	public String getObjectType() {
		return "QueryGroup";
	}

	public String getName() {
		return getObjectName();
	}

}
