package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * Base of the enumerated message types: each constant has a name and a number.
 */
public class EnumBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int number;

    protected EnumBase(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return name;
    }
}
