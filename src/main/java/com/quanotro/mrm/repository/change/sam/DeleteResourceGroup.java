/*
 * Describes deleting a SamResourceGroup.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteResourceGroup extends ChangeToDelete {

	public String getObjectType() {
		return "SamResourceGroup";
	}
}
