package com.quanotro.mrm.match;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * One node can be shared by several rules, and addRule appends the extra owners. The compareTo
 * ordering lets Rule.validate() sort nodes by column depth and match type.
 */
public class RuleNode implements Comparable{

	/* Match type codes. Rule nodes of the same column depth are sorted by these
	 * values, so the SUBTYPE matches come before their usual counterparts and
	 * SSA matches sort after all other nodes.
	 */
	 
	public final static short SEG_MATCH_SUBTYPE = 5;
	public final static short SEG_MATCH_ALL_SUBTYPE = 10;
	public final static short NULL_TO_NULL_MATCH_SUBTYPE = 15;
	public final static short NULL_TO_NON_NULL_MATCH_SUBTYPE = 20;
	public final static short EXACT_MATCH_SUBTYPE = 25;
	public final static short SEG_MATCH = 30;
	public final static short SEG_MATCH_ALL = 35;
	public final static short NULL_TO_NULL_MATCH = 40;
	public final static short NULL_TO_NON_NULL_MATCH = 45;
	public final static short EXACT_MATCH = 50;
	
	/**
	 * SSA_MATCH must stay the largest code. validate() treats every code below it as a
	 * single-column node, and compareTo puts it after all others.
	 */
	public final static short SSA_MATCH = 100;

	private short  ruleNodeNumber = 0;
	private String matchColumnName;
	/**
	 * Stays 1 for SSA nodes. compareTo never reads depth when an SSA node is involved.
	 */
	private int    matchColumnDepth = 1;		
	private short  matchTypeCode;  
	private short  matchColumnId;  
	private boolean antiMatchInd;
	private boolean segmentMatchesAllInd;
	private boolean subTypeMatchFlag = false;
	private short  numberOfSegments = 0;
	private String originalSegmentMatchValue;
	private String[] segmentMatchValue;
	private short [] segmentLength;
	
	/**
	 * Owners collect here, but backRuleArray and numberOfRules reflect them only after validate().
	 * Before that, getRuleNumber throws NullPointerException and getNumberOfRulesForNode returns
	 * 0.
	 */
	private LinkedList backRuleList = new LinkedList();
	private Rule[] backRuleArray;
	private short numberOfRules;

	/**
	 * Set only by the SSA constructor and null for column nodes.
	 */
	private LinkedList ssaNodeList;
	private SSANode[] ssaNodeArray;
	private short   ssaNodeCount = 0;
	private String ssaMatchLevel;
	private String ssaMatchPurpose;
	private String ssaAdjustWeight;
	
	// Null match indicator
	private int nullMatchInd;
	// Segment Match Full indicator
	private boolean segMatchFull;
	
	//used when executing the rules
	private boolean  nodeMatched = false;
	/**
	 * Per-evaluation state. reset() clears it, and matched() and failed() mark the node as
	 * evaluated.
	 */
	private boolean  nodeEvaluated = false;
	private short    nodeSymn = 0;
	
	// Log4j initialization
	protected static final Logger log = Logger.getLogger(RuleNode.class);
	
	/**
	 * Function - RuleNode
	 * Purpose  - Constructor 
	 * 
	 * @param matchColumnName
	 * @param matchTypeCode
	 * @param antiMatchInd
	 * @param segmentMatchesAllInd
	 * @param segmentMatchValue
	 * @param rule
	 * @param ruleNodeNum
	 * @param isSubTypeMatch
	 * @param matchColumnDepth 
	 * @param nullMatchInd
	 * @param segMatchFull
	 */
	public RuleNode(String matchColumnName, short matchTypeCode, boolean antiMatchInd, boolean segmentMatchesAllInd, String segmentMatchValue, Rule rule, short ruleNodeNum, boolean isSubTypeMatch, int matchColumnDepth, int nullMatchInd, boolean segMatchFull) {
		this.matchColumnName = matchColumnName;
		this.matchColumnDepth = matchColumnDepth;
		this.matchTypeCode = matchTypeCode;
		this.antiMatchInd = antiMatchInd;
		this.segmentMatchesAllInd = segmentMatchesAllInd;
		this.nullMatchInd = nullMatchInd;
		this.segMatchFull = segMatchFull;
		this.subTypeMatchFlag = isSubTypeMatch;
		// The raw value is kept for equals, so "" and null stay distinct there even though neither
		// produces segments.
		this.originalSegmentMatchValue = segmentMatchValue;
		// A null or empty value leaves numberOfSegments at 0 and both segment arrays null, because
		// gatherSegments requires a non-empty string. Reassigning the parameter only changes the
		// local copy.
		if (segmentMatchValue != null) {
			if (segmentMatchValue.length() == 0) {
				segmentMatchValue = null;
			} else {
				// gatherSegments fills segmentMatchValue and segmentLength itself.
				numberOfSegments = gatherSegments(segmentMatchValue);
			}
		}
		matchColumnId = 0;
		ruleNodeNumber = ruleNodeNum;
		backRuleList.add(rule);
	}

