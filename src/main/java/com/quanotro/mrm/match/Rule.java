package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.quanotro.common.SipException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * A rule collects its nodes through addRuleNode and exposes them by index only after validate()
 * has copied them into a sorted array. Before that, getNode and getNodeNumber throw
 * NullPointerException, while dumpnodes and toString print no nodes because numOfNodes is still 0.
 */
public class Rule {
	
	private short ruleNo;
	
	/**
	 * Nodes accumulate here in insertion order. nodesArray is a separate sorted snapshot that only
	 * validate() refreshes.
	 */
	private LinkedList nodesList = new LinkedList();

	private RuleNode[] nodesArray;
	private NodeManager allRuleNodes;
	private int numOfNodes = 0;
	private String ruleRowId;
	private boolean isExact = false;
	private boolean isAsymetrical = false;
	private boolean autoMergeInd;
	private boolean nullToNonNullInd = false;
	private boolean ruleHasSubTypeMatch = false;  //by default it is false 
	
	// Log4j initialization
	protected static final Logger log = Logger.getLogger(Rule.class);
	

	/**
	 * Function - Rule
	 * Purpose - Constructor with rule number and node manager
	 * 
	 * @param rNo
	 * @param theRuleMgr
	 */
	public Rule(short rNo, NodeManager theRuleMgr) {
		ruleNo = rNo;
		allRuleNodes = theRuleMgr;
	}

   /**
    * Constructor to build rule for search using rules 
    * 
    * @param mmeta
    * @param inputString
    * @throws SipException 
    */
   public Rule(SSAMeta mmeta, HashMap inputString) throws SipException {
	  String colName;
      ruleNo = 1;
      allRuleNodes = new NodeManager();
      autoMergeInd = false;
      ruleRowId = "SEARCH";
      
      // Only the map's keys are used, each cast to String, and the values are ignored. HashMap
      // order is unspecified, so the final node order comes from the sort in validate().
      Iterator it = inputString.keySet().iterator();
      while(it.hasNext()) {
      	colName = (String) it.next();     	
      	allRuleNodes.addNode(colName, false, this, mmeta.getColumnDepth(colName));
      }      
      	      
      // The node manager is validated against the metadata before this rule builds its own sorted
      // array.
      allRuleNodes.validate(mmeta);
      validate();
   }

	/**
	 * Function - Rule
	 * Purpose - Constructor with rule number, exact indicator and node manager
	 * 
	 * @param rNo
	 * @param exactMatch
	 * @param theRuleMgr
	 */
	public Rule(short rNo, boolean exactMatch, NodeManager theRuleMgr) {
		ruleNo = rNo;
		allRuleNodes = theRuleMgr;
		isExact = exactMatch; 
	}

	public Rule(short rNo, NodeManager theRuleMgr, boolean exact, boolean nullToNonNullRule, String ruleRowId) {
		ruleNo = rNo;
		allRuleNodes = theRuleMgr;
		this.ruleRowId = ruleRowId;
		isExact = exact;
		nullToNonNullInd = nullToNonNullRule;
	}

	/**
	 * Function - toString
	 * Purpose  - Overwrite toString function
	 */
	@Override
	public final String toString() {
		if (isExact) { 
			return "Exact Rule :" + ruleNo + " AutoMerge Ind :" + autoMergeInd + " Asymetrical Ind:"+isAsymetrical+"\n" + dumpnodes();
		}
		return "Fuzzy Rule :" + ruleNo + " AutoMerge Ind :" + autoMergeInd + " Asymetrical Ind:"+isAsymetrical+"\n" + dumpnodes();
	}
	
	/**
	 * Function - getNumberOfNodesInRule
	 * Purpose  - getter: Get Number Of Nodes in Rule
	 */
	public final int getNumberOfNodesInRule() {
		return numOfNodes;
	}

	/**
	 * Function - getRuleRowID
	 * Purpose  - getter: Get Rule Row ID
	 * @return
	 */
	public final String getRuleRowID() {
		return ruleRowId;
	}

	/**
	 * Function - getNodeNumber
	 * Purpose  - getter: Get Number of the rule node
	 * 
	 * @param nodeNo
	 * @return
	 */
	public final int getNodeNumber(int nodeNo) {
		return nodesArray[nodeNo].getRuleNodeNumber();
	}

	/**
	 * Function - getNode
	 * Purpose  - getter: Get a rule node on specific node number
	 * 
	 * @param nodeNo
	 * @return
	 */
	public final RuleNode getNode(int nodeNo) {
		return nodesArray[nodeNo];
	}

	/**
	 * Function - getRuleNumber
	 * Purpose  - getter: Get the rule number
	 * 
	 * @return
	 */
	public final short getRuleNumber() {
		return ruleNo;
	}

