/*
 * EJB home interface whose create call returns a new RepositoryTestingEjb remote reference.
 */
package com.quanotro.mrm.repository.ejbs;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepositoryTestingEjbHome extends EJBHome {

   public RepositoryTestingEjb create()
   throws CreateException, RemoteException;
}
