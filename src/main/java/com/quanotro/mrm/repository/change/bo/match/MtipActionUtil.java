/*
 * Creates, refreshes and deletes generated packages for a base object: one root package named
 * after the object plus "_MTIP", and one package for each match path component that has match
 * columns. Each package is built on a query that is placed in the "!!MRMQueryGroup" query group.
 * When a package already exists, only its query SQL is replaced. The applyToDatabase flag decides
 * whether changes are committed through a DataAccessManager or kept only on the in-memory
 * repository objects. After root or component updates, rows in the object's matching tables are
 * removed and the object's strip is flagged incomplete.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.mrmpackage.PackageUtil;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.MtipUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

/**
 * Util class for mtips.
 * This Util contains methods for updating:
 *   the root mtip
 *   details mtip 
 */

public class MtipActionUtil {

    /**
     * The root package is found by name. If it is missing, its query is created first, because
     * createPackage takes that query. The package then gets a view name, a ROWID_OBJECT key and
     * hidden system settings. Validation indicators are then copied onto package columns from
     * non-system base object columns, matched by parent column id.
     */
    public static void updateRootMtip(ExecutionContext cntx, MrmBaseObject mrmBO, boolean applyToDatabase)
        throws ReposException, DataAccessException, MrmIntrospectionException {
        MrmRepository repository = cntx.getRepository();
        String boName = mrmBO.getName();
        // For example, a base object named CUSTOMER gives CUSTOMER_MTIP. deleteRootMtip builds the
        // same name, so the two must stay in step.
        String mtipName = boName + "_MTIP";
        MrmPackage mtip = repository.findPackageByName(mtipName);
        
        // The SQL is built before the branch because both the create path and the update path use
        // it.
        String sql = MtipUtil.getRootMtipSql(repository, mrmBO);

        if (mtip == null) { //mtip does not exist yet, create a new one
            MrmQueryGroup qryGroup = findSystemGroup(cntx, applyToDatabase);
            MrmQuery query = QueryUtil.createQuery(cntx,
                                                   "Query for MTIP of " + mrmBO.getDisplayName(),
                                                   qryGroup.getQueryGroup().getGroupName(),
                                                   "",
                                                   sql,
                                                   boName,
                                                   true,
                                                   applyToDatabase);
            mtip = PackageUtil.createPackage(cntx, mtipName, "MTIP of " + mrmBO.getDisplayName(), null, query, false, applyToDatabase);
            cntx.addNewViewName(mtip.getName());
            setPrimaryKey(mtip, cntx);
            adjustPackageSettings(cntx, mtip, applyToDatabase);
        } else { //mtip already exists, query only needs to be updated
            // An existing package keeps its key and settings; only the SQL of its query is
            // rewritten.
            MrmQuery mtipQuery = repository.findQueryById(mtip.getQueryId());
            updateQuerySql(cntx, mtipQuery, sql);
        }
        
        //copy validation indicators from BaseObject columns to Package columns
        List packageCols = mtip.getColumns();
        Iterator iter = packageCols.iterator();
        while (iter.hasNext()) {
            MrmColumn mtipAttr = (MrmColumn) iter.next();
            // Package columns whose parent column is not found on the base object are left
            // unchanged.
            MrmColumn bOAttr = mrmBO.findColumnById(mtipAttr.getParentColumnId());
            if (bOAttr != null) {
                if (!bOAttr.isSystemColumn(mrmBO)) {
                    mtipAttr.getColumn().setValidationIndicator(bOAttr.getColumn().getValidationIndicator());
                    // This checks the context's own flag rather than the applyToDatabase
                    // parameter.
                    if (cntx.isApplyToDatabase())
                        cntx.getDam().commit(mtipAttr.getColumn());
                }
            }
        }
        // Matching data built with the old SQL is removed only when changes are applied.
        if (applyToDatabase)
            truncateStripTable(mrmBO, cntx.getConnectionData());
    }
    
