/*
 * Builds repository metadata records for table columns, indexes and foreign keys, and issues the
 * DDL that adds or alters physical columns. Definitions for the row-id column and for the tracking
 * and deletion-tracking column sets are built as plain ColumnDefinition lists. createMrmColumn
 * turns each definition into an MrmColumn, drawing a new row id from the ExecutionContext and
 * stamping it with the owning table's id and name. addColumnToTable then gives a column the next
 * sequence number in its table. The physical-column methods read the stored metadata back from an
 * MrmColumn, map its type name to a DataType and have the context execute the builder's DDL text.
 * The index and foreign-key builders create one key-constraint record plus one
 * key-constraint-column record per column, all sharing a single new row id.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and every member is static, so each caller passes the ExecutionContext that
 * supplies connection data, new row ids, the data access manager and DDL execution.
 */
public class CreateTableUtil 
{
    /**
     * Returns a fresh definition on each call, so a caller may change it, as createMrmColumn can
     * by setting a display name, without affecting later calls.
     */
    public static ColumnDefinition getRowIdObjectColumnDef()
    {
        ColumnDefinition column = new ColumnDefinition( 
                "ROWID_OBJECT", "ROWID_OBJECT", DataType.CHAR, 14, 0, 0, false, false, null);
        
        return column;
    }
    
    /**
     * createMrmColumn does not set the system indicator, so it is set here afterwards; a column
     * built by createMrmColumn alone is not flagged as a system column.
     */
    public static MrmColumn getRowIdObjectColumn( ExecutionContext context, MrmTable table ) throws DataAccessException
    {
        MrmColumn column = createMrmColumn( context, table, getRowIdObjectColumnDef() );
        column.getColumn().setSystemIndicator( BooleanUtil.I_TRUE );
        return column;
    }

    /**
     * Builds the four audit definitions in a fixed order: CREATOR, CREATE_DATE, UPDATED_BY,
     * LAST_UPDATE_DATE. The database type only affects CREATE_DATE, whose default text comes from
     * the SQL builder helper for that database, so the list must be rebuilt for each target
     * database type.
     */
    public static List<ColumnDefinition> getTrackingSystemColumnsDef( DatabaseType databaseType )
    {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        ColumnDefinition column = new ColumnDefinition( 
                "CREATOR", "Creator", DataType.VARCHAR, 50, 0, 0, true, false, "CMX"
        );
        list.add( column );

        //set the default create date as today.
        column = new ColumnDefinition( 
                "CREATE_DATE", "Create Date", DataType.TIMESTAMP, 0, 0, 0, true, false, 
                SqlBuilderFactory.getSqlStatementBuilderHelper( 
                        databaseType ).getTodayRepresentation( DataType.TIMESTAMP )
        );
        list.add( column );
        column = new ColumnDefinition( 
                "UPDATED_BY", "Updated By", DataType.VARCHAR, 50, 0, 0, true, false, null
        );
        list.add( column );

        column = new ColumnDefinition( 
                "LAST_UPDATE_DATE", "Last Update Date", DataType.TIMESTAMP, 0, 0, 0, true, false, null
        );
        list.add( column );

        return list;
    }
    
    /**
     * Returns a new definition identical to the LAST_UPDATE_DATE entry built in
     * getTrackingSystemColumnsDef; the two must be kept in step if either changes.
     */
    public static ColumnDefinition getLastUpdateDef()
    {
        return new ColumnDefinition( 
                "LAST_UPDATE_DATE", "Last Update Date", DataType.TIMESTAMP, 0, 0, 0, true, false, null);        
    }
    
    
    /**
     * Converts each tracking definition to an MrmColumn in list order, using the context's
     * database type for the CREATE_DATE default, and flags each one as a system column. Each
     * column consumes its own new row id from the context. A DataAccessException from
     * createMrmColumn ends the loop, and no partial list is returned.
     */
    public static List<MrmColumn> getTrackingSystemColumns( ExecutionContext context, MrmTable table )
    		throws DataAccessException
    {
        ArrayList<MrmColumn> columnList = new ArrayList<MrmColumn>();
        
        List<ColumnDefinition> columnDefList = getTrackingSystemColumnsDef( context.getConnectionData().getDatabaseType() );
        for (ColumnDefinition columnDef : columnDefList)
        {
            MrmColumn column = createMrmColumn( context, table, columnDef );
            column.getColumn().setSystemIndicator( BooleanUtil.I_TRUE );
            columnList.add( column );
        }
        
        return columnList;  
    }    
    
