/*
 * Declares the home through which clients obtain an AdminBatch2Remote instance.
 */
package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminBatch2Home extends EJBHome {

	AdminBatch2Remote create() throws RemoteException, CreateException;
	
}
