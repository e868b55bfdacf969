package com.torsanor.cmx.server.admin.configuration;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.util.messaging.MessageQueueType;

/** C12: outbound message queues, through the console's messaging bean, begun behind the licence check. */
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
        server = (ReposMessageQueueServer) messaging.commitMessageQueueServer(ors, server).getResultData();
        ReposMessageQueue queue = ReposMessageQueue.createMessageQueue();
        queue.setQueueName("queue/T15_Q");
        queue.setDisplayName("T15_Q");
        queue.setMessageQueueServer(server);
        queue = (ReposMessageQueue) messaging.commitMessageQueue(ors, queue).getResultData();
        try {
            assertEquals(Boolean.TRUE, messaging.areMessageQueuesDefined(ors).getResultData());
            List<String> names = new ArrayList<String>();
            for (Object listed : (List<?>) messaging.getMessageQueueData(ors).getResultData()) {
                if ("T15_SRV".equals(((ReposMessageQueueServer) listed).getDisplayName())) {
                    for (Object listedQueue : ((ReposMessageQueueServer) listed).getMessageQueues()) {
                        names.add(((ReposMessageQueue) listedQueue).getDisplayName());
                    }
                }
            }
            assertEquals(Arrays.asList("T15_Q"), names);
        } finally {
            messaging.deleteMessageQueue(ors, queue);
            messaging.deleteMessageQueueServer(ors, server);
        }
    }
}
