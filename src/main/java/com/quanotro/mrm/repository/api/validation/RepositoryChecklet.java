package com.quanotro.mrm.repository.api.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.ValidationCheck;

import java.util.List;

/**
 * A checklet method that expects a reference to the repository is 
 * a RepositoryChecklet.
 */
public abstract class RepositoryChecklet implements Checklet {
	/**
	 * Stays null until setExecutionContext is called, so validate code must handle having no
	 * context.
	 */
	private ExecutionContext fakeContext = null;

    /**
     * Validate the repository (schema)
     * @param	repository	A reference to the MrmRepository.
     * @return A list of validation errors.
     */
    public abstract List validate(MrmRepository repository);
    
    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.Checklet#getCheckType()
     */
    public ValidationCheck getCheckType() {
    	// Every repository checklet reports this one check type, which groups it with checklets
    	// that need only the repository model.
    	return ValidationCheck.REPOSITORY_CHECKLETS;
    }
    
    /**
     * Holds the given reference as is; a later call replaces it.
     */
    public void setExecutionContext(ExecutionContext context) {
        fakeContext = context;
    }
    
    public ExecutionContext getExecutionContext() {
        return fakeContext;
    }
}
