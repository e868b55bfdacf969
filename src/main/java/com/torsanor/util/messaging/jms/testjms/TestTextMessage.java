/*
 * Keeps a text body, the JMS header fields and a map of named properties in memory, so code that
 * sends or reads text messages can run without a messaging provider. Header setters and getters
 * store and return plain fields. Typed property setters box their value into the map, and typed
 * getters convert whatever is stored. Narrower numeric getters cast the result of the long or
 * double getter, and failed conversions become MessageFormatException.
 */
package com.torsanor.util.messaging.jms.testjms;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.TextMessage;

/**
 * <h1>JMS TextMessage that works locally for testing.</h1><br>
 * It holds its text, the JMS header fields and the properties set on it. Acknowledging it does
 * nothing, since the local queues hand each message out once.
 */
public class TestTextMessage implements TextMessage
{
  private String text;
  /**
   * Keyed by property name. A later set under the same name replaces the earlier value whatever
   * its type, so reads depend only on the last value stored.
   */
  private Map properties = new HashMap();

  private String messageID;
  private long timestamp;
  private String correlationID;
  private Destination replyTo;
  private Destination destination;
  /**
   * Delivery mode and priority start at the Message interface defaults; the other header fields
   * start as null, zero or false until set.
   */
  private int deliveryMode = DEFAULT_DELIVERY_MODE;
  private boolean redelivered;
  private String type;
  private long expiration;
  private int priority = DEFAULT_PRIORITY;

  public TestTextMessage()
  {
  }

  public TestTextMessage(String text)
  {
    this.text = text;
  }

  public void setText(String text) throws JMSException
  {
    this.text = text;
  }

  public String getText() throws JMSException
  {
    return text;
  }

  public String getJMSMessageID() throws JMSException
  {
    return messageID;
  }

  public void setJMSMessageID(String id) throws JMSException
  {
    this.messageID = id;
  }

  public long getJMSTimestamp() throws JMSException
  {
    return timestamp;
  }

  public void setJMSTimestamp(long timestamp) throws JMSException
  {
    this.timestamp = timestamp;
  }

  public byte[] getJMSCorrelationIDAsBytes() throws JMSException
  {
    // The correlation ID is held as a String and turned into bytes with the platform default
    // charset, so bytes round-trip through the setter only when that charset decodes them back
    // unchanged.
    return correlationID == null ? null : correlationID.getBytes();
  }

  public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException
  {
    this.correlationID = correlationID == null ? null : new String(correlationID);
  }

  public void setJMSCorrelationID(String correlationID) throws JMSException
  {
    this.correlationID = correlationID;
  }

  public String getJMSCorrelationID() throws JMSException
  {
    return correlationID;
  }

  public Destination getJMSReplyTo() throws JMSException
  {
    return replyTo;
  }

  public void setJMSReplyTo(Destination replyTo) throws JMSException
  {
    this.replyTo = replyTo;
  }

  public Destination getJMSDestination() throws JMSException
  {
    return destination;
  }

  public void setJMSDestination(Destination destination) throws JMSException
  {
    this.destination = destination;
  }

  public int getJMSDeliveryMode() throws JMSException
  {
    return deliveryMode;
  }

  public void setJMSDeliveryMode(int deliveryMode) throws JMSException
  {
    this.deliveryMode = deliveryMode;
  }

  public boolean getJMSRedelivered() throws JMSException
  {
    return redelivered;
  }

  public void setJMSRedelivered(boolean redelivered) throws JMSException
  {
    this.redelivered = redelivered;
  }

  public String getJMSType() throws JMSException
  {
    return type;
  }

  public void setJMSType(String type) throws JMSException
  {
    this.type = type;
  }

  public long getJMSExpiration() throws JMSException
  {
    return expiration;
  }

  public void setJMSExpiration(long expiration) throws JMSException
  {
    this.expiration = expiration;
  }

  public int getJMSPriority() throws JMSException
  {
    return priority;
  }

  public void setJMSPriority(int priority) throws JMSException
  {
    this.priority = priority;
  }

