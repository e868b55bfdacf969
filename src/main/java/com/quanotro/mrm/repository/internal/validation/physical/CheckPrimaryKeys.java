package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Check primary key definition.
 */
public class CheckPrimaryKeys extends PhysicalChecklet {
    public static final String CHECKLET_ID =
        CheckPrimaryKeys.class.getName();

    /**
     * Checks that each table has the correct definition of a primary key.
     */
    @Override
    public List validate(MrmRepository repository, SchemaMetaData metaData) {
        ArrayList errors = new ArrayList();
        // check each mrm table
        List mrmTables = ValidationUtil.getMrmTables(repository);
        for (Iterator tableIterator=mrmTables.iterator(); tableIterator.hasNext();) {
            MrmTable mrmTable = (MrmTable) tableIterator.next();
            // find asociated table meta data
            TableMetaData dbTable = metaData.findTable(mrmTable.getTable().getTableName());
            // Tables missing from the database are skipped, so this checklet only compares keys of
            // tables present on both sides.
            if (dbTable == null) {
                continue;
            }
            // validate primary keys
            List mrmKeyColumns = ValidationUtil.toStringList(mrmTable.getPrimaryKeyColumns());
            // Both lists are sorted before comparing, so column order does not matter; only the
            // names and their count must agree.
            Collections.sort(mrmKeyColumns);
            List dbKeyColumns = dbTable.getPrimaryKeys();
            Collections.sort(dbKeyColumns);
            // compare the length and the content of keys in mrm table and physical db table
            if (!mrmKeyColumns.equals(dbKeyColumns)) {
                // Parameters are the table name, then the database key columns, then the
                // repository key columns, each joined with commas.
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                    dbTable.getName(),
                    10401,
                    10411,
                    CHECKLET_ID);
                error.getParameters().add(dbTable.getName());
                error.getParameters().add(ValidationUtil.toString(dbKeyColumns, ','));
                error.getParameters().add(ValidationUtil.toString(mrmKeyColumns, ','));
            }
            // extra primary keys defined in the schema (MrmRepository) for table.
            if (mrmTable.getExtraPrimaryKeys().size() > 0) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                    dbTable.getName(),
                    10402,
                    10412,
                    CHECKLET_ID);
                error.getParameters().add(mrmTable.getName());
            }
        }
        return errors;
    }
}
