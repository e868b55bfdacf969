/*
 * EJB home interface whose create call returns a new AdminMergeRemote for the AdminMerge
 * operations.
 */
package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminMergeHome extends EJBHome {
    AdminMergeRemote create() throws RemoteException, CreateException;
}
