/*
 * Models CAST(parameter AS type) with an optional size, where size only means something when
 * hasSize is true. accept hands only this node to the visitor and does not walk into the
 * parameter, while getChildren does list the parameter. replaceChild is not supported.
 */
package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents CAST function. CAST(<parameter> AS <type>)
 *
 */
public class CastFunction implements Condition {

    private static final long serialVersionUID = -7053285145721398517L;

    private String type;
    private FunctionParameter parameter = null;
    /**
     * Defaults to false, and size stays 0 until it is set, so readers must check this flag first.
     */
    private boolean hasSize = false;
    private int size;

    public CastFunction() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FunctionParameter getParameter() {
        return parameter;
    }

    public void setParameter(FunctionParameter parameter) {
        this.parameter = parameter;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean getHasSize() {
        return hasSize;
    }

    public void setHasSize(boolean hasSize) {
        this.hasSize = hasSize;
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // Added even when it is null, so the list always has exactly one entry.
        children.add(parameter);
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        throw new UnsupportedOperationException();
    }

}
