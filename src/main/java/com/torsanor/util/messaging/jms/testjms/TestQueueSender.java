/*
 * Writes messages into the process-wide store in TestQueueSession, appending each one to the tail
 * of the list kept under a queue's name. Delivery options are accepted but have no effect. The
 * setters do nothing, the getters always return the JMS default constants, and the send overloads
 * drop deliveryMode, priority and timeToLive. Overloads given an explicit queue write under that
 * queue's name instead of the sender's own.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.Destination;

import org.apache.log4j.Category;

/**
 * <h1>JMS QueueSender that works locally for testing.</h1><br>
 */

public class TestQueueSender implements QueueSender
{
  private Queue queue = null;

  /**
   * Cleared by close(), where a second call throws JMSException.
   */
  private boolean senderOpen = true;

  private static Category log = Category.getInstance(TestQueueSender.class);

  public TestQueueSender(Queue queue)
  {
    this.queue = queue;
  }

  public Queue getQueue() throws JMSException
  {
    return this.queue;
  }

  public void close() throws JMSException
  {
    if (this.senderOpen)
    {
      log.debug("Closed sender");
      this.senderOpen = false;
    }
    else
    {
      String msg = "The QueueSender is already closed";
      log.fatal(msg);
      throw new JMSException(msg);
    }
  }

  public int getDeliveryMode() throws JMSException
  {
    return Message.DEFAULT_DELIVERY_MODE;
  }

  public boolean getDisableMessageID() throws JMSException
  {
    return false;
  }

  public boolean getDisableMessageTimestamp() throws JMSException
  {
    return false;
  }

  public int getPriority() throws JMSException
  {
    return Message.DEFAULT_PRIORITY;
  }

  public long getTimeToLive() throws JMSException
  {
    return Message.DEFAULT_TIME_TO_LIVE;
  }

  public void send(Message message) throws JMSException
  {
    // The queue name must already have an entry from createQueue, because writeToQueue looks its
    // list up by name.
    TestQueueSession.writeToQueue(this.queue.getQueueName(), message);
  }

  public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
  {
    TestQueueSession.writeToQueue(this.queue.getQueueName(), message);
  }

  public void send(Queue queue, Message message) throws JMSException
  {
    TestQueueSession.writeToQueue(queue.getQueueName(), message);
  }

  public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
  {
    TestQueueSession.writeToQueue(queue.getQueueName(), message);
  }

  /**
   * The setters store nothing, so a value set here never shows up in the matching getter.
   */
  public void setDeliveryMode(int deliveryMode) throws JMSException
  {
  }

  public void setDisableMessageID(boolean value) throws JMSException
  {
  }

  public void setDisableMessageTimestamp(boolean value) throws JMSException
  {
  }

  public void setPriority(int defaultPriority) throws JMSException
  {
  }

  public void setTimeToLive(long timeToLive) throws JMSException
  {
  }

  // The methods below belong to JMS 1.1, which added them to MessageProducer. Only
  // queues are supported, so a destination must be a Queue.

  public Destination getDestination() throws JMSException
  {
    return getQueue();
  }

  public void send(Destination destination, Message message) throws JMSException
  {
    // A Destination that is not a Queue makes this cast throw ClassCastException.
    send((Queue) destination, message);
  }

  public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive)
    throws JMSException
  {
    send((Queue) destination, message, deliveryMode, priority, timeToLive);
  }
}
