/*
 * Serializable holder for one result-set column's name, database type name, JDBC type code,
 * precision and scale.
 */
package com.quanotro.mrm.repository.h2;

import java.io.Serializable;

public class ColumnMetaData  implements Serializable {
	public String m_name;
	public String m_typeName;
	/**
	 * JDBC type code (java.sql.Types.*)
	 */
	public int m_type;
	public int m_precision;
	public int m_scale;
}
