/*
 * Tests that send SIF requests to a running test server over each transport and check what comes
 * back. The transports are HTTP POST and SOAP clients built from a Properties set, a JMS text
 * message on the request queue answered on its reply-to queue, direct calls on the request bean,
 * and asynchronous audits whose reply arrives on a named queue. Beans are found through
 * TestServer.home, and JMS goes through the ActiveMQ broker inside this JVM. Audit results are
 * checked by reading the audit row straight from the in-memory H2 ORS database. The data-change
 * test changes shared queue and monitoring settings, then restores them and deletes its rows in a
 * finally block.
 */
package com.quanotro.sif.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;

import com.quanotro.sif.client.HttpQuanotroClient;
import com.quanotro.sif.client.QuanotroClient;
import com.quanotro.sif.client.SoapQuanotroClient;
import com.quanotro.sif.message.AsynchronousOptions;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.metadata.MetaDataOrs;
import com.quanotro.sif.message.mrm.AuditRequest;
import com.quanotro.sif.message.mrm.AuditResponse;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.ejb.AdminSif;
import com.quanotro.sif.server.ejb.AdminSifHome;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.admin.configuration.AdminMessaging;
import com.torsanor.cmx.server.admin.configuration.AdminMessagingHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.cmx.server.ServerLauncher;
import com.torsanor.cmx.server.TestServer;

/**
 * The transports of SIF requests (HTTP POST to /cmx/process, SOAP at /cmx/services, the request queue of
 * RequestMDB, asynchronous requests with their reply on a named queue), the Audit request and the data-change events.
 */
public class TransportJobsTest {

