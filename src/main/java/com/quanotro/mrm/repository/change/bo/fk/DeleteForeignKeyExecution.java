/*
 * Applies a delete-foreign-key change. It finds the key by its four names and removes it from the
 * repository. It drops the matching single-column system index on the referencing table and, for a
 * base-object table, the matching index on its first cross-reference child. It clears the column's
 * lookup id in memory. When writing to the database, it marks the key and any found indexes
 * deleted, commits them along with the column, and syncs the table registered at the start.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.List;

public class DeleteForeignKeyExecution extends ForeignKeyExecution {
    /**
     * Always returns true. It dereferences the found key directly;
     * ForeignKeyExecution.validateObject adds fk.fkNotFound for any non-add change when
     * findForeignKey returns null.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        DeleteForeignKey c = (DeleteForeignKey) change;
        String fkTableName = c.getFromTableName();
        String fkColumn = c.getFromColumnName();
        String pkTable = c.getToTableName();
        String pkColumn = c.getToColumnName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        MrmTable fkTable = repos.findTableByName(c.getFromTableName());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(fkTable);

        MrmForeignKey fk = repos.findForeignKey(fkTableName, fkColumn, pkTable, pkColumn);
        // The key leaves the repository by row id before the indexes are searched.
        repos.deleteForeignKeyById(fk.getRowid());

        // Remove the related index.
        MrmIndex index = null;
        MrmColumn column = fkTable.findColumnByName(fkColumn);
        // An index matches when it is a system index, is not unique, and has exactly one key
        // column whose constraint column row id equals the foreign-key column's row id. Only the
        // first match is taken.
        for (MrmIndex i : (List<MrmIndex>) fkTable.getIndexes()) {
            if (i.isSystem() && i.getKeyConstraintColumns().size() == 1 && !i.isUnique()) {
                ReposKeyConstraintColumnDataObject keyColumn = i.getKeyConstraintColumns().get(0);
                // The stored id is trimmed before comparing, so trailing spaces do not prevent a
                // match; UberUtil.safeEqual makes the comparison.
                if (UberUtil.safeEqual(keyColumn.getConstraintColumnRowId().trim(), column.getRowid())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != null) {
            fkTable.getIndexes().remove(index);
        }

        // Remove the related index of the first xref child table (type 2), if there is one.
        MrmIndex xrefIndex = null;
        // Only base-object tables are searched for a child index. On the child, the column with
        // the same name as the foreign-key column is matched under the same rule as above.
        if (fkTable.getTableType() == MrmTable.BASE_OBJECT) {
            for (Object childObject : fkTable.getChildTables()) {
                MrmTable child = (MrmTable) childObject;
                if (child.getTableType() == MrmTable.CROSS_REFERENCE) {
                    MrmColumn childColumn = child.findColumnByName(fkColumn);
                    for (MrmIndex i : (List<MrmIndex>) child.getIndexes()) {
                        if (i.isSystem() && i.getKeyConstraintColumns().size() == 1 && !i.isUnique()) {
                            ReposKeyConstraintColumnDataObject keyColumn = i.getKeyConstraintColumns().get(0);
                            if (UberUtil.safeEqual(keyColumn.getConstraintColumnRowId().trim(), childColumn.getRowid())) {
                                xrefIndex = i;
                                break;
                            }
                        }
                    }
                    if (xrefIndex != null) {
                        child.getIndexes().remove(xrefIndex);
                    }
                    // This break ends the search after the first cross-reference child, whether or
                    // not an index was found there.
                    break;
                }
            }
        }
        
        // Clear the lookup column of the FK column
        column.getColumn().setLookupColumnRowId(null);

        if (applyToDatabase) {
            // Delete the key constraint and related indexes and update the column in the database
            fk.getKeyConstraint().markAsDeleted();
            dam.commit(fk.getKeyConstraint());
            dam.commit(column.getColumn());
            if (index != null) {
                index.getKeyConstraint().markAsDeleted();
                dam.commit(index.getKeyConstraint());
            }
            if (xrefIndex != null) {
                xrefIndex.getKeyConstraint().markAsDeleted();
                dam.commit(xrefIndex.getKeyConstraint());
            }
            sync.sync();

        } 
        return true;
    }
}
