/*
 * EJB home interface whose create call returns a new RepositoryLoggingEjb remote reference.
 */
package com.quanotro.mrm.repository.ejbs;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepositoryLoggingEjbHome extends EJBHome {

   public RepositoryLoggingEjb create()
   throws CreateException, RemoteException;
}
