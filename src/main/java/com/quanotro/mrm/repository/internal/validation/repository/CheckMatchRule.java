package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * (schema) Check match rules. The general rules the checklet implements are 
 * 
 * <ol>
 * <li>A MatchRule must have at least one component
 * <li>If there are fuzzy MatchRules, the base object must be fuzzy
 * <li>If a MatchRule is not fuzzy, there may not be a MatchPurpose/MatchLevel
 * <li>An exact MatchRule may not reference fuzzy match columns
 * </ol>
 */
public class CheckMatchRule extends RepositoryChecklet {
    /**
     * The checklet ID
     */
    public static final String CHECKLET_ID = "CheckMatchRule";

    /**
     * Validate the default checklet
     */
    @Override
    public List validate(MrmRepository repos) {
        // Create an error list
        ArrayList errors = new ArrayList();
        // Get the base objects
        Collection<MrmBaseObject> bos = repos.getBaseObjects();
        // Iterate through the objects
        for (Iterator boIterator = bos.iterator(); boIterator.hasNext();) {
            // Get the base object
            MrmBaseObject baseObject = (MrmBaseObject) boIterator.next();
            // Get the match rule sets
            List ruleSets = baseObject.getMatchRuleSets();
            // If there are no rule sets, skip this base object
            if (ruleSets.size() == 0) {
                // A base object without rule sets raises nothing here.
                continue;
            }
            // Now, iterate through the match rule sets
            for (Iterator ruleSetIterator = ruleSets.iterator(); ruleSetIterator.hasNext();) {
                // Get the rule set
                MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) ruleSetIterator.next();
                List rules = ruleSet.getRules();
                // A rule set without rules raises no error.
                if (rules.size() == 0) {
                    continue;
                }
                // Iterate through the rules
                for (Iterator ruleIterator = rules.iterator(); ruleIterator.hasNext();) {
                    // Get the rule
                    MrmMatchRule matchRule = (MrmMatchRule) ruleIterator.next();
                    List components = matchRule.getComponents();
                    // A rule with no components raises 10503 and skips its remaining checks.
                    if (components.size() == 0) {
                        ValidationError error = createError(errors, 10503);
                        error.getParameters().add(baseObject.getName());
                        error.getParameters().add(ruleSet.getName());
                        error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                        continue;
                    }
                    // A fuzzy rule on a fuzzy base object gets none of the checks below. The
                    // purpose, level and exact-rule checks apply only to non-fuzzy rules.
                    if (!baseObject.isFuzzyMatch() && matchRule.isFuzzy()) {
                        // Create a new validation error
                        ValidationError error = createError(errors, 10504);
                        // Add the table name to the error
                        error.getParameters().add(baseObject.getName());
                        // Add the name to the error
                        error.getParameters().add(ruleSet.getName());
                        // Add the rule number to the error
                        error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                    } else if (!matchRule.isFuzzy()) {
                        // Check the match purpose
                        if (!StringUtils.isEmpty(matchRule.getMatchRule().getMatchPurpose())) {
                            // Create a new validation error
                            ValidationError error = createError(errors, 10505);
                            // Add the table name to the error
                            error.getParameters().add(baseObject.getName());
                            // Add the name to the error
                            error.getParameters().add(ruleSet.getName());
                            // Add the rule number to the error
                            error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                        }
                        // Check the match level
                        if (!StringUtils.isEmpty(matchRule.getMatchRule().getMatchLevel())) {
                            // Create a new validation error
                            ValidationError error = createError(errors, 10506);
                            // Add the table name to the error
                            error.getParameters().add(baseObject.getName());
                            // Add the name to the error
                            error.getParameters().add(ruleSet.getName());
                            // Add the rule number to the error
                            error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                        }
                        // Check if it is an exact rule indicator
                        if (BooleanUtil.isTrue(matchRule.getMatchRule().getExactRuleIndicator())) {
                            // Iterate through the rule components
                            for (MrmMatchRuleComponent comp : matchRule.getComponents()) {
                                // Find the match column
                                MrmMatchColumn mcol = repos.findMatchColumnById(comp.getMatchColumnId());
                                // Components whose match column does not resolve, or is not fuzzy,
                                // are passed over. Each fuzzy column referenced by an exact rule
                                // raises its own 10507.
                                if (mcol == null || !mcol.isFuzzy()) {
                                    continue;
                                }
                                ValidationError error = createError(errors, 10507);
                                // Parameters in order: base object, rule set, rule number as a
                                // string, match column name, then the rule number again as
                                // returned.
                                error.getParameters().add(baseObject.getName());
                                error.getParameters().add(ruleSet.getName());
                                error.getParameters().add(String.valueOf(matchRule.getMatchRule().getRuleNumber()));
                                error.getParameters().add(mcol.getName());
                                error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                            }
                        }
                    }
                }
            }
        }
        return errors;
    }

    /**
     * Create a new validation error
     *
     * @param errors List of errors
     * @param id The ID of the error
     * @return The created error
     */
    private ValidationError createError(List errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    /**
     * Returns the check sub type
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

}
