/*
 * Implements the HM configuration admin operations by handing each call, with the caller's
 * ConnectionData, to a request processor, to the request or repository object's own process,
 * commit, delete or copy method, or to a static lookup on a repository class. Keeps no instance
 * state; the only field is a static log4j logger. Most methods wrap their delegation in one error
 * policy: SipException is logged and rethrown unchanged, any RuntimeException is logged and
 * rethrown wrapped in a DataAccessException with the same message, and an Error is logged at fatal
 * level and rethrown. Besides the blob delete, which flags and commits through a
 * DataAccessManager, only getForeignKeyRowids queries data itself, collecting a relationship
 * object's foreign-key rowids.
 */
package com.torsanor.cmx.server.admin.hmconfig;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaHmFksOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReferenceInfo;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequestProcessor;
import com.torsanor.cmx.server.hierarchy.config.BlobAddResponse;
import com.torsanor.cmx.server.hierarchy.config.BlobRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobRequestProcessor;
import com.torsanor.cmx.server.hierarchy.config.BlobResponse;
import com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest;
import com.torsanor.cmx.server.hierarchy.config.HmObjectType;
import com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetResponse;
import com.torsanor.cmx.server.hierarchy.config.RBORequest;
import com.torsanor.cmx.server.hierarchy.config.RBORequestProcessor;
import com.torsanor.cmx.server.hierarchy.config.RBOResponse;
import com.torsanor.cmx.server.hierarchy.config.RevertBORequest;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.log4j.Logger;

public class AdminHmConfigManagerImpl implements AdminHmConfigManager
{
	/**
	 * Single static logger for the class: failures caught by the handlers below go to error level,
	 * Errors go to fatal.
	 */
	private static final Logger log = Logger.getLogger(AdminHmConfigManagerImpl.class);

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#addBlob(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.hierarchy.config.BlobAddRequest)
	 */
	public BlobAddResponse addBlob(ConnectionData connectionData, BlobAddRequest blobAddRequest) throws RemoteException,
			SipException
	{
		// The processor instance is built for this call from the connection data and request, and
		// process() yields the response returned to the caller.
		try
		{
			return (new BlobAddRequestProcessor(connectionData, blobAddRequest)).process();
		}
		catch (SipException se)
		{
			// Checked SIP failures are logged with the request's text and rethrown as they are, so
			// callers see the original exception type and message.
			log.error("Error adding BLOB. " + blobAddRequest.toString(), se);
			throw se;
		}
		catch (RuntimeException re)
		{
			// The message is built once and used for both the log entry and the wrapper, so the
			// two always carry identical text.
			String reMsg = "Error adding BLOB. " + blobAddRequest.toString();
			log.error(reMsg, re);
			// The RuntimeException becomes the cause of the DataAccessException, so its stack
			// trace stays reachable while callers receive the DataAccessException type.
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			// Errors, such as running out of memory, are only logged at fatal level and rethrown
			// unwrapped; no recovery is attempted.
			log.fatal("Error adding BLOB. " + blobAddRequest.toString(), error);
			throw error;
		}
	}

