/*
 * Holds one index's metadata as a serializable bean. The scalar fields are set one by one, while
 * the column list is created with the object and filled through getColumns.
 */
package com.quanotro.mrm.jdbcmd.beans;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * An index as read from the database metadata; columns holds IndexColumnMetaData in index order.
 */
public class IndexMetaData implements Serializable {
	private String tableName;
	private String name;
	private boolean unique;
	private int type;
	private String tableSpaceName;
	/**
	 * Boxed so it can stay null when no degree is known, unlike the int fields, which default to
	 * 0.
	 */
	private Integer degree;
	/**
	 * Raw list with no setter. getColumns returns this same list, so callers add
	 * IndexColumnMetaData entries to it directly, and it is never null.
	 */
	private List columns = new ArrayList();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	public Integer getDegree() {
		return degree;
	}

	public void setDegree(Integer degree) {
		this.degree = degree;
	}

	public List getColumns() {
		return columns;
	}

}
