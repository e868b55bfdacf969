/*
 * Creates a named query in a query group from one script line. If no group has the given name, it
 * creates and commits that group first. Everything after the GROUP token is taken as the query's
 * SQL.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.scripting.ScriptCommandRunnerAdapter;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.StringUtil;

/**
 * Runs the CREATE QUERY command that QueryScriptCommandBuilder writes:
 * CREATE QUERY 'name' GROUP( 'group' ) followed by the SQL of the query. A
 * group that doesn't exist is created.
 */
public class CreateQueryScriptCommandRunner extends ScriptCommandRunnerAdapter {

	protected String executeScriptCommand() throws ScriptingException {
		// CREATE QUERY
		getScriptCommandParser().nextToken();
		getScriptCommandParser().nextToken();
		ScriptCommandToken nameToken = getScriptCommandParser().nextToken();
		ScriptCommandToken groupToken = getScriptCommandParser().nextToken();
		// GROUP must carry exactly one parameter, the quoted group name.
		if (!groupToken.equals("GROUP") || groupToken.getTokenParameterCount() != 1)
			throwScriptingException("GROUP( 'group' ) expected");
		// Trimming strips every leading and trailing quote, so "'Active Parties'" becomes Active
		// Parties.
		String queryName = StringUtil.trim(nameToken.getToken(), "'");
		String groupName = StringUtil.trim(groupToken.getTokenParameter(0), "'");
		// The SQL is the raw remaining text, so its own quotes and parentheses are not split into
		// tokens.
		String sql = getScriptCommandParser().getRemainingText();
		if (sql.length() == 0)
			throwScriptingException("The SQL of the query " + queryName + " is missing");

		try {
			// The name check comes before any group is created.
			if (ReposQuery.doesQueryWithNameExist(getConnectionData(), queryName))
				throwScriptingException("The query " + queryName + " already exists");

			ReposQueryGroup group = ReposQueryGroup.getQueryGroupByName(getConnectionData(), groupName);
			if (group == null) {
				// The new group is committed in its own ScriptCommit transaction, so it stays
				// committed even if the commit of the query that follows fails.
				group = ReposQueryGroup.createQueryGroup(groupName, null);
				ScriptCommit.commit(getConnectionData(), group);
			}
			ScriptCommit.commit(getConnectionData(), ReposQuery.createQuery(queryName, null, group, sql));
		} catch (ReposException e) {
			throwScriptingException("Couldn't create the query " + queryName, e);
		} catch (DataAccessException e) {
			throwScriptingException("Couldn't create the query " + queryName, e);
		}
		return "Created query " + queryName;
	}
}
