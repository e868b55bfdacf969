/*
 * Closed set of comparison operators; each is a shared instance that pairs query text, such as =
 * or LIKE, with a unique uid. The constants are created in static fields, then init registers each
 * one under its uid, which toString returns, so valueOf can find an operator by name. Several
 * operators share the same query text and differ only in uid, so only the uid tells the match
 * style (anywhere, starts with, ends with) apart. The private constructor keeps the set fixed at
 * these constants.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A representation of a comparison operator. The sets of systems operators are static and found in static
 * variables: {@link #EQUALS EQUALS}, {@link #NOT_EQUALS NOT_EQUALS} etc.
 * <p>
 * Use the 'valueOf' method to capture the static, system operator.
 */

public class ComparisonOperator
  implements Serializable
{
    ///////////////////////////////////////////////
    // Static variables
    ///////////////////////////////////////////////

    /** serial version id */
    private static final long serialVersionUID = 1L;

    /**
     * These constants must stay above memberTable, because static initialisers run in textual
     * order. If they were moved below it, init would read null here and throw a
     * NullPointerException on toString.
     */
    public static final ComparisonOperator EQUALS = new ComparisonOperator("=", "EQUALS");
    public static final ComparisonOperator NOT_EQUALS = new ComparisonOperator("<>", "NOT_EQUALS");
    public static final ComparisonOperator GREATER_THAN = new ComparisonOperator(">", "GREATER_THAN");
    public static final ComparisonOperator GREATER_THAN_OR_EQUAL = new ComparisonOperator(">=",
                                                                                          "GREATER_THAN_OR_EQUAL");
    public static final ComparisonOperator LESS_THAN = new ComparisonOperator("<", "LESS_THAN");
    public static final ComparisonOperator LESS_THAN_OR_EQUAL = new ComparisonOperator("<=", "LESS_THAN_OR_EQUAL");
    public static final ComparisonOperator LIKE = new ComparisonOperator("LIKE", "LIKE");
    /**
     * LIKE_ANYWHERE, LIKE_STARTS_WITH and LIKE_ENDS_WITH share the text LIKE with LIKE itself. For
     * example, valueOf("LIKE_STARTS_WITH") returns LIKE_STARTS_WITH, whose
     * getOperatorRepresentation() is just LIKE.
     */
    public static final ComparisonOperator LIKE_ANYWHERE = new ComparisonOperator("LIKE", "LIKE_ANYWHERE");
    public static final ComparisonOperator LIKE_STARTS_WITH = new ComparisonOperator("LIKE", "LIKE_STARTS_WITH");
    public static final ComparisonOperator LIKE_ENDS_WITH = new ComparisonOperator("LIKE", "LIKE_ENDS_WITH");
    /**
     * The NOT LIKE family mirrors the LIKE family: four operators with identical query text,
     * distinguished only by their uids.
     */
    public static final ComparisonOperator NOT_LIKE = new ComparisonOperator("NOT LIKE", "NOT_LIKE");
    public static final ComparisonOperator NOT_LIKE_ANYWHERE = new ComparisonOperator("NOT LIKE",
                                                                                      "NOT_LIKE_ANYWHERE");
    public static final ComparisonOperator NOT_LIKE_STARTS_WITH = new ComparisonOperator("NOT LIKE",
                                                                                         "NOT_LIKE_STARTS_WITH");
    public static final ComparisonOperator NOT_LIKE_ENDS_WITH = new ComparisonOperator("NOT LIKE",
                                                                                       "NOT_LIKE_ENDS_WITH");

    /**
     * Filled once during class initialisation and only read afterwards, by valueOf.
     */
    private static Hashtable memberTable = init();

    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /**
     * Representation of the operator for query building. E.g. for {@linkplain #LIKE_STARTS_WITH LIKE_STARTS_WITH} would be
     * 'LIKE'
     */
    private String operatorRepresentation;

    /**
     * A unique identifier for this operator.
     */
    private String uid;

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////
    private ComparisonOperator(String operatorRepresentation,
                               String uid)
    {
        // Only the static initialisers above call this private constructor, each passing literal,
        // non-null strings.
        this.operatorRepresentation = operatorRepresentation;
        this.uid = uid;
    }

    ///////////////////////////////////////////////
    // Static methods
    ///////////////////////////////////////////////

    /**
     * Pre-initialize the members table
     * 
     * @return initial Hashtable of comparison operators
     */
    private static Hashtable init()
    {
        // Keys come from toString, which returns the uid, so each key equals its constant's uid;
        // for example, the operator whose text is = is stored under EQUALS. All fourteen uids are
        // distinct, so each put adds a new entry, whereas a repeated uid would silently replace
        // the earlier operator.
        Hashtable members = new Hashtable();

        ComparisonOperator member = EQUALS;
        String key = member.toString();
        members.put(key, member);

        member = NOT_EQUALS;
        key = member.toString();
        members.put(key, member);

        member = GREATER_THAN;
        key = member.toString();
        members.put(key, member);

        member = GREATER_THAN_OR_EQUAL;
        key = member.toString();
        members.put(key, member);

        member = LESS_THAN;
        key = member.toString();
        members.put(key, member);

        member = LESS_THAN_OR_EQUAL;
        key = member.toString();
        members.put(key, member);

        member = LIKE;
        key = member.toString();
        members.put(key, member);

        member = LIKE_ANYWHERE;
        key = member.toString();
        members.put(key, member);

        member = LIKE_STARTS_WITH;
        key = member.toString();
        members.put(key, member);

        member = LIKE_ENDS_WITH;
        key = member.toString();
        members.put(key, member);

        member = NOT_LIKE;
        key = member.toString();
        members.put(key, member);

        member = NOT_LIKE_ANYWHERE;
        key = member.toString();
        members.put(key, member);

        member = NOT_LIKE_STARTS_WITH;
        key = member.toString();
        members.put(key, member);

        // Any new constant needs its own put here; otherwise valueOf returns null for its uid.
        member = NOT_LIKE_ENDS_WITH;
        key = member.toString();
        members.put(key, member);

        return members;
    }

    /**
     * Return the system comparison operator specified by 'name'
     * 
     * @param name
     * @return comparison operator, null if 'name' not matched
     */
    public static ComparisonOperator valueOf(String name)
    {
        // Looks up by uid, not by query text, and the match is case-sensitive: valueOf("EQUALS")
        // returns EQUALS, while valueOf("=") and valueOf("equals") return null. A null name makes
        // Hashtable.get throw a NullPointerException instead of returning null.
        ComparisonOperator op = (ComparisonOperator) memberTable.get(name);

        return op;
    }

    ///////////////////////////////////////////////
    // Member methods
    ///////////////////////////////////////////////
    public String getOperatorRepresentation()
    {
        return this.operatorRepresentation;
    }

    /**
     * Returns the uid rather than the query text, so printing an operator shows, for example,
     * LIKE_ENDS_WITH. Use getOperatorRepresentation when building a query.
     */
    public String toString()
    {
        return this.uid;
    }
}
