/*
 * Remote EJB view of the cleanse daemon operations, matching AdminCleanseDaemonBean's method
 * signatures with RemoteException added for transport failures. Callers pass ConnectionData on
 * every call.
 */
package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.SipException;

/**
 * The EJB remote interface for AdminCleanseDaemon.
 */
public interface AdminCleanseDaemonRemote extends javax.ejb.EJBObject {
	Result getAllCleanseDaemons(ConnectionData connectionData)
		throws java.rmi.RemoteException, ReposException, AccessException;

	ConnectionData deleteCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
		throws java.rmi.RemoteException, ReposException, AccessException;

	Result commitCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
		throws java.rmi.RemoteException, ReposException, AccessException;

	/**
	 * Elements must be ReposCleanseMatchServer instances, and they are committed in list order.
	 */
	Result commitCleanseDaemons(ConnectionData connectionData, java.util.List cleanseDaemons)
		throws java.rmi.RemoteException, ReposException, AccessException;

	/**
	 * Unlike the other methods, ping declares only SipException for server-side failures, because
	 * the bean wraps every failure during the HTTP exchange that way.
	 */
	Result pingCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
		throws java.rmi.RemoteException, SipException;
}
