/*
 * Collects the metadata of one schema: lists of tables, foreign keys, triggers, views and
 * sequences, plus a version string, a last-script string, a timestamp and a flag. Callers fill the
 * lists through the live references the getters return. findTable looks a table up by name, and
 * add merges another instance's lists into this one.
 */
package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchemaMetaData implements Serializable {
	private List tables = new ArrayList();
	private List foreignKeys = new ArrayList();
	private List triggers = new ArrayList();
	private List views = new ArrayList();
	private List sequences = new ArrayList();
	/**
	 * Stays "UNKNOWN" until setDbversion is called, and the same holds for lastScript.
	 */
	private String dbversion = "UNKNOWN";
	private String lastScript = "UNKNOWN";
	/**
	 * Set to the time of construction until setTimestamp replaces it.
	 */
	private Timestamp timestamp = new Timestamp(System.currentTimeMillis());
	private boolean m_isZdt = false;
	

	public List getSequences() {
		return sequences;
	}

	public List getTriggers() {
		return triggers;
	}

	public List getViews() {
		return views;
	}

	public List getTables() {
		return tables;
	}


	public List getForeignKeys() {
		return foreignKeys;
	}


	/**
	 * Walks tables in list order and returns the first whose name matches ignoring case, or null
	 * if none matches, so "EMP" finds a table named "emp". name must be non-null because
	 * equalsIgnoreCase is called on it, and every element must be a TableMetaData or the cast
	 * fails.
	 */
	public TableMetaData findTable(String name) {
		Iterator i = tables.iterator();
		while(i.hasNext()) {
			TableMetaData ii = (TableMetaData) i.next();
			if(name.equalsIgnoreCase(ii.getName()))
			{
				return ii;
			}
		}
		return null;
	}


	public String getDbversion() {
		return dbversion;
	}

	public void setDbversion(String dbversion) {
		this.dbversion = dbversion;
	}
	
	public Timestamp getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}


 	public String getLastScript() {
		return lastScript;
	}


	public void setLastScript(String lastScript) {
		this.lastScript = lastScript;
	}

	/**
	 * Appends every entry of the other instance's five lists to the matching list here, keeping
	 * order and duplicates: 3 tables here plus 2 there gives 5. This instance's dbversion,
	 * lastScript, timestamp and flag stay unchanged.
	 */
	public void add(SchemaMetaData metaDataToAdd) {
		tables.addAll(metaDataToAdd.getTables());
		foreignKeys.addAll(metaDataToAdd.getForeignKeys());
		triggers.addAll(metaDataToAdd.getTriggers());
		views.addAll(metaDataToAdd.getViews());
		sequences.addAll(metaDataToAdd.getSequences());
	}


	public boolean isZdt() {
		return m_isZdt;
	}


	public void setZdt(boolean isZdt) {
		m_isZdt = isZdt;
	}
}
