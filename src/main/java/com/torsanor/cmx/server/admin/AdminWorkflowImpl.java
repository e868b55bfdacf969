/*
 * Session bean that gives remote callers workflow-engine administration: listing engines, checking
 * names, validating credentials, deleting, committing and checking licenses. It keeps no state of
 * its own; each method hands off to ReposWorkflowEngine, the login module or the license manager.
 * Only validation and deletion catch failures and pass them through the inherited handler; the
 * other methods let exceptions propagate unchanged.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.quanotro.mrm.server.SipSessionBean;
import com.quanotro.mrm.workflow.WorkflowEngineType;
import com.quanotro.sam.authn.jaas.TeamworksLoginModule;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The actual implementation of the AdminWorkflow interface
 *
 */
public class AdminWorkflowImpl extends SipSessionBean implements AdminWorkflow {
    private static final long serialVersionUID = 1L;

    private static Logger log = Logger.getLogger(AdminWorkflowImpl.class);

    public AdminWorkflowImpl() {
        // do nothing
    }

    @Override
    public List<ReposWorkflowEngine> getAllWorkflows() throws RemoteException, AccessException, ReposException {
        return ReposWorkflowEngine.getWorkflowEngines();
    }

    @Override
    public boolean doesWorkflowNameExist(String workflowName) throws RemoteException, AccessException, ReposException {

        // A name counts as taken only when the lookup returns a non-null engine.
        return ReposWorkflowEngine.getWorkflowEngine(workflowName) != null;
    }

    @Override
    public boolean validateWorkflowIdentity(String host, String port, String username, String password) throws RemoteException,
            AccessException, ReposException {
		try {
			return TeamworksLoginModule.validateIdentity(host, port, username, password,true);
		} catch (Throwable e) {
			// Every failure, including Errors, is converted by the inherited handler into the
			// exception that is thrown here.
			throw super.handleReposException(e);
		}
    }

    @Override
    public ConnectionData deleteWorkflow(ConnectionData connectionData, ReposWorkflowEngine reposWorkflowEngine)
            throws RemoteException, AccessException, ReposException {
        try {
            reposWorkflowEngine.delete(connectionData);
            // The same connection data object comes back, so callers can keep using it after the
            // delete.
            return connectionData;
        } catch (Throwable e) {
            throw super.handleReposException(e);
        }
    }

    @Override
    public ReposWorkflowEngine commitWorkflow(ConnectionData connectionData, ReposWorkflowEngine workflow)
            throws ReposException, RemoteException, AccessException {
        log.debug("commitWorkflow(" + workflow.getName() + ")");
        workflow.commit(connectionData);

        // The very instance passed in is returned, after commit has run on it.
        return workflow;
    }

    @Override
    public boolean isWorkflowLicensed(WorkflowEngineType workflowEngineType) throws RemoteException, AccessException,
            ReposException {
        // Only the TEAMWORKS type depends on a licensed feature; every other engine type is
        // reported as licensed.
        if (workflowEngineType.equals(WorkflowEngineType.TEAMWORKS)) {
            return LicenseManager.getInstance().isFeatureEnabled("informatica.mdm.teamworks");
        } else {
            return true;
        }
    }

}
