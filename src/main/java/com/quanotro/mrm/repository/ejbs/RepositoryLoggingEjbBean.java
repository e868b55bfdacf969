/*
 * Session bean behind RepositoryLoggingEjb: each method builds a fresh DataAccessManager for the
 * given connection data and commits the log object through it. The bean keeps no instance fields,
 * so no state carries over between calls and its lifecycle callbacks do nothing.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Under EJB 2 the bean class implements SessionBean rather than its remote interface; the
 * container routes each call by matching these public method signatures to RepositoryLoggingEjb.
 */
public class RepositoryLoggingEjbBean implements SessionBean {

   private static final Logger log = Logger.getLogger(RepositoryLoggingEjbBean.class);

   public void commitChangeListLoggingObject(
         ConnectionData connectionData, ReposMetChangeExecutionDataObject logObject)
   throws DataAccessException, RemoteException {
      DataAccessManager manager = new DataAccessManager(connectionData);
      // Nothing is caught here, so a failure in commit reaches the caller through the declared
      // exceptions.
      manager.commit(logObject);

   }

   public void commitChangeListItemLoggingObject(
         ConnectionData connectionData, ReposMetChangeExecutionItemDataObject logObject)
   throws DataAccessException, RemoteException {
      DataAccessManager manager = new DataAccessManager(connectionData);
      // Same path as the execution-level commit, only with an item record.
      manager.commit(logObject);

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
