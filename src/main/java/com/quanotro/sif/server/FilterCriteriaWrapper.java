package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.quanotro.sql.beans.SelectStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Resolves match path component and column UIDs in a filter criteria and builds the inner query used to filter the
 * main query.
 */
public class FilterCriteriaWrapper {

    private static final Logger log = Logger.getLogger(FilterCriteriaWrapper.class);

    /*
     * Markers that identify match path component and column UIDs in the filter criteria.
     */
    public static final String MATCH_PATH_COMPONENT_MARKER = QuanotroObjectType.MATCH_PATH_COMPONENT.getTypeName()+ ".";
    public static final String COLUMN_MARKER = QuanotroObjectType.COLUMN.getTypeName()+ ".";

    // Filter Criteria-related fields
    public static final String[] operatorSymbols = new String[]{"=", "<>", ">", ">=", "<", "<=", ")"};
    private static final String BASE_OBJECT_ALIAS = "BO";

    private String filterCriteria;
    private List<Parameter> filterParameters;
    private SifTable table;
    private Map<String, ReposMatchPathComponent> reposComponentMap;
    private ConnectionData connectionData;
    private Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap;
    private Map<String, List<String>> contentMetadataNoConstraintMap;
    private QuanotroRequest request;
    private String requestName;
    private String quanotroObjectUid;

    private final TableType[] supportedContentMetadataTypes =
        new TableType[]{TableType.XREF, TableType.XREF_HISTORY, TableType.HISTORY, TableType.MATCHED};

    public FilterCriteriaWrapper(String filterCriteria,
                                   List<Parameter> filterParameters,
                                   SifTable table,
                                   Map<String, ReposMatchPathComponent> reposComponentMap,
                                   Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap,
                                   Map<String, List<String>> contentMetadataNoConstraintMap,
                                   QuanotroRequest request,
                                   String requestName,
                                   String quanotroObjectUid,
                                   ConnectionData connectionData) {

        this.filterCriteria = filterCriteria;
        this.filterParameters = filterParameters;
        this.table = table;
        this.reposComponentMap = reposComponentMap;
        this.contentMetadataConstraintsMap = contentMetadataConstraintsMap;
        this.contentMetadataNoConstraintMap = contentMetadataNoConstraintMap;
        this.request = request;
        this.requestName = requestName;
        this.quanotroObjectUid = quanotroObjectUid;
        this.connectionData = connectionData;
    }

    /**
     * Convert match path UIDs into readable columns. Update metadata constraints and no-constraint maps as necessary.
     * 
     */
    public String processMatchPathsInFilterCriteria() throws ReposException {

        List<String> matchPathComponentUids = new ArrayList<String>();
        getUidList(MATCH_PATH_COMPONENT_MARKER, filterCriteria, matchPathComponentUids, operatorSymbols);

        if (matchPathComponentUids.size() > 0) {

            for (String mpcUid : matchPathComponentUids) {

                // format of MPC UID is: mpc.{mpcName}.{cmType}.{colName}
                // or if base object match path just: mpc.{mpcName}.{colName}
                String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(mpcUid);

                String mpcName = null;
                String columnName = null;
                String tableType = null;
                ReposTable childTable = null;

                if (segments.length == 2) {

                    mpcName = segments[0];
                    columnName = segments[1];

                } else if (segments.length == 3) {

                    mpcName = segments[0];
                    tableType = segments[1];
                    columnName = segments[2];

                } else {
                    // Unexpected UID format - throw an exception
                    throw new SipRuntimeException("SIP-14314", (Object) mpcUid, (Object) null);
                }

                // Check if MPC exists
                ReposMatchPathComponent reposMPC = checkIfMPCExists(mpcName);
                childTable = getChildTableOfMPC(reposMPC);

                String alias = null;

                if (tableType != null) {

                    // First make sure specified logical table type is one of the supported content metadata types - else
                    // it is invalid
                    TableType cmType = checkForSupportedContentMetadataType(tableType, mpcUid);
                    ReposTable cmTable = getContentMetadataTable(reposMPC, cmType);

                    // Make sure the specified column exists on the table.
                    checkIfColumnExistsOnTable(cmTable, columnName, mpcUid);

                    // History tables have no foreign key constraint to use, so only their table name is recorded.
                    if (cmType.equals(TableType.HISTORY) || cmType.equals(TableType.XREF_HISTORY)) {

                        updateMetaDataNoConstraintMap(reposMPC.getName(), cmTable.getPhysicalName());
                    } else {

                        ReposKeyConstraint constraint =
                            ReposKeyConstraint.getForeignKeyConstraintBetweenTables(connectionData, cmTable, childTable);

                        if (constraint == null) {
                            // Content metadata specified does not support this Match path
                            throw new SipRuntimeException("SIP-14319", (Object) mpcUid, (Object) null);
                        }

                        // Constraints of an MPC are collected across all search criteria entries.
                        updateMetaDataConstraintsMap(reposMPC.getName(), constraint);
                    }

                    alias = reposMPC.getName() + cmType.getTableSuffix();

                } else {

                    // If no logical table type is supplied, then the column can only pertain to the base table of the
                    // MPC - so it must exist on that table
                    // again - throw exception if it is not found. If it is found, record the MPC by name for later
                    // transformation to the right alias.
                    checkIfColumnExistsForMPC(reposMPC, columnName);
                    alias = mpcName;
                }

                reposComponentMap.put(reposMPC.getName(), reposMPC);

                // Now substitute the column in the filter criteria with one that has the right datasource alias in
                // front of it
                filterCriteria = filterCriteria.replace(mpcUid, alias + "." + columnName);
            }
        }

        log.debug("Filter Criteria after match path processing: " + filterCriteria);
        return filterCriteria;
    }

