/*
 * Receives messages from a named queue over the session that MessagingBase opens, optionally
 * filtered by a JMS message selector fixed at construction. Each getMessages call creates a queue
 * receiver and collects messages until none arrives or the limit is reached, then closes that
 * receiver. The session and connection stay open until close(). getMessagesAsText wraps
 * getMessages and turns each message into a string.
 */
package com.torsanor.util.messaging;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import org.apache.log4j.Category;

public class MessageReceiver extends MessagingBase
{
    public MessageReceiver(MessageQueueType queueType, Properties messagingProperties) throws MessagingException
    {
        // With no selector the field stays null, so the receiver gets every message on the queue.
        super(queueType, messagingProperties, null);
    }

    public MessageReceiver(MessageQueueType queueType, Properties messagingProperties, Properties jndiContextProps) throws MessagingException
    {
        super(queueType, messagingProperties, jndiContextProps);
    }

    public MessageReceiver(MessageQueueType queueType, Properties messagingProperties, String messageSelector) throws MessagingException
    {
        super(queueType, messagingProperties, null);
        // Assigned after super has already connected, which is fine because the selector is only
        // read in getMessages.
        this.messageSelector = messageSelector;
    }

    public MessageReceiver(MessageQueueType queueType, Properties messagingProperties, String messageSelector, Properties jndiContextProps) throws MessagingException
    {
        super(queueType, messagingProperties, jndiContextProps);
        this.messageSelector = messageSelector;
    }

    public List getMessages(String queueName) throws MessagingException
    {
        // A limit of 0 means no limit: counting down from 0 never reaches 0 again.
        return getMessages(queueName, 0);
    }

    public List getMessages(String queueName, int maxMessages) throws MessagingException
    {
        QueueSession session = null;
        QueueReceiver queueReceiver = null;
        List messages = new LinkedList();
        try
        {
            session = getQueueSession();
            // A fresh receiver per call, created with the selector given at construction.
            queueReceiver = session.createReceiver(getQueue(queueName), messageSelector);
            Message receivedMessage = null;
            // 0 makes the loop use receiveNoWait, which returns at once on an empty queue. A
            // positive value waits up to that many milliseconds for each message, so every call
            // blocks for one full timeout after the last message.
            long receiveTimeOut = getRecieveMessageTimeout();
            do
            {
	            if (receiveTimeOut == 0)
	            {
	                receivedMessage = queueReceiver.receiveNoWait();
	            }
	            else
	            {
	                receivedMessage = queueReceiver.receive(receiveTimeOut);
	            }
                if (receivedMessage != null)
                {
                    messages.add(receivedMessage);
                    // With a limit of 3, the count reaches 0 after the third message and the loop
                    // stops. With a limit of 0, it goes to -1, -2 and so on, so the loop stops
                    // only when a receive returns null.
                    maxMessages--;
                }
            }
            while (receivedMessage != null && maxMessages != 0);
        }
        catch (JMSException e)
        {
            // Messages already gathered in this call are not returned when this is thrown.
            throw new MessagingException(e, "Couldn't get waiting messages: " + e.getMessage(), log);
        }
        finally
        {
            try
            {
                // Runs on success and failure alike; any exception from close is discarded so the
                // original result or error stands.
                queueReceiver.close();
            }
            catch (Exception ignored)
            {
            }
        }
        return messages;
    }

    public List getMessagesAsText(String queueName) throws MessagingException
    {
        return getMessagesAsText(queueName, 0);
    }

    /**
     * Same limit rules as getMessages; a non-text message becomes its toString value.
     */
    public List getMessagesAsText(String queueName, int maxMessages) throws MessagingException
    {
        try
        {
            List messagesAsText = new LinkedList();
            List receivedMessages = getMessages(queueName, maxMessages);
            Iterator messagesIterator = receivedMessages.iterator();
            String messageText;
            while (messagesIterator.hasNext())
            {
                Message message = (Message) messagesIterator.next();
                if (message instanceof TextMessage)
                    messageText = ((TextMessage) message).getText();
                else
                    messageText = message.toString();
                messagesAsText.add(messageText);
            }
            return messagesAsText;
        }
        catch (JMSException e)
        {
            // Prefers the linked exception's message when present, since it usually carries the
            // provider's detail.
            throw new MessagingException(e, "Couldn't get waiting messages: " + (e.getLinkedException() != null ? e.getLinkedException().getMessage() : e.getMessage()), log);
        }
    }

    private static Category log = Category.getInstance(MessageReceiver.class);
    private String messageSelector = null;
}
