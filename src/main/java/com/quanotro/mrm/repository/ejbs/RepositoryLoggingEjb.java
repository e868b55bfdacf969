/*
 * Remote interface of a session bean that commits change-list execution log records, one kind for
 * a whole execution and one for each executed item, to the database the given connection data
 * points at.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface RepositoryLoggingEjb extends EJBObject {

   public void commitChangeListLoggingObject(
         ConnectionData connectionData, ReposMetChangeExecutionDataObject logObject)
   throws DataAccessException, RemoteException;

   public void commitChangeListItemLoggingObject(
         ConnectionData connectionData, ReposMetChangeExecutionItemDataObject logObject)
   throws DataAccessException, RemoteException;


}
