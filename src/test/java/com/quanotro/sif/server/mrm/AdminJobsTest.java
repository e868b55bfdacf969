/*
 * Tests user, password, privilege, custom-resource and authentication requests sent to the request
 * bean as SIF requests. send puts the credentials and cmx_ors on each request. hubUser and
 * masterEjb read the stored result back through the master bean rather than from the response. The
 * tests depend on seeded users pwuser, ext_seeded and sifpwuser:
 * unregisterUsersDeletesExternalUsers deletes ext_seeded, and setPasswordChangesTheCallersPassword
 * changes the password of sifpwuser.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ResourcePrivilege;
import com.quanotro.sif.message.mrm.AuthenticateRequest;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.message.mrm.GetResourcePrivilegesRequest;
import com.quanotro.sif.message.mrm.GetResourcePrivilegesResponse;
import com.quanotro.sif.message.mrm.RegisterUsersRequest;
import com.quanotro.sif.message.mrm.SetPasswordRequest;
import com.quanotro.sif.message.mrm.SyncCustomResourcesRequest;
import com.quanotro.sif.message.mrm.SyncCustomResourcesResponse;
import com.quanotro.sif.message.mrm.UnregisterUsersRequest;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/** Hub users, passwords, custom resources and the caller's privileges through the request bean (SIF), as an API
 * client sends them. */
public class AdminJobsTest {

