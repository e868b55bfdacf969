package com.quanotro.mrm.repository.change.cleanse;

/**
 * Common view of the cleanse function changes: a function is named within its library.
 */
public interface FunctionChange {

    public String getName();

    public String getLibraryName();
}
