/*
 * Works out, for objects of a metadata repository identified by global uid strings, which objects
 * depend on them and which objects they need. A static registry picks a per-class Analyzer by the
 * object's exact class. getDependences and getSupportings call that analyzer and cache each
 * HubObject's set in the AnalyzerContext, keyed by its uid string. The transitive methods build on
 * those two: getAllDependences walks depth first onto a stack, the getRelated helpers expand level
 * by level into one shared result set, and findDependents orders objects so each comes after its
 * dependents. Nothing in this class clears the caches, so one instance keeps each set as it was
 * when first computed.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.change.RepositoryChanges;
import com.quanotro.mrm.repository.change.RepositoryObject;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * 
 * 这是获得依赖关系的类。
 * 
 */

public class DependenceAnalyzer {
	private static final Logger log = Logger.getLogger(DependenceAnalyzer.class);

	/**
	 * Registry from concrete class to its Analyzer, shared by all instances. Lookups use
	 * value.getClass(), so a subclass of a registered class finds no analyzer unless it is
	 * registered itself.
	 */
	private static Map map = new HashMap();
	static {
		// Keys include repository beans, introspection proxies and data access object classes, and
		// each lookup below must match one of them exactly.
		map.put(MrmBaseObject.class, new BaseObjectDependenceAnalyzer());
		map.put(MrmPackage.class, new PackageDependenceAnalyzer());
		map.put(MrmQuery.class, new QueryDependenceanalyzer());
		map.put(MrmQueryGroup.class, new QueryGroupDependenceAnalyzer());
		map.put(MrmColumn.class, new ColumnDependenceAnalyzer());
		map.put(MrmTable.class, new TableDependentAnalyzer());
		map.put(MrmDependentObject.class, new DependentObjectDependenceAnalayzer());
		map.put(MrmForeignKey.class, new ForeignKeyDependenceAnalyzer());
		map.put(CascadeUnmergeProxy.class, new CascadeUnmergeDependenceAnalyzer());
		map.put(MrmMatchColumn.class, new MatchColumnDependenceAnalyzer());
		map.put(MrmMatchRule.class, new MatchRuleDependenceAnalyzer());
		map.put(MrmMatchRuleSet.class, new MatchRuleSetDependenceAnalyzer());
		map.put(MrmMatchPathComponent.class, new MatchPathComponentDependenceAnalyzer());
		map.put(MrmValidationRule.class, new ValidationRuleDependenceAnalyzer());
		map.put(MrmValidationRuleColumn.class, new ValidationRuleColumnDependenceAnalyzer());
		map.put(MrmCleanseFunction.class, new CleanseFunctionDependenceAnalyzer());
		map.put(MrmCleanseLibrary.class, new FunctionLibraryDependenceAnalyzer());
		map.put(MrmMapping.class, new MappingDependenceAnalyzer());
		map.put(MrmMatchRuleComponent.class, new MatchRuleComponentDependenceAnalyzer());
		map.put(MrmSystem.class, new TrustSystemDependenceAnalyzer());
		map.put(MrmPrimaryKeyMatchRule.class, new KeyMatchDependenceAnalyzer());
		map.put(MrmSystemColumnTrust.class, new TrustColumnDependenceAnalyzer());
		map.put(MrmMatchPathComponentFilter.class, new MatchPathComponentFilterDependenceAnalyzer());
		map.put(MrmGoldenSourceSystem.class, new GoldenSourceDependenceAnalyzer());
		map.put(MrmJobGroup.class, new JobGroupDependenceAnalyzer());
		map.put(MrmSamRole.class, new SamRoleAnalyzer());
		map.put(ReposSamRolePrivsDataAccessObject.class, new SamRolePrivilegeDependenceAnalyzer());
		map.put(MrmSamResource.class, new SamResourceAnalyzer());
		map.put(MrmIndex.class, new IndexAnalyzer());
		map.put(HmProfile.class, new HmProfileAnalyzer());
		map.put(HmHierarchy.class, new HmHierarchyAnalyzer());
		map.put(HmBlob.class, new HmBlobAnalyzer());
		map.put(HmSandbox.class, new HmSandboxAnalyzer());
		map.put(HmEntityObject.class, new HmEntityObjectAnalyzer());
		map.put(HmEntityType.class, new HmEntityTypeAnalyzer());
		map.put(HmRelationshipObject.class, new HmRelationshipObjectAnalyzer());
		map.put(HmRelationshipType.class, new HmRelationshipTypeAnalyzer());
		map.put(HmPackage.class, new HmPackageAnalyzer());
		map.put(HmColumnPackage.class, new HmColumnPackageAnalyzer());
		map.put(MrmDistinctSystem.class, new DistinctSystemAnalyzer());
		map.put(MrmMqRule.class, new MessageTriggerAnalyzer());
		map.put(MessageTriggerSystemProxy.class, new MessageTriggerSystemAnalyzer());
		map.put(ReposMessageQueueRuleColumnDataAccessObject.class, new MessageTriggerColumnAnalyzer());
	}

