/*
 * Returns one page of tasks with the search token and a total count. Tasks go into a raw list that
 * starts empty, either one by one through addTask or all at once through setTasks.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks found, the token of the stored search, and the number of tasks in total.
 */
public class GetTasksResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private List tasks = new ArrayList();
    private String searchToken;
    /**
     * Stays 0 unless setRecordCount is called; it is kept apart from the size of the tasks list.
     */
    private int recordCount;

    public GetTasksResponse() {

    }

    public List getTasks() {
        return tasks;
    }

    public void setTasks(List tasks) {
        this.tasks = tasks;
    }

    public void addTask(TaskMetaData taskMetaData) {
        this.tasks.add(taskMetaData);
    }

    public String getSearchToken() {
        return searchToken;
    }

    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
