package com.torsanor.util.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A hash map that keeps its entries in the order in which they were first put.
 */
public class OrderedHashMap<K, V> extends LinkedHashMap<K, V>
{
    private static final long serialVersionUID = 1L;

    public OrderedHashMap()
    {
    }

    /** Holds the entries of the map, in its iteration order. */
    public OrderedHashMap(Map<? extends K, ? extends V> map)
    {
        super(map);
    }
}