    /**
     * Sets the query's "sql" property through the introspector. When the context applies changes,
     * it replaces the stored SQL rows: all rows for the query are bulk-deleted and then each
     * current SQL object is committed again. The same property is finally passed to the query's
     * packages, whether or not changes are applied.
     */
    private static void updateQuerySql(ExecutionContext cntx, MrmQuery mrmQuery, String sql)
        throws MrmIntrospectionException, DataAccessException, ReposException {
        DataAccessManager dam = cntx.getDam();
        MrmRepository repos = cntx.getRepository();

        QueryDataObjectProxy qryDO =
            (QueryDataObjectProxy) MrmRepository.getDataObject(mrmQuery);
        
        Property[] props = new Property[1];
        props[0] = new Property("sql", sql);

        MrmIntrospector.setProperties("Query", qryDO, props, repos);
        
        if (cntx.isApplyToDatabase()) {
            // bulk delete query sql data objects
            ReposQuerySqlBulkDelete querySqlBulkDelete =
                (ReposQuerySqlBulkDelete) dam.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);
            // The delete criteria hold only this query's row id, so rows of other queries are
            // untouched.
            querySqlBulkDelete.setQueryCriteria(new QueryCriteriaQueryRowId(new String[] { mrmQuery.getQuery().getRowId() }));

            // Deleting before the loop below keeps old SQL rows from remaining next to the new
            // ones.
            dam.commitBulkProcess(querySqlBulkDelete);
            // save the new query sql data objects (more than 1 in some custom cases)
            for (Iterator iter = mrmQuery.getQuerySql().iterator(); iter.hasNext();) {
                ReposQuerySqlDataObject querySqlDO = (ReposQuerySqlDataObject) iter.next();
                if (mrmQuery.isCustom() && querySqlDO.getSqlDetail().startsWith("/*--"))
                    continue;
                
                // Each SQL row is pointed at the query's row id before it is committed.
                querySqlDO.setRowId(mrmQuery.getRowid());
                dam.commit(querySqlDO);
            }
        }
        QueryUtil.updatePackages(cntx, mrmQuery, props);
    }
    
    /**
     * Handles one match path component, whose package is named after the component. The match
     * columns that reference the component are counted. With none, the component's package
     * reference is cleared and any package and its query are deleted. Otherwise the package is
     * created and linked to the component, or its query SQL is updated.
     */
    public static void updateMtip(ExecutionContext cntx, MrmBaseObject mrmBO, MrmMatchPathComponent mpc, boolean applyToDatabase)
        throws ReposException, DataAccessException, MrmIntrospectionException {
        MrmRepository repository = cntx.getRepository();
        AbstractConnectionData cData = cntx.getConnectionData();
        // This is a fresh manager built from the connection data, not the context's own manager.
        DataAccessManager dam = new DataAccessManager(cData);

        int materializedColumn = getMatchColumnCount(mrmBO, mpc.getId());

        MrmPackage mtip = repository.findPackageByName(mpc.getName());

        String sql = MtipUtil.getMtipSql(repository, mrmBO, mpc);

        if (materializedColumn == 0) { //no match columns -> no need for mtip
            // The component is committed only when its reference actually changes from set to
            // null.
            if (mpc.getMatchPathComponent().getMtipRowId() != null) {
                mpc.getMatchPathComponent().setMtipRowId(null);
                if (applyToDatabase)
                    dam.commit(mpc.getMatchPathComponent());
            }
            if (mtip != null) { //mtip already exists
                // The query is found through the package before the package is deleted, and is
                // then deleted after it.
                MrmQuery mtipQuery = repository.findQueryById(mtip.getQueryId());
                mpc.getMatchPathComponent().setMtipRowId(null);
                ChangeUtil.deletePackage(cntx, mtip, applyToDatabase);
                QueryUtil.deleteQuery(cntx, mtipQuery, applyToDatabase);
            }
        } else { //match columns exist
            if (mtip == null) { //mtip does not exist yet, create a new one
                MrmQueryGroup qryGroup = findSystemGroup(cntx, applyToDatabase);
                MrmQuery query = QueryUtil.createQuery(cntx, "Query for " + mpc.getName(),
                        qryGroup.getQueryGroup().getGroupName(), "", sql, mrmBO.getName(), true, applyToDatabase);
                mtip = PackageUtil.createPackage(cntx, mpc.getName(), mpc.getDisplayName(), null, query, false, applyToDatabase);
                cntx.addNewViewName(mtip.getName());
                setPrimaryKey(mtip, cntx);
                adjustPackageSettings(cntx, mtip, applyToDatabase);
                // The component keeps the package table's primary key. deleteMtips uses this value
                // later with findPackageById.
                mpc.getMatchPathComponent().setMtipRowId(mtip.getTable().getPrimaryKey());
                if (applyToDatabase)
                    dam.commit(mpc.getMatchPathComponent());
            } else { //mtip already exists, query only needs to be updated
                MrmQuery mtipQuery = repository.findQueryById(mtip.getQueryId());
                updateQuerySql(cntx, mtipQuery, sql);
            }
        }
    }
    
    /**
     * Uses the same "_MTIP" naming as updateRootMtip. It does nothing when no such package exists.
     */
    public static void deleteRootMtip(ExecutionContext cntx, MrmBaseObject mrmBO, boolean applyToDatabase)
        throws DataAccessException {
        MrmRepository repository = cntx.getRepository();
        String boName = mrmBO.getName();
        String mtipName = boName + "_MTIP";
        MrmPackage mtip = repository.findPackageByName(mtipName);
        if (mtip != null) {
            MrmQuery mtipQueryObj = repository.findQueryById(mtip.getQueryId());
            ChangeUtil.deletePackage(cntx, mtip, applyToDatabase);
            QueryUtil.deleteQuery(cntx, mtipQueryObj, applyToDatabase);
        }
    }
    
    /**
     * Goes through every match path component of the object. Components with no package reference,
     * or whose referenced package is not found, are skipped. Component references are not cleared
     * here.
     */
    public static void deleteMtips(ExecutionContext cntx, MrmBaseObject mrmBO, boolean applyToDatabase)
        throws DataAccessException {
        MrmRepository repository = cntx.getRepository();
        List mpcList = mrmBO.getMatchPathComponents();
        for (int i=0; i<mpcList.size(); i++) {
            MrmMatchPathComponent mpc = (MrmMatchPathComponent) mpcList.get(i);
            String mtipPkgId = mpc.getMatchPathComponent().getMtipRowId();
            if (mtipPkgId != null) {
                MrmPackage mtip = repository.findPackageById(mtipPkgId);
                if (mtip != null) {
                    MrmQuery mtipQueryObj = repository.findQueryById(mtip.getQueryId());
                    ChangeUtil.deletePackage(cntx, mtip, applyToDatabase);
                    QueryUtil.deleteQuery(cntx, mtipQueryObj, applyToDatabase);
                }
            }
        }
    }
    
    /**
     * Returns the system query group, creating it if it is missing. After creation the group is
     * looked up by name again, since the result of createQueryGroup is not used.
     */
    private static MrmQueryGroup findSystemGroup(ExecutionContext cntx, boolean applyToDatabase)
        throws DataAccessException {
        MrmQueryGroup qryGroup = cntx.getRepository().findQueryGroupByName("!!MRMQueryGroup");
        if (qryGroup != null) return qryGroup;
        
        QueryUtil.createQueryGroup(cntx, "!!MRMQueryGroup", "The System Group", applyToDatabase);
        qryGroup = cntx.getRepository().findQueryGroupByName("!!MRMQueryGroup");
        return qryGroup;
    }
    
    /**
     * Counts match columns whose path component id equals mpcId, with both trimmed. For example, a
     * mpcId of " 12 " matches a column id of "12". Columns with a null id never count.
     */
    private static int getMatchColumnCount(MrmBaseObject mrmBO, String mpcId) {
        int count = 0;
        mpcId = mpcId.trim();
        List matchCols = mrmBO.getMatchColumns();
        for (int i=0; i<matchCols.size(); i++) {
            MrmMatchColumn matchCol = (MrmMatchColumn) matchCols.get(i);
            String colMpcId = matchCol.getPathComponentId();
            if ((colMpcId != null) && (colMpcId.trim().equals(mpcId)))
                count++;
        }
        return count;
    }
    
    /**
     * Hides the package, marks it as a system and exact-match package, and sets its complete strip
     * ratio to 60. It commits through a new manager only when applying.
     */
    private static void adjustPackageSettings(ExecutionContext cntx, MrmPackage mtipPackage, boolean applyToDatabase)
        throws DataAccessException {
        ReposTableDataObject trdo = mtipPackage.getTable();
        trdo.setDisplayIndicator(BooleanUtil.I_FALSE);
        trdo.setSystemIndicator(BooleanUtil.I_TRUE);
        trdo.setExactMatchPackageIndicator(Boolean.TRUE);
        trdo.setCompleteStripRatio(60);
        if (applyToDatabase) {
            DataAccessManager dam = new DataAccessManager(cntx.getConnectionData());
            dam.commit(trdo);
        }
    }
    
    /**
     * A null mpc means every top-level component of the object. Matching tables are cleared only
     * when a child component was updated, as the helper reports; a component without children is
     * updated without clearing.
     */
    public static void updateMtipsForMPC(MrmMatchPathComponent mpc, MrmBaseObject mrmBO, ExecutionContext cntx, boolean applyToDatabase) throws Exception {
        boolean updateExecuted = updateMtipsForMPCRec(mpc, mrmBO, cntx, applyToDatabase);
        if (updateExecuted && applyToDatabase)
            truncateStripTable(mrmBO, cntx.getConnectionData());
    }
    
    /**
     * Returns true only when a child component was updated. Updating the given component alone
     * does not set it. In the null case, the results of all top-level components are combined.
     */
    private static boolean updateMtipsForMPCRec(MrmMatchPathComponent mpc, MrmBaseObject mrmBO, ExecutionContext cntx, boolean applyToDatabase)
        throws Exception {
        boolean updateExecuted = false;
        if (mpc != null) {
            // The given component is updated first. Then each entry of getAllChildComponents is
            // updated directly, without a recursive call.
            updateMtip(cntx, mrmBO, mpc, applyToDatabase);
            Iterator it = mpc.getAllChildComponents().iterator();
            while (it.hasNext()) {
                // The parameter is reused as the loop variable; after this the original component
                // is no longer referenced.
                mpc = (MrmMatchPathComponent) it.next();
                updateMtip(cntx, mrmBO, mpc, applyToDatabase);
                updateExecuted = true;
            }
        } else {
            Iterator it = mrmBO.getMatchPathComponents().iterator();
            while (it.hasNext()) {
                mpc = (MrmMatchPathComponent) it.next();
                // The recursive call comes first in the OR, so it still runs for each component
                // once updateExecuted is true.
                updateExecuted = updateMtipsForMPCRec(mpc, mrmBO, cntx, applyToDatabase) || updateExecuted;
            }
        }
        return updateExecuted;
    }
    
    /**
     * Processes each child table whose name ends with the matching-table suffix. On Oracle, a
     * TRUNCATE statement is passed to a stored procedure call; on DB2, a DELETE is run. For other
     * database types no statement runs, but the strip is still flagged incomplete. A SQLException
     * is wrapped in a ReposException.
     */
    private static void truncateStripTable(MrmBaseObject mrmBO, ConnectionData cData) throws DataAccessException, ReposException {
    	DataAccessManager dam = new DataAccessManager(cData);

        for (MrmTable tableDO : (List<MrmTable>) mrmBO.getChildTables()) {
            if (tableDO.getName().endsWith(TableType.MATCHING.getTableSuffix())) {
                Connection conn = null;

                PreparedStatement statement = null;

                try {
                    // The connection data must be a ConnectionDataDetails to provide a JDBC
                    // connection; otherwise the cast throws.
                    conn = ((ConnectionDataDetails) cData).getDatabaseConnection();
                    try {
                        if (cData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                            CallableStatement truncate = null;

                            try {
                                truncate =
                                    conn.prepareCall("{call cmxlb.execute_autonomous_sql(?, ?, ?)}");
                                truncate.setString(1, "TRUNCATE TABLE " + tableDO.getName());
                                // Out parameters 2 and 3 are registered as the call requires, but
                                // their values are not read.
                                truncate.registerOutParameter(2, Types.VARCHAR);
                                truncate.registerOutParameter(3, Types.INTEGER);
                                truncate.execute();
                            } finally {
                                DBUtil.closeQuietly(truncate);
                            }
                        } else if (cData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                            // The DB2 branch removes rows with a plain DELETE instead of TRUNCATE.
                            statement = conn.prepareStatement("DELETE FROM " + tableDO.getName());
                            statement.execute();

                        }
                    } finally {
                        // Closes the DB2 statement; in the Oracle branch statement stays null and
                        // the callable statement is closed in its own finally.
                        DBUtil.closeQuietly(statement);
                    }
                } catch (SQLException e) {
                    throw new ReposException(e, "Could not truncate matching table data.");
                }
                
                // mark the strip as incomplete
                mrmBO.getTable().setStripIncompleteInd(BooleanUtil.I_TRUE);
                // The commit runs once for each matching table, each time on the same base object
                // table row.
                dam.commit(mrmBO.getTable());
            }
        }
    }
    
    /**
     * Only acts when the package has a ROWID_OBJECT column. That column is flagged as the key and
     * a primary key constraint is created. When the context applies changes, the column, the
     * constraint and its columns are committed in that order.
     */
    private static void setPrimaryKey(MrmPackage mrmPackage, ExecutionContext cntx)
        throws DataAccessException, ReposException {
        MrmColumn mrmColumn = mrmPackage.findColumnByName("ROWID_OBJECT");
        if (mrmColumn != null) { 
            mrmColumn.getColumn().setPrimaryKeyIndicator(1);
            
            MrmPrimaryKey pk =
                CreateTable.createPrimaryKeyConstraint(cntx, mrmPackage);
            if (cntx.isApplyToDatabase()) {
                cntx.getDam().commit(mrmColumn.getColumn());
                cntx.getDam().commit(pk.getKeyConstraint());
                cntx.getDam().commit(pk.getKeyConstraintColumns());
            }
        }
    }
}
