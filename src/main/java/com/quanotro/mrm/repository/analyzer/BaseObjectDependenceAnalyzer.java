/*
 * Computes the uid strings of repository objects that depend on a base object and of objects that
 * support it. getDependents and getSupporters cast the bean to MrmBaseObject and merge the results
 * of private collectors into one HashSet, so an object found by several collectors appears only
 * once. Some collectors read lists held by the base object itself. Others scan the whole
 * repository and match by rowid, id or table name. getPackagesForBaseObject also calls the
 * context's DependenceAnalyzer for each package it finds, so dependent analysis can recurse
 * through packages.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BaseObjectDependenceAnalyzer implements Analyzer {

  /**
   * Any bean that is not an MrmBaseObject fails the cast with a ClassCastException. The collectors
   * run first, then foreign keys, systems, HM objects and indexes are added inline, and
   * custom-query packages are added last. Because the result is a set union, the order only
   * affects the order of calls, not the contents.
   */
  @Override
  @SuppressWarnings("unchecked")
  public Set getDependents(AnalyzerContext context, Object object) {
    MrmRepository repository = context.getRepository();
    Set set = new HashSet();
    MrmBaseObject baseObject = (MrmBaseObject) object;

    // Apart from adding each owned package, this step also pulls in everything the
    // DependenceAnalyzer reports for that package.
    set.addAll(getPackagesForBaseObject(context, baseObject));
    set.addAll(getQueryForBaseObject(repository, baseObject));
    set.addAll(getMappingForBaseObject(repository, baseObject));
    set.addAll(getChildrens(repository, baseObject));
    set.addAll(getDependentObjectsForBaseObject(repository, baseObject));
    set.addAll(getMatchPathComponentForBaseObject(repository, baseObject));
    set.addAll(getMatchColumnsForBaseObject(repository, baseObject));
    set.addAll(getMatchRuleSetsForBaseObject(repository, baseObject));
    set.addAll(getKeyRuleForBaseObject(repository, baseObject));
    set.addAll(getValidationRuleForBaseObject(repository, baseObject));
    set.addAll(getStagingTableForBaseObject(repository, baseObject));
    set.addAll(getJobGroupsForBaseObject(repository, baseObject));
    set.addAll(getIndexesForTable(repository, baseObject));
    set.addAll(getTrustColumnForBaseObject(repository, baseObject));
    set.addAll(getMessageTriggersForBaseObject(repository, baseObject));

    List foreignKeys = repository.getForeignKeys();
    // The cross-reference table is found by appending the XREF suffix to the base object's name.
    // Foreign keys whose parent is either the base object or that table are both treated as
    // dependents.
    MrmTable xrefTable = repository.findTableByName(baseObject.getName()
            + TableType.XREF.getTableSuffix());
    for (Iterator iterator = foreignKeys.iterator(); iterator.hasNext();) {
      MrmForeignKey foreignKey = (MrmForeignKey) iterator.next();
      // A foreign key counts if its constraint is not flagged as system, or if HmUtil recognises
      // it as an HM foreign key even though it is system-flagged.
      if (!BooleanUtil.isTrue(foreignKey.getKeyConstraint().getSystemIndicator())
              || HmUtil.isHmForeignKey(repository, foreignKey)) {
        String parentTableId = foreignKey.getParentTableRowId();

        if (parentTableId.equals(baseObject.getRowid())
                || parentTableId.equals(xrefTable.getRowid())) {
          set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
        }
      }
    }

    // Each distinct system is added here and again in getSupporters, so a system is both supporter
    // and dependent.
    for (Iterator it = baseObject.getDistinctSystems().iterator(); it.hasNext();) {
      Object obj = it.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, obj)));
    }
    
    // An HM entity or relationship object registered under the base object's table name is a
    // dependent. A null lookup result simply means there is none.
    HmEntityObject entityObject = repository.findHmEntityObjectByTableName(baseObject.getName());
    if(null != entityObject){
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityObject)));
    }
    
    HmRelationshipObject relationshipObject = repository.findHmRelationshipObjectByTableName(baseObject.getName());
    if(null != relationshipObject){
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relationshipObject)));
    }
    
    // This keeps indexes for which isSystem() is false. getIndexesForTable instead tests the key
    // constraint's system indicator. Both feed the same set, so an index accepted by both checks
    // is added only once.
    for(MrmIndex i : (List<MrmIndex>)baseObject.getIndexes()){
      if(!i.isSystem()){
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, i)));
      }
    }
    
    // This fills the set in place rather than returning a new one, so it must run before the set
    // is returned.
    addPackageDependents(context, set, baseObject);
    return set;
  }

  /*
   * Add the non-system packages based on custom queries that have columns coming from this base object.
   */
  private void addPackageDependents(
    final AnalyzerContext context, final Set<String> dependents, final MrmBaseObject bo) {
    final MrmRepository repos = context.getRepository();

    for (Iterator packageIt = repos.getPackages().iterator(); packageIt.hasNext();) {
      MrmPackage pkg = (MrmPackage) packageIt.next();

      // System packages are skipped. So are packages whose query id does not resolve, or resolves
      // to a non-custom query, because non-custom queries are matched by SQL text in
      // getQueryForBaseObject.
      if (pkg.isSystemObject())
        continue;

      MrmQuery query = repos.findQueryById(pkg.getQueryId());

      if (query == null || !(query.isCustom()))
        continue;

      for (Iterator columnIt = pkg.getColumns().iterator(); columnIt.hasNext();) {
        MrmColumn column = (MrmColumn) columnIt.next();
        // A package column points to its parent column by rowid. That parent column's table id
        // decides whether the package uses this base object.
        String columnId = column.getColumn().getParentColumnRowId();

        if (columnId == null)
          continue; // must be defined for the test below to work

        MrmColumn realColumn = repos.findColumnById(columnId);

        // UberUtil.safeEqual compares the base object's id with the table id. A package with
        // several matching columns is still recorded once because the target is a set.
        if (UberUtil.safeEqual(bo.getId(), realColumn.getTableId())) {
          dependents.add(GlobalUidUtil.getUidString(repos, pkg));
        }
      }
    }
  }

  /**
   * Returns the uids of the non-system columns. For a system object it also returns the
   * ROWID_OBJECT column.
   */
  private Set getChildrens(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();

    // system objects also include their ROWID_OBJECT column
    List columns = baseObject.getNonSystemColumns();
    if(baseObject.isSystemObject()){
      // The column is appended to the same list that is iterated next, so it is included in the
      // result.
      columns.add(baseObject.findColumnByName("ROWID_OBJECT"));
    }
    for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
      MrmColumn column = (MrmColumn) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
    }
    return set;
  }

  /**
   * Matches packages by their parent id and skips packages whose table is flagged as system.
   */
  private Set getPackagesForBaseObject(AnalyzerContext context, MrmBaseObject baseObject) {

    MrmRepository repository = context.getRepository();
    Set set = new HashSet();

    Collection packages = repository.getPackages();
    for (Iterator iterator = packages.iterator(); iterator.hasNext();) {
      MrmPackage pack = (MrmPackage) iterator.next();
      if (BooleanUtil.isTrue(pack.getTable().getSystemIndicator())) {
        continue;
      }
      String baseObjectRowid = pack.getParentId();
      // Only the package's parent id is trimmed; the base object's rowid is compared as it is. For
      // example, a parent id of "12 " matches rowid "12", but a rowid of "12 " would not match a
      // parent id of "12".
      if (baseObjectRowid != null && baseObject.getRowid().equals(baseObjectRowid.trim())) {
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, pack)));

        // This is where the analysis recurses. Whatever the DependenceAnalyzer returns for the
        // package is merged into this base object's dependents.
        Set packageAndQueries = context.getDependenceAnalyzer().getDependences(pack);
        set.addAll(packageAndQueries);
      }
    }
    return set;
  }

  /**
   * Parses the SQL of every query that belongs to a non-system group and is neither system nor
   * custom. The query is kept if QueryUtil finds the base object's table name in the parsed
   * SELECT.
   */
  private Set getQueryForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    try {
      for (int i = 0; i < repository.getQueryGroups().size(); i++) {
        MrmQueryGroup queryGroup = repository.getQueryGroups().get(i);
        if (queryGroup.isSystem())
          continue;

        for (int j = 0; j < queryGroup.getQueries().size(); j++) {
          MrmQuery query = (MrmQuery) queryGroup.getQueries().get(j);

          //System Indicator
          if (BooleanUtil.isTrue(query.getQuery().getSystemIndicator())
                  || BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
            continue;
          }
          SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
          SelectStatement selectStatement = parser.parseSelectStatement();
          if (QueryUtil.isTableInQuery(selectStatement, baseObject.getName())) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));
          }
        }
      }
      return set;
    }
    catch (ParseException exc) {
      // A single query with unparsable SQL aborts the whole analysis. The ParseException is
      // wrapped, and no partial set is returned.
      throw new RuntimeException("Query has invalid SQL", exc);
    }
  }

  /**
   * Collect the mappings whose target table belongs to this base object.
   */
  private Set getMappingForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    // A mapping counts only if its target table has a parent id and that parent's rowid equals the
    // base object's rowid. Mappings that target a table with no parent are skipped.
    Set set = new HashSet();
    List mappings = repository.getMappings();
    for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
      MrmMapping mapping = (MrmMapping) iterator.next();
      String tableId = mapping.getTargetTableId();
      MrmTable table = repository.findTableById(tableId);
      if (table.getParentId() != null) {
        MrmTable bo = repository.findTableById(table.getParentId());
        if (bo.getRowid().equals(baseObject.getRowid())) {
          set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mapping)));
        }
      }
    }
    return set;
  }

  /**
   * This collector and the next five just turn a list held by the base object into uid strings.
   * getDependents and getSupporters both use them.
   */
  private Set getStagingTableForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    List stagingTables = baseObject.getStagingTables();
    for (Iterator iterator = stagingTables.iterator(); iterator.hasNext();) {
      MrmTable stagingTable = (MrmTable) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, stagingTable)));
    }
    return set;
  }

  private Set getDependentObjectsForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    List dependentObjects = baseObject.getDependentObjects();
    for (Iterator iterator = dependentObjects.iterator(); iterator.hasNext();) {
      MrmTable dependentObject = (MrmTable) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, dependentObject)));
    }
    return set;
  }

  private Set getMatchColumnsForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    List matchColumns = baseObject.getMatchColumns();
    for (Iterator iterator = matchColumns.iterator(); iterator.hasNext();) {
      MrmMatchColumn matchColumn = (MrmMatchColumn) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchColumn)));
    }
    return set;
  }

  private Set getMatchRuleSetsForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    List matchRuleSets = baseObject.getMatchRuleSets();
    for (Iterator iterator = matchRuleSets.iterator(); iterator.hasNext();) {
      MrmMatchRuleSet matchRuleSet = (MrmMatchRuleSet) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchRuleSet)));
    }
    return set;
  }

  private Set getKeyRuleForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    List keyRules = baseObject.getPrimaryKeyMatchRules();
    for (Iterator iterator = keyRules.iterator(); iterator.hasNext();) {
      MrmPrimaryKeyMatchRule pkmr = (MrmPrimaryKeyMatchRule) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, pkmr)));
    }
    return set;
  }

  private Set getValidationRuleForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    List validationRules = baseObject.getValidationRules();
    for (Iterator iterator = validationRules.iterator(); iterator.hasNext();) {
      MrmValidationRule validationRule = (MrmValidationRule) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, validationRule)));
    }
    return set;
  }

  private Set getMatchPathComponentForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    List matchPathComponents = baseObject.getMatchPathComponents();
    for (Iterator iterator = matchPathComponents.iterator(); iterator.hasNext();) {
      MrmMatchPathComponent matchPathComponent = (MrmMatchPathComponent) iterator.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchPathComponent)));
    }
    return set;
  }

  private Set getJobGroupsForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    // Each job group item names a table object by rowid. Items whose table object is not found are
    // skipped.
    for (Iterator iterator = repository.getJobGroups().iterator(); iterator.hasNext();) {
      MrmJobGroup jobGroup = (MrmJobGroup) iterator.next();
      for (Iterator itemsIt = jobGroup.getJobGroup().getJobGroupItems().iterator(); itemsIt.hasNext();) {
        ReposJobGroupItemDataObject itemDo = (ReposJobGroupItemDataObject) itemsIt.next();

        ReposTableObjectDataObject tableObjectDo = repository.findTableObject(itemDo.getRowidTableObject());

        if (tableObjectDo != null) {
          // Both rowids are trimmed before the comparison. A job group with several matching items
          // is added once because the result is a set.
          String owningTableId = tableObjectDo.getOwningTableRowId().trim();
          if (baseObject.getRowid().trim().equals(owningTableId)) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, jobGroup)));
          }
        }
      }
    }
    return set;
  }

  private Set getTrustColumnForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    // The repository finds column trust settings by the base object's rowid, not by scanning the
    // base object's own lists.
    for(MrmSystemColumnTrust sctDO : repository.findSystemColumnTrustsForBaseObject(baseObject.getRowid())){
      String s = GlobalUidUtil.getUidString(repository, sctDO);
      set.add(s);
    }
    return set;
  }
  
  private Set getMessageTriggersForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
    Set set = new HashSet();
    // Message queue rules come from the base object. They are collected in both directions.
    for(MrmMqRule i : baseObject.getMessageQueueRules()){
      set.add(GlobalUidUtil.getUidString(repository, i));
    }
    return set;
  }
  
  /**
   * Reuses the structural collectors from getDependents. It leaves out packages, queries,
   * mappings, job groups, trust settings and foreign keys, and adds the golden source system
   * instead.
   */
  public Set getSupporters(AnalyzerContext context, Object object) {
    MrmRepository repository = context.getRepository();
    Set set = new HashSet();
    MrmBaseObject baseObject = (MrmBaseObject) object;

    set.addAll(getChildrens(repository, baseObject));
    set.addAll(getDependentObjectsForBaseObject(repository, baseObject));
    set.addAll(getMatchPathComponentForBaseObject(repository, baseObject));
    set.addAll(getMatchColumnsForBaseObject(repository, baseObject));
    set.addAll(getMatchRuleSetsForBaseObject(repository, baseObject));
    set.addAll(getKeyRuleForBaseObject(repository, baseObject));
    set.addAll(getValidationRuleForBaseObject(repository, baseObject));
    set.addAll(getStagingTableForBaseObject(repository, baseObject));
    // The golden source system is dereferenced below to look up its system, so the base object
    // must have one.
    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, baseObject.getGoldenSourceSystem())));
    set.addAll(getIndexesForTable(repository, baseObject));
    set.addAll(getMessageTriggersForBaseObject(repository, baseObject));
    for (Iterator it = baseObject.getDistinctSystems().iterator(); it.hasNext();) {
      Object obj = it.next();
      set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, obj)));
    }
    MrmGoldenSourceSystem immuteSys = baseObject.getGoldenSourceSystem();
    //if the golden source system refers to a non-system source system, then add it
    MrmSystem system = repository.findSystemById(immuteSys.getSystemId());
    // A source system is added only when the golden source system's id resolves to a system that
    // is not flagged as system. A null lookup result adds nothing.
    if (system != null && !system.isSystem()) {
      set.add(GlobalUidUtil.getUidString(repository, system));
    }
    return set;
  }

  /**
   * Accepts any MrmTable, so a base object can be passed. It keeps indexes whose key constraint's
   * system indicator is false according to BooleanUtil.isFalse.
   */
  private Set getIndexesForTable(MrmRepository repository, MrmTable table) {
    Set set = new HashSet();
    for (Iterator indexIt = table.getIndexes().iterator(); indexIt.hasNext();) {
      MrmIndex index = (MrmIndex) indexIt.next();
      if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator())) {
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, index)));
      }
    }
    return set;
  }
}