	public RuleNode(LinkedList nodes, Rule rule , short ruleNodeNum, String matchLevel, String  matchPurpose, String adjustWeight) {
		matchColumnName = null;
		matchColumnId = 0;
		matchTypeCode = SSA_MATCH;
		antiMatchInd = false;
		segmentMatchValue = null;
		segmentLength = null;
		ruleNodeNumber = ruleNodeNum;
		ssaMatchLevel = matchLevel;
		ssaMatchPurpose = matchPurpose;
		ssaAdjustWeight = adjustWeight;
		// The caller's list is kept by reference, so later changes to it show in equals, dumplist
		// and validate.
		ssaNodeList = nodes;
		backRuleList.add(rule);
	}

	/**
	 * Function - addRule
	 * Purpose  - Add the rule
	 * 
	 * @param rule
	 */
	public final void addRule(Rule rule) {
		backRuleList.add(rule);
	}

	/**
	 * Function - getRuleNodeNumber
	 * Purpose  - getter: Get Number of the rule node
	 * 
	 * @return
	 */
	public final int getRuleNodeNumber() {
		return ruleNodeNumber;
	}

	/**
	 * Function - getNumberOfRulesForNode
	 * Purpose  - getter: Get number of rules 
	 * @return
	 */
	public final int getNumberOfRulesForNode() {
		return numberOfRules;
	}

	/**
	 * Function - getRuleNumber
	 * Purpose  - getter: Get rule number
	 * 
	 * @param num
	 * @return
	 */
	public final int getRuleNumber(int num) {
		return backRuleArray[num].getRuleNumber();
	}

	/**
	 * Function - getType
	 * Purpose  - getter: Get type code 
	 * @return
	 */
	public final int getType() {
		return matchTypeCode;
	}

	/**
	 * Function - getMatchColumnName
	 * Purpose  - getter: Get match column name 
	 * @return
	 */
	public final String getMatchColumnName() {
		return matchColumnName;
	}

	/**
	 * Function - getMatchColumnDepth
	 * Purpose - getter: Get match column depth
	 * @return
	 */
	public final int getMatchColumnDepth() {
		return matchColumnDepth;
	}	

	/**
	 * Function - getMatchColumnId
	 * Purpose  - getter: Get match column ID
	 * @return
	 */
	public final short getMatchColumnId() {
		return matchColumnId;
	}

	/**
	 * Function - getNumberofSegments
	 * Purpose  - Get known segments
	 * @return
	 */
	public final short getNumberofSegments() {
		return numberOfSegments;
	}

	/**
	 * Function - getMatchSegmentValues
	 * Purpose  - Get the known segments values
	 * @return
	 */
	public final String[] getMatchSegmentValues() {
		return segmentMatchValue;
	}

	/**
	 * Function - getMatchSegmentLengths
	 * Purpose  - Get the lengths of the known segments values
	 * @return
	 */
	public final short[] getMatchSegmentLengths() {
		return segmentLength;
	}

	/**
	 * Function - getAntiMatchInd
	 * Purpose  - getter: Get the anti match indicator
	 * @return
	 */
	public final boolean getAntiMatchInd() {
		return antiMatchInd;
	}

	/**
	 * Function - getNullMatchInd
	 * Purpose  - getter:Get the null match indicator
	 * @return
	 */
	public final int getNullMatchInd() {
		return nullMatchInd;
	}

	/**
	 * Function - isSegMatchFull
	 * Purpose - getter:Get the segment match full indicator
	 * @return
	 */
	public final boolean isSegMatchFull() {
		return segMatchFull;
	}

	/**
	 * Function - getSubMatchTypeInd
	 * Purpose - getter: Get whether it is a subType Match or not
	 * @return
	 */
	public final boolean getSubMatchTypeInd() {
		return subTypeMatchFlag;
	}

	/**
	 * Function - getSSANodeCount
	 * Purpose  - getter: Get SSANodeCount
	 * @return
	 */
	public final int getSSANodeCount() {
		return ssaNodeCount;
	}

	/**
	 * Function - getSSANodeArray
	 * Purpose - getter: Get getSSANode array
	 * @return
	 */
	public final SSANode[] getSSANodeArray() {
		return ssaNodeArray;
	}

