/*
 * Describes deleting a SamResource.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteSecureResource extends ChangeToDelete {

	public String getObjectType() {
		return "SamResource";
	}
}
