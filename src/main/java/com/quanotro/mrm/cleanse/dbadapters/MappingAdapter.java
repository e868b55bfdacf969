/*
 * Reads cleanse mappings from the repository through DataAccessManager and turns each mapping row
 * into a Mapping bean whose getColumnMappings() map links staging column rowids to parameter
 * rowids. The three load methods check ServerCache first, keyed by a per-method component name,
 * the ConnectionData and a key, and store their result there after a successful load. saveMapping
 * goes the other way: it writes the mapping row and then makes the stored column rows match the
 * bean's map. The last two methods use plain JDBC on the caller's connection to find where a
 * column's parameter is wired into a cleanse graph.
 */
package com.quanotro.mrm.cleanse.dbadapters;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 <p>Description: Provides information about mappings from Parameters
 to Staging Columns.</p>
 */
public class MappingAdapter {

    /**
     * Used only to hand to ReposException when a DataAccessException is wrapped.
     */
    private static Category log = Category.getInstance(MappingAdapter.class);

    /**
     * Holds no state; every method builds its own DataAccessManager or JDBC connection from the
     * ConnectionData it is given.
     */
    public MappingAdapter() {
    }

    /**
     * Loads mapping data objects for the given uids and keys the result by uid. Uids are first
     * reduced to mapping names, then one query with an IN comparison on MAP_NAME fetches them all.
     * Unlike the other loaders this one does not use ServerCache.
     */
    public Map<String, ReposCleanseMappingDataObject> getMappingDataObjects(ConnectionData connData,
            Collection<String> uids) throws DataAccessException {
        Map<String, ReposCleanseMappingDataObject> result = new HashMap<String, ReposCleanseMappingDataObject>();

        // A null or empty collection returns an empty map without running any query.
        if (uids == null || (uids != null && uids.isEmpty())) {
            return result;
        }

        List<String> mapNames = QuanotroObjectType.getQuanotroObjectNames(uids, QuanotroObjectType.MAPPING);

        QueryCriteria qc = new QueryCriteriaSimple(new InComparison("MAP_NAME", mapNames, true));
        List<ReposCleanseMappingDataObject> maps = (new DataAccessManager(connData).loadDataObjects(
                DataObjectType.CLEANSE_MAPPING, qc));

        for (ReposCleanseMappingDataObject map : maps) {
            // Keys are rebuilt from each row's stored name with MAPPING.makeUid, so a requested
            // uid whose name matched no row is simply absent from the map, and two rows with the
            // same name leave only the later one.
            result.put(QuanotroObjectType.MAPPING.makeUid(map.getName()), map);
        }

        return result;
    }

    /**
     * Loads every mapping with its column links in two queries, one for all mapping rows and one
     * for all column mapping rows, then joins them in memory. The cache key is the constant
     * "mappings", so there is one cached list per connection.
     */
    public List loadMappings(ConnectionData connectionData) throws ReposException {

        String cacheComponentName = "MappingAdapter.loadMappings";
        String cacheKey = "mappings";
        List cachedData = (List) ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);

        if (cachedData != null) {
            return cachedData;
        }

