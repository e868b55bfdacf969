/*
 * Stand-in for the NetBeans Metadata Repository (MDR) JMI mapper, with the members that MdrUtil calls:
 * writes the Java interfaces of the metamodels held in a MOF extent. Each package gets NamePackage
 * (its nested packages and class proxies), each class Name (accessors of its own features, extending
 * its supertypes) and NameClass (its create methods).
 */
package org.netbeans.lib.jmi.mapping;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jmi.reflect.RefBaseObject;

import org.netbeans.api.mdr.JMIStreamFactory;
import org.netbeans.api.mdr.JmiHandler;
import org.netbeans.api.mdr.JmiMeta;
import org.netbeans.api.mdr.JmiMeta.Feature;

public class JMIMapperImpl {

   public void generate(JMIStreamFactory streamFactory, RefBaseObject extent) throws IOException {
      for (Object o : new ArrayList<Object>(JmiHandler.of(extent).objects())) {
         // Only packages and their classes get interfaces in this stub, while the JMI mapping also
         // writes interfaces for associations, enumerations and structure types.
         if (!JmiHandler.of(o).meta.name.equals("Package")) {
            continue;
         }
         JmiMeta pkg = JmiMeta.of(o);
         StringBuilder body = new StringBuilder();
         for (JmiMeta c : pkg.contents()) {
            body.append("   public ").append(c.ifaceName()).append(c.isPackage ? "" : "Class")
                  .append(" get").append(c.javaName).append("();\n");
         }
         write(streamFactory, pkg, pkg.name + "Package", "javax.jmi.reflect.RefPackage", body);
         for (JmiMeta c : pkg.contents()) {
            if (!c.isPackage) {
               writeClass(streamFactory, pkg, c);
            }
         }
      }
   }

   private void writeClass(JMIStreamFactory streamFactory, JmiMeta pkg, JmiMeta c) throws IOException {
      StringBuilder body = new StringBuilder();
      for (Feature f : c.features()) {
         // Every multi-valued feature becomes java.util.Collection in this stub, while the JMI
         // mapping gives java.util.List to ordered ones.
         String type = f.multi ? "java.util.Collection" : f.type();
         String name = Character.toUpperCase(f.name.charAt(0)) + f.name.substring(1);
         body.append("   public ").append(type).append(type.equals("boolean") ? " is" : " get").append(name).append("();\n");
         if (!f.multi) {
            body.append("   public void set").append(name).append("(").append(type).append(" newValue);\n");
         }
      }
      List<String> supers = new ArrayList<String>();
      for (JmiMeta s : c.supers()) {
         supers.add(s.ifaceName());
      }
      write(streamFactory, pkg, c.javaName, supers.isEmpty() ? "javax.jmi.reflect.RefObject" : String.join(", ", supers), body);

      body = new StringBuilder("   public " + c.ifaceName() + " create" + c.javaName + "();\n");
      List<String> params = new ArrayList<String>();
      for (Feature f : c.allFeatures()) {
         if (!f.reference) {
            params.add((f.multi ? "java.util.Collection" : f.type()) + " " + f.name);
         }
      }
      if (!params.isEmpty()) {
         body.append("   public ").append(c.ifaceName()).append(" create").append(c.javaName)
               .append("(").append(String.join(", ", params)).append(");\n");
      }
      write(streamFactory, pkg, c.javaName + "Class", "javax.jmi.reflect.RefClass", body);
   }

   private static void write(JMIStreamFactory streamFactory, JmiMeta pkg, String name, String supers,
                             CharSequence body) throws IOException {
      String javaPackage = pkg.javaPackage();
      Writer w = new OutputStreamWriter(streamFactory.createStream(
            Arrays.asList(javaPackage.split("\\.")), name, "java"), "UTF-8");
      try {
         w.write("package " + javaPackage + ";\n\npublic interface " + name + " extends " + supers + " {\n" + body + "}\n");
      } finally {
         w.close();
      }
   }
}
