package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.database.ConstraintType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Implementation of the ScriptCommandBuilder that 
 * creates SQL scripts for relationships (foreign keys).
 */
public class RelationshipScriptCommandBuilder implements ScriptCommandBuilder {

	/** Category used to log messages for this class */
	private static final Category log = Category.getInstance(RelationshipScriptCommandBuilder.class);

	/**
	 * Get the object as foreign key constraint if it is
	 * actually a foreign key constraint.  If not, throw
	 * an exception.
	 *
	 * @param constraint Constraint to validate.
	 * @return Constraint as a key constraint if it is indeed a foreign key constraints.
	 * @throws ScriptingException If the object isn't a foreign key constraint.
	 */
	private ReposKeyConstraint validateIsForeignKeyConstraint(Object constraint) throws ScriptingException {
		// Validate that the object is a repository key constraint.
		if (!(constraint instanceof ReposKeyConstraint))
			throw new ScriptingException("Can only generate CREATE RELATIONSHIP for foreign key "
					+ "constraint objects", log);
	
		// Both checks throw the same message.
		ReposKeyConstraint userKeyConstraint = (ReposKeyConstraint) constraint;
	
		// Only foreign key constraints can become relationships.
		if (userKeyConstraint.getConstraintType() != ConstraintType.FOREIGN_KEY)
			throw new ScriptingException("Can only generate CREATE RELATIONSHIP for foreign key "
					+ "constraint objects", log);

		return userKeyConstraint;
	}

	/**
	 * Build a CMX script command that creates the 
	 * relationship passed in as a foreign key constraint.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param relationshipToConvert Repository object to convert into a CMX script command.
	 * @return String containing the converted repository object.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScriptCommand(ConnectionData connectionData, Object relationshipToConvert)
			throws ScriptingException {
		ReposKeyConstraint userKeyConstraint = validateIsForeignKeyConstraint(relationshipToConvert);

		try {
			// Tables are loaded into the constraint only when it has no parent table yet. A load
			// failure is wrapped below.
			if (!userKeyConstraint.hasParentTable())
				userKeyConstraint.loadTablesIntoConstraint(connectionData);

			StringBuffer createRelationshipCommand = new StringBuffer("CREATE RELATIONSHIP");
			// VIRTUAL is attached without a space, giving "CREATE RELATIONSHIP(VIRTUAL) FROM(
			// ...".
			if (userKeyConstraint.isVirtual())
				createRelationshipCommand.append("(VIRTUAL)");
			createRelationshipCommand.append(" FROM( ");
			createRelationshipCommand.append(userKeyConstraint.getConstraintTable().getPhysicalName());
			createRelationshipCommand.append(", ");
			// Only the first constraint column and the first parent column are written. For
			// example: "CREATE RELATIONSHIP FROM( CHILD, PARENT_ID ) TO( PARENT, ID ) LOOKUP( NAME
			// )".
			createRelationshipCommand.append(userKeyConstraint.getConstraintColumns().get(0).getPhysicalName());
			createRelationshipCommand.append(" )");
			createRelationshipCommand.append(" TO( ");
			createRelationshipCommand.append(userKeyConstraint.getParentTable().getPhysicalName());
			createRelationshipCommand.append(", ");
			createRelationshipCommand.append(userKeyConstraint.getParentColumns().get(0).getPhysicalName());
			createRelationshipCommand.append(" )");
			// LOOKUP is written only when a lookup display column is set.
			if (userKeyConstraint.getLookupDisplayColumn() != null) {
				createRelationshipCommand.append(" LOOKUP( ");
				createRelationshipCommand.append(userKeyConstraint.getLookupDisplayColumn().getPhysicalName());
				createRelationshipCommand.append(" )");
			}

			return createRelationshipCommand.toString();
		} catch (ReposException e) {
			throw new ScriptingException(e, "Couldn't generate script command for relationship", log);
		}
	}

	/**
	 * Build a CMX SQL script that creates the set
	 * of foreign key constraints passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param relationships List of repository objects to convert into a SQL script.
	 * @return String containing the script that will create the relationships.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	public String buildScript(ConnectionData connectionData, List relationships) throws ScriptingException {
		// Validate that every object is a foreign key constraint.
		for (Iterator r = relationships.iterator(); r.hasNext();)
			  validateIsForeignKeyConstraint(r.next());

		// Every entry has already been checked as a foreign key, so no partial script is built
		// from a bad list.
		StringBuffer createScript = new StringBuffer();
		// The header is written even when there are no relationships.
		createScript.append("// Create relationships\n");

		for (Iterator u = relationships.iterator(); u.hasNext();) {
			ReposKeyConstraint repositoryConstraint = (ReposKeyConstraint) u.next();
			// Commands follow the list order.
			createScript.append(buildScriptCommand(connectionData, repositoryConstraint));
			createScript.append("\n");
		}

		return createScript.toString();
	}
}