    /**
     * Convert base object columns into readable objects. Update metadata constraints and no-constraint maps as necessary
     * to account for any history or xref tables that may be in the filter criteria.
     * 
     */
    public String processColumnsInFilterCriteria() throws ReposException {

        List<String> columnUids = new ArrayList<String>();
        getUidList(COLUMN_MARKER, filterCriteria, columnUids, operatorSymbols);

        if (columnUids.size() > 0) {

            for (String columnUid : columnUids) {

                String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(columnUid);

                // Format is: column.{objectName}.{tableType}.{colName} or col.{objectName}.{colName}
                String objectName = null;
                String columnName = null;
                String tableType = null;

                if (segments.length == 2) {

                    objectName = segments[0];
                    columnName = segments[1];

                } else if (segments.length == 3) {

                    objectName = segments[0];
                    tableType = segments[1];
                    columnName = segments[2];
                } else {
                    throw new SipRuntimeException("SIP-14314", (Object) columnUid, (Object) null);
                }

                String alias = null;
                String parentAlias = null;
                ReposKeyConstraint constraint = null;
                TableType type = null;
                ReposTable cmTable = null;

                if (tableType != null) {

                    type = checkForSupportedContentMetadataType(tableType, columnUid);
                    cmTable = getContentMetadataTable(objectName, columnName, type);

                    // Look up the foreign key constraint from the content metadata table to the base table.
                    ReposTable parentTable = ReposTable.getTableByName(connectionData, objectName);
                    checkIfColumnExistsOnTable(cmTable, columnName, columnUid);
                    constraint =
                        ReposKeyConstraint.getForeignKeyConstraintBetweenTables(connectionData, cmTable, parentTable);

                    // A constraint to the base object table is required for all but history tables
                    if ((constraint == null) && (!type.equals(TableType.HISTORY))
                        && (!type.equals(TableType.XREF_HISTORY))) {

                        // Content metadata specified does not support this object
                        throw new SipRuntimeException("SIP-14319", (Object) columnUid, (Object) null);
                    }

                    alias = cmTable.getPhysicalName();
                } else {

                    // If there is no tableType in the column name, make sure the column exists on the base table or a
                    // parent table
                    ReposColumn column =
                        ReposFactory.createReposColumn(connectionData,
                                                       QuanotroObjectType.getQuanotroObjectName(columnUid,
                                                                                                QuanotroObjectType.COLUMN));

                    if (column == null) {

                        // This column does not exist on the base table table, nor does it exist on any parent of this
                        // base table
                        throw new SipRuntimeException("SIP-14313", (Object) new String[]{columnName, columnUid},
                                                      (Object) null);
                    } else {

                        if ((table.isPackage()) && (table.packageObject() != null)) {

                            if ((table.packageObject().getColumnByParentRowId(column.getPrimaryKey()) == null)
                                && (reposComponentMap.size() <= 0)) {

                                // If there is no match path, and this column does not exist only on the base object
                                // table, then we need to join
                                // the base object table to the package table.
                                // mapping of base object table name to "null" is fine here as the alias based on the
                                // table will be rendered for what is needed here anyway (i.e. BO.{primkey})
                                reposComponentMap.put(BASE_OBJECT_ALIAS, null);
                            }
                        }
                    }
                }

                // Make sure object specified is this object
                if (table.isPackage() && (objectName.equalsIgnoreCase(table.baseObject().getPhysicalName()))) {
                    if (reposComponentMap.size() > 0) {
                        alias = BASE_OBJECT_ALIAS;
                    } else {
                        alias = table.table().getPhysicalName();
                    }
                } else if (objectName.equalsIgnoreCase(table.table().getPhysicalName())) {
                    alias = table.table().getPhysicalName();
                } else {
                    throw new SipRuntimeException("SIP-14315", (Object) new String[]{columnUid, quanotroObjectUid},
                                                  (Object) null);
                }

                if (tableType != null) {
                    // The content metadata alias is the parent alias followed by the table type suffix.
                    parentAlias = alias;
                    alias = alias + type.getTableSuffix();

                    if (type.equals(TableType.HISTORY) || type.equals(TableType.XREF_HISTORY)) {

                        updateMetaDataNoConstraintMap(parentAlias, cmTable.getPhysicalName());
                    } else {

                        updateMetaDataConstraintsMap(parentAlias, constraint);
                    }
                }

                log.debug("In searchQuery processColumnsInFilterCriteria alias for columnUid " + columnUid + ": "
                    + alias);

                // Transform the column alias into the real, alias-qualified column name, using the appropriate
                // datasource alias.
                filterCriteria = filterCriteria.replace(columnUid, alias + "." + columnName);
            }
        }

        log.debug("Filter Criteria after column processing: " + filterCriteria);

        return filterCriteria;
    }

    
    private void getUidList(String objectTypeMarker, String filterCriteria, List<String> uids, String[] symbols) {

        // First find the start of the specified object type (using marker)
        int startIndx = filterCriteria.indexOf(objectTypeMarker);

        int endIndx = -1;

        while (startIndx != -1) {

            // Now find the end of the UID, so we can determine how long the substring is
            endIndx = findEndOfMPCUid(filterCriteria, startIndx, symbols);
            uids.add(filterCriteria.substring(startIndx, endIndx));

            // now get the next start index for the next time through the loop
            startIndx = filterCriteria.indexOf(objectTypeMarker, endIndx);
        }
    }

    
    /**
     * Find the first occurrence of a space or one of the given symbols after the start index.
     * 
     */
    private int findEndOfMPCUid(String filterCriteria, int startIndx, String[] symbols) {

        int endIndx = startIndx;

        // Assume white space is always at the end. If not, remove next line.
        endIndx = filterCriteria.indexOf(" ", startIndx);

        int tmpIndx;

        for (int i = 0; i < symbols.length; i++) {

            // Now find the end of the UID, so we can determine how long the substring is
            tmpIndx = filterCriteria.indexOf(symbols[i], startIndx);

            if ((tmpIndx != -1) && ((endIndx == -1) || (tmpIndx < endIndx))) {

                endIndx = tmpIndx;
            }
        }

        if (endIndx == -1) {
            // The UID runs to the end of the filter criteria
            endIndx = filterCriteria.length();
        }

        log.debug("In findEndOfMPCUid using startIndx " + startIndx + ": " + endIndx);

        return endIndx;
    }

    
    private ReposMatchPathComponent checkIfMPCExists(String mpcName) {

        // First see if the MPC exists on hierarchy of the match path for the base object to be "searched".
        ReposBaseObject bo = table.baseObject();
        ReposMatchPathComponent reposMPC = null;

        try {

            bo.loadMatchingTable(connectionData);
            bo.getMatchingTable().loadMatchPathComponents(connectionData);
            reposMPC = bo.getMatchingTable().findMatchPathComponentByName(mpcName);

            // If the MPC is not found this way, only throw an exception if it is not the root base object's "parent"
            // MPC.
            // The root base object can in fact be referred to by its MPC name just like any other base object that is a
            // child of another base object.
            if (reposMPC == null) {

                reposMPC = ReposMatchPathComponent.getMatchPathComponentByName(connectionData, mpcName);
                
                log.debug("Repos mpc null : " + (reposMPC == null));
                if (reposMPC != null) {
                    log.debug(" isRootBaseObjectParentOfMatchPath : " + isRootBaseObjectParentOfMatchPath(reposMPC));
                }
                if ((reposMPC == null) || (!isRootBaseObjectParentOfMatchPath(reposMPC))) {

                    // Match path component does not exist
                    throw new SipRuntimeException("SIP-14312", (Object) new String[]{mpcName, bo.getPhysicalName()},
                                                  (Object) null);
                }
            }

            return reposMPC;

        } catch (ReposException re) {

            throw new SipRuntimeException("SIP-14147", requestName, bo.getPhysicalName(), re);
        }
    }

