package com.quanotro.mrm.cleanse.api;

/**
 * The parameter types of cleanse functions, as written in {@link Parameter#getType()}.
 */
public interface ParameterTypes {

    String STRING = "string";
    String INTEGER = "integer";
    String FLOAT = "float";
    String BOOLEAN = "boolean";
    String DATE = "date";
}
