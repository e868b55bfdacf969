/*
 * Applies a delete-mapping change. It finds the mapping by name and removes it from the repository
 * list. It removes the same-named function from the "Mapping" function library and deletes the
 * RAW, REJECT, PREVIOUS_LANDING and ONLINE_PREVIOUS_LANDING children of the mapping's target
 * staging table. Database writes for the mapping and function depend on the applyToDatabase
 * parameter. Dependent tables go through TableUtil.deleteTable, and the staging table is synced at
 * the end.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Removes Mapping execution.
 */
public class DeleteMappingExecution extends MappingExecution {
    
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {

        DeleteMapping deleteChange = (DeleteMapping) change;

        MrmRepository repository = context.getRepository();
        AbstractConnectionData  connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
                
        String name = deleteChange.getName();        
        MrmMapping mapping = null;
        // A linear search keeps the first mapping whose name matches; a later duplicate name is
        // left untouched.
        for(MrmMapping currentMapping : repository.getMappings()) {
            if(currentMapping.getName().equals(name)) {
                mapping = currentMapping;
                break;
            }
        }
        
        repository.getMappings().remove(mapping);
        
        FunctionLibrary lib = repository.findFunctionLibraryByName("Mapping");
        // The function is found under the mapping's name, which matches how AddMappingExecution
        // names it.
        Function function = repository.findFunctionByName(name, lib);        
        lib.getFunctions().remove(function);

        MrmCleanseLibrary library = repository.findCleanseLibraryByName("Mapping");
        // The cleanse library is given the function library after the function has been removed
        // from it.
        library.setFunctionLibrary(lib);
        
        if (applyToDatabase) {
            // The row is marked deleted before the commit, so the commit records a deletion.
            mapping.getMapping().markAsDeleted();
            manager.commit(mapping.getMapping());        
            
            LibraryAdapter libraryAdapter = new LibraryAdapter();
            libraryAdapter.deleteFunction(connectionData, function.getRowid());
        }
        
        // The mapping object is still held after it leaves the list, so its target id remains
        // available here.
        MrmTable stagingTable = repository.findTableById(mapping.getTargetTableId());
        
        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(stagingTable);
        
        // An explicit iterator lets depTableIt.remove() drop children during the loop; removing
        // through the list inside a for-each would raise ConcurrentModificationException.
        for (Iterator<MrmTable> depTableIt = stagingTable.getChildTables().iterator(); depTableIt.hasNext();) {
            MrmTable depTable = depTableIt.next();
            // only the mapping-dependent table types
            if(depTable.getTableType() == MrmTable.ONLINE_PREVIOUS_LANDING || 
                    depTable.getTableType() == MrmTable.PREVIOUS_LANDING || 
                    depTable.getTableType() == MrmTable.RAW || 
                    depTable.getTableType() == MrmTable.REJECT) {
                // delete the dependent tables
                depTableIt.remove();
                // The table is deleted after it leaves the child list.
                TableUtil.deleteTable(context, depTable);
            }
        }
        
        // Runs once, after every dependent table of the staging table has been deleted.
        dbsync.sync();        
        return true;
    }
}
