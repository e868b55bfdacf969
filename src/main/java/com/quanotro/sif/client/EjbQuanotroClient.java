package com.quanotro.sif.client;

import com.quanotro.common.SipErrorCoded;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.quanotro.sif.server.ejb.RequestEjbRemote;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Logger;

/**
 * Processes quanotro requests using the EJB protocol through the RequestEjb bean.
 */
public class EjbQuanotroClient extends QuanotroClient {

    /** 
     * the protocol name of the ejb protocol 
     */
    public static final String PROTOCOL_NAME = "ejb";

    /**
     * the java naming provider url for the naming service provider lookup
     */
    public static final String JAVA_NAMING_PROVIDER_URL = "java.naming.provider.url";

    /**
     * the java naming factory initial for the naming service provider lookup
     */
    public static final String JAVA_NAMING_FACTORY_INITIAL = "java.naming.factory.initial";

    /** receives debug information from this class: Logger.getLogger(EjbQuanotroClient.class) */
    private static final Logger log = Logger.getLogger(EjbQuanotroClient.class);

    /** naming service */
    private final InitialContext context;

    /** 
     * remote interface of the RequestEjb
     */
    private final RequestEjbRemote requestEjbRemote;


    /**
     * Initializes an EjbQuanotroClient using the specified properties.  The properties define the connection parameters
     * to the EJB.     
     * @param config used to connect to the ejb communication manager 
     */
    public EjbQuanotroClient(Properties config) {
        // Order matters here. super stores the config that createInitialContext reads, and the
        // context must exist before createRequestEjbRemote looks up the home.
        super(config);
        context = createInitialContext();
        requestEjbRemote = createRequestEjbRemote();
    }


    /** 
     * Invokes the correct RequestEjbRemote.processTxXxx() method based on the request setting.
     * Unwraps the Remote/CORBA exception to reflect only the SipErrorCoded portion of the exception.
     * 
     * @see com.quanotro.sif.client.QuanotroClient#process(com.quanotro.sif.message.QuanotroRequest)
     * @throws QuanotroCommunicationException SIP-14039 if error determining transaction attribute. 
     * @throws QuanotroCommunicationException SIP-14009 if rmi/corba error during transaction.
     */
    protected QuanotroResponse _process(QuanotroRequest request) {
        log.debug(request);
        TransactionAttributeType transType = request.getTransactionAttributeType();
        try {
            QuanotroResponse response;

            // transType must be non-null because equals is called on it. An unrecognized value
            // ends in SIP-14039 before any remote call is made.
            if (transType.equals(TransactionAttributeType.REQUIRED)) {
                response = requestEjbRemote.processTxRequired(request);
            } else if (transType.equals(TransactionAttributeType.SUPPORTS)) {
                response = requestEjbRemote.processTxSupports(request);
            } else if (transType.equals(TransactionAttributeType.REQUIRES_NEW)) {
                response = requestEjbRemote.processTxRequiresNew(request);
            } else if (transType.equals(TransactionAttributeType.NOT_SUPPORTED)) {
                response = requestEjbRemote.processTxNotSupported(request);
            } else {
                throw new QuanotroCommunicationException("SIP-14039", transType, null, null);
            }
            log.debug(response);
            return response;
        } catch (RemoteException e) {
            // handleRemoteException always throws; the return only satisfies the compiler.
            return handleRemoteException(e);
        } catch (QuanotroRequestException e) {
            // The server-side error code, message and request name are carried over by the
            // QuanotroServerException constructor.
            throw new QuanotroServerException(e);
        }
    }


    /** 
     * handle the RemoteException by extracting the Quanotro request no/message 
     * @throws QuanotroCommunicationException SIP-14009 if other RemoteException
     */
    private QuanotroResponse handleRemoteException(RemoteException e) {
        // attempt to extract the original Quanotro Request exception
        Throwable t = e.getCause();
        // Walks the cause chain starting below e itself. The first SipErrorCoded found supplies
        // the code and message, and e is kept as the cause. If none is found, SIP-14009 carries
        // e's own message.
        while (t != null) {
            if (t instanceof SipErrorCoded) {
                // attempt to extract the original error code
                SipErrorCoded sip = (SipErrorCoded) t;
                throw new QuanotroServerException(sip.getErrorCode(), sip.getLocalizedMessage(), null, e, false);
            }
            t = t.getCause();
        }
        throw new QuanotroCommunicationException("SIP-14009", e.getLocalizedMessage(), null, e);
    }


