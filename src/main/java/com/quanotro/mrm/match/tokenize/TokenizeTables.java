package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/** 
 * Class to store all the table data. 
 * This is used by Tokenize Classes to store all the table related data as well as getting these from the database. 
 * <p/>
 * At the end pull out the required data into internal data structures which should have no overhead to access. 
 */

public class TokenizeTables {
	protected static final Logger log = Logger.getLogger(TokenizeTables.class);
	// allTables stores the Hashmap object which can be used to get the TableStructure object for the particular table.
	private LinkedHashMap<String,TokenizeTableStructure> allTables  = new  LinkedHashMap<String,TokenizeTableStructure>(10);
	// The Base table name.
	private String baseTable;
	// The total number of tables in this mapping
	private short totalTableCount = 0;
	// Number of columns for each table
	private short [] numOfCols;
	// Number of columns in the database for each table which may be used for generating rowid data.
	private short [] numOfPhysicalCols;
	//Array of table dependencies.. 
	// table n depends on table m where t[n][m] == true and n > m
	private boolean [][] dependencyList;
	
	// Internal flag to indicate process run.
	private boolean processDone = false;
	// allTablesArray : a structure for maintaining a static copy of the table data for easy reference
	private TokenizeTableStructure[] allTablesArray;
	// childPtrArray stores the table index number for all the children of the particular table.
	//  allTablesArray[6] has 2 children. allTablesArray[3], allTablesArray[5].
	// childPtrArray [6][0] = 3 like data is stored here.
	private int [][] childPtrArray;
	// Parent's of the particular table
	private int[] parentTablePtr;
	// Key column pointer of the parent for each table
	private int[] parentKeyColumnPtr;
	private ConnectionData cd;	
	/** 
	 * Method to store the base table information..
	 * Base table can be either a Business Object or a Table derived from the schema.
	 * @param startTable
	 */
	public TokenizeTables(String startTable,ConnectionData connData) throws SipException{
		// The base table is registered first, so prepare starts from it and gives it table number
		// 0.
		this.cd = connData;
		this.baseTable = startTable ;
		// We will need the Metadata for the passed table
		TokenizeTableStructure temp = new TokenizeTableStructure(baseTable,cd);
		// We will need to store the data.
		allTables.put(baseTable,temp) ;
	}
	
	/*
	 * addTableData(TableName,LogicalColumnName,PhysicalColumnName) - method to add structures to the table.
	 */
	public void addTableData(String tName,String logicalCol,String physicalCol) throws SipException {
		// A known table gets the column appended to it; an unknown table is created with this
		// column as its first.
		TokenizeTableStructure temp = allTables.get(tName);
		if (temp == null) { // Create is required
			temp = new TokenizeTableStructure(tName,logicalCol,physicalCol,cd);
			allTables.put(tName,temp);
		}
		else
			temp.addColumn(logicalCol,physicalCol);
	}

	/*
	 * createParent (parentName, childName, parentCol, childCol, check_child_ind) - method to associate a parent weith a child
	 */	
	public void createParent(String parentName,String childName,String parentCol,
			 String childCol,boolean check_child_ind) throws SipException {
		// Either side that is not yet registered is created with metadata only, and then the child
		// is linked under the parent.
		TokenizeTableStructure parent = getTS (parentName) ;
		if (parent == null ) {
			parent = new TokenizeTableStructure(parentName,cd);
			allTables.put(parentName,parent) ;
		} 
		
		TokenizeTableStructure child = getTS(childName) ;
		if (child == null ) {
			child = new TokenizeTableStructure(childName,cd);
			allTables.put(childName, child) ;
		}	
		parent.addChild(childName,child,parentCol,childCol,check_child_ind);	
	}
	
	/*
	 * createParent (parentName, childName) - method to associate a table with another table
	 */
	public void createParent(String parentName,String childName) throws SipException {
		// This form only registers the two tables and links nothing, so prepare will not number
		// the child unless another call links it.
		TokenizeTableStructure parent = getTS (parentName) ;
		if (parent == null ) {
			parent = new TokenizeTableStructure(parentName,cd);
			allTables.put(parentName,parent) ;
		} // Need not worry about the else, won't add the chiled or populate the data.
		TokenizeTableStructure child = getTS(childName) ;
		if (child == null ) {
			child = new TokenizeTableStructure(childName,cd);
			allTables.put(childName, child) ;
		}
	} 

