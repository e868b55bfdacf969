package com.quanotro.sql.beans;

import com.quanotro.sql.advparser.AdvQueryParser;
import com.quanotro.sql.advparser.ParseException;
import com.quanotro.sql.beans.advanced.AdvBetweenValue;
import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvParameter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts the column names from a parsed search criteria expression where the other side of a comparison is a
 * parameter
 *
 */
public class ParameterMpcExtractor extends SubQueryParserObjectVisitorAdapter {

    /**
     * Both lists are appended together, so index i in each describes the same match. Duplicates
     * are kept.
     */
    private List<String> columnNames = new ArrayList<String>();
    private List<AdvColumnReference> advColumnReferences = new ArrayList<AdvColumnReference>();

    /**
     * Extracts the matching column names from a parsed search criteria expression where the other side of a
     * comparison is a parameter
     *
     * @param searchCriteria
     *            search criteria
     * @return list of column names
     * @throws ParseException
     *             in case of errors parsing search criteria
     */
    public static List<String> extract(String searchCriteria) throws ParseException {
        // Parses a bare condition, not a full SELECT statement.
        AdvQueryParser parser = new AdvQueryParser(new StringReader(searchCriteria));
        Condition condition = parser.parseCondition();
        ParameterMpcExtractor parameterMpcExtractor = new ParameterMpcExtractor();
        // Nested AND, OR, NOT and grouped conditions reach visit(Comparison) through their own
        // accept calls.
        condition.accept(parameterMpcExtractor);
        return parameterMpcExtractor.getColumnNames();
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<AdvColumnReference> getAdvColumnReferences() {
        return advColumnReferences;
    }

    @Override
    public void visit(Comparison comparison) {
        // Get the two sides of the comparison
        Value leftValue = comparison.getLeftValue();
        Value rightValue = comparison.getRightValue();

        if (leftValue == null) {
            throw new IllegalStateException("Comparison left value cannot be null. Comparisoin: " + comparison);
        }

        if (rightValue == null) {
            throw new IllegalStateException("Comparison right value cannot be null. Comparisoin: " + comparison);
        }

        ColumnReference leftColRef = leftValue.getColumnReference();
        ColumnReference rightColRef = rightValue.getColumnReference();

        ColumnReference colRef;
        Value value;

        // When both sides are column references, the left one is taken as the column and the
        // right-hand Value is tested.
        if (leftColRef == null && rightColRef == null) {
            // neither side is a column reference
            return;
        } else if (leftColRef == null) {
            colRef = rightColRef;
            value = leftValue;
        } else {
            colRef = leftColRef;
            value = rightValue;
        }

        // Only a value that is itself an AdvParameter counts. Literals and other columns add
        // nothing.
        if (value instanceof AdvParameter) {
            columnNames.add(colRef.toString());
            addAdvColumnReference(colRef);
        } else if (value instanceof AdvBetweenValue) {
            // Each bound that is a parameter adds the column once. For example, "A BETWEEN ? AND
            // ?" adds A twice.
            Value leftBetweenValue = ((AdvBetweenValue) value).getLeftValue();
            Value rightBetweenValue = ((AdvBetweenValue) value).getRightValue();

            if (leftBetweenValue instanceof AdvParameter) {
                columnNames.add(colRef.toString());
                addAdvColumnReference(colRef);
            }
            if (rightBetweenValue instanceof AdvParameter) {
                columnNames.add(colRef.toString());
                addAdvColumnReference(colRef);
            }
        }
    }

    /**
     * Other column references are wrapped with "COLUMN" as the first argument, so
     * advColumnReferences holds only AdvColumnReference.
     */
    private void addAdvColumnReference(ColumnReference columnReference) {
        if (columnReference instanceof AdvColumnReference) {
            advColumnReferences.add((AdvColumnReference) columnReference);
        } else {
            advColumnReferences.add(new AdvColumnReference("COLUMN", columnReference.getTableName(), columnReference.getColumnName()));
        }
    }
}
