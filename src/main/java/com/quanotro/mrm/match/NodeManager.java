/*
 * Builds the distinct RuleNodes that match rules use, one per column and match setting
 * combination, and links each Rule to the nodes it needs. Exact-match columns become RuleNodes at
 * once and are shared between rules through checkForExistance. Fuzzy columns are buffered as
 * SSANodes in tempSSAList and become one grouped RuleNode when finishInit runs process_group.
 * Callers add all columns, then call finishInit, then validate, which snapshots nodesList into
 * nodesArray for resetAllNodes.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.quanotro.common.SipException;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

class NodeManager
{
	
	/**
	 * Number of Nodes owned by object
	 */
	private short nodeCount = 0;

	/**
	 * Distinct RuleNodes in nodesList, also used as each new node's index, so indexes run 0 to
	 * actualNodeCount-1 in insertion order; nodeCount instead counts every add call, shared or
	 * not.
	 */
	private short actualNodeCount = 0;
	
	private LinkedList nodesList = new LinkedList();
	
	/**
	 * Stays null until validate runs; nodes added after that are not in it.
	 */
	private RuleNode[] nodesArray;
	
	/**
	 * Used to create pseudo SSA Nodes
	 */
	private LinkedList tempSSAList = null;
	
	/**
	 * Used to create pseudo SSA Nodes
	 */
	private Rule tempRule;
	
	/**
	 * Set by validate when any node it checks reports a sub match type; nothing here clears it.
	 */
	private boolean hasSubMatchType = false;

	
	/**
	 * Fixed by the first fuzzy column of a group, while curMatchPurpose and curAdjustWeight take
	 * later columns' values.
	 */
	private String curMatchLevel = null;
	
	private String curMatchPurpose = null;
	
	private String curAdjustWeight = "";
	
	/**
	 * Logging object for this class
	 */
	protected static final Logger log = Logger.getLogger(com.quanotro.mrm.match.NodeManager.class);

	/**
	 * Default Constructor
	 */
	public NodeManager(){}
	
	public final String toString()
	{
		return "Total Nodes :" + nodeCount + " Actual Nodes:" +actualNodeCount;
	}
	
	public final boolean validate(SSAMeta mmeta)
	{
		// Rebuilt on each call, so it includes the group node made by finishInit if that ran
		// first.
		nodesArray = (RuleNode[]) nodesList.toArray(new RuleNode[nodesList.size()]);
			
		for(int i=0; i < actualNodeCount; i++)
		{
			// Stops at the first failing node, so nodes after it are not checked for a sub match
			// type.
			if(!nodesArray[i].validate(mmeta))
				return false;
			if(nodesArray[i].getSubMatchTypeInd())
				hasSubMatchType =true;
		}
	
		return true;
	}

	/**
	 * Returns the first node equal on column, match type code, anti-match, segment settings and
	 * sub type, after adding R to that node; null if none.
	 */
	private final RuleNode checkForExistance(String MC, int MTC, boolean AMI, boolean SMAI, String SMV, Rule R, boolean subType)
	{
		Iterator li = nodesList.iterator();
		
		while(li.hasNext())
		{
			RuleNode current = (RuleNode) li.next();
			if(current.equals(MC, MTC, AMI, SMAI, SMV, subType))
			{
				current.addRule(R);
				return current;
			}
		}
		return null;
	}
	
	/**
	 * A node must equal the SSA list and also carry the same level, purpose and weight adjustment;
	 * a list match with other settings is passed over.
	 */
	private RuleNode checkForExistance(LinkedList ll, Rule R, String MatchLevel, String MatchPurpose, String AdjustWeight)
	{
		Iterator li = nodesList.iterator();
		
		while(li.hasNext())
		{
			RuleNode current = (RuleNode) li.next();
			if(current.equals(ll))
			{
				if( current.getSSAMatchLevel().equals(MatchLevel) && 
					current.getSSAMatchPurpose().equals(MatchPurpose) &&
					current.getSSAAdjustWeight().equals(AdjustWeight))
				{				
					current.addRule(R);
					return current;
				}
			}
		}
		return null;
	}
	
	public final int getNodeCount()
	{
		return actualNodeCount;
	}
	
	public final boolean hasSubTypeMatch()
	{
		return hasSubMatchType;
	}
	
	/**
	 * @throws SipException
	 */
	public final void addNode(String matchColumnName, ReposMatchRule rmr, ReposMatchRuleComponent rmrc,
			ReposMatchColumn rmc, Rule R, int columnDepth) throws SipException
	{
		// Code 10 stays when no branch assigns one, for example a null matching indicator outside
		// 0 to 2.
		short matchTypeCode = 10;
		nodeCount++;
		int nullMatchIndicator = rmrc.getNullMatchingIndicator();
		boolean nullMatchInd = (nullMatchIndicator == 1);
		boolean antiMatchInd = rmrc.isNonEqualMatchingEnabled();
		String segmentMatchValue =
				rmrc.getSegmentMatchingValue();
		boolean segmentMatchesAllInd = rmrc.isSegmentMatchingAgainstFullDataSet();
		
		boolean subType = false;
		
		//subType columns get their own match type codes
		if(rmc.isFuzzyColumn())
			matchTypeCode = 100;
		else if(rmrc.isSubType())
		{
			subType = true;
			// Sub type codes: a segment value gives 10 against the full data set, else 5; without
			// one the null indicator maps 0, 1, 2 to 25, 15, 20.
			if(segmentMatchValue != null)
			{
				if(rmrc.isSegmentMatchingAgainstFullDataSet())
					matchTypeCode = 10;				
				else
					matchTypeCode = 5;
			}
			else
			{
				switch(nullMatchIndicator)
				{
					case 0: matchTypeCode = 25;
					break;
					case 1: matchTypeCode = 15;
					break;
					case 2: matchTypeCode = 20;
				}
			}
		}
		else if(segmentMatchValue != null)
		{
			// Plain columns use higher codes: segment 35 or 30, null indicator 0, 1, 2 to 50, 40,
			// 45; a plain column with no segment and indicator 1 gets 40.
			if(rmrc.isSegmentMatchingAgainstFullDataSet())
				matchTypeCode = 35;
			else
				matchTypeCode = 30;
		}
		else
		{
			switch(nullMatchIndicator)
			{
				case 0: matchTypeCode = 50;
				break;
				case 1: matchTypeCode = 40;
				break;
				case 2: matchTypeCode = 45;
			}
		}
		
		// Only fuzzy columns reach 100; they go to the SSA group instead of a node of their own.
		if(matchTypeCode < 100)
		{
			RuleNode RN = checkForExistance(matchColumnName, matchTypeCode, antiMatchInd, segmentMatchesAllInd, segmentMatchValue, R, subType);
		
			if(RN == null)
			{
				RN = new RuleNode(matchColumnName, matchTypeCode, antiMatchInd, segmentMatchesAllInd, segmentMatchValue, R, actualNodeCount,subType, columnDepth, 
								nullMatchIndicator, rmrc.isSegmentMatchingAgainstFullDataSet());
				nodesList.add(RN);
				actualNodeCount++;
			}
			// Runs for shared and new nodes alike, so a rule records each node it uses even when
			// another rule created it.
			R.addRuleNode(RN);
		}
		else
		{
			// The threshold adjustment is appended as text to the level, and later rules joining
			// the group do not change it.
			if(curMatchLevel == null)
			{
				curMatchLevel = rmr.getMatchLevel();
				String thresholdAdjust = rmr.getMatchthresholdAdjust();
				if(thresholdAdjust != null)
					curMatchLevel += thresholdAdjust;
				
			}
				
			curMatchPurpose = rmr.getMatchPurpose();
			String weightAdjust = rmrc.getMatchWeightAdjustment();
			if(weightAdjust != null)
				curAdjustWeight = "ADJWEIGHT=" + matchColumnName + weightAdjust;
			
			// The group keeps the rule of its first fuzzy column; fuzzy columns of later rules
			// join the same list until process_group clears it.
			if(tempSSAList == null)
			{
				tempSSAList = new LinkedList();
				tempRule = R;
			}
			
			//special case to handle SSA_DATE
			if(matchColumnName.equalsIgnoreCase("SSA_DATE"))
				tempSSAList.add(new SSANode("DATE"));
			else
				tempSSAList.add(new SSANode(matchColumnName));
		}
		
		
	}

	/**
	 * @throws SipException
	 */
	public final void addNodeold(String matchColumnName, boolean isFuzzy, int attribFlag, Rule R) throws SipException
	{
		
		// Puts every column into the group with level TYPICAL and purpose FIELDS; a non-fuzzy
		// column is named Attribute plus the flag, so flag 2 gives Attribute2.
		nodeCount++;
		curMatchLevel = "TYPICAL";
		curMatchPurpose = "FIELDS";
		if(tempSSAList == null)
		{
			tempSSAList = new LinkedList();
			tempRule = R;
		}
		
		//special case to handle SSA_DATE
		if(matchColumnName.equalsIgnoreCase("SSA_DATE"))
			tempSSAList.add(new SSANode("DATE", "DATE"));
		else
		{
			if(isFuzzy)
			{
				tempSSAList.add(new SSANode(matchColumnName, matchColumnName));
			}
			else
				tempSSAList.add(new SSANode("Attribute"+attribFlag, matchColumnName));
		}
		
	}
	
	/**
	 * @throws SipException
	 */
	public final void addNode(String matchColumnName, boolean isFuzzy, Rule R, int columnDepth) throws SipException
	{
		
		nodeCount++;
		if(isFuzzy)
		{
			curMatchLevel = "TYPICAL";
			curMatchPurpose = "FIELDS";
			if(tempSSAList == null)
			{
				tempSSAList = new LinkedList();
				tempRule = R;
			}
			
			//special case to handle SSA_DATE
			if(matchColumnName.equalsIgnoreCase("SSA_DATE"))
				tempSSAList.add(new SSANode("DATE", "DATE"));
			else
				tempSSAList.add(new SSANode(matchColumnName, matchColumnName));
		}
		else
		{
			// Non-fuzzy columns always get a new code 50 node here, without looking for an equal
			// node to share.
			RuleNode RN = new RuleNode(matchColumnName, (short) 50, false, false, 
					null, R, actualNodeCount, false, columnDepth, 0, false);
			nodesList.add(RN);
			actualNodeCount++;
			R.addRuleNode(RN);
		}
		
	}
	
	public final void resetAllNodes()
	{
		// Needs validate to have run after the last add; a null or shorter nodesArray makes this
		// throw.
		for(int i=0; i < actualNodeCount; i++)
		{
			nodesArray[i].reset();
		}
	}

	private final void process_group()
	{
		if(tempSSAList != null)
		{
			RuleNode RN = checkForExistance(tempSSAList, tempRule, curMatchLevel, curMatchPurpose, curAdjustWeight);
			
			if(RN == null)
			{
				RN = new RuleNode(tempSSAList, tempRule, actualNodeCount, curMatchLevel, curMatchPurpose,
						curAdjustWeight);
				nodesList.add(RN);
				actualNodeCount++;
			}
			tempRule.addRuleNode(RN);
		}
		// Clears group state so the next fuzzy column starts a new group with a fresh level.
		tempSSAList = null;
		curMatchLevel = null;
		curMatchPurpose = null;
		curAdjustWeight = "";
	}
	
	/**
	 * Must follow the last add call so the pending group becomes a node before validate.
	 */
	public final void finishInit()
	{
		process_group();
	}
}
