package com.quanotro.sif.message.mrm;

import com.quanotro.mrm.workflow.TaskPositionEnum;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Request object for task lineage
 */

public class GetTaskLineageRequest extends QuanotroRequest {
  private static final long serialVersionUID = 1L;

  /**
   * Package-private, unlike the other fields, so classes in this package can read and replace it
   * without the accessors. Starts as an empty list.
   */
  List taskMetaDataList = new ArrayList();

  private String dsiName = null;

  private String taskId = null;
  private String ownerUid = null;
  /**
   * Defaults are ANY status and USER position. Either status setter can make workflowStatus null.
   * taskPosition becomes null only through setTaskPositionEnum.
   */
  private TaskStatusEnum workflowStatus = TaskStatusEnum.ANY;
  private TaskPositionEnum taskPosition = TaskPositionEnum.USER;
  
  private boolean disablePaging = false;
  private String searchToken = null;
  /**
   * Paging defaults start at record 1 and ask for Integer.MAX_VALUE records. A request that never
   * sets them has no effective count limit.
   */
  private int firstRecord = 1;
  private int recordsToReturn = Integer.MAX_VALUE;
  private boolean returnTotal = false;
  private String sortCriteria = null;

  /**
   * Gets the disablePaging flag
   * @return Returns a boolean
   */
  public boolean getDisablePaging() {
    return disablePaging;
  }

  /**
   * @param disablePaging The disablePaging flag to set
   */
  public void setDisablePaging(boolean disablePaging) {
    this.disablePaging = disablePaging;
  }

  /**
   * Gets the sortCriteria
   * @return Returns a String
   */
  public String getSortCriteria() {
    return sortCriteria;
  }

  /**
   * Sets the sortCriteria
   * @param sortCriteria The sortCriteria to set
   */
  public void setSortCriteria(String sortCriteria) {
    this.sortCriteria = sortCriteria;
  }

  /**
   * Gets the searchToken
   * @return Returns a String
   */
  public String getSearchToken() {
    return searchToken;
  }

  /**
   * Sets the searchToken
   * @param searchToken The searchToken to set
   */
  public void setSearchToken(String searchToken) {
    this.searchToken = searchToken;
  }

  /**
   * Gets the recordsToReturn
   * @return Returns a int
   */
  public int getRecordsToReturn() {
    return recordsToReturn;
  }

  /**
   * Sets the recordsToReturn
   * @param recordsToReturn The recordsToReturn to set
   */
  public void setRecordsToReturn(int recordsToReturn) {
    this.recordsToReturn = recordsToReturn;
  }

  /**
   * Gets the firstRecord
   * @return Returns a int
   */
  public int getFirstRecord() {
    return firstRecord;
  }

  /**
   * Sets the firstRecord
   * @param firstRecord The firstRecord to set
   */
  public void setFirstRecord(int firstRecord) {
    this.firstRecord = firstRecord;
  }

  /**
   * Gets the returnTotal
   * @return Returns a boolean
   */
  public boolean getReturnTotal() {
    return returnTotal;
  }

  /**
   * Sets the returnTotal
   * @param returnTotal The returnTotal to set
   */
  public void setReturnTotal(boolean returnTotal) {
    this.returnTotal = returnTotal;
  }

  public GetTaskLineageRequest() {
    super();
  }

  /**
   * Gets the task uid
   * @return Returns a String
   */
  public String getTaskId() {
    return taskId;
  }

  /**
   * Sets the task uid
   * @param taskId The task uid to set
   */
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  /**
   * Gets the task owner uid
   * @return Returns a String
   */
  public String getOwnerUid() {
    return ownerUid;
  }

  /**
   * Sets the task owner uid
   * @param owner The task owner uid to set
   */
  public void setOwnerUid(String owner) {
    this.ownerUid = owner;
  }

  /**
   * Gets the task status
   * @return Returns a String, or null if no status is set
   */
  public String getWorkflowStatus() {
    // The null check is needed because either status setter can store null.
    return workflowStatus == null ? null : workflowStatus.name();
  }

  /**
   * Sets the task status
   * @param workflowStatus The task status to set
   */
  public void setWorkflowStatus(String workflowStatus) {
    if (workflowStatus != null) {
      // valueOf needs the exact, case-sensitive constant name. An unknown name throws
      // IllegalArgumentException and leaves the current status unchanged.
      this.workflowStatus  = TaskStatusEnum.valueOf(workflowStatus);
    } else {
      // Null clears the status instead of restoring the ANY default, so getWorkflowStatus then
      // returns null.
      this.workflowStatus = null;
    }
  }
  
  /**
   * Returns the task status as a 
   * {@link com.quanotro.mrm.workflow.TaskStatusEnum}
   * object type
   * @return TaskStatusEnum
   */
  public TaskStatusEnum getWorkflowStatusEnum() {
    return workflowStatus;
  }
  
  /**
   * Sets the task status 
   * {@link com.quanotro.mrm.workflow.TaskStatusEnum}
   * enumeration type
   * @param value TaskStatusEnum
   */
  public void setWorkflowStatusEnum(TaskStatusEnum value) {
    workflowStatus = value;
  }
  
  /**
   * Returns the task position status as a 
   * {@link com.quanotro.mrm.workflow.TaskPositionEnum}
   * object type
   * @return TaskPositionEnum
   */
  public TaskPositionEnum getTaskPositionEnum() {
    return taskPosition;
  }

  /**
   * Sets the task position status
   * {@link com.quanotro.mrm.workflow.TaskPositionEnum}
   * enumeration type
   * @param value TaskPositionEnum
   */  
  public void setTaskPositionEnum(TaskPositionEnum value) {
    taskPosition = value;
  }  
  
  /**
   * @return Returns the taskPosition.
   */
  public String getTaskPosition() {
    // No null check, unlike getWorkflowStatus. This throws NullPointerException after
    // setTaskPositionEnum(null).
    return taskPosition.name();
  }

  /**
   * Sets the task position status
   * @param taskPosition The taskPosition to set.
   */
  public void setTaskPosition(String taskPosition) {
    // valueOf throws NullPointerException on null and IllegalArgumentException on a name that is
    // not an exact constant, so this setter never stores null.
    this.taskPosition = TaskPositionEnum.valueOf(taskPosition);
  }

  /**
   * @return Returns the dsiName.
   */
  public String getDsiName() {
    return dsiName;
  }

  /**
   * @param dsiName The dsiName to set.
   */
  public void setDsiName(String dsiName) {
    this.dsiName = dsiName;
  }

  /**
   * Gets the task meta data list
   * @return Returns a java.util.List
   */
  public List getTaskMetaDataList() {
    return taskMetaDataList;
  }

  /**
   * Sets the task meta data
   * @param taskMetaData The task meta data to set
   */
  public void setTaskMetaDataList(List taskMetaData) {
    // Stores the given list itself, null included. getTaskMetaDataList then returns that same
    // reference.
    this.taskMetaDataList = taskMetaData;
  }
}
