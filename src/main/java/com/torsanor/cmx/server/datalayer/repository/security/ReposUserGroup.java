/*
 * Models a user group stored as a user record flagged as a group, and keeps its member users,
 * sub-groups and parent groups in memory. Membership is persisted as USER_GROUP rows: the group
 * row id names the owning group, and the user row id names either a member user or a sub-group.
 * Static loaders build groups from the database, and getUserGroupsWithUsersAndGroups links members
 * and parents in both directions. commit writes the record and then rewrites every membership row
 * inside one transaction. addGroup uses the parent links that getParentUserGroups flattens to
 * refuse additions that would make a group contain itself.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserGroups;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.BooleanUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposUserGroup extends ReposObjectControlAdapter implements ReposUserObject, Serializable, ConvertableDataObject
{
    /**
     * The backing user record; the name, description and primary key all come from it, so methods
     * that read it need it to be set.
     */
    private ReposUserInDatabaseDataObject userDataObject;
    /**
     * Direct member users (ReposUser), kept sorted by user name after addUsers and after loading.
     */
    private List users = new LinkedList();
    /**
     * Direct sub-groups (ReposUserGroup), kept sorted by name; commit writes them as membership
     * rows alongside users.
     */
    private List groups = new LinkedList();
    /**
     * Back-links to the groups that directly contain this one, kept by addGroup, removeGroup and
     * the loader; commit never writes them, because membership rows are written by the containing
     * group.
     */
    private List parentGroups = new LinkedList();
    private static Category log = Category.getInstance(ReposUserGroup.class);

    
    /**
     * Leaves the backing record null, so the record-backed methods need the other constructor.
     */
    public ReposUserGroup()
    {
        // do nothing.
    }
    
    public ReposUserGroup(ReposUserInDatabaseDataObject userDataObject)
    {
        this.userDataObject = userDataObject;
    }
    
    private void sortUsersByName()
    {
        // Copies to an array, sorts it, then swaps in a fresh list, so the field refers to a new
        // list object after each sort. Arrays.sort on objects is stable, so users with equal names
        // keep their prior order.
        Object usersArray[] = users.toArray();
        Arrays.sort(usersArray, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                ReposUser user1 = (ReposUser) o1;
                ReposUser user2 = (ReposUser) o2;
                return user1.getUserName().compareTo(user2.getUserName());
            }
        });
        
        this.users = new LinkedList();
        for (int i = 0; i < usersArray.length; i++)
        {
            users.add(usersArray[i]);
        }
    }

    private void sortGroupsByName()
    {
        // Same copy-sort-rebuild approach as sortUsersByName, ordering sub-groups by getName.
        Object groupsArray[] = groups.toArray();
        Arrays.sort(groupsArray, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                ReposUserGroup group1 = (ReposUserGroup) o1;
                ReposUserGroup group2 = (ReposUserGroup) o2;
                return group1.getName().compareTo(group2.getName());
            }
        });
        
        this.groups = new LinkedList();
        for (int i = 0; i < groupsArray.length; i++)
        {
            groups.add(groupsArray[i]);
        }
    }
    
    /**
     * Collects every membership row that places the given row id in a group, then recurses with
     * each row's group id, because a group is itself a user record that can be a member of a
     * further group. The direct rows come first, followed by each row's ancestors in turn. A group
     * reached by two paths appears once per path.
     */
    private static List loadAssignments(ConnectionData connectionData, String userRowId) throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List userGroups = dataAccessManager.loadDataObjects(DataObjectType.USER_GROUP, 
                    new QueryCriteriaUserRecordByRowId(userRowId));
            
            List accumulatedUserGroups = new LinkedList(userGroups);
            
            Iterator userGroupsIterator = userGroups.iterator();
            while (userGroupsIterator.hasNext())
            {
                ReposUserGroupDataObject userDataObject = (ReposUserGroupDataObject) userGroupsIterator.next();
                // The owning group's row id is passed as the member id for the next level. For
                // example, user U in B and B in A yields the row B/U, then the row A/B.
                List otherUserGroupAssignments = loadAssignments(connectionData, userDataObject.getUserGroupRowId());
                accumulatedUserGroups.addAll(otherUserGroupAssignments);
            }
            
            return accumulatedUserGroups;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the user group info due to data access error.", log);
        }
    }
    
    public String getPrimaryKey()
    {
        // Trimmed, so keys match the trimmed row ids used for lookups in
        // getUserGroupsWithUsersAndGroups.
        return userDataObject.getPrimaryKey().trim();
    }
    
    public ReposObject duplicate()
    {
        // Copies only the backing record; the new group starts with empty user, sub-group and
        // parent lists.
        return new ReposUserGroup((ReposUserInDatabaseDataObject) userDataObject.duplicate());
    }

    public void commit(ConnectionData connectionData) throws ReposException
    {
        log.debug("Committing user group " + getName());
        try
        {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            
            try
            {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                
                // The group record is written before any membership row; getPrimaryKey is first
                // read after this call.
                dataAccessManager.commit(userDataObject);
                
                // Removes all stored membership rows selected by this group's key, so the loops
                // below replace the membership wholesale instead of merging with it. Members
                // removed in memory therefore disappear from storage.
                ReposUserGroupBulkDelete bulkDelete = (ReposUserGroupBulkDelete) 
                    dataAccessManager.createDataObjectBulkDelete(DataObjectType.USER_GROUP, 
                    new QueryCriteriaUserGroupByRowId(getPrimaryKey()));
                dataAccessManager.commitBulkProcess(bulkDelete);
            
                Iterator usersIterator = users.iterator();
                while (usersIterator.hasNext())
                {
                    ReposUser user = (ReposUser) usersIterator.next();
                    
                    ReposUserGroupDataObject userGroupDataObject = (ReposUserGroupDataObject) 
                        dataAccessManager.createDataObject(DataObjectType.USER_GROUP);
                    // A user member is stored with the user's key in the user row id field.
                    userGroupDataObject.setUserGroupRowId(getPrimaryKey());
                    userGroupDataObject.setUserRowId(user.getPrimaryKey());
                    
                    dataAccessManager.commit(userGroupDataObject);
                }
                
                Iterator groupsIterator = groups.iterator();
                while (groupsIterator.hasNext())
                {
                    ReposUserGroup userGroup = (ReposUserGroup) groupsIterator.next();
                    
                    ReposUserGroupDataObject userGroupDataObject = (ReposUserGroupDataObject) 
                        dataAccessManager.createDataObject(DataObjectType.USER_GROUP);
                    userGroupDataObject.setUserGroupRowId(getPrimaryKey());
                    // A sub-group goes in the same user row id field as a user, and that shared
                    // field is how the loader tells the two apart.
                    userGroupDataObject.setUserRowId(userGroup.getPrimaryKey());
                    
                    dataAccessManager.commit(userGroupDataObject);
                }
            }
            finally
            {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not commit user group due to data access error.", log);
        }
    }

    public void delete(ConnectionData connectionData) throws ReposException
    {
        log.debug("Deleting user group " + getName());
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            
            // Marks the record deleted and commits it; no membership rows are touched here.
            userDataObject.markAsDeleted();
            dataAccessManager.commit(userDataObject);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not delete user group due to data access error.", log);
        }
    }

    public Element toXml(Document targetDocument)
    {
        return null;
    }

    public void fromXml(Element xmlElement)
    {
    }

    public String getName()
    {
        return userDataObject.getUserName();
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof ReposUserGroup)
        {
            // Compares by key when both groups have one, and falls back to name for groups without
            // keys.
            if (getPrimaryKey() != null && ((ReposUserGroup) obj).getPrimaryKey() != null)
            {
                return getPrimaryKey().equals(((ReposUserGroup) obj).getPrimaryKey());
            }
            else
            {
                return getName().equals(((ReposUserGroup) obj).getName());
            }
        }
        else
        {
            return false;
        }
    }
    
    public int hashCode()
    {
        // Hashes on the same field that equals compares, so groups that are equal by key share a
        // hash code.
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
        // Writes the same value to both the user name and the full name, as createUserGroup does.
        userDataObject.setUserName(name);
        userDataObject.setFullName(name);
    }
    
    public String getDescription()
    {
        return userDataObject.getDescription();
    }
    
    public void setDescription(String description)
    {
        userDataObject.setDescription(description);
    }
    
    /**
     * Add the users to the group.
     * 
     * @param users The list of users to add to the group.
     */
    public void addUsers(List users)
    {
        // Removing and then re-adding leaves a single entry for each incoming user that was
        // already present, then the list is re-sorted by name.
        this.users.removeAll(users);
        this.users.addAll(users);
        sortUsersByName();
    }
    
    /**
     * Remove the users from the group.
     * 
     * @param users The list of users to remove from the group.
     */
    public void removeUsers(List users)
    {
        // Matches through ReposUser equality; users not present are ignored, and no re-sort is
        // needed.
        this.users.removeAll(users);
    }
    
    /**
     * Add the group to the group.  The contained group is the group
     * being passed in.  If the passed in group is equal to this group
     * or is one of its parent groups, the add is not performed.
     * 
     * @param group The group to add to the group.
     * @return True if the group was added, false otherwise.
     */
    public boolean addGroup(ReposUserGroup group)
    {
        // An add is refused when the candidate is this group itself or one of this group's
        // ancestors.
        if (group.equals(this) || getParentUserGroups().contains(group))
        {
            // Example: if A contains B, then B.addGroup(A) finds A among B's parents and returns
            // false, and B.addGroup(B) fails on equals.
            return false;
        }
        
        // Remove-then-add keeps one entry per group, and the child's back-link is refreshed in the
        // same way so getParentUserGroups stays in step.
        groups.remove(group);
        groups.add(group);
        group.parentGroups.remove(this);
        group.parentGroups.add(this);
        sortGroupsByName();
        return true;
    }
    
    /**
     * Remove the group from the group.
     * 
     * @param group The group to remove from the group.
     */
    public void removeGroup(ReposUserGroup group)
    {
        groups.remove(group);
        // Clears both directions of the link; a group that is not a member leaves both lists
        // unchanged.
        group.parentGroups.remove(this);
    }
    
    /**
     * Get the users.
     * 
     * @return The list of users.  Note that a copy of the list is returned.
     */
    public List getUsers()
    {
        // Changes to the returned copy do not affect membership; use addUsers and removeUsers
        // instead.
        return new LinkedList(users);
    }
    
    /**
     * Get the user groups.
     * 
     * @return The list of user groups.  Note that a copy of the list is returned.
     */
    public List getUserGroups()
    {
        return new LinkedList(groups);
    }
    
    /**
     * Get the parent user groups.
     * 
     * @return The list of user groups.  This contains a flat hierarchy.
     */
    public List getParentUserGroups()
    {
        // Walks up recursively, placing each parent after its own ancestors. Example: C in B and B
        // in A gives B the result [A], and C gets [A] and then B, which is [A, B]. Moving entries
        // to the end keeps each group listed once. A group with no parents returns an empty list.
        List parentUserGroups = new LinkedList();
        if (parentGroups.size() != 0)
        {
            Iterator groupsIterator = parentGroups.iterator();
            while (groupsIterator.hasNext())
            {
                ReposUserGroup group = (ReposUserGroup) groupsIterator.next();
                List subGroupParentGroups = group.getParentUserGroups();
                
                // We want to have the most recent one at the end.
                parentUserGroups.removeAll(subGroupParentGroups);
                parentUserGroups.addAll(subGroupParentGroups);
                parentUserGroups.remove(group);
                parentUserGroups.add(group);
            }
        }
        
        return parentUserGroups;
    }

    /**
     * Get whether the user group is assigned the user.
     * 
     * @param user The user to get the assignment information for.
     * @return True if the user is assigned to the user group, false otherwise.
     */
    public boolean hasUser(ReposUser user)
    {
        // Direct members only; see hasUserInSubGroup for nested ones.
        return users.contains(user);
    }
    
    /**
     * Get whether the user group is assigned the user in a sub group.
     * This method uses recursion to go to the lowest sub-group(s).
     * 
     * @param user The user to get the assignment information for.
     * @return True if the user is assigned to a sub group of this user group
     *  false otherwise or if this group has no sub groups.
     */
    public boolean hasUserInSubGroup(ReposUser user)
    {
        // Depth-first, stopping at the first match. Users held directly by this group are not
        // checked, and getUsers builds a copy at each level.
        Iterator groupsIterator = groups.iterator();
        while (groupsIterator.hasNext())
        {
            ReposUserGroup group = (ReposUserGroup) groupsIterator.next();
            
            if (group.getUsers().contains(user))
            {
                return true;
            }
            else if (group.hasUserInSubGroup(user))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns membership rows, not group objects: every row at every level above the user, found
     * through loadAssignments.
     */
    public static List loadAssignments(ConnectionData connectionData, ReposUser user) throws ReposException
    {
        log.debug("Getting user group info for user: " + user.getUserName());
        return loadAssignments(connectionData, user.getPrimaryKey());
    }

    public static ReposUserGroup createUserGroup(String name, String description) throws ReposException
    {
        ReposUserInDatabaseDataObject userDataObject = null;
        try
        {
            // Built without connection data and only in memory; nothing is stored until commit is
            // called on the returned group.
            userDataObject = (ReposUserInDatabaseDataObject) 
                new DataAccessManager().createDataObject(DataObjectType.USER_IN_DATABASE);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not create user group due to data access error.", log);
        }
        userDataObject.setUserName(name);
        userDataObject.setFullName(name);
        userDataObject.setDescription(description);
        // Flags the record as a group so it is distinguished from plain user records.
        userDataObject.setGroupIndicator(BooleanUtil.I_TRUE);
        
        return new ReposUserGroup(userDataObject);
    }


    public static List getUserGroups(ConnectionData connectionData) throws ReposException
    {
        log.debug("Getting all user groups.");
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Each returned group has only its record; its user, sub-group and parent lists stay
            // empty.
            List userDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_IN_DATABASE, 
                    new QueryCriteriaUserGroups());
            
            List userGroups = new LinkedList();
            
            Iterator userDataObjectIterator = userDataObjects.iterator();
            while (userDataObjectIterator.hasNext())
            {
                ReposUserInDatabaseDataObject userInDatabaseDataObject = (ReposUserInDatabaseDataObject) 
                    userDataObjectIterator.next();
                userGroups.add(new ReposUserGroup(userInDatabaseDataObject));
            }
            
            return userGroups;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not get user groups due to data access error.", log);
        }
    }


    public static List getUserGroupsWithUsersAndGroups(ConnectionData connectionData) throws ReposException
    {
        log.debug("Getting all user groups with users and groups.");
        try
        {
            // Groups and users are indexed so each membership row can be resolved by row id; row
            // ids are trimmed before lookup, as getPrimaryKey trims its value.
            List userGroups = getUserGroups(connectionData);
            
            Map userGroupsMap = ReposUtil.convertReposObjectListToMap(userGroups);
            Map usersMap = ReposUtil.convertReposObjectListToMap(ReposUser.getUsers());
                
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Loads every membership row with no criteria and resolves each one in memory.
            List userGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_GROUP);
            
            Iterator userGroupDataObjectsIterator = userGroupDataObjects.iterator();
            while (userGroupDataObjectsIterator.hasNext())
            {
                ReposUserGroupDataObject userGroupDataObject = (ReposUserGroupDataObject) 
                    userGroupDataObjectsIterator.next();
                
                ReposUserGroup owningUserGroup = (ReposUserGroup) userGroupsMap.get(userGroupDataObject.getUserGroupRowId().trim());
                if (owningUserGroup == null)
                {
                    // Rows whose owner is not among the loaded groups are skipped silently.
                    continue;
                }
                
                ReposUserGroup assignedUserGroup = (ReposUserGroup) userGroupsMap.get(userGroupDataObject.getUserRowId().trim());
                // A member id that matches a group is treated as a sub-group and linked both ways.
                // Only ids that match no group are looked up as users.
                if (assignedUserGroup != null)
                {
                    // Added directly, without the self or ancestor check in addGroup.
                    owningUserGroup.groups.add(assignedUserGroup);
                    assignedUserGroup.parentGroups.add(owningUserGroup);
                }
                else
                {
                    ReposUser user = (ReposUser) usersMap.get(userGroupDataObject.getUserRowId().trim());
                    if (user == null)
                    {
                        // A member id that matches neither a group nor a user is logged and
                        // dropped.
                        log.error("User in the ORS not found in the Master database. User Rowid=" + userGroupDataObject.getUserRowId());
                    }
                    else
                    {
                        owningUserGroup.users.add(user);
                    }
                }
            }
            
            // Sorting runs once after all rows are linked, not once per row.
            Iterator groupsIterator = userGroups.iterator();
            while (groupsIterator.hasNext())
            {
                ReposUserGroup group = (ReposUserGroup) groupsIterator.next();
                group.sortGroupsByName();
                group.sortUsersByName();
            }
            
            return userGroups;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not get user groups with users and groups due to data access error.", log);
        }
    }

    /**
     * Find whether the user group name exists.
     * 
     * @param connectionData The connection data.
     * @param name The user group name to check for.
     * @return True if the user group name exists, false otherwise.
     * @throws ReposException If an error occurs.
     */
    public static boolean doesUserGroupNameExist(ConnectionData connectionData, String name) throws ReposException
    {
        try
        {
            // True when the lookup by name returns a record; a missing record gives false.
            return new DataAccessManager(connectionData).loadDataObject(
                DataObjectType.USER_IN_DATABASE, new QueryCriteriaUserRecord(name)) != null; 
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Could not check for user group name \"" + name + "\" due to data access error.", log);
        }
    }
}
