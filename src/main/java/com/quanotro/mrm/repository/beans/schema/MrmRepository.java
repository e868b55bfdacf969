package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.introspection.HmSandboxProxy;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.JobGroupProxy;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.introspection.SamRoleProxy;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

/**
 * The class is Serializable as a whole, so every field except the transient m_perf is written with
 * it, including the jar bytes, the settings and all the index maps.
 */
public class MrmRepository implements Serializable {
	private static Category log = Category.getInstance(MrmRepository.class);

	//
	// THIS CLASS REPRESENTS THE COMPLETE REPOSITORY
	//
	// NOTE: TABLES ARE NOT SELF MANAGED. WHEN CHANGES ARE MADE TO TABLES,
	// PERFORM CHANGES THROUGH THIS CLASS. FOR EXAMPLE, FINDTABLEBYNAME, FINDCOLUMNBYNAME
	// AND ADDTABLETOREPOSITORY/REMOVETABLEFROMREPOSITORY.
	//

	static final long serialVersionUID = 1L;

	/**
	 * Each RepositoryList gets this repository as its owner; a list built with false as its second
	 * argument does not index names, and a list built with an Adapter takes both its name key and
	 * whether to index it from that adapter.
	 */
	private RepositoryList<MrmSystem> systems = new RepositoryList<MrmSystem>(this);

	/**
	 * Holds the tables of other kinds whose parent id resolved through findTableById at the moment
	 * they were added; see addTableToRepository.
	 */
	private RepositoryList<MrmTable> dependentTables = new RepositoryList<MrmTable>(this);
	/**
	 * Holds the tables of other kinds whose parent could not be found when they were added,
	 * including one with no parent id at all, since findTableById of null finds nothing.
	 */
	private RepositoryList<MrmTable> m_orphanedTables = new RepositoryList<MrmTable>(this);

	private RepositoryList<MrmPackage> m_packages = new RepositoryList<MrmPackage>(this);
	private RepositoryList<MrmTable> m_landingTables = new RepositoryList<MrmTable>(this);
	private RepositoryList<MrmTable> m_systemTables = new RepositoryList<MrmTable>(this);

