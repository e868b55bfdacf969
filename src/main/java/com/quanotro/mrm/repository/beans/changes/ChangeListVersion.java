/*
 * Holds the version strings a ChangeList can carry; CURRENT, the default for new lists, equals
 * VER_2_2.
 */
package com.quanotro.mrm.repository.beans.changes;

public class ChangeListVersion
{
    public static final String VER_1 = "";
    public static final String VER_2 = "2";
    public static final String VER_2_1 = "2.1";
    public static final String VER_2_2 = "2.2";
    
    public static final String CURRENT = VER_2_2;
}
