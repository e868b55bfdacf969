package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Contains in a format independent way the information needed to build
 * a SELECT * WHERE ORDER BY statement.
 *
 * Columns are broken down in lists of logical and physical columns.
 * Physical columns are the columns in the DB, and the same physical column
 * may actually map to multiple logical columns.
 *
 * Logical columns which are always a superset map to physical columns.
 *
 */
public class TokenizeTableStructure {
    protected static final Logger log = Logger.getLogger(TokenizeTableStructure.class);
    // Table Name
    private String tableName;
    // Internal table number
    private int tableNumber;
    // How many tables to get to the top
    private int depth;
    // Parent table, null for the top table
    private TokenizeTableStructure parentTable = null;
    // List of columns, and the physical columns that the logical columns map to
    private LinkedHashMap<String, ArrayList<String>> columnInfo = new LinkedHashMap<String, ArrayList<String>>(5);
    // List of children by table name
    private LinkedHashMap<String, TokenizeTableStructure> childTables = new LinkedHashMap<String, TokenizeTableStructure>(5);
    /**
     * Each statement is built once and cached. Columns or children added later do not change it.
     */
    private String selectStatement = null;
    private String whereStatement = null;
    private String orderByStatement = null;
    /**
     * Stays ROWID_OBJECT unless the four-argument addChild gives a child column.
     */
    private String childOrderCol = "ROWID_OBJECT";
    private boolean isChild = false;
    // Indicates whether this table is a child of the BO
    private boolean isChildOfBO = false;
    private boolean isDB2 = false;
    private String parentKeyCol = null;
    // False when the child has to be joined with an outer join
    private boolean innerJoin = true;
    // How many physical columns
    private short numOfPhysicalColumns;
    // What are the physical column names
    private String [] physicalColumn;
    // List of only the physical column names that we use
    private ArrayList<String>[] realDBColumnList;
    // If two columns are the same (like the nickName column and the xref column) they
    // are the same, so there is opportunity to optimize.
    private ArrayList<String>[] dbColumnList;

    // How many logical columns
    private short numOfColumns;
    // What are the logical column names
    private String [] allColumn;
    // Keep a list of the same physical columns (say for nick_name which has the same expression as
    // postal_code xref.  Each array index of sameAsPhysicalColumnName will have a the answer.
    private String [] sameAsPhysicalColumnName;
    // Keep a list of the same physical columns (say for nick_name which has the same expression as
    // postal_code xref.  Each array index of sameAsPhysicalColumnNumber will have match the ResultSet
    // number.
    private short [] sameAsPhysicalColumnNumber;
    // Number of child tables
    private int numOfChildren;
    /**
     * Filled by prepare() in the order the children were added.
     */
    private TokenizeTableStructure [] ArrayOfChildren;
    // Row_id_object's column number
    private int rowidColNum=-1;
    // column which is used to order children
    private int childOrderColNum=-1;

    /**
     * Meta column id per logical column
     */
    private int [] metaColumnId;
    // Whether an EXCLUDE_FROM_MATCH filter is added
    private boolean excludeClauseFlag;

    public TokenizeTableStructure(String tName, String logicalCol, String physicalCol,ConnectionData connData) throws SipException {
        createNameAndNumber(tName);
        addColumn(logicalCol, physicalCol);
    }

    public TokenizeTableStructure(String tName,ConnectionData connData) throws SipException {
        createNameAndNumber(tName);
    }

    /**
     * Set's the table name and resets the exclude clause flag.
     *
     * @param tName
     * @throws SipException
     */
    private final void createNameAndNumber(String tName) throws SipException  {
        tableName=tName;
        excludeClauseFlag=false;
    }

    public final void setTableNumber(int tabNum) {
        this.tableNumber=tabNum;
    }

