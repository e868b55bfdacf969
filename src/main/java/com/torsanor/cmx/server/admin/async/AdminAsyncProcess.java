package com.torsanor.cmx.server.admin.async;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.async.AsyncProcessException;
import com.torsanor.cmx.server.async.AsyncProcessToken;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

/**
 * An interface that defines methods which perform some operations on EJB with regards to asynchronous processes.
 */
public interface AdminAsyncProcess {

   /**
    * Checks if an <code>AsyncProcess</code> is running or not.
    *
    * @param  conData The connection data.
    * @param  asyncProcessToken The token identifying the process.
    * @return Result containing a <code>Boolean</code> telling whether the process is running.
    * @throws java.rmi.RemoteException      if an RMI communication problem occurs.
    * @throws AccessException if there is an error accessing the databases that prevents any action to be taken
    * @throws AsyncProcessException          if an exception occurs while determining if the AsyncProcess is running or not.
    */
   public abstract Result
      isAsyncProcessRunning(
         ConnectionData conData,
         AsyncProcessToken asyncProcessToken
      )
      throws
         java.rmi.RemoteException, 
         AccessException,
         AsyncProcessException;

   /**
    * Returns the process's running status.
    * @param  connectionData The connection data.
    * @param  asyncProcessToken The ID of the process.
    * @return The running status of the process.
    * @throws java.rmi.RemoteException If an error occurs in an underlying business method.
    * @throws AccessException if there is an error accessing the databases that prevents any action to be taken
    * @throws AsyncProcessException If an error occurs in an underlying business method.
    */
   public abstract Result
      getAsyncProcessRunningStatus(ConnectionData connectionData, AsyncProcessToken asyncProcessToken)
         throws
            java.rmi.RemoteException, 
            AccessException,
            AsyncProcessException;

   /**
    * Get a message describing the current status of the process.
    * @param  conData The connection data.
    * @param  asyncProcessToken The ID of the process.
    * @return The detailed status of the process.
    * @throws java.rmi.RemoteException If an error occurs in an underlying business method.
    * @throws AccessException if there is an error accessing the databases that prevents any action to be taken
    * @throws AsyncProcessException If an error occurs in an underlying business method.
    */
   public abstract Result
      getAsyncProcessStatusMessage(
         ConnectionData conData,
         AsyncProcessToken asyncProcessToken
      )
      throws
         java.rmi.RemoteException, 
         AccessException,
         AsyncProcessException;

   /**
    * Marks a process as incomplete.
    * @param  conData The connection data.
    * @param  asyncProcessToken The ID of the process.
    * @throws java.rmi.RemoteException If an error occurs in an underlying business method.
    * @throws AccessException if there is an error accessing the databases that prevents any action to be taken
    * @throws AsyncProcessException If an error occurs in an underlying business method.
    */
   public abstract ConnectionData
      markAsyncProcessAsIncomplete(ConnectionData conData, AsyncProcessToken asyncProcessToken)
         throws
            java.rmi.RemoteException, 
            AccessException,
            AsyncProcessException;
            
   /**
    * Removes the job control entry of the job identified by the given token.
    *
    * @param conData The connection data to the repository.
    * @param asyncProcessToken The token used by each process to identify itself.
    * @return Result containing the error message of the cleanup.
    * @throws java.rmi.RemoteException           If there is an exception using RMI going to the remote EJB.
    * @throws AccessException           If an error occurred while accessing a resource protected by the security infrastructure.
    * @throws AsyncProcessException           If there is a problem cleaning up the jobs.
    * @throws DataAccessException If there is a problem executing the code to do the cleanup.
    */
   public abstract Result cleanupAsyncJob(
      ConnectionData conData,
      AsyncProcessToken asyncProcessToken
   )
   throws
      java.rmi.RemoteException,
      AccessException,
      AsyncProcessException,
      DataAccessException;
}
