package com.torsanor.cmx.server.admin.async;

/**
 * This interface provides all the functionality of the AdminAsyncProcess, for remote clients.
 */
public interface AdminAsyncProcessRemote extends javax.ejb.EJBObject, AdminAsyncProcess {
}