    /**
     * Maps a logical column to a physical column, ignoring duplicates
     */
    public final void addColumn(String logicalCol, String physicalCol) {
        // Logical columns keep insertion order, and that order fixes their index and their place
        // in the select. A physical column already listed for the same logical column is ignored.
        ArrayList<String> temp = columnInfo.get(logicalCol);
        if (temp==null) {
            temp=new ArrayList<String>();
            temp.add(physicalCol);
            columnInfo.put(logicalCol, temp);
        } else if (!temp.contains(physicalCol))
        {
            temp.add(physicalCol);
        }
    }

    /**
     * Add's a childTable to the list of children
     *
     * @param childName
     * @param child
     * @param parentCol
     * @param childCol
     * @param checkChildInd
     */
    public final void addChild(String childName, TokenizeTableStructure child, String parentCol, String childCol, boolean checkChildInd) {
        // Only the first registration under a name takes effect. A later call leaves the existing
        // child unchanged and does not touch the new child object.
        TokenizeTableStructure temp=childTables.get(childName);
        log.debug(tableName + " to " + childName + " pCol " + parentCol + " cCol " + childCol + " checkChildInd " + checkChildInd);
        if (temp==null) {
            child.childOrderCol=childCol;
            child.parentKeyCol=parentCol;
            child.isChild=true;
            child.parentTable=this;
            // Checking the child indicator requires an outer join
            if (checkChildInd) child.innerJoin=false;
        childTables.put(childName, child);
        log.debug(tableName + " added " + childName + " as a child");
        } else {
            log.debug(tableName + " already had " + childName + " as a child");
        }
    }

    /**
     * Add's a childTable to the list of children
     *
     * @param childName
     * @param child
     */
    public final void addChild(String childName, TokenizeTableStructure child) {
        // This form leaves the child's order column as ROWID_OBJECT and its parent key column
        // null.
        TokenizeTableStructure temp=childTables.get(childName);
        log.debug(tableName + " is parent of " + childName);
        if (temp==null) {
            child.isChild=true;
            child.parentTable=this;
            childTables.put(childName, child);
            log.debug(tableName + " added " + childName + " as a child");
        }
        else
        {
            log.debug(tableName + " already had " + childName + " as a child");
        }
    }

    /**
     * Returns the internal table number set through setTableNumber
     *
     * @return local counter for tableToArray
     */
    public final int getInternalTableNumber() {
        return this.tableNumber;
    }

