package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposToolDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.tool.QueryCriteriaTools;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Read-only view of one tool row. Instances from getTools have their related tools resolved.
 * Instances from parseFromXml do not, and their getRelatedTools returns null.
 */
public class ReposTool extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
    private ReposToolDataObject toolDataObject;

    /**
     * Null means the related tools were never resolved. Once setRelatedTools has run, this is
     * always a list, possibly empty.
     */
    private List relatedTools = null;
    private ReposWorkbench owningWorkbench;

    private static Category log = Category.getInstance(ReposTool.class);

    private static final long serialVersionUID = 1L;


    public ReposTool()
    {
        super();
    }


    public ReposTool(ReposToolDataObject toolDataObject)
    {
        this.toolDataObject = toolDataObject;
    }


    /**
     * Resolves the '#'-separated row ids held by the data object against the given map. Ids not
     * found in the map are skipped without error, so the list only holds tools that were loaded,
     * e.g. never an unlicensed one.
     */
    private void setRelatedTools(Map tools)
    {
        // Assigned before the empty check so that a tool with no related ids ends up with an empty
        // list rather than null.
        relatedTools = new ArrayList();

        //No related tools
        if (toolDataObject.getRelatedTools() == null || toolDataObject.getRelatedTools().trim().length() == 0)
        {
            return;
        }

        String[] relatedToolRowids = StringUtil.multiSplit(toolDataObject.getRelatedTools(), "#");
        for (int i=0; i<relatedToolRowids.length; i++)
        {
            // Trimmed because the map keys are trimmed row ids; a stored value of "A1 # B2" looks
            // up "A1" and "B2".
            String rowid = relatedToolRowids[i].trim();

            ReposTool relatedTool = (ReposTool)tools.get(rowid);
            if (relatedTool != null)
            {
                relatedTools.add(relatedTool);
            }
        }
    }


    /**
     *  Implementation of {@link java.lang.Object#equals(java.lang.Object)}.
     *  If the objects are of the same type, they are compared by their primary
     *  keys. If the objects aren't of the same type, they are not equal.
     *
     *  @param  obj  Object to compare to
     *
     *  @return  <code>true</code>, if the objects are equal, <code>false</code> otherwise
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposTool)
        {
            // Same class - compare by primary key
            return ((ReposTool)obj).getPrimaryKey().equals(getPrimaryKey());
        }
        else
        {
            // Different class
            return false;
        }
    }


    /**
     *  Implementation of {@link java.lang.Object#hashCode()}.
     *  Returns the hash code of the primary key.
     *
     *  @return  The hashcode
     */
    public int hashCode()
    {
        // Uses the same trimmed key as equals, so two tools whose keys differ only in surrounding
        // whitespace are equal and hash alike.
        return this.getPrimaryKey().hashCode();
    }


    /**
     *  Implementation of {@link java.lang.Object#toString()}.
     *  Returns the display name of the tool
     *
     *  @return  The display name of the tool
     */
    public String toString()
    {
        return getDisplayName();
    }


    /**
     * Trimmed so that equality ignores padding in the stored key. On an instance made with the
     * no-arg constructor this throws NullPointerException until fromXml has set the data object.
     */
    public String getPrimaryKey()
    {
        return toolDataObject.getPrimaryKey().trim();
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
     * Accepts only a TOOL element. Any existing data object is replaced by a fresh one, which then
     * reads its own fields from the element.
     */
    public void fromXml(Element xmlElement)
    {
        if (!xmlElement.getNodeName().equals("TOOL"))
        {
            throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as tool information");
        }

        try
        {
            toolDataObject = (ReposToolDataObject)new DataAccessManager().createDataObject(DataObjectType.TOOL);
        }
        catch (DataAccessException e)
        {
            // Rethrown unchecked because fromXml declares no checked exceptions.
            throw SipRuntimeException.appendContext("Couldn't create data access object for tool", e);
        }

        ((ConvertableDataObject)toolDataObject).fromXml(xmlElement);
    }


    /**
     *  For connecting a workbench object with its contained tools.
     *  Sets the owning workbench for the tool.
     *
     *  @param  owningWorkbench  The owning workbench for the tool.
     *
     *  @see #getOwningWorkbench()
     */
    void setOwningWorkbench(ReposWorkbench owningWorkbench)
    {
        // Package-private, so only code in this package, here relateWorkbenchesToTools, links a
        // tool to its workbench.
        this.owningWorkbench = owningWorkbench;
    }

    public ReposToolDataObject getMetaData()
    {
        return toolDataObject;
    }

    /**
     *  For connecting a tool with the workbench it's in.
     *  Returns the owning workbench for the tool.
     *
     *  @return  The owning workbench for the tool.
     *
     *  @see #setOwningWorkbench(ReposWorkbench)
     */
    public ReposWorkbench getOwningWorkbench()
    {
        return owningWorkbench;
    }


    /**
     *  Returns the display name (Name used in the GUI) for the tool.
     *
     *  @return  The display name (Name used in the GUI) for the tool.
     */
    public String getDisplayName()
    {
        return toolDataObject.getDisplayName();
    }

    /**
     *  Returns the tool description.
     *
     *  @return  The tool description.
     */
    public String getDescription()
    {
        return toolDataObject.getDescription();
    }


    /**
     *  Returns the programmatic name of the tool.
     *
     *  @return  The programmatic name of the tool.
     */
    public String getProgrammaticName()
    {
        return toolDataObject.getProgrammaticName();
    }


    /**
     *  Returns the fully qualified Java class of the tool.
     *
     *  @return  The fully qualified Java class of the tool.
     */
    public String getClassName()
    {
        return toolDataObject.getJavaComponentId();
    }


    /**
     *  Returns the related tools.
     *
     *  @return  A copy of the list containing the related tools of this tool.
     *           If the related tools haven't been set, <code>null</code> is returned.
     */
    public List getRelatedTools()
    {
        if (relatedTools == null)
        {
            return null;
        }
        else
        {
            // Callers get a copy, so they cannot change this tool's list, but the ReposTool
            // elements in it are shared.
            return new ArrayList(relatedTools);
        }
    }

    /**
     *  Loads tool information from the server data layer.
     *
     *  @return  The tool information, in Map, keyed on the tool row ids (of <code>String</code> type).
     *
     *  @throws  ReposException  if there are any problems loading the information.
     */
    public static Map getTools() throws ReposException
    {
        log.debug("Getting tool information");
        try
        {
            ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List toolDataObjects = dataAccessManager.loadDataObjects(DataObjectType.TOOL, new QueryCriteriaTools());

            // Keyed by trimmed row id, the same form setRelatedTools uses for its lookups.
            Map tools = new OrderedHashMap();

            Iterator toolDataObjectsIterator = toolDataObjects.iterator();
            while (toolDataObjectsIterator.hasNext())
            {
                ReposToolDataObject toolDataObject = (ReposToolDataObject)toolDataObjectsIterator.next();

                // Only add, if the license feature is enabled
                String licenseFeature = toolDataObject.getLicenseFeature();
                // A tool whose license feature is disabled never enters the map, so it also drops
                // out of every other tool's related list.
                if (LicenseManager.getInstance().isFeatureEnabled(licenseFeature))
                {
                    tools.put(toolDataObject.getRowId().trim(), new ReposTool(toolDataObject));
                }
            }

            // Relate all tools to each other
            Iterator toolsIterator = tools.values().iterator();
            // Second pass: relations are resolved only after every licensed tool is in the map, so
            // a tool can refer to one that was loaded after it.
            while (toolsIterator.hasNext())
            {
                ReposTool tool = (ReposTool)toolsIterator.next();
                tool.setRelatedTools(tools);
            }

            return tools;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the tool information due to data access error.", log);
        }
    }


    /**
     *  Parses the tool information XML.
     *
     *  @param   toolXml  The "TOOLS" XML Element, containing "TOOL" child Elements
     *
     *  @return  Map, containing the tool instances, keyed by their primary keys, of <code>String</code> type.
     *
     *  @throws  IllegalArgumentException  if the XML is of invalid format.
     */
    public static Map parseFromXml(Element toolXml)
    {
        log.debug("Parsing tool information from XML");
        if (!toolXml.getNodeName().equals("TOOLS"))
        {
            throw new IllegalArgumentException("The XML \"" + toolXml.getNodeName() + "\" cannot be parsed as tool information");
        }

        // Stores the tools read from the XML
        Map tools = new OrderedHashMap();

        // Every child node is visited; text and comment nodes between the TOOL elements are
        // skipped, and any other element makes fromXml throw IllegalArgumentException.
        for (int i=0; i<toolXml.getChildNodes().getLength(); i++)
        {
            ReposTool tool = new ReposTool();

            Node toolNode = toolXml.getChildNodes().item(i);
            if (toolNode instanceof Element)
            {
                tool.fromXml((Element)toolNode);
                // Keyed by primary key, whereas getTools keys by row id. Related tools are not
                // resolved on this path.
                tools.put(tool.getPrimaryKey(), tool);
            }
        }

        return tools;
    }
}
