package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.server.FilterCriteriaWrapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper class to execute the query to get relationships/rel info for entities in graph 
 * based on the given request. Also contains the results of the graph.<br>
 * 
 *
 */
public class EntityGraph {

    private static final Logger log = Logger.getLogger(EntityGraph.class);

    private HmEntityGraphRequest request = null;
    private ReposHmConfig hmConfig = null;

    private Set rels = new HashSet(); // contains HmIdClassPair objects
    // maps unique string created from Id and ClassUid to HmEntityInfo objects
    private Map entityInfo = new HashMap();
    
    private Connection connection = null;
    private ConnectionData connData = null;
    private Map stmtCache = new HashMap(); // Key is ReposPackage, value is StatementInfo array
    private static final int PS_INDEX_BOTH = 0;
    private static final int PS_INDEX_BO1 = 1;
    private static final int PS_INDEX_BO2 = 2;
    /**
     * Each package gets six statement slots: slots 0-2 hold the count queries and slots 3-5 the
     * row queries, both indexed by PS_INDEX_*. For example, the row query for an entity valid only
     * as node 2 sits at 2 + 6/2 = 5.
     */
    private static final int STMT_CACHE_ARY_SIZE = 6;
    
    /**
     * Breadth-first state. level counts finished passes, thisLevelEnt is the frontier being
     * checked, and nextLevelEnt collects entities found through the relationships loaded in this
     * pass.
     */
    private int level = 0;
    private Set thisLevelEnt = null;
    private Set nextLevelEnt = null;

    /**
     * The whole graph is loaded inside the constructor. The connection is closed before it
     * returns, so an instance only holds results and cannot run more queries.
     */
    EntityGraph(ConnectionData connectionData, HmEntityGraphRequest entityGraphRequest) throws DataAccessException, SQLException, ReposException{
        super();
        try {
            this.request = entityGraphRequest;
            this.hmConfig = ReposHmConfig.getInstance(connectionData, this.request.getHmConfigUid());
            
            // initialize queue with starting coords 
            this.thisLevelEnt = new HashSet(entityGraphRequest.getCoordinates());
            this.nextLevelEnt = new HashSet();
            this.connData = connectionData;
            this.connection = ((AbstractConnectionData)this.connData).getDatabaseConnection();
            
            loadGraph();
        } finally {
            // Runs whether or not loadGraph throws, so cached statements and the connection are
            // always released.
            closeJdbc(connectionData);
        }
    }

    /*
     * Closes all cached prepared statements, then commits (if a DB transaction is used)
     * and closes the connection. Errors are only logged.
     */
    private void closeJdbc(ConnectionData connectionData)  {
        Iterator stmtIt = stmtCache.values().iterator();
        while (stmtIt.hasNext()) {
            StatementInfo[] stmts = (StatementInfo[]) stmtIt.next();
            if (stmts != null) {
                for (int counter = 0; counter < STMT_CACHE_ARY_SIZE; counter++) {
                    StatementInfo curStmt = stmts[counter];
                    if (curStmt != null) {
                        closeStatement(curStmt.getPreparedStatement());
                        stmts[counter] = null;
                    }
                }
            }
        }
        // Drops the emptied arrays so nothing can reuse a closed statement.
        stmtCache = new HashMap();
        if (connection != null) {
            try {
                // since we opened the connection, we should commit the work done (which should only be reads)
                try {
                    if (connectionData.isUseDBTx()) {
                        connection.commit();
                    }
                } finally {
                    connection.close();
                }
            } catch (SQLException sqlEx) {
            	// don't throw again...we may already be handling an exception
                log.error("Error closing connection.", sqlEx);
            } finally {
                connection = null;
            }
        }
    }
    
