/*
 * Decides whether a validation rule column may be added, while modifications are always allowed.
 * canAdd builds the data object from the proposed properties, looks up the column it references,
 * and returns null only when that column has validation enabled. In every other case that
 * completes normally, it returns the met_migration_validation_column_error error.
 */
package com.quanotro.mrm.repository.checker;

import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

public class ValidationRuleColumnChecker  implements Checker {

	public ValidationRuleColumnChecker() {
	}

	public ChangeError canModify(MrmRepository repos, Object obj, Map<String,Object> props) {
		return null;
	}

	public ChangeError canAdd(MrmRepository repos, Map<String,Object> props, GlobalId gid, String type) {
		
	
		ChangeError error = new ChangeError();
		try {	
			ReposValidationRuleColumnDataObject refObj = (ReposValidationRuleColumnDataObject) MrmIntrospector.createObject(type, props, repos);
			String columnId = refObj.getColumnRowId();
			MrmColumn col = repos.findColumnById(columnId);
			if (BooleanUtil.isTrue(col.isValidationEnabled())) {
				return null;
			}	
		} catch(MrmIntrospectionException e) {
			// On an introspection failure, the message is recorded as the action id, but null is
			// returned, so the addition is not blocked.
			error.setActionId(e.getMessage());
			return null;
		}
		error.setErrorId("met_migration_validation_column_error");
		return error;
	}
}
