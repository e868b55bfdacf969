package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposProcessToolRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.tool.QueryCriteriaProcessSteps;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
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
 * Wraps one process-to-tool relation. The tool and the owning process are set only by the static
 * relating methods.
 */
public class ReposProcessStep extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
	/**
	 * Every accessor below reads this object, so it must come from the constructor or from fromXml
	 * before use.
	 */
	private ReposProcessToolRelDataObject processToolRelDataObject;
	
	/**
	 * Null until relateProcessStepsToTools runs, and stays null when no tool matches the step's
	 * tool row id.
	 */
	private ReposTool tool;

	private ReposProcess owningProcess;
	
	private static Category log = Category.getInstance(ReposProcessStep.class);

	private static final long serialVersionUID = 1L;


	public ReposProcessStep() 
	{
	}

	public ReposProcessStep( ReposProcessToolRelDataObject processStepDataObject )
	{
		this.processToolRelDataObject = processStepDataObject;
	}
			
	/**
	 * Package-private so that only ReposProcess sets it. It can end up null when no process
	 * matched the step.
	 */
	void setOwningProcess( ReposProcess owningProcess ) 
	{
		this.owningProcess = owningProcess;
	}

	public String getPrimaryKey()
	{
		return processToolRelDataObject.getPrimaryKey().trim();
	}

	/**
     * Process steps cannot be committed. 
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
     * Process steps cannot be deleted. 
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
     * Because process steps cannot be modified, they can be used like immutable objects,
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
		// step unchanged.
		if (xmlElement.getNodeName().equals("PROCESSSTEP") == false)
			throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as process step information");

		try
		{            
            // TODO: Check compatibility with older XML files.
            processToolRelDataObject = (ReposProcessToolRelDataObject)new DataAccessManager().createDataObject(DataObjectType.PROCESS_TOOL_REL);
        }
		catch (DataAccessException e)
		{
            // fromXml declares no checked exception, so the failure is rethrown unchecked.
            throw SipRuntimeException.appendContext("Couldn't create data access object for process tool relationships", e);		    
        }
		
		((ConvertableDataObject)processToolRelDataObject).fromXml(xmlElement);
	}

	/**
	 * Returns the meta information for this process step.
	 * 
	 * @return the meta information for this process step
	 */
	public ReposProcessToolRelDataObject getMetaData()
	{	
	    return processToolRelDataObject;
	}
	
    public ReposProcess getOwningProcess()
    {
        return owningProcess;
    }

    public String getDisplayName()
	{
    	return processToolRelDataObject.getDisplayName();
	}

    public String getDescription()
	{
    	return processToolRelDataObject.getDescription();
	}
    
    public String getPrompt()
	{
    	return processToolRelDataObject.getPrompt();
	}
        
    public ReposTool getTool()
    {
        // Check isToolSet first, because with no tool this throws NullPointerException. Callers
        // receive the result of duplicate, not the field itself.
        return (ReposTool)tool.duplicate();
    }
    
    public boolean isToolSet()
    {
        return tool != null;
    }
    
    /**
	 * @return a list with {@link ReposProcessStep} objects
	 * @throws ReposException on error while loading process info from the database
	 */
	public static List getProcessSteps()
		throws ReposException
	{
		log.debug("Getting process step information");
		
		try
		{
            ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();
            
		    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		    
            List processStepDataObjects = dataAccessManager.loadDataObjects(DataObjectType.PROCESS_TOOL_REL, new QueryCriteriaProcessSteps());
		    
		    List processSteps = new LinkedList();
		    
		    for (Iterator processStepDataObjectsIterator = processStepDataObjects.iterator(); processStepDataObjectsIterator.hasNext();)
		    {
		        ReposProcessToolRelDataObject processToolRelDataObject = (ReposProcessToolRelDataObject)processStepDataObjectsIterator.next();
		    
		        // Steps keep the order the query returns, and nothing is removed as a duplicate.
		        processSteps.add(new ReposProcessStep(processToolRelDataObject));
		    }
		    		            
		    return processSteps;
		}
		catch (DataAccessException e) 
        {
            throw new ReposException(e, "Couldn't load the context information due to data access error.", log);
        }		
	}

	/**
	 * Like {@link #getProcessSteps()}, but also this method sets the {@link ReposTool} 
	 * objects. 
	 * This method uses the {@link #relateProcessStepsToTools(List, Map)} - see this 
	 * method for additional information.
	 * 
	 * @param tools the set of tools that are related to process steps
	 * @return a list of {@link ReposProcessStep} objects
	 * @throws ReposException when an error occurs while loading
	 */
	public static List getProcessSteps( Map tools )
		throws ReposException
	{
		log.debug("Getting process step information and relating them to tools");
		List processSteps = getProcessSteps();
		
		// tools must be keyed by trimmed tool row id, or no step finds its tool.
		relateProcessStepsToTools(processSteps, tools);
		
		return processSteps;
	}

	public static void relateProcessStepsToTools( List processSteps, Map tools )
	{
	    log.debug("Relating process steps to tools");
	    
		for (Iterator processStepsIterator = processSteps.iterator(); processStepsIterator.hasNext();)
		{
			ReposProcessStep processStep = (ReposProcessStep)processStepsIterator.next();
			
			// Not all tools may have been loaded; in case no tool has been loaded
			// no tool will be assigned.
			processStep.tool = (ReposTool)tools.get(processStep.getMetaData().getRowIdTool().trim());
		}
	}

	public static List parseFromXml( Element processStepsXml )
	{
		log.debug("Parsing process information from XML");
		
		if(processStepsXml.getNodeName().equals("PROCESSSTEPS") ==  false)
			throw new IllegalArgumentException("The XML \"" + processStepsXml.getNodeName() + "\" cannot be parsed as processes information");
		
		List processSteps = new LinkedList();
		
		for (int i=0; i < processStepsXml.getChildNodes().getLength(); i++)
		{
			ReposProcessStep processStep = new ReposProcessStep();			 
			
			Node processNode = processStepsXml.getChildNodes().item(i);
			
			// Text and other non-element children are skipped.
			if (processNode instanceof Element)
			{
				processStep.fromXml((Element)processNode);
			
				// A list, not a map, so repeated entries in the XML all stay.
				processSteps.add(processStep);
			}
		}
		return processSteps;		
	}
	
	/**
	 * Like {@link #parseFromXml(Element)}, but also relates the <code>tools</code> to the 
	 * process steps. 
	 *  
	 * @param processStepsXml the process steps as XML
	 * @param tools the tools to which the process steps are related (indirectly)
	 * @return the process steps with updated tool references (see {@link #relateProcessStepsToTools(List, Map)})
	 */
	public static List parseFromXml( Element processStepsXml, Map tools )
	{
		log.debug("Parsing process step information from XML and relating them to tools");
		
		// Steps parsed from XML have no tool until the relating below runs.
		List processSteps = parseFromXml(processStepsXml);

		relateProcessStepsToTools(processSteps, tools);
		
		return processSteps;
	}
}
