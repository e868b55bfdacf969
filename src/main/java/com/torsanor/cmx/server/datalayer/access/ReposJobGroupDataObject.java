/*
 * Declares the JobGroup record's accessors: settable row id, name, description and creator,
 * getter-only create and update stamps and updater, and a raw Set of job group items that can also
 * be added to one at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Interface for data objects that represent the JobGroup data object type.
 *
 */
public interface ReposJobGroupDataObject extends DataObject {

    public void setPrimaryKey(String primaryKey);

    public String getRowid();

    public void setRowid(String rowId);

    public String getName();

    public void setName(String jobGroupName);

    public String getDescription();

    public void setDescription(String description);

    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String creator);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    /**
     * The Set is raw, so callers get untyped elements and must cast them.
     */
    public Set getJobGroupItems();

    public void setJobGroupItems(Set jobGroupItems);

    public void addJobGroupItem(ReposJobGroupItemDataObject newJobGroupItem);

    public void updateJobGroupItemParentPrimaryKeys();

}
