/*
 * Holds a binary comparison of two Values under an integer operator code. accept visits the left
 * value, then the right value, then this node, so visitors see both operands first. toString
 * renders the operands around the operator's SQL text. replaceChild swaps either operand in place
 * and requires the replacement to be a Value as well.
 */
package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds information about a conditional statement. A comparison is
 * defined by a comparison operator and two operands left and right value.
 *
 */
public class Comparison implements Condition {

    private static final long serialVersionUID = 7569194427414205377L;

    /**
     * Operator codes for the operator field; the NOT forms are separate codes rather than a flag,
     * and the setter accepts any int.
     */
    public static final int EQUAL_OPERATOR = 1;
    public static final int NOT_EQUAL_OPERATOR = 2;

    public static final int IS_OPERATOR = 3;
    public static final int IS_NOT_OPERATOR = 4;

    public static final int GREATER_THAN_OPERATOR = 5;
    public static final int LESS_THAN_OPERATOR = 6;

    public static final int GREATER_EQUAL_OPERATOR = 7;
    public static final int LESS_EQUAL_OPERATOR = 8;

    public static final int LIKE_OPERATOR = 9;
    public static final int NOT_LIKE_OPERATOR = 10;
    
    public static final int BETWEEN = 11;

    private Value leftValue;
    private Value rightValue;
    private int operator;

    public Comparison() {
    }

    public Comparison(Value leftValue, Value rightValue, int operator) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.operator = operator;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public Value getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(Value leftValue) {
        this.leftValue = leftValue;
    }

    public Value getRightValue() {
        return rightValue;
    }

    public void setRightValue(Value rightValue) {
        this.rightValue = rightValue;
    }

    public String toString() {
        String operatorString;

        // Picks the operator's SQL text; for example, a left value printing price,
        // GREATER_EQUAL_OPERATOR and a right value printing 10 give "price >= 10".
        switch (operator) {
            case EQUAL_OPERATOR:
                operatorString = "=";
                break;
            case NOT_EQUAL_OPERATOR:
                operatorString = "<>";
                break;
            case IS_OPERATOR:
                operatorString = "IS";
                break;
            case IS_NOT_OPERATOR:
                operatorString = "IS NOT";
                break;

            case GREATER_THAN_OPERATOR:
                operatorString = ">";
                break;
            case LESS_THAN_OPERATOR:
                operatorString = "<";
                break;

            case GREATER_EQUAL_OPERATOR:
                operatorString = ">=";
                break;
            case LESS_EQUAL_OPERATOR:
                operatorString = "<=";
                break;

            case LIKE_OPERATOR:
                operatorString = "LIKE";
                break;
            case NOT_LIKE_OPERATOR:
                operatorString = "NOT LIKE";
                break;
            case BETWEEN:
                operatorString = "BETWEEN";
                break;
            // An unrecognised code still prints as OPERATOR# plus the number, for example
            // OPERATOR#12, so a bad code does not stop rendering.
            default:
                operatorString = "OPERATOR#" + operator;
                break;
        }

        // Both operands must be non-null here, because toString is called on each of them.
        return leftValue.toString() + " " + operatorString + " " + rightValue.toString();
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Post-order walk: the operands come before the comparison itself, and both must be set.
        leftValue.accept(visitor);
        rightValue.accept(visitor);
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        // Left then right, the same slot order that accept uses.
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        children.add(leftValue);
        children.add(rightValue);
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        // Slots are matched by identity, and the Value type check runs only after a match, so an
        // unknown child always produces ChildNotFoundException, whatever newChild is.
        if (leftValue == childToReplace || rightValue == childToReplace) {
            if (!(newChild instanceof Value)) {
                throw new IllegalArgumentException(this.getClass().getSimpleName() + " cannot have " + newChild.getClass().getSimpleName()
                        + " as child. Child should be instance of Value.");
            }
            // If one object fills both slots, only the left slot is replaced.
            if (leftValue == childToReplace) {
                leftValue = (Value) newChild;
            } else if (rightValue == childToReplace) {
                rightValue = (Value) newChild;
            }
        } else {
            throw new ChildNotFoundException(this, childToReplace);
        }
    }
}
