/*
 * Creates a new TestQueueConnection on every call, with no pooling and no state shared between
 * connections. Each connection must still be started before it can make sessions. The credential
 * overload logs only the user name and does not use the password. The JMS 1.1 createConnection
 * overloads delegate to the queue forms.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Connection;

import org.apache.log4j.Category;

/**
 * <h1>JMS QueueConnectionFactory that works locally for testing.</h1><br>
 */

public class TestQueueConnectionFactory implements QueueConnectionFactory
{
  private static Category log = Category.getInstance(TestQueueConnectionFactory.class);

  public QueueConnection createQueueConnection() throws JMSException
  {
    log.debug("Creating QueueConnection");
    return new TestQueueConnection();
  }

  public QueueConnection createQueueConnection(String userName, String password) throws JMSException
  {
    log.debug("Creating QueueConnection: username=" + userName);
    return new TestQueueConnection();
  }

  // The methods below belong to JMS 1.1, which added them to ConnectionFactory.

  public Connection createConnection() throws JMSException
  {
    return createQueueConnection();
  }

  public Connection createConnection(String userName, String password) throws JMSException
  {
    return createQueueConnection(userName, password);
  }
}
