/*
 * Describes a table that repeats the external-match table's three VARCHAR(50) key columns and adds
 * ROWID_OBJECT_MATCHED, RULE_NO, ROWID_MATCH_RULE, AUTOMERGE_IND, CREATOR and CREATE_DATE. The
 * same three columns form the primary key, so each combination of their values appears at most
 * once. It has no foreign keys or indexes. Column defaults are fixed literals except
 * CREATE_DATE's, which depends on the adapter's databaseType.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalMatchOutputAdapter extends AbstractTableAdapter {

  @Override
  public List<ColumnDefinition> getSystemColumnsDef() {
    List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();

    ColumnDefinition column = new ColumnDefinition("SOURCE_KEY", "Source key", DataType.VARCHAR, 50, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("SOURCE_NAME", "Source name", DataType.VARCHAR, 50, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("FILE_NAME", "Source file", DataType.VARCHAR, 50, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("ROWID_OBJECT_MATCHED", "ROWID_OBJECT", DataType.CHAR, 14, 0, 0,false,false,null);
    list.add(column);

    column = new ColumnDefinition("RULE_NO", null, DataType.INT, 0, 0, 0,true,false,null);
    list.add(column);

    column = new ColumnDefinition("ROWID_MATCH_RULE", null, DataType.CHAR, 14, 0, 0,true,false,null);
    list.add(column);

    // AUTOMERGE_IND has the same flag values as the key columns, unlike RULE_NO and
    // ROWID_MATCH_RULE, and takes the literal default "0".
    column = new ColumnDefinition("AUTOMERGE_IND", null, DataType.INT, 0, 0, 0,false,false,"0");
    list.add(column);

    column = new ColumnDefinition("CREATOR", "Creator", DataType.VARCHAR, 50, 0, 0, true, false, "CMX"); 
    list.add(column);

    // This default is not a fixed literal. The SQL builder helper for this adapter's databaseType
    // supplies its today representation for TIMESTAMP, so the default text varies by database and
    // databaseType must be set before this method runs.
    column = new ColumnDefinition("CREATE_DATE", "Create Date", DataType.TIMESTAMP, 0, 0, 0, true, false,
        SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(DataType.TIMESTAMP));
    list.add(column);

    return list;
  }

  @Override
  public List<String> getPrimaryKeyColumnNames() {
    List<String> list = new ArrayList<String>();

    // This is the same three-column key as in ExternalMatchAdapter, in the same order.
    list.add("SOURCE_KEY");
    list.add("SOURCE_NAME");
    list.add("FILE_NAME");

    return list;
  }

  @Override
  public List<ForeignKeyDefinition> getForeignKeysDef() {
    return Collections.emptyList();
  }

  @Override
  public List<IndexDefinition> getIndexesDef() {
    return Collections.emptyList();
  }

}
