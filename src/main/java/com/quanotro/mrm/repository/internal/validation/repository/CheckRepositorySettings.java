package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Verify that the database proxy user name and password are set when ZDT is enabled.
 */
public class CheckRepositorySettings extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckRepositorySettings";
    
    /**
     * With ZDT off the list is always empty. Otherwise a null proxy user name gives 12701 and a
     * null password gives 12702, and both can be reported. Only null counts as unset.
     */
    @Override
    public List validate(MrmRepository repository) {
        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
        // The settings object is used without a null check.
        MrmRepositorySetting repositorySettings = repository.getReposSettings();

        if (!repositorySettings.isZdt()) {
            return errors;
        }
        // When ZDT is enabled, check that user name and password are set
        if (repositorySettings.getDbProxyUserName() == null) {
            new ValidationError("SIP-MV-12701", CHECKLET_ID, null, errors);
        }

        if (repositorySettings.getDbProxyPassword() == null) {
            new ValidationError("SIP-MV-12702", CHECKLET_ID, null, errors);
        }

        return errors;
    }


	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_MISCELLANEOUS;
	}
}
