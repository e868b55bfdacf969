/*
 * Wraps one message queue server definition row and the queues attached to it. Servers are loaded
 * from the master database in display-name order. Their queue lists are filled only when
 * ReposMessageQueue registers queues through the package-level addMessageQueue, which
 * getMessageQueueServersWithQueues does after loading. Until that happens, the has*Queues checks
 * return false and getMessageQueues returns an empty list. The static getUnassignedQueues collects
 * non-rule queues across a list of servers.
 */
package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueServerDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderByDisplayName;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaMessageQueueServerByName;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.messaging.MessageQueueType;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMessageQueueServer extends ReposObjectControlAdapter implements ReposObject, Serializable,
        ConvertableDataObject {

    private ReposMessageQueueServerDataObject messageQueueServerDataObject;

    /**
     * Stays null until the first queue is registered; holds each queue at most once, judged by
     * primary key.
     */
    private List messageQueues = null;

    static private Category log = Category.getInstance(ReposMessageQueueServer.class);

    /**
     * Constructor for ReposMessageQueueServer.
     */
    public ReposMessageQueueServer() {
        super();
    }

    public ReposMessageQueueServer(ReposMessageQueueServerDataObject messageQueueServerDataObject) {
        this.messageQueueServerDataObject = messageQueueServerDataObject;
    }

    /**
     * Skips a queue whose primary key is already a key of the map built from the current list. The
     * map is rebuilt on every call, so each add scans the whole list.
     */
    void addMessageQueue(ReposMessageQueue messageQueue) {
        if (messageQueues == null) {
            messageQueues = new LinkedList();
        }

        Map messageQueuesMap = ReposUtil.convertReposObjectListToMap(messageQueues);

        if (!messageQueuesMap.containsKey(messageQueue.getPrimaryKey())) {
            messageQueues.add(messageQueue);
        }
    }

    /**
     * @see ReposObject#getPrimaryKey()
     */
    public String getPrimaryKey() {
        // Trimmed so that equals and the queue-to-server lookup ignore surrounding spaces.
        return messageQueueServerDataObject.getPrimaryKey().trim();
    }

    /**
     * @see ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        // Only the data object is duplicated; the copy starts with no queues.
        return new ReposMessageQueueServer((ReposMessageQueueServerDataObject) messageQueueServerDataObject.duplicate());
    }

    /**
     * @see ReposObject#commit()
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        // The connection argument is not used; commits always go through a new master connection.
        log.debug("Commiting message queue server definition \"" + getDisplayName() + "\"");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
            dataAccessManager.commit(messageQueueServerDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Failed to delete message queue server definition due to data access error",
                    log);
        }
    }

    /**
     * @see ReposObject#delete()
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting message queue server definition \"" + getDisplayName() + "\"");
        try {
            // the passed in connectionData is ignored; deletion always goes
            // through the master database
            messageQueueServerDataObject.markAsDeleted();

            DataAccessManager dataAccessManager = new DataAccessManager(
                    ConnectionData.createMasterDatabaseConnection());
            dataAccessManager.commit(messageQueueServerDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Failed to delete message queue server definition due to data access error",
                    log);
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
        // @todo: implement
    }

    /**
     * Two servers are equal exactly when their trimmed primary keys match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposMessageQueueServer) {
            ReposMessageQueueServer queueServer = (ReposMessageQueueServer) obj;
            return queueServer.getPrimaryKey().equals(getPrimaryKey());
        } else {
            return false;
        }
    }

    public String getDisplayName() {
        return messageQueueServerDataObject.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        messageQueueServerDataObject.setDisplayName(displayName);
    }

    public String getServerName() {
        return messageQueueServerDataObject.getServerName();
    }

    public void setServerName(String serverName) {
        messageQueueServerDataObject.setServerName(serverName);
    }

    public String getDescription() {
        return messageQueueServerDataObject.getDescription();
    }

    public void setDescription(String description) {
        messageQueueServerDataObject.setDescription(description);
    }

    public String getServerPort() {
        return messageQueueServerDataObject.getPort();
    }

    public void setServerPort(
            String port) {
        messageQueueServerDataObject.setPort(port);
    }

    public String getWebSphereMqServerChannel() {
        return messageQueueServerDataObject.getWebSphereMqChannel();
    }

    public void setWebSphereMqServerChannel(String channel) {
        messageQueueServerDataObject.setWebSphereMqChannel(channel);
    }

    public MessageQueueType getMessageQueueType() {
        // The stored representation is trimmed before mapping, and setMessageQueueType stores
        // getRepresentation, so a type survives a set and get.
        return MessageQueueType.mapFromMessageQueueTypeRepresentation(messageQueueServerDataObject
                .getMessageQueueType().trim());
    }

    public void setMessageQueueType(MessageQueueType messageQueueType) {
        messageQueueServerDataObject.setMessageQueueType(messageQueueType.getRepresentation());
    }

    public List getMessageQueues() {
        // Never returns null and always returns a new list, so changes to the result do not touch
        // this server's queues.
        return (messageQueues == null) ? new LinkedList() : new LinkedList(messageQueues);
    }

    /**
     * Stops at the first queue that is not a rule queue; with no queues the answer is false.
     */
    public boolean hasUnassignedQueues() {
        if (messageQueues == null) {
            return false;
        }

        Iterator queuesIterator = messageQueues.iterator();
        ReposMessageQueue messageQueue;

        while (queuesIterator.hasNext()) {
            messageQueue = (ReposMessageQueue) queuesIterator.next();

            if (!messageQueue.isAssignedQueue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * isAssignedQueue delegates to isRuleQueue, so this returns the same result as hasRuleQueues.
     */
    public boolean hasAssignedQueues() {
        if (messageQueues == null) {
            return false;
        }

        Iterator queuesIterator = messageQueues.iterator();
        ReposMessageQueue messageQueue;

        while (queuesIterator.hasNext()) {
            messageQueue = (ReposMessageQueue) queuesIterator.next();

            if (messageQueue.isAssignedQueue()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasRuleQueues() {
        if (messageQueues == null) {
            return false;
        }

        Iterator queuesIterator = messageQueues.iterator();
        ReposMessageQueue messageQueue;

        while (queuesIterator.hasNext()) {
            messageQueue = (ReposMessageQueue) queuesIterator.next();

            if (messageQueue.isRuleQueue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps each row in its own server object; the queue lists stay empty until queues are loaded
     * into them.
     */
    public static List getMessageQueueServers() throws ReposException {
        log.debug("Loading message queue server definitions");

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
            List servers = dataAccessManager.loadDataObjects(DataObjectType.MESSAGE_QUEUE_SERVER,
                    new QueryCriteriaOrderByDisplayName());
            List serverObjects = new LinkedList();

            Iterator serversIterator = servers.iterator();
            ReposMessageQueueServerDataObject serverDataObject;

            while (serversIterator.hasNext()) {
                serverDataObject = (ReposMessageQueueServerDataObject) serversIterator.next();
                serverObjects.add(new ReposMessageQueueServer(serverDataObject));
            }

            return serverObjects;
        } catch (DataAccessException e) {
            throw new ReposException(e,
                    "Couldn't load the message queue server definition information due to data access error.", log);
        }
    }

    public static List getMessageQueueServersWithQueues() throws ReposException {
        log.debug("Loading message queue server definitions with queues");

        List messageQueueServers = getMessageQueueServers();
        // The servers must exist before the queues are loaded, because each queue registers itself
        // with a server from this list.
        ReposMessageQueue.loadMessageQueuesIntoServers(messageQueueServers);

        return messageQueueServers;
    }

    public static ReposMessageQueueServer createMessageQueueServer() throws ReposException {
        try {
            // Uses a DataAccessManager built without connection data; the new server has no
            // queues.
            return new ReposMessageQueueServer((ReposMessageQueueServerDataObject) (new DataAccessManager()
                    .createDataObject(DataObjectType.MESSAGE_QUEUE_SERVER)));
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create new message queue server repository instance", log);
        }
    }

    /**
     * Walks every server in the given order and keeps each queue that is not a rule queue. For
     * example, server A with rule queue Q1 and plain queue Q2, followed by server B with plain
     * queue Q3, gives [Q2, Q3].
     */
    public static List getUnassignedQueues(List messageQueueServers) {
        log.debug("Determining unassigned queues");
        List unassignedQueues = new LinkedList();
        Iterator queueServersIterator = messageQueueServers.iterator();
        ReposMessageQueueServer messageQueueServer;
        Iterator queuesIterator;
        ReposMessageQueue messageQueue;
        List queues;

        while (queueServersIterator.hasNext()) {
            messageQueueServer = (ReposMessageQueueServer) queueServersIterator.next();
            queues = messageQueueServer.getMessageQueues();

            if (queues != null) {
                queuesIterator = queues.iterator();

                while (queuesIterator.hasNext()) {
                    messageQueue = (ReposMessageQueue) queuesIterator.next();

                    if (!messageQueue.isAssignedQueue()) {
                        unassignedQueues.add(messageQueue);
                    }
                }
            }
        }

        return unassignedQueues;
    }

    /**
     * Queries through the caller's connection, not the master connection. The name must be
     * non-null because it is trimmed.
     */
    public static boolean doesMessageQueueServerWithNameExist(ConnectionData connectionData, String messageQueueServerName)
            throws ReposException {

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE_SERVER,
                    new QueryCriteriaMessageQueueServerByName(messageQueueServerName.trim())) > 0;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to determine if message queue server name \"" + messageQueueServerName
                    + "\" is being used.", log);
        }
    }

}
