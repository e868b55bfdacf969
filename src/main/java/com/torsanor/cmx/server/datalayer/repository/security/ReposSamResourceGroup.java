/*
 * Wraps one SAM resource row that serves as a group, together with an in-memory list of its
 * members (resources or nested groups) and the link rows read for it. Instances come from
 * createResourceGroup (unsaved) or getResourceGroups (loaded), and commit or delete persists them.
 * commit writes the group row, bulk-deletes every link row keyed by this group, then inserts one
 * link row per current member, all inside a single transaction. getResourceGroups loads the group
 * rows, all resource rows and all link rows once, then builds each group's members by matching
 * trimmed row ids.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamResourceGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserGroups;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposSamResourceGroup
    extends ReposObjectControlAdapter
    implements ReposSamResourceObject, Serializable, ConvertableDataObject
{
	/**
	 * Shared by all instances; it is also passed to each ReposException so wrapped data access
	 * failures are logged on this category.
	 */
	private static Category log = Category.getInstance(ReposSamResourceGroup.class);

	/**
	 * Backing row that every key, name, uid and type accessor and both persistence methods read
	 * through; only the one-argument constructor sets it.
	 */
	private ReposSamResourceDataObject samResourceDataObject;
	/**
	 * Members may be ReposSamResource or ReposSamResourceGroup objects; commit treats anything
	 * that is not a ReposSamResource as a group.
	 */
	private List resources = new LinkedList();
    /**
     * Holds ReposSamResourceGroupDataObject link rows, which getResourceGroups fills, rather than
     * ReposSamResourceGroup objects.
     */
    private List parentGroups = new LinkedList();
    
    /**
     * Constructor without a data access object.
     */
    public ReposSamResourceGroup()
    {        
    }
    
	/**
	 * Constructor when data access object is provided.
	 * 
	 * @param samResourceDataObject domain object (row in database)
	 */
	public ReposSamResourceGroup(ReposSamResourceDataObject samResourceDataObject)
	{
		this.samResourceDataObject = samResourceDataObject;
	}
	
    
    /**
     * Sorts into an array, then builds a new list, so a list handed to setResources is not
     * reordered in place. For example, members named "b" and "a" come out as "a", "b". Every
     * member must be a ReposSamResource, or the cast throws ClassCastException.
     */
    private void sortResourcesByName()
    {
        Object[] sortResources = resources.toArray();
        Arrays.sort(sortResources, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
	            ReposSamResource resource1 = (ReposSamResource) o1;
                ReposSamResource resource2 = (ReposSamResource) o2;
                return resource1.getName().compareTo(resource2.getName());
            }
        });
        
        resources = new LinkedList();
        for (int i = 0; i < sortResources.length; i++)
        {
            resources.add(sortResources[i]);
        }
    }
    
	/**
	 * Gets the primary key for this object.
	 * 
	 * @return primary key
	 */
	public String getPrimaryKey()
	{
        // A null key is returned as null; otherwise surrounding spaces are removed, so "g1  "
        // becomes "g1". equals, hashCode and the link queries all use this trimmed form.
        if (samResourceDataObject.getPrimaryKey() == null)
        {
            return null;
        }
        return samResourceDataObject.getPrimaryKey().trim();
	}
	
    public String getRowid()
    {
        return samResourceDataObject.getRowId();
    }

    public String getUid()
    {
        return samResourceDataObject.getUid();
    }

	/**
	 * Duplicates this object.
	 * 
	 * @return unsaved duplicate of object
	 */
	public ReposObject duplicate()
	{
		// The data row is duplicated, but both member lists are copied shallowly, so the copy
		// shares the same member and link objects with this group.
		ReposSamResourceGroup newGroup = new ReposSamResourceGroup((ReposSamResourceDataObject) samResourceDataObject.duplicate());
        Iterator iter = resources.iterator();
        while( iter.hasNext() )
        {
            newGroup.resources.add( iter.next() );
        }
        iter = parentGroups.iterator();
        while( iter.hasNext() )
        {
            newGroup.parentGroups.add( iter.next() );
        }
		return newGroup;
	}
	
	/**
	 * Commits object to repository.
	 * 
	 * @param connectionData data access information	 
	 * @throws ReposException if commit fails
	 */
	public void commit(ConnectionData connectionData)
		throws ReposException
	{
		log.debug("Committing user group " + getName());
		
        try
        {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try
            {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // The row is written before the links are rewritten. Clearing every existing link
                // and inserting the current members makes the stored links match the resources
                // list exactly; a member listed twice yields two link rows.
                dataAccessManager.commit(samResourceDataObject);
                ReposSamResourceGroupBulkDelete bulkDelete =
                    (ReposSamResourceGroupBulkDelete) dataAccessManager.createDataObjectBulkDelete(
                        DataObjectType.SAM_RESOURCE_GROUP, new QueryCriteriaSamResourceGroupByRowId(getPrimaryKey()));
                dataAccessManager.commitBulkProcess(bulkDelete);
                        
                Iterator resourcesIterator = resources.iterator();
                while (resourcesIterator.hasNext())
                {
                    Object resource = resourcesIterator.next();
                    
                    ReposSamResourceGroupDataObject samResourceGroupDataObject = (ReposSamResourceGroupDataObject) 
                    	dataAccessManager.createDataObject(DataObjectType.SAM_RESOURCE_GROUP);
                    samResourceGroupDataObject.setSamResourceGroupRowId(this.getPrimaryKey());
                    // Both branches store the member's trimmed primary key as the resource row id
                    // of the link; an unsaved member with a null key stores null.
                    if(resource instanceof ReposSamResource )
                    {
                        ReposSamResource samResource = ( ReposSamResource ) resource;
	                    samResourceGroupDataObject.setSamResourceRowId(samResource.getPrimaryKey());
                    }else
                    {
                        ReposSamResourceGroup resourceGroup = ( ReposSamResourceGroup ) resource;
                        samResourceGroupDataObject.setSamResourceRowId(resourceGroup.getPrimaryKey());
                    }
                    dataAccessManager.commit(samResourceGroupDataObject);
                }
            }
            finally
            {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            // Only DataAccessException is converted; runtime exceptions such as a
            // ClassCastException from the member cast propagate unchanged.
            throw new ReposException(e, "Could not commit user group due to data access error.", log);
        }
	}
	
	/**
	 * Deletes this object from repository.  Deleting a group removes all associated group/resource links,
	 * a form of cascade delete.
	 * 
	 * @param connectionData data access information
     * 
     * @throws ReposException if delete fails
	 */
	public void delete(ConnectionData connectionData)
		throws ReposException
	{
		log.debug("Deleting user group " + getName());
		
		try
		{
            // Link rows are removed before the group row, so no link is left pointing at a deleted
            // group if the row delete succeeds.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            
            ReposSamResourceGroupBulkDelete bulkDelete =
                (ReposSamResourceGroupBulkDelete) dataAccessManager.createDataObjectBulkDelete(
                    DataObjectType.SAM_RESOURCE_GROUP, new QueryCriteriaSamResourceGroupByRowId(getPrimaryKey()));
            dataAccessManager.commitBulkProcess(bulkDelete);
			
			// The row is flagged first, so the following commit deletes it instead of saving it.
			samResourceDataObject.markAsDeleted();
			dataAccessManager.commit(samResourceDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Could not delete user group due to data access error.", log);
		}
	}
	
	/**
	 * XML conversion is not supported for this object.
	 * 
	 * @param targetDocument document for this object
	 * @return always null
	 */
	public Element toXml(Document targetDocument)
	{			
		// Returning null lets XML export callers detect that this type is not exported.
		return null;
	}

	/**
	 * XML conversion is not supported for this object; does nothing.
	 * 
	 * @param xmlElement element that contains the object
	 */
	public void fromXml(Element xmlElement)
	{
	}
    
    
	/**
	 * Gets the name of the object.
	 * 
	 * @return name of user group
	 */
	public String getName()
	{
		return samResourceDataObject.getName();
	}
    
    public void setUid( String uid )
    {
        samResourceDataObject.setUid( uid );
    }
    
    public void setType( String type )
    {
        samResourceDataObject.setType( type );
    }
	
	/**
	 * Keys are compared only when both sides have one; otherwise names are compared, so an unsaved
	 * group named "Ops" equals a stored group named "Ops". Any non-group argument, including null,
	 * gives false.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposSamResourceGroup)
		{
			if (getPrimaryKey() == null || ((ReposSamResourceGroup) obj).getPrimaryKey() == null)
			{
				return getName().equals(((ReposSamResourceGroup) obj).getName());
			}
			else
			{
				return getPrimaryKey().equals(((ReposSamResourceGroup) obj).getPrimaryKey());
			}
		}
		return false;
	}
	
	/**
	 * Uses the key's hash when a key exists and the name's hash otherwise, the same choice equals
	 * makes when both groups are in the same state.
	 */
	public int hashCode()
	{
		if (getPrimaryKey() == null)
		{
			return getName().hashCode();
		}
		else
		{
			return getPrimaryKey().hashCode();
		}
	}

    public void setName(String name)
	{
		samResourceDataObject.setName(name);
	}

	public List getResources()
	{
		// Returns a copy, so adding to or removing from the result does not change the membership
		// that commit writes.
		return new LinkedList( resources );
	}
	
	public void setResources(List resources)
	{
		// Stores the caller's list itself, so later changes to that list alter this group's
		// members.
		this.resources = resources;
	}
    
    public List getParentResourceGroups()
    {
        // Returns the live list, unlike getResources.
        return this.parentGroups;
    }

	/**
	  * Checks to see if given resource is a member of group
	  * @param resource Resource to check
	  * @return True if in group
	  */
	 public boolean hasUser( ReposSamResource resource )
	 {
	     // Checks only direct members, using the members' equals.
	     return resources.contains( resource );
	 }

     /**
      * Deeply searches the sub groups of this group for the given resource
      * @param user Resource to check for
      * @return True if resource is in some sub group
      */
     public boolean hasResourceInSubGroup( ReposSamResource user )
     {
         // Recurses depth first into each nested group, checking its direct members before
         // descending further; plain resources at this level are not matched here.
         Iterator resourcesIterator = resources.iterator();
         while( resourcesIterator.hasNext() )
         {
             Object resource = resourcesIterator.next();
             if( resource instanceof ReposSamResourceGroup )
             {
                 ReposSamResourceGroup subGroup = ( ReposSamResourceGroup ) resource;
                 if( subGroup.hasUser( user ) || subGroup.hasResourceInSubGroup( user ) )
                 {
                     return true;
                 }
             }
         }
         return false;
     }

    /**
     * Creates a user group.  Must be committed to persist.
     * 
     * @param name Group name
     * @param description Group description
     * 
     * @return new user group
     * @throws ReposException if creation fails
     */
    public static ReposSamResourceGroup createResourceGroup(String name, String description)
        throws ReposException
    {
        ReposSamResourceDataObject resourceDataObject = null;
        try
        {
            // Uses a DataAccessManager built without connection data, only to make an empty
            // SAM_RESOURCE row; nothing is written until commit.
            resourceDataObject = (ReposSamResourceDataObject) (new DataAccessManager()).createDataObject(
                DataObjectType.SAM_RESOURCE);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not create user group due to data access error.", log);
        }
        resourceDataObject.setName(name);
        // The group flag marks this SAM_RESOURCE row as a group rather than an individual
        // resource.
        resourceDataObject.setGroupInd(new Boolean(true));
        return new ReposSamResourceGroup(resourceDataObject);
    }

	/**
	 * Gets all user groups.
	 * 
	 * @param connectionData data access information
     * 
     * @return all user groups
     * 
	 * @throws ReposException if fetch of groups fails
	 */
	public static List getResourceGroups(ConnectionData connectionData)
		throws ReposException
	{
        log.debug("Getting all user groups.");

        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Only rows matching QueryCriteriaUserGroups become groups, while all resource rows
            // and all link rows are loaded once and scanned for every group.
            List samResourceDataObjects =
                dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE, new QueryCriteriaUserGroups());
            List allSamResources = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE);
            
            List samResourceGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE_GROUP);
            List resourceGroups = new LinkedList();
            Iterator samResourceDataObjectIterator = samResourceDataObjects.iterator();
            while (samResourceDataObjectIterator.hasNext())
            {
                ReposSamResourceDataObject samResourceDataObject = (ReposSamResourceDataObject) samResourceDataObjectIterator.next();
                ReposSamResourceGroup reposSamResourceGroup = new ReposSamResourceGroup(samResourceDataObject);
                List samResources = new LinkedList();
                for (int index = 0; index < samResourceGroupDataObjects.size(); index++)
                {
                    ReposSamResourceGroupDataObject group = (ReposSamResourceGroupDataObject) samResourceGroupDataObjects.get(index);
	                // Both ids are trimmed, so padded values such as "g1 " and "g1" match; a null
	                // id on either side throws NullPointerException.
	                if (group.getSamResourceGroupRowId().trim().equals(samResourceDataObject.getRowId().trim()))
	                {
						ReposSamResource samResource = null;
						for (int i = 0; i < allSamResources.size(); i++)
	                    {
	                        ReposSamResourceDataObject dataObject = (ReposSamResourceDataObject) allSamResources.get(i);
	                        if (dataObject.getRowId().trim().equals(group.getSamResourceRowId().trim()))
	                        {
	                            // Members are always built as ReposSamResource, even when the
	                            // linked row is itself a group, so lists built here contain no
	                            // ReposSamResourceGroup objects.
	                            samResource = new ReposSamResource(dataObject);
	                            break;
	                        }
	                    }
	                    // If no resource row has the linked id, no member is added for that link.
	                    if (samResource != null)
	                    {
	                        samResources.add(samResource);
	                    }
	                }
                    // Same test as above, so every link row of this group is kept here, including
                    // links whose resource row was not found.
                    if (group.getSamResourceRowId().trim().equals(samResourceDataObject.getRowId().trim()))
                    {
                        reposSamResourceGroup.parentGroups.add(group);
                    }
                }
                reposSamResourceGroup.setResources(samResources);
                resourceGroups.add(reposSamResourceGroup);
            }
            return resourceGroups;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not get user groups due to data access error.", log);
        }
    }
    

	/**
	 * Checks to see if a particular user group name exists.
	 * 
	 * @param connectionData data access information
	 * @param name user group name
     * 
     * @return true if name exists
     * 
	 * @throws ReposException if check fails
	 */
	public static boolean doesResourceGroupNameExist(ConnectionData connectionData, String name)
		throws ReposException
	{
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // The result is true when any row matches the QueryCriteriaUserRecord lookup for that
            // name.
            Object samResourceDataObject =
            	dataAccessManager.loadDataObject(DataObjectType.SAM_RESOURCE, new QueryCriteriaUserRecord(name));
            return samResourceDataObject != null;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(
                e, "Could not check for user group name \"" + name + "\" due to data access error.", log);
        }
    }
    
    public String getType()
    {
        // Read straight from the backing row and set through setType.
        return samResourceDataObject.getType();
    }
	
}
