/*
 * Describes one foreign key: its name, the referencing table and columns, the referenced table and
 * columns, update and delete rule codes, and a deferrable flag. The two column lists have no
 * setters and start empty, so callers fill them through the live lists their getters return.
 * equals decides whether two keys match, using UberUtil.safeEqual for the object fields.
 */
package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForeignKeyMetaData implements  Serializable{
	private String name;
	private String keyTableName;
	private String parentTableName;
	private int updateRule;
	private int deleteRule;
	private boolean m_isDeferrable;
	/**
	 * Handed out as is by getKeyColumnNames, so callers add to this list directly and its order is
	 * the order they add in.
	 */
	private List keyColumnNames = new ArrayList();
	/**
	 * Filled the same way through getParentColumnNames.
	 */
	private List parentColumnNames = new ArrayList();

	
	public int getDeleteRule() {
		return deleteRule;
	}

	public void setDeleteRule(int deleteRule) {
		this.deleteRule = deleteRule;
	}


	public String getKeyTableName() {
		return keyTableName;
	}

	public void setKeyTableName(String keyTableName) {
		this.keyTableName = keyTableName;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getParentTableName() {
		return parentTableName;
	}

	public void setParentTableName(String parentTableName) {
		this.parentTableName = parentTableName;
	}

	public int getUpdateRule() {
		return updateRule;
	}

	public void setUpdateRule(int updateRule) {
		this.updateRule = updateRule;
	}

	public List getKeyColumnNames() {
		return keyColumnNames;
	}


	public List getParentColumnNames() {
		return parentColumnNames;
	}


    /**
     * Gets the m_isDeferrable.
     * @return Returns a boolean
     */
    public boolean isDeferrable() {
        return m_isDeferrable;
    }

    /**
     * Sets the m_isDeferrable.
     * @param deferrable The m_isDeferrable to set
     */
    public void setDeferrable(boolean deferrable) {
        m_isDeferrable = deferrable;
    }
    
    /**
     * obj must be a ForeignKeyMetaData: the cast throws ClassCastException for any other type, and
     * null fails on the first field read. The match covers both rule codes, the key table, the
     * name and both column lists. parentTableName and the deferrable flag take no part, so two
     * keys that differ only there count as equal.
     */
    public boolean equals(Object obj) {
        ForeignKeyMetaData other = (ForeignKeyMetaData)obj;
        if(deleteRule != other.deleteRule) return false;
        if(updateRule != other.updateRule) return false;
        if(!UberUtil.safeEqual(keyTableName,other.keyTableName)) return false;
        if(!UberUtil.safeEqual(name,other.name)) return false;
        if(!UberUtil.safeEqual(keyColumnNames,other.keyColumnNames)) return false;
        if(!UberUtil.safeEqual(parentColumnNames,other.parentColumnNames)) return false;
        return true;
    }
}
