/*
 * Defines the built-in "Miscellaneous" library. It has a fixed descriptor at version 1.0 and three
 * functions: Now, ReadDatabase and Reject.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The built-in library of cleanse functions for the current time, database lookups and rejecting records.
 */
public class MiscLibrary extends AbstractLibrary {

    /**
     * Returns a new descriptor on each call with fixed name, description and version 1.0.
     */
    public CleanseLibraryDescriptor createDescriptor(Properties props) {
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
        descriptor.setName("Miscellaneous");
        descriptor.setDescription("Cleanse functions for the current time, database lookups and rejecting records");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        return descriptor;
    }

    /**
     * A new list with new instances of the three functions is built on every call.
     */
    public List getFunctions() {
        List functions = new ArrayList();
        functions.add(new NowFunction());
        functions.add(new ReadDatabaseFunction());
        functions.add(new RejectFunction());
        return functions;
    }
}
