package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A function call in a parsed query, e.g. "NVL(A.NAME, 'x')": the function name and its parameters
 * (FunctionParameter objects), written as NAME(param1, param2, ...).
 */
public class Function implements VisitableParserObject {

    private static final long serialVersionUID = 5329418250177093662L;

    private String name;

    /**
     * The parameters, in order; getParameters returns this list live.
     */
    private List parameters = new ArrayList();

    public Function() {
    }

    public Function(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the live list of FunctionParameter objects
     */
    public List getParameters() {
        return parameters;
    }

    public String toString() {
        StringBuffer text = new StringBuffer(String.valueOf(name)).append('(');
        for (int i = 0; i < parameters.size(); i++) {
            if (i != 0) {
                text.append(", ");
            }
            text.append(parameters.get(i));
        }
        return text.append(')').toString();
    }

    /**
     * Post-order: the parameters first, then this function.
     */
    @Override
    public void accept(ParserObjectVisitor visitor) {
        for (int i = 0; i < parameters.size(); i++) {
            ((FunctionParameter) parameters.get(i)).accept(visitor);
        }
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        for (int i = 0; i < parameters.size(); i++) {
            children.add((VisitableParserObject) parameters.get(i));
        }
        return children;
    }

    /**
     * Matched by identity; the new child must be a FunctionParameter.
     */
    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i) == childToReplace) {
                if (!(newChild instanceof FunctionParameter)) {
                    throw new IllegalArgumentException(this.getClass().getSimpleName() + " cannot have " + newChild.getClass().getSimpleName()
                        + " as child. Child should be instance of FunctionParameter.");
                }
                parameters.set(i, newChild);
                return;
            }
        }
        throw new ChildNotFoundException(this, childToReplace);
    }
}