	/*
	 * processTables - method to start the processing of the all the tables
	 */	
	public void processTables() throws SipException{
		// A second call returns at once, so the arrays and numbering are built only once; the flag
		// is set before any of the work.
		if (processDone == true)	
			return;
		// for every table m for every table N : if table m is a parent of table n;
		processDone = true;
		log.debug ("Number of tables is " + allTables.size() );
		// These arrays are sized by every registered table, but prepare numbers only the tables
		// reachable from the base table through child links. Unreached slots stay null, and
		// totalTableCount can be smaller than allTables.size().
		allTablesArray = new TokenizeTableStructure [ allTables.size()];
		// Child pointer array
		childPtrArray = new int [allTables.size()][allTables.size()];
		// Dependency List
		dependencyList = new boolean [allTables.size()][allTables.size()];
		// Must run before the loops below, because it fills allTablesArray and totalTableCount in
		// depth-first order.
		prepare (baseTable);
		// Get number of Logical and physical columns
		numOfCols = new short [totalTableCount];
		numOfPhysicalCols = new short [totalTableCount];
		for (int tab=0;tab < totalTableCount;tab++ ) { 
			numOfCols[tab] = allTablesArray [tab].getNumOfLogicalColumns();
			numOfPhysicalCols[tab] = allTablesArray[tab].getNumOfPhysicalColumns() ;
			for ( int cols = 0; cols<numOfCols[tab];cols++ )
				{
				 log.debug ( tab + ":" + cols + ": Logical Column Name " + allTablesArray[tab].getLogicalColumnName(cols));
				}
			
		}
		// Populate the child pointer array.
		for (int tab=0; tab < totalTableCount;tab++ ) {
			int noc = allTablesArray[tab].getNumOfChildren();
			for ( int cPtr = 0;cPtr < noc;cPtr++ ) {
				for ( int tPtr=0;tPtr<totalTableCount ;tPtr++ ) {
					// Maps child slot cPtr to that child's table number. Prepare numbered every
					// child by this same name, so a match is found.
					if (allTablesArray[tPtr].getTableName().equals(allTablesArray[tab].getChildName(cPtr)))
						 {
						 	log.debug ( "Table " + allTablesArray[tab].getTableName() + 
										" has child " + allTablesArray[tab].getChildName(cPtr) );
							childPtrArray[tab][cPtr] = tPtr ;
						 }
				}
			}
		}
		// Now the table pointer
		parentTablePtr = new int [totalTableCount];
		for ( int tab = 0;tab <totalTableCount;tab++ ) {
			// Tables that are not children keep parentTablePtr 0, which is also the base table's
			// number.
			if (allTablesArray[tab].isChild() == true ) {
				for ( int tPtr=0;tPtr<totalTableCount ;tPtr++ ) {
					if ( allTablesArray[tab].getParentName().equals(allTablesArray[tPtr].getTableName()) ) 
						{
							parentTablePtr[tab] = tPtr ;
							log.debug ( "Table is " + 
											allTablesArray[tab].getTableName() + 
											" Parent is " + 
											allTablesArray[tPtr].getTableName() + 
											" ptr is " + 
											tPtr);
							break;
						}
				}
			}
		}
		// Dependency table for every table. for table m, wich table does it depend on..
		for ( int taba = 0;taba< totalTableCount;taba++ ) {
			for ( int tabb = 0;tabb<totalTableCount;tabb++ ) {
				if ( taba == tabb )
					dependencyList[taba][tabb] = true ; // Always true
				else 
					dependencyList[taba][tabb] = false; // Initialize the array to false
			}
		}

		// Each table has only one parent, though a parent can have many children.
		for ( int tab = 2;tab< totalTableCount;tab++ ) {
			for ( int  taba = 1;taba<tab;taba++ ) {
				if ( parentTablePtr[tab] == taba ) // Found the parent of the particular table...	
					{ 
						dependencyList[tab][taba] = true ;
						// Now for all the elements in Column taba, those rows marked as true are also 
						// to be marked as true for this row.
						for (int i=0;i<taba;i++) // Move down the row
							dependencyList[tab][i] = dependencyList[taba][i] ;
						break; // Found the parent, no need to go through other columns.
					}
			}
		}
		log.debug ("Dependency Graph between tables");
		// One log line per table row, with .T. or .F. for each column.
		for ( int tab = 0;tab < totalTableCount;tab++ ) {
			StringBuffer sb = new StringBuffer(50);
			for (int j = 0;j<totalTableCount ;j++ ) {
				if ( dependencyList[tab][j] == true )
					sb.append(".T.");
				else 
					sb.append(".F.");
			}
			log.debug ( sb.toString());
		}
		log.debug("details:"+allTables.get(baseTable).toString());
	}

