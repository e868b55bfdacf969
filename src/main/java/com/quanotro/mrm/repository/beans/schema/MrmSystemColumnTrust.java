/*
 * Models a single trust setting that ties one column to one source system, held in one persisted
 * record. The global uid and the object name are built on each call by looking up the column and
 * the system by the row ids stored in that record. If either lookup finds nothing, both methods
 * return null.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Represents the trust data for a column and system combination.
 */
public class MrmSystemColumnTrust extends HubObject implements DataObjectProvider {

  /**
   * The no-argument constructor leaves this null, and every method that reads it then throws.
   */
  ReposSysColTrustDataObject dataObject;

  public MrmSystemColumnTrust() {
  }

  public MrmSystemColumnTrust(ReposSysColTrustDataObject dataObject) {
    this.dataObject = dataObject;
  }

  @Override
  public String getName() {
    // A trust entry has no name of its own. It is identified through getGlobalUid and
    // getQuanotroObjectName.
    return null;
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    MrmColumn column = repository.findColumnById(dataObject.getColumnRowId());
    if (column == null) {
      return null;
    }

    // The table name comes from the column's own record, not from a table lookup.
    String tableName = column.getColumn().getOwningTableName();
    MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());
    if (system == null) {
      return null;
    }

    // For table T, column C and system S, the path is Base Objects, T, Columns, C, Trust Settings,
    // S.
    String[] names = new String[] { "Base Objects", tableName, "Columns", column.getName(), "Trust Settings",
      system.getName() };
    return names;
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.SYSTEM_COLUMN_TRUST;
  }

  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
    MrmColumn column = repository.findColumnById(dataObject.getColumnRowId());
    if (column == null) {
      return null;
    }

    String tableName = column.getColumn().getOwningTableName();
    MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());
    if (system == null) {
      return null;
    }

    // The name parts run system, table, column, unlike the uid path, which starts from the table.
    return QuanotroObjectType.makeQuanotroObjectName(new String[] { system.getName(), tableName, column.getName() });
  }

  public DataObject getDataObject() {
    return dataObject;
  }

  public ReposSysColTrustDataObject getSysColTrustDataObject() {
    return dataObject;
  }

  @Override
  void attach(MrmRepository repos) {
  }

  void detach(MrmRepository repos) {
  }

  @Override
  String getRowid() {
    // StringUtils.trim returns null for a null row id instead of throwing.
    return StringUtils.trim(dataObject.getRowId());
  }
}