    /**
     * Builds DELETED_IND, DELETED_BY and DELETED_DATE in that order; unlike the tracking set, no
     * argument here depends on the database type, so the method takes no parameters.
     */
    public static List<ColumnDefinition> getDeletionTrackingSystemColumnsDef()
    {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();

        ColumnDefinition column = new ColumnDefinition( 
                "DELETED_IND", "Deleted Ind", DataType.INT, 0, 0, 0, true, false, null
        );
        list.add( column );

        column = new ColumnDefinition( 
                "DELETED_BY", "Deleted By", DataType.VARCHAR, 50, 0, 0, true, false, null
        );
        list.add( column );

        column = new ColumnDefinition( 
                "DELETED_DATE", "Deleted Date", DataType.TIMESTAMP, 0, 0, 0, true, false, null
        );
        list.add( column );

        return list;
    }
    
    /**
     * Follows the same flow as getTrackingSystemColumns for the deletion set: one new row id per
     * column, and each column is flagged as a system column. The declared return type is a raw
     * List, but every element is an MrmColumn.
     */
    public static List getDeletionTrackingSystemColumns( ExecutionContext context, MrmTable table )
    	throws DataAccessException
	{
	    ArrayList<MrmColumn> columnList = new ArrayList<MrmColumn>();
        
	    List<ColumnDefinition> columnDefList = getDeletionTrackingSystemColumnsDef();
	    for (ColumnDefinition columnDef : columnDefList)
	    {
	        MrmColumn column = createMrmColumn( context, table, columnDef );
	        column.getColumn().setSystemIndicator( BooleanUtil.I_TRUE );
	        columnList.add( column );
	    }
	    
	    return columnList;
	}
    
    /**
     * Builds an in-memory column record from a definition without touching the database; the
     * record is instantiated directly rather than through the data access manager. A missing
     * display name is derived from the column name and written back into colDef itself, so the
     * caller's definition object changes.
     */
    public static MrmColumn createMrmColumn( ExecutionContext context, MrmTable table, ColumnDefinition colDef )
    	throws DataAccessException
    {
        AbstractConnectionData connectionData = context.getConnectionData();
        if (colDef.getDisplayName() == null)
        {
            colDef.setDisplayName( ReposUtil.createDefaultDisplayName( colDef.getColumnName() ) );
        }
        
        ReposColumnDataObject columnObject = new ReposColumnDataAccessObject();
        columnObject.setColumnName( colDef.getColumnName() );
        columnObject.setDisplayName( colDef.getDisplayName() );
        columnObject.setDataLength( new Integer(colDef.getLength()) );
        columnObject.setDataScale( new Integer(colDef.getScale()) );
        columnObject.setDataPrecision( new Integer(colDef.getPrecision()) );
        columnObject.setIsNullable( BooleanUtil.asInteger(colDef.isNullable()) );
        // The multiple-values indicator is the inverse of uniqueness: a unique definition stores
        // false, and a non-unique one stores true.
        columnObject.setMultipleValuesIndicator( BooleanUtil.asInteger( !colDef.isUnique() ) );
        columnObject.setDataDefault( colDef.getDefaultValue() );
        
        // These six display and validation indicators always start at zero; nothing in the
        // definition can set them.
        columnObject.setDisplayLength( new Integer(0) );
        columnObject.setDeltaIndicator( new Integer(0) );
        columnObject.setValidationIndicator( new Integer(0) );
        columnObject.setUpdateNullAllowedIndicator( new Integer(0) );
        columnObject.setLookupAllowNullForeignKey( new Integer(0) );
        columnObject.setDisplayIndicator( new Integer(0) );
        
        // Stores the database-specific type name for the connection's database type, not the
        // DataType itself, which is why the physical-column methods map the name back with
        // DataType.mapFromDataTypeName. A definition with a null data type fails here with
        // NullPointerException.
        columnObject.setDataType( colDef.getDataType().getDataTypeNameForDatabase( connectionData.getDatabaseType() ) );
        
        // Each call consumes a new row id, which becomes the column's primary key; calling twice
        // with the same definition yields two distinct columns.
        String newRowid = context.getNewRowid();
        columnObject.setPrimaryKey( newRowid );
        columnObject.setOwningTableRowId( table.getId() );
        columnObject.setOwningTableName( table.getName() );
        
        MrmColumn column = new MrmColumn();
        column.setColumn( columnObject );
        return column;
    }
    
