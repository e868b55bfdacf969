/*
 * Parameter is a plain holder of three strings, set through the constructor or the setters.
 * Nothing checks that the type is one of the ParameterTypes constants. Both constructors pass null
 * to NamedBase and keep the name in this class's own field.
 */
package com.quanotro.mrm.cleanse.api;

import com.quanotro.common.util.NamedBase;

/**
 * Describes one input or output of a cleanse function: its name, its type (one of
 * {@link ParameterTypes}) and a description.
 */
public class Parameter extends NamedBase {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String description;

    /**
     * Leaves name, type and description null until the setters fill them in.
     */
    public Parameter() {
        super(null);
    }

    public Parameter(String name, String type, String description) {
        super(null);
        this.name = name;
        this.type = type;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gives the name alone, which is null while no name has been set.
     */
    public String toString() {
        return name;
    }
}
