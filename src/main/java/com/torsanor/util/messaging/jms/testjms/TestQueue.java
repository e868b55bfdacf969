/*
 * Names a queue for the local test driver; TestQueueSession stores that queue's messages under
 * this name.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.JMSException;
import javax.jms.Queue;

/**
 * <h1>JMS Queue that works locally for testing.</h1><br>
 */

public class TestQueue implements Queue
{
  private String queueName;

  public TestQueue(String queueName)
  {
    this.queueName = queueName;
  }

  public String getQueueName() throws JMSException
  {
    return queueName;
  }
}
