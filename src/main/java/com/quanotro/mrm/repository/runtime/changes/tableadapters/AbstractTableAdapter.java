/*
 * Declares the shared base for table adapters, which turn a subclass's column, foreign key, index
 * and primary key definitions into schema objects for a table. Subclasses supply the definitions
 * through getSystemColumnsDef, getForeignKeysDef, getIndexesDef and getPrimaryKeyColumnNames. The
 * methods here resolve each named column or parent table and build the objects through
 * CreateTableUtil. The setters should be called before any definition is requested, because
 * subclasses read the database type and table type while building definitions. getForeignKeys,
 * getIndexes and setPrimaryKeys look columns up on the table by name, so the system columns must
 * already be on the table when they run. Any name that does not resolve throws a RuntimeException,
 * which aborts the whole list.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for all table adapters
 */
public abstract class AbstractTableAdapter
    implements TableAdapter {
    // which kind of dbs AbstractTableAdapter supports
    protected DatabaseType databaseType = DatabaseType.GENERIC; 
    
    // table type for sub tables adapter
    protected TableType tableType = null; 

    // whether the table belongs to a parent dependent object
    protected boolean isParentDependentObject = false;
    
    /**
     * sets table type
     */
    public void setTableType(TableType type) 
    {
        this.tableType = type;
    }
    
    /**
     * sets whether the table belongs to a parent dependent object.
     */
    public void setIsParentDependentObject(boolean isParentDependentObject) 
    {
        this.isParentDependentObject = isParentDependentObject;
    }
    
    /**
     * sets which kind of database the table will be created in.
     */
    public void setDatabaseType(DatabaseType type) 
    {
        this.databaseType = type;
    }
    
    /**
     * Builds one MrmColumn per system column definition, in the order the subclass lists them, and
     * marks each one as a system column. An empty definition list gives an empty result.
     */
    public List getSystemColumns(ExecutionContext context, MrmTable table, MrmTable parentTable)
        throws DataAccessException 
    {
        ArrayList<MrmColumn> columnList = new ArrayList<MrmColumn>();

        List<ColumnDefinition> columnDefList = getSystemColumnsDef();
        for (ColumnDefinition columnDef : columnDefList) {
            MrmColumn column = CreateTableUtil.createMrmColumn(context, table, columnDef);
            column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
            columnList.add(column);
        }
        
        return columnList;
    }

    /**
     * Each definition's columns are looked up on table and its parent columns on the named
     * repository table. The named columns must therefore already exist on both tables, or a
     * RuntimeException ends the call with no partial list returned.
     */
    public List<MrmForeignKey> getForeignKeys(ExecutionContext context, MrmTable table) 
        throws DataAccessException, ReposException
    {
        ArrayList<MrmForeignKey> fkList = new ArrayList<MrmForeignKey>();

        // Checked before the definitions are read, so in simulation mode no parent table lookup or
        // column check happens at all.
        if (ChangeUtil.isSimulationMode(context.getConnectionData())) {
            return fkList;
        }

        List<ForeignKeyDefinition> defList = getForeignKeysDef();

        for (ForeignKeyDefinition fkDef : defList) {
            // A missing parent table is a hard failure rather than a skipped key.
            MrmTable parentTable = context.getRepository().findTableByName(fkDef.getParentTableName());
    
            if (parentTable == null) {
                throw new RuntimeException("Couldn't find table: " + fkDef.getParentTableName());
            }
            
            List<MrmColumn> columns = new ArrayList<MrmColumn>();
            for (String columnName : fkDef.getColumnsNames()) {
                MrmColumn column = table.findColumnByName(columnName);
                
                if (column == null) {
                    throw new RuntimeException("Couldn't find column " + columnName + " for fk of table " + table.getName());
                }
                
                columns.add(column);
            }
            
            List<MrmColumn> parentColumns = new ArrayList<MrmColumn>();
            for (String columnName : fkDef.getParentColumnsNames()) {
                MrmColumn column = parentTable.findColumnByName(columnName);
    
                if (column == null) {
                    throw new RuntimeException("Couldn't find parent column " + columnName + " for fk of table " + parentTable.getName());
                }
                
                parentColumns.add(column);
            }
            
            // Child and parent columns are handed over in the order the definition names them,
            // e.g. LAST_ROWID_SYSTEM alongside ROWID_SYSTEM.
            MrmForeignKey mrmFK = CreateTableUtil.createForeignKey(context, 
                    table, 
                    parentTable, 
                    fkDef.isSystem(), 
                    fkDef.isVirtual(), 
                    fkDef.isCascadeDelete(), 
                    fkDef.isCascadeUpdate(), 
                    fkDef.isIndexOnFk(), 
                    fkDef.getConstraintName(), 
                    columns, 
                    parentColumns, 
                    fkDef.isLookupRowidToBeSet());
            
            fkList.add(mrmFK);
        }

        return fkList;
    }


    /**
     * Resolves each index definition's column names on table in their listed order, so a composite
     * index keeps its column order; an unknown name throws.
     */
    public List<MrmIndex> getIndexes(ExecutionContext context, MrmTable table)
        throws DataAccessException, ReposException 
    {
        ArrayList<MrmIndex> indexList = new ArrayList<MrmIndex>();

        List<IndexDefinition> defList = getIndexesDef();

        for (IndexDefinition indexDef : defList) {
            List<MrmColumn> columns = new ArrayList<MrmColumn>();
            for (String columnName : indexDef.getColumnsNames()) {
                MrmColumn column = table.findColumnByName(columnName);
                
                if (column == null) {
                    throw new RuntimeException("Couldn't find column " + columnName + " for index of table " + table.getName());
                }
                
                columns.add(column);
            }
            
            MrmIndex index = CreateTableUtil.createIndex(context, 
                    table, 
                    indexDef.isSystem(), 
                    indexDef.isUnique(), 
                    indexDef.getConstraintName(), 
                    columns);
            
            indexList.add(index);
        }

        return indexList;
    }

    
    /**
     * Flags each column named by getPrimaryKeyColumnNames as a primary key column on the table's
     * own column objects. An empty name list changes nothing, and a name listed twice is simply
     * flagged again.
     */
    public void setPrimaryKeys(MrmTable table) 
    {
        for (String columnName : getPrimaryKeyColumnNames()) {
            MrmColumn column = table.findColumnByName(columnName);

            if (column == null) {
                throw new RuntimeException("Couldn't find column " + columnName + " for primary key of table " + table.getName());
            }

            column.getColumn().setPrimaryKeyIndicator(BooleanUtil.I_TRUE);
        }
    }


    /**
     * Gives table name plus extension only when hasSequence is true; with the defaults here it
     * always gives null.
     */
    public String getSequenceName(String tableName) 
    {
        if (hasSequence()) {
            return tableName + getSequenceNameExtension();
        }
        
        return null;
    }

    public boolean hasSequence()
    {
        return false;
    }
    
    public String getSequenceNameExtension()
    {
        return null;
    }
}
