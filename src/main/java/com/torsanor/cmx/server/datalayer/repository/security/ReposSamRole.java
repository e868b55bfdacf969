/*
 * Wraps one role record from the data-access layer and keeps, beside it, in-memory lists of child
 * roles, assigned users and user groups, plus a map of per-resource privilege entries keyed by
 * trimmed resource row id. Static finders load role records through a DataAccessManager and wrap
 * each one. Single-role lookups then call loadSamRole to fill children and privileges, and
 * getAllRolesWithChildren also attaches users and groups from the user-relation table.
 * setChildrenRoles, setUsers, setGroups and setRolePrivs raise dirty flags. commit writes the role
 * row first and then, for each raised flag, rewrites the matching relation rows, all inside one
 * single transaction.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaRoleRecord;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRolesForPrivilegeOnResource;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRelBySamRoleRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserSamRoleRelByUserRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides access to sam role information.
 */
public class ReposSamRole  extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
   private static final long serialVersionUID = 1L;

   /**
    * Object used to access data
    */
   private ReposSamRoleDataObject samRoleDataObject;

   /**
    * Role relationships to children
    */
   private List childrenRoles = new LinkedList();
      
   /**
    * Users assigned to this role
    */
   private List users = new LinkedList();
   
   /**
    * User groups assigned to this role
    */
   private List groups = new LinkedList();
   
   /**
    * This is a map of resources that this role has privileges to
    */
   private Map rolePrivilegesMap = new HashMap();
   
   /**
    * Indicates whether to update the list of users and groups or not
    */
   private boolean updateUserAndGroup = false;
   
   /**
    * Indicates whether to update the list of children or not
    */
   private boolean updateChildren = false;
   
   /**
    * Indicates whether to update the list of privilege or not
    */
   private boolean updatePrivs = false;
   
   /**
    * Logger instance for this class
    */
   private static Category log = Category.getInstance(ReposSamRole.class);

   /**
    * Creates an empty object
    */
   public ReposSamRole()
   {
   }
   
   /**
    * Creates a sam role using the specified data object
    * 
    * @param samRoleDataObject Data Object
    */
   public ReposSamRole(ReposSamRoleDataObject samRoleDataObject)
   {
      // The data object is held by reference, not copied, so setName, setDescription and the other
      // setters write straight into it, and this is the object that commit and delete later
      // persist.
      this.samRoleDataObject = samRoleDataObject;
   }
   
   /**
    * Gets a list of roles based on the specified role criteria.
    * 
    * @param connectionData Connection source
    * @param query Query criteria
    * @return List of roles
    * @throws ReposException
    */
   private static List getRoles(ConnectionData connectionData, QueryCriteria query) throws ReposException
   {
      // Each loaded SAM_ROLE record is wrapped as it comes, keeping the manager's order; the
      // wrapped roles have empty children, user and group lists and an empty privilege map until
      // loadSamRole or getAllRolesWithChildren fills them. DataAccessException is rethrown as
      // ReposException.
      log.debug("Getting role information");
      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
         List rolesList = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE, query);
         List roles = new LinkedList();

         for (Iterator rolesIterator = rolesList.iterator(); rolesIterator.hasNext();)
         {
            ReposSamRoleDataObject samRoleDataObject = (ReposSamRoleDataObject) rolesIterator.next();
            roles.add(new ReposSamRole(samRoleDataObject));
         }
         return roles;
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Couldn't load the role information due to data access error.", log);
      }
   }
   
   /**
    * Gets the rowId associated with this object
    */
   public String getPrimaryKey()
   {
      // Row ids are compared trimmed throughout this class (privilege map keys, relation lookups,
      // child rows), so the key is returned trimmed to match them.
      return samRoleDataObject.getPrimaryKey().trim();
   }
   
   /**
    * Only the data object is deep-copied, through its own duplicate. The new lists and map hold
    * the same child, user, group and privilege objects, so changing an entry affects both roles,
    * while adding or removing entries does not. The dirty flags are copied too, so committing the
    * copy writes the same pending relation changes.
    */
   public ReposObject duplicate()
   {
      ReposSamRole newRole = new ReposSamRole((ReposSamRoleDataObject)this.samRoleDataObject.duplicate());
      
      newRole.childrenRoles.addAll(this.childrenRoles);
      newRole.rolePrivilegesMap.putAll(this.rolePrivilegesMap);
      newRole.users.addAll(this.users);
      newRole.groups.addAll(this.groups);
      newRole.updateUserAndGroup = this.updateUserAndGroup;
      newRole.updateChildren = this.updateChildren;
      newRole.updatePrivs = this.updatePrivs;
      
      return newRole;
   }
   
   
   /*
    * Commits the role and any pending children, user/group and privilege
    * changes within a single transaction.
    * 
    * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
   public void commit(ConnectionData connectionData) throws ReposException
   {
      log.debug("Committing role " + getName());
      try
      {
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         try
         {
            
            // All work runs between startSingleTransaction and endSingleTransaction, and the end
            // call sits in finally so it runs even when a step throws. The role row is written
            // before any relation row that refers to its key.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            dataAccessManager.commit(this.samRoleDataObject);
            if(this.updateChildren)
            {
               // Child relations are replaced wholesale: every SAM_ROLE_GROUP row selected by this
               // role's key is bulk-deleted, then one row is inserted per list entry, with this
               // role as the group and the child as the role. An empty list therefore leaves the
               // role with no stored children.
               ReposSamRoleGroupBulkDelete bulkDelete = (ReposSamRoleGroupBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.SAM_ROLE_GROUP, new QueryCriteriaSamRoleGroupByRowId(this.getPrimaryKey()));
               dataAccessManager.commitBulkProcess(bulkDelete);
      
               
               for(Iterator roleIterator = this.getChildrenRoles().iterator(); roleIterator.hasNext();)
               {
                  ReposSamRole role = (ReposSamRole) roleIterator.next();
                  ReposSamRoleGroupDataObject samRoleGroupDataObject = (ReposSamRoleGroupDataObject) dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_GROUP);
                  samRoleGroupDataObject.setSamRoleGroupRowId(this.getPrimaryKey());
                  samRoleGroupDataObject.setSamRoleRowId(role.getPrimaryKey());
                  
                  dataAccessManager.commit(samRoleGroupDataObject);
               }
               // The flag is cleared only after every row is written; if a step throws, it stays
               // true and the next commit repeats the whole replace.
               this.updateChildren = false;
            }
            
            // Users and groups share the SAM_ROLE_USER_REL table and both go into the user row id
            // column, so a single bulk delete by role key clears both kinds before they are
            // reinserted.
            if(this.updateUserAndGroup)
            {
               // Clear out all the existing user/group relations for this role
               ReposSamRoleUserRelBulkDelete bulkDelete = (ReposSamRoleUserRelBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaUserRelBySamRoleRowId(this.getPrimaryKey()));
               dataAccessManager.commitBulkProcess(bulkDelete);
      
               // Insert the list of users
               for(Iterator userIterator = this.getUsers().iterator(); userIterator.hasNext();)
               {
                  ReposUser reposUser = (ReposUser) userIterator.next();
                  ReposSamRoleUserRelDataObject dataObject = (ReposSamRoleUserRelDataObject) dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                  // The role id here comes from the data object's getRowId rather than the trimmed
                  // getPrimaryKey used for the child rows above.
                  dataObject.setSamRoleRowId(this.getDataObject().getRowId());
                  dataObject.setUserRowId(reposUser.getPrimaryKey());
                  
                  dataAccessManager.commit(dataObject);
               }
               
               // Insert the user groups
               for(Iterator groupIterator = this.getGroups().iterator(); groupIterator.hasNext();)
               {
                  ReposUserGroup reposUserGroup = (ReposUserGroup) groupIterator.next();
                  
                  ReposSamRoleUserRelDataObject dataObject = (ReposSamRoleUserRelDataObject) dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                  dataObject.setSamRoleRowId(this.getDataObject().getRowId());
                  dataObject.setUserRowId(reposUserGroup.getPrimaryKey());
                  
                  dataAccessManager.commit(dataObject);
               }
               
               this.updateUserAndGroup = false;
            }
            // Privileges are not bulk-replaced. A stored entry is deleted when its resource has no
            // map entry or when the map entry has a different key. For example, stored A (resource
            // R1, key k1) and B (R2, k2) against a map holding only R1 mapped to k1: B is deleted,
            // A is kept. Then every map entry is committed through its own commit.
            if(this.updatePrivs)
            {
               // Stored privileges that are no longer in the map are deleted, then each privilege
               // entry commits itself.
               for(Iterator privsIterator = ReposSamRolePrivs.getRolePrivsByRoleId(connectionData, this.getPrimaryKey()).iterator(); privsIterator.hasNext();)
               {
                  ReposSamRolePrivs rolePrivs = (ReposSamRolePrivs) privsIterator.next();
                  // The stored resource id is trimmed because map keys are always stored trimmed
                  // by setRolePrivs, loadSamRole and setResourcePrivs.
                  ReposSamRolePrivs kept = this.getSamRolePrivsByResourceRowId(rolePrivs.getSamResourceRowId().trim());
                  if(kept == null || !rolePrivs.getPrimaryKey().equals(kept.getPrimaryKey()))
                  {
                     rolePrivs.delete(connectionData);
                  }
               }
               for(Iterator privsIterator = this.getSamRolePrivs().iterator(); privsIterator.hasNext();)
               {
                  ReposSamRolePrivs rolePrivs = (ReposSamRolePrivs) privsIterator.next();
                  rolePrivs.commit(connectionData);
               }
               this.updatePrivs = false;
            }
         }
            finally
         {
               ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      }
      catch (DataAccessException e)
      {
         // Only DataAccessException is wrapped here; a ReposException thrown by the privilege
         // calls passes through unchanged.
         throw new ReposException(e, "Could not commit role due to data access error.", log);
      }
   }
  
   /**
    * Marks the data object deleted and commits it inside a single transaction. Only the role's own
    * row is committed here; this method issues no writes for children, user or privilege rows.
    */
   public void delete(ConnectionData connectionData) throws ReposException
   {
      log.debug("Deleting role " + getName());
      try
      {
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         try
         {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            this.samRoleDataObject.markAsDeleted();
            dataAccessManager.commit(this.samRoleDataObject);
         }
         finally
         {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Could not delete role due to data access error.", log);
      }
   }
   
   public Element toXml(Document targetDocument)
   {
      return null;
   }

   public void fromXml(Element xmlElement)
   {
   }

   
   /**
    * Roles match on primary key; when either key is null they match on name instead. hashCode
    * follows the same rule, so roles equal by key also hash alike.
    */
   public boolean equals(Object obj)
   {
      if (obj instanceof ReposSamRole)
      {
         if (getPrimaryKey() == null || ((ReposSamRole) obj).getPrimaryKey() == null)
         {
            return getName().equals(((ReposSamRole) obj).getName());
         }
         return getPrimaryKey().equals(((ReposSamRole) obj).getPrimaryKey());
      }
      else
      {
         return false;
      }
   }

   public int hashCode()
   {
      if (getPrimaryKey() == null)
      {
         return getName().hashCode();
      }
      return getPrimaryKey().hashCode();
   }
   
   public String getName()
   {
      return this.samRoleDataObject.getName();
   }

   public void setName(String name)
   {
      this.samRoleDataObject.setName(name);
   }

   public String getDescription()
   {
      return this.samRoleDataObject.getDescription();
   }

   public void setDescription(String description)
   {
      this.samRoleDataObject.setDescription(description);
   }
   
   /**
    * The external name is stored in the data object's external role name field.
    */
   public String getExternalName()
   {
      return this.samRoleDataObject.getExternalRoleName();
   }

   public void setExternalName(String externalName)
   {
      this.samRoleDataObject.setExternalRoleName(externalName);
   }
   
   /**
    * Only flags the data object; nothing is written until commit passes it to the data access
    * manager.
    */
   public void markAsDelete()
   {
      this.samRoleDataObject.markAsDeleted();
   }
   
   /**
    * Uses an unfiltered query, so it returns every role, each one bare, with no children,
    * privileges, users or groups.
    */
   public static List getAllRoles(ConnectionData connectionData) throws ReposException
   {
      QueryCriteria allSamRoles = new QueryCriteriaAllRows();
      return getRoles(connectionData, allSamRoles);
   }
   
   /**
    * Needs the role's primary key. It goes through setChildrenRoles, which raises updateChildren,
    * so a role loaded this way rewrites its child rows on the next commit even when they are
    * unchanged. Privileges are added to the existing map without clearing it and without raising
    * updatePrivs; a repeated call overwrites entries with the same resource id.
    */
   protected void loadSamRole(ConnectionData connectionData) throws ReposException
   {
      this.setChildrenRoles(ReposSamRoleGroup.getRoleGroupsByParentRowid(connectionData, this.getPrimaryKey().trim()));
      
      //Sets the mapping for resources that this role has privileges to
      List rolePrivileges = ReposSamRolePrivs.getRolePrivsByRoleId(connectionData, this.getPrimaryKey());
      for(Iterator iter = rolePrivileges.iterator(); iter.hasNext();)
      {
         ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
         rolePriv.getSamResourceRowId().trim();
         this.rolePrivilegesMap.put(rolePriv.getSamResourceRowId().trim(), rolePriv);
      }
   }
   
   /**
    * Keeps the same map object and refills it, so a map obtained earlier through
    * getRolePrivilegesMap sees the new contents. Entries with the same trimmed resource id
    * overwrite each other: two entries for R1 leave only the later one. Raising updatePrivs makes
    * the next commit delete stored privileges missing from this list.
    */
   public void setRolePrivs(List rolePrivileges)
   {
      this.updatePrivs = true;
      
      this.rolePrivilegesMap.clear();
      
      for(Iterator iter = rolePrivileges.iterator(); iter.hasNext();)
      {
         ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
         rolePriv.getSamResourceRowId().trim();
         this.rolePrivilegesMap.put(rolePriv.getSamResourceRowId().trim(), rolePriv);
      }
   }
   
   /**
    * Loads all roles, groups and users first, then fills each role's children and privileges, then
    * walks every role/user relation row once to attach users and groups. Users and groups are
    * appended directly to the lists, so updateUserAndGroup stays false and a later commit does not
    * rewrite them. Any exception, including ReposException, is wrapped into a new ReposException.
    */
   public static List getAllRolesWithChildren(ConnectionData connectionData) throws ReposException
   {
      try
      {
         List roles = ReposSamRole.getAllRoles(connectionData);
         
         Map userGroupsMap = ReposUtil.convertReposObjectListToMap(ReposUserGroup.getUserGroups(connectionData));
         
         Map usersMap = ReposUtil.convertReposObjectListToMap(ReposUser.getUsers());
         
         for (Iterator iter = roles.iterator(); iter.hasNext();)
         {
            ReposSamRole role = (ReposSamRole) iter.next();
            role.loadSamRole(connectionData);
         }
         
         Map rolesMap = ReposUtil.convertReposObjectListToMap(roles);
            
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
         // Relation rows are loaded unfiltered, for all roles at once, rather than one query per
         // role.
         List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL);
   
         for (Iterator iter = roleUserRel.iterator(); iter.hasNext();)
         {
            ReposSamRoleUserRelDataObject userRelDataObject = (ReposSamRoleUserRelDataObject) iter.next();
            
            // A relation row whose role id is not among the loaded roles is skipped.
            ReposSamRole role = (ReposSamRole)rolesMap.get(userRelDataObject.getSamRoleRowId().trim());
            if (role == null)
            {
               continue;
            }
            ReposUserGroup userGroup = (ReposUserGroup) userGroupsMap.get(userRelDataObject.getUserRowId().trim());
            ReposUser user = (ReposUser) usersMap.get(userRelDataObject.getUserRowId().trim());
            
            // The user column is tried as a group first; an id found in both maps is attached as a
            // group, and an id found in neither is ignored.
            if (userGroup != null)
            {
               role.groups.add(userGroup);
            }
            else if(user != null)
            {
               role.users.add(user);
            }
         }

         // The result is built from the map's values, so its order follows the map's iteration
         // rather than the load order.
         return new LinkedList(rolesMap.values());
      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw new ReposException(e, "Could not get roles with users, groups and packages due to data access error.", log);
      }
   }
   
   public static ReposSamRole getSamRoleByRowid(ConnectionData connectionData, String samRoleRowid) throws ReposException
   {
      QueryCriteria samRoleByRowId = new QueryCriteriaSamRoleByRowId(samRoleRowid);
      return getSamRole(connectionData, samRoleByRowId);
   }

   /**
    * Returns null when nothing matches. When several rows match, only the first is kept and loaded
    * with children and privileges. Its users and groups stay empty.
    */
   public static ReposSamRole getSamRole(ConnectionData connData, QueryCriteria queryCrit) throws ReposException
   {
      List roles = getRoles(connData, queryCrit);

      if (roles == null || roles.isEmpty())
      {
         return null;
      }
      else
      {
         ReposSamRole role = (ReposSamRole) roles.get(0);
         role.loadSamRole(connData);
         
         return role;
      }
   }

   public static ReposSamRole getSamRoleByName(ConnectionData connData, String roleName) throws ReposException
   {
      // Filters on the ROLE_NAME column with an equality comparison against the given name.
      QueryCriteria samRoleByRowId = new QueryCriteriaSimple("ROLE_NAME", ComparisonOperator.EQUALS, roleName);
      return getSamRole(connData, samRoleByRowId);
   }

   /**
    * Replaces every role relation of the given row id inside a single transaction. The existing
    * rows are marked deleted and committed one by one, then one row is inserted per role, so an
    * empty list leaves the id with no role relations. The id fills the user column, so a group's
    * key works the same way.
    */
   public static void updateRolesForUser(ConnectionData connectionData, List roles, String rowid) throws ReposException
   {
      try
      {
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         try
         {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
   
         // Remove the existing role relations of this user before inserting the new ones
         List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaUserSamRoleRelByUserRowId(rowid));
         
         for (Iterator iter = roleUserRel.iterator(); iter.hasNext();)
         {
            ReposSamRoleUserRelDataObject userRelDataObject = (ReposSamRoleUserRelDataObject) iter.next();
            userRelDataObject.markAsDeleted();
            dataAccessManager.commit(userRelDataObject);
         }
         
   
         if( !roles.isEmpty())
         {
            for (Iterator roleIterator = roles.iterator(); roleIterator.hasNext();)
            {
               ReposSamRole reposSamRole = (ReposSamRole) roleIterator.next();
               ReposSamRoleUserRelDataObject dataObject = (ReposSamRoleUserRelDataObject) dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
               dataObject.setSamRoleRowId(reposSamRole.getPrimaryKey());
               dataObject.setUserRowId(rowid);
               dataAccessManager.commit(dataObject);
            }
         }
         }
         finally
         {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Could not get user for role due to data access error.", log);
      }
   }
   
   /**
    * Issues one getSamRoleByRowid lookup per relation row, so each returned role also has its
    * children and privileges loaded.
    */
   public static List getRolesForUser(ConnectionData connectionData, ReposUser user) throws ReposException
   {
      try
      {
         List roles = new LinkedList();
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
   
         List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaUserSamRoleRelByUserRowId(user.getPrimaryKey()));
         
         for (Iterator iter = roleUserRel.iterator(); iter.hasNext();)
         {
            ReposSamRoleUserRelDataObject dataObject = (ReposSamRoleUserRelDataObject) iter.next();
            String roleRowid = dataObject.getSamRoleRowId();
            
            roles.add(getSamRoleByRowid(connectionData, roleRowid));
         }
         
         return roles;
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Could not get user for role due to data access error.", log);
      }
   }
   
   /**
    * Groups are stored in the same user column as users, so the user-row-id query finds a group's
    * relations as well.
    */
   public static List getRolesForUserGroup(ConnectionData connectionData, ReposUserGroup userGroup) throws ReposException
   {
      try
      {
         List roles = new LinkedList();
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
   
         List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaUserSamRoleRelByUserRowId(userGroup.getPrimaryKey()));
         
         for (Iterator iter = roleUserRel.iterator(); iter.hasNext();)
         {
            ReposSamRoleUserRelDataObject dataObject = (ReposSamRoleUserRelDataObject) iter.next();
            String roleRowid = dataObject.getSamRoleRowId();
            
            roles.add(getSamRoleByRowid(connectionData, roleRowid));
         }
         
         return roles;
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Could not get user groups for role due to data access error.", log);
      }
   }
   
   /**
    * Returns the live list; adding to it or removing from it in place does not raise
    * updateUserAndGroup, so commit ignores such edits unless setGroups or setUsers is also called.
    */
   public List getGroups()
   {
      return this.groups;
   }
   
   /**
    * Raising the flag makes the next commit rewrite both users and groups, not only the groups.
    */
   public void setGroups(List groups)
   {
      this.groups = groups;
      this.updateUserAndGroup = true;
   }
   
   public List getUsers()
   {
      return this.users;
   }
   
   public void setUsers(List users)
   {
      this.users = users;
      this.updateUserAndGroup = true;
   }
   
   /**
    * The data object is created by a DataAccessManager with no connection, and nothing is stored
    * until commit is called. The external name is left unset.
    */
   public static ReposSamRole createRole(String name, String description) throws ReposException 
   {
      ReposSamRoleDataObject samRoleDataObject = null;
      
      try
      {
         samRoleDataObject = (ReposSamRoleDataObject) new DataAccessManager().createDataObject(DataObjectType.SAM_ROLE);
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Could not create role due to data access error.", log);
      }
      
      samRoleDataObject.setName(name);
      samRoleDataObject.setDescription(description);
      
      return new ReposSamRole(samRoleDataObject);
   }
   
   /**
    * True when at least one SAM_ROLE row matches the name criterion; the rows are counted, not
    * loaded.
    */
   public static boolean doesRoleNameExist(ConnectionData connectionData, String name) throws ReposException
   {
      try
      {
         return new DataAccessManager(connectionData).getRowCount(DataObjectType.SAM_ROLE, new QueryCriteriaRoleRecord(name)) > 0;
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Could not check for role name \"" + name + "\" due to data access error.", log);
      }
   }
   
   /**
    * The resource list and privilege type are passed to the query as given; the returned roles are
    * bare, as from getRoles.
    */
   public static List getRolesForPrivilege(ConnectionData connectionData, List resources, String privilegeType) throws ReposException
   {
      QueryCriteriaSamRolesForPrivilegeOnResource privilegeQuery = new QueryCriteriaSamRolesForPrivilegeOnResource(resources, privilegeType);
      
      return getRoles(connectionData, privilegeQuery);
   }
   
   public ReposSamRoleDataObject getDataObject()
   {
      return this.samRoleDataObject;
   }

   public List getChildrenRoles()
   {
      return this.childrenRoles;
   }

   /**
    * Raising updateChildren makes the next commit delete all stored child rows of this role and
    * reinsert exactly this list.
    */
   public void setChildrenRoles(List childrenRoles)
   {
      this.updateChildren = true;
      this.childrenRoles = childrenRoles;
   }

   /**
    * Replaces the map reference without raising updatePrivs. Lookups through
    * getSamRolePrivsByResourceRowId, and the delete pass in commit, assume the keys are trimmed
    * resource row ids.
    */
   public void setRolePrivilegesMap(Map rolePrivilegesMap)
   {
      this.rolePrivilegesMap = rolePrivilegesMap;
   }

   public Map getRolePrivilegesMap()
   {
      return this.rolePrivilegesMap;
   }
   
   /**
    * The argument must already be trimmed, since every key is stored trimmed.
    */
   public ReposSamRolePrivs getSamRolePrivsByResourceRowId(String rowidResource)
   {
      return (ReposSamRolePrivs) this.rolePrivilegesMap.get(rowidResource);
   }
   
   /**
    * Returns a new list, so changing it leaves the map alone; its order is the HashMap's iteration
    * order.
    */
   public List getSamRolePrivs()
   {
      return new ArrayList(this.rolePrivilegesMap.values());
   }
   
   /**
    * A privilege entry that has a privilege set is stored or replaced under its trimmed resource
    * id. Otherwise any entry for that resource is dropped, so an entry for " R7 " with no
    * privilege set removes key "R7". updatePrivs is not raised here, so commit acts on the change
    * only if the flag is set elsewhere.
    */
   public void setResourcePrivs(ReposSamRolePrivs privs)
   {
      String rowidResource = privs.getSamResourceRowId().trim();
      if(privs.isPrivilegeSet())
      {
         this.rolePrivilegesMap.put(rowidResource, privs);
      }
      else
      {
         if(this.rolePrivilegesMap.containsKey(rowidResource))
         {
            this.rolePrivilegesMap.remove(rowidResource);
         }
      }
   }
   
}