    /**
     * Produces a SQL SELECT statement for querying the table.  It selects the key
     * columns of the parent chain followed by each distinct physical column.
     */
    public final String getSelect() {
        // Have we already built this statement, if so, return it
        if (selectStatement!=null) return selectStatement;

        // Needs the arrays that prepare() allocates, and fills them only on this first, uncached
        // run.
        Set<Map.Entry<String,ArrayList<String>>> entries = columnInfo.entrySet();
        Iterator<Map.Entry<String,ArrayList<String>>> lIt=entries.iterator();
        short logicalColCount=0;
        short physicalColCount=0;

        // Record the real physical columns used, eliminating two physical columns that are the same
        while (lIt.hasNext()) {
            Map.Entry<String,ArrayList<String>> entry= lIt.next();
            String logicalName=entry.getKey();
            allColumn[logicalColCount]=logicalName;
            dbColumnList[logicalColCount]=entry.getValue();
            // A logical column reuses an earlier physical slot when its physical list matches that
            // slot's list element by element, in the same order. For example, A->[X], B->[Y],
            // C->[X] gives slots 0 and 1, with C mapped to slot 0.
            boolean diff=true;

            for (short j=0; j<physicalColCount; j++) {
                if (dbColumnList[logicalColCount].size()==realDBColumnList[j].size())
                {
                    for (int k=0; k<dbColumnList[logicalColCount].size(); k++)
                    {
                        String v1=dbColumnList[logicalColCount].get(k);
                        String v2=realDBColumnList[j].get(k);
                        // The first differing element decides the comparison. Lists of different
                        // size are never compared.
                        if (!v1.equals(v2)) {
                            diff=true;
                            break;
                        } else {
                            diff=false;
                        }
                    }
                    if (!diff) {
                        sameAsPhysicalColumnName[logicalColCount]=physicalColumn[j];
                        sameAsPhysicalColumnNumber[logicalColCount]=j;
                        break;
                    }
                }
            }

            if (diff) {
                // A new slot is named after the first logical column that uses it, and that name
                // becomes the column alias.
                physicalColumn[physicalColCount]=allColumn[logicalColCount];
                realDBColumnList[physicalColCount]=dbColumnList[logicalColCount];
                sameAsPhysicalColumnName[logicalColCount]=physicalColumn[physicalColCount];
                sameAsPhysicalColumnNumber[logicalColCount]=physicalColCount;
                physicalColCount++;
            }

            // Only logical columns mapped to exactly one physical column can set these. Otherwise
            // they stay -1. The value is a 0-based slot, not a result column.
            if (dbColumnList[logicalColCount].size() == 1) {
                if (dbColumnList[logicalColCount].contains("ROWID_OBJECT")) {
                     rowidColNum=sameAsPhysicalColumnNumber[logicalColCount];
                }
                if (dbColumnList[logicalColCount].contains(childOrderCol)) {
                     childOrderColNum=sameAsPhysicalColumnNumber[logicalColCount];
                }
            }
            logicalColCount++;
        }

        // Set the current physical column count
        numOfPhysicalColumns=physicalColCount;
        for (int j=0; j<this.numOfColumns; j++) {
            log.debug("Table " + this.tableName + " column '" + this.allColumn[j] + "' same as '"
                    + this.sameAsPhysicalColumnName[j]  + "' dbCol " + this.sameAsPhysicalColumnNumber[j]);
        }

        // Build the select statement off the real size of physical columns
        StringBuffer sel=new StringBuffer(500);
        sel.append("Select ");

        TokenizeTableStructure ptable=this;
        // Add the key fields of the entire chain to the select clause
        String keyFieldValues="";
            // Each step prepends, so the outermost ancestor comes first. For example, base, child
            // (C1) and grandchild (C2) give "TABn.ROWID_OBJECT,TABn.C1,TABn.C2" and depth 3.
            String blankOrComma=" ";
            do {
                keyFieldValues="TAB" + tableNumber + "." + ptable.childOrderCol +
                             blankOrComma + keyFieldValues;
                blankOrComma=",";
                // depth is counted only here. It stays 0 until the select is built, and the
                // caching keeps it from being counted twice.
                depth++;
                ptable=ptable.parentTable;
            } while (ptable!=null);
            sel.append(keyFieldValues);

        // The fields follow the key chain, so slot i is result column depth+1+i, as
        // TokenizeTableDetails reads them.
        for (int i=0; i < numOfPhysicalColumns; i++) {
            sel.append(", ");

            // Compute the coalesced value
            sel.append("TAB" + tableNumber + "." + coalesce(physicalColumn[i]));

            // Alias the column with its name
            sel.append(" AS " + physicalColumn[i]);
        }

        // Now add our table name
        sel.append(" FROM " + tableName + " TAB" + tableNumber + " ");

        // Cache the results for future use
        selectStatement=sel.toString();
        return selectStatement;
    }


    /**
     * This is an empty string since the WHERE clause is when we join tables which is at a higher level.
     */
    public final String getWhere() {
        // Have we already built this statement, if so, return it
        if (whereStatement!=null) return whereStatement;
        whereStatement = "";
        return whereStatement;
    }

    /**
     * Adds on the exclude clause.
     * @param blankOrAND
     * @return string
     */
    public String getExcludeClause(String blankOrAND) {
        // Returns "" when there is no filter, so the caller can append the result unconditionally.
        if (hasExcludeClause())
            {
              return blankOrAND + "TAB" + tableNumber + ".EXCLUDE_FROM_MATCH=0 ";
            }
            else
            {
                return "";
            }
    }


