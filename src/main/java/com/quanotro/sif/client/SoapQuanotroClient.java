package com.quanotro.sif.client;

import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestFault;
import com.quanotro.sif.message.QuanotroResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Processes quanotro requests using the SOAP protocol through an Axis call.
 */
public class SoapQuanotroClient extends QuanotroClient {

    /** 
     * the protocol name of the HTTP SOAP client. 
     */
    public static final String PROTOCOL_NAME = "soap";

    /** 
     * the url to the call service (e.g., "http://127.0.0.1:8080/axis/services/MetaDataService" on the local system).
     */
    public static final String SOAP_CALL_URL = "soap.call.url";

    /** receives debug information from this class: Logger.getLogger(SoapQuanotroClient.class) */
    private static final Logger log = Logger.getLogger(SoapQuanotroClient.class);

    /** the custom mapping file for castor */
    static {
        // Runs once at class load and sets the mapping file on the shared CastorUtil instance.
        // HttpQuanotroClient sets the same name, so load order does not change it.
        CastorUtil.getInstance().setMappingFilename(QuanotroClient.CASTOR_MAPPING_FILE);
    }

    /** The Axis call for Quanotro requests */
    private final Call processCall;


    /**
     * Initializes a SoapQuanotroClient using the specified properties.  
     * 
     * @throws {@link QuanotroCommunicationException} SIP-14017 if url is malformed.
     * @throws {@link QuanotroCommunicationException} SIP-14018 if creation of the call fails.
     * 
     * @param config used to connect to the client
     */
    public SoapQuanotroClient(Properties config) {
        super(config);

        try {
            // set up the processCall.
            Service service = new Service();
            processCall = (Call) service.createCall();
            // getConfigPropertyRequired throws QuanotroClientException for a missing URL before
            // parsing. The second call in the catch therefore always finds the value.
            processCall.setTargetEndpointAddress(new URL(getConfigPropertyRequired(SOAP_CALL_URL)));
        } catch (MalformedURLException e) {
            throw new QuanotroCommunicationException("SIP-14017", getConfigPropertyRequired(SOAP_CALL_URL), null, e);
        } catch (ServiceException e) {
            throw new QuanotroCommunicationException("SIP-14018", e.getLocalizedMessage(), null, e);
        }
    }


    /** 
     * Processes the request by transforming the request into a SOAPBodyElement, invoking the operation,
     * and extracting the QuanotroResponse from the result.
     * <p>
     * Exceptions are thrown for the following situations:
     * <li> {@link QuanotroCommunicationException} - for communication problems
     * <li> {@link QuanotroServerException} - for server side processing problems
     * 
     * @see com.quanotro.sif.client.QuanotroClient#process(com.quanotro.sif.message.QuanotroRequest)
     */
    protected QuanotroResponse _process(QuanotroRequest request) {
        log.debug(request);
        try {
            // Transform the request and create the request body
            Document doc = CastorUtil.getInstance().beanToDocument(request);
            SOAPBodyElement body = new SOAPBodyElement(doc.getDocumentElement());

            // Process the request and extract the response
            List soapResponse = (List) processCall.invoke(new SOAPBodyElement[] { body });

            // This exception, like any other failure in the try except AxisFault, goes through
            // createException below and may be rewrapped.
            if ((soapResponse == null) || (soapResponse.isEmpty())) {
                throw new QuanotroCommunicationException("SIP-14038", null, null, null);
            }
            // Only the first body element is read; any further elements are ignored.
            SOAPBodyElement soapBodyElem = (SOAPBodyElement) soapResponse.get(0);
            Element bodyElem = soapBodyElem.getAsDOM();
            return (QuanotroResponse) CastorUtil.getInstance().domToBean(bodyElem);
        } catch (AxisFault e) {
            // Detail elements are tried in order, and ones that fail to parse are skipped. The
            // first QuanotroRequestFault found becomes a QuanotroServerException. Exceptions
            // thrown from this catch are not caught by the catch below.
            Element[] elements = e.getFaultDetails();
            // a fault without details has no QuanotroRequestFault to extract
            if (elements != null) {
                for (int i = 0; i < elements.length; i++) {
                    Object o = null;
                    try {
                        o = CastorUtil.getInstance().domToBean(elements[i]);
                    } catch (Exception e1) {
                        // ignore
                    }
                    if (o instanceof QuanotroRequestFault) {
                        throw new QuanotroServerException((QuanotroRequestFault) o);
                    }
                }
            }
            throw createException(e);
        } catch (Exception e) {
            throw createException(e);
        }
    }


    /**
     * Creates a RuntimeException based on the exception message.
     */
    private RuntimeException createException(Exception e) {
        String message = e.getLocalizedMessage();
        if (message != null) {
            int indexSip = message.indexOf("SIP-");
            // ERROR_CODE_LENGTH is 9. For "Error: SIP-10123 not found", indexSip is 7, so the
            // message must be longer than 19, meaning more than three characters after the code.
            // The code becomes "SIP-10123", and the message runs from the code to the end.
            if ((indexSip != -1) && (message.length() > (indexSip + QuanotroServerException.ERROR_CODE_LENGTH + 3))) {
                // SIP- exists somewhere, extract it
                String sipErrorCode = message.substring(indexSip, indexSip + QuanotroServerException.ERROR_CODE_LENGTH);
                String sipErrorMessage = message.substring(indexSip);

                return new QuanotroServerException(sipErrorCode, sipErrorMessage, null, e, true);
            }
        }
        // A message with no SIP- code, or with too little text after it, is reported as SIP-14019.
        return new QuanotroCommunicationException("SIP-14019", e.getLocalizedMessage(), null, e);
    }
}
