package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposProcessDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.tool.QueryCriteriaProcesses;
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
 * Wraps one process data object. The link to its context and its list of steps are set only by the
 * static loaders in this package.
 */
public class ReposProcess extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{ 
	/**
	 * Every accessor below reads this object, so it must come from the constructor or from fromXml
	 * before use.
	 */
	private ReposProcessDataObject processDataObject;

	private ReposContext owningContext;
	
	/**
	 * Holds only the steps that already had a tool when relateProcessesToSteps ran.
	 */
	private List steps = new LinkedList();
			
	private static Category log = Category.getInstance(ReposProcess.class);

	private static final long serialVersionUID = 1L;


	public ReposProcess() 
	{ }
	
	public ReposProcess( ReposProcessDataObject processDataObject ) 
	{ 
		this.processDataObject = processDataObject;
	}

	private void addContainedStep( ReposProcessStep containedStep )
	{
		steps.add(containedStep);
	}
		
	/**
	 * Package-private so that only the relating code can set it. It stays null until ReposContext
	 * relates its processes.
	 */
	void setOwningContext( ReposContext owningContext ) 
	{
		this.owningContext = owningContext;
	}

	public String getPrimaryKey()
	{
		return processDataObject.getPrimaryKey().trim();
	}

	/**
     * Processes cannot be committed. 
	 * Only load and parsing XML is supported.
	 * 
	 * @see ReposObject#commit(ConnectionData) 
     * @throws UnsupportedOperationException always
	 * @throws ReposException never
	 */
    public void commit( ConnectionData connectionData )
		throws ReposException
	{
        throw new UnsupportedOperationException("TODO: Not yet implemented.");
    }

    /**
     * Processes cannot be deleted. 
	 * Only load and parsing XML is supported.
	 * 
	 * @see ReposObject#delete(ConnectionData) 
     * @throws UnsupportedOperationException always
	 * @throws ReposException never
	 */
    public void delete( ConnectionData connectionData )
		throws ReposException
    {
        throw new UnsupportedOperationException("TODO: Not yet implemented.");
    }

    /** 
     * Because processes cannot be modified, they can be used like immutable objects,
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
		// The name is checked before the data object is replaced, so a wrong element leaves this
		// process unchanged.
		if (xmlElement.getNodeName().equals("PROCESS") == false)
			throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as process information");

		try
		{            
            // TODO: Check compatibility with older XML files.
            processDataObject = (ReposProcessDataObject)new DataAccessManager().createDataObject(DataObjectType.PROCESS);
        }
		catch (DataAccessException e)
		{
            // fromXml declares no checked exception, so the failure is rethrown unchecked.
            throw SipRuntimeException.appendContext("Couldn't create data access object for process", e);		    
        }
		
		((ConvertableDataObject)processDataObject).fromXml(xmlElement);
	}


	/**
	 * Returns the meta information for this process.
	 * 
	 * @return the meta information for this process
	 */
	public ReposProcessDataObject getMetaData()
	{	
	    return processDataObject;
	}
	
    public ReposContext getOwningContext()
    {
        return owningContext;
    }

    public String getDisplayName()
	{
    	return processDataObject.getDisplayName();
	}

    public String getDescription()
	{
    	return processDataObject.getDescription();
	}
	
    public List getSteps()
    {
        // A copy is returned, so callers cannot change this process's list, though the step
        // objects are shared.
        return new LinkedList(steps);
    }
    
	/**
	 * Returns a list of all {@link ReposProcess}s.
	 * 
	 * @return all processes
	 * 
	 * @throws ReposException if an error occurs while loading the objects
	 */
	public static Map getProcesses()
		throws ReposException 
	{
		log.debug("Getting process information");
		
		try
		{
            ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection(); 
		    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		    
            List processes = dataAccessManager.loadDataObjects(DataObjectType.PROCESS, new QueryCriteriaProcesses());
            
            Map reposProcesses = new OrderedHashMap();
		    
		    for (Iterator processesIterator = processes.iterator(); processesIterator.hasNext();)
		    {
		        ReposProcessDataObject processDataObject = (ReposProcessDataObject)processesIterator.next();

		        // Keyed by trimmed row id so that later lookups with trimmed keys match.
		        reposProcesses.put(processDataObject.getRowId().trim(), new ReposProcess(processDataObject));
		    }
		    
		    return reposProcesses;
		}
		catch (DataAccessException e) 
        {
            throw new ReposException(e, "Couldn't load the context information due to data access error.", log);
        }		
	}

	
	/**
	 * Like {@link #getProcesses()}, but also related {@link ReposTool} objects 
	 * with {@link ReposProcessStep} objects and connects process steps
	 * with their parent {@link ReposProcess} objects and each process object
	 * with its containing process step objects.
	 * 
	 * @return the list of all {@link ReposProcess} objects with containing step information
	 * 
	 * @throws ReposException when an error occurs while loading
	 */
	public static Map getProcesses( Map tools ) 
		throws ReposException
	{
		log.debug("Getting process information and relating them to tools (getting process step info)");
		// Steps are related to tools before being attached, because relateProcessesToSteps adds
		// only steps whose tool is set.
		Map processes = getProcesses();
		
		List processSteps = ReposProcessStep.getProcessSteps(tools);

		relateProcessesToSteps(processes, processSteps);
		
		return processes;
	}

	private static void relateProcessesToSteps( Map processes, List processSteps )
	{
		for (Iterator processStepsIterator = processSteps.iterator(); processStepsIterator.hasNext();)
		{
			ReposProcessStep processStep = (ReposProcessStep)processStepsIterator.next();

			// If no process matches, process is null. The owning process is then set to null, and
			// a step with a tool throws NullPointerException below.
			ReposProcess process = (ReposProcess)processes.get(processStep.getMetaData().getRowId().trim());
			
			// The owning process is set even for steps that are not added to it.
			processStep.setOwningProcess(process);
			
			// Steps are only added to the process when they map to a tool.
			if(processStep.isToolSet())
				process.addContainedStep(processStep);
		}
	}

	/**
	 * Parses the process information from XML.<br>
	 * <br>
	 * <b>N.B.: The processes will not contain any steps.</b>
	 *  
	 * @param processesXml the processes as XML
	 * @return the {@link ReposProcess} objects
	 */
	public static Map parseFromXml( Element processesXml )
	{
		log.debug("Parsing process information from XML");
		
		if(processesXml.getNodeName().equals("PROCESSES") ==  false)
			throw new IllegalArgumentException("The XML \"" + processesXml.getNodeName() + "\" cannot be parsed as processes information");
		
		Map processes = new OrderedHashMap();
		
		for (int i=0; i < processesXml.getChildNodes().getLength(); i++)
		{
			ReposProcess process = new ReposProcess();			 
			
			Node processNode = processesXml.getChildNodes().item(i);
			
			// Text and other non-element children are skipped.
			if (processNode instanceof Element)
			{
				process.fromXml((Element)processNode);
			
				// Under Map.put, a repeated primary key replaces the earlier process.
				processes.put(process.getPrimaryKey(), process);
			}
		}
		return processes;		
	}
	
	public static Map parseFromXml( Element processesXml, List processSteps )
	{
		log.debug("Parsing process information from XML and relating them to steps");
		
		Map processes = parseFromXml(processesXml);

		// processSteps must already be related to tools, otherwise no step is added to any
		// process.
		relateProcessesToSteps(processes, processSteps);
		
		return processes;
	}
}
