/*
 * EJB home interface whose create call returns a remote admin repository reference.
 */
package com.quanotro.mrm.repository.ejbs;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminRepositoryHome extends EJBHome {
   
   public AdminRepositoryRemote create()
      throws RemoteException, CreateException;
}
