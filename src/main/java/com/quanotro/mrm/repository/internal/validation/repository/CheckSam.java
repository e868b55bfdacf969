/*
 * Runs the security access manager checks for users, resources and roles, in that order, passing
 * the same error list to each class's static validateAll. The list is then returned as is, so it
 * holds whatever those three calls leave in it.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls all validations for Security Access Manager
 */
public class CheckSam extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckSam";

    
    @Override
    public List validate(MrmRepository repository) {
        List errors = new ArrayList();

        MrmUser.validateAll(repository, errors);
        MrmSamResource.validateAll(repository, errors);
        MrmSamRole.validateAll(repository, errors);

        return errors;
    }


	/**
	 * Files this checklet with the security access manager checks.
	 */
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SECURITY_ACCESS_MANAGER_CHECKLETS;
	}
}