    /**
     * Produces the same record as the definition-based overload, but from separate arguments and
     * through the context's DataAccessManager. A null displayName is derived from columnName only
     * in the local variable, because there is no definition object to write it back to.
     */
    public static MrmColumn createMrmColumn(
            ExecutionContext context, MrmTable table,
    	    String columnName, String displayName, DataType dataType,
    	    int length, int scale, int precision, boolean nullable, boolean unique, String defaultValue
    ) throws DataAccessException
    {
    	if (displayName == null)
    	{
    	    displayName = ReposUtil.createDefaultDisplayName( columnName );
    	}
    	
        DataAccessManager manager = context.getDam();
        AbstractConnectionData abstractConnectionData = context.getConnectionData();
        
   	    // The cast assumes the manager returns a ReposColumnDataObject for the COLUMN type; any
   	    // other object fails here with ClassCastException.
   	    ReposColumnDataObject columnObject = (ReposColumnDataObject)manager.createDataObject( DataObjectType.COLUMN );
   	    columnObject.setPrimaryKey( context.getNewRowid() );
   	    columnObject.setOwningTableRowId( table.getId() );
   	    columnObject.setOwningTableName( table.getName() );
    	columnObject.setColumnName( columnName );
    	columnObject.setDisplayName( displayName );
        
        columnObject.setDataType( dataType.getDataTypeNameForDatabase( abstractConnectionData.getDatabaseType() ) );
    	columnObject.setDataLength( new Integer( length ) );
    	columnObject.setDataScale( new Integer( scale ) );
    	columnObject.setDataPrecision( new Integer( precision ) );
    	columnObject.setIsNullable( BooleanUtil.asInteger(nullable) );
    	columnObject.setMultipleValuesIndicator( BooleanUtil.asInteger( !unique ) );
    	columnObject.setDataDefault( defaultValue );
    	
        columnObject.setDisplayLength( new Integer(0) );
        columnObject.setDeltaIndicator( new Integer(0) );
        columnObject.setValidationIndicator( new Integer(0) );
        columnObject.setUpdateNullAllowedIndicator( new Integer(0) );
        columnObject.setLookupAllowNullForeignKey( new Integer(0) );
        columnObject.setDisplayIndicator( new Integer(0) );
    	
    	MrmColumn column = new MrmColumn();
        column.setColumn( columnObject );
        
        return column;
    }
    
    /**
     * Unlike the other builders, this one needs no context and draws no new row id: the caller
     * supplies both ids, and only the name, ids and system flag are set, leaving type, length and
     * display settings unset.
     */
    public static MrmColumn createSystemColumn( String columnName, String columnId, String tableId )
    {
        ReposColumnDataObject dataObject = new ReposColumnDataAccessObject();
        dataObject.setColumnName( columnName );
        dataObject.setPrimaryKey( columnId );
        dataObject.setOwningTableRowId( tableId );
        dataObject.setSystemIndicator( new Integer( 1 ) );
        
        MrmColumn column = new MrmColumn();
        column.setColumn( dataObject );
        
        return column;
    }
    
