/*
 * Stand-in for the NetBeans Metadata Repository (MDR) XMIWriter, with the members that MdrUtil calls.
 * It writes an extent's objects as XMI: under XMI.content one element per object that is no part of
 * another, named by its model class, with its values and the ids of the objects it references as
 * attributes, and its parts nested in a Class.feature element. XMIReader reads this form back.
 */
package org.netbeans.api.xmi;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jmi.reflect.RefPackage;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.netbeans.api.mdr.JmiHandler;
import org.netbeans.api.mdr.JmiMeta.Feature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMIWriter {

   public void write(OutputStream stream, RefPackage extent, String xmiVersion) throws Exception {
      List<Object> objects = new ArrayList<Object>(JmiHandler.of(extent).objects());
      Set<Object> parts = new HashSet<Object>();
      for (Object o : objects) {
         JmiHandler h = JmiHandler.of(o);
         for (Feature f : h.meta.allFeatures()) {
            if (f.composite) {
               parts.addAll(values(h, f));
            }
         }
      }
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element xmi = doc.createElement("XMI");
      xmi.setAttribute("xmi.version", xmiVersion);
      doc.appendChild(xmi);
      Element content = doc.createElement("XMI.content");
      xmi.appendChild(content);
      for (Object o : objects) {
         if (!parts.contains(o)) {
            content.appendChild(element(doc, JmiHandler.of(o)));
         }
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(doc), new StreamResult(stream));
   }

   private Element element(Document doc, JmiHandler h) {
      Element e = doc.createElement(h.meta.name);
      e.setAttribute("xmi.id", h.mofId());
      for (Feature f : h.meta.allFeatures()) {
         List<Object> values = values(h, f);
         if (values.isEmpty()) {
            continue;
         }
         if (f.composite) {
            Element featureElement = doc.createElement(h.meta.name + "." + f.name);
            for (Object v : values) {
               featureElement.appendChild(element(doc, JmiHandler.of(v)));
            }
            e.appendChild(featureElement);
         } else if (!f.reference) {
            e.setAttribute(f.name, String.valueOf(values.get(0)));
         } else if (f.inverse == null || !JmiHandler.of(values.get(0)).meta.feature(f.inverse).composite) {
            // The way back from a part to its owner is left out: the nesting gives it.
            StringBuilder ids = new StringBuilder();
            for (Object v : values) {
               ids.append(ids.length() > 0 ? " " : "").append(JmiHandler.of(v).mofId());
            }
            e.setAttribute(f.name, ids.toString());
         }
      }
      return e;
   }

   private static List<Object> values(JmiHandler h, Feature f) {
      Object value = h.get(f.name);
      if (value == null) {
         return Collections.emptyList();
      }
      return f.multi ? new ArrayList<Object>((Collection<?>) value) : Collections.singletonList(value);
   }
}
