/*
 * Simplifies a change list in place for landing tables. Column deletions that come before a
 * deletion of their table are dropped. Column additions that come after an addition of their table
 * are folded into that table change and removed from the list. Tables are matched by exact name.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTable;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * ChangeListOptimizer
 */
public class ChangeListOptimizer
{
    /**
     * cleans up column adds and deletes associated with add/delete table changes
     * 
     * @param cl the change list to clean up
     */
    public static void justdoit(ChangeList cl)
    {
        List junk = new ArrayList();
        // Walking backwards only reads the list; nothing is removed until the end, so indexes stay
        // valid.
        for( int i = cl.getChanges().size() - 1; i >= 0; i-- )
        {
            Object o = cl.getChanges().get(i);
            if( o instanceof DeleteLandingTable )
            {
                DeleteLandingTable dlt = (DeleteLandingTable) o;
                // Only earlier entries count, e.g. [delete column T.a, delete table T] drops the
                // column change, but a column delete placed after the table delete is kept.
                for( int j = 0; j < i; j++ )
                {
                    Object k = cl.getChanges().get(j);
                    if( k instanceof DeleteLandingTableColumn )
                    {
                        DeleteLandingTableColumn dltc = (DeleteLandingTableColumn) k;
                        if( dlt.getTableName().equals(dltc.getTableName()) )
                        {
                            junk.add(dltc);
                        }
                    }
                }
            }
            else if( o instanceof AddLandingTable )
            {
                AddLandingTable alt = (AddLandingTable) o;
                List columns = new ArrayList();
                for( int j = i + 1; j < cl.getChanges().size(); j++ )
                {
                    Object k = cl.getChanges().get(j);
                    if( k instanceof AddLandingTableColumn )
                    {
                        AddLandingTableColumn altc = (AddLandingTableColumn) k;
                        if( altc.getTableName().equals(alt.getTableName()) )
                        {
                            junk.add(altc);
                            columns.add(altc);
                        }
                    }

                }
                AddLandingTableColumn[] tempColumns = new AddLandingTableColumn[columns.size()];
                tempColumns = (AddLandingTableColumn[]) columns.toArray(tempColumns);
                // Replaces any columns the add-table change already had with the later matching
                // ones, in list order; when none are found it gets an empty array.
                alt.setColumns(tempColumns);
            }
        }

        cl.getChanges().removeAll(junk);
    }
}
