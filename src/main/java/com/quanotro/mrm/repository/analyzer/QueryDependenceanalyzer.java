/*
 * Works out dependence links for a query. getDependents returns the non-system user packages built
 * on the query. getSupporters returns the query group and, for a non-custom query, the objects its
 * parsed SQL reads: the primary table, then for each column reference a package, a user table or
 * column, or what guessSupporters can infer from the shape of table and column names. Results are
 * UID strings in a HashSet, and o must be an MrmQuery.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.SqlElementTravler;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Analyzer for calculating the dependence of MrmQuery changes
 *
 */

public class QueryDependenceanalyzer implements Analyzer {
    /**
     * This implementation returns all dependent packages
     */
    public Set getDependents(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();
        Set<String> dependentUids = new HashSet<String>();
        MrmQuery query = (MrmQuery) o;
        
        for (MrmPackage pkg : repository.getUserPackages()) {
            // A package depends on this query when its query id equals the query's row id; system
            // packages are left out even when they match.
            if (pkg.getQueryId().equals(query.getQuery().getRowId())) {
                // skip system packages
                if (!ChangeUtil.isSystemObject(context.getRepository(), pkg)) {
                    dependentUids.add(GlobalUidUtil.getUidString(repository, pkg));
                }
            }
        }
       
        return dependentUids;
    }

    /**
     * This implementation returns all supporting tables and columns
     */
    public Set getSupporters(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();

        MrmQuery query = (MrmQuery) o;

        Set<String> supporters = new HashSet<String>();
        // The query group is always a supporter, even for custom queries, whose SQL is never
        // parsed.
        MrmQueryGroup queryGroup = repository.findQueryGroupById(query.getQuery().getQueryGroupRowId());
        supporters.add(GlobalUidUtil.getUidString(repository, queryGroup));

        // extract the support column/table from sql in the query
        if (!BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
            SelectStatement selectStatement = null;
            try {
                SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
                selectStatement = parser.parseSelectStatement();
            }
            catch (ParseException x) {
                // Invalid SQL aborts the whole analysis with an unchecked exception rather than
                // returning partial supporters.
                throw new RuntimeException("Query has invalid SQL", x);
            }

            if (query.getPrimaryTableId() != null) {
                MrmTable supportObj = repository.findTableById(query.getPrimaryTableId());
                supporters.add(GlobalUidUtil.getUidString(repository, (supportObj)));
            }

            // Alias-to-table map, filled in a full first pass so every alias is known before any
            // column reference is resolved, whatever order the traversal visits elements in;
            // tables without an alias are not entered.
            HashMap<String, String> alias_table = new HashMap<String, String>();
            for (Iterator i = new SqlElementTravler(selectStatement); i.hasNext();) {
                Object ii = i.next();
                if (!(ii instanceof Table))
                    continue;
                Table table = (Table) ii;
                if (table.getAlias() == null)
                    continue;
                alias_table.put(table.getAlias(), table.getTableName());
            }
            for (Iterator i = new SqlElementTravler(selectStatement); i.hasNext();) {
                Object ii = i.next();
                if (!(ii instanceof ColumnReference))
                    continue;
                ColumnReference cr = (ColumnReference) ii;
                String aliasName = cr.getTableName();
                String tableName = alias_table.get(aliasName);
                // An unknown qualifier is used as the table name itself: with FROM C_PARTY p,
                // p.NAME resolves to C_PARTY, and C_PARTY.NAME stays C_PARTY.
                if (tableName == null)
                    tableName = aliasName;
                String columnName = cr.getColumnName();

                // first find mrmPackage
                MrmTable usedObj = repository.findPackageByName(tableName);
                // A package wins over a table of the same name; a matched package adds itself and,
                // when found, the query it is built on, but no column.
                if (usedObj != null) {
                    supporters.add(GlobalUidUtil.getUidString(repository, usedObj));
                    
                    // add the query as well
                    MrmPackage pkg = (MrmPackage)usedObj;
                    MrmQuery used = repository.findQueryById(pkg.getQueryId());
                    if (used != null) {
                        supporters.add(GlobalUidUtil.getUidString(repository, used));
                    }
                } 
                else { // then the MrmTable
                    usedObj = repository.findTableByName(tableName);
                    // Only base object, dependent object, staging and landing tables resolve here;
                    // a matching column adds itself, a system column adds its table instead, and
                    // an unknown column adds nothing.
                    if (usedObj != null && isUserTable(usedObj)) {
                        MrmTable t = usedObj;
                        MrmColumn usedCol = t.findColumnByName(columnName);
                        if (usedCol != null) {
                            if (!usedCol.isSystemColumn(t)) {
                                supporters.add(GlobalUidUtil.getUidString(repository, usedCol));
                            } else {
                                supporters.add(GlobalUidUtil.getUidString(repository, t));
                            }
                        }
                    } 
                    else { // last: handle with common mrm patterns.
                        // Reached for names that are neither packages nor user tables, including
                        // unqualified columns whose table name stays null.
                        guessSupporters(repository, supporters, tableName, columnName);
                    }
                }
            }
        }

        return supporters;
    }