    public final boolean hasOrderBy() {
          // True only after getOrderBy or prepare has built and cached the clause.
          if (orderByStatement==null) return false;
          return true;
        }

    public final String getOrderBy() {

        if (orderByStatement!=null) return orderByStatement;

        // Uses the same key chain and order as the select keys, so rows arrive grouped by their
        // ancestors.
        TokenizeTableStructure ptable=this;
        String orderByValues="";
        String blankOrComma=" ";
        do {
            orderByValues="TAB" + tableNumber + "." + ptable.childOrderCol + blankOrComma + orderByValues;

            blankOrComma=",";
            ptable=ptable.parentTable;
        } while (ptable!=null);
        orderByStatement=" ORDER BY " + orderByValues;

        return orderByStatement;

    }

    /**
     * Dumps the Select String, where string and column information
     *
     */
    @Override
    public final String toString() {
        // Builds and caches the statements if they are not built yet, so call it only after
        // prepare().
        StringBuffer temp=new StringBuffer(500);
        temp.append("\n");
        temp.append(getSelect() + "\n");
        temp.append(getWhere() + "\n");
        temp.append(getOrderBy() + "\n");
        temp.append(tableName);

        Set<Map.Entry<String,ArrayList<String>>> entries = columnInfo.entrySet();
        Iterator<Map.Entry<String,ArrayList<String>>> lIt=entries.iterator();
        while (lIt.hasNext()) {
            Map.Entry<String,ArrayList<String>> entry= lIt.next();
            temp.append(" Log: " + entry.getKey() + " Phy: (");
            ArrayList<String> tList=entry.getValue();
            Iterator<String> pIt=tList.iterator();
            while (pIt.hasNext()) {
                temp.append(pIt.next());
            }
            temp.append(")");
        }

        Set<Map.Entry<String,TokenizeTableStructure>> childEntries = childTables.entrySet();
        Iterator<Map.Entry<String,TokenizeTableStructure>> cIt=childEntries.iterator();
        while (cIt.hasNext()) {
            Map.Entry<String,TokenizeTableStructure> entry= cIt.next();
            temp.append("\n" + entry.getValue().tableName);
        }
        temp.append("\n end of children for " + tableName);

        return temp.toString();
    }

    public final short getNumOfLogicalColumns() {
        return numOfColumns;
    }

    public final short getNumOfPhysicalColumns() {
        return numOfPhysicalColumns;

    }

    public final int getNumOfChildren() {
        return numOfChildren;
    }

    public final String getChildName(int indx) {
        return ArrayOfChildren[indx].tableName;
    }

    public final String getPhysicalColumnName(int indx) {
        return physicalColumn[indx];
    }

    public final String getLogicalColumnName(int indx) {
        return allColumn[indx];
    }

    /**
     * Call when we are ready for live data.
     *
     * Allocates the column arrays, builds the statements and collects the children.
     *
     */
    public final void prepare() {

        // The arrays are sized by the logical count, which bounds the physical count because
        // several logical columns can share one slot.
        this.numOfColumns= (short) this.columnInfo.size();
        this.allColumn= new String[this.numOfColumns];
        this.physicalColumn=new String[this.numOfColumns];
        this.sameAsPhysicalColumnName=new String[this.numOfColumns];
        this.sameAsPhysicalColumnNumber=new short[this.numOfColumns];
        this.metaColumnId=new int[this.numOfColumns];

        realDBColumnList=new ArrayList[this.numOfColumns];
        dbColumnList=new ArrayList[this.numOfColumns];
        // getSelect fills the arrays allocated above. A second prepare() reallocates them, but the
        // cached select does not refill them.
        getSelect();
        getWhere();
        getOrderBy();

        // Children keep the order in which they were added.
        numOfChildren=childTables.size();
        ArrayOfChildren=new TokenizeTableStructure[numOfChildren];

        Set<Map.Entry<String,TokenizeTableStructure>> entries = this.childTables.entrySet();
        Iterator<Map.Entry<String,TokenizeTableStructure>> cIt=entries.iterator();
        int i=0;
        while (cIt.hasNext()) {
            Map.Entry<String,TokenizeTableStructure> entry= cIt.next();
            ArrayOfChildren[i]=entry.getValue();
            i++;
        }

    }

