/*
 * Validates lookup settings on repository columns. validate walks the tables from
 * ValidationUtil.getMrmTables and dispatches on table type. Base-object, cross-reference,
 * dependent and system tables are skipped. Staging tables get the full lookup check, and every
 * other type reports any lookup column as 10407. For each staging column the full check resolves
 * the lookup system and lookup column, then checks matching data types, uniqueness, agreement
 * between the parent-child setting and the foreign key, and, for XREF key lookups, a shadow column
 * on the base object's XREF table. Errors go into a new list on each call.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Repository checklet for checking look up relationship
 */
public class CheckLookup
        extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckLookup";

    @Override
    public List validate(MrmRepository repository) {
        ArrayList errors = new ArrayList();

        List tables = ValidationUtil.getMrmTables(repository, true);
        for (Iterator i = tables.iterator(); i.hasNext();) {
            MrmTable table = (MrmTable) i.next();
            int tableType = table.getTableType();
            switch (tableType) {
                case MrmTable.BASE_OBJECT:
                case MrmTable.CROSS_REFERENCE:
                case MrmTable.DEPENDENT_OBJECT:
                // These four table types raise no lookup errors at all.
                case MrmTable.SYSTEM_TABLE: {
                    break;
                }
                case MrmTable.STAGING_TABLE: {
                    validateLookup(errors, repository, table);
                    break;
                }
                default: {
                    // The two-argument overload: on any table type not listed above, every column
                    // with a lookup is reported.
                    validateLookup(errors, table);
                    break;
                }
            }
        }
        return errors;
    }

    /**
     * Report a validation error for each column with a lookup
     */
    private void validateLookup(ArrayList errors, MrmTable table) {
        for (Iterator colIt = table.getColumns().iterator(); colIt.hasNext();) {
            MrmColumn col = (MrmColumn) colIt.next();
            if (col.hasLookupColumn()) {
                new ValidationError("SIP-MV-10407", CHECKLET_ID, new Object[] {
                        table.getName(), col.getName()
                }, errors);
            }
        }
    }

    private void validateLookup(ArrayList errors, MrmRepository repos, MrmTable stagingTable) {
        for (Iterator i = stagingTable.getColumns().iterator(); i.hasNext();) {
            MrmColumn stagingCol = (MrmColumn) i.next();
            MrmSystem lookupSys = null;
            MrmColumn lookupCol = null;

            // lookup system must exist
            if (stagingCol.getColumn().getLookupSystemRowId() != null) {
                lookupSys = repos.findSystemById(stagingCol.getColumn()
                        .getLookupSystemRowId());
                if (lookupSys == null) {
                    ValidationError error = createError(errors, 10401);
                    error.getParameters().add(stagingCol.getColumn()
                            .getLookupSystemRowId());
                    error.getParameters().add(stagingTable.getName());
                    error.getParameters().add(stagingCol.getName());
                }
            }

            // lookup column must exist
            if (stagingCol.getColumn().getLookupColumnRowId() != null) {
                lookupCol = repos.findColumnById(stagingCol.getColumn()
                        .getLookupColumnRowId());
                if (lookupCol == null) {
                    ValidationError error = createError(errors, 10402);
                    error.getParameters().add(stagingCol.getColumn()
                            .getLookupColumnRowId());
                    error.getParameters().add(stagingTable.getName());
                    error.getParameters().add(stagingCol.getName());
                }
            }

            // All remaining checks need a resolved lookup column, so a column whose lookup rowid
            // is null or unresolved is skipped after any 10401 or 10402 above.
            if (lookupCol == null) {
                continue;
            }

            // data types of the column and its lookup column must match
            MrmDataType typeCol = MrmDataType.create(stagingCol);
            MrmDataType typeLookupCol = MrmDataType.create(lookupCol);
            // The 10403 parameters are the table, the column, the staging column's type and the
            // lookup column's type.
            if (!typeCol.equals(typeLookupCol)) {
                ValidationError error = createError(errors, 10403);
                error.getParameters().add(stagingTable.getName());
                error.getParameters().add(stagingCol.getName());
                error.getParameters().add(typeCol.toString());
                error.getParameters().add(typeLookupCol.toString());
            }

            // Uniqueness is taken from the column flag, but is forced to true for PKEY_SRC_OBJECT
            // and ROWID_OBJECT by name alone.
            boolean isUnqiue = lookupCol.isUnique();

            if ("PKEY_SRC_OBJECT".equals(lookupCol.getName())) {
                isUnqiue = true;
            }

            if ("ROWID_OBJECT".equals(lookupCol.getName())) {
                isUnqiue = true;
            }

            // lookup column must be unique
            if (!isUnqiue && !isCrossReferenceColumn(lookupCol, repos)) {
                ValidationError error = createError(errors, 10404);
                error.getParameters().add(stagingTable.getName());
                error.getParameters().add(stagingCol.getName());
            }

            // parent-child setting must match the foreign key of the parent column
            MrmColumn stagColParent = repos.findColumnById(stagingCol.getParentColumnId());
            if (stagColParent != null) {
                MrmTable parentTable = repos.findTableById(lookupCol.getTableId());
                if (parentTable != null && parentTable.getParentId() != null) {
                    // to handle base class and derived class
                    parentTable = repos.findTableById(parentTable.getParentId());
                }
                if (parentTable != null) {
                    MrmForeignKey fKey = repos.findForeignKeyByConstraintColumnId(stagColParent.getRowid(), false);
                    MrmTable fkParent =
                        (fKey != null ? repos.findTableById(fKey.getParentTableRowId()) : null);
                    // A missing foreign key, or a foreign key whose parent table cannot be found,
                    // also gives 10408.
                    if (fKey == null || fkParent == null) {
                        new ValidationError("SIP-MV-10408", CHECKLET_ID, new Object[] {
                                stagingTable.getName(), stagingCol.getName()
                        }, errors);
                    } else {
                        if (fkParent.getParentId() != null) {
                            fkParent = repos.findTableById(fkParent.getParentId());
                        }
                        // Compares the lookup side's getRowid with the foreign-key side's getId;
                        // 10408 when the lifted parent is missing or the two differ.
                        if ((fkParent == null) || (!parentTable.getRowid()
                                .equals(fkParent.getId()))) {
                            new ValidationError("SIP-MV-10408", CHECKLET_ID, new Object[] {
                                    stagingTable.getName(), stagingCol.getName()
                            }, errors);
                        }
                    }
                }
            }

            // if it is a key column, make sure shadow columns exist
            if (isCrossReferenceColumn(lookupCol, repos)) {
                MrmTable bo = repos.findTableById(stagingTable.getParentId());
                MrmColumn bocol = null;
                if (bo != null) {
                    bocol = bo.findColumnByName(stagingCol.getName());
                }
                MrmTable xref = null;
                if (bocol != null) {
                    xref = repos.findTableByName(bo.getName() + "_XREF");
                }
                MrmColumn shadowCol = null;
                if (xref != null) {
                    shadowCol = xref.findColumnByName("S_" + bocol.getName());
                }
                if (shadowCol == null) {
                    ValidationError error = createError(errors, 10405);
                    error.getParameters().add(stagingTable.getName());
                    error.getParameters().add(stagingCol.getName());
                } else {
                    // shadow column must have the source key type
                    MrmDataType type = MrmDataType.create(shadowCol);
                    // The shadow column's type must equal PKEYSRC_TYPE; 10406 carries the actual
                    // type and then the expected type.
                    if (type != null && !MrmDataType.PKEYSRC_TYPE.equals(type)) {
                        ValidationError error = createError(errors, 10406);
                        error.getParameters().add(stagingTable.getName());
                        error.getParameters().add(stagingCol.getName());
                        error.getParameters().add(type.toString());
                        error
                            .getParameters().add(MrmDataType.PKEYSRC_TYPE.toString());
                    }
                }
            }
        }
    }

    /**
     * True only for a column named PKEY_SRC_OBJECT whose table name ends in "_XREF"; the name test
     * comes first, so the table is looked up only for that column name.
     */
    private boolean isCrossReferenceColumn(MrmColumn col, MrmRepository repos) {
        if (!col.getName().equals("PKEY_SRC_OBJECT")) {
            return false;
        }
        MrmTable table = repos.findTableById(col.getTableId());
        return table.getName().endsWith("_XREF");
    }

    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    private ValidationError createError(List errors, int id) {
        // Prefixes "SIP-MV-" to the id, tags it with CHECKLET_ID and appends it to the given list
        // before returning it.
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    /**
     * Places this checklet among the schema checks rather than the hierarchy-manager ones.
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
