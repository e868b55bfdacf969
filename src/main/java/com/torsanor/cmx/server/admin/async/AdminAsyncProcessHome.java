package com.torsanor.cmx.server.admin.async;

/**
 * The admin bean home for asynchronous processes.
 */
public interface AdminAsyncProcessHome extends javax.ejb.EJBHome {
	   /**
	    * Creates the bean.
	    * @return AdminAsyncProcessRemote
	    * @exception java.rmi.RemoteException If there is a problem with the RMI communication.
	    * @exception javax.ejb.CreateException If there is a problem is creating the bean.
	    */
	   public abstract AdminAsyncProcessRemote
	      create()
	      throws
	         java.rmi.RemoteException,
	         javax.ejb.CreateException;


}
