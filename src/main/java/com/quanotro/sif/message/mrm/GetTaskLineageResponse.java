package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Response object for task lineage
 */

public class GetTaskLineageResponse extends QuanotroResponse {
  private static final long serialVersionUID = 1L;

  /**
   * Starts empty so addTask works on a new response. After setTaskList(null), addTask throws
   * NullPointerException.
   */
  private List taskList = new ArrayList();

  private String searchToken = null;
  /**
   * Starts at 0 and is set separately from taskList, so it need not equal taskList.size().
   */
  private int recordCount = 0;

  /**
   * Gets the taskList
   * @return Returns a List of TaskMetaData objects.
   */
  public List getTaskList() {
    return taskList;
  }

  /**
   * Sets the taskList
   * @param taskList The taskList to set.
   */
  public void setTaskList(List taskList) {
    this.taskList = taskList;
  }

  /**
   * Add the task metadata to the task list
   * @param taskMetaData The task metadata to add
   */
  public void addTask(TaskMetaData taskMetaData) {
    this.taskList.add(taskMetaData);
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
   * Gets the recordCount
   * @return Returns a int
   */
  public int getRecordCount() {
    return recordCount;
  }

  /**
   * Sets the recordCount
   * @param recordCount The recordCount to set
   */
  public void setRecordCount(int recordCount) {
    this.recordCount = recordCount;
  }
}
