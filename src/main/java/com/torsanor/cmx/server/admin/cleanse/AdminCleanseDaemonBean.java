/*
 * Manages cleanse daemon records and checks that a daemon responds. The commit, delete and list
 * methods hand their work to ReposCleanseMatchServer and wrap what they return in a Result with
 * the caller's ConnectionData. Each of them logs and rethrows AccessException and ReposException,
 * and turns any RuntimeException into an AccessException with UNKNOWN status. pingCleanseDaemon
 * instead makes a direct HTTP call to the daemon's host and port, and reports any failure as a
 * SipException. The only state shared between calls is the static logger.
 */
package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.quanotro.common.SipException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The AdminCleanseDaemon session bean implementation.
 */
public class AdminCleanseDaemonBean implements javax.ejb.SessionBean {
	private static final Logger log = Logger.getLogger(AdminCleanseDaemonBean.class);

	/**
	 * The bean keeps no per-instance state, so the container callbacks below have nothing to set
	 * up or release.
	 */
	public void ejbCreate() {
	}

	public void ejbActivate()
	throws javax.ejb.EJBException, java.rmi.RemoteException {
	}

	public void ejbPassivate()
	throws javax.ejb.EJBException,
		java.rmi.RemoteException {
	}

	public void ejbRemove()
	throws javax.ejb.EJBException, java.rmi.RemoteException {
	}

	public void setSessionContext(javax.ejb.SessionContext sc)
	throws javax.ejb.EJBException,
		java.rmi.RemoteException {
	}

	public Result commitCleanseDaemons(ConnectionData connectionData, java.util.List cleanseDaemons)
	throws ReposException, AccessException {
		try {
			// Commits run in list order and stop at the first exception, so this call leaves later
			// entries uncommitted. A non-ReposCleanseMatchServer element causes a
			// ClassCastException, which surfaces as an AccessException.
			for (Iterator it = cleanseDaemons.iterator(); it.hasNext();) {
				ReposCleanseMatchServer cleanseDaemon = (ReposCleanseMatchServer) it.next();
				cleanseDaemon.commit(connectionData);
			}
			// The same list object is returned, so an empty list gives back an empty Result
			// payload.
			return new Result(connectionData, cleanseDaemons);
		} catch (AccessException ae) {
			log.error("", ae);
			throw ae;
		} catch (ReposException re) {
			log.error("", re);
			throw re;
		} catch (RuntimeException ex) {
			log.error("", ex);
			// Non-checked failures, such as a null argument, reach the caller as an
			// AccessException with status UNKNOWN.
			throw new AccessException(ex, AccessStatus.UNKNOWN);
		}
	}

	public Result commitCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
	throws ReposException, AccessException {
		try {
			cleanseDaemon.commit(connectionData);
			return new Result(connectionData, cleanseDaemon);
		} catch (AccessException ae) {
			log.error("", ae);
			throw ae;
		} catch (ReposException re) {
			log.error("", re);
			throw re;
		} catch (RuntimeException ex) {
			log.error("", ex);
			throw new AccessException(ex, AccessStatus.UNKNOWN);
		}
	}

	public ConnectionData deleteCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
		throws ReposException, AccessException {
		try {
			cleanseDaemon.delete(connectionData);
			return connectionData;
		} catch (ReposException re) {
			log.error("", re);
			throw re;
		} catch (RuntimeException ex) {
			log.error("", ex);
			throw new AccessException(ex, AccessStatus.UNKNOWN);
		}
	}

	public Result getAllCleanseDaemons(ConnectionData connectionData)
	throws ReposException, AccessException {
		try {
			return new Result(connectionData, ReposCleanseMatchServer.getCleanseDaemons(connectionData));
		} catch (AccessException ae) {
			log.error("", ae);
			throw ae;
		} catch (ReposException re) {
			log.error("", re);
			throw re;
		} catch (RuntimeException ex) {
			log.error("", ex);
			throw new AccessException(ex, AccessStatus.UNKNOWN);
		}
	}

	public Result pingCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
	throws java.rmi.RemoteException, SipException {
		String result = "";
		try {
			// The target is built from the daemon's stored server name and port, with the fixed
			// path /cleanse/ appended.
			String cleanseUrl = "http://" + cleanseDaemon.getServerName() + ":" + cleanseDaemon.getServerPort() + "/cleanse/";
			URL url = new URL(cleanseUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Enabling output makes HttpURLConnection send the request body as a POST.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			String pingMsg = "<QUANOTRO_CLEANSE_REQUEST><TYPE>PING</TYPE></QUANOTRO_CLEANSE_REQUEST>";
			// The header value is the character count of the ping message.
			conn.setRequestProperty("CONTENT_LENGTH", "" + pingMsg.length());
			OutputStreamWriter osw = null;
			BufferedReader br = null;
			try {
				osw = new OutputStreamWriter(conn.getOutputStream());
				osw.write(pingMsg);
				// Flushing before getInputStream ensures the whole body is written before the
				// response is read.
				osw.flush();
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// Only the first response line is kept, and it is null if the body is empty.
				result = br.readLine();
			} finally {
				if (osw != null)
					try {
						osw.close();
					} catch (java.io.IOException ie) {
					}
				if (br != null)
					try {
						br.close();
					} catch (java.io.IOException io) {
					}
			}
		} catch (Throwable t) {
			// Every failure is wrapped, including a bad URL, a refused connection or an I/O error.
			// The message argument is the daemon's host and port.
			throw new SipException("SIP-11032", new Object[] { cleanseDaemon.getServerName() + ":" + cleanseDaemon.getServerPort()}, null, t);
		}
		return new Result(connectionData, result);
	}
}
