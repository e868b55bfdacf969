package com.quanotro.sif.message.metadata;

/**
 * A Hierarchy Manager entity type.
 */
public class MetaDataHmEntityType extends MetaDataBase {
    private static final long serialVersionUID = 1L;
}
