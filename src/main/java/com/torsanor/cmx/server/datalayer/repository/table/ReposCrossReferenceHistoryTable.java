/*
 * Models a cross-reference history table that hangs under a cross-reference table, or under a base
 * object that is redirected to its cross-reference table. It mirrors the control history table:
 * primary-key and unique flags are cleared before commit, and system columns come from this
 * table's own adapter plus the cross-reference adapter. HUB_STATE_IND is then made nullable.
 * Constraint commit adds only adapter indexes and foreign keys. addRemoveShadowColumns keeps the
 * S_-prefixed system columns in step with a sibling table.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposCrossReferenceHistoryTable extends ReposTableWithParentAdapter {
  private static final long serialVersionUID = 1L;
  private static Category log = Category.getInstance(ReposCrossReferenceHistoryTable.class);
  /**
   * Static, so all instances share one adapter. The three-argument constructor overwrites its
   * database type when connection data is given.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.XREF_HISTORY);

  public ReposCrossReferenceHistoryTable() {
  }

  public ReposCrossReferenceHistoryTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
    super(tableDataObject, connectionData, parentTable);

    if (connectionData != null) {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }

    validateIsParentBaseObject(this.parentTable);
  }

  public ReposCrossReferenceHistoryTable(ReposTableDataObject tableDataObject) {
    super(tableDataObject);
  }

  /**
   * A null parent is accepted. A non-null one that fails isParentTable raises a ReposException
   * naming both tables.
   */
  private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
    if (baseObject == null) {
      return;
    }

    if (!isParentTable(baseObject)) {
      throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the history table \"" + getPhysicalName() + "\"", log);
    }
  }

  /**
   * Each column loses its primary-key indicator (set to 0) and its unique flag before
   * super.commit. The committed table therefore holds no key or uniqueness marks inherited from
   * copied columns.
   */
  @Override
  public void commit(ConnectionData connectionData) throws ReposException {
    Iterator iterator = getColumns().iterator();

    while (iterator.hasNext()) {
      ReposColumn column = (ReposColumn) iterator.next();
      if (column.isPrimaryKey()) {
        column.getMetaData().setPrimaryKeyIndicator(new Integer(0));
      }
      if (column.isUnique()) {
        column.setIsUnique(false);
      }
    }
    super.commit(connectionData);
  }

  @Override
  protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
    addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    // The cross-reference adapter is resolved for this database type, not taken from the shared
    // static adapter.
    addSystemColumnFromTableAdapter(TableAdapterUtil.getTableAdapter(TableType.XREF, databaseType), databaseType);

    // Adjusted only after both adapters have added their columns. If no column has this name,
    // nothing changes.
    ReposColumn col = getColumnByPhysicalName("HUB_STATE_IND");
    if (col != null)
      col.setIsNullable(true);
  }

  public ReposObject duplicate() {
    // The copy gets duplicated metadata, adapter state and contents, but shares the same parent
    // reference.
    ReposCrossReferenceHistoryTable xrefHistoryCopy = new ReposCrossReferenceHistoryTable((ReposTableDataObject) getMetaData().duplicate());

    duplicateControlAdapterState(this, xrefHistoryCopy);
    populateTo(xrefHistoryCopy);

    xrefHistoryCopy.parentTable = this.parentTable;

    return xrefHistoryCopy;
  }

  @Override
  public TableType getType() {
    return TableType.XREF_HISTORY;
  }

  @Override
  public void setParentTable(ReposTable parentTable) throws ReposException {
    // A base object that is not yet the parent is swapped for its cross-reference table. That
    // table is accepted only if it has a base object above it; otherwise the call leaves
    // everything unchanged. The else branch casts to ReposBaseObject, so any other parent must
    // already be one.
    if (((parentTable instanceof ReposBaseObject)) && (!isParentTable(parentTable)))
      parentTable = ((ReposBaseObject) parentTable).getCrossReferenceTable();
    if ((parentTable instanceof ReposCrossReferenceTable)) {
      ReposBaseObject baseObject = (ReposBaseObject) ((ReposCrossReferenceTable) parentTable).getParentTable();
      if (baseObject != null) {
        super.setParentTable(parentTable);
        baseObject.setCrossReferenceHistoryTable(this);
      }
    } else {
      super.setParentTable(parentTable);
      ReposBaseObject baseObject = (ReposBaseObject) parentTable;
      baseObject.setCrossReferenceHistoryTable(this);
    }
  }

  /**
   * Commits indexes first, then foreign keys, both from the shared adapter. Unlike the control
   * table, no key back to the parent is added here.
   */
  @Override
  protected void commitConstraints(ConnectionData connectionData) throws ReposException {
    for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
      constraint.commit(connectionData);
    }

    for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData)) {
      constraint.commit(connectionData);
    }
  }

  /**
   * Two passes run over S_-prefixed system columns only. The first removes each such column here
   * that the sibling lacks. The second duplicates into this table each such sibling column not yet
   * present. For example, if this table has S_A and the sibling has S_B, then S_A is removed, S_B
   * is added, and the result is true.
   */
  boolean addRemoveShadowColumns(ReposTable siblingTable) throws ReposException {
    boolean modified = false;
    ReposColumn column;
    Iterator iterator = getSystemColumns().iterator();
    while (iterator.hasNext()) {
      column = (ReposColumn) iterator.next();
      if (column.getPhysicalName().startsWith("S_")) {
        ReposColumn siblingColumn = siblingTable.getColumnByPhysicalName(column.getPhysicalName());
        if (siblingColumn == null) {
          internalDeleteColumnFromTable(column);
          modified = true;
        }
      }
    }

    iterator = siblingTable.getSystemColumns().iterator();

    ReposColumn newColumn;
    while (iterator.hasNext()) {
      column = (ReposColumn) iterator.next();
      if (column.getPhysicalName().startsWith("S_")) {
        newColumn = getColumnByPhysicalName(column.getPhysicalName());
        if (newColumn == null) {
          newColumn = column.duplicateForTable(this);
          addColumnInSequence(newColumn);
          modified = true;
        }
      }
    }

    return modified;
  }
}