	/**
	 * Holds the repository and the dependent and supporter caches keyed by uid string; every
	 * analysis call on this instance reads and fills them.
	 */
	private AnalyzerContext context;
	/**
	 * 基于给定的资料库创建分析器
	 * 
	 * @param repository
	 *        资料库
	 */
	public DependenceAnalyzer(MrmRepository repository) {
		super();
		// The context also receives this analyzer, so the per-class analyzers can reach back into
		// it.
		this.context = new AnalyzerContext(this, repository);
	}

	/**
	 * 取得某对象的直接依赖对象
	 * 
	 * @param value
	 */
	public Set getDependences(Object value) {
		MrmRepository repository = this.context.getRepository();

		String id = null;
		// Only HubObjects have a uid to cache under; for other values id stays null and the
		// analyzer runs on every call.
		if (value instanceof HubObject) {
			HubObject object = (HubObject) value;
			id = GlobalUidUtil.toString(object.getGlobalUid(repository));
			Set set = this.context.getDependentMap().get(id);
			if (set != null) {
				return set;
			}
		}
		// Exact-class lookup; when nothing is registered the method returns null, not an empty
		// set.
		Analyzer analyzer = (Analyzer) map.get(value.getClass());
		if (analyzer != null) {
			Set set = analyzer.getDependents(this.context, value);

			// SAM resources and columns skip the resource scan below, and so their sets are not
			// cached either.
			if (value instanceof HubObject && !(value instanceof MrmSamResource) && !(value instanceof MrmColumn)) {
				HubObject hubObj = (HubObject) value;
				MrmBaseObject bo = null;
				if (value instanceof MrmBaseObject) {
					bo = (MrmBaseObject) value;
				}

				// 引用该对象的安全资源也属于依赖对象
				String sUid = hubObj.getQuanotroObjectUid(repository);
				MrmSamResource samResource;
				// A resource counts when its data object's uid matches this object's Quanotro uid
				// or, for a base object only, when the data object's name equals the base object's
				// name; for other types bo stays null and the name test is skipped.
				for (Iterator it = repository.getSamResources().iterator(); it.hasNext();) {
					samResource = (MrmSamResource) it.next();
					if (samResource.getDataObject().getUid().equals(sUid)) {
						set.add(GlobalUidUtil.getUidString(repository, samResource));
					}
					else if (bo != null && bo.getName().equals(samResource.getDataObject().getName())) {
						set.add(GlobalUidUtil.getUidString(repository, samResource));
					}
				}
				// The same set instance is cached, so the self-removal below also changes the
				// cached set, and callers that modify the returned set modify the cache.
				this.context.getDependentMap().put(id, set);
			}

			// An object is never reported as its own dependent; findDependents relies on this so
			// an object does not wait on itself.
			if (id != null) {
				set.remove(id);
			}

			return set;

		}
		else {
			log.debug("Can't get analyzer for " + value.getClass());
			return null;
		}
	}

