package com.quanotro.sif.message.metadata;

/**
 * A constant column selected by a query.
 */
public class MetaDataQueryConstantColumn extends MetaDataColumnBase {
    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
