/*
 * Models a control history table that hangs under a control table, or under a base object that is
 * redirected to its control table. The three-argument constructor sets the database type on a
 * static adapter and checks the parent link. System columns come from both the control-history and
 * the control adapters. Before commit, every primary-key and unique flag is cleared.
 * updateColumnsBasedOnControlTable keeps the suffix-named control columns in step with the control
 * table and reports whether anything changed.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposControlHistoryTable extends ReposTableWithParentAdapter {
  private static Category log = Category.getInstance(ReposControlHistoryTable.class);
  /**
   * Static, so all instances share one adapter. Each construction with connection data overwrites
   * its database type.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.CONTROL_HISTORY);

  private static final long serialVersionUID = 1L;

  public ReposControlHistoryTable() {
  }

  public ReposControlHistoryTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
    super(tableDataObject, connectionData, parentTable);

    if (connectionData != null) {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }

    validateIsParentBaseObject(this.parentTable);
  }

  public ReposControlHistoryTable(ReposTableDataObject tableDataObject) {
    super(tableDataObject);
  }

  /**
   * A null parent is accepted without checking. Otherwise the parent must satisfy isParentTable or
   * a ReposException is thrown. The message reads this.parentTable, which is the same object
   * passed in by the constructor.
   */
  private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
    if (baseObject == null) {
      return;
    }

    if (!isParentTable(baseObject)) {
      throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the control history table \"" + getPhysicalName() + "\"", log);
    }
  }

  @Override
  protected void newTableCreated(DatabaseType databaseType) throws ReposException {
    super.newTableCreated(databaseType);
    // Runs after super.newTableCreated, so it overrides whatever display indicator the superclass
    // set.
    getMetaData().setDisplayIndicator(BooleanUtil.I_FALSE);
  }

  @Override
  protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
    addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    // The history table gets its own adapter's system columns first, then the control adapter's
    // columns, which is resolved fresh for this database type rather than taken from the shared
    // static one.
    addSystemColumnFromTableAdapter(TableAdapterUtil.getTableAdapter(TableType.CONTROL, databaseType), databaseType);
  }

  /**
   * Every column's primary-key indicator is set to 0 and its unique flag is cleared before
   * super.commit. The committed table therefore carries no key or uniqueness marks, even for
   * columns copied from the control table.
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

  /**
   * Copies the metadata, then the adapter state, then the populated contents. The parent is shared
   * by reference, not duplicated.
   */
  public ReposObject duplicate() {
    ReposControlHistoryTable controlHistoryCopy = new ReposControlHistoryTable((ReposTableDataObject) getMetaData().duplicate());
    duplicateControlAdapterState(this, controlHistoryCopy);
    populateTo(controlHistoryCopy);

    controlHistoryCopy.parentTable = this.parentTable;

    return controlHistoryCopy;
  }

  @Override
  public TableType getType() {
    return TableType.CONTROL_HISTORY;
  }

  @Override
  public void setParentTable(ReposTable parentTable) throws ReposException {
    // A base object that is not yet this table's parent is swapped for its control table. If that
    // control table has no base object above it, the whole call does nothing and the parent stays
    // unchanged. The else branch casts to ReposBaseObject, so any other parent type must already
    // be a base object.
    if (((parentTable instanceof ReposBaseObject)) && (!isParentTable(parentTable)))
      parentTable = ((ReposBaseObject) parentTable).getControlTable();
    if ((parentTable instanceof ReposControlTable)) {
      ReposBaseObject baseObject = (ReposBaseObject) ((ReposControlTable) parentTable).getParentTable();
      if (baseObject != null) {
        super.setParentTable(parentTable);
        baseObject.setControlHistoryTable(this);
      }
    } else {
      super.setParentTable(parentTable);
      ReposBaseObject baseObject = (ReposBaseObject) parentTable;
      baseObject.setControlHistoryTable(this);
    }
  }

  /**
   * Only columns whose names end in _LUD, _LRS, _OTS or _SRX are copied, and only when no column
   * of that name exists yet, so repeated calls add nothing twice. For example, a control column
   * ADDR_LUD is duplicated into this table once, and a later call skips it.
   */
  boolean updateColumnsBasedOnControlTable(ReposControlTable controlTable) throws ReposException {
    boolean modified = false;

    Iterator columnsIterator = controlTable.getColumns().iterator();

    while (columnsIterator.hasNext()) {
      ReposColumn column = (ReposColumn) columnsIterator.next();

      log.debug("control column: " + column.getPhysicalName());

      boolean isControlColumn = (column.getPhysicalName().endsWith("_LUD")) || (column.getPhysicalName().endsWith("_LRS")) || (column.getPhysicalName().endsWith("_OTS")) || (column.getPhysicalName().endsWith("_SRX"));

      // isNew and wasNew are only logged and do not affect what is added or returned.
      if (column.isNew()) {
        log.debug("column is new");
      }

      if (column.wasNew()) {
        log.debug("column wasNew");
      }

      if ((isControlColumn) && (getColumnByPhysicalName(column.getPhysicalName()) == null)) {
        addColumnInSequence(column.duplicateForTable(this));
        modified = true;
      }
    }

    // Columns deleted from the control table are removed here as well, and that also counts as a
    // modification.
    if (deleteColumnsDeletedInTable(controlTable)) {
      modified = true;
    }

    return modified;
  }
}
