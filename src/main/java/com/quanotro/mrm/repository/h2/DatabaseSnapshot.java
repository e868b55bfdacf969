/*
 * Serializable, initially empty list of table snapshots that together form one captured database.
 */
package com.quanotro.mrm.repository.h2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DatabaseSnapshot implements Serializable {
	public List<TableSnapshot> m_tables = new ArrayList<TableSnapshot>();
}
