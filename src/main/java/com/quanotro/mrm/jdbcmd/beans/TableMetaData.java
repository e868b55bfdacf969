/*
 * Describes one table or view of a schema. It holds lists of columns, primary keys, indexes and
 * unique-key constraints, storage attributes such as parallel degree, data and index spaces, the
 * no-logging and organization-index flags, and four proxy-user privilege flags. findColumn finds a
 * column by exact name. Two comparisons build on each other: equalsTableAttributes checks the
 * scalar attributes, and equals adds the lists.
 */
package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableMetaData implements Serializable{
	/**
	 * Values meant for type; setType stores any string without checking it against these.
	 */
	public static final String TYPE_TABLE = "TABLE";
	public static final String TYPE_VIEW = "VIEW";
	private String name;
	private String type;
	private String pkname;
	/**
	 * columns, primaryKeys and indexes have no setters and start empty, so callers fill them
	 * through the lists the getters hand out.
	 */
	private List columns = new ArrayList();
	private List primaryKeys = new ArrayList();
	private List indexes = new ArrayList();
	
	private int parallelDegree;
	private String dataSpace;
	private String indexSpace;
	private boolean noLogging;
	private boolean m_organizationIndex = false;
	private boolean proxyUserSelectPriv = false;
	private boolean proxyUserInsertPriv = false;
	private boolean proxyUserUpdatePriv = false;
	private boolean proxyUserDeletPriv = false;
	
	/**
	 * Unlike the other lists, this one can be replaced through setConstraints.
	 */
	private List<UniqueKeyMetaData> m_constraints = new ArrayList<UniqueKeyMetaData>();

	public int getParallelDegree() {
		return parallelDegree;
	}


	public void setParallelDegree(int parallelDegree) {
		this.parallelDegree = parallelDegree;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public List getColumns() {
		return columns;
	}

	public List getIndexes() {
		return indexes;
	}


	public List getPrimaryKeys() {
		return primaryKeys;
	}


	/**
	 * Walks columns in list order and returns the first whose name equals the argument exactly,
	 * case included, or null. So, unlike SchemaMetaData.findTable, "ID" will not find a column
	 * named "id". Every element must be a ColumnMetaData or the cast fails.
	 */
	public ColumnMetaData findColumn(String name) {
		Iterator i = columns.iterator();
		while(i.hasNext()) {
			ColumnMetaData ii = (ColumnMetaData) i.next();
			if(ii.getName().equals(name)) {
				return ii;
			}
		}
		return null;
	}


	public String getDataSpace() {
		return dataSpace;
	}


	public void setDataSpace(String dataSpace) {
		this.dataSpace = dataSpace;
	}


	public String getIndexSpace() {
		return indexSpace;
	}



	public void setIndexSpace(String indexSpace) {
		this.indexSpace = indexSpace;
	}



	public boolean isNoLogging() {
		return noLogging;
	}



	public void setNoLogging(boolean noLogging) {
		this.noLogging = noLogging;
	}
	
	/**
	 * Compares only the scalar attributes: parallel degree, organization-index flag, no-logging,
	 * name, type, data space and index space. The primary key name and the four proxy privilege
	 * flags are left out, so tables that differ only there still match. other must not be null.
	 */
	public boolean equalsTableAttributes(TableMetaData other) {
	    if(parallelDegree != other.parallelDegree) return false;
	    if(m_organizationIndex != other.m_organizationIndex) return false;
	    if(noLogging != other.noLogging) return false;
	    if(!UberUtil.safeEqual(name,other.name)) return false;
	    if(!UberUtil.safeEqual(type,other.type)) return false;
	    if(!UberUtil.safeEqual(dataSpace,other.dataSpace)) return false;
	    if(!UberUtil.safeEqual(indexSpace,other.indexSpace)) return false;
	    return true;
	}
	
	/**
	 * Casts obj to TableMetaData, so another type throws ClassCastException. Equality then needs
	 * equal scalar attributes through equalsTableAttributes, plus equal columns, indexes, primary
	 * keys and constraints lists compared with UberUtil.safeEqual. Constraints compare through
	 * UniqueKeyMetaData.equals, which checks table name, name and column names.
	 */
	public boolean equals(Object obj) {
	    TableMetaData other = (TableMetaData)obj;
	    if(!equalsTableAttributes(other)) return false;
	    if(!UberUtil.safeEqual(columns,other.columns)) return false;
	    if(!UberUtil.safeEqual(indexes,other.indexes)) return false;
	    if(!UberUtil.safeEqual(primaryKeys,other.primaryKeys)) return false;
	    if(!UberUtil.safeEqual(m_constraints,other.m_constraints)) return false;
	    return true;
	}


		/**
		 * Gets the m_constraints.
		 * @return Returns a List
		 */
		public List<UniqueKeyMetaData> getConstraints() {
			return m_constraints;
		}
		/**
		 * Sets the m_constraints.
		 * @param constraints The m_constraints to set
		 */
		public void setConstraints(List<UniqueKeyMetaData> constraints) {
			// Stores the caller's list itself, not a copy, so later changes to that list show here
			// too; a null list is stored as is.
			m_constraints = constraints;
		}
		/**
		 * Gets the pKName.
		 * @return Returns a String
		 */
		public String getPrimaryKeyName() {
			return pkname;
		}
		/**
		 * Sets the pKName.
		 * @param pkname The pKName to set
		 */
		public void setPrimaryKeyName(String pkname) {
			this.pkname = pkname;
		}

		/**
		 * Get Organization Index ( Index Objects) flag
		 */
		public boolean isOrganizationIndex() {
			return m_organizationIndex;
		}

		/**
		 * Sets the Organization Index flag
		 * @param orgIndex table has Organization Index ( Table Type )
		 */
		public void setOrganizationIndex(boolean orgIndex) {
			m_organizationIndex = orgIndex;
		}
		
		/**
		 * All four proxy-user flags start false, and neither equals nor equalsTableAttributes
		 * compares them.
		 */
		public boolean isProxyUserSelectPriv() {
			return proxyUserSelectPriv;
		}

		public void setProxyUserSelectPriv(boolean proxyUserSelectPriv) {
			this.proxyUserSelectPriv = proxyUserSelectPriv;
		}
		
		public boolean isProxyUserInsertPriv() {
			return proxyUserInsertPriv;
		}
		
		public void setProxyUserInsertPriv(boolean proxyUserInsertPriv) {
			this.proxyUserInsertPriv = proxyUserInsertPriv;
		}
		
		public boolean isProxyUserUpdatePriv() {
			return proxyUserUpdatePriv;
		}
		
		public void setProxyUserUpdatePriv(boolean proxyUserUpdatePriv) {
			this.proxyUserUpdatePriv = proxyUserUpdatePriv;
		}
		
		public boolean isProxyUserDeletPriv() {
			return proxyUserDeletPriv;
		}
		
		public void setProxyUserDeletPriv(boolean proxyUserDeletPriv) {
			this.proxyUserDeletPriv = proxyUserDeletPriv;
		}
}
