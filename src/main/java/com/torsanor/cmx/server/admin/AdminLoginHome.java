/*
 * EJB home interface whose create call returns a new AdminLoginRemote for the AdminLogin
 * operations.
 */
package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminLoginHome extends EJBHome {
    AdminLoginRemote create() throws RemoteException, CreateException;
}
