package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/** Wrap a ReposHmProfileDataObject to turn it into something more BL-friendly. */
public class ReposHmProfile extends ReposHmBase {
    private static final Logger log = Logger.getLogger(ReposHmProfile.class);

    /*
     * Repository table and column names
     */
    static final String C_REPOS_HM_PROFILE = "C_REPOS_HM_PROFILE";
    static final String ROWID_ROLE = "ROWID_ROLE";
    public static final String ROWID_HM_PROFILE = "ROWID_HM_PROFILE";

    /**
     * The DataObject being wrapped.
     */
    private ReposHmProfileDataObject profileDataObject = null;

    /** The hierachy manager sandboxes of this profile. */
    private List sandboxes = null;
    
    private List activeSandboxes = null;

    /** Collection of relationship types (rowids) associated to this profile. */
    private Set relTypeIds = new HashSet();

    /**
     * Constructor.
     */
    public ReposHmProfile(String name) throws DataAccessException {
        // Creates an unsaved profile with only a name; sandboxes are not loaded and stay null,
        // unlike instances read from the repository.
        DataAccessManager manager = new DataAccessManager();
        profileDataObject = (ReposHmProfileDataObject) manager.createDataObject(DataObjectType.HM_PROFILE);
        getReposHmProfileDataObject().setName(name);
    }

    /** Constructor. */
    private ReposHmProfile(ReposHmProfileDataObject dataObject, ConnectionData connectionData) throws DataAccessException {
        profileDataObject = dataObject;
        // Every profile loaded from the repository triggers its own sandbox query here, so loading
        // N profiles costs N extra lookups.
        this.sandboxes = ReposHmSandbox.getHmSandboxesForProfile(connectionData, this);
    }

    /**
     * Gets the profileDataObject attribute of the ReposHmProfile object
     *
     * @return The profileDataObject value
     */
    public ReposHmProfileDataObject getReposHmProfileDataObject() {
        return profileDataObject;
    }

    /**
     * Creates a MetaDataHmProfile from this object
     *
     * @param connData connection info
     * @return the sif representation
     * @throws DataAccessException database error
     * @throws ReposException repository error
     */
    MetaDataHmProfile sifObject(ConnectionData connData) throws DataAccessException, ReposException {
        MetaDataHmProfile result = new MetaDataHmProfile();
        // The uid is derived from the name, so renaming a profile changes its uid; the display
        // name is simply the name as well.
        result.setUid(QuanotroObjectType.HM_PROFILE.makeUid(getName()));
        result.setName(getName());
        result.setDisplayName(getName());
        result.setDescription(getDescription());
                
        // Sandbox names are added in the order the sandboxes were loaded.
        Iterator sandIt = sandboxes.iterator();
        while ( sandIt.hasNext() ) {
            ReposHmSandbox sandbox = (ReposHmSandbox) sandIt.next();
            result.addHmSandbox(sandbox.getName());
        }
        
        return result;
    }

    /**
     * Convenience method to get the Name field.
     *
     * @return String
     */
    public String getName() {
        return profileDataObject.getName();
    }

    /**
     * Convenience method to get the Description field.
     *
     * @return String
     */
    public String getDescription() {
        return profileDataObject.getDescription();
    }

    /**
     * Gets a printable representation of this profile.
     * 
     * @return profile rowid and name
     */
    @Override
    public String toString() {
        return "ReposHmProfile: Rowid=" + getPrimaryKey() + ", Name=" + getName();
    }

    /**
     * Method equals
     * 
     * @param that
     * @return boolean
     */
    @Override
    public boolean equals(Object that) {
        if (that != null && that instanceof ReposHmProfile) {
            return this.getReposHmProfileDataObject().equals(((ReposHmProfile) that).getReposHmProfileDataObject());
        }
        return false;
    }

    /**
     * Method hashCode
     * 
     * @return int
     */
    @Override
    public int hashCode() {
        // Hashes on the primary key, so a profile built with the public constructor and not yet
        // committed may have no rowid to hash.
        return getPrimaryKey().hashCode();
    }

