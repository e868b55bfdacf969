/*
 * Models a control table whose columns track the trust-enabled user columns of its parent base
 * object. Each such column gets four system columns named from it with the suffixes _LUD, _LRS,
 * _SRX and _OTS. updateColumnsBasedOnBaseObject adds and removes these groups as trust settings
 * change and as parent columns are deleted. commitConstraints commits the adapter's indexes and
 * foreign keys, then a cascade-delete key to the parent. setParentTable also registers this table
 * on the base object as its control table.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposControlTable extends ReposTableWithParentAdapter {
  private static Category log = Category.getInstance(ReposControlTable.class);

  /**
   * Static and shared across instances. The three-argument constructor overwrites its database
   * type whenever connection data is supplied.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.CONTROL);

  private static final long serialVersionUID = 1L;

  public ReposControlTable() {
  }

  public ReposControlTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
    super(tableDataObject, connectionData, parentTable);

    if (connectionData != null) {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }

    validateIsParentBaseObject(this.parentTable);
  }

  public ReposControlTable(ReposTableDataObject tableDataObject) {
    super(tableDataObject);
  }

  private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
    if (baseObject == null) {
      return;
    }

    if (!isParentTable(baseObject)) {
      throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the control table \"" + getPhysicalName() + "\"", log);
    }
  }

  /**
   * For each non-system parent column, the presence of its _LUD column stands for the whole group
   * of four. If the column is trust-enabled and has no _LUD column, all four are added. If it is
   * not trust-enabled but has a _LUD column, all four are removed. A trust-enabled column that
   * already has _LUD is left alone.
   */
  boolean updateColumnsBasedOnBaseObject(ReposBaseObject baseObject, DatabaseType databaseType) throws ReposException {
    log.debug("Updating columns in " + getPhysicalName() + " based on parent base object.");
    boolean modified = false;

    Iterator columnsIterator = baseObject.getColumns().iterator();

    while (columnsIterator.hasNext()) {
      ReposColumn parentColumn = (ReposColumn) columnsIterator.next();

      if (!parentColumn.isSystemColumn()) {
        ReposColumn lastUpdateDateColumn = getColumnByPhysicalName(parentColumn.getPhysicalName() + "_LUD");

        if ((parentColumn.isTrustEnabled()) && (lastUpdateDateColumn == null)) {
          // For a parent column NAME, this adds NAME_LUD as a timestamp, NAME_LRS as CHAR(14),
          // NAME_SRX as a UUID and NAME_OTS as a bigint, in that order. Each is nullable and
          // linked back to NAME.
          ReposColumn controlColumn = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_LUD", null, DataType.TIMESTAMP, databaseType);

          controlColumn.setIsNullable(true);
          controlColumn.setParentColumn(parentColumn);
          // Only the _LUD column has its default cleared explicitly.
          controlColumn.setDataDefault(null);

          addColumnInSequence(controlColumn);

          controlColumn = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_LRS", null, DataType.CHAR, databaseType);

          controlColumn.setDataLength(14);
          controlColumn.setIsNullable(true);
          controlColumn.setParentColumn(parentColumn);

          addColumnInSequence(controlColumn);

          controlColumn = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_SRX", null, DataType.UUID, databaseType);

          controlColumn.setIsNullable(true);
          controlColumn.setParentColumn(parentColumn);

          addColumnInSequence(controlColumn);

          controlColumn = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_OTS", null, DataType.BIGINT, databaseType);

          controlColumn.setIsNullable(true);
          controlColumn.setParentColumn(parentColumn);

          addColumnInSequence(controlColumn);

          modified = true;
        } else if ((!parentColumn.isTrustEnabled()) && (lastUpdateDateColumn != null)) {
          deleteColumnsBasedOnParentColumn(parentColumn);
          modified = true;
        }
      }
    }
    // Every column in the parent's deleted list triggers removal of its group and sets modified to
    // true, whether or not a matching group existed here.
    columnsIterator = baseObject.getDeletedColumnsList().iterator();

    while (columnsIterator.hasNext()) {
      ReposColumn deletedColumn = (ReposColumn) columnsIterator.next();

      deleteColumnsBasedOnParentColumn(deletedColumn);
      modified = true;
    }

    return modified;
  }

  /**
   * Removes the group by name lookup, so it relies on the four suffixed names built in
   * updateColumnsBasedOnBaseObject.
   */
  private void deleteColumnsBasedOnParentColumn(ReposColumn parentColumn) throws ReposException {
    internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_LUD"));
    internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_LRS"));
    internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_SRX"));
    internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_OTS"));
  }

  @Override
  protected void newTableCreated(DatabaseType databaseType) throws ReposException {
    super.newTableCreated(databaseType);
    // Runs after super.newTableCreated, so it overrides the superclass's display indicator.
    getMetaData().setDisplayIndicator(BooleanUtil.I_FALSE);
  }

  @Override
  protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
    // Unlike the history table, only this table's own adapter supplies system columns.
    addSystemColumnFromTableAdapter(tableAdapter, databaseType);
  }

  @Override
  protected void commitConstraints(ConnectionData connectionData) throws ReposException {
    // Adapter indexes are committed first, then adapter foreign keys. Last comes a system key from
    // this table to its parent, set to cascade delete, so deleting a parent row removes the
    // matching control row.
    for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
      constraint.commit(connectionData);
    }

    for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData)) {
      constraint.commit(connectionData);
    }
    // getParentTable supplies the referenced table, so a parent must be set before constraints are
    // committed.
    ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyForeignKeyConstraint(this, getParentTable());
    constraint.setAsSystemConstraint(true);
    constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
    constraint.commit(connectionData);
  }

  public ReposObject duplicate() {
    // Copies the metadata, adapter state and contents, then shares the same parent reference with
    // the copy.
    ReposControlTable controlCopy = new ReposControlTable((ReposTableDataObject) getMetaData().duplicate());
    duplicateControlAdapterState(this, controlCopy);
    populateTo(controlCopy);
    controlCopy.parentTable = this.parentTable;
    return controlCopy;
  }

  @Override
  public TableType getType() {
    return TableType.CONTROL;
  }

  @Override
  public void setParentTable(ReposTable parentTable) throws ReposException {
    super.setParentTable(parentTable);

    // Casts without a type check, so the parent must be a ReposBaseObject. The superclass link is
    // set before the base object is told about this table.
    ReposBaseObject baseObject = (ReposBaseObject) parentTable;
    baseObject.setControlTable(this);
  }
}
