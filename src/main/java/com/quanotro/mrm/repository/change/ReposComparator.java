/*
 * Builds a tree of differences between a source and a target MRM repository. compare stores both
 * repositories in fields, then walks a fixed sequence of categories, and for each pair of
 * collections compareObjects wraps every object with its global uid, lets a Differ pair them, and
 * adds conflict or one-sided entries to one RepositoryChanges. For each paired or one-sided object
 * it then recurses into that object's child collections, passing an empty list for the missing
 * side so children of a one-sided object are reported as one-sided too. A shared status array is
 * updated before each category, and getStatus returns it so progress can be read while compare
 * runs.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class used to compare repositories in "wave" order.
 * <p>
 * Each object will be visited, and all children of objects also.
 *  
 */
public class ReposComparator {
    
    /**
     * Used only at debug level: once per category with the step label, and once per pair whose
     * type has no property descriptors.
     */
    private static final Logger log = Logger.getLogger(ReposComparator.class);

    /**
     * Status attributes of a ReposObject
     */
    public static final String Conflict = "Conflict";
    /**
     * Set by constructRepositoryObject on entries that exist only in the source, and as the
     * fallback status when an entry ends up holding neither object.
     */
    public static final String InSource = "InSource";
    /**
     * Set by constructRepositoryObject on entries that exist only in the target.
     */
    public static final String InTarget = "InTarget";
	/**
	 * Set only on property children of a Conflict entry whose descriptor reports the property as
	 * not mutable; mutable differing properties get no status.
	 */
	public static final String ReadOnly = "ReadOnly";

	/**
	 * Source and Target respositories to compare.
	 */
    protected MrmRepository sourceRepository;
	/**
	 * Both fields are assigned at the start of compare and read by every compareObjects call to
	 * compute uids and property values, so compareObjects must run after compare has set them;
	 * each compare call replaces them, so one instance serves one comparison at a time.
	 */
	protected MrmRepository targetRepository;

    /**
     * When true, toItemList drops every object that HmUtil reports as an HM system object, before
     * pairing; it starts true and applies to every collection, including the child collections
     * reached by recursion.
     */
    protected boolean filterSystemObjects = true;

    
    /**
     * Comparator instance used to compare mixed lists (e.g. indexes and fks).
     */
    private Comparator objectComparator = new Comparator<Item>() {
        // Orders two items lexicographically by String.compareTo on the string form of their uid
        // arrays, so items whose uid strings are equal compare as 0 and the object itself is never
        // consulted.
        public int compare(Item item1, Item item2) {
            String uid1 = GlobalUidUtil.toString(item1.m_uid);
            String uid2 = GlobalUidUtil.toString(item2.m_uid);
            return uid1.compareTo(uid2);
        }
    };
    
    /**
     * comparator instance to compare HmPackages by their uids
     */
    private static class HmPackageComparator implements Comparator<Item> {
        /**
         * Compares the uid strings of two package items lexicographically, the same way
         * objectComparator does; compare passes it only for the master HM package lists.
         */
        public int compare(Item item1, Item item2) {
            String name1 = getName(item1.m_uid, true);
            String name2 = getName(item2.m_uid, false);
            return name1.compareTo(name2);
        }

        /**
         * Casts the uid to String[], relying on m_uid being the array that toItemList stored.
         */
        String getName(Object uid, boolean isSource) {
            String[] object = (String[]) uid;
            return GlobalUidUtil.toString(object);
        }
    }

    
    
