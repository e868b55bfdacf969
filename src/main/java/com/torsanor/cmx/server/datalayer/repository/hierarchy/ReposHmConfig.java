/*
 * Loads the hierarchy-management configuration for one profile and sandbox pair: entity types,
 * relationship types and hierarchies. It then answers lookups against that configuration. The
 * private constructor runs a fixed pipeline: packages and their columns, then entity types, then
 * relationship types resolved against the entity-type map, then hierarchies resolved against the
 * relationship-type map, then pruning of whatever no hierarchy uses. After pruning, every list and
 * map is wrapped unmodifiable. The lazily computed entity-table set and the transient related-info
 * map are the only state that still changes. Static factories share built instances through
 * ServerCache, and an optional message holder collects validation and diagnostic tables.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataHmConfiguration;
import com.quanotro.sif.message.metadata.MetaDataHmEntityType;
import com.quanotro.sif.message.metadata.MetaDataHmRelationshipType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ReposHmConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(ReposHmConfig.class);

    /**
     * Per-display-package side data that callers set. It is transient, so after deserialization it
     * is null again and getRelatedInfo returns null until it is refilled.
     */
    private transient Map relatedInfo = null;
    /**
     * All retained entity types in load order. The search, update and add lists below are subsets
     * filled from the usage-type flags, and pruning removes an entity type from all of them
     * together.
     */
    private List boClasses = new ArrayList();
    private List boClassesSearch = new ArrayList();
    private List boClassesUpdate = new ArrayList();
    private List boClassesAdd = new ArrayList();
    /**
     * Entity types keyed by primary key. Relationship types are resolved against this map while
     * loading, so it must be filled before loadRelTypes runs.
     */
    private Map boClassesMap = new HashMap();
    /**
     * Entity types keyed by code. After pruning, any entry whose value is no longer in boClasses
     * is dropped.
     */
    private Map boClassesMapByCode = new HashMap();
    private List relTypes = new ArrayList();
    private Map relTypesMap = new HashMap();
    /**
     * Filled only after pruning, so it holds just the relationship types that some hierarchy uses.
     */
    private Map relTypesMapByCode = new HashMap();
    private List relTypesSearch = new ArrayList();
    private List relTypesUpdate = new ArrayList();
    private List relTypesAdd = new ArrayList();
    /**
     * Hierarchies that have at least one relationship type. This list and the two maps below are
     * wrapped unmodifiable at the end of loadHierarchies.
     */
    private List hierarchies = new ArrayList();
    private Map hierarchiesMap = new HashMap();
    private Map hierMapByCode = new HashMap();
    /**
     * Stays null unless the instance was built with storeMessages set. In that case null is passed
     * on to every message call.
     */
    private MessageHolder msgHolder = null;
    /**
     * Computed on the first getEntityTables call and then kept. It is not transient, so a computed
     * set travels with a serialized instance.
     */
    private Set entTables = null;
    private ReposHmProfile profile = null;
    private ReposHmSandbox sandbox = null;

    /**
     * Builds a new configuration on every call, with message collection, validation and diagnostic
     * tables enabled. It neither reads nor writes the cache, so each call repeats the full
     * database load.
     */
    public static ReposHmConfig getInstanceWithMessages(ConnectionData connectionData,
            ReposHmProfile hmProfile, ReposHmSandbox hmSandbox)
            throws ReposException, DataAccessException {

        return new ReposHmConfig(connectionData, true, hmProfile, hmSandbox);
    }

    /**
     * Fills UID, name, display name and description from the profile and sandbox names. For
     * profile P1 and sandbox S1 the three text fields become "Profile: P1, Sandbox: S1". getUid
     * builds the same UID from the same two names.
     */
    static void setBaseValues(MetaDataBase metaObj, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox) {

        metaObj.setUid(QuanotroObjectType.HM_CONFIGURATION.makeUid(
                QuanotroObjectType.makeQuanotroObjectName(hmProfile.getName(), hmSandbox.getName())));

        String name = "Profile: " + hmProfile.getName() + ", Sandbox: " + hmSandbox.getName();
        metaObj.setName(name);
        metaObj.setDisplayName(name);
        metaObj.setDescription(name);
    }

    /**
     * Converts the cached configuration for a UID into its SIF metadata form. Each entity type and
     * each relationship type adds itself plus one HM package entry per package in its usage-type
     * packages, each entry paired with its owning class. Hierarchies are added between the two
     * groups, and relationship types are converted with the full hierarchy list passed in.
     */
    public static MetaDataHmConfiguration getInstanceSif(ConnectionData connData, String hmConfigUid)
            throws ReposException, DataAccessException {

        ReposHmConfig hmConfig = ReposHmConfig.getInstance(connData, hmConfigUid);

        MetaDataHmConfiguration result = new MetaDataHmConfiguration();

        setBaseValues(result, hmConfig.getProfile(), hmConfig.getSandbox());
        result.setHmProfile(hmConfig.getProfile().sifObject(connData));
        result.setHmSandbox(hmConfig.getSandbox().sifObject(connData));

        // Entity Types
        Iterator boIt = hmConfig.getBoClasses().iterator();
        while (boIt.hasNext()) {
            ReposBoClass curBoClass = (ReposBoClass) boIt.next();
            MetaDataHmEntityType metaEntityType = curBoClass.sifObject();
            result.addEntityType(metaEntityType);

            Iterator pkgIt = curBoClass.getHmUsageTypePackages().getHmPackages().iterator();
            while (pkgIt.hasNext()) {
                ReposHmPackage curPkg = (ReposHmPackage) pkgIt.next();
                result.addHmPackage(curPkg.sifObject(connData, curBoClass));
            }
        }

        // Hierarchies
        Iterator hierIt = hmConfig.hierarchies.iterator();
        while (hierIt.hasNext()) {
            ReposHierarchy curHier = (ReposHierarchy) hierIt.next();
            result.addHierarchy(curHier.sifObject());
        }

        // Relationship types
        Iterator rtIt = hmConfig.relTypes.iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();
            MetaDataHmRelationshipType metaRelType = relType.sifObject(hmConfig.getHierarchies());
            result.addRelationshipType(metaRelType);

            Iterator pkgIt = relType.getHmUsageTypePackages().getHmPackages().iterator();
            while (pkgIt.hasNext()) {
                ReposHmPackage curPkg = (ReposHmPackage) pkgIt.next();
                result.addHmPackage(curPkg.sifObject(connData, relType));
            }
        }

        return result;
    }

    /**
     * Two cache levels apply. This method caches by UID under its own component name. The overload
     * it calls caches by the trimmed profile and sandbox primary keys under the class name, so a
     * UID miss can still reuse an instance already built for the same pair. A null cache result
     * counts as a miss.
     */
    public static ReposHmConfig getInstance(ConnectionData connData, String hmConfigUid)
            throws ReposException, DataAccessException {

        String cacheComponentName = "ReposHmConfig.getInstance";
        String cacheKey = hmConfigUid;
        ReposHmConfig config = (ReposHmConfig) ServerCache.getServerCache().get(cacheComponentName,
                connData, cacheKey);
        if (config != null) {
            return config;
        }

        String hmConfigName = QuanotroObjectType.getQuanotroObjectName(hmConfigUid,
                QuanotroObjectType.HM_CONFIGURATION);
        // The object name must split into exactly a profile name and a sandbox name on the "|"
        // character. StringUtils.split drops empty tokens, so "P1|S1" yields two names, while "P1"
        // or "P1|S1|X" reaches the exception below.
        String[] names = StringUtils.split(hmConfigName, "|");
        if (names.length != 2) {
            throw SipRuntimeException.createNotExternalized(
                    "HM config UID requires Profile and Sandbox part: " + hmConfigName,
                    hmConfigName, null);
        }

        // Profile and sandbox are looked up by name, and their primary keys then form the key for
        // the second-level cache.
        ReposHmProfile profile = ReposHmProfile.getHmProfileByName(connData, names[0]);
        ReposHmSandbox sandbox = ReposHmSandbox.getHmSandboxByName(connData, names[1]);

        config = getInstance(connData, profile, sandbox, false);

        // The result is stored under the UID even when it came out of the second-level cache.
        ServerCache.getServerCache().put(cacheComponentName, connData, cacheKey, config);
        return config;
    }

    /**
     * Cache key example: profile key " 12 " and sandbox key "3" give "Profile ID=12, Sandbox
     * ID=3", so padding in stored keys does not split entries. With ignoreCache set the lookup is
     * skipped, but the freshly built instance is still put into the cache. Instances made here
     * never collect messages.
     */
    public static ReposHmConfig getInstance(ConnectionData connectionData, ReposHmProfile hmProfile,
            ReposHmSandbox hmSandbox, boolean ignoreCache) throws ReposException, DataAccessException {

        String cacheKey = "Profile ID=" + hmProfile.getPrimaryKey().trim() + ", Sandbox ID="
                + hmSandbox.getPrimaryKey().trim();
        ReposHmConfig hmConfig = null;

        if (!ignoreCache) {
            hmConfig = (ReposHmConfig) ServerCache.getServerCache().get(ReposHmConfig.class.getName(),
                    connectionData, cacheKey);
        }

        if (hmConfig == null) {
            hmConfig = new ReposHmConfig(connectionData, false, hmProfile, hmSandbox);
            ServerCache.getServerCache().put(ReposHmConfig.class.getName(), connectionData, cacheKey,
                    hmConfig);

        } else {
            log.debug("HM Config found in cache for ORS:" + connectionData.getDatabaseId() + ", "
                    + cacheKey);
        }

        return hmConfig;
    }

    /**
     * The load steps depend on their order. loadRelTypes resolves entity types through
     * boClassesMap, and loadHierarchies resolves relationship types through relTypesMap.
     * removeDanglingObjects derives its keep-sets from the loaded hierarchies and then freezes the
     * collections. validateFkRelTypes counts hierarchy membership of the survivors. Validation and
     * diagnostic tables run only in message-collecting mode.
     */
    private ReposHmConfig(ConnectionData connectionData, boolean storeMessages, ReposHmProfile hmProfile,
            ReposHmSandbox hmSandbox) throws ReposException, DataAccessException {

        log.debug("Loading HM Configuration");

        if (storeMessages) {
            this.msgHolder = new MessageHolder();
        }

        this.profile = hmProfile;
        this.sandbox = hmSandbox;

        // Packages are loaded once and shared by the entity-type and relationship-type steps. Each
        // step picks its own usage-type packages from this list.
        List hmPackages = loadHmPackages(connectionData);
        loadBoClasses(connectionData, hmPackages);
        loadRelTypes(connectionData, hmPackages);
        loadHierarchies(connectionData);
        removeDanglingObjects();
        validateFkRelTypes();

        if (storeMessages) {
            validate();
            showConfigInfo();
        }

        log.debug("Loaded " + toString());
    }

    /**
     * A foreign-key relationship type may appear in at most one hierarchy. For one found in
     * hierarchies H1 and H2 the count reaches 2, and loading fails with SIP-15202 carrying the
     * relationship type's text. Non-FK types may be shared freely, and a count of zero is not
     * rejected here.
     */
    private void validateFkRelTypes()
            throws ReposException {

        Iterator rtIt = getRelationshipTypes().iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) rtIt.next();

            if (curRelType.isForeignKeyRel()) {
                int count = 0;
                Iterator hierIt = getHierarchies().iterator();
                while (hierIt.hasNext()) {
                    ReposHierarchy curHier = (ReposHierarchy) hierIt.next();
                    if (curHier.hasRelationshipType(curRelType)) {
                        count++;
                    }
                }

                if (count > 1) {
                    Object[] args = {
                        curRelType.toString()
                    };
                    throw new ReposException("SIP-15202", args, null, null);
                }
            }
        }
    }

    /**
     * Loads this profile and sandbox's HM package rows and wraps each in a ReposHmPackage. Every
     * constructor call receives the same superPackageMap and the column groups from loadHmColumns.
     * Once all packages are built, the values held in superPackageMap go to
     * ReposPackage.loadQueriesIntoPackages in one batch. The returned list is unmodifiable.
     */
    private List loadHmPackages(ConnectionData connectionData)
            throws ReposException, DataAccessException {

        log.debug("Loading HM Packages");

        List allPackages = new ArrayList();
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        List hmPackageObjs = dataAccessManager.loadDataObjects(DataObjectType.HM_PACKAGE,
                new QueryCriteriaHmPackages(getProfile(), getSandbox()));

        Map superPackageMap = new HashMap();
        Map hmPkgColumnsMap = loadHmColumns(connectionData);

        Iterator pkgIt = hmPackageObjs.iterator();
        while (pkgIt.hasNext()) {
            allPackages.add(new ReposHmPackage(connectionData, (ReposHmPackageDataObject) pkgIt.next(),
                    superPackageMap, hmPkgColumnsMap));
        }

        // Runs after the loop, so the batch sees the map as all package constructors left it.
        ReposPackage.loadQueriesIntoPackages(connectionData, new ArrayList(superPackageMap.values()));

        return Collections.unmodifiableList(allPackages);
    }

    /**
     * Groups the package-column rows by the rowid of their HM package, and each list keeps load
     * order. A package with no column rows has no entry, so a lookup for it returns null.
     */
    private Map loadHmColumns(ConnectionData connectionData)
            throws DataAccessException {

        log.debug("Loading HM Package Columns");

        Map hmColumnsMap = new HashMap();
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        List hmColumns = dataAccessManager.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE,
                new QueryCriteriaHmPkgColumns(getProfile(), getSandbox()));

        Iterator colIt = hmColumns.iterator();
        while (colIt.hasNext()) {
            ReposHmColumnPackageDataObject curCol = (ReposHmColumnPackageDataObject) colIt.next();
            List pkgCols = (List) hmColumnsMap.get(curCol.getRowidHmPackage());
            if (pkgCols == null) {
                pkgCols = new ArrayList();
                hmColumnsMap.put(curCol.getRowidHmPackage(), pkgCols);
            }

            pkgCols.add(curCol);
        }

        return hmColumnsMap;
    }

    /**
     * Builds entity types from every HM entity-type row. Only an explicit FALSE active indicator
     * skips a row; a null indicator counts as active. Each kept class is checked by
     * detailValidation against its packages. It is then added to the full list, both maps, and
     * whichever of the search, update and add lists its usage-type packages allow.
     */
    private void loadBoClasses(ConnectionData connectionData, List hmPackages)
            throws DataAccessException, ReposException {

        log.debug("Loading Entity Types");

        // Node objects that have node types, held in a map from which ReposNodeObject.getInstance
        // picks the one matching each entity type's primary key.
        Map nodeObjs = ReposNodeObject.getNodeObjectsThatHaveNodeTypes(connectionData);

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        List boClassDataObjs = dataAccessManager.loadDataObjects(DataObjectType.HM_BO_CLASS);

        Iterator objIt = boClassDataObjs.iterator();
        while (objIt.hasNext()) {
            ReposHmBoClassDataObject cuObj = (ReposHmBoClassDataObject) objIt.next();

            if (Boolean.FALSE.equals(cuObj.getActiveIndicator())) {
                continue;
            }

            HmUsageTypePackages usgTypePkgs = new HmUsageTypePackages(cuObj, hmPackages, getMessages());

            // Objects without a display package are skipped silently
            if (usgTypePkgs.getSuperPackageForDisplay() != null) {
                ReposBoClass boClass = new ReposBoClass(connectionData, usgTypePkgs, cuObj,
                        ReposNodeObject.getInstance(cuObj.getPrimaryKey(), nodeObjs));
                usgTypePkgs.detailValidation(getMessages(), boClass);
                boClasses.add(boClass);
                boClassesMap.put(boClass.getPrimaryKey(), boClass);
                // A repeated code overwrites the earlier entry in this map, while the list keeps
                // both classes.
                boClassesMapByCode.put(boClass.getCode(), boClass);

                if (usgTypePkgs.isSearchable()) {
                    boClassesSearch.add(boClass);
                }

                if (usgTypePkgs.isUpdateable()) {
                    boClassesUpdate.add(boClass);
                }

                if (usgTypePkgs.isAddable()) {
                    boClassesAdd.add(boClass);
                }
            }
        }
    }

    /**
     * Mirrors loadBoClasses for relationship types, with two differences. Each type is built
     * against boClassesMap, so entity types must already be loaded. No by-code map is filled here,
     * because relTypesMapByCode is built only after pruning.
     */
    private void loadRelTypes(ConnectionData connectionData, List hmPackages)
            throws DataAccessException, ReposException {

        log.debug("Loading Relationship Types");

        // Relationship objects for this sandbox, held for lookup by relationship-type primary key.
        Map relTypeToRelObj = ReposRelationshipObject.loadAll(connectionData, sandbox.getPrimaryKey());

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        List relTypeDataObjs = dataAccessManager.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE);

        Iterator objIt = relTypeDataObjs.iterator();
        while (objIt.hasNext()) {
            ReposHmRelationshipTypeDataObject curObj = (ReposHmRelationshipTypeDataObject) objIt.next();

            if (Boolean.FALSE.equals(curObj.getActiveIndicator())) {
                continue;
            }

            HmUsageTypePackages usgTypePkgs = new HmUsageTypePackages(curObj, hmPackages, getMessages());

            // Objects without a display package are skipped silently
            if (usgTypePkgs.getSuperPackageForDisplay() != null) {
                ReposRelationshipType relType = new ReposRelationshipType(connectionData, usgTypePkgs, curObj,
                        boClassesMap, ReposRelationshipObject.getInstance(curObj.getPrimaryKey(), relTypeToRelObj));
                usgTypePkgs.detailValidation(getMessages(), relType);
                relTypes.add(relType);
                relTypesMap.put(relType.getPrimaryKey(), relType);

                if (usgTypePkgs.isSearchable()) {
                    relTypesSearch.add(relType);
                }

                if (usgTypePkgs.isUpdateable()) {
                    relTypesUpdate.add(relType);
                }

                if (usgTypePkgs.isAddable()) {
                    relTypesAdd.add(relType);
                }
            }
        }
    }

    /**
     * Each active hierarchy is built from the relationship-type rowids this sandbox links to it,
     * resolved through relTypesMap. Only relationship types that survived loadRelTypes can take
     * part. A hierarchy left with none is reported as a warning and dropped. For a hierarchy with
     * no link rows, the map lookup yields null, and that null is passed to the constructor as is.
     */
    private void loadHierarchies(ConnectionData connectionData)
            throws DataAccessException {

        log.debug("Loading hierarchies");

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        Map relTypeUsage = ReposRelationshipObject.loadHierarchyToRelTypeMap(connectionData,
                getSandbox().getPrimaryKey());

        List hierDataObjs = dataAccessManager.loadDataObjects(DataObjectType.HM_HIERARCHY);
        Iterator objIt = hierDataObjs.iterator();
        while (objIt.hasNext()) {
            ReposHmHierarchyDataObject curObj = (ReposHmHierarchyDataObject) objIt.next();

            if (Boolean.FALSE.equals(curObj.getActiveIndicator())) {
                continue;
            }

            ReposHierarchy hierarchy = new ReposHierarchy(curObj,
                    (Set) relTypeUsage.get(curObj.getPrimaryKey()), relTypesMap);

            if (hierarchy.hasRelationshipTypes()) {
                hierarchiesMap.put(hierarchy.getPrimaryKey(), hierarchy);
                hierMapByCode.put(hierarchy.getCode(), hierarchy);
                hierarchies.add(hierarchy);

            } else {
                MessageHolder.storeAndLogWarning("Ignoring hierarchy without any associated relationship types: "
                        + hierarchy.toString(), log, getMessages());
            }
        }

        // Once frozen here, any later attempt to add to these collections throws
        // UnsupportedOperationException.
        hierarchies = Collections.unmodifiableList(hierarchies);
        hierarchiesMap = Collections.unmodifiableMap(hierarchiesMap);
        hierMapByCode = Collections.unmodifiableMap(hierMapByCode);
    }

    /**
     * Relationship types are pruned first, against the set the hierarchies use. Entity types are
     * pruned second, against the set reachable through hierarchies. Both steps need the
     * collections still mutable, so each group is wrapped unmodifiable only after its own pruning.
     */
    private void removeDanglingObjects() {

        Map retainMap = ReposHierarchy.getRelTypeMap(getHierarchies());
        removeDanglingObjects(retainMap, relTypes, relTypesSearch, relTypesUpdate, relTypesAdd,
                relTypesMap);
        relTypes = Collections.unmodifiableList(relTypes);
        relTypesSearch = Collections.unmodifiableList(relTypesSearch);
        relTypesUpdate = Collections.unmodifiableList(relTypesUpdate);
        relTypesAdd = Collections.unmodifiableList(relTypesAdd);
        relTypesMap = Collections.unmodifiableMap(relTypesMap);

        // Built from the pruned list, so lookup by code cannot return a relationship type that no
        // hierarchy uses. If two types share a code, the later one in list order wins.
        for (int index = 0; index < relTypes.size(); index++) {
            ReposRelationshipType curRt = (ReposRelationshipType) relTypes.get(index);
            relTypesMapByCode.put(curRt.getCode(), curRt);
        }

        relTypesMapByCode = Collections.unmodifiableMap(relTypesMapByCode);

        retainMap = ReposHierarchy.getBoClassesMap(getHierarchies());
        removeDanglingObjects(retainMap, boClasses, boClassesSearch, boClassesUpdate, boClassesAdd,
                boClassesMap);
        boClasses = Collections.unmodifiableList(boClasses);
        boClassesSearch = Collections.unmodifiableList(boClassesSearch);
        boClassesUpdate = Collections.unmodifiableList(boClassesUpdate);
        boClassesAdd = Collections.unmodifiableList(boClassesAdd);
        boClassesMap = Collections.unmodifiableMap(boClassesMap);
        // Removing through the values view deletes the map entries whose entity type was pruned.
        // This keeps the map in step with boClasses without needing the codes of the removed
        // objects.
        boClassesMapByCode.values().retainAll(boClasses);
        boClassesMapByCode = Collections.unmodifiableMap(boClassesMapByCode);
    }

    /**
     * For every object whose primary key is missing from retainMap, logs a warning and removes it
     * from the full list, the three subset lists and the key map. Removal from the full list goes
     * through its iterator so the loop can continue. Removing from a subset that never held the
     * object has no effect.
     */
    private void removeDanglingObjects(Map retainMap, List allObjs, List searchObjs,
            List updateObjs, List addObjs, Map objMap) {

        Iterator objIt = allObjs.iterator();
        while (objIt.hasNext()) {
            ReposObject curObj = (ReposObject) objIt.next();
            if (!retainMap.containsKey(curObj.getPrimaryKey())) {

                MessageHolder.storeAndLogWarning("Ignoring object without any associations. " + curObj.toString(),
                        log, getMessages());

                objIt.remove();
                searchObjs.remove(curObj);
                updateObjs.remove(curObj);
                addObjs.remove(curObj);
                objMap.remove(curObj.getPrimaryKey());
            }
        }
    }

    /**
     * The two common-package checks report a table only when column lists differ. The
     * filter-package warning receives one set shared across all entity types. The searchability
     * messages then depend on which of the two subset lists are empty.
     */
    private void validate() {

        DataMessageError message = new DataMessageError(
                "Common HM packages for all relationship types must have same columns in the same order.",
                new String[] {
                    "Rel Type Rowid", "Rel Type", "HM Package Rowid", "Columns"
        });
        checkCommonHmPackage(relTypes, message);

        message = new DataMessageError(
                "Common HM packages for all Entity Types must have same columns in the same order.",
                new String[] {
                    "Entity Type Rowid", "Entity Type", "HM Package Rowid", "Columns"
        });
        checkCommonHmPackage(boClasses, message);

        Set alreadyCheckedPkgs = new HashSet();
        Iterator boClassIt = this.boClasses.iterator();
        while (boClassIt.hasNext()) {
            ReposBoClass curBoClass = (ReposBoClass) boClassIt.next();
            curBoClass.getHmUsageTypePackages().warnFilterPackage(getMessages(), alreadyCheckedPkgs);
        }

        // If neither kind is searchable, an error is stored, since nothing could be searched. If
        // exactly one kind is missing, a warning naming that kind is stored.
        if (getSearchableBoClasses().isEmpty()) {
            if (getSearchableRelationshipTypes().isEmpty()) {
                MessageHolder
                        .storeAndLogError(
                        "Search HM package not configured for any relationship type or Entity Type. HM will not be usable.",
                        log, getMessages());
            } else {
                MessageHolder.storeAndLogWarning(
                        "Search HM package not configured for any Entity Type. Users will not be able to search for entities.",
                        log, getMessages());
            }
        } else if (getSearchableRelationshipTypes().isEmpty()) {
            MessageHolder
                    .storeAndLogWarning(
                    "Search HM package not configured for any relationship type. Users will not be able to search for relationships.",
                    log, getMessages());
        }

        checkHmClassSettings(true);
        checkHmClassSettings(false);
        checkRelTypeDirection();
    }

    /**
     * getRelDirection is called only to see whether it throws. Any exception is recorded as an
     * error with its message, and checking continues with the next type.
     */
    private void checkRelTypeDirection() {

        Iterator relTypeIt = this.relTypes.iterator();
        while (relTypeIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) relTypeIt.next();
            try {
                curRelType.getRelDirection();

            } catch (Exception ex) {
                MessageHolder.storeAndLogError("The direction indicator for " + curRelType.toString()
                        + " is invalid. " + ex.getMessage(), log, getMessages(), ex);
            }
        }
    }

    /**
     * Builds one table of color, label and tooltip samples, plus the small and large icon settings
     * for entity types. A missing value shows as "Not Specified" and marks the table as having
     * errors. If there is any error, the whole table is stored and logged as an error; otherwise
     * it is stored as information without a logger.
     */
    private void checkHmClassSettings(boolean forRelTypes) {

        List hmClasses = null;
        DataMessageInfo message = null;
        boolean hasErrors = false;

        if (forRelTypes) {
            message = new DataMessageInfo(
                    "Please make sure that the following settings for relationship types are valid.",
                    new String[] {
                        "Rel Type Rowid", "Rel Type", "Color Value", "Color", "Label Pattern",
                        "Tool-tip Pattern"
            });
            hmClasses = this.relTypes;

        } else {
            message = new DataMessageInfo(
                    "Please make sure that the following settings for Entity Types are valid.",
                    new String[] {
                        "Entity Type Rowid", "Entity Type", "Color Value", "Color", "Label Pattern",
                        "Tool-tip Pattern", "Small Icon Path", "Small Icon", "Large Icon Path", "Large Icon"
            });
            hmClasses = this.boClasses;
        }

        Iterator hmClassIt = hmClasses.iterator();
        while (hmClassIt.hasNext()) {
            ReposHmClass curHmClass = (ReposHmClass) hmClassIt.next();

            // Record width matches the headings: 6 columns for relationship types and 10 for
            // entity types, whose last four are icon path and image pairs.
            Object[] record = null;
            if (forRelTypes) {
                record = new Object[6];

            } else {
                record = new Object[10];
            }

            record[0] = curHmClass.getPrimaryKey();
            record[1] = curHmClass.getDisplayName();

            String tempStr = curHmClass.getColor();
            DataMessage.ColorValue tempColor = new DataMessage.ColorValue(tempStr);
            if (tempStr == null || tempColor == null) {
                hasErrors = true;
            }
            record[2] = StringUtils.defaultString(tempStr, "Not Specified");
            record[3] = ObjectUtils.defaultIfNull(tempColor, "Invalid Color");

            tempStr = curHmClass.getDisplayPatternSample(HmUsageTypePackages.PKG_USG_TYPE_LABEL);
            if (tempStr == null) {
                hasErrors = true;
            }
            record[4] = StringUtils.defaultString(tempStr, "Not Specified");

            tempStr = curHmClass.getDisplayPatternSample(HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP);
            if (tempStr == null) {
                hasErrors = true;
            }
            record[5] = StringUtils.defaultString(tempStr, "Not Specified");

            if (!forRelTypes) {
                tempStr = curHmClass.getSetting("IconFileName");
                if (tempStr == null) {
                    hasErrors = true;
                }
                record[6] = StringUtils.defaultString(tempStr, "Not Specified");
                record[7] = new DataMessage.ImageHref(tempStr);

                tempStr = curHmClass.getSetting("IconLargeFileName");
                if (tempStr == null) {
                    hasErrors = true;
                }
                record[8] = StringUtils.defaultString(tempStr, "Not Specified");
                record[9] = new DataMessage.ImageHref(tempStr);
            }

            message.addRecord(record);
        }

        if (hasErrors) {
            DataMessageError errMessage = new DataMessageError(message.getMessage(), message);
            MessageHolder.storeAndLog(errMessage, log, getMessages());

        } else {
            MessageHolder.storeAndLog(message, null, getMessages());
        }

    }

    /**
     * Compares every class's common-usage package column list, in order, with the first class's
     * list. For [A, B] followed by [B, A] the lists differ and the table is reported. One row is
     * added per class either way, but the message is stored only when a difference exists. Each
     * class must have a common package, since it is dereferenced directly. An empty class list
     * reports nothing.
     */
    private void checkCommonHmPackage(List hmClassList, DataMessageError dataMessage) {

        boolean areSame = true;
        List columnNames = null;

        Iterator hmClassIt = hmClassList.iterator();
        while (hmClassIt.hasNext()) {
            ReposHmClass curHmClass = (ReposHmClass) hmClassIt.next();
            ReposHmPackage curPkg = curHmClass.getHmUsageTypePackages().getHmPackage(
                    HmUsageTypePackages.PKG_USG_TYPE_COMMON);
            List curColNames = curPkg.getPhysicalColumnNamesList();

            if (columnNames == null) {
                columnNames = curColNames;
            } else if (!curColNames.equals(columnNames)) {
                areSame = false;
            }

            dataMessage.addRecord(curHmClass.getPrimaryKey(), curHmClass.getDisplayName(), curPkg.
                    getHmPackageDataObject().getPrimaryKey(), curColNames.toString());
        }

        if (!areSame) {
            MessageHolder.storeAndLog(dataMessage, log, getMessages());
        }
    }

    /**
     * Lists one row per pair of hierarchy and relationship type, with both entity types. A
     * direction that cannot be read shows as "Invalid" so the listing continues. Per-class column
     * tables follow, first for relationship types and then for entity types.
     */
    private void showConfigInfo() {

        DataMessageInfo message = new DataMessageInfo(
                "Valid combinations of Hierarchies, Relationship Types and Entity Types are:",
                new String[] {
                    "Hierarchy Rowid", "Hierarchy", "Rel Type Rowid", "Rel Type", "Rel Direction",
                    "Entity Type 1 Rowid", "Entity Type 1", "Entity Type 2 Rowid", "Entity Type 2"
        });

        Iterator hIt = hierarchies.iterator();
        while (hIt.hasNext()) {
            ReposHierarchy curHier = (ReposHierarchy) hIt.next();

            Iterator relTypeIt = curHier.getRelationshipTypes().iterator();
            while (relTypeIt.hasNext()) {
                ReposRelationshipType curRelType = (ReposRelationshipType) relTypeIt.next();

                String[] values = new String[9];
                values[0] = curHier.getPrimaryKey();
                values[1] = curHier.getDisplayName();
                values[2] = curRelType.getPrimaryKey();
                values[3] = curRelType.getDisplayName();
                try {
                    values[4] = curRelType.getRelDirection().toString();

                } catch (Exception ex) {
                    values[4] = "Invalid";
                }
                values[5] = curRelType.getBoClass1().getPrimaryKey();
                values[6] = curRelType.getBoClass1().getDisplayName();
                values[7] = curRelType.getBoClass2().getPrimaryKey();
                values[8] = curRelType.getBoClass2().getDisplayName();

                message.addRecord(values);
            }
        }

        MessageHolder.storeAndLog(message, null, getMessages());

        showPackageColumns(relTypes);
        showPackageColumns(boClasses);
    }

    /**
     * Emits one table per class, with one row per column of the display super package. Each row
     * has one cell per usage type giving that column's index under it. If getUsageTypes(true)
     * returns three types, headings has four cells: "Column Name" followed by the three usage-type
     * names copied in. The put package shows as NONE when absent. The display package is
     * dereferenced directly, and loading keeps only classes that have one.
     */
    private void showPackageColumns(List hmClasses) {

        String[] headings = new String[HmUsageTypePackages.getUsageTypes(true).length + 1];
        headings[0] = "Column Name";
        System.arraycopy(HmUsageTypePackages.getUsageTypeNames(true), 0, headings, 1,
                headings.length - 1);

        Iterator relTypeIt = hmClasses.iterator();
        while (relTypeIt.hasNext()) {
            ReposHmClass curHmClass = (ReposHmClass) relTypeIt.next();

            HmUsageTypePackages usageType = curHmClass.getHmUsageTypePackages();
            String putPackageName = (usageType.getSuperPackageForPut() == null) ? "NONE" : usageType
                    .getSuperPackageForPut().getPhysicalName();

            DataMessageInfo message = new DataMessageInfo("For " + curHmClass.toString()
                    + ", Put MRM Package=" + putPackageName + ", Display MRM Package="
                    + usageType.getSuperPackageForDisplay().getPhysicalName() + ", Columns are:",
                    headings);

            Iterator colIt = usageType.getSuperPackageForDisplay().getColumns().iterator();
            while (colIt.hasNext()) {
                String curColName = ((ReposColumn) colIt.next()).getPhysicalName();

                String[] values = new String[HmUsageTypePackages.getUsageTypes(true).length + 1];
                values[0] = curColName;
                for (int valCounter = 1; valCounter < values.length; valCounter++) {
                    values[valCounter] = usageType.getColumnIndexAsString(HmUsageTypePackages.getUsageTypes(
                            true)[valCounter - 1], curColName);
                }

                message.addRecord(values);
            }

            MessageHolder.storeAndLog(message, null, getMessages());
        }
    }

    public List getHierarchies() {
        return this.hierarchies;
    }

    /**
     * Filters the frozen list linearly and returns a new mutable list. An unknown relationship
     * type gives an empty list.
     */
    public List getHierarchies(ReposRelationshipType relType) {

        List result = new ArrayList();
        for (int index = 0; index < hierarchies.size(); index++) {
            ReposHierarchy curHier = (ReposHierarchy) hierarchies.get(index);
            if (curHier.hasRelationshipType(relType)) {
                result.add(curHier);
            }
        }

        return result;
    }

    /**
     * Lookup by primary key. Returns null when the rowid is unknown or its hierarchy was dropped
     * for having no relationship types.
     */
    public ReposHierarchy getHierarchy(String rowid) {
        return (ReposHierarchy) hierarchiesMap.get(rowid);
    }

    public ReposHierarchy getHierarchyByCode(String hierCode) {
        return (ReposHierarchy) hierMapByCode.get(hierCode);
    }

    /**
     * Strips the hierarchy UID down to its object name and looks that up as a code.
     */
    public ReposHierarchy getHierarchyByUid(String hierarchyUid) {
        String name = QuanotroObjectType.getQuanotroObjectName(hierarchyUid,
                QuanotroObjectType.HM_HIERARCHY);
        return getHierarchyByCode(name);
    }

    /**
     * An unknown hierarchy rowid yields false rather than an exception; otherwise the hierarchy
     * decides.
     */
    public boolean isValidCombination(String rowidHierarchy, String rowidRelType, String rowidBoClass1,
            String rowidBoClass2) {

        ReposHierarchy hier = getHierarchy(rowidHierarchy);
        if (hier != null) {
            return hier.isValidCombination(rowidRelType, rowidBoClass1, rowidBoClass2);
        }

        return false;
    }

    /**
     * Uses the entity-type map when isForEntities is set, and the relationship-type map otherwise.
     * Returns null when the rowid is absent from the chosen map.
     */
    public ReposHmClass getHmClass(String rowidHmClass, boolean isForEntities) {
        if (isForEntities) {
            return getBoClass(rowidHmClass);
        }

        return getRelationshipType(rowidHmClass);
    }

    public ReposRelationshipType getRelationshipType(String rowidRelType) {
        return (ReposRelationshipType) relTypesMap.get(rowidRelType);
    }

    public ReposRelationshipType getRelationshipTypeByCode(String relTypeCode) {
        return (ReposRelationshipType) relTypesMapByCode.get(relTypeCode);
    }

    /**
     * Strips the relationship-type UID down to its object name and looks that up in the by-code
     * map built after pruning.
     */
    public ReposRelationshipType getRelationshipTypeByUid(String relTypeUid) {
        String name = QuanotroObjectType.getQuanotroObjectName(relTypeUid,
                QuanotroObjectType.HM_RELATIONSHIP_TYPE);
        return getRelationshipTypeByCode(name);
    }

    public List getRelationshipTypes() {
        return this.relTypes;
    }

    /**
     * This filter and the FK one below build new lists on each call from the frozen
     * relationship-type list, keeping load order.
     */
    public List getRelationshipTypesNonFK() {
        List result = new ArrayList();
        Iterator rtIt = getRelationshipTypes().iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) rtIt.next();
            if (!curRelType.isForeignKeyRel()) {
                result.add(curRelType);
            }
        }

        return result;
    }

    public List getRelationshipTypesFK() {
        List result = new ArrayList();
        Iterator rtIt = getRelationshipTypes().iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) rtIt.next();
            if (curRelType.isForeignKeyRel()) {
                result.add(curRelType);
            }
        }

        return result;
    }

    public List getSearchableRelationshipTypes() {
        return this.relTypesSearch;
    }

    public List getUpdatableRelationshipTypes() {
        return this.relTypesUpdate;
    }

    public List getAddableRelationshipTypes() {
        return this.relTypesAdd;
    }

    /**
     * Limited to addable types; the two entity types may be given in either order.
     */
    public List getAddableRelationshipTypesForBoClasses(String rowidBoClass1, String rowidBoClass2) {
        return getRelTypesForBoClasses(this.relTypesAdd, rowidBoClass1, rowidBoClass2);
    }

    public List getUpdatableRelationshipTypesForBoClasses(String rowidBoClass1, String rowidBoClass2) {
        return getRelTypesForBoClasses(this.relTypesUpdate, rowidBoClass1, rowidBoClass2);
    }

    /**
     * A type matches when it accepts the pair in the given order or reversed, so asking for A and
     * B also returns a type defined from B to A. Result order follows the input collection.
     */
    private static List getRelTypesForBoClasses(Collection relTypes, String rowidBoClass1, String rowidBoClass2) {

        List result = new ArrayList();

        Iterator it = relTypes.iterator();

        while (it.hasNext()) {
            ReposRelationshipType relType = (ReposRelationshipType) it.next();
            if (relType.isValidCombination(rowidBoClass1, rowidBoClass2)
                    || relType.isValidCombination(rowidBoClass2, rowidBoClass1)) {
                result.add(relType);
            }

        }

        return result;
    }

    public List getRelTypesForBoClasses(String rowidBoClassA, String rowidBoClassB) {
        return getRelTypesForBoClasses(this.relTypes, rowidBoClassA, rowidBoClassB);
    }

    /**
     * Each type's display super package is compared with equals, so all types sharing one display
     * package are returned.
     */
    public List getRelTypesForDisplayPackage(ReposPackage displayPkg) {
        List result = new ArrayList();

        for (int index = 0; index < relTypes.size(); index++) {
            ReposRelationshipType curType = (ReposRelationshipType) relTypes.get(index);
            if (curType.getSuperPackageForDisplay().equals(displayPkg)) {
                result.add(curType);
            }
        }

        return result;
    }

    public ReposBoClass getBoClass(String rowidBoClass) {
        return (ReposBoClass) this.boClassesMap.get(rowidBoClass);
    }

    /**
     * Scans the list rather than the by-code map and returns the first entity type, in list order,
     * whose code equals the name. Returns null when none matches.
     */
    public ReposBoClass getBoClassByUid(String boClassUid) {
        String name = QuanotroObjectType.getQuanotroObjectName(boClassUid,
                QuanotroObjectType.HM_ENTITY_TYPE);

        Iterator boIt = boClasses.iterator();
        while (boIt.hasNext()) {
            ReposBoClass boClass = (ReposBoClass) boIt.next();
            if (boClass.getCode().equals(name)) {
                return boClass;
            }
        }

        return null;
    }

    public ReposBoClass getBoClassByCode(String code) {
        return (ReposBoClass) this.boClassesMapByCode.get(code);
    }

    public List getBoClasses() {
        return this.boClasses;
    }

    public List getSearchableBoClasses() {
        return this.boClassesSearch;
    }

    /**
     * Keeps each searchable entity type that at least one relationship type, of any usage, links
     * to the given one in either order. The given type itself is included when some type relates
     * it to itself.
     */
    public List getSearchableRelatedBoClasses(String rowidBoClass) {
        List result = new ArrayList();
        Iterator bcIt = getSearchableBoClasses().iterator();
        while (bcIt.hasNext()) {
            ReposBoClass curClass = (ReposBoClass) bcIt.next();
            if (!getRelTypesForBoClasses(getRelationshipTypes(), rowidBoClass,
                    curClass.getPrimaryKey()).isEmpty()) {
                result.add(curClass);
            }
        }

        return result;
    }

    public List getUpdatableBoClasses() {
        return this.boClassesUpdate;
    }

    public List getAddableBoClasses() {
        return this.boClassesAdd;
    }

    /**
     * Computed once from the display-package parent tables of all entity types, then frozen.
     * boClasses never changes after loading, so the cached set stays accurate.
     */
    public Set getEntityTables() {
        if (this.entTables == null) {
            this.entTables = Collections.unmodifiableSet(getTablesForHmClasses(this.boClasses));
        }
        return entTables;
    }

    /**
     * Collects the distinct parent tables of the classes' display super packages; classes that
     * share a table add it once. Null or empty input gives the immutable empty set.
     */
    public static Set getTablesForHmClasses(Collection hmClasses) {
        if (hmClasses == null || hmClasses.isEmpty()) {
            return Collections.EMPTY_SET;
        }

        Set tables = new HashSet();
        Iterator rtIt = hmClasses.iterator();
        while (rtIt.hasNext()) {
            ReposHmClass hmClass = (ReposHmClass) rtIt.next();
            tables.add(hmClass.getSuperPackageForDisplay().getParentTable());
        }

        return tables;
    }

    /**
     * Maps each class through its parent object rowid: entity types to node objects, and every
     * other class to relationship objects. Duplicates collapse in the set. Null or empty input
     * gives the immutable empty set.
     */
    public static Set getObjectsForHmClasses(ConnectionData connectionData, Collection hmClasses)
            throws ReposException, DataAccessException {

        if (hmClasses == null || hmClasses.isEmpty()) {
            return Collections.EMPTY_SET;
        }

        Set objects = new HashSet();
        Iterator rtIt = hmClasses.iterator();
        while (rtIt.hasNext()) {
            ReposHmClass hmClass = (ReposHmClass) rtIt.next();
            if (hmClass instanceof ReposBoClass) {
                objects.add(ReposNodeObject.getInstance(connectionData, hmClass.getRowidParentObject()));

            } else {
                objects.add(ReposRelationshipObject.getInstance(connectionData,
                        hmClass.getRowidParentObject()));
            }
        }

        return objects;
    }

    /**
     * Wraps the single class in a one-element list and returns the only object produced. Returns
     * null when the class is null or the set comes back empty.
     */
    public static ReposHmObject getObjectForHmClasses(ConnectionData connectionData, ReposHmClass hmClass)
            throws ReposException, DataAccessException {

        if (hmClass == null) {
            return null;
        }

        Set objects = getObjectsForHmClasses(connectionData, Collections.singletonList(hmClass));
        return (objects.size() == 0) ? null : (ReposHmObject) objects.toArray()[0];
    }

    /**
     * Each data object resolves its own class against this configuration. The set removes repeats,
     * so many objects of one type give one entry.
     */
    public Set getHmClassesForHmDataObjects(Collection dataObjects) {
        if (dataObjects == null || dataObjects.isEmpty()) {
            return Collections.EMPTY_SET;
        }

        Set hmClasses = new HashSet();
        Iterator doIt = dataObjects.iterator();
        while (doIt.hasNext()) {
            HmDataObject curObj = (HmDataObject) doIt.next();
            hmClasses.add(curObj.getHmClass(this));
        }

        return hmClasses;
    }

    /**
     * Finds the first relationship type whose display package parent row id equals the
     * relationship table's primary key, both trimmed. It returns the display package parent table
     * of that type's first or second entity type. With no match it throws, naming the table's
     * physical name, rowid and display name.
     */
    public ReposTable getEntityTable(ReposTable relTable, boolean forBo1)
            throws ReposException {
        Iterator rtIt = getRelationshipTypes().iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();
            if (relTable.getPrimaryKey().trim().equals(relType.getSuperPackageForDisplay().
                    getParentRowId().trim())) {
                if (forBo1) {
                    return relType.getBoClass1().getSuperPackageForDisplay().getParentTable();

                } else {
                    return relType.getBoClass2().getSuperPackageForDisplay().getParentTable();
                }
            }
        }

        throw new ReposException("Unable to find the relationship type that uses the "
                + "relationship table: " + relTable.getPhysicalName() + ", Rowid Table="
                + relTable.getPrimaryKey() + ", Display Name=" + relTable.getDisplayName());
    }

    /**
     * Keyed by the class's display super package, so classes sharing that package share one entry.
     * Returns null when nothing was set or after clearRelatedInfo.
     */
    public List getRelatedInfo(ReposHmClass hmClass) {
        if (this.relatedInfo == null) {
            return null;
        }

        return (List) this.relatedInfo.get(hmClass.getSuperPackageForDisplay());
    }

    /**
     * Creates the map on first use. A later call for the same display package replaces the earlier
     * list.
     */
    public void setRelatedInfo(ReposHmClass hmClass, List fkDescList) {
        if (this.relatedInfo == null) {
            this.relatedInfo = new HashMap();
        }

        this.relatedInfo.put(hmClass.getSuperPackageForDisplay(), fkDescList);
    }

    public void clearRelatedInfo() {
        this.relatedInfo = null;
    }

    /**
     * Rebuilt from the two names on every call, matching the UID that setBaseValues assigns.
     */
    public String getUid() {
        String name = QuanotroObjectType.makeQuanotroObjectName(this.profile.getName(), this.sandbox.
                getName());
        return QuanotroObjectType.HM_CONFIGURATION.makeUid(name);
    }

    @Override
    public String toString() {
        return "HM Configuration: Num Hierarchies=" + getHierarchies().size() + ", Num Rel Types="
                + this.relTypes.size() + ", Num Searchable Rel Types="
                + getSearchableRelationshipTypes().size() + ", Num Entity Types="
                + this.boClasses.size() + ", Num Searchable Entity Types="
                + getSearchableBoClasses().size();
    }

    /**
     * Null unless the instance was built through getInstanceWithMessages, the only path that turns
     * message storage on.
     */
    public MessageHolder getMessages() {
        return this.msgHolder;
    }

    public ReposHmSandbox getSandbox() {
        return this.sandbox;
    }

    public ReposHmProfile getProfile() {
        return this.profile;
    }
}
