/*
 * Describes system columns, primary keys, indexes and sequence naming for the tables that hang off
 * a base object, choosing each definition by the configured table type. Each method compares
 * tableType against a fixed set of kinds with chained equals checks. A kind with no branch gets
 * empty lists and no sequence. setTableType must run before any definition is requested, since a
 * null table type throws a NullPointerException at the first comparison. Foreign keys are never
 * defined for any kind. Only the staging kind gets a sequence, and its name is derived from the
 * table name rather than from an extension.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for adapting base object sub table (can't be used to base object table)
 */
public class BaseObjectSubTableAdapter
    extends AbstractTableAdapter 
{
    /**
     * Holds no state of its own; the table type and database type come from the inherited setters.
     */
    public BaseObjectSubTableAdapter() 
    {
    }
    
    /**
     * Builds the column list for the one branch matching tableType. Within a branch the columns
     * are listed in the order they are added. A table type not tested here gives an empty list, so
     * getSystemColumns then produces no columns for it.
     */
    public List<ColumnDefinition> getSystemColumnsDef() 
    {
        this.databaseType.isSameDatabase(DatabaseType.DB2);

        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        
        // The matched table pairs a record with the record it matched, the match rule, the user
        // and merge flags. It ends with the shared tracking columns, and its column names feed the
        // three indexes in getIndexesDef.
        if (this.tableType.equals(TableType.MATCHED))
        {
            list.add(CreateTableUtil.getRowIdObjectColumnDef());

            ColumnDefinition column = new ColumnDefinition("ROWID_OBJECT_MATCHED", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    false, 
                    false,
                    null);
            list.add(column);
            
            column = new ColumnDefinition("ORIG_ROWID_OBJECT_MATCHED", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true, 
                    false,
                    null);
            list.add(column);
    
            column = new ColumnDefinition("MATCH_REVERSE_IND", 
                    null, 
                    DataType.INT, 
                    0, 
                    0, 0, 
                    true,
                    false,
                    "0");

            list.add(column);
    
            column = new ColumnDefinition("ROWID_USER", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true,
                    false,
                    null);

            list.add(column);
            
            column = new ColumnDefinition("ROWID_MATCH_RULE", 
                    null,
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true,
                    false,
                    null);

            list.add(column);
            
            column = new ColumnDefinition("AUTOMERGE_IND", 
                    null, 
                    DataType.INT, 
                    0, 
                    0, 0, 
                    false, 
                    false, 
                    "0");

            list.add(column);
            
            // Unlike the 14-character CHAR identifiers around it, the task reference is a VARCHAR
            // of up to 255 characters.
            column = new ColumnDefinition("ROWID_TASK", 
                    null, 
                    DataType.VARCHAR, 
                    255, 
                    0, 0, 
                    true,
                    false,
                    null);

            list.add(column);
            
            // The tracking column definitions depend on databaseType, so if setDatabaseType has
            // not been called they are built for GENERIC.
            list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        }
        else if (this.tableType.equals(TableType.MATCHING))
        {
            ColumnDefinition column = new ColumnDefinition("SSA_KEY",
                    "SSA Key",
                    DataType.CHAR, 
                    8, 
                    0, 0, 
                    false,
                    false,
                    null);

            list.add(column);
    
            list.add(CreateTableUtil.getRowIdObjectColumnDef());
            
            column = new ColumnDefinition("DATA_ROW",
                    "Data Row", 
                    DataType.INT, 
                    0, 
                    0, 0, 
                    false,
                    false,
                    null);
            
            list.add(column);
    
            column = new ColumnDefinition("DATA_COUNT",
                    "Data Count",
                    DataType.INT, 
                    0, 
                    0, 0, 
                    false,
                    false,
                    null);
    
            list.add(column);
    
            column = new ColumnDefinition("SSA_DATA", 
                    "SSA Data",
                    DataType.VARCHAR, 
                    500, 
                    0, 0, 
                    true,
                    false,
                    null);
    
            list.add(column);
            
            column = new ColumnDefinition("INVALID_IND",
                    "Invalid Indicator",
                    DataType.INT, 
                    0, 
                    0, 0, 
                    false, 
                    false, 
                    "0");
    
            list.add(column);
            
            column = new ColumnDefinition("PREFERRED_KEY_IND",
                    "Preferred Key Indicator",    
                    DataType.INT, 
                    0, 
                    0, 0, 
                    false,
                    false,
                    "0");
    
            list.add(column); 
        }
        else if (this.tableType.equals(TableType.LINK))
        {
            list.add(CreateTableUtil.getRowIdObjectColumnDef());
            
            ColumnDefinition column = new ColumnDefinition("ORIG_ROWID_OBJECT_MATCHED", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true,
                    false,
                    null);
    
            list.add(column);
    
            column = new ColumnDefinition("MATCH_REVERSE_IND",
                    null, 
                    DataType.INT, 
                    0, 
                    0, 0, 
                    true,
                    false, 
                    "0");
    
            list.add(column);
    
            column = new ColumnDefinition("GROUP_ID", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    false, 
                    false, 
                    null);
    
            list.add(column);
    
            column = new ColumnDefinition("ROWID_MATCH_RULE",
                    null, 
                    DataType.CHAR, 
                    14,
                    0, 0, 
                    false,
                    false, 
                    null);
    
            list.add(column);
    
            column = new ColumnDefinition("UNLINK_IND", 
                    null,
                    DataType.INT, 
                    14, 
                    0, 0, 
                    false,
                    false,  
                    "0");
    
            list.add(column);
    
            column = new ColumnDefinition("AUTOLINK_IND", 
                    null, 
                    DataType.INT, 
                    14, 
                    0, 0, 
                    false,
                    false, 
                    "0");
    
            list.add(column);
            
            column = new ColumnDefinition("REPOINTED_IND", 
                    null, 
                    DataType.INT, 
                    0, 
                    0, 0, 
                    true, 
                    false,
                    null);
    
            list.add(column);
            
            list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        }
        else if (this.tableType.equals(TableType.LMT_STAGE))
        {
            ColumnDefinition column = new ColumnDefinition("PKEY_SRC",
                    null,
                    DataType.VARCHAR, 
                    255, 
                    0, 0, 
                    true,
                    false, 
                    null);
    
            list.add(column);
    
            column = new ColumnDefinition("SYSTEM_ID",
                    null,
                    DataType.CHAR, 
                    14, 
                    0, 0,
                    true,
                    false, 
                    null);
    
            list.add(column);
            
            column = new ColumnDefinition("PKEY_SRC_MATCHED", 
                    null, 
                    DataType.VARCHAR, 
                    255, 
                    0, 0, 
                    true, 
                    false, 
                    null);
    
            list.add(column);
    
            column = new ColumnDefinition("SYSTEM_ID_MATCHED", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true, 
                    false, 
                    null);
    
            list.add(column);
            
            column = new ColumnDefinition("GROUP_REASON", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true, 
                    false, 
                    null);
    
            list.add(column);
            
            // The default is the current-timestamp expression from the SQL builder helper for
            // databaseType, so the default text differs between database types.
            column = new ColumnDefinition("LAST_UPDATE_DATE",
                    "Last Update Date", 
                    DataType.TIMESTAMP, 
                    0, 
                    0, 0, 
                    true,
                    false,
                    SqlBuilderFactory.getSqlStatementBuilderHelper(this.databaseType).getTodayRepresentation(DataType.TIMESTAMP));
    
            list.add(column);
        }
        else if (this.tableType.equals(TableType.LMT_HISTORY_GROUP_MERGE))
        {
            list.add(CreateTableUtil.getRowIdObjectColumnDef());

            ColumnDefinition column = new ColumnDefinition("GROUP_ID_TO", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true, 
                    false, 
                    null);
            list.add(column);

            column = new ColumnDefinition("GROUP_ID_FROM", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true, 
                    false, 
                    null);
            list.add(column);

            column = new ColumnDefinition("ORIG_ROWID_OBJECT_MATCHED", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true,
                    false, 
                    null);

            list.add(column);

            column = new ColumnDefinition("MATCH_REVERSE_IND",
                    null, 
                    DataType.INT, 
                    0, 
                    0, 0, 
                    true,
                    false, 
                    "0");

            list.add(column);

            column = new ColumnDefinition("ROWID_MATCH_RULE",
                    null,
                    DataType.CHAR, 
                    14,
                    0, 0, 
                    false,
                    false, 
                    null);

            list.add(column);

            // Uses the same database-specific current-timestamp default as LAST_UPDATE_DATE in the
            // staging branch.
            column = new ColumnDefinition("CREATE_DATE",
                    "Create Date", 
                    DataType.TIMESTAMP, 
                    0, 
                    0, 0, 
                    true,
                    false, 
                    SqlBuilderFactory.getSqlStatementBuilderHelper(this.databaseType).getTodayRepresentation(DataType.TIMESTAMP));
            list.add(column);

            column = new ColumnDefinition("CREATOR", 
                    "Creator", 
                    DataType.VARCHAR, 
                    50, 
                    0, 0, 
                    true, 
                    false, 
                    "CMX");
            list.add(column);
        }
        else if (this.tableType.equals(TableType.VALIDATION_CONTROL))
        {
            list.add(CreateTableUtil.getRowIdObjectColumnDef());

            list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        }
        else if (this.tableType.equals(TableType.VALIDATION_XREF))
        {
            ColumnDefinition column = new ColumnDefinition("ROWID_XREF", 
                    null, 
                    DataType.UUID, 
                    0, 
                    0, 0, 
                    false, 
                    false, 
                    null);

            list.add(column);
    
            list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        }
        else if (this.tableType.equals(TableType.CONTROL))
        {
            list.add(CreateTableUtil.getRowIdObjectColumnDef());

            list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        }
        else if (this.tableType.equals(TableType.MATCH_FLAG_AUDIT))
        {
            list.add(CreateTableUtil.getRowIdObjectColumnDef());
            
            ColumnDefinition column = new ColumnDefinition("ROWID_OBJECT_MATCHED", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    false, 
                    false,
                    null);
            
            list.add(column);
            
            column = new ColumnDefinition("ORIG_ROWID_OBJECT_MATCHED", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    true, 
                    false,
                    null);
            
            list.add(column);
            
            column = new ColumnDefinition("AUTOMERGE_IND", 
                    null, 
                    DataType.INT, 
                    0, 
                    0, 
                    0,  
                    false,
                    false,
                    null);
            
            list.add(column);
            
            column = new ColumnDefinition("ROWID_MATCH_RULE", 
                    null, 
                    DataType.CHAR, 
                    14, 
                    0, 0, 
                    false,
                    false,
                    null);
            
            list.add(column);
            
            column = new ColumnDefinition("MATCH_REVERSE_IND", 
                    null, 
                    DataType.INT, 
                    0, 
                    0, 
                    0, 
                    false,
                    false,
                    "0");
                    
            list.add(column);
            
            list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        }

        return list;
    }

    /**
     * Only MATCHING, VALIDATION_CONTROL, VALIDATION_XREF and CONTROL name key columns. MATCHED,
     * LINK, the two LMT kinds, MATCH_FLAG_AUDIT and unlisted kinds return an empty list, so
     * setPrimaryKeys flags nothing for them.
     */
    public List<String> getPrimaryKeyColumnNames()
    {
        List<String> list = new ArrayList<String>();

        if (this.tableType.equals(TableType.MATCHED))
        {
            // matched table has no primary key
        }
        else if (this.tableType.equals(TableType.MATCHING))
        {
            // A three-column composite key, listed in the same order as the columns are added for
            // this kind.
            list.add("SSA_KEY");
            list.add("ROWID_OBJECT");
            list.add("DATA_ROW");
        }
        else if (this.tableType.equals(TableType.VALIDATION_CONTROL))
        {
            list.add("ROWID_OBJECT");
        }
        else if (this.tableType.equals(TableType.VALIDATION_XREF))
        {
            list.add("ROWID_XREF");
        }
        else if (this.tableType.equals(TableType.CONTROL))
        {
            list.add("ROWID_OBJECT");
        }
        
        return list;
    }

    
    /**
     * Always empty, so getForeignKeys returns no keys for every sub-table kind and never looks up
     * a parent table.
     */
    public List<ForeignKeyDefinition> getForeignKeysDef() 
    {
        List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();
        
        return list;
    }

    /**
     * Each index names only columns that getSystemColumnsDef adds for the same kind, so getIndexes
     * resolves them once those columns are on the table. Kinds without a branch get no indexes.
     */
    public List<IndexDefinition> getIndexesDef()
    {
        List<IndexDefinition> list = new ArrayList<IndexDefinition>();
        
        if (this.tableType.equals(TableType.MATCHED))
        {
            List<String> columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT_MATCHED");
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);

            columns = new ArrayList<String>();
            columns.add("AUTOMERGE_IND");
            indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
            
            // A composite index led by ROWID_OBJECT; the MATCH_FLAG_AUDIT branch defines the same
            // pair in the same order.
            columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT");
            columns.add("ROWID_OBJECT_MATCHED");
            indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        }
        else if (this.tableType.equals(TableType.LINK))
        {
            List<String> columns = new ArrayList<String>();
            columns.add("GROUP_ID");
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
            
            columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        }
        else if (this.tableType.equals(TableType.MATCHING))
        {
            List<String> columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT");  
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        }
        else if (this.tableType.equals(TableType.MATCH_FLAG_AUDIT))
        {
            List<String> columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT");
            columns.add("ROWID_OBJECT_MATCHED");
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        }
        
        return list;
    }
    
    /**
     * Ignores getSequenceNameExtension and replaces the last character of the table name with Q,
     * so C_ABC_STRP becomes C_ABC_STRQ. This happens only for LMT_STAGE. An empty table name makes
     * substring throw StringIndexOutOfBoundsException, and any other kind gets null.
     */
    public String getSequenceName(String tableName) 
    {
        if (hasSequence() && tableType.equals(TableType.LMT_STAGE)) {
            return tableName.substring(0, tableName.length() - 1) + "Q";
        }
        
        return null;
    }

    /**
     * True only for LMT_STAGE; it dereferences tableType, so it also throws when setTableType has
     * not been called.
     */
    public boolean hasSequence() 
    {
        if (this.tableType.equals(TableType.LMT_STAGE))
        {
            return true;
        } else {
            return false;
        }
    }
}
