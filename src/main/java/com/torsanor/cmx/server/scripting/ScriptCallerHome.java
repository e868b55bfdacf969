package com.torsanor.cmx.server.scripting;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface for the script caller, 
 * an object used to make requests to execute
 * CMX source scripts.
 */
public interface ScriptCallerHome extends EJBHome {

	/**
	 * Create an EJB and return a remote interface
	 * to that bean.
	 *
	 * @throws RemoteException If there is a problem in the communication with the EJB container.
	 */
	ScriptCallerRemote create() throws RemoteException, CreateException;
}
