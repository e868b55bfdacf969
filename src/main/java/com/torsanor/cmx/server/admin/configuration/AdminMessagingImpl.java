package com.torsanor.cmx.server.admin.configuration;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.messaging.DataChangeMessenger;
import com.torsanor.util.messaging.MessageSender;
import com.torsanor.util.messaging.MessagingException;
import com.quanotro.common.SipException;
import com.quanotro.mrm.server.SipSessionBean;

import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Messaging configuration for the admin functions.
 */
public class AdminMessagingImpl extends SipSessionBean implements AdminMessaging
{
    /**
     * Used only by sendMessageToQueue, to log sends that fail without throwing.
     */
    private static Logger log = Logger.getLogger(AdminMessagingImpl.class);

    /**
     * Get the message queue data (servers + queues)
     * 
     * @param connectionData
     * @return Result
     * @throws SipException
     */
    public Result getMessageQueueData(ConnectionData connectionData)
        throws SipException
    {
        // Every method here catches Throwable, including Errors, and throws whatever
        // handleException returns, so callers see that exception rather than the raw failure.
        try {
            // Servers come back with their queues attached; getMessageQueueDataOnly returns the
            // queues alone.
            return (new Result(connectionData, ReposMessageQueueServer.getMessageQueueServersWithQueues()));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Get the message queue data (queues only)
     * 
     * @param connectionData
     * @return Result
     * @throws SipException
     */
    public Result getMessageQueueDataOnly(ConnectionData connectionData)
        throws SipException
    {
        try {
            // Queues only, with no server records around them.
            return (new Result(connectionData, ReposMessageQueue.getMessageQueues()));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * See if there are message queues defined and available
     * 
     * @param connectionData
     * @return Result
     * @throws SipException
     */
    public Result areMessageQueuesDefined(ConnectionData connectionData)
        throws SipException
    {
        try {
            // Wrapped in a Boolean because Result carries an object, not a primitive.
            return (new Result(connectionData, new Boolean(ReposMessageQueue.areMessageQueuesDefined())));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * See if there are rule message queues defined and available
     * 
     * @param connectionData
     * @return Result
     * @throws SipException
     */
    public Result areRuleMessageQueuesDefined(ConnectionData connectionData)
        throws SipException
    {
        try {
            return (new Result(connectionData, new Boolean(ReposMessageQueue.areRuleMessageQueuesDefined())));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Commits a message queue server
     * 
     * @param connectionData
     * @param messageQueueServer
     * @return Result
     * @throws SipException
     */
    public Result commitMessageQueueServer(ConnectionData connectionData,
                                                  ReposMessageQueueServer messageQueueServer)
        throws SipException
    {
        try {
            // Commit runs before the Result is built, so the returned object is the one after
            // commit; if commit throws, no Result is built.
            messageQueueServer.commit(connectionData);
            return (new Result(connectionData, messageQueueServer));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Deletes a message queue server
     * 
     * @param connectionData
     * @param messageQueueServer
     * @return Connection data
     * @throws SipException
     */
    public ConnectionData deleteMessageQueueServer(ConnectionData connectionData,
                                                   ReposMessageQueueServer messageQueueServer)
        throws SipException
    {
        try {
            // Unlike the commit methods, deletes hand back the same ConnectionData that was passed
            // in rather than a Result.
            messageQueueServer.delete(connectionData);
            return (connectionData);
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Commits a <code>ReposMessageQueue</code>
     * 
     * @param connectionData
     * @param messageQueue
     * @return Committed <code>ReposMessageQueue</code>
     * @throws SipException
     */
    public Result commitMessageQueue(ConnectionData connectionData, ReposMessageQueue messageQueue)
        throws SipException
    {
        try {
            messageQueue.commit(connectionData);
            return (new Result(connectionData, messageQueue));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Deletes a <code>ReposMessageQueue</code>
     * 
     * @param connectionData
     * @param messageQueue
     * @return Connection data
     * @throws SipException
     */
    public ConnectionData deleteMessageQueue(ConnectionData connectionData, ReposMessageQueue messageQueue)
        throws SipException
    {
        try {
            messageQueue.delete(connectionData);
            return (connectionData);
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Tests a connection to a <code>ReposMessageQueue</code>
     * 
     * @param connectionData
     * @param messageQueue
     * @return True if connected to the <code>ReposMessageQueue</code>
     * @throws SipException
     */
    public Result testMessageQueue(ConnectionData connectionData, ReposMessageQueue messageQueue)
        throws SipException
    {
        try {
            // An unreachable queue comes back as a normal Result holding false; only a thrown
            // exception reaches handleException.
            return (new Result(connectionData, new Boolean(messageQueue.canConnectToQueue())));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Sends a message to the specified <code>ReposMessageQueue</code>
     * 
     * @param connectionData
     * @param messageQueue
     * @param messageText
     * @param correlationId
     * @param messageProperties
     * @return True if message successfully sent
     * @throws SipException
     */
    public Result sendMessageToQueue(ConnectionData connectionData,
                                            ReposMessageQueue messageQueue,
                                            String messageText, String correlationId,
                                            Properties messageProperties)
        throws SipException
    {
        try {
            // Stays true unless a MessagingException is caught below.
            boolean messageSendSucceeded = true;
            // Send the message to the messaging queue
            MessageSender ms;
            try {
                // A MessagingException from getting the sender, sending or closing is turned into
                // a false result; any other Throwable goes to the outer handler instead.
                ms = messageQueue.getMessageSender();
                try {
                    ms.sendMessagesAsText(messageQueue.getQueueName(), messageText, correlationId, messageProperties);
                }
                finally {
                    ms.close();
                }
            }
            catch (MessagingException me) {
                // If sending fails, log and return false
                log.error("Couldn't send message to queue " + messageQueue.getDisplayName(), me);
                // The failure is logged, not rethrown, so the caller receives a normal Result
                // holding false.
                messageSendSucceeded = false;
            }
            return (new Result(connectionData, new Boolean(messageSendSucceeded)));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Retrieves the <code>ReposMessageQueueStatus</code>, telling us if we should monitor and send data changes to the queues
     * 
     * @param connectionData
     * @return ReposMessageQueueStatus
     * @throws SipException
     */
    public Result getMessageQueueMonitoringStatus(ConnectionData connectionData)
        throws SipException
    {
        try {
            return (new Result(connectionData, ReposMessageQueueStatus.getMessageQueueStatus()));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Commits a <code>ReposMessageQueueStatus</code>
     * 
     * @param connectionData
     * @param messageQueueStatus
     * @return Committed <code>ReposMessageQueueStatus</code>
     * @throws SipException
     */
    public Result commitMessageQueueMonitoringStatus(ConnectionData connectionData,
                                                            ReposMessageQueueStatus messageQueueStatus)
        throws SipException
    {
        try {
            // Commit must come before startStopMonitoring, which acts on the committed status; if
            // the commit throws, monitoring is left as it was.
            messageQueueStatus.commit(connectionData);
            // Start or stop the monitoring according to the committed status
            DataChangeMessenger.getInstance().startStopMonitoring();
            return (new Result(connectionData, messageQueueStatus));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Retrieve <code>ReposMessageQueueRule</code>s for the given table AND all of the <code>MessageQueue</code>s available
     * 
     * @param connectionData
     * @param table
     * @return List of <code>ReposMessageQueueRule</code>s
     * @throws SipException
     */
    public Result getMessageQueueRulesForTable(ConnectionData connectionData, ReposTable table)
        throws SipException
    {
        try {
            // Only the rules for this table end up in the Result; the full queue list is passed
            // solely so buildRelationshipsWithQueues can relate each rule to the queues.
            List queueRules = ReposMessageQueueRule.getMessageQueueRulesForTable(connectionData, table);
            ReposMessageQueueRule.buildRelationshipsWithQueues(queueRules, ReposMessageQueue.getMessageQueues());
            return (new Result(connectionData, queueRules));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Commits a data change rule evaluator (<code>ReposMessageQueueRule</code>)
     * 
     * @param connectionData
     * @param messageQueueRule
     * @return ReposMessageQueueRule
     * @throws SipException
     */
    public Result commitMessageQueueRule(ConnectionData connectionData,
                                                ReposMessageQueueRule messageQueueRule)
        throws SipException
    {
        try {
            // Same commit-then-wrap order as the other commit methods: a failed commit returns
            // nothing.
            messageQueueRule.commit(connectionData);
            return (new Result(connectionData, messageQueueRule));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * Deletes a data change rule evaluator
     * 
     * @param connectionData
     * @param messageQueueRule
     * @return Connection data
     * @throws SipException
     */
    public ConnectionData deleteMessageQueueRule(ConnectionData connectionData,
                                                 ReposMessageQueueRule messageQueueRule)
        throws SipException
    {
        try {
            // As with the other deletes, the caller gets back the passed-in ConnectionData.
            messageQueueRule.delete(connectionData);
            return (connectionData);
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * See if a <code>MessageQueue</code> with the given name exists
     * 
     * @param connectionData
     * @param messageQueueName
     * @return True if the <code>MessageQueue</code> exists
     * @throws SipException
     */
    public Result doesMessageQueueWithNameExist(ConnectionData connectionData, String messageQueueName)
        throws SipException
    {
        try {
            // Unlike the list lookups above, the name checks are given the connection data.
            return new Result(connectionData, new Boolean(ReposMessageQueue.doesMessageQueueWithNameExist(connectionData,
                                                                                                          messageQueueName)));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }

    /**
     * See if a <code>MessageQueueServer</code> with the given name exists
     * 
     * @param connectionData
     * @param messageQueueServerName
     * @return True if the <code>MessageQueueServer</code> exists
     * @throws SipException
     */
    public Result doesMessageQueueServerWithNameExist(ConnectionData connectionData,
                                                             String messageQueueServerName)
        throws SipException
    {
        try {
            return new Result(connectionData,
                              new Boolean(ReposMessageQueueServer.doesMessageQueueServerWithNameExist(connectionData,
                                                                                                      messageQueueServerName)));
        }
        catch (Throwable t) {
            throw this.handleException(t);
        }
    }
}
