/*
 * Checks that the repository schema holds the tables, columns, foreign keys and packages the
 * hierarchy manager relies on. As with the other hierarchy check, validate does nothing unless the
 * feature is licensed and configured. It stores the repository in a field that every private
 * helper reads, so the helpers work only after validate has set it. It then checks three base
 * objects column by column, five foreign keys and three packages, and flags the
 * C_RBO_REL_TYPE_USAGE table if it is present. Errors accumulate in a list field that is cleared
 * at the start of each run and returned as the same instance.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet
 */
public class CheckHmTables
        extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckHmTables";

    /**
     * Set by validate and read by validateBaseObjectExistence, validateForeignKey and
     * validatePackage; it holds the repository from the most recent call.
     */
    private MrmRepository repos;
    private List errors = new ArrayList();

    @Override
    public List validate(MrmRepository repos) {
        errors.clear();
        // Assigned before any helper runs, so every check below works on this call's repository.
        this.repos = repos;

        if (!LicenseManager.getInstance()
                .isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }

        if (!repos.isHmConfigured()) {
            return errors;
        }

        // Each of these three stops at its own missing or non-base-object table after a single
        // 11501 and reports no column errors for it.
        validateBoClass();
        validateRelationshipType();
        validateHierarchy();

        // Each call asks ValidationUtil.compareForeignKey whether fromCols in the first table
        // reference toCols in the second, and reports a mismatch as 11508 with the two table
        // names. Here ROWID_BO_CLASS in C_REPOS_HM_PKG must point to ROWID_OBJECT of
        // C_RBO_BO_CLASS.
        validateForeignKey("C_REPOS_HM_PKG", "C_RBO_BO_CLASS", new String[] {
                "ROWID_BO_CLASS"
        }, new String[] {
                "ROWID_OBJECT"
        });

        validateForeignKey("C_REPOS_HM_PKG", "C_RBO_REL_TYPE", new String[] {
                "ROWID_REL_TYPE"
        }, new String[] {
                "ROWID_OBJECT"
        });

        validateForeignKey("C_REPOS_HM_NODE", "C_RBO_BO_CLASS", new String[] {
                "ROWID_NODE_TYPE"
        }, new String[] {
                "ROWID_OBJECT"
        });

        validateForeignKey("C_REPOS_HM_RELATIONSHIP", "C_RBO_REL_TYPE", new String[] {
                "ROWID_REL_TYPE"
        }, new String[] {
                "ROWID_OBJECT"
        });

        validateForeignKey("C_REPOS_HM_RELATIONSHIP", "C_RBO_HIERARCHY", new String[] {
                "ROWID_HIERARCHY"
        }, new String[] {
                "ROWID_OBJECT"
        });

        validatePackage("PKG_RBO_ENTITY_TYPE");
        validatePackage("PKG_RBO_HIERARCHY");
        validatePackage("PKG_RBO_REL_TYPE");

        // Here it is the presence of the table, not its absence, that is reported: 11511 with a
        // null parameter array.
        MrmTable usage = repos.findTableByName("C_RBO_REL_TYPE_USAGE");
        if (usage != null) {
            new ValidationError("SIP-MV-11511", CHECKLET_ID, null, errors);
        }

        return errors;
    }

    /**
     * Validate C_RBO_BO_CLASS table.
     */
    private void validateBoClass() {
        MrmBaseObject bo = validateBaseObjectExistence("C_RBO_BO_CLASS");
        if (bo == null) {
            return;
        }

        // The last two arguments are the expected nullable and unique flags; only the code and
        // display-name columns are expected to be unique and not nullable.
        validateColumnExistence(bo, "BO_CLASS_CODE", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "DISPLAY_NAME", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "BO_CLASS_DESC", "VARCHAR", 500, true, false);
        validateColumnExistence(bo, "SETTINGS", "VARCHAR", 2000, true, false);
        validateColumnExistence(bo, "ACTIVE_IND", "INT", 0, false, false);
    }

    /**
     * Validate C_RBO_REL_TYPE table.
     */
    private void validateRelationshipType() {
        MrmBaseObject bo = validateBaseObjectExistence("C_RBO_REL_TYPE");
        if (bo == null) {
            return;
        }

        validateColumnExistence(bo, "REL_TYPE_CODE", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "DISPLAY_NAME", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "REL_TYPE_DESC", "VARCHAR", 500, true, false);
        validateColumnExistence(bo, "SETTINGS", "VARCHAR", 2000, true, false);
        validateColumnExistence(bo, "DIRECTION_IND", "INT", 0, false, false);
        // Two CHAR(14) columns that must not be nullable or unique.
        validateColumnExistence(bo, "ROWID_BO_CLASS1", "CHAR", 14, false, false);
        validateColumnExistence(bo, "ROWID_BO_CLASS2", "CHAR", 14, false, false);
        validateColumnExistence(bo, "FK_REL_IND", "INT", 0, false, false);
        validateColumnExistence(bo, "REL_START_DATE", "DATE", 0, true, false);
        validateColumnExistence(bo, "REL_END_DATE", "DATE", 0, true, false);
        validateColumnExistence(bo, "ACTIVE_IND", "INT", 0, false, false);
    }

    /**
     * Validate C_RBO_HIERARCHY table.
     */
    private void validateHierarchy() {
        MrmBaseObject bo = validateBaseObjectExistence("C_RBO_HIERARCHY");
        if (bo == null) {
            return;
        }
        validateColumnExistence(bo, "HIERARCHY_CODE", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "DISPLAY_NAME", "VARCHAR", 255, false, true);

        validateColumnExistence(bo, "HIERARCHY_DESC", "VARCHAR", 500, true, false);
        // Only the hierarchy table carries this CHAR(14) column besides the code and status
        // columns.
        validateColumnExistence(bo, "REL_ROWID_TABLE", "CHAR", 14, false, false);
        validateColumnExistence(bo, "STATUS_CODE", "VARCHAR", 50, true, false);
        validateColumnExistence(bo, "ACTIVE_IND", "INT", 0, false, false);
    }

    /**
     * @param bo
     *            the base object that has the column
     * @param colname
     *            the column name to be checked
     * @param type
     *            the data type of the column
     * @param len
     *            the data length of the column
     * @param nullable
     *            true if the column is nullable; otherwise false
     * @param unique
     *            true if the column is unique; otherwise false
     */
    private void validateColumnExistence(MrmBaseObject bo, String colname, String type, int len, boolean nullable,
            boolean unique) {
        MrmColumn col = bo.findColumnByName(colname);
        // A missing column gets 11502 and returns at once, so no type or flag errors follow for
        // it.
        if (col == null) {
            ValidationError error = createError(11502);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
            return;
        }
        // Compares the type built from the actual column with one built from the expected type,
        // length and 0. The 11503 parameters are the table, the column, then the actual and the
        // expected type strings.
        if (!MrmDataType.create(col).equals(MrmDataType.create(type, len, 0))) {
            ValidationError error = createError(11503);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
            error.getParameters().add(MrmDataType.create(col).toString());
            error.getParameters().add(MrmDataType.create(type, len, 0).toString());
        }

        // A type mismatch does not stop the flag checks, so one column can raise up to three
        // errors.
        if (col.isNullable() != nullable) {
            // The id depends on the expected value: expected nullable but the column is not gives
            // 11504, the reverse gives 11505. Example: BO_CLASS_DESC expects nullable, so a NOT
            // NULL column gives 11504.
            ValidationError error = createError(nullable ? 11504 : 11505);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
        }

        if (col.isUnique() != unique) {
            // Expected unique but the column is not gives 11506; unique when it should not be
            // gives 11507.
            ValidationError error = createError(unique ? 11506 : 11507);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
        }
    }

    /**
     * Only the two table names reach the error, not the column lists.
     */
    private void validateForeignKey(String from, String to, String[] fromCols, String[] toCols) {
        if (!ValidationUtil.compareForeignKey(repos, from, to, fromCols, toCols)) {
            ValidationError error = createError(11508);
            error.getParameters().add(from);
            error.getParameters().add(to);
        }
    }

    /**
     * Returns the base object, or null after reporting; a missing table and a table of the wrong
     * type give the same 11501 with the table name.
     */
    private MrmBaseObject validateBaseObjectExistence(String boname) {
        MrmTable table = repos.findTableByName(boname);
        if (table == null) {
            ValidationError error = createError(11501);
            error.getParameters().add(boname);
            return null;
        }
        // table type 1: base object
        if (MrmTable.BASE_OBJECT != table.getTableType()) {
            ValidationError error = createError(11501);
            error.getParameters().add(boname);
            return null;
        }

        // The cast relies on the BASE_OBJECT type test above.
        return (MrmBaseObject) table;
    }

    private void validatePackage(String pkgname) {
        // A package that cannot be found by name is reported as 11509 with its name.
        if (repos.findPackageByName(pkgname) == null) {
            ValidationError error = createError(11509);
            error.getParameters().add(pkgname);
        }
    }

    /**
     * Prefixes "SIP-MV-" to the id, tags it with this checklet's id and appends it to the shared
     * list before returning it, so callers only add parameters.
     */
    private ValidationError createError(int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }
}
