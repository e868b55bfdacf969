/*
 * Tracks a local queue connection's lifecycle with two flags and hands out TestQueueSession
 * objects once it has started. A new connection is open but not started. start() must be called
 * before createQueueSession or createSession, stop() returns the connection to open-but-stopped,
 * and close() ends both states. A call made in the wrong state logs at fatal level and throws
 * JMSException, and the features it does not offer throw UnsupportedOperationException. Sessions
 * take no reference to the connection, so stopping or closing it leaves sessions already handed
 * out untouched.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Destination;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.log4j.Category;

/**
 * <h1>JMS QueueConnection that works locally for testing.</h1><br>
 */

public class TestQueueConnection implements QueueConnection
{
  /**
   * Starts true. close() sets it false and nothing sets it back, so a closed connection can never
   * be started again.
   */
  private boolean connectionOpen = true;
  /**
   * Set only by start() and cleared by stop() and close(). createQueueSession reads it to decide
   * whether a session may be made.
   */
  private boolean connectionStarted = false;
  /**
   * Returned by getClientID until setClientID replaces it. The new value is not checked, so null
   * is stored as given.
   */
  private String clientId = "CLIENTID";

  private static Category log = Category.getInstance(TestQueueConnection.class);

  public ConnectionConsumer createConnectionConsumer(Queue destination, String messageSelector,
                                                     ServerSessionPool sessionPool, int maxMessages) throws JMSException
  {
    String msg = "createConnectionConsumer not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void close() throws JMSException
  {
    // Closing also clears the started flag, so a later stop() throws "already stopped" rather than
    // succeeding.
    if (this.connectionOpen)
    {
      log.debug("Closed connection");
      this.connectionOpen = false;
      this.connectionStarted = false;
    }
    else
    {
      String msg = "The QueueConnection is already closed";
      log.fatal(msg);
      throw new JMSException(msg);
    }
  }

  public QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException
  {
    log.debug("Creating QueueSession");
    // transacted and acknowledgeMode are not used, and every session comes back non-transacted.
    // Example: start() followed by createQueueSession(true, Session.CLIENT_ACKNOWLEDGE) still
    // returns a plain TestQueueSession.
    if (this.connectionStarted)
    {
      return new TestQueueSession();
    }
    else
    {
      String msg = "Cannot create QueueSession as the connection has not been started";
      log.fatal(msg);
      throw new JMSException(msg);
    }
  }

  public String getClientID() throws JMSException
  {
    return this.clientId;
  }

  public ExceptionListener getExceptionListener() throws JMSException
  {
    String msg = "getExceptionListener not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void setExceptionListener(ExceptionListener listener) throws JMSException
  {
    String msg = "setExceptionListener not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public ConnectionMetaData getMetaData() throws JMSException
  {
    String msg = "getMetaData not supported";
    log.fatal(msg);
    throw new UnsupportedOperationException(msg);
  }

  public void setClientID(String clientId) throws JMSException
  {
    this.clientId = clientId;
  }

  public void start() throws JMSException
  {
    // The closed check comes first, then the check for a second start(). Example: start, stop,
    // start succeeds; start, close, start throws the "not open" JMSException.
    if (this.connectionOpen)
    {
      if (!this.connectionStarted)
      {
        log.debug("QueueConnection started");
        this.connectionStarted = true;
      }
      else
      {
        String msg = "The QueueConnection is already started";
        log.fatal(msg);
        throw new JMSException(msg);
      }
    }
    else
    {
      String msg = "The QueueConnection cannot be started as it is not open";
      log.fatal(msg);
      throw new JMSException(msg);
    }
  }

  public void stop() throws JMSException
  {
    // Only the started flag is checked, so stop() on an open connection that was never started
    // throws.
    if (this.connectionStarted)
    {
      log.debug("QueueConnection Stopped");
      this.connectionStarted = false;
    }
    else
    {
      String msg = "The QueueConnection is already stopped";
      log.fatal(msg);
      throw new JMSException(msg);
    }
  }

  // The methods below belong to JMS 1.1, which added them to Connection.

  public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException
  {
    // Delegates to the queue form, so the connection must be started here too.
    return createQueueSession(transacted, acknowledgeMode);
  }

  public ConnectionConsumer createConnectionConsumer(Destination destination, String messageSelector,
    ServerSessionPool sessionPool, int maxMessages) throws JMSException
  {
    throw notSupported("createConnectionConsumer");
  }

  public ConnectionConsumer createDurableConnectionConsumer(Topic topic, String subscriptionName,
    String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException
  {
    throw notSupported("createDurableConnectionConsumer");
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
