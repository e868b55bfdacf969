/*
 * Resolves repository objects by name, UID or rowid for callers that hold a ConnectionData. Most
 * methods build a QueryCriteria and hand it to load for one object or to loadList for a list; both
 * create a fresh DataAccessManager on each call, so nothing is cached between lookups. Methods
 * that need the table model, parent chains, key constraints or match columns go through
 * ReposTable, ReposKeyConstraint and ReposMatchColumn instead and wrap their ReposException
 * themselves. Several lookups of children by a named parent take two steps, resolving the parent
 * to its rowid before querying the children. The class holds no fields and cannot be instantiated.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphLinkDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.cleanse.QueryCriteriaMappingsByBaseObjectName;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchColumn;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentFiltersForMatchPathComponents;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleComponentsForMatchRules;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleSetForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRulesForMatchRuleSets;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByGroupRowid;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryGroupByName;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamUsersForRole;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaBoByHmClassCode;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the repository objects that the SIF processors and the metadata factory describe: tables,
 * columns, systems, users, mappings, cleanse functions, queries, match configuration, batch
 * groups, Hierarchy Manager profiles and sandboxes, subject areas and task configuration.
 * <P>
 * An object named by a UID may be given with or without its type ("BASE_OBJECT.C_PARTY" or
 * "C_PARTY"). A lookup that finds nothing returns null, and a list that finds nothing is empty.
 * Repository and data access errors are rethrown as SipRuntimeExceptions.
 */
public class ReposFactory {

    /**
     * Every member is static, so the private constructor is the only one and no instance can be
     * made.
     */
    private ReposFactory() {
    }

    //====================================================================================
    // tables and columns
    //====================================================================================

    /**
     * @param uid the base object, package or other table
     * @return the table data object, or null
     */
    public static ReposTableDataObject getReposTableDataObject(ConnectionData connectionData, String uid) {
        // name() strips the type prefix only when the UID separator is present, so both forms of
        // the UID reach the same QueryCriteriaTable query; a null uid throws NullPointerException
        // inside name().
        return (ReposTableDataObject) load(connectionData, DataObjectType.TABLE, new QueryCriteriaTable(name(uid)));
    }

    public static ReposTableDataObject getReposTableDataObjectByRowid(ConnectionData connectionData, String rowid) {
        // The rowid is passed as given, with no name() normalisation and no trimming.
        return (ReposTableDataObject) load(connectionData, DataObjectType.TABLE, new QueryCriteriaTableByRowId(rowid));
    }

    /**
     * @param tableType the type of the tables
     * @param parentUid the parent of the tables; null or empty for the tables of every parent
     * @return the table data objects
     */
    public static List getTables(ConnectionData connectionData, TableType tableType, String parentUid) {
        // Both null and the empty string select every table of the type, so an empty parentUid
        // never triggers a parent lookup.
        if (parentUid == null || parentUid.length() == 0) {
            return loadList(connectionData, DataObjectType.TABLE, new QueryCriteriaTableByType(tableType));
        }
        // The parent is resolved by name through the same table lookup, and only its rowid is used
        // for the second query.
        ReposTableDataObject parent = getReposTableDataObject(connectionData, parentUid);
        // An unknown parent yields an empty list rather than all tables of the type, which keeps
        // it distinct from the null-parent case.
        if (parent == null) {
            return new ArrayList();
        }
        return loadList(connectionData, DataObjectType.TABLE,
                new QueryCriteriaTableByParentRowIdAndType(parent.getRowId(), tableType));
    }

    /**
     * @param tableName the name of the table, for messages
     * @param tableRowid the rowid of the table
     * @return the column data objects of the table
     */
    public static List<ReposColumnDataObject> getTableColumns(ConnectionData connectionData, String tableName,
            String tableRowid) {
        // Only the rowid selects the columns, passed as a one-element array; the single-string
        // constructor at getReposColumnDataObjectByRowid is called with a column rowid instead.
        return loadList(connectionData, DataObjectType.COLUMN, new QueryCriteriaColumn(new String[] {tableRowid}));
    }