    private void closeStatement(PreparedStatement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException sqlEx) {
        	// don't throw again...we may already be handling an exception
            log.error("Error closing prepared statement.", sqlEx);
        }
    }
    
    private void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException sqlEx) {
            log.error("Error closing result set.", sqlEx);
        }
    }    

    private void loadGraph() throws DataAccessException, SQLException {
        // Each pass handles one level. Limits are checked again per entity, so a limit reached
        // partway through a level stops rel loading for the rest of that level.
        while (!doneTraversal()) {
            // iterate over entities in thisLevelEnt Set and move 
            // rels/entities to next level
            Iterator entIt = this.thisLevelEnt.iterator();
            while (entIt.hasNext()) {
                HmIdClassPair curEntity = (HmIdClassPair) entIt.next();
                if (doneTraversal()) {
                    // hit a total rel limit before completely 
                    // going through all the entities on this level.
                    // Check for the entity info, but don't load
                    // any rels from here on out
                    checkEntity(curEntity, false);
                } else {
                    // load all the info for the entity:
                    // entity info and rels
                    checkEntity(curEntity, true);
                }
            }
            // move all the entities that need to be checked
            // to their correct containers
            this.thisLevelEnt = this.nextLevelEnt;
            this.nextLevelEnt = new HashSet();
            this.level++;
        }
        
        // After the loop, thisLevelEnt holds the unvisited frontier. These entities get their info
        // and counts recorded but no rels, so they add nothing to the next level.
        if (this.request.countLeafRels()) {
            // we stopped traversal for whatever reason, check the entities 
            // from the last level that still need to get their "real" number 
            // of rels calculated
            Iterator entIt = this.thisLevelEnt.iterator();
            while (entIt.hasNext()) {
                HmIdClassPair curEntity = (HmIdClassPair) entIt.next();
                checkEntity(curEntity, false);
            }
        }
        // Done with loop!
        if (log.isDebugEnabled()) {
            log.debug("Num Entities=" + this.entityInfo.size() + ", Num Rels=" + getNumRels());
        }
    }
    
    /**
     * Records an HmEntityInfo for the entity, replacing any earlier entry under the same global
     * key. When getRels is true, the entity is not a list node and it has at least one filtered
     * rel, it also loads the rels and queues neighbours.
     */
    private void checkEntity(HmIdClassPair entity, boolean getRels) 
    throws SQLException, DataAccessException {
        ResultSet rs = null;
        try {
            int filteredCount = 0;
            // get the count of rels that are valid for the 
            // filtered rel types of the request.  Fetch them
            // one by one, in case there are valid relationships
            // in a separate SUBclass of the entity
            Set relPacks = this.request.getDisplayRelPackagesForEntity(entity);
            Iterator packIt = relPacks.iterator();
            while (packIt.hasNext()) {
                ReposPackage curPack = (ReposPackage) packIt.next();
                // Runs one count query per display package.
                rs = getSqlStatement(curPack, entity, true).executeQuery();
                int curCount = 0;
                if (rs.next()) {
                    curCount = rs.getInt(1);
                }
                closeResultSet(rs);
                rs = null;
                if (curCount == 0) {
                    // no rels in this subclass, remove it from the collection
                    // so that we don't try to get the relationships for it later
                    packIt.remove();
                }
                filteredCount += curCount;
            }
            if (log.isDebugEnabled()) {
                log.debug("Level=" + this.level + ": " + entity + 
                        " has " + filteredCount + " filtered Rels");
            }
            // create and populate map of info about the entities in the graph
            // about whether or not all of the relationshps were fully
            // retrieved for the entity
            boolean listNode = (filteredCount > this.request.getListNodeThreshold());
            HmEntityInfo entInfo = new HmEntityInfo(entity, filteredCount, listNode);
            this.entityInfo.put(entInfo.getGlobalUniqueKey(), entInfo);

            if (!listNode && getRels && filteredCount > 0) {
                getRelationships(entity, relPacks);
            }
        } finally {
            closeResultSet(rs);
        }
    }
        
    private void getRelationships(HmIdClassPair entity, Set relPacks) throws DataAccessException, SQLException {
        ResultSet rs = null;
        int numDupRels = 0;
        try {
            if (log.isDebugEnabled()) {
                log.debug("Level=" + this.level + ": Getting relationships for " + entity);
            }
            Iterator relIt = relPacks.iterator();
            while (relIt.hasNext()) {
                ReposPackage curPack = (ReposPackage) relIt.next();
                // Takes the first rel type of the package to decide how column 5 is stored. Throws
                // if the package maps to no rel types.
                ReposRelationshipType rtUsedForUid = 
                    (ReposRelationshipType) this.hmConfig.getRelTypesForDisplayPackage(curPack).get(0);
                boolean rtUsesCode = rtUsedForUid.usesCodeColumnForRelType();
                // we should only need one of the valid rel types because they all should correspond to 
                // the same table/column for the rel type.  Not the pretties way to do it, but...
                rs = getSqlStatement(curPack, entity, false).executeQuery();
                // Columns follow the row query's select list: 1 rowid_object, 2 node 1 id, 3 node
                // 2 id, 4 hierarchy, 5 rel type. Values are trimmed because the ids are bound
                // padded to 14 characters.
                while (rs.next()) {
                    String relRowid = rs.getString(1).trim();
                    String relTypeValue = rs.getString(5).trim();
                    if (rtUsesCode) {
                        // the rel type column holds the rel type code; translate it to the rel type's UID
                        relTypeValue = this.hmConfig.getRelationshipTypeByCode(relTypeValue).getPrimaryKey();
                    }
                    HmIdClassPair curRel = new HmIdClassPair(relRowid, relTypeValue, false);
                    // Deduplication depends on HmIdClassPair equality. Only a rel seen for the
                    // first time queues its end entities.
                    if (!this.rels.contains(curRel)) {
                        this.rels.add(curRel);
                        addNextEntities(rs.getString(2).trim(), rs.getString(3).trim(), relTypeValue);
                    } else {
                        // there seems to be a valid rel in multiple packages for the same relationship type,
                        // such as if a SUBclass of table A has a relationship to class B, while the SUPERclass
                        // of A also has a relationship to B
                        numDupRels++;
                    }
                }
                closeResultSet(rs);
                rs = null;
            }
            if (numDupRels > 0 && log.isDebugEnabled()) {
                log.debug("Level=" + this.level + ": " + numDupRels + " relationships were already loaded.");
            }
        } finally {
            closeResultSet(rs);
        }
    }
    
    /**
     * Queues both end entities of a rel under the node classes of its rel type. The entity the rel
     * was reached from is already in entityInfo, so normally only the other end is queued.
     */
    private void addNextEntities(String entityRowid1, String entityRowid2, String relTypeRowid) throws DataAccessException {
        // may not be the most efficient way to do it, but...
        ReposRelationshipType relType = (ReposRelationshipType) this.request.getRelTypesMap().get(relTypeRowid);
        // Every rel type value read back must be among the request's rel types. If not, the
        // traversal fails with DataAccessException.
        if (relType == null) {
            throw new DataAccessException("Relationship type with rowid " + relTypeRowid + " not found in request.");
        }
        // Can improve this to not add the entity if already in map, but 
        // not in queue for another level
        HmIdClassPair entity = new HmIdClassPair(entityRowid1, relType.getBoClass1().getPrimaryKey(), true);
        if (!this.entityInfo.containsKey(entity.getGlobalUniqueKey())) {
            this.nextLevelEnt.add(entity);
        }
        entity = new HmIdClassPair(entityRowid2, relType.getBoClass2().getPrimaryKey(), true);
        if (!this.entityInfo.containsKey(entity.getGlobalUniqueKey())) {
            this.nextLevelEnt.add(entity);
        }
    }

    /**
     * An empty frontier always ends the traversal. Otherwise a hard limit stops when either depth
     * or total rels is reached, and a soft limit only when both are. For example, with depth 2 and
     * 100 rels, a soft limit at level 3 with 50 rels keeps going.
     */
    private boolean doneTraversal() {
        if (this.thisLevelEnt == null || this.thisLevelEnt.isEmpty()) {
            // no entities left to traverse (if numRels above limits and search continued
            // far enough, we will get to this point at some level)
            return true;
        }
        if (this.request.isSoftLimit()) {
            return (this.level >= this.request.getDepthLimit() && getNumRels() >= this.request.getTotalRelsLimit());
        }
        return (this.level >= this.request.getDepthLimit() || getNumRels() >= this.request.getTotalRelsLimit());
    }
    
    Set getRelationshipIds() {
        return this.rels;
    }
    
    Map getEntitiesInfo() {
        return this.entityInfo;
    }
    
    private int getNumRels() {
        return this.rels.size();
    }
    
    /**
     * Returns the cached statement for this package, shape and count/row mode, building and
     * preparing it on first use and binding this entity's values on every call.
     */
    private PreparedStatement getSqlStatement(ReposPackage displayRelMrmPackage, HmIdClassPair entity, boolean forCount) throws SQLException {
        StatementInfo[] stmts = (StatementInfo[]) this.stmtCache.get(displayRelMrmPackage);
        if (stmts == null) {
            stmts = new StatementInfo[STMT_CACHE_ARY_SIZE];
            Arrays.fill(stmts, null);
            this.stmtCache.put(displayRelMrmPackage, stmts);
        }
        
        // relTypes1 holds the filter rel types in which this entity can be node 1, and relTypes2
        // those in which it can be node 2. Which ones are non-empty decides the statement shape.
        Set relTypes1 = ReposRelationshipType.getValidRelTypes(
                this.request.getFilterRelTypes(), entity, displayRelMrmPackage, true, 
                this.request.needParents(), this.request.needChildren());
        Set relTypes2 = ReposRelationshipType.getValidRelTypes(
                this.request.getFilterRelTypes(), entity, displayRelMrmPackage, false, 
                this.request.needParents(), this.request.needChildren());
        
        
        int stmtIndex = -1;
        if (!relTypes1.isEmpty()) {
            if (!relTypes2.isEmpty()) {
                stmtIndex = PS_INDEX_BOTH;
            } else {
                stmtIndex = PS_INDEX_BO1;
            }
        } else {
            if (!relTypes2.isEmpty()) {
                stmtIndex = PS_INDEX_BO2;
            } else {
                // This should never occur.  If this is an Entity from a Rel, it has to be valid in at
                // least one of the rel types and if this is the starting Entity, it was already validated
                // as being valid.
                throw new SipRuntimeException(entity.toString() + " does not seem to be valid for any of the rel types in " + this.request);
            }
        }
        
        Set allRelTypes = new HashSet(relTypes1);
        allRelTypes.addAll(relTypes2);
    
        int offset = 0; // for statements other than "for count"
        if (!forCount) {
            offset = STMT_CACHE_ARY_SIZE / 2;
        }

        // this populates the end part of the prepared statement
        int numRelTypesInRequest = this.request.getFilterRelTypes().size();
        
        // Built SQL depends only on package, shape and mode. Per-entity values, including which
        // rel types apply, are all bind parameters, so one statement serves every entity of that
        // package and shape.
        if (stmts[stmtIndex + offset] == null) {
            // assumes that the rel types all have the same column names for the rel table.
            ReposRelationshipType firstRelType = (ReposRelationshipType) allRelTypes.iterator().next();
            String colNameBo1 = null;
            String colNameBo2 = null;
            String colRelType = null;
            String colHierarchy = null;
            String fromTable = null;
            // State management is checked only when a statement is first built, not for every
            // entity.
            if (this.request.getRecordStates() != null && this.request.getRecordStates().length > 0) {
                if (log.isDebugEnabled())
                    log.debug("Checking if state is enabled for" + firstRelType.getCode());
                // Make sure state management is enabled before allowing the state filter to be used.
                firstRelType.assertStateManagementEnabled(this.connData);
            }
            
            if (firstRelType.isForeignKeyRel()) {
                colNameBo1 = firstRelType.getNodeColumnFromDisplayPkg(1);
                colNameBo2 = firstRelType.getNodeColumnFromDisplayPkg(2);
                colRelType = firstRelType.getHmClassColumnNameFromDisplayPkg();
                colHierarchy = firstRelType.getHierarchyColumnFromDisplayPkg();
                fromTable = displayRelMrmPackage.getPhysicalName();
            } else {
                colNameBo1 = firstRelType.getNodeColumnFromRelTable(1);
                colNameBo2 = firstRelType.getNodeColumnFromRelTable(2);
                colRelType = firstRelType.getHmClassColumnNameFromRelTable();
                colHierarchy = firstRelType.getHierarchyColumnFromRelTable();
                fromTable = displayRelMrmPackage.getParentTable().getPhysicalName();
            }
            
            StringBuffer sqlBuff = new StringBuffer();
            if (forCount) {
                sqlBuff.append("SELECT COUNT(*) FROM ");
            } else {
                sqlBuff.append("SELECT rowid_object, ").append(colNameBo1).append(", ").append(colNameBo2)
                        .append(", ").append(colHierarchy).append(", ").append(colRelType).append(" FROM ");
            }

            // Always has one placeholder per rel type in the request, whether or not it applies to
            // this entity. For example, 3 rel types give "in (?, ?, ?)". fillParams fills the
            // unused slots.
            String relTypesFilter = " and " + colRelType + " in (?" + StringUtils.repeat(", ?", numRelTypesInRequest - 1) + ")";
            
            // The entity filter criteria are per base object class, so we may need to add it once or
            // twice depending if the node is specified once or twice
            List<Parameter> entityFilterCriteriaParameters1 = new ArrayList<Parameter>();
            List<Parameter> entityFilterCriteriaParameters2 = new ArrayList<Parameter>();

            // The first section is common to all of the cases: SQL up to and including "FROM"
            // The next section is specific depending on the cases:
            // case 1-both: SQL like "SELECT [...] FROM ( SELECT [...] FROM [...] WHERE (bo_1_col = ?" + rel_type_code_filter + ") <state filter>
            //     UNION SELECT [...] FROM [...] WHERE (bo_2_col = ?" + rel_type_code_filter + ") <state filter>)"
            // case 2-valid in bo_1_col only: SQL like "SELECT [...] FROM [...] WHERE bo_1_col = ?" + rel_type_code_filter + " <state filter>"
            // case 3-valid in bo_2_col only: SQL like "SELECT [...] FROM [...] WHERE bo_2_col = ?" + rel_type_code_filter + " <state filter>"
            switch (stmtIndex) {
                // For the count version, the UNION of ROWIDs removes duplicates, so a rel that
                // matches on both node columns is counted once.
                case PS_INDEX_BOTH:
                    sqlBuff.append("(");
                    if (forCount) {
                        sqlBuff.append(" SELECT ROWID AS r_rowid FROM ");
                    } else {
                        sqlBuff.append(" SELECT rowid_object, ").append(colNameBo1).append(", ").append(colNameBo2)
                                .append(", ").append(colHierarchy).append(", ").append(colRelType).append(" FROM ");
                    }
                    sqlBuff.append(fromTable);
                    sqlBuff.append(" WHERE (").append(colNameBo1)
                        .append(" = ? ").append(relTypesFilter).append(") ");
                    // Order matters for binding. The entity id and rel type placeholders come
                    // first, then the entity filter parameters. The hierarchy, date and hub state
                    // filters in between are literals, so they do not shift the parameter numbers.
                    addFiltersToSql(sqlBuff, colHierarchy, firstRelType.usesCodeColumnForHierarchy());
                    addFilterOnNodeHubState(sqlBuff, colNameBo1, colNameBo2, firstRelType, fromTable);
                    // Both node clauses of the first UNION half add to list 1 and both of the
                    // second half add to list 2, matching the order in which getPreparedStatement
                    // binds them.
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo1, firstRelType.getBoClass1(), firstRelType, entityFilterCriteriaParameters1);
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo2, firstRelType.getBoClass2(), firstRelType, entityFilterCriteriaParameters1);
                    sqlBuff.append(" UNION");
                    if (forCount) {
                        sqlBuff.append(" SELECT ROWID AS r_rowid FROM ");
                    } else {
                        sqlBuff.append(" SELECT rowid_object, ").append(colNameBo1).append(", ").append(colNameBo2)
                                .append(", ").append(colHierarchy).append(", ").append(colRelType).append(" FROM ");
                    }
                    sqlBuff.append(fromTable);
                    sqlBuff.append(" WHERE (").append(colNameBo2)
                        .append(" = ? ").append(relTypesFilter).append(") ");
                    addFiltersToSql(sqlBuff, colHierarchy, firstRelType.usesCodeColumnForHierarchy());
                    addFilterOnNodeHubState(sqlBuff, colNameBo1, colNameBo2, firstRelType, fromTable);
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo1, firstRelType.getBoClass1(), firstRelType, entityFilterCriteriaParameters2);
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo2, firstRelType.getBoClass2(), firstRelType, entityFilterCriteriaParameters2);
                    sqlBuff.append(")");
                    // in this case, bound variables need to be set twice, once for each of the UNION
                    break;
                case PS_INDEX_BO1:
                    sqlBuff.append(fromTable);
                    sqlBuff.append(" WHERE ");
                    sqlBuff.append(colNameBo1).append(" = ? ")
                        .append(relTypesFilter);
                    addFiltersToSql(sqlBuff, colHierarchy, firstRelType.usesCodeColumnForHierarchy());
                    addFilterOnNodeHubState(sqlBuff, colNameBo1, colNameBo2, firstRelType, fromTable);
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo1, firstRelType.getBoClass1(), firstRelType, entityFilterCriteriaParameters1);
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo2, firstRelType.getBoClass2(), firstRelType, entityFilterCriteriaParameters1);
                    break;
                case PS_INDEX_BO2:
                    sqlBuff.append(fromTable);
                    sqlBuff.append(" WHERE ");
                    sqlBuff.append(colNameBo2).append(" = ? ")
                        .append(relTypesFilter);
                    addFiltersToSql(sqlBuff, colHierarchy, firstRelType.usesCodeColumnForHierarchy());
                    addFilterOnNodeHubState(sqlBuff, colNameBo1, colNameBo2, firstRelType, fromTable);
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo1, firstRelType.getBoClass1(), firstRelType, entityFilterCriteriaParameters2);
                    addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, colNameBo2, firstRelType.getBoClass2(), firstRelType, entityFilterCriteriaParameters2);
                    break;
                default:
                    throw new SipRuntimeException("Invalid value of statement index: " + stmtIndex);
            }
            String sqlString = sqlBuff.toString();
            PreparedStatement prepStmt = this.connection.prepareStatement(sqlString);
            stmts[stmtIndex + offset] = new StatementInfo(sqlString, prepStmt, stmtIndex, entityFilterCriteriaParameters1, entityFilterCriteriaParameters2);
        }
        StatementInfo stmtInfo = stmts[stmtIndex + offset];
        // Entity ids are bound right-padded to 14 characters. For example, "1234" is bound as
        // "1234" followed by 10 spaces.
        String paddedId = StringUtils.rightPad(entity.getRowidObject(), StringUtil.ROWID_LENGTH);
        if (log.isDebugEnabled()) {
            if (forCount) {
                log.debug("Getting rel record count using: " + stmtInfo.getSqlString() + ", Entity Id=" + 
                    paddedId + ", Rel Types 1=" + relTypes1.toString() + ", Rel Types 2=" + 
                    relTypes2.toString());
            } else {
                log.debug("Getting rel records using: " + stmtInfo.getSqlString() + ", Entity Id=" + 
                        paddedId + ", Rel Types 1=" + relTypes1.toString() + ", Rel Types 2=" + 
                        relTypes2.toString());
            }
        }
        PreparedStatement ps = stmtInfo.
            getPreparedStatement(paddedId, relTypes1, relTypes2, numRelTypesInRequest);
        return ps;
    }

    private void addEntityFilterCriteriaSqlClause(StringBuffer sqlBuff, String fromTable, String colNameBo, ReposBoClass boClass, ReposRelationshipType firstRelType, List<Parameter> entityFilterCriteriaParameters) {
        try {
            String entityFilterCriteriaSqlClause = getEntityFilterCriteriaSqlClause(fromTable+"."+colNameBo, boClass, this.connData, entityFilterCriteriaParameters);
            if (entityFilterCriteriaSqlClause != null) {
                sqlBuff.append(" AND (");
                sqlBuff.append(entityFilterCriteriaSqlClause);
                sqlBuff.append(")");
            }
        } catch (ReposException re) {
            throw SipRuntimeException.createNotExternalized("Unable to create filter criteria", "", re);
        }
    }

    /**
     * Returns null when the request has no entity filters. Otherwise uses the first filter whose
     * object name equals the base object class code. Any parameters the clause needs are appended
     * to entityFilterCriteriaParameters in placeholder order.
     */
    private String getEntityFilterCriteriaSqlClause(String colNameBo, ReposBoClass boClass, com.torsanor.cmx.server.datalayer.ConnectionData connectionData, List<Parameter> entityFilterCriteriaParameters) throws ReposException {
        if (this.request.getEntityFilterCriteriaMap() == null || this.request.getEntityFilterCriteriaMap().isEmpty()) {
            return null;
        }

        Iterator filterIt = this.request.getEntityFilterCriteriaMap().keySet().iterator();

        while (filterIt.hasNext()) {
            Object filterKey = filterIt.next();
            EntityFilterCriteria entFilter = (EntityFilterCriteria) filterKey;

            String filterEntityName = QuanotroObjectType.getQuanotroObjectName(entFilter.getEntityTypeUid());
            String boClassCode = boClass.getCode();

            // If the base object for the rel type matches the base object for the filter, use the
            // associated FilterCriteriaWrapper to create the query
            if (filterEntityName.equals(boClassCode)) {
                FilterCriteriaWrapper fcWrapper = this.request.getEntityFilterCriteriaMap().get(filterKey);
                return fcWrapper.createInnerQuery(colNameBo, entityFilterCriteriaParameters);
            }
        }

        return null;
    }

    /**
     * Adds the hub state filter only when record states are requested, after checking that both
     * node classes have state management enabled. Otherwise it adds nothing.
     */
    private void addFilterOnNodeHubState(StringBuffer sqlBuff, String colNameBo1, String colNameBo2, ReposRelationshipType firstRelType, String fromTable) {
        ReposPackage nodeType1Pkg = firstRelType.getBoClass1().getSuperPackageForDisplay();
        ReposPackage nodeType2Pkg = firstRelType.getBoClass2().getSuperPackageForDisplay();
        
        log.debug(" Getting the package for node type 1:" + nodeType1Pkg.getPhysicalName() );
        log.debug(" Getting the package for node type 2:" + nodeType2Pkg.getPhysicalName());
        if (this.request.getRecordStates() != null && this.request.getRecordStates().length > 0) {
            if (log.isDebugEnabled())
                log.debug("Checking if state is enabled for" + firstRelType.getBoClass1().getCode());
            // Make sure state management is enabled on node type 1 before allowing the state filter to be used.
            firstRelType.getBoClass1().assertStateManagementEnabled(this.connData);
            if (log.isDebugEnabled())
                log.debug("Checking if state is enabled for" + firstRelType.getBoClass2().getCode());
            // Make sure state management is enabled on node type 2 before allowing the state filter to be used.
            firstRelType.getBoClass2().assertStateManagementEnabled(this.connData);
            addHubStateToSql(sqlBuff, nodeType1Pkg, nodeType2Pkg, colNameBo1, colNameBo2, fromTable);
        }
    }

    // Modifies sql passed in
    private void addFiltersToSql(StringBuffer sql, String hierarchyColName, boolean useHierCode) {
        SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(this.connData.getDatabaseType());
        if (this.request.isFilterHierarchies()) {
            sql.append(" and ").append(hierarchyColName).append(" in ('");
            if (useHierCode) {
                // escapeSql doubles single quotes, so a value O'Brien becomes O''Brien inside the
                // literal.
                sql.append(StringUtils.join(quoteSqlLiterals(this.request.getFilterHierarchyCodes(helper)), "' , '") + "')");
            } else {
                sql.append(StringUtils.join(quoteSqlLiterals(this.request.getFilterHierarchyIds()), "' , '") + "')");
            }
        }
        
        // Both ends are inclusive, so a rel that starts or ends today is kept.
        if (this.request.isFilterCurrentDate()) {
           sql.append(" and rel_start_date <= ");
           sql.append(helper.getTodayRepresentation(DataType.TIMESTAMP));
           sql.append("  and rel_end_date >= ");
           sql.append(helper.getTodayRepresentation(DataType.TIMESTAMP));
        }
    }
    
    // Escapes each value for use inside a quoted SQL string literal
    private static List quoteSqlLiterals(Object values) {
        Iterator valueIt;
        if (values == null) {
            valueIt = new ArrayList().iterator();
        } else if (values instanceof Object[]) {
            valueIt = Arrays.asList((Object[]) values).iterator();
        } else if (values instanceof java.util.Collection) {
            valueIt = ((java.util.Collection) values).iterator();
        } else {
            valueIt = (Iterator) values;
        }
        List quoted = new ArrayList();
        while (valueIt.hasNext()) {
            Object value = valueIt.next();
            quoted.add(value == null ? null : StringEscapeUtils.escapeSql(value.toString()));
        }
        return quoted;
    }

    /**
     * The same state list filters the rel row and, through EXISTS, the rows of both node tables.
     * For example, states {0, 1} add "HUB_STATE_IND in ( 0,1) " plus two matching EXISTS clauses.
     */
    private void addHubStateToSql(StringBuffer sql, ReposPackage nodeType1Pkg, ReposPackage nodeType2Pkg, String colNameBo1, String colNameBo2, String fromTable) {
        if (this.request.getRecordStates() != null && this.request.getRecordStates().length > 0) {
            int[] hubStates = this.request.getRecordStates();
            StringBuffer hubStateStrBuf = new StringBuffer();
            // States are ints, so they are joined without quoting.
            for (int i = 0; i < hubStates.length; i++) {
                if (i != 0 ) {
                    hubStateStrBuf.append(",");
                }
                hubStateStrBuf.append(hubStates[i]);
            }
            sql.append(" and HUB_STATE_IND in ( ");
            sql.append(hubStateStrBuf);
            sql.append(") ");

            sql.append(" AND EXISTS (select * from ").append(nodeType1Pkg.getParentTable().getPhysicalName());
            sql.append(" where rowid_object = ").append(fromTable+"."+colNameBo1);
            sql.append(" and ").append(nodeType1Pkg.getParentTable().getPhysicalName());
            sql.append(".HUB_STATE_IND in (").append(hubStateStrBuf).append(")");
            sql.append(")");

            sql.append(" AND EXISTS (select * from ").append(nodeType2Pkg.getParentTable().getPhysicalName());
            sql.append(" where rowid_object = ").append(fromTable+"."+colNameBo2);
            sql.append(" and ").append(nodeType2Pkg.getParentTable().getPhysicalName());
            sql.append(".HUB_STATE_IND in (").append(hubStateStrBuf).append(")");
            sql.append(")");;
        }
    }


    /**
     * One prepared statement with its SQL, its shape and the entity filter parameters gathered
     * while its SQL was built. paramNumber is shared mutable state, so a StatementInfo must not be
     * bound from two places at once.
     */
    private static class StatementInfo {
        private String sql = null;
        private PreparedStatement prepStmt = null;
        private int stmtIndex = -1;
        private int paramNumber = 1;
        private List<Parameter> entityFilterCriteriaParameters1;
        private List<Parameter> entityFilterCriteriaParameters2;

        StatementInfo(String sqlString, PreparedStatement preparedStatement, int statementIndex, List<Parameter> entityFilterCriteriaParameters1, List<Parameter> entityFilterCriteriaParameters2) {
            this.sql = sqlString;
            this.prepStmt = preparedStatement;
            this.stmtIndex = statementIndex;
            this.entityFilterCriteriaParameters1 = entityFilterCriteriaParameters1;
            this.entityFilterCriteriaParameters2 = entityFilterCriteriaParameters2;
        }

        // binds the parameters for the given entity and rel types before returning the statement
        PreparedStatement getPreparedStatement(String entityId, Set relTypes1, Set relTypes2, int totalRelTypes)
                throws SQLException {
            // Numbering restarts on every call because the same statement is rebound for each
            // entity.
            this.paramNumber = 1;
            switch (this.stmtIndex) {
                case PS_INDEX_BO1:
                    fillParams(entityId, relTypes1, totalRelTypes, this.entityFilterCriteriaParameters1);
                    break;
                case PS_INDEX_BO2:
                    fillParams(entityId, relTypes2, totalRelTypes, this.entityFilterCriteriaParameters2);
                    break;
                case PS_INDEX_BOTH:
                    // The UNION shape has two copies of every placeholder group, so the first half
                    // is bound with relTypes1 and the second half with relTypes2.
                    fillParams(entityId, relTypes1, totalRelTypes, this.entityFilterCriteriaParameters1);
                    fillParams(entityId, relTypes2, totalRelTypes, this.entityFilterCriteriaParameters2);
                    break;
            }
            return this.prepStmt;
        }

        /**
         * Binds values in list order, starting at the current paramNumber.
         */
        private void bindParameters(List<Parameter> parameters) throws SQLException {
            if (parameters != null) {
                for (int i=0; i< parameters.size(); i++) {
                    Parameter param = parameters.get(i);
                    Object value = param.getValue();
                    if (value instanceof BigDecimal) {
                        this.prepStmt.setBigDecimal(this.paramNumber, param.getBigDecimalValue());
                    }else if (value instanceof BigInteger) {
                        this.prepStmt.setBigDecimal(this.paramNumber, new BigDecimal(param.getBigIntegerValue()));
                    }else if (value instanceof Boolean) {
                        this.prepStmt.setBoolean(this.paramNumber, param.getBooleanValue());
                    }else if (value instanceof Date) {
                        // Dates are bound as java.sql.Date built from their millisecond value.
                        this.prepStmt.setDate(this.paramNumber, new java.sql.Date(param.getDateValue().getTime()));
                    }else {
                        this.prepStmt.setString(this.paramNumber, param.getStringValue());
                    }
                    this.paramNumber++;
                }
            }
        }


        /**
         * Binds one placeholder group in SQL order: the entity id, then totalRelTypes rel type
         * slots, then the entity filter parameters.
         */
        private void fillParams(String entityId, Set relTypes, int totalRelTypes, List<Parameter> entityFilterCriteriaParameters) throws SQLException {
            this.prepStmt.setString(this.paramNumber, entityId);
            this.paramNumber++;
            Iterator rtIt = relTypes.iterator();
            while (rtIt.hasNext()) {
                ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();
                // Binds the code or the padded UID depending on what the rel table's rel type
                // column holds, matching the translation done when reading rows back.
                if (relType.usesCodeColumnForRelType()) {
                    this.prepStmt.setString(this.paramNumber, relType.getCode());
                } else {
                    this.prepStmt.setString(this.paramNumber, StringUtils.rightPad(relType.getPrimaryKey(), StringUtil.ROWID_LENGTH));
                }
                this.paramNumber++;
            }
            // Fills the slots this entity does not use. For example, with 4 rel types in the
            // request and 1 valid here, 3 slots get blanks.
            for (int counter = 0; counter < (totalRelTypes - relTypes.size()); counter++) {
                this.prepStmt.setString(this.paramNumber, "              "); // pad out with invalid UID so that no rows returned
                this.paramNumber++;
            }
            bindParameters(entityFilterCriteriaParameters);
        }

        PreparedStatement getPreparedStatement() {
            return this.prepStmt;
        }
        
        String getSqlString() {
            return this.sql;
        }
    }
}
