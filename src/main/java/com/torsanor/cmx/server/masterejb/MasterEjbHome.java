/*
 * Home interface through which clients obtain a new MasterEjb remote stub by calling create.
 */
package com.torsanor.cmx.server.masterejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MasterEjbHome
	extends EJBHome {
	public MasterEjb create()
		throws CreateException, RemoteException;
}