    /**
     * Any credentials already on the request are overwritten with the given user, password and
     * cmx_ors.
     */
    private static QuanotroResponse send(QuanotroRequest request, String user, String password) throws Exception {
        request.setUsername(user);
        request.setPassword(new Password(password));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    private static QuanotroResponse send(QuanotroRequest request) throws Exception {
        return send(request, "admin", "admin");
    }

    private static MasterEjb masterEjb() throws Exception {
        return TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
    }

    /**
     * A linear scan of all users; null means no such user, which the tests use to check that a
     * user is gone or was never added.
     */
    private static ReposUser hubUser(String name) throws Exception {
        for (Object user : masterEjb().getUsers()) {
            if (((ReposUser) user).getUserName().equals(name)) {
                return (ReposUser) user;
            }
        }
        return null;
    }

    /**
     * Copies the names into an ArrayList, the type the user lists are set from here.
     */
    private static ArrayList<String> names(String... names) {
        return new ArrayList<String>(Arrays.asList(names));
    }

    /** RegisterUsers adds hub users with the request's ORS as default, and refuses a local user's name; UnregisterUsers deletes what it added. */
    @Test
    public void registerUsersAddsUsers() throws Exception {
        RegisterUsersRequest request = new RegisterUsersRequest();
        request.setUsers(names("ext_reg_1", "ext_reg_2"));
        send(request);
        for (String name : Arrays.asList("ext_reg_1", "ext_reg_2")) {
            ReposUser user = hubUser(name);
            assertNotNull(name, user);
            // Each new user's default database is the ORS named in the request.
            assertEquals("cmx_ors", masterEjb().getDefaultDatabase(user).getDatabaseId());
        }
        RegisterUsersRequest local = new RegisterUsersRequest();
        // A new name is mixed with the local user pwuser. The whole request fails, and the check
        // below shows that ext_reg_3 was not added either.
        local.setUsers(names("ext_reg_3", "pwuser"));
        try {
            send(local);
            fail("a locally authenticated user was registered again");
        } catch (QuanotroRequestException expected) {
        }
        assertNull(hubUser("ext_reg_3"));
        UnregisterUsersRequest unregister = new UnregisterUsersRequest();
        unregister.setUsers(names("ext_reg_1", "ext_reg_2"));
        send(unregister);
        assertNull(hubUser("ext_reg_1"));
        assertNull(hubUser("ext_reg_2"));
    }

    /** UnregisterUsers deletes externally authenticated users, and refuses a local one. */
    @Test
    public void unregisterUsersDeletesExternalUsers() throws Exception {
        UnregisterUsersRequest local = new UnregisterUsersRequest();
        // The request fails because of pwuser, and ext_seeded survives it, as the next assertion
        // checks.
        local.setUsers(names("ext_seeded", "pwuser"));
        try {
            send(local);
            fail("a locally authenticated user was unregistered");
        } catch (QuanotroRequestException expected) {
        }
        assertTrue(hubUser("ext_seeded") != null && hubUser("pwuser") != null);
        UnregisterUsersRequest request = new UnregisterUsersRequest();
        request.setUsers(names("ext_seeded"));
        send(request);
        assertNull(hubUser("ext_seeded"));
    }

    /** SetPassword changes the password of the user who sends it. */
    @Test
    public void setPasswordChangesTheCallersPassword() throws Exception {
        SetPasswordRequest request = new SetPasswordRequest();
        request.setNewPassword(new Password("sifpw22"));
        // Sent as sifpwuser with the old password pwuser1, so the change applies to the caller.
        send(request, "sifpwuser", "pwuser1");
        assertEquals("sifpwuser", masterEjb().validateIdentity("sifpwuser", "sifpw22").getUserName());
        try {
            // After the change the old password is refused with an AccessException.
            masterEjb().validateIdentity("sifpwuser", "pwuser1");
            fail("the old password was still accepted");
        } catch (AccessException expected) {
        }
    }

    /** GetResourcePrivileges gives an administrator every privilege on a known resource, none on an unknown one. */
    @Test
    public void getResourcePrivilegesReportsThePrivileges() throws Exception {
        GetResourcePrivilegesRequest request = new GetResourcePrivilegesRequest();
        // One known uid and one unknown uid; the response has an entry for each, with the unknown
        // one marked not found.
        request.setResourceUids(new HashSet<String>(Arrays.asList("USER.USER", "BASE_OBJECT.C_NO_SUCH_TABLE")));
        GetResourcePrivilegesResponse response = (GetResourcePrivilegesResponse) send(request);
        assertEquals(2, response.getResourcePrivileges().size());
        ResourcePrivilege user = response.getResourcePrivilege("USER.USER");
        assertTrue(user.isResourceFound());
        assertTrue(user.hasReadAccess() && user.hasCreateAccess() && user.hasDeleteAccess());
        assertFalse(response.getResourcePrivilege("BASE_OBJECT.C_NO_SUCH_TABLE").isResourceFound());
    }

    /** SyncCustomResources makes the stored custom resources of a set those of the request. */
    @Test
    public void syncCustomResourcesAddsAndDeletesResources() throws Exception {
        // The first sync of SYNCSET stores A and B. Each resource is reported as
        // CUSTOM_RESOURCE.SYNCSET|name and compared as a set, since the test asks for no order.
        SyncCustomResourcesResponse first = (SyncCustomResourcesResponse) send(
                new SyncCustomResourcesRequest("SYNCSET", new HashSet<String>(Arrays.asList("A", "B"))));
        assertEquals(new HashSet<String>(Arrays.asList("CUSTOM_RESOURCE.SYNCSET|A", "CUSTOM_RESOURCE.SYNCSET|B")),
                new HashSet<Object>(first.getAddedCustomResources()));
        // Syncing to {B, C} after {A, B} adds C, deletes A and leaves B unchanged.
        SyncCustomResourcesResponse second = (SyncCustomResourcesResponse) send(
                new SyncCustomResourcesRequest("SYNCSET", new HashSet<String>(Arrays.asList("B", "C"))));
        assertEquals(Arrays.asList("CUSTOM_RESOURCE.SYNCSET|C"), second.getAddedCustomResources());
        assertEquals(Arrays.asList("CUSTOM_RESOURCE.SYNCSET|A"), second.getDeletedCustomResources());
        assertEquals(Arrays.asList("CUSTOM_RESOURCE.SYNCSET|B"), second.getUnchangedCustomResources());
    }

    /** Authenticate tells the caller who he is: an administrator, authenticated by the hub, whose password doesn't expire. */
    @Test
    public void authenticateDescribesTheCaller() throws Exception {
        // The request carries admin's credentials from send, so the response describes admin.
        AuthenticateResponse response = (AuthenticateResponse) send(new AuthenticateRequest());
        assertEquals("admin", response.getUsername());
        assertTrue(response.isAdministrator());
        assertFalse(response.isExternalAuthentication());
        assertFalse(response.isPasswordExpires());
    }
}
