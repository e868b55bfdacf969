package com.quanotro.sif.server;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.common.jms.JMSSender;
import com.quanotro.mrm.server.audit.Auditor;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.SystemProvider;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.message.WrappedRequest;
import com.quanotro.sif.message.mrm.SetPasswordRequest;
import com.quanotro.sif.server.ejb.RequestLocalEjb;
import com.quanotro.sif.server.ejb.RequestLocalEjbHome;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * The main purpose of the <CODE>RequestRouter</CODE> is to take the requests
 * sent to the server, and route them to the proper {@link RequestProcessorAdaptor}.
 * <P>
 * It also handles requests being sent directly (non-EJB), as well as
 * requests that are to be processed asynchronously.
 * <P>
 * See the classes {@link RequestRegistration} and
 * {@link RequestProcessorAdaptor} for more details.
 */
public class RequestRouter {

    /**
     * Logging object for this class.
     */
    private static final Logger log = Logger.getLogger(RequestRouter.class);
    private static final Logger logXml = Logger.getLogger(RequestRouter.class.getName() + ".xmldump");
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.requestRouter");

    /**
     * Our instance of the class.
     */
    private static RequestRouter ourInstance = new RequestRouter();

    public static final String reviewYourLog = " Please review your server log for more details.";

    private static final String messageFactory = "quanotro.mrm.jms.xaconnectionfactory";
    private static final String messageQueue = "quanotro.sif.jms.queue";
    private static final String DESTINATION_DELIMITER = "/";

    private static boolean hmEnabled;
    private static final boolean TEAMWORKS_ENABLED;

    static {
        // license feature flags
        hmEnabled = LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager");
        TEAMWORKS_ENABLED = LicenseManager.getInstance().isFeatureEnabled("informatica.mdm.teamworks");
    }

    public static boolean isHmEnabled() {
        return hmEnabled;
    }

    public static void checkHmEnabled() {
        if (isHmEnabled()) {
            return;
        }
        throw new SipRuntimeException("SIP-14206");
    }

    /*
     * Checks whether Teamworks is enabled, and if not throws SipRuntimeException
     */
    public static void checkTeamworksEnabled() {
        if (TEAMWORKS_ENABLED) {
            return;
        }
        throw new SipRuntimeException("SIP-14373");
    }

    /**
     * Hierarchy Manager methods are run via reflection, loaded through the
     * context class loader.
     *
     * @param className the class to invoke on
     * @param methodName the static method to invoke
     * @param argTypes the argument types for the method
     * @param args the argument values for the method
     * @return the result of the method call
     */
    public static Object invokeHmMethod(String className, String methodName, Class[] argTypes, Object[] args) {
        // The license is checked before any class is loaded.
        checkHmEnabled();

        try {
            // get the hierarchy manager class
            Class hmClass = Thread.currentThread().getContextClassLoader().loadClass(className);
            // get the appropriate method
            Method hmMethod = hmClass.getMethod(methodName, argTypes);
            // invoke the appropriate method
            return hmMethod.invoke(null, args);

        } catch (Exception ex) {
            // Lists the argument type names for the error, for example "java.lang.String,
            // java.lang.Long". The list is empty when argTypes is null.
            StringBuffer tempBuff = new StringBuffer();
            if (argTypes != null) {
                for (int i = 0; i < argTypes.length; i++) {
                    // not the first parameter
                    if (i != 0) {
                        tempBuff.append(", ");
                    }
                    tempBuff.append(argTypes[i].getName());
                }
            }
            throw new SipRuntimeException("SIP-14208", new String[]{className, methodName, tempBuff.toString()}, null, ex);
        }
    }

    /**
     * Singleton accessor method.  The <I>RequestRouter</I> is implemented as
     * a singleton.
     *
     * @return the singleton <CODE>RequestRouter</CODE> instance
     */
    public static RequestRouter getInstance() {
        return ourInstance;
    }

    /**
     * Constructor.  Hidden for the singleton.
     */
    private RequestRouter() {
        super();
    }

