/*
 * Defines the built-in "Data Conversion" library. createDescriptor supplies its name, description
 * and version 1.0, and getFunctions supplies its seven parse and format cleanse functions.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The built-in library of cleanse functions that parse and format booleans, dates, integers and floats.
 */
public class DataConversionLibrary extends AbstractLibrary {

    /**
     * Builds a new descriptor on each call with a fixed name, description and version 1.0.
     */
    public CleanseLibraryDescriptor createDescriptor(Properties props) {
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
        descriptor.setName("Data Conversion");
        descriptor.setDescription("Cleanse functions that parse and format booleans, dates, integers and floats");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        return descriptor;
    }

    /**
     * Each call returns a new list of new function instances: three format functions, then four
     * parse functions, in alphabetical class-name order.
     */
    public List getFunctions() {
        List functions = new ArrayList();
        functions.add(new FormatBooleanFunction());
        functions.add(new FormatDateFunction());
        functions.add(new FormatIntegerFunction());
        functions.add(new ParseBooleanFunction());
        functions.add(new ParseDateFunction());
        functions.add(new ParseFloatFunction());
        functions.add(new ParseIntegerFunction());
        return functions;
    }
}
