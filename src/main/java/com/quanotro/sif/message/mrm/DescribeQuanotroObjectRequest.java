/*
 * Lists the UIDs of the objects to describe in a raw list that starts empty; callers can add to
 * the list returned by getUids or replace it through setUids.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the Quanotro objects named by their UIDs.
 */
public class DescribeQuanotroObjectRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    private List uids = new ArrayList();

    public DescribeQuanotroObjectRequest() {

    }

    public List getUids() {
        return uids;
    }

    public void setUids(List uids) {
        this.uids = uids;
    }
}
