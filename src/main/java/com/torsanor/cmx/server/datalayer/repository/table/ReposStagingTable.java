/*
 * Keeps a staging table's repository definition in step with its parent base or dependent object,
 * its source system and four derived child tables: raw, reject, previous landing and online
 * previous landing. Columns enter only from the parent through setParentTableColumns,
 * addFromParentColumn and removeParentColumn, and the direct add and remove methods always throw.
 * commit runs inside one transaction: it cascades a changed parallel degree to the child tables,
 * commits the base definition, registers with the parent and then reconciles per-system column
 * trust settings. commitViaMapping also rebuilds or drops the child tables from the mapped landing
 * table. Delta detection mode lives in the metadata deltaType and in per-column delta indicators.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Staging table whose columns mirror a parent table, with child tables derived from the landing
 * table named in its mapping.
 */
public class ReposStagingTable extends ReposTableWithParentAdapter implements ReposTableWithPackages
{
  
  /**
   * Values stored in the metadata deltaType; a null deltaType is read as DELTA_TYPE_NONE by
   * getDeltaType and by the isUsing checks.
   */
  public static final int DELTA_TYPE_NONE = 0;
  public static final int DELTA_TYPE_DATE = 1;
  public static final int DELTA_TYPE_FULL_ROW = 2;
  public static final int DELTA_TYPE_COLUMN_SET = 3;

  /**
   * System the staging rows come from; commit loads it from the metadata row id when it is still
   * null.
   */
  private ReposSystem sourceSystem = null;
  /**
   * Snapshot of the source system taken at load time by the parent-taking constructor;
   * hasSystemChanged compares it with sourceSystem, and trust settings for moved columns are
   * removed from it.
   */
  private ReposSystem oldSourceSystem = null;

  /**
   * Static, so every instance shares it; each constructor given a connection resets its database
   * type for all instances.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.STAGING);

  /**
   * Delegate that holds this table's metadata, set by two of the constructors, and answers the
   * package interface methods and getDependentObjects; its own getType and duplicate return null.
   */
  private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter()
  {

	private static final long serialVersionUID = 1L;

	public TableType getType()
    {
      return null;
    }

    public ReposObject duplicate()
    {
      return null;
    }
  }; 
    
  /**
   * Child tables, null until loaded by commitViaMapping, set by the package-level setters, or
   * created in commitForRawAndRejectTables.
   */
  private ReposRawTable rawTable = null;
  private ReposRejectTable rejectTable = null;
  private ReposPreviousLandingTable prlTable = null;
  private ReposOnlinePreviousLandingTable oplTable = null;
  
  private static Category log = Category.getInstance(ReposStagingTable.class);
  
  private static final long serialVersionUID = 1L;
  
  /**
   * No-argument constructor that leaves metadata, parent and source system unset.
   */
  public ReposStagingTable()
  {
  }

  /**
   * Checks the parent, then, when the metadata names a source system, loads it and keeps a copy of
   * its data object in oldSourceSystem so that a later setSourceSystem can be detected as a
   * change.
   */
  public ReposStagingTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException
  {
    super(tableDataObject, connectionData, parentTable);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
    validateIsParentBaseObject(this.parentTable);
    tableWithPackagesAdapter.setMetaData(getMetaData());
    if (connectionData != null && getMetaData().getSourceSystemRowId() != null)
    {
      sourceSystem = ReposSystem.getSystemViaRowId(connectionData, getMetaData().getSourceSystemRowId().trim());
      oldSourceSystem = new ReposSystem((ReposSystemDataObject) sourceSystem.getSystemDataObject().duplicate());
    }
  }
   
  /**
   * Unlike the parent-taking constructor, this one sets no metadata on the packages delegate and
   * loads no source system.
   */
  public ReposStagingTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException
  {
    super(tableDataObject, connectionData);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
  }
  
  /**
   * Builds a table from metadata alone, without a connection, as duplicate does.
   */
  public ReposStagingTable(ReposTableDataObject tableDataObject)
  {
    super(tableDataObject);
    tableWithPackagesAdapter.setMetaData(getMetaData());
  }
    
  /**
   * Registers this table with its parent; a null parent is skipped, and every parent type other
   * than BASE_OBJECT is cast to ReposDependentObject.
   */
  private void passSelfToParentTable()
  {
    ReposTable parentTable = getParentTable();
    if (parentTable == null)
    {
     return;
    }
    // A parent that is neither a base object nor a dependent object fails with a
    // ClassCastException in the else branch.
    if (parentTable.getType() == TableType.BASE_OBJECT)    {
      ReposBaseObject baseObject = (ReposBaseObject)parentTable;
      baseObject.addStagingTable(this);
    }
    else
    {
      ReposDependentObject dependantObject = (ReposDependentObject)parentTable;
      dependantObject.addStagingTable(this);        
    }
  }
    