	/**
	 * 取得某对象所有的依赖对象
	 * 
	 * @param dependences
	 *        该对象的直接依赖列表
	 */
	public List getAllDependences(Set dependences) {
		// Copied because the stack walk removes entries from the set it is given.
		Set set = new HashSet(dependences);

		List allDependences = new ArrayList();

		Stack dependentStack = new Stack();

		// Uids are pushed in discovery order and popping reverses it. Example: input {A} where A's
		// only dependent is C pushes A, then C, and the list comes out as [C, A].
		this.getAllDependencesInStack(set, dependentStack);
		while (!dependentStack.isEmpty()) {
			String uid = (String) dependentStack.pop();
			allDependences.add(uid);
		}

		return allDependences;
	}

	/**
	 * 搜索栈
	 * 
	 * @param dependences
	 * @param stack
	 */
	private void getAllDependencesInStack(Set dependences, Stack stack) {
		// A null or empty set ends the recursion.
		if ((dependences == null) || dependences.isEmpty()) {
			return;
		}

		MrmRepository repository = this.context.getRepository();

		List list = new ArrayList();
		Iterator iterator = dependences.iterator();
		// The first pass pushes every resolvable uid not yet on the stack. Uids already on it are
		// collected so they are not expanded again, which stops the recursion on cycles.
		while (iterator.hasNext()) {
			String uid = (String) iterator.next();
			Object value = GlobalUidUtil.getObject(repository, GlobalUidUtil.toUid(uid));
			if (value == null) {
				continue;
			}
			if (!stack.contains(uid)) {
				stack.push(uid);
			}
			else {
				list.add(uid);
			}
		}

		// Only the newly pushed uids remain; this changes the caller's set, which is why callers
		// pass a copy.
		dependences.removeAll(list);

		iterator = dependences.iterator();

		// The second pass recurses into each new uid's direct dependents, only after every uid of
		// this level is already on the stack.
		while (iterator.hasNext()) {
			String uid = (String) iterator.next();
			Object value = GlobalUidUtil.getObject(repository, GlobalUidUtil.toUid(uid));
			if (value == null) {
				continue;
			}
			Set depend = null;

			// Foreign keys go through their own cached lookup, which adds no SAM resources and
			// does not strip the key's own uid.
			if (value instanceof MrmForeignKey) {
				MrmForeignKey fk = (MrmForeignKey) value;

				depend = new HashSet(this.getDependencesForForeignKey(fk));
			}
			else {
				// Copied because the recursive call removes entries and getDependences may return
				// the cached set.
				depend = new HashSet(this.getDependences(value));
			}

			this.getAllDependencesInStack(depend, stack);
		}
	}

	/**
	 * 取得外键的依赖对象列表
	 * 
	 * @param foreignKey
	 *        外键
	 */
	public Set getDependencesForForeignKey(MrmForeignKey foreignKey) {
		// Shares the dependent cache with getDependences, under the same uid key.
		Map map = this.context.getDependentMap();

		String id = GlobalUidUtil.toString(foreignKey.getGlobalUid(this.context.getRepository()));
		Set set = (Set) map.get(id);
		if (set != null) {
			return set;
		}

		// A fresh analyzer is used instead of the registry entry. Its set is cached as returned,
		// without the resource scan or self-removal done in getDependences.
		Analyzer analyzer = new ForeignKeyDependenceAnalyzer();

		set = analyzer.getDependents(this.context, foreignKey);

		map.put(id, set);

		return set;
	}

	/**
	 * 取得某对象所有的需要的对象
	 * 
	 * @param value
	 */
	public Set getAllSupportings(Object value) {
		// Returns an empty set when no analyzer is registered, but null when the object has no
		// uid.
		Analyzer analyzer = (Analyzer) map.get(value.getClass());
		if (analyzer != null) {
			MrmRepository repository = this.context.getRepository();
			String[] gUid = GlobalUidUtil.getUid(repository, value);
			if (gUid == null) {
				return null;
			}

			Set set = new HashSet();
			// The object's own uid is part of the result.
			set.add(GlobalUidUtil.toString(gUid));

			// Adds the full transitive closure of supporters to the set.
			getRelatedObjects(getSupportings(value), set);

			return set;
		}
		else {
			log.debug("Can't get analyzer for " + value.getClass());
			return new HashSet();
		}
	}

