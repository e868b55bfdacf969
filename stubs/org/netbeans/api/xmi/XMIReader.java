/*
 * Stand-in for the NetBeans Metadata Repository (MDR) XMIReader, with the members that MdrUtil calls.
 * It reads the XMI form that XMIWriter writes: under XMI.content one element per object, named by its
 * model class (a namespace prefix is ignored); xmi.id names it; XML attributes are its values, or the
 * ids of the objects it references; a child element Class.feature holds the parts of that feature
 * nested, or references them by xmi.idref.
 */
package org.netbeans.api.xmi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmi.reflect.RefPackage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.netbeans.api.mdr.JmiHandler;
import org.netbeans.api.mdr.JmiMeta;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMIReader {
   private final Map<String, Object> ids = new HashMap<String, Object>();
   private final List<Object[]> references = new ArrayList<Object[]>();

   /** Reads the document at the URI into the extent; returns the outermost objects read. */
   public Collection read(String uri, RefPackage extent) throws Exception {
      InputStream in = new URL(uri).openStream();
      try {
         return read(in, uri, extent);
      } finally {
         in.close();
      }
   }

   public synchronized Collection read(InputStream stream, String uri, RefPackage extent) throws Exception {
      ids.clear();
      references.clear();
      Document doc = uri == null ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
            : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream, uri);
      NodeList content = doc.getElementsByTagName("XMI.content");
      JmiHandler target = JmiHandler.of(extent);
      List<Object> result = new ArrayList<Object>();
      for (Element e : children(content.getLength() > 0 ? (Element) content.item(0) : doc.getDocumentElement())) {
         result.add(readObject(e, target));
      }
      // References are set once every object exists, in document order.
      for (Object[] ref : references) {
         for (String id : ((String) ref[2]).trim().split("\\s+")) {
            Object referenced = ids.get(id);
            if (referenced == null) {
               throw new IOException("XMI refers to an unknown xmi.id: " + id);
            }
            ((JmiHandler) ref[0]).assign((String) ref[1], referenced);
         }
      }
      return result;
   }

   private Object readObject(Element e, JmiHandler extent) throws Exception {
      String className = e.getTagName().substring(e.getTagName().indexOf(':') + 1);
      JmiMeta cls = extent.meta.findClass(className);
      if (cls == null) {
         throw new IOException("The metamodel of the extent has no class " + className);
      }
      JmiHandler h = JmiHandler.of(extent.create(cls, null));
      NamedNodeMap attributes = e.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
         Attr a = (Attr) attributes.item(i);
         String name = a.getName();
         if (name.equals("xmi.id")) {
            ids.put(a.getValue(), h.proxy());
         } else if (!name.startsWith("xmi") && !name.startsWith("xmlns")) {
            JmiMeta.Feature f = cls.feature(name);
            if (f.reference) {
               references.add(new Object[] {h, name, a.getValue()});
            } else {
               h.assign(name, value(f.type(), a.getValue()));
            }
         }
      }
      for (Element featureElement : children(e)) {
         String name = featureElement.getTagName().substring(featureElement.getTagName().lastIndexOf('.') + 1);
         for (Element v : children(featureElement)) {
            if (v.hasAttribute("xmi.idref")) {
               references.add(new Object[] {h, name, v.getAttribute("xmi.idref")});
            } else {
               h.assign(name, readObject(v, extent));
            }
         }
      }
      return h.proxy();
   }

   /** Converts the text of an attribute to its type: a string, a number, a boolean or an enumeration literal. */
   private static Object value(String type, String text) throws ClassNotFoundException {
      if (type.equals("java.lang.String")) {
         return text;
      } else if (type.equals("java.lang.Integer")) {
         return Integer.valueOf(text);
      } else if (type.equals("boolean") || type.equals("java.lang.Boolean")) {
         return Boolean.valueOf(text);
      }
      Object[] literals = Class.forName(type).getEnumConstants();
      for (int i = 0; literals != null && i < literals.length; i++) {
         if (literals[i].toString().equals(text)) {
            return literals[i];
         }
      }
      throw new IllegalArgumentException("Not a value of " + type + ": " + text);
   }

   private static List<Element> children(Element parent) {
      List<Element> result = new ArrayList<Element>();
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element) {
            result.add((Element) n);
         }
      }
      return result;
   }
}
