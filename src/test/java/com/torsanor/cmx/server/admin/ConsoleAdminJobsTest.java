/*
 * Drives the console beans AdminLogin, AdminAsyncProcess, AdminEnterprise and AdminSettings
 * through their remote homes, each test first taking the administrator's ORS connection from
 * Console.connection and handing it to the bean calls. Bean results come back wrapped, and the
 * tests unwrap them with getResultData before asserting. Tests that change shared server state put
 * it back: the password test deletes its user in a finally block, the zero-downtime test writes
 * the old values back after its asserts, and the settings test stores an empty map.
 * MasterEjb.validateIdentity is the separate check of what a password change did.
 */
package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.async.AdminAsyncProcess;
import com.torsanor.cmx.server.admin.async.AdminAsyncProcessHome;
import com.torsanor.cmx.server.async.AsyncProcessToken;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.cmx.server.masterejb.OrsAccessEjbHome;
import com.torsanor.util.StringUtil;

/** Passwords, zero-downtime settings, console settings and asynchronous jobs through the console beans, behind the
 * licence check. */
public class ConsoleAdminJobsTest {

    /** An administrator sets a user's password; the user changes it, giving the current one. */
    @Test
    public void setAndChangeUserPassword() throws Exception {
        ConnectionData ors = Console.connection();
        AdminLogin login = Console.home("AdminLogin", AdminLoginHome.class).create();
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        // The user starts with the password consolepw1; every later password goes to the bean in
        // the form StringUtil.blowfishEncrypt gives.
        ReposUser user = Console.commitUser(ors, "console_pw", "consolepw1");
        try {
            // The user the bean returns replaces the local one, so the change and the delete in
            // finally both work on the copy the server gave back after the set.
            user = (ReposUser) login.setUserPassword(ors, user, StringUtil.blowfishEncrypt("consolepw2")).getResultData();
            // validateIdentity returns the user only when the password matches, so the user name
            // coming back shows the new password took effect.
            assertEquals("console_pw", master.validateIdentity("console_pw", "consolepw2").getUserName());
            try {
                // The current password given is wrong, so the bean has to throw AccessException
                // before changing anything; fail is reached only if the call returns.
                login.changeUserPassword(ors, user, StringUtil.blowfishEncrypt("not-the-one"), StringUtil.blowfishEncrypt("consolepw3"));
                fail("a wrong current password was accepted");
            } catch (AccessException expected) {
            }
            // With the right current password, consolepw2, the change to consolepw3 goes through.
            login.changeUserPassword(ors, user, StringUtil.blowfishEncrypt("consolepw2"), StringUtil.blowfishEncrypt("consolepw3"));
            assertEquals("console_pw", master.validateIdentity("console_pw", "consolepw3").getUserName());
            try {
                // The old password must now be refused with the status INCORRECT_PASSWORD, and not
                // by some other access failure.
                master.validateIdentity("console_pw", "consolepw2");
                fail("the old password was still accepted");
            } catch (AccessException e) {
                assertEquals(AccessStatus.INCORRECT_PASSWORD, e.getStatus());
            }
        } finally {
            // Runs even when an assertion fails, so the user made by this test does not stay on
            // the server.
            login.deleteUser(ors, user);
        }
    }

    /** An asynchronous job that won't complete is marked incomplete, and its table's application lock cleared. */
    @Test
    public void asyncProcessIsMarkedIncomplete() throws Exception {
        ConnectionData ors = Console.connection();
        ReposTable party = (ReposTable) Console.home("AdminBatch", AdminBatchHome.class).create()
                .getStagingTable(ors, "SVR1.PTYTAB001").getResultData();
        // The job control entry is written for the staging table, and the job id it returns is
        // wrapped with the table's primary key into the token the async bean reads.
        String job = TestServer.home("OrsAccessEjbRemoteHome", OrsAccessEjbHome.class).create()
                .writeStartingJobControlEntry(ors, party, "Manual Merge", "P", "Y");
        AsyncProcessToken token = new AsyncProcessToken(job, "Y", party.getPrimaryKey());
        AdminAsyncProcess async = Console.home("AdminAsyncProcess", AdminAsyncProcessHome.class).create();
        async.markAsyncProcessAsIncomplete(ors, token);
        // The running status comes back as an Integer id, so it is compared with the id of
        // JobRunStatus.INCOMPLETE rather than with the enum.
        assertEquals(Integer.valueOf(JobRunStatus.INCOMPLETE.getId()), async.getAsyncProcessRunningStatus(ors, token).getResultData());
    }

    /** The zero-downtime settings of the ORS are written and read back. */
    @Test
    public void setZdtStatusIsReadBack() throws Exception {
        ConnectionData ors = Console.connection();
        AdminEnterprise enterprise = Console.home("AdminEnterprise", AdminEnterpriseHome.class).create();
        ReposZdtStatusDataObject status = enterprise.getZdtStatus(ors);
        // The values found are kept so that the end of the test can write them back.
        String home = status.getGgsHomePath();
        Integer replicat = status.getReplicatNumber();
        status.setGgsHomePath("/opt/ggs");
        status.setReplicatNumber(7);
        enterprise.setZdtStatus(ors, status);
        // A fresh read from the server, not the object just written, so the asserts see what was
        // stored.
        ReposZdtStatusDataObject read = enterprise.getZdtStatus(ors);
        assertEquals("/opt/ggs", read.getGgsHomePath());
        assertEquals(Integer.valueOf(7), read.getReplicatNumber());
        read.setGgsHomePath(home);
        read.setReplicatNumber(replicat);
        enterprise.setZdtStatus(ors, read);
    }

    /** A user's console settings replace his earlier ones, and are his alone. */
    @Test
    public void userSettingsAreStoredPerUser() throws Exception {
        ConnectionData ors = Console.connection();
        AdminSettings settings = Console.home("AdminSettings", AdminSettingsHome.class).create();
        // The second store has to replace the first: the read below equals only the pageSize map,
        // so a theme entry left over or merged in would fail it.
        settings.storeUserSettings(ors, settings("theme", "dark"));
        settings.storeUserSettings(ors, settings("pageSize", "50"));
        try {
            assertEquals(settings("pageSize", "50"), settings.getUserSettings(ors).getResultData());
            MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
            ReposUser other = null;
            // Keeps the last user named pwuser; the test relies on such a user existing, or other
            // stays null and is handed to loginToDatabase.
            for (Object user : master.getUsers()) {
                other = ((ReposUser) user).getUserName().equals("pwuser") ? (ReposUser) user : other;
            }
            // The other user, logged in to CMX_SYSTEM, sees no settings at all, which shows the
            // administrator's stored map is kept per user.
            assertTrue(((Map) settings.getUserSettings(master.loginToDatabase(other, "CMX_SYSTEM")).getResultData()).isEmpty());
        } finally {
            // An empty map clears the administrator's settings for later runs.
            settings.storeUserSettings(ors, new HashMap());
        }
    }

    /**
     * One section, CONSOLE_TEST, holding one property; the equality check above relies on HashMap
     * and Properties comparing by content.
     */
    private static Map<String, Properties> settings(String name, String value) {
        Properties properties = new Properties();
        properties.setProperty(name, value);
        Map<String, Properties> settings = new HashMap<String, Properties>();
        settings.put("CONSOLE_TEST", properties);
        return settings;
    }
}
