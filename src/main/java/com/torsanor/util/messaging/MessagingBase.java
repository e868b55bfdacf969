package com.torsanor.util.messaging;

import com.torsanor.util.AppProperties;
import com.torsanor.util.messaging.jms.testjms.TestQueueConnectionFactory;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.security.Blowfish;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * Base functionality for accessing java message service resources
 */
public abstract class MessagingBase
{
    private MessageQueueType queueType;
    private Properties messagingProperties;
    QueueConnectionFactory queueConnectionFactory = null;
    QueueConnection queueConnection = null;
    QueueSession queueSession = null;
    private final static Category log = Category.getInstance(MessagingBase.class);
    private final Properties jndiContextProps;

    // Suffixes of the AppProperties keys for usernames and encrypted passwords
    private final static String CTX_USERNAME_SUFFIX = ".ctx.username";
    private final static String CTX_PASSWORD_SUFFIX = ".ctx.password";
    private final static String QCF_USERNAME_SUFFIX = ".qcf.username";
    private final static String QCF_PASSWORD_SUFFIX = ".qcf.password";


    /**
     * Constructor for messaging base class.
     * Establishes the connection and creates the facilities to the queue manager.
     * 
     * @param queueType type of queue with which to connect
     * @param messagingProperties properties needed to establish the connections
     */
    public MessagingBase(MessageQueueType queueType, Properties messagingProperties, Properties jndiContextProps) throws MessagingException
    {
        super();
        this.queueType = queueType;

        if ( jndiContextProps == null ) {
            jndiContextProps = new Properties();
        }
        // A caller's object is kept, not copied, so the credentials added below also appear in it.
        this.jndiContextProps = jndiContextProps;

        // With no messaging properties, no credentials are looked up and getMessagingProperty
        // always returns null.
        if (messagingProperties == null)
        {    //TestJMS does not need this
            this.messagingProperties = null;
        }
        else
        {
            this.messagingProperties = (Properties) messagingProperties.clone();

            // Credential keys come from the factory JNDI name. For example, "jms/QCF" gives
            // "jms/QCF.ctx.username" and "jms/QCF.ctx.password".
            String cfJndiName = getMessagingProperty("connectionFactoryJndiName");

            // pull JNDI context credentials from AppProperties
            String user = AppProperties.getInstance().getProperty(cfJndiName + CTX_USERNAME_SUFFIX);
            String pwd  = AppProperties.getInstance().getProperty(cfJndiName + CTX_PASSWORD_SUFFIX);

            // Add the credentials to this MessagingBase's jndiContextProps object
            if ( user != null ) {
                log.debug("Adding security credentials of " + user + " to jndi context properties.");
                Blowfish blowfish = new Blowfish("<BLOWFISH_KEY>");  // password is encrypted
                try {
                    // check for null jndi password
                    pwd = (pwd == null) ? null : blowfish.decrypt(pwd); // decrypt password
                } catch (Exception e) {
                    // A decryption failure raises an unchecked exception, not MessagingException.
                    throw SipRuntimeException.createNotExternalized("Error decrypting password",
                                                                    "Error decrypting password. " +
                                                                    "Verify password is encrypted properly.",
                                                                    e);
                }
                this.jndiContextProps.put("java.naming.security.principal",   user);
                this.jndiContextProps.put("java.naming.security.credentials", pwd);
                log.debug("Security credentials added to jndi context properties");
            }
        }

        // The constructor connects, so every object that is built holds a started connection and
        // session until close is called.
        establishConnection();
    }

    public MessagingBase(MessageQueueType queueType, Properties messagingProperties) throws MessagingException
    {
        this(queueType, messagingProperties, null);
    }

    /**
     * Obtain the queue connection factory based on the underlying queue type.  In the case of the embedded MQ, an
     * initial context will be established as well as a lookup for the queue connection factory.  In the case of 
     * test jms, only the test factory will be created.
     * 
     * @throws MessagingException
     */
    private void obtainQueueConnectionFactory() throws MessagingException
    {
        // Only these two types are handled; any other leaves the factory unset.
        if (queueType == MessageQueueType.EMBEDDED_MQ)
        {
            obtainQueueConnectionFactoryForEmbeddedMQ();
        }
        else if (queueType == MessageQueueType.TEST_JMS)
        {
            obtainQueueConnectionFactoryForTestJms();
        }
        
    }

    /**
     * Obtain the queue connection factory for the embedded MQ.
     * 
     * @throws MessagingException
     */
    private void obtainQueueConnectionFactoryForEmbeddedMQ() throws MessagingException
    {
        String cfJndiName = getMessagingProperty("connectionFactoryJndiName");
        try
        {
            InitialContext initialContext = new InitialContext( jndiContextProps );
            queueConnectionFactory = (QueueConnectionFactory)initialContext.lookup(cfJndiName);
        }
        catch (NamingException ne)
        {
            throw new MessagingException(ne, "Couldn't obtain Embedded MQ connection factory with JDNI name: " + cfJndiName, log);
        }
    }

    /**
     * Obtain the queue connection factory for test JMS.
     */
    private void obtainQueueConnectionFactoryForTestJms() 
    {
        queueConnectionFactory = new TestQueueConnectionFactory();
    }

