/*
 * Gives empty implementations of the visit methods for the standard parser objects, so a subclass
 * writes only the visit methods for the advanced node types it handles. The class is abstract, so
 * it is used only through a subclass, such as the visitor that rewrites the table names of column
 * references.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.EmptyCondition;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.Value;

/**
 * Base visitor for advanced query elements; the standard parser objects
 * are ignored.
 * 
 */
public abstract class AdvQueryElementsVisitor implements ParserObjectVisitor {

    /**
     * An empty body means a traversal does nothing at a standard node; whether that node's
     * children are still reached depends on the node's accept, not on this visitor.
     */
    public void visit(BooleanCondition booleanCondition) {
    }

    public void visit(CastFunction castFunction) {
    }

    public void visit(ColumnReference columnReference) {
    }

    public void visit(Comparison comparison) {
    }

    public void visit(ExistsSubQuery existsSubQuery) {
    }

    public void visit(Function function) {
    }

    public void visit(GroupedCondition groupedCondition) {
    }

    public void visit(InList list) {
    }

    public void visit(InSubQuery subQuery) {
    }

    public void visit(NotCondition notCondition) {
    }

    public void visit(Value value) {
    }

    public void visit(EmptyCondition emptyCondition) {
    }
}
