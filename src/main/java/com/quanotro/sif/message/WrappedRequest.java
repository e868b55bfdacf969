package com.quanotro.sif.message;

/**
 * A request that stands for another request. The client and the server translate it into the
 * request that is processed, and translate the response of that request back before returning it.
 */
public interface WrappedRequest {

    /**
     * @param request this wrapped request
     * @return the request to process in its place
     */
    QuanotroRequest translateRequest(QuanotroRequest request);

    /**
     * @param response the response of the translated request
     * @return the response to return for this wrapped request
     */
    QuanotroResponse translateResponse(QuanotroResponse response);
}
