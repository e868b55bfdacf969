/*
 * Checks the hierarchy-manager relationship setup of a repository and collects the problems as
 * ValidationError objects in a list field that every call reuses. validate returns that list empty
 * unless the hierarchy manager feature is licensed and configured. If both hold, checkDups first
 * reports relationship objects that share a name within one sandbox. Each active relationship type
 * is then checked for usage, a Color setting, a tooltip display pattern (only when it has
 * packages) and a direction that RelDirection accepts. createError appends each error to the
 * shared list, so callers only fill in parameters.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet
 */
public class CheckHmRelationshipObject
        extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckHmRelationshipObject";

    /**
     * Cleared at the start of validate and returned as the same instance, so a list a caller kept
     * from an earlier run is emptied by the next run.
     */
    private List errors = new ArrayList();

    @Override
    public List validate(MrmRepository repos) {
        // Clearing comes before the early returns, so an unlicensed or unconfigured repository
        // gets an empty list instead of stale errors.
        errors.clear();

        if (!LicenseManager.getInstance()
                .isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }

        if (!repos.isHmConfigured()) {
            return errors;
        }

        // Duplicate detection writes into the same list, so its errors come before the per-type
        // errors.
        checkDups(repos, errors);

        for (Iterator i = repos.getHmRelationshipTypes().iterator(); i.hasNext(); ) {
            HmRelationshipType relType = (HmRelationshipType) i.next();

            // Inactive relationship types are skipped completely and raise none of the errors
            // below.
            if (relType.getRelationshipType().getActiveIndicator() == false) {
                continue;
            }

            // Check if any usage
            if (repos.findRelationshipsByRelationshipType(relType).size() == 0) {
                // createError has already added the error to the list; the local is kept only to
                // attach the type's display name.
                ValidationError warn = createError(11701);
                warn.getParameters().add(relType.getRelationshipType()
                        .getDisplayName());
            }
            // Check if color and tooltip have been set.
            String settings = relType.getRelationshipType().getSettings();

            boolean colorFound = false;
            boolean tooltipPatternFound = false;

            // With null settings both flags stay false, so the type gets 11702 and, if it has
            // packages, 11703.
            if (settings != null) {
                Properties props = StringUtil.propertiesFromString(settings);
                colorFound = props.getProperty("Color") != null;
                // The key is "DisplayPattern" followed by the trimmed rowid of the tooltip usage
                // type; only whether the key is present is tested, not its value.
                tooltipPatternFound =
                    props.getProperty("DisplayPattern" + HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP.getUsageTypeRowid()
                            .trim()) != null;
            }

            if (!colorFound) {
                ValidationError error = createError(11702);
                error.getParameters().add(relType.getRelationshipType()
                        .getDisplayName());
            }

            if (!tooltipPatternFound) {
                // A missing tooltip pattern is reported only for types that have hierarchy-manager
                // packages.
                if (repos.doesHmRelationshipTypeHaveHmPackages(relType)) {
                    ValidationError error = createError(11703);
                    error.getParameters().add(relType.getRelationshipType()
                            .getDisplayName());
                }
            }

            // verify direction is correct.
            try {
                Integer direction = relType.getRelationshipType()
                        .getDirectionIndicator();
                // The returned instance is discarded; the call is made only so that any exception
                // it throws can be reported as 11919.
                RelDirection.getInstance(direction);
            } catch (Exception ignored) {
                ValidationError error = createError(11919);
                error.getParameters().add(relType.getRelationshipType()
                        .getDisplayName());
            }
        }

        return errors;
    }

    /**
     * Keys each object as name + "||" + sandbox rowid, and HashSet.add returns false for a key it
     * has already seen. Example: two objects named "Acct" in sandbox "S1" give one 11704; a third
     * gives another; "Acct" in sandbox "S2" gives none.
     */
    private void checkDups(MrmRepository repos, List errors) {
        Set names = new HashSet();

        for (Iterator objIt = repos.getHmRelationshipObjects().iterator(); objIt.hasNext(); ) {
            HmRelationshipObject curObj = (HmRelationshipObject) objIt.next();
            String objName = curObj.getQuanotroObjectName(repos);
            String sboxId = curObj.getRelationshipObject()
                    .getRowidSandbox();
            if (names.add(objName + "||" + sboxId) == false) {
                HmSandbox sbox = repos.findHmSandboxById(sboxId);

                new ValidationError("SIP-MV-11704", CHECKLET_ID,
                        new Object[] {
                                objName, sbox.getName()
                        }, errors);
            }
        }
    }

    /**
     * Builds the id by prefixing "SIP-MV-" (11702 becomes "SIP-MV-11702"), tags it with this
     * checklet's id and appends it to the shared list before returning it.
     */
    private ValidationError createError(int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }
}
