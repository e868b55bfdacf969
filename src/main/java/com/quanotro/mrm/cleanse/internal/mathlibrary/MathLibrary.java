/*
 * Defines the built-in "Math" library. createDescriptor returns a fixed name, description and
 * version 1.0, and getFunctions returns its seventeen arithmetic functions. Float and integer
 * variants exist for add, divide, max, min, multiply, random and subtract, alongside Ceiling,
 * Floor and Round.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The built-in library of cleanse functions for arithmetic on integers and floats.
 */
public class MathLibrary extends AbstractLibrary {

    /**
     * Each call returns a new descriptor whose version fields are always 1 and 0.
     */
    public CleanseLibraryDescriptor createDescriptor(Properties props) {
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
        descriptor.setName("Math");
        descriptor.setDescription("Cleanse functions for arithmetic on integers and floats");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        return descriptor;
    }

    /**
     * Returns a new list of new function instances on every call, in alphabetical class-name
     * order. Only functions added here belong to this library.
     */
    public List getFunctions() {
        List functions = new ArrayList();
        functions.add(new AddFloatsFunction());
        functions.add(new AddIntegersFunction());
        functions.add(new CeilingFunction());
        functions.add(new DivideFloatsFunction());
        functions.add(new DivideIntegersFunction());
        functions.add(new FloorFunction());
        functions.add(new MaxFloatFunction());
        functions.add(new MaxIntegerFunction());
        functions.add(new MinFloatFunction());
        functions.add(new MinIntegerFunction());
        functions.add(new MultiplyFloatsFunction());
        functions.add(new MultiplyIntegersFunction());
        functions.add(new RandomFloatFunction());
        functions.add(new RandomIntegerFunction());
        functions.add(new RoundFunction());
        functions.add(new SubtractFloatsFunction());
        functions.add(new SubtractIntegersFunction());
        return functions;
    }
}
