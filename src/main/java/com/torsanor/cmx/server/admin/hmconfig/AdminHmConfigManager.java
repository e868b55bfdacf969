package com.torsanor.cmx.server.admin.hmconfig;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobAddResponse;
import com.torsanor.cmx.server.hierarchy.config.BlobRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobResponse;
import com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest;
import com.torsanor.cmx.server.hierarchy.config.HmObjectType;
import com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetResponse;
import com.torsanor.cmx.server.hierarchy.config.RBORequest;
import com.torsanor.cmx.server.hierarchy.config.RBOResponse;
import com.torsanor.cmx.server.hierarchy.config.RevertBORequest;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Business interface shared by the EJB remote view (AdminHmConfigManagerRemote) and by
 * AdminHmConfigManagerImpl, so every method declares RemoteException as EJB remote methods must.
 * In the implementation, every method except getMasterSandbox follows one error contract. A
 * SipException is logged and rethrown as is. Any RuntimeException is logged and rethrown as a
 * DataAccessException carrying a message that names the operation. An Error is logged at fatal
 * level and rethrown unchanged. The two deleteObject overloads are chosen by the static argument
 * type: a ReposHmBlobDataObject is marked deleted and committed directly, while a ReposHmBase
 * deletes itself. Collections are raw; their element types are given only in each method's
 * description. Where the implementation builds its log message with toString() on an argument,
 * that argument must be non-null. Where it uses string concatenation instead, a null argument is
 * printed as "null".
 */
public interface AdminHmConfigManager
{
	/**
	* Gets a HM blob info list for a given parameter criteria</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param blobRequest the blob request
	*
	* @return BlobResponse - the blob response
	*
	* @throws RemoteException RMI related exceptions
	* @throws SipException SIP exceptions
	*/
	public BlobResponse getHmBlobs(ConnectionData connectionData, BlobRequest blobRequest) throws RemoteException, SipException;

	/**
	* Add a Hierarchy Manager XML Change Package Blob to the Quanotro Hub.</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param blobAddRequest the blob request
	*
	* @return BlobAddResponse The blob add response
	*
	* @throws RemoteException RMI related exceptions
	* @throws SipException SIP exceptions 
	*/
	public BlobAddResponse addBlob(ConnectionData connectionData, BlobAddRequest blobAddRequest) throws RemoteException, SipException;

	/**
	 * Special delete of HM blob object</p>
	 *
	 * @param connectionData Connection Information identifying the current user.
	 * @param hmBlobDataObject the object to delete
	 * 
	 * @throws RemoteException RMI related exceptions
	 * @throws SipException SIP exceptions 
	 */
	public void deleteObject(ConnectionData connectionData, ReposHmBlobDataObject hmBlobDataObject) throws RemoteException, SipException;

	/**
	* Get RowID and description for HM objects </p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param rboRequest the rbo request
	* @return RBOResponse	the rbo response returned
	*
	* @throws RemoteException RMI related exceptions
	* @throws SipException SIP exceptions
	*/
	public RBOResponse getHMObjects(ConnectionData connectionData, RBORequest rboRequest) throws RemoteException, SipException;

	/**
	 * Returns list of hm objects given their object type and optionally specific class
	 * 
	 * @param connectionData Connection Information identifying the current user
	 * @param hmObjectType Type of the hm objects to return
	 * @param parentRowid RowID of the parent object. optional. can be null
	 * @return list of hm object
	 * 
	 * @throws RemoteException RMI related exceptions
	 * @throws SipException SIP exceptions
	 */
	public List getHmObjects(ConnectionData connectionData, HmObjectType hmObjectType, String parentRowid) throws RemoteException, SipException;

	/**
	 * Returns list of hm objects given their object type
	 * @param connectionData Connection Information identifying the current user
	 * @param hmObjectType Type of the hm objects to return
	 * @return list of hm object
	 * 
	 * @throws RemoteException RMI related exceptions
	 * @throws SipException SIP exceptions
	 */
	public List getHmObjects(ConnectionData connectionData, HmObjectType hmObjectType) throws RemoteException, SipException;

	/**
	 * Returns list of Java Hm Profiles (ReposHmProfile) in the Master sandbox with or without a list of references.</p>
	 *
	 * @param connectionData Connection Information identifying the current user
	 * @param loadReferences If true load the references for the found buddy + one sandbox records.
	 * @return SortedSet of HM Profiles
	 * 
	 * @throws RemoteException RMI related exceptions
	 * @throws SipException SIP exceptions
	 * @see ReposHmProfile
	 */
	public SortedSet getAllHmProfiles(ConnectionData connectionData, boolean loadReferences) throws RemoteException, SipException;

