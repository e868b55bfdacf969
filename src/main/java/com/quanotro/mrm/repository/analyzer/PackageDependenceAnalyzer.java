/*
 * Works out dependence links for a package. getDependents parses the SQL of each non-custom query
 * in the non-system query groups and keeps the queries that reference a table named like the
 * package, then adds the HmPackage entries found for the package's row id when HmUtil reports the
 * repository as HM-enabled. getSupporters starts from the package's parent query and adds columns
 * by one of two rules chosen by that query's custom flag. Results are UID strings in a HashSet,
 * and o must be an MrmPackage.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Analyzer for package dependences.
 *
 */
public class PackageDependenceAnalyzer implements Analyzer {
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(AnalyzerContext, Object)
     */
    public Set getDependents(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();
        Set<MrmQuery> dependentQueries = new HashSet<MrmQuery>();
        Set<String> dependentUids = new HashSet<String>();
        MrmPackage mPackage = (MrmPackage) o;

        // Queries in system query groups are never examined, so they never appear as dependents.
        for (int j = 0; j < repository.getQueryGroups().size(); j++) {
            MrmQueryGroup qg = repository.getQueryGroups().get(j);
            if (!qg.isSystem()) {
                for (int i = 0; i < qg.getQueries().size(); i++) {
                    MrmQuery query = (MrmQuery) qg.getQueries().get(i);
                    // Custom queries are not parsed and never count as dependents; each other
                    // query is parsed fresh from its SQL string.
                    if (!query.isCustom()) {
                        try {
                            SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
                            SelectStatement sqlString = parser.parseSelectStatement();
                            if (QueryUtil.isTableInQuery(sqlString, mPackage.getName())) {
                                dependentQueries.add(query);
                            }
                        } catch (ParseException exc) {
                            // One unparsable query aborts the whole analysis with an unchecked
                            // exception instead of being skipped.
                            throw new RuntimeException("Query has invalid SQL", exc);
                        }
                    }
                }
            }
        }
        Iterator queriesIter = dependentQueries.iterator();
        while (queriesIter.hasNext()) {
            Object obj = queriesIter.next();
            String uid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, obj));
            dependentUids.add(uid);
        }
        if (HmUtil.isRepositoryHmEnabled(repository)) {
            HmPackage hmPackage;
            // The package row id is trimmed before the HmPackage lookup, and each match is added
            // as a dependent.
            List<HmPackage> packages = repository.findHmPackagesByPackageId(mPackage.getRowid().trim());
            for (Iterator iter = packages.iterator(); iter.hasNext();) {
                hmPackage = (HmPackage) iter.next();
                dependentUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
            }
        }

        return dependentUids;
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(AnalyzerContext, Object)
     */
    public Set getSupporters(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();
        MrmPackage p = (MrmPackage) o;

        Set set = new HashSet();

        // parent query
        MrmQuery query = repository.findQueryById(p.getQueryId());
        // The parent query is a supporter in every case; its custom flag decides which column rule
        // below applies.
        set.add(GlobalUidUtil.getUidString(repository, query));

        // supporting columns
        if (query.isCustom()) {
            // For a custom query each package column is checked for a parent column; a column
            // without one adds nothing.
            Iterator columnIterator = p.getColumns().iterator();
            while (columnIterator.hasNext()) {
                Object i = columnIterator.next();
                MrmColumn column = (MrmColumn) i;

                String parentColumnRowId = column.getColumn().getParentColumnRowId();
                if (parentColumnRowId != null) {
                    MrmColumn parentCol = repository.findColumnById(parentColumnRowId);
                    // A parent that is a system column is replaced by the table holding it: a
                    // column based on a system column of table T adds T, while one based on an
                    // ordinary column adds that column.
                    if (parentCol.isSystemColumn(repository)) {
                        MrmTable parentTable = repository.findTableById(parentCol.getTableId());
                        set.add(GlobalUidUtil.getUidString(repository, parentTable));
                    } else {
                        set.add(GlobalUidUtil.getUidString(repository, parentCol));
                    }
                }
            }
        }
        else {
            MrmTable t = repository.findTableById( p.getParentId());
            // A non-custom package takes all columns of its parent table, but only when that
            // parent exists and has the PACKAGE type; otherwise the query is the only supporter.
            if (t != null && t.getTableType() == MrmTable.PACKAGE) {
                Iterator i = t.getColumns().iterator();
                while ( i.hasNext()) {
                    MrmColumn col = (MrmColumn) i.next();
                    set.add(GlobalUidUtil.getUidString(repository, col));
                }
            }
        }

        return set;
    }
}
