package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDb2AlterColumn;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDb2DropColumn;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaDefaultConstraintName;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.CellTrust;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.server.RequestRouter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <code>ReposColumn</code> represents a table column within a repository.
 */
public class ReposColumn extends ReposObjectControlAdapter 
                         implements ReposObject, ReposColumnTrustSettings, Serializable, ConvertableDataObject {

	/*
	 * NOTES ON TABLE <--> COLUMN RELATIONSHIP
	 * 
	 * The "owningTable" variable is not *necessarily* populated, particularly when columns are loaded using the
	 * static query methods without loading the owning table.  If you need to access data on the owning table,
	 * use a load that also loads the owning table.
	 */

	public enum DeletedColsEnum {
		/**
		 * These names match the reserved deleted-state columns; isOneOfSystemDeletedColumns
		 * compares against them.
		 */
		DELETED_IND,
		DELETED_BY,
		DELETED_DATE
	};
	
  // the table this column belongs to
  private ReposTable owningTable = null;
  private String     owningTableRowId = null;

  private ReposColumnDataObject columnDataObject;
  /**
   * Pending edits, or null when nothing has been marked. While this is set, getMetaData() returns
   * it instead of columnDataObject, and every has...Changed method compares the two.
   */
  private ReposColumnDataObject newColumnDataObject = null;

  private static Category log = Category.getInstance(ReposColumn.class);
  
  // static variables for tracking the reserved names
  private static final HashSet<String> reservedNames = new HashSet<String>();
  static { // static initializer block for reserved names
    reservedNames.add("AUTOMERGE_IND");
    reservedNames.add("CONSOLIDATION_IND");
    reservedNames.add("CREATE_DATE");
    reservedNames.add("CREATOR");
    reservedNames.add("DELETED_BY");
    reservedNames.add("DELETED_DATE");
    reservedNames.add("DELETED_IND");
    reservedNames.add("DEP_PKEY_SRC_OBJECT");
    reservedNames.add("DIRTY_IND");
    reservedNames.add("ERROR_DESCRIPTION");
    reservedNames.add("HIST_CREATE_DATE");
    reservedNames.add("LAST_ROWID_SYSTEM");
    reservedNames.add("LAST_UPDATE_DATE");
    reservedNames.add("PKEY_SRC_OBJECT");
    reservedNames.add("PKEY_SRC_OBJECT1");
    reservedNames.add("PKEY_SRC_OBJECT2");
    reservedNames.add("PUT_UPDATE_MERGE_IND");
    reservedNames.add("ROWID_GROUP");
    reservedNames.add("ROWID_JOB");
    reservedNames.add("ROWID_MATCH_RULE");
    reservedNames.add("ROWID_OBJECT");
    reservedNames.add("ROWID_OBJECT1");
    reservedNames.add("ROWID_OBJECT2");
    reservedNames.add("ROWID_OBJECT_MATCHED");
    reservedNames.add("ORIG_ROWID_OBJECT_MATCHED");
    reservedNames.add("MATCH_REVERSE_IND");
    reservedNames.add("ORIG_TGT_ROWID_OBJECT");
    reservedNames.add("ROWID_SYSTEM");
    reservedNames.add("ROWID_USER");
    reservedNames.add("ROWID_XREF");
    reservedNames.add("ROWID_XREF1");
    reservedNames.add("ROWID_XREF2");
    reservedNames.add("SRC_LUD");
    reservedNames.add("STRIP_DATE");
    reservedNames.add("UPDATED_BY");
    reservedNames.add("MERGE_UPDATE_NULL_ALLOW_IND");
    reservedNames.add("GROUP_ID");
    reservedNames.add("AFFECTED_LEVEL_CODE");
    reservedNames.add("AFFECTED_ROWID_COLUMN");
    reservedNames.add("AFFECTED_ROWID_OBJECT");
    reservedNames.add("AFFECTED_ROWID_XREF");

    reservedNames.add("AFFECTED_SRC_VALUE");
    reservedNames.add("AFFECTED_TGT_VALUE");
    reservedNames.add("AUTOLINK_IND");
    reservedNames.add("CTL_ROWID_OBJECT");
    reservedNames.add("DATA_COUNT");
    reservedNames.add("DATA_ROW");
    reservedNames.add("DEP_ROWID_SYSTEM");
    reservedNames.add("FILE_NAME");
    reservedNames.add("FIRSTV");
    reservedNames.add("GENERATED_XREF");
    reservedNames.add("GVI_NO");
    reservedNames.add("HIST_UPDATE_DATE");
    reservedNames.add("HSI_ACTION");
    reservedNames.add("HUB_STATE_IND");
    reservedNames.add("INTERACTION_ID");
    reservedNames.add("INVALID_IND");
    reservedNames.add("LASTV");
    reservedNames.add("LOST_VALUE");
    reservedNames.add("MERGE_DATE");
    reservedNames.add("MERGE_OPERATION_ID");
    reservedNames.add("MERGE_VIA_UNMERGE_IND");
    reservedNames.add("MRG_SRC_ROWID_OBJECT");
    reservedNames.add("MRG_TGT_ROWID_OBJECT");
    reservedNames.add("NULL_INDICATOR_BITMAP");
    reservedNames.add("NUM_CONTR");
    reservedNames.add("OLD_AFFECTED");
    reservedNames.add("ONLINE_IND");
    reservedNames.add("PREFERRED_KEY_IND");
    reservedNames.add("PROMOTE_IND");
    reservedNames.add("REPOINTED_IND");
    reservedNames.add("ROOT_IND");
    reservedNames.add("ROU_IND");
    reservedNames.add("ROWID_KEY_CONSTRAINT");
    reservedNames.add("ROWID_OBJECT_NUM");
    reservedNames.add("ROWID_TASK");
    reservedNames.add("ROWKEY");
    reservedNames.add("RULE_NO");
    reservedNames.add("SDSRCFLG");
    reservedNames.add("SEQ");
    reservedNames.add("SOURCE_KEY");
    reservedNames.add("SOURCE_NAME");
    reservedNames.add("SRC_ROWID");
    reservedNames.add("SRC_ROWID_OBJECT");
    reservedNames.add("SRC_ROWID_XREF");
    reservedNames.add("SSA_DATA");
    reservedNames.add("SSA_KEY");
    reservedNames.add("TGT_ROWID_OBJECT");
    reservedNames.add("TOTAL_BO_IND");
    reservedNames.add("TREE_UNMERGE_IND");
    reservedNames.add("UNLINK_IND");
    reservedNames.add("UNMERGE_DATE");
    reservedNames.add("UNMERGE_IND");
    reservedNames.add("UNMERGE_OPERATION_ID");
    reservedNames.add("WIN_VALUE");
    reservedNames.add("XREF_LUD");
  }

  // System column names that cannot be PUT
  private static final HashSet<String> nonPutableSystemColumnNames;
  static { // static initializer block for non-putable system column names
 	  nonPutableSystemColumnNames = new HashSet<String>(4);
	  nonPutableSystemColumnNames.add("ROWID_OBJECT");
	  nonPutableSystemColumnNames.add("CONSOLIDATION_IND");
	  nonPutableSystemColumnNames.add("DIRTY_IND");
	  nonPutableSystemColumnNames.add("CM_DIRTY_IND");
  }

  private static final long serialVersionUID = 1L;

  /**
   * Dummy constructor for XML conversion.
   */
  public ReposColumn() {
    ; // do nothing
  }

  /**
   * Creates a new column from the given repo table.
   * @param owningTable repo table that this column belongs to
   */
  public ReposColumn(ReposTable owningTable) {
    this.owningTable = owningTable;
    this.columnDataObject = null;
  }

  /**
   * Creates a column bound to the given column data object, without an owning table.
   * @param columnDataObject column data object to bind the new column to
   */
  public ReposColumn(ReposColumnDataObject columnDataObject) {
    this.owningTable = null;
    this.columnDataObject = columnDataObject;
  }

  public ReposColumn(ReposTable owningTable, ReposColumnDataObject columnDataObject) {
    this.owningTable = owningTable;
    this.columnDataObject = columnDataObject;
  }

  /**
   * Creates a column bound to the given column data object and loads its owning table.
   * @param connectionData the JDBC connection to use
   * @throws ReposException if we couldn't load the column's owning table from the given data object
   */
  public ReposColumn(ConnectionData connectionData, ReposColumnDataObject columnDataObject) throws ReposException {
    // The owning table is looked up by the row id on the data object and the first table returned
    // is used. If no table matches, get(0) throws.
    this.columnDataObject = columnDataObject;
    loadOwningTable(connectionData);
  } 
  
  private void loadOwningTable(ConnectionData connectionData) throws ReposException {
		this.owningTable = (ReposTable) ReposTable.getTables(connectionData, 
					new QueryCriteriaTableByRowId(getMetaData().getOwningTableRowId())).get(0);
  }

  /**
   * Copy on first write. The first marking call duplicates the committed data object, and every
   * later edit goes to that copy until commit. Calling this again never re-copies, so earlier
   * pending edits are kept.
   */
  private void prepareDataObjectForMarking() {
    if (newColumnDataObject == null)
      newColumnDataObject = (ReposColumnDataObject)columnDataObject.duplicate();
  }

  public boolean hasEnableTrustChanged() {
    if (newColumnDataObject == null)
      return false;
    return BooleanUtil.isTrue(newColumnDataObject.getTrustIndicator()) != BooleanUtil.isTrue(columnDataObject.getTrustIndicator());
  }

  private boolean hasEnableValidationChanged() {
    if (newColumnDataObject == null)
      return false;
    return BooleanUtil.isTrue(newColumnDataObject.getValidationIndicator()) != BooleanUtil.isTrue(columnDataObject.getValidationIndicator());
  }

  private boolean hasEnableUniqueChanged() {
  	// we can ignore package tables when we check this as they don't really have the concept of keys or column uniqueness
  	if (newColumnDataObject == null || owningTable instanceof ReposPackage)
      return false;
    return BooleanUtil.isTrue(newColumnDataObject.getMultipleValuesIndicator()) != BooleanUtil.isTrue(columnDataObject.getMultipleValuesIndicator());
  }

  private boolean hasLookupDisplayColumnChanged() {
		// For a new column, or with nothing marked, any attached lookup counts as a change, so a
		// new column's lookup still gets its DDL. Otherwise the two row ids are compared, with
		// null handled on both sides.
		if (newColumnDataObject == null || isNew()) {
	    return hasLookupAttached();
		} else {
			String oldColumnId = columnDataObject.getLookupColumnRowId();
			String columnId = newColumnDataObject.getLookupColumnRowId();
			if (oldColumnId == null) 
				return columnId != null;
			if (columnId == null)
				return true;
			return !columnId.equals(oldColumnId);
		}

  }

  private boolean hasDefaultValueChanged() {
    if (newColumnDataObject == null)
      return false;
    // Null against non-null is a change, two nulls are not, and anything else is compared with
    // equals. Null and "" therefore count as different here.
    if (newColumnDataObject.getDataDefault() == null && columnDataObject.getDataDefault() != null)
      return true;
    if (newColumnDataObject.getDataDefault() != null && columnDataObject.getDataDefault() == null)
      return true;
    if (newColumnDataObject.getDataDefault() == null && columnDataObject.getDataDefault() == null)
      return false;   
    return !newColumnDataObject.getDataDefault().equals(columnDataObject.getDataDefault());
  }

  private boolean hasNullableSettingChanged() {
    if (newColumnDataObject == null)
      return false;
    return BooleanUtil.isTrue(newColumnDataObject.getIsNullable()) != BooleanUtil.isTrue(columnDataObject.getIsNullable());
  }

  private boolean hasDataLengthChanged() {
    if (newColumnDataObject == null)
      return false;
    // Length only matters for string types; other types report no change even if the stored length
    // differs.
    if (!isStringType())
      return false;
    return !newColumnDataObject.getDataLength().equals(columnDataObject.getDataLength());
  }
  
  private boolean hasNumericLengthChanged() {
    if (newColumnDataObject == null)
      return false;
    if (!isNumericType())
      return false;
    // Precision and scale are compared only for types that have them.
    if (getDataType().canHavePrecisionAndScale()) {
      return !newColumnDataObject.getDataPrecision().equals(columnDataObject.getDataPrecision())
          || !newColumnDataObject.getDataScale().equals(columnDataObject.getDataScale());
    } else {
      // we'll never change the "length" of an integer column
      return false;
    }
  }

  private boolean hasNameChanged() {
    if (newColumnDataObject == null)
      return false;
    return !newColumnDataObject.getDisplayName().equals(columnDataObject.getDisplayName());
  }
  
  private boolean hasDisplaySequenceChanged() {
		if (newColumnDataObject == null)
			return false;
		return !newColumnDataObject.getSequence().equals(columnDataObject.getSequence());
  }
  
  private boolean hasTrustIndicatorChanged() {
		if (newColumnDataObject == null)
			return false;
		return !newColumnDataObject.getTrustIndicator().equals(columnDataObject.getTrustIndicator());
  }

  private boolean hasDescriptionChanged() {
		if (newColumnDataObject == null)
			return false;
		if (newColumnDataObject.getDescription() == null) {
			if (columnDataObject.getDescription() == null)
				return false;
			else
				return true;
		}
		return !newColumnDataObject.getDescription().equals(columnDataObject.getDescription());
  }  
  
	private boolean hasSystemColumnChanged() {
		return !Objects.equals(newColumnDataObject.getSystemIndicator(), columnDataObject.getSystemIndicator());
	}  

  private void handleEnableTrustActions(ConnectionData connectionData) throws ReposException {
    // Trust settings exist only for base objects.
    if (getOwningTable().getType() != TableType.BASE_OBJECT)
      return;
    
    log.debug("Setting trust-enabled state for column " + getPhysicalName());
    if (isTrustEnabled()) {
      // tricky bit - if the system trust settings don't exist, we have to create them
      // - if trust settings don't exist, default them to a simple trust attached to the default repos system
      ReposSystem defaultSystem = ReposSystem.getDefaultSystem(connectionData);
      // Enabling trust ensures a trust row exists for the default system and for the source system
      // of each staging table carrying this column. Rows that already exist are kept unchanged.
      ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettings(connectionData, this, defaultSystem);
      if (trustSettings == null) {
        // we have to create these system trust settings
        trustSettings = ReposSystemColumnTrust.createTrustSettingsObject(defaultSystem, this);
        trustSettings.commit(connectionData);
      }
      // add additional trust objects for each of the staging systems
      if (((ReposBaseObject)getOwningTable()).hasStagingTables()) {
        Iterator iterator = ((ReposBaseObject)getOwningTable()).getStagingTables().values().iterator();
        while (iterator.hasNext()) {
          ReposStagingTable stagingTable = (ReposStagingTable)iterator.next();
          if (stagingTable.getColumnViaParent(this.getPhysicalName()) != null) {
            ReposSystem system = stagingTable.getSourceSystem();
            // commit a trust setting for each of the staging system columns
            ReposSystemColumnTrust trustsetting = ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);
            if (trustsetting == null) {
              // we have to create the trust setting
              trustsetting = ReposSystemColumnTrust.createTrustSettingsObject(system, this);
              trustsetting.commit(connectionData);
            }
          }
        }
      }
    } else {
      // we're disabling trust, so we need to delete any corresponding system trust settings
      ReposSystemColumnTrust.deleteTrustSettings(connectionData, this);
    }
  }
  
	private void handleEnableUniqueActions(ConnectionData connectionData) throws ReposException {
		log.debug("Setting is-unique state for column " + getPhysicalName());
		if (isUnique()) {
			// create a corresponding unique key instance if there isn't one
			ReposKeyConstraint keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData, this, ConstraintType.UNIQUE_KEY);
			if (keyConstraint == null) {
				// The key is only created when the column has none, so repeating this is harmless.
				// It is flagged as a system constraint.
				keyConstraint = ReposKeyConstraint.createUniqueKeyConstraint(this);
				keyConstraint.setAsSystemConstraint(true);
				keyConstraint.commit(connectionData);
			}
		} else {
			// delete any corresponding unique key
			deleteUniqueKeyConstraint(connectionData);
		}
	}

	private void deleteUniqueKeyConstraint(ConnectionData connectionData) throws ReposException {
	  ReposKeyConstraint keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData, this, ConstraintType.UNIQUE_KEY);
    if (keyConstraint != null) {
    	keyConstraint.delete(connectionData);
    }
  }

  /**
   * Look for some "do-before-the-commit" situations and handle them.
   * @param connectionData DB connection to use
   */
  private void handlePreMetaDataCommitTasks(ConnectionData connectionData) {
    
    // work out the default constraint name (only deals with SQL Server at this point)
    if (!isNewObject() && connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER) 
    		&& hasDefaultValueChanged() 
    		&& (getMetaData().getDefaultContraintName() == null || getMetaData().getDefaultContraintName().length() == 0)) {
      // default constraint has changed and there's no constraint name, so we need to generate it ourselves
      getMetaData().setDefaultContraintName(ReposUtil.generateUniqueName());
    }
    
    // let's start doing some marking of dirty tables
    if (getOwningTable().getType() != TableType.BASE_OBJECT) {
      // we'll only care about metadata on base objects right now
      return;
    }
    
    // check for changes in the trust and validation indicators - if they've changed we may need to mark the metadata as dirty
    boolean tableHasData = getOwningTable().isTableHasData();
    // Dirty flags only go to 1 when the table already holds data. Turning an indicator off always
    // resets its flag to 0, even on an empty table. Example: switching trust on for an existing
    // column of a table with rows sets dirty control to 1; leaving trust on and unchanged leaves
    // the flag as it was.
    if (!isNewObject()) {
      // - Changing the trust indicator to true - we need to mark the column as trust-dirty
      // - Changing the trust indicator to false - we need to mark the column as trust-clean
      // - Changing either indicator has no effect unless the table has data
      if (isTrustEnabled() && hasEnableTrustChanged() && tableHasData) {
        getMetaData().setDirtyControlIndicator(new Integer(1));
      } else if (!isTrustEnabled()) {
        getMetaData().setDirtyControlIndicator(new Integer(0));
      }
      if (isValidationEnabled() && hasEnableValidationChanged() && tableHasData) {
        getMetaData().setDirtyValidationIndicator(new Integer(1));
      } else if (!isValidationEnabled()) {
        getMetaData().setDirtyValidationIndicator(new Integer(0));
      }
    } else {
      // - Turning trust on for a new column in an existing table means we'll need to mark the metadata as dirty
      if (isTrustEnabled() && tableHasData) {
        // New columns only ever raise the flags; this branch never clears them.
        getMetaData().setDirtyControlIndicator(new Integer(1));
      }
      // - Turning validation on for a new column in an existing table means we'll need to mark the metadata as dirty
      if (isValidationEnabled() && tableHasData) {
        getMetaData().setDirtyValidationIndicator(new Integer(1));
      }
    }
  }

  /**
   * Changes the default value for this column in the underlying database table.
   */
  private void handleDefaultValueCommitting(ConnectionData connectionData) throws ReposException {
    try {
      log.debug("Setting the default value for the column " + getPhysicalName());
      
      if (isNewObject()) {
        log.debug("No need to set default for new column " + getPhysicalName() + " as it was set in the CREATE/ALTER TABLE DDL.");
        return;
      }
      // An empty default counts as no default. setDataDefault stores null as "", so both spellings
      // mean cleared.
      String defaultValue = getDataDefault();        
      if (defaultValue != null && defaultValue.equals("")){
      	defaultValue = null;
      }
      // Old and new are both empty, so there is nothing to drop and nothing to set.
      if (defaultValue == null && (columnDataObject.getDataDefault() == null || columnDataObject.getDataDefault().equals(""))) {
        // default has been requested to be cleared (or was clear to start with), and we're currently clear
        // - no DDL action required
        log.debug("No need to clear default for column " + getPhysicalName() + " as it was never set.");
        return;
      }
      
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      // we have to check if we need to drop the current default constraint (SQL Server only)
      String defaultContraintToDrop = null;
      // On SQL Server a default is a named constraint that has to be dropped before a new default
      // is set or the old one cleared. The name comes from the stored metadata, or failing that
      // from the system tables, and it may still be null.
      if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER) 
    		  				&& columnDataObject.getDataDefault() != null && columnDataObject.getDataDefault().length() > 0) {
        // check if there's a constraint name, and if there isn't we need to go and find it 
        defaultContraintToDrop = columnDataObject.getDefaultContraintName();
        if (defaultContraintToDrop == null || defaultContraintToDrop.length() == 0) {
          defaultContraintToDrop = getDefaultContraintNameFromSystemTables(connectionData);
        }
      }
      
      /* how this whole shebang works
       * - if we're clearing a default value, we need to run an AlterTableColumnDefaultBuilder statement to do it
       * - if we're changing a default value, we need to do this:
       *    - if we have a default constraint, use a AlterTableColumnDefaultBuilder statement to drop it before we change the default
       *    - use a AlterTableColumnDefaultBuilder statement to change the default
       */
      if (!getOwningTable().getType().equals(TableType.PACKAGE)) { // can't do this for packages
	      // When setting a value, the builder carries the new constraint name, which
	      // handlePreMetaDataCommitTasks generated if none was stored. When clearing, it carries
	      // the old name so that constraint is dropped. Package tables get no DDL here.
	      AlterTableColumnDefaultBuilder columnDefaultBuilder = new AlterTableColumnDefaultBuilder(
	            getOwningTable().getPhysicalName(), getPhysicalName(), getDataType(), defaultValue != null ? getMetaData().getDefaultContraintName() : defaultContraintToDrop);

	      if (defaultValue != null) {
	        // the new default value can be set - and the previous default constraint is always dropped except when there wasn't one
	        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER) 
	          && columnDataObject.getDataDefault() != null && columnDataObject.getDataDefault().length() > 0) {
	          // there's a default value on SQL Server, so we'll need to drop it first
	          // have to build a new default object just for dropping the constraint
	          if (defaultContraintToDrop != null) {
	            // can be this is null when changing a default value that didn't have a default after all
	            AlterTableColumnDefaultBuilder columnDefaultBuilderToDrop = new AlterTableColumnDefaultBuilder(
	                getOwningTable().getPhysicalName(), getPhysicalName(), getDataType(), defaultContraintToDrop);
	            // The old default constraint is dropped before the new default is added.
	            dataAccessManager.executeDdl(columnDefaultBuilderToDrop);
	          }
	        }
	        
	        columnDefaultBuilder.setDefaultValue(getMetaData().getDataDefault());
	        dataAccessManager.executeDdl(columnDefaultBuilder);
	      } else {
	        // the default is being cleared - what we need to do depends on which database type we're working with
	        if (defaultContraintToDrop != null) {
	          // need to drop the constraint
	          dataAccessManager.executeDdl(columnDefaultBuilder);
	        } else {
	          // remaining DBs needing special build help
	          if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) ||
	              connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
	            // have to make sure there's a null default explicitly added
	            columnDefaultBuilder.setDefaultValue(null);
	            // With no constraint to drop, Oracle and DB2 clear the default by setting an
	            // explicit null. Other databases get no DDL on this path.
	            dataAccessManager.executeDdl(columnDefaultBuilder);
	          }
	        }
	      }
	      
      }


    } catch (DataAccessException e) {
      throw new ReposException(e, "Unable to alter default value due to data access error", log);
    }
  }
  
  /**
   * Changes the nullable/length settings for this column in the underlying database table.
   */
  private void handleColumnDetailsCommitting(ConnectionData connectionData) throws ReposException {
    // New columns get their nullability and length from the CREATE/ALTER TABLE DDL. Tables that
    // don't generate their own DDL are left alone.
    if (isNewObject())
      return;
    if (!getOwningTable().generateCreateTableDdl())
      return;
    
    try {
      log.debug("Setting the nullable state/data length for the column " + getPhysicalName());
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      
      // Oracle takes a MODIFY whose reverse DDL is built from the committed, pre-change values.
      // DB2 goes through a stored procedure. Other databases get no DDL here.
      if (DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType())) {
        // we need to handle Oracle changes using the normal MODIFY TABLE ALTERs
        AlterTableColumnBuilder alterTableColumnBuilder = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
        alterTableColumnBuilder.setToModifyColumns();
        alterTableColumnBuilder.addColumnToModify(getColumnDdl(connectionData.getDatabaseType()));
        AlterTableColumnBuilder reverseDdl = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
        reverseDdl.setToModifyColumns();
        reverseDdl.addColumnToModify(new ColumnDdl(
            getPhysicalName(), 
            getDataType(), 
            columnDataObject.getDataLength(), 
            columnDataObject.getDataPrecision(),
            columnDataObject.getDataScale(),
            BooleanUtil.isTrue(columnDataObject.getIsNullable()),
            this.hasNullableSettingChanged()
         ));
        alterTableColumnBuilder.setReverseDdl(reverseDdl);
        dataAccessManager.executeDdl(alterTableColumnBuilder);
      } else if (DatabaseType.DB2.isSameDatabase(connectionData.getDatabaseType())) {
        // we need to handle the SET as a stored procedure 
        ExecutionObjectDb2AlterColumn alterColumn = (ExecutionObjectDb2AlterColumn)dataAccessManager.createExecutionObject(ExecutionObjectType.DB2_ALTER_COLUMN);
        alterColumn.setTableName(getOwningTable().getPhysicalName());
        alterColumn.setColumnName(getPhysicalName());
        alterColumn.setColumnSize(getDataLength());
        // The procedure is told whether nullability flipped (1 or 0), not the nullable value
        // itself.
        alterColumn.setColumnNullableChange(BooleanUtil.asInt(hasNullableSettingChanged()));
        alterColumn.setDefaultValue(getDataDefault());
        dataAccessManager.execute(alterColumn);
      }
      
    } catch (DataAccessException e) {
      throw new ReposException(e, "Unable to alter column details due to data access error", log);
    }
  }  

  /**
   * Does some swapping around to move the column up or down in its parent's display sequence.
   * @param movementDelta -1 moves the column up, 1 moves it down in the parent's display sequence
   */
  private void moveInDisplaySequence(int movementDelta) {
    // Display sequences run from 1 to the number of columns on the owning table. Only a step of
    // one place either way is allowed, and a step past either end is ignored.
    if (movementDelta != -1 && movementDelta != 1)
      throw new IllegalArgumentException("The movement delta for changing the display sequence is invalid.");

    // if the move would go outside the bounds, just get out as it's harmless
    if ((movementDelta == -1 && this.getDisplaySequence() == 1) ||
        (movementDelta == 1  && this.getDisplaySequence() == this.getOwningTable().getColumns().size()))
      return;
    
    // find the column we're going to swap with
    ReposColumn columnToSwapWith = null;
    // Find the neighbour holding the target slot. Example: moving up from 3 looks for the column
    // at 2; that column gets 3 and this one takes 2.
    Iterator columnsIterator = getOwningTable().getColumns().iterator();
    while (columnsIterator.hasNext()) {
      ReposColumn column = (ReposColumn)columnsIterator.next();
      if (column.getDisplaySequence() == getDisplaySequence() + movementDelta) {
        columnToSwapWith = column;
        break;
      }
    }
    
    // make the swap
    if (columnToSwapWith != null)
      columnToSwapWith.setDisplaySequence(getDisplaySequence());
    // This column moves even when no neighbour held the target slot. The table's list is then
    // re-sorted to match the new sequences.
    setDisplaySequence(getDisplaySequence() + movementDelta);
    getOwningTable().sortColumnsByDisplaySequence();
  }
  
  /**
   * Goes and tries to find the alphanumeric name of the default constraint for this column.  This is only really
   * of importance for SQL Server where they generate the constraint names when a default is assigned.
   * @return the name of the constraint, or null if it couldn't be found
   * @throws ReposException
   */
  private String getDefaultContraintNameFromSystemTables(ConnectionData connectionData) throws ReposException {
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    try {
      ObjectDataObject dataObject = 
        (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, 
            new QueryCriteriaDefaultConstraintName(getOwningTable().getPhysicalName(), getPhysicalName()));
      // No row means no default constraint was found, and callers then skip the drop.
      if (dataObject == null)
        return null;
      return (String)dataObject.getColumnObject("DEFAULT_CONSTRAINT_NAME"); // magic string
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't query system tables for default constraint for " + getPhysicalName() + ".", log);
    }
  }
  
  public void createCellOverride(ConnectionData connectionData, String pkeySrcObjOrRowidObj, String systemRowId, String encodedTrustSettings, String newValue) throws ReposException {

    // note: the API we'll be calling uses strongly typed values, so we need to do
    // the conversion up front based on our column type
    Object value = newValue;
    // Date columns need a Timestamp for the put API. Timestamp.valueOf only accepts the yyyy-mm-dd
    // hh:mm:ss[.f] form, and any other text is passed on as a string.
    if (this.isDateType()) {
      try {
        value = Timestamp.valueOf(newValue);
      } catch (IllegalArgumentException e) {
        // do nothing, just treat as a string
      }
    }

    // build up the put request
    log.debug("Creating cell override entry in + " + "\"" + getOwningTable().getPhysicalName() + "\"" + " with the new value " + "\"" + value + "\"");
    PutRequest putRequest = new PutRequest();
    putRequest.setUsername(connectionData.getConnectedUser().getUserName());
    // The password given at login is preferred over the stored one.
    String passwordString = (connectionData.getConnectedUser().getGivenPassword() != null ? connectionData.getConnectedUser().getGivenPassword() : connectionData.getConnectedUser().getPassword());
    putRequest.setPassword(new Password(passwordString));
    putRequest.setOrsId(connectionData.getDatabaseId());
    
    // grab the repository system in question
    ReposSystem system = null;
    // With a system row id, the first argument is a source key of that system. Without one, it is
    // taken as a row id under the default system.
    if (systemRowId != null)
      system = ReposSystem.getSystemByKey(connectionData, systemRowId.trim());
    else
      system = ReposSystem.getDefaultSystem(connectionData);
    
    RecordKey recordKey = new RecordKey();
    recordKey.setSystemName(system.getName());
    if (systemRowId == null) {
      recordKey.setRowid(pkeySrcObjOrRowidObj);
    } else {
      recordKey.setSourceKey(pkeySrcObjOrRowidObj);
    }
    putRequest.setRecordKey(recordKey);
    
    Record record = new Record();
    // set name to be the physical name of the table that owns the column
    record.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(this.getOwningTable().getPhysicalName()));

    // Trust settings fall back to the default system's settings for this column. If that also
    // yields none, a plain field is written instead of a trust override.
    if (encodedTrustSettings == null) {
        // when encoded trust settings come in NULL, we'll default the trust settings to the default system trust settings for the column
        ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, this);
        if (trustSettings != null)
          encodedTrustSettings = trustSettings.getAsEncodedString();
    }

    if (encodedTrustSettings == null) {
        // if we still have null encoded trust settings, then means we have a trust-disabled column in "no trust" mode - 
        // so add a non-trust-aware field
        Field field = new Field(this.getPhysicalName(), value);
        record.setField(field);
      } else {
        // otherwise we'll have to handle a trust-enabled column - this is a basic TrustOverrideField scenario
        TrustOverrideField field = new TrustOverrideField(this.getPhysicalName(), value);
        field.setTrustOverride(TrustSetting.createFromEncodedString(encodedTrustSettings));
        record.setField(field);
      }
    putRequest.setRecord(record);
    
    // invoke the put request - after clearing the thread-local connection data
    try {
      SAManager.getInstance();
      SAManager.setThreadLocalConnectionData(null);
      RequestRouter.getInstance().process(putRequest, false);
    } catch (QuanotroRequestException e) {
      throw new ReposException("Couldn't create cell override: " + e.getErrorMessage());
    }
  }

  // ---------------------------------------- package-private methods ----------------------------------------

  boolean wasNew() {
    return wasNewObject();
  }

  ColumnDdl getColumnDdl(DatabaseType databaseType) {
    ColumnDdl columnDdl = new ColumnDdl(getPhysicalName(), getDataType(), getDataLength(), isNullable());
    if (!isNew()) {
    	// we need to check the nullable change here to get the correct ALTER statement
    	columnDdl.setIsNullableChanged(hasNullableSettingChanged());
    }
    columnDdl.setDataPrecision(getDataPrecision());
    columnDdl.setDataScale(getDataScale());
    // On DB2 string columns an empty default is passed through to the DDL; in every other case an
    // empty default means none. Example: "" on a DB2 VARCHAR is written, while on Oracle it is
    // left out.
    if (DatabaseType.DB2.isSameDatabase(databaseType) && isStringType()) {
      // on DB2 string columns, an empty default is still passed on
      if (getDataDefault() != null) 
      	columnDdl.setDefaultValue(getDataDefault());
    } else if (getDataDefault() != null && getDataDefault().length() > 0) {
      columnDdl.setDefaultValue(getDataDefault());
    }
    String autoGenerated = getProperty("autoGenerated");
    if (autoGenerated != null && autoGenerated.equals("true"))
      columnDdl.setAutoGenerated(true);
    return columnDdl;
  }

  void identifyLookupColumn(ConnectionData connectionData) throws ReposException {
    // Resolves the lookup display column and caches it under the lookup_column property for
    // getLookupDisplayColumn(). The property is removed whenever nothing can be resolved.
    if (!hasLookupAttached()) {
      removeProperty("lookup_column");
      return;
    }
    if (!owningTable.getType().equals(TableType.STAGING)) { 
    	// base object/XREF situation
      Iterator lookupConstraintsIterator = getOwningTable().getLookupForeignKeyConstraints().iterator();
      while (lookupConstraintsIterator.hasNext()) {
        ReposKeyConstraint keyConstraint = (ReposKeyConstraint)lookupConstraintsIterator.next();
        // Only the first column of each lookup foreign key is matched.
        if (keyConstraint.getConstraintColumns().get(0).equals(this)) {
          // found a corresponding key we can pin this on
          setPropertyObject("lookup_column", keyConstraint.getLookupDisplayColumn());
          return;
        }
      }
    } else {
    	// staging situation
    	if (!hasParentColumn()) {
      	// no parent column, so no lookup
      	return;
      }
    	ReposColumn parentColumn = getParentColumn();
      if (parentColumn.hasLookupAttached()) {
        ReposTable lookupTable = parentColumn.getLookupDisplayColumn(connectionData).getOwningTable();
        // On staging tables the lookup table comes from the parent column's lookup, and this
        // column's own lookup row id is searched for in it. If that table is a base object without
        // such a column, its cross-reference table is loaded and searched instead.
        ReposColumn lookupColumn = lookupTable.getColumnByRowId(getMetaData().getLookupColumnRowId().trim());
        if (lookupColumn == null) {
          // we probably need to check the cross-reference table here
          if (lookupTable.getType().equals(TableType.BASE_OBJECT)) {
            // base object - have to load the XREF
            ((ReposBaseObject)lookupTable).loadCrossReferenceTable(connectionData);
            lookupColumn = ((ReposBaseObject)lookupTable).getCrossReferenceTable().getColumnByRowId(
                getMetaData().getLookupColumnRowId().trim());
          }
        }
        if (lookupColumn != null) {
          setPropertyObject("lookup_column", lookupColumn);
          return;
        }
      }
    }
    removeProperty("lookup_column");
  }
  
  boolean isMarkedAsTrustEnabled() {
    // Reading through here forces a marked copy, so the column has pending state afterwards even
    // if nothing changed.
    prepareDataObjectForMarking();
    return BooleanUtil.isTrue(newColumnDataObject.getTrustIndicator());
  }

  /**
   * Creates a copy of this column ready for placement on the given table
   * @param table the table that the new column will belong to
   * @return a new column object 
   */
  public ReposColumn duplicateForTable(ReposTable table) {
		// the owning table reference of the column is actually the owning table of the original column (needed by the table adapter to detect new columns)
    ReposColumn columnCopy = new ReposColumn(this.owningTable, (ReposColumnDataObject)getMetaData().duplicateAsNew());    
    // Control-adapter state is copied first. The copy is then flagged new and moved to the target
    // table, which rewrites its owning table name and row id.
    duplicateControlAdapterState(this, columnCopy);
    columnCopy.flagAsNewObject();
    columnCopy.setOwningTable(table);
    // packages don't have a concept of unique columns, so make sure we update this setting to "not unique" (the default)
    if (table instanceof ReposPackage)
    	columnCopy.getMetaData().setMultipleValuesIndicator(BooleanUtil.asInteger(true));
    // strip away the lookup row id
    columnCopy.getMetaData().setLookupColumnRowId(null);
    // likewise, default contraint names need to be nuked
    columnCopy.getMetaData().setDefaultContraintName(null);
    return columnCopy;
  }
  
	/**
	 * Creates a copy of this column for a child table placement - a typical example is when an XREF is being
	 * created for a base object table.
	 * @param childTable the table that the new column will belong to (e.g. XREF)
	 * @return new column object
	 */ 
  ReposColumn duplicateForChildTable(ReposTable childTable) {
  	ReposColumn column = this.duplicateForTable(childTable);
  	// link the column to the one we just came from
		column.setParentColumn(this);  	
  	return column;
  }

  /**
   * Set the owning table of this repos object.
   * @param table the new owning repos table
   */
  void setOwningTable(ReposTable table) {
    // set both the live data object and the marked one (if it exists)
    getMetaData().setOwningTableName(table.getPhysicalName());
    // Both data objects are updated, so commit() stores the new table whichever object it writes.
    getMetaData().setOwningTableRowId(table.getPrimaryKey());
    if (newColumnDataObject != null) {
      newColumnDataObject.setOwningTableName(table.getPhysicalName());
      newColumnDataObject.setOwningTableRowId(table.getPrimaryKey());
    }
    owningTable = table;
  }
  
  void resetOwningTable(ReposTable table) {
    this.owningTable = table;
  }

  /** 
   * If this column is configured as a child of another table, this method will establish that relationship.
   * @param column the parent (original) column to relate to
   */  
  void setParentColumn(ReposColumn column) {
  	getMetaData().setParentColumnRowId(column.getPrimaryKey());
  }
  
  /**
   * Runs any DDL that needs to be executed before the column can be dropped.  Does not perform the actual 
   * physical removal of the column.
   * @param connectionData the JDBC connection to use
   * @throws ReposException if the prep-for-drop couldn't be performed
   */ 
  void executePreColumnDropDdl(ConnectionData connectionData) throws ReposException {
  	try {
  		// The unique key goes first. If no default constraint name can be found from the metadata
  		// or the system tables, no default DDL is run.
  		deleteUniqueKeyConstraint(connectionData);
  		// SQL Server needs to drop the default constraint on the column before the column itself can be dropped
  		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER) && getDataDefault() != null) {
  			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
  			String defaultContraintToDrop = getMetaData().getDefaultContraintName();
  			if (defaultContraintToDrop == null || defaultContraintToDrop.length() == 0) {
  				// possible we're missing the default constraint name, so attempt to grab it from the meta tables
  				defaultContraintToDrop = getDefaultContraintNameFromSystemTables(connectionData);
  			}
  			if (defaultContraintToDrop != null) {
  				AlterTableColumnDefaultBuilder columnDefaultBuilder = new AlterTableColumnDefaultBuilder(
  	  					getOwningTable().getPhysicalName(), getPhysicalName(), getDataType(), defaultContraintToDrop);
  				dataAccessManager.executeDdl(columnDefaultBuilder);
  			}
  		}
  	} catch (DataAccessException e) {
  		throw new ReposException(e, "Unable to execute pre-drop DDL for column " + getPhysicalName(), log);
  	}
  }

  /**
   * Returns the owning repos table.
   * @return the owning table
   */
  public ReposTable getOwningTable() {
    return owningTable;
  }

  /**
   * Returns the row id of the owning table.
   * @return row id of the owning table
   */
  protected String getOwningTableRowId() {
    // The trimmed row id is read once and kept. Later changes to the metadata's owning table row
    // id, including those made by setOwningTable, are not reflected here.
    if (owningTableRowId == null) {
      owningTableRowId = getMetaData().getOwningTableRowId().trim();
    }
    return owningTableRowId;
  }
  
  /**
   * Load all columns from the repository matching the specified search criteria. The
   * resultant list will contain objects of type ReposColumn. If loadOwningTable is set to
   * true and no owning table is given, the owning table for each column is loaded as well.
   * @param connectionData database connection to use
   * @param queryCriteria search criteria to use
   * @param owningTable designates the owning table for the columns
   * @param loadOwningTable if set to true, causes the owning table to be loaded when none is given
   * @return a list of ReposColumn objects
   * @throws ReposException thrown if the column list could not be retrieved
   */
  private static List getColumns(ConnectionData connectionData, QueryCriteria queryCriteria, ReposTable owningTable, boolean loadOwningTable) 
      throws ReposException {
    try {
      // when no owning table is supplied but it should be loaded, the owning tables are looked up by the
      // table row ids held on the column data objects
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    StopWatch sw = new StopWatch();
  	List columnDataObjects = dataAccessManager.loadDataObjects(DataObjectType.COLUMN, queryCriteria);
  	logRestart(sw, "load column data objects");

  	List owningTables = null;
  	// All owning tables are fetched in one query, keyed by the row ids on the loaded columns,
  	// rather than one query per column. This is skipped when the result is empty, when the caller
  	// supplied the table, or when loading wasn't requested.
  	if (columnDataObjects.size() > 0 && owningTable == null && loadOwningTable) {
  		// we're going to need a list of table rowids from each of the data objects
  		String owningTableRowIds[] = new String[columnDataObjects.size()];
  		int owningTableRowIdsIndex = 0;
  		Iterator columnDataObjectsIterator = columnDataObjects.iterator();
  		while (columnDataObjectsIterator.hasNext()) {
  			ReposColumnDataObject columnDataObject = (ReposColumnDataObject) columnDataObjectsIterator.next();
  			owningTableRowIds[owningTableRowIdsIndex++] = columnDataObject.getOwningTableRowId();
  		}
  		// and grab all the owning tables
  		owningTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(owningTableRowIds));
  	}
  	
		// build up each column with the correct table reference
		List columns = new ArrayList();
		Iterator columnDataObjectsIterator = columnDataObjects.iterator();
		while (columnDataObjectsIterator.hasNext()) {
			ReposColumnDataObject columnDataObject = (ReposColumnDataObject) columnDataObjectsIterator.next();
	    ReposColumn newColumn = null;
			// Each column is paired with its table by comparing trimmed row ids. A column whose
			// table wasn't returned keeps a null owning table. When loadOwningTable is false and
			// no table is given, every column gets a null owning table.
			if (owningTable == null && loadOwningTable) {
				newColumn = new ReposColumn(columnDataObject);
				// if we don't have the table, we'll sift through the list of owning tables and find the right one
				Iterator owningTablesIterator = owningTables.iterator();
				while (owningTablesIterator.hasNext()) {
					ReposTable columnOwningTable = (ReposTable) owningTablesIterator.next();
					if (columnOwningTable.getPrimaryKey().equals(newColumn.getMetaData().getOwningTableRowId().trim())) {
						newColumn.owningTable = columnOwningTable;
						break;
					}
				}
			} else {
				newColumn = new ReposColumn(owningTable, columnDataObject);
		  }
			columns.add(newColumn);
		}
  	return columns;
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't obtain column information.", log);
    }
  }
  
  // ---------------------------------------- ReposObject METHODS ----------------------------------------

  public String getPrimaryKey() {
    if (getMetaData().getPrimaryKey() == null) {
      return null;
    } else {
      return getMetaData().getPrimaryKey().trim();
    }
  }

  /**
   * Write changes to this column to the underlying repository.
   * @param connectionData the JDBC connection to use
   */
  public void commit(ConnectionData connectionData) throws ReposException {
        
    log.debug("Committing column: " + getPhysicalName());
    // The name is checked before the transaction starts, so an illegal name commits nothing.
    if (!isLegalPhysicalName(getPhysicalName())) {
      throw new ReposException("The physical name " + getPhysicalName() + " is illegal for columns.", log);
    }
    try {
      ((ConnectionDataDetails)connectionData).startSingleTransaction();
      try {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
  
        // let's look at some things we need to do before the metadata is actually committed
        handlePreMetaDataCommitTasks(connectionData);
  
        // commit the changes to the metadata
        boolean createLookupColumnIndex = false;
        // With no pending edits, the committed object is written as it is and no DDL runs.
        if (newColumnDataObject == null) {
          // easy - just commit the data object
          dataAccessManager.commit(columnDataObject);
        } else {
          // complex - we have some DDL in the mix because there's some marked changes
          boolean trustEnabledStateChanged = this.hasEnableTrustChanged();
          boolean uniqueStateChanged = this.hasEnableUniqueChanged();
          boolean defaultValueChanged = this.hasDefaultValueChanged();
          boolean nullableStateChanged = this.hasNullableSettingChanged();
          boolean dataLengthChanged = this.hasDataLengthChanged();
          boolean lookupColumnChanged = this.hasLookupDisplayColumnChanged();
          boolean numericLengthChanged = this.hasNumericLengthChanged();
   
          // handle lookup column DDL - and save this bit so we can do it later
          boolean reposTable = getOwningTable() instanceof ReposSystemTable;
          // Lookup DDL runs before the metadata commit because handleLookupColumnChanged may
          // rewrite the data type and length on the marked object to match the display column.
          // Committing first would store the type from before the lookup. Columns on system tables
          // never get this DDL.
          if (!reposTable && lookupColumnChanged)
            createLookupColumnIndex = handleLookupColumnChanged(connectionData);
          
          // commit the data from the data object (and set back to being unmarked)
          dataAccessManager.commit(newColumnDataObject);
          // The non-unique index is only created after the column metadata has been committed, and
          // only when the lookup handling asked for it.
          if (createLookupColumnIndex)
            createLookupColumnIndex(connectionData);
          if (!reposTable) {
            // these bits cannot be used with system tables
            if (defaultValueChanged)
              handleDefaultValueCommitting(connectionData);
            // Column-detail DDL runs only when the change means something for the type:
            // nullability for types that can be non-nullable, length for types with a length, and
            // precision or scale for types that have them. && binds tighter than ||, so each
            // change is paired with its own type check.
            if (nullableStateChanged && getDataType().canBeNonNullable() || 
                dataLengthChanged && getDataType().canHaveLength()       ||
                numericLengthChanged  && getDataType().canHavePrecisionAndScale())
              handleColumnDetailsCommitting(connectionData);
          }
          // From here on the marked state is the committed state and nothing is pending. The
          // default-value and column-detail handlers above must run before this swap, because they
          // read the old values from columnDataObject for their DDL and reverse DDL. The trust and
          // unique handlers below run after it and see the new state through getMetaData().
          columnDataObject = newColumnDataObject;
          newColumnDataObject = null;
          
          // wrap up the trust / unique special action handling (the state changes were determined before
          // the metadata changes were committed)
          if (!reposTable) {
            // only do this for non-system tables
            if (trustEnabledStateChanged)
              handleEnableTrustActions(connectionData);
            if (uniqueStateChanged)
              handleEnableUniqueActions(connectionData);
          }
        }
        // update the display name of the column in the SAM resource table
        ReposSamResource.updateSamResourceDisplayName(connectionData, 
                                                      QuanotroObjectType.COLUMN, 
                                                      QuanotroObjectType.makeQuanotroObjectName(columnDataObject.getOwningTableName(), getPhysicalName()), 
                                                      getDisplayName());
      
        // mark as no longer new
        clearNewObjectFlag();
      } finally {
        ((ConnectionDataDetails)connectionData).endSingleTransaction();
      }
    } catch (DataAccessException e){
      throw new ReposException(e, "Couldn't commit column due to data access error", log);
    }
  }

  /**
   * Delete this column from the underlying repository.
   * @param connectionData the JDBC connection to use
   */
  public void delete(ConnectionData connectionData) throws ReposException {
    
    log.debug("Deleting column: " + getPhysicalName());
    // see if the column has a corresponding non-unique index
    try {
      // Only repository metadata is removed here: the lookup index, the unique key, any cleanse
      // column mappings for this column, and then the column row itself. No DDL drops the physical
      // column in this method.
      ReposKeyConstraint index = ReposKeyConstraint.getConstraintOnColumn(connectionData, this, ConstraintType.NON_UNIQUE_INDEX);
      if (index != null) {
        index.delete(connectionData);
      }
      // check for a corresponding unique key constraint and nuke it if there's one
      deleteUniqueKeyConstraint(connectionData);
      
      // let's nuke any column mappings referring to this column
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      // All cleanse column mappings are loaded and then filtered by trimmed column row id.
      List columnMappingDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING);
      Iterator iterator = columnMappingDataObjects.iterator();
      while (iterator.hasNext()) {
        ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject)iterator.next();
        String columnId = columnMappingObject.getColumnRowid().trim();
        if (columnId.equals(this.getPrimaryKey())) {
          columnMappingObject.markAsDeleted();
          dataAccessManager.commit(columnMappingObject);
        }
      }
      
      // mark the column metadata as dead
      columnDataObject.markAsDeleted();
      dataAccessManager.commit(columnDataObject);
    } catch (DataAccessException e) {
      throw new ReposException(e, "Unable to delete column " + getPhysicalName() + " due to data access exception", log);
    }
  }
  
  /**
   * Applies DDL to the underlying table as needed when changing which displayed column the column uses for its lookup.
   * If the lookup has been cleared (rather than changed), the column is recreated with the data type and lengths
   * currently held in its metadata.
   * @return <code>true</code> if a new index needs to be created on the column (by a calling method), <code>false</code> otherwise
   */
  private boolean handleLookupColumnChanged(ConnectionData connectionData) throws ReposException, DataAccessException {
    // find the lookup displayed column object (null if we're deleting the lookup)
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    ReposColumn lookupColumn = null;
    if (hasLookupAttached()) {
      lookupColumn = getLookupDisplayColumn(connectionData);
    }

    // determine what we need to do based on the old/new datatypes
    boolean recreate = false;
    boolean modified = true;
    boolean createIndex = false;
    // There are three outcomes. A cleared lookup recreates the column from its own metadata. A
    // lookup to a shorter column also recreates it, because the column cannot shrink in place.
    // Otherwise the column is modified in place, or left alone when type and length already match.
    // Example: old length 50 with lookup length 30 gives drop-and-add plus a new index; old 30
    // with lookup 50 gives a MODIFY; VARCHAR 30 to VARCHAR 30 gives no DDL.
    if (lookupColumn == null) {
      // lookup has been deleted, so we need to recreate the column
      recreate = true;
    } else {
      // lookup column is specified, so we're going to have to perform some ALTER
      // statements to get ourselves into shape and create/drop indexes

      // we need a new index if there isn't one on the column yet
      if (isNew()) {
        createIndex = true;
      } else {
        if (ReposKeyConstraint.getConstraintOnColumn(connectionData, this,
            ConstraintType.NON_UNIQUE_INDEX) == null) {
          createIndex = true;
        }
      }

      // check the data lengths
      int oldLength = columnDataObject.getDataLength();
      int newLength = lookupColumn.columnDataObject.getDataLength();
      if (columnDataObject.getDataType().equals(lookupColumn.columnDataObject.getDataType()) && oldLength == newLength) {
        modified = false;
      }
      if (oldLength > newLength){
      	// we can't use the modify column syntax unless we're increasing the length, so drop-add it is
      	recreate = true;
      	createIndex = true;
      }
    }

    // drop and re-add the column if needed, otherwise modify it in place
    if (recreate) {
      // Recreating drops the column and adds it back, so its existing values are not kept. The
      // reverse DDL re-adds the column with its committed definition.
      if (!connectionData.getDatabaseType().isSameDatabase(
          DatabaseType.DB2)) {
        // for non-DB2, we'll use the DDL-based approach
        AlterTableColumnBuilder dropColumnBuilder = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
        dropColumnBuilder.setToDropColumns();
        dropColumnBuilder.addColumnToDrop(getPhysicalName());
        AlterTableColumnBuilder reverseDdl = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
        reverseDdl.addColumnToAdd(new ColumnDdl(
            getPhysicalName(), 
            getDataType(), 
            columnDataObject.getDataLength(), 
            columnDataObject.getDataPrecision(),
            columnDataObject.getDataScale(),
            BooleanUtil.isTrue(columnDataObject.getIsNullable()),
            this.hasNullableSettingChanged()
         ));
        dropColumnBuilder.setReverseDdl(reverseDdl);
        dropColumnBuilder.setStrictOrder(true);
        dataAccessManager.executeDdl(dropColumnBuilder);
      } else {
        // for DB2, we'll use the stored procedure approach to dropping columns
        ExecutionObjectDb2DropColumn dropColumn = (ExecutionObjectDb2DropColumn) dataAccessManager.createExecutionObject(
            ExecutionObjectType.DB2_DROP_COLUMN);
        dropColumn.setTableName(getOwningTable().getPhysicalName());
        dropColumn.setColumnName(getPhysicalName());
        dropColumn.setIgnoreErrorIndicator(0); // need to throw errors
        dataAccessManager.execute(dropColumn);
      }
      AlterTableColumnBuilder addColumnBuilder = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
      
      String physicalName = getPhysicalName();
      boolean isNullable = BooleanUtil.isTrue(columnDataObject.getIsNullable());
      boolean hasNullableChanged = hasNullableSettingChanged();
      DataType dataType;
      int dataLength, dataPrecesion, dataScale;
      // With a lookup, the column is re-added with the display column's type and sizes. With the
      // lookup cleared, it takes the type and sizes from the metadata, marked values included.
      if (lookupColumn != null) {
	      dataType = lookupColumn.getDataType();
	      dataLength = lookupColumn.columnDataObject.getDataLength();
        dataPrecesion = lookupColumn.columnDataObject.getDataPrecision();
        dataScale = lookupColumn.columnDataObject.getDataScale();
      } else {
      	ReposColumnDataObject md = getMetaData();
      	dataType = DataType.mapFromDataTypeName(md.getDataType());
      	dataLength = md.getDataLength();
        dataPrecesion = md.getDataPrecision();
        dataScale = md.getDataScale();
      }      
      ColumnDdl colDdl = new ColumnDdl(physicalName, dataType, dataLength, dataPrecesion, dataScale, isNullable, hasNullableChanged);
      addColumnBuilder.addColumnToAdd(colDdl);
      AlterTableColumnBuilder reverseDdl = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
      reverseDdl.setToDropColumns();
      reverseDdl.addColumnToDrop(getPhysicalName());
      addColumnBuilder.setReverseDdl(reverseDdl);
      dataAccessManager.executeDdl(addColumnBuilder);
      // change column type/length to match display column
      if (lookupColumn != null) {
        this.getMetaData().setDataType(lookupColumn.getDataType().getDataTypeNameForDatabase(connectionData.getDatabaseType()));
        this.setDataLength(lookupColumn.getDataLength());
      }
      // if we didn't need to keep an index around and there is one, kill it
      if (lookupColumn == null && !createIndex) {
        ReposKeyConstraint nui = ReposKeyConstraint.getConstraintOnColumn(
            connectionData, this, ConstraintType.NON_UNIQUE_INDEX);
        if (nui != null)
          nui.delete(connectionData);
      }
    } else {
      // we get here if we need an ALTER COLUMN for the new column size
      // disallow alter on table if the column is new
      if (modified) {
       	// A new column is not altered, because it is created later from its metadata by the table
       	// DDL. A missing precision or scale on the display column is sent as 0.
       	if (!isNew()) {
	        AlterTableColumnBuilder modifyColumnBuilder = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
	        modifyColumnBuilder.setToModifyColumns();
	        // - precision / scale (for numeric types)
	        int dataPrecision = 0;
	        if (lookupColumn.columnDataObject.getDataPrecision() != null)
	        	dataPrecision = lookupColumn.columnDataObject.getDataPrecision();
	        int dataScale = 0;
	        if (lookupColumn.columnDataObject.getDataScale() != null)
	        	dataScale = lookupColumn.columnDataObject.getDataScale();
	        // - string length
	        modifyColumnBuilder.addColumnToModify(
	            new ColumnDdl(getPhysicalName(), lookupColumn.getDataType(), lookupColumn.columnDataObject.getDataLength(), dataPrecision, dataScale, BooleanUtil.isTrue(getMetaData().getIsNullable()), false)
	        ); 
	        dataAccessManager.executeDdl(modifyColumnBuilder);
		
		        // The marked metadata takes the display column's type and length, so the commit
		        // that follows stores them.
		        this.getMetaData().setDataType(lookupColumn.getDataType().getDataTypeNameForDatabase(connectionData.getDatabaseType()));
		        this.setDataLength(lookupColumn.getDataLength());
       	}
      }
    }

    return createIndex;
  }

  /**
   * Creates a non-unique index constraint on this column and commits it.
   */
  private void createLookupColumnIndex(ConnectionData connectionData) throws ReposException {
    ReposKeyConstraint index = ReposKeyConstraint.createNonUniqueIndexConstraint(this);
    index.commit(connectionData);
  }

  /**
   * Returns a copy of this column with a duplicate of its data object, so it is no longer affected
   * by changes to the original column.
   * @return a copy of this column
   */
  public ReposObject duplicate() {
    // The copy's committed object duplicates the current state, marked edits included, and the
    // copy has no marked object of its own.
    ReposColumn columnCopy = new ReposColumn(this.owningTable, (ReposColumnDataObject)getMetaData().duplicate());
    duplicateControlAdapterState(this, columnCopy);
    return columnCopy;
  }

  /**
   * Determines the trust settings (if any) for a specific cell within this column on a record within this column's owning table.
   * @param connectionData the JDBC connection to use
   * @param recordRowId row id of the record to get the cell trust for
   * @return cell trust object for the specified cell
   */  
  public CellTrust getCellTrust(ConnectionData connectionData, String recordRowId) throws ReposException {
    return new CellTrust(connectionData, this, recordRowId);
  }
  
  // ---------------------------------------- Quanotro repository interface methods ----------------------------------------

  public Element toXml(Document targetDocument) {
    // XML generation isn't supported
    return null;
  }

  public void fromXml(Element xmlElement) {
    
    // Only a COLUMN element is accepted. The data object is replaced, and the owning table is left
    // as it was.
    if (!xmlElement.getNodeName().equals("COLUMN")) {
      throw new IllegalArgumentException("Cannot convert XML with tag name " + "\"" + xmlElement.getNodeName() + "\" " + "into a column.");
    }
    try {
      DataAccessManager dataAccessManager = new DataAccessManager();
      this.columnDataObject  = (ReposColumnDataObject)dataAccessManager.createDataObject(DataObjectType.COLUMN);
      ((ConvertableDataObject)this.columnDataObject).fromXml(xmlElement);
    } catch (DataAccessException e) {
      throw SipRuntimeException.createNotExternalized("Couldn't convert from XML due to exception when creating column data access object.", null, e);
    }    
  }
  
  public boolean equals(Object obj) {
  	// Two columns that both have primary keys are equal when their trimmed keys match, even as
  	// different objects. A column without a key is only equal to itself.
  	if (obj instanceof ReposColumn) {
  		ReposColumn column = (ReposColumn)obj;
  		// compare primary keys when both are set, otherwise use identity
  		if (column.getPrimaryKey() != null && getPrimaryKey() != null)
  			return column.getPrimaryKey().equals(getPrimaryKey());
  		else
  			return column == this;
  	} else {
  		return false;
  	}
  }

  public boolean isNew() {
    return isNewObject();
  }
  
  public boolean isModified() {
    
    // Nothing marked means unmodified, even for a new column.
    if (newColumnDataObject == null) {
      return false;
    }
    
    if (hasDataLengthChanged()) {
      return true;
    }
    if (hasDefaultValueChanged()) {
      return true;
    }
    if (hasEnableUniqueChanged()) {
      return true;
    }
    if (hasEnableValidationChanged()) {
      return true;
    }
    if (hasLookupDisplayColumnChanged()) {
      return true;
    }
    if (hasNullableSettingChanged()) {
      return true;
    }
    if (hasNumericLengthChanged()) {
      return true;
    }
    if (hasNameChanged()) {
      return true;
    }
    if (hasDisplaySequenceChanged()) {
      return true;
    }    
    if (hasTrustIndicatorChanged()) {
      return true;
    }
    if (hasDescriptionChanged()) {
      return true;
    }
    if (hasSystemColumnChanged()) {
      return true;
    }
    
    return false;
  }

  // ---------------------------------------- ReposColumn METHODS ----------------------------------------
  
  /**
   * Returns the underlying data object for the column.  This method will either hand back the
   * live system state or a marked version of the state if this column is currently being modified.
   * @return column data object
   */
  public ReposColumnDataObject getMetaData(){
    if (newColumnDataObject != null) {
      return newColumnDataObject;
    } else {
      return columnDataObject;
    }
  }
  
  /**
   * Determines the data length of the column before it is modified.
   * @return old data length
   */
  public int getOldDataLength() {
    // Reads the committed object, so this is the value from before any pending edits.
    return columnDataObject.getDataLength();
  }

  /**
   * Determines the data scale of the column before it is modified.
   * @return old data scale
   */
  public int getOldDataScale() {
    return columnDataObject.getDataScale();
  }

  /**
   * Determines the data precision of the column before it is modified.
   * @return old data precision
   */
  public int getOldDataPrecision() {
    return columnDataObject.getDataPrecision();
  }

  public String getQuanotroUid() {
    // The table name comes from the committed object, while the column name follows any pending
    // edits.
    return QuanotroObjectType.COLUMN.makeUid(columnDataObject.getOwningTableName(), getPhysicalName());
  }

  public String getDisplayName(){
    return getMetaData().getDisplayName();
  }

  public void setDisplayName(String displayName) {

    // A null display name is replaced by one derived from the physical name, so the physical name
    // must be set first.
    if (displayName == null && (getMetaData().getColumnName() == null || getMetaData().getColumnName().length() == 0)) {
      throw new IllegalStateException("Cannot set a default display name when the physical name isn't set.");
    }

    // A new column is edited directly on its committed data object, because it has no stored state
    // to compare against. An existing column goes through the marked copy so the change is seen at
    // commit.
    if (!isNew())
      prepareDataObjectForMarking();
    getMetaData().setDisplayName(displayName == null ? ReposUtil.createDefaultDisplayName(getPhysicalName()) : displayName);
  }

  public String getPhysicalName(){
    return getMetaData().getColumnName();
  }

  public void setPhysicalName(String physicalName) throws ReposException {

    // Names are stored trimmed and upper-cased, and only a new column can be renamed. An empty
    // name skips the legality check.
    physicalName = physicalName.trim().toUpperCase();

    if (!isNew()) {
      throw new ReposException("Cannot set the physical name for the column " + getPhysicalName() + " as it is not a new column.", log);
    }
    if (physicalName.length() > 0 && !isLegalPhysicalName(physicalName)) {
      throw new ReposException("The physical name " + physicalName + " is illegal for columns.", log);
    }
    getMetaData().setColumnName(physicalName);
  }

  public String getDescription() {
    return getMetaData().getDescription();
  }

  public void setDescription(String docString) {
    prepareDataObjectForMarking();
    getMetaData().setDescription(docString);
  }
  
  public boolean isPrimaryKey() {
    return BooleanUtil.isTrue(getMetaData().getPrimaryKeyIndicator());
  }
  public void setPrimaryKey(boolean primaryKey) {
    prepareDataObjectForMarking();
    getMetaData().setPrimaryKeyIndicator(BooleanUtil.asInteger(primaryKey));
  }

  public boolean isSystemColumn() {
    return BooleanUtil.isTrue(getMetaData().getSystemIndicator());
  }

  public boolean isTrustEnabled() {
    return BooleanUtil.isTrue(getMetaData().getTrustIndicator());
  }

  public void setTrustEnabled(boolean enableTrust) {
    prepareDataObjectForMarking();
    getMetaData().setTrustIndicator(BooleanUtil.asInteger(enableTrust));
  }

  public boolean isValidationEnabled() {
    return BooleanUtil.isTrue(getMetaData().getValidationIndicator());
  }

  public void setValidationEnabled(boolean enabled) {
    prepareDataObjectForMarking();
    getMetaData().setValidationIndicator(BooleanUtil.asInteger(enabled));
  }

  public boolean isDisplayableColumn() {
    return BooleanUtil.isTrue(getMetaData().getDisplayIndicator());
  }
  
  public int getDisplaySequence() {
    return getMetaData().getSequence().intValue();
  }

  public void setDisplaySequence(int displaySequence) {
    // Same rule as setDisplayName: only an existing column takes a marked copy.
    if (!isNew())
      prepareDataObjectForMarking();
    getMetaData().setSequence(new Integer(displaySequence));
  }
  
  /**
   * Marks this column as being a system column (or not).
   * @param systemColumn value to set as the system column indicator
   */
  public void setSystemColumn(boolean systemColumn) {
    prepareDataObjectForMarking();
    getMetaData().setSystemIndicator(BooleanUtil.asInteger(systemColumn));
  }

  /**
   * This routine makes no attempt to fix up display sequences when moving columns around for the main
   * owning table.  This is a public method that can possibly mess up other child tables.  It is the
   * responsibility of the user of this routine to ensure that the display sequence is correctly set on
   * all tables in the table hierarchy for this column's table.
   */
  public void moveUpInDisplaySequence() {
    moveInDisplaySequence(-1);
  }

  /**
   * This routine makes no attempt to fix up display sequences when moving columns around for the main
   * owning table.  This is a public method that can possibly mess up other child tables.  It is the
   * responsibility of the user of this routine to ensure that the display sequence is correctly set on
   * all tables in the table hierarchy for this column's table.
   */
  public void moveDownInDisplaySequence() {
    moveInDisplaySequence(1);
  }

	public boolean isChildOf(ReposColumn column) {
		// smartly handle null/empty case
		if (getMetaData().getParentColumnRowId() == null || column == null)
			return false;
		
		return getMetaData().getParentColumnRowId().trim().equals(column.getPrimaryKey());
	}
	  
	public ReposColumn getParentColumn() throws ReposException {
		// Works only from the in-memory owning table. It throws, rather than returning null, when
		// no parent is found or the table type has no parents.
		if (this.owningTable instanceof ReposTableWithParentAdapter) {
			// the owning table knows which of its parent table's columns corresponds to this column
			ReposColumn parentColumn = ((ReposTableWithParentAdapter)owningTable).getCorrespondingParentTableColumn(this);
			if (parentColumn != null) {
				return parentColumn;
			} else {
				throw new ReposException("Unable to determine the parent column for " + getPhysicalName(), log);
			}
		} else {
			// we're not on a type of table where we can have a parent column
			throw new ReposException("The column " + "\"" + getMetaData().getColumnName() + "\" " +
					"isn't part of a table that can have a parent column.", log);
		}
	}
	
	public ReposColumn getParentColumn(ConnectionData connectionData) throws ReposException {
		
		// compared to above, the parent column is loaded from the database via its rowid
		String parentRowId = getMetaData().getParentColumnRowId();
		if (parentRowId == null) {
			// no parent id
			throw new ReposException("Unable to determine the parent column for " + getPhysicalName(), log);
		} else {
			// The parent is the shared instance from getColumn's cache, and loading its owning
			// table sets the table on that shared instance.
			ReposColumn parentColumn = getColumn(connectionData, parentRowId);
			// load in the owning ("parent") table
			parentColumn.loadOwningTable(connectionData);
			return parentColumn;
		}
	}
	
	/**
	 * A version of getParentColumn that returns null when the column has no parent rowid.
	 * @param connectionData DB connection to use
	 * @return the parent column or null if it doesn't exist
	 * @throws ReposException if the parent rowid is set but the parent column couldn't be retrieved
	 */
	public ReposColumn getParentColumn2(ConnectionData connectionData) throws ReposException {
		
		// compared to getParentColumn(), the parent column is loaded from the database via its rowid
		String parentRowId = getMetaData().getParentColumnRowId();
		// Unlike getParentColumn(ConnectionData), a missing parent row id gives null. A row id
		// that cannot be loaded still throws.
		if (parentRowId == null) {
			// no parent id - return null
			return null;
		} else {
			ReposColumn parentColumn = getColumn(connectionData, parentRowId);
			
			if (parentColumn == null) {
				throw new ReposException("Unable to retrieve parent column (rowid=" + parentRowId + ") for column "
						+ getPhysicalName() + ". Column may be invalid or missing.", log);
			}
			// load in the owning ("parent") table
			parentColumn.loadOwningTable(connectionData);
			return parentColumn;
		}
	}	
	
	/**
	 * Traverses the parent column hierarchy (skipping package tables) until we find the next 
	 * non-package parent column.
	 * @param connectionData the JDBC connection to use
	 * @return the first non-package parent column - or null if none exists
	 */
	public ReposColumn getNonPackageParentColumn(ConnectionData connectionData) throws ReposException {
		// we'll basically keep looking up the parent hierarchy until the owning table is the right type (or there is no more hierarchy)
		ReposColumn parentColumn = getParentColumn2(connectionData);
		ReposTable owningTable = null;
		if (parentColumn != null)
			owningTable = parentColumn.getOwningTable();
		// Steps over package tables, and returns null if the chain runs out while still on
		// packages.
		while (owningTable != null && owningTable instanceof ReposPackage) {
			parentColumn = parentColumn.getParentColumn2(connectionData);
			if (parentColumn != null)
				owningTable = parentColumn.getOwningTable();
			else
				owningTable = null;
		}
		return parentColumn;
	}
	
	/**
	 * Follows the parent column hierarchy up to the column that has no parent of its own.
	 * If this column has no parent, it simply hands back this instance.
	 * @param connectionData DB connection to use
	 * @return parent column or <code>this</code> if no parent could be found 
	 */
	public ReposColumn getUltimateParentColumn(ConnectionData connectionData) throws ReposException {
		ReposColumn parentColumn = getParentColumn2(connectionData);
		ReposTable owningTable = null;
		if (parentColumn != null) {
			owningTable = parentColumn.getOwningTable();
			// Walks up until a column has no parent row id.
			while (owningTable != null && parentColumn.getMetaData().getParentColumnRowId() != null) {
				parentColumn = parentColumn.getParentColumn2(connectionData);
				if (parentColumn != null)
					owningTable = parentColumn.getOwningTable();
				else
					owningTable = null;
			}
			return parentColumn;
		} else {
			return this;
		}
	}
	
	public String getParentColumnId() {
		return getMetaData().getParentColumnRowId();
	}
	
	public boolean hasParentColumn() throws ReposException {
		// we'll use the same approach we use in getParentColumn() here - just keep this in sync!
		if (this.owningTable instanceof ReposTableWithParentAdapter) {
			return ((ReposTableWithParentAdapter)owningTable).getCorrespondingParentTableColumn(this) != null;
		} else {
			throw new ReposException("The column " + "\"" + getMetaData().getColumnName() + "\" " +
					"isn't part of a table that can have a parent column.", log);
		}
	}

  /**
   * Determines if a lookup is actually on the column.
   * @return <code>true</code> if a lookup is actually present on the column
   */
  public boolean hasLookupAttached(){
    // On a package, a primary key column reports no lookup and any other column throws
    // UnsupportedOperationException. That includes callers such as isModified and commit.
    if (owningTable instanceof ReposPackage) {
        // however, allow PK on Packages
    	if (isPrimaryKey())
    		return false;
    	else
    		throw new UnsupportedOperationException("The column " + "\"" + getMetaData().getColumnName() + "\" " +
    	  		"is part of a package.  A package cannot have columns with lookups attached.");
    }
    // A row id made only of blanks counts as no lookup.
    return getMetaData().getLookupColumnRowId() != null && getMetaData().getLookupColumnRowId().trim().length() > 0;
  }

  /**
   * Determines the foreign key column that has been bound as a lookup for this column.
   * If there is no lookup or if the lookup hasn't been loaded in, an exception is thrown.
   * @return lookup display column for the column
   */
  public ReposColumn getLookupDisplayColumn() throws ReposException {
    if (hasLookupAttached()) {
      // Only returns the property cached by identifyLookupColumn, setLookupDisplayColumn or the
      // ConnectionData overload; this method never loads.
      ReposColumn lookupColumn = (ReposColumn)getPropertyObject("lookup_column");
      if (lookupColumn != null) {
        return lookupColumn;
      } else {
        throw new ReposException("The column " + "\"" + getMetaData().getColumnName() + "\" "
            + "doesn't have its lookup column loaded.", log);
      }
    }
    
    throw new ReposException("The column " + "\"" + getMetaData().getColumnName() + "\" "
        + "doesn't have a lookup attached.", log);
  }

  /**
   * Determines the foreign key column that has been bound as a lookup for this column.
   * The lookup column is loaded (and cached for next time); if there is no lookup, an exception is thrown.
   * @return lookup display column for the column
   */
  public ReposColumn getLookupDisplayColumn(ConnectionData connectionData) throws ReposException {
    if (hasLookupAttached()) {
      // Loads the column with its owning table on every call and replaces the cached property. A
      // row id that matches nothing caches and returns null.
      ReposColumn lookupColumn = getColumnWithOwningTable(connectionData, getMetaData().getLookupColumnRowId());
    	setPropertyObject("lookup_column", lookupColumn);
    	return lookupColumn;
    } else {    
      throw new ReposException("The column " + "\"" + getMetaData().getColumnName() + "\" "
          + "doesn't have a lookup attached.", log);
    }
  }
  
  public boolean getLookupAllowNullForeignKey() {
    return BooleanUtil.isTrue(getMetaData().getLookupAllowNullForeignKey());
  }
  
  public void setLookupAllowNullForeignKey(boolean flag) {
    prepareDataObjectForMarking();
    getMetaData().setLookupAllowNullForeignKey(BooleanUtil.asInteger(flag));
  }

  public boolean isStringType() {
    return getDataType().isString();
  }

  public boolean isMatchableType() {
    DataType type = getDataType();
    // Dates and integers are matchable. Of the string types only CHAR and VARCHAR are; everything
    // else is not.
    if (type.isDate()) {
      return true;
    } else if (type.isInteger()) {
      return true;
    } else if (!type.isString()) {
      return false;
    } else if (type != DataType.CHAR && type != DataType.VARCHAR) {
      return false;
    } else {
      return true;
    }
  }

  public boolean isNumericType() {
    return getDataType().isNumeric();
  }
  
  /**
   * @return true for date types, false otherwise
   */
  public boolean isDateType() {
    return getDataType().isDate();
  }
    
  public DataType getDataType(){
    return DataType.mapFromDataTypeName(getMetaData().getDataType());
  }
  
  public Object sampleData() {
  
    // The integer check comes before the numeric one because integer types are also numeric.
    // Anything else, such as binary, gives null.
    if (isStringType()) {
      return "SampleString";
    } else if (isDateType()) {
      return new Date();
    } else if (isIntegerType()) {
      return 20;
    } else if (isNumericType()) {
      return new Double(10.1);
    } else {
      // binary data
      return null;
    }
  }
    
  public static Object[] sampleData(ReposColumn[] columns) {
    
    if (columns == null) {
      return new Object[0];
    }
    Object[] result = new Object[columns.length];
    for (int index = 0; index < columns.length; index++) {
      result[index] = columns[index].sampleData();
    }
    return result;
  }
    
  /**
   * @return true if integer type, false otherwise
   */
  public boolean isIntegerType() {
    DataType type = getDataType();
    // Types with precision and scale count as integers only with scale 0. For example, precision
    // 10 with scale 0 is an integer, but scale 2 is not.
    if (!type.isNumeric()) {
    	return false;
    } else if (type.canHavePrecisionAndScale()) {
    	// see if we're fractional or not
    	return getDataScale() == 0;
    } else {
    	return type.isInteger();
    }
  }
  
  /**
   * @return true if an external uid, false otherwise
   */
  public boolean isExternalUid(){
    Boolean b = getMetaData().getExternalUidIndicator();
    if (b == null) {
      return false;
    }
    return b.booleanValue();
  }
  /**
   * @param externalUid set whether it is an external uid
   */
  public void setExternalUid(boolean externalUid){
    // As with setReadOnly, no marked copy is taken here.
    getMetaData().setExternalUidIndicator(Boolean.valueOf(externalUid)); 
  }

  public void setDataType(DataType dataType, DatabaseType databaseType) throws ReposException {
    
    if (!isNew()) {
      throw new ReposException("Cannot set the data type for the column " + getPhysicalName() + " as it is not a new column.", log);
    }
    getMetaData().setDataType(dataType.getDataTypeNameForDatabase(databaseType));
    setDataLength(dataType.getDataLength());
    setDataPrecision(dataType.getDataPrecision());
    setDataScale(dataType.getDataScale());
  }
    
  public int getDataLength(){
    Integer integer = getMetaData().getDataLength();
    if (integer == null) {
      return 0;
    }
    return integer.intValue();
  }

  public void setDataLength(int dataLength) {
    // Unlike setDisplayName and setDisplaySequence, this always creates the marked copy, even on a
    // new column. Columns built by the create...FromColumnDefinition factories therefore commit
    // through the marked path in commit().
    prepareDataObjectForMarking();
    getMetaData().setDataLength(new Integer(dataLength));
  }

  public void setDataPrecision(int dataPrecision) {
    prepareDataObjectForMarking();
    getMetaData().setDataPrecision(new Integer(dataPrecision));
  }

  public void setDataScale(int dataScale) {
    prepareDataObjectForMarking();
    getMetaData().setDataScale(new Integer(dataScale));
  }
  
  public String getDataDefault() {
    return getMetaData().getDataDefault();
  }

  public int getIntDataDefault() {
    String string = getDataDefault();
    if (string == null) {
      return 0;
    }
    // Anything unparseable gives 0, including a quoted default such as "'5'". A null default also
    // gives 0.
    try {
      return Integer.parseInt(string.trim());
    } catch (NumberFormatException exc) {
      return 0;
    }
  }
  public float getFloatDataDefault() {
    String string = getDataDefault();
    if (string == null) {
      return 0;
    }
    // As with getIntDataDefault, a null or unparseable default gives 0.
    try {
      return Float.parseFloat(string.trim());
    } catch (NumberFormatException exc) {
      return 0;
    }
  }
  public String getStringDataDefault() {
    String string = getMetaData().getDataDefault();
    if (string == null) {
      return string;
    }
    string = string.trim();
    // A value starting with a quote loses its first and last characters and is trimmed again, so
    // "'abc '" gives "abc". The last character is dropped whether or not it is a quote.
    if (string.startsWith("'")) {
      return string.substring(1, string.length() - 1).trim();
    } else {
      return string;
    }
  }
  
  /**
   * @return true if it has an explicitly declared default value, false otherwise
   */
  public boolean hasDefaultValue() {
    String defaultValue = getDataDefault();
    // An empty string counts as no default, matching how setDataDefault stores a cleared default.
    return defaultValue != null && defaultValue.length() > 0;
  }

  /**
   * Sets the default value for this column.  Setting the value to <code>null</code> has the effect of removing the
   * default.
   * @param dataDefault new default value
   */
  public void setDataDefault(String dataDefault){
    
    // Null is stored as an empty string. Numeric columns only accept defaults that parse as a
    // double: "10.5" passes and "abc" throws. The empty string is always accepted.
    if (dataDefault == null)
      dataDefault = "";
    if (!dataDefault.equals("") && this.isNumericType() && !NumUtil.isDouble(dataDefault))
      throw new IllegalArgumentException("The default value " + "\"" + dataDefault + "\" " 
                                         + "isn't valid for the data type " + this.getDataType());
    prepareDataObjectForMarking();
    getMetaData().setDataDefault(dataDefault);
  }
    
  public int getDataPrecision() {
    Integer i = getMetaData().getDataPrecision();
    if (i == null) {
      return 0;
    }
    return i.intValue();
  }
    
  public int getDataScale() {
    Integer i = getMetaData().getDataScale();
    if (i == null) {
      return 0;
    }
    return i.intValue();
  }
    
  public boolean isNullable() {
    return BooleanUtil.isTrue(getMetaData().getIsNullable());
  }

  public void setIsNullable(boolean nullable) {
    prepareDataObjectForMarking();
    getMetaData().setIsNullable(BooleanUtil.asInteger(nullable));
  }

  public boolean isReadOnly() {
    return BooleanUtil.isTrue(getMetaData().getReadOnlyIndicator());
  }

  public void setReadOnly(boolean readOnly) {
    // Writes to whichever data object is current without taking a marked copy. On a column with no
    // pending edits this changes the committed object directly, and isModified() stays false.
    getMetaData().setReadOnlyIndicator(BooleanUtil.asInteger(readOnly));
  }
  
  public String getExternalId() {
    return getMetaData().getExternalId();
  }

  public void setExternalId(String externalId) {
    prepareDataObjectForMarking();
    getMetaData().setExternalId(externalId);
  }

  public void setLookupDisplayColumn(ReposColumn displayColumn) throws ReposException {
    // Only staging columns take a lookup, and the display column must sit on a base object or
    // cross-reference table.
    if (!getOwningTable().getType().equals(TableType.STAGING)) {
      throw new ReposException("Cannot set a lookup display column on " + getPhysicalName() + " " + "as " + "it's owning table isn't a staging table.", log);
    }
    if (displayColumn != null) {
      if (!displayColumn.getOwningTable().getType().equals(TableType.BASE_OBJECT) && !displayColumn.getOwningTable().getType().equals(TableType.XREF)) {
        throw new ReposException("Cannot set " + displayColumn.getPhysicalName() + " as a display column as its owning table isn't a base object or cross-reference table.", log);
      }
    }
    
    prepareDataObjectForMarking();
    // Clearing the lookup restores the parent column's type and length, and throws if there is no
    // parent column. Setting one copies the display column's type and length and caches it as the
    // lookup_column property.
    if (displayColumn == null) {
      getMetaData().setLookupColumnRowId(null);
      // when clearing lookup, reset type to match parent column
      ReposColumn parentCol = getParentColumn();
      getMetaData().setDataType(parentCol.getMetaData().getDataType());
      this.setDataLength(parentCol.getDataLength());
      removeProperty("lookup_column");
    } else {
      getMetaData().setLookupColumnRowId(displayColumn.getPrimaryKey());
      // type and length must match the display column
      getMetaData().setDataType(displayColumn.getMetaData().getDataType());
      this.setDataLength(displayColumn.getDataLength());
      setPropertyObject("lookup_column", displayColumn);
    }
  }

  public void setAllowNullUpdates(boolean allowNullUpdates) throws ReposException {
    if (!getOwningTable().getType().equals(TableType.STAGING)) {
      throw new ReposException("Cannot set the NULL update attribute on " + getPhysicalName() + " " + "as " + "it's owning table isn't a staging table.", log);
    }
    
    // As with setReadOnly, no marked copy is taken here.
    getMetaData().setUpdateNullAllowedIndicator(BooleanUtil.asInteger(allowNullUpdates));
  }

  public boolean areNullUpdatesAllowed() throws ReposException {
    if (!getOwningTable().getType().equals(TableType.STAGING)) {
      throw new ReposException("Cannot get the NULL update attribute on " + getPhysicalName() + " " + "as " + "it's owning table isn't a staging table.", log);
    }
    
    return BooleanUtil.isTrue(getMetaData().getUpdateNullAllowedIndicator());
  }
  
  public ReposSystemColumnTrust getTrustSettings(ConnectionData connectionData, ReposSystem system) throws ReposException {
    if (isTrustEnabled()) {
      return ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);
    } else {
      return null;
    }
  }
  
  public ReposSystemColumnTrust getTrustSettingsFromDefaultSystem(ConnectionData connectionData) throws ReposException {
    return ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, this);
  }
  
  public List getTrustSettingsForAllSystems(ConnectionData connectionData) throws ReposException {
    return ReposSystemColumnTrust.getTrustSettings(connectionData, this);
  }

  public boolean canRelateToColumn(ReposColumn column) {
    // can relate if:
    // integer with integer
    // identical lengths, same data type
    if (isIntegerType() && column.isIntegerType()) {
      // Two integer types always relate, whatever their lengths. Otherwise both length and data
      // type must match.
      return true;
    }
    if (getDataLength() != column.getDataLength()) {
      return false;
    }
    return getDataType().equals(column.getDataType());
  }
  
  public void setIsUnique(boolean unique) {
 		prepareDataObjectForMarking();
		// Uniqueness is stored inverted, as the multiple-values indicator.
		newColumnDataObject.setMultipleValuesIndicator(BooleanUtil.asInteger(!unique));
	}
  
	public boolean isUnique() {
		return BooleanUtil.isFalse(getMetaData().getMultipleValuesIndicator());
  }
	
	public boolean canDeleteColumn(ConnectionData connectionData) throws ReposException {
		return true;
	}

  public String getLookupSystemId() {
    return getMetaData().getLookupSystemRowId();
  }
  
	public void setLookupSystemId(String rowid_system) {
    prepareDataObjectForMarking();
		newColumnDataObject.setLookupSystemRowId(rowid_system);
	}
  
  /**
   * @return the controlDirtyFlag
   */
  public boolean isControlDirty() {
    return BooleanUtil.isTrue(getMetaData().getDirtyControlIndicator());
  }
  
  /**
   * @return whether merge update NULL is allowed for this column
   */
  public boolean isMergeUpdateNullAllowed() {
  	return BooleanUtil.isTrue(getMetaData().getMergeUpdateNullAllowIndicator());
  }
  
  /**
   * @param mergeUpdateNullAllow whether merge update NULL is allowed for this column
   */
  public void setMergeUpdateNullAllowed(boolean mergeUpdateNullAllow) {
  	// As with setReadOnly, no marked copy is taken here.
  	getMetaData().setMergeUpdateNullAllowIndicator(mergeUpdateNullAllow);
  }
  
  /**
   * @return whether system column can be PUT to directly
   */
  public boolean isSystemColumnPutable() {
  	return BooleanUtil.isTrue(getMetaData().getPutSystemColumnIndicator());
  }

  /**
   * @param systemColumnPutable whether system column can be PUT to directly
   */
  public void setSystemColumnPutable(boolean systemColumnPutable) {
  	// As with setReadOnly, no marked copy is taken here.
  	getMetaData().setPutSystemColumnIndicator(systemColumnPutable);
  }  
  
  // ---------------------------------------- utility methods ----------------------------------------

  public static AbstractCollection getReservedNames(){
    // Hands out the shared set itself, not a copy.
    return reservedNames;
  }
  
  public static AbstractCollection getNonPutableSystemColumnNames() {
  	// Hands out the shared set itself, not a copy.
  	return nonPutableSystemColumnNames;
  }
  
  public static List getColumns(ConnectionData connectionData, QueryCriteria queryCriteria, ReposTable owningTable) throws ReposException {
  	return getColumns(connectionData, queryCriteria, owningTable, true);
  }
  
  public static List getColumns(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException {
  	return getColumns(connectionData, queryCriteria, null, false);
  }

  /**
   * Grabs the column that matches the given column uid.
   * @param connData DB connection to use
   * @param colUid column uid to search with
   */
  public static ReposColumn getColumnByUid(ConnectionData connData, String colUid) throws ReposException {
  	
  	// This sentinel is cached for a uid that matched nothing, so repeated misses don't query
  	// again. It is turned back into null on the way out.
  	final String NULL_COLUMN = "NULL_COLUMN";
  	
  	// grab from cache if we can
  	Object result = ServerCache.getServerCache().get("ReposColumn.columnsByColumnUid", connData, colUid.trim());
  	if (result != null)
      return (ReposColumn)((result.equals(NULL_COLUMN))?null:result);
  	
  	// The uid must split into exactly two segments, table name then column name. Anything else
  	// returns null without caching.
  	String[] parts = QuanotroObjectType.getQuanotroObjectNameSegments(colUid);
  	if (parts.length != 2)
  		return null;
  	
  	QueryCriteriaSimple qc = new QueryCriteriaSimple("COLUMN_NAME", ComparisonOperator.EQUALS, parts[1]);
  	qc.add(LogicalOperator.AND, "TABLE_NAME", ComparisonOperator.EQUALS, parts[0]);
  	// Columns come back without owning tables, and only the first match is cached and returned.
  	List cols = ReposColumn.getColumns(connData, qc);
  	if (cols == null || cols.isEmpty()) {
  		// save in the cache as a null column, and hand null back
  		ServerCache.getServerCache().put("ReposColumn.columnsByColumnUid", connData, colUid.trim(), NULL_COLUMN);
  		return null;
  	} else {
    	// save and exit
      ServerCache.getServerCache().put("ReposColumn.columnsByColumnUid", connData, colUid.trim(), cols.get(0));
  		return (ReposColumn)cols.get(0);
  	}
  }
  
  /**
   * Grabs the column (with no owning table reference) for the given rowId.  Returns null if nothing is found.
   * @param connectionData the JDBC connection to use
   * @param columnRowId rowId of the column
   * @return column or null if nothing could be found
   * @throws ReposException if there was a problem searching the database
   */
  public static ReposColumn getColumn(ConnectionData connectionData, String columnRowId) throws ReposException {
  	// grab from cache if we can
  	ReposColumn result = (ReposColumn)ServerCache.getServerCache().get("ReposColumn.columnsByRowId", connectionData, columnRowId.trim());
  	// A hit hands back the shared cached instance, not a copy. getParentColumn(ConnectionData)
  	// sets the owning table on it, and later hits see that.
  	if (result != null)
  		return result;
  	
  	// not in cache, so load, cache, and hand back
  	List columns = ReposColumn.getColumns(connectionData, new QueryCriteriaColumn(columnRowId));
  	if (columns.isEmpty()) {
  		return null;
  	} else {
    	// save and exit
  		result = (ReposColumn)columns.get(0);
    	// The column is cached under its own trimmed row id. A miss is not cached, so an unknown
    	// row id queries every time.
    	ServerCache.getServerCache().put("ReposColumn.columnsByRowId", connectionData, result.getMetaData().getRowId().trim(), result);
  		return result;
  	}
  }

	public static ReposColumn getColumnWithOwningTable(ConnectionData connectionData, String columnRowId) throws ReposException {
		// load the column together with its owning table
		List columns = ReposColumn.getColumns(connectionData, new QueryCriteriaColumn(columnRowId), null, true);
		if (columns.isEmpty()) {
			return null;
		} else {
			return (ReposColumn) columns.get(0);
		}
	}

  /**
   * Scans through the List and picks out all of the columns owned by table and shoves them in a new List.  The columns
   * owned by the table are <b>not</b> removed from the original list.
   * @param table table to check against
   * @param columns list of columns (ReposColumn objects) to scan for table columns
   * @return List of columns belonging to the specified table
   */
  public static List identifyColumnsOwnedByTable(ReposTable table, List columns) {
  	return identifyColumnsOwnedByTable(table, columns, false);
  }

  /**
   * Scans through the List and picks out all of the columns owned by table and shoves them in a new List.  The columns
   * owned by the table are optionally removed from the original list.
   * @param table table to check against
   * @param columns list of columns (ReposColumn objects) to scan for table columns
   * @param removeIdentifiedColumnsFromList if set to <code>true</code>, will remove columns identified as belonging to
   * the table from the passed in List
   * @return List of columns belonging to the specified table
   */
  public static List identifyColumnsOwnedByTable(ReposTable table, List columns, boolean removeIdentifiedColumnsFromList) {

    List tableColumns = new ArrayList();
    
    Iterator columnsIterator = columns.iterator();
    while (columnsIterator.hasNext()) {
      ReposColumn column = (ReposColumn)columnsIterator.next();
      // Matching columns also get their owning table set. Removal goes through the iterator, so
      // the list can change while it is being scanned.
      if (column.getOwningTableRowId().equals(table.getPrimaryKey())) {
        if (removeIdentifiedColumnsFromList) {
          columnsIterator.remove();
        }
        tableColumns.add(column);
        // set the owning table while we're here
        column.owningTable = table;
      }
    }
    
    return tableColumns;
  }

  /**
   * Grabs the display names from the specified columns.
   * @param columns column to grab names from
   * @return names of the specified columns
   */
  public static String[] buildDisplayNameArray(Collection columns) {
  	return buildDisplayNameList(columns).toArray(new String[0]);
  }

	/**
	 * Grabs the display names from the specified columns.
	 * @param columns column to grab names from
	 * @return names of the specified columns
	 * @see #buildDisplayNameArray
	 */
	public static List<String> buildDisplayNameList(Collection columns) {
		List<String> result = new ArrayList<>();
		// A null collection gives an empty list.
		if (columns == null)
			return result;
		Iterator colIt = columns.iterator();
		while (colIt.hasNext()) {
			ReposColumn column = (ReposColumn) colIt.next();
			result.add(column.getDisplayName());
		}
		return result;
	}

  /**
   * Grabs the column names from the specified columns.
   * @param columns column to grab names from
   * @return names of the specified columns
   */
  public static String[] buildColumnNameArray(Collection columns) {
    return  (String[])buildColumnNameList(columns).toArray(new String[0]);
  }
  
	/**
	 * Grabs the column names from the specified columns.
	 * @param columns column to grab names from
	 * @return names of the specified columns
	 * @see #buildColumnNameArray
	 */
	public static List buildColumnNameList(Collection columns) {
		List result = new ArrayList();
		if (columns == null)
			return result;
		Iterator colIt = columns.iterator();
		while (colIt.hasNext()) {
			ReposColumn column = (ReposColumn) colIt.next();
			result.add(column.getPhysicalName());
		}
		return result;
	}

  /**
   * Creates a new column that belongs to the specified table.
   * @param owningTable repos table to own the new column
   * @param physicalName physical name of the new column
   * @param displayName display name for the new column
   * @param dataType data type for the new column
   * @param databaseType
   * @return newly constructed column object
   */
  public static ReposColumn createColumn(ReposTable owningTable, String physicalName, String displayName, DataType dataType, DatabaseType databaseType) throws ReposException {
    
    try {
      ReposColumnDataObject columnDataObject = (ReposColumnDataObject)new DataAccessManager().createDataObject(DataObjectType.COLUMN);
      columnDataObject.setToInitialValues();
  
      ReposColumn column = new ReposColumn(columnDataObject);
      column.flagAsNewObject();
  
      // the owning table is only set when it already has a primary key
      if (owningTable != null && owningTable.getPrimaryKey() != null) {
        column.setOwningTable(owningTable);
      } 
  
      // Name and display name go straight into the committed object because the column is already
      // flagged new; setPhysicalName would refuse otherwise.
      column.setPhysicalName(physicalName);
      column.setDisplayName(displayName);
      column.columnDataObject.setDataType(dataType.getDataTypeNameForDatabase(databaseType));

      return column;

    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't create new column repository object", log);
    }
  }
  
  /**
   * Creates a new system column that belongs to the specified table.
   * @param owningTable table that own the new column
   * @param physicalName physical name of the new column
   * @param displayName display name for the new column
   * @param dataType data type for the new column
   * @return newly constructed system column object
   */
  public static ReposColumn createSystemColumn(ReposTable owningTable, String physicalName, String displayName, DataType dataType, DatabaseType databaseType) throws ReposException {

    ReposColumn systemColumn = createColumn(owningTable, physicalName, displayName, dataType, databaseType);
    // set as system column
    systemColumn.getMetaData().setSystemIndicator(BooleanUtil.asInteger(true));

    // default date columns to the database's representation of today
    if (dataType.equals(DataType.DATE) || dataType.equals(DataType.TIMESTAMP)) {
      systemColumn.setDataDefault(
          SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(dataType)
      );
    }
    return systemColumn;
  }
  
	/**
	 * Constructs a new non-nullable system column with the row id column definition.
	 * @param owningTable table to make the column owned by
	 * @param databaseType
	 * @return new row id column
	 */
	public static ReposColumn createRowIdColumn(ReposTable owningTable, DatabaseType databaseType) throws ReposException {
		ColumnDefinition columnDefinition = CreateTableUtil.getRowIdObjectColumnDef();
		// Nullability from the definition is set first and then forced off below, so the row id
		// column is never nullable.
		ReposColumn column = ReposColumn.createSystemColumnFromColumnDefinition(columnDefinition, owningTable, databaseType);
		// explicitly turn off NULLS
		column.getMetaData().setIsNullable(BooleanUtil.asInteger(false));
		return column;		
	}
	
	/**
	 * Constructs a new normal column from the given column definition.
	 * @param columnDefinition column definition to grab column data from
	 * @param owningTable table that own the new column
	 * @param databaseType
	 * @return constructed new column
	 * @throws ReposException if the new column couldn't be created
	 */
  public final static ReposColumn createColumnFromColumnDefinition(ColumnDefinition columnDefinition, ReposTable owningTable, DatabaseType databaseType) throws ReposException {
  	ReposColumn column = ReposColumn.createColumn(owningTable, columnDefinition.getColumnName(), 
  			columnDefinition.getDisplayName(), columnDefinition.getDataType(), databaseType);
  	column.setDataLength(columnDefinition.getLength());
  	column.setDataPrecision(columnDefinition.getPrecision());
  	column.setDataScale(columnDefinition.getScale());
  	column.setDataDefault(columnDefinition.getDefaultValue());
  	return column;
  }
  
	/**
	 * Constructs a new system column from the given column definition.
	 * @param columnDefinition column definition to grab column data from
	 * @param owningTable table that own the new column
	 * @param databaseType
	 * @return constructed new column
	 * @throws ReposException if the new column couldn't be created
	 */
  public static ReposColumn createSystemColumnFromColumnDefinition(ColumnDefinition columnDefinition, ReposTable owningTable, DatabaseType databaseType) throws ReposException {
  	ReposColumn column = ReposColumn.createSystemColumn(owningTable, columnDefinition.getColumnName(), 
  			columnDefinition.getDisplayName(), columnDefinition.getDataType(), databaseType);
  	column.setIsNullable(columnDefinition.isNullable());
  	column.setDataLength(columnDefinition.getLength());
  	column.setDataPrecision(columnDefinition.getPrecision());
  	column.setDataScale(columnDefinition.getScale());
  	column.setDataDefault(columnDefinition.getDefaultValue());
  	return column;
  }
  
  /**
   * Constructs a new row id column flagged as the primary key.
   * @param owningTable table to make the column owned by
   * @param databaseType
   * @return new primary key column
   * @throws ReposException
   */
  public static ReposColumn createPrimaryKeyColumn(ReposTable owningTable, DatabaseType databaseType) throws ReposException {
    ReposColumn primaryKeyColumn = ReposColumn.createRowIdColumn(owningTable, databaseType);
    primaryKeyColumn.getMetaData().setPrimaryKeyIndicator(new Integer(1));
    return primaryKeyColumn;
  }
  
  /**
   * @param columnMetaData
   * @param displayName
   * @param owningTable
   * @param databaseType
   * @return
   * @throws ReposException
   */
  public static ReposColumn createColumnFromColumnMetaData(ColumnMetaData columnMetaData, String displayName, ReposTable owningTable, DatabaseType databaseType) throws ReposException {
    ReposColumn column = ReposColumn.createColumn(owningTable, columnMetaData.getColumnName(), displayName, columnMetaData.getDataType(), databaseType);
    column.setIsNullable(columnMetaData.isNullable());
    // The JDBC size is the length for string types and the precision for types with precision and
    // scale. Other types get neither set.
    if (column.isStringType()) {
      column.setDataLength(columnMetaData.getSize());
    } else {
      if (column.getDataType().canHavePrecisionAndScale()) {
        column.setDataPrecision(columnMetaData.getSize());
        column.setDataScale(columnMetaData.getDecimalDigitCount());
      }
    }
    // Blank defaults and the literal NULL are not stored as a default.
    if (columnMetaData.getDefaultValue() != null && columnMetaData.getDefaultValue().trim().length() > 0 && !columnMetaData.getDefaultValue().equals("NULL")) {
    	// default value property shouldn't equal NULL
    	column.setDataDefault(columnMetaData.getDefaultValue().trim());
    }
    return column;
  }
  
  public static boolean isLegalPhysicalName(String columnName){

    // The check is case-insensitive after trimming. Besides ReposUtil's rules, names starting with
    // CMX_ or containing $ are refused; for example " cmx_total " becomes CMX_TOTAL and is
    // rejected.
    columnName = columnName.trim().toUpperCase();
    return ReposUtil.isValidPhysicalName(columnName) && !columnName.startsWith("CMX_") && columnName.indexOf("$") == -1;
  }

  private static void logRestart(StopWatch sw, String message) {    
    // Only slow steps are logged, over 100 in StopWatch's units. The watch is restarted either
    // way, so each step is timed on its own.
    if (log.isDebugEnabled() && sw.getTotalTime() > 100) {
      log.debug(message + " " + sw);
    }
    sw.restart();
  }
	
  public static Boolean isOneOfSystemDeletedColumns(String columnPhysicalName) {
  	// Exact, case-sensitive match against the enum names; null gives false.
  	for (DeletedColsEnum delColEnum: DeletedColsEnum.values())
  		if (delColEnum.name().equals(columnPhysicalName))
  			return true;
  	return false;
  }
  
}