    public static ReposColumnDataObject getReposColumnDataObjectByRowid(ConnectionData connectionData, String rowid) {
        return (ReposColumnDataObject) load(connectionData, DataObjectType.COLUMN, new QueryCriteriaColumn(rowid));
    }

    /**
     * @param uid the column, named "table|column"
     * @return the column data object, or null
     */
    public static ReposColumnDataObject getReposColumnDataObjectByUid(ConnectionData connectionData, String uid) {
        // The name must split into exactly two segments; for "C_PARTY|FIRST_NAME" parts are
        // "C_PARTY" and "FIRST_NAME", while a bare table name or a three-segment name returns null
        // without running a query.
        String[] parts = QuanotroObjectType.getQuanotroObjectNameSegments(name(uid));
        if (parts.length != 2) {
            return null;
        }
        // Table and column names are matched with EQUALS and joined by AND, so both must agree
        // with the stored values.
        QueryCriteriaSimple criteria = new QueryCriteriaSimple("TABLE_NAME", ComparisonOperator.EQUALS, parts[0]);
        criteria.add(LogicalOperator.AND, "COLUMN_NAME", ComparisonOperator.EQUALS, parts[1]);
        return (ReposColumnDataObject) load(connectionData, DataObjectType.COLUMN, criteria);
    }

    /**
     * Finds a column, named "table|column", on the table or, when the table does not have it,
     * on the tables it descends from.
     *
     * @return the column with its owning table, or null
     */
    public static ReposColumn createReposColumn(ConnectionData connectionData, String columnName) {
        // The same two-segment rule applies as in getReposColumnDataObjectByUid; anything else
        // returns null before the repository is touched.
        String[] parts = QuanotroObjectType.getQuanotroObjectNameSegments(name(columnName));
        if (parts.length != 2) {
            return null;
        }
        try {
            // The ReposTable model is used instead of a data object because the walk needs
            // getColumnByPhysicalName and parent loading.
            ReposTable table = ReposTable.getTableByName(connectionData, parts[0]);
            // Climbs the parent chain one table at a time; a column defined two levels up is found
            // after two loadParentTable calls, and the first table that has the column wins.
            while (table != null) {
                ReposColumn column = table.getColumnByPhysicalName(parts[1]);
                if (column != null) {
                    return column;
                }
                // A table that is not a ReposTableWithParentAdapter has no parent to climb, so the
                // search ends there with null.
                if (!(table instanceof ReposTableWithParentAdapter)) {
                    return null;
                }
                ReposTableWithParentAdapter child = (ReposTableWithParentAdapter) table;
                // The parent is loaded into the adapter before getParentTable reads it; when no
                // parent comes back, the loop ends and the method returns null.
                child.loadParentTable(connectionData);
                table = child.getParentTable();
            }
            return null;
        } catch (ReposException e) {
            // The context attached is the argument as given, including any type prefix, not the
            // stripped table name.
            throw SipRuntimeException.appendContext(columnName, e);
        }
    }

    /**
     * @return the base object of the Hierarchy Manager entity type, or null
     */
    public static ReposTableDataObject getTableForHmEntity(ConnectionData connectionData, String entityTypeUid) {
        // The entity type UID is reduced to its name with HM_ENTITY_TYPE as the expected type, and
        // that name is used as the Hierarchy Manager class code that selects the base object.
        String code = QuanotroObjectType.getQuanotroObjectName(entityTypeUid, QuanotroObjectType.HM_ENTITY_TYPE);
        return (ReposTableDataObject) load(connectionData, DataObjectType.TABLE, new QueryCriteriaBoByHmClassCode(code));
    }

