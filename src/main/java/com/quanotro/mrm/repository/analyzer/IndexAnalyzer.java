/*
 * Reports that an index rests on its table and on the non-system columns it covers, while nothing
 * is returned as depending on an index.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IndexAnalyzer implements Analyzer
{

    public IndexAnalyzer()
    {
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(com.quanotro.mrm.repository.analyzer.AnalyzerContext,Object)
     * Nothing depends on an index.
     */
    public Set getDependents(AnalyzerContext context, Object value)
    {
        Set set = new HashSet();
        return set;
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(com.quanotro.mrm.repository.analyzer.AnalyzerContext,Object)
     */
    public Set getSupporters(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmIndex index = (MrmIndex)value;
        // The table is reached through the index's key constraint, by the constraint's table
        // rowid, and is then needed again to list and screen the columns.
        MrmTable table = repository.findTableById(index.getKeyConstraint().getConstraintTableRowId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));
        // Columns are read through the table with a false flag, and system columns of that table
        // are dropped, so an index over only system columns yields just the table's uid.
        List columns = index.getColumns(table, false);
        for (Iterator it = columns.iterator(); it.hasNext();){
            MrmColumn column = (MrmColumn)it.next();
            if (!column.isSystemColumn(table)) {
                set.add(GlobalUidUtil.getUidString(repository,column));
            }
        }
        return set;
    }


}
