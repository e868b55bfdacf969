/*
 * Walks two inputs side by side and reports one pair per call to next(). Each pair is a MATCH when
 * the entry is on both sides, MISSING when it is only on the base side, or EXTRA when it is only
 * on the compare side. The collection constructor copies both inputs and sorts them with the
 * comparator, and next() then merges the two lists from their fronts. The map constructor works
 * out every result at once and puts them in a queue that next() drains. After each true return,
 * the public fields flag, base and compare hold the current pair, so callers read them before
 * calling next() again.
 */
package com.quanotro.mrm.repository.internal.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Differ is used to compare two collections or two maps. The entries of the
 * collections are ordered with the given comparator.
 */
public class Differ {
    public static final int MATCH = 0;
    public static final int EXTRA = 1;
    public static final int MISSING = 2;

    /**
     * Sorted copies of the inputs. next_collection removes items from index 0, so a Differ can be
     * walked through only once.
     */
    private ArrayList baseColl = new ArrayList();
    private ArrayList compareColl = new ArrayList();
    private Comparator comp;
    /**
     * Each element is an Object[3] holding the flag as an Integer, the base value and the compare
     * value.
     */
    private ArrayList results = null; // for null, use collection comparison

    /**
     * These hold the result of the last next(): base is null on EXTRA and compare is null on
     * MISSING.
     */
    public Object base;
    public Object compare;
    public int flag;

    /**
     * Both collections must be comparable by comp, and duplicates are kept. Sorting is required
     * because next_collection compares only the two heads.
     */
    public Differ(Collection base, Collection compare, Comparator comp) {
        this.comp = comp;

        baseColl.addAll(base);
        compareColl.addAll(compare);

        Collections.sort(baseColl, comp);
        Collections.sort(compareColl, comp);
    }
    
    /**
     * Base keys come first, then keys found only in compare. A matched key gets flag 0 (MATCH)
     * even when the values differ, so the caller must compare the values. For example, base {a=1}
     * and compare {a=1,b=2} give (MATCH,1,1) and then (EXTRA,null,2).
     */
    public Differ(Map base, Map compare) {
        results = new ArrayList();
        Iterator baseIterator = base.keySet().iterator();
        while (baseIterator.hasNext()) {
            Object key = baseIterator.next();
            Object baseVal = base.get(key);
            Object compareVal = compare.get(key);
            int flag = 0;
            if (compareVal == null) {
                flag = MISSING;
            }
            Object[] result = new Object[3];
            result[0] = new Integer(flag);
            result[1] = baseVal;
            result[2] = compareVal;
            results.add(result);
        }
        Iterator compareIterator = compare.keySet().iterator();
        while (compareIterator.hasNext()) {
            Object key = compareIterator.next();
            Object baseVal = base.get(key);
            Object compareVal = compare.get(key);
            if (baseVal == null) {
                int flag = EXTRA;
                Object[] result = new Object[3];
                result[0] = new Integer(flag);
                result[1] = baseVal;
                result[2] = compareVal;
                results.add(result);
            }
        }

    }

    public boolean next() {
        if (results != null) {
            return next_map();
        }
        return next_collection(); 
    }

    boolean next_map() {
        if (results.isEmpty()) {
            return false;
        }
        Object[] result = (Object[])results.get(0);
        results.remove(0);
        flag = ((Integer)result[0]).intValue();
        base = result[1];
        compare = result[2];
        return true;
    }

    /**
     * The fields are reset first so that values from the previous pair cannot carry over. For
     * example, base [A,C] and compare [B,C] give MISSING A, then EXTRA B, then MATCH C.
     */
    boolean next_collection() {
        flag = -1;
        base = null;
        compare = null;

        if (baseColl.isEmpty()) {
            if (compareColl.isEmpty()) {
                return false;
            } else {
                flag = EXTRA;
                compare = compareColl.get(0);
                compareColl.remove(0);
            }
        } else if (compareColl.isEmpty()) {
            flag = MISSING;
            base = baseColl.get(0);
            baseColl.remove(0);
        } else {
            Object o1 = baseColl.get(0);
            Object o2 = compareColl.get(0);

            // A negative result means the base head sorts before the compare head, so it cannot
            // occur later in the sorted compare list and is MISSING.
            int compval = comp.compare(o1, o2);
            if (0 == compval) {
                flag = MATCH;
                base = baseColl.get(0);
                compare = compareColl.get(0);
                baseColl.remove(0);
                compareColl.remove(0);
            } else if (0 > compval) {
                flag = MISSING;
                base = baseColl.get(0);
                baseColl.remove(0);
            } else {
                flag = EXTRA;
                compare = compareColl.get(0);
                compareColl.remove(0);
            }
        }

        return true;
    }
}
