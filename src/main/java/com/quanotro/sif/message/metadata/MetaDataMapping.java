/*
 * Records a mapping as three identifiers, the base object's UID and the rowids of its source and
 * target tables, plus a list of input parameters, and only stores them.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A mapping from a landing table to a staging table of a base object, with the input parameters it reads.
 */
public class MetaDataMapping extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String baseObjectTableUid;
    /**
     * Source and target are held as rowids, while the base object above is held as a UID.
     */
    private String sourceTableRowid;
    private String targetTableRowid;
    /**
     * No add method exists, so entries go in through the list returned by getInputParameters or by
     * swapping it with setInputParameters.
     */
    private ArrayList inputParameters = new ArrayList();

    public String getBaseObjectTableUid() {
        return baseObjectTableUid;
    }

    public void setBaseObjectTableUid(String baseObjectTableUid) {
        this.baseObjectTableUid = baseObjectTableUid;
    }

    public String getSourceTableRowid() {
        return sourceTableRowid;
    }

    public void setSourceTableRowid(String sourceTableRowid) {
        this.sourceTableRowid = sourceTableRowid;
    }

    public String getTargetTableRowid() {
        return targetTableRowid;
    }

    public void setTargetTableRowid(String targetTableRowid) {
        this.targetTableRowid = targetTableRowid;
    }

    public ArrayList getInputParameters() {
        return inputParameters;
    }

    public void setInputParameters(ArrayList inputParameters) {
        this.inputParameters = inputParameters;
    }
}
