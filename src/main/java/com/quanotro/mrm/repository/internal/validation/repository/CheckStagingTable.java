/*
 * Validates each table that ValidationUtil.getMrmTables(repos, 10) returns as a staging table. It
 * checks the table's source system, its parent table and a same-named template table from the
 * execution context, plus its delta and raw-retention settings, validation rule column mappings
 * and lookup indexes. validate makes one validateStagingTable call per table. Every check appends
 * to one shared error list through createError, which returns the new error so the caller can add
 * message parameters in order. A missing parent ends a table's checks after the source system
 * check, and a disallowed parent type ends them after error 11208.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Represents a set of checks for staging tables.
 * RULES:
 * <P>
 *   <DL>
 * <DT>RULE 001:</DT>
 * <DD>Each staging table must reference an existing source system.</DD>
 * <DT></DT>
 * <DT>RULE 003:</DT>
 * <DD>The parent table of a staging table must be of an allowed type.</DD>
 * <DT></DT>
 * <DT>RULE 0091:</DT>
 * <DD>If same-source delta detection is enabled, then exactly one of the columns
 * in the staging table must be designated as the delta indicator column</DD>
 * <DT></DT>
 * <DT>RULE 0092:</DT>
 * <DD>If staging table is set to retain raw data for a period of time, 
 * then the retention length must be a positive number.
 * </DD>
 * <DT></DT>
 * <DT>RULE 010:</DT>
 * <DD>Parent to Child Validation Rule checks</DD>
 * <DT></DT>
 * <DT>RULE 011:</DT>
 * <DD>If a lookup column is added to a staging table, it must have a corresponding index.</DD>
 * <DT></DT>
 */
public class CheckStagingTable extends RepositoryChecklet {

    /**
     * Stamped on every error this class creates and passed to the ValidationUtil diff helpers, so
     * their errors carry the same ID.
     */
    public static final String CHECKLET_ID = "CheckStagingTable";

    private static final Logger log = Logger.getLogger(CheckStagingTable.class);

    public CheckStagingTable() {
    }

    /**
     * runs all the individual checklets
     *
     * @param repos the repository to validate
     * @return List of ValidationError instances
     */
    @Override
    public List validate(MrmRepository repos) {
        // Errors from all tables collect here in table order, and nothing is removed once added.
        ArrayList errors = new ArrayList();

        Iterator tableIt = ValidationUtil.getMrmTables(repos, 10).iterator();
        while (tableIt.hasNext()) {
            MrmTable stagingTable = (MrmTable) tableIt.next();
            // The template is the table of the same name in the execution context's repository,
            // and both diff helpers compare the staging table against it.
            MrmTable templateStagingTable = getExecutionContext().getRepository().findTableByName(stagingTable.getName());
            validateStagingTable(repos, errors, stagingTable, templateStagingTable);
        }
        
        return errors;
    }