    /** The started server's HTTP port. */
    private static int httpPort() throws Exception {
        // The home lookup's result is discarded and it is made before the port is read;
        // requestQueueRepliesToGetOrsList calls this method for that lookup alone and ignores the
        // port.
        TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class);
        Field port = ServerLauncher.class.getDeclaredField("httpPort");
        port.setAccessible(true);
        // The field is static, so getInt takes null for the instance.
        return port.getInt(null);
    }

    private static QuanotroClient httpClient() throws Exception {
        return client(HttpQuanotroClient.PROTOCOL_NAME, HttpQuanotroClient.HTTP_CALL_URL, "/cmx");
    }

    /**
     * The URL goes under a property key the caller passes, because the HTTP and SOAP clients read
     * their endpoint from different keys. Every client built here logs in as admin/admin.
     */
    private static QuanotroClient client(String protocol, String urlProperty, String path) throws Exception {
        Properties config = new Properties();
        config.setProperty(QuanotroClient.SIPERIANCLIENT_PROTOCOL, protocol);
        // httpPort() runs on each call, so each client repeats the home lookup.
        config.setProperty(urlProperty, "http://localhost:" + httpPort() + path);
        config.setProperty(QuanotroClient.PROPERTY_USERNAME, "admin");
        config.setProperty(QuanotroClient.PROPERTY_PASSWORD, "admin");
        return QuanotroClient.newQuanotroClient(config);
    }

    @Test
    public void httpProcessAnswersGetOrsList() throws Exception {
        GetOrsListResponse response = (GetOrsListResponse) httpClient().process(new GetOrsListRequest());
        ArrayList orsList = response.getOrsList();
        // The sample database holds exactly one ORS, cmx_ors.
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
        // No client wraps this request, so it carries its own credentials before it is serialized.
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        // The broker of the container runs in this JVM.
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            connection.start();
            // Non-transacted with auto-acknowledge, so the send goes out at once and the received
            // reply is acknowledged without a commit.
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue replyTo = session.createQueue("quanotro.sif.test.reply");
            // The message body is the Castor XML form of the request, the same form the reply
            // comes back in.
            TextMessage message = session.createTextMessage(CastorUtil.getInstance().beanToXmlString(request));
            message.setJMSReplyTo(replyTo);
            // The reply must echo this correlation ID, which the assertion below checks.
            message.setJMSCorrelationID("flow-1");
            MessageProducer producer = session.createProducer(session.createQueue("quanotro.sif.jms.queue"));
            producer.send(message);

            // receive returns null after 60 seconds with no reply, and the test then fails on the
            // next line.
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
        // The bean is called directly with processTxSupports, bypassing HTTP and JMS.
        AuditResponse response = (AuditResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create()
                .processTxSupports(audit("flow-test"));
        // The response only names the audit row, so the row's values are read from the database.
        assertAuditRow(response, "flow-test");
    }

    @Test
    public void asyncAuditRepliesOnTheNamedQueueOverEjbAndHttp() throws Exception {
        AuditRequest overEjb = audit("async-ejb");
        // The second argument is the correlation ID that the reply carries and the consumer below
        // selects on. The third names the same reply queue the consumers read, with a queue/
        // prefix.
        overEjb.setAsynchronousOptions(new AsynchronousOptions(true, "k2-ejb", "queue/quanotro.sif.jms.reply"));
        AuditRequest overHttp = audit("async-http");
        overHttp.setAsynchronousOptions(new AsynchronousOptions(true, "k2-http", "queue/quanotro.sif.jms.reply"));
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue replies = session.createQueue("quanotro.sif.jms.reply");
            // Two consumers with selectors on one queue give each request its own reply, whatever
            // order the replies arrive in. A single consumer could take the other request's reply
            // first.
            MessageConsumer ejbReplies = session.createConsumer(replies, "JMSCorrelationID = 'k2-ejb'");
            MessageConsumer httpReplies = session.createConsumer(replies, "JMSCorrelationID = 'k2-http'");

            // through the request bean: an object message, answered by one
            AuditResponse queued = (AuditResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class)
                    .create().processTxRequired(overEjb);
            // The synchronous answer is only this fixed notice; the AuditResponse itself comes on
            // the reply queue.
            assertEquals("This request will be processed asynchronously.", queued.getMessage());
            // The reply sent for the bean call is an ObjectMessage carrying the AuditResponse
            // object itself.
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

    /**
     * A put of a party writes the data-change row of the sample's rule on C_PARTY; once the console turns the
     * monitoring on, the monitor publishes it to the outbound queue, in the legacy XML form of the queue (the SIF
     * event form needs the ORS's generated JMS event schema, which the monitor generates for a configured one).
     */
    @Test
    public void dataChangeMonitorPublishesAPutOfAPartyToTheOutboundQueue() throws Exception {
        // The admin beans below need the ConnectionData of cmx_ors, obtained by logging in as
        // admin.
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        ConnectionData ors = master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
        AdminMessaging messaging = TestServer.home("AdminMessagingRemoteHome", AdminMessagingHome.class).create();
        AdminSif sif = TestServer.home("AdminSifRemoteHome", AdminSifHome.class).create();
        ReposMessageQueue outbound = null;
        // Scans every queue of every message-queue server for the key SVR1.1. If none matches,
        // outbound stays null and the next step fails.
        for (Object server : (List<?>) messaging.getMessageQueueData(ors).getResultData()) {
            for (Object queue : ((ReposMessageQueueServer) server).getMessageQueues()) {
                if ("SVR1.1".equals(((ReposMessageQueue) queue).getPrimaryKey())) {
                    outbound = (ReposMessageQueue) queue;
                }
            }
        }
        outbound.setUseLegacyXml(true);
        // The committed queue returned by the bean replaces the local one, so the restore in the
        // finally block commits that object.
        outbound = (ReposMessageQueue) messaging.commitMessageQueue(ors, outbound).getResultData();
        ReposMessageQueueStatus status = (ReposMessageQueueStatus) messaging.getMessageQueueMonitoringStatus(ors).getResultData();
        // The original interval is saved so that the finally block can put it back.
        int interval = status.getMessageCheckInterval();
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            connection.start();
            // The consumer reads the outbound queue the monitor publishes to.
            MessageConsumer events = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)
                    .createConsumer(new ActiveMQQueue("quanotro.mrm.jms.outbound"));
            PutRequest put = new PutRequest();
            put.setUsername("admin");
            put.setPassword(new Password("admin"));
            put.setOrsId("cmx_ors");
            put.setRecordKey(new RecordKey());
            put.getRecordKey().setSystemName("CRM");
            // K4-1 is also the key the finally block uses to find and delete this record.
            put.getRecordKey().setSourceKey("K4-1");
            put.setRecord(new Record());
            put.getRecord().setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
            put.getRecord().setField(new com.quanotro.sif.message.Field("FIRST_NAME", "Grace"));
            // The rowid of the new record identifies its event among the others on the queue.
            String rowid = ((PutResponse) TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create()
                    .processTxRequired(put)).getRecordKey().getRowid();

            // a JMS event schema configured in the console, not yet generated (its generated flag null), stops no event
            ReposSifOrsConfigDataObject config = new ReposSifOrsConfigDataAccessObject();
            config.setLogicalName("K4 Events");
            config.setJavaName("K4Events");
            config.setGeneratedObjectType("JMS_EVENT");
            sif.commitOrsConfigData(ors, config);
            // Monitoring is switched on with a check interval of 1000 in place of the saved one.
            // Nothing is published before this commit.
            status.enableDataChangesMonitoringEnabled(true);
            status.setMessageCheckInterval(1000);
            messaging.commitMessageQueueMonitoringStatus(ors, status);
            // the events of earlier writes of parties come first
            String event;
            // Events whose rowid doesn't match are read and dropped. (?s) lets .* span line
            // breaks, and " *" allows padding after the rowid, so rowid 42 matches
            // <ROWID_OBJECT>42   </ROWID_OBJECT>. A receive that times out returns null and ends
            // the test with an exception.
            do {
                event = ((TextMessage) events.receive(60000)).getText();
            } while (!event.matches("(?s).*<ROWID_OBJECT>" + rowid + " *</ROWID_OBJECT>.*"));
            // The event text is the assertion message, so a failure shows the whole event.
            assertTrue(event, event.contains("<ACTION>Insert</ACTION>") && event.contains("<RULE_NAME>PartyChanges</RULE_NAME>")
                    && event.contains("<FIRST_NAME>Grace</FIRST_NAME>"));
        } finally {
            // Restores monitoring, the interval and the legacy flag in the finally block, so later
            // tests see the original queue settings even when an assertion failed.
            status.enableDataChangesMonitoringEnabled(false);
            status.setMessageCheckInterval(interval);
            messaging.commitMessageQueueMonitoringStatus(ors, status);
            outbound.setUseLegacyXml(false);
            messaging.commitMessageQueue(ors, outbound);
            connection.close();
            // the record leaves with its xref: the searches of C_PARTY read the sample's records alone
            try (java.sql.Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors", "cmx_ors", "cmx_ors")) {
                // The base-object rows are chosen through their xref rows, so this delete must run
                // before the xref delete removes those rows.
                c.createStatement().execute("DELETE FROM CMX_ORS.C_PARTY WHERE ROWID_OBJECT IN"
                        + " (SELECT ROWID_OBJECT FROM CMX_ORS.C_PARTY_XREF WHERE PKEY_SRC_OBJECT = 'K4-1')");
                c.createStatement().execute("DELETE FROM CMX_ORS.C_PARTY_XREF WHERE PKEY_SRC_OBJECT = 'K4-1'");
                // Removes every JMS_EVENT config row, including the one this test committed.
                c.createStatement().execute("DELETE FROM CMX_ORS.C_REPOS_SIF_ORS_CONFIG WHERE GENERATED_OBJECT_TYPE = 'JMS_EVENT'");
            }
        }
    }

    /**
     * The action and rowid are fixed; assertAuditRow checks for them, so only the component
     * differs between tests.
     */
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
            // The query trims the stored rowid, and the response's rowid is trimmed here, so
            // padding on either side doesn't stop the match.
            ps.setString(1, response.getRowidAudit().trim());
            ResultSet row = ps.executeQuery();
            // A missing row means the audit named by the response was never written.
            assertTrue(row.next());
            assertEquals(component, row.getString(1));
            assertEquals("Reviewed", row.getString(2));
            // The stored ROWID_OBJECT may be padded, so it is trimmed before it is compared with
            // "1".
            assertEquals("1", row.getString(3).trim());
            assertEquals("admin", row.getString(4));
        }
    }
}
