/*
 * Describes the system columns, primary key, sequence, foreign keys and index for a base object
 * table, for the shared adapter logic to build into schema objects. Its definitions depend on each
 * other by name. The foreign keys and the index refer only to columns this class adds in
 * getSystemColumnsDef, so they resolve once those columns are on the table. The table type is
 * never read here, but the database type shapes the tracking columns.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for adapting base object table (can't be used to sub tables)
 */
public class BaseObjectAdapter
    extends AbstractTableAdapter 
{
    public BaseObjectAdapter() 
    {
    }
    
    /**
     * The order is ROWID_OBJECT, the database-specific tracking columns, CONSOLIDATION_IND, the
     * deletion tracking columns, and then five more system columns. Literal default texts such as
     * "4" and "1" are passed as the final constructor argument.
     */
    public List<ColumnDefinition> getSystemColumnsDef() 
    {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        list.add(CreateTableUtil.getRowIdObjectColumnDef());
        
        list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));

        ColumnDefinition column = new ColumnDefinition("CONSOLIDATION_IND",
                "Consolidation Ind",
                DataType.INT, 
                0, 
                0, 0, 
                false, 
                false, 
                "4");
        list.add(column);

        list.addAll(CreateTableUtil.getDeletionTrackingSystemColumnsDef());

        column = new ColumnDefinition("LAST_ROWID_SYSTEM", 
                "Last Rowid System", 
                DataType.CHAR, 
                14, 
                0, 0, 
                false,
                false,
                null);
        list.add(column);

        column = new ColumnDefinition("DIRTY_IND", 
                "Dirty Indicator",
                DataType.INT, 
                0,
                0, 0, 
                false,
                false,
                "1");
        list.add(column);

        column = new ColumnDefinition("INTERACTION_ID", 
                "Interaction Id",
                DataType.INT, 
                0, 
                0, 0, 
                true,
                false,
                null);
        list.add(column);

        column = new ColumnDefinition("HUB_STATE_IND",
                "Hub State Ind", 
                DataType.INT, 
                0, 
                0, 0, 
                false, 
                false,
                "1");
        list.add(column);

        column = new ColumnDefinition("CM_DIRTY_IND", 
                "Content metadata dirty Ind", 
                DataType.INT, 
                0, 
                0, 0, 
                true, 
                false,
                null);
        list.add(column);

        return list;
    }


    /**
     * Must match the column name produced by getRowIdObjectColumnDef, or setPrimaryKeys throws for
     * this table.
     */
    public List<String> getPrimaryKeyColumnNames()
    {
        List<String> list = new ArrayList<String>();
        list.add("ROWID_OBJECT");
        return list;
    }
    
    public boolean hasSequence()
    {
        return true;
    }
    
    /**
     * Combined by getSequenceName, so a table named C_PARTY gets the sequence C_PARTY_PKQ.
     */
    public String getSequenceNameExtension()
    {
        return "_PKQ";
    }
    
    /**
     * Both keys point to repository tables by name and use columns added in getSystemColumnsDef.
     * getForeignKeys skips them in simulation mode and throws if either parent table is absent.
     */
    public List<ForeignKeyDefinition> getForeignKeysDef()
    {
        List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();

        List<String> columns = new ArrayList<String>();
        List<String> parentColumns = new ArrayList<String>();
        
        columns.add("CONSOLIDATION_IND");
        parentColumns.add("CONSOLIDATION_IND");
        
        ForeignKeyDefinition fkDef = new ForeignKeyDefinition("C_REPOS_CONSOLIDATION_TYPE", 
                true, 
                true, 
                false, 
                false, 
                false,
                false,
                null,
                columns, 
                parentColumns);
        list.add(fkDef);

        columns = new ArrayList<String>();
        parentColumns = new ArrayList<String>();

        // The child and parent column names differ here, so the parent side must name ROWID_SYSTEM
        // explicitly.
        columns.add("LAST_ROWID_SYSTEM");
        parentColumns.add("ROWID_SYSTEM");
        
        fkDef = new ForeignKeyDefinition("C_REPOS_SYSTEM", 
                true, 
                true,
                false, 
                false, 
                false,
                false, 
                null, 
                columns, 
                parentColumns);
        
        list.add(fkDef);
        
        return list;
    }


    /**
     * One composite index with CONSOLIDATION_IND first and ROWID_OBJECT second; both columns come
     * from the system column list above.
     */
    public List<IndexDefinition> getIndexesDef()
    {
        List<IndexDefinition> list = new ArrayList<IndexDefinition>();

        List<String> columns = new ArrayList<String>();
        columns.add("CONSOLIDATION_IND");
        columns.add("ROWID_OBJECT");
        IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
        list.add(indexDef);
        
        return list;
    }
}
