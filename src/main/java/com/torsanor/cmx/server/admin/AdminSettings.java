/*
 * Remote business interface for per-user console settings. storeUserSettings saves a Map and
 * returns the ConnectionData, and getUserSettings returns the settings inside a Result. Both
 * declare access, repository and remote failures.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.rmi.RemoteException;
import java.util.Map;

public interface AdminSettings {
    ConnectionData storeUserSettings(ConnectionData connectionData, Map settings) throws RemoteException, AccessException, ReposException;

    Result getUserSettings(ConnectionData connectionData) throws RemoteException, AccessException, ReposException;
}
