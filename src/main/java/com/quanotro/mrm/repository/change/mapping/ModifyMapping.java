/*
 * Modify change for mapping objects, reporting the CleanseMappingProxy object type.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyMapping extends ChangeToModify {

	public String getObjectType() {
		return "CleanseMappingProxy";
	}

}
