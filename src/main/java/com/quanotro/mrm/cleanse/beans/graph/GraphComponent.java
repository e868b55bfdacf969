/*
 * GraphComponent holds the placement and settings of one function use in a graph, on top of
 * ObjectBean's dirty flag. Every setter except setRowid and setFunction calls setDirty(true)
 * without comparing with the old value, so writing back an unchanged value still makes hasChanged
 * return true. The setters of type and condition mark the bean dirty as well.
 */
package com.quanotro.mrm.cleanse.beans.graph;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.ObjectBean;

import java.io.Serializable;

/**
 * One component of a {@link DataGraph}: a use of a cleanse function placed at (x, y). A component
 * of a constant function also holds the constant's value and type. Setting the position, constant,
 * display state or logging indicator marks it dirty.
 */
public class GraphComponent extends ObjectBean implements Serializable {

    private String rowid;
    private Function function;
    private int x;
    private int y;
    private String constantType;
    /**
     * Kept exactly as given; nothing here checks it against constantType.
     */
    private Object constantValue;
    private char displayState;
    private boolean loggingIndicator;
    /**
     * Starts at 0 until a type is set.
     */
    private int type;
    /**
     * Null until a condition is set.
     */
    private Condition condition;

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public Function getFunction() {
        return function;
    }

    /**
     * Unlike most setters here, this one leaves the dirty flag untouched, so replacing the
     * function alone does not make hasChanged return true.
     */
    public void setFunction(Function function) {
        this.function = function;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
        setDirty(true);
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
        setDirty(true);
    }

    public String getConstantType() {
        return constantType;
    }

    public void setConstantType(String constantType) {
        this.constantType = constantType;
        setDirty(true);
    }

    public Object getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(Object constantValue) {
        this.constantValue = constantValue;
        setDirty(true);
    }

    public char getDisplayState() {
        return displayState;
    }

    public void setDisplayState(char displayState) {
        this.displayState = displayState;
        setDirty(true);
    }

    public boolean getLoggingIndicator() {
        return loggingIndicator;
    }

    public void setLoggingIndicator(boolean loggingIndicator) {
        this.loggingIndicator = loggingIndicator;
        setDirty(true);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        setDirty(true);
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * The Condition keeps its own dirty flag, so later calls to its setters mark only the
     * Condition dirty and not this component.
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
        setDirty(true);
    }
}
