package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 ***************************************************************
 * Meta Data object that represents a batch group, which is a group of related batch jobs.
 ***************************************************************
 */
public class MetaDataBatchGroup extends MetaDataBase {
    /**
     * This class it the bean object that is used to transport meta data objects.  This bean should just
     * contain private members, and public get/set methods for those members.  It should
     * not implement any other methods.
     */

    //////////////////////////////////////////////////////////////////////////
    // Serialization Support
    //////////////////////////////////////////////////////////////////////////

    /**
     * Explicitly declares the Serializable class version.
     */
    private static final long serialVersionUID = 1L;

    //////////////////////////////////////////////////////////////////////////
    // Private Members
    //////////////////////////////////////////////////////////////////////////

    // Array of batch job names.
    private ArrayList batchItems = new ArrayList();



    //////////////////////////////////////////////////////////////////////////
    // Public Methods
    //////////////////////////////////////////////////////////////////////////
    /**
     * Returns a list of batch item names.
     * @return ArrayList
     */
    public ArrayList getBatchItems() {
        // Returns the live list. Adding through it or through addBatchItem changes the same list.
        return batchItems;
    }

    /**
     * Sets the batch job list.
     * @param batchItems
     */
    public void setBatchItems(ArrayList batchItems) {
        // Null is accepted here, and addBatchItem then throws NullPointerException.
        this.batchItems = batchItems;
    }

    /**
     * Adds a batch job by name to the list.
     * @param itemName name of batch job
     */
    public void addBatchItem( String itemName ){
        // Appends at the end and keeps duplicates, so order of insertion is preserved.
        this.batchItems.add( itemName );
    }

}
