/*
 * Runs the AdminDataSecurity console bean against a running test server. It lists and saves
 * security providers and stores provider files. It creates and removes custom resources and
 * resource groups, and switches a base object and a cleanse function between secure and private.
 * It also builds roles whose privileges reach the users they are given to. Each test gets an ORS
 * or master connection from Console, creates the bean through security(), and changes repository
 * rows. It then checks what the bean or a direct SQL count reads back. Finally it deletes or
 * restores what it made, often in a finally block, so later tests see the seed as it was. The
 * helpers resource, node, customSets, roleReading, secure and names turn the bean's untyped lists
 * and resource tree into values the assertions can compare.
 */
package com.torsanor.cmx.server.admin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sam.common.ResourceDataObject;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.AdminLoginHome;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderFileBlobDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/** Security providers, secure resources and roles through the console bean AdminDataSecurity, behind the licence check. */
public class ConsoleSecurityJobsTest {

    /**
     * Looks up the home by name and creates a new bean on each call; each test calls it once and
     * keeps the result.
     */
    private static AdminDataSecurity security() throws Exception {
        return Console.home("AdminDataSecurity", AdminDataSecurityHome.class).create();
    }

    /**
     * Scans every resource the bean lists for the ORS and returns the first whose uid equals the
     * given one, or null when none does. It re-reads the list on each call, so it sees what was
     * committed since the last call. Tests use the null result to show that a resource is gone.
     */
    private static ReposSamResource resource(AdminDataSecurity security, ConnectionData ors, String uid) throws Exception {
        for (Object resource : security.getSamResources(ors)) {
            if (uid.equals(((ReposSamResource) resource).getUid())) {
                return (ReposSamResource) resource;
            }
        }
        return null;
    }

    /** The security providers of the hub, one of which is edited in the master database and read back with its
     * file's name and description and its type's description. */
    @Test
    public void saveSamProviderIsReadBack() throws Exception {
        // Providers are read through the master database CMX_SYSTEM, not through an ORS.
        ConnectionData ors = Console.connection("admin", "admin", "CMX_SYSTEM");
        AdminDataSecurity security = security();
        List<String> factories = new ArrayList<String>();
        // Collects the factory class name of each provider, so a failed assertion prints the whole
        // list.
        for (Object provider : security.getProviders(ors)) {
            factories.add(((ReposSamProvider) provider).getFactoryClassName());
        }
        assertTrue(factories.toString(), factories.contains("com.quanotro.sam.authn.QuanotroAuthenticationFactory"));
        // The first provider in list order is edited; getProviders is called again below and its
        // first entry is read back and restored, so the list order must stay the same between
        // calls.
        ReposSamProvider first = (ReposSamProvider) security.getProviders(ors).get(0);
        // Keeps the seeded description so the finally block can put it back.
        String description = first.getDescription();
        first.setDescription("changed by the console");
        security.saveSamProvider(ors, first);
        try {
            ReposSamProvider saved = (ReposSamProvider) security.getProviders(ors).get(0);
            assertEquals("changed by the console", saved.getDescription());
            // Joins the file name, the file description and the description of the data object's
            // type with slashes into one string, so a mismatch shows all three at once.
            assertEquals("internal/Providers built into the server/User profile provider", saved.getFileName() + "/" + saved.getFileDescription() + "/" + saved.getSamProviderDataObject().getTypeDescription());
        } finally {
            // Re-reads the provider rather than reusing the edited object, then saves the old
            // description so later tests see the seed's text.
            first = (ReposSamProvider) security.getProviders(ors).get(0);
            first.setDescription(description);
            security.saveSamProvider(ors, first);
        }
    }

