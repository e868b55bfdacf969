/*
 * Declares lock operations on a database, each given ConnectionData and most identified by user
 * name and session id, and each able to throw RemoteException or ReposException. Acquiring returns
 * a LockInformation, and the checks return booleans. The clear and any-holder checks take only the
 * connection data, and anyHaveLock also takes a flag.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.rmi.RemoteException;

public interface AdminLock
{
    LockInformation acquireLock(ConnectionData cd, String userName, String sessionId, boolean block) throws RemoteException, ReposException;

    /**
     * Same as the other acquireLock, plus an explicit timeout value.
     */
    LockInformation acquireLock(ConnectionData cd, String userName, String sessionId, long timeout, boolean block) throws RemoteException, ReposException;

    boolean hasLock(ConnectionData cd, String userName, String sessionId) throws RemoteException, ReposException;

    boolean refreshLock(ConnectionData cd, String userName, String sessionId) throws RemoteException, ReposException;

    void releaseLock(ConnectionData cd, String userName, String sessionId) throws RemoteException, ReposException;

    void clearLock(ConnectionData cd) throws RemoteException, ReposException;

    boolean anyHaveLock(ConnectionData cd, boolean checkForActive) throws RemoteException, ReposException;

}
