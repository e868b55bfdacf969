/*
 * Walks a function's contents depth first using an explicit stack. Popping a Function pushes its
 * case values, condition graphs, cleanse items, data graph, outputs and inputs; popping a
 * DataGraph pushes its links and components; popping a GraphComponent pushes its function only
 * when that is a condition function. The constructor pops the root at once, so iteration starts
 * with the root's children.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;

import java.util.Iterator;
import java.util.Stack;

/**
 * Depth-first iterator over the parts of a function: its graphs, components,
 * inputs, outputs and nested condition functions. The root function itself
 * is consumed by the constructor and is not returned.
 */
public class FunctionTravler implements Iterator {
    /**
     * Holds the objects still to visit; the last one pushed is the next one returned.
     */
    Stack m_stack = new Stack();

    public FunctionTravler(Function func) {
        m_stack.push(func);
        next();
    }

    public boolean hasNext() {
        return !m_stack.isEmpty();
    }

    public Object next() {
        Object obj = m_stack.pop();

        if (obj instanceof Function) {
            Function func = (Function) obj;

            // Inputs are pushed last, so they come out first, and within each collection the last
            // element comes out first.
            m_stack.addAll(func.getCaseValues());
            m_stack.addAll(func.getConditionGraphs().values());
            m_stack.addAll(func.getCleanseItemList());

            if (func.getDataGraph() != null) {
                m_stack.add(func.getDataGraph());
            }
            
            m_stack.addAll(func.getOutputs());
            m_stack.addAll(func.getInputs());
        } else if (obj instanceof DataGraph) {
            DataGraph dg = (DataGraph) obj;

            m_stack.addAll(dg.getLinks());
            m_stack.addAll(dg.getGraphComponents());
        } else if (obj instanceof GraphComponent) {
            GraphComponent gc = (GraphComponent) obj;

            // The two checks cannot both hold, so a component pushes its function at most once:
            // either the one named "!!Conditions.Condition" or another whose type code is
            // "condition".
            if (gc.getFunction() != null) {
                if (gc.getFunction().getName().equals("!!Conditions.Condition")) {
                    m_stack.push(gc.getFunction());
                }
                
                if (!gc.getFunction().getName().equals("!!Conditions.Condition")
                        && "condition".equals(gc.getFunction().getTypeCode())) {
                    m_stack.push(gc.getFunction());
                }
            }
        }
            
        return obj;
    }

    public void remove() {
        // Removal is not supported during traversal.
        throw new Error();
    }
}
