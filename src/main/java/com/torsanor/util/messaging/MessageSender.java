/*
 * Sends strings as JMS TextMessages to a named queue over the session opened by MessagingBase.
 * Every public overload funnels into the private four-argument method. That method creates a
 * sender for the call, sends each text in order, optionally sets a correlation ID and copies
 * string properties onto each message, then closes the sender. Only the single-message overload
 * can set a correlation ID.
 */
package com.torsanor.util.messaging;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import org.apache.log4j.Category;

public class MessageSender extends MessagingBase
{
    public MessageSender(MessageQueueType queueType, Properties messagingProperties) throws MessagingException
    {
        // Uses the two-argument base constructor, so no extra JNDI context properties are
        // supplied.
        super(queueType, messagingProperties);
    }
    
    public void sendMessagesAsText(String queueName, List messagesText) throws MessagingException
    {
        // Every list element must be a String, or toArray into a String[] throws
        // ArrayStoreException.
        sendMessagesAsText(queueName, (String[])messagesText.toArray(new String[0]));
    }
    
    public void sendMessagesAsText(String queueName, String[] messagesText) throws MessagingException
    {
        sendMessagesAsText(queueName, messagesText, null);
    }
    
    public void sendMessagesAsText(String queueName, String[] messagesText, Properties msgProperty) throws MessagingException
    {
        sendMessagesAsText(queueName, messagesText, null, msgProperty);
    }
    
    private void sendMessagesAsText(String queueName, String[] messagesText, String correlationId, Properties msgProperty) throws MessagingException
    {
        QueueSession session = null;
        QueueSender queueSender = null;
        try
        {
            session = getQueueSession();
            queueSender = session.createSender(getQueue(queueName));
            // Messages go out one at a time on a non-transacted session, so if one send fails,
            // those before it have already been delivered.
            for (int i = 0; i < messagesText.length; i++)
            {
                String messageText = messagesText[i];
                TextMessage textMessage = session.createTextMessage(messageText);
                if (correlationId != null)
                    textMessage.setJMSCorrelationID(correlationId);
                if (msgProperty != null) {
                    // propertyNames also includes any defaults of msgProperty, and every message
                    // in the call gets the same set.
                    Enumeration propNames = msgProperty.propertyNames();
                    while (propNames.hasMoreElements()) {
                        String propName = (String)propNames.nextElement();
                        textMessage.setStringProperty(propName, msgProperty.getProperty(propName));
                    }
                }
                queueSender.send(textMessage);
            }
        }
        catch (JMSException e)
        {
            String msg = e.getMessage();
            // The linked exception's message replaces the JMS one when present.
            if (e.getLinkedException() != null)
                msg = e.getLinkedException().getMessage();
            throw new MessagingException(e, "Couldn't send message: " + msg, log);
        }
        finally
        {
            // The sender is closed whether or not sending failed; close errors are swallowed.
            try { queueSender.close();} catch (Exception ignored) { }
        }
    }

    public void sendMessagesAsText(String queueName, String messageText, String correlationId, Properties msgProperty) throws MessagingException
    {
        // Wraps the single text in a one-element array; this is the only public path that sets a
        // correlation ID.
        sendMessagesAsText(queueName, new String[]{messageText}, correlationId, msgProperty);
    }
    
    private static Category log = Category.getInstance(MessageSender.class);
}
