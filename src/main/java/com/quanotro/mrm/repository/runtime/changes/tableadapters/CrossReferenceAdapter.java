/*
 * Describes one table's shape: its system columns in a fixed order, a primary key on ROWID_XREF
 * alone, a sequence whose name comes from the base table name, one foreign key to C_REPOS_SYSTEM
 * and two indexes. Each list-returning method builds a new ArrayList on every call, so a caller
 * can change the result without affecting later calls. The key, foreign-key and index methods name
 * columns by string, so those names must match the columns declared in getSystemColumnsDef.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.List;

public class CrossReferenceAdapter extends AbstractTableAdapter {

  @Override
  public List<ColumnDefinition> getSystemColumnsDef() {
    List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
    // Columns are appended one by one, so the list order is the order callers receive. The row ID
    // column from CreateTableUtil sits third, between PKEY_SRC_OBJECT and ROWID_SYSTEM.
    ColumnDefinition column = new ColumnDefinition("ROWID_XREF", null, DataType.INT, 0, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0,true,false,null);
    list.add(column);

    list.add(CreateTableUtil.getRowIdObjectColumnDef());
    
    column = new ColumnDefinition("ROWID_SYSTEM", null, DataType.CHAR, 14, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("SRC_LUD", null, DataType.DATE, 0,0,0,true, false, null);
    list.add(column);

    column = new ColumnDefinition("PUT_UPDATE_MERGE_IND", null, DataType.INT, 0, 0, 0,true,false,null);
    list.add(column);
    
    column = new ColumnDefinition("INTERACTION_ID", "Interaction Id", DataType.INT, 0,0,0, true, false, null);
    list.add(column);
    
    // HUB_STATE_IND is the only column declared directly here with a default, the literal "1".
    column = new ColumnDefinition("HUB_STATE_IND", null, DataType.INT, 0,0,0, false, false, "1");
    list.add(column);
    
    column = new ColumnDefinition("PROMOTE_IND", null, DataType.INT, 0,0,0, true, false, null);
    list.add(column);
    
    column = new ColumnDefinition("NULL_INDICATOR_BITMAP", null, DataType.VARCHAR, 1000,0,0,true, false, null);
    list.add(column);
    
    // The tracking columns depend on the adapter's databaseType, so this part of the list can
    // differ between databases. The deletion-tracking columns always come last.
    list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
    list.addAll(CreateTableUtil.getDeletionTrackingSystemColumnsDef());

    return list;
  }

  @Override
  public List<String> getPrimaryKeyColumnNames() {
    List<String> list = new ArrayList<String>();
    list.add("ROWID_XREF");
    return list;
  }

  @Override
  public boolean hasSequence() {
    return true;
  }

  @Override
  public String getSequenceNameExtension() {
    return "Q";
  }
  
  @Override
  public String getSequenceName(String baseTableName) {
    // Replaces the last character of the base name with "Q", so "ABCX" gives "ABCQ". The name must
    // not be empty, because substring(0, -1) throws StringIndexOutOfBoundsException.
    return baseTableName.substring(0, baseTableName.length() - 1) + "Q";    
  }

  @Override
  public List<ForeignKeyDefinition> getForeignKeysDef() {
    List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();
    List<String> columns = new ArrayList<String>();
    List<String> parentColumns = new ArrayList<String>();

    columns.add("ROWID_SYSTEM");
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

    // The first index covers source key, system and HUB_STATE_IND in that order. The second, on
    // ROWID_OBJECT and ROWID_SYSTEM, differs from it in its second flag.
    columns.add("PKEY_SRC_OBJECT");
    columns.add("ROWID_SYSTEM");
    columns.add("HUB_STATE_IND");
    IndexDefinition indexDef = new IndexDefinition(true, true, null, columns);
    list.add(indexDef);

    columns = new ArrayList<String>();
    columns.add("ROWID_OBJECT");
    columns.add("ROWID_SYSTEM");
    indexDef = new IndexDefinition(true, false, null, columns);
    list.add(indexDef);

    return list;
  }

}
