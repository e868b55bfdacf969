/*
 * Five fixed time units, each registered at construction for lookup by numeric id or by name in
 * any letter case.
 */
package com.quanotro.sif.message;

import java.util.HashMap;

public class TrustTimeUnit extends EnumBase {

    private static final long serialVersionUID = 1L;
    
    /**
     * These maps must stay above the constants: static fields initialize in source order, so the
     * constructor would otherwise hit null.
     */
    private static HashMap map = new HashMap();
    private static HashMap nameMap = new HashMap();
    
    private TrustTimeUnit(String name, int id) {
        super(name, id);
        map.put(new Integer(id), this);
        nameMap.put(name.toUpperCase(), this);
    }

    public static final TrustTimeUnit DAY = new TrustTimeUnit("Day", 1);
    public static final TrustTimeUnit WEEK = new TrustTimeUnit("Week", 2);
    public static final TrustTimeUnit MONTH = new TrustTimeUnit("Month", 3);
    public static final TrustTimeUnit QUARTER = new TrustTimeUnit("Quarter", 4);
    public static final TrustTimeUnit YEAR = new TrustTimeUnit("Year", 5);

    public static TrustTimeUnit getById(int id) {
        return (TrustTimeUnit) map.get(new Integer(id));
    }

    /**
     * Uppercases the name first, so "week" finds WEEK; unknown names give null.
     */
    public static TrustTimeUnit valueOf(String name) {
        return (TrustTimeUnit) nameMap.get(name.toUpperCase());
    }
}