    /**
     * True only for the base object, dependent object, staging and landing table types; null and
     * every other type give false.
     */
    private boolean isUserTable(MrmTable table) {
        if (table == null) {
            return false;
        }

        switch (table.getTableType()) {
            case MrmTable.BASE_OBJECT:
            case MrmTable.DEPENDENT_OBJECT:
            case MrmTable.STAGING_TABLE:
            case MrmTable.LANDING_TABLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Adds supporters for a column of a table that is neither a package nor a user table. Several
     * stages run in turn: a suffix-based mapping lookup, a walk up the column's parent chain, and
     * checks tied to the XREF, XREF history and external match input suffixes. Apart from an early
     * return for an unknown table, one name can collect supporters from several stages.
     */
    private void guessSupporters(MrmRepository repos, final Set supporters, String tableName, String columnName) {
        if (tableName == null || tableName.startsWith("C_REPOS_")) {
            // no supporters for unqualified columns or repository tables
            return;
        }
        // first try to suppose REJ, RAW, OPL, PRL tables
        if ("|_REJ|_RAW|_OPL|_PRL|".contains("|" + StringUtils.right(tableName, 4).toUpperCase() + "|")) {
            // The last four characters are upper-cased before the lookup in the delimited list;
            // e.g. C_PARTY_raw gives _RAW, matches, and C_PARTY is searched for as the target
            // table.
            String bot = StringUtils.left(tableName, tableName.length() - 4);
            MrmTable target = repos.findTableByName(bot);
            if (target != null) {
                // only the first mapping loading the target table is taken
                for (Iterator i = repos.getMappings().iterator(); i.hasNext();) {
                    MrmMapping mapp = (MrmMapping) i.next();
                    if (UberUtil.safeEqual(mapp.getTargetTableId(), target.getId())) {
                        supporters.add(GlobalUidUtil.getUidString(repos, mapp));
                        break;
                    }
                }
            }
        }

        // Runs whether or not a suffix matched above; a name that is not a known table stops the
        // guessing here.
        MrmTable t = repos.findTableByName(tableName);
        if (t == null) {
            return;
        }

        MrmColumn col = t.findColumnByName(columnName);
        if (col != null) {
            // Walks from the column up its parent columns; the first one whose table is a user
            // table adds that table when the starting column is a system column of t, or else adds
            // that column, and ends the walk.
            for (MrmColumn i = col;; i = repos.findColumnById(i.getParentColumnId())) {
                MrmTable table = repos.findTableById(i.getTableId());
                if (isUserTable(table)) {
                    if (col.isSystemColumn(t)) {
                        supporters.add(GlobalUidUtil.getUidString(repos, table));
                    } else {
                        supporters.add(GlobalUidUtil.getUidString(repos, i));
                    }
                    break;
                }
                // A column with no parent ends the chain; the walk then climbs the parent tables
                // until a lookup returns null, adding every user table on the way, not just the
                // first.
                if (i.getParentColumnId() == null) {
                    MrmTable k = table;
                    while ((k = repos.findTableById(k.getParentId())) != null) {
                        if (this.isUserTable(k)) {
                            supporters.add(GlobalUidUtil.getUidString(repos, k));
                        }
                    }
                    break;
                }
            }
        }

        // Parent of t, which the XREF, XREF history and match input branches below all start from,
        // so for those suffixes t must have a parent.
        MrmTable stagingTable = repos.findTableById(t.getParentId());
        if (tableName.endsWith(TableType.XREF.getTableSuffix())) {
            // The base object name is the table name minus its last five characters; a non-system
            // column of that base object with the same name is a supporter.
            String boname = StringUtils.left(tableName, tableName.length() - 5);
            MrmBaseObject bo = repos.findBaseObjectByName(boname);
            if (bo != null) {
                MrmColumn bocol = bo.findColumnByName(columnName);
                if (bocol != null && !bocol.isSystemColumn(bo)) {
                    supporters.add(GlobalUidUtil.getUidString(repos, bocol));
                }
            }

            // An S_ prefix is stripped and the rest looked up in each staging-type child table of
            // the parent: S_NAME is searched as NAME, and each non-system match is added.
            if (columnName.startsWith("S_")) {
                String basename = columnName.substring(2);
                for (Iterator i = stagingTable.getChildTables().iterator(); i.hasNext();) {
                    MrmTable table = (MrmTable) i.next();
                    if (table.getTableType() == MrmTable.STAGING_TABLE) {
                        MrmColumn colStaging = table.findColumnByName(basename);
                        if (colStaging != null && !ChangeUtil.isSystemObject(repos, colStaging)) {
                            supporters.add(GlobalUidUtil.getUidString(repos, colStaging));
                        }
                    }
                }
            }
        }
        if (tableName.endsWith(TableType.XREF_HISTORY.getTableSuffix())) {
            // For history tables the staging children are searched one level higher, under the
            // grandparent of t.
            MrmTable bo = repos.findTableById(stagingTable.getParentId());

            if (columnName.startsWith("S_")) {
                String basename = columnName.substring(2);
                for (Iterator i = bo.getChildTables().iterator(); i.hasNext();) {
                    MrmTable table = (MrmTable) i.next();
                    if (table.getTableType() == MrmTable.STAGING_TABLE) {
                        MrmColumn colStaging = table.findColumnByName(basename);
                        if (colStaging != null && !ChangeUtil.isSystemObject(repos, colStaging)) {
                            supporters.add(GlobalUidUtil.getUidString(repos, colStaging));
                        }
                    }
                }
            }
        }

        if (tableName.endsWith(TableType.EXTERNAL_MATCH_INPUT.getTableSuffix())) {
            // The parent must be an MrmBaseObject; each of its non-system match columns is a
            // supporter, whatever the column name.
            MrmBaseObject bo = (MrmBaseObject) stagingTable;
            for (Iterator i = bo.getMatchColumns().iterator();i.hasNext();) {
                MrmMatchColumn mcol = (MrmMatchColumn)i.next();
                if (!ChangeUtil.isSystemObject(repos, mcol ))
                    supporters.add(GlobalUidUtil.getUidString(repos, mcol));
            }
        }
    }

    /**
     * Cuts the name at its last underscore, e.g. C_PARTY_XREF gives C_PARTY; a name without an
     * underscore is returned unchanged.
     */
    private String getBaseTableName(String tableName) {
        int idx = tableName.lastIndexOf('_');
        if (idx >= 0) {
            tableName = tableName.substring(0, idx);
        }

        return tableName;
    }
    
}
