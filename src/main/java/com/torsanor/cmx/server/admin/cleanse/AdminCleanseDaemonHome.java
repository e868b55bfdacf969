/*
 * Home interface whose create method gives clients the remote cleanse daemon view.
 */
package com.torsanor.cmx.server.admin.cleanse;

/**
 * Home interface for AdminCleanseDaemon.
 */
public interface AdminCleanseDaemonHome extends javax.ejb.EJBHome {
	public abstract AdminCleanseDaemonRemote create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