    /**
     * Class to have both the uid, and the object from which it came.
     */
    private static class Item {
        /**
         * Global uid from GlobalUidUtil.getUid for the repository the object belongs to; the
         * comparators see only this value.
         */
        String[] m_uid;
        /**
         * The repository object itself, read after pairing for its type, its property values and
         * its child collections.
         */
        Object m_object;
    }

    
    /**
     * Returns the non-system cleanse libs.
     * 
     * @param repos
     * @return non-system cleanse libs.
     */
    List<MrmCleanseLibrary> getUserCleanseLibs(MrmRepository repos){
        // Returns a new list, in iteration order, of the given repository's cleanse libraries that
        // ChangeUtil.isSystemObject does not flag; compare calls this once per side so only these
        // libraries are paired.
        List<MrmCleanseLibrary> list = new ArrayList<MrmCleanseLibrary>();
        Iterator it = repos.getCleanseLibraries().iterator();
        while(it.hasNext()) {
            MrmCleanseLibrary i = (MrmCleanseLibrary) it.next();
            if(!ChangeUtil.isSystemObject(repos, i))
                list.add(i);
        }        
        return list;
    }

    
    /**
     * Compares repositories
     */
	public RepositoryChanges compare(MrmRepository sourceRepos, MrmRepository targetRepos,
                                     boolean forGui) {
		// A fresh result per call; every comparison below, including all recursive child
		// comparisons, adds into this one object.
		RepositoryChanges repositoryChanges = new RepositoryChanges();
		// Must be assigned before any compareObjects call, because toItemList, the type lookups
		// and the property reads all use these fields.
		this.sourceRepository = sourceRepos;
		this.targetRepository = targetRepos;

        {
            // Compare settings
            setProggressStatus(0, "Compare" , "Global settings");
            // Match population settings are compared first, so their entries are added before
            // those of any category below.
            compareGlobalSettings(repositoryChanges);
        }

        // Systems and Basic Base Objects
        setProggressStatus(1, "Compare" , "Systems");
        // Each setProggressStatus call records the step number and label before that step's
        // comparison starts, so getStatus reflects the step currently running; the categories run
        // in this fixed sequence.
        compareObjects(repositoryChanges, sourceRepos.getSystems(), targetRepos.getSystems());

        setProggressStatus(2, "Compare" , "Base Objects");
        compareObjects(repositoryChanges,  sourceRepos.getUserBaseObjects(), targetRepos.getUserBaseObjects());

        setProggressStatus(10, "Compare" , "Landing tables");
        compareObjects(repositoryChanges, sourceRepos.getLandingTables(), targetRepos.getLandingTables());
        
        setProggressStatus(12, "Compare" , "Query groups");
        compareObjects(repositoryChanges, sourceRepos.getUserQueryGroup(), targetRepos.getUserQueryGroup());
        
        setProggressStatus(13, "Compare" , "User packages");
        compareObjects(repositoryChanges, sourceRepos.getUserPackages(), targetRepos.getUserPackages());

        setProggressStatus(14, "Compare" , "User cleanse libraries");
        // Cleanse libraries are reduced to non-system ones on each side before pairing, while most
        // other categories pass the repository's getter lists directly.
        compareObjects(repositoryChanges, getUserCleanseLibs(sourceRepos), getUserCleanseLibs(targetRepos));
        
            
        // Mappings
        setProggressStatus(15, "Compare" , "Mappings");
		compareObjects(repositoryChanges, sourceRepos.getMappings(), targetRepos.getMappings());

        // Preloaded columns
        setProggressStatus(16, "Compare" , "trust");
		compareObjects(repositoryChanges, sourceRepos.getSysColumnTrust(), targetRepos.getSysColumnTrust());
        
        setProggressStatus(17, "Compare" , "Job groups");
        compareObjects(repositoryChanges, sourceRepos.getJobGroups(),
                       targetRepos.getJobGroups());

        // SAM Roles
        setProggressStatus(18, "Compare" , "SAM roles");
		compareObjects(repositoryChanges, sourceRepos.getSamRoles(), targetRepos.getSamRoles());

		// Resource Groups
		setProggressStatus(19, "Compare" , "SAM Groups");
        // Resource groups are fetched for each side through GlobalUidUtil.getChildren with the
        // child name "Resource Groups" rather than a dedicated getter.
        List sourceGroups = GlobalUidUtil.getChildren(sourceRepos, "Resource Groups");
        List targetGroups = GlobalUidUtil.getChildren(targetRepos, "Resource Groups");
		compareObjects(repositoryChanges, sourceGroups, targetGroups);

        // SAM User Resources
        setProggressStatus(20, "Compare" , "SAM user resources");
		compareObjects(repositoryChanges, sourceRepos.getSamUserResources(),
                       targetRepos.getSamUserResources());

        setProggressStatus(21, "Compare" , "HM profiles");
		compareObjects(repositoryChanges, sourceRepos.getHmProfiles(), targetRepos.getHmProfiles());

		// Only the source repository's HM configuration decides whether steps 22 to 29 run; when
		// it is false the last progress value set is 21 and no HM sandbox, blob, relationship,
		// entity, hierarchy or package entries are produced.
		if (sourceRepos.isHmConfigured()) {
            setProggressStatus(22, "Compare" , "HM sandboxes");
			compareObjects(repositoryChanges, sourceRepos.getHmSandboxes(), targetRepos.getHmSandboxes());

            setProggressStatus(23, "Compare" , "HM blobs");
            compareObjects(repositoryChanges, sourceRepos.getHmBlobs(), targetRepos.getHmBlobs());

            setProggressStatus(24, "Compare" , "HM relationship objects");
			compareObjects(repositoryChanges, sourceRepos.getMasterHmRelationshipObjects(),
                           targetRepos.getMasterHmRelationshipObjects());

            setProggressStatus(25, "Compare" , "HM relationship types");
			compareObjects(repositoryChanges, sourceRepos.getHmRelationshipTypes(),
                           targetRepos.getHmRelationshipTypes());

            setProggressStatus(26, "Compare" , "HM entity objects");
			compareObjects(repositoryChanges, sourceRepos.getHmEntityObjects(),
                           targetRepos.getHmEntityObjects());

            setProggressStatus(27, "Compare" , "HM entity types");
			compareObjects(repositoryChanges, sourceRepos.getHmEntityTypes(),
                           targetRepos.getHmEntityTypes());

            setProggressStatus(28, "Compare" , "HM hierarchy");
            compareObjects(repositoryChanges, sourceRepos.getHmHierarchies(),
                    targetRepos.getHmHierarchies());

            setProggressStatus(29, "Compare" , "HM packages");
			// Master HM packages are the one category paired with HmPackageComparator instead of
			// the default uid comparator.
			compareObjects(repositoryChanges, sourceRepos.getMasterHmPackages(),
						   targetRepos.getMasterHmPackages(), new HmPackageComparator());
        }
        
		return repositoryChanges;
	}

    
	/**
	 * Compares two object collections.
	 */
	protected void compareObjects(RepositoryChanges repositoryChanges,
								  Collection sourceObjects,
								  Collection targetObjects) {
		// Uses the default uid-string comparator; every recursive child comparison in this class
		// goes through this overload.
		compareObjects(repositoryChanges, sourceObjects, targetObjects, objectComparator);
	}


