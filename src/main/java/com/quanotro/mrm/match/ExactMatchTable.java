package com.quanotro.mrm.match;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *  This Class gives a description of how each table intersects
 *  with other tables.   The class doesn't store these relationships -
 *  it is a single linear entry into the list which is maintained
 *  by the ExactMatchTableList.   When a rule is determined, it will appear
 *  as a RuleNode in the HashMap for each column.
 */
public class ExactMatchTable implements java.lang.Comparable {

	private String tableName;
	private int depth;
	
	private HashMap ruleNodeMap = new HashMap(10);
	private String parentTable		= null;
	private String  joinColName		= null;
	private boolean isInnerJoin		= false;
	private boolean hasBeenMergedTo = false;
	private boolean inUse = true;

    protected static final Logger log = Logger.getLogger(ExactMatchTable.class);

	
	/**
	 * A table starts with the rule node of one column.
	 */
	public ExactMatchTable(String tableName, int     colDepth,
				String  colName, RuleNode ruleNode) {
		this.tableName = tableName;
		depth = colDepth;
		this.ruleNodeMap.put(colName, ruleNode);
	}
	
	
	/**
	 * A column that is already present has its rule node replaced.
	 */
	final public void addColumn (String colName, RuleNode ruleNode) {
		ruleNodeMap.put(colName, ruleNode);
	}

	/**
	 * Returns the live map, so changes made by the caller change this table.
	 */
	final public HashMap getRuleNodeMap() {
		return ruleNodeMap;
	}

	final public int getDepth() {
		return depth;		
	}

	final public String getParentTable() {
		return parentTable;
	}

	final public String getTableName() {
		return tableName;
	}
	
	final public String getJoinColName() {
		return joinColName;
	}

	final public boolean hasBeenMergedTo() {
		return hasBeenMergedTo;
	}

	final public boolean isInUse() {
		return inUse;
	}

	final public boolean isInnerJoin() {
		return isInnerJoin;
	}

	/**
	 * Entries with the same column name take the other table's rule node. The other table keeps
	 * its own map but is then marked out of use.
	 */
	final public void merge(ExactMatchTable mTable) {
		// cycle through the other table and add the entries to me,
		// then mark the other table as no longer in use.

		RuleNode rNode;
		String col;

		Set entries = mTable.ruleNodeMap.entrySet();
		Iterator ruleIt = entries.iterator();
		while (ruleIt.hasNext()) {
			Map.Entry entry = (Map.Entry) ruleIt.next();
			rNode = (RuleNode) entry.getValue();		
			col   = (String)   entry.getKey();
			ruleNodeMap.put(col, rNode);
		}
		hasBeenMergedTo = true;
		mTable.inUse = false;
	}


	public void addJoin(String parentTable, String  joinColName, boolean isInnerJoin) {
		this.parentTable   = parentTable;
		this.joinColName   = joinColName;
		this.isInnerJoin   = isInnerJoin;

	}

	/**
	 * Ordering is by depth alone, so an ascending sort puts shallower tables first. Tables of
	 * equal depth compare as 0 even when their names differ.
	 */
	public int compareTo(Object matchTable) {
		ExactMatchTable oTable = (ExactMatchTable)matchTable;
		if (this.depth == oTable.depth)
			return 0;
		else if (this.depth < oTable.depth)
			return -1;
		else
			return 1;
	}

	
}// end of class ExactMatchTable
