package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Implementation of the ScriptCommandBuilder that 
 * creates SQL scripts for a query (or set of queries).
 */
public class QueryScriptCommandBuilder implements ScriptCommandBuilder {

	/** Log4J Logger for this class */
	private static final Category log = Category.getInstance(QueryScriptCommandBuilder.class);

	/**
	 * Build a CMX script command that creates the 
	 * query passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param queryToConvert Repository object to convert into a CMX script command.
	 * @return String containing the converted repository object.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScriptCommand(ConnectionData connectionData, Object queryToConvert)
			throws ScriptingException {
		// Validate that the query to create is a repository query.
		if (!(queryToConvert instanceof ReposQuery))
			throw new ScriptingException("Can only generate CREATE QUERY for query objects", log);

		ReposQuery reposQuery = (ReposQuery) queryToConvert;

		// A query named Q1 in group G gives "CREATE QUERY 'Q1' GROUP( 'G' ) " followed by the
		// select construct's text. Every query must have a group.
		return "CREATE QUERY '"
				+ reposQuery.getName()
				+ "' GROUP( '"
				+ reposQuery.getQueryGroup().getGroupName()
				+ "' ) "
				+ reposQuery.getSelectStatementConstruct().toString();
	}

	/**
	 * Build a CMX SQL script that creates the set
	 * of queries passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param queries List of repository objects to convert into a SQL script.
	 * @return String containing the script that will create the queries.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScript(ConnectionData connectionData, List queries) throws ScriptingException {
		// Validate that the query to create is a repository query.
		for (Iterator q = queries.iterator(); q.hasNext();) {
			// All entries are checked before output, so a wrong type fails the whole script.
			Object queryToConvert = q.next();
			if (!(queryToConvert instanceof ReposQuery))
				throw new ScriptingException("Can only generate CREATE QUERY for query objects", log);
		}

		StringBuffer createScript = new StringBuffer();
		// The header is written even when there are no queries.
		createScript.append("// Create queries\n");

		for (Iterator q = queries.iterator(); q.hasNext();) {
			ReposQuery reposQuery = (ReposQuery) q.next();
			// Commands follow the list order.
			createScript.append(buildScriptCommand(connectionData, reposQuery));
			createScript.append("\n");
		}

		return createScript.toString();
	}
}
