/*
 * Supplies the system columns and indexes for the raw, reject, online previous landing and
 * previous landing staging subtables. It picks each set by the inherited tableType and, for raw
 * and online previous landing, also by the inherited isParentDependentObject flag. tableType has
 * to be set through setTableType before these methods are called, which both TableAdapterUtil
 * factories do when they build this adapter. Primary keys and foreign keys are always empty for
 * these tables.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table adapter for the subtables of the Staging tables.  This can be used for everything except the base staging table:
 * raw, reject, previous landing, and online previous landing.
 */
public class StagingTableSubTableAdapter extends AbstractTableAdapter {
    
    @Override
    public List<ColumnDefinition> getSystemColumnsDef() {
        // Builds a fresh list on each call, with a fixed column order per table type; a type
        // outside the four branches gets an empty list. For example, a raw table whose parent is a
        // dependent object gets four columns: ROWID_JOB, ONLINE_IND, PKEY_SRC_OBJECT and
        // DEP_PKEY_SRC_OBJECT. Without the flag it gets the first three.
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        
        if (tableType.equals(TableType.RAW)) {
            ColumnDefinition column = new ColumnDefinition("ROWID_JOB",
                    null, DataType.CHAR, 14, 0, 0, true, false, null);
            columns.add(column);            
            
            // ONLINE_IND is the only column here with a default value, the string "0", and raw and
            // previous landing tables define it identically.
            column = new ColumnDefinition("ONLINE_IND", null, DataType.INT, 0, 0, 0, false, false, "0");
            columns.add(column);
            
            column = new ColumnDefinition("PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, true, false, null);
            columns.add(column);
            
            // DEP_PKEY_SRC_OBJECT is added only when the parent is a dependent object.
            // getIndexesDef adds the same column to the online previous landing index under the
            // same flag, so the two conditions must stay in step.
            if (isParentDependentObject) {
                column = new ColumnDefinition("DEP_PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, true, false, null);
                columns.add(column);
            }
        } else if (tableType.equals(TableType.REJECT)) {
            // Same name, type and width as the raw ROWID_JOB column, but the first boolean
            // argument is false here rather than true.
            ColumnDefinition column = new ColumnDefinition("ROWID_JOB",
                    null, DataType.CHAR, 14, 0, 0, false, false, null);
            columns.add(column);            
            
            column = new ColumnDefinition("ERROR_DESCRIPTION",
                    null, DataType.VARCHAR, 1000, 0, 0, true, false, null);
            columns.add(column);            
            
            column = new ColumnDefinition("SRC_ROWID", null, DataType.VARCHAR, 30, 0, 0, true, false, null);
            columns.add(column);
        } else if (tableType.equals(TableType.ONLINE_PREVIOUS_LANDING)) {
            ColumnDefinition column = new ColumnDefinition("SRC_ROWID", null, DataType.VARCHAR, 30, 0, 0, true, false, null);
            columns.add(column);
            
            column = new ColumnDefinition("PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, true, false, null);
            columns.add(column);
            
            if (isParentDependentObject) {
                column = new ColumnDefinition("DEP_PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, true, false, null);
                columns.add(column);
            }
        } else if (tableType.equals(TableType.PREVIOUS_LANDING)) {
            // Previous landing tables share ONLINE_IND with raw tables and SRC_ROWID with reject
            // and online previous landing tables, but get no job or source key columns.
            ColumnDefinition column = new ColumnDefinition("ONLINE_IND", null, DataType.INT, 0, 0, 0, false, false, "0");
            columns.add(column);
            
            column = new ColumnDefinition("SRC_ROWID", null, DataType.VARCHAR, 30, 0, 0, true, false, null);
            columns.add(column);
        }
        
        return columns;
    }
    
    /**
     * Always returns the shared immutable empty list from Collections, so callers must not add to
     * it.
     */
    @Override
    public List<String> getPrimaryKeyColumnNames() {
        //there is no primary key for this table type
        return Collections.emptyList();
    }
    
    @Override
    public List<IndexDefinition> getIndexesDef() {
        // Holds at most one index definition. Raw and reject tables each get an identical
        // single-column index on ROWID_JOB, while previous landing and any other type get none.
        List<IndexDefinition> list = new ArrayList<IndexDefinition>();

        if(tableType.equals(TableType.RAW)) {
            List<String> columns = new ArrayList<String>();
            columns.add("ROWID_JOB");
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        } else if(tableType.equals(TableType.REJECT)) { 
            List<String> columns = new ArrayList<String>();
            columns.add("ROWID_JOB");
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        } else if(tableType.equals(TableType.ONLINE_PREVIOUS_LANDING)) {
            List<String> columns = new ArrayList<String>();
            columns.add("PKEY_SRC_OBJECT");
            // With a dependent parent the index covers PKEY_SRC_OBJECT then DEP_PKEY_SRC_OBJECT,
            // matching the columns getSystemColumnsDef defines for this type.
            if (isParentDependentObject) {
                columns.add("DEP_PKEY_SRC_OBJECT");
            }
            
            // Differs from the ROWID_JOB indexes only in its second boolean argument, which is
            // true here.
            IndexDefinition indexDef = new IndexDefinition(true, true, null, columns);
            list.add(indexDef);
        } else if(tableType.equals(23)) {
            //table doesn't have indexes.
        }
        
        return list;
    }
    
    /**
     * Always the immutable empty list; none of the four subtable types declares foreign keys.
     */
    @Override
    public List<ForeignKeyDefinition> getForeignKeysDef() {
        //staging table has no foreign keys
        return Collections.emptyList();
    }
}
