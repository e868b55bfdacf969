/*
 * Validates match rule set changes and keeps at most one default rule set per base object.
 * validateObject walks every rule and each of its components. It checks their properties through
 * ExecutionUtil, rejects rules without components, and rejects fuzzy match columns inside exact
 * rules, recording a ChangeError on the context for those last two cases. adjustDefaultIndicator
 * is called from a subclass's apply once the rule set's properties are set. If that set is marked
 * default, it clears the flag on the base object's other rule sets, committing them only when
 * applying to the database.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Iterator;

/**
 * Common class for create/modify match rule set execution
 */

public class MatchRuleSetExecution
        extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        MatchRuleSetChange mrsChange = (MatchRuleSetChange) change;
        String changeId = change.getChangeId();
        MrmRepository repos = context.getRepository();
        ReposMatchRuleSetDataObject mrsObject = (ReposMatchRuleSetDataObject) proxy;

        // The base object is looked up by table name here only to supply its name as an error
        // parameter.
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(mrsChange.getTableName());

        MatchRule[] rules = mrsChange.getRules();

        // A null rules array skips every check and validation passes; an empty array passes the
        // same way.
        if (rules != null) {
            for (int i = 0; i < rules.length; i++) {
                MatchRule ruleDef = rules[i];

                // The ChangeToModify test tells checkProperties whether this is a modification
                // rather than a creation. The first failing rule or component returns false at
                // once, so later rules are never checked.
                if (!ExecutionUtil.checkProperties(context, ruleDef.getProperties(), change instanceof ChangeToModify,
                        changeId, "MatchRule")) {
                    return false;
                }

                // A rule must have at least one component; the error carries the rule set name and
                // then the table name.
                if (ruleDef.getComponents().length == 0) {
                    ChangeError error = context.createError("matchRuleSet.noComponents");
                    error.getParameters().add(mrsObject.getName());
                    error.getParameters().add(bo.getName());
                    return false;
                }

                for (int j = 0; j < ruleDef.getComponents().length; j++) {
                    MatchRuleComponent compDef = ruleDef.getComponents()[j];
                    if (!ExecutionUtil.checkProperties(context, compDef.getProperties(),
                            change instanceof ChangeToModify, changeId, "MatchRuleComponent")) {
                        return false;
                    }

                    // safeEqual against true limits the fuzzy-column check to rules whose
                    // exactRuleIndicator property equals true; any other value skips it.
                    if (UberUtil.safeEqual(ruleDef.getProperty("exactRuleIndicator"), true)) {
                        // Only a String row id is resolved, by prefixing it: "X" becomes
                        // "MATCH_COLUMN.X" before the repository lookup; any other value skips the
                        // check.
                        Object idMatchCol = compDef.getProperty("matchColumnRowId");
                        if (idMatchCol instanceof String) {
                            String sid = "MATCH_COLUMN." + (String) idMatchCol;
                            MrmMatchColumn mcol = (MrmMatchColumn) repos.findObjectByQuanotroObjectUid(sid);
                            // A column id that resolves to nothing passes; only a column found and
                            // reporting isFuzzy fails.
                            if (mcol != null && mcol.isFuzzy()) {
                                ChangeError error = context.createError("matchRuleSet.fuzzyColumnInExactRule");
                                // The error reports the zero-based component index, so the first
                                // component is reported as "0".
                                error.getParameters().add(String.valueOf(j));
                                error.getParameters().add(mcol.getName());
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Nothing changes unless this rule set's own default indicator is true. In-memory objects are
     * always updated, and dam is used only when applyToDatabase is set, so dam is unused
     * otherwise.
     */
    protected void adjustDefaultIndicator(ExecutionContext context, MrmMatchRuleSet matchRuleSet,
            boolean applyToDatabase, DataAccessManager dam)
            throws DataAccessException {

        if (BooleanUtil.isTrue(matchRuleSet.getMatchRuleSet().getDefaultIndicator())) {
            MrmRepository repos = context.getRepository();
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(matchRuleSet.getMatchRuleSet().getTableRowId());
            Iterator<MrmMatchRuleSet> matchRuleSets = bo.getMatchRuleSets().iterator();
            while (matchRuleSets.hasNext()) {
                MrmMatchRuleSet currentMatchRuleSet = matchRuleSets.next();
                // Comparing row ids keeps the rule set being applied from clearing its own flag.
                if (!UberUtil.safeEqual(currentMatchRuleSet.getRowid(), matchRuleSet.getRowid()) &&
                        BooleanUtil.isTrue(currentMatchRuleSet.getMatchRuleSet().getDefaultIndicator())) {
                    // The flag is cleared in memory even when nothing is written, so later changes
                    // in the same context see the new state.
                    currentMatchRuleSet.getMatchRuleSet().setDefaultIndicator(0);
                    if (applyToDatabase) {
                        dam.commit(currentMatchRuleSet.getMatchRuleSet());
                    }
                }
            }
        }
    }
}
