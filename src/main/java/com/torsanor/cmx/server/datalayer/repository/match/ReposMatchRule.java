package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleComponentsForMatchRules;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to deal with all aspects of a match rule.
 */
public class ReposMatchRule extends ReposObjectControlAdapter
                            implements ReposObject, Serializable, ConvertableDataObject {

    /** Meta data object. */
    private ReposMatchRuleDataObject matchRuleDataObject;

    /** The owning table. */
    private ReposMatchingTable owningTable = null;

    /** The owning match rule set. */
    private ReposMatchRuleSet matchRuleSet;

    /** List of match rule components that define this match rule. */
    private List matchRuleComponents = new ArrayList();

    /** List of deleted MatchRuleComponen's */
    private List deletedMatchRuleComponents = new ArrayList();

    /** Defines the logger for this class. */
    private static Category log = Category.getInstance(ReposMatchRule.class);

    /** Constructor. */
    public ReposMatchRule() {
    }

    /**
     * Constructor.
     *
     * @param dataObject The data object for this match rule.
     * @param owningTable the MtchingTable that owns this match rule
     */
    ReposMatchRule(ReposMatchRuleDataObject dataObject, ReposMatchingTable owningTable) {
        this.matchRuleDataObject = dataObject;
        this.owningTable = owningTable;
    }

    /** called by static methods instead of constructor */
    private static ReposMatchRuleDataObject createMatchRuleDataObject(ReposMatchingTable table, ReposMatchRuleSet matchRuleSet) throws DataAccessException {

        // The parent table is cast to ReposBaseObject so the exact-match default can be read from
        // it.
        ReposBaseObject owningBaseObject = (ReposBaseObject)table.getParentTable();

        ReposMatchRuleDataObject dataObject = (ReposMatchRuleDataObject)new DataAccessManager().createDataObject(DataObjectType.MATCH_RULE);
        dataObject.setToInitialValues();

        // apply defaults
        dataObject.setMatchForTableRowId(table.getParentTable().getPrimaryKey());
        dataObject.setMatchRuleSetRowId(matchRuleSet.getPrimaryKey());
        // A new rule starts exact or not according to its parent base object.
        dataObject.setExactRuleIndicator(owningBaseObject.isExactMatch());

        return dataObject;
    }

    /** Simply move this rule up or down by one
     * @param seqMovement is the amount to move, -1 to move up or 1 to move down
     */
    private void moveInNumberSequence(int seqMovement) throws ReposException {
        if (seqMovement != -1 && seqMovement != 1) {
           throw new IllegalArgumentException("The movement delta for changing the sequence is invalid.");
        }
        // Moving the first rule up or the last rule down does nothing. The range check assumes the
        // numbers run from 1 to the size of the set.
        if ((seqMovement == -1 && getRuleNumber() == 1) || (seqMovement == 1 && (getRuleNumber() == matchRuleSet.getMatchRules().size()))) {
            return;
        }
        ReposMatchRule swapRule = null;
        for (Iterator iterRules = matchRuleSet.getMatchRules().iterator(); iterRules.hasNext();)
        {
            ReposMatchRule matchRule = (ReposMatchRule) iterRules.next();
            if (matchRule.getRuleNumber() == this.getRuleNumber() + seqMovement) {
                swapRule = matchRule;
                break;
            }
        }
        // The neighbour takes this rule's old number before this rule moves. For example, moving
        // rule 3 up makes the neighbour 3 and this rule 2. If no neighbour holds the target
        // number, only this rule changes.
        if (swapRule != null) {
            swapRule.setRuleNumber( this.getRuleNumber());
        }
        this.setRuleNumber(this.getRuleNumber() + seqMovement);
        // The set's list is re-sorted so its order follows the new numbers. This needs
        // matchRuleSet to be set, which rules built by getMatchRules do not have.
        matchRuleSet.sortMatchRulesByDisplaySequence();
    }

    /** Return the underlying meta data object for this data stash. */
    private ReposMatchRuleDataObject getMetaData() {
        return this.matchRuleDataObject;
    }

    /**
     * Return the primary key for this match rule.
     *
     * @return the primary key for this match rule.
     */
    public String getPrimaryKey() {
          return getMetaData().getPrimaryKey();
    }

    /** {@inheritDoc} */
    public ReposObject duplicate() {
        ReposMatchRule newMatchRule = new ReposMatchRule();

        // set links
        newMatchRule.owningTable = this.owningTable;

        // copy base object meta data into the new object
        newMatchRule.matchRuleDataObject = (ReposMatchRuleDataObject) this.matchRuleDataObject.duplicate();

        // copy all match rule components in the match  rule
        Iterator ruleCompIter = matchRuleComponents.iterator();
        while (ruleCompIter.hasNext())
        {
            ReposMatchRuleComponent ruleComp = (ReposMatchRuleComponent) ruleCompIter.next();
            ReposMatchRuleComponent newRuleComp = (ReposMatchRuleComponent) ruleComp.duplicate();
            // Each copied component is pointed at the new rule. The copy is not given a match rule
            // set.
            newRuleComp.setMatchRule(newMatchRule);
            newMatchRule.matchRuleComponents.add(newRuleComp);
        }

        return newMatchRule;
    }

    /** {@inheritDoc} */
    public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Committing match rule");

        try {
            // Start a transaction
            ((ConnectionDataDetails)connectionData).startSingleTransaction();
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            try {
                // A new rule is written before its components. Its key is then copied onto each
                // component before that component commits, so the components point at the inserted
                // rule.
                if (isNewObject()) {

                    // in insert dataobjects
                    dataAccessManager.commit(matchRuleDataObject);

                    // for new rule -set the rule id on the rule components
                    String matchRuleRowId = matchRuleDataObject.getPrimaryKey();
                    Iterator rulesCompsIter = matchRuleComponents.iterator();
                    while (rulesCompsIter.hasNext())
                    {
                        ReposMatchRuleComponent ruleComponent = (ReposMatchRuleComponent) rulesCompsIter.next();
                        ruleComponent.setMatchRuleRowId(matchRuleRowId);
                        ruleComponent.commit(connectionData);
                    }
                    // Once the flag is cleared, later commits take the update path below.
                    clearNewObjectFlag();
                }
                else {
                    // commit the match rule data object
                    dataAccessManager.commit(matchRuleDataObject);

                    // commit the rule components
                    Iterator rulesCompsIter = matchRuleComponents.iterator();
                    while (rulesCompsIter.hasNext())
                    {
                        ReposMatchRuleComponent ruleComponent = (ReposMatchRuleComponent) rulesCompsIter.next();
                        ruleComponent.commit(connectionData);
                    }

                    // now do any deleted rule components
                    rulesCompsIter = deletedMatchRuleComponents.iterator();
                    while (rulesCompsIter.hasNext())
                    {
                        ReposMatchRuleComponent ruleComponent = (ReposMatchRuleComponent) rulesCompsIter.next();
                        ruleComponent.delete(connectionData);
                    }
               }
            }
            finally {
                // End transaction
                ((ConnectionDataDetails)connectionData).endSingleTransaction();
            }

            // clean deleted rule comps
            deletedMatchRuleComponents.clear();
        }
        catch (DataAccessException exc) {
            throw new ReposException(exc, "Unable to commit match rule due to data access exception.", log);
        }
    }

    /** {@inheritDoc} */
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting match rule");

        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Only the rule's own data object is marked and written here. Its components are not
            // touched.
            this.matchRuleDataObject.markAsDeleted();
            dataAccessManager.commit(matchRuleDataObject);
        }
        catch (DataAccessException exc) {
            throw new ReposException("Unable to delete match rule due to data access exception.", log);
        }
    }

    /** {@inheritDoc} */
    public Element toXml(Document datsastoreElement) {
        return null;
    }

    public void fromXml(Element xmlElement) {
    }

    /**{@inheritDoc} */
    @Override
    public boolean equals(Object object) {
        if(object instanceof ReposMatchRule) {
            ReposMatchRule matchRule = (ReposMatchRule)object;
            // Two rules that both have a key are equal when the keys match. If either key is null,
            // a rule equals only itself.
            if(matchRule.getPrimaryKey() != null && getPrimaryKey() != null)
                return matchRule.getPrimaryKey().equals(getPrimaryKey());
            else
                return (matchRule == this);
        }

        return false;
    }

    /**
     * Return the Matching Table that owns this match rules.
     *
     * @return The matching table that owns this match rules.
     */
    public ReposMatchingTable getOwningTable() {
        return this.owningTable;
    }

    /**
     * Return the match rule set that owns this match rule.
     *
     * @return The match rule set that owns this match rule.
     */
    public ReposMatchRuleSet getReposMatchRuleSet() {
        return this.matchRuleSet;
    }

    public void setReposMatchRuleSet(ReposMatchRuleSet matchRuleSet) {
        this.matchRuleSet = matchRuleSet;
    }

    /**
     * Set the rule number of this match rule.
     *
     * @param ruleNumber Rule number of this rule.
     */
    public void setRuleNumber(int ruleNumber) {
         getMetaData().setRuleNumber(new Integer(ruleNumber));
      }

      /**
      * Return the rule number of this match rule.
      *
      * @return the rule number of this match rule.
      */
     public int getRuleNumber() {
         return getMetaData().getRuleNumber();
     }

    /**
     * Return the match rule set id for this match rule set.
     *
     * @return The match rule set id for this match rule
     */
    public String getMatchRuleSetRowId() {
        return getMetaData().getMatchRuleSetRowId();
    }

    /**
     * Set the match rule set id for this match rule
     *
     * @param matchRuleSetRowId The match rule set id for this match rule.
     */
    public void setMatchRuleSetRowId(String matchRuleSetRowId) {
        getMetaData().setMatchRuleSetRowId(matchRuleSetRowId);
    }

    /**
    * Return the match purpose for this match rule.
    *
    * @return The match purpose for this match rule.
    */
    public String getMatchPurpose() {
        return getMetaData().getMatchPurpose();
    }

    /**
    * Set the match purpose for this match rule.
    *
    * @param matchPurpose The match purpose for this match rule.
    */
    public void setMatchPurpose(String matchPurpose) {
        getMetaData().setMatchPurpose(matchPurpose);
    }

    /**
    * Return the match level for this match rule.
    *
    * @return The match level for this match rule.
    */
    public String getMatchLevel() {
        return getMetaData().getMatchLevel();
    }

    /**
    * Set the match level for this match rule.
    *
    * @param matchLevel The match level for this match rule.
    */
    public void setMatchLevel(String matchLevel) {
        getMetaData().setMatchLevel(matchLevel);
    }

    /**
    * Return the match threshold adjustment.
    *
    * @return The match threshold adjustment
    */
    public String getMatchthresholdAdjust() {
        // A zero adjustment gives null. A positive one gets a leading plus sign and a negative one
        // keeps its minus: 5 gives "+5", -3 gives "-3".
        int intthresholdAdjust = getMetaData().getRuleAcceptLimitAdjustment();
        if(intthresholdAdjust == 0){
             return null;
        }
        else if(intthresholdAdjust > 0){
            return  "+" + intthresholdAdjust ;
        }
        else {
            return String.valueOf(intthresholdAdjust);
        }
    }

    /**
    * Set the match threshold adjustment.
    *
    * @param matchthresholdAdjust The match threshold adjustment
    */
    public void setMatchthresholdAdjust(Integer matchthresholdAdjust) {
        getMetaData().setRuleAcceptLimitAdjustment(matchthresholdAdjust);
    }

    /**
     * Get the exact match rule flag
     *
     * @return true is this rule is an exact match
     */
    public boolean isExactMatchRule() {

        Boolean exactRuleIndicator = getMetaData().getExactRuleIndicator();
        // An unset indicator counts as not exact.
        if (exactRuleIndicator == null) {
            return false;
        }
        return exactRuleIndicator.booleanValue();
    }

    /**
     * Set this rule as an exact match rule and clear its match purpose and level.
     *
     * @param exactRuleFlag true if this rule is an exact rule
     */
    public void setExactMatchRule(boolean exactRuleFlag) {
        getMetaData().setExactRuleIndicator(exactRuleFlag);
        // Purpose and level are cleared even when the flag is set to false.
        getMetaData().setMatchPurpose(null);
        getMetaData().setMatchLevel(null);
    }

    /**
     * Return the exact match rule row id
     *
     * @return the exact match rule row id
     */
    public String getExactMatchPackageId() {
        return getMetaData().getExactRuleRowIdMatchPackage();
    }

    /**
     * Set this rule to the be specified exact package
     *
     * @param packageId the rule packageId
     */
    public void setExactMatchPackageId(String packageId) {
        getMetaData().setExactRuleRowIdMatchPackage(packageId);
    }

    public void enableAutoMerge(boolean enable) {
        int autoMergeFlag = enable ? 1 : 0;
        getMetaData().setAutoMergeIndicator(new Integer(autoMergeFlag));
    }

    public boolean isAutoMergeEnabled() {
        // Only the value 1 counts as enabled. Any other stored number reads as disabled.
        if(getMetaData().getAutoMergeIndicator().intValue() == 1)
            return true;
        else
            return false;
    }

    /**
     * Return the accept limit adjustment of this match rule.
     *
     * @return The accept limit adjustment.
     */
    public int getAcceptLimitAdjustment() {
        return getMetaData().getRuleAcceptLimitAdjustment();
    }

    /**
     * Set the accept limit adjustment of this match rule.
     *
     * @param limit The accept limit adjustment.
     */
    public void setAcceptLimitAdjustment(int limit) {
        getMetaData().setRuleAcceptLimitAdjustment(new Integer(limit));
    }

    /**
     * Get all the match rule components that make up this match rule.
     *
     * @return A list of the match rule component objects.
     */
    public List getMatchRuleComponents() {
        return this.matchRuleComponents;
    }

    /**
     * Add a match rule component for the given match column to this match rule.
     *
     * @param matchColumn The match column for this rule component
     *
     * @return The new match rule component
     *
     * @throws ReposException If creating the new match rule component fails
     */
    public ReposMatchRuleComponent addMatchRuleComponent(ReposMatchColumn matchColumn) throws ReposException {
        ReposMatchRuleComponent matchRuleComp;
        try
        {
            matchRuleComp = ReposMatchRuleComponent.createMatchRuleComponent(this, matchColumn.getPrimaryKey());
          matchRuleComponents.add(matchRuleComp);
          return matchRuleComp;
        }
        catch (DataAccessException exc)
        {
            throw new ReposException(exc, "Unable to add a match rule component due data access error.", log);
        }
    }

    /**
     * Delete a match rule component from this match rule.
     *
     * @param matchRuleComponent The match rule component to be deleted
     */
    public void deleteMatchRuleComponent(ReposMatchRuleComponent matchRuleComponent)
    {
        for (Iterator iterComp = matchRuleComponents.iterator(); iterComp.hasNext();)
        {
            ReposMatchRuleComponent ruleComp = (ReposMatchRuleComponent) iterComp.next();
            // Components match by trimmed match column id, so every component on that column is
            // removed. The removed list element, not the argument, is queued for deletion at the
            // next commit.
            if (ruleComp.getMatchColumnRowId().trim().equals(matchRuleComponent.getMatchColumnRowId().trim())) {
                iterComp.remove();
                deletedMatchRuleComponents.add(ruleComp); // list used on commit
            }
        }
    }

    /** This method removes any rule components form this rule that do not have corresponding match columns.
     * @param matchingTable for this match rules parent table.
     */
    public void updateMatchRule(ReposMatchingTable matchingTable) {
        for (Iterator iterComp = matchRuleComponents.iterator(); iterComp.hasNext();)
        {
            ReposMatchRuleComponent ruleComp = (ReposMatchRuleComponent) iterComp.next();
            ReposMatchColumn matchColumn = matchingTable.getMatchColumnByRowId(ruleComp.getMatchColumnRowId());
            if (matchColumn == null) {
                // Components dropped here are not added to the deleted list, so commit does not
                // delete them from storage.
                iterComp.remove();
            }
        }
    }

    /**
     * Set the owning table of this match rule.
     *
     * @param newOwningTable The table to be that owns this match rule.
     *
     * @throws ReposException If the table is not this rule's owning table.
     */
    public void setOwningTable(ReposMatchingTable newOwningTable)
        throws ReposException {
        // Only the stored id is trimmed before the comparison, so the new table's parent key must
        // carry no padding.
        if (!newOwningTable.getParentTable().getPrimaryKey().equals(getMetaData().getMatchForTableRowId().trim())) {
            throw new ReposException("Cannot reset owning table to " + newOwningTable.getPhysicalName() + " as it is not this rule's owning table.");
        }

        else {
            this.owningTable = newOwningTable;
        }
    }

    /** Move this rule up in sequence */
    public void moveUpInSequence() throws ReposException {
        moveInNumberSequence(-1);
    }

    /** Move this rule down in sequence */
    public void moveDownInSequence() throws ReposException {
        moveInNumberSequence(1);
    }

    /**
     * At least on match column is fuzzy and therefore requires a candidate selection process
     *
     * @return boolean flag (true is at least on match column is fuzzy)
     */
    public boolean containsFuzzyColumn() {
        for (Iterator iter = matchRuleComponents.iterator(); iter.hasNext();)
        {
            ReposMatchRuleComponent matchRulComp = (ReposMatchRuleComponent) iter.next();
            // This needs owningTable to be set. Components whose column is not found are ignored
            // and do not count as fuzzy.
            ReposMatchColumn matchColumn = this.owningTable.getMatchColumnByRowId(matchRulComp.getMatchColumnRowId());
            if (matchColumn != null && matchColumn.isFuzzyColumn()) return true;
        }
        return false;
    }

    /**
     * Retrieve all match rules for the specified owning table.
     *
     * @param connectionData The connection we should use for accessing the database.
     * @param owningTable The owning Table
     * @throws ReposException
     * @return a List of all match rules for the specified owning table.
     */
    public static List getMatchRules(ConnectionData connectionData, ReposBaseObject owningTable) throws ReposException {

        try {
            // load all match rules for owning table
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaMatchForTable queryCriteria = new QueryCriteriaMatchForTable(owningTable.getPrimaryKey());

            List matchRuleDataObjects = dataAccessManager.loadDataObjects(
                    DataObjectType.MATCH_RULE, queryCriteria);

            // build ordered map of the match rules by rule id
            Map ruleMap = new OrderedHashMap();
            Iterator matchRuleIterator = matchRuleDataObjects.iterator();
            while (matchRuleIterator.hasNext()) {
                ReposMatchRuleDataObject matchRuleDO = (ReposMatchRuleDataObject) matchRuleIterator.next();
                ReposMatchRule matchRule = new ReposMatchRule();
                matchRule.clearNewObjectFlag();
                matchRule.matchRuleDataObject = matchRuleDO;
                matchRule.owningTable = owningTable.getMatchingTable();
                // Keying by primary key leaves one entry per key. Each loaded rule is flagged as
                // not new, so commit updates it, and its match rule set stays unset.
                ruleMap.put(matchRule.getPrimaryKey(), matchRule);
            }

            return new ArrayList(ruleMap.values());
        }
        catch(DataAccessException exc) {
            throw new ReposException(exc, "Unable to get match rules to due data access error.", log);
        }
    }

    /**
     * Load the match rule components of the given match rules.
     *
     * @param connectionData The connection we should use for accessing the database.
     * @param matchRules a List of the rules who's components need to be loaded
     * @throws ReposException
     */
    public static void loadMatchRuleComponents(ConnectionData connectionData, List matchRules) throws ReposException {

        // An empty list returns before any query is built.
        if (matchRules.size() == 0) return;

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // build an array of the rule id's to load the compoents for
            Map ruleMap = new HashMap();
            String[] matchRuleRowIds = new String[matchRules.size()];
           for (int i = 0; i < matchRules.size(); i++)
            {
                ReposMatchRule rule = (ReposMatchRule) matchRules.get(i);
                matchRuleRowIds[i] = rule.getPrimaryKey();
                // Keys are trimmed here and on the component side, so ids that differ only by
                // padding still match.
                ruleMap.put(rule.getPrimaryKey().trim(), rule);
                // Each rule's component list is replaced, so loading twice does not duplicate
                // components.
                rule.matchRuleComponents = new ArrayList();
            }

            QueryCriteriaMatchRuleComponentsForMatchRules queryCriteria = new QueryCriteriaMatchRuleComponentsForMatchRules(matchRuleRowIds);
            List matchRuleCompDOs = dataAccessManager.loadDataObjects(
                    DataObjectType.MATCH_RULE_COMPONENT, queryCriteria);

            // process components - add to match rule objects
            Iterator matchRuleCompIterator = matchRuleCompDOs.iterator();
            while (matchRuleCompIterator.hasNext()) {
                ReposMatchRuleComponentDataObject matchRuleCompDO = (ReposMatchRuleComponentDataObject) matchRuleCompIterator.next();

                // find the parent rule procesing the rule component
                String ruleId = matchRuleCompDO.getMatchRuleRowId().trim();
                // Every loaded component must belong to one of the given rules. Otherwise rule is
                // null and adding the component throws.
                ReposMatchRule rule = (ReposMatchRule) ruleMap.get(ruleId);
                ReposMatchRuleComponent matchRuleComp = new ReposMatchRuleComponent(matchRuleCompDO);
                matchRuleComp.setMatchRule(rule);
                rule.matchRuleComponents.add(matchRuleComp);
            }
        }
        catch(DataAccessException exc) {
            throw new ReposException(exc, "Unable to get match rules to due data access error.", log);
        }
    }

    /**
     * Collect the row ids of the given match rules; nothing further is loaded.
     *
     * @param connectionData The connection we should use for accessing the database.
     * @param matchRules a List of match rules
     * @throws ReposException
     */
    public static void loadMatchRuleMtips(ConnectionData connectionData, List matchRules) throws ReposException {

        if (matchRules.size() == 0) return;

        new DataAccessManager(connectionData);

        // build an array of the rule id's
        Map ruleMap = new HashMap();
        String[] matchRuleRowIds = new String[matchRules.size()];
        for (int i = 0; i < matchRules.size(); i++)
        {
            ReposMatchRule rule = (ReposMatchRule) matchRules.get(i);
            matchRuleRowIds[i] = rule.getPrimaryKey();
            ruleMap.put(rule.getPrimaryKey().trim(), rule);
        }
    }

    /**
     * Create a new match rule for the specified matching table.
     *
     * @param table the matching table for this match rule.
     * @param matchRuleSet the rule set owning this match rule
     * @throws ReposException
     * @return the new match rule.
     */
    public static ReposMatchRule createMatchRuleForMatchingTable(ReposMatchingTable table, ReposMatchRuleSet matchRuleSet) throws ReposException {
        // A rule cannot be created for a table that has no match columns for owning table rules.
        if (table.getMatchColumnsToBeUsedInOwningTableRules().isEmpty()) {
            throw new ReposException("Unable to create match rule as matching (strip) table " +
                                     table.getPhysicalName() +
                                     " has no match columns.", log);
        }

        try {
            ReposMatchRule matchRule = new ReposMatchRule();
            matchRule.owningTable = table;
            matchRule.matchRuleSet = matchRuleSet;
            // The rule is flagged as new, so its first commit takes the insert path and passes its
            // key down to its components.
            matchRule.flagAsNewObject();

            // create the match rule data object
            matchRule.matchRuleDataObject = ReposMatchRule.createMatchRuleDataObject(table, matchRuleSet);
            return matchRule;
        }
        catch (DataAccessException exc) {
            throw new ReposException("Unable to create match rule due to problem creating data objects.", log);
        }
    }

    /**
     * Delete the match rules that are passed in.
     *
     * @param cmxConnectionData The connection we should use for accessing the database.
     * @param matchRules the list of rules to be deleted
     * @throws ReposException
     */
    public static void deleteMatchRules(ConnectionData cmxConnectionData, List matchRules) throws ReposException {
        if (matchRules == null || matchRules.isEmpty()) return;

        try {
            ((ConnectionDataDetails) cmxConnectionData).startSingleTransaction();
            try {
                // delete the match rules
                Iterator matchRuleIterator = matchRules.iterator();
                while (matchRuleIterator.hasNext()) {
                    // All rules are deleted inside one single-transaction block, which is ended
                    // even if a delete fails.
                    ReposMatchRule matchRule = (ReposMatchRule) matchRuleIterator.next();
                    matchRule.delete(cmxConnectionData);
                }
            }
            finally {
                ((ConnectionDataDetails) cmxConnectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException exc) {
            throw new ReposException("Unable to commit match rules due to data access error.", log);
        }
    }

    /**
     * Commit the match rules that are passed in.
     *
     * @param connectionData The connection we should use for accessing the database.
     * @param matchRules the list of rules to be committed
     * @throws ReposException
     */
    public static void commitMatchRules(ConnectionData connectionData, List matchRules) throws ReposException {
        if (matchRules == null || matchRules.isEmpty()) return;

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                // update the sequence of the rules to avoid a unqiue key violation
                Iterator ruleIterator = matchRules.iterator();
                while (ruleIterator.hasNext()) {
                    ReposMatchRule matchRule = (ReposMatchRule) ruleIterator.next();
                    // Every rule is first written with its number raised by 1000, then written
                    // again with the real number, so no two rules hold the same number at any
                    // point. For example, to swap rules 1 and 2 the first pass stores 2 and 1001,
                    // then 1002 and 1001, and the second pass stores 1 and 2. The offset must
                    // exceed every rule number in use, or a shifted number can meet one that is
                    // not yet shifted.
                    matchRule.setRuleNumber(matchRule.getRuleNumber() + 1000);
                    matchRule.commit(connectionData);
                }

                // update the sequence of the rules to the real value
                ruleIterator = matchRules.iterator();
                while (ruleIterator.hasNext()) {
                    ReposMatchRule matchRule = (ReposMatchRule) ruleIterator.next();
                    // The second pass subtracts the same 1000, so a rule keeps the number it had
                    // when it was passed in.
                    matchRule.setRuleNumber(matchRule.getRuleNumber() - 1000);
                    matchRule.commit(connectionData);
                }
            }
            finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException exc) {
            throw new ReposException("Unable to commit match rules due to data access error.", log);
        }
    }
}
