package com.quanotro.mrm.match;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposXO;
import com.quanotro.common.SipException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *    Class to hold the Rule Set information for matching the data
 */

public class RuleSet {

    //Fields & Data Variables
    private String matchRuleSetName=null;

    /**
     * numOfRules is bumped next to every ruleList.add; finishInit throws SIP-16029 if the two
     * disagree.
     */
    private int numOfRules = 0;
    private int numOfNodes = 0;

    //Data structures to quickly get out SSA& values
    private LinkedList<Rule> ruleList = new LinkedList<Rule>();
    /**
     * Built from ruleList in finishInit and indexed from 0, while callers number rules from 1, so
     * rule n sits at ruleArray[n-1].
     */
    private Rule[] ruleArray;
    private NodeManager nodeManager = new NodeManager();

    /**
     * Per-match scratch state, reset by prepForMatch. The rule pair is indexed by position in
     * ruleArray, the node pair by node number from the NodeManager.
     */
    private boolean[] ruleStillValid;
    private short[] ruleAsymValue;
    private boolean[] nodeUnprocessed;
    private short[] nodeAsymValue;
    private int currentRuleNumber,currentNodeNumber;
    /**
     * tempi, tempj and tempk are fields shared by several loops, so a method looping on one of
     * them must not call another method that reuses it inside that loop.
     */
    private int numberOfNodesInCurrentRule=0,tempi,tempj,tempk;

    private ConnectionData connectionData;
    private SSAMeta mmeta=null;
    private boolean isSearcher=false;

    /** Logging variable */
    protected static final Logger log = Logger.getLogger(RuleSet.class);

    /* Construct by Rowid */
    /**
     *  Constructs a new instance of RuleSet.
     *
     *@param  cd                      The algorithm requires connection information
     *@param  verison                 Version information (not used)
     *@param  meta                    The meta data about this match data read in
     *@exception  SipException  if the match rules cannot be gathered
     */

    public RuleSet(ConnectionData cd, int verison,SSAMeta meta, String matchSetName, boolean isSearcher) throws SipException {
        connectionData=cd;
        mmeta=meta;

        this.isSearcher = isSearcher;

        matchRuleSetName=matchSetName;

        // A null set name falls back to the meta data's name.
        if (matchRuleSetName==null)
           matchRuleSetName=mmeta.getMatchSetName();

        // Replaced by the name of the set actually loaded, or by the generated search name.
        matchRuleSetName=gather_match_rules();
    }

    /** Copy Constructor */
    public RuleSet(RuleSet rsCopy){

        // The rules, node manager and connection are shared with the source, not copied. Only the
        // match-progress arrays are new, so each copy steps through matches on its own. ruleList
        // is not carried over.
        this.connectionData = rsCopy.getConnectionData();
        this.mmeta = rsCopy.getSSAMeta();
        this.nodeManager = rsCopy.getNodeManager();
        this.numOfRules = rsCopy.getNumberOfRules();
        this.ruleArray = rsCopy.getRuleArray();
        this.isSearcher = rsCopy.isSearcher;

        // Node count comes from the shared node manager, which the source has already finished.
        this.numOfNodes = this.nodeManager.getNodeCount();

        // Fresh arrays start all false and zero, so prepForMatch must run before the first match.
        this.ruleStillValid = new boolean[this.numOfRules];
        this.ruleAsymValue = new short[this.numOfRules];
        this.nodeUnprocessed = new boolean[this.numOfNodes];
        this.nodeAsymValue = new short[this.numOfNodes];

        this.matchRuleSetName = rsCopy.matchRuleSetName;
    }

    /**
     * returns ConnectionData for this object
     * @return ConnectionData conn data for this object
     */
    private ConnectionData getConnectionData() {
        return this.connectionData;
    }

    /**
     * gets the SSAMeta for this object
     * @return meta information for this object
     */
    private SSAMeta getSSAMeta() {
        return this.mmeta;
    }

    /**
     * Get the Nodemanager
     *
     * @return The NodeManager
     */
    private NodeManager getNodeManager() {
        return this.nodeManager;
    }

    /**
     *Gets the total number of rules in the rule set.
     *
     *@return    number of rules
     */
    public final int getNumberOfRules() {
        return numOfRules;
    }

