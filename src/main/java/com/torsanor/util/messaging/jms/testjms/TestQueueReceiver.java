/*
 * Reads messages for one queue by polling the process-wide store in TestQueueSession. Each read
 * removes the oldest message, so receivers on the same queue name compete and each message reaches
 * only one of them. The blocking forms loop with short sleeps and stop early, returning null, when
 * close() clears the open flag; receiveNoWait makes a single read. An interrupt during a wait is
 * logged and turned into a JMSException.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

import org.apache.log4j.Category;

/**
 * <h1>JMS QueueReceiver that works locally for testing.</h1><br>
 */

public class TestQueueReceiver implements QueueReceiver
{
  private Queue queue;

  /**
   * volatile so that close() called from another thread is seen by a receive() loop that is
   * already running, letting that loop exit with null.
   */
  private volatile boolean receiverOpen = true;

  private static Category log = Category.getInstance(TestQueueReceiver.class);

  public TestQueueReceiver(Queue queue)
  {
    this.queue = queue;
  }

  public Queue getQueue() throws JMSException
  {
    return this.queue;
  }

  public void close() throws JMSException
  {
    if (this.receiverOpen)
    {
      log.debug("Closed receiver");
      this.receiverOpen = false;
    }
    else
    {
      String msg = "The QueueReciever is already closed";
      log.fatal(msg);
      throw new JMSException(msg);
    }
  }

  public MessageListener getMessageListener() throws JMSException
  {
    String msg = "getMessageListener not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void setMessageListener(MessageListener messageListener) throws JMSException
  {
    String msg = "setMessageListener not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public String getMessageSelector() throws JMSException
  {
    String msg = "getMessageSelector not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public Message receive() throws JMSException
  {
    Message message = null;

    // Waits with no time limit, sleeping 100 ms after each empty read. It returns null only if the
    // receiver is closed in the meantime. The queue name must have been registered through
    // createQueue, because readFromQueue looks its list up by name.
    while((message == null) && (receiverOpen == true))
    {
      message = TestQueueSession.readFromQueue(this.queue.getQueueName());

      if(message == null)
      {
        try
        {
          Thread.sleep(100);
        }
        catch(InterruptedException e)
        {
          String msg = "Interrupted while waiting for message";
          log.fatal(msg, e);
          throw new JMSException(msg);
        }
      }
    }

    return message;
  }

  /**
   * Polls about every millisecond until a message arrives, the receiver is closed or timeout ms
   * have passed, then returns null. A timeout of zero waits like receive(); a negative timeout
   * returns null without reading the queue. Example: timeout 50 gives up after roughly 50 ms.
   */
  public Message receive(long timeout) throws JMSException
  {
    if (timeout == 0)
    {
      return receive();
    }

    Message message = null;

    long startTime = System.currentTimeMillis();
    long elapseWaitTime = 0;

    while((message == null) && (receiverOpen == true) && (elapseWaitTime < timeout))
    {
      message = TestQueueSession.readFromQueue(this.queue.getQueueName());

      if(message == null)
      {
        try
        {
          Thread.sleep(1);
        }
        catch(InterruptedException e)
        {
          String msg = "Interrupted while waiting for message";
          log.fatal(msg, e);
          throw new JMSException(msg);
        }

        // Elapsed time is measured only after an empty read, so a message found on the first pass
        // is returned at once.
        elapseWaitTime = System.currentTimeMillis() - startTime;
      }
    }

    return message;
  }

  public Message receiveNoWait() throws JMSException
  {
    // Makes a single read and returns null when the queue is empty.
    return TestQueueSession.readFromQueue(this.queue.getQueueName());
  }
}
