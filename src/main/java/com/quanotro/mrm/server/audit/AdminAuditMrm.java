/*
 * Declares remote operations that load and save three kinds of audit configuration record through
 * a given connection: message queue audits, API request audits and audit properties. Each kind has
 * a select method and a save method that takes a list. selectAuditApiRequestsBySystem narrows API
 * requests by system, and selectAuditProps narrows properties by component name.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * MRM Audit objects API.
 */
public interface AdminAuditMrm {

    List selectAuditMQs(
        ConnectionData connectionData) throws RemoteException, SipException;

    void saveAuditMQs(
        ConnectionData connectionData,
        List auditMQs) throws RemoteException, SipException;

    List selectAuditApiRequests(ConnectionData connectionData) throws RemoteException, SipException;

    List selectAuditApiRequestsBySystem(
        ConnectionData connectionData,
        ReposSystem reposSystem) throws RemoteException, SipException;

    void saveAuditApiRequests(
        ConnectionData connectionData,
        List auditApiRequests) throws RemoteException, SipException;

    List selectAuditProps(ConnectionData connectionData, String component) throws RemoteException, SipException;

    void saveAuditProps(
        ConnectionData connectionData,
        List auditProps) throws RemoteException, SipException;

}
