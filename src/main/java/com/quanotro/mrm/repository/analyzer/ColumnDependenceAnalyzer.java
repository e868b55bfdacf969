/*
 * Computes, for one repository column, the uid strings of the objects that depend on it and of the
 * objects it depends on, by scanning the repository model. getDependents collects foreign keys,
 * column trust entries, queries and staging columns itself, and hands base-object and package
 * specifics to two private helpers chosen by the owning table's type. Query dependents are found
 * by asking the context's dependence analyzer for each query's supporters, so that analysis runs
 * inside this one. getSupporters walks upward instead, through the owning table, parent column,
 * package query, lookup target, lookup system and trust records. Results are HashSets, so an
 * object reached twice is listed once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ColumnDependenceAnalyzer
    implements Analyzer
{

    public ColumnDependenceAnalyzer()
    {
    }

    /**
     * The result holds uid strings, and the argument must be an MrmColumn or the cast fails.
     */
    public Set getDependents(AnalyzerContext context, Object p_obj)
    {
        MrmRepository repos = context.getRepository();
        Set dependents = new HashSet();
        MrmColumn column = (MrmColumn)p_obj;
        String colRowId = column.getRowid();
        // Each foreign key is added when any of its key columns names this column as its parent or
        // constraint column. That column is also looked up, so a rowid with no column behind it
        // adds nothing.
        Iterator itFk = repos.getForeignKeys().iterator();
        while(itFk.hasNext())
        {
            MrmForeignKey mrmForeignKey = (MrmForeignKey)itFk.next();
            Iterator it = mrmForeignKey.getKeyConstraintColumns().iterator();
            while(it.hasNext()) 
            {
                ReposKeyConstraintColumnDataObject keyColumn = (ReposKeyConstraintColumnDataObject)it.next();
                // Stored rowids are trimmed before comparing, while colRowId is used as it is. A
                // null rowid is skipped.
                if(keyColumn.getParentColumnRowId() != null && keyColumn.getParentColumnRowId().trim().equals(colRowId))
                {
                    MrmColumn dColumn = repos.findColumnById(keyColumn.getParentColumnRowId());
                    if(dColumn != null)
                        dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, mrmForeignKey)));
                }
                if(keyColumn.getConstraintColumnRowId() != null && keyColumn.getConstraintColumnRowId().trim().equals(colRowId))
                {
                    MrmColumn cColumn = repos.findColumnById(keyColumn.getConstraintColumnRowId());
                    if(cColumn != null)
                        dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, mrmForeignKey)));
                }
            }
        }

        // The owning table picks the helper: a base object gets the full base-object scan and a
        // package gets its hm package columns. Other table types, or a table that is not found,
        // get neither.
        MrmTable table = repos.findTableById(column.getTableId());
        if(table != null && (table instanceof MrmBaseObject))
            addBaseObjectColumnDependents(context, dependents, (MrmBaseObject)table, column);
        else
        if(table != null && (table instanceof MrmPackage))
            addPackageColumnDependents(context, dependents, (MrmPackage)table, column);
        for(Iterator it = repos.getSysColumnTrust().iterator(); it.hasNext();)
        {
            MrmSystemColumnTrust systemColumnTrust = (MrmSystemColumnTrust)it.next();
            // Trust entries are matched on the trimmed column rowid of their data object.
            if(systemColumnTrust.getSysColTrustDataObject().getColumnRowId().trim().equals(colRowId))
                dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, systemColumnTrust)));
        }

        // A query in a non-system group counts as a dependent when its own supporter set holds
        // this column's uid. The match therefore rests on the query's supporter analysis, which is
        // computed for every such query.
        String handlerUidStr = GlobalUidUtil.getUidString(repos, p_obj);
        Iterator itr = repos.getQueryGroups().iterator();
        do
        {
            if(!itr.hasNext())
                break;
            MrmQueryGroup queryGroup = (MrmQueryGroup)itr.next();
            if(!queryGroup.isSystem())
            {
                Iterator itq = queryGroup.getQueries().iterator();
                while(itq.hasNext()) 
                {
                    MrmQuery query = (MrmQuery)itq.next();
                    Set querySupporters = context.getDependenceAnalyzer().getSupportings(query);
                    if(querySupporters.contains(handlerUidStr))
                        dependents.add(GlobalUidUtil.getUidString(repos, query));
                }
            }
        } while(true);
        // For a dependent object, each staging table that has a column of exactly the same name
        // contributes that column.
        if(table != null && (table instanceof MrmDependentObject))
        {
            MrmDependentObject mrmDoj = (MrmDependentObject)table;
            for(Iterator it = mrmDoj.getStagingTables().iterator(); it.hasNext();)
            {
                MrmTable stt = (MrmTable)it.next();
                MrmColumn childColumn = stt.findColumnByName(column.getName());
                if(childColumn != null)
                    dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, childColumn)));
            }

        }
        return dependents;
    }

    /**
     * Adds every hm package column the repository finds for the source column's rowid. The package
     * argument itself is not read.
     */
    private void addPackageColumnDependents(AnalyzerContext context, Set dependents, MrmPackage p, MrmColumn sourceBaseColumn)
    {
        MrmRepository repos = context.getRepository();
        String columnId = sourceBaseColumn.getRowid();
        List hmColumnPackages = repos.findHmPackageColumnsByColumnId(columnId);
        HmColumnPackage hmColumnPackage;
        // The update clause adds the uid after the body has taken the next element, so each
        // element is added on its own loop turn.
        for(Iterator i = hmColumnPackages.iterator(); i.hasNext(); dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, hmColumnPackage))))
            hmColumnPackage = (HmColumnPackage)i.next();

    }

    /**
     * Collects the dependents of a column on a base object from its staging tables and validation
     * rules, the match columns and match path filters of every base object, its own indexes, and
     * lookups in staging tables of tables whose foreign keys point at it. Custom packages and the
     * message queue rules of every base object are checked as well.
     */
    private void addBaseObjectColumnDependents(AnalyzerContext context, Set dependents, MrmBaseObject baseTable, MrmColumn column)
    {
        MrmRepository repos = context.getRepository();
        String colRowId = column.getRowid();
        Iterator it = baseTable.getStagingTables().iterator();
        while(it.hasNext())
        {
            MrmTable sttable = (MrmTable)it.next();
            MrmColumn childColumn = sttable.findColumnByName(column.getName());
            if(childColumn != null)
                dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, childColumn)));
        }

        // A rule can add two kinds of entry. Each rule column whose trimmed column id equals this
        // rowid is added, and the rule itself is added when the columns parsed from its SQL
        // include this column.
        Iterator itRule = baseTable.getValidationRules().iterator();
        do
        {
            if(!itRule.hasNext())
                break;
            MrmValidationRule rule = (MrmValidationRule)itRule.next();
            for(Iterator it1 = rule.getColumns().iterator(); it1.hasNext();)
            {
                MrmValidationRuleColumn vrColumn = (MrmValidationRuleColumn)it1.next();
                if(vrColumn.getColumnId() != null && vrColumn.getColumnId().trim().equals(column.getRowid()))
                    dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, vrColumn)));
            }

            List sqlColumns = ValidationRuleUtil.getSqlColumns(repos, baseTable, rule.getRule());
            Iterator itSqlCol = sqlColumns.iterator();
            do
            {
                if(!itSqlCol.hasNext())
                    break;
                MrmColumn sqlColumn = (MrmColumn)itSqlCol.next();
                if(sqlColumn.getRowid().equals(column.getRowid()))
                {
                    dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, rule)));
                    // One SQL match is enough to add the rule, so the scan of its SQL columns
                    // stops there.
                    break;
                }
            } while(true);
        } while(true);
        // Match columns are read on every base object, not only the owning one. A match column is
        // added for each of its source columns with this rowid, and the set keeps a single entry.
        Iterator allBoIterator = repos.getBaseObjects().iterator();
        do
        {
            if(!allBoIterator.hasNext())
                break;
            MrmBaseObject bo = (MrmBaseObject)allBoIterator.next();
            Iterator itMatchCol = bo.getMatchColumns().iterator();
            do
            {
                if(!itMatchCol.hasNext())
                    break;
                MrmMatchColumn matchCol = (MrmMatchColumn)itMatchCol.next();
                Iterator it1 = matchCol.getMatchSourceColumns().iterator();
                MrmMatchColumnSourceColumn srcColumn;
                do
                {
                    if(!it1.hasNext())
                        break;
                    srcColumn = (MrmMatchColumnSourceColumn)it1.next();
                    if(srcColumn.getColumnRowid().equals(column.getRowid()))
                    {
                        dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, matchCol)));
                    }
                } while(true);
            } while(true);
            // Every match path component filter, on any base object, whose column id equals this
            // rowid is added.
            Iterator itMatchPathComp = bo.getAllMatchPathComponents().iterator();
            MrmMatchPathComponent matchPathComp;
            do
            {
                if(!itMatchPathComp.hasNext())
                    break;
                matchPathComp = (MrmMatchPathComponent)itMatchPathComp.next();
                Iterator it1 = matchPathComp.getFilters().iterator();
                do
                {
                    if(!it1.hasNext())
                        break;
                    MrmMatchPathComponentFilter matchPathCompFilter = (MrmMatchPathComponentFilter)it1.next();
                    if(matchPathCompFilter.getColumnId().equals(column.getRowid()))
                    {
                        dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, matchPathCompFilter)));
                    }
                } while(true);
            } while(true);
        } while(true);
        // System indexes are skipped. A non-system index is added for each of its columns with
        // this rowid, which the set collapses to one entry.
        Iterator itIdx = baseTable.getIndexes().iterator();
        do
        {
            if(!itIdx.hasNext())
                break;
            MrmIndex index = (MrmIndex)itIdx.next();
            if(!index.isSystem())
            {
                List indexCols = index.getColumns(baseTable, true);
                Iterator itIdxCol = indexCols.iterator();
                MrmColumn mrmColumn;
                do
                {
                    if(!itIdxCol.hasNext())
                        break;
                    mrmColumn = (MrmColumn)itIdxCol.next();
                    if(mrmColumn.getRowid().equals(column.getRowid()))
                        dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, index)));
                } while(true);
            }
        } while(true);
        // For each foreign key whose parent is this base table, the constraint table's staging
        // tables are searched for columns whose lookup column rowid is this column. A constraint
        // table that is neither a base object nor a dependent object is passed over.
        List fks = repos.findForeignKeyByParentTableId(baseTable.getId());
        Iterator fki = fks.iterator();
        do
        {
            if(!fki.hasNext())
                break;
            MrmForeignKey fk = (MrmForeignKey)fki.next();
            List sttables = null;
            MrmTable contraintTable = repos.findTableById(fk.getConstraintTableRowId());
            if(contraintTable instanceof MrmBaseObject)
                sttables = ((MrmBaseObject)contraintTable).getStagingTables();
            else
            if(contraintTable instanceof MrmDependentObject)
                sttables = ((MrmDependentObject)contraintTable).getStagingTables();
            if(sttables != null)
            {
                Iterator itSttables = sttables.iterator();
                do
                {
                    if(!itSttables.hasNext())
                        break;
                    MrmTable stt = (MrmTable)itSttables.next();
                    Iterator itCols = stt.getColumns().iterator();
                    while(itCols.hasNext()) 
                    {
                        MrmColumn col = (MrmColumn)itCols.next();
                        String colId = col.getColumn().getLookupColumnRowId();
                        if(colId != null && colId.equals(colRowId))
                            dependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, col)));
                    }
                } while(true);
            }
        } while(true);
        // Only non-system packages whose query exists and is custom are checked. Such a package is
        // added when any of its columns has this column as its trimmed parent column.
        Iterator itq = repos.getPackages().iterator();
        do
        {
            if(!itq.hasNext())
                break;
            MrmPackage pck = (MrmPackage)itq.next();
            if(!pck.isSystemObject())
            {
                MrmQuery query = repos.findQueryById(pck.getQueryId());
                if(query != null && query.isCustom())
                {
                    Iterator itPckCol = pck.getColumns().iterator();
                    while(itPckCol.hasNext()) 
                    {
                        MrmColumn pckCol = (MrmColumn)itPckCol.next();
                        String parentColumnId = pckCol.getColumn().getParentColumnRowId();
                        if(parentColumnId != null && parentColumnId.trim().equals(colRowId))
                            dependents.add(GlobalUidUtil.getUidString(repos, pck));
                    }
                }
            }
        } while(true);
        // Message queue rules of all base objects are added when a rule column listens on this
        // column. The listening rowid is trimmed first.
        for(Iterator allBoIt = repos.getBaseObjects().iterator(); allBoIt.hasNext();)
        {
            MrmBaseObject bo = (MrmBaseObject)allBoIt.next();
            Iterator itMessageQueue = bo.getMessageQueueRules().iterator();
            while(itMessageQueue.hasNext())
            {
                MrmMqRule rule = (MrmMqRule)itMessageQueue.next();
                Iterator itColumns = rule.getColumns().iterator();
                do
                {
                    if(!itColumns.hasNext())
                        break;
                    ReposMessageQueueRuleColumnDataObject mqColumn = (ReposMessageQueueRuleColumnDataObject)itColumns.next();
                    if(UberUtil.safeEqual(mqColumn.getListeningColumnRowId().trim(), colRowId))
                        dependents.add(GlobalUidUtil.getUidString(repos, rule));
                } while(true);
            }
        }

    }

    /**
     * Builds supporters upward from the column, and the owning table's uid is always added.
     */
    public Set getSupporters(AnalyzerContext context, Object p_obj)
    {
        MrmRepository repos = context.getRepository();
        Set supporters = new HashSet();
        MrmColumn column = (MrmColumn)p_obj;
        MrmTable table = repos.findTableById(column.getTableId());
        String tUid[] = GlobalUidUtil.getUid(repos, table);
        supporters.add(GlobalUidUtil.toString(tUid));
        // A parent column is considered only when the data object holds a parent rowid. For a
        // package, the outcome depends on the package; for any other table, the parent column's
        // uid is added directly.
        if(column.getColumn().getParentColumnRowId() != null)
        {
            MrmColumn parentColumn = repos.findColumnById(column.getParentColumnId());
            String uid = GlobalUidUtil.getUidString(repos, parentColumn);
            if(table instanceof MrmPackage)
            {
                // In a custom package, a non-system parent column is a supporter itself, while a
                // system parent column is replaced by its table if that table is not a system
                // object. A package that is not custom adds nothing here.
                if(ChangeUtil.isCustomPackage(repos, table))
                    if(!parentColumn.isSystemColumn(repos))
                        supporters.add(uid);
                    else
                    {
                        MrmTable ptable = repos.findTableById(parentColumn.getTableId());
                        if(ptable != null && !ptable.isSystemObject())
                            supporters.add(GlobalUidUtil.getUidString(repos, ptable));
                    }
            } else
            {
                supporters.add(uid);
            }
        }
        // A package column also rests on the package's query, when the query id resolves to one.
        if(table instanceof MrmPackage)
        {
            MrmPackage mrmPackage = (MrmPackage)table;
            String qid = mrmPackage.getQueryId();
            MrmQuery q = repos.findQueryById(qid);
            if(q != null)
                supporters.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, q)));
        }
        // Lookup handling runs for columns that have a lookup rowid and sit on tables that are not
        // base objects. The table's parent is taken as bo, and the lookup column's table as
        // parent.
        if(column.getColumn().getLookupColumnRowId() != null && !(table instanceof MrmBaseObject))
        {
            MrmColumn lookupColumn = repos.findColumnById(column.getColumn().getLookupColumnRowId());
            MrmTable stagingTable = repos.findTableById(column.getTableId());
            MrmTable bo = repos.findTableById(stagingTable.getParentId());
            MrmTable parent = repos.findTableById(lookupColumn.getTableId());
            // When both parent and bo have names starting with C_RBO_, no lookup supporter is
            // added. For example, parent C_RBO_A with bo C_RBO_B skips the block, while parent X_A
            // with bo C_RBO_B enters it.
            boolean includeReference = parent.getName().startsWith("C_RBO_") && bo.getName().startsWith("C_RBO_");
            if(!includeReference)
            {
                String cUid[] = null;
                // For a PKEY_SRC_OBJECT lookup, the supporter is a single-column foreign key on
                // bo. It is found either by pointing at the lookup table's parent with a column of
                // this column's name, or by pointing at the lookup table itself.
                if(lookupColumn.getName().equals("PKEY_SRC_OBJECT"))
                {
                    MrmTable xrefBo = repos.findTableById(parent.getParentId());
                    List foreignKeys = repos.findForeignKeyByTableId(bo.getId());
                    Iterator it = foreignKeys.iterator();
                    MrmForeignKey fk;
                    do
                    {
                        if(!it.hasNext())
                            break;
                        fk = (MrmForeignKey)it.next();
                        // Only foreign keys with exactly one key column are considered, and the
                        // first match ends the scan.
                        if(fk.getKeyConstraintColumns().size() == 1)
                        {
                            if(fk.getParentTableRowId().equals(xrefBo.getId()))
                            {
                                MrmColumn col = fk.getColumns(bo, false).get(0);
                                if(col.getName().equals(column.getName()))
                                {
                                    cUid = GlobalUidUtil.getUid(repos, fk);
                                    break;
                                }
                            }
                            if(fk.getParentTableRowId().equals(parent.getId()))
                            {
                                cUid = GlobalUidUtil.getUid(repos, fk);
                                break;
                            }
                        }
                    } while(true);
                } else
                if(!lookupColumn.getName().equals("ROWID_OBJECT"))
                {
                    cUid = GlobalUidUtil.getUid(repos, lookupColumn);
                    supporters.add(GlobalUidUtil.toString(cUid));
                    cUid = GlobalUidUtil.getUid(repos, parent);
                    MrmColumn boColumn = bo.findColumnByName(column.getName());
                    List foreignKeys = repos.findForeignKeyByTableId(bo.getId());
                    Iterator it = foreignKeys.iterator();
                    MrmForeignKey fk;
                    MrmColumn col;
                    do
                    {
                        if(!it.hasNext())
                            break;
                        fk = (MrmForeignKey)it.next();
                        if(fk.getKeyConstraintColumns().size() == 1)
                        {
                            col = fk.getColumns(bo, false).get(0);
                            if(col.getRowid().equals(boColumn.getRowid()))
                            {
                                cUid = GlobalUidUtil.getUid(repos, fk);
                                break;
                            }
                        }
                    } while(true);
                } else
                {
                    // For a ROWID_OBJECT lookup, the lookup table is the default supporter. It is
                    // replaced by the foreign key the repository finds from the names of bo, this
                    // column, the lookup table and ROWID_OBJECT.
                    cUid = GlobalUidUtil.getUid(repos, parent);
                    MrmForeignKey fk = repos.findForeignKey(bo.getName(), column.getName(), parent.getName(), "ROWID_OBJECT");
                    if(fk != null)
                        cUid = GlobalUidUtil.getUid(repos, fk);
                }
                // One entry per branch is added here, besides the lookup column added earlier in
                // the middle branch.
                supporters.add(GlobalUidUtil.toString(cUid));
            }
        }
        // A lookup system rowid makes that system a supporter.
        if(column.getColumn().getLookupSystemRowId() != null)
        {
            MrmSystem system = repos.findSystemById(column.getColumn().getLookupSystemRowId());
            String sUid[] = GlobalUidUtil.getUid(repos, system);
            supporters.add(GlobalUidUtil.toString(sUid));
        }
        // Column trust records are supporters only while the column's trust indicator is true.
        if(BooleanUtil.isTrue(column.getColumn().getTrustIndicator()))
        {
            List list = repos.findColumnTrustByColumn(column.getRowid());
            Iterator itr = list.iterator();
            while(itr.hasNext()) 
            {
                Object obj = itr.next();
                supporters.add(GlobalUidUtil.getUidString(repos, obj));
            }
        }
        return supporters;
    }

    MrmForeignKey findForeignKeyForLookup(MrmColumn lookupColumn, MrmRepository repos)
    {
        return null;
    }
}
