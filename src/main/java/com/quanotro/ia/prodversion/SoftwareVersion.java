package com.quanotro.ia.prodversion;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The installation history of a product, read from its version info XML. Each child element of
 * the root describes one installation by its child elements external-version, internal-version,
 * install-status, start-install-time and end-install-time; the times are written as
 * yyyy-MM-dd HH:mm:ss.
 */
public class SoftwareVersion {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** one Hashtable per installation, in the order of the file */
    private List versionInfo = new ArrayList();

    /**
     * Reads the version info XML.
     */
    public SoftwareVersion(Reader reader) throws IOException, ParserConfigurationException, SAXException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
        NodeList installs = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < installs.getLength(); i++) {
            if (installs.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Hashtable install = new Hashtable();
            NodeList fields = installs.item(i).getChildNodes();
            for (int j = 0; j < fields.getLength(); j++) {
                if (fields.item(j).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element field = (Element) fields.item(j);
                String value = field.getTextContent().trim();
                if (field.getTagName().endsWith("-time")) {
                    // A time that cannot be read is left out.
                    try {
                        install.put(field.getTagName(), new SimpleDateFormat(TIME_FORMAT).parse(value));
                    } catch (ParseException e) {
                    }
                } else {
                    install.put(field.getTagName(), value);
                }
            }
            versionInfo.add(install);
        }
    }

    /**
     * @return a Hashtable per installation, keyed by the element names; times are Dates
     */
    public List getVersionInfo() {
        return versionInfo;
    }

    /**
     * @return one line per installation: external version, internal version in parentheses and
     *         install status
     */
    public String getShortReleaseInfo() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < versionInfo.size(); i++) {
            Hashtable install = (Hashtable) versionInfo.get(i);
            if (buf.length() > 0) {
                buf.append('\n');
            }
            buf.append(install.get("external-version"));
            buf.append(" (").append(install.get("internal-version")).append(") ");
            buf.append(install.get("install-status"));
        }
        return buf.toString();
    }
}
