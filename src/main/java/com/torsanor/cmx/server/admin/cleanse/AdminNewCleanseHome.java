/*
 * Home interface that creates the remote AdminNewCleanseRemote view for clients.
 */
package com.torsanor.cmx.server.admin.cleanse;

public interface AdminNewCleanseHome extends javax.ejb.EJBHome {
   public abstract AdminNewCleanseRemote create() throws
      java.rmi.RemoteException, javax.ejb.CreateException;

}
