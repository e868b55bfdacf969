package com.quanotro.mrm.workflow;

import com.lombardisoftware.utilities.ClientUtilities;
import com.lombardisoftware.webapi.ClientInfo;
import com.lombardisoftware.webapi.ComplexValue;
import com.lombardisoftware.webapi.ExternalActivityData;
import com.lombardisoftware.webapi.Task;
import com.lombardisoftware.webapi.Variable;
import com.lombardisoftware.webapi.WebAPIServiceLocator;
import com.lombardisoftware.webapi.WebAPISoapStub;
import com.quanotro.mrm.workflow.lombardi.TWTask;
import com.quanotro.sif.message.CastorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Helper class for teamworks web services APi.
 */
public class TeamworksWebAPI {
    /**
     * unmarshalTask looks the variable up by the same name that marshalTask writes. Both
     * directions depend on this one constant.
     */
    private static final String TASK_VARIABLE_NAME = "infaTask";

    private TimeZone timeZone = TimeZone.getDefault();
    private Locale locale = Locale.getDefault();
    private Map<String, Object> properties = new HashMap<String, Object>();
    private Document wsdl = null;
    private String version = null;
    private WebAPISoapStub twAPI = null;

    /**
     * TeamworksWebAPI constructor comment.
     * @param properties Properties
     * @throws IOException
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws SAXException
     * @throws ServiceException
     */
    public TeamworksWebAPI(Properties properties)
        throws IOException, ParserConfigurationException, SAXException, ServiceException {

        // Copy the given properties; the session-maintain flag is stored as a Boolean.
        for (Object keyObj : properties.keySet()) {

            // A key that is not a String fails here with ClassCastException.
            String key = (String) keyObj;
            String value = properties.getProperty(key);
            // JAX-RPC expects this property as a Boolean. Any value other than "true", ignoring
            // case, becomes false.
            if ("javax.xml.rpc.session.maintain".equals(key)) {
                this.properties.put(key, Boolean.valueOf(value));
            } else {
                this.properties.put(key, value);
            }
        }

        // Order matters: the version comes from the WSDL, and newWebAPI puts it in the ClientInfo
        // header. The stub sees only the properties, locale and time zone present at this point.
        if (wsdl == null) {
            wsdl = loadWsdl();
        }
        if (version == null) {
            version = getVersion(wsdl);
        }
        if (twAPI == null) {
            twAPI = newWebAPI();
        }
    }

    /**
     * Loads the Web API WSDL from the classpath resource WebAPIService.wsdl.
     * @return Document
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    protected Document loadWsdl() throws IOException, ParserConfigurationException, SAXException {
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream("WebAPIService.wsdl");
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // This is required because getVersion looks the element up by namespace. A
            // non-namespace-aware parse would find nothing, and getVersion would throw.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Reads the version attribute of the single annotations api element in the WSDL.
     * @param wsdl Document
     * @return String
     */
    protected String getVersion(Document wsdl) {

        NodeList nodes = wsdl.getElementsByTagNameNS("http://webapi.lombardisoftware.com/annotations", "api");
        // Zero or more than one matching element both fail.
        if (nodes.getLength() != 1) {
            throw new IllegalStateException("No {http://webapi.lombardisoftware.com/annotations}api element found in WSDL");
        }
        Element apiElement = (Element)nodes.item(0);
        return apiElement.getAttribute("version");
    }

    /**
     * Gets the value of a JAX-RPC property.
     * @param key String
     * @return Object
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Assigns the value of a JAX-RPC property.
     * @param key String
     * @param value Object
     */
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * Gets the JAX-RPC property keys.
     * @return Collection
     */
    public Collection<String> getPropertyKeys() {
        // This returns a copy, so the caller can iterate while properties change.
        return new ArrayList<String>(properties.keySet());
    }

    /**
     * Gets the Web Service Description Language (WSDL) property.
     * @return Document
     */
    public Document getWsdl() {
        return wsdl;
    }

