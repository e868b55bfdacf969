/*
 * Consumes JMS request messages, turns each one into a QuanotroRequest, runs it through the local
 * request EJB that RequestRouter supplies, and sends the result to the message's reply-to
 * destination. onMessage first blocks until monitoring initialization has finished. It then caches
 * the connection factory and destination name on the bean and dispatches by message type: text
 * messages carry XML that CastorUtil converts, and object messages carry the request object
 * itself. Both paths use process to choose the transaction mode. Each reply goes through a fresh
 * transacted queue or topic session and carries the request's correlation ID. A failed request is
 * still answered, with the QuanotroRequestException in place of the response.
 */
package com.quanotro.sif.server.ejb;

import com.torsanor.cmx.server.Initialization;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.jms.JMSSender;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.message.WrappedRequest;
import com.quanotro.sif.server.RequestRouter;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class RequestMDB implements MessageDrivenBean, MessageListener {
    private static final Logger log = Logger.getLogger(RequestMDB.class);
    private static final long serialVersionUID = 1L;
    /**
     * Looked up through JNDI on the first message and reused by this bean instance after that. The
     * reply methods cast it to a queue or topic factory depending on the reply destination, so the
     * bound object must support whichever kind is used.
     */
    private ConnectionFactory connectionFactory = null;
    /**
     * Read from RequestRouter on the first message and used only as an argument to the errors
     * raised when a text message cannot be converted.
     */
    private String queueName = null;

    public void setMessageDrivenContext(MessageDrivenContext ctx) throws EJBException {
    }

    public void ejbCreate() {
    }

    public void ejbRemove() throws EJBException {
    }

    /**
     * Messages that are neither text nor object messages match neither branch and are dropped
     * without a reply. A JMSException is logged and not rethrown, while a failed factory lookup is
     * rethrown as an EJBException.
     */
    public void onMessage(Message jmsMessage) {
        try {
            // Polls the monitoring-initialized flag every ten seconds with no upper limit, so
            // message handling stalls until initialization completes.
            while (!isStarted()) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag before aborting, so callers up the stack can
                    // still see the interrupt.
                    Thread.currentThread().interrupt();
                    throw new EJBException("Interrupted while waiting for initialization", ie);
                }
            }

            // The null checks make each lookup happen once per bean instance, and only after the
            // wait loop has exited.
            if (connectionFactory == null) {
                connectionFactory = (ConnectionFactory) new InitialContext()
                        .lookup(RequestRouter.getInstance().getMessageFactory());
            }

            if (queueName == null) {
                queueName = RequestRouter.getInstance().getMessageDestinationName();
            }

            if (jmsMessage instanceof TextMessage) {
                onTextMessage((TextMessage) jmsMessage);
            } else if (jmsMessage instanceof ObjectMessage) {
                onObjectMessage((ObjectMessage) jmsMessage);
            }
        } catch (JMSException e) {
            RequestMDB.log.error("JMS message error: " + jmsMessage, e);
        } catch (NamingException ne) {
            RequestMDB.log.error("Connection Factory lookup exception: " + ne);
            throw new EJBException("Connection Factory lookup exception", ne);
        }
    }

    /**
     * Parses the text as XML into a QuanotroRequest, processes it and replies in XML with either
     * the serialized response or the serialized QuanotroRequestException.
     */
    private void onTextMessage(TextMessage textRequest) throws JMSException {
        // A message whose text equals the fixed test string is only logged; it is not parsed and
        // gets no reply.
        if (textRequest != null && "This is a test message from Quanotro Hub.".equals(textRequest.getText())) {
            RequestMDB.log.info("Received test message: " + textRequest.getText());
            return;
        }

        QuanotroRequest quanotroRequest = null;
        try {
            quanotroRequest = (QuanotroRequest) CastorUtil.getInstance().xmlStringToBean(textRequest.getText());
        } catch (ClassCastException cce) {
            RequestMDB.log.error("Error casting textMessage to QuanotroRequest: ", cce);
            RequestMDB.log.error("textMessage JMSMessageID=" + textRequest.getJMSMessageID());
            throw new SipRuntimeException("SIP-14370", queueName, null, cce);
        } catch (Throwable t) {
            RequestMDB.log.error("textMessage JMSMessageID=" + textRequest.getJMSMessageID());
            throw new SipRuntimeException("SIP-14371", queueName, null, t);
        }

        // Clearing the asynchronous options means the request handed to process carries none,
        // whatever the sender set.
        quanotroRequest.setAsynchronousOptions(null);

        String responseStr = null;
        try {
            QuanotroResponse response = process(quanotroRequest);
            responseStr = CastorUtil.getInstance().beanToXmlString(response, true);
        } catch (QuanotroRequestException e) {
            responseStr = CastorUtil.getInstance().beanToXmlString(e, true);
        }

        // With no reply-to destination the request is still processed, but its result is
        // discarded.
        if (textRequest.getJMSReplyTo() != null) {
            replyTextTo(connectionFactory, textRequest.getJMSReplyTo(), textRequest.getJMSCorrelationID(), responseStr);
        }

        RequestMDB.log.info("reply text message suceess");
    }

    /**
     * Public and static, so it depends only on its arguments and not on bean fields. Each call
     * opens its own connection and transacted session and sends one text message. The finally
     * block closes sender, session and connection in reverse order of creation, so they are
     * released even when sending throws. The correlation ID is copied unchanged so the caller can
     * match the reply.
     */
    public static void replyTextTo(ConnectionFactory connectionFactory, Destination replyTo, String jmsCorrelationID,
            String xmlResponse) throws JMSException {
        if (replyTo instanceof Queue) {
            QueueConnection connection = null;
            QueueSender sender = null;
            QueueSession session = null;

            try {
                connection = ((QueueConnectionFactory) connectionFactory).createQueueConnection();
                session = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);

                TextMessage replyMessage = session.createTextMessage();
                replyMessage.setText(xmlResponse);
                replyMessage.setJMSCorrelationID(jmsCorrelationID);
                sender = session.createSender((Queue) replyTo);
                sender.send(replyMessage);

                // The session is transacted but is committed explicitly only when the
                // cmx.appserver.type property matches this one server type, compared
                // case-insensitively.
                if ("weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
                    session.commit();
                }
            } finally {
                JMSSender.closeQuietly(sender);
                JMSSender.closeQuietly(session);
                JMSSender.closeQuietly(connection);
            }
        } else if (replyTo instanceof Topic) {
            // For this server type a topic reply is skipped entirely: nothing is published and no
            // error is raised.
            if ("websphere".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
                return;
            }
            TopicConnection connection = null;
            TopicSession session = null;
            TopicPublisher sender = null;
            try {
                // create Topic connection
                connection = ((TopicConnectionFactory) connectionFactory).createTopicConnection();
                // Acknowledge mode 0 is passed with a transacted session; under the JMS API the
                // mode is ignored when the session is transacted.
                session = connection.createTopicSession(true, 0);

                TextMessage replyMessage = session.createTextMessage();
                replyMessage.setText(xmlResponse);
                replyMessage.setJMSCorrelationID(jmsCorrelationID);
                sender = session.createPublisher((Topic) replyTo);
                sender.publish(replyMessage);

                if ("weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
                    session.commit();
                }
            } finally {
                JMSSender.closeQuietly(sender);
                JMSSender.closeQuietly(session);
                JMSSender.closeQuietly(connection);
            }
        } else {
            // Reached for a reply-to destination that is neither a Queue nor a Topic, after the
            // request has already been processed.
            throw new IllegalArgumentException("unknown destination type, expecting Topic or Queue: " + replyTo);
        }
    }

    /**
     * The object payload is cast directly to QuanotroRequest, so any other payload type fails here
     * with a ClassCastException.
     */
    private void onObjectMessage(ObjectMessage objectRequest) throws JMSException {
        QuanotroRequest quanotroRequest = (QuanotroRequest) objectRequest.getObject();

        quanotroRequest.setAsynchronousOptions(null);

        QuanotroResponse response = null;
        // Exactly one of response and errorMessage ends up non-null, and that decides what
        // replyObjectTo sends.
        QuanotroRequestException errorMessage = null;
        try {
            response = process(quanotroRequest);
        } catch (QuanotroRequestException e) {
            response = null;
            errorMessage = e;
        }

        if (objectRequest.getJMSReplyTo() != null) {
            if (response != null) {
                replyObjectTo(objectRequest, response);
            } else {
                replyObjectTo(objectRequest, errorMessage);
            }
        }

        RequestMDB.log.info("reply object message success");
    }

    /**
     * Mirrors replyTextTo for object messages, but uses the bean's cached connectionFactory and
     * reads the reply destination and correlation ID from the original request.
     */
    private void replyObjectTo(ObjectMessage objectRequest, Object response) throws JMSException {
        Destination replyToDestination = objectRequest.getJMSReplyTo();

        if (replyToDestination instanceof Queue) {
            QueueConnection connection = null;
            QueueSender sender = null;
            QueueSession session = null;

            try {
                connection = ((QueueConnectionFactory) connectionFactory).createQueueConnection();
                session = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);

                ObjectMessage replyMessage = session.createObjectMessage();

                // Anything that is not a QuanotroResponse is cast to QuanotroRequestException, so
                // callers must pass one of those two types.
                if (response instanceof QuanotroResponse) {
                    replyMessage.setObject((QuanotroResponse) response);
                } else {
                    replyMessage.setObject((QuanotroRequestException) response);
                }
                replyMessage.setJMSCorrelationID(objectRequest.getJMSCorrelationID());
                sender = session.createSender((Queue) replyToDestination);
                sender.send(replyMessage);

                if ("weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
                    session.commit();
                }
            } finally {
                JMSSender.closeQuietly(sender);
                JMSSender.closeQuietly(session);
                JMSSender.closeQuietly(connection);
            }
        } else if (replyToDestination instanceof Topic) {
            if ("websphere".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
                return;
            }

            TopicConnection connection = null;
            TopicSession session = null;
            TopicPublisher sender = null;

            try {
                connection = ((TopicConnectionFactory) connectionFactory).createTopicConnection();
                session = connection.createTopicSession(true, 0);

                ObjectMessage replyMessage = session.createObjectMessage();
                if (response instanceof QuanotroResponse) {
                    replyMessage.setObject((QuanotroResponse) response);
                } else {
                    replyMessage.setObject((QuanotroRequestException) response);
                }
                replyMessage.setJMSCorrelationID(objectRequest.getJMSCorrelationID());
                sender = session.createPublisher((Topic) replyToDestination);
                sender.publish(replyMessage);

                if ("weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
                    session.commit();
                }
            } finally {
                JMSSender.closeQuietly(sender);
                JMSSender.closeQuietly(session);
                JMSSender.closeQuietly(connection);
            }
        } else {
            throw new IllegalArgumentException("unknown destination type, expecting Topic or Queue: "
                    + replyToDestination);
        }
    }

    /**
     * Backed by the monitoring-initialized flag of the Initialization singleton.
     */
    private boolean isStarted() {
        return Initialization.getInstance().getIsMonitoringInitialized();
    }

    /**
     * A WrappedRequest is translated into the request that is actually executed. The same wrapper
     * then translates the response back, so callers get results in the wrapper's form.
     */
    private QuanotroResponse process(QuanotroRequest request) throws QuanotroRequestException {
        QuanotroResponse response = null;
        WrappedRequest wrappedRequest = null;

        if (request instanceof WrappedRequest) {
            wrappedRequest = (WrappedRequest) request;
            request = wrappedRequest.translateRequest(request);
        }

        // Only NOT_SUPPORTED selects the non-transactional path; every other attribute value, read
        // from the translated request, runs in a new transaction.
        if (request.getTransactionAttributeType().equals(TransactionAttributeType.NOT_SUPPORTED)) {
            response = RequestRouter.getInstance().getRequestLocalEjb().processTxNotSupported(request);
        } else {
            response = RequestRouter.getInstance().getRequestLocalEjb().processTxRequiresNew(request);
        }

        if (wrappedRequest != null) {
            response = wrappedRequest.translateResponse(response);
        }

        return response;
    }
}
