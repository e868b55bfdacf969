package com.quanotro.sif.server;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphLinkDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.query.QueryColumnDescriptor;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.common.ResourceDataObject;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sam.common.QuanotroResources;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataBaseObject;
import com.quanotro.sif.message.metadata.MetaDataBatchGroup;
import com.quanotro.sif.message.metadata.MetaDataCleanseFunction;
import com.quanotro.sif.message.metadata.MetaDataDependentObject;
import com.quanotro.sif.message.metadata.MetaDataMapping;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchPathComponent;
import com.quanotro.sif.message.metadata.MetaDataMatchPathComponentFilter;
import com.quanotro.sif.message.metadata.MetaDataMatchRule;
import com.quanotro.sif.message.metadata.MetaDataMatchRuleSet;
import com.quanotro.sif.message.metadata.MetaDataOrs;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataParameter;
import com.quanotro.sif.message.metadata.MetaDataQuery;
import com.quanotro.sif.message.metadata.MetaDataQueryConstantColumn;
import com.quanotro.sif.message.metadata.MetaDataQueryFunctionColumn;
import com.quanotro.sif.message.metadata.MetaDataQueryGroup;
import com.quanotro.sif.message.metadata.MetaDataRelationship;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.message.metadata.MetaDataSystem;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.metadata.MetaDataWorkflowEngine;
import com.quanotro.sql.beans.SelectColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * The MetaDataFactory builds MetaData objects based on UIDs. Deals with retrieving the
 * metadata from the repository for each type of object.
 */
public class MetaDataFactory {

    // logger
    private static final Logger log = Logger.getLogger(MetaDataFactory.class);
    /**
     * The Object cast gives List<Object>, so contains can be called with any QuanotroObjectType.
     * Arrays.asList lists are fixed-size.
     */
    private static final List<Object> dependentObjectParentTypes = Arrays.asList((Object) QuanotroObjectType.BASE_OBJECT);

    /**
     * Parent kinds accepted when listing packages. createMetaDataTableList rejects a parent uid of
     * any other kind with SIP-14169, so a package list can hang off a base object, a dependent
     * object or another package.
     */
    private static final List<Object> packageParentTypes = Arrays.asList((Object) QuanotroObjectType.BASE_OBJECT,
        QuanotroObjectType.PACKAGE, QuanotroObjectType.DEPENDENT_OBJECT);

    // Remote packages should only have base objects as parents.
    private static final List<Object> remotePackageParentTypes = Arrays.asList((Object) QuanotroObjectType.BASE_OBJECT);

    public static HashMap<String, ReposTableObjectDataObject> jobItemsHash = null;

    /**
     * Maps the four table-backed object kinds to repository table types. It is used to check that
     * the repository row for a parent uid really has the kind that the uid's type prefix claims;
     * kinds missing from the map look up as null.
     */
    private static final Map<QuanotroObjectType, TableType> quanotroObjectTypeToTableType = new HashMap<QuanotroObjectType, TableType>();

    static {
        // Only these four kinds are filled in. A parent uid of any other kind, for example a
        // system, gets null here, and createMetaDataTableColumnList reports that as SIP-14188.
        quanotroObjectTypeToTableType.put(QuanotroObjectType.BASE_OBJECT, TableType.BASE_OBJECT);
        quanotroObjectTypeToTableType.put(QuanotroObjectType.DEPENDENT_OBJECT, TableType.DEPENDENT_OBJECT);
        quanotroObjectTypeToTableType.put(QuanotroObjectType.PACKAGE, TableType.PACKAGE);
        quanotroObjectTypeToTableType.put(QuanotroObjectType.REMOTE_PACKAGE, TableType.REMOTE_PACKAGE);
    }

    /**
     * Passes no access decisions, so the full builder keeps every column of the base object.
     */
    public static MetaDataBaseObject createMetaDataBaseObject(ConnectionData connectionData, String uid) {
        return createMetaDataBaseObject(connectionData, uid, null);
    }

