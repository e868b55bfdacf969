/*
 * Wraps one message queue definition row and connects it to its queue server and to JMS-style
 * sending and receiving. The static loaders read queue rows from the master database. A queue that
 * comes back in several rows is folded into one object, and the object keeps the database row ids
 * of the rules that use it. Queues are then linked to the ReposMessageQueueServer objects whose
 * key matches their server row id, and the linked queues register themselves with that server.
 * buildMessagingProperties, the sender and receiver factories and canConnectToQueue all read the
 * linked server, so a server must be set before any of them is called.
 */
package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueToRuleDetailsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderByDisplayName;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaMessageQueueByName;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaRuleQueue;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.messaging.MessageQueueType;
import com.torsanor.util.messaging.MessageReceiver;
import com.torsanor.util.messaging.MessageSender;
import com.torsanor.util.messaging.MessagingException;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMessageQueue extends ReposObjectControlAdapter implements ReposObject, Serializable,
        ConvertableDataObject {

    private static final Logger log = Logger.getLogger(ReposMessageQueue.class);

    /**
     * Body of the single text message that canConnectToQueue sends.
     */
    public static final String TEST_MESSAGE = "This is a test message from Quanotro Hub.";

    /**
     * Backing row for every getter and setter; commit and delete write it to the master database.
     */
    private ReposMessageQueueDataObject messageQueueDataObject;

    /**
     * Set by the static loaders or by setMessageQueueServer; the messaging methods dereference it.
     */
    private ReposMessageQueueServer messageQueueServer = null;

    /**
     * Trimmed database row ids of the rules that use this queue; stays null until the first
     * non-null id is recorded.
     */
    private Set rowIdsOfDatabasesUsingQueues = null;

    /**
     * Constructor for ReposMessageQueue.
     */
    public ReposMessageQueue() {
        super();
    }

    /**
     * The data object must also be a ReposMessageQueueToRuleDetailsDataObject, because the cast
     * that follows records the rule's database row id from the same row.
     */
    public ReposMessageQueue(ReposMessageQueueDataObject messageQueueDataObject) {
        this.messageQueueDataObject = messageQueueDataObject;
        addMessageQueueToRuleDetails((ReposMessageQueueToRuleDetailsDataObject) messageQueueDataObject);
    }

    /**
     * A null database row id adds nothing, so a queue row with no rule leaves the set null. Ids
     * are trimmed, so "7 " and "7" count as one entry in the HashSet.
     */
    private void addMessageQueueToRuleDetails(
            ReposMessageQueueToRuleDetailsDataObject messageQueueToRuleDetailsDataObject) {
        if (messageQueueToRuleDetailsDataObject.getDatabaseRowId() == null) {
            return;
        }

        if (rowIdsOfDatabasesUsingQueues == null) {
            rowIdsOfDatabasesUsingQueues = new HashSet();
        }

        rowIdsOfDatabasesUsingQueues.add(messageQueueToRuleDetailsDataObject.getDatabaseRowId().trim());
    }

    /**
     * The queue always keeps the server reference, but it is added to the server's list only when
     * its row is not NEW. A definition that is not yet persisted therefore never appears under a
     * server.
     */
    private void internalSetMessageQueueServer(ReposMessageQueueServer messageQueueServer) {

        this.messageQueueServer = messageQueueServer;
        if (messageQueueDataObject.getDataStatus() != DataStatus.NEW) {
            messageQueueServer.addMessageQueue(this);
        }
    }

    /**
     * Each queue finds its server by its trimmed server row id in a map built from the server
     * list. The map is built once, so the lookups cost no further list scans.
     */
    private static void internalLoadMessageQueuesIntoServers(List messageQueues, List queueServers) {

        Map queueServersMap = ReposUtil.convertReposObjectListToMap(queueServers);
        ReposMessageQueue messageQueue;

        for (Iterator messageQueuesIterator = messageQueues.iterator(); messageQueuesIterator.hasNext();) {
            messageQueue = (ReposMessageQueue) messageQueuesIterator.next();
            messageQueue.internalSetMessageQueueServer((ReposMessageQueueServer) queueServersMap
                    .get(messageQueue.messageQueueDataObject.getMessageQueueServerRowId().trim()));
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
     */
    public String getPrimaryKey() {
        // Trimmed so that equals, server lookups and map keys ignore surrounding spaces in the
        // stored key.
        return messageQueueDataObject.getPrimaryKey().trim();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        // Only the data object is duplicated; the constructor rebuilds the rule row id from the
        // copy, but the server link is not carried over.
        return new ReposMessageQueue((ReposMessageQueueDataObject) messageQueueDataObject.duplicate());
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit()
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Committing message queue definition \"" + getDisplayName() + "\"");

        try {
            // A non-master connection is swapped for a new master connection, so queue definitions
            // are always written to the master database.
            if (!connectionData.connectedToMasterDatabase()) {
                connectionData = ConnectionData.createMasterDatabaseConnection();
            }

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            dataAccessManager.commit(messageQueueDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Failed to delete message queue definition due to data access error", log);
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete()
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting message queue definition \"" + getDisplayName() + "\"");

        try {
            // the passed in connectionData is ignored; deletion always goes
            // through the master database
            messageQueueDataObject.markAsDeleted();
            DataAccessManager dataAccessManager = new DataAccessManager(
                    ConnectionData.createMasterDatabaseConnection());
            dataAccessManager.commit(messageQueueDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Failed to delete message queue definition due to data access error", log);
        }
    }

    /**
     * @see com.torsanor.util.ConvertableXml#toXml(Document)
     */
    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * @see com.torsanor.util.ConvertableXml#fromXml(Element)
     */
    public void fromXml(Element xmlElement) {
        // @todo: implement fromXML for queue definition
    }

    public boolean equals(Object obj) {
        // Two queues are equal exactly when their trimmed primary keys match; any other type gives
        // false.
        if (obj instanceof ReposMessageQueue) {
            ReposMessageQueue queue = (ReposMessageQueue) obj;
            return queue.getPrimaryKey().equals(getPrimaryKey());
        } else {
            return false;
        }
    }

    public String getQueueName() {
        return messageQueueDataObject.getQueueName();
    }

    public void setQueueName(String queueName) {
        messageQueueDataObject.setQueueName(queueName);
    }

    public String getDisplayName() {
        return messageQueueDataObject.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        messageQueueDataObject.setDisplayName(displayName);
    }

    public String getDescription() {
        return messageQueueDataObject.getDescription();
    }

    public void setDescription(String description) {
        messageQueueDataObject.setDescription(description);
    }

    public ReposMessageQueueServer getMessageQueueServer() {
        return messageQueueServer;
    }

    /**
     * Also stores the server's primary key as the row's server id, so a later commit persists the
     * link. Unlike the loader path, it does not add this queue to the server's list.
     */
    public void setMessageQueueServer(ReposMessageQueueServer messageQueueServer) {
        this.messageQueueServer = messageQueueServer;
        messageQueueDataObject.setMessageQueueServerRowId(messageQueueServer.getPrimaryKey());
    }

    public String getWebSphereMqQueueManager() {
        return messageQueueDataObject.getWebSphereMqQueueManager();
    }

    public void setWebSphereMqQueueManager(String queueManagerName) {
        messageQueueDataObject.setWebSphereMqQueueManager(queueManagerName);
    }

    public boolean isRuleQueue() {
        // A null indicator counts as false; only the value 1 means a rule queue.
        if (messageQueueDataObject.getMessageQueueRuleIndicator() == null) {
            return false;
        } else {
            return messageQueueDataObject.getMessageQueueRuleIndicator().intValue() == 1;
        }
    }

    public void setAsRuleQueue(boolean ruleQueue) {
        // Turning on a queue that is already a rule queue writes nothing. Every other call writes
        // 1 or 0, even when the value is unchanged.
        if (ruleQueue && isRuleQueue()) {
            return;
        }
        messageQueueDataObject.setMessageQueueRuleIndicator(ruleQueue ? new Integer(1) : new Integer(0));
    }

    // only rule queues count as assigned queues
    public boolean isAssignedQueue() {
        return isRuleQueue();
    }

    public boolean isUseLegacyXml() {
        // Only an indicator of 1 means true; any other value gives false.
        return messageQueueDataObject.getUseLegacyXmlIndicator().intValue() == 1;
    }

    public void setUseLegacyXml(boolean useLegacyXml) {
        messageQueueDataObject.setUseLegacyXmlIndicator((useLegacyXml) ? new Integer(1) : new Integer(0));
    }

    /**
     * Produces a single property whose value is the server name. For example, an EMBEDDED_MQ
     * server named "srv1" gives connectionFactoryJndiName=srv1, and any other type gives
     * jmsServerName=srv1.
     */
    public Properties buildMessagingProperties() {

        Properties messagingProperties = new Properties();

        // the property name for the server depends on the queue type
        String s = (messageQueueServer.getMessageQueueType() == MessageQueueType.EMBEDDED_MQ) ?
                "connectionFactoryJndiName" : "jmsServerName";
        messagingProperties.setProperty(s, messageQueueServer.getServerName());

        return messagingProperties;
    }

    /**
     * Each call builds a new sender from the server's queue type and properties; the caller closes
     * it, as canConnectToQueue does.
     */
    public MessageSender getMessageSender() throws MessagingException {
        MessageSender messageSender = new MessageSender(messageQueueServer.getMessageQueueType(),
                buildMessagingProperties());

        return messageSender;
    }

    /**
     * @see #getMessageReceiver(String)  The message selector will default to null.
     * @return the message receiver
     * @throws MessagingException if making the reciever creates an error.
     */
    public MessageReceiver getMessageReceiver() throws MessagingException {
        return getMessageReceiver(null);
    }

    /**
     *
     * @param messageSelector the message selector to select on
     * @return the message receiver for this queue
     * @throws MessagingException if getting the receiver creates an error
     */
    public MessageReceiver getMessageReceiver(String messageSelector) throws MessagingException {
        // A null selector is what the no-argument overload passes.
        MessageReceiver messageReceiver =
                new MessageReceiver(messageQueueServer.getMessageQueueType(), buildMessagingProperties(),
                        messageSelector);

        return messageReceiver;
    }


    /**
     * Send a test message to determine if the current settings of this queue
     * will allow for connectivity and no exceptions will be thrown.
     *
     * @return whether the queue can be connected to.
     */
    public boolean canConnectToQueue(){
        // The finally block closes the sender whether or not the send succeeds. A
        // MessagingException from creating, sending or closing is logged as a warning and turns
        // into false.
        try {
            MessageSender messageSender = getMessageSender();
            try {
                Properties msgProp = new Properties();
                // The MessageType property of SIP_TEST marks the message as a connectivity test.
                msgProp.setProperty("MessageType", "SIP_TEST");
                messageSender.sendMessagesAsText(getQueueName(), new String[] {TEST_MESSAGE}, msgProp);
            } finally {
                messageSender.close();
            }
            return true;
        } catch (MessagingException e) {
            log.warn(e.getLocalizedMessage(), e);
            return false;
        }
    }

    public boolean isBeingUsedByMessageQueueRules() {
        // True once at least one rule database row id has been recorded.
        return! (rowIdsOfDatabasesUsingQueues == null || rowIdsOfDatabasesUsingQueues.size() <= 0);
    }


    /**
     * The query can return the same queue once per rule that uses it. The first row for a trimmed
     * key creates the object, and later rows only add their database row id. For example, rows
     * (Q1, db A), (Q1, db B) and (Q2, no db) give two queues: Q1 with {A, B} and Q2 with no ids.
     */
    public static List getMessageQueues() throws ReposException {
        log.debug("Loading message queue definitions");

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
            List queues = dataAccessManager.loadDataObjects(DataObjectType.MESSAGE_QUEUE,
                    new QueryCriteriaOrderByDisplayName());
            Map queueObjectsMap = new OrderedHashMap();

            Iterator queuesIterator = queues.iterator();
            String queueRowId;
            ReposMessageQueue messageQueue;
            ReposMessageQueueDataObject queueDataObject;

            while (queuesIterator.hasNext()) {
                queueDataObject = (ReposMessageQueueDataObject) queuesIterator.next();
                queueRowId = queueDataObject.getPrimaryKey().trim();
                messageQueue = (ReposMessageQueue) queueObjectsMap.get(queueRowId);

                if (messageQueue == null) {
                    queueObjectsMap.put(queueRowId, new ReposMessageQueue(queueDataObject));
                } else {
                    messageQueue
                            .addMessageQueueToRuleDetails((ReposMessageQueueToRuleDetailsDataObject) queueDataObject);
                }
            }

            // The values are copied into a new LinkedList, so callers get a list they can modify.
            return new LinkedList(queueObjectsMap.values());
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the message queue definition information due to data access error.",
                    log);
        }
    }

    public static boolean areMessageQueuesDefined() throws ReposException {
        log.debug("Determining if message queue definitions exist.");

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
            // Counts all queue rows in the master database; any count above zero means true.
            return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE) > 0;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't determine if message queue definitions exist due to data access error.",
                    log);
        }
    }

    public static boolean areRuleMessageQueuesDefined() throws ReposException {
        log.debug("Determining if rule message queue definitions exist.");

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
            // Counts only the rows that match QueryCriteriaRuleQueue.
            return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE, new QueryCriteriaRuleQueue()) > 0;
        } catch (DataAccessException e) {
            throw new ReposException(e,
                    "Couldn't determine if rule message queue definitions exist due to data access error.", log);
        }
    }

    /**
     * Reloads every queue and attaches it to the matching server in the caller's list, filling
     * those servers' queue lists.
     */
    public static void loadMessageQueuesIntoServers(List queueServers) throws ReposException {
        internalLoadMessageQueuesIntoServers(getMessageQueues(), queueServers);
    }

    /**
     * Loads servers fresh from the master database so that each returned queue has its server set.
     */
    public static List getMessageQueuesWithServers() throws ReposException {
        List messageQueues = getMessageQueues();
        List queueServers = ReposMessageQueueServer.getMessageQueueServers();
        internalLoadMessageQueuesIntoServers(messageQueues, queueServers);

        return messageQueues;
    }

    public static ReposMessageQueue createMessageQueue() throws ReposException {
        try {
            // Uses a DataAccessManager built without connection data.
            return new ReposMessageQueue((ReposMessageQueueDataObject) (new DataAccessManager()
                    .createDataObject(DataObjectType.MESSAGE_QUEUE)));
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create new message queue repository instance", log);
        }
    }

    /**
     * Unlike the other lookups, this one queries through the caller's connection. The name must be
     * non-null because it is trimmed before the query.
     */
    public static boolean doesMessageQueueWithNameExist(ConnectionData connectionData, String messageQueueName)
            throws ReposException {

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE,
                    new QueryCriteriaMessageQueueByName(messageQueueName.trim())) > 0;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to determine if message queue server \"" + messageQueueName
                    + "\" is being used.", log);
        }
    }

}
