package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmForeignKey;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Makes a new sandbox as a child of the sandbox of the request's configuration. Every
 * relationship object holding the requested relationship types is copied into a new relationship
 * table (named with the sandbox's relationship table prefix) with a staging table, the same
 * foreign keys and a relationship object of the new sandbox. A foreign key relationship type gets
 * a relationship table of its own, with the columns of its display package. The MRM packages on
 * the copied tables are made from copies of their queries, in the query group of the sandbox, and
 * the HM packages of the profile are made for the new sandbox. The rows are copied afterwards by
 * a SandboxBatchProcess, from the tables given by getTablesMap and getFKRelTypeTableMap.
 */
class SandboxCreator {

    private static final Logger log = Logger.getLogger(SandboxCreator.class);

    private static final String ROWID_OBJECT = "ROWID_OBJECT";

    private ConnectionData connData = null;
    private HmSandboxAddRequest request = null;
    private DataAccessManager dbManager = null;

    /** The new sandbox; null until its row is made. */
    private ReposHmSandbox newSandbox = null;
    private ReposQueryGroup queryGroup = null;
    private ReposSystem stagingSystem = null;

    /** Old relationship table (ReposBaseObject) to its new relationship table */
    private Map tabMap = new HashMap();
    /** Foreign key relationship type to the new relationship table made for it */
    private Map fkTabMap = new HashMap();
    /** Old MRM package to its copy in the sandbox */
    private Map packageMap = new HashMap();
    /** Rowid of the old relationship object (or FK display package) to the new relationship object */
    private Map relObjectMap = new HashMap();

    private int tableCount = 0;
    private int queryCount = 0;

    SandboxCreator(ConnectionData connData, HmSandboxAddRequest request) {
        this.connData = connData;
        this.request = request;
        this.dbManager = new DataAccessManager(connData);
    }

    Map getTablesMap() {
        return tabMap;
    }

    Map getFKRelTypeTableMap() {
        return fkTabMap;
    }

    /**
     * Makes the sandbox and everything it holds. Its status stays "Incomplete" until the batch
     * process has copied the rows.
     */
    HmSandboxAddResponse process() throws SipException {
        ReposHmConfig hmConfig = request.getHmConfig();
        if (ReposHmSandbox.doesHmSandboxNameExist(connData, request.getSandboxName())) {
            throw new ReposException("A sandbox named " + request.getSandboxName() + " already exists.");
        }
        newSandbox = ReposHmSandbox.addSandbox(connData, request.getSandboxName(), request.getSandboxDescription(),
                                               hmConfig.getSandbox());
        log.debug("Creating " + newSandbox + " for " + request);

        queryGroup = ReposQueryGroup.createQueryGroup(newSandbox.getQueryGroupName(), "Queries of sandbox " + newSandbox.getName());
        queryGroup.commit(connData);
        stagingSystem = ReposSystem.getDefaultSystem(connData);
        if (stagingSystem == null) {
            throw new ReposException("No default system found for the staging tables of sandbox " + newSandbox.getName());
        }

        // relationship objects, with their tables and packages
        List relTypes = request.getRelationshipTypes();
        for (Iterator it = relTypes.iterator(); it.hasNext(); ) {
            ReposRelationshipType relType = (ReposRelationshipType) it.next();
            ReposRelationshipObject newRelObject = relType.isForeignKeyRel() ? copyFkRelType(relType) : copyRelObject(relType);
            for (Iterator hierIt = hmConfig.getHierarchies(relType).iterator(); hierIt.hasNext(); ) {
                ReposHmRelationshipDataObject usage =
                    (ReposHmRelationshipDataObject) dbManager.createDataObject(DataObjectType.HM_RELATIONSHIP);
                usage.setRowidRelType(relType.getPrimaryKey());
                usage.setRowidHierarchy(((ReposHierarchy) hierIt.next()).getPrimaryKey());
                usage.setRowidRelationshipObject(newRelObject.getPrimaryKey());
                usage.setCreator(connData.getConnectedUser().getName());
                dbManager.commit(usage);
            }
        }

        // HM packages of the profile: entity types keep their packages, relationship types get
        // the copied packages
        for (Iterator it = hmConfig.getBoClasses().iterator(); it.hasNext(); ) {
            createHmPackages((ReposBoClass) it.next(), false);
        }
        for (Iterator it = relTypes.iterator(); it.hasNext(); ) {
            createHmPackages((ReposRelationshipType) it.next(), true);
        }

        ServerCache.getServerCache().clear();
        return new HmSandboxAddResponse(newSandbox);
    }

    /**
     * Deletes what was made for the sandbox when its creation failed. Failures are only logged,
     * so the error that stopped the creation is the one reported.
     */
    void deletePartial() {
        if (newSandbox == null) {
            return;
        }
        try {
            SandboxDeleter deleter = new SandboxDeleter(connData,
                new HmSandboxDeleteRequest(request.getHmConfig().getProfile(), newSandbox, true));
            deleter.impactAnalysis();
            deleter.deleteObjects();
            if (deleter.getDeleteResponse().hasErrors()) {
                log.error("Errors deleting the partially created " + newSandbox + ": " + deleter.getDeleteResponse().getErrors());
            }
        } catch (Exception ex) {
            log.error("Error deleting the partially created " + newSandbox, ex);
        }
        ServerCache.getServerCache().clear();
    }

    /**
     * Copies the relationship object of a relationship type, once for all types it holds: its
     * table, foreign keys and packages.
     */
    private ReposRelationshipObject copyRelObject(ReposRelationshipType relType) throws SipException {
        ReposRelationshipObject oldRelObject = relType.getRelationshipObject();
        ReposBaseObject oldTable = oldRelObject.getTable();
        ReposRelationshipObject newRelObject = (ReposRelationshipObject) relObjectMap.get(oldRelObject.getPrimaryKey());
        if (newRelObject == null) {
            ReposBaseObject newTable = createRelTable(oldTable.getDisplayName(), oldTable.getDescription(), oldTable.getNonSystemColumns(), true);
            tabMap.put(oldTable, newTable);

            List nodeConstraints = new ArrayList();
            for (Iterator it = oldRelObject.getForeignKeys().iterator(); it.hasNext(); ) {
                nodeConstraints.add(copyConstraint(newTable, ((ReposHmForeignKey) it.next()).getKeyConstraint()));
            }
            newRelObject = createRelObject(newTable, copyConstraint(newTable, oldRelObject.getHierarchyConstraint()),
                                           copyConstraint(newTable, oldRelObject.getRelTypeConstraint()), nodeConstraints);
            relObjectMap.put(oldRelObject.getPrimaryKey(), newRelObject);
        }
        copyPackage(relType.getSuperPackageForDisplay(), oldTable, (ReposTable) tabMap.get(oldTable));
        copyPackage(relType.getSuperPackageForPut(), oldTable, (ReposTable) tabMap.get(oldTable));
        return newRelObject;
    }

    /**
     * A foreign key relationship type has no relationship table; its relationships are read
     * through its display package. The new relationship table takes the columns of that package,
     * and the relationship object of the sandbox keeps hierarchy and type rowids in it.
     */
    private ReposRelationshipObject copyFkRelType(ReposRelationshipType relType) throws SipException {
        ReposPackage displayPkg = relType.getSuperPackageForDisplay();
        ReposRelationshipObject newRelObject = (ReposRelationshipObject) relObjectMap.get(displayPkg.getPrimaryKey());
        if (newRelObject != null) {
            // the display package's rows are already copied for another type
            return newRelObject;
        }
        ReposBaseObject newTable = createRelTable(relType.getDisplayName(), relType.getDescription(), displayPkg.getColumns(), false);
        fkTabMap.put(relType, newTable);

        List nodeConstraints = new ArrayList();
        ReposBoClass[] boClasses = { relType.getBoClass1(), relType.getBoClass2() };
        for (int seq = 1; seq <= 2; seq++) {
            ReposTable entityTable = boClasses[seq - 1].getNodeObject().getTable();
            nodeConstraints.add(createConstraint(newTable, relType.getNodeColumnFromDisplayPkg(seq), entityTable, ROWID_OBJECT));
        }
        newRelObject = createRelObject(newTable,
            createConstraint(newTable, relType.getHierarchyColumnFromDisplayPkg(),
                             ReposTable.getTableByName(connData, HmObjectGenerator.C_RBO_HIERARCHY), ROWID_OBJECT),
            createConstraint(newTable, relType.getHmClassColumnNameFromDisplayPkg(),
                             ReposTable.getTableByName(connData, HmObjectGenerator.C_RBO_REL_TYPE), ROWID_OBJECT),
            nodeConstraints);
        relObjectMap.put(displayPkg.getPrimaryKey(), newRelObject);

        // one package on the new table, with the display package's columns, for display and put
        SelectStatementConstruct selStmt = new SelectStatementConstruct();
        selStmt.addToFromList(new Table(newTable.getPhysicalName()));
        selStmt.addToSelectList(new SimpleColumn(newTable.getPhysicalName(), ROWID_OBJECT));
        for (Iterator it = displayPkg.getColumns().iterator(); it.hasNext(); ) {
            String colName = ((ReposColumn) it.next()).getPhysicalName();
            if (!ROWID_OBJECT.equals(colName) && newTable.getColumnByPhysicalName(colName) != null) {
                selStmt.addToSelectList(new SimpleColumn(newTable.getPhysicalName(), colName));
            }
        }
        ReposQuery query = ReposQuery.createQuery(nextQueryName(), "Query for " + newTable.getDisplayName(), queryGroup, selStmt,
                                                  connData.getDatabaseType());
        query.addTable(newTable);
        query.commit(connData);
        ReposPackage newPkg = createPackage(displayPkg, query, true);
        packageMap.put(displayPkg, newPkg);
        if (relType.getSuperPackageForPut() != null) {
            packageMap.put(relType.getSuperPackageForPut(), newPkg);
        }
        return newRelObject;
    }

    /**
     * Makes a relationship table of the sandbox with copies of the columns given, and a staging
     * table with all its columns for the batch process to load it from.
     */
    private ReposBaseObject createRelTable(String displayName, String description, List columns, boolean keepColumnSettings)
            throws SipException {
        tableCount++;
        ReposBaseObject newTable = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT,
            newSandbox.getRelTableNamePrefix() + tableCount, displayName + " (" + newSandbox.getName() + ")", connData.getDatabaseType());
        newTable.setDescription(description);
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            ReposColumn oldCol = (ReposColumn) it.next();
            if (newTable.getColumnByPhysicalName(oldCol.getPhysicalName()) != null) {
                continue;   // system column of the new table
            }
            if (keepColumnSettings) {
                ReposColumn newCol = oldCol.duplicateForTable(newTable);
                newCol.setTrustEnabled(false);
                newTable.addColumnInSequence(newCol);
            } else {
                ReposColumn newCol = newTable.addColumnToTable(oldCol.getPhysicalName(), oldCol.getDisplayName(), oldCol.getDataType(),
                                                               connData.getDatabaseType());
                newCol.getMetaData().setDataLength(oldCol.getMetaData().getDataLength());
                newCol.getMetaData().setDataPrecision(oldCol.getMetaData().getDataPrecision());
                newCol.getMetaData().setDataScale(oldCol.getMetaData().getDataScale());
                newCol.setIsNullable(true);
            }
        }
        newTable.commit(connData);

        ReposStagingTable stagingTable = (ReposStagingTable) ReposTable.createChildTable(TableType.STAGING,
            newSandbox.getStagingTableNamePrefix() + tableCount, newTable.getDisplayName(), connData.getDatabaseType(), newTable);
        stagingTable.setSourceSystem(stagingSystem);
        stagingTable.setParentTableColumns(newTable.getNonSystemColumns(), connData.getDatabaseType(), true);
        stagingTable.commit(connData);
        // the batch process fills and then deletes the staging table as the repository holds it (with its system)
        newTable.loadStagingTables(connData);
        ReposTable.loadColumnsIntoTables(new ArrayList(newTable.getStagingTables().values()), connData);
        log.debug("Created " + newTable.getPhysicalName() + " with staging table " + stagingTable.getPhysicalName());
        return newTable;
    }

    /**
     * Copies a foreign key of an old relationship table onto the same columns of the new one.
     */
    private ReposKeyConstraint copyConstraint(ReposTable newTable, ReposKeyConstraint oldConstraint) throws ReposException {
        if (oldConstraint == null) {
            return null;
        }
        ReposKeyConstraint constraint = ReposKeyConstraint.createForeignKeyConstraint(newTable, oldConstraint.getParentTable());
        List childCols = oldConstraint.getConstraintColumns();
        List parentCols = oldConstraint.getParentColumns();
        for (int index = 0; index < childCols.size(); index++) {
            constraint.addConstraintColumnInfo(newTable.getColumnByPhysicalName(((ReposColumn) childCols.get(index)).getPhysicalName()),
                                               (ReposColumn) parentCols.get(index));
        }
        constraint.commit(connData);
        return constraint;
    }

    private ReposKeyConstraint createConstraint(ReposTable newTable, String columnName, ReposTable parentTable, String parentColumnName)
            throws ReposException {
        ReposKeyConstraint constraint = ReposKeyConstraint.createForeignKeyConstraint(newTable, parentTable, columnName, parentColumnName);
        constraint.commit(connData);
        return constraint;
    }

    /**
     * Makes the relationship object of the new sandbox on the new table, with its node foreign
     * keys in node sequence.
     */
    private ReposRelationshipObject createRelObject(ReposBaseObject newTable, ReposKeyConstraint hierarchyConstraint,
                                                    ReposKeyConstraint relTypeConstraint, List nodeConstraints) throws SipException {
        ReposHmRelationshipObjectDataObject relObjDataObj =
            (ReposHmRelationshipObjectDataObject) dbManager.createDataObject(DataObjectType.HM_RELATIONSHIP_OBJECT);
        relObjDataObj.setRowidTable(newTable.getPrimaryKey());
        relObjDataObj.setRowidFkHierarchy(hierarchyConstraint == null ? null : hierarchyConstraint.getPrimaryKey());
        relObjDataObj.setRowidFkRelType(relTypeConstraint == null ? null : relTypeConstraint.getPrimaryKey());
        relObjDataObj.setFkRelIndicator(Boolean.FALSE);
        relObjDataObj.setRowidSandbox(newSandbox.getPrimaryKey());
        relObjDataObj.setCreator(connData.getConnectedUser().getName());
        ReposRelationshipObject relObject = new ReposRelationshipObject(relObjDataObj);
        for (int index = 0; index < nodeConstraints.size(); index++) {
            ReposKeyConstraint nodeConstraint = (ReposKeyConstraint) nodeConstraints.get(index);
            ReposHmRelObjectFksDataObject fkDataObj = (ReposHmRelObjectFksDataObject) dbManager.createDataObject(DataObjectType.HM_REL_OBJECT_FKS);
            fkDataObj.setSeq(new Integer(index + 1));
            fkDataObj.setRowidKeyConstraint(nodeConstraint.getPrimaryKey());
            fkDataObj.setRowidTable(nodeConstraint.getParentTable().getPrimaryKey());
            relObject.getForeignKeys().add(new ReposHmForeignKey(fkDataObj));
        }
        try {
            return (ReposRelationshipObject) relObject.commit(connData);
        } catch (RemoteException ex) {
            throw new ReposException(ex, "Could not create the relationship object on " + newTable.getPhysicalName());
        }
    }

    /**
     * Copies a package on an old relationship table: its query, with the old table replaced by
     * the new one, and the package made from it.
     */
    private void copyPackage(ReposPackage oldPkg, ReposTable oldTable, ReposTable newTable) throws ReposException {
        if (oldPkg == null || packageMap.containsKey(oldPkg)) {
            return;
        }
        ReposQuery oldQuery = ReposQuery.getQueryById(connData, oldPkg.getMetaData().getPackageQueryRowId().trim());
        String sql = Pattern.compile("\\b" + Pattern.quote(oldTable.getPhysicalName()) + "\\b", Pattern.CASE_INSENSITIVE)
            .matcher(oldQuery.getSql()).replaceAll(Matcher.quoteReplacement(newTable.getPhysicalName()));
        ReposQuery query = ReposQuery.createQuery(nextQueryName(), oldQuery.getDescription(), queryGroup, sql);
        // the primary table goes first
        List tables = new ArrayList(oldQuery.getTables());
        if (oldQuery.getPrimaryTable() != null && tables.remove(oldQuery.getPrimaryTable())) {
            tables.add(0, oldQuery.getPrimaryTable());
        }
        for (Iterator it = tables.iterator(); it.hasNext(); ) {
            ReposTable table = (ReposTable) it.next();
            query.addTable(table.getPrimaryKey().equals(oldTable.getPrimaryKey()) ? newTable : table);
        }
        query.commit(connData);
        packageMap.put(oldPkg, createPackage(oldPkg, query, oldPkg.isPutEnabled()));
    }

    private ReposPackage createPackage(ReposPackage oldPkg, ReposQuery query, boolean putEnabled) throws ReposException {
        String pkgName = newSandbox.getPackageNamePrefix() + queryCount;
        ReposPackage newPkg = ReposPackage.createPackageFromQuery(connData, oldPkg.getDisplayName() + " (" + newSandbox.getName() + ")",
                                                                  pkgName, query, putEnabled);
        newPkg.setDescription(oldPkg.getDescription());
        newPkg.setPutEnabled(putEnabled);
        newPkg.commit(connData);
        log.debug("Created package " + newPkg.getPhysicalName() + " as copy of " + oldPkg.getPhysicalName());
        return newPkg;
    }

    private String nextQueryName() {
        return newSandbox.getQueryNamePrefix() + (++queryCount);
    }

    /**
     * Makes the HM packages of the profile in the new sandbox for the HM class, with the columns
     * of its HM packages in the parent sandbox. With copiedPackages, the columns are taken from
     * the copies of the class's MRM packages; columns the copy lacks are left out.
     */
    private void createHmPackages(ReposHmClass hmClass, boolean copiedPackages) throws SipException {
        for (Iterator pkgIt = hmClass.getHmUsageTypePackages().getHmPackages().iterator(); pkgIt.hasNext(); ) {
            ReposHmPackage oldHmPkg = (ReposHmPackage) pkgIt.next();
            HmUsageTypePackages.PackageUsageType usageType = oldHmPkg.getHmPackageUsageType();
            List columns = oldHmPkg.getColumns();
            if (copiedPackages) {
                ReposPackage oldMrmPkg = HmUsageTypePackages.usesMrmPutPackage(usageType)
                    ? hmClass.getSuperPackageForPut() : hmClass.getSuperPackageForDisplay();
                ReposPackage newMrmPkg = (ReposPackage) packageMap.get(oldMrmPkg);
                if (newMrmPkg == null) {
                    continue;
                }
                columns = new ArrayList();
                for (Iterator colIt = oldHmPkg.getCorrespondingColumns(newMrmPkg).iterator(); colIt.hasNext(); ) {
                    Object col = colIt.next();
                    if (col != null) {
                        columns.add(col);
                    }
                }
            }
            if (columns.isEmpty()) {
                continue;
            }
            ReposHmPackageDataObject hmPkgDataObj = ReposHmPackage.createHmPackage(dbManager, connData, usageType, hmClass,
                                                                                 request.getHmConfig().getProfile(), newSandbox);
            ReposHmPackage.createHmPackageColumns(dbManager, connData, hmPkgDataObj, columns);
        }
    }
}
