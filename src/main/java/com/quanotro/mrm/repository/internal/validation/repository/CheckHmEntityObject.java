/*
 * Validates hierarchy manager entity types and entity objects when the hierarchy feature is
 * licensed and configured, returning an empty list otherwise. It first flags duplicate entity
 * object names, then collects the entity types referenced by active relationship types. For each
 * active entity type it checks that the type is referenced and has nodes, and that its settings
 * give an icon, a large icon, a colour and, when it has packages, label and tooltip display
 * patterns. All errors go into one list held by the instance, which createError and checkDups also
 * write to.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * This is the class containing the code for the CheckHmEntityObject checklet.
 */
public class CheckHmEntityObject extends RepositoryChecklet {
    /**
     * This is the checklet id
     */
    public static final String CHECKLET_ID = "CheckHmEntityObjects";

    /**
     * Reused across calls: validate clears and returns this same list, so a result kept from an
     * earlier call is emptied and refilled by the next one.
     */
    private List errors = new ArrayList();

    @Override
    public List validate(MrmRepository repos) {
        errors.clear();
        // Both early returns give the cleared, empty list.
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }
        if (!repos.isHmConfigured()) {
            return errors;
        }
        checkDups(repos, errors);
        //11601
        Set referencedEntityTypes = new HashSet();
        // Builds the set for 11601 from the trimmed rowids of both entity classes of each active
        // relationship type; inactive relationship types add nothing.
        for (Iterator relTypeIt = repos.getHmRelationshipTypes().iterator(); relTypeIt.hasNext();) {
            HmRelationshipType relType = (HmRelationshipType) relTypeIt.next();
            if (!relType.getRelationshipType().getActiveIndicator()) {
                continue;
            }
            if (relType.getRelationshipType().getRowidBoClass1() != null) {
                referencedEntityTypes.add(relType.getRelationshipType().getRowidBoClass1().trim());
            }
            if (relType.getRelationshipType().getRowidBoClass2() != null) {
                referencedEntityTypes.add(relType.getRelationshipType().getRowidBoClass2().trim());
            }
        }
        Collection entityTypes = repos.getHmEntityTypes();
        for (Iterator entityTypeIt = entityTypes.iterator(); entityTypeIt.hasNext();) {
            HmEntityType entityType = (HmEntityType) entityTypeIt.next();
            if (!entityType.getEntityType().getActiveIndicator()) {
                continue;
            }
            // An active entity type that no active relationship type names raises 11601 with its
            // display name.
            if (!referencedEntityTypes.contains(entityType.getRowid())) {
                ValidationError error = createError(11601);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }

            List hmNodes = repos.findHmNodesByEntityType(entityType);
            if (hmNodes.size() == 0) {
                //11607
                ValidationError error = createError(11607);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            //11602 - 11606
            boolean iconFound = false;
            boolean colorFound = false;
            boolean largeIconFound = false;
            boolean labelPatternFound = false;
            boolean tooltipPatternFound = false;
            // Null settings leave all five flags false, so such a type gets 11602, 11603 and
            // 11604, plus 11605 and 11606 if it has packages.
            String settings = entityType.getEntityType().getSettings();
            if (settings != null) {
                Properties props = StringUtil.propertiesFromString(settings);

                iconFound = props.getProperty("IconFileName") != null;
                largeIconFound = props.getProperty("IconLargeFileName") != null;
                colorFound = props.getProperty("Color") != null;
                // Pattern keys are DisplayPattern followed by the trimmed usage type rowid of the
                // label or tooltip package.
                labelPatternFound = props.getProperty("DisplayPattern"
                        + HmUsageTypePackages.PKG_USG_TYPE_LABEL.getUsageTypeRowid().trim()) != null;
                tooltipPatternFound = props.getProperty("DisplayPattern"
                        + HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP.getUsageTypeRowid().trim()) != null;
            }
            if (!iconFound) {
                ValidationError error = createError(11602);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            if (!largeIconFound) {
                ValidationError error = createError(11603);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            if (!colorFound) {
                ValidationError error = createError(11604);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            // Missing label or tooltip patterns only raise errors when the entity type has
            // hierarchy packages.
            boolean hasHmPkgs = repos.doesHmEntityTypeHaveHmPackages(entityType);
            if (!labelPatternFound && hasHmPkgs) {
                ValidationError error = createError(11605);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
            if (!tooltipPatternFound && hasHmPkgs) {
                ValidationError error = createError(11606);
                error.getParameters().add(entityType.getEntityType().getDisplayName());
            }
        }
        return errors;
    }

    /**
     * Adds one 11608 for every repeat of a name: three objects named A give two errors with A as
     * parameter. Names come from getQuanotroObjectName, which takes the repository.
     */
    private void checkDups(MrmRepository repos, List errors) {
        // Warn on duplicate entity object names
        //11608
        Set<String> names = new HashSet<String>();
        for (Iterator<HmEntityObject> objIt = repos.getHmEntityObjects().iterator(); objIt.hasNext();) {
            HmEntityObject curObj = objIt.next();
            String objName = curObj.getQuanotroObjectName(repos);
            if (!names.add(objName)) {
                new ValidationError("SIP-MV-11608",
                        CHECKLET_ID, new Object[] { objName }, errors);
            }
        }
    }

    /**
     * Same id scheme as the other checklets, but writes to the instance list rather than a passed
     * one.
     */
    private ValidationError createError(int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + String.valueOf(id));
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }

}
