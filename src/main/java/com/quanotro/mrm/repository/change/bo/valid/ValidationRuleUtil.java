/*
 * Validates and builds validation-rule changes against a base object in the repository.
 * checkHeaderAndProperties builds or updates the rule's data object from a change. It then checks
 * the rule type, the SQL where clause and the output column properties, and reports failures as
 * ChangeErrors on the context. findSqlColumns, getSqlColumnIds and getSqlColumns form a chain: the
 * where clause is parsed with a pattern chosen by rule type, the captured S.-prefixed names become
 * column row ids, and the row ids become column objects. createColumns uses the same chain to
 * rebuild a rule's column lists, and it persists them only when asked.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationRuleUtil {

    /**
     * Returns true when the change describes a usable rule. The exception path returns false
     * without adding an error here, while each rule check below records its own ChangeError.
     */
    static boolean checkHeaderAndProperties(ExecutionContext context, BasicChange change) {
        ValidationRuleChange vrChange = (ValidationRuleChange) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = BaseObjectUtil.checkBaseObject(context, change.getChangeId(), vrChange.getTableName());
        if (bo == null) {
            return false;
        }

        ReposValidationRule2DataObject ruleObject;
        try {
            // An add builds a fresh rule object from the change's properties. Any other change
            // looks up the existing rule by name and applies the properties onto its data object,
            // so the checks below see the merged values.
            if (change instanceof ChangeToAdd) {
                ruleObject = (ReposValidationRule2DataAccessObject) MrmIntrospector.createObject("ValidationRule2", ExecutionUtil.getProperties(change), repos);
            } else {
                MrmValidationRule vr = bo.findValidationRuleByName(vrChange.getName());
                if (vr == null) {
                    ChangeError error = context.createError("valid.ruleNotFound");
                    error.getParameters().add(vrChange.getName());
                    return false;
                }
                ruleObject = vr.getRule();
                MrmIntrospector.setProperties("ValidationRule2", ruleObject, ExecutionUtil.getProperties(change), repos);
            }
        } catch (Exception e) {
            return false;
        }

        // if the change is to delete a rule, we'll allow other
        // "invalid" values. (so we can easily delete invalid rules)
        if (!(change instanceof DeleteValidationRule)) {
            // make sure that the rule type is within range
            int ruleType = ruleObject.getValidRuleTypeRowId();
            // Accepts 0 to 6. A type of 0 passes here, but findSqlColumns only accepts 1 to 6, so
            // getSqlColumnIds returns null and the rule is reported as valid.invalidWhere instead.
            if ((ruleType < 0)
                    || (ruleType > 6)) {
                ChangeError error = context.createError("valid.invalidRuleType");
                error.getParameters().add(String.valueOf(ruleType));
                return false;
            }

            // check the sql where clause and get the columns referenced by
            // the where clause
            String where = ruleObject.getSqlWhereClause();
            // Null means the clause does not fit the pattern for its rule type, or it names a
            // column the repository cannot find.
            String[] columnIds = getSqlColumnIds(repos, bo, ruleObject);
            if (columnIds == null) {
                ChangeError error = context.createError("valid.invalidWhere");
                error.getParameters().add(where);
                return false;
            }

            // check the columns
            ValidationRuleColumn[] ruleColumns = vrChange.getRuleColumns();
            // A null array skips the column checks, while an empty array is rejected.
            if (ruleColumns != null) {
                if (ruleColumns.length == 0) {
                    context.createError("valid.noColumnDefined");
                    return false;
                }
                for (int i = 0; i < ruleColumns.length; i++) {
                    // Each column's properties are checked as a ValidationRuleColumn, and the
                    // first failing column stops the loop.
                    if (!ExecutionUtil.checkProperties(
                            context,
                            ruleColumns[i].getProperties(),
                            false,
                            change.getChangeId(),
                            "ValidationRuleColumn")) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns the column names captured from the where clause for rule types 1 to 6, or null when
     * the type is out of range or the clause does not match. The clause must use the exact spacing
     * and upper-case keywords of the patterns. For example, type 1 with "WHERE S.AGE IS NULL"
     * gives ["S.AGE"]. Type 6 returns an empty array without looking at the clause.
     */
    public static String[] findSqlColumns(int ruleType, String where) {
        if ((ruleType < 1)
                || (ruleType > 6)) {
            return null;
        }

        Pattern p = null;
        switch (ruleType) {
            case 1: {
                p = Pattern.compile("^WHERE (S\\.\\S+) (?:IS NULL|IS NOT NULL)$");
            }
            break;
            // Group 1 is the other table's column and group 2 the S. column, so "WHERE NOT EXISTS
            // ( SELECT 'a' FROM T WHERE T.ID = S.ID )" yields ["T.ID", "S.ID"].
            case 2: {
                p = Pattern
                        .compile("^WHERE NOT EXISTS \\( SELECT \\'a\\' FROM (?:\\S+) WHERE (\\S+) (?:=|<>|<|>|<=|>=) (S\\.\\S+) \\)$");
            }
            break;
            case 3: {
                p = Pattern.compile("^WHERE (S\\.\\S+) (?:IN|NOT IN) \\(.+\\)$");
            }
            break;
            case 4: {
                p = Pattern.compile("^WHERE (S\\.\\S+) (?:LIKE|NOT LIKE) \\'.+\\'$");
            }
            break;
            // Range rules try the two-bound form first, then a lower bound alone, then an upper
            // bound alone. The first pattern that matches decides how many columns come back.
            // "WHERE S.A > 1 AND S.B < 9" gives ["S.A", "S.B"]. "WHERE S.A < 9" fails the first
            // two patterns and matches the third, giving ["S.A"].
            case 5: {
                Pattern p1 = Pattern
                        .compile("^WHERE (S\\.\\S+) (?:>|>=)? (?:\\d)* (?:AND)? (S\\.\\S+) (?:<|<=)? (?:\\d)*$");
                Pattern p2 = Pattern.compile("^WHERE (S\\.\\S+) (?:>|>=)? (?:\\d)*$");
                Pattern p3 = Pattern.compile("^WHERE (S\\.\\S+) (?:<|<=)? (?:\\d)*$");
                if (p1.matcher(where).find()) {
                    p = p1;
                } else if (p2.matcher(where).find()) {
                    p = p2;
                } else if (p3.matcher(where).find()) {
                    p = p3;
                }
            }
            break;
            case 6:
                return new String[0];
            default:
                break;
        }

        // p is still null only for type 5 when none of its three patterns matched.
        if (p == null) {
            return null;
        }
        Matcher m = p.matcher(where);
        if (!m.find()) {
            return null;
        }

        // The result holds one entry per capturing group, in group order.
        String[] cols = new String[m.groupCount()];
        for (int i = 0; i < m.groupCount(); i++) {
            cols[i] = m.group(i + 1); // group indexes start from 1
        }
        return cols;
    }

    /**
     * Resolves the rule's where clause to column objects. An unparseable clause or an unknown
     * column yields the shared empty list from Collections, which cannot be added to. Row ids with
     * no matching column are left out.
     */
    public static List<MrmColumn> getSqlColumns(MrmRepository repos, MrmBaseObject bo, ReposValidationRule2DataObject rule) {
        // collect the columns referenced by this rule
        List<MrmColumn> columns = new ArrayList<MrmColumn>();
        String[] sqlColIds = getSqlColumnIds(repos, bo, rule);
        if (sqlColIds == null) {
            return Collections.EMPTY_LIST;
        }

        for (int i = 0; i < sqlColIds.length; i++) {
            if (sqlColIds[i] == null) {
                continue;
            }
            MrmColumn column = repos.findColumnById(sqlColIds[i]);
            if (column != null) {
                columns.add(column);
            }
        }

        return columns;
    }

    /**
     * Maps each distinct captured name to a row id. The ids come in HashSet order, not clause
     * order, so "WHERE S.A > 1 AND S.A < 9" gives a single id. A leading "S." becomes the base
     * object's name, so on a base object named PARTY, "S.NAME" is looked up as "PARTY.NAME". A
     * name such as "T.ID" from type 2 is looked up unchanged. Any name that does not resolve makes
     * the whole result null.
     */
    static String[] getSqlColumnIds(MrmRepository repos, MrmBaseObject bo, ReposValidationRule2DataObject rule) {
        int ruleType = rule.getValidRuleTypeRowId();
        String where = rule.getSqlWhereClause();
        String[] sqlCols = findSqlColumns(ruleType, where);
        if (sqlCols == null) {
            return null;
        }

        // turn the list of columns in the rule into columns
        Set columnSet = new HashSet(Arrays.asList(sqlCols));
        String[] columnIds = new String[columnSet.size()];
        int j = 0;
        for (Iterator it = columnSet.iterator(); it.hasNext();) {
            String columnFullName = (String) it.next();
            // the columns in the sql are always "S.", but is confusing for
            // users, so we will assume that the where clause is on the current table.
            columnFullName = columnFullName.replaceFirst("^S\\.", bo.getName() + ".");
            MrmColumn col = repos.findColumnByFullName(columnFullName);
            if (col == null) {
                return null;
            }
            columnIds[j] = col.getRowid();
            j++;
        }
        return columnIds;
    }

    /**
     * Replaces the rule's SQL column list and output column list with new entries. It commits them
     * only when applyToDatabase is true. The where clause must resolve through getSqlColumnIds, as
     * checkHeaderAndProperties checks, and ruleColumns must be non-null.
     */
    static void createColumns(
            ExecutionContext context,
            MrmBaseObject bo,
            MrmValidationRule rule,
            ValidationRuleColumn[] ruleColumns,
            boolean applyToDatabase) throws DataAccessException, MrmIntrospectionException {
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        String[] sqlColumns = getSqlColumnIds(repos, bo, rule.getRule());
        // The lists are cleared first so they are rebuilt rather than added to.
        rule.getSqlColumns().clear();
        for (int i = 0; i < sqlColumns.length; i++) {
            // Each SQL column row gets its own newly generated row id and points at the rule's row
            // id.
            ReposValidationRuleSqlColumnDataObject sqlColDataObject = (ReposValidationRuleSqlColumnDataObject) dam
                    .createDataObject(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
            sqlColDataObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            sqlColDataObject.setColumnRowId(sqlColumns[i]);
            sqlColDataObject.setValidationRuleRowId(rule.getRowid());
            MrmValidationSqlColumn sqlColumn = new MrmValidationSqlColumn();
            sqlColumn.setSqlColumn(sqlColDataObject);
            rule.getSqlColumns().add(sqlColumn);
        }

        // then the ordered output columns
        rule.getColumns().clear();
        for (int i = 0; i < ruleColumns.length; i++) {
            // Output columns are built from the change's properties in array order, so the rule
            // keeps the column order given by the change.
            ReposValidationRuleColumnDataObject colObject = (ReposValidationRuleColumnDataObject) MrmIntrospector
                    .createObject(
                            "ValidationRuleColumn",
                            ruleColumns[i].getProperties(),
                            repos);
            MrmValidationRuleColumn ruleColumn = new MrmValidationRuleColumn();
            ruleColumn.setRuleColumn(colObject);
            colObject.setValidationRuleRowId(rule.getRowid());
            rule.getColumns().add(ruleColumn);

        }

        // commit columns and sql columns
        if (applyToDatabase) {
            // Output columns are committed before SQL columns.
            for (Iterator colIter = rule.getColumns().iterator(); colIter.hasNext();) {
                MrmValidationRuleColumn col = (MrmValidationRuleColumn) colIter.next();
                dam.commit(col.getRuleColumn());
            }

            for (Iterator sqlColIter = rule.getSqlColumns().iterator(); sqlColIter.hasNext();) {
                MrmValidationSqlColumn sqlCol = (MrmValidationSqlColumn) sqlColIter.next();
                dam.commit(sqlCol.getSqlColumn());

            }
        }
    }

}
