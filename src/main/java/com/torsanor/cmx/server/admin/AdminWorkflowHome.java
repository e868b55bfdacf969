/*
 * EJB home interface whose create call returns a new AdminWorkflowRemote for the AdminWorkflow
 * operations.
 */
package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminWorkflowHome extends EJBHome {
    AdminWorkflowRemote create() throws RemoteException, CreateException;
}
