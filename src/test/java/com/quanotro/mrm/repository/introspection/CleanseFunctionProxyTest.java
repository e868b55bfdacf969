package com.quanotro.mrm.repository.introspection;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;

/** The body of a cleanse function as a change list sets it on a function of the repository. */
public class CleanseFunctionProxyTest {

    /** A body with other case values, each with its condition graph, gives the function those case values. */
    @Test
    public void setBodyTakesTheNewCaseValues() throws Exception {
        CleanseFunctionProxy proxy = new CleanseFunctionProxy(function("A"));
        CleanseFunctionBody body = proxy.getBody();
        body.setFunction(function("B", "C"));
        MrmIntrospector.setProperty("CleanseFunction_", proxy, new Property("body", body), new MrmRepository());
        List<String> caseValues = new ArrayList<String>();
        for (Object caseValue : proxy.getFunction().getCaseValues()) {
            caseValues.add(((ReposCleanseCaseValueDataObject) caseValue).getCaseValue());
        }
        assertEquals(Arrays.asList("B", "C"), caseValues);
    }

    /** A condition function with one empty condition graph per case value. */
    private static Function function(String... caseValues) {
        Function function = new Function();
        function.setName("Choose");
        function.setTypeCode("condition");
        for (String value : caseValues) {
            ReposCleanseCaseValueDataObject caseValue = new ReposCleanseCaseValueDataAccessObject();
            caseValue.setCaseValue(value);
            function.getCaseValues().add(caseValue);
            function.getConditionGraphs().put(value, new DataGraph());
        }
        return function;
    }
}
