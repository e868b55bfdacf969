/*
 * Returns a column's trust graph data in a TrustGraphData object that exists from construction, so
 * getTrustGraphData gives a non-null value unless setTrustGraphData was passed null.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustGraphData;

/**
 * The trust graph data of a column.
 */
public class GetTrustGraphDataResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private TrustGraphData trustGraphData = new TrustGraphData();

    public GetTrustGraphDataResponse() {

    }

    public TrustGraphData getTrustGraphData() {
        return trustGraphData;
    }

    public void setTrustGraphData(TrustGraphData trustGraphData) {
        this.trustGraphData = trustGraphData;
    }
}
