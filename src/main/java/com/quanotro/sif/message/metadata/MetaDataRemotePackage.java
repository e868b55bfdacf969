package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A remote package: columns read from outside the ORS, through its input parameters.
 */
public class MetaDataRemotePackage extends MetaDataTable {
    private static final long serialVersionUID = 1L;

    private ArrayList inputParameters = new ArrayList();

    public ArrayList getInputParameters() {
        return inputParameters;
    }

    public void setInputParameters(ArrayList inputParameters) {
        this.inputParameters = inputParameters;
    }

    public void addInputParameter(MetaDataParameter parameter) {
        this.inputParameters.add(parameter);
    }
}
