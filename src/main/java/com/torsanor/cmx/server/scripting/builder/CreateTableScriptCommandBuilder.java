package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParent;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.database.DatabaseType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Implementation of the ScriptCommandBuilder that 
 * creates SQL scripts for a table (or set of tables).
 */
public class CreateTableScriptCommandBuilder implements ScriptCommandBuilder {

	/** Category used to log messages for this class */
	private static final Category log = Category.getInstance(CreateTableScriptCommandBuilder.class);

	/**
	 * Build a CMX script command that creates the 
	 * table passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param tableToConvert Repository object to convert into a CMX script command.
	 * @return String containing the converted repository object.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScriptCommand(ConnectionData connectionData, Object tableToConvert)
			throws ScriptingException {
		// Validate that the table to create is a repository table.
		if (!(tableToConvert instanceof ReposTable))
			throw new ScriptingException("Can only generate CREATE TABLE for table objects.", log);
	
		ReposTable repositoryTable = (ReposTable) tableToConvert;

		// Other table types give null. buildScript only passes these four types.
		if (!(repositoryTable.getType() == TableType.BASE_OBJECT ||
				repositoryTable.getType() == TableType.DEPENDENT_OBJECT ||
				repositoryTable.getType() == TableType.STAGING ||
				repositoryTable.getType() == TableType.LANDING))
			return null;

		log.debug("Building script command to CREATE " + repositoryTable.getPhysicalName());

		// Build create script
		StringBuffer createTableCommand = new StringBuffer("CREATE TABLE( ");
		// The table type's tag name goes inside the parentheses, then the physical name, then the
		// display name in single quotes exactly as stored.
		createTableCommand.append(repositoryTable.getType().getTagName());
		createTableCommand.append(" ) ");

		// Repository table stuff
		createTableCommand.append(repositoryTable.getPhysicalName());
		createTableCommand.append(" DISPLAY( '");
		createTableCommand.append(repositoryTable.getDisplayName());
		createTableCommand.append("' ) ");

		// Base object stuff
		if (repositoryTable instanceof ReposBaseObject) {
			ReposBaseObject baseObject = (ReposBaseObject) repositoryTable;
			if (baseObject.isTrustEnabled())
				createTableCommand.append("TRUST( ON ) ");
			if (baseObject.isHistoryEnabled())
				createTableCommand.append("HISTORY( ON ) ");
		}
		// Staging table stuff
		else if (repositoryTable instanceof ReposStagingTable) {
			// A staging table must have a source system, because its name is read directly.
			ReposSystem system = ((ReposStagingTable) repositoryTable).getSourceSystem();
			createTableCommand.append("SYSTEM( '");
			createTableCommand.append(system.getName());
			createTableCommand.append("' ) ");
			ReposStagingTable stagingTable = (ReposStagingTable) repositoryTable;
			// KEEP_RAW is written only when a retention unit is set. A length of 30 gives
			// "KEEP_RAW( 30, " followed by the unit's display name and " ) ".
			if (stagingTable.getRawDataRetentionUnit() != RawDataRetentionUnit.NONE) {
				createTableCommand.append("KEEP_RAW( ");
				createTableCommand.append(stagingTable.getRawDataRetentionLength());
				createTableCommand.append(", ");
				createTableCommand.append(stagingTable.getRawDataRetentionUnit().getDisplayName());
				createTableCommand.append(" ) ");
			}
		}

		// A table with a parent must have that parent resolved before this call. A missing parent
		// aborts the command.
		if (repositoryTable instanceof ReposTableWithParent) {
			ReposTableWithParent tableWithParent = (ReposTableWithParent) repositoryTable;
			if (tableWithParent.getParentTable() == null)
				throw new ScriptingException("Table " + repositoryTable.getPhysicalName() +
						" doesn't have a known parent table.", log);
			createTableCommand.append("PARENT( ");
			createTableCommand.append(tableWithParent.getParentTable().getPhysicalName());
			createTableCommand.append(" ) ");
		}
		
		createTableCommand.append("( ");
		int columnIndex = 0;
		for (Iterator c = repositoryTable.getNonSystemColumns().iterator(); c.hasNext(); columnIndex++) {
			ReposColumn column = (ReposColumn) c.next();
			// Remove last space on previous column where no separate params specified.
			if (columnIndex > 0) {
				// Every column fragment ends with a space, and one is dropped before the
				// separator. This gives "A DISPLAY( 'a' ) VARCHAR( 10 ), B ...", or "A, B " for
				// staging columns.
				int lastCharIndex = createTableCommand.length() - 1;
				if (createTableCommand.charAt(lastCharIndex) == ' ')
					createTableCommand.deleteCharAt(lastCharIndex);
				createTableCommand.append(", ");
			}

			createTableCommand.append(column.getPhysicalName());
			createTableCommand.append(" ");

			// Staging columns don't have any parameters.
			if (repositoryTable.getType() != TableType.STAGING) {
				createTableCommand.append("DISPLAY( '");
				createTableCommand.append(column.getDisplayName());
				createTableCommand.append("' ) ");
				// Type names use the GENERIC database mapping and are upper-cased.
				createTableCommand.append(column.getDataType().getDataTypeNameForDatabase(DatabaseType.GENERIC).toUpperCase());
				// String types take a length, as in "( 50 ) ". Precision and scale types take "(
				// 10, 2 ) ". Other types get only a space.
				if (column.isStringType()) {
					createTableCommand.append("( ");
					createTableCommand.append(column.getDataLength());
					createTableCommand.append(" ) ");
				} else if (column.getDataType().canHavePrecisionAndScale()) {
					createTableCommand.append("( ");
					createTableCommand.append(column.getDataPrecision());
					createTableCommand.append(", ");
					createTableCommand.append(column.getDataScale());
					createTableCommand.append(" ) ");
				} else {
					createTableCommand.append(" ");
				}
				// Only non-default settings are written. VALIDATION, TRUST and UNIQUE are written
				// for base objects only.
				if (!column.isNullable())
					createTableCommand.append("NULLABLE( NO ) ");
				if (repositoryTable.getType() == TableType.BASE_OBJECT && column.isValidationEnabled())
					createTableCommand.append("VALIDATION( ON ) ");
				if (repositoryTable.getType() == TableType.BASE_OBJECT && column.isTrustEnabled())
					createTableCommand.append("TRUST( ON ) ");
				if (repositoryTable.getType() == TableType.BASE_OBJECT && column.isUnique())
					createTableCommand.append("UNIQUE( YES ) ");
				// A null or empty default writes nothing. String defaults are quoted and others
				// are written bare, e.g. DEFAULT( 'X' ) versus DEFAULT( 0 ).
				if (column.getDataDefault() != null && column.getDataDefault().length() > 0) {
					createTableCommand.append("DEFAULT( ");
					if (column.isStringType())
						createTableCommand.append("'");
					createTableCommand.append(column.getDataDefault());
					if (column.isStringType())
						createTableCommand.append("'");
					createTableCommand.append(" ) ");
				}
			}
		}
		// With no non-system columns the list is written as "( )".
		createTableCommand.append(")");

		return createTableCommand.toString();
	}

	/**
	 * Build a CMX SQL script that creates the set
	 * of tables passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param tables List of repository objects to convert into a SQL script.
	 * @return String containing the script that will create the tables.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScript(ConnectionData connectionData, List tables) throws ScriptingException {
		// Validate that the table to create is a repository table.
		for (Iterator t = tables.iterator(); t.hasNext();) {
			Object tableToConvert = t.next();
			if (!(tableToConvert instanceof ReposTable))
				throw new ScriptingException("Can only generate CREATE TABLE for table objects.", log);
		}

		// Output is grouped by type in this order, whatever the list order. Within a type the list
		// order is kept, and other types are left out.
		TableType[] createTypes = new TableType[] {
				TableType.BASE_OBJECT,
				TableType.DEPENDENT_OBJECT,
				TableType.STAGING,
				TableType.LANDING
			};

		// The header is always written, even for an empty list.
		StringBuffer createScript = new StringBuffer("// Build tables\n");
		for (int i = 0; i < createTypes.length; i++) {
			TableType createType = createTypes[i];
			for (Iterator t = tables.iterator(); t.hasNext();) {
				ReposTable repositoryTable = (ReposTable) t.next();
				if (repositoryTable.getType() == createType) {
					createScript.append(buildScriptCommand(connectionData, repositoryTable));
					createScript.append("\n");
				}
			}
		}

		return createScript.toString();
	}
}
