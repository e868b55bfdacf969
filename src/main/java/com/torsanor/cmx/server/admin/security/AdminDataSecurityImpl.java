/*
 * Serves administrative reads and writes of security data over a database connection: user groups,
 * security providers and their files, resource data managers, resources and resource groups, login
 * module templates, roles, role groups, users and role privileges. Most methods delegate one call
 * to a repository class or a security singleton, and they share one error pattern: log the
 * exception, rethrow AccessException and ReposException unchanged, and wrap unchecked exceptions
 * in a ReposException that carries a message. Each provider change is followed by a
 * reinitialization of SAManager. The privilege check builds a credential for the connected user
 * and hands the connection data to SAManager through a thread-local while the check runs.
 */
package com.torsanor.cmx.server.admin.security;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRoleGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.authn.jaas.LoginModuleTemplate;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sam.common.QuanotroResources;
import com.quanotro.sam.common.cache.SamResourceCompositeCache;
import com.quanotro.sif.message.PrivilegeType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds no instance state; everything a call needs arrives in its ConnectionData argument or comes
 * from static repository methods and singletons, so one instance can serve calls in any order.
 */
public class AdminDataSecurityImpl implements AdminDataSecurity {

	/**
	 * Shared by all methods; errors are logged with an empty message, so the exception and its
	 * stack trace are the only detail in the log.
	 */
	private static Logger log = Logger.getLogger(AdminDataSecurityImpl.class);

	/**************************************************************************
	 * USER GROUPS
	 **************************************************************************/

	public Result getUserGroups(ConnectionData connectionData)
			throws RemoteException, AccessException, ReposException {
		try {
			// The list is paired with the same connection data in a Result, which is how most
			// user-group methods hand data back.
			List groups = ReposUserGroup
					.getUserGroupsWithUsersAndGroups(connectionData);
			return new Result(connectionData, groups);
		} catch (AccessException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			// An unchecked failure becomes a ReposException with the original as its cause, so
			// remote callers see only the declared checked exceptions.
			throw new ReposException(e,
					"Couldn't get all user groups due to unknown error.");
		}
	}

	public Result doesUserGroupWithNameExist(ConnectionData connectionData,
			String userGroupName) throws RemoteException, AccessException,
			ReposException {
		try {
			// The boolean from the repository is boxed because Result carries an object value.
			return new Result(connectionData, new Boolean(
					ReposUserGroup
							.doesUserGroupNameExist(connectionData,
									userGroupName)));
		} catch (AccessException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(
					e,
					"Couldn't determine if user group name exists due to unknown error.");
		}
	}

	public Result commitUserGroup(ConnectionData connectionData,
			ReposUserGroup userGroup) throws RemoteException, AccessException,
			ReposException {
		try {
			// The group is committed first, and the Result then carries the same instance that was
			// passed in, so callers keep working with that object after the commit.
			userGroup.commit(connectionData);
			return new Result(connectionData, userGroup);
		} catch (AccessException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't commit the user group due to unknown error.");
		}
	}

	public ConnectionData deleteUserGroup(ConnectionData connectionData,
			ReposUserGroup userGroup) throws RemoteException, AccessException,
			ReposException {
		try {
			// Returns the connection data alone rather than a Result, since there is no object to
			// hand back after the delete.
			userGroup.delete(connectionData);
			return connectionData;
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't delete the user group due to unknown error.");
		}
	}

	/***************************************************************************
	 * SECURITY PROVIDERS
	 **************************************************************************/

