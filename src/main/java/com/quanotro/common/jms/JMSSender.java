package com.quanotro.common.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * Helpers for the code that sends JMS messages: closing producers, sessions and connections
 * without letting a failure to close hide the outcome of the send.
 */
public final class JMSSender {

    private static final Logger log = Logger.getLogger(JMSSender.class);

    private JMSSender() {
    }

    /** Closes the sender or publisher, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(MessageProducer producer) {
        if (producer != null) {
            try {
                producer.close();
            } catch (JMSException e) {
                log.warn("Couldn't close message producer", e);
            }
        }
    }

    /** Closes the session, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(Session session) {
        if (session != null) {
            try {
                session.close();
            } catch (JMSException e) {
                log.warn("Couldn't close session", e);
            }
        }
    }

    /** Closes the connection, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (JMSException e) {
                log.warn("Couldn't close connection", e);
            }
        }
    }
}
