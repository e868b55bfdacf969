package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.quanotro.sam.authn.jaas.LoginModuleTemplate;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.security.AdminDataSecurity;
import com.torsanor.cmx.server.admin.security.AdminDataSecurityHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposWorkbench;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.cmx.server.em.SipDBProperty;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/**
 * Console jobs that read the rows of the sample ORS (tools, properties, debug log, user groups, providers, batch
 * viewer), from behind the licence check: a ConnectionData from MasterEjb.validateIdentity and loginToDatabase, then
 * the console bean's remote home.
 */
public class SampleOrsJobsTest {

    private static ConnectionData ors() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        return master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
    }

    /** The console's workbenches and processes (its tools are licence features, so none shows without a licence). */
    @Test
    public void getToolInfoGivesTheWorkbenchesAndProcesses() throws Exception {
        AdminLogin login = TestServer.home("AdminLoginRemoteHome", AdminLoginHome.class).create();
        ToolInfo tools = (ToolInfo) login.getToolInfo(ors()).getResultData();
        List<String> names = new ArrayList<String>();
        for (Object workbench : tools.getWorkbenches().values()) {
            names.add(((ReposWorkbench) workbench).getDisplayName());
            assertEquals(0, ((ReposWorkbench) workbench).getTools().size());
        }
        assertEquals("[Configuration, Model, Security Access Manager, Utilities]", names.toString());
        assertEquals(1, tools.getContexts().size());
    }

    private static String property(List<?> properties, String column) {
        for (Object p : properties) {
            if (column.equals(((SipDBProperty) p).getColumnName())) {
                return ((SipDBProperty) p).getPropertyValue();
            }
        }
        throw new AssertionError(column + " is not among the ORS properties");
    }

    /** The ORS's debug log settings are written to its release row and read back among its properties. */
    @Test
    public void setOrsLogInfoUpdatesTheOrsProperties() throws Exception {
        ConnectionData cd = ors();
        AdminEnterprise enterprise = TestServer.home("AdminEnterpriseRemoteHome", AdminEnterpriseHome.class).create();
        assertEquals("0", property(enterprise.getORSDBProperties(cd), "ENVIRONMENT_ID"));
        enterprise.setORSLogInfo(cd, "target", "sample-ors.log", "DEBUG", "5", "3");
        List<?> properties = enterprise.getORSDBProperties(cd);
        assertEquals("sample-ors.log", property(properties, "DEBUG_FILE_NAME"));
        assertEquals("3", property(properties, "LOG_FILE_NUMBER"));
    }

    /** A deleted user group takes its memberships with it, and the groups load again. */
    @Test
    public void deleteUserGroupLeavesTheGroupsReadable() throws Exception {
        ConnectionData cd = ors();
        AdminDataSecurity security = TestServer.home("AdminDataSecurityRemoteHome", AdminDataSecurityHome.class).create();
        ReposUserGroup group = ReposUserGroup.createUserGroup("SAMPLE_ORS_GROUP", "group of the test");
        group.addUsers(new ArrayList<Object>(security.getUsers(cd)));
        security.commitUserGroup(cd, group);
        for (Object g : (List<?>) security.getUserGroups(cd).getResultData()) {
            if ("SAMPLE_ORS_GROUP".equals(((ReposUserGroup) g).getName())) {
                security.deleteUserGroup(cd, (ReposUserGroup) g);
            }
        }
        for (Object g : (List<?>) security.getUserGroups(cd).getResultData()) {
            assertFalse("SAMPLE_ORS_GROUP".equals(((ReposUserGroup) g).getName()));
        }
    }

    /** The login-module templates of external authentication. */
    @Test
    public void getLoginModuleTemplateGivesTheJndiModule() throws Exception {
        AdminDataSecurity security = TestServer.home("AdminDataSecurityRemoteHome", AdminDataSecurityHome.class).create();
        List<?> templates = security.getLoginModuleTemplate(ors());
        assertEquals(1, templates.size());
        LoginModuleTemplate jndi = (LoginModuleTemplate) templates.get(0);
        assertEquals("com.quanotro.sam.authn.jaas.JndiLoginModule", jndi.getLoginModuleClassName());
        assertEquals(4, jndi.getProperties().size());
    }

    /** The batch viewer's object types, a procedure per function of a batch job and of the console's manual merges. */
    @Test
    public void getObjectTypesGivesTheBatchJobTypes() throws Exception {
        AdminBatch batch = TestServer.home("AdminBatchRemoteHome", AdminBatchHome.class).create();
        Map<?, ?> types = (Map<?, ?>) batch.getObjectTypes(ors()).getResultData();
        ReposDatabaseObjectType stage = (ReposDatabaseObjectType) types.get("PC");
        assertNotNull(types.keySet().toString(), stage);
        assertEquals("Stage", stage.getObjectFunctionTypeDescription());
        assertEquals("Manual Unmerge", ((ReposDatabaseObjectType) types.get("PX")).getObjectFunctionTypeDescription());
    }
}
