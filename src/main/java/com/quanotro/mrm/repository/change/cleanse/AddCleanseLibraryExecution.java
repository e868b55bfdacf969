/*
 * Applies and validates a change that adds a cleanse library. apply either creates a new library
 * from the change's properties or overwrites an existing library of the same name and drops its
 * functions. When applyToDatabase is true, it then saves the library, and for javaClass libraries
 * it also saves the jar bytes. validateObject adds a jar presence check on top of the checks
 * inherited from UserLibraryExecution.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

public class AddCleanseLibraryExecution extends UserLibraryExecution {

    /**
     * Returns true, and errors surface as exceptions. The in-memory repository is updated whether
     * or not applyToDatabase is set, but database writes happen only when it is.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddCleanseLibrary addLibraryChange = (AddCleanseLibrary) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        MrmCleanseLibrary cl = repos.findCleanseLibraryByName(addLibraryChange.getName());

        if (cl == null) {
            CleanseLibraryProxy proxy = (CleanseLibraryProxy) MrmIntrospector.createObject(
                    "CleanseFunctionLibrary", addLibraryChange.getProperties(), repos);

            // create the library
            ReposCleanseFunctionLibraryDataObject dao = proxy.getLibraryDataObject();
            // A new library gets a freshly generated row id and is marked for display before it
            // joins the repository's library list.
            dao.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            dao.setDisplayIndicator(BooleanUtil.I_TRUE);

            FunctionLibrary library = new FunctionLibrary();
            library.setDataObject(dao);
            library.setProperties(proxy.getProperties());

            cl = new MrmCleanseLibrary(library);
            repos.getCleanseLibraries().add(cl);
        } else {
            // An existing library is reused. The change's properties are applied onto its proxy
            // and copied back to the library, which is then marked for display and dirty.
            CleanseLibraryProxy proxy = (CleanseLibraryProxy) MrmRepository.getDataObject(cl);
            FunctionLibrary library = cl.getFunctionLibrary();
            MrmIntrospector.setProperties(
                    "CleanseFunctionLibrary",
                    proxy,
                    addLibraryChange.getProperties(),
                    repos);
            library.setProperties(proxy.getProperties());
            library.getDataObject().setDisplayIndicator(BooleanUtil.I_TRUE);
            library.setDirty(true);

            // delete the existing functions of the library
            List<MrmCleanseFunction> functions = new ArrayList<MrmCleanseFunction>(cl.getFunctions());
            cl.getFunctionLibrary().getFunctions().clear();
            cl.getFunctions().clear();

            if (applyToDatabase) {
                LibraryAdapter libraryAdapter = new LibraryAdapter();
                for (MrmCleanseFunction function : functions) {
                    libraryAdapter.deleteFunction(connd, function.getFunction().getRowid());
                }
            }
        }

        if (applyToDatabase) {
            // the library is saved to the database immediately
            FunctionLibrary library = cl.getFunctionLibrary();

            LibraryAdapter libraryAdapter = new LibraryAdapter();
            libraryAdapter.saveLibrary(connd, library);
            if (library.getTypeCode().equals("javaClass")) {
                // Jar bytes are looked up by library name, and a missing or empty entry saves no
                // jar file.
                byte[] bytes = repos.getJarBytesForLibrary().get(library.getName());
                if (bytes != null && bytes.length > 0) {
                    libraryAdapter.saveLibraryJarFile(connd, library.getRowid(), bytes);
                }
            }
        }

        return true;
    }

    /*
     * validate the library definition and actual related content
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The inherited checks run first, and their result is returned unless the jar check below
        // fails.
        boolean valid = super.validateObject(context, change, proxy);
        AddCleanseLibrary c = (AddCleanseLibrary) change;

        // A javaClass library needs jar bytes unless its system indicator is non-zero. A missing
        // indicator counts as 0, so a library with neither jar bytes nor an indicator is rejected
        // with cleanse.jarNotFound, which carries the change id.
        if ("javaClass".equals(c.getProperty("typeCode"))) {
            Object bytes = c.getProperty("jarBytes");
            Integer systemInd = (Integer) c.getProperty("systemIndicator");
            if (systemInd == null)
                systemInd = new Integer(0);
            if (bytes == null && systemInd.intValue() == 0) {
                ChangeError error = new ChangeError();
                error.setErrorId("cleanse.jarNotFound");
                error.getParameters().add(change.getChangeId());
                context.getErrors().add(error);
                return false;
            }
        }
        return valid;
    }
}
