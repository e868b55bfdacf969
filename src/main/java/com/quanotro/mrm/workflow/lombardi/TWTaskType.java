package com.quanotro.mrm.workflow.lombardi;

import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskCreationTypeEnum;
import com.quanotro.mrm.workflow.TaskDataUpdateTypeEnum;

/**
 * Task type settings. Until set, creation type is CREATE, data update type is ACTIVE and both
 * flags are false.
 */
public class TWTaskType {

    private String taskTypeId;
    private String name;
    private String displayName;
    private TaskCreationTypeEnum creationType = TaskCreationTypeEnum.CREATE;
    private String description;
    private boolean defaultApproval = false;
    private boolean pendingBVT = false;
    private TaskDataUpdateTypeEnum dataUpdateType = TaskDataUpdateTypeEnum.ACTIVE;

    /** Default constructor */
    public TWTaskType() {
    }

    /**
     * @return Returns the taskTypeId.
     */
    public String getTaskTypeId() {
        return taskTypeId;
    }

    /**
     * @param taskTypeId The taskTypeId to set.
     */
    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

	/**
     * @param displayName The displayName to set.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param creationType  The creationType to set.
     */
    public void setCreationType(String creationType) {
        // An empty value gives NONE, not the CREATE default. Other text is upper-cased and must
        // match a constant name, so "create" gives CREATE and unknown text throws
        // IllegalArgumentException.
        if (StringUtil.isEmpty(creationType)) {
            this.creationType = TaskCreationTypeEnum.NONE;
        } else {
            this.creationType = TaskCreationTypeEnum.valueOf(creationType.toUpperCase());
        }
    }
	
    /**
     * Returns the constant name, for example "CREATE", which setCreationType accepts back.
     */
    public String getCreationType() {
        return this.creationType.name();
    }
   
    public TaskCreationTypeEnum getCreationTypeEnum() {
        return creationType;
    }

 	/**
     * @return Returns the displayName.
     */
    @Override
    public String toString() {
        // Null until setDisplayName is called.
        return displayName;
    }
    
    public boolean isDefaultApproval() {
        return defaultApproval;
    }
    
    public void setDefaultApproval(boolean defaultApproval) {
        this.defaultApproval = defaultApproval;
    }
    
    public boolean isPendingBVT() {
        return pendingBVT;
    }
    
    public void setPendingBVT(boolean pendingBVT) {
        this.pendingBVT = pendingBVT;
    }
    
    public void setDataUpdateType(String dataUpdateType) {
        // An empty value restores the ACTIVE default, unlike setCreationType. Other text is
        // upper-cased and matched by constant name, and unknown text throws
        // IllegalArgumentException.
        if (StringUtil.isEmpty(dataUpdateType)) {
            this.dataUpdateType = TaskDataUpdateTypeEnum.ACTIVE;
        } else {
            this.dataUpdateType = TaskDataUpdateTypeEnum.valueOf(dataUpdateType.toUpperCase());
        }
    }
    
    public String getDataUpdateType() {
        return this.dataUpdateType.name();
    }

    public TaskDataUpdateTypeEnum getDataUpdateTypeEnum() {
        return dataUpdateType;
    }
    
    /**
     * Compares task types by name.
     *
     * @param o the task type to compare with
     * @return the name comparison result
     */
    public int compareTo(Object o) {
    	// Null or any other class throws IllegalArgumentException. A null name on either side
    	// throws NullPointerException.
    	if (o instanceof TWTaskType)  {
    		return this.getName().compareTo(((TWTaskType) o).getName());
    	} else {
    		throw new IllegalArgumentException("Invalid TaskType: Class=" + (o == null ? "null" : o.getClass().toString())); 		
    	}
    }
}
