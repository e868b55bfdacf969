/*
 * Collects the pieces of a concatenated string in order; getItems returns the live list, so
 * callers add items to it directly.
 */
package com.quanotro.sql.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConcatenatedString implements Serializable {

    private static final long serialVersionUID = 4862628177481398185L;

    private List items = new ArrayList();

    public ConcatenatedString() {
    }

    public List getItems() {
        return items;
    }
}
