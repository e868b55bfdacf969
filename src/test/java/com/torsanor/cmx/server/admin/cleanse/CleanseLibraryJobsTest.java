/*
 * Saves and deletes a user cleanse library, and a list function with its items, through the
 * console's cleanse bean on the sample ORS. Both writes happen while one console holds the ORS
 * write lock. The lock is taken before any save and released in finally. Each saved object
 * returned by the bean replaces the local one, so that later calls carry its row id. The helper
 * listed reads the library list back after each step.
 */
package com.torsanor.cmx.server.admin.cleanse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLockHome;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** Cleanse libraries, through the console's cleanse bean, begun behind the licence check. */
public class CleanseLibraryJobsTest {

    /**
     * Scans the current library list for the name T15_LIB. It returns false when the list is empty
     * or has no such name.
     */
    private static boolean listed(AdminNewCleanse cleanse, ConnectionData ors) throws Exception {
        for (Object library : (List<?>) cleanse.getCleanseLibraries(ors).getResultData()) {
            if ("T15_LIB".equals(((FunctionLibrary) library).getName())) {
                return true;
            }
        }
        return false;
    }

    /** A console that holds the write lock sees the library it saves, and no longer sees it once deleted; a list function
     * of the library is deleted with its items. */
    @Test
    public void aSavedLibraryIsListedUntilDeleted() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        ConnectionData ors = master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
        AdminLock lock = TestServer.home("AdminLockRemoteHome", AdminLockHome.class).create();
        AdminNewCleanse cleanse = TestServer.home("AdminNewCleanseRemoteHome", AdminNewCleanseHome.class).create();
        // A null result is taken to mean this console now holds the write lock. Every save below
        // depends on it.
        assertNull(lock.acquireLock(ors, "10.0.0.9", "console-C9", true));
        try {
            FunctionLibrary library = new FunctionLibrary();
            library.setNew(true);
            library.setName("T15_LIB");
            library.setTypeCode(FunctionLibrary.USER_LIBRARY);
            // The saved library returned here is used as the function's library and later as the
            // object to delete.
            library = (FunctionLibrary) cleanse.saveCleanseLibrary(ors, library, null, false).getResultData();
            assertTrue(listed(cleanse, ors));
            // a list function deleted takes its items with it
            Function list = new Function();
            list.setNew(true);
            list.setLibrary(library);
            list.setName("T15_LIST");
            list.setTypeCode(Function.CLEANSE_LIST_FUNCTION);
            // The saved function is kept because its row id keys both the item insert and the
            // count query below.
            list = (Function) cleanse.saveCleanseFunction(ors, list).getResultData();
            cleanse.insertCleanseListItems(ors, list.getRowid(), new Pair[] {new Pair("RD", "Red")}, 'E', -1.0);
            list.setDeleted(true);
            cleanse.saveCleanseFunction(ors, list);
            assertEquals("0", Console.column("SELECT COUNT(*) FROM C_REPOS_CL_CLIST_ITEM WHERE ROWID_CL_FUNCTION = ?", list.getRowid()));
            library.setDeleted(true);
            cleanse.saveCleanseLibrary(ors, library, null, false);
            assertFalse(listed(cleanse, ors));
        } finally {
            // Released in finally, so that a failed assertion does not leave the lock held against
            // other tests.
            lock.releaseLock(ors, "10.0.0.9", "console-C9");
        }
    }
}