	/**
	 * Function - getSSAMatchLevel
	 * Purpose - getter: Get ssaMatchLevel
	 * @return
	 */
	public final String getSSAMatchLevel() {
		return ssaMatchLevel;
	}

	/**
	 * Function - getSSAMatchPurpose
	 * Purpose - getter: Get ssaMatchPurpose
	 * @return
	 */
	public final String getSSAMatchPurpose() {
		return ssaMatchPurpose;
	}

	/**
	 * Function - getSSAAdjustWeight
	 * Purpose - getter: Get ssa adjusted weight
	 * @return
	 */
	public final String getSSAAdjustWeight() {
		return ssaAdjustWeight;
	}

	/**
	 * Function - equals
	 * Purpose  - compare the object with the fixed type
	 * 
	 * @param matchColumnName
	 * @param matchTypeCode
	 * @param antiMatchInd
	 * @param segmentMatchesAllInd
	 * @param segmentMatchValue
	 * @param isSubTypeMatch
	 * @return
	 */
	public final boolean equals(String matchColumnName, int matchTypeCode, boolean antiMatchInd, boolean segmentMatchesAllInd, String segmentMatchValue, boolean isSubTypeMatch) { 
		// This is an overload, not Object.equals. Column names compare ignoring case, but the
		// segment value must equal the raw string exactly, so "'A','B'" and "'A', 'B'" differ.
		// matchColumnName must not be null.
		if(antiMatchInd != this.antiMatchInd)
			return false;
		if(segmentMatchesAllInd != this.segmentMatchesAllInd)
			return false;
		if(matchTypeCode != this.matchTypeCode)
			return false;
		if(isSubTypeMatch != this.subTypeMatchFlag)
			return false;
		if(matchColumnName.equalsIgnoreCase(this.matchColumnName) == false)
			return false;
		
		if(segmentMatchValue == null){
			if(this.originalSegmentMatchValue != null)
				return false;
		}else{
			if(segmentMatchValue.equals(this.originalSegmentMatchValue) == false)
				return false;
		}
				
		return true;
	}

	/**
	 * Both lists must hold equal SSANodes in the same order. A non-SSA node returns false before
	 * its null list is read.
	 */
	public final boolean equals(LinkedList ssaNodeList) {
		Iterator it1, it2;
		SSANode ssaNode1, ssaNode2;

		if(SSA_MATCH != this.matchTypeCode)
			return false;

		if(ssaNodeList.size() != this.ssaNodeList.size())
			return false;

		it1 = ssaNodeList.iterator();
		it2 = this.ssaNodeList.iterator();
		while(it1.hasNext()) {
			ssaNode1 = (SSANode) it1.next();
			ssaNode2 = (SSANode) it2.next();

			if(ssaNode1.equals(ssaNode2) == false)
				return false;
		}

		return true;
	}

