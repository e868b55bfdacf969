/*
 * Updates one user cleanse library from a modify change. The change's properties are set on the
 * library's proxy, then copied onto the FunctionLibrary bean, which is marked dirty. When
 * applyToDatabase is true, the bean is saved, and a javaClass library's stored jar bytes are saved
 * too. UserLibraryExecution supplies the validation that refuses system libraries.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a cleanse library and saves it, with its jar for a
 * javaClass library.
 */
public class ModifyCleanseLibraryExecution extends UserLibraryExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyCleanseLibrary c = (ModifyCleanseLibrary) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        MrmCleanseLibrary cl = repos.findCleanseLibraryByName(c.getName());
        // The repository keeps the proxy as the library's data object, so properties are merged
        // there before the bean takes them.
        CleanseLibraryProxy proxy = (CleanseLibraryProxy) MrmRepository.getDataObject(cl);
        MrmIntrospector.setProperties("CleanseFunctionLibrary", proxy, c.getProperties(), repos);
        FunctionLibrary library = cl.getFunctionLibrary();
        library.setProperties(proxy.getProperties());
        library.setDirty(true);

        if (applyToDatabase) {
            LibraryAdapter libraryAdapter = new LibraryAdapter();
            // The library is saved first; the jar is then stored under the library's rowid.
            libraryAdapter.saveLibrary(connd, library);
            // Only javaClass libraries carry a jar, looked up by library name.
            if (library.getTypeCode().equals("javaClass")) {
                byte[] bytes = repos.getJarBytesForLibrary().get(library.getName());
                // If there is no jar entry or it is empty, no jar save is made.
                if (bytes != null && bytes.length > 0) {
                    libraryAdapter.saveLibraryJarFile(connd, library.getRowid(), bytes);
                }
            }
        }
        return true;
    }
}
