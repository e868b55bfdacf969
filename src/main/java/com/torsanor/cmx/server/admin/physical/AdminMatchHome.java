/*
 * EJB home interface whose no-argument create() returns an AdminMatchRemote, throwing
 * CreateException on failure.
 */
package com.torsanor.cmx.server.admin.physical;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminMatchHome
  extends EJBHome
{
  public AdminMatchRemote 
    create() 
    throws RemoteException, CreateException;
}