    /**
     * Places the column after the current highest sequence in the table, giving it max plus one. A
     * null sequence counts as 0 and an empty list gives 1; for existing sequences 1, null and 3
     * the new column gets 4. Gaps are not filled and duplicates are not checked, so adding the
     * same column twice appends it twice.
     */
    public static void addColumnToTable( MrmTable table, MrmColumn column )
    {
        int maxSequence = 0;
        List columns = table.getColumns();
        // Scans every existing column for the highest sequence, so the order of the list does not
        // affect the result.
        for (int i = 0; i < columns.size(); i++)
        {
            MrmColumn existingColumn = (MrmColumn)columns.get(i);
            int sequence = 0;
            if (existingColumn.getColumn().getSequence() != null)
            {
                sequence = existingColumn.getColumn().getSequence().intValue();
            }
            
            if (sequence > maxSequence)
            {
                maxSequence = sequence;
            }
        }
        column.getColumn().setSequence( new Integer(maxSequence+1) );
        columns.add( column );
    }
    
    /**
     * Reads the stored metadata back off the column and runs add-column DDL for tableName through
     * the context; the repository record is only read here, not changed.
     */
    public static void createPhysicalColumn( ExecutionContext context, 
                                             String tableName, MrmColumn column ) throws DataAccessException
    {
        String columnName = column.getColumn().getColumnName();
        String dataTypeString = column.getColumn().getDataType();
        int length = column.getColumn().getDataLength();
        int scale = column.getColumn().getDataScale();
        int precision = column.getColumn().getDataPrecision();
        boolean nullable = BooleanUtil.isTrue( column.getColumn().getIsNullable() );
        String defaultValue = column.getColumn().getDataDefault();

        AbstractConnectionData connectionData = context.getConnectionData();
        // Unlike modifyPhysicalColumn, this maps the stored type name using the database type
        // together with precision and scale.
        DataType dataType = 
            DataType.mapFromDataTypeName( connectionData.getDatabaseType(), dataTypeString, precision, scale);
        
        AlterTableColumnBuilder builder = new AlterTableColumnBuilder( tableName );
        // CreateTable.getColumnDdl takes nullable before precision and scale, an order that
        // differs from the local variables here; keep it when editing this call.
        ColumnDdl columnDdl = 
            CreateTable.getColumnDdl( columnName, dataType, length, nullable, precision, scale, defaultValue );
        builder.addColumnToAdd( columnDdl );
        // The builder renders the text for the connection's database type, so the same column
        // yields database-specific DDL.
        String ddlText = builder.getDdlText( connectionData.getDatabaseType() );
        
        context.executeDdl( ddlText );
    }
    
    /**
     * Runs modify-column DDL instead of add; setToModifyColumns is called before the column is
     * added to the builder. The type name is mapped from the stored string alone, without database
     * type, precision or scale.
     */
    public static void modifyPhysicalColumn( ExecutionContext context, 
                                             String tableName, MrmColumn column ) throws DataAccessException
    {
        String columnName = column.getColumn().getColumnName();
        String dataTypeString = column.getColumn().getDataType();
        int length = column.getColumn().getDataLength();
        int scale = column.getColumn().getDataScale();
        int precision = column.getColumn().getDataPrecision();
        boolean nullable = BooleanUtil.isTrue( column.getColumn().getIsNullable() );
        String defaultValue = column.getColumn().getDataDefault();
        
        DataType dataType = DataType.mapFromDataTypeName( dataTypeString );
        AlterTableColumnBuilder builder = new AlterTableColumnBuilder( tableName );
        builder.setToModifyColumns();
        ColumnDdl columnDdl = 
            CreateTable.getColumnDdl( columnName, dataType, length, nullable, precision, scale, defaultValue );
        builder.addColumnToModify( columnDdl );
        String ddlText = builder.getDdlText( context.getConnectionData().getDatabaseType() );
        context.executeDdl( ddlText );
    }

