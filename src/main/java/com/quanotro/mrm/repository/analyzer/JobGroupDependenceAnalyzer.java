/*
 * Finds what a job group relies on by decoding each item's reference string in a fixed order. An
 * item is read first as a base object rowid followed by a staging table rowid, then as a
 * two-character operation plus a table rowid, then as a one-character operation plus a table
 * rowid. The first reading that resolves adds its tables, and items that no reading resolves are
 * logged as errors. Nothing is reported as depending on a job group.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobGroupDependenceAnalyzer implements Analyzer
{
    private static Logger g_logger;

    static 
    {
        g_logger = Logger.getLogger(UberUtil.getThisClass());
    }    

    
    public JobGroupDependenceAnalyzer()
    {
    }

    public Set getDependents(AnalyzerContext context, Object value)
    {
        Set set = new HashSet();
        return set;
    }

    /**
     * Returns the uids of the tables and match rule sets referenced by the job group.
     */
    public Set getSupporters(AnalyzerContext context, Object value)
    {
        MrmRepository repos = context.getRepository();
        MrmJobGroup jobGroup = (MrmJobGroup)value;
        Set<String> set = new HashSet();
        Iterator it = jobGroup.getJobGroup().getJobGroupItems().iterator();
        do
        {
            if(!it.hasNext())
                break;
            ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)it.next();
            // The tries short-circuit and each adds uids only on success, so an item contributes
            // through at most one reading, and the land-stage reading takes precedence.
            if(tryLandStageJob(repos, item, set) || tryJob(repos, item, 2, set))
                continue;
            if(tryJob(repos, item, 1, set))
            {
                // That character is checked only after the one-character reading succeeds: "M"
                // reads the exec parameter as a match rule set id, and "A" relabels the item.
                String op = StringUtils.left(item.getRowidTableObject(), 1);
                if(op.equals("M"))
                {
                    String matchRuleSetId = item.getExecParam();
                    if(matchRuleSetId != null)
                    {
                        MrmMatchRuleSet mrs = repos.findMatchRuleSetById(matchRuleSetId);
                        // An unknown match rule set id is logged rather than thrown, and a null
                        // exec parameter is skipped without a log entry.
                        if(mrs != null)
                            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, mrs)));
                        else
                            g_logger.error("Invalid match rule set id found " + matchRuleSetId + " in job group " + jobGroup.getName());
                    }
                } else
                if(op.equals("A"))
                {
                    // This changes the item held by the job group itself, not just the result set.
                    item.setRowidTableObject("CUSTOM_OBJECT");
                    g_logger.warn("Custom job found in job group " + jobGroup.getName());
                }
            } else
            {
                g_logger.error("Invalid job gruop item reference " + item.getRowidTableObject() + " in job group " + jobGroup.getName());
            }
        } while(true);
        return set;
    }

    // the item reference is an operation prefix of the given length followed by a table rowid
    private boolean tryJob(MrmRepository repos, ReposJobGroupItemDataObject item, int oplength, Set set)
    {
        // With oplength 2 and reference "XY123", op is "XY" and rowidTable is "123". A reference
        // no longer than oplength leaves rowidTable empty, so false is returned before any lookup.
        String call = item.getRowidTableObject();
        String op = StringUtils.left(call, oplength);
        String rowidTable = StringUtils.right(call, call.length() - oplength);
        if(StringUtils.isEmpty(op) || StringUtils.isEmpty(rowidTable))
            return false;
        MrmTable table = repos.findTableById(rowidTable);
        if(table == null)
            return false;
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, table)));
        return true;
    }

    // the item reference is a base object rowid followed by a staging table rowid
    private boolean tryLandStageJob(MrmRepository repos, ReposJobGroupItemDataObject item, Set set)
    {
        String call = item.getRowidTableObject();
        MrmTable tableBo = null;
        for(Iterator i = repos.getBaseObjects().iterator(); i.hasNext();)
        {
            MrmBaseObject bo = (MrmBaseObject)i.next();
            // A prefix match whose remainder is empty or names no table does not stop the scan;
            // the first base object that yields a staging table adds both uids and ends the
            // search.
            if(call.startsWith(bo.getId()))
            {
                tableBo = bo;
                String rowidStageTable = call.substring(tableBo.getId().length());
                if(!StringUtils.isEmpty(rowidStageTable))
                {
                    MrmTable tableStage = repos.findTableById(rowidStageTable);
                    if(tableStage != null)
                    {
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, tableBo)));
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, tableStage)));
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