  /**
   * A null parent is accepted; otherwise isParentTable must confirm the given table, or a
   * ReposException naming both tables is thrown.
   */
  private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException
  {
    if (baseObject == null)
    {
      return;
    }
    if (!isParentTable(baseObject))
    {
      throw new ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the staging table \"" + this.getPhysicalName() + "\"", log);
    }
  }
  
  /**
   * Acts only on a new table with no columns yet, so calling it again, or on a stored table,
   * changes nothing.
   */
  public void addRequiredSystemColumns(DatabaseType databaseType) throws ReposException
  {
    // Links each system column to the same-named parent column, except that PKEY_SRC_OBJECT maps
    // to ROWID_OBJECT and SRC_ROWID gets no parent; for example, a LAST_UPDATE_DATE column is
    // linked to the parent's LAST_UPDATE_DATE.
    if (isNewObject() && getColumns().isEmpty())
    {
      //////////////////////////////////////////////////////////
      // Add new system columns to the new staging table
      //////////////////////////////////////////////////////////
      
      tableAdapter.setIsParentDependentObject(getParentTable() instanceof ReposDependentObject);
  
      // Sets the adapter's dependent-object flag first, so the column set it supplies matches the
      // parent kind.
      this.addSystemColumnFromTableAdapter(tableAdapter, databaseType);
      
      for (ReposColumn column : getSystemColumns())
      {
        if (!column.getPhysicalName().equals("SRC_ROWID"))
        {
          String parentColumnName = column.getPhysicalName();
          if (parentColumnName.equals("PKEY_SRC_OBJECT"))
          {
            parentColumnName = "ROWID_OBJECT";
          }
          ReposColumn parentColumn = this.getParentTable().getColumnByPhysicalName(parentColumnName);
          column.setParentColumn(parentColumn);
        }
      }
  
      ///////////////////////////////////////////////////////////////////////////
      // System columns of the staging table are not putable
      ///////////////////////////////////////////////////////////////////////////
      for (ReposColumn column : getSystemColumns())
      {
        // Every system column ends up not putable, whatever flag the adapter gave it.
        if (column.isSystemColumnPutable())
        {
          column.setSystemColumnPutable(false);
        }
      }
    }
  }
  
  /**
   * Trust settings for the parent column in the old source system are deleted only when no other
   * staging table of the same parent, in that system, still carries the column. A new staging
   * table has no oldSourceSystem, so nothing was attached in one.
   */
  private void detachColumnFromStagingTableSystem(ConnectionData connectionData, ReposColumn column ) throws ReposException
  {
    // Columns without a parent column carry no trust settings, and a table with no snapshot system
    // has nothing to detach.
    if (!column.hasParentColumn() || oldSourceSystem == null)
    {
      return;
    }
    log.debug("Detaching " + column.getParentColumn().getPhysicalName() + " from system \"" + oldSourceSystem.getName() + "\"");
    // Skipped while any sibling staging table in the old system still carries the same parent
    // column, since the settings are shared per parent column and system.
    if (!columnInOtherStagingInSystem(column.getParentColumn(), oldSourceSystem))
    {
      ReposSystemColumnTrust.deleteTrustSettings(connectionData, column.getParentColumn(), oldSourceSystem);
    }
  }
  
  /**
   * With no mapping, deletes all four child tables and clears their fields; with a mapping, aligns
   * each child table's non-system columns with the mapped landing table, creating any missing
   * child table, and commits it.
   */
  private void commitForRawAndRejectTables(ConnectionData connectionData) throws ReposException
  {
    MappingAdapter adapter = new MappingAdapter();
    // The mapping is looked up by this table's trimmed primary key, so the table must already be
    // stored.
    Mapping mapping = adapter.getMappingForStagingTable(connectionData, getPrimaryKey().trim());
    
    if (mapping == null)
    {
      if (rawTable != null)
      {
        rawTable.delete(connectionData);
        rawTable = null;
      }
      if (rejectTable != null)
      {
        rejectTable.delete(connectionData);
        rejectTable = null;
      }
      if (prlTable != null)
      {
        prlTable.delete(connectionData);
        prlTable = null;
      }
      if (oplTable != null)
      {
        oplTable.delete(connectionData);
        oplTable = null;
      }
    }
    else
    {

      // Parallel degree and data and index table spaces are copied to newly created child tables
      // only on Oracle or DB2; existing child tables keep their settings here.
      boolean oracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
      boolean db2    = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
      boolean handleTableSpaces = oracle || db2;
      String dataTableSpace = this.getDataSpaceName();
      String indexTableSpace = this.getIndexSpaceName();
          
      // The landing table's columns are loaded before use because the child tables copy their
      // non-system columns from it.
      ReposLandingTable landingTable = (ReposLandingTable)ReposTable.getTableByRowId(connectionData, mapping.getSourceTableRowid());
      List list = new ArrayList();
      list.add(landingTable);
      ReposTable.loadColumnsIntoTables(list, connectionData);
      
      // Under a dependent object, the raw and online previous landing tables link their
      // DEP_PKEY_SRC_OBJECT column to this table's column of the same name.
      boolean isParentDepenentObject = getParentTable() instanceof ReposDependentObject;
      ReposColumn depPKeySrc = null;
      if (isParentDepenentObject)
      {
        depPKeySrc  = this.getColumnByPhysicalName("DEP_PKEY_SRC_OBJECT");
      }
  
      // Raw table
      
      if (rawTable != null)
      {
        rawTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        rawTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, landingTable, false);
        rawTable.commit(connectionData);
      }
      else
      {
        // An existing child table is updated in place, while a missing one is created with this
        // table's physical and display names and then populated from the landing table.
        rawTable = (ReposRawTable)this.createChildTable(TableType.RAW, this.getPhysicalName(), this.getDisplayName(), connectionData.getDatabaseType(), this);
        rawTable.setParentTable(this);
        rawTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        if (isParentDepenentObject)
        {
          rawTable.getColumnByPhysicalName("DEP_PKEY_SRC_OBJECT").setParentColumn(depPKeySrc);
        }
        // The table-space values were read from this staging table once, before the branches, so
        // all four child tables get the same spaces.
        if (handleTableSpaces)
        {
          rawTable.setParallelDegree(this.getParallelDegree());
          rawTable.setDataSpaceName(dataTableSpace);
          rawTable.setIndexSpaceName(indexTableSpace);
        }
            
        rawTable.commit(connectionData);
      }
      
      // Reject Table
  
      if (rejectTable != null)
      {
        rejectTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        rejectTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, landingTable, false);
        rejectTable.commit(connectionData);
      }
      else
      {
        // Same pattern as the raw table.
        rejectTable = (ReposRejectTable) this.createChildTable(TableType.REJECT, this.getPhysicalName(), this.getDisplayName(), connectionData.getDatabaseType(), this);
        rejectTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        if (handleTableSpaces)
        {
          rejectTable.setParallelDegree(this.getParallelDegree());
          rejectTable.setDataSpaceName(dataTableSpace);
          rejectTable.setIndexSpaceName(indexTableSpace);
        }
        rejectTable.commit(connectionData);
      }
          
      // Previous Landing table
      if (prlTable != null)
      {
        prlTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        prlTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, landingTable, false);
        prlTable.commit(connectionData);
      }
      else
      {
        prlTable = (ReposPreviousLandingTable) this.createChildTable(TableType.PREVIOUS_LANDING, this.getPhysicalName(), this.getDisplayName(), connectionData.getDatabaseType(), this);
        prlTable.setParentTable(this);
        prlTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        if (handleTableSpaces)
        {
          prlTable.setParallelDegree(this.getParallelDegree());
          prlTable.setDataSpaceName(dataTableSpace);
          prlTable.setIndexSpaceName(indexTableSpace);
        }
        prlTable.commit(connectionData);
      }
  
      // Online previous landing table, handled like the raw table, including the dependent-object
      // key link.
      if (oplTable != null)
      {
        oplTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        oplTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, landingTable, false);
        oplTable.commit(connectionData);
      }
      else
      {
        oplTable = (ReposOnlinePreviousLandingTable) this.createChildTable(TableType.ONLINE_PREVIOUS_LANDING, this.getPhysicalName(), this.getDisplayName(), connectionData.getDatabaseType(), this);
        oplTable.addRemoveNonSystemColumnsFromParentTable(landingTable);
        if (isParentDepenentObject)
        {
          oplTable.getColumnByPhysicalName("DEP_PKEY_SRC_OBJECT").setParentColumn(depPKeySrc);
        }
        if (handleTableSpaces)
        {
          oplTable.setParallelDegree(this.getParallelDegree());
          oplTable.setDataSpaceName(dataTableSpace);
          oplTable.setIndexSpaceName(indexTableSpace);
        }
        oplTable.commit(connectionData);
      }
    }
  }
  
  /**
   * Package-level setters that replace a child table reference without committing anything.
   */
  void setRawTable(ReposRawTable rawTable)
  {
    this.rawTable = rawTable;
  }

  void setRejectTable(ReposRejectTable rejectTable)
  {
    this.rejectTable = rejectTable;
  }

  void setPrlTable(ReposPreviousLandingTable prlTable)
  {
    this.prlTable = prlTable;
  }

  void setOplTable(ReposOnlinePreviousLandingTable oplTable)
  {
    this.oplTable = oplTable;
  }

  /**
   * The copy shares the parent, source system and snapshot system objects with this table, but
   * gets its own copies of the child tables, each re-parented to the copy.
   */
  public ReposObject duplicate()
  {
    ReposStagingTable stagingTableCopy = new ReposStagingTable((ReposTableDataObject)getMetaData().duplicate());
    duplicateControlAdapterState(this, stagingTableCopy);
    populateTo(stagingTableCopy);
    // Parent and systems are shared references rather than copies.
    stagingTableCopy.parentTable = parentTable;
    stagingTableCopy.sourceSystem = this.sourceSystem;
    stagingTableCopy.oldSourceSystem = this.oldSourceSystem;
    // Duplicate the child tables and make the copy their parent
    try
    {
      // Each child table is duplicated before resetParentage points it at the copy.
      stagingTableCopy.rawTable = (ReposRawTable) duplicateTable(rawTable);
      stagingTableCopy.resetParentage(stagingTableCopy.rawTable);
      stagingTableCopy.rejectTable = (ReposRejectTable) duplicateTable(rejectTable);
      stagingTableCopy.resetParentage(stagingTableCopy.rejectTable);
      stagingTableCopy.prlTable = (ReposPreviousLandingTable) duplicateTable(prlTable);
      stagingTableCopy.resetParentage(stagingTableCopy.prlTable);
      stagingTableCopy.oplTable = (ReposOnlinePreviousLandingTable) duplicateTable(oplTable);
      stagingTableCopy.resetParentage(stagingTableCopy.oplTable);
    }
    catch (ReposException e)
    {
      // duplicate declares no checked exception, so a ReposException from re-parenting is rethrown
      // as a runtime exception with context.
      throw SipRuntimeException.appendContext("Failure when setting staging table copy as parent of child tables", e);
    }
    return stagingTableCopy;
  }
  
  /**
   * Constant type; the packages delegate's null getType is not consulted here.
   */
  public TableType getType()
  {
    return TableType.STAGING;
  }

  ////////////////////////////////////////////////////
  // Begin ReposTableWithPackages Interface Methods
  ////////////////////////////////////////////////////

  public boolean hasRelatedPackageInfo()
  {
    // Package interface methods delegate to the adapter, which holds this table's metadata only
    // when one of the metadata-setting constructors ran.
    return tableWithPackagesAdapter.hasRelatedPackageInfo();
  }

  public List getRelatedPackages()
  {
    return tableWithPackagesAdapter.getRelatedPackages();
  }

  public void loadRelatedPackages(ConnectionData connectionData) throws ReposException
  {
    tableWithPackagesAdapter.loadRelatedPackages(connectionData);
  }

  public void addRelatedPackage(ReposPackage packageOnTable)
  {
    tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
  }
  
  ////////////////////////////////////////////////////
  // End ReposTableWithPackages Interface Methods
  ////////////////////////////////////////////////////

  public void setParentTable(ReposTable parentTable) throws ReposException
  {
    // The parent is stored by the superclass first, and only then does this table register itself
    // with the new parent.
    super.setParentTable(parentTable);
    passSelfToParentTable();
  }
  
  /**
   * Left empty so the base class adds no system columns; staging system columns come from the
   * table adapter in addRequiredSystemColumns.
   */
  protected void addSystemColumns(DatabaseType databaseType) throws ReposException
  {
    // do nothing - system columns are added through addRequiredSystemColumns()
  }
  
  /**
   * Left empty, so the base commit writes no constraints for a staging table.
   */
  protected void commitConstraints(ConnectionData connectionData) throws ReposException
  {
    // do nothing - no constraints are committed for staging tables
  }
  
  /**
   * Reports whether any other staging table of the same parent, whose source system equals the
   * given one, has a column whose parent is named like baseColumn; trust settings are kept or
   * created per parent column and system on this basis.
   */
  private boolean columnInOtherStagingInSystem(ReposColumn baseColumn, ReposSystem system) throws ReposException
  {
    ReposTable table = this.getParentTable();
    Iterator iterator = null;
    // The staging tables come from the parent's own in-memory map, so siblings not yet registered
    // there are not seen.
    if (table instanceof ReposBaseObject)
    {
      ReposBaseObject bo = (ReposBaseObject) table;
      iterator = bo.getStagingTables().values().iterator();
    }
    else if (table instanceof ReposDependentObject)
    {
      ReposDependentObject obj = (ReposDependentObject) table;
      iterator = obj.getStagingTables().values().iterator();
    }
    else
    {
      // Parents other than base and dependent objects have no staging table map.
      throw new ReposException("This type of table has no staging tables");
    }
    while (iterator.hasNext())
    {
      ReposStagingTable stagingTable = (ReposStagingTable) iterator.next();
      // Each sibling's source system must be non-null here, since equals is called on it.
      if (!stagingTable.equals(this) && stagingTable.getSourceSystem().equals(system))
      {
        if (stagingTable.getColumnViaParent(baseColumn.getPhysicalName()) != null)
        {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Commits this table and then reconciles trust settings on the parent's columns, all inside one
   * single transaction ended in the finally block, so a failure partway still ends the
   * transaction.
   */
  public void commit(ConnectionData connectionData) throws ReposException
  {
    try
    {
      // Wrap commit in a transaction
      ((ConnectionDataDetails) connectionData).startSingleTransaction();
      // The deleted-columns list is preserved before the base commit so the trust loop below can
      // still read it, and is released by clearPreservedDeletedColumnsList afterwards.
      try
      {
      //////////////////////////////////////////////////////////////////////////////////////////////////////////
      // If "parallelDegree" has been changed, cascade it to the raw, reject and previous landing tables
      //////////////////////////////////////////////////////////////////////////////////////////////////////
      preserveDeletedColumnsList();
      
      // A changed parallel degree is pushed to each loaded child table and committed before this
      // table's own commit.
      if (hasParallelDegreeChanged())
      {
        if (rawTable != null)
        {
          rawTable.setParallelDegree(this.getParallelDegree());
          rawTable.commit(connectionData);
        }
        if (rejectTable != null)
        {
          rejectTable.setParallelDegree(this.getParallelDegree());
          rejectTable.commit(connectionData);
        }
        if (prlTable != null)
        {
          prlTable.setParallelDegree(this.getParallelDegree());
          prlTable.commit(connectionData);
        }
        if (oplTable != null)
        {
          oplTable.setParallelDegree(this.getParallelDegree());
          oplTable.commit(connectionData);
        }
      }
      
      // After the base commit the table is registered with its parent, so
      // columnInOtherStagingInSystem sees it among the parent's staging tables.
      super.commit(connectionData);
      
      passSelfToParentTable();
      
      ///////////////////////////////////////////////////////////////////
      // Update Parent Table XRef_S Columns if necessary
      ///////////////////////////////////////////////////////////////////

      if (getParentTable().getType() == TableType.BASE_OBJECT)
      {
        // Set by the trust branches, but the parent's XREF_S columns are refreshed after the loop
        // in any case.
        boolean modified = false;
        Iterator columnsIterator = getNonSystemColumns().iterator();
        while (columnsIterator.hasNext())
        {
          ReposColumn column = (ReposColumn) columnsIterator.next();        

          //////////////////////////////////////////////////////////
          // Handle all new child columns first.  
          //////////////////////////////////////////////////////////

          if (column.wasNew() && 
             column.hasParentColumn() && column.getParentColumn().isTrustEnabled())
          {
            // First branch: a column just added whose parent column has trust on. Trust settings
            // for the parent column and this system are created only when no sibling in the system
            // already carries the column and none exist yet, and the child column gets trust
            // turned on.
            log.debug("Attaching " + column.getParentColumn().getPhysicalName() + " to system \"" + this.sourceSystem.getName() + "\"");
            if (!columnInOtherStagingInSystem(column.getParentColumn(), this.sourceSystem))
            {
              ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettings(connectionData, column.getParentColumn(), this.sourceSystem);
              if (trustSettings == null)
              {
                ReposSystemColumnTrust.createTrustSettingsObject(this.sourceSystem, column.getParentColumn()).commit(connectionData);
              }
            }
            // Ensure trust is set on child
            if (!column.isTrustEnabled())
            {
              column.setTrustEnabled(true);
              column.commit(connectionData);
            }
            modified = true;
          }

          ////////////////////////////////////////////////
          // Handle child columns whose trust turned off 
          ////////////////////////////////////////////////
          
          else if (column.isTrustEnabled() && (!column.hasParentColumn() || !column.getParentColumn().isTrustEnabled()))
          {
            // Second branch: the column still has trust on, but its parent column is gone or no
            // longer trusted, so it is detached from the snapshot system and its own trust is
            // turned off.
            detachColumnFromStagingTableSystem(connectionData, column);
            // Disable trust
            column.setTrustEnabled(false);
            column.commit(connectionData);
            modified = true;
          }

          ///////////////////////////////////////////////////////////////
          // Handle child columns whose system changed 
          ///////////////////////////////////////////////////////////////

          else if (!column.isNew() && 
                   column.isTrustEnabled() && 
                   column.hasParentColumn() && 
                   column.getParentColumn().isTrustEnabled() && 
                   this.hasSystemChanged())
          {
            // Trust settings for the old system might need to be deleted
            if (!columnInOtherStagingInSystem(column.getParentColumn(), this.oldSourceSystem))
            {
              // Third branch: an existing trusted column whose table moved to another system. For
              // example, moving from system A to B deletes the settings for A unless a sibling in
              // A still has the column, and creates the settings for B unless a sibling in B has
              // it or they already exist.
              ReposSystemColumnTrust.deleteTrustSettings(connectionData, column.getParentColumn(), oldSourceSystem);
              modified = true;
            }
            
            // Trust settings for the new system might need to be created
            if (!columnInOtherStagingInSystem(column.getParentColumn(), this.sourceSystem))
            {
              ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettings(connectionData, column.getParentColumn(), this.sourceSystem);
              if (trustSettings == null)
              {
                ReposSystemColumnTrust.createTrustSettingsObject(this.sourceSystem, column.getParentColumn()).commit(connectionData);
                modified = true;
              }
            }
          }
          
          // Independent of the branches above, a non-system column left without a parent column is
          // deleted.
          if (!column.hasParentColumn())
          {
            column.delete(connectionData);
            modified = true;
          }
        }
        
        // Trusted columns removed from this table since the last commit are detached from the
        // snapshot system as well.
        columnsIterator = getDeletedColumnsList().iterator();
        while (columnsIterator.hasNext())
        {
          ReposColumn deletedColumn = (ReposColumn) columnsIterator.next();
          // Only trusted deleted columns are detached; untrusted ones had no trust settings to
          // remove.
          if (deletedColumn.isTrustEnabled())
          {
            detachColumnFromStagingTableSystem(connectionData, deletedColumn);
          }
        }
        
        ((ReposBaseObject)getParentTable()).updateXrefSColumns(connectionData);
      }
      
       
      //////////////////////////////////////////////////////////
      // Load the source system if it isn't set yet
      //////////////////////////////////////////////////////////
      if (this.sourceSystem == null)
      {
        // Loaded only when still null, and after the trust loop, so that loop needs sourceSystem
        // already set when it runs for a base object parent.
        this.sourceSystem = ReposSystem.getSystemViaRowId(connectionData, getMetaData().getSourceSystemRowId().trim());
      }
      
      // Releases the list preserved at the start of the commit.
      clearPreservedDeletedColumnsList();
      
      // Sync the cleanse function parameters with this staging table
      LibraryAdapter.syncFuncParamsToStagingTable(connectionData, this);
      }
      finally
      {
        ((ConnectionDataDetails) connectionData).endSingleTransaction();
      }
    }
    catch (DataAccessException e)
    {
      // Data access failures are wrapped in a ReposException that carries the physical name.
      throw new ReposException(e, "Could not commit staging table " + this.getPhysicalName() + "due to a data access error.", log);
    }
  }
    
  /**
   * Detaches trust, deletes lookup columns, refreshes the parent's XREF_S columns, marks the
   * mapping deleted with its function removed, deletes the table itself, and finally drops the
   * tables derived from the name suffixes, all in one single transaction.
   */
  public void delete(ConnectionData connectionData) throws ReposException
  {
    try
    {
      ((ConnectionDataDetails) connectionData).startSingleTransaction();
      // Only parented columns are detached, and only columns with a lookup attached are deleted
      // one by one here.
      try
      {
        Iterator columnsIterator;
        columnsIterator = getNonSystemColumns().iterator();
        while (columnsIterator.hasNext())
        {
          ReposColumn column = (ReposColumn) columnsIterator.next();
          if (column.hasParentColumn())
          {
            detachColumnFromStagingTableSystem(connectionData, column);
          }
          if (column.hasLookupAttached())
          {
            log.debug("Deleting Lookup column: " + column.getPhysicalName());
            column.delete(connectionData);
          }
        }
        
        // XREF_S columns are refreshed only when the parent is a base object.
        if (getParentTable().getType() == TableType.BASE_OBJECT)
        {
          ((ReposBaseObject)getParentTable()).updateXrefSColumns(connectionData);
        }
    
        // Mark the mapping of this staging table as deleted
        // and delete its function if a mapping exists
        MappingAdapter mappingAdapter = new MappingAdapter();
        LibraryAdapter libraryAdapter = new LibraryAdapter();
        // Here the primary key is passed untrimmed, while commitForRawAndRejectTables trims it.
        Mapping mapping = mappingAdapter.getMappingForStagingTable(connectionData, getPrimaryKey());
    
        // The mapping is kept but flagged as deleted, and its function is removed through the
        // library adapter.
        if (mapping != null)
        {
          mapping.setDeleted(true);
          mappingAdapter.saveMapping(connectionData, mapping);
          libraryAdapter.deleteFunction(connectionData, mapping.getFunctionRowid()); 
        }
      
        // The table's own deletion runs only after the trust and mapping cleanup above.
        super.delete(connectionData);
    
        // Attempt to delete the following tables based on
        // staging table physical name suffix
        String[] tablesToDelete = { "_CL", "_DLT", "_TPRL" };
        // For example, a staging table named C_X_STG leads to drop attempts on C_X_STG_CL,
        // C_X_STG_DLT and C_X_STG_TPRL.
        for (int i = 0; i < tablesToDelete.length; i++)
        {
          try
          {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            DropTableBuilder builder = new DropTableBuilder(getPhysicalName() + tablesToDelete[i]);
            // The builder ignores failures, and any exception is also caught per suffix, so a
            // missing table does not stop the remaining drops.
            builder.setIgnoreException(true);
            dataAccessManager.executeDdl(builder);
          }
          catch (Exception exc)
          {
          }
        }
      }
      finally
      {
        ((ConnectionDataDetails) connectionData).endSingleTransaction();
      }
    }
    catch (DataAccessException e)
    {
      // Data access failures are wrapped like those in commit.
      throw new ReposException(e, "Could not delete staging table " + this.getPhysicalName() + "due to a data access error.", log);
    }
  }
  
  /**
   * Direct column changes always throw; columns come only from the parent through
   * setParentTableColumns and the related methods.
   */
  public ReposColumn addColumnToTable(String physicalName, String displayName, DataType dataType, DatabaseType databaseType) throws ReposException
  {
    throw new ReposException("Cannot add column directly to the staging table " + this.getPhysicalName() + ".  Use setParentTableColumns()", log);
  }
    
  public void deleteColumnFromTable(ReposColumn column) throws ReposException
  {
    throw new ReposException("Cannot remove column directly from the staging table " + this.getPhysicalName() + ".  Use setParentTableColumns()", log);
  }  
  
  /**
   * Answered by the packages delegate.
   */
  public List getDependentObjects(ConnectionData connectionData) throws ReposException
  {
    return tableWithPackagesAdapter.getDependentObjects(connectionData);
  }

  /**
   * The parent's constraints are loaded before this table's own, which uses parentTable directly
   * and so requires it to be set.
   */
  public void loadConstraintsIntoTable(ConnectionData connectionData) throws ReposException
  {
    this.parentTable.loadConstraintsIntoTable(connectionData);
    super.loadConstraintsIntoTable(connectionData);
  }

  /**
   * Makes this table's non-system columns match parentColumns: missing ones are added as nullable
   * copies with no default, and parented ones absent from the list are removed. For example, with
   * parent list {A, B} and staging columns {A, C}, B is added and C is removed.
   */
  public void setParentTableColumns(List parentColumns, DatabaseType databaseType, boolean copyLookupInfo) throws ReposException
  {
    if (this.getParentTable() == null)
    {
      throw new ReposException("The parent table of the staging table " + this.getPhysicalName() + " is not set.", log);
    }

    // System columns are added first, but only for a new, empty table.
    addRequiredSystemColumns(databaseType);
    /////////////////////////////////////////////////////////////////////////
    // Add parent's selected columns to this staging table
    /////////////////////////////////////////////////////////////////////////
    
    Iterator columnsIterator = parentColumns.iterator();
    while (columnsIterator.hasNext())
    {
      ReposColumn column = (ReposColumn) columnsIterator.next();
      // Every listed column must belong to the parent table; one foreign column aborts the call,
      // and columns added before it stay added.
      if (!(column.getOwningTable().equals(this.getParentTable())))
      {
        throw new ReposException("The column " + column.getPhysicalName() + " is not part of the parent table " + this.getParentTable().getPhysicalName(), log);
      }
      if (!column.isSystemColumn())
      {
        // Existing columns are matched by physical name and left untouched, so running this twice
        // adds no duplicates.
        if (this.getColumnByPhysicalName(column.getPhysicalName()) == null)
        {
          ReposColumn column2 = column.duplicateForChildTable(this);
          column2.setDataDefault(null);
          // Parent defaults and NOT NULL rules are dropped in the staging copy.
          column2.setIsNullable(true);
          if (column.hasLookupAttached())
          {
        	// Lookup columns either copy the parent's lookup column row id and clear the lookup
        	// system, or take this table's source system as lookup system, which then must be set.
        	if (copyLookupInfo) {
          	  column2.getMetaData().setLookupColumnRowId(column.getMetaData().getLookupColumnRowId());
        	  column2.getMetaData().setLookupSystemRowId(null);        	  
        	} else {
        	  column2.setLookupSystemId(this.getSourceSystem().getPrimaryKey());
        	}
          }
          // Preserve Sequence information of the Parent Table when first created
          this.addColumnPreserveSequence(column2);
        }
      }
    }

    /////////////////////////////////////////////////////////////////////////
    // Remove columns from staging table that were deleted from the 
    // parent table (and so aren't in the parentColumns list)
    /////////////////////////////////////////////////////////////////////////

    columnsIterator = getColumns().iterator();
    // Only non-system columns that are owned and linked to a parent column are candidates for
    // removal.
    while (columnsIterator.hasNext())
    {
      ReposColumn column = (ReposColumn) columnsIterator.next();
      if (!column.isSystemColumn() && column.getOwningTable() != null && column.hasParentColumn())
      {
        // Membership is tested with contains on the parent column object, so the list must hold
        // the same column objects, or ones equal to them.
        if (!parentColumns.contains(column.getParentColumn()))
        {
          // The superclass method is called directly because this class's own
          // deleteColumnFromTable always throws.
          super.deleteColumnFromTable(column);
        }
      }
    }
    
  }
  
  /**
   * Adds one parent column by physical name; the parent must have it as a non-system column and
   * this table must not have it yet.
   */
  public void addFromParentColumn(String physicalName) throws ReposException
  {
    ReposColumn column = getParentTable().getColumnByPhysicalName(physicalName);
    if (column == null)
    {
      throw new ReposException("Couldn't find column '" + physicalName + "'");
    }
    if (column.isSystemColumn())
    {
      throw new ReposException("Can't add from system column");
    }
    if (this.getColumnByPhysicalName(physicalName) != null) throw new ReposException("Column '" + physicalName + "' already exists") ;

    // A column deleted earlier under the same name is taken off the deleted list and reused,
    // keeping its identity, instead of creating a new copy.
    for (Iterator iterator = super.getDeletedColumnsIterator(); iterator.hasNext(); )
    {
      ReposColumn deletedColumn = (ReposColumn)iterator.next();
      if (deletedColumn.getPhysicalName().equals(column.getPhysicalName()))
      {
        iterator.remove();
        this.addColumnPreserveSequence(deletedColumn);
        return;
      }
    }
    
    // Otherwise a fresh child copy of the parent column is added at the parent's display sequence.
    ReposColumn staticColumn = column.duplicateForChildTable(this);
    this.addColumnPreserveSequence(staticColumn);
  }

  /**
   * Non-system columns are made nullable with no default, and a lookup column with a blank lookup
   * system gets the source system's key; a non-system column must therefore have a parent column.
   */
  public void addColumnInSequence(ReposColumn column) throws ReposException {
    if (!column.isSystemColumn()) {
      //relax nullable etc. for columns from parent table
      column.setDataDefault(null);
      column.setIsNullable(true);
      // A lookup system that is already set, such as one copied from elsewhere, is kept.
      if (column.getParentColumn().hasLookupAttached()) {
        if (column.getLookupSystemId() == null || column.getLookupSystemId().trim().length() == 0) {
          column.setLookupSystemId(getSourceSystem().getPrimaryKey());
        }
      }
    }
    super.addColumnInSequence(column);
  }
  
  /**
   * Will add <code>column</code> to this table by calling {@link #addColumnInSequence(ReposColumn)}, and then reset the display sequence to exactly what it was.
   * @param column the column to add
   * @throws ReposException
   */
  protected void addColumnPreserveSequence(ReposColumn column)  throws ReposException {
    // For example, a column at display sequence 7 may be renumbered by addColumnInSequence, and is
    // put back at 7 afterwards.
    int sequence = column.getDisplaySequence();
    addColumnInSequence(column);
    column.setDisplaySequence(sequence);
  }
  
  /**
   * Removes the staging copy of a parent column; fails if the parent lacks the column, if it is a
   * system column, or if this table does not have it.
   */
  public void removeParentColumn(String physicalName) throws ReposException
  {
    ReposColumn column = getParentTable().getColumnByPhysicalName(physicalName);
    if (column == null)
    {
      throw new ReposException("Couldn't find column '" + physicalName + "'");
    }
    if (column.isSystemColumn())
    {
      throw new ReposException("Can't remove a system column");
    }
    ReposColumn stagingColumn = this.getColumnByPhysicalName(physicalName);
    if (stagingColumn == null)
    {
      throw new ReposException("Column '" + physicalName + "' doesn't exist");
    }
    // Goes through the superclass because the override here always throws.
    super.deleteColumnFromTable(stagingColumn);
  }
  
  /**
   * Snapshots every column's display sequence by physical name before the delete and restores
   * those that remain afterwards, so removing a column leaves gaps rather than renumbering. For
   * example, A=1, B=2, C=3 minus B leaves A=1 and C=3.
   */
  protected void internalDeleteColumnFromTable(ReposColumn column) throws ReposException
  {
    Map sequences = new HashMap();
    Iterator iterator = getColumns().iterator();
    while (iterator.hasNext())
    {
      ReposColumn column2 = (ReposColumn)iterator.next();
      sequences.put(column2.getPhysicalName(), new Integer(column2.getDisplaySequence()));
    }
    // Columns whose names are not in the snapshot keep the sequence the superclass gave them.
    super.internalDeleteColumnFromTable(column);
    iterator = getColumns().iterator();
    while (iterator.hasNext())
    {
      ReposColumn column2 = (ReposColumn)iterator.next();
      Integer integer = (Integer)sequences.get(column2.getPhysicalName());
      if (integer != null)
      {
        column2.setDisplaySequence(integer);
      }
    }
  }
  
  public ReposSystem getSourceSystem()
  {
    return sourceSystem;
  }

  /**
   * Updates both the in-memory system and the metadata row id; oldSourceSystem is left as it was,
   * so hasSystemChanged reports the difference.
   */
  public void setSourceSystem(ReposSystem sourceSystem)
  {
    this.sourceSystem = sourceSystem;
    // sourceSystem must not be null here.
    getMetaData().setSourceSystemRowId(sourceSystem.getPrimaryKey());
  }
  
  /**
   * Stored as an integer indicator through BooleanUtil.
   */
  public void setCellRefreshUpdate(boolean refreshUpdate)
  {
    getMetaData().setCellRefreshUpdateIndicator(BooleanUtil.asInteger(refreshUpdate));
  }
  
  public boolean doesCellRefreshUpdate()
  {
    return BooleanUtil.isTrue(getMetaData().getCellRefreshUpdateIndicator());
  }


  public ReposRawTable getRawTable()
  {
    return rawTable;
  }

  public ReposRejectTable getRejectTable()
  {
    return rejectTable;
  }

  public ReposPreviousLandingTable getPrlTable()
  {
    return prlTable;
  }

  public ReposOnlinePreviousLandingTable getOplTable()
  {
    return oplTable;
  }
  
  /**
   * Loads the reject table lazily by its REJECT type and this table's primary key as parent, and
   * keeps it in the field for later calls.
   */
  public ReposRejectTable getRejectTable(ConnectionData connectionData) throws ReposException
  {
    if (rejectTable == null)
    {
      QueryCriteriaTableByType queryCriteria = new QueryCriteriaTableByType(TableType.REJECT);
      queryCriteria.setParentTableRowId(this.getPrimaryKey());
      rejectTable = (ReposRejectTable) ReposTable.getTable(connectionData, queryCriteria);
    }
    return rejectTable;
  }
  
  public int getRawDataRetentionLength()
  {
    return getMetaData().getRawDataRetentionLength();
  }
  
  /**
   * The stored unit code is mapped back to the enum.
   */
  public RawDataRetentionUnit getRawDataRetentionUnit()
  {
    return RawDataRetentionUnit.mapUnitCodeToEnum(getMetaData().getRawDataRetentionUnitCode());
  }
  
  /**
   * NONE stores a null unit code and a length of 0, ignoring retentionLength; any other unit
   * stores both values as given.
   */
  public void setRawDataRetention(int retentionLength, RawDataRetentionUnit rawDataRetentionUnit)
  {
    if (rawDataRetentionUnit == RawDataRetentionUnit.NONE)
    {
      getMetaData().setRawDataRetentionUnitCode(null);
      getMetaData().setRawDataRetentionLength(new Integer(0));
    }
    else
    {
      getMetaData().setRawDataRetentionLength(new Integer(retentionLength));
      getMetaData().setRawDataRetentionUnitCode(rawDataRetentionUnit.getUnitCode());
    }
  }
  
  /**
   * Resets deltaType to DELTA_TYPE_NONE and clears the delta indicator on every column, system
   * columns included.
   */
  public void disableDeltaDetection()
  {
    // Set all column delta checks off column
    getMetaData().setDeltaType(new Integer(DELTA_TYPE_NONE));
    Iterator columnsIterator = this.getColumns().iterator();
    while (columnsIterator.hasNext())
    {
      ReposColumn column  = (ReposColumn) columnsIterator.next();
      column.getMetaData().setDeltaIndicator(BooleanUtil.I_FALSE);
    }
  }
  
  /**
   * Each setter first runs disableDeltaDetection, so only one mode and its flags are active at a
   * time.
   */
  public void setFullRowDeltaDetection()
  {
    disableDeltaDetection();
    getMetaData().setDeltaType(new Integer(DELTA_TYPE_FULL_ROW));
  }
  
  /**
   * A null deltaType counts as not full-row.
   */
  public boolean isUsingFullRowDeltaDetection()
  {
    if (getMetaData().getDeltaType() == null)
    {
      return false;
    }
    else
    {
      return getMetaData().getDeltaType().intValue() == DELTA_TYPE_FULL_ROW;
    }
  }
  
  /**
   * Flags only this table's own column that matches dateColumn. A null or foreign column throws,
   * and because the throw comes after the reset, the table is then left at date type with no
   * flagged column.
   */
  public void setDateColumnDeltaDetection(ReposColumn dateColumn)
  {
    disableDeltaDetection();
    getMetaData().setDeltaType(new Integer(DELTA_TYPE_DATE));
    ReposColumn ownedDateColumn = null;
    if (dateColumn != null) ownedDateColumn = this.identifyContainedColumn(dateColumn);
    if (ownedDateColumn != null)
    {
      ownedDateColumn.getMetaData().setDeltaIndicator(BooleanUtil.I_TRUE);
    }
    else
    {
      throw new IllegalArgumentException("The column cannot be removed because it's being used as the delta detection column");
    }
  }
  
  public boolean isUsingDateColumnDeltaDetection()
  {
    if (getMetaData().getDeltaType() == null)
    {
      return false;
    }
    else
    {
      return getMetaData().getDeltaType().intValue() == DELTA_TYPE_DATE;
    }
  }

  /**
   * Column-set mode has no flagged columns after this call; callers set the column indicators
   * afterwards.
   */
  public void setColumnSetDeltaDetection()
  {
    disableDeltaDetection();
    getMetaData().setDeltaType(new Integer(DELTA_TYPE_COLUMN_SET));
  }
  
  public boolean isUsingColumnSetDeltaDetection()
  {
    return (getMetaData().getDeltaType() != null) && (getMetaData().getDeltaType().intValue() == DELTA_TYPE_COLUMN_SET);
  }

  /**
   * Columns whose delta indicator is true, in getColumns order.
   */
  public List<ReposColumn> getColumnsForDeltaDetection()
  {
    List<ReposColumn> deltaDetectionColumns = new ArrayList<ReposColumn>();
    for (ReposColumn column : getColumns())
    {
      if (BooleanUtil.isTrue(column.getMetaData().getDeltaIndicator()))
      {
        deltaDetectionColumns.add(column);
      }
    }
    return deltaDetectionColumns;
  }

  /**
   * Columns whose delta indicator BooleanUtil reads as false.
   */
  public List<ReposColumn> getColumnsNotForDeltaDetection()
  {
    List<ReposColumn> deltaDetectionColumns = new ArrayList<ReposColumn>();
    for (ReposColumn column : getColumns())
    {
      if (BooleanUtil.isFalse(column.getMetaData().getDeltaIndicator()))
      {
        deltaDetectionColumns.add(column);
      }
    }
    return deltaDetectionColumns;
  }

  /**
   * Stored as Boolean.TRUE or Boolean.FALSE, and a null stored value is read as false.
   */
  public void setDeltaAllowedOnRejects(boolean allowDeltaOnRejects)
  {
    if (allowDeltaOnRejects)
    {
      getMetaData().setDeltaAllowedOnRejectsIndicator(Boolean.TRUE);
    }
    else
    {
      getMetaData().setDeltaAllowedOnRejectsIndicator(Boolean.FALSE);
    }
  }

  public boolean isDeltaAllowedOnRejects()
  {
    if (getMetaData().getDeltaAllowedOnRejectsIndicator() == null)
    {
      return false;
    }
    else
    {
      return getMetaData().getDeltaAllowedOnRejectsIndicator();
    }
  }

  /**
   * A null deltaType gives DELTA_TYPE_NONE; any other stored value is unboxed and returned as it
   * is.
   */
  public int getDeltaType()
  {
    if (getMetaData().getDeltaType() == null)
    {
      return DELTA_TYPE_NONE;
    }
    else
    {
      return getMetaData().getDeltaType();
    }
  }
  
  /**
   * Returns the first column whose delta indicator is true, in column order, or null when none is
   * flagged, for example after disableDeltaDetection.
   */
  public ReposColumn getDataColumnForDeltaDetection()
  {
    Iterator columnsIterator = this.getColumns().iterator();
    while (columnsIterator.hasNext())
    {
      ReposColumn column = (ReposColumn) columnsIterator.next();
      if (BooleanUtil.isTrue(column.getMetaData().getDeltaIndicator()))
      {
        return column;
      }
    }
    return null;
  }
  
  /**
   * A null mapping gives an empty list; otherwise the result holds the date-typed columns that the
   * mapping covers.
   */
  public List getColumnsForDateDeltaDetection(Mapping mapping)
  {
    List deltaDetectionColumns = new ArrayList();
    Iterator columnsIterator = this.getColumns().iterator();
    while (columnsIterator.hasNext())
    {
      ReposColumn column = (ReposColumn) columnsIterator.next();
      if (mapping != null && column.isDateType() && isStagingTableColumnMapped(mapping, column)) 
      {
        deltaDetectionColumns.add(column);
      }
    }
    return deltaDetectionColumns;
  }
  
  /**
   * Looks the column up in the mapping's column mappings by its trimmed primary key, so the column
   * must already be stored.
   */
  private boolean isStagingTableColumnMapped(Mapping mapping, ReposColumn column)
  {
    return mapping.getColumnMappings().get(column.getPrimaryKey().trim()) != null;
  }

  /**
   * Loads the parent table and the raw, reject and previous landing tables if they aren't loaded,
   * forces a metadata update, commits this table and then commits its raw, reject and previous landing tables.
   * @param connectionData
   * @throws ReposException
   */
  public void commitViaMapping(ConnectionData connectionData) throws ReposException {
    // Missing parent and child tables are loaded first; each child table is found by this table's
    // physical name plus its type suffix.
    if (getParentTable() == null) {
      loadParentTable(connectionData);
    }
    if (rawTable == null) {
      rawTable = (ReposRawTable) ReposTable.getTableByName(connectionData, this.getPhysicalName() + TableType.RAW.getTableSuffix());
    }
    if (rejectTable == null) {
      rejectTable = (ReposRejectTable) ReposTable.getTableByName(connectionData, this.getPhysicalName() + TableType.REJECT.getTableSuffix());
    }
    if (prlTable == null) {
      prlTable = (ReposPreviousLandingTable) ReposTable.getTableByName(connectionData, this.getPhysicalName() + TableType.PREVIOUS_LANDING.getTableSuffix());
    }
    if (oplTable == null) {
      oplTable = (ReposOnlinePreviousLandingTable) ReposTable.getTableByName(connectionData, this.getPhysicalName() + TableType.ONLINE_PREVIOUS_LANDING.getTableSuffix());
    }
    
    //force metadata table update
    getMetaData().forceUpdate();
    
    // This table is committed first, with a forced metadata update, and only then are the child
    // tables synced and committed against the mapped landing table.
    commit(connectionData);
    commitForRawAndRejectTables(connectionData);
  }
  
  /**
   * Like the other addColumnToTable overloads, always throws.
   */
  @Override
  public ReposColumn addColumnToTable(ColumnMetaData columnMetaData, String displayName, DatabaseType databaseType) throws ReposException {
    throw new ReposException("Cannot add column directly to the staging table " + this.getPhysicalName() + ".  Use setParentTableColumns()", log);
  }

  @Override
  public ReposColumn addColumnToTable(int displaySequence, ColumnMetaData columnMetaData, String displayName, DatabaseType databaseType) throws ReposException {
    throw new ReposException("Cannot add column directly to the staging table " + this.getPhysicalName() + ".  Use setParentTableColumns()", log);
  }

  @Override
  public ReposColumn addColumnToTable(int displaySequence, String physicalName, String displayName, DataType dataType, DatabaseType databaseType) throws ReposException {
    throw new ReposException("Cannot add column directly to the staging table " + this.getPhysicalName() + ".  Use setParentTableColumns()", log);
  }

  /**
   * Initial take-on flag and gap are stored directly in the metadata.
   */
  public boolean isInitialTakeonEnabled() {
    return BooleanUtil.isTrue(getMetaData().getInitialTakeonIndicator());
  }
  
  public void setInitialTakeonEnabled(boolean enabled) {
    getMetaData().setInitialTakeonIndicator(BooleanUtil.asInteger(enabled));
  }
  
  public long getTakeonGap() {
    return getMetaData().getTakeonGap();
  }
  
  public void setTakeonGap(long value) {
    getMetaData().setTakeonGap(new Long(value));
  }
  
  /**
   * Returns the staging tables under a parent, cached per connection and keyed by the parent's
   * physical name; only the first call queries by the parent's primary key and STAGING type.
   */
  public static List getStagingTablesForParent(ConnectionData connectionData, ReposTable table) throws ReposException {
    final String cacheComponentName = "ReposStagingTable.getStagingTablesForParent";
    final String cacheKey = table.getPhysicalName();
    
    // Any non-null cached list is returned as is, and later changes are not seen until the cache
    // entry is replaced.
    List cachedData = (List) ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);
    if (cachedData != null) return cachedData;
    
    List stagingTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByParentRowIdAndType(table.getPrimaryKey(), TableType.STAGING));
    ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, stagingTables);
    
    return stagingTables;
  }
  
  /**
   * Compares the primary keys of the current and snapshot systems, so both must be set, which the
   * parent-taking constructor does when the metadata names a system.
   */
  public boolean hasSystemChanged()
  {
    return !sourceSystem.getPrimaryKey().equals(oldSourceSystem.getPrimaryKey());
  }
}
