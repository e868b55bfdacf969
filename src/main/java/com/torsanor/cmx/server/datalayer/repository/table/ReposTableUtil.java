package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for inter-table matching, where the match columns of a base object are taken from
 * related (child) base objects along foreign keys.
 */
public class ReposTableUtil
{
    /**
     * Returns the child base objects from which the base object can take inter-table match
     * columns: each base object with a (non-virtual) foreign key to it, described with the path
     * of that foreign key.
     *
     * @return List of SourceTableDescriptor
     */
    public static List getAvailableInterTableSourceTables(ConnectionData connectionData, ReposBaseObject parentBO)
        throws ReposException
    {
        List result = new ArrayList();
        List constraints = ReposKeyConstraint.getForeignKeyConstraintsRelatedToTable(connectionData, parentBO);
        ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
        for (Iterator it = constraints.iterator(); it.hasNext();)
        {
            ReposKeyConstraint constraint = (ReposKeyConstraint) it.next();
            ReposTable childTable = constraint.getConstraintTable();
            if (constraint.isVirtual() || !(childTable instanceof ReposBaseObject) || childTable.equals(parentBO))
            {
                continue;
            }
            List path = new ArrayList();
            path.add(constraint);
            result.add(new SourceTableDescriptor(childTable, path));
        }
        return result;
    }

    /**
     * Does the base object have a foreign key to a base object that matches with inter-table
     * match columns?
     */
    public static boolean hasRelatedParentWithInterTableMatchEnabled(ConnectionData connectionData,
        ReposBaseObject baseObject) throws ReposException
    {
        List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnTable(connectionData, baseObject);
        ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
        for (Iterator it = constraints.iterator(); it.hasNext();)
        {
            ReposTable parentTable = ((ReposKeyConstraint) it.next()).getParentTable();
            if (!(parentTable instanceof ReposBaseObject) || parentTable.equals(baseObject))
            {
                continue;
            }
            ReposBaseObject parentBO = (ReposBaseObject) parentTable;
            if (!parentBO.isMatchingEnabled())
            {
                continue;
            }
            if (!parentBO.hasMatchingTable())
            {
                parentBO.loadMatchingTable(connectionData);
            }
            for (Iterator colIt = ReposMatchColumn.getMatchColumns(connectionData, parentBO).iterator(); colIt.hasNext();)
            {
                if (((ReposMatchColumn) colIt.next()).isInterTableMatchColumn())
                {
                    return true;
                }
            }
        }
        return false;
    }
}
