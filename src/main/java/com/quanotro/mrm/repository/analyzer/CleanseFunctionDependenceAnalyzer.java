/*
 * Reports dependence links for a cleanse function as uid strings. Dependents are the functions
 * that own this one in the repository's cleanse libraries, leaving out owners from the library
 * named Mapping. Supporters are the function's library, unless it is a system object, plus the
 * functions reached through its data graph. Those are gathered by recAddSuporters, which replaces
 * Mapping functions with their repository mapping and descends through !!Conditions functions into
 * their condition graphs.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CleanseFunctionDependenceAnalyzer
    implements Analyzer
{

    public CleanseFunctionDependenceAnalyzer()
    {
    }

    public Set getDependents(AnalyzerContext context, Object p_obj)
    {
        MrmRepository repos = context.getRepository();
        Set dependents = new HashSet();
        MrmCleanseFunction cleanFunction = (MrmCleanseFunction)p_obj;
        // Owner functions are looked up across all cleanse libraries of the repository. An owner
        // whose library name equals Mapping, ignoring case, is skipped.
        List ownerFunctions = ChangeUtil.getOwnerFunctions(repos.getCleanseLibraries(), cleanFunction);
        for(Iterator it = ownerFunctions.iterator(); it.hasNext();)
        {
            MrmCleanseFunction mrmCleanseFunction = (MrmCleanseFunction)it.next();
            if(mrmCleanseFunction.getFunction().getLibrary().getName().equalsIgnoreCase("Mapping"))
                continue;
            dependents.add(GlobalUidUtil.getUidString(repos, mrmCleanseFunction));
        }

        return dependents;
    }

    public Set getSupporters(AnalyzerContext context, Object p_obj)
    {
        MrmRepository repos = context.getRepository();
        Set supporters = new HashSet();
        MrmCleanseFunction cleanFunction = (MrmCleanseFunction)p_obj;
        Function func = cleanFunction.getFunction();
        // The library becomes a supporter only when it is not a system object. Its uid is built
        // from the uid array and then converted to a string.
        if(!ChangeUtil.isSystemObject(context.getRepository(), func.getLibrary()))
        {
            String lid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, func.getLibrary()));
            supporters.add(lid);
        }
        // The graph is walked for non-system functions and for any function in the Mapping
        // library, system or not. A null graph adds nothing.
        if(!ChangeUtil.isSystemObject(context.getRepository(), func) || func.getLibrary().getName().equalsIgnoreCase("Mapping"))
        {
            DataGraph dataGraph = func.getDataGraph();
            if(dataGraph != null)
            {
                Function f;
                // The body sets f and the update clause then passes it on, so each component's
                // function is visited once, in iteration order.
                for(Iterator it = dataGraph.getGraphComponents().iterator(); it.hasNext(); recAddSuporters(f, supporters, repos))
                {
                    GraphComponent gc = (GraphComponent)it.next();
                    f = gc.getFunction();
                }

            }
        }
        return supporters;
    }

    /**
     * Adds the supporters reached from one graph function, recursing through condition graphs. The
     * set argument is filled in place.
     */
    private void recAddSuporters(Function f, Set supporters, MrmRepository repos)
    {
        boolean isMappingFunc = f.getLibrary().getName().equalsIgnoreCase("Mapping");
        boolean isConditionFunc = f.getLibrary().getName().equalsIgnoreCase("!!Conditions");
        // A system function outside Mapping and !!Conditions adds nothing. The cases are tested in
        // the order Mapping, conditions, other, so any Mapping function resolves to its mapping
        // rather than to itself.
        if(!ChangeUtil.isSystemObject(repos, f) || isMappingFunc || isConditionFunc)
            if(isMappingFunc)
            {
                // The mapping is found through the function's rowid, and the mapping's uid is
                // added in place of the function.
                MrmMapping m = repos.findMappingByCleanseFuncId(f.getRowid());
                supporters.add(GlobalUidUtil.getUidString(repos, m));
            } else
            if(isConditionFunc)
            {
                // Condition functions are not added themselves. Every function in each of their
                // condition graphs is visited under the same rules, to any depth.
                Map conditions = f.getConditionGraphs();
                Iterator itCond = conditions.values().iterator();
                while(itCond.hasNext()) 
                {
                    DataGraph dg = (DataGraph)itCond.next();
                    Iterator itGraphComponents = dg.getGraphComponents().iterator();
                    while(itGraphComponents.hasNext()) 
                    {
                        GraphComponent gc = (GraphComponent)itGraphComponents.next();
                        Function ff = gc.getFunction();
                        recAddSuporters(ff, supporters, repos);
                    }
                }
            } else
            {
                // A plain non-system function is added under its own uid.
                String fid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, f));
                supporters.add(fid);
            }
    }
}