	/**
	 * Depth-first pre-order numbering: a table takes the next number before its children do, so a
	 * child's number is always above its parent's. Throws SIP-16138 when a linked name was never
	 * registered.
	 */
	public void prepare(String tableName) throws SipException {
		TokenizeTableStructure current = allTables.get(tableName);
		if (current == null)
			throw new SipException ("SIP-16138",tableName,null,null);
		current.setTableNumber(totalTableCount); // Set the number for the table
		allTablesArray[totalTableCount] = current;
		totalTableCount++;
		current.prepare();
		int childCount = current.getNumOfChildren();  // How many children I have
		for ( int i=0;i<childCount ;i++ ) 
			prepare(current.getChildName(i));
	}
	/*
	 * getNumOfTables - method to return the number of tables
	 */	
	public final int getNumOfTables() {
		return totalTableCount;
	}
	/*
	 * getNumOfPhysicalColumns - method to get the number of physical columns for the tables.
	 */		
	public final short[] getNumOfPhysicalColumns() {
		// Returns the internal array itself, so changes by the caller show through here. It is
		// null until processTables has run.
		return numOfPhysicalCols;
	}
	
	/*
	 * getNumOfColumns - method to get the number of logical columns for the tables.
	 */	
	public final short[] getNumOfColumns() {
		return numOfCols;
	}
	
 	/*
 	 * getTableColumnMetaId(table, column)
 	 */
	public final int getTableColumnMetaId(int table,int column) {
		// All index-based getters take the number given by prepare and need processTables to have
		// run first.
		return allTablesArray[table].getMetaColumnId(column);
	}
	
	/*
	 * getTableColumnName(table, column)
	 */
	public final String getTableColumnName(int table,int column) {
		return allTablesArray[table].getPhysicalColumnName(column);
	}
	
	/*
	 * getTableColumnLogicalName(table, column)
	 */
	public final String getTableColumnLogicalName(int table,int column) {
		return allTablesArray[table].getLogicalColumnName(column);
	}
	
	/*
	 * getTableColumnSameAsPhysicalColumnNumber(table, col)
	 */
	public final short getTableColumnSameAsPhysicalColumnNumber(short table,short col) {
		return allTablesArray[table].getSameAsPhysicalColumnNumber(col);
	}
	
	/*
 	 * getTableRowidColNum(table) - method to return the row id column number. used in selects.
 	 */
	public final int getTableRowidColNum(int table) {
		return allTablesArray[table].getRowidColNum();
	}

	
	/*
	 * public final String getTableParentName(int);
	 */
	public final String getTableParentName(int tableIndex) {
		return allTablesArray[tableIndex].getParentName();
	}
	
	/*
	 * Returns the parent table pointer
	 */
	public final int getTableParentPtr(int tableIndex) {
		return parentTablePtr[tableIndex];
	}

	
	/*
	 * getTableChildOrderColNum(table) - method to return the child order column number. Used in selects
	 */
	public final int getTableChildOrderColNum(int table) {
		return allTablesArray[table].getChildOrderColNum();
	}

	
	/*
	 * getTableChildOrderCol(tableIndex)
	 */
	public final String getTableChildOrderCol(int tableIndex) {
		return allTablesArray[tableIndex].getChildOrderCol();
	}

