/*
 * Home interface whose create method gives clients a remote ReadEjb reference.
 */
package com.torsanor.cmx.server.api.readejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ReadEjbHome extends EJBHome {
	
	public ReadEjb create() throws CreateException, RemoteException;
	
}
