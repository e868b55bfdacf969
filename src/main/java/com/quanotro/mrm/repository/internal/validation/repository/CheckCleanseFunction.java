/*
 * Validates the cleanse libraries of a repository and returns a list of ValidationError entries
 * whose ids are SIP-MV- followed by a number. A first pass over each library's functions indexes
 * graph components by function rowid and remembers the first data graph per function rowid, and
 * repository mappings are then keyed by trimmed function rowid. A second pass checks library
 * names, graph functions, mapping functions and condition functions against these maps while
 * setting three repository-wide flags. A final pass reports condition functions that no indexed
 * component refers to.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This is the class containing the code for the CheckCleanseFunction checklet.
 */
public class CheckCleanseFunction extends RepositoryChecklet {
    /**
     * This is the checklet id
     */
    public static final String CHECKLET_ID = "CheckCleanseFunction";

    @Override
    @SuppressWarnings("unchecked")
    public List validate(MrmRepository repos) {
        // Created on each call, and validateGraphFunction and createError both append to this
        // list.
        List errors = new ArrayList();
        // Get a list of all the Cleanse Libraries defined in the Repository
        List libs = repos.getCleanseLibraries();
        // Keyed by trimmed function rowid; if two mappings share one, the later one in getMappings
        // order replaces the earlier.
        HashMap mapFunctionMapping = new HashMap();
        // These three flags are set once for the whole repository, not per library, and together
        // decide error 11108 after the second pass.
        boolean hasComponent = false;
        boolean hasLink = false;
        boolean hasParam = false;
        // Holds the first data graph seen for each function rowid; a repeat rowid is reported as
        // 11106 instead of being stored.
        HashMap functionIdByGraphId = new HashMap();
        // Filled from condition graphs (condition-type components only) and from data graphs (any
        // component with a function); a later component with the same rowid replaces an earlier
        // one, and only presence is tested later, for 11107.
        HashMap<String, GraphComponent> compByFuncId = new HashMap<String, GraphComponent>();

        // go through all the libraries and built a map of all graphs
        for (MrmCleanseLibrary library : repos.getCleanseLibraries()) {
            for (MrmCleanseFunction cleanseFunction : library.getFunctions()) {
                // First of all, grab all the components based on the function ids
                // so that later below we can verify each condition function has a related component
                for (DataGraph conditionGraph : (Collection<DataGraph>) cleanseFunction.getFunction().getConditionGraphs().values()) {
                    for(GraphComponent component : conditionGraph.getGraphComponents()) {
                        if (component.getFunction() != null && UberUtil.safeEqual("condition",component.getFunction().getTypeCode())) {
                            compByFuncId.put(component.getFunction().getRowid(),  component);
                        }
                    }
                }
                DataGraph graph = cleanseFunction.getFunction().getDataGraph();

                // Functions without a data graph skip the duplicate check and data-graph indexing,
                // but their condition-graph components were already indexed above.
                if (graph == null) {
                    continue;
                }

                Function func = graph.getFunction();
                String funcId = func.getRowid();


                // Example: two functions whose graphs both report rowid R; the second, if its
                // graph's function has type code graph, yields 11106 with R as parameter, while
                // the map keeps the first graph.
                if (functionIdByGraphId.get(funcId) != null) {
                    if ("graph".equals(func.getTypeCode())) {
                        ValidationError error = createError(errors, 11106);
                        error.getParameters().add(func.getRowid());
                    }
                } else {
                    functionIdByGraphId.put(funcId, graph);
                } 

                // Also index the components of the data graph by their function id
                for (GraphComponent component : graph.getGraphComponents()) {
                    if (component.getFunction() != null) {
                        compByFuncId.put(component.getFunction().getRowid(),  component);
                    }
                }
            }
        }
        // Map the repository mappings by their function rowid.
        for(Iterator it = repos.getMappings().iterator(); it.hasNext();) {
            MrmMapping mapping =  (MrmMapping) it.next();
            // Each mapping needs a non-null function rowid, which is stored trimmed.
            mapFunctionMapping.put(mapping.getMapping().getFunctionRowid().trim(), mapping);
        }
        
        Set<String> libNames = new HashSet<String>();

        // Go through each library in the repos for validation
        for (Iterator ilibs = libs.iterator(); ilibs.hasNext();){
            MrmCleanseLibrary lib = (MrmCleanseLibrary) ilibs.next();
            String libName = lib.getName();
            // Set.add returns false on a repeat, so every occurrence of a name after the first
            // raises 11111; null names are never compared.
            if (libName != null && !libNames.add(libName )) {
                new ValidationError( "SIP-MV-11111", CHECKLET_ID, new Object[] {libName }, errors );
            }

            List funcs = lib.getFunctionLibrary().getFunctions();
            for (Iterator ifuncs = funcs.iterator(); ifuncs.hasNext();){
                Function func = (Function) ifuncs.next();
                // Any function with at least one input or output anywhere in the repository sets
                // hasParam; for example 0 inputs and 1 output gives 1 > 0.
                if (!hasParam && (func.getInputs().size() + func.getOutputs().size() > 0)) {
                    hasParam = true;
                }
                if ("graph".equals(func.getTypeCode())) {
                    validateGraphFunction(errors, func);
                    if (!hasComponent && func.getDataGraph() != null && (func.getDataGraph().getGraphComponents().size() > 0)) {
                        hasComponent = true;
                    }
                    if (!hasLink && func.getDataGraph() != null && (func.getDataGraph().getLinks().size() > 0)) {
                        hasLink = true;
                    }
                    // For mapping graph functions, their outputs must exist in the related staging table.
                    if ("Mapping".equals(lib.getName())) {
                        // No mapping for this function rowid raises 11109 naming the function.
                        MrmMapping mapping = (MrmMapping) mapFunctionMapping.get(func.getRowid());
                        if (mapping == null) {
                            ValidationError error = createError(errors, 11109);
                            error.getParameters().add(func.getName());
                        } else {
                            MrmTable stagingTable = repos.findTableById(mapping.getTargetTableId());
                            for(Iterator fit = func.getOutputs().iterator(); fit.hasNext(); ) {
                                FunctionParameter fp = (FunctionParameter) fit.next();
                                // Each output parameter with no column of the same name in the
                                // mapping's target table raises 11112 with the parameter, table
                                // and mapping names.
                                if (stagingTable.findColumnByName(fp.getName()) == null) {
                                    new ValidationError( "SIP-MV-11112", CHECKLET_ID, 
                                            new Object[] {fp.getName(), stagingTable.getName(), mapping.getName() }, errors);
                                }
                            }
                        }
                    }
                }
                // A condition function can raise up to three errors: 11104 without condition
                // graphs, 11105 without a default case value, 11110 without outputs.
                if ("condition".equals(func.getTypeCode())) {
                    if (func.getConditionGraphs().size() < 1) {
                        ValidationError error = createError(errors, 11104);
                        error.getParameters().add(func.getRowid());
                    }

                    boolean foundDefault = false;
                    // One case value flagged as default is enough; the loop keeps scanning but the
                    // flag is never reset.
                    for (ReposCleanseCaseValueDataObject caseValue : (Collection<ReposCleanseCaseValueDataObject>) func.getCaseValues()) {
                        if (BooleanUtil.isTrue(caseValue.getDefaultValueIndicator())) {
                            foundDefault = true;
                        }
                    }
                    if (!foundDefault) {
                        ValidationError error = createError(errors, 11105);
                        error.getParameters().add(func.getRowid());
                    }
                    
                    if (func.getOutputs().isEmpty()) {
                        ValidationError error = createError(errors, 11110);
                        error.getParameters().add(func.getRowid());
                    }
                }
            }
        }
        
        // Raised at most once: if no function in any library has a parameter, or no graph function
        // has a component or a link, a single 11108 without parameters is added.
        if (!hasComponent || !hasLink || !hasParam) {
            // graph libraries must at least contain one function with one parameter, graph component and graph link
            createError(errors, 11108);
        }

        
        //for each condition function, verify it is referenced by a related condition graph component:
        for(Iterator ilibs = libs.iterator(); ilibs.hasNext();){
            MrmCleanseLibrary lib = (MrmCleanseLibrary) ilibs.next();
            
            List funcs = lib.getFunctionLibrary().getFunctions();
            for(Iterator ifuncs = funcs.iterator(); ifuncs.hasNext();){
                Function func = (Function) ifuncs.next();
                // Uses compByFuncId from the first pass; a condition function that no indexed
                // component refers to raises 11107 with its rowid.
                if ("condition".equals(func.getTypeCode())) {
                    if (compByFuncId.get(func.getRowid()) == null) {
                        ValidationError error = createError(errors, 11107);
                        error.getParameters().add(func.getRowid());
                    }
                }
            }
        }
        

        return errors;
    }