	/**
	 * 取得某一对象的所有依赖者。
	 * 
	 * @param value
	 */
	public Set getAllDependants(Object value) {
		// Same shape as getAllSupportings, but follows dependents transitively instead of
		// supporters.
		Analyzer analyzer = (Analyzer) map.get(value.getClass());
		if (analyzer != null) {
			String[] gUid = GlobalUidUtil.getUid(this.context.getRepository(), value);
			if (gUid == null) {
				return null;
			}

			Set set = new HashSet();
			set.add(GlobalUidUtil.toString(gUid));

			this.getRelatedDependantObjects(this.getDependences(value), set);

			return set;
		}
		else {
			log.debug("Can't get analyzer for " + value.getClass());
			return new HashSet();
		}
	}

	/**
	 * 取得某对象所有的需要的对象,根据传入的RepositoryChange过滤掉不需要的对象
	 * 
	 * @param value
	 * @param change
	 */
	public Set getAllSupportings(Object value, RepositoryChanges change) {
		Analyzer analyzer = (Analyzer) map.get(value.getClass());

		if (analyzer != null) {
			MrmRepository repository = this.context.getRepository();
			String[] gUid = GlobalUidUtil.getUid(repository, value);
			if (gUid == null) {
				return null;
			}

			Set set = new HashSet();
			set.add(GlobalUidUtil.toString(gUid));

			// Base objects get the full closure including their children; any other object gets
			// the closure filtered by the change set.
			if (needChildren(value)) {
				getRelatedObjects(getSupportings(value), set);
			}
			else {
				getRelatedObjectsWithoutChildren(getSupportings(value), set, change);
			}

			return set;
		}
		else {
			log.debug("Can't get analyzer for " + value.getClass());
			return new HashSet();
		}
	}

	/**
	 * 取得某对象的所有需要的对象
	 * 
	 * @param value
	 *        某对象
	 */
	public Set getSupportings(Object value) {
		MrmRepository repository = this.context.getRepository();
		// This local map is the supporter cache; the registry is reached through the class name
		// because the local hides it.
		Map map = this.context.getSupporterMap();

		String id = null;
		if (value instanceof HubObject) {
			HubObject object = (HubObject) value;
			id = GlobalUidUtil.toString(object.getGlobalUid(repository));
			Set set = (Set) map.get(id);
			if (set != null) {
				return set;
			}
		}

		Analyzer analyzer = (Analyzer) DependenceAnalyzer.map.get(value.getClass());
		if (analyzer != null) {
			Set set = analyzer.getSupporters(this.context, value);

			// Cached for HubObjects only, and the returned set is the cached instance.
			if (value instanceof HubObject) {
				map.put(id, set);
			}
			
			// 调试模式下检查返回的对象是否有效
			if (log.isDebugEnabled()) {
				MrmRepository repos = context.getRepository();
				boolean ok = true;
				for (String i : (Set<String>) set) {
					Object obj = GlobalUidUtil.getObject(repos, i);
					if (obj == null) {
						log.error("invalid uid:" + i);
						ok = false;
					}
					if (ChangeUtil.isSystemObject(repos, obj)) {
						log.error("system object:" + i);
						ok = false;
					}
				}
				if (!ok) {
					log.error("input:" + GlobalUidUtil.getUidString(repos, value));
				}
			}
			return set;

		}
		else {
			log.debug("Can't get analyzer for " + value.getClass());
		}
		// With no analyzer, the result is an empty set that is not cached.
		return new HashSet();
	}

