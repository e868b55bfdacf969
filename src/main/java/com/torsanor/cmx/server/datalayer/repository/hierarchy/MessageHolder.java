package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Used to collect info, warning and error messages.
 */
public class MessageHolder implements Serializable {
  /**
   * Kept in insertion order, which is the order appendHtmlMessages and getResources use.
   */
  private List messages = new ArrayList();
  /**
   * The flags are only ever set, never cleared.
   */
  private boolean hasErrors = false;
  private boolean hasWarnings = false;
  
  /** Store an info message and also log it. No exception is needed. */
  public static void storeAndLogInfo(String message, Logger logger, MessageHolder msgHolder) {
    storeAndLog(new DataMessageInfo(message), logger, msgHolder);
  }

  /** Store a warning message and also log it. No exception is needed. */
  public static void storeAndLogWarning(String message, Logger logger, MessageHolder msgHolder) {
    storeAndLog(new DataMessageWarn(message), logger, msgHolder);
  }

  /** Store an error message and also log it together with the exception. */
  public static void storeAndLogError(String message, Logger logger, 
      MessageHolder msgHolder, Exception ex) {
    storeAndLog(new DataMessageError(message), logger, msgHolder, ex);
  }

  /** Store an error message and also log it. No exception is needed. */
  public static void storeAndLogError(String message, Logger logger, MessageHolder msgHolder) {
    storeAndLogError(message, logger, msgHolder, null);
  }

  /** Store an info message and also log it. */
  public static void storeAndLog(DataMessageInfo message, Logger logger, 
      MessageHolder msgHolder) {
    // A null holder means the message is only logged; a null logger means it is only stored.
    if (msgHolder != null) {
      msgHolder.store(message);
    }
    if (logger != null) {
      logger.info(message.getMessage());
    }
  }

  /** Store a warning message and also log it. */
  public static void storeAndLog(DataMessageWarn message, Logger logger, MessageHolder msgHolder) {
    if (msgHolder != null) {
      msgHolder.store(message);
    }
    if (logger != null) {
      logger.warn(message.getMessage());
    }
  }

  /** Store an error message and also log it. */
  public static void storeAndLog(DataMessageError message, Logger logger,
      MessageHolder msgHolder) {
    storeAndLog(message, logger, msgHolder, null);
  }

  /** Store an error message and also log it. */
  public static void storeAndLog(DataMessageError message, Logger logger,
      MessageHolder msgHolder, Exception ex) {
    if (msgHolder != null) {
      msgHolder.store(message);
    }
    if (logger != null) {
      // ex may be null, in which case only the message is logged.
      logger.error(message.getMessage(), ex);
    }
  }
  
  /** HTML combined string of all the messages. */
  public void appendHtmlMessages(StringBuffer buffer, boolean forExport) {
    Iterator msgIt = getMessages().iterator();
    while (msgIt.hasNext()) {
      buffer.append(((DataMessage)msgIt.next()).toHtmlString(forExport));
    }
  }
  
  /**
   * Store the message for an html display to user.
   */
  private void store(DataMessage message) {
    messages.add(message);
    // Error is tested before warning; info messages set neither flag.
    if (message instanceof DataMessageError) {
      hasErrors = true;
    }
    else if (message instanceof DataMessageWarn) {
      hasWarnings = true;
    }
  }

  public List getResources() {
    // Each message's resources are appended in order; duplicates are kept.
    List resources = new ArrayList();
    Iterator msgIt = getMessages().iterator();
    while (msgIt.hasNext()) {
      resources.addAll(((DataMessage)msgIt.next()).getResources());
    }
    return resources;
  }
  
  /**
   * Return the messages collected by this object.
   */
  private List getMessages() {
    return messages;
  }

  /**
   * @return true if any of the messages collected are errors.
   */
  public boolean hasErrors() {
    return hasErrors;
  }

  /**
   * @return true if any of the messages collected are warnings.
   */
  public boolean hasWarnings() {
    return hasWarnings;
  }

  /** For debugging. */
  public String toString() {
    return "Message Holder with " + getMessages().size() + " messages. Has Errors=" + hasErrors();
  }
}
