/*
 * A process-wide singleton that loads security providers from the repository when it is created,
 * and then sends user-profile creation, identity checks and authorization queries to them in
 * repository order. For each kind of request, the first provider that gives a result wins. Loading
 * writes the jar bytes of non-internal providers to temporary files and joins them into one class
 * loader. It then creates and initializes each enabled provider's factory, and publishes the
 * resulting lists together at the end. Static ThreadLocals carry the current connection data, user
 * profile and access flag for each thread until resetThreadLocals clears them. The class also
 * builds connection data for an externally authenticated user, and the nested SamUtilities handles
 * resource uid strings and per-resource privilege maps.
 */
package com.quanotro.sam.common;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.sam.AuthenticationProvider;
import com.quanotro.sam.AuthenticationProviderFactory;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.AuthorizationProviderFactory;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileProvider;
import com.quanotro.sam.UserProfileProviderFactory;
import com.quanotro.sam.authn.QuanotroAuthenticationFactory;
import com.quanotro.sam.authn.jaas.QuanotroJaasConfiguration;
import com.quanotro.sam.common.cache.SamUserProfileCache;
import com.quanotro.sif.message.PrivilegeType;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SAManager {
    private static final Logger log = Logger.getLogger(SAManager.class);

    /**
     * A value stays attached to a thread until it is overwritten or resetThreadLocals runs, so a
     * pooled thread keeps the previous request's values unless they are cleared.
     */
    private static final ThreadLocal localConnectionData = new ThreadLocal();
    private static final ThreadLocal localUserProfile = new ThreadLocal();
    private static final ThreadLocal localAccessAllowed = new ThreadLocal();

    /**
     * Created eagerly when the class loads, so initialize runs then; a SipRuntimeException thrown
     * at that point surfaces as a class initialization error.
     */
    private static SAManager ourInstance = new SAManager();

    public static SAManager getInstance() {
        return ourInstance;
    }

    /**
     * Each list is replaced as a whole at the end of initializeProviders, never changed in place,
     * so a reader sees either the old set or the new set. The Data lists hold ReposSamProvider
     * records, and the other lists hold provider instances in repository order.
     */
    private volatile ArrayList userProfileProvidersData = null;
    private volatile ArrayList authnProvidersData = null;
    private volatile ArrayList authzProvidersData = null;
    private volatile ArrayList jaasLoginModulesData = null;
    private volatile ArrayList userProfileProviders = null;
    private volatile ArrayList authnProviders = null;
    private volatile ArrayList authzProviders = null;

    private SAManager() {
        initialize();    
    }

    /**
     * Public, so it can be called again to reload providers; any Throwable, including the
     * SIP-18016 error from loading, is wrapped once more as SIP-18007 with the original as its
     * cause.
     */
    public void initialize() {
        try {
            initializeProviders();
            QuanotroJaasConfiguration.initialize();
        } catch (Throwable e) {
            log.debug("Can not initialize SAManager", e);
            throw new SipRuntimeException("SIP-18007", e.getMessage(), null, e);
        }
    }

    private void initializeProviders() {
        try {
            List providers = ReposSamProvider.getProviders();

            Map properties = null;
            List serverJarUrls = new ArrayList();
            Set fileSet = new HashSet();
            for (Iterator iter = providers.iterator(); iter.hasNext();) {
                ReposSamProvider providerData = (ReposSamProvider)iter.next();
                // Only non-internal providers bring a jar. fileSet removes duplicates by file
                // name, so when two providers both name "a.jar" only one temporary file and one
                // URL are produced.
                if (!providerData.isInternal()) {
                    String fileName = providerData.getFileName();
                    if (!fileSet.contains(fileName)) {
                        fileSet.add(fileName);
                        byte[] jarFileBytes = providerData.getFileData();
                        try {
                            // A failure here only loses this jar's URL; it is logged and the loop
                            // moves on to the next provider.
                            URL url = IOUtil.createTempFileDeleteOnExit(jarFileBytes, ".jar").toURL();
                            log.debug("Created temporary provider jar file " + url.toString());
                            serverJarUrls.add(url);
                        } catch (Throwable e) {
                            // this error will be ignored - it is logged here only. The exception will be thrown
                            // next when an attempt will be made to instantiate AuthenticationProvider most likely.
                            log.error("Can not load external jar file " + providerData.getFileName(), e);
                        }
                    }
                }
            }

            // The loader is built only when at least one jar was written, with the context class
            // loader as its parent. If it stays null, Class.forName for a non-internal factory
            // below uses the bootstrap loader, and any failure there is caught for that provider
            // alone.
            URLClassLoader fileCl = null;
            if (serverJarUrls.size() > 0) {
                fileCl = new URLClassLoader((URL[])serverJarUrls.toArray(new URL[0]),
                                            Thread.currentThread().getContextClassLoader());
            }

            // These locals shadow the fields and are filled first, so callers keep using the
            // previous lists until the assignments after the loop.
            ArrayList authnProvidersData = new ArrayList();
            ArrayList authzProvidersData = new ArrayList();
            ArrayList jaasLoginModulesData = new ArrayList();
            ArrayList userProfileProvidersData = new ArrayList();
            ArrayList userProfileProviders = new ArrayList();
            ArrayList authnProviders = new ArrayList();
            ArrayList authzProviders = new ArrayList();

            for (Iterator iter = providers.iterator(); iter.hasNext();) {
                ReposSamProvider providerData = (ReposSamProvider)iter.next();
                try {
                    // Disabled providers are skipped completely and do not appear even in the Data
                    // lists.
                    if (providerData.isEnabled()) {
                        String type = providerData.getTypeCode();
                        properties = providerData.getProperties();
                        Class factoryClass = null;
                        String factoryClassName = providerData.getFactoryClassName();
                        if (!providerData.isInternal()) {
                            factoryClass = Class.forName(factoryClassName, true, fileCl);
                        } else {
                            factoryClass = Class.forName(factoryClassName);
                        }

                        // The record is added to its Data list before the factory is created, so a
                        // provider whose factory fails is still in the Data list but not in the
                        // instance list, and the two counts can differ. Unknown type codes are
                        // ignored.
                        if (type.equals("USER_PROFILE_PROVIDER")) {
                            userProfileProvidersData.add(providerData);
                            UserProfileProviderFactory factory = (UserProfileProviderFactory)factoryClass.newInstance();
                            factory.initialize(properties);
                            UserProfileProvider provider = factory.getUserProfileProvider();
                            userProfileProviders.add(provider);
                        } else if (type.equals("AUTHENTICATION_PROVIDER")) {
                            authnProvidersData.add(providerData);
                            AuthenticationProviderFactory factory =
                                (AuthenticationProviderFactory)factoryClass.newInstance();
                            factory.initialize(properties);
                            // Only this factory type receives the jar class loader, which may be
                            // null when no external jar was loaded.
                            if (factory instanceof QuanotroAuthenticationFactory) {
                                ((QuanotroAuthenticationFactory)factory).setFileCl(fileCl);
                            }
                            AuthenticationProvider provider = factory.getAuthenticationProvider();
                            authnProviders.add(provider);
                        } else if (type.equals("AUTHORIZATION_PROVIDER")) {
                            authzProvidersData.add(providerData);
                            AuthorizationProviderFactory factory =
                                (AuthorizationProviderFactory)factoryClass.newInstance();
                            factory.initialize(properties);
                            AuthorizationProvider provider = factory.getAuthorizationProvider();
                            authzProviders.add(provider);
                        } else if (type.equals("JAAS_LOGIN_MODULE")) {
                            // JAAS login modules are only recorded; no factory or instance is
                            // created for them.
                            jaasLoginModulesData.add(providerData);
                        }
                    }
                } catch (Throwable e) {
                    log.error("SAM provider initialization error for " + providerData.getName(), e);
                }
            }
            this.authnProvidersData = authnProvidersData;
            this.authzProvidersData = authzProvidersData;
            this.jaasLoginModulesData = jaasLoginModulesData;
            this.userProfileProvidersData = userProfileProvidersData;
            this.userProfileProviders = userProfileProviders;
            this.authnProviders = authnProviders;
            this.authzProviders = authzProviders;
        } catch (Exception e) {
            log.error("SAM providers initialization error");
            throw new SipRuntimeException("SIP-18016", e.getMessage(), null, e);
        }
    }

    /**
     * Providers are asked in order and the first non-null profile is returned; if none answers, or
     * the list is empty, SIP-18018 is thrown.
     */
    public UserProfile createUserProfile(SecurityCredential sc) {
        for (Iterator iter = userProfileProviders.iterator(); iter.hasNext();) {
            UserProfileProvider provider = (UserProfileProvider)iter.next();
            log.debug("createUserProfile provider: " + provider.getClass().getName() +
                      " security credentials: username = " + sc.getUsername() +
                      " database = " + sc.getDatabaseId());
            UserProfile userProfile = provider.createUserProfile(sc);
            if (userProfile != null) {
                return userProfile;
            }
        }

        throw new SipRuntimeException("SIP-18018", null, null, null);
    }

    public void validateIdentity(String orsId,
                                 UserProfile userProfile) throws SamAuthenticationException {
        SamUserProfileCache cache = SamUserProfileCache.getInstance();
        UserProfile storedProfile = cache.getProfile(orsId, userProfile.getCacheKey());
        if (storedProfile != null) {
            try {
                // A profile that is not cacheable evicts any cached entry and is always checked by
                // the providers below.
                if (!userProfile.isCacheable()) {
                    if (storedProfile != null) {
                        cache.removeProfile(orsId, storedProfile);
                    }
                }
                // The cached entry is reused only if both passwords are null or both are equal.
                // For example, a stored "x" and an incoming "x" copy the stored attributes and
                // skip the providers, while an incoming "y" falls through to the providers.
                if (userProfile.isCacheable() &&
                    ((userProfile.getPassword() == null && storedProfile.getPassword() == null) ||
                     (userProfile.getPassword() != null && storedProfile.getPassword() != null &&
                      userProfile.getPassword().equals(storedProfile.getPassword())))) {
                    userProfile.setAttributes(storedProfile.getAttributes());
                    // the cached profile has been used; refresh the cache with the current profile
                    cache.refreshProfile(orsId, userProfile);
                    return;
                }
            } catch (Throwable e) {
                log.error("SAM user profile cache error. The profile for " + userProfile.getUsername() +
                          "won't be cached");
            }
        }
        // A provider that returns false hands over to the next one. A SamAuthenticationException
        // ends the chain at once and is rethrown, any other Throwable becomes SIP-18017, and if
        // every provider returns false the result is SIP-18020.
        for (Iterator iter = authnProviders.iterator(); iter.hasNext();) {
            AuthenticationProvider provider = (AuthenticationProvider)iter.next();
            try {
                if (provider.validateIdentity(userProfile)) {
                    if (!userProfile.isCacheable()) {
                        if (storedProfile != null) {
                            cache.removeProfile(orsId, storedProfile);
                        }
                    }
                    // After a successful check, a cacheable profile is stored so that the next
                    // call with the same key and password can use the cache path above.
                    if (userProfile.isCacheable()) {
                        cache.addProfile(orsId, userProfile);
                    }
                    return;
                }
            } catch (SamAuthenticationException e) {
                log.info("Authentication failed");
                throw e;
            } catch (Throwable e) {
                log.error("Error occured during user authentication");
                throw new SipRuntimeException("SIP-18017", e.getMessage(), null, e);
            }
        }
        throw new
            SipRuntimeException("SIP-18020", null, null, null);
    }

    /**
     * The privilege is passed to each provider as its toString form, and the first non-null map is
     * returned; SIP-18019 is thrown if no provider answers. getUserResources looks up that map by
     * resource uid.
     */
    public Map isAccessAllowed(List resourceList,
                               PrivilegeType privilegeType,
                               UserProfile usc) {
        for (Iterator iter = authzProviders.iterator(); iter.hasNext();) {
            AuthorizationProvider provider = (AuthorizationProvider)iter.next();
            Map result = provider.isAccessAllowed(resourceList, privilegeType.toString(), usc);
            if (result != null) {
                return result;
            }
        }
        throw new SipRuntimeException("SIP-18019", null, null, null);
    }

    /**
     * Accepts any ConnectionData, but getThreadLocalConnectionData casts the value to
     * AbstractConnectionData, so a value of another type fails on read with ClassCastException.
     */
    public static void setThreadLocalConnectionData(ConnectionData connectionData) {
        localConnectionData.set(connectionData);
    }

    public static AbstractConnectionData getThreadLocalConnectionData() {
        return (AbstractConnectionData)localConnectionData.get();
    }

    public static void setThreadLocalUserProfile(UserProfile userProfile) {
        localUserProfile.set(userProfile);
    }

    public static UserProfile getThreadLocalUserProfile() {
        return (UserProfile)localUserProfile.get();
    }

    public static void setThreadLocalAccessAllowed(Boolean allowed) {
        localAccessAllowed.set(allowed);
    }

    public static Boolean getThreadLocalAccessAllowed() {
        return (Boolean)localAccessAllowed.get();
    }
    
    /**
     * Reset ThreadLocal variables.
     */
    public static void resetThreadLocals() {
      // Stores null in all three slots; the getters then return null, just as on a thread that
      // never set them.
      setThreadLocalAccessAllowed(null);
      setThreadLocalConnectionData(null);
      setThreadLocalUserProfile(null);
    }

    /**
     * A null id gives null without a lookup, and an id with no matching database throws SIP-10068.
     */
    protected ReposDatabase getReposDatabase(String database) throws ReposException {
        ReposDatabase reposDatabase = null;
        if (database != null) {
            reposDatabase = ReposDatabase.getDatabaseById(database, false);
            if (reposDatabase == null) {
                throw new SipRuntimeException("SIP-10068", (Object) database, (Object) null);
            }
        }

        return reposDatabase;
    }
    
    public AbstractConnectionData getConnectionData(String userName,
                                                    String databaseId,
                                                    boolean useDBTx) throws AccessException, ReposException {
        // databaseId must name a known database, because the result is used directly on the next
        // line.
        ReposDatabase database = getReposDatabase(databaseId);
        // The flag is set on the ReposDatabase object before the connection is taken from it.
        database.setUseDBTx(useDBTx);

        if (!database.canConnectToDatabase()) {
            throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
        }

        AbstractConnectionData connectionData = (AbstractConnectionData)database.getConnection();

        // validate the database version unless it has already been cached
        Object dbVersion =
            ServerCache.getServerCache().get("ReposDatabase.validateDatabaseVersion", connectionData,
                                             connectionData.getDatabaseId());
        // The minimum-version check runs only when the server cache has no entry for this database
        // id.
        if (dbVersion == null) {
            database.validateDatabaseAgainstMinimumVersion();
        }
        
        // The connection is tied to a built-in user created with an empty second argument, a fixed
        // rowid literal as its primary key, the metadata user name "External" and the
        // externally-authenticated flag set.
        ReposUser user = ReposUser.createUser(userName, "");
        String dummyRowid="INST.0        "; 
        user.getMetaData().setPrimaryKey(dummyRowid);
        user.getMetaData().setUserName("External");
        user.setExternallyAuthenticated(true);
        connectionData.setConnectedUser(user);
        connectionData.getConnectedDatabaseInfo();
                
        return connectionData;
    }

    /**
     * Resource uids have the form orsId + "@" + object uid.
     */
    public static class SamUtilities {
        public static final String RESOURCE_SEPARATOR = "@";

        public static String makeResourceUid(String orsId,
                                             String uid) {
            // For example, "ors1" and "R42" give "ors1@R42".
            return orsId + RESOURCE_SEPARATOR + uid;
        }

        public static String getQuanotroObjectUid(String resourceUid) {
            // Splits at the first "@", so "ors1@a@b" gives "a@b"; a uid without "@" throws
            // SIP-18008.
            int i = resourceUid.indexOf(RESOURCE_SEPARATOR);
            if (i >= 0) {
                return resourceUid.substring(i + 1);
            } else {
                throw new SipRuntimeException("SIP-18008", (Object) resourceUid, (Object) null);
            }
        }
        /**
         * @param userResources if true - build map of resources with specified privilege allowed, otherwise
         * return map of resources that are not a "private resource"
         */
        public static Map getUserResources(UserProfile userProfile,
                                           List resourceList,
                                           PrivilegeType privilegeType,
                                           boolean userResources) {
            Collection privileges;
            // A null privilegeType means every privilege, so there is one authorization call per
            // privilege over the whole resource list.
            if (privilegeType == null) {
                privileges = PrivilegeType.getAllPrivileges();
            } else {
                privileges = Collections.singletonList(privilegeType);
            }

            HashMap resourcePrivilegesMap = new HashMap();
            for (Iterator iter = privileges.iterator(); iter.hasNext();) {
                PrivilegeType privilege = (PrivilegeType)iter.next();
                Map authDecisions = SAManager.getInstance().isAccessAllowed(resourceList, privilege, userProfile);

                // Every resource gets an entry, even when no privilege qualifies, in which case
                // its list stays empty. The decision map must hold an entry for each uid, because
                // it is used without a null check.
                for (Iterator resourceIter = resourceList.iterator(); resourceIter.hasNext();) {
                    String uid = ((SecureResource)resourceIter.next()).getResourceUid();
                    ArrayList resourcePrivilegesList;
                    if (resourcePrivilegesMap.containsKey(uid)) {
                        resourcePrivilegesList = (ArrayList)resourcePrivilegesMap.get(uid);
                    } else {
                        resourcePrivilegesList = new ArrayList();
                        resourcePrivilegesMap.put(uid, resourcePrivilegesList);
                    }                 
                    
                    AuthorizationDecision decision = (AuthorizationDecision)authDecisions.get(uid);
                    
                    // For example, with privileges A and B, userResources true, and a decision
                    // allowed only for A, the uid maps to [A]; with userResources false, the
                    // privileges where the resource is not private are collected instead.
                    if (!userResources) {
                       // public resource - a resource that is not a private resource
                       if (!decision.isPrivateResource()) {                                
                               resourcePrivilegesList.add(privilege);
                       }
                    } else {
                      // user resources
                      if (decision.isAllowed()) {                         
                          resourcePrivilegesList.add(privilege); 
                      }
                    }
                }
            }

            return resourcePrivilegesMap;
        }
    }
}
