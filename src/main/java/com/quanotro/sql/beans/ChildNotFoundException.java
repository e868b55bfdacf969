/*
 * Thrown by replaceChild when the given object is not one of the parent's slots; the message
 * includes the string forms of both.
 */
package com.quanotro.sql.beans;

public class ChildNotFoundException extends Exception {

    VisitableParserObject parent;
    VisitableParserObject unknownChild;

    public ChildNotFoundException(VisitableParserObject parent, VisitableParserObject unknownChild) {
        super("Cannot find child " + unknownChild + " for " + parent);
        this.parent = parent;
        this.unknownChild = unknownChild;
    }

}
