/*
 * Describes modifying a SamResourceGroup.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyResourceGroup extends ChangeToModify {

	public String getObjectType() {
		return "SamResourceGroup";
	}
}
