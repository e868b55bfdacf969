/*
 * Wraps one stored validation rule together with the per-column settings it applies to and the
 * tables that own those columns. Static loaders read the rule rows in one query and group them by
 * trimmed primary key. They then load every table owning a referenced column in a second query and
 * attach each such table to the rules that use it. Setters never touch the loaded objects; they
 * edit a copy made on first change, which the getters then read. commit writes that copy in one
 * transaction and rollback drops it. The rule's SQL where clause is parsed against its first rule
 * table to find the columns it reads.
 */
package com.torsanor.cmx.server.datalayer.repository.validation;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnInfoDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByColumnRowId;
import com.torsanor.cmx.server.datalayer.access.queries.validation.QueryCriteriaValidationRule;
import com.torsanor.cmx.server.datalayer.access.queries.validation.QueryCriteriaValidationRuleByName;
import com.torsanor.cmx.server.datalayer.access.queries.validation.QueryCriteriaValidationRuleForTable;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A rule keeps a loaded state and an optional pending state; equality and hashCode both use the
 * trimmed primary key of whichever state is current.
 */
public class ReposValidationRule extends ReposObjectControlAdapter
                                 implements ReposObject, Serializable, ConvertableDataObject {

  /** The value from before hashCode was added, so that the serialised form stays the same. */
  private static final long serialVersionUID = -2470673435979428957L;

  /**
   * The committed rule row; when built from loaded rows it also serves as the first column-info
   * entry.
   */
  private ReposValidationRuleDataObject   validationRuleDataObject;
  /**
   * Pending copy of the rule row, created by createWorkObject on the first edit; null means there
   * are no uncommitted changes.
   */
  private ReposValidationRuleDataObject   newValidationRuleDataObject;
  /**
   * One column-info entry per rule column; loaded rows of the same rule each contribute one entry.
   */
  private List                            validationRuleColumnInfoList = new ArrayList();
  /**
   * Pending copy of the column list, created together with newValidationRuleDataObject and dropped
   * with it.
   */
  private List                            newValidationRuleColumnInfoList = null;
  /**
   * Tables owning the rule's columns, each held once; the first entry is the table used to build
   * and rewrite the rule's SQL. It is not part of the pending state, so rollback leaves it
   * unchanged.
   */
  private List                            ruleTables = new ArrayList();

  private static Category log = Category.getInstance(ReposValidationRule.class);


  public ReposValidationRule() {}

  /**
   * The data object is added to the column list because the loaded row also carries the column
   * fields, which the loader casts to the column-info type.
   */
  public ReposValidationRule(ReposValidationRuleDataObject validationRuleDataObject) {
    this.validationRuleDataObject = validationRuleDataObject;
    validationRuleColumnInfoList.add(validationRuleDataObject);
  }

  /**
   * Returns at once if a work copy exists, so repeated edits keep changing the same copy. It
   * duplicates each column-info entry so edits never reach the loaded objects.
   */
  private void createWorkObject() {
    if (newValidationRuleDataObject != null) {
      return;
    }
    newValidationRuleDataObject = (ReposValidationRuleDataObject)validationRuleDataObject.duplicate();
    newValidationRuleColumnInfoList = new ArrayList();
    Iterator iterator = validationRuleColumnInfoList.iterator();
    while (iterator.hasNext()) {
      ReposValidationRuleColumnInfoDataObject object = (ReposValidationRuleColumnInfoDataObject)iterator.next();
      newValidationRuleColumnInfoList.add(object.duplicate());
    }
  }

  /**
   * Discards pending edits; the getters fall back to the loaded objects, and tables added by
   * setRuleColumn or setSqlTable stay in ruleTables.
   */
  public void rollback() {
    newValidationRuleDataObject = null;
    newValidationRuleColumnInfoList = null;
  }

  /**
   * Every getter reads through this, so pending edits are visible before commit.
   */
  private ReposValidationRuleDataObject getMetaObject() {
    if (newValidationRuleDataObject != null) {
      return newValidationRuleDataObject;
    }
    return validationRuleDataObject;
  }

  private List getColumnList() {
    if (newValidationRuleColumnInfoList != null) {
      return newValidationRuleColumnInfoList;
    }
    return validationRuleColumnInfoList;
  }

  /**
   * Searches ruleTables in order and returns the first matching column, or null when no attached
   * table owns the row id.
   */
  private ReposColumn getColumnByColumnRowId(String columnRowId) {
    Iterator tablesIterator = ruleTables.iterator();
    while (tablesIterator.hasNext()) {
      ReposTable table = (ReposTable)tablesIterator.next();
      ReposColumn column = table.getColumnByRowId(columnRowId);
      if (column != null) {
        return column;
      }
    }
    return null;
  }

  /**
   * An entry whose column row id is null matches any column. For example, in a rule made by
   * createRule whose only entry has no column yet, setRuleColumn fills that entry instead of
   * adding a second one. The stored id is trimmed, but the column's key is compared as given.
   */
  private ReposValidationRuleColumnInfoDataObject getColumnInfoObjectForColumn(ReposColumn column) {
    ReposValidationRuleColumnInfoDataObject columnInfoDataObject = null;
    Iterator columnInfoIterator = getColumnList().iterator();
    while (columnInfoIterator.hasNext()) {
      ReposValidationRuleColumnInfoDataObject infoDataObject = (ReposValidationRuleColumnInfoDataObject)columnInfoIterator.next();
      if (infoDataObject.getColumnRowId() == null ||
          infoDataObject.getColumnRowId().trim().equals(column.getPrimaryKey())) {
        columnInfoDataObject = infoDataObject;
        break;
      }
    }
    return columnInfoDataObject;
  }

  /**
   * A rule with two columns comes back as two rows with the same primary key; the first becomes
   * the rule and the second is appended to its column list. Table loading runs only when at least
   * one rule was found, and an empty result gives an empty list.
   */
  private static List getValidationRules(ConnectionData connectionData,
                                         QueryCriteria queryCriteria) throws ReposException {
    log.debug("Getting validation rules");

    try {

      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

      List validationRuleDataObjects = dataAccessManager.loadDataObjects(DataObjectType.VALIDATION_RULE,
                                                                         queryCriteria);

      Map validationRules = new OrderedHashMap();

      Iterator validationRuleDataObjectsIterator = validationRuleDataObjects.iterator();
      while (validationRuleDataObjectsIterator.hasNext()) {
        ReposValidationRuleDataObject validationRuleDataObject = (ReposValidationRuleDataObject)
                                                                   validationRuleDataObjectsIterator.next();
        // Keys are trimmed so rows whose key text differs only by surrounding spaces group under
        // one rule.
        String validationRuleRowId = validationRuleDataObject.getPrimaryKey().trim();

        ReposValidationRule validationRule = (ReposValidationRule)validationRules.get(validationRuleRowId);
        if (validationRule == null) {
          validationRules.put(validationRuleDataObject.getPrimaryKey().trim(),
                              new ReposValidationRule(validationRuleDataObject));
        } else {
          validationRule.validationRuleColumnInfoList.add(validationRuleDataObject);
        }
      }

      if (validationRules.size() > 0) {

        // A set, so a column used by several rules is requested only once in the table query.
        Set columnRowIdSet = new HashSet();

        Iterator validationRulesIterator = validationRules.values().iterator();
        while (validationRulesIterator.hasNext()) {
          ReposValidationRule validationRule = (ReposValidationRule)validationRulesIterator.next();
          Iterator validationRuleColumnInfoIterator = validationRule.validationRuleColumnInfoList.iterator();
          while (validationRuleColumnInfoIterator.hasNext()) {
            ReposValidationRuleColumnInfoDataObject columnInfoDataObject = (ReposValidationRuleColumnInfoDataObject)
              validationRuleColumnInfoIterator.next();
            columnRowIdSet.add(columnInfoDataObject.getColumnRowId().trim());
          }
        }

        // One query loads every table owning any collected column, rather than one query per rule.
        List tables = ReposTable.getTables(connectionData,
                                           new QueryCriteriaTableByColumnRowId((String[])columnRowIdSet.toArray(new String[0])));

        // Example: if rule R has columns c1 and c2, both in table T, the first match adds T and
        // the contains check skips it for c2, so R.ruleTables is [T].
        validationRulesIterator = validationRules.values().iterator();
        while (validationRulesIterator.hasNext()) {
          ReposValidationRule validationRule = (ReposValidationRule)validationRulesIterator.next();
          Iterator validationRuleColumnInfoIterator = validationRule.validationRuleColumnInfoList.iterator();
          while (validationRuleColumnInfoIterator.hasNext()) {
            ReposValidationRuleColumnInfoDataObject columnInfoDataObject = (ReposValidationRuleColumnInfoDataObject)
              validationRuleColumnInfoIterator.next();
            Iterator tablesIterator = tables.iterator();
            while (tablesIterator.hasNext()) {
              ReposTable table = (ReposTable)tablesIterator.next();
              // A table that owns any of the rule's column row ids is attached to the rule once.
              if (table.getColumnByRowId(columnInfoDataObject.getColumnRowId().trim()) != null &&
                  !validationRule.ruleTables.contains(table)) {
                validationRule.ruleTables.add(table);
              }
            }
          }
        }
      }

      // Returns a new list detached from the grouping map.
      return new LinkedList(validationRules.values());

    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't load the validation rule information due to data access error.", log);
    }
  }

  // *** ReposObject interface

  public String getPrimaryKey() {
    // Trimmed to match the trimmed keys used when grouping rows and comparing rules.
    return getMetaObject().getPrimaryKey().trim();
  }

  /**
   * The copy is built from the current state, so pending edits become the copy's loaded state. The
   * constructor's one-entry list is then replaced by a new list holding the same column-info
   * objects, and ruleTables is copied the same way.
   */
  public ReposObject duplicate() {
    ReposValidationRule ruleCopy = new ReposValidationRule((ReposValidationRuleDataObject)getMetaObject().duplicate());
    duplicateControlAdapterState(this, ruleCopy);

    // Just copy the list, not its members.
    ruleCopy.ruleTables = new LinkedList(ruleTables);
    ruleCopy.validationRuleColumnInfoList = new LinkedList(getColumnList());

    return ruleCopy;
  }

  /**
   * Steps run inside one single transaction that is ended in the finally block even when a step
   * fails. The rule row comes first; then all column rows and all SQL-column rows for this key are
   * deleted and rewritten.
   */
  public void commit(ConnectionData connectionData) throws ReposException {
    log.debug("Commiting validation rule: " + getName());

    try {
      ((ConnectionDataDetails)connectionData).startSingleTransaction();

      try {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        // Commit validation rule.
        if (newValidationRuleDataObject != null) {
          // After the swap, getPrimaryKey reads the committed object, and the child rows below are
          // created under that key.
          dataAccessManager.commit(newValidationRuleDataObject);
          validationRuleDataObject = newValidationRuleDataObject;
          newValidationRuleDataObject = null;
        }

        // Commit rule columns.
        ReposValidationRuleColumnBulkDelete ruleColumnBulkDelete =
          (ReposValidationRuleColumnBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.VALIDATION_RULE_COLUMN);
        // Deletes every stored column row of this rule by its key before the pending list is
        // written back.
        ruleColumnBulkDelete.setQueryCriteria(new QueryCriteriaValidationRule(getPrimaryKey()));
        dataAccessManager.commitBulkProcess(ruleColumnBulkDelete);

        // Each pending entry is copied field by field into a fresh column row under this rule's
        // key. The pending list then becomes the loaded list.
        if (newValidationRuleColumnInfoList != null) {
          Iterator columnInfoIterator = newValidationRuleColumnInfoList.iterator();
          while (columnInfoIterator.hasNext()) {
            ReposValidationRuleColumnInfoDataObject columnInfoDataObject =
              (ReposValidationRuleColumnInfoDataObject)columnInfoIterator.next();

            ReposValidationRuleColumnDataObject
              columnDataObject = (ReposValidationRuleColumnDataObject)dataAccessManager.createDataObject(DataObjectType.
              VALIDATION_RULE_COLUMN, getPrimaryKey());

            columnDataObject.setColumnRowId(columnInfoDataObject.getColumnRowId());
            columnDataObject.setDowngradePercentage(columnInfoDataObject.getDowngradePercentage());
            columnDataObject.setReserveMinimumTrust(columnInfoDataObject.getReserveMinimumTrust());

            dataAccessManager.commit(columnDataObject);
          }

          validationRuleColumnInfoList = newValidationRuleColumnInfoList;
          newValidationRuleColumnInfoList = null;
        }

        // Commit the SQL object columns.
        ReposValidationRuleSqlColumnBulkDelete ruleSqlColumnBulkDelete =
          (ReposValidationRuleSqlColumnBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
        // SQL-column rows are always cleared. They are rebuilt only for non-custom rule types,
        // from the columns parsed out of the where clause by getSqlColumns.
        ruleSqlColumnBulkDelete.setQueryCriteria(new QueryCriteriaValidationRule(getPrimaryKey()));
        dataAccessManager.commitBulkProcess(ruleSqlColumnBulkDelete);

        if (getValidationRuleType() != ValidationRuleType.CUSTOM) {
          Iterator sqlColumnsIterator = getSqlColumns().iterator();
          while (sqlColumnsIterator.hasNext()) {
            ReposColumn sqlColumn = (ReposColumn)sqlColumnsIterator.next();

            ReposValidationRuleSqlColumnDataObject
              sqlColumnDataObject = (ReposValidationRuleSqlColumnDataObject)dataAccessManager.createDataObject(DataObjectType.
              VALIDATION_RULE_SQL_COLUMN, getPrimaryKey());
            sqlColumnDataObject.setColumnRowId(sqlColumn.getPrimaryKey());
            dataAccessManager.commit(sqlColumnDataObject);
          }
        }

      } finally {
        ((ConnectionDataDetails)connectionData).endSingleTransaction();
      }
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't commit the validation rule due to a data access erro.r", log);
    }
  }

  /**
   * Marks and commits the loaded rule row only; a pending work copy is neither written nor
   * cleared.
   */
  public void delete(ConnectionData connectionData) throws ReposException {
    try {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      validationRuleDataObject.markAsDeleted();
      dataAccessManager.commit(validationRuleDataObject);
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't commit the validation rule due to a data access error.", log);
    }
  }

  // *** end of ReposObject interface.


  // *** ConvertableDataObject interface

  public Element toXml(Document targetDocument) {
    return null;
  }

  public void fromXml(Element xmlElement) {
  }

  // *** end of ConvertableDataObject interface.


  // *** Overrides of Object.

  public boolean equals(Object obj) {
    // Rules with the same trimmed key are equal whatever their names or columns.
    if (obj instanceof ReposValidationRule) {
      ReposValidationRule validationRule = (ReposValidationRule)obj;
      return (validationRule.getPrimaryKey().equals(getPrimaryKey()));
    }

    return false;
  }

  public int hashCode() {
    return getPrimaryKey().hashCode();
  }


  public String getName() {
    return getMetaObject().getName();
  }

  /**
   * Each setter calls createWorkObject first, so the change lands in the pending copy and the
   * loaded object stays as read.
   */
  public void setName(String systemName) {
    createWorkObject();
    newValidationRuleDataObject.setName(systemName);
  }

  public ValidationRuleType getValidationRuleType() {
    // The stored value is the type's id; mapIdToValidationRuleType turns it back into the type
    // that setValidationRuleType stored.
    return ValidationRuleType.mapIdToValidationRuleType(getMetaObject().getValidRuleTypeRowId());
  }

  public void setValidationRuleType(ValidationRuleType validationRuleType) {
    createWorkObject();
    newValidationRuleDataObject.setValidRuleTypeRowId(new Integer(validationRuleType.getId()));
  }

  public int getExecutionSequence() {
    return getMetaObject().getExecutionSequence();
  }
  public void setExecutionSequence(int executionSequence) {
    createWorkObject();
    newValidationRuleDataObject.setExecutionSequence(new Integer(executionSequence));
  }

  public String getBaseObjectId() {
    return getMetaObject().getBaseObjectId();
  }
  public void setBaseObjectId(String baseObjectId) {
    createWorkObject();
    newValidationRuleDataObject.setBaseObjectId(baseObjectId);
  }

  /**
   * Only the where clause of the statement built for the given database type is stored; its table
   * and select list are not kept.
   */
  public void setSelectStatementConstruct(DatabaseType databaseType,
                                          SelectStatementConstruct selectStatementConstruct) {
    createWorkObject();
    newValidationRuleDataObject.setSqlWhereClause(selectStatementConstruct.constructSelectStatementBuilder(databaseType).getWhereClause().
      getWhereClause());
  }
  /**
   * Needs at least one rule table and one rule column, since both are read at index 0. The table
   * of the first rule column goes into the FROM text that is parsed. Example: table physical name
   * C_PARTY and where clause "WHERE X > 0" give "SELECT * FROM C_PARTY WHERE X > 0".
   */
  public SelectStatementConstruct getSelectStatementConstruct() {
    SelectStatementConstruct selectStatementConstruct = new SelectStatementConstruct();

    // Add table.
    selectStatementConstruct.addToFromList(new Table(((ReposTable)ruleTables.get(0)).getPhysicalName()));

    // The first rule column determines the table the where clause is parsed against.
    ReposValidationRuleColumnInfoDataObject columnInfoDataObject =
      (ReposValidationRuleColumnInfoDataObject)getColumnList().get(0);

    ReposColumn column = getColumnByColumnRowId(columnInfoDataObject.getColumnRowId().trim());

    String sqlStatement = "SELECT * FROM " + column.getOwningTable().getPhysicalName() +
                          " " + getMetaObject().getSqlWhereClause();

    log.debug("Parsing validation SQL statement: " + sqlStatement);

    selectStatementConstruct.constructFromSqlStatement(sqlStatement);

    return selectStatementConstruct;
  }

  public String getWhereSql() {
    return getMetaObject().getSqlWhereClause();
  }
  /**
   * createWorkObject runs first, so getMetaObject returns the pending copy and the clause is set
   * there.
   */
  public void setWhereSql(String sql) {
    createWorkObject();
    getMetaObject().setSqlWhereClause(sql);
  }

  /**
   * Attaches the column's owning table right away and reuses the entry returned by
   * getColumnInfoObjectForColumn. A new entry is created only when none matches, so calling again
   * for the same column updates its settings in place.
   */
  public void setRuleColumn(ReposColumn column, int downgradePercentage,
                            boolean reserveMinimumTrust) throws ReposException {
    try {
      createWorkObject();

      if (!ruleTables.contains(column.getOwningTable())) {
        ruleTables.add(column.getOwningTable());
      }

      ReposValidationRuleColumnInfoDataObject
        columnInfoDataObject = getColumnInfoObjectForColumn(column);

      if (columnInfoDataObject == null) {
        columnInfoDataObject = (ReposValidationRuleColumnInfoDataObject)(new DataAccessManager().
          createDataObject(DataObjectType.VALIDATION_RULE));
        // createWorkObject has run, so the new entry joins the pending list that commit writes
        // back.
        newValidationRuleColumnInfoList.add(columnInfoDataObject);
      }

      columnInfoDataObject.setColumnRowId(column.getPrimaryKey());
      columnInfoDataObject.setDowngradePercentage(new Integer(downgradePercentage));
      // The flag is stored as an integer through BooleanUtil; getRuleColumnReserveMinimumTrust
      // reads it back with BooleanUtil.isTrue.
      columnInfoDataObject.setReserveMinimumTrust(BooleanUtil.asInteger(reserveMinimumTrust));
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't add rule column due to data access error.", log);
    }
  }
  /**
   * Removes only the first entry whose trimmed row id equals the column's key; the owning table
   * stays in ruleTables.
   */
  public void removeRuleColumn(ReposColumn column) {
    createWorkObject();

    Iterator validationRuleColumnInfoIterator = newValidationRuleColumnInfoList.iterator();
    while (validationRuleColumnInfoIterator.hasNext()) {
      ReposValidationRuleColumnInfoDataObject ruleColumnInfoDataObject =
        (ReposValidationRuleColumnInfoDataObject)validationRuleColumnInfoIterator.next();
      if (ruleColumnInfoDataObject.getColumnRowId().trim().equals(column.getPrimaryKey())) {
        validationRuleColumnInfoIterator.remove();
        break;
      }
    }
  }

  /**
   * Returns a copy so callers can't change the rule's own table list.
   */
  public List getRuleTables() {
    return new LinkedList(ruleTables);
  }
  /**
   * One result per column entry in list order; an entry whose column is in none of the attached
   * tables yields null.
   */
  public List getRuleColumns() {
    List columns = new LinkedList();
    Iterator columnInfoIterator = getColumnList().iterator();
    while (columnInfoIterator.hasNext()) {
      ReposValidationRuleColumnInfoDataObject columnInfoDataObject =
        (ReposValidationRuleColumnInfoDataObject)columnInfoIterator.next();
      columns.add(getColumnByColumnRowId(columnInfoDataObject.getColumnRowId().trim()));
    }
    return columns;
  }
  /**
   * A column with no matching entry gets 0.
   */
  public int getRuleColumnDowngradePercentage(ReposColumn column) {
    ReposValidationRuleColumnInfoDataObject columnInfoDataObject = getColumnInfoObjectForColumn(column);
    if (columnInfoDataObject == null) {
      return 0;
    } else {
      return columnInfoDataObject.getDowngradePercentage();
    }
  }
  /**
   * A column with no matching entry gets true.
   */
  public boolean getRuleColumnReserveMinimumTrust(ReposColumn column) {
    ReposValidationRuleColumnInfoDataObject columnInfoDataObject = getColumnInfoObjectForColumn(column);
    if (columnInfoDataObject == null) {
      return true;
    } else {
      return BooleanUtil.isTrue(columnInfoDataObject.getReserveMinimumTrust());
    }
  }

  /**
   * The statement is rendered, every "S." qualifier is rewritten to the first rule table's
   * physical name plus a dot, and the text is parsed again. Example: "S.NAME" with table C_PARTY
   * becomes "C_PARTY.NAME". The parsed columns are then matched to repository columns across all
   * rule tables.
   */
  public List getSqlColumns() {
    String selectStatement = getSelectStatementConstruct().toString();
    ReposTable ruleTable = (ReposTable)ruleTables.get(0);
    selectStatement = StringUtil.replace(selectStatement, "S.", ruleTable.getPhysicalName() + ".");

    SelectStatementConstruct selectStatementConstruct = new SelectStatementConstruct();
    selectStatementConstruct.constructFromSqlStatement(selectStatement);

    return ReposUtil.identifyReposColumnsBasedOnSqlColumns(ruleTables,
                                                           selectStatementConstruct.getColumns());
  }
  /**
   * Adds the table only if it is not already attached; it is not part of the pending state.
   */
  public void setSqlTable(ReposTable table) {
    if (!ruleTables.contains(table)) {
      ruleTables.add(table);
    }
  }

  public static List getValidationRules(ConnectionData connectionData) throws ReposException {
    log.debug("Getting all validation rules");
    return getValidationRules(connectionData, new QueryCriteriaAllRows());
  }

  public static List getValidationRules(ConnectionData connectionData,
                                        ReposTable table) throws ReposException {
    log.debug("Getting validation rules for table " + table.getPhysicalName());
    // The query selects rules by the table's primary key.
    return getValidationRules(connectionData, new QueryCriteriaValidationRuleForTable(table.getPrimaryKey()));
  }

  /**
   * No connection is used to create the data object. The work copy is made at once, so the new
   * rule starts with pending state and its first commit writes the rule row and its columns.
   */
  public static ReposValidationRule createRule(String validationRuleName,
                                               ValidationRuleType validationRuleType) throws ReposException {
    try {
      ReposValidationRuleDataObject validationRuleDataObject = (ReposValidationRuleDataObject)(new DataAccessManager().
        createDataObject(DataObjectType.VALIDATION_RULE));
      validationRuleDataObject.setName(validationRuleName);
      validationRuleDataObject.setValidRuleTypeRowId(new Integer(validationRuleType.getId()));
      ReposValidationRule rule = new ReposValidationRule(validationRuleDataObject);
      rule.createWorkObject();
      return rule;
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't create new validation rule due to data access error.", log);
    }
  }

  public static boolean doesValidationRuleWithNameExist(ConnectionData connectionData,
                                                        String validationRuleName) throws ReposException {
    log.debug("Checking if the validation rule \"" + validationRuleName + "\" exists.");

    try {

      // A rule exists when the row count for the name query is above zero.
      return new DataAccessManager(connectionData).getRowCount(DataObjectType.VALIDATION_RULE,
        new QueryCriteriaValidationRuleByName(validationRuleName)) > 0;

    } catch (DataAccessException e) {
      throw new ReposException(e, "Unable to determine if the validation rule \"" + validationRuleName +
                               "\" exists.", log);
    }
  }

}
