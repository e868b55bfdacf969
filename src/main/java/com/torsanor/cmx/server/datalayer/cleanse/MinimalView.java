package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Category;

/**
 * A temporary view over a table that shows only the columns added to it, in the order they
 * were added. Bulk loaders that must name every column of their target load through such a
 * view, so the other columns of the table keep their defaults.
 */
public class MinimalView
{
	private static Category log = Category.getInstance(MinimalView.class);

	/** Keeps view names unique within this server when several views are made in one millisecond. */
	private static int viewCounter = 0;

	private final ConnectionData connectionData;
	private String table = null;
	private String viewName = null;
	private boolean allowDuplicateActualColumns = true;
	private final List columns = new ArrayList();

	public MinimalView(ConnectionData connectionData)
	{
		this.connectionData = connectionData;
	}

	/**
	 * Sets the table that the view shows.
	 */
	public void setTable(String table)
	{
		this.table = table;
	}

	/**
	 * Sets whether a table column may appear more than once in the view. When it may not, a
	 * column added again is skipped.
	 */
	public void setAllowDuplicateActualColumns(boolean allowDuplicateActualColumns)
	{
		this.allowDuplicateActualColumns = allowDuplicateActualColumns;
	}

	/**
	 * Adds the table columns to the view, in order. Null entries are skipped.
	 */
	public void addColumns(String[] columnNames)
	{
		for (int i = 0; i < columnNames.length; i++)
		{
			String name = columnNames[i];
			if (name == null)
				continue;
			if (!allowDuplicateActualColumns && columns.contains(name))
				continue;
			columns.add(name);
		}
	}

	/**
	 * Returns the column names of the view, in view order.
	 */
	public List getMinimalColumns()
	{
		return Collections.unmodifiableList(columns);
	}

	/**
	 * Returns the name of the view, once it is created.
	 */
	public String getViewName()
	{
		return viewName;
	}

	/**
	 * Creates the view under a new name. A column that appears again in the view is selected
	 * under the alias NAME_n, n counting its appearances.
	 */
	public void createView() throws DataAccessException
	{
		synchronized (MinimalView.class)
		{
			viewCounter = (viewCounter + 1) % 1000;
			viewName = "C_MV_" + Long.toString(System.currentTimeMillis(), 36).toUpperCase() + "_" + viewCounter;
		}

		StringBuffer sql = new StringBuffer("SELECT ");
		List used = new ArrayList();
		for (int i = 0; i < columns.size(); i++)
		{
			String name = (String) columns.get(i);
			if (i > 0)
				sql.append(", ");
			sql.append(name);
			if (used.contains(name))
			{
				sql.append(" ").append(name).append("_").append(Collections.frequency(used, name) + 1);
			}
			used.add(name);
		}
		sql.append(" FROM ").append(table);

		log.debug("Creating view " + viewName + ": " + sql);
		new DataAccessManager(connectionData).executeDdl(new CreateViewBuilder(viewName, sql.toString()));
	}

	/**
	 * Drops the view.
	 */
	public void dropView() throws DataAccessException
	{
		if (viewName != null)
		{
			new DataAccessManager(connectionData).executeDdl(new DropViewBuilder(viewName));
			viewName = null;
		}
	}
}
