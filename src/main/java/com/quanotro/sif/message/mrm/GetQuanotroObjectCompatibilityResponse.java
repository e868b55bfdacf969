/*
 * Returns one checksum string, null until set; the class only stores it and computes nothing
 * itself, leaving any comparison to the caller.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The checksum of the current definition of the object.
 */
public class GetQuanotroObjectCompatibilityResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String checksum;

    public GetQuanotroObjectCompatibilityResponse() {

    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
