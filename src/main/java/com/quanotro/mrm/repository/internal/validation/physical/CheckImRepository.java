/*
 * Checks each entry of the repository's IM repository list. An entry fails if its object name is
 * empty, or if its scope or type value cannot be resolved by the IMRepository enums. Every failed
 * check adds its own ValidationError with the entry ID as the first parameter, so one entry can
 * produce up to three errors. The list comes back empty when all entries pass. getCheckSubType
 * places this checklet in the insight manager repository check group.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.IMRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckImRepository extends RepositoryChecklet{
    public static final String CHECKLET_ID = "CheckImRepository"; //$NON-NLS-1$

    @Override
    public List validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<ValidationError>();

        // Check IM_REPOSITORY entries.
        for (IMRepository.IMReposEntry imReposEntry : repository.getImRepository().getEntries()) {
            // Object Name
            String objectName = imReposEntry.getObjectName();
            // A null name and an empty name are reported the same way, but a name made only of
            // spaces passes.
            if (objectName == null || objectName.length() == 0) {
                errors.add(new ValidationError("SIP-MV-12501",
                        CHECKLET_ID, new Object[] {imReposEntry.getEntryID()}, null));
            }
            // Object Scope
            IMRepository.IMObjectScope imObjectScope = IMRepository.IMObjectScope.resolveByDbValue(imReposEntry.getObjectScope());
            // A null from resolveByDbValue means the stored value is not recognized. The raw value
            // is passed as the second parameter so the message can show it.
            if (imObjectScope == null) {
                errors.add(new ValidationError("SIP-MV-12502",
                        CHECKLET_ID, new Object[] {imReposEntry.getEntryID(), imReposEntry.getObjectScope()}, null));
            }
            // Object type
            IMRepository.IMObjectType imObjectType = IMRepository.IMObjectType.resolveByDbValue(imReposEntry.getObjectType());
            if (imObjectType == null) {
                errors.add(new ValidationError("SIP-MV-12503",
                        CHECKLET_ID, new Object[] {imReposEntry.getEntryID(), imReposEntry.getObjectType()}, null));
            }
        }
        
        return errors;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_INSIGHT_MANAGER_CHECKLETS;
    }

}