    /**
     * Method compareTo
     * 
     * @param that
     * @return int
     */
    public int compareTo(Object that) {
        ReposHmProfile other = (ReposHmProfile) that;
        // Orders by name only, while equals compares the wrapped data objects, so two profiles can
        // compare as 0 without being equal.
        return this.getName().compareTo(other.getName());
    }

    /**
     * Convenience method to get Rowid field.
     * 
     * @return The profile ROWID.
     */
    public String getPrimaryKey() {
        return profileDataObject.getPrimaryKey();
    }

    /**
     * Returns all the sandboxes that belong to this profile.
     * @return List of ReposHmSandbox
     */
    public List getHmSandboxes() {
        return sandboxes;
    }
    
    /**
     * Tells if this profiles has the same sandboxes and master sandbox as that profile.
     * @param that profiles whose sandboxes should be compared with this profile
     * @return true if the profiles have the same sandboxes AND the same master sandbox
     */
    public boolean hasSameSandboxes(ReposHmProfile that) throws SipException {
        // Two profiles without loaded sandboxes count as having the same sandboxes.
        if ( this.sandboxes == null && that.sandboxes == null ) {
            return true;
        }
        else if ( this.sandboxes == null || that.sandboxes == null ) {
            return false;
        }
        else if ( this.sandboxes.size() != that.sandboxes.size() ) {
            return false;
        }
        else if ( ! this.sandboxes.containsAll(that.sandboxes) ) {
            return false;
        }
        else if ( ! this.getMasterSandbox().equals(that.getMasterSandbox()) ) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns only the active sandboxes that belong to this profile.
     * @return List of ReposHmSandbox.
     */
    public List getActiveHmSandboxes() {
        // Filled lazily on first call and then kept. Later changes to the sandbox list or to a
        // sandbox's active flag are not seen by this instance.
        if ( this.activeSandboxes == null ) {
            this.activeSandboxes = new ArrayList(this.sandboxes.size());
            Iterator it = this.sandboxes.iterator();
            while ( it.hasNext() ) {
                ReposHmSandbox sandbox = (ReposHmSandbox) it.next();
                if ( sandbox.isActive() ) {
                    this.activeSandboxes.add(sandbox);
                }
            }
        }
        return this.activeSandboxes;
    }
    
    /**
     * Returns the master <code>ReposHmSandbox</code> for this profile.
     * @return the master <code>ReposHmSandbox</code> for this profile.
     * @throws SipException no master sandbox has been found for this profile.
     */
    public ReposHmSandbox getMasterSandbox() throws SipException {
        // Returns the first master found in list order; SIP-15111 is thrown when none is marked
        // master.
        Iterator sbIt = this.getHmSandboxes().iterator();
        while ( sbIt.hasNext() ) {
            ReposHmSandbox curSb = (ReposHmSandbox) sbIt.next();
            if ( curSb.isMaster() ) {
                return curSb;
            }
        }
        throw new SipException("SIP-15111", this.getName(), null, null);
    }

    public boolean userHasAccess(ConnectionData connectionData) throws ReposException {
        ReposUser user = connectionData.getConnectedUser();
        // Administrators bypass the privilege check entirely; for anyone else any privilege at all
        // on the profile grants access.
        if (user.isAdministrator()) {
            return true;
        }
        List profiles = Collections.singletonList(this);
        List securedResources = extractSecuredResources(connectionData, profiles);
        if (securedResources.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Gets a profile by its name.
     *
     * @param connectionData
     * @param profileName Name of the profile
     * @return {@link ReposHmProfile} instance.
     * @throws SipRuntimeException if the profile cannot be found or loaded.
     */
    public static ReposHmProfile getHmProfileByName(final ConnectionData connectionData, final String profileName) {
        try {
            final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            final ReposHmProfileDataObject profileDO = (ReposHmProfileDataObject) dataAccessManager.loadDataObject(
                    DataObjectType.HM_PROFILE, new QueryCriteriaSimple("HM_PROFILE_NAME", ComparisonOperator.EQUALS,
                            profileName));
            // Both a missing profile and a database failure surface as SIP-15001, so this method
            // never returns null.
            if (profileDO == null) {
                throw new SipRuntimeException("SIP-15001", (Object) profileName, (Object) null);
            }
            return new ReposHmProfile(profileDO,connectionData);
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-15001", profileName, null, e);
        }
    }

    /**
     * Return a list of HM profiles, according to the given query criteria.
     * 
     * @param connectionData repository connection data object
     * @param queryCriteria query criteria for selecting HM profiles.
     * @return List holding ReposHmProfile instances
     * @throws DataAccessException database error
     */
    private static List getHmProfiles(ConnectionData connectionData, QueryCriteria queryCriteria) throws DataAccessException {
        DataAccessManager dbManager = new DataAccessManager(connectionData);

        List dataObjs = null;

        // A null criteria loads every HM_PROFILE row without filtering.
        if (queryCriteria == null) {
            dataObjs = dbManager.loadDataObjects(DataObjectType.HM_PROFILE);
        } else {
            dataObjs = dbManager.loadDataObjects(DataObjectType.HM_PROFILE, queryCriteria);
        }

        if (dataObjs != null && !dataObjs.isEmpty()) {
            List profiles = new java.util.ArrayList();

            Iterator objIt = dataObjs.iterator();
            while (objIt.hasNext()) {
                profiles.add(new ReposHmProfile((ReposHmProfileDataObject) objIt.next(), connectionData));
            }
            return profiles;
        } else {
            // The shared immutable empty list is returned here, so callers must not add to the
            // result.
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Return all hm profiles.
     * @param connectionData repository connection data
     * @return List of ReposHmProfile
     * @throws DataAccessException exception happened while reading the hm profiles
     */
    public static List getHmProfiles(ConnectionData connectionData) throws DataAccessException {
        return getHmProfiles(connectionData, new QueryCriteriaProfiles());
    }

    /**
     * Return the hm profiles the connected user has access to.
     * 
     * @param connectionData repository connection data
     * @return List of ReposHmProfile
     * @throws DataAccessException database error
     */
    public static List getHmProfilesForUser(ConnectionData connectionData) throws DataAccessException {
        ReposUser user = connectionData.getConnectedUser();

        List profiles = getHmProfiles(connectionData);

        if (user.isAdministrator()) {
            return profiles;
        } else {
            return extractSecuredResources(connectionData, profiles);
        }
    }


    /**
     * Extract the profiles the current user has privileges on from the unsecured list of
     * profiles.
     * 
     * @param unsecuredResources List
     * @return List
     */
    private static List extractSecuredResources(ConnectionData connectionData, List unsecuredResources) {
        // Each profile becomes one SecureResource whose uid combines the database id with the
        // profile's name-based uid.
        List resourceList = buildUidList(connectionData, unsecuredResources);

        ArrayList securedResources = new ArrayList();

        Map resourcePrivilegesMap = SAManager.SamUtilities.getUserResources(SAManager.getThreadLocalUserProfile(),
                resourceList, null, true);

        Set resourceUids = resourcePrivilegesMap.keySet();
        Iterator unsecuredUidIter = resourceList.iterator();
        Iterator unsecuredIter = unsecuredResources.iterator();
        // Both iterators advance together, so this relies on buildUidList returning exactly one
        // SecureResource per profile, in the same order. Any filtering or reordering there would
        // pair a privilege lookup with the wrong profile.
        while (unsecuredUidIter.hasNext() && unsecuredIter.hasNext()) {
            String uid = ((SecureResource) unsecuredUidIter.next()).getResourceUid();
            ReposHmProfile hmProfile = (ReposHmProfile) unsecuredIter.next();
            // Profiles whose uid is absent from the map, or maps to an empty privilege list, are
            // left out of the result.
            List resourcePrivilegesList = (List) resourcePrivilegesMap.get(uid);
            // add to list if the user has any privileges on it
            if (resourcePrivilegesList != null && !resourcePrivilegesList.isEmpty()) {
                securedResources.add(hmProfile);
            }
        }

        return securedResources;
    }

    /**
     * Builds a list of secured resources.
     * @param connectionData connection data object
     * @param unsecuredResources List of ReposHmProfile
     * @return List containing SecureResource instances.
     */
    private static List buildUidList(ConnectionData connectionData, List unsecuredResources) {
        ArrayList resourceList = new ArrayList();
        Iterator iter = unsecuredResources.iterator();
        while (iter.hasNext()) {
            ReposHmProfile hmProfile = (ReposHmProfile) iter.next();
            resourceList.add(new SecureResource(SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(),
                    QuanotroObjectType.HM_PROFILE.makeUid(hmProfile.getName()))));
        }

        return resourceList;
    }

    // //////////////////////////////////////////////////////////////////////////
    // SIF MASTERING
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Loads a sif profile by uid from the respository
     * 
     * @param connData connection info
     * @param profileUid profile uid
     * @return the profile
     * @throws DataAccessException database error
     * @throws ReposException repository error
     */
    public static MetaDataHmProfile getHmProfileByUid(ConnectionData connData, String profileUid) throws DataAccessException,
            ReposException {
        return getHmProfileByName(connData, QuanotroObjectType.getQuanotroObjectName(profileUid, QuanotroObjectType.HM_PROFILE)).sifObject(
                connData);
    }

    /**
     * Loads all hm profiles objects referenced by the uids. Maps the uid of each existing profile to its data object;
     * uids without a profile are not mapped.
     * 
     * @param connData db to use to load the profiles
     * @param uids collection of sif uids
     * @return map uid -> data object
     * @throws DataAccessException database error
     */
    public static Map<String, ReposHmProfileDataObject> getHmProfileDataObjects(ConnectionData connData, Collection<String> uids)
            throws DataAccessException {
        Map<String, ReposHmProfileDataObject> result = new HashMap<String, ReposHmProfileDataObject>();
        // Returns before the query, so no IN comparison is built from an empty name list.
        if (uids == null || uids.isEmpty()) {
            return result;
        }

        List<String> profNames = QuanotroObjectType.getQuanotroObjectNames(uids, QuanotroObjectType.HM_PROFILE);
        QueryCriteria qc = new QueryCriteriaSimple(new InComparison("HM_PROFILE_NAME", profNames, true));
        List<ReposHmProfileDataObject> profs = new DataAccessManager(connData).loadDataObjects(DataObjectType.HM_PROFILE, qc);

        for (ReposHmProfileDataObject prof : profs) {
            // Keys are rebuilt from the stored name, so a uid whose name matches no row has no
            // entry in the map.
            result.put(QuanotroObjectType.HM_PROFILE.makeUid(prof.getName()), prof);
        }

        return result;
    }
    
    /**
     * Collects all profiles in a repository, will load them WITH SANDBOXES.
     * 
     * @param connData connection data
     * @param loadReferences true, load the references for the profiles
     * @return SortedSet of ReposHmProfile objects
     * @throws DataAccessException database error
     */
    public static SortedSet getAllHmProfiles(ConnectionData connData, boolean loadReferences) throws DataAccessException {
        List profiles = getHmProfiles(connData, (QueryCriteria)null);
        
        // did we load the references too?
        if ( loadReferences ) { 
            Iterator profIt = profiles.iterator();
            while ( profIt.hasNext() ) {
                ReposHmProfile curProfile = (ReposHmProfile) profIt.next();
                curProfile.setReferences( ReferenceInfo.loadReferences(connData, curProfile) );
            }
        }
        
        // The TreeSet orders by compareTo, that is by name, so profiles with equal names collapse
        // to the first one added.
        return new TreeSet(profiles);
    }

    /**
     * Collects all profiles for the given repository that contain the given sandbox 
     * as one of their sandboxes.
     * @param connData connection data
     * @param sandbox a ReposHmSandbox
     * @return <code>List</code> of ReposHmProfile, the valid value or <code>Collections.EMPTY_LIST</code>
     * @throws DataAccessException
     */
    public static List getHmProfiles(ConnectionData connData, ReposHmSandbox sandbox) throws DataAccessException {
        return getHmProfiles(connData, new QueryCriteriaProfilesForSandbox(sandbox));
    }

    /**
     * Creates a copy of this hm profile, including the hm packages.
     * 
     * @param connData connection data
     * @param newName new name of the profile copy
     * @return the new profile
     * @throws DataAccessException database error
     */
    public ReposHmProfile createCopy(ConnectionData connData, String newName) throws DataAccessException {
        DataAccessManager manager = new DataAccessManager(connData);

        // create the new profile
        ReposHmProfileDataObject newProfileDO = (ReposHmProfileDataObject) manager.createDataObject(DataObjectType.HM_PROFILE);
        newProfileDO.setName(newName);
        // For a source named "Sales" the copy's description becomes "Copy of Sales".
        newProfileDO.setDescription("Copy of " + this.getName());
        manager.commit(newProfileDO);

        // if successful, copy the packages and related objects
        // from the previous profile
        ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
        ReposHmPackage.copyHmPackages(manager, this, masterSbox, newProfileDO.getRowid());
        
        ReposHmProfile newProfile = new ReposHmProfile(newProfileDO, connData);
        newProfile.setReferences( ReferenceInfo.loadReferences(connData, newProfile) );
        return newProfile;
    }

    /**
     * Saves any profile and package changes and renames the secured resource of the profile.
     * 
     * @param connectionData connection data object
     * @return The profile actually stored in the database
     * @throws SipException if there are error commiting the database
     */
    @Override
    public ReposHmBase commit(final ConnectionData connectionData) throws SipException {
        log.debug("Committing " + this.toString());

        final DataAccessManager manager = new DataAccessManager(connectionData);

        // load the old profile to get its previous name
        ReposHmProfileDataAccessObject oldProfile = null;
        if (!getReposHmProfileDataObject().isNew()) {
            // The old row must be read before the commit below, because after it the database
            // holds only the new name and the secured resource could no longer be found under its
            // old name. New profiles have no stored name yet, so oldProfile stays null and no
            // rename happens.
            oldProfile = (ReposHmProfileDataAccessObject) manager.loadDataObject(DataObjectType.HM_PROFILE, new QueryCriteriaByRowId(
                    ROWID_HM_PROFILE, getReposHmProfileDataObject().getRowid()));
        }

        // commit the profile object
        manager.commit(getReposHmProfileDataObject());

        // rename the secured resource
        if (oldProfile != null) {
            ReposSamResource.renameSamResource(connectionData, QuanotroObjectType.HM_PROFILE, oldProfile.getName(),
                    getReposHmProfileDataObject().getName());
        }

        // create/update/delete the packages.
        ReposHmPackage.syncHmPackagesForProfile(connectionData, this, this.relTypeIds);

        // reload the profile with all info
        ReposHmProfile newProfile = new ReposHmProfile(getReposHmProfileDataObject(), connectionData);
        newProfile.setReferences( ReferenceInfo.loadReferences(connectionData, newProfile) );
        return newProfile;
    }

    /**
     * Sets the relationship types to use in this profile.
     * @param relTypeRowids a collection of relationship types rowids.
     */
    public void setRelTypeRowids(Collection relTypeRowids) {
        // Replaces the whole set; a null argument leaves it empty. Duplicate rowids are stored
        // once. The set is what commit uses to create, update or delete packages.
        this.relTypeIds.clear();
        if ( relTypeRowids != null ) {
            this.relTypeIds.addAll(relTypeRowids);
        }
    }
    
    /**
     * Marks this profile as deleted and commits it.
     * 
     * @param connectionData connection data
     * @throws SipException database error
     */
    @Override
    public void delete(ConnectionData connectionData) throws SipException {
        log.debug("Deleting " + this.toString());
        DataAccessManager manager = new DataAccessManager(connectionData);
        // Only the data object is flagged; this instance keeps its sandboxes and references in
        // memory after the commit.
        getReposHmProfileDataObject().markAsDeleted();
        manager.commit(getReposHmProfileDataObject());
    }
}
