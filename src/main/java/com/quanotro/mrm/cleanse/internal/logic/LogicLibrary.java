/*
 * Defines the built-in "Logic" library. createDescriptor supplies its fixed name, description and
 * version 1.0, and getFunctions supplies its seventeen functions: And, Not and Or, plus choose,
 * compare and null or empty tests for dates, floats, integers and strings.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The built-in library of cleanse functions for boolean logic, comparisons, choices and null tests.
 */
public class LogicLibrary extends AbstractLibrary {

    /**
     * A new descriptor is built on every call, so a caller that changes the returned object does
     * not affect later calls.
     */
    public CleanseLibraryDescriptor createDescriptor(Properties props) {
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
        descriptor.setName("Logic");
        descriptor.setDescription("Cleanse functions for boolean logic, comparisons, choices and null tests");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        return descriptor;
    }

    /**
     * Each call creates a new list with new instances of all seventeen functions, in alphabetical
     * class-name order. Adding a function to this library means adding its instance here.
     */
    public List getFunctions() {
        List functions = new ArrayList();
        functions.add(new AndFunction());
        functions.add(new ChooseDateFunction());
        functions.add(new ChooseFloatFunction());
        functions.add(new ChooseIntegerFunction());
        functions.add(new ChooseStringFunction());
        functions.add(new CompareDatesFunction());
        functions.add(new CompareFloatsFunction());
        functions.add(new CompareIntegersFunction());
        functions.add(new CompareStringsFunction());
        functions.add(new IsBooleanNullFunction());
        functions.add(new IsDateNullFunction());
        functions.add(new IsFloatNullFunction());
        functions.add(new IsIntegerNullFunction());
        functions.add(new IsStringEmptyFunction());
        functions.add(new IsStringNullFunction());
        functions.add(new NotFunction());
        functions.add(new OrFunction());
        return functions;
    }
}
