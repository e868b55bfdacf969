package com.torsanor.cmx.server.masterejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.AdminLoginHome;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.PasswordValidationPattern;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/** Logins, hub users and passwords through the master bean, which the API (SIF) uses and which checks no licence. */
public class AdminJobsTest {

    private static MasterEjb masterEjb() throws Exception {
        return TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
    }

    /** A hub user's name and password are checked against the master database. */
    @Test
    public void validateIdentityChecksThePassword() throws Exception {
        MasterEjb masterEjb = masterEjb();
        assertEquals("admin", masterEjb.validateIdentity("admin", "admin").getUserName());
        try {
            masterEjb.validateIdentity("admin", "wrong");
            fail("a wrong password was accepted");
        } catch (AccessException e) {
            assertEquals(AccessStatus.INCORRECT_PASSWORD, e.getStatus());
        }
    }

    /** A user whose password settings ignore case logs in with his password as he set it. */
    @Test
    public void validateIdentityIgnoresCaseWhenTheUserSettingsSaySo() throws Exception {
        ConnectionData ors = Console.connection();
        AdminLogin login = Console.home("AdminLogin", AdminLoginHome.class).create();
        Console.loadRegistry();
        ReposUser user = ReposUser.createUser("case_user", "CasePw1");
        user.setFullName("case_user", null, "case_user");
        user.setDefaultDatabase(Console.database(ors));
        user.setPrivatePasswordPolicyEnabled(true);
        user.setPasswordCaseSensitive(false);
        user.setMaximumFailedLogins(10);
        user = (ReposUser) login.commitUser(ors, user).getResultData();
        try {
            assertEquals("case_user", masterEjb().validateIdentity("case_user", "CasePw1").getUserName());
        } finally {
            login.deleteUser(ors, user);
        }
    }

    /** A user whose own password pattern has a "#" in its expression changes his password to one that the pattern allows. */
    @Test
    public void changePasswordUnderAPatternWithAHashInItsExpression() throws Exception {
        ConnectionData ors = Console.connection();
        AdminLogin login = Console.home("AdminLogin", AdminLoginHome.class).create();
        Console.loadRegistry();
        ReposUser user = ReposUser.createUser("pattern_user", "PatPw1");
        user.setFullName("pattern_user", null, "pattern_user");
        user.setDefaultDatabase(Console.database(ors));
        user.setPrivatePasswordPolicyEnabled(true);
        user.setMinimumPasswordLength(4);
        user.setMaximumPasswordLength(32);
        user.setMaximumFailedLogins(10);
        PasswordValidationPattern pattern = new PasswordValidationPattern();
        pattern.setPasswordMiddlePattern("[^#]+");
        user.setPasswordValidationPattern(pattern);
        user = (ReposUser) login.commitUser(ors, user).getResultData();
        try {
            masterEjb().changePassword(masterEjb().validateIdentity("pattern_user", "PatPw1"), "PatPw1", "PatPw2");
            assertEquals("pattern_user", masterEjb().validateIdentity("pattern_user", "PatPw2").getUserName());
        } finally {
            login.deleteUser(ors, user);
        }
    }

    /** The validated user logs in to an ORS he is registered for, and to his default database. */
    @Test
    public void loginToDatabaseConnectsTheUserToTheOrs() throws Exception {
        MasterEjb masterEjb = masterEjb();
        ReposUser user = masterEjb.validateIdentity("admin", "admin");
        ConnectionData connection = masterEjb.loginToDatabase(user, "cmx_ors");
        assertEquals("cmx_ors", connection.getDatabaseId());
        assertEquals("admin", connection.getConnectedUser().getUserName());
        assertEquals("cmx_ors", masterEjb.getDefaultDatabase(user).getDatabaseId());
    }

    /** The hub users as the master database holds them, with the names that the task digest addresses. */
    @Test
    public void getUsersListsTheHubUsers() throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object user : masterEjb().getUsers()) {
            names.add(((ReposUser) user).getUserName());
            if (((ReposUser) user).getUserName().equals("admin")) {
                assertEquals("Hub Administrator", ((ReposUser) user).getFullName());
            }
        }
        assertTrue(names.toString(), names.contains("admin"));
        assertTrue(names.toString(), names.contains("pwuser"));
    }

    /** A user changes his password; the new one opens the next login, the old one no longer does. */
    @Test
    public void changePasswordReplacesThePassword() throws Exception {
        MasterEjb masterEjb = masterEjb();
        ReposUser user = masterEjb.validateIdentity("pwuser", "pwuser1");
        masterEjb.changePassword(user, "pwuser1", "pwuser2");
        assertEquals("pwuser", masterEjb.validateIdentity("pwuser", "pwuser2").getUserName());
        try {
            masterEjb.validateIdentity("pwuser", "pwuser1");
            fail("the old password was still accepted");
        } catch (AccessException e) {
            assertEquals(AccessStatus.INCORRECT_PASSWORD, e.getStatus());
        }
    }
}
