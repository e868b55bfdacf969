/*
 * Models the three hub states as fixed constants, each with a numeric value (1, 0 or -1), a name,
 * a display color and an icon path. Each constructor call registers its instance in a static name
 * map. That map backs lookup by name, the listing of all states and the cached sorted array.
 * States can be resolved from an int or from a string holding a number or a name, and each state
 * reports which states it may move to, depending on whether the object is a cross-reference.
 */
package com.quanotro.sif.message;

import com.quanotro.common.SipRuntimeException;

import java.awt.Color;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Represents the state of an object (BO, Rcd, Xref)
 * 
 */
public class HubStateIndicator implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;

    public static final String COLUMN_NAME = "HUB_STATE_IND";
    /**
     * Must stay declared above the constants, because static fields initialize in textual order
     * and the constructors would otherwise put into a null map.
     */
    private static HashMap hubStateHash = new HashMap();
    /**
     * Filled by the first call to getAllHubStatesSorted and reused by every later call.
     */
    private static HubStateIndicator[] sortedArray = null;

    public static final HubStateIndicator ACTIVE = new HubStateIndicator( 1, "ACTIVE", Color.WHITE, "hubstate/active.png" ); //$NON-NLS-1$ //$NON-NLS-2$
    public static final HubStateIndicator PENDING = new HubStateIndicator( 0, "PENDING", new Color( 255, 255, 200 ), "hubstate/pending.png" ); //$NON-NLS-1$ //$NON-NLS-2$
    public static final HubStateIndicator DELETED = new HubStateIndicator(-1, "DELETED", new Color( 255, 200, 200 ), "hubstate/deleted.png" ); //$NON-NLS-1$ //$NON-NLS-2$

    private int value;
    private String name;
    private Color color;
    private String iconPath;

    private HubStateIndicator(int value, String name, Color color, String iconPath) {
        this.value = value;
        this.name = name;
        this.color = color;
        this.iconPath = iconPath;

        // Registering here makes every constant reachable through valueOf and getAllHubStates as
        // soon as the class is initialized.
        hubStateHash.put( name, this );
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }

    public BigInteger getBigIntegerValue() {
        return BigInteger.valueOf( value );
    }

    public String toString() {
        return this.name;
    }

    /**
     * Equality rests on the numeric value alone, so any two instances with the same value count as
     * equal.
     */
    public boolean equals(Object o) {
        if (!( o instanceof HubStateIndicator ) || o == null) {
            return false;
        }

        HubStateIndicator state = (HubStateIndicator) o;
        return getValue() == state.getValue();
    }

    /**
     * Orders by numeric value, so DELETED (-1) comes before PENDING (0), which comes before ACTIVE
     * (1); an argument that is not a HubStateIndicator gets IllegalArgumentException.
     */
    public int compareTo(Object o) {
        if (!( o instanceof HubStateIndicator )) {
            throw new IllegalArgumentException( "HubStateIndicator can only be compared to other HubStateIndicator." ); //$NON-NLS-1$
        }

        HubStateIndicator state = (HubStateIndicator) o;
        return getBigIntegerValue().compareTo( state.getBigIntegerValue() );
    }

    /**
     * Each returned array includes the current state itself. Only cross-references may move from
     * PENDING to ACTIVE or bring a DELETED state back to ACTIVE; for example, DELETED with isXref
     * false yields just {DELETED}.
     */
    public HubStateIndicator[] getValidTransitions(boolean isXref) {
        // Get the possible transitions from the current state.
        if (equals( ACTIVE )) {
            return new HubStateIndicator[] { DELETED, ACTIVE };
        } else if (equals( PENDING ) && isXref) {
            return new HubStateIndicator[] { DELETED, PENDING, ACTIVE };
        } else if (equals( PENDING ) && !isXref) {
            return new HubStateIndicator[] { DELETED, PENDING };
        } else if (equals( DELETED ) && isXref) {
            return new HubStateIndicator[] { DELETED, ACTIVE };
        } else if (equals( DELETED ) && !isXref) {
            return new HubStateIndicator[] { DELETED };
        }

        return null;
    }

    public Color getColor() {
        return color;
    }

    public String getIconPath() {
        return iconPath;
    }

    public static HubStateIndicator getState(int value) {
        if (value == 1) {
            return ACTIVE;
        } else if (value == 0) {
            return PENDING;
        } else if (value == -1) {
            return DELETED;
        }

        return null;
    }

    /**
     * Numeric text wins: "1" gives ACTIVE, while "5" parses and returns null from the int lookup
     * without trying the name map. Text such as "PENDING" goes to the name map, and an unknown
     * name returns null rather than throwing.
     */
    public static HubStateIndicator getState(String value) {
        // If the value is an Integer, just do a lookup
        try {
            return getState( Integer.parseInt( value ) );
        } catch (NumberFormatException e) {
            /* ignore, no int value */
        }

        // If the value is a String of the name, try name lookup
        if (hubStateHash.containsKey( value )) {
            return valueOf( value );
        }

        return null;
    }

    /**
     * Looks up the state by the name
     */
    public static HubStateIndicator valueOf(String stateName) {
        // Unlike getState, an unknown name here throws SipRuntimeException.
        if (!hubStateHash.containsKey( stateName )) {
            throw new SipRuntimeException( "SIP-14372", stateName, "" ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return (HubStateIndicator) hubStateHash.get( stateName );
    }

    /**
     * Get all the HubStateIndicator objects
     * 
     * @return Collection - the collection of HubStateIndicator objects
     */
    public static Collection getAllHubStates() {
        return hubStateHash.values();
    }

    /**
     * Get the sorted list of all the HubStateIndicator objects
     * 
     * @return HubStateIndicator[] the array of HubStateIndicator objects, sorted
     */
    public static HubStateIndicator[] getAllHubStatesSorted() {
        if (sortedArray == null) {
            Object[] arr = hubStateHash.values().toArray();
            sortedArray = new HubStateIndicator[arr.length];
            for (int i = 0; i < arr.length; i++) {
                sortedArray[i] = (HubStateIndicator) arr[i];
            }

            Arrays.sort( sortedArray );
        }

        return sortedArray;
    }

}
