/*
 * Declares the home through which clients obtain an AdminBatchRemote instance.
 */
package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminBatchHome extends EJBHome {

	AdminBatchRemote create() throws RemoteException, CreateException;
	
}