        List mappings = null;

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Get all mappings
            List mappingDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_MAPPING);
            List columnMappingDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING);

            mappings = new ArrayList();
            Map map = new HashMap();
            Iterator i = mappingDataObjects.iterator();

            while (i.hasNext()) {
                ReposCleanseMappingDataObject mappingObject = (ReposCleanseMappingDataObject) i.next();
                Mapping mapping = new Mapping();

                // Rowids are trimmed so they match the trimmed map rowids used as lookup keys in
                // the second loop; trim() here requires the source, target and function rowid
                // getters to return non-null values.
                mapping.setRowid(mappingObject.getRowid().trim());
                mapping.setName(mappingObject.getName());
                mapping.setDescription(mappingObject.getDescription());
                mapping.setSourceTableRowid((mappingObject.getSourceTableRowid()).trim());
                mapping.setTargetTableRowid((mappingObject.getTargetTableRowid()).trim());
                mapping.setFunctionRowid((mappingObject.getFunctionRowid()).trim());
                mapping.setSqlWhereClause(mappingObject.getSqlWhereClause());
                // BooleanUtil.isTrue turns the stored indicator into a boolean; saveMapping
                // converts it back with BooleanUtil.asInteger.
                mapping.setDistinctIndicator(BooleanUtil.isTrue(mappingObject.getDistinctIndicator()));

                // Initialize property to avoid overhead of DB lookup/comparison later (during
                // compare
                mapping.setNew(false);
                // Both flags are cleared so a freshly loaded mapping counts as stored and
                // unchanged, and saveMapping takes the update path for it rather than the create
                // path.
                mapping.setDirty(false);

                mappings.add(mapping);
                // Index by trimmed rowid, used only to attach the column rows below.
                map.put(mapping.getRowid(), mapping);
            }

            i = columnMappingDataObjects.iterator();

            while (i.hasNext()) {
                ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) i.next();
                String mapId = columnMappingObject.getMapRowid().trim();
                String parameterId = columnMappingObject.getParameterRowid().trim();
                String columnId = columnMappingObject.getColumnRowid().trim();
                // Every column row must reference a mapping loaded above; otherwise mapping is
                // null here and the next line throws NullPointerException.
                Mapping mapping = (Mapping) map.get(mapId);
                // The map is keyed by column rowid, so if two rows name the same column for one
                // mapping, the later row's parameter replaces the earlier one.
                mapping.getColumnMappings().put(columnId, parameterId);
            }

            // save to cache
            ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, mappings);

            // The list is cached only after all column rows are attached, so a failure partway
            // leaves nothing in the cache.
            return mappings;
        } catch (DataAccessException e) {
            // Both load failures are wrapped, with the connection's string form, into one
            // ReposException.
            throw new ReposException(e, "Couldn't load the mappings.", log, connectionData.toString());
        }
    }

    /**
     * Returns the single mapping whose target table is the given staging table, with its column
     * links, cached per staging table rowid. The mapping row is found through ROWID_TGT_TABLE, and
     * its trimmed rowid then selects its column rows.
     */
    public Mapping getMappingForStagingTable(ConnectionData connectionData, String stagingTableId)
            throws ReposException {

        String cacheComponentName = "MappingAdapter.getMappingForStagingTable";
        String cacheKey = stagingTableId;
        Mapping cachedData = (Mapping) ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);

        if (cachedData != null) {
            return cachedData;
        }

        Mapping mapping = null;

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Get mapping data
            QueryCriteria mappingCriteria = new QueryCriteriaByRowId("ROWID_TGT_TABLE", stagingTableId);
            ReposCleanseMappingDataObject mappingObject = (ReposCleanseMappingDataObject) dataAccessManager
                    .loadDataObject(DataObjectType.CLEANSE_MAPPING, mappingCriteria);

            // No mapping gives null without caching, so each later call for this table queries the
            // database again.
            if (mappingObject == null) {
                return null;
            }

            mapping = new Mapping();
            mapping.setRowid(mappingObject.getRowid().trim());
            mapping.setName(mappingObject.getName());
            mapping.setDescription(mappingObject.getDescription());
            mapping.setSourceTableRowid((mappingObject.getSourceTableRowid()).trim());
            mapping.setTargetTableRowid((mappingObject.getTargetTableRowid()).trim());
            mapping.setFunctionRowid((mappingObject.getFunctionRowid()).trim());
            mapping.setSqlWhereClause(mappingObject.getSqlWhereClause());
            mapping.setDistinctIndicator(BooleanUtil.isTrue(mappingObject.getDistinctIndicator()));

            // Initialize property to avoid overhead of DB lookup/comparison later (during
            // compare
            mapping.setNew(false);
            mapping.setDirty(false);

            // Get mapping columns
            QueryCriteria columnCriteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP",
                    mapping.getRowid());
            List columnMappingDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING,
                    columnCriteria);

            Iterator i = columnMappingDataObjects.iterator();
            while (i.hasNext()) {
                ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) i
                        .next();
                String mapId = columnMappingObject.getMapRowid().trim();
                String parameterId = columnMappingObject.getParameterRowid().trim();
                String columnId = columnMappingObject.getColumnRowid().trim();
                // Same column-to-parameter fill as in loadMappings; the map rowid read just above
                // plays no part in it.
                mapping.getColumnMappings().put(columnId, parameterId);
            }

            // save to cache
            ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, mapping);

            // Cached only once the mapping and all its column links are built.
            return mapping;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the mappings.", log, connectionData.toString());
        }
    }

    /**
     * Returns every mapping whose source is the given landing table, cached per landing table
     * rowid. It runs one query for the mapping rows and then one column-mapping query per mapping,
     * so a table with three mappings costs four queries.
     */
    public List getMappingsForLandingTable(ConnectionData connectionData, String landingTableId)
            throws ReposException {

        String cacheComponentName = "MappingAdapter.getMappingsForLandingTable";
        String cacheKey = landingTableId;
        List cachedData = (List) ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);

        if (cachedData != null) {
            return cachedData;
        }

        List list = null;

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Get mappings data
            QueryCriteria mappingCriteria = new QueryCriteriaByRowId("ROWID_SRC_TABLE", landingTableId);
            List objectList = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_MAPPING, mappingCriteria);

            // A null list returns null uncached; an empty list goes on and an empty result list is
            // cached.
            if (objectList == null) {
                return null;
            }

            list = new ArrayList();
            Iterator i = objectList.iterator();

            while (i.hasNext()) {
                ReposCleanseMappingDataObject mappingObject = (ReposCleanseMappingDataObject) i.next();
                Mapping mapping = new Mapping();

                mapping.setRowid(mappingObject.getRowid().trim());
                mapping.setName(mappingObject.getName());
                mapping.setDescription(mappingObject.getDescription());
                mapping.setSourceTableRowid((mappingObject.getSourceTableRowid()).trim());
                mapping.setTargetTableRowid((mappingObject.getTargetTableRowid()).trim());
                mapping.setFunctionRowid((mappingObject.getFunctionRowid()).trim());
                mapping.setSqlWhereClause(mappingObject.getSqlWhereClause());
                mapping.setDistinctIndicator(BooleanUtil.isTrue(mappingObject.getDistinctIndicator()));

                // Initialize property to avoid overhead of DB lookup/comparison later (during
                // compare
                mapping.setNew(false);
                mapping.setDirty(false);

                // Get mapping columns
                QueryCriteria columnCriteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP",
                        mapping.getRowid());
                // Column rows are selected by this mapping's trimmed rowid, the same filter
                // getMappingForStagingTable uses.
                List columnMappingDataObjects = dataAccessManager.loadDataObjects(
                        DataObjectType.CLEANSE_COLUMN_MAPPING, columnCriteria);

                Iterator i2 = columnMappingDataObjects.iterator();
                while (i2.hasNext()) {
                    ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) i2
                            .next();
                    String mapId = columnMappingObject.getMapRowid().trim();
                    String parameterId = columnMappingObject.getParameterRowid().trim();
                    String columnId = columnMappingObject.getColumnRowid().trim();
                    mapping.getColumnMappings().put(columnId, parameterId);
                }

                list.add(mapping);
            }

            // save to cache
            ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, list);

            // The list holds the mappings in the order the data access layer returned them.
            return list;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the mappings.", log, connectionData.toString());
        }
    }

    /**
     * Writes the mapping row if it is new or changed, then makes the stored column mappings match
     * getColumnMappings(): stored columns missing from the map are deleted, stored columns bound to
     * another parameter are updated and map columns not yet stored are inserted.
     */
    public void saveMapping(ConnectionData connectionData, Mapping mapping) throws DataAccessException {
        // One DataAccessManager serves every load and commit in this call.
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // First, process the mapping data itself:
        if (mapping.isDeleted()) {
            // Mapping is to be deleted, find the mapping in the DB and mark it for deletion.
            QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP",
                    mapping.getRowid());

            // The mapping row must exist; if the lookup finds nothing, mappingObject is null and
            // markAsDeleted throws. The method returns right after this commit, so this path does
            // not touch the column mapping rows.
            ReposCleanseMappingDataObject mappingObject = (ReposCleanseMappingDataObject) dataAccessManager
                    .loadDataObject(DataObjectType.CLEANSE_MAPPING, criteria);
            mappingObject.markAsDeleted();
            dataAccessManager.commit(mappingObject);
            return;
        } else {
            // When nothing has changed the mapping row is not rewritten, but the column
            // reconciliation below still runs.
            if (mapping.hasChanged()) {
                ReposCleanseMappingDataObject mappingObject = null;
                if (mapping.isNew()) {
                    // Source and target table rowids are set only when creating; the update path
                    // never changes them.
                    mappingObject = (ReposCleanseMappingDataObject) dataAccessManager
                            .createDataObject(DataObjectType.CLEANSE_MAPPING);
                    mappingObject.setSourceTableRowid(mapping.getSourceTableRowid());
                    mappingObject.setTargetTableRowid(mapping.getTargetTableRowid());
                } else {
                    // Mapping is an existing mapping and has been changed.
                    // Find the mapping in the DB and update it.
                    QueryCriteria criteria = new QueryCriteriaByRowId(
                            "ROWID_CL_TABLE_FUNCTION_MAP", mapping.getRowid());

                    mappingObject = (ReposCleanseMappingDataObject) dataAccessManager.loadDataObject(
                            DataObjectType.CLEANSE_MAPPING, criteria);
                }

                mappingObject.setName(mapping.getName());
                mappingObject.setDescription(mapping.getDescription());
                mappingObject.setFunctionRowid(mapping.getFunctionRowid());
                // Reverses the BooleanUtil.isTrue conversion done when mappings are loaded.
                mappingObject.setDistinctIndicator(BooleanUtil.asInteger(mapping.getDistinctIndicator()));
                mappingObject.setSqlWhereClause(mapping.getSqlWhereClause());
                dataAccessManager.commit(mappingObject);
                // A new mapping gets its rowid only from the commit, and it must be copied back
                // before the column rows below are queried and created with mapping.getRowid().
                if (mapping.isNew()) {
                    // We need to set the new RowId back into the mapping object.
                    mapping.setRowid(mappingObject.getRowid());
                }
                // Flags are cleared after the commit, so saving the same unchanged bean again
                // skips the mapping row write.
                mapping.setDirty(false);
                mapping.setNew(false);
            }
        }

        // Next, get the map linkage info...
        // ...First get all the old Column Mappings from the DB...
        QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP",
                mapping.getRowid());
        // Stored column rows for this mapping, to be matched against the bean's map by column
        // rowid.
        List columnMappingDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING,
                criteria);

        // ...Next, put the mapping's new column mapping keys into
        // a working set...
        List list = new ArrayList();
        // The working list starts with every column key in the bean's map; matched keys are
        // removed, so only new columns remain for insert. Example: stored {C1→P1, C2→P2, C4→P4}
        // and map {C1→P1, C2→P9, C3→P3} leaves C1 as is, updates C2 to P9, deletes C4 and inserts
        // C3.
        Map map = mapping.getColumnMappings();
        list.addAll(map.keySet());

        // ...For each old column mapping, if it corresponds to an entry in the new
        // mapping set, keep it with the new parameter. If it no longer exists, mark for deletion...
        Iterator i = columnMappingDataObjects.iterator();
        while (i.hasNext()) {
            ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) i.next();
            // Trimmed so it matches the map's keys, which the load methods store trimmed.
            String columnId = columnMappingObject.getColumnRowid().trim();
            String parameterId = (String) map.get(columnId);

            // Rows are matched by column rowid; a kept row whose stored parameter rowid differs
            // from the one in the map is updated to the map's value.
            if (parameterId == null) {
                // A stored column that is no longer in the map is deleted.
                columnMappingObject.markAsDeleted();
                // Each delete, update and insert is committed on its own, one commit per row.
                dataAccessManager.commit(columnMappingObject);
            } else {
                list.remove(columnId);
                String storedParameterId = columnMappingObject.getParameterRowid();
                // A null stored parameter counts as different, so that row is updated; equal
                // values, compared after trimming, cause no commit.
                if (storedParameterId == null || !parameterId.equals(storedParameterId.trim())) {
                    columnMappingObject.setParameterRowid(parameterId);
                    dataAccessManager.commit(columnMappingObject);
                }
            }
        }

        // ...Now iterate through the left over keys in working set
        // and insert new...
        i = list.iterator();
        // Only columns with no stored row remain here.
        while (i.hasNext()) {
            String columnId = (String) i.next();
            String parameterId = (String) map.get(columnId);

            ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) dataAccessManager
                    .createDataObject(DataObjectType.CLEANSE_COLUMN_MAPPING, mapping.getRowid());
            columnMappingObject.setColumnRowid(columnId);
            columnMappingObject.setParameterRowid(parameterId);

            dataAccessManager.commit(columnMappingObject);
        }
    }

    /**
     * Returns true when any parameter mapped to the given column is joined directly, with no graph
     * component on that end, to a link in a graph of the mapping's cleanse function. The
     * connection comes from casting connectionData to ConnectionDataDetails, so other
     * ConnectionData types throw ClassCastException, which is not wrapped.
     */
    public boolean isColumnUsedInMappings(ConnectionData connectionData, String columnId) throws DataAccessException {
        String sql;
        ResultSet set;
        Connection connection = null;

        try {
            connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();

            // The link may touch the parameter as either its source or its target end; in both
            // cases the component on that end must be null.
            sql = "SELECT L.ROWID_CL_GRAPH_LINK, CP.ROWID_COLUMN "
                    + "FROM C_REPOS_CL_GRAPH_LINK L, C_REPOS_CL_COL_PARAM CP, "
                    + "C_REPOS_CL_TABLE_FUNCTION_MAP M, C_REPOS_CL_GRAPH G "
                    + "WHERE CP.ROWID_CL_TABLE_FUNCTION_MAP = M.ROWID_CL_TABLE_FUNCTION_MAP AND "
                    + "G.ROWID_CL_FUNCTION = M.ROWID_CL_FUNCTION AND "
                    + "L.ROWID_CL_GRAPH = G.ROWID_CL_GRAPH AND "
                    + "((L.TGT_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.TGT_ROWID_CL_PARAM = CP.ROWID_CL_PARAM) OR "
                    + "(L.SRC_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.SRC_ROWID_CL_PARAM = CP.ROWID_CL_PARAM)) "
                    + "AND CP.ROWID_COLUMN = ?";

            PreparedStatement statement = connection.prepareStatement(sql);

            // The column rowid is padded to StringUtil.ROWID_LENGTH before binding, so the value
            // compared with CP.ROWID_COLUMN has that fixed length.
            statement.setString(1, StringUtil.pad(columnId, StringUtil.ROWID_LENGTH));

            set = statement.executeQuery();

            // Only whether a first row exists matters; further matches are not read.
            boolean result = set.next();

            set.close();
            statement.close();

            return result;
        } catch (SQLException exc) {
            throw new DataAccessException(exc, "Database exception checking mappings: " + exc.getMessage());
        } finally {
            if (connection != null) {
                try {
                    // Commit and close run on both the success path and the error path; any
                    // SQLException they raise is dropped, so it can neither replace the result nor
                    // hide the exception already being thrown.
                    connection.commit();
                    connection.close();
                } catch (SQLException exc) {
                }
            }
        }
    }

    /**
     * Runs the same join as isColumnUsedInMappings but returns the function rowid of every
     * matching row instead of a flag. An unused column gives an empty list, and a function with
     * several matching links appears once per link.
     */
    public List getColumnUsedInMappings(ConnectionData connectionData, String columnId) throws DataAccessException {
        String sql;
        ResultSet set;
        Connection connection = null;
        List list = new ArrayList();

        try {
            connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();

            sql = "SELECT M.ROWID_CL_FUNCTION, L.ROWID_CL_GRAPH_LINK, CP.ROWID_COLUMN "
                    + "FROM C_REPOS_CL_GRAPH_LINK L, C_REPOS_CL_COL_PARAM CP, "
                    + "C_REPOS_CL_TABLE_FUNCTION_MAP M, C_REPOS_CL_GRAPH G "
                    + "WHERE CP.ROWID_CL_TABLE_FUNCTION_MAP = M.ROWID_CL_TABLE_FUNCTION_MAP AND "
                    + "G.ROWID_CL_FUNCTION = M.ROWID_CL_FUNCTION AND "
                    + "L.ROWID_CL_GRAPH = G.ROWID_CL_GRAPH AND "
                    + "((L.TGT_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.TGT_ROWID_CL_PARAM = CP.ROWID_CL_PARAM) OR "
                    + "(L.SRC_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.SRC_ROWID_CL_PARAM = CP.ROWID_CL_PARAM)) "
                    + "AND CP.ROWID_COLUMN = ?";

            PreparedStatement statement = connection.prepareStatement(sql);

            statement.setString(1, StringUtil.pad(columnId, StringUtil.ROWID_LENGTH));

            set = statement.executeQuery();

            while (set.next()) {
                // getObject returns whatever Java type the JDBC driver maps the function rowid
                // column to.
                list.add(set.getObject(1));
            }

            set.close();
            statement.close();

            return list;
        } catch (SQLException exc) {
            throw new DataAccessException(exc, "Database exception checking mappings: " + exc.getMessage());
        } finally {
            if (connection != null) {
                try {
                    // Same cleanup as in isColumnUsedInMappings: commit and close errors are
                    // ignored.
                    connection.commit();
                    connection.close();
                } catch (SQLException exc) {
                }
            }
        }
    }
}