    private ReposTable getChildTableOfMPC(ReposMatchPathComponent reposMPC) {

        String childTableRowId = reposMPC.getChildTableId();

        try {

            return ReposTable.getTableByRowId(connectionData, childTableRowId);

        } catch (ReposException re) {

            throw new SipRuntimeException("SIP-14147", requestName, reposMPC.getName(), re);
        }
    }

    private TableType checkForSupportedContentMetadataType(String tableType, String mpcUid) {

        for (int i = 0; i < supportedContentMetadataTypes.length; i++) {

            if ((tableType != null) && tableType.equals(supportedContentMetadataTypes[i].getTagName())) {

                return supportedContentMetadataTypes[i];
            }
        }

        throw new SipRuntimeException("SIP-14317", mpcUid, request, /* additional info */null);
    }

    private ReposTable getContentMetadataTable(ReposMatchPathComponent reposMPC, TableType tableType) {

        String childTableRowId = reposMPC.getChildTableId();

        try {

            ReposTable childTable = ReposTable.getTableByRowId(connectionData, childTableRowId);

            // Content metadata is only supported on base object tables.
            if (childTable instanceof ReposBaseObject) {

                ReposTable cmTable =
                    ReposTable.getTableByName(connectionData, childTable.getPhysicalName() + tableType.getTableSuffix());

                if (cmTable == null) {

                    throw new SipRuntimeException("SIP-14318", (Object) new String[]{childTable.getPhysicalName(),
                                                                                     reposMPC.getName()}, (Object) null);
                }

                return cmTable;
            }

            // Child table is not a base object
            throw new SipRuntimeException("SIP-14318", (Object) new String[]{childTable.getPhysicalName(),
                                                                             reposMPC.getName()}, (Object) null);

        } catch (ReposException re) {

            throw new SipRuntimeException("SIP-14147", requestName, reposMPC.getName(), re);
        }
    }

