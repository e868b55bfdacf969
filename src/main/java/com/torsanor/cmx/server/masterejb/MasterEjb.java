package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;
import javax.security.auth.login.LoginException;

public interface MasterEjb
	extends EJBObject {

	/**********************************************************************
	 *  Get the list of defined ORS users.
	 *
	 * @return java.util.List list of ReposUser objects
	 * @exception               RemoteException
	 */
	public List getUsers() throws ReposException, RemoteException;

	/**********************************************************************
	 *  Validate the specified user name and password
	 *
	 * @param userName
	 * @param password
	 * @return ReposUser the ReposUser object for the authenticated user
	 * @exception LoginException
	 * @exception               RemoteException
	 * @exception               AccessException
	 */
	public ReposUser validateIdentity(String userName, String password)
		throws LoginException,
			AccessException,
			ReposException,
			RemoteException;

	/**********************************************************************
	 *  Connect to the specified <I>user</I>'s default database/
	 *
	 * @param  user        User object
	 * @return             database connection data for this user's default database
	 * @exception          RemoteException
	 * @exception          ReposException
	 */
	public ConnectionData getDefaultDatabase(ReposUser user) throws ReposException, RemoteException;

	/**********************************************************************
	 *  Connect to the specified <I>databaseId</I> using the specified <I>user</I>'s
	 *  credentials.
	 *
	 * @param  user        User object
	 * @param  databaseId  database to which to login
	 * @return             database connection data for this user/database combination
	 * @exception  ReposException
	 * @exception               RemoteException
	 * @exception               AccessException
	 */
	public ConnectionData loginToDatabase(ReposUser user, String databaseId)
		throws AccessException,
			ReposException,
			RemoteException;

	/**********************************************************************
	 * Allows a user to change his password.
	 * @param user - the user whose password is to change
	 * @param currentPassword - the current password
	 * @param newPassword - the new password
	 * @throws AccessException
	 * @throws ReposException
	 * @throws RemoteException
	 */
	public void changePassword(ReposUser user, String currentPassword, String newPassword)
		throws AccessException,
			ReposException,
			RemoteException;
}
