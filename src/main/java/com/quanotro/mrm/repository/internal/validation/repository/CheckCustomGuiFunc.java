/*
 * Runs each custom GUI function's own validate method against one fresh list and returns that
 * list, so the errors this checklet reports are whatever those functions append.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmCustomGuiFunc;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the class containing the code for the CheckCustomGuiFunc checklet.
 */
public class CheckCustomGuiFunc extends RepositoryChecklet {
    /**
     * This is the checklet id
     */
    public static final String CHECKLET_ID = "CheckCustomGuiFunc";

    /**
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(MrmRepository)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List validate(MrmRepository repository) {
        List errors = new ArrayList();
        for (Iterator it = repository.getCustomGuiFuncs().iterator(); it.hasNext();) {
            MrmCustomGuiFunc func = (MrmCustomGuiFunc) it.next();
            // Each function appends to the same list in repository order; a repository with no
            // custom GUI functions yields an empty list.
            func.validate(errors);
        }
        return errors;
    }

    /**
     * Reported under the repository miscellaneous group.
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_MISCELLANEOUS;
    }
}