    /**
     * The <I>process</I> method that is called from all non-EJB java clients.
     * Requests whose transaction attribute is SUPPORTS or NOT_SUPPORTED are
     * processed directly; all others go through the local EJB.
     *
     * @param request the {@link QuanotroRequest} to process
     * @return the {@link QuanotroResponse} for the request
     */
    public QuanotroResponse processNonEjb(QuanotroRequest request) throws QuanotroRequestException {
        if (request == null) {
            throw newRequestException(null, new SipRuntimeException("SIP-14108", null, null, null));
        }

        // Asynchronous requests are serialized to XML and queued as text, and never reach the EJB.
        if (request.getAsynchronousOptions() != null && request.getAsynchronousOptions().getIsAsynchronous()) {
            String requestStr = CastorUtil.getInstance().beanToXmlString(request);
            return asyncProcess(requestStr);
        }

        QuanotroResponse response = null;
        try {
            // Handle WrappedRequests
            // Unwrap request and store wrapped temporarily in order to wrap the
            // response
            WrappedRequest wrappedRequest = null;
            // A wrapped request is translated before its transaction type is read. The wrapper is
            // kept so the response can be translated back at 206.
            if (request instanceof WrappedRequest) {
                wrappedRequest = (WrappedRequest) request;
                request = wrappedRequest.translateRequest(request);
            }
            TransactionAttributeType transType = request.getTransactionAttributeType();
            // Check for attribute types that do not support a transaction;
            // all other requests go through the EJB level.
            if (transType.equals(TransactionAttributeType.SUPPORTS) ||
                    transType.equals(TransactionAttributeType.NOT_SUPPORTED)) {
                // Only this direct path runs on the caller's thread outside the EJB. All other
                // transaction types are delegated to the local bean.
                SAManager.resetThreadLocals();
                response = process(request, false);
            } else {
                response = getRequestLocalEjb().process(request);
            }
            if (wrappedRequest != null) {
                // Handle WrappedRequests AFTER response is executed
                response = wrappedRequest.translateResponse(response);
            }

        } catch (QuanotroRequestException e) {
            // Already in client form, so it is rethrown without being wrapped a second time.
            throw (e);
        } catch (Throwable e) {
            // The registration lookup can fail for the same request, for example with SIP-14104.
            // Its failure is ignored so the original error is reported, and the request name then
            // becomes "unknown".
            RequestRegistration requestRegistration = null;
            try {
                requestRegistration = getRequestRegistration(request);
            } catch (Exception e1) {
                log.debug("ignoring e1 for e: " + e, e1);
            }

            // Looks through the nested causes for an SQLException carrying ORA-02291 or SQL0530N,
            // the Oracle and DB2 codes for a foreign key with no matching parent row.
            Throwable sqlEx = SipRuntimeException.getNestedException(
                    e, SQLException.class, new String[]
                    { "ORA-02291",
                            "SQL0530N" }
                    );

            SipRuntimeException sipEx = null;
            // An OracleXAException message is checked before the SQL codes and is reported as
            // SIP-14288 without a cause.
            if (e.getMessage() != null && e.getMessage().contains("OracleXAException")) {
                sipEx = new SipRuntimeException("SIP-14288", request.getRequestName(), null, null);
            } else if (sqlEx == null) {
                sipEx = new SipRuntimeException("SIP-14107", request.getRequestName(), null, e);
            } else {
                sipEx = new SipRuntimeException("SIP-14288", request.getRequestName(), null, sqlEx);
            }

            log.warn("returning new exception: " + sipEx, e);
            throw newRequestException(requestRegistration, sipEx);
        }
        return response;
    }

    public String processNonEjb(String requestStr) throws QuanotroRequestException {
        QuanotroRequest request = (QuanotroRequest) CastorUtil.getInstance()
                .xmlStringToBean(requestStr);
        QuanotroResponse response = null;
        // Queues the caller's original XML string, instead of serializing the parsed bean again as
        // the QuanotroRequest overload would.
        if (request.getAsynchronousOptions() != null && request.getAsynchronousOptions().getIsAsynchronous()) {
            response = asyncProcess(requestStr);
        } else {
            response = processNonEjb(request);
        }
        // response is from the process method
        return CastorUtil.getInstance().beanToXmlString(response);
    }

