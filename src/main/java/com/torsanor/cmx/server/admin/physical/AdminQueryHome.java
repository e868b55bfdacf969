package com.torsanor.cmx.server.admin.physical;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 ***********************************************************************************************************************************************
 * AdminQueryHome interface contains the signatures of all the methods 
 * that need to be overriden in an enterprise java bean, which has
 * AdminQueryRemote as it's remote interface.
 ***********************************************************************************************************************************************
 */
public interface AdminQueryHome extends EJBHome 
{
	/**
	 * Returns a remote reference to a new bean instance. Container failures arrive as
	 * CreateException, and transport failures as RemoteException.
	 */
	public AdminQueryRemote create() throws RemoteException, CreateException;
}//end of AdminQueryHome **********************************************************************************************************************
