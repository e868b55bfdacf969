package com.quanotro.mrm.server;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 *  Base class of the server's stateless session beans. It keeps the session context
 *  that the container hands over and maps any failure of a business method onto the
 *  checked exceptions that the bean's interface declares.
 */
public abstract class SipSessionBean implements SessionBean {

	private static final Logger log = Logger.getLogger(SipSessionBean.class);

	private SessionContext sessionContext = null;

	/**********************************************************************
	 *  Called by the EJB container to hand over the session context.
	 * @param sc
	 */
	public void setSessionContext(SessionContext sc) throws EJBException, RemoteException {
		sessionContext = sc;
	}

	/**
	 * @return the session context that the container set on this bean
	 */
	public SessionContext getSessionContext() {
		return sessionContext;
	}

	/**********************************************************************
	 *  Creates the session bean. It is called by the bean's home.
	 * @exception CreateException
	 */
	public void ejbCreate() throws CreateException, RemoteException {
	}

	public void ejbRemove() throws EJBException, RemoteException {
	}

	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	/**
	 *  Maps a failure onto a SipException: a SipException is returned as it is,
	 *  anything else is wrapped.
	 */
	protected SipException handleException(Throwable t) {
		log.error("", t);
		if (t instanceof SipException) {
			return (SipException) t;
		}
		return new SipException("SIP-nnnnn", t.getLocalizedMessage(), null, t);
	}

	/**
	 *  Maps a failure onto an AccessException: an AccessException is returned as it is,
	 *  anything else is wrapped with status UNKNOWN.
	 */
	protected AccessException handleAccessException(Throwable t) {
		log.error("", t);
		if (t instanceof AccessException) {
			return (AccessException) t;
		}
		return new AccessException(toException(t), AccessStatus.UNKNOWN);
	}

	/**
	 *  Maps a failure onto a ReposException: a ReposException is returned as it is,
	 *  anything else is wrapped.
	 */
	protected ReposException handleReposException(Throwable t) {
		log.error("", t);
		if (t instanceof ReposException) {
			return (ReposException) t;
		}
		return new ReposException(toException(t), t.getLocalizedMessage());
	}

	/**
	 *  An AccessException is thrown as it is; any other failure is returned as a
	 *  DataAccessException.
	 */
	protected DataAccessException handleAccessDataAccess(Throwable t) throws AccessException {
		log.error("", t);
		if (t instanceof AccessException) {
			throw (AccessException) t;
		}
		if (t instanceof DataAccessException) {
			return (DataAccessException) t;
		}
		return new DataAccessException(toException(t), t.getLocalizedMessage());
	}

	/**
	 *  An AccessException is thrown as it is; any other failure is returned as a
	 *  ReposException.
	 */
	protected ReposException handleAccessRepos(Throwable t) throws AccessException {
		if (t instanceof AccessException) {
			log.error("", t);
			throw (AccessException) t;
		}
		return handleReposException(t);
	}

	/**
	 *  An AccessException or a DataAccessException is thrown as it is; any other
	 *  failure is returned as a ReposException.
	 */
	protected ReposException handleAccessDataAccessRepos(Throwable t)
		throws AccessException, DataAccessException {
		if (t instanceof AccessException) {
			log.error("", t);
			throw (AccessException) t;
		}
		if (t instanceof DataAccessException) {
			log.error("", t);
			throw (DataAccessException) t;
		}
		return handleReposException(t);
	}

	private static Exception toException(Throwable t) {
		return (t instanceof Exception) ? (Exception) t : new Exception(t);
	}
}
