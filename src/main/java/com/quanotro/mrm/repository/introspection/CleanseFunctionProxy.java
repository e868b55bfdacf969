/*
 * Exposes a cleanse function as two introspected properties, "name" and "body", over the shared
 * wrapped function in m_func. Reading the body builds a detached copy through the decouple
 * methods: case values and graph components are sorted, component rowids are renumbered by sorted
 * position, and each link end is stored as a "componentRowid.parameterName" id. Writing the body
 * works on a clone of the incoming body and numbers its parameters. It either merges the result
 * into the existing function or adopts it. The couple methods then resolve component functions
 * against the repository and turn link ids back into parameter rowids.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.cleanse.CleanseUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CleanseFunctionProxy implements MrmPropertyAccess, Serializable
{
    /**
     * The wrapped function that every accessor reads; getName and getBody dereference it, so it
     * must be set by the constructor or setFunction first, except that setBody adopts the new
     * function when it is null.
     */
    Function m_func;

    public CleanseFunctionProxy()
    {

    }

    public CleanseFunctionProxy(Function func)
    {
        m_func = func;
    }

    /**
     * Dispatches on the descriptor name; any name other than "name" or "body" yields null.
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
    {
        if("name".equals(propDef.getName()))
        {
            return getName();
        }
        else if("body".equals(propDef.getName()))
        { 
            CleanseFunctionBody body = getBody();
            return body;
        }
        return null;
    }

    /**
     * Descriptor names other than "name" and "body" are ignored; the value is cast to the type
     * each branch expects.
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException
    {
        if("name".equals(propDef.getName()))
        {
            setName((String)val);
        }
        else if("body".equals(propDef.getName()))
        { 
            setBody((CleanseFunctionBody)val, repos);
        }
    }

    /**
     * Each call builds a new Function and new graph objects, so edits to the returned body's
     * graphs do not reach m_func's graph objects; case values, cleanse items and parameters are
     * added to the new lists as the same objects.
     */
    public CleanseFunctionBody getBody()
    {
        CleanseFunctionBody body = new CleanseFunctionBody(
            decouple(m_func));
        return body;
    }
    
    private Function decouple(Function f)
    {
        Function function = new Function ();
        function.setLibrary(f.getLibrary());
        function.setDefaultConditionValue(f.getDefaultConditionValue());
        function.setDescription (f.getDescription());
        
        function.setDeleted(f.isDeleted());
        function.setNew(f.isNew());
        function.setDirty(f.isDirty());
    
        function.setName(f.getName());
        function.setRowid(f.getRowid());
        function.setSourceRegexp (f.getSourceRegexp());
        function.setTargetRegexp (f.getTargetRegexp());
        function.setTypeCode (f.getTypeCode());
    
        function.getCaseValues ().addAll (f.getCaseValues());
        // sort case values
        sortCaseValues (function.getCaseValues());
    
        // Each condition graph is copied under its original key, and the copy's function is set to
        // the new Function rather than the source.
        for (Object object : f.getConditionGraphs().entrySet ()) 
        {
        	Map.Entry graphEntry = (Map.Entry)object;                   
        	DataGraph graph = (DataGraph)graphEntry.getValue();
            function.getConditionGraphs().put (graphEntry.getKey (), decouple (function, graph ));
        }
    
        function.setDataGraph (decouple (function, f.getDataGraph()));
    
        function.getCleanseItemList ().addAll (f.getCleanseItemList());
        function.getInputs ().addAll (f.getInputs());
        function.getOutputs ().addAll (f.getOutputs());
    
        return function;
    }    
    
    private DataGraph decouple(Function function, DataGraph g)
    {
        // A missing graph stays missing in the copy, as for a function with no data graph.
        if (g == null) return null;
        
        DataGraph graph = new DataGraph();   

        graph.setRowid (g.getRowid ());
        graph.setDeleted (g.isDeleted ());
        graph.setNew(g.isNew ());
        graph.setFunction (function);
    
        graph.setInputX(g.getInputX ());
        graph.setInputY (g.getInputY ());
    
        graph.setOutputX (g.getOutputX ());
        graph.setOutputY (g.getOutputY ());
    
        //graph components
        Map<String, GraphComponent> componentMap = new HashMap<String, GraphComponent> ();    	
    	// The map is keyed by each component's rowid as copied from the source, before
    	// renumbering, because links still name their ends by the source components' rowids.
    	for (GraphComponent c : g.getGraphComponents ())
    	 {
    		GraphComponent component = decoupleGraphComponent (c);
    		componentMap.put (component.getRowid (), component);
    		graph.getGraphComponents ().add (component);
    	}
    	// Sorting comes before renumbering so the new rowids follow position and name rather than
    	// stored order.
    	sortGraphComponents (graph.getGraphComponents ());    	
    	
    	//renumber the graph component rowids by their sorted position
    	for (int j = 0; j < graph.getGraphComponents ().size (); j++)
        {
        	GraphComponent jj = graph.getGraphComponents ().get (j);
        	// The components in componentMap are these same objects, so links resolved later point
        	// at the renumbered components; for example, source rowids "17" at x=50 and "4" at
        	// x=10 become "1" and "0".
        	jj.setRowid (String.valueOf (j));
        }
    	
    	//graph links
    	for (Object object : g.getLinks())
		 {
    		// Links are copied after renumbering so their parameter ids use the new component
    		// rowids.
    		GraphLink l = (GraphLink) object;    			
			graph.getLinks().add(decoupleGraphLink(componentMap, l));
		 }    	
    	
        return graph;
    }

    private GraphComponent decoupleGraphComponent(GraphComponent c)
    {
    	GraphComponent component = new GraphComponent ();    	
    	component.setCondition(c.getCondition ());
    	component.setConstantType(c.getConstantType ());
    	component.setRowid (c.getRowid ());
    	component.setConstantValue (c.getConstantValue ());
    	component.setDeleted (c.isDeleted ());
    	component.setDirty (c.isDirty ());
    	component.setDisplayState (c.getDisplayState ());
    	component.setLoggingIndicator (c.getLoggingIndicator ());    	
    	// This overrides the copied deleted flag set above, so a decoupled component is never
    	// marked deleted.
    	component.setDeleted (false);
    	component.setNew (c.isNew ());
    	component.setType (c.getType ());
    	component.setX (c.getX ());
    	component.setY (c.getY ());
    	    	    	    	
    	if (c.getFunction () != null )
    	{
    		String name = c.getFunction().getName ();    		
			
    		name = CleanseUtil.getFunctionFullName (c.getFunction ());
			// Condition components carry a full decoupled copy of their function, including its
			// own graphs; any other component gets a Function holding only its full name, which
			// couple(DataGraph, …) later resolves through CleanseUtil.findFunctionByFullName.
			if (name.equals ("!!Conditions.Condition"))
			{
				Function functionHolder = decouple(c.getFunction ());						
				functionHolder.setName (name); //just in case
				component.setFunction(functionHolder);
			}    			    	
			else {				
				Function functionHolder = new Function ();				
				functionHolder.setName (name);
				component.setFunction(functionHolder);
			}    			    	
		}    	
    	  	
    	return component;    	
    }
    
    private GraphLink decoupleGraphLink(Map<String, GraphComponent> componentMap, GraphLink l)
    {
    	GraphLink link = new GraphLink();    			
		link.setDeleted (l.isDeleted ());
		link.setDirty (l.isDirty ());
		// As with components, the copied link is never marked deleted.
		link.setDeleted (false);
		link.setNew (l.isNew ());			         
		link.setRowid (l.getRowid ());
		
		GraphComponent sourceC = l.getSourceFunction();
		GraphComponent targetC = l.getTargetFunction();
		if (sourceC != null)
		{
			// An end whose rowid is not in componentMap is left null.
			link.setSourceFunction(componentMap.get(sourceC.getRowid()));
		}
		if (targetC != null)
		{
			link.setTargetFunction(componentMap.get(targetC.getRowid()));
		}
		link.setSourceFunctionName(l.getSourceFunctionName());
		link.setSourceLibraryName ( l.getSourceLibraryName());
		link.setSourceParameterName( l.getSourceParameterName());
			    				            
		link.setTargetFunctionName( l.getTargetFunctionName());
		link.setTargetLibraryName( l.getTargetLibraryName());
		link.setTargetParameterName( l.getTargetParameterName());			            

        // set parameterId
		// only input -> [this] or condition -> [this] will be in standard links
		// (we do not test as the links should be consistent)
		String source = getParameterPath(link.getSourceFunction (),  link.getSourceParameterName());
		// A null end component gives an id made of the dot and the parameter name only.
		link.setSourceParameterId(source);            
		String target = getParameterPath(link.getTargetFunction (), link.getTargetParameterName());
		link.setTargetParameterId(target);
		return link;
    }
    
    /**
     * Shallow holder that stores the meta info of a function
     */
    private Function decoupleGraphFunction(Function f)
    {
    	// Unlike decouple(Function), this copy leaves out the description, type code, graphs,
    	// cleanse items and parameters.
    	if (f == null ) return null;
        Function function = new Function ();
        function.setLibrary(f.getLibrary());
        function.setDefaultConditionValue(f.getDefaultConditionValue());
                    
        function.setDeleted(f.isDeleted());
        function.setNew(f.isNew());
        function.setDirty(f.isDirty());
    
        function.setName(f.getName());
        function.setRowid(f.getRowid());
        function.setSourceRegexp (f.getSourceRegexp());
        function.setTargetRegexp (f.getTargetRegexp());    
    
        function.getCaseValues ().addAll (f.getCaseValues());
        // sort case values
        sortCaseValues (function.getCaseValues());
                    
        return function;
    }        
    
    /**
     * Fix the order of graph components so that the results are predictable
     * 
     * ordered by x, y, function name
     * 
     * @param components  sort this list of components
     */
    private void sortGraphComponents (List<GraphComponent> components)
    {
    	Collections.sort(components, new Comparator<GraphComponent>()
    	{
    		
    		public int compare(GraphComponent o1, GraphComponent o2) {
    			
    			// Position differences decide the order by sign: x=10 against x=30 gives -20, so
    			// the first component sorts earlier, and y is only consulted when x is equal.
    			if (o1.getX() != o2.getX())
    				return  o1.getX() - o2.getX();
    			else
    			{
    				if (o1.getY() != o2.getY()) 
    					return  o1.getY() - o2.getY() ;
    				else
    				{
    					// When both coordinates tie, function names decide; for components other
    					// than conditions this is the full name set in decoupleGraphComponent.
    					String libName1 = o1.getFunction().getName();
    					String libName2 = o2.getFunction().getName();
    					int compare = libName1.compareTo(libName2);
    					if (compare != 0) return compare;    					
    					
    					compare = o1.getFunction().getName().compareTo(o2.getFunction().getName());
    					return compare;
    				}
    					
    			}
    		}
    	});
    }       
		
    
    /**
     * Sort the case values so that they always return in the same order
     */
    private void sortCaseValues (List<ReposCleanseCaseValueDataObject> values)
    {
    	Collections.sort(values, new Comparator<ReposCleanseCaseValueDataObject>()
    	{
    		
    		public int compare(ReposCleanseCaseValueDataObject  o1, ReposCleanseCaseValueDataObject  o2)
    		{
    			// Case values are ordered by the compareTo of their case value.
    			return (o1.getCaseValue().compareTo(o2.getCaseValue()));
    		}
    	});
    }
    
    // Note: id is format GraphComponentID.ParameterName, e.g., "2.condition"

    private String getParameterPath(GraphComponent comp, String parmName)
    {
    	String path = "." + parmName;
    	// With rowid "0" and parameter "input", the path is "0.input".
    	if (comp != null) path = comp.getRowid() + path;
    	return path;
    }
    
    /**
     * Later parameters overwrite earlier ones with the same name; each list element is cast to
     * FunctionParameter.
     */
    private static Map<String, FunctionParameter> getParametersByName(List list)
    {
        Map<String, FunctionParameter> parameterByName = new HashMap<String, FunctionParameter>();
        for (Object i : list)
        {
            FunctionParameter fp = (FunctionParameter)i;
            parameterByName.put(fp.getName(), fp);
        }
        return parameterByName;
    }

    private void setBody(CleanseFunctionBody body, MrmRepository repos)
        throws MrmIntrospectionException
    {
        // The rest of the method works on the result of UberUtil.clone rather than on the
        // argument.
        body = (CleanseFunctionBody)UberUtil.clone(body);

        // assign rowids to parameter objects and mark them "new" and as "not deleted" 
        
        int count = 0;
        Function newFunc = body.getFunction();
        // The traveler visits the objects of the new function; only FunctionParameter instances
        // are handled, and they get sequential rowids "0", "1", … in visit order.
        Iterator i = new FunctionTravler(newFunc);
        for (;i.hasNext();)
        {
            Object ii = i.next();
            if(ii instanceof FunctionParameter)
            {
                FunctionParameter fp = (FunctionParameter)ii;
                fp.setDeleted(false);
                fp.setNew(true);
                fp.setRowid(String.valueOf(count++));
            }
        }
        newFunc.setDeleted(false);
        newFunc.setNew(true);
        
        // With an existing function, each new parameter whose name matches an old one takes the
        // old rowid and is marked dirty, not new; for example, old input a with rowid "7" and new
        // inputs a and b leave a with "7" and b with its traversal rowid, marked new.
        if(m_func != null)
        {
            Function oldFunc = m_func;
            
            // retain rowid on any function parameters that match an old rowid
            
            Map<String, FunctionParameter> paramsInputOld = getParametersByName(oldFunc.getInputs()); 
            Map<String, FunctionParameter> paramsOutputOld = getParametersByName(oldFunc.getOutputs()); 
            for(FunctionParameter fp : (List<FunctionParameter>)newFunc.getInputs())
            {
                FunctionParameter fpOld = paramsInputOld.get(fp.getName());
                if(fpOld != null)
                {
                    fp.setRowid(fpOld.getRowid());
                    fp.setNew(false);
                    fp.setDirty(true);
                }
                else
                {
                    fp.setNew(true);
                }
            }
            for(FunctionParameter fp : (List<FunctionParameter>)newFunc.getOutputs())
            {
                FunctionParameter fpOld = paramsOutputOld.get(fp.getName());
                if(fpOld != null)
                {
                    fp.setRowid(fpOld.getRowid());
                    fp.setNew(false);
                    fp.setDirty(true);
                }
                else
                {
                    fp.setNew(true);
                }
            }
            
            // now copy new attributes into old function
            
            // copy parameters
            oldFunc.getInputs().clear();
            // The old Function object is kept and filled, so anything holding m_func sees the
            // changes; its name, library and type code are not copied from the new function.
            oldFunc.getInputs().addAll(newFunc.getInputs());
            oldFunc.getOutputs().clear();
            oldFunc.getOutputs().addAll(newFunc.getOutputs());
            
            // copy all other attributes
            oldFunc.getCaseValues().clear();
            oldFunc.getCaseValues().addAll(newFunc.getCaseValues());
            oldFunc.setCleanseItemList(newFunc.getCleanseItemList());
            oldFunc.setConditionGraphs(newFunc.getConditionGraphs());
            oldFunc.setDataGraph(newFunc.getDataGraph());
            oldFunc.setDefaultConditionValue(newFunc.getDefaultConditionValue());
            oldFunc.setDescription(newFunc.getDescription());
            oldFunc.setSourceRegexp(newFunc.getSourceRegexp());
            oldFunc.setTargetRegexp(newFunc.getTargetRegexp());
        }
        else
        {
            m_func = newFunc;
        }

        // Coupling runs on m_func whether it was merged into or adopted.
        couple(m_func, repos);
    }
    
    private void couple(Function func, MrmRepository repos)
        throws MrmIntrospectionException
    {
    	 // The data graph's function is set before coupling so its graph points at the function
    	 // being updated.
    	 if(func.getDataGraph() != null)
         {
			DataGraph graph = func.getDataGraph();            
            graph.setFunction(func);            
            couple (graph, repos);
         }

     	//couple the condition graph of each case value
     	for (Iterator i = func.getCaseValues().iterator (); i.hasNext();) 
		{
			ReposCleanseCaseValueDataObject ii =
				(ReposCleanseCaseValueDataObject)i.next();            			
			DataGraph graph = (DataGraph) func.
						getConditionGraphs().get(ii.getCaseValue());
			// Every case value must have a condition graph stored under that case value; condition
			// graphs with no matching case value are not coupled here.
			if (graph == null) throw new IllegalArgumentException ();
            graph.setDeleted(false);
            graph.setNew(true);
            graph.setFunction(func);            
            couple (graph, repos);   
		}
    }
    
    private void couple (DataGraph graph, MrmRepository repos)
        throws MrmIntrospectionException
    {
    	// A missing graph is skipped, which lets callers pass an absent data graph.
    	if (graph == null)
    		return;
    	
    	graph.setDeleted(false);
    	graph.setNew(true);    	
    	
		for (Iterator j = graph.getGraphComponents().iterator(); j.hasNext();)
		 {
		 	GraphComponent gc = (GraphComponent) j.next();
            gc.setDeleted(false);
            gc.setNew(true);
            
		 	Function compFunc = gc.getFunction();
        	if (compFunc == null) 
        		throw new IllegalArgumentException ();
        	
            String funcFullName = compFunc.getName();
        	// A condition component keeps its own function: it is renamed "Condition", typed
        	// "condition", given the library found by the name "!!Conditions", and coupled
        	// recursively so its own graphs are resolved as well.
        	if (funcFullName.equals("!!Conditions.Condition"))
            {
                compFunc.setTypeCode("condition");
                compFunc.setName("Condition");
                compFunc.setLibrary(repos.findFunctionLibraryByName("!!Conditions"));                
                couple (compFunc, repos);
                compFunc.setDeleted(false);
                compFunc.setNew(true);
                continue;
            }
        	
        	// Any other component must name an existing repository function by full name,
        	// otherwise the "cleanse.functionNotFound" error carries that name.
        	Function realFunc = CleanseUtil.findFunctionByFullName (repos, funcFullName);            		    	
        	if (realFunc == null)
        		throw new MrmIntrospectionException (
    					"cleanse.functionNotFound",
    					new String [] {funcFullName});
        	
        	//this function exist.  Reset the function in gc        	
        	gc.setFunction(realFunc);      
		 }
        
        // This loop runs after the component loop, so every component already holds its resolved
        // function when the link ids are looked up.
        for (Iterator j = graph.getLinks().iterator(); j.hasNext();)
		 {			 					 		
        	GraphLink link = (GraphLink) j.next();
        	
        	// The lookup returns the component at index 0 and the parameter at index 2; a null
        	// result means the id matched nothing in this graph.
        	Object[] compAndParam = CleanseUtil.findComponentAndParameter (
					graph,
					link.getSourceParameterId (), 
					true); //source
        	if (compAndParam == null)
        		throw new IllegalArgumentException (
        				link.getSourceParameterId());
        	
        	GraphComponent gc = (GraphComponent)compAndParam [0];
        	FunctionParameter fp = (FunctionParameter) compAndParam [2];
        	// put gc in the link with the parameter
        	link.setSourceFunction (gc);
        	// update the parameter id
        	link.setSourceParameterId (fp.getRowid ());
            // The source end now records the parameter rowid instead of the
            // "componentRowid.parameterName" form.
            link.setSourceParameterName(fp.getName());
        	            
        	// put the target graph component and the target parameter (data set names)
        	compAndParam = CleanseUtil.findComponentAndParameter (
					graph, 
					link.getTargetParameterId (), 
					false); //target
        	
        	if (compAndParam == null) { 
            	String txt = link.getTargetParameterId ();
            	// The error text adds the wrapped function's name after " @ ", for example
            	// "3.value @ Trim".
            	txt = txt + " @ " + m_func.getName();
        		throw new IllegalArgumentException (txt);            		
        	}
        	
        	gc = (GraphComponent)compAndParam [0];
        	fp = (FunctionParameter) compAndParam [2];
        	// put gc in the link with the parameter
        	link.setTargetFunction (gc);
        	// update the parameter id
        	link.setTargetParameterId (fp.getRowid ());
            link.setTargetParameterName(fp.getName());
            
            // link default attributes        
            link.setDeleted(false);
            link.setNew(true);
		 }            
    }    
    
    public String getName()
    {
        return m_func.getName();
    }

    /**
     * The "name" property is read-only through this proxy.
     */
    public void setName(String name)
    {
        // name changes are ignored
    }

    public void setFunction(Function func)
    {
        m_func = func;
    }

    public Function getFunction()
    {
        return m_func;
    }

    /**
     * Same result as Object.equals, so two proxies are equal only when they are the same object.
     */
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }
}
