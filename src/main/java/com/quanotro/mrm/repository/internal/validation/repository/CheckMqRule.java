package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates the message queue rules of all base objects
 */
public class CheckMqRule extends RepositoryChecklet {
    /**
     * Unique checklet id
     */
    public static final String CHECKLET_ID = "CheckMqRule";

    @Override
    public List validate(MrmRepository repository) {
        // Each MQ rule appends its own errors to this shared list, so the order follows base
        // objects and then their MQ rules.
        List errors = new ArrayList();
        // Iterate through the list of base objects
        for (MrmBaseObject baseObject : repository.getBaseObjects()) {
            // Iterate through the list of MQ rules
            for (MrmMqRule mqRule : baseObject.getMessageQueueRules()) {
                // Validate the current MQ rule
                mqRule.validate(repository, errors);
            }
        }
        return errors;
    }

    /**
     * Returns the check sub type
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
