package com.quanotro.common.xml.out;

import com.quanotro.common.SipRuntimeException;

import java.io.IOException;
import java.io.Writer;

/**
 * An {@link XMLOutputStream} that prints the XML to a writer, escaping text and attribute
 * values.
 */
public class XMLPrinter implements XMLOutputStream {

    private final Writer writer;
    /** true while the start tag of the last element started is still open for attributes */
    private boolean startTagOpen;

    public XMLPrinter(Writer writer) {
        this.writer = writer;
    }

    /** @return the writer the XML is printed to */
    public Writer getWriter() {
        return writer;
    }

    /** Writes the XML declaration. */
    public void documentStart() {
        write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }

    /** Ends the document: flushes the writer. */
    public void documentEnd() {
        closeStartTag();
        try {
            writer.flush();
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't write XML", null, e);
        }
    }

    public void elementStart(String name) {
        closeStartTag();
        write("<" + name);
        startTagOpen = true;
    }

    public void attribute(String name, String value) {
        if (!startTagOpen) {
            throw new IllegalStateException("Attribute " + name + " outside a start tag");
        }
        if (value != null) {
            write(" " + name + "=\"" + escape(value, true) + "\"");
        }
    }

    public void element(String name, String text) {
        elementStart(name);
        if (text != null && text.length() > 0) {
            closeStartTag();
            write(escape(text, false));
        }
        elementEnd(name);
    }

    public void elementEnd(String name) {
        if (startTagOpen) {
            write("/>");
            startTagOpen = false;
        } else {
            write("</" + name + ">");
        }
    }

    private void closeStartTag() {
        if (startTagOpen) {
            write(">");
            startTagOpen = false;
        }
    }

    private void write(String s) {
        try {
            writer.write(s);
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't write XML", null, e);
        }
    }

    /** @return the text with the XML special characters escaped */
    static String escape(String text, boolean inAttribute) {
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
