package com.quanotro.common.xml.out;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes objects as XML through handlers, one handler a class. The handler of an object is the
 * last one added whose class the object belongs to; an object without a handler is written as an
 * element holding its text.
 */
public class XMLObjectOutputStream {

    /**
     * Writes the objects of one class as XML.
     */
    public interface XMLObjectHandler {

        /** @return the class whose objects this handler writes */
        Class handlesClass();

        /**
         * Writes the object.
         *
         * @param xml where to write
         * @param xmlObject the stream, to write the objects that the object holds
         * @param name the name given for the object; may be null
         * @param content the object
         */
        void element(XMLOutputStream xml, XMLObjectOutputStream xmlObject, String name, Object content);
    }

    private final List handlers = new ArrayList();

    /**
     * @return the object as XML, with collections, arrays and maps written element by element
     */
    public static String toXml(String name, Object content) {
        XMLObjectOutputStream xml = new XMLObjectOutputStream();
        xml.addCollectionHandlers(true);
        return xml.toXML2(name, content);
    }

    public void addXMLObjectHandler(XMLObjectHandler handler) {
        handlers.add(handler);
    }

    /**
     * Adds the handlers of collections, arrays and maps: each item is written in turn; a map entry
     * is written as an "entry" element with a "key" attribute.
     *
     * @param wrap whether the items are wrapped in an element with the name given for the
     *            collection
     */
    public void addCollectionHandlers(final boolean wrap) {
        addXMLObjectHandler(new ItemsHandler(Collection.class, wrap));
        addXMLObjectHandler(new ItemsHandler(Object[].class, wrap));
        addXMLObjectHandler(new XMLObjectHandler() {
            public Class handlesClass() {
                return Map.class;
            }

            public void element(XMLOutputStream xml, XMLObjectOutputStream xmlObject, String name, Object content) {
                if (wrap) {
                    xml.elementStart(name == null ? "map" : name);
                }
                for (Iterator iter = ((Map) content).entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    xml.elementStart("entry");
                    xml.attribute("key", String.valueOf(entry.getKey()));
                    xmlObject.element(xml, null, entry.getValue());
                    xml.elementEnd("entry");
                }
                if (wrap) {
                    xml.elementEnd(name == null ? "map" : name);
                }
            }
        });
    }

    /** the handler of collections or arrays */
    private static class ItemsHandler implements XMLObjectHandler {
        private final Class type;
        private final boolean wrap;

        ItemsHandler(Class type, boolean wrap) {
            this.type = type;
            this.wrap = wrap;
        }

        public Class handlesClass() {
            return type;
        }

        public void element(XMLOutputStream xml, XMLObjectOutputStream xmlObject, String name, Object content) {
            Collection items = content instanceof Collection ? (Collection) content : Arrays.asList((Object[]) content);
            if (wrap && name != null) {
                xml.elementStart(name);
            }
            for (Iterator iter = items.iterator(); iter.hasNext(); ) {
                xmlObject.element(xml, null, iter.next());
            }
            if (wrap && name != null) {
                xml.elementEnd(name);
            }
        }
    }

    /**
     * @param name the name given for the object; may be null
     * @return the object as XML text
     */
    public String toXML2(String name, Object content) {
        StringWriter writer = new StringWriter();
        XMLPrinter printer = new XMLPrinter(writer);
        element(printer, name, content);
        printer.documentEnd();
        return writer.toString();
    }

    /**
     * Writes the object through its handler, or as an element holding its text (named by the
     * given name or else by its class). Null content is written as an empty element when it has
     * a name, and not at all otherwise.
     */
    public void element(XMLOutputStream xml, String name, Object content) {
        if (content == null) {
            if (name != null) {
                xml.element(name, null);
            }
            return;
        }
        for (int i = handlers.size() - 1; i >= 0; i--) {
            XMLObjectHandler handler = (XMLObjectHandler) handlers.get(i);
            if (handler.handlesClass().isInstance(content)) {
                handler.element(xml, this, name, content);
                return;
            }
        }
        String elementName = name;
        if (elementName == null) {
            String className = content.getClass().getName();
            elementName = className.substring(className.lastIndexOf('.') + 1).replace('$', '.');
        }
        xml.element(elementName, String.valueOf(content));
    }
}