	/**
	* Gets Hm Package information for a specified set of criteria</p>
	*
	* @param connData Connection Information identifying the current user.
	* @param request Criteria to select rows
	* @return HmPackageGetResponse 
	* @throws RemoteException RMI related exceptions
	* @throws SipException SIP exceptions
	*/
	public HmPackageGetResponse getHmPackageInfo(ConnectionData connData, HmPackageGetRequest request) throws RemoteException, SipException;

	/**
	* Load references for any buddy sandbox records of the given reposHmBase object and return them in a SortedSet</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param hmObject the hmobject to find references on
	* @return SortedSet of ReferenceInfo objects
	*
	* @throws RemoteException RMI related exceptions
	* @throws SipException SIP exceptions
	*/
	public SortedSet loadReferences(ConnectionData connectionData, ReposHmBase hmObject) throws RemoteException, SipException;

	/**
	* Commit a given object to the database</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param hmObject the object to commit
	* @return ReposHmBase
	* @throws SipException SIP Exceptions
	*/
	public ReposHmBase commitObject(ConnectionData connectionData, ReposHmBase hmObject) throws RemoteException, SipException;

	/**
	* Delete a given object from the DB</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param hmObject the object to delete
	* @throws SipException SIP Exceptions
	*/
	public void deleteObject(ConnectionData connectionData, ReposHmBase hmObject) throws RemoteException, SipException;

	/**
	* Delete the HM Packages in the master sandbox for the given profile and class</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param profile the HM profile
	* @param hmPackage the HM class
	* @throws SipException Sip Exceptions
	*/
	public void deleteMasterSandboxHmPackages(ConnectionData connectionData, ReposHmProfile profile, ReposHmClass hmPackage) throws RemoteException, SipException;

	/**
	 * Check common columns.</p>
	 *
	 * @param connectionData Connection Information identifying the current user.
	 * @param checkHMCommonCol request
	 * @return Set
	 * 
	 * @throws SipException SIP Exceptions
	 */
	public Set checkCommonHmPackageColumns(ConnectionData connectionData, CheckCommonHmPkgRequest checkHMCommonCol) throws RemoteException, SipException;

	/**
	* Commit a list of HM Packages and their related Foreign Keys and Remote Foreign Keys to
	* the Repository (DB)</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param obj A bean containing HM Package related data to be saved to the DB
	* @throws SipException SIP Exceptions
	*/
	public void commitHmPackages(ConnectionData connectionData, HmPackageCommitRequest obj) throws RemoteException, SipException;

	/**
	* This method creates a copy(profile and all related objects) of a profile passed thru it, providing user with a new profile with a different name.</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param profile the profile to copy
	* @param newName a new name the user provided for the new profile
	* @return ReposHmProfile the created copy of passed profile
	* @throws SipException SIP Exceptions
	*/
	public ReposHmProfile createCopy(ConnectionData connectionData, ReposHmProfile profile, String newName) throws RemoteException, SipException;

	/**
	* This method retrieves Foreign Key values rowid_key_constraints for a given relationship object</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param hmObject Get Foreign Key values for this table
	* @param hmObjectType Helps select an object type
	* @return List of Values
	* @throws SipException Sip Exceptions
	*/
	public List getForeignKeyRowids(ConnectionData connectionData, ReposTable hmObject, HmObjectType hmObjectType) throws RemoteException, SipException;

	/**
	* This method deletes backup object and backup fks, and moves backups of related objects to sandboxes, thereby implementing Cancel Revert.</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param revertHmBO revertHmBO
	* @throws SipException Sip Exceptions
	*/
	public void revertHmObject(ConnectionData connectionData, RevertBORequest revertHmBO) throws RemoteException, SipException;

	/**
	 * Returns the master sandbox as ReposHmSandbox.getMasterSandbox reads it for this connection.
	 * Unlike the other methods, the implementation neither logs nor wraps failures here. A
	 * RuntimeException from the lookup therefore reaches the caller as thrown, not as a
	 * DataAccessException.
	 */
	public ReposHmSandbox getMasterSandbox(ConnectionData connectionData) throws RemoteException, SipException;

	/**
	 * Returns the relationship objects held in the sandbox whose rowid is given. sandboxRowid is
	 * passed to ReposRelationshipObject unchanged, so any handling of an unknown or null rowid
	 * happens there. Failures follow the common error contract.
	 */
	public List getRelationshipObjectsInSandbox(ConnectionData connectionData, String sandboxRowid) throws RemoteException, SipException;
}
