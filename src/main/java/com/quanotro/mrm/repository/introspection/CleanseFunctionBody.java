/*
 * Wraps a cleanse Function and defines equality by what the function means. The private equal
 * dispatches on runtime class to type-specific equal_ overloads, recursing through lists, maps,
 * graphs, links, components and nested functions; strings compare after trimming, and other values
 * fall back to equals. Function parameters, graph links and cleanse list items are matched
 * regardless of order, while other lists compare position by position. For functions in the
 * "Mapping" library, parameter sequence numbers are ignored.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.util.ObjectUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CleanseFunctionBody
    implements Serializable
{
    /**
     * May be null after the default constructor; two bodies with null functions compare equal, one
     * null and one non-null do not.
     */
    Function m_func;

    public CleanseFunctionBody()
    {
    }

    /**
     * Package-private, so only code in this package can build a body around a function directly.
     */
    CleanseFunctionBody(Function func)
    {
        m_func = func;
    }

    public Function getFunction()
    {
        return m_func;
    }

    public void setFunction(Function func)
    {
        m_func = func;
    }

    public String toString()
    {
        // A fixed label; it carries no detail of the wrapped function.
        return "[Function Body]";
    }

    /**
     * gather all elements which impact on the meaning of function.
     */
    private boolean equal_(Function f1, Function f2)
    {
        // Decided from the first function's library alone, matched case-insensitively.
        boolean belongToMapping = false;

        if ((f1.getLibrary() != null) && "Mapping".equalsIgnoreCase(f1.getLibrary().getName())) {
            // these could be mapping functions. Mapping functions are used for data mapping and they
            // are authored in the graph, so their parameters are not ordered
            belongToMapping = true;
        }

        if (!equal(f1.getTypeCode(), f2.getTypeCode())) return false;
        if (!equal(f1.getDescription(), f2.getDescription())) return false;

        // inputs are not ordered
        if (!equalFunctionParameters(f1.getInputs(), f2.getInputs(), belongToMapping)) return false;
        // outputs are not ordered
        if (!equalFunctionParameters(f1.getOutputs(), f2.getOutputs(), belongToMapping)) return false;

        // Dispatches to the DataGraph overload: components in order, links unordered.
        if (!equal(f1.getDataGraph(), f2.getDataGraph())) return false;

        if (!equal(f1.getCaseValues(), f2.getCaseValues())) return false;

        if (!equal(f1.getConditionGraphs(), f2.getConditionGraphs())) return false;

        if (!equal(f1.getSourceRegexp(), f2.getSourceRegexp())) return false;
        if (!equal(f1.getTargetRegexp(), f2.getTargetRegexp())) return false;

        // cleanse list thing : if lists aren't null and at least one of them isn't empty
        if (f1.getCleanseItemList() != null && f2.getCleanseItemList() != null &&
                (f1.getCleanseItemList().isEmpty() == false || f2.getCleanseItemList().isEmpty() == false)) {
            // Runs only when both lists are non-null and one is non-empty; if either list is null
            // the check is skipped, so null against [item] passes this step.
            if (!equalUnsortedLists(f1.getCleanseItemList(), f2.getCleanseItemList())) return false;
        }

        return true;
    }

    private boolean equal_(Map m1, Map m2)
    {
        // Each key of m1 is looked up in m2; a key missing from m2 gives null, which matches only
        // a null value in m1.
        if (m1.size() != m2.size()) return false;

        for (Iterator i = m1.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            Object v1 = m1.get(key);
            Object v2 = m2.get(key);
            if (!equal(v1, v2)) return false;
        }
        return true;
    }

    private boolean equal(Object o1, Object o2)
    {
        // Covers the same reference and both null.
        if (o1 == o2) return true;

        if (o1 == null) return false;
        if (o2 == null) return false;

        // Exact class match, so an instance of a subclass never equals one of its superclass.
        if (o1.getClass() != o2.getClass()) return false;

        // equals arrives here with this, unwrapping both bodies to compare their functions.
        if (o1 instanceof CleanseFunctionBody)
            return equal(((CleanseFunctionBody)o1).m_func, ((CleanseFunctionBody)o2).m_func);

        if (o1 instanceof Function) {
            Function f1 = (Function)o1;
            Function f2 = (Function)o2;
            return equal_(f1, f2);
        }

        // Tested before Map, so any List is compared in order by index.
        if (o1 instanceof List) {
            List l1 = (List)o1;
            List l2 = (List)o2;
            return equal_(l1, l2);
        }

        if (o1 instanceof Map) return equal_((Map)o1, (Map)o2);

        if (o1 instanceof ReposCleanseCaseValueDataObject) {
            return equal_((ReposCleanseCaseValueDataObject)o1, (ReposCleanseCaseValueDataObject)o2);
        }

        if (o1 instanceof DataGraph) return equal_((DataGraph)o1, (DataGraph)o2);
        if (o1 instanceof GraphLink) return equal_((GraphLink)o1, (GraphLink)o2);
        if (o1 instanceof GraphComponent) return equal_((GraphComponent)o1, (GraphComponent)o2);
        if (o1 instanceof ReposCleanseListItemDataObject) return equal_((ReposCleanseListItemDataObject)o1,
                                                                               (ReposCleanseListItemDataObject)o2);

        // strings are compared ignoring leading and trailing spaces
        if (o1 instanceof String) return ((String)o1).trim().equals(((String)o2).trim());

        // Numbers, enums and other leaves use their own equals.
        return o1.equals(o2);
    }

    // cleanse item list equals
    private boolean equal_(ReposCleanseListItemDataObject l1, ReposCleanseListItemDataObject l2)
    {
        // Compared through ObjectUtil.equalOrBothNull rather than the recursive equal, so no
        // string trimming applies here.
        if (!ObjectUtil.equalOrBothNull(l1.getExpressionStyle(), l2.getExpressionStyle())) return false;
        if (!ObjectUtil.equalOrBothNull(l1.getMatchString(), l2.getMatchString())) return false;
        if (!ObjectUtil.equalOrBothNull(l1.getOutputString(), l2.getOutputString())) return false;
        return true;
    }

    private boolean equal_(GraphComponent l1, GraphComponent l2)
    {
        // Position, type, logging and display state are compared with != before the recursive
        // checks.
        if (l1.getX() != l2.getX()) return false;
        if (l1.getY() != l2.getY()) return false;
        if (l1.getType() != l2.getType()) return false;
        if (l1.getLoggingIndicator() != l2.getLoggingIndicator()) return false;
        if (l1.getDisplayState() != l2.getDisplayState()) return false;

        if (!equal(l1.getRowid(), l2.getRowid())) return false;
        if (!equal(l1.getConstantType(), l2.getConstantType())) return false;
        if (!equal(l1.getConstantValue(), l2.getConstantValue())) return false;
        // A component's function is compared by the full function rules, recursively.
        if (!equal(l1.getFunction(), l2.getFunction())) return false;

        return true;
    }

    private boolean equal_(GraphLink l1, GraphLink l2)
    {
        // Links are identified only by source and target parameter ids.
        if (!equal(l1.getSourceParameterId(), l2.getSourceParameterId())) return false;
        if (!equal(l1.getTargetParameterId(), l2.getTargetParameterId())) return false;
        return true;
    }

    private boolean equal_(List l1, List l2)
    {
        if (l1.size() != l2.size()) return false;

        // Element i of one list is compared with element i of the other, so order matters.
        for (int i = 0; i < l1.size(); i++) {
            if (!equal(l1.get(i), l2.get(i))) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Delegates to equal(this, obj): obj must be exactly this class and wrap an equal
        // function.
        return equal(this, obj);
    }

    private boolean equal_(FunctionParameter p1, FunctionParameter p2, boolean belongToMapping)
    {
        // Names, type codes and descriptions are strings or objects compared through equal, so
        // strings ignore outer spaces.
        if (!equal(p1.getName(), p2.getName())) return false;
        if (!equal(p1.getTypeCode(), p2.getTypeCode())) return false;
        if (!equal(p1.getDescription(), p2.getDescription())) return false;

        // sequence numbers don't count when they are from mapping graph
        if (!belongToMapping && p1.getSequenceNumber() != p2.getSequenceNumber()) return false;

        return true;
    }

    private boolean equal_(DataGraph g1, DataGraph g2)
    {
        // Components must match in order, links in any order.
        if (!equal(g1.getGraphComponents(), g2.getGraphComponents())) return false;
        if (!equalUnsortedLists(g1.getLinks(), g2.getLinks())) return false;
        return true;
    }

    private boolean equal_(ReposCleanseCaseValueDataObject v1, ReposCleanseCaseValueDataObject v2)
    {
        if (!equal(v1.getCaseValue(), v2.getCaseValue())) return false;
        if (!equal(v1.getDefaultValueIndicator(), v2.getDefaultValueIndicator())) return false;
        return true;
    }

    private boolean equalUnsortedLists(List l1, List l2)
    {
        boolean equals = false;

        if (l1.size() != l2.size()) return false;
        // Two empty lists are equal; otherwise the result is the outcome of the last match
        // attempt.
        if (l1.size() == 0) return true;
        // each element of the first list must have its own equal element somewhere in the second
        List rest = new ArrayList(l2);
        // Each matched element is removed from the copy, so an element of l2 serves only once;
        // with l1=[a,a] and l2=[a,b], the first a consumes a, the second finds only b and the
        // result is false.
        for (Object o1 : l1) {
            equals = false;
            for (Iterator i = rest.iterator(); i.hasNext();) {
                equals = equal(o1, i.next());
                if (equals) {
                    i.remove();
                    break;
                }
            }
            // Stops at the first element of l1 with no match, leaving equals false.
            if (!equals) break;
        }
        return equals;
    }

    private boolean equalFunctionParameters(List<FunctionParameter> l1, List<FunctionParameter> l2,
                                            boolean belongToMapping)
    {
        boolean equals = false;

        // Sizes must agree, and two empty lists are equal.
        if (l1.size() != l2.size()) return false;
        if (l1.size() == 0) return true;
        // each parameter of the first list must have an equal parameter somewhere in the second
        for (FunctionParameter o1 : l1) {
            equals = false;
            // Nothing is removed once matched, so one parameter of l2 may match several of l1;
            // l1=[p,p] and l2=[p,q] compare equal.
            for (FunctionParameter o2 : l2) {
                equals = equal_(o1, o2, belongToMapping);
                if (equals) break;
            }
            if (!equals) break;
        }
        return equals;
    }
}
