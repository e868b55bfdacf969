package com.torsanor.cmx.server.datalayer.repository.table;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable pair of a table and a path list. Both are stored and returned as given, not copied,
 * and the no-argument constructor leaves both null.
 */
public class SourceTableDescriptor implements Serializable
{
	private static final long serialVersionUID = 1629348022767982731L;

	private ReposTable table;
	
	private List path;
	
	public SourceTableDescriptor( ) { }

	public SourceTableDescriptor( final ReposTable table, final List path ) {
		this.table = table;
		this.path = path;
	}

	/**
	 * @return Returns the table.
	 */
	public ReposTable getTable() {
		return table;
	}
	/**
	 * @param table The table to set.
	 */
	public void setTable(ReposTable table) {
		this.table = table;
	}
	/**
	 * @return Returns the path.
	 */
	public List getPath() {
		return path;
	}
	/**
	 * @param path The path to set.
	 */
	public void setPath(List path) {
		this.path = path;
	}
}
