package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.List;

import org.apache.log4j.Category;

/**
 * Helpers for repository objects.
 */
public class ReposObjectUtil
{
    private static Category log = Category.getInstance(ReposObjectUtil.class);

    /**
     * Deletes the objects that depend on the table (see ReposTable.getDependentObjects), so that
     * the table itself can be deleted. They are deleted in the reverse order of that list:
     * queries, then foreign key constraints, then child tables, each child table after the
     * objects that depend on it.
     */
    public static void deleteDependentObjects(ConnectionData connectionData, ReposTable table) throws ReposException
    {
        List dependentObjects = table.getDependentObjects(connectionData);
        for (int i = dependentObjects.size() - 1; i >= 0; i--)
        {
            ReposObject dependentObject = (ReposObject) dependentObjects.get(i);
            log.debug("Deleting " + dependentObject + ", which depends on table " + table.getPhysicalName());
            if (dependentObject instanceof ReposTable)
            {
                deleteDependentObjects(connectionData, (ReposTable) dependentObject);
            }
            ((ReposObjectControl) dependentObject).delete(connectionData);
        }
    }
}