    /**
     * Returns RuleArray
     * @return array of the rules.
     */
    private Rule[] getRuleArray() {
        return this.ruleArray;
    }

    /** Make a copy of this instance and return it
     *
     * @return a new instance of the object or a copy of this object
     */
    private RuleSet duplicate() {
        // Call constructor with this instance as argument
        return new RuleSet(this);
    }

    /* Static helper to get the rule set info */

    public static RuleSet getRuleSetByRowid(ConnectionData cd,String rowid, String matchSetName,SSAMeta meta, boolean isSearcher) throws SipException {

        // The key is plain concatenation: rowid "R1", set "S" and true give "R1Strue". A null set
        // name contributes the text "null".
        String cacheComponentName="RuleSet.getRuleSetByRowId";
        // Look if the ruleSet is in the cache
        String cacheKey = rowid+matchSetName+isSearcher;

        RuleSet cachedData= (RuleSet) ServerCache.getServerCache().get(cacheComponentName,cd,cacheKey);

        // A miss builds the full rule set from the repository and caches that instance itself.
        // Every caller, hit or miss, gets a duplicate, so the cached object's match-progress state
        // is never stepped through.
        if (cachedData == null){
            log.debug("No record in cache will create new RuleSet object:"+cacheComponentName+":"+cacheKey+":"+cd.getDatabaseId());
            log.debug("isSearch is set to "+isSearcher);
            cachedData = new RuleSet(cd,1,meta,matchSetName,isSearcher);

            // Cache this object for future use.
            ServerCache.getServerCache().put(cacheComponentName, cd, cacheKey, cachedData);
        } else {
            log.debug("Found RuleSet record in cache:"+cacheComponentName+":"+cacheKey+":"+cd.getDatabaseId());
        }

        // Return a copy of the cache object
        return cachedData.duplicate();

    }

    /**
     * @return    String containing useful debug information.
     */
    @Override
	public final String toString() {
        return "\nRuleset '" + matchRuleSetName + "' has " + numOfRules + " rule(s), Search Call:"+isSearcher+"\n" + dumpRules() + nodeManager;
    }

    /**
     * This method is used to initialize for a new comparison.
     * Call this method before beginning a new match.
     */
    public final void prepForMatch() {
        currentRuleNumber = 0;
        currentNodeNumber = 0;
        // Needs at least one rule: with an empty rule set ruleArray[0] throws.
        numberOfNodesInCurrentRule = ruleArray[currentRuleNumber].getNumberOfNodesInRule();
        for (int i = 0; i < numOfRules; i++) {
            ruleAsymValue[i] = 0;
            ruleStillValid[i] = true;
        }
        for (int i = 0; i < numOfNodes; i++) {
            nodeUnprocessed[i] = true;
            nodeAsymValue[i] = 0;
        }
    }

    /**
     *Mehtod determines if a rule determines an auto merge relationship
     *
     *@param  ruleNum  The rule number to get the determination of
     *@return automerge true if it is an auto merge else false
     */
    public boolean isAutoMerge(int ruleNum) {

        // ruleNum starts at 1: rule 1 is ruleArray[0].
        return ruleArray[ruleNum-1].isAutoMerge();
    }

    /**
     * Same numbering from 1 as isAutoMerge.
     */
    public boolean isNullToNonNull(int ruleNum) {

        return ruleArray[ruleNum-1].isNullToNonNull();
    }

    /**
     * Does the rule set have any SubType match rules
     *
     * @return true if any of the nodes have a subtype match rule
     */
    public boolean doesRuleSetContainSubTypeMatch() {

        return(nodeManager.hasSubTypeMatch());
    }

    public String getRuleRowId(int ruleNum) {

        return(ruleArray[ruleNum-1].getRuleRowID());
    }

    /**
     * Gets a rule out by it's rule number.
     *
     *@param  num  The rule number to get
     */
    public final Rule getRule(int num) {
        return ruleArray[num - 1];
    }

    /**
     * Access the current rule number
     * @return Current rule
     */
    public final int getRuleNumber() {
        // This is the position in ruleArray, starting at 0, not the rule's own number.
        return (this.currentRuleNumber);
    }

    /**
     * Access the rule set name.
     * @return rule set name
     */
    public final String getRuleSetName() {
        return this.matchRuleSetName;
    }

