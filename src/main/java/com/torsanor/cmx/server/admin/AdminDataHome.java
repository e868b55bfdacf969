package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home class for the Administrative Data objects remote interface.
 */
public interface AdminDataHome extends EJBHome
{
  /**
   * EJB home: create returns a remote reference to the admin data bean.
   */
  public AdminDataRemote create() throws RemoteException, CreateException;
}