    /**
     * Appends 11101, 11102 or 11103 for missing inputs, outputs or data graph, plus 11113 for each
     * link end whose function is unresolved and whose name differs from this function's name; a
     * link with both ends like that yields two 11113 errors, each with the function name and link
     * rowid.
     */
    void validateGraphFunction(List errors, Function func) {
        if (func.getInputs().size() < 1) {
            ValidationError error = createError(errors, 11101);
            error.getParameters().add(func.getName());
        }
        if (func.getOutputs().size() < 1) {
            ValidationError error = createError(errors, 11102);
            error.getParameters().add(func.getName());
        }
        if (func.getDataGraph() == null) {
            ValidationError error = createError(errors, 11103);
            error.getParameters().add(func.getName());
        } else {
            for (GraphLink link : (List<GraphLink>) func.getDataGraph().getLinks()) {
                if (link.getSourceFunction() == null && !UberUtil.safeEqual(link.getSourceFunctionName(), func.getName())) {
                    ValidationError error = createError(errors, 11113);
                    error.getParameters().add(func.getName());
                    error.getParameters().add(link.getRowid());
                }
                if (link.getTargetFunction() == null && !UberUtil.safeEqual(link.getTargetFunctionName(), func.getName())) {
                    ValidationError error = createError(errors, 11113);
                    error.getParameters().add(func.getName());
                    error.getParameters().add(link.getRowid());
                }
            }
        }
    }

    /**
     * Builds the id by prefixing the number, for example 11109 gives SIP-MV-11109, adds the error
     * to the given list and returns it so the caller can append parameters.
     */
    private ValidationError createError(List errors, int id) {
        ValidationError e = new ValidationError(); 
        e.setErrorId("SIP-MV-" + String.valueOf(id));
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }
    

    /**
     * Files this checklet under the repository cleanse checklet group.
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_CLEANSE_CHECKLETS;
    }
}