    /**
     * Gets the locale for interacting with the teamworks server. The default is the client JRE locale. An alternate
     * value can be supplied if you want dates and messages to be returned in another locale.
     * @return Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Assigns the locale for interacting with the teamworks server.
     * @param locale Locale
     */
    public void setLocale(Locale locale) {
        // The ClientInfo header is built once, in the constructor, so changes here do not reach
        // the stub returned by getTWAPI.
        this.locale = locale;
    }

    /**
     * Gets the time zone for interacting with the teamworks server. The default is the client JRE time zone. An
     * alternate value can be supplied if you want dates and messages to be returned in another time zone.
     * @return TimeZone
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Assigns the time zone for interacting with the teamworks server.
     * @param timeZone TimeZone
     */
    public void setTimeZone(TimeZone timeZone) {
        // The ClientInfo header is built once, in the constructor, so changes here do not reach
        // the stub returned by getTWAPI.
        this.timeZone = timeZone;
    }

    /**
     * Gets the version.
     * @return String
     */
    public String getVersion() {
        return version;
    }

    /**
     * Gets the WebAPI teamworks proxy.
     * @return WebAPISoapStub
     * @throws ServiceException
     */
    public WebAPISoapStub getTWAPI() throws ServiceException {
        return twAPI;
    }

    /**
     * Instantiates the Web API using the current port class and properties.
     * @return WebAPISoapStub
     * @throws ServiceException
     */
    private WebAPISoapStub newWebAPI() throws ServiceException {
        WebAPISoapStub stub = new WebAPIServiceLocator().getWebAPISoap();
        for (String key : getPropertyKeys()) {
            Object value = getProperty(key);
            // Every stored property, including the Boolean session flag, is applied to the stub.
            stub._setProperty(key, value);
        }
        stub.setHeader("http://webapi.lombardisoftware.com", "ClientInfo", newClientInfo(getTimeZone(), getLocale(),
                                                                                            true, getVersion(), false));

        return stub;
    }

    /**
     * Creates a new ClientInfo header that is required for WebAPI.
     * @param timeZone TimeZone
     * @param locale Locale
     * @param acceptsTimeZone boolean
     * @param version String
     * @param safelyIgnoresExtraXml boolean
     * @return ClientInfo
     */
    protected ClientInfo newClientInfo(TimeZone timeZone, Locale locale, boolean acceptsTimeZone, String version,
                                       boolean safelyIgnoresExtraXml) {

        ClientInfo clientInfo = new ClientInfo();
        // The time zone is sent as an offset computed by ClientUtilities. The locale is sent as
        // its toString form, for example "en_US".
        clientInfo.setTimeZone(ClientUtilities.getTimeZoneOffset(timeZone));
        clientInfo.setLocale(locale.toString());
        clientInfo.setAcceptsTimeZone(acceptsTimeZone);
        clientInfo.setVersion(version);
        clientInfo.setSafelyIgnoresExtraXml(safelyIgnoresExtraXml);
        return clientInfo;
    }

    //  ****** Marshalling and Unmarshalling tasks ****** //
    /**
     * Takes a TWTask, marshalls it to a Variable for Web API consumption
     * @param task TWTask
     * @return Variable
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public Variable marshalTask(final TWTask task) throws ParserConfigurationException, SAXException, IOException {

        // The same Castor teamworks instance is used by unmarshalTask, so both directions share
        // one mapping.
        String taskString = CastorUtil.getTeamworksInstance().beanToXmlString(task, false, false);
        return new Variable(TASK_VARIABLE_NAME, ClientUtilities.toComplexValue(taskString));
    }

    /**
     * Extracts a TWTask from a teamworks task.
     * @param task Task
     * @return TWTask
     * @throws Exception
     */
    public TWTask unmarshalTask(final Task task) throws Exception {

        ExternalActivityData data = task.getAttachedExternalActivity().getData();
        Variable inputVariable = (Variable)ClientUtilities.findByName(data.getVariables(), TASK_VARIABLE_NAME);
        final String xmlString = ClientUtilities.toXMLString((ComplexValue)inputVariable.getValue());

        return (TWTask)CastorUtil.getTeamworksInstance().xmlStringToBean(xmlString);
    }

}
