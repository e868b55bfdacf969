/*
 * Validates proposed property changes to a staging table, while additions are always accepted.
 * canModify looks only at the keys present in the props map and compares each new value with the
 * table's currently stored value of the related property. Because of this, when the unit code and
 * the length arrive in the same map, each is checked against the old value of the other. The first
 * violation found is returned; null means the change is allowed.
 */
package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Map;

public class StagingTableChecker implements Checker {
	public ChangeError canAdd(MrmRepository repos, Map<String,Object> props, GlobalId gid, String type) {
		return null;
	}

	public ChangeError canModify(MrmRepository repos, Object obj, Map<String,Object> props) {
		// One error object is created up front and is filled in only on the path that fails.
		ChangeError error = new ChangeError();
		MrmTable stagingTable = (MrmTable)obj;
		// Once the table already has a unit code, the new length must be present and positive; for
		// example, 0 or null fails and 7 passes.
		if(props.containsKey("rawDataRetentionLength")) {
			Integer value = (Integer)props.get("rawDataRetentionLength");
			if(stagingTable.getTable().getRawDataRetentionUnitCode() != null) {
				if(value==null || value.intValue() <= 0 ) {
					error.setErrorId("met_migration_rawDataRentationLength_invalid");
					error.getParameters().add(stagingTable.getName());
					return error;
				}
			}
		}
		if(props.containsKey("rawDataRetentionUnitCode")) {
			String value = (String)props.get("rawDataRetentionUnitCode");
			Integer length =  stagingTable.getTable().getRawDataRetentionLength();
			// Setting a non-null unit code requires the stored length to be positive, and clearing
			// the unit code to null always passes.
			if(value!=null) {
				if(length==null || length.intValue() <= 0 ) {
					error.setErrorId("met_migration_rawDataRentationLength_invalid");
					error.getParameters().add(stagingTable.getName());
					return error;
				}
			}
		}

		// Clearing the delta detection column is refused while the stored delta type is 1; any
		// non-null value passes here.
		if(props.containsKey("deltaDetectionColumn")) {
			Integer deltaType = stagingTable.getTable().getDeltaType();
			Object deltaDetectionColumn = props.get("deltaDetectionColumn");
			if(deltaDetectionColumn == null) {
				if(UberUtil.safeEqual(deltaType ,new Integer( 1))) {
					error.setErrorId("met_migration_delta_detection_column_missing");
					error.getParameters().add(stagingTable.getName());
					return error;
				}					
			} 
		}

		if(props.containsKey("deltaType")) {
			Object deltaType = props.get("deltaType");
			
			// Counts the columns currently flagged as delta columns; setting the delta type to 1
			// needs at least one, and any other new type passes whatever the count.
			int count = 0;
			for(MrmColumn column: stagingTable.getColumns()) {
				if(BooleanUtil.isTrue(column.getColumn().getDeltaIndicator())) {
					count++;
				}
			}			
			if(UberUtil.safeEqual(deltaType, new Integer(1))) {
				if(count == 0) {
					error.setErrorId("met_migration_delta_detection_column_missing");
					error.getParameters().add(stagingTable.getName());
					return error;					
				}					
			}
		}
		return null;
	}
}
