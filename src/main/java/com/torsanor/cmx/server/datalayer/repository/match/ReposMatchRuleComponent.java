/*
 * Wraps the stored record for one match rule component, which ties a match column to a match rule
 * and carries flags for null, non-equal, substring and segment matching. New components come from
 * createMatchRuleComponent, which gives the data object a temporary row id and flags it as new.
 * commit clears that temporary id on the first write and then drops the new flag, so later commits
 * update the same record. delete marks the data object as deleted and writes it through the same
 * commit call. Boolean options are stored as Integer 1 or 0, and the getters treat only 1 as true.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMatchRuleComponent extends ReposObjectControlAdapter
        implements ReposObject, Serializable, ConvertableDataObject {

    /**
     * Seeded from the clock in the static block and advanced once per nextTemporaryId call, so it
     * supplies the temporary row ids for components that have not been committed yet.
     */
    private static long nextId;
    private ReposMatchRuleComponentDataObject matchRuleComponentDataObject;
    /**
     * Held apart from the data object's match rule row id; setMatchRule does not check the two
     * against each other, while resetMatchRule does.
     */
    private ReposMatchRule matchRule;
    private static Category log;

    public ReposMatchRuleComponent() {
    }

    /**
     * Wraps an existing data object without flagging it as new, so commit keeps its row id.
     */
    ReposMatchRuleComponent(ReposMatchRuleComponentDataObject dataObject) {
        matchRuleComponentDataObject = dataObject;
    }

    protected ReposMatchRuleComponentDataObject getMetaData() {
        return matchRuleComponentDataObject;
    }

    /**
     * When the data object has no primary key, the row id is used instead, so an uncommitted
     * component still returns the temporary id given by createMatchRuleComponent.
     */
    public String getPrimaryKey() {
        String primaryKey = getMetaData().getPrimaryKey();
        if (primaryKey == null)
            return getMetaData().getMatchRuleComponentRowId();
        else
            return primaryKey;
    }

    /**
     * The copy shares the same match rule instance but gets its own duplicate of the data object;
     * this method does not call flagAsNewObject on the copy.
     */
    public ReposObject duplicate() {
        ReposMatchRuleComponent matchRuleCopy = new ReposMatchRuleComponent();
        matchRuleCopy.matchRule = matchRule;
        matchRuleCopy.matchRuleComponentDataObject = (ReposMatchRuleComponentDataObject) matchRuleComponentDataObject.duplicate();
        return matchRuleCopy;
    }

    public void commit(ConnectionData connectionData)
            throws ReposException {
        log.debug("Committing match rule");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // The temporary row id is nulled before the first write so it is not stored as a real
            // id. The new flag is cleared only after the commit returns, so the next commit takes
            // the else branch.
            if (isNewObject()) {
                matchRuleComponentDataObject.setMatchRuleComponentRowId(null);
                dataAccessManager.commit(matchRuleComponentDataObject);
                clearNewObjectFlag();
            } else {
                dataAccessManager.commit(matchRuleComponentDataObject);
            }
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Unable to commit match rule component due to data access exception.", log);
        }
    }

    public void delete(ConnectionData connectionData)
            throws ReposException {
        log.debug("Deleting match rule");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Deletion uses the ordinary commit path, and the deleted mark on the data object
            // decides what gets written.
            matchRuleComponentDataObject.markAsDeleted();
            dataAccessManager.commit(matchRuleComponentDataObject);
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Unable to delete match rule due to data access exception.", log);
        }
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    public void fromXml(Element xmlElement) {
    }

    public boolean equals(Object obj) {
        if (obj instanceof ReposMatchRuleComponent) {
            ReposMatchRuleComponent matchRule = (ReposMatchRuleComponent) obj;
            // Compares by key only when both keys are non-null; otherwise only the same instance
            // is equal.
            if (matchRule.getPrimaryKey() != null && getPrimaryKey() != null)
                return matchRule.getPrimaryKey().equals(getPrimaryKey());
            else
                return matchRule == this;
        }
        else
            return false;
    }

    public ReposMatchRule getMatchRule() {
        return matchRule;
    }

    public void setMatchRule(ReposMatchRule matchRule) {
        this.matchRule = matchRule;
    }

    public void setNullMatchingIndicator(int indicator) throws ReposException {
        getMetaData().setNullMatchIndicator(new Integer(indicator));
    }

    public int getNullMatchingIndicator() throws ReposException {
        return getMetaData().getNullMatchIndicator();
    }

    public void enableNonEqualMatching(boolean enable) throws ReposException {
        // Stored as Integer 1 for on and 0 for off, matching the check in
        // isNonEqualMatchingEnabled.
        getMetaData().setAntiMatchIndicator((enable) ? new Integer(1) : new Integer(0));
    }

    public boolean isNonEqualMatchingEnabled() throws ReposException {
        // Any stored value other than 1 reads as disabled.
        return (getMetaData().getAntiMatchIndicator().intValue() == 1) ? true : false;
    }

    public void enableSubstringMatching(boolean enable) throws ReposException {
        getMetaData().setSubstringMatchIndicator((enable) ? new Integer(1) : new Integer(0));
    }

    public boolean isSubstringMatchingEnabled() throws ReposException {
        return (getMetaData().getSubstringMatchIndicator().intValue() == 1) ? true : false;
    }

    public void setSegmentMatchingValue(String segmentValue, boolean matchAgainstFullDataSet)
            throws ReposException {
        // Setting a value always switches segment matching on; disableSegmentMatching resets all
        // three fields together.
        getMetaData().setSegmentMatchIndicator(new Integer(1));
        getMetaData().setSegmentMatchValue(segmentValue);
        getMetaData().setSegmentMatchWithFullDataIndicator((matchAgainstFullDataSet) ? new Integer(1) : new Integer(0));
    }

    public String getSegmentMatchingValue() throws ReposException {
        String sTemp = getMetaData().getSegmentMatchValue();
        // Null and empty both come back as null, so after disableSegmentMatching stores "" this
        // method returns null.
        if (sTemp == null)
            return null;
        else if (sTemp.length() == 0)
            return null;
        else
            return sTemp;
    }

    public boolean isSegmentMatchingAgainstFullDataSet() throws ReposException {
        // As with the other flags, only a stored 1 means the full data set is used.
        return (getMetaData().getSegmentMatchWithFullDataIndicator().intValue() == 1) ? true : false;
    }

    public void disableSegmentMatching() throws ReposException {
        getMetaData().setSegmentMatchIndicator(new Integer(0));
        getMetaData().setSegmentMatchValue("");
        getMetaData().setSegmentMatchWithFullDataIndicator(new Integer(0));
    }

    public String getMatchColumnRowId() {
        return getMetaData().getMatchColumnRowId();
    }

    public void setMatchColumnRowId(String matchColumnRowId) {
        getMetaData().setMatchColumnRowId(matchColumnRowId);
    }

    public String getMatchWeightAdjustment() {
        return getMetaData().getMatchWeightAdjustment();
    }

    public void setMatchWeightAdjustment(String matchWeightAdjustment) {
        getMetaData().setMatchWeightAdjustment(matchWeightAdjustment);
    }

    public boolean isSubType() {
        return getMetaData().getSubType();
    }

    public void setSubType(boolean isSubType) {
        getMetaData().setSubType(isSubType);
    }

    public void resetMatchRule(ReposMatchRule matchRule)
            throws ReposException {
        // Only the rule this component already points to by row id is accepted, which lets a
        // caller swap in a fresh instance of the same rule. Both the rule's key and the stored
        // row id are trimmed before comparing.
        String ruleRowId = getMetaData().getMatchRuleRowId();
        // Both sides are trimmed, so a rule key of "42 " matches a stored row id of "42". A null
        // stored row id rejects every rule.
        if (ruleRowId == null || !matchRule.getPrimaryKey().trim().equals(ruleRowId.trim()))
            throw new ReposException("Cannot reset match rule to " +
                    matchRule.getPrimaryKey().trim() +
                    " as it is not the rule for this component.");

        this.matchRule = matchRule;
    }

    public String getMatchRuleRowId() {
        return getMetaData().getMatchRuleRowId();
    }

    public void setMatchRuleRowId(String matchingRuleRowId) {
        getMetaData().setMatchRuleRowId(matchingRuleRowId);
    }

    public static ReposMatchRuleComponent createMatchRuleComponent(ReposMatchRule matchRule, String matchColumnRowId)
            throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager();
        // The data object comes from the access manager's factory by type. setToInitialValues runs
        // before the id fields are set so that those ids are not overwritten.
        ReposMatchRuleComponentDataObject dataObject = (ReposMatchRuleComponentDataObject) dataAccessManager.createDataObject(DataObjectType.MATCH_RULE_COMPONENT);
        dataObject.setToInitialValues();
        // With nextId seeded at 1700000000000, the first component gets row id "1700000000000" and
        // the next gets "1700000000001". commit replaces this id on the first write.
        dataObject.setMatchRuleComponentRowId(String.valueOf(nextTemporaryId()));
        dataObject.setMatchRuleRowId(matchRule.getPrimaryKey());
        dataObject.setMatchColumnRowId(matchColumnRowId);

        ReposMatchRuleComponent component = new ReposMatchRuleComponent(dataObject);
        // The new flag is what makes commit null the temporary row id before writing.
        component.flagAsNewObject();
        component.setMatchRule(matchRule);
        return component;
    }

    /**
     * Synchronized so that components created at the same time get distinct ids. The
     * post-increment returns the current value and then advances the counter.
     */
    private static synchronized long nextTemporaryId() {
        return nextId++;
    }

    static {
        // Seeding from the current time keeps temporary ids from starting at the same value each
        // time the class loads.
        nextId = System.currentTimeMillis();
        log = Category.getInstance(com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent.class);
    }
}