	/**
	 * Same as the three-argument modifyPhysicalColumn, except that the caller's isNullableChanged
	 * flag is set on the ColumnDdl before it reaches the builder.
	 */
	public static void modifyPhysicalColumn( ExecutionContext context, 
									 String tableName, MrmColumn column, boolean isNullableChanged ) throws DataAccessException
	{
		String columnName = column.getColumn().getColumnName();
		String dataTypeString = column.getColumn().getDataType();
		int length = column.getColumn().getDataLength();
		int scale = column.getColumn().getDataScale();
		int precision = column.getColumn().getDataPrecision();
		boolean nullable = BooleanUtil.isTrue( column.getColumn().getIsNullable() );
		String defaultValue = column.getColumn().getDataDefault();
					
		DataType dataType = DataType.mapFromDataTypeName( dataTypeString );
		AlterTableColumnBuilder builder = new AlterTableColumnBuilder( tableName );
		builder.setToModifyColumns();
        ColumnDdl columnDdl = 
			CreateTable.getColumnDdl( columnName, dataType, length, nullable, precision, scale, defaultValue );
                // pass on whether the nullability of the column changed
                columnDdl.setIsNullableChanged(isNullableChanged);
		builder.addColumnToModify( columnDdl );
		String ddlText = builder.getDdlText( context.getConnectionData().getDatabaseType() );
		context.executeDdl( ddlText );
	}

    
    /**
     * Builds and executes a default-value statement from the table name, the column's getName()
     * and its mapped data type.
     */
    public static void alterColumnDefaultValue( ExecutionContext context, 
            String tableName, MrmColumn column ) throws DataAccessException
	{
		String dataTypeString = column.getColumn().getDataType();
		DataType dataType = DataType.mapFromDataTypeName( dataTypeString );

		AlterTableColumnDefaultBuilder builder = 
	        new AlterTableColumnDefaultBuilder( tableName, column.getName(), dataType );
		String ddlText = builder.getDdlText( context.getConnectionData().getDatabaseType() );
		
		context.executeDdl( ddlText );
	}
    
    public static void alterTableParallelDegree(
            ExecutionContext context, DataAccessManager manager, MrmTable table ) throws DataAccessException
    {
    	//We do not currently use this functionality.
    }

    /**
     * Builds the repository records for an index over the given columns; no DDL is run. One new
     * row id is the constraint's primary key and is also set as the primary key of every
     * constraint-column record, which ties them together. The type code is UI when unique is true
     * and NI otherwise, and the enforced method is recorded as DB.
     */
    public static MrmIndex createIndex( ExecutionContext context, MrmTable table, boolean system, boolean unique, 
            String constraintName, List columns )
    throws DataAccessException, ReposException
    {
        String keyId = context.getNewRowid();
        DataAccessManager manager = context.getDam();
        MrmRepository repository = context.getRepository();
        
        ReposKeyConstraintDataObject constraintDataObject = 
            (ReposKeyConstraintDataObject)manager.createDataObject( DataObjectType.KEY_CONSTRAINT );
        constraintDataObject.setPrimaryKey( keyId );
        String type = null;
        if ( unique == true )
        {
            type = "UI";
        }
        else
        {
            type = "NI";
        }
        constraintDataObject.setConstraintType( type );
        constraintDataObject.setConstraintTableRowId( table.getId() );
        // The system flag comes from the argument, while the enforced indicator is always true for
        // indexes built here.
        constraintDataObject.setSystemIndicator( BooleanUtil.asInteger(system) );
        constraintDataObject.setEnforcedIndicator( BooleanUtil.I_TRUE );
        constraintDataObject.setEnforcedMethod( "DB" );
        // With no name given, the constraint name is the trimmed row id with dots replaced by
        // underscores; for example, an id of "AB.12 " becomes "AB_12".
        if (constraintName == null)
        {
            constraintName = constraintDataObject.getPrimaryKey().trim();
            constraintName = StringUtil.replace( constraintName, ".", "_" );
        }
        constraintDataObject.setKeyConstraintName( constraintName );
        
        MrmIndex index = new MrmIndex();
        index.setKeyConstraint( constraintDataObject );
        
        // List order defines the 1-based column sequence, and each element must be an MrmColumn or
        // the cast fails. An empty list gives an index with no column records.
        for (int i = 0; i < columns.size(); i++)
        {
            MrmColumn column = (MrmColumn)columns.get(i);

            ReposKeyConstraintColumnDataObject constraintColumnDataObject = 
                (ReposKeyConstraintColumnDataObject)manager.createDataObject( DataObjectType.KEY_CONSTRAINT_COLUMN );
            constraintColumnDataObject.setPrimaryKey( keyId );
            constraintColumnDataObject.setConstraintColumnRowId( column.getColumn().getPrimaryKey() );
            constraintColumnDataObject.setColumnSequence( new Integer(i+1) );
            
            index.getKeyConstraintColumns().add( constraintColumnDataObject );
        }
        
        // The description is generated only after the column records are attached, so the index
        // passed in already lists its columns.
        constraintDataObject.setDescription( ChangeUtil.getConstraintGeneratedDescription( repository, table, index ) );

        return index;
    }
    
