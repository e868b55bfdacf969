/*
 * Declares the values of a match rule record. These are its own row id, read-only audit values,
 * the row ids of its rule set and of the table it matches for, and settings such as rule number,
 * auto-merge indicator, purpose, level, exact rule data and accept limit adjustment.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMatchRuleDataObject extends DataObject {
        
    /**
     * Set the primary key of this object
     * 
     * @param value New primary key for this object
     */
    public void setPrimaryKey(String value);
    
    public String getMatchRuleRowId();

    public void setMatchRuleRowId(String value);

    /**
     * The create and update audit values have getters only, so callers cannot change them through
     * this interface.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String value);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getMatchRuleSetRowId();

    public void setMatchRuleSetRowId(String value);

    public String getMatchForTableRowId();

    public void setMatchForTableRowId(String value);

    /**
     * Numeric and flag settings use wrapper types, so a caller may get or pass null for them.
     */
    public Integer getRuleNumber();

    public void setRuleNumber(Integer value);

    public Integer getAutoMergeIndicator();

    public void setAutoMergeIndicator(Integer value);

    public String getMatchPurpose();

    public void setMatchPurpose(String value);

    public String getMatchLevel();

    public void setMatchLevel(String value);

    public Boolean getExactRuleIndicator();

    public void setExactRuleIndicator(Boolean value);

    public String getExactRuleRowIdMatchPackage();

    public void setExactRuleRowIdMatchPackage(String value);

    public Integer getRuleAcceptLimitAdjustment();

    public void setRuleAcceptLimitAdjustment(Integer value);

}
