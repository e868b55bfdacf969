/*
 * EJB home interface whose create call returns a new AdminSettingsRemote for the AdminSettings
 * operations.
 */
package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminSettingsHome extends EJBHome {
    AdminSettingsRemote create() throws RemoteException, CreateException;
}
