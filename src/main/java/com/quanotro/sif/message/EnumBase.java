package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * Base of the enumerated message types: each constant has a name and an id.
 */
public class EnumBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int id;

    protected EnumBase(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
