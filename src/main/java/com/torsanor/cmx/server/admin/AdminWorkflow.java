/*
 * Remote business interface for workflow engines: listing them, checking names, validating an
 * identity, deleting, committing, and checking licensing by engine type. Only deleteWorkflow and
 * commitWorkflow take a ConnectionData; the other members are called without one.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.quanotro.mrm.workflow.WorkflowEngineType;

import java.rmi.RemoteException;
import java.util.List;

public interface AdminWorkflow {
    List<ReposWorkflowEngine> getAllWorkflows() throws RemoteException, AccessException, ReposException;

    boolean doesWorkflowNameExist(String workflowName) throws RemoteException, AccessException, ReposException;

    /**
     * Takes four Strings in a fixed order and returns a boolean.
     */
    boolean validateWorkflowIdentity(String first, String second, String third, String fourth) throws RemoteException, AccessException, ReposException;

    ConnectionData deleteWorkflow(ConnectionData connectionData, ReposWorkflowEngine reposWorkflowEngine) throws RemoteException, AccessException, ReposException;

    /**
     * Returns the committed ReposWorkflowEngine rather than a ConnectionData, as deleteWorkflow
     * returns.
     */
    ReposWorkflowEngine commitWorkflow(ConnectionData connectionData, ReposWorkflowEngine reposWorkflowEngine) throws RemoteException, AccessException, ReposException;

    boolean isWorkflowLicensed(WorkflowEngineType workflowEngineType) throws RemoteException, AccessException, ReposException;
}
