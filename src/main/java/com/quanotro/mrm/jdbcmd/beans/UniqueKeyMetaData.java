package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.List;

/**
 * m_columnNames is null until setColumnNames is called. The fields have package access, so classes
 * in this package can set them directly.
 */
public class UniqueKeyMetaData implements Serializable{
    String m_tableName;
    String m_name;
    List m_columnNames;
    
    public String getName() {
        return m_name;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */
    public void setName(String name) {
        this.m_name = name;
    }

    /**
     * Gets the columnNames.
     * @return Returns a List
     */
    public List getColumnNames() {
        return m_columnNames;
    }

    /**
     * Sets the columnNames.
     * @param columnNames The columnNames to set
     */
    public void setColumnNames(List columnNames) {
        // Stores the given list reference, not a copy.
        this.m_columnNames = columnNames;
    }
    
    /**
     * Gets the tableName.
     * @return Returns a String
     */
    public String getTableName() {
        return m_tableName;
    }
    /**
     * Sets the tableName.
     * @param tableName The tableName to set
     */
    public void setTableName(String tableName) {
        this.m_tableName = tableName;
    }
    
    /**
     * Equal when table name, key name and column list all match. obj must be a UniqueKeyMetaData.
     */
    public boolean equals(Object obj) {
        UniqueKeyMetaData another = (UniqueKeyMetaData)obj;
        if(!UberUtil.safeEqual(m_tableName,another.m_tableName)) return false;
        if(!UberUtil.safeEqual(m_name,another.m_name)) return false;
        if(!UberUtil.safeEqual(m_columnNames,another.m_columnNames)) return false;
        return true;
    }

    public int hashCode() {
        int h = m_tableName == null ? 0 : m_tableName.hashCode();
        h = 31 * h + (m_name == null ? 0 : m_name.hashCode());
        h = 31 * h + (m_columnNames == null ? 0 : m_columnNames.hashCode());
        return h;
    }
}