    private ReposTable getContentMetadataTable(String objectName, String columnName, TableType tableType) {

        try {

            ReposTable reposTable = ReposTable.getTableByName(connectionData, objectName);

            if (reposTable instanceof ReposBaseObject) {

                ReposTable cmTable =
                    ReposTable.getTableByName(connectionData, reposTable.getPhysicalName() + tableType.getTableSuffix());

                if (cmTable == null) {

                    throw new SipRuntimeException("SIP-14320",
                                                  (Object) QuanotroObjectType.makeQuanotroObjectName(new String[]{objectName,
                                                                                                         tableType.getTagName(),
                                                                                                         columnName}),
                                                  (Object) null);
                }

                return cmTable;
            }

            // Object is not a base object
            throw new SipRuntimeException("SIP-14320",
                                          (Object) QuanotroObjectType.makeQuanotroObjectName(new String[]{objectName,
                                                                                                 tableType.getTagName(),
                                                                                                 columnName}),
                                          (Object) null);

        } catch (ReposException re) {

            throw new SipRuntimeException("SIP-14147", requestName, objectName, re);
        }
    }

    /**
     * Make sure the given column exists on the given table; throw exception if it does not.
     */
    public static void checkIfColumnExistsOnTable(ReposTable table, String columnName, String uid) {

        ReposColumn column = table.getColumnByPhysicalName(columnName);

        if (column == null) {

            // This column does not exist on the table
            throw new SipRuntimeException("SIP-14313", (Object) new String[]{columnName, uid}, (Object) null);
        }
    }

    /**
     * Add the given repos constraint to the list of constraints kept for the given name, unless it is already there.
     * 
     */
    private void updateMetaDataConstraintsMap(String mpcName, ReposKeyConstraint constraint) {

        if (contentMetadataConstraintsMap.get(mpcName) == null) {

            contentMetadataConstraintsMap.put(mpcName, new ArrayList<ReposKeyConstraint>());
        }

        if (!contentMetadataConstraintsMap.get(mpcName).contains(constraint)) {

            contentMetadataConstraintsMap.get(mpcName).add(constraint);
        }
    }

