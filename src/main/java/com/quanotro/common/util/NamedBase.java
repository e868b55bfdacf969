package com.quanotro.common.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Base of the objects that are known by a name.
 */
public abstract class NamedBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    protected NamedBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @param named a collection of NamedBase objects
     * @return the first object of the collection with the name, or null
     */
    public static NamedBase getNamed(Collection named, String name) {
        if (named == null || name == null) {
            return null;
        }
        for (Iterator iter = named.iterator(); iter.hasNext(); ) {
            NamedBase object = (NamedBase) iter.next();
            if (object != null && name.equals(object.getName())) {
                return object;
            }
        }
        return null;
    }

    public String toString() {
        return name;
    }
}