    /**
     * The <I>process</I> method that is the master request processing method.
     * All requests go thru this method to get routed to the appropriate
     * {@link RequestProcessorAdaptor}.  This is a "service" in the classic sense,
     * in that it is an interface that delegates to other more specific methods.
     *
     * @param request the {@link QuanotroRequest}subclass for which to process
     * @param inEjbContext true = executing inside an EJB context
     * @return the {@link QuanotroResponse} for the specified request
     * @throws QuanotroRequestException
     */
    public QuanotroResponse process(QuanotroRequest request, boolean inEjbContext) throws QuanotroRequestException {
        if (request == null) {
            throw newRequestException(null, new SipRuntimeException("SIP-14106", null, null, null));
        }

        log.debug("process " + request.getClass());
        // The XML dump serializes the request and masks its passwords, so it is built only when
        // debug is on.
        if (logXml.isDebugEnabled()) {
            logXml.debug(requestToAuditXml(request));
        }

        // An unregistered request fails here with SIP-14104. This is outside the try below, so it
        // propagates as a SipRuntimeException and not as a QuanotroRequestException.
        RequestRegistration requestRegistration = getRequestRegistration(request);

        // If the request does not control its own asynchronous handling, and
        // the request is setup to be asynchronous, then handle it via the
        // asynchronous facility of the RequestRouter
        if (!requestRegistration.isAsyncSelfControlled()
                && request.getAsynchronousOptions() != null
                && request.getAsynchronousOptions().getIsAsynchronous()) {
            return asyncProcess(request, inEjbContext);
        }
        QuanotroResponse response = null;

        RequestProcessorAdaptor processor = null;
        Auditor auditor = new Auditor("sif.api");
        QuanotroRequestException requestException = null;

        try {
            StopWatch sw = new StopWatch();
            // set context for logging PreparedStatements
            ConnectionLogger.setThreadLocalContextWord(this.getClass().getName());

            // Create RequestProcessor instance.  The Adaptor will validate the
            // user sessionId
            processor = newRequestProcessor(requestRegistration);
            processor.preProcess(request, inEjbContext);

            // Must run after preProcess, because the connection data used for validation and id
            // generation comes from the processor.
            request.setInteractionId(validateInteractionId(request.getInteractionId(), processor.getConnectionData()));
            auditRequest(auditor, request, processor);

            // process the actual subclass request
            response = processor.process(request);
            // The interaction id is copied to the response only when the request has one.
            if (request.getInteractionId() != null) {
                response.setInteractionId(request.getInteractionId());
            }

            perfLog.debug("Process request: " + sw + " " + request.getClass());

        } catch (SipRuntimeException e) {
            log.error("Request processing exception: " + request, e);
            requestException = newRequestException(requestRegistration, e);
            throw requestException;

        } catch (Throwable e) {
            log.error("Request processing exception: " + request, e);
            SipRuntimeException sre = new SipRuntimeException("SIP-14105", request.getRequestName(), null, e);
            requestException = newRequestException(requestRegistration, sre);
            throw requestException;

        } finally {
            // audit the response (or the error) once a processor exists
            if (processor != null) {

                // The response audit receives either the response or the request exception, and
                // auditResponse treats the exception as a failure.
                if (response != null) {
                    auditResponse(auditor, request, response, processor);
                } else {
                    auditResponse(auditor, request, requestException, processor);
                }

                try {
                    processor.postProcess(request, inEjbContext);
                } catch (DataAccessException ex) {
                    log.error("Request processing exception: " + request, ex);
                    SipRuntimeException sre = new SipRuntimeException("SIP-14159", request.getRequestName(), null, ex);
                    requestException = newRequestException(requestRegistration, sre);
                    throw requestException;
                }

            }
            // restore context for logging PreparedStatements
            ConnectionLogger.setThreadLocalContextWord(null);
        }
        return response;
    }

