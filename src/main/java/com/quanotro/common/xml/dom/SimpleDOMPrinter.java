package com.quanotro.common.xml.dom;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM node as XML text, all on one line, without an XML declaration.
 */
public final class SimpleDOMPrinter {

    private SimpleDOMPrinter() {
    }

    /** @return the node (a document, element or other node) as XML text */
    public static String writeToString(Node node) {
        StringWriter writer = new StringWriter();
        try {
            write(node, writer, null, 0);
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e.toString());
        }
        return writer.toString();
    }

    /**
     * Writes the node.
     *
     * @param indent the text by which each level is indented, each element on its own line; null
     *            to write all on one line
     */
    static void write(Node node, Writer out, String indent, int level) throws IOException {
        switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE:
                for (Node n = ((Document) node).getFirstChild(); n != null; n = n.getNextSibling()) {
                    write(n, out, indent, level);
                }
                break;
            case Node.ELEMENT_NODE:
                writeIndent(out, indent, level);
                out.write("<" + node.getNodeName());
                NamedNodeMap attributes = node.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    Attr attr = (Attr) attributes.item(i);
                    out.write(" " + attr.getName() + "=\"" + escape(attr.getValue(), true) + "\"");
                }
                if (node.getFirstChild() == null) {
                    out.write("/>");
                } else {
                    out.write(">");
                    boolean elementsOnly = indent != null;
                    for (Node n = node.getFirstChild(); n != null && elementsOnly; n = n.getNextSibling()) {
                        elementsOnly = n.getNodeType() != Node.TEXT_NODE && n.getNodeType() != Node.CDATA_SECTION_NODE;
                    }
                    // text keeps its element on one line, so no white space is added to it
                    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
                        write(n, out, elementsOnly ? indent : null, level + 1);
                    }
                    if (elementsOnly) {
                        writeIndent(out, indent, level);
                    }
                    out.write("</" + node.getNodeName() + ">");
                }
                break;
            case Node.TEXT_NODE:
                out.write(escape(node.getNodeValue(), false));
                break;
            case Node.CDATA_SECTION_NODE:
                out.write("<![CDATA[" + node.getNodeValue() + "]]>");
                break;
            case Node.COMMENT_NODE:
                writeIndent(out, indent, level);
                out.write("<!--" + node.getNodeValue() + "-->");
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                writeIndent(out, indent, level);
                out.write("<?" + node.getNodeName() + " " + node.getNodeValue() + "?>");
                break;
            default:
                break;
        }
    }

    private static void writeIndent(Writer out, String indent, int level) throws IOException {
        if (indent != null) {
            out.write("\n");
            for (int i = 0; i < level; i++) {
                out.write(indent);
            }
        }
    }

    /** @return the text with the XML special characters escaped */
    static String escape(String text, boolean inAttribute) {
        if (text == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append(inAttribute ? "&quot;" : "\""); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
