package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordsWithNonActiveHubState;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StopWatch;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Represents metadata about a base object within the meta data repository. This
 * class also incorporates links to related objects, like Cross-Reference,
 * History, and Control tables.
 */
@SuppressWarnings({
    "nls"
})
public class ReposBaseObject extends ReposTableWithPackagesAdapter implements ReposTableWithStagingTables, ReposTopObject {

    private static final long serialVersionUID = 1L;

    public static final String INTER_TABLE_LINK_PACKAGE_SUFFIX = "_ITML";

    /**
     * Table adapter used to describe the structure of this table.
     */
    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.BASE_OBJECT);

    /**
     * System column physical (actual) db column names.
     */
    public static Set<String> SYS_COLUMN_PHYSICAL_NAMES = null;

    /**
     * System column logical (display) names from the data dict.
     */
    public static Set<String> SYS_COLUMN_DISPLAY_NAMES = null;

    /**
     * Initialize the constants that contain system column names.
     */
    static {

        // The system column name sets come from the table adapter's system column definitions.
        // They are wrapped as unmodifiable, so callers cannot change them.
        Set<String> phyNames = new HashSet<String>();
        Set<String> dispNames = new HashSet<String>();

        List<ColumnDefinition> sysColumnsDef = tableAdapter.getSystemColumnsDef();
        for (ColumnDefinition columnDefinition : sysColumnsDef) {
        	phyNames.add(columnDefinition.getColumnName());
        	dispNames.add(columnDefinition.getDisplayName());
        }
        SYS_COLUMN_PHYSICAL_NAMES = Collections.unmodifiableSet(phyNames);
        SYS_COLUMN_DISPLAY_NAMES = Collections.unmodifiableSet(dispNames);
    }

    /**
     * Cross-reference table associated with this base object
     */
    private ReposCrossReferenceTable xrefTable = null;

    /**
     * Control table associated with this base object
     */
    private ReposControlTable controlTable = null;

    /**
     * Control History table associated with this base object
     */
    private ReposControlHistoryTable controlHistoryTable = null;

    /**
     * Validation Cross-reference table associated with this base object
     */
    private ReposValidationCrossReferenceTable validationXrefTable = null;

    /**
     * Validation Control table associated with this base object
     */
    private ReposValidationControlTable validationControlTable = null;

    /**
     * Merge History table associated with this base object.
     */
    private ReposMergeHistoryTable mergeHistoryTable = null;

    /**
     * Merge History Control table associated with this base object.
     */
    private ReposMergeHistoryControlTable mergeHistoryControlTable = null;

    /**
     * Merge Foreign Key History table associated with this base object.
     */
    private ReposMergeForeignKeyHistoryTable mergeForeignKeyHistoryTable = null;

    /**
     * History table associated with this base object
     */
    private ReposHistoryTable historyTable = null;

    /**
     * XRef History table associated with this base object
     */
    private ReposCrossReferenceHistoryTable xrefHistoryTable = null;

    /**
     * XRef Promotion History table associated with this base object
     */
    private ReposCrossReferencePromotionHistoryTable xrefPromotionHistoryTable = null;

    /**
     * Validation XRef History table associated with this base object
     */
    private ReposValidationCrossReferenceHistoryTable validationCrossReferenceHistoryTable = null;

    /**
     * GUID History table associated with this base object
     */
    private ReposGuidHistoryTable guidHistoryTable = null;

    /**
     * Matching table associated with this base object.
     */
    private ReposMatchingTable matchingTable = null;

    /**
     * Matched table associated with this base object.
     */
    private ReposMatchedTable matchedTable = null;

    /**
     * Map containing the staging tables relating to this base object. This map
     * uses primary keys from the staging tables as map keys, and the tables as
     * contents.
     */
    private Map stagingTables = null;

    /**
     * Map containing references to dependant objects associated with this base
     * object.
     */
    private Map dependentObjects = null;
    
    /**
     * External match input table associated with this base 
     * object.
     */
    private ReposExternalMatchInputTable emiTable = null;
    
    /**
     * External match output table associated with this base 
     * object.
     */
    private ReposExternalMatchOutputTable emoTable = null;

    /**
     * Main logging interface
     */
    private static Category log = Category.getInstance(ReposBaseObject.class);

    /**
     * Creates an empty base object.
     */
    public ReposBaseObject() {
    }

    /**
     * Creates a base object based on data from a given data object.
     */
    public ReposBaseObject(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
    	super(tableDataObject, connectionData);
    	
    	// tableAdapter is static, so this database type applies to every base object that uses the
    	// adapter afterward, not only this one.
    	if (connectionData != null) 
    		tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
    
    /**
     * Creates a base object based on data from a given data object.
     */
    public ReposBaseObject(ReposTableDataObject tableDataObject) {
    	// Without connection data the shared adapter's database type is left unchanged.
    	super(tableDataObject);    	
    }

    /**
     * Creates and binds the cross-reference table for this base object.
     */
    private void createCrossReferenceTable(DatabaseType databaseType) throws ReposException {

        ReposCrossReferenceTable xrefTable = (ReposCrossReferenceTable) createChildTable(TableType.XREF, getPhysicalName(), getDisplayName(),
                databaseType);

        setCrossReferenceTable(xrefTable);
    }

    /**
     * Creates and binds the control table for this base object.
     */
    private void createControlTable(DatabaseType databaseType) throws ReposException {

        ReposControlTable controlTable = (ReposControlTable) createChildTable(TableType.CONTROL, getPhysicalName(), getDisplayName(), databaseType);

        setControlTable(controlTable);
    }

    /**
     * Creates and binds the control history table for this base object.
     */
    private void createControlHistoryTable(DatabaseType databaseType) throws ReposException {

        ReposControlHistoryTable controlHistoryTable = (ReposControlHistoryTable) createChildTable(TableType.CONTROL_HISTORY, getPhysicalName(),
                getDisplayName(), databaseType);

        setControlHistoryTable(controlHistoryTable);
    }

    /**
     * Creates and binds the history table for this base object.
     */
    private void createHistoryTable(DatabaseType databaseType) throws ReposException {

        ReposHistoryTable historyTable = (ReposHistoryTable) createChildTable(TableType.HISTORY, getPhysicalName(), getDisplayName(), databaseType);

        setHistoryTable(historyTable);
    }

    /**
     * Creates and binds the validation cross reference history table for this
     * base object.
     */
    private void createValidationCrossReferenceHistoryTable(DatabaseType databaseType) throws ReposException {

        ReposValidationCrossReferenceHistoryTable historyTable = (ReposValidationCrossReferenceHistoryTable) createChildTable(
                TableType.VALIDATION_XREF_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

        setValidationCrossReferenceHistoryTable(historyTable);
    }

    /**
     * Creates and binds the cross reference history table for this base object.
     */
    private void createCrossReferenceHistory(DatabaseType databaseType) throws ReposException {

        ReposCrossReferenceHistoryTable xrefHistoryTable = (ReposCrossReferenceHistoryTable) createChildTable(TableType.XREF_HISTORY,
                getPhysicalName(), getDisplayName(), databaseType);

        setCrossReferenceHistoryTable(xrefHistoryTable);
    }

    /**
     * Creates and binds the validation cross reference for this base object.
     */
    private void createValidationCrossReferenceTable(DatabaseType databaseType) throws ReposException {

        validationXrefTable = (ReposValidationCrossReferenceTable) createChildTable(TableType.VALIDATION_XREF, getPhysicalName(), getDisplayName(),
                databaseType);
    }

    /**
     * Creates and binds the validation control table for this base object.
     */
    private void createValidationControlTable(DatabaseType databaseType) throws ReposException {

        validationControlTable = (ReposValidationControlTable) createChildTable(TableType.VALIDATION_CONTROL, getPhysicalName(), getDisplayName(),
                databaseType);
    }

    /**
     * Creates and binds the merge history table for this base object.
     */
    private void createMergeHistoryTable(DatabaseType databaseType) throws ReposException {

        mergeHistoryTable = (ReposMergeHistoryTable) createChildTable(TableType.MERGE_HISTORY, getPhysicalName(), getDisplayName(), databaseType);
    }

    /**
     * Creates and binds the merge history control table for this base object.
     */
    private void createMergeHistoryControlTable(DatabaseType databaseType) throws ReposException {

        mergeHistoryControlTable = (ReposMergeHistoryControlTable) createChildTable(TableType.MERGE_HISTORY_CONTROL, getPhysicalName(),
                getDisplayName(), databaseType);
    }

    /**
     * Creates and binds the GUID history table for this base object.
     */
    private void createGuidHistoryTable(DatabaseType databaseType) throws ReposException {

        guidHistoryTable = (ReposGuidHistoryTable) createChildTable(TableType.GUID_HISTORY, getPhysicalName(), getDisplayName(), databaseType);
    }

    /**
     * Creates and binds the merge foreign key history table for this base
     * object.
     */
    private void createMergeForeignKeyHistoryControlTable(DatabaseType databaseType) throws ReposException {

        mergeForeignKeyHistoryTable = (ReposMergeForeignKeyHistoryTable) createChildTable(TableType.MERGE_FOREIGN_KEY_HISTORY, getPhysicalName(),
                getDisplayName(), databaseType);
    }

    /**
     * Creates and binds the matching table for this base object.
     */
    private void createMatchingTable(DatabaseType databaseType) throws ReposException {

        matchingTable = (ReposMatchingTable) createChildTable(TableType.MATCHING, getPhysicalName(), getDisplayName(), databaseType);
        // On DB2 both the data and index spaces default to the LOAD space.
        if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            // for DB2, default matching table space to be same as LOAD space
            matchingTable.setDataSpaceName(getLoadSpaceName());
            matchingTable.setIndexSpaceName(getLoadSpaceName());
        }

    }

    /**
     * Creates and binds the matched table for this base object.
     */
    private void createMatchedTable(DatabaseType databaseType) throws ReposException {

        matchedTable = (ReposMatchedTable) createChildTable(TableType.MATCHED, getPhysicalName(), getDisplayName(), databaseType);
        if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            // for DB2, default matched table space to be same as LOAD space
            matchedTable.setDataSpaceName(getLoadSpaceName());
            matchedTable.setIndexSpaceName(getLoadSpaceName());
        }
    }

    /**
     * Creates the <code>ReposCrossReferencePromotionHistoryTable</code>.
     */
    private void createCrossReferencePromotionHistoryTable(DatabaseType databaseType) throws ReposException {

        ReposCrossReferencePromotionHistoryTable xrefPromotionHistoryTable = (ReposCrossReferencePromotionHistoryTable) createChildTable(
                TableType.XREF_PROMOTION_HISTORY, getPhysicalName(), getDisplayName(), databaseType);

        setCrossReferencePromotionHistoryTable(xrefPromotionHistoryTable);
    }

    /**
     * Gets the <code>ReposLinkTable</code> for this base object.
     */
    public ReposLinkTable getLinkTable(ConnectionData connectionData) throws ReposException {
    	
    	return (ReposLinkTable) ReposTable.getTableByName(connectionData, 
    			getPhysicalName() + TableType.LINK.getTableSuffix());
    	
    }
    
    /**
     * Gets the <code>ReposLMTStageTable</code> for this base object.
     */
    public ReposLMTStageTable getLMTStageTable(ConnectionData connectionData) throws ReposException {
    	
    	return (ReposLMTStageTable) ReposTable.getTableByName(connectionData, 
    			getPhysicalName() + TableType.LMT_STAGE.getTableSuffix());
    	
    }

    /**
     * Gets the <code>ReposLMTHistoryGroupMergeTable</code> for this base object.
     */
    public ReposLMTHistoryGroupMergeTable getLMTGroupMergeTable(ConnectionData connectionData) throws ReposException {
    	
    	return (ReposLMTHistoryGroupMergeTable) ReposTable.getTableByName(connectionData, 
    			getPhysicalName() + TableType.LMT_HISTORY_GROUP_MERGE.getTableSuffix());
    	
    }

    /**
     * Creates the <code>ReposLinkTable</code>.
     */
    private ReposLinkTable createLinkTable(DatabaseType databaseType) throws ReposException {

    	return (ReposLinkTable) createChildTable(TableType.LINK, getPhysicalName(), getDisplayName(), databaseType);

    }

    /**
     * Creates the <code>ReposLMTStageTable</code>.
     */
    private ReposLMTStageTable createLMTStageTable(DatabaseType databaseType) throws ReposException {

    	return (ReposLMTStageTable) createChildTable(TableType.LMT_STAGE, getPhysicalName(), getDisplayName(), databaseType);

    }

    /**
     * Creates the <code>ReposLMTHistoryGroupMergeTable</code>.
     */
    private ReposLMTHistoryGroupMergeTable createLMTGroupMergeTable(DatabaseType databaseType) throws ReposException {

    	return (ReposLMTHistoryGroupMergeTable) createChildTable(TableType.LMT_HISTORY_GROUP_MERGE, getPhysicalName(), getDisplayName(), databaseType);

    }

    /**
     * Checks old data object version to determine if the base object previously
     * had the trust attribute enabled or not.
     */
    private boolean wasTrustPreviouslyEnabled() {
        return BooleanUtil.isTrue(getOldDataObject().getTrustIndicator());
    }

    /**
     * Checks old data object version to determine if the base object previously
     * had the history attribute enabled or not.
     */
    private boolean wasHistoryPreviouslyEnabled() {
        return BooleanUtil.isTrue(getOldDataObject().getHistoryIndicator());
    }

    /**
     * Checks old data object version to determine if the base object previously
     * had the state management attribute enabled or not.
     */
    private boolean wasStateManagementPreviouslyEnabled() {
        return getOldDataObject().getStateManagementIndicator();
    }

    /**
     * Checks old data object version to determine if the base object previously
     * had the promotion audit attribute enabled or not.
     */
    private boolean wasPromotionHistoryPreviouslyEnabled() {
        return BooleanUtil.isTrue(getOldDataObject().getPromotionAuditIndicator());
    }

    /**
     * Checks old data object version to determine if the base object previously
     * had the match pending attribute enabled or not.
     */
    private boolean wasMatchPendingPreviouslyEnabled() {
        return BooleanUtil.isTrue(getOldDataObject().getMatchPendingIndicator());
    }

    /**
     * Perform the commit tasks associated with handling the trust attribute.
     */
    private void commitForTrustAttribute(ConnectionData connectionData, boolean parallelDegreeChanged) throws ReposException {

        // There are three cases. Trust is on with no control table loaded, so one is created.
        // Trust is off with a control table loaded, so it is deleted. Trust is on with an existing
        // table, so that table is kept in sync.
        if (isTrustEnabled() == true && controlTable == null) {

            // control table needs to be created

            boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
            boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
            boolean handleTableSpaces = oracle || db2;

            // The table spaces are read before the control table is created and only applied on
            // Oracle and DB2. The same pattern is used for every child table created in this
            // class.
            String dataTableSpace = getDataSpaceName();
            String indexTableSpace = getIndexSpaceName();

            createControlTable(connectionData.getDatabaseType());
            controlTable.setParentTable(this);

            if (handleTableSpaces) {
                controlTable.setParallelDegree(getParallelDegree());
                controlTable.setDataSpaceName(dataTableSpace);
                controlTable.setIndexSpaceName(indexTableSpace);
            }

            // The control table's columns are derived from the base object's current columns
            // before its first commit.
            controlTable.updateColumnsBasedOnBaseObject(this, connectionData.getDatabaseType());
            controlTable.commit(connectionData);

        } else if (isTrustEnabled() == false && controlTable != null) {

            // base object is not to be trusted, so delete the control table if
            // it exists

            controlTable.delete(connectionData);
            // The field is cleared because creation is keyed on a null control table. Turning
            // trust back on later recreates the table.
            controlTable = null;

        } else if (isTrustEnabled() == true) {

            // base object is trusted; keep the control table in sync with the
            // base object columns and the parallel degree

            if (controlTable.updateColumnsBasedOnBaseObject(this, connectionData.getDatabaseType()) || parallelDegreeChanged) {
                controlTable.setParallelDegree(getParallelDegree());
                controlTable.commit(connectionData);
            }
        }
    }

    /**
     * Commit if the users is choosing inter-table matching but it wasn't
     * enabled.
     */
    private void commitForInterTableMatching(ConnectionData connectionData) throws ReposException {

    }

    /**
     * Creates or deletes the link table depending on whether linking is
     * enabled.
     */
    private void commitForLinkTable(ConnectionData connectionData) throws ReposException {

    	// The link table is needed when either match linking or link management is on. It is
    	// looked up by name on every commit, and a null result means it does not exist.
    	boolean linkEnabled = isMatchLinkEnabled() || isLinkManagement();
    	
    	ReposLinkTable linkTable = getLinkTable(connectionData);
    	
        if (linkEnabled) {
        	
        	if (linkTable == null) {

        		boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
        		boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
        		boolean handleTableSpaces = oracle || db2;

        		String dataTableSpace = getDataSpaceName();
        		String indexTableSpace = getIndexSpaceName();

        		linkTable = createLinkTable(connectionData.getDatabaseType());
        		linkTable.setParentTable(this);

        		if (handleTableSpaces) {
        			linkTable.setParallelDegree(getParallelDegree());
        			linkTable.setDataSpaceName(dataTableSpace);
        			linkTable.setIndexSpaceName(indexTableSpace);
        		}

        		linkTable.commit(connectionData);
        	}
        	
        } else {
        	
        	if (linkTable != null) {
        		linkTable.delete(connectionData);
        	}
        	
        }


    }

    /**
     * Creates or deletes the LMT tables depending on whether link management
     * is enabled.
     */
    private void commitForLMTTables(ConnectionData connectionData) throws ReposException {

    	ReposLMTStageTable lmtStageTable = getLMTStageTable(connectionData);
    	ReposLMTHistoryGroupMergeTable lmtGroupMergeTable = getLMTGroupMergeTable(connectionData);
    	
        // Each LMT table is created only if it is missing, so a state where only one of them
        // exists is completed here.
        if (isLinkManagement()) {
        	
    		boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    		boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
    		boolean handleTableSpaces = oracle || db2;

    		String dataTableSpace = getDataSpaceName();
    		String indexTableSpace = getIndexSpaceName();

        	if (lmtStageTable == null) {
 	
        		lmtStageTable = createLMTStageTable(connectionData.getDatabaseType());
        		lmtStageTable.setParentTable(this);

        		if (handleTableSpaces) {
        			lmtStageTable.setParallelDegree(getParallelDegree());
        			lmtStageTable.setDataSpaceName(dataTableSpace);
        			lmtStageTable.setIndexSpaceName(indexTableSpace);
        		}

        		lmtStageTable.commit(connectionData);
        	}

        	if (lmtGroupMergeTable == null) {
 	
        		lmtGroupMergeTable = createLMTGroupMergeTable(connectionData.getDatabaseType());
        		lmtGroupMergeTable.setParentTable(this);

        		if (handleTableSpaces) {
        			lmtGroupMergeTable.setParallelDegree(getParallelDegree());
        			lmtGroupMergeTable.setDataSpaceName(dataTableSpace);
        			lmtGroupMergeTable.setIndexSpaceName(indexTableSpace);
        		}

        		lmtGroupMergeTable.commit(connectionData);
        	}
        	
        } else {
        	
        	if (lmtStageTable != null) {
        		lmtStageTable.delete(connectionData);
        	}
        	
        	if (lmtGroupMergeTable != null) {
        		lmtGroupMergeTable.delete(connectionData);
        	}
        	
        }


    }

    /**
     * Perform the commit tasks associated with handling the history attribute.
     */
    private void commitForHistoryAttribute(ConnectionData connectionData, boolean wasHistoryPreviouslyEnabled, boolean parallelDegreeChanged)
            throws ReposException {

        boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
        boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
        boolean handleTableSpaces = oracle || db2;

        // History was switched on and the history table is missing. The history, XREF history and
        // validation XREF history tables are created together.
        if (isHistoryEnabled() == true && historyTable == null) {

            // data history table does not exist and need to be created

            String dataTableSpace = getDataSpaceName();
            String indexTableSpace = getIndexSpaceName();

            createHistoryTable(connectionData.getDatabaseType());
            historyTable.setParentTable(this);

            if (handleTableSpaces) {
                historyTable.setParallelDegree(getParallelDegree());
                historyTable.setDataSpaceName(dataTableSpace);
                historyTable.setIndexSpaceName(indexTableSpace);
            }

            // The history table takes all base object columns. Any deleted-indicator columns among
            // them are then marked as system columns in the history copy.
            historyTable.addRemoveAllColumnsFromParentTable(this);
            for (ReposColumn.DeletedColsEnum delCol : ReposColumn.DeletedColsEnum.values()) {
            	ReposColumn col = historyTable.getColumnByPhysicalName(delCol.name());
            	if (col != null)
            		col.setSystemColumn(true);
            }
            historyTable.commit(connectionData);

            createCrossReferenceHistory(connectionData.getDatabaseType());
            // The XREF history table is parented to the XREF table, not to the base object, so the
            // XREF table must already be loaded. Its columns come from the XREF table, including
            // the shadow (S_) columns.
            xrefHistoryTable.setParentTable(xrefTable);

            if (handleTableSpaces) {
                xrefHistoryTable.setParallelDegree(getParallelDegree());
                xrefHistoryTable.setDataSpaceName(dataTableSpace);
                xrefHistoryTable.setIndexSpaceName(indexTableSpace);
            }

            xrefHistoryTable.addRemoveNonSystemColumnsFromSiblingTable(xrefTable);
            xrefHistoryTable.addRemoveShadowColumns(xrefTable);
            xrefHistoryTable.commit(connectionData);

            createValidationCrossReferenceHistoryTable(connectionData.getDatabaseType());
            validationCrossReferenceHistoryTable.setParentTable(this);

            if (handleTableSpaces) {
                validationCrossReferenceHistoryTable.setParallelDegree(getParallelDegree());
                validationCrossReferenceHistoryTable.setDataSpaceName(dataTableSpace);
                validationCrossReferenceHistoryTable.setIndexSpaceName(indexTableSpace);
            }

            // The validation XREF history columns follow the validation control table, which
            // therefore has to be set.
            validationCrossReferenceHistoryTable.updateColumnsBasedOnValidationControlTable(validationControlTable);
            validationCrossReferenceHistoryTable.commit(connectionData);

        } else if (isHistoryEnabled() == false && wasHistoryPreviouslyEnabled == true) {

            // history was disabled, so the history tables are deleted

            historyTable.delete(connectionData);
            historyTable = null;

            xrefHistoryTable.delete(connectionData);
            xrefHistoryTable = null;

            if (validationCrossReferenceHistoryTable != null) {

                validationCrossReferenceHistoryTable.delete(connectionData);
                validationCrossReferenceHistoryTable = null;
            }

        } else if (isHistoryEnabled() == true) {

            // history tables exist already; bring them in sync with their
            // parent tables and commit only when something changed

            boolean modified = historyTable.addRemoveAllColumnsFromParentTable(this);

            modified = historyTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, false) || modified;

            if (parallelDegreeChanged) {
                modified = true;
                historyTable.setParallelDegree(getParallelDegree());
            }

            if (modified) {
                historyTable.commit(connectionData);
            }

            modified = xrefHistoryTable.addRemoveNonSystemColumnsFromParentTable(xrefTable);
            modified = xrefHistoryTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, xrefTable, false) || modified;
            modified = xrefHistoryTable.addRemoveShadowColumns(xrefTable) || modified;

            if (parallelDegreeChanged) {
                modified = true;
                xrefHistoryTable.setParallelDegree(getParallelDegree());
            }
            if (modified) {
                xrefHistoryTable.commit(connectionData);
            }

            // On an existing history setup, a missing validation XREF history table is created
            // here, so it appears on the next commit.
            if (validationCrossReferenceHistoryTable == null) {

                createValidationCrossReferenceHistoryTable(connectionData.getDatabaseType());
                validationCrossReferenceHistoryTable.setParentTable(this);

                if (handleTableSpaces) {
                    String dataTableSpace = getDataSpaceName();
                    String indexTableSpace = getIndexSpaceName();

                    validationCrossReferenceHistoryTable.setParallelDegree(getParallelDegree());
                    validationCrossReferenceHistoryTable.setDataSpaceName(dataTableSpace);
                    validationCrossReferenceHistoryTable.setIndexSpaceName(indexTableSpace);
                }

            } else if (parallelDegreeChanged) {
                validationCrossReferenceHistoryTable.setParallelDegree(getParallelDegree());
            }
            // In this branch the validation XREF history table is committed every time, not only
            // when something changed.
            validationCrossReferenceHistoryTable.updateColumnsBasedOnValidationControlTable(validationControlTable);
            validationCrossReferenceHistoryTable.commit(connectionData);
        }
    }

    /**
     * Perform the commit tasks associated with handling the promotion history
     * attribute.
     */
    private void commitForPromotionHistoryAttribute(ConnectionData connectionData, boolean wasPromotionHistoryPreviouslyEnabled, boolean parallelDegreeChanged)
            throws ReposException {

        if (isPromotionHistoryEnabled() == true && xrefPromotionHistoryTable == null) {

            // XREF promotion history table does not exist and need to be created

            boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
            boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
            boolean handleTableSpaces = oracle || db2;

            String dataTableSpace = getDataSpaceName();
            String indexTableSpace = getIndexSpaceName();

            createCrossReferencePromotionHistoryTable(connectionData.getDatabaseType());
            // The promotion history table is parented to the XREF table.
            xrefPromotionHistoryTable.setParentTable(xrefTable);

            if (handleTableSpaces) {
                xrefPromotionHistoryTable.setParallelDegree(getParallelDegree());
                xrefPromotionHistoryTable.setDataSpaceName(dataTableSpace);
                xrefPromotionHistoryTable.setIndexSpaceName(indexTableSpace);
            }

            xrefPromotionHistoryTable.commit(connectionData);

        } else if (isPromotionHistoryEnabled() == false && wasPromotionHistoryPreviouslyEnabled == true) {

            // promotion history was disabled, so the XREF promotion history
            // table is deleted

            xrefPromotionHistoryTable.delete(connectionData);
            xrefPromotionHistoryTable = null;

        } else if (isPromotionHistoryEnabled() && parallelDegreeChanged) {

            xrefPromotionHistoryTable.setParallelDegree(getParallelDegree());
            xrefPromotionHistoryTable.commit(connectionData);
        }
    }

    /**
     * Perform the commit tasks associated with handling the match pending
     * attribute.
     */
    private void commitForMatchPendingAttribute(ConnectionData connectionData, boolean wasMatchPendingPreviouslyEnabled) throws ReposException {

        // This runs only when match pending was actually toggled in either direction.
        // getMatchingTable throws if matching is disabled or the matching table is not loaded.
        if (((isMatchPendingEnabled() == true && wasMatchPendingPreviouslyEnabled == false) || (isMatchPendingEnabled() == false && wasMatchPendingPreviouslyEnabled == true))) {

            // match pending was switched, so the MTIPS data has to be updated
            getMatchingTable().updateMtips(connectionData);
        }
    }

    // Keeps only non-custom, non-system queries whose primary table has exactly the given physical
    // name. The matching is case-sensitive. The list returned by getQueriesUsingTable is filtered
    // in place.
    private List getQueryWithPrimaryTable(ConnectionData connectionData, ReposTable primaryTable) throws ReposException {

        List queries = ReposQuery.getQueriesUsingTable(connectionData, primaryTable);

        for (int i = 0; i < queries.size(); i++) {
            ReposQuery query = (ReposQuery) queries.get(i);
            if (query.isCustom() || query.isSystem() || !query.getPrimaryTable().getPhysicalName().equals(primaryTable.getPhysicalName())) {
                queries.remove(i);
                // The index steps back so the element shifted into slot i is checked next.
                // Example: from [A, B, C] with B removed at i = 1, i becomes 0 and then 1, so C is
                // checked.
                i--;
            }
        }

        return queries;
    }

    /**
     * Perform the commit tasks associated with handling the state mangement
     * attribute.
     */
    private void commitForStateManagementAttribute(ConnectionData connectionData, boolean wasStateManagementPreviouslyEnabled) throws ReposException {

        // This does nothing unless the state management flag actually changed.
        if (isStateManagementEnabled() == wasStateManagementPreviouslyEnabled)
            return;

        // variable to hold the queries which will be used to update HSI
        List<ReposQuery> queries = getQueryWithPrimaryTable(connectionData, this);
        // XREF queries are always included, so the XREF table must be set. History and XREF
        // history queries are added only when history is on and the history table is loaded.
        List<ReposQuery> xrefQueries = getQueryWithPrimaryTable(connectionData, xrefTable);
        queries.addAll(xrefQueries);
        List<ReposQuery> historyQueries = null;
        List<ReposQuery> xrefHistoryQueries = null;

        if (isHistoryEnabled() && historyTable != null) {
            historyQueries = getQueryWithPrimaryTable(connectionData, historyTable);
            queries.addAll(historyQueries);
            xrefHistoryQueries = getQueryWithPrimaryTable(connectionData, xrefHistoryTable);
            queries.addAll(xrefHistoryQueries);
        }

        if (isStateManagementEnabled() == true && wasStateManagementPreviouslyEnabled == false) {

            for (int i = 0; i < queries.size(); i++) {
                ReposQuery query = queries.get(i);
                changeHSI(query, connectionData, true, query.getPrimaryTable());
            }

        } else if (isStateManagementEnabled() == false && wasStateManagementPreviouslyEnabled == true) {

            // Only when state management is disabled, HUB_STATE_IND should be
            // removed from SELECT clause

            setPromotionAuditEnabled(false);
            setMatchPendingEnabled(false);

            for (int i = 0; i < queries.size(); i++) {
                ReposQuery query = queries.get(i);
                changeHSI(query, connectionData, false, query.getPrimaryTable());
            }

        }
    }

    /**
     * Adds or removes the HUB_STATE_IND column in the given query and in the
     * queries of packages based on it.
     * 
     * @param query
     * @param connectionData
     * @param add
     *            if true, do adding; otherwise, do removing
     * @param parentTable
     *            the parent table for that query
     * @throws ReposException
     */
    private void changeHSI(ReposQuery query, ConnectionData connectionData, boolean add, ReposTable parentTable) throws ReposException {

        // The add and remove paths work in opposite order. Adding updates this query first and
        // then the package queries built on it. Removing handles the package queries first, so
        // they drop HUB_STATE_IND before this query stops selecting it.
        if (add == true) {

            QueryBuilder builder = new QueryBuilder(new DefaultQueryBuilderAdapter());
            SelectStatement selectStatement = query.getSelectStatement();

            // to find the alias which is in used for this query
            String alias = query.getPrimaryTable().getPhysicalName().toUpperCase();
            for (Iterator<Table> iterator = selectStatement.getAllTables().iterator(); iterator.hasNext();) {
                Table table = iterator.next();
                if (table.getTableName().toUpperCase().equals(alias) && table.getAlias() != null && table.getAlias().length() > 0) {
                    alias = table.getAlias(); // replace with the alias name
                }
            }

            // Don't add the column to queries using aggregates
            boolean hasAggregatedColumns = false;
            List columns = selectStatement.getColumns();
            for (int i = 0; i < columns.size(); i++) {
                SelectColumn selectColumn = (SelectColumn) columns.get(i);
                if (ReposQuery.containsAggregatedColumn(selectColumn)) {
                    hasAggregatedColumns = true;
                    break;
                }
            }

            // If the query already selects HUB_STATE_IND it is not changed or recommitted. This
            // makes repeated adds harmless.
            if (!hasAggregatedColumns && !selectStatement.getColumnNames().contains("HUB_STATE_IND")) {
                selectStatement.getColumns().add(new SelectColumn(new ColumnReference(alias, "HUB_STATE_IND")));
                query.setSql(builder.buildQuery(selectStatement));
                query.commit(connectionData);
            }

            // now check for packages which have this query has it's primary
            // table
            List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);

            for (ReposPackage package1 : packages) {

                List queries2 = getQueryWithPrimaryTable(connectionData, package1);

                for (Iterator queriesIt = queries2.iterator(); queriesIt.hasNext();) {
                    ReposQuery query2 = (ReposQuery) queriesIt.next();
                    changeHSI(query2, connectionData, add, package1);
                }
            }

        } else {

            // we need to process package based on query first
            List<ReposPackage> packages = ReposPackage.getPackagesBasedOnQuery(connectionData, query);

            for (ReposPackage package1 : packages) {

                // Unlike the add path, this visits every query using the package, including custom
                // and system ones.
                List queries2 = ReposQuery.getQueriesUsingTable(connectionData, package1);

                for (Iterator queriesIt = queries2.iterator(); queriesIt.hasNext();) {
                    ReposQuery query2 = (ReposQuery) queriesIt.next();
                    changeHSI(query2, connectionData, add, package1);
                }
            }

            QueryBuilder builder = new QueryBuilder(new DefaultQueryBuilderAdapter());
            SelectStatement selectStatement = query.getSelectStatement();

            List columns = selectStatement.getColumns();

            // to find the alias which is in used for this query
            String alias = parentTable.getPhysicalName().toUpperCase();
            for (Iterator<Table> iterator = selectStatement.getAllTables().iterator(); iterator.hasNext();) {
                Table table = iterator.next();
                if (table.getTableName().toUpperCase().equals(alias) && table.getAlias() != null && table.getAlias().length() > 0) {
                    alias = table.getAlias(); // replace with the alias name
                }
            }

            // Only HUB_STATE_IND columns qualified by the resolved alias are dropped. The
            // qualifier is compared case-insensitively and the column name exactly.
            for (Iterator columnsIt = columns.iterator(); columnsIt.hasNext();) {
                SelectColumn curCol = (SelectColumn) columnsIt.next();
                if (curCol.getColumnReference() != null && curCol.getColumnReference().getTableName().toUpperCase().equals(alias)
                        && curCol.getColumnReference().getColumnName().equals("HUB_STATE_IND")) {
                    columnsIt.remove();
                }
            }

            // In the remove path the query is rebuilt and committed even when no column was
            // removed.
            query.setSql(builder.buildQuery(selectStatement));
            query.commit(connectionData);
        }
    }

    /**
     * Perform the commit tasks associated with handling both the trust and
     * history attributes.
     */
    private void commitForTrustAndHistoryAttribute(ConnectionData connectionData, boolean parallelDegreeChanged) throws ReposException {

        // now handling history/trust interaction. If both have been enabled,
        // then we need a control history table, if either isn't enabled, then
        // we don't

        if (isHistoryEnabled() == true && isTrustEnabled() == true) {

            if (controlHistoryTable == null) {

                boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
                boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
                boolean handleTableSpaces = oracle || db2;

                String dataTableSpace = getDataSpaceName();
                String indexTableSpace = getIndexSpaceName();

                // need to create a control history table
                createControlHistoryTable(connectionData.getDatabaseType());
                // The control history table hangs off the control table. That table must have been
                // created by commitForTrustAttribute earlier in the same commit.
                controlHistoryTable.setParentTable(controlTable);

                if (handleTableSpaces) {
                    controlHistoryTable.setParallelDegree(getParallelDegree());
                    controlHistoryTable.setDataSpaceName(dataTableSpace);
                    controlHistoryTable.setIndexSpaceName(indexTableSpace);
                }

                controlHistoryTable.updateColumnsBasedOnControlTable(controlTable);
                controlHistoryTable.commit(connectionData);

            } else {

                boolean modified = controlHistoryTable.updateColumnsBasedOnControlTable(controlTable);
                if (parallelDegreeChanged) {
                    modified = true;
                    controlHistoryTable.setParallelDegree(getParallelDegree());
                }

                if (modified) {
                    controlHistoryTable.commit(connectionData);
                }
            }

        } else if (controlHistoryTable != null) {

            // either history or trust has been disabled, so we remove the
            // control history table (if it exists)

            controlHistoryTable.delete(connectionData);
            controlHistoryTable = null;
        }
    }

    /**
     * Perform commit tasks required on any history tables for GUID columns.
     */
    private void commitForGuidColumns(ConnectionData connectionData, boolean parallelDegreeChanged) throws ReposException {

        if (hasGuidColumns()) {

            if (guidHistoryTable == null) {

                boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
                boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
                boolean handleTableSpaces = oracle || db2;

                // need to create a GUID history table too
                createGuidHistoryTable(connectionData.getDatabaseType());
                guidHistoryTable.setParentTable(this);

                if (handleTableSpaces) {

                    String dataTableSpace = getDataSpaceName();
                    String indexTableSpace = getIndexSpaceName();

                    guidHistoryTable.setParallelDegree(getParallelDegree());
                    guidHistoryTable.setDataSpaceName(dataTableSpace);
                    guidHistoryTable.setIndexSpaceName(indexTableSpace);
                }

                guidHistoryTable.updateColumns(connectionData, this);
                guidHistoryTable.commit(connectionData);

            } else {

                boolean modified = guidHistoryTable.updateColumns(connectionData, this);
                if (parallelDegreeChanged) {
                    modified = true;
                    guidHistoryTable.setParallelDegree(getParallelDegree());
                }
                if (modified) {
                    guidHistoryTable.commit(connectionData);
                }
            }

        } else if (guidHistoryTable != null) {

            // there are no GUID columns any more, so we remove the GUID
            // history table

            guidHistoryTable.delete(connectionData);
            guidHistoryTable = null;
        }

        // System enforced non-unique index on GUID columns

        List list = ReposKeyConstraint.getConstraintsOnTable(connectionData, this, ConstraintType.NON_UNIQUE_INDEX, 0);

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
            if (constraint.getName().endsWith("_UIDI") == false) {
                iterator.remove();
            }
        }
        ReposKeyConstraint.loadTablesIntoConstraints(connectionData, list);

        Map guidIndexes = new HashMap();
        for (int i = 0; i < list.size(); i++) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) list.get(i);
            // Each GUID index is keyed by the trimmed primary key of its first constraint column.
            ReposColumn column = constraint.getConstraintColumns().get(0);
            guidIndexes.put(column.getPrimaryKey().trim(), constraint);
        }

        for (int i = 0; i < columns.size(); i++) {
            ReposColumn column = columns.get(i);
            // Only GUID columns that are not unique get a system non-unique index. Unique GUID
            // columns lose it in commit().
            if (column.isExternalUid() && column.isUnique() == false) {
                System.err.println("checking index for guid");
                String key = column.getPrimaryKey().trim();
                ReposKeyConstraint indexConstraint = (ReposKeyConstraint) guidIndexes.get(key);
                if (indexConstraint == null) {
                    System.err.println("creating");
                    indexConstraint = ReposKeyConstraint.createNonUniqueIndexConstraint(column);
                    // The index name is the column primary key with '.' replaced by '_' plus
                    // "_UIDI". Example: key "T1.C1" gives "T1_C1_UIDI".
                    indexConstraint.setName(StringUtil.replace(column.getPrimaryKey().trim(), ".", "_") + "_UIDI");
                    indexConstraint.setAsSystemConstraint(true);
                    indexConstraint.commit(connectionData);
                } else {
                    // An index that is still needed is removed from the map. Whatever is left
                    // afterward is deleted below.
                    guidIndexes.remove(key);
                }
            }
        }

        // remaining indexes no longer belong to a non-unique GUID column
        for (Iterator iterator = guidIndexes.values().iterator(); iterator.hasNext();) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
            constraint.delete(connectionData);
        }
    }

    /**
     * Preserve the deleted columns in the various tables associated with this
     * object. We make a copy of the deleted column list associated with a
     * particular meta table and keep it until after we have process and make
     * any necessary changes to other tables.
     */
    private void preserveDeletedColumns() {

        // Only this table, the XREF table and the control table take part. Null child tables are
        // skipped.
        preserveDeletedColumnsList();
        if (xrefTable != null) {
            xrefTable.preserveDeletedColumnsList();
        }
        if (controlTable != null) {
            controlTable.preserveDeletedColumnsList();
        }
    }

    /**
     * Clear the deleted columns associated with the various tables associated
     * with this object, since we are now done with them.
     */
    private void clearPreserveDeletedColumns() {

        clearPreservedDeletedColumnsList();
        if (xrefTable != null) {
            xrefTable.clearPreservedDeletedColumnsList();
        }
        if (controlTable != null) {
            controlTable.clearPreservedDeletedColumnsList();
        }
    }

    /**
     * Gets a base object from the repository with the given primary key and
     * related table information.
     */
    public static ReposBaseObject getBaseObject(ConnectionData connectionData, String rowId) throws ReposException {

        // Every base object fetched here has its matching table and match columns loaded.
        // loadMatchingTable throws if matching is disabled or the matching table is missing. The
        // other child tables are loaded only when their feature flag is on.
        ReposBaseObject baseObject = (ReposBaseObject) getTable(connectionData, new QueryCriteriaTableByRowId(rowId));

        baseObject.loadMatchingTable(connectionData);
        baseObject.getMatchingTable().loadMatchColumns(connectionData);
        if (baseObject.isTrustEnabled()) {
            baseObject.loadControTable(connectionData);
        }
        // The XREF table is only loaded on this path when history is on. The control history table
        // needs both history and trust, as in commitForTrustAndHistoryAttribute.
        if (baseObject.isHistoryEnabled()) {
            baseObject.loadCrossReferenceTable(connectionData);
            baseObject.loadCrossReferenceHistoryTable(connectionData);
            baseObject.loadHistoryTable(connectionData);
            if (baseObject.isTrustEnabled()) {
                baseObject.loadControlHistoryTable(connectionData);
            }
        }
        if (baseObject.isPromotionHistoryEnabled()) {
            baseObject.loadCrossReferencePromotionHistoryTable(connectionData);
        }
        if (baseObject.hasGuidColumns()) {
            baseObject.loadGuidHistoryTable(connectionData);
        }
        
        // The EMI and EMO tables are loaded regardless of flags and stay null if they are not
        // found.
        baseObject.loadEmiTable(connectionData);
        baseObject.loadEmoTable(connectionData);

        return baseObject;
    }

    @SuppressWarnings("boxing")
	private void handlePreMetaDataCommitTrustTasks() {

        // keep the trust indicator of the base object consistent with the
        // trust settings of its columns

        if (isTrustEnabled() == false && wasTrustPreviouslyEnabled() == false) {

            for (Iterator columnsIterator = getColumns().iterator(); columnsIterator.hasNext();) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    setTrustEnabled(true);
                    break;
                }
            }

        } else if (isTrustEnabled() == false && wasTrustPreviouslyEnabled() == true) {

            for (Iterator columnsIterator = getColumns().iterator(); columnsIterator.hasNext();) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    column.setTrustEnabled(false);
                }
            }

        } else if (isTrustEnabled()) {

            boolean disableTrust = true;
            for (Iterator columnsIterator = getColumns().iterator(); columnsIterator.hasNext();) {
                ReposColumn column = (ReposColumn) columnsIterator.next();
                if (column.isTrustEnabled()) {
                    disableTrust = false;
                }
            }
            // Example: a trusted base object whose last trusted column was just untrusted ends up
            // with trust off. commitForTrustAttribute then deletes its control table.
            if (disableTrust) {
                setTrustEnabled(false);
            }
        }
    }

    /**
     * Perform any additional steps required when the associated table is new.
     */
    protected void newTableCreated(DatabaseType databaseType) throws ReposException {

        // This only builds the child table objects in memory. commit() parents, places and commits
        // them when it sees a new table.
        super.newTableCreated(databaseType);

        createCrossReferenceTable(databaseType);
        createMatchingTable(databaseType);
        createMatchedTable(databaseType);
        
        // New base objects always start with XREF and matching enabled. Without this, the XREF and
        // matching loaders and getters would throw for them.
        getMetaData().setXrefIndicator(new Integer(1));
        getMetaData().setMatchIndicator(new Integer(1));
        
        createValidationCrossReferenceTable(databaseType);
        createValidationControlTable(databaseType);
        createMergeHistoryTable(databaseType);
        createMergeHistoryControlTable(databaseType);
        createMergeForeignKeyHistoryControlTable(databaseType);
        createExternalMatchInputTable(databaseType);
        createExternalMatchOutputTable(databaseType);
    }

    /**
     * Add any required system columns for a base object.
     */
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }
    
    protected void preDelete(ConnectionData connectionData) throws ReposException {    	
    	setPropertyObject("dropSequence", "true");    	
    }
    
    /**
     * Process constraints for base object.
     */
    protected void commitBoConstraints( ConnectionData connectionData ) throws ReposException {

    	// Index constraints are committed before foreign key constraints.
    	List<ReposKeyConstraint> indexConstraints = createIndexesFromAdapter(tableAdapter);    	
    	
		for ( ReposKeyConstraint constraint : indexConstraints) {
			constraint.commit( connectionData );
		}
    	
    	List<ReposKeyConstraint> fkConstraints = 
    		createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData);
    	
		for ( ReposKeyConstraint constraint : fkConstraints ) {
			constraint.commit( connectionData );
		}
    }


    /**
     * Sets the cross reference table for this base object.
     */
    void setCrossReferenceTable(ReposCrossReferenceTable xrefTable) {
        this.xrefTable = xrefTable;
    }

    /**
     * Sets the control table for this base object.
     */
    void setControlTable(ReposControlTable controlTable) {
        this.controlTable = controlTable;
    }

    /**
     * Sets the control history table for this base object.
     */
    void setControlHistoryTable(ReposControlHistoryTable controlHistoryTable) {
        this.controlHistoryTable = controlHistoryTable;
    }

    /**
     * Sets the validation cross reference table for this base object.
     */
    void setValidationCrossReferenceTable(ReposValidationCrossReferenceTable validationXrefTable) {
        this.validationXrefTable = validationXrefTable;
    }

    /**
     * Sets the validation control table for this base object.
     */
    void setValidationControlTable(ReposValidationControlTable validationControlTable) {
        this.validationControlTable = validationControlTable;
    }

    /**
     * Set the merge histroy table.
     */
    void setMergeHistoryTable(ReposMergeHistoryTable mergeHistoryTable) {
        this.mergeHistoryTable = mergeHistoryTable;
    }

    /**
     * Set the merge histroy control table.
     */
    void setMergeHistoryControlTable(ReposMergeHistoryControlTable mergeHistoryControlTable) {
        this.mergeHistoryControlTable = mergeHistoryControlTable;
    }

    /**
     * Set the merge foreign key histroy table.
     */
    void setMergeForeignKeyHistoryTable(ReposMergeForeignKeyHistoryTable mergeForeignKeyHistoryTable) {
        this.mergeForeignKeyHistoryTable = mergeForeignKeyHistoryTable;
    }

    /**
     * Set the guid columns history table.
     */
    void setGuidHistoryTable(ReposGuidHistoryTable guidHistoryTable) {
        this.guidHistoryTable = guidHistoryTable;
    }

    /**
     * Set the history table.
     */
    void setHistoryTable(ReposHistoryTable historyTable) {
        this.historyTable = historyTable;
    }

    /**
     * Set the cross reference history table.
     */
    void setCrossReferenceHistoryTable(ReposCrossReferenceHistoryTable xrefHistoryTable) {
        this.xrefHistoryTable = xrefHistoryTable;
    }

    /**
     * Set the cross reference promotion history table.
     */
    void setCrossReferencePromotionHistoryTable(ReposCrossReferencePromotionHistoryTable xrefHistoryTable) {
        this.xrefPromotionHistoryTable = xrefHistoryTable;
    }

    /**
     * Set the validation cross reference history table.
     */
    void setValidationCrossReferenceHistoryTable(ReposValidationCrossReferenceHistoryTable historyTable) {
        this.validationCrossReferenceHistoryTable = historyTable;
    }

    /**
     * Set up the matching table.
     */
    public void setMatchingTable(ReposMatchingTable matchingTable) {
        this.matchingTable = matchingTable;
    }

    /**
     * Set up the matched table.
     */
    void setMatchedTable(ReposMatchedTable matchedTable) {
        this.matchedTable = matchedTable;
    }

    /**
     * Adds a staging table to the internal map of stating tables.
     */
    void addStagingTable(ReposStagingTable stagingTable) {
        // A staging table without a primary key is never stored. The map is created lazily, and a
        // null map means "staging tables not loaded", which hasStagingTables and getStagingTables
        // depend on.
        if (stagingTable.getPrimaryKey() == null)
            return;
        if (stagingTables == null) {
            stagingTables = new OrderedHashMap();
        }
        stagingTables.put(stagingTable.getPrimaryKey(), stagingTable);
    }

    /**
     * Gets the staging table associated with this object which has the given
     * primary key.
     */
    public ReposStagingTable getStagingTable(String primaryKey) throws ReposException {

        // This throws if the staging tables are not loaded. Keys are compared after trimming both
        // sides, and primaryKey must not be null.
        Map map = this.getStagingTables();
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            ReposStagingTable table = (ReposStagingTable) iterator.next();
            if ((table.getPrimaryKey().trim()).equals(primaryKey.trim())) {
                return table;
            }
        }
        return null;
    }

    /**
     * Adds a dependant objects to the internal map.
     */
    void addDependantObject(ReposDependentObject dependantObject) {

        if (dependentObjects == null) {
            dependentObjects = new OrderedHashMap();
        }
        dependentObjects.put(dependantObject.getPrimaryKey(), dependantObject);
    }

    /**
     * {@inheritDoc}
     */
    public ReposObject duplicate() {

        // The copy gets duplicated metadata and its own duplicated child tables. Each child is
        // reparented to the copy, so it does not share parent links with the original.
        ReposBaseObject baseObjectCopy = new ReposBaseObject((ReposTableDataObject) getMetaData().duplicate());
        duplicateControlAdapterState(this, baseObjectCopy);
        populateTo(baseObjectCopy);

        try {
            // duplicate every related table and attach it to the copy

            baseObjectCopy.xrefTable = (ReposCrossReferenceTable) duplicateTable(xrefTable);
            baseObjectCopy.resetParentage(baseObjectCopy.xrefTable);

            baseObjectCopy.xrefHistoryTable = (ReposCrossReferenceHistoryTable) duplicateTable(xrefHistoryTable);
            baseObjectCopy.resetParentage(baseObjectCopy.xrefHistoryTable);

            baseObjectCopy.validationCrossReferenceHistoryTable = (ReposValidationCrossReferenceHistoryTable) duplicateTable(validationCrossReferenceHistoryTable);
            baseObjectCopy.resetParentage(baseObjectCopy.validationCrossReferenceHistoryTable);

            baseObjectCopy.xrefPromotionHistoryTable = (ReposCrossReferencePromotionHistoryTable) duplicateTable(xrefPromotionHistoryTable);
            baseObjectCopy.resetParentage(baseObjectCopy.xrefPromotionHistoryTable);

            baseObjectCopy.controlTable = (ReposControlTable) duplicateTable(controlTable);
            baseObjectCopy.resetParentage(baseObjectCopy.controlTable);

            baseObjectCopy.controlHistoryTable = (ReposControlHistoryTable) duplicateTable(controlHistoryTable);
            baseObjectCopy.resetParentage(baseObjectCopy.controlHistoryTable);

            baseObjectCopy.validationControlTable = (ReposValidationControlTable) duplicateTable(validationControlTable);
            baseObjectCopy.resetParentage(baseObjectCopy.validationControlTable);

            baseObjectCopy.validationXrefTable = (ReposValidationCrossReferenceTable) duplicateTable(validationXrefTable);
            baseObjectCopy.resetParentage(baseObjectCopy.validationXrefTable);

            baseObjectCopy.matchingTable = (ReposMatchingTable) duplicateTable(matchingTable);
            baseObjectCopy.resetParentage(baseObjectCopy.matchingTable);

            baseObjectCopy.mergeHistoryControlTable = (ReposMergeHistoryControlTable) duplicateTable(mergeHistoryControlTable);
            baseObjectCopy.resetParentage(baseObjectCopy.mergeHistoryControlTable);

            baseObjectCopy.mergeForeignKeyHistoryTable = (ReposMergeForeignKeyHistoryTable) duplicateTable(mergeForeignKeyHistoryTable);
            baseObjectCopy.resetParentage(baseObjectCopy.mergeForeignKeyHistoryTable);

            baseObjectCopy.mergeHistoryTable = (ReposMergeHistoryTable) duplicateTable(mergeHistoryTable);
            baseObjectCopy.resetParentage(baseObjectCopy.mergeHistoryTable);

            baseObjectCopy.guidHistoryTable = (ReposGuidHistoryTable) duplicateTable(guidHistoryTable);
            baseObjectCopy.resetParentage(baseObjectCopy.guidHistoryTable);

            baseObjectCopy.historyTable = (ReposHistoryTable) duplicateTable(historyTable);
            baseObjectCopy.resetParentage(baseObjectCopy.historyTable);

            baseObjectCopy.matchedTable = (ReposMatchedTable) duplicateTable(matchedTable);
            baseObjectCopy.resetParentage(baseObjectCopy.matchedTable);

            // A null staging or dependent map stays null in the copy, which keeps the "not loaded"
            // meaning.
            if (stagingTables == null) {
                baseObjectCopy.stagingTables = null;
            } else {
                baseObjectCopy.stagingTables = new OrderedHashMap();

                for (Iterator stagingTablesIterator = stagingTables.values().iterator(); stagingTablesIterator.hasNext();) {
                    ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
                    ReposStagingTable stagingTableCopy = (ReposStagingTable) duplicateTable(stagingTable);
                    baseObjectCopy.resetParentage(stagingTableCopy);

                    baseObjectCopy.stagingTables.put(stagingTableCopy.getPrimaryKey(), stagingTableCopy);
                }
            }

            if (dependentObjects == null) {
                baseObjectCopy.dependentObjects = null;
            } else {
                baseObjectCopy.dependentObjects = new OrderedHashMap();

                for (Iterator dependentObjectsIterator = dependentObjects.values().iterator(); dependentObjectsIterator.hasNext();) {
                    ReposDependentObject dependentObject = (ReposDependentObject) dependentObjectsIterator.next();
                    ReposDependentObject dependentObjectCopy = (ReposDependentObject) duplicateTable(dependentObject);
                    baseObjectCopy.resetParentage(dependentObjectCopy);

                    baseObjectCopy.dependentObjects.put(dependentObjectCopy.getPrimaryKey(), dependentObjectCopy);
                }
            }

        } catch (ReposException e) {
            // assigning the copy as parent of its child tables is not
            // expected to fail
            throw SipRuntimeException.createNotExternalized("Failure when setting base object copy as parent of child tables", null, e);
        }
        return baseObjectCopy;
    }

    /**
     * Saves the base object to the database, including any other tables
     * required to support features such as Cross-Reference and History.
     */
    public void commit(ConnectionData connectionData) throws ReposException {

        log.debug("Commiting base object: " + getPhysicalName());

        try {
        	
        	((ConnectionDataDetails) connectionData).startSingleTransaction();

            boolean commitSucceeded = false;
            StopWatch swAll = new StopWatch();
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            try {
            
                // This is read once, up front. Every later "new table" branch in this method uses
                // this value, not a fresh read.
                boolean isNewTable = getMetaData().isNew();
    
                // The deleted-column lists of this table, the XREF table and the control table are
                // copied before any child table is synced from them. clearPreserveDeletedColumns
                // releases them at the end of a successful commit.
                preserveDeletedColumns();
    
                // set the trust indicator according to whether or not there
                // are columns which are to be trusted
    
                handlePreMetaDataCommitTrustTasks();
    
                boolean columnsChanged = false;
                boolean columnsDeleted = false;
                boolean columnsAdded = false;
    
                // Check for deleted columns. In particular, if the
                // EXCLUDE_FROM_MATCH column was deleted, we need to update the
                // ReposMatchingTable tracker object.
                for (Iterator it = getDeletedColumnsList().iterator(); it.hasNext();) {
                    columnsChanged = true;
                    columnsDeleted = true;
                    ReposColumn col = (ReposColumn) it.next();
                    if (col.getPhysicalName().equals("EXCLUDE_FROM_MATCH")) {
                        matchingTable.setExcludeFromMatchChanged(true);
                        if (!matchingTable.hasMatchPathComponentsLoaded()) {
                            matchingTable.loadMatchPathComponents(connectionData);
                            matchingTable.loadMatchRuleSets(connectionData);
                        }
                        break;
                    }
                }
    
                for (Iterator columnsIterator = getColumns().iterator(); columnsIterator.hasNext();) {
    
                    ReposColumn column = (ReposColumn) columnsIterator.next();
                    if (column.isNew()) {
                        columnsChanged = true;
                        columnsAdded = true;
    
                        // Check for new columns. In particular, if the
                        // EXCLUDE_FROM_MATCH column was added, we need to
                        // update the ReposMatchingTable tracker object.
                        if (column.getPhysicalName().equals("EXCLUDE_FROM_MATCH")) {
                            matchingTable.setExcludeFromMatchChanged(true);
                            if (!matchingTable.hasMatchPathComponentsLoaded()) {
                                matchingTable.loadMatchPathComponents(connectionData);
                                matchingTable.loadMatchRuleSets(connectionData);
                            }
                        }
                    }
                    
                    if (column.isModified()) {
                        columnsChanged = true;
                    }

                    // when an existing column of an existing table is unique,
                    // the system enforced non-unique GUID index on it (if any)
                    // has to be removed
                    if (column.isUnique() && isNewTable == false && column.isNew() == false) {
                        System.err.println("checking for GUID non-unique index");
                        ReposKeyConstraint keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData,
                                column, ConstraintType.NON_UNIQUE_INDEX);
                        if (keyConstraint != null && keyConstraint.getName().endsWith("_UIDI")) {
                            System.err.println("found deleting");
                            keyConstraint.delete(connectionData);
                        }
                    }
                }
    
                // Work between here and completeDdlBulkExecution runs inside the bulk DDL session.
                // The finally block cancels the session if the commit fails.
                dataAccessManager.prepareForDdlBulkExecution();
    
                if (isNewTable == true) {
                    DatabaseType databaseType = connectionData.getDatabaseType();
                    // Oracle and DB2 get a named numeric sequence whose name comes from the table
                    // adapter. Other databases use the database default sequence with no name.
                    if (databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2)) {
                        String sequenceName = tableAdapter.getSequenceName(getPhysicalName());
                        createSequence(SequenceType.NUMERIC, true, sequenceName);
                    } else {
                        createSequence(SequenceType.DATABASE_DEFAULT, false, null);
                    }
                }

                // The previous-state flags are taken before super.commit and passed to the helper
                // methods. The helpers therefore compare against the values read at this point and
                // do not reread the old data object afterward.
                boolean wasHistoryPreviouslyEnabled = wasHistoryPreviouslyEnabled();
                boolean wasStateManagementPreviouslyEnabled = wasStateManagementPreviouslyEnabled();
                // State management is handled before super.commit. Turning it off also forces
                // promotion audit and match pending off, so those cleared flags are saved with the
                // base object. The promotion history and match pending previous-state flags are
                // only read after this call.
                commitForStateManagementAttribute(connectionData, wasStateManagementPreviouslyEnabled);
    
                boolean wasPromotionHistoryPreviouslyEnabled = wasPromotionHistoryPreviouslyEnabled();
                boolean wasMatchPendingPreviouslyEnabled = wasMatchPendingPreviouslyEnabled();
    
                // Read before super.commit. The same result then drives every child-table parallel
                // degree update below.
                boolean parallelDegreeChanged = hasParallelDegreeChanged();
                
                StopWatch sw = new StopWatch();
                super.commit(connectionData);
                log.debug("TIMING: commit BO " + sw);
                sw.restart();
    
                // the related tables of the base object now need to be
                // created, deleted or maintained.
    
                boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
                boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
                boolean handleTableSpaces = oracle || db2;
    
                String dataTableSpace = getDataSpaceName();
                String indexTableSpace = getIndexSpaceName();
    
                // For a new base object, the system tables built in newTableCreated are parented,
                // given the base object's table spaces (Oracle and DB2 only) and committed right
                // away.
                if (isNewTable == true) {
    
                    validationXrefTable.setParentTable(this);
                    if (handleTableSpaces) {
                        validationXrefTable.setParallelDegree(getParallelDegree());
                        validationXrefTable.setDataSpaceName(dataTableSpace);
                        validationXrefTable.setIndexSpaceName(indexTableSpace);
                    }
                    validationXrefTable.commit(connectionData);
    
                    validationControlTable.setParentTable(this);
                    if (handleTableSpaces) {
                        validationControlTable.setParallelDegree(getParallelDegree());
                        validationControlTable.setDataSpaceName(dataTableSpace);
                        validationControlTable.setIndexSpaceName(indexTableSpace);
                    }
                    validationControlTable.commit(connectionData);
    
                    mergeHistoryTable.setParentTable(this);
                    if (handleTableSpaces) {
                        mergeHistoryTable.setParallelDegree(getParallelDegree());
                        mergeHistoryTable.setDataSpaceName(dataTableSpace);
                        mergeHistoryTable.setIndexSpaceName(indexTableSpace);
                    }
                    mergeHistoryTable.commit(connectionData);
    
                    mergeHistoryControlTable.setParentTable(this);
                    if (handleTableSpaces) {
                        mergeHistoryControlTable.setParallelDegree(getParallelDegree());
                        mergeHistoryControlTable.setDataSpaceName(dataTableSpace);
                        mergeHistoryControlTable.setIndexSpaceName(indexTableSpace);
                    }
                    mergeHistoryControlTable.commit(connectionData);
    
                    mergeForeignKeyHistoryTable.setParentTable(this);
                    if (handleTableSpaces) {
                        mergeForeignKeyHistoryTable.setParallelDegree(getParallelDegree());
                        mergeForeignKeyHistoryTable.setDataSpaceName(dataTableSpace);
                        mergeForeignKeyHistoryTable.setIndexSpaceName(indexTableSpace);
                    }
                    mergeForeignKeyHistoryTable.commit(connectionData);
                    log.debug("TIMING: commit sys tables " + sw);
                    sw.restart();
                }
    
                // These tables are only parented and given table spaces here. XREF, matching and
                // matched are committed further down, and EMI/EMO only at their own new-table
                // check.
                if (isNewTable == true) {
    
                    xrefTable.setParentTable(this);
                    if (handleTableSpaces) {
                        xrefTable.setParallelDegree(getParallelDegree());
                        xrefTable.setDataSpaceName(dataTableSpace);
                        xrefTable.setIndexSpaceName(indexTableSpace);
                    }
    
                    matchingTable.setParentTable(this);
                    // On DB2 this replaces the LOAD space that createMatchingTable assigned as the
                    // default, so a new matching table ends up in the base object's data and index
                    // spaces.
                    if (handleTableSpaces) {
                        matchingTable.setParallelDegree(getParallelDegree());
                        matchingTable.setDataSpaceName(dataTableSpace);
                        matchingTable.setIndexSpaceName(indexTableSpace);
                    }
    
                    matchedTable.setParentTable(this);
                    if (handleTableSpaces) {
                        matchedTable.setParallelDegree(getParallelDegree());
                        matchedTable.setDataSpaceName(dataTableSpace);
                        matchedTable.setIndexSpaceName(indexTableSpace);
                    }
    
                    emiTable.setParentTable(this);
                    if (handleTableSpaces) {
                        emiTable.setParallelDegree(getParallelDegree());
                        emiTable.setDataSpaceName(dataTableSpace);
                        emiTable.setIndexSpaceName(indexTableSpace);
                    }
    
                    emoTable.setParentTable(this);
                    if (handleTableSpaces) {
                        emoTable.setParallelDegree(getParallelDegree());
                        emoTable.setDataSpaceName(dataTableSpace);
                        emoTable.setIndexSpaceName(indexTableSpace);
                    }
                }
    
                // If the parallel degree has been changed, the related tables
                // (system, staging and dependent tables) are changed too
    
                if (isNewTable == false && handleTableSpaces && parallelDegreeChanged) {
    
                    validationXrefTable.setParallelDegree(getParallelDegree());
                    validationXrefTable.commit(connectionData);
    
                    validationControlTable.setParallelDegree(getParallelDegree());
                    validationControlTable.commit(connectionData);
    
                    mergeHistoryTable.setParallelDegree(getParallelDegree());
                    mergeHistoryTable.commit(connectionData);
    
                    mergeHistoryControlTable.setParallelDegree(getParallelDegree());
                    mergeHistoryControlTable.commit(connectionData);
    
                    mergeForeignKeyHistoryTable.setParallelDegree(getParallelDegree());
                    mergeForeignKeyHistoryTable.commit(connectionData);
    
                    xrefTable.setParallelDegree(getParallelDegree());
                    xrefTable.commit(connectionData);
    
                    matchingTable.setParallelDegree(getParallelDegree());
                    matchingTable.commit(connectionData);
    
                    matchedTable.setParallelDegree(getParallelDegree());
                    matchedTable.commit(connectionData);
    
                    if (stagingTables != null) {
                        // This iterates over a snapshot of the staging table values, not the map
                        // itself.
                        for (Iterator iterator2 = new ArrayList(stagingTables.values()).iterator(); iterator2.hasNext();) {
                            ReposStagingTable stagingTable = (ReposStagingTable) iterator2.next();
                            stagingTable.setParallelDegree(getParallelDegree());
                            stagingTable.commit(connectionData);
                        }
                    }
    
                    if (dependentObjects != null) {
                        for (Iterator iterator2 = new ArrayList(dependentObjects.values()).iterator(); iterator2.hasNext();) {
                            ReposDependentObject object = (ReposDependentObject) iterator2.next();
                            object.setParallelDegree(getParallelDegree());
                            object.commit(connectionData);
                        }
                    }
                }
    
                if (xrefTable != null) {
    
                    boolean modified = false;
    
                    if (isNewTable || columnsChanged) {
    
                        boolean modified1 = xrefTable.addRemoveNonSystemColumnsFromParentTable(this);
                        boolean modified2 = xrefTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, false);
    
                        // A new base object always commits its XREF table, even when the column
                        // sync reports no change.
                        if (modified1 || modified2 || isNewTable) {
                            modified = true;
                        }
                    }
    
                    modified = internalUpdateXrefSColumns(connectionData) || modified;
                    modified = xrefTable.updateDeleteColumnsFromParent(this) || modified;
    
                    if (modified) {
                        xrefTable.commit(connectionData);
                        log.debug("TIMING: commit XREF " + sw);
                        sw.restart();
                    }
                }
    
                // The matching and matched tables are committed on every base object commit,
                // whether or not anything changed.
                if (matchingTable != null) {
                    matchingTable.commit(connectionData);
                    log.debug("TIMING: commit STRP " + sw);
                    sw.restart();
                }
                if (matchedTable != null) {
                    matchedTable.commit(connectionData);
                    log.debug("TIMING: commit MTCH " + sw);
                    sw.restart();
                }
    
                // Validation columns are synced here but only committed near the end, after the
                // match pending step.
                if (validationControlTable != null) {
                    validationControlTable.updateColumnsBasedOnBaseObject(this, connectionData.getDatabaseType());
                    validationXrefTable.updateColumnsBasedOnValidationControlTable(validationControlTable);
                    log.debug("TIMING: change Validation " + sw);
                    sw.restart();
                }
    
                // Staging tables are touched only when base object columns changed. Each one is
                // committed if columns were added or deleted, or if its own column update reported
                // a change.
                if (stagingTables != null && columnsChanged) {
    
                    List stagingTablesListCopy = new ArrayList(stagingTables.values());
    
                    for (Iterator stagingTablesIterator = stagingTablesListCopy.iterator(); stagingTablesIterator.hasNext();) {
                        ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();
    
                        boolean modified = stagingTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, true);
                        if (columnsDeleted || columnsAdded || modified == true) {
                            stagingTable.commit(connectionData);
                        }
                    }
                    log.debug("TIMING: commit STAGING " + sw);
                    sw.restart();
                }
    
                // The external match input and output tables are only committed when the base
                // object is new. Later commits leave them alone.
                if ((emiTable != null) && isNewTable) {
                	emiTable.commit(connectionData);
                }
                
                if ((emoTable != null) && isNewTable) {
                	emoTable.commit(connectionData);
                }
    
                // The order matters here. commitForTrustAttribute creates or drops the control
                // table that commitForTrustAndHistoryAttribute later uses as parent and column
                // source for the control history table. The history step needs the XREF table
                // already committed above, because the XREF history table is parented to it and
                // copies its columns.
                commitForTrustAttribute(connectionData, parallelDegreeChanged);
                log.debug("TIMING: commit trust " + sw);
                sw.restart();
                commitForHistoryAttribute(connectionData, wasHistoryPreviouslyEnabled, parallelDegreeChanged);
                log.debug("TIMING: commit hist " + sw);
                sw.restart();
                commitForPromotionHistoryAttribute(connectionData, wasPromotionHistoryPreviouslyEnabled, parallelDegreeChanged);
                log.debug("TIMING: commit promote hist " + sw);
                sw.restart();
                commitForTrustAndHistoryAttribute(connectionData, parallelDegreeChanged);
                log.debug("TIMING: commit trust & hist " + sw);
                sw.restart();
    
                commitForInterTableMatching(connectionData);
    
                commitForMatchFlagAuditTable(connectionData);
    
                // The bulk DDL session ends here. The GUID, link, LMT and match pending steps, the
                // validation commit and the base object constraints all run after it.
                dataAccessManager.completeDdlBulkExecution();

                commitForGuidColumns(connectionData, parallelDegreeChanged);

                commitForLinkTable(connectionData);

                commitForLMTTables(connectionData);				

                commitForMatchPendingAttribute(connectionData, wasMatchPendingPreviouslyEnabled);
                log.debug("TIMING: commit match on pending " + sw);
                sw.restart();
    
                if (validationControlTable != null) {
                    validationControlTable.commit(connectionData);
                    validationXrefTable.commit(connectionData);
                    log.debug("TIMING: commit Validation " + sw);
                    sw.restart();
                }
    
                // Index and foreign key constraints from the table adapter are only created for a
                // new base object, after all of its child tables have been committed.
                if (isNewTable) {
                    commitBoConstraints(connectionData);
                }
                
                completeDataObjectMarking();
                
                // This releases the copies taken by preserveDeletedColumns. It is only reached on
                // success.
                clearPreserveDeletedColumns();

                log.debug("TIMING: ddl bulk exec" + sw + " " + swAll);
                sw.restart();
                
                commitSucceeded = true;
            }
            finally {
            	if (!commitSucceeded) {
            		((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
                    dataAccessManager.cancelDdlBulkExecution();
            	}
            	((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } 
        catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't commit base object due to data access exception.", log);
        } 
        catch (NullPointerException e) {
            // A child table that is needed but was never created or loaded shows up as a
            // NullPointerException somewhere in the steps above. It is rethrown as a
            // ReposException.
            throw new ReposException(e, "There was likely a missing reference to a related table which is required for committing.", log);
        }
    }

    /**
     * Adds or removes the shadow (S_) columns in the cross reference table,
     * depending on whether staging table columns use lookups to the cross
     * reference table.
     */
    private boolean internalUpdateXrefSColumns(ConnectionData connectionData) throws ReposException {
        // This only runs when staging tables have been loaded on this object, but it reads the
        // staging table list fresh from the repository. If they were never loaded, no shadow
        // column is added or removed.
        boolean modified = false;
        if (this.stagingTables != null) {
            List stagingTables = ReposStagingTable.getStagingTablesForParent(connectionData, this);
            for (Iterator iterator1 = getNonSystemColumns().iterator(); iterator1.hasNext();) {
                ReposColumn column = (ReposColumn) iterator1.next();
                boolean needsSColumn = false;
                // A non-system column needs a shadow column when it has a lookup and some staging
                // table has a column with the same physical name whose lookup display column
                // belongs to a cross reference table.
                if (column.hasLookupAttached()) {
                    for (Iterator iterator2 = stagingTables.iterator(); iterator2.hasNext();) {

                        ReposStagingTable stagingTable = (ReposStagingTable) iterator2.next();
                        ReposColumn stagingColumn = stagingTable.getColumnByPhysicalName(column.getPhysicalName());

                        if (stagingColumn != null) {
                            ReposColumn lookupColumn = null;
                            if (stagingColumn.hasLookupAttached()) {
                                lookupColumn = stagingColumn.getLookupDisplayColumn(connectionData);
                            }
                            if (lookupColumn != null) {
                                if (lookupColumn.getOwningTable() instanceof ReposCrossReferenceTable)
                                    needsSColumn = true;
                            }
                        }
                    }
                }
                // Shadow columns are named "S_" plus the base column's physical name. Example:
                // "CITY" gives "S_CITY".
                ReposColumn sColumn = xrefTable.getColumnByPhysicalName("S_" + column.getPhysicalName());

                if (needsSColumn) {
                    if (sColumn == null) {

                        ReposColumn parentColumn = xrefTable.getColumnByPhysicalName(column.getPhysicalName());
                        // A new shadow column is a VARCHAR(255) system column whose parent is the
                        // same-named XREF column.
                        ReposColumn newSColumn = ReposColumn.createSystemColumn(xrefTable, "S_" + column.getPhysicalName(), "Shadow of "
                                + column.getDisplayName(), DataType.VARCHAR, connectionData.getDatabaseType());
                        newSColumn.setDataLength(255);
                        newSColumn.setParentColumn(parentColumn);
                        xrefTable.addColumnInSequence(newSColumn);

                        modified = true;
                    }
                } else {
                    if (sColumn != null) {
                        xrefTable.internalDeleteColumnFromTable(sColumn);
                        modified = true;
                    }
                }

            }
        }
        return modified;
    }

    /**
     * Reloads the cross reference table, updates its shadow columns and
     * commits it (and the cross reference history table) when they changed.
     */
    public boolean updateXrefSColumns(ConnectionData connectionData) throws ReposException {

        // The XREF table is reread from the repository by row id, or loaded by name if not held
        // yet, so the shadow column check starts from the stored state. A missing table returns
        // false.
        if (xrefTable == null) {

            loadCrossReferenceTable(connectionData);
            if (xrefTable == null)
                return false;

        } else {

            xrefTable = (ReposCrossReferenceTable) ReposTable.getTableByRowId(connectionData, xrefTable.getPrimaryKey());
            if (xrefTable == null)
                return false;

            xrefTable.setParentTable(this);
        }

        // The XREF history table is synced and committed before the XREF table, and only when
        // shadow columns changed and history is on. The method returns true exactly when shadow
        // columns changed.
        if (internalUpdateXrefSColumns(connectionData)) {
            if (isHistoryEnabled()) {
                if (xrefHistoryTable == null) {
                    loadCrossReferenceHistoryTable(connectionData);
                } else {
                    xrefHistoryTable = (ReposCrossReferenceHistoryTable) ReposTable.getTableByRowId(connectionData, xrefHistoryTable
                            .getPrimaryKey());
                    xrefHistoryTable.setParentTable(xrefTable);
                }

                boolean modified1 = xrefHistoryTable.addRemoveNonSystemColumnsFromSiblingTable(xrefTable);
                boolean modified2 = xrefHistoryTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, xrefTable, false);
                boolean modified3 = xrefHistoryTable.addRemoveShadowColumns(xrefTable);
                if (modified1 || modified2 || modified3) {
                    xrefHistoryTable.commit(connectionData);
                }
            }
            xrefTable.commit(connectionData);
            return true;
        } else
            return false;
    }

    /**
     * Deletes this base object and any data relating to it from the table, and
     * also deletes and control history, history, cross-reference history,
     * control, cross-reference, and data tables associated with it.
     */
    public void delete(ConnectionData connectionData) throws ReposException {

        log.debug("Deleting base object: " + getPhysicalName());

        try {

        	((ConnectionDataDetails) connectionData).startSingleTransaction();
        	
        	try {
                
                // These are helper tables named as the physical name plus each suffix. They are
                // dropped before the base object itself.
                String[] tablesToDelete = { "_MNEV", "_MTMP", "_TCRV", "_TC0", "_TC1", "_TLA", "_TIND", "_TINS", "_TLL", "_TLU", "_TOPT", "_TROU",
                        "_TSI", "_TSRV", "_TSU1", "_TSU2", "_TUDP", "_TUPD", "_TVXR", "_TXCU", "_TLH" };
        
                for (int i = 0; i < tablesToDelete.length; i++) {
        
                    // drop these helper tables if they exist; failures are
                    // ignored
        
                    try {
                        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                        DropTableBuilder builder = new DropTableBuilder(getPhysicalName() + tablesToDelete[i]);
                        // Drop errors are ignored and any other exception is swallowed, so a
                        // missing helper table never stops the delete.
                        builder.setIgnoreException(true);
                        dataAccessManager.executeDdl(builder);
                    } catch (Exception exc) {
                        // don't worry about it...
                    }
                }
        
                super.delete(connectionData);

            } finally {
            	((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e) {
        	throw new ReposException(e, "Couldn't delete base object due to data access exception.", log);
        }        
    }

    /**
     * Perform commit tasks to the match flag audit table.
     */
    private void commitForMatchFlagAuditTable(ConnectionData connectionData) throws ReposException {

        boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
        boolean db2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
        boolean handleTableSpaces = oracle || db2;
        String dataTableSpace = getDataSpaceName();
        String indexTableSpace = getIndexSpaceName();

        boolean matchFlag = false;
        // A null match flag audit indicator counts as off.
        Boolean b = getMetaData().getMatchFlagAuditIndicator();
        if (b != null) {
            matchFlag = b;
        }

        // The audit table is looked up by name on every commit and not held in a field. A null
        // result means it does not exist yet.
        ReposMatchFlagAuditTable matchFlagAuditTable = (ReposMatchFlagAuditTable) ReposTable.getTableByName(connectionData, getPhysicalName()
                + TableType.MATCH_FLAG_AUDIT.getTableSuffix());

        if (matchFlag && matchFlagAuditTable == null) {

            matchFlagAuditTable = (ReposMatchFlagAuditTable) ReposTable.createChildTable(TableType.MATCH_FLAG_AUDIT, getPhysicalName(),
                    getDisplayName(), connectionData.getDatabaseType());
            matchFlagAuditTable.setParentTable(this);

            if (handleTableSpaces) {
                matchFlagAuditTable.setParallelDegree(getParallelDegree());
                matchFlagAuditTable.setDataSpaceName(dataTableSpace);
                matchFlagAuditTable.setIndexSpaceName(indexTableSpace);
            }

            matchFlagAuditTable.commit(connectionData);

        } else if (!matchFlag && matchFlagAuditTable != null) {

            matchFlagAuditTable.delete(connectionData);
        }

    }

    /**
     * {@inheritDoc}
     */
    public TableType getType() {
        return TableType.BASE_OBJECT;
    }

    /**
     * Returns true if staging tables have previously been loaded for this base
     * object.
     */
    public boolean hasStagingTables() {

        return stagingTables != null;
    }

    /**
     * Return map containing the staging tables for this base object. This
     * method works only if the staging table info has previously been loaded.
     */
    public Map getStagingTables() throws ReposException {

        if (stagingTables == null) {
            throw new ReposException("The staging table info for this base object is not currently loaded", log);
        }

        // A new map is returned, so changes by the caller do not reach the internal staging map.
        return new OrderedHashMap(stagingTables);
    }

    /**
     * Return a list of columns that associated with this table that can also be
     * associated with a staging table. The deleted indicator columns are not
     * returned.
     */
    public List getColumnsForStagingTables() {

        // The deleted-indicator columns are removed from the list. A deleted-indicator column that
        // does not exist yields null, and removing null simply leaves the list unchanged.
        List columns = new LinkedList();
        columns.addAll(getNonSystemColumns());
        
        for (ReposColumn.DeletedColsEnum col : ReposColumn.DeletedColsEnum.values()) {
        	columns.remove(getColumnByPhysicalName(col.name()));        	
        }
        
        return columns;
    }

    /**
     * Queries this base object for the type of key being used.
     */
    public int getKeyType() {
        return this.getMetaData().getBase36Key();
    }

    /**
     * Loads information about staging tables associated with this base object
     * from the metadata repository.
     */
    public void loadStagingTables(ConnectionData connectionData) throws ReposException {

        List stagingTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(this.getPrimaryKey(),
                TableType.STAGING));

        this.stagingTables = new OrderedHashMap();
        for (Iterator stagingTableIterator = stagingTables.iterator(); stagingTableIterator.hasNext();) {
            ReposStagingTable stagingTable = (ReposStagingTable) stagingTableIterator.next();
            stagingTable.setParentTable(this);
        }
    }

    /**
     * Loads information about the cross reference table associated with this
     * base object from the metadata repository.
     */
    public ReposCrossReferenceTable loadCrossReferenceTable(ConnectionData connectionData) throws ReposException {

        // This throws when XREF is disabled. A missing XREF table is tolerated only for a deleted
        // base object, in which case null is returned.
        if (isCrossReferenceEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have XREF enabled, so cannot get XREF table info", log);
        }

        if (this.xrefTable == null) {

            xrefTable = (ReposCrossReferenceTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.XREF.getTableSuffix());

            if (xrefTable == null) {

                // a missing XREF table is only tolerated for deleted tables
                if (isDeleted() == false) {
                    throw new ReposException("Couldn't find the XREF table for " + getPhysicalName());
                } else {
                    return null;
                }
            }

            xrefTable.setParentTable(this);
        }
        return xrefTable;
    }

    /**
     * Gets the cross reference table associated with this base object.
     */
    public ReposCrossReferenceTable getCrossReferenceTable(ConnectionData connectionData) throws ReposException {

        if (isCrossReferenceEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have XREF enabled, so cannot get XREF table info", log);
        }

        // Unlike getCrossReferenceTable(), this loads the table on demand.
        if (xrefTable == null) {
            loadCrossReferenceTable(connectionData);
        }
        return xrefTable;
    }

    /**
     * Gets the cross reference table associated with this base object. This
     * will return the table only if previous call to
     * <code>loadCrossReferenceTable(ConnectionData)</code> (or load for base
     * object) has been made.
     */
    public ReposCrossReferenceTable getCrossReferenceTable() throws ReposException {

        if (isCrossReferenceEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have cross-reference enabled, so cannot get XREF table info",
                    log);
        }

        if (xrefTable == null) {
            throw new ReposException("The XREF table info for this base object is not currently loaded", log);
        }

        return xrefTable;
    }

    /**
     * Gets the control table associated with this base object. This will return
     * the table only if previous call to
     * <code>loadControTable(ConnectionData)</code> (or load for base object)
     * has been made.
     */
    public ReposControlTable getControlTable() throws ReposException {

        if (this.isTrustEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have trust enabled, so cannot get CTL table info", log);
        }

        if (controlTable == null) {
            throw new ReposException("The control table info for this base object is not currently loaded", log);
        }

        return controlTable;
    }

    /**
     * Gets the control history table associated with this base object. This
     * will return the table only if previous call to
     * <code>loadControlHistoryTable(ConnectionData)</code> (or load for base
     * object) has been made.
     */
    public ReposControlHistoryTable getControlHistoryTable() throws ReposException {

        if (this.isTrustEnabled() == false || this.isHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName()
                    + " doesn't have trust enabled or history enabled, so cannot get HCTL table info", log);
        }

        if (controlHistoryTable == null) {
            throw new ReposException("The HCTL table info for this base object is not currently loaded", log);
        }

        return controlHistoryTable;
    }

    /**
     * Gets the validation cross-reference table associated with this base
     * object. This will return the table only if it is currently loaded.
     */
    public ReposValidationCrossReferenceTable getValidationCrossReferenceTable() throws ReposException {

        if (validationXrefTable == null) {
            throw new ReposException("The VXR table info for this base object is not currently loaded", log);
        }

        return validationXrefTable;
    }

    /**
     * Gets the validation control table associated with this base object. This
     * will return the table only if it is currently loaded.
     */
    public ReposValidationControlTable getValidationControlTable() throws ReposException {

        if (validationControlTable == null) {
            throw new ReposException("The VCT table info for this base object is not currently loaded", log);
        }

        return validationControlTable;
    }

    /**
     * Get the merge history table associated with this base object.
     */
    public ReposMergeHistoryTable getMergeHistoryTable() throws ReposException {

        if (this.mergeHistoryTable == null) {
            throw new ReposException("The merge history table info for this base object is not currently loaded", log);
        }

        return mergeHistoryTable;
    }

    /**
     * Get the merge history control table associated with this base object.
     */
    public ReposMergeHistoryControlTable getMergeHistoryControlTable() throws ReposException {

        if (this.mergeHistoryControlTable == null) {
            throw new ReposException("The merge history control table info for this base object is not currently loaded", log);
        }

        return mergeHistoryControlTable;
    }

    /**
     * Get the merge history foreign key table associated with this base object.
     */
    public ReposMergeForeignKeyHistoryTable getMergeForeignKeyHistoryTable() throws ReposException {

        if (this.mergeForeignKeyHistoryTable == null) {
            throw new ReposException("The merge foreign key history table info for this base object is not currently loaded", log);
        }

        return mergeForeignKeyHistoryTable;
    }

    /**
     * Gets the history table associated with this base object.
     */
    public ReposHistoryTable loadHistoryTable(ConnectionData connectionData) throws ReposException {

        if (this.isHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have history enabled, so cannot get history table info", log);
        }

        // The result may be null when no history table exists. No parent is set here.
        if (this.historyTable == null) {
            historyTable = (ReposHistoryTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.HISTORY.getTableSuffix());
        }
        return historyTable;
    }

    /**
     * Gets the control table associated with this base object.
     */
    public ReposControlTable loadControTable(ConnectionData connectionData) throws ReposException {

        if (this.isTrustEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have trust enabled, so cannot load CTL table info", log);
        }

        if (this.controlTable == null) {
            controlTable = (ReposControlTable) ReposTable.getTableByName(connectionData, getPhysicalName() + TableType.CONTROL.getTableSuffix());
        }
        return controlTable;
    }

    /**
     * Loads the control history table for this base object.
     */
    public ReposControlHistoryTable loadControlHistoryTable(ConnectionData connectionData) throws ReposException {

        if (this.isTrustEnabled() == false || this.isHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName()
                    + " doesn't have trust enabled or history enabled, so cannot load HCTL table info", log);
        }

        if (this.controlHistoryTable == null) {
            controlHistoryTable = (ReposControlHistoryTable) ReposTable.getTableByName(connectionData, getPhysicalName()
                    + TableType.CONTROL_HISTORY.getTableSuffix());
        }
        return controlHistoryTable;
    }

    /**
     * Loads the GUID history table information for this base object.
     */
    public ReposGuidHistoryTable loadGuidHistoryTable(ConnectionData connectionData) throws ReposException {

        if (hasGuidColumns() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have GUID columns, we can't load the HUID table info", log);
        }

        if (this.guidHistoryTable == null) {
            guidHistoryTable = (ReposGuidHistoryTable) ReposTable.getTableByName(connectionData, getPhysicalName()
                    + TableType.GUID_HISTORY.getTableSuffix());
        }
        return guidHistoryTable;
    }

    /**
     * Loads the cross reference history table information for this base object.
     */
    public ReposCrossReferenceHistoryTable loadCrossReferenceHistoryTable(ConnectionData connectionData) throws ReposException {

        if (this.isHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have history enabled, so cannot get XREF history table info",
                    log);
        }

        if (this.xrefHistoryTable == null) {
            xrefHistoryTable = (ReposCrossReferenceHistoryTable) ReposTable.getTableByName(connectionData, getPhysicalName()
                    + TableType.XREF_HISTORY.getTableSuffix());
        }
        return xrefHistoryTable;
    }

    /**
     * Loads the cross reference promotion history table information for this
     * base object.
     */
    public ReposCrossReferencePromotionHistoryTable loadCrossReferencePromotionHistoryTable(ConnectionData connectionData) throws ReposException {

        if (this.isPromotionHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName()
                    + " doesn't have promotion history enabled, so cannot get XREF promotion history table info", log);
        }

        if (this.xrefPromotionHistoryTable == null) {
            xrefPromotionHistoryTable = (ReposCrossReferencePromotionHistoryTable) ReposTable.getTableByName(connectionData, getPhysicalName()
                    + TableType.XREF_PROMOTION_HISTORY.getTableSuffix());
        }
        return xrefPromotionHistoryTable;
    }

    /**
     * Get the history table associated with this base object. This will return
     * the table only if previous call to
     * <code>loadHistoryTable(ConnectionData)</code> (or load for base object)
     * has been made.
     */
    public ReposHistoryTable getHistoryTable() throws ReposException {

        if (this.isHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have history enabled, so cannot get history table info", log);
        }

        if (historyTable == null) {
            throw new ReposException("The history info for this base object is not currently loaded", log);
        }

        return historyTable;
    }

    /**
     * Gets the validation cross-reference history table associated with this
     * base object. This will return the table only if it is currently loaded.
     */
    public ReposValidationCrossReferenceHistoryTable getValidationCrossReferenceHistoryTable() throws ReposException {

        if (this.isHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName()
                    + " doesn't have history enabled, so cannot get validation cross-reference history table info", log);
        }

        if (validationCrossReferenceHistoryTable == null) {
            throw new ReposException("The history info for this base object is not currently loaded", log);
        }

        return validationCrossReferenceHistoryTable;
    }

    /**
     * Get the matching table associated with this base object. This will return
     * the table only if previous call to
     * <code>loadMatchingTable(ConnectionData)</code> (or load for base object)
     * has been made.
     */
    public ReposMatchingTable getMatchingTable() throws ReposException {

        if (this.isMatchingEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have matching enabled, so cannot get matching table info", log);
        }

        if (matchingTable == null) {
            throw new ReposException("The matching table for this base object is not currently loaded", log);
        }

        return matchingTable;
    }

    /**
     * Determines whether a matching table is currently loaded for this base
     * object.
     */
    public boolean hasMatchingTable() {
        return matchingTable != null;
    }

    /**
     * Loads the matching table associated with this base object.
     */
    public ReposMatchingTable loadMatchingTable(ConnectionData connectionData) throws ReposException {

        if (this.isMatchingEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have matching enabled, so cannot get matching table info", log);
        }

        if (this.matchingTable == null) {

            matchingTable = (ReposMatchingTable) ReposTable.getTableByName(connectionData, getPhysicalName()
                    + TableType.MATCHING.getTableSuffix());

            // A missing matching table is an error, even for a deleted base object.
            if (matchingTable == null) {
                throw new ReposException("Couldn't find the matching table for " + getPhysicalName());
            }

            matchingTable.setParentTable(this);
        }

        return matchingTable;
    }

    /**
     * Gets the cross reference history table associated with this base object.
     * This will return the table only if previous call to
     * <code>loadCrossReferenceHistoryTable(ConnectionData)</code> (or load for
     * base object) has been made.
     */
    public ReposCrossReferenceHistoryTable getCrossReferenceHistoryTable() throws ReposException {

        if (this.isHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have history enabled, so cannot get XREF history table info",
                    log);
        }

        if (xrefHistoryTable == null) {
            throw new ReposException("The XREF history info for this base object is not currently loaded", log);
        }

        return xrefHistoryTable;
    }

    /**
     * Gets the cross reference promotion history table associated with this base
     * object. This will return the table only if previous call to
     * <code>loadCrossReferencePromotionHistoryTable(ConnectionData)</code> (or
     * load for base object) has been made.
     */
    public ReposCrossReferencePromotionHistoryTable getCrossReferencePromotionHistoryTable() throws ReposException {

        if (this.isPromotionHistoryEnabled() == false) {
            throw new ReposException("This base object " + getPhysicalName() + " doesn't have promotion history enabled, so cannot get XREF promotion history table info",
                    log);
        }

        if (xrefPromotionHistoryTable == null) {
            throw new ReposException("The XREF promotion history info for this base object is not currently loaded"
                , log);
        }

        return xrefPromotionHistoryTable;
    }

    /**
     * Returns true if dependant objects have previously been loaded into this
     * object.
     */
    public boolean hasDependantObjects() {

        return dependentObjects != null;
    }

    /**
     * Return map containing the dependant object for this base object. This
     * method works only if the dependant objects have previously been loaded.
     */
    public Map getDependantObjects() throws ReposException {

        if (dependentObjects == null) {
            throw new ReposException("The dependant object info for this base object is not currently loaded", log);
        }

        return new OrderedHashMap(dependentObjects);
    }

    /**
     * Determines whether this base object has any GUID columns.
     */
    public boolean hasGuidColumns() {
        for (int i = 0; i < columns.size(); i++) {
            ReposColumn column = columns.get(i);
            if (column.isExternalUid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a list of the trust settings for the columns in this base object.
     * If the base object is not trusted,
     * <code>UnsupportedOperationException</code> is thrown.
     * 
     * @param connectionData
     *            Database connection properties for accessing the metadata
     *            table.
     * @param system
     *            The system for which trust settings are returned.
     * @return List of trust setting objects.
     */
    public List getTrustSettingsForColumns(ConnectionData connectionData, ReposSystem system) throws ReposException {

        // This is an unchecked exception, not a ReposException.
        if (isTrustEnabled() == false) {
            throw new UnsupportedOperationException("Cannot get trust settings for column as \"" + getPhysicalName() + "\" is not trusted");
        }

        return ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);
    }

    /**
     * Turns the trust attribute on or off, and causes a control table to be
     * added or deleted, once the base object is committed.
     * 
     * @param trustEnabled
     *            If true, this table is "trusted". Otherwise the trust
     *            attribute is disabled.
     */
    public void setTrustEnabled(boolean trustEnabled) {
        // Trust, history, state management and match pending are written to the new data object
        // after prepareDataObjectForMarking. Their previous values stay in the old data object,
        // and commit compares against those.
        prepareDataObjectForMarking();
        getNewDataObject().setTrustIndicator(trustEnabled ? new Integer(1) : new Integer(0));
    }

    /**
     * Determines if the base object is "trusted" (see trust method) or not.
     * 
     * @return True if the trust attribute is currently enabled for this base
     *         object, false otherwise.
     */
    public boolean isTrustEnabled() {
        return BooleanUtil.isTrue(getMetaData().getTrustIndicator());
    }

    /**
     * Method to determine presence of cross refenence.
     * 
     * @return True if the cross reference attribute is currently enabled for
     *         this base object, false otherwise.
     */
    public boolean isCrossReferenceEnabled() {

        return BooleanUtil.isTrue(getMetaData().getXrefIndicator());
    }

    /**
     * Method to determine presence of history.
     * 
     * @return True if the history attribute is currently enabled for this base
     *         object, false otherwise.
     */
    public boolean isHistoryEnabled() {
        return BooleanUtil.isTrue(getMetaData().getHistoryIndicator());
    }

    /**
     * Method to determine presence of matching.
     * 
     * @return True if the matching attribute is currently enabled for this
     *         base object, false otherwise.
     */
    public boolean isMatchingEnabled() {
        return BooleanUtil.isTrue(getMetaData().getMatchIndicator());
    }

    /**
     * Sets or clears the Strip on Load Attribute.
     */
    public void setStripOnLoadEnabled(boolean stripOnLoadIndicator) {

        // Stored as 1 or 0.
        getMetaData().setStripOnLoadIndicator(stripOnLoadIndicator ? new Integer(1) : new Integer(0));
    }

    /**
     * Checks if Strip on Load attribute is enabled
     */
    public boolean isStripOnLoadEnabled() {
        return BooleanUtil.isTrue(getMetaData().getStripOnLoadIndicator());
    }

    /**
     * Gets the LOAD batch size
     */
    public int getLoadBatchSize() {
        return getMetaData().getLoadBatchSize();
    }

    /**
     * Sets the LOAD batch size
     */
    public void setLoadBatchSize(int size) {
        getMetaData().setLoadBatchSize(new Integer(size));
    }

    /**
     * Check if Force Strip on Put is set.
     */
    public boolean isStripOnPutEnabled() {
        return BooleanUtil.isTrue(getMetaData().getStripOnPutIndicator());
    }

    /**
     * Set Force Strip on Put indicator.
     */
    public void setStripOnPutEnabled(boolean enabled) {
        getMetaData().setStripOnPutIndicator(BooleanUtil.asInteger(enabled));
    }


    /**
     * Checks if the Disable Constraint indicator is set.
     */
    public boolean isDisableConstraintEnabled() {
        return BooleanUtil.isTrue(getMetaData().getDisableConstraintIndicator());
    }

    /**
     * Sets the Disable Constraint indicator.
     */
    public void setDisableConstraintEnabled(boolean enabled) {
        getMetaData().setDisableConstraintIndicator(BooleanUtil.asInteger(enabled));
    }

    /**
     * Gets the Max Elapsed Match Minute feature for this table. 
     */
    public int getMaxElapsedMatchMinutes() {
        return getMetaData().getMaxElapsedMatchMinutes();
    }

    /**
     * Sets the maximum number of minutes the match process will run for this 
     * table.
     */
    public void setMaxElapsedMatchMinutes(int value) {
        getMetaData().setMaxElapsedMatchMinutes(new Integer(value));
    }


    /**
     * Gets the Complete Strip Ratio for this table. 
     */
    public int getCompleteStripRatio() {
        return getMetaData().getCompleteStripRatio();
    }

    /**
     * Sets the Complete Strip Ratio for this table.
     */
    public void setCompleteStripRatio(int value) {
        getMetaData().setCompleteStripRatio(new Integer(value));
    }
    
    /**
     * Gets the Requeue on Parent Merge value for this table. 
     */
    public boolean isRequeueOnParentMergeEnabled() {
        return BooleanUtil.isTrue(getMetaData().getRequeueOnParentMergeIndicator());
    }

    /**
     * Sets the Requeue on Parent Merge value for this table.
     */
    public void setRequeueOnParentMergeEnabled(boolean value) {
        getMetaData().setRequeueOnParentMergeIndicator(BooleanUtil.asInteger(value));
    }

    /**
     * Gets the maximum number of duplicates this table is expected to produce 
     * under auto match. 
     */
    public int getMatchForDupsThreshold() {
        return getMetaData().getMatchForDupsThreshold();
    }

    /**
     * Sets the maximum number of duplicates this table is expected to produce 
     * under auto match.
     */
    public void setMatchForDupsThreshold(int value) {
        getMetaData().setMatchForDupsThreshold(new Integer(value));
    }

    /**
     * Gets the status of the Match Flag Audit. 
     */
    public boolean isMatchFlagAuditEnabled() {
        return Boolean.TRUE.equals(getMetaData().getMatchFlagAuditIndicator());
    }

    /**
     * Sets the flag if the Match Flag process is enabled for this table
     */
    public void setMatchFlagAuditEnabled(boolean flag) {
        getMetaData().setMatchFlagAuditIndicator(flag);
    }

    /**
     * Gets the strip CTAS delete ratio.
     */
    public int getStripCtasDeleteRatio() {
        return getMetaData().getStripCtasDeleteRatio();
    }

    /**
     * Gets the strip CTAS delete upper limit.
     */
    public int getStripCtasDeleteUpperLimit() {
        return getMetaData().getStripCtasDeleteUpperLimit();
    }

    /**
     * Sets the match commit batch size.
     */
    public void setMatchBatchSize(int matchBatchSize) {
        getMetaData().setMatchBatchSize(new Integer(matchBatchSize));
    }

    /**
     * Gets the match commit batch size.
     */
    public int getMatchBatchSize() {
        return getMetaData().getMatchBatchSize();
    }

    /**
     * Retruns the match less than indicator
     */
    public boolean getMatchLessThanIndicator() {
        return getMetaData().getMatchLessThanIndicator();
    }

    /**
     * sets the match less than indicator
     */
    public void setMatchLessThanIndicator(boolean indicator) {
        getMetaData().setMatchLessThanIndicator(indicator);
    }

    /**
     * gets the match only once indicator
     */
    public boolean getMatchOnlyOnceIndicator() {
        return getMetaData().getMatchOnlyOnceIndicator();
    }

    /**
     * sets the match only once indicator
     */
    public void setMatchOnlyOnceIndicator(boolean indicator) {
        getMetaData().setMatchOnlyOnceIndicator(indicator);
    }

    /**
     *  get method for match dynamic analysis property
     */
    public int getMatchDynamicAnalysis() {
        return getMetaData().getMatchDynamicAnalysis();

    }

    /**
     * set method for match dynamic analysis property
     */
    public void setMatchDynamicAnalysis(int value) {
        getMetaData().setMatchDynamicAnalysis(new Integer(value));
    }

    /**
     * Gets the status of state management attribute for this table. State
     * management means the hub stores records in various states (Active,
     * Pending, Deleted, etc..).
     */
    public boolean isStateManagementEnabled() {
        return getMetaData().getStateManagementIndicator();
    }

    /**
     * Set if the state management attribute is enabled for this table.
     */
    public void setStateManagementEnabled(boolean stateManagement) {
        prepareDataObjectForMarking();
        getNewDataObject().setStateManagementIndicator(stateManagement);
    }

    /**
     * Gets the status of match pend attribute for this table.
     */
    public boolean isMatchPendingEnabled() {
        return BooleanUtil.isTrue(getMetaData().getMatchPendingIndicator());
    }

    /**
     * Set if the match pending attribute is enabled for this table.
     */
    public void setMatchPendingEnabled(boolean matchPending) {
        prepareDataObjectForMarking();
        getNewDataObject().setMatchPendingIndicator(new Boolean(matchPending));
    }

    /**
     * Checks to see if the promotion history attribute is enabled for this
     * table.
     */
    public boolean isPromotionHistoryEnabled() {
        return BooleanUtil.isTrue(getMetaData().getPromotionAuditIndicator());
    }

    /**
     * Sets if the promotion history attribute is enabled.
     */
    public void setPromotionAuditEnabled(boolean promotionAudit) {

        getMetaData().setPromotionAuditIndicator(promotionAudit);
    }

    /**
     * Sets the manual merge queue size
     */
    public void setManualMergeQueueSize(int manualMergeQueueSize) {

        getMetaData().setManualMergeQueueSize(new Integer(manualMergeQueueSize));
    }

    /**
     * Gets the manual merge queue size
     */
    public int getManualMergeQueueSize() {

        return getMetaData().getManualMergeQueueSize();
    }

    /**
     * Sets whether non-matched records should be accepted as unique.
     */
    public void setAcceptNonMatchedRecordsAsUnique(boolean acceptAsUnique) {

        getMetaData().setAcceptNonMatchedRecordsAsUniqueIndicator(BooleanUtil.asInteger(acceptAsUnique));
    }

    /**
     * Checks for the Accept Non Matched Records As Unique indicator of the 
     * base object
     */
    public boolean isToAcceptNonMatchedRecordsAsUnique() {

        return BooleanUtil.isTrue(getMetaData().getAcceptNonMatchedRecordsAsUniqueIndicator());
    }

    /**
     * returns true if the base object has the exact match feature enabled
     */
    public boolean isExactMatch() {

        return BooleanUtil.isTrue(getMetaData().getExactMatchObjectIndicator());
    }


    /**
     * Returns true if the base object has Link Management enabled
     */
    public boolean isLinkManagement() {

        return BooleanUtil.isTrue(getMetaData().getLinkManagementIndicator());
    }

    /**
     * Returns true if the base object has the BMG on match indicator set.
     */
    public boolean isBmgOnMatch() {

        return BooleanUtil.isTrue(getMetaData().getBmgOnMatchIndicator());
    }


    /**
     * sets the exact match object indicator.
     */
    public void setExactMatch(boolean flag) {

        getMetaData().setExactMatchObjectIndicator(BooleanUtil.asInteger(flag));
    }

    /**
     * Sets whether linkage management is enabled for this table.
     */
    public void setLinkManagement(boolean flag) {

        getMetaData().setLinkManagementIndicator(BooleanUtil.asInteger(flag));
    }

    /**
     * returns the match population MPOP for the table
     */
    public String getMatchPopulation() {
        return getMetaData().getMatchPopulation();
    }

    /**
     * sets the match population MPOP for the table
     */
    public void setMatchPopulation(String matchPopulation) {
        getMetaData().setMatchPopulation(matchPopulation);
    }

    /**
     * Returns true if the linkage process is enabled for the table.
     */
    public boolean isMatchLinkEnabled() {

    	Boolean b = getMetaData().getMatchLinkEnabled();
    	
    	// A null indicator counts as disabled.
    	if (b == null) {
    		return false;
    	}
    	
        return b;
    	
    }
    
    /**
     * Set if the linkage attribute is enabled for this table
     */
    public void setMatchLinkEnabled(boolean enabled) {
    	getMetaData().setMatchLinkEnabled(enabled);
    }

    /**
     * Gets the reset links when rules change option.
     */
    public boolean isResetLinksEnabled() {
    	return getMetaData().getResetLinksWhenRulesChange();
    }

    /**
     * Sets the reset links when rules change option.
     */
    public void setResetLinksEnabled(boolean enabled) {
    	getMetaData().setResetLinksWhenRulesChange(enabled);
    }

    /**
     * Sets if the history attribute is enabled for this table.
     */
    public void setHistoryEnabled(boolean historyEnabled) {
        prepareDataObjectForMarking();
        getNewDataObject().setHistoryIndicator(historyEnabled ? new Integer(1) : new Integer(0));
    }

    /**
     * Returns a list of systems from the given list of systems which possess
     * staging tables for this base object.
     * 
     * @param systems
     *            List of
     *            <code>ReposSystem</code> objects from which any systems possessing defined staging tables for base object are identified.
     * @return Contains the systems from systems which possess defined staging
     *         tables for this base object.
     */
    public List identifySystemsForWhichStagingTablesAreDefined(List systems) throws ReposException {

        // This throws if staging tables are not loaded. Systems are matched by primary key, each
        // is listed once, and they appear in staging table iteration order.
        List identifiedSystems = new LinkedList();
        Map systemsMap = ReposUtil.convertReposObjectListToMap(systems);

        for (Iterator stagingTablesIterator = getStagingTables().values().iterator(); stagingTablesIterator.hasNext();) {
            ReposStagingTable stagingTable = (ReposStagingTable) stagingTablesIterator.next();

            ReposSystem identifiedSystem = (ReposSystem) systemsMap.get(stagingTable.getSourceSystem().getPrimaryKey());

            if (identifiedSystem != null && identifiedSystems.contains(identifiedSystem) == false) {
                identifiedSystems.add(identifiedSystem);
            }
        }

        return identifiedSystems;
    }

    /**
     * Determines if a base object can be deleted. Check the match path
     * dependencies too.
     * 
     * @param connectionData
     *            Database connection properties.
     * @return True if the object can be deleted, false otherwise.
     */
    public boolean canDelete(ConnectionData connectionData) throws ReposException {

        // Deletion is refused when a base object reached through one of this table's foreign key
        // constraints has a match path component whose child table is this base object. Ids are
        // compared trimmed.
        if (super.canDelete(connectionData) == false) {
            return false;
        }

        for (Iterator iterator1 = ReposKeyConstraint.getForeignKeyConstraintsOnTable(connectionData, this).iterator(); iterator1.hasNext();) {

            ReposKeyConstraint constraint = (ReposKeyConstraint) iterator1.next();

            ReposTable table = constraint.getParentTable();
            if (table instanceof ReposBaseObject) {

                for (Iterator iterator2 = ReposMatchPathComponent.getFlatMatchPathComponentList(connectionData, (ReposBaseObject) table).iterator(); iterator2
                        .hasNext();) {
                    ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) iterator2.next();
                    if (pathComponent.getChildTableId().trim().equals(this.getPrimaryKey().trim())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gets dependent objects of this object. Dependent objects are :
     * <ul>
     * <li>
     * Match path components (in both this base object and other base
     * objects) referencing this object, and their match columns.</li>
     * <li>
     * The dependent objects reported by the superclass.</li>
     * </ul>
     * 
     * @param connectionData
     *            DB connection properties.
     * @return List of ReposObject subclasses identifying any dependant
     *         objects.
     */
    public List<ReposObject> getDependentObjects(ConnectionData connectionData) throws ReposException {

        // This set stores the matchpathcomponents dependencies
        Set<ReposMatchPathComponent> pathComponents = new HashSet<ReposMatchPathComponent>();
        // The sets remove duplicates, because the same component or match column can be found
        // through more than one route below.
        Set<ReposMatchColumn> matchColumns = new HashSet<ReposMatchColumn>(0);
        List myMatchColumns = ReposMatchColumn.getMatchColumns(connectionData, this);

        for (Iterator iterator1 = ReposKeyConstraint.getForeignKeyConstraintsOnTable(connectionData, this).iterator(); iterator1.hasNext();) {

            ReposKeyConstraint constraint = (ReposKeyConstraint) iterator1.next();

            ReposTable table = constraint.getParentTable();
            if (table instanceof ReposBaseObject) {

                for (Iterator iterator2 = ReposMatchPathComponent.getFlatMatchPathComponentList(connectionData, (ReposBaseObject) table).iterator(); iterator2
                        .hasNext();) {
                    ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) iterator2.next();
                    if (pathComponent.getChildTableId().trim().equals(this.getPrimaryKey().trim())) {
                        pathComponents.add(pathComponent);
                        for (Iterator iterator3 = myMatchColumns.iterator(); iterator3.hasNext();) {
                            ReposMatchColumn mc = (ReposMatchColumn) iterator3.next();
                            if (mc.getMatchPathComponentId().trim().equals(pathComponent.getPrimaryKey().trim())) {
                                matchColumns.add(mc);
                            }
                        }
                    }
                }
            }
        }

        // check the match paths of this base object for components
        // referencing it
        List matchPaths;

        try {
            matchPaths = ReposMatchPathComponent.getFlatMatchPathComponentList(connectionData, this);
            if (matchPaths != null) {
                for (Iterator iterator2 = matchPaths.iterator(); iterator2.hasNext();) {
                    ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) iterator2.next();
                    if (pathComponent.getChildTableId().trim().equals(this.getPrimaryKey().trim())) {
                        pathComponents.add(pathComponent);
                        for (Iterator iterator3 = myMatchColumns.iterator(); iterator3.hasNext();) {
                            ReposMatchColumn mc = (ReposMatchColumn) iterator3.next();
                            if (mc.getMatchPathComponentId().trim().equals(pathComponent.getPrimaryKey().trim())) {
                                matchColumns.add(mc);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // add the match path components of this base object and their match
        // columns
        try {
            matchPaths = ReposMatchPathComponent.getMatchPathComponents(connectionData, this);
            if (matchPaths != null) {
                for (Iterator iterator2 = matchPaths.iterator(); iterator2.hasNext();) {
                    ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) iterator2.next();
                    pathComponents.add(pathComponent);

                    for (Iterator iterator3 = myMatchColumns.iterator(); iterator3.hasNext();) {
                        ReposMatchColumn mc = (ReposMatchColumn) iterator3.next();
                        if (mc.getMatchPathComponentId() != null && mc.getMatchPathComponentId().trim().equals(pathComponent.getPrimaryKey().trim())) {
                            matchColumns.add(mc);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The result order is match columns, then path components, then the superclass's dependent
        // objects.
        List<ReposObject> dependentObjects = new ArrayList<ReposObject>();
        dependentObjects.addAll(matchColumns);
        dependentObjects.addAll(pathComponents);
        dependentObjects.addAll(super.getDependentObjects(connectionData));

        return dependentObjects;
    }

    /**
     * Processes the given constraint string to make it suitable for use in
     * constraints. Processing comprises replacing period '.' characters with
     * underscores, as well as converting all characters to upper case.
     */
    public static String processConstraintKey(String key) {

        // Example: " ab.cd " gives "AB_CD".
        key = key.trim().toUpperCase();

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.') {
                buffer.append("_");
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
    
    /**
     * Creates and binds the match input table for this base object.
     */
    private void createExternalMatchInputTable(DatabaseType databaseType) throws ReposException {
        ReposExternalMatchInputTable emiTable = (ReposExternalMatchInputTable) createChildTable(TableType.EXTERNAL_MATCH_INPUT, 
                getPhysicalName(), getDisplayName(), databaseType);
        
        setEmiTable(emiTable); 
    }

    /**
     * Creates and binds the match out table for this base object.
     */
    private void createExternalMatchOutputTable(DatabaseType databaseType) throws ReposException {
        ReposExternalMatchOutputTable emoTable = (ReposExternalMatchOutputTable) createChildTable(TableType.EXTERNAL_MATCH_OUTPUT, 
                getPhysicalName(), getDisplayName(), databaseType);
        
        setEmoTable(emoTable); 
    }
    
    public ReposExternalMatchInputTable loadEmiTable(ConnectionData connectionData) throws ReposException {

    	// The EMI table may still be null if none exists by name.
    	if (this.emiTable == null) {
    		this.emiTable = (ReposExternalMatchInputTable) ReposTable.getTableByName(connectionData, getPhysicalName() 
    				+ TableType.EXTERNAL_MATCH_INPUT.getTableSuffix());
    		if (this.emiTable != null)
    			emiTable.setParentTable(this);
    	}
    	
    	if (this.emiTable != null)
    		emiTable.setParentTable(this);
    	
    	return emiTable;
    }
    
    public ReposExternalMatchOutputTable loadEmoTable(ConnectionData connectionData) throws ReposException {

    	if (this.emoTable == null) {
    		this.emoTable = (ReposExternalMatchOutputTable) ReposTable.getTableByName(connectionData, getPhysicalName() 
    				+ TableType.EXTERNAL_MATCH_OUTPUT.getTableSuffix());
    		if (this.emoTable != null)
    			emoTable.setParentTable(this);
    	}
    	
    	if (this.emoTable != null)
    		emoTable.setParentTable(this);
    	
    	return emoTable;
    }
    
	public ReposExternalMatchInputTable getEmiTable() {
		return emiTable;
	}

	public void setEmiTable(ReposExternalMatchInputTable emiTable) {
		this.emiTable = emiTable;
	}

	public ReposExternalMatchOutputTable getEmoTable() {
		return emoTable;
	}

	public void setEmoTable(ReposExternalMatchOutputTable emoTable) {
		this.emoTable = emoTable;
	}

    /**
     * {@inheritDoc}
     */
	public void populateTableRelationships(ConnectionData connectionData) throws ReposException {
		
		super.populateTableRelationships(connectionData);
		
		// The XREF history table is loaded when history is on, and the control history table only
		// when trust is on as well.
		if (isHistoryEnabled()) {
			loadCrossReferenceHistoryTable(connectionData);
			if (isTrustEnabled()) {
				loadControlHistoryTable(connectionData);
			}
		}
		
	}

	/**
	 * Determines if there are any records in the table with a non-active
	 * hub state.
	 * @param connectionData DB connection properties
	 * @return true or false
	 * @throws ReposException
	 */
    public boolean hasNonActiveRecords(ConnectionData connectionData) throws ReposException {
        log.debug("Checking for non-active hub state values in table " + getPhysicalName ());
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteria queryCriteria = new QueryCriteriaRecordsWithNonActiveHubState(getPhysicalName());
        
            // True when at least one row matches the non-active hub state criteria.
            return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) > 0;
        }
        catch (DataAccessException e) {
        	throw new ReposException(e, 
                    "Couldn't determine if there were any records with non-active " +
                    "hub state in the table " + 
                    getPhysicalName() + " due to data access error.", log);        	
        }

    }

    public void setApiLockWait(int seconds) {
        getMetaData().setApiLockWait( new Integer( seconds ));
    }
    
    public int getApiLockWait() {
        return( getMetaData().getApiLockWait() );
    }
    
    public void setBatchLockWait(int seconds) {
        getMetaData().setBatchLockWait( new Integer( seconds ));
    }
    
    public int getBatchLockWait() {
        return( getMetaData().getBatchLockWait() );
    }    
    
    /**
	 * Returns the hub state indicator column.
	 * @throws ReposException 
	 */
	public ReposColumn getHubStateColumn(ConnectionData conn) throws ReposException {
		return getColumnByPhysicalName("HUB_STATE_IND");
	}
	
	public void setLookupInd(boolean value) {
		getMetaData().setLookupIndicator(value);
	}
	public boolean getLookupInd() {
		return( getMetaData().getLookupIndicator() );
	}
	
	public void setDeleteColumnsAsUserColumn(Boolean deleteColumnAsUserColumn) {
		// true makes every deleted-indicator column a user column and false makes them system
		// columns. Each such column must exist and the argument must not be null.
		for (ReposColumn.DeletedColsEnum delColEnum : ReposColumn.DeletedColsEnum.values()) {
			ReposColumn deletedIndCol = getColumnByPhysicalName(delColEnum.name());
			deletedIndCol.setSystemColumn(!deleteColumnAsUserColumn);
		}
	}	
}