    /**
     * Moves to the first still-valid rule after the current one, starting at its first node. Rules
     * before the current one are never revisited. Returns -1 when none remain.
     */
    private short findNextValidRule() {
        for (tempk = currentRuleNumber + 1; tempk < numOfRules; tempk++) {
            if (ruleStillValid[tempk]) {
                currentRuleNumber = tempk;
                numberOfNodesInCurrentRule = ruleArray[currentRuleNumber].getNumberOfNodesInRule();
                currentNodeNumber = 0;
                return findNextValidNode();
            }
        }
        return -1;
    }

    /**
     * Returns 0 when the current rule still has an unprocessed node, left at currentNodeNumber.
     * Returns the rule's own number when all its nodes were processed and their asymmetry values
     * agree. Returns -1 when no rules remain. Exact rules never yield nodes here.
     */
    private short findNextValidNode() {
        if (ruleArray[currentRuleNumber].isExact()){
            /* while it is an exact rule skip the rule */
            do {
                currentRuleNumber++;
                if (currentRuleNumber >= numOfRules)
                    return -1;

                numberOfNodesInCurrentRule = ruleArray[currentRuleNumber].getNumberOfNodesInRule();
                currentNodeNumber = 0;
            } while (ruleArray[currentRuleNumber].isExact());
        }

        /* While there are more nodes to process */
        while (currentNodeNumber != numberOfNodesInCurrentRule) {
            // A node already evaluated under an earlier rule is not evaluated again; only its
            // stored asymmetry value is rechecked against this rule.
            if (nodeUnprocessed[ruleArray[currentRuleNumber].getNodeNumber(currentNodeNumber)]) {
                // This node has not been processed.
                return 0;
            } else if (!validateSymCondition(nodeAsymValue[ruleArray[currentRuleNumber].getNodeNumber(currentNodeNumber)], ruleAsymValue[currentRuleNumber],
            ruleArray[currentRuleNumber].getNode(currentNodeNumber))) {
                /* We processed this node but sym condition was violated */
                return findNextValidRule();
            }
            currentNodeNumber++;
        }

        return ruleArray[currentRuleNumber].getRuleNumber();
    }

    private final void setAllRulesAsym(RuleNode rn, short asym_match) {

        for (tempi = rn.getNumberOfRulesForNode(),tempj = 0; tempj < tempi; tempj++)
            ruleAsymValue[rn.getRuleNumber(tempj) - 1] = asym_match;
    }

    /**
     * Reports that a certain rule node has been processed.
     * Check if the rule is Symmetric.
     *
     *@param  rn         The rule node for which the report stands
     *@param  result     Shows that the node passed or failed
     *@param  asym_match The asymmetry result of the node
     *@return            0 if a node is left to process, the number of a matched rule, or -1 if none are left
     */
    public final short ruleNodeProcessed(RuleNode rn, boolean result, short asym_match) {

        // A failed node fails every rule that uses it, not just the current one. Rule numbers held
        // by the node start at 1, hence the -1.
        if (!result) {
            /* Invalidate all rules for the node that was false */
            for(tempi=rn.getNumberOfRulesForNode(), tempj=0; tempj < tempi; tempj++)
                ruleStillValid[rn.getRuleNumber(tempj)-1] = false;

            return findNextValidRule();
        }

        /* Indicate that we processed this node */
        nodeUnprocessed[ruleArray[currentRuleNumber].getNodeNumber(currentNodeNumber)] = false;

        /* Remember the asym_match information for future processing */
        nodeAsymValue[ruleArray[currentRuleNumber].getNodeNumber(currentNodeNumber)] = asym_match;

        /* Validate to make sure the Symmetry rule was not violated */
        if (validateSymCondition(asym_match, ruleAsymValue[currentRuleNumber], rn)) {
            // The node's result and asymmetry value were stored above whatever the check returns,
            // so later rules sharing this node reuse them. Here the current rule moves on to its
            // next node.
            currentNodeNumber++;
            return findNextValidNode();
        } else {
            // Asymmetry conflict: this rule is abandoned and the next valid rule is tried.
            return findNextValidRule();
        }
    }

