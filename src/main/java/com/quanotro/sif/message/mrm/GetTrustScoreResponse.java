package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The trust score of a column of a record.
 */
public class GetTrustScoreResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private float trustScore;

    public GetTrustScoreResponse() {

    }

    public float getTrustScore() {
        return trustScore;
    }

    public void setTrustScore(float trustScore) {
        this.trustScore = trustScore;
    }
}
