package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Compares triggers declared in the schema with those in the database, paired by name through
 * compare.
 */
public class CheckSystemTrigger extends SystemChecklet implements Comparator{
    
	public static final String CHECKLET_ID = CheckSystemTrigger.class.getName();
    
    static Log g_log = LogFactory.getLog(CheckSystemTablesAndColumns.class);
    
    /* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.api.validation.SystemChecklet#validate(
	 *   com.quanotro.mrm.jdbcmd.beans.SchemaMetaData, com.quanotro.mrm.jdbcmd.beans.SchemaMetaData)
	 */
	public List validate(SchemaMetaData decree, SchemaMetaData metaData) {
		ArrayList errors = new ArrayList();
		
		Differ differ = new Differ(decree.getTriggers(), metaData.getTriggers() , this);
		while (differ.next()) {
			TriggerMetaData triggerXml = (TriggerMetaData)differ.base;
			TriggerMetaData triggerDb = (TriggerMetaData)differ.compare;
			if (1 == differ.flag) {
				/*
				 * [error][SIP-PV-10601] Undeclared trigger [{0}] in the database.
				 */
				if (triggerDb.getName().startsWith("REPDYN")) {
					// Database triggers whose names start with REPDYN are never reported as
					// undeclared; the prefix match is case-sensitive.
					continue;
				}
				ValidationError e = createError(errors, 10601);
				e.getParameters().add(triggerDb.getName());
				continue;
			} 
			
			// Schema-only trigger, always reported.
			if (2 == differ.flag) {
				/*
				 * [error][SIP-PV-10602] Trigger [{0}] is not found in the database.
				 */
				ValidationError e = createError(errors, 10602);
				e.getParameters().add(triggerXml.getName());
				continue;
			}
			
			// common processing
			if (!triggerDb.isValid()) {
				/*
				 * [error][SIP-PV-10606] Trigger [{0}] became invalidated, please use 'make valid scripts' command to get description of this error.
				 */
				ValidationError e = createError(errors, 10606);
				// Validity is read from the database side only and checked independently of the
				// declaration checks, so one trigger can collect several errors.
				e.getParameters().add(triggerXml.getName());
			}
			
			/*
			 * [error][SIP-PV-10603] Trigger [{0}] has declaration mismatch to the database in table name.
			 */
			if (!ValidationUtil.safeEqual(triggerXml.getTable(), triggerDb.getTable())) {
				ValidationError e = createError(errors, 10603);
				e.getParameters().add(triggerXml.getName());
			}
			/*
			 * [error][SIP-PV-10604] Trigger [{0}] has declaration mismatch to the database in operation.
			 */
			if (triggerXml.isAfterOperation() != triggerDb.isAfterOperation()) {
				ValidationError e = createError(errors, 10604);
				e.getParameters().add(triggerXml.getName());
			}
			/*
			 * [error][SIP-PV-10605] Trigger [{0}] has declaration mismatch to the database in events.
			 */
			if (!Arrays.equals(triggerXml.getEvents(), triggerDb.getEvents())) {
				// Arrays.equals needs the same length and equal elements in the same order; two
				// null arrays count as equal.
				ValidationError e = createError(errors, 10605);
				e.getParameters().add(triggerXml.getName());
			}
		}
		
		return errors;
	}
	
    /* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object arg0, Object arg1) {
		TriggerMetaData t0 = (TriggerMetaData) arg0;
		TriggerMetaData t1 = (TriggerMetaData) arg1;
		
		// Case-sensitive name order; a null name on arg0 throws NullPointerException.
		return t0.getName().compareTo(t1.getName());
	}

	/**
	 * Adds the error before returning it; parameters are appended afterwards in message order.
	 */
	private ValidationError createError(ArrayList errors, int id) {
		ValidationError e = new ValidationError();
		e.setErrorId("SIP-PV-" + id);
		e.setCheckletId(CHECKLET_ID);
		errors.add(e);
		return e;
	}
}
