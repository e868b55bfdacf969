/*
 * Collects findings for the rule, ruleset and action library parts of a repository. It passes one
 * shared error list, in turn, to the static validators of AmRule, AmRuleset and AmActionLib, then
 * returns that list.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.AmActionLib;
import com.quanotro.mrm.repository.beans.schema.AmRule;
import com.quanotro.mrm.repository.beans.schema.AmRuleset;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckAm extends RepositoryChecklet {

	
	public static final String CHECKLET_ID = "CheckAm";

	
	

	
	@Override
	public List validate(MrmRepository repository) {

		// Starts empty and each validator below appends to it, so the order of the calls sets the
		// order of the errors.
		List errors = new ArrayList();
		
		
		
		AmRule.validate(repository.getAmRules(), errors);
		
		
		AmRuleset.validateAll(repository, errors);
		
		
		AmActionLib.validate(repository.getAmActionLibs(), errors);
		
		
		
		return errors;
	}

	
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_ACTIVITY_MANAGER_CHECKLETS;
	}
}
