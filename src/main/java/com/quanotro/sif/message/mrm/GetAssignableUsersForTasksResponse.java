/*
 * Response that collects user uids in a raw list, either replaced whole by setUserUids or grown
 * one string at a time by addUserUid.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAssignableUsersForTasksResponse extends QuanotroResponse {
	
	private static final long serialVersionUID = 1L;

    private List userUids = new ArrayList();
    
    public List getUserUids() {
        return this.userUids;
    }
    
    public void setUserUids(List userUids) {
        this.userUids = userUids;
    }

    /**
     * Appends to the list currently held, including one passed to setUserUids, so that list must
     * be non-null and modifiable.
     */
    public void addUserUid(String userUid) {
        this.userUids.add(userUid);
    }
}
