/*
 * Describes a table that pairs a ROWID_OBJECT with a DEP_ROWID_SYSTEM and a DEP_PKEY_SRC_OBJECT,
 * plus an interaction ID and the tracking columns for the adapter's databaseType. Those three
 * columns form a composite primary key. The one foreign key ties DEP_ROWID_SYSTEM to
 * C_REPOS_SYSTEM, and the only index is on ROWID_OBJECT. Each method builds a new list on every
 * call.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.List;

public class DependentObjectAdapter extends AbstractTableAdapter {

  @Override
    public List<ColumnDefinition> getSystemColumnsDef() {
    List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
    ColumnDefinition column;

    // ROWID_XREF is a UUID here, whereas the cross-reference adapter declares it as INT.
    column = new ColumnDefinition("ROWID_XREF", null, DataType.UUID, 0, 0, 0, false, false, null);
    list.add(column);

    list.add(CreateTableUtil.getRowIdObjectColumnDef());

    column = new ColumnDefinition("DEP_ROWID_SYSTEM", null, DataType.CHAR, 14, 0, 0, false, false, null);
    list.add(column);

    column = new ColumnDefinition("DEP_PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, false, false, null);
    list.add(column);

    column = new ColumnDefinition("INTERACTION_ID", "Interaction Id", DataType.INT, 0, 0, 0, true, false, null);
    list.add(column);

    list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));

    return list;
  }

  @Override
    public List<String> getPrimaryKeyColumnNames() {
    List<String> list = new ArrayList<String>();
    // Each combination of ROWID_OBJECT, dependent system and dependent source key can appear only
    // once. ROWID_XREF is not part of the key even though it is declared first.
    list.add("ROWID_OBJECT");
    list.add("DEP_ROWID_SYSTEM");
    list.add("DEP_PKEY_SRC_OBJECT");
    return list;
  }

  @Override
    public List<ForeignKeyDefinition> getForeignKeysDef() {
    List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();
    List<String> columns = new ArrayList<String>();
    List<String> parentColumns = new ArrayList<String>();

    // Child and parent column names differ here, unlike in the cross-reference adapter:
    // DEP_ROWID_SYSTEM refers to ROWID_SYSTEM in the parent table.
    columns.add("DEP_ROWID_SYSTEM");
    parentColumns.add("ROWID_SYSTEM");

    ForeignKeyDefinition fkDef = new ForeignKeyDefinition("C_REPOS_SYSTEM", true, true, false, false, false, true, null,
                                                          columns, parentColumns);
    list.add(fkDef);

    return list;
  }

  @Override
    public List<IndexDefinition> getIndexesDef() {
    List<IndexDefinition> list = new ArrayList<IndexDefinition>();
    List<String> columns = new ArrayList<String>();

    //To allow find children
    columns.add("ROWID_OBJECT");
    // ROWID_OBJECT also leads the primary key, and this index covers it on its own.
    IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
    list.add(indexDef);

    return list;
  }

}
