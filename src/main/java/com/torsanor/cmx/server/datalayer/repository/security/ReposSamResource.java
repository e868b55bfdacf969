/*
 * Wraps a SAM resource data object and exposes its name, display name, UID, status and type, plus
 * static helpers that query resources and wrap each result. Queries run through getResources,
 * except the UID-to-data-object map, which goes straight to DataAccessManager. Custom resources
 * are found by a UID built from a set name and a child name. commit and delete each run inside a
 * single transaction on the connection, ended in a finally block. Rename and display-name updates
 * look a resource up by a UID derived from its type, and commit only when it exists.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposSamResource extends ReposObjectControlAdapter implements ReposSamResourceObject, Serializable, ConvertableDataObject
{
  private static final long serialVersionUID = 1L;

  private ReposSamResourceDataObject samResourceDataObject;
  
  private static Category  log = Category.getInstance(ReposSamResource.class);

  /**
   * Column that holds the object UID, used by the UID-map and custom-resource queries.
   */
  private static final String COL_QUANOTRO_OBJECT_UID = "QUANOTRO_OBJECT_UID";
  
  public static final String STATUS_SECURE = "SECURE";

  /**
   * Leaves the data object null, so accessors and commit would throw NullPointerException until it
   * is set.
   */
  public ReposSamResource()
  {
  }

  public ReposSamResource(ReposSamResourceDataObject samResourceDataObject)
  {
    this.samResourceDataObject = samResourceDataObject;
  }

  public void markAsDelete()
  {
    samResourceDataObject.markAsDeleted();
  }
  
  public  static List getResources(ConnectionData connectionData, QueryCriteria query) throws ReposException
  { 
    log.debug("Getting role information");
    
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);       
      // Wraps every loaded data object in a new ReposSamResource, in the order the query returned
      // them; an empty result gives an empty list.
      List resourcesList  = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE, query);
      
      List resources = new LinkedList();
      
      for(Iterator resourcesIterator = resourcesList.iterator(); resourcesIterator.hasNext();) 
      {        
        ReposSamResourceDataObject samResourceDataObject = (ReposSamResourceDataObject)resourcesIterator.next();      
        resources.add(new ReposSamResource(samResourceDataObject));
      }
    
    return resources;
  }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Couldn't load the role information due to data access error.", log);
    }   
  }

  /**
   * Get the SAM Resource data objects for the specified Quanotro object UIDs.
   * The key of the result Map is the Quanotro object UID.
   * 
   * @param connData connection data
   * @param uids UID strings
   * @return resource data objects map
   * @throws DataAccessException
   */
  public static Map<String, ReposSamResourceDataObject> 
      getResourceDataObjects(ConnectionData connData, Collection<String> uids) 
      throws DataAccessException
  {
    Map<String, ReposSamResourceDataObject> result =
      new HashMap<String, ReposSamResourceDataObject>();
    
    // A null or empty collection returns an empty map without running any query.
    if (uids == null || uids.isEmpty())
    {
      return result;
    }
    
    // Selects every row whose UID is in the collection with one IN query.
    QueryCriteria qc = new QueryCriteriaSimple(
        new InComparison(COL_QUANOTRO_OBJECT_UID, uids, true));
    
    List<ReposSamResourceDataObject> dataObjs = 
        new DataAccessManager(connData).loadDataObjects(DataObjectType.SAM_RESOURCE, qc);
    
    for (ReposSamResourceDataObject res: dataObjs)
    {
      // Keyed by each data object's UID; if two rows share a UID, the later one replaces the
      // earlier.
      result.put(res.getUid(), res);
    }
        
    return result;
  }  

  /**
   * Get all resources associated with a SAM set.
   */
  public static List getCustomResources(ConnectionData conn, String setName) throws ReposException
  {
    // Builds the UID with an empty child name and matches every UID that starts with it, which
    // gives all custom resources of the set.
    String uid = QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(setName, "");
    QueryCriteria qc = new QueryCriteriaSimple(
        COL_QUANOTRO_OBJECT_UID, ComparisonOperator.LIKE_STARTS_WITH, uid);

    return  getResources(conn, qc);
  }  

  /**
   * Get the resources of a SAM set whose UID compares to the given child name
   * with the given operator.
   */
  public static List getCustomResources(ConnectionData conn, String setName, ComparisonOperator op, String childName) throws ReposException
  {
    // op decides the match, e.g. EQUALS for one child or LIKE_STARTS_WITH for a prefix of child
    // names.
    String uid = QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(setName, childName);
    QueryCriteria qc = new QueryCriteriaSimple(
        COL_QUANOTRO_OBJECT_UID, op, uid);

    return  getResources(conn, qc);
  } 
  
  /**
   * Get the unique identifier for this resource.
   */
  public String getPrimaryKey()
  {
    // Trims padding from the stored key; a null key is returned as null.
    if(samResourceDataObject.getPrimaryKey() != null)
      return samResourceDataObject.getPrimaryKey().trim();
    else
      return null;
  }

  public ReposObject duplicate()
  {
    // The new resource wraps the result of the data object's duplicate call instead of the same
    // data object.
    return new ReposSamResource((ReposSamResourceDataObject)samResourceDataObject.duplicate());
  }

  public void commit(ConnectionData connectionData) throws ReposException
  {
    log.debug("Committing role " +getName());
    
    // The connection must be a ConnectionDataDetails, otherwise the cast throws ClassCastException
    // before any work is done.
    try
    {
      ((ConnectionDataDetails)connectionData).startSingleTransaction();
      // The finally block ends the single transaction whether the commit succeeds or throws, so
      // each start is paired with an end.
      try
      {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        dataAccessManager.commit(samResourceDataObject);
      }
      finally
      {
        ((ConnectionDataDetails)connectionData).endSingleTransaction();
      }
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Could not commit role due to data access error.", log);
    }
  }

  /**
   * Deletes this resource.
   */
  public void delete(ConnectionData connectionData) throws ReposException
  {
    log.debug("Deleting role " +getName());
    // Same transaction pairing as commit: the data object is marked deleted and committed inside
    // it.
    try
    {
      ((ConnectionDataDetails)connectionData).startSingleTransaction();
      try
      {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        samResourceDataObject.markAsDeleted();
        dataAccessManager.commit(samResourceDataObject);
      }
      finally
      {
        ((ConnectionDataDetails)connectionData).endSingleTransaction();
      }
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Could not delete role due to data access error.", log);
    }
  }

  /**
   * Not implemented; always returns null.
   */
  public Element toXml(Document targetDocument)
  {
    return null;
  }

  /**
   * Not implemented; does nothing.
   */
  public void fromXml(Element xmlElement)
  {
  }

  /**
   * Checks if equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    // Compares primary keys when both sides have one, and otherwise compares UIDs; a null UID on
    // this side throws NullPointerException.
    if( !(obj instanceof ReposSamResource) )
      return false;
    else if(getPrimaryKey() == null || ((ReposSamResource)obj).getPrimaryKey() == null)
      return this.getUid().equals( ((ReposSamResource)obj).getUid() );
    else
      return getPrimaryKey().equals(  ((ReposSamResource)obj).getPrimaryKey() );
  }

  /**
   * Overrides hashCode.
   */
  @Override
  public int hashCode()
  {
    // Falls back to the name when the UID is null; if the name is also null, this throws
    // NullPointerException.
    if(getUid() == null)
      return getName().hashCode();
    else
      return getUid().hashCode();
  }




  public String getName()
  {
    return samResourceDataObject.getName();
  }

  public void setName(String name)
  {
    samResourceDataObject.setName(name);
  }

  public String getDisplayName()
  {
    return samResourceDataObject.getDisplayName();
  }

  public void setDisplayName(String displayName)
  {
    samResourceDataObject.setDisplayName(displayName);
  }
  
  public String getUid()
  {
    return samResourceDataObject.getUid();
  }

  public void setUid(String uid)
  {
    samResourceDataObject.setUid(uid);
  }
  
  public String getStatus()
  {
    return samResourceDataObject.getStatus();
  }

  public void setStatus(String status)
  {
    samResourceDataObject.setStatus(status);
  }
  public void setStatusSecure()
  {
    setStatus(STATUS_SECURE);
  }

  public String getType()
  {
    return samResourceDataObject.getType();
  }

  public void setType(String type)
  {
    samResourceDataObject.setType(type);
  }

  public ReposSamResourceDataObject getDataObject() {
    return samResourceDataObject;
  }

  /**
   * Returns all available resources     
   * 
   * @param connectionData
   * @return  List of ReposSamResource    
   */
  public static List getAllResources(ConnectionData connectionData) throws ReposException
  {
    return getResources(connectionData,  new QueryCriteriaAllRows());
  }

