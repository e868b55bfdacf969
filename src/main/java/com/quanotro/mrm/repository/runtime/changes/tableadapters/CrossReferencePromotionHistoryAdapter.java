/*
 * Describes a table with no primary key, no sequence and no foreign keys. Its columns are
 * ROWID_XREF, then the tracking columns for the adapter's databaseType, then ACTION_IND with
 * default "1". It has two single-column indexes.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrossReferencePromotionHistoryAdapter extends AbstractTableAdapter {

  public List<ColumnDefinition> getSystemColumnsDef() {
    List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
    ColumnDefinition column = new ColumnDefinition("ROWID_XREF", null, DataType.INT, 0, 0, 0, false, false, null);
    list.add(column);
    list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
    column = new ColumnDefinition("ACTION_IND", null, DataType.INT, 0, 0, 0, false, false, "1");
    list.add(column);
    return list;
  }

  @Override
  public List<String> getPrimaryKeyColumnNames() {
    // Collections.emptyList() is immutable, unlike the lists the other methods return, so a caller
    // that adds to it gets UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  public boolean hasSequence() {
    return false;
  }

  @Override
  public String getSequenceNameExtension() {
    // The extension is empty, in line with hasSequence returning false.
    return "";
  }

  public List<ForeignKeyDefinition> getForeignKeysDef() {
    List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();
    return list;
  }

  public List<IndexDefinition> getIndexesDef() {
    List<IndexDefinition> list = new ArrayList<IndexDefinition>();
    List<String> columns = new ArrayList<String>();
    // ROWID_XREF and CREATE_DATE get separate indexes rather than one composite index, so either
    // column can be looked up on its own.
    columns.add("ROWID_XREF");
    IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
    list.add(indexDef);
    columns = new ArrayList<String>();
    columns.add("CREATE_DATE");
    indexDef = new IndexDefinition(true, false, null, columns);
    list.add(indexDef);
    return list;
  }
}
