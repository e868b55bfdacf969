/*
 * Declares one visit overload per kind of parse-tree node, so a walker picks its handler from the
 * static type of the node passed in. Value.accept, for example, visits its selected child first
 * and then calls visit(this), so a visitor sees a child before its parent.
 */
package com.quanotro.sql.beans;

import com.quanotro.sql.beans.advanced.AdvBetweenValue;
import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;
import com.quanotro.sql.beans.advanced.AdvParameter;
import com.quanotro.sql.beans.advanced.AdvValue;

public interface ParserObjectVisitor { 
    /**
     * Advanced and plain node kinds share this one interface, so adding a node kind means adding
     * an overload here and in every implementing class.
     */
    public void visit (AdvExistsSubQuery advExistsSubQuery);
    public void visit (AdvCount advCount);
    public void visit (BooleanCondition booleanCondition);
    public void visit (CastFunction castFunction);
    public void visit (ColumnReference columnReference);
    public void visit (Comparison comparison);
    public void visit (ExistsSubQuery existsSubQuery);
    public void visit (Function function);
    public void visit (GroupedCondition groupedCondition);
    public void visit (InList inList);
    public void visit (InSubQuery inSubQuery);
    public void visit (NotCondition notCondition);
    public void visit (Value value);
    public void visit (AdvBetweenValue advBetweenValue);
    public void visit (AdvColumnReference advColumnReference);
    public void visit (AdvParameter advParameter);
    public void visit (AdvValue advValue);
    public void visit (EmptyCondition emptyCondition);
}
