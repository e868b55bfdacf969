package com.quanotro.mrm.repository.api.validation;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.ValidationCheck;

import java.util.List;

/**
 * A checklet method that expects a reference to the physical schema is 
 * a PhysicalChecklet.
 */
public abstract class PhysicalChecklet implements Checklet {
	
    /**
     * Validate the repository along with physical schema info of the 
     * repository.
     * @param	repository	A reference to the MrmRepository.
     * @param	schemaInfo Schema metadata for the schema that's associated with the
     * 					   given repository.
     * @return  A list of errors that occurred.
     */
    public abstract List validate(MrmRepository repository,
    		SchemaMetaData schemaInfo);
    
    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.Checklet#getCheckType()
     */
    public ValidationCheck getCheckType() {
    	// Every physical checklet reports this one check type, so subclasses are grouped by the
    	// schema input they need rather than by what they test.
    	return ValidationCheck.PHYSICAL_CHECKLETS;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.Checklet#getCheckSubType()
     */
    public ValidationCheck getCheckSubType() {
    	// Physical checklets have no subtype; callers must accept null here.
    	return null;
    }
	
}