	/**
	 * 取得某对象需要的对象，不包括自身及其子对象
	 * 
	 * @param value
	 */
	public Set<String> getRealSupporters(Object value) {
		// Copied so the removals below do not touch the cached supporter set.
		Set<String> supporters = new HashSet<String>(getSupportings(value));
		String uid = GlobalUidUtil.getUidString(context.getRepository(), value);
		Iterator<String> i = supporters.iterator();
		while (i.hasNext()) {
			String ii = i.next();
			if (ii.equals(uid)) {
				i.remove();
			}
			// A child's uid is the parent's uid followed by a backslash and more. Example: for uid
			// P, P\Q is removed but PQ is kept.
			if (ii.startsWith(uid + "\\")) {
				i.remove();
			}
		}
		return supporters;
	}

	/**
	 * @param dependences
	 * @param allRelated
	 */
	private void getRelatedObjects(Set dependences, Set allRelated) {
		MrmRepository repository = this.context.getRepository();

		Set set = new HashSet();

		// Expands one level per call. Each resolvable uid is recorded, and any supporter not yet
		// recorded goes both into allRelated and into the next level. Each uid is therefore
		// expanded at most once, and the recursion ends.
		Iterator it = dependences.iterator();
		while (it.hasNext()) {
			String gUid = (String) it.next();
			Object value = GlobalUidUtil.getObject(repository, GlobalUidUtil.toUid(gUid));
			if (value == null) {
				continue;
			}

			// Uids are recorded when first found, so an unresolvable supporter can appear in the
			// result without ever being expanded.
			if (!allRelated.contains(gUid)) {
				allRelated.add(gUid);
			}

			Analyzer analyzer = (Analyzer) map.get(value.getClass());
			if (analyzer != null) {
				Set necessaries = getSupportings(value);
				Iterator iterator = necessaries.iterator();
				while (iterator.hasNext()) {
					String uid = (String) iterator.next();
					if (!allRelated.contains(uid)) {
						set.add(uid);

						allRelated.add(uid);
					}
				}
			}
		}

		if (!set.isEmpty()) {
			getRelatedObjects(set, allRelated);
		}
	}

	/**
	 * @param dependences
	 * @param allRelated
	 */
	private void getRelatedDependantObjects(Set dependences, Set allRelated) {
		MrmRepository repository = this.context.getRepository();

		Set set = new HashSet();

		// Mirrors getRelatedObjects but follows getDependences. That call cannot return null here
		// because an analyzer was found first.
		Iterator it = dependences.iterator();
		while (it.hasNext()) {
			String gUid = (String) it.next();
			Object value = GlobalUidUtil.getObject(repository, GlobalUidUtil.toUid(gUid));
			if (value == null) {
				continue;
			}

			if (!allRelated.contains(gUid)) {
				allRelated.add(gUid);
			}

			Analyzer analyzer = (Analyzer) map.get(value.getClass());
			if (analyzer != null) {
				Set necessaries = getDependences(value);
				Iterator iterator = necessaries.iterator();
				while (iterator.hasNext()) {
					String uid = (String) iterator.next();
					if (!allRelated.contains(uid)) {
						set.add(uid);

						allRelated.add(uid);
					}
				}
			}
		}

		if (!set.isEmpty()) {
			getRelatedDependantObjects(set, allRelated);
		}
	}

	/**
	 * @param dependences
	 * @param allRelated
	 */
	private void getRelatedObjectsWithoutChildren(Set dependences, Set allRelated, RepositoryChanges change) {
		MrmRepository repository = this.context.getRepository();

		Set set = new HashSet();

		Iterator it = dependences.iterator();
		while (it.hasNext()) {
			String gUid = (String) it.next();
			Object value = GlobalUidUtil.getObject(repository, GlobalUidUtil.toUid(gUid));
			if (value == null) {
				continue;
			}
			// Only objects that the change marks InSource are recorded and expanded; other objects
			// are skipped at this level.
			RepositoryObject reposObj = change.getRepositoryObjectByGlobalUid(gUid);
			if (reposObj != null && "InSource".equals(reposObj.getStatus())) {
				if (!allRelated.contains(gUid)) {
					allRelated.add(gUid);
				}

				Analyzer analyzer = (Analyzer) map.get(value.getClass());
				if (analyzer != null) {
					Set necessaries = getSupportings(value);
					Iterator iterator = necessaries.iterator();
					while (iterator.hasNext()) {
						String uid = (String) iterator.next();
						// isNeeded drops the parent's own uid and its children, and any other uid
						// that is not InSource in the change.
						if (!allRelated.contains(uid) && isNeeded(gUid, uid, change)) {
							set.add(uid);

							allRelated.add(uid);
						}
					}
				}
			}
		}

		if (!set.isEmpty()) {
			getRelatedObjectsWithoutChildren(set, allRelated, change);
		}
	}

