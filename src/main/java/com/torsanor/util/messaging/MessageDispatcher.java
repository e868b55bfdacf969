/*
 * Polls a JMS queue on a background thread and passes each received message's text and correlation
 * ID to the subclass's dispatchMessage. startDispatcher sets the volatile flag and starts a
 * MonitorThread. That thread builds its own MessageReceiver from the copied properties and
 * selector, drains the queue in batches, sleeps, calls the wake-up hook, and repeats until
 * stopDispatcher clears the flag. The thread then closes the receiver. Settings that feed the
 * receiver's properties must be made before the thread constructs it.
 */
package com.torsanor.util.messaging;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Category;

public abstract class MessageDispatcher
{
    private String queueToMonitor;
    /**
     * Volatile so the monitor thread sees the write from stopDispatcher; it is only tested once
     * per cycle, after a drain and its sleep.
     */
    private volatile boolean continueMonitoring;
    MessageQueueType queueType;
    Properties messagingProperties;
    /**
     * Milliseconds passed to Thread.sleep: 300000 ms is five minutes.
     */
    int timeBetweenQueueChecks = 300000;  // default to checking every 5 minutes
    /**
     * Counts every message taken from a batch, including those whose text could not be read,
     * because the increment sits outside the try.
     */
    int messagesDispatched = 0;
    /**
     * Upper limit handed to each getMessages call, and also the test for whether a full batch
     * triggers an immediate refetch.
     */
    int messageDispatchBatchSize = 1000;  // My message dispatch size
    
    private String messageSelector = null;
    
    public MessageDispatcher(String queueToMonitor, MessageQueueType queueType, Properties messagingProperties)
    {
        this(queueToMonitor, queueType, messagingProperties, null);
    }
    
    public MessageDispatcher(String queueToMonitor, MessageQueueType queueType, Properties messagingProperties, String messageSelector)
    {
        super();
        this.queueToMonitor = queueToMonitor;
        this.queueType = queueType;
        // Copied so that setMessageReceiveTimeout changes this dispatcher's properties and not the
        // caller's object.
        this.messagingProperties = (Properties)messagingProperties.clone();
        this.messageSelector = messageSelector;
    }
    
    private void dispatchMessages(List messages)
    {
        Iterator messagesIterator = messages.iterator();
        while (messagesIterator.hasNext())
        {
            // A JMSException on one message is logged and the loop moves on to the next message.
            try
            {
                Message message = (Message)messagesIterator.next();
                String messageText = null; 
                if (message instanceof TextMessage)
                    messageText = ((TextMessage)message).getText(); 
                else
                    messageText = message.toString();
                
                dispatchMessage(messageText, message.getJMSCorrelationID());
                
            }
            catch (JMSException je)
            {
                log.error("Error in retrieving message.", je);
            }
            
            messagesDispatched++;
        }
    }
    
    /**
     * The current MessageDispatcher class dispatches messages.
     * 
     * @param messageText
     */
    protected abstract void dispatchMessage(String messageText, String correlationId);
    
    /**
     * Called on the monitor thread after every sleep, before the flag is tested again; does
     * nothing by default.
     */
    protected void dispatcherMonitoringThreadAwoke()
    {
        
    }
    
    public void startDispatcher()
    {
        log.debug("Dispatcher started");
        // Set before start so the new thread's loop runs; each call starts another thread with its
        // own receiver.
        continueMonitoring = true;
        MonitorThread monitorThread = new MonitorThread();
        monitorThread.start();
    }
    
    public void stopDispatcher()
    {
        log.debug("Dispatcher stopped");
        // Does not interrupt the thread, so it exits only after finishing its current drain and
        // sleep.
        continueMonitoring = false;
    }
    
    public int getMessagesDispatched()
    {
        return messagesDispatched;
    }

    public int getTimeBetweenQueueChecks()
    {
        return timeBetweenQueueChecks;
    }

    /**
     * Read by the monitor thread at each sleep, so a change applies from the next cycle.
     */
    public void setTimeBetweenQueueChecks(int timeBetweenQueueChecks)
    {
        this.timeBetweenQueueChecks = timeBetweenQueueChecks;
    }

	/**
	 * Controls the number of messages that should be pulled in at a time.
	 * 
	 * @return int number of messages
	 */
	public int getMessageDispatchBatchSize()
	{
		return messageDispatchBatchSize;
	}

	/**
	 * Controls the number of messages that should be pulled in at a time.
	 * 
	 * @param messageDispatchBatchSize
	 */
	public void setMessageDispatchBatchSize(int messageDispatchBatchSize)
	{
		this.messageDispatchBatchSize = messageDispatchBatchSize;
	}
	
	/**
	 * Sets the number of milliseconds to wait for each message when recieving messages
	 * 
	 * @param receiveTimeOut receive timeout in milliseconds.
	 */
	public void setMessageReceiveTimeout(int receiveTimeOut)
	{
		// MessageReceiver copies these properties when it is built, so this only affects receivers
		// created afterwards; call it before startDispatcher. 0 makes getMessages use
		// receiveNoWait.
		messagingProperties.setProperty("receiveMessageTimeout", String.valueOf(receiveTimeOut));
	}

	private class MonitorThread extends Thread
    {
        private MessageReceiver messageReceiver;
        
        public void run()
        {
            log.debug("Preparing MessageReceiver for monitoring");
            try
            {
                // Built on the monitor thread, so a connection failure ends only this thread and
                // never reaches the caller of startDispatcher.
                messageReceiver = new MessageReceiver(queueType, messagingProperties, messageSelector);
            }
            catch (MessagingException e)
            {
                // Any problems with preparation of messagereceiver (a required resource is missing) means stop the monitoring
                // (otherwise we'd be checking every x seconds until someone stopped us
                log.debug("Failed when trying to prepare message recieiver in monitor thread", e);
                return;
            }
            
            try
            {
                while (continueMonitoring)
                {
                    log.debug("Checking for messages in queue \"" + queueToMonitor + "\" to dispatch");
                    List messages = null;
                    // Refetches at once while a batch comes back full. With a size of 1000, a
                    // return of 1000 fetches again and a return of 250 goes on to sleep. A size
                    // below 1 means one fetch per cycle; with 0, getMessages has no limit.
                    do
                    {
                        messages = messageReceiver.getMessages(queueToMonitor, messageDispatchBatchSize);
                        dispatchMessages(messages);
                    } while (messageDispatchBatchSize >= 1 ? messages.size() == messageDispatchBatchSize : false );
                    sleep(timeBetweenQueueChecks);
                    dispatcherMonitoringThreadAwoke();
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt ends monitoring instead of resuming the loop; the finally block
                // still closes the receiver.
                log.debug("Interrupted when sleeping in monitor thread", e);
            }
            catch (MessagingException e)
            {
                // A receive failure also ends monitoring rather than retrying on the next cycle.
                log.debug("Failed when recieving messages in monitor thread", e);
            }
            finally
            {
                log.debug("Closing MessageReceiver");
                try
                {
                    // Closes the session and connection that the receiver opened in its
                    // constructor.
                    messageReceiver.close();
                }
                catch (MessagingException e)
                {
                    log.debug("Failed when closing message recieiver in monitor thread", e);
                }
            }
        }
    }
    
    private static Category log = Category.getInstance(MessageDispatcher.class);
}