  public void clearProperties() throws JMSException
  {
    properties.clear();
  }

  public boolean propertyExists(String name) throws JMSException
  {
    return properties.containsKey(name);
  }

  public boolean getBooleanProperty(String name) throws JMSException
  {
    Object value = properties.get(name);
    // A stored Boolean is returned as is; any other value is cast to String, so a missing property
    // (null) reads as false and a stored number throws ClassCastException.
    return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf((String) value).booleanValue();
  }

  public byte getByteProperty(String name) throws JMSException
  {
    // The cast keeps only the low eight bits: a stored Integer 300 gives 300 from getLongProperty,
    // and (byte) 300 is 44.
    return (byte) getLongProperty(name);
  }

  public short getShortProperty(String name) throws JMSException
  {
    return (short) getLongProperty(name);
  }

  public int getIntProperty(String name) throws JMSException
  {
    return (int) getLongProperty(name);
  }

  public long getLongProperty(String name) throws JMSException
  {
    Object value = properties.get(name);
    try
    {
      // Any Number is converted with longValue, so a stored Double 2.9 yields 2; a String is
      // parsed. A missing property, a non-numeric String or another type fails here and is
      // rethrown below with the name and value.
      return value instanceof Number ? ((Number) value).longValue() : Long.parseLong((String) value);
    }
    catch (RuntimeException e)
    {
      throw new MessageFormatException("Property " + name + " is not an integer: " + value);
    }
  }

  public float getFloatProperty(String name) throws JMSException
  {
    return (float) getDoubleProperty(name);
  }

  public double getDoubleProperty(String name) throws JMSException
  {
    Object value = properties.get(name);
    try
    {
      // As in getLongProperty, a missing property makes the parse throw, which is reported as
      // MessageFormatException rather than returning zero.
      return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble((String) value);
    }
    catch (RuntimeException e)
    {
      throw new MessageFormatException("Property " + name + " is not a number: " + value);
    }
  }

  public String getStringProperty(String name) throws JMSException
  {
    Object value = properties.get(name);
    // Any stored value is turned to text, so an Integer 5 reads as "5"; null comes back for a
    // missing property or a stored null.
    return value == null ? null : value.toString();
  }

  public Object getObjectProperty(String name) throws JMSException
  {
    return properties.get(name);
  }

  public Enumeration getPropertyNames() throws JMSException
  {
    // The enumeration walks the live key set in no defined order; setting or clearing properties
    // while it is in use can make it fail.
    return Collections.enumeration(properties.keySet());
  }

  public void setBooleanProperty(String name, boolean value) throws JMSException
  {
    properties.put(name, Boolean.valueOf(value));
  }

  public void setByteProperty(String name, byte value) throws JMSException
  {
    properties.put(name, Byte.valueOf(value));
  }

  public void setShortProperty(String name, short value) throws JMSException
  {
    properties.put(name, Short.valueOf(value));
  }

  public void setIntProperty(String name, int value) throws JMSException
  {
    properties.put(name, Integer.valueOf(value));
  }

  public void setLongProperty(String name, long value) throws JMSException
  {
    properties.put(name, Long.valueOf(value));
  }

  public void setFloatProperty(String name, float value) throws JMSException
  {
    properties.put(name, Float.valueOf(value));
  }

  public void setDoubleProperty(String name, double value) throws JMSException
  {
    properties.put(name, Double.valueOf(value));
  }

  public void setStringProperty(String name, String value) throws JMSException
  {
    // The value is stored as given, even null, in which case propertyExists reports true while the
    // getters see null.
    properties.put(name, value);
  }

  public void setObjectProperty(String name, Object value) throws JMSException
  {
    // No type check is made, so whatever is stored here is what the typed getters later convert or
    // cast.
    properties.put(name, value);
  }

  public void acknowledge() throws JMSException
  {
    // the local queues hand each message out once; there is nothing to acknowledge
  }

  public void clearBody() throws JMSException
  {
    // Only the body is cleared; header fields and properties are kept.
    text = null;
  }

}
