package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wrapper class that provides non-database specific access
 * to role privileges.
 */
public class ReposSamRolePrivs extends ReposObjectControlAdapter
    implements ReposObject, Serializable, ConvertableDataObject
{
    /**
     * Fixed so that serialized instances stay readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** Object containing core properties about the role privileges. */
    private ReposSamRolePrivsDataObject samRolePrivsDataObject;

    /**
     * Shared by every instance; it is passed into each ReposException so failures get logged.
     */
    private static Category log = Category.getInstance (ReposSamRolePrivs.class);

    /**
     * Default constructor so that it can be used as a bean.
     */
    public ReposSamRolePrivs ()
    {
    }

    /**
     * Prevents others from instantiating role privileges without
     * initializing the data object.
     */
    public ReposSamRolePrivs (ReposSamRolePrivsDataObject samRolePrivsDataObject)
    {
        // The data object is kept as given, not copied; every getter and setter reads or writes it
        // directly.
        this.samRolePrivsDataObject = samRolePrivsDataObject;
    }

    /**
     * Gets a list of role privileges matching the query.
     *
     * @throws ReposException Thrown if role privileges can't be loaded for any reason.
     */
    public static List getRolePrivs (ConnectionData connectionData, QueryCriteria query)
        throws ReposException
    {
        // Log.
        log.debug ("Getting role privileges information");
        // Produces one wrapper per loaded data object, in load order. No matches gives an empty
        // list, not null, and any data access failure becomes a ReposException.
        try
        {
            // Create the data access manager.
            DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

            // Get the data object.
            List rolePrivsList = dataAccessManager.loadDataObjects (DataObjectType.SAM_ROLE_PRIVS,
                query);

            // Prepare the list of roles privileges.
            List rolePrivs = new LinkedList();

            // Iterate through the role privileges.
            for (Iterator rolePrivsIterator = rolePrivsList.iterator();
                 rolePrivsIterator.hasNext();)
            {
                // Get the role privileges data object.
                ReposSamRolePrivsDataObject samRolePrivsDataObject =
                    (ReposSamRolePrivsDataObject) rolePrivsIterator.next();

                // Add the role privileges object to the list.
                rolePrivs.add (new ReposSamRolePrivs (samRolePrivsDataObject));
            }

            // Return the role privileges.
            return rolePrivs;
        }
        catch (DataAccessException e)
        {
            // Something went wrong.
            throw new ReposException (e,
                "Couldn't load the role privilege information due to data access error.", log);
        }
    }

    /**
     * Gets a list of role privileges based on the role rowid.
     *
     * @throws ReposException Thrown if role privileges can't be loaded for any reason.
     */
    public static List getRolePrivsByRoleId (ConnectionData connectionData, String rowidRole)
        throws ReposException
    {
        // Log.
        log.debug ("Getting role privileges information");
        // The filter names the column ROWID_SAM_ROLE directly, so it must match the table's column
        // name. Rows are kept only where that column equals rowidRole.
        try
        {
            // Create the data access manager.
            DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

            // Get the data object.
            List rolePrivsList = dataAccessManager.loadDataObjects (DataObjectType.SAM_ROLE_PRIVS,
                new QueryCriteriaSimple ("ROWID_SAM_ROLE", ComparisonOperator.EQUALS, rowidRole));

            // Prepare the list of roles privileges.
            List rolePrivs = new LinkedList();

            // Iterate through the role privileges.
            for (Iterator rolePrivsIterator = rolePrivsList.iterator();
                 rolePrivsIterator.hasNext();)
            {
                // Get the role privileges data object.
                ReposSamRolePrivsDataObject samRolePrivsDataObject =
                    (ReposSamRolePrivsDataObject) rolePrivsIterator.next();

                // Add the role privileges object to the list.
                rolePrivs.add (new ReposSamRolePrivs (samRolePrivsDataObject));
            }

            // Return the role privileges.
            return rolePrivs;
        }
        catch (DataAccessException e)
        {
            // Something went wrong.
            throw new ReposException (e,
                "Couldn't load the role privilege information due to data access error.", log);
        }
    }

    /**
     * Gets the primary key which identifies the object.
     */
    public String getPrimaryKey ()
    {
        // Check if the primary key doesn't exist
        if(samRolePrivsDataObject.getPrimaryKey() == null)
        {
            // Null value means we are adding a new role privilege
            return null;
        }
        else
        {
            // Return primary key.
            return samRolePrivsDataObject.getPrimaryKey().trim ();
        }
    }

    /**
     * Creates a duplicate object based on the original.
     */
    public ReposObject duplicate ()
    {
        // The copy wraps a duplicate of the data object, so changing the copy leaves this instance
        // alone.
        return new ReposSamRolePrivs ((ReposSamRolePrivsDataObject)
            samRolePrivsDataObject.duplicate());
    }

    /**
     * Adds the role privileges to the repository.
     * If information about the role privileges already exists in the repository then
     * an attempt is made to update it.
     *
     * @throws ReposException Thrown if the role privileges can't be added.
     */
    public void commit (ConnectionData connectionData) throws ReposException
    {
        // Log.
        log.debug ("Committing role privileges " + getPrimaryKey());

        try
        {
            // Start the database transaction.
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            // The inner try makes endSingleTransaction run even when the save throws. The outer
            // catch then wraps the DataAccessException.
            try
            {
                // Create the data access manager.
                DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

                // Save the role privileges object.
                dataAccessManager.commit (samRolePrivsDataObject);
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
            throw new ReposException
                (e, "Could not commit role privileges due to data access error.", log);
        }
    }

    /**
     * Adds all of the role privileges to the repository.
     *
     * @throws ReposException Thrown if the role privileges can't be added.
     */
    public static void commitRoleProvis (ConnectionData connectionData, List rolePrivs)
        throws ReposException
    {
        // Saves the whole list inside one single transaction, in list order. An empty list opens
        // and closes the transaction without writing anything.
        try
        {
            // Start the database transaction.
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            // Every element must be a ReposSamRolePrivs. A ClassCastException is not wrapped in
            // ReposException, but the finally still ends the transaction.
            try
            {
                // Create the data access manager.
                DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

                // Iterate through the role privileges.
                for (Iterator rolePrivisIterator = rolePrivs.iterator();
                     rolePrivisIterator.hasNext();)
                {
                    // Get the role privileges.
                    ReposSamRolePrivs rolePrivilege = (ReposSamRolePrivs) rolePrivisIterator.next();

                    // Save the role privileges object.
                    dataAccessManager.commit (rolePrivilege.samRolePrivsDataObject);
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
            throw new ReposException
                (e, "Could not commit role privileges due to data access error.", log);
        }
    }

    /**
     * Deletes the role privileges from the repository.
     *
     * @throws ReposException Thrown if the role privileges can't be deleted.
     */
    public void delete (ConnectionData connectionData) throws ReposException
    {
        // Log.
        log.debug ("Deleting role privileges" + getPrimaryKey());

        // If the save fails, the in-memory object stays marked as deleted.
        try
        {
            // Start the database transaction.
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try
            {
                // Create the data access manager.
                DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

                // Mark the role privileges as being deleted.
                samRolePrivsDataObject.markAsDeleted();

                // Save the deletion flag.
                dataAccessManager.commit (samRolePrivsDataObject);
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
            throw new ReposException
                (e, "Could not delete role privileges due to data access error.", log);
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
     * Checks whether two object are the same.
     */
    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ReposSamRolePrivs))
        {
            return false;
        }
        // Check whether the primary keys match.
        String primaryKey = getPrimaryKey();
        return primaryKey != null && primaryKey.equals (((ReposSamRolePrivs) obj).getPrimaryKey());
    }

    /**
     * Gets a hashcode for the object.
     */
    @Override
    public int hashCode ()
    {
        // Use the primary key.
        String primaryKey = getPrimaryKey();
        return primaryKey == null ? System.identityHashCode (this) : primaryKey.hashCode();
    }

    /**
     * Gets the sam resource linked to the privileges
     */
    public String getSamResourceRowId()
    {
        return samRolePrivsDataObject.getSamResourceRowId();
    }

    /**
     * Sets the sam resource linked to the privileges
     */
    public void setSamResourceRowId(String rowid)
    {
        samRolePrivsDataObject.setSamResourceRowId(rowid);
    }

    /**
     * Gets sam role rowid
     */
    public String getSamRoleRowId()
    {
        return samRolePrivsDataObject.getSamRoleRowId();
    }

    /**
     * Sets sam role rowid
     */
    public void setSamRoleRowId(String rowid)
    {
        samRolePrivsDataObject.setSamRoleRowId(rowid);
    }

    /**
     * Gets create privilege
     */
    public Boolean getPrivilegeCreateInd()
    {
        return samRolePrivsDataObject.getPrivilegeCreateInd();
    }

    /**
     * Sets create privilege
     */
    public void setPrivilegeCreateInd(Boolean ind)
    {
        samRolePrivsDataObject.setPrivilegeCreateInd(ind);
    }

    /**
     * Gets the update privilege
     */
    public Boolean getPrivilegeUpdateInd()
    {
        return samRolePrivsDataObject.getPrivilegeUpdateInd();
    }

    /**
     * Sets the update privilege
     */
    public void setPrivilegeUpdateInd(Boolean ind)
    {
        samRolePrivsDataObject.setPrivilegeUpdateInd(ind);
    }

    /**
     * Gets the read privilege
     */
    public Boolean getPrivilegeReadInd()
    {
        return samRolePrivsDataObject.getPrivilegeReadInd();
    }

    /**
     * Sets the read privilege
     */
    public void setPrivilegeReadInd(Boolean ind)
    {
        samRolePrivsDataObject.setPrivilegeReadInd(ind);
    }

    /**
     * Gets the delete privilege
     */
    public Boolean getPrivilegeDeleteInd()
    {
        return samRolePrivsDataObject.getPrivilegeDeleteInd();
    }

    /**
     * Sets the delete privilege
     */
    public void setPrivilegeDeleteInd(Boolean ind)
    {
        samRolePrivsDataObject.setPrivilegeDeleteInd(ind);
    }

    /**
     * Gets the merge privilege
     */
    public Boolean getPrivilegeMergeInd()
    {
        return samRolePrivsDataObject.getPrivilegeMergeInd();
    }

    /**
     * Sets the merge privilege
     */
    public void setPrivilegeMergeInd(Boolean ind)
    {
        samRolePrivsDataObject.setPrivilegeMergeInd(ind);
    }

    /**
     * Gets the design privilege
     */
    public Boolean getPrivilegeDesignInd()
    {
        return samRolePrivsDataObject.getPrivilegeDesignInd();
    }

    /**
     * Sets the design privilege
     */
    public void setPrivilegeDesignInd(Boolean ind)
    {
        samRolePrivsDataObject.setPrivilegeDesignInd(ind);
    }

    /**
     * Gets the execute privilege
     */
    public Boolean getPrivilegeExecuteInd()
    {
        return samRolePrivsDataObject.getPrivilegeExecuteInd();
    }

    /**
     * Sets the execute privilege
     */
    public void setPrivilegeExecuteInd(Boolean ind)
    {
        samRolePrivsDataObject.setPrivilegeExecuteInd(ind);
    }

    /**
     * Creates new role privileges.
     *
     * @throws ReposException Thrown if the role privileges can't be created.
     */
    public static ReposSamRolePrivs createRolePrivs () throws ReposException
    {
        // Variable to hold the role privileges data object.
        ReposSamRolePrivsDataObject samRolePrivsDataObject = null;

        // The data object is created without a connection, so nothing is stored until commit or
        // commitRoleProvis.
        try
        {
            // Create a role privileges data object.
            samRolePrivsDataObject = (ReposSamRolePrivsDataObject)
                new DataAccessManager().createDataObject (DataObjectType.SAM_ROLE_PRIVS);
        }
        catch (DataAccessException e)
        {
            // Could not create data object.
            throw new ReposException (e,
                "Could not create role due to data access error.", log);
        }

        // Create the role privileges.
        return new ReposSamRolePrivs (samRolePrivsDataObject);
    }

    /**
     * Returns all of the role privileges.
     *
     * @throws ReposException thrown if there is a problem getting the information.
     */
    public static List getAllRolePrivs (ConnectionData connectionData) throws ReposException
    {
        // Same as getRolePrivs with a criteria that matches every row.
        return getRolePrivs (connectionData, new QueryCriteriaAllRows ());
    }

    /**
     * Marks the current object for deletion
     */
    public void markAsDelete()
    {
        // This only sets the flag. delete is this same mark followed by a save, so committing a
        // marked object through commitRoleProvis deletes it together with other changes in one
        // transaction.
        samRolePrivsDataObject.markAsDeleted();
    }

    /**
     * Returns the data object associated with the role privileges.
     */
    public ReposSamRolePrivsDataObject getDataObject()
    {
        // This is the live object, not a copy; commitRoleProvis saves this same object.
        return samRolePrivsDataObject;
    }

    /**
     * Returns true if at least one of the create, read, update, delete,
     * execute or merge privileges is set.
     */
    public boolean isPrivilegeSet()
    {
        // Each flag is unboxed, so every flag reached must be non-null. Evaluation stops at the
        // first true, and the design flag is never consulted.
        return getPrivilegeCreateInd() || getPrivilegeReadInd() || getPrivilegeUpdateInd() || getPrivilegeDeleteInd()
            || getPrivilegeExecuteInd() || getPrivilegeMergeInd();
    }
}
