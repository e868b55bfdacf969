/*
 * Wraps one stored key match row that ties a table to an ordered pair of systems and carries an
 * auto-merge indicator. Static methods load all rules of a table, build an unsaved rule, or
 * bulk-delete a table's rules. The instance methods commit and delete push the wrapped data object
 * through a DataAccessManager created for each call. Identity rests on getPrimaryKey, which both
 * equals and hashCode use, so the two stay consistent. Loaded rules get their table and both
 * systems resolved at load time, while created rules leave the table unset until setOwningTable is
 * called.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposKeyMatchRule extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
	/** The value from before hashCode was added, so that the serialised form stays the same. */
	private static final long serialVersionUID = 1773516044099581987L;

	/**
	 * Backing row that every getter and setter reads or writes; the no-arg constructor leaves it
	 * null, and then most methods throw NullPointerException.
	 */
	private ReposKeyMatchDataObject keyMatchDataObject;
	private ReposTopObject owningTable = null;
	/**
	 * Resolved system objects for the two row ids held in the data object; only the static
	 * factories and duplicate set them.
	 */
	private ReposSystem systemOne = null;
	private ReposSystem systemTwo = null;

	private static Category log = Category.getInstance(ReposKeyMatchRule.class);

	public ReposKeyMatchRule()
	{
		// Default constructor
	}

	public ReposKeyMatchRule(ReposKeyMatchDataObject keyMatchDataObject)
	{
		this.keyMatchDataObject = keyMatchDataObject;
	}

	/**
	 * Joins the stored key with both system row ids, each trimmed, so a stored key "K1 " with
	 * system rows "S1" and "S2" gives "K1S1S2". An unsaved rule has no stored key and uses the
	 * prefix "new" instead, giving "newS1S2", so two unsaved rules for the same system pair count
	 * as equal. Both system row ids must be non-null, since trim is called on them.
	 */
	public String getPrimaryKey()
	{
		if (this.keyMatchDataObject.getPrimaryKey() == null)
			return "new" + this.keyMatchDataObject.getSystemOneRowId().trim()
					   + keyMatchDataObject.getSystemTwoRowId().trim();
		return this.keyMatchDataObject.getPrimaryKey().trim() + this.keyMatchDataObject.getSystemOneRowId().trim()
			   + keyMatchDataObject.getSystemTwoRowId().trim();
	}

	public ReposObject duplicate()
	{
		// The data object is copied through its own duplicate, while the table and system
		// references are shared with the original.
		ReposKeyMatchRule copy = new ReposKeyMatchRule((ReposKeyMatchDataObject) this.keyMatchDataObject.duplicate());
		copy.owningTable = this.owningTable;
		copy.systemOne = this.systemOne;
		copy.systemTwo = this.systemTwo;
		return copy;
	}

	public void commit(ConnectionData connectionData) throws ReposException 
	{
		log.debug("Committing key match rule");
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(this.keyMatchDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException("Unable to commit key match rule due to data access exception.", log);
		}
	}

	public void delete(ConnectionData connectionData) throws ReposException 
	{
		log.debug("Deleting key match rule");
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Marking must come first, because the deletion is carried out by the following commit
			// of the marked object.
			this.keyMatchDataObject.markAsDeleted();
			dataAccessManager.commit(this.keyMatchDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException("Unable to delete key match rule due to data access exception.", log);
		}
	}

	public Element toXml(Document targetDocument)
	{
		return null;
	}

	public void fromXml(Element xmlElement)
	{
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof ReposKeyMatchRule)
		{
			ReposKeyMatchRule keyMatchRule = (ReposKeyMatchRule) obj;
			return keyMatchRule.getPrimaryKey().equals(this.getPrimaryKey());
		}
		return false;
	}

	public int hashCode()
	{
		return this.getPrimaryKey().hashCode();
	}

	public ReposTopObject getOwningTable()
	{
		return this.owningTable;
	}

	public void setOwningTable(ReposTopObject baseObject)
	{
		this.owningTable = baseObject;
	}

	public ReposSystem getSystemOne()
	{
		return this.systemOne;
	}

	public ReposSystem getSystemTwo()
	{
		return this.systemTwo;
	}

	public boolean isAutoMergeEnabled()
	{
		// Only an indicator of exactly 1 means enabled, and any other number reads as disabled; a
		// null indicator throws NullPointerException when unboxed.
		return (this.keyMatchDataObject.getAutoMergeIndicator().intValue() == 1);
	}

	public void enableAutoMerge(boolean enable)
	{
		// Stores 1 or 0, the two values isAutoMergeEnabled tells apart.
		this.keyMatchDataObject.setAutoMergeIndicator(enable ? new Integer(1) : new Integer(0));
	}

	public static List getKeyMatchRules(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Selects the rows whose table row id matches the given table's primary key.
			List keyMatchDataObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_MATCH,
																	 new QueryCriteriaTableByRowId(baseObject.getPrimaryKey()));
			List keyMatchRules = new LinkedList();
			for (Iterator keyMatchDataObjectsIterator = keyMatchDataObjects.iterator(); keyMatchDataObjectsIterator.hasNext();)
			{
				ReposKeyMatchDataObject keyMatchDataObject = (ReposKeyMatchDataObject) keyMatchDataObjectsIterator.next();
				ReposKeyMatchRule keyMatchRule = new ReposKeyMatchRule(keyMatchDataObject);
				keyMatchRule.owningTable = baseObject;
				// Row ids are trimmed before lookup, and each loaded rule costs two system lookups
				// on the same connection.
				keyMatchRule.systemOne = ReposSystem.getSystemViaRowId(connectionData, keyMatchDataObject.getSystemOneRowId().trim());
				keyMatchRule.systemTwo = ReposSystem.getSystemViaRowId(connectionData, keyMatchDataObject.getSystemTwoRowId().trim());
				keyMatchRules.add(keyMatchRule);
			}

			return keyMatchRules;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to load key match rules to due data access error.", log);
		}
	}

	public static ReposKeyMatchRule createKeyMatchRule(ReposTopObject baseObject, ReposSystem systemOne, ReposSystem systemTwo)
		   throws ReposException 
	{
		try
		{
			// The manager is built without connection data, and only the three row ids are filled
			// in; owningTable stays null on the returned rule.
			ReposKeyMatchDataObject keyMatchDataObject =
				(ReposKeyMatchDataObject) (new DataAccessManager()).createDataObject(DataObjectType.KEY_MATCH);
			keyMatchDataObject.setTableRowId(baseObject.getPrimaryKey());
			keyMatchDataObject.setSystemOneRowId(systemOne.getPrimaryKey());
			keyMatchDataObject.setSystemTwoRowId(systemTwo.getPrimaryKey());

			ReposKeyMatchRule rule = new ReposKeyMatchRule(keyMatchDataObject);
			rule.systemOne = systemOne;
			rule.systemTwo = systemTwo;
			return rule;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to create key match rule data object.", log);
		}
	}

	public static void deleteKeyMatchRules(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException 
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Removes every key match row of the table in one bulk operation filtered on
			// ROWID_TABLE equal to the table's primary key, without loading the rules first, so
			// rule objects already held in memory are not marked deleted.
			ReposKeyMatchBulkDelete keyMatchBulkDelete =
				(ReposKeyMatchBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.KEY_MATCH);
			keyMatchBulkDelete.setQueryCriteria(new QueryCriteriaSimple("ROWID_TABLE", ComparisonOperator.EQUALS,
																		baseObject.getPrimaryKey()));
			dataAccessManager.commitBulkProcess(keyMatchBulkDelete);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to delete key match rules to due data access error.", log);
		}
	}
}