    private void validateStagingTable(MrmRepository repos, List errors, MrmTable stagingTable, MrmTable templateStagingTable) {

        // A null source system ID raises 11205. Otherwise the trimmed ID must resolve to a system
        // in repos, or 11206 is raised with the table name and that ID.
        String rowidSrcSystem = stagingTable.getTable().getSourceSystemRowId();
        ValidationError error = null;
        if (rowidSrcSystem == null) {
            error = createError(errors, 11205);
            error.getParameters().add(stagingTable.getName());
        } else {
            // Trimming lets a padded ID such as "SYS1  " be looked up as "SYS1", and the trimmed
            // form is what the 11206 message shows.
            rowidSrcSystem = rowidSrcSystem.trim();
            if (repos.findSystemById(rowidSrcSystem) == null) {
                error = createError(errors, 11206);
                error.getParameters().add(stagingTable.getName());
                error.getParameters().add(rowidSrcSystem);
            }
        }

        // Every later check needs the parent, so without one the table gets no further checks; a
        // source system error already added stays in the list.
        MrmTable parentTable = repos.findTableById(stagingTable.getParentId());
        if( parentTable == null) { return;  }

        // Parent table must be of type 1 or 4
        if (parentTable.getTableType() != MrmTable.BASE_OBJECT && 
                parentTable.getTableType() != MrmTable.DEPENDENT_OBJECT) {
            // Returning here skips the diffs, delta, retention, validation rule and index checks
            // for a table whose parent type is not allowed.
            error = createError(errors, 11208);
            error.getParameters().add(stagingTable.getName());
            return;
        }

        // Both helpers add their findings to the same error list under this checklet's ID rather
        // than returning them.
        ValidationUtil.diffColumns(errors, stagingTable, templateStagingTable, CHECKLET_ID, repos, getExecutionContext());
        ValidationUtil.diffChildTables(errors, stagingTable, templateStagingTable, CHECKLET_ID, repos, getExecutionContext());
        // The delta indicator count is only checked when the delta type equals 1; any other value
        // skips it.
        Integer deltaType = stagingTable.getTable().getDeltaType();
        if (UberUtil.safeEqual(deltaType, new Integer(1))) {
            Iterator columnsIt = stagingTable.getColumns().iterator();
            MrmColumn column = null;
            int count = 0;
            while (columnsIt.hasNext()) {
                column = (MrmColumn) columnsIt.next();
                if (BooleanUtil.isTrue(column.getColumn().getDeltaIndicator()))
                    count++;
            }

            // Exactly one flagged column passes. None raises 11210 and two or more raise 11211, so
            // three flagged columns give count 3 and one 11211 error.
            if (count == 0) {
                error = createError(errors, 11210);
                error.getParameters().add(stagingTable.getName());
            }

            if (count > 1) {
                error = createError(errors, 11211);
                error.getParameters().add(stagingTable.getName());
            }
        }

        
        String rawDataCode = stagingTable.getTable().getRawDataRetentionUnitCode(); 
        Integer rawDataLength = stagingTable.getTable().getRawDataRetentionLength();
        // Only a non-null unit code triggers this; then a null, zero or negative length raises
        // 11217. For example, length 0 fails and length 1 passes.
        if (rawDataCode != null && (rawDataLength == null || rawDataLength.intValue() <= 0)) {
            error = createError(errors, 11217);
            error.getParameters().add(stagingTable.getName());            
        }   
        
        Set mtcTables = new HashSet();
        
        // Non-system columns without a lookup column are mapped to their parent column. If that
        // parent column is the constrained column of a foreign key in repos, 11216 is raised with
        // the column and table names. Columns with a lookup, or with no parent column found, are
        // skipped.
        Iterator cols = stagingTable.getNonSystemColumns().iterator();
        while( cols.hasNext() ) {
            MrmColumn col = (MrmColumn) cols.next();
            if (col.hasLookupColumn()) {
                continue;
            }
            
            MrmColumn pcol = parentTable.findColumnById(col.getParentColumnId());
            if (pcol != null && repos.findForeignKeyByConstraintColumnId(pcol.getRowid(), false) != null) {
                error = createError(errors, 11216);
                error.getParameters().add(col.getName());
                error.getParameters().add(stagingTable.getName());                
            }
        }
        

        // Validation rule columns can be mapped directly or dynamically
        if( parentTable instanceof MrmBaseObject ){
            // For a base object parent, every SQL column (11214) and every rule column (11215) of
            // each validation rule must have at least one staging column whose parent column ID is
            // that column's ID.
            MrmBaseObject bo = (MrmBaseObject)parentTable;
            
            for (Iterator ruleCols = bo.getValidationRules().iterator(); ruleCols.hasNext();) {
                MrmValidationRule rule = (MrmValidationRule) ruleCols.next();
                
                for (Iterator sqlColumnCols = rule.getSqlColumns().iterator(); sqlColumnCols.hasNext();) {
                    MrmValidationSqlColumn sqlColumn = (MrmValidationSqlColumn) sqlColumnCols.next();
                    List childColumns = stagingTable.findColumnsByParentColumnId(sqlColumn.getColumnId());
                    
                    if (childColumns.isEmpty()) {
                        MrmColumn parentColumn = parentTable.findColumnById(sqlColumn.getColumnId());
                        error = createError(errors, 11214);	                         
	                      // The message falls back to "unknown" when the parent column can't be
	                      // found in the parent table or has no name, so the error is still raised
	                      // with three parameters.
	                      String columnName = "unknown";
	                      if (parentColumn != null && parentColumn.getName() != null) {
	                          columnName = parentColumn.getName();
	                      }
	                      error.getParameters().add(columnName);
	                      error.getParameters().add(rule.getName());
	                      error.getParameters().add(stagingTable.getName());
                    }
                }
                
                
                for (Iterator ruleColumns = rule.getColumns().iterator(); ruleColumns.hasNext();) {
                    MrmValidationRuleColumn ruleColumn = (MrmValidationRuleColumn) ruleColumns.next();
                    List childColumns = stagingTable.findColumnsByParentColumnId(ruleColumn.getColumnId());

                    if (childColumns.isEmpty()) {
                        MrmColumn parentColumn = parentTable.findColumnById(ruleColumn.getColumnId());
                        error = createError(errors, 11215);
                        error.getParameters().add(parentColumn != null && parentColumn.getName() != null ? parentColumn.getName() : "unknown");
                        error.getParameters().add(rule.getName());
                        error.getParameters().add(stagingTable.getName());
                    }
                }
            }
        }
        
        // Unlike the foreign key loop above, this one scans all columns, system columns included.
        // Each column with a lookup must have a non-unique index whose columns match that single
        // column name.
        for (Iterator stageCols = stagingTable.getColumns().iterator(); stageCols.hasNext(); ) {
            MrmColumn col = (MrmColumn) stageCols.next();
            if (col.hasLookupColumn()) {
                validateIndex(errors, stagingTable, new String[] {col.getName()}, false);
            }
        }
    }

