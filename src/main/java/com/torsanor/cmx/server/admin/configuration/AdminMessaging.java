package com.torsanor.cmx.server.admin.configuration;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Provides access to the messaging data configuration.
 */
public interface AdminMessaging
{
    /**
     * Gets the message queue server and queue data
     * 
     * @return list of message queue servers
     */
    public Result getMessageQueueData(ConnectionData connectionData) throws RemoteException, SipException;

    /**
     * Gets the message queue data
     * 
     * @return list of message queue
     */
    public Result getMessageQueueDataOnly(ConnectionData connectionData)
        throws RemoteException, SipException;

    /**
     * See if there are message queues defined and available
     * 
     * @param connectionData
     * @return Boolean
     * @throws RemoteException
     * @throws SipException
     */
    public Result areMessageQueuesDefined(ConnectionData connectionData)
        throws RemoteException, SipException;

    /**
     * See if there are rule message queues defined and available.
     * 
     * @param connectionData
     * @return Boolean
     * @throws RemoteException
     * @throws SipException
     */
    public Result areRuleMessageQueuesDefined(ConnectionData connectionData)
        throws RemoteException, SipException;

    /**
     * Commits a <code>ReposMessageQueueServer</code>
     * 
     * @param ds
     * @param messageQueueServer
     * @return The committed <code>ReposMessageQueueServer</code>
     * @throws RemoteException
     * @throws SipException
     */
    public Result commitMessageQueueServer(ConnectionData ds,
                                                  ReposMessageQueueServer messageQueueServer)
        throws RemoteException, SipException;

    /**
     * Deletes the <code>ReposMessageQueueServer</code> and returns the connection data
     * 
     * @param ds
     * @param messageQueueServer
     * @return Connection data
     * @throws RemoteException
     * @throws SipException
     */
    public ConnectionData deleteMessageQueueServer(ConnectionData ds,
                                                   ReposMessageQueueServer messageQueueServer)
        throws RemoteException, SipException;

    /**
     * Commits a <code>ReposMessageQueue</code>
     * 
     * @param ds
     * @param messageQueue
     * @return The committed <code>ReposMessageQueue</code>
     * @throws RemoteException
     * @throws SipException
     */
    public Result commitMessageQueue(ConnectionData ds, ReposMessageQueue messageQueue)
        throws RemoteException, SipException;

    /**
     * Deletes a <code>ReposMessageQueue</code> and returns the connection data
     * 
     * @param ds
     * @param messageQueue
     * @return Connection data
     * @throws RemoteException
     * @throws SipException
     */
    public ConnectionData deleteMessageQueue(ConnectionData ds, ReposMessageQueue messageQueue)
        throws RemoteException, SipException;

    /**
     * Tests a connection to a <code>MessageQueue</code>
     * 
     * @param ds
     * @param messageQueue
     * @return True if we were able to connect to the <code>MessageQueue</code>
     * @throws RemoteException
     * @throws SipException
     */
    public Result testMessageQueue(ConnectionData ds, ReposMessageQueue messageQueue)
        throws RemoteException, SipException;

    /**
     * Sends a message to the specified <code>ReposMessageQueue</code>
     * 
     * @param ds
     * @param messageQueue
     * @param messageText
     * @param correlationId
     * @param messageProperties
     * @return True if message successfully sent
     * @throws RemoteException
     * @throws SipException
     */
    public Result sendMessageToQueue(ConnectionData ds, ReposMessageQueue messageQueue,
                                            String messageText, String correlationId,
                                            Properties messageProperties)
        throws RemoteException, SipException;

    /**
     * Retrieves the <code>ReposMessageQueueStatus</code>, telling us if we should monitor and send data changes to the queues
     * 
     * @param ds
     * @return ReposMessageQueueStatus
     * @throws RemoteException
     * @throws SipException
     */
    public Result getMessageQueueMonitoringStatus(ConnectionData ds)
        throws RemoteException, SipException;

    /**
     * Commits a <code>ReposMessageQueueStatus</code> and starts/stops monitoring as necessary
     * 
     * @param ds
     * @param messageQueueStatus
     * @return ReposMessageQueueStatus
     * @throws RemoteException
     * @throws SipException
     */
    public Result commitMessageQueueMonitoringStatus(ConnectionData ds,
                                                            ReposMessageQueueStatus messageQueueStatus)
        throws RemoteException, SipException;

    /**
     * Retrieve <code>ReposMessageQueueRule</code>s for the given table AND all of the <code>MessageQueue</code>s available
     * 
     * @param ds
     * @param table
     * @return List of <code>ReposMessageQueueRule</code>s
     * @throws RemoteException
     * @throws SipException
     */
    public Result getMessageQueueRulesForTable(ConnectionData ds, ReposTable table)
        throws RemoteException, SipException;

    /**
     * Commits a data change rule evaluator (<code>ReposMessageQueueRule</code>)
     * 
     * @param ds
     * @param messageQueueRule
     * @return ReposMessageQueueRule
     * @throws RemoteException
     * @throws SipException
     */
    public Result commitMessageQueueRule(ConnectionData ds,
                                                ReposMessageQueueRule messageQueueRule)
        throws RemoteException, SipException;

    /**
     * Deletes a data change rule evaluator
     * 
     * @param ds
     * @param messageQueueRule
     * @return Connection data
     * @throws RemoteException
     * @throws SipException
     */
    public ConnectionData deleteMessageQueueRule(ConnectionData ds,
                                                 ReposMessageQueueRule messageQueueRule)
        throws RemoteException, SipException;

    /**
     * See if a <code>MessageQueue</code> with the given name exists
     * 
     * @param ds
     * @param messageQueueName
     * @return True if the <code>MessageQueue</code> exists
     * @throws RemoteException
     * @throws SipException
     */
    public Result doesMessageQueueWithNameExist(ConnectionData ds, String messageQueueName)
        throws RemoteException, SipException;

    /**
     * See if a MessageQueueServer with the given name exists
     * 
     * @param ds
     * @param messageQueueServerName
     * @return True if the <code>MessageQueueServer</code> exists
     * @throws RemoteException
     * @throws SipException
     */
    public Result doesMessageQueueServerWithNameExist(ConnectionData ds,
                                                             String messageQueueServerName)
        throws RemoteException, SipException;
}
