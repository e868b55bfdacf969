package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.dbadapters.CleanseListAdapter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CleanseUtil {

    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());

    /**
     * looks up a function is library.function
     * 
     * all instances of ".." in the library name are replaced by "."
     * 
     * @param fullName
     *            full name to look up
     * @param repos
     *            repository to search within
     * 
     * @return the Function identified by fullName, or null should it not exist
     * 
     */
    public static Function findFunctionByFullName(MrmRepository repos, String fullName) {
        if (fullName == null)
            return null;

        // dots within library names are doubled (i.e. Unicode..ASCII),
        // so mask them before looking for the separating dot
        fullName = fullName.replace("..", "\n");

        int idxFirstDot = fullName.indexOf('.');
        if (idxFirstDot < 0)
            return null;

        // restore the masked dots in the library name
        String libName = fullName.substring(0, idxFirstDot);
        libName = libName.replace('\n', '.');

        // Everything after the separating dot is the function name, including any further dots.
        String functionName = fullName.substring(idxFirstDot + 1);
        FunctionLibrary lib = repos.findFunctionLibraryByName(libName);
        if (lib == null)
            return null;

        Function func = repos.findFunctionByName(functionName, lib);
        if (func == null)
            return null;

        return func;
    }

    /**
     * gets the full name for a function
     * 
     * this name can be submitted to findFunctionByFullName to return back a reference to the function
     * 
     * all instances of "." within the library name are doubled
     * 
     * @param func
     *            function to get the full name for
     * @return the functions full name in format [libraryName].[functionName]
     */
    public static String getFunctionFullName(Function func) {
        String funcName = func.getName();
        String libName = func.getLibrary().getName();

        // we need to double all "." within library names (i.e. Unicode..ASCII)
        libName = libName.replace(".", "..");

        return libName + "." + funcName;
    }

    /**
     * saves a function to the database and relevant data objects to the function persisted
     * 
     * @throws ReposException
     */
    public static void saveFunction(ConnectionData connd, Function function) throws DataAccessException, ReposException {
        LibraryAdapter libraryAdapter = new LibraryAdapter();

        // save the function
        DataGraph graph = function.getDataGraph();
        libraryAdapter.saveFunction(connd, function, graph);

        // once the function is saved, ensure that parameter IDs are populated
        // correctly
        if (graph != null) {
            for (Iterator linkIter = graph.getLinks().iterator(); linkIter.hasNext();) {
                GraphLink link = (GraphLink) linkIter.next();

                if (link.getSourceParameterId() == null) {
                    for (Iterator paramIter = graph.getFunction().getInputs().iterator(); paramIter.hasNext();) {
                        FunctionParameter param = (FunctionParameter) paramIter.next();
                        // There is no break, so if several parameters share a name, the last one
                        // wins. An unmatched name leaves the id null.
                        if (param.getName().equals(link.getSourceParameterName())) {
                            link.setSourceParameterId(param.getRowid());
                        }
                    }
                }

                if (link.getTargetParameterId() == null) {
                    for (Iterator paramIter = graph.getFunction().getOutputs().iterator(); paramIter.hasNext();) {
                        FunctionParameter param = (FunctionParameter) paramIter.next();
                        if (param.getName().equals(link.getTargetParameterName())) {
                            link.setTargetParameterId(param.getRowid());
                        }
                    }
                }
            }
        }

        // save cleanse item list
        CleanseListAdapter cleanseListAdapter = new CleanseListAdapter();
        // Each cleanse list item is forced to insert and takes the function's row id as its
        // primary key. That row id is read after the function has been saved.
        for (Iterator iter = function.getCleanseItemList().iterator(); iter.hasNext();) {
            ReposCleanseListItemDataObject dataObject = (ReposCleanseListItemDataObject) iter.next();
            dataObject.forceInsert();
            dataObject.setPrimaryKey(function.getRowid());
        }
        cleanseListAdapter.saveCleanseListItems(connd, function.getCleanseItemList());
    }

    /**
     * Find a component and a parameter in a graph link
     * 
     * @param graph
     *            graph containing the components
     * @param paramFullName
     *            name of the parameter, in the form componentid.parametername
     * @param isInput
     *            if true, look for source parameter, else, look for target parameter
     * @return an object with three elements. the first is the component that contains the parameter. the second is the
     *         function that is associated with this component. the third is the function parameter (input or output)
     *         that matches this name.
     */
    public static Object[] findComponentAndParameter(DataGraph graph, String paramFullName, boolean isInput) {
        if (paramFullName == null)
            return null;

        Object[] result = new Object[3];

        String[] path = paramFullName.split("\\.");
        if (path.length != 2)
            return null;

        String componentId = path[0];
        String paramName = path[1];

        // find the right component; an empty component id means the graph's own function
        GraphComponent gc = null;
        Function compFunc = null;
        if (componentId.length() != 0) {
            for (Iterator compIter = graph.getGraphComponents().iterator(); compIter.hasNext();) {
                GraphComponent component = (GraphComponent) compIter.next();
                if (component.getRowid().equals(componentId)) {
                    gc = component;
                    compFunc = gc.getFunction();
                    break;
                }
            }
        } else
            compFunc = graph.getFunction();

        if (compFunc == null)
            return null;

        // the paremeter is input if it is calling in
        // to a target component within the current graph
        // if we have been called for an outward bound link
        // of the function itself, we invert the test

        // however, if the gc is null, the parameter comes
        // from within our function

        List params = null;
        // With no component, the parameter belongs to the graph's own function and is taken as
        // named. Inside the graph the sides invert: the source of a link is a component's output,
        // and the target is a component's input.
        if (gc == null) {
            params = isInput ? compFunc.getInputs() : compFunc.getOutputs();
        } else {
            params = isInput ? compFunc.getOutputs() : compFunc.getInputs();
        }

        FunctionParameter fp = null;
        for (Iterator paramIter = params.iterator(); paramIter.hasNext();) {
            FunctionParameter param = (FunctionParameter) paramIter.next();
            if (param.getName().equals(paramName)) {
                fp = param;
                break;
            }
        }

        // couldn't find the parameter
        if (fp == null)
            return null;

        // The first element is null when the parameter belongs to the graph's own function.
        result[0] = gc;
        result[1] = compFunc;
        result[2] = fp;

        return result;
    }

}
