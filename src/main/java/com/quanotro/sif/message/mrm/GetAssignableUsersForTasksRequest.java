/*
 * Request holding a raw list of assignable task info entries; this class does not check the
 * element types.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

public class GetAssignableUsersForTasksRequest extends QuanotroRequest {
	
	private static final long serialVersionUID = 1L;



	
    /**
     * Starts as an empty list, so the getter never returns null unless a caller sets null.
     */
    private List assignableTaskInfoList = new ArrayList();

    public List getAssignableTaskInfoList() { return assignableTaskInfoList; }

    public void setAssignableTaskInfoList(List assignableTaskInfoList) {
        this.assignableTaskInfoList = assignableTaskInfoList;
    }
}
