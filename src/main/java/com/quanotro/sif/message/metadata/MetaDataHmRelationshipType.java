package com.quanotro.sif.message.metadata;

/**
 * A Hierarchy Manager relationship type.
 */
public class MetaDataHmRelationshipType extends MetaDataBase {
    private static final long serialVersionUID = 1L;
}
