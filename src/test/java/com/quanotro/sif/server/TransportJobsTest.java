package com.quanotro.sif.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

import com.quanotro.sif.client.HttpQuanotroClient;
import com.quanotro.sif.client.QuanotroClient;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.metadata.MetaDataOrs;
import com.quanotro.sif.message.mrm.AuditRequest;
import com.quanotro.sif.message.mrm.AuditResponse;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.ServerLauncher;
import com.torsanor.cmx.server.TestServer;

/** The transports of SIF requests (HTTP POST to /cmx/process, the request queue of RequestMDB) and the Audit request. */
public class TransportJobsTest {

    /** The started server's HTTP port. */
    private static int httpPort() throws Exception {
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class);
        Field port = ServerLauncher.class.getDeclaredField("httpPort");
        port.setAccessible(true);
        return port.getInt(null);
    }

    private static QuanotroClient httpClient() throws Exception {
        Properties config = new Properties();
        config.setProperty(QuanotroClient.SIPERIANCLIENT_PROTOCOL, HttpQuanotroClient.PROTOCOL_NAME);
        config.setProperty(HttpQuanotroClient.HTTP_CALL_URL, "http://localhost:" + httpPort() + "/cmx");
        config.setProperty(QuanotroClient.PROPERTY_USERNAME, "admin");
        config.setProperty(QuanotroClient.PROPERTY_PASSWORD, "admin");
        return QuanotroClient.newQuanotroClient(config);
    }

    @Test
    public void httpProcessAnswersGetOrsList() throws Exception {
        GetOrsListResponse response = (GetOrsListResponse) httpClient().process(new GetOrsListRequest());
        ArrayList orsList = response.getOrsList();
        assertEquals(1, orsList.size());
        assertEquals("cmx_ors", ((MetaDataOrs) orsList.get(0)).getOrsId());
    }

    @Test
    public void requestQueueRepliesToGetOrsList() throws Exception {
        httpPort();
        GetOrsListRequest request = new GetOrsListRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        // The broker of the container runs in this JVM.
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue replyTo = session.createQueue("quanotro.sif.test.reply");
            TextMessage message = session.createTextMessage(CastorUtil.getInstance().beanToXmlString(request));
            message.setJMSReplyTo(replyTo);
            message.setJMSCorrelationID("flow-1");
            MessageProducer producer = session.createProducer(session.createQueue("quanotro.sif.jms.queue"));
            producer.send(message);

            TextMessage reply = (TextMessage) session.createConsumer(replyTo).receive(60000);
            assertEquals("flow-1", reply.getJMSCorrelationID());
            GetOrsListResponse response = (GetOrsListResponse) CastorUtil.getInstance().xmlStringToBean(reply.getText());
            assertEquals("cmx_ors", ((MetaDataOrs) response.getOrsList().get(0)).getOrsId());
        } finally {
            connection.close();
        }
    }

    @Test
    public void auditRequestWritesAnAuditRow() throws Exception {
        AuditRequest request = new AuditRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        request.setComponent("flow-test");
        request.setAction("Reviewed");
        request.setRowidObject("1");
        AuditResponse response = (AuditResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create()
                .processTxSupports(request);

        // The ORS database runs in memory in this JVM.
        try (java.sql.Connection ors = DriverManager.getConnection("jdbc:h2:mem:cmx_ors", "cmx_ors", "cmx_ors");
                PreparedStatement ps = ors.prepareStatement("SELECT COMPONENT, ACTION, ROWID_OBJECT, USERNAME"
                        + " FROM CMX_ORS.C_REPOS_AUDIT WHERE TRIM(ROWID_AUDIT) = ?")) {
            ps.setString(1, response.getRowidAudit().trim());
            ResultSet row = ps.executeQuery();
            assertTrue(row.next());
            assertEquals("flow-test", row.getString(1));
            assertEquals("Reviewed", row.getString(2));
            assertEquals("1", row.getString(3).trim());
            assertEquals("admin", row.getString(4));
        }
    }
}
