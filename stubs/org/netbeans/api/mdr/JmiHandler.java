/*
 * Part of the stand-in for the NetBeans Metadata Repository (MDR): the one handler behind every
 * repository object, each a dynamic proxy of its JMI interface (or of the reflective one where the
 * model class has none). An extent (the outermost package) holds its instances; a package proxy
 * hands out its nested packages and class proxies (getX), a class proxy creates instances (createX,
 * arguments in attribute order) and lists them (refAllOfClass); an instance keeps its features in a
 * map: getX/isX read, setX write, multi-valued features are live lists, and a reference with an
 * inverse keeps the other end in step.
 */
package org.netbeans.api.mdr;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;

import org.netbeans.api.mdr.JmiMeta.Feature;

public final class JmiHandler implements InvocationHandler {
   private static final AtomicLong lastId = new AtomicLong();
   private static final int PACKAGE = 0;
   private static final int CLASS = 1;
   private static final int INSTANCE = 2;

   public final JmiMeta meta;
   private final int kind;
   private final JmiHandler extent;
   private final String mofId = "mof" + lastId.incrementAndGet();
   private final Object proxy;
   private final Map<String, Object> values = new HashMap<String, Object>();
   /** The metamodel read from this MOF object, see JmiMeta.of. */
   JmiMeta model;
   // Held by an extent only.
   private final List<Object> objects = new ArrayList<Object>();
   private final Map<JmiMeta, Object> parts = new HashMap<JmiMeta, Object>();
   private MDRepository repository;
   private String name;

   private JmiHandler(JmiMeta meta, int kind, JmiHandler extent) {
      this.meta = meta;
      this.kind = kind;
      this.extent = extent == null ? this : extent;
      Class<?> type = kind == PACKAGE ? RefPackage.class : kind == CLASS ? RefClass.class : RefObject.class;
      try {
         Class<?> iface = Class.forName(kind == CLASS ? meta.ifaceName() + "Class" : meta.ifaceName());
         if (type.isAssignableFrom(iface)) {
            type = iface;
         }
      } catch (ClassNotFoundException e) {
         // The model class has no Java interface: the object is reached through the reflective one.
      }
      proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
   }

   static RefPackage createExtent(MDRepository repository, String name, JmiMeta meta) {
      JmiHandler h = new JmiHandler(meta, PACKAGE, null);
      h.repository = repository;
      h.name = name;
      return (RefPackage) h.proxy;
   }

   public static JmiHandler of(Object repositoryObject) {
      return (JmiHandler) Proxy.getInvocationHandler(repositoryObject);
   }

   public Object proxy() {
      return proxy;
   }

   public String mofId() {
      return mofId;
   }

   /** The instances of the extent that this object belongs to. */
   public List<Object> objects() {
      return extent.objects;
   }

   /** Creates an instance of a class in this object's extent, the values given to its attributes in order. */
   public Object create(JmiMeta cls, Object[] args) {
      JmiHandler h = new JmiHandler(cls, INSTANCE, extent);
      int i = 0;
      for (Feature f : cls.allFeatures()) {
         if (args != null && i < args.length && !f.reference) {
            h.values.put(f.name, args[i++]);
         }
      }
      synchronized (extent.objects) {
         extent.objects.add(h.proxy);
      }
      return h.proxy;
   }

   /** The value of a feature: a live list for a multi-valued one. */
   public Object get(String feature) {
      return get(meta.feature(feature));
   }

   private synchronized Object get(Feature f) {
      Object value = values.get(f.name);
      if (value == null && f.multi) {
         value = new Live(f);
         values.put(f.name, value);
      }
      return value;
   }

   /** Sets a single-valued feature, or adds to a multi-valued one. */
   @SuppressWarnings("unchecked")
   public void assign(String feature, Object value) {
      Feature f = meta.feature(feature);
      if (f.multi) {
         ((Collection<Object>) get(f)).add(value);
      } else {
         set(f, value);
      }
   }

   private void set(Feature f, Object value) {
      link(values.put(f.name, value), f, false);
      link(value, f, true);
   }

   /** Adds this object to, or removes it from, the inverse end of a reference on the target. */
   private void link(Object target, Feature f, boolean add) {
      if (target == null || f.inverse == null) {
         return;
      }
      JmiHandler t = of(target);
      Feature inverse = t.meta.feature(f.inverse);
      if (inverse.multi) {
         List<Object> items = ((Live) t.get(inverse)).items;
         if (!add) {
            items.remove(proxy);
         } else if (!items.contains(proxy)) {
            items.add(proxy);
         }
      } else if (add) {
         t.values.put(inverse.name, proxy);
      } else if (t.values.get(inverse.name) == proxy) {
         t.values.remove(inverse.name);
      }
   }

   public Object invoke(Object self, Method method, Object[] args) {
      String n = method.getName();
      if (n.equals("equals")) {
         return self == args[0];
      } else if (n.equals("hashCode")) {
         return System.identityHashCode(self);
      } else if (n.equals("toString")) {
         return meta.name + ":" + mofId;
      } else if (n.equals("refMofId")) {
         return mofId;
      }
      if (kind == PACKAGE) {
         if (n.equals("refDelete") && repository != null) {
            repository.removeExtent(name);
            return null;
         }
         JmiMeta part = meta.content(n.substring(3));
         synchronized (extent.parts) {
            Object p = extent.parts.get(part);
            if (p == null) {
               p = new JmiHandler(part, part.isPackage ? PACKAGE : CLASS, extent).proxy;
               extent.parts.put(part, p);
            }
            return p;
         }
      }
      if (kind == CLASS) {
         if (n.equals("refAllOfClass")) {
            List<Object> result = new ArrayList<Object>();
            synchronized (extent.objects) {
               for (Object o : extent.objects) {
                  if (of(o).meta == meta) {
                     result.add(o);
                  }
               }
            }
            return result;
         }
         return create(meta, args);
      }
      if (n.startsWith("set")) {
         set(meta.feature(featureName(n, 3)), args[0]);
         return null;
      }
      Object value = get(meta.feature(featureName(n, n.startsWith("is") ? 2 : 3)));
      return value == null && method.getReturnType() == boolean.class ? Boolean.FALSE : value;
   }

   private static String featureName(String methodName, int prefixLength) {
      return Character.toLowerCase(methodName.charAt(prefixLength)) + methodName.substring(prefixLength + 1);
   }

   /** The live list of a multi-valued feature: adding or removing keeps the inverse end in step. */
   private final class Live extends AbstractList<Object> {
      private final Feature feature;
      private final List<Object> items = new ArrayList<Object>();

      Live(Feature feature) {
         this.feature = feature;
      }

      public Object get(int index) {
         return items.get(index);
      }

      public int size() {
         return items.size();
      }

      public void add(int index, Object element) {
         items.add(index, element);
         link(element, feature, true);
      }

      public Object remove(int index) {
         Object old = items.remove(index);
         link(old, feature, false);
         return old;
      }

      public Object set(int index, Object element) {
         Object old = remove(index);
         add(index, element);
         return old;
      }
   }
}
