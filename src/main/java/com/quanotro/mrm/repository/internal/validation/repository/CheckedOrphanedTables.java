package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A checklet that checks for orphaned tables:
 * 
 * <li>XML tables that are not described by a SBM object.</li>
 * <li>Tables that have an unknown type (params - the type, the table name).</li>
 * 
 */
public class CheckedOrphanedTables extends RepositoryChecklet {

    /**
     * Stamped on every error this checklet produces, so callers can tell which checklet raised it.
     */
    public static String CHECKLET_ID = "ORPHANED_TABLES";

    // These attributes should remain sorted for the performance of binary search.
    final static int[] KNOWN_TABLE_TYPES = { 1, 2, 3, 4, 8, 10, 11, 12, 14, 15, 17, 18, 22, 23, 24, 25, 28, 29, 30 };

    /**
     * Gives one error per orphaned table with a known type, plus one per table of any kind whose
     * type is not in KNOWN_TABLE_TYPES.
     */
    @Override
    public List validate(MrmRepository repository) {

        List<ValidationError> errors = new ArrayList<ValidationError>();

        // step 1 - orphaned tables
        @SuppressWarnings("unchecked")
        Collection<MrmTable> orphanedTables = repository.getOrphanedTables();
        for (MrmTable mrmTable : orphanedTables) {

            // be safe
            if (Arrays.binarySearch(KNOWN_TABLE_TYPES, mrmTable.getTable().getType()) < 0) {
                // Unknown types are skipped here and left to step 2, so they are not also reported
                // as unmapped or orphaned; for example, type 5 gives a negative binarySearch
                // result.
                continue;
            }

            // A null parent id gives an unmapped message and any non-null parent id gives the
            // orphaned message.
            if (mrmTable.getParentId() == null) {
                // Type 3 gets its own unmapped-FK message instead of the generic unmapped-table
                // one.
                if (mrmTable.getTable().getType() == MrmTable.RELATIONSHIP) {
                    // foreign keys are presented by indexes.
                    // but, we can not distinguish dblink and fkeys using only INFORMATION_SCHEMA.
                    // so the message is less accurat but safer.
                    ValidationError error = new ValidationError();
                    error.setCheckletId(CHECKLET_ID);
                    error.setErrorId("SIP-MV-10103"); // message={SIP-MV-10103}=Unmapped FK. [{0}].
                    error.getParameters().add(mrmTable.getTable().getTableName());
                    errors.add(error);
                } else {
                    ValidationError error = new ValidationError();
                    error.setCheckletId(CHECKLET_ID);
                    error.setErrorId("SIP-MV-10101"); // message={SIP-MV-10101}=Unmapped database table [{0}].
                    error.getParameters().add(mrmTable.getTable().getTableName());
                    errors.add(error);
                }
            } else {
                ValidationError error = new ValidationError();
                error.setCheckletId(CHECKLET_ID);
                error.setErrorId("SIP-MV-10102"); // message={SIP-MV-10102}=Orphaned table [{0}].
                error.getParameters().add(mrmTable.getTable().getTableName());
                errors.add(error);
            }
        }

        /*
         * step 2 - unknown table type
         * unknown table type can exist only in the database.
         */
        List tables = ValidationUtil.getMrmTables(repository);
        // Walks every table, not only orphans, so an unknown type is reported even on a table that
        // has a parent.
        for (int i = 0; i < tables.size(); i++) {
            MrmTable mrmTable = (MrmTable) tables.get(i);
            if (Arrays.binarySearch(KNOWN_TABLE_TYPES, mrmTable.getTable().getType()) < 0) {
                ValidationError error = new ValidationError();
                error.setCheckletId(CHECKLET_ID);
                error.setErrorId("SIP-MV-10104"); // message={SIP-MV-10104}=Unknown table type [{0}] for database table [{1}].
                // The type goes in first as {0}, then the table name as {1}.
                error.getParameters().add(mrmTable.getTable().getType());
                error.getParameters().add(mrmTable.getTable().getTableName());
                errors.add(error);
            }
        }

        return errors;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
