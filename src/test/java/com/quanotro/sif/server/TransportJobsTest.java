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
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

import com.quanotro.sif.client.HttpQuanotroClient;
import com.quanotro.sif.client.QuanotroClient;
import com.quanotro.sif.client.SoapQuanotroClient;
import com.quanotro.sif.message.AsynchronousOptions;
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

/**
 * The transports of SIF requests (HTTP POST to /cmx/process, SOAP at /cmx/services, the request queue of
 * RequestMDB, asynchronous requests with their reply on a named queue) and the Audit request.
 */
public class TransportJobsTest {

    /** The started server's HTTP port. */
    private static int httpPort() throws Exception {
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class);
        Field port = ServerLauncher.class.getDeclaredField("httpPort");
        port.setAccessible(true);
        return port.getInt(null);
    }

    private static QuanotroClient httpClient() throws Exception {
        return client(HttpQuanotroClient.PROTOCOL_NAME, HttpQuanotroClient.HTTP_CALL_URL, "/cmx");
    }

    private static QuanotroClient client(String protocol, String urlProperty, String path) throws Exception {
        Properties config = new Properties();
        config.setProperty(QuanotroClient.SIPERIANCLIENT_PROTOCOL, protocol);
        config.setProperty(urlProperty, "http://localhost:" + httpPort() + path);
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
    public void soapAnswersGetOrsList() throws Exception {
        QuanotroClient soap = client(SoapQuanotroClient.PROTOCOL_NAME, SoapQuanotroClient.SOAP_CALL_URL,
                "/cmx/services/MetaDataService");
        GetOrsListResponse response = (GetOrsListResponse) soap.process(new GetOrsListRequest());
        assertEquals("cmx_ors", ((MetaDataOrs) response.getOrsList().get(0)).getOrsId());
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
        AuditResponse response = (AuditResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create()
                .processTxSupports(audit("flow-test"));
        assertAuditRow(response, "flow-test");
    }

    @Test
    public void asyncAuditRepliesOnTheNamedQueueOverEjbAndHttp() throws Exception {
        AuditRequest overEjb = audit("async-ejb");
        overEjb.setAsynchronousOptions(new AsynchronousOptions(true, "k2-ejb", "queue/quanotro.sif.jms.reply"));
        AuditRequest overHttp = audit("async-http");
        overHttp.setAsynchronousOptions(new AsynchronousOptions(true, "k2-http", "queue/quanotro.sif.jms.reply"));
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue replies = session.createQueue("quanotro.sif.jms.reply");
            MessageConsumer ejbReplies = session.createConsumer(replies, "JMSCorrelationID = 'k2-ejb'");
            MessageConsumer httpReplies = session.createConsumer(replies, "JMSCorrelationID = 'k2-http'");

            // through the request bean: an object message, answered by one
            AuditResponse queued = (AuditResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class)
                    .create().processTxRequired(overEjb);
            assertEquals("This request will be processed asynchronously.", queued.getMessage());
            ObjectMessage ejbReply = (ObjectMessage) ejbReplies.receive(60000);
            assertAuditRow((AuditResponse) ejbReply.getObject(), "async-ejb");

            // over HTTP: a text message, answered by one
            httpClient().process(overHttp);
            TextMessage httpReply = (TextMessage) httpReplies.receive(60000);
            assertAuditRow((AuditResponse) CastorUtil.getInstance().xmlStringToBean(httpReply.getText()), "async-http");
        } finally {
            connection.close();
        }
    }

    private static AuditRequest audit(String component) {
        AuditRequest request = new AuditRequest();
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        request.setComponent(component);
        request.setAction("Reviewed");
        request.setRowidObject("1");
        return request;
    }

    /** The audit row that a response names holds the request's values. */
    private static void assertAuditRow(AuditResponse response, String component) throws Exception {
        // The ORS database runs in memory in this JVM.
        try (java.sql.Connection ors = DriverManager.getConnection("jdbc:h2:mem:cmx_ors", "cmx_ors", "cmx_ors");
                PreparedStatement ps = ors.prepareStatement("SELECT COMPONENT, ACTION, ROWID_OBJECT, USERNAME"
                        + " FROM CMX_ORS.C_REPOS_AUDIT WHERE TRIM(ROWID_AUDIT) = ?")) {
            ps.setString(1, response.getRowidAudit().trim());
            ResultSet row = ps.executeQuery();
            assertTrue(row.next());
            assertEquals(component, row.getString(1));
            assertEquals("Reviewed", row.getString(2));
            assertEquals("1", row.getString(3).trim());
            assertEquals("admin", row.getString(4));
        }
    }
}