    /**
     * Obtain the queue connection from the queue connection factory.
     * 
     * @throws MessagingException
     */
    private void obtainQueueConnection() throws MessagingException
    {
        String cfJndiName = getMessagingProperty("connectionFactoryJndiName");
        try
        {
            log.debug("Connecting to queueConnectionFactoryJNDI=" + cfJndiName);

            // pull queue connection credentials from AppProperties
            String user = AppProperties.getInstance().getProperty(cfJndiName + QCF_USERNAME_SUFFIX);
            String pwd  = AppProperties.getInstance().getProperty(cfJndiName + QCF_PASSWORD_SUFFIX);

            // Queue connection credentials use separate keys from the JNDI context ones. With no
            // username, the connection is made without credentials.
            if ( user != null ) {
                Blowfish blowfish = new Blowfish("<BLOWFISH_KEY>");  // password is encrypted
                try {
                    // check for null queue password
                    pwd = (pwd == null) ? null : blowfish.decrypt(pwd); // decrypt password
                } catch (Exception e) {
                    throw SipRuntimeException.createNotExternalized("Error decrypting password",
                                                                    "Error decrypting password. " +
                                                                    "Verify password is encrypted properly.",
                                                                    e);
                }
                log.debug("Connecting as " + user);
                queueConnection = queueConnectionFactory.createQueueConnection( user, pwd );
            } else {
                log.debug("Connecting without security credentials.");
                queueConnection = queueConnectionFactory.createQueueConnection();
            }
            log.debug("Connected successfully.");
            // A JMS connection delivers no messages to receivers until it is started.
            queueConnection.start();
        }
        catch (JMSException e)
        {
            throw new MessagingException(e, "Couldn't obtain queue connection: " + (e.getLinkedException() != null ? e.getLinkedException().getMessage() : e.getMessage()), log);
        }
    }
    
    /**
     * Obtains the session from the queue connection.  This session is non-transactional with automatic acknowledgement of messages.
     * 
     * @throws MessagingException
     */
    private void obtainQueueSession() throws MessagingException
    {
        try
        {
            // Non-transacted with auto acknowledge: each message is acknowledged as it is
            // received, so a later failure to dispatch it does not bring it back to the queue.
            queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
        }
        catch (JMSException e)
        {
            throw new MessagingException(e, "Couldn't obtain queue session: " + (e.getLinkedException() != null ? e.getLinkedException().getMessage() : e.getMessage()), log);
        }
    }
    
    /**
     * Retrieves the queue session
     * 
     * @return queue session
     */
    protected QueueSession getQueueSession()
    {
        return queueSession;
    }

    /**
     * Retrieves the queue by a queue name.
     * 
     * @param queueName name of the queue to retrieve
     * 
     * @return queue associated to the queue name
     * 
     * @throws MessagingException
     */
    protected Queue getQueue (String queueName) throws MessagingException
    {
        // Embedded MQ queues are found by JNDI name with a new context each time; other types
        // create the queue by name from the session.
        if (queueType == MessageQueueType.EMBEDDED_MQ)
        {
            try
            {
                InitialContext initialContext = new InitialContext( jndiContextProps );
                return (Queue) initialContext.lookup(queueName);
            }
            catch (NamingException ne)
            {
                throw new MessagingException(ne, "Couldn't obtain queue from embeded MQ with queue name: " + queueName, log);
            }
        }
        else
        {
            try
            {
                return queueSession.createQueue(queueName);
            }
            catch (JMSException e)
            {
                throw new MessagingException(e, "Couldn't obtain queue from Websphere MQ with queue name: " + (e.getLinkedException() != null ? e.getLinkedException().getMessage() : e.getMessage()), log);
            }
        }       
        
    }
    
    /**
     * Retrieves a property from the messaging properties.  If not found, null is returned.
     * 
     * @param propertyName property name to retrieve
     * 
     * @return property value
     */
    protected String getMessagingProperty(String propertyName)
    {
        if (messagingProperties == null)
            return null;
        else
            return messagingProperties.getProperty(propertyName);
    }
    
    /**
     * Retrieves the milliseconds to wait for messages to be received from the queue
     * 
     * @return milliseconds to wait
     */
    protected long getRecieveMessageTimeout()
    {
        String timeout = getMessagingProperty("receiveMessageTimeout");
        
        // Missing or empty means 0, which means no wait. "5000" waits 5000 ms per message, and a
        // non-numeric value throws NumberFormatException.
        if (timeout == null || timeout.length() == 0)
            return 0;
        return Long.parseLong(timeout);
    }

    /**
     * Establish the connection to the queue connection factory, create a connection to the queue manager, and 
     * create the session to the queue manager
     * 
     * @throws MessagingException
     */
    public void establishConnection() throws MessagingException
    {
        // One connection per instance, and a second call throws. close clears the fields, so a
        // call after close connects again.
        if (queueConnection == null)
        {
            obtainQueueConnectionFactory();
            obtainQueueConnection();
            try
            {
                obtainQueueSession();
            }
            catch (MessagingException me)
            {
                try
                {
                    queueConnection.close();
                }
                catch (JMSException ignored)
                {
                }
                queueConnection = null;
                throw me;
            }
        }
        else
            throw new MessagingException("There already is an established connection", log);
    }
    
    /**
     * Closes the queue manager session and connection
     * 
     * @throws MessagingException
     */
    public void close() throws MessagingException
    {
        try
        {
            // The session is closed before its connection. The fields are set to null, so a second
            // close does nothing.
            try
            {
                if (queueSession != null)
                {
                    queueSession.close();
                    queueSession = null;
                }
            }
            finally
            {
                if (queueConnection != null)
                {
                    queueConnection.close();
                    queueConnection = null;
                }
            }
        }
        catch (JMSException e)
        {
            throw new MessagingException(e, "Couldn't close one of the JMS resources");
        }
    }
}
