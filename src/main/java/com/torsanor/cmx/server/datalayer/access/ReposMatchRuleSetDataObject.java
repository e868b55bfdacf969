/*
 * Declares the values of a match rule set record. These are its row id, read-only audit values,
 * the row id of its table, and settings such as default flag, name, description, search level,
 * search and filter flags and filter SQL text.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMatchRuleSetDataObject extends DataObject {
        
    /**
     * Set the primary key of this object
     * 
     * @param value New primary key for this object
     */
    public void setPrimaryKey(String value);
    
    public String getMatchRuleSetRowId();

    public void setMatchRuleSetRowId(String value);

    /**
     * The create and update audit values have getters only, so callers cannot change them through
     * this interface.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String value);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getTableRowId();

    public void setTableRowId(String value);

    public Integer getDefaultIndicator();

    public void setDefaultIndicator(Integer value);

    public String getName();

    public void setName(String value);

    public String getDescription();

    public void setDescription(String value);

    public String getSearchLevel();

    public void setSearchLevel(String value);

    /**
     * The flags use Boolean rather than boolean, so a caller may get or pass null for them.
     */
    public Boolean getSearchMatchSetIndicator();

    public void setSearchMatchSetIndicator(Boolean value);

    public Boolean getFilterIndicator();

    public void setFilterIndicator(Boolean value);

    public String getFilterSql();

    public void setFilterSql(String value);

}
