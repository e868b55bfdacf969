package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaDuplicateColumnValues;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFkValidation;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTableWithNullValues;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements utility operations for adding tables that are shared between different change implementations.
 */
public class TableUtil {

	/**
	 * Finds the specified table.
	 * 
	 * @param context
	 * @param tableName
	 * @return null, if the table is not found
	 */
	public static MrmTable findTable(ExecutionContext context, String tableName) {
		// Looks the table up by name and reports an error when it does not exist.
		MrmTable table = context.getRepository().findTableByName(tableName);
		// The error is created through the context; the caller still has to handle the null
		// result.
		if (table == null) {
			ChangeError error = context.createError("table.tableNotFound");
			error.getParameters().add(tableName);
		}
		return table;
	}

	/**
	 * Check all table properties.
	 * 
	 * @param context
	 * @param change
	 * @param tableName
	 * @return true if all checks passed, otherwise false
	 */
	public static boolean checkTableProperties(ExecutionContext context, Change change, String tableName) {

		MrmRepository repository = context.getRepository();

		boolean isAdd = change instanceof ChangeToAdd;
		boolean isDelete = change instanceof ChangeToDelete;

		MrmTable table = repository.findTableByName(tableName);
		// For every change except an add, this check guarantees the table exists, so the delete
		// branch below can use it without a null check.
		boolean foundObject = repository.findTableByName(tableName) != null;

		// check if the a new table with the corresponding name does already exist
		if (isAdd) {
			if (foundObject) {
				ChangeError error = new ChangeError();
				error.setActionId("addTable");
				error.setErrorId("tableExists");
				error.setLevel(3);
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				// Every failing check records one error and returns at once, so a call adds at
				// most one error.
				return false;
			}
		}
		// it shouldn't be possible to modify a table that doesn't exist
		else {
			if (!foundObject) {
				ChangeError error = new ChangeError();
				error.setActionId("generalTable");
				error.setErrorId("tableNotFound");
				error.setLevel(3);
				error.getParameters().add(tableName);
				error.getParameters().add(change.getChangeId());
				context.getErrors().add(error);
				return false;
			}
		}

		if (isDelete) {
			if (repository.isTableInNonSystemQuery(table)) {
				ChangeError error = new ChangeError();
				error.setActionId("deleteTable");
				error.setErrorId("tableInQuery");
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}

			// Only direct child tables are checked here.
			for (int i = 0; i < table.getChildTables().size(); i++) {
				MrmTable childTable = (MrmTable) table.getChildTables().get(i);
				// check if the child table is in any query (except system queries)
				if (repository.isTableInNonSystemQuery(childTable)) {
					ChangeError error = new ChangeError();
					error.setActionId("deleteTable");
					error.setErrorId("childTableInQuery");
					error.getParameters().add(tableName);
					error.getParameters().add(childTable.getName());
					context.getErrors().add(error);
					return false;
				}
			}

			// delete the table only if it is not bind to a mapping
			List mappings = repository.getMappings();

			// Types 10 and 17 are checked against staging and landing bindings respectively; other
			// types are not checked against mappings.
			switch (table.getTableType()) {
				// check if the the table is bind to any mapping as staging or landing table
				case MrmTable.STAGING_TABLE:
					if (ChangeUtil.isStagingTableInMapping(mappings, table)) {
						ChangeError error = new ChangeError();
						error.setActionId("deleteTable");
						error.setErrorId("tableBindToMapping");
						error.getParameters().add(tableName);
						context.getErrors().add(error);
						return false;
					}
					break;
				case MrmTable.LANDING_TABLE:
					if (ChangeUtil.isLandingTableInMapping(mappings, table)) {
						ChangeError error = new ChangeError();
						error.setActionId("deleteTable");
						error.setErrorId("tableBindToMapping");
						error.getParameters().add(tableName);
						context.getErrors().add(error);
						return false;
					}
					break;
			}
		}

		// if not isDelete then we are dealing with either isAdd or isModify
		else {
			// check the name syntax
			if (!ReposUtil.isLegalPhysicalName(tableName)) {
				ChangeError error = new ChangeError();
				error.setActionId("addTable");
				error.setErrorId("invalidName");
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}

			// check the properties of the table
			Property[] props = ExecutionUtil.getProperties(change);
			// Properties are checked in order and the first failing one stops the loop.
			for (int i = 0; i < props.length; i++) {
				if (!checkProperty(context, change, tableName, props[i])) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Add system stuff.
	 * 
	 * @param context
	 * @param parentTable
	 * @param table
	 * @throws DataAccessException
	 * @throws ReposException
	 */
    public static void addSystemStuff(ExecutionContext context, MrmTable parentTable, MrmTable table) throws DataAccessException, ReposException {

		MrmRepository repos = context.getRepository();
		AbstractConnectionData connectionData = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager (connectionData);

		// get table adapter for table type
		int tableType = table.getTableType();
		TableAdapter adapter = null;

		// tables of type 8 get no system stuff
		if (tableType == MrmTable.PACKAGE) {
		    return;
		}

		adapter = TableAdapterUtil.getTableAdapter(tableType, connectionData.getDatabaseType());
		// for a parent of type 10 the grandparent decides whether the parent is a dependent object
		if (parentTable != null && parentTable.getTableType() == MrmTable.STAGING_TABLE) {
			MrmTable grandFather = context.getRepository().findTableById(parentTable.getParentId());
			adapter.setIsParentDependentObject(grandFather instanceof MrmDependentObject);
		} else {
			adapter.setIsParentDependentObject(parentTable instanceof MrmDependentObject);
		}
		
		// System columns must be in the table before the primary key, column sequence, key
		// constraint and indexes are derived from it below.
		table.getColumns().addAll (adapter.getSystemColumns (context, table, parentTable));

		adapter.setPrimaryKeys(table);
		CreateTable.setColumnSequence(table);
		
		// The repository model is always updated; the database is only written when the context
		// applies changes to it.
		if (context.isApplyToDatabase()) {
			for (MrmColumn i : table.getColumns()) {
				dam.commit (i.getColumn());
			}
		}		

		// add primary key constraint
		MrmPrimaryKey primaryKey = null;
		primaryKey = CreateTable.createPrimaryKeyConstraint (context, table);
		if (primaryKey != null) {
			table.setPrimaryKey (primaryKey);
			if (context.isApplyToDatabase()) {
				dam.commit (primaryKey.getKeyConstraint());
				dam.commit (primaryKey.getKeyConstraintColumns());
			}			
		}

		// get indexes
		List indexes = null;
		indexes = adapter.getIndexes (context, table);
		table.getIndexes().addAll (indexes);
		if (context.isApplyToDatabase()) {
			for (MrmIndex i : (List<MrmIndex>) indexes) {
				dam.commit (i.getKeyConstraint());
				dam.commit (i.getKeyConstraintColumns());
			}
		}		

		// add the table to the sequence of the repository if needed
		MrmSequence sequence = null;
		if (adapter.hasSequence()) {
		    String sequenceName = adapter.getSequenceName(table.getName());
		    sequence = CreateTable.createSequence (dam, repos, sequenceName);
			// The key type is copied before the table is committed, so the stored table already
			// carries it.
			table.getTable().setBase36Key(sequence.getSequence().getKeyType());
			if (context.isApplyToDatabase()) {
				dam.commit (table.getTable());
				dam.commit(sequence.getSequence());
			}			
		}

		// add foreign keys
		List foreignKeys = null;
		foreignKeys = adapter.getForeignKeys (context, table);
		// Foreign keys go into the repository-wide list, not into the table.
		repos.getForeignKeys().addAll (foreignKeys);
		if (context.isApplyToDatabase()) {
			for (MrmForeignKey fk : (List<MrmForeignKey>) foreignKeys) {
				dam.commit (fk.getKeyConstraint());
				dam.commit (fk.getKeyConstraintColumns());
			}
		}		
	}

	/**
	 * Check the table property.
	 * 
	 * @param context the call context
	 * @param change the change
	 * @param tableName the name of the table
	 * @param prop the property to check
	 * @return boolean (true if everything is ok and false if an error occured)
	 */
	private static boolean checkProperty(ExecutionContext context, Change change, String tableName, Property prop) {

		MrmRepository repos = context.getRepository();
		String changeId = change.getChangeId();
		AbstractConnectionData conn = context.getConnectionData();

		// general checks of the displayName
		if (prop.getName().equals("displayName")) {
			String displayName = (String) prop.getValue();

			// check if display name exists
			MrmTable sameDisplayNameTable = repos.findTableByDisplayName(displayName);
			// Adding fails for any existing table with this display name; modifying fails only
			// when another table holds it, so a table may keep its own display name.
			if ((sameDisplayNameTable != null)
					&& ((change instanceof ChangeToAdd) || (change instanceof ChangeToModify && !sameDisplayNameTable
							.getName().equals(tableName)))) {
				ChangeError error = new ChangeError();
				error.setErrorId("addTable.displayNameExists");
				error.getParameters().add(displayName);
				context.getErrors().add(error);
				return false;
			}
		}

		// parallel degree check
		if (prop.getName().equals("parallelDegree")) {
			Integer parallelDegree = (Integer) prop.getValue();
			// The accepted range is 1 to 65535 inclusive; 0 or 65536 is rejected.
			if (parallelDegree.intValue() < 1 || parallelDegree.intValue() > 65535) {
				ChangeError error = new ChangeError();
				error.setErrorId("addTable.invalidParallelDegree");
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
		}

		// check if the data table space exists
		if (prop.getName().equals("dataSpaceName")) {
			String dataTableSpace = (String) prop.getValue();
			if (!ChangeUtil.checkTableSpace(context, changeId, tableName, conn, dataTableSpace)) {
				return false;
			}
		}

		// check if the index table space exists
		if (prop.getName().equals("indexSpaceName")) {
			String indexTableSpace = (String) prop.getValue();
			if (!ChangeUtil.checkTableSpace(context, changeId, tableName, conn, indexTableSpace)) {
				return false;
			}
		}

		// change of the parent table -> the parent table has to be of type 1
		if (prop.getName().equals("parentRowId")) {
			String parentTableName = (String) prop.getValue();
			MrmTable parentTable = ChangeUtil.checkTable(context, changeId, parentTableName);
			// A new parent must be of type 1; any other type stops the check.
			if (parentTable.getTableType() != MrmTable.BASE_OBJECT) {
				ChangeError error = new ChangeError();
				error.setActionId(changeId);
				error.setErrorId("wrongParentTableType");
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
		}

		return true;
	}

	/**
	 * Deletes the table object from the repository. Sub tables are removed before the referenced parent table is
	 * deleted.
	 * 
	 * @param context the call context (connection, repository, change, ...)
	 * @param table the table needs deletion
	 * @exception DataAccessException - Couldn't delete the table.
	 */
	public static void deleteTable(ExecutionContext context, MrmTable table) throws DataAccessException {

		// delete sub table(s)
		for (MrmTable i : new ArrayList<MrmTable> (table.getChildTables())) {
			deleteTable (context, i);
		}

		// table has a sequence -> delete the sequence if it is not the shared sequence
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		if(table.getTable().getBase36Key() != null) {
	        MrmSequence seq = repos.findSequenceByNumber(table.getTable().getBase36Key());
	        // Only sequences with a key type above 1 are removed; any other sequence stays in the
	        // repository and in the database.
	        if (seq != null && seq.getKeyType() > 1) {
	            repos.getSequences().remove(seq);
				if (context.isApplyToDatabase()) {
					seq.getSequence().markAsDeleted();
					dam.commit (seq.getSequence());
				}	            
	        }	        
		}

		// delete the foreign keys of the table, then the table itself
		List fks = repos.findForeignKeyByTableId(table.getId());
		repos.deleteAll(fks);
		if (context.isApplyToDatabase()) {
			for (MrmForeignKey i : (List<MrmForeignKey>) fks) {
				i.getKeyConstraint().markAsDeleted();
				dam.commit (i.getKeyConstraint());
			}
		}
		
		repos.deleteTable (table);
		if (context.isApplyToDatabase()) {
			table.getTable().markAsDeleted();
			dam.commit (table.getTable());
		}
	}

	/**
	 * Checks if the given table has any data in it.
	 * 
	 * @param tableName the name of the table.
	 * @param connectionData the connection data.
	 * @return true if the table has data, otherwise false.
	 * @exception ReposException - Couldn't determine if there was data in the table due to data access error.
	 */	
	public static boolean doesTableHaveData (String tableName, ConnectionData connectionData) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteria queryCriteria = new QueryCriteriaQueryTable (tableName);			
			// The result depends only on whether the count is above zero, so a narrow record range
			// is enough.
			queryCriteria.setRecordRange (1, 2);
			return dataAccessManager.getRowCount (DataObjectType.OBJECT, queryCriteria) > 0;
		
		} catch (DataAccessException e) {
	        throw new ReposException(e, "Couldn't determine if there was data in the table " + tableName + 
	            " due to data access error.");	        
		}
	}
	

	/**
	 * Checks if the given column has null values in it or not.
	 * 
	 * @param tableName the name of the table
	 * @param columnName the name of the column whose values would be checked
	 * @param connectionData the connection data
	 * @return true if the table does have any null values, otherwise false
	 * @exception ReposException - Couldn't determine if there null values on table column due to data access error.
	 */	
	public static boolean doesColumnHaveNullValues (String tableName, String columnName, ConnectionData connectionData) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteria queryCriteria = new QueryCriteriaQueryTableWithNullValues (tableName, columnName);			
			// An empty table has no null values and returns false.
			return dataAccessManager.getRowCount (DataObjectType.OBJECT, queryCriteria) > 0;		
		} catch (DataAccessException e) {
	        throw new ReposException(e, "Couldn't determine if there null values on table " + tableName + " column " 
	            + columnName + " due to data access error.");	        
		}
	}


	/**
	 * Determines if the values specified by the column are unique or not.
	 * 
	 * @param tableName the name of the table
	 * @param columnName the name of the column
	 * @param connectionData the connection data.
	 * @return true if the values on the column are unique otherwise false
	 * @exception ReposException - Couldn't determine if the values on column are unique due to data access error.
	 */	
	public static boolean doesColumnHaveUniqueValues (String tableName, String columnName, ConnectionData connectionData) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteria queryCriteria = new QueryCriteriaDuplicateColumnValues (tableName, columnName, null);			
			// The query yields the duplicated values, so zero rows means unique; an empty table
			// counts as unique.
			return dataAccessManager.getRowCount (DataObjectType.OBJECT, queryCriteria) == 0;		
		} catch (DataAccessException e) {
	        throw new ReposException(e, "Couldn't determine if the values on table " + tableName + " column " 
	            + columnName + " are unique, due to data access error.");	        
		}
	}


	/**
	 * Determines if the FK from one table to another can be applied or not.
	 * 
	 * @param constraintTableName the name of the table on which the FK would be applied
	 * @param constraintColumnName the name of the column on which the FK would be applied
	 * @param parentTableName the name of the parent table
	 * @param parentColumnName the name pf the parent table column
	 * @param connectionData the connection data
	 * @param connection the connection used to call the procedure
	 * @return true if the FK would be applicable otherwise false 
	 * @exception ReposException - Couldn't determine if the FK from one table to another can be applied due to data access error.
	 */	
	public static boolean doesFkCanBeApplied (String constraintTableName, String constraintColumnName, String parentTableName, 
			String parentColumnName, ConnectionData connectionData, Connection connection) throws ReposException {
		try {
			// execute prepared procedure to test the foreign key
			String procPrefix = "cmxut";
			
			// DB2 qualifies the procedure with the database name; every other database uses the
			// fixed prefix, giving for example "cmxut.test_fk".
			if (DatabaseType.DB2.isSameDatabase(connectionData.getDatabaseType())) {
				procPrefix = connectionData.getDatabaseName();		
			}
			
			procPrefix = procPrefix + ".";
			CallableStatement procTestFK = connection.prepareCall("{ call " + procPrefix + "test_fk( ?, ?, ?, ?, ?, ? )}");
			
			int errorCode;
			try {
				procTestFK.setString(1, constraintTableName);
				procTestFK.setString(2, constraintColumnName);
				procTestFK.setString(3, parentTableName);
				procTestFK.setString(4, parentColumnName);
				procTestFK.registerOutParameter(5, Types.VARCHAR);
				procTestFK.registerOutParameter(6, Types.INTEGER);

				procTestFK.execute();
				procTestFK.clearWarnings ();

				String errorMessage = procTestFK.getString(5);
				errorCode = procTestFK.getInt(6);
				// The procedure reports through its sixth parameter: 0 means the key can be
				// applied, -1 or any positive code returns false, and anything below -1, such as
				// -2, is raised as an error.
				if (errorCode < -1) {
					// A default message is used when the procedure sets an error code without
					// filling the message parameter.
					if (errorMessage == null) {
						errorMessage = "Error executing procedure TestFK.";
					}
					throw new DataAccessException(errorCode, errorMessage, procPrefix + "test_fk", null, false);
				}
			} finally {
				// Closing in finally releases the statement even when the error code leads to an
				// exception.
				procTestFK.close();
			}
			// 0 - FK is valid
			boolean isValid = errorCode == 0;
			return isValid;
		} catch (Exception e) {
	        throw new ReposException(e, "Couldn't determine if the FK from " + constraintTableName + " " + constraintColumnName 
	            + " to " + parentTableName + " " + parentColumnName + " can be applyed, due to data access error.");	        
		}

	}
	
	/**
	 * Checks the FK or not, just like the above method does however it is using JDBC to perform the check.
	 * 
	 * @param constraintTableName the name of the table on which the FK would be applied
	 * @param constraintColumnName the name of the column on which the FK would be applied
	 * @param parentTableName the name of the parent table
	 * @param parentColumnName the name pf the parent table column
	 * @param connectionData the connection data
	 * @return true if the FK would be applicable otherwise false
	 * @exception ReposException - Couldn't determine if the FK from one table to another can be applied due to data access error.
	 */
	public static boolean doesFkCanBeAppliedJDBC(String constraintTableName, String constraintColumnName, String parentTableName, 
			String parentColumnName, ConnectionData connectionData) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			connectionData.createSelectStatementBuilder();
			ObjectDataObject dataObject = (ObjectDataObject) dataAccessManager.loadDataObject (DataObjectType.OBJECT, new
				QueryCriteriaFkValidation (constraintTableName, constraintColumnName, parentTableName, parentColumnName));
			// Casting to Number accepts whatever numeric type the query returns for the count.
			Number errCount = (Number) dataObject.getColumnObject("ERROR_COUNT");
			return errCount.intValue() == 0;					
		} catch (DataAccessException e) {
	        throw new ReposException(e, "Couldn't determine if the FK from " + constraintTableName + " " + constraintColumnName 
	            + " to " + parentTableName + " " + parentColumnName + " can be applyed, due to data access error.");	        
		}
	}
}
