package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleUtil;
import com.quanotro.sif.message.ValidationCheck;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a set of checks for validation rules.
 * RULES:
 * <P>
 *   <DL>
 * <DT>RULE 001:</DT>
 * <DD>Verifies that BOs with validation enabled columns have at least one validation rule.</DD>
 * <DT></DT>
 * <DT>RULE 002:</DT>
 * <DD>Verifies that VRs have at least one column</DD>
 * <DT></DT>
 * <DT>RULE 003:</DT>
 * <DD>Verifies that the WHERE clause parses</DD>
 * <DT></DT>
 * <DT>RULE 004:</DT>
 * <DD>Verifies the validation rule type is valid</DD>
 * <DT></DT>
 * <DT>RULE 005:</DT>
 * <DD>Verifies that the WHERE clause is in the right format based on the
 * validation rule type.
 * <DT></DT>
 * <DT>RULE 006:</DT>
 * <DD>Verifies that the SQL column collection matches the columns referenced in the WHERE clause</DD>
 * <DT></DT>
 */
public class CheckValidationRule extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckValidationRule";

    public CheckValidationRule() {
    }

    /**
     * runs all the individual checklets
     *
     * @param repos the repository to validate
     * @return List of ValidationError instances
     */
    @Override
    public List validate(MrmRepository repos) {
        List errors = new ArrayList();

        Collection bos = repos.getBaseObjects();
        for( Iterator boIt = bos.iterator(); boIt.hasNext(); ) {
            MrmBaseObject bo = (MrmBaseObject)boIt.next();

            List rules = bo.getValidationRules();
            // A base object with no validation-enabled columns may have no rules. With at least
            // one such column, it needs at least one rule.
            if( hasValidationColumns(bo) && (rules.size() == 0)) {
                ValidationError error = createError(errors, 10702);
                error.getParameters().add(bo.getName());
            }
            
            for( Iterator ruleIt = rules.iterator(); ruleIt.hasNext(); ) {
                MrmValidationRule rule = (MrmValidationRule)ruleIt.next();

                // No columns
                List ruleCols = rule.getColumns();
                // A rule without columns gets only 10701; the rest of the checks for that rule are
                // skipped.
                if( ruleCols.size() == 0 ) {
                    ValidationError error = createError(errors, 10701);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    continue;
                }                

                // All rule columns must belong to the base object
                for( Iterator ruleColIt = rule.getColumns().iterator(); ruleColIt.hasNext(); ) {
                    MrmValidationRuleColumn ruleColumn = (MrmValidationRuleColumn)ruleColIt.next();
                    // Rule columns must belong to this base object, while SQL columns below only
                    // need to exist somewhere in the repository.
                    if( bo.findColumnById(ruleColumn.getColumnId()) == null ) {
                        MrmColumn col = repos.findColumnById(ruleColumn.getColumnId());
                        ValidationError error = createError(errors, 10708);
                        error.getParameters().add(bo.getName());
                        error.getParameters().add(rule.getName());
                        error.getParameters().add((col != null) ? col.getName() : ruleColumn.getColumnId());
                    }
                }                

                // Loop over every SQL column and see if it is found in the repository
                for (Iterator sqlIt = rule.getSqlColumns().iterator(); sqlIt.hasNext(); ) {
                    MrmValidationSqlColumn sqlColumn = (MrmValidationSqlColumn)sqlIt.next();
                    if(repos.findColumnById(sqlColumn.getColumnId()) == null ) {
                        ValidationError error = createError(errors, 10707);
                        error.getParameters().add(bo.getName());
                        error.getParameters().add(rule.getName());
                        error.getParameters().add(sqlColumn.getColumnId());                        
                    }
                }

                // These rules are not checked
                if( rule.getRuleType() == 6) { 
                    continue;
                }

                // Verify the WHERE clause is valid SQL
                String where = rule.getWhereClause();
                // The clause text is appended after a space to a dummy SELECT, so it must be text
                // that may follow a table name in a SELECT; for example, clause X is parsed as
                // "SELECT * FROM DUMMY X".
                String sql = "SELECT * FROM DUMMY " + where;
                SqlParser parser = new SqlParser(new StringReader(sql));
                try {
                    parser.parseSelectStatement();
                } catch( ParseException x ) {
                    ValidationError error = createError(errors, 10703);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    continue;
                }

                // Verify this validation rule type is valid
                if( (rule.getRuleType() < 1) || (rule.getRuleType() > 6) ) {
                    ValidationError error = createError(errors, 10704);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    continue;
                }

                // Verify the columns in the WHERE clause match the columns in the SQL column collection
                // Find returns the set of columns that are supposed to be in the DB
                String columns[] = ValidationRuleUtil.findSqlColumns(rule.getRuleType(), where);
                // A null column list ends this rule's checks with 10705, which also carries the
                // WHERE text.
                if( columns == null ) {
                    ValidationError error = createError(errors, 10705);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    error.getParameters().add(where);                    
                    continue;
                }

                // Compare the extracted column list to the the columns in the SQL column collection
                HashSet refCols = new HashSet( Arrays.asList(columns));
                Set sqlCols = toStringSet(repos, bo, rule.getSqlColumns());
                if( refCols.equals(sqlCols) != true ) {
                    int errCodeNo = 10706;
                    if (sqlCols.isEmpty()) {
                      errCodeNo = 10709;
                    }
                    ValidationError error = createError(errors, errCodeNo);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    error.getParameters().add(refCols.toString());                    
                    error.getParameters().add(sqlCols.toString());                                        
                }
            }
        }

        return errors;
    }

    /**
     * Converts a list of MrmValidationSqlColumn objects to a set of names
     */
    Set toStringSet(MrmRepository repos, MrmTable bo, List list) {
        Set set = new HashSet();

        for(Iterator it = list.iterator(); it.hasNext(); ) {
            MrmValidationSqlColumn sqlColumn = (MrmValidationSqlColumn)it.next();
            MrmColumn col = repos.findColumnById(sqlColumn.getColumnId());
            
            String colname = ((col != null)? col.getName() : "NULL");
            MrmTable table = (col != null)? repos.findTableById(col.getTableId()) : null;

            if (table != null) {
              // The owner is compared by rowid, not by name.
              if (bo.getRowid().equals(table.getRowid()))
                set.add("S." + colname);
              else
                set.add(table.getName() + "." + colname);
            } else {
              set.add("NULL");
            }
        }
        return set;
    }

    /**
     * Returns true if the table has any columns where 
     * isValidationEnabled()=='Y'
     */
    boolean hasValidationColumns(MrmTable table) {
        for( Iterator it = table.getColumns().iterator(); it.hasNext();) { 
            MrmColumn col = (MrmColumn)it.next();
            if( col.isValidationEnabled() ) { return true; }
        }
        return false;
    }

    private ValidationError createError(List errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
