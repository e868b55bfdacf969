/*
 * Defines the remote contract for security administration: user groups, security providers and
 * their files, SAM resources and resource groups, roles, role privileges and user-role
 * assignments, plus a privilege check and a server cache refresh. Every call except
 * refreshServerCache takes the caller's ConnectionData first. Only the four user-group methods
 * declare AccessException. Three of them return a Result wrapper, while the SAM and provider calls
 * return repository objects, Lists or nothing.
 */
package com.torsanor.cmx.server.admin.security;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sif.message.PrivilegeType;

import java.rmi.RemoteException;
import java.util.List;

/**
 * AdminDataSecurity contains the interface methods related to administering
 * Security features of the UI. It includes Security Provider Support,
 * User Group information, and SAM roles and resources.
 */
public interface AdminDataSecurity {
	/**
	 * Returns the groups wrapped in a Result, unlike the List-returning SAM lookups further down.
	 */
	public Result getUserGroups(ConnectionData cd) throws RemoteException,
			AccessException, ReposException;

	/**
	 * Answers through a Result whether a user group already uses groupName.
	 */
	public Result doesUserGroupWithNameExist(ConnectionData cd,
			String groupName) throws RemoteException, AccessException,
			ReposException;

	public Result commitUserGroup(ConnectionData cd, ReposUserGroup group)
			throws RemoteException, AccessException, ReposException;

	/**
	 * Returns a ConnectionData instead of a Result, so callers get no group object back after the
	 * delete.
	 */
	public ConnectionData deleteUserGroup(ConnectionData cd,
			ReposUserGroup group) throws RemoteException, AccessException,
			ReposException;

	/**
	 * Gets the security providers.
	 */
	public List getProviders(ConnectionData cd) throws RemoteException,
			ReposException;

	/**
	 * Saving one provider hands a ReposSamProvider back, whereas saveSamProviders for a List
	 * returns nothing.
	 */
	public ReposSamProvider saveSamProvider(ConnectionData cd,
			ReposSamProvider returns) throws RemoteException, ReposException;

	public void saveSamProviders(ConnectionData cd, List returns)
			throws RemoteException, ReposException;

	/**
	 * Stores the file carried by a DataObject and returns a String; removal below is keyed by a
	 * rowid string instead.
	 */
	public String commitSamProviderFile(ConnectionData cd,
			DataObject dataObject) throws RemoteException, ReposException;

	public void removeSamProviderFileByRowid(ConnectionData cd, String rowid)
			throws RemoteException, ReposException;

	/**
	 * One of three calls returning a QuanotroResourceDataManager, alongside the newInstance
	 * variant and getDataManagerForRoleManager.
	 */
	public QuanotroResourceDataManager getQuanotroResourceDataManager(
			ConnectionData cd) throws RemoteException, ReposException;

	/**
	 * The get and newInstance calls both return a QuanotroResourceDataManager; this one is named
	 * as a separate instance.
	 */
	public QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(
			ConnectionData cd) throws RemoteException, ReposException;

	/**
	 * Returns a List even though the name is singular.
	 */
	public List getSamResourceGroup(ConnectionData cd) throws RemoteException,
			ReposException;

	public void updateSamResource(ConnectionData cd, ReposSamResource rsrc)
			throws RemoteException, ReposException;

	public void saveResourceGroup(ConnectionData cd,
			ReposSamResourceGroup rsrcGrp) throws RemoteException,
			ReposException;

	/**
	 * Takes only a name and description and returns the new group object; saveResourceGroup and
	 * removeSamResourceGroup take the same type.
	 */
	public ReposSamResourceGroup createResourceGroup(ConnectionData cd,
			String rsrcGroupName, String description) throws RemoteException,
			ReposException;

	/**
	 * Returns the resource object; updateSamResource takes a ReposSamResource of the same type.
	 */
	public ReposSamResource createResource(ConnectionData cd, String rsrcName,
			String description) throws RemoteException, ReposException;

	public void removeSamResourceGroup(ConnectionData cd,
			ReposSamResourceGroup grp) throws RemoteException,
			ReposException;

	public List getLoginModuleTemplate(ConnectionData cd)
			throws RemoteException, ReposException;

	public List getSamRoles(ConnectionData cd) throws RemoteException,
			ReposException;

	/**
	 * Role lookups by user and by user group take repository objects, while updateSamRolesByUser
	 * identifies the user by a String id.
	 */
	public List getSamRolesByUser(ConnectionData cd, ReposUser grp)
			throws RemoteException, ReposException;

	public List getSamRolesByUserGroup(ConnectionData cd,
			ReposUserGroup grp) throws RemoteException, ReposException;

	public void updateSamRolesByUser(ConnectionData cd, List usersamroles,
			String userId) throws RemoteException, ReposException;

	public List getSamRoleGroups(ConnectionData cd) throws RemoteException,
			ReposException;

	/**
	 * Returns nothing and ties the role to its group by an id string; commitSamRole and
	 * removeSamRole work on a ReposSamRole instead.
	 */
	public void createSamRole(ConnectionData cd, String roleName,
			String roleDescription, String roleGroupId) throws RemoteException,
			ReposException;

	public void commitSamRole(ConnectionData cd, ReposSamRole role)
			throws RemoteException, ReposException;

	public void removeSamRole(ConnectionData cd, ReposSamRole role)
			throws RemoteException, ReposException;

	public List getUsers(ConnectionData cd) throws RemoteException,
			ReposException;

	public List getGroups(ConnectionData cd) throws RemoteException,
			ReposException;

	/**
	 * Needs only the ConnectionData to build a privilege object; commitSamRolePrivs then takes a
	 * List of them.
	 */
	public ReposSamRolePrivs createSamRolePrivs(ConnectionData cd)
			throws RemoteException, ReposException;

	public void commitSamRolePrivs(ConnectionData cd, List samRolePrivs)
			throws RemoteException, ReposException;

	public List getSamRolePrivsList(ConnectionData cd)
			throws RemoteException, ReposException;

	/**
	 * Updates resources and resource role groups together in one call through two separate Lists.
	 */
	public void updateSamResourceList(ConnectionData cd, List updateResources,
			List updateResourceRoleGroups) throws RemoteException,
			ReposException;

	/**
	 * The only call without a ConnectionData, so it is not tied to any caller's connection.
	 */
	public void refreshServerCache() throws RemoteException;

	public List getSamResources(ConnectionData cd) throws RemoteException,
			ReposException;

	public QuanotroResourceDataManager getDataManagerForRoleManager(
			ConnectionData cd) throws RemoteException, ReposException;

	/**
	 * Answers with a plain boolean and declares only RemoteException, so no ReposException can
	 * reach the caller from this check.
	 */
	public boolean currentUserHasPrivilege(ConnectionData cd,
			PrivilegeType privilegeType, SecureResource secureResource)
			throws RemoteException;

}
