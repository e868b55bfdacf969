/*
 * Applies and validates the creation of a staging table. apply runs the template-based creation
 * between registering the parent table with a DatabaseSync and syncing it. validateObject builds
 * on the inherited validation and adds a check that each requested column refers to a parent
 * column that exists in the repository.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddStagingTableExecution extends StagingExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        MrmRepository repos = context.getRepository();
        AddStagingTable c = (AddStagingTable)change;

        // The parent is looked up by the name derived from the change's parent id.
        MrmTable parentTable = repos.findTableByName(c.getParentTableName());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(parentTable);
        // The actual creation is delegated to CreateFromTemplateUtil, placed between the two sync
        // calls so the parent's changes are picked up.
        CreateFromTemplateUtil.applyStagingTable(context, c);
        sync.sync();

        return true;
    }
    
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The inherited result is returned unchanged unless a column check fails first.
        boolean valid = super.validateObject(context, change, proxy);
        
        MrmRepository repos = context.getRepository();
        AddStagingTableColumn[] columns = ((AddStagingTable)change).getColumns();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                // Each column's properties become a Column data object here only so its parent
                // column row id can be read.
                ReposColumnDataObject columnObject = (ReposColumnDataObject)MrmIntrospector.createObject("Column", 
                        ExecutionUtil.getProperties(columns[i]), repos);

                MrmColumn parentColumn = repos.findColumnById(columnObject.getParentColumnRowId());
                // The first column without a parent column records a single error and ends
                // validation with false; later columns are not checked.
                if (parentColumn == null) {
                    context.createError("stagingColumn.parentColumnNotFound");
                    return false;
                }
            }                
        }
        
        return valid;
    }    
}
