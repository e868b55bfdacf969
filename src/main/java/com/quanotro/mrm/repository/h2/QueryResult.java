/*
 * Holds a query's column metadata, the rows read for it, and a name-to-position index that every
 * Row created from it uses to find its fields.
 */
package com.quanotro.mrm.repository.h2;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryResult implements Serializable {
	public List<ColumnMetaData> m_metadata;
	public Map<String, Integer> m_columnPosByName;
	public List<Row> m_rows;
	
	public List<ColumnMetaData> getMetadata() {
		return Collections.unmodifiableList(m_metadata);
	}
	
	/**
	 * Rebuilds the index with 0-based positions; a repeated column name keeps its last position.
	 */
	public void setMetadata(List<ColumnMetaData> metadata) {
		m_metadata = metadata;
		m_columnPosByName = new HashMap<String, Integer>();
		int pos = 0;
		for(ColumnMetaData col : metadata) {
			m_columnPosByName.put(col.m_name, pos);
			pos++;
		}
	}
	
	public Row createRow() {
		return new Row(this);
	}
}
