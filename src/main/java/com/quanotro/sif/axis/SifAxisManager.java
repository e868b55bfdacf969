package com.quanotro.sif.axis;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.sif.message.QuanotroRequestFault;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.ServiceRegistration;

import javax.xml.namespace.QName;

import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.management.ServiceAdmin;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This singleton class controls all the SOAP web service deployment operations
 */
public class SifAxisManager {

    /** receives debug information from this class: Logger.getLogger(SifAxisManager.class) */
    private static Logger log = Logger.getLogger(SifAxisManager.class);

    /** singleton instance: SifAxisManager.getInstance() */
    private static SifAxisManager instance = new SifAxisManager();


    /**
     * gets the singleton instance of the SifAxisManager class
     */
    public static SifAxisManager getInstance() {
        return instance;
    }


    /** private constructor - clients access through getInstance() */
    private SifAxisManager() {
        // Nothing required
    }


    /**
     * Deploys the specified service using Axis ServiceAdmin
     * 
     * @throws SipRuntimeException if error deploying service or registering Castor classes
     */
    public void deployService(ServiceRegistration serviceReg) {
        // Any failure while building or deploying the descriptor is rethrown as a
        // SipRuntimeException carrying the service name and registration. This covers more than
        // Castor registration.
        try {
            // Create the service document
            Document document = DOMUtil.newDocument();
            Element service = document.createElementNS("http://xml.apache.org/axis/wsdd/", "service");
            document.appendChild(service);

            // Both prefixes are declared on the service element so the "java:" and "ns:" values
            // written into typeMapping attributes resolve. Type qnames therefore fall in the
            // service's own namespace.
            service.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:java", "http://xml.apache.org/axis/wsdd/providers/java");
            service.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:ns", serviceReg.getNamespace());

            service.setAttribute("name", serviceReg.getServiceName());
            service.setAttribute("style", "document");

            // Add the parameters            
            addParameter(service, "allowedMethods", "*");
            addParameter(service, "className", serviceReg.getServiceClass());
            addParameter(service, "wsdlServiceElement", serviceReg.getServiceName());
            addParameter(service, "wsdlServicePort", "Soap");
            addParameter(service, "castorMappingFile", "quanotro-castor-mapping.xml");

            // Add the WSDL file and namespace elements
            appendChild(service, "wsdlFile", "quanotro-empty.wsdl");
            appendChild(service, "namespace", serviceReg.getNamespace());

            // Need to register the Castor classes
            // Start with the QuanotroRequestFault type
            registerTypeMapping(service, QuanotroRequestFault.class);

            // Register the request/response classes for each operation of the service
            RequestRegistration[] requestReg = RequestRegistration.getAllRequestRegistrationsForService(serviceReg);
            // A null array registers only the fault mapping. A class used by several operations is
            // appended once per occurrence.
            if (requestReg != null) {
                for (int i = 0; i < requestReg.length; i++) {
                    registerTypeMapping(service, requestReg[i].getRequestClass());
                    registerTypeMapping(service, requestReg[i].getResponseClass());
                }
            }

            // Deployment happens only after every parameter and type mapping has been appended to
            // the element.
            ServiceAdmin.deployService(new WSDDService(service));
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized("Failure registering Castor type serializers.", serviceReg.getServiceName() + ": " + serviceReg, e);
        }
    }


    /** 
     * Registers a Castor type mapping for the specified class.
     *  
     * @param service to accept deployment information
     * @param cls castor class
     */
    private void registerTypeMapping(Element service, Class cls) {
        Element tm = service.getOwnerDocument().createElementNS("http://xml.apache.org/axis/wsdd/", "typeMapping");
        service.appendChild(tm);

        // strip off the package information for the qualified name
        String clsName = cls.getName();
        // For example, "com.quanotro.sif.message.QuanotroRequestFault" gives qname
        // "ns:QuanotroRequestFault", while type keeps the full name. A class with no package has
        // no dot (i is -1) and is used whole. A nested class keeps its "Outer$Inner" form.
        int i = clsName.lastIndexOf(".");
        if (i > 0) {
            clsName = clsName.substring(i + 1);
        }
        tm.setAttribute("qname", "ns:" + clsName);
        tm.setAttribute("type", "java:" + cls.getName());
        tm.setAttribute("serializer", "com.quanotro.sif.axis.encoding.castor.CastorSerializerFactory");
        tm.setAttribute("deserializer", "com.quanotro.sif.axis.encoding.castor.CastorDeserializerFactory");
        tm.setAttribute("encodingStyle", "");
    }


    /** adds a parameter sub element to the service element */
    private void addParameter(Element service, String name, String value) {
        Element child = appendChild(service, "parameter");
        child.setAttribute("name", name);
        child.setAttribute("value", value);
    }


    /**
     * adds a generic parameter subelement to the specified parent element
     * 
     * @param parent service element
     * @param childName sub element name
     * @return a reference to the newly created child element
     */
    public Element appendChild(Element parent, String childName) {
        // Every child is created in the WSDD namespace, the same one as the service element, so
        // the descriptor reads it as part of the service.
        Element child = parent.getOwnerDocument().createElementNS("http://xml.apache.org/axis/wsdd/", childName);
        parent.appendChild(child);
        return child;
    }


    /**
     * creates a generic child element for the parent with the associated text nodea  and returns 
     * a reference to the new element
     * 
     * @param parent
     * @param childName
     * @param data text node value
     * @return a reference to the newly created child element
     */
    public Element appendChild(Element parent, String childName, String data) {
        Element child = appendChild(parent, childName);
        Text text = parent.getOwnerDocument().createTextNode(data);
        child.appendChild(text);
        return child;
    }


    /** 
     * Undeploys the specified service using Axis ServiceAdmin.
     */
    public void undeployService(String serviceName) {
        // The QName has only a local part and no namespace, so serviceName must match the name
        // attribute set at deployment.
        ServiceAdmin.undeployService(new QName(serviceName));
    }

}
