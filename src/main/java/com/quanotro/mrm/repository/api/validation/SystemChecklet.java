package com.quanotro.mrm.repository.api.validation;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.sif.message.ValidationCheck;

import java.util.List;

/**
 * A checklet method that expects only references to the schema is 
 * a SystemChecklet.
 */
public abstract class SystemChecklet implements Checklet {
	
	/**
     * Validate an entire system, both the physical and the implementation-independent
     * schema are passed in.
     * @return  A list of ValidationError instances, if any
     * @param	schemaInfo Schema metadata for the physical schema.
     * @param	logicalSchemaInfo Schema metadata for the implementation-independent schema.
     */
    public abstract List validate(SchemaMetaData schemaInfo,
    		SchemaMetaData logicalSchemaInfo);
    
    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.Checklet#getCheckType()
     */
    public ValidationCheck getCheckType() {
    	// Every system checklet reports this one check type; these compare two schema metadata
    	// sets and take no repository model.
    	return ValidationCheck.SYSTEM_CHECKLETS;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.Checklet#getCheckSubType()
     */
    public ValidationCheck getCheckSubType() {
    	// System checklets have no subtype; callers must accept null here.
    	return null;
    }
	
}