    /**
     * Build metadata for the base object with the given uid. Requires the UID be of the
     * form Label NOTE: columns will be sorted by sequence number.
     */
    public static MetaDataBaseObject createMetaDataBaseObject(ConnectionData connectionData, String uid,
        Map<String, AuthorizationDecision> accessDecisions) {
        
        // validateUid throws SIP-14135 on a null or empty uid. Otherwise it returns the name part
        // that getQuanotroObjectName yields for a base object, and that bare name is used for the
        // lookup and wrapped back into a uid below.
        uid = validateUid(uid, QuanotroObjectType.BASE_OBJECT);

        MetaDataBaseObject metaDataBaseObject = new MetaDataBaseObject();
        // A lookup by name can return a table of any kind, so the type id is compared as well. A
        // name that belongs to a package fails with the same SIP-14137 as a name that matches
        // nothing.
        ReposTableDataObject tableDataObject = ReposFactory.getReposTableDataObject(connectionData, uid);
        // Was the base object found in the database?  If not, throw exception
        if (tableDataObject == null || tableDataObject.getType().intValue() != TableType.BASE_OBJECT.getId()) {
            throw new SipRuntimeException("SIP-14137", new String[]{"base object", uid}, null, null);
        }
        // Now build the metadata objects
        metaDataBaseObject.setUid(QuanotroObjectType.BASE_OBJECT.makeUid(uid));
        // The three indicators below count as enabled only when they hold exactly 1, so 0 or any
        // other stored value gives false.
        metaDataBaseObject.setName(tableDataObject.getTableName());
        metaDataBaseObject.setDisplayName(tableDataObject.getDisplayName());
        metaDataBaseObject.setDescription(tableDataObject.getDescription());
        metaDataBaseObject.setHistoryEnabled(tableDataObject.getHistoryIndicator().intValue() == 1);
        metaDataBaseObject.setTrustEnabled(tableDataObject.getTrustIndicator().intValue() == 1);
        metaDataBaseObject.setVisible(tableDataObject.getDisplayIndicator().intValue() == 1);
        // State management and the lookup indicator are passed through as stored, unlike the
        // indicators above, which are converted to booleans.
        metaDataBaseObject.setStateManagementEnabled(tableDataObject.getStateManagementIndicator());
        metaDataBaseObject.setParentUid(null);
        metaDataBaseObject.setLookupIndicator(tableDataObject.getLookupIndicator());
        // Columns are read by the table's name together with its row id, so the repository can
        // narrow the read to this one table row.
        List<ReposColumnDataObject> colList = ReposFactory.getTableColumns(
            connectionData, tableDataObject.getTableName(), tableDataObject.getRowId());

        // Now create the columns for the given object, skipping those the access
        // decisions deny.
        for (int i = 0; i < colList.size(); i++) {
            ReposColumnDataObject curCol = colList.get(i);
            String name = curCol.getColumnName();
            // Builds the SAM resource uid for the column from the connection's database id and the
            // table|column column uid. The keys of accessDecisions must use this same form, or no
            // decision will ever match.
            String columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), 
                QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(tableDataObject.getTableName(), name)));
            
            // There are three outcomes. With no map, or no entry for the column, the column is
            // kept. With an allowed entry it is kept. With a denied entry it is silently left out,
            // so a map that denies one of five columns yields four.
            if (accessDecisions != null && accessDecisions.containsKey(columnUid)) {
                
                AuthorizationDecision decision = accessDecisions.get(columnUid);
                
                if (decision.isAllowed()) {
                    
                    MetaDataTableColumn curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                    // Each column goes into the object's own column list at the position chosen by
                    // compareTo, so the repository's read order does not decide the output order.
                    addMetaDataToSortedList(metaDataBaseObject.getColumns(), curMetaCol);
                }
            } else {
                            
                MetaDataTableColumn curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                addMetaDataToSortedList(metaDataBaseObject.getColumns(), curMetaCol);
            }
        }
        return metaDataBaseObject;
    }

    /**
     * Passes no access decisions, so the full builder keeps every column of the dependent object.
     */
    public static MetaDataDependentObject createMetaDataDependentObject(ConnectionData connectionData, String uid) {
        return createMetaDataDependentObject(connectionData, uid, null);
    }

    /**
     * Build metadata for the dependent object with the given uid. Requires the UID be of
     * the form Label NOTE: columns will be sorted by sequence number.
     */
    public static MetaDataDependentObject createMetaDataDependentObject(ConnectionData connectionData, String uid, Map accessDecisions) {
        
        // Same uid handling as for base objects, but under the dependent-object type. The later
        // type-id check rejects a row of any other kind.
        uid = validateUid(uid, QuanotroObjectType.DEPENDENT_OBJECT);

        MetaDataDependentObject metaDataDependentObject = new MetaDataDependentObject();
        // A missing row and a row of another table type are both reported as SIP-14137 with
        // "dependent object" and the bare uid as arguments.
        ReposTableDataObject tableDataObject = ReposFactory.getReposTableDataObject(connectionData, uid);
        // Was the dependent object found in the database?  If not, throw exception
        if (tableDataObject == null || tableDataObject.getType().intValue() != TableType.DEPENDENT_OBJECT.getId()) {
            throw new SipRuntimeException("SIP-14137", new String[]{"dependent object", uid}, null, null);
        }
        // Now build the metadata objects
        metaDataDependentObject.setUid(QuanotroObjectType.DEPENDENT_OBJECT.makeUid(uid));
        metaDataDependentObject.setName(tableDataObject.getTableName());
        metaDataDependentObject.setDisplayName(tableDataObject.getDisplayName());
        metaDataDependentObject.setDescription(tableDataObject.getDescription());
        metaDataDependentObject.setVisible(tableDataObject.getDisplayIndicator().intValue() == 1);
        // A dependent object whose row has no parent row id gets a null parent uid. Otherwise
        // getTableUid turns the parent row id into a typed uid, or null if that row no longer
        // exists.
        if (tableDataObject.getParentRowId() != null) {
            metaDataDependentObject.setParentUid(getTableUid(connectionData, tableDataObject.getParentRowId()));
        } else {
            metaDataDependentObject.setParentUid(null);
        }
        // Column filtering below uses the same SAM resource uid form and the same three-way access
        // rule as the base object builder.
        List colList = ReposFactory.getTableColumns(connectionData,
            tableDataObject.getTableName(), tableDataObject.getRowId());

        // Now create the columns for the given object, skipping those the access
        // decisions deny.
        for (int i = 0; i < colList.size(); i++) {
            ReposColumnDataObject curCol = (ReposColumnDataObject) colList.get(i);
            String name = curCol.getColumnName();
            String columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), 
                QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(tableDataObject.getTableName(), name)));
            
            if (accessDecisions != null && accessDecisions.containsKey(columnUid)) {
                
                AuthorizationDecision decision = (AuthorizationDecision) accessDecisions.get(columnUid);
                
                if (decision.isAllowed()) {
                    
                    MetaDataTableColumn curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                    addMetaDataToSortedList(metaDataDependentObject.getColumns(), curMetaCol);
                }
            } else {
                MetaDataTableColumn curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                addMetaDataToSortedList(metaDataDependentObject.getColumns(), curMetaCol);
            }
        }
        return metaDataDependentObject;
    }

    /**
     * Build list of all base objects in the database. NOTE: this does NOT include any
     * dependent objects in any of the base objects.
     */
    public static ArrayList createMetaDataBaseObjectList(ConnectionData connectionData) {
        // Lists base objects with no parent filter and no parent-kind check, and always leaves out
        // system tables because includeSystem is false.
        return createMetaDataTableList(connectionData, TableType.BASE_OBJECT, 
            QuanotroObjectType.BASE_OBJECT, null, null, false);
    }

    /**
     * Build list of all dependent objects in the base object whose UID is given.
     */
    public static ArrayList createMetaDataDependentObjectList(ConnectionData connectionData, String parentUid) {

        // A parent is mandatory here. A null or empty parent uid throws SIP-14166 with "Dependent
        // Objects", instead of listing every dependent object.
        if (parentUid == null || parentUid.length() == 0) {
            throw new SipRuntimeException("SIP-14166", "Dependent Objects", null, null);
        }
        // Only a base object parent passes the kind check in createMetaDataTableList; a package
        // parent, for example, throws SIP-14169.
        return createMetaDataTableList(connectionData, TableType.DEPENDENT_OBJECT, 
            QuanotroObjectType.DEPENDENT_OBJECT, parentUid, dependentObjectParentTypes, false);
    }

    /**
     * Passes no access decisions, so every package column is kept.
     */
    public static MetaDataPackage createMetaDataPackage(ConnectionData connectionData, String uid) {
        return createMetaDataPackage(connectionData, uid, null);
    }

    /**
     * Build metadata for the package with the given uid. Requires the UID be of the form
     * Label NOTE: columns will be sorted by sequence number.
     */
    public static MetaDataPackage createMetaDataPackage(ConnectionData connectionData, String uid, Map accessDecisions) {
        // The uid is reduced to the package's table name. The row must then exist and carry the
        // package type id, or SIP-14137 is thrown.
        uid = validateUid(uid, QuanotroObjectType.PACKAGE);

        ReposTableDataObject tableDataObject = ReposFactory.getReposTableDataObject(connectionData, uid);
        // Was the package found in the database?  If not, throw exception
        if (tableDataObject == null || tableDataObject.getType().intValue() != TableType.PACKAGE.getId()) {
            throw new SipRuntimeException("SIP-14137", new String[]{"package", uid}, null, null);
        }
        // Now build the metadata objects
        return createMetaDataPackageFromRepos(connectionData, tableDataObject, accessDecisions);
    }

    /**
     * Build list of all packages in the database. NOTE: this does NOT include any
     * dependent objects in any of the packages.
     */
    public static ArrayList createMetaDataPackageList(ConnectionData connectionData, String parentUid, boolean includeSystem) {
        // A null parent uid lists all packages. includeSystem is passed through and decides
        // whether rows marked as system tables appear.
        return createMetaDataTableList(connectionData, TableType.PACKAGE, 
            QuanotroObjectType.PACKAGE, parentUid, packageParentTypes, includeSystem);
    }

    /**
     * Passes no access decisions, so every remote package column is kept.
     */
    public static MetaDataRemotePackage createMetaDataRemotePackage(ConnectionData connectionData, String uid) {
        return createMetaDataRemotePackage(connectionData, uid, null);
    }

    /**
     * Build metadata for the remote package with the given uid. Requires the UID be of
     * the form Label NOTE: columns will be sorted by sequence number.
     */
    public static MetaDataRemotePackage createMetaDataRemotePackage(ConnectionData connectionData, String uid, Map accessDecisions) {
        // The uid is reduced to a table name, and the row is accepted only when its type id is the
        // remote package type.
        uid = validateUid(uid, QuanotroObjectType.REMOTE_PACKAGE);

        ReposTableDataObject tableDataObject = ReposFactory.getReposTableDataObject(connectionData, uid);
        // Was the remote package found in the database?  If not, throw exception
        if (tableDataObject == null || tableDataObject.getType().intValue() != TableType.REMOTE_PACKAGE.getId()) {
            throw new SipRuntimeException("SIP-14137", new String[]{"remote package", uid}, null, null);
        }
        // Now build the metadata objects
        return createMetaDataRemotePackageFromRepos(connectionData, tableDataObject, accessDecisions);
    }

    /**
     * Build list of all remote packages in the database. NOTE: this does NOT include any
     * dependent objects in any of the packages.
     */
    public static ArrayList createMetaDataRemotePackageList(ConnectionData connectionData, String parentUid) {
        // Only a base object parent is accepted. System tables are always excluded because
        // includeSystem is false.
        return createMetaDataTableList(connectionData, TableType.REMOTE_PACKAGE, 
            QuanotroObjectType.REMOTE_PACKAGE, parentUid, remotePackageParentTypes, false);
    }

    /**
     * Build list of all columns in the table whose UID is given.
     */
    public static ArrayList createMetaDataTableColumnList(ConnectionData connectionData, String parentUid) {

        // Returns an empty list when parentUid is null, without touching the repository.
        ArrayList metaColList = new ArrayList();
        ReposTableDataObject tableDataObject;
        List colList;
        ReposColumnDataObject curCol;
        MetaDataTableColumn metaCol;

        // The parent may be a typed uid of any table-backed kind. Its type is read from the uid
        // itself, and its name is then used for the repository lookup.
        if (parentUid != null) {
            // validate Uid - could have been passed as a metadata UID of a package
            QuanotroObjectType parentObjectType = QuanotroObjectType.getQuanotroObjectType(parentUid);
            parentUid = QuanotroObjectType.getQuanotroObjectName(parentUid);
            // Get the table's information from the database
            tableDataObject = ReposFactory.getReposTableDataObject(connectionData, parentUid);
            // The missing-row check comes before the type check, so an unknown name gives
            // SIP-14137. A row whose kind differs from the uid's prefix, or a prefix outside the
            // four table kinds, gives SIP-14188.
            TableType type = quanotroObjectTypeToTableType.get(parentObjectType);
            if (tableDataObject == null) {
                throw new SipRuntimeException("SIP-14137", new String[]{"table", parentUid}, null, null);
            }
            if (type == null || tableDataObject.getType().intValue() != type.getId()) {
                throw new SipRuntimeException("SIP-14188",
                    (Object) new String[]{parentUid, parentObjectType.getTypeName()}, (Object) null);
            }
            // Now create the columns for the given table
            colList = ReposFactory.getTableColumns(connectionData,
                tableDataObject.getTableName(), tableDataObject.getRowId());
            // Builds lightweight columns that carry only a uid, a name and a display name. No
            // access decisions apply here, so every column of the table is listed.
            for (int i = 0; i < colList.size(); i++) {
                curCol = (ReposColumnDataObject) colList.get(i);
                metaCol = new MetaDataTableColumn();

                metaCol.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(curCol
                    .getOwningTableName(), curCol.getColumnName())));
                metaCol.setName(curCol.getColumnName());
                metaCol.setDisplayName(curCol.getDisplayName());
                addMetaDataToSortedList(metaColList, metaCol);
            }
        }
        return metaColList;
    }

    /**
     * Construct a meta data table column object.
     * 
     * @param connectionData 
     * @param curCol
     * @return MetaDataTableColumn
     */
    public static MetaDataTableColumn createMetaDataTableColumn(ConnectionData connectionData, ReposColumnDataObject curCol) {
        
        // Copies a repository column row into a full column metadata object. A parent column and a
        // lookup column are each resolved to a column uid with an extra repository read.
        MetaDataTableColumn metaCol = new MetaDataTableColumn();
        
        metaCol.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(curCol.getOwningTableName(), curCol.getColumnName())));
        metaCol.setName(curCol.getColumnName());
        metaCol.setDisplayName(curCol.getDisplayName());
        metaCol.setDataDefault(curCol.getDataDefault());

        // A null size, precision, scale, display length or sequence becomes -1, so -1 stands for a
        // value the repository left null.
        metaCol.setDataLength(curCol.getDataLength() == null ? -1 : curCol.getDataLength().intValue());
        metaCol.setDataPrecision(curCol.getDataPrecision() == null ? -1 : curCol.getDataPrecision().intValue());
        metaCol.setDataScale(curCol.getDataScale() == null ? -1 : curCol.getDataScale().intValue());
        metaCol.setDataType(curCol.getDataType());
        metaCol.setDisplayLength(curCol.getDisplayLength() == null ? -1 : curCol.getDisplayLength().intValue());
        // Each flag below is true only when its indicator is exactly 1. A null or any other value
        // gives false.
        metaCol.setKeyCol(curCol.getPrimaryKeyIndicator() == null ? false : curCol.getPrimaryKeyIndicator().intValue() == 1);
        metaCol.setNullable(curCol.getIsNullable() == null ? false : curCol.getIsNullable().intValue() == 1);
        metaCol.setReadOnly(curCol.getReadOnlyIndicator() == null ? false : curCol.getReadOnlyIndicator().intValue() == 1);
        metaCol.setSequence(curCol.getSequence() == null ? -1 : curCol.getSequence().intValue());
        metaCol.setSystemColumn(curCol.getSystemIndicator() == null ? false : curCol.getSystemIndicator().intValue() == 1);
        metaCol.setTrustEnabled(curCol.getTrustIndicator() == null ? false : curCol.getTrustIndicator().intValue() == 1);
        // The unique flag is inverted: a multiple-values indicator of 0 means unique, 1 means not
        // unique, and null gives false.
        metaCol.setUnique(curCol.getMultipleValuesIndicator() == null ? false : curCol.getMultipleValuesIndicator().intValue() == 0);
        metaCol.setValidationEnabled(curCol.getValidationIndicator() == null ? false : curCol.getValidationIndicator().intValue() == 1);
        metaCol.setVisible(curCol.getDisplayIndicator() == null ? false : curCol.getDisplayIndicator().intValue() == 1);
        // Unlike the numeric indicators, this one is read as a Boolean, and null gives false.
        metaCol.setGBID(curCol.getExternalUidIndicator() == null ? false : curCol.getExternalUidIndicator().booleanValue());

        // getColumnUid resolves the parent column's row id to a table|column uid. It returns null
        // if that row no longer exists, so the parent uid can be null even when a row id was
        // stored.
        if (curCol.getParentColumnRowId() != null) {
            metaCol.setParentColumnUid(getColumnUid(connectionData, curCol.getParentColumnRowId()));
        } else {
            metaCol.setParentColumnUid(null);
        }

        // The lookup column is resolved the same way as the parent column, through getColumnUid.
        if (curCol.getLookupColumnRowId() != null) {
            metaCol.setLookupUid(getColumnUid(connectionData,curCol.getLookupColumnRowId()));
        } else {
            metaCol.setLookupUid(null);
        }
        return metaCol;
    }

    /**
     * Construct a meta data table column object from a repository object.
     * 
     * @param connectionData
     * @param reposObject
     * @return MetaDataTableColumn
     */
    public static MetaDataTableColumn createMetaDataTableColumn(ConnectionData connectionData, ReposColumn reposObject) {
        
        // Re-reads the column row by the ReposColumn's primary key, so the result reflects the
        // stored row rather than the fields held on the ReposColumn object.
        ReposColumnDataObject curCol = ReposFactory.getReposColumnDataObjectByRowid(connectionData, reposObject.getPrimaryKey());
        
        return createMetaDataTableColumn(connectionData, curCol);
    }

    /**
     * Construct a meta data table column object for Custom Queries
     * 
     * @param reposObject ReposColumn to create a table column for
     * @return MetaDataTableColumn object
     */
    public static MetaDataTableColumn createMetaDataTableColumnForCustomQuery(ReposColumn reposObject) {
        
        // Builds a column straight from the ReposColumn without a repository read. The column's
        // other flags stay at the MetaDataTableColumn defaults.
        MetaDataTableColumn metaCol = new MetaDataTableColumn();

        // No owning table is looked up for a custom query column, so the uid uses the literal
        // table name "UNKNOWN" together with the physical column name.
        metaCol.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
            "UNKNOWN", reposObject.getPhysicalName())));
        
        metaCol.setName(reposObject.getPhysicalName());
        metaCol.setDisplayName(reposObject.getDisplayName());
        metaCol.setDataType(reposObject.getDataType().getDataTypeDisplayName());
        metaCol.setDataLength(reposObject.getDataLength());
        metaCol.setDataPrecision(reposObject.getDataPrecision());
        metaCol.setDataScale(reposObject.getDataScale());
        // Custom query columns are always marked read-only, whatever the column itself allows.
        metaCol.setReadOnly(true);
        metaCol.setSequence(reposObject.getDisplaySequence());
        return metaCol;
    }

    /**
     * Build metadata for the system with the given uid. Requires the UID be of the form
     * Label
     */
    public static MetaDataSystem createMetaDataSystem(ConnectionData connectionData, String uid) {

        // The system name is taken from the uid. The found row's own name then supplies the output
        // uid, name and display name.
        uid = validateUid(uid, QuanotroObjectType.SYSTEM);

        MetaDataSystem metaData = new MetaDataSystem();
        ReposSystemDataObject sysDataObject;
        sysDataObject = ReposFactory.getReposSystemDataObject(connectionData, uid);
        // Was the object found in the database?  If not, throw exception
        if (sysDataObject == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"system", uid}, null, null);
        }
        // now create the metadata values for the object
        metaData.setUid(QuanotroObjectType.SYSTEM.makeUid(sysDataObject.getName()));

        // Systems have no separate display name, so the name is used for both fields.
        metaData.setName(sysDataObject.getName());
        metaData.setDisplayName(sysDataObject.getName());
        metaData.setDescription(sysDataObject.getDescription());
        return metaData;
    }

    /**
     * Build list of all systems in the database.
     */
    public static ArrayList createMetaDataSystemList(ConnectionData connectionData) {

        // Each system row becomes a MetaDataBase. Name and display name are equal, and the list is
        // kept in compareTo order.
        ArrayList sysMetaList = new ArrayList();
        ReposSystemDataObject curData;
        MetaDataBase metaData;
        List dataList = ReposFactory.getSystems(connectionData);
        Iterator iter = dataList.iterator();
        while (iter.hasNext()) {
            curData = (ReposSystemDataObject) iter.next();
            metaData = new MetaDataBase();
            metaData.setUid(QuanotroObjectType.SYSTEM.makeUid(curData.getName()));
            metaData.setName(curData.getName());
            metaData.setDisplayName(curData.getName());
            metaData.setDescription(curData.getDescription());
            addMetaDataToSortedList(sysMetaList, metaData);
        }
        return sysMetaList;
    }

    /**
     * Build list of all roles in the database.
     */
    public static ArrayList createMetaDataRoleList(ConnectionData connectionData) {

        ArrayList roleMetaList = new ArrayList();
        ReposSamRoleDataObject curDataObject;
        MetaDataBase metaData;
        List dataList;
        try {
            // A ReposException from loading roles is rethrown as a SipRuntimeException through
            // appendContext, so callers only see unchecked exceptions.
            dataList = ReposSamRole.getAllRoles(connectionData);
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
        Iterator iter = dataList.iterator();
        ReposSamRole curRole;
        while (iter.hasNext()) {
            curRole = (ReposSamRole) iter.next();
            curDataObject = curRole.getDataObject();
            metaData = new MetaDataBase();
            metaData.setUid(QuanotroObjectType.ROLE.makeUid(curDataObject.getName()));
            metaData.setName(curDataObject.getName());
            metaData.setDisplayName(curDataObject.getName());
            metaData.setDescription(curDataObject.getDescription());
            addMetaDataToSortedList(roleMetaList, metaData);
        }
        return roleMetaList;
    }

    /**
     * Build list of the specified roles. Used internally to fix up Role Strings to
     * Strings of Uids for the client.
     */
    public static ArrayList convertMetaDataRoleList(ConnectionData connectionData, List roleRowids) {

        ArrayList roleMetaList = new ArrayList();
        ReposSamRoleDataObject curDataObject;
        MetaDataBase metaData;

        // Each element must be a String row id, because the cast would fail on anything else. Each
        // row id costs one repository read.
        Iterator iter = roleRowids.iterator();
        while (iter.hasNext()) {
            String rowid = (String) iter.next();
            ReposSamRole role;
            try {
                // The role is fetched by row id, and its name becomes the ROLE uid that is
                // returned in place of the row id.
                role = ReposSamRole.getSamRoleByRowid(connectionData, rowid);
            } catch (ReposException e) {
                throw SipRuntimeException.appendContext(null, e);
            }
            curDataObject = role.getDataObject();
            metaData = new MetaDataBase();
            metaData.setUid(QuanotroObjectType.ROLE.makeUid(curDataObject.getName()));
            metaData.setName(curDataObject.getName());
            metaData.setDisplayName(curDataObject.getName());
            metaData.setDescription(curDataObject.getDescription());
            addMetaDataToSortedList(roleMetaList, metaData);
        }
        return roleMetaList;
    }

    /**
     * Build list of all slave orses in the database.
     */
    public static ArrayList createMetaDataOrsList(ConnectionData connectionData) {

        // Lists every database known to ReposDatabase except the master. The entries are appended
        // in the map's iteration order and are not sorted.
        ArrayList metaList = new ArrayList();
        Map dataMap;
        ReposDatabase database;
        MetaDataOrs metaData;

        try {
            dataMap = ReposDatabase.getAllDatabases();
            Iterator iter = dataMap.values().iterator();
            while (iter.hasNext()) {
                database = (ReposDatabase) iter.next();
                // Cannot return the master database
                if (!database.isMasterDatabase()) {
                    // The schema name serves as the name, and the database id is carried as the
                    // ORS id for later addressing.
                    metaData = new MetaDataOrs();
                    metaData.setName(database.getSchemaName());
                    metaData.setDisplayName(database.getDisplayName());
                    metaData.setOrsId(database.getDatabaseId());
                    metaList.add(metaData);
                }
            }
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
        return metaList;
    }

    /**
     * Build metadata for the mapping with the given uid. Requires the UID be of the form
     * Label
     */
    public static MetaDataMapping createMetaDataMapping(ConnectionData connectionData, String uid) {
        
        // Two repository records must exist: the mapping itself and the cleanse function behind
        // it. Either one missing throws SIP-14137.
        uid = validateUid(uid, QuanotroObjectType.MAPPING);

        MetaDataMapping metaData = new MetaDataMapping();
        MetaDataParameter metaParam = null;
        ReposCleanseMappingDataObject mappingData = null;
        ReposCleanseFunctionDataObject functionData = null;
        ReposCleanseGraphDataObject graphData = null;
        List graphLinkList = null;
        ReposCleanseGraphLinkDataObject linkData = null;
        ReposCleanseFunctionParameterDataObject paramData = null;
        ArrayList params = new ArrayList();

        // Used as a set of parameter row ids that have already been handled. Values are always
        // null, and only the keys matter.
        HashMap paramMap = new HashMap();

        // Get the object from the repository.  Throw an error if it is not found.
        mappingData = ReposFactory.getReposMappingDataObject(connectionData, uid);
        // The mapping name from the uid is looked up first, and its cleanse function is then
        // looked up from that mapping row.
        if (mappingData == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"Mapping", uid}, null, null);
        }
        functionData = ReposFactory.getReposCleanseFunctionDataObjectForMapping(connectionData, mappingData);
        if (functionData == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"function for mapping", uid}, null, null);
        }
        // Create the MetaData object from the repository object and the input parameters
        metaData.setUid(QuanotroObjectType.MAPPING.makeUid(mappingData.getName()));
        metaData.setName(mappingData.getName());
        metaData.setDisplayName(mappingData.getName());
        metaData.setDescription(mappingData.getDescription());
        // Add ROWIDs for the source and target tables to assist in the retrieval of data
        metaData.setSourceTableRowid(mappingData.getSourceTableRowid());
        // Both the source and the target table row ids are copied as they are, so a client can
        // fetch table data without resolving the uids.
        metaData.setTargetTableRowid(mappingData.getTargetTableRowid());
        // The base object uid is set only when the target table has a parent whose getTableUid
        // resolves to a BASE_OBJECT uid. For example, a target dependent object under base object
        // C gets C's uid, while a target with no parent leaves the field unset.
        ReposTableDataObject targetTable = ReposFactory.getReposTableDataObjectByRowid(
        									connectionData, mappingData.getTargetTableRowid());
        if (targetTable != null && targetTable.getParentRowId() != null) {
        	ReposTableDataObject baseObjectTable = ReposFactory.getReposTableDataObjectByRowid(
        									connectionData, targetTable.getParentRowId());
        	String baseObjectTableUid = baseObjectTable == null ? null : getTableUid(connectionData, baseObjectTable.getRowId());
        	if (baseObjectTableUid!=null &&
                QuanotroObjectType.getQuanotroObjectType(baseObjectTableUid).equals(QuanotroObjectType.BASE_OBJECT)) {
                metaData.setBaseObjectTableUid(baseObjectTableUid);
            }
        }

        // Pull input parameters from the function's graph
        graphData =
            ReposFactory.getReposCleanseGraphDataObjectByFunctionRowid(connectionData,
                functionData.getRowid());
        // The graph is looked up by the function row id. When it is missing, the error names the
        // function row id rather than the mapping uid.
        if (graphData == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"graph for mapping", functionData.getRowid()}, null, null);
        }
        // Only the graph's source links are read. Their source outputs stand for the values fed
        // into the mapping.
        graphLinkList = ReposFactory.getGraphSourceLinks(connectionData, graphData.getRowid());
        for (int i = 0; i < graphLinkList.size(); i++) {
            // Several links can share one source output. The map makes each output parameter be
            // looked up once: with links L1 and L2 both from output P, only the first causes a
            // read.
            linkData = (ReposCleanseGraphLinkDataObject) graphLinkList.get(i);
            // Check to see if we have already looked up this parameter.
            // If the parameter is not yet found
            if (!paramMap.containsKey(linkData.getSourceOutputRowId())) {
                // Add information to the map and pull information for this
                // parameter
                paramMap.put(linkData.getSourceOutputRowId(), null);
                // A parameter object is created for every new source output, but only those whose
                // input indicator is nonzero are filled in and kept.
                metaParam = new MetaDataParameter();
                paramData =
                    ReposFactory.getReposCleanseFunctionParameterDataObjectByRowid(connectionData,
                        linkData.getSourceOutputRowId());
                // Add the parameter to the list if it is marked as an input
                // parameter
                if (paramData.getInputIndicator().intValue() != 0) {
                    // The parameter uid is a COLUMN uid made from the mapping name and the
                    // parameter name, so parameters of different mappings do not collide.
                    metaParam.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType
                        .makeQuanotroObjectName(uid, paramData.getName())));
                    metaParam.setName(paramData.getName());
                    metaParam.setDisplayName(paramData.getName());
                    metaParam.setDescription(paramData.getDescription());
                    metaParam.setDataType(paramData.getTypeCode());
                    metaParam.setSequence(paramData.getSequenceNumber());
                    addMetaDataToSortedList(params, metaParam);
                }
            }
        }
        // The input parameters are in compareTo order. Outputs are not collected for mappings.
        metaData.setInputParameters(params);
        return metaData;
    }

    /**
     * Build a list of mappings. Filter by the base object table name or include all if no
     * table name is passed.
     */
    public static ArrayList<MetaDataBase> createMetaDataMappingList(ConnectionData connectionData, String baseObjectName) {
        
        ArrayList<MetaDataBase> metaList = new ArrayList<MetaDataBase>();
        List<ReposCleanseMappingDataObject> dataList;
        ReposCleanseMappingDataObject dataObject;
        
        MetaDataBase metaData;
        Iterator<ReposCleanseMappingDataObject> iter;

        // The optional filter may be a typed base object uid or a bare name. After normalization
        // it is handed to getMappings as the filter.
        baseObjectName = QuanotroObjectType.getQuanotroObjectName(baseObjectName,
            QuanotroObjectType.BASE_OBJECT);
        // Each mapping row becomes a MetaDataBase whose uid is the MAPPING uid of its name.
        dataList = ReposFactory.getMappings(connectionData, baseObjectName);
        iter = dataList.iterator();

        while (iter.hasNext()) {
            dataObject = iter.next();
            metaData = new MetaDataBase();
            metaData.setUid(QuanotroObjectType.MAPPING.makeUid(dataObject.getName()));
            metaData.setName(dataObject.getName());
            metaData.setDisplayName(dataObject.getName());
            metaData.setDescription(dataObject.getDescription());
            addMetaDataToSortedList(metaList, metaData);
        }
        return metaList;
    }

    /**
     * Build metadata for the cleanse function with the given uid. Requires the UID be of
     * the form Label
     */
    public static MetaDataCleanseFunction createMetaDataCleanseFunction(
        ConnectionData connectionData, String uid) {
        
        // The uid must hold a library name and a function name separated by '|'.
        uid = validateUid(uid, QuanotroObjectType.CLEANSE_FUNCTION);

        MetaDataCleanseFunction metaData = new MetaDataCleanseFunction();
        LibraryAdapter adapter = new LibraryAdapter();
        List libraryList = null;
        FunctionLibrary library = null;
        Function function = null;
        FunctionParameter funcParam = null;
        ArrayList params = null;
        MetaDataParameter metaParam = null;
        String libraryName = null;
        String functionName = null;
        StringTokenizer stringTok = null;

        // Get the library name and function name from the uid
        stringTok = new StringTokenizer(uid, "|");
        // StringTokenizer never yields empty tokens, so "lib||fn" still counts as two tokens,
        // while "|fn" counts as one and throws SIP-14136.
        if (stringTok.countTokens() != 2) {
            throw new SipRuntimeException("SIP-14136", uid, null, null);
        }
        // The first token names the library and the second names the function within it.
        libraryName = stringTok.nextToken();
        functionName = stringTok.nextToken();

        // Get all libraries.  Find the library that matches the name.
        try {
            // Every call loads all libraries through LibraryAdapter and then searches them in
            // memory. A ReposException becomes SIP-14134.
            libraryList = adapter.loadLibraries(connectionData);
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14134", new String[]{"library","MetaDataCleanseFunction"}, uid, e);
        }
        int i;
        // This is a linear search by exact name. If the loop ends without a break, i equals the
        // list size, and that test also catches an empty list before the library variable is used.
        for (i = 0; i < libraryList.size(); i++) {
            library = (FunctionLibrary) libraryList.get(i);
            // If this is the library
            if (library.getName().equals(libraryName)) {
                break;
            }
        }
        // Reaching the list size means no library name matched, so SIP-14137 reports the library
        // name.
        if (i == libraryList.size()) {
            throw new SipRuntimeException("SIP-14137", new String[]{"library", libraryName}, uid, null);
        }

        // Find the function within the library.  Throw an error if it is not found.
        for (i = 0; i < library.getFunctions().size(); i++) {
            function = (Function) library.getFunctions().get(i);
            // If this is the function
            if (function.getName().equals(functionName)) {
                break;
            }
        }
        if (i == library.getFunctions().size()) {
            throw new SipRuntimeException("SIP-14137", new String[]{"function", functionName}, uid, null);
        }

        // Create the MetaData object from the repository object and the input parameters
        metaData.setUid(QuanotroObjectType.CLEANSE_FUNCTION.makeUid(uid));
        // The function's own name supplies both the name and the display name. The library is
        // referenced separately through its CLEANSE_LIBRARY uid.
        metaData.setName(function.getName());
        metaData.setDisplayName(function.getName());
        metaData.setDescription(function.getDescription());
        // The library uid is built from the name taken out of the request uid, not from the loaded
        // library object.
        metaData.setLibraryUid(QuanotroObjectType.CLEANSE_LIBRARY.makeUid(libraryName));

        // Get all of the inputs; sort them by sequence number
        params = new ArrayList();
        // Inputs and outputs go into separate lists, each sorted with addMetaDataToSortedList.
        // Parameter uids are COLUMN uids under the library|function name.
        for (i = 0; i < function.getInputs().size(); i++) {
            funcParam = (FunctionParameter) function.getInputs().get(i);
            metaParam = new MetaDataParameter();
            // The parameter uid combines the library|function uid string with the parameter name,
            // so the same parameter name in two functions gives two different uids.
            metaParam.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                uid, funcParam.getName())));
            metaParam.setName(funcParam.getName());
            metaParam.setDisplayName(funcParam.getName());
            metaParam.setDescription(funcParam.getDescription());
            metaParam.setDataType(funcParam.getTypeCode());
            metaParam.setSequence(funcParam.getSequenceNumber());
            addMetaDataToSortedList(params, metaParam);
        }
        metaData.setInputParameters(params);
        // Get all of the outputs; sort them by sequence number
        params = new ArrayList();
        // A new list is started for the outputs, so the input list already set on metaData is not
        // changed.
        for (i = 0; i < function.getOutputs().size(); i++) {
            funcParam = (FunctionParameter) function.getOutputs().get(i);
            metaParam = new MetaDataParameter();
            metaParam.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                uid, funcParam.getName())));
            metaParam.setName(funcParam.getName());
            metaParam.setDisplayName(funcParam.getName());
            metaParam.setDescription(funcParam.getDescription());
            metaParam.setDataType(funcParam.getTypeCode());
            metaParam.setSequence(funcParam.getSequenceNumber());
            addMetaDataToSortedList(params, metaParam);
        }
        metaData.setOutputParameters(params);
        return metaData;
    }

    /**
     * Build a list of cleanse functions. Filter the list by library name (exclude
     * library name to include all).
     */
    public static ArrayList createMetaDataCleanseFunctionList(ConnectionData connectionData, String libraryName) {

        ArrayList<MetaDataBase> metaList = new ArrayList<MetaDataBase>();
        // Caches library row id to library name, so each library is fetched at most once while
        // listing functions from all libraries.
        HashMap<String, String> libraryMap = new HashMap<String, String>();
        List dataList;
        ReposCleanseFunctionDataObject dataObject;
        ReposCleanseFunctionLibraryDataObject libraryData;
      
        
        MetaDataBase metaData;
        Iterator iter;

        // The filter may be a typed library uid or a bare name. A null or empty result means no
        // filter, and library names are then looked up per function.
        libraryName = QuanotroObjectType.getQuanotroObjectName(libraryName,
            QuanotroObjectType.CLEANSE_LIBRARY);

        // With a filter, currentLibName stays equal to the filter for every row, because every
        // function belongs to that library.
        String currentLibName = libraryName;
        dataList = ReposFactory.getCleanseFunctions(connectionData, libraryName);
        iter = dataList.iterator();
        while (iter.hasNext()) {
            dataObject = (ReposCleanseFunctionDataObject) iter.next();
            metaData = new MetaDataBase();
            // The library is resolved per function only in the unfiltered case.
            if (libraryName == null || libraryName.length() == 0) {
                // Add records for visible libraries and Mapping
                if (libraryMap.containsKey(dataObject.getLibraryRowid())) {
                    // A cache hit reuses the name. Only libraries that passed the visibility test
                    // below are ever cached.
                    currentLibName = libraryMap.get(dataObject.getLibraryRowid());
                } else {
                    // A library that fails the test is never cached, so each of its functions
                    // repeats this read and is then skipped by the continue below.
                    libraryData =
                        ReposFactory.getReposCleanseFunctionLibraryDataObjectByRowid(connectionData,
                            dataObject.getLibraryRowid());
                    // A library is listed when its display indicator is nonzero or its name is
                    // exactly "Mapping". Functions of any other hidden library are left out.
                    if (libraryData.getDisplayIndicator().intValue() != 0 || libraryData.getName().equals("Mapping")) {
                        currentLibName = libraryData.getName();
                        libraryMap.put(libraryData.getRowid(), currentLibName);
                    } else {
                        continue;
                    }
                }
            }
            // The function uid is library|function under CLEANSE_FUNCTION, the same two-part form
            // that createMetaDataCleanseFunction tokenizes.
            metaData.setUid(QuanotroObjectType.CLEANSE_FUNCTION.makeUid(QuanotroObjectType
                .makeQuanotroObjectName(currentLibName, dataObject.getName())));
            metaData.setName(dataObject.getName());
            metaData.setDisplayName(dataObject.getName());
            metaData.setDescription(dataObject.getDescription());
            addMetaDataToSortedList(metaList, metaData);
        }
        return metaList;
    }

    /**
     * Build metadata for the query with the given uid. Requires the UID be of the form
     * Group|Query
     */
    public static MetaDataQuery createMetaDataQuery(ConnectionData connectionData, String uid) {
        
        // The query uid must end up as group|query. The normalized value serves both as the cache
        // key and as the string parsed below.
        uid = validateUid(uid, QuanotroObjectType.QUERY);
        
        ArrayList queryColumns = new ArrayList();
        MetaDataQueryConstantColumn constantCol = null;
        MetaDataQueryFunctionColumn functionCol = null;
        MetaDataTableColumn tableCol = null;
        ReposColumn reposColumn = null;
        
        // The cache component name keeps this method's entries apart from other users of
        // ServerCache.
        String cacheComponentName = "sif.createMetaDataQuery";
       
        // first check the cache
        MetaDataQuery result = (MetaDataQuery) 
        	ServerCache.getServerCache().get(cacheComponentName, connectionData, uid);
        
        // A cache hit returns the stored object at once. That skips the token check and every
        // repository read, so the cached result is shared by all callers for this connection and
        // uid.
        if (result != null) {
            return result;
        }
        
        result = new MetaDataQuery();
      
        // The uid must have exactly two non-empty tokens, the query group name and the query name,
        // or SIP-14136 is thrown.
        StringTokenizer stringTok = new StringTokenizer(uid, "|");
        if (stringTok.countTokens() != 2) {
            throw new SipRuntimeException("SIP-14136", uid, null, null);
        }
        String queryGroupName = stringTok.nextToken();
        String queryName = stringTok.nextToken();
        // The query row is found by group name and query name, and its row id then loads the full
        // ReposQuery.
        ReposQueryDataObject queryData = ReposFactory.getReposQueryDataObject(
            connectionData, queryGroupName, queryName);
        if (queryData == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"query", uid}, null, null);
        }
       
        ReposQuery reposQuery;
        try {
            // Both a ReposException and a null result are errors. The first becomes SIP-14134 with
            // the exception as its cause, and the second becomes SIP-14137.
            reposQuery = ReposQuery.getQueryById(connectionData, queryData.getRowId());
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14134", new String[]{"query", "MetaDataQuery"}, uid, e);
        }
        if (reposQuery == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"query", uid}, null,null);
        }
        // The uid is rebuilt from the request's group|query string, while name and display name
        // come from the loaded query.
        result.setUid(QuanotroObjectType.QUERY.makeUid(uid));
        result.setName(reposQuery.getName());
        result.setDisplayName(reposQuery.getName());
        result.setDescription(reposQuery.getDescription());
        // The group uid comes from the first token of the request uid.
        result.setQueryGroupUid(QuanotroObjectType.QUERY_GROUP.makeUid(queryGroupName));

        // Only non-custom queries have a primary table. For a custom query the primary table uid
        // is left unset.
        if (!reposQuery.isCustom()) {
            result.setPrimaryTableUid(getTableUid(connectionData,reposQuery.getPrimaryTableRowId()));
        }
      
        int i;
        List columns;
        try {
            // The select-list columns come as QueryColumnDescriptor objects that pair each select
            // column with its repository column and position.
            columns = reposQuery.getColumnsInSelectListForPackage();
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14134", new String[]{"query columns", "MetaDataQuery"}, uid, e);
        }
        // The loop also accepts a null column list, which leaves the query with no columns.
        for (i = 0; columns != null && i < columns.size(); i++) {
            QueryColumnDescriptor column = (QueryColumnDescriptor) columns.get(i);
            SelectColumn selectColumn = column.getSelectColumn();
            reposColumn = column.getReposColumn();

            // type 3 is a constant column, type 2 a function column
            if (selectColumn.getType() == SelectColumn.LITERAL_VALUE) {
                // A constant column's uid is group|query|alias under COLUMN. Its value is the
                // literal's string form, and its data type name is the one for the connection's
                // database type.
                constantCol = new MetaDataQueryConstantColumn();
                constantCol.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                	QuanotroObjectType.makeQuanotroObjectName(queryGroupName, queryName), selectColumn.getAlias())));
                constantCol.setDescription("CONSTANT");
                constantCol.setName(selectColumn.getAlias());
                constantCol.setDisplayName(selectColumn.getAlias());
                constantCol.setValue(column.getSelectColumn().getLiteral().getStringValue());
                constantCol.setDataType(column.getDataType().getDataTypeNameForDatabase(connectionData.getDatabaseType()));
                constantCol.setSequence(column.getPosition());
                addMetaDataToSortedList(queryColumns, constantCol);
            } else if (selectColumn.getType() == SelectColumn.FUNCTION_VALUE) {
                // For a function column, every function parameter must be a column reference. Each
                // parameter becomes a COLUMN uid of that reference's table and column.
                functionCol = new MetaDataQueryFunctionColumn();
                String functionParams = "";
                com.quanotro.sql.beans.FunctionParameter functionParam = null;
                for (int j = 0; j < selectColumn.getFunction().getParameters().size(); j++) {
                    if (functionParams.length() > 0) {
                        functionParams += ", ";
                    }
                    String className = selectColumn.getFunction().getParameters().get(j).getClass().getName();
                    functionParam = (com.quanotro.sql.beans.FunctionParameter) selectColumn.getFunction().getParameters().get(j);
                    // Parameters are added in the order the function declares them, so their order
                    // matches the function's argument order.
                    functionCol.addParameter(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType
                        .makeQuanotroObjectName(functionParam.getColumnReference().getTableName(),
                        functionParam.getColumnReference().getColumnName())));
                }
                functionCol.setName(selectColumn.getAlias());
                functionCol.setDisplayName(selectColumn.getAlias());
                // A function column's name and uid come from the select alias, just as for
                // constant columns, and its data type comes from the repository column.
                functionCol.setFunctionName(selectColumn.getFunction().getName());
                functionCol.setUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType
                    .makeQuanotroObjectName(QuanotroObjectType.makeQuanotroObjectName(queryGroupName, queryName), selectColumn
                    .getAlias())));
                functionCol.setDescription("FUNCTION");
                functionCol.setDataType(reposColumn.getDataType().getDataTypeNameForDatabase(
                    connectionData.getDatabaseType()));
                // The select-list position is stored as the sequence, so sorting with compareTo
                // can follow the query's column order.
                functionCol.setSequence(column.getPosition());
                addMetaDataToSortedList(queryColumns, functionCol);
            } else {
                // Other columns are table columns. Custom query columns are built from the
                // ReposColumn alone, and all others are re-read from the repository with full
                // flags.
                if (reposQuery.isCustom()) {
                    tableCol = createMetaDataTableColumnForCustomQuery(reposColumn);
                } else {
                    tableCol = createMetaDataTableColumn(connectionData, reposColumn);
                }
                // The table column's display sequence is replaced by its position in the select
                // list.
                tableCol.setSequence(column.getPosition());
                addMetaDataToSortedList(queryColumns, tableCol);
            }
        }
        result.setColumns(queryColumns);
        
        // A result is stored only after it is fully built. A call that throws leaves nothing in
        // the cache, and the next call tries again.
        ServerCache.getServerCache().put(cacheComponentName, connectionData, uid, result);
        
        return result;
    }

    /**
     * Build a list of queries. Filter by the query group name or include all if no query
     * group name is passed in.
     */
    public static ArrayList createMetaDataQueryList(ConnectionData connectionData, String groupName) {

        ArrayList<MetaDataBase> metaList = new ArrayList<MetaDataBase>();
        // Caches query group row id to group name, so each group is read once when listing queries
        // from all groups.
        HashMap groupMap = new HashMap();
        List dataList;
        ReposQueryDataObject dataObject;
        
        MetaDataBase metaData;
        Iterator iter;

        // A null or empty normalized group name lists queries of every group, and each query's
        // group name is then resolved from its group row id.
        groupName = QuanotroObjectType.getQuanotroObjectName(groupName, QuanotroObjectType.QUERY_GROUP);
        // With a group filter, currentGroupName stays equal to the filter for every row.
        String currentGroupName = groupName;
        dataList = ReposFactory.getQueries(connectionData, groupName);
        iter = dataList.iterator();

        while (iter.hasNext()) {
            dataObject = (ReposQueryDataObject) iter.next();
            metaData = new MetaDataBase();
            if (groupName == null || groupName.length() == 0) {
                if (groupMap.containsKey(dataObject.getQueryGroupRowId())) {
                    currentGroupName = (String) groupMap.get(dataObject.getQueryGroupRowId());
                } else {
                    // Unlike the cleanse function list, every group is cached here, because no
                    // group is filtered out.
                    ReposQueryGroupDataObject groupData = ReposFactory.getReposQueryGroupDataObjectByRowid(connectionData,dataObject.getQueryGroupRowId());
                    currentGroupName = groupData.getGroupName();
                    groupMap.put(groupData.getRowId(), currentGroupName);
                }
            }
            // The query uid is group|query, the same form that createMetaDataQuery tokenizes.
            metaData.setUid(QuanotroObjectType.QUERY.makeUid(
            			QuanotroObjectType.makeQuanotroObjectName(currentGroupName, dataObject.getName())));
            metaData.setName(dataObject.getName());
            metaData.setDisplayName(dataObject.getName());
            metaData.setDescription(dataObject.getDescription());
            addMetaDataToSortedList(metaList, metaData);
        }
        return metaList;
    }

    /**
     * Build metadata for the query group with the given uid.
     */
    public static MetaDataQueryGroup createMetaDataQueryGroup(ConnectionData connectionData, String uid) {
        // The group name from the uid is looked up first. A missing group throws SIP-14137 with
        // the uid as context.
        uid = validateUid(uid, QuanotroObjectType.QUERY_GROUP);
        MetaDataQueryGroup metaQueryGroup = new MetaDataQueryGroup();
        ReposQueryGroupDataObject queryGroupData =
            ReposFactory.getReposQueryGroupDataObject(connectionData, uid);
        ArrayList queryList = new ArrayList();
        // The empty query list is created before this check, so a missing group throws before any
        // query is read.
        if (queryGroupData == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"query group", uid}, uid, null);
        }
        metaQueryGroup.setUid(QuanotroObjectType.QUERY_GROUP.makeUid(uid));
        metaQueryGroup.setName(queryGroupData.getGroupName());
        metaQueryGroup.setDisplayName(queryGroupData.getGroupName());
        metaQueryGroup.setDescription(queryGroupData.getDescription());

        // The group's queries are read by the group name stored in the repository row.
        List queryDataList = ReposFactory.getQueries(connectionData,
            queryGroupData.getGroupName());
        // Each query is built through createMetaDataQuery, so it comes from that method's cache or
        // fills it. The makeQuanotroObjectName name gives the two-part Group|Query form that
        // method tokenizes.
        for (int i = 0; i < queryDataList.size(); i++) {
            // call createMetaDataQuery for each query in query group
            MetaDataQuery curQuery = createMetaDataQuery(connectionData, QuanotroObjectType
                .makeQuanotroObjectName(uid, ((ReposQueryDataObject) queryDataList.get(i))
                .getName()));
            // Full query objects, columns included, are collected in compareTo order. A failure on
            // any one query fails the whole group.
            addMetaDataToSortedList(queryList, curQuery);
        }
        metaQueryGroup.setQueries(queryList);
        return metaQueryGroup;
    }

    /**
     * Build list of all query groups in the database. NOTE: so far this has no filter.
     */
    public static ArrayList createMetaDataQueryGroupList(ConnectionData connectionData) {

        // Lists every query group with no filter. Name and display name are both the group name.
        ArrayList qryGrpMetaList = new ArrayList();
        ReposQueryGroupDataObject curDataObject;
        MetaDataBase metaData;
        List dataList = ReposFactory.getQueryGroups(connectionData);
        Iterator iter = dataList.iterator();
        while (iter.hasNext()) {
            curDataObject = (ReposQueryGroupDataObject) iter.next();
            metaData = new MetaDataBase();
            metaData.setUid(QuanotroObjectType.QUERY_GROUP.makeUid(curDataObject.getGroupName()));
            metaData.setName(curDataObject.getGroupName());
            metaData.setDisplayName(curDataObject.getGroupName());
            metaData.setDescription(curDataObject.getDescription());
            addMetaDataToSortedList(qryGrpMetaList, metaData);
        }
        return qryGrpMetaList;
    }

    //
    // Match Path Metadata Methods
    //

    /**
     * Build metadata for the match path component with the given uid.
     */
    public static MetaDataMatchPathComponent createMetaDataMatchPathComponent(ConnectionData connectionData, String uid) {
        
        // The match path component is looked up by its bare name. That name is also the cache key,
        // and its uid is rebuilt from it.
        uid = validateUid(uid, QuanotroObjectType.MATCH_PATH_COMPONENT);

        // A cached component is returned before any repository read, filters included.
        String cacheComponentName = "sif.createMetaDataMatchPathComponent";
        
        // first check the cache
        MetaDataMatchPathComponent result = (MetaDataMatchPathComponent)
        		ServerCache.getServerCache().get(cacheComponentName, connectionData, uid);
        
        if (result != null) {
            return result;
        }
        
        result = new MetaDataMatchPathComponent();
        ReposMatchPathComponentDataObject repObject = 
            ReposFactory.getReposMatchPathComponentDataObject(connectionData, uid);
        if (repObject == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"Match Path Component", uid}, null, null);
        }
        // Create the MetaData object
        result.setUid(QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid(uid));
        // Name and display name are stored as separate fields, unlike most builders here, which
        // copy the name twice.
        result.setName(repObject.getName());
        result.setDisplayName(repObject.getDisplayName());
        // The missing-child check is true only when the indicator is exactly 1.
        result.setCheckMissingChild(repObject.getCheckForMissingChildrenIndicator().intValue()==1);
        // Each table row id is turned into a typed uid through getTableUid, which gives null when
        // a row is missing.
        result.setOwningTableUid(getTableUid(connectionData, repObject.getOwningTableRowId()));
        result.setParentTableUid(getTableUid(connectionData, repObject.getParentTableRowId()));
        result.setChildTableUid(getTableUid(connectionData, repObject.getChildTableRowId()));
        // A parent component is optional. When present it is fetched by row id, and its name
        // becomes a MATCH_PATH_COMPONENT uid.
        if (repObject.getParentComponentRowId() != null) {
        	ReposMatchPathComponentDataObject component = 
        		ReposFactory.getReposMatchPathComponentDataObjectById(connectionData, repObject.getParentComponentRowId());
        	result.setParentComponentUid(QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid(component.getName()));
        }
        // Construct the constraintUid, this is the same as in createMetaDataRelationship
        ReposKeyConstraint constraint = ReposFactory.
        							getReposKeyConstraint(connectionData, repObject.getForeignKeyConstraintRowId());
        // Table and column names are physical names taken from the foreign key constraint, listed
        // in the constraint's own column order.
        String constraintTableName = constraint.getConstraintTable().getPhysicalName();
        String parentTableName = constraint.getParentTable().getPhysicalName();
        List<String> constraintTableColumnNames = new ArrayList<String>();
        for (int i = 0; i < constraint.getConstraintColumns().size(); i++) {
            constraintTableColumnNames.add(constraint.getConstraintColumns().get(i).getPhysicalName());
        }
        List<String> parentTableColumnNames = new ArrayList<String>();
        for (int i = 0; i < constraint.getParentColumns().size(); i++) {
            parentTableColumnNames.add(constraint.getParentColumns().get(i).getPhysicalName());
        }
        // makeRelationshipName gets the child table and columns first and the parent second,
        // matching the order used by createMetaDataRelationshipList. The resulting constraint uid
        // can therefore be matched against relationship uids.
        result.setConstraintUid(QuanotroObjectType.makeRelationshipName(
            constraintTableName, constraintTableColumnNames, parentTableName, parentTableColumnNames));
        // Add the filters.
        ReposMatchPathComponentFilterDataObject filterDataObject = null;
        // Filters are read by the component's row id. Each filter names a column by row id, a
        // value and a not-in indicator.
        List filterDataObjects = ReposFactory.getFiltersForMatchPathComponent(connectionData,repObject.getMatchPathComponentRowId());
        Iterator iter = filterDataObjects.iterator();
        while(iter.hasNext()) {
          filterDataObject = (ReposMatchPathComponentFilterDataObject)iter.next();
          MetaDataMatchPathComponentFilter metaDataFilter = new MetaDataMatchPathComponentFilter();
          metaDataFilter.setColumnUid(getColumnUid(connectionData, filterDataObject.getColumnRowId()));
          metaDataFilter.setValue(filterDataObject.getValue());
          // The not-in indicator is copied unchanged. Each filter is added to the component in the
          // order the repository returns them.
          metaDataFilter.setNotInIndicator(filterDataObject.getNotInIndicator());
          result.addMatchPathComponentFilter(metaDataFilter);
          }

        // The component is cached only after all filters are attached.
        ServerCache.getServerCache().put(cacheComponentName, connectionData, uid, result);
        
        return result;
    }

    //
    // Match Metadata Methods
    //

    /**
     * Build metadata for the match column with the given uid. Requires the UID be of the
     * form Table|Column
     */
    public static MetaDataMatchColumn createMetaDataMatchColumn(ConnectionData connectionData, String uid, boolean getMatchKey) throws ReposException {
        
        // The uid is first validated as a match column. Only a SIP-14157 failure leads to a second
        // try as a match key, and any other error code is rethrown at once.
        try {
            uid = validateUid(uid, QuanotroObjectType.MATCH_COLUMN);
        } catch (SipRuntimeException e) {
            if (!e.getErrorCode().equals("SIP-14157")) {
                throw e;
            }
            // The retry starts from the original uid, because the failed call never assigned a new
            // value.
            try {
                uid = validateUid(uid, QuanotroObjectType.MATCH_KEY);
            } catch (SipRuntimeException e2) {
                // If the match key try also fails, the first exception is thrown. The second is
                // only logged at debug level together with the first.
                log.debug("ignoring e2 to throw e: " + e, e2);
                throw e;
            }
        }

        ReposMatchColumn column = null;

        // Cached results are looked up by the normalized uid alone.
        String cacheComponentName = "sif.createMetaDataMatchColumn";
        
        // first check the cache
        MetaDataMatchColumn result = (MetaDataMatchColumn) 
        		ServerCache.getServerCache().get(cacheComponentName, connectionData, uid);
        
        if (result != null) {
            return result;
        }
        
        result = new MetaDataMatchColumn();

        // In match key mode the uid is a table name. Each match column of that table is loaded in
        // full until one reports isMatchKey.
        if (getMatchKey) {
            String tableName = uid;
            List columns = ReposFactory.getMatchColumnsForTable(connectionData, tableName);
            for (int i=0; i<columns.size(); i++) {
                ReposMatchColumnDataObject columnDO = (ReposMatchColumnDataObject)columns.get(i);
                column = ReposFactory.getReposMatchColumn(connectionData, tableName, columnDO.getName());
                // The search stops at the first match key. With columns A, B and C where only B is
                // a key, it stops at B and C is never loaded.
                if (column.isMatchKey()) {
                    break;
                }
            }
            // If no column is a key, column still holds the last one examined and is cleared here.
            // A table with no match columns leaves column null in any case.
            if (column != null && !column.isMatchKey()) {
                column = null;
            }
        } else {
            // Outside match key mode the uid must hold exactly two non-empty tokens, the table and
            // the match column name.
            StringTokenizer stringTok = new StringTokenizer(uid, "|");
            if (stringTok.countTokens() != 2) {
                throw new SipRuntimeException("SIP-14136", uid, null, null);
            }
            String tableName = stringTok.nextToken();
            String columnName = stringTok.nextToken();
            column = ReposFactory.getReposMatchColumn(connectionData, tableName, columnName);
        }
        // The column is null when the named column does not exist. In match key mode it is also
        // null when the table has no match column flagged as a match key.
        if (column == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"match rule", uid}, null, null);
        }

        // Add the column values to the object itself.
        if (!getMatchKey) {
            // In column mode the normalized table|column string is the uid. In key mode the key
            // column's physical name is appended, so table T with key column K gives T|K.
            result.setUid(QuanotroObjectType.MATCH_COLUMN.makeUid(uid));
        } else {
            result.setUid(QuanotroObjectType.MATCH_COLUMN.makeUid(uid + '|' + column.getPhysicalName()));
        }
        result.setName(column.getPhysicalName());
        result.setDisplayName(column.getPhysicalName());
        result.setDescription(null);
        // The display sequence is used as the sequence, so lists of match columns can sort on it.
        result.setSequence(column.getDisplaySequence());
        // The owning table and the source table are both given BASE_OBJECT uids, whatever their
        // actual table kind.
        result.setOwningTableUid(QuanotroObjectType.BASE_OBJECT.makeUid(column.getOwningTable()
            .getPhysicalName()));
        // The source table is looked up separately, and it supplies the table part of every source
        // column uid below.
        ReposTable sourceTable = ReposFactory.getMatchColumnSourceTable(connectionData, column);
        result.setSourceTableUid(QuanotroObjectType.BASE_OBJECT.makeUid(sourceTable.getPhysicalName()));
        result.setMatchKey(column.isMatchKey());
        result.setFuzzyColumn(column.isFuzzyColumn());
        for (int i=0; i<column.getSourceColumns().size(); i++) {
            ReposMatchColumnSourceColumn  sourceMatchColumn = (ReposMatchColumnSourceColumn)column.getSourceColumns().get(i);
            // Each source column is resolved from its id to a ReposColumn. Its uid pairs the
            // source table's physical name with the column's physical name, joined by '|'.
            ReposColumn sourceColumn = ReposColumn.getColumn(connectionData,sourceMatchColumn.getSourceColumnId());
            result.getColumns().add(QuanotroObjectType.COLUMN.makeUid(
                sourceTable.getPhysicalName() + '|' + sourceColumn.getPhysicalName()));
        }
        // The result is cached only after all source columns have been added.
        ServerCache.getServerCache().put(cacheComponentName, connectionData, uid, result);
        return result;
    }

    /**
     * Build a list of match columns for a given table.
     */
    public static ArrayList createMetaDataMatchColumnList(ConnectionData connectionData, String tableName) {

        // A table is mandatory. A null or empty value throws SIP-14166 with "Match Columns".
        if (tableName == null || tableName.length() == 0) {
            throw new SipRuntimeException("SIP-14166", "Match Columns", null, null);
        }

        // If the uid was passed in by the user it must be a valid base object
        tableName = validateUid(tableName, QuanotroObjectType.BASE_OBJECT);
        // create the list of meta data objects
        ArrayList metaList = new ArrayList();
        // The table name must pass validation as a base object. Each of its match columns becomes
        // a MATCH_COLUMN uid of the form table|column.
        List dataList = ReposFactory.getMatchColumnsForTable(connectionData, tableName);
        Iterator iter = dataList.iterator();
        while (iter.hasNext()) {
            ReposMatchColumnDataObject dataObject = (ReposMatchColumnDataObject) iter.next();
            MetaDataBase metaData = new MetaDataBase();
            metaData.setUid(QuanotroObjectType.MATCH_COLUMN.makeUid(QuanotroObjectType
                .makeQuanotroObjectName(tableName, dataObject.getName())));
            metaData.setName(dataObject.getName());
            metaData.setDisplayName(dataObject.getName());
            metaData.setDescription(null);
            // Items are appended in repository order, not in compareTo order.
            metaList.add(metaData);
        }
        return metaList;
    }

    /**
     * Build a list of match path components for a given table.
     */
    public static ArrayList createMetaDataMatchPathComponentList(ConnectionData connectionData, String tableName) {

        // A table is mandatory. A null or empty value throws SIP-14166 with "Match Path
        // Components".
        if (tableName == null || tableName.length() == 0) {
            throw new SipRuntimeException("SIP-14166", "Match Path Components", null, null);
        }

        // If the uid was passed in by the user it must be a valid base object
        tableName = validateUid(tableName, QuanotroObjectType.BASE_OBJECT);
        // create the list of meta data objects
        ArrayList metaList = new ArrayList();
        // The components are read for the validated base object name.
        List dataList = ReposFactory.getMatchPathComponentsForTable(connectionData,tableName);
        Iterator iter = dataList.iterator();
        while (iter.hasNext()) {
            ReposMatchPathComponentDataObject dataObject = (ReposMatchPathComponentDataObject) iter.next();
            MetaDataBase metaData = new MetaDataBase();
            // Component uids carry only the component name, not the table, which matches the
            // lookup by name in createMetaDataMatchPathComponent.
            metaData.setUid(QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid(
                                    dataObject.getName()));
            metaData.setName(dataObject.getName());
            metaData.setDisplayName(dataObject.getDisplayName());
            metaData.setDescription(null);
            metaList.add(metaData);
        }
        return metaList;
    }

    /**
     * Build metadata for the match rule with the given uid.
     */
    public static MetaDataMatchRule createMetaDataMatchRule(ConnectionData connectionData, String uid) {
        // A match rule uid has three parts: table, rule set name and rule number.
        uid = validateUid(uid, QuanotroObjectType.MATCH_RULE);
        MetaDataMatchRule result = new MetaDataMatchRule();
        StringTokenizer stringTok = new StringTokenizer(uid, "|");
        // Exactly three non-empty tokens are required. Two tokens, or an empty middle part as in
        // "T||3", throw SIP-14136.
        if (stringTok.countTokens() != 3) {
            throw new SipRuntimeException("SIP-14136", uid, null, null);
        }
        String tableName = stringTok.nextToken();
        String ruleSetName = stringTok.nextToken();
        String ruleNumber = stringTok.nextToken();
        // The third token must parse as an int. A non-numeric value such as "T|S|x" throws
        // NumberFormatException before any lookup is made.
        ReposMatchRuleDataObject ruleDataObject = ReposFactory.getReposMatchRuleDataObject(
            connectionData, tableName, ruleSetName, Integer.parseInt(ruleNumber));
        if (ruleDataObject == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"match rule", uid}, null, null);
        }
        // Add the rule values to the object itself.
        result.setUid(QuanotroObjectType.MATCH_RULE.makeUid(uid));
        // Rules have no name of their own, so the stored rule number, for example 3, becomes the
        // name "3" and also the display name.
        result.setName(ruleDataObject.getRuleNumber().toString());
        result.setDisplayName(result.getName());
        result.setDescription(null);
        // Auto-merge is true only for an indicator of exactly 1. The exact-match indicator is
        // passed through unchanged.
        result.setAutoMerge(ruleDataObject.getAutoMergeIndicator().intValue() == 1);
        result.setExactMatch(ruleDataObject.getExactRuleIndicator());
        result.setExactRuleUidMatchPackage(ruleDataObject.getExactRuleRowIdMatchPackage());
        result.setMatchForTableUid(QuanotroObjectType.BASE_OBJECT.makeUid(tableName));
        result.setMatchLevel(ruleDataObject.getMatchLevel());
        result.setMatchPurpose(ruleDataObject.getMatchPurpose());
        // The rule set uid is rebuilt as table|set, the form createMetaDataMatchRuleSet expects.
        result.setMatchRuleSetUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(QuanotroObjectType
            .makeQuanotroObjectName(tableName, ruleSetName)));
        result.setRuleNumber(ruleDataObject.getRuleNumber());

        // Now add the match columns for this rule.
        List columnList = ReposFactory.getMatchColumnsForMatchRule(connectionData,
            ruleDataObject.getMatchRuleRowId());
        // Each match column of the rule is given as a MATCH_COLUMN uid of table|column, the same
        // form createMetaDataMatchColumnList produces.
        for (int i = 0; i < columnList.size(); i++) {
            ReposMatchColumnDataObject columnData = (ReposMatchColumnDataObject) columnList.get(i);
            result.addMatchColumn(QuanotroObjectType.MATCH_COLUMN.makeUid(QuanotroObjectType
                .makeQuanotroObjectName(tableName, columnData.getName())));
        }
        return result;
    }

    /**
     * Build metadata for the match rule set with the given uid.
     */
    public static MetaDataMatchRuleSet createMetaDataMatchRuleSet(ConnectionData connectionData, String uid) {
        // A match rule set uid has two parts, the base object table name and the rule set name.
        uid = validateUid(uid, QuanotroObjectType.MATCH_RULE_SET);
        MetaDataMatchRuleSet result = new MetaDataMatchRuleSet();
        ArrayList ruleList = new ArrayList();
        MetaDataMatchRule rule = null;
        ReposMatchRuleSetDataObject ruleSetDataObject = null;
        ReposMatchRuleDataObject ruleDataObject = null;
        List ruleDataList;
        StringTokenizer stringTok = new StringTokenizer(uid, "|");
        if (stringTok.countTokens() != 2) {
            throw new SipRuntimeException("SIP-14136", uid, null, null);
        }
        String tableName = stringTok.nextToken();
        String ruleSetName = stringTok.nextToken();
        // The set is found by table and set name. A missing set reports only the set name in
        // SIP-14137, not the full uid.
        ruleSetDataObject = ReposFactory.getReposMatchRuleSetDataObject(connectionData,
            tableName, ruleSetName);
        if (ruleSetDataObject == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"match rule set", ruleSetName}, null, null);
        }

        // Add the rule set values to the object itself.
        result.setUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(uid));
        result.setName(ruleSetDataObject.getName());
        result.setDisplayName(ruleSetDataObject.getName());
        result.setDescription(ruleSetDataObject.getDescription());
        // BooleanUtil.isTrue decides the default flag from the stored indicator.
        result.setDefaultRuleSet(BooleanUtil.isTrue(ruleSetDataObject.getDefaultIndicator()));

        // Find all rules for this rule set
        String tableUid = QuanotroObjectType.BASE_OBJECT.makeUid(tableName);
        // Rules are read by the rule set's primary key.
        ruleDataList = ReposFactory.getMatchRulesForMatchRuleSet(connectionData,
            ruleSetDataObject.getPrimaryKey());
        // The rules are built here directly rather than through createMetaDataMatchRule, and they
        // carry no match columns.
        for (int i = 0; i < ruleDataList.size(); i++) {
            ruleDataObject = (ReposMatchRuleDataObject) ruleDataList.get(i);
            // Add each rule to the object
            rule = new MetaDataMatchRule();
            // Each rule uid appends the rule number to the set's table|set uid, giving
            // table|set|number, the form createMetaDataMatchRule parses.
            rule.setUid(QuanotroObjectType.MATCH_RULE.makeUid(QuanotroObjectType
                .makeQuanotroObjectName(uid, ruleDataObject.getRuleNumber().toString())));
            rule.setDescription(null);
            rule.setName(ruleDataObject.getRuleNumber().toString());
            rule.setDisplayName(rule.getName());
            rule.setAutoMerge(ruleDataObject.getAutoMergeIndicator().intValue() == 1);
            rule.setExactMatch(ruleDataObject.getExactRuleIndicator());
            rule.setExactRuleUidMatchPackage(ruleDataObject.getExactRuleRowIdMatchPackage());
            rule.setMatchForTableUid(tableUid);
            rule.setMatchLevel(ruleDataObject.getMatchLevel());
            rule.setMatchPurpose(ruleDataObject.getMatchPurpose());
            // Every rule points back to this set's uid.
            rule.setMatchRuleSetUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(uid));
            rule.setRuleNumber(ruleDataObject.getRuleNumber());
            addMetaDataToSortedList(ruleList, rule);
        }
        result.setMatchRules(ruleList);
        return result;
    }

    /**
     * Build a list of match rule sets. Filter by the base object table name or include
     * all if no table name is passed in.
     */
    public static ArrayList createMetaDataMatchRuleSetList(ConnectionData connectionData, String tableName) {
        // Lists match rule sets, either for one base object or for all.
        ArrayList<MetaDataBase> metaList = new ArrayList<MetaDataBase>();
        // Caches table row id to table name, so each table is read once when listing across all
        // tables.
        HashMap tableMap = new HashMap();
        List dataList;
        ReposMatchRuleSetDataObject dataObject;
        ReposTableDataObject tableData;
        MetaDataBase metaData;
        Iterator iter;

        // A null or empty normalized table name lists rule sets of every table, and each set's
        // table name is then looked up.
        tableName = QuanotroObjectType.getQuanotroObjectName(tableName,
            QuanotroObjectType.BASE_OBJECT);
        // With a table filter, currentTableName stays equal to the filter for every row.
        String currentTableName = tableName;
        dataList = ReposFactory.getMatchRuleSets(connectionData, tableName);
        iter = dataList.iterator();
        while (iter.hasNext()) {
            dataObject = (ReposMatchRuleSetDataObject) iter.next();
            metaData = new MetaDataBase();
            if (tableName == null || tableName.length() == 0) {
                if (tableMap.containsKey(dataObject.getTableRowId())) {
                    currentTableName = (String) tableMap.get(dataObject.getTableRowId());
                } else {
                    // The table name is resolved from the row id and cached under that row id.
                    tableData = ReposFactory.getReposTableDataObjectByRowid(connectionData,
                        dataObject.getTableRowId());
                    currentTableName = tableData.getTableName();
                    tableMap.put(tableData.getRowId(), currentTableName);
                }
            }
            // The uid is table|set under MATCH_RULE_SET, the form createMetaDataMatchRuleSet
            // tokenizes.
            metaData.setUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(QuanotroObjectType
                .makeQuanotroObjectName(currentTableName, dataObject.getName())));
            metaData.setName(dataObject.getName());
            metaData.setDisplayName(dataObject.getName());
            metaData.setDescription(dataObject.getDescription());
            addMetaDataToSortedList(metaList, metaData);
        }
        return metaList;
    }

    //
    // Relationship MetaData Methods
    //

    /**
     * Build metadata for the relationship with the given uid.
     */
    public static MetaDataRelationship createMetaDataRelationship(ConnectionData connectionData, 
    										String uid) {
        
        // The relationship uid encodes a child table and its columns together with a parent table
        // and its columns.
        uid = validateUid(uid, QuanotroObjectType.RELATIONSHIP);
        ReposKeyConstraint reposKey = null;
        
        // A cache hit returns before the uid is parsed or any constraint is read.
        String cacheComponentName = "sif.createMetaDataRelationship";
        
        // first check the cache
        MetaDataRelationship result = (MetaDataRelationship) 
        				ServerCache.getServerCache().get(cacheComponentName, connectionData, uid);
        
        if (result != null) {
            return result;
        }

        result = new MetaDataRelationship();
        // Find the constraint by parsing the Uid
        Object[] relId = QuanotroObjectType.parseRelationshipName(uid);
        // parseRelationshipName yields four parts in order: child table, child column names,
        // parent table and parent column names. A null result means the uid could not be parsed.
        if (relId == null) {
            throw new SipRuntimeException("SIP-14137", new String[]{"relationship", uid}, null, null);
        }
        String fromTable = (String) relId[0];
        String[] fromColumnNames = (String[]) relId[1];
        String toTable = (String) relId[2];
        String[] toColumnNames = (String[]) relId[3];

        try {
            // The child table must exist by name, and its foreign key constraints are then
            // searched for one that matches the parsed names.
            ReposTable table = ReposTable.getTableByName(connectionData, fromTable);
            if (table == null) {
                throw new SipRuntimeException("SIP-14137", new String[]{"table", fromTable}, null, null);
            }
            // Only foreign key constraints on the child table are loaded as candidates.
            List keys = ReposKeyConstraint.getConstraintsOnTable(connectionData, 
            							table, ConstraintType.FOREIGN_KEY, 1);
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                ReposKeyConstraint kc = (ReposKeyConstraint) it.next();
                // The tables are loaded into each candidate before its table names are read,
                // because the name comparison below depends on them.
                kc.loadTablesIntoConstraint(connectionData);
                // If this has the correct table relationship
                if (kc.getConstraintTable().getPhysicalName().equals(fromTable) &&
                    kc.getParentTable().getPhysicalName().equals(toTable) &&
                    kc.getConstraintColumns().size() == fromColumnNames.length) {
                    // check the columns
                    boolean found = true;
                    // Columns are compared by position, so order matters. Child columns [A, B] do
                    // not match a constraint on [B, A].
                    int i = 0;
                    // A mismatch sets found to false. The parent-column loop tests found before
                    // each step, so it does nothing after a child mismatch.
                    Iterator constraintColumnIt = kc.getConstraintColumns().iterator();
                    while (constraintColumnIt.hasNext()) {
                        ReposColumn c = (ReposColumn) constraintColumnIt.next();
                        if (!c.getPhysicalName().equals(fromColumnNames[i])) {
                            found = false;
                            break;
                        }
                        i++;
                    }
                    // check the reference columns
                    if (kc.getParentColumns().size() == toColumnNames.length) {
                        // A candidate is kept only when the parent column counts are equal and
                        // every parent column name matches in order.
                        i = 0;
                        Iterator parentColumnIt = kc.getParentColumns().iterator();
                        while (found && parentColumnIt.hasNext()) {
                            ReposColumn c = (ReposColumn)parentColumnIt.next();
                            if (!c.getPhysicalName().equals(toColumnNames[i])) {
                                found = false;
                                break;
                            }
                            i++;
                        }
                        // The first constraint that matches is used, and the search ends there.
                        if (found) {
                            reposKey = kc;
                            break;
                        }
                    }
                }
            }
            // When no constraint matches, SIP-14137 is thrown with the relationship uid.
            // ReposExceptions from the search become SipRuntimeExceptions.
            if (reposKey == null) {
                throw new SipRuntimeException("SIP-14137", new String[]{"relationship", uid}, null, null);
            }
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
        // The constraint is checked again to be a foreign key before the result is built, and any
        // other type throws SIP-14165 with that type's display name.
        if (!reposKey.getConstraintType().equals(ConstraintType.FOREIGN_KEY)) {
            throw new SipRuntimeException("SIP-14165", reposKey.getConstraintType().getDisplayName(), null, null);
        }
        // The normalized uid string serves as the uid body, the name and the display name.
        result.setUid(QuanotroObjectType.RELATIONSHIP.makeUid(uid));
        result.setName(uid);
        result.setDisplayName(uid);
        result.setDescription(reposKey.getDescription());
        result.setChildTableUid(QuanotroObjectType.BASE_OBJECT.makeUid(fromTable));
        result.setParentTableUid(QuanotroObjectType.BASE_OBJECT.makeUid(toTable));
        // Only the first column on each side becomes the child or parent column uid. For a
        // two-column key (A, B) referencing (X, Y), the result holds A and X.
        result.setChildColumnUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType
            .makeQuanotroObjectName(fromTable, fromColumnNames[0])));
        result.setParentColumnUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType
            .makeQuanotroObjectName(toTable, toColumnNames[0])));
            
        // The relationship is cached after it is fully built.
        ServerCache.getServerCache().put(cacheComponentName, connectionData, uid, result);
        
        return result;
    }

    /**
     * Build a list of relationships on the specified base object. Required.
     */
    public static ArrayList createMetaDataRelationshipList(
        ConnectionData connectionData, String tableName) {

        // A table is mandatory. A null or empty value throws SIP-14166 with "Relationships".
        if (tableName == null || tableName.length() == 0) {
            throw new SipRuntimeException("SIP-14166", "Relationships", null, null);
        }

        // If the uid was passed in by the user it must be a valid base object
        tableName = validateUid(tableName, QuanotroObjectType.BASE_OBJECT);
        // create the list of meta data objects
        ArrayList metaList = new ArrayList();
        // The constraints come from getKeyConstraintList for the validated base object name.
        List dataList = ReposFactory.getKeyConstraintList(connectionData, tableName);
        Iterator iter = dataList.iterator();
        while (iter.hasNext()) {
            ReposKeyConstraint dataObject = (ReposKeyConstraint) iter.next();
            // Only constraints whose parent and child are both base objects or dependent objects
            // are listed, so links to packages or other table types are left out.
            TableType parentType = dataObject.getParentTable().getType();
            TableType childType = dataObject.getConstraintTable().getType();
            if ((parentType.equals(TableType.BASE_OBJECT) || parentType.equals(TableType.DEPENDENT_OBJECT)) &&
                (childType.equals(TableType.BASE_OBJECT) || childType.equals(TableType.DEPENDENT_OBJECT))) {
                MetaDataBase metaData = new MetaDataBase();
                String fromTable = dataObject.getConstraintTable().getPhysicalName();
                String toTable = dataObject.getParentTable().getPhysicalName();
                List fromColumnNames = new ArrayList();
                List toColumnNames = new ArrayList();
                Iterator constraintColumnIt = dataObject.getConstraintColumns().iterator();
                while (constraintColumnIt.hasNext()) {
                    fromColumnNames.add(((ReposColumn)constraintColumnIt.next()).getPhysicalName());
                }
                Iterator parentColumnIt = dataObject.getParentColumns().iterator();
                while (parentColumnIt.hasNext()) {
                    toColumnNames.add(((ReposColumn)parentColumnIt.next()).getPhysicalName());
                }
                // The name is built in child-then-parent order, the order
                // createMetaDataRelationship parses back.
                String name = QuanotroObjectType.makeRelationshipName(
                    fromTable, fromColumnNames, toTable, toColumnNames);
                // The name is the uid body, the name and the display name, just as in
                // createMetaDataRelationship.
                metaData.setUid(QuanotroObjectType.RELATIONSHIP.makeUid(name));
                metaData.setName(name);
                metaData.setDisplayName(name);
                metaData.setDescription(dataObject.getDescription());
                addMetaDataToSortedList(metaList, metaData);
            }
        }
        return metaList;
    }

    /**
     * Shared first step of every single-object builder that calls it. It rejects a missing uid and
     * hands the rest to getQuanotroObjectName for the expected type.
     */
    private static String validateUid(String uid, QuanotroObjectType quanotroObjectType) {
        // A null or empty uid throws SIP-14135 with no arguments.
        if (uid == null || uid.length() == 0) {
            throw new SipRuntimeException("SIP-14135", null, null, null);
        }
        // Any error getQuanotroObjectName raises for this type is passed to the caller unchanged.
        return QuanotroObjectType.getQuanotroObjectName(uid, quanotroObjectType);
    }

    /**
     * Turns a table row id into a uid typed by the table's repository type, or returns null when
     * no row exists.
     */
    private static String getTableUid(ConnectionData connectionData, String tableRowid) {
        ReposTableDataObject table = ReposFactory.getReposTableDataObjectByRowid(connectionData, tableRowid);
        if (table == null) {
            return null;
        }
        QuanotroObjectType type = null;
        // An unknown type id throws an error built from the display name and the raw type. A known
        // type with no case below becomes OTHER_TABLE.
        TableType tableType = TableType.getTableType(table.getType());
        if (tableType == null) {
            throw SipRuntimeException.createNotExternalized(
                "unknown table type: " + table.getDisplayName(), table.getType(), null);
        } 
        else if (tableType.equals(TableType.BASE_OBJECT)) {
            type = QuanotroObjectType.BASE_OBJECT;
        } else if (tableType.equals(TableType.DEPENDENT_OBJECT)) {
            type = QuanotroObjectType.DEPENDENT_OBJECT;
        }
        else if (tableType.equals(TableType.PACKAGE)) {
            type = QuanotroObjectType.PACKAGE;            
        }
        else if (tableType.equals(TableType.REMOTE_PACKAGE)) {
            type = QuanotroObjectType.REMOTE_PACKAGE;
        } 
        else if (tableType.equals(TableType.HISTORY)) {
            type = QuanotroObjectType.HISTORY;
        } 
        else if (tableType.equals(TableType.XREF)) {
            type = QuanotroObjectType.XREF;
        } 
        else if (tableType.equals(TableType.XREF_HISTORY)) {
            type = QuanotroObjectType.XREF_HISTORY;
        } 
        else if (tableType.equals(TableType.RAW)) {
        	type = QuanotroObjectType.RAW;
        } 
        else {
            // For example, a repository type with no case above, such as a lookup-only table type,
            // still gets a uid, but under OTHER_TABLE.
            type = QuanotroObjectType.OTHER_TABLE;
        }
        return type.makeUid(table.getTableName());
    }

    /**
     * Turns a column row id into a table|column COLUMN uid, or returns null when no row exists.
     */
    private static String getColumnUid(ConnectionData connectionData, String columnRowid) {
        ReposColumnDataObject column = ReposFactory.getReposColumnDataObjectByRowid(connectionData, columnRowid);
        if (column == null) {
            return null;
        }
        // The parts are joined with a literal '|' rather than through makeQuanotroObjectName.
        return QuanotroObjectType.COLUMN.makeUid(
            column.getOwningTableName() + "|" + column.getColumnName());
    }

    /**
     * Shared list builder for the four table kinds. It optionally checks a parent uid, reads rows
     * of the given table type under that parent and skips hidden and system rows.
     */
    private static ArrayList createMetaDataTableList(
        ConnectionData connectionData, TableType tableType,
        QuanotroObjectType quanotroObjectType, String parentUid,
        List parentObjectTypes, boolean includeSystem) {
        ArrayList metaTbrList = new ArrayList();

        // With no parent the check is skipped, and getTables receives a null parent.
        if (parentUid != null) {
            //validate Uid - could have been passed as a metadata UID of a package
            QuanotroObjectType parentObjectType = QuanotroObjectType.getQuanotroObjectType(parentUid);
            // The parent uid is reduced to its name, which is also what getTables receives below.
            parentUid = QuanotroObjectType.getQuanotroObjectName(parentUid);
            // A null list of allowed kinds skips this check.
            if (parentObjectTypes != null && !parentObjectTypes.contains(parentObjectType)) {
                throw new SipRuntimeException("SIP-14169",
                    (Object) new String[]{parentObjectType.getTypeName(), quanotroObjectType.getTypeName()}, (Object) null);
            }
            // Get the table's information from the database
            ReposTableDataObject tableData = ReposFactory.getReposTableDataObject(connectionData, parentUid);
            // The parent kind is translated to a repository table type so that it can be compared
            // with the stored row.
            TableType type = quanotroObjectTypeToTableType.get(parentObjectType);
            // A parent row that is not found is not an error here, and listing goes on. Only a
            // found row of the wrong type throws SIP-14188.
            if (tableData != null && tableData.getType().intValue() != type.getId()) {
                throw new SipRuntimeException("SIP-14188",
                    (Object) new String[]{parentUid, parentObjectType.getTypeName()}, (Object) null);
            }
        }
        // create the list of meta data objects
        List dataList = ReposFactory.getTables(connectionData, tableType, parentUid);
        // Each row of the requested type under the parent is a candidate for the list.
        Iterator iter = dataList.iterator();

        while (iter.hasNext()) {
            ReposTableDataObject dataObject = (ReposTableDataObject) iter.next();
            MetaDataBase metaData = new MetaDataBase();
            
            // Rows whose display indicator BooleanUtil.isFalse treats as false are never listed.
            if (BooleanUtil.isFalse(dataObject.getDisplayIndicator())) {
                continue;
            }
            // System rows are listed only when includeSystem is true.
            if (!includeSystem && BooleanUtil.isTrue(dataObject.getSystemIndicator())) {
                continue;
            }
            // The uid type is the type being listed, not the parent's type.
            metaData.setUid(quanotroObjectType.makeUid(dataObject.getTableName()));
            metaData.setName(dataObject.getTableName());
            metaData.setDisplayName(dataObject.getDisplayName());
            metaData.setDescription(dataObject.getDescription());
            addMetaDataToSortedList(metaTbrList, metaData);
        }
        return metaTbrList;
    }

    /**
     * Returns the SAM resource UID of the ultimate parent column of the given column.
     */
    private static String getUltimateParentColumnUid(ReposColumn column, ConnectionData connectionData) {
        // Follows the column's parent chain to its ultimate parent column and builds that column's
        // SAM resource uid.
        String columnUid;
        try {
            // For example, a package column derived from base object column C.Y gives the database
            // id combined with the COLUMN uid C|Y.
            ReposColumn parentColumn = column.getUltimateParentColumn(connectionData);
            ReposTable parentTable = parentColumn.getOwningTable();
            columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(),
                QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                parentTable.getPhysicalName(), parentColumn.getPhysicalName())));
        } catch (ReposException e) {
            // A ReposException while walking the chain throws SIP-14137 naming the column's
            // physical name, with the original exception as cause.
            throw new SipRuntimeException("SIP-14137", new String[]{"column", column.getPhysicalName()}, column, e);
        }
        return columnUid;
    }

    /**
     * Construct a meta data package object of type PACKAGE given a
     * ReposTableDataObject.
     * 
     * @param connectionData
     * @param tableDataObject
     * @return MetaDataPackage
     */
    private static MetaDataPackage createMetaDataPackageFromRepos(
        ConnectionData connectionData, ReposTableDataObject tableDataObject,
        Map accessDecisions) {
        
        // Create the MetaDataPacage object
        MetaDataPackage metaPackage = new MetaDataPackage();
        
        // Copies the package row's name, display name, description, put flag and visibility into
        // the metadata package.
        metaPackage.setUid(QuanotroObjectType.PACKAGE.makeUid(tableDataObject.getTableName()));
        metaPackage.setName(tableDataObject.getTableName());
        metaPackage.setDisplayName(tableDataObject.getDisplayName());
        metaPackage.setDescription(tableDataObject.getDescription());
        // The put flag and visibility are true only for indicators of exactly 1.
        metaPackage.setPutEnabled(tableDataObject.getPutEnabledIndicator().intValue() == 1);
        metaPackage.setVisible(tableDataObject.getDisplayIndicator().intValue() == 1);

        // A package without a parent row id gets a null parent uid. Otherwise getTableUid types
        // the parent, or gives null if its row is missing.
        if (tableDataObject.getParentRowId() != null) {
            metaPackage.setParentUid(getTableUid(connectionData, tableDataObject.getParentRowId()));
        } else {
            metaPackage.setParentUid(null);
        }

        // Add the columns for the given package.
        List colList = ReposFactory.getTableColumns(connectionData,
            tableDataObject.getTableName(), tableDataObject.getRowId());

        // For each column, the access key is found before the column is built, so a denied column
        // is never built.
        for (int i = 0; i < colList.size(); i++) {
            ReposColumnDataObject curCol = (ReposColumnDataObject) colList.get(i);
            String columnUid = null;

            try {
                // A ReposPackage is built again for each column. A non-custom package loads its
                // parent table first, so parent column chains can be followed.
                ReposPackage reposPackage = new ReposPackage(tableDataObject);                    

                if (!reposPackage.isCustomPackage(connectionData)) {
                    reposPackage.loadParentTable(connectionData);              
                }

                // A column with a parent is keyed by its ultimate parent's SAM resource uid, so an
                // access decision on the base object column also governs the package column.
                if (curCol.getParentColumnRowId() != null) {
                    columnUid = getUltimateParentColumnUid(new ReposColumn(
                         reposPackage, curCol), connectionData);
                } else {
                    // A column with no parent gets a plain COLUMN uid with table "UNKNOWN" that
                    // makeResourceUid does not wrap. It only matches a map key of exactly that
                    // form, and otherwise the column is kept.
                    columnUid = QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName("UNKNOWN",
                            curCol.getColumnName()));
                }
            } catch (ReposException re) {
                throw SipRuntimeException.appendContext(null, re);
            }

            // The three-way rule is the same as for base objects: no entry keeps the column, an
            // allowed entry keeps it and a denied entry drops it.
            if (accessDecisions != null && accessDecisions.containsKey(columnUid)) {
             
                AuthorizationDecision decision = (AuthorizationDecision) accessDecisions.get(columnUid);
             
                if (decision.isAllowed()) {
                     
                    MetaDataTableColumn curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                    addMetaDataToSortedList(metaPackage.getColumns(), curMetaCol);
                }
            } else {
                         
                MetaDataTableColumn curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                addMetaDataToSortedList(metaPackage.getColumns(), curMetaCol);
            }
        }
        
        return metaPackage;
    }

    /**
     * Construct a meta data remote package object of type REMOTE_PACKAGE given a
     * ReposTableDataObject.
     * 
     * @param connectionData
     * @param tableDataObject
     * @return MetaDataRemotePackage
     */
    private static MetaDataRemotePackage createMetaDataRemotePackageFromRepos(
        ConnectionData connectionData, ReposTableDataObject tableDataObject, Map accessDecisions) {
        List colList;
        MetaDataTableColumn curMetaCol;
        ReposColumnDataObject curCol;
        // Create the MetaDataRemotePackageobject
        MetaDataRemotePackage metaPackage = new MetaDataRemotePackage();
        // Remote packages copy the same basic fields as packages, but they have no put flag.
        metaPackage.setUid(QuanotroObjectType.REMOTE_PACKAGE.makeUid(tableDataObject.getTableName()));
        metaPackage.setName(tableDataObject.getTableName());
        metaPackage.setDisplayName(tableDataObject.getDisplayName());
        metaPackage.setDescription(tableDataObject.getDescription());
        // Visibility is true only for an indicator of exactly 1.
        metaPackage.setVisible(tableDataObject.getDisplayIndicator().intValue() == 1);

        // The parent uid is resolved through getTableUid when a parent row id is present, and is
        // null otherwise.
        if (tableDataObject.getParentRowId() != null) {
            metaPackage.setParentUid(getTableUid(connectionData, tableDataObject.getParentRowId()));
        } else {
            metaPackage.setParentUid(null);
        }

        // Add the columns for the given remote package.
        colList = ReposFactory.getTableColumns(connectionData, tableDataObject.getTableName(), tableDataObject.getRowId());

        // Access keys here use the remote package's own table and column names, not an ultimate
        // parent column as packages do.
        for (int i = 0; i < colList.size(); i++) {
            curCol = (ReposColumnDataObject) colList.get(i);
            String name = curCol.getColumnName();
            
            String columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), 
                QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(tableDataObject.getTableName(), name)));
            
            // No entry or an allowed entry keeps the column, and a denied entry drops it.
            if (accessDecisions != null && accessDecisions.containsKey(columnUid)) {
                
                AuthorizationDecision decision = (AuthorizationDecision) accessDecisions.get(columnUid);
                
                if (decision.isAllowed()) {
                    
                    curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                    addMetaDataToSortedList(metaPackage.getColumns(), curMetaCol);
                }
            } else {
                curMetaCol = createMetaDataTableColumn(connectionData, curCol);
                addMetaDataToSortedList(metaPackage.getColumns(), curMetaCol);
            }
        }
        return metaPackage;
    }

    public static ArrayList createMetaDataUserList(ConnectionData connectionData, String parentUid) {
        QueryCriteriaSimple criteria = null; 
        ArrayList<MetaDataBase> metaUserList = new ArrayList<MetaDataBase>();
        ReposUserInDatabaseDataObject curDataObject;
        MetaDataBase metaData;
        List dataList = null;
        
        // An empty parent uid lists all users. Otherwise the parent is taken as a role.
        if (StringUtil.isEmpty(parentUid)) {
             dataList = ReposFactory.getUsers(connectionData);
        } else {
             // The role name goes through getQuanotroObjectName and then makeUid, so getUsers
             // always receives a ROLE uid.
             dataList = ReposFactory.getUsers(connectionData, 
                 QuanotroObjectType.ROLE.makeUid(QuanotroObjectType.getQuanotroObjectName(parentUid, QuanotroObjectType.ROLE)));
        }
        Iterator iter = dataList.iterator();
        while (iter.hasNext()) {
            curDataObject = (ReposUserInDatabaseDataObject) iter.next();
            metaData = new MetaDataBase();
            metaData.setUid(QuanotroObjectType.USER.makeUid(curDataObject.getUserName()));
            metaData.setName(curDataObject.getUserName());
            // The user name supplies the uid and the name, while the full name is the display
            // name.
            metaData.setDisplayName(curDataObject.getFullName());
            metaData.setDescription(curDataObject.getDescription());
            addMetaDataToSortedList(metaUserList, metaData);
        }
        return metaUserList;
    }

    public static MetaDataBase createMetaDataBatchGroup(
        ConnectionData connData, String uid) {

        // The batch group is looked up by its name, and the uid is rebuilt from the found group's
        // name.
        uid = validateUid(uid, QuanotroObjectType.BATCH_GROUP);
        ReposJobGroupDataObject jobGroupDataObject = ReposFactory.getBatchGroup(connData,uid);
        MetaDataBatchGroup result = new MetaDataBatchGroup();
        result.setUid(QuanotroObjectType.BATCH_GROUP.makeUid(jobGroupDataObject.getName()));
        result.setName(jobGroupDataObject.getName());
        result.setDisplayName(jobGroupDataObject.getName());
        result.setDescription(jobGroupDataObject.getDescription());
        // One DataAccessManager serves all the item lookups of this call.
        DataAccessManager dam = new DataAccessManager(connData);
        // A group with a null item set is returned with no batch items.
        Set items = jobGroupDataObject.getJobGroupItems();
        if (items != null) {
            Iterator iter = items.iterator();
            while(iter.hasNext()) {
                ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)iter.next();
                try {
                    // Each item's table object is loaded by its ROWID_TABLE_OBJECT value. A
                    // DataAccessException stops the build and is rethrown as a
                    // SipRuntimeException.
                    QueryCriteria criteria =
                    new QueryCriteriaSimple("ROWID_TABLE_OBJECT",
                        ComparisonOperator.EQUALS, item.getRowidTableObject());
                    ReposTableObjectDataObject tableObjectDO = 
                        (ReposTableObjectDataObject)dam.loadDataObject(
                            DataObjectType.TABLE_OBJECT, criteria);
                    // Only the table object's description is recorded for each item, in the set's
                    // iteration order.
                    result.addBatchItem(tableObjectDO.getDescription());
                } catch (DataAccessException e) {
                    throw SipRuntimeException.appendContext(null, e);
                }
            }
        }
        return result;
    }

    public static ArrayList createMetaDataBatchGroupList(
        ConnectionData connData) {
        // Each batch group becomes a MetaDataBase named after the group, kept in compareTo order.
        ArrayList result = new ArrayList();
        Iterator objIt = ReposFactory.getBatchGroups(connData).iterator();
        while(objIt.hasNext()) {
            ReposJobGroupDataObject curObj = (ReposJobGroupDataObject)objIt.next();
            MetaDataBase metaObj = new MetaDataBase();
            metaObj.setUid(QuanotroObjectType.BATCH_GROUP.makeUid(curObj.getName()));
            metaObj.setName(curObj.getName());
            metaObj.setDisplayName(curObj.getName());
            metaObj.setDescription(curObj.getDescription());
            addMetaDataToSortedList(result, metaObj);
        }
        return result;             
    }

    public static ArrayList createMetaDataHmProfileList(
        ConnectionData 	connData) {
        
        // The hierarchy check runs before any repository read, so if it throws, nothing is read.
        RequestRouter.checkHmEnabled();
        ArrayList result = new ArrayList();
        Iterator objIt = ReposFactory.getHmProfiles(connData).iterator();
        while(objIt.hasNext()) {
            ReposHmProfileDataObject curObj = (ReposHmProfileDataObject)objIt.next();
            MetaDataBase metaObj = new MetaDataBase();
            metaObj.setUid(QuanotroObjectType.HM_PROFILE.makeUid(curObj.getName()));
            metaObj.setName(curObj.getName());
            metaObj.setDisplayName(curObj.getName());
            metaObj.setDescription(curObj.getDescription());
            addMetaDataToSortedList(result, metaObj);
        }
        return result;             
    }

    public static ArrayList createMetaDataHmSandboxList(
        ConnectionData connData) {
        
        // The same hierarchy check guards the sandbox list before any read.
        RequestRouter.checkHmEnabled();
        ArrayList result = new ArrayList();
        Iterator objIt = ReposFactory.getHmSandboxes(connData).iterator();
        while(objIt.hasNext()) {
            ReposHmSandboxDataObject curObj = (ReposHmSandboxDataObject)objIt.next();
            MetaDataBase metaObj = new MetaDataBase();
            metaObj.setUid(QuanotroObjectType.HM_SANDBOX.makeUid(curObj.getName()));
            metaObj.setName(curObj.getName());
            metaObj.setDisplayName(curObj.getName());
            metaObj.setDescription(curObj.getDescription());
            addMetaDataToSortedList(result, metaObj);
        }
        return result;             
    }
    
    public static List<MetaDataBase> createMetaDataSubjectAreaList(
        ConnectionData connectionData, String dsiName) {
        // Subject areas are filtered by DSI name when one is given. An empty or null name includes
        // them all.
        ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
        List<ReposSubjectAreaDataObject> subjectAreas = ReposFactory.getSubjectAreas(connectionData);
        for (ReposSubjectAreaDataObject dataObject : subjectAreas) {
            if ((StringUtil.isEmpty(dsiName))
                || (dsiName.equals(dataObject.getDSIName()))) {
                // The table behind each subject area is read by row id, and its name feeds the
                // display name and the filter column uid.
                ReposTableDataObject table = ReposFactory.getReposTableDataObjectByRowid(connectionData, dataObject.getRowidTable());
                // Stays empty when the subject area has no filter column, which leaves an empty
                // field in the description.
                String columnUID = ""; 
                if (!StringUtil.isEmpty(dataObject.getRowidFilterColumn())) {
                    ReposColumnDataObject column = ReposFactory.getReposColumnDataObjectByRowid(connectionData, dataObject.getRowidFilterColumn());
                    columnUID = QuanotroObjectType.COLUMN.makeUid(table.getTableName(), column.getColumnName());
                }
                MetaDataBase metaData = new MetaDataBase();
                // The uid body is the DSI name and the subject area name joined by '|'.
                metaData.setUid(QuanotroObjectType.SUBJECT_AREA.makeUid(dataObject.getDSIName() + '|' + dataObject.getName()));
                metaData.setName(dataObject.getName());
                // The display name field carries the base object uid of the subject area's table.
                metaData.setDisplayName(QuanotroObjectType.BASE_OBJECT.makeUid(table.getTableName()));
                // The description packs four tab-separated fields: active indicator, filter column
                // uid, filter value and label format. Nulls become empty strings, so active 1 with
                // only label format X gives "1\t\t\tX".
                metaData.setDescription(String.valueOf(dataObject.getActiveInd()) + "\t" 
                    + columnUID + "\t" 
                    + (dataObject.getFilterValue() == null ? "" : dataObject.getFilterValue()) + "\t"
                    + (dataObject.getLabelFormatStr() == null ? "" : dataObject.getLabelFormatStr()));
                addMetaDataToSortedList(result, metaData);
            }
        }
        return result;
    }

    public static List<MetaDataBase> createMetaDataTaskAssignmentConfList(
        ConnectionData connectionData, String dsiName) {
        ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
        List<ReposSubjectAreaDataObject> subjectAreas = ReposFactory.getSubjectAreas(connectionData);
        // Maps each subject area's trimmed primary key to DSI|name. Only areas that pass the DSI
        // filter are mapped, so configurations for other areas are dropped.
        HashMap<String, String> subjectAreaHash = new HashMap<String, String>();
        for (ReposSubjectAreaDataObject dataObject : subjectAreas) {
            if ((StringUtil.isEmpty(dsiName))
                || (dsiName.equals(dataObject.getDSIName()))) {
                subjectAreaHash.put(dataObject.getFullPrimaryKey().trim(), dataObject.getDSIName() + '|' + dataObject.getName());
            }
        }
        List<ReposTaskAssignmentConfDataObject> taskAssignmentConfs = ReposFactory.getTaskAssignmentConfs(connectionData);
        for (ReposTaskAssignmentConfDataObject dataObject : taskAssignmentConfs) {
            // The row id is trimmed on this side as well, so padded keys on either side still
            // match.
            String rowid = dataObject.getRowidSubjectArea().trim();
            if (subjectAreaHash.containsKey(rowid)) {
                ReposUserInDatabaseDataObject user = null;
                ReposSamRoleDataObject role = null;
                // The description takes the form user uid, comma, role uid. The comma is always
                // present, so a configuration with only a role gives ",ROLE uid" and one with
                // neither gives ",".
                String description = "";
                if (!StringUtil.isEmpty(dataObject.getRowidUser())) {
                    user = ReposFactory.getUserByRowid(connectionData, dataObject.getRowidUser());
                    description = description + QuanotroObjectType.USER.makeUid(user.getUserName());
                }
                description = description + ",";
                if (!StringUtil.isEmpty(dataObject.getRowidRole())) {
                    role = ReposFactory.getRoleByRowid(connectionData, dataObject.getRowidRole());
                    description = description + QuanotroObjectType.ROLE.makeUid(role.getName());
                }
                MetaDataBase metaData = new MetaDataBase();
                // The uid body is DSI|subject area|task type.
                metaData.setUid(QuanotroObjectType.TASK_ASSIGNMENT_CONF.makeUid(subjectAreaHash.get(rowid) + '|' + dataObject.getTaskType()));
                // The name holds the configuration's primary key, and the display name holds the
                // task type.
                metaData.setName(dataObject.getPrimaryKey());
                metaData.setDisplayName(dataObject.getTaskType());
                metaData.setDescription(description);
                addMetaDataToSortedList(result, metaData);
            }
        }
        return result;
    }

    public static MetaDataWorkflowEngine createMetaDataWorkflowEngine(ConnectionData connectionData, String uid) {

        // The engine name is the validated uid. Each lookup path below has its own error handling.
        String workflowEngineName = validateUid(uid, QuanotroObjectType.WORKFLOW_ENGINE);
        MetaDataWorkflowEngine result = new MetaDataWorkflowEngine();

        ReposWorkflowEngine reposWorkflowEngine = null;

        if (workflowEngineName != null) {
            // The name "[CURRENT]", in any letter case, picks the engine configured for the
            // connection's database, not an engine with that name.
            if (workflowEngineName.equalsIgnoreCase("[CURRENT]")) {
                try {                	
                    ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(connectionData.getDatabaseId());
                    reposWorkflowEngine = reposDatabase.getWorkflowEngine();
                } catch (ReposException re) {
                    log.error("Could not get currently configured workflow engine for ORS "
                            + connectionData.getDatabaseId(), re);
                    throw new SipRuntimeException("SIP-14358");
                }

                // A database with no engine configured gives the same SIP-14358 as a failed
                // lookup.
                if (reposWorkflowEngine == null) {
                    throw new SipRuntimeException("SIP-14358");
                }
            } 
            else {
                // A named lookup that throws ReposException becomes SIP-14137 with the engine
                // name, and the cause is not attached.
                try {
                    reposWorkflowEngine = ReposWorkflowEngine.getWorkflowEngine(workflowEngineName);
                } catch (ReposException e) {
                    throw new SipRuntimeException("SIP-14137", new String[] { "WorkflowEngine", workflowEngineName }, null, null);
                }
            }
        }

        // Also covers a named lookup that returns null.
        if (reposWorkflowEngine == null) {
            throw new SipRuntimeException("SIP-14137", new String[] { "WorkflowEngine", workflowEngineName }, null, null);
        }

        // The uid is built from the engine's primary key rather than its name. The connection
        // fields, login included, are copied unchanged.
        result.setUid(QuanotroObjectType.WORKFLOW_ENGINE.makeUid(reposWorkflowEngine.getPrimaryKey()));
        result.setName(reposWorkflowEngine.getName());
        result.setDisplayName(reposWorkflowEngine.getName());
        result.setType(reposWorkflowEngine.getType());
        result.setHost(reposWorkflowEngine.getHost());
        result.setPort(reposWorkflowEngine.getPort());
        result.setUsername(reposWorkflowEngine.getUsername());
        result.setPassword(reposWorkflowEngine.getPassword());

        return result;
    }

    /**
     * Inserts metaData in front of the first element it compares less than or equal to, so the
     * list stays in ascending compareTo order as long as it started sorted.
     */
    public static void addMetaDataToSortedList(List<MetaDataBase> sortedList, MetaDataBase metaData) {
        int i;
        for (i = 0; i < sortedList.size(); i++) {
            // Because the test is less than or equal, a new item lands before existing equal
            // items. With [a, c], inserting b gives [a, b, c].
            if (metaData.compareTo(sortedList.get(i)) <= 0) {
                sortedList.add(i, metaData);
                break;
            }
        }
        // An empty list, or an item greater than all others, reaches the end of the loop and is
        // appended. After an insert the list has grown, so i is below the size and nothing is
        // added twice.
        if (i == sortedList.size()) {
            sortedList.add(metaData);
        }
    }

    public static ArrayList createMetaDataHmConfigurationList(
        ConnectionData connData) throws DataAccessException, ReposException {
        // Builds one entry for each profile and sandbox pair. Repository errors reach the caller
        // as checked exceptions.
        ArrayList result = new ArrayList();
        Iterator profIt = ReposHmProfile.getHmProfiles(connData).iterator();
        while(profIt.hasNext()) {
            ReposHmProfile hmProfile = (ReposHmProfile)profIt.next();
            Iterator sandIt = hmProfile.getHmSandboxes().iterator();
            while(sandIt.hasNext()) {
                ReposHmSandbox hmSandbox = (ReposHmSandbox)sandIt.next();
                MetaDataBase metaObj = new MetaDataBase();
                // setBaseValues fills in the uid and the descriptive names for each pair.
                setBaseValues(metaObj, hmProfile, hmSandbox);
                addMetaDataToSortedList(result, metaObj);
            }
        }
        return result;
    }

    /**
     * The uid is profile|sandbox under HM_CONFIGURATION.
     */
    static void setBaseValues(MetaDataBase metaObj, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox) {
        metaObj.setUid(QuanotroObjectType.HM_CONFIGURATION.makeUid(
        		QuanotroObjectType.makeQuanotroObjectName(hmProfile.getName(), hmSandbox.getName())));
        // For example, profile P with sandbox S gives "Profile: P, Sandbox: S" as the name,
        // display name and description.
        String name = "Profile: " + hmProfile.getName() + ", Sandbox: " + hmSandbox.getName();
        metaObj.setName(name);
        metaObj.setDisplayName(name);
        metaObj.setDescription(name);
    }

    /**
     * Removes from the list, in place, every item whose uid is not in the secure set.
     */
    public static void filterSecureObjects(ConnectionData connectionData, HashSet<String> secureResourceUidSet, List<MetaDataBase> metadataObjectList){
        
        // A null set is filled from SAM, and this happens even when the list turns out to be null.
        if ( secureResourceUidSet == null ){
            secureResourceUidSet = getSecureResourceUidSet( connectionData );
        }
        // A null list is left alone.
        if ( metadataObjectList == null ){
            return;
        }

        // The index is stepped back after each removal, so the next item is still checked. With
        // [A, B] and A not secure, A is removed and B is checked at index 0.
        for ( int i = 0; i < metadataObjectList.size(); i++ ) {
            MetaDataBase metaData = metadataObjectList.get( i );
            if ( !secureResourceUidSet.contains( metaData.getUid() ) ) {
                log.debug( metaData.getUid() + " is NOT Secure. Removing from list." );
                metadataObjectList.remove( i );
                i--;
            }
        }
    }
    
    /**
     * Collects the uids of all SAM resources whose status is SECURE, including nested children,
     * for the connection's database.
     */
    public static HashSet<String> getSecureResourceUidSet( ConnectionData connectionData ){

        HashSet<String> secureResourceSet = new HashSet<String>();
        
        Map samSecureResourcesMap = null;
        try {
            QuanotroResources sipResources = QuanotroResources.getInstance();
            QuanotroResourceDataManager resourceDataManager = sipResources.getQuanotroResourceDataManager(connectionData);
            // Resources are fetched for the status "SECURE" only.
            samSecureResourcesMap = resourceDataManager.getSamResourceForStatus("SECURE");
        } catch (ReposException e) {
            // A ReposException becomes SIP-14278, and a DataAccessException is rethrown through
            // appendContext.
            throw new SipRuntimeException("SIP-14278", null, null, e);
        } catch (DataAccessException e) {
            throw SipRuntimeException.appendContext(null, e);
        }

        // A null map gives an empty set.
        if (samSecureResourcesMap == null || samSecureResourcesMap.values() == null){
            log.debug("There are no SECURE OBJECTS in " + connectionData.getDatabaseId());
            return secureResourceSet;
        }
        
        // Each map value is either a list of resources or a single resource. A single resource
        // adds only its children here, and any other value type is skipped.
        Iterator iter = samSecureResourcesMap.values().iterator();
        while (iter.hasNext()) {
            Object objList = iter.next();
            if ( objList instanceof List ) {            
                addResourcesToSecureSet( connectionData, (List)objList, secureResourceSet);
            }
            else if ( objList instanceof ResourceDataObject) {
                addResourcesToSecureSet( connectionData, ((ResourceDataObject)objList).getChildren(), secureResourceSet);
            }
        }
        
        return secureResourceSet;
    }

    /**
     * Adds the UIDs of the given secure SAM resources, including children, to the set.
     * @param connectionData
     * @param resourceDataObjectList
     * @param secureResourceSet
     */
    private static void addResourcesToSecureSet( ConnectionData connectionData, List resourceDataObjectList, HashSet<String> secureResourceSet) {
        
        // Walks SAM resources recursively and adds each non-null resource uid together with its
        // children's uids to the set. A null list ends the walk.
        if (resourceDataObjectList == null){
           return;
        }
        Iterator resourceDataObjectListIter = resourceDataObjectList.iterator();
        while (resourceDataObjectListIter.hasNext()) {
            Object obj = resourceDataObjectListIter.next();
            // The list may hold resource objects or maps of them.
            if (obj instanceof ResourceDataObject) {
                ResourceDataObject resObj = (ResourceDataObject)obj;
                // A resource without a uid adds nothing itself, but its children are still walked.
                if (resObj.getResourceUid() != null){
                    log.debug("Adding "+resObj.getResourceUid()+" to secureResourceSet...");
                    secureResourceSet.add(resObj.getResourceUid());
                    addResourcesToSecureSet(connectionData,resObj.getChildren(),secureResourceSet);
                }
                else {
                    addResourcesToSecureSet(connectionData,resObj.getChildren(),secureResourceSet);                
                }
            }
            else if (obj instanceof Map){
                // A map's values may be lists, which are walked recursively, or single resources,
                // whose uid and children are added.
                Map map = (Map)obj;
                Iterator iter = map.values().iterator();
                while (iter.hasNext()) {
                    Object mapValue = iter.next();
                    if (mapValue instanceof List) {
                        addResourcesToSecureSet(connectionData, (List)mapValue, secureResourceSet);
                    }
                    else if (mapValue instanceof ResourceDataObject){
                        ResourceDataObject resObj = (ResourceDataObject)mapValue;
                        secureResourceSet.add(resObj.getResourceUid());
                        addResourcesToSecureSet(connectionData,resObj.getChildren(),secureResourceSet);                        
                    }
                    else {
                        // A map value of any other type is logged at debug level and skipped.
                        log.debug("mapValue instance is not handled; class="+mapValue.getClass()+", value="+mapValue);
                    }
                }
            }
            else {
                // A list element that is neither a resource nor a map is logged at debug level and
                // skipped.
                log.debug("obj instance is not handled; class="+obj.getClass()+", value="+obj);
            }
        }
    }

    
    
    /**
     * Finds the match column uids of the base objects behind secure packages, by walking from each
     * secure package to its base object and listing that object's match columns.
     */
    public static HashSet<String> getAccessibleMatchColumnUidSet( ConnectionData connectionData, HashSet<String> secureResourceUidSet ){

        HashSet<String> matchColumnSet = new HashSet<String>();
        // Keeps each base object from being processed twice when several packages share it.
        HashSet<String> parentBOSet = new HashSet<String>();
        
        if ( secureResourceUidSet == null ){
            secureResourceUidSet = getSecureResourceUidSet( connectionData );
        }
        
        // Only non-system packages are checked.
        List packageMetaDataList = createMetaDataPackageList( connectionData, null, false );
        Iterator iter = packageMetaDataList.iterator();
        while (iter.hasNext()) {
            MetaDataBase packageMdb = (MetaDataBase) iter.next();
            // A package counts only when its uid is in the secure set.
            if ( secureResourceUidSet.contains( packageMdb.getUid() ) ){
                // Dependent objects are not followed, so a package based on a dependent object
                // gives null and adds no columns.
                MetaDataBaseObject parentBaseObject = getParentBaseObject( connectionData, packageMdb.getUid(), false );
                if ( parentBaseObject == null ){
                    log.debug("The primary table of package "+packageMdb.getName()+ " is not based on a base object; Unable to determine match columns for this package");
                }
                else if ( !parentBOSet.contains( parentBaseObject.getUid() ) ){
                    parentBOSet.add(parentBaseObject.getUid());
                    // The base object uid is passed as the table name, which
                    // createMetaDataMatchColumnList validates and normalizes.
                    ArrayList list = createMetaDataMatchColumnList(connectionData, parentBaseObject.getUid());
                    for ( int i=0; list!=null && i<list.size(); i++ ){
                        matchColumnSet.add( ((MetaDataBase)list.get(i)).getUid() );  
                    }
                }
            }
        }
        return matchColumnSet;
    }
    
    /**
     * Walks up from a package or dependent object to the base object it rests on and returns that
     * base object's full metadata. It returns null when the chain cannot be followed.
     */
    public static MetaDataBaseObject getParentBaseObject( ConnectionData connectionData, String uid, boolean allowDependentObjects ){
        
        String parentUid = null;
        String origUid = uid;
        if ( uid==null ){
            return null;
        }
         
        // The loop stops once a base object is reached or a parent uid is null. For example,
        // package P under dependent object D under base object B goes P, D, B when dependent
        // objects are allowed.
        while ( parentUid == null && uid != null ){
            // The type of each step is read from its uid prefix.
            if ( !QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.BASE_OBJECT) ){
                if ( QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.PACKAGE)){
                    // A package parent can be another package, so the walk may pass through
                    // several packages in turn.
                    MetaDataPackage packageObject = MetaDataFactory.createMetaDataPackage( connectionData, uid );
                    uid=packageObject.getParentUid();
                }
                else if ( QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.DEPENDENT_OBJECT)){
                    // Without permission to follow dependent objects, the walk stops at the first
                    // dependent object and returns null.
                    if ( allowDependentObjects ){
                        MetaDataDependentObject dependentObject = MetaDataFactory.createMetaDataDependentObject( connectionData, uid );
                        uid=dependentObject.getParentUid();
                    }
                    else {
                        log.debug(origUid + " is based on a dependent object. Returning null.");
                        return null;
                    }
                }
                else{
                    // Any other kind, such as a remote package, ends the walk with null.
                    log.debug("Unable to determine parent base object for "+uid+". Returning null.");
                    return null;
                }                
            }
            else {
                parentUid = uid;
            }
        }            
        
        // The base object is built without access decisions, so all of its columns are included.
        if ( parentUid != null ){
            try {
                return MetaDataFactory.createMetaDataBaseObject( connectionData, parentUid );
            } catch (SipRuntimeException e) {
                // A not-found SIP-14137 is rethrown as SIP-14250 naming the parent uid, with the
                // original as cause. Other errors pass through unchanged.
                if (e.getErrorCode().equals("SIP-14137")) {
                    throw new SipRuntimeException("SIP-14250",
                    		new String[] {"MetaDataBaseObject", parentUid}, uid, e);
                }
                throw e;
            }
        }
        return null;
    }
}
