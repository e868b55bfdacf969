/*
 * Part of the stand-in for the NetBeans Metadata Repository (MDR): the description of a metamodel's
 * packages and classes, which types the objects of an extent. The MOF model is built in; any other
 * metamodel is read from the MOF objects (Package, Class, Attribute, Reference) of an extent that
 * an XMI file was loaded into.
 */
package org.netbeans.api.mdr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class JmiMeta {

   /** An attribute (a value) or a reference (to model objects) of a class. */
   public static final class Feature {
      public final String name;
      public final boolean multi;
      public final boolean reference;
      /** Composite: the referenced objects are parts of the owner, written nested in XMI. */
      public final boolean composite;
      /** The name of the reference on the other end that is kept in step with this one. */
      public final String inverse;
      private final String type;
      private final Object typeObject;

      Feature(String name, String type, Object typeObject, boolean multi, boolean reference,
              boolean composite, String inverse) {
         this.name = name;
         this.type = type;
         this.typeObject = typeObject;
         this.multi = multi;
         this.reference = reference;
         this.composite = composite;
         this.inverse = inverse;
      }

      /** The Java type of one value; for a reference the interface of the referenced class. */
      public String type() {
         return typeObject == null ? type : of(typeObject).ifaceName();
      }
   }

   private static final String STRING = "java.lang.String";
   private static final String OBJECT = "javax.jmi.reflect.RefObject";

   /** The built-in MOF model: it types the extents created without a metamodel. */
   public static final JmiMeta MOF = new JmiMeta(null, true, "Model", "Model");

   static {
      MOF.prefix = "javax.jmi";
      Feature contents = new Feature("contents", OBJECT, null, true, true, true, "container");
      MOF.mofClass("Package", "MofPackage", new Feature("packagePrefix", STRING, null, false, false, false, null), contents);
      MOF.mofClass("Class", "MofClass", new Feature("supertypes", OBJECT, null, true, true, false, null), contents);
      MOF.mofClass("Attribute", "Attribute", new Feature("type", STRING, null, false, false, false, null),
            new Feature("multi", "boolean", null, false, false, false, null));
      MOF.mofClass("Reference", "Reference", new Feature("type", OBJECT, null, false, true, false, null),
            new Feature("multi", "boolean", null, false, false, false, null),
            new Feature("composite", "boolean", null, false, false, false, null),
            new Feature("inverse", STRING, null, false, false, false, null));
   }

   public final boolean isPackage;
   public final String name;
   public final String javaName;
   private final JmiHandler mof;
   private boolean loaded;
   private String prefix;
   private JmiMeta owner;
   private final List<JmiMeta> contents = new ArrayList<JmiMeta>();
   private final List<JmiMeta> supers = new ArrayList<JmiMeta>();
   private final List<Feature> features = new ArrayList<Feature>();
   private List<Feature> allFeatures;

   private JmiMeta(JmiHandler mof, boolean isPackage, String name, String javaName) {
      this.mof = mof;
      this.isPackage = isPackage;
      this.name = name;
      this.javaName = javaName;
      loaded = mof == null;
   }

   private void mofClass(String name, String javaName, Feature... own) {
      JmiMeta c = new JmiMeta(null, false, name, javaName);
      c.owner = this;
      c.features.add(new Feature("name", STRING, null, false, false, false, null));
      c.features.add(new Feature("container", OBJECT, null, false, true, false, "contents"));
      c.features.addAll(Arrays.asList(own));
      contents.add(c);
   }

   /** The package or class described by a MOF Package or Class object. */
   public static JmiMeta of(Object mofObject) {
      JmiHandler h = JmiHandler.of(mofObject);
      synchronized (h) {
         if (h.model == null) {
            String name = (String) h.get("name");
            h.model = new JmiMeta(h, h.meta.name.equals("Package"), name, name);
         }
         return h.model;
      }
   }

   /** Reads the owner, supertypes and contents from the MOF object on first use. */
   private synchronized void load() {
      if (loaded) {
         return;
      }
      loaded = true;
      Object container = mof.get("container");
      owner = container == null ? null : of(container);
      if (isPackage) {
         prefix = (String) mof.get("packagePrefix");
      } else {
         for (Object s : (Collection<?>) mof.get("supertypes")) {
            supers.add(of(s));
         }
      }
      for (Object c : (Collection<?>) mof.get("contents")) {
         JmiHandler h = JmiHandler.of(c);
         String kind = h.meta.name;
         if (kind.equals("Attribute")) {
            features.add(new Feature((String) h.get("name"), (String) h.get("type"), null,
                  Boolean.TRUE.equals(h.get("multi")), false, false, null));
         } else if (kind.equals("Reference")) {
            features.add(new Feature((String) h.get("name"), null, h.get("type"),
                  Boolean.TRUE.equals(h.get("multi")), true, Boolean.TRUE.equals(h.get("composite")),
                  (String) h.get("inverse")));
         } else {
            contents.add(of(c));
         }
      }
   }

   /** The nested packages and the classes of a package. */
   public List<JmiMeta> contents() {
      load();
      return contents;
   }

   public List<JmiMeta> supers() {
      load();
      return supers;
   }

   /** The features the class declares itself. */
   public List<Feature> features() {
      load();
      return features;
   }

   /** The inherited features first, then the class's own. */
   public synchronized List<Feature> allFeatures() {
      if (allFeatures == null) {
         List<Feature> all = new ArrayList<Feature>();
         for (JmiMeta s : supers()) {
            all.addAll(s.allFeatures());
         }
         all.addAll(features());
         allFeatures = all;
      }
      return allFeatures;
   }

   public Feature feature(String featureName) {
      for (Feature f : allFeatures()) {
         if (f.name.equals(featureName)) {
            return f;
         }
      }
      throw new IllegalArgumentException(name + " has no feature " + featureName);
   }

   /** The nested package or class of this package with the given Java name. */
   public JmiMeta content(String contentJavaName) {
      for (JmiMeta c : contents()) {
         if (c.javaName.equals(contentJavaName)) {
            return c;
         }
      }
      throw new IllegalArgumentException(name + " has no " + contentJavaName);
   }

   /** The class of this package or of a nested one with the given model name, or null. */
   public JmiMeta findClass(String className) {
      for (JmiMeta c : contents()) {
         JmiMeta found = c.isPackage ? c.findClass(className) : c.name.equals(className) ? c : null;
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   /** The Java package of a package's interfaces: its prefix and its lower-cased name. */
   public String javaPackage() {
      load();
      return (prefix == null ? "" : prefix + ".") + name.toLowerCase();
   }

   /** The Java interface of a package (NamePackage) or of a class's instances. */
   public String ifaceName() {
      load();
      return isPackage ? javaPackage() + "." + name + "Package" : owner.javaPackage() + "." + javaName;
   }
}
