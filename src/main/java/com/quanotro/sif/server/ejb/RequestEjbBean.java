package com.quanotro.sif.server.ejb;

import com.quanotro.mrm.server.SipSessionBean;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.server.RequestRouter;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * A stateless RequestEjb session bean.
 */
public class RequestEjbBean
        extends SipSessionBean
        implements RequestEjb {

    /**
     * Logger for this class.
     */
    private static final Logger log = Logger.getLogger(RequestEjbBean.class);

    /**
     * Processes a request in the same transaction as the caller (use existing transaction or don't use transactions).
     * 
     * @param request
     *            the QuanotroRequest object.
     * @return the response from the request. If processing is asynchronous, this will be an WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws RemoteException
     *             if there is a remote invocation exception.
     * @throws QuanotroRequestException
     *             if there is a problem with the processing or a response object can't be created.
     */
    @Override
    public com.quanotro.sif.message.QuanotroResponse processTxSupports(com.quanotro.sif.message.QuanotroRequest request)
            throws RemoteException, QuanotroRequestException {
        // Thread-local state is reset first so that values left on this thread by an earlier
        // request are not seen by this one.
        SAManager.resetThreadLocals();

        // This method does not mark the transaction rollback-only on failure, since it may run
        // with no transaction at all.
        return RequestRouter.getInstance().process(request, true);
    }

    /**
     * Processes a request in the same transaction as the caller. If the caller does not have an active transaction,
     * then a new transaction is started.
     * 
     * @param request
     *            the QuanotroRequest object.
     * @return then response from the request. If processing is asynchronous, this will be a WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws RemoteException
     *             if there is a remote invocation exception.
     * @throws QuanotroRequestException
     *             if there is a exception with the processing.
     */
    @Override
    public com.quanotro.sif.message.QuanotroResponse processTxRequired(com.quanotro.sif.message.QuanotroRequest request)
            throws RemoteException, QuanotroRequestException {
        try {
            SAManager.resetThreadLocals();

            return RequestRouter.getInstance().process(request, true);
        } catch (QuanotroRequestException e) {
            // On a processing failure the container transaction is marked rollback-only before
            // rethrowing, so the request's work is not committed.
            getSessionContext().setRollbackOnly();
            throw e;
        }

    }

    /**
     * Processes a request in a new transaction. If the caller already has a transaction, this method is suspended while
     * the new transaction is active.
     * 
     * @param request
     *            the QuanotroRequest object.
     * @return the response from the request. If processing is asynchronous, this will be an WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws RemoteException
     *             if there is a remote invocation exception.
     * @throws QuanotroRequestException
     *             if there is a problem with the processing or a response object can't be created.
     */
    @Override
    public com.quanotro.sif.message.QuanotroResponse
            processTxRequiresNew(com.quanotro.sif.message.QuanotroRequest request)
                    throws RemoteException, QuanotroRequestException {
        try {
            SAManager.resetThreadLocals();
            return RequestRouter.getInstance().process(request, true);
        } catch (QuanotroRequestException e) {
            // This is the same rollback handling as processTxRequired, but here it applies to the
            // new transaction the container started for this call.
            getSessionContext().setRollbackOnly();
            throw e;
        }
    }

    /**
     * Process a request with no transaction. If the caller already has a transaction it will be suspended prior to this
     * method being called. This will always process the request synchronously.
     * 
     * @param request
     *            the QuanotroRequest object.
     * @return a QuanotroResponse object
     * @throws RemoteException
     *             if there is a remote invocation exception.
     * @throws QuanotroRequestException
     *             if there is a problem with the processing or a response object can't be created.
     */
    @Override
    public com.quanotro.sif.message.QuanotroResponse
            processTxNotSupported(com.quanotro.sif.message.QuanotroRequest request)
                    throws RemoteException, QuanotroRequestException {
        SAManager.resetThreadLocals();
        // This is the only method here that passes false, matching its documented
        // always-synchronous processing. The other three pass true.
        return RequestRouter.getInstance().process(request, false);
    }

}