	/**
	 * Function - validate
	 * Purpose  - Prepare the NodeArray  
	 * @return
	 */
	public final boolean validate() { 
		log.debug("Validating Rule Number:" + ruleNo);
		numOfNodes = nodesList.size();
		// Calling validate again rebuilds the snapshot from the whole list, so nodes added later
		// are included. It always returns true.
		nodesArray = new RuleNode[numOfNodes];
		nodesArray = (RuleNode[]) nodesList.toArray(nodesArray);
		// Sorts by RuleNode.compareTo: column depth first, then match type code, with SSA nodes
		// last. Object sorting is stable, so nodes that compare equal keep the order they were
		// added.
		Arrays.sort(nodesArray);
		return true;
	}
	 
	/**
	 * Function - isAutoMerge
	 * Purpose  - getter: Get the autoMerge indicator
	 * 
	 * @return
	 */
	public final boolean isAutoMerge() {
		return autoMergeInd;
	}

	/**
	 * Function - isAsymetrical
	 * Purpose  - getter: Get the Asymetrical indicator
	 * @return
	 */
	public final boolean isAsymetrical() {
		return isAsymetrical;
	}

	/**
	 * Function - setAsymetrical
	 * Purpose  - setter: Set the Asymetrical indicator
	 * 
	 * @param b
	 */
	public final void setAsymetrical(boolean b) {
		isAsymetrical = b;
	}

	/**
	 * Function - isRuleSubTypeMatch
	 * Purpose - getter: Get the subTypeMatchIndicator
	 * 
	 * @return
	 */
	public final boolean isRuleSubTypeMatch() {
		return ruleHasSubTypeMatch;
	}

	/**
	 * Function - isNullToNonNull
	 * Purpose  - getter: Get the nullToNonNull_indicator
	 * @return
	 */
	public final boolean isNullToNonNull() {
		return nullToNonNullInd;
	}

	/**
	 * Function - isExact
	 * Purpose  - getter: Get the isExact indicator
	 * 
	 * @return
	 */
	public final boolean isExact() {
		return isExact;
	}

	/**
	 * Function - dumpnodes
	 * Purpose  - Dump the node in Rule
	 * 
	 * @return
	 */
	public final String dumpnodes() {
		int i;
		StringBuffer result = new StringBuffer(100);
		for (i = 0; i < numOfNodes; i++) {
			result.append(nodesArray[i].toString() + "\n");
		}
		return result.toString();
	}
	
	/**
	 * Function - addRuleNode
	 * Purpose - Add a rule node to the rule
	 * 
	 * @param ruleNode
	 */
	public final void addRuleNode(RuleNode ruleNode) {
		/*Add rule node to the rule and as well seek for a sub type match indicator */
		if (ruleNode.getSubMatchTypeInd() == true){
			ruleHasSubTypeMatch = true;
		}
		nodesList.add(ruleNode);
	}

	/**
	 * Function - addRuleData
	 * Purpose  - Take over the repository rule settings and add a node for the
	 *            match column
	 * 
	 * @param matchColumnName
	 * @param rmr
	 * @param rmrc
	 * @param rmc
	 * @param matchColumnDepth
	 */
	public final void addRuleData (String matchColumnName, ReposMatchRule rmr, ReposMatchRuleComponent rmrc, ReposMatchColumn rmc, int matchColumnDepth) throws SipException {
		// Each call overwrites these two values, so the last component added decides them.
		autoMergeInd = rmr.isAutoMergeEnabled();
		ruleRowId = rmr.getPrimaryKey();
		// Null-to-non-null is sticky. Once a component has null matching indicator 2, later
		// components cannot clear it or the asymmetry it sets.
		if((nullToNonNullInd == false)){ 
			// null matching indicator 2 means null to non-null matching, which makes the rule asymmetrical
			if (rmrc.getNullMatchingIndicator() == 2) {
				nullToNonNullInd = true;
				isAsymetrical =true;
			}  
		}
			
		// Segment matching against the full data set also makes the rule asymmetrical. This is
		// skipped when the flag is already set, and the flag is never cleared here.
		if (!isAsymetrical)
		{
			if(rmrc.isSegmentMatchingAgainstFullDataSet())
			{
				isAsymetrical= true;
			}
		}

		allRuleNodes.addNode(matchColumnName,rmr, rmrc, rmc, this, matchColumnDepth);
	}

   public final void addRuleData (SSAMeta mmeta) throws SipException {
	  int i;
      autoMergeInd = false;
      ruleRowId = "SEARCH"; 
      i = mmeta.getMatchColumnCount();
      
      for (int j = 0; j < i; j++) {
      	allRuleNodes.addNode(mmeta.getMatchColumnName(j), mmeta.isMatchColumnFuzzy(j), this, mmeta.getMatchColumnDepth(j));
      }
   }
   
   public final void addSearchUsingRulesData (SSAMeta mmeta) throws SipException {
	  int i;
	  int len = 0;
	  
	  len = mmeta.getMatchColumnCount();
	  for(i=0; i<len; i++){
      	// Only exact columns are added here, so the fuzzy flag passed on is always false.
      	// addRuleData(SSAMeta) adds every column instead.
      	if(!mmeta.isMatchColumnFuzzy(i)){
      		allRuleNodes.addNode(
      				mmeta.getMatchColumnName(i), mmeta.isMatchColumnFuzzy(i)
      				, this, mmeta.getMatchColumnDepth(i));
      	}
      }
   }   
}