    /**
     * Same as the other createIndex, but with a third type code: isIndexUnique takes precedence
     * and gives UI, otherwise isColumnUnique gives UK, and otherwise NI. When both flags are true
     * the result is still UI.
     */
    public static MrmIndex createIndex( ExecutionContext context, MrmTable table, boolean system, boolean isIndexUnique, boolean isColumnUnique, 
            String constraintName, List columns )
    throws DataAccessException, ReposException
    {
        String keyId = context.getNewRowid();
        DataAccessManager manager = context.getDam();
        MrmRepository repository = context.getRepository();
        
        ReposKeyConstraintDataObject constraintDataObject = 
            (ReposKeyConstraintDataObject)manager.createDataObject( DataObjectType.KEY_CONSTRAINT );
        constraintDataObject.setPrimaryKey( keyId );
        String type = null;
        if ( isIndexUnique == true )
        {
            type = "UI";
        }
        else if ( isColumnUnique == true )
        {
            type = "UK";
        }
        else 
        {
            type = "NI";
        }
        constraintDataObject.setConstraintType( type );
        constraintDataObject.setConstraintTableRowId( table.getId() );
        constraintDataObject.setSystemIndicator( BooleanUtil.asInteger(system) );
        constraintDataObject.setEnforcedIndicator( BooleanUtil.I_TRUE );
        constraintDataObject.setEnforcedMethod( "DB" );
        if (constraintName == null)
        {
            constraintName = constraintDataObject.getPrimaryKey().trim();
            constraintName = StringUtil.replace( constraintName, ".", "_" );
        }
        constraintDataObject.setKeyConstraintName( constraintName );
        
        MrmIndex index = new MrmIndex();
        index.setKeyConstraint( constraintDataObject );
        
        for (int i = 0; i < columns.size(); i++)
        {
            MrmColumn column = (MrmColumn)columns.get(i);

            ReposKeyConstraintColumnDataObject constraintColumnDataObject = 
                (ReposKeyConstraintColumnDataObject)manager.createDataObject( DataObjectType.KEY_CONSTRAINT_COLUMN );
            constraintColumnDataObject.setPrimaryKey( keyId );
            constraintColumnDataObject.setConstraintColumnRowId( column.getColumn().getPrimaryKey() );
            constraintColumnDataObject.setColumnSequence( new Integer(i+1) );
            
            index.getKeyConstraintColumns().add( constraintColumnDataObject );
        }
        
        constraintDataObject.setDescription( ChangeUtil.getConstraintGeneratedDescription( repository, table, index ) );

        return index;
    }