	/**
	 * Function - toString
	 * Purpose - Overwite the toString function
	 */
	@Override
	public final String toString() {
		int i;
		String stemp;
		// The segment cases print numberOfSegments values, and none when the value was null or
		// empty.
		switch (matchTypeCode) {
		case SEG_MATCH_SUBTYPE:
			stemp = "\tNode Num :"
				+ ruleNodeNumber
				+ " Segment Match(SUBTYPE), Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Segment Value/s:";
			for (i = 0; i < numberOfSegments; i++) {
				if (i > 0)
					stemp = stemp + ",";
				stemp = stemp + "'" + segmentMatchValue[i] + "'";
			}
			return stemp;
			
		case SEG_MATCH_ALL_SUBTYPE:
			stemp = "\tNode Num :"
				+ ruleNodeNumber
				+ " Segment Matches ALL(SUBTYPE), Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Segment Value/s:";
			for (i = 0; i < numberOfSegments; i++) {
				if (i > 0)
					stemp = stemp + ",";
				stemp = stemp + "'" + segmentMatchValue[i] + "'";
			}
			return stemp;

		case NULL_TO_NULL_MATCH_SUBTYPE:
			return "\tNode Num :"
				+ ruleNodeNumber
				+ " Match Null to Null(SUBTYPE), Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Anti Match Ind:"
				+ antiMatchInd;
		case NULL_TO_NON_NULL_MATCH_SUBTYPE:
			return "\tNode Num :"
				+ ruleNodeNumber
				+ " Match Null to Non Null(SUBTYPE), Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Anti Match Ind:"
				+ antiMatchInd;
			
		case EXACT_MATCH_SUBTYPE:
			return "\tNode Num :"
			+ ruleNodeNumber
			+ " Exact Match(SUBTYPE), Match Column:'"
			+ matchColumnName
			+ "' Match Column Id:"
			+ matchColumnId
			+ " Anti Match Ind:"
			+ antiMatchInd;
						
		case SEG_MATCH:
			stemp = "\tNode Num :"
				+ ruleNodeNumber
				+ " Segment Match, Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Segment Value/s:";
			for (i = 0; i < numberOfSegments; i++) {
				if (i > 0)
					stemp = stemp + ",";
				stemp = stemp + "'" + segmentMatchValue[i] + "'";
			}
			return stemp;

		case SEG_MATCH_ALL:
			stemp = "\tNode Num :"
				+ ruleNodeNumber
				+ " Segment Matches ALL, Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Segment Value/s:";
			for (i = 0; i < numberOfSegments; i++) {
				if (i > 0)
					stemp = stemp + ",";
				stemp = stemp + "'" + segmentMatchValue[i] + "'";
			}
			return stemp;

		case NULL_TO_NULL_MATCH:
			return "\tNode Num :"
				+ ruleNodeNumber
				+ " Match Null to Null, Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Anti Match Ind:"
				+ antiMatchInd;
		case NULL_TO_NON_NULL_MATCH:
			return "\tNode Num :"
				+ ruleNodeNumber
				+ " Match Null to Non Null, Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Anti Match Ind:"
				+ antiMatchInd;
		case EXACT_MATCH:
			return "\tNode Num :"
				+ ruleNodeNumber
				+ " Exact Match, Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Anti Match Ind:"
				+ antiMatchInd;

		case SSA_MATCH:
			return "\tNode Num :"
				+ ruleNodeNumber
				+ " SSA Matching on\n"
				+dumplist() 
				+ "\t\tMatch Level:" + ssaMatchLevel
				+ " Match Purpose:" + ssaMatchPurpose
				+ " " + ssaAdjustWeight ;

		default:
			stemp = "\tNode Num :Unknown match type "
				+ ruleNodeNumber
				+ " Match Column:'"
				+ matchColumnName
				+ "' Match Column Id:"
				+ matchColumnId
				+ " Match Type Code :'"
				+ matchTypeCode
				+ "' Anti Match:"
				+ antiMatchInd
				+ " Seg Match All:"
				+ segmentMatchesAllInd
				+ " Segment Value/s:";
			for (i = 0; i < numberOfSegments; i++) {
				if (i > 0)
					stemp = stemp + ",";
				stemp = stemp + "'" + segmentMatchValue[i] + "'";
			}
			return stemp;
		}
	}

	/**
	 * Function - dumplist
	 * Purpose  - To dump the node
	 * 
	 * @return
	 */
	private final String dumplist() {
		Iterator iterator;
		SSANode node;
		String temp = "";
		iterator = ssaNodeList.iterator();
		while(iterator.hasNext()) {
			node = (SSANode) iterator.next();
			temp = temp + "\t\t'" + node.getDataName() + " " + node.getSsaName() +
								"' Column Id:" + node.getId() + "\n" ;
		}
		return temp;
	}

	/**
	 * Function - gatherSegments
	 * Purpose  - Parse and collect the segment list
	 * 
	 * @param segString
	 * @return
	 */
	private short gatherSegments(String segString) {
		int i;

		// A leading quote means a list of quoted values separated by exactly ",'". For example,
		// "'AB','C'" yields ["AB","C"] with lengths [2,1], while "'AB', 'C'" stops after "AB"
		// because the space breaks the separator.
		if (segString.substring(0, 1).equals("'")) {
			try {
				String str;
				int strStart = 1;
				int strStop = 0;
				numberOfSegments = 0;
				LinkedList segList = new LinkedList();
				while (true) {
					// A missing closing quote makes indexOf return -1 and substring throw. The
					// catch logs it, and a count of 0 is returned with the segment arrays left
					// unfilled.
					strStop = segString.indexOf('\'', strStart);
					str = segString.substring(strStart, strStop);
					segList.add(str);
					numberOfSegments++;
					strStart = segString.indexOf(",'", strStop);
					if (strStart == -1) {
						break;
					}
					strStart = strStart + 2;
				}
				segmentMatchValue = new String[numberOfSegments];
				segList.toArray(segmentMatchValue);
				segmentLength = new short[numberOfSegments];
				for (i = 0; i < numberOfSegments; i++) {
					// The short cast wraps for values longer than 32767 characters.
					segmentLength[i] = (short) segmentMatchValue[i].length();
				}
			} catch (Exception excp) {
				log.error("Error in String process", excp);
				excp.printStackTrace();
				numberOfSegments = 0;
			}
			return numberOfSegments;
		} else {
			// Without a leading quote the whole string, commas included, is one segment. For
			// example, "AB,C" gives one segment of length 4.
			segmentMatchValue = new String[1];
			segmentLength = new short[1];
			segmentMatchValue[0] = segString;
			segmentLength[0] = (short) segString.length();
			return 1;
		}
	}

