package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposProcessGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.collection.OrderedHashMap;
import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The context information of the context in 
 * the context panel of the main GUI. 
 */
public class ReposContext extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
	/**
	 * Every accessor below reads this object. It must come from the constructor or from fromXml
	 * first, because the no-argument constructor leaves it null.
	 */
	private ReposProcessGroupDataObject processGroupDataObject;

	/**
	 * Only relateContextsToProcesses fills this list, so contexts from getContexts or the
	 * one-argument parseFromXml keep it empty.
	 */
	private List processes = new LinkedList();
	
	private static Category log = Category.getInstance(ReposContext.class);

	private static final long serialVersionUID = 1L;
	
	public ReposContext() 
	{
	}

	public ReposContext( ReposProcessGroupDataObject processGroupDataObject )
	{
		this.processGroupDataObject = processGroupDataObject;		
	}
	
	/**
	 * @see ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() 
	{
		return processGroupDataObject.getPrimaryKey().trim();
	}

	/**
     * Contexts cannot be committed. 
	 * Only load and parsing XML is supported.
	 * 
	 * @see ReposObject#commit(ConnectionData) 
     * @throws UnsupportedOperationException always
	 * @throws ReposException never
	 */
    public void commit( ConnectionData connectionData )
		throws ReposException
	{
        throw new UnsupportedOperationException("This object cannot be committed.");
    }

    /**
     * Contexts cannot be deleted. 
	 * Only load and parsing XML is supported.
	 * 
	 * @see ReposObject#delete(ConnectionData) 
     * @throws UnsupportedOperationException always
	 * @throws ReposException never
	 */
    public void delete( ConnectionData connectionData )
		throws ReposException
    {
        throw new UnsupportedOperationException("This object cannot be deleted.");
    }

    /**
     * Because contexts cannot be modified, they can be used like immutable objects,
     * and duplication will return <code>this</code>.  
     * 
     * @see ReposObject#duplicate()
     * @return <code>this</code>
     */
	public ReposObject duplicate()
	{
	    return this;
    }

    /**
     * TODO: Not yet implemented.
     * 
	 * @see ReposObject#toXml(Document)
	 */
	public Element toXml( Document targetDocument )
	{
        // TODO: Implement me.
        return null;
    }

	/**
     * @see ReposObject#fromXml(Element)
	 */
	public void fromXml( Element xmlElement )
	{
		// The name is checked before anything is created, so a wrong element leaves the current
		// data object in place.
		if (xmlElement.getNodeName().equals("CONTEXT") == false)
			throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as context information");
		
		try
		{            
            // TODO: Check compatibility with older XML files.
            processGroupDataObject = (ReposProcessGroupDataObject)new DataAccessManager().createDataObject(DataObjectType.PROCESS_GROUP);
        }
		catch (DataAccessException e)
		{
            // fromXml declares no checked exception, so the data access failure is rethrown
            // unchecked with added context.
            throw SipRuntimeException.appendContext("Couldn't create data access object for process group (context)", e);		    
        }
		
		((ConvertableDataObject)processGroupDataObject).fromXml(xmlElement);
    }
	
	public void addContainedProcess( ReposProcess containedProcess )
	{
		processes.add(containedProcess);
	}
	
	/**
	 * Returns the meta information for this context.
	 * 
	 * @return the meta information for this context
	 */
	public ReposProcessGroupDataObject getMetaData()
	{
	    return processGroupDataObject;
	}
	
    public String getDisplayName()
	{
    	return processGroupDataObject.getDisplayName();
	}

    public String getDescription()
	{
    	return processGroupDataObject.getDescription();
	}
    
    public List getProcesses()
    {
        // Callers get a copy of the list, so adding or removing entries does not change this
        // context, but the process objects are shared.
        return new LinkedList(processes);
    }
	    
	/**
	 * Returns a list of all {@link ReposContext}s.
	 * 
	 * @return all contexts
	 * 
	 * @throws ReposException if an error occurs while loading the objects
	 */	
	public static Map getContexts()
		throws ReposException
	{
		log.debug("Getting context information");
		
        try
		{
            ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection(); 
		    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            
            List processGroups = dataAccessManager.loadDataObjects(DataObjectType.PROCESS_GROUP, new QueryCriteriaOrderBySequence());
            
            Map reposContexts = new OrderedHashMap();
            
            for (Iterator processesIterator = processGroups.iterator(); processesIterator.hasNext();)
            {
                ReposProcessGroupDataObject processGroupDataObject = (ReposProcessGroupDataObject)processesIterator.next();
                
                // Keyed by the trimmed row id, because relateContextsToProcesses looks contexts up
                // by each process's trimmed process group row id.
                reposContexts.put(processGroupDataObject.getRowId().trim(), new ReposContext(processGroupDataObject));
            }
            
            return reposContexts; 
       	}
		catch (DataAccessException e) 
        {
            throw new ReposException(e, "Couldn't load the context information due to data access error.", log);
        }		
	}

	/**
	 * Like {@link #getContexts()}, but relates {@link ReposProcess} objects 
	 * with their parent {@link ReposContext} objects and each context object
	 * with is containing process objects.
	 * 
	 * @return the list of all {@link ReposContext} objects with containing {@link ReposProcess}
	 * @throws ReposException if an error occurs while loading 
	 */
	public static Map getContextsWithProcesses( Map tools ) 
		throws ReposException
	{
		log.debug("Getting context with process information");
		
		Map contexts = getContexts();		
		
		Map processes = ReposProcess.getProcesses(tools);
		
		relateContextsToProcesses(contexts, processes);
		
		return contexts;
	}

	private static void relateContextsToProcesses( Map contexts, Map processes )
	{
		for (Iterator processesIterator = processes.values().iterator(); processesIterator.hasNext();)
		{
			ReposProcess process = (ReposProcess)processesIterator.next();
			
			// If a process names a group that is not in contexts, get returns null and the call
			// below throws NullPointerException.
			ReposContext owningContext = (ReposContext)contexts.get(process.getMetaData().getProcessGroupRowId().trim());
			
			// Both directions of the link are set here. Relating the same maps twice adds each
			// process to its context a second time.
			process.setOwningContext(owningContext);
			owningContext.addContainedProcess(process);
		}
	}

	/**
	 * Parses the context information from XML.<br>
	 * <br>
	 * <b>N.b.: The contexts will not contain any processes.</b>
	 * 
	 * @param contextsXml the contexts as XML
	 * @return the {@link ReposContext} objects 
	 */
	public static Map parseFromXml( Element contextsXml )
	{
		log.debug("Parsing context information from XML");
		
		if(contextsXml.getNodeName().equals("CONTEXTS") ==  false)
			throw new IllegalArgumentException("The XML \"" + contextsXml.getNodeName() + "\" cannot be parsed as contexts information");
		
		Map contexts = new OrderedHashMap();
				
		// Child nodes include text nodes, such as the whitespace between elements. Only Element
		// children become contexts.
		for (int i=0; i < contextsXml.getChildNodes().getLength(); i++)
		{
			ReposContext context = new ReposContext();
			
			Node contextNode = contextsXml.getChildNodes().item(i);
			
			if (contextNode instanceof Element)
			{
				context.fromXml((Element)contextNode);		
			
				// Keyed by getPrimaryKey here, not by row id as in getContexts. Under Map.put, a
				// repeated key replaces the earlier context.
				contexts.put(context.getPrimaryKey(), context);
			}
		}		
		return contexts;		
	}

	/**
	 * Same as parseFromXml(Element), then links the given processes to these contexts and sets
	 * each process's owning context.
	 */
	public static Map parseFromXml( Element contextXml, Map processes )
	{
		log.debug("Parsing context information from XML and relating them to processes");
		
		Map contexts = parseFromXml(contextXml);
		
		relateContextsToProcesses(contexts, processes);

		return contexts;
	}
}
