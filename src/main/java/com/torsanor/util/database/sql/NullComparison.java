package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * An instance of NullComparison represents a comparison of a particular field to null.
 */
public class NullComparison implements ComparisonRepresentation, Serializable {
    private static final long serialVersionUID = -6327174308578656079L;
    private Column columnRepresentation;
    /**
     * True renders IS NULL, false renders IS NOT NULL.
     */
    boolean testIsNull;
    
    /**
     * Creates an object representing the comparison: [theColumn] IS NULL
     * @param theColumn -- The Column object to represent left hand side of comparison
     */
    public NullComparison(Column theColumn) {
        // This constructor always produces an IS NULL test.
        columnRepresentation = theColumn;
        testIsNull = true;
    }
    
    /**
     * Creates a comparison object that can represent either IS NULL or IS NOT NULL comparisons.
     * @param theColumn -- The Column object to represent left hand side of comparison
     * @param isNullCheck  -- if true, then the comparison will test for NULL, otherwise, 
     *                        the comparison will test for NOT NULL.
     */
    public NullComparison(Column theColumn, boolean isNullCheck) {
        columnRepresentation = theColumn;
        testIsNull = isNullCheck;
    }
    
    /**
     * Return the comparison test part of the SQL statement.
     * 
     * @return A String object representing the null test operator of the comparison. 
     */
    public String getNullTest() {
        // The leading space is required because the result is appended directly after the column
        // text.
        if (testIsNull) {
            return " IS NULL";
        }
        else {
            return " IS NOT NULL";
        }
    }
    
    /**
     * @see ComparisonRepresentation#getComparisonRepresentation(SqlStatementBuilderHelper)
     * 
     * @param builderHelper -- helper object to help build the SQL statement
     * @return A String object representing the Comparison criteria 
     */
    public String getComparisonRepresentation(final SqlStatementBuilderHelper builderHelper) {
        // The column is rendered first, then the test; a column rendering as AGE gives "AGE IS
        // NULL".
        return columnRepresentation.getColumnRepresentation(builderHelper) + getNullTest();
    }

    /**
     * @see ComparisonRepresentation#duplicate()
     */
    public ComparisonRepresentation duplicate() {
        // The copy refers to the same Column instance as this comparison, not a duplicate of it.
        return new NullComparison(columnRepresentation, testIsNull);
    }

    public String getComparisonRepresentation(DatabaseType database) {
        return columnRepresentation.getColumnRepresentation(database) + getNullTest();
    }
    
    /**
     * @return  the Column that represents the left hand side of the comparison
     */
    public Column getColumnRepresentation() {
        return columnRepresentation;
    }
    
    public boolean isTestingForNull() {
        return testIsNull;
    }
}