    /** A provider file saved under the name of a file already stored is given its own row id. */
    @Test
    public void providerFileOfAStoredNameGetsItsOwnRowId() throws Exception {
        ConnectionData master = Console.connection("admin", "admin", "CMX_SYSTEM");
        AdminDataSecurity security = security();
        // Loads the console registry before a new DataAccessManager creates the provider file blob
        // object below.
        Console.loadRegistry();
        String[] rowids = new String[2];
        for (int i = 0; i < rowids.length; i++) {
            // Each pass builds a new blob with the same file name and the same bytes, so the two
            // commits differ only in their order.
            ReposSamProviderFileBlobDataObject file = (ReposSamProviderFileBlobDataObject) new DataAccessManager().createDataObject(DataObjectType.SAM_PROVIDER_FILE_BLOB);
            file.setFileName("console-provider.jar");
            file.setFileData(new byte[] {80, 75, 5, 6});
            // commitSamProviderFile answers the row id under which the file was stored; equal ids
            // would mean the second commit reused the stored row.
            rowids[i] = security.commitSamProviderFile(master, file);
        }
        security.removeSamProviderFileByRowid(master, rowids[0]);
        assertFalse(rowids[0].equals(rowids[1]));
        security.removeSamProviderFileByRowid(master, rowids[1]);
    }

    /** A new resource and a resource group holding it are saved, listed, and removed again. */
    @Test
    public void resourceGroupsAreSavedAndRemoved() throws Exception {
        ConnectionData ors = Console.connection();
        AdminDataSecurity security = security();
        // Precondition: no custom set of this name is listed yet, so its appearance after the
        // update shows that the update made it.
        assertFalse(customSets(security.getQuanotroResourceDataManager(ors)).contains("CONSOLE_SET"));
        ReposSamResource resource = security.createResource(ors, "CONSOLE_RES", "made by the console");
        resource.setType("CUSTOM_RESOURCE");
        // The uid names the set CONSOLE_SET, which the resource manager is then expected to list
        // under CUSTOM_RESOURCE.
        resource.setUid("CUSTOM_RESOURCE.CONSOLE_SET|CONSOLE_RES");
        security.updateSamResource(ors, resource);
        // the resource manager sees the new resource set
        assertTrue(customSets(security.getQuanotroResourceDataManager(ors)).contains("CONSOLE_SET"));
        // Reloads the resource by its new uid, so the group gets the stored object with its
        // primary key rather than the one built locally.
        resource = resource(security, ors, "CUSTOM_RESOURCE.CONSOLE_SET|CONSOLE_RES");
        ReposSamResourceGroup group = security.createResourceGroup(ors, "CONSOLE_RG", "made by the console");
        // Wrapped in an ArrayList, so the group holds a resizable list rather than the fixed-size
        // view that Arrays.asList gives.
        group.setResources(new ArrayList(Arrays.asList(resource)));
        security.saveResourceGroup(ors, group);
        ReposSamResourceGroup saved = null;
        // Keeps the last group named CONSOLE_RG; if the save stored none, saved stays null and the
        // next assertion throws a NullPointerException.
        for (Object o : security.getSamResourceGroup(ors)) {
            if ("CONSOLE_RG".equals(((ReposSamResourceGroup) o).getName())) {
                saved = (ReposSamResourceGroup) o;
            }
        }
        // The reloaded resource must equal the one listed in the stored group, by equals, in a
        // list of exactly one.
        assertEquals(Arrays.asList(resource), saved.getResources());
        // Removal reverses creation: the group first, then the resource, which is marked for
        // deletion and passed to the same updateSamResource that created it.
        security.removeSamResourceGroup(ors, saved);
        resource.markAsDelete();
        security.updateSamResource(ors, resource);
        for (Object o : security.getSamResourceGroup(ors)) {
            assertTrue(!"CONSOLE_RG".equals(((ReposSamResourceGroup) o).getName()));
        }
        // After removal, neither the resource nor its custom set may be listed.
        assertEquals(null, resource(security, ors, "CUSTOM_RESOURCE.CONSOLE_SET|CONSOLE_RES"));
        assertFalse(customSets(security.getQuanotroResourceDataManager(ors)).contains("CONSOLE_SET"));
    }

