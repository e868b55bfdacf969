/*
 * Remote interface of a session bean that runs ExecutionObjectTestFK and ExecutionObjectTestUnique
 * objects against the database named by the connection data and hands the executed object back.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface RepositoryTestingEjb extends EJBObject {

   public ExecutionObjectTestFK executeTestFK(
         ConnectionData connectionData, ExecutionObjectTestFK executionObject)
   throws DataAccessException, RemoteException;

   public ExecutionObjectTestUnique executeTestUnique(
         ConnectionData connectionData, ExecutionObjectTestUnique executionObject)
   throws DataAccessException, RemoteException;


}