	/**
	 * Decides whether supporter cUid of pUid is followed. Example: with pUid P, the child P\Q
	 * passes only when P is a base object and P\Q a golden source system; an unrelated uid R
	 * passes only if the change lists it as InSource.
	 */
	boolean isNeeded(String pUid, String cUid, RepositoryChanges change) {
		MrmRepository repository = this.context.getRepository();

		// A uid that extends the parent's uid after a backslash marks one of its children. Children
		// are left out, except a golden source system under a base object.
		if (cUid.equals(pUid) || cUid.startsWith(pUid + "\\")) {
			Object parent = GlobalUidUtil.getObject(repository, GlobalUidUtil.toUid(pUid));
			Object child = GlobalUidUtil.getObject(repository, GlobalUidUtil.toUid(cUid));
			if ((parent instanceof MrmBaseObject) && (child instanceof MrmGoldenSourceSystem)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			RepositoryObject reposObj = change.getRepositoryObjectByGlobalUid(cUid);
			if (reposObj != null && "InSource".equals(reposObj.getStatus())) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	/**
	 * True for base objects only; getAllSupportings with a change set then expands them together
	 * with their children.
	 */
	boolean needChildren(Object value) {
		if (value instanceof MrmBaseObject) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * 找到某个对象集合的依赖对象集合。
	 * 
	 * @param uids
	 *            对象集合
	 * @return 依赖该集合的对象集合（包括自身）
	 */
	public List<GlobalId> findDependents(Collection<GlobalId> uids) {
		// result keeps the order of acceptance, while resultSet gives fast membership tests and
		// stops a uid from being added twice.
		ArrayList<String> result = new ArrayList<String>();
		Set<String> resultSet = new HashSet<String>();
		Queue<String> q = new LinkedList<String>();
		// Counts consecutive requeues since the last progress.
		int stalled = 0;
		for (GlobalId i : uids) {
			q.add(i.toString());
		}
		// Example: if A's only dependent is B, A is requeued behind B, B is accepted, then A,
		// giving [B, A].
		while (!q.isEmpty()) {
			String uid = q.poll();
			Object obj = GlobalUidUtil.getObject(context.getRepository(), uid);
			// Unresolvable uids are dropped and count as progress.
			if (obj == null) {
				stalled = 0;
				continue;
			}
			Set<String> dependents = getDependences(obj);
			boolean isOk = true;
			// A dependent not yet accepted blocks this object; it is queued unless it is already
			// waiting. Dependents that do not resolve are ignored.
			for (String j : dependents) {
				if (!resultSet.contains(j)) {
					Object depObj = GlobalUidUtil.getObject(context.getRepository(), j);
					if (depObj == null) {
						continue;
					}
					if (!q.contains(j)) {
						q.add(j);
						stalled = 0;
					}
					isOk = false;
				}
			}
			// 所有依赖者都已加入结果后，才加入自身，否则重新排队
			// If a whole pass over the queue changes nothing, the remaining objects form a cycle
			// and the current one is accepted.
			if (isOk || stalled > q.size()) {
				if(resultSet.add(uid)) {
					result.add(uid);
				}
				stalled = 0;
			}
			else {
				stalled++;
				q.add(uid);
			}
		}
		// Converts the strings back to GlobalId objects in acceptance order.
		ArrayList<GlobalId> list = new ArrayList<GlobalId>();
		for (String i : result) {
			list.add(new GlobalId(i));
		}
		return list;
	}
}
