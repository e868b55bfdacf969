/*
 * Deletes repository objects named by global uid strings by resolving each uid to its bean,
 * picking a branch from the type string that GlobalUidUtil reports, and calling the matching
 * repository API with the given connection. Branches for base-object, dependent-object, staging
 * and landing columns also collect the names of packages built on the changed table, recursively,
 * into a static list. postDelete later reloads those packages, recreates their views and empties
 * the list, so it belongs after the handleMrmObject calls of one batch. Private helpers fetch a
 * base object with its related objects, fill in its matching table, and scan for a validation rule
 * by key.
 */
package com.quanotro.mrm.util;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.admin.physical.AdminSchemaImpl;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponentFilter;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MrmObjectHandler {
    
    /**
     * Physical table names of packages touched by column deletions. getPackagesByTable checks
     * contains before adding, so each name appears once. Only postDelete empties it, so names pile
     * up across handleMrmObject calls, and across callers, until then.
     */
    private static List packagesAffected = new ArrayList();

    /**
     * Resolves uid to a bean and a type string, then runs the one branch whose literal equals that
     * type, exactly and case-sensitively. A type that matches no branch does nothing. toBeRemoved
     * holds the uid strings of the whole batch. The doColumn, ltColumn, KeyMatch and
     * ValidationRuleColumn branches return early when their grandparent's uid string is in it.
     */
    public static void handleMrmObject(ConnectionData connectionData, MrmRepository repos, String uid, List toBeRemoved)
        throws ReposException, RemoteException, DataAccessException {

        Object obj
            = GlobalUidUtil.getObject(repos, uid);
        String type
            = GlobalUidUtil.getObjectType(repos, obj);

        if ("boColumn".equals(type)) {
            MrmColumn column
                = (MrmColumn) obj;
            // Base-object columns are reached through the fully loaded base object from
            // getFullBaseObjectByRowid, not through ReposTable.getTableByRowId as the
            // landing-table branch does.
            ReposTable table
                = getFullBaseObjectByRowid(connectionData, column.getTableId());
            ReposColumn reposColumn
                = table.getColumnByRowId(column.getRowid());
            table.deleteColumnFromTable(reposColumn);
            table.commit(connectionData);

            // Runs after the commit and only records package names; the views are rebuilt later by
            // postDelete.
            getPackagesByTable(connectionData, repos, table);
        }
        else if ("doColumn".equals(type)) {
            String[] parent
                = GlobalUidUtil.getGrandParent(GlobalUidUtil.toUid(uid));

            // Skips the column when its grandparent uid is also queued for removal in this batch.
            if (toBeRemoved.contains(GlobalUidUtil.toString(parent))) return;

            MrmColumn column
                = (MrmColumn) obj;
            ReposDependentObject depObj
                = (ReposDependentObject) ReposTable.getTableByRowId(connectionData, column.getTableId());

            // Loads the parent table before the column is removed and committed, in the same order
            // as the staging-table branch below.
            depObj.loadParentTable(connectionData);

            ReposColumn reposColumn
                = depObj.getColumnByRowId(column.getRowid());
            depObj.deleteColumnFromTable(reposColumn);
            depObj.commit(connectionData);

            getPackagesByTable(connectionData, repos, depObj);
        }
        else if ("stColumn".equals(type)) {
            MrmColumn column
                = (MrmColumn) obj;
            ReposStagingTable table
                = (ReposStagingTable) ReposTable.getTableByRowId(connectionData, column.getTableId());
            table.loadParentTable(connectionData);

            ReposTable parentTable = table.getParentTable();

            // Staging tables of the parent are loaded only when the parent is a base object; other
            // parents get only loadParentTable.
            if (parentTable instanceof ReposBaseObject) {
                ((ReposBaseObject) parentTable).loadStagingTables(connectionData);
            }

            ReposColumn reposColumn
                = table.getColumnByRowId(column.getRowid());
            // Staging columns are dropped by physical name through removeParentColumn rather than
            // through deleteColumnFromTable as in the other column branches.
            table.removeParentColumn(reposColumn.getPhysicalName());
            table.commit(connectionData);

            getPackagesByTable(connectionData, repos, table);
        }
        else if ("ltColumn".equals(type)) {
            String[] parent
                = GlobalUidUtil.getGrandParent(GlobalUidUtil.toUid(uid));

            if (toBeRemoved.contains(GlobalUidUtil.toString(parent))) return;

            MrmColumn column
                = (MrmColumn) obj;
            ReposTable table
                = ReposTable.getTableByRowId(connectionData, column.getTableId());
            ReposColumn reposColumn
                = table.getColumnByRowId(column.getRowid());
            table.deleteColumnFromTable(reposColumn);
            table.commit(connectionData);

            getPackagesByTable(connectionData, repos, table);
        }
        else if ("ForeignKey".equals(type)) {
            MrmForeignKey fk
                = (MrmForeignKey) obj;
            ReposKeyConstraint keyConstraint
                = ReposKeyConstraint.getConstraint(connectionData, fk.getRowid());
            // Loads the constrained tables into the constraint before delete is called on it.
            keyConstraint.loadTablesIntoConstraint(connectionData);
            keyConstraint.delete(connectionData);
        }
        else if ("BaseObject".equals(type)) {
            MrmBaseObject bo
                = (MrmBaseObject) obj;
            AdminSchemaImpl impl
                = new AdminSchemaImpl();

            try {
                ReposTable table
                    = getFullBaseObjectByRowid(connectionData, bo.getId());
                // The fully loaded base object is handed to AdminSchemaImpl.deleteTable, not
                // deleted through ReposTable.
                impl.deleteTable(connectionData, table, true);
            }
            catch (AccessException ae) {
                // Rewraps AccessException as a ReposException with the same error code, so only
                // the exceptions in the throws clause escape.
                throw new ReposException(ae.getErrorCode());
            }
        }
        else if ("DependentObject".equals(type)) {
            MrmTable depObj
                = (MrmTable) obj;
            ReposDependentObject table
                = (ReposDependentObject) ReposTable.getTableByRowId(connectionData, depObj.getId());

            // The parent table is loaded before delete, as for staging tables below; the
            // landing-table branch deletes without this step.
            table.loadParentTable(connectionData);
            table.delete(connectionData);
        }
        else if ("StagingTale".equals(type)) {
            MrmTable stgTable
                = (MrmTable) obj;
            ReposStagingTable table
                = (ReposStagingTable) ReposTable.getTableByRowId(connectionData, stgTable.getId());

            table.loadParentTable(connectionData);
            table.delete(connectionData);
        }
        else if ("LandingTale".equals(type)) {
            MrmTable landingTable
                = (MrmTable) obj;
            ReposLandingTable table
                = (ReposLandingTable) ReposTable.getTableByRowId(connectionData, landingTable.getId());

            table.delete(connectionData);
        }
        else if ("Package".equals(type)) {
            MrmPackage pkg
                = (MrmPackage) obj;
            ReposPackage pack
                = ReposPackage.getPackageByRowId(connectionData, pkg.getId());
            pack.delete(connectionData);
        }
        else if ("Query".equals(type)) {
            MrmQuery query
                = (MrmQuery) obj;
            ReposQuery qry
                = ReposQuery.getQueryById(connectionData, query.getRowid());
            qry.delete(connectionData);
        }
        else if ("QueryGroup".equals(type)) {
            MrmQueryGroup queryGroup
                = (MrmQueryGroup) obj;
            // Query groups are looked up by the bean's name, while queries above are looked up by
            // row id.
            ReposQueryGroup group
                = ReposQueryGroup.getQueryGroupByName(connectionData, queryGroup.getName());
            group.delete(connectionData);
        }
        else if ("MatchColumnProxy".equals(type)) {
            MrmMatchColumn matchColumn
                = (MrmMatchColumn) obj;
            ReposBaseObject bo
                = getFullBaseObjectByRowid(connectionData, matchColumn.getOwningTableId());
            ReposMatchingTable matchingTable
                = getFullMatchingTable(connectionData, bo);
            ReposMatchColumn col
                = matchingTable.getMatchColumnByRowId(matchColumn.getRowid());
            // Removes the match column from the matching table, then drops the column with the
            // same physical name from the getEmiTable() table. That table is committed before the
            // base object.
            matchingTable.deleteMatchColumn(col);
            ReposColumn column
                = bo.getEmiTable().getColumnByPhysicalName(col.getPhysicalName());
            bo.getEmiTable().deleteColumnFromTable(column);
            bo.getEmiTable().commit(connectionData);
            bo.commit(connectionData);
        }
        else if ("MatchPathComponent".equals(type)) {
            MrmMatchPathComponent comp
                = (MrmMatchPathComponent) obj;
            ReposBaseObject bo
                = getFullBaseObjectByRowid(connectionData, comp.getOwnerTableId());
            ReposMatchingTable matchingTable
                = getFullMatchingTable(connectionData, bo);
            ReposMatchPathComponent pathComponent
                = matchingTable.findMatchPathComponentById(comp.getId());
            matchingTable.deleteMatchPathComponent(pathComponent);
            bo.commit(connectionData);
        }
        else if ("MatchPathComponentFilter".equals(type)) {
            MrmMatchPathComponentFilter filter
                = (MrmMatchPathComponentFilter) obj;
            // The filter bean holds only its path component id, so the component is found in the
            // in-memory repository to get the owner table id.
            MrmMatchPathComponent comp
                = repos.findMatchPathComponentById(filter.getPathComponentId());
            ReposBaseObject bo
                = getFullBaseObjectByRowid(connectionData, comp.getOwnerTableId());
            ReposMatchingTable matchingTable
                = getFullMatchingTable(connectionData, bo);
            ReposMatchPathComponent pathComponent
                = matchingTable.findMatchPathComponentById(comp.getId());
            ReposMatchPathComponentFilter patchComponentFilter
                = pathComponent.findMatchPathComponentFilterByColumnId(filter.getColumnId());
            pathComponent.deleteMatchPathComponentFilter(patchComponentFilter);
            bo.commit(connectionData);
        }
        else if ("MatchRule".equals(type)) {
            MrmMatchRule matchRule
                = (MrmMatchRule) obj;
            // The owning table row id and the rule set row id both come from the wrapped match
            // rule. The rule is looked up on the matching table but deleted through its rule set.
            ReposBaseObject bo
                = getFullBaseObjectByRowid(connectionData, matchRule.getMatchRule().getMatchForTableRowId());
            ReposMatchingTable matchingTable
                = getFullMatchingTable(connectionData, bo);
            ReposMatchRuleSet ruleSet
                = matchingTable.findMatchRuleSetByRowId(matchRule.getMatchRule().getMatchRuleSetRowId());
            ReposMatchRule rule
                = matchingTable.findMatchRuleByRowId(matchRule.getRowid());
            ruleSet.deleteMatchRule(rule);
            bo.commit(connectionData);
        }
        else if ("MatchRuleSet".equals(type)) {
            MrmMatchRuleSet matchRuleSet
                = (MrmMatchRuleSet) obj;
            ReposBaseObject bo
                = getFullBaseObjectByRowid(connectionData, matchRuleSet.getMatchRuleSet().getTableRowId());
            ReposMatchingTable matchingTable
                = getFullMatchingTable(connectionData, bo);
            ReposMatchRuleSet ruleSet = matchingTable.findMatchRuleSetByRowId(
                matchRuleSet.getRowid());
            matchingTable.deleteMatchRuleSet(ruleSet);
            bo.commit(connectionData);
        }
        else if ("KeyMatch".equals(type)) {
            String[] parent
                = GlobalUidUtil.getGrandParent(GlobalUidUtil.toUid(uid));

            if (toBeRemoved.contains(GlobalUidUtil.toString(parent))) return;

            MrmPrimaryKeyMatchRule pKeyRule
                = (MrmPrimaryKeyMatchRule) obj;
            ReposBaseObject bo
                = getFullBaseObjectByRowid(connectionData, pKeyRule.getPrimaryKeyMatchRule().getTableRowId());
            ReposMatchingTable matchingTable
                = getFullMatchingTable(connectionData, bo);
            // The key match rule row id is the three trimmed values joined in order. For example,
            // primary key "PK ", system one " S1" and system two "S2" give "PKS1S2".
            String matchRuleRowid
                = pKeyRule.getPrimaryKeyMatchRule().getPrimaryKey().trim() +
                  pKeyRule.getPrimaryKeyMatchRule().getSystemOneRowId().trim() +
                  pKeyRule.getPrimaryKeyMatchRule().getSystemTwoRowId().trim();
            ReposKeyMatchRule keyMatchRule
                = matchingTable.findKeyMatchRuleByRowid(matchRuleRowid);
            matchingTable.deleteKeyMatchRule(keyMatchRule);
            bo.commit(connectionData);
        }
        else if ("DistinctSystem".equals(type)) {
            MrmDistinctSystem distinctSystem
                = (MrmDistinctSystem) obj;
            // The data object is flagged with markAsDeleted, and the deletion is written when a
            // new DataAccessManager commits it.
            distinctSystem.getDataObject().markAsDeleted();
            DataAccessManager dam
                = new DataAccessManager(connectionData);
            dam.commit(distinctSystem.getDataObject());
        }
        else if ("ValidationRule2".equals(type)) {
            MrmValidationRule validationRule
                = (MrmValidationRule) obj;
            // Finds the rule by scanning all validation rules for a matching primary key, then
            // deletes it.
            ReposValidationRule rule
                = getValiationRuleByRowid(connectionData, validationRule.getRowid());
            rule.delete(connectionData);
        }
        else if ("ValidationRuleColumn".equals(type)) {
            String[] parent
                = GlobalUidUtil.getGrandParent(GlobalUidUtil.toUid(uid));

            if (toBeRemoved.contains(GlobalUidUtil.toString(parent))) return;

            MrmValidationRuleColumn validationRuleCol
                = (MrmValidationRuleColumn) obj;
            // The column and the rule are looked up separately; the column is unlinked from the
            // rule and the rule is committed.
            ReposColumn column
                = ReposColumn.getColumn(connectionData, validationRuleCol.getColumnId());
            ReposValidationRule rule
                = getValiationRuleByRowid(connectionData, validationRuleCol.getRuleRowid());
            rule.removeRuleColumn(column);
            rule.commit(connectionData);
        }
        else if ("CleanseMappingProxy".equals(type)) {
            // Loads every mapping and acts on the first one whose trimmed row id equals the bean
            // id. Because of the break, later matches are ignored. If nothing matches, nothing
            // changes.
            MrmMapping map
                = (MrmMapping) obj;
            MappingAdapter adapter
                = new MappingAdapter();
            List mappings
                = adapter.loadMappings(connectionData);
            Iterator mappingIterator
                = mappings.iterator();

            while (mappingIterator.hasNext()) {
                Mapping mapping
                    = (Mapping) mappingIterator.next();

                if (mapping.getRowid().trim().equals(map.getId())) {
                    // The mapping is soft-deleted and saved before its target staging table is
                    // committed through commitViaMapping.
                    mapping.setDeleted(true);
                    adapter.saveMapping(connectionData, mapping);

                    ReposStagingTable stagingTable
                        = (ReposStagingTable) ReposTable.getTableByRowId(connectionData,
                            mapping.getTargetTableRowid());
                    stagingTable.commitViaMapping(connectionData);

                    LibraryAdapter libAdapter
                        = new LibraryAdapter();
                    List libs
                        = libAdapter.loadLibraries(connectionData);
                    // The mapping's function is found among all loaded libraries by its row id,
                    // flagged as deleted and saved too.
                    Function function
                        = LibraryAdapter.getMappingFunction(libs, mapping.getFunctionRowid());
                    function.setDeleted(true);
                    libAdapter.saveFunction(connectionData, function);

                    break;
                }
            }
        }
        else if ("CleanseFunction_".equals(type)) {
            MrmCleanseFunction mrmFunction
                = (MrmCleanseFunction) obj;
            LibraryAdapter libAdapter
                = new LibraryAdapter();
            // Cleanse functions and libraries are soft-deleted with setDeleted(true) and written
            // back through LibraryAdapter.
            mrmFunction.getFunction().setDeleted(true);
            libAdapter.saveFunction(connectionData, mrmFunction.getFunction());
        }
        else if ("CleanseFunctionLibrary".equals(type)) {
            MrmCleanseLibrary mrmLibrary
                = (MrmCleanseLibrary) obj;
            LibraryAdapter libAdapter
                = new LibraryAdapter();
            mrmLibrary.getFunctionLibrary().setDeleted(true);
            libAdapter.saveLibrary(connectionData, mrmLibrary.getFunctionLibrary());
        }
        else if ("System".equals(type)) {
            MrmSystem system
                = (MrmSystem) obj;
            // The system is looked up by key, using the bean's id as that key.
            ReposSystem reposSystem
                = ReposSystem.getSystemByKey(connectionData, system.getId());
            reposSystem.delete(connectionData);
        }
        else if ("HmPackage".equals(type)) {
            HmPackage hmPackage
                = (HmPackage) obj;
            // Same markAsDeleted and commit pattern as the distinct-system branch.
            hmPackage.getHmPackage().markAsDeleted();
            DataAccessManager dam
                = new DataAccessManager(connectionData);
            dam.commit(hmPackage.getHmPackage());
            
        }
        else if ("HmColumnPackage".equals(type)) {
            HmColumnPackage hmPackageColumn
                = (HmColumnPackage) obj;
            // Same markAsDeleted and commit pattern, applied to the column package data object.
            hmPackageColumn.getColumnPackage().markAsDeleted();
            DataAccessManager dam
                = new DataAccessManager(connectionData);
            dam.commit(hmPackageColumn.getColumnPackage());
            
        }
    }

    /**
     * Fetches a table together with its related objects through AdminSchemaImpl and returns the
     * first element of the result list. That element must be a ReposBaseObject, so rowid has to
     * name a base object or the cast fails.
     */
    private static ReposBaseObject getFullBaseObjectByRowid(ConnectionData connectionData, String rowid)
        throws ReposException, RemoteException {
        AdminSchemaImpl impl
            = new AdminSchemaImpl();

        try {
            Result result
                = impl.getTableWithRelatedObjects(connectionData, rowid);
            List tables
                = (List) result.getResultData();
            ReposBaseObject bo
                = (ReposBaseObject) tables.get(0);
            return bo;
        }
        catch (AccessException ae) {
            // Converts AccessException to ReposException with the same error code, as in the
            // BaseObject branch.
            throw new ReposException(ae.getErrorCode());
        }
    }

    /**
     * Loads path components, match columns, rule sets, key match rules and distinct systems into
     * the base object's matching table. The find and delete calls in handleMrmObject then work on
     * complete data. Changes are saved by committing the base object, not the matching table.
     */
    private static ReposMatchingTable getFullMatchingTable(ConnectionData connectionData, ReposBaseObject bo)
        throws ReposException {
        ReposMatchingTable matchingTable
            = bo.getMatchingTable();
        matchingTable.loadMatchPathComponents(connectionData);
        matchingTable.loadMatchColumns(connectionData);
        matchingTable.loadMatchRuleSets(connectionData);
        matchingTable.loadKeyMatchRules(connectionData);
        matchingTable.loadDistinctSystems(connectionData);
        return matchingTable;
    }

    /**
     * Scans every validation rule and returns the first whose primary key equals rowid exactly,
     * with no trimming. Returns null when none matches, including when there are no rules.
     */
    private static ReposValidationRule getValiationRuleByRowid(ConnectionData connectionData, String rowid)
        throws ReposException {
        List rules
            = ReposValidationRule.getValidationRules(connectionData);

        for (Iterator iterator = rules.iterator(); iterator.hasNext();) {
            ReposValidationRule rule
                = (ReposValidationRule) iterator.next();

            if (rule.getPrimaryKey().equals(rowid)) {
                return rule;
            }
        }

        return null;
    }

    /**
     * Changes the caller's map in place, and only when gid resolves to a landing-table column. In
     * that case it removes every entry whose GlobalId key resolves to an MrmMapping. For any other
     * type the map is left as it was.
     */
    public static void filterMappings(ConnectionData connectionData, MrmRepository repos, Map depObjs, GlobalId gid)
        throws ReposException {
        Object obj
            = GlobalUidUtil.getObject(repos, gid);
        String type
            = GlobalUidUtil.getObjectType(repos, obj);

        if ("ltColumn".equals(type)) {
            MrmColumn column
                = (MrmColumn) obj;
            Iterator iterator
                = depObjs.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry
                    = (Map.Entry) iterator.next();
                GlobalId gId
                    = (GlobalId) entry.getKey();
                Object depObj
                    = GlobalUidUtil.getObject(repos, gId);

                if (depObj instanceof MrmMapping) {
                    // Removing through the iterator is the only safe way to drop entries while
                    // iterating over entrySet without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Finds the bean table with the same physical name, then takes each package the repository
     * lists for it. Every package that still exists has its table name recorded once, and the
     * method recurses with that package as the table. For example, table T used by package P1,
     * with P1 used by P2, records P1 and then P2.
     */
    private static void getPackagesByTable(ConnectionData connectionData, MrmRepository repos, ReposTable table)
        throws ReposException {
        MrmTable mrmTable
            = repos.findTableByName(table.getPhysicalName());
        List<MrmPackage> packages
            = repos.getPackagesForTable(mrmTable);

        for (MrmPackage pkg: packages) {
            ReposPackage rPackage
                = ReposPackage.getPackage(connectionData, pkg.getTable().getTableName());

            // Packages that ReposPackage.getPackage cannot find are neither recorded nor followed.
            if (rPackage != null) {
                if (!packagesAffected.contains(pkg.getTable().getTableName())) {
                    packagesAffected.add(pkg.getTable().getTableName());
                }

                getPackagesByTable(connectionData, repos, rPackage);
            }
        }
    }

    /**
     * Turns each recorded name back into a ReposPackage and drops names that no longer resolve,
     * such as packages deleted in the same batch. It then recreates each remaining package's view
     * from its package SQL.
     */
    public static void postDelete(ConnectionData connectionData, MrmRepository repos) throws ReposException {
        List<ReposPackage> packages
            = new ArrayList<ReposPackage>();

        for (String packageName: (List<String>) packagesAffected) {
            ReposPackage pkg
                = ReposPackage.getPackage(connectionData, packageName);

            if (pkg != null) {
                packages.add(pkg);
            }
        }

        // Loads the queries for all collected packages in one call; getQueryForPackage below
        // relies on them being present.
        ReposPackage.loadQueriesIntoPackages(connectionData, packages);

        for (ReposPackage pkg: packages) {
            CreateViewBuilder.createOrReplace(connectionData, pkg.getPhysicalName(),
                false, pkg.getQueryForPackage().getSqlForPackage(connectionData));
        }

        // The list is emptied only after every view is rebuilt; an exception earlier leaves the
        // names for the next call.
        packagesAffected.clear();
    }
}