    /**
     * @return the foreign key constraints of the table, as child and as parent
     */
    public static List getKeyConstraintList(ConnectionData connectionData, String tableName) {
        try {
            // A missing table gives an empty list rather than an exception.
            ReposTable table = ReposTable.getTableByName(connectionData, name(tableName));
            if (table == null) {
                return new ArrayList();
            }
            // The LinkedHashSet merges the constraints where the table is child with those where
            // it is parent, keeps child-side ones first, and keeps a constraint found in both
            // lists once when its equals says so.
            Set constraints = new LinkedHashSet(ReposKeyConstraint.getForeignKeyConstraintsOnTable(connectionData, table));
            constraints.addAll(ReposKeyConstraint.getForeignKeyConstraintsRelatedToTable(connectionData, table));
            // The set is copied into a new ArrayList, so callers get a list they may change.
            return new ArrayList(constraints);
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(tableName, e);
        }
    }

    public static ReposKeyConstraint getReposKeyConstraint(ConnectionData connectionData, String rowid) {
        try {
            // A plain pass-through whose only added behaviour is wrapping the ReposException with
            // the rowid as context.
            return ReposKeyConstraint.getConstraint(connectionData, rowid);
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(rowid, e);
        }
    }

    //====================================================================================
    // systems, users and roles
    //====================================================================================

    public static ReposSystemDataObject getReposSystemDataObject(ConnectionData connectionData, String uid) {
        // Systems are matched on SYSTEM_NAME against the name with any type prefix removed.
        return (ReposSystemDataObject) load(connectionData, DataObjectType.SYSTEM,
                new QueryCriteriaSimple("SYSTEM_NAME", ComparisonOperator.EQUALS, name(uid)));
    }

    public static List getSystems(ConnectionData connectionData) {
        // Null criteria makes loadList load every system with no filter.
        return loadList(connectionData, DataObjectType.SYSTEM, null);
    }

    /**
     * @param userUid a user name or user UID
     * @return the user UID
     */
    public static String makeUserUid(String userUid) {
        // Either input form ends as a USER UID: "admin" and the USER UID of "admin" both reduce to
        // the name "admin" and are rebuilt with makeUid.
        return QuanotroObjectType.USER.makeUid(QuanotroObjectType.getQuanotroObjectName(userUid, QuanotroObjectType.USER));
    }

    /**
     * @return the user of the ORS, or null
     */
    public static ReposUserInDatabaseDataObject getUser(ConnectionData connectionData, String userUid) {
        // Unlike name(), getQuanotroObjectName is told the expected type USER here.
        return (ReposUserInDatabaseDataObject) load(connectionData, DataObjectType.USER_IN_DATABASE,
                new QueryCriteriaUserRecord(QuanotroObjectType.getQuanotroObjectName(userUid, QuanotroObjectType.USER)));
    }

    public static ReposUserInDatabaseDataObject getUserByRowid(ConnectionData connectionData, String userRowid) {
        return (ReposUserInDatabaseDataObject) load(connectionData, DataObjectType.USER_IN_DATABASE,
                new QueryCriteriaUserRecordByRowId(userRowid));
    }

    /**
     * @return the users of the ORS
     */
    public static List getUsers(ConnectionData connectionData) {
        return loadList(connectionData, DataObjectType.USER_IN_DATABASE, null);
    }

    /**
     * @param roleUid the role
     * @return the users of the ORS that have the role
     */
    public static List<ReposUserInDatabaseDataObject> getUsers(ConnectionData connectionData, String roleUid) {
        // The role UID is reduced to the role name with ROLE as the expected type before selecting
        // its users.
        return loadList(connectionData, DataObjectType.USER_IN_DATABASE,
                new QueryCriteriaSamUsersForRole(QuanotroObjectType.getQuanotroObjectName(roleUid, QuanotroObjectType.ROLE)));
    }

    public static ReposSamRoleDataObject getRoleByRowid(ConnectionData connectionData, String roleRowid) {
        return (ReposSamRoleDataObject) load(connectionData, DataObjectType.SAM_ROLE,
                new QueryCriteriaSamRoleByRowId(roleRowid));
    }

    //====================================================================================
    // mappings and cleanse functions
    //====================================================================================