    /**
     * Checks what constitutes a valid symmeptry condition.
     *
     * @param  symResult  The result of this nodes symmetry evaluation
     * @param  symRule    The current ruleAsymValue
     * @param  rn         The ruleNode for setting all rules with their new asym value if need be
     *
     * @return validity of symmetry according to the accompanying symmetry condition otherwise false
     */
    private final boolean validateSymCondition(short symResult, short symRule, RuleNode rn) {

        // 0 means the node carries no asymmetry value and never fails this check. The first
        // nonzero value is copied to every rule using the node, and a later different nonzero
        // value fails and overwrites them. Example: a rule at 0 meets a node reporting 2 and
        // becomes 2; a later node reporting 3 fails it and sets its own rules to 3.
        if (symResult != 0) {
            if (symRule == 0) {
                /* This is first occurance of a symmeptry role so assume it is right */
                /* for all future tests */
                setAllRulesAsym(rn, symResult);
            } else if (symResult != symRule) {
                /* Symmetry role set previously and now it is obvious one asym was violated */
                setAllRulesAsym(rn, symResult);
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the next rule node to process.
     *
     * @param  AutoOnly   Specify if the requestor is interested in only Auto Matches
     *@return           The ruleNode to process
     */
    public final RuleNode oldgetRuleNode(boolean AutoOnly) {

        // Unlike getRuleNode, this neither skips exact rules nor checks asymmetry. With AutoOnly,
        // reaching a rule that is not auto-merge returns null rather than searching further.
        for (tempj = currentRuleNumber; tempj < numOfRules; tempj++) {
            if (ruleStillValid[tempj]) {
                for (numberOfNodesInCurrentRule = ruleArray[tempj].getNumberOfNodesInRule(), tempi = (tempj == currentRuleNumber) ? currentNodeNumber : 0; tempi < numberOfNodesInCurrentRule; tempi++) {
                    if (nodeUnprocessed[ruleArray[tempj].getNodeNumber(tempi)]) {
                        currentRuleNumber = tempj;
                        currentNodeNumber = tempi;
                        if (AutoOnly ){
                            if (!ruleArray[tempj].isAutoMerge()) {
                                return null;
                            } else {
                                return ruleArray[tempj].getNode(tempi);
                            }
                        } else {
                            return ruleArray[tempj].getNode(tempi);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gets the next rule node to process.
     *
     * @param  AutoOnly   Specify if the requestor is interested in only Auto Matches
     *@return           The ruleNode to process or null if no more are available
     */
    public final RuleNode getRuleNode(boolean AutoOnly) {

        // null means either that no rules remain or, with AutoOnly, that the current rule is not
        // auto-merge; callers cannot tell these apart. findNextValidNode may advance the current
        // rule even when null is returned.
        if ( findNextValidNode() == -1 ){
            /* There are no more */
            return null;
        } else
             if ( (!AutoOnly) || (ruleArray[currentRuleNumber].isAutoMerge()) )
              return ruleArray[currentRuleNumber].getNode(currentNodeNumber);
        else
            return null;
    }

    /**
     *  This method is used to fetch all of the rules in the Rule Set for debugging.
     *
     *@return    Details about each of the rules
     */
    private final String dumpRules() {

        String result="";

        /* print out each Rule */
        for (int i = 0; i < numOfRules; i++) {
            Rule currentRule= ruleArray[i];
            result+=currentRule.toString();
        }
        return result;
    }

    /**
     * This method generates a pseudo rule set for searching.
     *
     * @param meta meta data for this rule set
     * @return pseudo rule name
     * @throws SipException
     */
   private final String create_pure_search_match_rules(SSAMeta meta) throws SipException {

        /* Create new Rule */
        Rule newRule= new Rule((short)1, nodeManager);

        // One generated rule numbered 1, filled from the meta data.
        ruleList.add(newRule);    //Adds the new Rule to our temp rule list
        numOfRules++;

        newRule.addRuleData(meta);

        /* Wrap it up */
        finishInit();
        // Returned as the rule set name when rules are generated.
        return "GENERATED SEARCH";
    }

    /**
     * Gathers the match rules from the database.
     *
     * @return Name of the match rule set
     */
    private final String gather_match_rules() throws SipException {

        /* Are we using pure search match generatated rules? */
        if ( (isSearcher) && (!mmeta.isMatchRuleSetSearchByRules(matchRuleSetName)) ){
            // A searcher whose rule set is not marked for search by rules gets one generated rule
            // instead of the repository rules.
            return create_pure_search_match_rules(mmeta);
        } else {
            return createRuleSetBasedRules();
        }
    }

    private final String createRuleSetBasedRules() throws SipException {

        String rowid=mmeta.getPrimaryKey();

        /* Get the base object that is associated with 'rowid' */

        TableType tableType= ReposTable.getTableByRowId(connectionData, rowid).getType();

        // The table is looked up by the meta data's primary key and its type picks the cast. Any
        // type other than base object or XO yields a null name and no rules.
        if (tableType.getId() == TableType.BASE_OBJECT.getId() ) {
            ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByRowId(connectionData, rowid) ;
            if (baseObject == null){
               log.error("Couldn't find base object '" + rowid + "'");
               throw new SipException("SIP-16010", rowid, null, null);
            }
            return internalGatherMatchRules(baseObject);
        } else if (tableType.getId() == TableType.XO.getId())

        {
            ReposXO xoObject = (ReposXO) ReposTable.getTableByRowId(connectionData, rowid) ;
            if (xoObject == null){
               log.error("Couldn't find XO object '" + rowid + "'");
               throw new SipException("SIP-16010", rowid, null, null);
            }
            return internalGatherMatchRules(xoObject);
        }

        return null;
    }

    private final String internalGatherMatchRules(ReposTopObject topObject) throws SipException {

        // Each load must precede its getter: first the matching table, then its rule sets and
        // match columns, which processAllRule later resolves by rowid.
        topObject.loadMatchingTable(connectionData);

        /* Get match table for Base Object */
        ReposMatchingTable rmt=topObject.getMatchingTable();
        rmt.loadMatchRuleSets(connectionData);
        rmt.loadMatchColumns(connectionData); // Make sure columns are primed

        /* Get the rule set out of the the match table*/
        ReposMatchRuleSet rmrs = getRuleSet(rmt);

        /* Get all of the rules out */
        if(rmrs!=null){
            // A set with no rules still reaches finishInit, leaving an empty ruleArray.
            List rulelist = rmrs.getMatchRules();
            if (rulelist !=null){
                Iterator ruleIt = rulelist.iterator();
                while(ruleIt.hasNext()){
                    ReposMatchRule currentReposRule = (ReposMatchRule)ruleIt.next();
                    processRule(currentReposRule, rmt);
                }
            }
        }
        /* Finish the initialization of this ruleset */
        finishInit();

        // rmrs cannot be null here because getRuleSet throws instead.
        return rmrs.getName();
    }

    private ReposMatchRuleSet getRuleSet(ReposMatchingTable rmt) throws SipException {

        /* matchRuleSetName should be populated in all contexts */
        log.debug("Looking for ruleset rowid " + matchRuleSetName);

        ReposMatchRuleSet tempRuleset = rmt.findMatchRuleSetByName(matchRuleSetName);
        if(tempRuleset==null){
            throw new  SipException("SIP-16120", matchRuleSetName, null, null);
        }
        return tempRuleset;
    }

    private void processRule(ReposMatchRule currentRule, ReposMatchingTable rmt) throws SipException {
        processAllRule( currentRule, rmt);
        // The node manager is finished after each rule and again in finishInit.
        nodeManager.finishInit();
    }

    private void processAllRule(ReposMatchRule currentReposRule, ReposMatchingTable rmt) throws SipException {

        // The repository rule number is cast to short, so it must fit in 16 bits.
        Rule curRule = new Rule((short)currentReposRule.getRuleNumber(), currentReposRule.isExactMatchRule(), nodeManager);

        ruleList.add(curRule);    //Adds the new Rule to our temp rule list
        numOfRules++;

        List rComp = currentReposRule.getMatchRuleComponents();

        Iterator compIt = rComp.iterator();
        /* pull all of the components for this rule */
        while( compIt.hasNext() ){
            ReposMatchRuleComponent rmrc = (ReposMatchRuleComponent)compIt.next() ;
            // Null components are skipped; each column's depth comes from the meta data by
            // physical name.
            if (rmrc != null) {
                ReposMatchColumn rmc = rmt.getMatchColumnByRowId(rmrc.getMatchColumnRowId());
                String matchColumnName = rmc.getPhysicalName();
                addRuleInfo(matchColumnName, curRule, currentReposRule, rmrc, rmc, mmeta.getColumnDepth(matchColumnName));
            }
        }

        // Search data is added only after all columns of the rule are in place.
        if (isSearcher)
            curRule.addSearchUsingRulesData(mmeta);

    }

    private void processFuzzyRule(ReposMatchRule currentReposRule, ReposMatchingTable rmt) throws SipException {

       Rule curRule = new Rule((short)currentReposRule.getRuleNumber(), nodeManager);

       ruleList.add(curRule);    //Adds the new Rule to our temp rule list
       numOfRules++;

       List rComp = currentReposRule.getMatchRuleComponents();
       Iterator compIt = rComp.iterator();

       while( compIt.hasNext() ){ /* while there are any unread Components */

            ReposMatchRuleComponent rmrc = (ReposMatchRuleComponent)compIt.next();

            if (rmrc != null) {
                ReposMatchColumn rmc = rmt.getMatchColumnByRowId(rmrc.getMatchColumnRowId());
                String matchColumnName = rmc.getPhysicalName();
                addRuleInfo(matchColumnName, curRule, currentReposRule, rmrc, rmc, mmeta.getColumnDepth(matchColumnName));
            }
       }

       if (isSearcher)
         curRule.addSearchUsingRulesData(mmeta);
    }

    /**
     * This method processes an exact match rule. Exact match rules are invalid for the searcher,
     * so an exception will be thrown if it is called by the searcher.
     *
     * @param currentReposRule rule to process
     * @param rmt rule table.
     * @throws SipException
     */
    private void processExactRule(ReposMatchRule currentReposRule, ReposMatchingTable rmt) throws SipException {
       /* An Exact Match Rule cannot be used by the searcher */
       if (isSearcher)
           throw new SipException("SIP-16118", currentReposRule.getReposMatchRuleSet().getName(), null, null);

       boolean isNullToNonNullRule = false;

       List rComp = currentReposRule.getMatchRuleComponents();
       Iterator compit = rComp.iterator();

       /* The rule is null to non-null if any component has that null matching indicator */
       while( compit.hasNext() ) {
        ReposMatchRuleComponent rmrc = (ReposMatchRuleComponent)compit.next();
        if (rmrc.getNullMatchingIndicator() == 2 )
              isNullToNonNullRule = true;
       }

       Rule curRule = new Rule((short)currentReposRule.getRuleNumber(), nodeManager, true, isNullToNonNullRule, currentReposRule.getPrimaryKey());

       ruleList.add(curRule);    //Adds the new Rule to our temp rule list
       numOfRules++;
    }

    /**
     * This method supplements a rule by adding that rules appropriate data
     * information to it.
     *
     * @param curRule - the rule to supply the information
     * @param rmr - the repos rule which has the template rule information
     * @param rmrc - this is the repos rule component that has the info for a column of the rule
     * @param rmc - repos info about the column needed for adding the rule data
     * @throws SipException
     */
    private final void addRuleInfo(String matchColumnName, Rule curRule, ReposMatchRule rmr, ReposMatchRuleComponent rmrc, ReposMatchColumn rmc, int matchColumnDepth) throws SipException
    {
        /* The searcher can only use fuzzy columns, so reject any other column */
        if (isSearcher && !rmc.isFuzzyColumn())
            throw new  SipException("SIP-16119", rmc.getPhysicalName(), null, null);

        curRule.addRuleData(matchColumnName,rmr, rmrc, rmc, matchColumnDepth);
    }

    /**
     * This method will be called to finish the initialization of this instance.
     *
     * @throws SipException
     * @returns void
     */
    private final void finishInit() throws SipException {

        // The node manager is finished before it is validated against the meta data. Rules are
        // validated only once ruleArray exists.
        nodeManager.finishInit();

        nodeManager.validate(mmeta);

        /* insure that we are hardcoded with all of the rules */
        if ( numOfRules != ruleList.size() ){
            log.error ("TRAGIC Error Rule array and Number of rules do not match");
            throw new SipException("SIP-16029", null, null, null);
        }

       /* Create a array for faster access than a linked list */
       ruleArray = ruleList.toArray(new Rule[ruleList.size()]);

        /* Finish up by validating every rule */
        for (int i = 0;i < numOfRules;i ++){
            ruleArray[i].validate();
        }

    }

    public final void resetAllNodes(){

        nodeManager.resetAllNodes();
    }


}