	private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);

	/**
	 * Keyed by table name exactly as given; renameTable drops the old key, and findTableByName
	 * reads it without trimming or changing case.
	 */
	private Map<String, MrmTable> m_tableByName = new HashMap<String, MrmTable>();
	/**
	 * onAddObject keys this map by the rowid as the table returns it, while findTableById trims
	 * its argument, so a lookup only hits rowids stored without surrounding spaces.
	 */
	private Map<String, MrmTable> m_tableById = new HashMap<String, MrmTable>();
	/**
	 * addTableToRepository stores trimmed rowids here, onAddObject stores them as given, and
	 * findColumnById trims the key it looks up.
	 */
	private Map<String, MrmColumn> columnsById = new HashMap<String, MrmColumn>();

	private RepositoryList sequences = new RepositoryList<MrmSequence>(this);
	/**
	 * Groups foreign keys by the rowid of the table that holds the key, as returned by
	 * getConstraintTableRowId; onAddObject creates a bucket on first use, and onRemoveObject
	 * leaves an emptied bucket in place.
	 */
	private Map<String, List<MrmForeignKey>> m_foreignKeysByTableId = new HashMap<String, List<MrmForeignKey>>();
	/**
	 * The adapter turns name indexing off, so foreign keys are found by id through findById or by
	 * scanning the list.
	 */
	private RepositoryList<MrmForeignKey> foreignKeys = new RepositoryList<MrmForeignKey>(this,
			new RepositoryList.Adapter<MrmForeignKey>() {
				public String getName(MrmForeignKey obj, MrmRepository repos) {
					//id's are unique for each foreign key
					return null;
				}

				public boolean indexName() {
					return false;
				}
			});

	private RepositoryList<MrmQueryGroup> queryGroups = new RepositoryList<MrmQueryGroup>(this);
	/**
	 * Trust records are indexed under the trimmed system rowid and trimmed column rowid joined by
	 * a bar; for system S1 and column C9 the key is S1|C9, and findSystemColumnTrustByName
	 * rebuilds the same key to look one up.
	 */
	private RepositoryList<MrmSystemColumnTrust> systemColumnTrust = new RepositoryList<MrmSystemColumnTrust>(this,
			new RepositoryList.Adapter<MrmSystemColumnTrust>() {
				public String getName(MrmSystemColumnTrust obj, MrmRepository repos) {
					String rowidSystem = StringUtils.trim(obj.getSysColTrustDataObject().getSystemRowId());
					String rowidColumn = StringUtils.trim(obj.getSysColTrustDataObject().getColumnRowId());
					// StringUtils.join of an array joins the elements with no separator of its own
					// and writes null elements as empty strings, so a record with no system rowid
					// gets a key starting with the bar.
					String key = StringUtils.join(new Object[] { rowidSystem, "|", rowidColumn });
					return key;
				}

				public boolean indexName() {
					return true;
				}
			});
	private RepositoryList<MrmMapping> mappings = new RepositoryList<MrmMapping>(this);
	private RepositoryList<MrmCleanseLibrary> cleanseLibraries = new RepositoryList<MrmCleanseLibrary>(this);
	private RepositoryList cleanseMatchServers = new RepositoryList<MrmCleanseMatchServer>(this);
	private RepositoryList<HmBlob> hmBlobs = new RepositoryList<HmBlob>(this);
	private RepositoryList<HmProfile> hmProfiles = new RepositoryList<HmProfile>(this);
	private RepositoryList<HmHierarchy> hmHierarchies = new RepositoryList<HmHierarchy>(this);
	/**
	 * Because names are not indexed here, findHmEntityObjectByQuanotroObjectName and
	 * findHmEntityObjectById scan the list entry by entry.
	 */
	private RepositoryList hmEntityObjects = new RepositoryList<HmEntityObject>(this, false); // false means name is not indexed
	private RepositoryList<HmEntityType> hmEntityTypes = new RepositoryList<HmEntityType>(this);
	/**
	 * With no name index, the relationship-object lookups by name, id, table or signature all scan
	 * this list.
	 */
	private RepositoryList hmRelationshipObjects = new RepositoryList<HmRelationshipObject>(this, false); // false means name is not indexed
	private RepositoryList<HmRelationshipType> hmRelationshipTypes = new RepositoryList<HmRelationshipType>(this);
	private RepositoryList hmNodes = new RepositoryList<ReposHmNodeDataObject>(this, false); // false means name is not indexed
	/**
	 * HM packages are indexed under profile, sandbox, kind, type and usage-type rowids joined by
	 * bars, for example P1|S1|Entity|E7|U2; findHmPackageById with five arguments must build
	 * exactly this key or the lookup misses.
	 */
	private RepositoryList<HmPackage> hmPackages = new RepositoryList<HmPackage>(this, new RepositoryList.Adapter<HmPackage>() {
		public String getName(HmPackage obj, MrmRepository repos) {
			String rowidUsageType = obj.getRowidHmPkgUsageType();
			String rowidProfile = obj.getRowidHmProfile();
			String rowidSandbox = obj.getRowidHmSandbox();
			String entRel = null;
			String rowidTypeCode = null;
			// A type indicator of 1 marks an entity package keyed by its entity type rowid; every
			// other value is treated as a relationship package keyed by its relationship type
			// rowid, and the indicator must not be null.
			if (obj.getHmPackage().getTypeIndicator().intValue() == 1) {
				entRel = "Entity";
				rowidTypeCode = obj.getEntityTypeRowid();
			}
			else {
				entRel = "Relationship";
				rowidTypeCode = obj.getRelationshipTypeRowid();
			}
			String key = StringUtils.join(
					new Object[] { rowidProfile, "|", rowidSandbox, "|", entRel, "|", rowidTypeCode, "|", rowidUsageType });

			return key;
		}

		public boolean indexName() {
			return true;
		}
	});
	private RepositoryList hmPackageUsageTypes = new RepositoryList<ReposHmPackageUsageTypeDataObject>(this);
	private RepositoryList hmSandboxes = new RepositoryList<HmSandbox>(this);

	private DatabaseType dbtype;
	/**
	 * getJarBytesForLibrary hands out this map itself, so callers add and remove library jars
	 * directly in the repository's copy.
	 */
	private Map<String, byte[]> jarBytesForLibrary = new HashMap<String, byte[]>();

	private RepositoryList<MrmUser> users = new RepositoryList<MrmUser>(this);
	private RepositoryList<MrmSamResource> samResources = new RepositoryList<MrmSamResource>(this);
	private RepositoryList<MrmSamRole> samRoles = new RepositoryList<MrmSamRole>(this);

	private RepositoryList customGuiFuncs = new RepositoryList<>(this);

	private RepositoryList<MrmJobGroup> jobGroups = new RepositoryList<MrmJobGroup>(this);
	private RepositoryList tableObjects = new RepositoryList<ReposTableObjectDataObject>(this);

	private RepositoryList<DSSubjectArea> subjectAreas = new RepositoryList<DSSubjectArea>(this);
	private RepositoryList<DSTaskAssignmentConfig> taskAssignmentConfigs = new RepositoryList<DSTaskAssignmentConfig>(this);
	private RepositoryList amRules = new RepositoryList<>(this);
	private RepositoryList amRulesets = new RepositoryList<>(this);
	private RepositoryList amActionLibs = new RepositoryList<>(this);

	/**
	 * Besides general settings, this object supplies the match populations searched by
	 * findMatchPopulationByName and the flag read and written by isZdt and setZdt;
	 * setReposSettings replaces it wholesale.
	 */
	private MrmRepositorySetting reposSettings = new MrmRepositorySetting();

	private final IMRepository imRepository = new IMRepository();

	private String m_description = "";
	transient HashMap<QuanotroObjectType, Long> m_perf = new HashMap<QuanotroObjectType, Long>();

	/**
	 * Only base objects are listed. The generic fallback in findObjectByQuanotroObjectUid and
	 * dumpObjectIds therefore search base objects and their child objects, and nothing else.
	 */
	private List allCollections = Arrays.asList(new List[] { m_baseObjects });

	/**
	 * Virtual schema change records read by findDecoupledTable and findDecoupledColumn;
	 * getDecoupled returns this list itself, so changes made by callers are seen by both lookups.
	 */
	private List<ReposVirtualSchemaChangeDataObject> m_schemaChanges = new ArrayList<ReposVirtualSchemaChangeDataObject>();

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	/**
	 * Yields each element of the given list in turn; an element that is a Map is replaced by its
	 * values view, so every element can be treated as a Collection by callers, and remove does
	 * nothing.
	 */
	static class CollectionsIterator implements Iterator {
		Iterator it;

		CollectionsIterator(List allColl) {
			it = allColl.iterator();
		}

		public boolean hasNext() {
			return it.hasNext();
		}

		public Object next() {
			Object o = it.next();
			if (o instanceof Map) {
				return ((Map) o).values();
			}
			return o;
		}

		public void remove() {
			//NOOP
		}
	}

	/**
	 * Each call starts a fresh pass, and callers cast every element to Collection before searching
	 * it.
	 */
	public Iterator getCollectionsIterator() {
		return new CollectionsIterator(allCollections);
	}

	/**
	 * Depth-first search of a collection and every HubObject's child objects for the first object
	 * whose type and uid both match; a null collection, which a leaf may return for its children,
	 * ends that branch with null.
	 */
	private HubObject findObjectByQuanotroObjectUid(QuanotroObjectType quanotroObjectType, String uid, Collection list) {
		if (list == null) {
			return null;
		}

		Iterator it = list.iterator();

		while (it.hasNext()) {
			Object o = it.next();

			if (o instanceof HubObject) {
				HubObject ho = (HubObject) o;
				// An object of another type can still own children of the requested type, so its
				// children are searched before moving to the next sibling.
				if (!quanotroObjectType.equals(ho.getQuanotroObjectType(this))) {
					ho = findObjectByQuanotroObjectUid(quanotroObjectType, uid, ho.getChildObjects());
					if (ho != null) {
						return ho;
					}
				}
				else {
					// Hierarchy relationship objects and HM packages outside the master sandbox
					// are skipped together with their children, so only the master copy of such an
					// object can answer.
					if ((ho instanceof HmRelationshipObject || ho instanceof HmPackage)
							&& !HmUtil.isMasterSandboxObject(this, ho)) {
						continue;//these guys are a part of many sandboxes
					}
					// The uid comparison is exact; an object of the right type whose uid differs
					// still has its children searched.
					if (uid.equals(ho.getQuanotroObjectUid(this))) {
						return ho;
					}
					else {
						ho = findObjectByQuanotroObjectUid(quanotroObjectType, uid, ho.getChildObjects());
						if (ho != null) {
							return ho;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Resolves a typed uid to a repository object: the type comes from the uid, each common type
	 * goes straight to its indexed or scanning lookup, and any other type falls back to a
	 * recursive search of the base objects; a uid whose type cannot be read is logged as an error
	 * and yields null.
	 */
	public HubObject findObjectByQuanotroObjectUid(String uid) {
		HubObject ho = null;
		QuanotroObjectType quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(uid);
		if (quanotroObjectType == null) {
			log.error("object type not found for: " + uid);
			return null;
		}

		try {
			//
			// We have optimized branches for commonly called methods
			// that go directly to their objects using the repository
			// collection indexers.
			//
			if (uid.equals("BATCH_GROUP.BATCH_GROUP")) {
				// special case
				ho = new MrmSamMoniker(uid, null);
				return ho;
			}
			else if (QuanotroObjectType.SYSTEM == quanotroObjectType) {
				// call m_system.findByName
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findSystemByName(name);
				return ho;
			}
			else if (QuanotroObjectType.METSYSTEM == quanotroObjectType) {
				// call m_system.findById
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findSystemById(name);
				return ho;
			}
			else if (QuanotroObjectType.BASE_OBJECT == quanotroObjectType) {
				// call findBaseObjectByName
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findBaseObjectByName(name);
				return ho;
			}
			else if (QuanotroObjectType.MATCH_RULE_SET == quanotroObjectType) {
				// Multi-part uids are split into name segments; segment 0 is the base object name,
				// and a base object that is not found leaves the result null.
				String boName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String ruleSetName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				MrmBaseObject bo = findBaseObjectByName(boName);
				if (bo != null) {
					ho = bo.findMatchRuleSetByName(ruleSetName);
				}
				return ho;

			}
			else if (QuanotroObjectType.MATCH_PATH_COMPONENT == quanotroObjectType) {
				String boName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String mpcName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				MrmBaseObject bo = findBaseObjectByName(boName);
				if (bo != null) {
					ho = bo.findMatchPathComponentByName(mpcName);
				}
				return ho;
			}
			else if (QuanotroObjectType.MATCH_PATH_COMPONENT_FILTER == quanotroObjectType) {
				// Filter uids have four segments: base object, match path component, table and
				// column; the column is resolved as table.column and the filter is then found
				// under that column's rowid, so both the base object and the column must exist.
				String boName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String mpcName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 2);
				String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 3);
				MrmBaseObject bo = findBaseObjectByName(boName);
				MrmColumn col = findColumnByFullName(tableName + "." + columnName);
				if ((bo != null) && (col != null)) {
					MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(mpcName);
					if (mpc != null) {
						ho = mpc.findFilterByName(col.getRowid());
						return ho;
					}
				}
				return ho;
			}
			else if (QuanotroObjectType.MATCH_COLUMN == quanotroObjectType) {
				String boName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String matchColumnName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				MrmBaseObject bo = findBaseObjectByName(boName);
				if (bo != null) {
					ho = bo.findMatchColumnByName(matchColumnName);
				}
				return ho;

			}
			else if (QuanotroObjectType.VALIDATION_RULE == quanotroObjectType) {
				String boName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String ruleName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				MrmBaseObject bo = findBaseObjectByName(boName);
				if (bo != null) {
					ho = bo.findValidationRuleByName(ruleName);
				}
				return ho;
			}
			else if (QuanotroObjectType.SYSTEM_COLUMN_TRUST == quanotroObjectType) {
				// Segment 0 is passed to findSystemById, so it must be the system rowid, while
				// segments 1 and 2 are the table and column names.
				String systemName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String boName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				String colName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 2);
				ho = findSystemColumnTrustByName(systemName, boName, colName);
				return ho;
			}
			else if (QuanotroObjectType.PACKAGE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findPackageByName(name);
				return ho;
			}
			else if (QuanotroObjectType.STAGING_TABLE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findTableByName(name);
				return ho;
			}
			else if (QuanotroObjectType.LANDING_TABLE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				// Landing tables are looked up through their own list's name index rather than
				// m_tableByName.
				ho = m_landingTables.findByName(name);
				return ho;
			}
			else if (QuanotroObjectType.BATCH_GROUP == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findJobGroupByName(name);
				return ho;
			}
			else if (QuanotroObjectType.QUERY_GROUP == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findQueryGroupByName(name);
				return ho;
			}
			else if (QuanotroObjectType.QUERY == quanotroObjectType) {
				String groupName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String queryName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				MrmQueryGroup group = findQueryGroupByName(groupName);
				if (group != null) {
					// The query is returned directly; a missing group falls through to return the
					// still-null result.
					return group.findQueryByName(queryName);
				}
				return ho;
			}
			else if (QuanotroObjectType.SAM_RESOURCE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				MrmSamResource res = findSamResourceByUid(name);
				ho = res;
				return ho;
			}
			else if (QuanotroObjectType.SAM_RESOURCE_GROUP == quanotroObjectType) {
				//uid is name
				MrmSamResource res = findSamResourceByUid(uid);
				ho = res;
				return ho;
			}
			else if (QuanotroObjectType.ROLE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findSamRoleByName(name);
				return ho;
			}
			else if (QuanotroObjectType.MAPPING == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findMappingByName(name);
				return ho;
			}
			else if (QuanotroObjectType.MESSAGE_QUEUE_RULE == quanotroObjectType) {
				String boName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String ruleName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				MrmBaseObject table = findBaseObjectByName(boName);
				if (table != null) {
					ho = table.findMessageQueueRuleByName(ruleName);
				}
				return ho;
			}
			else if (QuanotroObjectType.HM_BLOB == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmBlobByName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_PROFILE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmProfilesByName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_HIERARCHY == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmHierarchyByName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_PACKAGE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmPackageByQuanotroObjectName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_PACKAGE_COLUMN == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				// The name is split at its last bar: everything before it is the five-part HM
				// package name and the rest is the column name, so P|S|Entity|T|U|COL gives
				// package P|S|Entity|T|U and column COL.
				String pkgName = StringUtils.substringBeforeLast(name, "|");
				String colName = StringUtils.substringAfterLast(name, "|");
				HmPackage pkg = findHmPackageByQuanotroObjectName(pkgName);
				if (pkg != null) {
					ho = pkg.findHmColumnPackageByColumnName(colName);
				}
				return ho;
			}
			else if (QuanotroObjectType.HM_ENTITY_OBJECT == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmEntityObjectByQuanotroObjectName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_ENTITY_TYPE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmEntityTypeByName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_RELATIONSHIP_OBJECT == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmRelationshipObjectByQuanotroObjectName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_RELATIONSHIP_TYPE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmRelationshipTypeByName(name);
				return ho;
			}
			else if (QuanotroObjectType.RELATIONSHIP == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findForeignKeyByQuanotroObjectName(name);
				return ho;
			}
			else if (QuanotroObjectType.CLEANSE_LIBRARY == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				MrmCleanseLibrary lib = findCleanseLibraryByName(name);
				// A cleanse library is only returned when its display indicator is set; a hidden
				// library resolves to null just as a missing one does.
				if ((lib != null) && lib.getFunctionLibrary().getDisplayIndicator()) {
					ho = lib;
				}
				return ho;
			}
			else if (QuanotroObjectType.CLEANSE_FUNCTION == quanotroObjectType) {
				String libName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				MrmCleanseLibrary lib = findCleanseLibraryByName(libName);
				if (lib == null) {
					return null;
				}
				// Functions of a hidden library are treated as not found, matching the library
				// branch above.
				if (!lib.getFunctionLibrary().getDisplayIndicator()) {
					return null;
				}
				String funcName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				return lib.findFunctionByName(funcName);
			}
			else if (QuanotroObjectType.COLUMN.equals(quanotroObjectType)) {
				// Column uids have two segments, the table name and then the column name, and both
				// must resolve.
				MrmTable table = findTableByName(QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0));
				if (table != null) {
					ho = table.findColumnByName(QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1));
				}
				return ho;
			}
			else if (QuanotroObjectType.HM_PACKAGE == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findHmPackageByQuanotroObjectName(name);
				return ho;
			}
			else if (QuanotroObjectType.HM_PACKAGE_COLUMN == quanotroObjectType) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				String pkgName = StringUtils.substringBeforeLast(name, "|");
				String colName = StringUtils.substringAfterLast(name, "|");
				HmPackage pkg = findHmPackageByQuanotroObjectName(pkgName);
				if (pkg != null) {
					ho = pkg.findHmColumnPackageByName(this, colName);
				}
				return ho;
			}
			else if (QuanotroObjectType.HISTORY.equals(quanotroObjectType)) {
				// History, raw, cross-reference and cross-reference history uids resolve to a
				// moniker over the named table only when that table is a base object; any other
				// table, or none, gives null.
				MrmTable bo = findTableByName(QuanotroObjectType.getQuanotroObjectName(uid));
				if (bo instanceof MrmBaseObject) {
					ho = new MrmSamMoniker(uid, bo);
				}
				return ho;
			}
			else if (QuanotroObjectType.RAW.equals(quanotroObjectType)) {
				MrmTable bo = findTableByName(QuanotroObjectType.getQuanotroObjectName(uid));
				if (bo instanceof MrmBaseObject) {
					ho = new MrmSamMoniker(uid, bo);
				}
				return ho;
			}
			else if (QuanotroObjectType.XREF.equals(quanotroObjectType)) {
				MrmTable bo = findTableByName(QuanotroObjectType.getQuanotroObjectName(uid));
				if (bo instanceof MrmBaseObject) {
					ho = new MrmSamMoniker(uid, bo);
				}
				return ho;
			}
			else if (QuanotroObjectType.XREF_HISTORY.equals(quanotroObjectType)) {
				MrmTable bo = findTableByName(QuanotroObjectType.getQuanotroObjectName(uid));
				if (bo instanceof MrmBaseObject) {
					ho = new MrmSamMoniker(uid, bo);
				}
				return ho;
			}
			else if (QuanotroObjectType.AUDIT_TABLE.equals(quanotroObjectType)) {
				// These types have no repository object behind them, so each uid yields a moniker
				// with a null target.
				ho = new MrmSamMoniker(uid, null);
				return ho;
			}
			else if (uid.equals("BATCH_GROUP.BATCH_GROUP")) {
				ho = new MrmSamMoniker(uid, null);
				return ho;
			}
			else if (QuanotroObjectType.METADATA_MANAGER.equals(quanotroObjectType)) {
				ho = new MrmSamMoniker(uid, null);
				return ho;
			}
			else if (QuanotroObjectType.USER.equals(quanotroObjectType)) {
				ho = new MrmSamMoniker(uid, null);
				return ho;
			}
			else if (QuanotroObjectType.SAM_RESOURCE_METADATA.equals(quanotroObjectType)) {
				ho = new MrmSamMoniker(uid, null);
				return ho;
			}
			else if (QuanotroObjectType.MATCH_POPULATION.equals(quanotroObjectType)) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findMatchPopulationByName(name);
				return ho;
			}
			else if (QuanotroObjectType.CASCADE_UNMERGE.equals(quanotroObjectType)) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				// A proxy is returned even when no foreign key matches the name, in which case it
				// carries a null key.
				MrmForeignKey mrmFk = findForeignKeyByQuanotroObjectName(name);
				CascadeUnmergeProxy proxyCU = new CascadeUnmergeProxy();
				proxyCU.setMrmFk(mrmFk);
				ho = proxyCU;
				return ho;
			}
			else if (QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals(quanotroObjectType)) {
				ho = new MrmSamMoniker(uid, null);
				return ho;
			}
			else if (QuanotroObjectType.SUBJECT_AREA.equals(quanotroObjectType)) {
				String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
				String name = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
				ho = findSubjectAreaByName(dsiName, name);
				return ho;
			}
			else if (QuanotroObjectType.TASK_ASSIGNMENT_CONF.equals(quanotroObjectType)) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				ho = findTaskAssignmentConfByQuanotroObjectName(name);
				return ho;
			}
			else if (QuanotroObjectType.INDEX.equals(quanotroObjectType)) {
				String name = QuanotroObjectType.getQuanotroObjectName(uid);
				// The index name must split on dashes into exactly three tokens, the second being
				// the base object name and the third the index name, so A-B-C finds index C on
				// base object B; StringUtils.split drops empty tokens, and a name with more dashes
				// gives more tokens and a null result.
				String[] tokens = StringUtils.split(name, '-');
				if (tokens.length == 3) {
					String boname = tokens[1];
					String indexName = tokens[2];
					MrmBaseObject bo = findBaseObjectByName(boname);
					if (bo != null) {
						ho = bo.findIndexByName(indexName);
						return ho;
					}
				}
				return ho;
			}

			//
			// if we did not recognize the object type, fall back on
			// the old code.(aka: iterate and find)
			//
			log.warn("findObjectByQuanotroObjectUid is not optimized for: " + quanotroObjectType);
			// The fallback only reaches base objects and their child objects, so types stored
			// elsewhere are not found this way.
			Iterator it = getCollectionsIterator();
			while (it.hasNext()) {
				ho = findObjectByQuanotroObjectUid(quanotroObjectType, uid, (Collection) it.next());
				if (ho != null) {
					return ho;
				}
			}
		}
		catch (Throwable e) {
			throw e;
		}

		return ho;
	}

	/**
	 * Logs the uid and global uid of every HubObject in the collection, then recurses into its
	 * child objects.
	 */
	private void dumpObjectIds(Collection list) {
		if (list == null) {
			return;
		}

		Iterator it = list.iterator();

		while (it.hasNext()) {
			Object o = it.next();

			if (o instanceof HubObject) {
				HubObject ho = (HubObject) o;
				log.debug(ho.getQuanotroObjectUid(this) + " == " + GlobalUidUtil.toString(ho.getGlobalUid(this)));
				Collection c = ho.getChildObjects();
				if (c != null) {
					dumpObjectIds(c);
				}
			}
		}
	}

	/**
	 * Returns at once unless debug logging is on, so the uids and global uids are never built for
	 * nothing.
	 */
	public void dumpObjectIds() {
		if (log.isDebugEnabled() == false) {
			return;
		}

		log.debug("Dumping repository");

		Iterator it = getCollectionsIterator();

		while (it.hasNext()) {
			dumpObjectIds((Collection) it.next());
		}
	}

	/**
	 * Files a table by kind and then does the same for its whole child tree; a package is
	 * recognised by its class before the type checks, and a table of any other kind becomes
	 * dependent only if its parent is already found by id, so a parent must be indexed before its
	 * children to keep them out of the orphan list.
	 */
	public void addTableToRepository(MrmTable table) {
		if (table instanceof MrmPackage) {
			m_packages.add((MrmPackage) table);
		}
		else if (table.getTableType() == MrmTable.BASE_OBJECT) {
			// A table whose type is BASE_OBJECT must be an MrmBaseObject instance, or the cast
			// fails.
			m_baseObjects.add((MrmBaseObject) table);
		}
		else if (table.getTableType() == MrmTable.LANDING_TABLE) {
			m_landingTables.add(table);
		}
		else if (table.getTableType() == MrmTable.SYSTEM_TABLE) {
			m_systemTables.add(table);
		}
		else {
			// The parent lookup goes through the id index as it stands at this moment.
			MrmTable parentTable = findTableById(table.getParentId());
			if (parentTable == null) {
				addOrphanTable(table);
			}
			else {
				dependentTables.add(table);
			}
		}

		// Add columns
		for (MrmColumn column : table.getColumns()) {
			// Columns are keyed by trimmed rowid, so every column must have a rowid.
			columnsById.put(column.getRowid().trim(), column);
		}

		// Children are filed after their parent, so each child finds its parent in the id index if
		// the parent was indexed when added.
		addDependentTables(table);
	}

	private void addOrphanTable(MrmTable table) {
		m_orphanedTables.add(table);
	}

	/**
	 * Walks only the direct children; the recursion into deeper levels happens through
	 * addTableToRepository.
	 */
	private void addDependentTables(MrmTable table) {
		Iterator childTablesIt = (table.getChildTables()).iterator();
		while (childTablesIt.hasNext()) {
			addTableToRepository((MrmTable) childTablesIt.next());
		}
	}

	/**
	 * No parent is passed, so the parent link is found by looking up the table's parent id.
	 */
	public void removeTableFromRepository(MrmTable table) {
		removeTableFromRepository(table, null);
	}

	/**
	 * Removes the table's subtree first, then its column index entries, its list entry, its
	 * foreign keys held by the table, and finally its link in the parent's child list; parentTable
	 * is only a hint that saves a lookup.
	 */
	private void removeTableFromRepository(MrmTable table, MrmTable parentTable) {
		removeDependentTables(table);

		// Delete columns
		for (MrmColumn column : table.getColumns()) {
			columnsById.remove(column.getRowid().trim());
		}

		// Delete table
		if (table instanceof MrmPackage) {
			m_packages.remove(table);
		}
		else if (table.getTableType() == MrmTable.BASE_OBJECT) {
			m_baseObjects.remove(table);
		}
		else if (table.getTableType() == MrmTable.LANDING_TABLE) {
			m_landingTables.remove(table);
		}
		else if (table.getTableType() == MrmTable.SYSTEM_TABLE) {
			m_systemTables.remove(table);
		}

		// A table with a parent id may have been placed in the orphan list when its parent was not
		// registered, so the orphan list is tried when it is not a dependent table.
		if (table.getParentId() != null) {
			// A table with a parent id is removed from the dependent list if it is there,
			// otherwise from the orphan list; a table with no parent id can only be an orphan.
			if (!dependentTables.remove(table)) {
				m_orphanedTables.remove(table);
			}
		}
		else {
			m_orphanedTables.remove(table);
		}

		// findForeignKeyByTableId returns a read-only view of the live index bucket, so it is
		// copied before removing keys in case removal updates that bucket during the loop.
		List<MrmForeignKey> fks = new ArrayList<MrmForeignKey>(findForeignKeyByTableId(table.getId()));
		for (MrmForeignKey fk : fks) {
			getForeignKeys().remove(fk);
		}

		//
		// Remove a parent path if it exists
		// We first try to avoid a lookup by comparing the parent to the
		// passed in one. If it's not found, do a lookup.
		//
		if (table.getParentId() != null) {
			// The hint is used only when its trimmed rowid equals the trimmed parent id; otherwise
			// the parent is looked up, and a null result leaves the parent list untouched.
			if ((parentTable == null) || !parentTable.getRowid().trim().equals(table.getParentId().trim())) {
				//Calling function has not passed us parent table or it is not correct.
				parentTable = findTableById(table.getParentId());
			}
		}
		if (parentTable != null) {
			// Detaching the table from its parent keeps later walks over the parent's children
			// from reaching it.
			parentTable.getChildTables().remove(table);
		}

	}

	/**
	 * The child list is copied because each removeTableFromRepository call takes the child out of
	 * this table's child list while the loop runs.
	 */
	private void removeDependentTables(MrmTable table) {
		ArrayList<MrmTable> childTablesCopy = new ArrayList<MrmTable>(table.getChildTables());
		for (MrmTable childTable : childTablesCopy) {
			removeTableFromRepository(childTable, table);
			removeDependentTables(childTable);
		}
	}

	public List getAmRules() {
		return amRules;
	}

	public List getAmRulesets() {
		return amRulesets;
	}

	public List getAmActionLibs() {
		return amActionLibs;
	}

	public List<MrmSystemColumnTrust> getSysColumnTrust() {
		return systemColumnTrust;
	}

	public List getSystems() {
		return systems;
	}

	public Collection<MrmBaseObject> getBaseObjects() {
		return m_baseObjects;
	}

	/**
	 * Works on a copy, so removing system tables and tables that HmUtil.isRboTable matches by name
	 * leaves the repository list unchanged.
	 */
	public Collection<MrmBaseObject> getUserBaseObjects() {
		List<MrmBaseObject> bos = new LinkedList<MrmBaseObject>(m_baseObjects);
		Iterator<MrmBaseObject> i = bos.iterator();
		while (i.hasNext()) {
			MrmBaseObject bo = i.next();
			if (BooleanUtil.isTrue(bo.getTable().getSystemIndicator()) || HmUtil.isRboTable(bo.getName())) {
				i.remove();
			}
		}
		return bos;
	}

	public Collection<MrmTable> getLandingTables() {
		return m_landingTables;
	}

	public Collection<MrmTable> getSystemTables() {
		return m_systemTables;
	}

	public Collection<MrmTable> getOrphanedTables() {
		return m_orphanedTables;
	}

	public Collection<MrmPackage> getPackages() {
		return m_packages;
	}
	
	/**
	 * Builds a new list of packages that are neither marked system nor recognised by HmUtil as
	 * hierarchy system objects.
	 */
	public List<MrmPackage> getUserPackages() {
		List userPackages = new ArrayList();
		
		for(MrmPackage mrmPackage : getPackages()) {
			if(BooleanUtil.isTrue(mrmPackage.getTable().getSystemIndicator()) || HmUtil.isHmSystemObject(this, mrmPackage))
				continue;
			userPackages.add(mrmPackage);
		}
		
		return userPackages;
	}

	public List<MrmQueryGroup> getQueryGroups() {
		return queryGroups;
	}

	/**
	 * Returns a new list of the query groups that isSystem does not flag, in list order.
	 */
	public List getUserQueryGroup() {
		List userQueryGroups = new ArrayList();

		Iterator iter = queryGroups.iterator();
		while (iter.hasNext()) {
			MrmQueryGroup mrmQueryGroup = (MrmQueryGroup) iter.next();
			if (!mrmQueryGroup.isSystem()) {
				userQueryGroups.add(mrmQueryGroup);
			}
		}

		return userQueryGroups;
	}

	public List getSequences() {
		return sequences;
	}

	public List getForeignKeys() {
		return foreignKeys;
	}

	public List<MrmMapping> getMappings() {
		return mappings;
	}

	/**
	 * Linear scan comparing each mapping's trimmed function rowid with the trimmed argument; the
	 * first match wins and a null id returns null.
	 */
	public MrmMapping findMappingByCleanseFuncId(String clFuncId) {
		if (clFuncId == null) {
			return null;
		}

		clFuncId = clFuncId.trim();
		for (int index = 0; index < mappings.size(); index++) {
			MrmMapping mapping = mappings.get(index);
			if (mapping.getMapping().getFunctionRowid().trim().equals(clFuncId)) {
				return mapping;
			}
		}
		return null;
	}

	public MrmMapping findMappingByName(String name) {
		return mappings.findByName(name);
	}

	public List<MrmCleanseLibrary> getCleanseLibraries() {
		return cleanseLibraries;
	}

	/**
	 * Returns the list of system libraries. Note that only a copy of the
	 * list is returned. Any operation on this list will not affect the List from the repository.
	 * 
	 */
	public List getSystemCleanseLibraries() {
		List libraries = new ArrayList();
		for (MrmCleanseLibrary cl : cleanseLibraries) {
			if (cl.isSystemLibrary()) {
				libraries.add(cl);
			}
		}
		return libraries;
	}

	/**
	 * The map itself is returned, not a copy.
	 */
	public Map<String, byte[]> getJarBytesForLibrary() {
		return jarBytesForLibrary;
	}

	public MrmSystem findSystemById(String rowId) {
		return systems.findById(rowId);
	}

	/**
	 * The id is trimmed before the lookup; a null id stays null and finds nothing unless a null
	 * key was stored.
	 */
	public MrmTable findTableById(String rowId) {
		rowId = StringUtils.trim(rowId);
		MrmTable table = m_tableById.get(rowId);

		return table;
	}

	/**
	 * Removes the table with the given trimmed rowid and its whole subtree, using parentTable as
	 * the parent hint; returns false when the id is null or not found.
	 */
	public boolean deleteTableById(MrmTable parentTable, String rowId) {
		if (rowId != null) {
			rowId = rowId.trim();
			MrmTable tableToDelete = findTableById(rowId);

			if (tableToDelete != null) {
				removeTableFromRepository(tableToDelete, parentTable);
				return true;
			}
		}

		return false;
	}

	/**
	 * parentTable plays no part; the trimmed rowid alone decides, and a null rowid returns null.
	 */
	public MrmTable findTableById(MrmTable parentTable, String rowId) {
		if (rowId != null) {
			rowId = rowId.trim();
			return findTableById(rowId);
		}
		return null;
	}

	/**
	 * Looks up the base object list's own name index, so only base objects are found.
	 */
	public MrmBaseObject findBaseObjectByName(String name) {
		return m_baseObjects.findByName(name);
	}

	/**
	 * Finds tables of every kind, using the exact name index.
	 */
	public MrmTable findTableByName(String name) {
		MrmTable table = m_tableByName.get(name);
		return table;
	}

	/**
	 * Searches base objects, landing tables, packages, system tables, dependent tables and orphans
	 * in that order; each list is walked with its child trees, and the first hit is confirmed by
	 * checkFindTableByDisplayName.
	 */
	public MrmTable findTableByDisplayName(String name) {
		MrmTable table = null;

		table = findTableByDisplayName(m_baseObjects, name);
		if (table != null) {
			return checkFindTableByDisplayName(name, table);
		}

		table = findTableByDisplayName(getLandingTables(), name);
		if (table != null) {
			return checkFindTableByDisplayName(name, table);
		}

		// Packages are matched by findPackageByDisplayName, which compares trimmed names, so a
		// package can be found here by a name that differs from its own only in spaces.
		table = findPackageByDisplayName(name);
		if (table != null) {
			return checkFindTableByDisplayName(name, table);
		}

		table = findTableByDisplayName(m_systemTables, name);
		if (table != null) {
			return checkFindTableByDisplayName(name, table);
		}

		table = findTableByDisplayName(dependentTables, name);
		if (table != null) {
			return checkFindTableByDisplayName(name, table);
		}

		table = findTableByDisplayName(m_orphanedTables, name);
		if (table != null) {
			return checkFindTableByDisplayName(name, table);
		}

		return null;
	}

	/**
	 * Accepts the candidate when its display name equals the requested name exactly; otherwise
	 * reruns an exact search over all six lists, including packages, so a candidate found by a
	 * trimmed comparison can be replaced by an exact match elsewhere or by null.
	 */
	private MrmTable checkFindTableByDisplayName(String name, MrmTable testTable) {
		if (testTable != null) {
			if (testTable.getDisplayName().equals(name)) {
				return testTable;
			}
		}

		MrmTable table = null;

		table = findTableByDisplayName(m_baseObjects, name);
		if (table != null) {
			return table;
		}

		table = findTableByDisplayName(m_landingTables, name);
		if (table != null) {
			return table;
		}

		table = findTableByDisplayName(getPackages(), name);
		if (table != null) {
			return table;
		}

		table = findTableByDisplayName(m_systemTables, name);
		if (table != null) {
			return table;
		}

		table = findTableByDisplayName(dependentTables, name);
		if (table != null) {
			return table;
		}

		table = findTableByDisplayName(m_orphanedTables, name);
		if (table != null) {
			return table;
		}

		return null;
	}

	/**
	 * Depth-first: each table is checked before its children, and the first exact display-name
	 * match in that order is returned.
	 */
	private MrmTable findTableByDisplayName(Collection tables, String name) {
		for (MrmTable table : (Collection<MrmTable>) tables) {
			if (table.getTable().getDisplayName().equals(name)) {
				return table;
			}
			MrmTable table2 = findTableByDisplayName(table.getChildTables(), name);
			if (table2 != null) {
				return table2;
			}
		}

		return null;
	}

	/**
	 * parentTable plays no part; the lookup is the exact name index.
	 */
	public MrmTable findTableByName(MrmTable parentTable, String name) {
		return findTableByName(name);
	}

	/**
	 * parentTable plays no part; this runs the full display-name search.
	 */
	public MrmTable findTableByDisplayName(MrmTable parentTable, String name) {
		return findTableByDisplayName(name);
	}

	/**
	 * Returns the first query with that id found across the groups in list order.
	 */
	public MrmQuery findQueryById(String rowId) {
		for (MrmQueryGroup group : getQueryGroups()) {
			MrmQuery q = group.findQueryById(rowId);
			if (q != null) {
				return q;
			}
		}
		return null;
	}

	public MrmQuery findQueryByName(String queryName) {
		for (MrmQueryGroup group : getQueryGroups()) {
			MrmQuery q = group.findQueryByName(queryName);
			if (q != null) {
				return q;
			}
		}
		return null;
	}

	/**
	 * Trims the id before the lookup and returns null for a null id.
	 */
	public MrmColumn findColumnById(String rowId) {
		if (rowId != null) {
			return columnsById.get(rowId.trim());
		}
		return null;
	}

	public MrmQueryGroup findQueryGroupByName(String groupName) {
		return queryGroups.findByName(groupName);
	}

	public MrmQueryGroup findQueryGroupById(String groupRowid) {
		return queryGroups.findById(groupRowid);
	}

	/**
	 * A group name that does not resolve leaves the list unchanged.
	 */
	public void deleteQueryGroup(String groupName) {
		MrmQueryGroup group = findQueryGroupByName(groupName);
		if (group == null) {
			return;
		}
		queryGroups.remove(group);
	}

	/**
	 * Each stored query rowid is compared as stored with the trimmed id; the first match is
	 * removed from its group and the method returns, and a query with a null rowid changes
	 * nothing.
	 */
	public void deleteQuery(MrmQuery query) {
		String queryId = query.getRowid();
		if (queryId != null) {
			queryId = queryId.trim();
			for (int i = 0; i < queryGroups.size(); i++) {
				MrmQueryGroup group = queryGroups.get(i);
				for (int j = 0; j < group.getQueries().size(); j++) {
					MrmQuery queryItem = (MrmQuery) group.getQueries().get(j);
					if (queryItem.getRowid().equals(queryId)) {
						group.getQueries().remove(j);
						return;
					}
				}
			}
		}
	}

	/**
	 * Compares system names without regard to case and returns the first match in list order.
	 */
	public MrmSystem findSystemByName(String name) {
		for (int i = 0; i < systems.size(); i++) {
			MrmSystem system = systems.get(i);

			if (system.getSystem().getName().equalsIgnoreCase(name)) {
				return system;
			}
		}

		return null;
	}

	/**
	 * Matches on the sequence key type number and returns the first match; every sequence must
	 * have a key type.
	 */
	public MrmSequence findSequenceByNumber(int number) {
		for (int i = 0; i < sequences.size(); i++) {
			MrmSequence sequence = (MrmSequence) sequences.get(i);

			Integer key = sequence.getSequence().getKeyType();
			int keyNumber = key.intValue();
			if (keyNumber == number) {
				return sequence;
			}
		}

		return null;
	}

	/**
	 * UberUtil.safeEqual is used so a sequence name or argument may be null.
	 */
	public MrmSequence findSequenceByName(String name) {
		for (int i = 0; i < sequences.size(); i++) {
			MrmSequence sequence = (MrmSequence) sequences.get(i);

			if (UberUtil.safeEqual(sequence.getName(), name)) {
				return sequence;
			}
		}

		return null;
	}

	/**
	 * Gathers the columns whose parent column id is the trimmed rowid from base objects, landing
	 * tables, packages, system tables and orphans and their child trees; the dependentTables list
	 * is not scanned directly, so a dependent table is only covered when it is reached through a
	 * child list.
	 */
	public List findColumnsByParentColumnId(String rowId) {
		List list = new ArrayList();
		if (rowId != null) {
			rowId = rowId.trim();
			list.addAll(findColumnsByParentColumnId(getBaseObjects(), rowId));
			list.addAll(findColumnsByParentColumnId(getLandingTables(), rowId));
			list.addAll(findColumnsByParentColumnId(getPackages(), rowId));
			list.addAll(findColumnsByParentColumnId(m_systemTables, rowId));
			list.addAll(findColumnsByParentColumnId(m_orphanedTables, rowId));
		}
		return list;
	}

	/**
	 * Adds each table's own matches and then those of its child tables, recursively.
	 */
	private List findColumnsByParentColumnId(Collection tables, String rowId) {
		List list = new ArrayList();

		for (MrmTable table : (Collection<MrmTable>) tables) {
			list.addAll(table.findColumnsByParentColumnId(rowId));
			list.addAll(findColumnsByParentColumnId(table.getChildTables(), rowId));
		}

		return list;
	}

	/**
	 * Determines if a table is referenced in a query.
	 * 
	 * @param table The table to check for.
	 */

	public boolean isTableInQuery(MrmTable table) {
		for (int i = 0; i < queryGroups.size(); i++) {
			MrmQueryGroup group = queryGroups.get(i);

			for (int j = 0; j < group.getQueries().size(); j++) {
				MrmQuery query = (MrmQuery) group.getQueries().get(j);
				String sqlString = query.getSqlString();
				SqlParser parser = new SqlParser(new StringReader(sqlString));
				try {
					SelectStatement selectStatement = parser.parseSelectStatement();
					if (QueryUtil.isTableInQuery(selectStatement, table.getTable().getTableName())) {
						return true;
					}
				}
				catch (ParseException exc) {
					throw new RuntimeException("Invalid query '" + sqlString + "'");
				}
			}
		}
		return false;
	}

	/**
	 * Determines if a table is referenced in a non-custom query of a non-system query group.
	 * 
	 * @param table The table to check for.
	 */

	public boolean isTableInNonSystemQuery(MrmTable table) {
		for (int i = 0; i < queryGroups.size(); i++) {
			MrmQueryGroup group = queryGroups.get(i);

			if (!group.isSystem()) {
				for (int j = 0; j < group.getQueries().size(); j++) {
					MrmQuery query = (MrmQuery) group.getQueries().get(j);
					if (!query.isCustom()) {
						String sqlString = query.getSqlString();
						SqlParser parser = new SqlParser(new StringReader(sqlString));
						try {
							SelectStatement selectStatement = parser.parseSelectStatement();
							if (QueryUtil.isTableInQuery(selectStatement, table.getTable().getTableName())) {
								return true;
							}
						}
						catch (ParseException exc) {
							throw new RuntimeException("Invalid query '" + sqlString + "'");
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Determines if a column is referenced in a non-custom query of a non-system query group.
	 * 
	 * @param table The table whose column to check for
	 * @param column The column to check for
	 */

	public boolean isColumnInQuery(MrmTable table, MrmColumn column) {
		for (int i = 0; i < queryGroups.size(); i++) {
			MrmQueryGroup group = queryGroups.get(i);

			if (!group.isSystem()) {
				for (int j = 0; j < group.getQueries().size(); j++) {
					MrmQuery query = (MrmQuery) group.getQueries().get(j);
					if (!BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
						String sqlString = query.getSqlString();
						SqlParser parser = new SqlParser(new StringReader(sqlString));
						try {
							SelectStatement selectStatement = parser.parseSelectStatement();
							if (QueryUtil.isColumnInQuery(selectStatement, table.getTable().getTableName(), column.getColumn()
									.getColumnName())) {
								return true;
							}
						}
						catch (ParseException exc) {
							throw new RuntimeException("Invalid query '" + sqlString + "'");
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns a list of ReposSysColTrustDataObject objects that correspond to the tableId
	 */
	public List<ReposSysColTrustDataObject> getSystemColumnTrustsForBaseObject(String tableId) {
		MrmTable table = findTableById(tableId);
		List<ReposSysColTrustDataObject> list = new ArrayList<ReposSysColTrustDataObject>();
		tableId = tableId.trim();
		for (MrmSystemColumnTrust sysColTrust : systemColumnTrust) {
			ReposSysColTrustDataObject trustObject = sysColTrust.getSysColTrustDataObject();
			String columnId = trustObject.getColumnRowId().trim();
			MrmColumn column = table.findColumnById(columnId);
			if (column != null) {
				list.add(trustObject);
			}
		}
		return list;
	}

	/**
	 * The system name segment is passed to findSystemById, so it must be a rowid; the key is then
	 * built as in the trust list adapter from the system id and the column rowid, and any missing
	 * part gives null.
	 */
	public MrmSystemColumnTrust findSystemColumnTrustByName(String sysName, String boName, String colName) {
		MrmSystem sys = findSystemById(sysName);
		if (sys == null) {
			return null;
		}
		MrmColumn col = findColumnByName(boName, colName);
		if (col == null) {
			return null;
		}
		// For system id S1 and column rowid C9 the key is S1|C9, matching the key the list adapter
		// writes from trimmed ids.
		String key = StringUtils.join(new Object[] { sys.getId(), "|", col.getRowid() });
		MrmSystemColumnTrust colTrust = systemColumnTrust.findByName(key);
		return colTrust;
	}

	/**
	 * Returns a list of MrmSystemColumnTrust objects that correspond to the tableId
	 */
	public List<MrmSystemColumnTrust> findSystemColumnTrustsForBaseObject(String tableId) {
		List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
		tableId = tableId.trim();
		for (MrmSystemColumnTrust sysColTrust : systemColumnTrust) {
			ReposSysColTrustDataObject trustObject = sysColTrust.getSysColTrustDataObject();
			String columnId = trustObject.getColumnRowId().trim();
			MrmColumn column = findColumnById(columnId);
			if ((column != null) && column.getTableId().equals(tableId)) {
				list.add(sysColTrust);
			}
		}
		return list;
	}

	/**
	 * Stored system ids are trimmed but systemId is compared as given, so callers must pass an id
	 * without surrounding spaces.
	 */
	public List<MrmSystemColumnTrust> getSystemColumnTrustsForSystem(String systemId) {
		List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
		for (MrmSystemColumnTrust sysColTrust : systemColumnTrust) {
			ReposSysColTrustDataObject trustObject = sysColTrust.getSysColTrustDataObject();
			if (trustObject.getSystemRowId().trim().equals(systemId)) {
				list.add(sysColTrust);
			}
		}
		return list;
	}

	/**
	 * Returns the column trust records of the system, grouped by table name
	 */
	public List<MrmTrustSystemColumns> findSystemColumnTrustsForSystem(MrmSystem system) {
		String systemId = system.getId();
		Map<String, List<MrmSystemColumnTrust>> map = new HashMap<String, List<MrmSystemColumnTrust>>();
		List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
		for (MrmSystemColumnTrust sysColTrust : systemColumnTrust) {
			ReposSysColTrustDataObject trustObject = sysColTrust.getSysColTrustDataObject();
			if (systemId.equals(trustObject.getSystemRowId().trim())) {
				list.add(sysColTrust);
			}
		}

		for (MrmSystemColumnTrust sysColTrust : list) {
			MrmColumn column = findColumnById(sysColTrust.getSysColTrustDataObject().getColumnRowId());
			if (column != null) {
				// The column's table must resolve, since its name becomes the grouping key.
				MrmTable table = findTableById(column.getTableId());
				if (!map.containsKey(table.getName())) {
					List<MrmSystemColumnTrust> dataObjects = new ArrayList<MrmSystemColumnTrust>();
					dataObjects.add(sysColTrust);
					map.put(table.getName(), dataObjects);
				}
				else {
					List<MrmSystemColumnTrust> dataObjects = map.get(table.getName());
					dataObjects.add(sysColTrust);
				}
			}
		}

		List<MrmTrustSystemColumns> sctList = new ArrayList<MrmTrustSystemColumns>();

		// Groups come out in HashMap order, which is not the order of the trust list.
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String tableName = it.next();
			MrmTrustSystemColumns trustColumns = new MrmTrustSystemColumns();
			trustColumns.setTableName(tableName);
			trustColumns.setTrustColumns(map.get(tableName));
			trustColumns.setSystemId(system.getId());
			sctList.add(trustColumns);
		}

		return sctList;
	}

	/**
	 * Finds a column trust record by SystemID and ColumnID combination. Returns null if not found.
	 */
	public MrmSystemColumnTrust findColumnTrust(String columnRowid, String sysId) {
		if ((columnRowid == null) || (sysId == null)) {
			return null;
		}
		columnRowid = columnRowid.trim();
		sysId = sysId.trim();

		for (MrmSystemColumnTrust sysColTrust : systemColumnTrust) {
			ReposSysColTrustDataObject trust = sysColTrust.getSysColTrustDataObject();
			String trustColumnId = trust.getColumnRowId();
			String trustSysId = trust.getSystemRowId();

			if ((trustColumnId == null) || (trustSysId == null)) {
				continue;
			}
			trustColumnId = trustColumnId.trim();
			trustSysId = trustSysId.trim();

			if (columnRowid.equals(trustColumnId) && sysId.equals(trustSysId)) {
				return sysColTrust;
			}
		}
		return null;
	}

	/**
	 * A null column id returns null rather than an empty list; records missing either id are
	 * skipped even though only the column is compared.
	 */
	public List<MrmSystemColumnTrust> findColumnTrustByColumn(String columnRowid) {
		if (columnRowid == null) {
			return null;
		}
		List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
		columnRowid = columnRowid.trim();

		for (MrmSystemColumnTrust sysColTrust : systemColumnTrust) {
			ReposSysColTrustDataObject trust = sysColTrust.getSysColTrustDataObject();
			String trustColumnId = trust.getColumnRowId();
			String trustSysId = trust.getSystemRowId();

			if ((trustColumnId == null) || (trustSysId == null)) {
				continue;
			}
			trustColumnId = trustColumnId.trim();
			if (columnRowid.equals(trustColumnId)) {
				list.add(sysColTrust);
			}
		}
		return list;
	}

	/**
	 * A null system id returns null rather than an empty list; records missing either id are
	 * skipped even though only the system is compared.
	 */
	public List<MrmSystemColumnTrust> findColumnTrustBySystem(String systemRowid) {
		if (systemRowid == null) {
			return null;
		}
		List<MrmSystemColumnTrust> list = new ArrayList<MrmSystemColumnTrust>();
		systemRowid = systemRowid.trim();

		for (MrmSystemColumnTrust sysColTrust : systemColumnTrust) {
			ReposSysColTrustDataObject trust = sysColTrust.getSysColTrustDataObject();
			String trustColumnId = trust.getColumnRowId();
			String trustSysId = trust.getSystemRowId();

			if ((trustColumnId == null) || (trustSysId == null)) {
				continue;
			}
			trustSysId = trustSysId.trim();
			if (systemRowid.equals(trustSysId)) {
				list.add(sysColTrust);
			}
		}
		return list;
	}

	public MrmForeignKey findForeignKeyById(String id) {
		return foreignKeys.findById(id);
	}

	/**
	 * Resolves a relationship name to a foreign key by turning its table and column names into
	 * rowids and comparing them with each key held by the table.
	 */
	public MrmForeignKey findForeignKeyByQuanotroObjectName(String name) {

		// Segment 0 is the table name, segment 1 its column names, segment 2 the parent table name
		// and segment 3 the parent column names; both tables must exist.
		Object[] segments = QuanotroObjectType.parseRelationshipName(name);

		String parentTableName = (String) segments[2];
		MrmTable parentTable = findTableByName(parentTableName);
		if (parentTable == null) {
			return null;
		}

		String tableName = (String) segments[0];
		MrmTable table = findTableByName(tableName);
		if (table == null) {
			return null;
		}

		// An unknown column name becomes a null entry, so the list cannot equal the rowid list of
		// any key.
		List<String> rowidsColumns = toRowids(table, (String[]) segments[1]);
		List<String> rowidsParentColumns = toRowids(parentTable, (String[]) segments[3]);

		for (MrmForeignKey fk : findForeignKeysByTableName(tableName)) {
			// A key is accepted only when its parent table, its key column rowids and its parent
			// column rowids all match; the first such key wins.
			if (!UberUtil.equalsTrimmed(fk.getParentTableRowId(), parentTable.getId())) {
				continue;
			}
			if (!UberUtil.safeEqual(fk.getKeyColumnRowids(), rowidsColumns)) {
				continue;
			}
			if (!UberUtil.safeEqual(fk.getParentColumnRowids(), rowidsParentColumns)) {
				continue;
			}
			return fk;
		}

		return null;
	}

	/**
	 * Maps column names to rowids in the same order, with null for names the table lacks; a null
	 * array or table gives an empty list.
	 */
	private List<String> toRowids(MrmTable table, String[] columns) {
		ArrayList<String> rowids = new ArrayList<String>();

		if (columns != null && table != null) {
			for (String columnName : columns) {
				MrmColumn col = table.findColumnByName(columnName);

				if (col == null) {
					rowids.add(null);
				}
				else {
					rowids.add(col.getRowid());
				}
			}
		}

		return rowids;
	}

	/**
	 * Works on a copy of the table's keys, removing keys HmUtil treats as RBO keys and system keys
	 * that are not hierarchy keys.
	 */
	public List<MrmForeignKey> findUserForeignKeyByTableId(String tableId) {
		List<MrmForeignKey> list = new ArrayList<MrmForeignKey>(findForeignKeyByTableId(tableId));
		for (Iterator<MrmForeignKey> i = list.iterator(); i.hasNext();) {
			MrmForeignKey fk = i.next();
			if (HmUtil.isRBOForeignKey(this, fk)) {
				i.remove();
			}
			else if (!HmUtil.isHmForeignKey(this, fk) && fk.isSystem()) {
				i.remove();
			}
		}
		return list;
	}
	
	

	/**
	 * Trims the id and returns either an immutable empty list or a read-only view of the live
	 * bucket, which reflects later additions and removals.
	 */
	public List<MrmForeignKey> findForeignKeyByTableId(String tableId) {
		List<MrmForeignKey> list = m_foreignKeysByTableId.get(StringUtils.trim(tableId));
		if (list == null) {
			return Collections.EMPTY_LIST;
		}
		else {
			return Collections.unmodifiableList(list);
		}
	}

	/**
	 * Only the first constraint column of each key is compared, its trimmed rowid against the
	 * argument as given; with ignoreVirtual set, keys that are not enforced are skipped.
	 */
	public MrmForeignKey findForeignKeyByConstraintColumnId(String constraintColId, boolean ignoreVirtual) {
		if (constraintColId == null) {
			return null;
		}

		Iterator fKeyIter = foreignKeys.iterator();
		while (fKeyIter.hasNext()) {
			MrmForeignKey fKey = (MrmForeignKey) fKeyIter.next();
			if (ignoreVirtual && (fKey.isEnforced() == false)) {
				continue;
			}

			ReposKeyConstraintColumnDataObject column = fKey.getFirstColumn();
			if (column != null) {
				if (constraintColId.equals(column.getConstraintColumnRowId().trim())) {
					return fKey;
				}
			}
		}
		return null;
	}

	/**
	 * The id is trimmed and compared with each key's parent table rowid as stored; a null id gives
	 * an empty list.
	 */
	public List<MrmForeignKey> findForeignKeysForParentTable(String tableId) {
		List<MrmForeignKey> result = new ArrayList<MrmForeignKey>();
		if (tableId == null) {
			return result;
		}

		tableId = tableId.trim();
		for (Iterator fkIt = foreignKeys.iterator(); fkIt.hasNext();) {
			MrmForeignKey fk = (MrmForeignKey) fkIt.next();
			if (tableId.equals(fk.getParentTableRowId())) {
				result.add(fk);
			}
		}

		return result;
	}

	/**
	 * Finds all foreign keys that contain this table as the parent.
	 */
	public List findForeignKeyByParentTableId(String tableId) {
		List list = new ArrayList();
		for (Iterator i = foreignKeys.iterator(); i.hasNext();) {
			MrmForeignKey fk = (MrmForeignKey) i.next();
			if (fk.getParentTableRowId().trim().equals(tableId.trim())) {
				if (BooleanUtil.isTrue(fk.getKeyConstraint().getSystemIndicator().intValue()) == true) {
					if (HmUtil.isHmForeignKey(this, fk) == true) {
						list.add(fk);
					}
				}
				else if (BooleanUtil.isFalse(fk.getKeyConstraint().getSystemIndicator().intValue())) {
					list.add(fk);
				}
			}
		}

		return list;
	}

	/**
	 * Finds foreign keys related to a table by name
	 */
	public List<MrmForeignKey> findForeignKeysByTableName(String tableName) {
		MrmTable table = findTableByName(tableName);

		if (table == null) {
			return Collections.EMPTY_LIST;
		}

		return findForeignKeyByTableId(table.getId());
	}

	public void deleteTable(MrmTable table) {
		removeTableFromRepository(table);
	}

	/**
	 * Wraps the data object; the trust list adapter indexes it by its trimmed system and column
	 * rowids.
	 */
	public void addSysColumnTrust(ReposSysColTrustDataObject sysColTrustObject) {
		systemColumnTrust.add(new MrmSystemColumnTrust(sysColTrustObject));
	}

	/**
	 * The column id must not be null; the iterator's remove takes matches out without disturbing
	 * the loop.
	 */
	public void deleteSysColumnTrustsForColumn(String columnRowid) {
		columnRowid = columnRowid.trim();
		for (Iterator<MrmSystemColumnTrust> it = systemColumnTrust.iterator(); it.hasNext();) {
			MrmSystemColumnTrust sysColTrust = it.next();
			ReposSysColTrustDataObject trustObject = sysColTrust.getSysColTrustDataObject();
			if (trustObject.getColumnRowId().trim().equals(columnRowid)) {
				it.remove();
			}
		}
	}

	public MrmMatchPathComponent findMatchPathComponentById(String id) {
		for (MrmBaseObject baseObject : (Collection<MrmBaseObject>) m_baseObjects) {
			MrmMatchPathComponent pathComponent = baseObject.findMatchPathComponentById(id);
			if (pathComponent != null) {
				return pathComponent;
			}
		}
		return null;
	}

	/**
	 * Collects each base object's top-level path components and all their descendants whose
	 * trimmed child table id equals the trimmed argument; the set keeps each component only once.
	 */
	public Set<MrmMatchPathComponent> findMatchPathComponentsByChildTableId(String id) {

		String rowId = id.trim();
		HashSet<MrmMatchPathComponent> result = new HashSet<MrmMatchPathComponent>();

		for (MrmBaseObject baseObject : m_baseObjects) {
			for (Iterator pathComponentIt = baseObject.getMatchPathComponents().iterator(); pathComponentIt.hasNext();) {
				MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) pathComponentIt.next();
				if (pathComponent.getChildTableId().trim().equals(rowId)) {
					result.add(pathComponent);
				}
				for (Iterator pathIt = pathComponent.getAllChildComponents().iterator(); pathIt.hasNext();) {
					pathComponent = (MrmMatchPathComponent) pathIt.next();
					if (pathComponent.getChildTableId().trim().equals(rowId)) {
						result.add(pathComponent);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Finds the rule by id, then returns the first of its components whose match column, looked up
	 * by trimmed id across all base objects, has the given name.
	 */
	public MrmMatchRuleComponent findMatchRuleComponentById(String parentId, String matchColumnName) {
		MrmMatchRule matchRule = findMatchRuleById(parentId);
		if (matchRule != null) {
			List ruleComponents = matchRule.getComponents();
			for (int i = 0; i < ruleComponents.size(); i++) {
				MrmMatchRuleComponent ruleComp = (MrmMatchRuleComponent) ruleComponents.get(i);
				MrmMatchColumn mColumn = findMatchColumnById(ruleComp.getMatchColumnId().trim());
				if ((mColumn != null) && mColumn.getName().equals(matchColumnName)) {
					return ruleComp;
				}
			}
		}
		return null;
	}

	public MrmMatchPathComponent findMatchPathComponentByName(String name) {
		if (name == null) {
			return null;
		}
		for (MrmBaseObject baseObject : (Collection<MrmBaseObject>) m_baseObjects) {
			MrmMatchPathComponent pathComponent = baseObject.findMatchPathComponentByName(name);
			if (pathComponent != null) {
				return pathComponent;
			}
		}
		return null;
	}

	/**
	 * Resolves each filter's column by id and returns the first filter whose column name matches
	 * exactly.
	 */
	public MrmMatchPathComponentFilter findMatchPathComponentFilterByColumnName(MrmMatchPathComponent pathComponent, String columnName) {
		for (Iterator it = pathComponent.getFilters().iterator(); it.hasNext();) {
			MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter) it.next();
			String columnId = filter.getColumnId();
			MrmColumn filterColumn = findColumnById(columnId);
			if (filterColumn != null && filterColumn.getName().equals(columnName)) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * The id is trimmed once here, and the first base object holding that rule set wins.
	 */
	public MrmMatchRuleSet findMatchRuleSetById(String id) {
		if (id == null) {
			return null;
		}
		id = id.trim();

		for (MrmBaseObject baseObject : (Collection<MrmBaseObject>) m_baseObjects) {
			MrmMatchRuleSet ruleSet = baseObject.findMatchRuleSetById(id);
			if (ruleSet != null) {
				return ruleSet;
			}
		}
		return null;
	}

	/**
	 * Searches every rule set of every base object and returns the first rule with that id.
	 */
	public MrmMatchRule findMatchRuleById(String id) {
		for (MrmBaseObject baseObject : (Collection<MrmBaseObject>) m_baseObjects) {
			List ruleSets = baseObject.getMatchRuleSets();
			for (int j = 0; j < ruleSets.size(); j++) {
				MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) ruleSets.get(j);
				MrmMatchRule matchRule = ruleSet.findMrmMatchRuleById(id);
				if (matchRule != null) {
					return matchRule;
				}
			}
		}
		return null;
	}

	public MrmMatchColumn findMatchColumnById(String id) {
		for (MrmBaseObject baseObject : (Collection<MrmBaseObject>) m_baseObjects) {
			MrmMatchColumn matchColumn = baseObject.findMatchColumnById(id);
			if (matchColumn != null) {
				return matchColumn;
			}
		}
		return null;
	}

	public MrmValidationRule findMrmValidatinRuleById(String id) {
		for (MrmBaseObject baseObject : (Collection<MrmBaseObject>) m_baseObjects) {
			MrmValidationRule validationRule = baseObject.findValidationRuleById(id);
			if (validationRule != null) {
				return validationRule;
			}
		}
		return null;
	}

	public DatabaseType getDatabaseType() {
		return dbtype;
	}

	public void setDatabaseType(DatabaseType dbtype) {
		this.dbtype = dbtype;
	}

	public MrmPackage findPackageById(String id) {
		return m_packages.findById(id);

	}

	public MrmPackage findPackageByName(String name) {
		return m_packages.findByName(name);

	}

	/**
	 * Compares trimmed display names through UberUtil.equalsTrimmed and returns the first match.
	 */
	public MrmPackage findPackageByDisplayName(String name) {
		for (MrmPackage pkg : getPackages()) {
			if (UberUtil.equalsTrimmed(pkg.getDisplayName(), name)) {
				return pkg;
			}
		}
		return null;
	}

	/**
	 * Returns every package whose query id matches after trimming; a null id gives an empty list.
	 */
	public List<MrmPackage> findPackagesByQueryId(String rowidQuery) {
		List<MrmPackage> result = new ArrayList<MrmPackage>();
		if (rowidQuery == null) {
			return result;
		}

		for (MrmPackage pkg : getPackages()) {
			if (UberUtil.equalsTrimmed(rowidQuery, pkg.getQueryId())) {
				result.add(pkg);
			}
		}
		return result;
	}

	/**
	 * Collects each base object's components through getAllMatchPathComponents into one new list.
	 */
	public List<MrmMatchPathComponent> getMatchPathComponents() {
		ArrayList<MrmMatchPathComponent> list = new ArrayList<MrmMatchPathComponent>();
		MrmBaseObject bo;
		for (Iterator i = getBaseObjects().iterator(); i.hasNext();) {
			bo = (MrmBaseObject) i.next();
			list.addAll(bo.getAllMatchPathComponents());
		}
		return list;
	}

	public List getCleanseMatchServers() {
		return cleanseMatchServers;
	}

	/**
	 * An unknown id leaves the list unchanged.
	 */
	public void deleteForeignKeyById(String id) {
		MrmForeignKey fk = findForeignKeyById(id);
		if (fk == null) {
			return;
		}
		foreignKeys.remove(fk);
	}

	public MrmCleanseLibrary findCleanseLibraryByName(String name) {
		return cleanseLibraries.findByName(name);
	}

	public FunctionLibrary findFunctionLibraryByName(String name) {
		MrmCleanseLibrary cl = findCleanseLibraryByName(name);
		return cl == null ? null : cl.getFunctionLibrary();
	}

	public Function findFunctionById(String id) {
		MrmCleanseFunction cf = findCleanseFunctionById(id);
		return cf == null ? null : cf.getFunction();
	}

	/**
	 * The trimmed id is looked up library by library, and the first library holding it wins.
	 */
	public MrmCleanseFunction findCleanseFunctionById(String functionId) {
		if (functionId == null) {
			return null;
		}

		functionId = functionId.trim();
		for (int index = 0; index < cleanseLibraries.size(); index++) {
			MrmCleanseLibrary lib = cleanseLibraries.get(index);
			MrmCleanseFunction func = lib.findFunctionById(functionId);
			if (func != null) {
				return func;
			}
		}
		return null;
	}

	public MrmCleanseFunction findCleanseFunctionByName(String libname, String funcname) {
		MrmCleanseLibrary lib = findCleanseLibraryByName(libname);
		if (lib == null) {
			return null;
		}
		MrmCleanseFunction f = lib.findFunctionByName(funcname);
		return f;
	}

	public MrmCleanseFunction findCleanseFunctionByName(String name, MrmCleanseLibrary library) {
		if (library == null) {
			return null;
		}
		return library.findFunctionByName(name);
	}

	/**
	 * The library is resolved by name, so the function returned is the repository's own copy; the
	 * library argument must not be null.
	 */
	public Function findFunctionByName(String name, FunctionLibrary library) {
		MrmCleanseLibrary cl = findCleanseLibraryByName(library.getName());
		if (cl != null) {
			MrmCleanseFunction f = findCleanseFunctionByName(name, cl);
			if (f != null) {
				return f.getFunction();
			}
		}
		return null;
	}

	public List getHmBlobs() {
		return hmBlobs;
	}

	public List getHmEntityObjects() {
		return hmEntityObjects;
	}

	public List getHmEntityTypes() {
		return hmEntityTypes;
	}

	public List getHmHierarchies() {
		return hmHierarchies;
	}

	public List getHmProfiles() {
		return hmProfiles;
	}

	public List getHmRelationshipObjects() {
		return hmRelationshipObjects;
	}

	/**
	 * Keeps only the relationship objects HmUtil places in the master sandbox.
	 */
	public List getMasterHmRelationshipObjects() {
		ArrayList masterHmRelObjects = new ArrayList();
		HmRelationshipObject hmRelObject;
		for (Iterator i = hmRelationshipObjects.iterator(); i.hasNext();) {
			hmRelObject = (HmRelationshipObject) i.next();
			if (HmUtil.isMasterSandboxObject(this, hmRelObject)) {
				masterHmRelObjects.add(hmRelObject);
			}
		}
		return masterHmRelObjects;
	}

	public List<HmRelationshipType> getHmRelationshipTypes() {
		return hmRelationshipTypes;
	}

	/**
	 * Flattens the relationships of every relationship type into one new list.
	 */
	public List<ReposHmRelationshipDataObject> getHmRelationships() {
		List relationships = new ArrayList();

		for (HmRelationshipType relType : hmRelationshipTypes) {
			for (ReposHmRelationshipDataObject relDataObject : relType.getRelationships()) {
				relationships.add(relDataObject);
			}
		}
		return relationships;
	}

	public List getHmPackages() {
		return hmPackages;
	}

	public List getMasterHmPackages() {
		ArrayList masterHmPackages = new ArrayList();
		HmPackage hmPackage;
		for (Iterator iter = hmPackages.iterator(); iter.hasNext();) {
			hmPackage = (HmPackage) iter.next();
			if (HmUtil.isMasterSandboxObject(this, hmPackage)) {
				masterHmPackages.add(hmPackage);
			}
		}
		return masterHmPackages;
	}

	/**
	 * Maps each HM profile rowid to the set of sandbox rowids its packages use; packages P1/S1,
	 * P1/S2 and P2/S1 give P1 to S1 and S2, and P2 to S1, with rowids used as stored.
	 */
	public Map getHmProfileSandboxChoices() {
		Map result = new HashMap();
		Iterator hmPkgIt = hmPackages.iterator();
		while (hmPkgIt.hasNext()) {
			HmPackage hmPkg = (HmPackage) hmPkgIt.next();
			String profileId = hmPkg.getRowidHmProfile();
			Set sandboxes = (Set) result.get(profileId);
			if (sandboxes == null) {
				sandboxes = new HashSet();
				result.put(profileId, sandboxes);
			}
			sandboxes.add(hmPkg.getRowidHmSandbox());
		}
		return result;
	}

	public List getHmSandboxes() {
		return hmSandboxes;
	}

	public List getHmNodes() {
		return hmNodes;
	}

	/**
	 * Compares trimmed rowids without regard to case; the id must not be null.
	 */
	public ReposHmPackageUsageTypeDataObject findHmPackageUsageTypeById(String id) {
		for (int i = 0; i < hmPackageUsageTypes.size(); i++) {
			ReposHmPackageUsageTypeDataObject hmPackageUsageType = (ReposHmPackageUsageTypeDataObject) hmPackageUsageTypes.get(i);
			if (hmPackageUsageType.getRowid().trim().equalsIgnoreCase(id.trim())) {
				return hmPackageUsageType;
			}
		}
		return null;
	}

	/**
	 * Compares names without regard to case and returns the first match.
	 */
	public ReposHmPackageUsageTypeDataObject findHmPackageUsageTypeByName(String name) {
		for (int i = 0; i < hmPackageUsageTypes.size(); i++) {
			ReposHmPackageUsageTypeDataObject hmPackageUsageType = (ReposHmPackageUsageTypeDataObject) hmPackageUsageTypes.get(i);
			if (hmPackageUsageType.getName().equalsIgnoreCase(name)) {
				return hmPackageUsageType;
			}
		}
		return null;
	}

	/**
	 * Only master-sandbox packages are searched, each contributing at most one column package.
	 */
	public List<HmColumnPackage> findHmPackageColumnsByColumnId(String rowidColumn) {
		List<HmColumnPackage> hmPackageColumns = new ArrayList<HmColumnPackage>();
		for (HmPackage hmPackage : (List<HmPackage>) getMasterHmPackages()) {
			HmColumnPackage hmPackageColumn = hmPackage.findHmColumnPackageByColumnId(rowidColumn);
			if (hmPackageColumn != null) {
				hmPackageColumns.add(hmPackageColumn);
			}
		}
		return hmPackageColumns;
	}

	/**
	 * The package must exist; HM packages are collected only when the package's parent table
	 * carries the HM indicator, and then only master packages whose parent package has the same
	 * trimmed rowid.
	 */
	public List<HmPackage> findHmPackagesByPackageId(String rowidPackage) {
		List<HmPackage> hmPackages = new ArrayList<HmPackage>();
		MrmPackage mrmPackage = findPackageById(rowidPackage);
		String rowidParentTable = mrmPackage.getParentId();
		MrmTable parentTable = findTableById(rowidParentTable);
		if (parentTable != null) {
			if (BooleanUtil.isTrue(parentTable.getTable().getHmIndicator())) {
				for (HmPackage hmPackage : (List<HmPackage>) getMasterHmPackages()) {
					MrmPackage parentPackage = hmPackage.getParentPackage(this);
					if (parentPackage == null) {
						continue;
					}
					if (parentPackage.getRowid().trim().equals(rowidPackage.trim())) {
						hmPackages.add(hmPackage);
					}
				}
			}
		}
		return hmPackages;
	}

	public HmPackage findHmPackageById(String id) {
		id = StringUtils.trim(id);
		return hmPackages.findById(id);
	}

	/**
	 * Turns a five-part name of profile, sandbox, kind, type name and usage type name into rowids
	 * and looks the package up by the index key; for P|S|Entity|T|U each of P, S, T and U must
	 * resolve.
	 */
	public HmPackage findHmPackageByQuanotroObjectName(String name) {
		// StringUtils.split drops empty tokens, so a name with an empty part yields fewer than
		// five parts and returns null.
		String[] components = StringUtils.split(name, '|');

		if (components.length != 5) {
			return null;
		}

		String nameProfile = components[0];
		String nameSandbox = components[1];
		String entRel = components[2];
		String nameTypeCode = components[3];
		String nameUsageType = components[4];

		HmProfile hmProfile = findHmProfilesByName(nameProfile);
		if (hmProfile == null) {
			return null;
		}

		HmSandbox hmSandbox = findHmSandboxByName(nameSandbox);
		if (hmSandbox == null) {
			return null;
		}

		String rowidTypeCode = null;
		// The kind must read Entity or Relationship exactly; anything else leaves the type rowid
		// null and returns null.
		if (entRel.equals("Entity")) {
			HmEntityType hmEntityType = findHmEntityTypeByName(nameTypeCode);
			if (hmEntityType == null) {
				return null;
			}
			rowidTypeCode = hmEntityType.getRowid();
		}
		else if (entRel.equals("Relationship")) {
			HmRelationshipType hmRelType = findHmRelationshipTypeByName(nameTypeCode);
			if (hmRelType == null) {
				return null;
			}
			rowidTypeCode = hmRelType.getRowid();
		}

		if (rowidTypeCode == null) {
			return null;
		}

		ReposHmPackageUsageTypeDataObject hmPackageUsageType = findHmPackageUsageTypeByName(nameUsageType);

		if (hmPackageUsageType == null) {
			return null;
		}

		// Only the usage type rowid is trimmed here; the profile, sandbox and type rowids are used
		// as returned and must match what the list adapter wrote.
		return findHmPackageById(hmProfile.getRowid(), hmSandbox.getRowid(), entRel, rowidTypeCode, StringUtils
				.trim(hmPackageUsageType.getRowid()));
	}

	/**
	 * An entity type name takes priority when both type names are given, and neither gives null;
	 * namePackage names the usage type.
	 */
	public HmPackage findHmPackageByName(String nameProfile, String nameSandbox, String nameEntityType, String nameRelType,
			String namePackage) {

		HmProfile hmProfile = findHmProfilesByName(nameProfile);
		if (hmProfile == null) {
			return null;
		}

		HmSandbox hmSandbox = findHmSandboxByName(nameSandbox);
		if (hmSandbox == null) {
			return null;
		}

		String rowidTypeCode = null;
		String entRel;
		if (nameEntityType != null) {
			entRel = "Entity";
			HmEntityType hmEntityType = findHmEntityTypeByName(nameEntityType);
			if (hmEntityType == null) {
				return null;
			}
			rowidTypeCode = hmEntityType.getRowid();
		}
		else if (nameRelType != null) {
			entRel = "Relationship";
			HmRelationshipType hmRelType = findHmRelationshipTypeByName(nameRelType);
			if (hmRelType == null) {
				return null;
			}
			rowidTypeCode = hmRelType.getRowid();
		}
		else {
			return null;
		}

		if (rowidTypeCode == null) {
			return null;
		}

		ReposHmPackageUsageTypeDataObject hmPackageUsageType = findHmPackageUsageTypeByName(namePackage);

		if (hmPackageUsageType == null) {
			return null;
		}

		return findHmPackageById(hmProfile.getRowid(), hmSandbox.getRowid(), entRel, rowidTypeCode, StringUtils
				.trim(hmPackageUsageType.getRowid()));
	}

	/**
	 * Builds the same key the hmPackages adapter writes, so P1, S1, Relationship, R4 and U2 find
	 * the package keyed P1|S1|Relationship|R4|U2.
	 */
	public HmPackage findHmPackageById(String rowidProfile, String rowidSandbox, String entRel, String rowidTypeCode,
			String rowidUsageType) {

		String key = StringUtils.join(
				new Object[] { rowidProfile, "|", rowidSandbox, "|", entRel, "|", rowidTypeCode, "|", rowidUsageType });
		return hmPackages.findByName(key);
	}

	/**
	 * Skips relationship packages, which have no entity class rowid, and compares trimmed profile,
	 * sandbox and entity type rowids without regard to case.
	 */
	public List getHmPackagesForEntityType(HmProfile profile, HmSandbox hmSandbox, HmEntityType entityType) {
		List entityTypePackages = new ArrayList();

		for (int i = 0; i < hmPackages.size(); i++) {
			HmPackage hmPackage = hmPackages.get(i);

			if (hmPackage.getHmPackage().getRowidBoClass() == null) {
				continue;
			}

			if (hmPackage.getHmPackage().getRowidHmProfile().trim().equalsIgnoreCase(profile.getRowid().trim())
					&& (hmPackage.getHmPackage().getRowidHmSandbox().trim().equalsIgnoreCase(hmSandbox.getRowid().trim()))
					&& (hmPackage.getHmPackage().getRowidBoClass().trim().equalsIgnoreCase(entityType.getRowid().trim()))) {
				entityTypePackages.add(hmPackage);
			}
		}
		return entityTypePackages;
	}

	public List<MrmForeignKey> getHmForeignKeys() {
		List<MrmForeignKey> hmForeignKeys = new ArrayList<MrmForeignKey>();
		for (MrmForeignKey foreignKey : (Collection<MrmForeignKey>) foreignKeys) {
			if (HmUtil.isHmForeignKey(this, foreignKey)) {
				hmForeignKeys.add(foreignKey);
			}
		}
		return hmForeignKeys;
	}

	/**
	 * As the three-argument version, but any profile matches.
	 */
	public List getHmPackagesForEntityType(HmSandbox hmSandbox, HmEntityType entityType) {
		List entityTypePackages = new ArrayList();

		for (int i = 0; i < hmPackages.size(); i++) {
			HmPackage hmPackage = hmPackages.get(i);
			if (hmPackage.getHmPackage().getRowidBoClass() == null) {
				continue;
			}

			if ((hmPackage.getHmPackage().getRowidHmSandbox().trim().equalsIgnoreCase(hmSandbox.getRowid().trim()))
					&& (hmPackage.getHmPackage().getRowidBoClass().trim().equalsIgnoreCase(entityType.getRowid().trim()))) {
				entityTypePackages.add(hmPackage);
			}

		}
		return entityTypePackages;
	}

	/**
	 * Compares trimmed stored rowids exactly with the argument rowids as returned, so these must
	 * carry no surrounding spaces.
	 */
	public List getHmPackagesForRelationshipType(HmProfile profile, HmSandbox hmSandbox, HmRelationshipType relationshipType) {
		List entityTypePackages = new ArrayList();
		String rowidProfile = profile.getRowid();
		String rowidSandbox = hmSandbox.getRowid();
		String rowidRelType = relationshipType.getRowid();

		for (int i = 0; i < hmPackages.size(); i++) {
			HmPackage hmPackage = hmPackages.get(i);

			if (hmPackage.getHmPackage().getRowidRelationshipType() == null) {
				continue;
			}

			if ((hmPackage.getHmPackage().getRowidHmProfile().trim().equals(rowidProfile))
					&& (hmPackage.getHmPackage().getRowidHmSandbox().trim().equals(rowidSandbox))
					&& (hmPackage.getHmPackage().getRowidRelationshipType().trim().equals(rowidRelType))) {
				entityTypePackages.add(hmPackage);
			}

		}
		return entityTypePackages;
	}

	/**
	 * Compares trimmed sandbox and relationship type rowids without regard to case; packages
	 * without a relationship type are skipped.
	 */
	public List getHmPackagesForRelationshipType(HmSandbox hmSandbox, HmRelationshipType relationshipType) {
		List entityTypePackages = new ArrayList();

		for (int i = 0; i < hmPackages.size(); i++) {
			HmPackage hmPackage = hmPackages.get(i);
			if (hmPackage.getHmPackage().getRowidRelationshipType() == null) {
				continue;
			}

			if ((hmPackage.getHmPackage().getRowidHmSandbox().trim().equalsIgnoreCase(hmSandbox.getRowid().trim()))
					&& (hmPackage.getHmPackage().getRowidRelationshipType().trim().equalsIgnoreCase(relationshipType.getRowid()
							.trim()))) {
				entityTypePackages.add(hmPackage);
			}

		}
		return entityTypePackages;
	}

	/**
	 * Linear scan comparing trimmed rowids without regard to case; the id must not be null.
	 */
	public HmProfile findHmProfileById(String id) {
		for (int i = 0; i < hmProfiles.size(); i++) {
			HmProfile hmProfile = hmProfiles.get(i);

			if (hmProfile.getRowid().trim().equalsIgnoreCase(id.trim())) {
				return hmProfile;
			}

		}
		return null;
	}

	public HmProfile findHmProfilesByName(String name) {
		return hmProfiles.findByName(name);
	}

	public HmEntityType findHmEntityTypeById(String id) {
		return hmEntityTypes.findById(id);
	}

	/**
	 * Each node links an entity object to an entity type; types of nodes pointing at this object
	 * are collected, and types that do not resolve are skipped.
	 */
	public List findHmEntityTypesByEntityObject(HmEntityObject hmEntityObject) {
		List entityTypes = new ArrayList();

		for (int i = 0; i < hmNodes.size(); i++) {
			ReposHmNodeDataObject hmNode = (ReposHmNodeDataObject) hmNodes.get(i);
			if (hmNode.getRowidNodeObject().trim().equalsIgnoreCase(hmEntityObject.getRowid().trim())) {
				HmEntityType entityType = findHmEntityTypeById(hmNode.getRowidNodeType());
				if (entityType != null) {
					entityTypes.add(entityType);
				}
			}
		}
		return entityTypes;
	}

	/**
	 * Adds the type once for every matching relationship, so a type can appear more than once.
	 */
	public List findHmRelationshipTypesByRelationshipObject(HmRelationshipObject hmRelationshipObject) {
		List relationshipTypes = new ArrayList();

		for (HmRelationshipType relType : hmRelationshipTypes) {
			for (ReposHmRelationshipDataObject relDataObject : relType.getRelationships()) {
				ReposHmRelationshipDataObject hmRelationship = relDataObject;
				if (hmRelationship.getRowidRelationshipObject().trim().equalsIgnoreCase(hmRelationshipObject.getRowid().trim())) {
					relationshipTypes.add(relType);
				}
			}
		}
		return relationshipTypes;
	}

	public List findHmRelationshipByRelType(HmRelationshipType relType) {
		return relType.getRelationships();
	}

	/**
	 * The stored relationship object id is trimmed, but the object's own rowid is not.
	 */
	public List findHmRelationshipByRelObject(HmRelationshipObject relObject) {
		List relations = new ArrayList();

		for (HmRelationshipType relType : hmRelationshipTypes) {
			for (ReposHmRelationshipDataObject relDataObject : relType.getRelationships()) {
				ReposHmRelationshipDataObject hmRelationship = relDataObject;
				if (hmRelationship.getRowidRelationshipObject().trim().equalsIgnoreCase(relObject.getRowid())) {
					relations.add(hmRelationship);
				}
			}
		}
		return relations;
	}

	/**
	 * Uses the type's first relationship, so the type must have at least one.
	 */
	public HmRelationshipObject findHmRelationshipObjectByRelType(HmRelationshipType relType) {
		List relationships = relType.getRelationships();
		ReposHmRelationshipDataObject dataObject = (ReposHmRelationshipDataObject) relationships.get(0);
		HmRelationshipObject relObject = findHmRelationshipObjectById(dataObject.getRowidRelationshipObject());
		return relObject;
	}

	/**
	 * Returns the first relationship object of the type that lies in the given sandbox; every
	 * relationship's object must resolve.
	 */
	public HmRelationshipObject findHmRelationshipObject(HmRelationshipType relType, HmSandbox sandbox) {
		String sandboxId = sandbox.getRowid().trim();

		List rels = relType.getRelationships();
		for (Iterator relIt = rels.iterator(); relIt.hasNext();) {
			ReposHmRelationshipDataObject relDO = (ReposHmRelationshipDataObject) relIt.next();
			HmRelationshipObject relObj = findHmRelationshipObjectById(relDO.getRowidRelationshipObject());
			if (sandboxId.equals(relObj.getRelationshipObject().getRowidSandbox().trim())) {
				return relObj;
			}
		}
		return null;
	}

	public List findHmNodesByEntityType(HmEntityType entityType) {
		List nodes = new ArrayList();
		for (Iterator iter = hmNodes.iterator(); iter.hasNext();) {
			ReposHmNodeDataObject dataObject = (ReposHmNodeDataObject) iter.next();
			if (dataObject.getRowidNodeType().trim().equals(entityType.getRowid())) {
				nodes.add(dataObject);
			}
		}
		return nodes;
	}

	/**
	 * Uses the first node of the type, or returns null when it has none.
	 */
	public HmEntityObject findHmEntityObjectByEntityType(HmEntityType entityType) {
		List nodes = findHmNodesByEntityType(entityType);
		if (nodes.isEmpty()) {
			return null;
		}
		ReposHmNodeDataObject dataObject = (ReposHmNodeDataObject) nodes.get(0);
		HmEntityObject entityObject = findHmEntityObjectById(dataObject.getRowidNodeObject());

		return entityObject;
	}

	public HmEntityType findHmEntityTypeByName(String name) {
		return hmEntityTypes.findByName(name);
	}

	/**
	 * Matches the display name without regard to case and only among active types.
	 */
	public HmEntityType findHmEntityTypeByDisplayName(String displayName) {
		for (int i = 0; i < hmEntityTypes.size(); i++) {
			HmEntityType hmEntityType = hmEntityTypes.get(i);

			if (hmEntityType.getEntityType().getDisplayName().equalsIgnoreCase(displayName)
					&& hmEntityType.getEntityType().getActiveIndicator().booleanValue()) {
				return hmEntityType;
			}

		}
		return null;
	}

	public HmEntityObject findHmEntityObjectById(String id) {
		for (int i = 0; i < hmEntityObjects.size(); i++) {
			HmEntityObject hmEntityObject = (HmEntityObject) hmEntityObjects.get(i);

			if (hmEntityObject.getRowid().trim().equalsIgnoreCase(id.trim())) {
				return hmEntityObject;
			}

		}
		return null;
	}

	/**
	 * Each entity object's table id must resolve, since its name is compared without regard to
	 * case.
	 */
	public HmEntityObject findHmEntityObjectByTableName(String tableName) {
		for (int i = 0; i < hmEntityObjects.size(); i++) {
			HmEntityObject hmEntityObject = (HmEntityObject) hmEntityObjects.get(i);

			String tableRowid = hmEntityObject.getRowidTable();

			String objectTableName = findTableById(tableRowid).getName();

			if (objectTableName.equalsIgnoreCase(tableName)) {
				return hmEntityObject;
			}

		}
		return null;
	}

	/**
	 * The table must exist; only master-sandbox relationship objects are returned.
	 */
	public HmRelationshipObject findHmRelationshipObjectByTableName(String tableName) {
		MrmTable table = findTableByName(tableName);
		for (int i = 0; i < hmRelationshipObjects.size(); i++) {
			HmRelationshipObject hmRelationshipObject = (HmRelationshipObject) hmRelationshipObjects.get(i);

			String tableId = hmRelationshipObject.getRowidTable().trim();

			if (tableId.equals(table.getId()) && HmUtil.isMasterSandboxObject(this, hmRelationshipObject)) {
				return hmRelationshipObject;
			}

		}
		return null;
	}

	public HmRelationshipObject findHmRelationshipObjectById(String id) {
		for (int i = 0; i < hmRelationshipObjects.size(); i++) {
			HmRelationshipObject hmRelationshipObject = (HmRelationshipObject) hmRelationshipObjects.get(i);

			if (hmRelationshipObject.getRowid().trim().equalsIgnoreCase(id.trim())) {
				return hmRelationshipObject;
			}

		}
		return null;
	}

	public HmRelationshipObject findHmRelationshipObjectBySignature(String signature) {
		for (int i = 0; i < hmRelationshipObjects.size(); i++) {
			HmRelationshipObject hmRelationshipObject = (HmRelationshipObject) hmRelationshipObjects.get(i);
			if (hmRelationshipObject.equals(signature)) {
				return hmRelationshipObject;
			}
		}
		return null;
	}

	/**
	 * Builds the name of each relationship object in turn and compares it exactly, since this list
	 * has no name index.
	 */
	public HmRelationshipObject findHmRelationshipObjectByQuanotroObjectName(String name) {
		for (int i = 0; i < hmRelationshipObjects.size(); i++) {
			HmRelationshipObject hmRelationshipObject = (HmRelationshipObject) hmRelationshipObjects.get(i);
			if (hmRelationshipObject.getQuanotroObjectName(this).equals(name)) {
				return hmRelationshipObject;
			}
		}
		return null;
	}

	public HmEntityObject findHmEntityObjectByQuanotroObjectName(String name) {
		for (int i = 0; i < hmEntityObjects.size(); i++) {
			HmEntityObject hmEntityObject = (HmEntityObject) hmEntityObjects.get(i);
			if (hmEntityObject.getQuanotroObjectName(this).equals(name)) {
				return hmEntityObject;
			}
		}
		return null;
	}

	public HmRelationshipType findHmRelationshipTypeById(String id) {
		return hmRelationshipTypes.findById(id);
	}

	public HmRelationshipType findHmRelationshipTypeByName(String name) {
		return hmRelationshipTypes.findByName(name);
	}

	public HmRelationshipType findHmRelationshipTypeByDisplayName(String displayName) {
		for (int i = 0; i < hmRelationshipTypes.size(); i++) {
			HmRelationshipType hmRelType = hmRelationshipTypes.get(i);

			if (hmRelType.getRelationshipType().getDisplayName().equalsIgnoreCase(displayName)
					&& hmRelType.getRelationshipType().getActiveIndicator().booleanValue()) {
				return hmRelType;
			}

		}
		return null;
	}

	/**
	 * Compares rowids exactly, without trimming.
	 */
	public boolean doesHmRelationshipTypeHaveHmPackages(HmRelationshipType relType) {
		Iterator hmPkgIt = hmPackages.iterator();
		while (hmPkgIt.hasNext()) {
			HmPackage hmPkg = (HmPackage) hmPkgIt.next();
			if (relType.getRowid().equals(hmPkg.getRelationshipTypeRowid())) {
				return true;
			}
		}
		return false;
	}

	public boolean doesHmEntityTypeHaveHmPackages(HmEntityType entType) {
		Iterator hmPkgIt = hmPackages.iterator();
		while (hmPkgIt.hasNext()) {
			HmPackage hmPkg = (HmPackage) hmPkgIt.next();
			if (entType.getRowid().equals(hmPkg.getEntityTypeRowid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The set keeps each type once, so the returned list has no duplicates but no set order
	 * either.
	 */
	public List findHmRelationshipTypesByProfile(HmProfile profile) {

		String rowidProfile = profile.getRowid();

		HashSet relationshipTypesSet = new HashSet();
		List relationshipTypes = new ArrayList();

		for (Iterator pkgIter = hmPackages.iterator(); pkgIter.hasNext();) {

			HmPackage hmPackage = (HmPackage) pkgIter.next();
			if (!hmPackage.getRowidHmProfile().trim().equals(rowidProfile)) {
				continue;
			}
			String rowidRelType = hmPackage.getRelationshipTypeRowid();
			if (rowidRelType == null) {
				continue;
			}
			HmRelationshipType relType = findHmRelationshipTypeById(rowidRelType);
			if (relType != null) {
				relationshipTypesSet.add(relType);
			}
		}
		relationshipTypes.addAll(relationshipTypesSet);
		return relationshipTypes;
	}

	/**
	 * Same approach as findHmRelationshipTypesByProfile, with trimmed profile rowids compared
	 * without regard to case.
	 */
	public List findHmEntityTypesByProfile(HmProfile profile) {
		Set entityTypesSet = new HashSet();
		List entityTypes = new ArrayList();

		for (Iterator pkgIter = hmPackages.iterator(); pkgIter.hasNext();) {

			HmPackage hmPackage = (HmPackage) pkgIter.next();
			if (!hmPackage.getRowidHmProfile().trim().equalsIgnoreCase(profile.getRowid().trim())) {
				continue;
			}
			String rowidEntityType = hmPackage.getEntityTypeRowid();
			if (rowidEntityType == null) {
				continue;
			}
			HmEntityType entityType = findHmEntityTypeById(rowidEntityType);
			if (entityType != null) {
				entityTypesSet.add(entityType);
			}
		}

		entityTypes.addAll(entityTypesSet);
		return entityTypes;
	}

	public HmBlob findHmBlobById(String id) {
		return hmBlobs.findById(id);
	}

	public HmBlob findHmBlobByName(String name) {
		return hmBlobs.findByName(name);
	}

	/**
	 * An inactive hierarchy is treated as not found.
	 */
	public HmHierarchy findHmHierarchyById(String id) {
		HmHierarchy h = hmHierarchies.findById(id);
		if (h == null) {
			return h;
		}
		if (BooleanUtil.isTrue(h.getHierarchy().getActiveIndicator())) {
			return h;
		}
		else {
			return null;
		}
	}

	/**
	 * An inactive hierarchy is treated as not found.
	 */
	public HmHierarchy findHmHierarchyByName(String name) {
		HmHierarchy h = hmHierarchies.findByName(name);
		if (h == null) {
			return h;
		}
		if (BooleanUtil.isTrue(h.getHierarchy().getActiveIndicator())) {
			return h;
		}
		else {
			return null;
		}
	}

	/**
	 * Matches the display name without regard to case and only among active hierarchies.
	 */
	public HmHierarchy findHmHierarchyByDisplayName(String displayName) {
		for (int i = 0; i < hmHierarchies.size(); i++) {
			HmHierarchy hmHierarchy = hmHierarchies.get(i);

			if (hmHierarchy.getHierarchy().getDisplayName().equalsIgnoreCase(displayName)
					&& hmHierarchy.getHierarchy().getActiveIndicator().booleanValue()) {
				return hmHierarchy;
			}

		}
		return null;
	}

	/**
	 * A null id returns null; otherwise trimmed rowids are compared without regard to case.
	 */
	public HmSandbox findHmSandboxById(String id) {
		if (id == null) {
			return null;
		}
		for (int i = 0; i < hmSandboxes.size(); i++) {
			HmSandbox hmSandbox = (HmSandbox) hmSandboxes.get(i);

			if (hmSandbox.getRowid().trim().equalsIgnoreCase(id.trim())) {
				return hmSandbox;
			}

		}
		return null;
	}

	public HmSandbox findHmSandboxByName(String name) {
		for (int i = 0; i < hmSandboxes.size(); i++) {
			HmSandbox hmSandbox = (HmSandbox) hmSandboxes.get(i);

			if (hmSandbox.getName().equalsIgnoreCase(name)) {
				return hmSandbox;
			}

		}
		return null;
	}

	/**
	 * The argument is compared as given with each trimmed relationship type rowid.
	 */
	public List findRelationshipDataObjectsForRelType(String relTypeRowid) {
		List relationships = new ArrayList();

		for (HmRelationshipType relType : hmRelationshipTypes) {
			for (ReposHmRelationshipDataObject relDataObject : relType.getRelationships()) {
				ReposHmRelationshipDataObject hmRelationship = relDataObject;
				if (hmRelationship.getRowidRelType().trim().equals(relTypeRowid)) {
					relationships.add(hmRelationship);
				}
			}
		}
		return relationships;
	}

	/**
	 * Collects only active entity types of the nodes that point at the trimmed entity object
	 * rowid.
	 */
	public List findEntityTypesByEntityObjectId(String entityObjectRowid) {
		List entityTypes = new ArrayList();

		for (Iterator iterator = hmNodes.iterator(); iterator.hasNext();) {
			ReposHmNodeDataObject hmEntity = (ReposHmNodeDataObject) iterator.next();
			if (hmEntity.getRowidNodeObject().trim().equals(entityObjectRowid.trim())) {
				HmEntityType hmEntityType = findHmEntityTypeById(hmEntity.getRowidNodeType().trim());
				if (hmEntityType != null && hmEntityType.getEntityType().getActiveIndicator()) {
					entityTypes.add(hmEntityType);
				}
			}
		}
		return entityTypes;
	}

	/**
	 * Compares table rowids exactly, without trimming.
	 */
	public HmRelationshipObject findRelationshipObjectByTable(String tableRowid) {
		for (int i = 0; i < hmRelationshipObjects.size(); i++) {
			HmRelationshipObject relationshipObject = (HmRelationshipObject) hmRelationshipObjects.get(i);
			if (relationshipObject.getRowidTable().equals(tableRowid)) {
				return relationshipObject;
			}
		}
		return null;
	}

	/**
	 * A relationship type is included when either of its two entity classes has the same code as
	 * the given type; both ends must resolve.
	 */
	public List findParentRelationshipTypesForEntityType(HmEntityType hmEntityType) {
		List relationships = new ArrayList();

		for (int i = 0; i < hmRelationshipTypes.size(); i++) {
			HmRelationshipType hmRelType = hmRelationshipTypes.get(i);

			String rowidOne = hmRelType.getRelationshipType().getRowidBoClass1();
			String rowidTwo = hmRelType.getRelationshipType().getRowidBoClass2();

			HmEntityType entityTypeOne = findHmEntityTypeById(rowidOne);
			HmEntityType entityTypeTwo = findHmEntityTypeById(rowidTwo);

			if (entityTypeOne.getCode().equals(hmEntityType.getCode()) || entityTypeTwo.getCode().equals(hmEntityType.getCode())) {
				relationships.add(hmRelType);
			}
		}
		return relationships;
	}

	/**
	 * Returns the first node of the given type, or null.
	 */
	public ReposHmNodeDataObject findParentNodesForEntityType(HmEntityType hmEntityType) {
		for (int i = 0; i < hmNodes.size(); i++) {
			ReposHmNodeDataObject hmNode = (ReposHmNodeDataObject) hmNodes.get(i);

			if (hmNode.getRowidNodeType().trim().equals(hmEntityType.getRowid())) {
				return hmNode;
			}

		}

		return null;
	}

	public List findRelationshipsByRelationshipType(HmRelationshipType hmRelationshipType) {
		List relationships = new ArrayList();

		for (HmRelationshipType relType : hmRelationshipTypes) {
			for (ReposHmRelationshipDataObject relDataObject : relType.getRelationships()) {
				ReposHmRelationshipDataObject hmRelationship = relDataObject;
				if (hmRelationship.getRowidRelType().trim().equals(hmRelationshipType.getRowid())) {
					relationships.add(hmRelationship);
				}
			}
		}

		return relationships;
	}

	public List findRelationshipsForHierarchy(HmHierarchy hierarchy) {
		List relationships = new ArrayList();

		for (HmRelationshipType relType : hmRelationshipTypes) {
			for (ReposHmRelationshipDataObject relDataObject : relType.getRelationships()) {
				ReposHmRelationshipDataObject hmRelationship = relDataObject;
				if (hmRelationship.getRowidHierarchy().trim().equals(hierarchy.getRowid())) {
					relationships.add(hmRelationship);
				}
			}
		}

		return relationships;
	}

	/**
	 * Adds one entry per matching relationship, so a type can repeat.
	 */
	public List findRelTypesByRelObjectId(String relObjectRowid) {
		List relTypes = new ArrayList();

		for (HmRelationshipType relType : hmRelationshipTypes) {
			for (ReposHmRelationshipDataObject relDataObject : relType.getRelationships()) {
				ReposHmRelationshipDataObject hmRelationship = relDataObject;
				if (hmRelationship.getRowidRelationshipObject().trim().equals(relObjectRowid.trim())) {
					HmRelationshipType hmRelationshipType = findHmRelationshipTypeById(hmRelationship.getRowidRelType().trim());
					relTypes.add(hmRelationshipType);
				}
			}
		}
		return relTypes;
	}

	public List getHmPackageUsageTypes() {
		return hmPackageUsageTypes;
	}

	/**
	 * Hierarchy management counts as configured only when all three tables are present under these
	 * exact names.
	 */
	public boolean isHmConfigured() {
		if (findTableByName("C_RBO_BO_CLASS") == null) {
			return false;
		}
		if (findTableByName("C_RBO_REL_TYPE") == null) {
			return false;
		}
		if (findTableByName("C_RBO_HIERARCHY") == null) {
			return false;
		}

		return true;
	}

	/**
	 * Maps a repository object to the data object or proxy introspection uses; the instanceof
	 * checks run in order, so an object of several matching types takes the first branch, and an
	 * unknown object gives null.
	 */
	public static Object getDataObject(Object obj) {
		Object dataObj = null;
		if (obj instanceof MrmGoldenSourceSystem) {
			dataObj = obj;
		}
		else if (obj instanceof MrmMapping) {
			MrmMapping mapping = (MrmMapping) obj;
			MappingProxy proxy = new MappingProxy(mapping);
			dataObj = proxy;
		}
		else if (obj instanceof MrmColumn) {
			dataObj = obj;
		}
		else if (obj instanceof DataObjectProvider) {
			dataObj = ((DataObjectProvider) obj).getDataObject();
		}
		else if (obj instanceof MrmTable) {
			dataObj = obj;
		}
		else if (obj instanceof MrmQuery) {
			QueryDataObjectProxy doproxy = new QueryDataObjectProxy();
			MrmQuery query = (MrmQuery) obj;
			doproxy.setRealDataObjets(query.getQuery(), query.getQuerySql());
			dataObj = doproxy;
		}
		else if (obj instanceof MrmMatchColumn) {
			MatchColumnProxy proxy = new MatchColumnProxy();
			proxy.setData((MrmMatchColumn) obj);
			dataObj = proxy;
		}
		else if (obj instanceof MrmCleanseMatchServer) {
			dataObj = ((MrmCleanseMatchServer) obj).getCleanseMatchServer();
		}
		else if (obj instanceof DataObject) {
			dataObj = (DataObject) obj;
		}
		else if (obj instanceof MrmCleanseFunction) {
			CleanseFunctionProxy functionProxy = new CleanseFunctionProxy();
			functionProxy.setFunction(((MrmCleanseFunction) obj).getFunction());
			dataObj = functionProxy;
		}
		else if (obj instanceof MrmCleanseLibrary) {
			MrmCleanseLibrary lib = (MrmCleanseLibrary) obj;
			CleanseLibraryProxy proxy = new CleanseLibraryProxy();
			proxy.setLibraryDataObject(lib.getFunctionLibrary().getDataObject());
			// Returned at once rather than through dataObj.
			return proxy;
		}
		else if (obj instanceof MrmForeignKey) {
			MrmForeignKey fk = (MrmForeignKey) obj;
			ForeignKeyProxy proxy = new ForeignKeyProxy();
			// Only the first key column goes into the proxy, so the key must have at least one
			// column.
			ReposKeyConstraintColumnDataObject column = fk.getKeyConstraintColumns().get(0);
			proxy.setDataObjects(fk.getKeyConstraint(), column);
			dataObj = proxy;
		}
		else if (obj instanceof MrmSamRole) {
			SamRoleProxy proxy = new SamRoleProxy((MrmSamRole) obj);
			dataObj = proxy;
		}
		else if (obj instanceof MrmSamResource) {
			MrmSamResource samResource = (MrmSamResource) obj;
			// Resource groups are wrapped in a group proxy, while plain resources return their
			// data object.
			if (BooleanUtil.isTrue(samResource.getDataObject().getGroupInd())) {
				SamResourceGroupProxy proxy = new SamResourceGroupProxy((MrmSamResource) obj);
				dataObj = proxy;
			}
			else {
				dataObj = samResource.getDataObject();
			}
		}
		else if (obj instanceof MrmJobGroup) {
			JobGroupProxy proxy = new JobGroupProxy((MrmJobGroup) obj);
			dataObj = proxy;
		}
		else if (obj instanceof MrmIndex) {
			MrmIndex index = (MrmIndex)obj;
			IndexProxy proxy = new IndexProxy(index);
			dataObj = proxy;
		}
		else if (obj instanceof MrmMatchPathComponentFilter) {
			dataObj = ((MrmMatchPathComponentFilter) obj).getFilter();
		}
		else if (obj instanceof HmBlob) {
			HmBlob blob = (HmBlob) obj;
			HmBlobProxy proxy = new HmBlobProxy(blob);
			dataObj = proxy;
		}
		else if (obj instanceof HmHierarchy) {
			dataObj = ((HmHierarchy) obj).getHierarchy();
		}
		else if (obj instanceof HmProfile) {
			dataObj = ((HmProfile) obj).getProfile();
		}
		else if (obj instanceof HmPackage) {
			dataObj = ((HmPackage) obj).getHmPackage();
		}
		else if (obj instanceof HmColumnPackage) {
			dataObj = ((HmColumnPackage) obj).getColumnPackage();
		}
		else if (obj instanceof HmEntityType) {
			dataObj = ((HmEntityType) obj).getEntityType();
		}
		else if (obj instanceof HmRelationshipType) {
			HmRelationshipType relType = (HmRelationshipType) obj;
			HmRelationshipTypeProxy proxy = new HmRelationshipTypeProxy(relType);
			dataObj = proxy;
		}
		else if (obj instanceof HmEntityObject) {
			dataObj = ((HmEntityObject) obj).getEntityObject();
		}
		else if (obj instanceof HmRelationshipObject) {
			HmRelationshipObject relObject = (HmRelationshipObject) obj;
			HmRelationshipObjectProxy proxy = new HmRelationshipObjectProxy(relObject);
			dataObj = proxy;
		}
		else if (obj instanceof HmSandbox) {
			HmSandbox sandbox = (HmSandbox) obj;
			HmSandboxProxy proxy = new HmSandboxProxy(sandbox);
			dataObj = proxy;
		}
		else if (obj instanceof MrmMatchPopulation) {
			MrmMatchPopulation population = (MrmMatchPopulation) obj;
			dataObj = population.getDataObject();
		}
		else if (obj instanceof CascadeUnmergeProxy) {
			dataObj = obj;
		}
		else if (obj instanceof MrmMqRule) {
			dataObj = ((MrmMqRule) obj).getDataObject();
		}
		else if (obj instanceof DSSubjectArea) {
			dataObj = ((DSSubjectArea) obj).getDataObject();
		}
		else if (obj instanceof DSTaskAssignmentConfig) {
			dataObj = ((DSTaskAssignmentConfig) obj).getDataObject();
		}
		else if (obj instanceof MessageTriggerSystemProxy) {
			dataObj = obj;
		}

		return dataObj;
	}

	/**
	 * A table that is not a base object, or an id that does not resolve, gives an immutable empty
	 * list.
	 */
	public List<MrmMqRule> getMessageTriggers(String tableId) {
		MrmTable table = findTableById(tableId);
		if (table instanceof MrmBaseObject) {
			MrmBaseObject bo = (MrmBaseObject) table;
			return bo.getMessageQueueRules();
		}
		return Collections.EMPTY_LIST;
	}

	public List<MrmUser> getUsers() {
		return users;
	}

	public MrmUser findUserById(String rowidUser) {
		return users.findById(rowidUser);
	}

	public MrmUser findUserByName(String userName) {
		return users.findByName(userName);
	}

	/**
	 * True as soon as any role holds the user.
	 */
	public boolean hasRoles(MrmUser user) {
		for (Iterator roleIt = samRoles.iterator(); roleIt.hasNext();) {
			MrmSamRole role = (MrmSamRole) roleIt.next();
			if (role.hasUser(user)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as any role holds the resource.
	 */
	public boolean hasRoles(MrmSamResource resource) {
		for (Iterator roleIt = samRoles.iterator(); roleIt.hasNext();) {
			MrmSamRole role = (MrmSamRole) roleIt.next();
			if (role.hasResource(resource)) {
				return true;
			}
		}
		return false;
	}

	public List<MrmSamResource> getSamResources() {
		return samResources;
	}

	public void store(MrmSamResource resource) {
		samResources.add(resource);
	}

	public List getSamRoles() {
		return samRoles;
	}

	public void store(MrmSamRole role) {
		samRoles.add(role);
	}

	public List getCustomGuiFuncs() {
		return customGuiFuncs;
	}

	/**
	 * Finds the single-column foreign key joining the given column of one table to the given column of another.
	 */
	public MrmForeignKey findForeignKey(String fromTableName, String fromColumnName, String toTableName, String toColumnName) {

		List fks = findForeignKeysByTableName(fromTableName);
		MrmTable fromTable = findTableByName(fromTableName);
		if (fromTable == null) {
			return null;
		}

		MrmColumn fromColumn = fromTable.findColumnByName(fromColumnName);
		if (fromColumn == null) {
			return null;
		}

		MrmTable toTable = findTableByName(toTableName);
		if (toTable == null) {
			return null;
		}

		MrmColumn toColumn = toTable.findColumnByName(toColumnName);
		if (toColumn == null) {
			return null;
		}

		for (Iterator i = fks.iterator(); i.hasNext();) {
			MrmForeignKey fk = (MrmForeignKey) i.next();
			if (fk.getKeyConstraintColumns().size() != 1) {
				continue;
			}
			ReposKeyConstraintColumnDataObject keycol = fk.getKeyConstraintColumns().get(0);
			if (fromColumn.getRowid().equals(keycol.getConstraintColumnRowId().trim())
					&& toColumn.getRowid().equals(keycol.getParentColumnRowId().trim())) {
				return fk;
			}
		}
		return null;
	}

	/**
	 * Returns the first single-column key on the named column; when the table has keys, the column
	 * name must resolve.
	 */
	public MrmForeignKey findForeignKey(String fkTableName, String fkColumn) {
		List fks = findForeignKeysByTableName(fkTableName);
		MrmTable fkTable = findTableByName(fkTableName);
		if (fkTable == null) {
			return null;
		}
		MrmColumn fkCol = fkTable.findColumnByName(fkColumn);
		for (Iterator i = fks.iterator(); i.hasNext();) {
			MrmForeignKey fk = (MrmForeignKey) i.next();
			if (fk.getKeyConstraintColumns().size() != 1) {
				continue;
			}
			ReposKeyConstraintColumnDataObject keycol = fk.getKeyConstraintColumns().get(0);
			if (fkCol.getRowid().equals(keycol.getConstraintColumnRowId().trim())) {
				return fk;
			}
		}
		return null;
	}

	/**
	 * Needs exactly one dot, so T.C finds column C of table T, while T or A.B.C give null.
	 */
	public MrmColumn findColumnByFullName(String fullname) {
		if (fullname == null) {
			return null;
		}

		String[] path = fullname.split("\\.");

		if (path.length != 2) {
			return null;
		}

		MrmTable table = findTableByName(path[0]);

		if (table == null) {
			return null;
		}

		MrmColumn col = table.findColumnByName(path[1]);

		return col;
	}

	/**
	 * Null when either the table or the column is missing.
	 */
	public MrmColumn findColumnByName(String tableName, String colName) {
		MrmTable table = findTableByName(tableName);
		if (table == null) {
			return null;
		}
		MrmColumn col = table.findColumnByName(colName);
		return col;
	}

	public MrmSamRole findSamRoleById(String id) {
		return samRoles.findById(id);
	}

	public MrmSamRole findSamRoleByName(String name) {
		return samRoles.findByName(name);
	}

	public MrmSamResource findSamResourceById(String rowidSamResource) {
		return samResources.findById(rowidSamResource);
	}

	public MrmSamResource findSamResourceByUid(String uid) {
		return samResources.findByName(uid);
	}

	public List getSamResourceNonGroups() {
		return getSamResources(false);
	}

	public List getSamResourceGroups() {
		return getSamResources(true);
	}

	/**
	 * Keeps resources whose group indicator equals the flag; every resource must have one.
	 */
	private List getSamResources(boolean group) {
		ArrayList list = new ArrayList();
		for (MrmSamResource resource : samResources) {
			if (resource.getDataObject().getGroupInd().booleanValue() == group) {
				list.add(resource);
			}
		}
		return list;
	}

	/**
	 * Skips groups and column resources; the type is trimmed first, and a null type keeps the
	 * resource.
	 */
	public List getSamUserResources() {
		ArrayList list = new ArrayList();
		for (MrmSamResource resource : samResources) {
			if (resource.getDataObject().getGroupInd()) {
				continue;
			}

			String type =resource.getDataObject().getType();
			type =(type!= null) ? type.trim() : type;
			//Filter out columns, users don't work with them.
			if (UberUtil.safeEqual(type, QuanotroObjectType.COLUMN.getTypeName())){
				continue;
			}
			
			list.add(resource);
		}
		return list;
	}

	/**
	 * Keeps groups whose trimmed type is GROUP.
	 */
	public List getUserSamResourceGroups() {
		ArrayList list = new ArrayList();
		for (MrmSamResource resource : samResources) {
			if (resource.getDataObject().getGroupInd() && "GROUP".equals(resource.getDataObject().getType().trim())) {
				list.add(resource);
			}
		}
		return list;
	}

	public List<MrmJobGroup> getJobGroups() {
		return jobGroups;
	}

	public MrmJobGroup findJobGroupById(String id) {
		return jobGroups.findById(id);
	}

	public MrmJobGroup findJobGroupByName(String name) {
		return jobGroups.findByName(name);
	}

	public List getTableObjects() {
		return tableObjects;
	}

	/**
	 * Compares trimmed rowids; a null id returns null.
	 */
	public ReposTableObjectDataObject findTableObject(String id) {
		if (id == null) {
			return null;
		}

		for (Iterator iterator = tableObjects.iterator(); iterator.hasNext();) {
			ReposTableObjectDataObject tableObject = (ReposTableObjectDataObject) iterator.next();
			if (tableObject.getRowId().trim().equals(id.trim())) {
				return tableObject;
			}
		}
		return null;
	}

	/**
	 * Returns the first system that isSystem flags.
	 */
	public MrmSystem findDefaultSystem() {
		for (MrmSystem system : (List<MrmSystem>) getSystems()) {
			if (system.isSystem()) {
				return system;
			}
		}
		return null;
	}

	/**
	 * The id must resolve and the library must be registered by name; the function is removed from
	 * both the repository library and its function library.
	 */
	public void deleteFunction(String functionId) {
		MrmCleanseFunction cf = findCleanseFunctionById(functionId);
		Function func = cf.getFunction();
		FunctionLibrary lib = func.getLibrary();

		MrmCleanseLibrary cl = findCleanseLibraryByName(lib.getName());
		cl.getFunctions().remove(cf);
		lib.getFunctions().remove(func);
	}

	/**
	 * The function joins the library only if missing, but a new repository wrapper is added to the
	 * library of the same name on every call; that library must be registered.
	 */
	public void addFunction(FunctionLibrary lib, Function func) {
		//add to function library objects
		if (lib.getFunctions().contains(func) == false) {
			lib.getFunctions().add(func);
			func.setLibrary(lib);
		}
		MrmCleanseFunction cf = new MrmCleanseFunction(func);
		MrmCleanseLibrary cl = findCleanseLibraryByName(lib.getName());
		cl.getFunctions().add(cf);
	}

	/**
	 * Exact name match among the settings' match populations.
	 */
	public MrmMatchPopulation findMatchPopulationByName(String name) {
		for (MrmMatchPopulation matchPopulation : reposSettings.getMatchPopulations()) {
			if (matchPopulation.getName().equals(name)) {
				return matchPopulation;
			}
		}
		return null;
	}

	public MrmRepositorySetting getReposSettings() {
		return reposSettings;
	}

	public void setReposSettings(MrmRepositorySetting reposSettings) {
		this.reposSettings = reposSettings;
	}

	public IMRepository getImRepository() {
		return imRepository;
	}

	/**
	 * Delegates to GlobalUidUtil.getObjectDynamic with this repository.
	 */
	public Object findObjectByGlobalUid(String[] uid) {
		Object result = null;
		result = GlobalUidUtil.getObjectDynamic(this, uid);
		return result;
	}

	/**
	 * Propagates a rename
	 */
	public void renameObject(HubObject object, String oldName, String newName, String oldDisplayName, String newDisplayName) {
		if (object instanceof MrmTable) {
			renameTable((MrmTable) object, oldName, newName, oldDisplayName, newDisplayName);
		}
	}

	/**
	 * Removes and re-adds the table so the list and the name and id indexes pick up the new name.
	 * The old name is dropped from the name index. The display names are not used.
	 */
	private void renameTable(MrmTable table, String oldName, String newName, String oldDisplayName, String newDisplayName) {
		// The old name is dropped only when it still maps to this table, so another table already
		// indexed under that name keeps its entry.
		if (m_tableByName.get(oldName) == table) {
			m_tableByName.remove(oldName);
		}
		// remove and reinsert the table so the repository list indexes are updated
		if (table instanceof MrmPackage) {
			MrmPackage pkg = (MrmPackage) table;
			m_packages.remove(pkg);
			m_packages.add(pkg);
		}
		else if (table.getTableType() == MrmTable.BASE_OBJECT) {
			MrmBaseObject bo = (MrmBaseObject) table;
			m_baseObjects.remove(bo);
			m_baseObjects.add(bo);
		}
		else if (table.getTableType() == MrmTable.LANDING_TABLE) {
			m_landingTables.remove(table);
			m_landingTables.add(table);
		}
		else if (table.getTableType() == MrmTable.SYSTEM_TABLE) {
			m_systemTables.remove(table);
			m_systemTables.add(table);
		}
		else if (table.getParentId() != null && !m_orphanedTables.contains(table)) {
			dependentTables.remove(table);
			dependentTables.add(table);
		}
		else {
			m_orphanedTables.remove(table);
			m_orphanedTables.add(table);
		}
	}

	/**
	 * The type string selects which id lookup runs on the source object; an unknown type leaves
	 * the object null, and a null uid from GlobalUidUtil gives null.
	 */
	public GlobalId getGlobalIdByRowid(Object source, String type) {
		GlobalId gUid;
		Object mrmObject = null;
		if ("Table".equals(type)) {
			mrmObject = findTableById(((ReposObject) source).getPrimaryKey());
		}
		else if ("Column".equals(type)) {
			mrmObject = findColumnById(((ReposObject) source).getPrimaryKey());
		}
		else if ("ForeignKey".equals(type)) {
			mrmObject = findForeignKeyById(((ReposKeyConstraint) source).getPrimaryKey());
		}
		else if ("CleanseFunction".equals(type)) {
			mrmObject = findCleanseFunctionById(((Function) source).getRowid());
		}
		else if ("CleanseFunctionLibrary".equals(type)) {
			mrmObject = findCleanseLibraryByName(((FunctionLibrary) source).getName());
		}
		else if ("CleanseMappingProxy".equals(type)) {
			mrmObject = findMappingByCleanseFuncId(((Mapping) source).getFunctionRowid());
		}
		else if ("System".equals(type)) {
			mrmObject = findSystemById(((ReposSystem) source).getPrimaryKey());
		}
		else if ("Package".equals(type)) {
			mrmObject = findPackageById(((ReposPackage) source).getPrimaryKey());
		}
		else if ("packageColumn".equals(type)) {
			mrmObject = findColumnById(((ReposColumn) source).getPrimaryKey());
		}
		else if ("Query".equals(type)) {
			mrmObject = findQueryById(((ReposQuery) source).getPrimaryKey());
		}
		else if ("QueryGroup".equals(type)) {
			mrmObject = findQueryGroupById(((ReposQueryGroup) source).getPrimaryKey());
		}
		String[] uid = GlobalUidUtil.getUid(this, mrmObject);
		if (uid == null) {
			return null;
		}
		gUid = new GlobalId(uid);
		return gUid;

	}

	public DSSubjectArea findSubjectAreaById(String id) {
		return subjectAreas.findById(id);
	}

	/**
	 * Both names are compared with UberUtil.safeEqual, so either may be null.
	 */
	public DSSubjectArea findSubjectAreaByName(String dsiName, String name) {
		for (DSSubjectArea subjectArea : subjectAreas) {
			if (!UberUtil.safeEqual(dsiName, subjectArea.getDataObject().getDSIName())) {
				continue;
			}
			if (!UberUtil.safeEqual(name, subjectArea.getDataObject().getName())) {
				continue;
			}
			return subjectArea;
		}
		return null;
	}

	public DSSubjectArea findSubjectAreaByQuanotroObjectName(String name) {
		for (int i = 0; i < subjectAreas.size(); i++) {
			DSSubjectArea subjectArea = subjectAreas.get(i);
			if (subjectArea.getQuanotroObjectName(this).equalsIgnoreCase(name)) {
				return subjectArea;
			}
		}
		return null;
	}

	public DSTaskAssignmentConfig findTaskAssignmentConfById(String id) {
		for (int i = 0; i < taskAssignmentConfigs.size(); i++) {
			DSTaskAssignmentConfig taskAssignmentConf = taskAssignmentConfigs.get(i);

			// The stored rowid is compared as stored with the trimmed id, without regard to case.
			if (taskAssignmentConf.getRowid().equalsIgnoreCase(id.trim())) {
				return taskAssignmentConf;
			}
		}
		return null;
	}

	/**
	 * The name has three bar-separated parts: DSI name, subject area name and task type; for D|A|T
	 * the area A in D is found and the config with task type T is returned.
	 */
	public DSTaskAssignmentConfig findTaskAssignmentConfByQuanotroObjectName(String name) {
		String[] segments = StringUtils.split(name, '|');

		if (segments.length != 3) {
			return null;
		}

		DSSubjectArea area = findSubjectAreaByName(segments[0], segments[1]);
		if (area == null) {
			return null;
		}

		String rowidArea = StringUtils.trim(area.getRowid());

		for (DSTaskAssignmentConfig taskAssignmentConf : (List<DSTaskAssignmentConfig>) taskAssignmentConfigs) {
			if (!UberUtil.equalsTrimmed(taskAssignmentConf.getDataObject().getRowidSubjectArea(), rowidArea)) {
				continue;
			}
			if (!UberUtil.equalsTrimmed(taskAssignmentConf.getDataObject().getTaskType(), segments[2])) {
				continue;
			}

			return taskAssignmentConf;
		}

		return null;
	}

	/**
	 * Compares the uids of each config's subject area and the given area without regard to case.
	 */
	public List<DSTaskAssignmentConfig> findTaskAssignmentConfsBySubjectArea(DSSubjectArea subjectArea) {
		List<DSTaskAssignmentConfig> result = new ArrayList<DSTaskAssignmentConfig>();

		for (DSTaskAssignmentConfig taskAssignmentConf : (List<DSTaskAssignmentConfig>) taskAssignmentConfigs) {
			if (taskAssignmentConf.getSubjectArea(this).getQuanotroObjectUid(this).equalsIgnoreCase(
					subjectArea.getQuanotroObjectUid(this))) {
				result.add(taskAssignmentConf);
			}
		}

		return result;
	}

	public List getTaskAssignmentConfigs() {
		return taskAssignmentConfigs;
	}

	/**
	 * Returns the first base object's rule with that id.
	 */
	public MrmMqRule findMessageTriggerById(String id) {

		for (MrmBaseObject baseObject : getBaseObjects()) {
			MrmMqRule mqrule = baseObject.findMessageQueueRuleById(id);
			if (mqrule != null) {
				return mqrule;
			}

		}

		return null;
	}

	public List getSubjectAreas() {
		return subjectAreas;
	}

	/**
	 * Skips system groups and system or custom queries, then adds the packages of every query that
	 * uses the table.
	 */
	public List getPackagesForTable(MrmTable table) {
		List<MrmPackage> packages = new ArrayList<MrmPackage>();

		for (MrmQueryGroup queryGroup : (List<MrmQueryGroup>) queryGroups) {
			if (queryGroup.isSystem()) {
				continue;
			}
			for (MrmQuery query : (List<MrmQuery>) queryGroup.getQueries()) {
				if (BooleanUtil.isTrue(query.getQuery().getSystemIndicator())) {
					continue;
				}
				if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
					continue;
				}
				if (com.quanotro.mrm.repository.change.query.QueryUtil.isTableInQuery(table, query)) {
					packages.addAll(findPackagesByQueryId(query.getRowid()));

				}
			}
		}

		return packages;

	}

	/**
	 * Keeps the table, column and foreign-key indexes current for an object entering the
	 * repository; other objects are ignored.
	 */
	void onAddObject(Object obj) {
		// The null check still runs when assertions are disabled.
		assert obj != null : "obj cant be null";
		if (obj == null) {
			return;
		}
		if (obj instanceof MrmTable) {
			MrmTable table = (MrmTable) obj;
			// The name index is exact and case-sensitive, and the last table put under a name
			// wins. findObjectByQuanotroObjectUid, the foreign-key lookups by name and
			// isHmConfigured all depend on it.
			m_tableByName.put(table.getName(), table);
			m_tableById.put(table.getRowid(), table);
		}
		else if (obj instanceof MrmColumn) {
			MrmColumn col = (MrmColumn) obj;
			columnsById.put(col.getRowid(), col);
		}
		else if (obj instanceof MrmForeignKey) {
			MrmForeignKey fk = (MrmForeignKey) obj;
			// A bucket is created the first time a table gets a key.
			List<MrmForeignKey> fks = m_foreignKeysByTableId.get(fk.getConstraintTableRowId());
			if (fks == null) {
				fks = new ArrayList<MrmForeignKey>();
				m_foreignKeysByTableId.put(fk.getConstraintTableRowId(), fks);
			}
			fks.add(fk);
		}
	}

	/**
	 * Reverses onAddObject for tables, columns and foreign keys; a key with no bucket is ignored.
	 */
	void onRemoveObject(Object obj) {
		if (obj == null) {
			return;
		}
		if (obj instanceof MrmTable) {
			MrmTable table = (MrmTable) obj;
			m_tableByName.remove(table.getName());
			m_tableById.remove(table.getRowid());
		}
		else if (obj instanceof MrmColumn) {
			MrmColumn col = (MrmColumn) obj;
			columnsById.remove(col.getRowid());
		}
		else if (obj instanceof MrmForeignKey) {
			MrmForeignKey fk = (MrmForeignKey) obj;
			List<MrmForeignKey> fks = m_foreignKeysByTableId.get(fk.getConstraintTableRowId());
			if (fks != null) {
				fks.remove(fk);
			}
		}
	}

	@Override
	public String toString() {
		return getDescription();
	}

	/**
	 * Only foreign keys and SAM resources can be deleted here; any other object fails the
	 * assertion, or is ignored when assertions are off.
	 */
	public void delete(Object obj) {
		if (obj instanceof MrmForeignKey) {
			getForeignKeys().remove(obj);
		}
		else if (obj instanceof MrmSamResource) {
			getSamResources().remove(obj);
		}
		else {
			assert false : "unable to delete object from repos:" + obj;
		}
	}

	/**
	 * Working on a copy lets callers pass one of the repository's own lists.
	 */
	public void deleteAll(Collection objects) {
		ArrayList copy = new ArrayList(objects); //to prevent concurrent modification exceptions
		for (Object item : copy) {
			delete(item);
		}
	}

	public boolean isZdt() {
		return getReposSettings().isZdt();
	}

	public void setZdt(boolean mIsZdt) {
		getReposSettings().setZdt(mIsZdt);
	}

	public List<ReposVirtualSchemaChangeDataObject> getDecoupled() {
		return m_schemaChanges;
	}

	/**
	 * Returns the first table change not yet cleaned up whose trimmed table name matches; the
	 * object type must not be null.
	 */
	public ReposVirtualSchemaChangeDataObject findDecoupledTable(String tableName) {
		if (tableName == null) {
			return null;
		}

		tableName = StringUtils.trim(tableName);

		for (ReposVirtualSchemaChangeDataObject schemaChange : m_schemaChanges) {
			if (BooleanUtil.isFalse(schemaChange.getCleanupInd()) && schemaChange.getObjectType().equals("T")
					&& tableName.equals(StringUtils.trim(schemaChange.getTableName()))) {
				return schemaChange;
			}
		}

		return null;
	}

	/**
	 * As findDecoupledTable, but for column changes matching both trimmed table and column names.
	 */
	public ReposVirtualSchemaChangeDataObject findDecoupledColumn(String tableName, String columnName) {
		if (tableName == null || columnName == null) {
			return null;
		}

		tableName = StringUtils.trim(tableName);
		columnName = StringUtils.trim(columnName);

		for (ReposVirtualSchemaChangeDataObject schemaChange : m_schemaChanges) {
			if (BooleanUtil.isFalse(schemaChange.getCleanupInd()) && schemaChange.getObjectType().equals("C")
					&& tableName.equals(StringUtils.trim(schemaChange.getTableName()))
					&& columnName.equals(StringUtils.trim(schemaChange.getColumnName()))) {
				return schemaChange;
			}
		}

		return null;
	}

}
