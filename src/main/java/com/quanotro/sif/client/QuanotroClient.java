package com.quanotro.sif.client;

import com.quanotro.common.io.IOUtil;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.WrappedRequest;

import java.io.File;
import java.util.Properties;

/**
 * Provides the top level client interface to the Quanotro via a HTTP, SOAP or EJB communication protocol.
 * Requests are processed by process(QuanotroRequest), which returns the processed response. 
 * <p>
 * While this class hides the communication protocol from the client, take note that there are some differences between
 * each protocol.  See the class documentation for the specific protocol for more information. 
 * <p>
 * Usage:
 * <pre>
 * // either set the properties fields directly
 * // for example, if you want to connect to the MDM Server via a SOAP connection on the default host/port:
 * Properties props = new Properties();
 * props.setProperty(QuanotroClient.SIPERIANCLIENT_PROTOCOL, SoapQuanotroClient.PROTOCOL_NAME);
 * props.setProperty(SoapQuanotroClient.SOAP_CALL_URL, "http://127.0.0.1:8080/axis/services/MetaDataService");
 * ...
 * QuanotroClient client = QuanotroClient.newQuanotroClient(props);
 * </pre>
 */
public abstract class QuanotroClient {

    /** Contains the Quanotro protocol property: ejb, soap or http.  
     * @see #newQuanotroClient(Properties) */
    public static final String SIPERIANCLIENT_PROTOCOL = "quanotro-client.protocol";

    /** 
     * database lookup property, used when PROPERTY_ORS_ID is not set.
     **/
    private static final String PROPERTY_DATABASE = "quanotro-client.database";

    /** ors id lookup property */
    public static final String PROPERTY_ORS_ID = "quanotro-client.orsId";

    /** username property.  See {@link com.quanotro.sif.message.QuanotroRequest#getUsername() QuanotroRequest.getUsername()} */
    public static final String PROPERTY_USERNAME = "quanotro-client.username";

    /** password property.  See {@link com.quanotro.sif.message.QuanotroRequest#getPassword() QuanotroRequest.getPassword()} */
    public static final String PROPERTY_PASSWORD = "quanotro-client.password";

    /** the custom mapping file for all Castor classes for the client side */
    static final String CASTOR_MAPPING_FILE = "quanotro-castor-mapping.xml";

    /** the QuanotroClient Properties that are used as a base for this client */
    private final Properties config;


    /** 
     * Creates a QuanotroClient for processing requests based on the specified configuration file properties.
     * @see #QuanotroClient(Properties)
     */
    public static QuanotroClient newQuanotroClient(File configProperties) {
        return newQuanotroClient(IOUtil.loadProperties(configProperties));
    }


    /**
     * Creates a QuanotroClient using the specified configuration properties.
     * 
     * Valid protocols are ejb, soap or http.
     * 
     * @param config configuration properties provided by the client
     * @throws QuanotroClientException SIP-14007 if protocol is not one of the known client protocol names.
     */
    public static QuanotroClient newQuanotroClient(Properties config) {
        // Defaulting to the string "null" keeps equals from failing on a missing protocol, and the
        // SIP-14007 message then shows "null". Matching is exact and case-sensitive.
        String protocol = config.getProperty(SIPERIANCLIENT_PROTOCOL, "null");

        if (protocol.equals(HttpQuanotroClient.PROTOCOL_NAME)) {
            return new HttpQuanotroClient(config);
        } else if (protocol.equals(EjbQuanotroClient.PROTOCOL_NAME)) {
            return new EjbQuanotroClient(config);
        } else if (protocol.equals(SoapQuanotroClient.PROTOCOL_NAME)) {
            return new SoapQuanotroClient(config);
        }

        throw new QuanotroClientException("SIP-14007", protocol, null, null);
    }


    /** 
     * Initializes the QuanotroClient using the specified properties.  This method is protected and invoked by the
     * derived class.  Caller should use newQuanotroClient().
     * @param config properties to store
     */
    protected QuanotroClient(Properties config) {
        // The Properties object is kept, not copied, so later changes by the caller show up in
        // every request's defaults.
        this.config = config;
    }


    /**
     * processes the specified standard request and returns the response.
     * 
     * <p> This method automatically translates any request instanceof {@link WrappedRequest} to specific SIF request. 
     * 
     * <p> Any exceptions that occur while processing the request are signalled by any of the following:
     * <li> {@link QuanotroClientException}, if the specified properties in newQuanotroClient() is not valid;
     * <li> {@link QuanotroCommunicationException} for I/O and communication errors such as 
     *   an invalid ejb lookup;
     * <li> {@link QuanotroServerException} for errors processing the request at the server.   
     * @see WrappedRequest
     */
    public final QuanotroResponse process(QuanotroRequest request) {

        // Defaults are filled in on the caller's request object before any translation. The
        // wrapper therefore sees them, and the request stays changed after the call.
        setProperties(getConfig(), request);

        if (request instanceof WrappedRequest) {
            WrappedRequest wrapper = (WrappedRequest) request;
            // translateRequest receives the wrapper itself. The server only sees the translated
            // request, and the response is translated back.
            QuanotroResponse response = _process(wrapper.translateRequest(request));
            return wrapper.translateResponse(response);
        } else {
            return _process(request);
        }
    }


    /**
     * sets the authentication information and ors id from the config where the request has none
     *
     * <p>This method should be overridden if a custom mechanism is in place to provide the username and password.
     * 
     * @param config properties providing the default values
     * @param request
     */
    public void setProperties(Properties config, QuanotroRequest request) {

        // Only missing values are filled, so values already set on the request take precedence
        // over config.
        if (request.getUsername() == null) {
            request.setUsername(config.getProperty(PROPERTY_USERNAME));
        }

        // A Password whose inner value is null counts as missing and is replaced. If the property
        // is absent, the replacement wraps a null value.
        if ((request.getPassword() == null) || (request.getPassword().getPassword() == null)) {
            request.setPassword(new Password(config.getProperty(PROPERTY_PASSWORD)));
        }

        if (request.getOrsId() == null) {
            String orsId = config.getProperty(PROPERTY_ORS_ID);
            // The ORS id property takes precedence; the database property is read only when it is
            // absent. With neither set, the request's ORS id stays null.
            if (orsId == null) {
                orsId = config.getProperty(PROPERTY_DATABASE); // fall back to the database property
            }
            request.setOrsId(orsId);
        }
    }


    /**
     * processes the specified standard request and returns the response.
     * 
     * <p> Any exceptions that occur while processing the request are signalled by any of the following:
     * <li> {@link QuanotroClientException}, if the specified properties in newQuanotroClient() is not valid;
     * <li> {@link QuanotroCommunicationException} for I/O and communication errors such as 
     *   an invalid ejb lookup;
     * <li> {@link QuanotroServerException} for errors processing the request at the server.   
     */
    protected abstract QuanotroResponse _process(QuanotroRequest request);


    /**
     * @return the underlying configuration properties 
     */
    public final Properties getConfig() {
        return config;
    }


    /**
     * Returns the configuration property defined by the specified key.
     * 
     * @param key to search for
     * @return the property value
     * @throws QuanotroClientException SIP-14008 if the property is not defined.
     */
    protected final String getConfigPropertyRequired(String key) {
        String value = config.getProperty(key);
        // An empty string counts as set; only an absent key fails.
        if (value == null) {
            throw new QuanotroClientException("SIP-14008", key, null, null);
        }
        return value;
    }

}