    /**
     * Add the given table name for a History content metadata table with no foreign key constraint to the base object
     * table, unless it is already there.
     */
    private void updateMetaDataNoConstraintMap(String mpcName, String tableName) {

        if (contentMetadataNoConstraintMap.get(mpcName) == null) {

            contentMetadataNoConstraintMap.put(mpcName, new ArrayList<String>());
        }

        if (!contentMetadataNoConstraintMap.get(mpcName).contains(tableName)) {

            contentMetadataNoConstraintMap.get(mpcName).add(tableName);
        }
    }

    
    private void checkIfColumnExistsForMPC(ReposMatchPathComponent reposMPC, String columnName) {

        String childTableRowId = reposMPC.getChildTableId();

        try {

            // Look in the child table of the MPC
            ReposTable childTable = ReposTable.getTableByRowId(connectionData, childTableRowId);

            ReposColumn column = childTable.getColumnByPhysicalName(columnName);

            if (column == null) {

                // This column does not exist on the child table of the MPC specified in the attribute - this is only
                // allowed for child table of the MPC
                throw new SipRuntimeException("SIP-14313", (Object) new String[]{columnName, reposMPC.getName()},
                                              (Object) null);
            }

        } catch (ReposException re) {

            throw new SipRuntimeException("SIP-14147", requestName, reposMPC.getName(), re);
        }
    }

    private boolean isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent reposMPC) throws ReposException {

        log.debug("isRootBaseObjectParentOfMatchPath mpc: " + reposMPC.getName());
        if (reposMPC.getParentComponentId() != null) {
            if (reposMPC.getParentTableId().trim().equals(table.baseObject().getPrimaryKey().trim())) {
                return true;
            } else {
                return isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent.getMatchPathComponentById(connectionData,
                                                                                                           reposMPC.getParentComponentId()));
            }
        }
        return false;
    }

    /**
     * Generates the inner query that filters the main search query results. The filter parameter is also appended to
     * the main filterParameter list.
     *
     * @param nameOfRowidColumn Name of column (qualified with table name) to which the inner query should be compared.
     * @param entityFilterCriteriaParameters Parameter list for main query. Filter parameters will be appended to this
     * list.
     */
    public String createInnerQuery(String nameOfRowidColumn, List<Parameter> entityFilterCriteriaParameters) {

        if (StringUtil.isEmpty(filterCriteria)) {
            return null;
        }

        if (StringUtil.isEmpty(nameOfRowidColumn)) {
            throw new IllegalArgumentException("nameOfRowidColumn cannot be empty.");
        }

        String innerQueryString = null;

        try {

            SelectStatement inStatement =
                SearchQueryProcessor.createInnerQueryStatement(reposComponentMap, contentMetadataConstraintsMap,
                                                               contentMetadataNoConstraintMap, table,
                                                               table.baseObject().getPhysicalName(), connectionData);

            if (inStatement.getTables().size() > 0) {
                innerQueryString =
                    SearchQueryProcessor.getQueryStringFromStatement(connectionData, inStatement).toString();
            } else {
                // The inner query is just for a simple BO query
                innerQueryString =
                    "SELECT " + table.baseObject().getPhysicalName() + "."
                        + table.baseObject().getPrimaryKeyColumn().getPhysicalName() + " FROM "
                        + table.baseObject().getPhysicalName();
            }

            // Wrap as an EXISTS sub-query correlated to the given rowid column.
            innerQueryString =
                " EXISTS ( " + innerQueryString + " WHERE ( " + filterCriteria + " ) " + " AND "
                    + table.baseObject().getPhysicalName() + "."
                    + table.baseObject().getPrimaryKeyColumn().getPhysicalName() + " = " + nameOfRowidColumn + " ) ";

            if (entityFilterCriteriaParameters == null) {

                if ((filterParameters != null) && !filterParameters.isEmpty()) {
                    throw new IllegalArgumentException("entityFilterCriteriaParameters cannot be null when the filter has parameters.");
                }

                // No list was given; initialize one here
                entityFilterCriteriaParameters = new ArrayList<Parameter>();
            }

            // append parameters for filtering
            if (filterParameters != null) {

                entityFilterCriteriaParameters.addAll(filterParameters);
            }

            return innerQueryString;

        } catch (ReposException e) {

            throw new SipRuntimeException("SIP-14147", requestName, request, e);
        }
    }

}