    /**
     * Non-EJB asynchronous 'process': sends the request XML as a JMS text message.
     *
     * @param xmlRequest the request as an XML string
     * @return a response stating that the request will be processed asynchronously
     */
    private QuanotroResponse asyncProcess(String xmlRequest) {
        // The XML is parsed again only to find the registration and the asynchronous options. The
        // message body is the unchanged string.
        QuanotroRequest request = (QuanotroRequest) CastorUtil.getInstance().xmlStringToBean(xmlRequest);
        RequestRegistration requestRegistration = getRequestRegistration(request);
        // Only the message is set on this freshly created response. No processing result exists
        // yet.
        QuanotroResponse response = newQuanotroResponse(requestRegistration);

        String jmsCorrelationId = request.getAsynchronousOptions().getJmsCorrelationId();
        Queue sendQueue = null;
        Destination replyToDestination = null;

        //  JMS Objects
        QueueConnection connection = null;
        QueueSender sender = null;
        QueueSession session = null;
        try {
            // lookup the connection factory and Queue
            InitialContext ctx = new InitialContext();

            // get the reply to destination
            String replyTo = request.getAsynchronousOptions().getJmsReplyTo();
            if (replyTo != null) {
                replyToDestination = getReplyToDestination(ctx, replyTo);
            }

            sendQueue = getSendDestination(ctx);
            QueueConnectionFactory queueConnectionFactory = getFactory(ctx);

            // create the connection, session, sender, and message
            connection = queueConnectionFactory.createQueueConnection();
            // The session is transacted, so JMS ignores the acknowledge mode. The send takes
            // effect only on commit, or through an enclosing transaction when the session is not
            // committed here.
            session = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
            sender = session.createSender(sendQueue);
            TextMessage textMessage = session.createTextMessage();

            if (jmsCorrelationId != null) {
                textMessage.setJMSCorrelationID(jmsCorrelationId);
            }
            // The reply-to is null when the request names none.
            textMessage.setJMSReplyTo(replyToDestination);
            textMessage.setText(xmlRequest);
            sender.send(textMessage);
            // In this non-EJB path the session is committed on every server type except JBoss.
            if (!"jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
                session.commit();
            }
        } catch (NamingException ne) {
            throw new SipRuntimeException("SIP-14190", null, null, ne);
        } catch (JMSException je) {
            throw new SipRuntimeException("SIP-14194", null, null, je);
        } finally {
            // Resources are closed in the reverse of their creation order. Any that were never
            // created are still null at this point.
            JMSSender.closeQuietly(sender);
            JMSSender.closeQuietly(session);
            JMSSender.closeQuietly(connection);
        }
        log.debug("request message send out success");
        response.setMessage("This request will be processed asynchronously.");
        return response;
    }