    /**
     * The error is added to the list before it is returned, so parameters the caller adds
     * afterwards appear on the listed error. For example, id 11205 becomes "SIP-MV-11205".
     */
    private ValidationError createError(List errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    /**
     * Files this checklet under the repository schema checklets.
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    /**
     * Ensures there is an index for the columns specified.
     *
     * @param errors - list to add to
     * @param table  - the table that is being validated
     * @param cols   - the columns you wish to check for
     * @param unique - if the index should be unique
     *               
     */
     void validateIndex(List errors, MrmTable table, String[] cols, boolean unique) {
        // Indexes are scanned in order, and each one visited is also passed to validateConstraint.
        // The method returns at the first match, so indexes after it are not checked for duplicate
        // sequences. If nothing matches, 10205 is raised with the column names joined by commas
        // and the physical table name.
        List indexes = table.getIndexes();
        for (Iterator indexIt = indexes.iterator(); indexIt.hasNext();) {
            MrmIndex index = (MrmIndex) indexIt.next();
            validateConstraint(errors, table, index);
            // Uniqueness must equal the requested flag exactly, so a unique index does not satisfy
            // a request with unique set to false.
            if (index.isUnique() == unique) {
                List indexColumns = ValidationUtil.toStringList(table, index.getKeyConstraintColumns());
                if (ValidationUtil.compareColumnList(indexColumns, cols)) {
                    return;
                }
            }
        }
        ValidationError error = createError(errors, 10205);
        error.getParameters().add(ValidationUtil.toString(Arrays.asList(cols), ','));
        error.getParameters().add(table.getTable().getTableName());
    }

     /**
      * Key columns are tracked by column sequence, and each repeat of a sequence already seen
      * raises 10212. A sequence that occurs three times therefore gives two errors.
      */
     void validateConstraint(List errors, MrmTable table, MrmKeyConstraint constraint) {
        HashMap map = new HashMap();
        List cols = constraint.getKeyConstraintColumns();
        for (Iterator colIt = cols.iterator(); colIt.hasNext();) {
            ReposKeyConstraintColumnDataAccessObject keyColumn = (ReposKeyConstraintColumnDataAccessObject) colIt.next();
            if (map.get(keyColumn.getColumnSequence()) != null) {
                ValidationError error = createError(errors, 10212);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(constraint.getName());
            }
            map.put(keyColumn.getColumnSequence(), keyColumn);
        }
    }
}
