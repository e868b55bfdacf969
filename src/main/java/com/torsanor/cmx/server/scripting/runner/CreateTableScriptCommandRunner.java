package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.admin.physical.AdminSchemaImpl;
import com.torsanor.cmx.server.admin.physical.TableSpaceDescriptor;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the CREATE TABLE command that CreateTableScriptCommandBuilder writes:
 * CREATE TABLE( type ) name DISPLAY( 'display name' ) [attributes] ( columns ),
 * where the attributes are TRUST( ON/OFF ) and HISTORY( ON/OFF ) for base
 * objects, SYSTEM( 'system' ) and KEEP_RAW( length, unit ) for staging tables
 * and PARENT( table ) for tables with a parent. The columns of a staging table
 * are the names of its parent's columns.
 */
public class CreateTableScriptCommandRunner extends TableScriptRunnerAdapter {

	/** Table types a script can create */
	private static final TableType[] TABLE_TYPES = new TableType[] {
			TableType.BASE_OBJECT,
			TableType.DEPENDENT_OBJECT,
			TableType.STAGING,
			TableType.LANDING
		};

	protected Collection getFunctionTokens() {
		return getDataTypeFunctionTokens();
	}

	protected String executeScriptCommand() throws ScriptingException {
		// CREATE
		getScriptCommandParser().nextToken();
		ScriptCommandToken tableToken = getScriptCommandParser().nextToken();
		if (tableToken.getTokenParameterCount() != 1)
			throwScriptingException("The table type is missing");
		TableType tableType = null;
		for (int i = 0; i < TABLE_TYPES.length; i++) {
			if (TABLE_TYPES[i].getTagName().equalsIgnoreCase(tableToken.getTokenParameter(0)))
				tableType = TABLE_TYPES[i];
		}
		if (tableType == null)
			throwScriptingException("Invalid table type " + tableToken.getTokenParameter(0));

		String physicalName = getTablePhysicalName();
		String displayName = getDisplayName("table " + physicalName);

		try {
			if (getTable(physicalName) != null)
				throwScriptingException("The table " + physicalName + " already exists");

			// Attributes up to the column list.
			List attributes = new LinkedList();
			ReposTable parentTable = null;
			ReposSystem system = null;
			for (ScriptCommandToken token = getScriptCommandParser().nextToken(); !token.equals("(");
					token = getScriptCommandParser().nextToken()) {
				if (token.getTokenParameterCount() == 0)
					throwScriptingException("The table attribute " + token.getToken() + " has no value");
				if (token.getToken().equals("PARENT")) {
					parentTable = getTable(prefixTablePhysicalName(token.getTokenParameter(0)));
					if (parentTable == null)
						throwScriptingException("The parent table " + token.getTokenParameter(0) + " doesn't exist");
				} else if (token.getToken().equals("SYSTEM")) {
					system = getSystem(StringUtil.trim(token.getTokenParameter(0), "'"));
				} else {
					attributes.add(token);
				}
			}
			if (tableType == TableType.STAGING && (parentTable == null || system == null))
				throwScriptingException("A staging table needs its PARENT and SYSTEM");

			DatabaseType databaseType = getConnectionData().getDatabaseType();
			ReposTable table;
			if (parentTable == null) {
				table = ReposTable.createTable(tableType, physicalName, displayName, databaseType);
			} else {
				table = ReposTable.createChildTable(tableType, physicalName, displayName, databaseType, parentTable);
				table.setDisplayName(displayName);
			}

			for (Iterator a = attributes.iterator(); a.hasNext();) {
				ScriptCommandToken attribute = (ScriptCommandToken) a.next();
				if (table instanceof ReposBaseObject)
					setBaseObjectAttribute((ReposBaseObject) table, attribute);
				else if (table instanceof ReposStagingTable)
					setStagingTableAttribute((ReposStagingTable) table, attribute);
				else
					throwScriptingException("Invalid table attribute " + attribute.getToken() + " specified");
			}

			if (table instanceof ReposStagingTable) {
				ReposStagingTable stagingTable = (ReposStagingTable) table;
				stagingTable.setSourceSystem(system);
				stagingTable.setParentTableColumns(getColumnsFromTable(parentTable), databaseType, true);
			} else {
				addColumnsToTable(table);
			}

			// As the console registers a table: its indexes in one of the ORS's tablespaces (its data, as the sample
			// ORS's tables, in the schema's default one).
			table.setIndexSpaceName(getTableSpace());
			ScriptCommit.commit(getConnectionData(), table);
		} catch (ReposException e) {
			throwScriptingException("Couldn't create the table " + physicalName, e);
		} catch (DataAccessException e) {
			throwScriptingException("Couldn't create the table " + physicalName, e);
		}
		return "Created table " + physicalName;
	}

	/**
	 * @return The first of the ORS's tablespaces, as AdminSchema.getTableSpaces lists them to the console.
	 */
	private String getTableSpace() throws ScriptingException {
		try {
			List tableSpaces = (List) new AdminSchemaImpl().getTableSpaces(getConnectionData()).getResultData();
			return ((TableSpaceDescriptor) tableSpaces.get(0)).getName();
		} catch (Exception e) {
			throwScriptingException("Couldn't read the tablespaces", e);
			return null;
		}
	}

	/**
	 * @return The system with the name passed in.
	 * @throws ScriptingException If there is no such system.
	 */
	private ReposSystem getSystem(String systemName) throws ReposException, ScriptingException {
		for (Iterator s = ReposSystem.getAllSystems(getConnectionData()).iterator(); s.hasNext();) {
			ReposSystem system = (ReposSystem) s.next();
			if (system.getName().equals(systemName))
				return system;
		}
		throwScriptingException("The system " + systemName + " doesn't exist");
		return null;
	}
}
