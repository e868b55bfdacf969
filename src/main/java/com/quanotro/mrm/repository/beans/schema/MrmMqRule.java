/*
 * Wraps one message queue rule row together with its system rows and its listening column rows.
 * The system rows are keyed by trimmed system row id plus usage type. createInstances builds every
 * rule from three flat row lists, matching child rows to their rule by trimmed row id. validate
 * checks the rule against the repository's tables, packages and columns, and builds a
 * ValidationError with the caller's list for each broken rule. addSystem and removeSystem rebuild
 * the same "id::type" key that loading uses, so entries added either way replace one another.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MrmMqRule extends HubObject {
  /**
   * Backing row that every getter here reads, so it must be set by createInstances or
   * setDataObject before any other call.
   */
  private ReposMessageQueueRule2DataObject mqRuleDO = null;
  /**
   * Keyed as trimmed system row id, then "::", then the usage type indicator, so a system appears
   * at most once per usage type. A second row with the same key replaces the first.
   */
  private Map<String, ReposMessageQueueRuleSystemDataObject> ruleSystems = new HashMap<String, ReposMessageQueueRuleSystemDataObject>();
  /**
   * Listening column rows. This is a HashSet, so iteration order does not follow the loaded list.
   */
  private Set<ReposMessageQueueRuleColumnDataObject> ruleColumns = new HashSet<ReposMessageQueueRuleColumnDataObject>();

  /**
   * Many rules can be loaded in one call. The returned view is backed by a local HashMap, so its
   * order is the map's, not the input's.
   */
  public static Collection<MrmMqRule> createInstances(
    List<ReposMessageQueueRule2DataObject> mqRuleDataObjs,
    List<ReposMessageQueueRuleSystemDataObject> ruleSystems,
    List<ReposMessageQueueRuleColumnDataObject> ruleColumns
  ) {
    // Keyed by trimmed rule row id, so a later rule with the same id replaces an earlier one.
    Map<String, MrmMqRule> result = new HashMap<String, MrmMqRule>();
    // With no rules, the system and column lists are never read and may be null. Otherwise both
    // are iterated and must be non-null.
    if (mqRuleDataObjs == null || mqRuleDataObjs.isEmpty()) {
      return result.values();
    }
    // create the basic instances
    for (ReposMessageQueueRule2DataObject i: mqRuleDataObjs) {
      MrmMqRule mqRule = new MrmMqRule();
      mqRule.mqRuleDO = i;
      result.put(i.getRowId().trim(), mqRule);
    }
    // load in the systems for each queue rule
    for (ReposMessageQueueRuleSystemDataObject i: ruleSystems) {
      // The result of get is used without a check, so each system row's trimmed row id is expected
      // to name one of the rules loaded above.
      MrmMqRule mqrule = result.get(i.getRowId().trim());
      // Example: system row id "SYS1 " with usage type 1 gives the key "SYS1::1", the same form
      // that addSystem builds.
      String key = i.getSystemRowId().trim()+ "::"+ i.getSystemUsageTypeIndicator();
      mqrule.ruleSystems.put(key, i);
    }
    // load in the columns for each queue rule
    for (ReposMessageQueueRuleColumnDataObject i: ruleColumns) {
      // Same lookup as for systems: each column row's trimmed row id is expected to match a loaded
      // rule.
      MrmMqRule mqrule = result.get(i.getRowId().trim());
      mqrule.ruleColumns.add(i);
    }
    return result.values();
  }

  /**
   * Validate the contents of the MQ Rule
   */
  @SuppressWarnings("unchecked")
  public void validate(MrmRepository repository, List errors) {
    // The owning table is looked up once and reused by every later check.
    MrmTable baseObj = repository.findTableById(mqRuleDO.getOwningTableRowId());
    // Only an MrmBaseObject owner passes. After this error is recorded, the remaining checks still
    // run.
    if (baseObj instanceof MrmBaseObject == false) {
      // only base objects can own MQ Rules
      new ValidationError("SIP-MV-12103", "CheckMqRule", new Object[] { baseObj.getDisplayName(), this.getName() }, errors);
    }

    // the message package must belong to the owning base object
    String rowidPkg = mqRuleDO.getMessagePackageRowId();
    // A rule with no message package skips all the package checks.
    if (rowidPkg != null) {
      rowidPkg = rowidPkg.trim();
      MrmPackage pkg = repository.findPackageById(rowidPkg);
      if (pkg == null) {
        // Unknown package id. The parent checks below are skipped because they need the package.
        new ValidationError("SIP-MV-12101", "CheckMqRule", new Object[] { rowidPkg, this.getName() }, errors);
      }
      else {
        // make sure package is attached to base object or self
        if (!baseObj.getRowid().equals(pkg.getParentId())) {
          // not parented directly by base object
          // but this could be an xref column package
          String rowidBo = pkg.getParentId();
          // Fallback: the package may be parented by a table that is itself parented by the base
          // object. That table's parent id is compared with the base object's id.
          MrmTable bo = null;
          if (rowidBo != null)
            bo =repository.findTableById(rowidBo);
          String rowidXref = null;
          if (bo != null)
            rowidXref = bo.getParentId();
          // Example: a package whose parent T2 has the base object as parent passes. rowidXref
          // stays null when the package has no parent or T2 is not found.
          if (!UberUtil.safeEqual(rowidXref, baseObj.getId())) {
            new ValidationError("SIP-MV-12102", "CheckMqRule", new Object[] { pkg.getDisplayName(), this.getName(), baseObj.getDisplayName() }, errors);
          }
        }
      }
    }
    
    // only save if an event indicator is selected
    if (noTriggerEventSelected()) {
      // noTriggerEventSelected is true only when all sixteen trigger indicators are false.
      new ValidationError("SIP-MV-12104", "CheckMqRule", new Object[] {getName()}, errors);
    }
    
    // only save if TN update is enabled
    if (BooleanUtil.isFalse(mqRuleDO.getTriggerOnUpdateIndicator()) 
       &&  !ruleColumns.isEmpty()) {
      // Listening columns are rejected when trigger-on-update is false.
      new ValidationError("SIP-MV-12105", "CheckMqRule", new Object[] {getName()}, errors);
    }

    // only save if anycolumn is deselected
    if (BooleanUtil.isTrue(mqRuleDO.getAnyColumnIndicator()) &&
        !ruleColumns.isEmpty()) {
      // Any-column and explicit listening columns are exclusive, so having both set is an error.
      new ValidationError("SIP-MV-12106", "CheckMqRule", new Object[] {getName()}, errors);
    }
    
    // update triggers without anycolumn need at least one listening column
    if (ruleColumns.isEmpty() && BooleanUtil.isTrue(mqRuleDO.getTriggerOnUpdateIndicator()) &&
      BooleanUtil.isFalse(mqRuleDO.getAnyColumnIndicator())) {  
      // Together with the two checks above, an update trigger needs exactly one of any-column or a
      // non-empty column set.
      new ValidationError("SIP-MV-12107", "CheckMqRule", new Object[] {getName()}, errors);
    }

    // listening columns must belong to the owning base object
    for (ReposMessageQueueRuleColumnDataObject i: this.getColumns()) {
      // Each listening column id must resolve in the repository, because col is used without a
      // null check.
      String colId = i.getListeningColumnRowId();
      MrmColumn col = repository.findColumnById(colId);
      // Columns are compared by table id. The first mismatch reports and stops the loop, so
      // several foreign columns still yield a single error.
      if (!col.getTableId().equals(baseObj.getRowid())) {
        new ValidationError("SIP-MV-12108", "CheckMqRule", new Object[] { this.getName(), baseObj.getDisplayName() }, errors);
        break;
      }
    }

    // need to have at least 1 input and output system
    boolean outputSysFound = false;
    boolean inputSysFound = false;
    for (ReposMessageQueueRuleSystemDataObject i: this.getSystems()) {
      ReposMessageQueueRuleSystemDataObject curObj = i;
      // Only OUTPUT_SYSTEM counts as output; every other usage type counts as input.
      if (curObj.getSystemUsageTypeIndicator().equals(ReposMessageQueueRule.OUTPUT_SYSTEM)) {
        outputSysFound = true;
      }
      else {
        inputSysFound = true;
      }
      
      // The loop stops once both kinds have been seen. An empty system map leaves both flags false
      // and triggers the error below.
      if (inputSysFound && outputSysFound) {
        break;
      }
    }

    if (!inputSysFound || !outputSysFound) {
      new ValidationError("SIP-MV-12109", "CheckMqRule", new Object[] { this.getName() }, errors);
    }
    
    // A null or empty message queue id is reported. Errors accumulate, so one validate call may
    // add several entries.
    if (StringUtil.isEmpty(mqRuleDO.getMessageQueueRowId())) {
      new ValidationError("SIP-MV-12110", "CheckMqRule", new Object[] { this.getName() }, errors);
    }
  }

  public String getName() {
    return mqRuleDO.getRuleName();
  }

  public String[] getGlobalUid(MrmRepository repository) {
    MrmTable table = repository.findTableById(this.getDataObject().getOwningTableRowId());
    return new String[] { "Base Objects", table.getName(), "Message Triggers", this.getName() };
  }

  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.MESSAGE_QUEUE_RULE;
  }

  public String getQuanotroObjectName(MrmRepository repository) {
    MrmTable parent = findTableById(repository, mqRuleDO.getOwningTableRowId());
    return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
  }

  /**
   * Returns true only if every trigger indicator is false; a single true indicator makes it false.
   */
  private boolean noTriggerEventSelected() {
    return BooleanUtil.isFalse(mqRuleDO.getTriggerOnBODeleteIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnDeleteIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnInsertIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnMergeIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnMergeUpdateIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnNoActionIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnBOStateDeleteIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnPendingInsertIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnPendingUpdateIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnPendingUpdateXrefIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnXrefStateDeleteIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUniqueIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUnMergeIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUpdateIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUpdateXrefIndicator())
        && BooleanUtil.isFalse(mqRuleDO.getTriggerOnXrefDeleteIndicator());
  }

  // Return the data access object
  public ReposMessageQueueRule2DataObject getDataObject() {
    return mqRuleDO;
  }

  public Collection<ReposMessageQueueRuleSystemDataObject> getSystems() {
    return ruleSystems.values();
  }

  /**
   * systemId is used as given, not trimmed, so callers must pass a trimmed id to match keys built
   * at load time.
   */
  public ReposMessageQueueRuleSystemDataObject getSystem(String systemId, int type) {
    String key = systemId + "::" + type;
    return ruleSystems.get(key);
  }

  public Collection<ReposMessageQueueRuleColumnDataObject> getColumns() {
    return ruleColumns;
  }

  /**
   * Trimmed, so padded ids from the store match the trimmed ids used as map keys elsewhere.
   */
  public String getId() {
    return mqRuleDO.getPrimaryKey().trim();
  }

  @Override
  String getRowid() {
    return this.getId();
  }

  @Override
  void attach(MrmRepository repos) {
  }

  void detach() {
  }

  public void setDataObject(ReposMessageQueueRule2DataObject obj) {
    this.mqRuleDO = obj;
  }

  public void addSystem(ReposMessageQueueRuleSystemDataObject ruleSystem) {
    String key = ruleSystem.getSystemRowId().trim() + "::" + ruleSystem.getSystemUsageTypeIndicator();
    ruleSystems.put(key, ruleSystem);
  }

  public void removeSystem(ReposMessageQueueRuleSystemDataObject ruleSystem) {
    String key = ruleSystem.getSystemRowId().trim() + "::" + ruleSystem.getSystemUsageTypeIndicator();
    ruleSystems.remove(key);
  }

  /**
   * Removes only the entries for usage types 0 and 1; keys with any other usage type stay.
   */
  public void removeSystem(String systemId) {
    String key = systemId + "::0";
    ruleSystems.remove(key);

    key = systemId + "::1";
    ruleSystems.remove(key);
  }

  public void removeAllSystems() {
    ruleSystems.clear();
  }

}
