package com.quanotro.common.xml.out;

import com.quanotro.common.xml.dom.SimpleDOMPrinter;

import org.w3c.dom.Node;

/**
 * Output of DOM nodes as XML text.
 */
public final class XMLOutputableDOM {

    private XMLOutputableDOM() {
    }

    /**
     * @param node the node to write
     * @param encoding the encoding named in the XML declaration; null for UTF-8
     * @param withDeclaration whether the text starts with an XML declaration
     * @return the node as XML text
     */
    public static String toXMLString(Node node, String encoding, boolean withDeclaration) {
        String xml = SimpleDOMPrinter.writeToString(node);
        if (!withDeclaration) {
            return xml;
        }
        return "<?xml version=\"1.0\" encoding=\"" + (encoding == null ? "UTF-8" : encoding) + "\"?>" + xml;
    }
}
