package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposWorkbenchDataObject;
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
 * Read-only view of one workbench and the tools placed in it. The tool list is filled only through
 * addContainedTool, so getWorkbenches() and parseFromXml(Element) return workbenches whose tool
 * lists are empty.
 */
public class ReposWorkbench extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
    private ReposWorkbenchDataObject workbenchDataObject;

    /**
     * Initialised here so every constructor, including the no-arg one used for XML, starts with an
     * empty list and getTools never returns null.
     */
    private List tools = new LinkedList();


    private static Category log = Category.getInstance(ReposWorkbench.class);

    private static final long serialVersionUID = 1L;


    public ReposWorkbench()
    {
        super();
    }


    public ReposWorkbench(ReposWorkbenchDataObject workbenchDataObject)
    {
        this.workbenchDataObject = workbenchDataObject;
    }

    public String getPrimaryKey()
    {
        // Trimmed so equals ignores padding in the stored key. Throws NullPointerException on a
        // no-arg instance until fromXml has set the data object.
        return workbenchDataObject.getPrimaryKey().trim();
    }

    /**
     *  Commits the data object, which isn't possible, since these instances are
     *  read only objects representing workbench and tool information.
     *
     *  @param   connectionData  The connection data object
     *
     *  @throws  UnsupportedOperationException  Always thrown
     */
    public void commit(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("This object cannot be committed.");
    }


    /**
     *  Deletes the data object, which isn't possible, since these instances are
     *  read only objects representing workbench and tool information.
     *
     *  @param   connectionData  The connection data object
     *
     *  @throws  UnsupportedOperationException  Always thrown
     */
    public void delete(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("This object cannot be deleted.");
    }


    /**
     *  Duplicates the data object, which isn't possible, since these instances are
     *  read only objects representing workbench and tool information.
     *  This implementation just returns <code>this</code>, so the one instance
     *  will be shared.
     *
     *  @return  <code>this</code>, so the one instance will be shared
     */
    public ReposObject duplicate()
    {
        return this;
    }

    /**
     *  No XML.
     *
     *  @param   targetDocument  Document, in which the XML Elements will be created
     *
     *  @return  <code>null</code>
     */
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * Accepts only a WORKBENCH element. Any existing data object is replaced by a fresh one, which
     * then reads its fields from the element.
     */
    public void fromXml(Element xmlElement)
    {
        if (!xmlElement.getNodeName().equals("WORKBENCH"))
        {
            throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as workbench information");
        }

        try
        {
            workbenchDataObject = (ReposWorkbenchDataObject)new DataAccessManager().createDataObject(DataObjectType.WORKBENCH);
        }
        catch (DataAccessException e)
        {
            // Rethrown unchecked because fromXml declares no checked exceptions.
            throw SipRuntimeException.appendContext("Couldn't create data access object for workbench", e);
        }

        ((ConvertableDataObject)workbenchDataObject).fromXml(xmlElement);
    }


    /**
     *  Implementation of {@link java.lang.Object#equals(java.lang.Object)}.
     *  If the objects are of the same type, they are compared by their primary
     *  keys. If the objects aren't of the same type, the call is passed to super method.
     *
     *  @param  obj  Object to compare to
     *
     *  @return  <code>true</code>, if the objects are equal, <code>false</code> otherwise
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposWorkbench)
        {
            // Compared by trimmed primary key; objects of any other type fall through to the
            // superclass comparison.
            return this.getPrimaryKey().equals(((ReposWorkbench)obj).getPrimaryKey());
        }
        else
        {
            return super.equals(obj);
        }
    }


    /**
     *  For connecting a workbench object with its contained tools.
     *  Adds a tool to contained tools.
     *
     *  @param  containedTool  The tool to contain in this workbench.
     */
    public void addContainedTool(ReposTool containedTool)
    {
        // There is no duplicate check, so relating the same tools to this workbench twice lists
        // each tool twice.
        this.tools.add(containedTool);
    }

    public ReposWorkbenchDataObject getMetaData()
    {
        return workbenchDataObject;
    }


    /**
     *  Returns the workbench name (Name used in the GUI).
     *
     *  @return  The workbench name (Name used in the GUI).
     */
    public String getDisplayName()
    {
        return workbenchDataObject.getDisplayName();
    }

    /**
     *  Returns the workbench description.
     *
     *  @return  The workbench description.
     */
    public String getDescription()
    {
        return workbenchDataObject.getDescription();
    }

    /**
     *  Returns the tools contained in this workbench, in the order they were added.
     *
     *  @return  A copy of the list of tools contained in this workbench.
     */
    public List getTools()
    {
        // Callers get a copy of the list; the ReposTool elements are shared.
        return new LinkedList(tools);
    }


    /**
     *  Loads workbench information from the server data layer.
     *
     *  @return  The workbench information, in Map, keyed on the workbench row ids (of <code>String</code> type).
     *
     *  @throws  ReposException  if there are any problems loading the information.
     */
    public static Map getWorkbenches() throws ReposException
    {
        log.debug("Getting workbenches");

        try
        {
            ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List workbenchs = dataAccessManager.loadDataObjects(DataObjectType.WORKBENCH, new QueryCriteriaOrderBySequence());

            Map workbenches = new OrderedHashMap();

            Iterator workbenchesIterator = workbenchs.iterator();
            while(workbenchesIterator.hasNext())
            {
                ReposWorkbenchDataObject workbenchDataObject = (ReposWorkbenchDataObject)workbenchesIterator.next();
                // Keyed by trimmed row id, which matches the trimmed owning workbench row id that
                // relateWorkbenchesToTools looks up.
                workbenches.put(workbenchDataObject.getRowId().trim(), new ReposWorkbench(workbenchDataObject));
            }

            return workbenches;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the workbench information due to data access error.", log);
        }
    }


    /**
     *  Loads workbench information from the server data layer and connects the
     *  tool instance to the appropriate workbenches.
     *
     *  @param   reposTools   The tool instances - workbenches will be inserted in these
     *
     *  @return  The workbench information, in Map, keyed on the workbench row ids (of <code>String</code> type).
     *           This Map will have references to the given <code>reposTools</code> objects.
     *
     *  @throws  ReposException  if there are any problems loading the information.
     */
    public static Map getWorkbenches(Map reposTools) throws ReposException
    {
        log.debug("Getting workbench information and relating them to tools");
        // The tools in reposTools are changed: each one gets an owning workbench from the map
        // returned here.
        Map workbenches = getWorkbenches();

        // Relate workbenches to tools
        relateWorkbenchesToTools(workbenches, reposTools);

        return workbenches;
    }


    /**
     *  Relates workbenchs to tools
     *
     *  @param  reposWorkbenches  The workbenches to relate to tools
     *  @param  reposTools        The tools to relate to workbenches
     */
    public static void relateWorkbenchesToTools(Map reposWorkbenches, Map reposTools)
    {
        log.debug("Relating workbenchs to tools");

        // Each tool is visited once, in reposTools iteration order, and that becomes the order of
        // each workbench's tool list.
        Iterator toolsIterator = reposTools.values().iterator();
        while(toolsIterator.hasNext())
        {
            ReposTool tool = (ReposTool)toolsIterator.next();
            // Every tool's owning workbench row id, once trimmed, must be a key in
            // reposWorkbenches. Otherwise the tool gets a null owner and the following
            // addContainedTool throws NullPointerException.
            ReposWorkbench owningWorkbench = (ReposWorkbench)reposWorkbenches.get(tool.getMetaData().getOwningWorkbenchRowId().trim());
            // Both directions are set here, so tool.getOwningWorkbench and workbench.getTools
            // agree.
            tool.setOwningWorkbench(owningWorkbench);
            owningWorkbench.addContainedTool(tool);
        }
    }


    /**
     *  Parses the workbench information XML.
     *
     *  @param   workbenchesXml  The "WORKBENCHES" XML Element, containing "WORKBENCH" child Elements
     *
     *  @return  Map, containing the workbench instances, keyed by their primary keys, of <code>String</code> type.
     *
     *  @throws  IllegalArgumentException  if the XML is of invalid format.
     */
    public static Map parseFromXml(Element workbenchesXml)
    {
        log.debug("Parsing workbench information from XML");
        if (!workbenchesXml.getNodeName().equals("WORKBENCHES"))
        {
            throw new IllegalArgumentException("The XML \"" + workbenchesXml.getNodeName() + "\" cannot be parsed as workbenches information");
        }

        // Stores the workbenches read from the XML
        Map workbenches = new OrderedHashMap();

        // Every child node is visited; text and comment nodes are skipped, and an element other
        // than WORKBENCH makes fromXml throw IllegalArgumentException.
        for (int i=0; i<workbenchesXml.getChildNodes().getLength(); i++)
        {
            ReposWorkbench workbench = new ReposWorkbench();

            Node workbenchNode = workbenchesXml.getChildNodes().item(i);
            if (workbenchNode instanceof Element)
            {
                workbench.fromXml((Element)workbenchNode);
                // Keyed by primary key. relateWorkbenchesToTools looks workbenches up by the
                // tools' owning workbench row ids, so on the XML path those ids must equal these
                // keys.
                workbenches.put(workbench.getPrimaryKey(), workbench);
            }
        }

        return workbenches;
    }


    /**
     *  Parses the workbench information XML and connects the tool instance to the
     *  appropriate workbenches.
     *
     *  @param   workbenchesXml  The "WORKBENCHES" XML Element, containing "WORKBENCH" child Elements
     *  @param   reposTools      The tool instances - workbenches will be inserted in these
     *
     *  @return  The workbench information, in Map, keyed on the workbench primary keys (of <code>String</code> type).
     *           This Map will have references to the given <code>reposTools</code> objects.
     *
     *  @throws  IllegalArgumentException  if the XML is of invalid format.
     */
    public static Map parseFromXml(Element workbenchesXml, Map reposTools)
    {
        log.debug("Parsing workbench information from XML and relating them to tools");
        // All workbenches are parsed before any relating, so every one is in the map when the
        // tools look up their owner.
        Map workbenches = parseFromXml(workbenchesXml);

        // Relate workbenches to tools
        relateWorkbenchesToTools(workbenches, reposTools);

        return workbenches;
    }
}
