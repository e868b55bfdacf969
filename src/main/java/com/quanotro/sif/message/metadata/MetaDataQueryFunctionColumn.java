package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A function column selected by a query: the function and the UIDs of the columns it takes.
 */
public class MetaDataQueryFunctionColumn extends MetaDataColumnBase {
    private static final long serialVersionUID = 1L;

    private String functionName;
    private ArrayList parameters = new ArrayList();

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public ArrayList getParameters() {
        return parameters;
    }

    public void setParameters(ArrayList parameters) {
        this.parameters = parameters;
    }

    public void addParameter(String parameterUid) {
        this.parameters.add(parameterUid);
    }
}
