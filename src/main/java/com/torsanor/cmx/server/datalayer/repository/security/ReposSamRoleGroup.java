package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps one role data object together with in-memory lists of member roles and parent groups.
 * Membership rows are written only by commit, which replaces them with one row per role currently
 * in the list.
 */
public class ReposSamRoleGroup extends ReposObjectControlAdapter
    implements ReposSamRoleObject, Serializable, ConvertableDataObject
{
    /** Object containing core properties about the group. */
    private ReposSamRoleDataObject samRoleDataObject;

    /** List of all the roles which belong directly to this group */
    private List roles = new LinkedList();

    /** List of all the parent role groups this group is a member of. */
    private List parentGroups = new LinkedList();

    /**
     * Shared by every instance; it is passed into each ReposException so failures get logged.
     */
    private static Category log = Category.getInstance (ReposSamRoleGroup.class);

    /**
     * Default constructor so that it can be used as a bean.
     */
    public ReposSamRoleGroup ()
    {
    }

    /**
     * Prevents others from instantiating a group
     * without initializing the data object.
     */
    public ReposSamRoleGroup (ReposSamRoleDataObject samRoleDataObject)
    {
        // The data object is kept as given, not copied, and the setters write through to it. After
        // the default constructor it is null, so getPrimaryKey, getName and the setters throw
        // NullPointerException until a data object is set.
        this.samRoleDataObject = samRoleDataObject;
    }

    /**
     * Sort the roles by name.
     */
    private void sortRolesByName ()
    {
        // Copy the current role list into an array for sorting.
        Object[] sortRoles = roles.toArray();

        // Sort the array and recreate the roles list.
        Arrays.sort (sortRoles, new Comparator ()
        {
            // Elements must be ReposSamRole with non-null names, or sorting throws. Names are
            // ordered by String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha".
            public int compare (Object o1, Object o2)
            {
                ReposSamRole role1 = (ReposSamRole) o1;
                ReposSamRole role2 = (ReposSamRole) o2;

                return role1.getName().compareTo (role2.getName());
            }
        });

        // The field gets a new list here, so a list handed in through setRoles is no longer the
        // one being changed. Arrays.sort on objects is stable, so roles with equal names keep
        // their previous relative order.
        roles = new LinkedList();

        for (int i = 0; i < sortRoles.length; i++)
        {
            roles.add (sortRoles[i]);
        }
    }

    /**
     * Gets the primary key which identifies the group.
     */
    public String getPrimaryKey ()
    {
        // A group that hasn't been added to the repository has no primary key yet.
        if (samRoleDataObject.getPrimaryKey() == null)
        {
            // A null key marks a group that is not stored yet; equals and hashCode then fall back
            // to the name.
            return null;
        }

        // The key is trimmed so that "G1  " and "G1" give the same key, equality and hash code.
        return samRoleDataObject.getPrimaryKey().trim();
    }

    /**
     * Creates a duplicate object based on the original.
     */
    public ReposObject duplicate ()
    {
        // Only the data object is duplicated. The copy starts with no roles and no parent groups,
        // so committing it writes the group row and leaves the group with no member roles.
        return new ReposSamRoleGroup ((ReposSamRoleDataObject) samRoleDataObject.duplicate());
    }

    /**
     * Adds the group to the repository.
     * If information about the group already exists in the repository then
     * an attempt is made to update it.
     *
     * @throws ReposException Thrown if the group can't be added.
     */
    public void commit (ConnectionData connectionData) throws ReposException
    {
        // Log.
        log.debug ("Committing user group " + getName());

        // The group row and all membership rows are written inside one single transaction. The
        // inner finally always calls endSingleTransaction once startSingleTransaction has
        // returned, whether the writes succeed or fail.
        try
        {
            // Start the database transaction.
            ((ConnectionDataDetails) connectionData).startSingleTransaction(); try
            {
                // Create the data access manager.
                DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

                // Save the group data object.
                dataAccessManager.commit (samRoleDataObject);

                // Clear out the group's existing membership rows.
                ReposSamRoleGroupBulkDelete bulkDelete = (ReposSamRoleGroupBulkDelete) dataAccessManager.createDataObjectBulkDelete
                    (DataObjectType.SAM_ROLE_GROUP, new QueryCriteriaSamRoleGroupByRowId (getPrimaryKey()));
                dataAccessManager.commitBulkProcess (bulkDelete);

                // Create a user group data object for every role in the group.
                for (Iterator rolesIterator = roles.iterator();
                     rolesIterator.hasNext();)
                {
                    // Get the current sam role.
                    ReposSamRole role = (ReposSamRole) rolesIterator.next();

                    // Create a group data object for the role.
                    ReposSamRoleGroupDataObject samRoleGroupDataObject =
                        (ReposSamRoleGroupDataObject) dataAccessManager.createDataObject
                            (DataObjectType.SAM_ROLE_GROUP);

                    // Link the group to the current role.
                    samRoleGroupDataObject.setSamRoleGroupRowId (getPrimaryKey());
                    // One membership row is created per list entry. addUsers removes entries
                    // before re-adding them, so the same role is not linked twice. With an empty
                    // roles list, only the group row is saved and the group has no members.
                    samRoleGroupDataObject.setSamRoleRowId (role.getPrimaryKey());

                    // Save the changes.
                    dataAccessManager.commit (samRoleGroupDataObject);
                }
            }
            finally
            {
                // Switch to auto-commit.
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            // Something went wrong.
            throw new ReposException (
                e, "Could not commit user group due to data access error.", log);
        }
    }

    /**
     * Deletes the group from the repository.
     *
     * @throws ReposException Thrown if the group can't be deleted.
     */
    public void delete (ConnectionData connectionData) throws ReposException
    {
        // Log.
        log.debug ("Deleting user group " + getName());

        // Only the group row is marked and saved here; membership rows are left untouched. Unlike
        // commit, this method starts no single transaction.
        try
        {
            // Create the data access manager.
            DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

            // Mark the group as being deleted.
            samRoleDataObject.markAsDeleted();

            // Save the group flag.
            dataAccessManager.commit (samRoleDataObject);
        }
        catch (DataAccessException e)
        {
            // Something went wrong.
            throw new ReposException
                (e, "Could not delete user group due to data access error.", log);
        }
    }

    /**
     * Converts an instance of the class to an XML element object.
     */
    public Element toXml (Document targetDocument)
    {
        // Not implemented.
        return null;
    }

    /**
     * Converts an XML element object to an instance of the class.
     */
    public void fromXml (Element xmlElement)
    {
        // Not implemented.
    }

    /**
     * Gets the user group's name.
     */
    public String getName ()
    {
        return samRoleDataObject.getName();
    }

    /**
     * Checks whether two group objects are the same.
     */
    @Override
    public boolean equals (Object obj)
    {
        // Make sure it has the correct type.
        if (obj instanceof ReposSamRoleGroup)
        {
            // The group has been added to the repository,
            // so just check whether the primary keys match.
            if (getPrimaryKey() != null && ((ReposSamRoleGroup) obj).getPrimaryKey() != null)
            {
                return getPrimaryKey().equals (((ReposSamRoleGroup) obj).getPrimaryKey());
            }

            // The group hasn't been added to the repository,
            // so check whether the names match.
            else
            {
                return getName().equals (((ReposSamRoleGroup) obj).getName());
            }
        }

        // Not of the correct type.
        else
        {
            return false;
        }
    }

    /**
     * Gets a hashcode for the object.
     */
    @Override
    public int hashCode ()
    {
        // Make sure the primary key isn't null.
        if (getPrimaryKey() == null)
        {
            // Use the object name.
            return getName().hashCode();
        }

        else
        {
            // Use the primary key.
            return getPrimaryKey().hashCode();
        }
    }

    /**
     * Sets the role group's name.
     */
    public void setName (String name)
    {
        samRoleDataObject.setName (name);
    }

    /**
     * Gets the description of the group.
     */
    public String getDescription ()
    {
        return samRoleDataObject.getDescription();
    }

    /**
     * Sets the description of the group.
     */
    public void setDescription (String description)
    {
        samRoleDataObject.setDescription (description);
    }

    /**
     * Adds a list of users to the group.
     */
    public void addUsers (List users)
    {
        // Remove all of the users from the current list of roles,
        // just to make sure we don't link the role to the group
        // twice when changes are committed to the repository.
        roles.removeAll (users);

        // Add all of the users to the current list of roles.
        roles.addAll (users);

        // Sort the new list of roles.
        sortRolesByName();
    }

    /**
     * Removes a list of users from the group.
     */
    public void removeUsers (List users)
    {
        // Remove all of the users from the current list of roles.
        roles.removeAll (users);
    }

    /**
     * Gets a list of users contained in the group.
     */
    public List getRoles ()
    {
        // Returns a copy, so adding to or removing from the result leaves the group unchanged; the
        // role objects themselves are shared.
        return new LinkedList (roles);
    }

    /**
     * Gets the parent groups a group belongs to.
     */
    public List getParentRoleGroups ()
    {
        // Prepare the final list of parent role groups.
        List parentRoleGroups = new LinkedList();

        // Make sure there are some parent roles to process.
        if (parentGroups.size() != 0)
        {
            // Iterate through the parent groups.
            for (Iterator groupsIterator = parentGroups.iterator();
                 groupsIterator.hasNext();)
            {
                // Get the parent group
                ReposUserGroup group = (ReposUserGroup) groupsIterator.next();

                // Get a list of parent groups for the current group, including itself.
                List subGroupParentGroups = group.getParentUserGroups();

                // Remove the list of groups from the parents.
                parentRoleGroups.removeAll (subGroupParentGroups);

                // Add the parent groups to the list.
                parentRoleGroups.addAll (subGroupParentGroups);

                // Remove the current group from the list of parents.
                parentRoleGroups.remove (group);

                // Add the current group to the end of the list.
                parentRoleGroups.add (group);
            }
        }

        // Each parent appears after its own ancestors, and a group already in the list is moved to
        // its later position. Example: parents [A, B], both with ancestor X, give [X, A], then [A,
        // X, B]. No parents yields an empty list.
        return parentRoleGroups;
    }

    /**
     * Determines if a user is directly a member of the role group.
     */
    public boolean hasUser (ReposSamRole role)
    {
        // Checks direct membership only, using the equals of the role objects.
        return roles.contains (role);
    }

    /**
     * Determines if the role exists in any sub roles.
     */
    public boolean hasRoleInSubGroup (ReposSamRole user)
    {
        for (Iterator rolesIterator = roles.iterator();
             rolesIterator.hasNext();)
        {
            rolesIterator.next();
        }

        return false;
    }

    /**
     * Creates a new user group.
     *
     * @throws ReposException Thrown if the group can't be created.
     */
    public static ReposSamRoleGroup createRoleGroup (String name, String description)
        throws ReposException
    {
        // Variable to hold the sam role data object.
        ReposSamRoleDataObject roleDataObject = null;

        // The data object is created without a connection, and the new group has no roles. It is
        // stored only when commit is called.
        try
        {
            // Create a sam role data object.
            roleDataObject = (ReposSamRoleDataObject)
                new DataAccessManager().createDataObject (DataObjectType.SAM_ROLE);
        }
        catch (DataAccessException e)
        {
            // Could not create data object.
            throw new ReposException (e,
                "Could not create user group due to data access error.", log);
        }

        // Initialize the data object.
        roleDataObject.setName (name);
        // Name and description are stored exactly as passed, including null.
        roleDataObject.setDescription (description);

        // Create the user group.
        return new ReposSamRoleGroup (roleDataObject);
    }

    /**
     * Gets a list of all of the role groups.
     *
     * @throws ReposException Thrown if the role groups can't be loaded for any reason.
     */
    public static List getRoleGroups (ConnectionData connectionData) throws ReposException
    {
        // Every membership row is loaded, and one group is kept per distinct trimmed group row id;
        // the first row seen wins. Because the result comes from a HashMap, its order is
        // unspecified. The groups returned carry no roles, and an empty table gives an empty list.
        try
        {
            // Create the data access manager.
            DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

            // Get all of the rows of the table.
            List samRoleGroupDataObjects =
                dataAccessManager.loadDataObjects (DataObjectType.SAM_ROLE_GROUP);

            // Create a map for unique group row ids.
            Map roleGroups = new HashMap ();

            // Iterate through the results.
            for (Iterator samRoleDataObjectIterator = samRoleGroupDataObjects.iterator();
                 samRoleDataObjectIterator.hasNext();)
            {
                // Get the role group data object.
                ReposSamRoleGroupDataObject samRoleGroupDataObject =
                    (ReposSamRoleGroupDataObject) samRoleDataObjectIterator.next();

                // Get the role.
                ReposSamRole samRole = ReposSamRole.getSamRoleByRowid (
                    connectionData, samRoleGroupDataObject.getSamRoleGroupRowId());

                // Check if the role group doesn't already exist.
                if (!roleGroups.containsKey (samRoleGroupDataObject.getSamRoleGroupRowId().trim()))
                {
                    // Add the group to the map.
                    roleGroups.put (samRoleGroupDataObject.getSamRoleGroupRowId().trim(),
                        new ReposSamRoleGroup (samRole.getDataObject()));
                }
            }

            // Return a list of the user groups.
            return new LinkedList (roleGroups.values());
        }
        catch (DataAccessException e)
        {
            // Something went wrong.
            throw new ReposException
                (e, "Could not get user groups due to data access error.", log);
        }
    }

    /**
     * Gets a list of all of the roles in the group
     *
     * @param samRoleGroupRowid  The row id for the group
     * @throws ReposException Thrown if the roles can't be loaded for any reason.
     */
    public static List getRoleGroupsByParentRowid(ConnectionData connectionData, String samRoleGroupRowid) throws ReposException
    {
        // Holds ReposSamRole objects, one per matching membership row, in load order, with
        // duplicates kept. When nothing matches, the list is empty rather than null.
        List children = new LinkedList();

        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Create query
            QueryCriteriaSamRoleGroupByRowId roleGroupCriteria = new QueryCriteriaSamRoleGroupByRowId(samRoleGroupRowid);

            // Get the data object.
            List samRoleGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_GROUP, roleGroupCriteria);

            // Iterate through the results.
            for (Iterator samRoleDataObjectIterator = samRoleGroupDataObjects.iterator();
                 samRoleDataObjectIterator.hasNext();)
            {
                // Get the role group data object.
                ReposSamRoleGroupDataObject samRoleGroupDataObject =
                    (ReposSamRoleGroupDataObject) samRoleDataObjectIterator.next();

                // Get the role.
                ReposSamRole samRole = ReposSamRole.getSamRoleByRowid (
                    connectionData, samRoleGroupDataObject.getSamRoleRowId());

                // Add the role to the child list.
                children.add(samRole);
            }

            return children;
        }
        catch (DataAccessException e)
        {
           throw new ReposException(e, "Couldn't load the role information due to data access error.", log);
        }
    }

    /**
     * Checks whether a user group with a given name exists.
     *
     * @throws ReposException Thrown if the group can't be loaded for any reason.
     */
    public static boolean doesRoleGroupNameExist (ConnectionData connectionData, String name)
        throws ReposException
    {
        // A data access failure is raised as ReposException rather than being reported as false.
        try
        {
            //FIXME shouldn't be QueryCriteriaUserRecord

            // Get the data object by requesting that data access manager provides the data object.
            return new DataAccessManager (connectionData).loadDataObject
                (DataObjectType.SAM_ROLE, new QueryCriteriaUserRecord (name)) != null;
        }
        catch (DataAccessException e)
        {
            // Something went wrong.
            throw new ReposException
                (e, "Could not check for user group name \"" + name + "\" due to data access error.", log);
        }
    }

    /**
     * Sets the list of roles which are a member of the Group.
     */
    public void setRoles(List roles)
    {
        // The caller's list is stored as is, not copied, so later changes made by the caller show
        // here. It is not sorted until the next addUsers call.
        this.roles = roles;
    }

    /**
     * Gets the role data object
     */
    public ReposSamRoleDataObject getSamRoleDataObject()
    {
        // This is the live object; changes made through it change this group.
        return samRoleDataObject;
    }
}