    public static ReposCleanseMappingDataObject getReposMappingDataObject(ConnectionData connectionData, String uid) {
        // Mappings are matched on MAP_NAME against the name with any type prefix removed.
        return (ReposCleanseMappingDataObject) load(connectionData, DataObjectType.CLEANSE_MAPPING,
                new QueryCriteriaSimple("MAP_NAME", ComparisonOperator.EQUALS, name(uid)));
    }

    /**
     * @param baseObjectName the base object loaded by the mappings; null for all mappings
     */
    public static List<ReposCleanseMappingDataObject> getMappings(ConnectionData connectionData, String baseObjectName) {
        // A null base object loads every mapping; any other value, including an empty string,
        // filters by base object name.
        return loadList(connectionData, DataObjectType.CLEANSE_MAPPING,
                baseObjectName == null ? null : new QueryCriteriaMappingsByBaseObjectName(baseObjectName));
    }

    public static ReposCleanseFunctionDataObject getReposCleanseFunctionDataObjectForMapping(
            ConnectionData connectionData, ReposCleanseMappingDataObject mapping) {
        // mapping must not be null, since its function rowid is read to select the function by
        // ROWID_CL_FUNCTION.
        return (ReposCleanseFunctionDataObject) load(connectionData, DataObjectType.CLEANSE_FUNCTION,
                new QueryCriteriaByRowId("ROWID_CL_FUNCTION", mapping.getFunctionRowid()));
    }

    public static ReposCleanseGraphDataObject getReposCleanseGraphDataObjectByFunctionRowid(
            ConnectionData connectionData, String functionRowid) {
        // The graph is selected by the rowid of the function that owns it, and load returns a
        // single object.
        return (ReposCleanseGraphDataObject) load(connectionData, DataObjectType.CLEANSE_GRAPH,
                new QueryCriteriaByRowId("ROWID_CL_FUNCTION", functionRowid));
    }

    /**
     * @return the links of the graph that start at its input, that is at no component
     */
    public static List getGraphSourceLinks(ConnectionData connectionData, String graphRowid) {
        List result = new ArrayList();
        // All links of the graph are loaded in one query and filtered in memory rather than in the
        // criteria.
        for (Iterator it = loadList(connectionData, DataObjectType.CLEANSE_GRAPH_LINK,
                new QueryCriteriaByRowId("ROWID_CL_GRAPH", graphRowid)).iterator(); it.hasNext();) {
            ReposCleanseGraphLinkDataObject link = (ReposCleanseGraphLinkDataObject) it.next();
            // A null source component rowid marks a link that starts at the graph input.
            if (link.getSourceComponentRowId() == null) {
                result.add(link);
            }
        }
        return result;
    }

    public static ReposCleanseFunctionParameterDataObject getReposCleanseFunctionParameterDataObjectByRowid(
            ConnectionData connectionData, String parameterRowid) {
        return (ReposCleanseFunctionParameterDataObject) load(connectionData, DataObjectType.CLEANSE_FUNCTION_PARAMETER,
                new QueryCriteriaByRowId("ROWID_CL_PARAM", parameterRowid));
    }

