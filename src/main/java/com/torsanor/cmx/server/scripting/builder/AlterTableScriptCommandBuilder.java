package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Implementation of the ScriptCommandBuilder that 
 * creates ALTER TABLE scripts for a table (or set of tables).
 */
public class AlterTableScriptCommandBuilder implements ScriptCommandBuilder {

	/** Category used to log messages for this class */
	private static final Category log = Category.getInstance(AlterTableScriptCommandBuilder.class);

	/**
	 * Build a CMX script command that adds the match
	 * columns of the base object passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param tableToConvert Repository object to convert into a CMX script command.
	 * @return String containing the converted repository object, or null if it isn't a base object.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScriptCommand(ConnectionData connectionData, Object tableToConvert) throws ScriptingException {
		try {
			// Validate that the table to create is a repository table.
			if (!(tableToConvert instanceof ReposTable))
				throw new ScriptingException("Can only generate CREATE TABLE for table objects.", log);
			ReposTable repositoryTable = (ReposTable) tableToConvert;
	
			// Only base objects get match columns. Other tables give null, which buildScript
			// skips.
			if (repositoryTable.getType() != TableType.BASE_OBJECT)
				return null;

			StringBuffer alterTableCommand = new StringBuffer();
	
			// This cast relies on every BASE_OBJECT table being a ReposBaseObject.
			ReposBaseObject baseObject = (ReposBaseObject) repositoryTable;
			ReposMatchingTable matchingTable = baseObject.getMatchingTable();
			// Match columns are loaded from the repository on every call before they are read.
			matchingTable.loadMatchColumns(connectionData);
			// With no match columns the result is the empty string, not null. buildScript skips
			// both.
			if (matchingTable.getMatchColumns().size() > 0) {
				// For match columns M1 from A and B, and M2 from C, the output is "ALTER TABLE T
				// ADD MATCH COLUMN ( M1 SOURCE( A, B ) , M2 SOURCE( C )  )".
				alterTableCommand.append("ALTER TABLE " + baseObject.getPhysicalName() + " ADD MATCH COLUMN ( ");
				int matchColumnIndex = 0;
				for (Iterator mc = matchingTable.getMatchColumns().iterator(); mc.hasNext(); matchColumnIndex++) {
					if (matchColumnIndex > 0)
						alterTableCommand.append(", ");
					ReposMatchColumn matchColumn = (ReposMatchColumn) mc.next();
					alterTableCommand.append(matchColumn.getPhysicalName());
					alterTableCommand.append(" SOURCE( ");
					int sourceColumnIndex = 0;
					for (Iterator sc = matchColumn.getSourceColumns().iterator(); sc.hasNext(); sourceColumnIndex++) {
						ReposColumn sourceColumn = ReposColumn.getColumn(connectionData,
								((ReposMatchColumnSourceColumn) sc.next()).getSourceColumnId());
						if (sourceColumnIndex > 0)
							alterTableCommand.append(", ");
						alterTableCommand.append(sourceColumn.getPhysicalName());
					}
					alterTableCommand.append(" ) ");
				}
				alterTableCommand.append(" )");
			}

			return alterTableCommand.toString();
		} catch (ReposException e) {
			throw new ScriptingException(e, "Couldn't generate ALTER TABLE command due to data " +
					"access error.", log);
		}
	}

	/**
	 * Build a CMX SQL script that alters the set
	 * of tables passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param tables List of repository objects to convert into a SQL script.
	 * @return String containing the script that will alter the tables, or null if there is no base object.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScript(ConnectionData connectionData, List tables) throws ScriptingException {
		// Validate that the table to create is a repository table.
		boolean hasBaseTables = false;
		// Every entry is checked, and a base object looked for, before anything is written, so one
		// bad entry fails the whole script.
		for (Iterator t = tables.iterator(); t.hasNext();) {
			Object tableToConvert = t.next();
			if (!(tableToConvert instanceof ReposTable))
				throw new ScriptingException("Can only generate ALTER TABLE for table objects.", log);
			// Make sure that at least one base object exists.
			if (tableToConvert instanceof ReposBaseObject)
				hasBaseTables = true;
		}

		// Gives null, not an empty string, when the list has no base object.
		if (!hasBaseTables)
			// No tables to convert
			return null;

		StringBuffer createScript = new StringBuffer();

		for (Iterator t = tables.iterator(); t.hasNext();) {
			ReposTable repositoryTable = (ReposTable) t.next();
			if (repositoryTable.getType() == TableType.BASE_OBJECT) {
				String scriptCommand = buildScriptCommand(connectionData, repositoryTable);
				if (scriptCommand != null && scriptCommand.length() > 0) {
					createScript.append(buildScriptCommand(connectionData, repositoryTable));
					createScript.append("\n");
				}
			}
		}

		// The header is added only when at least one command was written. With base objects but no
		// match columns the result is "".
		if (createScript.length() > 0)
			createScript.insert(0, "// Modify tables\n");

		return createScript.toString();
	}
}