    /**
     * Stores the meta column id for the given logical column index
     */
    public final void setMetaColumnId(int indx, int value) {
        // indx is a logical column index, valid only after prepare().
        this.metaColumnId[indx]=value;
    }

    public final int getMetaColumnId(int indx) {
        return metaColumnId[indx];
    }


    public final int getRowidColNum() {
        return this.rowidColNum;
    }

    public final int getChildOrderColNum() {
        return this.childOrderColNum;
    }

    public final String getChildOrderCol() {
        return this.childOrderCol;
    }


    /**
     * Returns the name of the parent table if this is a child
     */
    public final String getParentName() {
        if (parentTable==null) return null;
        return parentTable.tableName;
    }

    /**
     * Returns the name of this table
     */
    public final String getTableName() {
        return tableName;
    }


    /**
     * Returns the column used to link to parent
     */
    public final String getParentKeyCol() {
        return parentKeyCol;
    }

    /**
     * Returns the number of children that are associated with this table
     */
    public final int getNumberOfChildren() {
        return numOfChildren;
    }


    /**
     * Returns the number a column maps to
     * @param col
     */
    public final short getSameAsPhysicalColumnNumber(short col) {
        // Maps a logical column index to its 0-based physical slot.
        return sameAsPhysicalColumnNumber[col];
    }


    /**
     * Returns true if this table is a child of the BO
     */
    public final boolean isChildOfBO() {
        return isChildOfBO;
    }


    /**
     * Returns true if this table is a child
     */
    public final boolean isChild() {
        return isChild;
    }

    /**
     * Returns true if this table has an inner join off of it's parent
     */
    public final boolean isInnerJoin() {
        return innerJoin;
    }

    public final boolean hasExcludeClause()
    {
        return this.excludeClauseFlag;
    }

    /**
     * Returns how many tables linked as parents plus ourself
     */
    public final int getDepth() {
        return depth;
    }

    /**
     * Get the number of fields in the table, which is eqivalent to the number of physical columns.
     */
    public final int getNumberOfFields() {
        return this.numOfPhysicalColumns;
    }


    /**
     * Allows us to turn on isChildOfBO
     * @param ind
     */
    public final void setChildOfBO(boolean ind) {
        isChildOfBO=ind;
    }

    /**
     * Wraps the column in a coalesce for DB2, otherwise returns the column name as is.
     *
     */
    private final String coalesce(String columnName) {
        if(isDB2) {
            return "coalesce(char(" + columnName + "),'')";
        }
        return columnName;
    }

    /**
     * Returns the physical column index of columnName, otherwise throw an error.
     *
     * @param columnName
     * @throws SipException
     */
    public final int getPhysicalColumnNumber(String columnName) throws SipException {
        // A null name means there is no parent column and gives -1. Otherwise only
        // single-physical-column mappings are searched, and the first match's slot is returned.
        if (columnName==null) {
            log.debug("No parent");
            return -1;
        }
        log.debug("looking for " + columnName);
        for (int col=0; col<this.numOfColumns; col++) {
            log.debug("looking at Logical Column " + this.allColumn[col]);
            if (this.dbColumnList[col].size()==1 && dbColumnList[col].contains(columnName))
            {
                log.debug("Found column " + columnName + " index in record is " +col + ", Physical Column " + this.sameAsPhysicalColumnNumber[col]);
                return this.sameAsPhysicalColumnNumber[col];
            }
        }
        // No logical column maps to the given column name
        throw new SipException("SIP-16141", columnName, null, null);
    }

}
