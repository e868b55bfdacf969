package com.quanotro.mrm.repository.introspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;

/** The meaning of a cleanse function body, by which a repository comparison tells a changed function. */
public class CleanseFunctionBodyTest {

    /** Links are compared in any order, but each link of one graph takes its own link of the other. */
    @Test
    public void graphsWithTheSameLinksInOtherNumbersDiffer() {
        assertFalse(body("1.in", "2.out", "1.in", "2.out", "3.in", "4.out")
                .equals(body("1.in", "2.out", "3.in", "4.out", "3.in", "4.out")));
    }

    /** Two bodies that hold no function yet are equal. */
    @Test
    public void bodiesWithoutAFunctionAreEqual() {
        assertEquals(new CleanseFunctionBody(), new CleanseFunctionBody());
    }

    /** A graph function whose data graph has one link per pair of source and target parameter ids. */
    private static CleanseFunctionBody body(String... ids) {
        DataGraph graph = new DataGraph();
        for (int i = 0; i < ids.length; i += 2) {
            GraphLink link = new GraphLink();
            link.setSourceParameterId(ids[i]);
            link.setTargetParameterId(ids[i + 1]);
            graph.getLinks().add(link);
        }
        Function function = new Function();
        function.setTypeCode("graph");
        function.setDataGraph(graph);
        return new CleanseFunctionBody(function);
    }
}
