/*
 * EJB home interface whose create call hands out remote references to the HM configuration
 * manager.
 */
package com.torsanor.cmx.server.admin.hmconfig;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminHmConfigManagerHome extends EJBHome
{
	public AdminHmConfigManagerRemote create() throws RemoteException, CreateException;
}
