package com.quanotro.sif.server.ejb;

import com.quanotro.sif.message.QuanotroRequestException;

import java.rmi.RemoteException;

/**
 * EJB remote interface for SIF requests.
 */
public interface RequestEjb {

    /**
     * Processes a SIF request in the same transaction as the caller (use existing transaction or don't use
     * transactions).
     * @param request - the Quanotro API request object.
     * @return a SIF response object
     * @throws RemoteException if there is a remote invocation exception.
     * @throws QuanotroRequestException if there is a problem with the processing or a response object can't be created.
     */
    public com.quanotro.sif.message.QuanotroResponse processTxSupports(com.quanotro.sif.message.QuanotroRequest request)
            throws RemoteException, QuanotroRequestException;

    /**
     * Processes a SIF request in the same transaction as the caller. If the caller does not have an active transaction,
     * then a new transaction is started.
     * @param request - the Quanotro API request object.
     * @return a SIF response object
     * @throws RemoteException if there is a remote invocation exception.
     * @throws QuanotroRequestException if there is a exception with the processing.
     */
    public com.quanotro.sif.message.QuanotroResponse processTxRequired(com.quanotro.sif.message.QuanotroRequest request)
            throws RemoteException, QuanotroRequestException;

    /**
     * Processes a SIF request in a new transaction. If the caller already has a transaction, this method is suspended
     * while the new transaction is active.
     * @param request - the Quanotro API request object.
     * @return a SIF response object
     * @throws RemoteException if there is a remote invocation exception.
     * @throws QuanotroRequestException if there is a problem with the processing or a response object can't be created.
     */
    public com.quanotro.sif.message.QuanotroResponse
            processTxRequiresNew(com.quanotro.sif.message.QuanotroRequest request)
            throws RemoteException, QuanotroRequestException;

    /**
     * Process a SIF request with no transaction. If the caller already has a transaction it will be suspended prior to
     * this method being called.
     * @param request - the Quanotro API request object.
     * @return a SIF response object
     * @throws RemoteException if there is a remote invocation exception.
     * @throws QuanotroRequestException if there is a problem with the processing or a response object can't be created.
     */
    public com.quanotro.sif.message.QuanotroResponse processTxNotSupported(com.quanotro.sif.message.QuanotroRequest request)
            throws RemoteException, QuanotroRequestException;

}