    public static ReposCleanseFunctionLibraryDataObject getReposCleanseFunctionLibraryDataObjectByRowid(
            ConnectionData connectionData, String libraryRowid) {
        return (ReposCleanseFunctionLibraryDataObject) load(connectionData, DataObjectType.CLEANSE_FUNCTION_LIBRARY,
                new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB", libraryRowid));
    }

    /**
     * @param libraryName the library of the functions; null for the functions of every library
     */
    public static List getCleanseFunctions(ConnectionData connectionData, String libraryName) {
        // Only null means every library; an empty string is looked up as a library name, unlike
        // the empty parentUid in getTables.
        if (libraryName == null) {
            return loadList(connectionData, DataObjectType.CLEANSE_FUNCTION, null);
        }
        // The library is resolved by FUNCTION_LIB_NAME first, then its rowid selects the
        // functions, so this takes two queries.
        ReposCleanseFunctionLibraryDataObject library = (ReposCleanseFunctionLibraryDataObject) load(connectionData,
                DataObjectType.CLEANSE_FUNCTION_LIBRARY,
                new QueryCriteriaSimple("FUNCTION_LIB_NAME", ComparisonOperator.EQUALS, libraryName));
        if (library == null) {
            return new ArrayList();
        }
        return loadList(connectionData, DataObjectType.CLEANSE_FUNCTION,
                new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB", library.getRowid()));
    }

    //====================================================================================
    // queries
    //====================================================================================

    public static ReposQueryGroupDataObject getReposQueryGroupDataObject(ConnectionData connectionData, String uid) {
        // The UID is reduced to the group name with QUERY_GROUP as the expected type.
        return (ReposQueryGroupDataObject) load(connectionData, DataObjectType.QUERY_GROUP,
                new QueryCriteriaQueryGroupByName(QuanotroObjectType.getQuanotroObjectName(uid, QuanotroObjectType.QUERY_GROUP)));
    }

    public static ReposQueryGroupDataObject getReposQueryGroupDataObjectByRowid(ConnectionData connectionData,
            String groupRowid) {
        return (ReposQueryGroupDataObject) load(connectionData, DataObjectType.QUERY_GROUP,
                new QueryCriteriaByRowId("ROWID_QUERY_GROUP", groupRowid));
    }

    public static List getQueryGroups(ConnectionData connectionData) {
        return loadList(connectionData, DataObjectType.QUERY_GROUP, null);
    }

    /**
     * @param groupName the group of the queries; null for the queries of every group
     */
    public static List getQueries(ConnectionData connectionData, String groupName) {
        // Null lists the queries of every group without resolving any group.
        if (groupName == null) {
            return loadList(connectionData, DataObjectType.QUERY, null);
        }
        // The group name goes through getReposQueryGroupDataObject, so a query group UID is
        // accepted as well.
        ReposQueryGroupDataObject group = getReposQueryGroupDataObject(connectionData, groupName);
        if (group == null) {
            return new ArrayList();
        }
        return loadList(connectionData, DataObjectType.QUERY, new QueryCriteriaQueryByGroupRowid(group.getRowId()));
    }

    /**
     * @return the query of the group, or null
     */
    public static ReposQueryDataObject getReposQueryDataObject(ConnectionData connectionData, String groupName,
            String queryName) {
        // The group is resolved first only to learn its rowid; a missing group returns null before
        // any query search.
        ReposQueryGroupDataObject group = getReposQueryGroupDataObject(connectionData, groupName);
        if (group == null) {
            return null;
        }
        // Queries are loaded by name across every group and then narrowed here; with "Q1" in two
        // groups, only the one whose group rowid matches is returned.
        for (Iterator it = loadList(connectionData, DataObjectType.QUERY, new QueryCriteriaQueryByName(queryName))
                .iterator(); it.hasNext();) {
            ReposQueryDataObject query = (ReposQueryDataObject) it.next();
            // sameRowid trims both sides, so a padded query group rowid from one table still
            // matches the unpadded one from the other.
            if (sameRowid(group.getRowId(), query.getQueryGroupRowId())) {
                return query;
            }
        }
        return null;
    }

    //====================================================================================
    // match configuration
    //====================================================================================

    /**
     * @return the match column data objects of the base object
     */
    public static List getMatchColumnsForTable(ConnectionData connectionData, String tableName) {
        // The base object is resolved by name to its rowid, and a missing one yields an empty
        // list.
        ReposTableDataObject table = getReposTableDataObject(connectionData, tableName);
        if (table == null) {
            return new ArrayList();
        }
        return loadList(connectionData, DataObjectType.MATCH_COLUMN, new QueryCriteriaMatchForTable(table.getRowId()));
    }

    /**
     * @return the match column of the base object, with its owning table and source columns, or null
     */
    public static ReposMatchColumn getReposMatchColumn(ConnectionData connectionData, String tableName,
            String columnName) {
        try {
            // A missing table is null, and null fails the instanceof test, so an unknown name and
            // a table that is not a top object both return null.
            ReposTable table = ReposTable.getTableByName(connectionData, name(tableName));
            if (!(table instanceof ReposTopObject)) {
                return null;
            }
            // the match columns are given their owning matching table, which is loaded first (a base object without
            // matching has none, and no match columns)
            if (!(table instanceof ReposBaseObject) || ((ReposBaseObject) table).isMatchingEnabled()) {
                ((ReposTopObject) table).loadMatchingTable(connectionData);
            }
            // Match columns are compared by physical name ignoring case, so "first_name" matches
            // "FIRST_NAME"; columnName is not passed through name().
            for (Iterator it = ReposMatchColumn.getMatchColumns(connectionData, (ReposTopObject) table).iterator(); it
                    .hasNext();) {
                ReposMatchColumn column = (ReposMatchColumn) it.next();
                if (column.getPhysicalName().equalsIgnoreCase(columnName)) {
                    return column;
                }
            }
            return null;
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(tableName, e);
        }
    }

    /**
     * @return the table the source columns of the match column belong to
     */
    public static ReposTable getMatchColumnSourceTable(ConnectionData connectionData, ReposMatchColumn column) {
        try {
            // With no source columns, the parent of the match column's owning table is taken as
            // the source table.
            if (column.getSourceColumns().isEmpty()) {
                return column.getOwningTable().getParentTable();
            }
            // Only the first source column is looked up, and its owning table is returned; any
            // further source columns are not consulted.
            ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn) column.getSourceColumns().get(0);
            return ReposColumn.getColumnWithOwningTable(connectionData, sourceColumn.getSourceColumnId()).getOwningTable();
        } catch (ReposException e) {
            // The context attached is the match column's physical name.
            throw SipRuntimeException.appendContext(column.getPhysicalName(), e);
        }
    }

    /**
     * @return the match column data objects of the match rule
     */
    public static List getMatchColumnsForMatchRule(ConnectionData connectionData, String matchRuleRowid) {
        // Two steps: the rule's components are loaded first, then their match columns are fetched
        // in one query by rowid.
        List components = loadList(connectionData, DataObjectType.MATCH_RULE_COMPONENT,
                new QueryCriteriaMatchRuleComponentsForMatchRules(matchRuleRowid));
        // Returning early means no match column query runs with an empty rowid array.
        if (components.isEmpty()) {
            return new ArrayList();
        }
        // The array holds one rowid per component in load order; duplicate rowids are passed as
        // they come.
        String[] columnRowids = new String[components.size()];
        for (int i = 0; i < columnRowids.length; i++) {
            columnRowids[i] = ((ReposMatchRuleComponentDataObject) components.get(i)).getMatchColumnRowId();
        }
        return loadList(connectionData, DataObjectType.MATCH_COLUMN, new QueryCriteriaMatchColumn(columnRowids));
    }

    public static List getMatchPathComponentsForTable(ConnectionData connectionData, String tableName) {
        // A missing base object gives an empty list, just as in getMatchColumnsForTable.
        ReposTableDataObject table = getReposTableDataObject(connectionData, tableName);
        if (table == null) {
            return new ArrayList();
        }
        return loadList(connectionData, DataObjectType.MATCH_PATH_COMPONENT,
                new QueryCriteriaMatchPathComponentForTable(table.getRowId()));
    }

    public static ReposMatchPathComponentDataObject getReposMatchPathComponentDataObject(
            ConnectionData connectionData, String uid) {
        // The UID is reduced to the component name with MATCH_PATH_COMPONENT as the expected type
        // and matched on MATCH_PATH_COMPONENT_NAME.
        return (ReposMatchPathComponentDataObject) load(connectionData, DataObjectType.MATCH_PATH_COMPONENT,
                new QueryCriteriaSimple("MATCH_PATH_COMPONENT_NAME", ComparisonOperator.EQUALS,
                        QuanotroObjectType.getQuanotroObjectName(uid, QuanotroObjectType.MATCH_PATH_COMPONENT)));
    }

    public static ReposMatchPathComponentDataObject getReposMatchPathComponentDataObjectById(
            ConnectionData connectionData, String componentRowid) {
        return (ReposMatchPathComponentDataObject) load(connectionData, DataObjectType.MATCH_PATH_COMPONENT,
                new QueryCriteriaByRowId("ROWID_MATCH_PATH_COMPONENT", componentRowid));
    }

    public static List getFiltersForMatchPathComponent(ConnectionData connectionData, String componentRowid) {
        return loadList(connectionData, DataObjectType.MATCH_PATH_COMPONENT_FILTER,
                new QueryCriteriaMatchPathComponentFiltersForMatchPathComponents(componentRowid));
    }

    /**
     * @param tableName the base object of the rule sets; null for the rule sets of every base object
     */
    public static List getMatchRuleSets(ConnectionData connectionData, String tableName) {
        // Null lists the rule sets of every base object; any other value must name an existing
        // table or the list is empty.
        if (tableName == null) {
            return loadList(connectionData, DataObjectType.MATCH_RULE_SET, null);
        }
        ReposTableDataObject table = getReposTableDataObject(connectionData, tableName);
        if (table == null) {
            return new ArrayList();
        }
        return loadList(connectionData, DataObjectType.MATCH_RULE_SET, new QueryCriteriaMatchRuleSetForTable(table.getRowId()));
    }

    /**
     * @return the rule set of the base object, or null
     */
    public static ReposMatchRuleSetDataObject getReposMatchRuleSetDataObject(ConnectionData connectionData,
            String tableName, String ruleSetName) {
        // A linear scan of the table's rule sets; with a null tableName the first rule set of that
        // name across all base objects is returned.
        for (Iterator it = getMatchRuleSets(connectionData, tableName).iterator(); it.hasNext();) {
            ReposMatchRuleSetDataObject ruleSet = (ReposMatchRuleSetDataObject) it.next();
            // Names are compared case-sensitively, and ruleSetName must not be null because it is
            // the receiver of equals.
            if (ruleSetName.equals(ruleSet.getName())) {
                return ruleSet;
            }
        }
        return null;
    }

    public static List getMatchRulesForMatchRuleSet(ConnectionData connectionData, String ruleSetRowid) {
        return loadList(connectionData, DataObjectType.MATCH_RULE, new QueryCriteriaMatchRulesForMatchRuleSets(ruleSetRowid));
    }

    /**
     * @return the rule of the given number in the rule set of the base object, or null
     */
    public static ReposMatchRuleDataObject getReposMatchRuleDataObject(ConnectionData connectionData,
            String tableName, String ruleSetName, int ruleNumber) {
        // The rule set is resolved first, and its primary key is used as the rowid that selects
        // its rules.
        ReposMatchRuleSetDataObject ruleSet = getReposMatchRuleSetDataObject(connectionData, tableName, ruleSetName);
        if (ruleSet == null) {
            return null;
        }
        for (Iterator it = getMatchRulesForMatchRuleSet(connectionData, ruleSet.getPrimaryKey()).iterator(); it
                .hasNext();) {
            ReposMatchRuleDataObject rule = (ReposMatchRuleDataObject) it.next();
            // Rules with a null number are skipped, and intValue compares the value rather than
            // the Integer reference, so 3 matches an Integer holding 3.
            if (rule.getRuleNumber() != null && rule.getRuleNumber().intValue() == ruleNumber) {
                return rule;
            }
        }
        return null;
    }

    //====================================================================================
    // batch groups, hierarchy manager, subject areas, tasks
    //====================================================================================

    public static ReposJobGroupDataObject getBatchGroup(ConnectionData connectionData, String uid) {
        // The UID is reduced to the group name with BATCH_GROUP as the expected type and matched
        // on JOB_GROUP_NAME.
        return (ReposJobGroupDataObject) load(connectionData, DataObjectType.JOB_GROUP,
                new QueryCriteriaSimple("JOB_GROUP_NAME", ComparisonOperator.EQUALS,
                        QuanotroObjectType.getQuanotroObjectName(uid, QuanotroObjectType.BATCH_GROUP)));
    }

    public static List getBatchGroups(ConnectionData connectionData) {
        // Null criteria loads every job group; getHmProfiles, getHmSandboxes, getSubjectAreas and
        // getTaskAssignmentConfs below follow the same pattern.
        return loadList(connectionData, DataObjectType.JOB_GROUP, null);
    }

    public static List getHmProfiles(ConnectionData connectionData) {
        return loadList(connectionData, DataObjectType.HM_PROFILE, null);
    }

    public static List getHmSandboxes(ConnectionData connectionData) {
        return loadList(connectionData, DataObjectType.HM_SANDBOX, null);
    }

    public static List<ReposSubjectAreaDataObject> getSubjectAreas(ConnectionData connectionData) {
        return loadList(connectionData, DataObjectType.SUBJECT_AREA, null);
    }

    /**
     * @param dsiName the data steward interface of the subject areas
     */
    public static List<ReposSubjectAreaDataObject> getSubjectAreas(ConnectionData connectionData, String dsiName) {
        // Subject areas are filtered on DSI_NAME by exact equality.
        return loadList(connectionData, DataObjectType.SUBJECT_AREA,
                new QueryCriteriaSimple("DSI_NAME", ComparisonOperator.EQUALS, dsiName));
    }

    /**
     * @param uid the subject area, named "dsi|name"
     * @return the subject area, or null
     */
    public static ReposSubjectAreaDataObject getSubjectArea(ConnectionData connectionData, String uid) {
        // The two segments are read separately: for "DSI1|Person", dsiName is "DSI1" and name is
        // "Person"; uid is not passed through name() first.
        String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
        String name = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
        // The DSI filter runs in the query, while the subject area name is matched here,
        // case-sensitively, on each area of that DSI.
        for (ReposSubjectAreaDataObject subjectArea : getSubjectAreas(connectionData, dsiName)) {
            if (subjectArea.getName().equals(name)) {
                return subjectArea;
            }
        }
        return null;
    }

    public static List<ReposTaskAssignmentConfDataObject> getTaskAssignmentConfs(ConnectionData connectionData) {
        return loadList(connectionData, DataObjectType.TASK_ASSIGNMENT_CONF, null);
    }

    //====================================================================================
    // helpers
    //====================================================================================

    /** the name of an object given by its name or its UID */
    private static String name(String uid) {
        // A bare name without the separator passes through unchanged, and a null uid throws
        // NullPointerException at indexOf.
        return uid.indexOf(QuanotroObjectType.UID_SEPARATOR) >= 0 ? QuanotroObjectType.getQuanotroObjectName(uid) : uid;
    }

    /** compares rowids, which may come padded */
    private static boolean sameRowid(String rowid1, String rowid2) {
        // Null on either side never matches, even when both are null; otherwise both are trimmed,
        // so "12 " and "12" are equal.
        return rowid1 != null && rowid2 != null && rowid1.trim().equals(rowid2.trim());
    }

    private static DataObject load(ConnectionData connectionData, DataObjectType type, QueryCriteria criteria) {
        try {
            // A new DataAccessManager is created for every lookup, and no result is kept between
            // calls.
            return new DataAccessManager(connectionData).loadDataObject(type, criteria);
        } catch (DataAccessException e) {
            // The object type, not the criteria, is attached as context to the wrapped exception.
            throw SipRuntimeException.appendContext(type, e);
        }
    }

    /** the data objects found; all of the type when the criteria is null */
    private static List loadList(ConnectionData connectionData, DataObjectType type, QueryCriteria criteria) {
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            // Null criteria picks the no-criteria overload, which loads every object of the type.
            List result = criteria == null ? dam.loadDataObjects(type) : dam.loadDataObjects(type, criteria);
            // A null result becomes a new empty list so callers can iterate without checks, while
            // a non-null result is returned as the same list.
            return result == null ? new ArrayList() : result;
        } catch (DataAccessException e) {
            throw SipRuntimeException.appendContext(type, e);
        }
    }
}