    /** A base object, with its columns, and a cleanse function are made secure, read back as secure, and made
     * private again, which leaves no mapping rows behind. */
    @Test
    public void objectsAreMadeSecureAndPrivate() throws Exception {
        ConnectionData ors = Console.connection();
        AdminDataSecurity security = security();
        // Counts every mapping row (LIKE '%' matches each non-null row id) before the change, so
        // the end can check that making the objects private leaves the same count.
        String mappings = Console.column("SELECT COUNT(*) FROM C_REPOS_SAM_RESOURCE_MAPPING WHERE ROWID_SAM_RESOURCE_MAPPING LIKE ?", "%");
        // The resource tree maps each resource type to nested lists and nodes; node() searches it
        // by uid.
        Map tree = security.getQuanotroResourceDataManager(ors).getQuanotroResource();
        // Secures both objects in one call: the first list holds the nodes to secure, and the
        // second, here empty, holds the uids to remove.
        security.updateSamResourceList(ors, new ArrayList(Arrays.asList(node(tree, "BASE_OBJECT.C_CL_ORG"),
                node(tree, "CLEANSE_FUNCTION.Math|Add Integers"))), new ArrayList());
        QuanotroResourceDataManager manager = security.getQuanotroResourceDataManager(ors);
        tree = manager.getQuanotroResource();
        assertEquals("SECURE", node(tree, "BASE_OBJECT.C_CL_ORG").getStatus());
        assertEquals("SECURE", node(tree, "CLEANSE_FUNCTION.Math|Add Integers").getStatus());
        // Securing the base object also made a resource for its ROWID_OBJECT column.
        assertTrue(resource(security, ors, "COLUMN.C_CL_ORG|ROWID_OBJECT") != null);
        // The manager works out the removable uids of the two secure resources; passing them as
        // the removal list makes both private again.
        List uids = manager.getRemovableUids(Arrays.asList(resource(security, ors, "BASE_OBJECT.C_CL_ORG"),
                resource(security, ors, "CLEANSE_FUNCTION.Math|Add Integers")), true);
        security.updateSamResourceList(ors, new ArrayList(), new ArrayList(uids));
        tree = security.getQuanotroResourceDataManager(ors).getQuanotroResource();
        assertEquals("PRIVATE", node(tree, "BASE_OBJECT.C_CL_ORG").getStatus());
        assertEquals("PRIVATE", node(tree, "CLEANSE_FUNCTION.Math|Add Integers").getStatus());
        // The column resource goes with its base object.
        assertEquals(null, resource(security, ors, "COLUMN.C_CL_ORG|ROWID_OBJECT"));
        assertEquals(mappings, Console.column("SELECT COUNT(*) FROM C_REPOS_SAM_RESOURCE_MAPPING WHERE ROWID_SAM_RESOURCE_MAPPING LIKE ?", "%"));
    }

