package com.torsanor.cmx.server.admin.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateResponse;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Provides admin access to hierarchy management functionality.
 */
public interface AdminHierarchyManager
{
    /** Create the RBO base object tables */
    public void createHmBaseObjectTables(ConnectionData ds, String dbName, String tableName)
        throws RemoteException, AccessException, ReposException;

    /** Upgrade the RBO relationship type table */
    public void upgradeRboRelTypeTable(ConnectionData ds)
        throws RemoteException, SipException;
    
    /** Add the active indicator column to the RBO definitions */
    public void addRboActiveIndColumn(ConnectionData ds)
        throws RemoteException, SipException;

    /** Add the display name column to the RBO definitions */
    public void addRboDisplayNameColumn(ConnectionData ds)
        throws RemoteException, SipException;

    /** Create the RBO packages used by hierarchy management */
    public void createHmRboPackages(ConnectionData ds)
        throws RemoteException, SipException;

    /** Validates a hierarchy definition. */
    public HmValidateResponse validateHm(ConnectionData ds, HmValidateRequest request)
        throws RemoteException, AccessException, ReposException, DataAccessException;

    /** Gets the list of Hierarchy Profiles. */
    public List getHmProfiles(ConnectionData ds)
        throws RemoteException, AccessException, ReposException;

    /** Gets the list of Hierarchy Profiles for the current user. */
    public List getHmProfilesForUser(ConnectionData ds)
        throws RemoteException, AccessException, ReposException;

    /** Gets the HM metadata for a profile and sandbox. */
    public ReposHmConfig getHmConfig(ConnectionData ds, ReposHmProfile profile, ReposHmSandbox sandbox, boolean force)
        throws RemoteException, AccessException, ReposException;

    /** Loads the data objects specified in the request. */
    public HmDataObjectsResponse getDataObjects(ConnectionData ds, HmDataObjectsRequest request)
        throws RemoteException, AccessException, DataAccessException;

    /** Searches for data objects matching the request. */
    public HmSearchResponse searchDataObjects(ConnectionData ds, HmSearchRequest request)
        throws RemoteException, AccessException, DataAccessException, ReposException;

    /** Loads the entity graph for the request. */
    public HmEntityGraphResponse loadEntityGraph(ConnectionData ds, HmEntityGraphRequest request)
        throws RemoteException, AccessException, DataAccessException;

    /** Loads one hop from the specified relationship node. */
    public HmOneHopResponse loadOneHop(ConnectionData ds, HmOneHopRequest request)
        throws RemoteException, AccessException, DataAccessException;

    /** Adds the specified relationship. */
    public HmRelAddResponse addRelationship(ConnectionData ds, HmRelAddRequest request)
        throws RemoteException, AccessException, DataAccessException;

    /** Updates the specified relationship. */
    public HmRelUpdateResponse updateRelationship(ConnectionData ds, HmRelUpdateRequest request)
        throws RemoteException, AccessException, DataAccessException;

    /** Adds a new sandbox. */
    public HmSandboxAddResponse addSandbox(ConnectionData ds, HmSandboxAddRequest request)
        throws RemoteException, SipException;

    /** Removes a sandbox. */
    public HmSandboxDeleteResponse deleteSandbox(ConnectionData ds, HmSandboxDeleteRequest request)
        throws RemoteException, SipException;

    /** Promotes a sandbox. */
    public HmSandboxPromoteResponse promoteSandbox(ConnectionData ds, HmSandboxPromoteRequest request)
        throws RemoteException, SipException;

    /** Copies relationships to a sandbox. */
    public HmSandboxCopyResponse copyRelsToSandbox(ConnectionData ds, HmSandboxCopyRequest request)
        throws RemoteException, SipException;

    /**
     * Bulk inserts/updates a set of relationships specified by the HmBulkRequest.
     */
    public HmBulkResponse bulkUpsertRels(ConnectionData ds, HmBulkRequest request)
        throws RemoteException, SipException;

    /**
     * Reassigns relationships as specified by the HmDbReassignRequest.
     */
    public HmDbReassignResponse dbReassignRels(ConnectionData ds, HmDbReassignRequest request)
        throws RemoteException, SipException;
}
