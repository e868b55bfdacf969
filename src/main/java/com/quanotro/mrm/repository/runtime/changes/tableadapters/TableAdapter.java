package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Utility object for adding generic table features to a table, for example system columns, primary keys, etc.
 */
public interface TableAdapter {
	/**
	 * Sets the table type for this adapter.
	 * 
	 * @param type
	 *            the table type
	 */
	void setTableType(TableType type);

	/**
	 * Sets if parent it a dependent object. This is used to determine if a key predicate column should be defined on
	 * the table.
	 * 
	 * @param isParentDependentObject
	 *            true if parent is dependent object
	 */
	void setIsParentDependentObject(boolean isParentDependentObject);

	/**
	 * Sets the database type used to determine column widths.
	 * 
	 * @param databaseType
	 *            the database type
	 */
	void setDatabaseType(DatabaseType databaseType);

	/**
	 * Returns a list of definitions of all the system columns on the table. It will not include columns added by other
	 * processes (ie adding audit columns to SiP tables).
	 * 
	 * @return list of the system columns
	 */
	List<ColumnDefinition> getSystemColumnsDef();

	/**
	 * Returns an in-memory list of the system columns that would be on the table that the adapter is based on. Different
	 * elements will be populated depending on the table type.
	 * 
	 * @param executionContext
	 *            the execution context
	 * @param baseTable
	 *            the table in the basebo folder to use for getting system columns
	 * @param mrmTable
	 *            the looked up mrmTable, or null if doing direct change
	 * @return the system columns
	 * @throws DataAccessException
	 *             throws a DataAccessException
	 */
	@SuppressWarnings("unchecked")
	List getSystemColumns(ExecutionContext executionContext, MrmTable baseTable, MrmTable mrmTable) throws DataAccessException;

	/**
	 * Returns the primary key column names for the table adapter. This should exist on the table as well as the object
	 * returned from the adapter.
	 * 
	 * @return the list of primary key column names
	 */
	List<String> getPrimaryKeyColumnNames();

	/**
	 * Sets primary keys in case the column name doesn't match the default.
	 * 
	 * @param mrmTable the table
	 */
	void setPrimaryKeys(MrmTable mrmTable);

	/**
	 * Returns a list of object definitions outlining the indexes the table should have.
	 * 
	 * @return the list of index defs
	 */
	List<IndexDefinition> getIndexesDef();

	/**
	 * Returns a list of the indexes if the table is created using in-memory objects. Different elements will be
	 * populated depending on the table type.
	 * 
	 * @param executionContext
	 *            the execution context
	 * @param baseTable
	 *            the table in basebo folder
	 * @return the indexes
	 * @throws DataAccessException
	 *             throws DataAccessException
	 * @throws ReposException
	 *             throws ReposException
	 */
	List<MrmIndex> getIndexes(ExecutionContext executionContext, MrmTable baseTable) throws DataAccessException,
			ReposException;

	/**
	 * Returns a list of object definitions outlining the foreign keys the table should have.
	 * 
	 * @return the list of fk defs
	 */
	List<ForeignKeyDefinition> getForeignKeysDef();

	/**
	 * @param executionContext
	 *            the execution context
	 * @param baseTable
	 *            the basebo table def
	 * @return list of the table's foreign keys
	 * @throws DataAccessException
	 *             throws DataAccessException
	 * @throws ReposException
	 *             throws ReposException
	 */
	List<MrmForeignKey> getForeignKeys(ExecutionContext executionContext, MrmTable baseTable) throws DataAccessException,
			ReposException;

	/**
	 * Returns whether this table type has an associated sequence. If this is true, getSequenceNameExtension() would
	 * normally be _S.
	 * 
	 * @return true if the sequence exists
	 */
	boolean hasSequence();

	/**
	 * Returns the extension of the sequence name for this table type. If a sequence exists with this extension, it
	 * should be deleted by the delete sequence change. If the extension is null, no sequence(s) will be deleted. If the
	 * extension is not null, and there is no such sequence, it will not be deleted and no error will occur.
	 * 
	 * @return the sequence name extension
	 */
	String getSequenceNameExtension();

	/**
	 * Returns the name of the sequence the table adapter is associated with a passed in base object name.
	 * 
	 * @param objectName
	 *            the object name
	 * @return the sequence name
	 */
	String getSequenceName(String objectName);
}
