package com.quanotro.common.util;

import java.io.Serializable;

/**
 * Two objects kept together, such as a column name and its value.
 */
public class Pair implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Object object1;
    private final Object object2;

    public Pair(Object object1, Object object2) {
        this.object1 = object1;
        this.object2 = object2;
    }

    public Object getObject1() {
        return object1;
    }

    public Object getObject2() {
        return object2;
    }

    public String toString() {
        return "(" + object1 + ", " + object2 + ")";
    }
}
