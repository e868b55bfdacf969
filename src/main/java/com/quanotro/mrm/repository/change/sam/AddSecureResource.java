/*
 * Describes adding a SamResource. Its name is derived from the change id.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddSecureResource extends ChangeToAdd {

	public String getObjectType() {
		return "SamResource";
	}
	


	public Property[] getProperties() {
		Property[] props = super.getProperties();
		// The id is stripped twice with getQuanotroObjectName: once to get the resource uid, then
		// again to get the resource name.
		String resourceUid = QuanotroObjectType.getQuanotroObjectName(getId());
		String resourceName = QuanotroObjectType.getQuanotroObjectName(resourceUid);
		props = PropertyUtil.setValue(props, "name", resourceName);
		return (props);
	}

}
