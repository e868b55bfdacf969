/*
 * EJB home that clients call create() on to get an AdminEnterpriseRemote; creation failures raise
 * CreateException.
 */
package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminEnterpriseHome extends EJBHome
{
  public AdminEnterpriseRemote create() throws RemoteException, CreateException;
}
