/*
 * Holds every local queue in one static map from queue name to a first-in, first-out list of
 * messages, shared by all sessions, senders and receivers in the JVM. createQueue registers a name
 * once and returns a TestQueue. Senders then append through writeToQueue and receivers take from
 * the head through readFromQueue, all under the class lock, so threads that produce and consume
 * see a consistent list. Only text messages, senders and receivers are built here. Other message
 * types, browsers, transactions, listeners and topics log at fatal level and throw
 * UnsupportedOperationException. Closing a session changes only its own flag and leaves the shared
 * queues and their messages in place.
 */
package com.torsanor.util.messaging.jms.testjms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;
import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;
import javax.jms.Session;

import org.apache.log4j.Category;

/**
 * <h1>JMS QueueSession that works locally for testing.</h1><br>
 */

public class TestQueueSession implements QueueSession
{
  private boolean sessionOpen = true;

  private static Category log = Category.getInstance(TestQueueSession.class);

  /**
   * Keys are queue names and values are LinkedList instances in arrival order. No entry is ever
   * removed, so messages left in a queue stay visible to later sessions, including sessions from a
   * new connection.
   */
  private static Map queues = new HashMap();

  public TestQueueSession()
  {
  }

  public QueueBrowser createBrowser(Queue queue) throws JMSException
  {
    String msg = "createBrowser not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException
  {
    String msg = "createBrowser not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void close() throws JMSException
  {
    if (this.sessionOpen)
    {
      log.debug("Closed session");
      this.sessionOpen = false;
    }
    else
    {
      String msg = "The QueueSession is already closed";
      log.fatal(msg);
      throw new JMSException(msg);
    }
  }

  public void commit() throws JMSException
  {
    String msg = "commit not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public Queue createQueue(String queueName) throws JMSException
  {
    // Locks on the class object, the same monitor that the static synchronized read and write
    // methods use, so no queue is added while another thread reads or writes the map. Creating an
    // existing name again keeps its list and any pending messages. Each call returns a new
    // TestQueue that resolves to that same list.
    synchronized (TestQueueSession.class)
    {
      if(queues.containsKey(queueName) == false)
      {
        queues.put(queueName, new LinkedList());
      }
    }

    return new TestQueue(queueName);
  }

  public BytesMessage createBytesMessage() throws JMSException
  {
    String msg = "createBytesMessage not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public Message createMessage() throws JMSException
  {
    String msg = "createMessage not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public MapMessage createMapMessage() throws JMSException
  {
    String msg = "createMapMessage not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public ObjectMessage createObjectMessage() throws JMSException
  {
    String msg = "createObjectMessage not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public ObjectMessage createObjectMessage(Serializable serializable) throws JMSException
  {
    String msg = "createObjectMessage not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public StreamMessage createStreamMessage() throws JMSException
  {
    String msg = "createStreamMessage not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public TextMessage createTextMessage() throws JMSException
  {
    return new TestTextMessage();
  }

  public TextMessage createTextMessage(String text) throws JMSException
  {
    return new TestTextMessage(text);
  }

  public QueueReceiver createReceiver(Queue queue) throws JMSException
  {
    return new TestQueueReceiver(queue);
  }

  public QueueReceiver createReceiver(Queue queue, String messageSelector) throws JMSException
  {
    // messageSelector is not stored, so this receiver takes every message in order, as the
    // one-argument form does.
    return new TestQueueReceiver(queue);
  }

  public QueueSender createSender(Queue queue) throws JMSException
  {
    return new TestQueueSender(queue);
  }

  public TemporaryQueue createTemporaryQueue() throws JMSException
  {
    String msg = "createTemporaryQueue not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public MessageListener getMessageListener() throws JMSException
  {
    String msg = "getMessageListener not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void setMessageListener(MessageListener listener) throws JMSException
  {
    String msg = "setMessageListener not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  /**
   * Sessions are never transacted, whatever flag the connection was given, and commit and rollback
   * throw.
   */
  public boolean getTransacted() throws JMSException
  {
    return false;
  }

  public void recover() throws JMSException
  {
    String msg = "recover not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void rollback() throws JMSException
  {
    String msg = "rollback not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void run()
  {
    String msg = "run not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  static synchronized void writeToQueue(String queueName, Message message)
  {
    // Appends at the tail. queueName must have been registered by createQueue first, since
    // otherwise there is no list to add to.
    List queue = (List)queues.get(queueName);
    queue.add(message);
  }

  static synchronized Message readFromQueue(String queueName)
  {
    // Has the same precondition as writeToQueue: the name must have been registered. Returns null
    // at once when the list is empty, leaving receivers to decide whether to poll again.
    List queue = (List)queues.get(queueName);

    if(queue.isEmpty() == true)
    {
      return null;
    }
    else
    {
      // Takes the head, so delivery is first in, first out. Example: writing A and then B under
      // one name, three reads return A, then B, then null.
      Message message = (Message)queue.get(0);

      queue.remove(0);

      return message;
    }
  }

  // The methods below belong to JMS 1.1, which added them to Session. Only queues are
  // supported, so a destination must be a Queue.

  public MessageProducer createProducer(Destination destination) throws JMSException
  {
    return createSender((Queue) destination);
  }

  public MessageConsumer createConsumer(Destination destination) throws JMSException
  {
    return createReceiver((Queue) destination);
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException
  {
    return createReceiver((Queue) destination, messageSelector);
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal)
    throws JMSException
  {
    // noLocal has no use here and is dropped along with the selector.
    return createReceiver((Queue) destination, messageSelector);
  }

  /**
   * Messages are never acknowledged, which is what AUTO_ACKNOWLEDGE asks of a client.
   */
  public int getAcknowledgeMode() throws JMSException
  {
    return Session.AUTO_ACKNOWLEDGE;
  }

  public Topic createTopic(String topicName) throws JMSException
  {
    throw notSupported("createTopic");
  }

  public TemporaryTopic createTemporaryTopic() throws JMSException
  {
    throw notSupported("createTemporaryTopic");
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException
  {
    throw notSupported("createDurableSubscriber");
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal)
    throws JMSException
  {
    throw notSupported("createDurableSubscriber");
  }

  public void unsubscribe(String name) throws JMSException
  {
    throw notSupported("unsubscribe");
  }

  /**
   * Logs and returns the exception for a JMS 1.1 method that this local
   * driver does not support.
   */
  private static UnsupportedOperationException notSupported(String method)
  {
    String msg = method + " not supported";
    log.fatal(msg);
    return new UnsupportedOperationException(msg);
  }
}
