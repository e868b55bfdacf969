/*
 * Leaf condition with no content: the visitor sees only this node, the child list is empty and
 * unmodifiable, and replaceChild is not supported.
 */
package com.quanotro.sql.beans;

import java.util.Collections;
import java.util.List;

public class EmptyCondition implements Condition {

    @Override
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        throw new UnsupportedOperationException();
    }

}
