package com.quanotro.sif.message.metadata;

/**
 * An input or output parameter of a cleanse function, mapping or remote package.
 */
public class MetaDataParameter extends MetaDataColumnBase {
    private static final long serialVersionUID = 1L;
}