    /**
     * Builds the repository records for a foreign key from table to parentTable; the enforced
     * method is recorded as CODE and no DDL is run. columns and parentColumns are paired by
     * position, so parentColumns needs at least as many entries as columns or get(i) throws
     * IndexOutOfBoundsException; extra parent columns are ignored.
     */
    public static MrmForeignKey createForeignKey( ExecutionContext context, 
    		                                      MrmTable table, MrmTable parentTable, 
                                                  boolean system, boolean virtual, 
                                                  boolean cascadeDelete, boolean cascadeUpdate, boolean isIndexOnFk, 
                                                  String constraintName, List columns, List parentColumns,
                                                  boolean setLuRowid )
	throws DataAccessException, ReposException
	{
		String keyId = context.getNewRowid();
        DataAccessManager manager = context.getDam();
        
        ReposKeyConstraintDataObject constraintDataObject = 
            (ReposKeyConstraintDataObject)manager.createDataObject( DataObjectType.KEY_CONSTRAINT );
        constraintDataObject.setPrimaryKey( keyId );
        String type = "FK";
        constraintDataObject.setConstraintType( type );
        constraintDataObject.setConstraintTableRowId( table.getId() );
        constraintDataObject.setParentTableRowId( parentTable.getId() );
        constraintDataObject.setSystemIndicator( BooleanUtil.asInteger(system) );
        // A virtual key is stored as not enforced, and an enforced key as enforced.
        constraintDataObject.setEnforcedIndicator( BooleanUtil.asInteger(!virtual) );
        constraintDataObject.setEnforcedMethod( "CODE" );
        constraintDataObject.setIndexOnFkIndicator( BooleanUtil.asInteger(isIndexOnFk) );
        if (constraintName == null)
        {
            constraintName = constraintDataObject.getPrimaryKey().trim();
            constraintName = StringUtil.replace( constraintName, ".", "_" );
        }
        constraintDataObject.setKeyConstraintName( constraintName );
        
        // For a virtual key the cascade arguments are ignored and both indicators are stored as
        // false; only an enforced key keeps the caller's cascadeDelete and cascadeUpdate values.
        if (virtual)
        {
            constraintDataObject.setCascadeDeleteIndicator( BooleanUtil.I_FALSE );
            constraintDataObject.setCascadeUpdateIndicator( BooleanUtil.I_FALSE );
        }
        else
        {
            constraintDataObject.setCascadeDeleteIndicator( BooleanUtil.asInteger(cascadeDelete) );
            constraintDataObject.setCascadeUpdateIndicator( BooleanUtil.asInteger(cascadeUpdate) );
        }
        
        MrmForeignKey foreignKey = new MrmForeignKey();
        foreignKey.setKeyConstraint( constraintDataObject );
        
        for (int i = 0; i < columns.size(); i++)
        {
            MrmColumn column = (MrmColumn)columns.get(i);
            MrmColumn parentColumn = (MrmColumn)parentColumns.get(i);

            ReposKeyConstraintColumnDataObject constraintColumnDataObject = 
                (ReposKeyConstraintColumnDataObject)manager.createDataObject( DataObjectType.KEY_CONSTRAINT_COLUMN );
            constraintColumnDataObject.setPrimaryKey( keyId );
            // Unlike createIndex, the links use each column's getRowid() rather than the record's
            // primary key.
            constraintColumnDataObject.setConstraintColumnRowId( column.getRowid() );
            constraintColumnDataObject.setParentColumnRowId( parentColumn.getRowid() );
            constraintColumnDataObject.setColumnSequence( new Integer(i+1) );
            
            foreignKey.getKeyConstraintColumns().add( constraintColumnDataObject );
        }
        
        MrmRepository repository = context.getRepository();
        // The description is generated after all column pairs are attached, so it sees the full
        // key.
        constraintDataObject.setDescription( ChangeUtil.getConstraintGeneratedDescription( repository, table, foreignKey ) );

        // For a single-column fk, set the column's lookup rowid to the rowid of the referenced column.
        if (columns.size() == 1)
        {
            MrmColumn constraintColumn = (MrmColumn)columns.get(0);
            MrmColumn parentColumn = (MrmColumn)parentColumns.get(0);
            
            // The change is made in place on the caller's MrmColumn record, and only when
            // setLuRowid is true; with false, the key is still built but the column keeps its
            // current lookup row id.
            if (setLuRowid)
            {
                constraintColumn.getColumn().setLookupColumnRowId( parentColumn.getRowid() );
            }
        }
		
		return foreignKey;
	}
}