    /**
     * create naming service based on properties in constructor
     * @throws QuanotroCommunicationException SIP-14010 if naming exception
     */
    private InitialContext createInitialContext() {
        try {
            // The whole config, not only the naming keys, is passed as the JNDI environment, since
            // Properties is a Hashtable.
            return new InitialContext(this.getConfig());
        } catch (NamingException e) {
            throw new QuanotroCommunicationException("SIP-14010", null, "", e);
        }
    }


    /** 
     * creating the requestEjbRemote is a two step process: find the home interface, and call its create method.  
     * @throws QuanotroCommunicationException SIP-14011 if class cast exception
     * @throws QuanotroCommunicationException SIP-14012 if naming exception
     * @throws QuanotroCommunicationException SIP-14013 if remote exception
     * @throws QuanotroCommunicationException SIP-14014 if create exception
     */
    private RequestEjbRemote createRequestEjbRemote() {
        // home is declared outside the try so the ClassCastException handler can report its class
        // and the class loaders of both it and RequestEjbHome. That shows when a same-named
        // interface was loaded twice.
        Object home = null;
        Object homeObject = null;
        RequestEjbHome requestEjbHome;
        try {
            home = context.lookup("cmx.server.RequestEjb");
            // narrow is used instead of a plain cast so RMI-IIOP stubs returned by the lookup
            // convert to the home type.
            homeObject = PortableRemoteObject.narrow(home, RequestEjbHome.class);
            requestEjbHome = (RequestEjbHome) homeObject;
        } catch (ClassCastException e) {
            throw new QuanotroCommunicationException("SIP-14011", null, (home == null ? null : home.getClass()), e).appendContext(
                    (home == null ? null : home.getClass().getClassLoader())).appendContext(RequestEjbHome.class.getClassLoader());
        } catch (NamingException e) {
            throw new QuanotroCommunicationException("SIP-14012", e.getLocalizedMessage(), null, e);
        }

        // A separate try keeps lookup failures (14011, 14012) apart from create failures (14013,
        // 14014).
        try {
            return requestEjbHome.create();
        } catch (RemoteException e) {
            throw new QuanotroCommunicationException("SIP-14013", e.getLocalizedMessage(), null, e);
        } catch (CreateException e) {
            throw new QuanotroCommunicationException("SIP-14014", e.getLocalizedMessage(), null, e);
        }
    }


    /**
     * Provides scoped UserTransaction within the caller space.
     * Properties are gotten from the config properties.
     * @param timeout in seconds
     * @throws QuanotroCommunicationException SIP-14015 if naming exception
     * @throws QuanotroCommunicationException SIP-14016 if system exception
     */
    public UserTransaction createTX(int timeout) {
        final String UTX = "java:comp/UserTransaction";
        // These set JVM-wide system properties, visible to every thread and naming context in the
        // process. A missing config key leaves any existing system value untouched. The lookup
        // below still uses the context built in the constructor.
        setSystemProperty(JAVA_NAMING_FACTORY_INITIAL, getConfig().getProperty(JAVA_NAMING_FACTORY_INITIAL));
        setSystemProperty(JAVA_NAMING_PROVIDER_URL, getConfig().getProperty(JAVA_NAMING_PROVIDER_URL));
        try {
            UserTransaction tx = (UserTransaction) context.lookup(UTX);
            // The timeout is in seconds; for example, createTX() passes 30.
            tx.setTransactionTimeout(timeout);
            return tx;
        } catch (NamingException e) {
            throw new QuanotroCommunicationException("SIP-14015", UTX, null, e);
        } catch (SystemException e) {
            throw new QuanotroCommunicationException("SIP-14016", e.getLocalizedMessage(), null, e);
        }
    }


    /**
     * Sets the system property only if the value is non-null
     * @param name system property name
     * @param value to use
     */
    private void setSystemProperty(String name, String value) {
        if (value != null) {
            System.setProperty(name, value);
        }
    }


    /**
     * creates a UserTransaction with the default timeout of 30 seconds.
     * @throws QuanotroCommunicationException SIP-14015 if naming exception
     * @throws QuanotroCommunicationException SIP-14016 if system exception
     */
    public UserTransaction createTX() {
        return createTX(30);
    }


    /**
     * gets the underlying initial context instance
     */
    public InitialContext getInitialContext() {
        return context;
    }

}
