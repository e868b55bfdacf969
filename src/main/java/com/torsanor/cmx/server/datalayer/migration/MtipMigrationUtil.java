package com.torsanor.cmx.server.datalayer.migration;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaIsNull;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Regenerates MTIP values at most once per database: the work runs only while the database version
 * row has its regeneration flag set, and the flag is cleared when the work is done.
 */
public class MtipMigrationUtil
{
    /**
     * Logger for this class
     */
    private static final Logger log = Logger.getLogger(MtipMigrationUtil.class);

    /**
     * This method regenerates the MTIP values in the repository.
     * 
     * @param connectionData The connection data
     * @throws ReposException If an exception occurs in a repository object.
     * @throws DataAccessException If a database error occurs.
     */
    public static void regenerateMtip(ConnectionData connectionData) throws ReposException, DataAccessException
    {
        // Get the database version
        log.debug("Checking to see if database '" + connectionData.getDatabaseName() + "' is in need of MTIP update");
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // The database version row holds the regeneration flag and is committed again at the end
        // to clear it.
        ReposDatabaseVersionDataObject databaseVersionDataObject =
                (ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

        // Check the database automatic MTIP regeneration indicator
        if(BooleanUtil.isTrue(databaseVersionDataObject.getMtipRegenerationRequiredIndicator()))
        {
            log.debug("Database '" + connectionData.getDatabaseName() + "' is in need of MTIP update");

            // Add a root component for any Match Paths that do not have a root component already defined.
            MtipMigrationUtil.checkAndAddRootForMatchPath(connectionData);

            // Loop through all of the matching tables
            List reposTables = ReposMatchingTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.MATCHING), true);
            Iterator it = reposTables.iterator();
            while(it.hasNext())
            {
                // Get the next table
                ReposTable reposTable = (ReposTable) it.next();

                // Only tables that really are ReposMatchingTable instances are rebuilt; any other
                // table type in the result is skipped.
                if(reposTable instanceof ReposMatchingTable)
                {
                    ReposMatchingTable reposMatchingTable = (ReposMatchingTable) reposTable;
                    log.debug("updating  " + reposMatchingTable.getDisplayName());

                    // Load everything needed to rebuild the MTIP values
                    reposMatchingTable.loadParentTable(connectionData);
                    reposMatchingTable.loadMatchColumns(connectionData);
                    reposMatchingTable.loadConstraintsIntoTable(connectionData);
                    // This load comes after checkAndAddRootForMatchPath, so any roots just added
                    // are among the components used for the rebuild.
                    reposMatchingTable.loadMatchPathComponents(connectionData);

                    // Columns are sorted by display sequence before resequencing, so the new
                    // sequence follows the display order.
                    reposMatchingTable.sortMatchColumnsByDisplaySequence();
                    // The table is committed only when resequencing changed something, which
                    // avoids writing unchanged tables.
                    if(reposMatchingTable.resequenceMatchColumns())
                    {
                        reposMatchingTable.commit(connectionData);
                    }

                    // This runs after any resequence has been committed.
                    reposMatchingTable.updateMtips(connectionData);
                }
            }

            // Clear the re-gen indicator
            databaseVersionDataObject.setMtipRegenerationRequiredIndicator(new Boolean(false));
            // The flag is cleared only after every table has been updated. If an exception stops
            // the run earlier, the flag stays set and the next call repeats the whole
            // regeneration.
            dataAccessManager.commit(databaseVersionDataObject);
        }
        else
        {
            log.debug("Database '" + connectionData.getDatabaseName() + "' is NOT in need of MTIP update");
        }
    }

    /**
     * This method checks to see if there is a root component for every match path.  If there is not, it adds one.
     * 
     * @param connectionData
     * @throws ReposException 
     * @throws DataAccessException
     */
    private static void checkAndAddRootForMatchPath(ConnectionData connectionData) throws ReposException, DataAccessException
    {
        // Get a data access manager
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        // Set up a transaction so we can rollback if there is an error.
        boolean commitSucceeded = false;

        ((ConnectionDataDetails) connectionData).startSingleTransaction();

        // Any exception skips the success flag, so the finally block rolls back every root and
        // parent link written here. The single transaction is always ended.
        try
        {
            // Load all root match path components and store in list
            List<ReposMatchPathComponentDataObject> rootComponentsList =
                    dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, new QueryCriteriaIsNull("ROWID_PARENT_COMPONENT"));
            // Loop through all root components
            for(ReposMatchPathComponentDataObject matchPathComponent : rootComponentsList)
            {
                // Do nothing if the parent match path component row id exists, or if another component is
                // already the root for this table (that root's pass links this component)
                if(matchPathComponent.getParentComponentRowId() == null && !hasExistingRoot(rootComponentsList, matchPathComponent))
                {
                    // Add a root only if this component is not already one
                    if(!matchPathComponent.getParentTableRowId().equals(matchPathComponent.getChildTableRowId()))
                    {
                        // The owning table's base object supplies the name, display name and
                        // cross-reference table for the new root.
                        ReposBaseObject bo = ReposBaseObject.getBaseObject(connectionData, matchPathComponent.getOwningTableRowId());

                        // Add a new match path component object that is the root for this table
                        log.debug("Create root component for " + bo.getPhysicalName());

                        // The new root's parent and child tables are both the owning table, which
                        // is the pattern the equality check above treats as an existing root.
                        ReposMatchPathComponentDataObject newRoot =
                                (ReposMatchPathComponentDataObject) dataAccessManager.createDataObject(DataObjectType.MATCH_PATH_COMPONENT);
                        newRoot.setOwningTableRowId(matchPathComponent.getOwningTableRowId());
                        newRoot.setParentTableRowId(matchPathComponent.getOwningTableRowId());
                        newRoot.setChildTableRowId(matchPathComponent.getOwningTableRowId());
                        // Name the root after the base object without its two-character prefix
                        newRoot.setName("C_MT_" + bo.getPhysicalName().substring(2) + "_R");
                        newRoot.setDisplayName("Root for " + bo.getPhysicalName());

                        ReposCrossReferenceTable xrefTable = bo.loadCrossReferenceTable(connectionData);

                        // The root is tied to the foreign key between the base object's
                        // cross-reference table and the base object.
                        ReposKeyConstraint fk = ReposKeyConstraint.getForeignKeyConstraintBetweenTables(connectionData, xrefTable, bo);
                        newRoot.setForeignKeyConstraintRowId(fk.getPrimaryKey());

                        // The root is committed before its primary key is used as the parent
                        // reference below.
                        dataAccessManager.commit(newRoot);

                        matchPathComponent.setParentComponentRowId(newRoot.getPrimaryKey());
                        dataAccessManager.commit(matchPathComponent);
                    }
                    // Loop thru all match path components.  Find any that do not have a parent component that are from the same owning table.
                    // Set their parent row id too
                    for(ReposMatchPathComponentDataObject otherMatchPathComponent : rootComponentsList)
                    {
                        if(otherMatchPathComponent.getParentComponentRowId() == null)
                        {
                            // The component being handled is excluded from its own sibling search.
                            if(!otherMatchPathComponent.getPrimaryKey().equals(matchPathComponent.getPrimaryKey()))
                            {
                                if(otherMatchPathComponent.getOwningTableRowId().equals(matchPathComponent.getOwningTableRowId()))
                                {
                                    otherMatchPathComponent.setParentComponentRowId(matchPathComponent.getParentComponentRowId() != null
                                            ? matchPathComponent.getParentComponentRowId() : matchPathComponent.getPrimaryKey());
                                    dataAccessManager.commit(otherMatchPathComponent);
                                }
                            }
                        }
                    }
                }
            }
            // This point is reached only when every commit above has succeeded, which prevents the
            // rollback.
            commitSucceeded = true;
        }
        finally
        {
            if(!commitSucceeded)
            {
                ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
            }
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
        }
    }

    /**
     * Returns true if the given component is not a root and the list holds a root for the same owning table.
     */
    private static boolean hasExistingRoot(List<ReposMatchPathComponentDataObject> components, ReposMatchPathComponentDataObject component)
    {
        if(component.getParentTableRowId().equals(component.getChildTableRowId()))
        {
            return false;
        }
        for(ReposMatchPathComponentDataObject candidate : components)
        {
            if(candidate.getOwningTableRowId().equals(component.getOwningTableRowId())
                    && candidate.getParentTableRowId().equals(candidate.getChildTableRowId()))
            {
                return true;
            }
        }
        return false;
    }

}
