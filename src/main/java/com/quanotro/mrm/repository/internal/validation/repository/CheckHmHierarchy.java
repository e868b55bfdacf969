/*
 * Reports active hierarchies that have no relationships, as error 11801 with the hierarchy display
 * name, but only when the hierarchy manager feature is licensed and the repository has it
 * configured.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the class containing the code for the CheckHmHierarchy checklet.
 */
public class CheckHmHierarchy extends RepositoryChecklet {
    /**
     * This is the checklet id
     */
    public static final String CHECKLET_ID = "CheckHierarchy";

    /**
     * Instance list reused by every call: validate clears it first and returns this same object.
     */
    private List errors = new ArrayList();

    @SuppressWarnings("unchecked")
    @Override
    public List validate(MrmRepository repos) {
        errors.clear();
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }
        if (!repos.isHmConfigured()) {
            return errors;
        }
        //11801
        for (Iterator hierarchyIt = repos.getHmHierarchies().iterator(); hierarchyIt.hasNext();) {
            HmHierarchy hierarchy = (HmHierarchy) hierarchyIt.next();
            // Inactive hierarchies are never checked.
            if (!hierarchy.getHierarchy().getActiveIndicator()) {
                continue;
            }
            List relationships = repos.findRelationshipsForHierarchy(hierarchy);
            // A null result is treated the same as an empty list.
            if (relationships == null || relationships.isEmpty()) {
                ValidationError error = createError(11801);
                error.getParameters().add(hierarchy.getHierarchy().getDisplayName());
            }
        }
        return errors;
    }

    /**
     * Adds an error with an id such as SIP-MV-11801 to the instance list and returns it so the
     * caller can add parameters.
     */
    private ValidationError createError(int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + String.valueOf(id));
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    /**
     * Shares the hierarchy manager group with CheckHmEntityObject.
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }
}
