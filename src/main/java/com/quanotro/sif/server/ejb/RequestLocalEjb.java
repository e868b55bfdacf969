package com.quanotro.sif.server.ejb;

import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for RequestLocalEjb
 */
public interface RequestLocalEjb
        extends EJBLocalObject
{

    /**
     * Process a SIF request in the same transaction as the caller (existing transaction - if there is one, will still be
     * used).
     * 
     * @param request
     *            the QuanotroRequest object.
     * @return the response from the request. If processing is asynchronous, this will be a WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws QuanotroRequestException
     *             if there is a exception with the processing.
     */
    public QuanotroResponse process(com.quanotro.sif.message.QuanotroRequest request)
            throws QuanotroRequestException;

    /**
     * Processes a request with no transaction. If the caller already has a transaction, the caller's transaction will
     * be "suspended".
     * 
     * @param request
     *            the QuanotroRequest object.
     * @return the response from the request. If processing is asynchronous, this will be a WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws QuanotroRequestException
     *             if there is a problem with the processing or a response object can't be created.
     */
    public QuanotroResponse processTxNotSupported(com.quanotro.sif.message.QuanotroRequest request)
            throws QuanotroRequestException;

    /**
     * Processes a request in a new transation. If the caller alread has a transaction, the caller's transaction will be
     * "suspended" while the new transaction is active.
     * 
     * @param request
     *            the QuanotroRequest object.
     * @return the response from the request. If processing is asynchronous, this will be an WrittenResponse object
     *         indicating SIF request has been successfully written to the JMS queue.
     * @throws QuanotroRequestException
     *             if there is a problem with processing or if a response object can't be created.
     */
    public QuanotroResponse processTxRequiresNew(com.quanotro.sif.message.QuanotroRequest request)
            throws QuanotroRequestException;
}
