package com.quanotro.sif.server.ejb;

import com.quanotro.mrm.server.SipSessionBean;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.server.RequestRouter;

/**
 * EJB Session Bean for processing SIF API and JMS events.
 */
public class RequestLocalEjbBean
        extends SipSessionBean {

    /**
     * Processes the event messages.
     * 
     * @return the response from the request. If processing is asynchronous, this will be an WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws QuanotroRequestException
     *             if there is a problem with the processing or a response object can't be created.
     */
    public QuanotroResponse process(QuanotroRequest request)
            throws QuanotroRequestException {
        // This bean exposes the three RequestLocalEjb methods with matching signatures. A
        // processing failure marks the transaction rollback-only and is rethrown.
        try {
            SAManager.resetThreadLocals();

            return RequestRouter.getInstance().process(request, true);
        } catch (QuanotroRequestException e) {
            getSessionContext().setRollbackOnly();
            throw e;
        }
    }

    /**
     * Processes the event messages with no transaction.<br>
     * If the caller already has a transaction it will be suspended prior to this method being called.
     * 
     * @return the response from the request. If processing is asynchronous, this will be an WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws QuanotroRequestException
     *             if there is a problem with the processing or a response object can't be created.
     */
    public QuanotroResponse processTxNotSupported(QuanotroRequest request)
            throws QuanotroRequestException {
        SAManager.resetThreadLocals();
        // This passes true, the same flag as the transactional methods, whereas
        // RequestEjbBean.processTxNotSupported passes false.
        return RequestRouter.getInstance().process(request, true);
    }

    /**
     * Processes the event messages in a new transaction.<br>
     * If the caller already has a transaction, the new transaction will be still be started.
     * 
     * @return the response from the request. If processing is asynchronous, this will be an WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws QuanotroRequestException
     *             if there is a problem with the processing or a response object can't be created.
     */
    public QuanotroResponse processTxRequiresNew(QuanotroRequest request)
            throws QuanotroRequestException {
        try {
            SAManager.resetThreadLocals();

            return RequestRouter.getInstance().process(request, true);
        } catch (QuanotroRequestException e) {
            // The rollback mark affects only the new transaction, not a suspended caller
            // transaction.
            getSessionContext().setRollbackOnly();
            throw e;
        }
    }
}