	/**
	* Gets a HM blob info list for a given parameter criteria</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param blobRequest the blob request
	* 
	* @return BlobResponse - The blob response
	* 
	* @throws RemoteException RMI related exceptions
	* @throws SipException SIP exceptions 
	*/
	public BlobResponse getHmBlobs(ConnectionData connectionData, BlobRequest blobRequest) throws RemoteException, SipException
	{
		try
		{
			// Same shape as addBlob but with a BlobRequestProcessor whose result is returned
			// directly; the three handlers below follow the addBlob policy.
			return  (new BlobRequestProcessor(connectionData, blobRequest)).process();
		}
		catch (SipException se)
		{
			log.error("Error getting BLOB info / data. " + blobRequest.toString(), se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting BLOB info / data. " + blobRequest.toString();
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting BLOB info / data. " + blobRequest.toString(), error);
			throw error;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#deleteObject(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject)
	 */
	public void deleteObject(ConnectionData connectionData, ReposHmBlobDataObject hmBlobDataObject) throws RemoteException,
			SipException
	{
		try
		{
			// The flag is set before the commit so the commit receives the object already marked
			// deleted; reversing these two calls would commit it unmarked.
			hmBlobDataObject.markAsDeleted();
			// A new DataAccessManager is created per call from the connection data; this overload
			// works on the raw blob data object, whereas the ReposHmBase overload calls the
			// object's own delete.
			new DataAccessManager(connectionData).commit(hmBlobDataObject);
		}
		catch(SipException se)
		{
			log.error("Error deleting HM BLOB " + hmBlobDataObject.toString(), se);
			throw se;
		}
		catch(RuntimeException re)
		{
			String reMsg = "Error deleting HM BLOB " + hmBlobDataObject.toString();
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error deleting HM BLOB " + hmBlobDataObject.toString(), error);
			throw error;
		}
	}

	/**
	* Get RowID and description for HM objects</p>
	*
	* @param connectionData Connection Information identifying the current user.
	* @param rboRequest the rbo request
	*
	* @return RBOResponse the rbo response
	*
	* @throws RemoteException	RMI related exceptions
	* @throws SipException 		SIP exceptions
	*/
	public RBOResponse getHMObjects(ConnectionData connectionData, RBORequest rboRequest) throws RemoteException, SipException
	{
		try
		{
			// Delegates to an RBORequestProcessor; the log text says Entity Types, so search logs
			// for that phrase when tracing failures of this method.
			return (new RBORequestProcessor(connectionData, rboRequest)).process();
		}
		catch (SipException se)
		{
			log.error("Error getting Entity Types. " + rboRequest.toString(), se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting Entity Types. " + rboRequest.toString();
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting Entity Types. " + rboRequest.toString(), error);
			throw error;
		}
	}

	/**
	 * Chooses which repository listing to return purely by the object type.
	 */
	public List getHmObjects(ConnectionData connectionData, HmObjectType hmObjectType, String parentRowid) throws RemoteException, SipException
	{
		try
		{
			// The constant is the receiver of equals, so a null hmObjectType matches neither
			// branch instead of throwing.
			if (HmObjectType.HM_NODE_OBJECT.equals(hmObjectType))
			{
				// Node objects come from a static lookup on ReposNodeObject that takes only the
				// connection data.
				return ReposNodeObject.getAllNodeObjects(connectionData);
			}
			else if (HmObjectType.HM_RELATIONSHIP_OBJECT.equals(hmObjectType))
			{
				// Relationship objects come from ReposRelationshipObject in the same way;
				// getRelationshipObjectsInSandbox below is the sandbox-scoped variant.
				return ReposRelationshipObject.getAllRelationshipObjects(connectionData);
			}

			// Any other type, or null, yields null rather than an empty list, so callers must
			// null-check the result.
			return null;
		}
		catch (SipException se)
		{
			log.error("Error getting HM Objects.", se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting HM Objects.";
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting HM Objects.", error);
			throw error;
		}
	}

	/**
	 * Returns all HM Objects of the given type.
	 */
	public List getHmObjects(ConnectionData connectionData, HmObjectType hmObjectType) throws RemoteException, SipException
	{
		// Delegates with a null parent rowid and has no handler of its own; errors are logged and
		// wrapped by the three-argument overload.
		return getHmObjects(connectionData, hmObjectType, null);
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#getAllHmProfiles(com.torsanor.cmx.server.datalayer.ConnectionData, boolean)
	 */
	public SortedSet getAllHmProfiles(ConnectionData connectionData, boolean loadReferences) throws RemoteException, SipException
	{
		try
		{
			// ReposHmProfile does the lookup; loadReferences is passed through and also written
			// into each failure message so logs show which mode failed.
			return ReposHmProfile.getAllHmProfiles(connectionData, loadReferences);
		}
		catch (SipException se)
		{
			log.error("Error getting HM Profiles in Master Sandbox. Load References=" + loadReferences, se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting HM Profiles in Master Sandbox. Load References=" + loadReferences;
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting HM Profiles in Master Sandbox. Load References=" + loadReferences, error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#getHmPackageInfo(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest)
	 */
	public HmPackageGetResponse getHmPackageInfo(ConnectionData connData, HmPackageGetRequest request) throws RemoteException,
			SipException
	{
		try
		{
			// The request carries its own processing and runs against the caller's connection; if
			// request is null this call throws NullPointerException, which the RuntimeException
			// handler logs as "... for null" and wraps.
			return (request.process(connData));
		}
		catch (SipException se)
		{
			log.error("Error getting HM Package Info for " + request, se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting HM Package Info for " + request;
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting HM Package Info for " + request, error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#loadReferences(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase)
	 */
	public SortedSet loadReferences(ConnectionData connectionData, ReposHmBase hmObject) throws RemoteException, SipException
	{
		try
		{
			// Reference lookup is a static call on ReferenceInfo, and its SortedSet is returned
			// without further processing.
			return ReferenceInfo.loadReferences(connectionData, hmObject);
		}
		catch (SipException se)
		{
			log.error("Error getting ReferenceInfo objects for " + hmObject.toString(), se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting ReferenceInfo objects for " + hmObject.toString();
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting ReferenceInfo objects for " + hmObject.toString(), error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#commitObject(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase)
	 */
	public ReposHmBase commitObject(ConnectionData connectionData, ReposHmBase hmObject) throws RemoteException, SipException
	{
		try
		{
			// Returns the result of commit() rather than the argument, so callers should continue
			// with the returned object.
			return hmObject.commit(connectionData);
		}
		catch (SipException se)
		{
			log.error("Error commiting " + hmObject.toString(), se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error commiting " + hmObject.toString();
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error commiting " + hmObject.toString(), error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#deleteObject(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase)
	 */
	public void deleteObject(ConnectionData connectionData, ReposHmBase hmObject) throws RemoteException, SipException
	{
		try
		{
			// Deletion is left to the object's own delete(); unlike the blob overload, no flag is
			// set here first.
			hmObject.delete(connectionData);
		}
		catch (SipException se)
		{
			log.error("Error deleting " + hmObject.toString(), se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error deleting " + hmObject.toString();
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error deleting " + hmObject.toString(), error);
			throw error;
		}
	}

	/* (non-Javadoc)
	* @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#deleteMasterSandboxHmPackages(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile, com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass)
	*/
	public void deleteMasterSandboxHmPackages(ConnectionData connectionData, ReposHmProfile profile, ReposHmClass hmClass) throws RemoteException,
			SipException
	{
		// The master sandbox is looked up on every call inside the try, so a failure to find it is
		// logged and handled just like a failed delete.
		try
		{
			//Clears out HM Packages in the master sandbox associated with the passed HM class and HM profile.
			ReposHmPackage.deleteHmPackageDataObjects(connectionData, profile, ReposHmSandbox.getMasterSandbox(connectionData), hmClass);
		}
		catch (SipException se)
		{
			// hmClass and profile are concatenated directly, so a null in either prints as "null"
			// instead of throwing inside the handler.
			log.error("Error deleting HM Packages in Master Sandbox for " + hmClass + " and " + profile, se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error deleting HM Packages in Master Sandbox for " + hmClass + " and " + profile;
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error deleting HM Packages in Master Sandbox for " + hmClass + " and " + profile, error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#checkCommonHmPackageColumns(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest)
	 */
	public Set checkCommonHmPackageColumns(ConnectionData connectionData, CheckCommonHmPkgRequest request) throws RemoteException, SipException
	{
		try
		{
			// The request checks itself against the connection, and the Set from its process() is
			// returned directly.
			return  (request.process(connectionData));
		}
		catch (SipException se)
		{
			log.error("Error checking if common columns are valid. " + request, se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error checking if common columns are valid. " + request;
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error checking if common columns are valid. " + request, error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#commitHmPackages(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest)
	 */
	public void commitHmPackages(ConnectionData connectionData, HmPackageCommitRequest request) throws RemoteException, SipException
	{
		try
		{
			// Nothing is returned; success is signalled only by process() completing without an
			// exception.
			request.process(connectionData);
		}
		catch (SipException se)
		{
			log.error("Error saving HM Packages to the DB. " + request, se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error saving HM Packages to the DB. " + request;
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error saving HM Packages to the DB. " + request, error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#createCopy(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile, java.lang.String)
	 */
	public ReposHmProfile createCopy(ConnectionData connectionData, ReposHmProfile profile, String newName) throws RemoteException, SipException
	{
		try 
		{
			// The profile builds its own copy under newName, and the result of that call is
			// returned to the caller.
			return profile.createCopy(connectionData, newName);
		}
		catch (SipException se)
		{
			log.error("Error creating a copy of " + profile + ", Name for new Profile=" + newName, se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error creating a copy of " + profile + ", Name for new Profile=" + newName;
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error creating a copy of " + profile + ", Name for new Profile=" + newName, error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#getForeignKeyRowids(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable, com.torsanor.cmx.server.hierarchy.config.HmObjectType)
	 */
	public List getForeignKeyRowids(ConnectionData connectionData, ReposTable hmObject, HmObjectType hmObjectType)  throws RemoteException,
			SipException
	{
		// Starts empty and is returned empty for any type other than a relationship object, so
		// unlike getHmObjects this method never returns null for an unmatched type.
		List rowidMap = new ArrayList();
		try
		{
			// One manager serves both loads below, so both queries use the same connection data.
			DataAccessManager dam = new DataAccessManager(connectionData);

			//Get Rel Obj Fks:
			if ((HmObjectType.HM_RELATIONSHIP_OBJECT).equals(hmObjectType))
			{
				//Use the table rowid to get the relationship object:
				ReposHmRelationshipObjectDataObject relData = (ReposHmRelationshipObjectDataObject)dam.loadDataObject(DataObjectType.HM_RELATIONSHIP_OBJECT,new QueryCriteriaSimple("ROWID_TABLE",	ComparisonOperator.EQUALS, hmObject.getPrimaryKey()));

					// The relationship object found by matching ROWID_TABLE to this table's
					// primary key supplies its own primary key, which selects the foreign-key rows
					// through QueryCriteriaHmFksOrderBySequence; the list keeps the order of that
					// result.
					List fkList = dam.loadDataObjects(DataObjectType.HM_REL_OBJECT_FKS, new QueryCriteriaHmFksOrderBySequence(relData.getPrimaryKey()));
					Iterator iter = fkList.iterator();
					while (iter.hasNext())
					{
						ReposHmRelObjectFksDataObject fkData = (ReposHmRelObjectFksDataObject)iter.next();
						// Each key-constraint rowid is trimmed before adding, so padding is
						// dropped: a stored value "R1   " is added as "R1". Duplicate values are
						// kept.
						rowidMap.add(fkData.getRowidKeyConstraint().trim());
					}
			}

			// The returned list holds only the trimmed rowid strings, in the order the foreign-key
			// rows were read.
			return rowidMap;   
		}
		catch (SipException se)
		{
			log.error("Error getting Key Constraint.", se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting Key Constraint.";
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting Key Constraint.", error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#revertHmObject(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.hierarchy.config.RevertBORequest)
	 */
	public void revertHmObject(ConnectionData connectionData, RevertBORequest revertHmBO) throws RemoteException, SipException
	{
		// One prefix shared by all three handlers so the messages stay identical across log
		// levels.
		String errorMessage = "Error reverting HM Object. ";
		
		try
		{
			// process needs AbstractConnectionData, so the argument is cast; a ConnectionData of
			// any other class raises ClassCastException, which the RuntimeException handler logs
			// and wraps.
			revertHmBO.process((AbstractConnectionData)connectionData);
		}
		catch (SipException se)
		{
			log.error(errorMessage + revertHmBO, se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = errorMessage + revertHmBO;
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal(errorMessage + revertHmBO, error);
			throw error;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#getMasterSandbox(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public ReposHmSandbox getMasterSandbox(ConnectionData connectionData) throws RemoteException, SipException
	{
		// No try/catch here: exceptions from the sandbox lookup reach the caller directly, without
		// logging and without RuntimeExceptions being wrapped.
		return ReposHmSandbox.getMasterSandbox(connectionData);
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager#getRelationshipObjectsInSandbox(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
	 */
	public List getRelationshipObjectsInSandbox(ConnectionData connectionData, String sandboxRowid) throws RemoteException, SipException
	{
		try
		{
			// sandboxRowid is passed straight to ReposRelationshipObject; the log messages below
			// do not include it, so failures cannot be told apart by sandbox from the log alone.
			return ReposRelationshipObject.getRelationshipObjectsInSandbox(connectionData, sandboxRowid);
		}
		catch (SipException se)
		{
			log.error("Error getting HM Relationship Objects.", se);
			throw se;
		}
		catch (RuntimeException re)
		{
			String reMsg = "Error getting HM Relationship Objects.";
			log.error(reMsg, re);
			throw new DataAccessException(re, reMsg);
		}
		catch(Error error)
		{
			log.fatal("Error getting HM Relationship Objects.", error);
			throw error;
		}
	}
}
