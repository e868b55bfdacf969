/*
 * Describes a table of three VARCHAR(50) columns, SOURCE_KEY, SOURCE_NAME and FILE_NAME, which
 * together form its primary key. It has no sequence override, no foreign keys and no indexes, and
 * declares no tracking columns.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalMatchAdapter extends AbstractTableAdapter {

  @Override
  public List<ColumnDefinition> getSystemColumnsDef() {
    List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();

    ColumnDefinition column = new ColumnDefinition("SOURCE_KEY", "Source key", DataType.VARCHAR, 50, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("SOURCE_NAME", "Source name", DataType.VARCHAR, 50, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("FILE_NAME", "Source file", DataType.VARCHAR, 50, 0, 0,false,false,null);
    list.add(column);

    return list;
  }

  @Override
  public List<String> getPrimaryKeyColumnNames() {
    List<String> list = new ArrayList<String>();

    // The key columns follow the same order as their declaration in getSystemColumnsDef.
    list.add("SOURCE_KEY");
    list.add("SOURCE_NAME");
    list.add("FILE_NAME");

    return list;
  }

  @Override
  public List<ForeignKeyDefinition> getForeignKeysDef() {
    // Both empty results are immutable Collections.emptyList() instances, so callers must not add
    // to them.
    return Collections.emptyList();
  }

  @Override
  public List<IndexDefinition> getIndexesDef() {
    return Collections.emptyList();
  }

}
