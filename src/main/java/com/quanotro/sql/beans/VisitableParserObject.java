package com.quanotro.sql.beans;

import java.io.Serializable;
import java.util.List;

/**
 *  These objects can be accepted by a visitor <br>
 *  They implement the accept( ParserObjectVisitor ) method,
 *  which passes execution to the respective method within
 *  the visitor, depending on what type it is
 *
 */
public interface VisitableParserObject extends Serializable {
    /**
     *  When passed a paser object visitor,
     *  will call the appropriate
     *  method in the visitor object
     *
     *  @param visitor the parserObjectVisitor (Visitor Pattern)
     */
    public void accept( ParserObjectVisitor visitor );

    /**
     * @return - list of children VisitableParserObject
     */
    List<VisitableParserObject> getChildren( );

    /**
     * Replace child with new one.
     * @param childToReplace - child to replace
     * @param newChild - new child
     * @throws ChildNotFoundException
     * @throws IllegalArgumentException
     * @throws UnsupportedOperationException
     */
    void replaceChild( VisitableParserObject childToReplace, VisitableParserObject newChild ) throws ChildNotFoundException, IllegalArgumentException,
            UnsupportedOperationException;

}