	/**
	 * Function - validate
	 * Purpose  - Validate the nodes
	 * 
	 * @param mmeta
	 * @return
	 */
	public final boolean validate(SSAMeta mmeta) {

		int i;

		// Rebuilds the owner array from backRuleList on each call, so rules added after an earlier
		// validate are picked up.
		numberOfRules = (short) backRuleList.size();
		backRuleArray = new Rule[numberOfRules];
		backRuleArray = (Rule[]) backRuleList.toArray(backRuleArray);

		if (matchTypeCode < SSA_MATCH) {
			// -1 means the metadata does not know the column. The node then reports failure and
			// keeps id -1.
			matchColumnId = mmeta.getColumnId(matchColumnName);
			if (matchColumnId == -1) {
				log.error("Could not Validate Match Colum:'" + matchColumnName + "'");
				return false;
			}
		} else {
			ssaNodeCount = (short) ssaNodeList.size();
			ssaNodeArray = new SSANode[ssaNodeCount];
			ssaNodeArray = (SSANode[]) ssaNodeList.toArray(ssaNodeArray);

			// Stops at the first unknown SSA column, so earlier SSANodes have already received
			// their ids when false is returned.
			for(i = 0; i < ssaNodeCount; i++) {
				int id = mmeta.getColumnId(ssaNodeArray[i].getDataName());
				if (id == -1) {
					log.error("Could not Validate Match Colum:'" + ssaNodeArray[i].getDataName() + "'");
					return false;
				}

				ssaNodeArray[i].addid(id);
			}
		}

		return true;
	}

	/**
	 * Function - hasNodeBeenEvaluated
	 * Purpose - get the result if the node is Evaluated
	 * @return
	 */
	public final boolean hasNodeBeenEvaluated() {
		return nodeEvaluated;
	}

	/**
	 * Function - reset
	 * Purpose  - To reset the variables
	 */
	public final void reset() {
		nodeMatched = false;
		nodeSymn = 0;
		nodeEvaluated = false;
	}

	/**
	 * Function - matched
	 * Purpose  - Set the variables values
	 * @param symn
	 */
	public final void matched(short symn) {
		nodeMatched = true;
		nodeSymn = symn;
		nodeEvaluated = true;
	}

	/**
	 * Function - failed
	 * Purpose  - Set the variables values 
	 */
	public final void failed() {
		// nodeSymn keeps its previous value here; only reset() or matched() change it.
		nodeMatched = false;
		nodeEvaluated = true;
	}

	/**
	 * Function - getAsym
	 * Purpose - getter: Get asymetric value
	 * @return
	 */
	public final short getAsym() {
		return nodeSymn;
	}

	/**
	 * Function - hasNodeMatched
	 * Purpose - Get the match value
	 * 
	 * @return
	 */
	public final boolean hasNodeMatched() {
		return nodeMatched;
	}

	/** 
	 * Function - compareTo
	 * Purpose  - For sorting rule nodes
	 * 
	 * @param mRuleB The object that to be compared with
	 */
	
	public int compareTo(Object mRuleB) {
		RuleNode ruleNode1;
		
		// An argument that is not a RuleNode throws ClassCastException.
		ruleNode1 = (RuleNode) mRuleB;
		
		//if neither of them is SSA, sort by column depth, then by match type
		if(matchTypeCode != SSA_MATCH && ruleNode1.matchTypeCode != SSA_MATCH) {
		
			//node types are sorted based on the column depth, and since that is same
			//for the same columns, the match types are used to sort within columns.
	
			if (matchColumnDepth < ruleNode1.matchColumnDepth) {
				return -1;
			} else if (matchColumnDepth > ruleNode1.matchColumnDepth) {
				return 1;
			} 

			if (matchTypeCode < ruleNode1.matchTypeCode) {
				return -1;
			} else if (matchTypeCode > ruleNode1.matchTypeCode) {
				return 1;
			}
			
			// Nodes on different columns with equal depth and type compare as equal. Their
			// relative order then comes from the stable sort in Rule.validate().
			return 0;
		}

		//at least one of them is SSA; both SSA are equal
		if(matchTypeCode == ruleNode1.matchTypeCode) {
			return 0;
		}

		//if this one is SSA, then it is bigger else it is smaller
		if(matchTypeCode == SSA_MATCH) {
			return 1;
		} else {
			return -1;
		}
	}
}
