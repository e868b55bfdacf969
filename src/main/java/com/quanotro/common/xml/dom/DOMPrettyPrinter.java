package com.quanotro.common.xml.dom;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * Writes a DOM document as indented XML text with an XML declaration.
 */
public final class DOMPrettyPrinter {

    private static final String INDENT = "  ";

    private DOMPrettyPrinter() {
    }

    /**
     * Writes the document to the writer, then closes the writer.
     */
    public static void write(Document document, Writer out) throws IOException {
        try {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            SimpleDOMPrinter.write(document, out, INDENT, 0);
            out.write("\n");
        } finally {
            out.close();
        }
    }
}
