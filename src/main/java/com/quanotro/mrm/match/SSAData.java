package com.quanotro.mrm.match;

import com.quanotro.common.SipException;
import com.quanotro.mrm.match.tokenize.TokenizeNode;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 *  This class facilitates data input from the Quanotro Match Service subsystem and processes this data to generate SSA Keys as well as
 *  do field processing such as population selection that must occur before piping the data into a match input queue
 *
 *  An SsaData object is recycled during the processing of data. The following sequence of method invocations should be performed for each record:
 *  <ul> <li> {@link #reset()} <li> {@link #gatherData(TokenizeNode) gatherData} </ul>
 *
 */
public final class SSAData {

    /** Logging variable */
    protected static final Logger log = Logger.getLogger(SSAData.class);

    /** Holds the un-processed data nodes of the current record */
    private ArrayList<TokenizeNode> dataItems;

    /** Holds the built data of the current record */
    private StringBuilder finalData = new StringBuilder(500);

    /** Holds the row id of the leaf node element */
    private StringBuilder rowid = new StringBuilder(14);

    /** Holds the output of the actual SsaGen */
    private String[] ssaKeys= new String[1024];

    /** Holds the number of SSA keys */
    private int numberOfSsaKeys=0;

    /** Holds the metadata that describes the SSA keys to calculate */
    private SSAMeta mmeta;

    /**
     * startpt and endpt are fields so the error log in getDataPiece can show them.
     */
    private int rec_len,numberOfPieces,startpt,endpt,maxNode;

    private String userDefinedPopulation=null;

    /**
     * dataPtr counts nodes filled while a record is collected, then becomes the read position
     * while buildRec walks them.
     */
    int dataPtr;

    private boolean endOfDataFlag=false;

    /** Maximum length of one piece of the SSA data */
    public final static int MAX_SSADATA_LENGTH=490;

    /**
     * Constructs a new instance of SSAData
     *
     * @param  meta meta data to help the data creation and validation
     */
    public SSAData(SSAMeta meta) {
        mmeta = meta;
        dataItems = new ArrayList<TokenizeNode>(mmeta.getNumberOfTables()*2); // big enough so that it should not need to grow.
    }

    /**
     *  Resets so that a fresh record can be added, provides to reuse to the ssa gatherer data objects.
     */
    public final void reset() {
        // dataItems, finalData and ssaKeys are not cleared.
        userDefinedPopulation = null;
        dataPtr = 0;
        maxNode = 0;
        startpt = 0;
        endpt = 0;
        numberOfSsaKeys = 0;
        rec_len = 0;
        numberOfPieces = 0;
    }

    /**
     * Construct a dummy SsaData Object which is used as a flag in the queues to notify the threads to
     * die.
     *
     *  Create empty data as a flag to notify there is no data to process
     */
    public SSAData(String anything) {
        // Only the end-of-data flag is set; meta and the node list stay null, so this object
        // serves only as a queue marker.
        endOfDataFlag = true;
    }

    /** @return rowid associated with this set of data */
    public final String getRowId() {
        return rowid.toString();
    }

    /** @param inRowid the row id of the data currently being evaluated */
    public final void setRowid (StringBuilder inRowid) {
        // The characters are copied, so the caller may reuse its builder.
        rowid.setLength(0);
        rowid.append(inRowid);
    }

    /** @return number of API calls required to generate this objects data */
    public final int getDBCalls() {
        // Before buildRec this is the number of nodes filled; buildRec reuses it as a cursor.
        return dataPtr;
    }

    /** @return retrieves the SSA Data readied for updating */
    public final String getSSAData() {
        return finalData.toString();
    }

    /** @return The population that is managed by this data */
    public final String getPopulation() {
        return userDefinedPopulation;
    }

    /** @return total number of SSAkeys for this data object */
    public final int getNumberOfSSAKeys() {
        return numberOfSsaKeys;
    }

    /** @return total number of data pieces needed to transmit dta */
    public final int getNumberOfPieces() {
        return numberOfPieces;
    }

    /** @return total record length of this ssamdata */
    public final int getRecLen() {
        return rec_len;
    }

    /**
     * returns SSA key associated at this offset
     *
     * @param offset location of key to return
     * @return the SSA key
     */
    public final String getSSAKey(final int offset) {
        // offset must be below getNumberOfSSAKeys; the array holds at most 1024 keys.
        return ssaKeys[offset];
    }

    /** @return whether or not the end of data flag has been set */
    public final boolean isEndOfData() {
        return endOfDataFlag;
    }

    /** Sets the end of data flag */
    public final void setEndOfData() {
       endOfDataFlag = true;
    }

    /**
     * Gather the data for this set of gatherers
     *
     * @param currentNode data to save
     * @throws SipException
     */
    public final void gatherData(TokenizeNode currentNode) throws SipException {

        correctPop(currentNode);

        // A node from getNextTokenizeNode is already stored at the slot before dataPtr.
        if (dataPtr > 0 && dataPtr <= dataItems.size() && dataItems.get(dataPtr - 1) == currentNode)
            return;

        if (dataPtr < dataItems.size())
            dataItems.set(dataPtr, currentNode);
        else
            dataItems.add(currentNode);
        dataPtr++;
    }

    /**
     * Checks and converts the population of the passed in data if user defined populations are used
     *
     * @param currentNode
     * @throws SipException
     */
    public final void correctPop(final TokenizeNode currentNode) throws SipException {
        /* Are we a multi population? */
        if (mmeta.hasUserDefinedPopulations())
            mmeta.checkConvertPopulation(currentNode);
    }

    /**
     * Returns the data of a field from the built data.
     *
     *@param  field      Which field to get data for
     *@param  seperator  The separator of the data
     *@return             Returns the field data
     *@throws SipException
     */
    public final String getRealData(String field, final String seperator) throws SipException {
        return mmeta.getFieldData(finalData.toString(), field, seperator);
    }

    /**
     *  This method returns the given piece of the built data
     *
     *@param  pieceNumber  number of the piece, starting at 1
     *@return             the data piece
     */
    public final String getDataPiece(int pieceNumber) {

        try {
            // pieceNumber starts at 1. With rec_len 1000, piece 1 is 0-490, piece 2 is 490-980 and
            // piece 3 is 980-1000. A piece past the end throws, is logged with these positions and
            // rethrown.
            startpt = (pieceNumber - 1) * MAX_SSADATA_LENGTH;
            endpt = startpt + MAX_SSADATA_LENGTH;
            if (endpt > rec_len)
                endpt = rec_len;
            return finalData.substring(startpt, endpt);
        } catch (StringIndexOutOfBoundsException e) {
            log.error("Error creating a portion of SSA DATA");
            log.error("finalData was '"+finalData.toString()+"'");
            log.error("pieceNumber was '"+pieceNumber+"'");
            log.error("startpt was '"+startpt+"'");
            log.error("endpt was '"+endpt+"'");
            log.error("rec_len was '"+rec_len+"'");
            log.error("measured record length is '"+finalData.length()+"'");
            throw e;
        }
    }

    private final boolean getNextNode(int tableNum) {
        // maxNode is the last filled index, so this stops before reading past the record.
        if (dataPtr == maxNode)
            return false;

        // Only the very next node is taken, and only if it belongs to the requested child table.
        // Nodes must therefore be stored depth first, with each child's rows right after its
        // parent.
        if (dataItems.get(dataPtr + 1).getTableNumber() == tableNum) {
            dataPtr++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The workhorse of the object.
     * Builds the data string for this instance.  Recursive.
     *
     * @return The composed string, null if a child of an inner join is missing
     * @throws SipException
     */
    private final StringBuilder processData(DecimalFormat myFormatter)throws SipException {

        TokenizeNode currNode = dataItems.get(dataPtr);

        // Take the user defined population from the main node
        if ( currNode.getTableNumber() == 0 ){

            if (mmeta.hasUserDefinedPopulations()) {
                String tempPop = currNode.getUserDefinedPopulation();
                if (tempPop != null)
                    userDefinedPopulation = tempPop;
            }
        }

        StringBuilder retVal = new StringBuilder(500);
        StringBuilder temp   = new StringBuilder(500);

        int tableNumber = currNode.getTableNumber();

        boolean anotherChildExists, emptyInnerJoin = false;

        // Children are walked in the meta data's order, and their data is appended after the
        // parent's. A child table with no rows makes this whole node return null under an inner
        // join; under an outer join null data is appended for it.
        int numberOfChildren = mmeta.getNumberOfChildren(tableNumber);
        // Process chidren
        if (numberOfChildren > 0) {
            /* Process the children data */
            for (int i = 0;i < numberOfChildren; i++) {
                /* traverse each of the children and collect the data */
                anotherChildExists = false;

                // Consumes every consecutive node of this child table.
                while (getNextNode(mmeta.getChildTableNumber(tableNumber, i))) {
                    // we have to check the return value just in case it hits two layers down
                    temp = processData(myFormatter);
                    if (temp != null) {
                        anotherChildExists = true;
                        retVal.append(temp);
                    }
                }
                // No data was found for this child table
                if (!anotherChildExists) {
                    // If this relationship is an inner join then it cannot exist
                    if (mmeta.isInnerJoin(mmeta.getChildTableNumber(tableNumber, i)))
                        emptyInnerJoin = true;
                    else
                        retVal.append(mmeta.createNullData(mmeta.getChildTableNumber(tableNumber, i)));
                }
            } /* for children */
        } /* if for children processing */

        /* At this point we have all the children get data from parent and add it on */
        if (emptyInnerJoin)
            return null;
        else
            return mmeta.getData(currNode, myFormatter).append(retVal);
    }

    /**
     * Get the key field data
     *
     * @return Key value for this data object
     */
    public final String getKeyFieldData() throws SipException {
        return mmeta.getKeyFieldData(finalData.toString());
    }

    /**
     *  Processes the data to give out SSA keys.
     *
     *@throws SipException
     */
    public final void buildRec(SsaBase ssaKeyGene, DecimalFormat myFormatter) throws SipException {

        // dataPtr holds the count of nodes filled, so the last index is one less; the walk then
        // restarts at 0.
        maxNode = dataPtr - 1;
        dataPtr = 0;

        finalData.setLength(0);

        // null means the main record lost an inner-joined child; finalData stays empty and no keys
        // are built.
        StringBuilder tBuilder = (processData(myFormatter));
        if(tBuilder != null)
            finalData.append(tBuilder);

        // Get the correct SsaBase for operations
        SsaBase ssaTempObj = ssaKeyGene;

        // Get a population specific SsaBase if none was given or a user defined population applies
        if (ssaKeyGene == null || ((mmeta.hasUserDefinedPopulations()) && (userDefinedPopulation != null)))
            ssaTempObj = mmeta.getSsaBase(mmeta.getKeyColumn(), mmeta.getKeyWidth(), mmeta.getSearchLevel(), (userDefinedPopulation == null)?mmeta.getPopulation():userDefinedPopulation);

        // The SsaBase is handed back in finally even if key generation throws.
        try {
            if (finalData.length()!=0){
                /* Make the call to get the keys */
                numberOfSsaKeys = ssaTempObj.get_keys(rowid.toString(), finalData.toString(), ssaKeys, mmeta);

                // Set only when data exists; otherwise rec_len and numberOfPieces keep the values
                // from reset.
                rec_len = finalData.length();

                // Ceiling division into 490-character pieces: 980 gives 2, 981 gives 3.
                if ( (rec_len % MAX_SSADATA_LENGTH) == 0  )
                    numberOfPieces = rec_len / MAX_SSADATA_LENGTH;
                else
                    numberOfPieces = (rec_len / MAX_SSADATA_LENGTH) + 1;
            }
        } finally {
            // Return the SsaBase object to the thread store if appropriate.
            mmeta.returnSsaBase(ssaTempObj,ssaKeyGene);
        }
    }

    /**
     * Return the next node in the list of data nodes. If the data item at dataPtr exists it returns that
     * object. Otherwise it creates a new object and adds it to the data item cache
     *
     * @param rowId
     * @param tableNumber
     * @param numberOfFields
     * @return the node to fill
     */
    public TokenizeNode getNextTokenizeNode(final StringBuilder rowId, final int tableNumber, final int numberOfFields ) {

        TokenizeNode tn = null;

        // Nodes left from earlier records are reused and refilled; a new one is added only past
        // the end of the list.
        if (dataPtr < dataItems.size())
            tn = dataItems.get(dataPtr);
        else {
            tn = new TokenizeNode();
            dataItems.add(tn);
        }

        dataPtr ++;
        tn.setRowid(rowId);
        tn.setTableNumber(tableNumber);
        tn.setNumberOfFields(numberOfFields);
        return tn;
    }

    /**
     * Find out if we have any
     *
     * @return true if there is data
     */
    public boolean hasData(){
        // The list never shrinks, so this is true once any record has added a node.
        if (dataItems.size() == 0)
            return false;
        else
            return true;
    }
}