public static ReposSamResource createResource(String name, String description) throws ReposException
{
  // Creates a resource that is not yet stored and has only its name set; a later commit stores it.
  ReposSamResourceDataObject samResourceDataObject = null;
  try
  {
    samResourceDataObject = (ReposSamResourceDataObject) new DataAccessManager().createDataObject(DataObjectType.SAM_RESOURCE); 
  }
  catch(DataAccessException e)
  {
    throw new ReposException(e, "Could not create role due to data access error.", log);
  }

  samResourceDataObject.setName(name);
  return new ReposSamResource(samResourceDataObject);
}

  public static ReposSamResource getSamResource(ConnectionData connData, QuanotroObjectType type, String name) throws ReposException
  {
    ReposSamResource resource = null; 
    // Only the first match is returned when several rows share the UID, and null when there is
    // none.
    final QueryCriteria qc = new QueryCriteriaSimple("QUANOTRO_OBJECT_UID", ComparisonOperator.EQUALS, type.makeUid(name) );
    List resources = getResources(connData, qc);
    if (!resources.isEmpty())
    {
      resource = (ReposSamResource) resources.get(0);
    }
    return resource;
  }
  
  public static void updateSamResourceDisplayName(ConnectionData connData, QuanotroObjectType type, String name, String displayName) throws ReposException
  {
    ReposSamResource samResource = getSamResource(connData, type, name);
    // Commits only when the display name differs. A null stored display name differs from any non-null one.
    if (samResource != null && (samResource.getDisplayName() == null ? displayName != null : !samResource.getDisplayName().equals(displayName)))
    {
      samResource.setDisplayName(displayName);
      samResource.commit(connData);
    }        
  }
  
  public static void renameSamResource (ConnectionData connData, QuanotroObjectType type, String oldName, String newName) throws ReposException
  {
    // The UID is rebuilt from the new name so later lookups by type and new name find it; nothing
    // happens when no resource has the old name.
    ReposSamResource samResource = getSamResource(connData, type, oldName);
    if (samResource != null)
    {
      samResource.setName(newName);
      samResource.setUid(type.makeUid(newName));
      // commit changes.
      samResource.commit(connData);
    }    
  }

}
