/*
 * Session bean behind RepositoryTestingEjb: each method builds a fresh DataAccessManager for the
 * given connection data, runs the test object through it and returns that same object. The bean
 * keeps no instance fields, so no state carries over between calls and its lifecycle callbacks do
 * nothing.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * The container routes calls here by matching these public method signatures to
 * RepositoryTestingEjb, since under EJB 2 the bean class does not implement its remote interface.
 */
public class RepositoryTestingEjbBean implements SessionBean {

   private static final Logger log = Logger.getLogger(RepositoryLoggingEjbBean.class);

   public ExecutionObjectTestFK executeTestFK(
         ConnectionData connectionData, ExecutionObjectTestFK executionObject)
   throws DataAccessException, RemoteException {
      DataAccessManager manager = new DataAccessManager(connectionData);
      manager.execute(executionObject);
      // The argument itself is returned, so whatever state execute leaves in it travels back to
      // the remote caller.
      return executionObject;
   }

   public ExecutionObjectTestUnique executeTestUnique(
         ConnectionData connectionData, ExecutionObjectTestUnique executionObject)
   throws DataAccessException, RemoteException {
      DataAccessManager manager = new DataAccessManager(connectionData);
      manager.execute(executionObject);
      // Same path as executeTestFK, with a uniqueness test object.
      return executionObject;
   }

   public void setSessionContext(SessionContext sessionContext)
   throws EJBException, RemoteException {
      // NO planed action
   }

   public void ejbCreate()
   throws CreateException, RemoteException {
      // NO planed action
   }

   public void ejbRemove()
   throws EJBException, RemoteException {
      // NO planed action
   }

   public void ejbActivate()
   throws EJBException, RemoteException {
      // NO planed action
   }

   public void ejbPassivate()
   throws EJBException, RemoteException {
      // NO planed action
   }
}
