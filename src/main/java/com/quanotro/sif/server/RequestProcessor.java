package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Interface for logic run before, during and after the processing of a request.
 *
 */
public interface RequestProcessor {

    /**
     * Anything that's done prior to the processing should be located in this method.
     *
     * @param request the QuanotroRequest to process
     * @param inEjbContext whether the server implementation is active in an EJB context
     */
    void preProcess(QuanotroRequest request, boolean inEjbContext);

    /**
     * The request itself is processed in this method.
     *
     * @param request the QuanotroRequest to process
     * @return the QuanotroResponse to return
     */
    QuanotroResponse process(QuanotroRequest request);

    /**
     * Anything that's done after the processing should be in this method.
     *
     * @param request the QuanotroRequest to process
     * @param inEjbContext whether the server implementation is active in an EJB context
     */
    void postProcess(QuanotroRequest request, boolean inEjbContext) throws DataAccessException;

}
