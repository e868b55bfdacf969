/*
 * Adds exact match columns to an existing base object from one script line. It reads the table
 * name and checks for the ADD MATCH COLUMN ( keywords. It then walks the list up to ")", turning
 * each name and its SOURCE( ... ) columns into a match column on the base object's matching table.
 * The matching table is committed once, through ScriptCommit, after the whole list is read.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs the ALTER TABLE command that AlterTableScriptCommandBuilder writes:
 * ALTER TABLE name ADD MATCH COLUMN ( match_column SOURCE( column, ... ) , ... ),
 * which adds exact match columns built from the given columns to a base object.
 */
public class AlterTableScriptCommandRunner extends TableScriptRunnerAdapter {

	protected String executeScriptCommand() throws ScriptingException {
		// ALTER TABLE
		getScriptCommandParser().nextToken();
		getScriptCommandParser().nextToken();
		String physicalName = getTablePhysicalName();
		// Keywords are compared case-sensitively, so they must be written in upper case; the ||
		// stops reading further tokens at the first mismatch.
		if (!getScriptCommandParser().nextToken().equals("ADD") || !getScriptCommandParser().nextToken().equals("MATCH")
				|| !getScriptCommandParser().nextToken().equals("COLUMN") || !getScriptCommandParser().nextToken().equals("("))
			throwScriptingException("ADD MATCH COLUMN ( expected");

		int added = 0;
		try {
			ReposTable table = getTable(physicalName);
			// A missing table comes back as null, which also fails instanceof, so this one check
			// covers both a missing table and a table of another type.
			if (!(table instanceof ReposBaseObject))
				throwScriptingException("The base object " + physicalName + " doesn't exist");
			ReposBaseObject baseObject = (ReposBaseObject) table;
			ReposMatchingTable matchingTable = baseObject.getMatchingTable();
			// The existing match columns are loaded first so that the duplicate check below sees
			// them.
			if (!matchingTable.hasMatchColumnsLoaded())
				matchingTable.loadMatchColumns(getConnectionData());

			ScriptCommandToken token = getScriptCommandParser().nextToken();
			// Commas are skipped, so "( A SOURCE( x ) , B SOURCE( y ) )" yields two match columns
			// and added ends at 2.
			while (!token.equals(")")) {
				if (token.equals(",")) {
					token = getScriptCommandParser().nextToken();
					continue;
				}
				if (token.getTokenParameterCount() != 0)
					throwScriptingException("Invalid match column name specified.");
				String matchColumnName = token.getToken();
				if (matchingTable.getMatchColumnByPhysicalName(matchColumnName) != null)
					throwScriptingException("The match column " + matchColumnName + " already exists");

				ScriptCommandToken source = getScriptCommandParser().nextToken();
				if (!source.equals("SOURCE") || source.getTokenParameterCount() == 0)
					throwScriptingException("The source columns of the match column " + matchColumnName + " are missing");
				List sourceColumns = new LinkedList();
				for (int i = 0; i < source.getTokenParameterCount(); i++) {
					// Source names are upper-cased before the lookup, so "first_name" finds the
					// column FIRST_NAME; the match column name is used exactly as written.
					ReposColumn column = baseObject.getColumnByPhysicalName(source.getTokenParameter(i).toUpperCase());
					if (column == null)
						throwScriptingException("The column " + source.getTokenParameter(i) + " doesn't exist.");
					sourceColumns.add(column);
				}
				matchingTable.addMatchColumn(matchColumnName, null, sourceColumns, false,
						getConnectionData().getDatabaseType());
				added++;
				token = getScriptCommandParser().nextToken();
			}

			// One commit covers every match column added in the loop.
			ScriptCommit.commit(getConnectionData(), matchingTable);
		} catch (ReposException e) {
			throwScriptingException("Couldn't add match columns to " + physicalName, e);
		} catch (DataAccessException e) {
			throwScriptingException("Couldn't add match columns to " + physicalName, e);
		}
		return "Added " + added + " match column(s) to " + physicalName;
	}
}
