/*
 * Parses the SQL of each query in every query group and checks it against the repository's tables,
 * collecting ValidationError entries in one list that validate returns. validate handles a missing
 * primary table id, then passes each remaining query to validateQuery. validateQuery parses the
 * SQL, walks the parsed tree through validateObject, and then checks the primary table, the result
 * functions, the matching packages and the hub state column. The walk dispatches on node type to
 * small validateX methods that recurse back through validateObject. They share one alias map per
 * query, so tables registered by validateTable can resolve later column references.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This checklet parses all the queries defined in MRM_QUERIES, and validates them against the table information in
 * MRM_TABLES.
 */
public class CheckQuery
    extends RepositoryChecklet {

    /**
     * Recorded as the checklet id on every error this class creates, both through createError and
     * through the direct ValidationError constructor calls.
     */
    public static final String CHECKLET_ID = "CheckQuery";

    /**
     * Returns an empty list when every query passes; each problem found adds one error, so a
     * single query can contribute several.
     */
    @Override
    public List validate(MrmRepository repos) {
        List errors = new ArrayList();

        // Loop for all querygroups
        List queryGroups = repos.getQueryGroups();
        for (Iterator i = queryGroups.iterator(); i.hasNext();) {
            MrmQueryGroup queryGroup = (MrmQueryGroup)i.next();
            List queries = queryGroup.getQueries();
            // Loop for all queries of each query group
            for (Iterator j = queries.iterator(); j.hasNext();) {
                MrmQuery query = (MrmQuery)j.next();
                
                if (query.getName().equals("Query for Global Ultimate Parent")) {
                }
                // 1. Check primary_table_rowid exists
                if (query.getPrimaryTableId() == null) {
                    if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
                    } else {
                        // A non-custom query without a primary table id gets error 10807 with the
                        // literal text NULL in place of the id, and its SQL is not parsed or
                        // checked.
                        ValidationError error = createError(errors, 10807);
                        error.getParameters().add("NULL");
                        error.getParameters().add(query.getName());             
                    }
                } else { // Validte the query
                    validateQuery(errors, repos, query);
                }
            }
        }

        return errors;
    }

    /**
     * Parses the query's SQL and runs the numbered checks in order; a parse failure skips
     * everything after parsing and reports 10801 instead.
     */
    void validateQuery(List errors, MrmRepository repos, MrmQuery query) {
        
        // Custom queries are not validated
        if(query.isCustom()){
            return;
        }
        
        
        SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));

        try {
            SelectStatement statement = parser.parseSelectStatement();
            // Maps an alias or table name to its MrmTable. validateTable fills it during the walk
            // and validateColumnReference reads it; it is created fresh for each query, so aliases
            // never carry over from one query to the next.
            HashMap aliases = new HashMap();
            // Walks the whole statement first, so unknown tables (10802) and unresolved columns
            // (10803) are reported before the structural checks below.
            validateObject(errors, aliases, repos, query, statement);

            // 1. Check primary_table_rowid exists
            MrmTable table = repos.findTableById(query.getPrimaryTableId());
            // The id points to no table in the repository; here the error carries the id itself,
            // unlike the NULL text used by validate.
            if (table == null) {
                ValidationError error = createError(errors, 10807);
                error.getParameters().add(query.getPrimaryTableId());
                error.getParameters().add(query.getName());
            } else {
                // 2. Check the query on this primary table
                if (!QueryUtil.isTableInQuery(statement, table.getName())) {
                    ValidationError error = createError(errors, 10805);
                    error.getParameters().add(query.getName());
                }
            }

            // 3. Allowed functions in the query result
            for (Iterator i = statement.getColumns().iterator(); i.hasNext();) {
                Object column = i.next();
                if (column instanceof SelectColumn) {
                    SelectColumn sc = (SelectColumn) column;
                    if (sc.getFunction() != null) {
                        String funcName = sc.getFunction().getName().toUpperCase();
                        // Wrapping the name in pipes makes the match exact. MAX becomes |MAX| and
                        // is found, while SUM becomes |SUM|, is not found and gives error 10810; a
                        // fragment such as MA cannot match because |MA| is not in the string.
                        // Names are upper-cased first, so max is accepted too.
                        if ("|COUNT|MIN|MAX|".indexOf("|" + funcName + "|") < 0) {
                            ValidationError error = createError(errors, 10810);
                            error.getParameters().add(query.getName());
                            error.getParameters().add(funcName);
                        }
                    }
                }
            }

            // 6. Query definitions must match packages.
            List<MrmPackage> pkgs = repos.findPackagesByQueryId(query.getRowid());
            // Compared below with List equality, so a package matches only when it has the same
            // column names in the same order; for example, [ROWID, NAME] against [NAME, ROWID]
            // reports 10808.
            List<String> qryCols = statement.getColumnNames();
            for (MrmPackage pkg : pkgs) {
                // the package column names must equal the query column names
                if (!qryCols.equals(pkg.getColumnNames())) {
                    new ValidationError("SIP-MV-10808", CHECKLET_ID, new Object[] {query.getName(), pkg.getName()}, errors);
                }
            }
            // 7. Check if  hub state query has HUB_STATE_IND in its select Column list
            if(!BooleanUtil.isTrue(query.getQuery().getSystemIndicator())) { // non-system queries only
                if( query.getPrimaryTableId() != null){
                    MrmTable primaryTable = repos.findTableById(query.getPrimaryTableId());
                    if(primaryTable != null){
                        // table type 2: use the parent table
                        if(primaryTable.getTableType() == MrmTable.CROSS_REFERENCE){
                            primaryTable = repos.findTableById(primaryTable.getParentId());
                        }
                        if(primaryTable != null && primaryTable.getTable().getStateManagementIndicator()){
                            boolean found = false;
                                                        
                            for (Iterator colsIt = statement.getColumns().iterator(); colsIt.hasNext();) {
                                SelectColumn column = (SelectColumn) colsIt.next();
                                // A column passes when its alias or name is HUB_STATE_IND, or when
                                // it references a column named HUB_STATE_IND under another alias;
                                // HUB_STATE_IND AS STATE passes through the second test.
                                if(column.getAliasOrName().equals("HUB_STATE_IND") 
                                        || (column.getColumnReference() != null && column.getColumnReference().getColumnName().equals("HUB_STATE_IND"))){
                                    found = true;
                                    break;
                                }
                                
                            }
                            if(!found) {
                                // Added when the query on a state-managed primary table selects no
                                // such column.
                                new ValidationError("SIP-MV-10809", CHECKLET_ID, new Object[] {query.getName()}, errors);
                            }
                            return;
                        }
                    }
                }               
            } 
            
        } catch (ParseException x) {
            // Any parse failure becomes error 10801 naming the query, and none of the numbered
            // checks run for it.
            ValidationError error = createError(errors, 10801);
            error.getParameters().add(query.getName());
        }
    }

    /**
     * Routes a parse-tree node to its validator by runtime type. Null and unrecognised types are
     * ignored, and literals are skipped because they hold no identifiers. Lists are walked element
     * by element, so callers can pass collections such as a statement's columns directly.
     */
    void validateObject(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, Object obj) {
        if (obj == null) {
            return;
        }

        if (obj instanceof BooleanCondition) {
            validateBooleanCondition(errors, aliases, repos, query, (BooleanCondition) obj);
        } else if (obj instanceof CastFunction) {
            validateCastFunction(errors, aliases, repos, query, (CastFunction) obj);
        } else if (obj instanceof ColumnReference) {
            validateColumnReference(errors, aliases, repos, query, (ColumnReference) obj);
        } else if (obj instanceof Comparison) {
            validateComparison(errors, aliases, repos, query, (Comparison) obj);
        } else if (obj instanceof ConcatenatedString) {
            validateConcatenatedString(errors, aliases, repos, query, (ConcatenatedString) obj);
        } else if (obj instanceof ConcatenatedStringItem) {
            validateConcatenatedStringItem(errors, aliases, repos, query, (ConcatenatedStringItem) obj);
        } else if (obj instanceof ExistsSubQuery) {
            validateExistsSubQuery(errors, aliases, repos, query, (ExistsSubQuery) obj);
        } else if (obj instanceof Function) {
            validateFunction(errors, aliases, repos, query, (Function) obj);
        } else if (obj instanceof FunctionParameter) {
            validateFunctionParameter(errors, aliases, repos, query, (FunctionParameter) obj);
        } else if (obj instanceof InList) {
            validateInList(errors, aliases, repos, query, (InList) obj);
        } else if (obj instanceof InSubQuery) {
            validateInSubQuery(errors, aliases, repos, query, (InSubQuery) obj);
        } else if (obj instanceof Join) {
            validateJoin(errors, aliases, repos, query, (Join) obj);
        } else if (obj instanceof List) {
            validateList(errors, aliases, repos, query, (List) obj);
        } else if (obj instanceof Literal) {
        } // nothing to do since it is not indentifers.
        else if (obj instanceof NotCondition) {
            validateNotCondition(errors, aliases, repos, query, (NotCondition) obj);
        } else if (obj instanceof SelectColumn) {
            validateSelectColumn(errors, aliases, repos, query, (SelectColumn) obj);
        } else if (obj instanceof SelectStatement) {
            validateSelectStatement(errors, aliases, repos, query, (SelectStatement) obj);
        } else if (obj instanceof SortColumn) {
            validateSortColumn(errors, aliases, repos, query, (SortColumn) obj);
        } else if (obj instanceof Table) {
            validateTable(errors, aliases, repos, query, (Table) obj);
        } else if (obj instanceof Value) {
            validateValue(errors, aliases, repos, query, (Value) obj);
        }
    }

    /**
     * Visits tables first so their aliases are in the map before joins, columns, group-by and
     * order-by entries refer to them; with any other order, qualified columns would be reported as
     * 10803. These five parts are the only ones visited.
     */
    void validateSelectStatement(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, SelectStatement stmt) {
        validateObject(errors, aliases, repos, query, stmt.getTables());
        validateObject(errors, aliases, repos, query, stmt.getJoins());
        validateObject(errors, aliases, repos, query, stmt.getColumns());
        validateObject(errors, aliases, repos, query, stmt.getGroupByList());
        validateObject(errors, aliases, repos, query, stmt.getOrderByList());
    }

    void validateConcatenatedStringItem(List errors, HashMap aliases, MrmRepository repos, MrmQuery query,
        ConcatenatedStringItem item) {
        validateObject(errors, aliases, repos, query, item.getCastFunction());
        validateObject(errors, aliases, repos, query, item.getColumnReference());
        validateObject(errors, aliases, repos, query, item.getFunction());
    }

    void validateJoin(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, Join join) {
        // The joined table is registered before its condition is walked, so the join condition can
        // use that table's alias.
        validateTable(errors, aliases, repos, query, join.getTable());
        validateObject(errors, aliases, repos, query, join.getCondition());
    }

    /**
     * Reports 10802 and stops when the repository does not know the table name. Nothing is
     * registered for that table, so columns qualified with it are then also reported as 10803.
     */
    void validateTable(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, Table table) {
        // 1. Validate table name
        MrmTable mrmtable = repos.findTableByName(table.getTableName());
        if (mrmtable == null) {
            ValidationError error = createError(errors, 10802);
            error.getParameters().add(query.getName());
            error.getParameters().add(table.getTableName());
            return;
        }

        // 2. Save the found table for looking up column references
        String alias = table.getAlias();
        // An unaliased table is stored under its own name and under the empty key that unqualified
        // column references use. A later unaliased table replaces an earlier one under the empty
        // key.
        if (alias == null) {
            aliases.put("", mrmtable);
            aliases.put(table.getTableName(), mrmtable);
        } else {
            // An aliased table is stored only under its alias, so a reference qualified by the
            // table's real name will not resolve.
            aliases.put(alias, mrmtable);
        }

        // 3. validate objects in the table: function name and sub select statement
        validateObject(errors, aliases, repos, query, table.getFunction());
        // A subquery shares this alias map, so the aliases it registers stay visible for the rest
        // of the outer walk.
        validateObject(errors, aliases, repos, query, table.getQuery());
    }

    void validateFunction(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, Function func) {
        // Nothing to do for function name

        validateObject(errors, aliases, repos, query, func.getParameters());
    }

    void validateFunctionParameter(List errors, HashMap aliases, MrmRepository repos, MrmQuery query,
        FunctionParameter param) {
        validateObject(errors, aliases, repos, query, param.getCastFunction());
        validateObject(errors, aliases, repos, query, param.getColumnReference());
        validateObject(errors, aliases, repos, query, param.getConcatenatedString());
        validateObject(errors, aliases, repos, query, param.getFunction());
    }

    /**
     * Resolves the reference's qualifier through the alias map, then looks the column up in that
     * table; a miss at either step adds 10803 with the query name and the reference text.
     */
    void validateColumnReference(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, ColumnReference ref) {
        // 1. Lookup all column reference in the aliases
        String alias = ref.getTableName();
        // An unqualified reference uses the empty key, which validateTable fills only for
        // unaliased tables; for example, NAME in SELECT NAME FROM T X finds no entry and reports
        // 10803.
        alias = alias == null ? "" : alias;
        MrmTable table = (MrmTable) aliases.get(alias);
        if (table == null) {
            ValidationError error = createError(errors, 10803);
            error.getParameters().add(query.getName());
            error.getParameters().add(toString(ref));
            return;
        }

        // For example, for T.NAME with T registered, that table is asked for NAME; if it has no
        // such column, the error text is T.NAME.
        MrmColumn col = table.findColumnByName(ref.getColumnName());
        if (col == null) {
            ValidationError error = createError(errors, 10803);
            error.getParameters().add(query.getName());
            error.getParameters().add(toString(ref));
            return;
        }
    }

    void validateList(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, List list) {
        Iterator i = list.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            validateObject(errors, aliases, repos, query, obj);
        }
    }

    void validateConcatenatedString(List errors, HashMap aliases, MrmRepository repos, MrmQuery query,
        ConcatenatedString concat) {
        validateObject(errors, aliases, repos, query, concat.getItems());
    }

    void validateBooleanCondition(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, BooleanCondition bc) {
        validateObject(errors, aliases, repos, query, bc.getCondition1());
        validateObject(errors, aliases, repos, query, bc.getCondition2());
    }

    void validateComparison(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, Comparison c) {
        validateObject(errors, aliases, repos, query, c.getLeftValue());
        validateObject(errors, aliases, repos, query, c.getRightValue());
    }

    /**
     * Only the tested value is walked; the items of the IN list are not checked.
     */
    void validateInList(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, InList il) {
        validateObject(errors, aliases, repos, query, il.getValue());
    }

    void validateExistsSubQuery(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, ExistsSubQuery esq) {
        validateObject(errors, aliases, repos, query, esq.getSubQuery());
    }

    void validateInSubQuery(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, InSubQuery isq) {
        // The subquery is walked before the tested value, so the aliases it registers are already
        // in the map when the value is checked.
        validateObject(errors, aliases, repos, query, isq.getSubQuery());
        validateObject(errors, aliases, repos, query, isq.getValue());
    }

    void validateNotCondition(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, NotCondition nc) {
        validateObject(errors, aliases, repos, query, nc.getCondition());
    }

    void validateSelectColumn(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, SelectColumn sc) {
        validateObject(errors, aliases, repos, query, sc.getColumnReference());
        validateObject(errors, aliases, repos, query, sc.getCastFunction());
        validateObject(errors, aliases, repos, query, sc.getConcatenatedString());
        validateObject(errors, aliases, repos, query, sc.getFunction());
    }

    void validateSortColumn(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, SortColumn sc) {
        if (sc.getColumnReference() != null)
            validateObject(errors, aliases, repos, query, sc.getColumnReference());
    }

    void validateValue(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, Value v) {
        validateObject(errors, aliases, repos, query, v.getCastFunction());
        validateObject(errors, aliases, repos, query, v.getColumnReference());
        validateObject(errors, aliases, repos, query, v.getConcatenatedString());
        validateObject(errors, aliases, repos, query, v.getFunction());
    }

    void validateCastFunction(List errors, HashMap aliases, MrmRepository repos, MrmQuery query, CastFunction castFunc) {
        // A cast has one parameter, which is checked the same way as a function parameter.
        validateFunctionParameter(errors, aliases, repos, query, castFunc.getParameter());
    }

    /**
     * Builds the reference text used in 10803 errors: TABLE.COLUMN when qualified, just COLUMN
     * otherwise, and an empty string when both parts are null.
     */
    String toString(ColumnReference ref) {
        StringBuffer buf = new StringBuffer();
        if (ref.getTableName() != null) {
            buf.append(ref.getTableName());
            buf.append('.');
        }

        if (ref.getColumnName() != null) {
            buf.append(ref.getColumnName());
        }

        return buf.toString();
    }

    /**
     * Builds an error whose id is SIP-MV- followed by the number, so 10807 gives SIP-MV-10807. The
     * error is added to the list at once and returned so the caller can append its message
     * parameters in order.
     */
    private ValidationError createError(List errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }


	/**
	 * Files this checklet with the repository query checks.
	 */
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_QUERIES_CHECKLETS;
	}
}
