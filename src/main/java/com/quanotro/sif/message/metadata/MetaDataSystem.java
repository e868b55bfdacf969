/*
 * Adds no fields, so a source system is described only by what MetaDataBase holds.
 */
package com.quanotro.sif.message.metadata;

/**
 * A source system.
 */
public class MetaDataSystem extends MetaDataBase {
    private static final long serialVersionUID = 1L;
}
