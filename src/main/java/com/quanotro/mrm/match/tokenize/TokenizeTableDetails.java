package com.quanotro.mrm.match.tokenize;

import com.quanotro.common.SipException;
import com.quanotro.mrm.match.SSAData;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Helper class to hold the result set and querySQL information for a given table.
 */
public class TokenizeTableDetails {
    /**
     * Must be non-null and positioned before its first row, because the constructor reads a row at
     * once.
     */
    private ResultSet queryRS = null;
    private String querySql;
    private int tableNumber;
    private int depth;
    private int numberOfFields;
    // A pointer to the array of TokenizeTableDetails to use
    private TokenizeTableDetails[] tabArray;
    /**
     * Sizes currentKey, which holds one key per level of the table chain.
     */
    private int numOfTables;
    // Set once the last record of the result set has been read
    private boolean finishedReadingTable = false;
    private int numOfChildren;
    // An array of pointers to children
    private int[] indexToChildren;
    private StringBuilder[] currentKey;
    protected static final Logger log = Logger.getLogger(TokenizeTableDetails.class);

    public TokenizeTableDetails(String sqlQuery, ResultSet rs,
            int tableNum, int numberOfChildren, int [] childPtr,
            int dep, int noOfFields,
            int noOfTab,
            TokenizeTableDetails [] arrayOfTables) throws SipException {

        tabArray=arrayOfTables;
        numOfTables=noOfTab;
        depth=dep;
        numberOfFields=noOfFields;
        this.querySql=sqlQuery;
        this.queryRS = rs;
        this.tableNumber=tableNum;
        this.numOfChildren=numberOfChildren;
        this.indexToChildren=childPtr;
        // currentKey[i] holds the key of the level-i table in the chain. Index 0 is the base
        // object row id. 14 is only the initial capacity.
        currentKey=new StringBuilder[numOfTables];
        for (int i=0; i < numOfTables; i++) {
            currentKey[i]=new StringBuilder(14);
        }
        // Prime the reading of the first record
        readRecord();
    }


    public final void close() throws SipException {
        try {
            // A null result set is skipped. A SQLException on close is rethrown as SIP-16153 with
            // the query text.
            if (queryRS!=null) queryRS.close();
        } catch (SQLException ex) {
            String [] err={querySql, ex.getLocalizedMessage()};
            throw new SipException("SIP-16153", err, null, ex);
        }
    }

    private void readRecord() throws SipException {
        try {
            // Once the result set runs out, the flag is never cleared, so this table yields no
            // more rows.
            if (!queryRS.next()) {
                finishedReadingTable = true;
            }
        } catch (SQLException ex) {
            String [] err={querySql, ex.getLocalizedMessage()};
            throw new SipException("SIP-16136", err, null, ex);
        }
    }

    private final String getString(int offset)  throws SipException{
        try {
            // The offset is a JDBC column index and starts at 1.
            return queryRS.getString(offset);
        } catch (SQLException ex) {
            String [] err={querySql, String.valueOf(offset), ex.getLocalizedMessage()};
            throw new SipException("SIP-16134", err, null, ex);
        }
    }


    private final void populateStringBuilderFromDB(StringBuilder sb, int offset)  throws SipException{
        try {
            String tempStr = queryRS.getString(offset);
            // The builder is reused. A SQL NULL leaves it empty, so NULL and an empty string read
            // the same.
            sb.setLength(0);
            if (tempStr!=null) {
                sb.append(tempStr);
            }
        } catch (SQLException ex) {
            String [] err={querySql, String.valueOf(offset), ex.getLocalizedMessage()};
            throw new SipException("SIP-16200", err, null, ex);
        }
    }

    private final byte [] getBytes(int offset) throws SipException {

        try {
           return queryRS.getBytes(offset);
        } catch (SQLException ex) {
            String [] err={querySql, String.valueOf(offset), ex.getLocalizedMessage()};
            throw new SipException("SIP-16134", err, null, ex);
        }
    }

    /**
     * pull the fields out and update the SSAData;
     */

    private final void gatherValues(StringBuilder [] currentKey,
                                    SSAData sd) throws SipException
    {

        // We fill the Node up with each field in our array.
        TokenizeNode tn=sd.getNextTokenizeNode(currentKey[0], this.tableNumber, this.numberOfFields);


        // Result columns 1..depth hold the key chain, so field i is at column depth+1+i. For
        // example, with depth 2 and 3 fields, the fields are columns 3, 4 and 5.
        for (int i=0; i < this.numberOfFields; i++) {
            populateStringBuilderFromDB(tn.getStringBuilder(i), this.depth+1+i);
        }
        sd.correctPop(tn);
        // And it's children too
        readChildrenData(currentKey, sd);
    }

    /**
     * Compares the ancestor keys in columns 1..depth-1 with currentKey. A null ancestor key counts
     * as a match and ends the comparison. For example, with depth 3, columns 1 and 2 are checked
     * against currentKey[0] and currentKey[1], then column 3 is stored in currentKey[2].
     */
    private final boolean validKey(StringBuilder [] currentKey) throws SipException
    {
        // Get the next record from the table we are tracking
        for (int i=0; i < depth-1; i++) {
            String dKey=getString(i+1);
            if (dKey==null) return true;
            // On a mismatch the row is not consumed, so it stays current for the next parent row.
            if (!currentKey[i].toString().equals(dKey)) return false;
        }
        populateStringBuilderFromDB(currentKey[depth-1], this.depth);
        return true;
    }


    /**
     * Move forward until the keys match and then process and return
     */
    private final void processTable(StringBuilder [] currentKey,
                                    SSAData sd)
        throws SipException
    {
        // Consumes rows only while they belong to the current parent keys. This needs the rows
        // ordered by the key chain, which getOrderBy in TokenizeTableStructure provides.
        while (true) {
            if (finishedReadingTable) {
                break;
            }

            if (!validKey(currentKey)) {
                return;
            }

            // The children read their rows for this key before the next row is read here, which
            // keeps the nested tables in step.
            gatherValues(currentKey, sd);
            // Move to the next record
            readRecord();
        }
        log.debug("Reached end of records for this table:" + this.tableNumber);
    }


    public final int getTableNumber() {
        return this.tableNumber;
    }
    /**
     * Calls the children normally.  This gets called from gatherValues.
     * The process to read a child is the same as for reading any other record.
     *
     * @param currentKey
     * @param sd
     * @throws SipException
     */
    public final void readChildrenData(StringBuilder [] currentKey, SSAData sd) throws SipException {

        // indexToChildren entries are positions in tabArray.
        if (numOfChildren==0) return;
        for (int i=0; i < numOfChildren; i++) {
            // Recurse through our children
            tabArray[indexToChildren[i]].processTable(currentKey, sd);
        }
    }

    /**
     * Starting with the Base Obj and each of it's children takes one record
     * from each and adds it to the data.
     *
     */
    public final void readBOData(SSAData sd) throws SipException {

        // Marks the end of data once the base object rows are used up. Later calls keep doing so.
        if (finishedReadingTable) {
            sd.setEndOfData();
            return;
        }

        // Get the next record from the table we are tracking
        populateStringBuilderFromDB(currentKey[0], 1);
        // For the base object the row id is result column 1.
        sd.setRowid(currentKey[0]);
        gatherValues(currentKey, sd);
        // Each call moves forward exactly one base object row, together with all of its child
        // rows.
        readRecord();
    }

}
