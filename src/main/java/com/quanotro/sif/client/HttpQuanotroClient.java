package com.quanotro.sif.client;

import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

/**
 * Provides the client interface for the HTTP protocol.
 * This class is responsible for sending XML requests to the /process function.
 */
public class HttpQuanotroClient extends QuanotroClient {

    /** 
     * the protocol name for the http protocol 
     */
    public static final String PROTOCOL_NAME = "http";

    /** 
     * the base url property; requests are posted to its /process path.
     */
    public static final String HTTP_CALL_URL = "http.call.url";

    /** receives debug information from this class: Logger.getLogger(HttpQuanotroClient.class) */
    private static final Logger log = Logger.getLogger(HttpQuanotroClient.class);

    /** the custom mapping file for castor */
    static {
        // Runs once at class load and sets the mapping file on the shared CastorUtil instance.
        // SoapQuanotroClient sets the same name, so load order does not change it.
        CastorUtil.getInstance().setMappingFilename(QuanotroClient.CASTOR_MAPPING_FILE);
    }

    /** process url */
    private String processUrl;

    /** process httpclient */
    private HttpClient processClient;


    /** 
     * @param config must include at least the HTTP_CALL_URL
     */
    public HttpQuanotroClient(Properties config) {
        super(config);
        String httpCallUrl = getConfigPropertyRequired(HTTP_CALL_URL);
        processUrl = new StringBuffer().append(httpCallUrl).append("/process").toString();
        processClient = getHttpClient(processUrl);
    }


    /**
     * Creates a new HTTP client for the associated URL.  
     * @throws QuanotroClientException SIP-14023 if URL is badly formed
     * @param url the host url of the client
     * @return the new HTTP client
     */
    private HttpClient getHttpClient(String url) {
        HttpClient http = new HttpClient();
        HostConfiguration hostConfig = new HostConfiguration();
        try {
            hostConfig.setHost(new URI(url));
        } catch (URIException e) {
            throw new QuanotroClientException("SIP-14023", url, null, e);
        }
        http.setHostConfiguration(hostConfig);
        return http;
    }


    protected QuanotroResponse _process(QuanotroRequest request) {
        String xmlRequest = CastorUtil.getInstance().beanToXmlString(request);
        log.debug(request);

        PostMethod post = new PostMethod(processUrl);
        post.setRequestHeader("Content-type", "text/xml; charset=utf-8");
        post.setRequestBody(xmlRequest);
        try {
            int result = processClient.executeMethod(post);
            // Any status other than 200, including other 2xx codes, is reported as SIP-14024 with
            // the code and status text.
            if (result != HttpStatus.SC_OK) {
                throw new QuanotroCommunicationException("SIP-14024", new String[] { "" + result, post.getStatusText() }, null, null);
            }
            String xmlResponse = post.getResponseBodyAsString();
            log.debug(xmlResponse);

            Object response = CastorUtil.getInstance().xmlStringToBean(xmlResponse);

            // A server error can arrive as the XML body of a 200 response. It is turned into a
            // QuanotroServerException rather than returned.
            if (response instanceof QuanotroRequestException) {
                QuanotroRequestException e = (QuanotroRequestException) response;
                throw new QuanotroServerException(e);
            }

            return (QuanotroResponse) response;
        } catch (HttpException e) {
            throw new QuanotroCommunicationException("SIP-14025", e.getLocalizedMessage(), null, e);
        } catch (IOException e) {
            throw new QuanotroCommunicationException("SIP-14026", e.getLocalizedMessage(), null, e);
        } finally {
            // Runs on every path, including thrown exceptions, so the connection is always
            // released.
            post.releaseConnection();
        }
    }

}
