package com.quanotro.common.xml.dom;

import com.quanotro.common.SipRuntimeException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers: making and parsing documents, adding child elements with text, and reading the
 * child elements of an element by name. The "Required" forms throw an unchecked exception when
 * what they look for is missing.
 */
public final class DOMUtil {

    private DOMUtil() {
    }

    private static DocumentBuilder newDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't create an XML parser", null, e);
        }
    }

    /** @return a new empty document */
    public static Document newDocument() {
        return newDocumentBuilder().newDocument();
    }

    /**
     * @return the document parsed from the XML text
     * @throws SipRuntimeException when the text is not well-formed XML
     */
    public static Document createDocument(String xml) {
        try {
            return newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't parse XML: " + e.getMessage(), null, e);
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't read XML", null, e);
        }
    }

    /**
     * Adds a child element holding the text.
     *
     * @param text the text of the new element; null for none
     * @return the new element
     */
    public static Element appendChild(Element parent, String name, String text) {
        Element child = parent.getOwnerDocument().createElement(name);
        if (text != null && text.length() > 0) {
            child.appendChild(parent.getOwnerDocument().createTextNode(text));
        }
        parent.appendChild(child);
        return child;
    }

    /** @return the child elements of the element, in document order */
    public static Element[] getChildren(Element element) {
        return getChildren(element, null);
    }

    /**
     * @param name the name of the children; null for all
     * @return the child elements with the name, in document order
     */
    public static Element[] getChildren(Element element, String name) {
        List children = new ArrayList();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName()))) {
                children.add(n);
            }
        }
        return (Element[]) children.toArray(new Element[children.size()]);
    }

    /** @return the first child element with the name, or null */
    public static Element getFirstChild(Element element, String name) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * @return the first child element with the name
     * @throws SipRuntimeException when there is none
     */
    public static Element getFirstChildRequired(Element element, String name) {
        Element child = getFirstChild(element, name);
        if (child == null) {
            throw SipRuntimeException.createNotExternalized("Missing element " + name + " in " + element.getNodeName(),
                    null, null);
        }
        return child;
    }

    /** @return the text of the first child element with the name, or null if there is none */
    public static String getFirstChildText(Element element, String name) {
        Element child = getFirstChild(element, name);
        return child == null ? null : getText(child);
    }

    /**
     * @return the text of the first child element with the name
     * @throws SipRuntimeException when there is no such element
     */
    public static String getFirstChildTextRequired(Element element, String name) {
        return getText(getFirstChildRequired(element, name));
    }

    /** @return the text (and CDATA) directly inside the element; "" if it has none */
    public static String getText(Element element) {
        StringBuffer buf = new StringBuffer();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                buf.append(n.getNodeValue());
            }
        }
        return buf.toString();
    }

    /**
     * @return the value of the attribute
     * @throws SipRuntimeException when the element has no such attribute
     */
    public static String getAttributeRequired(Element element, String name) {
        if (!element.hasAttribute(name)) {
            throw SipRuntimeException.createNotExternalized("Missing attribute " + name + " of " + element.getNodeName(),
                    null, null);
        }
        return element.getAttribute(name);
    }
}
