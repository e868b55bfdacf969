/*
 * Returns the id of the group formed by the link as a string, null until setGroupId is called.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The id of the group.
 */
public class Link2Response extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String groupId;

    public Link2Response() {

    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
