/*
 * Drives the console's messaging bean against the sample ORS. It covers three cases: committing a
 * queue server and a queue and finding the queue under its server; committing and deleting two
 * rules on C_PARTY while checking their rows of output systems; and recommitting a duplicate of a
 * loaded rule without losing its listening columns. The rule tests copy the package, queue and
 * output systems of the first rule already on C_PARTY, so they rely on the sample ORS having at
 * least one. Each test removes what it creates, with the queue and server deletes in finally.
 */
package com.torsanor.cmx.server.admin.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.util.messaging.MessageQueueType;

/** Outbound message queues, through the console's messaging bean, begun behind the licence check. */
public class MessagingJobsTest {

    /** A committed queue is defined and listed under its server. */
    @Test
    public void aCommittedQueueIsListedUnderItsServer() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        ConnectionData ors = master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
        AdminMessaging messaging = TestServer.home("AdminMessagingRemoteHome", AdminMessagingHome.class).create();
        ReposMessageQueueServer server = ReposMessageQueueServer.createMessageQueueServer();
        server.setDisplayName("T15_SRV");
        server.setServerName("localhost");
        server.setMessageQueueType(MessageQueueType.EMBEDDED_MQ);
        // The committed server is kept because the queue must point at it and the finally block
        // must delete it.
        server = (ReposMessageQueueServer) messaging.commitMessageQueueServer(ors, server).getResultData();
        ReposMessageQueue queue = ReposMessageQueue.createMessageQueue();
        queue.setQueueName("queue/T15_Q");
        queue.setDisplayName("T15_Q");
        queue.setMessageQueueServer(server);
        queue = (ReposMessageQueue) messaging.commitMessageQueue(ors, queue).getResultData();
        try {
            assertEquals(Boolean.TRUE, messaging.areMessageQueuesDefined(ors).getResultData());
            List<String> names = new ArrayList<String>();
            // Only the server named T15_SRV is read, so queues under other servers do not matter.
            // The list must then hold exactly T15_Q.
            for (Object listed : (List<?>) messaging.getMessageQueueData(ors).getResultData()) {
                if ("T15_SRV".equals(((ReposMessageQueueServer) listed).getDisplayName())) {
                    for (Object listedQueue : ((ReposMessageQueueServer) listed).getMessageQueues()) {
                        names.add(((ReposMessageQueue) listedQueue).getDisplayName());
                    }
                }
            }
            assertEquals(Arrays.asList("T15_Q"), names);
        } finally {
            // Deletes in the reverse of creation order: first the queue, then the server it points
            // to.
            messaging.deleteMessageQueue(ors, queue);
            messaging.deleteMessageQueueServer(ors, server);
        }
    }

    private static List<String> ruleNames(AdminMessaging messaging, ConnectionData ors, ReposTable table) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object rule : (List<?>) messaging.getMessageQueueRulesForTable(ors, table).getResultData()) {
            names.add(((ReposMessageQueueRule) rule).getRuleName());
        }
        return names;
    }

    /** A rule on a base object's inserts, sent to the queue of the sample ORS's rule, is committed, listed and deleted. */
    @Test
    public void aCommittedRuleIsListedAndDeleted() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMessaging messaging = Console.home("AdminMessaging", AdminMessagingHome.class).create();
        ReposTable party = (ReposTable) Console.home("AdminSchema", AdminSchemaHome.class).create().getTableByName(ors, "C_PARTY").getResultData();
        // Takes the first rule on C_PARTY as the template. With no seeded rule, get(0) throws and
        // the test errors before it makes any change.
        ReposMessageQueueRule seeded = (ReposMessageQueueRule) ((List<?>) messaging.getMessageQueueRulesForTable(ors, party).getResultData()).get(0);
        // This snapshot is compared at the end to prove that both new rules are gone and the
        // others are untouched.
        List<String> before = ruleNames(messaging, ors, party);
        for (String name : new String[] {"T29_RULE1", "T29_RULE2"}) {
            ReposMessageQueueRule rule = ReposMessageQueueRule.createMessageQueueRule();
            rule.setRuleName(name);
            rule.setOwningTable(party);
            rule.setMessagePackage(seeded.getMessagePackage());
            rule.setMessageQueue(seeded.getMessageQueue());
            rule.setToTriggerOnInsert(true);
            rule.setToListenOnAnyColumn(true);
            rule.getOutputSystems().addAll(seeded.getOutputSystems());
            messaging.commitMessageQueueRule(ors, rule);
        }
        assertTrue(ruleNames(messaging, ors, party).containsAll(Arrays.asList("T29_RULE1", "T29_RULE2")));
        String systems = "SELECT COUNT(*) FROM C_REPOS_MQ_RULE_SYSTEM_REL WHERE TRIM(ROWID_MQ_RULE) = ?";
        for (Object rule : (List<?>) messaging.getMessageQueueRulesForTable(ors, party).getResultData()) {
            if (((ReposMessageQueueRule) rule).getRuleName().startsWith("T29_")) {
                // an update rewrites the rule's systems, and a delete takes them with the rule
                messaging.commitMessageQueueRule(ors, (ReposMessageQueueRule) rule);
                String id = ((ReposMessageQueueRule) rule).getPrimaryKey().trim();
                // The count must equal the template's number of systems. For example, a template
                // with 2 systems gives "2" here and "0" after the delete.
                assertEquals(String.valueOf(seeded.getOutputSystems().size()), Console.column(systems, id));
                messaging.deleteMessageQueueRule(ors, (ReposMessageQueueRule) rule);
                assertEquals("0", Console.column(systems, id));
            }
        }
        assertEquals(before, ruleNames(messaging, ors, party));
    }

    /** A loaded rule's copy, committed as the console commits an edited copy, keeps the rule's listening columns. */
    @Test
    public void aCommittedCopyOfARuleKeepsItsListeningColumns() throws Exception {
        ConnectionData ors = Console.connection();
        AdminMessaging messaging = Console.home("AdminMessaging", AdminMessagingHome.class).create();
        ReposTable party = (ReposTable) Console.home("AdminSchema", AdminSchemaHome.class).create().getTableByName(ors, "C_PARTY").getResultData();
        ReposMessageQueueRule seeded = (ReposMessageQueueRule) ((List<?>) messaging.getMessageQueueRulesForTable(ors, party).getResultData()).get(0);
        ReposMessageQueueRule rule = ReposMessageQueueRule.createMessageQueueRule();
        rule.setRuleName("T48_COPY");
        rule.setOwningTable(party);
        rule.setMessagePackage(seeded.getMessagePackage());
        rule.setMessageQueue(seeded.getMessageQueue());
        rule.setToTriggerOnUpdate(true);
        List<ReposColumn> columns = party.getColumns().subList(0, 2);
        rule.setListenerColumns(columns);
        rule.getOutputSystems().addAll(seeded.getOutputSystems());
        messaging.commitMessageQueueRule(ors, rule);
        try {
            // Commits a duplicate of the rule as loaded from the list, not of the local object.
            // The rule read back must still have both columns.
            messaging.commitMessageQueueRule(ors, (ReposMessageQueueRule) ruleNamed(messaging, ors, party, "T48_COPY").duplicate());
            rule = ruleNamed(messaging, ors, party, "T48_COPY");
            assertTrue(rule.isColumnSetAsListenerColumn(columns.get(0)) && rule.isColumnSetAsListenerColumn(columns.get(1)));
        } finally {
            // The rule is looked up by name again here, so the delete works even when the
            // assertions failed after the duplicate was committed.
            messaging.deleteMessageQueueRule(ors, ruleNamed(messaging, ors, party, "T48_COPY"));
        }
    }

    /**
     * Returns the first rule on the table with exactly this name, or null when there is none.
     */
    private static ReposMessageQueueRule ruleNamed(AdminMessaging messaging, ConnectionData ors, ReposTable table, String name) throws Exception {
        for (Object rule : (List<?>) messaging.getMessageQueueRulesForTable(ors, table).getResultData()) {
            if (name.equals(((ReposMessageQueueRule) rule).getRuleName())) {
                return (ReposMessageQueueRule) rule;
            }
        }
        return null;
    }
}
