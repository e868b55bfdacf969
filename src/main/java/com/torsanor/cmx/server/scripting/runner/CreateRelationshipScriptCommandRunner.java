/*
 * Creates a foreign key constraint between two existing tables from one script line. The second
 * token decides between a plain and a virtual key. FROM and TO each name a table and one column,
 * and the constraint links that single column pair. An optional LOOKUP names a display column of
 * the parent table, and the finished constraint is committed through ScriptCommit in one
 * transaction.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

/**
 * Runs the CREATE RELATIONSHIP command that RelationshipScriptCommandBuilder writes:
 * CREATE RELATIONSHIP[(VIRTUAL)] FROM( table, column ) TO( table, column ) [LOOKUP( column )],
 * which creates a user foreign key from the first table to the second.
 */
public class CreateRelationshipScriptCommandRunner extends TableScriptRunnerAdapter {

	protected String executeScriptCommand() throws ScriptingException {
		// CREATE
		getScriptCommandParser().nextToken();
		ScriptCommandToken relationship = getScriptCommandParser().nextToken();
		// Only the exact upper-case parameter VIRTUAL makes the key virtual; no parameter gives a
		// plain key, and any other parameter or more than one is rejected below.
		boolean virtual = relationship.getTokenParameterCount() == 1 && relationship.getTokenParameter(0).equals("VIRTUAL");
		if (!virtual && relationship.getTokenParameterCount() != 0)
			throwScriptingException("Invalid relationship kind specified.");

		ScriptCommandToken from = getScriptCommandParser().nextToken();
		ScriptCommandToken to = getScriptCommandParser().nextToken();
		if (!from.equals("FROM") || from.getTokenParameterCount() != 2 || !to.equals("TO") || to.getTokenParameterCount() != 2)
			throwScriptingException("FROM( table, column ) TO( table, column ) expected");

		// For FROM( ADDRESS, PARTY_ID ) TO( PARTY, ROWID_OBJECT ) the description is "ADDRESS to
		// PARTY", which is used in both the result and the error messages.
		String description = from.getTokenParameter(0) + " to " + to.getTokenParameter(0);
		try {
			// The FROM table holds the key, and the TO table is the parent it refers to.
			ReposTable constraintTable = getExistingTable(from.getTokenParameter(0));
			ReposTable parentTable = getExistingTable(to.getTokenParameter(0));
			ReposKeyConstraint constraint = virtual
					? ReposKeyConstraint.createVirtualForeignKeyConstraint(constraintTable, parentTable)
					: ReposKeyConstraint.createForeignKeyConstraint(constraintTable, parentTable);
			constraint.addConstraintColumnInfo(getExistingColumn(constraintTable, from.getTokenParameter(1)),
					getExistingColumn(parentTable, to.getTokenParameter(1)));

			// LOOKUP is the only token allowed after TO, and its column must belong to the parent
			// table.
			if (getScriptCommandParser().hasMoreTokens()) {
				ScriptCommandToken lookup = getScriptCommandParser().nextToken();
				if (!lookup.equals("LOOKUP") || lookup.getTokenParameterCount() != 1)
					throwScriptingException("LOOKUP( column ) expected");
				constraint.setLookupDisplayColumn(getExistingColumn(parentTable, lookup.getTokenParameter(0)));
			}

			ScriptCommit.commit(getConnectionData(), constraint);
		} catch (ReposException e) {
			throwScriptingException("Couldn't create the relationship from " + description, e);
		} catch (DataAccessException e) {
			throwScriptingException("Couldn't create the relationship from " + description, e);
		}
		return "Created relationship from " + description;
	}

	/**
	 * Table names go through prefixTablePhysicalName before the lookup, and a null result is
	 * reported as a missing table.
	 */
	private ReposTable getExistingTable(String name) throws ReposException, ScriptingException {
		ReposTable table = getTable(prefixTablePhysicalName(name));
		if (table == null)
			throwScriptingException("The table " + name + " doesn't exist.");
		return table;
	}

	private ReposColumn getExistingColumn(ReposTable table, String name) throws ScriptingException {
		// Column names are upper-cased before the lookup, so "party_id" finds PARTY_ID.
		ReposColumn column = table.getColumnByPhysicalName(name.toUpperCase());
		if (column == null)
			throwScriptingException("The column " + name + " doesn't exist.");
		return column;
	}
}