    /** The node of the resource tree (maps, lists and nodes with children) that has the uid. */
    private static ResourceDataObject node(Object tree, String uid) {
        // A map gives its values and a collection gives itself as children; any other object
        // starts with none.
        Collection children = tree instanceof Map ? ((Map) tree).values() : tree instanceof Collection ? (Collection) tree : null;
        // A node matches on its resource uid; otherwise its own children replace whatever was
        // chosen above.
        if (tree instanceof ResourceDataObject) {
            if (uid.equals(((ResourceDataObject) tree).getResourceUid())) {
                return (ResourceDataObject) tree;
            }
            children = ((ResourceDataObject) tree).getChildren();
        }
        // Depth-first search in which the first match in iteration order wins and a null child
        // list counts as empty. For example, with a map of BASE_OBJECT to a list holding node A,
        // whose child is B, asking for B's uid goes map → list → A, which does not match, → B,
        // which is returned.
        for (Object child : children == null ? new ArrayList() : children) {
            ResourceDataObject found = node(child, uid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A deleted resource leaves no place in the resource group that held it and no privilege of a role on it. */
    @Test
    public void deletedResourceLeavesNoMembershipOrPrivilege() throws Exception {
        ConnectionData ors = Console.connection();
        AdminDataSecurity security = security();
        ReposSamResource resource = security.createResource(ors, "GONE_RES", "made by the console");
        resource.setType("CUSTOM_RESOURCE");
        resource.setUid("CUSTOM_RESOURCE.GONE_SET|GONE_RES");
        security.updateSamResource(ors, resource);
        // Reloads the resource so its primary key is known to the group and to the role.
        resource = resource(security, ors, "CUSTOM_RESOURCE.GONE_SET|GONE_RES");
        ReposSamResourceGroup group = security.createResourceGroup(ors, "GONE_RG", "made by the console");
        group.setResources(new ArrayList(Arrays.asList(resource)));
        security.saveResourceGroup(ors, group);
        // Grants a role read on the resource, so there is a privilege row that deleting the
        // resource must remove.
        ReposSamRole role = roleReading(security, ors, "GONE_ROLE", resource.getPrimaryKey());
        // The resource is deleted while it is still in the group and still granted to the role.
        resource.markAsDelete();
        security.updateSamResource(ors, resource);
        // Re-reads the group, since the local object still lists the resource.
        for (Object o : security.getSamResourceGroup(ors)) {
            if ("GONE_RG".equals(((ReposSamResourceGroup) o).getName())) {
                group = (ReposSamResourceGroup) o;
            }
        }
        try {
            assertEquals(new ArrayList(), group.getResources());
            for (Object o : security.getSamRolePrivsList(ors)) {
                // No privilege row of any role may point at the deleted resource's primary key.
                assertFalse(resource.getPrimaryKey().equals(((ReposSamRolePrivs) o).getSamResourceRowId()));
            }
        } finally {
            // The group and the role are removed even when an assertion fails; the resource is
            // already gone.
            security.removeSamResourceGroup(ors, group);
            security.removeSamRole(ors, role);
        }
    }

    /**
     * Display names of the entries listed under CUSTOM_RESOURCE; the cast expects that key to map
     * to a list of ResourceDataObject, and a missing key makes the loop throw a
     * NullPointerException.
     */
    private static List<String> customSets(QuanotroResourceDataManager manager) {
        List<String> sets = new ArrayList<String>();
        for (Object set : (List) manager.getQuanotroResource().get("CUSTOM_RESOURCE")) {
            sets.add(((ResourceDataObject) set).getDisplayName());
        }
        return sets;
    }

    /** A user who holds a role with the read privilege on a resource may read it, and nothing more; a removed role
     * leaves no privileges and no users behind. */
    @Test
    public void roleGivesItsPrivilegesToItsUsers() throws Exception {
        ConnectionData ors = Console.connection();
        AdminDataSecurity security = security();
        AdminLogin login = Console.home("AdminLogin", AdminLoginHome.class).create();
        // Creates the user and gives it access to the ORS, so it can log in to cmx_ors below.
        ReposUser user = Console.commitUser(ors, "console_sam", "consolesam1");
        login.assignUsersToDatabases(ors, new ArrayList(Arrays.asList(user)), new ArrayList(Arrays.asList(Console.database(ors))));
        // The role may read C_LU_COUNTRY and nothing else, since roleReading sets every other flag
        // false.
        ReposSamRole role = roleReading(security, ors, "CONSOLE_ROLE", resource(security, ors, "BASE_OBJECT.C_LU_COUNTRY").getPrimaryKey());
        try {
            // Assigns the role, as a one-element list, to the user's primary key.
            security.updateSamRolesByUser(ors, new ArrayList(Arrays.asList(role)), user.getPrimaryKey());
            assertEquals(Arrays.asList("CONSOLE_ROLE"), names(security.getSamRolesByUser(ors, user)));
            // Refreshes the server cache so the privilege checks below see the new role and its
            // assignment.
            security.refreshServerCache();

            // A connection as the new user, so currentUserHasPrivilege answers for that user and
            // not for admin.
            ConnectionData users = Console.connection("console_sam", "consolesam1", "cmx_ors");
            // Read on the granted object is allowed; update on it, and read on another base
            // object, are refused.
            assertTrue(security.currentUserHasPrivilege(users, PrivilegeType.READ, secure("BASE_OBJECT.C_LU_COUNTRY")));
            assertFalse(security.currentUserHasPrivilege(users, PrivilegeType.UPDATE, secure("BASE_OBJECT.C_LU_COUNTRY")));
            assertFalse(security.currentUserHasPrivilege(users, PrivilegeType.READ, secure("BASE_OBJECT.C_PARTY")));
        } finally {
            // The role and the user are deleted even when a check fails.
            security.removeSamRole(ors, role);
            login.deleteUser(ors, user);
        }
        // the role's privileges and its users go with it
        assertEquals("0", Console.column("SELECT COUNT(*) FROM C_REPOS_SAM_ROLE_PRIVS WHERE TRIM(ROWID_SAM_ROLE) = ?",
                role.getPrimaryKey().trim()));
        // TRIM on both sides, since row id columns can hold values padded with spaces; the role's
        // user links must be gone, just as its privileges are.
        assertEquals("0", Console.column("SELECT COUNT(*) FROM C_REPOS_SAM_ROLE_USER_REL WHERE TRIM(ROWID_SAM_ROLE) = ?",
                role.getPrimaryKey().trim()));
    }

    /** A role whose privileges are set to none and committed keeps no privilege. */
    @Test
    public void roleCommittedWithoutItsPrivilegeKeepsNone() throws Exception {
        ConnectionData ors = Console.connection();
        AdminDataSecurity security = security();
        ReposSamRole role = roleReading(security, ors, "BARE_ROLE", resource(security, ors, "BASE_OBJECT.C_LU_COUNTRY").getPrimaryKey());
        // Replaces the role's privileges with an empty list, so the commit has to delete the one
        // that roleReading stored.
        role.setRolePrivs(new ArrayList());
        security.commitSamRole(ors, role);
        // Counted before the role is removed, since removing the role deletes its privilege rows
        // and would hide the result.
        String left = Console.column("SELECT COUNT(*) FROM C_REPOS_SAM_ROLE_PRIVS WHERE TRIM(ROWID_SAM_ROLE) = ?", role.getPrimaryKey().trim());
        security.removeSamRole(ors, role);
        // Asserted after cleanup, so the role is removed even when a row was left.
        assertEquals("0", left);
    }

    /** A new role of the console with the read privilege, and no other, on the resource. */
    private static ReposSamRole roleReading(AdminDataSecurity security, ConnectionData ors, String name, String resourceRowId) throws Exception {
        // The role is then found by name in the full list, the last match winning; if the name is
        // not found, role stays null and the next lines throw.
        security.createSamRole(ors, name, "made by the console", null);
        ReposSamRole role = null;
        for (Object o : security.getSamRoles(ors)) {
            if (name.equals(((ReposSamRole) o).getName())) {
                role = (ReposSamRole) o;
            }
        }
        // A new privilege row for the role's key and the resource row id, with each of the seven
        // flags set explicitly: read true, the others false.
        ReposSamRolePrivs privileges = security.createSamRolePrivs(ors);
        privileges.setSamRoleRowId(role.getPrimaryKey());
        privileges.setSamResourceRowId(resourceRowId);
        privileges.setPrivilegeReadInd(Boolean.TRUE);
        privileges.setPrivilegeCreateInd(Boolean.FALSE);
        privileges.setPrivilegeUpdateInd(Boolean.FALSE);
        privileges.setPrivilegeDeleteInd(Boolean.FALSE);
        privileges.setPrivilegeMergeInd(Boolean.FALSE);
        privileges.setPrivilegeDesignInd(Boolean.FALSE);
        privileges.setPrivilegeExecuteInd(Boolean.FALSE);
        // Committed as a one-element list.
        security.commitSamRolePrivs(ors, new ArrayList(Arrays.asList(privileges)));
        return role;
    }

    private static SecureResource secure(String uid) {
        // Builds the secure resource for a uid inside the cmx_ors ORS, in the form
        // currentUserHasPrivilege is given it.
        return new SecureResource(SAManager.SamUtilities.makeResourceUid("cmx_ors", uid));
    }

    /**
     * Role names in list order, so the comparison also checks how many roles there are.
     */
    private static List<String> names(List roles) {
        List<String> names = new ArrayList<String>();
        for (Object role : roles) {
            names.add(((ReposSamRole) role).getName());
        }
        return names;
    }
}
