/*
 * Home interface that MasterEjbBean.getOrsAccessEjb narrows from a JNDI lookup, then calls create
 * on to get a fresh OrsAccessEjb stub.
 */
package com.torsanor.cmx.server.masterejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OrsAccessEjbHome
	extends EJBHome {
	public OrsAccessEjb create()
		throws CreateException, RemoteException;
}
