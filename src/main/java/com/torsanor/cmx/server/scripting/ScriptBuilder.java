package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.builder.AlterTableScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.builder.CreateTableScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.builder.QueryScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.builder.RelationshipScriptCommandBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds a whole CMX script from a list of repository objects: the tables
 * (CREATE TABLE, then ALTER TABLE for their match columns), the queries
 * (CREATE QUERY) and the user foreign keys (CREATE RELATIONSHIP), each part
 * in the order of the list.
 */
public class ScriptBuilder {

	/** Log4J Logger for this class */
	private static final Category log = Category.getInstance(ScriptBuilder.class);

	/**
	 * Generate the script for the objects passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param objects Repository objects to put in the script.
	 * @return The script, one command a line.
	 * @throws ScriptingException If there was a problem building a command.
	 */
	public String generateScript(ConnectionData connectionData, List objects) throws ScriptingException {
		List tables = new LinkedList();
		List queries = new LinkedList();
		List relationships = new LinkedList();
		for (Iterator o = objects.iterator(); o.hasNext();) {
			Object object = o.next();
			if (object instanceof ReposTable)
				tables.add(object);
			else if (object instanceof ReposQuery)
				queries.add(object);
			else if (object instanceof ReposKeyConstraint)
				relationships.add(object);
			else
				// No script command exists for other objects, such as systems.
				log.debug("No script command for " + object.getClass().getName() + ", left out of the script");
		}

		StringBuffer script = new StringBuffer();
		append(script, new CreateTableScriptCommandBuilder().buildScript(connectionData, tables));
		append(script, new AlterTableScriptCommandBuilder().buildScript(connectionData, tables));
		append(script, new QueryScriptCommandBuilder().buildScript(connectionData, queries));
		append(script, new RelationshipScriptCommandBuilder().buildScript(connectionData, relationships));
		return script.toString();
	}

	private static void append(StringBuffer script, String part) {
		if (part != null)
			script.append(part);
	}
}
