package com.torsanor.util.database.ddl;

import java.io.Serializable;

/**
 * The kind of change a DDL statement makes. DataAccessManager uses it to order bulk DDL: CREATE statements
 * are gathered into one CREATE SCHEMA, and DROP and ALTER_DROP statements run last unless their builder asks
 * for strict order.
 */
public class DdlType implements Serializable {

	private static final long serialVersionUID = -4416270356237890215L;

	public static final DdlType CREATE = new DdlType("CREATE");
	public static final DdlType ALTER = new DdlType("ALTER");
	public static final DdlType DROP = new DdlType("DROP");
	/** An ALTER statement that drops part of an object, e.g. columns of a table. */
	public static final DdlType ALTER_DROP = new DdlType("ALTER_DROP");

	private String name;

	private DdlType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
