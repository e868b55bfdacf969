package com.torsanor.cmx.server.admin.async;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.async.AsyncProcessException;
import com.torsanor.cmx.server.async.AsyncProcessManager;
import com.torsanor.cmx.server.async.AsyncProcessToken;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;

import org.apache.log4j.Logger;

/**
 * The EJB class implementation implementing the AdminAsyncProcess interface.
 */
public class AdminAsyncProcessImpl implements AdminAsyncProcess {
   private static Logger log = Logger.getLogger(AdminAsyncProcessImpl.class);

   public Result isAsyncProcessRunning(ConnectionData conData, AsyncProcessToken asyncProcessToken)
      throws
         java.rmi.RemoteException, 
         AccessException,
         AsyncProcessException {
      try {
         return new Result(conData, new Boolean(AsyncProcessManager.isAsyncProcessRunning(conData, asyncProcessToken)));
      } catch (AccessException ae) {
         log.error("", ae);
         throw ae;
      } catch (AsyncProcessException ase) {
         log.error("", ase);
         throw ase;
      } catch (RuntimeException ex) {
         log.error("", ex);
         throw new AccessException(ex, AccessStatus.UNKNOWN);
      }
   }

   public ConnectionData markAsyncProcessAsIncomplete(ConnectionData connectionData, AsyncProcessToken asyncProcessToken)
         throws
            java.rmi.RemoteException, 
            AccessException,
            AsyncProcessException {
      try {
         AsyncProcessManager.markAsyncProcessAsIncomplete(connectionData, asyncProcessToken);
         return connectionData;
      } catch (AsyncProcessException ase) {
         log.error("", ase);
         throw ase;
      } catch (RuntimeException ex) {
         log.error("", ex);
         throw new AccessException(ex, AccessStatus.UNKNOWN);
      }
   }

   /**
    * Removes the job control entry of the job identified by the given token.
    *
    * @param conData The connection data to the repository.
    * @param asyncProcessToken The token used by each process to identify itself.
    * @return Result containing the error message of the cleanup.
    * @throws java.rmi.RemoteException           If there is an exception using RMI going to the remote EJB.
    * @throws AccessException           If an error occurred while accessing a resource that is protected by the security infrastructure.
    * @throws AsyncProcessException           If there is a problem cleaning up the jobs.
    * @throws DataAccessException If there is a problem executing the code to do the cleanup.
    */
   public Result cleanupAsyncJob(ConnectionData conData, AsyncProcessToken asyncProcessToken)
   throws
      java.rmi.RemoteException,
      AccessException,
      AsyncProcessException,
      DataAccessException {
      try {
         String err = JobControl.cleanupJobControlEntry(conData, asyncProcessToken.getJobRowId());
         return new Result(conData, err);
      } catch (AccessException ae) {
         log.error("", ae);
         throw ae;
      } catch (DataAccessException de) {
         log.error("", de);
         throw de;
      } catch (RuntimeException ex) {
         log.error("", ex);
         throw new AccessException(ex, AccessStatus.UNKNOWN);
      }
   }

   public Result getAsyncProcessRunningStatus(ConnectionData conData, AsyncProcessToken asyncProcessToken)
      throws java.rmi.RemoteException, 
            AccessException,
            AsyncProcessException {
      try {
         return new Result(conData, new Integer(AsyncProcessManager.getAsyncProcessRunningStatus(conData, asyncProcessToken)));
      } catch (AccessException ae) {
         log.error("", ae);
         throw ae;
      } catch (AsyncProcessException ase) {
         log.error("", ase);
         throw ase;
      } catch (RuntimeException ex) {
         log.error("", ex);
         throw new AccessException(ex, AccessStatus.UNKNOWN);
      }
   }

   public Result getAsyncProcessStatusMessage(ConnectionData conData, AsyncProcessToken asyncProcessToken)
         throws java.rmi.RemoteException,
         AccessException,
            AsyncProcessException {
      try {
         return new Result(conData, AsyncProcessManager.getAsyncProcessStatusMessage(conData, asyncProcessToken));
      } catch (AccessException ae) {
         log.error("", ae);
         throw ae;
      } catch (AsyncProcessException ase) {
         log.error("", ase);
         throw ase;
      } catch (RuntimeException ex) {
         log.error("", ex);
         throw new AccessException(ex, AccessStatus.UNKNOWN);
      }
   }
}
