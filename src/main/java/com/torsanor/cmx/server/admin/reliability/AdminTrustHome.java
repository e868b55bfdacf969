/*
 * EJB home interface whose create() yields the remote trust administration bean.
 */
package com.torsanor.cmx.server.admin.reliability;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminTrustHome extends EJBHome {

	AdminTrustRemote create() throws RemoteException, CreateException;

}
