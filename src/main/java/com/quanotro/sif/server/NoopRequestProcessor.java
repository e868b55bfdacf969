package com.quanotro.sif.server;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Request processor that does no processing and gives back an empty response.
 *
 */
public class NoopRequestProcessor implements RequestProcessor {

    /**
     * No-op.
     */
    public void preProcess(QuanotroRequest request, boolean inEjbContext) {
    }

    /**
     * Gives back an empty {@link QuanotroResponse}.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        return new QuanotroResponse();
    }

    /**
     * No-op.
     */
    public void postProcess(QuanotroRequest request, boolean inEjbContext) {
    }

}
