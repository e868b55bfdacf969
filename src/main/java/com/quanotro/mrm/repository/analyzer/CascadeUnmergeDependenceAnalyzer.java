/*
 * Reports the supporters of a cascade unmerge entry as uid strings, and reports no dependents. The
 * supporters are the entry's foreign key and the first match source column whose name equals the
 * constraint column's name, searched across the constraint table's match columns.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CascadeUnmergeDependenceAnalyzer
    implements Analyzer
{

    public CascadeUnmergeDependenceAnalyzer()
    {
    }

    public Set getDependents(AnalyzerContext context, Object p_obj)
    {
        // Each call returns a new, empty set.
        Set dependents = new HashSet();
        return dependents;
    }

    public Set getSupporters(AnalyzerContext context, Object p_obj)
    {
        Set supporters = new HashSet();
        MrmRepository repos = context.getRepository();
        CascadeUnmergeProxy cascadeUnmergeProxy = (CascadeUnmergeProxy)p_obj;
        supporters.add(GlobalUidUtil.getUidString(repos, cascadeUnmergeProxy.getMrmFk()));
        // The constraint table and column come from the key and key column data objects. The
        // column's name is what the match source columns are compared against.
        String cTableId = cascadeUnmergeProxy.getKeyDataObject().getConstraintTableRowId();
        MrmBaseObject cTable = (MrmBaseObject)repos.findTableById(cTableId);
        String cColumnId = cascadeUnmergeProxy.getKeyColumnDataObject().getConstraintColumnRowId();
        MrmColumn cColumn = cTable.findColumnById(cColumnId);
        String cColumnName = cColumn.getName();
        boolean isFound = false;
        if(cTable != null)
        {
            Iterator itMatchCols = cTable.getMatchColumns().iterator();
            // The inner break leaves only the source-column loop, and isFound then ends the outer
            // loop. So at most one source column is added, and when nothing matches, every match
            // column is scanned.
            do
            {
                if(!itMatchCols.hasNext())
                    break;
                MrmMatchColumn matchCol = (MrmMatchColumn)itMatchCols.next();
                Iterator itSrc = matchCol.getBaseColumns(repos).iterator();
                do
                {
                    if(!itSrc.hasNext())
                        break;
                    MrmColumn srcCol = (MrmColumn)itSrc.next();
                    if(srcCol.getName().equals(cColumnName))
                    {
                        supporters.add(GlobalUidUtil.getUidString(repos, srcCol));
                        isFound = true;
                        break;
                    }
                } while(true);
            } while(!isFound);
        }
        return supporters;
    }
}