	public List getProviders(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			// The connection data is not used; the provider list comes from a static repository
			// call.
			return ReposSamProvider.getProviders();
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't get all providers due to unknown error.");
		}
	}

	public ReposSamProvider saveSamProvider(ConnectionData connectionData,
			ReposSamProvider provider) throws RemoteException, ReposException {
		try {
			provider.commit(connectionData);
			// SAManager is reinitialized only after the commit returns normally, so if commit
			// throws, the live security setup is left untouched. If initialize itself fails with
			// an unchecked exception, the provider stays committed while the caller receives a
			// ReposException.
			SAManager.getInstance().initialize();
			return provider;
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't save the provider due to unknown error.");
		}
	}

	public void saveSamProviders(ConnectionData connectionData, List providers)
			throws RemoteException, ReposException {
		try {
			// All providers in the list are saved through one repository call, followed by a
			// single reinitialization.
			ReposSamProvider.saveSamProviders(connectionData, providers);
			SAManager.getInstance().initialize();
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't save the providers due to unknown error.");
		}
	}

	public String commitSamProviderFile(ConnectionData connectionData,
			DataObject dataObject) throws RemoteException, ReposException {
		try {
			// The row id from the repository is held while SAManager reinitializes and then
			// returned; if initialize fails, the caller gets an exception instead of the id even
			// though the file is stored.
			String rowid = ReposSamProvider.saveSamProviderFile(connectionData,
					dataObject);
			SAManager.getInstance().initialize();
			return rowid;
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't commit the provider file due to unknown error.");
		}
	}

	public void removeSamProviderFileByRowid(ConnectionData connectionData,
			String rowid) throws RemoteException, ReposException {
		try {
			// The file row is removed first and SAManager is reinitialized afterwards; a failed
			// removal skips the reinitialization.
			ReposSamProvider.removeSamProviderFileByRowid(connectionData, rowid);
			SAManager.getInstance().initialize();
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't delete the provider file due to unknown error.");
		}
	}

	public QuanotroResourceDataManager getQuanotroResourceDataManager(
			ConnectionData connectionData) throws RemoteException,
			ReposException {
		try {
			// Unlike the repository wrappers, the three data-manager methods also catch
			// DataAccessException from the QuanotroResources singleton and wrap it in a
			// ReposException, using the same message as for an unchecked failure.
			return QuanotroResources.getInstance()
					.getQuanotroResourceDataManager(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (DataAccessException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't get sierpian resource data manager due to unknown error.");
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sierpian resource data manager due to unknown error.");
		}
	}

	public QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(
			ConnectionData connectionData) throws RemoteException,
			ReposException {
		try {
			// Same wrapping as the method above; only the singleton method that is called differs,
			// and the method below follows the same pattern.
			return QuanotroResources.getInstance()
					.newQuanotroResourceDataManagerInstance(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (DataAccessException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't get sierpian resource data manager due to unknown error.");
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sierpian resource data manager due to unknown error.");
		}
	}

	public QuanotroResourceDataManager getDataManagerForRoleManager(
			ConnectionData connectionData) throws RemoteException,
			ReposException {
		try {
			return QuanotroResources.getInstance()
					.getDataManagerForRoleManager(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (DataAccessException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw new ReposException(e,
					"Couldn't get sierpian resource data manager due to unknown error.");
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sierpian resource data manager due to unknown error.");
		}
	}

	/***************************************************************************
	 * RESOURCE METHODS
	 **************************************************************************/
	public void updateSamResource(ConnectionData connectionData,
			ReposSamResource resource) throws RemoteException, ReposException {
		try {
			// Commits a single resource; for several commits and deletes at once,
			// updateSamResourceList routes through QuanotroResources instead.
			resource.commit(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't update sam resource due to unknown error.");
		}
	}

	public List getSamResources(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			// Only unchecked exceptions are caught here, so anything else thrown by the repository
			// call propagates without being logged by this method.
			return ReposSamResource.getAllResources(connectionData);
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sam resources due to unknown error.");
		}
	}

	public void saveResourceGroup(ConnectionData connectionData,
			ReposSamResourceGroup resourceGroup) throws RemoteException,
			ReposException {
		try {
			resourceGroup.commit(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't save sam resource group due to unknown error.");
		}
	}

	public ReposSamResourceGroup createResourceGroup(
			ConnectionData connectionData, String name, String desc)
			throws RemoteException, ReposException {
		try {
			// The factory receives only the name and description, not the connection data;
			// saveResourceGroup is the method here that commits a group with a connection.
			return ReposSamResourceGroup.createResourceGroup(name, desc);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't create sam resource group due to unknown error.");
		}
	}

	public ReposSamResource createResource(ConnectionData connectionData,
			String name, String desc) throws RemoteException, ReposException {
		try {
			// As with groups, the factory call takes no connection data; updateSamResource is the
			// method here that commits a resource.
			return ReposSamResource.createResource(name, desc);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't create sam resource due to unknown error.");
		}
	}

	public List getSamResourceGroup(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			return ReposSamResourceGroup.getResourceGroups(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sam resource group due to unknown error.");
		}
	}

	public void removeSamResourceGroup(ConnectionData connectionData,
			ReposSamResourceGroup resourceGroup) throws RemoteException,
			ReposException {
		try {
			resourceGroup.delete(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't delete sam resource group due to unknown error.");
		}
	}

	/**************************************************************************
	 * Login Module Template
	 **************************************************************************/
	public List getLoginModuleTemplate(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			// Templates come from a static call on LoginModuleTemplate, independent of the
			// connection.
			return LoginModuleTemplate.getLoginModuleTemplates();
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get LoginModuleTemplates due to unknown error.");
		}
	}

	/***************************************************************************
	 * SAM ROLES
	 **************************************************************************/

	public List getSamRoles(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			// Returns the repository's list of roles with their children unchanged.
			return ReposSamRole.getAllRolesWithChildren(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sam roles due to unknown error.");
		}
	}

	public List getSamRolesByUser(ConnectionData connectionData,
			ReposUser user) throws RemoteException, ReposException {
		try {
			// Roles are looked up for the user object passed in, not for the connected user of the
			// connection data.
			return ReposSamRole.getRolesForUser(connectionData, user);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sam roles by user due to unknown error.");
		}
	}

	public List getSamRolesByUserGroup(ConnectionData connectionData,
			ReposUserGroup userGroup) throws RemoteException, ReposException {
		try {
			// Its unchecked-failure message is the same text as the one in getSamRolesByUser, so
			// only the stack trace tells the two calls apart.
			return ReposSamRole.getRolesForUserGroup(connectionData, userGroup);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sam roles by user due to unknown error.");
		}
	}

	public void updateSamRolesByUser(ConnectionData connectionData,
			List roles, String rowid) throws RemoteException, ReposException {
		try {
			// The role list and row id are passed through as given; this layer checks neither for
			// null nor for empty.
			ReposSamRole.updateRolesForUser(connectionData, roles, rowid);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't update sam roles by user due to unknown error.");
		}
	}

	public List getSamRoleGroups(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			return ReposSamRoleGroup.getRoleGroups(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get sam role groups due to unknown error.");
		}
	}

	public void createSamRole(ConnectionData connectionData, String name,
			String desc, String externalName) throws RemoteException,
			ReposException {
		try {
			// Creation, external name and commit happen in this order so the external name is part
			// of the single commit; nothing is stored if createRole or setExternalName throws.
			ReposSamRole role = ReposSamRole.createRole(name, desc);
			role.setExternalName(externalName);
			role.commit(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't create sam role due to unknown error.");
		}
	}

	public void commitSamRole(ConnectionData connectionData, ReposSamRole role)
			throws RemoteException, ReposException {
		try {
			role.commit(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't commit sam role due to unknown error.");
		}
	}

	public void removeSamRole(ConnectionData connectionData, ReposSamRole role)
			throws RemoteException, ReposException {
		try {
			role.delete(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't delete sam role due to unknown error.");
		}
	}

	/***************************************************************************
	 * USERS
	 **************************************************************************/
	public List getUsers(ConnectionData connectionData) throws RemoteException,
			ReposException {
		try {
			// A fresh list is built so the repository's list is left as it is; it stays empty when
			// no user matches.
			List users = new LinkedList();
			// The repository call takes no connection data, so filtering by database happens in
			// the loop below.
			List reposUsers = ReposUser.getUsers();
			Iterator userIterator = reposUsers.iterator();
			while (userIterator.hasNext()) {
				ReposUser reposUser = (ReposUser) userIterator.next();
				// A user is kept only if it has a default database whose id equals the
				// connection's, and the null check skips users without one. For a connection on
				// database id X, users defaulting to X are kept, and users defaulting to Y or to
				// no database are dropped. A null database id on the connection throws
				// NullPointerException, which the catch below wraps.
				if (reposUser.getDefaultDatabase() != null
						&& connectionData
								.getDatabaseId()
								.equals(reposUser.getDefaultDatabase()
										.getDatabaseId()))
					users.add(reposUser);
			}
			return users;
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get users due to unknown error.");
		}
	}

	public List getGroups(ConnectionData connectionData) throws RemoteException,
			ReposException {
		try {
			// Returns groups from ReposUserGroup.getUserGroups, a different repository query from
			// the one getUserGroups uses.
			return ReposUserGroup.getUserGroups(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get user groups due to unknown error.");
		}
	}

	/***************************************************************************
	 * SAM ROLE PRIVS
	 **************************************************************************/

	public ReposSamRolePrivs createSamRolePrivs(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			// Builds a new privilege object without a connection; commitSamRolePrivs stores a list
			// of such objects.
			return ReposSamRolePrivs.createRolePrivs();
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't create sam role privilege due to unknown error.");
		}
	}

	public void commitSamRolePrivs(ConnectionData connectionData,
			List reposSamRolePrivs) throws RemoteException, ReposException {
		try {
			// The whole list is committed by one repository call.
			ReposSamRolePrivs.commitRoleProvis(connectionData,
					reposSamRolePrivs);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't commit sam role privilege due to unknown error.");
		}
	}

	public List getSamRolePrivsList(ConnectionData connectionData)
			throws RemoteException, ReposException {
		try {
			return ReposSamRolePrivs.getAllRolePrivs(connectionData);
		} catch (ReposException e) {
			AdminDataSecurityImpl.log.error("", e);
			throw e;
		} catch (RuntimeException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't get list of sam role privileges due to unknown error.");
		}
	}

	public void updateSamResourceList(ConnectionData connectionData,
			List resourcesNeedToBeCommit, List resourcesNeedToBeDelete)
			throws RemoteException, ReposException {
		try {
			// Only DataAccessException is caught and wrapped, so unchecked exceptions from this
			// call reach the caller unlogged and unwrapped. The commit list and the delete list
			// are handed over together in one call.
			QuanotroResources.updateSamResources(connectionData,
					resourcesNeedToBeCommit, resourcesNeedToBeDelete);
		} catch (DataAccessException re) {
			AdminDataSecurityImpl.log.error("", re);
			throw new ReposException(re,
					"Couldn't update sam resources due to unknown error.");
		}
	}

	public void refreshServerCache() throws RemoteException {
		// Refreshes the shared resource cache singleton; there is no try block, so any unchecked
		// exception reaches the caller directly.
		SamResourceCompositeCache.getInstance().refresh();
	}

	/**
	 * Checking if the current user of this connection data has the given
	 * privilegeType to the given secureResource.
	 */
	public boolean currentUserHasPrivilege(ConnectionData connectionData,
			PrivilegeType privilegeType, SecureResource secureResource)
			throws RemoteException {
		// A one-element list is needed because isAccessAllowed takes a list of resources and
		// answers with a map of decisions.
		ArrayList resourceList = new ArrayList();
		resourceList.add(secureResource);
		ReposUser user = connectionData.getConnectedUser();
		// Administrators are granted any privilege at once, without building a credential or
		// touching the thread-local.
		if (user.isAdministrator())
			return true;

		// need the password: fall back to the given password when the
		// stored one is empty.
		String passwordString = null;
		// Worked cases: a non-empty stored password is used as is; a stored password that is null
		// or empty, together with a given password, uses the given one; an empty stored password
		// with a null given password leaves the empty stored value.
		if (user.getPassword() != null && user.getPassword().length() > 0)
			passwordString = user.getPassword();
		else {
			passwordString = (connectionData.getConnectedUser()
					.getGivenPassword() != null) ? connectionData
					.getConnectedUser().getGivenPassword() : connectionData
					.getConnectedUser().getPassword();
		}
		// The credential combines the user name, the chosen password and the connection's database
		// id for createUserProfile.
		SecurityCredential sc = new SecurityCredential();
		sc.setUsername(user.getUserName());
		sc.setPassword(passwordString);
		sc.setDatabaseId(connectionData.getDatabaseId());
		// The connection data goes into the thread-local before createUserProfile and
		// isAccessAllowed run on this thread. It is cleared again once they are done.
		SAManager.setThreadLocalConnectionData(connectionData);
		try {
			UserProfile userProfile = SAManager.getInstance().createUserProfile(sc);
			Map privs = SAManager.getInstance().isAccessAllowed(resourceList,
					privilegeType, userProfile);
			// Decisions are keyed by resource uid; a missing entry leaves result null, and the
			// next line then throws NullPointerException.
			AuthorizationDecision result = (AuthorizationDecision) privs
					.get(secureResource.getResourceUid());
			return result.isAllowed();
		} finally {
			// Runs even when profile creation or the access check throws, so the thread does not
			// keep this connection data for later work on it.
			SAManager.setThreadLocalConnectionData(null);
		}
	}
}