	/*
	 * getNumberOfChildren(table)
	 */
	public final int getNumberOfChildren(int tabIndx) {
		return allTablesArray[tabIndx].getNumberOfChildren();
	}
	/*
	 * getTableParentKeyColumnPtr(table)
	 */
	public final int getTableParentKeyColumnPtr(int tabIndx) {
		return parentKeyColumnPtr[tabIndx] ;
	}
	/*
	 * public final boolean[][] getDependencyArray()
	 */
	public final boolean[][] getDependencyArray() {
		// Live array indexed [table][table it depends on] by table number.
		return dependencyList ;
	}
	/*
	 * getChildPtrArray(tabIndx)
	 */
	public final int[] getChildPtrArray(int tabIndx) {
		// The row is allTables.size() long; only the first getNumOfChildren entries are
		// meaningful, and the rest stay 0.
		return childPtrArray[tabIndx];
	}
	/*
	 * public final int getChildTableNumber(int tabIndx,int childIndx)
	 */
	public final int getChildTableNumber(int tabIndx,int childIndx) {
		return childPtrArray[tabIndx][childIndx] ;  // The value contains the table index value
	}
	/*
	 * getInternalTableNumber (table)
	 */
	public final int getInternalTableNumber(int table) {
		return allTablesArray[table].getInternalTableNumber();
	}
	/*
	 * isChildOfBO(tableIndex)
	 */
	public final boolean isChildOfBO(int tableIndex) {
		return allTablesArray[tableIndex].isChildOfBO();
	}
	
	public final boolean isInnerJoin(String tableName) {
		// The name must be registered, since getTS gives null for an unknown one and this call
		// dereferences it.
		TokenizeTableStructure temp = getTS(tableName);
		return temp.isInnerJoin();
	}
	
	/*
	 * isInnerJoin(tableIndex)
	 */
	public final boolean isInnerJoin(int tableIndex) {
		return allTablesArray[tableIndex].isInnerJoin();
	}

	/*
	 * getDepth(tableIndex) - method to get the depth of the particular index
	 */
	public final int getDepth(int tableIndex) {
		return allTablesArray[tableIndex].getDepth();
	}
	
	/*
	 * getDepth(table) - method to get the depth of the table
	 */
	public final int getDepth(String table) {
		TokenizeTableStructure temp = getTS(table);
		return temp.getDepth();
	}


	/*
	 * getNumberOfFields(tableIndex)
	 */
	public final int getNumberOfFields(int tableIndex) {
		return allTablesArray[tableIndex].getNumberOfFields();
	}

	/*
	 * toString
	 */
	public final String toString() {
		return allTables.get(baseTable).toString();
	}
	/*
	 * getSelect(tableName)
	 */
	public final String getSelect(String tableName) {
		TokenizeTableStructure temp = getTS(tableName);
		return temp.getSelect();
	}
	/*
	 * getParent(tableName)
	 */
	public final String getParent(String tableName) {
		TokenizeTableStructure temp = getTS(tableName);
		return temp.getParentName();
	}	
	
	/*
	 * hasOrderBy(tableName)
	 */
	public final boolean hasOrderBy(String tableName) {
		TokenizeTableStructure temp = getTS(tableName);
		// An unknown name answers true here, unlike the other name-based lookups.
		if (temp == null)// For the Rowid table, we don't have an entry
			return true;
		return temp.hasOrderBy();
	}

	/*
	 * getOrderBy(tableName)
	 */
	public final String getOrderBy(String tableName) {
		TokenizeTableStructure temp = getTS(tableName);
		return temp.getOrderBy();
	}
	/*
	 * getSelect()
	 */
	public final String getSelect() {  // For Base Table.
		// Base-table shortcuts for the name-based getSelect and getOrderBy.
		return getSelect(baseTable) ;
	}
	/*
	 * getOrderBy()
	 */
	public final String getOrderBy() { // For Base Table
		return getOrderBy(baseTable) ;
	}
	/*
	 * getSelect(tableIndex)
	 */
	public final String getSelect(int tableIndex) {  // For  Table
		return allTablesArray[tableIndex].getSelect() ;
	}
	
	/*
	 * getWhere(tableIndex)
	 */
	public final String getWhere(int tableIndex) {
		return allTablesArray[tableIndex].getWhere();
	}
	/*
	 * getOrderBy(tableIndx)
	 */
	public final String getOrderBy(int tableIndx) { // For Index Tables.
		return allTablesArray[tableIndx].getOrderBy() ;
	}
	
	/*
	 * getTableName(tableIndx)
	 */
	public final String getTableName(int tableIndx) {
		return allTablesArray[tableIndx].getTableName();
	}

	/*
	 * getTS (tName)
	 */
	private final TokenizeTableStructure getTS(String tName) {
		return allTables.get(tName);
	}
}