    /**
     * EJB asynchronous 'process': sends the request as a JMS object message.
     *
     * @param request
     * @param inEjbContext true if current method execution inside of ejb (SessionBean or MessageBean).
     * @return response
     */
    private QuanotroResponse asyncProcess(QuanotroRequest request, boolean inEjbContext) {
        RequestRegistration requestRegistration = getRequestRegistration(request);
        QuanotroResponse response = newQuanotroResponse(requestRegistration);

        String jmsCorrelationId = request.getAsynchronousOptions().getJmsCorrelationId();
        Queue sendQueue = null;
        Destination replyToDestination = null;

        //  JMS Objects
        QueueConnection connection = null;
        QueueSender sender = null;
        QueueSession session = null;
        try {
            // lookup the connection factory and Queue
            InitialContext ctx = new InitialContext();

            // get the reply to destination
            String replyTo = request.getAsynchronousOptions().getJmsReplyTo();
            if (replyTo != null) {
                replyToDestination = getReplyToDestination(ctx, replyTo);
            }

            sendQueue = getSendDestination(ctx);
            QueueConnectionFactory queueConnectionFactory = getFactory(ctx);

            // create the connection, session, sender, and message
            connection = queueConnectionFactory.createQueueConnection();
            session = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
            sender = session.createSender(sendQueue);
            ObjectMessage objectMessage = session.createObjectMessage();
            if (jmsCorrelationId != null) {
                objectMessage.setJMSCorrelationID(jmsCorrelationId);
            }
            objectMessage.setJMSReplyTo(replyToDestination);
            objectMessage.setObject(request);
            sender.send(objectMessage);
            // In the EJB path the session is committed only on WebLogic, or on WebSphere outside
            // an EJB. Otherwise the send is left to the enclosing transaction.
            if ("weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))
                    || ("websphere".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type")) && !inEjbContext)) {
                session.commit();
            }
        } catch (NamingException ne) {
            throw new SipRuntimeException("SIP-14190", null, null, ne);
        } catch (JMSException je) {
            throw new SipRuntimeException("SIP-14194", null, null, je);
        } finally {
            JMSSender.closeQuietly(sender);
            JMSSender.closeQuietly(session);
            JMSSender.closeQuietly(connection);
        }
        log.debug("request message send out success");
        response.setMessage("This request will be processed asynchronously.");
        return response;
    }

    /**
     * Returns destination based on given type (topic or queue).  Type and path
     * to destination are expected to be separated by '/'
     *
     * @param ctx used to lookup destination
     * @param replyTo string containing destination type and path
     * @return the <code>Destination</code> on which the message will be sent
     */
    public Destination getReplyToDestination(InitialContext ctx, String replyTo) {
        StringTokenizer stringTokenizer = new StringTokenizer(replyTo, DESTINATION_DELIMITER);
        // invalid destination
        if (stringTokenizer.countTokens() < 2) {
            throw new SipRuntimeException("SIP-14193", replyTo, null, null);
        }

        String type = stringTokenizer.nextToken();

        // clean replyTo's entry
        replyTo = replyTo.substring(type.length() + 1);

        try {
            // Any path containing the asynchronous request queue name is rejected. Replies are
            // therefore never addressed to the queue that requests are sent to.
            if (replyTo.indexOf(messageQueue) >= 0) {
                throw new SipRuntimeException("SIP-14231", null, null, null);
            }
            // Only names within this server's own directory are accepted, so a path carrying a
            // URL scheme other than java: is rejected as an invalid destination.
            if (replyTo.indexOf(':') >= 0 && !replyTo.startsWith("java:")) {
                throw new SipRuntimeException("SIP-14193", replyTo, null, null);
            }

            // choose to return queue or topic dest based on config choice
            if ("queue".equalsIgnoreCase(type)) {
                return (Destination) ctx.lookup(getMessageQueueName(replyTo));
            } else if ("topic".equalsIgnoreCase(type)) {
                return (Destination) ctx.lookup(getMessageTopicName(replyTo));
            } else {
                // invalid queue setting
                throw new SipRuntimeException("SIP-14193", replyTo, null, null);
            }
        } catch (NamingException ne) {
            throw new SipRuntimeException("SIP-14192", replyTo, null, ne);
        }
    }

    private QueueConnectionFactory getFactory(InitialContext ctx) {
        // retrieve the factory
        try {
            return (QueueConnectionFactory) ctx.lookup(getMessageFactory());
        } catch (NamingException ne) {
            throw new SipRuntimeException("SIP-14191", getMessageFactory(), null, ne);
        }
    }

    /**
     * Returns the appropriate queue for JMS send.
     *
     * @param ctx initial context used to lookup queue to get to the relevant information
     * @return the <code>Queue</code> destination
     */
    private Queue getSendDestination(InitialContext ctx) {
        // retrieve the destination queue
        try {
            return (Queue) ctx.lookup(getMessageDestinationName());
        } catch (NamingException ne) {
            // The error names the bare queue and not the JBoss-prefixed lookup name.
            throw new SipRuntimeException("SIP-14192", messageQueue, null, ne);
        }
    }

    /**
     * A method to get the corresponding request registration for whenever a given
     * request is to be processed
     *
     * @param request the service request to be processed
     * @return the corresponding RequestRegistration
     */
    private RequestRegistration getRequestRegistration(QuanotroRequest request) {
        RequestRegistration requestRegistration = RequestRegistration.mapFromRequest(request);
        if (requestRegistration == null) {
            throw new SipRuntimeException("SIP-14104", request.getRequestName(), request, null);
        }
        return requestRegistration;
    }

    /**
     * A method to instantiate and return the Request Processor associated with
     * a given request
     *
     * @param requestRegistration identifies the class of the Request Processor
     * @return the instantiated request processor
     */
    private RequestProcessorAdaptor newRequestProcessor(RequestRegistration requestRegistration) {
        try {
            return (RequestProcessorAdaptor) requestRegistration.getRequestProcessorClass().newInstance();

        } catch (Throwable e) {
            throw new SipRuntimeException("SIP-14103", requestRegistration.getRequestProcessorClass().getName(), null, e);
        }
    }

    /**
     * A method to instantiate the Response associated with a given request
     *
     * @param requestRegistration identifies the class of the Response
     * @return the instantiated Response
     */
    private QuanotroResponse newQuanotroResponse(RequestRegistration requestRegistration) {
        try {
            return (QuanotroResponse) requestRegistration.getResponseClass().newInstance();

        } catch (Throwable e) {
            throw new SipRuntimeException("SIP-14103", requestRegistration.getResponseClass().getName(), null, e);
        }
    }

    /**
     * A method to convert a thrown Java Exception into a
     * QuanotroRequestException that gets shipped back to the client
     *
     * @param requestRegistration is used for getting the request name to use in the exception
     * @param e the source exception
     * @return the QuanotroRequestException
     */
    private QuanotroRequestException newRequestException(
            RequestRegistration requestRegistration, SipRuntimeException e) {
        // Joins the whole chain of messages with newlines and appends the log hint. Two nested
        // messages A and B become "A\nB\n Please review your server log for more details."
        String errorMessage = SipRuntimeException.getAllMessages(e, "\n") + "\n" + reviewYourLog;

        QuanotroRequestException re = new QuanotroRequestException();
        // The registration is null when the request itself was null or its registration lookup
        // failed.
        re.setRequestName(requestRegistration != null ? requestRegistration.getRequestName() : "unknown");
        re.setErrorCode(e.getErrorCode());
        re.setErrorMessage(errorMessage);
        return re;
    }

    /**
     * This method looks up and returns the RequestLocal EJB
     *
     * @return the EJB reference.
     */
    public RequestLocalEjb getRequestLocalEjb() {
        try {
            InitialContext icx = new InitialContext();
            // Every call looks up the home and creates a new bean reference.
            RequestLocalEjbHome home = (RequestLocalEjbHome) PortableRemoteObject.narrow(icx.lookup("java:comp/env/ejb/RequestLocalEjb"), RequestLocalEjbHome.class);
            return home.create();
        } catch (NamingException e) {
            throw new SipRuntimeException("SIP-14101", null, null, e);
        } catch (CreateException e) {
            throw new SipRuntimeException("SIP-14102", null, null, e);
        }
    }

    /**
     * Masks the passwords by changing the request in place while the XML is built, then puts the
     * saved values back. Callers get the request back with its original passwords once this
     * returns normally.
     */
    private String requestToAuditXml(QuanotroRequest request) {
        // Mask the passwords while dumping the XML, then restore them
        if (request.getPassword() != null) {
            String savedPassword = request.getPassword().getPassword();
            request.getPassword().setPassword("******");

            String savedNewPassword = null;
            SetPasswordRequest setPasswordRequest = null;
            // The new password of a SetPasswordRequest is masked only inside this branch, which
            // runs when the request also carries a password.
            if (request instanceof SetPasswordRequest) {
                setPasswordRequest = (SetPasswordRequest) request;
                savedNewPassword = setPasswordRequest.getNewPassword().getPassword();
                setPasswordRequest.getNewPassword().setPassword("******");
            }

            // dump the xml
            String xml = CastorUtil.getInstance().beanToXmlString(request, true /* pretty */);

            // restore the original value
            request.getPassword().setPassword(savedPassword);
            if (setPasswordRequest != null) {
                setPasswordRequest.getNewPassword().setPassword(savedNewPassword);
            }

            return xml;
        }

        return CastorUtil.getInstance().beanToXmlString(request, true /* pretty */);
    }

    /**
     * Writes an audit record for the request; failures are only logged.
     *
     * @param auditor
     * @param request
     * @param processor
     */
    private void auditRequest(
            final Auditor auditor,
            final QuanotroRequest request,
            final RequestProcessorAdaptor processor) {
        try {
            long startTime = System.currentTimeMillis();

            // audit all requests
            ConnectionData conn = processor.getConnectionData();
            // When connected to the master database, the audit goes to the connected user's
            // default database instead. If there is no user, or the default is missing or is
            // itself the master, the method returns without setting the auditor's connection data.
            if (conn.connectedToMasterDatabase()) {

                if (conn.getConnectedUser() == null) {
                    log.info("There is no user associated with this connection.  Unable to audit: " + requestToAuditXml(request));
                    return;
                }

                ReposDatabase defaultDatabase = conn.getConnectedUser().getDefaultDatabase();
                if (defaultDatabase == null || defaultDatabase.isMasterDatabase()) {
                    if (log.isInfoEnabled()) {
                        log.info("Can not audit to master database: " + requestToAuditXml(request));
                    }
                    return;
                }

                // reset the conn object
                conn = defaultDatabase.getConnection();
            }
            auditor.setConnectionData(conn);

            String requestName = RequestRegistration.mapFromRequest(request).getRequestName();
            String systemName = null;
            String systemRowid = null;
            if (request instanceof SystemProvider) {
                systemName = ((SystemProvider) request).getSystemName();
            } else if (request instanceof RecordKeyProvider) {
                systemName = ((RecordKeyProvider) request).getRecordKey().getSystemName();
            }
            // The system rowid is looked up only for a non-empty system name.
            if (systemName != null && systemName.length() != 0) {
                systemRowid = processor.getSystemRowid(systemName);
            }
            auditor.initApiRequestAndSystem(requestName, systemRowid);

            // Audit of this request is enabled, so lets go...
            if (auditor.isEnabled()) {
                ReposAuditDataObject audit = new ReposAuditDataAccessObject();

                // set the action
                audit.setAction(requestName);
                audit.setFromSystem(systemName);
                // The request record goes from the request's system to the default system. The
                // response record at 781 reverses the direction.
                audit.setToSystem(ReposSystem.getDefaultSystem(conn).getName());
                audit.setStatus("info");

                // set the interaction id
                audit.setInteractionId(null);
                if (request.getInteractionId() != null) {
                    // A non-numeric interaction id leaves the audit interaction id null instead of
                    // failing the audit.
                    try {
                        audit.setInteractionId(Long.valueOf(request.getInteractionId()));
                    } catch (NumberFormatException e) {
                        log.debug("Invalid number format for interation id in request: " + request.getInteractionId());
                    }
                }

                // set the rowid
                Method requestGetRowidMethod = getObjectGetRowidMethod(request);
                if (request instanceof RecordKeyProvider) {
                    audit.setRowidObject(((RecordKeyProvider) request).getRecordKey().getRowid());
                } else if (requestGetRowidMethod != null) {
                    // The method is invoked with no arguments and its result is cast to String.
                    // Any failure here is caught below and only logged.
                    audit.setRowidObject((String) requestGetRowidMethod.invoke(request, (Object[]) null));
                }

                // table name
                if (request instanceof QuanotroObjectUidProvider) {
                    audit.setTableName(((QuanotroObjectUidProvider) request).getQuanotroObjectUid());
                }

                audit.setUsername(processor.getUsername());

                if (auditor.isEnabledWithXml()) {
                    audit.setDataXml(requestToAuditXml(request));
                    audit.setContextXml(null);
                }
                auditor.insertTX(audit);
            }

            log.debug("performance auditRequest=" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            log.warn("failed audit of request: " + requestToAuditXml(request), e);
        }
    }

    /**
     * Writes an audit record for the response or error; failures are only logged.
     *
     * @param auditor
     * @param request
     * @param response
     * @param processor
     */
    private void auditResponse(
            final Auditor auditor,
            final QuanotroRequest request,
            final Object response,
            final RequestProcessorAdaptor processor) {
        try {
            long startTime = System.currentTimeMillis();

            // Null connection data here means auditRequest returned early or failed before setting
            // it. The response is then not audited either.
            if (auditor.getConnectionData() == null) {
                if (log.isInfoEnabled()) {
                    log.info("Can not audit to master database: " + CastorUtil.getInstance().beanToXmlString(response, true));
                }
                return;
            }

            boolean success = !(response instanceof QuanotroRequestException);
            if (auditor.isEnabled(!success)) {
                ReposAuditDataObject audit = new ReposAuditDataAccessObject();

                // set the action
                audit.setAction(RequestRegistration.mapFromRequest(request).getRequestName() + ".RESPONSE");

                String requestName = RequestRegistration.mapFromRequest(request).getRequestName();
                // set the system
                String systemName = null;
                if (request instanceof SystemProvider) {
                    systemName = ((SystemProvider) request).getSystemName();
                } else if (request instanceof RecordKeyProvider) {
                    systemName = ((RecordKeyProvider) request).getRecordKey().getSystemName();
                } else {
                    auditor.initApiRequestAndSystem(requestName, null);
                }
                audit.setToSystem(systemName);
                audit.setFromSystem(ReposSystem.getDefaultSystem(auditor.getConnectionData()).getName());

                if (!success) {
                    audit.setStatus("error");
                } else {
                    audit.setStatus("info");
                }

                // Links this response record to the audit row written for the request by the same
                // auditor.
                audit.setRowidAuditPrevious(auditor.getRowidPreviousAudit());

                // set the interaction id
                if (request.getInteractionId() != null) {
                    try {
                        audit.setInteractionId(Long.valueOf(request.getInteractionId()));
                    } catch (NumberFormatException e) {
                        log.debug("Invalid number format for transaction id in request.");
                    }
                }

                // set the rowid
                Method requestGetRowidMethod = getObjectGetRowidMethod(request);
                Method responseGetRowidMethod = getObjectGetRowidMethod(response);
                // Rowid precedence: the response record key, then a response getRowid method, then
                // the request record key, then a request getRowid method.
                if (response instanceof RecordKeyProvider && ((RecordKeyProvider) response).getRecordKey() != null) {
                    audit.setRowidObject(((RecordKeyProvider) response).getRecordKey().getRowid());
                } else if (responseGetRowidMethod != null) {
                    audit.setRowidObject((String) responseGetRowidMethod.invoke(response, (Object[]) null));
                } else if (request instanceof RecordKeyProvider && ((RecordKeyProvider) request).getRecordKey() != null) {
                    audit.setRowidObject(((RecordKeyProvider) request).getRecordKey().getRowid());
                } else if (requestGetRowidMethod != null) {
                    audit.setRowidObject((String) requestGetRowidMethod.invoke(request, (Object[]) null));
                }

                // get audit table name
                if (request instanceof QuanotroObjectUidProvider) {
                    String quanotroObjectId = ((QuanotroObjectUidProvider) request).getQuanotroObjectUid();
                    if (quanotroObjectId != null) {
                        audit.setTableName(quanotroObjectId);
                    }
                }

                audit.setUsername(processor.getUsername());

                if (auditor.isEnabledWithXml(!success)) {
                    audit.setDataXml(CastorUtil.getInstance().beanToXmlString(response, true /* pretty */));
                    // On failure the masked request XML is stored as context next to the error
                    // XML.
                    if (!success) {
                        audit.setContextXml(requestToAuditXml(request));
                    }
                }

                auditor.insertTX(audit);
            }

            log.debug("performance auditResponse=" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            // Serializing the response for the log can itself fail. In that case only the class
            // name is logged, so the audit never throws.
            try {
                log.warn("failed audit of response: " + CastorUtil.getInstance().beanToXmlString(response, true), e);
            } catch (Exception e2) {
                log.error("Failed to convert response bean to XML for Auditing: " + response.getClass().getName());
            }
        }
    }

    /**
     * validates the interation id or create a new one if necessary
     *
     * @param interactionIdString
     * @param connectionData
     * @return String
     */
    private String validateInteractionId(String interactionIdString, ConnectionData connectionData) {
        // Returns null when there is no connection data or the connection is to the master
        // database, so such requests never carry an interaction id. A null id stays null, an empty
        // id gets a new generated id, and any other value must parse as a long.
        if (connectionData != null && !connectionData.connectedToMasterDatabase()) {
            if (interactionIdString != null) {
                if (interactionIdString.length() > 0) {
                    try {
                        // Parsing only validates the id and the result is discarded. "123" is
                        // returned unchanged, while "12a" or a value beyond the long range raises
                        // SIP-14036.
                        new Long(interactionIdString);
                        return interactionIdString;
                    } catch (NumberFormatException e) {
                        throw new SipRuntimeException("SIP-14036", (Object) interactionIdString, (Object) null);
                    }
                } else {
                    long id = IdGenerator.getInstance().nextId(connectionData);
                    return Long.toString(id);
                }
            }
        }
        return null;
    }

    /**
     * Finds the first public method whose name starts with "getRowid".
     *
     * @param obj
     * @return the method, or null if there is none
     */
    private Method getObjectGetRowidMethod(Object obj) {
        Method[] methods = obj.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().startsWith("getRowid")) {
                return methods[i];
            }
        }
        return null;
    }

    private String getMessageQueueName(String queueName) {
        // On JBoss the name is prefixed, so "replies" is looked up as "queue/replies". Other
        // servers use the name as given.
        if ("jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "queue/" + queueName;
        }
        // On Tomcat the names are resolved relative to java:comp/env, as the send queue's is.
        if ("tomcat".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "java:comp/env/" + queueName;
        }
        return queueName;
    }

    private String getMessageTopicName(String topicName) {
        if ("jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "topic/" + topicName;
        }
        if ("tomcat".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "java:comp/env/" + topicName;
        }
        return topicName;
    }

    /**
     * Return the name of the queue that asynchronous requests are sent to
     *
     * @return the queue name
     */
    public String getMessageDestinationName() {
        // On JBoss this gives "queue/quanotro.sif.jms.queue".
        if ("jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "queue/" + messageQueue;
        }
        // On Tomcat the names are resolved relative to java:comp/env, as AppServerType does.
        if ("tomcat".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "java:comp/env/" + messageQueue;
        }
        return messageQueue;
    }

    /**
     * Return factory name to retrieve JMS connections
     *
     * @return the connection factory name
     */
    public String getMessageFactory() {
        // On JBoss this gives "java:/quanotro.mrm.jms.xaconnectionfactory".
        if ("jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "java:/" + messageFactory;
        }
        if ("tomcat".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "java:comp/env/" + messageFactory;
        }
        return messageFactory;
    }
}
