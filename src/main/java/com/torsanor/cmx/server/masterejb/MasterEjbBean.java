package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.authn.jaas.QuanotroLoginModule;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class MasterEjbBean
	implements SessionBean {

	private static final Logger log = Logger.getLogger(MasterEjbBean.class);

	/**********************************************************************
	 *  This method is called by the EJB container to initialize the session
	 *  bean. The EJB container passes a reference to its session context object
	 *  which contains information about the state of this session bean's container.
	 * @param sc
	 */
	public void setSessionContext(SessionContext sc) throws EJBException, RemoteException {
	}

	/**********************************************************************
	 *  This method creates a session bean. It is called by the bean's session home.
	 * @exception CreateException
	 * @exception  RemoteException
	 */
	public void ejbCreate() throws CreateException, RemoteException {
	}

	/**********************************************************************
	 *  This method is called by the EJB container to give the session bean
	 *  an opportunity to clean up or release any resources the bean holds before
	 *  the session bean instance is passivated or terminated. This method should
	 *  never be called by an application program.
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbRemove() throws EJBException, RemoteException {
	}

	/**********************************************************************
	 *  The container calls this method to activate the session bean. This method
	 *  is called just after the session bean instance is taken from the "passive
	 *  pool" and is restored to "ready" state. The synchronization of session
	 *  bean instance from "passive" to "ready" state requires that it be initialized
	 *  with the context of the transaction in which the session bean will participate.
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbActivate() throws EJBException, RemoteException {
	}

	/**********************************************************************
	 *  The container calls this method to passivate the session bean. This method
	 *  is called to take this session bean instance from "ready" to "passive" state,
	 *  by moving it to a "passive pool".
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbPassivate() throws EJBException, RemoteException {
	}

	/**********************************************************************
	 *  Get the list of defined ORS users.
	 *
	 * @return java.util.List list of ReposUser objects
	 * @exception           RemoteException
	 */
	public List getUsers() throws ReposException, RemoteException {
		try {
			return ReposUser.getUsers();
		}
		catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		}
	}

	/**********************************************************************
	 *  Validate the specified user name and password
	 *
	 * @param userName
	 * @param password
	 * @return ReposUser the ReposUser object for the authenticated user
	 * @exception AccessException
	 * @exception ReposException
	 * @exception              RemoteException
	 */
	public ReposUser validateIdentity(String userName, String password)
		throws AccessException,
			LoginException,
			ReposException,
			RemoteException {
		try {
			return QuanotroLoginModule.LoginHelper.loginUser(userName, password, false);
		}
		catch (AccessException exc) {
			log.error("", exc);
			throw exc;
		}
		catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		}
	}

	/**********************************************************************
	 *  Connect to the specified <I>user</I>'s default database/
	 *
	 * @param user        User object
	 * @return            database connection data for this user's default database
	 * @exception         RemoteException
	 * @exception         ReposException
	 */
	public ConnectionData getDefaultDatabase(ReposUser user) throws ReposException, RemoteException {
		try {
			AbstractConnectionData connectionData = (AbstractConnectionData) user.getDefaultDatabaseConnection();
			boolean useDBTx = connectionData.isUseDBTx();
			connectionData.setUseDBTx(false);
			// populate connection data with information about the server machine to which we just connected. This needs to be set up before we get out of the EBJ so that the server name is set up properly. 
			connectionData.getConnectedDatabaseInfo();
			connectionData.setUseDBTx(useDBTx); // reset to original
			return connectionData;
		}
		catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		}
	}

	/**********************************************************************
	 *  Connect to the specified <I>databaseId</I> using the specified <I>user</I>'s
	 *  credentials.
	 *
	 * @param user        User object
	 * @param databaseId  database to which to login
	 * @return            database connection data for this user/database combination
	 * @exception ReposException
	 * @exception               RemoteException
	 * @exception               AccessException
	 */
	public ConnectionData loginToDatabase(ReposUser user, String databaseId)
		throws AccessException,
			ReposException,
			RemoteException {
		try {
			AbstractConnectionData connectionData = (AbstractConnectionData) loginToDatabase(user, getReposDatabase(databaseId));
			boolean useDBTx = connectionData.isUseDBTx();
			connectionData.setUseDBTx(false);
			// populate connection data with information about the server machine to which we just connected. This needs to be set up before we get out of the EBJ so that the server name is set up properly. 
			connectionData.getConnectedDatabaseInfo();
			connectionData.setUseDBTx(useDBTx); // reset to original
			return connectionData;
		}
		catch (AccessException exc) {
			log.error("", exc);
			throw exc;
		}
		catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		}
	}

	protected ReposDatabase getReposDatabase(String databaseId) throws ReposException {
		ReposDatabase database = null;
		if (databaseId != null) {
			database = ReposDatabase.getDatabaseById(databaseId, false);
			if (database == null) {
				throw new SipRuntimeException("SIP-10068", (Object) databaseId, (Object) null);
			}
		}
		return database;
	}

	private ConnectionData loginToDatabase(ReposUser user, ReposDatabase database)
		throws AccessException,
			ReposException,
			RemoteException {
		if (database == null || !database.canConnectToDatabase()) {
			throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
		}
		OrsAccessEjb accessEjb = getOrsAccessEjb();
		try {
			ConnectionData connectionData = database.getConnection();

			// see if we've already validated this database's version
			Object cacheValue = ServerCache.getServerCache().get("ReposDatabase.validateDatabaseVersion", connectionData, connectionData.getDatabaseId());
			if (cacheValue == null) {
				// if not, validate this database against the minimum version for this ORS
				accessEjb.validateAgainstMinimumVersion(database);
			}

			// check user access IFF NOT MASTER DATABASE
			if (!database.isMasterDatabase()) {
				// check that the user is registered for this database
				if (!user.canAccessDatabase(database)) {
					throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, log);
				}

				// check for access to this database
				accessEjb.checkUserAccess(connectionData, user);
			}

			// validation succeeded
			((ConnectionDataDetails) connectionData).setConnectedUser(user);

			return connectionData;
		}
		catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't login to database " + database.getSchemaName() + " due to data access error", log);
		}
		finally {
			// remove EJB so it can be garbage collected
			try {
				accessEjb.remove();
			}
			catch (RemoveException exc) {
				// ignore
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.masterejb.MasterEjb#changePassword(com.torsanor.cmx.server.datalayer.repository.security.ReposUser, java.lang.String, java.lang.String)
	 */
	public void changePassword(ReposUser user, String currentPassword, String newPassword)
		throws AccessException,
			ReposException,
			RemoteException {
		try {
			user.changePassword(currentPassword, newPassword);
		}
		catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		}
	}

	/* get an access EJB stub connected to this host in the same application server as the MasterEJB */
	protected OrsAccessEjb getOrsAccessEjb() throws RemoteException {
		try {
			InitialContext jndiContext = new InitialContext();
			OrsAccessEjbHome ormAccessEjbHome = (OrsAccessEjbHome) PortableRemoteObject.narrow(jndiContext.lookup("java:comp/env/ejb/OrsAccessEjb"), OrsAccessEjbHome.class);
			return ormAccessEjbHome.create();
		}
		catch (CreateException exc) {
			log.error("", exc);
			throw new SipRuntimeException("SIP-10213", new String[] { exc.getMessage()}, null, exc);
		}
		catch (NamingException exc) {
			log.error("", exc);
			throw new SipRuntimeException("SIP-10214", new String[] { exc.getMessage()}, null, exc);
		}
	}

}