    /**
     * Wraps each object of the collection together with its global uid.
     * 
     * @param repos
     * @param objects
     * @param filterSystemObjects
     * @return list of items
     */
    private static List<Item> toItemList(MrmRepository repos, Collection objects, boolean filterSystemObjects) {
        // Items keep the order of the input collection; each uid is computed against the
        // repository passed in, so source and target objects get uids from their own repository.
        List<Item> items = new ArrayList<Item>();
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            Object sourceObj = it.next();
            // The uid is computed before the system filter is applied, so it is obtained even for
            // objects that are then dropped.
            String[] uid = GlobalUidUtil.getUid(repos, sourceObj);
            
            // Filter out system objects
            if (filterSystemObjects && HmUtil.isHmSystemObject(repos, sourceObj ))
                continue;
            
            Item item = new Item();
            item.m_object = sourceObj;
            item.m_uid = uid;
            items.add(item);
        }
        return items;
    }


    /**
	 * Compares two object collections.
	 */
	protected void compareObjects(RepositoryChanges repositoryChanges,
								  Collection sourceObjects,
                                  Collection targetObjects,
                                  Comparator comp) {
 
        // Each side is converted with its own repository, and the same filterSystemObjects setting
        // applies to both.
        List<Item> sourceUids = toItemList(sourceRepository, sourceObjects, filterSystemObjects);
        List<Item> targetUids = toItemList(targetRepository, targetObjects, filterSystemObjects);

        // The Differ walks both item lists with the given comparator; judged by what the branches
        // below read, each next() exposes the current source item in base, the target item in
        // compare, and a flag of 0 when both are present, 2 when only the source item is, and 1
        // when only the target item is.
        Differ differ = new Differ(sourceUids, targetUids, comp);
		
		while(differ.next()) {

            // On a one-sided step the missing side's item is null, which is why the uids below are
            // taken conditionally.
            Item itemSource = (Item) differ.base;
            Item itemTarget = (Item) differ.compare;
            
            // Only the source uid is used further, as the label of a conflict entry and in the
            // debug message.
            Object source  = (itemSource != null ? itemSource.m_uid : null);
            Object target  = (itemTarget != null ? itemTarget.m_uid : null);

			// Both sides exist: every described property is compared, and the children of both
			// objects are then compared regardless of whether any property differed.
			if (differ.flag == 0) {
				// Different
				// find out difference
				String[] uid = (String[]) source;

                Object sourceObject = itemSource.m_object;
                Object targetObject = itemTarget.m_object;
		
				// The type name and descriptors come from the source object only, and the target
				// is read with the same descriptors and later cast to the source's class, so
				// matched uids are expected to name objects of the same kind.
				String objectType = GlobalUidUtil.getObjectType(sourceRepository, sourceObject);

				// A type name of DependentObject aborts the whole comparison with an unchecked
				// exception rather than skipping the pair; the one-sided branches make the same
				// check.
				if (objectType.equals("DependentObject")) {
					throw new RuntimeException("Dependent Objects are deprecated");
				}

				MrmPropertyDescriptor[] props =
					MrmIntrospector.getPropertieDescriptors(objectType);
				
				// With no descriptors the pair is logged and skipped by continue, so it gets no
				// conflict entry and none of its children are compared.
				if (props == null) {
				    // should not happen
				    
				    objectType =  GlobalUidUtil.getObjectType(sourceRepository, sourceObject);
				    log.debug("Wrong Type: " + objectType + " from " + GlobalUidUtil.toString(uid));
				    continue;
				    
				}

									
				// Created lazily on the first differing property, so an object whose properties
				// all match adds no entry of its own.
				RepositoryObject conflictDiffObject = null;
							
				for (int i = 0; i < props.length; i++) {
					MrmPropertyDescriptor prop = props[i];
                    // Each property is read from the bean's underlying data object together with
                    // that side's repository, once per side.
                    Object sourceValue = prop.get(MrmRepository.getDataObject(sourceObject), sourceRepository);
                    Object targetValue = prop.get(MrmRepository.getDataObject(targetObject), targetRepository);

					// Equality is decided by UberUtil.equalsProperty rather than equals, so the
					// rules for what counts as a changed property live there.
					if (!UberUtil.equalsProperty(sourceValue, targetValue)) {
						// The parent is added to the result once, at the first difference; later
						// differences only append children to it. Example: if properties a, b and
						// c are read and b and c differ, one Conflict entry is added holding two
						// property children.
						if (conflictDiffObject == null) {
							conflictDiffObject = new RepositoryObject();
							conflictDiffObject.setGlobalUid(uid);
							conflictDiffObject.setSourceObject(sourceObject);
                            conflictDiffObject.setTargetObject(targetObject);
							conflictDiffObject.setStatus(Conflict);
							repositoryChanges.addRepositoryObject(conflictDiffObject);
						}
						
						RepositoryObject child = new RepositoryObject();
						// A property child's uid is a one-element array holding the property's
						// external name, and its source and target are the raw property values
						// rather than repository objects.
						child.setGlobalUid(new String[] { prop
								.getExternalName() });
						child.setSourceObject(sourceValue);
                        child.setTargetObject(targetValue);

                        if (!prop.isMutable())
                            child.setStatus(ReadOnly);
						conflictDiffObject.getProperties().add(child);
					}
				}
				
				// This check stands apart from the else-if chain below; for each rule it compares
				// the columns and then the proxy lists that MessageTriggerSystemProxy.getProxies
				// returns.
				if(sourceObject instanceof MrmMqRule){
				    MrmMqRule srcRule = (MrmMqRule)sourceObject;
				    MrmMqRule tgtRule = (MrmMqRule)targetObject;
                    compareObjects(repositoryChanges, srcRule.getColumns(), tgtRule.getColumns());
                    compareObjects(repositoryChanges, 
                            MessageTriggerSystemProxy.getProxies(srcRule), MessageTriggerSystemProxy.getProxies(tgtRule));
                }
                
				// Tables compare only their non-system columns; base objects and dependent objects
				// then add their own child collections. MrmTable is tested first, so any table
				// subtype is handled here and never reaches the later branches.
				if (sourceObject instanceof MrmTable) {
					MrmTable sourceTable = (MrmTable) sourceObject;
                    MrmTable targetTable = (MrmTable) targetObject;
                    compareObjects(repositoryChanges, sourceTable.getNonSystemColumns(),
                                   targetTable.getNonSystemColumns());

					if (sourceObject instanceof MrmBaseObject) {
						MrmBaseObject sourceBaseObject = (MrmBaseObject) sourceObject;
                        MrmBaseObject targetBaseObject = (MrmBaseObject) targetObject;
                        compareObjects(repositoryChanges, sourceBaseObject.getDependentObjects(),
									   targetBaseObject.getDependentObjects());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchPathComponents(),
									   targetBaseObject.getMatchPathComponents());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchColumns(),
									   targetBaseObject.getMatchColumns());
                        compareObjects(repositoryChanges, sourceBaseObject.getPrimaryKeyMatchRules(),
									   targetBaseObject.getPrimaryKeyMatchRules());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchRuleSets(),
									   targetBaseObject.getMatchRuleSets());
                        compareObjects(repositoryChanges, sourceBaseObject.getValidationRules(),
									   targetBaseObject.getValidationRules());
                        compareObjects(repositoryChanges, sourceBaseObject.getDistinctSystems(),
								   	   targetBaseObject.getDistinctSystems());

                        // The golden source system is a single object, wrapped in one-element
                        // lists so it is paired by uid like any collection.
                        List sgsList = Collections.singletonList(sourceBaseObject.getGoldenSourceSystem());
                        List tgsList = Collections.singletonList(targetBaseObject.getGoldenSourceSystem());
                        compareObjects(repositoryChanges, sgsList, tgsList);
                        
                        // Foreign keys are looked up in each repository by the table's id rather
                        // than read from the table object.
                        compareObjects(repositoryChanges,
                                       sourceRepository.findUserForeignKeyByTableId(sourceBaseObject.getId()),
                                       targetRepository.findUserForeignKeyByTableId(targetBaseObject.getId()));

                        compareObjects(repositoryChanges, sourceBaseObject.getStagingTables(),
                                       targetBaseObject.getStagingTables());
                        // getIndexes keeps only the indexes whose key constraint passes its
                        // system-indicator test, so only those are paired.
                        compareObjects(repositoryChanges, getIndexes(sourceBaseObject),
                                       getIndexes(targetBaseObject));
                        
                        compareObjects(repositoryChanges, sourceBaseObject.getMessageQueueRules(),
                                targetBaseObject.getMessageQueueRules());

					} else if (sourceObject instanceof MrmDependentObject) {
						MrmDependentObject sourceDepObject = (MrmDependentObject) sourceObject;
                        MrmDependentObject targetDepObject = (MrmDependentObject) targetObject;
                        compareObjects(repositoryChanges,
                                       sourceRepository.findUserForeignKeyByTableId(sourceDepObject.getId()),
                                       targetRepository.findUserForeignKeyByTableId(targetDepObject.getId()));

                        compareObjects(repositoryChanges, sourceDepObject.getStagingTables(),
                                       targetDepObject.getStagingTables());
                        compareObjects(repositoryChanges, getIndexes(sourceDepObject),
                                       getIndexes(targetDepObject));
                    }
				} else if (sourceObject instanceof MrmQueryGroup) {
					MrmQueryGroup sourceGroup = (MrmQueryGroup) sourceObject;
                    MrmQueryGroup targetGroup = (MrmQueryGroup) targetObject;
                    compareObjects(repositoryChanges, sourceGroup.getQueries(),
							       targetGroup.getQueries());

                } else if (sourceObject instanceof MrmMatchRuleSet) {
                    MrmMatchRuleSet sourceRuleSet = (MrmMatchRuleSet) sourceObject;
                    MrmMatchRuleSet targetRuleSet = (MrmMatchRuleSet) targetObject;
                    // Rules of a rule set are compared, and each paired rule then compares its
                    // components through the branch below.
                    compareObjects(repositoryChanges, sourceRuleSet.getRules(), targetRuleSet.getRules());

                } else if (sourceObject instanceof MrmMatchRule) {
                    MrmMatchRule sourceRule = (MrmMatchRule) sourceObject;
                    MrmMatchRule targetRule = (MrmMatchRule) targetObject;
                    compareObjects(repositoryChanges, sourceRule.getComponents(), targetRule.getComponents());

                } else if (sourceObject instanceof MrmMatchPathComponent) {
                    MrmMatchPathComponent sourcePath = (MrmMatchPathComponent) sourceObject;
                    MrmMatchPathComponent targetPath = (MrmMatchPathComponent) targetObject;
                    // Path components recurse into their filters and into their child components,
                    // so a nested path tree is compared to its full depth.
                    compareObjects(repositoryChanges, sourcePath.getFilters(), targetPath.getFilters());
                    compareObjects(repositoryChanges, sourcePath.getChildComponents(), targetPath.getChildComponents());

                } else if (sourceObject instanceof MrmValidationRule) {
                    MrmValidationRule sourceValidationRule = (MrmValidationRule) sourceObject;
                    MrmValidationRule targetValidationRule = (MrmValidationRule) targetObject;
                    compareObjects(repositoryChanges, sourceValidationRule.getColumns(),
                            targetValidationRule.getColumns());

                } else if (sourceObject instanceof MrmCleanseLibrary) {
                	MrmCleanseLibrary sourceLibrary = (MrmCleanseLibrary) sourceObject;
                    MrmCleanseLibrary targetLibrary = (MrmCleanseLibrary) targetObject;
                    compareObjects(repositoryChanges, sourceLibrary.getFunctions(),
                            targetLibrary.getFunctions());
                } else if (sourceObject instanceof MrmSamRole) {
                    MrmSamRole sourceRole = (MrmSamRole) sourceObject;
                    MrmSamRole targetRole = (MrmSamRole) targetObject;
                    compareObjects(repositoryChanges, sourceRole.getResources(),
                                   targetRole.getResources());

                } else if (sourceObject instanceof HmPackage) {
                    HmPackage sourceHmPackage = (HmPackage) sourceObject;
                    HmPackage targetHmPackage = (HmPackage) targetObject;
                    compareObjects(repositoryChanges, sourceHmPackage.getPackageColumns(),
                                   targetHmPackage.getPackageColumns());

                } else if (sourceObject instanceof MrmForeignKey) {
                    // Each side's proxy list holds one proxy when the key is non-system or HmUtil
                    // counts it as an HM foreign key, and is empty otherwise; if only one side
                    // qualifies, its proxy comes out as a one-sided entry.
                    MrmForeignKey sourceFk = (MrmForeignKey) sourceObject;
                    MrmForeignKey targetFk = (MrmForeignKey) targetObject;
                    // need to create pseudo cascade merge rule, to compare
                    List sourceCascadeUnmergeList = new ArrayList();
                    if (!sourceFk.isSystem() || HmUtil.isHmForeignKey(sourceRepository, sourceFk)) {
                        CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                        proxy.setMrmFk(sourceFk);
                        sourceCascadeUnmergeList.add(proxy);
                    }
                    List targetCascadeUnmergeList = new ArrayList();
                    if (!targetFk.isSystem() || HmUtil.isHmForeignKey(targetRepository, targetFk)) {
                        CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                        proxy.setMrmFk(targetFk);
                        targetCascadeUnmergeList.add(proxy);
                    }
                    
                    compareObjects(repositoryChanges, sourceCascadeUnmergeList, targetCascadeUnmergeList);
                }

			} else if (differ.flag == 2) {
				// Only In Source
                Object sourceObject = itemSource.m_object;
                // Only-in-source path: the type and the uid come from the source repository.
                String objectType = GlobalUidUtil.getObjectType(sourceRepository, sourceObject);

                if (objectType.equals("DependentObject")) {
					throw new RuntimeException("Dependent Objects are deprecated");
				}
				
				// May be a new object
				RepositoryObject object = constructRepositoryObject(sourceObject,
							differ.flag);
				// The one-sided entry is added before recursion, so it precedes the entries of its
				// own children.
				repositoryChanges.addRepositoryObject(object);

				if (sourceObject instanceof MrmTable) {
					MrmTable sourceTable = (MrmTable) sourceObject;
					List nonSystemColumns = sourceTable.getNonSystemColumns();
					// Children of a one-sided object are compared against a fresh empty list, so
					// each child that passes the system filter becomes its own InSource entry and
					// is recursed in turn.
					compareObjects(repositoryChanges, nonSystemColumns,
								   new ArrayList());

					if (sourceObject instanceof MrmBaseObject) {
						MrmBaseObject sourceBaseObject = (MrmBaseObject) sourceObject;
						compareObjects(repositoryChanges,
									   sourceBaseObject.getDependentObjects(),
									   new ArrayList());
						compareObjects(repositoryChanges,
									   sourceBaseObject.getMatchPathComponents(),
									   new ArrayList());
						compareObjects(repositoryChanges,
								   	   sourceBaseObject.getMatchColumns(),
								   	   new ArrayList());
						compareObjects(repositoryChanges,
									   sourceBaseObject.getPrimaryKeyMatchRules(),
									   new ArrayList());
						compareObjects(repositoryChanges,
									   sourceBaseObject.getMatchRuleSets(),
									   new ArrayList());
						compareObjects(repositoryChanges,
				   					   sourceBaseObject.getValidationRules(),
				   					   new ArrayList());
                        compareObjects(repositoryChanges,
				   					   sourceBaseObject.getDistinctSystems(),
				   					   new ArrayList());
                        
                        if (sourceBaseObject.getGoldenSourceSystem().getDataObject() != null) {
                            // only compare the golden source system when it carries data
                            List sgsList = Collections.singletonList(sourceBaseObject.getGoldenSourceSystem());
                            // The target side is a new MrmGoldenSourceSystem built on the source
                            // base object with a null second argument, so the source value is
                            // compared against a constructed counterpart instead of an empty list.
                            List tgsList = Collections.singletonList(new MrmGoldenSourceSystem(sourceBaseObject, null));
                            compareObjects(repositoryChanges, sgsList, tgsList);
                        }
                        
                        compareObjects(repositoryChanges,
									   sourceRepository.findUserForeignKeyByTableId(
													sourceBaseObject.getId()),
  									   new ArrayList());

                        compareObjects(repositoryChanges,
                                       sourceBaseObject.getStagingTables(),
                                       new ArrayList());
                        compareObjects(repositoryChanges,
						               getIndexes(sourceBaseObject),
									   new ArrayList());
                        
                        compareObjects(repositoryChanges,
                                sourceBaseObject.getMessageQueueRules(),
                                new ArrayList());

					} else if (sourceObject instanceof MrmDependentObject) {
						MrmDependentObject sourceDepObject = (MrmDependentObject) sourceObject;
                        compareObjects(repositoryChanges,
                                    sourceRepository.findUserForeignKeyByTableId(
                                            sourceDepObject.getId()),
                                    new ArrayList());

                        compareObjects(repositoryChanges,
                                    sourceDepObject.getStagingTables(),
                                    new ArrayList());
                        compareObjects(repositoryChanges,
						            getIndexes(sourceDepObject),
                                    new ArrayList());

					}

				} else if (sourceObject instanceof MrmQueryGroup) {
					MrmQueryGroup sourceGroup = (MrmQueryGroup) sourceObject;
					compareObjects(repositoryChanges, sourceGroup.getQueries(),
								   new ArrayList());

                } else if (sourceObject instanceof MrmMatchRuleSet) {
                    MrmMatchRuleSet sourceRuleSet = (MrmMatchRuleSet) sourceObject;
                    compareObjects(repositoryChanges, sourceRuleSet.getRules(), new ArrayList());

                } else if (sourceObject instanceof MrmMatchRule) {
                    MrmMatchRule sourceRule = (MrmMatchRule) sourceObject;
                    compareObjects(repositoryChanges, sourceRule.getComponents(), new ArrayList());

                } else if (sourceObject instanceof MrmMatchPathComponent) {
                    MrmMatchPathComponent sourcePath = (MrmMatchPathComponent) sourceObject;
                    compareObjects(repositoryChanges, sourcePath.getFilters(), new ArrayList());
                    compareObjects(repositoryChanges, sourcePath.getChildComponents(), new ArrayList());

                } else if (sourceObject instanceof MrmValidationRule) {
                    MrmValidationRule sourceValidationRule = (MrmValidationRule) sourceObject;
                    compareObjects(repositoryChanges, sourceValidationRule.getColumns(),
                            new ArrayList());

                } else if (sourceObject instanceof MrmCleanseLibrary) {
                	MrmCleanseLibrary sourceLibrary = (MrmCleanseLibrary) sourceObject;
                    compareObjects(repositoryChanges, sourceLibrary.getFunctions(),
                    			new ArrayList());
                } else if (sourceObject instanceof MrmQueryGroup) {
					MrmQueryGroup sourceQueryGroup = (MrmQueryGroup) sourceObject;
					compareObjects(repositoryChanges, sourceQueryGroup.getQueries(),
								   new ArrayList());	
				} else if (sourceObject instanceof MrmSamRole) {
                    MrmSamRole sourceRole = (MrmSamRole) sourceObject;
                    compareObjects(repositoryChanges, sourceRole.getResources(),
                                   new ArrayList());
                } else if (sourceObject instanceof HmPackage) {
                    HmPackage sourceHmPackage = (HmPackage) sourceObject;
                    compareObjects(repositoryChanges, sourceHmPackage.getPackageColumns(),
                                   new ArrayList());
                } else if (sourceObject instanceof MrmForeignKey) {
                    MrmForeignKey sourceFk = (MrmForeignKey) sourceObject;
                    List sourceCascadeUnmergeList = new ArrayList();
                    // Here a proxy is built only for a non-system key whose cascade unmerge is
                    // enabled, a narrower test than in the both-sides branch, and the target list
                    // stays empty, so a qualifying key yields one InSource proxy entry.
                    if (!sourceFk.isSystem() && sourceFk.isCascadeUnmergeEnabled()) {
                        CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                        proxy.setMrmFk(sourceFk);
                        sourceCascadeUnmergeList.add(proxy);
                    }
                    List targetCascadeUnmergeList = new ArrayList();
                    compareObjects(repositoryChanges, sourceCascadeUnmergeList, targetCascadeUnmergeList);
                }

			} else if (differ.flag == 1) {
				// Only In Target
                Object targetObject = itemTarget.m_object;
                // Only-in-target path: the same structure as the source-only branch, with the type
                // and uid taken from the target repository and the empty list on the source side.
                String objectType = GlobalUidUtil.getObjectType(targetRepository, targetObject);

                if (objectType.equals("DependentObject")) {
					throw new RuntimeException("Dependent Objects are deprecated");
				}
				
				// New object
				RepositoryObject object = constructRepositoryObject(targetObject,
						differ.flag);
				// As in the source-only branch, the entry is added before the entries of its
				// children.
				repositoryChanges.addRepositoryObject(object);

				if (targetObject instanceof MrmTable) {
					MrmTable targetTable = (MrmTable) targetObject;
					// An empty source list makes every non-system column of the target-only table
					// its own InTarget entry.
					compareObjects(repositoryChanges, new ArrayList(),
								   targetTable.getNonSystemColumns());

					if (targetObject instanceof MrmBaseObject) {
						MrmBaseObject targetBaseObject = (MrmBaseObject) targetObject;
						compareObjects(repositoryChanges, new ArrayList(),
									   targetBaseObject.getDependentObjects());
						compareObjects(repositoryChanges, new ArrayList(),
									   targetBaseObject.getMatchPathComponents());
						compareObjects(repositoryChanges, new ArrayList(),
								   	   targetBaseObject.getMatchColumns());
						compareObjects(repositoryChanges, new ArrayList(),
									   targetBaseObject.getPrimaryKeyMatchRules());
						compareObjects(repositoryChanges, new ArrayList(),
									   targetBaseObject.getMatchRuleSets());
						compareObjects(repositoryChanges, new ArrayList(),
                				   	   targetBaseObject.getValidationRules());
                        compareObjects(repositoryChanges, new ArrayList(),
                                       targetBaseObject.getDistinctSystems());
                        
                        // default information without MrmRepositoryObject
                        List sgsList = Collections.singletonList(new MrmGoldenSourceSystem(targetBaseObject, null));
                        // Unlike the source-only branch, the golden source system is always
                        // compared here, against a constructed source-side counterpart built on
                        // the target base object with null data.
                        List tgsList = Collections.singletonList(targetBaseObject.getGoldenSourceSystem());
                        compareObjects(repositoryChanges, sgsList, tgsList);

						compareObjects(repositoryChanges, new ArrayList(),
									   targetRepository.findUserForeignKeyByTableId(
														targetBaseObject.getId()));
                        compareObjects(repositoryChanges, new ArrayList(),
						               targetBaseObject.getStagingTables());
                        compareObjects(repositoryChanges, new ArrayList(),
                                       getIndexes(targetBaseObject));

                        compareObjects(repositoryChanges, new ArrayList(),
                                targetBaseObject.getMessageQueueRules());
					} else if (targetObject instanceof MrmDependentObject) {
						MrmDependentObject targetDepObject = (MrmDependentObject) targetObject;
                        compareObjects(repositoryChanges, new ArrayList(),
									   targetRepository.findUserForeignKeyByTableId(
														targetDepObject.getId()));

						compareObjects(repositoryChanges, new ArrayList(),
                                       targetDepObject.getStagingTables());
						compareObjects(repositoryChanges, new ArrayList(),
                                       getIndexes(targetDepObject));

					}

				} else if (targetObject instanceof MrmQueryGroup) {
					MrmQueryGroup targetGroup = (MrmQueryGroup) targetObject;
					compareObjects(repositoryChanges, new ArrayList(),
								   targetGroup.getQueries());

                } else if (targetObject instanceof MrmMatchRuleSet) {
                    MrmMatchRuleSet targetRuleSet = (MrmMatchRuleSet) targetObject;
                    compareObjects(repositoryChanges, new ArrayList(), targetRuleSet.getRules());

                } else if (targetObject instanceof MrmMatchRule) {
                    MrmMatchRule targetRule = (MrmMatchRule) targetObject;
                    compareObjects(repositoryChanges, new ArrayList(), targetRule.getComponents());

                } else if (targetObject instanceof MrmMatchPathComponent) {
                    MrmMatchPathComponent targetPath = (MrmMatchPathComponent) targetObject;
                    compareObjects(repositoryChanges, new ArrayList(), targetPath.getFilters());
                    compareObjects(repositoryChanges, new ArrayList(), targetPath.getChildComponents());

                } else if (targetObject instanceof MrmValidationRule) {
                    MrmValidationRule targetValidationRule = (MrmValidationRule) targetObject;
                    compareObjects(repositoryChanges, new ArrayList(), targetValidationRule.getColumns());

                } else if (targetObject instanceof MrmCleanseLibrary) {
                	MrmCleanseLibrary targetLibrary = (MrmCleanseLibrary) targetObject;
                    compareObjects(repositoryChanges, new ArrayList(), targetLibrary.getFunctions());
                
                } else if (targetObject instanceof MrmQueryGroup) {
					MrmQueryGroup targetQueryGroup = (MrmQueryGroup) targetObject;
					compareObjects(repositoryChanges, new ArrayList(),
								   targetQueryGroup.getQueries());	
				} else if (targetObject instanceof MrmSamRole) {
                    // NOP
				} else if (targetObject instanceof HmPackage) {
                    // NOP
                }
			}
		}		
	}

    /**
     * Compares the global settings for the population tables used in match.
     * @param repositoryChanges object
     */
    private void compareGlobalSettings(RepositoryChanges repositoryChanges) {
        // Match populations from each repository's settings are compared as one list with the
        // default comparator, like any other collection.
        List sourceList = sourceRepository.getReposSettings().getMatchPopulations();
        List targetList = targetRepository.getReposSettings().getMatchPopulations();
        compareObjects(repositoryChanges, sourceList, targetList);
    }


    /**
	 * Creates a repository difference.
	 */
	private RepositoryObject constructRepositoryObject(Object value, int flag) {
        // The flag selects the side: 2 reads the uid from sourceRepository and fills the source
        // object, 1 reads it from targetRepository and fills the target object.
        RepositoryObject object = new RepositoryObject();

		if (flag == 2) {
			String[] globalUid = GlobalUidUtil.getUid(sourceRepository, value);
			object.setGlobalUid(globalUid);
			object.setSourceObject(value);
			object.setStatus(InSource);
			
		} else if (flag == 1) {
			String[] globalUid = GlobalUidUtil.getUid(targetRepository, value);
			object.setGlobalUid(globalUid);
			object.setTargetObject(value);
			object.setStatus(InTarget);
		}
		
		if (object.getGlobalUid() == null) {
		}
		
		// For any other flag, or a null value, neither object is set and the status falls back to
		// InSource; for example flag 1 with a null value first gets InTarget and then ends as
		// InSource.
		if (object.getSourceObject() == null && object.getTargetObject() == null) {
			object.setStatus(InSource);
		}
		
		return object;
	}
	
	/**
	 * Returns only the non-system indexes.
	 */
	private List getIndexes(MrmTable table) {
		// Collects into a new list in iteration order, so the table's own index collection is
		// never modified here.
		List indexes = new ArrayList();

        for (Iterator indexIt = table.getIndexes().iterator(); indexIt.hasNext();) {
            MrmIndex index = (MrmIndex) indexIt.next();
			// An index is kept only when BooleanUtil.isFalse holds for its key constraint's system
			// indicator.
			if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator()))
				indexes.add(index);
		}

		return indexes;
	}	
    
    
    /**
     * returned by getStatus()
     */
    private Object[] progressStatus = {
            new Integer(0) ,
            "Compare",
            ""
    };


    /**
     * Logs the label at debug level, then overwrites the three slots of progressStatus in place;
     * the array itself is never replaced, so a reference obtained from getStatus sees each later
     * update.
     */
    private void setProggressStatus (int progressValue, String currentOperation, String operationStatus) {
        
        log.debug (operationStatus);

        // Slot 0 receives compare's step number, which runs from 0 up to 21, or up to 29 when the
        // source repository has HM configured.
        progressStatus[0] = new Integer (progressValue);
        progressStatus[1] = currentOperation;
        progressStatus[2] = operationStatus;
    }


    /**
     * Get progress status 
     * @return 
     *   0. Integer - progress value
     *   1. String - current operation name
     *   2. String - current operation status
     */
    public Object[] getStatus() {
        // Returns the live array rather than a copy, so a caller reads the current step, label and
        // status, and anything a caller writes into it stays until the next setProggressStatus
        // call.
        return progressStatus;
    }
	
}
